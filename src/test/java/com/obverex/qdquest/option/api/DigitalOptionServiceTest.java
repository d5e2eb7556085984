/*
 * Tests plain asset-or-nothing and cash-or-nothing options at spot 100, strike 95, vol 0.25, time
 * 1, r 0.05 and q 0.02. Closed forms built from Reference's d1 are matched to 1e-9, and the tree
 * and Monte Carlo calls must land within loose tolerances. BeforeEach sets small step and path
 * counts and AfterEach resets them, because ParameterConstant is global.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.Reference;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DigitalOptionServiceTest {

    private static final double D1 = Reference.d1(100, 95, 0.25, 1, 0.05, 0.02);
    /**
     * d2 = d1 - vol·sqrt(t), and sqrt(1) = 1 leaves just 0.25.
     */
    private static final double D2 = D1 - 0.25;

    @BeforeEach
    void smallSettings() {
        ParameterConstant.setBTStep(400);
        ParameterConstant.setTTStep(400);
        ParameterConstant.setMCIter(4000);
        ParameterConstant.setMCStep(10);
    }

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    @Test
    void assetOrNothing() throws ServiceException {
        // Pays the asset when it ends above the strike, so the call is S e^(-qT) N(d1): d1 ≈ 0.450
        // and N ≈ 0.674, giving about 66.0.
        double call = 100 * Math.exp(-0.02) * Reference.cdf(D1);
        double put = 100 * Math.exp(-0.02) * Reference.cdf(-D1);
        assertEquals(call, AssetOrNothingOptionService.AssetOrNothingOption('s', 'p', 'c', 100, 95, 0.25, 1, 0.05, 0.02, 0, "bsm"), 1e-9);
        assertEquals(put, AssetOrNothingOptionService.AssetOrNothingOption('s', 'p', 'p', 100, 95, 0.25, 1, 0.05, 0.02, 0, "bsm"), 1e-9);
        // The tolerances pair with methods by index, so a call near 66 may miss by up to 3.5 under
        // Monte Carlo.
        double[] tolerances = {2.5, 2.5, 3.5};
        String[] methods = {"binaryTree", "trinaryTree", "monteCarlo"};
        for (int i = 0; i < methods.length; i++) {
            assertEquals(call, AssetOrNothingOptionService.AssetOrNothingOption('s', 'p', 'c', 100, 95, 0.25, 1, 0.05, 0.02, 0, methods[i]),
                    tolerances[i], methods[i]);
        }
    }

    @Test
    void cashOrNothing() throws ServiceException {
        // d2 ≈ 0.200 and N ≈ 0.579, so the call is about 15 × 0.951 × 0.579 ≈ 8.27.
        double call = 15 * Math.exp(-0.05) * Reference.cdf(D2);
        double put = 15 * Math.exp(-0.05) * Reference.cdf(-D2);
        assertEquals(call, CashOrNothingOptionService.CashOrNothingOption('s', 'p', 'c', 100, 95, 0.25, 1, 0.05, 0.02, 15, 0, "bsm"), 1e-9);
        assertEquals(put, CashOrNothingOptionService.CashOrNothingOption('s', 'p', 'p', 100, 95, 0.25, 1, 0.05, 0.02, 15, 0, "bsm"), 1e-9);
        double[] tolerances = {0.35, 0.35, 0.5};
        String[] methods = {"binaryTree", "trinaryTree", "monteCarlo"};
        for (int i = 0; i < methods.length; i++) {
            assertEquals(call, CashOrNothingOptionService.CashOrNothingOption('s', 'p', 'c', 100, 95, 0.25, 1, 0.05, 0.02, 15, 0, methods[i]),
                    tolerances[i], methods[i]);
        }
    }
}

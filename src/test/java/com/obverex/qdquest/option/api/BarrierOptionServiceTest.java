package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BarrierOptionServiceTest {

    private static final String[] BARRIERS = {"do", "di", "uo", "ui"};

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    private static double barrier(char optType, double k, String type, String method) throws ServiceException {
        double h = type.charAt(0) == 'd' ? 95 : 105;
        return BarrierOptionService.BarrierOption('s', 'p', optType, 100, k, 0.25, 0.5, 0.08, 0.04, h, type, 3, 0, method);
    }

    // Reference values: finite differences on the continuously monitored contract, rebate 3 paid
    // at the hit by knock-outs and at expiry by knock-ins; rows are strikes 90 and 110.
    @Test
    void bsmMatchesFiniteDifferencesOnEveryBranch() throws ServiceException {
        double[][] calls = {{9.0246, 7.7626, 2.6791, 14.1110}, {4.8758, 2.0577, 2.3453, 4.5910}};
        double[][] puts = {{2.2798, 2.9586, 3.7759, 1.4654}, {2.6254, 11.9751, 7.5187, 7.0845}};
        double[] strikes = {90, 110};
        for (int i = 0; i < strikes.length; i++) {
            for (int j = 0; j < BARRIERS.length; j++) {
                assertEquals(calls[i][j], barrier('c', strikes[i], BARRIERS[j], "bsm"), 1e-3, "call " + strikes[i] + BARRIERS[j]);
                assertEquals(puts[i][j], barrier('p', strikes[i], BARRIERS[j], "bsm"), 1e-3, "put " + strikes[i] + BARRIERS[j]);
            }
        }
    }

    @Test
    void treesAndMonteCarloApproachBsm() throws ServiceException {
        ParameterConstant.setBTStep(200);
        ParameterConstant.setTTStep(200);
        ParameterConstant.setMCIter(8000);
        ParameterConstant.setMCStep(250);
        for (String method : new String[] {"binaryTree", "trinaryTree"}) {
            assertEquals(barrier('c', 100, "do", "bsm"), barrier('c', 100, "do", method), 0.15, method);
        }
        // the paths are checked only at the steps: the barrier moved down by exp(0.5826 vol sqrt(dt))
        // gives the continuous price that matches them; a knock-in pays its rebate at expiry
        double shifted = 95 / Math.exp(0.5826 * 0.25 * Math.sqrt(0.5 / 250));
        double bsm = BarrierOptionService.BarrierOption('s', 'p', 'c', 100, 100, 0.25, 0.5, 0.08, 0.04, shifted, "di", 3, 0, "bsm");
        assertEquals(bsm, barrier('c', 100, "di", "monteCarlo"), 0.5);
    }
}

/*
 * Tests the European service. The closed-form price, delta and implied vol are checked against
 * Reference, along with the error for a negative spot. Tree, finite-difference and Monte Carlo
 * prices must come near Black-Scholes, while a Monte Carlo implied vol returns 0 and an unknown
 * method returns -9999. Further cases cover greeks that reread the vol surface at bumped spots,
 * and Heston with near-zero vol of vol collapsing to Black-Scholes. K0 and T0 are the moneyness
 * and expiry axes shared by the surface cases.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.Reference;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EuropeanOptionServiceTest {

    /**
     * Moneyness is strike over spot, and each surface has one row per T0 entry and one column per
     * K0 entry.
     */
    private static final double[] K0 = {0.8, 1.0, 1.2};
    private static final double[] T0 = {0.5, 1.0};

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    @Test
    void bsmPriceDeltaImpliedVolAndBadSpot() throws ServiceException {
        double price = EuropeanOptionService.EuropeanOption('s', 'p', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm");
        assertEquals(Reference.call(100, 100, 0.2, 1, 0.05, 0.02), price, 1e-9);
        double delta = EuropeanOptionService.EuropeanOption('s', 'd', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm");
        // The loose 1e-4 allows for a numeric delta against the exact e^(-q) N(d1).
        assertEquals(Math.exp(-0.02) * Reference.cdf(Reference.d1(100, 100, 0.2, 1, 0.05, 0.02)), delta, 1e-4);
        assertEquals(0.2, EuropeanOptionService.EuropeanOption('s', 'i', 'c', 100, 100, price, 1, 0.05, 0.02, "bsm"), 1e-8);
        ServiceException e = assertThrows(ServiceException.class,
                () -> EuropeanOptionService.EuropeanOption('s', 'p', 'c', -100, 100, 0.2, 1, 0.05, 0.02, "bsm"));
        assertEquals("error: Underlying price must be positive!", e.getMessage());
    }

    @Test
    void numericMethodsApproachBlackScholes() throws ServiceException {
        ParameterConstant.setBTStep(200);
        ParameterConstant.setTTStep(200);
        ParameterConstant.setFiniteDifStep(200);
        ParameterConstant.setMCIter(16000);
        ParameterConstant.setMCStep(20);
        double put = Reference.put(100, 100, 0.2, 1, 0.05, 0.02);
        for (String method : new String[] {"binaryTree", "trinaryTree", "finiteDifference"}) {
            assertEquals(put, EuropeanOptionService.EuropeanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0.02, method), 0.03, method);
        }
        assertEquals(put, EuropeanOptionService.EuropeanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0.02, "monteCarlo"), 0.6);
        // Failures come back as values rather than exceptions: 0 for Monte Carlo implied vol and
        // -9999 for an unknown method.
        assertEquals(0, EuropeanOptionService.EuropeanOption('s', 'i', 'p', 100, 100, put, 1, 0.05, 0.02, "monteCarlo"));
        assertEquals(-9999, EuropeanOptionService.EuropeanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0.02, "unknown"));
    }

    @Test
    void surfaceGreeksReadBumpedVolsOffTheSurface() throws ServiceException {
        double[][] flat = {{0.2, 0.2, 0.2}, {0.2, 0.2, 0.2}};
        double[][] tilted = {{0.25, 0.2, 0.15}, {0.25, 0.2, 0.15}};
        double none = EuropeanOptionService.EuropeanOption('s', 'd', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm");
        // A flat surface at the input vol must leave the delta unchanged.
        assertEquals(none, EuropeanOptionService.EuropeanOption('s', 'd', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm", K0, T0, flat), 1e-12);
        // the bumped spots read the vol at moneyness 100/100.5 and 100/99.5 on a slope of -0.25
        double up = Reference.call(100.5, 100, 0.2 + 0.25 * (1 - 100 / 100.5), 1, 0.05, 0.02);
        double down = Reference.call(99.5, 100, 0.2 + 0.25 * (1 - 100 / 99.5), 1, 0.05, 0.02);
        double tiltedDelta = EuropeanOptionService.EuropeanOption('s', 'd', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm", K0, T0, tilted);
        assertEquals(up - down, tiltedDelta, 1e-9);
        // The tilt must move the delta by more than 0.05.
        assertNotEquals(none, tiltedDelta, 0.05);
    }

    @Test
    void hestonWithTinyVolOfVolIsBlackScholes() throws ServiceException {
        double[][] flat = {{0.2, 0.2, 0.2}, {0.2, 0.2, 0.2}};
        // With vol of vol at 1e-4 the variance barely moves, so Heston must match Black-Scholes at
        // vol 0.2 to within 1e-3.
        assertEquals(Reference.call(100, 100, 0.2, 1, 0.05, 0.02),
                EuropeanOptionService.Heston('s', 'p', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm", 2, 0.2, 1e-4, -0.5, 0), 1e-3);
        // The surface overload with a flat 0.2 surface must give the same result for a put at
        // strike 110.
        assertEquals(Reference.put(100, 110, 0.2, 0.5, 0.05, 0.02),
                EuropeanOptionService.Heston('s', 'p', 'p', 100, 110, 0.2, 0.5, 0.05, 0.02, "bsm", K0, T0, flat, 2, 0.2, 1e-4, -0.5, 0), 1e-3);
        assertEquals(Math.exp(-0.02) * Reference.cdf(Reference.d1(100, 100, 0.2, 1, 0.05, 0.02)),
                EuropeanOptionService.Heston('s', 'd', 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm", 2, 0.2, 1e-4, -0.5, 0), 1e-3);
    }
}

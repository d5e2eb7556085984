/*
 * Tests a double-barrier cash-or-nothing paying 10 at spot 100, vol 0.2 and yield 0.02 with a
 * corridor from 80 to 125. The closed form is checked against finite differences for a knock-out
 * paid at expiry and for a knock-in paid at expiry or at the hit. Monte Carlo is checked against
 * the closed form with both barriers pushed outward. ParameterConstant is reset after each test.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DoubleBarrierCNOptionServiceTest {

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    private static double price(double t, double r, double h1, double h2, char type, char payoffTime, String method)
            throws ServiceException {
        return DoubleBarrierCNOptionService.DoubleBarrierCNParameter('s', 'p', 100, 0.2, t, r, 0.02, h1, h2, 10, type,
                payoffTime, 0, method);
    }

    // Reference values: finite differences on the continuously monitored contract. The spot 100
    // lies at the corridor's geometric middle sqrt(80 * 125), where every even term of the series
    // is zero.
    @Test
    void bsmAtTheCorridorMiddleMatchesFiniteDifferences() throws ServiceException {
        assertEquals(7.5157, price(0.5, 0.05, 80, 125, 'o', 'e', "bsm"), 2e-3);
        assertEquals(2.2374, price(0.5, 0.05, 80, 125, 'i', 'e', "bsm"), 2e-3);
        // Paid at the hit, the knock-in is worth slightly more than when paid at expiry, since a
        // positive rate discounts the later payment more.
        assertEquals(2.2557, price(0.5, 0.05, 80, 125, 'i', 'h', "bsm"), 2e-3);
    }

    @Test
    void monteCarloAgreesWithBsm() throws ServiceException {
        ParameterConstant.setMCIter(8000);
        ParameterConstant.setMCStep(250);
        // 0.5826 × 0.2 × sqrt(1/250) ≈ 0.00737, so the closed form uses about 79.41 and 125.92.
        // The high rate 0.3 makes the payment timing show.
        double shift = Math.exp(0.5826 * 0.2 * Math.sqrt(1.0 / 250));
        for (String c : new String[] {"oe", "ie", "ih"}) {
            double bsm = price(1, 0.3, 80 / shift, 125 * shift, c.charAt(0), c.charAt(1), "bsm");
            assertEquals(bsm, price(1, 0.3, 80, 125, c.charAt(0), c.charAt(1), "monteCarlo"), 0.4, c);
        }
    }
}

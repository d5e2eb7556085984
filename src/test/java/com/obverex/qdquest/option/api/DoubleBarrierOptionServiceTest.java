/*
 * Tests DoubleBarrierOption with strike 100, corridor 80 to 120 and yield 0.02. Knock-out prices
 * are matched to finite differences, and the knock-in must equal the European price less the
 * knock-out. A one-point path tests the curved barrier, and knock-in greeks and implied vol are
 * matched to bump-and-reprice. The two zeros after the barriers in price sit where the path test
 * passes 0 and -0.2, the -0.2 giving the upper barrier 130 e^(-0.2 t).
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.Reference;
import com.obverex.qdquest.option.DoubleBarrierParameter;

import org.junit.jupiter.api.Test;

class DoubleBarrierOptionServiceTest {

    private static double price(char calType, char optType, double s, double vol, double t, double r, char type,
            double target) throws ServiceException {
        return DoubleBarrierOptionService.DoubleBarrierOption('s', calType, optType, s, 100, vol, t, r, 0.02, 80, 120, 0, 0,
                type, target, "bsm");
    }

    // Reference values: finite differences on the continuously monitored knock-out.
    @Test
    void knockOutIsAcceptedAndKnockInIsEuropeanLessKnockOut() throws ServiceException {
        assertEquals(2.1152, price('p', 'c', 100, 0.2, 0.5, 0.05, 'o', 0), 2e-3);
        assertEquals(2.7394, price('p', 'p', 100, 0.2, 0.5, 0.05, 'o', 0), 2e-3);
        // In-out parity holds here because there is no rebate.
        assertEquals(Reference.call(100, 100, 0.2, 0.5, 0.05, 0.02) - 2.1152, price('p', 'c', 100, 0.2, 0.5, 0.05, 'i', 0), 2e-3);
    }

    // The upper barrier 130 e^(-0.2 t) is 106.4 at expiry, one step away, so a path ending at 100
    // stays inside it.
    @Test
    void monteCarloPathsMeetTheCurvedBarrierOfTheirOwnTime() {
        double[] path = {100};
        // The only point, 100, lies inside 80 and 130 e^(-0.2) ≈ 106.4. The knock-out therefore
        // pays max(100 - 90, 0) = 10 and the knock-in pays 0.
        assertEquals(10, new DoubleBarrierParameter('s', 'p', 'c', 100, 90, 0.2, 1, 0.05, 0, 80, 130, 0, -0.2, 'o', 0, "monteCarlo").priceT(path));
        assertEquals(0, new DoubleBarrierParameter('s', 'p', 'c', 100, 90, 0.2, 1, 0.05, 0, 80, 130, 0, -0.2, 'i', 0, "monteCarlo").priceT(path));
    }

    @Test
    void knockInGreeksAndImpliedVolRepriceAKnockIn() throws ServiceException {
        // The scalings getResult must match are: delta, a spot difference of ±0.5 not divided;
        // vega, a ±0.005 vol difference times 100; rho, a ±0.00005 rate difference not scaled;
        // theta, a one-day forward difference.
        double delta = price('p', 'c', 100.5, 0.2, 0.5, 0.05, 'i', 0) - price('p', 'c', 99.5, 0.2, 0.5, 0.05, 'i', 0);
        assertEquals(delta, price('d', 'c', 100, 0.2, 0.5, 0.05, 'i', 0), 1e-9);
        double vega = (price('p', 'c', 100, 0.205, 0.5, 0.05, 'i', 0) - price('p', 'c', 100, 0.195, 0.5, 0.05, 'i', 0)) * 100;
        assertEquals(vega, price('v', 'c', 100, 0.2, 0.5, 0.05, 'i', 0), 1e-9);
        double rho = price('p', 'c', 100, 0.2, 0.5, 0.05005, 'i', 0) - price('p', 'c', 100, 0.2, 0.5, 0.04995, 'i', 0);
        assertEquals(rho, price('r', 'c', 100, 0.2, 0.5, 0.05, 'i', 0), 1e-9);
        double theta = price('p', 'c', 100, 0.2, 0.5 - 1 / 365.0, 0.05, 'i', 0) - price('p', 'c', 100, 0.2, 0.5, 0.05, 'i', 0);
        assertEquals(theta, price('t', 'c', 100, 0.2, 0.5, 0.05, 'i', 0), 1e-9);
        double knockIn = price('p', 'c', 100, 0.2, 0.5, 0.05, 'i', 0);
        // Implied vol takes a starting vol of 0.3 and the target price in the trailing argument.
        assertEquals(0.2, price('i', 'c', 100, 0.3, 0.5, 0.05, 'i', knockIn), 1e-6);

        // The same unscaled ±0.5 delta rule applies to the double-barrier cash-or-nothing.
        double digitalDelta = DoubleBarrierCNOptionService.DoubleBarrierCNParameter('s', 'p', 100.5, 0.2, 0.5, 0.05, 0.02, 80, 125,
                10, 'i', 'e', 0, "bsm") - DoubleBarrierCNOptionService.DoubleBarrierCNParameter('s', 'p', 99.5, 0.2, 0.5, 0.05, 0.02,
                80, 125, 10, 'i', 'e', 0, "bsm");
        assertEquals(digitalDelta, DoubleBarrierCNOptionService.DoubleBarrierCNParameter('s', 'd', 100, 0.2, 0.5, 0.05, 0.02, 80,
                125, 10, 'i', 'e', 0, "bsm"), 1e-9);
    }
}

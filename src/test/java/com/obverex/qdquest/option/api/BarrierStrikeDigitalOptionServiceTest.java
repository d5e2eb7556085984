/*
 * Checks cash-or-nothing (payout 15) and asset-or-nothing barrier digitals with a strike against
 * finite-difference tables for every barrier type, at spot 100, vol 0.25, time 1, r 0.05 and q
 * 0.02. Row i takes its type from i % 2 and its strike from i / 2, giving call 90, put 90, call
 * 110, put 110. The columns follow BARRIERS.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;

import org.junit.jupiter.api.Test;

class BarrierStrikeDigitalOptionServiceTest {

    private static final String[] BARRIERS = {"do", "di", "uo", "ui"};
    private static final double[] STRIKES = {90, 110};
    private static final char[] TYPES = {'c', 'p'};

    private static double barrierLevel(String type) {
        return type.charAt(0) == 'd' ? 95 : 105;
    }

    // Reference values: finite differences on the continuously monitored knock-out, and the
    // closed-form digital less it for the knock-in; rows are call 90, put 90, call 110, put 110.
    @Test
    void cashOrNothingMatchesFiniteDifferencesOnEveryBranch() throws ServiceException {
        // The zeros are contracts that can never pay. A down-and-out put at 90 must stay above 95
        // yet finish below 90, and an up-and-out call at 110 must stay below 105 yet finish above
        // 110.
        double[][] expected = {{2.3074, 7.1305, 0.3779, 9.0601}, {0, 4.8305, 1.8418, 2.9886},
                {1.9462, 3.0429, 0, 4.9891}, {0.3613, 8.9181, 2.2197, 7.0596}};
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < BARRIERS.length; j++) {
                double price = BarrierCNCPOptionService.BarrierCNCPOption('s', 'p', TYPES[i % 2], 100, STRIKES[i / 2], 0.25, 1,
                        0.05, 0.02, barrierLevel(BARRIERS[j]), BARRIERS[j], 15, 0, "bsm");
                assertEquals(expected[i][j], price, 2e-3, i + BARRIERS[j]);
            }
        }
    }

    @Test
    void assetOrNothingMatchesFiniteDifferencesOnEveryBranch() throws ServiceException {
        double[][] expected = {{20.3072, 52.9563, 2.3932, 70.8703}, {0, 24.7563, 9.0867, 15.6697},
                {17.7873, 25.9115, 0, 43.6988}, {2.5199, 51.8012, 11.4799, 42.8412}};
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < BARRIERS.length; j++) {
                double price = BarrierANCPOptionService.BarrierANCPOption('s', 'p', TYPES[i % 2], 100, STRIKES[i / 2], 0.25, 1,
                        0.05, 0.02, barrierLevel(BARRIERS[j]), BARRIERS[j], 0, "bsm");
                assertEquals(expected[i][j], price, 1e-2, i + BARRIERS[j]);
            }
        }
    }
}

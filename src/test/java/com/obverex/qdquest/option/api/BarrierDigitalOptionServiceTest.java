/*
 * Tests barrier cash-or-nothing (cash 15) and asset-or-nothing options at spot 100, vol 0.25, time
 * 1 and yield 0.02 across six barrier and payoff-time cases. Closed forms are compared with
 * finite-difference references, and Monte Carlo with a closed form whose barrier is shifted away.
 * The Pricer lambdas hide the two services' different argument lists so one loop drives both.
 * Monte Carlo settings are global in ParameterConstant and reset after each test.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.BarrierANParameter;
import com.obverex.qdquest.option.BarrierCNParameter;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The no-strike barrier digitals: cash-or-nothing and asset-or-nothing. */
class BarrierDigitalOptionServiceTest {

    /**
     * The two arrays pair by index: each knock-in appears once with 'h' and once with 'e', and the
     * knock-outs appear only with 'e'.
     */
    private static final String[] BARRIERS = {"di", "ui", "di", "ui", "do", "uo"};
    private static final char[] PAYOFF_TIMES = {'h', 'h', 'e', 'e', 'e', 'e'};

    private interface Pricer {
        double price(String barrier, double h, char payoffTime, double r, String method) throws ServiceException;
    }

    private static final Pricer CASH = (barrier, h, payoffTime, r, method) -> BarrierCNOptionService.BarrierCNOption('s', 'p',
            100, 0.25, 1, r, 0.02, h, barrier, 15, payoffTime, 0, method);
    private static final Pricer ASSET = (barrier, h, payoffTime, r, method) -> BarrierANOptionService.BarrierANOption('s', 'p',
            100, 0.25, 1, r, 0.02, h, barrier, payoffTime, 0, method);

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    private static double level(int i) {
        // Down barriers sit at 95 and up barriers at 105, each 5 away from spot 100.
        return BARRIERS[i].charAt(0) == 'd' ? 95 : 105;
    }

    @Test
    void knockOutsAlreadyPastTheBarrierAreWorthNothing() {
        // Ten paths suffice because a knock-out that starts past its barrier pays zero on every
        // path.
        ParameterConstant.setMCIter(10);
        assertEquals(0, new BarrierANParameter('s', 'p', 110, 0.25, 1, 0.05, 0.02, 105, "uo", 'e', 0, "bsm").getResult());
        assertEquals(0, new BarrierANParameter('s', 'p', 90, 0.25, 1, 0.05, 0.02, 95, "do", 'e', 0, "monteCarlo").getResult());
        assertEquals(0, new BarrierCNParameter('s', 'p', 110, 0.25, 1, 0.05, 0.02, 105, "uo", 15, 'e', 0, "bsm").getResult());
    }

    // Reference values: finite differences on the continuously monitored contract.
    @Test
    void bsmMatchesFiniteDifferences() throws ServiceException {
        double[] cash = {12.4814, 12.5770, 11.9610, 12.0487, 2.3074, 2.2197};
        // Asset prices run up to about 88 against about 12.6 for cash, which is why the asset
        // tolerance is wider.
        double[] asset = {79.0486, 88.0393, 77.7126, 86.5400, 20.3072, 11.4799};
        for (int i = 0; i < BARRIERS.length; i++) {
            assertEquals(cash[i], CASH.price(BARRIERS[i], level(i), PAYOFF_TIMES[i], 0.05, "bsm"), 2e-3, "cash " + i);
            assertEquals(asset[i], ASSET.price(BARRIERS[i], level(i), PAYOFF_TIMES[i], 0.05, "bsm"), 5e-3, "asset " + i);
        }
    }

    // Paths are checked only at the steps; moving the barrier away by exp(0.5826 vol sqrt(dt))
    // gives the continuous price that matches them. A high rate shows how a payoff at the hit is
    // carried to expiry.
    private static void monteCarloAgreesWithBsm(Pricer pricer, int paths, double tolerance) throws ServiceException {
        ParameterConstant.setMCIter(paths);
        ParameterConstant.setMCStep(250);
        // 0.5826 × 0.25 × sqrt(1/250) ≈ 0.00921, so the shift is about 1.00925. The closed form
        // then uses about 94.13 for a down barrier and 105.97 for an up barrier, while Monte Carlo
        // keeps 95 and 105.
        double shift = Math.exp(0.5826 * 0.25 * Math.sqrt(1.0 / 250));
        for (int i = 0; i < BARRIERS.length; i++) {
            double shifted = BARRIERS[i].charAt(0) == 'd' ? level(i) / shift : level(i) * shift;
            // Both sides use rate 0.2, and only the closed form gets the shifted barrier.
            double bsm = pricer.price(BARRIERS[i], shifted, PAYOFF_TIMES[i], 0.2, "bsm");
            assertEquals(bsm, pricer.price(BARRIERS[i], level(i), PAYOFF_TIMES[i], 0.2, "monteCarlo"), tolerance,
                    BARRIERS[i] + PAYOFF_TIMES[i]);
        }
    }

    @Test
    void cashMonteCarloAgreesWithBsm() throws ServiceException {
        monteCarloAgreesWithBsm(CASH, 4000, 0.7);
    }

    @Test
    void assetMonteCarloAgreesWithBsm() throws ServiceException {
        monteCarloAgreesWithBsm(ASSET, 8000, 4);
    }
}

/*
 * Tests an average-price option with strike 100, yield 0.02 and 12 fixings, through
 * AsianOptionService and AsianParameter. The closed form is checked against a Monte Carlo
 * reference, and implied vols must round-trip. Further cases cover averages already locked in by
 * past fixings, forward-start greeks matched to bump-and-reprice, and the Curran approximation's
 * repeatability and put-call parity. Simulation settings live in the global ParameterConstant and
 * are reset after each test.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.AsianParameter;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AsianOptionServiceTest {

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    /**
     * pastTime and pastAverage describe the part of the life already averaged; the forward-start
     * test passes a negative pastTime.
     */
    private static double asian(char calType, char optType, double s, double vol, double t, double r, double pastTime,
            double pastAverage, String method) throws ServiceException {
        return AsianOptionService.AsianOption('s', calType, optType, s, 100, vol, t, r, 0.02, 12, pastTime, pastAverage, method);
    }

    // Reference 5.1783: Monte Carlo of the continuous average with a geometric-average control variate.
    @Test
    void priceImpliedVolAndMonteCarlo() throws ServiceException {
        double price = asian('p', 'c', 100, 0.2, 1, 0.05, 0, 0, "bsm");
        assertEquals(5.1783, price, 0.03);
        assertEquals(0.2, asian('i', 'c', 100, price, 1, 0.05, 0, 0, "bsm"), 1e-6);
        ParameterConstant.setMCIter(16000);
        ParameterConstant.setMCStep(100);
        // Monte Carlo gets a tolerance of 0.5 against 0.03 for the closed form.
        assertEquals(5.1783, asian('p', 'c', 100, 0.2, 1, 0.05, 0, 0, "monteCarlo"), 0.5);
    }

    @Test
    void lockedInPutIsWorthNothing() throws ServiceException {
        assertEquals(0, asian('p', 'p', 100, 0.2, 0.5, 0.05, 0.5, 210, "bsm"));
        // half the life already averaged 210, so the strike on the future average is 200 - 210 = -10
        double futureAverage = 100 * (Math.exp(0.03 * 0.5) - 1) / (0.03 * 0.5);
        assertEquals(0.5 * (futureAverage + 210 - 200) * Math.exp(-0.05 * 0.5), asian('p', 'c', 100, 0.2, 0.5, 0.05, 0.5, 210, "bsm"), 1e-9);
    }

    @Test
    void forwardStartGreeksRepriceFreshObjects() throws ServiceException {
        // Central difference over spot ±0.5, not divided by the bump, which is the scaling
        // getResult must use for 'd'.
        double delta = asian('p', 'c', 100.5, 0.2, 1, 0.05, -0.25, 0, "bsm") - asian('p', 'c', 99.5, 0.2, 1, 0.05, -0.25, 0, "bsm");
        assertEquals(delta, asian('d', 'c', 100, 0.2, 1, 0.05, -0.25, 0, "bsm"), 1e-9);
        // Theta is a one-day forward difference, not annualised.
        double theta = asian('p', 'c', 100, 0.2, 1 - 1 / 365.0, 0.05, -0.25, 0, "bsm") - asian('p', 'c', 100, 0.2, 1, 0.05, -0.25, 0, "bsm");
        assertEquals(theta, asian('t', 'c', 100, 0.2, 1, 0.05, -0.25, 0, "bsm"), 1e-9);
        double price = asian('p', 'c', 100, 0.2, 1, 0.05, -0.25, 0, "bsm");
        assertEquals(0.2, asian('i', 'c', 100, price, 1, 0.05, -0.25, 0, "bsm"), 1e-6);
    }

    @Test
    void curranIsRepeatableAndItsPutKeepsParity() {
        AsianParameter call = new AsianParameter('s', 'p', 'c', 100, 100, 0.2, 1, 0.05, 0.02, 12, 0, 0, "bsm");
        // Two calls must agree, so curran must not change the object in a way that alters a later
        // call.
        assertEquals(call.curran(), call.curran(), 1e-12);

        AsianParameter runningCall = new AsianParameter('s', 'p', 'c', 100, 100, 0.2, 0.5, 0.05, 0.02, 12, 0.5, 95, "bsm");
        AsianParameter runningPut = new AsianParameter('s', 'p', 'p', 100, 100, 0.2, 0.5, 0.05, 0.02, 12, 0.5, 95, "bsm");
        // parity on the 13 fixings from now to expiry: put = call + 0.5 e^(-rT) (105 - mean forward)
        double meanForward = 0;
        for (int i = 0; i <= 12; i++) {
            meanForward += 100 * Math.exp(0.03 * 0.5 * i / 12) / 13;
        }
        double parity = runningCall.curran() + 0.5 * Math.exp(-0.05 * 0.5) * (105 - meanForward);
        assertEquals(parity, runningPut.curran(), 1e-6);
        // the past average 210 locks in a call, so Curran's put is worth nothing
        assertEquals(0, new AsianParameter('s', 'p', 'p', 100, 100, 0.2, 0.5, 0.05, 0.02, 12, 0.5, 210, "bsm").curran());
    }
}

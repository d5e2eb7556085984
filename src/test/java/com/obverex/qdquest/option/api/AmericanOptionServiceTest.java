/*
 * Tests American puts from AmericanOptionService against a Cox-Ross-Rubinstein tree built here,
 * and round-trips implied volatility for every American method plus the European and barrier tree
 * methods. Step counts are global settings in ParameterConstant, set inside each test and reset
 * after each one.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.Reference;
import com.obverex.qdquest.util.ParameterConstant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AmericanOptionServiceTest {

    @AfterEach
    void reset() {
        ParameterConstant.resetAll();
    }

    // Cox-Ross-Rubinstein tree for an American put, written apart from the library.
    private static double crrAmericanPut(double s, double k, double vol, double t, double r, double q, int n) {
        double dt = t / n;
        double u = Math.exp(vol * Math.sqrt(dt));
        double p = (Math.exp((r - q) * dt) - 1 / u) / (u - 1 / u);
        double[] v = new double[n + 1];
        for (int j = 0; j <= n; j++) {
            v[j] = Math.max(k - s * Math.pow(u, n - 2 * j), 0);
        }
        for (int i = n - 1; i >= 0; i--) {
            for (int j = 0; j <= i; j++) {
                double hold = Math.exp(-r * dt) * (p * v[j] + (1 - p) * v[j + 1]);
                v[j] = Math.max(hold, k - s * Math.pow(u, i - 2 * j));
            }
        }
        return v[0];
    }

    @Test
    void putIsWorthMoreThanEuropeanAndNearAFineTree() throws ServiceException {
        ParameterConstant.setBTStep(300);
        // 4000 steps stand in as the near-exact price, while the library trees run on 300 steps.
        double fine = crrAmericanPut(100, 100, 0.2, 1, 0.05, 0, 4000);
        double european = Reference.put(100, 100, 0.2, 1, 0.05, 0);
        String[] methods = {"bsm", "bs", "binaryTreeEarlyExecute"};
        // Tolerances pair with methods by index, and 'bs' gets ten times the others.
        double[] tolerances = {0.01, 0.1, 0.01};
        for (int i = 0; i < methods.length; i++) {
            double price = AmericanOptionService.AmericanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, methods[i]);
            // An at-the-money put with r 0.05 and no dividend must carry an early-exercise premium
            // of more than 0.4 over the European put.
            assertTrue(price > european + 0.4, methods[i]);
            assertEquals(fine, price, tolerances[i], methods[i]);
        }
    }

    @Test
    void impliedVolRoundTripsForEveryMethodAndTreePuts() throws ServiceException {
        ParameterConstant.setBTStep(200);
        ParameterConstant.setTTStep(200);
        ParameterConstant.setFiniteDifStep(100);
        for (String method : new String[] {"bsm", "bs", "binaryTreeEarlyExecute", "trinaryTreeEarlyExecute",
                "finiteDifferenceEarlyExecute"}) {
            double price = AmericanOptionService.AmericanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, method);
            // For calType 'i', the price goes in the vol slot and the returned implied vol should
            // recover 0.2.
            assertEquals(0.2, AmericanOptionService.AmericanOption('s', 'i', 'p', 100, 100, price, 1, 0.05, 0, method), 1e-6, method);
        }
        for (String method : new String[] {"binaryTree", "trinaryTree"}) {
            double price = EuropeanOptionService.EuropeanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, method);
            assertEquals(0.2, EuropeanOptionService.EuropeanOption('s', 'i', 'p', 100, 100, price, 1, 0.05, 0, method), 1e-6, method);
            double barrier = BarrierOptionService.BarrierOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, 120, "uo", 0, 0, method);
            // Unlike the European and American calls, the barrier implied vol takes a starting vol
            // of 0.3 in the vol slot and the target price in the trailing argument. The contract
            // is an up-and-out at 120 with no rebate.
            assertEquals(0.2, BarrierOptionService.BarrierOption('s', 'i', 'p', 100, 100, 0.3, 1, 0.05, 0, 120, "uo", 0, barrier, method),
                    1e-6, method);
        }
    }
}

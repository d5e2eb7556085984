package com.obverex.qdquest.option;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClosedFormParameterTest {

    private static OptionOfOptionParameter compound(char calType, char optType, char optType2, double t, double t2, double q) {
        return new OptionOfOptionParameter('s', calType, optType, 500, 520, 0.35, t, 0.08, q, optType2, 50, t2, "bsm");
    }

    // optType, k and t belong to the underlying option; optType2, k2 and t2 to the compound.
    // Reference values: the compound's payoff on the underlying's Black-Scholes price, integrated.
    @Test
    void compoundPricesAndTheta() {
        char[][] types = {{'c', 'c'}, {'c', 'p'}, {'p', 'c'}, {'p', 'p'}};
        double[] expected = {17.5945, 21.1964, 18.7129, 15.2602};
        for (int i = 0; i < types.length; i++) {
            assertEquals(expected[i], compound('p', types[i][0], types[i][1], 0.5, 0.25, 0.03).getResult(), 1e-3);
        }
        double day = 1 / 365.0;
        double theta = compound('p', 'c', 'p', 0.5 - day, 0.25 - day, 0.05).getResult() - compound('p', 'c', 'p', 0.5, 0.25, 0.05).getResult();
        assertEquals(theta, compound('t', 'c', 'p', 0.5, 0.25, 0.05).getResult(), 1e-9);
    }

    @Test
    void perpetualAmericanMatchesItsClosedForm() {
        double b = 0.05 - 0.03;
        double root = Math.sqrt(Math.pow(b / 0.04 - 0.5, 2) + 2 * 0.05 / 0.04);
        double y1 = 0.5 - b / 0.04 + root;
        double y2 = 0.5 - b / 0.04 - root;
        double call = 100 / (y1 - 1) * Math.pow((y1 - 1) / y1, y1);
        double put = 100 / (1 - y2) * Math.pow((y2 - 1) / y2, y2);
        assertEquals(call, new AmericanPerpetualParameter('s', 'p', 'c', 100, 100, 0.2, 0.05, 0.03, "bsm").getResult(), 1e-9);
        assertEquals(put, new AmericanPerpetualParameter('s', 'p', 'p', 100, 100, 0.2, 0.05, 0.03, "bsm").getResult(), 1e-9);
        // below the put's exercise level the put is worth its intrinsic value
        assertEquals(70, new AmericanPerpetualParameter('s', 'p', 'p', 30, 100, 0.2, 0.05, 0.03, "bsm").getResult(), 1e-9);
    }
}

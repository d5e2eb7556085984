/*
 * Closed-form Black-Scholes call and put with a continuous yield q, used by the tests as an
 * independent yardstick. The normal CDF comes from Commons Math, and the put is derived from the
 * call by put-call parity.
 */
package com.obverex.qdquest;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Closed-form Black-Scholes values, written apart from the library, that the tests compare with.
 */
public final class Reference {

    private static final NormalDistribution NORMAL = new NormalDistribution();

    private Reference() {
    }

    public static double cdf(double x) {
        return NORMAL.cumulativeProbability(x);
    }

    public static double d1(double s, double k, double vol, double t, double r, double q) {
        // Divides by vol * sqrt(t), so callers pass positive vol and t.
        return (Math.log(s / k) + (r - q + vol * vol / 2) * t) / (vol * Math.sqrt(t));
    }

    public static double call(double s, double k, double vol, double t, double r, double q) {
        double d1 = d1(s, k, vol, t, r, q);
        return s * Math.exp(-q * t) * cdf(d1) - k * Math.exp(-r * t) * cdf(d1 - vol * Math.sqrt(t));
    }

    public static double put(double s, double k, double vol, double t, double r, double q) {
        return call(s, k, vol, t, r, q) - s * Math.exp(-q * t) + k * Math.exp(-r * t);
    }
}

/*
 * Prices a European option with a Hull-White stochastic-volatility expansion. It takes a
 * Black-Scholes price at an average variance vBar and adds first- and second-order corrections in
 * volVol. An instance holds only the four model parameters. The static hullWhite method reads the
 * option's inputs by reflection from getters on the option's direct superclass and returns a call,
 * or a put via put-call parity. Reflection failures are printed, and the result stays 0.
 */
package com.obverex.qdquest.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hull White model
 */
public class HullWhite {
    double beta;        // Speed of mean reversion
    double longVol;     // Long-run volatility
    double rho;         // Correlation between asset and volatility
    double volVol;      // Volatility of volatility

    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        this.beta = beta;
    }

    public double getLongVol() {
        return longVol;
    }

    public void setLongRunVol(double longVol) {
        this.longVol = longVol;
    }

    public double getRho() {
        return rho;
    }

    public void setRho(double rho) {
        this.rho = rho;
    }

    public double getVolVol() {
        return volVol;
    }

    public void setVolVol(double volVol) {
        this.volVol = volVol;
    }

    /**
     * Constructor
     */
    public HullWhite() {

    }

    public HullWhite(double beta, double longVol, double volVol, double rho) {
        this.beta = beta;
        this.longVol = longVol;
        this.volVol = volVol;
        this.rho = rho;
    }

    public HullWhite(HullWhite HullWhite) {
        this.beta = HullWhite.getBeta();
        this.longVol = HullWhite.getLongVol();
        this.volVol = HullWhite.getVolVol();
        this.rho = HullWhite.getRho();
    }

    private static double ND(double x) {
        return CalculateUtil.chi(x);
    }

    private static double N(double x) {
        return CalculateUtil.phi(x);
    }

    /**
     * @param option    option whose superclass provides the option getters (read by reflection)
     * @param HullWhite model parameters
     *                  beta = speed of mean reversion
     *                  longVol = long-run volatility
     *                  rho = correlation between stock and volatility process
     *                  volVol = volatility of volatility
     * @return option price, or 0 if the getters cannot be invoked
     */
    public static double hullWhite(Object option, HullWhite HullWhite) {
        Class<?> clazz = option.getClass();
        // getDeclaredMethod finds only methods declared on that exact class, so the getters must
        // be declared on the immediate superclass, not inherited from further up.
        Class<?> nameSuperClazz = clazz.getSuperclass();

        double f0, f1, f2, phi1, phi2, phi3, phi4;
        double call = 0, price = 0;
        char optType;
        double s, k, vol, r, q, b, delta;

        try {
            Method getOptType = nameSuperClazz.getDeclaredMethod("getOptType");
            Method getUnderlyingPrice = nameSuperClazz.getDeclaredMethod("getUnderlyingPrice");
            Method getStrike = nameSuperClazz.getDeclaredMethod("getStrike");
            Method getVol = nameSuperClazz.getDeclaredMethod("getVol");
            Method getR = nameSuperClazz.getDeclaredMethod("getRiskFreeRate");
            Method getT = nameSuperClazz.getDeclaredMethod("getTimeRemaining");
            Method getQ = nameSuperClazz.getDeclaredMethod("getDividendRate");

            try {
                optType = (char) getOptType.invoke(option);
                s = (double) getUnderlyingPrice.invoke(option);
                k = (double) getStrike.invoke(option);
                vol = (double) getVol.invoke(option);
                r = (double) getR.invoke(option);
                q = (double) getQ.invoke(option);
                // b is the cost of carry used in d1.
                b = r - q;
                double t = (double) getT.invoke(option);

                double beta = HullWhite.getBeta();
                double theta = HullWhite.getLongVol();
                double volVol = HullWhite.getVolVol();
                double rho = HullWhite.getRho();

                // m, V-bar and other parameters
                double m = -beta * (theta * theta);
                delta = beta * t;
                double ed = Math.exp(delta);
                double v = vol * vol;

                double vBar;
                // Near-zero delta = beta·t uses the limits as beta goes to 0 (here v + m·t/2): the
                // exact terms divide by powers of beta and lose their digits there.
                if (Math.abs(delta) < 0.0003) {
                    vBar = v + 0.5 * m * t;
                } else {
                    vBar = (v + m / beta) * (ed - 1) / delta - m / beta;
                }

                // d1 and d2
                double d1 = (Math.log(s / k) + (b + vBar / 2.0) * t) / Math.sqrt(vBar * t);
                double d2 = d1 - Math.sqrt(vBar * t);

                // Hull-White c(S,t) and derivatives
                double cSV = -s * Math.exp(-q * t) * ND(d1) * d2 / (2 * vBar);
                double cVV = s * Math.exp(-q * t) * ND(d1) * Math.sqrt(t) / (4 * Math.pow(vBar, 1.5)) * (d1 * d2 - 1);
                double cSVV = s * Math.exp(-q * t) / (4.0 * vBar * vBar) * ND(d1) * (-d1 * d2 * d2 + d1 + 2 * d2);
                double cVVV = s * Math.exp(-q * t) * ND(d1) * Math.sqrt(t) / (8 * Math.pow(vBar, 2.5))
                        * ((d1 * d2 - 1) * (d1 * d2 - 3) - (d1 * d1 + d2 * d2));

                // f1, phi1, phi2, phi3 and phi4
                if (Math.abs(delta) < 0.0003) {
                    f1 = ((rho * (m * t / 3.0 + v) * t / 2.0) * cSV);
                    phi1 = (rho * rho * (m * t / 4.0 + v) * Math.pow(t, 3) / 6.0);
                    phi2 = 2.0 * phi1 + (m * t / 4.0 + v) * Math.pow(t, 3) / 6.0;
                    phi3 = (Math.pow(rho * (m * t / 3.0 + v) * t * t, 2.0) / 8.0);
                    phi4 = 2 * phi3;
                } else {
                    f1 = (rho / (Math.pow(beta, 3) * t)
                            * ((m + beta * v) * (1 - ed + delta * ed) + m * (1 + delta - ed))) * cSV;
                    phi1 = (rho * rho / Math.pow(beta, 4) * ((m + beta * v) * (ed * (delta * delta / 2.0 - delta + 1) - 1)
                            + m * (ed * (2 - delta) - (2 + delta))));
                    phi2 = 2 * phi1 + 1 / (2.0 * Math.pow(beta, 4)) * ((m + beta * v) * (ed * ed - 2.0 * delta * ed - 1)
                            - m / 2.0 * (ed * ed - 4.0 * ed + 2.0 * delta + 3));
                    phi3 = (rho * rho / (2.0 * Math.pow(beta, 6)) * Math.pow((m + beta * v) * (ed - delta * ed - 1)
                            - m * (1 + delta - ed), 2.0));
                    phi4 = 2 * phi3;
                }

                // Black-Scholes call option
                f0 = s * Math.exp(-q * t) * N(d1) - k * Math.exp(-r * t) * N(d2);

                // The second-order term weights the four sensitivities by phi1 to phi4 over powers
                // of t.
                f2 = (phi1 / t) * cSV + (phi2 / (t * t)) * cVV + (phi3 / (t * t)) * cSVV
                        + (phi4 / (t * t * t)) * cVVV;

                // Call = f0 + f1·σ + f2·σ², where σ = volVol; with volVol = 0 this is the plain
                // Black-Scholes price at vBar.
                call = f0 + f1 * volVol + f2 * volVol * volVol;

                if (optType == 'c') {
                    price = call;
                } else {
                    // Put from put-call parity using the same discount factors as f0.
                    price = call - s * Math.exp(-q * t) + k * Math.exp(-r * t);
                }
            } catch (IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e) {
                // price is assigned only after the whole computation, so any caught failure leaves
                // it at 0.
                e.printStackTrace();
            }

        } catch (NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
        }

        return price;
    }
}

/*
 * Prices European options under the Heston stochastic volatility model by numerically integrating
 * a Gil-Pelaez style integrand, and gets Greeks by bumping one input and repricing. An instance
 * holds only the model parameters and the integrand name. The static pricer reads spot, strike,
 * initial volatility, rates and maturity from an OptionParameter and packs them with the model
 * parameters into a 13-element array. It hands that array and the name to Quad and integrates with
 * a trapezium rule from 0 to a cutoff. heston and littleTrap build the same integrand in two
 * algebraic forms. hestonGreeks temporarily rewrites fields of the option, calls the pricer with
 * calType 'p', then restores them.
 */
package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

import flanagan.complex.Complex;
import flanagan.integration.Integration;

/**
 * Heston stochastic volatility model
 */
public class Heston {
    double beta;        // Speed of mean reversion
    double longVol;     // Long-run volatility
    double rho;         // Correlation between asset and volatility
    double volVol;      // Volatility of volatility
    double lambda;      // Market price of volatility risk

    /**
     * Passed unchanged to Quad.setMethod by the pricing method; it is not part of
     * printHestonParameter's output.
     */
    String funMethod;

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

    public double getLambda() {
        return lambda;
    }

    public void setLambda(double lambda) {
        this.lambda = lambda;
    }

    public String getFunMethod() {
        return funMethod;
    }

    public void setFunMethod(String funMethod) {
        this.funMethod = funMethod;
    }

    /**
     * Constructor
     */
    public Heston() {

    }

    /**
     * Argument order is beta, longVol, volVol, rho, lambda, method, so volVol comes before rho,
     * unlike the field order; passing values in field order would swap the two.
     */
    public Heston(double beta, double longVol, double volVol, double rho, double lambda, String method) {
        this.beta = beta;
        this.longVol = longVol;
        this.volVol = volVol;
        this.rho = rho;
        this.lambda = lambda;
        this.funMethod = method;
    }

    public Heston(Heston heston) {
        this.beta = heston.getBeta();
        this.longVol = heston.getLongVol();
        this.volVol = heston.getVolVol();
        this.rho = heston.getRho();
        this.lambda = heston.getLambda();
        this.funMethod = heston.getFunMethod();
    }

    /**
     * Builds a one-line summary behind a fixed Chinese label, with the five numeric parameters
     * separated by " | "; funMethod is not included.
     */
    public String printHestonParameter() {
        StringBuilder sb = new StringBuilder();
        sb.append("请求Heston参数: ");
        sb.append("beta: ");
        sb.append(this.beta);
        sb.append(" | ");
        sb.append("LongVol: ");
        sb.append(this.longVol);
        sb.append(" | ");
        sb.append("volVol: ");
        sb.append(this.volVol);
        sb.append(" | ");
        sb.append("Rho: ");
        sb.append(this.rho);
        sb.append(" | ");
        sb.append("Lambda: ");
        sb.append(this.lambda);
        return sb.toString();
    }

    /**
     * This is the limited Gil-Pelaez inverse Fourier transform of characteristic function Heston when $0<\phi<\infty$
     *
     * @param p   {x, k, vol, t, r, q, volVol, u_1, b_1, u_2, b_2, a, rho}
     *            x = ln(spot price)
     *            k = ln(strike price)
     *            vol = initial volatility
     *            t = time to maturity
     *            r = risk-free interest rate
     *            q = dividend yield
     *            volVol = volatility of volatility
     *            u_1 = 0.5
     *            b_1 = kappa - rho * volVol + lambda
     *            u_2 = -0.5
     *            b_2 = kappa + lambda
     *            a = kappa * theta
     *            rho = correlation between stock and volatility process
     * @param phi Real number
     * @return real part of the integrand
     */
    public static double heston(double[] p, double phi) {
        // phi1 = iφ is the divisor in the last step, so φ = 0 would divide by zero; the method
        // recurses once with a tiny positive φ instead. The integration starts at 0, so this runs
        // on the first sample.
        if (phi == 0) {
            return heston(p, 1.1102230246251565E-16);
        }

        // Unpacks in exactly the order the pricing method builds the array; fewer than 13 entries
        // throws ArrayIndexOutOfBoundsException.
        double x = p[0];
        double k = p[1];
        double vol = p[2];
        double t = p[3];
        double r = p[4];
        double q = p[5];
        double volVol = p[6];
        double u1 = p[7];
        double b1 = p[8];
        double u2 = p[9];
        double b2 = p[10];
        double a = p[11];
        double rho = p[12];

        // iφ, the complex argument of both characteristic functions.
        Complex phi1 = new Complex(0, phi);

        // 定义残差项P1与P2的c和d项
        Complex p1dFun, p1cFun, p2dFun, p2cFun;

        // 如果volVol不等于0，使用一般化公式
        if (volVol != 0) {
            // 计算d
            Complex p1d1 = phi1.times(volVol).times(rho).plus(-b1);
            p1d1 = p1d1.times(p1d1);
            Complex p1d2 = (phi1.times(u1).times(2.0).plus(-phi * phi)).times(volVol * volVol);
            Complex p1d = p1d1.minus(p1d2);
            // d = sqrt((ρσiφ − b1)² − σ²(2·u1·iφ − φ²)); the complex sqrt picks one branch, and
            // that sign flows into g, D and C below.
            p1d = p1d.sqrt();

            // 计算g
            Complex p1g1 = (p1d.minus(phi1.times(rho).times(volVol))).plus(b1);
            Complex p1g2 = ((p1d.times(-1.0)).minus(phi1.times(rho).times(volVol))).plus(b1);
            // g = (b1 − ρσiφ + d) / (b1 − ρσiφ − d); p1g1 is the numerator and is reused in D and
            // C.
            Complex p1g = p1g1.over(p1g2);

            // 计算c, d的函数f(x), g(x)
            Complex p1dFun1 = p1g1.times(1 / (volVol * volVol));
            Complex p1dFun2 = (p1d.times(t).exp().times(-1.0)).plus(1.0);
            Complex p1dFun3 = ((p1d.times(t)).exp().times(p1g).times(-1.0)).plus(1.0);
            // D = (b1 − ρσiφ + d)/σ² · (1 − e^{dt}) / (1 − g·e^{dt}); for large t, e^{dt}
            // dominates both the numerator and the denominator factor.
            p1dFun = (p1dFun1.times(p1dFun2)).over(p1dFun3);

            Complex p1cFun1 = phi1.times((r - q) * t);
            Complex p1cFun2 = p1g1.times(t);
            Complex p1cFun3 = (p1d.times(t).exp().times(p1g).times(-1.0)).plus(1.0);
            Complex p1cFun4 = (p1g.times(-1.0)).plus(1.0);
            Complex p1cFun5 = (p1cFun3.over(p1cFun4)).log().times(-2.0);
            // C = iφ(r − q)t + a/σ²·[(b1 − ρσiφ + d)t − 2·ln((1 − g·e^{dt}) / (1 − g))]; the
            // complex log takes its principal value, and 1 − g must be nonzero.
            p1cFun = p1cFun1.plus((p1cFun2.plus(p1cFun5)).times(a / (volVol * volVol)));
        } else { // 否则使用简化公式
            // With σ = 0 the variance path is deterministic: D = (u1·iφ − φ²/2)(1 − e^{−b1·t})/b1,
            // so b1 must be nonzero. Example: b1 = 2, t = 1 gives (1 − e^{−2})/2 ≈ 0.432.
            p1dFun = (phi1.times(u1).plus(-0.5 * phi * phi)).times((1 - Math.exp(-b1 * t)) / b1);

            Complex p1cFun1 = phi1.times((r - q) * t);
            Complex p1cFun2 =
                    phi1.times(u1).plus(-0.5 * phi * phi).times(a / b1).times(t - (1 - Math.exp(-b1 * t)) / b1);
            // C = iφ(r − q)t + (u1·iφ − φ²/2)·(a/b1)·(t − (1 − e^{−b1·t})/b1); its second factor
            // goes to 0 as t goes to 0.
            p1cFun = p1cFun1.plus(p1cFun2);
        }

        // 定义特征函数
        Complex p1fun = p1cFun.plus(p1dFun.times(vol * vol)).plus(phi1.times(x)).exp().times(Math.exp(x - q * t));

        // 如果volVol不等于0，使用一般化公式
        if (volVol != 0) {
            // 计算d
            Complex p2d1 = phi1.times(volVol).times(rho).plus(-b2);
            // The P2 block repeats the P1 formulas with u2 = −0.5 and b2 in place of u1 and b1. A
            // change to either block must be mirrored in the other and in littleTrap.
            p2d1 = p2d1.times(p2d1);
            Complex p2d2 = (phi1.times(u2).times(2.0).plus(-phi * phi)).times(volVol * volVol);
            Complex p2d = p2d1.minus(p2d2);
            p2d = p2d.sqrt();

            // 计算g
            Complex p2g1 = (p2d.minus(phi1.times(rho).times(volVol))).plus(b2);
            Complex p2g2 = ((p2d.times(-1.0)).minus(phi1.times(rho).times(volVol))).plus(b2);
            Complex p2g = p2g1.over(p2g2);

            // 计算c, d的函数f(x), g(x)
            Complex p2dFun1 = p2g1.times(1 / (volVol * volVol));
            Complex p2dFun2 = (p2d.times(t).exp()).times(-1.0).plus(1.0);
            Complex p2dFun3 = ((p2d.times(t)).exp().times(p2g).times(-1.0)).plus(1.0);
            p2dFun = (p2dFun1.times(p2dFun2)).over(p2dFun3);

            Complex p2cFun1 = phi1.times((r - q) * t);
            Complex p2cFun2 = p2g1.times(t);
            Complex p2cFun3 = ((p2d.times(t).exp()).times(p2g).times(-1.0)).plus(1.0);
            Complex p2cFun4 = (p2g.times(-1.0)).plus(1.0);
            Complex p2cFun5 = (p2cFun3.over(p2cFun4)).log().times(-2.0);
            p2cFun = p2cFun1.plus((p2cFun2.plus(p2cFun5)).times(a / (volVol * volVol)));
        } else { // 否则使用简化公式
            p2dFun = (phi1.times(u2).plus(-0.5 * phi * phi)).times((1 - Math.exp(-b2 * t)) / b2);

            Complex p2cFun1 = phi1.times((r - q) * t);
            Complex p2cFun2 =
                    phi1.times(u2).plus(-0.5 * phi * phi).times(a / b2).times(t - (1 - Math.exp(-b2 * t)) / b2);
            // Next, each characteristic function is exp(C + D·vol² + iφx), so vol enters as a
            // variance. P1 is scaled by e^{x − qt} = S·e^{−qt} and P2 by e^{k − rt} = K·e^{−rt}.
            // Their difference times e^{−iφk}/(iφ) is the integrand, and only its real part is
            // returned.
            p2cFun = p2cFun1.plus(p2cFun2);
        }

        // 定义特征函数
        Complex p2fun = p2cFun.plus(p2dFun.times(vol * vol)).plus(phi1.times(x)).exp().times(Math.exp(k - r * t));

        // 定义风险中性概率
        Complex fun = p1fun.minus(p2fun).times(phi1.times(-k).exp().over(phi1));

        // 返回风险中性概率值
        return fun.getReal();
    }

    /**
     * This is the limited Gil-Pelaez inverse Fourier transform of characteristic function Heston when $0<\phi<\infty$,
     * but refactored by the "little trap" of Albrecher
     *
     * @param p   {x, k, vol, t, r, q, volVol, u_1, b_1, u_2, b_2, a, rho}
     *            x = ln(spot price)
     *            k = ln(strike price)
     *            vol = initial volatility
     *            t = time to maturity
     *            r = risk-free interest rate
     *            q = dividend yield
     *            volVol = volatility of volatility
     *            u_1 = 0.5
     *            b_1 = kappa - rho * volVol + lambda
     *            u_2 = -0.5
     *            b_2 = kappa + lambda
     *            a = kappa * theta
     *            rho = correlation between stock and volatility process
     * @param phi Real number
     * @return real part of the integrand
     */
    public static double littleTrap(double[] p, double phi) {
        // Same zero guard as in heston, for the same division by iφ.
        if (phi == 0) {
            return littleTrap(p, 1.1102230246251565E-16);
        }

        double x = p[0];
        double k = p[1];
        double vol = p[2];
        double t = p[3];
        double r = p[4];
        double q = p[5];
        double volVol = p[6];
        double u1 = p[7];
        double b1 = p[8];
        double u2 = p[9];
        double b2 = p[10];
        double a = p[11];
        double rho = p[12];

        Complex phi1 = new Complex(0, phi);

        // 定义残差项P1与P2的c和d项
        Complex p1dFun, p1cFun, p2dFun, p2cFun;

        // 如果volVol不等于0，使用一般化公式
        if (volVol != 0) {
            // 计算d
            Complex p1d1 = phi1.times(volVol).times(rho).plus(-b1);
            p1d1 = p1d1.times(p1d1);
            Complex p1d2 = (phi1.times(u1).times(2.0).plus(-phi * phi)).times(volVol * volVol);
            Complex p1d = p1d1.minus(p1d2);
            p1d = p1d.sqrt();

            // 计算g
            Complex p1g2 = (p1d.minus(phi1.times(rho).times(volVol))).plus(b1);
            // Unlike heston, g's numerator and denominator are swapped, so p1g1 = b1 − ρσiφ − d,
            // and the exponentials below use e^{−dt}. This is Albrecher's "little trap" form.
            // Where both forms are defined it gives the same value, and it keeps the complex log
            // off its branch cut as t grows.
            Complex p1g1 = ((p1d.times(-1.0)).minus(phi1.times(rho).times(volVol))).plus(b1);
            Complex p1g = p1g1.over(p1g2);

            // 计算c, d的函数f(x), g(x)
            Complex p1dFun1 = p1g1.times(1 / (volVol * volVol));
            Complex p1dFun2 = (p1d.times(-t).exp().times(-1.0)).plus(1.0);
            Complex p1dFun3 = ((p1d.times(-t)).exp().times(p1g).times(-1.0)).plus(1.0);
            // D = (b1 − ρσiφ − d)/σ² · (1 − e^{−dt}) / (1 − g·e^{−dt}).
            p1dFun = (p1dFun1.times(p1dFun2)).over(p1dFun3);

            Complex p1cFun1 = phi1.times((r - q) * t);
            Complex p1cFun2 = p1g1.times(t);
            Complex p1cFun3 = (p1d.times(-t).exp().times(p1g).times(-1.0)).plus(1.0);
            Complex p1cFun4 = (p1g.times(-1.0)).plus(1.0);
            Complex p1cFun5 = (p1cFun3.over(p1cFun4)).log().times(-2.0);
            // C uses the same layout as in heston, but with the swapped g1 and e^{−dt}.
            p1cFun = p1cFun1.plus((p1cFun2.plus(p1cFun5)).times(a / (volVol * volVol)));
        } else { // 否则使用简化公式
            // The σ = 0 branches here are identical to those in heston.
            p1dFun = (phi1.times(u1).plus(-0.5 * phi * phi)).times((1 - Math.exp(-b1 * t)) / b1);

            Complex p1cFun1 = phi1.times((r - q) * t);
            Complex p1cFun2 =
                    phi1.times(u1).plus(-0.5 * phi * phi).times(a / b1).times(t - (1 - Math.exp(-b1 * t)) / b1);
            p1cFun = p1cFun1.plus(p1cFun2);
        }

        // 定义特征函数
        Complex p1fun = p1cFun.plus(p1dFun.times(vol * vol)).plus(phi1.times(x)).exp().times(Math.exp(x - q * t));

        // 如果volVol不等于0，使用一般化公式
        if (volVol != 0) {
            // 计算d
            Complex p2d1 = phi1.times(volVol).times(rho).plus(-b2);
            p2d1 = p2d1.times(p2d1);
            Complex p2d2 = (phi1.times(u2).times(2.0).plus(-phi * phi)).times(volVol * volVol);
            Complex p2d = p2d1.minus(p2d2);
            p2d = p2d.sqrt();

            // 计算g
            Complex p2g2 = (p2d.minus(phi1.times(rho).times(volVol))).plus(b2);
            Complex p2g1 = ((p2d.times(-1.0)).minus(phi1.times(rho).times(volVol))).plus(b2);
            // P2 mirrors the P1 little-trap form with u2 and b2.
            Complex p2g = p2g1.over(p2g2);

            // 计算c, d的函数f(x), g(x)
            Complex p2dFun1 = p2g1.times(1 / (volVol * volVol));
            Complex p2dFun2 = (p2d.times(-t).exp()).times(-1.0).plus(1.0);
            Complex p2dFun3 = ((p2d.times(-t)).exp().times(p2g).times(-1.0)).plus(1.0);
            p2dFun = (p2dFun1.times(p2dFun2)).over(p2dFun3);

            Complex p2cFun1 = phi1.times((r - q) * t);
            Complex p2cFun2 = p2g1.times(t);
            Complex p2cFun3 = ((p2d.times(-t).exp()).times(p2g).times(-1.0)).plus(1.0);
            Complex p2cFun4 = (p2g.times(-1.0)).plus(1.0);
            Complex p2cFun5 = (p2cFun3.over(p2cFun4)).log().times(-2.0);
            p2cFun = p2cFun1.plus((p2cFun2.plus(p2cFun5)).times(a / (volVol * volVol)));
        } else { // 否则使用简化公式
            p2dFun = (phi1.times(u2).plus(-0.5 * phi * phi)).times((1 - Math.exp(-b2 * t)) / b2);

            Complex p2cFun1 = phi1.times((r - q) * t);
            Complex p2cFun2 =
                    phi1.times(u2).plus(-0.5 * phi * phi).times(a / b2).times(t - (1 - Math.exp(-b2 * t)) / b2);
            p2cFun = p2cFun1.plus(p2cFun2);
        }

        // 定义特征函数
        Complex p2fun = p2cFun.plus(p2dFun.times(vol * vol)).plus(phi1.times(x)).exp().times(Math.exp(k - r * t));

        // 定义风险中性概率
        Complex fun = p1fun.minus(p2fun).times(phi1.times(-k).exp().over(phi1));

        // 返回风险中性概率值
        return fun.getReal();
    }

    /**
     * Price of Heston model
     */
    public static double heston(OptionParameter option, Heston heston) {
        char optType = option.getOptType();
        char calType = option.getCalType();

        // implied volatility
        if (calType == 'i') {
            // For calType 'i' no pricing happens; the option's stored result is returned as is.
            // Only 'p' continues below, and every other code goes to hestonGreeks.
            return option.getResult();
        }

        // price
        if (calType != 'p') return hestonGreeks(option, heston);

        double s = option.getUnderlyingPrice();
        double k = option.getStrike();
        double vol = option.getVol();
        double r = option.getRiskFreeRate();
        double q = option.getDividendRate();
        double t = option.getTimeRemaining();

        double kappa = heston.getBeta();
        double longVol = heston.getLongVol();
        double lambda = heston.getLambda();
        // The long-run volatility is squared to a variance before building a = κ·θ². Example: κ =
        // 2, longVol = 0.2 gives a = 2·0.04 = 0.08.
        longVol = longVol * longVol;
        double volVol = heston.getVolVol();
        double rho = heston.getRho();

        String fun = heston.getFunMethod();

        double u1 = 0.5;
        double u2 = -0.5;

        double a = kappa * longVol;
        // b1 = κ − ρσ + λ and b2 = κ + λ, matching the layout documented on the integrand methods.
        double b1 = kappa - rho * volVol + lambda;
        double b2 = kappa + lambda;

        // Order must match the unpacking in heston and littleTrap; s and k must be positive for
        // their logs.
        double[] p = {Math.log(s), Math.log(k), vol, t, r, q, volVol, u1, b1, u2, b2, a, rho};

        // 定义积分上下限
        double upperLimit = Math.max(100, 10 / (vol * Math.sqrt(t)));
        double res = 0;

        // 积分
        Quad quad = new Quad();
        quad.setMethod(fun);
        quad.setP(p);
        Integration intgn = new Integration(quad);
        intgn.setLimits(0, upperLimit);
        // 100000 trapezium intervals, so a cutoff of 100 samples the integrand every 0.001 and
        // evaluates it 100001 times.
        res = intgn.trapezium(100000);
        res = res / Math.PI;

        // Call = ½·S·e^{−qt} − ½·K·e^{−rt} + (1/π)·∫ integrand.
        double call = 0.5 * s * Math.exp(-q * t) - 0.5 * k * Math.exp(-r * t) + res;

        // A NaN result, or one at or below the lower bound S·e^{−qt} − K·e^{−rt}, is replaced by
        // the option's own call price. optType is switched to 'c' only for that read and then
        // restored.
        if (Double.isNaN(call) || (call <= s * Math.exp(-q * t) - k * Math.exp(-r * t))) {
            option.setOptType('c');
            call = option.getPrice();
            option.setOptType(optType);
        }

        if (optType == 'c') return call;

        // Put from put-call parity: P = C − S·e^{−qt} + K·e^{−rt}.
        return call - s * Math.exp(-q * t) + k * Math.exp(-r * t);
    }

    /**
     * Greeks of Heston model
     */
    private static double hestonGreeks(OptionParameter option, Heston heston) {
        double result;
        ParameterConstant.getErrorOfGreeks();
        double s = 1.0;
        // Used only by theta, as the number of trading days per year.
        int tradeDays = ParameterConstant.getTradeDays();

        char type = option.getCalType();
        switch (type) {
            case 'd':
                // delta = (p(S+dS)-p(S-dS))/(2*dS), dS = 0.005*S
                s = option.getUnderlyingPrice();
                // calType is set to 'p' before each repricing so heston prices instead of
                // re-entering this method. The original calType and bumped input are put back
                // afterwards.
                option.setCalType('p');
                option.setUnderlyingPrice(s * 1.005);
                double price1 = heston(option, heston);

                option.setUnderlyingPrice(s * 0.995);
                double price2 = heston(option, heston);

                option.setCalType('d');
                option.setUnderlyingPrice(s);
                // Central difference over a total move of 1% of S. Example: S = 100 prices at
                // 100.5 and 99.5 and divides by 1.
                result = ((price1 - price2) / (0.01 * s));
                break;
            case 'g':
                // Gamma = (p(S+dS)+p(S-dS)-2*p(S))/dS^2, dS = 0.01*S
                s = option.getUnderlyingPrice();
                double ds = 0.01 * s;
                double sPlusDs = s * 1.01;
                double sMinusDs = s * 0.99;

                option.setCalType('p');
                option.setUnderlyingPrice(sPlusDs);
                double price0 = heston(option, heston);

                option.setUnderlyingPrice(sMinusDs);
                price1 = heston(option, heston);

                // The spot is reset to s before the third pricing, so the option already holds the
                // original spot when the case ends. Example: S = 100 gives ds = 1, so gamma =
                // p(101) + p(99) − 2·p(100).
                option.setUnderlyingPrice(s);
                price2 = heston(option, heston);

                option.setCalType('g');
                result = ((price0 + price1 - 2 * price2) / Math.pow(ds, 2));
                break;
            case 'v':
                // result = (p(Vol + 0.005) - p(Vol - 0.005)) * 100
                s = option.getVol();
                double v1 = s + 0.005;
                double v2 = s - 0.005;

                option.setCalType('p');
                option.setVol(v1);
                price1 = heston(option, heston);

                option.setVol(v2);
                price2 = heston(option, heston);

                option.setCalType('v');
                option.setVol(s);
                // The difference over a total bump of 0.01 in vol times 100 is the slope per unit
                // of volatility.
                result = ((price1 - price2) * 100);
                break;
            case 'r':
                // Rho = p(r+0.00005)-p(r-0.00005)
                s = option.getRiskFreeRate();
                double r1 = s + 0.00005;
                double r2 = s - 0.00005;

                option.setCalType('p');
                option.setRiskFreeRate(r1);
                price1 = heston(option, heston);

                option.setRiskFreeRate(r2);
                price2 = heston(option, heston);

                option.setCalType('r');
                option.setRiskFreeRate(s);
                // Not divided by the 0.0001 spread, so the result is the price change per 0.0001
                // of rate, not a derivative.
                result = ((price1 - price2));
                break;
            case 't':
                // Theta = p(t-dt)-p(t)
                s = option.getTimeRemaining();
                // One trading day in years. Example: 250 trading days gives dt = 0.004.
                double dt = (1.0 / tradeDays);
                double t1 = s;
                // Floors the shortened maturity at 0.0001, so maturity never reaches zero or goes
                // negative.
                double t2 = Math.max(0.0001, s - dt);

                option.setCalType('p');
                option.setTimeRemaining(t1);
                price1 = heston(option, heston);

                option.setTimeRemaining(t2);
                price2 = heston(option, heston);

                option.setCalType('t');
                option.setTimeRemaining(s);
                // Price one day closer to expiry minus today's price.
                result = ((price2 - price1));
                break;
            default:
                // Any calType other than d, g, v, r or t ends here.
                throw new IllegalArgumentException(
                        "Can't identify the ‘" + type + "’ greeks!");
        }

        return result;

    }
}

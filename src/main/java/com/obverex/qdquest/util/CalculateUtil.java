/*
 * Static numeric helpers: fixed tables of paired x/y values, a normal cumulative approximation
 * with its density, a two-argument extension phi2, sample moments, pseudo- and quasi-random normal
 * draws, bump-and-difference helpers for Greeks, iteration stop tests, factorial and combinations,
 * quantile and rank. Most methods stand alone. skew, kurtosis and momentMatch build on average and
 * sd, phi2 builds on phi, and quasiNormalRandom builds on Halton. numeratorOfGreeks produces the
 * two bumped inputs whose prices getDiff turns into a derivative. No mutable state is shared; the
 * class holds only two final constants.
 */
package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

import java.util.Arrays;
import java.util.Random;

/**
 * 计算中使用的工具方法
 */

public class CalculateUtil {

    public static final double pi = Math.PI;
    public static final int errorCode = 10;

    /**
     * Returns a fixed 2×32 table: row 0 holds x values ascending from about 0.044 to 111.75, and
     * row 1 holds the paired y values, so callers index both rows with the same i. New arrays are
     * built on every call, so a caller may modify them freely.
     */
    public final static double[][] GLaIntegration32Points() {
        double[] x = { 0.044489365833267305, 0.2345261095196189, 0.5768846293018857, 1.0724487538178165, 1.7224087764446439, 2.528336706425794, 3.4922132730219944, 4.616456769749765, 5.90395850417424, 7.3581267331862374, 8.982940924212592,
                        10.78301863253997, 12.76369798674272, 14.931139755522553, 17.29245433671531, 19.85586094033605, 22.63088901319677, 25.628636022459244, 28.86210181632348, 32.34662915396473, 36.10049480575198, 40.145719771539454,
                        44.50920799575492, 49.224394987308656, 54.33372133339693, 59.89250916213399, 65.97537728793505, 72.68762809066271, 80.18744697791351, 88.73534041789237, 98.82954286828394, 111.75139809793781 };
        double[] y = { 0.11418710576810485, 0.2660652168976152, 0.418793137324853, 0.5725328464998047, 0.7276487883809714, 0.8845367193402497, 1.043618875892077, 1.2053492741523526, 1.3702213385217812, 1.5387772564686448, 1.7116193526864572,
                        1.889424063449484, 2.0729593402465336, 2.2631066339969634, 2.460889072488236, 2.667508126397117, 2.8843920929220417, 3.113261327039586, 3.3562176925958025, 3.615869856484269, 3.8955130449485496, 4.199394104711586,
                        4.533114978534361, 4.9042702876112445, 5.323500972023666, 5.8063332142336215, 6.3766146741596526, 7.0735265807072425, 7.9676935092959, 9.20504033127819, 11.163013090767873, 15.390180415260643 };
        return new double[][] { x, y };
    }

    /**
     * Same layout as the 32-point table with 16 pairs, again as new arrays on each call.
     */
    public final static double[][] GLaIntegration16Points() {
        double[] x = { 0.0876494104789277, 0.462696328915081, 1.14105777483123, 2.12928364509838, 3.4370866338932, 5.07801861454977, 7.07033853504823, 9.43831433639193, 12.2142233688662, 15.4415273687816, 19.1801568567531, 23.5159056939919,
                        28.5787297428821, 34.5833987022866, 41.9404526476883, 51.7011603395433 };
        double[] y = { 0.225036314864255, 0.525836052762324, 0.831961391686863, 1.14609924096278, 1.47175131697819, 1.81313468748124, 2.1755175195738, 2.56576275264175, 2.99321507963622, 3.47123450450858, 4.02004408726131, 4.67251661453767,
                        5.48742066458404, 6.58536123291545, 8.27635798456983, 11.8242775507584 };
        return new double[][] { x, y };
    }

    /**
     * Same 2×32 layout, but x runs over (-1, 1) symmetric about zero and y mirrors it, so entries
     * i and 31−i share one y value.
     */
    public final static double[][] GLeIntegration32Points() {
        double[] x = { -0.9972638618494816, -0.9856115115452684, -0.9647622555875064, -0.9349060759377397, -0.8963211557660521, -0.84936761373257, -0.7944837959679424, -0.7321821187402897, -0.6630442669302152, -0.5877157572407623,
                        -0.5068999089322294, -0.42135127613063533, -0.33186860228212767, -0.23928736225213706, -0.1444719615827965, -0.04830766568773832, 0.04830766568773832, 0.1444719615827965, 0.23928736225213706, 0.33186860228212767,
                        0.42135127613063533, 0.5068999089322294, 0.5877157572407623, 0.6630442669302152, 0.7321821187402897, 0.7944837959679424, 0.84936761373257, 0.8963211557660521, 0.9349060759377397, 0.9647622555875064, 0.9856115115452684,
                        0.9972638618494816 };
        double[] y = { 0.007018610009470096, 0.01627439473090567, 0.02539206530926206, 0.03427386291302143, 0.04283589802222668, 0.050998059262376175, 0.058684093478535544, 0.06582222277636185, 0.0723457941088485, 0.07819389578707031,
                        0.08331192422694675, 0.08765209300440381, 0.09117387869576389, 0.09384439908080457, 0.09563872007927486, 0.0965400885147278, 0.0965400885147278, 0.09563872007927486, 0.09384439908080457, 0.09117387869576389,
                        0.08765209300440381, 0.08331192422694675, 0.07819389578707031, 0.0723457941088485, 0.06582222277636185, 0.058684093478535544, 0.050998059262376175, 0.04283589802222668, 0.03427386291302143, 0.02539206530926206,
                        0.01627439473090567, 0.007018610009470096 };
        return new double[][] { x, y };
    }

    /**
     * 16-pair table with the same symmetric layout over (-1, 1). The last digits of mirrored
     * entries differ slightly, so the two halves are not exact copies.
     */
    public final static double[][] GLeIntegration16Points() {
        double[] x = { -0.9894009349916493, -0.9445750230732319, -0.8656312023878308, -0.7554044083550031, -0.6178762444026442, -0.45801677765722726, -0.2816035507792587, -0.09501250983763732, 0.09501250983763776, 0.28160355077925936,
                        0.45801677765722737, 0.6178762444026442, 0.7554044083550032, 0.8656312023878319, 0.9445750230732327, 0.9894009349916499 };
        double[] y = { 0.027152459427390092, 0.062253523930705594, 0.09515851168554716, 0.12462897125463003, 0.1495959888165431, 0.16915651939499485, 0.18260341504492356, 0.18945061045506842, 0.1894506104550686, 0.1826034150449262,
                        0.16915651939500165, 0.1495959888165431, 0.12462897125444643, 0.09515851168300755, 0.062253523941952285, 0.02715245940187267 };
        return new double[][] { x, y };
    }

    /**
     * Normal cumulative probability from a piecewise rational approximation chosen on y = |x|. Up
     * to threshold it uses a ratio in x²; up to sqrt(32) it uses a ratio in y times exp(-y²/2);
     * beyond that it uses a ratio in 1/x². The two outer ranges first compute the mass beyond |x|
     * and swap it with its complement when x > 0, so result is the lower-tail value and ccum is
     * its complement. Example: x = 0 falls below eps, giving result 0.5.
     */
    public static double phi(double x) {
        double[] a = { 2.2352520354606837, 161.02823106855587, 1067.6894854603709, 18154.98125334356, 0.06568233791820745 };
        double[] b = { 47.202581904688245, 976.0985517377767, 10260.932208618979, 45507.78933502673 };
        double[] c = { 0.39894151208813466, 8.883149794388377, 93.50665613217785, 597.2702763948002, 2494.5375852903726, 6848.190450536283, 11602.65143764735, 9842.714838383978, 1.0765576773720192e-08 };
        double[] d = { 22.266688044328117, 235.387901782625, 1519.3775994075547, 6485.558298266761, 18615.571640885097, 34900.95272114598, 38912.00328609327, 19685.429676859992 };
        double[] p = { 0.215898534057957, 0.12740116116024736, 0.022235277870649807, 0.0014216191932278934, 2.9112874951168793e-05, 0.023073441764940174 };
        double[] q = { 1.284260096144911, 0.4682382124808651, 0.06598813786892856, 0.0037823963320275824, 7.297515550839662e-05 };
        double y;
        double ccum;
        double result;
        double xnum;
        double xden;
        double temp;
        double xsq;
        double del;
        double threshold = 0.6744897501960817;
        double root32 = Math.sqrt(32);
        double sqrtPi = 1d / Math.sqrt(2 * pi);
        double eps = 1.1102230246251565e-16;
        double min = 2.2250738585072014E-308;
        y = Math.abs(x);
        if (y <= threshold) {
            // For |x| ≤ eps the polynomial is skipped and xnum, xden are zero, so result reduces
            // to 0.5 + x·a[3]/b[3].
            if (y > eps) {
                xsq = x * x;
                xnum = a[4] * xsq;
                xden = xsq;
                // Horner evaluation: after three passes xnum and xden are degree-4 polynomials in
                // xsq with no constant term, which a[3] and b[3] complete below.
                for (int i = 1; i <= 3; i++) {
                    xnum = (xnum + a[i - 1]) * xsq;
                    xden = (xden + b[i - 1]) * xsq;
                }
            } else {
                xnum = 0;
                xden = 0;
                xsq = 0;
            }
            result = x * (xnum + a[3]) / (xden + b[3]);
            temp = result;
            result = 0.5 + temp;
            ccum = 0.5 - result;
        } else if (y <= root32) {
            xnum = c[8] * y;
            xden = y;
            for (int i = 1; i <= 7; i++) {
                xnum = (xnum + c[i - 1]) * y;
                xden = (xden + d[i - 1]) * y;
            }
            result = (xnum + c[7]) / (xden + d[7]);
            // xsq is y truncated to a multiple of 1/16 and del = y² − xsq², so the two
            // exponentials multiply to exp(−y²/2). Example: y = 1.3 gives 20.8, then xsq = 1.25
            // and del = 0.05·2.55 = 0.1275, and 1.5625 + 0.1275 = 1.69 = y².
            xsq = fint(y * 16) / 16;
            del = (y - xsq) * (y + xsq);
            result = Math.exp(-xsq * xsq * 0.5) * Math.exp(-del * 0.5) * result;
            ccum = 1 - result;
            // At this point the value is the mass beyond |x|. For positive x that is the upper
            // tail, so result and ccum swap to return the lower tail.
            if (x > 0) {
                temp = result;
                result = ccum;
                ccum = temp;
            }
        } else {
            result = 0;
            // Beyond sqrt(32) the ratio is taken in 1/x², so it shrinks as |x| grows.
            xsq = 1 / (x * x);
            xnum = p[5] * xsq;
            xden = xsq;
            for (int i = 1; i <= 4; i++) {
                xnum = (xnum + p[i - 1]) * xsq;
                xden = (xden + q[i - 1]) * xsq;
            }
            result = xsq * (xnum + p[4]) / (xden + q[4]);
            result = (sqrtPi - result) / y;
            // This split uses x itself. Because fint truncates toward zero, xsq² and del match
            // those from y and the factor is still exp(−x²/2).
            xsq = fint(x * 16) / 16;
            del = (x - xsq) * (x + xsq);
            result = Math.exp(-xsq * xsq * 0.5) * Math.exp(-del * 0.5) * result;
            ccum = 1 - result;
            if (x > 0) {
                temp = result;
                result = ccum;
                ccum = temp;
            }
        }
        // Values below min are flushed to exactly 0, so far lower tails return 0 instead of a tiny
        // positive number.
        if (result < min) {
            result = 0;
        }
        if (ccum < min) {
            ccum = 0;
        }
        return result;
    }

    /**
     * Truncates toward zero: fint(2.7) = 2 and fint(-2.7) = -2, where Math.floor would give -3.
     */
    private static double fint(double x) {
        if (x >= 0) {
            return Math.floor(x);
        } else {
            return -Math.floor(-x);

        }

    }

    /**
     * Standard normal density, peaking at 1/sqrt(2π) ≈ 0.3989 at x = 0.
     */
    public static double chi(double x) {
        double y = (1d / Math.sqrt(2 * pi)) * Math.exp(-x * x / 2);
        return y;
    }

    /**
     * Adds to phi(a)·phi(b) a five-node weighted sum in which each node t scales rho. At rho = 0
     * every term is zero and the result is just the product. p1 = 1 − t²·rho² stays positive for
     * |rho| ≤ 1 because every node is below 1, so the square root and the division are defined.
     */
    public static double phi2(double a, double b, double rho) {
        double[] x = { 0.018854042, 0.038088059, 0.0452707394, 0.038088059, 0.018854042 };
        double[] y = { 0.04691008, 0.23076534, 0.5, 0.76923466, 0.95308992 };
        double add = 0;
        for (int i = 0; i < 5; i++) {
            double p1 = 1 - y[i] * y[i] * rho * rho;
            double p2 = 2 * a * b * y[i] * rho - a * a - b * b;
            add = add + rho * x[i] * Math.exp(p2 / (2 * p1)) / Math.sqrt(p1);
        }
        return phi(a) * phi(b) + add;
    }

    /**
     * Divides each term by n before adding, rather than dividing the total once. An empty array
     * skips the loop and returns 0.
     */
    public static double average(double[] x) {
        double sum = 0;
        int n = x.length;
        for (int i = 0; i < n; i++) {
            sum = sum + x[i] / n;
        }
        return sum;
    }

    /**
     * Sample standard deviation with divisor n − 1. Example: {1, 2, 3} has mean 2, squared
     * deviations summing to 2, variance 1 and sd 1. A single element gives 0/0 = NaN.
     */
    public static double sd(double[] x) {
        double sum = 0;
        double ave = average(x);

        int n = x.length;
        for (int i = 0; i < n; i++) {
            sum = sum + (x[i] - ave) * (x[i] - ave);
        }
        sum = sum / (n - 1);
        sum = Math.sqrt(sum);
        return sum;
    }

    /**
     * Third central moment averaged over n, divided by the cube of the n − 1 sd. All-equal input
     * makes both parts zero, so the result is NaN.
     */
    public static double skew(double[] x) {
        double sum = 0;
        double ave = average(x);
        double std = sd(x);

        for (int i = 0; i < x.length; i++) {
            sum = sum + Math.pow(x[i] - ave, 3);
        }

        return sum / x.length / Math.pow(std, 3);
    }

    /**
     * Fourth central moment averaged over n, divided by sd⁴. No 3 is subtracted, so a large normal
     * sample gives about 3.
     */
    public static double kurtosis(double[] x) {
        double sum = 0;
        double ave = average(x);
        double std = sd(x);
        for (int i = 0; i < x.length; i++) {
            sum = sum + Math.pow(x[i] - ave, 4);
        }
        return sum / x.length / Math.pow(std, 4);
    }

    /**
     * 将样本除以其标准差，使标准差变为1
     */
    public static void momentMatch(double[] x) {

        // Scales in place only; the mean is not subtracted, so it is divided by sd too. A zero sd
        // or a single element leaves NaN or infinite entries.
        double std = sd(x);
        for (int i = 0; i < x.length; i++) {
            x[i] = x[i] / std;
        }
    }

    /**
     * A new unseeded Random is created on each call, so draws are not reproducible across runs.
     */
    public static double normalRandom() {
        Random x = new Random();
        return x.nextGaussian();
    }

    /**
     * Radical inverse of n in base b: the base-b digits of n, lowest first, become the digits
     * after the point. Example: n = 4, b = 3 is 11 in base 3, giving 1/3 + 1/9 = 4/9. n ≤ 0
     * returns 0. With b = 1, n never shrinks and the loop does not end.
     */
    public static double Halton(int n, int b) {
        double h = 0.0;

        double f = 1.0 / b;
        while (n > 0) {
            int n1 = n / b;
            int r = n - n1 * b;
            h += f * r;
            f /= b;

            n = n1; // next term
        }

        return h;
    }

    /**
     * Box–Muller transform of two Halton coordinates in bases 3 and 5. The +3 and +5 offsets keep
     * both indices positive for i ≥ −2, so x > 0 and log(x) is finite. The same i always gives the
     * same value.
     */
    public static double quasiNormalRandom(int i) {
        double x = Halton(i + 3, 3);
        double y = Halton(i + 5, 5);

        return Math.sqrt(-2 * Math.log(x)) * Math.cos(2 * pi * y);
    }

    /**
     * execute numerator of the first order greeks sensitivities via numerical
     * methods
     * @param err given variation and denominator of sensitive values, such as 0.01, 1, I, h, 0.0001
     * @param deno
     * @return the value of the numerator of sensitive Greeks 
     */
    public static double[] numeratorOfGreeks(double err, double deno) {
        double[] result = new double[2];
        if (deno == 0) {
            result[0] = err;
            result[1] = -err;
        } else {
            result[0] = (1 + err) * deno;
            result[1] = (1 - err) * deno;
        }
        return result;
    }

    /**
     * Central difference of the prices at the two bumped points. A zero denominator becomes 1 to
     * match the absolute bump, so points ±0.01 give divisor 0.02. Example: prices 10.5 and 9.5
     * with err 0.01 and deno 100 give 1/2 = 0.5.
     */
    public static double getDiff(double[] price, double[] parameter) {
        double err = parameter[0];
        double denominator = parameter[1];
        denominator = (denominator == 0) ? 1 : denominator;
        double upPrice = price[0];
        double downPrice = price[1];
        return (upPrice - downPrice) / (2 * err * denominator);
    }

    // Stopping checks for the bisection and Newton iterations.
    public static boolean calIvByBisection(int j, double err) {
        // True means keep iterating. Both sides are evaluated because of the non-short-circuit &,
        // and iteration stops once j passes the limit or err falls to the tolerance.
        return (j <= ParameterConstant.getBisectionIter()) & (err > ParameterConstant.getErrorOfIV());
    }

    public static boolean calPriceByNewton(int j, double err) {
        // Same test using the Newton iteration limit and the price tolerance.
        return (j <= ParameterConstant.getNewtonIter()) & (err > ParameterConstant.getErrorOfPrice());
    }

    public static boolean calIvByNewton(int j, double err) {
        // Same test using the Newton iteration limit and the implied-volatility tolerance.
        return (j <= ParameterConstant.getNewtonIter()) & (err > ParameterConstant.getErrorOfIV());
    }

    public static double getDividendRate(char underlyingType, double r, double q) {
        // Type 'f' takes r as the rate, so a carry of r minus this rate is zero; every other
        // character returns q.
        if (underlyingType == 'f') {
            return r;
        } else {
            return q;
        }
    }

    /**
     * 求阶乘， 特指double型的 
     * @param x 待阶乘的数值
     * @return 阶乘后的数值
     */
    public static double factorial(double x) {
        // Recursive, one call per unit step. Negative inputs return 0, and so does any
        // non-integer, because its chain steps past 0: 1.5 → 1.5·factorial(0.5) →
        // 0.5·factorial(−0.5) = 0. Inputs above 170 overflow to Infinity.
        if (x < 0) {
            return 0;
        } else if (x == 0 | x == 1) {
            return 1;
        } else {
            return factorial(x - 1) * x;
        }
    }

    /**
     * 组合函数 C组 n-x (n中取x) 
     * @param n 上限
     * @param x 下限
     * @return 输出结果
     */
    public static double combine(double n, double x) {
        // Returns n!/((n−x)!·x!), or 0 when x is outside [0, n]. Example: combine(5, 2) = 120/6/2
        // = 10. Because factorial overflows past 170, large n can give Infinity or NaN.
        if ((x > n) | (x < 0)) {
            return 0;
        }
        double y = n - x;
        return factorial(n) / factorial(y) / factorial(x);
    }

    

    /**
     * 分位函数
     * 
     * @param x
     *            -DoubleVector 待求解的样本点
     * @param q
     *            -double 分位点 合法区间[0,1]
     */
    public static double quantile(double[] x, double q) {
        // Sorts the caller's array in place before the range check, so x is reordered even when q
        // is rejected. An empty array throws ArrayIndexOutOfBoundsException on the lookup.
        int n = x.length;
        Arrays.sort(x);

        if ((q < 0.0) | (q > 1.0)) {
            throw new IllegalArgumentException("The quantile point " + q + " must between 0 and 1!");
        }

        // The position is taken on the sorted values. Example: x = {1, 2, 3, 4} and q = 0.5 give
        // index 1.5, so the result is 0.5·2 + 0.5·3 = 2.5.
        double index = q * (n - 1);

        if (index == (int) index) {
            return x[(int) (index)];
        } else {
            // 在相邻两个样本点之间线性插值
            int u = (int) (Math.ceil(index));
            int d = (int) (Math.floor(index));
            double weight = u - index;
            return weight * x[d] + (1.0 - weight) * x[u];

        }

    }

    /**
     * 排序算法中的秩 (顺序排序)
     * 
     * @param x
     *            -DoubleVector
     */
    public static int[] rank(double[] x) {

        // Returns each element's zero-based position in ascending order. Sorting a clone leaves
        // the caller's array in its order, unlike quantile.
        double[] y = x.clone();
        int n = y.length;
        int[] r = new int[n];
        Arrays.sort(y);
        for (int j = 0; j < n; j++) {
            // Every sorted value is compared with every input, n² comparisons in all. Ties take
            // the last matching sorted position, so {3, 1, 3} gives {2, 0, 2}. NaN never equals
            // itself, so NaN entries keep rank 0.
            for (int i = 0; i < n; i++) {
                if (y[j] == x[i]) {
                    r[i] = j;
                }
            }
        }

        return r;
    }

    // delegates to OptionParameter to compute the vega value
    public static double getVegaValue(double vega) {
        return OptionParameter.getVegaValue(vega);
    }
}

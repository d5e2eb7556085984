package com.obverex.qdquest.util;

/**
 * Closed-form terms for a single-barrier option. Each public method returns one term, and the
 * caller adds them up. Apart from N, the private helpers are duplicated in BinaryBarrier and must
 * stay identical to those copies.
 */
public class Barrier {
    /**
     * 标准正态分布的累积函数
     */
    private static double N(double x) {
        return CalculateUtil.phi(x);
    }

    /**
     * 计算辅助变量mu
     * @param r  无风险利率
     * @param q  标的资产的分红率
     * @param vol  标的资产的波动率
     * @return
     */
    private static double mu(double r, double q, double vol) {
        // With r=0.05, q=0 and vol=0.2: (0.05 - 0 - 0.02) / 0.04 = 0.75. A vol of 0 divides by
        // zero and yields infinity or NaN, not an exception.
        return (r - q - (vol*vol )/2)/(vol*vol);
    }

    /**
     * 计算辅助变量lambda
     * @param r  无风险利率
     * @param q  标的资产的分红率
     * @param vol  标的资产的波动率
     * @return
     */
    private static double lambda(double r, double q, double vol) {
        double mu = mu(r, q, vol);
        // The same inputs give sqrt(0.5625 + 2.5) = 1.75. A negative r can make the radicand
        // negative, which returns NaN.
        return Math.sqrt(mu*mu + (2 * r /(vol*vol)));
    }

    /**
     * 计算vol * sqrt(T)
     * @param vol  标的资产的波动率
     * @param T  离到期日时间
     */
    private static double sigmaT(double vol,  double T) {
        // A vol of 0.2 with T=0.25 gives 0.1. With T of 0 every log term below is divided by zero,
        // so the results become infinite or NaN.
        return vol * Math.sqrt(T);
    }

    /**
     * 计算辅助变量 (mu+1)*sigmaT
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @return
     * */
    private static double p(double vol, double T, double r, double q) {
        double mu = mu(r, q, vol);
        double sigmaT = sigmaT(vol, T);
        // With mu of 0.75 and sigmaT of 0.1 this is 0.175. x1, x2, y1 and y2 all add this same
        // shift.
        return (mu + 1) * sigmaT;
    }

    /**
     * 计算辅助变量x1
     * @param s  标的资产的价格
     * @param k  行权价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @return
     */
    private static double x1(double s,double k, double vol,  double T, double r, double q) {
        double p = p(vol, T, r, q);
        double sigmaT = sigmaT(vol, T);
        return Math.log(s /k)/sigmaT + p;
    }

    /**
     * 计算辅助变量x2
     * @param s  标的资产的价格
     * @param H  障碍价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @return
     */
    private static double x2(double s, double H, double vol,  double T, double r, double q) {
        double p = p(vol, T, r, q);
        double sigmaT = sigmaT(vol, T);
        return Math.log(s/H)/sigmaT + p;
    }

    /**
     * 计算辅助变量y1
     * @param s  标的资产的价格
     * @param r  无风险利率
     * @param H  障碍价
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @return
     */
    private static double y1(double s, double k, double H, double vol, double T, double r, double q) {
        double p = p(vol, T, r, q);
        double sigmaT = sigmaT(vol, T);
        // This differs from x1 only in the log argument H*H/(s*k). An s or k of 0 makes the log
        // infinite.
        return Math.log(H*H/(s*k))/sigmaT + p;
    }

    /**
     * 计算辅助变量y2
     * @param s  标的资产的价格
     * @param H  障碍价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @return
     */
    private static double y2(double s, double H,double vol, double T, double r, double q) {
        double p = p(vol, T, r, q);
        double sigmaT = sigmaT(vol, T);
        return Math.log(H/s)/sigmaT + p;
    }

    /**
     * 计算辅助变量z
     * @param s  标的资产的价格
     * @param H  障碍价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @return
     */
    private static double z(double s, double H, double vol, double T, double r, double q) {
        double sigmaT = sigmaT(vol, T);
        double lambda = lambda(r, q, vol);
        // This uses lambda*sigmaT instead of p, and it is consumed only by f.
        return Math.log(H/s)/sigmaT + lambda * sigmaT;
    }

    /**
     * @param s  标的资产的价格
     * @param k  行权价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @param phi 看涨期权为1，看跌期权为-1
     * @return
     */
    public static  double a(double s, double k, double vol, double T, double r, double q, int phi) {
        double sigmaT = sigmaT(vol, T);
        double x1 = x1(s, k, vol, T, r, q);
        // A phi of -1 negates both the term and the argument of N, and N(-x) = 1 - N(x). That lets
        // one formula serve both calls and puts.
        double p1 = phi *s * Math.exp(-q * T) * N(phi * x1);
        double p2 = phi * k *Math.exp(-r * T) * N(phi* x1 - phi * sigmaT);
        return p1 - p2;
    }

    public static double b(double s, double k, double vol,double T, double r, double q, double H, int phi ) {
        double sigmaT = sigmaT(vol, T);
        // This is the same shape as a, but with H in the log instead of k. k only scales the
        // discounted second leg.
        double x2 = x2(s, H, vol, T, r, q);
        double p1 = phi * s * Math.exp(-q*T) * N(phi * x2);
        double p2 = phi * k * Math.exp(-r*T) * N(phi * x2 - phi * sigmaT);
        return p1 - p2;
    }

    public static  double c(double s, double k, double vol, double T, double r, double q, double H, int phi, int yita) {
        double sigmaT = sigmaT(vol, T);
        double y1 = y1(s,  k,  H,  vol,  T,  r,  q);
        double mu = mu(r,  q,  vol);
        // phi sets the sign of each leg while yita sets the sign inside N, so the two flags vary
        // independently.
        double p1 = phi *s *Math.exp(-q*T) * Math.pow(H/s, 2*(mu+1)) * N(yita *y1);
        double p2 = phi *k *Math.exp(-r*T) *Math.pow(H/s, 2*mu) * N(yita*y1 - yita*sigmaT);
        return p1-p2;
    }

    public static double d(double s, double k, double vol, double T, double r, double q, double H, int phi, int yita ) {
        double sigmaT = sigmaT(vol, T);
        double y2 = y2(s, H, vol, T, r, q);
        double mu = mu(r, q, vol);
        double p1 = phi * s * Math.exp(-q*T) * Math.pow(H/s, 2*(mu+1)) * N(yita *y2);
        double p2 = phi *k *Math.exp(-r*T) *Math.pow(H/s, 2*mu) * N(yita *y2 - yita *sigmaT);
        return p1 -p2;
    }

    public static double e(double s, double k, double vol, double T, double r, double q, double H, double rebate, int yita ) {
        double sigmaT = sigmaT(vol, T);
        double mu =  mu(r, q, vol);
        double x2 = x2(s, H, vol, T, r, q);
        double y2 = y2(s, H, vol, T, r, q);
        double p1 = N(yita * x2 - yita * sigmaT);
        double p2 = Math.pow(H/s,2*mu) * N(yita * y2 - yita * sigmaT);
        // The rebate is discounted from expiry with exp(-r*T).
        return rebate * Math.exp(-r*T) * (p1 - p2);
    }

    public static double f(double s, double k, double vol,double T, double r, double q, double H, double rebate, int yita ) {
        double sigmaT = sigmaT(vol, T);
        double mu = mu(r, q, vol);
        double lambda = lambda(r, q, vol);
        double z = z(s, H, vol, T, r, q);
        double p1 = Math.pow(H/s, mu+lambda) * N(yita * z);
        double p2 = Math.pow(H/s, mu-lambda) * N(yita * z -2*yita*lambda*sigmaT);
        // Unlike e, no exp(-r*T) factor is applied here. The powers use mu+lambda and mu-lambda.
        return rebate *(p1+p2);
    }
}

package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Cash-or-nothing and asset-or-nothing terms for binary barrier options. The private helpers
 * repeat those in Barrier and must match them.
 */
public class BinaryBarrier {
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
        return Math.sqrt(mu*mu + (2 * r /(vol*vol)));
    }

    /**
     * 计算vol * sqrt(T)
     * @param vol  标的资产的波动率
     * @param T  离到期日时间
     */
    private static double sigmaT(double vol,  double T) {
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
        return Math.log(H/s)/sigmaT + lambda * sigmaT;
    }

    /**
     *
     * @param s  标的资产的价格
     * @param k  行权价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @param phi 看涨期权为1，看跌期权为-1
     */
    public static double a1(double s, double k, double vol,  double T, double r, double q, int phi) {
        double x1 = x1(s, k, vol, T, r, q);
        // Unlike Barrier.a, there is no phi factor outside N. For positive s the result is
        // therefore never negative, for calls and puts alike.
        double result = s * Math.exp(-q * T) * N(phi * x1);
        return result;
    }

    /**
     *
     * @param s  标的资产的价格
     * @param k  行权价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @param phi 看涨期权为1，看跌期权为-1
     * @param cash 现金支付金额
     */
    public static double b1(double s, double k, double vol,  double T, double r, double q, double cash, int phi) {
        double x1 = x1(s, k, vol, T, r, q);
        double sigmaT =sigmaT(vol, T);
        // This uses the same x1 as a1, shifted by sigmaT, and is scaled by cash discounted at r
        // rather than by s.
        double result = cash * Math.exp(-r * T) * N(phi * x1 - phi * sigmaT);
        return result;
    }

    /**
     *
     * @param s  标的资产的价格
     * @param H  障碍价
     * @param r  无风险利率
     * @param vol  标的资产的波动率
     * @param T  离到期日的时间
     * @param q  标的资产的分红率
     * @param phi 期权类型 1:看涨，-1: 看跌
     */
    public static  double a2(double s, double H, double vol, double T, double r, double q, int phi) {
        double x2 = x2(s, H, vol, T, r, q);
        // This is the same as a1 with H replacing k in the log.
        double result = s * Math.exp(-q * T) * N(phi * x2);
        return result;
    }

    public static double b2(double s, double H, double vol, double T, double r, double q, double cash, int phi) {
        double x2 = x2(s, H, vol, T, r, q);
        double sigmaT = sigmaT(vol, T);
        double result = cash * Math.exp(-r * T) * N(phi * x2 -phi * sigmaT);
        return result;
    }

    public static double a3(double s, double k, double H, double vol, double T, double r, double q, int yita) {
        double y1 = y1(s, k, H, vol, T, r, q);
        double mu = mu(r,q, vol);
        // yita enters only inside N. The factor (H/s)^(2(mu+1)) has no sign flag, so a3 and a4
        // stay non-negative for positive s and H.
        double result = s * Math.exp(-q*T) * Math.pow(H/s, 2*(mu+1)) * N(yita * y1);
        return result;
    }

    public static double b3(double s, double k, double H, double vol, double T, double r, double q, double cash, int yita) {
        double y1 = y1(s, k, H, vol, T, r, q);
        double mu = mu(r, q, vol);
        double sigmaT = sigmaT(vol, T);
        // This uses the exponent 2*mu, one less than the asset leg a3. The exponent change is the
        // only difference in the weight besides cash replacing s.
        double result = cash * Math.exp(-r*T) * Math.pow(H/s, 2*mu) * N(yita * y1 - yita *sigmaT);
        return result;
    }

    public static double a4(double s, double H, double vol, double T, double r, double q, int yita) {
        double y2 = y2(s, H, vol, T, r, q);
        double mu = mu(r, q, vol);
        double result = s * Math.exp(-q*T) * Math.pow(H/s, 2*(mu+1)) * N(yita * y2);
        return result;
    }

    public static double b4(double s, double H, double vol, double T, double r, double q, double cash, int yita) {
        double y2 = y2(s, H, vol, T, r, q);
        double mu = mu(r, q, vol);
        double sigmaT = sigmaT(vol, T);
        double result = cash * Math.exp(-r*T) * Math.pow(H/s, 2*mu) * N(yita * y2 - yita *sigmaT);
        return result;
    }

    public static double a5(double s, double cash, double H, double vol, double T, double r, double q, int yita) {
        double z = z(s, H, vol, T, r, q);
        double mu = mu(r, q, vol);
        double sigmaT = sigmaT(vol, T);
        double lambda = lambda(r, q, vol);
        double p1 = Math.pow(H/s, mu+lambda) * N(yita * z);
        // cash is not discounted here, unlike b1 to b4.
        double p2 = Math.pow(H/s, mu-lambda) * N(yita * z - 2*yita*lambda*sigmaT);
        return cash * (p1 + p2);
    }

    /**
     * Returns key "a" mapped to {a1..a5} and key "b" mapped to {b1..b4}. Callers read the arrays
     * by position, so reordering them changes results. phi feeds only terms 1 and 2, and yita
     * feeds terms 3 to 5. All nine terms are computed on every call. An H or k of 0 stores
     * infinite or NaN entries rather than throwing.
     */
    public static Map<String,double[]> binaryParameter(OptionParameter option, int phi, int yita){

        Map<String,double[]> result = new HashMap<>();

        double s = option.getUnderlyingPrice();
        double k = option.getStrike();
        double vol = option.getVol();
        double T = option.getTimeRemaining();
        double r = option.getRiskFreeRate();
        double q = option.getDividendRate();
        double cash = option.getCash();
        double H = option.getBarrierPrice();
        double b1 = b1(s,k, vol, T,r,q, cash, phi);
        double b2 = b2(s,H,vol,T,r,q, cash, phi);
        double b3 = b3(s, k, H, vol, T, r, q, cash, yita);
        double b4 = b4(s, H, vol, T, r, q, cash, yita);
        double[] b = new double[]{b1,b2,b3,b4};

        double a1 = a1(s, k, vol, T,r,q,phi);
        double a2 = a2(s,H,vol,T,r,q,phi);
        double a3 = a3(s, k, H, vol, T, r, q, yita);
        double a4 = a4(s, H, vol, T, r, q, yita);
        // a5 is scaled by cash, not by s, yet it sits in the "a" array at index 4.
        double a5 = a5(s, cash, H, vol, T, r, q, yita);
        double[] a = new double[]{a1,a2,a3,a4,a5};

        result.put("a",a);
        result.put("b",b);
        return result;
    }
}

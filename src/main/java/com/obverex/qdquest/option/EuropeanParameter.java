/*
 * Prices a plain European call or put: bsm gives the closed-form value with a continuous yield q,
 * analysisGreeks returns one sensitivity chosen by calType, and three payoff methods turn
 * simulated prices into intrinsic values. optType 'c' selects the call, and any other character
 * selects the put throughout. The barrier pricers build instances of this class from their own
 * fields to get vanilla values and expiry payoffs.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.ParameterConstant;

import java.util.ArrayList;

public class EuropeanParameter extends OptionParameter {

    EuropeanParameter() {
    }

    public EuropeanParameter(char underlyingType, char calType, char optType, double s, double k, double vol, double t, double r, double q, String method) {
        this.underlyingType = underlyingType;
        this.calType = calType;
        this.optType = optType;
        this.s = s;
        this.k = k;
        this.vol = vol;
        this.t = t;
        this.r = r;
        this.q = q;
        this.method = method;
    }

    /**
     * Reads the base fields directly rather than through getters, and takes no barrier or cash
     * values.
     */
    public EuropeanParameter(OptionParameter p) {
        underlyingType = p.underlyingType;
        calType = p.calType;
        optType = p.optType;
        s = p.s;
        k = p.k;
        vol = p.vol;
        t = p.t;
        r = p.r;
        q = p.q;
        method = p.method;
    }

    public EuropeanParameter(EuropeanParameter p) {
        this((OptionParameter) p);
    }

    @Override
    public double bsm() {
        double S = this.s, K = this.k, Vol = this.vol, T = this.t, r = this.r, d = this.q;
        // d1 and d2 share Vol*sqrt(T) as their denominator, so a T or Vol of 0 leaves that
        // denominator at 0.
        double d1 = (Math.log(S / K) + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T)),
                d2 = d1 - Vol * Math.sqrt(T);
        if (this.optType == 'c') {
            return S * Math.exp(-d * T) * N(d1) - K * Math.exp(-r * T) * N(d2);
        } else {
            return K * Math.exp(-r * T) * N(-d2) - S * Math.exp(-d * T) * N(-d1);
        }
    }

    /**
     * 多维path打靶
     */
    @Override
    public ArrayList<double[]> optionPrice(ArrayList<double[]> underlyingPrice) {
        ArrayList<double[]> optionPrice = new ArrayList<>();
        for (int i = 0; i < underlyingPrice.size(); i++) {
            double[] underlyingPriceBranch = underlyingPrice.get(i);
            double[] optionBranch = new double[underlyingPriceBranch.length];
            // Each branch keeps its length, so output index j holds the payoff at input point j.
            for (int j = 0; j < underlyingPriceBranch.length; j++) {
                if (this.optType == 'c') {
                    optionBranch[j] = Math.max(underlyingPriceBranch[j] - this.k, 0.0);
                } else {
                    optionBranch[j] = Math.max(this.k - underlyingPriceBranch[j], 0.0);
                }
            }
            optionPrice.add(optionBranch);
        }
        return optionPrice;
    }

    /**
     * FD均值和标准差打靶
     */
    public double[] optionPriceFD(double[] underlyingPrice) {
        double[] result = new double[underlyingPrice.length];
        for (int i = 0; i < underlyingPrice.length; i++) {
            // Inputs are log prices: 4.7005, that is ln(110), maps back to 110, giving a call
            // payoff of 10 when k = 100.
            double S = Math.exp(underlyingPrice[i]);
            if (this.optType == 'c') {
                result[i] = Math.max(S - this.k, 0.0);
            } else {
                result[i] = Math.max(this.k - S, 0.0);
            }
        }
        return result;
    }

    @Override
    public double analysisGreeks() {
        double S = this.s, K = this.k, Vol = this.vol, T = this.t, r = this.r, d = this.q;
        double d1 = (Math.log(S / K) + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T)), d2 = d1 - Vol * Math.sqrt(T);
        double Nd1 = N(d1), Nd2 = N(d2), nd1 = n(d1);
        double Nd11 = N(-d1), Nd21 = N(-d2);
        double pvR = Math.exp(-r * T), pvQ = Math.exp(-d * T);
        switch (this.calType) {
            case 'd':
                if (this.optType == 'c') {
                    return Nd1 * pvQ;
                } else {
                    return (Nd1 - 1) * pvQ;
                }
            case 'g':
                return nd1 * pvQ / (S * Vol * Math.sqrt(T));
            case 'v':
                // Unlike cases 't' and 'r', this value is not rescaled.
                return S * Math.sqrt(T) * nd1 * pvQ;
            case 't':
                // Dividing by the trade-day count from ParameterConstant turns the yearly rate of
                // decay into a value per trading day.
                int tradeDays = ParameterConstant.getTradeDays();
                if (this.optType == 'c') {
                    return (-S * nd1 * Vol * pvQ / (2 * Math.sqrt(T)) + d * S * Nd1 * pvQ - r * K * Nd2 * pvR) / tradeDays;
                } else {
                    return (-S * nd1 * Vol * pvQ / (2 * Math.sqrt(T)) - d * S * Nd11 * pvQ + r * K * Nd21 * pvR) / tradeDays;
                }
            case 'r':
                if (this.underlyingType == 'f') {
                    // Dividing by 10000 scales rho to a one-basis-point rate move; for
                    // underlyingType 'f' it is -price*T/10000.
                    return -this.bsm() * T / 10000;
                } else {
                    if (this.optType == 'c') {
                        return K * T * Nd2 * pvR / 10000;
                    } else {
                        return -K * T * Nd21 * pvR / 10000;
                    }
                }
            default:
                // An unrecognised calType returns -9999 in place of a sensitivity.
                return -9999;
        }
    }


    /**
     * 到期限价
     */
    @Override
    public double priceT(double[] vec) {
        double x = 0.0;
        // Only the last path element counts, so vec must not be empty, and the earlier points are
        // ignored here.
        double pricet = vec[vec.length - 1];
        if (this.optType == 'c') {
            x = Math.max(pricet - this.k, 0.0);
        } else {
            x = Math.max(this.k - pricet, 0.0);
        }
        return x;
    }
}

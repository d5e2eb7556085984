/*
 * Prices a double knock-out or knock-in vanilla option whose barriers move over time as
 * H1*exp(cur1*t) and H2*exp(cur2*t), either by a two-sided series (bsm) or along one simulated
 * path (priceT). Type 'o' is summed directly for calls and puts, with index i running 0, 1, -1, 2,
 * -2, ... and each term built from the strike, both barriers and both curve rates. Any other type
 * is valued as the EuropeanParameter result minus the 'o' value of a copy. priceT checks the
 * moving barriers at each path point and hands the payoff to EuropeanParameter.priceT.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.CalculateUtil;
import com.obverex.qdquest.util.ParameterConstant;

public class DoubleBarrierParameter extends OptionParameter {
    DoubleBarrierParameter() {}

    public DoubleBarrierParameter(char underlyingType, char calType, char optType, double s, double k, double vol, double t, double r, double q, double h1, double h2, double cur1, double cur2,char doubleBarrier,double targetPrice, String method) {
        this.underlyingType = underlyingType;
        this.calType = calType;
        this.optType = optType;
        this.s = s;
        this.k = k;
        this.vol = vol;
        this.t = t;
        this.r = r;
        this.q = q;
        this.h1 = h1;
        this.h2 = h2;
        this.cur1 = cur1;
        this.cur2 = cur2;
        this.doubleBarrier = doubleBarrier;
        this.targetPrice = targetPrice;
        this.method = method;
    }

    /**
     * Goes through the OptionParameter constructor, so both copy paths produce the same fields.
     */
    public DoubleBarrierParameter(DoubleBarrierParameter p) {
        this((OptionParameter) p);
    }

    /**
     * Unlike the cash variant, this copies the strike, option type and both barrier curve rates,
     * which the series and priceT read.
     */
    public DoubleBarrierParameter(OptionParameter p) {
        underlyingType = p.getUnderlyingType();
        calType = p.getCalType();
        optType = p.getOptType();
        s = p.getUnderlyingPrice();
        k = p.getStrike();
        vol = p.getVol();
        t = p.getTimeRemaining();
        r = p.getRiskFreeRate();
        q = p.getDividendRate();
        h1 = p.getLowerBarrierPrice();
        h2 = p.getUpperBarrierPrice();
        cur1 = p.getLowerBarrierCurve();
        cur2 = p.getUpperBarrierCurve();
        doubleBarrier = p.getDoubleBarrierType();
        targetPrice = p.getTargetPrice();
        method = p.getMethod();
    }

    @Override
    public double bsm() {
        char DoubleBarrierType = doubleBarrier;
        char optType = this.optType;
        double S = this.s,K=this.k,Vol=this.vol,T=this.t,r=this.r,d=this.q,H1=this.h1, H2=this.h2;
        // b1 and b2 are the curve rates of the lower and upper barrier; when both are 0 the
        // barriers stay flat.
        double b1=this.cur1,b2=this.cur2;
        double p1=0.0,p2=0.0,Temp2=0.0;
        int i=0;

        if (DoubleBarrierType=='o'){
            // Only the spot is checked here, against the flat H1 and H2, since at time 0 the
            // curved barriers equal them.
            if ((S < H1) | (S > H2)) {
                return 0.0;
            } else {
                double err = ParameterConstant.getErrorOfPrice();
                if (optType == 'c') {
                    do {
                        p1 = 0.0;
                        Temp2 = 0.0;
                        i = 0;
                        do {
                            if (i > 0) {
                                Temp2 = 0.0;
                            }
                            // alphai, gamai and alphai1 are the exponents of the barrier-ratio
                            // factors for index i; they depend on i only through i*(b2 - b1), so
                            // with equal curve rates alphai is 0 for every i.
                            double alphai = 2 * i * (b2 - b1) / Math.pow(Vol, 2);
                            double gamai = 2 * (r - d - b1 - i * (b2 - b1)) / 	Math.pow(Vol, 2) + 1;
                            double alphai1 = 2 * (r - d - b1 + i * (b2 - b1)) / Math.pow(Vol, 2) + 1;
                            double XX1 = (Math.log(S) + 2 * i * Math.log(H2) - Math.log(K) - 2 * i * Math.log(H1) + (r - 	d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));
                            // XX2 and yy2 use the upper barrier at expiry, H2*exp(b2*T), where XX1
                            // and yy1 use the strike, so each phi difference is taken between the
                            // strike and that barrier level.
                            double XX2 =
                                    (Math.log(S) + 2 * i * Math.log(H2) - Math.log(H2 * Math.exp(b2 * T)) - 2 * i * Math.log(H1) +
                                     (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));
                            double yy1 =
                                    (2 * (i + 1) * Math.log(H1) - Math.log(K) - Math.log(S) - 2 * i * Math.log(H2) + (r - d + 	Math.pow(Vol, 2) / 2) * T) /
                                    (Vol * Math.sqrt(T));
                            double yy2 =
                                    (2 * (i + 1) * Math.log(H1) - Math.log(H2 * Math.exp(b2 * T)) - Math.log(S) - 2 * i *
                                                                                            Math.log(H2)
                                     + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));
                            p1 = S * Math.exp(-d * T) * (Math.pow((Math.pow(H2 / H1, i)), gamai) * Math.pow(H1 / S, alphai) * (CalculateUtil.phi(XX1) - CalculateUtil.phi(XX2)) - Math.pow(Math.pow(H1 / H2, i) * H1 /
                                            S, alphai1) * (CalculateUtil.phi(yy1) - CalculateUtil.phi(yy2))) - K *
                                                                                                    Math.exp(-r * T) *
                                                                                                    (Math.pow((Math.pow(H2 / H1, i)), gamai - 2) * Math.pow(H1 / S, alphai) * (CalculateUtil.phi(XX1 - Vol * Math.sqrt(T)) - CalculateUtil.phi(XX2 - Vol * Math.sqrt(T)))
                                                                                                     -
                                                                                                     Math.pow(Math.pow(H1 /
                                                                                                                       H2, i) * H1 / S, alphai1 - 2) * (CalculateUtil.phi(yy1 - Vol * Math.sqrt(T)) - CalculateUtil.phi(yy2 - Vol * Math.sqrt(T))));
                            // p2 collects the signed terms, while Temp2 tracks their sizes for the
                            // stop test.
                            p2 = p2 + p1;
                            p1 = Math.abs(p1);
                            // For i > 0, Temp2 was reset and takes |p1|; the negative index that
                            // follows adds its own |p1|, so the test sees the pair i and -i
                            // together, e.g. |term(1)| + |term(-1)| after i = -1.
                            if (i < 0) {
                                Temp2 = Temp2 + p1;
                            } else {
                                Temp2 = p1;
                            }
                            // The next index follows 0, 1, -1, 2, -2, ...; the test runs after
                            // each update and i <= 0 keeps it going, so the loop can stop only
                            // after a negative index completes a pair, or after i = 0 when that
                            // first term is already within err.
                            if (i == 0) {
                                i = 1;
                            } else if (i > 0) {
                                i = -i;
                            } else if (i < 0) {
                                i = -i + 1;
                            }
                        } while ((Math.abs(Temp2) > err | i <= 0));
                    } while (false);
                    // A negative truncated sum is floored at 0.
                    if (p2 <= 0) {
                        p2 = 0;
                    }
                } else {
                    do {
                        p1 = 0.0;
                        Temp2 = 0.0;
                        i = 0;
                        do {
                            if (i > 0) {
                                Temp2 = 0.0;
                            }
                            // The put uses the same exponents as the call; its phi bounds run from
                            // the lower barrier at expiry, H1*exp(b1*T), up to the strike, and its
                            // term has the opposite signs.
                            double alphai = 2 * i * (b2 - b1) / Math.pow(Vol, 2);
                            double gamai = 2 * (r - d - b1 - i * (b2 - b1)) / Math.pow(Vol, 2) + 1;
                            double alphai1 = 2 * (r - d - b1 + i * (b2 - b1)) / Math.pow(Vol, 2) + 1;

                            double XX1 = (Math.log(S) + 2 * i * Math.log(H2) - Math.log(H1 * Math.exp(b1 * T)) - 2 * i * Math.log(H1) + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));
                            double XX2 = (Math.log(S) + 2 * i * Math.log(H2) - Math.log(K) - 2 * i * Math.log(H1) + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));
                            double yy1 = (2 * (i + 1) * Math.log(H1) - Math.log(H1 * Math.exp(b1 * T)) - Math.log(S) - 2 * i * Math.log(H2) + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));
                            double yy2 = (2 * (i + 1) * Math.log(H1) - Math.log(K) - Math.log(S) - 2 * i *	Math.log(H2) + (r - d + Math.pow(Vol, 2) / 2) * T) / (Vol * Math.sqrt(T));

                            p1 = -S*Math.exp(-d*T) * (Math.pow((Math.pow(H2 / H1, i)), gamai) * Math.pow(H1 / S, alphai) * (CalculateUtil.phi(XX1) - CalculateUtil.phi(XX2)) - Math.pow(Math.pow(H1 / H2, i) * H1 / S, alphai1) * (CalculateUtil.phi(yy1) - CalculateUtil.phi(yy2)))
                                    + K * Math.exp(-r * T) * (Math.pow((Math.pow(H2 / H1, i)), gamai - 2) * Math.pow(H1 / S, alphai) * (CalculateUtil.phi(XX1 - Vol * Math.sqrt(T)) - CalculateUtil.phi(XX2 - Vol * Math.sqrt(T)))
                                    - Math.pow(Math.pow(H1 / H2, i) * H1 / S, alphai1 - 2) * (CalculateUtil.phi(yy1 - Vol * Math.sqrt(T)) - CalculateUtil.phi(yy2 - Vol * Math.sqrt(T))));
                            p2 = p2 + p1;
                            p1 = Math.abs(p1);
                            if (i < 0) {
                                Temp2 = Temp2 + p1;
                            } else {
                                Temp2 = p1;
                            }
                            if (i == 0) {
                                i = 1;
                            } else if (i > 0) {
                                i = -i;
                            } else if (i < 0) {
                                i = 1 - i;
                            }
                        } while ((Math.abs(Temp2) > err | i <= 0));
                    } while (false);
                    if (p2 <= 0) {
                        p2 = 0;
                    }
                }
            }
        }else {
            // Priced as the European result minus the 'o' value of a copy, so this object keeps
            // its own type.
            EuropeanParameter ep=new EuropeanParameter(this);
            ep.setCalType('p');
            DoubleBarrierParameter out=new DoubleBarrierParameter(this);
            out.setDoubleBarrierType('o');
            return ep.getResult()-out.bsm();

        }
        return p2;
    }

    @Override
    public double priceT(double[] vec) {
        double S=this.s,H1=this.h1,H2=this.h2,b1=this.cur1,b2=this.cur2;
        char Type=this.doubleBarrier;

        double p=0;
        boolean flag = false;
        double[] vec1=new double[vec.length+1];
        vec1[0] = S;
        System.arraycopy(vec, 0, vec1, 1, vec.length);
        // dt spaces the path evenly over t, with the prefixed spot at time 0; with 4 path points
        // vec1 has 5 entries, dt = t/4, and the last point sits at time t.
        double dt=t/(vec1.length-1);

        // Types other than 'i' and 'o' match no case and return 0.
        switch (Type) {
            case 'i':
                do {
                    int i=0;
                    //判断敲入还是敲出
                    for (i = 0; i < vec1.length; i++) {
                        // The barrier at index i, time dt*i, is H*exp(cur*dt*i), so the spot is
                        // compared with H1 and H2 themselves.
                        if ((vec1[i] < H1*Math.exp(b1*dt*i)) | (vec1[i] > H2*Math.exp(b2*dt*i))) {
                            flag = true;
                            break;
                        }
                    }
                } while (false);
                // A breach pays the European payoff on the last element of vec, the terminal
                // price.
                if (flag==true){
                    EuropeanParameter ep=new EuropeanParameter(this);
                    p=ep.priceT(vec);
                }
                else {
                    p=0;
                }
                break;
            case 'o':
                do {
                int i=0;
                //判断敲入还是敲出
                for (i = 0; i < vec1.length; i++) {
                    // This is the same strict test as case 'i'; a breach at any point, even the
                    // spot, sets the payoff to 0.
                    if ((vec1[i] < H1*Math.exp(b1*dt*i)) | (vec1[i] > H2*Math.exp(b2*dt*i))) {
                        flag = true;
                        break;
                    }
                    }
                } while (false);
                if (flag==true){
                    p=0;
                }
                else {
                    EuropeanParameter ep=new EuropeanParameter(this);
                    p=ep.priceT(vec);
                }
                break;
        }
        return p;
    }
}

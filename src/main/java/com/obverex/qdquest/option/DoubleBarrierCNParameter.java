/*
 * Prices a double-barrier contract that pays a fixed cash amount, either by a truncated sine
 * series (bsm) or along one simulated path (priceT). With payoffTime 'h' the cash is paid when
 * either barrier is first touched; otherwise type 'o' pays cash at expiry if neither barrier is
 * touched, and every other type is valued as discounted cash minus that 'o' value, computed on a
 * copy. Both series add terms until a bound on the newest term falls to ParameterConstant's price
 * tolerance. The constructors fill the fields, and both methods only read them.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.ParameterConstant;

public class DoubleBarrierCNParameter extends OptionParameter {
    DoubleBarrierCNParameter() {}

    public DoubleBarrierCNParameter(char underlyingType, char calType, double s, double vol, double t, double r, double q,
                                    double h1, double h2, double cash,
                                    char doubleBarrier, char payoffTime, double targetPrice, String method) {
        this.underlyingType = underlyingType;
        this.calType = calType;
        this.s = s;
        this.vol = vol;
        this.t = t;
        this.r = r;
        this.q = q;
        this.h1 = h1;
        this.h2 = h2;
        this.cash = cash;
        this.doubleBarrier = doubleBarrier;
        this.payoffTime = payoffTime;
        this.targetPrice = targetPrice;
        this.method = method;
    }

    /**
     * Casting to OptionParameter sends the copy through the getter-based constructor below, so
     * both copy paths produce the same fields.
     */
    public DoubleBarrierCNParameter(DoubleBarrierCNParameter p) {
        this((OptionParameter) p);
    }

    /**
     * Copies only the fields this pricer reads; the strike, option type and barrier curve rates of
     * the source are not carried over.
     */
    public DoubleBarrierCNParameter(OptionParameter p) {
        underlyingType = p.getUnderlyingType();
        calType = p.getCalType();
        s = p.getUnderlyingPrice();
        vol = p.getVol();
        t = p.getTimeRemaining();
        r = p.getRiskFreeRate();
        q = p.getDividendRate();
        h1 = p.getLowerBarrierPrice();
        h2 = p.getUpperBarrierPrice();
        cash = p.getCash();
        payoffTime = p.getPayoffTime();
        doubleBarrier = p.getDoubleBarrierType();
        targetPrice = p.getTargetPrice();
        method = p.getMethod();
    }

    @Override
    public double bsm() {
        char Type = doubleBarrier;
        double S = this.s, K = this.cash, H1 = this.h1, H2 = this.h2, Vol = this.vol, T = this.t, r = this.r, q = this.q, b = r-q;
        // Z is the log width of the corridor, ln(H2/H1); y and z are exponent constants built from
        // b = r - q, vol and r, and both the 'h' and 'o' series use them.
        double Z = Math.log(H2 / H1), y = -0.5 * (2 * b / Math.pow(Vol, 2) - 1), z = -y * y - 2 * r / Math.pow(Vol, 2);
        double p = 0.0, Temp = 1.0, g1 = 0.0, g2 = 0.0, g3 = 0.0, g4 = 0.0;
        int i = 1;

        // payoffTime 'h' is tested before Type, so this branch is taken whatever doubleBarrier
        // holds.
        if (this.payoffTime == 'h') {
            // A spot already outside [H1, H2] returns 0 without summing any series.
            if ((S < H1) | (S > H2)) {
                p = 0.0;
                return p;
            } else {
                double err = ParameterConstant.getErrorOfPrice();
                do {
                    p = 0.0;
                    Temp = 1.0;
                    g1 = 0.0;
                    g2 = 0.0;
                    g3 = 0.0;
                    g4 = 0.0;
                    i = 1;
                    do {
                        double a1 = i * Math.PI / Z;
                        double A1 = Math.pow((S / H1), y);
                        double a3 = (z - Math.pow(a1, 2) * Math.exp(-0.5 * (Math.pow(a1, 2) - z) * Math.pow(Vol, 2) * T)) / (Math.pow(a1, 2) - z);
                        double a2 = a1 * Math.log(S / H1);

                        double b1 = i * Math.PI / -Z;
                        double B1 = Math.pow((S / H2), y);
                        double b3 = (z - Math.pow(b1, 2) * Math.exp(-0.5 * (Math.pow(b1, 2) - z) * Math.pow(Vol, 2) * T)) / (Math.pow(b1, 2) - z);
                        double b2 = b1 * Math.log(S / H2);


                        // c1 and c2 are the parts that are linear in log spot; at S = H1, A1 = 1
                        // so c1 = 1 while c2 = 0, and both sine arguments are multiples of pi, so
                        // p comes out as K, the full cash.
                        double c1 = A1 * (1 - Math.log(S / H1) / Z);
                        double c2 = B1 * (1 - Math.log(S / H2) / -Z);
                        g1 = 2 / (i * Math.PI) * a3 * Math.sin(a2);
                        g2 = g1 + g2;
                        g3 = 2 / (i * Math.PI) * b3 * Math.sin(b2);
                        g4 = g3 + g4;

                        // p is rebuilt on every pass from the running sums g2 and g4, so the value
                        // left after the last pass is the whole truncated series.
                        p = K * c1 + K * g2 * A1 + K * c2 + K * g4 * B1;
                        // Temp bounds the newest pair of terms without their sine factors, so a
                        // term that is zero only through its sine does not end the series;
                        // summing stops once it is at or below the price tolerance.
                        Temp = 2 / (i * Math.PI) * K * (Math.abs(a3 * A1) + Math.abs(b3 * B1));
                        i++;
                    } while (Math.abs(Temp) > err | i == 1);
                } while (false);
            }
        } else if (Type == 'o') {
            if ((S < H1) | (S > H2)) {
                p = 0.0;
                return p;
            } else {
                double err = ParameterConstant.getErrorOfPrice();
                do {
                    p = 0.0;
                    Temp = 1.0;
                    i = 1;
                    do {
                        double Alpha = i * Math.PI / Z;
                        double p1 = 2 * Alpha * K / Z;
                        // (-1)^i alternates the sign of the upper-barrier part; at S = H1 or S =
                        // H2 the sine argument p3 is 0 or i*pi, so every term, and the price, is 0
                        // at either barrier.
                        double p2 = (Math.pow((S / H1), y) - Math.pow(-1, i) * Math.pow((S / H2), y)) / (Math.pow(Alpha, 2) + Math.pow(y, 2));
                        double p3 = Alpha * Math.log(S / H1);
                        double p4 = -0.5 * (Math.pow(Alpha, 2) - z) * Math.pow(Vol, 2) * T;
                        // Temp is the newest term without its sine factor, so a term that is zero
                        // only through its sine does not end the series; it stops when Temp falls
                        // to the tolerance.
                        Temp = p1 * p2 * Math.exp(p4);
                        p = p + Temp * Math.sin(p3);
                        i++;
                    } while (Math.abs(Temp) > err | i == 1);
                } while (false);
            }
        } else {
            // Any other type is priced as discounted cash minus the 'o' value of a copy, so this
            // object keeps its own type.
            DoubleBarrierCNParameter out = new DoubleBarrierCNParameter(this);
            out.setDoubleBarrierType('o');
            return K*Math.exp(-r*T)-out.bsm();
        }
        return p;
    }

    @Override
    public double priceT(double[] vec) {

        // The path vec is prefixed with the spot, so the starting price can breach too, and entry
        // j of vec1 sits at time t*j/(N-1).
        double cash=this.cash,S=this.s,H1=this.h1,H2=this.h2;
        char Type=this.doubleBarrier;

        double p=0;
        boolean flag=false;
        double[] vec1=new double[vec.length+1];
        vec1[0] = S;
        System.arraycopy(vec, 0, vec1, 1, vec.length);
        int N = vec1.length,loc=0;
        if (payoffTime=='h') {
            do {
                int i=0;
                //判断敲入还是敲出
                for (i = 0; i < vec1.length; i++) {
                    // The bounds are strict, so a price exactly on H1 or H2 is not a breach; loc
                    // keeps the first breaching index.
                    if ((vec1[i] < H1) | (vec1[i] > H2)) {
                        flag = true;
                        loc=i;
                        break;
                    }
                }
            } while (false);
            if (flag == true) {
                // The cash grows at r from the breach time to t: with 4 path points (N = 5) and a
                // breach at loc = 2 the factor is exp(r*t*2/4), and a breach at the spot gives
                // exp(r*t).
                p = cash*Math.exp(r*t*(N-1-loc)/(N-1));
            } else {
                p = 0;
            }
        }
        else {
            // Without 'h', only types 'i' and 'o' are handled; any other type leaves p at 0.
            switch (Type) {
                case 'i':
                    do {
                        int i=0;
                        //判断敲入还是敲出
                        for (i = 0; i < vec1.length; i++) {
                            if ((vec1[i] < H1) | (vec1[i] > H2)) {
                                flag = true;
                                break;
                            }
                        }
                    } while (false);
                    if (flag == true) {
                        // A breach anywhere along the path, the spot included, pays the full cash
                        // with no discounting.
                        p = cash;
                    } else {
                        p = 0;
                    }
                    break;
                case 'o':
                    do {
                        int i=0;
                        //判断敲入还是敲出
                        for (i = 0; i < vec1.length; i++) {
                            if ((vec1[i] < H1) | (vec1[i] > H2)) {
                                flag = true;
                                break;
                            }
                        }
                    } while (false);
                    if (flag == true) {
                        p = 0;
                    } else {
                        p = cash;
                    }
                    break;
            }
        }
        return p;
    }
}

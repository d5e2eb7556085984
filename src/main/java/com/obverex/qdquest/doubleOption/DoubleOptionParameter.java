/*
 * Holds the inputs of an option on two assets: two single-asset parameter objects, a correlation
 * rho, a strike, a target price, option and calculation type codes and a method name. Time to
 * expiry has no field of its own. It lives on the two legs, so the getter reads the first leg and
 * the setter writes both. Both legs must therefore be set before either is used. N passes its
 * argument to CalculateUtil.phi for subclass formulas, and bsm is the pricing hook that subclasses
 * override.
 */
package com.obverex.qdquest.doubleOption;

import com.obverex.qdquest.option.OptionParameter;
import com.obverex.qdquest.util.CalculateUtil;

public class DoubleOptionParameter {
    OptionParameter option1;
    OptionParameter option2;
    double rho;
    double strike;
    double targetPrice;
    char optType;
    char calType;
    String method;

    /**
     * Reads only option1's time. A time set directly on option2 afterwards is not seen here, and a
     * null option1 throws NullPointerException.
     */
    public double getTimeRemaining() {
        return option1.getTimeRemaining();
    }

    /**
     * Writes the same value to both legs so they share one maturity. Both legs must be non-null.
     */
    public void setTimeRemaining(double timeRemaining) {
        option1.setTimeRemaining(timeRemaining);
        option2.setTimeRemaining(timeRemaining);
    }

    public OptionParameter getOption1() {
        return option1;
    }

    public void setOption1(OptionParameter option1) {
        this.option1 = option1;
    }

    public OptionParameter getOption2() {
        return option2;
    }

    public void setOption2(OptionParameter option2) {
        this.option2 = option2;
    }

    public double getRho() {
        return rho;
    }

    public void setRho(double rho) {
        this.rho = rho;
    }

    public double getStrike() {
        return strike;
    }

    public void setStrike(double strike) {
        this.strike = strike;
    }

    public double getTargetPrice() {
        return targetPrice;
    }

    public void setTargetPrice(double targetPrice) {
        this.targetPrice = targetPrice;
    }

    public char getOptType() {
        return optType;
    }

    public void setOptType(char optType) {
        this.optType = optType;
    }

    public char getCalType() {
        return calType;
    }

    public void setCalType(char calType) {
        this.calType = calType;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Subclass pricing formulas call this for their normal terms. It passes x straight to
     * CalculateUtil.phi.
     */
    public double N(double x) {
        return CalculateUtil.phi(x);
    }

    /**
     * Subclasses that have a pricing formula override this; the base class has none.
     */
    public double bsm() {
        throw new UnsupportedOperationException("no bsm formula for " + getClass().getName());
    }
}

/*
 * Routes a pricing request by option mode: the American mode goes to
 * AmericanOptionService.AmericanOption, the European mode to EuropeanOptionService.EuropeanOption,
 * and any other mode returns 0 without pricing. The overload with k0, t0 and vs forwards those
 * arrays to the matching array overload. A ServiceException from either service passes through
 * unchanged.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.util.CalculateConstants;

public class PricingCalculator {

    /**
     * Created lazily by getInstance and kept for the life of the class; the class holds no other
     * state, so the shared instance only routes calls.
     */
    private static PricingCalculator jniServer = null;

    /**
     * Synchronized so that concurrent first calls cannot both see null and create two instances.
     */
    public static synchronized PricingCalculator getInstance() {
        if (jniServer == null) {
            jniServer = new PricingCalculator();
        }
        return jniServer;
    }

    /**
     * 定价计算器：按期权模式（美式 / 欧式）转交对应的定价服务，
     * 其他模式返回 0
     */
    public double pricingRequest(char underlyingType, char calType, char optType, double s, double k,
            double vol, double t, double r, double q, String modelType, String optionsMode) 
            throws ServiceException {
        double result = 0;
        // Calling equals on the constant means a null optionsMode simply matches neither branch
        // and yields 0.
        if (CalculateConstants.OPTIONS_MODE_AMERICAN.equals(optionsMode)) {
            result = AmericanOptionService.AmericanOption(
                    underlyingType,
                    calType,
                    optType,
                    s, k, vol, t, r, q, modelType);
        }
        else if (CalculateConstants.OPTIONS_MODE_EUROPEAN.equals(optionsMode)) {
            result = EuropeanOptionService.EuropeanOption(
                    underlyingType,
                    calType,
                    optType,
                    s, k, vol, t, r, q, modelType);
        }
        return result;
    }

    public double pricingRequest(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, String modelType, String optionsMode,
            double[] k0, double[] t0, double[][] vs) throws ServiceException {

        double result = 0;
        if (CalculateConstants.OPTIONS_MODE_AMERICAN.equals(optionsMode)) {
            result = AmericanOptionService.AmericanOption(
                    underlyingType,
                    calType,
                    optType,
                    s, k, vol, t, r, q, modelType, k0, t0, vs);
        }
        else if (CalculateConstants.OPTIONS_MODE_EUROPEAN.equals(optionsMode)) {
            result = EuropeanOptionService.EuropeanOption(
                    underlyingType,
                    calType,
                    optType,
                    s, k, vol, t, r, q, modelType, k0, t0, vs);
        }
        return result;
    }
}

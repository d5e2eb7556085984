/*
 * Prices a double-barrier cash-or-nothing option through DoubleBarrierCNParameter in the same
 * sequence as the other option services: build, log, validate, compute, then check the number.
 * Validation combines three checks, on the base inputs, the barrier inputs and a setup without a
 * strike, and all must pass before getResult is called. The second overload differs only in
 * storing strike, time and volatility arrays on the parameter object first. A failed check throws
 * ServiceException code 10 with the parameter's check log; a NaN or infinite price throws code 10
 * with a fixed message.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.DoubleBarrierCNParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DoubleBarrierCNOptionService {

    private static final Log log = LogFactory.getLog(DoubleBarrierCNOptionService.class);

    /**
     * The method has the same name as the parameter class it builds, so callers reach it as
     * DoubleBarrierCNOptionService.DoubleBarrierCNParameter.
     */
    public static double DoubleBarrierCNParameter(char underlyingType, char calType, double s, double vol,
            double t, double r, double q, double h1, double h2, double cash, char doubleBarrier, char payoffTime,
            double targetPrice, String type) throws ServiceException {
        double result = -1.7976931348623157E308D;
        DoubleBarrierCNParameter DoubleBarrierCNParameter;
        DoubleBarrierCNParameter = new DoubleBarrierCNParameter(underlyingType, calType, s, vol, t, r, q, h1, h2,
                cash, doubleBarrier, payoffTime, targetPrice, type);
        // All three parameter groups are logged before validation, so inputs that fail a check
        // still appear in the log.
        log.info(DoubleBarrierCNParameter.printBaseParameter() + " | "
                + DoubleBarrierCNParameter.printDigitalParameter() + " | "
                + DoubleBarrierCNParameter.printDoubleBarrierParameter());

        // The single & evaluates all three checks even when an earlier one fails; changing it to
        // && would stop at the first false and skip the later checks.
        if (DoubleBarrierCNParameter.checkBaseParameter() & DoubleBarrierCNParameter.checkDoubleBarrierParameter()
                & DoubleBarrierCNParameter.checkNOStrikeParameter()) {
            result = DoubleBarrierCNParameter.getResult();
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("DoubleBarrierCNParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + DoubleBarrierCNParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(DoubleBarrierCNParameter.getCheckLog());
            throw new ServiceException(10, DoubleBarrierCNParameter.getCheckLog());
        }
    }

    public static double DoubleBarrierCNParameter(char underlyingType, char calType, double s, double vol,
            double t, double r, double q, double h1, double h2, double cash, char doubleBarrier, char payoffTime,
            double targetPrice, String type, double[] k0, double[] t0, double[][] vs) 
            throws ServiceException {
        double result = -1.7976931348623157E308D;
        DoubleBarrierCNParameter DoubleBarrierCNParameter;
        DoubleBarrierCNParameter = new DoubleBarrierCNParameter(underlyingType, calType, s, vol, t, r, q, h1, h2,
                cash, doubleBarrier, payoffTime, targetPrice, type);
        // The arrays go onto the parameter object before validation and getResult, so they are in
        // place for the calculation.
        DoubleBarrierCNParameter.setkVector(k0);
        DoubleBarrierCNParameter.settVector(t0);
        DoubleBarrierCNParameter.setVs(vs);
        log.info(DoubleBarrierCNParameter.printBaseParameter() + " | "
                + DoubleBarrierCNParameter.printDigitalParameter() + " | "
                + DoubleBarrierCNParameter.printDoubleBarrierParameter());

        if (DoubleBarrierCNParameter.checkBaseParameter() & DoubleBarrierCNParameter.checkDoubleBarrierParameter()
                & DoubleBarrierCNParameter.checkNOStrikeParameter()) {
            result = DoubleBarrierCNParameter.getResult();
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("DoubleBarrierCNParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + DoubleBarrierCNParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(DoubleBarrierCNParameter.getCheckLog());
            throw new ServiceException(10, DoubleBarrierCNParameter.getCheckLog());
        }
    }
    
}

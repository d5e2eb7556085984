/*
 * Prices a cash-or-nothing option by wrapping the inputs in a CashOrNothingParameter, logging
 * them, validating them with checkCPBaseParameter and, only when that passes, returning getResult.
 * Two overloads share this flow; the second also stores strike, time and volatility arrays on the
 * parameter object before any check or calculation runs. Every failure leaves through
 * ServiceException with code 10, carrying either the parameter's check log or a fixed error
 * message when the result is NaN or infinite.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.CashOrNothingParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CashOrNothingOptionService {

    private static final Log log = LogFactory.getLog(CashOrNothingOptionService.class);

    /**
     * Builds a fresh parameter object per call, so nothing is shared between calls except the
     * static logger.
     */
    public static double CashOrNothingOption(char underlyingType, char calType, char optType,
            double s, double k, double vol, double t, double r, double q,
            double cash, double targetPrice, String type) throws ServiceException {

        // Starts at the most negative finite double; each path either replaces it with a finite
        // result or throws.
        double result = -1.7976931348623157E308D;
        CashOrNothingParameter CashOrNothingParameter;
        CashOrNothingParameter = new CashOrNothingParameter(underlyingType, calType, optType,
                s, k, vol, t, r, q, cash, targetPrice, type);
        log.info(CashOrNothingParameter.printBaseParameter() + " | " + CashOrNothingParameter.printDigitalParameter());
        if (CashOrNothingParameter.checkCPBaseParameter()) {
            result = CashOrNothingParameter.getResult();
            // A NaN or infinite result is turned into an exception instead of being returned, so
            // callers only ever receive finite values.
            if (Double.isNaN(result) | Double.isInfinite(result)) {
                result = -1.7976931348623157E308D;
                log.info("CashOrNothingParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + CashOrNothingParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(CashOrNothingParameter.getCheckLog());
            throw new ServiceException(10, CashOrNothingParameter.getCheckLog());
        }
    }

    public static double CashOrNothingOption(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, double cash, double targetPrice, String type,
            double[] k0, double[] t0, double[][] vs) throws ServiceException {

        double result = -1.7976931348623157E308D;
        CashOrNothingParameter CashOrNothingParameter;
        CashOrNothingParameter = new CashOrNothingParameter(underlyingType, calType, optType,
                s, k, vol, t, r, q, cash, targetPrice, type);
        // The three arrays are stored before the log line, the check and getResult, so the
        // calculation runs with them already in place.
        CashOrNothingParameter.setkVector(k0);
        CashOrNothingParameter.settVector(t0);
        CashOrNothingParameter.setVs(vs);
        log.info(CashOrNothingParameter.printBaseParameter() + " | " + CashOrNothingParameter.printDigitalParameter());
        if (CashOrNothingParameter.checkCPBaseParameter()) {
            result = CashOrNothingParameter.getResult();
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("CashOrNothingParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + CashOrNothingParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(CashOrNothingParameter.getCheckLog());
            throw new ServiceException(10, CashOrNothingParameter.getCheckLog());
        }
    }
}

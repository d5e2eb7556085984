/*
 * Prices a double-barrier option with a strike by filling a DoubleBarrierParameter, logging its
 * base and barrier settings, and computing a price only after both the base check and the barrier
 * check pass. The overload with k0, t0 and vs stores those arrays on the parameter object before
 * logging and validation; otherwise the two methods run the same steps. Validation failures throw
 * ServiceException code 10 with the check log, and a NaN or infinite price throws the same code
 * with a fixed message, so any returned value is finite.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.DoubleBarrierParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DoubleBarrierOptionService {

    private static final Log log = LogFactory.getLog(DoubleBarrierOptionService.class);

    /**
     * Unlike the cash-or-nothing services, this takes an option type and a strike plus cur1 and
     * cur2, which go straight into the parameter constructor; no cash amount is passed.
     */
    public static double DoubleBarrierOption(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, double h1, double h2,
            double cur1, double cur2, char doubleBarrier, double targetPrice, String type) 
            throws ServiceException {
        double result = -1.7976931348623157E308D;
        DoubleBarrierParameter DoubleBarrierParameter;
        DoubleBarrierParameter = new DoubleBarrierParameter(underlyingType, calType, optType,
                s, k, vol, t, r, q, h1, h2, cur1, cur2, doubleBarrier, targetPrice, type);
        log.info(DoubleBarrierParameter.printBaseParameter() + " | "
                + DoubleBarrierParameter.printDoubleBarrierParameter());
        // The non-short-circuit & runs checkDoubleBarrierParameter even when checkCPBaseParameter
        // has already failed.
        if (DoubleBarrierParameter.checkCPBaseParameter() & DoubleBarrierParameter.checkDoubleBarrierParameter()) {
            result = DoubleBarrierParameter.getResult();
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("DoubleBarrierParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + DoubleBarrierParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(DoubleBarrierParameter.getCheckLog());
            throw new ServiceException(10, DoubleBarrierParameter.getCheckLog());
        }
    }

    public static double DoubleBarrierOption(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, double h1, double h2, double cur1,
            double cur2, char doubleBarrier, double targetPrice, String type, double[] k0, double[] t0,
            double[][] vs) throws ServiceException {
        double result = -1.7976931348623157E308D;
        DoubleBarrierParameter DoubleBarrierParameter;
        DoubleBarrierParameter = new DoubleBarrierParameter(underlyingType, calType, optType,
                s, k, vol, t, r, q, h1, h2, cur1, cur2, doubleBarrier, targetPrice, type);
        // The three setters run before the check and getResult, so the price is computed with
        // these arrays already stored.
        DoubleBarrierParameter.setkVector(k0);
        DoubleBarrierParameter.settVector(t0);
        DoubleBarrierParameter.setVs(vs);
        log.info(DoubleBarrierParameter.printBaseParameter() + " | "
                + DoubleBarrierParameter.printDoubleBarrierParameter());
        if (DoubleBarrierParameter.checkCPBaseParameter() & DoubleBarrierParameter.checkDoubleBarrierParameter()) {
            result = DoubleBarrierParameter.getResult();
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("DoubleBarrierParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + DoubleBarrierParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(DoubleBarrierParameter.getCheckLog());
            throw new ServiceException(10, DoubleBarrierParameter.getCheckLog());
        }
    }
}

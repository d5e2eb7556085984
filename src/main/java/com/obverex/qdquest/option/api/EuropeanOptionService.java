/*
 * Serves European option requests through EuropeanParameter in two styles. EuropeanOption builds
 * the parameter, validates it with checkCPBaseParameter and returns getResult; for calType 'i' it
 * first asks checkOptionPrice and returns 0 when that reports -1. Heston builds the same parameter
 * object with the model string fixed to "bsm", adds a Heston object holding beta, longVol, volVol,
 * rho and lambda, and prices through the static Heston.heston using both. Each style has an
 * overload that first stores k0, t0 and vs on the parameter object. Every failed check and every
 * NaN or infinite result ends in ServiceException code 10.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.EuropeanParameter;
import com.obverex.qdquest.util.Heston;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EuropeanOptionService {

    private static final Log log = LogFactory.getLog(EuropeanOptionService.class);

    public static double EuropeanOption(char underlyingType, char calType, char optType,
            double s, double k, double vol, double t, double r, double q, String type) 
            throws ServiceException {

        // Holds the most negative finite double until a computed price replaces it; this starting
        // value itself is never returned.
        double result = -1.7976931348623157E308D;
        EuropeanParameter EuropeanParameter;
        EuropeanParameter = new EuropeanParameter(
                underlyingType,
                calType,
                optType,
                s, k, vol, t, r, q, type);
        log.info(EuropeanParameter.printBaseParameter());
        if (EuropeanParameter.checkCPBaseParameter()) {
            // For calType 'i' only, checkOptionPrice runs after the base check and before
            // getResult; a result of -1 ends the call with 0 and no calculation, while any other
            // value falls through to getResult.
            if (calType == 'i') {
                int checkOption = EuropeanParameter.checkOptionPrice();
                if (checkOption == -1) {
                    log.info("EuropeanParameter: 期权价格过低!");
                    return 0;
                }
            }
            result = EuropeanParameter.getResult();
            // NaN or infinite output becomes an exception, so the 0 from the branch above is the
            // only value returned without going through getResult.
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("EuropeanParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + EuropeanParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(EuropeanParameter.getCheckLog());
            throw new ServiceException(10, EuropeanParameter.getCheckLog());
        }
    }

    public static double EuropeanOption(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, String type, double[] k0, double[] t0, double[][] vs)
            throws ServiceException {

        double result = -1.7976931348623157E308D;
        EuropeanParameter EuropeanParameter;
        EuropeanParameter = new EuropeanParameter(
                underlyingType,
                calType,
                optType,
                s, k, vol, t, r, q, type);
        // The arrays are stored on the parameter before the log, the base check and
        // checkOptionPrice, so all of those run with them in place.
        EuropeanParameter.setkVector(k0);
        EuropeanParameter.settVector(t0);
        EuropeanParameter.setVs(vs);
        log.info(EuropeanParameter.printBaseParameter());
        if (EuropeanParameter.checkCPBaseParameter()) {
            if (calType == 'i') {
                int checkOption = EuropeanParameter.checkOptionPrice();
                if (checkOption == -1) {
                    log.info("EuropeanParameter: 期权价格过低!");
                    return 0;
                }
            }
            result = EuropeanParameter.getResult();
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("EuropeanParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + EuropeanParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(EuropeanParameter.getCheckLog());
            throw new ServiceException(10, EuropeanParameter.getCheckLog());
        }
    }

    /**
     * Unlike EuropeanOption, this path has no calType 'i' shortcut: once checkCPBaseParameter
     * passes, the price always comes from Heston.heston.
     */
    public static double Heston(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, String type, double beta,
            double longVol, double volVol, double rho, double lambda) throws ServiceException {

        double result = -1.7976931348623157E308D;
        EuropeanParameter EuropeanParameter;
        EuropeanParameter = new EuropeanParameter(
                underlyingType,
                calType,
                optType,
                s, k, vol, t, r, q, "bsm");
        // The Heston object is built before validation so its values appear in the same log line
        // as the base inputs, even when the base check then fails.
        Heston heston = new Heston(beta, longVol, volVol, rho, lambda, "heston");
        log.info(EuropeanParameter.printBaseParameter() + " | "
                + heston.printHestonParameter());

        if (EuropeanParameter.checkCPBaseParameter()) {
            // Heston.heston receives both objects and computes the result from them;
            // checkCPBaseParameter is the only validation applied here, and the five Heston values
            // are not checked in this method.
            result = Heston.heston(EuropeanParameter, heston);
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("EuropeanParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + EuropeanParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(EuropeanParameter.getCheckLog());
            throw new ServiceException(10, EuropeanParameter.getCheckLog());
        }
    }

    public static double Heston(char underlyingType, char calType, char optType, double s,
            double k, double vol, double t, double r, double q, String type, double[] k0, 
            double[] t0, double[][] vs, double beta, double longVol, double volVol, double rho,
            double lambda) throws ServiceException {

        double result = -1.7976931348623157E308D;
        EuropeanParameter EuropeanParameter;
        EuropeanParameter = new EuropeanParameter(
                underlyingType,
                calType,
                optType,
                s, k, vol, t, r, q, "bsm");
        // Same ordering as the other overloads: the arrays are set on the parameter object before
        // the Heston object is created and before pricing.
        EuropeanParameter.setkVector(k0);
        EuropeanParameter.settVector(t0);
        EuropeanParameter.setVs(vs);
        Heston heston = new Heston(beta, longVol, volVol, rho, lambda, "heston");
        log.info(EuropeanParameter.printBaseParameter() + " | "
                + heston.printHestonParameter());

        if (EuropeanParameter.checkCPBaseParameter()) {
            result = Heston.heston(EuropeanParameter, heston);
            if ((Double.isNaN(result)) | (Double.isInfinite(result))) {
                result = -1.7976931348623157E308D;
                log.info("EuropeanParameter: 计算结果有误!");
                throw new ServiceException(10, "计算结果有误!");
            }
            log.info("计算结果: " + EuropeanParameter.getCalType() + " = " + result);
            return result;
        } else {
            log.info(EuropeanParameter.getCheckLog());
            throw new ServiceException(10, EuropeanParameter.getCheckLog());
        }
    }

}

/*
 * Two static overloads compute through BarrierANParameter, which has no optType and no strike K
 * but does take a payoffTime character. Validation therefore uses checkBaseParameter and
 * checkNOStrikeParameter in place of checkCPBaseParameter, together with checkBarrierParameter.
 * Each overload logs three parameter prints joined by " | ", validates, and returns getResult. A
 * NaN or infinite result, or any failed check, becomes ServiceException code 10. The second
 * overload first sets the K vector, T vector and 2D matrix.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.BarrierANParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BarrierANOptionService {
	
	private static final Log log = LogFactory.getLog(BarrierANOptionService.class);

	public static double BarrierANOption(char underlyingType, char calType, double S, double vol,
			double T, double r, double q, double H, String barrierDirection, char payoffTime, double Rb, String type) throws ServiceException {
		// Placeholder of negative Double.MAX_VALUE; each return path overwrites it first.
		double result = -1.7976931348623157E308;
		
		BarrierANParameter anParameter = new BarrierANParameter(underlyingType,
				 calType, S, vol,  T,  r,  q,  H,  barrierDirection, payoffTime,  Rb,  type);
		log.info(anParameter.printBaseParameter()+" | "+anParameter.printDigitalBarrierParameter()+" | "+anParameter.printBarrierParameter());
		
		// With &, all three checks always run, and getResult is reached only if every one returns
		// true.
		if (anParameter.checkBaseParameter() & anParameter.checkNOStrikeParameter() 
				& anParameter.checkBarrierParameter()){
			result =  anParameter.getResult();

			// NaN or infinity is logged and thrown with a fixed message instead of the check log.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierANParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+anParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(anParameter.getCheckLog());
			
			// The message is the check log, the same text logged at the line above.
			throw new ServiceException(10, anParameter.getCheckLog());
		}
	}

	public static double BarrierANOption(char underlyingType, char calType, double S, double vol,
			double T, double r, double q, double H, String barrierDirection, char payoffTime, double Rb,
			String type,double[] K_k, double[] T_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;
		
		BarrierANParameter anParameter = new BarrierANParameter(underlyingType,
				 calType, S, vol,  T,  r,  q,  H,  barrierDirection, payoffTime,  Rb,  type);
		// The vectors and matrix are installed before logging and validation.
		anParameter.setkVector(K_k);
		anParameter.settVector(T_k);
		anParameter.setVs(q_v_2D);
		log.info(anParameter.printBaseParameter()+" | "+anParameter.printDigitalBarrierParameter()+" | "+anParameter.printBarrierParameter());
		
		if (anParameter.checkBaseParameter() & anParameter.checkNOStrikeParameter() 
				& anParameter.checkBarrierParameter()){
			result =  anParameter.getResult();
			
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierANParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+anParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(anParameter.getCheckLog());
			
			throw new ServiceException(10, anParameter.getCheckLog());
		}
	}

}

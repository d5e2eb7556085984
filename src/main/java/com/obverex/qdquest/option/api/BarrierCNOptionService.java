/*
 * Two static overloads compute through BarrierCNParameter, which takes a cash amount and a
 * payoffTime character but no optType or strike. Validation therefore uses checkBaseParameter,
 * checkBarrierParameter and checkNOStrikeParameter. Each overload logs three parameter prints
 * joined by " | ", validates, and returns getResult. A NaN or infinite result, or any failed
 * check, raises ServiceException code 10. The second overload first sets the K vector, T vector
 * and 2D matrix.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.BarrierCNParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BarrierCNOptionService {
	
	private static final Log log = LogFactory.getLog(BarrierCNOptionService.class);

	public static double BarrierCNOption(char underlyingType, char calType, double S, double vol,
			double T, double r, double q, double H, String barrierDirection, double cash, char payoffTime, double Rb, String type) throws ServiceException {
		// Negative Double.MAX_VALUE placeholder, overwritten before any return.
		double result = -1.7976931348623157E308;
		
		BarrierCNParameter cNParameter = new BarrierCNParameter(underlyingType,
				 calType, S,  vol,  T,  r,  q,  H,  barrierDirection, cash,  payoffTime, Rb,  type);
		log.info(cNParameter.printBaseParameter()+" | "+cNParameter.printDigitalBarrierParameter()+" | "+cNParameter.printBarrierParameter());
		
		// All three checks run because & does not short-circuit; getResult is reached only if each
		// returns true.
		if (cNParameter.checkBaseParameter() & cNParameter.checkBarrierParameter() 
				& cNParameter.checkNOStrikeParameter()){
			result =  cNParameter.getResult();

			// NaN or infinity is logged and thrown as code 10 with a fixed message.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierCNParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+cNParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(cNParameter.getCheckLog());
			
			// The exception carries the check log text, which has just been logged.
			throw new ServiceException(10, cNParameter.getCheckLog());
		}
	}

	public static double BarrierCNOption(char underlyingType, char calType, double S, double vol,
			double T, double r, double q, double H, String barrierDirection, double cash, char payoffTime, double Rb, String type,double[] K_k, double[] T_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;
		
		BarrierCNParameter cNParameter = new BarrierCNParameter(underlyingType,
				 calType, S,  vol,  T,  r,  q,  H,  barrierDirection, cash,  payoffTime, Rb,  type);
		// The vectors and matrix are installed before logging and validation.
		cNParameter.setkVector(K_k);
		cNParameter.settVector(T_k);
		cNParameter.setVs(q_v_2D);
		log.info(cNParameter.printBaseParameter()+" | "+cNParameter.printDigitalBarrierParameter()+" | "+cNParameter.printBarrierParameter());
		
		if (cNParameter.checkBaseParameter() & cNParameter.checkBarrierParameter() 
				& cNParameter.checkNOStrikeParameter()){
			result =  cNParameter.getResult();
			
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierCNParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+cNParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(cNParameter.getCheckLog());

			throw new ServiceException(10, cNParameter.getCheckLog());
		}
	}

}

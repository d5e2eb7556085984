/*
 * Two static overloads compute through BarrierCNCPParameter, which takes a strike, optType, a
 * barrier H with direction, a cash amount and Rb. Each logs the base, digital-barrier and barrier
 * prints joined by " | ", requires both checkCPBaseParameter and checkBarrierParameter, and then
 * returns getResult. A NaN or infinite result, or failed validation, becomes ServiceException code
 * 10, with a fixed message or the check log respectively. The second overload sets the K vector, T
 * vector and 2D matrix before logging.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.BarrierCNCPParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BarrierCNCPOptionService {
	
	private static final Log log = LogFactory.getLog(BarrierCNCPOptionService.class);

	public static double BarrierCNCPOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double H, String barrierDirection, double cash, double Rb, String type) throws ServiceException {
		// Starts at negative Double.MAX_VALUE and is replaced by getResult before any return.
		double result = -1.7976931348623157E308;
		
		BarrierCNCPParameter cNCPParameter = new BarrierCNCPParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  H,  barrierDirection, cash,  Rb,  type);
		log.info(cNCPParameter.printBaseParameter()+" | "+cNCPParameter.printDigitalBarrierParameter()+" | "+cNCPParameter.printBarrierParameter());
		
		// The non-short-circuit & runs both checks whatever the first returns; both must be true
		// to continue.
		if (cNCPParameter.checkCPBaseParameter() & cNCPParameter.checkBarrierParameter()){
			result =  cNCPParameter.getResult();
			// NaN or infinity from getResult is never returned.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierCNCPParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+cNCPParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(cNCPParameter.getCheckLog());
			
			// Throws with getCheckLog as the message after logging the same text.
			throw new ServiceException(10, cNCPParameter.getCheckLog());
		}
	}

	public static double BarrierCNCPOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double H, String barrierDirection, double cash, double Rb, String type,double[] K_k, double[] T_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;
		
		BarrierCNCPParameter cNCPParameter = new BarrierCNCPParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  H,  barrierDirection, cash,  Rb,  type);
		// Setters precede the prints and checks, so those calls see the vectors and matrix.
		cNCPParameter.setkVector(K_k);
		cNCPParameter.settVector(T_k);
		cNCPParameter.setVs(q_v_2D);
		log.info(cNCPParameter.printBaseParameter()+" | "+cNCPParameter.printDigitalBarrierParameter()+" | "+cNCPParameter.printBarrierParameter());
		
		if (cNCPParameter.checkCPBaseParameter() & cNCPParameter.checkBarrierParameter()){
			result =  cNCPParameter.getResult();
			
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierCNCPParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+cNCPParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(cNCPParameter.getCheckLog());
			
			throw new ServiceException(10, cNCPParameter.getCheckLog());
		}
	}

}

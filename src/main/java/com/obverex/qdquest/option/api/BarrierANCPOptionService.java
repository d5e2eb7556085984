/*
 * Two static overloads compute through BarrierANCPParameter, which takes a barrier level H, a
 * barrierDirection string and Rb alongside the usual option inputs. Each logs the base,
 * digital-barrier and barrier parameter prints joined by " | ", then requires both
 * checkCPBaseParameter and checkBarrierParameter before calling getResult. Neither failure path
 * here logs anything; the ServiceException with code 10 carries the only message. The second
 * overload sets the K vector, T vector and 2D matrix before logging.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.BarrierANCPParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BarrierANCPOptionService {
	
	private static final Log log = LogFactory.getLog(BarrierANCPOptionService.class);

	public static double BarrierANCPOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double H, String barrierDirection, double Rb, String type) throws ServiceException {
		double result = -1.7976931348623157E308;
		
		BarrierANCPParameter anCPParameter = new BarrierANCPParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  H,  barrierDirection,  Rb,  type);
		log.info(anCPParameter.printBaseParameter()+" | "+anCPParameter.printDigitalBarrierParameter()+" | "+anCPParameter.printBarrierParameter());
		
		// The non-short-circuit & makes checkBarrierParameter run even when the base check has
		// already failed. The calculation proceeds only when both return true.
		if (anCPParameter.checkCPBaseParameter() & anCPParameter.checkBarrierParameter()){
			result =  anCPParameter.getResult();
			
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				// The fixed message is thrown with no log line, unlike the other services.
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+anCPParameter.getCalType()+" = "+result);
			return result;
		}else{
			// The message is whatever getCheckLog holds after both checks have run.
			throw new ServiceException(10, anCPParameter.getCheckLog());
		}
	}

	public static double BarrierANCPOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double H, String barrierDirection, double Rb,
			String type, double[] K_k, double[] T_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;
		
		BarrierANCPParameter anCPParameter = new BarrierANCPParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  H,  barrierDirection,  Rb,  type);
		// Setters come before the prints and checks, so those calls see the vectors and matrix.
		anCPParameter.setkVector(K_k);
		anCPParameter.settVector(T_k);
		anCPParameter.setVs(q_v_2D);
		log.info(anCPParameter.printBaseParameter()+" | "+anCPParameter.printDigitalBarrierParameter()+" | "+anCPParameter.printBarrierParameter());
		
		if (anCPParameter.checkCPBaseParameter() & anCPParameter.checkBarrierParameter()){
			result =  anCPParameter.getResult();

			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+anCPParameter.getCalType()+" = "+result);
			return result;
		}else{
			throw new ServiceException(10, anCPParameter.getCheckLog());
		}
	}

}

/*
 * Two static overloads compute through BarrierParameter, which takes a strike, optType, barrier H,
 * barrierDirection, Rb and a targetPrice. Unlike the digital-barrier services, only the base and
 * barrier prints are logged. Each overload requires both checkCPBaseParameter and
 * checkBarrierParameter before calling getResult. A NaN or infinite result, or failed validation,
 * becomes ServiceException code 10. The second overload sets the K vector, T vector and 2D matrix,
 * received here as k_k and t_k, before logging.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.BarrierParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BarrierOptionService {

	private static final Log log = LogFactory.getLog(BarrierOptionService.class);

	public static double BarrierOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double H, String barrierDirection, double Rb, double targetPrice, String type) throws ServiceException {
		// Starts at negative Double.MAX_VALUE; getResult replaces it before any return.
		double result = -1.7976931348623157E308;
		
		BarrierParameter barrierParameter = new BarrierParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  H,  barrierDirection,  Rb,  targetPrice,  type);
		log.info(barrierParameter.printBaseParameter()+" | "+barrierParameter.printBarrierParameter());
		
		// & evaluates both checks, so checkBarrierParameter runs even after a base-check failure;
		// both must pass.
		if (barrierParameter.checkCPBaseParameter() & barrierParameter.checkBarrierParameter()){
			result =  barrierParameter.getResult();
			
			// NaN or infinity is logged and thrown with a fixed message rather than being
			// returned.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+barrierParameter.getCalType()+" = "+result);
			
			return result;
		}else{
			log.info(barrierParameter.getCheckLog());
			
			// The message is the check log, matching the text logged above.
			throw new ServiceException(10, barrierParameter.getCheckLog());
		}
	}

	public static double BarrierOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double H, String barrierDirection, double Rb, double targetPrice, String type,
			double[] k_k, double[] t_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;

		BarrierParameter barrierParameter = new BarrierParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  H,  barrierDirection,  Rb,  targetPrice,  type);
		// Setters run before printing and validation, so those calls see the vectors and matrix.
		barrierParameter.setkVector(k_k);
		barrierParameter.settVector(t_k);
		barrierParameter.setVs(q_v_2D);
		log.info(barrierParameter.printBaseParameter()+" | "+barrierParameter.printBarrierParameter());
		
		if (barrierParameter.checkCPBaseParameter() & barrierParameter.checkBarrierParameter()){
			result =  barrierParameter.getResult();
			
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("BarrierParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+barrierParameter.getCalType()+" = "+result);
			
			return result;
		}else{
			log.info(barrierParameter.getCheckLog());
			
			throw new ServiceException(10, barrierParameter.getCheckLog());
		}
	}

}

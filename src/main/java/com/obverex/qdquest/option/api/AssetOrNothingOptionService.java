/*
 * Two static overloads wrap AssetOrNothingParameter, which takes a sensitivity input in addition
 * to the usual option inputs. Each builds the parameter, logs its base parameters, validates with
 * checkCPBaseParameter and returns getResult. There is no calType branch here, so any input that
 * passes validation reaches the calculation. A NaN or infinite result, or failed validation,
 * raises ServiceException code 10. The second overload first sets the K vector, T vector and 2D
 * matrix.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.AssetOrNothingParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetOrNothingOptionService {
	
	private static final Log log = LogFactory.getLog(AssetOrNothingOptionService.class);

	public static double AssetOrNothingOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double sensitivity, String type) throws ServiceException {
		// Negative Double.MAX_VALUE placeholder; it is overwritten by getResult before any return.
		double result = -1.7976931348623157E308;
		
		AssetOrNothingParameter aONParameter = new AssetOrNothingParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  sensitivity,  type);
		log.info(aONParameter.printBaseParameter());
		
		if (aONParameter.checkCPBaseParameter()){
			
			result =  aONParameter.getResult();
			
			// NaN or either infinity counts as a failed calculation and is thrown with a fixed
			// message rather than the check log.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("AssetOrNothingParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+aONParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(aONParameter.getCheckLog());
			
			throw new ServiceException(10, aONParameter.getCheckLog());
		}
	}

	public static double AssetOrNothingOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, double sensitivity, String type, double[] K_k, double[] T_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;

		// Named asianParameter but holds an AssetOrNothingParameter. The setters below run before
		// logging and validation.
		AssetOrNothingParameter asianParameter = new AssetOrNothingParameter(underlyingType,
				calType,optType, S,K,vol, T,  r,  q,sensitivity, type);
		asianParameter.setkVector(K_k);
		asianParameter.settVector(T_k);
		asianParameter.setVs(q_v_2D);
		log.info(asianParameter.printBaseParameter());
		
		if (asianParameter.checkCPBaseParameter()){
			result = asianParameter.getResult();
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("AssetOrNothingParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+asianParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(asianParameter.getCheckLog());
			
			// The message comes from getCheckLog and repeats the text logged just above.
			throw new ServiceException(10, asianParameter.getCheckLog());
		}
	}

}

/*
 * Two static overloads price an American option through one shared flow. Each builds an
 * AmericanParameter from the inputs, logs its base parameters, checks them with
 * checkCPBaseParameter and then reads getResult. When calType is 'i', checkOptionPrice runs first,
 * and a -1 from it ends the call with 0.0 and no calculation. A NaN or infinite result, or failed
 * validation, becomes a ServiceException with code 10. The second overload also sets the K vector,
 * T vector and 2D matrix on the parameter object before it logs and validates.
 */
package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.AmericanParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AmericanOptionService {
	
	private static final Log log = LogFactory.getLog(AmericanOptionService.class);
	/**
	 * 美式期权的实现 没有示例矩阵
	 * 
	 * @param underlyingType 标的物类型
	 * @param calType
	 * @param optType
	 * @param S
	 * @param K 
	 * @param vol 
	 * @param T 
	 * @param r  
	 * @param q 
	 * @param type
	 * @return
	 * @throws ServiceException 
	 */
	public static double AmericanOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, String type) throws ServiceException {
		// Starts at the negative of Double.MAX_VALUE. Every return below either assigns the value
		// from getResult or returns the literal 0.0, so this starting value never reaches a
		// caller.
		double result = -1.7976931348623157E308;
		
		AmericanParameter americanParameter = new AmericanParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  type);
		log.info(americanParameter.printBaseParameter());
		
		if (americanParameter.checkCPBaseParameter()){
			// Only calType 'i' goes through the price check; any other calType goes straight to
			// getResult.
			if (calType =='i'){
				int checkOption = americanParameter.checkOptionPrice();
				// A -1 is logged as an option price that is too low and answered with 0.0 without
				// calling getResult; any other value falls through to the calculation.
				if (checkOption ==-1){
					log.info("AmericanParameter: 期权价格过低!");
					return 0.0d; 
				}
			}
			
			result =  americanParameter.getResult();
			// The single | evaluates both tests. NaN or either infinity is reported with a fixed
			// message, not the check log.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("AmericanParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+americanParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(americanParameter.getCheckLog());
			
			// The exception message is the same getCheckLog text just logged. Code 10 is shared
			// with the bad-result case, so callers can tell the two apart only by message.
			throw new ServiceException(10, americanParameter.getCheckLog());
		}
	}

	/**
	 * 美式期权的实现 示例矩阵下的实现
	 * 
	 * @param underlyingType
	 * @param calType
	 * @param optType
	 * @param S
	 * @param K
	 * @param vol
	 * @param T
	 * @param r
	 * @param q
	 * @param type
	 * @param K_k
	 * @param T_k
	 * @param q_v_2D
	 * @return
	 */
	public static double AmericanOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, String type, double[] K_k, double[] T_k, double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;

		AmericanParameter americanParameter = new AmericanParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  type);
		// The three setters run before printBaseParameter and the checks, so every later call on
		// this object sees the vectors and the matrix.
		americanParameter.setkVector(K_k);
		americanParameter.settVector(T_k);
		americanParameter.setVs(q_v_2D);
		log.info(americanParameter.printBaseParameter());
		
		if (americanParameter.checkCPBaseParameter()){
			if (calType =='i'){
				int checkOption = americanParameter.checkOptionPrice();
				if (checkOption ==-1){
					log.info("AmericanParameter: 期权价格过低!");
					return 0.0d; 
				}
			}
			
			result =  americanParameter.getResult();
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("AmericanParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+americanParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(americanParameter.getCheckLog());

			throw new ServiceException(10, americanParameter.getCheckLog());
		}
	}

}

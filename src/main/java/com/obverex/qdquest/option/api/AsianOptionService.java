package com.obverex.qdquest.option.api;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.option.AsianParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static entry points for Asian option pricing. Validation covers both the Asian-specific inputs
 * and the base call/put inputs, and failures throw ServiceException with code 10.
 */
public class AsianOptionService {
	
	private static final Log log = LogFactory.getLog(AsianOptionService.class);
	/**
	 * 
	 * @param underlyingType
	 * @param calType
	 * @param optType
	 * @param S 标的物的当前价格
	 * @param K 行权价格
	 * @param vol 年化波动率
	 * @param T 到期时间 单位为年
	 * @param r 连续复利利率（年化）
	 * @param q 红利率（连续复利）
	 * @param m 剩余的平均次数
	 * @param n
	 * @param H 
	 * @param type
	 * @return
	 * @throws ServiceException 
	 */
	public static double AsianOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, int m, double n, double H, String type) throws ServiceException {
		// Starts at -Double.MAX_VALUE. Every path below returns or throws, so the caller never
		// sees it.
		double result = -1.7976931348623157E308;
		
		AsianParameter asianParameter = new AsianParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  m,  n,  H,  type);
		log.info(asianParameter.printBaseParameter()+" | "+asianParameter.printAsianParameter());
		
		// & does not short-circuit, so checkCPBaseParameter runs even when checkAsianParameter
		// fails. Switching to && would skip the second check whenever the first one fails.
		if (asianParameter.checkAsianParameter() & asianParameter.checkCPBaseParameter()){
			if (calType =='i'){
				// For calType 'i', a checkOptionPrice result of -1 returns 0.0 without calling
				// getResult.
				int checkOption = asianParameter.checkOptionPrice();
				if (checkOption ==-1){
					log.info("AsianParameter: 期权价格过低!");
					return 0.0d; 
				}
			}
			
			result =  asianParameter.getResult();
			
			// NaN or infinite results are turned into an exception, never returned.
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("AsianParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+asianParameter.getCalType()+" = "+result);
			return result;
		}else{
			log.info(asianParameter.getCheckLog());
			
			throw new ServiceException(10, asianParameter.getCheckLog());
		}
	}

	/**
	 * 示例矩阵下的实现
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
	 * @param m
	 * @param n
	 * @param H
	 * @param type
	 * @param K_k
	 * @param T_k
	 * @param q_v_2D
	 * @return
	 * @throws ServiceException
	 */
	public static double AsianOption(char underlyingType, char calType, char optType, double S, double K, double vol,
			double T, double r, double q, int m, double n, double H, String type, double[] K_k, double[] T_k,
			double[][] q_v_2D) throws ServiceException {
		double result = -1.7976931348623157E308;

		AsianParameter asianParameter = new AsianParameter(underlyingType,
				 calType, optType,  S,  K,  vol,  T,  r,  q,  m,  n,  H,  type);
		// The matrix inputs must be set before the checks and getResult so both use them.
		asianParameter.setkVector(K_k);
		asianParameter.settVector(T_k);
		asianParameter.setVs(q_v_2D);
		log.info(asianParameter.printBaseParameter()+" | "+asianParameter.printAsianParameter());
		
		// Both checks always run here, as in the overload above.
		if (asianParameter.checkAsianParameter() & asianParameter.checkCPBaseParameter()){
			if (calType =='i'){
				int checkOption = asianParameter.checkOptionPrice();
				if (checkOption ==-1){
					log.info("AsianParameter: 期权价格过低!");
					return 0.0d; 
				}
			}
			
			result =  asianParameter.getResult();
			
			if (Double.isNaN(result) | Double.isInfinite(result)) {
				result = -1.7976931348623157E308;
				log.info("AsianParameter: 计算结果有误!");
				throw new ServiceException(10, "计算结果有误!");
			} 
			log.info("计算结果: "+asianParameter.getCalType()+" = "+result);
			
			return result;
		}else{
			log.info(asianParameter.getCheckLog());
			
			throw new ServiceException(10, asianParameter.getCheckLog());
		}
	}

}

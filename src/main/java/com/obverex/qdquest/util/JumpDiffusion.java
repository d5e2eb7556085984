/*
 * Prices an option under a jump-diffusion model as a Poisson-weighted sum of prices from the
 * option's own bsm method. The static jumpDiffusion method reaches the option through reflection
 * on its direct superclass. For each term it rewrites the object's rate, volatility and underlying
 * type, and at the end it puts the saved values back. Instances only carry the three jump
 * parameters that the method reads.
 */
package com.obverex.qdquest.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JumpDiffusion {
	
	/**
	 * lambda:  跳跃频率
	 * jump:    单次跳跃幅度,正态分布的期望
	 * jumpVol: 跳跃幅度的标准差
	 */
	double lambda;
	double jump;
	double jumpVol;
	public double getLambda() {
		return lambda;
	}
	public void setLambda(double lambda) {
		this.lambda = lambda;
	}
	public double getJump() {
		return jump;
	}
	public void setJump(double jump) {
		this.jump = jump;
	}
	public double getJumpVol() {
		return jumpVol;
	}
	public void setJumpVol(double jumpVol) {
		this.jumpVol = jumpVol;
	}
	JumpDiffusion(){
		
	}
	public JumpDiffusion(double lambda, double jump, double jumpVol) {
		this.lambda = lambda;
		this.jump = jump;
		this.jumpVol = jumpVol;
	}
	
	/**
	 * Copies the values through the other instance's getters, so a null argument throws
	 * NullPointerException.
	 */
	public JumpDiffusion(JumpDiffusion other) {
		this.lambda = other.getLambda();
		this.jump = other.getJump();
		this.jumpVol = other.getJumpVol();
	}
	
	/**
	 * The option must be an instance of a subclass whose direct parent declares bsm and the other
	 * methods, because getDeclaredMethod searches only that one class. Reflection failures are
	 * printed, and the sum accumulated so far is returned.
	 */
	public static double jumpDiffusion(Object option_1, JumpDiffusion param) {
		Class<?> aclass=option_1.getClass();
		Class<?> cs = aclass.getSuperclass();    //获取父类 
		double sum=0;//累加器
		
		try {
			Method getPrice = cs.getDeclaredMethod("bsm");//get the price for t=t (t is Option TimeRemaining)
			Method setVol = cs.getDeclaredMethod("setVol", double.class);
			Method setUnderlyingType = cs.getDeclaredMethod("setUnderlyingType", char.class);
			Method getUnderlyingType = cs.getDeclaredMethod("getUnderlyingType");
			Method getVol = cs.getDeclaredMethod("getVol");//get vol
			Method getT = cs.getDeclaredMethod("getTimeRemaining");//get T Remaining
			Method getR = cs.getDeclaredMethod("getRiskFreeRate");//get R
			Method setR = cs.getDeclaredMethod("setRiskFreeRate", double.class);
			try {
				double jump = param.getJump();
				double jumpVol = param.getJumpVol();
				double lambda = param.getLambda();
				// Jump-adjusted intensity used for the Poisson weights; lambda=1 and jump=0.1 give
				// 1.1, so with t=1 the i=0 weight is exp(-1.1)≈0.333.
				double lambda_1 = lambda*(1+jump);
				double price = (double)getPrice.invoke(option_1);
				double vol = (double)getVol.invoke(option_1);
				double t = (double)getT.invoke(option_1);
				double r = (double)getR.invoke(option_1);
				int iter = ParameterConstant.getJumpDiffIter();
				double error = ParameterConstant.errorOfPrice;
				// Per-jump log shift added to the rate for each jump; jump=0.1 gives
				// ln(1.1)≈0.0953, and jump ≤ -1 makes it NaN or negative infinity.
				double gamma = Math.log(1+jump);
				char underlyingType = (char)getUnderlyingType.invoke(option_1);
				setUnderlyingType.invoke(option_1, 's');
				for(int i=0;i<iter;i++) {
					double pois = Math.exp(-lambda_1 * t) * Math.pow(lambda_1 * t, i) / CalculateUtil.factorial(i);
					// Given i jumps, the variance grows by i·jumpVol²/t; vol=0.2, jumpVol=0.3, i=2
					// and t=1 give sqrt(0.22)≈0.469. When t is 0, this line and the next divide by
					// zero.
					double vol_1 = Math.sqrt(vol * vol + jumpVol * jumpVol * i / t);
					double r_1 = r - lambda * jump + i * gamma / t;
					setR.invoke(option_1, r_1);
					setVol.invoke(option_1, vol_1);
					price = (double)getPrice.invoke(option_1);
					sum = sum + pois * price;
					//给出合适的终止条件：越过泊松分布的众数后，项才会一直变小
					if(i > lambda_1 * t && Math.abs(pois * price) < error) {
						break;
					}
					
				}
				// 还原调用方期权的标的类型、利率和波动率
				setUnderlyingType.invoke(option_1, underlyingType);
				setR.invoke(option_1, r);
				setVol.invoke(option_1, vol);
				return sum;
			
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
			
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		return sum;
	}
}

package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

/**
 * 
 * @Title CalculateIV
 * @Description 算隐含波动率
 */
public class CalculateIV {

	/**
	 * 检查市场价格是否合理
	 * 
	 * @Title checkVol
	 * @Return int
	 * @param option
	 */
	public static int checkVol(OptionParameter option) {

		// The surface is set aside and restored before every return, so these prices use the flat
		// vol.
		double[][] vs = option.getVs();
		if (vs != null) {
			// 在验证时不考虑波动率曲面的存在
			option.setVs(null);
		}

		int flag = 0;
		// A zero target price is replaced by the vol field for this check and reset to 0 before
		// returning.
		if (option.getTargetPrice() == 0) {
			option.setTargetPrice(option.getVol());
			flag = 1;
		}

		double price = option.getTargetPrice();
		double vol = option.getVol();
		char calType = option.getCalType();

		double price1 = 0, price2 = 0;

		// Returns -1 if the target is at or below the price at vol 0.001, 1 if at or above the
		// price at vol 2, otherwise 0.
		option.setCalType('p');
		option.setVol(0.001);
		price1 = option.getPrice();

		if (price <= price1) {
			option.setCalType(calType);
			option.setVol(vol);
			option.setVs(vs);
			if (flag == 1) {
				option.setTargetPrice(0);
			}
			return -1;
		}

		option.setVol(2);
		price2 = option.getPrice();
		if (price >= price2) {
			option.setCalType(calType);
			option.setVol(vol);
			option.setVs(vs);
			if (flag == 1) {
				option.setTargetPrice(0);
			}
			return 1;
		}

		option.setCalType(calType);
		option.setVol(vol);
		option.setVs(vs);
		if (flag == 1) {
			option.setTargetPrice(0);
		}

		return 0;

	}

	/**
	 * 当前参数下牛顿法计算隐含波动率
	 * 
	 * @Title getIVByNewton
	 * @Return double
	 * @param option
	 */
	public static double getIVByNewton(OptionParameter option) {

		double[][] vs = option.getVs();
		if (vs != null) {
			// 在验证时不考虑波动率曲面的存在
			option.setVs(null);
		}

		double vol = option.getVol();
		double e = 1;
		double eps = 1.1102230246251565e-32;
		int i = 0;
		int maxStep = ParameterConstant.newtonIter;

		double fv = 0;
		double price = 0;
		double targetPrice = option.getTargetPrice();

		option.setCalType('p');
		price = option.getResult();

		e = Math.abs((targetPrice - price) / targetPrice);
		if (e < eps) {
			option.setCalType('i');
			option.setVs(vs);
			return vol;
		}
		// Newton step: vol -= (price - target) / vega, with vega per 1.0 of vol from bumping and
		// repricing for every method. Stops when the relative error is ≤ eps or after newtonIter
		// steps. Exits with calType 'i' and the last vol set on the option.
		do {
			option.setCalType('v');
			fv = CalculateGreeks.getGreeks(option);
			option.setCalType('p');
			price = option.getResult();
			vol -= (price - targetPrice) / fv;
			if (Double.isInfinite(vol)) {
				option.setCalType('i');
				option.setVs(vs);
				throw new ArithmeticException("Iteration failed!");
			}
			option.setVol(vol);
			price = option.getResult();
			e = Math.abs((targetPrice - price) / targetPrice);
			i += 1;
		} while (e > eps && i < maxStep);

		option.setCalType('i');
		option.setVs(vs);
		return vol;

	}

}

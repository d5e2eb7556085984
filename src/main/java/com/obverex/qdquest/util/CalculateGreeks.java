/*
 * Computes option Greeks by bump-and-reprice: one input (underlying price, risk-free rate,
 * remaining time or volatility) is changed on the parameter object, the object is priced again,
 * and the original inputs are put back before each normal return. For a single option, getGreeks
 * turns the option's volatility into a flat surface, and getGreeksByVS reads bumped volatilities
 * off that surface by 2-D interpolation. For a pair of options, each leg is bumped in turn, and
 * the pair is priced through CalculatePrice.getPrice, giving one value per leg.
 */
package com.obverex.qdquest.util;

import calculator.util.InnerVolatilityCalculator;

import com.obverex.qdquest.doubleOption.DoubleOptionParameter;
import com.obverex.qdquest.option.OptionParameter;

import java.util.Map;

/**
 * 
 * @Title CalculateGreeks
 * @Description 计算希腊字母
 */
public class CalculateGreeks {

	/**
	 * 计算希腊字母
	 * 
	 * @Title getGreeks
	 * @Return double
	 * @param option
	 */
	public static double getGreeks(OptionParameter option) {
		// flatVS returns grids under "x", "y" and "vs"; the first rows of x and y become the
		// strike-ratio and time axes that getGreeksByVS interpolates on.
		Map<String, double[][]> VS = InnerVolatilityCalculator.flatVS(option.getVol());
		option.setkVector(VS.get("x")[0]);
		option.settVector(VS.get("y")[0]);
		option.setVs(VS.get("vs"));
		return getGreeksByVS(option);
	}

	/**
	 * 通过mesh插值得到波动率
	 * 
	 * @Title getVolByVs
	 * @Return double
	 * @param k
	 * @param t
	 * @param vs
	 * @param k0
	 * @param t0
	 */
	private static double getVolByVs(double[] k, double[] t, double[][] vs, double k0, double t0) {
		// k0 is strike divided by underlying price and t0 is remaining time, matching the axes
		// stored by getGreeks.
		return InnerVolatilityCalculator.interp2(k, t, vs, k0, t0);
	}

	/**
	 * 通过波动率曲面计算希腊字母
	 * 
	 * @Title getGreeksByVS
	 * @Return double
	 * @param option
	 */
	public static double getGreeksByVS(OptionParameter option) {
		double[] k = option.getkVector();
		double[] t = option.gettVector();
		double[][] vs = option.getVs();

		double f = 1;
		// 1/n is the one-trading-day step used for theta.
		int n = ParameterConstant.getTradeDays();
		switch (option.getCalType()) {
		case 'd':
			f = option.getUnderlyingPrice();
			// Bumps are ±0.5%, so the gap is 0.01·f; for f=100 the prices are 100.5 and 99.5, a
			// gap of 1.0.
			double priceUp = f * 1.005;
			double priceDown = f * 0.995;
			double K = option.getStrike();
			// For K=100 the bumped strike ratios are 100/100.5≈0.995 and 100/99.5≈1.005, so each
			// side is priced with its own smile volatility.
			double kUp = K / priceUp;
			double kDown = K / priceDown;
			double t0 = option.getTimeRemaining();
			// 原来的波动率
			double vol = option.getVol();
			double volUp = getVolByVs(k, t, vs, kUp, t0);
			double volDown = getVolByVs(k, t, vs, kDown, t0);
			// calType selects what getResult returns, so 'p' is set to get plain prices while
			// bumping.
			option.setCalType('p');
			option.setUnderlyingPrice(priceUp);
			option.setVol(volUp);
			double pUp = option.getResult();
			option.setUnderlyingPrice(priceDown);
			option.setVol(volDown);
			double pDown = option.getResult();
			// 还原为原来的参数
			option.setCalType('d');
			option.setUnderlyingPrice(f);
			option.setVol(vol);
			double delta = (pUp - pDown) / (0.01 * f);
			return delta;
		case 'g':
			f = option.getUnderlyingPrice();
			// Bumps are ±1%, so the step h is 0.01·f; for f=100, h=1 and gamma is simply
			// pUp+pDown−2·pOrg.
			priceUp = f * 1.01;
			priceDown = f * 0.99;
			K = option.getStrike();
			kUp = K / priceUp;
			kDown = K / priceDown;
			t0 = option.getTimeRemaining();
			// 原来的波动率
			vol = option.getVol();
			volUp = getVolByVs(k, t, vs, kUp, t0);
			volDown = getVolByVs(k, t, vs, kDown, t0);
			option.setCalType('p');
			// The base price uses the option's own volatility, not a surface lookup.
			double pOrg = option.getResult();
			option.setUnderlyingPrice(priceUp);
			option.setVol(volUp);
			pUp = option.getResult();
			option.setUnderlyingPrice(priceDown);
			option.setVol(volDown);
			pDown = option.getResult();
			// 还原为原来的参数
			option.setCalType('g');
			option.setUnderlyingPrice(f);
			option.setVol(vol);
			double gamma = (pUp + pDown - 2 * pOrg) / Math.pow(0.01 * f, 2);
			return gamma;
		case 'r':
			double interestRate = option.getRiskFreeRate();
			// Bumps are ±0.5 basis point, so rho is the price change across a 1 bp (0.0001) span,
			// with no division.
			double interestRateUp = interestRate + 5e-05;
			double interestRateDown = interestRate - 5e-05;
			option.setCalType('p');
			option.setRiskFreeRate(interestRateUp);
			pUp = option.getResult();
			option.setRiskFreeRate(interestRateDown);
			pDown = option.getResult();
			// 还原为原来的参数
			option.setCalType('r');
			option.setRiskFreeRate(interestRate);
			double rho = pUp - pDown;
			return rho;
		case 't':
			double maturity = option.getTimeRemaining();
			double maturityDown = 0;
			// This steps back one trading day when more than one day remains, and otherwise halves
			// the time so it stays positive; with n=250 and maturity 0.002 (below 0.004),
			// maturityDown becomes 0.001.
			if (maturity > 1 / (double) n) {
				maturityDown = maturity - 1 / (double) n;
			} else {
				maturityDown = maturity / 2;
			}
			// Moneyness uses the unbumped underlying price, because only time moves.
			double kDo = option.getStrike() / option.getUnderlyingPrice();
			vol = option.getVol();
			volDown = getVolByVs(k, t, vs, kDo, maturityDown);
			option.setCalType('p');
			pOrg = option.getResult();
			option.setTimeRemaining(maturityDown);
			option.setVol(volDown);
			pDown = option.getResult();
			option.setCalType('t');
			option.setTimeRemaining(maturity);
			option.setVol(vol);
			// The difference is divided by the time step to get a per-year rate, then by n to get
			// a per-trading-day value; with n=250 and a full one-day step of 0.004 this is just
			// pDown−pOrg.
			double theta = (pDown - pOrg) / (maturity - maturityDown) / n;
			return theta;
		case 'v':
			vol = option.getVol();
			double volUpper = 0;
			double volLower = 0;
			// Above 0.005 a central ±0.005 bump is used; otherwise a forward bump from vol to
			// vol+0.01 keeps the lower volatility non-negative. Both spans are 0.01, so the ×100
			// below gives the price change per 1.0 of volatility.
			if (vol > 0.005) {
				volUpper = vol + 0.005;
				volLower = vol - 0.005;

			} else {
				volUpper = vol + 0.01;
				volLower = vol;
			}
			option.setCalType('p');
			option.setVol(volUpper);
			pUp = option.getResult();
			option.setVol(volLower);
			pDown = option.getResult();
			// 还原为原来的参数
			option.setCalType('v');
			option.setVol(vol);
			double vega = (pUp - pDown) * 100;
			return vega;
		default:
			// The -9999 sentinel is returned for an unknown calType; nothing has been changed, so
			// nothing needs restoring.
			return -9999;
		}
	}

	/**
	 * 双期权希腊字母计算，返回数组（第一个为option1，第二个为option2）
	 * 
	 * @Title getGreeks
	 * @Return double[]
	 * @param dop
	 */
	public static double[] getGreeks(DoubleOptionParameter dop) {
		char calType = dop.getCalType();
		OptionParameter option1 = dop.getOption1();
		OptionParameter option2 = dop.getOption2();
		double f = 0, priceUp, priceDown;
		int n = ParameterConstant.getTradeDays();
		switch (calType) {
		case 'd':
			f = option1.getUnderlyingPrice();
			double f2 = option2.getUnderlyingPrice();
			priceUp = f * 1.005;
			priceDown = f * 0.995;
			option1.setUnderlyingPrice(priceUp);
			// getPrice prices the whole pair, so each delta reflects both legs with only one leg
			// bumped.
			double p1 = CalculatePrice.getPrice(dop);
			option1.setUnderlyingPrice(priceDown);
			double p2 = CalculatePrice.getPrice(dop);
			double delta1 = (p1 - p2) / (0.01 * f);
			// Leg 1 is reset before leg 2 is bumped, so the two sensitivities don't mix.
			option1.setUnderlyingPrice(f);
			priceUp = f2 * 1.005;
			priceDown = f2 * 0.995;
			option2.setUnderlyingPrice(priceUp);
			p1 = CalculatePrice.getPrice(dop);
			option2.setUnderlyingPrice(priceDown);
			p2 = CalculatePrice.getPrice(dop);
			double delta2 = (p1 - p2) / (0.01 * f2);
			option2.setUnderlyingPrice(f2);
			double[] dt = { delta1, delta2 };
			return dt;
		case 'g':
			f = option1.getUnderlyingPrice();
			f2 = option2.getUnderlyingPrice();
			priceUp = f * 1.01;
			priceDown = f * 0.99;
			// This is the same central second difference as the single-option gamma.
			double pOrg = CalculatePrice.getPrice(dop);
			option1.setUnderlyingPrice(priceUp);
			p1 = CalculatePrice.getPrice(dop);
			option1.setUnderlyingPrice(priceDown);
			p2 = CalculatePrice.getPrice(dop);
			option1.setUnderlyingPrice(f);
			double gamma1 = (p1 + p2 - 2 * pOrg) / Math.pow(0.01 * f, 2);
			priceUp = f2 * 1.01;
			priceDown = f2 * 0.99;
			pOrg = CalculatePrice.getPrice(dop);
			option2.setUnderlyingPrice(priceUp);
			p1 = CalculatePrice.getPrice(dop);
			option2.setUnderlyingPrice(priceDown);
			p2 = CalculatePrice.getPrice(dop);
			option2.setUnderlyingPrice(f2);
			double gamma2 = (p1 + p2 - 2 * pOrg) / Math.pow(0.01 * f2, 2);
			double[] gm = { gamma1, gamma2 };
			return gm;
		case 'r':
			double interestRate = option1.getRiskFreeRate();
			double interestRate2 = option2.getRiskFreeRate();
			double interestRateUp = interestRate + 5e-05;
			double interestRateDown = interestRate - 5e-05;
			option1.setRiskFreeRate(interestRateUp);
			p1 = CalculatePrice.getPrice(dop);
			option1.setRiskFreeRate(interestRateDown);
			p2 = CalculatePrice.getPrice(dop);
			option1.setRiskFreeRate(interestRate);
			// As in the single-option case, rho is the raw price change over 1 bp.
			double rho1 = p1 - p2;
			interestRateUp = interestRate2 + 5e-05;
			interestRateDown = interestRate2 - 5e-05;
			option2.setRiskFreeRate(interestRateUp);
			p1 = CalculatePrice.getPrice(dop);
			option2.setRiskFreeRate(interestRateDown);
			p2 = CalculatePrice.getPrice(dop);
			option2.setRiskFreeRate(interestRate2);
			double rho2 = p1 - p2;
			double[] rh = { rho1, rho2 };
			return rh;
		case 't':
			double maturity = dop.getTimeRemaining();
			// The step back is one trading day, floored at 0.0001; with n=250 and maturity 0.002
			// it becomes 0.0001.
			double maturityDown = Math.max(0.0001, maturity - 1 / (double) n);
			p1 = CalculatePrice.getPrice(dop);
			dop.setTimeRemaining(maturityDown);
			p2 = CalculatePrice.getPrice(dop);
			dop.setTimeRemaining(maturity);
			// Time belongs to the pair, so one raw one-step price difference is reported for both
			// legs.
			double theta = p2 - p1;
			double[] tt = { theta, theta };
			return tt;
		case 'v':
			double vol1 = option1.getVol();
			double vol2 = option2.getVol();
			// Unlike the single-option vega, this always uses a central ±0.005 bump.
			double volUpper = vol1 + 0.005;
			double volLower = vol1 - 0.005;
			option1.setVol(volUpper);
			p1 = CalculatePrice.getPrice(dop);
			option1.setVol(volLower);
			p2 = CalculatePrice.getPrice(dop);
			double vega1 = (p1 - p2) * 100;
			option1.setVol(vol1);
			volUpper = vol2 + 0.005;
			volLower = vol2 - 0.005;
			option2.setVol(volUpper);
			p1 = CalculatePrice.getPrice(dop);
			option2.setVol(volLower);
			p2 = CalculatePrice.getPrice(dop);
			double vega2 = (p1 - p2) * 100;
			option2.setVol(vol2);
			double[] vg = { vega1, vega2 };
			return vg;
		default:
			// An unknown calType yields zeros for both legs.
			double[] v = { 0, 0 };
			return v;
		}
	}
}

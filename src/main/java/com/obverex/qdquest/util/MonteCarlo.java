/*
 * Estimates an option price or one of its sensitivities by Monte Carlo simulation followed by
 * finite differences. MC reads calType from the option and runs NumericMethods.monteCarlo iter
 * times, which supplies base and bumped price arrays under fixed map keys. The option's priceT
 * turns each array into a payoff, and the payoffs are averaged and discounted. The bumped averages
 * are then combined through CalculateUtil.getDiff.
 */
package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

import java.util.Map;

public class MonteCarlo {

	public MonteCarlo() {
	}

	public static double MC(final OptionParameter option) {

		double result = 0;
		// Sample count for every case; all three arrays are sized to it whether or not the chosen
		// case uses them.
		int iter = ParameterConstant.getMCIter();
		double err = ParameterConstant.getErrorOfGreeks();
		double[] profit = new double[iter];
		double[] uprofit = new double[iter];
		double[] dprofit = new double[iter];
		double upPrice = 0.0;
		double downPrice = 0.0;
		/**
		 * 'p':price; 'd':delta; 't':theta; 'r':rho; 'g':gamma; 'v':vega;
		 * 'o':volga; 'a':vanna;
		 */
		// 不考虑所有T=0的情况。
		char type = option.getCalType();
		double t = option.getTimeRemaining();
		double r = option.getRiskFreeRate();
		double s = option.getUnderlyingPrice();
		double vol = option.getVol();

		switch (type) {
		case 'p':// price
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				profit[i] = option.priceT(d.get("priceAll"));
			}
			// Discount example: r=0.03 and t=0.5 give exp(-0.015)≈0.985, which is applied to the
			// mean payoff.
			result = CalculateUtil.average(profit) * Math.exp(-r * t);
			return result;

		case 'd':// delta
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
			}
			upPrice = CalculateUtil.average(uprofit) * Math.exp(-r * t);
			downPrice = CalculateUtil.average(dprofit) * Math.exp(-r * t);
			double[] uStockPrice1 = { upPrice, downPrice };
			double[] derivative1 = new double[] { err, s };
			return CalculateUtil.getDiff(uStockPrice1, derivative1);
 
		case 'g': // gamma
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
				profit[i] = option.priceT(d.get("priceAll"));
			}
			upPrice = CalculateUtil.average(uprofit) * Math.exp(-r * t);
			downPrice = CalculateUtil.average(dprofit) * Math.exp(-r * t);
			double midPrice2 = CalculateUtil.average(profit) * Math.exp(-r * t);

			// Each first-level difference spans only from the mid price to one bumped side, so the
			// step passed is err/2. The same pair is reused when the two slopes are differenced
			// again.
			double[] derivative2 = new double[] { err / 2, s };
			double[] uStockPrice2 = new double[] { upPrice, midPrice2 };
			double[] dStockPrice2 = new double[] { midPrice2, downPrice };
			double d1 = CalculateUtil.getDiff(uStockPrice2, derivative2);
			double d2 = CalculateUtil.getDiff(dStockPrice2, derivative2);

			double[] gammas2 = new double[] { d1, d2 };

			return CalculateUtil.getDiff(gammas2, derivative2);

		case 'v':// vega
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
			}
			upPrice = CalculateUtil.average(uprofit) * Math.exp(-r * t);
			downPrice = CalculateUtil.average(dprofit) * Math.exp(-r * t);
			double[] uStockPrice3 = new double[] { upPrice, downPrice };
			double[] derivative3 = new double[] { err, vol };
			// The vega difference is scaled by 1/100 before returning, as are rho, each volga
			// level and vanna.
			return CalculateUtil.getDiff(uStockPrice3, derivative3) / 100d;

		case 't':// theta
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
			}
			// numeratorOfGreeks yields two times that replace t in the discount of the up and down
			// averages respectively, so the time bump also moves the discounting.
			double[] numerator4 = CalculateUtil.numeratorOfGreeks(err, t);
			upPrice = CalculateUtil.average(uprofit) * Math.exp(-r * numerator4[0]);
			downPrice = CalculateUtil.average(dprofit) * Math.exp(-r * numerator4[1]);
			double[] uStockPrice4 = new double[] { upPrice, downPrice };
			double[] derivative4 = new double[] { err, t };
			// The difference is negated and divided by the configured trading-day count.
			return -CalculateUtil.getDiff(uStockPrice4, derivative4) / ParameterConstant.getTradeDays();

		case 'r':// rho
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
			}
			// The two rates from numeratorOfGreeks replace r in the discount of the up and down
			// averages, the same pattern as theta.
			double[] numerator5 = CalculateUtil.numeratorOfGreeks(err, r);
			upPrice = CalculateUtil.average(uprofit) * Math.exp(-numerator5[0] * t);
			downPrice = CalculateUtil.average(dprofit) * Math.exp(-numerator5[1] * t);
			double[] uStockPrice5 = new double[] { upPrice, downPrice };
			double[] derivative5 = new double[] { err, r };
			return CalculateUtil.getDiff(uStockPrice5, derivative5) / 100d;

		case 'o':// volga
			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
				profit[i] = option.priceT(d.get("priceAll"));
			}
			upPrice = CalculateUtil.average(uprofit) * Math.exp(-r * t);
			downPrice = CalculateUtil.average(dprofit) * Math.exp(-r * t);
			double midPrice6 = CalculateUtil.average(profit) * Math.exp(-r * t);
			double[] derivativeToError6 = new double[] { err / 2, vol };
			double[] uPrice6 = new double[] { upPrice, midPrice6 };
			double[] dPrice6 = new double[] { midPrice6, downPrice };
			double[] vegas6 = new double[] { CalculateUtil.getDiff(uPrice6, derivativeToError6) / 100d,
					CalculateUtil.getDiff(dPrice6, derivativeToError6) / 100d };
			// Volga divides by 100 at both levels, so the result carries a factor of 1/100 from
			// each vega and one more from the outer difference.
			return CalculateUtil.getDiff(vegas6, derivativeToError6) / 100d;

		case 'a':// vanna
			double[] udPrice7 = new double[iter];
			double[] duPrice7 = new double[iter];

			for (int i = 0; i < iter; i++) {
				Map<String, double[]> d = NumericMethods.monteCarlo(option);
				uprofit[i] = option.priceT(d.get("uPriceAll"));
				dprofit[i] = option.priceT(d.get("dPriceAll"));
				// The two cross-bumped samples are paired in the spot differences below. The
				// priceAll1 average goes with the uPriceAll average, and the priceAll2 average
				// goes with the dPriceAll average.
				udPrice7[i] = option.priceT(d.get("priceAll1"));
				duPrice7[i] = option.priceT(d.get("priceAll2"));
			}
			double[] derivativeToVol7 = new double[] { err, vol };
			double[] derivativeToS7 = new double[] { err, s };

			double uuPrice = CalculateUtil.average(uprofit) * Math.exp(-r * t);
			double ddPrice = CalculateUtil.average(dprofit) * Math.exp(-r * t);
			double udPrice = CalculateUtil.average(udPrice7) * Math.exp(-r * t);
			double duPrice = CalculateUtil.average(duPrice7) * Math.exp(-r * t);
			double[] uVPrice = new double[] { uuPrice, udPrice };
			double[] dVPrice = new double[] { duPrice, ddPrice };
			// The two spot differences are then differenced once more, using derivativeToVol7.
			double[] uDelta = { CalculateUtil.getDiff(uVPrice, derivativeToS7),
					CalculateUtil.getDiff(dVPrice, derivativeToS7) };
			return CalculateUtil.getDiff(uDelta, derivativeToVol7) / 100d;
		default:
			// Any unrecognised calType yields the sentinel -9999 rather than an exception.
			return -9999d;
		}
	}
  
}

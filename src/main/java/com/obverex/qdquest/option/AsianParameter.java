/*
 * Prices arithmetic-average Asian options. t1 is the time already elapsed in the averaging, s1 the
 * average so far, and m the observation count. bsm matches the first two moments of the remaining
 * average to a lognormal and prices a European option on the adjusted strike k1. curran builds an
 * m+1 point grid of forwards and volatilities, passes it to a Curran object and takes the maximum
 * found by Nelder-Mead. Both methods scale by t/(t+t1), the remaining share of the full average.
 * priceT gives one path's payoff.
 */
package com.obverex.qdquest.option;

import calculator.util.InnerVolatilityCalculator;

import com.obverex.qdquest.util.CalculateUtil;

import flanagan.math.Maximisation;

public class AsianParameter extends OptionParameter {
	AsianParameter() {
	}

	public AsianParameter(char underlyingType, char calType, char optType,
			double s, double k, double vol, double t, double r, double q, int m, double t1,
			double s1, String method) {
		this.underlyingType = underlyingType;
		this.calType = calType;
		this.optType = optType;
		this.s = s;
		this.k = k;
		this.vol = vol;
		this.t = t;
		this.r = r;
		this.q = q;
		this.m=m;
		this.t1=t1;
		this.s1=s1;
		this.method = method;
	}

	public AsianParameter(AsianParameter p) {
		this((OptionParameter) p);
	}

	public AsianParameter(OptionParameter p) {
		this.underlyingType = p.getUnderlyingType();
		this.calType = p.getCalType();
		this.optType = p.getOptType();
		this.s = p.getUnderlyingPrice();
		this.k = p.getStrike();
		this.vol = p.getVol();
		this.t = p.getTimeRemaining();
		this.r = p.getRiskFreeRate();
		this.q = p.getDividendRate();
		this.m = p.getObserveTimes();
		this.t1 = p.getPastTime();
		this.s1 = p.getPreAvgPrice();
		this.method = p.getMethod();

	}

	public double bsm() {
		if (this.t1 < 0) {// 调整过去t1时的折现值及当前价格为从定价点到到期日的折现价值，在副本上计算
			AsianParameter a = new AsianParameter(this);
			a.setUnderlyingPrice(this.s * Math.exp(-this.t1 * (this.r - this.q)));
			a.setPastTime(0);
			return a.bsm() * Math.exp(this.r * this.t1);
		}

		double[] ob_price = new double[this.m];
		double m1 = 0;
		double m2 = 0;
		double i1 = 0;
		double i2 = 0;

		// The adjusted strike is the level the remaining average must beat. For example, t=0.5,
		// t1=0.5, k=100 and s1=90 give k1=2·100-1·90=110.
		double k1 = (this.t + this.t1) / this.t * this.k - this.t1 / this.t * this.s1;
		// r - q appears in denominators, so r == q uses the limiting forms: m1 = s and a closed
		// form for m2.
		if (this.r != this.q) {
			m1 = (Math.exp((this.r - this.q) * this.t) - 1) / (this.r - this.q) / this.t * this.s;
			i1 = 2 * this.s * this.s * Math.exp(
					(2 * (this.r - this.q) + this.vol * this.vol) * this.t) / (this.r - this.q + this.vol * this.vol)
					/ (2 * (this.r - this.q) + this.vol * this.vol) / (this.t * this.t);
			i2 = 2 * this.s * this.s / (this.r - this.q) / (this.t * this.t)
					* (1 / (2 * (this.r - this.q) + this.vol * this.vol)
							- Math.exp((this.r - this.q) * this.t) / (this.r - this.q + this.vol * this.vol));
			m2 = i1 + i2;
		} else {
			m1 = this.s;
			m2 = 2 * this.s * this.s * (Math.exp(this.vol * this.vol * this.t) - this.vol * this.vol * this.t - 1)
					/ (Math.pow(this.vol, 4) * this.t * this.t);
		}
		// If k1 <= 0 the call ends in the money for certain and is priced from the discounted
		// forward difference, and the put is worth 0.
		if (k1 > 0) {
			double avol = 0;
			// The volatility comes from ln(m2/m1²)/t. When the ratio is at most 1, that log would
			// be zero or negative, so vol/√3 is used instead.
			if ((m2 / m1 / m1) > 1) {
				avol = Math.sqrt(Math.log(m2 / m1 / m1) / this.t);
			} else {
				avol = this.vol / Math.sqrt(3);
			}
			// The copy gets underlying type 'f', price m1, strike k1, volatility avol and dividend
			// rate equal to r, and is priced through EuropeanParameter.getResult.
			AsianParameter a=new AsianParameter( this);
			a.setUnderlyingType('f');
			a.setVol(avol);
			a.setUnderlyingPrice(m1);
			a.setStrike(k1);
			a.setDividendRate(this.r);
			EuropeanParameter p=new EuropeanParameter(a);
			return p.getResult() * this.t / (this.t + this.t1);
		} else if (this.optType == 'c') {
			return this.t / (this.t + this.t1) * (m1 * Math.exp(-this.r * this.t) - k1 * Math.exp(-this.r * this.t));
		} else {
			return 0;
		}

	}

	public double curran() {
		double k1 = (this.t + this.t1) / this.t * this.k - this.t1 / this.t * this.s1;
		// deltaT is taken from the object's m, and the grid has m+1 points from 0 to t; e.g. t=1,
		// m=4 gives 0, 0.25, …, 1.
		double deltaT = this.t / this.m;
		int m = this.m + 1;
		double[] tVec = new double[m];
		double[] volVec = new double[m];
		double[] forwardPrice = new double[m];
		double[] corVec = new double[m];
		for (int i = 0; i < m; i++) {
			tVec[i] = deltaT * i;
			// Volatility is interpolated at moneyness k/s and each grid time only when kVector,
			// tVector and vs are all set. Otherwise the flat vol is used.
			if(this.kVector!=null&&this.tVector!=null&&this.vs!=null){
				volVec[i] = InnerVolatilityCalculator.interp2(this.kVector,this.tVector,this.vs, this.k/this.s, tVec[i]);
			}
			else{
				volVec[i]=this.vol;
			}
			forwardPrice[i] = this.s * Math.exp((this.r - this.q) * tVec[i]);
		}
		// get mu for GBM ie get mean
		double sum = 0;
		for (int i = 0; i < m; i++) {
			sum = sum + volVec[i] * volVec[i] * tVec[i];
		}
		double sum1 = 0;
		for (int i = 0; i < m; i++) {
			sum1 = 0;
			if (i == 0) {
				sum1 = 0;
			} else {
				for (int j = 0; j < i; j++) {
					sum1 = sum1 + volVec[j] * volVec[j] * tVec[j];
				}
			}
			// Sums σ²t over earlier points plus (m-i) copies of this point's σ²t, divided by m.
			// For i=0 this gives 0, since t0=0.
			corVec[i] = (sum1 + (m - i) * volVec[i] * volVec[i] * tVec[i]) / m;
		}
		double mu = 0;
		for (int i = 0; i < m; i++) {
			mu += Math.log(forwardPrice[i]);
		}
		// mu is the mean log forward minus half the mean variance σ²t.
		mu = mu / m - 0.5 * sum / m;
		double volG = 0;
		for (int i = 0; i < m; i++) {
			// Point i is weighted 2m-2i-1, so earlier points, which are shared by more pairs,
			// count more.
			volG += volVec[i] * volVec[i] * tVec[i] * (2 * m - 2 * (i + 1) + 1);
		}
		volG = Math.sqrt(volG / m / m);

		Maximisation max = new Maximisation();
		Curran fun = new Curran();
		fun.setCor(corVec);
		fun.setR(this.r);
		fun.setForwardPrice(forwardPrice);
		fun.setMu(mu);
		fun.setVol(volG);
		fun.setT(this.t);
		fun.setK(k1);

		// The search starts from ln k1 with a step of 0.001.
		double[] start = { Math.log(k1) };
		double[] step = { 0.001 };
		max.nelderMead(fun, start, step);
		double maximum = max.getMaximum();
		if (k1 > 0) {
				if (this.optType == 'c') {
					return maximum * t / (t + t1);
				}else{
				// The put comes from parity: the maximum, treated as the call value, minus the
				// discounted gap between the mean forward and k1.
				return (-Math.exp(-this.r*this.t)*(CalculateUtil.average(forwardPrice)-k1)+maximum) * t / (t + t1);
				}
		} else if (this.optType == 'c') {
			return t / (t + t1) * (CalculateUtil.average(forwardPrice) - k1) * Math.exp(-this.r * this.t);
		} else {
			return 0;
		}
		
	}

	public double asian(){
		return 0;
	}
	
	
	@Override
	public double priceT(double[] vec) {
		double x=0;
		// Time-weights this path's average over t with s1 over t1. For example, 100 over t=0.5 and
		// s1=90 over t1=0.5 give 95.
		double pricet=(CalculateUtil.average(vec)*this.t+this.s1*this.t1)/(this.t+this.t1);
		if(this.optType=='c'){
			x=Math.max(pricet-this.k, 0);
		}
		else{
			x=Math.max(this.k-pricet, 0);
		}
		return x;
	}

	


}

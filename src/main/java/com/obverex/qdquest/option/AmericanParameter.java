/*
 * Prices American options on one underlying. bsm prices a call by solving iteratively for the
 * critical price s0 at which exercise pays. Above s0 it returns intrinsic value; below, it returns
 * the European price plus an early-exercise premium. bs uses a two-time boundary approximation
 * built from the phi and chi helpers. Both methods price a put as a call with spot and strike
 * swapped and the two rates swapped. optionPriceFD and optionPrice give intrinsic payoffs at given
 * prices, and the constructors copy fields from any OptionParameter.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.CalculateUtil;

import java.util.ArrayList;

public class AmericanParameter extends OptionParameter {
	/*
	 * 美式期权
	 * */
	AmericanParameter() {
	}



	public AmericanParameter(char underlyingType, char calType, 
			char optType, double s, double k, double vol, 
			double t, double r, double q,String method) {
		this.underlyingType=underlyingType;
		this.calType=calType;
		this.optType=optType;
		this.s = s;
		this.k = k;
		this.vol=vol;
		this.t=t;
		this.r=r;
		this.q=q;		
		this.method=method;
	}
	public AmericanParameter(AmericanParameter p) {
		this((OptionParameter) p);
	}

	public AmericanParameter(OptionParameter p) {
		this.underlyingType=p.getUnderlyingType();
		this.calType=p.getCalType();
		this.optType=p.getOptType();
		this.s= p.getUnderlyingPrice();
		this.k=p.getStrike();
		this.vol=p.getVol();
		this.t=p.getTimeRemaining();
		this.r=p.getRiskFreeRate();
		this.q=p.getDividendRate();		
		this.method=p.getMethod();

	}


	// Pricing functions
	public double bsm() {
		double price = 0;
		double r = this.r;
		double q = this.q;
		if (optType == 'c') {
			EuropeanParameter opt = new EuropeanParameter(this);
			double d1s0, Nd1s0, NNd1s0, lvalue, rvalue, b, err,s0;
			int j = 0;
			// first checks if early excise should occur
			if (r - q >= r) {
				// if the dividend is greater than the interest rate, early exercise will not occur
				return opt.bsm();
			} else {
				double bawn, bawk, q1, q2, a2, a1;
				// When r is 0, the general bawk divides 0 by 0. Its limit as r goes to 0 is
				// 2/(vol²·t), because r/(1-e^(-r·t)) tends to 1/t.
				bawn = 2 * (r - q) / (vol * vol);
				if (r == 0) {
					bawk = 2 / (vol * vol * t);
				} else {
					bawk = 2 * (r) / (vol * vol * (1 - Math.exp(-r * t)));
				}
				q1 = (1 - bawn - Math.sqrt((bawn - 1) * (bawn - 1) + 4 * (bawk))) / (2);
				q2 = (1 - bawn + Math.sqrt((bawn - 1) * (bawn - 1) + 4 * (bawk))) / 2;
				// The search for the critical price starts at the strike.
				s0 = this.k;
				d1s0 = (Math.log(s0 / this.k) + (this.r - this.q + this.vol * this.vol / 2) * this.t) / (this.vol * Math.sqrt(this.t));
				Nd1s0 = N(d1s0);
				NNd1s0 = n(d1s0);
				lvalue = s0 - this.k;
				opt.setUnderlyingPrice(s0);
				rvalue = opt.bsm() + (1 - Math.exp(-this.q * this.t) * Nd1s0) * s0 / q2;
				err = Math.abs((lvalue - rvalue) / this.k);
				// determines the critical asset price s0 with interative method until error < 0.001%
				do {
					// b is the slope of rvalue with respect to s0 and serves as the Newton
					// derivative.
					b = Math.exp(-this.q * this.t) * Nd1s0 * (1 - 1 / q2) + (1 - Math.exp(-this.q * this.t) * NNd1s0 / this.vol / Math.sqrt(t)) / q2;

					// opt is repriced at each trial s0 by setting its underlying price before
					// calling bsm.
					opt.setUnderlyingPrice(s0);
					rvalue = opt.bsm() + (1 - Math.exp(-this.q * this.t) * Nd1s0) * s0 / q2;
					// Newton step on s0 - k = rvalue: s0' = (k + rvalue - b·s0)/(1 - b).
					s0 = (this.k + rvalue - b * s0) / (1 - b);

					lvalue = s0 - this.k;
					err = Math.abs((lvalue - rvalue) / this.k);
					d1s0 = (Math.log(s0 / this.k) + (this.r - this.q + this.vol * this.vol / 2) * this.t) / (this.vol * Math.sqrt(this.t));
					Nd1s0 = N(d1s0);
					NNd1s0 = n(d1s0);
					j++;
				} while (CalculateUtil.calPriceByNewton(j,err));
				// Value function
				a2 = (1 - Math.exp(-this.q * this.t) * Nd1s0) * s0 / q2;
				// At or above the critical price, exercising at once is worth s - k.
				if (this.s >= s0) {
					price = this.s - this.k;
				} else {
					opt.setUnderlyingPrice(s);
					// Below the critical price, the premium a2 is scaled by (s/s0)^q2, which
					// equals a2 when s = s0.
					price = opt.bsm() + a2 * Math.pow((this.s / s0), q2);
				}
			}
		} else {
			// The put is priced as a call with s and k swapped and r and q swapped. For example, a
			// put with S=100, K=110, r=0.05 and q=0.02 becomes a call with S=110, K=100, r=0.02
			// and q=0.05.
			AmericanParameter p=new AmericanParameter(this.underlyingType,this.calType,'c',this.k,this.s,this.vol,this.t,this.q,this.r,this.method);
			return p.bsm();
		}
		return price;
	}

	/**
	 * Returns e^(λt)·s^γ·(N(-d1) - (i/s)^κ·N(-d2)), with cost of carry b = r - q. γ selects the
	 * term: beta, 1 or 0. h is the level in d1, and i is the boundary used in the reflection term.
	 */
	private double phi(double s, double t, double gamma, double h, double i) {
		double b = this.r - this.q;
		double lambda = -this.r + gamma * b + 0.5 * gamma * (gamma - 1) * this.vol * this.vol;
		double kappa = (2 * b) / (this.vol * this.vol) + (2 * gamma - 1);
		double sigmaT = this.vol * Math.sqrt(t);
		double p = (b + (gamma - 0.5) * this.vol * this.vol) * t;
		double d1 = (Math.log(s / h) + p) / sigmaT;
		double d2 = (Math.log(i * i / (s * h)) + p) / sigmaT;
		double value = Math.exp(lambda * t) * Math.pow(s, gamma) * (N(-d1) - Math.pow((i / s), kappa) * N(-d2));
		return value;
	}

	/**
	 * Two-time form of phi that combines four M terms. It takes e-arguments at t1 and f-arguments
	 * at t, with correlation argument ±sqrt(t1/t), and reflects about the boundaries i1 and i2.
	 */
	private double chi(double s, double t, double gamma,
			double h, double i2, double i1, double t1) {
		double b = this.r - this.q;
		double lambda = -this.r + gamma * b + 0.5 * gamma * (gamma - 1) * this.vol * this.vol;
		double kappa = (2 * b) / (this.vol * this.vol) + (2 * gamma - 1);
		double sigmaT = this.vol * Math.sqrt(t);
		double sigmaT1 = this.vol * Math.sqrt(t1);
		double rho = Math.sqrt(t1 / t);
		double p = (b + (gamma - 0.5) * this.vol * this.vol) * t;
		double p1 = (b + (gamma - 0.5) * this.vol * this.vol) * t1;
		double e1 = (Math.log(s / i1) + p1) / sigmaT1;
		double e2 = (Math.log((i2 * i2) / (s * i1)) + p1) / sigmaT1;
		double e3 = (Math.log(s / i1) - p1) / sigmaT1;
		double e4 = (Math.log((i2 * i2) / (s * i1)) - p1) / sigmaT1;
		double f1 = (Math.log(s / h) + p) / sigmaT;
		double f2 = (Math.log((i2 * i2) / (s * h)) + p) / sigmaT;
		double f3 = (Math.log((i1 * i1) / (s * h)) + p) / sigmaT;
		double f4 = (Math.log((s * i1 * i1) / (h * i2 * i2)) + p) / sigmaT;
		double g1 = M(-e1, -f1, rho);
		double g2 = Math.pow((i2 / s), kappa) * M(-e2, -f2, rho);
		double g3 = Math.pow((i1 / s), kappa) * M(-e3, -f3, -rho);
		double g4 = Math.pow((i1 / i2), kappa) * M(-e4, -f4, -rho);
		double value = Math.exp(lambda * t) * Math.pow(s, gamma) * (g1 - g2 - g3 + g4);
		return value;
	}

	@Override
	public double bs() {
		if (optType == 'c') {
			double b = this.r - this.q;
			// b >= r holds exactly when q <= 0, and then the European price is returned.
			if (b >= this.r) {
				EuropeanParameter p=new EuropeanParameter(this);
				return p.bsm();
			} else {
				double beta = 0.5 - b / (this.vol * this.vol)
						+ Math.sqrt(Math.pow((b / (this.vol * this.vol) - 0.5), 2) + 2 * this.r / (this.vol * this.vol));
				// b0 is the boundary at expiry and bInf the boundary for an infinite horizon. For
				// example, k=100, r=0.05 and q=0.02 give b0=250.
				double b0 = Math.max(this.k, (this.r / this.q) * this.k);
				double bInf = (beta * this.k) / (beta - 1);
				// Splits the life at (√5-1)/2 of t, so t=1 gives t1≈0.618.
				double t1 = 0.5 * (Math.sqrt(5) - 1) * t;
				double h1 = -(b * t1 + 2 * this.vol * Math.sqrt(t1)) * (this.k * this.k / ((bInf - b0) * b0));
				double h2 = -(b * t + 2 * this.vol * Math.sqrt(t)) * (this.k * this.k / ((bInf - b0) * b0));
				// i1 and i2 are the boundaries for t1 and t. They move from b0 toward bInf as h1
				// or h2 becomes more negative.
				double i1 = b0 + (bInf - b0) * (1 - Math.exp(h1));
				double i2 = b0 + (bInf - b0) * (1 - Math.exp(h2));
				// Spot at or above the later boundary i2 means immediate exercise, worth s - k.
				if (this.s >= i2) {
					return this.s - k;
				}
				double a1 = (i1 - this.k) * Math.pow(i1, -beta);
				double a2 = (i2 - k) * Math.pow(i2, -beta);
				double p1 = a2 * phi(s, t1, beta, i2, i2);
				double p2 = phi(s, t1, 1, i2, i2);
				double p3 = phi(s, t1, 1, i1, i2);
				double p4 = this.k * phi(s, t1, 0, i2, i2);
				double p5 = this.k * phi(s, t1, 0, i1, i2);
				double p6 = a1 * phi(s, t1, beta, i1, i2);
				double q1 = a1 * chi(s, t, beta, i1, i2, i1, t1);
				double q2 = chi(s, t, 1, i1, i2, i1, t1);
				double q3 = chi(s, t, 1, this.k, i2, i1, t1);
				double q4 = k * chi(s, t, 0, i1, i2, i1, t1);
				double q5 = k * chi(s, t, 0, this.k, i2, i1, t1);
				// The price is a2·s^beta plus the signed phi terms p1 to p6 and chi terms q1 to
				// q5.
				return a2 * Math.pow(this.s, beta) - p1 + p2 - p3 - p4 + p5 + p6 - q1 + q2 - q3 - q4 + q5;
			}
		} else {
			AmericanParameter p=new AmericanParameter(this.underlyingType,this.calType,'c',this.k,this.s,this.vol,this.t,this.q,this.r,this.method);
			return p.bs();
		}
		
	}
	
	
	
	/**
	 * Intrinsic values for a grid of log underlying prices.
	 */
	public double[] optionPriceFD(double[] underlyingPrice){
		double[] result=new double[underlyingPrice.length];
		double k=this.k;
		for (int i =0; i <underlyingPrice.length; i++) {
			// Inputs are log prices, so each is exponentiated before the payoff. For example, ln
			// 100 with k=90 gives a call value of 10.
			double s = Math.exp(underlyingPrice[i]);
			if(this.optType=='c'){
				result[i]=Math.max(s-k, 0); 
			}
			else{
				result[i]=Math.max(k-s, 0);
			}
		}
		return result;
	}
	
	@Override
	public ArrayList<double[]> optionPrice(ArrayList<double[]> underlyingPrice) {
		// Returns one payoff array per branch, in the same shape as the input. Unlike
		// optionPriceFD, it takes plain prices, not logs.
		ArrayList<double[]> optionPrice=new ArrayList<double[]>();
		for (int i = 0; i < underlyingPrice.size(); i++) {
			double[] underlyingPriceBranch=underlyingPrice.get(i);
			double[] optionBranch=new double[underlyingPriceBranch.length];
			for (int j = 0; j < underlyingPriceBranch.length; j++) {
				if(this.optType=='c'){
					optionBranch[j]=Math.max(underlyingPriceBranch[j]-this.k, 0);
				}
				else{
					optionBranch[j]=Math.max(this.k-underlyingPriceBranch[j], 0);
				}
			}			
			optionPrice.add(optionBranch);
		}
		return optionPrice;
	}

}

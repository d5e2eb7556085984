/*
 * Objective for a flanagan maximiser: for kappa in params[0] it returns exp(-r·t) times the mean
 * of forwardPrice[i]·N((mu+cor[i]-kappa)/vol), minus k·N((mu-kappa)/vol). Every setter must run
 * before function(). The length of cor sets the averaging count n, so forwardPrice needs at least
 * that many entries.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.CalculateUtil;

import flanagan.math.MaximisationFunction;

/**
 * Curran 近似中求最大值所用的目标函数
 *
 */

class Curran implements MaximisationFunction {
	private double r;
	private double t;
	private double k;
	private double[] cor;
	private double mu;
	private double vol;
	private double[] forwardPrice;
	
	/**
	 * 求解标准正态分布的概率函数
	 * */
	private static double N(double x) {
		return CalculateUtil.phi(x);
	}

	@Override
	public double function(double[] params) {
		double kappa = params[0];				
		double sum = 0;
		int n = this.cor.length;
		double[] x = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = (this.mu+this.cor[i]-kappa)/this.vol;
			sum += this.forwardPrice[i] *N(x[i]);
		}
		double y = (this.mu-kappa)/this.vol;
		double max = Math.exp(-r*t)*(sum/n-k*N(y));
		return max;
	}

	public void setCor(double[] cor) {
		this.cor = cor;
	}

	public void setR(double r) {
		this.r = r;
	}

	public void setT(double t) {
		this.t = t;
	}

	public void setK(double k) {
		this.k = k;
	}

	public void setMu(double mu) {
		this.mu = mu;
	}

	public void setVol(double vol) {
		this.vol = vol;
	}

	public void setForwardPrice(double[] forwardPrice) {
		this.forwardPrice = forwardPrice;
	}

}

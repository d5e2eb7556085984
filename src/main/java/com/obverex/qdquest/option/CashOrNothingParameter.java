/*
 * Prices a cash-or-nothing option that pays the cash amount when the underlying ends above the
 * strike for a call or below it for a put. bsm() gives the closed form, optionPrice() maps a grid
 * of prices to undiscounted payoffs node by node, and priceT() reads the payoff from the last
 * price of one path.
 */
package com.obverex.qdquest.option;

import java.util.ArrayList;

/**
 * 连续收益型 Cash-or-Nothing现金或空期权参数,主要实现BSM的求解.
 */


public class CashOrNothingParameter extends OptionParameter {

    CashOrNothingParameter(){}

    //连续收益型
    public CashOrNothingParameter(char underlyingType, char calType, char optType, double s, double k, double vol, double t, double r,
                                  double q, double cash, double targetPrice, String method){
        this.underlyingType=underlyingType;
        this.calType=calType;
        this.optType=optType;
        this.s=s;
        this.k=k;
        this.vol=vol;
        this.t=t;
        this.r=r;
        this.q=q;
        this.cash=cash;
        this.targetPrice=targetPrice;
        this.method=method;
    }

    /**
     * 方法体构造
     * @param p
     */
    public CashOrNothingParameter(CashOrNothingParameter p){
        this((OptionParameter)p);
    }

    /**
     * 转型构造
     * @param p
     */
    public CashOrNothingParameter(OptionParameter p){
        // Strike and optType are carried over; barrier level and type are not.
        this.underlyingType=p.getUnderlyingType();
        this.calType=p.getCalType();
        this.optType=p.getOptType();
        this.s=p.getUnderlyingPrice();
        this.k=p.getStrike();
        this.vol=p.getVol();
        this.t=p.getTimeRemaining();
        this.r=p.getRiskFreeRate();
        this.q=p.getDividendRate();
        this.cash=p.getCash();
        this.targetPrice=p.getTargetPrice();
        this.method=p.getMethod();
    }

    @Override
	public double bsm() {
		// t and vol must be positive, or the division gives infinity or NaN. For s=k=100, r=0.05,
		// q=0, vol=0.2 and t=1, d1 = 0.07/0.2 = 0.35 and d2 = 0.15.
		double d1 = (Math.log(this.s/this.k) + (this.r-this.q + this.vol*this.vol/2)*this.t)/(this.vol*Math.sqrt(this.t));
		double d2 = d1-this.vol*Math.sqrt(this.t);
		// The cash is discounted at r, not r-q; any optType other than 'c' gets the put formula.
		if(this.optType=='c') { return this.cash*Math.exp(-this.r*this.t)*N(d2);} 
		else { return this.cash*Math.exp(-this.r*this.t)*N(-d2); }       
	}

    @Override
	public ArrayList<double[]> optionPrice(
			ArrayList<double[]> underlyingPrice) {
		ArrayList<double[]> optionPrice = new ArrayList<>();
		for(int i=0;i<underlyingPrice.size();i++) {
			double[] underlyingPriceBranch=underlyingPrice.get(i);
			double[] optionBranch=new double[underlyingPriceBranch.length];
			for(int j=0;j<underlyingPriceBranch.length;j++) {
				if(optType=='c') {
					// Strict comparison: a node exactly at k pays nothing on either side.
					if(underlyingPriceBranch[j]>k) {
						optionBranch[j]=cash;
					}else {
						optionBranch[j]=0;
					}
				}else {
					if(underlyingPriceBranch[j]<k) {
						optionBranch[j]=cash;
					}else {
						optionBranch[j]=0;
					}
				}
			}
			optionPrice.add(optionBranch);
		}
		return optionPrice;
	}

	@Override
	public double priceT(double[] vec) {
		double x = 0;
		// Only the final price matters. An empty vec throws ArrayIndexOutOfBoundsException, and an
		// optType other than 'c' or 'p' yields 0.
		double pricet=vec[vec.length-1];
		if((optType=='c')&(pricet>k)){
			x=cash;
			}
		else if((optType=='p')&(pricet<k)) { 
			x = cash;
		}
		return x;
    }
}

/*
 * Prices a binary asset-or-nothing option in two ways: bsm gives a closed-form value from the
 * stored spot, strike, volatility, term, rate and dividend yield, while optionPrice and priceT
 * turn simulated price paths into payoffs at expiry. A call pays the underlying price when it ends
 * strictly above k, and a put pays it when it ends strictly below k. Ending exactly at k pays 0.
 * The barrier classes build one of these from themselves so they can reuse priceT.
 */
package com.obverex.qdquest.option;

import java.util.ArrayList;

public class AssetOrNothingParameter extends OptionParameter {
	/**场外期权二元资产或无期权
	 * 
	 */
	AssetOrNothingParameter(){
		
	}
	/**场外期权二元资产或无期权
	 * 
	 * @param s 标的资产价格
	 * @param k 行权价格
	 * @param t  年化剩余期限
	 * @param vol 波动率
	 * @param r 无风险利率
	 * @param q 分红率
	 * @param optType p看跌，c看涨
	 */
	public AssetOrNothingParameter(char underlyingType,char calType,char optType,double s,double k,double vol,double t,double r,double q,double targetPrice,String method){
		this.underlyingType=underlyingType;
		this.calType=calType;
		this.optType=optType;
		this.s=s;
		this.k=k;
		this.vol=vol;
		this.t=t;
		this.r=r;
		this.q=q;
		this.targetPrice=targetPrice;
		this.method=method;
	}
/***
 * 二元场外期权或无期权合约参数
 * @param p OptionParameter class
 */
	public AssetOrNothingParameter(AssetOrNothingParameter p) {
		// The cast selects the OptionParameter constructor; without it this(p) would call this
		// same constructor again, which Java rejects as recursive.
		this((OptionParameter)p);
	}
	public AssetOrNothingParameter(OptionParameter p) {
		this.underlyingType=p.getUnderlyingType();
		this.calType=p.getCalType();
		this.optType=p.getOptType();
		this.s=p.getUnderlyingPrice();
		this.k=p.getStrike();
		this.vol=p.getVol();
		this.t=p.getTimeRemaining();
		this.r=p.getRiskFreeRate();
		this.q=p.getDividendRate();
		this.targetPrice=p.getTargetPrice();
		this.method=p.getMethod();
		
	}
	/**
	 * BSM定价模型
	 * @return 二元资产或无期权理论价格
	 */
	@Override
	public double bsm() {
		// Example: s=k=100, r=q=0, vol=0.2, t=1 gives d1=(0+0.02)/0.2=0.1; t=0 or vol=0 makes the
		// denominator 0.
		double d1=(Math.log(s/k)+(r-q+vol*vol/2)*t)/(vol*Math.sqrt(t));
		if(optType=='c'){
			return s*Math.exp(-q*t)*N(d1);
		}else{
			return s*Math.exp(-q*t)*N(-d1);
		}
		
	}
	/**
	 * 获得期权在到期日的价值
	 */
	@Override
	public ArrayList<double[]> optionPrice(ArrayList<double[]> underlyingPrice){
		ArrayList<double[]> optionPrice=new ArrayList<double[]>();
		double [] underlyingPriceBranch;
		double [] optionBranch;
		for(int i=0;i<underlyingPrice.size();i++) {
			underlyingPriceBranch=underlyingPrice.get(i);
			optionBranch=new double[underlyingPriceBranch.length];
			for(int j=0;j<underlyingPriceBranch.length;j++) {
				// Any optType other than 'c' is treated as a put here.
				if(this.optType=='c') {
					if(underlyingPriceBranch[j]>k) {
						optionBranch[j]=underlyingPriceBranch[j];
					}else {
						optionBranch[j]=0;
					}
				}else {
					if(underlyingPriceBranch[j]<k) {
						optionBranch[j]=underlyingPriceBranch[j];
					}else {
						optionBranch[j]=0;
					}
					
				}
			}
			optionPrice.add(optionBranch);
		}
		return optionPrice;
	}
	//得到期权到期时价值分布
	@Override
	public double priceT(double[] vec) {
		char optType=this.optType;
		double k=this.k;
		// Only the last path point matters. An empty vec throws ArrayIndexOutOfBoundsException,
		// and an optType that is neither 'c' nor 'p' yields 0.
		double pricet=vec[vec.length-1];
		double option=0;
			if((optType=='c') & (pricet>k)) {
				option=pricet;
			}else if((optType=='p') & (pricet<k)) {
				option=pricet;
			}
			return option;
		   
		
	}
	
}

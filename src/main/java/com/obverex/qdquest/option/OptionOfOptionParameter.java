/*
 * Holds the inputs of a compound option (an option on another option) and prices it in closed
 * form. The main constructor passes q through CalculateUtil.getDividendRate with the underlying
 * type and r, while the copy constructors take q as it is. bsm first calls impliedUnderlyingPrice,
 * which runs a Newton search on a EuropeanParameter built from this object, then feeds that
 * critical price into bivariate-normal terms. setTimeRemaining moves t and t2 together.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.CalculateUtil;

public class OptionOfOptionParameter extends OptionParameter{

	OptionOfOptionParameter(){}

	public OptionOfOptionParameter(char underlyingType,char calType,char optType,
			double s,double k,double vol,double t,double r,double q,char optType2,double k2,double t2, String method){
		this.underlyingType = underlyingType;
		this.calType = calType;
		this.optType = optType;
		this.s = s;
		this.k = k;
		this.vol = vol;
		this.t = t;
		this.r = r;
		this.q = CalculateUtil.getDividendRate(underlyingType,r,q);
		this.optType2 = optType2;
		this.k2 = k2;
		this.t2 = t2;
		this.method = method;
	}

	public OptionOfOptionParameter(OptionParameter p){
		this.underlyingType = p.underlyingType;
		this.calType = p.calType;
		this.optType = p.optType;
		this.s = p.s;
		this.k = p.k;
		this.vol = p.vol;
		this.t = p.t;
		this.r = p.r;
		this.q = p.q;
		this.optType2 = p.optType2;
		this.k2 = p.k2;
		this.t2 = p.t2;
		this.method = p.method;
	}

	public OptionOfOptionParameter(EuropeanParameter p){
		this((OptionParameter)p);
	}

	//剩余时间变化时，复合期权到期日t2随之移动，两个到期日的间隔不变
	@Override
	public void setTimeRemaining(double t){
		// Moves t2 by the same amount as t, e.g. t=1, t2=0.5 then setTimeRemaining(0.8) gives
		// t2=0.3; t2 is updated first because it reads the old t.
		this.t2 += t - this.t;
		this.t = t;
	}

	//复合期权中的内部期权行权时的临界标的价格
	private double impliedUnderlyingPrice(){
		double result = k;
		EuropeanParameter p = new EuropeanParameter(this);
		// The inner option's remaining life once the outer option expires, so the search values it
		// at the outer expiry.
		p.setTimeRemaining(t-t2);
		double price = 0.0;
		int j = 1;
		double delta = 0.0;
		double error = 1.0;
		do{
			p.setCalType('d');
			delta = p.getResult();
			// A flat delta would make the Newton step divide by zero, so the search stops with the
			// current estimate.
			if(Math.abs(delta) < 1E-12){
				break;
			}
			p.setCalType('p');
			price = p.getResult();
			// Newton step toward the underlying price at which the inner option is worth exactly
			// k2.
			result -= (price - k2)/delta;
			p.setUnderlyingPrice(result);
			price = p.getResult();
			error = Math.abs((price-k2)/k2);
			j += 1;
		}while(CalculateUtil.calPriceByNewton(j,error) == true);
		return result;
	}

	//BSM模型
	public double bsm(){
		double impliedPrice = impliedUnderlyingPrice();
		double b = r - q;
		double y1 = (Math.log(s/impliedPrice) + (b + vol*vol/2)*t2)/(vol*Math.sqrt(t2));
		double y2 = y1 - vol*Math.sqrt(t2);
		double z1 = (Math.log(s/k) + (b + vol*vol/2)*t)/(vol*Math.sqrt(t));
		double z2 = z1 - vol*Math.sqrt(t);
		// Correlation between the two horizons, e.g. t2=0.25 and t=1 give 0.5.
		double rho = Math.sqrt(t2/t);
		double p1,p2,p3;
		/*
		 * optType:内部（标的）期权类型，行权价k、到期日t
		 * optType2:外部（复合）期权类型，行权价k2、到期日t2
		 * */
		if(optType == 'c'){
			if(optType2 == 'c'){
				// 以看涨期权为标的的看涨期权
				p1 = s*Math.exp(-q*t)*this.M(z1, y1, rho);
				p2 = k*Math.exp(-r*t)*this.M(z2, y2, rho);
				p3 = k2*Math.exp(-r*t2)*this.N(y2);
				return p1-p2-p3;
			}else{
				// 以看涨期权为标的的看跌期权	
				p1 = s*Math.exp(-q*t)*this.M(z1, -y1, -rho);
				p2 = k*Math.exp(-r*t)*this.M(z2, -y2, -rho);
				p3 = k2*Math.exp(-r*t2)*this.N(-y2);
				return -p1+p2+p3;
			}
		}else{
			if(optType2 == 'c'){
				// 以看跌期权为标的的看涨期权
				p1 = s*Math.exp(-q*t)*this.M(-z1, -y1, rho);
				p2 =  k*Math.exp(-r*t)*this.M(-z2, -y2, rho);
				p3 = k2*Math.exp(-r*t2)*this.N(-y2);
				return -p1+p2-p3;
			}else{
				// 以看跌期权为标的的看跌期权	
				p1 = s*Math.exp(-q*t)*this.M(-z1, y1, -rho);
				p2 = k*Math.exp(-r*t)*this.M(-z2, y2, -rho);
				p3 = k2*Math.exp(-r*t2)*this.N(y2);			
				return p1-p2+p3;
			}
		}
	}
	
}

/*
 * Prices a two-asset spread option. bsOpt gives a value for trial inputs a and b, and bsm runs
 * flanagan's Nelder-Mead search through Opt to find the a and b that maximise it, returning that
 * maximum. A negative strike is handled by swapping the legs, negating the strike and flipping
 * call and put, so the formula itself works with a non-negative strike. main builds a sample and
 * prints the first entry from CalculateGreeks.getGreeks.
 */
package com.obverex.qdquest.doubleOption;

import com.obverex.qdquest.option.OptionParameter;
import com.obverex.qdquest.util.CalculateGreeks;

import flanagan.math.Maximisation;

public class SpreadOptionParameter extends DoubleOptionParameter {
	public double bsOpt(double a,double b){
		if(strike<0){
			// Works on a new object so this one's legs and type are left as they are. The copy's
			// strike is positive, so the recursion stops after one level.
			SpreadOptionParameter sop=new SpreadOptionParameter();
			sop.option1=this.option2;
			sop.option2=this.option1;
			sop.strike=-this.strike;
			sop.rho=this.rho;
			sop.targetPrice=this.targetPrice;	
			sop.calType=this.calType;
			if(this.optType=='c'){
				sop.optType='p';
			}
			else{
				sop.optType='c';
			}

			return sop.bsOpt( a, b);
		}
		double s1=option1.getVol();
		double s2=option2.getVol();
		double r1=option1.getRiskFreeRate();
		double q1=option1.getDividendRate();
		double r2=option2.getRiskFreeRate();
		double q2=option2.getDividendRate();
		double t=option1.getTimeRemaining();
		// Forward prices of both legs, each using option1's time.
		double f1=option1.getUnderlyingPrice()*Math.exp((r1-q1)*t);
		double f2=option2.getUnderlyingPrice()*Math.exp((r2-q2)*t);
		
		double c=b*s2;
		double s=Math.sqrt(s1*s1-2*this.rho*s1*c+c*c);
		double st=s*Math.sqrt(t);
		double d1=(Math.log(f1/a)+(0.5*s1*s1-this.rho*s1*c+0.5*c*c)*t)/st;
		double d2=(Math.log(f1/a)+(-0.5*s1*s1+this.rho*s1*s2+0.5*c*c-c*s2)*t)/st;
		double d3=(Math.log(f1/a)+(-0.5*s1*s1+0.5*c*c)*t)/st;
		double call=Math.exp(-r1*t)*(f1*N(d1)-f2*N(d2)-strike*N(d3));
		if(this.optType=='c'){
			return call;
		}
		else{
			// A put comes from put-call parity: the call minus the discounted forward payoff f1 -
			// f2 - strike, discounted at option1's rate.
			return call-Math.exp(-r1*t)*(f1-f2-this.strike);
		}
		
	}


	public double bsm(){
		// A negative strike makes bsOpt swap the legs, so the start is taken on the leg that
		// bsOpt then uses as its second one, with the strike's size.
		OptionParameter second=strike<0?option1:option2;
		double r2=second.getRiskFreeRate();
		double q2=second.getDividendRate();
		double t=option1.getTimeRemaining();
		double f2=second.getUnderlyingPrice()*Math.exp((r2-q2)*t);
		// Start point of the search. For example, f2=100 and strike 15 give a=115 and
		// b=100/115≈0.8696.
		double a=f2+Math.abs(strike);
		double b=f2/(f2+Math.abs(strike));
		Maximisation max=new Maximisation();
		Opt opt=new Opt();
		opt.setSop(this);
		double[] start = {a,b};
		double[] step = {0.1,0.1};
		// The search moves from the start with a step of 0.1 in both a and b.
		max.nelderMead(opt, start, step);
		return max.getMaximum();	
	}

	public static void main(String[] args) {
		SpreadOptionParameter option=new SpreadOptionParameter();
		OptionParameter a =new OptionParameter();
		OptionParameter b =new OptionParameter();
		a.setUnderlyingPrice(105);
		b.setUnderlyingPrice(105);
		a.setTimeRemaining(1);
		b.setTimeRemaining(1);
		a.setRiskFreeRate(0.05);
		b.setRiskFreeRate(0.05);
		a.setDividendRate(0.03);
		b.setDividendRate(0.02);
		a.setVol(0.1);
		b.setVol(0.06);
		option.option1=a;
		option.option2=b;
		option.optType='c';
		option.calType='d';
		option.strike=15;
		option.rho=0.3;
		option.method="bsm";
		System.out.println(CalculateGreeks.getGreeks(option)[0]);
	}

}

/*
 * Values a barrier contract with no strike that pays either the underlying itself at expiry or,
 * when payoffTime is 'h', a cash amount equal to the barrier level h. bsm prices knock-in types
 * from the "a" terms of BinaryBarrier.binaryParameter. It prices knock-out types by parity,
 * subtracting the matching knock-in value from the discounted spot. When payoffTime is 'h', bsm
 * hands the work to BarrierCNParameter. priceT gives the payoff of one simulated path. Neither
 * constructor sets k or optType.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.BinaryBarrier;

/**场外期权敲入敲出看涨期权参数（只含N.A.敲入敲出,无返利和约定兑现日）
 * 
 *
 */
public class BarrierANParameter extends OptionParameter{
	BarrierANParameter(){
	
	}
	/**场外期权敲入敲出看涨期权参数（只含N.A.敲入敲出）
	 * 
	 * @param underlyingType 目标市场  i 代表沪深A股 ：
	 * @param s 标的资产价格
	 * @param vol 波动率
	 * @param t 剩余期限（年）
	 * @param r 无风险利率
	 * @param q 分红率
	 * @param h 敲入敲出价格
	 * @param barrier 敲入敲出类型
	 * @param payoffTime 敲入敲出支付时间 e 到期日 h 发生时
	 * @param targetPrice target price
	 * @param method 蒙特卡洛
	 */
	public BarrierANParameter(char underlyingType,char calType,double s,double vol,double t,double r,double q,double h,String barrier,char payoffTime,double targetPrice,String method) {
		
		this.underlyingType=underlyingType;
		this.calType=calType;
		this.s=s;
		this.vol=vol;
		this.t=t;
		this.r=r;
		this.q=q;
		this.h=h;
		this.barrier=barrier;
		this.payoffTime=payoffTime;
		this.targetPrice=targetPrice;
		this.method=method;
	}
	public BarrierANParameter(BarrierANParameter p) {
		this((OptionParameter)p);
	}
	/**
	 * 
	 * @param p OptionParameter
	 */
	public BarrierANParameter(OptionParameter p) {
		this.underlyingType=p.getUnderlyingType();
		this.calType=p.getCalType();
		this.s=p.getUnderlyingPrice();
		this.vol=p.getVol();
		this.t=p.getTimeRemaining();
		this.r=p.getRiskFreeRate();
		this.q=p.getDividendRate();
		this.h=p.getBarrierPrice();
		this.barrier=p.getBarrierType();
		this.payoffTime=p.getPayoffTime();
		this.targetPrice=p.getTargetPrice();
		this.method=p.getMethod();
		
	}
	@Override
	public double bsm() {
		double s=this.s;
		double h=this.h;
		double t=this.t;
		double q=this.q;
		double [] a=new double[5];
		String barrier=this.barrier;
		char payoffTime=this.payoffTime;
		int yita=1;
		int phi=1;
		double price=0;
		if(payoffTime=='h') {
			// The cash paid on hitting is the barrier level itself, so h is passed as the cash
			// amount.
			BarrierCNParameter p=new BarrierCNParameter(this);
			p.setCash(h);
			return p.getResult();
		}
		switch(barrier) {
		case "ui":
			yita=-1;phi=1;
			if(s<=h) {
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 price=a[1]+a[3];
			}else {
				// A spot already above h means the option is already in, so it is worth the
				// dividend-discounted spot; for example, s=100, q=0.02, t=1 gives about 98.02.
				price=s*Math.exp(-q*t);
			}
			break;
		case "uo":
			if(s<=h) {
				BarrierANParameter p=new BarrierANParameter(this);
				p.setCalType('p');
				p.setBarrierType("ui");
				// The out value is the discounted spot minus the matching in value, computed on a
				// copy so that the calType and barrier of this object stay unchanged.
				price=s*Math.exp(-q*t)-p.bsm();
			}else {
				// Already beyond the barrier: knocked out, worth 0.
				price=0;
			}
			break;
		case "do":
			if(s>=h) {
				BarrierANParameter p=new BarrierANParameter(this);
				p.setCalType('p');
				p.setBarrierType("di");
				price=s*Math.exp(-q*t)-p.bsm();
			}else {
				price=0;
			}
			break;
		case "di":
			yita=1;phi=-1;
			if(s>=h) {
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 price=a[1]+a[3];
			}else {
				price=s*Math.exp(-q*t);
			}
			break;
		// Unknown barrier types return the sentinel -9999.
		default:return -9999;
		}
		
		return price;
	}

	@Override
	public double priceT(double[] vec) {
		double s=this.s;
		double h=this.h;
		String barrier=this.barrier;
		char payoffTime=this.payoffTime;
		boolean flag=false;
		int n;
		double [] vec1;
		//对vec进行处理，加上起始点
		vec1=new double[vec.length+1];
		vec1[0]=s;
		System.arraycopy(vec, 0, vec1, 1, vec.length);
		// The terminal price is the last path point, or s when vec is empty; n counts the points
		// including s.
		double priceT=vec1[vec1.length-1];
		n=vec1.length;
		if(payoffTime=='h') {
			switch(barrier) {
			// For ui and di with immediate payment, a spot already past h returns h*e^(-r t).
			case "ui":if(s>h) {return h*Math.exp(-r*t);}
					else {
						int j = 0;
					    for (int i=0; i<vec.length; i++){
					        if (vec[i]>h){
					        	flag=true;
					        	j=i;
					            break;
					        }
					    }
					    // The first crossing index j maps to step j+1 of n-1, so (n-2-j)/(n-1) is
					    // the fraction of t left. Example: a vec of length 4 gives n=5, and a
					    // crossing at j=1 grows h by e^(0.5 r t).
					    return flag?h*Math.exp(r*t*(n-2-j)/(n-1)):0;
					}
			case "di":
				if(s<h) {return h*Math.exp(-r*t);}
				else {
					int j = 0;
				    for (int i=0; i<vec.length; i++){
				        if (vec[i]<h){
				        	flag=true;
				        	j=i;
				            break;
				        }
				    }
				    return flag?h*Math.exp(r*t*(n-2-j)/(n-1)):0;
				}
			// Only ui and di are handled when payoffTime is 'h'; other types return 0.
			default:
				return 0;
			}
		}
		 switch(barrier) {
		   case "ui":if(s>h) {return s*Math.exp(-q*t);}
						else {
							
						    // The start was checked above, so only the simulated points are
						    // scanned, and crossing is strict.
						    for (int i=0; i<vec.length; i++){
						        if (vec[i]>h){
						        	flag=true;
						            break;
						        }
						    }
						    return flag?priceT:0;
						}
				case "di":
					if(s<h) {return s*Math.exp(-q*t);}
					else {
						
					    for (int i=0; i<vec.length; i++){
					        if (vec[i]<h){
					        	flag=true;
					            break;
					        }
					    }
					    return flag?priceT:0;
					}
				case "uo":
					if(s>h) {return 0;}
					else {
					    for (int i=0; i<vec.length; i++){
					        if (vec[i]>h){
					        	flag=true;
					            break;
					        }
					    }
					    return flag?0:priceT;
					}
				case "do":
					if(s<h) {return 0;}
					else {
					    for (int i=0; i<vec.length; i++){
					        if (vec[i]<h){
					        	flag=true;
					            break;
					        }
					    }
					    return flag?0:priceT;
					}
		   
	   default:
		   // Unknown types return -9999.
		   return -9999;
		   }
	}

}

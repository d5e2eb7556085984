/*
 * Values a barrier option whose payoff, once the barrier condition holds, comes from
 * CashOrNothingParameter, and which carries a cash field. bsm mirrors the asset-or-nothing barrier
 * pricing but combines the four terms of the "b" entry returned by BinaryBarrier.binaryParameter.
 * It sets phi to 1 for a call and -1 otherwise, and yita to -1 for up barriers and 1 for down. The
 * combination used depends on whether s is already past h and whether k is at or above h. priceT
 * takes one simulated path, tests for a crossing of h from s onward, and returns either the
 * cash-or-nothing payoff or 0.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.BinaryBarrier;

/**C敲入反向N敲出封装
 * 
 *
 */
public class BarrierCNCPParameter extends OptionParameter {
	/**C敲入反向N敲出封装输入参数
	 * 
	 */
	BarrierCNCPParameter(){
		
	}
	/**C敲入反向N敲出封装输入参数
	 * 
	 * @param underlyingType 目标市场  i 代表沪深A股 ：
	 * @param optType  call看涨封装，put看跌封装
	 * @param s 标的资产价格
	 * @param k 行权价格
	 * @param vol 波动率
	 * @param t 剩余期限（年）
	 * @param r 无风险利率
	 * @param q 分红率
	 * @param h 敲入敲出价格
	 * @param barrier 敲入敲出类型
	 * @param cash 现金
	 * @param targetPrice target price
	 * @param method 蒙特卡洛
	 */
	public BarrierCNCPParameter(char underlyingType,char calType,char optType,double s,double k,double vol,double t,double r,double q,double h,String barrier,double cash,double targetPrice,String method) {
		this.underlyingType=underlyingType;
		this.calType=calType;
		this.optType=optType;
		this.s=s;
		this.k=k;
		this.vol=vol;
		this.t=t;
		this.r=r;
		this.q=q;
		this.h=h;
		this.barrier=barrier;
		this.cash=cash;
		this.targetPrice=targetPrice;
		this.method=method;
	}
	public BarrierCNCPParameter(BarrierCNCPParameter p) {
		// Casting picks the OptionParameter overload and avoids a recursive constructor call.
		this((OptionParameter)p);
	}
	/**
	 * 
	 * @param p OptionParameter
	 */
	public BarrierCNCPParameter(OptionParameter p) {
		this.underlyingType=p.getUnderlyingType();
		this.calType=p.getCalType();
		this.optType=p.getOptType();
		this.s=p.getUnderlyingPrice();
		this.k=p.getStrike();
		this.vol=p.getVol();
		this.t=p.getTimeRemaining();
		this.r=p.getRiskFreeRate();
		this.q=p.getDividendRate();
		this.h=p.getBarrierPrice();
		this.barrier=p.getBarrierType();
		this.cash=p.getCash();
		this.targetPrice=p.getTargetPrice();
		this.method=p.getMethod();
		
	}
	@Override
	public double bsm() {
		// 定价
		String barrier=this.barrier;
		char optType=this.optType;
		double s=this.s;
		double k=this.k;
		double h=this.h;
		double price = 0;
		double b1=0;
		double b2=0;
		double b3=0;
		double b4=0;
		// This array is only a placeholder; each case replaces it with the array from
		// binaryParameter.
		double[] b=new double[4];
		int yita=1;
		int phi=1;
		if('c'==optType) {
			// Valid codes are "ui", "uo", "do" and "di"; others return -9999, and a null barrier
			// makes the switch throw NullPointerException.
			switch(barrier) {
			case "ui":
				yita=-1;phi=1;
				 b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				 b1=b[0];
				 b2=b[1];
				 b3=b[2];
				 b4=b[3];
				 // An up barrier with the spot already above h, or a down barrier with the spot
				 // below h, prices at 0 in every case below.
				 if(s<=h) {
					 if(k>=h) {
						 price=b1;
					 }else {
						 price=b2-b3+b4;
					 }
				 }else {
					 price=0;
				 }
				
				break;
			case "uo":
				yita=-1;phi=1;
				b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				b1=b[0];
				b2=b[1];
				b3=b[2];
				b4=b[3];
				 if(s<=h) {
					 if(k>=h) {
						 // An up-and-out call with k>=h is 0 here.
						 price=0;
					 }else {
						 price=b1-b2+b3-b4;
					 }
				 }else {
					 price=0;
				 }
				 
				break;
			case "do":
				yita=1;phi=1;
				 b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				 b1=b[0];
				 b2=b[1];
				 b3=b[2];
				 b4=b[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=b1-b3;
					 }else {
						 price=b2-b4;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		case "di":
				yita=1;phi=1;
				 b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				 b1=b[0];
				 b2=b[1];
				 b3=b[2];
				 b4=b[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=b3;
					 }else {
						 price=b1-b2+b4;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		default:
			return -9999;
		}
		} else {
			// All optType values other than 'c' take this branch.
			switch(barrier) {
			case "ui":
				yita=-1;phi=-1;
				b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				b1=b[0];
				b2=b[1];
				b3=b[2];
				b4=b[3];
				if(s<=h) {
					 if(k>=h) {
						 price=b1-b2+b4;
					 }else {
						 price=b3;
					 }
				 }else {
					 price=0;
				 }
				
				break;
			case "uo":
				yita=-1;phi=-1;
				b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				b1=b[0];
				b2=b[1];
				b3=b[2];
				b4=b[3];
				 if(s<=h) {
					 if(k>=h) {
						 price=b2-b4;
					 }else {
						 price=b1-b3;
					 }
				 }else {
					 price=0;
				 }
				 
				break;
			case "do":
				yita=1;phi=-1;
				b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				b1=b[0];
				b2=b[1];
				b3=b[2];
				b4=b[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=b1-b2+b3-b4;
					 }else {
						 // A down-and-out put with k<h is fixed at 0.
						 price=0;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		case "di":
				yita=1;phi=-1;
				b=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("b");
				b1=b[0];
				b2=b[1];
				b3=b[2];
				b4=b[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=b2-b3+b4;
					 }else {
						 price=b1;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		default:
			return -9999;
		}
			
		}
		
		return price;
	}

	@Override
	public double priceT(double[] vec) {
		double h=this.h;
		String barrier=this.barrier;
		boolean flag=false;
		double [] vec1;
		//对vec进行处理，加上起始点
		vec1=new double[vec.length+1];
		// s is prepended so the starting spot also counts toward a crossing.
		vec1[0]=s;
		System.arraycopy(vec, 0, vec1, 1, vec.length);
		CashOrNothingParameter p=new CashOrNothingParameter(this);
		switch(barrier) {
		case "ui":
			for(int i=0;i<vec1.length;i++) {
				// Crossing is strict. Example: s=100, h=90, vec={95,88,97}: 88<90, so "di" returns
				// the CashOrNothingParameter payoff for that path and "do" returns 0.
				if(vec1[i]>h) {
					flag=true;
					break;
				}
			}
			return flag?p.priceT(vec):0;
		case "uo":
			for(int i=0;i<vec1.length;i++) {
				if(vec1[i]>h) {
					flag=true;
					break;
				}
			}
			return flag?0:p.priceT(vec);
		case "do":
			for(int i=0;i<vec1.length;i++) {
				if(vec1[i]<h) {
					flag=true;
					break;
				}
			}
			return flag?0:p.priceT(vec);
			
		case "di":
			for(int i=0;i<vec1.length;i++) {
				if(vec1[i]<h) {
					flag=true;
					break;
				}
			}
			return flag?p.priceT(vec):0;
		default:
			// Unknown types give 0 here, not -9999 as in bsm.
			return 0;
		
		}
		
	}

}

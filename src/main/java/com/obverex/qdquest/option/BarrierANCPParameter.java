/*
 * Values a barrier option whose payoff, once the barrier condition holds, is that of
 * AssetOrNothingParameter. bsm sets phi to 1 for a call and -1 otherwise, and yita to -1 for up
 * barriers and 1 for down. It then combines the four terms from the "a" entry returned by
 * BinaryBarrier.binaryParameter, choosing the mix by where s and k sit relative to the barrier h.
 * priceT handles one simulated path: it checks whether the path, starting from s, crossed h, then
 * either delegates to the asset-or-nothing payoff or returns 0.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.BinaryBarrier;

/**场外期权敲入看跌反向敲出期权参数
 * 
 *
 */
public class BarrierANCPParameter extends OptionParameter {
	BarrierANCPParameter(){
		
	}
	/**场外期权敲入看跌反向敲出期权参数
	 * 
	 * @param underlyingType 目标市场  i A股
	 * @param calType 计算期权方法
	 * @param optType 看涨看跌
	 * @param s 资产价格
	 * @param k 行权价格
	 * @param vol 波动率
	 * @param t 剩余期限（年）
	 * @param r 无风险利率
	 * @param q 分红率
	 * @param h 敲入价格
	 * @param barrier 敲入类型
	 * @param targetPrice 目标价格
	 * @param method 蒙特卡洛
	 */
	public BarrierANCPParameter(char underlyingType,char calType,char optType,double s,double k,double vol,double t,double r,double q,double h,String barrier,double targetPrice,String method) {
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
		this.targetPrice=targetPrice;
		this.method=method;
	}
	public BarrierANCPParameter(BarrierANCPParameter p) {
		// Casting picks the OptionParameter overload and avoids a recursive constructor call.
		this((OptionParameter)p);
	}
	/**
	 * 
	 * @param p OptionParameter
	 */
	public BarrierANCPParameter(OptionParameter p) {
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
		this.targetPrice=p.getTargetPrice();
		this.method=p.getMethod();
		
	}
	@Override
	public double bsm() {
		// 定价
		String barrier=this.barrier;
		double s=this.s;
		double k=this.k;
		double h=this.h;
		char optType=this.optType;
		int yita=1;
		int phi=1;
		double [] a=new double [5];
		double a1=0;
		double a2=0;
		double a3=0;
		double a4=0;
		double price=0;
		if('c'==optType) {
			// Barrier codes are "ui", "uo", "do" and "di"; any other string, including a different
			// letter case, returns the sentinel -9999 rather than a price, and a null barrier
			// makes the switch throw NullPointerException.
			switch(barrier) {
			case "ui":
				yita=-1;phi=1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 // For up barriers a spot already above h prices at 0; otherwise k>=h and k<h need
				 // different term combinations.
				 if(s<=h) {
					 if(k>=h) {
						 price=a1;
					 }else {
						 price=a2-a3+a4;
					 }
				 }else {
					 price=0;
				 }
				
				break;
			case "uo":
				yita=-1;phi=1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 if(s<=h) {
					 if(k>=h) {
						 price=0;
					 }else {
						 price=a1-a2+a3-a4;
					 }
				 }else {
					 price=0;
				 }
				 
				break;
			case "do":
				yita=1;phi=1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 // Down barriers mirror this: a spot below h prices at 0.
				 if(s>=h) {
					 if(k>=h) {
						 price=a1-a3;
					 }else {
						 price=a2-a4;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		case "di":
				yita=1;phi=1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=a3;
					 }else {
						 price=a1-a2+a4;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		default:
			return -9999;
		}
		} else {
			// Every optType other than 'c' goes through this put branch with phi=-1.
			switch(barrier) {
			case "ui":
				yita=-1;phi=-1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 if(s<=h) {
					 if(k>=h) {
						 price=a1-a2+a4;
					 }else {
						 price=a3;
					 }
				 }else {
					 price=0;
				 }
				
				break;
			case "uo":
				yita=-1;phi=-1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 if(s<=h) {
					 if(k>=h) {
						 price=a2-a4;
					 }else {
						 price=a1-a3;
					 }
				 }else {
					 price=0;
				 }
				 
				break;
			case "do":
				yita=1;phi=-1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=a1-a2+a3-a4;
					 }else {
						 // For a down-and-out put with k<h the value is fixed at 0.
						 price=0;
					 }
				 }else {
					 price=0;
				 }
				
				break;
		case "di":
				yita=1;phi=-1;
				a=(double[]) BinaryBarrier.binaryParameter(this,phi,yita).get("a");
				 a1=a[0];
				 a2=a[1];
				 a3=a[2];
				 a4=a[3];
				 if(s>=h) {
					 if(k>=h) {
						 price=a2-a3+a4;
					 }else {
						 price=a1;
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
		vec1[0]=s;
		System.arraycopy(vec, 0, vec1, 1, vec.length);
		// The terminal payoff reuses AssetOrNothingParameter.priceT, which reads only the last
		// element of vec.
		AssetOrNothingParameter p=new AssetOrNothingParameter(this);
		switch(barrier) {
		case "ui":
			for(int i=0;i<vec1.length;i++) {
				// Crossing is strict, so a point equal to h does not trigger. Example: s=100,
				// h=110, vec={105,112,108}, k=100, call: 112>110, so "ui" pays 108 and "uo" pays
				// 0.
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
			// An unknown barrier type yields 0 here, unlike the -9999 from bsm.
			return 0;
		
		}
		
	}

}

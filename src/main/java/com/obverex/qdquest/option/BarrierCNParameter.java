/*
 * Holds the inputs of a barrier option that pays a fixed cash amount, and prices it two ways:
 * bsm() gives a closed-form value and priceT() gives the payoff of one simulated path. bsm() reads
 * knock-in terms from BinaryBarrier.binaryParameter, which is handed this object plus two sign
 * flags. It prices down-and-out and up-and-out contracts by building a knock-in copy of itself and
 * subtracting that copy's value from the discounted cash. Both methods branch first on payoffTime
 * ('h' pays on touch, anything else at expiry) and then on the barrier code.
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.BinaryBarrier;

/**
 * 现金收益型参数,用来解决现金收益型障碍期权定价问题,所有继承的变量都在父类中说明
 */
public class BarrierCNParameter extends OptionParameter {

    BarrierCNParameter(){}

    /**
     * barrier为 "di"、"ui"、"do"、"uo" 之一;
     * payoffTime为'h'时在触及障碍时支付,否则在到期时支付
     */
    public BarrierCNParameter(char underlyingType, char calType,double s,double vol, double t, double r, double q,double h, String barrier, double cash, char payoffTime,
                              double targetPrice,String method){
        // No strike or optType is set here, because the payoff is the cash amount alone; h is the
        // barrier level compared with the spot.
        this.underlyingType=underlyingType;
        this.calType=calType;
        this.s=s;
        this.vol=vol;
        this.t=t;
        this.r=r;
        this.q=q;
        this.h=h;
        this.barrier=barrier;
        this.cash=cash;
        this.payoffTime=payoffTime;
        this.targetPrice=targetPrice;
        this.method=method;
    }

    /**
     * 方法体构造
     * @param p
     */
    public BarrierCNParameter(BarrierCNParameter p){
        // Routes through the OptionParameter conversion constructor so both copy paths read the
        // same getters. bsm() uses this to get a separate object whose calType and barrier type it
        // can change without altering this one.
        this((OptionParameter)p);
    }

    /**
     * 转型构造
     * @param p
     */
    public BarrierCNParameter(OptionParameter p){
        // Copies only the fields this contract uses; the source's strike and optType are not
        // carried over.
        this.underlyingType=p.getUnderlyingType();
        this.calType=p.getCalType();
        this.s=p.getUnderlyingPrice();
        this.vol=p.getVol();
        this.t=p.getTimeRemaining();
        this.r=p.getRiskFreeRate();
        this.q=p.getDividendRate();
        this.h=p.getBarrierPrice();
        this.barrier=p.getBarrierType();
        this.cash=p.getCash();
        this.payoffTime=p.getPayoffTime();
        this.targetPrice=p.getTargetPrice();
        this.method=p.getMethod();
    }


    /**
     * 障碍期权以及二元期权的BSM方法
     * @return
     */
    @Override
    public double bsm(){
	 	
    		   	
        //##################定义变量################//
	    double s=this.s;
	    double cash=this.cash;
	    double h=this.h;
	    double t=this.t;
	    double r=this.r;
	    // Placeholders only: each branch that needs them replaces these arrays with the ones
	    // returned by BinaryBarrier.
	    double[] a=new double[5];
	    double[] b=new double[4];
	    String barrier=this.barrier;
	    char payoffTime=this.payoffTime;
	    double price=0.0;
	    
	    
	   //##################模块-1# 触及即付期权################// 
	    if(payoffTime=='h') {
	    		// yita is +1 for a down barrier and -1 for an up barrier. Only "di" and "ui" are
	    		// priced in this pay-on-touch branch, so "do" and "uo" get -9999.0.
	    		int yita=1;
	    		int phi=1;
	    		switch (barrier){
	    		 case "di":
	    			 yita=1;phi=1;
	    			 if(s>=h) {
	    				 a=(double[])BinaryBarrier.binaryParameter(this,phi,yita).get("a");
	    				 price=a[4];
	    			 }else {
	    				 // The spot is already below the barrier, so the touch has happened and
	    				 // the full cash is paid now, undiscounted.
	    				 price=cash;
	    			 }; return price;
	    		 case "ui":
	    			 yita=-1;phi=1;
	    			 if(s<=h) {
	    				 a=(double[])BinaryBarrier.binaryParameter(this,phi,yita).get("a");
	    				 price=a[4];
	    			 }else {
	    				 price=cash;
	    			 };return price;
	    		 default: return -9999.0; 
	    		}
	    		
	   //##################模块-0# 到期期权################//  
	   }else {
		   int yita=1;
		   int phi=1;
		   switch (barrier){
		     case "di":
		    	    // At expiry the down-in case passes phi=-1 while the up-in case passes phi=1,
		    	    // and both price as the sum of the second and fourth entries of the "b" array.
		    	    yita=1;phi=-1;
			    	if(s>=h) {
			    		b=(double[])BinaryBarrier.binaryParameter(this,phi,yita).get("b");
			    		price=b[1]+b[3];
			    	}else {
			    		 // The barrier is already breached, so the cash is certain but paid at
			    		 // expiry and is discounted; for example cash=10, r=0.05, t=1 gives about
			    		 // 9.512.
			    		 price=cash*Math.exp(-r*t);
			    	};return price;
		     case "ui":
		    	    yita=-1;phi=1;
			    	if(s<=h) {
			    		b=(double[])BinaryBarrier.binaryParameter(this,phi,yita).get("b");
			    		price=b[1]+b[3];
			    	}else {
			    		 price=cash*Math.exp(-r*t);
			    	}; return price;
		     case "do":
		    	 	if(s>=h) {
				        // In-out parity: knock-out = discounted cash - knock-in. The copy keeps
				        // this payoffTime, which is not 'h' in this branch, so its bsm() lands in
				        // the expiry "di" case. For example, 9.512 - 3.0 = 6.512.
				        BarrierCNParameter bp=new BarrierCNParameter(this);
				        bp.setCalType('p');bp.setBarrierType("di");
				        price=cash*Math.exp(-r*t)-bp.bsm();
		        }else {
		        		// Already beyond the barrier: knocked out, worth 0.
		        		price=0;
		        };return price;
		     case "uo":
		    	 	if(s<=h) {
			    	    BarrierCNParameter bp=new BarrierCNParameter(this);
			    	    bp.setCalType('p');bp.setBarrierType("ui");
			    	    price=cash*Math.exp(-r*t)-bp.bsm();
		    	}else {
		    		// The spot is already above the barrier, so the up-and-out contract is dead.
		    		price=0;
		    	};return price; 
		     default: return -9999.0; 
	   }
	 }
    }

	/**
	 * 定义函数:按路径计算出一份期权的payoff
	 * @param vec
	 * @return
	 */
    @Override
    public double priceT(double[] vec) {
    	//获得参数
    	double s=this.s;
    	double h=this.h;
    	String barrier=this.barrier;
    	double cash=this.cash;
    	char payoffTime=this.payoffTime;
    	int x=0;
    	//vec1的第一个元素是s
    	double[] vec1=new double[vec.length+1];
    	// vec holds the simulated prices after the start, so n-1 equals the number of steps. vec1
    	// only feeds n; the scans below run over vec.
    	vec1[0]=s;
    	System.arraycopy(vec, 0, vec1, 1, vec.length);
    	int n=vec1.length;
    	
    	 
    	 if(payoffTime=='h') {
    		 switch (barrier){
    		 		case "di":
    		 			// A path that starts beyond the barrier is not priced here and gets
    		 			// -9999.0; the scan itself does not check s.
    		 			if(s<h) {return -9999.0;}
    		 			else {
				    		int j = 0;
			                for (int i = 0; i < vec.length; i++) {
			                    if (vec[i] < h) {
			                        x = 1;
			                        j = i;
			                        break;
			                    }
			                }
			                if (x == 1) {                   //条件满足的话，payoff不为0
			                    // vec[j] falls at time (j+1)·t/(n-1), leaving t·(n-2-j)/(n-1) to
			                    // expiry, so the cash paid at the touch is grown at rate r up to
			                    // expiry. With 4 steps (n=5) and the first touch at j=1, the
			                    // factor is exp(r·t/2); a touch on the last step gives 1.
			                    return cash * Math.exp(r * t * (n - 2 - j) / (n - 1));
			                } else {
			                    return 0;
			                }}
    		 			

			        case "ui":
			        		if(s>h) {return -9999.0;}
			        		else {
					         int j = 0;
					         for (int i = 0; i < vec.length; i++) {
					                    if (vec[i] > h) {
					                        x = 1;
					                        j = i;
					                        break;
					                    }
					         }
					         if (x == 1) {//条件满足的话，payoff不为0
					                    return cash * Math.exp(r * t * (n - 2 - j) / (n - 1));
					         } else {
					                    return 0;
					         }}
			        // Codes other than "di" and "ui" pay 0 in the touch branch.
			        default: return 0;
    		 }
    	} else {
    		switch (barrier){
    			case "di":if(s<h) {return -9999.0;}
    						  else {
	    						  // Comparisons are strict, so a price exactly at h is not a
	    						  // touch; the cash is returned undiscounted.
	    						  for (int i = 0; i < vec.length; i++) {
			                    if (vec[i] < h) {
			                        x = 1;break;
			                    }
			                }
	    			            if (x == 1) {
	                    				return cash;
			                } else {return 0;}	
    							  }
    			
    			case "do":if(s<h) {return -9999.0;}
    						   else {
    							   for (int i = 0; i < vec.length; i++) {
			                    if (vec[i]<h) {
			                        x = 1;break;
			                    }
			                }
	    			            // Knock-out is the complement of the knock-in scan: cash only when
	    			            // no step went below h.
	    			            if (x == 0) {
	                    				return cash;
			                } else {return 0;}	
    						   }
    			
    			case "ui":if(s>h) {return -9999.0;}
    						 else {
    							for (int i = 0; i < vec.length; i++) {
			                    if (vec[i]>h) {
			                        x = 1;break;
			                    }
			                }
	    			            if (x == 1) {
	                    				return cash;
			                } else {return 0;}	
    						 }
    			 
    			case "uo":if(s>h) {return -9999.0;}
			    					else {  
			    					for (int i = 0; i < vec.length; i++) {
					                    if (vec[i]>h) {
					                        x = 1;break;
					                    }
					                }
			    			            if (x == 0) {
			                    				return cash;
					                } else {return 0;}	
			    					}
    			default: return -9999.0;
    			
    		}
    	}
    	
    }
}

/*
 * Holds the inputs of a barrier option with a vanilla call or put payoff plus a rebate, and prices
 * it three ways. bsm() fetches six formula terms through barrier(yita, phi) and adds a subset
 * chosen by call/put, barrier code and whether the strike is at or above the barrier.
 * optionPrice() values every node of a price grid by weighting the vanilla payoff and the rebate
 * with a barrier-crossing probability. priceT() scans one path and either passes it to
 * EuropeanParameter.priceT() or returns the rebate. bsm() and priceT() return -9999.0 for codes
 * other than "di", "ui", "do" and "uo".
 */
package com.obverex.qdquest.option;

import com.obverex.qdquest.util.Barrier;

import java.util.ArrayList;

/**
 * 连续收益型障碍期权参数
 */
public class BarrierParameter extends OptionParameter {


    BarrierParameter(){}

    //连续收益型
    public BarrierParameter(char underlyingType, char calType, char optType, double s, double k, double vol,
                            double t, double r, double q, double h, String barrier, double rebate, double targetPrice, String method){
        // rebate is what optionPrice() and priceT() pay when a knock-in never activates or a
        // knock-out is triggered.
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
        this.rebate=rebate;
        this.targetPrice=targetPrice;
        this.method=method;
    }

    /**
     * 方法体构造
     * @param p
     */
    public BarrierParameter(BarrierParameter p){
        // Delegates to the conversion constructor so both copy paths read the same getters.
        this((OptionParameter)p);
    }

    /**
     * 转型构造
     * @param p
     */
    public BarrierParameter(OptionParameter p){
        // Copies strike and optType but not cash or payoffTime, which this class never reads.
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
        this.rebate=p.getRebate();
        this.targetPrice=p.getTargetPrice();
        this.method=p.getMethod();
    }
    
    //障碍期权定价公式拆分后的各分项 a~f
    private double[] barrier(int yita, int phi){
        // The terms come back in the fixed order a..f at indices 0..5, which bsm() relies on. a
        // and b depend on phi only, c and d on both flags, and e and f on the rebate and yita.
        double a = Barrier.a(this.s, this.k, this.vol, this.t, this.r, this.q, phi);
        double b = Barrier.b(this.s, this.k, this.vol, this.t, this.r, this.q, this.h, phi);
        double c = Barrier.c(this.s, this.k, this.vol, this.t, this.r, this.q, this.h, phi, yita);
        double d = Barrier.d(this.s, this.k, this.vol, this.t, this.r, this.q, this.h, phi, yita);
        double e = Barrier.e(this.s, this.k, this.vol, this.t, this.r, this.q, this.h, this.rebate, yita);
        double f = Barrier.f(this.s, this.k, this.vol, this.t, this.r, this.q, this.h,this.rebate, yita);
        double[] result = {a, b, c, d, e, f};
        return result;
    }

    /**
     * 障碍期权的BSM解析解,按向上/向下、敲入/敲出组合各分项
     * @return
     */
    @Override
    public double bsm() {
        char optType=this.optType;
        double k=this.k;
        double h=this.h;
        String barrier=this.barrier;
        double a, b, c, d, e, f;
        // Placeholder; replaced by the six-element array from barrier().
        double[] bp=new double[5];
        // yita is +1 for a down barrier and -1 for an up barrier; phi is +1 for a call and -1 for
        // a put.
        int yita = 0;
        int phi = 0;
        //#####################看涨期权##################################//
        if (optType == 'c') {
            switch (barrier) {
                // A down-and-in call with strike at or above the barrier uses c+e, otherwise
                // a-b+d+e. The rebate enters through e in every knock-in case and through f in
                // every knock-out case.
                case "di":  yita = 1;phi = 1;
                    		bp=barrier(yita,phi);
			            	if(k>=h) {
			            		c=bp[2];e=bp[4];
			            		return c+e;
			            	}else {
			            		a=bp[0];b=bp[1];d=bp[3];e=bp[4];
			            		return a-b+d+e;
				            }
                case "ui":  yita = -1;
                    		phi = 1;
                    		bp=barrier(yita,phi);
			            	if(k>=h) {
			            		a=bp[0];e=bp[4];
			            		return a+e;
			            	}else{
			            		b=bp[1];c=bp[2];d=bp[3];e=bp[4];
			            		return b-c+d+e;
			                }   
                case "do":  yita = 1;
                    		phi = 1;
                    		bp=barrier(yita,phi);
			            	if(k>=h) {
			            		a=bp[0];c=bp[2];f=bp[5];
			            		return a-c+f;
			            	}else {
			            		b=bp[1];d=bp[3];f=bp[5];
			            		return b-d+f;
			                }
                case "uo":  yita = -1;
                    		phi = 1;
                    		bp=barrier(yita,phi);
			            	if(k>=h) {
			            		// With the strike at or above an up barrier, the call can only
			            		// finish in the money after knocking out, so only the rebate term
			            		// f remains.
			            		f=bp[5];return f; 
			            	}else{
			            		a=bp[0];b=bp[1];c=bp[2];d=bp[3];f=bp[5];
			            		return a-b+c-d+f; 
			                }    
                default: return -9999.0;
            }
            //############################看跌期权##################################//
        } else {
    			// Any optType other than 'c' is priced as a put.
    			switch (barrier) {
    			    case "di":  yita = 1;
			    			  phi = -1;
			    			  bp=barrier(yita,phi);
			            	  if(k>=h) {
			            		b=bp[1];c=bp[2];d=bp[3];e=bp[4];
			            		return b-c+d+e;
			            	  }else{
			            		 a=bp[0];e=bp[4];
			            		 return a+e;
		            		 }
    				case "ui":  yita = -1; 
	    				  	  phi = -1;
	    				  	  bp=barrier(yita,phi);
		            		  if(k>=h) {
		            		  	a=bp[0];b=bp[1];d=bp[3];e=bp[4];
		            		  	return a-b+d+e;
		            		  }else{
		            			 c=bp[2];e=bp[4];
		            			 return c+e;
		            		  }   
	    			case "do":  yita = 1;
	    					  phi = -1;
	    					  bp=barrier(yita,phi);
	    	            	  if(k>=h) {
	    	            		a=bp[0];b=bp[1];c=bp[2];d=bp[3];f=bp[5];
	    	            		return a-b+c-d+f;
	    	            	  }else{
	    	            		// Mirror of the up-and-out call: a down-and-out put struck below
	    	            		// the barrier can only end in the money after crossing, so only f
	    	            		// remains.
	    	            		f=bp[5];return f;
	    	            	  }
	    			case "uo":  yita = -1;
	    					  phi = -1;
	    					  bp=barrier(yita,phi);
	    	            	  if(k>=h) {
	    	            		 b=bp[1];d=bp[3];f=bp[5];
	    	            		 return b-d+f;
	    	            	  }else{
	    	            		a=bp[0];c=bp[2];f=bp[5];
	    	            		return a-c+f;
	    	            	  }
			            	default: return -9999.0;
            }
        }
    }

    /**
     * Outer index i is read as time step i+1, where each step is t divided by the list size. The
     * barrier code's first char picks down ('d') or up (anything else), and its second char picks
     * in ('i') or out (anything else).
     */
    @Override
   /**
	* return [n,k]矩阵
	* 
	*/
	public ArrayList<double[]> optionPrice(ArrayList<double[]> underlyingPrice) {
		ArrayList<double[]> optionPrice = new ArrayList<>();
		char direction=this.barrier.charAt(0);
		char situation=this.barrier.charAt(1);
		double deltaT=t/underlyingPrice.size();
		for(int i=0;i<underlyingPrice.size();i++) {
			double[] underlyingPriceBranch=underlyingPrice.get(i);
			double[] optionBranch=new double[underlyingPriceBranch.length];
			for(int j=0;j<underlyingPriceBranch.length;j++) {
				double St=underlyingPriceBranch[j];
				double p;
				//p为敲出或者敲入的概率。
				if(direction=='d') {//down
					// A node already beyond the barrier counts as surely crossed. Otherwise p is
					// the Brownian-bridge chance of having crossed h between the initial spot s
					// and St at (i+1)·deltaT. For s=100, h=90, St=95, vol=0.2 and elapsed time 1,
					// p = exp(-50·0.10536·0.05407) ≈ 0.752.
					if(St<h) {p=1;}
					else {p=Math.exp(-2/(this.vol*this.vol*(i+1)*deltaT)*Math.abs(Math.log(this.s/h)*Math.log(St/h)));}
				}
				else {//up
					if(St>h) {p=1;}
					else {p=Math.exp(-2/(this.vol*this.vol*(i+1)*deltaT)*Math.abs(Math.log(this.s/h)*Math.log(St/h)));}
				}
				if(situation=='i') {//in
					if(optType=='c') {//看涨期权
						// Knock-in weights the vanilla payoff by p and the rebate by 1-p; values
						// are not discounted.
						optionBranch[j]=Math.max(underlyingPriceBranch[j]-k,0)*p+rebate*(1-p);
					}else {
						optionBranch[j]=Math.max(k-underlyingPriceBranch[j],0)*p+rebate*(1-p);
					}
				}else {//out
					if(optType=='c') {//看涨期权
						// Knock-out swaps the two weights.
						optionBranch[j]=Math.max(underlyingPriceBranch[j]-k,0)*(1-p)+rebate*p;
					}else {
						optionBranch[j]=Math.max(k-underlyingPriceBranch[j],0)*(1-p)+rebate*p;
					}
				}
			}
			optionPrice.add(optionBranch);
		}
		return optionPrice;
	}

    @Override
    public double priceT(double[] vec) {
    	//获得参数
    	double s=this.s;
    	double h=this.h;
    	String barrier=this.barrier;
    	double rebate=this.rebate;
    	
    	int x = 0;
    	//vec1的第一个元素是s
    	double[] vec1=new double[vec.length+1];
    	vec1[0]=s;
    	System.arraycopy(vec, 0, vec1, 1, vec.length);
    	// The scan runs over vec1, so a start already beyond the barrier counts as a touch;
    	// comparisons are strict.
    	switch (barrier){
    		case "di":
    			for(int i=0;i<vec1.length;i++) {
    				if (vec1[i]<h){
			               x=1;
			               break;
			        }
    			}
			    if (x == 1) {
    				//如果触及障碍价格,则期权生效为普通期权
    				EuropeanParameter ep=new EuropeanParameter(this);
    				// The vanilla payoff comes from a EuropeanParameter built from this object's
    				// fields and given the path without s. The rebate is returned undiscounted.
    				return ep.priceT(vec);
    			}else {
    				return rebate;
    			}
    		case "do":
    			for(int i=0;i<vec1.length;i++) {
    				if (vec1[i]<h){
			               x=1;
       			       break;
   			        }
    			}
   			    if (x == 1) {
       				//如果触及障碍价格,则期权从普通期权变为rebate
       				return rebate;
       			}else {
       				EuropeanParameter ep=new EuropeanParameter(this);
       				return ep.priceT(vec);
       			}
    		case "ui":
    			for(int i=0;i<vec1.length;i++) {
    				if (vec1[i]>h){
			               x=1;
       			       break;
   			        }
    			}
   			    if (x == 1) {
       				//如果触及障碍价格,则期权生效为普通期权
       				EuropeanParameter ep=new EuropeanParameter(this);
       				return ep.priceT(vec);
       			}else {
       				return rebate;
       			}
    		case "uo":
    			for(int i=0;i<vec1.length;i++) {
    				if (vec1[i]>h){
			               x=1;
       			       break;
   			        }
    			}
   			    if (x == 1) {
       				//如果触及障碍价格,则期权从普通期权变为rebate
       				return rebate;
       			}else {
       				EuropeanParameter ep=new EuropeanParameter(this);
       				return ep.priceT(vec);
       			}
    		default: 
    			return -9999.0;
    	}
    }
	
}

/*
 * Adapts SpreadOptionParameter.bsOpt to flanagan's MaximisationFunction, so that a maximiser can
 * search over its two inputs, a and b. setSop must be called before function is used.
 */
package com.obverex.qdquest.doubleOption;

import flanagan.math.MaximisationFunction;

class Opt implements MaximisationFunction {
	SpreadOptionParameter sop;
	 
	public void setSop(SpreadOptionParameter sop) {
		this.sop=sop;
	}



	@Override
	public double function(double[] param) {
		double a=param[0];
		double b=param[1];
			     
		return this.sop.bsOpt(a,b);
	}
}

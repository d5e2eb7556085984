/*
 * Prices perpetual American options, which have no expiry, so t is not set. bsm uses the positive
 * root y1 for calls and the negative root y2 for puts. From the root it takes the exercise trigger
 * k·y/(y-1). On the holding side of the trigger it returns a power-law value, and beyond the
 * trigger the intrinsic value.
 */
package com.obverex.qdquest.option;

public class AmericanPerpetualParameter extends OptionParameter {
	AmericanPerpetualParameter() {
	}

	public AmericanPerpetualParameter(char underlyingType, char calType,
			char optType, double s, double k, double vol, double r,
		 double q,
			String method) {
		this.underlyingType = underlyingType;
		this.calType = calType;
		this.optType = optType;
		this.s = s;
		this.k = k;
		this.vol = vol;
		this.r = r;
		this.q = q;
		this.method = method;
	}
	public AmericanPerpetualParameter(OptionParameter p) {
		this.underlyingType=p.getUnderlyingType();
		this.calType=p.getCalType();
		this.optType=p.getOptType();
		this.s= p.getUnderlyingPrice();
		this.k=p.getStrike();
		this.vol=p.getVol();
		this.r=p.getRiskFreeRate();
		this.q=p.getDividendRate();		
		this.method=p.getMethod();

	}
	public AmericanPerpetualParameter(AmericanPerpetualParameter p) {
		this((OptionParameter) p);
	}
	@Override
	public double bsm() {
		double price = 0;
		double b = this.r - this.q;
		if (this.optType == 'c') {
			// For example, vol=0.2 and r=q=0.05 give b=0 and y1=0.5+sqrt(0.25+2.5)≈2.158, so
			// h1≈1.864·k.
			double y1 = 0.5 - b / (this.vol * this.vol) + Math.sqrt(Math.pow(
					(0.5 - b / (this.vol * this.vol)), 2) + 2 * this.r / (this.vol * this.vol));
			double h1 = this.k * y1 / (y1 - 1);
			// Below h1 the call is held and valued by the power formula. At or above h1 it is
			// exercised for s - k.
			if (this.s < h1) {
				price = this.k / (y1 - 1) * Math.pow(((y1 - 1) * this.s / (y1 * this.k)), y1);
			} else {
				price = this.s - this.k;
			}
		}else{
			double y2 = 0.5 - b / (this.vol * this.vol) - Math.sqrt(Math.pow(
					(0.5 - b / (this.vol * this.vol)), 2) + 2 * this.r / (this.vol * this.vol));
			double h2 = this.k * y2 / (y2 - 1);
			// Above h2 the put is held. At or below h2 it is exercised for k - s.
			if (this.s > h2) {
				price = this.k / (1 - y2) * Math.pow(((y2 - 1) * this.s / (y2 * this.k)), y2);
			} else {
				price = this.k - this.s;
			}
		}
		return price;
	}

}

/*
 * Builds the numerical scaffolding that pricing code walks through: simulated price paths,
 * binomial and trinomial price lattices, and a time and log-price grid for finite differences.
 * Each method reads spot, remaining time, volatility and rates from the option object. It reads
 * its step count or perturbation size from the static ParameterConstant settings, so changing
 * those settings before a call changes the size and resolution of what comes back. Results are
 * returned as maps keyed by string names, and the calculation type character decides which arrays
 * are built and which keys are filled. Nothing is priced here.
 */
package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class  NumericMethods{
	
	/** 1. Monte Carlo */
	public static Map<String, double[]> monteCarlo(OptionParameter option){
		// Simulates one path of step points per call, chosen by the calculation type. A type not
		// listed in the switch leaves the map empty rather than failing. Every path advances by
		// exp(rtn), where rtn is a normal draw times vol·sqrt(dt) plus the risk-neutral drift (r −
		// q − vol²/2)·dt. Index 0 already holds one step of growth, so s itself never appears in
		// the arrays.
		Map<String, double[]> d = new HashMap<>(); 
		
		// 获取合约信息所需变量
		char underlyingType = option.getUnderlyingType();
		char calType = option.getCalType();
		double s = option.getUnderlyingPrice();
		double t = option.getTimeRemaining();
		double vol = option.getVol();
		double r = option.getRiskFreeRate();
		double q = option.getDividendRate();
		
		int step = ParameterConstant.getMCStep(); // 剩余时间向下采样的个数，影响计算精度和计算用时
		double err = ParameterConstant.getErrorOfGreeks(); //计算Greek值用的增量，影响计算精度
		
		// Example: t = 1 and step = 500 give dt = 0.002. With vol = 0.2, r = 0.05 and q = 0, each
		// step's log return has standard deviation 0.2·sqrt(0.002) ≈ 0.00894 and drift 0.03·0.002
		// = 0.00006. The setter keeps step at least 1, but t = 0 makes every return zero and every
		// point equal to s.
		double dt = t/step;
		
		// All three arrays are allocated for every type, but a branch only puts into the map the
		// arrays it fills.
		double[] priceAll = new double[step];
		double[] uPriceAll = new double[step];
		double[] dPriceAll = new double[step];
		
		switch(calType) {
			case 'p': 
				/* 计算价格曲线，利用对数收益率服从正态分布，可得到标的物到期时随机价格。
  				 * d(log S) = (r − q-σ^2/2) dt + σ d sqrt(t)* epsilon
  				 * 
  				 * Forward price path
  				 */
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();
					double rtn = rnd*vol*Math.sqrt(dt) + ((r - q) - Math.pow(vol, 2)/2)*dt;
					
					// 当前价格
					double s1 = (j==0) ? (s*Math.exp(rtn)) : (priceAll[j-1]*Math.exp(rtn));
					
					priceAll[j] = s1;
				}			
				d.put("priceAll", priceAll);
				break;
				
			case 'd':
				/* 计算期权在风险中性情况下价格曲线，利用对数收益率服从正态分布，可得到标的物到期时随机价格。另外对标的物价格进行微扰，得到上下两条价格曲线。
		  		 * d(log S) = (r − q-σ^2/2) dt + σ d sqrt(t)* epsilon
		  		 * 
		  		 * Upper and Lower price path
				 */
				double[] numerator = CalculateUtil.numeratorOfGreeks(err, s); //得到微扰后的标的物价格
				
				for(int j = 0; j<step; j++) {	
					// One draw drives both shifted paths in a step, so the two paths differ only
					// by their starting values and not by independent simulation noise.
					double rnd = CalculateUtil.normalRandom();
					double rtn = rnd*vol*Math.sqrt(dt) + ((r - q) - Math.pow(vol, 2)/2)*dt;
					
					// 当前价格
					double us1 = (j==0) ? (numerator[0]*Math.exp(rtn)) : (uPriceAll[j-1]*Math.exp(rtn));
					// numerator[0] seeds the upper path and numerator[1] the lower path. Both come
					// from CalculateUtil.numeratorOfGreeks applied to err and the spot.
					double ds1 = (j==0) ? (numerator[1]*Math.exp(rtn)) : (dPriceAll[j-1]*Math.exp(rtn));
					
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
				}
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
				
			case 'g':
				/* 同上
		 		 * 
		 		 * Upper, lower and half price path
		 		 */
				numerator = CalculateUtil.numeratorOfGreeks(err, s); // 得到微扰后的标的物价格
				
				// Same as the 'd' branch plus the unshifted path, with all three sharing each
				// step's draw.
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();
					double rtn = rnd*vol*Math.sqrt(dt) + ((r - q) - Math.pow(vol, 2)/2)*dt;
					
					// 当前价格
					double us1 = (j==0) ? (numerator[0]*Math.exp(rtn)) : (uPriceAll[j-1]*Math.exp(rtn));
					double ds1 = (j==0) ? (numerator[1]*Math.exp(rtn)) : (dPriceAll[j-1]*Math.exp(rtn));
					double s1 = (j==0) ? (s*Math.exp(rtn)) : (priceAll[j-1]*Math.exp(rtn));
					
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
					priceAll[j] = s1;
				}
				d.put("priceAll", priceAll);
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
				
			case 'o': 
				/* for 欧式美式商品期权的波动率的上下界
		 		 * 同上，得到现价期权、由波动率微扰到两侧的价格曲线上下界
		 		 * 
		 		 * Upper, lower and half price path
				 */
				numerator = CalculateUtil.numeratorOfGreeks(err, vol); //波动率微扰得到的上下界
				
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();
					// All three paths start from s and share the draw. The upper and lower ones
					// use the shifted volatilities both in the shock and in the −σ²/2 drift
					// correction, so σ is the only input that differs.
					double urtn = rnd*numerator[0]*Math.sqrt(dt) + ((r - q) - Math.pow(numerator[0], 2)/2)*dt;
					double drtn = rnd*numerator[1]*Math.sqrt(dt) + ((r - q) - Math.pow(numerator[1], 2)/2)*dt;
					double rtn = rnd*vol*Math.sqrt(dt) + ((r - q) - Math.pow(vol, 2)/2)*dt;
					
					// 当前价格
					double us1 = (j==0) ? (s*Math.exp(urtn)) : (uPriceAll[j-1]*Math.exp(urtn));
					double ds1 = (j==0) ? (s*Math.exp(drtn)) : (dPriceAll[j-1]*Math.exp(drtn));
					double s1 = (j==0) ? (s*Math.exp(rtn)) : (priceAll[j-1]*Math.exp(rtn));
					
					// 波动率微扰得到价格曲线
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
					priceAll[j] = s1;
				}
				d.put("priceAll", priceAll);
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
				
			case 'a': 
				/* 同上，得到由波动率微扰到两侧的价格曲线上下界\标的物微扰到两侧的价格曲线，整合过后得到四条价格曲线
				 * 
				 * Upper, lower and two crossed price paths
				 */
				numerator = CalculateUtil.numeratorOfGreeks(err, s); //标的物微扰得到的上下界
				double[] numerator2 = CalculateUtil.numeratorOfGreeks(err, vol); //波动率微扰得到的上下界				
				double[] priceAll1 = new double[step];
				double[] priceAll2 = new double[step];
				
				// Four paths from crossing two spot values with two volatilities. uPriceAll pairs
				// the first spot with the first volatility and dPriceAll the second with the
				// second. priceAll1 pairs the second spot with the first volatility, and priceAll2
				// the first spot with the second volatility. The priceAll array is not returned
				// for this type.
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();
					double urtn = rnd*numerator2[0]*Math.sqrt(dt) + ((r - q) - Math.pow(numerator2[0], 2)/2)*dt;
					double drtn = rnd*numerator2[1]*Math.sqrt(dt) + ((r - q) - Math.pow(numerator2[1], 2)/2)*dt;
					
					// 当前价格
					double us1 = (j==0) ? (numerator[0]*Math.exp(urtn)) : (uPriceAll[j-1]*Math.exp(urtn));
					double ds1 = (j==0) ? (numerator[1]*Math.exp(drtn)) : (dPriceAll[j-1]*Math.exp(drtn));
					
					// 标的物与波动率交叉微扰得到的价格曲线
					double s1 = (j==0) ? (numerator[1]*Math.exp(urtn)) : (priceAll1[j-1]*Math.exp(urtn));
					double s2 = (j==0) ? (numerator[0]*Math.exp(drtn)) : (priceAll2[j-1]*Math.exp(drtn));
					
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
					priceAll1[j] = s1;
					priceAll2[j] = s2;
				}
				
				d.put("priceAll1", priceAll1);
				d.put("priceAll2", priceAll2);
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
				
			case 'r':
				/* for 欧式商品期权的利率的上下界
		 		 * 由利率微扰到两侧的价格曲线上下界
		 		 * 
		 		 * Upper and lower price path
				 */
				numerator = CalculateUtil.numeratorOfGreeks(err, r); //利率微扰得到的上下界	
								
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();

					// 当前价格
					double urtn;
					double drtn;
					// For an underlying type of 'f', both returns use zero drift and the same
					// draw, so uPriceAll and dPriceAll come out identical and the shifted rates do
					// not reach the paths.
					if (underlyingType == 'f'){ // 期货标的物收益不服从无风险利率
						urtn = rnd*vol*Math.sqrt(dt) + -Math.pow(vol, 2)/2*dt; 
						drtn = rnd*vol*Math.sqrt(dt) + -Math.pow(vol, 2)/2*dt; 

					} else{
						// Only the drift changes here: the shifted rates replace r, while
						// volatility and q stay fixed.
						urtn = rnd*vol*Math.sqrt(dt) + ((numerator[0] - q) - Math.pow(vol, 2)/2)*dt;
						drtn = rnd*vol*Math.sqrt(dt) + ((numerator[1] - q) - Math.pow(vol, 2)/2)*dt;
					}
					
					double us1 = (j==0) ? (s*Math.exp(urtn)) : (uPriceAll[j-1]*Math.exp(urtn));
					double ds1 = (j==0) ? (s*Math.exp(drtn)) : (dPriceAll[j-1]*Math.exp(drtn));
					
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
				}
				
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
				
			case 't': 
				/* for 欧式美式商品期权的剩余期限的上下界
		 		 * 由剩余期限微扰到两侧的价格曲线上下界
		 		 * 
		 		 * Upper and lower price path
				 */
				numerator = CalculateUtil.numeratorOfGreeks(err, dt); 
				
				// The shift is applied to the per-step length dt rather than to t, so every one of
				// the step increments on a path uses the same shifted length.
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();
					
					// 当前价格
					double urtn = rnd*vol*Math.sqrt(numerator[0]) + ((r - q) - Math.pow(vol, 2)/2)*numerator[0]; 
					double drtn = rnd*vol*Math.sqrt(numerator[1]) + ((r - q) - Math.pow(vol, 2)/2)*numerator[1]; 
					
					double us1 = (j==0) ? (s*Math.exp(urtn)) : (uPriceAll[j-1]*Math.exp(urtn));
					double ds1 = (j==0) ? (s*Math.exp(drtn)) : (dPriceAll[j-1]*Math.exp(drtn));
					
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
				}
				
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
				
			case 'v': 
				/* 由波动率微扰到两侧的价格曲线上下界
		 		 * 
		 		 * Upper and lower price path
				 */
				numerator = CalculateUtil.numeratorOfGreeks(err, vol); //波动率微扰得到的上下界
				
				// Same volatility shift as type 'o', but without the middle path.
				for(int j = 0; j<step; j++) {	
					double rnd = CalculateUtil.normalRandom();
					double urtn = rnd*numerator[0]*Math.sqrt(dt) + ((r - q) - Math.pow(numerator[0], 2)/2)*dt;
					double drtn = rnd*numerator[1]*Math.sqrt(dt) + ((r - q) - Math.pow(numerator[1], 2)/2)*dt;
					
					// 当前价格
					double us1 = (j==0) ? (s*Math.exp(urtn)) : (uPriceAll[j-1]*Math.exp(urtn));
					double ds1 = (j==0) ? (s*Math.exp(drtn)) : (dPriceAll[j-1]*Math.exp(drtn));
					
					uPriceAll[j] = us1;
					dPriceAll[j] = ds1;
				}
				d.put("uPriceAll", uPriceAll);
				d.put("dPriceAll", dPriceAll);
				break;
		}
		
		// The map holds only the keys written by the matching branch, so callers must read the
		// keys that belong to the type they asked for.
		return d;
	}

	/** 2. Binomial Tree */
    public static Map<String, ArrayList<double[]>> binaryTree(OptionParameter option){
    	// Builds a recombining Cox–Ross–Rubinstein lattice. In the underlyingPrice list, entry i
    	// holds the i + 1 prices at level i, highest first. In the prob list, entry 0 is {up
    	// probability, down probability} and entry 1 is {per-step discount factor exp(−r·dt)}.
    	Map<String, ArrayList<double[]>> result = new HashMap<>(); 
    	
    	ArrayList<double[]> underlyingPrice = new ArrayList<>();
    	ArrayList<double[]> prob = new ArrayList<>();
    	
    	double s = option.getUnderlyingPrice();
		double t = option.getTimeRemaining();
		double vol = option.getVol();
		double r = option.getRiskFreeRate();
		double q = option.getDividendRate();
		char type = option.getCalType();
		
		int step = ParameterConstant.getBTStep(); //步数越大，精度越高，时间消耗越大
		double dt = t/step;
		
		double u = Math.exp(vol*Math.sqrt(dt));
		double d = 1/u;
		double a = Math.exp((r - q)*dt);
		
		// Example: vol = 0.2, t = 1 and step = 1000 give dt = 0.001, u ≈ 1.006345 and d ≈
		// 0.993695. With r = 0.05 and q = 0, a ≈ 1.00005 and upProb ≈ 0.006355 / 0.01265 ≈ 0.502.
		double upProb = (a - d)/(u - d);
		
		double[] p = {upProb, 1 - upProb};
		double tau = Math.exp(-r*dt); // 折现比例
		
		// Wrapped in an array so the discount factor fits the same list of double[] as the
		// probabilities.
		double[] otherParameters = {tau};
		
		prob.add(p);
		prob.add(otherParameters);
		
		switch(type) {
			case 'd': 
			case 'g': 
				/* for 欧式分红、美式欧式商品期权标准二叉树
				 * underlyingPrice 0为h=1，1为h=2以此类推，每一个double代表期权在该步的可能价格。
				 * 基础上增加了两步的下沿数据，后期如果算二叉树曲线需要修改index，推荐增加函数在方法内对数据去点处理。
				 * prob 0为上涨、下跌概率，1为折现比例
				 */
				step += 2;
				// With step raised by two, there are step + 3 arrays in all, two levels beyond the
				// configured count. Node j at level i equals s·u^(i−j)·d^j.
				for(int i = 0; i <= step; i++) {
					if(i == 0) {
						double[] underlyingPriceBranch = {s};
						underlyingPrice.add(underlyingPriceBranch);
					}
					else {
				    	double[] underlyingPriceBranchPre = underlyingPrice.get(i - 1);
				    	// Each level is one longer. Every parent moves up into its own index, and
				    	// only the last parent also adds a down move. This works because d = 1/u
				    	// makes up-then-down equal to down-then-up, so the lattice recombines.
				    	double[] underlyingPriceBranch = new double[underlyingPriceBranchPre.length + 1];
						for(int j = 0; j < underlyingPriceBranchPre.length; j++) {
							underlyingPriceBranch[j] = underlyingPriceBranchPre[j]*u;
							if(j == underlyingPriceBranchPre.length - 1)
								underlyingPriceBranch[j + 1] = underlyingPriceBranchPre[j]*d;
						}
						underlyingPrice.add(underlyingPriceBranch);
					}
				}
				result.put("underlyingPrice", underlyingPrice);
				result.put("prob", prob);
				break;		
			// Same lattice without the extra levels: step + 1 arrays.
			case 't': case 'r': case 'v': case 'p': 
			/* for 美式欧式商品期权标准二叉树（T, R, V），美式欧式期货
			 *
			 * prob 0为上涨、下跌概率，1为折现比例
			 */
				for(int i = 0; i <= step; i++) {
					if(i == 0) {
						double[] underlyingPriceBranch = {s};
						underlyingPrice.add(underlyingPriceBranch);
					}
					else {
				    	double[] underlyingPriceBranchPre = underlyingPrice.get(i - 1);
				    	double[] underlyingPriceBranch = new double[underlyingPriceBranchPre.length + 1];
						for(int j = 0; j < underlyingPriceBranchPre.length; j++) {
							underlyingPriceBranch[j] = underlyingPriceBranchPre[j]*u;
							if(j == underlyingPriceBranchPre.length - 1)
								underlyingPriceBranch[j + 1] = underlyingPriceBranchPre[j]*d;
						}
						underlyingPrice.add(underlyingPriceBranch);
					}
					
				}
				result.put("underlyingPrice", underlyingPrice);
				result.put("prob", prob);
				break;
			default: 
				// Unlike monteCarlo, an unrecognised type throws instead of returning an empty
				// map.
				throw new IllegalArgumentException("Can't identify calculation type '" + type + "' !");
		}
    	
    	return result;
    }
    
	/** 3. Trinomial Tree */
    public static Map<String, ArrayList<double[]>> trinaryTree(OptionParameter option){
    	// Builds a recombining trinomial lattice with up factor exp(vol·sqrt(3dt)), a middle move
    	// that keeps the price, and d = 1/u. Level i holds 2i + 1 prices, from s·u^i down to
    	// s·u^(−i). In the prob list, entry 0 is {pu, pm, pd} and entry 1 is {exp(−r·dt)}.
    	Map<String, ArrayList<double[]>> result = new HashMap<>(); 
    	
    	ArrayList<double[]> underlyingPrice = new ArrayList<>();
    	ArrayList<double[]> prob = new ArrayList<>();
    	
    	double s = option.getUnderlyingPrice();
		double t = option.getTimeRemaining();
		double vol = option.getVol();
		double r = option.getRiskFreeRate();
		double q = option.getDividendRate();
		char type = option.getCalType();
		
		int step = ParameterConstant.getTTStep(); //步数越大，精度越高，时间消耗越大
		double dt = t/step;
		
		double u = Math.exp(vol*Math.sqrt(3*dt));
		double d = 1/u;
		
		// The drift term moves weight between the up and down branches while pm stays 2/3, so pu +
		// pm + pd is always 1. Example: dt = 0.001, vol = 0.2, r = 0.05 and q = 0 give p0 =
		// sqrt(0.001/0.48)·0.03 ≈ 0.00137, so pu ≈ 0.1680 and pd ≈ 0.1653.
		double p0 = Math.sqrt(dt/(12*vol*vol))*(r - q - vol*vol/2);
		double pu = 1.0/6 + p0;
		double pm = 2.0/3;
		double pd = 1.0/6 - p0;		
		
		double tau = Math.exp(-r*dt); // 折现比例
		
		double[] p = {pu, pm, pd};	
		double[] otherParameters = {tau};
		
		prob.add(p);
		prob.add(otherParameters);
		
		switch(type) {
			case 'd': 
			case 'g': 
				/* for 欧式分红、美式欧式商品期权三叉树
				 * underlyingPrice 0为h=1，1为h=2以此类推，每一个double代表期权在该步的可能价格。
				 * 基础上增加了一步的下沿数据，后期如果算三叉树曲线需要修改index，推荐增加函数在方法内对数据去点处理。
				 * prob 0-2分别为上涨、不变、下跌概率
				 */
				step++;
				// step is one higher here, which gives step + 2 levels.
				for(int i = 0; i <= step; i++) {
					if(i == 0) {
						double[] underlyingPriceBranch = {s};
						underlyingPrice.add(underlyingPriceBranch);
					}else {
				    	double[] underlyingPriceBranchPre = underlyingPrice.get(i - 1);
				    	// Every parent moves up into its own index, and the lowest parent also
				    	// supplies the unchanged node and the down node. A level therefore gains
				    	// two entries, and because d = 1/u, neighbouring parents share children.
				    	double[] underlyingPriceBranch = new double[underlyingPriceBranchPre.length + 2];
						for(int j = 0; j < underlyingPriceBranchPre.length; j++) {
							underlyingPriceBranch[j] = underlyingPriceBranchPre[j]*u;
							if(j == underlyingPriceBranchPre.length - 1) {
								underlyingPriceBranch[j + 1] = underlyingPriceBranchPre[j];
								underlyingPriceBranch[j + 2] = underlyingPriceBranchPre[j]*d;
							}
						}
						underlyingPrice.add(underlyingPriceBranch);
					}
				}
				result.put("underlyingPrice", underlyingPrice);
				result.put("prob", prob);
				break;		
			case 't': case 'r': case 'v': case 'p': 
			/* for 美式欧式商品期权、美式欧式期货三叉树
			 * 
			 * prob 0-2分别为上涨、不变、下跌概率
			 */
				for(int i = 0; i <= step; i++) {
					if(i == 0) {
						double[] underlyingPriceBranch = {s};
						underlyingPrice.add(underlyingPriceBranch);
					}else {
				    	double[] underlyingPriceBranchPre = underlyingPrice.get(i - 1);
				    	double[] underlyingPriceBranch = new double[underlyingPriceBranchPre.length + 2];
						for(int j = 0; j < underlyingPriceBranchPre.length; j++) {
							underlyingPriceBranch[j] = underlyingPriceBranchPre[j]*u;
							if(j == underlyingPriceBranchPre.length - 1) {
								underlyingPriceBranch[j + 1] = underlyingPriceBranchPre[j];
								underlyingPriceBranch[j + 2] = underlyingPriceBranchPre[j]*d;
							}
						}
						underlyingPrice.add(underlyingPriceBranch);
					}
					
				}
				result.put("underlyingPrice", underlyingPrice);
				result.put("prob", prob);
				break;
			default: 
				throw new IllegalArgumentException("Can't identify calculation type '" + type + "' !");
		}
    	
    	return result;
    }
    
    /** 4. finiteDifference */
	public static Map<String, double[]> finiteDifference(Object option){
    	// Lays out a grid for a finite-difference solver: a time axis of step + 1 points and a
    	// uniform axis in log price. These are returned under "t" and "z", with {dt, dz} under
    	// "d". The getters are looked up by reflection on the direct superclass of the option's
    	// runtime class, so a getter declared only elsewhere is not found. Any reflection failure
    	// is logged and the map comes back empty, because the three puts run only after every
    	// value is computed.
    	Map<String, double[]> result = new HashMap<>(); 
    	
    	Class<?> c = option.getClass();
    	Class<?> cs = c.getSuperclass();
    	Log log = LogFactory.getLog(c);
    	
    	Method getUnderlyingPrice;
    	Method getTimeRemaining;
    	Method getVol;
    	
    	try {
        	getUnderlyingPrice = cs.getDeclaredMethod("getUnderlyingPrice");			
			getTimeRemaining = cs.getDeclaredMethod("getTimeRemaining");
			getVol = cs.getDeclaredMethod("getVol");
	
	    	try {
		    	// The casts unbox the Double objects that invoke returns.
		    	double s = (double) getUnderlyingPrice.invoke(option);
		    	double t = (double) getTimeRemaining.invoke(option);
		    	double vol = (double) getVol.invoke(option);
		    	
		    	// The lower edge is whichever is smaller: the configured minimum price, or
		    	// 4·vol·sqrt(3t) in log terms below s. zHigh is the same distance above s.
		    	double zLow = Math.min(ParameterConstant.getMinUnderlyingPrice(), s*Math.exp(-4*vol*Math.sqrt(3*t))); //取最小边界
		    	double zHigh = s*Math.exp(4*vol*Math.sqrt(3*t));
		    	
		    	int step = ParameterConstant.getStepOfFiniteDif(); // 越大精度越高，耗时也越长
		    	
		    	double[] t1 = new double[step + 1];

		    	// dz equals the log of the trinomial up factor used in trinaryTree for the same
		    	// dt.
		    	double dt = t/step;
		    	double dz = vol*Math.sqrt(3*dt);
		    	
		    	// Both node counts are floored, so the grid stays inside its bounds and ln s falls
		    	// exactly on node zLowStep. Example: s = 100, vol = 0.2, t = 1 and step = 1000
		    	// give dz ≈ 0.010954. The four-sigma floor of about 25.0 loses to 1e-4, so
		    	// zLowStep = floor(13.8155/0.010954) = 1261. zHigh ≈ 399.7 gives zHighStep = 126,
		    	// for a 1388-point z array.
		    	int zLowStep =  (int)Math.floor(Math.log(s/zLow)/dz);
		    	int zHighStep = (int)Math.floor(Math.log(zHigh/s)/dz);
		    	
		    	double[] z = new double[zLowStep + zHighStep + 1];
		    	
		    	// Values fall from t at index 0 to 0 at index step.
		    	for(int i = 0; i <= step; i++) {
		    		t1[i] = t - dt*i; // t轴, 0为现价，step为距离现价t
		    	}
		    	
		    	for(int i = 0; i < zLowStep; i++) {
		    		z[i] = Math.log(s) + dz*(i - zLowStep); // z轴（对数价格），z0为最小标的物价格，z(zLowStep)为s，zn为最大标的物价格
		    	}
		    	
	    		// Set on its own so the centre node is exactly ln s.
	    		z[zLowStep] = Math.log(s);
		    	
		    	for(int i = 1; i <= zHighStep; i++) {
		    		z[zLowStep + i] = Math.log(s) + dz*i;
		    	}
		    	
		    	double[] diff = {dt, dz};
		    	
		    	result.put("t", t1);
		    	result.put("z", z);
		    	result.put("d", diff);
	
	    	} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				log.info("调用方法异常: " + e, e);
			}	    	
		} catch (NoSuchMethodException | SecurityException e1) {
			log.info("调用构造函数异常: " + e1, e1);
		}
    	
    	return result;
    }   
        
}

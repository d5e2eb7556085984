/*
 * Carries the inputs of the option types (base terms plus Asian, digital, barrier, double-barrier
 * and compound fields) through plain getters and setters, and routes a request to a numeric
 * routine. getResult is the entry point: it lowercases optType, shifts the volatility surface when
 * one is set, then chooses price, implied volatility or Greeks from calType. Each check method
 * stops at the first bad value, writes the reason to checkLog and returns false, so callers read
 * getCheckLog after a false result. Subclasses supply formulas by overriding bs, bsm, optionPrice,
 * priceT and analysisGreeks; the base versions throw UnsupportedOperationException.
 */
package com.obverex.qdquest.option;

import calculator.util.InnerVolatilityCalculator;

import com.dev.framework.core.configure.ConfigureProperties;
import com.obverex.qdquest.util.CalculateConstants;
import com.obverex.qdquest.util.CalculateGreeks;
import com.obverex.qdquest.util.CalculateIV;
import com.obverex.qdquest.util.CalculatePrice;
import com.obverex.qdquest.util.CalculateUtil;
import com.obverex.qdquest.util.CalculatorConfig;
import com.obverex.qdquest.util.FiniteDifference;
import com.obverex.qdquest.util.MonteCarlo;
import com.obverex.qdquest.util.Tree;

import java.util.ArrayList;

public class OptionParameter {
	//标的物类型
	char underlyingType;
	//计算类型
	char calType;
	//期权类型
	char optType;

	//标的物的当前价格
	double s;
	//行权价格
	double k;
	//波动率
	double vol;
	//离到期日的时间
	double t;
	//利率
	double r;
	//分红率
	double q;
	//待估价格
	double targetPrice;
	//计算方法
	String method;

	//观察频率
	int m;
	//过去时间
	double t1;
	//过去平均价格
	double s1;

	//现金
	double cash;

	//支付时间类型
	char payoffTime;

	//障碍价
	double h;
	//障碍类型
	String barrier;
	//返现
	double rebate;

	//下障碍价
	double h1;
	//下障碍曲线
	double cur1;
	//上障碍价
	double h2;
	//上障碍曲线
	double cur2;
	//双障碍类型
	char doubleBarrier;

	//复合期权到期日
	double t2;
	//复合期权行权价
	double k2;
	//复合期权类型
	char optType2;
	
	/**
	 * Strike grid of the surface vs; getGreeks uses the surface only when kVector, tVector and vs
	 * are all set and both vectors are non-empty.
	 */
	double[] kVector = null;
	
	/**
	 * Time grid of the surface vs, paired with kVector.
	 */
	double[] tVector = null;
	
	/**
	 * Volatility surface over kVector and tVector; getResult replaces it with the result of
	 * shiftVS on each non-IV call and may set it to null from configuration.
	 */
	double[][] vs = null;
	
	boolean useVs;
	
	public double[] getkVector() {
		return kVector;
	}

	public void setkVector(double[] kVector) {
		this.kVector = kVector;
	}
	
	public double[] gettVector() {
		return tVector;		
	}

	public void settVector(double[] tVector) {
		this.tVector = tVector;
	}

	public double[][] getVs() {
		return vs;
	}

	public void setVs(double[][] vs) {
		this.vs = vs;
	}

	public boolean isUseVs() {
		return useVs;
	}

	public void setUseVs(boolean useVs) {
		this.useVs = useVs;
	}

	/**
	 * May be null; getResult and isVegaDivide100 then fall back to plain Greeks with no vega
	 * rescaling.
	 */
	private static final ConfigureProperties configure = CalculatorConfig.getInstanceConfig();
	
	//输入参数正确性检查日志
	String checkLog;

	//打印基本参数
	public String printParameter(){
		// Subclasses can override this to add their own section; the base returns only the base
		// block.
		return this.printBaseParameter();
	}
	
	public String printBaseParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("请求期权参数: ");
		sb.append("underlyingType: "); sb.append(this.underlyingType); sb.append(" | ");
		sb.append("calType: "); sb.append(this.calType); sb.append(" | ");
		sb.append("optType: "); sb.append(this.optType); sb.append(" | ");
		sb.append("underlyingPrice: "); sb.append(this.s); sb.append(" | ");
		sb.append("strikePrice: "); sb.append(this.k); sb.append(" | ");
		sb.append("volatility: "); sb.append(this.vol); sb.append(" | ");
		sb.append("timeRemaining: "); sb.append(this.t); sb.append(" | ");
		sb.append("riskfreeRate: "); sb.append(this.r); sb.append(" | ");
		sb.append("dividendRate: "); sb.append(this.q); sb.append(" | ");
		// targetPrice is printed only when nonzero, matching getIV, which treats 0.0 as unset.
		if(this.targetPrice != 0.0){
			sb.append("targetPrice: "); sb.append(this.targetPrice);
			sb.append(" | ");
		}
		sb.append("method: "); sb.append(this.method);
		return sb.toString();
	}

	//打印障碍期权参数
	public String printBarrierParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("请求障碍期权参数: ");
		sb.append("barrierPrice: "); sb.append(this.h); sb.append(" | ");
		sb.append("barrierType: "); sb.append(this.barrier); sb.append(" | ");
		sb.append("rebate: "); sb.append(this.rebate);
		return sb.toString();
	}

	//打印双障碍期权参数
	public String printDoubleBarrierParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("请求双障碍期权参数: ");
		sb.append("lowerBarrierPrice: "); sb.append(this.h1); sb.append(" | ");
		sb.append("lowerBarrierCurve: "); sb.append(this.cur1); sb.append(" | ");
		sb.append("upperBarrierType: "); sb.append(this.h2); sb.append(" | ");
		sb.append("upperBarrierCurve: "); sb.append(this.cur2); sb.append(" | ");
		sb.append("doubleBarrierType: "); sb.append(this.doubleBarrier);
		return sb.toString();
	}

	//打印二元期权参数
	public String printDigitalParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("请求二元期权参数: ");
		sb.append("cash: "); sb.append(this.cash);
		return sb.toString();
	}

	//打印二元障碍期权参数
	public String printDigitalBarrierParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("请求二元障碍期权参数: ");
		sb.append("payoffTime: "); sb.append(this.payoffTime);
		if(this.cash != 0.0){
			sb.append(" | ");
			sb.append("cash: "); sb.append(this.cash);
		}
		return sb.toString();
	}

	//打印亚式期权参数
	public String printAsianParameter(){
		StringBuilder sb = new StringBuilder();
		sb.append("请求亚式期权参数: ");
		sb.append("observeTimes: "); sb.append(this.m); sb.append(" | ");
		sb.append("pastTime: "); sb.append(this.t1); sb.append(" | ");
		sb.append("preAveragePrice: "); sb.append(this.s1);
		return sb.toString();
	}

	//基本参数检查
	public boolean checkCPBaseParameter(){
		// Unlike checkBaseParameter this also requires a positive strike; the first failing test
		// wins, so s and k both zero reports only the price error.
		if(this.s <= 0){
			this.setCheckLog("error: Underlying price must be positive!");
			return false;
		}
		if(this.k <= 0){
			this.setCheckLog("error: Strike price must be positive!");
			return false;
		}
		if(this.vol <= 0){
			this.setCheckLog("error: Volatility must be positive!");
			return false;
		}
		if(this.t <= 0){
			this.setCheckLog("error: Time remaining must be positve!");
			return false;
		}
		return true;
	}

	//亚式期权参数检查
	public boolean checkAsianParameter(){
		// Non-short-circuit & evaluates both sides; a negative past average is rejected only once
		// some time has already passed (t1 > 0).
		if (this.t1 > 0 & this.s1 < 0) {
			this.setCheckLog("error: Past average underlying price must be positive!");
			return false;
		}
		if (this.m != this.m) {
			this.setCheckLog("error: Observe frequency must be integer!");
			return false;
		}
		return true;
	}
	
	//无行权价参数检查
	public boolean checkNOStrikeParameter() {
		// Payment at the hit ('h') is refused for the knock-out types "do" and "uo"; any other
		// barrier string, null included, passes because equals is called on the literal.
		if(this.payoffTime == 'h' & ("do".equals(this.barrier) | "uo".equals(this.barrier))) {
			this.setCheckLog("error: Payoff at hit can't be knocked out!");
			return false;
		}
		return true;
	}

	//基本参数检查
	public boolean checkBaseParameter(){
		// Same as checkCPBaseParameter without the strike test, for payoffs that have no strike.
		if(this.s <= 0){
			this.setCheckLog("error: Underlying price must be positive!");
			return false;
		}
		if(this.vol <= 0){
			this.setCheckLog("error: Volatility must be positive!");
			return false;
		}
		if(this.t <= 0){
			this.setCheckLog("error: Time remained must be positve!");
			return false;
		}
		return true;
	}

	//障碍期权参数检查
	public boolean checkBarrierParameter(){
		// barrier must hold at least two characters, direction then in/out (e.g. "uo"); a null or
		// shorter string throws here before anything is logged.
		char direction = this.barrier.charAt(0);
		char situation = this.barrier.charAt(1);
		if(this.h <= 0){
			this.setCheckLog("error: Barrier price must be positive!");
			return false;
		}
		// A negative rebate only logs a warning; the direction and type checks below still run.
		if(this.rebate < 0){
			// Later checks write checkLog only on failure, so a call that passes still leaves this
			// warning in checkLog.
			this.setCheckLog("warning: Rebate is below zero!");
		}
		// Up barriers need the spot strictly below h and down barriers strictly above, e.g. s=100
		// with "uo" and h=100 fails.
		if(direction == 'u' & this.s >= this.h){
			this.setCheckLog("error: Underlying price must be lower than barrier price when barrier type is 'up'!");
			return false;
		}
		if(direction == 'd' & this.s <= this.h){
			this.setCheckLog("error: Underlying price must be upper than barrier price when barrier type is 'down'!");
			return false;
		}
		// Runs after the direction tests, so an unknown direction letter reaches here without
		// tripping either of them.
		if((direction != 'u' & direction != 'd') | (situation != 'i' & situation != 'o')){
			this.setCheckLog("error: Fail to identify barrier type!");
			return false;
		}
		return true;
	}

	//双障碍类型检查
	public boolean checkDoubleBarrierParameter(){
		// Requires h1 < h2, both positive, and a type of 'i' or 'o'.
		if(this.h1 >= this.h2){
			this.setCheckLog("error: lower barrier price must less than upper barrier!");
			return false;
		}
		if(this.h1 <= 0 | this.h2 <= 0){
			this.setCheckLog("error: both barrier price must be positive!");
			return false;
		}
		if(this.doubleBarrier != 'i' & this.doubleBarrier != 'o'){
			this.setCheckLog("error: Fail to identify double barrier type!");
			return false;
		}
		return true;
	}

	//下面是接口类函数
	public char getUnderlyingType(){
		return this.underlyingType;
	}
	public void setUnderlyingType(char u){
		this.underlyingType = u;
	}

	public char getCalType(){
		return this.calType;
	}
	public void setCalType(char c){
		this.calType = c;
	}

	public char getOptType(){
		return this.optType;
	}
	public void setOptType(char o){
		this.optType = o;
	}

	public double getUnderlyingPrice(){
		return this.s;
	}
	public void setUnderlyingPrice(double s){
		this.s = s;
	}

	public double getStrike(){
		return this.k;
	}
	public void setStrike(double k){
		this.k = k;
	}

	public double getVol(){
		return this.vol;
	}
	public void setVol(double vol){
		this.vol = vol;
	}

	public double getTimeRemaining(){
		return this.t;
	}
	public void setTimeRemaining(double t){
		this.t = t;
	}

	public double getRiskFreeRate(){
		return this.r;
	}
	public void setRiskFreeRate(double r){
		this.r = r;
	}

	public double getDividendRate(){
		return this.q;
	}
	public void setDividendRate(double q){
		this.q = q;
	}

	public double getTargetPrice(){
		return this.targetPrice;
	}
	public void setTargetPrice(double p){
		this.targetPrice = p;
	}

	public String getMethod(){
		return this.method;
	}
	public void setMethod(String m){
		this.method = m;
	}

	public int getObserveTimes(){
		return this.m;
	}
	public void setObserveTimes(int m){
		this.m = m;
	}

	public double getPreAvgPrice(){
		return this.s1;
	}
	public void setPreAvgPrice(double s1){
		this.s1 = s1;
	}

	public double getPastTime(){
		return this.t1;
	}
	public void setPastTime(double t1){
		this.t1 = t1;
	}

	public double getBarrierPrice(){
		return this.h;
	}
	public void setBarrierPrice(double h){
		this.h = h;
	}

	public String getBarrierType(){
		return this.barrier;
	}
	public void setBarrierType(String barrier){
		this.barrier = barrier;
	}

	public double getRebate(){
		return this.rebate;
	}
	public void setRebate(double rebate){
		this.rebate = rebate;
	}

	public double getCash(){
		return this.cash;
	}
	public void setCash(double cash){
		this.cash = cash;
	}

	public double getLowerBarrierPrice(){
		return this.h1;
	}
	public void setLowerBarrierPrice(double h){
		this.h1 = h;
	}

	public double getLowerBarrierCurve(){
		return this.cur1;
	}
	public void setLowerBarrierCurve(double cur){
		this.cur1 = cur;
	}

	public double getUpperBarrierPrice(){
		return this.h2;
	}
	public void setUpperBarrierPrice(double h){
		this.h2 = h;
	}

	public double getUpperBarrierCurve(){
		return this.cur2;
	}
	public void setUpperBarrierCurve(double cur){
		this.cur2 = cur;
	}

	public char getDoubleBarrierType(){
		return this.doubleBarrier;
	}
	public void setDoubleBarrierType(char doubleBarrier){
		this.doubleBarrier = doubleBarrier;
	}

	public char getPayoffTime(){
		return this.payoffTime;
	}
	public void setPayoffTime(char t){
		this.payoffTime = t;
	}

	public String getCheckLog(){
		return this.checkLog;
	}
	public void setCheckLog(String checkLog){
		this.checkLog = checkLog;
	}

	//下面是计算类函数
	//累计标准正态分布函数
	double N(double x){
		return CalculateUtil.phi(x);
	}

	//累计双变量正态分布函数
	double M(double a,double b,double rho){
		return CalculateUtil.phi2(a, b, rho);
	}

	//标准正态分布概率密度函数
	double n(double x){
		return CalculateUtil.chi(x);
	}

	//以下三个方法由有相应公式的子类覆盖，基类本身没有公式，调用时抛出异常
	public double bs(){
		throw new UnsupportedOperationException("no bs formula for " + getClass().getName());
	}

	public double bsm(){
		throw new UnsupportedOperationException("no bsm formula for " + getClass().getName());
	}

	public ArrayList<double[]> optionPrice(ArrayList<double[]> underlyingPrice){
		throw new UnsupportedOperationException("no tree payoff for " + getClass().getName());
	}

	public double binaryTree(){
		// Each tree and finite-difference entry hands this whole object to the static routine.
		return Tree.BT(this);
	}

	public double binaryTreeEarlyExecute(){
		return Tree.BTEE(this);
	}

	public double trinaryTree(){
		return Tree.TT(this);
	}

	public double trinaryTreeEarlyExecute(){
		return Tree.TTEE(this);
	}

	//有限差分
	public double finiteDifference(){
		return FiniteDifference.FD(this);
	}

	//提前执行的有限差分
	public double finiteDifferenceEarlyExecute(){
		return FiniteDifference.FDEE(this);
	}

	public double priceT(double[] x){
		throw new UnsupportedOperationException("no path payoff for " + getClass().getName());
	}

	//蒙特卡洛模拟
	public double monteCarlo() {
		return MonteCarlo.MC(this);
	}
	
	//价格计算
	public double getPrice(){
		return CalculatePrice.getPrice(this);
	}

	//希腊值计算
	public double getGreeks(){
		// Monte Carlo and the four tree methods return their routine's result directly instead of
		// going through CalculateGreeks; names must match exactly, and a null method falls through
		// to the CalculateGreeks branch.
		if("monteCarlo".equals(this.method)){
			return monteCarlo();
		}else if("binaryTree".equals(this.method)){
			return Tree.BT(this);
		}else if("trinaryTree".equals(this.method)){
			return Tree.TT(this);
		}else if("binaryTreeEarlyExecute".equals(this.method)){
			return Tree.BTEE(this);
		}else if("trinaryTreeEarlyExecute".equals(this.method)){
			return Tree.TTEE(this);
		}
		
		// Any missing or empty surface piece selects the flat-volatility Greeks; only a complete
		// surface uses getGreeksByVS.
		boolean flag = kVector == null || kVector.length == 0 || tVector == null || tVector.length == 0 || vs == null;
		if (flag) {
			return CalculateGreeks.getGreeks(this);
		}
		else {
			return CalculateGreeks.getGreeksByVS(this);
		}
	}

	//输入的权利金是否处于合理范围
	public int checkOptionPrice(){
		return CalculateIV.checkVol(this);
	}

	//隐含波动率计算，牛顿法
	public double getIV(){
		// Implied volatility is not solved for Monte Carlo; 0 is returned as is.
		if("monteCarlo".equals(this.method)){
			return 0;
		}
		double newTargetPrice = 0.0;
		double newVol = 0.0;
		// With no target price set, the vol field is read as the quoted premium: it moves into
		// targetPrice and vol becomes the start guess sqrt(|ln(s/k) + (r-q)t|*2/t) + 0.1, e.g.
		// s=110, k=100, r=q, t=1 gives sqrt(0.0953*2)+0.1 ≈ 0.537. The object is changed, so a
		// second call sees a nonzero targetPrice and skips this.
		if(this.targetPrice == 0.0){
			newTargetPrice = this.vol;
			newVol = Math.sqrt(Math.abs(Math.log(this.s/this.k) + (this.r - this.q)*this.t)*2/this.t) + 0.1;
			this.setTargetPrice(newTargetPrice);
			this.setVol(newVol);
		}
		return CalculateIV.getIVByNewton(this);
	}

	//解析解计算希腊值
	public double analysisGreeks(){
		throw new UnsupportedOperationException("no analytic Greeks for " + getClass().getName());
	}
	
	private static boolean isVegaDivide100() {
		if (configure == null)
			return false;
		// True only when the property is present and differs from the single listed value; a null
		// configure or a missing property gives false.
		String companyName = configure.getProperty("generate.doc.company");
		if (companyName != null && !companyName.equals("YHDR")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static double getVegaValue(double vega) {
		// Divides by 100 only when isVegaDivide100 is false, the opposite condition from the vega
		// division in getResult.
		if (isVegaDivide100()) {
			return vega;
		} else {
			return vega / 100.0;
		}
	}
	
	//计算结果选择函数，根据用户所要求结果选择计算
	public double getResult(){
		// Lowercasing first means later comparisons such as optType == 'c' see a lowercase letter
		// whatever case the caller used.
		setOptType(Character.toLowerCase(getOptType()));
		//非隐含波动率计算时，平移波动率曲面
		if (getCalType() != 'i' && getVs() != null && gettVector() != null && getkVector() != null) {
			double s0 = getStrike()/getUnderlyingPrice();
			double t = getTimeRemaining();
			double vol = getVol();
			double[][] vs = InnerVolatilityCalculator.shiftVS(getkVector(), gettVector(), getVs(), s0, t, vol);
			setVs(vs);
		}
		
		
	    if(calType == 'p'){
	    		return getPrice();
	    	}else if(calType == 'i'){
	    		return getIV();
	    	}else {
	    		double result = 0.0;
	    		// Without configuration, Greeks go straight to getGreeks, skipping the analytic
	    		// path, the surface switch and vega scaling.
	    		if (configure == null) {
	    			return getGreeks();
	    		}
	    		// Simple class name, taken as the text after the last dot of the full name.
	    		String[] className = this.getClass().getName().split("\\.");
			String lastName = className[className.length - 1];
			
		    	String isUseAnalysis = configure.getProperty(CalculateConstants.USE_ANALYSIS_GREEKS);
		    	
		    	String isUseVS = configure.getProperty(CalculateConstants.USE_VS);
		    	// Clearing vs makes getGreeks take the flat-volatility path, and the surface stays
		    	// null on this object for later calls.
		    	if (isUseVS != null && isUseVS.equals(CalculateConstants.FALSE)) {
		    		setVs(null);
		    	}
		    	
		    	// Analytic Greeks are used only for the class whose simple name equals
		    	// EUROPEAN_CLASS_NAME and only when the property equals TRUE; other classes fall
		    	// back to getGreeks.
		    	if (lastName.equals(CalculateConstants.EUROPEAN_CLASS_NAME) && isUseAnalysis != null && isUseAnalysis.equals(CalculateConstants.TRUE)) {
		    		result = analysisGreeks();
		    		// Vega ('v') is divided by 100 on both branches when isVegaDivide100 is true;
		    		// other Greeks are returned unscaled.
		    		if(isVegaDivide100() && calType == 'v'){
		    			return result / 100;
		    		}
		    		return result;
		    	}else{
		    		if(isVegaDivide100() && calType == 'v'){
		    			return getGreeks() / 100;
		    		}
		    		return getGreeks();
		    	}
			}
	}
}

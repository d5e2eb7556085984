/*
 * Holds process-wide calculation settings as static fields, such as the step counts and
 * perturbation size NumericMethods reads to size its paths, lattices and grids. Each setting has a
 * getter, a setter that mostly clamps its input into a fixed range, and a reset to its default.
 * resetAll restores every default at once. Because the values are static, a change made by one
 * caller affects every later calculation in the same class loader until it is reset.
 */
package com.obverex.qdquest.util;

public class ParameterConstant{

	static int tradeDays = 365; 
	public static void setTradeDays(int d) {tradeDays = Math.max(1, d);}
	public static void resetTradeDays() {tradeDays = 365;}
	public static int getTradeDays() {return tradeDays;}
	
	static int monteCarloIter = 10000;
	public static void setMCIter(int i) {monteCarloIter = Math.max(1, Math.min(i, 1000000));}
	public static void resetMCIter() {monteCarloIter = 10000;}
	public static int getMCIter() {return monteCarloIter;}

	static int monteCarloStep = 500;
	/**
	 * Clamped to 1..50,000. The lower bound of 1 keeps monteCarlo's dt = t/step from dividing by
	 * zero. The tree step setters below use the same floor.
	 */
	public static void setMCStep(int i) {monteCarloStep = Math.max(1, Math.min(i, 50000));}
	public static void resetMCStep() {monteCarloStep = 500;}
	public static int getMCStep() {return monteCarloStep;}
	
	static int binomialTreeStep = 1000;
	public static void setBTStep(int s) {binomialTreeStep = Math.max(1, Math.min(s, 100000));}
	public static void resetBTStep() {binomialTreeStep = 1000;}
	public static int getBTStep() {return binomialTreeStep;}
	
	static int trinominalTreeStep = 1000;
	public static void setTTStep(int s) {trinominalTreeStep = Math.max(1, Math.min(s, 100000));}
	public static void resetTTStep() {trinominalTreeStep = 1000;}
	public static int getTTStep() {return trinominalTreeStep;}
	
	static double errorOfGreeks = 1e-4;
	/**
	 * Keeps the perturbation used for Greek paths within [1e-6, 0.1].
	 */
	public static void setErrorOfGreeks(double err) {errorOfGreeks = Math.min(0.1, Math.max(err, 1e-6));}
	public static void resetErrorOfGreeks() {errorOfGreeks = 1e-4;}
	public static double getErrorOfGreeks() {return errorOfGreeks;}
	
	static double errorOfIV = 1e-8;
	public static void setErrorOfIV(double err) {errorOfIV = Math.min(1e-6, Math.max(err, 1e-10));}
	public static void resetErrorOfIV() {errorOfIV = 1e-8;}
	public static double getErrorOfIV() {return errorOfIV;}
	
	/**
	 * The field is public, so a direct assignment skips the 100..1000 range the setter applies.
	 */
	public static int newtonIter = 100;
	public static void setNewtonIter(int i) {newtonIter = Math.max(100, Math.min(i, 1000));}
	public static void resetNewtonIter() {newtonIter = 100;}
	public static int getNewtonIter() {return newtonIter;}
	
	static int bisectionIter = 10000;
	public static void setBisectionIter(int i) {bisectionIter = Math.max(1000, Math.min(i, 100000));}
	public static void resetBisectionIter() {bisectionIter = 10000;}
	public static int getBisectionIter() {return bisectionIter;}
	
	static double errorOfPrice = 1e-8;
	public static void setErrorOfPrice(double err) {errorOfPrice = Math.min(1e-4, Math.max(err, 1e-10));}
	public static void resetErrorOfPrice() {errorOfPrice = 1e-8;}
	public static double getErrorOfPrice() {return errorOfPrice;}
	
	static int finiteDifStep = 1000;
	public static int getStepOfFiniteDif() {return finiteDifStep;}
	/**
	 * Clamped to 10..100,000.
	 */
	public static void setFiniteDifStep(int s) {finiteDifStep = Math.max(10, Math.min(s, 100000));}
	public static void resetStepOfFiniteDif() {finiteDifStep = 1000;}

	static double minUnderlyingPrice = 1e-4;
	public static double getMinUnderlyingPrice() {return minUnderlyingPrice;}
	public static void setMinUnderlyingPrice(double p) {minUnderlyingPrice = Math.max(1e-6, p);}
	public static void resetMinUnderlyingPrice() {minUnderlyingPrice = 1e-4;}
	
	static int maxObserveTimes = 5000;
	public static int getMaxObserveTimes() {return maxObserveTimes;}
	/**
	 * Only the upper bound of 10,000 is applied, so zero or negative values pass through.
	 */
	public static void setMaxObserveTimes(int m) {maxObserveTimes = Math.min(m, 10000);}
	public static void resetMaxObserveTimes() {maxObserveTimes = 5000;}
	
	static int jumpDiffIter = 100;
	public static int getJumpDiffIter() {
		return jumpDiffIter;
	}
	public static void setJumpDiffIter(int jumpDiffIter) {
		// The parameter shadows the field, so the clamped value has to be written through the
		// class name.
		jumpDiffIter = Math.min(jumpDiffIter, 100);
		ParameterConstant.jumpDiffIter = jumpDiffIter;
	}
	/**
	 * No parameter shadows the field here, so the name refers to the field again.
	 */
	public static void resetJumpDiffIter() {jumpDiffIter = 100;}
	
	/*
	 * Resets the calculation parameters to their default values.
	 */
	public static void resetAll() {
		resetTradeDays();
		resetMCIter();
		resetMCStep();
		resetBTStep();
		resetTTStep();
		resetErrorOfGreeks();
		resetErrorOfIV();
		resetNewtonIter();
		resetBisectionIter();
		resetErrorOfPrice();
		resetStepOfFiniteDif();
		resetMinUnderlyingPrice();
		resetMaxObserveTimes();
		resetJumpDiffIter();
	}
}

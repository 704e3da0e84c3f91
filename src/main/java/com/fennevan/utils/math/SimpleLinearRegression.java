/*
 * Fits a straight line to y values taken at x = 1, 2, 3 and so on, with Apache Commons Math
 * ordinary least squares. The constructor and setYvals share coef, coefficients and ols: a
 * successful setYvals replaces all three, and the getters read the last successful fit, with coef
 * at zero before any.
 */
package com.fennevan.utils.math;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

public class SimpleLinearRegression {
	private double[] coef;

	private HashMap<String, Double> coefficients;

	private OLSMultipleLinearRegression ols;

	/**
	 * If this first fit is rejected, ols stays null, so the statistics methods throw
	 * NullPointerException while slope and intercepts read 0.0.
	 */
	public SimpleLinearRegression(ArrayList<Double> yVals) {
		coefficients=new HashMap<>();
		coefficients.put("intercept", 0.0);
		coefficients.put("slope", 0.0);
		coef = new double[2];
		coef[0] = 0.0;
		coef[1] = 0.0;
		setYvals(yVals);


	}

	/**
	 * Fits y against x = 1, 2, 3... by position. newSampleData reads each observation as y then x,
	 * so [3, 5] becomes {3, 1, 5, 2}. Returns null if the data is rejected, leaving the previous
	 * fit in place.
	 */
	public HashMap<String, Double> setYvals(ArrayList<Double> yVals) {
		OLSMultipleLinearRegression fit = new OLSMultipleLinearRegression();


		double[] data = new double[yVals.size()*2];
		for (int i = 0; i < yVals.size(); i++) {
			data[(i*2)] = yVals.get(i);
			data[(i*2)+1] = (i+1);
		}
		int obs = yVals.size();
		int vars = 1;
		try {                              
			fit.newSampleData(data, obs, vars);
		} catch (IllegalArgumentException e) {
			System.out.print("Can't sample data: ");
			e.printStackTrace();
			return null;
		}                

		//estimates the regression parameters b0 and b1
		try {                              
			// The intercept is included by default, so coef[0] is b0 and coef[1] the slope.
			coef = fit.estimateRegressionParameters();
		} catch (IllegalArgumentException e) {
			System.out.print("Can't estimate parameters: ");
			e.printStackTrace();
			return null;
		}

		ols = fit;
		coefficients.put("slope", coef[1]);
		coefficients.put("intercept", coef[0]);

		// The same map instance is returned and updated on every successful fit.
		return coefficients;
	}



	public double getSlope() {
		return (coef[1]);
	}  

	public double getYintercept() {
		return (coef[0]);
	}  

	/**
	 * Solves 0 = b0 + b1*x: b0=2, b1=-0.5 gives 4. A zero slope returns 0.0 instead of dividing by
	 * zero.
	 */
	public double getXintercept() {
		if (getSlope() == 0.0) {
			return 0.0;
		} else {
			return -getYintercept() / getSlope();
		}
	}

	public double adjustedRSquared() {
		return ols.calculateAdjustedRSquared() ;
	}  

	public double rSquared() {
		return ols.calculateRSquared() ;
	}  
	public double totalSumOfSquares() {
		return ols.calculateTotalSumOfSquares() ;
	}  

	public double regressionStandardError() {
		return ols.estimateRegressionStandardError() ;
	}  

	public static void main(String[] args) {
	}
}

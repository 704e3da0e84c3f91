/*
 * Approximates a non-negative matrix R as the product of two smaller non-negative factor matrices
 * fitted by gradient steps, then rebuilds a full matrix from them. calcNMFmatrix and
 * calcNonSparseNMFmatrix allocate and randomize a rows-by-k and a cols-by-k factor, hand them to a
 * fitting loop that writes its result back into them, and return getWeightedNMFmatrix, which
 * applies same-shaped weight matrices before combining the factors. Factors, weights and scaled
 * results are shared fields, so a calc method must run before getWeightedNMFmatrix,
 * setFactorColumnNames or the getters, and each calc replaces the previous fit.
 */
package com.fennevan.utils.math;

import java.util.Map;

import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class NonNegativeMatrixFactorization {
	/**
	 * The defaults that the shorter overloads below pass on.
	 */
	public static int DEFAULT_K = 2;
	/**
	 * These are public static and not final, so assigning one changes what every later default
	 * overload on any instance uses.
	 */
	public static int DEFAULT_STEPS = 5000;
	public static double DEFAULT_ALPHA = 0.0002;
	public static double DEFAULT_BETA = 0.02;
	public static double DEFAULT_ERROR_THRESHOLD = 0.001;

	/**
	 * Raw factors are rows by k and cols by k; each weight matrix has its factor's shape, and the
	 * scaled fields are recomputed from raw and weights on each use.
	 */
	protected Labeled2DMatrix rawColMat;
	protected Labeled2DMatrix scaledColMat;
	protected Labeled2DMatrix colMatWeights;
	protected Labeled2DMatrix rawRowMat;
	protected Labeled2DMatrix scaledRowMat;
	protected Labeled2DMatrix rowMatWeights;

	/**
	 * k is taken from P's column count, not DEFAULT_K.
	 */
	protected void matrixFactorization(
			Labeled2DMatrix R,           Labeled2DMatrix P,
			Labeled2DMatrix Q) {
		matrixFactorization(R, P, Q, DEFAULT_STEPS, 
				 DEFAULT_ALPHA, DEFAULT_BETA, DEFAULT_ERROR_THRESHOLD);
		
	}


	/**
	 * Fits P and Q so that row i of P dotted with row j of Q approaches R(i,j), using only cells
	 * of R above zero, so zero cells act as unknown. It works on copies and writes them back into
	 * P and Q after the last pass or on reaching errorThreshold.
	 */
	protected void matrixFactorization(
	        Labeled2DMatrix R,           Labeled2DMatrix P,           Labeled2DMatrix Q,
	        int steps, double alpha, double beta, double errorThreshold) {
		
	    int k = P.getColumnDimension();
	    if (k != Q.getColumnDimension()) {
	    	throw new MatrixDimensionMismatchException(k, Q.getColumnDimension(), k, k);
	    }
	    RealMatrix Pn =  P.copy();
	    // Transposing Q makes the factor for R's column j column j of Qn.
	    RealMatrix Qn =  Q.transpose();
	    
	    for (int step = 0; step < steps; step++) {
	        for (int i = 0; i < R.getRowDimension(); i++) {
	            for (int j = 0; j < R.getColumnDimension(); j++) {	            	
	                if (R. getEntry(i, j) > 0) {
	                	RealVector pv = Pn.getRowVector(i);	                   	
	                	RealVector qv = Qn.getColumnVector(j);
	                	                   	
	                	// For R=5 with pv=[1,1] and qv=[1,1], eij is 5-2=3.
	                	double eij = R. getEntry(i, j) - pv.dotProduct(qv);
	                    for (int kk = 0; kk < k; kk++) {
	                    	// Each component moves along the residual and is clamped at 0 to stay
	                    	// non-negative. With alpha=0.0002 the example gives
	                    	// p0=1+0.0002*2*3*1=1.0012; the q update then reads this new p0,
	                    	// giving 1+0.0002*6*1.0012=1.00120144.
	                    	double val = pv.getEntry(kk) + alpha * (2 * eij * qv.getEntry(kk));
	                    	val = Math.max(val, 0.0);
	                    	pv.setEntry(kk, val);
	                    	val = qv.getEntry(kk) + alpha * (2 * eij * pv.getEntry(kk));
	                    	val = Math.max(val, 0.0);
	                    	qv.setEntry(kk, val);
	                   }
	                    // The vectors are written back explicitly so later cells in the same pass
	                    // see the new values.
	                    Pn.setRowVector(i, pv);
	                    Qn.setColumnVector(j, qv);
	                }
	            }
	        }
	        
	        // The stopping measure sums, over positive cells, the squared residual plus beta/2
	        // times each squared factor component; beta is used only here. A cell with residual 3,
	        // all components 1 and k=2 adds 9+2*0.01*2=9.04.
	        double error = 0;
	        for (int i = 0; i < R.getRowDimension(); i++) {
	            for (int j = 0; j < R.getColumnDimension(); j++) {
	                if (R. getEntry(i, j) > 0) {
	                	RealVector pv = Pn.getRowVector(i);	                   	
	                	RealVector qv = Qn.getColumnVector(j);
	                	
	                	double val = R. getEntry(i, j) - pv.dotProduct(qv);
	                    error += Math.pow(val, 2);
	                    for (int kk = 0; kk < k; kk++) {
	                      val = (beta/2) * (Math.pow(pv.getEntry(kk), 2) + 
	                                        Math.pow(qv.getEntry(kk), 2));
	                      error += val;
	                    }
	                }
	            }
	        }
	        // With steps of zero no pass runs and P and Q are written back unchanged.
	        if (error < errorThreshold) {
	        	break;
	        }
	    }
	    P.fillWith(Pn);
	    Q.fillWith(Qn.transpose());
	}


	/**
	 * Same fit as matrixFactorization, but every cell at or above zero is a target, so zero cells
	 * are pulled towards zero instead of left free; only negative cells are skipped.
	 */
	protected void nonSparseMatrixFactorization(
			Labeled2DMatrix R,           Labeled2DMatrix P,           Labeled2DMatrix Q,
			int steps, double alpha, double beta, double errorThreshold) {

		int k = P.getColumnDimension();
		if (k != Q.getColumnDimension()) {
			throw new MatrixDimensionMismatchException(k, Q.getColumnDimension(), k, k);
		}
		RealMatrix Pn =  P.copy();
		RealMatrix Qn =  Q.transpose();

		for (int step = 0; step < steps; step++) {
			for (int i = 0; i < R.getRowDimension(); i++) {
				for (int j = 0; j < R.getColumnDimension(); j++) {	            	
					if (R. getEntry(i, j) >= 0) {   // the only change is here  ">= 0" instead of "> 0"
						RealVector pv = Pn.getRowVector(i);	                   	
						RealVector qv = Qn.getColumnVector(j);

						double eij = R. getEntry(i, j) - pv.dotProduct(qv);
						for (int kk = 0; kk < k; kk++) {
							double val = pv.getEntry(kk) + alpha * (2 * eij * qv.getEntry(kk));
							val = Math.max(val, 0.0);
							pv.setEntry(kk, val);
							val = qv.getEntry(kk) + alpha * (2 * eij * pv.getEntry(kk));
							val = Math.max(val, 0.0);
							qv.setEntry(kk, val);
						}
						Pn.setRowVector(i, pv);
						Qn.setColumnVector(j, qv);
					}
				}
			}

			double error = 0;
			for (int i = 0; i < R.getRowDimension(); i++) {
				for (int j = 0; j < R.getColumnDimension(); j++) {
					if (R. getEntry(i, j) >= 0) {  // the only change is here ">= 0" instead of "> 0"
						RealVector pv = Pn.getRowVector(i);	                   	
						RealVector qv = Qn.getColumnVector(j);

						double val = R. getEntry(i, j) - pv.dotProduct(qv);
						error += Math.pow(val, 2);
						for (int kk = 0; kk < k; kk++) {
							val = (beta/2) * (Math.pow(pv.getEntry(kk), 2) + 
									Math.pow(qv.getEntry(kk), 2));
							error += val;
						}
					}
				}
			}
			if (error < errorThreshold) {
				break;
			}
		}
		P.fillWith(Pn);
		Q.fillWith(Qn.transpose());
	}

	/**
	 * Copies a flat row-major array into targ: element n goes to row n/numCols, column n%numCols,
	 * so with numCols=4 element 6 lands at row 1, column 2. A column or row count mismatch throws
	 * before any write.
	 */
	public void initArray(Labeled2DMatrix targ, double[] darray, int numCols) {
		if (targ.getColumnDimension() != numCols) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int rows = darray.length / numCols;
		if (rows != targ.getRowDimension()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		for (int n = 0; n < darray.length; n++) {
			int colIndex = n % numCols;
			int rowIndex = n / numCols; 
			targ.setEntry(rowIndex, colIndex, darray[n]);
		}
	}

	/**
	 * Only cells non-zero in both matrices count. With m1 cells 5 and 0 and m2 cells 4.8 and 2,
	 * only the first counts and both modes return 0.2; if no cell qualifies the average is
	 * 0.0/0.0, which is NaN.
	 */
	public double compareSparseMatrix(Labeled2DMatrix m1, Labeled2DMatrix m2, boolean compareAverages) {
		double val = 0.0;
		
		int r1 = m1.getRowDimension();      int r2 = m2.getRowDimension();
		int c1 = m1.getColumnDimension();   int c2 = m2.getColumnDimension();
		if (r1 == r2 && c1 == c2) {
			double dcount = 0.0;
			for (int r = 0; r < r1; r++) {
				for (int c = 0; c < c1; c++) {
					double v1 = m1.getEntry(r, c);
					double v2 = m2.getEntry(r, c);
					if (v1 != 0.0 && v2 != 0.0) {
						val += Math.abs(v1 - v2);
						dcount ++;
					}
				}
			}
			if (compareAverages) {
				return val/dcount;
			} else {
				return val;
			}
		} else {
			throw new MatrixDimensionMismatchException(r1, c1, r2, c2);
		}
	}

	/**
	 * Uses DEFAULT_K, DEFAULT_STEPS, DEFAULT_ALPHA, DEFAULT_BETA and DEFAULT_ERROR_THRESHOLD.
	 */
	public Labeled2DMatrix calcNMFmatrix(Labeled2DMatrix sourceMat) {
		return calcNMFmatrix(sourceMat, DEFAULT_K, DEFAULT_STEPS, DEFAULT_ALPHA, DEFAULT_BETA, DEFAULT_ERROR_THRESHOLD);
	}

	public Labeled2DMatrix calcNonSparseNMFmatrix(Labeled2DMatrix sourceMat) {
		return calcNonSparseNMFmatrix(sourceMat, DEFAULT_K, DEFAULT_STEPS, DEFAULT_ALPHA, DEFAULT_BETA, DEFAULT_ERROR_THRESHOLD);
	}
	
	public Labeled2DMatrix getWeightedNMFmatrix() {
		scaledColMat = rawColMat.applyWeights(colMatWeights);
		scaledRowMat = rawRowMat.applyWeights(rowMatWeights);
		Labeled2DMatrix newMat = scaledRowMat.dotProduct(scaledColMat, Labeled2DMatrix.MAT_DOT_MODE.ROW_ROW);
		return newMat;
	}
	
	/**
	 * Replaces all factor and weight fields, discarding any earlier fit, names or weights. Source
	 * row names label rawRowMat's rows and source column headers label rawColMat's rows, which
	 * setFactorColumnNames later relies on. The random start matters: if both factors began at
	 * zero every update would be zero.
	 */
	public Labeled2DMatrix calcNMFmatrix(Labeled2DMatrix sourceMat, int k, int steps, double alpha, double beta, double errorTreshold) {


		int rows = sourceMat.getRowDimension();
		int cols = sourceMat.getColumnDimension();
		rawRowMat = new Labeled2DMatrix(rows, k);
		rowMatWeights = new Labeled2DMatrix(rows, k);
		rowMatWeights.fillWith(1.0);
		if (sourceMat.getRowNames() != null) {
			rawRowMat.setRowNames(sourceMat.getRowNames());
		}
		rawRowMat.randomize();


		rawColMat = new Labeled2DMatrix(cols, k);
		colMatWeights = new Labeled2DMatrix(cols, k);
		colMatWeights.fillWith(1.0);
		if (sourceMat.getColumnHeaders() != null) {
			rawColMat.setRowNames(sourceMat.getColumnHeaders());
		}
		rawColMat.randomize();



		matrixFactorization(sourceMat, rawRowMat, rawColMat, steps, alpha, beta, errorTreshold);

		return getWeightedNMFmatrix();

	}
	/**
	 * Same setup as calcNMFmatrix, but zero source cells count as targets.
	 */
	public Labeled2DMatrix calcNonSparseNMFmatrix(Labeled2DMatrix sourceMat, int k, int steps, double alpha, double beta, double errorTreshold) {


		int rows = sourceMat.getRowDimension();
		int cols = sourceMat.getColumnDimension();
		rawRowMat = new Labeled2DMatrix(rows, k);
		rowMatWeights = new Labeled2DMatrix(rows, k);
		rowMatWeights.fillWith(1.0);
		if (sourceMat.getRowNames() != null) {
			rawRowMat.setRowNames(sourceMat.getRowNames());
		}
		rawRowMat.randomize();


		rawColMat = new Labeled2DMatrix(cols, k);
		colMatWeights = new Labeled2DMatrix(cols, k);
		colMatWeights.fillWith(1.0);
		if (sourceMat.getColumnHeaders() != null) {
			rawColMat.setRowNames(sourceMat.getColumnHeaders());
		}
		rawColMat.randomize();

		nonSparseMatrixFactorization(sourceMat, rawRowMat, rawColMat, steps, alpha, beta, errorTreshold);

		return getWeightedNMFmatrix();

	}

	/**
	 * For each factor i, zeroes every weight except column i, rebuilds the product so only that
	 * factor contributes, and joins up to maxItems keys from its summed columns (naming row
	 * factors) or summed rows (naming column factors), e.g. C0:a-b for maxItems=2. Weights end at
	 * 1.0, discarding custom weights; an empty summed map makes names[0] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setFactorColumnNames(int maxItems) {
		
		int numCols = rowMatWeights.getColumnDimension();
		String[] colNames = new String[numCols];
		
		// use the rows
		for (int i = 0; i < numCols; i++) {
			rowMatWeights.fillWith(0.0);
			rowMatWeights.fillColumnWith(1.0, i);  // only 1 column is set to 1 (which controls its visibility)
			Labeled2DMatrix newMat = getWeightedNMFmatrix();
			Map<String, Double> map = newMat.getSortedSummedColumns();
			// Keys follow the map's iteration order.
			String[] names = map.keySet().toArray(new String[map.size()]);
			String name = "C"+i+":"+names[0];
			for (int j = 1; j < Math.min(names.length, maxItems); j++) {
				name += "-"+names[j];
			}		
			colNames[i] = name;
		}
		rowMatWeights.fillWith(1.0);
		setRowMatColNames(colNames);
		

		
		numCols = colMatWeights.getColumnDimension();
		colNames = new String[numCols];

		// use the Columns
		for (int i = 0; i < numCols; i++) {
			colMatWeights.fillWith(0.0);  // only 1 column is set to 1 (which controls its visibility)
			colMatWeights.fillColumnWith(1.0, i);
			Labeled2DMatrix newMat = getWeightedNMFmatrix();
			Map<String, Double> map = newMat.getSortedSummedRows();
			String[] names = map.keySet().toArray(new String[map.size()]);
			String name = "C"+i+":"+names[0];
			for (int j = 1; j < Math.min(names.length, maxItems); j++) {
				name += "-"+names[j];
			}		
			colNames[i] = name;
		}
		
		setColMatColNames(colNames);
		colMatWeights.fillWith(1.0);
		
	}
	

	/**
	 * Both the factor and its weights get the headers so they stay aligned.
	 */
	public void setRowMatColNames(String[] names) {
		rawRowMat.setColumnHeaders(names);
		rowMatWeights.setColumnHeaders(names);
	}

	public void setColMatColNames(String[] names) {
		rawColMat.setColumnHeaders(names);
		colMatWeights.setColumnHeaders(names);
	}
	

	public Labeled2DMatrix getRawColMat() {
		return rawColMat;
	}

	public Labeled2DMatrix getRawRowMat() {
		return rawRowMat;
	}

	public Labeled2DMatrix getColMatWeights() {
		return colMatWeights;
	}

	public Labeled2DMatrix getRowMatWeights() {
		return rowMatWeights;
	}

	/**
	 * Recomputed from the current weights on every call.
	 */
	public Labeled2DMatrix getScaledColMat() {
		scaledColMat = rawColMat.applyWeights(colMatWeights);
		return scaledColMat;
	}

	public Labeled2DMatrix getScaledRowMat() {
		scaledRowMat = rawRowMat.applyWeights(rowMatWeights);
		return scaledRowMat;
	}
	
	
	/**
	 * Demo on a 5 by 4 matrix where 0 marks an empty cell. The second calc replaces the first
	 * fit's fields, so the factor names and scaled matrices below describe the non-sparse fit,
	 * while newMat keeps the first result.
	 */
	public static void main(String[] args) {
		
		NonNegativeMatrixFactorization nmft = new NonNegativeMatrixFactorization();
		final String U1 = "Doc1";
		final String U2 = "Doc2";
		final String U3 = "Doc3";
		final String U4 = "Doc4";
		final String U5 = "Doc5";

		final String D1 = "Trm1";
		final String D2 = "Trm2";
		final String D3 = "Trm3";
		final String D4 = "Trm4";

		String[] rowLabels = {
				U1, U2, U3, U4, U5
		};
		String[] colLabels = {
				D1, D2, D3, D4, 

		};

		double a1[] = new double[] {5, 3, 0, 1,
				//	        U1 = {D1,D2,D3,D4}
				4, 0, 0, 1,
				//			U2
				1, 1, 0, 5,
				//			U3
				1, 0, 0, 4,
				//			U4
				0, 1, 5, 4
				//			U5
		};   

		Labeled2DMatrix rMat = new Labeled2DMatrix(rowLabels, colLabels);
		nmft.initArray(rMat, a1, 4);

		Labeled2DMatrix newMat = nmft.calcNMFmatrix(rMat);
		Labeled2DMatrix nonSparseMat = nmft.calcNonSparseNMFmatrix(rMat);

		
		System.out.println("\nrMat\n"+rMat.toString());
		System.out.println("\nnewMat\n"+newMat.toString());
		System.out.println("\nnonSparseMat\n"+nonSparseMat.toString());
		System.out.println("average difference = "+nmft.compareSparseMatrix(rMat, newMat, true));
		
		System.out.println("sorted columns "+newMat.getSortedSummedColumns());
		System.out.println("sorted rows "+newMat.getSortedSummedRows());
		
		nmft.setFactorColumnNames(2);
		Labeled2DMatrix rowMat = nmft.getScaledRowMat();
		Labeled2DMatrix colMat = nmft.getScaledColMat();
		System.out.println("\nrowMat\n"+rowMat.toString());
		System.out.println("\ncolMat\n"+colMat.toString());
	}
}

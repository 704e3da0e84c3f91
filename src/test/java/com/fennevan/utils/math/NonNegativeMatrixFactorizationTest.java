/*
 * Tests NonNegativeMatrixFactorization on a 5 x 4 document-by-term matrix. The sparse fit is
 * judged only on the known cells. The non-sparse fit must also pull the unknown cells towards
 * zero. Factor naming must label each factor with its top labels, and mismatched shapes must
 * throw.
 */
package com.fennevan.utils.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.junit.jupiter.api.Test;

public class NonNegativeMatrixFactorizationTest {

    // main's 5 x 4 sample; zeros are the unknown cells
    private static final double[] SAMPLE = {5, 3, 0, 1, 4, 0, 0, 1, 1, 1, 0, 5, 1, 0, 0, 4, 0, 1, 5, 4};

    /**
     * initArray fills m row by row, four values per row, so the shape and the row length must
     * match SAMPLE.
     */
    private static Labeled2DMatrix sample(NonNegativeMatrixFactorization nmf) {
        Labeled2DMatrix m = new Labeled2DMatrix(new String[]{"Doc1", "Doc2", "Doc3", "Doc4", "Doc5"},
                new String[]{"Trm1", "Trm2", "Trm3", "Trm4"});
        nmf.initArray(m, SAMPLE, 4);
        return m;
    }

    /**
     * Averages the fitted values at the cells that are zero in source. If source has no zero, this
     * gives 0.0 / 0, which is NaN.
     */
    private static double averageAtZeros(Labeled2DMatrix source, Labeled2DMatrix fit) {
        double sum = 0;
        int count = 0;
        for (int r = 0; r < source.getRowDimension(); r++) {
            for (int c = 0; c < source.getColumnDimension(); c++) {
                if (source.getEntry(r, c) == 0) {
                    sum += fit.getEntry(r, c);
                    count++;
                }
            }
        }
        return sum / count;
    }

    @Test
    public void sparseFitReproducesTheKnownCells() {
        NonNegativeMatrixFactorization nmf = new NonNegativeMatrixFactorization();
        Labeled2DMatrix r = sample(nmf);
        Labeled2DMatrix fit = nmf.calcNMFmatrix(r);
        // Doc3 is row 2 and Trm4 is column 3, so the cell is SAMPLE[2*4 + 3] = 5, which confirms
        // row-major filling.
        assertEquals(5.0, r.getEntry("Doc3", "Trm4", -1));
        // The sparse comparison must stay under 0.5, which this test treats as reproducing the
        // known cells.
        assertTrue(nmf.compareSparseMatrix(r, fit, true) < 0.5);
        assertEquals(5, fit.getRowDimension());
        assertEquals("Trm2", fit.getColumnHeaders()[1]);
    }

    @Test
    public void nonSparseFitPullsTheZerosDown() {
        NonNegativeMatrixFactorization nmf = new NonNegativeMatrixFactorization();
        Labeled2DMatrix r = sample(nmf);
        // the sparse fit leaves the zero cells near 3.5 on average, the non-sparse one near 0.9
        assertTrue(averageAtZeros(r, nmf.calcNMFmatrix(r)) > 2.0);
        Labeled2DMatrix fit = nmf.calcNonSparseNMFmatrix(r);
        assertTrue(averageAtZeros(r, fit) < 1.5);
        assertTrue(nmf.compareSparseMatrix(r, fit, true) < 1.5);
    }

    @Test
    public void factorsAreNamedAfterTheirTopLabels() {
        NonNegativeMatrixFactorization nmf = new NonNegativeMatrixFactorization();
        nmf.calcNMFmatrix(sample(nmf));
        // Each factor column is renamed C<index>: plus its top two labels joined by a dash. Row
        // factors take term names and column factors take document names.
        nmf.setFactorColumnNames(2);
        String[] rowFactors = nmf.getScaledRowMat().getColumnHeaders();
        String[] colFactors = nmf.getScaledColMat().getColumnHeaders();
        assertTrue(rowFactors[0].matches("C0:Trm[1-4]-Trm[1-4]"), rowFactors[0]);
        assertTrue(rowFactors[1].matches("C1:Trm[1-4]-Trm[1-4]"), rowFactors[1]);
        assertTrue(colFactors[0].matches("C0:Doc[1-5]-Doc[1-5]"), colFactors[0]);
        assertTrue(colFactors[1].matches("C1:Doc[1-5]-Doc[1-5]"), colFactors[1]);
        // the weights are back to 1.0 afterwards
        assertEquals(nmf.getRowMatWeights().getRowDimension() * 2, nmf.getRowMatWeights().getSum());
        assertEquals(nmf.getColMatWeights().getRowDimension() * 2, nmf.getColMatWeights().getSum());
    }

    @Test
    public void mismatchedShapesThrow() {
        NonNegativeMatrixFactorization nmf = new NonNegativeMatrixFactorization();
        // A row length of 5, or only 4 rows for 20 values, both throw.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> nmf.initArray(new Labeled2DMatrix(5, 4), SAMPLE, 5));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> nmf.initArray(new Labeled2DMatrix(4, 4), SAMPLE, 4));
        assertThrows(MatrixDimensionMismatchException.class,
                () -> nmf.compareSparseMatrix(new Labeled2DMatrix(2, 2), new Labeled2DMatrix(2, 3), true));
    }
}

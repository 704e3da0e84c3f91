/*
 * Tests Bootstrap percentiles and SimpleLinearRegression on inputs whose answers are known
 * exactly: a constant population and points on a straight line.
 */
package com.fennevan.utils.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class StatisticsTest {

    @Test
    public void bootstrapOfAConstantPopulationIsThatConstant() {
        // Every resample of four 4s has mean and geometric mean 4 and variance 0, at any
        // percentile.
        Bootstrap b = new Bootstrap(new double[]{4, 4, 4, 4}, 3, 50);
        for (double p : new double[]{5, 50, 100}) {
            assertEquals(4.0, b.getMeanPercentileValue(p), 1e-12);
            assertEquals(4.0, b.getGeoMeanPercentileValue(p), 1e-12);
            assertEquals(0.0, b.getVariancePercentileValue(p), 1e-12);
        }
    }

    @Test
    public void bootstrapFromRowsUsesEveryValue() {
        // The rows are flattened in order into the population, and the mean percentile data is
        // expected to hold 10 values.
        Bootstrap b = new Bootstrap(new double[][]{{1, 2}, {3, 4}}, 2, 10);
        assertArrayEquals(new double[]{1, 2, 3, 4}, b.population.toArray());
        assertEquals(10, b.getMeanPercentile().getData().length);
    }

    @Test
    public void regressionOfPointsOnALine() {
        // y = 2x + 1 at x = 1..4
        SimpleLinearRegression slr = new SimpleLinearRegression(new ArrayList<>(List.of(3.0, 5.0, 7.0, 9.0)));
        assertEquals(2.0, slr.getSlope(), 1e-9);
        assertEquals(1.0, slr.getYintercept(), 1e-9);
        // -0.5 solves 2x + 1 = 0.
        assertEquals(-0.5, slr.getXintercept(), 1e-9);
        assertEquals(1.0, slr.rSquared(), 1e-9);

        // rejected data keeps the earlier fit
        assertNull(slr.setYvals(new ArrayList<>(List.of(4.0))));
        assertEquals(2.0, slr.getSlope(), 1e-9);
        assertEquals(1.0, slr.rSquared(), 1e-9);
    }

    @Test
    public void flatLineHasXInterceptZero() {
        SimpleLinearRegression slr = new SimpleLinearRegression(new ArrayList<>(List.of(2.0, 2.0, 2.0)));
        // A zero slope never crosses the axis, and 0 is expected in place of a division result.
        assertEquals(0.0, slr.getSlope(), 0.0);
        assertEquals(0.0, slr.getXintercept());
    }
}

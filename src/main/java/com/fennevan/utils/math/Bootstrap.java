/*
 * Estimates the sampling spread of the mean, variance and geometric mean of a set of values by
 * bootstrap resampling. A constructor flattens the input, stores the sample size and iteration
 * count, and immediately runs `calculate`. `calculate` draws `maxIterations` resamples with
 * replacement, computes the three statistics on each, and loads each statistic's results into its
 * own `Percentile`. The getters then read percentiles of those stored distributions. `main` is a
 * demonstration on a seeded random population.
 */
package com.fennevan.utils.math;

import java.util.Random;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.rank.Percentile;

public class Bootstrap {


    protected Random rand;
    /**
     * The flattened population as a vector. Each draw reads one entry at a uniformly random index
     * in `0..dimension-1`.
     */
    protected ArrayRealVector population;
    protected int sampleSize;
    protected int maxIterations;
    /**
     * Each `Percentile` holds one statistic's `maxIterations` resample values, loaded by
     * `calculate`.
     */
    protected Percentile meanPercentile;
    protected Percentile varPercentile;
    protected Percentile geoPercentile;

    public Bootstrap(double[]samplePopulation, int sampleSize, int maxIterations){
        setup(samplePopulation, sampleSize, maxIterations);
    }

    /**
     * Copies the rows into one array in row-major order. It assumes a rectangular matrix: every
     * row is read up to row 0's length, so a shorter row throws and extra entries in a longer row
     * are ignored. An empty outer array throws on `samplePopulation[0]`.
     */
    public Bootstrap(double[][]samplePopulation, int sampleSize, int maxIterations){
        int numRows = samplePopulation.length;
        int numCols = samplePopulation[0].length;
        double [] newPop = new double[numRows*numCols];
        int i = 0;
        for(int r=0; r < numRows; r++) {
            for (int c = 0; c < numCols; c++) {
               newPop[i++] = samplePopulation[r][c];
            }
        }
        setup(newPop, sampleSize, maxIterations);

    }

    private void setup(double[]samplePopulation, int sampleSize, int maxIterations){
        population = new ArrayRealVector(samplePopulation);
        this.sampleSize = sampleSize;
        this.maxIterations = maxIterations;
        // Seeded differently on every construction, even within one millisecond, so separate runs
        // draw different resamples and their results cannot be repeated.
        rand = new Random();
        meanPercentile = new Percentile();
        varPercentile = new Percentile();
        geoPercentile = new Percentile();
        // Runs at construction, so the percentile getters are usable as soon as the constructor
        // returns.
        calculate();
    }

    protected void calculate() {
        double [] means = new double[maxIterations];
        double [] variances = new double[maxIterations];
        double [] geometrics = new double[maxIterations];

        double mean, variance, geometric;
        for(int i=0; i < maxIterations; i++) {
            double [] samples = new double[sampleSize];
            for(int s=0; s < sampleSize; s++) {
                // Sampling is with replacement, so one population value can appear several times
                // in a resample.
                samples[s] = population.getEntry(rand.nextInt(population.getDimension()));
            }
            mean = StatUtils.mean(samples);
            // Passing the already-computed mean avoids a second pass; with one sample `StatUtils`
            // reports 0 and with none it reports NaN.
            variance = StatUtils.variance(samples, mean);
            // `StatUtils` computes this through logarithms, so a zero or negative value in the
            // resample makes it not meaningful.
            geometric = StatUtils.geometricMean(samples);

            variances[i] = variance;
            means[i] = mean;
            geometrics[i] = geometric;
        }

        // `setData` stores the array, and later `evaluate(p)` calls compute the percentile of it.
        meanPercentile.setData(means);
        varPercentile.setData(variances);
        geoPercentile.setData(geometrics);
    }

    public Percentile getMeanPercentile() {
        return meanPercentile;
    }

    public Percentile getVarPercentile() {
        return varPercentile;
    }

    public Percentile getGeoPercentile() {
        return geoPercentile;
    }

    /**
     * Commons Math `Percentile` accepts `p` in `(0, 100]`, e.g. 50 gives the median of the
     * bootstrapped means, and throws outside that range.
     */
    public double getMeanPercentileValue(double p) {
        return meanPercentile.evaluate(p);
    }

    public double getGeoMeanPercentileValue(double p) {
        return geoPercentile.evaluate(p);
    }

    public double getVariancePercentileValue(double p) {
        return varPercentile.evaluate(p);
    }

    /**
     * Lists `(percentile, value)` pairs from `step` up to just below 100. With `step` 10 that is
     * nine pairs, 10 through 90.
     */
    public static String percentileToString(double step, Percentile p) {
        String str = "(";
        for(double cur = step; cur < 100; cur+=step){
            str += String.format("(%.1f, %.3f), ", cur, p.evaluate(cur));
        }

        return str;
    }


    public static void main(String []args){

            int numCols = 50;
            int numRows = 40;
            // The fixed seed makes the population the same on every run, while each `Bootstrap`
            // still resamples with its own unseeded `Random`.
            Random rand = new Random(1);
            double [][]popMat = new double[numRows][numCols];
            double []popArray = new double[numRows*numCols];
            int i = 0;
            for(int r = 0; r < numRows; r++) {
                for(int c = 0; c < numCols; c++) {
                    // `nextDouble` is in `[0, 1)`, so each population value lies in `[1, 10)`.
                    popMat[r][c] = rand.nextDouble()*9 + 1;
                    popArray[i] = popMat[r][c];
                    System.out.print(popArray[i]+", ");
                    i++;
                }
                System.out.println();
            }
            System.out.println();

            double popMean = StatUtils.mean(popArray);
            double popVar = StatUtils.variance(popArray, popMean);
            double popStdDev = Math.sqrt(popVar);
           System.out.println("PopMean = "+popMean);
           System.out.println("popStdDev = "+popStdDev);
           System.out.println("PopVar = "+popVar);

            // Prints the mean minus and plus one and two standard deviations, as a reference for
            // the bootstrap percentiles printed below.
            System.out.printf("%.3f, %.3f, %.3f. %.3f, %.3f\n",
                    popMean-2*popStdDev, popMean-popStdDev,
                    popMean, popMean+popStdDev, popMean+2*popStdDev);
            System.out.println();

            {
                // Elapsed wall-clock milliseconds for five bootstraps of 1000 resamples of 10
                // values each.
                long start = System.currentTimeMillis();
                for(int runs = 0; runs < 5; runs++) {
                    Bootstrap b = new Bootstrap(popMat, 10, 1000);
                    System.out.println("Mean perc: " +percentileToString(10, b.getMeanPercentile()));
                    System.out.printf("Mean percentiles: \t\t5%%: %f, \t50%%: %f, \t95%%: %f\n",
                            b.getMeanPercentileValue(5),
                            b.getMeanPercentileValue(50),
                            b.getMeanPercentileValue(95));
                    System.out.printf("Variance percentiles: \t5%%: %f, \t50%%: %f, \t95%%: %f\n\n",
                            b.getVariancePercentileValue(5),
                            b.getVariancePercentileValue(50),
                            b.getVariancePercentileValue(95));
                }
                long stop = System.currentTimeMillis();
                System.out.println("nanotime = " + (stop - start));
            }
        }
    }

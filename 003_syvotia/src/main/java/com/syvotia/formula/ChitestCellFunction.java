/*
 * Computes CHITEST by reading both ranges as all-number matrices of equal shape and summing
 * (actual - expected)^2 / expected over every cell. The right tail of the chi-squared distribution
 * at that sum is the result.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

import java.util.List;

/**
 * CHITEST(actual_range, expected_range): the probability of the chi-squared test of independence;
 * (r - 1)(c - 1) degrees of freedom, n - 1 for a single row or column.
 */
class ChitestCellFunction extends CellFunction {
    public ChitestCellFunction() {
        super("CHITEST");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[][] actual = CellNumbers.matrix(args.get(0));
        double[][] expected = CellNumbers.matrix(args.get(1));
        int rows = actual.length;
        int columns = actual[0].length;
        // A single cell would leave zero degrees of freedom, so it gives #N/A like a shape
        // mismatch.
        if (rows != expected.length || columns != expected[0].length || rows * columns == 1) {
            throw notAvailableError;
        }
        double chi = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // A zero expected value would divide by zero in the sum, so it stops with #DIV/0!.
                if (expected[row][column] == 0) {
                    throw divideByZeroError;
                }
                double difference = actual[row][column] - expected[row][column];
                chi += difference * difference / expected[row][column];
            }
        }
        // A 2 by 3 table has (2 - 1)(3 - 1) = 2 degrees, while a single row of 4 has 4 - 1 = 3.
        int freedom = rows == 1 || columns == 1 ? rows * columns - 1 : (rows - 1) * (columns - 1);
        // chi changes in the loop, so it is copied into an effectively final variable the lambda
        // can capture.
        double statistic = chi;
        return CellNumbers.compute(() -> 1 - new ChiSquaredDistribution(freedom).cumulativeProbability(statistic));
    }
}

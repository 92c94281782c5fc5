package com.syvotia.formula;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

import java.util.Arrays;
import java.util.List;

/**
 * LINEST(known_y's, [known_x's], [const], [stats]): the least-squares line (or plane) through the
 * data as an array, its coefficients m_n ... m_1, b in the first row and, with stats, four rows
 * more.
 */
class LinestCellFunction extends CellFunction {
    public LinestCellFunction() {
        super("LINEST");
    }

    @Override
    public Object computeValue(List args) {
        return CellNumbers.array(estimate(args, false));
    }

    /**
     * LINEST, or LOGEST with log (fitted to ln y, its coefficients given as e^m and e^b): the
     * coefficients m_n ... m_1, b, and with stats their standard errors; r squared and the standard
     * error of y; F and the degrees of freedom; the regression and residual sums of squares. Cells
     * that hold nothing are NaN (#N/A).
     */
    static double[][] estimate(List args, boolean log) {
        CellNumbers.count(args, 1, 4);
        double[][] known = CellNumbers.matrix(args.get(0));
        double[] y = ys(known, log);
        double[][] x = observations(args.size() > 1 ? CellNumbers.matrix(args.get(1)) : sequence(known), y.length, known);
        boolean constant = args.size() < 3 || CellNumbers.number(args.get(2)) != 0;
        boolean stats = args.size() > 3 && CellNumbers.number(args.get(3)) != 0;
        int k = x[0].length;
        double[][] result = new double[stats ? 5 : 1][k + 1];
        for (int row = 0; row < result.length; row++) {
            Arrays.fill(result[row], Double.NaN);
        }
        return CellNumbers.compute(() -> {
            OLSMultipleLinearRegression regression = regression(y, x, constant);
            double[] beta = regression.estimateRegressionParameters();
            double[] errors = regression.estimateRegressionParametersStandardErrors();
            int first = constant ? 1 : 0;
            for (int i = 0; i < k; i++) {
                result[0][k - 1 - i] = log ? Math.exp(beta[first + i]) : beta[first + i];
                if (stats) {
                    result[1][k - 1 - i] = errors[first + i];
                }
            }
            result[0][k] = constant ? (log ? Math.exp(beta[0]) : beta[0]) : (log ? 1 : 0);
            if (stats) {
                double residual = regression.calculateResidualSumOfSquares();
                double total = regression.calculateTotalSumOfSquares();
                int freedom = y.length - k - first;
                result[1][k] = constant ? errors[0] : Double.NaN;
                result[2][0] = regression.calculateRSquared();
                result[2][1] = regression.estimateRegressionStandardError();
                result[3][0] = (total - residual) / k / (residual / freedom);
                result[3][1] = freedom;
                result[4][0] = total - residual;
                result[4][1] = residual;
            }
            return result;
        });
    }

    /**
     * TREND, or GROWTH with log (an exponential curve, fitted to ln y): the y values of the fit at
     * new_x's (known_x's), laid out as new_x's for one variable, else in a column (a row when
     * known_y's is a row).
     */
    static double[][] trend(List args, boolean log) {
        CellNumbers.count(args, 1, 4);
        double[][] known = CellNumbers.matrix(args.get(0));
        double[] y = ys(known, log);
        double[][] xs = args.size() > 1 ? CellNumbers.matrix(args.get(1)) : sequence(known);
        double[][] x = observations(xs, y.length, known);
        double[][] news = args.size() > 2 ? CellNumbers.matrix(args.get(2)) : xs;
        int k = x[0].length;
        double[][] at = observations(news, k == 1 ? count(news) : -1, known);
        boolean constant = args.size() < 4 || CellNumbers.number(args.get(3)) != 0;
        if (at[0].length != k) {
            throw referenceError;
        }
        double[] beta = CellNumbers.compute(() -> regression(y, x, constant).estimateRegressionParameters());
        int first = constant ? 1 : 0;
        boolean column = known[0].length == 1;
        double[][] result = k == 1 ? new double[news.length][news[0].length] : column ? new double[at.length][1] : new double[1][at.length];
        for (int i = 0; i < at.length; i++) {
            double value = constant ? beta[0] : 0;
            for (int j = 0; j < k; j++) {
                value += beta[first + j] * at[i][j];
            }
            int columns = result[0].length;
            result[i / columns][i % columns] = log ? Math.exp(value) : value;
        }
        return result;
    }

    private static OLSMultipleLinearRegression regression(double[] y, double[][] x, boolean constant) {
        OLSMultipleLinearRegression regression = new OLSMultipleLinearRegression();
        regression.setNoIntercept(!constant);
        regression.newSampleData(y, x);
        return regression;
    }

    /**
     * The numbers of known_y's row by row, or their logarithms (#NUM! for a number that is not
     * positive).
     */
    private static double[] ys(double[][] known, boolean log) {
        double[] y = new double[count(known)];
        for (int i = 0; i < y.length; i++) {
            y[i] = known[i / known[0].length][i % known[0].length];
            if (log && y[i] <= 0) {
                throw numberError;
            }
            y[i] = log ? Math.log(y[i]) : y[i];
        }
        return y;
    }

    /**
     * 1, 2, 3 ... laid out as known_y's: the known_x's when they are left out.
     */
    private static double[][] sequence(double[][] known) {
        double[][] sequence = new double[known.length][known[0].length];
        for (int i = 0; i < count(known); i++) {
            sequence[i / known[0].length][i % known[0].length] = i + 1;
        }
        return sequence;
    }

    /**
     * The x values one observation a row: all numbers as one variable when there are n of them
     * (n < 0: never), else a variable a column (a row when known_y's is a row); #REF! when the
     * observations are not n (n >= 0).
     */
    private static double[][] observations(double[][] x, int n, double[][] known) {
        double[][] observations;
        if (count(x) == n) {
            observations = new double[n][1];
            for (int i = 0; i < n; i++) {
                observations[i][0] = x[i / x[0].length][i % x[0].length];
            }
        } else {
            observations = known[0].length == 1 ? x : MatrixUtils.createRealMatrix(x).transpose().getData();
        }
        if (n >= 0 && observations.length != n) {
            throw referenceError;
        }
        return observations;
    }

    private static int count(double[][] matrix) {
        return matrix.length * matrix[0].length;
    }
}

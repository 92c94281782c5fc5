/*
 * Checks statistical, distribution, regression, conditional-sum and matrix functions against
 * expected values on a fixed sheet. COLUMNS describes that sheet, one string per column. sheet
 * turns it into a new 20-row grid. check types each formula in turn into A20 of one such grid,
 * then compares the result: numbers within a relative tolerance, error values as text. Every test
 * is a single check call that lists formulas and expected values in alternating pairs.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.syvotia.formula.Formula;

/**
 * The statistical, range and matrix functions typed into the grid as formulas over a sheet of
 * values, set up as JDataGridBean sets it up. Opens no window but needs a display (run under
 * xvfb-run).
 */
public class DataGridStatisticalFunctionTest {

    /** The sheet: each string lists a column's values from row 1, columns A, B, C, ... */
    private static final String[] COLUMNS = {
        "2 3 9 1 8 7 5 . . . 1 1", // A, A11:B12 a singular matrix
        "6 5 11 7 5 4 4 . . . 3 3",
        "3 6 7 8 6 5 4 2 1 9", // C
        "3 4 5 8 9 1 2 4 5", // D
        "6 19 3 2 14 4 5 17 1 . 4 2", // E, E11:F12 {4,-1;2,0}
        "6 7 9 15 21 . . . . . -1 0", // F
        "20 28 31 38 40 . . . . . apples oranges peaches Apples", // G
        "33100 47300 69000 102000 150000 220000 . . . =1/0", // H, H10 an error
        "11 12 13 14 15 16", // I
        "79 85 78 85 50 81 95 88 97", // J
        "70 79 89", // K
        "58 11 10", // L, L1:M3 observed
        "35 25 23",
        "45.35 17.56 16.09", // N, N1:O3 expected
        "47.65 18.44 16.91",
        "0 1 2 3", // P
        "0.2 0.3 0.1 0.4", // Q
    };

    private static JDataGrid sheet() {
        JDataGrid grid = new JDataGrid();
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        // 20 rows, and one column per string: 17 in all, A to Q.
        grid.setModel(new DefaultDataGridModel(20, COLUMNS.length));
        for (int column = 0; column < COLUMNS.length; column++) {
            // Values are split on single spaces, and a '.' leaves its cell empty, so each value's
            // position in the string is its row. In column A, A8:A10 stay empty, and A11 and A12
            // hold 1.
            String[] values = COLUMNS[column].split(" ");
            for (int row = 0; row < values.length; row++) {
                if (!values[row].equals(".")) {
                    grid.setValueAt(values[row], row, column);
                }
            }
        }
        return grid;
    }

    /** Types each formula into A20 and checks its value: a number, or an error's text. */
    private static void check(Object... formulasAndValues) {
        // One fresh sheet per call, shared by all its formulas. Each formula replaces the last one
        // in A20, which lies outside every range these tests reference.
        JDataGrid grid = sheet();
        for (int i = 0; i < formulasAndValues.length; i += 2) {
            String formula = (String) formulasAndValues[i];
            Object expected = formulasAndValues[i + 1];
            grid.setValueAt(formula, 19, 0);
            Object value = ((Formula) grid.getValueAt(19, 0)).getValue();
            // A String expected value is compared with the result's text, so error values are
            // written as "#N/A" and the like.
            if (expected instanceof String) {
                assertEquals(formula, expected, String.valueOf(value));
            } else {
                double number = ((Number) expected).doubleValue();
                // The tolerance is 1e-6 relative to the expected value, or absolute when that
                // value's size is below 1; e.g. 970200 allows about 0.97.
                assertEquals(formula + " gave " + value, number, ((Number) value).doubleValue(),
                        1e-6 * Math.max(1, Math.abs(number)));
            }
        }
    }

    @Test
    public void descriptiveStatistics() {
        // Worked example: A1:A7 sorted is 1 2 3 5 7 8 9, so the median is 5. The mean is 35/7 = 5,
        // the squared deviations sum to 9+4+16+16+9+4+0 = 58, and 58/7 = 8.2857 gives VARP. G11
        // holds text, which AVERAGEA counts as 0: 35/8 = 4.375.
        check("=MEDIAN(A1:A7)", 5, "=MODE(C1:C10)", 6, "=STDEV(A1:A7)", 3.1091263510,
                "=VARP(A1:A7)", 8.2857142857, "=STDEVA(A1:A7,G11)", 3.3779748794,
                "=AVERAGEA(A1:A7,G11)", 4.375, "=AVEDEV(A1:A7)", 2.5714285714, "=DEVSQ(A1:A7)", 58,
                "=GEOMEAN(B1:B7)", 5.6543930662, "=HARMEAN(B1:B7)", 5.3828229028,
                "=KURT(C1:C10)", -0.9442112160, "=SKEW(C1:C10)", -0.1363480926,
                "=LARGE(A1:A7,2)", 8, "=SMALL(A1:A7,2)", 2, "=PERCENTILE(A1:A7,0.3)", 2.8,
                "=QUARTILE(A1:A7,1)", 2.5, "=PERCENTRANK(A1:A7,5)", 0.5, "=RANK(7,A1:A7)", 3,
                "=RANK(7,A1:A7,1)", 5, "=TRIMMEAN(C1:C10,0.2)", 5.125, "=MINA(A1:A7,G11)", 0,
                "=STANDARDIZE(42,40,1.5)", 1.3333333333, "=PERMUT(100,3)", 970200);
    }

    @Test
    public void distributionsInversesAndTests() {
        // Several entries pair a function with its inverse, e.g. NORMINV takes NORMDIST's result
        // back to 42, so each pair is checked against itself as well as against the expected
        // values.
        check("=NORMDIST(42,40,1.5,TRUE())", 0.9087887803, "=NORMDIST(42,40,1.5,FALSE())", 0.1093400498,
                "=NORMSINV(NORMSDIST(1.25))", 1.25, "=NORMINV(0.9087887803,40,1.5)", 42,
                "=BINOMDIST(6,10,0.5,FALSE())", 0.205078125, "=CRITBINOM(6,0.5,0.75)", 4,
                "=BETADIST(2,8,10,1,3)", 0.6854705811, "=BETAINV(0.6854705811,8,10,1,3)", 2,
                "=CHIDIST(18.307,10)", 0.0500005891, "=CHIINV(0.05,10)", 18.3070380533,
                "=FDIST(15.20686,6,4)", 0.0100000059, "=FINV(0.01,6,4)", 15.2068648612,
                "=TDIST(1.96,60,2)", 0.0546449297, "=TINV(0.05464,60)", 1.9600411871,
                "=GAMMADIST(10.00001131,9,2,FALSE())", 0.0326391304, "=GAMMAINV(0.068094,9,2)", 10.0000111914,
                "=EXPONDIST(0.2,10,TRUE())", 0.8646647168, "=POISSON(2,5,TRUE())", 0.1246520195,
                "=WEIBULL(105,20,100,FALSE())", 0.0355888640, "=HYPGEOMDIST(1,4,8,20)", 0.3632610939,
                "=NEGBINOMDIST(10,5,0.25)", 0.0550486604, "=LOGINV(0.039084,3.5,1.2)", 4.0000252187,
                "=LOGNORMDIST(4,3.5,1.2)", 0.0390835557, "=CONFIDENCE(0.05,2.5,50)", 0.6929519122,
                "=FISHERINV(FISHER(0.75))", 0.75, "=GAMMALN(4)", 1.7917594692,
                "=ZTEST(C1:C10,4)", 0.0905741969, "=TTEST(D1:D9,E1:E9,2,1)", 0.1960157849,
                "=TTEST(D1:D9,E1:E9,1,3)", 0.1011469617, "=FTEST(F1:F5,G1:G5)", 0.6483178468,
                "=CHITEST(L1:M3,N1:O3)", 0.0003081920, "=PROB(P1:P4,Q1:Q4,1,3)", 0.8);
    }

    @Test
    public void regressionAndArrayFunctions() {
        // TREND at x = 10 is the intercept plus ten slopes: 3.1667 + 3.0556 = 6.2222. Binning
        // J1:J9 by the limits 70, 79 and 89 counts 1, 2, 4 and 2 values; the last bin holds the
        // values above 89.
        check("=SLOPE(A1:A7,B1:B7)", 0.3055555556, "=INTERCEPT(A1:A7,B1:B7)", 3.1666666667,
                "=RSQ(A1:A7,B1:B7)", 0.0579501916, "=PEARSON(A1:A7,B1:B7)", 0.2407284602,
                "=STEYX(A1:A7,B1:B7)", 3.3057189502, "=COVAR(A1:A7,B1:B7)", 1.5714285714,
                "=FORECAST(30,F1:F5,G1:G5)", 10.6072530864,
                "=INDEX(LINEST(A1:A7,B1:B7),1,1)", 0.3055555556,
                "=INDEX(LINEST(A1:A7,B1:B7,TRUE(),TRUE()),2,2)", 3.5339622082,
                "=INDEX(LINEST(A1:A7,B1:B7,TRUE(),TRUE()),4,1)", 0.3075749873,
                "=INDEX(LINEST(A1:A7,B1:B7,FALSE(),TRUE()),2,2)", "#N/A",
                "=INDEX(TREND(A1:A7,B1:B7,10),1,1)", 6.2222222222,
                "=INDEX(LOGEST(H1:H6,I1:I6),1,2)", 495.3047701587,
                "=INDEX(GROWTH(H1:H6,I1:I6,17),1,1)", 320196.7183634727,
                "=INDEX(FREQUENCY(J1:J9,K1:K3),3,1)", 4, "=INDEX(FREQUENCY(J1:J9,K1:K3),4,1)", 2);
    }

    @Test
    public void conditionalSumsAndProducts() {
        // The A values above 4 are 9, 8, 7 and 5, four of them, and their rows' B values sum to
        // 11+5+4+4 = 24. COUNTIF on G11:G14 is expected to ignore case, counting both apples and
        // Apples. SERIESSUM(2,1,1,{2,3,9}) is 2*2+3*4+9*8 = 88.
        check("=COUNTIF(A1:A7,\">4\")", 4, "=COUNTIF(C1:C10,6)", 2, "=COUNTIF(G11:G14,\"apples\")", 2,
                "=COUNTIF(G11:G14,\"<>*an*\")", 3, "=SUMIF(A1:A7,\">4\",B1:B7)", 24, "=SUMIF(A1:A7,\"<=2\")", 3,
                "=SUMPRODUCT(A1:A7,B1:B7)", 221, "=SUMSQ(A1:A7)", 233, "=SUMX2MY2(A1:A7,B1:B7)", -55,
                "=SUMX2PY2(A1:A7,B1:B7)", 521, "=SUMXMY2(A1:A7,B1:B7)", 79, "=SUBTOTAL(9,A1:A7)", 35,
                "=SUBTOTAL(101,A1:A7)", 5, "=GCD(24,36)", 12, "=LCM(24,36)", 72, "=MULTINOMIAL(2,3,4)", 1260,
                "=SERIESSUM(2,1,1,A1:A3)", 88);
    }

    @Test
    public void matrixFunctions() {
        // E11:F12 is {4,-1;2,0}: its determinant is 0-(-2) = 2 and its inverse is {0,0.5;-1,2}.
        // A11:B12 = {1,3;1,3} times E11:F12 gives 1*-1+3*0 = -1 in row 1, column 2. A11:B12 has
        // equal rows, so its determinant is 0.
        check("=MDETERM(E11:F12)", 2, "=INDEX(MINVERSE(E11:F12),2,2)", 2,
                "=INDEX(MMULT(A11:B12,E11:F12),1,2)", -1, "=MDETERM(A11:B12)", 0);
    }

    @Test
    public void wrongArgumentsGiveTheirErrorValues() {
        // In these cases: A1:A7 has no repeated value, so MODE finds none. 4 does not occur, so
        // RANK fails. 8 exceeds the seven values, so LARGE fails. H10 holds =1/0, whose error
        // carries through MEDIAN(H1:H10).
        check("=NORMSDIST(1,2)", "#VALUE!", "=NORMSDIST(\"x\")", "#VALUE!", "=MEDIAN(\"x\")", "#VALUE!",
                "=MMULT(A1:A7,B1:B7)", "#VALUE!", "=SUMPRODUCT(A1:A7,B1:B6)", "#VALUE!",
                "=SUBTOTAL(12,A1:A7)", "#VALUE!", "=MDETERM(G11:G14)", "#VALUE!",
                "=NORMSINV(2)", "#NUM!", "=LARGE(A1:A7,8)", "#NUM!", "=GEOMEAN(-1,2)", "#NUM!",
                "=BINOMDIST(3,10,1.5,TRUE())", "#NUM!", "=MINVERSE(A11:B12)", "#NUM!",
                "=VAR(A1)", "#DIV/0!", "=SLOPE(A1:A7,A11:A17)", "#DIV/0!", "=MODE(A1:A7)", "#N/A",
                "=RANK(4,A1:A7)", "#N/A", "=CORREL(A1:A7,B1:B6)", "#N/A", "=MEDIAN(H1:H10)", "#DIV/0!");
    }
}

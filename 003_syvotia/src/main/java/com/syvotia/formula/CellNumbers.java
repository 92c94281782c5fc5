package com.syvotia.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Collects the values and numbers of function arguments for the range functions: a reference is
 * walked cell by cell, an array element by element, as SUM walks them. An error value met on the
 * way is thrown.
 */
final class CellNumbers {

    private CellNumbers() {
    }

    /**
     * Fails with the value error unless the list holds min to max arguments.
     */
    static void count(List args, int min, int max) {
        if (args == null || args.size() < min || args.size() > max) {
            throw CellFunction.valueError;
        }
    }

    /**
     * Checks the argument count and reads every argument as one number.
     */
    static double[] scalars(List args, int min, int max) {
        count(args, min, max);
        double[] numbers = new double[args.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = number(args.get(i));
        }
        return numbers;
    }

    /**
     * One argument as a number: TRUE and FALSE are 1 and 0, an empty cell 0, text must read as a
     * number.
     */
    static double number(Object arg) {
        Object value = CellUtils.getObject(arg);
        if (value instanceof CellException) {
            throw (CellException) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw CellFunction.valueError;
        }
    }

    /**
     * The values of one argument in rows and columns: the cells of a reference on its first sheet,
     * the elements of an array, or the argument's own value.
     */
    static Object[][] grid(Object arg) {
        if (CellUtils.isReference(arg)) {
            CellReference reference = CellUtils.getReference(arg);
            return grid(reference, reference.getFirstSheetIndex());
        }
        CellArray array = CellUtils.getArray(arg);
        if (array == null) {
            return new Object[][] {{CellUtils.getObject(arg)}};
        }
        Object[][] grid = new Object[array.getRowCount()][array.getColumnCount()];
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                grid[row][column] = array.getValue(row, column);
            }
        }
        return grid;
    }

    private static Object[][] grid(CellReference reference, int sheet) {
        int firstRow = reference.getFirstRow();
        int firstColumn = reference.getFirstColumn();
        Object[][] grid = new Object[reference.getLastRow() - firstRow + 1]
                [reference.getLastColumn() - firstColumn + 1];
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                grid[row][column] = reference.getValueAt(sheet, firstRow + row, firstColumn + column);
            }
        }
        return grid;
    }

    /**
     * Every value of one argument, row by row: the cells of each sheet of a reference, the
     * elements of an array (nested arrays walked), or the argument's own value.
     */
    static List values(Object arg) {
        List values = new ArrayList();
        if (CellUtils.isReference(arg)) {
            CellReference reference = CellUtils.getReference(arg);
            for (int sheet = reference.getFirstSheetIndex(); sheet <= reference.getLastSheetIndex(); sheet++) {
                addAll(values, grid(reference, sheet));
            }
        } else {
            addAll(values, grid(arg));
        }
        return values;
    }

    private static void addAll(List values, Object[][] grid) {
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                if (grid[row][column] instanceof CellArray) {
                    addAll(values, grid(grid[row][column]));
                } else {
                    values.add(grid[row][column]);
                }
            }
        }
    }

    /**
     * The numbers of one argument.
     */
    static double[] numbers(Object arg) {
        return numbers(Collections.singletonList(arg), false);
    }

    /**
     * The numbers of the arguments. In a reference or an array only numbers count, or with
     * alsoText (the ...A functions) also text as 0 and TRUE/FALSE as 1/0; empty cells never count.
     * An argument given directly counts as a number when it is one, TRUE/FALSE or numeric text.
     */
    static double[] numbers(List args, boolean alsoText) {
        double[] numbers = new double[16];
        int count = 0;
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            boolean direct = !CellUtils.isReference(arg) && !CellUtils.isArray(arg);
            List values = values(arg);
            for (int j = 0; j < values.size(); j++) {
                Object value = values.get(j);
                if (value instanceof CellException) {
                    throw (CellException) value;
                }
                if (value == null || !(value instanceof Number || direct || alsoText)) {
                    continue;
                }
                if (count == numbers.length) {
                    numbers = Arrays.copyOf(numbers, count * 2);
                }
                numbers[count++] = direct || !(value instanceof String) ? number(value) : 0;
            }
        }
        return Arrays.copyOf(numbers, count);
    }

    /**
     * The numbers at the same places of two arguments of as many values (else #N/A), as two rows;
     * a place where either value is no number is left out.
     */
    static double[][] pairs(Object first, Object second) {
        List x = values(first);
        List y = values(second);
        if (x.size() != y.size()) {
            throw CellFunction.notAvailableError;
        }
        double[][] pairs = new double[2][x.size()];
        int count = 0;
        for (int i = 0; i < x.size(); i++) {
            if (x.get(i) instanceof CellException || y.get(i) instanceof CellException) {
                throw (CellException) (x.get(i) instanceof CellException ? x.get(i) : y.get(i));
            }
            if (x.get(i) instanceof Number && y.get(i) instanceof Number) {
                pairs[0][count] = ((Number) x.get(i)).doubleValue();
                pairs[1][count++] = ((Number) y.get(i)).doubleValue();
            }
        }
        return new double[][] {Arrays.copyOf(pairs[0], count), Arrays.copyOf(pairs[1], count)};
    }

    /**
     * The numbers of one argument in rows and columns; a value that is no number gives the value
     * error.
     */
    static double[][] matrix(Object arg) {
        Object[][] grid = grid(arg);
        double[][] matrix = new double[grid.length][];
        for (int row = 0; row < grid.length; row++) {
            matrix[row] = new double[grid[row].length];
            for (int column = 0; column < grid[row].length; column++) {
                Object value = grid[row][column];
                if (value instanceof CellException) {
                    throw (CellException) value;
                }
                if (!(value instanceof Number)) {
                    throw CellFunction.valueError;
                }
                matrix[row][column] = ((Number) value).doubleValue();
            }
        }
        return matrix;
    }

    /**
     * A CellArray of the numbers; NaN stands for #N/A.
     */
    static CellArray array(double[][] matrix) {
        List[] rows = new List[matrix.length];
        for (int row = 0; row < matrix.length; row++) {
            rows[row] = new ArrayList();
            for (int column = 0; column < matrix[row].length; column++) {
                double value = matrix[row][column];
                rows[row].add(Double.isNaN(value) ? (Object) CellFunction.notAvailableError : Double.valueOf(value));
            }
        }
        return new CellArray(rows);
    }

    /**
     * Runs a computation of the math library: an argument it rejects, a search that does not
     * converge or a number that is not finite gives #NUM!.
     */
    static <T> T compute(Supplier<T> computation) {
        T result;
        try {
            result = computation.get();
        } catch (IllegalArgumentException | IllegalStateException | ArithmeticException e) {
            throw CellFunction.numberError;
        }
        if (result instanceof Double && (((Double) result).isNaN() || ((Double) result).isInfinite())) {
            throw CellFunction.numberError;
        }
        return result;
    }
}

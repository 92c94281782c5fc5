/*
 * Multiplies the cells in the same place across all argument grids and sums those products. The
 * products are kept in one flat array indexed row * columns + column. Each entry starts at 1, so
 * the first grid's values are taken as they are.
 */
package com.syvotia.formula;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation of Excel function SUMPRODUCT.
 */
class SumproductCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumproductCellFunction() {
        super("SUMPRODUCT");
    }

    /**
     * Compute value of SUMPRODUCT function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        Object[][] first = CellNumbers.grid(args.get(0));
        int columns = first[0].length;
        double[] products = new double[first.length * columns];
        Arrays.fill(products, 1);
        // The loop starts at 0, so the first argument is read again here. A grid of another size
        // raises valueError, and an error value in a cell is rethrown.
        for (int i = 0; i < args.size(); i++) {
            Object[][] grid = CellNumbers.grid(args.get(i));
            if (grid.length != first.length || grid[0].length != columns) {
                throw valueError;
            }
            for (int row = 0; row < grid.length; row++) {
                for (int column = 0; column < columns; column++) {
                    Object value = grid[row][column];
                    if (value instanceof CellException) {
                        throw (CellException) value;
                    }
                    // Text, booleans and empty cells count as 0, so grids {2,3} and {4,"x"} give
                    // 2*4 + 3*0 = 8.
                    products[row * columns + column] *= value instanceof Number ? ((Number) value).doubleValue() : 0;
                }
            }
        }
        double sum = 0;
        for (int i = 0; i < products.length; i++) {
            sum += products[i];
        }
        return new Double(sum);
    }
}

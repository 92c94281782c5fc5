/*
 * Adds the numbers in a sum range whose cells in the same place in a criteria range meet a
 * criterion, with both ranges read as grids. Without a third argument, the criteria range is
 * summed itself.
 */
package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMIF.
 */
class SumifCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumifCellFunction() {
        super("SUMIF");
    }

    /**
     * Compute value of SUMIF function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 3);
        Object[][] range = CellNumbers.grid(args.get(0));
        Object[][] sums = args.size() > 2 ? CellNumbers.grid(args.get(2)) : range;
        Object criterion = CellUtils.getObject(args.get(1));
        double sum = 0;
        // Only the overlap of the two grids is scanned, so a 3x2 range with a 2x2 sum range checks
        // 4 cells. A match whose sum cell is not a Number adds nothing.
        for (int row = 0; row < range.length && row < sums.length; row++) {
            for (int column = 0; column < range[row].length && column < sums[row].length; column++) {
                if (CountifCellFunction.matches(range[row][column], criterion) && sums[row][column] instanceof Number) {
                    sum += ((Number) sums[row][column]).doubleValue();
                }
            }
        }
        return new Double(sum);
    }
}

/*
 * Multiplies two matrix arguments with Commons Math and returns the product as a cell array.
 */
package com.syvotia.formula;

import org.apache.commons.math3.linear.MatrixUtils;

import java.util.List;

class MmultCellFunction extends CellFunction {

  public MmultCellFunction() {
    super("MMULT");
  }

  @Override
  public Object computeValue(List args) {
    CellNumbers.count(args, 2, 2);
    double[][] a = CellNumbers.matrix(args.get(0));
    double[][] b = CellNumbers.matrix(args.get(1));
    // The columns of the first must equal the rows of the second: a 2x3 times a 3x4 gives a 2x4
    // array.
    if (a[0].length != b.length) {
      throw valueError;
    }
    return CellNumbers.array(MatrixUtils.createRealMatrix(a).multiply(MatrixUtils.createRealMatrix(b)).getData());
  }

}

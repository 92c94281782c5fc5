/*
 * Computes the determinant of one square matrix argument through an LU decomposition from Commons
 * Math.
 */
package com.syvotia.formula;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

import java.util.List;

class MdetermCellFunction extends CellFunction {

  public MdetermCellFunction() {
    super("MDETERM");
  }

  @Override
  public Object computeValue(List args) {
    CellNumbers.count(args, 1, 1);
    double[][] matrix = CellNumbers.matrix(args.get(0));
    // A non-square matrix has no determinant, so a row count that differs from the first row's
    // length raises valueError.
    if (matrix.length != matrix[0].length) {
      throw valueError;
    }
    return CellNumbers.compute(() -> new LUDecomposition(MatrixUtils.createRealMatrix(matrix)).getDeterminant());
  }

}

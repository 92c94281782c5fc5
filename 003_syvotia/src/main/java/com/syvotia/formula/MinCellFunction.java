/*
 * Finds the smallest number among the arguments, looking inside cell ranges on one or more sheets
 * and inside arrays nested to any depth. A shared Result flag tells whether a number has been
 * seen: the first one replaces the starting 0 and later ones go through Math.min, so MIN(3,7)
 * gives 3 rather than 0. Values CellUtils.getNumber cannot read are skipped, and with no numbers
 * or no arguments the result is 0.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class MinCellFunction extends CellFunction {

  public MinCellFunction() {
    super("MIN");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.isEmpty())
      return new Double(0);

    double min = 0;
    // The flag goes into both helpers, so a number met first inside a range or array also replaces
    // the start value.
    Result result = new Result();
    for (Iterator i = args.iterator(); i.hasNext();) {
      Object arg = i.next();
      if (CellUtils.isReference(arg)) {
        min = minOfReference(CellUtils.getReference(arg), min, result);
        continue;
      }
      if (CellUtils.isArray(arg)) {
        min = minOfArray(CellUtils.getArray(arg), min, result);
        continue;
      }

      Number number = CellUtils.getNumber(arg);
      if (number != null) {
        if (!result.success) {
          min = number.doubleValue();
          result.success = true;
        } else {
          min = Math.min(min, number.doubleValue());
        }
      }
    }
    if (!result.success)
      min = 0;

    return new Double(min);
  }

  /**
   * Recurses into arrays held in array cells, threading the running minimum and flag through each
   * call and returning the updated minimum.
   */
  private double minOfArray(CellArray array, double min, Result result) {
    int rowCount = array.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      int colCount = array.getColumnCount();
      for (int j = 0; j < colCount; j++) {
        Object arg = array.getValue(i, j);
        if (CellUtils.isArray(arg)) {
          min = minOfArray(CellUtils.getArray(arg), min, result);
        } else {
          Number number = CellUtils.getNumber(arg);
          if (number != null) {
            if (!result.success) {
              min = number.doubleValue();
              result.success = true;
            } else {
              min = Math.min(min, number.doubleValue());
            }
          }
        }
      }
    }
    return min;
  }

  /**
   * Visits every cell of the reference, sheet by sheet, then row, then column, with all bounds
   * inclusive.
   */
  private double minOfReference(CellReference reference, double min, Result result) {
    int fSI = reference.getFirstSheetIndex();
    int lSI = reference.getLastSheetIndex();
    for (int i = fSI; i <= lSI; i++) {
      int fRow = reference.getFirstRow();
      int lRow = reference.getLastRow();
      for (int j = fRow; j <= lRow; j++) {
        int fCol = reference.getFirstColumn();
        int lCol = reference.getLastColumn();
        for (int k = fCol; k <= lCol; k++) {
          Number number = CellUtils.getNumber(reference.getValueAt(i, j, k));
          if (number != null) {
            if (!result.success) {
              min = number.doubleValue();
              result.success = true;
            } else {
              min = Math.min(min, number.doubleValue());
            }
          }
        }
      }
    }
    return min;
  }
}

/*
 * Multiplies all the numbers found among the arguments, descending into nested arrays and
 * multi-sheet cell ranges. A shared Result flag marks whether any number was seen, because the
 * running product starts at 1 and would otherwise be returned for input with no numbers. With no
 * numbers, or no arguments, the result is 0. Values CellUtils.getNumber cannot read are skipped.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ProductCellFunction extends CellFunction {

  public ProductCellFunction() {
    super("PRODUCT");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.isEmpty())
      return new Double(0);

    double product = 1;
    Result result = new Result();
    for (Iterator i = args.iterator(); i.hasNext();) {
      Object arg = i.next();

      if (CellUtils.isReference(arg)) {
        product = productOfReference(CellUtils.getReference(arg), product, result);
      } else {
        if (CellUtils.isArray(arg)) {
          product = productOfArray(CellUtils.getArray(arg), product, result);
        } else {
          Number number = CellUtils.getNumber(arg);
          if (number != null) {
            result.success = true;
            product *= number.doubleValue();
          }
        }
      }
      // Once the product is zero, no finite later factor can change it, so the remaining arguments
      // are not visited.
      if (product == 0)
        break;
    }
    if (!result.success)
      product = 0;

    return new Double(product);
  }

  /**
   * Recurses into arrays held in array cells, passing the running product and flag along and
   * returning the new product.
   */
  private double productOfArray(CellArray array, double product, Result result) {
    int rowCount = array.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      int colCount = array.getColumnCount();
      for (int j = 0; j < colCount; j++) {
        Object arg = array.getValue(i, j);

        if (CellUtils.isArray(arg)) {
          product = productOfArray(CellUtils.getArray(arg), product, result);
        } else {
          Number number = CellUtils.getNumber(arg);
          if (number != null) {
            result.success = true;
            product *= number.doubleValue();
            if (product == 0)
              break;
          }
        }
      }
    }
    return product;
  }

  /**
   * Steps through every sheet, row and column of the reference, with inclusive bounds.
   */
  private double productOfReference(CellReference reference, double product, Result result) {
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
            result.success = true;
            product *= number.doubleValue();
            if (product == 0)
              break;
          }
        }
      }
    }
    return product;
  }
}

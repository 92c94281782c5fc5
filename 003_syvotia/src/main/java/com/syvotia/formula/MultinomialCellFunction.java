/*
 * Computes the multinomial coefficient of the numbers as a product of binomial coefficients over
 * running sums.
 */
package com.syvotia.formula;

import org.apache.commons.math3.util.CombinatoricsUtils;

import java.util.List;

class MultinomialCellFunction extends CellFunction {

  public MultinomialCellFunction() {
    super("MULTINOMIAL");
  }

  @Override
  public Object computeValue(List args) {
    CellNumbers.count(args, 1, Integer.MAX_VALUE);
    double[] x = CellNumbers.numbers(args, false);
    return CellNumbers.compute(() -> {
      double multinomial = 1;
      int sum = 0;
      for (int i = 0; i < x.length; i++) {
        if (x[i] < 0) {
          throw numberError;
        }
        // Each value is truncated to int; for 2 and 3 the sum runs 2 then 5, giving C(2,2) *
        // C(5,3) = 1 * 10 = 10.
        sum += (int) x[i];
        multinomial *= CombinatoricsUtils.binomialCoefficientDouble(sum, (int) x[i]);
      }
      return new Double(multinomial);
    });
  }

}

package com.syvotia.formula;

import org.apache.commons.math3.distribution.NormalDistribution;

import java.util.List;

/**
 * CONFIDENCE(alpha, standard_dev, size): half the width of the confidence interval of a
 * population mean, from the normal distribution.
 */
class ConfidenceCellFunction extends CellFunction {
    public ConfidenceCellFunction() {
        super("CONFIDENCE");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        double alpha = a[0];
        double sd = a[1];
        int size = (int) a[2];
        if (alpha <= 0 || alpha >= 1 || sd <= 0 || size < 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new NormalDistribution().inverseCumulativeProbability(1 - alpha / 2) * sd / Math.sqrt(size));
    }
}

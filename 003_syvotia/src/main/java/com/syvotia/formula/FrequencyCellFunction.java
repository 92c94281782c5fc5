package com.syvotia.formula;

import java.util.List;

/**
 * FREQUENCY(data_array, bins_array): a column of how many numbers of the data fall into each bin
 * (above the next lower bin up to the bin), and one more for those above the highest bin.
 */
class FrequencyCellFunction extends CellFunction {
    public FrequencyCellFunction() {
        super("FREQUENCY");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[] data = CellNumbers.numbers(args.get(0));
        double[] bins = CellNumbers.numbers(args.get(1));
        double[][] counts = new double[bins.length + 1][1];
        for (int i = 0; i < data.length; i++) {
            int bin = bins.length;
            for (int j = 0; j < bins.length; j++) {
                if (data[i] <= bins[j] && (bin == bins.length || bins[j] < bins[bin])) {
                    bin = j;
                }
            }
            counts[bin][0]++;
        }
        return CellNumbers.array(counts);
    }
}

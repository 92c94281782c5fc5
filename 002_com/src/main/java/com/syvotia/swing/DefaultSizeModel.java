/*
 * Stores per-index sizes for the size model. While no SizeSequence exists the model is fixed-size;
 * the first per-index change creates one holding n entries of the default size. The compute
 * methods then read positions, sizes and indexes from that sequence.
 */
package com.syvotia.swing;

import javax.swing.SizeSequence;

public class DefaultSizeModel extends AbstractSizeModel {

    private SizeSequence sizeSequence;

    public DefaultSizeModel(String property, int n, int size) {
        super(property, n, size);
    }

    /**
     * The model stays fixed-size exactly until the sequence is created.
     */
    public boolean isFixedSize() {
        if (sizeSequence == null) {
            return true;
        } else {
            return false;
        }
    }

    private SizeSequence getSizeSequence() {
        if (sizeSequence == null) {
            sizeSequence = new SizeSequence(n, size);
        }
        return sizeSequence;
    }

    @Override
    final Object[] getSizeData() {
        // Hands out the current sequence and clears the field, returning it together with the
        // now-null field value, so the model reports fixed size afterwards.
        SizeSequence sizeSequenceTmp = sizeSequence;
        sizeSequence = null;
        return new Object[]{sizeSequenceTmp, sizeSequence};
    }

    @Override
    final void setSizeData(Object obj) {
        this.sizeSequence = (SizeSequence) obj;
    }

    /**
     * The compute methods read the field directly, so a sequence must already exist.
     */
    @Override
    final int computeIndex(int offset) {
        return sizeSequence.getIndex(offset);
    }

    @Override
    final int computePosition(int index) {
        return sizeSequence.getPosition(index);
    }

    @Override
    final int computeSize(int index) {
        return sizeSequence.getSize(index);
    }

    @Override
    final void setSizeValue(int index, int size) {
        getSizeSequence().setSize(index, size);
    }

    @Override
    final void removeSizesInternal(int start, int end) {
        // The range is inclusive: start 2 and end 4 remove 3 entries and lower n by 3.
        int length = end - start + 1;
        getSizeSequence().removeEntries(start, length);
        this.n -= length;
    }

    @Override
    final void addSizesInternal(int start, int end, int[] xs) {                
        int length = end - start + 1;
        // New entries get the default size first, then xs is passed to setSizesInternal for the
        // same range. n grows only afterwards.
        getSizeSequence().insertEntries(start, length, size);
        this.setSizesInternal(start, end, xs);
        this.n += length;
    }

}

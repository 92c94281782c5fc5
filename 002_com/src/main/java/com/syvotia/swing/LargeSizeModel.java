/*
 * Tracks the size of each of n items using one default size plus a sorted map that holds only the
 * indexes given their own size. The position of an index is the index times the default, plus the
 * difference of each overridden item before it. indexAtPosition inverts that by guessing from the
 * default and then walking to neighbouring items. removeRange and insertRange keep the item count
 * n in step with the map, and resetSizes and restoreSizes let the whole map be swapped out and put
 * back.
 */
package com.syvotia.swing;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 稀疏存储各项大小的模型,未单独设置的项使用默认大小
 */
public class LargeSizeModel extends AbstractSizeModel {
    // 索引 -> 大小
    private SortedMap<Integer, Integer> sizes = new TreeMap<Integer, Integer>();

    public LargeSizeModel(String name, int n, int size) {
        super(name, n, size);
    }

    /**
     * Fixed only while no index has its own size, so every position is a plain multiple of the
     * default.
     */
    public boolean isFixedSize() {
        return sizes.isEmpty();
    }

    private int getFirstIndex() {
        if (!sizes.isEmpty()) {
            return sizes.firstKey().intValue();
        }
        return -1;
    }

    private int getLastIndex() {
        if (!sizes.isEmpty()) {
            return sizes.lastKey().intValue();
        }
        return -1;
    }

    // 返回旧的大小表,并换上一个新的空表
    @Override
    final Object[] resetSizes() {
        // The array holds the old map first and the fresh empty map second; passing the old map to
        // restoreSizes brings the earlier sizes back.
        SortedMap<Integer, Integer> old = this.sizes;
        this.sizes = new TreeMap<Integer, Integer>();
        return new Object[]{old, this.sizes};
    }

    @Override
    @SuppressWarnings("unchecked")
    final void restoreSizes(Object o) {
        sizes = (SortedMap<Integer, Integer>) o;
    }

    // 根据位置查找所在项的索引,找不到时返回 -1
    @Override
    final int indexAtPosition(int position) {
        int defaultSize = getSize();
        // A default size of zero or less cannot seed the guess, so -1 is returned.
        if (defaultSize > 0) {
            // Example with default 20 and index 2 sized 50: position 75 guesses index 3, whose
            // start is 60 + 30 = 90. That is past 75, so the backward walk checks index 2, which
            // spans 40 to 90, and returns 2.
            int guess = position / defaultSize;
            int start = positionOfIndex(guess);
            if (start == position) {
                return guess;
            }
            if (start < position) {
                int count = getCount();
                int previous = start;
                // The forward walk stops at count, so a position past the last item gives -1; a
                // negative position also falls through to -1.
                for (int index = guess; index < count; index++) {
                    int next = positionOfIndex(index + 1);
                    if (position >= previous && position < next) {
                        return index;
                    }
                    previous = next;
                }
            } else {
                int next = start;
                for (int index = guess; index - 1 >= 0; index--) {
                    int previous = positionOfIndex(index - 1);
                    if (position >= previous && position < next) {
                        return index - 1;
                    }
                    next = previous;
                }
            }
        }
        return -1;
    }

    @Override
    final int positionOfIndex(int index) {
        int defaultSize = getSize();
        // Example with default 20 and sizes {2: 50}: index 5 starts at 100 + (50 - 20) = 130.
        // Index 2 stays at 40, because only keys below the index count.
        int position = index * defaultSize;
        if (!sizes.isEmpty()) {
            if (index >= getFirstIndex()) {
                for (Map.Entry<Integer, Integer> entry : sizes.entrySet()) {
                    int key = entry.getKey();
                    int value = entry.getValue();
                    // Keys are visited in ascending order, so the first key not below the index
                    // ends the sum.
                    if (index > key) {
                        position += value - defaultSize;
                        continue;
                    }
                    return position;
                }
            }
        }
        return position;
    }

    @Override
    final int sizeOfIndex(int index) {
        int first = getFirstIndex();
        int last = getLastIndex();
        // The first/last check skips the map lookup for indexes outside the overridden span; with
        // an empty map both bounds are -1.
        if (!(index >= first && index <= last)) {
            return size;
        }
        Integer value = sizes.get(SwingUtils.valueOfInt(index));
        if (value != null) {
            return value;
        }
        return size;
    }

    @Override
    final void putSize(int index, int value) {
        Integer key = SwingUtils.valueOfInt(index);
        sizes.put(key, value);
    }

    @Override
    final void removeRange(int first, int last) {
        int count = last - first + 1;
        if (!sizes.isEmpty()) {
            int firstIndex = getFirstIndex();
            // If every explicit size lies before first, nothing moves and only n shrinks.
            if (first <= getLastIndex()) {
                // Moved entries are gathered in a separate map, because keys cannot be changed in
                // place while iterating. Removed keys are dropped and later keys move down by
                // count; for example, {1: 30, 5: 40} after removeRange(2, 3) becomes {1: 30, 3:
                // 40}.
                SortedMap<Integer, Integer> shifted = new TreeMap<Integer, Integer>();
                Iterator<Map.Entry<Integer, Integer>> iterator = sizes.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Integer> entry = iterator.next();
                    int key = entry.getKey();
                    int value = entry.getValue().intValue();
                    if (key >= first && key <= last) {
                        iterator.remove();
                    } else if (key > last) {
                        shifted.put(SwingUtils.valueOfInt(key - count), value);
                        iterator.remove();
                    }
                }
                sizes.putAll(shifted);
            }
        }
        n -= count;
    }

    @Override
    final void insertRange(int first, int last, int[] values) {
        // Sizes for the new items are handed to setSizes before n grows by count.
        int count = last - first + 1;
        setSizes(first, last, values);
        n += count;
    }
}

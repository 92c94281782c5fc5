package com.syvotia.swing;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sizes are stored sparsely: an index with no entry in sizeMap uses the default size.
 */
public class LargeSizeModel extends AbstractSizeModel
{
	/**
	 * sizeMap starts empty, so the model is fixed-size until a size is stored.
	 */
	public LargeSizeModel(String name, int count, int size) {
		this.name = name;
		this.count = count;
		this.size = size;
	}

	public int getIndex(int position) {
		// Works only while fixed-size, and returns -1 once any size is stored. With size 20,
		// position 45 maps to index 2.
		return isFixedSize() ? position / getSize() : -1;
	}

	public int getPosition(int index) {
		// With size 20, index 3 starts at position 60.
		return isFixedSize() ? index * getSize() : -1;
	}

	public void addSizes(int startIndex, int endIndex, int[] sizes) {
		// The array must cover startIndex..endIndex inclusive; 4..6 needs 3 sizes.
		if (endIndex - startIndex + 1 != sizes.length) {
			throw new IllegalArgumentException("sizes length is incorrect");
		}
		Integer[] sizeObjects = new Integer[sizes.length];
		for (int i = 0; i < sizeObjects.length; i++) {
			sizeObjects[i] = new Integer(sizes[i]);
		}
		// The boxed copies go into sizeMap, and the primitive array goes into the event.
		insertSizes(startIndex, endIndex, sizeObjects, sizes);
	}

	public void addSizes(int startIndex, int endIndex, int size) {
		int length = endIndex - startIndex + 1;
		Integer[] sizeObjects = new Integer[length];
		Arrays.fill(sizeObjects, new Integer(size));
		int[] sizes = new int[length];
		Arrays.fill(sizes, size);
		insertSizes(startIndex, endIndex, sizeObjects, sizes);
	}

	private void insertSizes(int startIndex, int endIndex, Integer[] sizeObjects,
			int[] sizes)
	{
		// Entries stored at startIndex or later move up first, so they stay with their items.
		shiftSizes(startIndex - 1, -(endIndex - startIndex + 1));
		for (int i = startIndex; i <= endIndex; i++) {
			Integer key = new Integer(i);
			Integer sizeObject = sizeObjects[i - startIndex];
			sizeMap.put(key, sizeObject);
		}

		// Adding 2..4 raises count by 3.
		count += endIndex - startIndex + 1;

		fireSizeAdded(startIndex, endIndex, sizes);
	}

	public void removeSizes(int startIndex, int endIndex) {
		int length = endIndex - startIndex + 1;
		int firstSizeIndex = firstSizeIndex();
		// When the range misses every stored key, no size is removed and the event reports the
		// default size for each index.
		if (startIndex > lastSizeIndex() || endIndex < firstSizeIndex) {
			shiftSizes(endIndex, length);
			count -= length;

			/* Create a sizes array just for generating the sizeRemoved
		       event. */
			int[] sizes = new int[length];
			Arrays.fill(sizes, getSize());

			fireSizeRemoved(startIndex, endIndex, sizes);
		} else {
		    /* Create a sizes array just for generating the sizeRemoved
			   event. */
			int[] sizes = new int[length];
			Arrays.fill(sizes, getSize());

			// Slots start at the default size, and stored entries overwrite their own slot. With
			// default 20 and only index 4 stored as 30, removing 3..5 reports [20, 30, 20].
			for (Iterator i = sizeMap.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry entry = (Map.Entry) i.next();
				Integer indexObject = (Integer) entry.getKey();
				Integer sizeObject = (Integer) entry.getValue();

				int index = indexObject.intValue();
				if (index >= startIndex && index <= endIndex) {
					i.remove();
					sizes[index - startIndex] = sizeObject.intValue();
				}
			}

			shiftSizes(endIndex, length);
			count -= endIndex - startIndex + 1;

			fireSizeRemoved(startIndex, endIndex, sizes);
		}
	}

	/**
	 * Moves the sizes stored after endIndex down by length (up when length is negative), so they
	 * stay with their items.
	 */
	private void shiftSizes(int endIndex, int length) {
		SortedMap shifted = new TreeMap();
		for (Iterator i = sizeMap.tailMap(new Integer(endIndex + 1)).entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			shifted.put(new Integer(((Integer) entry.getKey()).intValue() - length), entry.getValue());
			i.remove();
		}
		sizeMap.putAll(shifted);
	}

	public void setSize(int size) {
		// The default size changes and the stored sizes are dropped, so every index 0..count-1
		// has the new size and the model is fixed-size again.
		int[] oldSizes = getSizes(0, count - 1);
		this.size = size;
		sizeMap.clear();
		fireSizeUpdated(0, count - 1, oldSizes, getSizes(0, count - 1));
	}

	public void setSize(int index, int size) {
		setSizes(index, index, size);
	}

	public void setSizes(int startIndex, int endIndex, int size) {
		int length = endIndex - startIndex + 1;
		Integer[] sizeObjects = new Integer[length];
		Arrays.fill(sizeObjects, new Integer(size));
		int[] sizes = new int[length];
		Arrays.fill(sizes, size);
		updateSizes(startIndex, endIndex, sizeObjects, sizes);
	}

	public void setSizes(int startIndex, int endIndex, int[] sizes) {
		if (endIndex - startIndex + 1 != sizes.length) {
			throw new IllegalArgumentException("sizes length is incorrect");
		}
		Integer[] sizeObjects = new Integer[sizes.length];
		for (int i = 0; i < sizeObjects.length; i++) {
			sizeObjects[i] = new Integer(sizes[i]);
		}
		updateSizes(startIndex, endIndex, sizeObjects, sizes);
	}

	private void updateSizes(int startIndex, int endIndex, Integer[] sizeObjects, int[] sizesObject) {
		/* Must get old sizes before updating sizeMap. */
		int[] oldSizes = getSizes(startIndex, endIndex);

		for (int i = startIndex; i <= endIndex; i++) {
			Integer key = new Integer(i);
			Integer sizeObject = sizeObjects[i - startIndex];
			sizeMap.put(key, sizeObject);
		}

		// The event carries both the old sizes and the new ones.
		fireSizeUpdated(startIndex, endIndex, oldSizes, sizesObject);
	}

	public int getSize(int index) {
		return lookupSize(index);
	}

	private int lookupSize(int index) {
		/* If the model doesn't have any custom sizes, return the default
		   size. */
		if (sizeMap.isEmpty()) {
			return size;
		}

		/* If index falls outside the range of the sizes actually stored
		   in sizeMap, return the default size. */
		int firstSizeIndex = firstSizeIndex();
		int lastSizeIndex = lastSizeIndex();
		if (index < firstSizeIndex || index > lastSizeIndex) {
			return size;
		}

		Integer key = new Integer(index);
		Integer sizeObject = (Integer) sizeMap.get(key);
		// A gap inside the stored range also falls back to the default size.
		return (sizeObject != null) ? sizeObject.intValue() : size;
	}

	public int[] getSizes(int startIndex, int endIndex) {
		// Unstored indices are filled with the default size. The whole map is scanned, so the cost
		// follows the number of stored entries, not the range length.
		int[] sizes = new int[endIndex - startIndex + 1];
		Arrays.fill(sizes, getSize());
		for (Iterator i = sizeMap.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			int index = ((Integer) entry.getKey()).intValue();
			int row = ((Integer) entry.getValue()).intValue();
			if (index >= startIndex && index <= endIndex) {
				sizes[index - startIndex] = row;
			}
		}
		return sizes;
	}

	public int getSize() {
		return size;
	}

	public boolean isVisible(int index) {
		return false;
	}

	public void setVisible(int index, boolean visible) {
	}

	public boolean getSizeIsAdjusting(int index) {
		return false;
	}

	public void setSizeIsAdjusting(int index, boolean sizeIsAdjusting) {
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns a value indicating whether rows and columns have a fixed
	 * size, in which case <code>getIndex</code> and
	 * <code>getPosition</code> can be used to translate between screen
	 * coordinates and row/column indices.
	 *
	 * @return a value indicating whether rows and columns have a fixed
	 *         size
	 */
	public boolean isFixedSize() {
		/* If there aren't any sizes, then the default size is in effect
           for all indices, ie., the size is known for all indices. */
		return sizeMap.isEmpty();
	}

	/**
	 * Return the first index for which a size is stored.
	 *
	 * @return the index, or -1 if no sizes are stored.
	 */
	private int firstSizeIndex() {
		return !sizeMap.isEmpty() ? ((Integer) sizeMap.firstKey()).intValue() : -1;
	}

	/**
	 * Return the last index for which a size is stored.
	 *
	 * @return the index, or -1 if no sizes are stored.
	 */
	private int lastSizeIndex() {
		return !sizeMap.isEmpty() ? ((Integer) sizeMap.lastKey()).intValue() : -1;
	}


	private SortedMap sizeMap = new TreeMap();
	private int size;
	private int count;
	private String name;
}

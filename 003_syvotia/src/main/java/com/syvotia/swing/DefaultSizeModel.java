/*
 * Keeps the size of each of count consecutive entries and maps between entry indexes and pixel
 * positions. Until some entry gets its own size, every entry shares one default size, and
 * positions are plain multiplication. The first per-entry change creates a SizeSequence, which
 * holds sizes individually from then on. Public changes capture the old sizes, apply the change
 * through private helpers, fire the matching event and record an undoable edit. The inner edit
 * classes replay through the same private helpers, so undo and redo never record new edits, while
 * hidden and adjusting entries live in index-keyed maps that are shifted on insert and remove.
 */
package com.syvotia.swing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SizeSequence;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DefaultSizeModel extends AbstractSizeModel
{
    /**
     * No SizeSequence is created here, so a new model is fixed-size: each of the count entries has
     * the given size until a per-entry change is made.
     */
    public DefaultSizeModel(String name,int count, int size)
    {
        this.name = name;
        this.count = count;
        this.size = size;
    }

    public String getName()
    {
        return name;
    }

    private String name;

    public int getCount()
    {
        return count;
    }

//根據像素位置獲取索引
    public int getIndex(int pixelIndex)
    {
		// Without a sequence all entries are equally wide, so the index is the pixel divided by
		// the shared size: with size 20, pixel 95 falls in entry 4.
		return sizeSequence == null ? pixelIndex / getSize() : sizeSequence.getIndex(pixelIndex);
    }
//根據索引返回像素位置

    public int getPosition(int index)
    {
		// Inverse of getIndex: with a shared size of 20, entry 3 starts at pixel 60; with a
		// sequence, the sizes of the entries before it are summed.
		return sizeSequence == null ? index * getSize() : sizeSequence.getPosition(index);
    }
//設置表格寬度

    private int count;
    /**
     * Covers the full range 0..count-1, which applySizes treats as a change of the default size
     * rather than of single entries, so a fixed-size model stays fixed-size.
     */
    public void setSize(int size)
    {
		setSizes(0, count - 1, size);
    }

//獲取表格寬度

    private int size;
    /**
     * Returns the default size shared by entries without an individual size, not the size of a
     * particular entry.
     */
    public int getSize()
    {
		return size;
    }

    public void setSize(int from, int size)
    {
		setSizes(from, from, size);
    }

    /**
     * Falls back to the default size until a SizeSequence exists, since until then every entry has
     * that size.
     */
    public int getSize(int index)
    {
		return sizeSequence == null ? this.size : sizeSequence.getSize(index);
    }

    public void setSizes(int from, int to, int size)
    {
		setSizes(from, to, new int[] { size });
    }

    /**
     * Writes sizes without firing events or recording edits, so both the public setters and
     * undo/redo can use it. One size spanning every entry replaces the default and, if a sequence
     * exists, overwrites each of its entries; a narrower single-size range, or a per-entry array,
     * forces a sequence into existence. With an array, sizes[k] goes to entry from+k.
     */
    private void applySizes(int from, int to, int[] sizes)
    {
		int length = to - from + 1;
		if(sizes.length == 1) {
		    int size = sizes[0];
		    if(from == 0 && to == count - 1) {
				this.size = size;
				if(sizeSequence != null) {
				    for(int index=from; index<=to; index++) {
						sizeSequence.setSize(index, size);
				    }
				}
		    } else {
				for(int index=from; index<=to; index++) {
				    ensureSizeSequence().setSize(index, size);
				}
		    }
		} else {
		    for(int index=0, i=from; index<length; index++, i++) {
				ensureSizeSequence().setSize(i, sizes[index]);
		    }
	        }
    }

    public void setSizes(int from, int to, int[] sizes)
    {
		// Accepts either one size for the whole range or exactly one size per entry: for from=2,
		// to=4 that means an array of length 1 or 3.
		if(sizes.length == 1 || sizes.length == to - from + 1) {
		    // Old sizes are read before applying so the event and the undo edit can carry both
		    // states.
		    int[] oldSizes = getSizes(from, to);
		    applySizes(from, to, sizes);
		    fireSizeUpdated(from, to, oldSizes, sizes);
		    // While a single entry is adjusting, each step fires an event but records no edit;
		    // setSizeIsAdjusting(index, false) later records one edit from the starting size to
		    // the final one.
		    if(from == to && getSizeIsAdjusting(from)) {
				return;
		    }
		    fireUndoableEditHappened(new SizeEdit(UPDATE, from, to, oldSizes, sizes));
		} else {
		    throw new IllegalArgumentException("sizes cannot match the [from,to]");
		}
    }
//獲取範圍 [from,to] 內每一項的大小

    public int[] getSizes(int from, int to)
    {
		// Element k of the result is the size of entry from+k; from=5, to=4 gives an empty array.
		int length = to - from + 1;
		int[] sizes = new int[length];
		for(int index=0, i=from; index<length; index++, i++) {
		    sizes[index] = getSize(i);
		}
		return sizes;
    }

    /**
     * Null while every entry shares the default size; once created by ensureSizeSequence it stays
     * and holds each entry's size.
     */
    private SizeSequence sizeSequence;
            
    /**
     * Inserts to-from+1 entries at from, all of the given size, and grows count. Passing
     * last=from-1 to shiftKeys drops no keys and moves every key at or above from up by the
     * inserted length: inserting 2 entries at 3 moves hidden entry 5 to 7 and leaves entry 1.
     */
    private void insertEntries(int from, int to, int size)
    {
		int length =  to - from + 1;
		ensureSizeSequence().insertEntries(from, length, size);
		count += length;
		hiddenSizes = shiftKeys(hiddenSizes, from, from - 1, length);
		adjustingSizes = shiftKeys(adjustingSizes, from, from - 1, length);
    }

    /**
     * Keeps keys below from, drops keys in from..last and moves keys above last by delta.
     */
    private static Map shiftKeys(Map map, int from, int last, int delta)
    {
		// A new map is built instead of editing in place, so keys moved upward cannot collide with
		// keys not yet visited.
		Map shifted = new HashMap();
		for(Iterator it = map.entrySet().iterator(); it.hasNext();) {
		    Map.Entry entry = (Map.Entry)it.next();
		    int key = ((Integer)entry.getKey()).intValue();
		    if(key < from) {
				shifted.put(entry.getKey(), entry.getValue());
		    } else if(key > last) {
				shifted.put(new Integer(key + delta), entry.getValue());
		    }
		}
		return shifted;
    }

    /**
     * With one size every new entry starts at it; with an array, entries are first inserted at the
     * default size and then overwritten one by one, so the array length must match the range.
     */
    private void insertSizes(int from, int to, int[] sizes)
    {
		if(sizes.length == 1) {
		    insertEntries(from, to, sizes[0]);
		} else {
		    insertEntries(from, to, size);
		    applySizes(from, to, sizes);
		}
    }

    public void addSizes(int from, int to, int size)
    {
		addSizes(from, to, new int[] { size });
    }

    public void addSizes(int from, int to, int[] sizes)
    {
		// The same array serves as old and new sizes of the ADD edit, since new entries had no
		// earlier size; undo removes the range and redo inserts these sizes again.
		insertSizes(from, to, sizes);
		fireSizeAdded(from, to, sizes);
		fireUndoableEditHappened(new SizeEdit(ADD, from, to, sizes));
    }

    private void removeEntries(int from, int to)
    {
		int length =  to - from + 1;
		ensureSizeSequence().removeEntries(from, length);
		count -= length;
		// Keys inside the removed range are dropped and keys above it move down: removing entries
		// 2..3 drops hidden entry 3 and moves entry 6 to 4.
		hiddenSizes = shiftKeys(hiddenSizes, from, to, -length);
		adjustingSizes = shiftKeys(adjustingSizes, from, to, -length);
    }

    public void removeSizes(int from, int to)
    {
		// Sizes are read before removal so undoing the REMOVE edit can reinsert the entries with
		// their exact sizes.
		int[] sizes = getSizes(from, to);
		removeEntries(from, to);
		fireSizeRemoved(from, to, sizes);
		fireUndoableEditHappened(new SizeEdit(REMOVE, from, to, sizes));
    }

    /**
     * Maps an entry index to its size when adjusting began; presence of the key is what
     * getSizeIsAdjusting tests.
     */
    private Map adjustingSizes = new HashMap();
    /**
     * Maps a hidden entry's index to the size it had before hiding, while its current size is 0;
     * presence of the key marks the entry hidden.
     */
    private Map hiddenSizes = new HashMap();
            
    /**
     * Edit type codes used by VisibleEdit, SizeEdit and getTypeName; SizeEdit's undo and redo
     * accept only ADD, REMOVE and UPDATE.
     */
    private static final int SHOW = 0;
    private static final int HIDE = 1;
    private static final int ADD = 3;
    private static final int REMOVE = 4;
    private static final int UPDATE= 5;
                
	public void setSizeIsAdjusting(int index, boolean isAdjusting)
	{
		// Only a change of state does anything. Ending an adjustment fires one update, and records
		// one edit, from the starting size to the current one.
		if(getSizeIsAdjusting(index) != isAdjusting) {
			Integer key = new Integer(index);
			if (!isAdjusting) {
				// Removing the key yields the starting size for the single edit and also ends the
				// adjusting state, so later setSizes calls on this entry record edits again.
				Integer oldSize = (Integer)adjustingSizes.remove(key);
				Integer newSize = new Integer(getSize(index));
				int[] oldSizes = new int[] { oldSize.intValue() };
				int[] newSizes = new int[] { newSize.intValue() };
				fireSizeUpdated(index, index, oldSizes, newSizes);
				fireUndoableEditHappened(new SizeEdit(UPDATE, index, index, oldSizes, newSizes));
			} else {
				Integer size = new Integer(getSize(index));
				adjustingSizes.put(key, size);
			}
		}
	}

    public boolean getSizeIsAdjusting(int index)
    {
		Integer key = new Integer(index);
		return adjustingSizes.containsKey(key);
    }

	private void applySize(int index, int size)
	{
		applySizes(index, index, new int[] { size });
	}

	/**
	 * Hiding stores the current size and sets the entry to 0; showing restores the stored size and
	 * removes the key, so showing requires the entry to be hidden.
	 */
	private void applyVisible(int index, boolean visible)
	{
		Integer key = new Integer(index);
		if(visible) {
			applySize(index, ((Integer)hiddenSizes.remove(key)).intValue());
		} else {
			Integer size = new Integer(getSize(index));
			hiddenSizes.put(key, size);
			applySize(index, 0);
		}
	}

    public void setVisible(int index, boolean newValue)
    {
    	// Acting only on a real change keeps applyVisible's precondition: showing is applied only
    	// to an entry that is hidden.
    	boolean oldValue = isVisible(index);
		if(oldValue != newValue) {
		    int[] oldSizes = getSizes(index, index);
		    applyVisible(index, newValue);
		    int[] newSizes = getSizes(index, index);
		    fireVisibleChanged(index, index, oldSizes, newSizes);
		    fireUndoableEditHappened(new VisibleEdit(index, oldValue, oldSizes, newSizes));
		}
    }

    public boolean isVisible(int index)
    {
		Integer key = new Integer(index);
		return !hiddenSizes.containsKey(key);
    }

    /**
     * True until the first per-entry change creates the SizeSequence; nothing here turns it back
     * to true.
     */
    public boolean isFixedSize()
    {
		return (sizeSequence == null);
    }

    /**
     * Seeds the new sequence with count entries of the current default size, so sizes read before
     * and after creation agree.
     */
    private SizeSequence ensureSizeSequence()
    {
		if (sizeSequence == null) {
		    this.sizeSequence = new SizeSequence(count, size);
		}
		return sizeSequence;
    }

    /**
     * Undoable record of one show or hide; oldValue is the visibility before the change, so undo
     * applies oldValue and redo its opposite, each firing the visible-changed event with the size
     * arrays in the matching order.
     */
    class VisibleEdit extends AbstractUndoableEdit
		implements Serializable
    {
		private int type;
		private int index;
		private boolean oldValue;
		private int[] oldSizes;
		private int[] newSizes;

		public VisibleEdit(int index, boolean oldValue, int[] oldSizes, int[] newSizes)
		{
		    // An entry that was visible has been hidden, so the edit is a HIDE; otherwise it is a
		    // SHOW.
		    this(oldValue ? HIDE : SHOW, index, oldValue, oldSizes, newSizes);
		}

		public VisibleEdit(int type, int index, boolean oldValue, int[] oldSizes, int[] newSizes)
		{
		    this.type = type;
		    this.index = index;
            this.oldValue = oldValue;
		    this.oldSizes = oldSizes;
		    this.newSizes = newSizes;
		}

		private void applyVisible(boolean visible)
		{
		    // Goes through the model's private helper, so replaying records no new edit.
		    DefaultSizeModel.this.applyVisible(index, visible);
		}

		public void undo()
		    throws CannotUndoException
		{
		    super.undo();
		    applyVisible(oldValue);
		    DefaultSizeModel.this.fireVisibleChanged(index, index, newSizes, oldSizes);
		}

		public void redo()
		    throws CannotRedoException
		{
		    super.redo();
		    applyVisible(!oldValue);
		    DefaultSizeModel.this.fireVisibleChanged(index, index, oldSizes, newSizes);
		}

		public String toString()
		{
		    return super.toString() + "[type=" + getTypeName(type) + ",index=" + index + ",oldValue=" + oldValue + ",newValue=" + !oldValue + "]";
		}
    }

    /**
     * Undoable record of an ADD, REMOVE or UPDATE over firstIndex..lastIndex; for ADD and REMOVE
     * old and new sizes are the same array, for UPDATE they are the sizes before and after.
     */
    class SizeEdit extends AbstractUndoableEdit
		implements Serializable
    {
		private int type;
		private int firstIndex;
		private int lastIndex;
		private int[] oldSizes;
		private int[] newSizes;

		public SizeEdit(int type, int firstIndex, int lastIndex, int[] sizes)
		{
		    this(type, firstIndex, lastIndex, sizes, sizes);
		}

		public SizeEdit(int type, int firstIndex, int lastIndex, int[] oldSizes, int[] newSizes)
		{
		    this.type = type;
		    this.firstIndex = firstIndex;
		    this.lastIndex = lastIndex;
		    this.oldSizes = oldSizes;
		    this.newSizes = newSizes;
		}

		public void undo()
		    throws CannotUndoException
		{
		    super.undo();

		    // Each case calls private helpers and fires the inverse event directly, so undoing
		    // records no edit: ADD removes the range, REMOVE reinserts the saved sizes, UPDATE
		    // restores the old sizes.
		    switch(type) {
		    case ADD:
				DefaultSizeModel.this.removeEntries(firstIndex, lastIndex);
				DefaultSizeModel.this.fireSizeRemoved(firstIndex, lastIndex, newSizes);
				break;
		    case REMOVE:
				DefaultSizeModel.this.insertSizes(firstIndex, lastIndex, oldSizes);
				DefaultSizeModel.this.fireSizeAdded(firstIndex, lastIndex, oldSizes);
				break;
		    case UPDATE:
				DefaultSizeModel.this.applySizes(firstIndex, lastIndex, oldSizes);
				DefaultSizeModel.this.fireSizeUpdated(firstIndex, lastIndex, newSizes, oldSizes);
				break;
		    default:
				throw new RuntimeException("Illegal type value");
		    }
		}

		public void redo()
		    throws CannotRedoException
		{
		    super.redo();

		    // Replays the original change the same way, again without recording a new edit.
		    switch(type) {
		    case ADD:
				DefaultSizeModel.this.insertSizes(firstIndex, lastIndex, newSizes);
				DefaultSizeModel.this.fireSizeAdded(firstIndex, lastIndex, newSizes);
				break;
		    case REMOVE:
				DefaultSizeModel.this.removeEntries(firstIndex, lastIndex);
				DefaultSizeModel.this.fireSizeRemoved(firstIndex, lastIndex, oldSizes);
				break;
		    case UPDATE:
				DefaultSizeModel.this.applySizes(firstIndex, lastIndex, newSizes);
				DefaultSizeModel.this.fireSizeUpdated(firstIndex, lastIndex, oldSizes, newSizes);
				break;
		    default:
				throw new RuntimeException("Illegal type value");
		    }
		}

		public String toString()
		{
		    return super.toString() + "[type=" + getTypeName(type) + 
				",firstIndex=" + firstIndex + ",lastIndex=" + lastIndex + ",oldValue=" + oldSizes + ",newValue=" + newSizes + "]";
		}
    }

    /**
     * Turns an edit type code into the label used by the edits' toString; an unknown code gives a
     * fixed message instead of throwing.
     */
    private String getTypeName(int type)
    {
		switch(type) {
		case SHOW:
		    return "SHOW";
		case HIDE:
		    return "HIDE";
		case ADD:
		    return "ADD";
		case REMOVE:
		    return "REMOVE";
		case UPDATE:
		    return "UPDATE";
		default:
		    return "Illegal type value";
		}

    }
}

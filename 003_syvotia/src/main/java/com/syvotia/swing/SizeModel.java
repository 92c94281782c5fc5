/*
 * Declares the contract for an indexed sequence of sizes: mapping between an offset and an index,
 * reading and writing a position or a size for one index or a range, inserting and deleting
 * ranges, marking sizes as adjusting or hidden, and registering size-change and undoable-edit
 * listeners.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.SizeModelListener;

import java.util.EventListener;

import javax.swing.event.UndoableEditListener;

public interface SizeModel {
    String getName();

    int getCount();

    int getIndex(int offset);

    int getPosition(int index);

    /**
     * setSize(int) and getSize() take no index, unlike the indexed overloads that follow.
     */
    void setSize(int size);

    int getSize();

    void setSize(int index, int size);

    int getSize(int index);

    /**
     * Range methods take two indices, index0 and index1, and each one comes in a single-size form
     * and an array form.
     */
    void setSizes(int index0, int index1, int size);

    void setSizes(int index0, int index1, int[] sizes);

    int[] getSizes(int index0, int index1);

    void addSizes(int index0, int index1, int size);

    void addSizes(int index0, int index1, int[] sizes);

    void removeSizes(int index0, int index1);

    void setSizeIsAdjusting(int index, boolean adjusting);

    boolean getSizeIsAdjusting(int index);

    void setVisible(int index, boolean visible);

    boolean isVisible(int index);

    boolean isFixedSize();

    void addSizeModelListener(SizeModelListener l);

    void removeSizeModelListener(SizeModelListener l);

    SizeModelListener[] getSizeModelListeners();

    void addUndoableEditListener(UndoableEditListener l);

    void removeUndoableEditListener(UndoableEditListener l);

    UndoableEditListener[] getUndoableEditListeners();

    EventListener[] getListeners(Class listenerType);
}

/*
 * Declares a model of a count of indexed entries, each with an int size, with methods to read and
 * write one size, a range of sizes or a single size without an index, to insert and remove ranges,
 * and to convert between an index and a position. It also flags entries as adjusting or visible,
 * reports whether sizes are fixed, and registers SizeModelListener and UndoableEditListener
 * observers, also returned by listener type.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.SizeModelListener;

import java.util.EventListener;

import javax.swing.event.UndoableEditListener;

/**
 * 表示组件的尺寸模型。
 * 
 */
public interface SizeModel {
	
	String getName();
	
	int getCount();
	
	void setCount(int count);
	
	int getIndex(int size);
	
	int getPosition(int index);
	
	void setSize(int size);
	
	int getSize();
	
	void setSize(int index, int size);
	
	int getSize(int index);
	
	void setSizes(int index0, int index1, int size);
	
	void setSizes(int index0, int index1, int[] sizes);
	
	int[] getSizes(int index0, int index1);
	
	void addSizes(int index, int index1, int size);
	
	void addSizes(int index0, int index1, int[] indices);
	
	void removeSizes(int index0, int index1);
	
	void setSizeIsAdjusting(int size, boolean isAdjusting);
	
	boolean getSizeIsAdjusting(int size);
	
	void setVisible(int size, boolean visible);
	
	boolean isVisible(int size);
	
	boolean isFixedSize();
	
	void addSizeModelListener(SizeModelListener listener);
	
	void removeSizeModelListener(SizeModelListener listener);
	
	SizeModelListener[] getSizeModelListeners();
	
	void addUndoableEditListener(UndoableEditListener listener);
	
	void removeUndoableEditListener(UndoableEditListener listener);
	
	UndoableEditListener[] getUndoableEditListeners();
	
	EventListener[] getListeners(Class listenerType);
}

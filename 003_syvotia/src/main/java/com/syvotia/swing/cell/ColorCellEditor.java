/*
 * Abstract base for color cell editors: each subclass supplies the editing component and moves the
 * color in and out through setValue and getValue.
 */
package com.syvotia.swing.cell;

import java.awt.Component;

/**
 *	颜色选择器编辑器 
 */
public abstract class ColorCellEditor extends AbstractCellEditor {

	public abstract Component getComponent();

	protected abstract void setValue(Object value);

	protected abstract Object getValue();
}

/*
 * Declares the Font cell editor contract; subclasses supply the component and convert values to
 * and from it.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;

import java.awt.Component;

/**
 * Font CellEditor
 *
 */
public abstract class FontCellEditor extends AbstractCellEditor {

	private AComboBox comboBox;

	public abstract Component getComponent();

	protected abstract void setValue(Object value);

	protected abstract Object getValue();

}

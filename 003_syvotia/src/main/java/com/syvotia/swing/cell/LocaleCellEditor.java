/*
 * Declares the Locale cell editor contract; subclasses supply the component and convert values to
 * and from it.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;

import java.awt.Component;

/**
 * Locale CellEditor
 *
 */
public abstract class LocaleCellEditor extends AbstractCellEditor {

	private AComboBox comboBox;

	public abstract Component getComponent();

	protected abstract void setValue(Object value);

	protected abstract Object getValue();

}

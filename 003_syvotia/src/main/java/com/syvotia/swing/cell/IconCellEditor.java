/*
 * Declares the Icon cell editor contract: component, value in, value out.
 */
package com.syvotia.swing.cell;

import java.awt.Component;

/**
 * Icon CellEditor
 *
 */
public abstract class IconCellEditor extends AbstractCellEditor {

	public abstract Component getComponent();

	protected abstract void setValue(Object value);

	protected abstract Object getValue();

}

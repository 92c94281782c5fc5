/*
 * Declares the component and value-conversion hooks that concrete cell editors must supply.
 */
package com.syvotia.swing.cell;

import java.awt.Component;

public abstract class LocaleCellEditor extends AbstractCellEditor {
    public abstract Component getComponent();

    protected abstract void setValue(Object value);

    protected abstract Object getValue();
}

package com.syvotia.swing.cell;

/**
 * Marker for the objects that supply a cell's text, icon or attributes to a
 * cell renderer or editor.
 *
 * @see TextProvider
 * @see IconProvider
 * @see AttributesProvider
 * @see CellProvider2
 */
public interface CellProvider {
}

/*
 * Four editor component kinds, declared in a fixed order that gives each one its ordinal.
 */
package com.syvotia.swing.cell;

public enum CellEditorComponentType {
	TEXT_FIELD,
	CHECK_BOX,
	COMBO_BOX,
	A_COMBO_BOX;
}

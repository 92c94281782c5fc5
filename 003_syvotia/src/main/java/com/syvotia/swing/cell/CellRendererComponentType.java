/*
 * Renderer component kinds; BooleanCellRenderer maps its constants LABEL 0 and CHECK_BOX 1 onto
 * these ordinals.
 */
package com.syvotia.swing.cell;

public enum CellRendererComponentType {
	LABEL,
	CHECK_BOX;
}

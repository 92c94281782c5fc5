/*
 * Receives a CellSelectionEvent whenever the cell selection changes.
 */
package com.syvotia.swing.event;

import java.util.EventListener;

public interface CellSelectionListener extends EventListener
{
	void valueChanged(CellSelectionEvent e);
}

/*
 * Receives a CellSpanEvent when cells are merged and when they are split.
 */
package com.syvotia.swing.event;

import java.util.EventListener;

public interface CellSpanListener extends EventListener
{
	void cellMerged(CellSpanEvent e);

	void cellSplitted(CellSpanEvent e);
}

/*
 * Receives a DataGridModelEvent for every grid change.
 */
package com.syvotia.swing.event;

import java.util.EventListener;

public interface DataGridModelListener extends EventListener
{

	void cellChanged(DataGridModelEvent e);
}

/*
 * Extends Swing's cell editor listener with a callback for a failed edit.
 */
package com.syvotia.swing.event;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public interface CellEditorListener2 extends CellEditorListener
{
	public void editingFailed(ChangeEvent e);	
}

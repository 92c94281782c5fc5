/*
 * Flips the grid's editable state on each action, updates the editable action's checked state to
 * match, then repaints the grid.
 */
package com.syvotia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDataGridToggleListener implements ActionListener {

	private JDataGrid grid;

	JDataGridToggleListener(JDataGrid grid) {
		super();
		this.grid = grid;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.grid.setEditable(!this.grid.isEditable());
		// Runs after the flip, so the action's check reflects the new state.
		this.grid.getAction(JDataGrid.JAVA_EDITABLE_ACTION).doCheck();
		this.grid.repaint();
	}
}

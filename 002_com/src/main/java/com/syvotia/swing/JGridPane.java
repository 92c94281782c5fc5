/*
 * Lays child components out in a grid through one GridLayout2 instance kept in the layout field,
 * and exposes that layout's row and column counts as properties. Each setter passes the value to
 * the layout and then calls revalidate and repaint only when the count actually changed. Inside a
 * scroll pane the grid follows the viewport's width but keeps its own height. It scrolls by the
 * size GridLayout2.maxPreferredChildSize reports for a unit step and by one visible page for a
 * block step.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class JGridPane extends JComponent implements Accessible, Scrollable {

	public JGridPane() {
		super();
		setOpaque(true);
		setDoubleBuffered(true);
		layout = new GridLayout2();
		setLayout(layout);
	}

	public JGridPane(int rows, int columns) {
		layout = new GridLayout2(rows, columns);
		setLayout(layout);
	}

	public int getRows() {
		return layout.getRows();
	}

	/**
	 * The layout receives the value even when it is unchanged; only a real change triggers a new
	 * layout and a repaint.
	 */
	public void setRows(int rows) {
		int old = getRows();
		layout.setRows(rows);
		if (old != rows) {
			revalidate();
			repaint();
		}
	}

	public int getColumns() {
		return layout.getColumns();
	}

	public void setColumns(int columns) {
		int old = getColumns();
		layout.setColumns(columns);
		if (old != columns) {
			revalidate();
			repaint();
		}
	}

	public Dimension getPreferredScrollableViewportSize() {
		return layout.calculateGridSize(this);
	}

	/**
	 * A unit step is the height or width that GridLayout2.maxPreferredChildSize returns for this
	 * pane, depending on the orientation.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		Dimension gridCellSize = GridLayout2.maxPreferredChildSize(this);
		return orientation == SwingConstants.VERTICAL ? gridCellSize.height : gridCellSize.width;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	/**
	 * Because width follows the viewport, the grid never scrolls sideways; because height does
	 * not, a vertical scroll bar appears when the rows overflow.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	protected String paramString() {
		return super.paramString();
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJGridPane();
		}
		return accessibleContext;
	}

	private GridLayout2 layout;

	protected class AccessibleJGridPane extends JComponent.AccessibleJComponent {

		protected AccessibleJGridPane() {
			super();
		}

		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.GRID_PANE;
		}
	}
}

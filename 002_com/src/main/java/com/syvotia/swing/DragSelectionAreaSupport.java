/*
 * Turns left-button drags on a component into a rubber-band selection. It registers itself as
 * mouse and motion listener on construction. A press that the DragSelectionArea accepts starts a
 * drag area. Each drag then updates the end point, passes the normalized rectangle to
 * adjustSelection and repaints the changed region, and release ends the drag. The component must
 * call paintDragSelectionArea from its own painting to draw the dotted outline while a drag is
 * active.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

class DragSelectionAreaSupport implements MouseListener, MouseMotionListener {

	/**
	 * Keeps the press point fixed and the current point moving. The getX1/Y1/X2/Y2 accessors
	 * normalize them, so drags in any direction give a rectangle of non-negative size.
	 */
	private static class DragArea {

		private int startX;
		private int startY;
		private int endX;
		private int endY;

		public DragArea(int startX, int startY) {
			this.startX = startX;
			this.startY = startY;
			this.endX = startX;
			this.endY = startY;
		}

		public int getStartX() {
			return startX;
		}

		public int getStartY() {
			return startY;
		}

		public int getEndX() {
			return endX;
		}

		public int getEndY() {
			return endY;
		}

		public void setEndLocation(int endX, int endY) {
			this.endX = endX;
			this.endY = endY;
		}

		public int getX1() {
			return Math.min(startX, endX);
		}

		public int getY1() {
			return Math.min(startY, endY);
		}

		public int getX2() {
			return Math.max(startX, endX);
		}

		public int getY2() {
			return Math.max(startY, endY);
		}

		public Rectangle createRectangle() {
			int x1 = getX1();
			int y1 = getY1();
			int x2 = getX2();
			int y2 = getY2();

			// E.g. start (50, 40) and end (20, 60) give x 20, y 40, width 30 and height 20.
			return new Rectangle(x1, y1, x2 - x1, y2 - y1);
		}
	}
	private Component component;
	private DragSelectionArea selectionArea;
	/**
	 * Non-null only between an accepted press and the release.
	 */
	private DragArea dragArea;

	public DragSelectionAreaSupport(Component component, DragSelectionArea selectionArea) {
		if (component == null || selectionArea == null) {
			throw new NullPointerException();
		}

		this.component = component;
		this.selectionArea = selectionArea;

		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	public Component getComponent() {
		return component;
	}

	public void paintDragSelectionArea(Graphics g) {
		// Works on a copy of the Graphics so the caller's graphics state is not changed, and
		// disposes the copy in finally.
		g = g.create();
		try {
			DragArea dragArea = this.dragArea;
			if (dragArea != null) {
				int x1 = dragArea.getX1();
				int y1 = dragArea.getY1();
				int x2 = dragArea.getX2();
				int y2 = dragArea.getY2();

				//上边和下边
				for (int x = x1 + 1; x < x2; x += 2) {
					// Dots fall on every second pixel, one pixel inside the rectangle: for x1 10
					// and x2 15 they are at 11 and 13.
					g.drawLine(x, y1 + 1, x, y1 + 1);
					g.drawLine(x, y2 - 1, x, y2 - 1);
				}

				//左边和右边
				for (int y = y1 + 1; y < y2; y += 2) {
					g.drawLine(x1 + 1, y, x1 + 1, y);
					g.drawLine(x2 - 1, y, x2 - 1, y);
				}
			}
		} finally {
			g.dispose();
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		if (!component.isEnabled()) {
			return;
		}
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		// Disabled components and non-left buttons never reach here; the selection area decides
		// whether this press starts a drag.
		if (selectionArea.canStartDragSelection(e)){
			DragArea dragArea = new DragArea(e.getX(), e.getY());
			this.dragArea = dragArea;
		}
	}

	public void mouseReleased(MouseEvent e) {
		DragArea dragArea = this.dragArea;
		if (dragArea != null) {
			Rectangle rect = dragArea.createRectangle();
			this.dragArea = null;
			// The last rectangle is repainted so that the outline is erased.
			component.repaint(rect.x, rect.y, rect.width, rect.height);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		DragArea dragArea = this.dragArea;
		if (dragArea != null) {
			Rectangle oldRect = dragArea.createRectangle();
			dragArea.setEndLocation(e.getX(), e.getY());

			Rectangle dragRect = dragArea.createRectangle();
			selectionArea.adjustSelection(dragRect);

			// The union of the old and new rectangles is repainted, so the old outline is erased
			// and the new one is drawn.
			oldRect.add(dragRect);
			component.repaint(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
		}
	}

	public void mouseMoved(MouseEvent e) {
	}
}

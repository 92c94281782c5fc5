package com.syvotia.swing;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Callbacks from DragSelectionAreaSupport to the component whose items a rubber-band drag selects.
 */
interface DragSelectionArea {

	/**
	 * Returns true if a drag selection should be started in the given mouse event.
	 */
	public abstract boolean canStartDragSelection(MouseEvent me);

	/**
	 * Adjusts the selection to the given drag selection rectangle.
	 */
	public abstract void adjustSelection(final Rectangle selectionArea);


}

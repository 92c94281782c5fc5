/*
 * Four callbacks, one each for visibility changes and for sizes being added, updated and removed;
 * each takes a SizeModelEvent.
 */
package com.syvotia.swing.event;

import java.util.EventListener;

public interface SizeModelListener extends EventListener
{
	void visibleChanged(SizeModelEvent e);

	void sizeAdded(SizeModelEvent e);

	void sizeUpdated(SizeModelEvent e);

	void sizeRemoved(SizeModelEvent e);
}

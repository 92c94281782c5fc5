/*
 * Loads a JDataGridBeanListener implementation by class name when the first event arrives, then
 * forwards each event to it. getDelegate builds the class through its no-argument constructor,
 * hands it the current bean and caches it. Once the delegate exists, setBean keeps its bean in
 * step. Property changes are forwarded only for five watched names; every other event passes
 * through unfiltered.
 */
package com.syvotia.swing;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.UndoableEditEvent;

/**
 * Forwards all events to a {@link JDataGridBeanListener} that is created lazily
 * from {@code listenerClassName} on first use. Property changes are forwarded
 * only for the watched property names.
 */
@SuppressWarnings("serial")
class JDataGridBeanListenerWrapper implements JDataGridBeanListener {
	private JDataGridBean bean;
	private String listenerClassName;
	private JDataGridBeanListener delegate;
	private static final String[] propertyNames = {"model", "columnModel", "selectionModel", "freezeRow", "freezeColumn"};
	/**
	 * A property change with a null name is not in this set, so it is dropped.
	 */
	private Set<String> watchedProperties = new HashSet<String>(Arrays.asList(propertyNames));
	
	private JDataGridBeanListener getDelegate() {
		if (delegate == null) {
			try {
				// Any failure, including a class that does not implement the interface, is logged
				// and leaves delegate null. The next event then tries the load again, and the
				// handler skips forwarding.
				delegate = (JDataGridBeanListener) Class.forName(listenerClassName).newInstance();
				delegate.setBean(bean);
			} catch (Exception e) {
				SwingUtils.getLogger().log(Level.SEVERE, null, e);
			}
		}

		return delegate;
	}
	
	public JDataGridBeanListenerWrapper(final JDataGridBean bean, final String listenerClassName) {
		// These checks run only when assertions are enabled. Otherwise a null class name is
		// accepted and later surfaces as a logged exception from Class.forName.
		assert bean != null;
		assert listenerClassName != null;
		
		this.bean = bean;
		this.listenerClassName = listenerClassName;
	}

	public JDataGridBean getBean() {
		return bean;
	}

	public void setBean(JDataGridBean bean) {
		this.bean = bean;
		if (delegate != null) {
			delegate.setBean(bean);
		}
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		// This call may trigger the load. The field read below is the value getDelegate has just
		// set.
		if (getDelegate() != null) {
			delegate.undoableEditHappened(e);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (getDelegate() != null) {
			delegate.valueChanged(e);
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (getDelegate() != null) {
			delegate.stateChanged(e);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (getDelegate() != null) {
			delegate.actionPerformed(e);
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mouseClicked(e);
		}
	}

	public void mousePressed(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mousePressed(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mouseReleased(e);
		}
	}

	public void mouseEntered(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mouseEntered(e);
		}
	}

	public void mouseExited(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mouseExited(e);
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mouseDragged(e);
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (getDelegate() != null) {
			delegate.mouseMoved(e);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();

		// The name is checked first, so an unwatched property never causes the delegate to load.
		if(watchedProperties.contains(propertyName) && getDelegate() != null) {
			delegate.propertyChange(evt);
		}
	}	
}

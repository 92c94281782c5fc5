/*
 * Merges the AWT, bean and Swing listener interfaces into one type, so a single object can receive
 * all these event kinds, and adds accessors that tie it to a JDataGridBean.
 */
package com.syvotia.swing;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditListener;

/**
 * <p>A listener interface for {@link JDataGridBean}.</p>
 */
interface JDataGridBeanListener extends ActionListener, MouseListener, MouseMotionListener,
				PropertyChangeListener, ChangeListener, ListSelectionListener,
				UndoableEditListener
{
	public JDataGridBean getBean();
	/**
	 * Lets an implementation be built with no arguments and be given its bean afterwards, which is
	 * how the wrapper sets it up.
	 */
	public void setBean(JDataGridBean bean);
}

/*
 * Contract for a JBean's action handler: it listens to window and internal-frame events, binds to
 * a bean and builds named UI objects.
 */
package com.syvotia.swing;

import java.awt.event.WindowListener;

import javax.swing.event.InternalFrameListener;

public interface JBeanActionListener extends WindowListener, InternalFrameListener {
	public JBean getBean();

	public void setBean(JBean bean);

	public void invokeSpecialAction(String actionCommand);

	public Object createUiObject(String objectName);
}

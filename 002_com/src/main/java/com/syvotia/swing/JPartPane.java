package com.syvotia.swing;

import com.syvotia.swing.plaf.PartPaneUI;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Component whose UI delegate is resolved through the UIManager key "ASplitPaneUI". Divider size,
 * orientation and continuous layout are bound properties.
 */
public class JPartPane extends JComponent implements Accessible {
	/**
	 * Identifier for the "vertical" or "top" part of the JPartPane.
	 */
	public static final int VERTICAL_SPLIT = 0;
	/**
	 * Identifier for the "horizontal" or "left" part of the
	 * <code>JPartPane</code>.
	 */
	public static final int HORIZONTAL_SPLIT = 1;
	
	/**
	 * Bound property name for orientation (horizontal or vertical).
	 */
	public static final String ORIENTATION_PROPERTY = "orientation";
	/**
	 * Bound property name for continuousLayout.
	 */
	public static final String CONTINUOUS_LAYOUT_PROPERTY = "continuousLayout";
	/**
	 * Bound property name for the size of the divider.
	 */
	public static final String DIVIDER_SIZE_PROPERTY = "dividerSize";
	
	/**
	 * The defaults are a divider size of 0, orientation 0 (VERTICAL_SPLIT) and continuousLayout
	 * false.
	 */
	private int dividerSize;
	private int orientation;
	private boolean continuousLayout;
	
	
	public JPartPane() {
		setOpaque(true);
		setDoubleBuffered(true);
		// The delegate class is registered in the global UIManager defaults before updateUI, so
		// UIManager.getUI can resolve getUIClassID(). Every instance repeats this registration.
		UIManager.getDefaults().put("ASplitPaneUI", "com.syvotia.swing.plaf.basic.BasicASplitPaneUI");
		updateUI();
	}
	
	public void updateUI() {
		// The cast throws ClassCastException if the resolved delegate is not a PartPaneUI.
		setUI((PartPaneUI)UIManager.getUI(this));
	}
	
	public PartPaneUI getUI() {
		return (PartPaneUI)ui;
	}
	
	public void setUI(PartPaneUI ui) {
		super.setUI(ui);
	}
	
	/**
	 * Must match the key registered in the constructor.
	 */
	public String getUIClassID() {
		return "ASplitPaneUI";
	}
	
	/**
	 * Sets the size of the divider.  A look-and-feel implementation
	 * may ignore this.
	 *
	 * @param newSize an integer specifying the size of the divider in
	 *                pixels.
	 */
	public void setDividerSize(int newSize) {
		int oldSize = dividerSize;
		dividerSize = newSize;
		// JComponent fires this only when the old and new sizes differ.
		firePropertyChange(DIVIDER_SIZE_PROPERTY, oldSize, newSize);
	}
	
	/**
	 * Returns the current size of the divider.
	 *
	 * @return an integer specifying the size of the divider in pixels
	 */
	public int getDividerSize() {
		return dividerSize;
	}
	
	/**
	 * Specifies the orientation of the <code>JPartPane</code>,
	 * which should be one of the constants:  HORIZONTAL_SPLIT
	 * or VERTICAL_SPLIT.
	 *
	 * @param newOrientation an integer specifying the orientation,
	 *                    must be one of:  HORIZONTAL_SPLIT VERTICAL_SPLIT
	 * @exception IllegalArgumentException if orientation is not one of
	 *            HORIZONTAL_SPLIT or VERTICAL_SPLIT
	 */
	public void setOrientation(int newOrientation) {
		// The value is validated before any field changes, so a rejected value leaves the
		// orientation unchanged.
		if(newOrientation != JPartPane.HORIZONTAL_SPLIT &&
		   newOrientation != JPartPane.VERTICAL_SPLIT) {
			throw new IllegalArgumentException("ASplitPane: orientation must be one of " +
											   "ASplitPane.VERTICAL_SPLIT or ASplitPane.HORIZONTAL_SPLIT");
		}
		int oldOrientation = orientation;
		orientation = newOrientation;
		firePropertyChange(ORIENTATION_PROPERTY, oldOrientation, newOrientation);
	}
	
	/**
	 * Returns the orientation.
	 *
	 * @return an integer specifying the orientation
	 */
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * Sets the value of the <code>continuousLayout</code> property.
	 * Setting this property to true will cause the <code>JPartPane</code>
	 * to update the location of the divider while it is being
	 * dragged.  Setting it to false will cause
	 * the <code>JPartPane</code> to draw the divider, and only change
	 * it's location when the user has finished dragging the divider.
	 * Use <code>isContinuousLayout</code> to
	 * query the value of this property.
	 *
	 * @param newContinuousLayout if the divider should continuously
	 *                            reposition itself while dragging
	 */
	public void setContinuousLayout(boolean newContinuousLayout) {
		boolean oldContinuousLayout = continuousLayout;
		continuousLayout = newContinuousLayout;
		firePropertyChange(CONTINUOUS_LAYOUT_PROPERTY, oldContinuousLayout,
						   newContinuousLayout);
	}
	
	/**
	 * Returns true if the divider is continuously redrawn
	 * while the divider is moving.
	 *
	 * @return true if the divider position is continuously redrawn
	 *         while the divider is moving
	 */
	public boolean isContinuousLayout() {
		return continuousLayout;
	}
	
	public void addPart(Component component) {
	}
	
	public void addPartAt(Component component, int index) {
	}
	
	public void removePartAt(int index) {
	}
	
	public void removePart(Component component) {
	}
	
	public void removeAllPart() {
	}
	
	public int getPartCount() {
		return 0;
	}
	
	public void setComponentAt(int index, Component component) {
	}
	
	public Component getComponentAt(int index) {
		return null;
	}
	
	public int indexOfComponent(Component component) {
		return 0;
	}
	
	/**
	 * Returns a string representation of this JPartPane. This method
	 * is intended to be used only for debugging purposes, and the
	 * content and format of the returned string may vary between
	 * implementations. The returned string may be empty but may not
	 * be <code>null</code>.
	 * 
	 * @return  a string representation of this JPartPane.
	 */
	protected String paramString() {
		return super.paramString();
	}
	
	/**
	 * Created on first request and reused afterwards.
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleASplitPane();
		}
		return accessibleContext;
	}
	
	/**
	 * Reports the SPLIT_PANE role to assistive technologies.
	 */
	protected class AccessibleASplitPane extends AccessibleJComponent {
		
		protected AccessibleASplitPane() {
		}
		
		/**
		 * Get the role of this object.
		 *
		 * @return an instance of AccessibleRole describing the role of the
		 * object
		 */
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.SPLIT_PANE;
		}
		
	}
}

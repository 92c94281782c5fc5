package com.syvotia.swing;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.SeparatorUI;

/**
 * A separator component for use in menus. <code>JSeparator</code> provides a
 * general purpose component for implementing divider lines. It provides a
 * <em>horizontal</em> or <em>vertical</em> divider line which is used to
 * visually subdivide components in menus, controlpanels, or other components.
 * <ul>
 * <li>To add a menu item separator, simply call the <code>addSeparator()</code>
 * method of <code>JMenu</code>, or add an instance of <code>JSeparator</code>.</li>
 * <li>You can also use the <code>JSeparator</code> for toolbar controls, or
 * anywhere else a simple divider line is needed.</li>
 * </ul>
 * 
 */
public class XSeparator extends JSeparator {

	private static final String UI_CLASS_ID = "XSeparatorUI";

	private String title;

	private int titlePosition = SwingConstants.LEFT;

	private boolean defaultUIRegistered;

	/**
	 * Creates a new horizontal separator.
	 */
	public XSeparator() {
	}

	/**
	 * Creates a separator with the specified orientation. Recognized values for
	 * orientation are <code>SwingConstants.VERTICAL</code> and <code>SwingConstants.HORIZONTAL</code>.
	 */
	public XSeparator(int orientation) {
		super(orientation);
	}

	/**
	 * Creates a horizontal separator with the title.
	 * 
	 */
	public XSeparator(String title) {
		this();
		this.title = title;
	}

	/**
	 * Creates a separator with the specified title and orientation. Recognized
	 * values for orientation are <code>SwingConstants.VERTICAL</code> and
	 * <code>SwingConstants.HORIZONTAL</code>.
	 * 
	 */
	public XSeparator(String title, int orientation) {
		this(orientation);
		this.title = title;
	}

	/**
	 * JSeparator's constructor calls this before this class's field initializers run.
	 * defaultUIRegistered has no initializer, so the true set here survives.
	 */
	public void updateUI() {
		registerDefaultUI();
		setUI((SeparatorUI) UIManager.getUI(this));
	}

	public SeparatorUI getUI() {
		return (SeparatorUI) ui;
	}

	public void setUI(SeparatorUI ui) {
		super.setUI(ui);
	}

	/**
	 * UIManager.getUI looks the delegate up by getUIClassID, so the class name must be put into
	 * the defaults first.
	 */
	private void registerDefaultUI() {
		if (!defaultUIRegistered) {
			UIManager.getDefaults().put(UI_CLASS_ID,
					"com.syvotia.swing.plaf.basic.BasicXSeparatorUI");
			defaultUIRegistered = true;
		}
	}

	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	protected String paramString() {
		return super.paramString();
	}

	public void setTitle(String newTitle) {
		String oldTitle = title;
		title = newTitle;
		firePropertyChange("title", oldTitle, title);
		// A new title can change the preferred size, so layout is redone. A position change only
		// repaints.
		revalidate();
		repaint();
	}

	public String getTitle() {
		return title;
	}

	public void setTitlePosition(int newValue) {
		int oldValue = titlePosition;
		titlePosition = newValue;
		firePropertyChange("titlePosition", oldValue, titlePosition);
		repaint();
	}

	public int getTitlePosition() {
		return titlePosition;
	}

	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleXSeparator();
		}
		return accessibleContext;
	}

	protected class AccessibleXSeparator extends AccessibleJSeparator {

		protected AccessibleXSeparator() {
			super();
		}

		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.SEPARATOR;
		}
	}
}

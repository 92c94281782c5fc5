package com.syvotia.swing.demo.widget;

import com.syvotia.swing.demo.DemoSet;

public class WidgetDemoSet extends DemoSet {
	/**
	 * Entries must be unqualified class names in this package, because getClassName prefixes the
	 * package name.
	 */
	private static final String[] DEMOS = { "WizardPaneDemo", "ListViewDemo",
			"CalendarDemo", "DirChooserDemo", "FontChooserDemo", "ButtonDemo",
			"LayoutDemo", "SidePaneDemo", "SideBarDemo", "StatusBarDemo",
			"ImageViewerDemo", "PrintPreviewDemo", "PrintPreviewCompDemo",
			"ASplitPaneDemo", "BeanDemo" };

	/**
	 * Creates an instance of the demo set.
	 */
	public WidgetDemoSet() {
		this(true);
	}

	/**
	 * Creates an instance of the demo set.
	 * 
	 * @param showVendorBannerAndCopyright
	 *            whether or not to display a banner that shows information about
	 *            the vendor and copyright
	 */
	public WidgetDemoSet(boolean showVendorBannerAndCopyright) {
		super(DEMOS, showVendorBannerAndCopyright);
	}

	/**
	 * Returns the fully qualified class name of the object that this command
	 * will run.
	 * 
	 * @param name
	 *            the <i>unqualified</i> name of the class to run
	 * @return the name of the class that will be run
	 * @see com.syvotia.swing.demo.DemoSet#getClassName(java.lang.String)
	 */
	@Override
	public String getClassName(String name) {
		// Example: "StatusBarDemo" becomes "com.syvotia.swing.demo.widget.StatusBarDemo". There is
		// no check for null or empty names.
		String className = "com.syvotia.swing.demo.widget." + name;
		return className;
	}

	/**
	 * Main driver.
	 */
	public static void main(String[] args) {
		WidgetDemoSet demo = new WidgetDemoSet();
		demo.setTitle("Widgets Demo");
		demo.launch();
	}

}

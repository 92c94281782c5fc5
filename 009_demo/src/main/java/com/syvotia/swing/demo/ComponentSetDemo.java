package com.syvotia.swing.demo;

/**
 * JComponentSet demo.
 *
 */
public class ComponentSetDemo
        extends
        DemoPanelSet
{
    /**
     * Each entry is a simple class name in com.syvotia.swing.demo (else in its widget package),
     * loaded by reflection and shown as the button text. Renaming a demo class means updating its entry here.
     */
    private static final String[] DEMOS = new String[]
    {
        "WizardPaneDemo",
        "ListViewDemo",
        "CalendarDemo",
        "DirChooserDemo",
        "FontChooserDemo",
        "ButtonDemo",
        "LayoutDemo",
        "SidePaneDemo",
        "SideBarDemo",
        "StatusBarDemo",
        "ImageViewerDemo",
        "PrintPreviewDemo",
        "ASplitPaneDemo",
        "BeanDemo"
    };

    public ComponentSetDemo()
    {
        this(true);
    }

    public ComponentSetDemo(boolean showVendorBannerAndCopyright)
    {
        super(DEMOS, showVendorBannerAndCopyright);
    }

    public static void main(String[] args)
    {
        ComponentSetDemo demo = new ComponentSetDemo();
        demo.setTitle("JComponentSet Demo");
        demo.launch();
    }
}

package com.syvotia.swing.demo.chart;

import com.syvotia.swing.demo.DemoSet;

public class ChartDemoSet extends DemoSet {

    static final private String[] DEMOS = new String[]{"BasicChartDemo", "JFlowChartBean"};

    public ChartDemoSet() {
        this(true);
    }

    public ChartDemoSet(boolean showVendorBannerAndCopyright) {
        super(DEMOS, showVendorBannerAndCopyright);
    }

    /**
     * BasicChartDemo is a demo of the com.syvotia.swing.demo package; a name starting with "J" is
     * a bean of the library, shown in its own frame.
     */
    @Override
    public String getClassName(String name) {
        if (name.startsWith("J")) {
            return "com.syvotia.swing." + name;
        }
        return super.getClassName(name);
    }

    public static void main(String[] args) {
        final ChartDemoSet demo = new ChartDemoSet();
        demo.setTitle("Chart Demo");
        demo.launch();
    }

}

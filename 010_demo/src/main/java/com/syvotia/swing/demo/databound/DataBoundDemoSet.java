package com.syvotia.swing.demo.databound;

import com.syvotia.swing.JDataTableBean;
import com.syvotia.swing.demo.DemoSet;

public class DataBoundDemoSet extends DemoSet {

    static final private String[] DEMOS = new String[]{"JDataTableBean"};

    public DataBoundDemoSet() {
        this(true);
    }

    public DataBoundDemoSet(boolean showVendorBannerAndCopyright) {
        super(DEMOS, showVendorBannerAndCopyright);
    }

    /**
     * The data-bound components are beans of the library, each shown in its own frame.
     */
    @Override
    public String getClassName(String name) {
        return "com.syvotia.swing." + name;
    }

    /**
     * The bean shows rows only once bound to its test table, as its own main starts it.
     */
    @Override
    public void runDemo(String name) {
        ((JDataTableBean) createDemo(name)).showWithTestData();
    }

    public static void main(String[] args) {
        final DataBoundDemoSet demo = new DataBoundDemoSet();
        demo.setTitle("Data Bound Demo");
        demo.launch();
    }

}

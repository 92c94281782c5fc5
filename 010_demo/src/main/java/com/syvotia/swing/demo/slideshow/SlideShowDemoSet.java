/*
 * Lists the slide-show demos and maps each short name to a class in this package for the DemoSet
 * launcher. main titles the window and launches it.
 */
package com.syvotia.swing.demo.slideshow;

import com.syvotia.swing.demo.DemoSet;

public class SlideShowDemoSet extends DemoSet {

    /**
     * Each entry must be the simple name of a class in this package, since getClassName prefixes
     * it with this package's name.
     */
    static final private String[] DEMOS = new String[]{
        "SimpleSlideShowDemo"
    };

    public SlideShowDemoSet() {
        this(true);
    }
    
    public SlideShowDemoSet(boolean showVendorBannerAndCopyright) {
        super(DEMOS, showVendorBannerAndCopyright);
    }

    @Override
    public String getClassName(String name) {
        // The package prefix keeps its trailing dot, so "SimpleSlideShowDemo" becomes
        // com.syvotia.swing.demo.slideshow.SimpleSlideShowDemo.
        String className = SlideShowDemoSet.class.getName();
        className = className.substring(0, className.lastIndexOf('.') + 1);
        className += name;
        return className;
    }

    public static void main(String[] args) {
        final SlideShowDemoSet demo = new SlideShowDemoSet();
        demo.setTitle("Slide Show Demo");
        demo.launch();
    }


}

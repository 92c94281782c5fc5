package com.syvotia.swing;

import java.awt.Component;

class JTextComponentFinder extends JTextFinder.AbstractFinder {

    @Override
    public void findNext() {
    }

    @Override
    public void replace() {
    }

    @Override
    public void replaceAll() {
    }

    /**
     * install calls this, so installing this finder always throws.
     */
    @Override
    protected Component[] createOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

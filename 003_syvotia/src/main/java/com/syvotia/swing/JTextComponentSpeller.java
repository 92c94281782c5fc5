package com.syvotia.swing;

/**
 * Every operation is a no-op, so spell checking a text component does nothing.
 */
class JTextComponentSpeller extends JTextSpeller.AbstractSpeller {

    @Override
    public void startCheck() {
    }

    @Override
    public void ignore() {
    }

    @Override
    public void ignoreAll() {
    }

    @Override
    public void replace() {
    }

    @Override
    public void replaceAll() {
    }
}

/*
 * Provides an opaque JLabel for renderer use that ignores validation and repaint requests and
 * passes on only text, font and foreground property changes, refreshing its HTML view after each.
 */
package com.syvotia.swing.cell;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

class XLabel extends JLabel {
    public XLabel() {
        setOpaque(true);
    }

    // renderer label: validation and repaint requests are ignored
    public void validate() {
    }

    public void revalidate() {
    }

    public void invalidate() {
    }

    public void repaint() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle r) {
    }

    // only text, font and foreground changes are propagated
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName == "text" || propertyName == "font" || propertyName == "foreground") {
            super.firePropertyChange(propertyName, oldValue, newValue);
            // updateRenderer rebuilds the HTML view kept in the label's client properties from the
            // current text, so HTML text is laid out again with the new font or colour, and plain
            // text clears that view.
            BasicHTML.updateRenderer(this, getText());
        }
    }

    /**
     * Primitive-valued changes, such as alignment or opaque, are dropped entirely.
     */
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    }

    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    }

    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    }

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    }

    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    }

    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    }

    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    }

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }
}

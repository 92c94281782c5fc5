/*
 * Wraps an AWT component as a chart node. Layout copies the node bounds onto the component, and
 * paint draws the component inside those bounds.
 */
package com.syvotia.chart;

import java.awt.Component;
import java.awt.Graphics2D;

public class ComponentNode extends AbstractNode {
    private Component component;

    public ComponentNode(Component component) {
        if (component == null) {
            throw new NullPointerException("component cannot be null");
        }//end if
        this.component = component;
    }//end ComponentNode

    public Component getComponent() {
        return component;
    }//end getComponent

    public void doLayout() {
        component.setBounds(getX(), getY(),
                getWidth(), getHeight());
    }//end doLayout

    public void paint(Graphics2D g) {
        // create(x, y, w, h) moves the origin to the node corner and clips to its size, so the
        // component paints in its own coordinates; finally disposes the copy.
        Graphics2D cg = (Graphics2D) g.create(getX(), getY(), getWidth(), getHeight());
        try {
            component.paint(cg);
        } finally {
            cg.dispose();
        }//end try
    }//end paint
}

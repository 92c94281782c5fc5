/*
 * Lays out a vertical list of legend rows, each a small rectangle icon beside a text label. Rows
 * are stored as consecutive children, icon at 2*i and text at 2*i+1, and every index-based method
 * converts a legend index into those child positions. getPreferredSize and doLayout compute the
 * same row heights and gaps. A node sized to its preferred size therefore fits all rows inside its
 * margins.
 */
package com.syvotia.chart;

import com.syvotia.chart.geom.RectangleNode;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class LegendNode extends AbstractNode {
    /**
     * Static and never changed here, so every legend uses 8 by 8 icons.
     */
    private static int iconWidth = 8;
    private static int iconHeight = 8;
    private int iconTextGap = 6;
    private int legendGap = 6;
    public LegendNode() {
        setMargin(new Insets(6, 6, 6, 6));
        setPaintShape(createPaintShape());
    }
    protected Shape createPaintShape() {
        return new Rectangle2D.Float();
    }
    public void addLegend(String str) {
        addLegend(str, getLegendCount());
    }
    /**
     * Icon and text go in at the pair's positions, so later rows shift by two and stay paired;
     * e.g. index 1 puts the icon at child 2 and the text at child 3.
     */
    public void addLegend(String str, int index) {
        Node iconLabel = createIconNode();
        TextNode iconText = createTextNode();
        iconText.setText(str);
        addNode(iconLabel, index*2);
        addNode(iconText, index*2+1);
        revalidate();
        repaint();
    }
    protected TextNode createTextNode() {
        TextNode text = new TextNode();
        text.setMovable(false);
        text.setResizable(false);
        return text;
    }
    protected Node createIconNode() {
        RectangleNode iconLabel = new RectangleNode();
        iconLabel.setPreferredSize(new Dimension(iconWidth, iconHeight));
        iconLabel.setMovable(false);
        iconLabel.setResizable(false);
        return iconLabel;
    }
    public void removeLegend(int index) {
        // Removing the icon moves its text down into the same child position, so the second call
        // at index*2 removes the text.
        removeNode(index*2);
        removeNode(index*2);
        revalidate();
        repaint();
    }
    public int indexOfLegend(String str) {
        int nodeCount = getNodeCount();
        for (int i = 0; i < nodeCount; i++) {
            Node node = getNode(i);
            if (node instanceof TextNode) {
                if (equalsNullSafe(str, ((TextNode)node).getText())) {
                    // Halving the child position gives the row: text at child 5 is legend 2. A
                    // null argument matches null text.
                    return i/2;
                }
            }
        }
        return -1;
    }
    public int getLegendCount() {
        return getNodeCount()/2;
    }
    public TextNode getTextNode(int index) {
        return (TextNode)getNode(index*2+1);
    }
    public Node getIconNode(int index) {
        return getNode(index*2);
    }
    private boolean equalsNullSafe(Object oldValue, Object newValue) {
        if (oldValue == null) {
            return newValue == null;
        }
        return oldValue.equals(newValue);
    }
    public Dimension getPreferredSize() {
        Dimension size = new Dimension();
        int nodeCount = getNodeCount();
        for (int i = 0; i < nodeCount; i+=2) {
            Node iconLabel = getNode(i);
            Node iconText = getNode(i + 1);
            Dimension textSize = iconText.getPreferredSize();
            Dimension iconLabelSize = iconLabel.getPreferredSize();
            // Width is the widest icon-plus-text pair; height sums the rows, each as tall as its
            // taller member.
            size.width = Math.max(size.width, textSize.width + iconLabelSize.width);
            size.height = size.height + Math.max(textSize.height, iconLabelSize.height);
        }
        // Example: two rows of an 8x8 icon and 40x14 text give width 48+6+12 = 66 and height
        // 14+14+6+12 = 46 with the default 6-pixel margins.
        size.width = size.width + iconTextGap;
        if (getLegendCount() > 1) {
            size.height = size.height + legendGap * (getLegendCount() - 1);
        }
        Insets insets = getMargin();
        size.width = size.width + insets.left + insets.right;
        size.height = size.height + insets.top + insets.bottom;
        return size;
    }
    public void doLayout() {
        Insets insets = getMargin();
        int x = getX();
        int y = getY();
        int width = getWidth();
        int left = x + insets.left;
        int top = y + insets.top;
        int totalWidth = width - (insets.left + insets.right);
        int nodeCount = getNodeCount();
        for (int i = 0; i < nodeCount; i+=2) {
            Node iconLabel = getNode(i);
            Node iconText = getNode(i + 1);
            Dimension textSize = iconText.getPreferredSize();
            Dimension iconLabelSize = iconLabel.getPreferredSize();
            int height = Math.max(textSize.height, iconLabelSize.height);
            // The icon is centred vertically in its row; the text starts after icon and gap, takes
            // the remaining width, and is centred the same way.
            iconLabel.setBounds(left, top + (height- iconLabelSize.height)/2,
                    iconLabelSize.width, iconLabelSize.height);
            iconText.setBounds(left + iconLabelSize.width + iconTextGap,
                    top + (height- textSize.height)/2, totalWidth - iconLabelSize.width - iconTextGap,
                    textSize.height);
            top += height + legendGap;
        }
    }
}

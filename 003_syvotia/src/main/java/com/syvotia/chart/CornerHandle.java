package com.syvotia.chart;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

/**
 * An handle rendered as a circle, placed at the corners of a node.
 */
class CornerHandle extends AbstractHandle {
    /** The fill paint for circular handler */
    private static final Paint FILL_PAINT = Color.green;

    /** The valid corners set */
    private static final int CORNER_POSITIONS[] = { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT };

    /**
     * Constructor.
     *
     * @param owner the node owning this handle.
     * @param index the spatial index of this handle relative to the owner node.
     */
    private CornerHandle(Node owner, int index) {
        super(owner, index);
        setFillPaint(FILL_PAINT);
        setPaintShape(createPaintShape());
    }

    /**
     * Create the internal paint path.
     *
     * @return a shape used as internal painting path.
     */
    protected Shape createPaintShape() {
        return new Ellipse2D.Float();
    }

    /**
     * Create the 4 corner handles for a node.
     *
     * @param owner the owning node.
     * @return a list containing the new <code>CornerHandle</code> objects.
     */
    static List createHandles(final Node owner) {
        // Fails early on a null owner, since every handle lays itself out from it.
        if (owner == null) {
            throw new NullPointerException("owner cannot be null");
        }
        // One handle is made per entry of CORNER_POSITIONS, in that order: top-left, top-right,
        // bottom-left, bottom-right.
        List children = new ArrayList(CORNER_POSITIONS.length);
        for (int i = 0; i < CORNER_POSITIONS.length; i++) {
            CornerHandle handle = new CornerHandle(owner, CORNER_POSITIONS[i]);
            // Each new handle is revalidated and given the hand cursor before the list is
            // returned.
            handle.revalidate();
            handle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            children.add(handle);
        }
        return children;
    }
}

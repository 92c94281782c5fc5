package com.syvotia.chart;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * This Handle is used to move a link.
 */
class LinkHandle  extends AbstractHandle {
    /** The fill paint for link handles. */
    private static final Paint FILL_PAINT = Color.darkGray;

    /**
     * Constructs a new LinkHandle for the given Link.
     *
     * @param owner
     *            the Link the handle is created for.
     */
    LinkHandle(Node owner) {
        // With one argument the handle takes the EXTRA_10 index.
        this(owner, EXTRA_10);
    }
    
    /**
     * Construct a LinkHandle at a position.
     * @param owner the Link the handle is created for.
     * @param index the position index of the handle.
     */
    LinkHandle(Node owner, int index) {
        super(owner, index);
        setFillPaint(FILL_PAINT);
        setPaintShape(createPaintShape());
        // Link handles can't be resized.
        setResizable(false);
    }
    
    /**
     * Create a Rectangle shaped shape instance.
     */
    protected Shape createPaintShape() {
        return new Rectangle2D.Float();
    }
    
    /**
     * Reconfigures the shape of the owner link, if the owner is a link.
     */
    public void doLayout() {
        // Layout here does not place the handle; it asks the owning link to rebuild its shape.
        // With any other owner this is a no-op.
        if (getOwnerNode() instanceof AbstractLink) {
            ((AbstractLink)getOwnerNode()).configureLinkShape();
        }
    }
}

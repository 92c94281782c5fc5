package com.syvotia.chart;

/**
 * Base class for line or shape handle.
 */
abstract class AbstractHandle extends AbstractNode implements Handle {
    /** The top-left position handle index */
    static final int TOP_LEFT = 0;

    /** The top-center position handle index */
    static final int TOP_CENTER = 1;

    /** The top-right position handle index */
    static final int TOP_RIGHT = 2;

    /** The middle-left position handle index */
    static final int MIDDLE_LEFT = 3;

    /** The middle-right position handle index */
    static final int MIDDLE_RIGHT = 4;

    /** The bottom-left position handle index */
    static final int BOTTOM_LEFT = 5;

    /** The bottom-center position handle index */
    static final int BOTTOM_CENTER = 6;

    /** The bottom-right position handle index */
    static final int BOTTOM_RIGHT = 7;

    /** Extra position handle index */
    static final int EXTRA_8 = 8;

    /** Extra position handle index */
    static final int EXTRA_9 = 9;

    /** Extra position handle index, the default for link handles. */
    static final int EXTRA_10 = 10;

    /** The last position handle index. */
    static final int LAST_INDEX = 11;

    /** The max position handle index. */
    static final int MAX_INDEX = LAST_INDEX;

    /** The default handle size */
    static final int DEFAULT_SIZE = 6;

    /** The owner node for this handle */
    private Node ownerNode;

    /** The position index of the handle  (between 0 and MAX_INDEX) */
    private int position;

    /**
     * Constructor.
     *
     * @param owner the node owning this handle.
     * @param position the spatial index of this handle relative to the owner node.
     */
    protected AbstractHandle(final Node owner, final int position) {
        // Handles serve their owner: they can't be selected, edited, celled or shadowed, and they
        // start hidden.
        setSelectable(false);
        setEditable(false);
        setCellable(false);
        setShadowable(false);
        setVisible(false);

        // The default size is 6 by 6. doLayout reads the current size, so a later setSize also
        // shifts the centring offset.
        setSize(AbstractHandle.DEFAULT_SIZE, AbstractHandle.DEFAULT_SIZE);
        this.ownerNode = owner;
        this.position = position;
    }

    /**
     * Returns the owner node.
     *
     * @return the owner node.
     */
    public Node getOwnerNode() {
        return this.ownerNode;
    }

    /**
     * @return the position index.
     */
    int getPosition() {
        return this.position;
    }

    /**
     * Places this handle relative to the bounds of the owner node, according
     * to its position index.
     */
    public void doLayout() {
        Node owner = getOwnerNode();
        // A handle without an owner keeps its current location.
        if (owner == null) {
            return;
        }
        int x = owner.getX();
        int y = owner.getY();
        int ownerWidth = owner.getWidth();
        int ownerHeight = owner.getHeight();
        int width = getWidth();
        int height = getHeight();

        // Each handle is centred on its anchor point on the owner's bounds. An owner at (10, 20)
        // sized 100 by 40 puts a 6 by 6 TOP_RIGHT handle at (107, 17). Indexes from EXTRA_8 up
        // match no case and are not moved here.
        switch (position) {
        case TOP_LEFT:
            setLocation(x - width / 2, y - height / 2);
            break;
        case TOP_CENTER:
            setLocation(x + ownerWidth / 2 - width / 2, y - height / 2);
            break;
        case TOP_RIGHT:
            setLocation(x + ownerWidth - width / 2, y - height / 2);
            break;
        case MIDDLE_LEFT:
            setLocation(x - width / 2, y + ownerHeight / 2 - height / 2);
            break;
        case MIDDLE_RIGHT:
            setLocation(x + ownerWidth - width / 2, y + ownerHeight / 2 - height / 2);
            break;
        case BOTTOM_LEFT:
            setLocation(x - width / 2, y + ownerHeight - height / 2);
            break;
        case BOTTOM_CENTER:
            setLocation(x + ownerWidth / 2 - width / 2, y + ownerHeight - height / 2);
            break;
        case BOTTOM_RIGHT:
            setLocation(x + ownerWidth - width / 2, y + ownerHeight - height / 2);
        }
    }

    /**
     * Returns the parent chart holding this component, or the chart of the
     * owner node if this handle has none.
     *
     * @return the parent chart.
     */
    public Chart getChart() {
        // A handle that is not in a chart falls back to its owner's chart; the result is null only
        // when both are missing.
        Chart chart = super.getChart();
        if (chart == null && this.ownerNode != null) {
            chart = this.ownerNode.getChart();
        }
        return chart;
    }
}

/*
 * Places four children at fixed corner constraints around a cross-shaped divider that the user can
 * drag, and keeps the divider's position and thickness in fields that are pushed into a
 * SplitLayout, which must be the layout in use. Each divider setter stores its value, hands the
 * full location or size to the layout, fires a property change, then revalidates and repaints. The
 * inner Handler is registered as both mouse and motion listener. It picks an axis from where the
 * left button goes down, turns each drag step into a setDividerX or setDividerY call, and switches
 * the cursor as the pointer crosses a divider band.
 */
package com.syvotia.swing;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class ASplitPane extends JComponent {

    /**
     * Constraint names passed to add; the constructor places one button under each of the four.
     */
    public static final String TOP_LEFT = "top-left";
    public static final String TOP_RIGHT = "top-right";
    public static final String BOTTOM_LEFT = "bottom-left";
    public static final String BOTTOM_RIGHT = "bottom-right";

    private int dividerSize;
    private int dividerX;
    private int dividerY;

    private Handler handler;

    /**
     * The layout is set first because every divider setter casts getLayout() to SplitLayout and
     * calls it. setDividerLocation(100, 100) reaches the layout as (100, 0) and then (100, 100),
     * since X is set before Y.
     */
    public ASplitPane() {
        setOpaque(true);
        setLayout(new SplitLayout());
        setDividerSize(5);
        setDividerLocation(100, 100);
        add(new JButton("One"), TOP_LEFT);
        add(new JButton("Two"), TOP_RIGHT);
        add(new JButton("Three"), BOTTOM_LEFT);
        add(new JButton("Four"), BOTTOM_RIGHT);
        addMouseListener(getHandler());
        addMouseMotionListener(getHandler());
    }

    @Override
    public void setLayout(LayoutManager layout) {
        // Null is rejected too, since null is no instance of SplitLayout, so once the constructor
        // has run getLayout() is a SplitLayout and the setters' casts hold.
        if (!(layout instanceof SplitLayout)) {
            throw new IllegalArgumentException("LayoutManager must be SplitLayout");
        }
        super.setLayout(layout);
    }

    @Override
    public void updateUI() {
        LookAndFeel.installColors(this, "Panel.background", "Panel.foreground");
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The background is filled only when opaque; child components are painted after this by
        // the normal child painting.
        Graphics gg = g.create();
        try {
            if (isOpaque()) {
                gg.setColor(getBackground());
                gg.fillRect(0, 0, getWidth(), getHeight());
            }
        } finally {
            gg.dispose();
        }
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public void setDividerSize(int newDividerSize) {

        int oldDividerSize = dividerSize;
        dividerSize = newDividerSize;
        ((SplitLayout) getLayout()).setDividerSize(newDividerSize);
        firePropertyChange("dividerSize", oldDividerSize, newDividerSize);

        revalidate();
        repaint();
    }

    public void setDividerLocation(int x, int y) {
        setDividerX(x);
        setDividerY(y);
    }

    /**
     * The layout always gets both coordinates, here the new X paired with the stored Y;
     * setDividerY pairs them the other way.
     */
    public void setDividerX(int newDividerX) {

        int oldDividerX = dividerX;
        dividerX = newDividerX;
        ((SplitLayout) getLayout()).setDividerLocation(newDividerX, dividerY);
        firePropertyChange("dividerX", oldDividerX, newDividerX);

        revalidate();
        repaint();
    }

    public void setDividerY(int newDividerY) {
        int oldDividerY = dividerY;
        dividerY = newDividerY;
        ((SplitLayout) getLayout()).setDividerLocation(dividerX, newDividerY);
        firePropertyChange("dividerY", oldDividerY, newDividerY);

        revalidate();
        repaint();
    }

    public int getDividerX() {
        return dividerX;
    }

    public int getDividerY() {
        return dividerY;
    }

    /**
     * The constructor registers this one Handler for button and motion events, so press and drag
     * share its lastX, lastY, pressed and dragAxis state.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    class Handler implements MouseInputListener {

        /**
         * Pointer position as of the last press or drag step, whether a left press started here,
         * and the axis chosen at press time, -1 when the press hit neither band.
         */
        private int lastX;
        private int lastY;
        private boolean pressed;
        private int dragAxis;

        public void mouseClicked(MouseEvent e) {
        }

        private boolean shouldIgnore(MouseEvent e) {
            // Presses that are already consumed, use another button, or land on a disabled pane
            // are skipped; releases are not filtered, so any release ends a drag.
            return e.isConsumed() || !SwingUtilities.isLeftMouseButton(e) || !isEnabled();
        }

        public void mousePressed(MouseEvent e) {

            if (shouldIgnore(e)) {
                return;
            }
            lastX = e.getX();
            lastY = e.getY();
            // The axis stays fixed for the whole drag; pressed is set even when no band was hit,
            // and then dragging changes nothing.
            dragAxis = updateCursor(lastX, lastY);
            pressed = true;
        }

        public void mouseReleased(MouseEvent e) {
            pressed = false;
            setCursor(null);
        }

        public void mouseEntered(MouseEvent e) {
        }

        /**
         * During a drag the resize cursor is kept even after the pointer leaves the pane.
         */
        public void mouseExited(MouseEvent e) {
            if (!pressed) {
                setCursor(null);
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (pressed) {
                if (dragAxis == SwingConstants.VERTICAL) {
                    // The divider moves by the change since the last event, and lastY ends at the
                    // pointer's Y. Example: dividerY 100, press at 102, drag to 110 gives dist 8,
                    // new dividerY 108 and lastY 110.
                    int dist = e.getY() - lastY;
                    int value = dist + getDividerY();
                    lastY = lastY + dist;
                    setDividerY(value);
                } else if (dragAxis == SwingConstants.HORIZONTAL) {
                    int dist = e.getX() - lastX;
                    int value = dist + getDividerX();
                    lastX = lastX + dist;
                    setDividerX(value);
                }
            }
        }

        public void mouseMoved(MouseEvent e) {
            updateCursor(e.getX(), e.getY());
        }

        private int updateCursor(int x, int y) {
            int axis = -1;
            // Bands include both ends, so with a divider at 100 and size 5, pixels 100 through 105
            // count. The X band is tested second and wins where the two cross, so the crossing
            // point drags the vertical divider sideways.
            if (y >= getDividerY() && y <= getDividerY() + getDividerSize()) {
                axis = SwingConstants.VERTICAL;
            }
            if (x >= getDividerX() && x <= getDividerX() + getDividerSize()) {
                axis = SwingConstants.HORIZONTAL;
            }
            if (axis == SwingConstants.VERTICAL) {
                setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            } else if (axis == SwingConstants.HORIZONTAL) {
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            } else {
                // A null cursor makes the component show its parent's cursor.
                setCursor(null);
            }
            return axis;
        }
    }
}

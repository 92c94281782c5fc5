/*
 * Shows list items as clickable links. Hovering selects the row under the pointer and shows a hand
 * cursor. A left press records the pressed row as the link index, and a release clears both the
 * selection and that index. A left click on a ValueAction marks it visited and opens its user
 * object as a URL. Behavior and colour settings are stored here and passed on to the cell renderer
 * whenever it is a URLCellRenderer.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.URLCellRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.util.logging.Level;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class XLinkList extends JList implements MouseListener, MouseMotionListener {

    public static final int ALWAYS_UNDERLINE = 0;
    public static final int HOVER_UNDERLINE = 1;
    public static final int NEVER_UNDERLINE = 2;
    private Color linkColor = Color.blue;
    private Color activeLinkColor = Color.red;
    private Color visitedLinkColor = new Color(128, 0, 128);
    private Color disabledLinkColor = Color.LIGHT_GRAY;
    private int linkBehavior;
    /**
     * Row currently pressed with the left button, or -1 when none; each change repaints the list.
     */
    private int linkIndex = -1;

    public XLinkList() {
        setModel(ModelFactory.createDefaultListModel());
        setCellRenderer(new URLCellRenderer());
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    @Override
    public int locationToIndex(Point location) {
        int index = super.locationToIndex(location);
        if (index != -1 && !getCellBounds(index, index).contains(location)) {
            return -1;
        } else {
            return index;
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        if (index == -1) {
            // Selection follows the pointer, so it marks the hovered link rather than a user
            // choice.
            getSelectionModel().clearSelection();
        } else {
            setSelectedIndex(index);
        }
        if (isSelectionEmpty()) {
            setCursor(null);
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            // The row is worked out from the click point, not from the selection, because
            // mouseReleased has already cleared the selection before the click arrives.
            int index = locationToIndex(e.getPoint());
            if (index != -1) {
                Object element = getModel().getElementAt(index);
                if (element instanceof ValueAction) {
                    ValueAction action = (ValueAction) element;
                    // Visited is set before the URL is converted, so an item whose URL is
                    // malformed still counts as visited.
                    action.setVisited(true);
                    try {
                        SwingUtils.showURL(SwingUtils.toURL2(action.getUserObject()), this);
                    } catch (MalformedURLException ex) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            setLinkIndex(locationToIndex(e.getPoint()));
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Every release ends the press, whichever button was used.
        getSelectionModel().clearSelection();
        setLinkIndex(-1);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        getSelectionModel().clearSelection();
        setCursor(null);
    }

    public int getLinkBehavior() {
        return linkBehavior;
    }

    public void setLinkBehavior(int linkBehavior) {
        int i = linkBehavior;
        // Only the three constants are accepted; any other value throws and leaves the stored
        // behavior unchanged.
        if (i != ALWAYS_UNDERLINE && i != HOVER_UNDERLINE && i != NEVER_UNDERLINE) {
            throw new IllegalArgumentException("Not a legal LinkBehavior");
        }
        this.linkBehavior = linkBehavior;
        ListCellRenderer cellRenderer = getCellRenderer();
        // A renderer other than URLCellRenderer is left alone; the value is still stored and
        // returned by the getter.
        if (cellRenderer instanceof URLCellRenderer) {
            URLCellRenderer renderer = (URLCellRenderer) cellRenderer;
            renderer.setLinkBehavior(linkBehavior);
        }
    }

    public Color getActiveLinkColor() {
        return activeLinkColor;
    }

    public void setActiveLinkColor(Color activeLinkColor) {
        this.activeLinkColor = activeLinkColor;
        ListCellRenderer cellRenderer = getCellRenderer();
        if (cellRenderer instanceof URLCellRenderer) {
            URLCellRenderer renderer = (URLCellRenderer) cellRenderer;
            renderer.setActiveLinkColor(activeLinkColor);
        }
    }

    public Color getDisabledLinkColor() {
        return disabledLinkColor;
    }

    public void setDisabledLinkColor(Color disabledLinkColor) {
        this.disabledLinkColor = disabledLinkColor;
        ListCellRenderer cellRenderer = getCellRenderer();
        if (cellRenderer instanceof URLCellRenderer) {
            URLCellRenderer renderer = (URLCellRenderer) cellRenderer;
            renderer.setDisabledLinkColor(disabledLinkColor);
        }
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
        ListCellRenderer cellRenderer = getCellRenderer();
        if (cellRenderer instanceof URLCellRenderer) {
            URLCellRenderer renderer = (URLCellRenderer) cellRenderer;
            renderer.setLinkColor(linkColor);
        }
    }

    public Color getVisitedLinkColor() {
        return visitedLinkColor;
    }

    public void setVisitedLinkColor(Color visitedLinkColor) {
        this.visitedLinkColor = visitedLinkColor;
        ListCellRenderer cellRenderer = getCellRenderer();
        if (cellRenderer instanceof URLCellRenderer) {
            URLCellRenderer renderer = (URLCellRenderer) cellRenderer;
            renderer.setVisitedLinkColor(visitedLinkColor);
        }
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
        this.repaint();
    }
}

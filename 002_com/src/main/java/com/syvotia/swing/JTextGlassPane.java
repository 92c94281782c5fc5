/*
 * Draws a transparent layer over a text component that lets the user select an embedded view and
 * marks it with eight small handles at the corners and edge midpoints of the view's bounds. Mouse
 * input on the layer goes to Handler, which hit-tests the view tree through findView, selects a
 * selectable view on press, and forwards the remaining events to the text component under the
 * rules kept in Handler. setSelectedView adds or removes the lazily built, cached handles and
 * triggers Layout, which places them from the view's model-to-view bounds. Handler also moves its
 * document listener to each new document of the text component.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.IconView;
import javax.swing.text.JTextComponent;
import javax.swing.text.TableView;
import javax.swing.text.View;

class JTextGlassPane extends JPanel {

    /**
     * The component whose root view is hit-tested and to which forwarded mouse events are
     * dispatched; set once at construction.
     */
    private JTextComponent textComponent;
    /**
     * The view now marked with handles, or null; through setSelectedView the handles are children
     * of the pane only while this is non-null.
     */
    private View selectedView;
    /**
     * Built on first need by createHandles and reused afterwards, so the same eight Handle objects
     * are added and removed across selections.
     */
    private List<Handle> handles;
    /**
     * Decides which views count as selectable; when null, findView returns bare leaves and a press
     * selects nothing.
     */
    private com.syvotia.swing.ViewFeature viewFeature;
    private Handler handler;

    public JTextGlassPane(JTextComponent textComponent) {
        // Passes a null layout to JPanel; the Layout set below replaces it, so handles are placed
        // only by Layout.
        super(null);
        this.textComponent = textComponent;
        // Non-opaque, so the panel paints no background of its own and only its handles show.
        setOpaque(false);
        if (handler == null) {
            handler = new Handler();
        }
        // One Handler receives mouse input on the pane, the text component's document property
        // changes and edits of the current document.
        addMouseListener(handler);
        addMouseMotionListener(handler);
        textComponent.addPropertyChangeListener("document", handler);
        Document document = textComponent.getDocument();
        // Only the current document is listened to here; propertyChange moves the listener when
        // the text component gets a new document.
        document.addDocumentListener(handler);

        setLayout(new Layout());
        // Installs the default selectable-view test; subclasses can override
        // createDefaultViewFeature, or callers can replace it later with setViewFeature.
        setViewFeature(createDefaultViewFeature());
    }

    public View getSelectedView() {
        return selectedView;
    }

    /**
     * Passing the view that is already selected does nothing, not even a relayout.
     */
    public void setSelectedView(View view) {
        View oldView = selectedView;
        this.selectedView = view;

        if (oldView != view) {
            if (view != null) {
                List<Handle> list = createHandles();
                if (list != null) {
                    for (Handle handle : list) {
                        // When the selection moves from one view to another the handles are
                        // already children, so this check keeps them from being added twice;
                        // Layout then moves them to the new view.
                        if (handle.getParent() == null) {
                            add(handle);
                        }
                    }
                }
            } else {
                // Clearing the selection removes every handle but keeps the cached list for the
                // next selection.
                if (handles != null) {
                    for (Handle handle : handles) {
                        remove(handle);
                    }
                }
            }

            // revalidate makes Layout run again, placing the handles from the new view's bounds;
            // repaint redraws the pane after handles were added or removed.
            revalidate();
            repaint();
        }
    }

    public com.syvotia.swing.ViewFeature getViewFeature() {
        return viewFeature;
    }

    public void setViewFeature(com.syvotia.swing.ViewFeature viewFeature) {
        this.viewFeature = viewFeature;
    }

    protected com.syvotia.swing.ViewFeature createDefaultViewFeature() {
        return new com.syvotia.swing.StyleViewFeature();
    }

    /**
     * Builds the eight handles on the first call only; each handle's index is its type, which
     * picks its resize cursor here and its place in Layout: 0 to 2 along the top from left to
     * right, 3 and 4 on the left and right sides, 5 to 7 along the bottom.
     */
    private List<Handle> createHandles() {
        if (handles == null) {
            Cursor[] cursors = new Cursor[8];
            cursors[0] = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
            cursors[1] = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            cursors[2] = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
            cursors[3] = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            cursors[4] = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            cursors[5] = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
            cursors[6] = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            cursors[7] = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

            List<Handle> list = new ArrayList<Handle>(8);
            for (int i = 0; i < 8; i++) {
                Handle handle = new Handle(i);
                handle.setCursor(cursors[i]);
                list.add(handle);
            }

            handles = list;
        }
        return handles;
    }

    // Descends to the innermost view whose allocation contains the point.
    private static View getViewAt(View view, int x, int y, Shape allocation) {
        while (true) {
            int viewCount = view.getViewCount();
            if (viewCount == 0) {
                return view;
            }

            View child = null;
            // Children are tested from the last index down, so where child allocations overlap the
            // later child wins; the matching child's allocation becomes the area searched at the
            // next level.
            for (int i = viewCount - 1; i >= 0; i--) {
                Shape childAllocation = view.getChildAllocation(i, allocation);
                if (childAllocation != null) {
                    Rectangle rectangle = childAllocation instanceof Rectangle
                            ? (Rectangle) childAllocation
                            : childAllocation.getBounds();
                    if (rectangle.contains(x, y)) {
                        child = view.getView(i);
                        allocation = childAllocation;
                        break;
                    }
                }
            }

            // Returns null when the point lies in no child's allocation, even though it lies
            // inside the parent's.
            if (child == null) {
                return null;
            }
            view = child;
        }
    }

    /**
     * Gets a view's area in the text component's coordinates as the union of the caret rectangles
     * at its start and end offsets; for example (10,20,1,15) and (50,20,1,15) give (10,20,41,15).
     * Returns null, after logging at SEVERE, when an offset is not valid in the document.
     */
    private static Rectangle getViewBounds(JTextComponent component, View view) {
        TextUI ui = component.getUI();
        try {
            return ui.modelToView(component, view.getStartOffset())
                    .union(ui.modelToView(component, view.getEndOffset()));
        } catch (BadLocationException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
            return null;
        }
    }

    /**
     * Maps a point in text component coordinates to the view to select: the innermost selectable
     * view enclosing the leaf under the point, or that leaf itself. Returns null when the
     * component has no size or no leaf lies under the point.
     */
    private View findView(JTextComponent component, int x, int y) {
        TextUI ui = component.getUI();
        View rootView = ui.getRootView(component);

        // the editor area inside the component's insets
        Rectangle bounds = component.getBounds();
        if (bounds.width <= 0 || bounds.height <= 0) {
            return null;
        }
        // getBounds is in the parent's coordinates, so the origin is reset before taking off the
        // insets; a 200x100 component with insets of 5 on every side gives the area (5,5,190,90).
        bounds.y = 0;
        bounds.x = 0;
        Insets insets = component.getInsets();
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;

        // A leaf inside a selectable view, such as the text in a table's cell, stands for the
        // innermost selectable view around it; other leaves are returned as found.
        View leaf = getViewAt(rootView, x, y, bounds);
        // Walks from the leaf up through its parents; with no view feature or no selectable
        // ancestor the leaf itself is returned, and a null leaf gives null.
        for (View view = leaf; view != null && viewFeature != null; view = view.getParent()) {
            if (viewFeature.isSelectable(view)) {
                return view;
            }
        }
        return leaf;
    }

    //~ Inner Interfaces

    interface ViewFeature {

        /**
         * Tells whether a view may be selected and marked with handles.
         */
        public boolean isSelectable(View view);
    }

    //~ Inner Classes

    static class StyleViewFeature implements ViewFeature {

        public StyleViewFeature() {
        }

        /**
         * Component, icon and table views are selectable; every other kind of view is not.
         */
        public boolean isSelectable(View view) {
            if ((view instanceof ComponentView)
                    || (view instanceof IconView)
                    || (view instanceof TableView)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Lays out only the handles: it keeps the pane at its current size and centres each handle on
     * a corner or edge midpoint of the selected view's bounds.
     */
    class Layout implements LayoutManager {

        private JTextGlassPane glassPane;

        Layout() {
            this.glassPane = JTextGlassPane.this;
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Reports the container's current size as both preferred and minimum, so the pane never
         * asks its parent for a different size.
         */
        public Dimension preferredLayoutSize(Container parent) {
            return parent.getSize();
        }

        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        /**
         * Leaves the handles where they are when nothing is selected or the view's bounds cannot
         * be computed.
         */
        public void layoutContainer(Container parent) {
            View view = glassPane.getSelectedView();
            if (view == null) {
                return;
            }

            Rectangle rectangle = getViewBounds(glassPane.textComponent, view);
            if (rectangle == null) {
                return;
            }

            List<Handle> list = glassPane.createHandles();
            if (list != null) {
                for (Handle handle : list) {
                    int type = handle.getType();
                    Dimension preferredSize = handle.getPreferredSize();
                    // Each handle is centred on its point by subtracting half its size; with view
                    // bounds (10,20,40,30) and the fixed 6x6 handle size, type 0 goes to (7,17),
                    // type 4 to (47,32) and type 7 to (47,47).
                    if (type == 0) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2,
                                rectangle.y - preferredSize.height / 2,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 1) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2 + rectangle.width / 2,
                                rectangle.y - preferredSize.height / 2,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 2) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2 + rectangle.width,
                                rectangle.y - preferredSize.height / 2,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 3) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2,
                                rectangle.y - preferredSize.height / 2 + rectangle.height / 2,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 4) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2 + rectangle.width,
                                rectangle.y - preferredSize.height / 2 + rectangle.height / 2,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 5) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2,
                                rectangle.y - preferredSize.height / 2 + rectangle.height,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 6) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2 + rectangle.width / 2,
                                rectangle.y - preferredSize.height / 2 + rectangle.height,
                                preferredSize.width,
                                preferredSize.height);
                    } else if (type == 7) {
                        handle.setBounds(rectangle.x - preferredSize.width / 2 + rectangle.width,
                                rectangle.y - preferredSize.height / 2 + rectangle.height,
                                preferredSize.width,
                                preferredSize.height);
                    }
                }
            }
        }
    }

    /**
     * Routes mouse input between selection on the pane and the text component, and keeps its
     * document listener on the text component's current document.
     */
    class Handler implements MouseListener, MouseMotionListener, PropertyChangeListener, DocumentListener {

        /**
         * Set when a press does not land on the selected view. While it is set, drag and release
         * go to the text component; release clears it. A click that does not land on the
         * selected view also goes to the text component.
         */
        private boolean dragging;
        private JTextGlassPane glassPane;

        Handler() {
            this.glassPane = JTextGlassPane.this;
        }

        /**
         * Converts the event from the pane's coordinates to the text component's and dispatches
         * the converted copy, so the text component receives it as its own input.
         */
        private void forwardEvent(MouseEvent event) {
            Object source = event.getSource();
            MouseEvent mouseEvent = SwingUtilities.convertMouseEvent((Component) source, event, glassPane.textComponent);
            glassPane.textComponent.dispatchEvent(mouseEvent);
        }

        /**
         * Clicks on the selected view stay on the pane; every other click, including one on no
         * view, is forwarded.
         */
        public void mouseClicked(MouseEvent e) {
            View view = findView(glassPane.textComponent, e.getX(), e.getY());
            if ((view == null) || (view != glassPane.getSelectedView())) {
                forwardEvent(e);
                return;
            }
        }

        /**
         * First selects the view under the point when it is selectable; a press elsewhere leaves
         * the current selection as it is.
         */
        public void mousePressed(MouseEvent e) {
            View view = findView(glassPane.textComponent, e.getX(), e.getY());
            if (view != null) {
                if (glassPane.viewFeature != null) {
                    if (glassPane.viewFeature.isSelectable(view)) {
                        glassPane.setSelectedView(view);
                    }
                }
                view.getElement();
            }

            // The press is then checked against the selection as it now stands; off the selected
            // view it is forwarded and starts a forwarded drag, so later drags and the release
            // also go to the text component.
            view = findView(glassPane.textComponent, e.getX(), e.getY());
            if ((view == null) || (view != glassPane.getSelectedView())) {
                dragging = true;
                forwardEvent(e);
                return;
            }
        }

        /**
         * Forwards the release only when its press was forwarded, then ends that drag; releases
         * after a press on the selected view stay on the pane.
         */
        public void mouseReleased(MouseEvent e) {
            if (dragging) {
                forwardEvent(e);
                dragging = false;
                return;
            }
        }

        /**
         * Entered, exited and moved events are forwarded whatever the selection is.
         */
        public void mouseEntered(MouseEvent e) {
            forwardEvent(e);
        }

        public void mouseExited(MouseEvent e) {
            forwardEvent(e);
        }

        /**
         * Drags that began with a press on the selected view never reach the text component.
         */
        public void mouseDragged(MouseEvent e) {
            if (dragging) {
                forwardEvent(e);
                return;
            }
        }

        public void mouseMoved(MouseEvent e) {
            forwardEvent(e);
        }

        /**
         * Moves the document listener from the old document to the new one, so edit events keep
         * coming from whichever document the text component holds.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            if (property.equals("document")) {
                Document oldDocument = (Document) evt.getOldValue();
                Document newDocument = (Document) evt.getNewValue();
                oldDocument.removeDocumentListener(this);
                newDocument.addDocumentListener(this);
            }
        }

        public void insertUpdate(DocumentEvent e) {
            View view = glassPane.getSelectedView();
            if (view == null) {
                return;
            }
        }

        public void removeUpdate(DocumentEvent e) {
            View view = glassPane.getSelectedView();
            if (view == null) {
                return;
            }
        }

        public void changedUpdate(DocumentEvent e) {
            View view = glassPane.getSelectedView();
            if (view == null) {
                return;
            }
        }
    }

    /**
     * A 6x6 label with a black line border marking one point of the selected view; its type, 0 to
     * 7, fixes its cursor and where Layout puts it.
     */
    class Handle extends JLabel {

        private int type;

        public Handle(int type) {
            setPreferredSize(new Dimension(6, 6));
            this.type = type;
            setBorder(LineBorder.createBlackLineBorder());
        }

        public int getType() {
            return type;
        }
    }
}

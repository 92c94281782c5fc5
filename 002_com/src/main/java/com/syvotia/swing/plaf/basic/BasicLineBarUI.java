/*
 * Provides the Swing look-and-feel delegate for JLineBar, a strip of row headers shown beside a
 * JTable or a text component. On install it builds a JList whose LineListModel labels each row,
 * shares the bar's selection model with that list, and attaches a per-target handler: TableHandler
 * turns clicks and drags into table row selection and row resizing, while TextComponentHandler
 * pushes the document's row count and measured row height into the bar. Handler listens to the
 * bar's property changes and mirrors each one onto the list. When viewComponentType becomes 1, the
 * list is swapped for a JTree that is drawn rotated a quarter turn in non-vertical orientation;
 * EventTransfer forwards mouse events to it and OneLayout sizes it. installUI runs defaults,
 * components and listeners in that order, and uninstallUI undoes them in reverse.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.border.ALineBorder;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.plaf.LineBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TextUI;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

public class BasicLineBarUI extends LineBarUI {

    /**
     * The bar being decorated; it is set first in installUI and cleared last in uninstallUI, and
     * the inner classes read it through their owner field, so every step in between may rely on
     * it.
     */
    JLineBar lineBar;
    /**
     * Created lazily by getHandler and shared as both property and component listener;
     * uninstallListeners removes it and nulls it so the next install builds a fresh one.
     */
    private Handler handler;
    /**
     * Holds a TableHandler or a TextComponentHandler, whichever installForComponent chose for the
     * current target, and null when the target is neither; uninstallForComponent casts it back
     * according to the target's type, so the two must stay matched.
     */
    private Object activeHandler;
    /**
     * Built once by installList and reused across view switches; uninstallComponents nulls it so a
     * later install builds a new one.
     */
    private JList list;
    /**
     * Set from the bar's "JLineBar.showArrowIcon" client property; only a Boolean value can turn
     * it on, anything else leaves it off.
     */
    private boolean arrowIconShown;
    /**
     * Set from "JLineBar.showLineNumber"; it defaults to on, so only an explicit Boolean false
     * hides the row labels.
     */
    private boolean lineNumberShown;
    /**
     * Created the first time viewComponentType switches to 1 and kept afterwards, so switching
     * back and forth reuses one tree; it is null until then, and getScrollable can return that
     * null.
     */
    private JTree tree;
    /**
     * Created together with the tree, so it stays null while only the list has ever been shown;
     * callers check for null before uninstalling it.
     */
    private EventTransfer eventTransfer;

    /**
     * Returns a new delegate per component because the fields above hold per-bar state.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicLineBarUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The cast fails with a ClassCastException for anything but a JLineBar. Defaults come
        // first so the arrow and label flags are set before any renderer reads them, and the list
        // exists before listeners that touch it are added.
        lineBar = (JLineBar) c;
        installDefaults();
        installComponents();
        installListeners();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Listeners go first so no property change reaches a half-dismantled list; lineBar is
        // cleared last because each uninstall step still reads it.
        uninstallListeners();
        uninstallComponents();
        uninstallDefaults();
        lineBar = null;
    }

    protected void installDefaults() {
        // Reads both client properties once at install; later changes arrive through
        // Handler.propertyChange under the same keys.
        updateArrowIconState(lineBar.getClientProperty("JLineBar.showArrowIcon"));
        updateLineNumberState(lineBar.getClientProperty("JLineBar.showLineNumber"));
    }

    /**
     * Nothing to undo: the defaults live only in this delegate's fields and die with it.
     */
    protected void uninstallDefaults() {
    }

    protected void installComponents() {
        // The list must exist before installForComponent, which registers mouse listeners on it,
        // sets its renderer and font, and stores the target in its client property.
        installList();
        installForComponent(lineBar.getForComponent());
    }

    protected void uninstallComponents() {
        // Removes target listeners while activeHandler still matches the target, then stops tree
        // event forwarding, empties the bar and drops the list; the tree is kept.
        uninstallForComponent(lineBar.getForComponent());
        if (eventTransfer != null) {
            eventTransfer.uninstall();
        }
        lineBar.removeAll();
        lineBar.setLayout(null);
        list = null;
    }

    /**
     * Maps between the tree's own coordinates and the rotated bar coordinates. The transform sends
     * a tree point (x, y) to (y - dx, W - x), where W is the tree width and dx the horizontal
     * scroll offset; the inverse sends (u, v) back to (W - v, u + dx). With W 200 and dx 0, tree
     * point (10, 30) becomes (30, 190), and inverting (30, 190) gives (10, 30) again.
     */
    private Point2D rotatePoint(Point2D src, boolean invert) {
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, tree);
        // Without an enclosing JScrollPane the offset stays 0, so only the width term shifts the
        // point.
        int dx = 0;
        if (scrollPane != null) {
            dx = scrollPane.getViewport().getViewPosition().x;
        }
        int dy = tree.getWidth();
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.translate(-dx, dy);
        affineTransform.rotate(-Math.PI / 2);
        Point2D dst = null;
        if (invert) {
            try {
                dst = affineTransform.inverseTransform(src, new Point2D.Float());
            } catch (NoninvertibleTransformException ex) {
                Logger.getLogger(BasicLineBarUI.class.getName()).log(Level.SEVERE, null, ex);
                return src;
            }
        } else {
            dst = affineTransform.transform(src, new Point2D.Float());
        }
        return dst;
    }

    /**
     * Measures the list width needed for the widest label by letting JList size a prototype cell
     * of "ww" plus the row count, never shorter than "www". For 5 rows the prototype is "ww5"; for
     * 1234 rows it is "ww1234". The final width is the largest of 24, the bar's lineWidth and the
     * measured width.
     */
    private void updateListSize(JList list) {
        // Setting a prototype also overwrites the fixed cell height, so the current height is
        // saved here and restored at the end.
        int lineHeight = list.getFixedCellHeight();
        String prototypeCellValue = "ww" + lineBar.getLineCount();
        String defaultPrototype = "www";
        if (prototypeCellValue.length() < defaultPrototype.length()) {
            prototypeCellValue = defaultPrototype;
        }
        list.setPrototypeCellValue(null);
        list.setPrototypeCellValue(prototypeCellValue);
        int width = list.getFixedCellWidth();
        int lineWidth = lineBar.getLineWidth();
        int fixedCellWidth = Math.max(24, Math.max(lineWidth, width));
        // The prototype is cleared before the width is fixed so a later setCellRenderer does not
        // recompute both fixed sizes from it and undo the width chosen here.
        list.setPrototypeCellValue(null);
        list.setFixedCellWidth(fixedCellWidth);
        list.setFixedCellHeight(lineHeight);
    }

    /**
     * A fixed height is used only when the bar asks for one and reports a positive value;
     * otherwise -1 makes JList ask the renderer for each row's height, which lets per-row heights
     * from the bar take effect.
     */
    private void updateListHeight(JList list) {
        if (lineBar.isFixedLineHeight()) {
            int fixedCellHeight = lineBar.getLineHeight();
            if (fixedCellHeight <= 0) {
                list.setFixedCellHeight(-1);
            } else {
                list.setFixedCellHeight(fixedCellHeight);
            }

        } else {
            list.setFixedCellHeight(-1);
        }
    }

    /**
     * Styles the list to match the target. A non-String componentClass is treated like null, which
     * selects the text styling; an unrecognised class name changes nothing. The three text class
     * names get identical styling, and the table case uses header colours and the bar's renderer.
     */
    private void installRenderer(JList list, Object componentClass, JComponent comp) {
        String newComponentClass = null;
        if (componentClass instanceof String) {
            newComponentClass = (String) componentClass;
        }

        // The target's top and bottom insets, plus a text component's margin, become the padding
        // of the list border, so the first label starts at the same height as the first text row.
        Insets insets = comp.getInsets();
        if (comp instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent) comp;
            Insets margin = jtc.getMargin();
            if (margin != null) {
                insets.top += margin.top;
                insets.bottom += margin.bottom;
            }
        }

        Color activeForegroundColor;
        // The border colour is a darker shade of the panel background, or light grey when the look
        // and feel defines none.
        Color foreground = UIManager.getColor("Panel.background");
        if (foreground != null) {
            activeForegroundColor = foreground.darker();
        } else {
            activeForegroundColor = Color.LIGHT_GRAY;
        }

        if (newComponentClass == null || newComponentClass.equals("javax.swing.JTextArea")) {
            applyUIDefaults(list, "Panel.background", "Panel.foreground", "TextArea.font");
            list.setCellRenderer(new TextListCellRenderer());
            list.setBorder(new ALineBorder(activeForegroundColor, insets.top, insets.bottom));
        } else if (newComponentClass.equals("javax.swing.JTextPane")) {
            applyUIDefaults(list, "Panel.background", "Panel.foreground", "TextArea.font");
            list.setCellRenderer(new TextListCellRenderer());
            list.setBorder(new ALineBorder(activeForegroundColor, insets.top, insets.bottom));
        } else if (newComponentClass.equals("javax.swing.JEditorPane")) {
            applyUIDefaults(list, "Panel.background", "Panel.foreground", "TextArea.font");
            list.setCellRenderer(new TextListCellRenderer());
            list.setBorder(new ALineBorder(activeForegroundColor, insets.top, insets.bottom));
        } else if (newComponentClass.equals("javax.swing.JTable")) {
            applyUIDefaults(list, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
            // The list keeps whatever renderer it already has when the bar supplies none.
            if (lineBar.getCellRenderer() != null) {
                list.setCellRenderer(new WrapedCellRenderer(lineBar.getCellRenderer()));
            }
            list.setBorder(UIManager.getBorder("List.border"));
        }
    }

    /**
     * Copies the look-and-feel colours and font into plain Color and Font objects. The copies are
     * not UIResource instances, so a later updateUI on the list keeps them instead of resetting
     * them to its own defaults. Each key must resolve to a value, since getRGB or getFamily is
     * called on the result; Color(int) also makes the copies opaque.
     */
    private static void applyUIDefaults(Component component, String background, String foreground, String font) {
        Color originalBackground = UIManager.getColor(background);
        Color originalForeground = UIManager.getColor(foreground);
        Font originalFont = UIManager.getFont(font);
        Color newBackground = new Color(originalBackground.getRGB());
        Color newForeground = new Color(originalForeground.getRGB());
        Font newFont = new Font(originalFont.getFamily(), originalFont.getStyle(), originalFont.getSize());
        component.setBackground(newBackground);
        component.setForeground(newForeground);
        component.setFont(newFont);
    }

    /**
     * The label offset is read from the bar when the model is built; later offset changes go
     * through LineListModel.setFirstIndex.
     */
    private ListModel createListModel(int lineCount) {
        return new LineListModel(lineCount, lineBar.getFirstLineIndex());
    }

    /**
     * One Handler serves as both listeners, so getHandler must run before either add.
     */
    protected void installListeners() {
        lineBar.addPropertyChangeListener(getHandler());
        lineBar.addComponentListener(getHandler());
    }

    protected void uninstallListeners() {
        lineBar.removePropertyChangeListener(handler);
        lineBar.removeComponentListener(handler);
        handler = null;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public Scrollable getScrollable(JLineBar lineBar) {
        if (lineBar.getViewComponentType() == 1) {
            return tree;
        } else {
            return list;
        }
    }

    @Override
    public int lineAtPoint(JLineBar lineBar, Point location) {
        return list.locationToIndex(location);
    }

    @Override
    public Rectangle getHeaderRect(JLineBar lineBar, int line) {
        Rectangle cellBounds = list.getCellBounds(line, line);
        if (cellBounds != null) {
            return cellBounds;
        } else {
            return new Rectangle();
        }
    }

    /**
     * Expects no handler to be active; when assertions are off, any existing handler is cast to
     * TableHandler and detached first. The handler is given the bar and list before its listeners
     * are registered, because its mouse methods read both.
     */
    final void installTableHandler(JTable table, TableHandler handler) {
        assert this.activeHandler == null;
        if (this.activeHandler != null) {
            uninstallTableHandler(table, (TableHandler) this.activeHandler);
        }
        handler.setLineBar(lineBar);
        handler.setList(list);
        table.addPropertyChangeListener(handler);
        list.addMouseListener(handler);
        list.addMouseMotionListener(handler);
        this.activeHandler = handler;
    }

    /**
     * Chooses the handler from the target's runtime type. For a table the handler is installed
     * before the renderer; for text the handler's add call measures row height and count right
     * away and pushes both into the bar. The list font follows the text font so labels match the
     * text size. Any other target, including null, only clears the list's client property.
     */
    private void installForComponent(Object component) {
        if (component instanceof JTable) {
            JTable table = (JTable) component;
            installTableHandler(table, new TableHandler());
            installRenderer(list, "javax.swing.JTable", table);
            list.putClientProperty("JLineBar.forComponent", table);
        } else if (component instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) component;
            TextComponentHandler handler = new TextComponentHandler();
            handler.add(textComponent);
            installRenderer(list, null, textComponent);
            activeHandler = handler;
            list.putClientProperty("JLineBar.forComponent", textComponent);
            list.setFont(textComponent.getFont());
        } else {
            list.putClientProperty("JLineBar.forComponent", null);
        }
    }

    /**
     * Reverses every registration made by installTableHandler and clears activeHandler so a later
     * install passes its assertion.
     */
    private void uninstallTableHandler(JTable table, TableHandler handler) {
        table.removePropertyChangeListener(handler);
        list.removeMouseListener(handler);
        list.removeMouseMotionListener(handler);
        activeHandler = null;
    }

    /**
     * Casts activeHandler by the old target's type, which holds because installForComponent stored
     * the matching handler; a null or unrecognised target needs no cleanup.
     */
    private void uninstallForComponent(Object component) {
        if (component instanceof JTable) {
            JTable table = (JTable) component;
            TableHandler handler = (TableHandler) activeHandler;
            uninstallTableHandler(table, handler);
        } else if (component instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) component;
            TextComponentHandler handler = (TextComponentHandler) activeHandler;
            handler.remove(textComponent);
            activeHandler = null;
            // Re-applies the text styling derived from the old component.
            installRenderer(list, null, textComponent);
        }
    }

    /**
     * A null or non-Boolean value turns the arrow icon off.
     */
    private void updateArrowIconState(Object value) {
        if (value instanceof Boolean) {
            arrowIconShown = (Boolean) value;
        } else {
            arrowIconShown = false;
        }
    }

    /**
     * A null or non-Boolean value turns the labels back on.
     */
    private void updateLineNumberState(Object value) {
        if (value instanceof Boolean) {
            lineNumberShown = (Boolean) value;
        } else {
            lineNumberShown = true;
        }
    }

    /**
     * The list is created only when none exists; the tail of the method runs on every call and is
     * also how Handler switches back from the tree view.
     */
    private void installList() {
        if (list == null) {
            final BasicLineBarUI owner = this;
            // The anonymous subclass adds zoom, a frozen top area and stripping of look-and-feel
            // mouse handling.
            list = new JList(createListModel(lineBar.getLineCount())) {
                @Override
                public void updateUI() {
                    super.updateUI();
                    MouseMotionListener[] mouseMotionListeners = (MouseMotionListener[]) getListeners(MouseMotionListener.class);
                    for (int i = 0, len = mouseMotionListeners.length; i < len; ++i) {
                        if (mouseMotionListeners[i] instanceof PrivateListener) {
                            continue;
                        }
                        removeMouseMotionListener(mouseMotionListeners[i]);
                    }
                    MouseListener[] mouseListeners = (MouseListener[]) getListeners(MouseListener.class);
                    for (int i = 0, len = mouseListeners.length; i < len; ++i) {
                        if (mouseListeners[i] instanceof PrivateListener) {
                            continue;
                        }
                        removeMouseListener(mouseListeners[i]);
                    }
                }

                @Override
                protected void paintComponent(Graphics g) {
                    int freezeLine = owner.lineBar.getFreezeLine();
                    if (freezeLine > 0 && freezeLine <= owner.lineBar.getLineCount() - 1) {
                        Rectangle header = owner.lineBar.getHeaderRect(freezeLine);
                        Rectangle viewportRect = getVisibleRect();
                        Graphics2D g2d = (Graphics2D) g;
                        AffineTransform oldXform = g2d.getTransform();
                        Rectangle oldClip = g.getClipBounds();
                        // The top strip is clipped to header.y pixels and the graphics origin is
                        // moved to the visible corner, so the list paints from its own top there.
                        Rectangle topRect = new Rectangle(viewportRect.x, viewportRect.y, viewportRect.width, header.y);
                        g.clipRect(topRect.x, topRect.y, topRect.width, topRect.height);
                        g.translate(topRect.x, topRect.y);

                        paintZoomed(g);

                        // Transform and clip are restored before the second pass so the scrolled
                        // part paints at its real position.
                        g2d.setTransform(oldXform);
                        g.setClip(oldClip);

                        // The scrolled part covers the visible area below the pinned strip and is
                        // painted without translation.
                        Rectangle bottomRect = new Rectangle(viewportRect.x, viewportRect.y + header.y, viewportRect.width, viewportRect.height - header.y);
                        oldXform = g2d.getTransform();
                        oldClip = g.getClipBounds();
                        g.clipRect(bottomRect.x, bottomRect.y, bottomRect.width, bottomRect.height);

                        paintZoomed(g);

                        g2d.setTransform(oldXform);
                        g.setClip(oldClip);
                    } else {
                        paintZoomed(g);
                    }
                }

                // Scales only the vertical axis by the bar's zoom factor when it is positive and
                // not 1; a row at y 20 with zoom 1.5 is drawn at y 30. The transform is restored
                // in finally so an exception while painting leaves the graphics unscaled.
                private void paintZoomed(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    AffineTransform oldXform = g2d.getTransform();
                    double zoomFactor;
                    try {
                        zoomFactor = owner.lineBar.getZoomFactor();
                        if (zoomFactor != 1 && zoomFactor > 0) {
                            ((Graphics2D) g).scale(1d, zoomFactor);
                        }
                        super.paintComponent(g);
                    } finally {
                        g2d.setTransform(oldXform);
                    }
                }

                // Scales both dimensions and truncates; 50 by 200 at zoom 1.5 becomes 75 by 300.
                // Zero, negative or unit zoom leaves the size unchanged.
                private void applyZoom(Dimension d) {
                    double zoomFactor = owner.lineBar.getZoomFactor();
                    if (zoomFactor != 1 && zoomFactor > 0) {
                        d.width = (int) (d.width * zoomFactor);
                        d.height = (int) (d.height * zoomFactor);
                    }
                }

                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = getPreferredSize();
                    return d;
                }

                @Override
                public Dimension getPreferredSize() {
                    Dimension d = super.getPreferredSize();
                    applyZoom(d);
                    return d;
                }

                @Override
                public Dimension getMinimumSize() {
                    Dimension d = super.getMinimumSize();
                    applyZoom(d);
                    return d;
                }

                @Override
                public Dimension getMaximumSize() {
                    Dimension d = super.getMaximumSize();
                    applyZoom(d);
                    return d;
                }

                // Undoes the painting transforms so listeners see list coordinates. A press inside
                // the pinned strip is shifted up by the scroll offset, so y 420 with the view at
                // 400 becomes 20, which is row 1 with 20-pixel rows. The zoom is then divided out:
                // y 100 at zoom 2 becomes 50.
                private void translateEvent(MouseEvent event) {
                    int freezeLine = owner.lineBar.getFreezeLine();
                    if (freezeLine > 0 && freezeLine <= owner.lineBar.getLineCount() - 1) {
                        Rectangle header = owner.lineBar.getHeaderRect(freezeLine);
                        Rectangle viewportRect = getVisibleRect();
                        Rectangle topRect = new Rectangle(viewportRect.x, viewportRect.y, viewportRect.width, header.y);
                        if (topRect.contains(event.getX(), event.getY())) {
                            event.translatePoint(0, -viewportRect.y);
                        }
                    }
                    double zoomFactor;
                    zoomFactor = owner.lineBar.getZoomFactor();
                    if (zoomFactor != 1 && zoomFactor > 0) {
                        int zoomedY = (int) (event.getY() / zoomFactor);
                        int diff = zoomedY - event.getY();
                        event.translatePoint(0, diff);
                    }
                }

                @Override
                protected void processMouseEvent(MouseEvent e) {
                    translateEvent(e);
                    super.processMouseEvent(e);
                }

                @Override
                protected void processMouseMotionEvent(MouseEvent e) {
                    translateEvent(e);
                    super.processMouseMotionEvent(e);
                }

                @Override
                protected void processMouseWheelEvent(MouseWheelEvent e) {
                    super.processMouseWheelEvent(e);
                }
            };
            // Sharing the bar's selection model makes list selection and bar selection the same
            // state.
            list.setSelectionModel(lineBar.getSelectionModel());
            // Width comes first because updateListSize restores the old fixed height;
            // updateListHeight then applies the bar's height.
            updateListSize(list);
            updateListHeight(list);
            // The three client properties are copied so code reading them from the list sees the
            // bar's values.
            list.putClientProperty("JLineBar.isPrinting", lineBar.getClientProperty("JLineBar.isPrinting"));
            list.putClientProperty("JLineBar.showArrowIcon", lineBar.getClientProperty("JLineBar.showArrowIcon"));
            list.putClientProperty("JLineBar.showLineNumber", lineBar.getClientProperty("JLineBar.showLineNumber"));
        }
        // Stops forwarding mouse events to the tree, since the list handles its own.
        if (eventTransfer != null) {
            eventTransfer.uninstall();
        }
        lineBar.removeAll();
        lineBar.setLayout(new BorderLayout());
        lineBar.add(list, BorderLayout.CENTER);
    }

    /**
     * Marker for listeners the list's updateUI must keep; TableHandler and TextComponentHandler
     * carry it.
     */
    static interface PrivateListener {
    }

    /**
     * Shared 16 by 16 icon, created once, for the lead selected row when arrow mode is on.
     */
    static class ArrowIcon implements Icon {

        private final static Icon instance = new ArrowIcon();

        private ArrowIcon() {
        }

        /**
         * Draws a black right-pointing triangle of seven vertical lines: at x 5 the line spans y 2
         * to 14, each next column shrinks by one pixel at each end, and the last is a single point
         * at (11, 8). The translations are undone in reverse order and the colour restored, so the
         * graphics state is left as it came in.
         */
        @Override
        public void paintIcon(Component component, Graphics g, int xOffset, int yOffset) {
            Color oldColor = g.getColor();
            g.setColor(Color.black);
            g.translate(xOffset, yOffset);
            int zoom = 5;
            g.translate(zoom, 8);
            int startX = 0;
            for (int y = 6; y >= 0; --y) {
                g.drawLine(startX, -y, startX, y);
                ++startX;
            }
            g.translate(-zoom, -8);
            g.translate(-xOffset, -yOffset);
            g.setColor(oldColor);
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }
    }

    /**
     * Holds only a row count and a label offset; the size never changes, so a new row count needs
     * a new model.
     */
    static class LineListModel extends AbstractListModel {

        /**
         * Row count fixed at construction.
         */
        private int size;
        /**
         * Offset added to each label.
         */
        private int firstIndex;

        private LineListModel(int lineCount, int firstIndex) {
            this.size = lineCount;
            this.firstIndex = firstIndex;
        }

        @Override
        public int getSize() {
            return size;
        }

        /**
         * Labels are one-based strings shifted by the offset: with offset 0, index 0 shows "1";
         * with offset 10 it shows "11".
         */
        public Object getElementAt(int index) {
            return firstIndex + index + 1 + "";
        }

        /**
         * Notifies listeners that one row changed so only that row is redrawn.
         */
        public void changeIndex(int line) {
            fireContentsChanged(this, line, line);
        }

        /**
         * Changing the offset relabels every row, so all of them are reported changed.
         */
        public void setFirstIndex(int index) {
            firstIndex = index;
            changeAll();
        }

        public void changeAll() {
            fireContentsChanged(this, 0, size - 1);
        }
    }

    /**
     * Static because it gets the bar and list through setters, which installTableHandler calls
     * before registering it.
     */
    static class TableHandler implements PrivateListener,
            PropertyChangeListener, MouseInputListener {

        private JLineBar lineBar;
        private JList list;
        /**
         * Distance between the press point and the resized row's height, so a drag tracks relative
         * movement.
         */
        private int dragOffset;
        /**
         * Row where a selection drag began, or -1 when none is in progress.
         */
        private int pressedLine;

        public JLineBar getLineBar() {
            return lineBar;
        }

        public void setLineBar(JLineBar lineBar) {
            this.lineBar = lineBar;
        }

        public JList getList() {
            return list;
        }

        public void setList(JList list) {
            this.list = list;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            Object source = evt.getSource();
        }

        /**
         * Finds which row boundary the pointer is on, using a 3-pixel grip at each edge of a cell.
         * For a cell at y 40 with height 20, y 40 to 42 grips the boundary with the row above and
         * returns index - 1, and y 58 to 59 grips this row's bottom. On the first row the top grip
         * yields -1, so there is nothing to resize. It also returns -1 when resizing is off or the
         * pointer is off every cell.
         */
        private int resizeLineAt(MouseEvent event) {
            if (!lineBar.getResizingAllowed()) {
                return -1;
            }
            Point location = event.getPoint();
            int selectedIndex = list.locationToIndex(location);
            if (selectedIndex == -1) {
                return -1;
            }
            Rectangle bounds = list.getCellBounds(selectedIndex, selectedIndex);
            // locationToIndex returns the nearest row even below the last one, so containment is
            // checked to reject those points.
            if (!bounds.contains(location.getX(), location.getY())) {
                return -1;
            }
            int minY = bounds.y + 3;
            int maxY = bounds.y + bounds.height - 3;
            if (location.y < minY) {
                return selectedIndex - 1;
            } else if (location.y > maxY) {
                return selectedIndex;
            } else {
                return -1;
            }
        }

        @Override
        public void mousePressed(MouseEvent event) {
            JTable table = (JTable) lineBar.getForComponent();
            if (!SwingUtilities.isLeftMouseButton(event)) {
                return;
            }
            if (!lineBar.isEnabled()) {
                return;
            }
            if (!lineBar.hasFocus() && lineBar.isRequestFocusEnabled()) {
                lineBar.requestFocus();
            }

            // Presses below the last row are dropped the same way as in resizeLineAt.
            Point location = event.getPoint();
            int selectedIndex = list.locationToIndex(location);
            if (selectedIndex != -1) {
                Rectangle bounds = list.getCellBounds(selectedIndex, selectedIndex);
                if (!bounds.contains(location.getX(), location.getY())) {
                    selectedIndex = -1;
                }
            }

            // A grip press starts a resize and takes precedence over selecting. Example: a row 20
            // high pressed at y 58 stores offset 38; dragging to y 70 then sets the height to 32.
            int resizeLine = resizeLineAt(event);
            if (resizeLine != -1) {
                lineBar.setResizingLine(resizeLine);
                dragOffset = event.getY() - lineBar.getLineHeight(resizeLine);
            } else if (selectedIndex != -1) {

                // Selection follows only when the table allows row selection, but the pressed row
                // is remembered either way.
                if (table.getRowSelectionAllowed()) {
                    selectRow(table, event, selectedIndex);
                }
                pressedLine = selectedIndex;
            }
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            lineBar.setResizingLine(-1);
            pressedLine = -1;
        }

        @Override
        public void mouseClicked(MouseEvent event) {
        }

        @Override
        public void mouseEntered(MouseEvent event) {
        }

        @Override
        public void mouseExited(MouseEvent event) {
        }

        @Override
        public void mouseDragged(MouseEvent event) {
            int resizingLine = lineBar.getResizingLine();
            if (resizingLine != -1 && lineBar.getResizingAllowed()) {
                int y = event.getY();
                int realY = y - dragOffset;
                int lineHeight = Math.max(realY, 1);
                lineBar.setLineHeight(resizingLine, lineHeight);
            } else if (pressedLine != -1) {
                JTable table = (JTable) lineBar.getForComponent();
                if (table.getRowSelectionAllowed()) {
                    Point location = event.getPoint();
                    // Selection extends from the pressed row to the nearest row, so dragging past
                    // the end selects through the last row; -1 appears only for an empty list.
                    int selectedIndex = list.locationToIndex(location);
                    if (pressedLine < 0 || selectedIndex < 0) {
                        return;
                    }
                    selectRows(table, pressedLine, selectedIndex);
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent event) {
            int resizeLine = resizeLineAt(event);
            if (resizeLine != -1) {
                Cursor currentCursor = list.getCursor();
                if (currentCursor != resizeCursor) {
                    defaultCursor = currentCursor;
                }
                list.setCursor(resizeCursor);
            } else {
                list.setCursor(defaultCursor);
            }
        }
        private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
        private Cursor defaultCursor;

        /**
         * Selects the whole row: the row interval is that single row and the column interval spans
         * every column in either order. changeSelection with toggle and extend both true applies
         * the anchor's selected state across the row, moves the lead to column 0 and lets JTable
         * scroll the cell into view. A table with no columns is left unchanged.
         */
        void selectRow(JTable table, MouseEvent e, int rowAtPoint) {
            int unselectedRow = rowAtPoint;
            int lastColumn = table.getColumnCount() - 1;
            if (lastColumn >= 0) {
                table.getSelectionModel().setSelectionInterval(rowAtPoint, unselectedRow);
                table.getColumnModel().getSelectionModel().setSelectionInterval(lastColumn, 0);
                table.changeSelection(rowAtPoint, 0, true, true);
            }
        }

        /**
         * Same as selectRow for a span of rows given in either order; the lead ends on endh, so
         * the view follows the dragged end.
         */
        void selectRows(JTable table, int starth, int endh) {
            int lastColumn = table.getColumnCount() - 1;
            if (lastColumn >= 0) {
                table.getSelectionModel().setSelectionInterval(starth, endh);
                table.getColumnModel().getSelectionModel().setSelectionInterval(lastColumn, 0);
                table.changeSelection(endh, 0, true, true);
            }
        }
    }

    /**
     * Inner class so it can reach the bar through its owner.
     */
    class TextComponentHandler implements PrivateListener, PropertyChangeListener, DocumentListener {

        /**
         * True once the row height has been read from the text layout; document or font changes
         * reset it so the height is measured again.
         */
        private boolean heightMeasured;
        private BasicLineBarUI owner = BasicLineBarUI.this;

        TextComponentHandler() {
        }

        /**
         * Registers for property and document changes, then seeds the bar with the current row
         * height and row count.
         */
        public void add(JTextComponent component) {
            component.addPropertyChangeListener(this);
            Document doc = component.getDocument();
            if (doc != null) {
                doc.addDocumentListener(this);
            }
            updateLineHeight(component);
            updateLineCount(doc);
        }

        /**
         * A null document is skipped on both add and remove, matching what add registered.
         */
        public void remove(JTextComponent component) {
            component.removePropertyChangeListener(this);
            Document doc = component.getDocument();
            if (doc != null) {
                doc.removeDocumentListener(this);
            }
        }

        /**
         * Measures the height of the view rectangle for the text's first position. If layout is
         * not ready, modelToView can throw or return null; the catch then uses the font's line
         * height instead and leaves heightMeasured false, so the next insert tries again.
         */
        private void updateLineHeight(JTextComponent tc) {
            if (heightMeasured) {
                return;
            }
            TextUI ui = tc.getUI();
            if (tc.getDocument().getLength() >= 0) {
                try {
                    Rectangle rect = ui.modelToView(tc, 0);
                    int lineHeight = rect.height;
                    owner.lineBar.setLineHeight(lineHeight);
                    heightMeasured = true;
                } catch (Exception e) {
                    int lineHeight = tc.getFontMetrics(tc.getFont()).getHeight();
                    owner.lineBar.setLineHeight(lineHeight);
                }
            }
        }

        /**
         * The root element's child count is the number of paragraph elements; a null document or a
         * count of 0 still gives 1, so the bar always has a row.
         */
        private void updateLineCount(Document document) {
            int lineCount = 0;
            if (document != null) {
                Element root = document.getDefaultRootElement();
                lineCount = root.getElementCount();
            }
            lineCount = Math.max(1, lineCount);
            owner.lineBar.setLineCount(lineCount);
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // On a document swap the listener moves from the old document to the new one before
            // recounting and remeasuring; a font change only remeasures.
            String property = event.getPropertyName();
            if (property.equals("document")) {
                JTextComponent component = (JTextComponent) event.getSource();
                Document oldDocument = (Document) event.getOldValue();
                if (oldDocument != null) {
                    oldDocument.removeDocumentListener(this);
                }
                Document newDocument = (Document) event.getNewValue();
                if (newDocument != null) {
                    newDocument.addDocumentListener(this);
                }
                updateLineCount(newDocument);
                heightMeasured = false;
                updateLineHeight(component);
            } else if (property.equals("font")) {
                JTextComponent component = (JTextComponent) event.getSource();
                heightMeasured = false;
                updateLineHeight(component);
            }
        }

        @Override
        public void insertUpdate(DocumentEvent event) {
            updateLineCount(event.getDocument());
            updateLineHeight((JTextComponent) owner.lineBar.getForComponent());
        }

        @Override
        public void removeUpdate(DocumentEvent event) {
            updateLineCount(event.getDocument());
        }

        /**
         * Attribute changes do not alter the element count.
         */
        @Override
        public void changedUpdate(DocumentEvent event) {
        }
    }

    /**
     * Keeps the list or tree in step with the bar's property changes.
     */
    class Handler implements ComponentListener, PropertyChangeListener {

        private BasicLineBarUI owner = BasicLineBarUI.this;

        Handler() {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String property = evt.getPropertyName();
            // Each branch maps one bar property onto the list; a property name not listed is
            // ignored.
            if (property.equals("selectionModel")) {
                ListSelectionModel newSelectionModel = (ListSelectionModel) evt.getNewValue();
                owner.list.setSelectionModel(newSelectionModel);
            } else if (property.equals("lineCount")) {
                // A new count needs a new model because LineListModel's size is fixed, and the
                // width is re-measured since labels may gain a digit: 99 to 100 rows changes the
                // prototype to "ww100".
                int newCount = ((Integer) evt.getNewValue()).intValue();
                ListModel newModel = owner.createListModel(newCount);
                owner.list.setModel(newModel);
                updateListSize(owner.list);
            } else if (property.equals("lineHeight")) {
                // After the height mode changes, every row is reported changed so the list
                // measures row sizes again.
                updateListHeight(owner.list);
                LineListModel model = (LineListModel) owner.list.getModel();
                model.changeAll();
            } else if (property.equals("lineWidth")) {
                updateListSize(owner.list);
            } else if (property.equals("indexForIcon")) {
                // Repaints only the row whose icon changed.
                int lineIndex = ((Integer) evt.getNewValue()).intValue();
                Rectangle repaintRect = owner.list.getCellBounds(lineIndex, lineIndex);
                owner.list.repaint(repaintRect);
            } else if (property.equals("forComponent")) {
                Object oldComponent = evt.getOldValue();
                Object newComponent = evt.getNewValue();
                // The old target is detached before the new one is attached, so activeHandler is
                // free for the new handler.
                owner.uninstallForComponent(oldComponent);
                owner.installForComponent(newComponent);
            } else if (property.equals("cellRenderer")) {
                // A renderer is wrapped so row heights follow the bar.
                AbstractCellRenderer renderer = (AbstractCellRenderer) evt.getNewValue();
                if (renderer != null) {
                    owner.list.setCellRenderer(owner.new WrapedCellRenderer(renderer));
                } else {
                    owner.list.setCellRenderer(null);
                }
            } else if (property.equals("allLineHeight")) {
                updateListHeight(owner.list);
                LineListModel model = (LineListModel) owner.list.getModel();
                model.changeAll();
            } else if (property.equals("firstLineIndex")) {
                int firstIndex = (Integer) evt.getNewValue();
                LineListModel model = (LineListModel) owner.list.getModel();
                model.setFirstIndex(firstIndex);
            } else if (property.equals("JLineBar.showArrowIcon")) {
                owner.updateArrowIconState(evt.getNewValue());
                owner.list.putClientProperty("JLineBar.showArrowIcon", evt.getNewValue());
                owner.list.repaint();
            } else if (property.equals("JLineBar.showLineNumber")) {
                owner.updateLineNumberState(evt.getNewValue());
                owner.list.putClientProperty("JLineBar.showLineNumber", evt.getNewValue());
                owner.list.repaint();
            } else if (property.equals("JLineBar.isPrinting")) {
                // The guard allows this change to arrive when no list exists.
                if (owner.list != null) {
                    owner.list.putClientProperty("JLineBar.isPrinting", evt.getNewValue());
                }
            } else if (property.equals("background")) {
                // Colours and border set on the bar override the UIManager styling applied by
                // installRenderer.
                Color newColor = (Color) evt.getNewValue();
                owner.list.setBackground(newColor);
            } else if (property.equals("foreground")) {
                Color newColor = (Color) evt.getNewValue();
                owner.list.setForeground(newColor);
            } else if (property.equals("border")) {
                Border newColor = (Border) evt.getNewValue();
                owner.list.setBorder(newColor);
            } else if (property.equals("viewComponentType")) {
                int type = (Integer) evt.getNewValue();
                // Switching to the tree builds it once, together with its TreeHandler and
                // EventTransfer, then replaces the bar's child.
                if (type == 1) {
                    if (owner.tree == null) {
                        TreeHandler handler = owner.new TreeHandler();
                        JTree newTree = new JTree() {
                            @Override
                            public void addNotify() {
                                super.addNotify();
                                JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
                                if (sp != null) {
                                    sp.getHorizontalScrollBar().addAdjustmentListener(handler);
                                }
                            }

                            @Override
                            public void removeNotify() {
                                super.removeNotify();
                                JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
                                if (sp != null) {
                                    sp.getHorizontalScrollBar().removeAdjustmentListener(handler);
                                }
                            }

                            @Override
                            public void paint(Graphics graphics) {
                                if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                                    super.paint(graphics);
                                    return;
                                }
                                Graphics2D g2 = (Graphics2D) graphics;
                                int yoffset = this.getWidth();
                                AffineTransform oldXform = g2.getTransform();
                                try {
                                    g2.translate(0, yoffset);
                                    g2.rotate(-Math.PI / 2);
                                    super.paint(g2);
                                } finally {
                                    g2.setTransform(oldXform);
                                }
                            }

                            @Override
                            public Rectangle getPathBounds(TreePath path) {
                                if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                                    return super.getPathBounds(path);
                                }
                                Rectangle src = super.getPathBounds(path);
                                int srcX = src.x;
                                int srcY = src.y;
                                int srcW = src.width;
                                int srcH = src.height;
                                Point2D p1 = owner.rotatePoint(new Point2D.Float(srcX, srcY), false);
                                Point2D p2 = owner.rotatePoint(new Point2D.Float(srcX + srcW, srcY + srcH), false);
                                int dstX;
                                int dstY;
                                int dstW;
                                int dstH;
                                if (p1.getX() > p2.getX()) {
                                    dstX = (int) p2.getX();
                                    dstW = (int) (p1.getX() - p2.getX());
                                } else {
                                    dstX = (int) p1.getX();
                                    dstW = (int) (p2.getX() - p1.getX());
                                }
                                if (p1.getY() > p2.getY()) {
                                    dstY = (int) p2.getY();
                                    dstH = (int) (p1.getY() - p2.getY());
                                } else {
                                    dstY = (int) p1.getY();
                                    dstH = (int) (p2.getY() - p1.getY());
                                }
                                Rectangle dst = new Rectangle(dstX, dstY, dstW, dstH);
                                return dst;
                            }

                            @Override
                            public TreePath getClosestPathForLocation(int x, int y) {
                                if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                                    return super.getClosestPathForLocation(x, y);
                                }
                                // Incoming bar coordinates are rotated back into tree space before
                                // the lookup.
                                Point2D point = owner.rotatePoint(new Point2D.Float(x, y), true);
                                return super.getClosestPathForLocation((int) point.getX(), (int) point.getY());
                            }

                            @Override
                            public void repaint(long tm, int x, int y, int width, int height) {
                                if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                                    super.repaint(tm, x, y, width, height);
                                } else {
                                    Container parent = getParent();
                                    if (parent != null) {
                                        parent.repaint();
                                    } else {
                                        super.repaint(tm, x, y, width, height);
                                    }
                                }
                            }

                            // Shifts the event by the difference between its point and the
                            // inverse-rotated point, so tree listeners see tree coordinates.
                            private void translateEvent(MouseEvent event) {
                                if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                                    return;
                                }
                                int x = event.getX();
                                int y = event.getY();
                                Point2D point = owner.rotatePoint(new Point2D.Float(x, y), true);
                                event.translatePoint((int) (point.getX() - x), (int) (point.getY() - y));
                            }

                            @Override
                            protected void processMouseEvent(MouseEvent e) {
                                translateEvent(e);
                                super.processMouseEvent(e);
                            }

                            @Override
                            protected void processMouseMotionEvent(MouseEvent e) {
                                translateEvent(e);
                                super.processMouseMotionEvent(e);
                            }

                            @Override
                            protected void processMouseWheelEvent(MouseWheelEvent e) {
                                super.processMouseWheelEvent(e);
                            }

                        };
                        // Turns off JTree's scroll-into-view on expansion.
                        newTree.setScrollsOnExpand(false);
                        newTree.getSelectionModel().addTreeSelectionListener(handler);
                        newTree.addTreeExpansionListener(handler);
                        owner.tree = newTree;
                        // EventTransfer needs the tree, so it is created only here.
                        owner.eventTransfer = owner.new EventTransfer();
                    }
                    // Forwarding is installed on every switch to the tree view; installList
                    // removes it when switching back.
                    owner.eventTransfer.install();
                    owner.lineBar.removeAll();

                    // OneLayout gives the single tree child its swapped size in rotated mode.
                    owner.lineBar.setLayout(owner.new OneLayout());
                    owner.lineBar.add(owner.tree);
                } else {
                    // Any other type re-attaches the list, building it first if none exists.
                    owner.installList();
                }
            }
        }

        public void componentResized(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        /**
         * The list is shown and hidden with the bar; the null check covers the time before a list
         * exists.
         */
        public void componentShown(ComponentEvent e) {
            setListVisible(true);
        }

        public void componentHidden(ComponentEvent e) {
            setListVisible(false);
        }

        private void setListVisible(boolean flag) {
            if (owner.list != null) {
                owner.list.setVisible(flag);
            }
        }
    }

    /**
     * Renders labels for text targets: right-aligned text on the bottom edge of each cell, with an
     * optional icon.
     */
    class TextListCellRenderer extends DefaultListCellRenderer {

        /**
         * A blank icon the same size as the arrow, so labels stay aligned whether or not a row has
         * the arrow.
         */
        private Icon emptyIcon = new EmptyIcon(16, 16);
        private BasicLineBarUI owner = BasicLineBarUI.this;

        public TextListCellRenderer() {
            setHorizontalAlignment(SwingConstants.TRAILING);
            setBorder(null);
            setVerticalAlignment(BOTTOM);
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // In arrow mode only the lead row, when selected, gets the arrow; otherwise each row
            // shows the icon the bar returns for that index.
            if (owner.arrowIconShown) {
                int anchor = list.getLeadSelectionIndex();
                if (isSelected && index == anchor) {
                    setIcon(ArrowIcon.instance);
                } else {
                    setIcon(emptyIcon);
                }
            } else {
                setIcon(owner.lineBar.getIconAt(index));
            }
            // Hidden labels clear only the text, so the icon still paints.
            if (!owner.lineNumberShown) {
                setText(null);
            }
            return this;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            size.width = Math.max(size.width, 20);
            size.height = owner.lineBar.getLineHeight();
            return size;
        }
    }

    /**
     * Delegates all rendering and then forces each component's height to the bar's height for that
     * row.
     */
    class WrapedCellRenderer extends AbstractCellRenderer {

        private AbstractCellRenderer delegate;
        /**
         * Row index recorded by the last list, table or tree call; -1 until one of them runs.
         */
        private int row = -1;
        private BasicLineBarUI owner = BasicLineBarUI.this;

        public WrapedCellRenderer(AbstractCellRenderer renderer) {
            delegate = renderer;
        }

        /**
         * Passes straight to the delegate and applies no height.
         */
        @Override
        public Component getCellRendererComponent(Container c,
                Object value, boolean isSelected, boolean cellHasFocus) {
            Component newComponent = delegate.getCellRendererComponent(c, value, isSelected, cellHasFocus);
            return newComponent;
        }

        @Override
        public Component getListCellRendererComponent(JList list,
                Object value, // value to display
                int index, // cell index
                boolean isSelected, // is the cell selected
                boolean cellHasFocus) {
            row = index;
            Component newComponent = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (newComponent instanceof JComponent) {
                adjustRowHeight((JComponent) newComponent);
            }
            return newComponent;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            this.row = row;
            Component newComponent = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (newComponent instanceof JComponent) {
                adjustRowHeight((JComponent) newComponent);
            }
            return newComponent;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            this.row = row;
            Component newComponent = delegate.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (newComponent instanceof JComponent) {
                adjustRowHeight((JComponent) newComponent);
            }
            return newComponent;
        }

        @Override
        public Component getComponent() {
            return delegate.getComponent();
        }

        /**
         * Left empty because the delegate's own calls set its values.
         */
        @Override
        protected void setValue(Object value) {
        }

        /**
         * Clears any earlier preferred size so the delegate's natural size is measured, then
         * replaces its height with the bar's height for the recorded row; a row of -1 keeps the
         * natural height.
         */
        private void adjustRowHeight(JComponent component) {
            component.setPreferredSize(null);
            Dimension dim = component.getPreferredSize();
            if (row != -1) {
                dim.height = owner.lineBar.getLineHeight(row);
            }
            component.setPreferredSize(dim);
        }
    }

    /**
     * Installed on the bar in tree mode. In non-vertical orientation it converts each mouse event
     * into tree coordinates and dispatches it, and the tree's own translateEvent then undoes the
     * rotation; in vertical orientation events are left alone.
     */
    class EventTransfer implements MouseInputListener {

        private BasicLineBarUI owner = BasicLineBarUI.this;

        public EventTransfer() {
        }

        public void install() {
            owner.lineBar.addMouseListener(this);
            owner.lineBar.addMouseMotionListener(this);
        }

        public void uninstall() {
            owner.lineBar.removeMouseListener(this);
            owner.lineBar.removeMouseMotionListener(this);
        }

        private void transferEvent(MouseEvent event) {
            if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                return;
            }
            MouseEvent converted = SwingUtilities.convertMouseEvent(owner.lineBar, event, owner.tree);
            owner.tree.dispatchEvent(converted);
        }

        public void mouseClicked(MouseEvent event) {
            transferEvent(event);
        }

        public void mousePressed(MouseEvent event) {
            transferEvent(event);

        }

        public void mouseReleased(MouseEvent event) {
            transferEvent(event);
        }

        public void mouseEntered(MouseEvent event) {
            transferEvent(event);
        }

        public void mouseExited(MouseEvent event) {
            transferEvent(event);
        }

        public void mouseDragged(MouseEvent event) {
            transferEvent(event);
        }

        public void mouseMoved(MouseEvent event) {
            transferEvent(event);
        }
    }

    /**
     * Lays out only the first child and ignores any others, adding the parent's insets to its
     * sizes.
     */
    class OneLayout implements LayoutManager {

        private BasicLineBarUI owner = BasicLineBarUI.this;

        OneLayout() {
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Component[] components = parent.getComponents();
            Component comp = null;
            if (components.length > 0) {
                comp = components[0];
            }
            Dimension dim = new Dimension();
            if (comp != null) {
                dim = comp.getPreferredSize();
            }
            Insets insets = parent.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Component[] components = parent.getComponents();
            Component comp = null;
            if (components.length > 0) {
                comp = components[0];
            }
            Dimension dim = new Dimension();
            if (comp != null) {
                dim = comp.getMinimumSize();
            }
            Insets insets = parent.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            Component[] components = parent.getComponents();
            Component comp = null;
            if (components.length > 0) {
                comp = components[0];
            }
            if (comp != null) {
                if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                    comp.setBounds(
                            insets.left,
                            insets.top,
                            parent.getWidth() - (insets.left + insets.right),
                            parent.getHeight() - (insets.top + insets.bottom));
                } else {
                    Dimension dim = comp.getPreferredSize();
                    int width = parent.getHeight() - (insets.left + insets.right);
                    int height = Math.max(parent.getWidth() - (insets.top + insets.bottom), dim.height);
                    comp.setBounds(insets.left, insets.top, width, height);
                }
            }
        }
    }

    /**
     * Repaints the rotated tree when its selection, expansion or horizontal scroll changes.
     */
    class TreeHandler implements AdjustmentListener, TreeExpansionListener, TreeSelectionListener {

        private BasicLineBarUI owner = BasicLineBarUI.this;

        TreeHandler() {
        }

        /**
         * Vertical orientation needs no extra repaint, since the tree paints normally.
         */
        private void repaintTree() {
            if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
                return;
            }
            owner.tree.repaint();
        }

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            repaintTree();
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            repaintTree();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            repaintTree();
        }

        @Override
        public void adjustmentValueChanged(AdjustmentEvent e) {
            if (owner.lineBar.getOrientation() == SwingConstants.VERTICAL) {
            } else {
                JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, lineBar);
                int offsetX = sp.getViewport().getViewPosition().x;
                Point position = sp.getColumnHeader().getViewPosition();
                position.x = offsetX;
                sp.getColumnHeader().setViewPosition(position);
                sp.getColumnHeader().repaint();
            }
            repaintTree();
        }
    }
}

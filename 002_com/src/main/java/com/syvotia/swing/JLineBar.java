/*
 * Swing component that draws a bar of lines beside another component, keeping per-line heights in
 * a SizeModel and the selected lines in a ListSelectionModel. Painting, hit testing and scroll
 * metrics go to a LineBarUI delegate, whose Scrollable view supplies sizes and increments.
 * Horizontal orientation swaps width and height and paints the first child shifted by the
 * enclosing viewport's horizontal position. Setters store state and fire property changes for the
 * UI to act on. Size-model events become "lineCount" and "allLineHeight" changes, and
 * selection-model events are re-fired to this bar's listeners with the bar as source.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.event.SizeModelEvent;
import com.syvotia.swing.event.SizeModelListener;
import com.syvotia.swing.plaf.LineBarUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class JLineBar extends JComponent implements Accessible, Scrollable {
    /**
     * Values accepted by setViewComponentType; any other int is rejected with
     * IllegalArgumentException.
     */
    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_TREE = 1;

    /**
     * Vertical bars paint normally, children included. Horizontal bars skip standard child
     * painting and draw only the first child, so it can be offset by the scroll position instead
     * of by its own bounds.
     */
    @Override
    public void paint(Graphics g) {
        if (isVertical()) {
            super.paint(g);
        } else { // orientation = HORIZONTAL
            paintComponent(g);
            paintBorder(g);
            // Takes the first child, if any; later children are not painted in this branch.
            Component v = null;
            for (Component component : getComponents()) {
                v = component;
                break;
            }
            if (v != null) {
                // Finds the enclosing JScrollPane to read how far its viewport is scrolled
                // horizontally.
                JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
                int x = sp.getViewport().getViewPosition().x;
                // The derived Graphics has its origin at -x and is widened by x. With a view
                // position x of 30, the child is drawn 30 pixels to the left, so it stays aligned
                // with the scrolled content while the bar itself stays put.
                Graphics g2 = g.create(-x, 0, getWidth() + x, getHeight());
                try {
                    // Colour and font are copied from the child because its paint is called
                    // directly on a fresh Graphics.
                    g2.setColor(v.getForeground());
                    g2.setFont(v.getFont());
                    v.paint(g2);
                } finally {
                    // Disposing in finally releases the derived Graphics even if the child's paint
                    // throws.
                    g2.dispose();
                }
            }
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // In horizontal orientation the size is turned sideways: a preferred 40x300 becomes
        // 300x40.
        Dimension d = super.getPreferredSize();
        if (isVertical()) {
            return d;
        }
        return swapDimension(d);
    }

    /**
     * Starts from the view component's viewport size plus this bar's insets, or 50x200 when the UI
     * has no Scrollable. Horizontal bars swap the result, giving 200x50 in the fallback case.
     */
    public Dimension getPreferredScrollableViewportSize() {
        Dimension d;

        if (getScrollable() != null) {
            d = getScrollable().getPreferredScrollableViewportSize();

            Insets insets = getInsets();
            d.height += insets.top + insets.bottom;
            d.width += insets.left + insets.right;
        } else {
            d = new Dimension(50, 200);
        }

        if (isVertical()) {
            return d;
        }
        return swapDimension(d);
    }

    private boolean isVertical() {
        return orientation == SwingConstants.VERTICAL;
    }

    /**
     * Returns a new Dimension and leaves the argument untouched.
     */
    private static Dimension swapDimension(Dimension d) {
        Dimension r = new Dimension();
        r.width = d.height;
        r.height = d.width;
        return r;
    }

    /**
     * Unit and block increments come from the UI's Scrollable unchanged, whatever this bar's
     * orientation.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getScrollable().getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getScrollable().getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    /**
     * Vertical bars follow the view component, while horizontal bars always report true so the
     * viewport sets their width.
     */
    public boolean getScrollableTracksViewportWidth() {
        if(isVertical()) {
            return getScrollable().getScrollableTracksViewportWidth();
        }
        return true; // same size as 'this'
    }

    public boolean getScrollableTracksViewportHeight() {
        if(isVertical()) {
            // When the bar serves a text component and the viewport is taller than the bar's
            // preferred height, tracking the height stretches the bar to fill the viewport.
            // Otherwise the view component decides.
            if (getForComponent() instanceof JTextComponent) {
               if (getParent() instanceof JViewport) {
                   JViewport vp = (JViewport) getParent();
                   // extend jlinebar height to fit viewport
                   if (vp.getHeight() > getPreferredSize().height) {
                       return true;
                   }
               }
            }
            return getScrollable().getScrollableTracksViewportHeight();
        }
        // Horizontal bars never track the viewport height and keep their preferred height.
        return false; // same size as 'this'
    }

    /**
     * Each call asks the current UI, so a replaced UI is used at once.
     */
    private Scrollable getScrollable() {
        return getUI().getScrollable(this);
    }



    /**
     * Holds the line selection. The constructor replaces null and setSelectionModel rejects it.
     */
    private ListSelectionModel selectionModel;
    /**
     * Created by the first addListSelectionListener. While null, events from the selection model
     * are not re-fired.
     */
    private ListSelectionListener selectionHandler;
    /**
     * Component the bar is attached to. Within this class it is read only by
     * getScrollableTracksViewportHeight, to test for a JTextComponent.
     */
    private Component _for_component;

    /**
     * Maps SwingUtils.valueOfInt(line) keys to icons. Stays null until the first non-null icon is
     * set.
     */
    private Map iconMap;

    // use SwingConstants.HORIZONTAL and SwingConstants.VERTICAL
    private int orientation = SwingConstants.VERTICAL;

    // use JLineBar.VIEW_TYPE_* constant
    private int viewComponentType = VIEW_TYPE_LIST;

    /**
     * Stays -1 until setLineWidth is called.
     */
    private int _line_width = -1;

    private boolean resizingAllowed = true;
    /**
     * Line whose height is being adjusted, or -1 when there is none.
     */
    private int resizingLine = -1;

    private int firstLineIndex;

    private AbstractCellRenderer cellRenderer;

    /** use this to initialize SizeModel */
    private int initialLineCount;
    /**
     * Source of the line count and line heights. installSizeModel replaces it and keeps
     * sizeModelListener attached to the current model.
     */
    private SizeModel sizeModel;
    /**
     * A single handler instance is reused across model changes.
     */
    private SizeModelListener sizeModelListener;
    /**
     * Field initializers run before the constructor body, so createSizeModel sees 16 here.
     */
    private int defaultLineHeight = 16;
    private int freezeLine;

    // zoom
    private double zoomFactor  = -1.0;

    /**
     * Per-instance flag, but the UIDefaults entry it guards is global, so each new bar writes the
     * same entry once.
     */
    private boolean _ui_default_registered;

    public JLineBar() {
        this(null);
    }

    public JLineBar(int lineCount) {
        this(lineCount, null);
    }

    public JLineBar(ListSelectionModel selectionModel) {
        this(0, selectionModel);
    }
    /**
     * All other constructors end here. The size model is installed before updateUI, so the UI is
     * created with a model already in place.
     */
    public JLineBar(int lineCount, ListSelectionModel selectionModel) {
        super();
        setOpaque(true);
        setRequestFocusEnabled(false);
        this.initialLineCount = lineCount;
        // A null model is replaced by a fresh DefaultListSelectionModel.
        if (selectionModel == null) {
            selectionModel = new DefaultListSelectionModel();
        }
        this.selectionModel = selectionModel;

        installSizeModel(createSizeModel());
        updateUI();
    }

    @Override
    public void updateUI() {
        // UIManager.getUI finds the delegate through getUIClassID, so the "LineBarUI" mapping has
        // to be in UIDefaults before the lookup.
        if (! this._ui_default_registered) {
            UIDefaults ui = UIManager.getDefaults();
            ui.put("LineBarUI"
                    , "com.syvotia.swing.plaf.basic.BasicLineBarUI");
            this._ui_default_registered = true;
        }
        setUI((LineBarUI) UIManager.getUI(this));
    }

    public LineBarUI getUI() {
        return  (LineBarUI) ui;
    }

    public void setUI(LineBarUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return "LineBarUI";

    }

    public int getViewComponentType() {
        return viewComponentType;
    }

    /**
     * default is JLineBar.VIEW_TYPE_LIST
     * fire a PropertyChange "viewComponentType" event
     * 
     * @param viewType JLineBar.VIEW_TYPE_*
     */
    public void setViewComponentType(int viewType) {
        if ((viewType != VIEW_TYPE_LIST) && (viewType != VIEW_TYPE_TREE)) {
            throw new IllegalArgumentException("view type must be JLineBar.VIEW_TYPE_LIST or JLineBar.VIEW_TYPE_TREE");
        }

        int oldViewType = this.viewComponentType;
        this.viewComponentType = viewType;
        // The event, relayout and repaint happen only when the value actually changes.
        if (oldViewType != viewType) {
            firePropertyChange("viewComponentType", oldViewType, viewType);
            revalidate();
            repaint();
        }
    }

    /**
     * Casts the UI's Scrollable to Component, so the UI is expected to return a component here.
     */
    public Component getViewComponent() {
        return (Component)getUI().getScrollable(this);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * default is SwingConstants.VERTICAL
     * fire a PropertyChange "orientation" event
     */
    public void setOrientation(int orientation) {
        if ((orientation != SwingConstants.VERTICAL) && (orientation != SwingConstants.HORIZONTAL)) {
            throw new IllegalArgumentException("orientation must be SwingConstants.VERTICAL or SwingConstants.HORIZONTAL");
        }

        int oldOrientation = this.orientation;
        this.orientation = orientation;
        if (oldOrientation != orientation) {
            firePropertyChange("orientation", oldOrientation, orientation);
            revalidate();
            repaint();
        }
    }

    /** Changes the SizeModel currently handling the line count for this
     * JLineBar.
     * @param sizeModel
     */
    final void installSizeModel(SizeModel sizeModel) {
        // Rejects null before touching any state, so the bar always keeps a size model.
        if (sizeModel == null) {
            throw new NullPointerException();
        }
        
        SizeModel old = this.sizeModel;
        this.sizeModel = sizeModel;

        // The listener moves only when the model object changes. Reinstalling the same model
        // leaves it registered once.
        if (old != sizeModel) {
            // Reset the sizeModelListener if necessary.
            if (old != null) {
                old.removeSizeModelListener(sizeModelListener);
            }
            if (sizeModel != null) {
                if (this.sizeModelListener == null) {
                    sizeModelListener = new SizeModelHandler();
                }
                sizeModel.addSizeModelListener(sizeModelListener);
            }
        }

        firePropertyChange("sizeModel", old, sizeModel);
        // -1 is used as the old value so listeners are told even when the new model has the same
        // count as the old one.
        firePropertyChange("lineCount", -1, getLineCount()); // line count change!!
        updateAllLineHeight();
    }

    public SizeModel getSizeModel() {
        return this.sizeModel;
    }

    final SizeModel createSizeModel() {
        return new DefaultSizeModel("JLineBar SizeModel", this.initialLineCount, this.defaultLineHeight);
    }

    /**
     * A null old value always differs from the new string, so every call notifies "allLineHeight"
     * listeners, then relayouts and repaints.
     */
    private void updateAllLineHeight() {
        firePropertyChange("allLineHeight", null, "allLineHeight");
        revalidate();
        repaint();
    }

    /**
     * Turns size-model events into bar changes. Additions and removals report a new line count and
     * all heights, while updates and visibility changes report heights only.
     */
    private class SizeModelHandler implements SizeModelListener {
        private JLineBar lineBar = JLineBar.this;

        public void sizeAdded(SizeModelEvent e) {
            lineBar.firePropertyChange("lineCount", -1, lineBar.getLineCount());
            lineBar.updateAllLineHeight();
        }

        public void sizeRemoved(SizeModelEvent e) {
            lineBar.firePropertyChange("lineCount", -1, lineBar.getLineCount());
            lineBar.updateAllLineHeight();
        }

        public void sizeUpdated(SizeModelEvent e) {
            lineBar.updateAllLineHeight();
        }

        public void visibleChanged(SizeModelEvent e) {
            lineBar.updateAllLineHeight();
        }
        
    }



    protected ListSelectionModel createSelectionModel() {
        return new DefaultListSelectionModel();
    }

    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Moves the re-firing handler, if one exists, from the old model to the new one so registered
     * listeners keep receiving events.
     */
    public void setSelectionModel(ListSelectionModel newModel) {
        if (newModel == null) {
            throw new IllegalArgumentException("selectionModel must be non null");
        }
        if (selectionHandler != null) {
            selectionModel.removeListSelectionListener(selectionHandler);
            newModel.addListSelectionListener(selectionHandler);
        }
        ListSelectionModel oldModel = selectionModel;
        selectionModel = newModel;
        firePropertyChange("selectionModel", oldModel, newModel);
    }

    public void setSelectionMode(int selectionMode) {
        getSelectionModel().setSelectionMode(selectionMode);
    }

    public int getSelectionMode() {
        return getSelectionModel().getSelectionMode();
    }

    /**
     * get current zoom factor, -1.0 by default
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * set current zoom factor
     * fire a PropertyChange "zoomFactor" event
     * @param newZoom new zoom factor
     */
    public void setZoomFactor(double newZoom) {
        // firePropertyChange drops the event when old and new zoom are equal, but revalidate and
        // repaint run on every call.
        double oldZoom = zoomFactor;
        zoomFactor = newZoom;
        firePropertyChange("zoomFactor", oldZoom, newZoom);
        revalidate();
        repaint();
    }

    public void setResizingAllowed(boolean resizingAllowed) {
        boolean oldValue = this.resizingAllowed;
        this.resizingAllowed = resizingAllowed;
        // fire event
        firePropertyChange("resizingAllowed", oldValue, resizingAllowed);
    }

    public boolean getResizingAllowed() {
        return resizingAllowed;
    }

    /**
     * Sets the adjusting flag in the size model on the new line and clears it on the previous one,
     * where -1 on either side means no line. Setting the same line again does nothing.
     */
    public void setResizingLine(int resizingLine) {
        int oldValue = this.resizingLine;
        this.resizingLine = resizingLine;
        if (oldValue != resizingLine) {
            if (oldValue != -1) {
                setLineAdjusting(oldValue, false);
            }
            if (resizingLine != -1) {
                setLineAdjusting(resizingLine, true);
            }
        }
        // no need fire event
    }

    public int getResizingLine() {
        return resizingLine;
    }

    /**
     * fire a PropertyChange "forComponent" event
     * @param c
     */
    public void setForComponent(Component c) {
        // Passing the current component returns without firing.
        if (_for_component == c) {
            return;
        }
        Component old_c = _for_component;
        _for_component = c;
        firePropertyChange("forComponent", old_c, c);
    }

    public Component getForComponent() {
        return _for_component;
    }

    public void setFirstLineIndex(int lineIndex) {
        int this_index = this.firstLineIndex;
        this.firstLineIndex = lineIndex;
        firePropertyChange("firstLineIndex", this_index, lineIndex);
    }

    public int getFirstLineIndex() {
        return firstLineIndex;
    }

    public void setCellRenderer(AbstractCellRenderer renderer) {
        AbstractCellRenderer old = this.cellRenderer;
        this.cellRenderer = renderer;
        firePropertyChange("cellRenderer", old, renderer);
    }

    public AbstractCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setFreezeLine(int lino) {
        if (lino != 0 && (lino < 0 || lino > getLineCount()-1)) {
            throw new IllegalArgumentException("line=" + lino + ", line must >= 0 and <= " + (getLineCount()-1));
        }

        int old = freezeLine;
        freezeLine = lino;
        firePropertyChange("freezeLine", old, lino);
        repaint();
    }

    public int getFreezeLine() {
        return freezeLine;
    }

    /**
     * Lowest selected index, or -1 when nothing is selected.
     */
    public int getSelectedLine() {
        return getSelectionModel().getMinSelectionIndex();
    }

    public void setSelectedLine(int selectedLine) {
        getSelectionModel().setSelectionInterval(selectedLine, selectedLine);
    }

    /**
     * Walks from the minimum to the maximum selected index and keeps only indices that are
     * selected. For a selection of 2 and 5, tmp has 4 slots, two get filled, and the result is {2,
     * 5}.
     */
    public int[] getSelectedLines() {
        ListSelectionModel lsm = getSelectionModel();
        int min = lsm.getMinSelectionIndex();
        int max = lsm.getMaxSelectionIndex();
        // An empty selection yields an empty array, not null.
        if (min < 0 || max < 0) {
            return new int[0];
        }
        int tmp[] = new int[max-min+1];
        int i = 0;
        for (int n = min; n <= max; n++) {
            if (lsm.isSelectedIndex(n)) {
                tmp[i++] = n;
            }
        }

        int lines[] = new int[i];
        System.arraycopy(tmp, 0, lines, 0, i);
        
        return lines;
    }

    /**
     * Clears first, then adds each index as a one-line interval. Duplicates are harmless, and an
     * empty array just clears the selection.
     */
    public void setSelectedLines(int[] lines) {
        ListSelectionModel lsm = getSelectionModel();
        lsm.clearSelection();
        for (int i = 0; i < lines.length; i++) {
            lsm.addSelectionInterval(lines[i], lines[i]);
        }
    }



    public int getLineCount() {
        return getSizeModel().getCount();
    }

    public void setLineCount(int lineCount) {
        // *** should get current line count first ***
        int oldLineCount = getLineCount();
        if (oldLineCount > lineCount) {
            int lino1 = lineCount; // from 0
            int lino2 = oldLineCount - 1;
            getSizeModel().removeSizes(lino1, lino2);
        } else if (oldLineCount < lineCount) {
            int lino1 = oldLineCount; // from 0
            int lino2 = lineCount - 1;
            getSizeModel().addSizes(lino1, lino2, getLineHeight());
        }
    }
    /**
     * The one-argument form sets the model's common size, while the two-argument form below sets a
     * single line.
     */
    public void setLineHeight(int lineHeight) {
        getSizeModel().setSize(lineHeight);
    }

    public int getLineHeight() {
        return getSizeModel().getSize();
    }
    public void setLineHeight(int i, int lineHeight) {
        getSizeModel().setSize(i, lineHeight);
    }

    public int getLineHeight(int i) {

        return getSizeModel().getSize(i);
    }



    private void setLineAdjusting(int i, boolean adj) {
        getSizeModel().setSizeIsAdjusting(i, adj);
    }

    public boolean isFixedLineHeight() {
        return getSizeModel().isFixedSize();
    }

    /**
     * Stored as given, and revalidate and repaint run on every call.
     */
    public void setLineWidth(int width) {
        int oldWidth = this._line_width;
        this._line_width = width;
        firePropertyChange("lineWidth", oldWidth, width);
        revalidate();
        repaint();
    }

    public int getLineWidth() {
        return _line_width;
    }

    /**
     * Hit testing and header rectangles are computed by the UI delegate.
     */
    public int lineAtPoint(Point point) {
        return getUI().lineAtPoint(this, point);
    }

    public Rectangle getHeaderRect(int line) {
        return getUI().getHeaderRect(this, line);
    }

    public void setIconAt(Icon icon, int i) {
        // Only indices from 1 to lineCount pass. With 5 lines, 0 and 6 throw.
        if (i > 0 && i <= getLineCount()) {

        } else {
            throw new IllegalArgumentException("lineno is out of bounds");
        }

        // Clearing an icon when no map exists returns without firing.
        if (icon == null && this.iconMap == null) {
            return;
        }

        if (icon != null) {
        if (this.iconMap == null) {
            this.iconMap = new HashMap(1);
        }
            this.iconMap.put(SwingUtils.valueOfInt(i), icon);
        } else { // icon == null
        if (this.iconMap != null) {
            this.iconMap.remove(SwingUtils.valueOfInt(i));
        }
        }
        // Fired with -1 as the old value so any line index is reported as a change.
        firePropertyChange("indexForIcon", -1, i);
    }

    /**
     * Returns null for lines without an icon, including before any icon is set.
     */
    public Icon getIconAt(int i) {
        if (this.iconMap == null) {
            return null;
        }
        return (Icon)this.iconMap.get(SwingUtils.valueOfInt(i));
    }

    // ##################################################################
    //
    // Handling ListSelectionEvent
    // 
    // ##################################################################
    protected void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
        // notify ListSelectionListener
        Object[] listeners = this.listenerList.getListenerList();
        // Walks the listener list from the end in class/listener pairs and creates the event only
        // when a selection listener is found. The event's source is this bar, not the model.
        ListSelectionEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListSelectionListener.class) {
                if (e == null) {
                    e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
                }
                ((ListSelectionListener)listeners[i + 1]).valueChanged(e);
            }
        }
    }

    /**
     * Re-fires the model's selection events through the bar, keeping indices and the adjusting
     * flag.
     */
    private class ListSelectionHandler implements Serializable, ListSelectionListener {
        private JLineBar lineBar;

        private ListSelectionHandler() {
            super();
            this.lineBar =  JLineBar.this;
        }

        public void valueChanged(ListSelectionEvent e) {
            lineBar.fireSelectionValueChanged(e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
        }
    }

    /**
     * Attaches the handler to the model on the first registration only. Removing listeners later
     * leaves it attached.
     */
    public void addListSelectionListener(ListSelectionListener listener) {
        if (this.selectionHandler == null) {
            this.selectionHandler = new ListSelectionHandler();
            getSelectionModel().addListSelectionListener(this.selectionHandler);
        }
        listenerList.add(ListSelectionListener.class, listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        listenerList.remove(ListSelectionListener.class, listener);
    }

    public ListSelectionListener[] getListSelectionListeners() {
        return listenerList.getListeners(
        ListSelectionListener.class);
    }



    // ##################################################################
    //
    // Accessibilty support
    // 
    // ##################################################################
    protected String paramString() {
        return super.paramString();
    }

    /**
     * Created on first request and cached in JComponent's accessibleContext field.
     */
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJLineBar();
        }
        return accessibleContext;
    }

    /**
     * Differs from AccessibleJComponent only in the role it reports.
     */
    protected class AccessibleJLineBar extends AccessibleJComponent {
        protected AccessibleJLineBar() {
            super();
        }

        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.LINE_BAR;
        }
    }
}

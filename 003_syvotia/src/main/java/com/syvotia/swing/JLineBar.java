package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.event.SizeModelEvent;
import com.syvotia.swing.event.SizeModelListener;
import com.syvotia.swing.plaf.LineBarUI;

import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Header bar that draws one cell per line. Line heights come from a SizeModel, selection from a
 * ListSelectionModel, and all lines share one width. Layout, painting, hit testing and scrolling
 * are left to the installed LineBarUI.
 */
public class JLineBar extends JComponent implements Accessible, Scrollable {
    private static final String UI_CLASS_ID = "LineBarUI";

    private ListSelectionModel selectionModel;

    private ListSelectionListener selectionListener;

    private Component forComponent;

    private Map iconMap;

    private int initialLineCount;

    private int defaultLineHeight = 16;

    private int lineWidth = 24;

    private boolean resizingAllowed = true;

    private int resizingLine;

    private int firstLineIndex;

    private AbstractCellRenderer cellRenderer;

    private SizeModel sizeModel;

    private SizeModelListener sizeModelListener;

    private double zoomFactor = -1.0d;

    private boolean defaultsRegistered;

    private int freezeLine;

    public JLineBar() {
        this(null);
    }

    public JLineBar(int count) {
        this(count, null);
    }

    public JLineBar(ListSelectionModel model) {
        this(0, model);
    }

    public JLineBar(int count, ListSelectionModel model) {
        setOpaque(true);
        setDoubleBuffered(true);
        setRequestFocusEnabled(false);

        // This must be stored before createSizeModel runs, because that method reads it to size
        // the new model.
        initialLineCount = count;

        if (model == null) {
            model = new DefaultListSelectionModel();
        }
        this.selectionModel = model;

        setSizeModel(createSizeModel());

        // The UI is installed last, so the selection and size models already exist when it is
        // created.
        updateUI();
    }

    /**
     * Resets the UI property to a value from the current look and feel
     * 
     * @see JComponent#updateUI
     */
    @Override
    public void updateUI() {
        // The UI class name is registered first, so UIManager.getUI can resolve "LineBarUI" to a
        // delegate class.
        registerUIDefaults();
        setUI((LineBarUI) UIManager.getUI(this));
    }

    /**
     * Returns
     * <code>LineBarUI</code>,
     * the component's look and feel
     * 
     * @see JComponent#getUI
     */
    public LineBarUI getUI() {
        return (LineBarUI) ui;
    }

    /**
     * Sets the
     * <code>LineBarUI</code>
     * which performs layout and drawing for this component
     * 
     * @see JComponent#setUI
     * @see JComponent#getUI
     */
    public void setUI(LineBarUI newUI) {
        super.setUI(newUI);
    }

    /**
     * Adds the default
     * <code>LineBar</code>
     * UI to
     * <code>UIManager</code>'s
     * defaults
     */
    private void registerUIDefaults() {
        // The flag belongs to each instance, so every new bar writes the entry once. Any class
        // name set for "LineBarUI" beforehand is replaced.
        if (!defaultsRegistered) {
            UIManager.getDefaults().put(UI_CLASS_ID,
                    "com.syvotia.swing.plaf.basic.BasicLineBarUI");
            defaultsRegistered = true;
        }
    }

    /**
     * Returns the suffix used to construct the name of the look and feel class
     * used to render this component
     * 
     * @return the string
     *         <code>"LineBarUI"</code>
     */
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    /**
     * Sets the line bar's size model. If <code>model</code> is <code>null</code>, a
     * <code>NullPointerException</code> is thrown.
     * <p>
     * This method fires a <code>PropertyChangeEvent</code> with the property
     * name <code>"sizeModel"</code>.
     * 
     * @param sizeModel
     *            the <code>SizeModel</code> that represents the lines size
     * @exception NullPointerException
     *                if the size model is <code>null</code>
     */
    void setSizeModel(SizeModel sizeModel) {
        if (sizeModel == null) {
            throw new NullPointerException();
        }
        SizeModel oldModel = this.sizeModel;

        this.sizeModel = sizeModel;
        // The listener moves only when the model really changes. Passing the current model again
        // keeps a single registration but still fires the events below.
        if (oldModel != sizeModel) {
            if (oldModel != null) {
                oldModel.removeSizeModelListener(sizeModelListener);
            }
            if (sizeModel != null) {
                sizeModel.addSizeModelListener(getSizeModelListener());
            }
        }
        firePropertyChange("sizeModel", oldModel, sizeModel);
        // An old value of -1 makes the event fire even when the count is unchanged, because
        // firePropertyChange drops events whose old and new values are equal.
        firePropertyChange("lineCount", -1, getLineCount());
        updateLineLayout();
    }

    /**
     * Returns the {@code SizeModel} that provides items height information for
     * this {@code LineBar}.
     * 
     * @return the {@code SizeModel} that provides item height information for
     *         this {@code LineBar}
     */
    SizeModel getSizeModel() {
        return sizeModel;
    }

    /**
     * Creates the {@code SizeModel} that provides item height information for
     * this {@code LineBar}.
     * 
     * @return a new {@code SizeModel} that provides item height information for
     *         this {@code LineBar}
     */
    SizeModel createSizeModel() {
        return new DefaultSizeModel("JLineBar SizeModel", initialLineCount,
                defaultLineHeight);
    }

    /**
     * Returns the {@code SizeModelListener} implementation that is used
     * to track the item height changes, creating it on first use.
     * 
     * @return {@code SizeModelListener} implementation to tracks the item
     *         height changes
     */
    SizeModelListener getSizeModelListener() {
        if (sizeModelListener == null) {
            sizeModelListener = createSizeModelListener();
        }
        return sizeModelListener;
    }

    /**
     * Creates and returns {@code SizeModelListener} implementation that is used
     * to track the item height changes.
     * 
     * @return {@code SizeModelListener} implementation to tracks the item
     *         height changes
     */
    SizeModelListener createSizeModelListener() {
        return new SizeModelHandler();
    }

    private void updateLineLayout() {
        // A null old value is never equal to the new one, so this always reaches listeners. It
        // carries no data and only signals that heights must be re-read.
        firePropertyChange("allLineHeight", null, "allLineHeight");
        revalidate();
        repaint();
    }

    /**
     * Keeps the bar in step with its size model. Count changes also fire "lineCount"; height and
     * visibility changes only relayout and repaint.
     */
    private class SizeModelHandler implements SizeModelListener {
        public void sizeAdded(SizeModelEvent e) {
            firePropertyChange("lineCount", -1, getLineCount());
            updateLineLayout();
        }

        public void sizeRemoved(SizeModelEvent e) {
            firePropertyChange("lineCount", -1, getLineCount());
            updateLineLayout();
        }

        public void sizeUpdated(SizeModelEvent e) {
            updateLineLayout();
        }

        public void visibleChanged(SizeModelEvent e) {
            updateLineLayout();
        }
    }

    protected ListSelectionModel createSelectionModel() {
        return new DefaultListSelectionModel();
    }

    /**
     * Returns the <code>ListSelectionModel</code> that is used to maintain
     * selection state for the LineBar.
     * 
     * @return the object that provides selection state
     * @see #setSelectionModel
     */
    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Sets the
     * <code>ListSelectionModel</code> for the LineBar.
     * <p>
     * This method fires a <code>PropertyChangeEvent</code> with the property
     * name <code>"selectionModel"</code>.
     * 
     * @param selectionModel
     *            the {@code ListSelectionModel} that implements the LineBar's
     *            selection behavior
     * @exception IllegalArgumentException
     *                if <code>selectionModel</code> is <code>null</code>
     * @see #getSelectionModel
     */
    public void setSelectionModel(ListSelectionModel selectionModel) {
        if (selectionModel == null) {
            throw new IllegalArgumentException(
                    "selectionModel must be non null");
        }

        // The relay listener exists only after the first addListSelectionListener call. Until then
        // the new model gets no listener from the bar.
        if (selectionListener != null) {
            this.selectionModel
                    .removeListSelectionListener(selectionListener);
            selectionModel.addListSelectionListener(selectionListener);
        }

        ListSelectionModel oldModel = this.selectionModel;

        this.selectionModel = selectionModel;

        firePropertyChange("selectionModel", oldModel, selectionModel);
    }

    /**
     * Sets the selection mode of the line bar's selection model to allow only
     * single selections, a single contiguous interval, or multiple intervals.
     * 
     * @see ListSelectionModel#setSelectionMode
     */
    public void setSelectionMode(int selectionMode) {
        ListSelectionModel sm = getSelectionModel();
        sm.setSelectionMode(selectionMode);
    }

    /**
     * Returns the selection mode used by the <code>LineBar</code>'s selection
     * model.
     * 
     * @see #setSelectionMode
     */
    public int getSelectionMode() {
        return getSelectionModel().getSelectionMode();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double zoomFactor) {
        double oldFactor = this.zoomFactor;
        this.zoomFactor = zoomFactor;
        firePropertyChange("zoomFactor", oldFactor, zoomFactor);
        revalidate();
        repaint();
    }

    public void setResizingAllowed(boolean resizingAllowed) {
        boolean oldValue = this.resizingAllowed;
        this.resizingAllowed = resizingAllowed;
        firePropertyChange("resizingAllowed", oldValue, resizingAllowed);
    }

    public boolean getResizingAllowed() {
        return resizingAllowed;
    }

    public void setResizingLine(int line) {
        int oldLine = resizingLine;
        resizingLine = line;

        // -1 means no line is being resized. The adjusting flags are toggled only when the value
        // changes: the old line is cleared before the new one is set.
        if (oldLine != line) {
            if (oldLine != -1) {
                setLineAdjusting(oldLine, false);
            }
            if (line != -1) {
                setLineAdjusting(line, true);
            }
        }
    }

    public int getResizingLine() {
        return resizingLine;
    }

    public void setForComponent(Component c) {
        if (this.forComponent != c) {
            Component old = this.forComponent;
            this.forComponent = c;
            firePropertyChange("forComponent", old, c);
        }
    }

    public Component getForComponent() {
        return this.forComponent;
    }

    public void setFirstLineIndex(int index) {
        int oldValue = firstLineIndex;
        firstLineIndex = index;
        firePropertyChange("firstLineIndex", oldValue, index);
    }

    public int getFirstLineIndex() {
        return firstLineIndex;
    }

    public void setCellRenderer(AbstractCellRenderer r) {
        AbstractCellRenderer old = cellRenderer;
        cellRenderer = r;
        firePropertyChange("cellRenderer", old, r);
    }

    public AbstractCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    public void setFreezeLine(int line) {
        // The valid range is 0 to count-1. With zero lines, every value throws.
        if ((line < 0) || (line > getLineCount() - 1)) {
            throw new IllegalArgumentException("line=" + line
                    + ", line must >= 0 and <= " + (getLineCount() - 1));
        }
        int oldLine = freezeLine;
        freezeLine = line;
        firePropertyChange("freezeLine", oldLine, line);
        repaint();
    }

    public int getFreezeLine() {
        return freezeLine;
    }

    public int getSelectedLine() {
        return getSelectionModel().getMinSelectionIndex();
    }

    public void setSelectedLine(int line) {
        getSelectionModel().setSelectionInterval(line, line);
    }

    public int[] getSelectedLines() {
        ListSelectionModel sm = getSelectionModel();

        int iMin = sm.getMinSelectionIndex();
        int iMax = sm.getMaxSelectionIndex();

        // An empty selection reports -1 for both bounds and gives an empty array.
        if ((iMin < 0) || (iMax < 0)) {
            return new int[0];
        }

        // The scratch array covers the whole span, then is trimmed to the hits. Example: min 2 and
        // max 6 with 2, 5 and 6 selected gives a span of 5 and the result {2, 5, 6}.
        int[] rvTmp = new int[1 + (iMax - iMin)];
        int n = 0;
        for (int i = iMin; i <= iMax; i++) {
            if (sm.isSelectedIndex(i)) {
                rvTmp[n++] = i;
            }
        }
        int[] rv = new int[n];
        System.arraycopy(rvTmp, 0, rv, 0, n);
        return rv;
    }

    public void setSelectedLines(int[] lines) {
        ListSelectionModel sm = getSelectionModel();

        // The selection is cleared first, so afterwards it holds exactly the given lines.
        // Duplicates are harmless. A null array clears the selection and then throws
        // NullPointerException.
        sm.clearSelection();
        for (int i = 0; i < lines.length; i++) {
            sm.addSelectionInterval(lines[i], lines[i]);
        }
    }

    public int getLineCount() {
        return getSizeModel().getCount();
    }

    /**
     * Shrinking drops lines from the end, and growing appends lines at the model's current default
     * height. Example: going from 10 to 7 removes 7..9, and going from 7 to 10 adds 7..9.
     */
    public void setLineCount(int count) {
        int lineCount = getLineCount();

        if (lineCount > count) {
            getSizeModel().removeSizes(count, lineCount - 1);
        } else if (lineCount < count) {
            getSizeModel().addSizes(lineCount, count - 1, getLineHeight());
        }
    }

    public void setLineHeight(int height) {
        getSizeModel().setSize(height);
    }

    public int getLineHeight() {
        return getSizeModel().getSize();
    }

    public void setLineHeight(int line, int height) {
        getSizeModel().setSize(line, height);
    }

    public int getLineHeight(int line) {
        return getSizeModel().getSize(line);
    }

    private void setLineAdjusting(int line, boolean adjusting) {
        getSizeModel().setSizeIsAdjusting(line, adjusting);
    }

    private boolean isLineAdjusting(int line) {
        return getSizeModel().getSizeIsAdjusting(line);
    }

    public boolean isFixedLineHeight() {
        return getSizeModel().isFixedSize();
    }

    public void setLineWidth(int width) {
        int oldValue = this.lineWidth;
        this.lineWidth = width;
        firePropertyChange("lineWidth", oldValue, width);
        revalidate();
        repaint();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int lineAtPoint(Point p) {
        return getUI().lineAtPoint(this, p);
    }

    public Rectangle getHeaderRect(int line) {
        return getUI().getHeaderRect(this, line);
    }

    /**
     * Icon positions are 1-based (1 to count), unlike the 0-based selection and freeze line. The
     * map is created only when the first icon is stored.
     */
    public void setIconAt(Icon icon, int lineno) {
        if ((lineno < 1) || (lineno > getLineCount())) {
            throw new IllegalArgumentException("lineno is out of bounds");
        }

        // they're both null.
        if ((icon == null) && (iconMap == null)) {
            return;
        }

        if (icon != null) {
            if (iconMap == null) {
                iconMap = new HashMap(1);
            }
            iconMap.put(new Integer(lineno), icon);
        } else if (iconMap != null) {
            iconMap.remove(new Integer(lineno));
        }

        // The -1 old value ensures the event is delivered. The new value is the position whose
        // icon changed or was removed.
        firePropertyChange("indexForIcon", -1, lineno);
    }

    /**
     * No range check is done here. Positions without an icon, and all positions before any icon is
     * set, return null.
     */
    public Icon getIconAt(int line) {
        if (null == iconMap) {
            return null;
        }
        return (Icon) iconMap.get(new Integer(line));
    }

    /*
     * Notify listeners that the selection has changed.
     * 
     * @see EventListenerList
     */
    protected void fireSelectionValueChanged(int firstIndex, int lastIndex,
            boolean isAdjusting) {
        // The list stores class/listener pairs, so it is walked two at a time from the end. The
        // last listener added is notified first, and the event is built only if at least one
        // selection listener exists.
        Object[] listeners = listenerList.getListenerList();
        ListSelectionEvent e = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListSelectionListener.class) {
                if (e == null) {
                    e = new ListSelectionEvent(this, firstIndex, lastIndex,
                            isAdjusting);
                }
                ((ListSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    private class ListSelectionHandler implements ListSelectionListener,
            Serializable {
        public void valueChanged(ListSelectionEvent e) {
            // Events from the selection model are re-fired with this bar as the source.
            fireSelectionValueChanged(e.getFirstIndex(), e.getLastIndex(),
                    e.getValueIsAdjusting());
        }
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        // The relay handler is attached to the model on the first add. Removing listeners never
        // detaches it.
        if (selectionListener == null) {
            selectionListener = new ListSelectionHandler();
            getSelectionModel().addListSelectionListener(selectionListener);
        }

        listenerList.add(ListSelectionListener.class, listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        listenerList.remove(ListSelectionListener.class, listener);
    }

    public ListSelectionListener[] getListSelectionListeners() {
        return (ListSelectionListener[]) listenerList
                .getListeners(ListSelectionListener.class);
    }

    /**
     * Every Scrollable method is forwarded to the UI, so a UI must be installed before the bar is
     * placed in a scroll pane.
     */
    private Scrollable getScrollableDelegate() {
        return getUI().getScrollable(this);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getScrollableDelegate().getPreferredScrollableViewportSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        return getScrollableDelegate().getScrollableUnitIncrement(visibleRect,
                orientation, direction);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        return getScrollableDelegate().getScrollableBlockIncrement(visibleRect,
                orientation, direction);
    }

    public boolean getScrollableTracksViewportWidth() {
        return getScrollableDelegate().getScrollableTracksViewportWidth();
    }

    public boolean getScrollableTracksViewportHeight() {
        return getScrollableDelegate().getScrollableTracksViewportHeight();
    }

    /**
     * Returns a string representation of this <code>JLineBar</code>. This
     * method is intended to be used only for debugging purposes, and the
     * content and format of the returned string may vary between
     * implementations. The returned string may be empty but may not be
     * <code>null</code>.
     * 
     * @return a string representation of this <code>JLineBar</code>
     */
    protected String paramString() {
        return super.paramString();
    }

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJLineBar();
        }

        return accessibleContext;
    }

    protected class AccessibleJLineBar extends AccessibleJComponent {

        protected AccessibleJLineBar() {
            super();
        }

        /**
         * Reports the custom line-bar role instead of the generic one from AccessibleJComponent.
         */
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.LINE_BAR;
        }
    }

}
// End JLineBar

/*
 * Swing component base that hosts a Chart, paints it, lays it out and routes keyboard and mouse
 * input to it. The constructor installs default antialiasing hints and a BasicTool, then binds
 * arrow, F2, Escape, Ctrl+A and Delete keys to the nested Actions class, which edits, selects,
 * removes or nudges nodes of the current chart. setChart hands the component, tool and hints to
 * the chart. doLayout sizes or centers the chart according to the size mode, and
 * paintComponentImpl draws it, translating by the chart offset in center mode.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicTool;
import com.syvotia.chart.Chart;
import com.syvotia.chart.Node;
import com.syvotia.chart.Tool;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;

@SuppressWarnings("rawtypes")
public abstract class AbstractChart extends XComponent implements Accessible {


    /**
     * Values accepted by setSizeMode: center keeps the chart at its preferred size and centers it,
     * while stretch sizes it to the component's inner area.
     */
    public static final int CENTER_CHART_SIZE_MODE = 1;
    public static final int STRETCH_CHART_SIZE_MODE = 3;

    private Chart chart;
    private Tool tool;
    private Map renderingHints;

    /**
     * Stretch is the default, so a new component fills its area with the chart until setSizeMode
     * changes it.
     */
    private int sizeMode = AbstractChart.STRETCH_CHART_SIZE_MODE;

    protected AbstractChart() {
        super();
        this.setOpaque(true);
        this.setDoubleBuffered(true);
        // The hints map must exist before any chart is attached because setChart passes it on;
        // chart is still null here, so nothing receives the hints yet.
        this.setRenderingHints(this.createRenderingHints());
        this.setTool(new BasicTool());
        //setup InputMap/ActionMap
        AbstractChart chartComponent =  this;

        // Bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so the keys also fire while any child
        // component of this one holds focus.
        InputMap imap = chartComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap amap = chartComponent.getActionMap();

        if( (imap != null) && (amap != null) ){
            imap.put(KeyStroke.getKeyStroke("F2"), "startEditing");
            imap.put(KeyStroke.getKeyStroke("ESCAPE"), "cancelEditing");
            imap.put(KeyStroke.getKeyStroke("ctrl A"), "selectAll");
            imap.put(KeyStroke.getKeyStroke("DELETE"), "removeSelection");
            imap.put(KeyStroke.getKeyStroke("LEFT"), "moveLeft");
            imap.put(KeyStroke.getKeyStroke("KP_LEFT"), "moveLeft");
            imap.put(KeyStroke.getKeyStroke("RIGHT"), "moveRight");
            imap.put(KeyStroke.getKeyStroke("KP_RIGHT"), "moveRight");
            imap.put(KeyStroke.getKeyStroke("UP"), "moveUp");
            imap.put(KeyStroke.getKeyStroke("KP_UP"), "moveUp");
            imap.put(KeyStroke.getKeyStroke("DOWN"), "moveDown");
            imap.put(KeyStroke.getKeyStroke("KP_DOWN"), "moveDown");

            // Each action name maps to an Actions instance carrying that same name, which
            // actionPerformed compares to pick the operation.
            amap.put("startEditing", new Actions("startEditing"));
            amap.put("cancelEditing", new Actions("cancelEditing"));
            amap.put("selectAll", new Actions("selectAll"));
            amap.put("removeSelection", new Actions("removeSelection"));
            amap.put("moveLeft", new Actions("moveLeft"));
            amap.put("moveRight", new Actions("moveRight"));
            amap.put("moveUp", new Actions("moveUp"));
            amap.put("moveDown", new Actions("moveDown"));
        }
    }

    public void updateUI() {
        // Reinstalls the panel background and foreground from the current look and feel, so
        // paintComponentImpl fills and draws with those colors.
        LookAndFeel.installColors(this, "Panel.background", "Panel.foreground");
        this.revalidate();
        this.repaint();
    }

    protected void paintComponentImpl(final Graphics g) {

        // With no chart nothing is painted, not even the opaque background.
        if (this.chart == null)
            return;

        if (this.isOpaque()) {
            g.setColor(this.getBackground());
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

        g.setColor(this.getForeground());

        // In center mode doLayout gives the chart bounds at origin 0,0, so the graphics origin is
        // shifted by the chart offset before painting and shifted back afterwards, leaving g as it
        // was for later painting.
        if (sizeMode == CENTER_CHART_SIZE_MODE)
            g.translate(this.chart.getOffsetX(), this.chart.getOffsetY());

        this.chart.paint((Graphics2D) g);

        if (sizeMode == CENTER_CHART_SIZE_MODE)
            g.translate(-this.chart.getOffsetX(), -this.chart.getOffsetY());
    }

    public Dimension getPreferredSize() {
        if (this.chart == null)
            return super.getPreferredSize();

        // Preferred size is the chart's preferred size plus the border insets; e.g. a 200x100
        // chart with 5-pixel insets on every side gives 210x110.
        Dimension dim = this.chart.getPreferredSize();

        Insets insets = this.getInsets();

        dim.width += insets.left + insets.right;
        dim.height += insets.top + insets.bottom;

        return dim;
    }

    public String getToolTipText(final MouseEvent e) {
        if (this.chart == null)
            return super.getToolTipText(e);

        // Tooltips come from the chart at the mouse position in component coordinates; a null
        // event yields no tooltip.
        return e != null ? this.getChart().getToolTipText(e.getX(), e.getY()) : null;
    }

    /**
     * Recomputes chart geometry from the current size and insets. In center mode, a width of 300,
     * left and right insets of 10 and a preferred width of 200 give an inner width of 280 and x =
     * 10 + (280 - 200) / 2 = 50. The chart keeps bounds at 0,0 with its preferred size, and the
     * offset is applied when painting; a chart wider than the inner area gets a smaller or
     * negative offset. Stretch mode sets bounds at 0,0 to the inner width and height minus one.
     */
    public void doLayout() {
        super.doLayout();

        if (this.chart == null)
            return;

        Insets insets;

        int offsetX = (insets = getInsets()).left;
        int offsetY = insets.top;

        int cw = this.getWidth();
        int ch = this.getHeight();

        int w = cw - (insets.left + insets.right);
        int h = ch - (insets.top + insets.bottom);

        if (sizeMode == AbstractChart.CENTER_CHART_SIZE_MODE) {
            Dimension prefsize = this.chart.getPreferredSize();
            int x = offsetX + (w - prefsize.width) / 2;
            int y = offsetY + (h - prefsize.height) / 2;

            this.chart.setBounds(0, 0, prefsize.width, prefsize.height);
            this.chart.setOffset(x, y);
        } else if (sizeMode == AbstractChart.STRETCH_CHART_SIZE_MODE)
            this.chart.setBounds(0, 0, w - 1, h - 1);
    }

    public Chart getChart() {
        return this.chart;
    }

    /**
     * Detaches the previous chart by clearing its container, tool and hints, then attaches the new
     * one with this component, the current tool and the current hints. The validate and repaint
     * run even when the same chart is passed again.
     */
    protected void setChart(final Chart chart) {
        Chart old = this.chart;
        this.chart = chart;

        if (old != chart) {
            if (old != null) {
                old.setContainer(null);
                old.setTool(null);
                old.setRenderingHints(null);
            }

            if (chart != null) {
                chart.setContainer(this);
                chart.setTool(this.tool);
                chart.setRenderingHints(this.renderingHints);
            }
        }

        this.validate();
        this.repaint();
    }

    /**
     * Only stores the map; an attached chart receives it only on the next setChart call.
     */
    public void setRenderingHints(final Map renderingHints) {
        this.renderingHints = renderingHints;
    }

    public Map getRenderingHints() {
        return renderingHints;
    }

    /**
     * Default hints turn on both shape and text antialiasing. Subclasses can override this to
     * supply other hints, since the constructor calls it.
     */
    protected Map createRenderingHints() {

        Map hints = new HashMap();

        hints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        return hints;
    }

    /**
     * Swaps the input tool. The old tool is unregistered as key, mouse and motion listener for
     * each of those interfaces it implements, and the new one is registered the same way, so a
     * tool gets events from this component only while installed. The chart, if any, is given the
     * new tool. Passing the current tool again changes nothing.
     */
    public void setTool(final Tool t) {

        Tool old = this.tool;

        this.tool = t;

        if (old != t) {

            if (old instanceof KeyListener)
                this.removeKeyListener((KeyListener) old);

            if (old instanceof MouseListener)
                this.removeMouseListener((MouseListener) old);

            if (old instanceof MouseMotionListener)
                this.removeMouseMotionListener((MouseMotionListener) old);

            if (t instanceof KeyListener)
                this.addKeyListener((KeyListener) t);

            if (t instanceof MouseListener)
                this.addMouseListener((MouseListener) t);

            if (t instanceof MouseMotionListener)
                this.addMouseMotionListener((MouseMotionListener) t);

            if (this.getChart() != null)
                this.getChart().setTool(t);
        }
    }

    public Tool getTool() {

        return this.tool;
    }

    public void setSizeMode(final int newvalue) {

        // Any value other than the two mode constants is rejected before the state changes, so
        // sizeMode always holds one of them.
        if ((newvalue != AbstractChart.CENTER_CHART_SIZE_MODE)
                && (newvalue != AbstractChart.STRETCH_CHART_SIZE_MODE))
            throw new java.lang.IllegalArgumentException(
                    "size mode must be one of: AbstractChart.CENTER_CHART_SIZE_MODE, AbstractChart.STRETCH_CHART_SIZE_MODE");

        int old = this.sizeMode;
        this.sizeMode = newvalue;
        // Fires a sizeMode property change and revalidates so that doLayout recomputes the chart
        // bounds for the new mode.
        this.firePropertyChange("sizeMode", old, newvalue);
        this.revalidate();
        this.repaint();
    }

    public int getSizeMode() {

        return this.sizeMode;
    }

    /**
     * One action class serves all key bindings, dispatching on the name it was created with.
     */
    @SuppressWarnings("serial")
    static class Actions extends AbstractAction {

        private String actionName;

        public Actions(final String name) {

            super(name);
            this.actionName = name;
        }

        public void actionPerformed(final ActionEvent e) {

            AbstractChart src = null;

            // The event source is cast to AbstractChart, so these actions work only through a
            // component of this type; a null source does nothing.
            if ((src = (AbstractChart) e.getSource()) == null)
                return;

            Chart chart = src.getChart();

            if (chart == null)
                return;

            int snapW = 1;
            int snapH = 1;

            // Arrow moves step one pixel, or one grid cell when snapping is on; e.g. with a 10 by
            // 20 grid, moveUp shifts each selected node's y by -20.
            if (chart.isGridSnaped()) {

                snapW = chart.getGridWidth();
                snapH = chart.getGridHeight();
            }

            // Names are compared by reference, which matches here because the bindings in the
            // constructor and these branches use the same string literals.
            if (this.actionName == "startEditing") {

                Node node = chart.getSelectedNode();

                // If the selected node is already being edited nothing happens. Otherwise the
                // current edit is stopped, or cancelled if stopping fails, and editing then starts
                // at the selected node when it is editable.
                if(chart.isEditing()){

                    if(chart.getEditingNode() == node)
                        return;

                    if(!chart.stopEditing())
                        chart.cancelEditing();
                }

                if (node != null && node.isEditable())
                    chart.startEditingAtNode(node);

                return;
            }

            else if (this.actionName == "cancelEditing") {

                if (chart.isEditing())
                    chart.cancelEditing();

                return;
            }

            else if (this.actionName == "selectAll") {

                chart.selectAll();
                return;
            }

            else if (this.actionName == "removeSelection") {

                if (!chart.isSelectionEmpty()) {

                    // The selection is copied into a new list so removeNode receives a list
                    // separate from the chart's own selection list.
                    List<Node> list = new ArrayList<Node>(chart.getSelectionList());
                    chart.removeNode(list);
                    return;
                }
            } else if (this.actionName == "moveLeft") {

                // Every selected node moves by the same step, so the nodes keep their positions
                // relative to each other.
                Iterator iterator = chart.getSelectionList().iterator();
                Node node;
                while (iterator.hasNext()) {
                    (node = (Node) iterator.next())
                            .setLocation(node.getX() - snapW, node.getY());
                }
                return;
            } else if (this.actionName == "moveRight") {

                Iterator iterator = chart.getSelectionList().iterator();
                Node node;
                while (iterator.hasNext()) {
                    (node = (Node) iterator.next())
                            .setLocation(node.getX() + snapW, node.getY());
                }
                return;
            } else if (this.actionName == "moveUp") {

                Iterator iterator = chart.getSelectionList().iterator();
                Node node;
                while (iterator.hasNext()) {
                    (node = (Node) iterator.next())
                            .setLocation(node.getX(), node.getY() - snapH);
                }
                return;
            } else if (this.actionName == "moveDown") {

                Iterator iterator = chart.getSelectionList().iterator();
                Node node;
                while (iterator.hasNext()) {
                    (node = (Node) iterator.next())
                            .setLocation(node.getX(), node.getY() + snapH);
                }
                return;
            }
        }
    }
}

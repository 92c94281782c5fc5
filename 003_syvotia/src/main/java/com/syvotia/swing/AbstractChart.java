/*
 * Turns a Chart model into a Swing component by forwarding painting, sizing and tooltips to it. On
 * each layout it places the chart either centred at its preferred size or stretched over the area
 * inside the insets, shifting the chart's nodes by the same offset. The current tool is handed to
 * the chart and also registered as this component's key, mouse and motion listener, for whichever
 * of those interfaces it implements. Key bindings route editing, selection and arrow keys to the
 * nested action class, which works on the chart held by the component that fired it.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicTool;
import com.syvotia.chart.Chart;
import com.syvotia.chart.Link;
import com.syvotia.chart.Node;
import com.syvotia.chart.Tool;

import java.awt.Component;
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

/**
 * Swing host for a Chart: painting, preferred size, layout, tooltips, the tool's input listeners
 * and key bindings all go through it. Without a chart (a slide show with no slide selected)
 * nothing is painted and the component takes its plain preferred size.
 */
public abstract class AbstractChart extends JComponent implements Accessible {

    /**
     * Only these two values pass checkSizeMode and doLayout handles each; stretching is the
     * default.
     */
    public static final int CENTER_CHART_SIZE_MODE = 1;
    public static final int STRETCH_CHART_SIZE_MODE = 3;
    private Chart chart;
    private Tool tool;
    private Map renderingHints;
    private int sizeMode = STRETCH_CHART_SIZE_MODE;

    /**
     * With no chart yet, setTool only registers the tool's listeners; the chart gets the tool and
     * hints later, when setChart attaches it.
     */
    protected AbstractChart() {
        setOpaque(true);
        setDoubleBuffered(true);
        setRenderingHints(createRenderingHints());
        setTool(new BasicTool());
        installKeyBindings();
    }

    @Override
    public void updateUI() {
        LookAndFeel.installColors(this, "Panel.background", "Panel.foreground");
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics gg = g.create();
        try {
            if (isOpaque()) {
                gg.setColor(getBackground());
                gg.fillRect(0, 0, getWidth(), getHeight());
            }
            // The foreground is set before the chart paints, so the chart starts with the
            // component's foreground colour; the cast relies on Swing painting with a Graphics2D.
            gg.setColor(getForeground());
            if (chart != null) {
                chart.paint((Graphics2D) gg);
            }
        } finally {
            gg.dispose();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (chart == null) {
            return super.getPreferredSize();
        }
        // Example: a chart preferring 400 by 300 inside insets of 5 on every side gives 410 by
        // 310.
        Dimension d = chart.getPreferredSize();
        Insets insets = getInsets();
        d.width += insets.left + insets.right;
        d.height += insets.top + insets.bottom;
        return d;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (null != event && chart != null) {
            return getChart().getToolTipText(event.getX(), event.getY());
        }
        return null;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        Insets insets = getInsets();
        int leftMargin = insets.left,
                topMargin = insets.top;
        int w = getWidth();
        int h = getHeight();

        // w and h now hold the inner area, which goes negative when the insets exceed the size.
        w -= insets.left + insets.right;
        h -= insets.top + insets.bottom;

        // super.doLayout() above still runs for child components; only placing the chart is
        // skipped.
        if (chart == null) {
            return;
        }
        if (sizeMode == CENTER_CHART_SIZE_MODE) {
            Dimension d = chart.getPreferredSize();
            // Example: an inner area of 500 by 400 and a preferred size of 300 by 200 give offsets
            // of 100 and 100. A chart larger than the area gets negative offsets and starts above
            // and left of the margins.
            int ow = (w - d.width) / 2;
            int oh = (h - d.height) / 2;
            setChartBounds(leftMargin + ow, topMargin + oh, d.width, d.height);
        } else if (sizeMode == STRETCH_CHART_SIZE_MODE) {
            // The chart fills the inner area less one pixel each way; an inner width of 500 gives
            // a chart width of 499.
            setChartBounds(leftMargin, topMargin, w - 1, h - 1);
        }
    }

    /**
     * The nodes move with the chart, as GroupNode.applyBounds moves its children; a link moves its
     * end points. A chart that lays out its own nodes places them again when its bounds change.
     */
    private void setChartBounds(int x, int y, int width, int height) {
        // The offset must be taken from the chart's old position, before setBounds below, or it
        // would always be zero. Example: a chart at (10, 10) moved to (20, 15) shifts every node
        // by 10 and 5.
        int changeX = x - chart.getX();
        int changeY = y - chart.getY();
        for (int i = 0; i < chart.getNodeCount(); i++) {
            Node n = chart.getNode(i);
            if (n instanceof Link) {
                Link link = (Link) n;
                link.setLocation(link.getStartX() + changeX, link.getStartY() + changeY,
                        link.getEndX() + changeX, link.getEndY() + changeY);
            } else {
                n.setLocation(n.getX() + changeX, n.getY() + changeY);
            }
        }
        chart.setBounds(x, y, width, height);
    }

    public Chart getChart() {
        return chart;
    }

    /**
     * On a real change, the old chart is detached (container, tool and hints set to null) before
     * the new one, if any, is attached. Setting the same chart again only revalidates and
     * repaints.
     */
    protected void setChart(Chart newChart) {
        Chart oldChart = chart;
        chart = newChart;
        if (oldChart != newChart) {
            if (oldChart != null) {
                oldChart.setContainer(null);
                oldChart.setTool(null);
                oldChart.setRenderingHints(null);
            }
            if (newChart != null) {
                newChart.setContainer(this);
                newChart.setTool(tool);
                newChart.setRenderingHints(renderingHints);
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Only stores the map: a chart already attached keeps the hints it was given, and the new map
     * reaches a chart only when a later setChart attaches it.
     */
    public void setRenderingHints(Map hints) {
        renderingHints = hints;
    }

    public Map getRenderingHints() {
        return renderingHints;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own constructor body;
     * the default turns on shape and text antialiasing.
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
     * Listeners follow the interfaces each tool implements, so a tool that is only a MouseListener
     * gets no key or motion events. Setting the same tool again changes nothing; null removes the
     * old tool's listeners and clears the chart's tool.
     */
    public void setTool(Tool newTool) {
        Tool oldTool = tool;
        tool = newTool;
        if (oldTool != newTool) {
            if (oldTool instanceof KeyListener) {
                removeKeyListener((KeyListener) oldTool);
            }
            if (oldTool instanceof MouseListener) {
                removeMouseListener((MouseListener) oldTool);
            }
            if (oldTool instanceof MouseMotionListener) {
                removeMouseMotionListener((MouseMotionListener) oldTool);
            }
            if (newTool instanceof KeyListener) {
                addKeyListener((KeyListener) newTool);
            }
            if (newTool instanceof MouseListener) {
                addMouseListener((MouseListener) newTool);
            }
            if (newTool instanceof MouseMotionListener) {
                addMouseMotionListener((MouseMotionListener) newTool);
            }
            if (getChart() != null) {
                getChart().setTool(newTool);
            }
        }
    }

    public Tool getTool() {
        return tool;
    }

    /**
     * The mode is checked before anything changes; firePropertyChange sends no event when old and
     * new are equal, but the component still revalidates.
     */
    public void setSizeMode(int mode) {
        checkSizeMode(mode);
        int oldMode = sizeMode;
        sizeMode = mode;
        firePropertyChange("sizeMode", oldMode, mode);
        revalidate();
        repaint();
    }

    public int getSizeMode() {
        return sizeMode;
    }

    private void checkSizeMode(int mode) {
        if (mode != CENTER_CHART_SIZE_MODE
                && mode != STRETCH_CHART_SIZE_MODE) {
            throw new IllegalArgumentException("size mode must be one "
                    + "of: AbstractChart.CENTER_CHART_SIZE_MODE, "
                    + "AbstractChart.STRETCH_CHART_SIZE_MODE");
        }
    }

    private void installKeyBindings() {
        
        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT the keys work while this component or any
        // component inside it has focus.
        InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        ActionMap am = getActionMap();
        if (im != null && am != null) {
            im.put(KeyStroke.getKeyStroke("F2"),
                    "startEditing");
            im.put(KeyStroke.getKeyStroke("ESCAPE"),
                    "cancelEditing");
            im.put(KeyStroke.getKeyStroke("ctrl A"),
                    "selectAll");
            im.put(KeyStroke.getKeyStroke("DELETE"),
                    "removeSelection");
            im.put(KeyStroke.getKeyStroke("LEFT"),
                    "moveLeft");
            im.put(KeyStroke.getKeyStroke("KP_LEFT"),
                    "moveLeft");
            im.put(KeyStroke.getKeyStroke("RIGHT"),
                    "moveRight");
            im.put(KeyStroke.getKeyStroke("KP_RIGHT"),
                    "moveRight");
            im.put(KeyStroke.getKeyStroke("UP"),
                    "moveUp");
            im.put(KeyStroke.getKeyStroke("KP_UP"),
                    "moveUp");
            im.put(KeyStroke.getKeyStroke("DOWN"),
                    "moveDown");
            im.put(KeyStroke.getKeyStroke("KP_DOWN"),
                    "moveDown");

            // Each action is built from the matching Actions constant, so its command is the very
            // object the == tests in actionPerformed compare against.
            am.put("startEditing",
                    new Actions(Actions.START_EDITING));
            am.put("cancelEditing",
                    new Actions(Actions.CANCEL_EDITING));
            am.put("selectAll",
                    new Actions(Actions.SELECT_ALL));
            am.put("removeSelection",
                    new Actions(Actions.REMOVE_SELECTION));
            am.put("moveLeft",
                    new Actions(Actions.MOVE_LEFT));
            am.put("moveRight",
                    new Actions(Actions.MOVE_RIGHT));
            am.put("moveUp",
                    new Actions(Actions.MOVE_UP));
            am.put("moveDown",
                    new Actions(Actions.MOVE_DOWN));

        }
    }

    private void noop() {
    }

    static class Actions extends AbstractAction {

        /**
         * Commands are compared by reference, so an action must be built with one of these
         * constants or an equal literal, which Java interns to the same object.
         */
        private static final String START_EDITING = "startEditing";
        private static final String CANCEL_EDITING = "cancelEditing";
        private static final String SELECT_ALL = "selectAll";
        private static final String REMOVE_SELECTION = "removeSelection";
        private static final String MOVE_LEFT = "moveLeft";
        private static final String MOVE_RIGHT = "moveRight";
        private static final String MOVE_UP = "moveUp";
        private static final String MOVE_DOWN = "moveDown";
        private String command;

        public Actions(String key) {
            super(key);
            command = key;
        }

        public void actionPerformed(ActionEvent e) {
            // Assumes the action is fired by an AbstractChart; without a chart the key does nothing.
            AbstractChart chartcom = ((AbstractChart) e.getSource());
            if (chartcom != null && chartcom.getChart() != null) {
                Chart chart = chartcom.getChart();
                // Arrow keys step one pixel, or one grid cell when snapping is on; with a 10 by 10
                // grid each press moves nodes by 10.
                int dx = 1;
                int dy = 1;
                if (chart.isGridSnaped()) {
                    dx = chart.getGridWidth();
                    dy = chart.getGridHeight();
                }
                if (command == START_EDITING) {
                    Node selectedNode = chart.getSelectedNode();
                    // F2 on the node already being edited does nothing. Otherwise the current edit
                    // is stopped if possible and cancelled when stopEditing returns false, before
                    // a new edit starts.
                    if (chart.isEditing()) {
                        if (chart.getEditingNode() == selectedNode) {
                            return;
                        }
                        if (!chart.stopEditing()) {
                            chart.cancelEditing();
                        }
                    }
                    // Only an editable selected node starts an edit, and focus then moves to the
                    // editor component when there is one.
                    if (selectedNode != null && selectedNode.isEditable()) {
                        chart.startEditingAtNode(selectedNode);
                        Component editor = chart.getEditorComponent();
                        if (editor != null) {
                            editor.requestFocus();
                        }
                    }
                } else if (command == CANCEL_EDITING) {
                    if (chart.isEditing()) {
                        chart.cancelEditing();
                    }
                } else if (command == SELECT_ALL) {
                    chart.selectAll();
                } else if (command == REMOVE_SELECTION) {
                    if (!chart.isSelectionEmpty()) {
                        // A copy of the selection list is passed to removeNode, not the live list.
                        List list = new ArrayList(chart.getSelectionList());
                        chart.removeNode(list);
                    }
                } else if (command == MOVE_LEFT) {
                    // Every selected node moves by dx with no limit, so repeated presses can take
                    // x below zero.
                    List list = chart.getSelectionList();
                    Node node;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        node = (Node) iter.next();
                        node.setLocation(node.getX() - dx, node.getY());
                    }
                } else if (command == MOVE_RIGHT) {
                    List list = chart.getSelectionList();
                    Node node;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        node = (Node) iter.next();
                        node.setLocation(node.getX() + dx, node.getY());
                    }
                } else if (command == MOVE_UP) {
                    List list = chart.getSelectionList();
                    Node node;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        node = (Node) iter.next();
                        node.setLocation(node.getX(), node.getY() - dy);
                    }
                } else if (command == MOVE_DOWN) {
                    List list = chart.getSelectionList();
                    Node node;
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        node = (Node) iter.next();
                        node.setLocation(node.getX(), node.getY() + dy);
                    }
                }
            }
        }
    }
}

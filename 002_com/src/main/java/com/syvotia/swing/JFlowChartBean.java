/*
 * Builds the flow chart editor window and wires it to its actions. The constructor loads the
 * resource bundle, disables the undo, redo, cut, copy and reset actions, stacks the menu bar, main
 * toolbar and shape bar at the top, puts the chart in a scroll pane with rulers in the centre, and
 * the status bar at the bottom. createFlowChart fills a sample chart with twenty styled shapes and
 * links. One Handler listener is shared: it shows action descriptions in the status bar while the
 * mouse is over buttons, combo boxes and menu items, and opens a lazily built popup menu on the
 * chart. Closing asks to save and is vetoed unless the picture was written; printing wraps the
 * chart in a Printable with header and footer settings.
 */
package com.syvotia.swing;

import com.syvotia.chart.Chart;
import com.syvotia.chart.Link;
import com.syvotia.chart.Node;
import com.syvotia.chart.TextNode;
import com.syvotia.chart.geom.ArcNode;
import com.syvotia.chart.geom.ConeNode;
import com.syvotia.chart.geom.CubeNode;
import com.syvotia.chart.geom.CurveLink;
import com.syvotia.chart.geom.CylinderNode;
import com.syvotia.chart.geom.DiamondNode;
import com.syvotia.chart.geom.ElbowLink;
import com.syvotia.chart.geom.EllipseNode;
import com.syvotia.chart.geom.HexagonNode;
import com.syvotia.chart.geom.LineLink;
import com.syvotia.chart.geom.ParallelogramNode;
import com.syvotia.chart.geom.PolylineLink;
import com.syvotia.chart.geom.PyramidNode;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.chart.geom.RoundRectangleNode;
import com.syvotia.chart.geom.SphereNode;
import com.syvotia.chart.geom.StarNode;
import com.syvotia.chart.geom.TrapezoidNode;
import com.syvotia.chart.geom.TriangleNode;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

/**
 * @ClassName JFlowChartBean
 * @Description 流程图ui
 **/
public class JFlowChartBean extends JBean {

    /**
     * Used only by main, to log the chart's string form.
     */
    private static final Logger logger = SwingUtils.getLogger();

    /**
     * Lookup names for getMenuBar and getToolBar; the action handler uses the two toolbar names to
     * reach the main toolbar and the shape bar.
     */
    public static final String MAIN_MENUBAR = "main-menubar";
    public static final String MAIN_TOOLBAR = "main-toolbar";
    public static final String SHAPE_TOOLBAR = "shape-toolbar";

    private JPanel chartPanel;
    private JFlowChart flowChart;
    private JPopupMenu popupMenu;
    private JMenuBar menuBar;
    private JToolBar toolBar;
    private JShapeBar shapeBar;
    private Handler handler;
    /**
     * Source of the chart's preferred size and the rulers' maxima: width 800 goes to the column
     * ruler, height 600 to the row ruler.
     */
    private Dimension chartSize = new Dimension(800, 600);

    /***************************************************************************
     * Construct a <code>JFlowChartBean</code> object.
     **************************************************************************/
    public JFlowChartBean() {
        new HashMap<String, String>(2);

        // The bundle is registered first, ahead of every string and action lookup in this
        // constructor.
        getResourceManager().addBundle("com.syvotia.swing.resources.flowchart");
        // The handler is named by class; its setBean casts the bean to JFlowChartBean, so it only
        // works with this class.
        setActionHandlerClassName("com.syvotia.swing.JFlowChartActionHandler");

        // UI status bar.
        this.setStatusBarType(JStatusBar.EDITOR);

        // UI title
        String title = this.getString("title");
        this.setTitle(title);

        // get latest properties.
        if (this.isDefaultPropertiesEnabled()) {
            String version = "3.6";
            AppProperties.set("JFlowChart", version, false);
        }

        // do splash screen.
        boolean isHideSplash = AppProperties.isHideSplash();
        // The splash is skipped when the application properties ask for it hidden.
        if (!isHideSplash) {
            this.doSplash();
        }

        // create mouse handler.
        this.handler = new Handler();

        new ArrayList<AbstractButton>(4);
        new ArrayList<JComboBox>(4);

        // Undo and redo start disabled, and nothing in this class enables them again.
        this.getAction("undo").setEnabled(false);
        this.getAction("redo").setEnabled(false);
        // The chart has no cut, copy or reset, so the popup shows them disabled.
        this.getAction("cut").setEnabled(false);
        this.getAction("copy").setEnabled(false);
        this.getAction("reset").setEnabled(false);

        // create UI, menubar/toolbar/shapebar
        this.menuBar = this.createMenuBar(MAIN_MENUBAR);
        // Menu bar and toolbar exist before addMouseListeners runs at the end, since that only
        // reaches children already present.
        this.toolBar = this.createToolBar(MAIN_TOOLBAR);
        // The target given here is replaced when setFlowChart runs below, because shapeBar is
        // non-null by then.
        JShapeBar shapeBar = new JShapeBar(this);
        shapeBar.setForComponent(this.flowChart);
        this.shapeBar = shapeBar;

        // layout UI, menubar/toolbar/shapebar
        JPanel panel = new JPanel(new BorderLayout());
        // One north panel stacks the menu bar, toolbar and shape bar top to bottom.
        panel.add(this.menuBar, BorderLayout.NORTH);
        panel.add(this.toolBar, BorderLayout.CENTER);
        panel.add(this.shapeBar, BorderLayout.SOUTH);

        this.add(panel, BorderLayout.NORTH);

        // create/add draw area main panel.
        this.chartPanel = new JPanel(new BorderLayout());
        // chartPanel must exist before this call, since setFlowChart builds the scroll pane and
        // rulers only when chartPanel is non-null.
        this.setFlowChart(this.createFlowChart());
        this.add(this.chartPanel, BorderLayout.CENTER);

        this.add(this.getStatusBar(), BorderLayout.SOUTH);

        // add mouse listener to menubar/toolbar.
        this.addMouseListeners(this.menuBar);
        // Hover descriptions for the status bar; only the menu bar and main toolbar get them here,
        // the popup menu gets them when it is first built.
        this.addMouseListeners(this.toolBar);

        if (!isHideSplash) {
            this.doSplash();
        }
    }

    /**
     * @return The status bar.
     */
    protected JStatusBar createStatusBar() {
        return new JStatusBar(1);
    }

    /**
     * Returns the menubar for the specified name.
     *
     * @param cls the menu bar name.
     * @return The menu bar.
     */
    public JMenuBar getMenuBar(String cls) {
        // Only MAIN_MENUBAR is known; any other name, null included, returns null, since equals is
        // called on the constant.
        if (MAIN_MENUBAR.equals(cls)) {
            return this.menuBar;
        }
        return null;
    }

    /**
     * Returns the toolbar for the specified name.
     *
     * @param cls the tool bar name.
     * @return The tool bar.
     */
    public JToolBar getToolBar(String cls) {
        // Same rule as getMenuBar: the two known names map to the main toolbar and the shape bar,
        // anything else gives null.
        if (MAIN_TOOLBAR.equals(cls)) {
            return this.toolBar;
        } else if (SHAPE_TOOLBAR.equals(cls)) {
            return this.shapeBar;
        }
        return null;
    }

    /**
     * Sets the drawing canvas.
     *
     * @param flowChart the new drawing canvas.
     */
    public void setFlowChart(JFlowChart flowChart) {

        JFlowChart oldValue = this.flowChart;
        this.flowChart = flowChart;

        // Passing the same chart again does nothing, so no second scroll pane or listener is
        // added.
        if (oldValue != flowChart) {

            if (oldValue != null) {
                if (this.chartPanel != null) {
                    // The old chart's scroll pane and rulers are dropped from the panel before the
                    // new ones are added.
                    this.chartPanel.removeAll();
                }
            }

            if (flowChart != null) {

                if (this.shapeBar != null) {
                    this.shapeBar.setForComponent(flowChart);
                }
                // A right-click on the chart shows the popup menu.
                flowChart.addMouseListener(this.handler);

                // Each new chart gets its own scroll pane and pair of rulers.
                if (this.chartPanel != null) {
                    JPanel parentPanel = this.chartPanel;
                    JScrollPane scrollPane = new JScrollPane(flowChart);
                    JRulerBar columnHeader = new JRulerBar();
                    // This one goes into the row header below and measures the vertical axis.
                    JRulerBar rowHeader = new JRulerBar(1);

                    // Ruler ranges come from chartSize, 800 by 600, not from the chart's current
                    // size.
                    columnHeader.getModel().setMaximum(this.chartSize.width);
                    rowHeader.getModel().setMaximum(this.chartSize.height);

                    scrollPane.setColumnHeaderView(columnHeader);
                    scrollPane.setRowHeaderView(rowHeader);

                    parentPanel.add(scrollPane, BorderLayout.CENTER);
                }
            }
        }
    }

    /**
     * Returns the drawing canvas.
     *
     * @return The flow chart.
     */
    public JFlowChart getFlowChart() {
        return this.flowChart;
    }

    protected JFlowChart createFlowChart() {
        JFlowChart flowChart = new JFlowChart();
        Chart chart = flowChart.getChart();
        // A new Dimension is passed, so the chart does not share the chartSize object.
        chart.setPreferredSize(new Dimension(this.chartSize.width, this.chartSize.height));
        chart.setGridSnaped(true);
        chart.setGridShown(true);
        // Snapping to a 25 by 25 grid; JFlowChart also uses the grid width and height as its
        // scroll unit, so one arrow step moves 25 pixels.
        chart.setGridSize(25, 25);

        // Twenty sample nodes: fifteen geometric shapes, one text node and four link kinds.
        Node[] shapes = new Node[] {
                new ConeNode(),
                new CubeNode(),
                new CylinderNode(),
                new DiamondNode(),
                new EllipseNode(),
                new PyramidNode(),
                new RectangleNode(),
                new RoundRectangleNode(),
                new SphereNode(),
                new TriangleNode(),
                new TrapezoidNode(),
                new ParallelogramNode(),
                new HexagonNode(),
                new ArcNode(),
                new StarNode(),
                new TextNode("hello, world"),
                new LineLink(),
                new PolylineLink(),
                new CurveLink(),
                new ElbowLink(),
        };

        AffineTransform[] transforms = new AffineTransform[shapes.length];
        for (int i = 0; i < transforms.length; i++) {
            // Shadow offsets cycle over three: i = 0 gives (5, 5), i = 1 gives (-5, -5), i = 2
            // gives (5, -5), and i = 3 starts again at (5, 5).
            switch (i % 3) {
                case 0:
                    transforms[i] = AffineTransform.getTranslateInstance(5, 5);
                    break;
                case 1:
                    transforms[i] = AffineTransform.getTranslateInstance(-5, -5);
                    break;
                case 2:
                    transforms[i] = AffineTransform.getTranslateInstance(5, -5);
                    break;
            }
        }

        // Each node is 120 by 90 and the next one moves 30 right and 30 down, so node i sits at
        // (30i, 30i); the last, i = 19, spans (570, 570) to (690, 660).
        int x = 0;
        int y = 0;
        int dx = 30;
        int dy = 30;
        int width = 120;
        int height = 90;

        for (int i = 0; i < shapes.length; i++) {

            Node shape = shapes[i];

            shape.setBounds(x, y, width, height);

            if (shape instanceof Link) {
                Link link = (Link) shape;
                // A link runs along the diagonal of its box, top left to bottom right; for i = 16
                // that is (480, 480) to (600, 570).
                link.setLocation(x, y, x + width, y + height);
            }

            // Colours cycle over four styles, apart from the three-step shadow cycle, so the same
            // style and shadow pair repeats every 12 nodes; style 0 sets no shadow paint or
            // composite.
            switch (i % 4) {
                case 0:
                    shape.setDrawPaint(Color.black);
                    shape.setFillPaint(Color.white);
                    break;
                case 1:
                    shape.setDrawPaint(Color.red);
                    shape.setFillPaint(Color.blue);
                    shape.setShadowPaint(Color.blue);
                    shape.setStroke(new BasicStroke(2));
                    shape.setShadowComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    break;
                case 2:
                    shape.setDrawPaint(Color.green);
                    shape.setFillPaint(Color.yellow);
                    shape.setShadowPaint(Color.yellow);
                    shape.setShadowComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    break;
                case 3:
                    shape.setDrawPaint(Color.blue);
                    shape.setFillPaint(Color.green);
                    shape.setShadowPaint(Color.green);
                    shape.setStroke(new BasicStroke(2));
                    shape.setShadowComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    break;
            }
            // Every node gets its shadow transform, whatever its style.
            shape.setShadowTransform(transforms[i]);

            chart.addNode(shape);

            x += dx;
            y += dy;
        }

        return flowChart;
    }

    /**
     * Shows the close prompt. This shows a confirmation message dialog.
     *
     * @throws ActionVetoException if the showing prompt was cancelled.
     */
    protected void doBeforeClose() throws ActionVetoException {
        // Yes saves through the "save" action and then lets the close go on once the picture is
        // written. No closes without saving.
        int option = JOptionPane.showConfirmDialog(this.getFrame(), "Do you save model?");

        if (option == JOptionPane.YES_OPTION) {
            // Save model.
            this.invokeAction(JBean.SAVE);
            // The flag is read right after the save action returns; a cancelled chooser or a
            // failed write leaves it false and stops the close.
            if (!((JFlowChartActionHandler) this.getActionHandler()).saved) {
                throw new ActionVetoException("Action canceled");
            }
        } else if (option != JOptionPane.NO_OPTION) {
            // Cancel, or closing the dialog, also stops the close.
            String message = "Action canceled";
            throw new ActionVetoException(message);
        }
    }

    /**
     * Creates print data.
     *
     * @return The print data.
     */
    protected Object createPrintData() {
        JFlowChart chart = this.getFlowChart();
        // A new Printable is built on each call.
        Printable printable = this.createPrintable(chart);
        return printable;
    }

    /**
     * Returns the component for this action.
     *
     * @return The component.
     */
    protected Component getForComponent() {
        return this.getFlowChart();
    }

    /**
     * Creates a <code>Printable</code> object from the given flow chart.
     *
     * @param flowChart the flow chart.
     * @return The printable.
     */
    protected Printable createPrintable(JFlowChart flowChart) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        // Print settings are passed to PrintFactory as a key-value map; integer values are boxed
        // through SwingUtils.valueOfInt.
        params.put("horizontal-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
        params.put("fit-width", Boolean.TRUE);
        params.put("fit-height", Boolean.TRUE);

        params.put("center-margin", new Insets(6, 0, 6, 0));
        // The header text is the window title from getTitle, so it carries the "Untitled - "
        // prefix.
        params.put("header-format", new MessageFormat(this.getTitle()));
        params.put("header-margin", new Insets(0, 0, 6, 0));
        params.put("header-text-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
        params.put("header-icon", this.getIcon("logo-small-image"));
        params.put("footer-format", new MessageFormat("Page {0}"));
        params.put("footer-margin", new Insets(6, 0, 0, 0));
        params.put("footer-alignment", SwingUtils.valueOfInt(SwingConstants.RIGHT));
        params.put("show-header-line", Boolean.TRUE);
        params.put("show-footer-line", Boolean.TRUE);

        Printable printable = PrintFactory.createPrintable(flowChart, params);
        return printable;
    }

    /**
     * Return the frame title.
     *
     * @return the frame title.
     */
    public String getTitle() {
        String param = this.getString("title");
        // A bundle title of "Flow Chart" gives "Untitled - Flow Chart".
        String title = "Untitled - " + param;
        return title;
    }

    //***** main method *****/

    /**
     * The test method.
     *
     * @param args the command line arguments.
     */
    public static void main(String[] args) {
        JFlowChartBean bean = new JFlowChartBean();
        // Closing this test window ends the program.
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        bean.showFrame();

        // The empty-string concatenation calls the chart's toString; the line shows only when the
        // logger accepts FINE.
        logger.fine("" + bean.getFlowChart().getChart());
    }

    //***** Mouse handler method *****/

    /**
     * Adds mouse listeners to the given component.
     *
     * @param comp the component.
     */
    private void addMouseListeners(JComponent comp) {
        // Menu bars and popup menus are MenuElements and are walked through their sub-elements;
        // other components are scanned one level deep for buttons and combo boxes only.
        if (comp instanceof MenuElement) {
            this.addMouseListenersToElements(((MenuElement) comp).getSubElements());
        } else {
            int count = comp.getComponentCount();

            // Only direct children are checked; components nested inside a panel on the toolbar
            // get no listener.
            for (int i = 0; i < count; i++) {
                Component kid;
                kid = comp.getComponent(i);
                if ((kid instanceof AbstractButton) || (kid instanceof JComboBox)) {
                    kid.addMouseListener(this.handler);
                }
            }
        }
    }

    /**
     * Adds mouse listeners to the given menu elements and their sub elements.
     *
     * @param elements the elements.
     */
    private void addMouseListenersToElements(MenuElement[] elements) {
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JMenuItem) {
                ((JMenuItem) elements[i]).addMouseListener(this.handler);
            }
            // Recursion follows menus into their popups and items, so items at any nesting depth
            // get the listener.
            this.addMouseListenersToElements(elements[i].getSubElements());
        }
    }

    //***** Mouse Handler *****/
    private class Handler implements MouseListener {

        // Outer instance
        private JFlowChartBean bean;

        private Handler() {
            super();
            // Keeps the outer bean so the methods below can reach its status bar and popup menu.
            this.bean = JFlowChartBean.this;
        }

        /**
         * Mouse clicked on a component.
         *
         * @param evt the event.
         */
        public void mouseClicked(MouseEvent evt) {
        }

        public void mousePressed(MouseEvent evt) {
            // The popup trigger is checked on both press and release, since Swing platforms differ
            // on which event reports it.
            this.showPopupIfTriggered(evt);
        }

        public void mouseReleased(MouseEvent evt) {
            this.showPopupIfTriggered(evt);
        }

        public void mouseEntered(MouseEvent evt) {
            // The status text starts empty; when the action has no long description, the cast
            // gives null and that is what showStatus receives.
            String desc = "";

            if (evt.getSource() instanceof AbstractButton) {
                Action action = ((AbstractButton) evt.getSource()).getAction();

                if (action != null) {
                    desc = (String) action.getValue(Action.LONG_DESCRIPTION);
                } else {
                    desc = ((AbstractButton) evt.getSource()).getToolTipText();
                }
            } else if (evt.getSource() instanceof JComponent) {
                desc = ((JComponent) evt.getSource()).getToolTipText();
            }
            this.bean.showStatus(desc);
        }

        public void mouseExited(MouseEvent evt) {
            // Leaving a component clears the status text set on entry.
            this.bean.showStatus("");
        }

        // Lazily creates the popup menu and shows it on the flow chart.
        private void showPopupIfTriggered(MouseEvent evt) {
            // Toolbar and menu events reach this same handler but are ignored here; only the chart
            // opens the popup.
            if ((evt.getSource() instanceof JFlowChart) && evt.isPopupTrigger()) {
                JFlowChartBean bean = this.bean;
                // The menu is built on the first trigger and reused after that; its items also get
                // the hover listener for status text.
                if (bean.popupMenu == null) {
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(bean.createMenuItem("undo"));
                    popupMenu.add(bean.createMenuItem("redo"));
                    popupMenu.addSeparator();
                    popupMenu.add(bean.createMenuItem("cut"));
                    popupMenu.add(bean.createMenuItem("copy"));
                    popupMenu.add(bean.createMenuItem("reset"));
                    popupMenu.addSeparator();
                    popupMenu.add(bean.createMenuItem("selectAll"));
                    bean.popupMenu = popupMenu;
                    bean.addMouseListeners(bean.popupMenu);
                }
                // Shown at the click point, in the chart's coordinates.
                bean.popupMenu.show((Component) evt.getSource(), evt.getX(), evt.getY());
            }
        }
    }
}

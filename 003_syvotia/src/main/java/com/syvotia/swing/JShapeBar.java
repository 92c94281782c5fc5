/*
 * Swing tool bar for drawing on a chart. UIFactory builds the buttons from the "shape-toolbar"
 * resource, and the ActionManager it uses is given this bar, with getAction looking up the bar's
 * actions by command. Shape commands only put a new node into a lazily made BasicTool; select and
 * rotate install that tool on the chart. Colour, shadow, group and z-order commands act on the
 * bound chart's current selection, and do nothing until setForComponent has bound a chart. The
 * three dropdown commands toggle popups under the pressed button, and image insertion picks a file
 * through a chooser with a preview accessory.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicTool;
import com.syvotia.chart.Chart;
import com.syvotia.chart.GroupNode;
import com.syvotia.chart.ImageNode;
import com.syvotia.chart.Node;
import com.syvotia.chart.TextNode;
import com.syvotia.chart.Tool;
import com.syvotia.chart.geom.ArcNode;
import com.syvotia.chart.geom.ConeNode;
import com.syvotia.chart.geom.CubeNode;
import com.syvotia.chart.geom.CylinderNode;
import com.syvotia.chart.geom.DiamondNode;
import com.syvotia.chart.geom.EllipseNode;
import com.syvotia.chart.geom.HexagonNode;
import com.syvotia.chart.geom.LineLink;
import com.syvotia.chart.geom.ParallelogramNode;
import com.syvotia.chart.geom.PolygonNode;
import com.syvotia.chart.geom.PyramidNode;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.chart.geom.RoundRectangleNode;
import com.syvotia.chart.geom.SphereNode;
import com.syvotia.chart.geom.StarNode;
import com.syvotia.chart.geom.TrapezoidNode;
import com.syvotia.chart.geom.TriangleNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

/**
 * <code>JShapeBar</code> represents the shape tool bar of a chart.
 *
 */
class JShapeBar extends JToolBar {
    /**
     * Never null after construction; it supplies the resources and is the parent of every dialog
     * this bar opens.
     */
    private JBean bean = null;

    private ResourceManager resourceManager = null;

    private ActionManager actionManager = null;

    private UIFactory uiFactory = null;

    private AbstractChart chartView = null;

    /**
     * The tool the bound chart had when it was bound, given back to that chart when the bar is
     * moved to another one.
     */
    private Tool tool = null;

    /**
     * Set from the bound chart's tool when that tool is a BasicTool, or made on first use by
     * getOrCreateBasicTool; the shape commands put their prototype node into it.
     */
    private BasicTool basicTool = null;

    /**
     * Each shadow is a 6-unit offset on both axes; the default and south-east ones are equal, (6,
     * 6), while north-east is (6, -6), since y grows downward.
     */
    private AffineTransform defaultShadow = AffineTransform.getTranslateInstance(6.0, 6.0);

    private AffineTransform shadowNE = AffineTransform.getTranslateInstance(6.0, -6.0);

    private AffineTransform shadowNW = AffineTransform.getTranslateInstance(-6.0, -6.0);

    private AffineTransform shadowSW = AffineTransform.getTranslateInstance(-6.0, 6.0);

    private AffineTransform shadowSE = AffineTransform.getTranslateInstance(6.0, 6.0);

    /**
     * The three popups are made on their first request and reused afterwards.
     */
    private javax.swing.JPopupMenu rectangleMenu;

    private javax.swing.JPopupMenu cubeMenu;

    private javax.swing.JPopupMenu shadowMenu;

    /**
     * Constructs a JShapeBar object.
     *
     * @param bean the bean
     */
    public JShapeBar(JBean bean) {
        if (bean == null) {
            throw new NullPointerException("bean cannot be null");
        }
        this.bean = bean;
        this.resourceManager = bean.getResourceManager();
        // Resources must be set before the managers that read them are built, and buildToolBar
        // runs last because it needs uiFactory.
        this.actionManager = new ActionManager(resourceManager, this);
        this.uiFactory = new UIFactory(resourceManager, actionManager);

        buildToolBar();
    }

    /**
     * Gets the action corresponding to the command.
     *
     * @param command the action command
     * @return the corresponding action
     */
    public Action getAction(String command) {
        return actionManager.getAction(command);
    }

    /**
     * Specifies to which chart this tool bar belongs.
     *
     * @param component the chart that this tool bar will operate.
     */
    public void setForComponent(AbstractChart component) {
        AbstractChart oldComponent = chartView;
        chartView = component;
        // Passing the chart already bound changes nothing. Otherwise the old chart gets its saved
        // tool back, and both tool fields are cleared before the new chart's tool is read, so
        // basicTool stays null when that tool is not a BasicTool.
        if (oldComponent != component) {
            if (oldComponent != null) {
                oldComponent.setTool(tool);
                tool = null;
                basicTool = null;
            }
            if (chartView != null) {
                tool = chartView.getTool();
                if (tool instanceof BasicTool) basicTool = (BasicTool) tool;
            }
        }
    }

    /**
     * Gets the chart this tool bar belongs to.
     *
     * @return the chart this tool bar belongs to.
     */
    public AbstractChart getForComponent() {
        return chartView;
    }

    private void buildToolBar() {
        uiFactory.configureToolBar(this, "shape-toolbar");
    }

    private BasicTool getOrCreateBasicTool() {
        // Keeps the first BasicTool, so later shape commands replace its node instead of making a
        // new tool.
        if (basicTool == null) {
            basicTool = new BasicTool();
        }
        return basicTool;
    }

    private void applyTool(Tool tool) {
        if (chartView != null) {
            chartView.setTool(tool);
        }
    }

    public void doSelectTool() {
        // Makes the BasicTool the chart's active tool; with no chart bound the tool is still made
        // but installed nowhere.
        applyTool(getOrCreateBasicTool());
    }

    public void doRotateTool() {
        applyTool(getOrCreateBasicTool());
    }

    public void doRectangle() {
        // The shape commands do not check for a chart or install the tool; they only swap in a
        // fresh node, which takes effect once the BasicTool is the chart's tool.
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.RectangleNode());
    }

    public void doRoundRectangle() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.RoundRectangleNode());
    }

    public void doArc() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.ArcNode());
    }

    public void doDiamond() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.DiamondNode());
    }

    public void doEllipse() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.EllipseNode());
    }

    public void doHexagon() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.HexagonNode());
    }

    public void doParallelogram() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.ParallelogramNode());
    }

    public void doPolygon() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.PolygonNode());
    }

    public void doStar() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.StarNode());
    }

    public void doTrapezoid() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.TrapezoidNode());
    }

    public void doTriangle() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.TriangleNode());
    }

    public void doCube() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.CubeNode());
    }

    public void doRectangleMenu(ActionEvent e) {
        if (rectangleMenu == null) {
            rectangleMenu = uiFactory.createPopupMenu("rectangleMenu");
        }
        java.awt.Component c = (java.awt.Component) e.getSource();
        // A second press while the popup is showing hides it, so the button works as a toggle.
        if (rectangleMenu.isVisible()) {
            rectangleMenu.setVisible(false);
        }
        else {
            java.awt.Dimension pref = rectangleMenu.getPreferredSize();
            // x = button width minus menu width aligns the menu's right edge with the button's;
            // for a 24-wide button and a 120-wide menu, x = -96. y = button height puts it just
            // below. The event source must be a Component, or the cast fails.
            rectangleMenu.show(c, c.getWidth() - pref.width, c.getHeight());
        }
    }

    public void doCubeMenu(ActionEvent e) {
        if (cubeMenu == null) {
            cubeMenu = uiFactory.createPopupMenu("cubeMenu");
        }
        java.awt.Component c = (java.awt.Component) e.getSource();
        if (cubeMenu.isVisible()) {
            cubeMenu.setVisible(false);
        }
        else {
            java.awt.Dimension pref = cubeMenu.getPreferredSize();
            cubeMenu.show(c, c.getWidth() - pref.width, c.getHeight());
        }
    }

    public void doShadowMenu(ActionEvent e) {
        if (shadowMenu == null) {
            shadowMenu = uiFactory.createPopupMenu("shadowMenu");
        }
        java.awt.Component c = (java.awt.Component) e.getSource();
        if (shadowMenu.isVisible()) {
            shadowMenu.setVisible(false);
        }
        else {
            java.awt.Dimension pref = shadowMenu.getPreferredSize();
            shadowMenu.show(c, c.getWidth() - pref.width, c.getHeight());
        }
    }

    public void doCylinder() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.CylinderNode());
    }

    public void doCone() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.ConeNode());
    }

    public void doPyramid() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.PyramidNode());
    }

    public void doSphere() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.SphereNode());
    }

    public void doLink() {
        BasicTool bt = getOrCreateBasicTool();
        bt.setNode(new com.syvotia.chart.geom.LineLink());
    }

    public void doText() {
        // The BasicTool is made even when no chart is bound or the dialog is cancelled.
        BasicTool bt = getOrCreateBasicTool();
        if (chartView != null) {
                String s = JOptionPane.showInputDialog(bean, "Please input some text");
                // A cancelled dialog returns null and sets no node; an empty entry still yields a
                // TextNode with empty text.
                if (s != null) {

                    TextNode tn = new TextNode(s);

                    bt.setNode(tn);
                }
           }
    }

    public void doImage() {
        bean.invokeAction("image");
    }

    /**
     * Nothing is added if no file is chosen or its URL cannot be formed; the error is only
     * printed. A null point puts the node at the chart's top-left corner. The new node goes in at
     * index 0, becomes the selection and gets keyboard focus back on the chart. doImage reaches it
     * through the bean's "image" action.
     */
    void insertImage(Point point) {
        if (chartView != null) {
            JFileChooser chooser = createImageChooser();
            if (chooser.showOpenDialog(bean) == JFileChooser.APPROVE_OPTION)
            {
                File selFile = chooser.getSelectedFile();
                if (selFile != null) {
                    try {
                        URL url = selFile.toURL();

                        ImageIcon ii = new ImageIcon(url);

                        ImageNode n = new ImageNode(ii);
                        if (point != null) {
                            n.setLocation(point.x, point.y);
                        } else {
                            // The chart's own x and y stand in for its top-left corner.
                            n.setLocation(chartView.getChart().getX(), chartView.getChart().getY());
                        }
                        chartView.getChart().addNode(n, 0);

                        chartView.getChart().select(n);
                        chartView.requestFocusInWindow();
                    }
                    catch (MalformedURLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public void doBackground() {
        if (chartView == null) return;

        Color color = JColorChooser.showDialog(bean, "Select Background", null);
        // A null colour means the chooser was cancelled; otherwise every selected node gets it,
        // and an empty selection changes nothing.
        if (color != null) {
            for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
                node.setFillPaint(color);
            }
        }
    }

    public void doForeground() {
        if (chartView == null) return;

        Color color = JColorChooser.showDialog(bean, "Select Foreground", null);
        if (color != null) {
            for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
                node.setDrawPaint(color);
            }
        }
    }

    public void doShadow() {
        if (chartView == null) return;

        for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
            // Each selected node is handed this field's transform object.
            node.setShadowTransform(defaultShadow);
        }
    }

    public void doShadowNE() {
        if (chartView == null) return;

        for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
            node.setShadowTransform(shadowNE);
        }
    }

    public void doShadowNW() {
        if (chartView == null) return;

        for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
            node.setShadowTransform(shadowNW);
        }
    }

    public void doShadowSW() {
        if (chartView == null) return;

        for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
            node.setShadowTransform(shadowSW);
        }
    }

    public void doShadowSE() {
        if (chartView == null) return;

        for (Node node : (List<Node>) chartView.getChart().getSelectionList()) {
            node.setShadowTransform(shadowSE);
        }
    }

    public void doGroup() {
        if (chartView == null) return;

        Chart chart = chartView.getChart();
        // The whole selection list goes to the chart, which decides what grouping means for it.
        chart.group(chart.getSelectionList());
    }

    public void doUngroup() {
        if (chartView == null) return;

        Chart chart = chartView.getChart();

        Node selectedNode = chart.getSelectedNode();
        // Only acts when the chart's selected node is a group; any other node, or none, is
        // ignored.
        if (selectedNode instanceof GroupNode) {
            chart.ungroup((GroupNode) selectedNode);
        }
    }

    public void doMoveToFront() {
        if (chartView == null) return;

        Chart chart = chartView.getChart();
        // z-order moves apply only when exactly one node is selected.
        if (chart.getSelectionCount() == 1) {
            chart.moveToFront(chart.getSelectedNode());
        }
    }

    public void doMoveToBack() {
        if (chartView == null) return;

        Chart chart = chartView.getChart();
        if (chart.getSelectionCount() == 1) {
            chart.moveToBack(chart.getSelectedNode());
        }
    }

    private JFileChooser createImageChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setAccessory(new FilePreviewer(chooser));
        // The filter accepts every format ImageIO can read, and its description comes from the
        // bean's "image.desc" string.
        String ext[] = ImageIO.getReaderFormatNames();
        DefaultFileFilter defaultFileFilter =
            new DefaultFileFilter(ext, bean.getString("image.desc"));
        chooser.addChoosableFileFilter(defaultFileFilter);
        return chooser;
    }


    /**
     * Accessory of the image file chooser that shows a preview of the selected image.
     */
    static class FilePreviewer extends JComponent implements PropertyChangeListener {

        /**
         * Null when no file is selected; otherwise the icon painted, at most 90 wide.
         */
        ImageIcon preview = null;


        public FilePreviewer(JFileChooser chooser) {
            setPreferredSize(new Dimension(100, 50));
            chooser.addPropertyChangeListener(this);
            setBorder(new BevelBorder(BevelBorder.LOWERED));
        }

        public void loadPreview(File f) {
            if (f == null) {
                preview = null;
            }
            else {
                ImageIcon tmpIcon = new ImageIcon(f.getPath());
                if (tmpIcon.getIconWidth() > 90) {
                    // A width of -1 keeps the aspect ratio, so a 300x150 image previews at 90x45;
                    // images 90 wide or less are shown as loaded.
                    preview = new ImageIcon(tmpIcon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
                }
                else {
                    preview = tmpIcon;
                }
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();

            if (propertyName == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
                // Previews load only while the accessory is on screen, so selection changes in a
                // hidden chooser do no image loading.
                if (isShowing()) {
                    loadPreview((File) e.getNewValue());
                    repaint();
                }
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (preview != null) {
                // Centres the icon, then clamps y to at least 0 and x to at least 5. In the
                // 100-wide box a 40-wide icon lands at x = 30, and a 90-wide one at x = 5.
                int x = getWidth() / 2 - preview.getIconWidth() / 2;
                int y = getHeight() / 2 - preview.getIconHeight() / 2;
                if (y < 0) {
                    y = 0;
                }

                if (x < 5) {
                    x = 5;
                }
                preview.paintIcon(this, g, x, y);
            }
        }
    }

    private final void showEvaluationMessage(String featureName) {
        JOptionPane.showMessageDialog(bean, "Evaluation Version cannot support " + featureName);
    }
}

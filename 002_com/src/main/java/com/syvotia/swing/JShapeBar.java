/*
 * A Swing toolbar that drives drawing on whichever chart is attached through setForComponent.
 * Shape buttons load a new node prototype into one shared BasicTool, which doSelectTool installs
 * on the chart. The style, shadow, grouping and ordering buttons act on the chart's current
 * selection. setForComponent remembers the chart's own tool when it attaches and hands that tool
 * back when the chart is replaced. FilePreviewer is a small file-chooser thumbnail panel.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicTool;
import com.syvotia.chart.Chart;
import com.syvotia.chart.GroupNode;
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
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

public class JShapeBar extends JToolBar {
	/**
	 * The host bean supplies the resource manager and serves as the parent of every dialog opened
	 * here.
	 */
	private JBean bean;
	private ResourceManager resourceManager;
	private ActionManager actionManager;
	private UIFactory uiFactory;
	/**
	 * May be null; every selection-based action then returns without effect.
	 */
	private AbstractChart chart;
	/**
	 * The tool the attached chart had when it was attached, restored to that chart on detach.
	 */
	private Tool tool;
	/**
	 * Lazily created and reused by every shape button, so choosing a shape only swaps its node.
	 */
	private BasicTool basicTool;

	
	/**
	 * Offsets of 6 pixels; the sign pair picks the shadow's direction, for example (-6, -6) for
	 * NW.
	 */
	private AffineTransform defaultShadowTransform = AffineTransform
			.getTranslateInstance(6.0, 6.0);
	private AffineTransform shadowNETransform = AffineTransform
			.getTranslateInstance(6.0, -6.0);
	private AffineTransform shadowNWTransform = AffineTransform
			.getTranslateInstance(-6.0, -6.0);
	private AffineTransform shadowSWTransform = AffineTransform
			.getTranslateInstance(-6.0, 6.0);
	private AffineTransform shadowSETransform = AffineTransform
			.getTranslateInstance(6.0, 6.0);

	private JPopupMenu rectangleMenu;
	private JPopupMenu cubeMenu;
	private JPopupMenu shadowMenu;
	
	/**
	 * Passes itself to ActionManager and builds the toolbar contents from the "shape-toolbar"
	 * resource key, so a null bean is rejected first.
	 */
	public JShapeBar(JBean bean) {
		if (bean == null) {
			throw new NullPointerException("bean cannot be null");
		}
		this.bean = bean;
		this.resourceManager = bean.getResourceManager();
		this.actionManager = new ActionManager(resourceManager, this);
		this.uiFactory = new UIFactory(resourceManager, actionManager);
		uiFactory.configureToolBar(this, "shape-toolbar");
	}

	public Action getAction(String id) {
		return actionManager.getAction(id);
	}

	/**
	 * Switching from chart A to B calls A.setTool with the tool captured from A, then captures B's
	 * tool. If B's tool is a BasicTool, it is reused by the shape buttons. Passing null detaches
	 * and clears both fields; passing the same chart does nothing.
	 */
	public void setForComponent(AbstractChart newValue) {
		AbstractChart old = chart;
		chart = newValue;
		if (old != newValue) {
			// give the previous chart back the tool it had before
			if (old != null) {
				old.setTool(tool);
				tool = null;
				basicTool = null;
			}
			if (chart != null) {
				tool = chart.getTool();
				if (tool instanceof BasicTool) {
					basicTool = (BasicTool) tool;
				}
			}
		}
	}

	public AbstractChart getForComponent() {
		return chart;
	}
	
	/**
	 * Creates a tool only when the attached chart's tool was not a BasicTool, or no chart was
	 * attached.
	 */
	private BasicTool getBasicTool() {
		if (basicTool == null) {
			basicTool = new BasicTool();
		}
		return basicTool;
	}
	
	/**
	 * A null chart is ignored, so tool buttons work before a chart is attached.
	 */
	private void applyTool(Tool newTool) {
		if (chart != null) {
			chart.setTool(newTool);
		}
	}
	
	public void doSelectTool() {
		applyTool(getBasicTool());
	}
	
	public void doRotateTool() {
		applyTool(getBasicTool());
	}
	
	/**
	 * Only sets the node on the shared tool; the chart sees the change only if that tool is its
	 * active one.
	 */
	public void doRectangle() {
		BasicTool tool = getBasicTool();

		tool.setNode(new RectangleNode());

	}

	public void doRoundRectangle() {
		BasicTool tool = getBasicTool();
		tool.setNode(new RoundRectangleNode());
	}

	public void doArc() {
		BasicTool tool = getBasicTool();
		tool.setNode(new ArcNode());
	}

	
	public void doDiamond() {
		BasicTool tool = getBasicTool();
		tool.setNode(new DiamondNode());
	}

	public void doEllipse() {
		BasicTool tool = getBasicTool();
		tool.setNode(new EllipseNode());
	}

	public void doHexagon() {
		BasicTool tool = getBasicTool();
		tool.setNode(new HexagonNode());
	}

	public void doParallelogram() {
		BasicTool tool = getBasicTool();
		tool.setNode(new ParallelogramNode());
	}

	public void doPolygon() {
		BasicTool tool = getBasicTool();
		tool.setNode(new PolygonNode());
	}

	public void doStar() {
		BasicTool tool = getBasicTool();
		tool.setNode(new StarNode());
	}

	public void doTrapezoid() {
		BasicTool tool = getBasicTool();
		tool.setNode(new TrapezoidNode());
	}

	public void doTriangle() {
		BasicTool tool = getBasicTool();
		tool.setNode(new TriangleNode());
	}

	

	public void doCube() {
		BasicTool tool = getBasicTool();
		tool.setNode(new CubeNode());
	}

	
	/**
	 * Created on first use, then toggled: a click while visible hides it. Otherwise it opens below
	 * the button, aligned to its right edge. For a 24x24 button and a 120-wide menu, it is shown
	 * at (-96, 24).
	 */
	public void doRectangleMenu(ActionEvent e) {
		if (rectangleMenu == null) {
			rectangleMenu = uiFactory.createPopupMenu("rectangleMenu");
		}
		
		Component c = (Component)e.getSource();
		if (rectangleMenu.isVisible()) {
			rectangleMenu.setVisible(false);
			return;
		}

		Dimension d = rectangleMenu.getPreferredSize();

		rectangleMenu.show(c, c.getWidth() - d.width, c.getHeight());
	}
	
	public void doCubeMenu(ActionEvent e) {
		if (cubeMenu == null) {
			cubeMenu = uiFactory.createPopupMenu("cubeMenu");
		}
		
		Component c = (Component)e.getSource();
		if (cubeMenu.isVisible()) {
			cubeMenu.setVisible(false);
			return;
		}

		Dimension d = cubeMenu.getPreferredSize();

		cubeMenu.show(c, c.getWidth() - d.width, c.getHeight());
	}

	public void doShadowMenu(ActionEvent e) {
		if (shadowMenu == null) {
			shadowMenu = uiFactory.createPopupMenu("shadowMenu");
		}

		Component c = (Component)e.getSource();
		if (shadowMenu.isVisible()) {
			shadowMenu.setVisible(false);
			return;
		}

		Dimension d = shadowMenu.getPreferredSize();

		shadowMenu.show(c, c.getWidth() - d.width, c.getHeight());
	}

	

	public void doCylinder() {
		BasicTool tool = getBasicTool();
		tool.setNode(new CylinderNode());
	}

	public void doCone() {
		BasicTool tool = getBasicTool();
		tool.setNode(new ConeNode());
	}

	public void doPyramid() {
		BasicTool tool = getBasicTool();
		tool.setNode(new PyramidNode());
	}

	public void doSphere() {
		BasicTool tool = getBasicTool();
		tool.setNode(new SphereNode());

	}

	public void doLink() {
		BasicTool tool = getBasicTool();
		tool.setNode(new LineLink());
	}

	/**
	 * The prompt appears only when a chart is attached; a cancelled dialog returns null and leaves
	 * the tool unchanged.
	 */
	public void doText() {
		BasicTool tool = getBasicTool();
	
		if (chart != null) {
			String text = JOptionPane.showInputDialog(bean,
					"Please input some text");
			if (text != null) {
				tool.setNode(new TextNode(text));
			}
		}
	}
	
	/**
	 * Hands off to the bean's "image" action instead of setting a node here.
	 */
	public void doImage() {
		bean.invokeAction("image");
	}

	/**
	 * A cancelled chooser returns null and nothing changes; otherwise every selected node gets the
	 * colour as its fill paint.
	 */
	public void doBackground() {
		if (chart == null) {
			return;
		}
		
		Color c = JColorChooser.showDialog(bean, "Select Background", null);
		
		if (c != null) {
			// The selection list is raw, hence the cast to List<Node>.
			for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
				node.setFillPaint(c);
			}
		}
	}
	
	public void doForeground() {
		if (chart == null) {
			return;
		}
		
		Color c = JColorChooser.showDialog(bean, "Select Foreground", null);
		
		if (c != null) {
			for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
				node.setDrawPaint(c);
			}
		}
	}
	
	/**
	 * The same transform instance is shared by every node it is assigned to.
	 */
	public void doShadow() {
		if (chart == null) {
			return;
		}
		
		for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
			node.setShadowTransform(defaultShadowTransform);
		}
	}
	
	public void doShadowNE() {
		if (chart == null) {
			return;
		}
		
		for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
			node.setShadowTransform(shadowNETransform);
		}
	}
	
	public void doShadowNW() {
		if (chart == null) {
			return;
		}
		
		for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
			node.setShadowTransform(shadowNWTransform);
		}
	}
	
	public void doShadowSW() {
		if (chart == null) {
			return;
		}
		
		for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
			node.setShadowTransform(shadowSWTransform);
		}
	}
	
	public void doShadowSE() {
		if (chart == null) {
			return;
		}
		
		for (Node node : (List<Node>) chart.getChart().getSelectionList()) {
			node.setShadowTransform(shadowSETransform);
		}
	}
	
	/**
	 * Groups the whole current selection in one call.
	 */
	public void doGroup() {
		if (chart == null) {
			return;
		}
		
		Chart c = chart.getChart();
		c.group(c.getSelectionList());
	}
	
	
	public void doUngroup() {
		if (chart == null) {
			return;
		}
		
		Chart c = chart.getChart();
		// Only a single selected GroupNode is ungrouped; any other selection is ignored.
		Node node = c.getSelectedNode();
		if (node instanceof GroupNode) {
			c.ungroup((GroupNode)node);
		}
	}
	
	public void doMoveToFront() {
		if (chart == null) {
			return;
		}
		
		Chart c = chart.getChart();
		// Reordering applies only when exactly one node is selected.
		if (c.getSelectionCount() == 1) {
			c.moveToFront(c.getSelectedNode());
		}
	}
	
	public void doMoveToBack() {
		if (chart == null) {
			return;
		}
		
		Chart c = chart.getChart();
		if (c.getSelectionCount() == 1) {
			c.moveToBack(c.getSelectedNode());
		}
	}

	/**
	 * Registers itself on the chooser so it reloads the preview whenever the selected file
	 * changes. The 100x50 preferred size bounds the preview area.
	 */
	static class FilePreviewer extends JComponent implements
			PropertyChangeListener {
		private ImageIcon previewIcon = null;

		public FilePreviewer(JFileChooser fc) {
			setPreferredSize(new Dimension(100, 50));
			fc.addPropertyChangeListener(this);
			setBorder(new BevelBorder(BevelBorder.LOWERED));
		}

		/**
		 * Images wider than 90 pixels are scaled to width 90, and the -1 height keeps the aspect
		 * ratio: 180x120 becomes 90x60. Narrower images are used as is.
		 */
		public void loadImage(File file) {
			if (file == null) {
				previewIcon = null;
				return;
			}

			ImageIcon icon = new ImageIcon(file.getPath());

			if (icon.getIconWidth() > 90) {
				previewIcon = new ImageIcon(icon.getImage()
						.getScaledInstance(90, -1, Image.SCALE_DEFAULT));
			} else {
				previewIcon = icon;
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			String propertyName = e.getPropertyName();

			// The string constant is compared by reference, and the preview reloads only while the
			// panel is on screen.
			if (propertyName == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
				if (isShowing()) {
					loadImage((File) e.getNewValue());
					repaint();
				}
			}
		}

		@Override
		protected void paintComponent(Graphics g) {
			if (previewIcon != null) {
				// Centres the icon. Negative y is clamped to 0, and x is kept at least 5 pixels
				// from the left edge: a 90-wide icon in a 100-wide panel gives x = 50 - 45 = 5.
				int x = getWidth() / 2 - previewIcon.getIconWidth() / 2;
				int y = getHeight() / 2 - previewIcon.getIconHeight() / 2;
				if (y < 0) {
					y = 0;
				}

				if (x < 5) {
					x = 5;
				}

				previewIcon.paintIcon(this, g, x, y);
			}
		}

	}
}

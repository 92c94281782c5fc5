/*
 * Lays out legend rows from top to bottom, each row a small icon node followed by a text node. The
 * rows are stored as child pairs, icon at index 2i and text at 2i+1, and the methods here rely on
 * that order: adding, removing, lookup, sizing and layout convert between row index and child
 * index by doubling or halving.
 */
package com.syvotia.chart;

import com.syvotia.chart.geom.RectangleNode;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * 图例结点类。
 * <p>
 * 图例结点将显示图表中的系列或分类名称。每个图例由一个颜色块和一个名称组成。
 * <p>
 * 图例按行从上到下排列。
 * 
 */
public class LegendNode extends AbstractNode {
	/** 图标的宽度。 */
	static private int iconWidth = 8;
	/** 图标的高度。 */
	static private int iconHeight = 8;
	/** 文本和小图标之间的间隔。 */
	private int textGap = 6;
	/** 图例行之间的间隔。 */
	private int rowGap = 6;

	public LegendNode() {
		// This margin is added to the preferred size and taken off the inner width in doLayout.
		setMargin(new Insets(6, 6, 6, 6));
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		return new Rectangle2D.Float();
	}

	public void addLegend(String txt) {
		addLegend(txt, getLegendCount());
	}

	public void addLegend(String txt, int index) {
		Node iconNode = createIconNode();
		TextNode textNode = createTextNode();
		textNode.setText(txt);
		// A row index maps to two child slots; index 1 puts the icon at 2 and the text at 3,
		// pushing later rows down by two.
		addNode(iconNode, index << 1);
		addNode(textNode, (index << 1) + 1);
		revalidate();
		repaint();
	}

	/**
	 * 用于子类创建结点。
	 * 
	 * @return TextNode对象。
	 */
	protected TextNode createTextNode() {
		TextNode textNode = new TextNode();
		textNode.setMovable(false);
		textNode.setResizable(false);
		return textNode;
	}

	/**
	 * 用于子类创建结点。
	 * 
	 * @return 将创建的图标结点
	 */
	protected Node createIconNode() {
		RectangleNode iconNode = new RectangleNode();
		iconNode.setPreferredSize(new Dimension(iconWidth, iconHeight));
		iconNode.setMovable(false);
		iconNode.setResizable(false);
		return iconNode;
	}

	public void removeLegend(int index) {
		// Removing the icon at 2i shifts the text into 2i, so the same slot is removed twice to
		// drop the whole row.
		removeNode(index << 1);
		removeNode(index << 1);
		revalidate();
		repaint();
	}

	public int indexOfLegend(String name) {
		for (int i = 0, n = getNodeCount(); i < n; i++) {
			Object obj = getNode(i);
			if (obj instanceof TextNode) {
				String txt = ((TextNode) obj).getText();
				// A null name matches a text that is null.
				if (name == null ? txt == null : name.equals(txt)) {
					// Texts sit at odd child indexes, so (2k+1)/2 gives row k.
					return i / 2;
				}
			}
		}
		return -1;
	}

	/**
	 * 返回图例个数。
	 * 
	 * @return 图例个数
	 */
	public int getLegendCount() {
		// Two children per row, so the count is half the child count.
		return getNodeCount() / 2;
	}

	public TextNode getTextNode(int index) {
		return (TextNode) getNode((index << 1) + 1);
	}

	public Node getIconNode(int index) {
		return getNode(index << 1);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dim = new Dimension();
		for (int i = 0, n = getNodeCount(); i < n; i += 2) {
			Node iconNode = (Node) getNode(i);
			Node node = (Node) getNode(i + 1);
			Dimension dim0 = node.getPreferredSize();
			Dimension dim1 = iconNode.getPreferredSize();
			// Width is the widest row (text plus icon) and height the sum of row heights; e.g. two
			// rows with 8x8 icons and 40x14 texts give 48 and 28, then 48+6+12=66 wide and
			// 28+6+12=46 high with the default gaps and margin.
			dim.width = Math.max(dim.width, dim0.width + dim1.width);
			dim.height += Math.max(dim0.height, dim1.height);
		}
		// textGap is added once, since each row has one gap between icon and text.
		dim.width += textGap;
		if (getLegendCount() > 1) {
			dim.height += rowGap * (getLegendCount() - 1);
		}
		Insets margin = getMargin();
		dim.width += margin.left + margin.right;
		dim.height += margin.top + margin.bottom;
		return dim;
	}

	@Override
	public void doLayout() {
		Insets margin = getMargin();
		int x0 = getX();
		int y0 = getY();
		int width = getWidth();
		int x1 = x0 + margin.left;
		int y1 = y0 + margin.top;
		width -= margin.left + margin.right;
		for (int i = 0, n = getNodeCount(); i < n; i += 2) {
			Node iconNode = (Node) getNode(i);
			Node node = (Node) getNode(i + 1);
			Dimension dim0 = node.getPreferredSize();
			Dimension dim1 = iconNode.getPreferredSize();
			int heightValue = Math.max(dim0.height, dim1.height);
			// Each row is as tall as its taller child; the shorter one is centred vertically by
			// half the difference.
			iconNode.setBounds(x1, y1 + ((heightValue - dim1.height) >> 1), dim1.width,
					dim1.height);
			// The text starts after the icon and gap and takes the rest of the inner width.
			node.setBounds(x1 + dim1.width + textGap, y1 + ((heightValue - dim0.height) >> 1), width
					- dim1.width - textGap, dim0.height);
			y1 += heightValue + rowGap;
		}
	}

}

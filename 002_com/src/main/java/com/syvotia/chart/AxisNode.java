/*
 * Draws a chart axis as a straight line with up to three tiers of tick marks and a row or column
 * of labels beside it. When a ListModel is set, each of its elements becomes a child TextNode, and
 * doLayout places one per major tick. With no model, drawShape formats numeric tick values
 * computed by BasicChartUtil from the range given to setRange and paints them through one reused
 * TextNode. drawShape and doLayout both derive tick spacing from the axis length and tick counts
 * through computeTickSpacing, so labels line up with ticks. One Handler keeps the children in step
 * with the model, so children must stay in model order.
 */
package com.syvotia.chart;

import com.syvotia.swing.SwingUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class AxisNode extends AbstractLink {
	
	/**
	 * Fallback pixel spacings, used only when the matching tick count is zero or negative;
	 * otherwise computeTickSpacing derives the spacing from the axis length.
	 */
	private int majorTickSpacing = 100;
	private int minorTickSpacing = 50;
	private int tinyTickSpacing = 5;
	
	private boolean majorTickPainted = true;
	private boolean minorTickPainted = true;
	private boolean tinyTickPainted = true;
	private boolean labelPainted = true;
	
	/**
	 * Pixel offset of the axis origin from the link start; ticks and labels run outward from here
	 * in both directions, so an origin mid-axis gives ticks on both sides.
	 */
	private int originX;
	private int originY;
	
	private AxisMode axisMode;
	private TickMode tickMode;
	
	private Arrow arrow;
	
	/**
	 * Created lazily by setLabelModel and moved from the old model to the new one, so only the
	 * current model notifies this axis.
	 */
	private Handler handler;
	
	/**
	 * When null, labels are numeric values painted directly in drawShape; when set, its elements
	 * are child nodes positioned by doLayout.
	 */
	private ListModel labelModel;
	
	/**
	 * Set through setRange; the signs of these values decide where the origin label sits, and
	 * their formatted text sizes the label margin in getPreferredSize.
	 */
	private Number maxValue;
	private Number minValue;
	
	private NumberFormat format;

	/**
	 * Scratch node reused to measure and paint each numeric label; its text is overwritten before
	 * every use and it is never added as a child.
	 */
	private TextNode labelNode2 = new TextNode();
	
	public AxisNode() {
		this(null);
	}
	
	public AxisNode(AxisMode axisMode) {
		// A null mode falls back to the horizontal axis.
		this.axisMode = axisMode != null ? axisMode : AxisMode.X;
		setFillable(false);
		// The paint shape is a Line2D whose endpoints and bounds are filled in later by
		// configureLinkShape.
		setPaintShape(createPaintShape());
		if (format != null) {
			format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(0);
		}
	}
	
	@Override
	public boolean contains(int x, int y) {
		// Hit testing uses the widened bounds from configureLinkShape, so clicks on ticks and
		// labels count, not just the thin line.
		return getBounds(null).contains(x, y);
	}
	
	@Override
	protected Shape createPaintShape() {
		return new Line2D.Float();
	}
	
	@Override
	protected void configureLinkShape(Shape shape, int sPosX, int sPosY, int ePosX, int ePosY) {
		Line2D line2d;
		Rectangle bounds;
		line2d = (Line2D)shape;
		line2d.setLine(sPosX, sPosY, ePosX, ePosY);
		// The bounds of a horizontal or vertical line have zero height or width, so they are
		// widened below to take in ticks and labels.
		bounds = line2d.getBounds();
		
		Dimension dimension = getPreferredSize();
		if (axisMode == AxisMode.X) {
			// A horizontal axis grows 4 pixels up and down by the preferred label height; a line
			// at y=100 with label height 15 gives y=96 and height 19, spanning 96 to 115.
			bounds.y -= 4;
			bounds.height += 4;
			bounds.height +=dimension.height;
		} else {
			// A vertical axis grows leftward by 4 plus the label width, since labels are drawn to
			// the left of the line.
			bounds.x -= 4;
			bounds.width += 4;
			bounds.x -= dimension.width;
			bounds.width += dimension.width;
		}
		setBounds(bounds);
	}
	
	public AxisMode getAxisMode() {
		return axisMode;
	}
	
	public void setOriginX(int x) {
		originX = x;
		repaint();
	}
	
	public void setOriginY(int y) {
		originY = y;
		repaint();
	}
	
	public int getOriginX() {
		return originX;
	}
	
	public int getOriginY() {
		return originY;
	}

	/**
	 * Repaints only when the mode changes; the local named same is true when the old and new
	 * values differ.
	 */
	public void setTickMode(TickMode tickMode) {
		TickMode oldTickMode = this.tickMode;
		this.tickMode = tickMode;
		boolean same = oldTickMode != tickMode;
		if (same)
			repaint();
	}
	
	public TickMode getTickMode() {
		return tickMode;
	}
	
	public void setArrow(Arrow arrow) {
		Arrow oldArrow = this.arrow;
		this.arrow = arrow;
		boolean same = oldArrow != arrow;
		if (same)
			repaint();
	}
	
	public Arrow getArrow() {
		return arrow;
	}
	
	/**
	 * These spacings matter only while the matching tick count is zero or less; revalidate and
	 * repaint run only on an actual change.
	 */
	public void setMajorTickSpacing(int majorTickSpacing) {
		int oldMajorTickSpacing = this.majorTickSpacing;
		this.majorTickSpacing = majorTickSpacing;
		boolean same = oldMajorTickSpacing != majorTickSpacing;
		if (same) {
			revalidate();
			repaint();
		}
	}
	
	public int getMajorTickSpacing() {
		return majorTickSpacing;
	}
	
	public void setMinorTickSpacing(int minorTickSpacing) {
		int oldMinorTickSpacing = this.minorTickSpacing;
		this.minorTickSpacing = minorTickSpacing;
		boolean same = oldMinorTickSpacing != minorTickSpacing;
		if (same) {
			revalidate();
			repaint();
		}
	}
	
	public int getMinorTickSpacing() {
		return minorTickSpacing;
	}
	
	public void setTinyTickSpacing(int tinyTickSpacing) {
		int oldTinyTickSpacing = this.tinyTickSpacing;
		this.tinyTickSpacing = tinyTickSpacing;
		boolean same = oldTinyTickSpacing != tinyTickSpacing;
		if (same) {
			revalidate();
			repaint();
		}
	}
	
	public int getTinyTickSpacing() {
		return tinyTickSpacing;
	}
	
	/**
	 * Visibility affects drawing only, so just a repaint is requested, and only on change.
	 */
	public void setMajorTickPainted(boolean majorTickPainted) {
		boolean oldMajorTickPainted = this.majorTickPainted;
		this.majorTickPainted = majorTickPainted;
		boolean same = oldMajorTickPainted != majorTickPainted;
		if (same) {
			repaint();
		}
	}
	
	public boolean isMajorTickPainted() {
		return majorTickPainted;
	}
	
	public void setMinorTickPainted(boolean minorTickPainted) {
		boolean oldMinorTickPainted = this.minorTickPainted;
		this.minorTickPainted = minorTickPainted;
		boolean same = oldMinorTickPainted != minorTickPainted;
		if (same) {
			repaint();
		}
	}
	
	public boolean isMinorTickPainted() {
		return minorTickPainted;
	}
	
	public void setTinyTickPainted(boolean tinyTickPainted) {
		boolean oldTinyTickPainted = this.tinyTickPainted;
		this.tinyTickPainted = tinyTickPainted;
		boolean same = oldTinyTickPainted != tinyTickPainted;
		if (same) {
			repaint();
		}
	}
	
	public boolean isTinyTickPainted() {
		return tinyTickPainted;
	}
	
	public void setLabelPainted(boolean labelPainted) {
		boolean oldLabelPainted = this.labelPainted;
		this.labelPainted = labelPainted;
		boolean same = oldLabelPainted != labelPainted;
		if (same) {
			repaint();
		}
	}
	
	public boolean isLabelPainted() {
		return labelPainted;
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = new Dimension(0, 0);
		Node node;
		Dimension dimension;
		// Label children contribute their largest cross-axis size plus one pixel: height for a
		// horizontal axis, width for a vertical one.
		if (isLabelPainted()) {
			if (axisMode == AxisMode.X) {
				for (int index = 0, size = getNodeCount(); index < size; index++) {
					node = getNode(index);
					dimension = node.getPreferredSize();
					preferredSize.height = Math.max(preferredSize.height, dimension.height + 1);
				}
			} else {
				for (int index = 0, size = getNodeCount(); index < size; index++) {
					node = getNode(index);
					dimension = node.getPreferredSize();
					preferredSize.width = Math.max(preferredSize.width, dimension.width + 1);
				}
			}
		}
		// Without a label model, the margin is sized from the formatted minimum and maximum, each
		// with a trailing space; measuring them overwrites labelNode2's text.
		if (labelModel == null) {
			if (axisMode == AxisMode.X) {
				String s1 = new StringBuilder().append(formatLabel(minValue)).append(" ").toString();
				String s2 = new StringBuilder().append(formatLabel(maxValue)).append(" ").toString();
				labelNode2.setText(s1);
				Dimension dimension1 = labelNode2.getPreferredSize();
				labelNode2.setText(s2);
				Dimension dimension2 = labelNode2.getPreferredSize();
				// The cross-axis size gets 4 pixels of padding beyond the larger end label, and
				// the size along the axis grows by the wider one.
				preferredSize.height = Math.max(preferredSize.height, dimension1.height + 4);
				preferredSize.height = Math.max(preferredSize.height, dimension2.height + 4);
				preferredSize.width += Math.max(dimension1.width, dimension2.width);
			} else {
				String s1 = new StringBuilder().append(formatLabel(minValue)).append(" ").toString();
				String s2 = new StringBuilder().append(formatLabel(maxValue)).append(" ").toString();
				labelNode2.setText(s1);
				Dimension dimension1 = labelNode2.getPreferredSize();
				labelNode2.setText(s2);
				Dimension dimension2 = labelNode2.getPreferredSize();
				preferredSize.width = Math.max(preferredSize.width, dimension1.width + 4);
				preferredSize.width = Math.max(preferredSize.width, dimension2.width + 4);
				preferredSize.height += Math.max(dimension1.height, dimension2.height);
			}
		}
		return preferredSize;
	}

	/**
	 * Divides the available pixels by the tick count, or keeps the fixed default when the count is
	 * not positive. Example: a 500-pixel axis with counts 5, 2 and 5 gives major 100, minor 50 and
	 * tiny 10; integer division makes a 4-pixel axis with count 5 yield 0.
	 */
	private static int computeTickSpacing(int defaultSpacing, int tickCount, int spacing) {
		int tickSpacing = defaultSpacing;
		if (tickCount > 0)
			tickSpacing = spacing / tickCount;
		return tickSpacing;
	}
	@Override
	protected void drawShape(Graphics2D graphics2d, Shape shape) {
		int totalComponentSideSize;
		if (axisMode == AxisMode.X)
			totalComponentSideSize = getWidth();
		else
			totalComponentSideSize = getHeight();
		
		// Each tier subdivides the one above, so the minor spacing divides the major spacing, not
		// the axis length.
		int majorTickSpacing = computeTickSpacing(this.majorTickSpacing, this.majorTickCount, totalComponentSideSize);
		int minorTickSpacing = computeTickSpacing(this.minorTickSpacing, minorTickCount, majorTickSpacing);
		int tinyTickSpacing = computeTickSpacing(this.tinyTickSpacing, tinyTickCount, minorTickSpacing);
		
		// A zero major spacing paints nothing; returning here, before the translate, leaves the
		// caller's transform untouched.
		if (majorTickSpacing <= 0)
			return;
		boolean majorTickPainted = this.majorTickPainted;
		boolean minorTickPainted = this.minorTickPainted;
		boolean tinyTickPainted = this.tinyTickPainted;
		boolean labelPainted = this.labelPainted;

		int linkStartX = getStartX();
		int linkStartY = getStartY();
		int linkWidth = getWidth();
		int linkHeight = getHeight();
		
		// Tick lengths for OUTER and INNER; any other mode, including null, doubles them and
		// centres each tick on the line (see getXTickOffset).
		int majorTickLength = 4;
		int minorTickLength = 3;
		int tinyTickLength = 2;
		if (tickMode == TickMode.OUTER || tickMode == TickMode.INNER) {
		} else {
			majorTickLength = 4 * 2;
			minorTickLength = 3 * 2;
			tinyTickLength = 2 * 2;
		}
		
		int originX = getOriginX();
		int originY = getOriginY();
		
		// Everything below is drawn relative to the link's start point; the matching translate at
		// the end restores the caller's transform.
		graphics2d.translate(linkStartX, linkStartY);
		
		if (axisMode == AxisMode.X) {
			
			// Paint Ticks
			if (majorTickPainted)
				paintXTicks(graphics2d, originX, linkWidth, majorTickSpacing, majorTickLength, tickMode);
			
			if (minorTickPainted)
				paintXTicks(graphics2d, originX, linkWidth, minorTickSpacing, minorTickLength, tickMode);
				
			if (tinyTickPainted)
				paintXTicks(graphics2d, originX, linkWidth, tinyTickSpacing, tinyTickLength, tickMode);
			
			// Paint Labels
			if (this.labelModel == null) {
				// Forward pass from the origin to the axis end, one label per major tick, with
				// tick indices counted from 0 and the positive flag set.
				int tickSpacing = majorTickSpacing;
				int length = linkWidth;
				int start = originX;
				int tickIndex = 0;
				Graphics2D g = graphics2d;
				boolean originLabelPainted = false;
				for (int index = start, size = length; index <= size; index += tickSpacing, tickIndex++) {
					Object value = getTickValue(tickIndex, true);
					String text = formatLabel(value);
					labelNode2.setText(text);
					Dimension dimension = labelNode2.getPreferredSize();
					
					int rawTextX;
					$ignore: {
						// The origin label shifts with the range's sign: a maximum of zero or less
						// starts it at the tick, a minimum of zero or more ends it at the tick,
						// otherwise it is centred.
						if (tickIndex == 0) {
							boolean negative = ensureHandles();
							boolean positive = ensureNodes();
							if (negative)
								rawTextX = index;
							else if (positive)
								rawTextX = index - dimension.width;
							else
								rawTextX = index - dimension.width / 2;
						} else {
							rawTextX = index - dimension.width / 2;
						}
					}
					
					int textX = rawTextX;
					// Labels stay inside the axis: clamped at the left edge, and right-aligned to
					// their tick when they would overrun; length 500, tick at 500, width 30 gives
					// 485, which overflows, so 470.
					if (textX < 0)
						textX = 0;
					
					if (textX + dimension.width > size)
						textX = index - dimension.width;
					
					g.translate(textX, 0);
					labelNode2.paint(g);
					g.translate(-textX, 0);
					// Set once the origin label is drawn, so the backward pass skips index ==
					// originX.
					originLabelPainted = true;
				}

				// Backward pass toward zero with the positive flag false; its index 0 is the
				// origin, skipped when the forward pass already labelled it.
				for (int index = originX, tickIndex2 = 0; index >= 0; index -= tickSpacing, tickIndex2++) {
					if (originLabelPainted && index == originX)
						continue;
					Object value = getTickValue(tickIndex2, false);
					String text = formatLabel(value);
					labelNode2.setText(text);
					Dimension dimension = labelNode2.getPreferredSize();
					int textX = index - dimension.width / 2;
					if (textX < 0)
						textX = 0;
					
					if (textX + dimension.width > length)
						textX = index - dimension.width;
					
					g.translate(textX, 0);
					labelNode2.paint(g);
					g.translate(-textX, 0);
				}
			}
		
		} else {
			
			// Paint Ticks
			if (majorTickPainted)
				paintYTicks(graphics2d, originY, linkHeight, majorTickSpacing, majorTickLength, tickMode);
			if (minorTickPainted)
				paintYTicks(graphics2d, originY, linkHeight, minorTickSpacing, minorTickLength, tickMode);
			if (tinyTickPainted)
				paintYTicks(graphics2d, originY, linkHeight, tinyTickSpacing, tinyTickLength, tickMode);
			
			// Paint Labels
			if (labelModel == null) {
				int tickSpacing = majorTickSpacing;
				int length = linkHeight;
				int start = originY;
				int tickIndex = 0;
				Graphics2D g = graphics2d;
				boolean originLabelPainted = false;
				for (int index = start, size = length; index <= size; index += tickSpacing, tickIndex++) {
					Object value = getTickValue(tickIndex, true);
					String text = formatLabel(value);
					labelNode2.setText(text);
					Dimension dimension = labelNode2.getPreferredSize();
					
					// Vertical-axis labels sit left of the line with a 4-pixel gap, matching the
					// margin added in configureLinkShape.
					int textX = -dimension.width - 4;
					int rawTextY;
					$ignore: {
						if (tickIndex == 0) {
							boolean negative = ensureHandles();
							boolean positive = ensureNodes();
							if (negative)
								rawTextY = index;
							else if (positive)
								rawTextY = index - dimension.height;
							else
								rawTextY = index - dimension.height / 2;
						} else {
							rawTextY = index - dimension.height / 2;
						}
					}
					
					// Clamped so a label never starts above the link's top edge.
					int textY = rawTextY;
					if (textY < 0)
						textY = 0;

					g.translate(textX, textY);
					labelNode2.paint(g);
					g.translate(-textX, -textY);
					originLabelPainted = true;
				}

				for (int index = originY, tickIndex2 = 0; index >= 0; index -= tickSpacing, tickIndex2++) {
					if (originLabelPainted && index == originY)
						continue;
					Object value = getTickValue(tickIndex2, false);
					String text = formatLabel(value);
					labelNode2.setText(text);
					Dimension dimension = labelNode2.getPreferredSize();
					int textX = -dimension.width - 4;
					// Labels are centred on their tick vertically; one that would run past the
					// axis end is raised so its bottom meets the tick.
					int textY = index - dimension.height / 2;
					if (textY < 0)
						textY = 0;
					
					if (textY + dimension.height > length)
						textY = index - dimension.height;
					
					g.translate(textX, textY);
					labelNode2.paint(g);
					g.translate(-textX, -textY);
				}
			
			}
		}
		// Undoes the translate made before drawing.
		graphics2d.translate(-linkStartX, -linkStartY);
	}

	private void paintXTicks(Graphics2D g, int start, int size, int tickSpacing, int tickLength, TickMode tickMode) {
		// a spacing of zero would never advance the loops
		if (tickSpacing <= 0)
			return;
		
		// Ticks are drawn from start to the far end, then from start back to zero, so the tick at
		// start is drawn by both loops.
		for (int index = start; index <= size; index += tickSpacing) {
			// The offset depends only on length and mode, so it is the same for every tick in a
			// tier.
			int offsetY = getXTickOffset(tickLength, tickMode);
			g.drawLine(index, offsetY, index, offsetY + tickLength);
		}
		
		for (int index = start; index >= 0; index -= tickSpacing) {
			int offsetY = getXTickOffset(tickLength, tickMode);
			g.drawLine(index, offsetY, index, offsetY + tickLength);
		}
	}

	private void paintYTicks(Graphics2D g, int start, int size, int tickSpacing, int tickLength, TickMode tickMode) {
		// a spacing of zero would never advance the loops
		if (tickSpacing <= 0)
			return;
		
		for (int index = start; index <= size; index += tickSpacing) {
			int offsetX = getYTickOffset(tickLength, tickMode);
			g.drawLine(offsetX, index, offsetX + tickLength, index);
		}
		for (int index = start; index >= 0; index -= tickSpacing) {
			int offsetX = getYTickOffset(tickLength, tickMode);
			g.drawLine(offsetX, index, offsetX + tickLength, index);
		}
	}
	
	/**
	 * Offset across a horizontal line: INNER hangs below (0 to length), OUTER rises above, any
	 * other mode centres it; length 8 gives -4 to 4. The initial -1 is always replaced.
	 */
	private static int getXTickOffset(int tickLength, TickMode tickMode) {
		int offsetY = -1;
		if (tickMode == TickMode.INNER)
			offsetY = 0;
		else if (tickMode == TickMode.OUTER)
			offsetY = -tickLength;
		else 
			offsetY = -tickLength / 2;
		return offsetY;
	}

	/**
	 * Offset across a vertical line: INNER extends left (-length to 0), OUTER extends right, any
	 * other mode centres it.
	 */
	private static int getYTickOffset(int tickLength, TickMode tickMode) {
		int offsetX = -1;
		if (tickMode == TickMode.INNER)
			offsetX = -tickLength;
		else if (tickMode == TickMode.OUTER)
			offsetX = 0;
		else 
			offsetX = -tickLength / 2;
		return offsetX;
	}
	
	@Override
	public void doLayout() {
		// The superclass layout runs first; the label children are positioned afterwards.
		super.doLayout();
		
		int linkStartX = getStartX();
		int linkStartY = getStartY();
		// Layout uses the same spacing that drawShape derives from majorTickCount.
		int majorTickSpacing = computeTickSpacing(this.majorTickSpacing, majorTickCount, axisMode == AxisMode.X ? getWidth() : getHeight());
		
		int originX = getOriginX();
		int originY = getOriginY();
		
		if (axisMode == AxisMode.X) {
			
			Node node;
			Dimension dimension;
			int childOffsetX;
			// Children start at the origin and step one major spacing right, each centred in the
			// cell after its tick; spacing 100 and a 40-pixel label give offset 30, spanning 30 to
			// 70 past the tick.
			int offsetX = linkStartX + originX;
			for (int index = 0, size = getNodeCount(); index < size; index++, offsetX += majorTickSpacing) {
				node = getNode(index);
				dimension = node.getPreferredSize();
				childOffsetX = (majorTickSpacing - dimension.width) / 2;
				// A label wider than its cell gets offset 0 and its width is capped to the
				// spacing.
				if (childOffsetX < 0)
					childOffsetX = 0;
				node.setBounds(offsetX + childOffsetX, linkStartY, Math.min(dimension.width, majorTickSpacing), dimension.height);
			}
		} else {
			Node node;
			Dimension dimension;
			int childOffsetY;
			// On a vertical axis children step upward from the origin, each centred in the cell
			// above its tick: originY 300, spacing 100, height 20 give childOffsetY 40 and y 240
			// past the start, within 200 to 300.
			int offsetY = linkStartY + originY;
			for (int index = 0, size = getNodeCount(); index < size; index++, offsetY -= majorTickSpacing) {
				node = getNode(index);
				dimension = node.getPreferredSize();
				childOffsetY = (majorTickSpacing - dimension.height) / 2;
				if (childOffsetY < 0)
					childOffsetY = 0;
				node.setBounds(linkStartX, offsetY - childOffsetY - Math.min(dimension.height, majorTickSpacing), dimension.width, Math.min(dimension.height, majorTickSpacing));
			}
		}
	}
	
	public void setLabelModel(ListModel labelModel) {
		ListModel oldListModel = this.labelModel;
		this.labelModel = labelModel;
		boolean same = oldListModel != labelModel;
		if (same) {
			// Detaching from the old model first stops its events from editing the rebuilt
			// children.
			if (oldListModel != null)
				oldListModel.removeListDataListener(handler);
			
			if (labelModel != null) {
				if (handler == null)
					handler = new Handler();
				labelModel.addListDataListener(handler);
			}
			
			// Children are rebuilt so they match the new model index for index, which Handler
			// relies on; a null model leaves no children and switches drawShape to numeric labels.
			removeAllNode();
			ListModel listModule = getLabelModel();
			if (listModule != null) {
				for (int index = 0, size = listModule.getSize(); index < size; index++) {
					Object obj = listModule.getElementAt(index);
					Node node = createLabelNode(obj);
					addNode(node);
				}
			}

			revalidate();
			repaint();
			
		}
	}
	
	public ListModel getLabelModel() {
		return labelModel;
	}
	
	public void setFormat(NumberFormat format) {
		NumberFormat oldFormat = this.format;
		this.format = format;
		// Revalidates because a new format changes label widths and so the preferred size; passing
		// null makes getFormat build the default again.
		revalidate();
		repaint();
	}

	public NumberFormat getFormat() {
		// Lazily creates a default-locale format with no fraction digits, so numbers formatted
		// through it drop their fractions.
		if (format == null) {
			format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(0);
		}
		return format;
	}

	/**
	 * Divisors for computeTickSpacing: five major intervals, each split into two minor ones, each
	 * split into five tiny ones; tinyTickCount copies majorTickCount only at construction, since
	 * field initialisers run in textual order.
	 */
	private int majorTickCount = 5;
	private int minorTickCount = 2;
	private int tinyTickCount = majorTickCount;
	
	final int ensureLinks() {
		return unitCount;
	}
	
	/**
	 * The unit value is recomputed so getTickValue reflects the new range; revalidate follows
	 * because the formatted end values size the label margin.
	 */
	final void setRange(Number minValue, Number maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		unitValue = BasicChartUtil.calculateUnitValue(this.minValue, this.maxValue, unitCount);
		revalidate();
		repaint();
	}
	
	private Number getTickValue(int tickIndex, boolean positive) {
		// Uses the unit value from the last setRange call, which is null until setRange runs.
		return BasicChartUtil.calculateTickValue(unitValue, tickIndex, positive);
	}
	
	private TextNode createLabelNode(Object value) {
		return new TextNode(formatLabel(value));
	}
	
	private String formatLabel(Object value) {
		String text = null;
		// Integer-like numbers go through longValue and floating ones through doubleValue; other
		// Numbers and non-numbers use toString, and null becomes an empty string.
		if (value instanceof Number) {
			Number num = (Number)value;
			NumberFormat theFormat;
			theFormat = getFormat();
			if (theFormat != null)
				if (BasicChartUtil.isInteger(num))
					text = theFormat.format(num.longValue());
				else if (BasicChartUtil.isFloat(num))
					text = theFormat.format(num.doubleValue());
				else
					text = num.toString();
		}
		if (text == null)
			text = value == null ? "" : value.toString();
		return text;
	}

	private Number unitValue;
	private int unitCount = 5;
	
	/**
	 * Keeps child label nodes in step with the list model; every callback assumes child i
	 * corresponds to element i.
	 */
	class Handler implements ListDataListener {

		private AxisNode axisNode;

		Handler() {
			axisNode = AxisNode.this;
		}
		
		public void intervalAdded(ListDataEvent e) {
			int index0 = e.getIndex0();
			int index1 = e.getIndex1();
			ListModel labelModel = (ListModel)e.getSource();
			int index = index0;
			// Elements are inserted one at a time in ascending order at their own indices, so each
			// lands at its model position.
			for (int size = index1; index <= size; index++) {
				Object value = labelModel.getElementAt(index);
				TextNode labelNode = axisNode.createLabelNode(value);
				axisNode.addNode(labelNode, index);
				
				axisNode.revalidate();
				axisNode.repaint();
			}
			
		}

		public void intervalRemoved(ListDataEvent e) {
			int index0 = e.getIndex0();
			int index1 = e.getIndex1();
			// Always removes at index0 because each removal shifts the following children down;
			// removing 2 to 4 removes the node at 2 three times.
			for (int index = index0, size = index1; index <= size; index++) {
				axisNode.removeNode(index0);
				
				axisNode.revalidate();
				axisNode.repaint();
			}
		}

		public void contentsChanged(ListDataEvent e) {
			int index0 = e.getIndex0();
			int index1 = e.getIndex1();
			ListModel model = (ListModel)e.getSource();
			
			for (int index = index0, size = index1; index <= size; index++) {
				// The cast holds because createLabelNode makes every model-built child a TextNode.
				TextNode textNode = (TextNode)axisNode.getNode(index);
				textNode.setText(axisNode.formatLabel(model.getElementAt(index)));
				
				axisNode.revalidate();
				axisNode.repaint();
			}
		}
	}
	
	
	
	/**
	 * Returns true if the maximum value is zero or negative; used to place the label at the origin.
	 */
	private boolean ensureHandles() {
		boolean bool = false;
		// A maxValue of any other type leaves the result false, so the origin label is centred
		// unless ensureNodes holds.
		if (BasicChartUtil.isInteger(maxValue)) {
			long numb = maxValue.longValue();
			if (numb <= 0)
				bool = true;
		} else if (BasicChartUtil.isFloat(maxValue)) {
			double dnum = maxValue.doubleValue();
			if (dnum <= 0)
				bool = true;
		} else if (maxValue instanceof BigInteger) {
			BigInteger totalVal = (BigInteger)maxValue;
			bool = totalVal.compareTo(BigInteger.ZERO) <= 0;
		} else if (maxValue instanceof BigDecimal) {
			BigDecimal totalVal = (BigDecimal)maxValue;
			bool = totalVal.compareTo(BigDecimal.ZERO) <= 0;
		}
		return bool;
	}
	
	/**
	 * Returns true if the minimum value is zero or positive; used to place the label at the origin.
	 */
	private boolean ensureNodes() {
		boolean bool = false;
		// A minValue of any other type leaves the result false.
		if (BasicChartUtil.isInteger(minValue)) {
			long numb = minValue.longValue();
			if (numb >= 0)
				bool = true;
		} else if (BasicChartUtil.isFloat(minValue)) {
			double dnum = minValue.doubleValue();
			if (dnum >= 0)
				bool = true;
		} else if (minValue instanceof BigInteger) {
			BigInteger totalVal = (BigInteger)minValue;
			bool = totalVal.compareTo(BigInteger.ZERO) >= 0;
		} else if (minValue instanceof BigDecimal) {
			BigDecimal totalVal = (BigDecimal)minValue;
			bool = totalVal.compareTo(BigDecimal.ZERO) >= 0;
		}
		return bool;
	}

	public int getMajorTickCount() {
		return majorTickCount;
	}

	public void setMajorTickCount(int majorTickCount) {
		// The tick count setters store the value without revalidating or repainting; the new
		// spacing shows on the next layout or paint.
		this.majorTickCount = majorTickCount;
	}

	public int getMinorTickCount() {
		return minorTickCount;
	}

	public void setMinorTickCount(int minorTickCount) {
		this.minorTickCount = minorTickCount;
	}

	public int getTinyTickCount() {
		return tinyTickCount;
	}

	public void setTinyTickCount(int tinyTickCount) {
		this.tinyTickCount = tinyTickCount;
	}
	
	
	static {
		// Runs once when the class loads; the returned value is discarded.
		SwingUtils.getLogger();
	}
	
}

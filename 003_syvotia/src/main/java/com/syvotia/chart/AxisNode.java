/*
 * Draws one chart axis as a line with up to three tiers of ticks and a row or column of labels,
 * switching between horizontal (X) and vertical (Y) handling on axisMode. drawShape splits the
 * axis length into a major step, splits that into a minor step, and splits that into a tiny step.
 * It then draws ticks outward both ways from the origin offset, and draws numeric labels that are
 * the pixel offset times unitValue. When a ListModel is set, each element becomes a child TextNode
 * kept in step by Handler, doLayout places one child per major step, and the numeric labels are
 * skipped. getPreferredSize reports the room labels need beside the line, and configureLinkShape
 * adds that room to the node's bounds.
 */
package com.syvotia.chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * AxisNode represents an axis of chart.
 * 
 */
public class AxisNode extends AbstractLink {

	/**
	 * Base length for major ticks and the gap kept beside the line. Minor ticks use 3/4 of it (3)
	 * and tiny ticks 1/2 (2), and all three are doubled unless the tick mode is OUTER or INNER.
	 */
	private static final int tickLength = 4;
	private static Logger logger = Logger.getLogger(AxisNode.class.getName());

	private Arrow arrow;

	/**
	 * The spacings are fallback steps, used only when the matching tick count is zero or less.
	 * With the default positive counts they have no effect on drawing or layout.
	 */
	private int majorTickSpacing = 100;
	private int minorTickSpacing = 50;
	private int tinyTickSpacing = 5;

	private boolean majorTickPainted = true;
	private boolean minorTickPainted = true;
	private boolean tinyTickPainted = true;
	private boolean labelPainted = true;

	/**
	 * Pixel offset from the axis start where the first tick and label sit; ticks are then drawn
	 * both ways from it. originX serves X axes and originY serves Y axes.
	 */
	private int originX;
	private int originY;

	/**
	 * Never null after construction, because a null argument becomes X.
	 */
	private AxisMode axisMode; // X, Y

	private TickMode tickMode;

	/**
	 * A single reusable node for measuring and painting each numeric label. Its text is
	 * overwritten before every use, so getPreferredSize and the label painters all share its
	 * state.
	 */
	private TextNode labelNode = new TextNode();

	// default is 5 divisions, 2 subdivisions, 5 tiny divisions
	private int majorTickCount = 5;
	/**
	 * Each count divides the step of the tier above. A 500 px axis with counts 5, 2 and 5 gives
	 * steps of 100, 50 and 10 px.
	 */
	private int minorTickCount = 2;
	private int tinyTickCount = 5;

	// range of each segment mark, they are also the range values displayed
	private double rangeStart;
	/**
	 * The start and end of the range are read only by getPreferredSize, which measures their
	 * formatted text to size the label area.
	 */
	private double rangeEnd;

	// default format, double type
	private NumberFormat format;

	/**
	 * When non-null, its elements become child label nodes and the numeric labels are not drawn.
	 */
	private ListModel labelModel;
	/**
	 * Value per pixel of offset from the origin, used by valueAt to turn a tick position into the
	 * number shown.
	 */
	private double unitValue;

	/**
	 * Created lazily by ensureHandler. The same instance is removed from the old model and added
	 * to the new one.
	 */
	private Handler handler;

	public AxisNode() {
		this(null);
	}

	/**
	 * Constructs a AxisNode with specified AxisMode.
	 * 
	 * @param axisMode
	 *            One of X or Y
	 * 
	 * @see AxisMode
	 */
	public AxisNode(AxisMode axisMode) {
		this.axisMode = axisMode == null ? AxisMode.X : axisMode;
		this.setFillable(false);
		this.setPaintShape(this.createPaintShape());
		if (this.format != null) {
			this.format = NumberFormat.getInstance();
			this.format.setMaximumFractionDigits(0);
		}
	}

	@Override
	public boolean contains(int x, int y) {
		// Hit testing uses the whole bounds set in configureLinkShape, so points over the tick and
		// label area count as inside, not just the line.
		return this.getBounds(null).contains(x, y);
	}

	@Override
	protected Shape createPaintShape() {
		return new Line2D.Float();
	}

	@Override
	protected void configureLinkShape(Shape shape, int startX, int startY,
			int width, int height) {
		// The cast needs the Line2D produced by createPaintShape.
		Line2D line = (Line2D) shape;
		line.setLine(startX, startY, width, height);

		// Widens the line's bounds to cover ticks and labels. For an X axis at y=200 with a
		// preferred height of 15, y becomes 196 and height 0+4+15=19. A Y axis grows leftward by
		// tickLength plus the preferred width instead.
		Rectangle bounds = line.getBounds();
		Dimension dim = this.getPreferredSize();

		if (this.axisMode == AxisMode.X) {
			bounds.y -= tickLength;
			bounds.height += tickLength;
			bounds.height += dim.height;
		} else {
			bounds.x -= tickLength;
			bounds.width += tickLength;
			bounds.x -= dim.width;
			bounds.width += dim.width;
		}
		this.setBounds(bounds);
	}

	public AxisMode getAxisMode() {
		return this.axisMode;
	}

	/**
	 * Sets originX of Axis. The value of originX will translate axis paranell
	 * to X axis. It means that it will shift along X axis. The default is 0.
	 * 
	 * @see #setOriginY(int)
	 */
	public void setOriginX(int originX) {
		this.originX = originX;
		this.repaint();
	}

	/**
	 * Sets originY of Axis. The value of originY will translate axis paranell to
	 * Y axis. It means that it will shift along Y axis. The default is 0.
	 * 
	 * @see #setOriginX(int)
	 */
	public void setOriginY(int originY) {
		this.originY = originY;
		this.repaint();
	}

	/**
	 * Returns originX value
	 * 
	 * @return originX
	 * @see #setOriginX(int)
	 */
	public int getOriginX() {
		return this.originX;
	}

	/**
	 * Returns originY value.
	 * 
	 * @return originY
	 * @see #setOriginY(int)
	 */
	public int getOriginY() {
		return this.originY;
	}

	/**
	 * Sets painting Tick mode
	 */
	public void setTickMode(TickMode tickMode) {
		// Repaints only on an actual change, as the other tick and flag setters below do.
		TickMode oldMode = this.tickMode;
		this.tickMode = tickMode;
		if (oldMode != tickMode) {
			this.repaint();
		}
	}

	public TickMode getTickMode() {
		return this.tickMode;
	}

	public void setArrow(Arrow arrow) {
		Arrow oldArrow = this.arrow;
		this.arrow = arrow;
		if (oldArrow != arrow) {
			this.repaint();
		}
	}

	public Arrow getArrow() {
		return this.arrow;
	}

	/**
	 * Sets major tick spacing of axis
	 * 
	 * @see #setMinorTickSpacing(int)
	 * @see #setTinyTickSpacing(int)
	 */
	public void setMajorTickSpacing(int majorTickSpacing) {
		// Revalidates as well as repainting, because the spacing becomes the major step in
		// doLayout when majorTickCount is zero or less.
		int oldSpacing = this.majorTickSpacing;
		this.majorTickSpacing = majorTickSpacing;
		if (oldSpacing != majorTickSpacing) {
			this.revalidate();
			this.repaint();
		}
	}

	/**
	 * Returns major tick spacing
	 * 
	 * @see #setMajorTickSpacing(int)
	 */
	public int getMajorTickSpacing() {
		return this.majorTickSpacing;
	}

	public void setMinorTickSpacing(int minorTickSpacing) {
		int oldSpacing = this.minorTickSpacing;
		this.minorTickSpacing = minorTickSpacing;
		if (oldSpacing != minorTickSpacing) {
			this.revalidate();
			this.repaint();
		}
	}

	public int getMinorTickSpacing() {
		return this.minorTickSpacing;
	}

	public void setTinyTickSpacing(int tinySpacing) {
		int oldSpacing = this.tinyTickSpacing;
		this.tinyTickSpacing = tinySpacing;
		if (oldSpacing != tinySpacing) {
			this.revalidate();
			this.repaint();
		}
	}

	public int getTinyTickSpacing() {
		return this.tinyTickSpacing;
	}

	public void setMajorTickPainted(boolean flag) {
		boolean oldFlag = this.majorTickPainted;
		this.majorTickPainted = flag;
		if (oldFlag != flag) {
			this.repaint();
		}
	}

	/**
	 * Is major tick painted?
	 * 
	 * @see #setMajorTickPainted(boolean)
	 */
	public boolean isMajorTickPainted() {
		return this.majorTickPainted;
	}

	public void setMinorTickPainted(boolean flag) {
		boolean oldFlag = this.minorTickPainted;
		this.minorTickPainted = flag;
		if (oldFlag != flag) {
			this.repaint();
		}
	}

	public boolean isMinorTickPainted() {
		return this.minorTickPainted;
	}

	public void setTinyTickPainted(boolean flag) {
		boolean oldFlag = this.tinyTickPainted;
		this.tinyTickPainted = flag;
		if (oldFlag != flag) {
			this.repaint();
		}
	}

	public boolean isTinyTickPainted() {
		return this.tinyTickPainted;
	}

	public void setLabelPainted(boolean flag) {
		boolean oldFlag = this.labelPainted;
		this.labelPainted = flag;
		if (oldFlag != flag) {
			this.repaint();
		}
	}

	public boolean isLabelPainted() {
		return this.labelPainted;
	}

	@Override
	public Dimension getPreferredSize() {
		// Child labels set the cross-axis size: the tallest child plus 1 for X, or the widest
		// child plus 1 for Y. Both are counted only while labelPainted is true.
		Dimension dim = new Dimension(0, 0);
		if (this.isLabelPainted()) {
			if (this.axisMode == AxisMode.X) {
				for (int i = 0, n = this.getNodeCount(); i < n; i++) {
					Node node = this.getNode(i);
					Dimension d = node.getPreferredSize();
					dim.height = Math.max(dim.height, d.height + 1);
				}
			} else {
				for (int i = 0, n = this.getNodeCount(); i < n; i++) {
					Node node = this.getNode(i);
					Dimension d = node.getPreferredSize();
					dim.width = Math.max(dim.width, d.width + 1);
				}
			}
		}
		// With no model, the formatted start and end values, each with a trailing space, are
		// measured with labelNode. The larger of the two sets the extra room, padded by 4 px or by
		// tickLength.
		if (this.labelModel == null) {
			if (this.axisMode == AxisMode.X) {
				String end = this.formatValue(this.getRangeEnd()) + " ";
				String start = this.formatValue(this.getRangeStart()) + " ";
				this.labelNode.setText(end);
				Dimension endDim = this.labelNode.getPreferredSize();
				this.labelNode.setText(start);
				Dimension startDim = this.labelNode.getPreferredSize();
				dim.height = Math.max(dim.height, endDim.height + 4);
				dim.height = Math.max(dim.height, startDim.height + 4);
				dim.width += Math.max(endDim.width, startDim.width);
			} else {
				String end = this.formatValue(this.getRangeEnd()) + " ";
				String start = this.formatValue(this.getRangeStart()) + " ";
				this.labelNode.setText(end);
				Dimension endDim = this.labelNode.getPreferredSize();
				this.labelNode.setText(start);
				Dimension startDim = this.labelNode.getPreferredSize();
				dim.width = Math.max(dim.width, endDim.width + tickLength);
				dim.width = Math.max(dim.width, startDim.width + tickLength);
				dim.height += Math.max(endDim.height, startDim.height);
			}
		}
		return dim;
	}

	/**
	 * Integer division, so 503 px with 5 ticks gives a step of 100. A count of zero or less keeps
	 * the given spacing unchanged.
	 */
	private int computeTickStep(int parentLength, int tickCount, int spacing) {
		if (tickCount > 0) {
			spacing = parentLength / tickCount;
		}
		return spacing;
	}

	@Override
	protected void drawShape(Graphics2D g, Shape shape) {
		// 1. Compute tick spacing
		int axisLength = this.axisMode == AxisMode.X ? this.getWidth() : this
				.getHeight();
		int majorTick = this.computeTickStep(axisLength, this.majorTickCount,
				this.majorTickSpacing);
		int minorTick = this.computeTickStep(majorTick, this.minorTickCount,
				this.minorTickSpacing);
		int tinyTick = this.computeTickStep(minorTick, this.tinyTickCount,
				this.tinyTickSpacing);

		// A step below 1 would keep the tick loops from advancing, so nothing is drawn. Minor and
		// tiny tiers are likewise skipped below at a step of 0.
		if (majorTick < 1) {
			return;
		}

		// 2. Draws axis
		boolean majorPaint = this.majorTickPainted;
		boolean minorPaint = this.minorTickPainted && minorTick > 0;
		boolean tinyPaint = this.tinyTickPainted && tinyTick > 0;
		boolean labelPaint = this.labelPainted;

		int sx = this.getStartX();
		int sy = this.getStartY();
		int width = this.getWidth();
		int height = this.getHeight();
		int majorLen = tickLength;
		int minorLen = tickLength * 3 / 4;
		int tinyLen = tickLength / 2;
		// A null or any other mode doubles every length, and the offset methods then centre each
		// tick on the line.
		if (this.tickMode == TickMode.OUTER || this.tickMode == TickMode.INNER) {
			// do nothing
		} else {
			majorLen *= 2;
			minorLen *= 2;
			tinyLen *= 2;
		}
		int ox = this.getOriginX();
		int oy = this.getOriginY();

		// Ticks and labels are drawn relative to the start point; the translation is undone before
		// returning.
		g.translate(sx, sy);
		if (this.axisMode == AxisMode.X) {
			if (majorPaint) {
				this.drawHorizontalTicks(g, ox, width, majorTick, majorLen,
						this.tickMode);
			}
			if (minorPaint) {
				this.drawHorizontalTicks(g, ox, width, minorTick, minorLen,
						this.tickMode);
			}
			if (tinyPaint) {
				this.drawHorizontalTicks(g, ox, width, tinyTick, tinyLen,
						this.tickMode);
			}
			// Numeric labels are drawn only without a label model; model labels are child nodes
			// placed by doLayout.
			if (this.labelModel == null) {
				this.drawHorizontalLabels(g, ox, width, majorTick);
			}
		} else {
			if (majorPaint) {
				this.drawVerticalTicks(g, oy, height, majorTick, majorLen,
						this.tickMode);
			}
			if (minorPaint) {
				this.drawVerticalTicks(g, oy, height, minorTick, minorLen,
						this.tickMode);
			}
			if (tinyPaint) {
				this.drawVerticalTicks(g, oy, height, tinyTick, tinyLen,
						this.tickMode);
			}
			if (this.labelModel == null) {
				this.drawVerticalLabels(g, oy, height, majorTick);
			}
		}
		g.translate(-sx, -sy);
	}

	/**
	 * Paints one numeric label per major tick from the origin to axisLength, then back down to 0,
	 * so the origin label is painted by both loops. Each label is centred on its tick and clamped
	 * at the left edge. If it would pass the right end, it is moved to end at the tick: at x=495
	 * with width 30 and length 500, px goes from 480 to 465.
	 */
	private void drawHorizontalLabels(Graphics2D g, int startX, int axisLength,
			int majorTick) {

		int x = startX;
		// x positive direction
		for (; x <= axisLength; x += majorTick) {
			String s = this.formatValue(valueAt(x - startX));
			this.labelNode.setText(s);
			Dimension dim = this.labelNode.getPreferredSize();
			int px = x - dim.width / 2;
			if (px < 0) {
				px = 0;
			}
			if (px + dim.width > axisLength) {
				px = x - dim.width;
			}
			int dy = tickLength;
			g.translate(px, 0);
			this.labelNode.paint(g);
			g.translate(-px, 0);
		}
		// x negative direction
		for (x = startX; x >= 0; x -= majorTick) {
			String s = this.formatValue(valueAt(x - startX));
			this.labelNode.setText(s);
			Dimension dim = this.labelNode.getPreferredSize();
			int px = x - dim.width / 2;
			if (px < 0) {
				px = 0;
			}
			if (px + dim.width > axisLength) {
				px = x - dim.width;
			}
			int dy = tickLength;
			g.translate(px, 0);
			this.labelNode.paint(g);
			g.translate(-px, 0);
		}
	}

	/**
	 * The value uses startY - y, so labels above the origin get positive offsets. Each label is
	 * placed to the left of the line by its width plus tickLength, with its vertical centre on the
	 * tick.
	 */
	private void drawVerticalLabels(Graphics2D g, int startY, int axisLength,
			int majorTick) {

		// draw from start and end ticks, it an also deal with position offset
		int y = startY;
		// y positive direction
		for (; y <= axisLength; y += majorTick) {
			String s = this.formatValue(valueAt(startY - y));
			this.labelNode.setText(s);
			Dimension dim = this.labelNode.getPreferredSize();
			int dx = -dim.width - tickLength;
			int py = y - dim.height / 2;
			if (py < 0) {
				py = 0;
			}
			g.translate(dx, py);
			this.labelNode.paint(g);
			g.translate(-dx, -py);
		}
		// y negative direction
		for (y = startY; y >= 0; y -= majorTick) {
			String s = this.formatValue(valueAt(startY - y));
			this.labelNode.setText(s);
			Dimension dim = this.labelNode.getPreferredSize();
			int dx = -dim.width - tickLength;
			int py = y - dim.height / 2;
			if (py < 0) {
				py = 0;
			}
			// Only this downward loop shifts a label that would pass the bottom end so that it
			// ends at its tick.
			if (py + dim.height > axisLength) {
				py = y - dim.height;
			}
			g.translate(dx, py);
			this.labelNode.paint(g);
			g.translate(-dx, -py);
		}
	}

	/**
	 * Draws one tier of ticks every tickSpacing pixels from startX up to axisLength, and again
	 * from startX down to 0. The caller must pass a positive spacing, or the loops do not end.
	 */
	private void drawHorizontalTicks(Graphics2D g, int startX, int axisLength,
			int tickSpacing, int tickLength, TickMode tickMode) {

		int x = startX;
		// x positive direction
		for (; x <= axisLength; x += tickSpacing) {
			int y = this.getTickOffsetY(tickLength, tickMode);
			g.drawLine(x, y, x, y + tickLength);
		}
		// x negative direction
		for (x = startX; x >= 0; x -= tickSpacing) {
			int y = this.getTickOffsetY(tickLength, tickMode);
			g.drawLine(x, y, x, y + tickLength);
		}
	}

	private void drawVerticalTicks(Graphics2D g, int startY, int axisLength,
			int tickSpacing, int tickLength, TickMode tickMode) {

		// draw from start and end ticks, it an also deal with position offset
		int y = startY;
		// y positive direction
		for (; y <= axisLength; y += tickSpacing) {
			int x = this.getTickOffsetX(tickLength, tickMode);
			g.drawLine(x, y, x + tickLength, y);
		}
		// y negative direction
		for (y = startY; y >= 0; y -= tickSpacing) {
			int x = this.getTickOffsetX(tickLength, tickMode);
			g.drawLine(x, y, x + tickLength, y);
		}
	}

	/**
	 * Sets where a horizontal axis tick starts relative to the line. INNER starts at the line and
	 * runs down, OUTER ends at the line, and any other mode centres the tick, so a length of 8
	 * starts at -4.
	 */
	private int getTickOffsetY(int tickLength, TickMode tickMode) {
		if (tickMode == TickMode.INNER) {
			return 0;
		}
		if (tickMode == TickMode.OUTER) {
			return -tickLength;
		}
		return -(tickLength / 2);
	}

	/**
	 * For vertical axes INNER puts the tick left of the line, OUTER puts it to the right, and
	 * other modes centre it.
	 */
	private int getTickOffsetX(int tickLength, TickMode tickMode) {
		if (tickMode == TickMode.INNER) {
			return -tickLength;
		}
		if (tickMode == TickMode.OUTER) {
			return 0;
		}
		return -(tickLength / 2);
	}

	@Override
	public void doLayout() {
		super.doLayout();

		int sx = this.getStartX();
		int sy = this.getStartY();
		// The major step is found exactly as in drawShape, so child labels line up with the major
		// ticks.
		int majorTickSpacing = this.computeTickStep(this.axisMode == AxisMode.X ? this
				.getWidth() : this.getHeight(), this.majorTickCount, this.majorTickSpacing);
		int ox = this.getOriginX();
		int oy = this.getOriginY();

		if (this.axisMode == AxisMode.X) {
			int x = sx + ox, y = sy;
			for (int i = 0, n = this.getNodeCount(); i < n; i++, x += majorTickSpacing) {
				Node node = this.getNode(i);
				Dimension dim = node.getPreferredSize();
				// Each node is centred in a slot of the step used for the major ticks. With a step
				// of 100 and a label 30 wide, dx is 35. A wider label starts at the slot edge and
				// is cut to the slot width.
				int dx = (majorTickSpacing - dim.width) / 2;
				if (dx < 0) {
					dx = 0;
				}
				node.setBounds(x + dx, y, Math.min(dim.width, majorTickSpacing),
						dim.height);
			}
		} else {
			// Y children are stacked upward from the origin, each ending dy above its step line.
			// With a step of 100 and a label 20 high, dy is 40 and the top is y-60.
			int x = sx, y = sy + oy;
			for (int i = 0, n = this.getNodeCount(); i < n; i++, y -= majorTickSpacing) {
				Node node = this.getNode(i);
				Dimension dim = node.getPreferredSize();
				int dy = (majorTickSpacing - dim.height) / 2;
				if (dy < 0) {
					dy = 0;
				}
				node.setBounds(x, y - dy
						- Math.min(dim.height, majorTickSpacing), dim.width,
						Math.min(dim.height, majorTickSpacing));
			}
		}
	}

	/**
	 * Swaps the listener from the old model to the new one and rebuilds the children, doing
	 * nothing if the same model is set again.
	 */
	public void setLabelModel(ListModel labelModel) {
		ListModel oldLabelModel = this.labelModel;
		this.labelModel = labelModel;

		if (oldLabelModel != labelModel) {
			if (oldLabelModel != null) {
				oldLabelModel.removeListDataListener(this.handler);
			}
			if (labelModel != null) {
				labelModel.addListDataListener(this.ensureHandler());
			}
			// Children are rebuilt so that child i matches element i, which Handler and
			// updateLabelTexts rely on.
			this.removeAllNode();
			this.addLabelNodes();

			this.revalidate();
			this.repaint();
		}
	}

	public ListModel getLabelModel() {
		return this.labelModel;
	}

	/**
	 * Accepts null; getFormat then creates a default on next use.
	 */
	public void setFormat(NumberFormat format) {
		NumberFormat oldFormat = this.format;
		this.format = format;

		this.revalidate();
		this.repaint();
	}

	/**
	 * The default is the locale's number format with no fraction digits, so 12.7 is shown as 13.
	 */
	public NumberFormat getFormat() {
		if (this.format == null) {
			this.format = NumberFormat.getInstance();
			this.format.setMaximumFractionDigits(0);
		}
		return this.format;
	}

	/**
	 * Package-private; the value only feeds the preferred-size measurement.
	 */
	void setRangeStart(double v) {
		double oldV = this.rangeStart;
		this.rangeStart = v;

		this.revalidate();
		this.repaint();
	}

	double getRangeStart() {
		return this.rangeStart;
	}

	void setRangeEnd(double v) {
		double oldV = this.rangeEnd;
		this.rangeEnd = v;

		this.revalidate();
		this.repaint();
	}

	double getRangeEnd() {
		return this.rangeEnd;
	}

	/**
	 * Logs the new value when FINE logging is enabled, then revalidates and repaints so labels are
	 * recomputed.
	 */
	void setUnitValue(double unitValue) {
		this.unitValue = unitValue;
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("unit value=" + unitValue);
		}

		this.revalidate();
		this.repaint();
	}

	/**
	 * Multiplies a pixel offset by the unit value; 50 px at 2.5 per pixel gives 125.0.
	 */
	private double valueAt(int i) {
		return this.unitValue * i;
	}

	private void addLabelNodes() {
		ListModel model = this.getLabelModel();
		if (model == null) {
			return;
		}
		for (int i = 0, n = model.getSize(); i < n; i++) {
			Object value = model.getElementAt(i);
			TextNode node = this.createLabelNode(value);
			this.addNode(node);
		}
	}

	private TextNode createLabelNode(Object value) {
		return new TextNode(this.labelText(value));
	}

	/**
	 * A null model element becomes an empty label.
	 */
	private String labelText(Object value) {
		return (value == null) ? "" : value.toString();
	}

	private String formatValue(double v) {
		Object num = null;
		String s = this.getFormat().format(new Double(v));
		if (s == null) {
			s = "";
		}
		return s;
	}

	/**
	 * Rewrites each child's text from the model by index, which assumes the child count equals the
	 * model size.
	 */
	private void updateLabelTexts() {
		ListModel model = this.getLabelModel();
		if (model == null) {
			return;
		}
		for (int i = 0, n = model.getSize(); i < n; i++) {
			Object value = model.getElementAt(i);
			TextNode node = (TextNode) this.getNode(i);
			node.setText(this.labelText(value));
		}
	}

	private Handler ensureHandler() {
		if (this.handler == null) {
			this.handler = new Handler();
		}
		return this.handler;
	}

	/**
	 * Applies model events to the children by index, with each event's interval taken as
	 * inclusive.
	 */
	class Handler implements ListDataListener {
		public void intervalAdded(ListDataEvent e) {
			int startIdx = e.getIndex0();
			int endIdx = e.getIndex1();
			ListModel model = (ListModel) e.getSource();
			// Inserting in ascending order puts the new nodes at the same indices as the new
			// elements.
			for (int i = startIdx; i <= endIdx; i++) {
				Object value = model.getElementAt(i);
				TextNode node = createLabelNode(value);
				addNode(node, i);

				revalidate();
				repaint();
			}
		}

		public void intervalRemoved(ListDataEvent e) {
			int startIdx = e.getIndex0();
			int endIdx = e.getIndex1();
			for (int i = startIdx; i <= endIdx; i++) {
				// Each removal shifts later children down, so the start index is removed
				// repeatedly; an interval of 2..4 removes index 2 three times.
				removeNode(startIdx);
				revalidate();
				repaint();
			}
		}

		public void contentsChanged(ListDataEvent e) {
			int startIdx = e.getIndex0();
			int endIdx = e.getIndex1();
			ListModel model = (ListModel) e.getSource();
			for (int i = startIdx; i <= endIdx; i++) {
				Object value = model.getElementAt(i);
				// The cast assumes every child is a TextNode, as addLabelNodes and intervalAdded
				// create.
				TextNode node = (TextNode) getNode(i);
				node.setText(labelText(value));

				revalidate();
				repaint();
			}
		}
	}

	public int getMajorTickCount() {
		return majorTickCount;
	}

	/**
	 * The count setters neither revalidate nor repaint; a new count is used at the next layout or
	 * paint.
	 */
	public void setMajorTickCount(int majorTickCount) {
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
}

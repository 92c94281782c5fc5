/*
 * Draws a ruler with three levels of tick marks and numeric labels, laid out horizontally or
 * vertically and mirrored for right-to-left component orientation. The maximum minus minimum of a
 * BoundedRangeModel sets the ruler's preferred length. Changes to that model reach the inner
 * ModelListener, which passes them to this bar's own ChangeListeners through fireStateChanged and
 * then revalidates and repaints. The spacing and orientation setters fire property changes and
 * relayout. The X and Y offsets shift all painting and grow the preferred size. As a Scrollable,
 * the bar scrolls by the tiny spacing per unit and by the major spacing per block.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The standard ruler.
 */

public class JRulerBar extends XComponent implements Accessible, Scrollable {
	/** orientation (horizontal or vertical) */
	private int orientation;

	/** Spacing of the major ticks, in pixels */
	private int majorTickSpacing = 100;

	/** Spacing of the minor ticks, in pixels */
	private int minorTickSpacing = 50;

	/** 小刻度线的间距 */
	private int tinyTickSpacing = 5;

	/** 绘制大格刻度线? */
	private boolean majorTickPainted = true;

	/** 绘制中格刻度线? */
	private boolean minorTickPainted = true;

	/** 绘制小格刻度线? */
	private boolean tinyTickPainted = true;

	/** Labels 在该对象上是否是可绘制的? */
	private boolean labelPainted = true;

	/** Model 用于平衡区域值 */
	private BoundedRangeModel model;

	/** Listener forwarding model changes */
	private ChangeListener modelListener = new ModelListener();

	/** changeEvent 用于复用提供给标尺条监听器的changeEvent */
	private transient ChangeEvent changeEvent = null;

	/** offsetX, offsetY 用于选择该标尺条在视口的位置 */
	private int offsetX;

	/**
	 * Vertical shift in pixels; paintComponentImpl adds it to the top inset and getPreferredSize
	 * adds it to the height.
	 */
	private int offsetY;

	/**
	 * 构造一个标尺条组件，以默认的<code>HORIZONTAL</code>显示.
	 */
	public JRulerBar() {
		// Delegates so that both constructors share one setup path.
		this(SwingConstants.HORIZONTAL);
	}

	/**
	 * 创建一个指定orientation的<code>JRulerBar</code>.
	 * <code>orientation</code>必须是 <code>SwingConstants.HORIZONTAL</code> 或
	 * <code>SwingConstants.VERTICAL</code>.
	 */
	public JRulerBar(int orientation) {
		super();
		// Range 0 to 100 with value 50 and extent 0, so getPreferredSize gives a length of 100 + 1
		// = 101 pixels until another model is set.
		setModel(new DefaultBoundedRangeModel(50, 0, 0, 100));
		// The field starts at 0, which equals SwingConstants.HORIZONTAL, so a horizontal ruler
		// skips the relayout branch in setOrientation.
		setOrientation(orientation);
		setOpaque(true);
		setDoubleBuffered(true);
		setForeground(Color.black);
		// A small 10pt plain variant of the look and feel's label font, used for the tick numbers.
		setFont(UIManager.getFont("Label.font").deriveFont(Font.PLAIN, 10f));
	}

	/**
	 * 返回当前用于平衡区域值的模型
	 */
	public BoundedRangeModel getModel() {
		return this.model;
	}

	/**
	 * 设置用于平衡区域值的模型
	 * <p>
	 * 模型的变化会转发给在该标尺条上注册的ChangeListener.
	 */
	public void setModel(BoundedRangeModel model) {
		// The previous model is kept so that its listener can be detached and it can be reported
		// in the property change.
		BoundedRangeModel oldModel = this.model;
		this.model = model;

		// Removing the listener stops a replaced model from still triggering repaints and events
		// on this bar.
		if (oldModel != null) {
			oldModel.removeChangeListener(modelListener);
		}

		// A null model is accepted; getPreferredSize then treats the ruler length as 0.
		if (model != null) {
			model.addChangeListener(modelListener);
		}

		firePropertyChange("model", oldModel, model);
		revalidate();
		repaint();
	}

	/**
	 * 通过<code>orientation</code>返回当前标尺条的位置，
	 * <code>VERTICAL</code> 或者 <code>HORIZONTAL</code>
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * 设置该标尺条的方向
	 *
	 * @param orientation
	 *            新方向.
	 */
	public void setOrientation(int orientation) {
		// Validation happens before any field changes, so a bad value leaves the ruler untouched.
		if (orientation != SwingConstants.HORIZONTAL
				&& orientation != SwingConstants.VERTICAL)
			throw new IllegalArgumentException(
					"orientation must be: SwingConstants.HORIZONTAL or SwingConstants.VERTICAL");

		int oldOrientation = this.orientation;
		this.orientation = orientation;
		firePropertyChange("orientation", oldOrientation, orientation);
		// Relayout happens only on a real change, but the property event is still attempted on
		// every call.
		if (oldOrientation != orientation) {
			revalidate();
			repaint();
		}
	}

	/**
	 * 在该对象绘制大的刻度线以及带数字的标记,表示间隔值.
	 * 
	 * @param n
	 *            大格刻度的频率线.
	 */
	public void setMajorTickSpacing(int n) {
		// Painting steps across the ruler by this value; zero or less paints no major ticks or
		// labels. It also sets the label positions and the block scroll amount.
		int oldSpacing = majorTickSpacing;
		majorTickSpacing = n;
		firePropertyChange("majorTickSpacing", oldSpacing, majorTickSpacing);
		if (oldSpacing != majorTickSpacing) {
			revalidate();
			repaint();
		}
	}

	/**
	 * 返回大格刻度线的间距
	 */
	public int getMajorTickSpacing() {
		return majorTickSpacing;
	}

	/**
	 * 该方法的作用与<code>setMajorTickSpacing</code>类似,设置中等刻度线的间距.
	 * 
	 * @see #setMajorTickSpacing
	 * @param n
	 *            中等刻度线的间距.
	 */
	public void setMinorTickSpacing(int n) {
		int oldSpacing = minorTickSpacing;
		minorTickSpacing = n;
		firePropertyChange("minorTickSpacing", oldSpacing, minorTickSpacing);
		// Any change relayouts and repaints; no spacing value is range-checked here, and the tick
		// drawing methods skip values of zero or less.
		if (oldSpacing != minorTickSpacing) {
			revalidate();
			repaint();
		}
	}

	/**
	 * 返回中等刻度线的间距.
	 * 
	 * @see #setMinorTickSpacing
	 */
	public int getMinorTickSpacing() {
		return minorTickSpacing;
	}

	/**
	 * 该方法的作用与<code>setMajorTickSpacing</code>类似,设置小刻度线的间距.
	 * 
	 * @see #setMajorTickSpacing
	 */
	public void setTinyTickSpacing(int n) {
		int oldSpacing = tinyTickSpacing;
		tinyTickSpacing = n;
		firePropertyChange("tinyTickSpacing", oldSpacing, tinyTickSpacing);
		if (oldSpacing != tinyTickSpacing) {
			revalidate();
			repaint();
		}
	}

	/**
	 * 返回小刻度线的间距.
	 * 
	 * @see #setTinyTickSpacing
	 */
	public int getTinyTickSpacing() {
		return tinyTickSpacing;
	}

	/**
	 * 设置<code>true</code>在标尺正上方绘制大格刻度线.
	 * 
	 * @param b
	 *            设置刻度线的标志
	 */
	public void setMajorTickPainted(boolean b) {
		boolean oldPainted = majorTickPainted;
		majorTickPainted = b;
		// Repaint only, without revalidate, because the paint flags do not enter into
		// getPreferredSize.
		if (oldPainted != majorTickPainted) {
			repaint();
		}
	}

	/**
	 * 返回<code>boolean</code> 在标尺正上方绘制大格刻度线
	 */
	public boolean isMajorTickPainted() {
		return majorTickPainted;
	}

	/**
	 * 设置<code>true</code>在标尺上方绘制中等刻度线.
	 * 
	 * @param b
	 *            设置刻度线的标志
	 */
	public void setMinorTickPainted(boolean b) {
		boolean oldPainted = minorTickPainted;
		minorTickPainted = b;
		if (oldPainted != minorTickPainted) {
			repaint();
		}
	}

	/**
	 * 返回<code>boolean</code> 在标尺上方上绘制中等刻度线
	 */
	public boolean isMinorTickPainted() {
		return minorTickPainted;
	}

	/**
	 * 设置<code>true</code>在标尺上方绘制小刻度线.
	 * 
	 * @param b
	 *            设置刻度线的标志
	 */
	public void setTinyTickPainted(boolean b) {
		boolean oldPainted = tinyTickPainted;
		tinyTickPainted = b;
		if (oldPainted != tinyTickPainted) {
			repaint();
		}
	}

	/**
	 * 返回<code>boolean</code> 在标尺上方上绘制小刻度线
	 */
	public boolean isTinyTickPainted() {
		return tinyTickPainted;
	}

	/**
	 * 设置<code>true</code>当标签可绘制时.
	 * <p>
	 * 每个数字标签显示该标尺上的值
	 * 
	 * @param b
	 *            设置标签可绘制的标志
	 */
	public void setLabelPainted(boolean b) {
		boolean oldPainted = labelPainted;
		labelPainted = b;
		if (oldPainted != labelPainted) {
			repaint();
		}
	}

	/**
	 * 返回<code>boolean</code> 该标尺的标签是否可绘制的
	 */
	public boolean isLabelPainted() {
		return labelPainted;
	}

	/**
	 * 设置该标尺在视口的偏移量,单位像素.
	 */
	public void setOffset(int offX, int offY) {
		// Both offsets change preferred size as well as painting, so this revalidates as well as
		// repainting.
		this.offsetX = offX;
		this.offsetY = offY;
		revalidate();
		repaint();
	}

	/**
	 * 设置该标尺在视口的X偏移量,单位像素.
	 */
	public void setOffsetX(int offX) {
		this.offsetX = offX;
		revalidate();
		repaint();
	}

	/**
	 * 设置该标尺在视口的Y偏移量,单位像素.
	 */
	public void setOffsetY(int offY) {
		this.offsetY = offY;
		revalidate();
		repaint();
	}

	/**
	 * 返回该标尺在视口的X偏移量,单位像素.
	 */
	public int getOffsetX() {
		return offsetX;
	}

	/**
	 * 返回该标尺在视口的Y偏移量,单位像素.
	 */
	public int getOffsetY() {
		return offsetY;
	}

	/**
	 * 绘制标尺组件.
	 */
	protected void paintComponentImpl(Graphics g) {
		// An opaque ruler clears its full bounds, insets included, before the ticks are drawn.
		if (isOpaque()) {
			g.setColor(this.getBackground());
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}

		g.setColor(getForeground());

		// y标识ruler的header算起的y轴
		int x = 0, y = 0;

		// Insets的定义是组件边界四周的空白大小
		Insets insets = getInsets();
		x = insets.left;
		y = insets.top;

		// 该标尺的宽度,单位像素.
		int width = this.getWidth();
		// 该标尺的高度,单位像素.
		int height = this.getHeight();

		// 去掉周围空白后，该标尺的宽度,单位像素.
		width = width - (insets.left + insets.right);
		// 去掉周围空白后，该标尺的高度,单位像素.
		height = height - (insets.top + insets.bottom);

		// 容许该标尺在视口移动
		x = x + getOffsetX();
		y = y + getOffsetY();

		// Moves the origin past the insets and offsets so that all drawing below uses ruler-local
		// coordinates; the final translate undoes this.
		g.translate(x, y);

		if (orientation == SwingConstants.HORIZONTAL) {
			ComponentOrientation componentOrientation = this
					.getComponentOrientation();
			boolean leftToRight = componentOrientation.isLeftToRight();

			// 画大格刻度线的刻度线
			int major_taller = (int) (height * 0.75D);
			// 画中格刻度线的刻度线
			int minor_taller = (int) (height * 0.50D);
			// 画小格刻度线的刻度线
			int sub_taller = (int) (height * 0.25D);

			// 画大格刻度线的刻度线
			if (majorTickPainted) {
				// Major, minor and tiny ticks are drawn one over another, so a position shared by
				// several levels shows the tallest tick.
				drawHorizontalTicks(g, width, height, majorTickSpacing,
						major_taller, leftToRight);
			}

			// 画二格刻度线的刻度线
			if (minorTickPainted) {
				drawHorizontalTicks(g, width, height, minorTickSpacing,
						minor_taller, leftToRight);
			}

			// 画小格刻度线的刻度线
			if (tinyTickPainted) {
				drawHorizontalTicks(g, width, height, tinyTickSpacing,
						sub_taller, leftToRight);
			}

			// Baseline along the bottom edge, where every tick ends.
			g.drawLine(0, height - 1, width - 1, height - 1);

			if (isLabelPainted() && majorTickSpacing > 0) {
				boolean labelLeftToRight = leftToRight;
				FontMetrics fontMetrics = g.getFontMetrics();
				// Moves down by the ascent plus 2 so that the label text sits just below the top
				// edge.
				g.translate(0, 2 + fontMetrics.getAscent());
				if (labelLeftToRight) {
					// Labels start at 0 on the left. For example, width 250 and spacing 100 give
					// labels 0 and 100 to the right of their ticks, while 200 fails 200 + 100 <
					// 250 and is drawn right-aligned at x 198.
					for (int value = 0; value < width; value += majorTickSpacing) {
						int labelX;
						// 最后一个标签画在刻度线的左侧,避免超出标尺
						if (value + majorTickSpacing >= width) {
							labelX = value - 2;
							labelLeftToRight = false;
						} else {
							labelX = value + 2;
						}
						g.translate(labelX, 0);
						drawTickLabel(g, value, fontMetrics, labelLeftToRight);
						g.translate(-labelX, 0);
					}
				} else /*right to left*/ {
					// Right to left, positions count down from the right edge while values count
					// up. With width 250 and spacing 100, label 0 is at 248, label 100 at 148, and
					// label 200 at x 52 drawn left-aligned, because 50 - 100 < 0.
					int position = width;
					int value = 0;
					while (position >= 0) {
						int labelX;
						if (position - majorTickSpacing < 0) {
							labelX = position + 2;
							labelLeftToRight = true;
						} else {
							labelX = position - 2;
						}
						g.translate(labelX, 0);
						drawTickLabel(g, value, fontMetrics, labelLeftToRight);
						g.translate(-labelX, 0);
						position -= majorTickSpacing;
						value += majorTickSpacing;
					}
				}
				// Undoes the label translation before the final origin restore.
				g.translate(0, -(2 + fontMetrics.getAscent()));
			}
		} else {
			ComponentOrientation componentOrientation = this
					.getComponentOrientation();
			boolean leftToRight = componentOrientation.isLeftToRight();
			// In a vertical ruler, tick lengths are fractions of the inner width instead of the
			// height.
			int major_taller = (int) (width * 0.75D);
			int minor_taller = (int) (width * 0.50D);
			int sub_taller = (int) (width * 0.25D);

			if (majorTickPainted) {
				drawVerticalTicks(g, width, height, majorTickSpacing,
						major_taller, leftToRight);
			}

			if (minorTickPainted) {
				drawVerticalTicks(g, width, height, minorTickSpacing,
						minor_taller, leftToRight);
			}

			if (tinyTickPainted) {
				drawVerticalTicks(g, width, height, tinyTickSpacing,
						sub_taller, leftToRight);
			}
			// 画横线,即rule,粗横线
			g.drawLine(leftToRight ? width - 1 : 0, 0, leftToRight ? width - 1 : 0, height - 1);

			if (isLabelPainted() && majorTickSpacing > 0) {
				FontMetrics fontMetrics = g.getFontMetrics();
				// 垂直标尺的标签旋转90度绘制
				double angle = Math.toRadians(90.0);
				int fontHeight = fontMetrics.getHeight();
				if (leftToRight) {
					for (int value = 0; value < height; value += majorTickSpacing) {
						int labelY;
						// The last label is moved up by its own string width so that its rotated
						// text ends above the tick. For example, height 250 and spacing 100 give
						// label 200 at y 198 - width of "200".
						if (value + majorTickSpacing >= height) {
							labelY = value - 2
									- fontMetrics.stringWidth(String.valueOf(value));
						} else {
							labelY = value + 2;
						}
						// The rotation pivots around this translated origin, so the translation
						// must come first and the undo steps run in reverse order.
						g.translate(2, labelY);
						((Graphics2D) g).rotate(angle);
						drawTickLabel(g, value, fontMetrics, leftToRight);
						((Graphics2D) g).rotate(-angle);
						g.translate(-2, -labelY);
					}
				} else /*right to left*/ {
					for (int value = 0; value < height; value += majorTickSpacing) {
						int labelY;
						if (value + majorTickSpacing >= height) {
							labelY = value - 2
									- fontMetrics.stringWidth(String.valueOf(value));
						} else {
							labelY = value + 2;
						}
						// Right-to-left labels sit against the right edge, one font height plus 2
						// pixels in.
						g.translate(width - 2 - fontHeight, labelY);
						((Graphics2D) g).rotate(angle);
						// Always passes true, because the rotated text keeps reading downward
						// whichever way the component is oriented.
						drawTickLabel(g, value, fontMetrics, true);
						((Graphics2D) g).rotate(-angle);
						g.translate(-(width - 2 - fontHeight), -labelY);
					}
				}
			}
		}

		g.translate(-x, -y);
	}

	/**
	 * 给水平标尺的指定位置画刻度线
	 */
	private static void drawHorizontalTicks(final Graphics g, final int width,
			final int height, final int tickSpacing,
			final int tickHeight, final boolean leftToRight) {
		// Without this guard, a spacing of zero would never advance the loop and a negative
		// spacing would never reach the end.
		if (tickSpacing <= 0) {
			return;
		}
		if (leftToRight) {
			for (int x = 0; x < width; x += tickSpacing) {
				g.drawLine(x, height - tickHeight, x, height);
			}
		} else /*right to left*/ {
			// Right-to-left ticks are measured from the last pixel column, width - 1, moving left.
			for (int x = width - 1; x >= 0; x -= tickSpacing) {
				g.drawLine(x, height - tickHeight, x, height);
			}
		}
	}

	/**
	 * 给垂直标尺的指定位置画刻度线
	 */
	private static void drawVerticalTicks(final Graphics g, final int width,
			final int height, final int tickSpacing,
			final int tickWidth, final boolean leftToRight) {
		if (tickSpacing <= 0) {
			return;
		}
		if (leftToRight) {
			for (int y = 0; y < height; y += tickSpacing) {
				// In left-to-right mode, ticks grow leftward from the right edge; otherwise they
				// grow rightward from the left edge.
				g.drawLine(width - tickWidth, y, width, y);
			}
		} else /*right to left*/ {
			for (int y = 0; y < height; y += tickSpacing) {
				g.drawLine(0, y, tickWidth, y);
			}
		}
	}

	/**
	 * 给标尺draw数字
	 */
	private static void drawTickLabel(final Graphics g, final int value,
			final FontMetrics fontMetrics, final boolean leftToRight) {
		String text = String.valueOf(value);
		if (leftToRight) {
			g.drawString(text, 0, 0);
		} else /*right to left*/ {
			// Shifts the text left by its own width so that it ends at the current origin.
			g.drawString(text, -fontMetrics.stringWidth(text), 0);
		}
	}

	/**
	 * 获得此部件首选大小
	 * 
	 * @see JComponent#getMinimumSize
	 * @see JComponent#getMaximumSize
	 * @see LayoutManager2
	 */
	public Dimension getPreferredSize() {
		// The ruler length is the model's span, not its value or extent; for example, min 0 and
		// max 100 give 100.
		int dimension = getModel() == null ? 0 : getModel().getMaximum() - getModel().getMinimum();
		Dimension size = new Dimension();

		if (orientation == SwingConstants.HORIZONTAL) {
			// Thickness is fixed at 20 pixels, because the new Dimension starts at 0.
			size.height = Math.max(size.height, 20);
			// The extra pixel leaves room for a tick at the maximum value itself, so 0 to 100
			// needs 101 pixels.
			size.width = dimension + 1;
		} else {
			size.width = Math.max(size.width, 20);
			size.height = dimension + 1;
		}
		Insets insets = getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		// Offsets enlarge the preferred size so that shifted content still fits inside it.
		size.width += getOffsetX();
		size.height += getOffsetY();
		return size;
	}

	/**
	 * 返回此部件的首选大小.
	 * 
	 * @see JComponent#getPreferredSize
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	/**
	 * 返回你所需要做的滚动以滚过一行的距离
	 * <em>unitIncrement</em>个单位.
	 * 在这种情况下，<em>unit</em>是最小标尺刻度线间的距离
	 */
	public int getScrollableUnitIncrement(final Rectangle visibleRect,
			final int orientation, final int direction) {
		// Ignores the rectangle, orientation and direction, so one scroll unit always equals the
		// current tiny tick spacing.
		return getTinyTickSpacing();
	}

	/**
	 * 块滚动的距离,即大格刻度线间的距离
	 * 
	 * @see JScrollBar
	 */
	public int getScrollableBlockIncrement(final Rectangle visibleRect,
			final int orientation, final int direction) {
		return getMajorTickSpacing();
	}

	/**
	 * @see Scrollable
	 */
	public boolean getScrollableTracksViewportWidth() {
		// Returning false keeps the ruler at its preferred size, so a viewport scrolls it instead
		// of stretching it.
		return false;
	}

	/**
	 * @see Scrollable
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * 添加一个ChangeListener到标尺条
	 */
	public void addChangeListener(ChangeListener l) {
		// Uses the listener list that JComponent provides, so these listeners share storage with
		// the component's other listener types.
		listenerList.add(ChangeListener.class, l);
	}

	/**
	 * 在标尺条上移去一个ChangeListener
	 */
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/**
	 * 返回此标尺所有的ChangeListener
	 */
	public ChangeListener[] getChangeListeners() {
		return listenerList
				.getListeners(ChangeListener.class);
	}

	/**
	 * 通知所有监听器,如果模型发生变化
	 */
	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();

		// The list holds pairs of class and listener, walked from the end, so listeners added last
		// are notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				// A single event with this bar as source is created on first use and reused for
				// all later notifications.
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	// 内部类
	private class ModelListener implements Serializable, ChangeListener {
		/**
		 * Runs for every change in the current model; observers are told first, then layout and
		 * painting are refreshed.
		 */
		public void stateChanged(ChangeEvent e) {
			fireStateChanged();
			revalidate();
			repaint();
		}
	}

	/**
	 * Adds nothing beyond the superclass string.
	 */
	protected String paramString() {
		return super.paramString();
	}

	// ////////////////
	// // Accessibility support ////
	// ////////////////

	/**
	 * Returns the <code>AccessibleContext</code> associated with this <code>JRulerBar</code>.
	 * For standard JRulerBar components, the <code>AccessibleContext</code> takes the form of an
	 * <code>AccessibleJRulerBar</code>. A new <code>AccessibleJRulerBar</code> instance is
	 * created if necessary.
	 * @return an
	 * <code>AccessibleJRulerBar</code> that serves as the <code>AccessibleContext</code> of
	 * this <code>JRulerBar</code>
	 */
	public AccessibleContext getAccessibleContext() {
		// Created lazily on first request and kept for all later calls.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJRulerBar();
		}
		return accessibleContext;
	}

	/**
	 * This class implements accessibility support for the <code>JRulerBar</code> class.
	 */
	protected class AccessibleJRulerBar extends JComponent.AccessibleJComponent {
		protected AccessibleJRulerBar() {
		}

		/**
		 * Get the role of this object.
		 * 
		 * @return an instance of AccessibleRole describing the role of the object
		 * @see AccessibleRole
		 */
		public AccessibleRole getAccessibleRole() {
			// Reports a ruler role from the project's own role set rather than a standard
			// AccessibleRole constant.
			return XAccessibleRole.RULER_BAR;
		}
	}
}

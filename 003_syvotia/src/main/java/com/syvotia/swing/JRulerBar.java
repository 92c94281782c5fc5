/*
 * Swing ruler that draws major, minor and tiny tick marks with numeric labels along a horizontal
 * or vertical strip, and can serve as a scrollable view. Its length is a BoundedRangeModel's
 * maximum minus its minimum. An inner listener turns model changes into the ruler's own change
 * events, followed by a revalidate and a repaint. paintComponent trims the insets and picks the
 * horizontal or vertical painter, which draws the tick sets, a baseline and labels at major
 * spacing, and mirrors placement for right-to-left orientation. Spacing setters revalidate, while
 * the painted flags only repaint.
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

public class JRulerBar extends JComponent implements Accessible, Scrollable {
	private int orientation;
	private int majorTickSpacing = 100;
	private int minorTickSpacing = 50;
	private int tinyTickSpacing = 5;
	private boolean majorTickPainted = true;
	private boolean minorTickPainted = true;
	private boolean tinyTickPainted = true;
	private boolean labelPainted = true;
	private BoundedRangeModel model;
	/**
	 * Initialized at declaration so it already exists when the constructor body calls setModel,
	 * which attaches it to the model.
	 */
	private ChangeListener changeListener = createChangeListener();
	/**
	 * Created lazily on the first fire and reused for every later notification, since its only
	 * state is the source.
	 */
	private transient ChangeEvent changeEvent = null;
	
	
	
	public JRulerBar() {
		this(SwingConstants.HORIZONTAL);
	}

	
	public JRulerBar(int orientation) {
		// Value 50, extent 0, range 0 to 100, so a default ruler prefers a length of 100 pixels.
		setModel(new DefaultBoundedRangeModel(50, 0, 0, 100)); 
		setOrientation(orientation);
		setOpaque(true);
		setDoubleBuffered(true);
		setForeground(Color.black); 
		setFont(UIManager.getFont("Label.font").deriveFont(Font.PLAIN, 10f));
	}
	
	
	public BoundedRangeModel getModel() {
		return model;
	}

	
	
	/**
	 * Moves the listener from the old model to the new one so only the current model drives
	 * events. Null is accepted and gives a preferred length of 0. It revalidates because preferred
	 * size depends on the model range.
	 */
	public void setModel(BoundedRangeModel model) {
		BoundedRangeModel oldModel = this.model;
		this.model = model;
		if (oldModel != null) {
			oldModel.removeChangeListener(changeListener);
		}
		if (model != null) {
			model.addChangeListener(changeListener);
		}
		firePropertyChange("model", oldModel, model);
		revalidate();
		repaint();
	}

	public int getOrientation() {
		return orientation;
	}

	
	
	public void setOrientation(int orientation) {
		if (orientation != SwingConstants.HORIZONTAL
				&& orientation != SwingConstants.VERTICAL) {
			throw new IllegalArgumentException(
					"orientation must be: "
							+ "SwingConstants.HORIZONTAL or SwingConstants.VERTICAL");
		}
		int oldOrientation = this.orientation;
		this.orientation = orientation;
		firePropertyChange("orientation", oldOrientation, orientation);

		// Revalidates only when the axis really changes, since preferred size swaps width and
		// height between orientations.
		if (oldOrientation != orientation) {
			revalidate();
			repaint();
		}
	}

	
	
	/**
	 * No range check: a spacing of zero or less makes painting skip these ticks (and, for major
	 * spacing, the labels), and it is still returned as the scroll increment.
	 */
	public void setMajorTickSpacing(int spacing) {
		int oldSpacing = this.majorTickSpacing;
		this.majorTickSpacing = spacing;
		firePropertyChange("majorTickSpacing", oldSpacing, spacing);

		if (oldSpacing != spacing) {
			revalidate();
			repaint();
		}
	}

	public int getMajorTickSpacing() {
		return majorTickSpacing;
	}

	public void setMinorTickSpacing(int spacing) {
		int oldSpacing = this.minorTickSpacing;
		this.minorTickSpacing = spacing;
		firePropertyChange("minorTickSpacing", oldSpacing, spacing);

		if (oldSpacing != spacing) {
			revalidate();
			repaint();
		}
	}

	public int getMinorTickSpacing() {
		return minorTickSpacing;
	}

	public void setTinyTickSpacing(int spacing) {
		int oldSpacing = this.tinyTickSpacing;
		this.tinyTickSpacing = spacing;
		firePropertyChange("tinyTickSpacing", oldSpacing, spacing);

		if (oldSpacing != spacing) {
			revalidate();
			repaint();
		}
	}

	public int getTinyTickSpacing() {
		return tinyTickSpacing;
	}
	
	/**
	 * The painted flags affect only drawing, not size, so they repaint without revalidating and
	 * fire no property change.
	 */
	public void setMajorTickPainted(boolean painted) {
		boolean oldPainted = majorTickPainted;
		majorTickPainted = painted;

		if (oldPainted != painted) {
			repaint();
		}
	}

	public boolean isMajorTickPainted() {
		return majorTickPainted;
	}

	public void setMinorTickPainted(boolean painted) {
		boolean oldPainted = minorTickPainted;
		minorTickPainted = painted;

		if (oldPainted != painted) {
			repaint();
		}
	}

	public boolean isMinorTickPainted() {
		return minorTickPainted;
	}

	public void setTinyTickPainted(boolean painted) {
		boolean oldPainted = tinyTickPainted;
		tinyTickPainted = painted;

		if (oldPainted != painted) {
			repaint();
		}
	}

	public boolean isTinyTickPainted() {
		return tinyTickPainted;
	}
	
	
	public void setLabelPainted(boolean painted) {
		boolean oldPainted = labelPainted;
		labelPainted = painted;

		if (oldPainted != painted) {
			repaint();
		}
	}
	
	
	public boolean isLabelPainted() {
		return labelPainted;
	}
	
	
	
	
	
	protected void paintComponent(Graphics g) {
		// Works on a copy so color and translation changes never reach the caller's Graphics; the
		// finally block disposes it even if painting throws.
		Graphics graphics = g.create();
		try {
			if (isOpaque()) {
				graphics.setColor(getBackground());
				graphics.fillRect(0, 0, getWidth(), getHeight());
			}

			// set default color of painted components
			graphics.setColor(getForeground());

			// get inset information
			Insets insets = getInsets();
			int x = insets.left;
			int y = insets.top;
			int width = getWidth();
			int height = getHeight();
			// Width and height become the inner area; after the translate by the left and top
			// insets, every painter works from (0,0).
			width -= (insets.left + insets.right);
			height -= (insets.top + insets.bottom);

			graphics.translate(x, y);
			if (orientation == SwingConstants.HORIZONTAL) {
				paintHorizontalRuler(graphics, width, height);
			} else {
				paintVerticalRuler(graphics, width, height);
			}
			graphics.translate(-x, -y);
		} finally {
			graphics.dispose();
		}
	}

	private void paintHorizontalRuler(Graphics g, int width, int height) {
		ComponentOrientation ltrOrientation = getComponentOrientation();
		boolean isLTR = ltrOrientation.isLeftToRight();
		int minorSpacing = minorTickSpacing;
		int majorSpacing = majorTickSpacing;
		int tinySpacing = tinyTickSpacing;
		boolean paintMajorTick = majorTickPainted;
		boolean paintMinorTick = minorTickPainted;
		boolean paintTinyTick = tinyTickPainted;

		// Tick lengths scale with the bar's thickness, e.g. height 20 gives 15, 10 and 5 pixels,
		// each rising from the bottom edge; longer ticks drawn first cover shorter ones at shared
		// positions.
		int majorTickLength = (int) (height * 0.75);
		int minorTickLength = (int) (height * 0.5);
		int tinyTickLength = (int) (height * 0.25);

		if (paintMajorTick) {
			paintHorizontalTicks(g, width, height, majorSpacing,
					majorTickLength, isLTR);
		}
		if (paintMinorTick) {
			paintHorizontalTicks(g, width, height, minorSpacing,
					minorTickLength, isLTR);
		}
		if (paintTinyTick) {
			paintHorizontalTicks(g, width, height, tinySpacing, tinyTickLength,
					isLTR);
		}
		// Baseline along the bottom row, where every tick ends.
		g.drawLine(0, height - 1, width - 1, height - 1);

		if (isLabelPainted()) {
			// Labels mark major tick positions only, offset 2 pixels from the tick.
			paintHorizontalLabels(g, width, height, majorSpacing, 2, isLTR);
		}
	}

	
	
	private void paintVerticalRuler(Graphics g, int width, int height) {
		ComponentOrientation ltrOrientation = getComponentOrientation();
		boolean isLTR = ltrOrientation.isLeftToRight();
		int minorSpacing = minorTickSpacing;
		int majorSpacing = majorTickSpacing;
		int tinySpacing = tinyTickSpacing;
		boolean paintMajorTick = majorTickPainted;
		boolean paintMinorTick = minorTickPainted;
		boolean paintTinyTick = tinyTickPainted;

		// Lengths come from width here because a vertical ruler's thickness runs horizontally.
		int majorTickLength = (int) (width * 0.75);
		int minorTickLength = (int) (width * 0.5);
		int tinyTickLength = (int) (width * 0.25);

		if (paintMajorTick) {
			paintVerticalTicks(g, width, height, majorSpacing, majorTickLength,
					isLTR);
		}
		if (paintMinorTick) {
			paintVerticalTicks(g, width, height, minorSpacing, minorTickLength,
					isLTR);
		}
		if (paintTinyTick) {
			paintVerticalTicks(g, width, height, tinySpacing, tinyTickLength,
					isLTR);
		}
		// Baseline on the right edge for left to right and on the left edge otherwise, matching
		// the side the ticks attach to.
		g.drawLine(isLTR ? width - 1 : 0, 0, isLTR ? width - 1 : 0, height - 1);

		if (isLabelPainted()) {
			paintVerticalLabels(g, width, height, majorSpacing, 2, isLTR);
		}
	}

	
	
	private void paintHorizontalTicks(Graphics g, int width, int height,
			int tickSpacing, int tickLength, boolean isLTR) {
		// A step of zero or less would never reach the end of the loop, so such spacing draws
		// nothing.
		if (tickSpacing <= 0) {
			return;
		}
		if (isLTR) {
			for (int dx = 0; dx < width; dx += tickSpacing) {
				g.drawLine(dx, height - tickLength, dx, height);
			}
		} else {
			// Right to left steps leftward from the last column, e.g. width 250 and spacing 100
			// draw at 249, 149 and 49 instead of 0, 100 and 200.
			for (int dx = width - 1; dx >= 0; dx -= tickSpacing) {
				g.drawLine(dx, height - tickLength, dx, height);
			}
		}
	}

	
	
	private void paintVerticalTicks(Graphics g, int width, int height,
			int tickSpacing, int tickLength, boolean isLTR) {
		if (tickSpacing <= 0) {
			return;
		}
		// Ticks always step down from the top; only the edge they attach to flips, the right edge
		// for left to right and the left edge otherwise.
		if (isLTR) {
			for (int dy = 0; dy < height; dy += tickSpacing) {
				g.drawLine(width - tickLength, dy, width, dy);
			}
		} else {
			for (int dy = 0; dy < height; dy += tickSpacing) {
				g.drawLine(0, dy, tickLength, dy);
			}
		}
	}

	
	
	private void paintHorizontalLabels(Graphics g, int width, int height,
			int tickSpacing, int labelOffset, boolean isLTR) {
		if (tickSpacing <= 0) {
			return;
		}
		FontMetrics metrics = g.getFontMetrics();
		// The baseline sits labelOffset plus the ascent below the top, so glyph tops start about
		// labelOffset pixels down.
		int labelY = labelOffset + metrics.getAscent();

		g.translate(0, labelY);
		if (isLTR) {
			for (int dx = 0; dx < width; dx += tickSpacing) {
				// Each origin shifts labelOffset right of its tick and is shifted back after
				// drawing, so the next label starts from the same translation.
				g.translate(dx + labelOffset, 0);
				drawTickLabel(g, dx, metrics, isLTR);
				g.translate(-(dx + labelOffset), 0);
			}
		} else {
			// labels count up from the right edge
			for (int dx = width, i = 0; dx >= 0; dx -= tickSpacing, i += tickSpacing) {
				// Origin sits labelOffset left of dx; with width 250 and spacing 100, dx takes
				// 250, 150 and 50 while the labels read 0, 100 and 200, each right-aligned to end
				// at the origin.
				g.translate(dx - labelOffset, 0);
				drawTickLabel(g, i, metrics, isLTR);
				g.translate(-(dx - labelOffset), 0);
			}

		}
		g.translate(0, -labelY);
	}

	
	
	private void paintVerticalLabels(Graphics g, int width, int height,
			int tickSpacing, int labelOffset, boolean isLTR) {
		if (tickSpacing <= 0) {
			return;
		}
		FontMetrics metrics = g.getFontMetrics();
		// A quarter turn makes the text run down the bar; with y pointing down, the positive angle
		// turns clockwise and the glyph ascent ends up to the right of the origin.
		double radians = Math.toRadians(90);
		int stringHeight = metrics.getHeight();

		if (isLTR) {
			for (int dy = 0; dy < height; dy += tickSpacing) {
				// The rotation is undone before the translation is reversed; the opposite order
				// would leave the transform shifted for the next label. The casts need g to be a
				// Graphics2D.
				g.translate(labelOffset, dy + labelOffset);
				((Graphics2D) g).rotate(radians);
				drawTickLabel(g, dy, metrics, isLTR);
				((Graphics2D) g).rotate(-radians);
				g.translate(-labelOffset, -(dy + labelOffset));
			}
		} else {
			for (int dy = 0; dy < height; dy += tickSpacing) {
				// Pulled left by labelOffset plus one line height so the rotated text, which
				// extends right of its origin, stays inside the right edge; true is passed so the
				// text starts at the origin rather than right-aligning.
				g.translate(width - labelOffset - stringHeight, dy
						+ labelOffset);
				((Graphics2D) g).rotate(radians);
				drawTickLabel(g, dy, metrics, true);
				((Graphics2D) g).rotate(-radians);
				g.translate(-(width - labelOffset - stringHeight), -(dy
						+ labelOffset));
			}
		}
	}

	
	
	private void drawTickLabel(Graphics g, int value, FontMetrics metrics,
			boolean isLTR) {
		String label = "" + value;
		if (isLTR) {
			g.drawString(label, 0, 0);
		} else {
			// Shifts the text left by its width so it ends at the origin, e.g. a label 18 pixels
			// wide is drawn from x = -18.
			int width = metrics.stringWidth(label);
			g.drawString(label, -width, 0);
		}
	}
	
	
	
	public Dimension getPreferredSize() {
		// Length along the ruler is the model's range, or 0 without a model; the thickness across
		// it is fixed at 20, and insets are added to both, so the default model without insets
		// prefers 100 by 20 when horizontal.
		int length = getModel() == null ? 0
				: getModel().getMaximum() - getModel().getMinimum();

		Dimension preferredSize = new Dimension();
		if (orientation == SwingConstants.HORIZONTAL) {
			preferredSize.height = Math.max(preferredSize.height, 20);
			preferredSize.width = length;
		} else {
			preferredSize.width = Math.max(preferredSize.width, 20);
			preferredSize.height = length;
		}
		Insets insets = getInsets();
		preferredSize.width += insets.left + insets.right;
		preferredSize.height += insets.top + insets.bottom;
		return preferredSize;
	}
	
	
	
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}
	
	
	
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One scroll unit moves one tiny tick; the block increment below moves one major tick.
		return getTinyTickSpacing();
	}
	
	
	
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return getMajorTickSpacing();
	}

	
	
	/**
	 * Not tracking the viewport keeps the ruler at its preferred length inside a scroll pane, so
	 * it scrolls instead of being stretched.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	
	
	
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}	
	
	
	
	
	
	
	
	
	
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	
	
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	
	public ChangeListener[] getChangeListeners() {
		return (ChangeListener[]) (listenerList
				.getListeners(ChangeListener.class));
	}

	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();

		// The listener list stores class and listener pairs, so the loop steps by two from the end
		// and notifies the most recently added listener first, passing all of them one shared
		// event.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	/**
	 * Relays model changes as the ruler's own change events and revalidates, since a new minimum
	 * or maximum changes the preferred length.
	 */
	private class ModelListener implements ChangeListener, Serializable {
		public void stateChanged(ChangeEvent e) {
			fireStateChanged();
			revalidate();
			repaint();
		}
	}

	
	private ChangeListener createChangeListener() {
		return new ModelListener();
	}
	

	protected String paramString() {
		return super.paramString();
	}
	
	
	
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJRulerBar();
		}
		return accessibleContext;
	}
	
	
	
	
	
	
	protected class AccessibleJRulerBar extends AccessibleJComponent {
		protected AccessibleJRulerBar() {
			super();
		}

		
		
		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.RULER_BAR;
		}
	}
}

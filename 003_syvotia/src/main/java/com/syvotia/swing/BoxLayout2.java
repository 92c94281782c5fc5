/*
 * Lays out children in one row or column in the manner of Swing's BoxLayout, computing
 * SizeRequirements per child and for the whole box. Before that, it can widen or heighten each
 * groupable child to the largest size found among visible, non-filler siblings. Requirements stay
 * cached until invalidateLayout clears them, and updateRequirements rebuilds them using the
 * ComponentSizeGroup maxima. The layout is bound to one container when constructed, and each
 * public entry point checks that it is given that container.
 */
package com.syvotia.swing;

import com.syvotia.layout.SizeGroup;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.PrintStream;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.SizeRequirements;

public class BoxLayout2 implements LayoutManager2, java.io.Serializable
{
	/**
	 * LINE_AXIS and PAGE_AXIS are turned into X_AXIS or Y_AXIS by resolveAxis, using the component
	 * orientation.
	 */
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 1;
	public static final int LINE_AXIS = 2;
	public static final int PAGE_AXIS = 3;

	/**
	 * Choose which dimensions of a groupable child are replaced by the group maximum.
	 */
	private boolean groupWidth;
	private boolean groupHeight;
	/**
	 * Transient, so it is null after deserialization; updateRequirements recreates it when needed.
	 */
	private transient SizeGroup sizeGroup;
	private int axis;
	private Container container;

	private transient SizeRequirements[] xChildRequirements;
	private transient SizeRequirements[] yChildRequirements;

	private transient SizeRequirements xTotalRequirements;
	private transient SizeRequirements yTotalRequirements;

	private transient PrintStream debugStream;

	/**
	 * Groups both width and height.
	 */
	public BoxLayout2(Container target, int axis)
	{
		this(target, axis, true, true);
	}

	public BoxLayout2(Container target, int axis, boolean groupWidth, boolean groupHeight)
	{
		// Any value other than the four axis constants throws AWTError.
		if (axis != X_AXIS && axis != Y_AXIS && axis != LINE_AXIS && axis != PAGE_AXIS)
		{
			throw new AWTError("Invalid axis");
		}
		this.axis = axis;
		container = target;
		this.groupWidth = groupWidth;
		this.groupHeight = groupHeight;
		sizeGroup = new ComponentSizeGroup();
	}

	/**
	 * When given a stream, layoutContainer prints each child and its x and y requirements after
	 * placing them.
	 */
	BoxLayout2(Container target, int axis, PrintStream p)
	{
		this(target, axis);
		debugStream = p;
	}

	/**
	 * Drops all cached requirements so the next query rebuilds them; because the add and remove
	 * hooks are empty, this is what picks up changed children.
	 */
	@Override
	public synchronized void invalidateLayout(Container target)
	{
		checkContainer(target);
		xChildRequirements = null;
		yChildRequirements = null;
		xTotalRequirements = null;
		yTotalRequirements = null;
	}

	/**
	 * Children are read from the container on each rebuild, so no per-component bookkeeping is
	 * needed.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
	}

	@Override
	public void removeLayoutComponent(Component comp)
	{
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints)
	{
	}

	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		Dimension size;
		synchronized (this)
		{
			checkContainer(target);
			updateRequirements();
			size = new Dimension(xTotalRequirements.preferred, yTotalRequirements.preferred);
		}

		Insets insets = target.getInsets();
		// The sum is done in long and then capped; for example, a preferred width of
		// Integer.MAX_VALUE - 1 plus insets of 5 and 5 gives Integer.MAX_VALUE instead of wrapping
		// negative.
		size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);

		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container target)
	{
		Dimension size;
		synchronized (this)
		{
			checkContainer(target);
			updateRequirements();
			size = new Dimension(xTotalRequirements.minimum, yTotalRequirements.minimum);
		}

		Insets insets = target.getInsets();
		size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);

		return size;
	}

	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		Dimension size;
		synchronized (this)
		{
			checkContainer(target);
			updateRequirements();
			size = new Dimension(xTotalRequirements.maximum, yTotalRequirements.maximum);
		}

		Insets insets = target.getInsets();
		size.width = (int) Math.min((long) size.width + (long) insets.left + (long) insets.right, Integer.MAX_VALUE);
		size.height = (int) Math.min((long) size.height + (long) insets.top + (long) insets.bottom, Integer.MAX_VALUE);

		return size;
	}

	@Override
	public synchronized float getLayoutAlignmentX(Container target)
	{
		checkContainer(target);
		updateRequirements();

		return xTotalRequirements.alignment;
	}

	@Override
	public synchronized float getLayoutAlignmentY(Container target)
	{
		checkContainer(target);
		updateRequirements();

		return yTotalRequirements.alignment;
	}

	@Override
	public void layoutContainer(Container target)
	{
		checkContainer(target);
		int nChildren = target.getComponentCount();
		int[] xOffsets = new int[nChildren];
		int[] xSpans = new int[nChildren];
		int[] yOffsets = new int[nChildren];
		int[] ySpans = new int[nChildren];
		Dimension alloc = target.getSize();
		Insets in = target.getInsets();
		alloc.width -= in.left + in.right;
		alloc.height -= in.top + in.bottom;
		ComponentOrientation o = target.getComponentOrientation();
		int absoluteAxis = resolveAxis(axis, o);
		// Right-to-left order is honoured only when the axis was relative (LINE_AXIS or
		// PAGE_AXIS); an explicit X_AXIS or Y_AXIS always lays out left to right.
		boolean ltr = absoluteAxis != axis ? o.isLeftToRight() : true;

		synchronized (this)
		{
			updateRequirements();
			// Along the box axis children are tiled one after another; across it each child is
			// aligned within the full span.
			if (absoluteAxis == X_AXIS)
			{
				SizeRequirements.calculateTiledPositions(alloc.width, xTotalRequirements, xChildRequirements, xOffsets,
						xSpans, ltr);
				SizeRequirements.calculateAlignedPositions(alloc.height, yTotalRequirements, yChildRequirements, yOffsets,
						ySpans);
			}
			else
			{
				// Here the x direction is the cross axis, so it is aligned using the ltr flag and
				// y is tiled.
				SizeRequirements.calculateAlignedPositions(alloc.width, xTotalRequirements, xChildRequirements, xOffsets,
						xSpans, ltr);
				SizeRequirements.calculateTiledPositions(alloc.height, yTotalRequirements, yChildRequirements, yOffsets,
						ySpans);
			}
		}

		for (int i = 0; i < nChildren; i++)
		{
			Component c = target.getComponent(i);
			// Offsets are relative to the inner area, so the insets are added, using long
			// arithmetic capped at Integer.MAX_VALUE.
			c.setBounds((int) Math.min((long) in.left + (long) xOffsets[i], Integer.MAX_VALUE),
					(int) Math.min((long) in.top + (long) yOffsets[i], Integer.MAX_VALUE), xSpans[i], ySpans[i]);
		}
		if (debugStream != null)
		{
			for (int i = 0; i < nChildren; i++)
			{
				Component c = target.getComponent(i);
				debugStream.println(c.toString());
				debugStream.println("X: " + xChildRequirements[i]);
				debugStream.println("Y: " + yChildRequirements[i]);
			}
		}
	}

	/**
	 * Compares by identity with the container given at construction.
	 */
	void checkContainer(Container target)
	{
		if (container != target)
		{
			throw new AWTError("BoxLayout can't be shared");
		}
	}

	/**
	 * Each method scans the container afresh and takes the per-dimension maximum over children
	 * that canGroup accepts, starting from 0x0, so with no groupable child the result is 0x0.
	 */
	private class ComponentSizeGroup implements SizeGroup
	{
		public Dimension getPreferredSize()
		{
			Dimension size = new Dimension();
			int nChildren = container.getComponentCount();
			for (int i = 0; i < nChildren; i++)
			{
				Component c = container.getComponent(i);
				if (canGroup(c))
					takeMax(c.getPreferredSize(), size);
			}
			return size;
		}

		public Dimension getMinimumSize()
		{
			Dimension size = new Dimension();
			int nChildren = container.getComponentCount();
			for (int i = 0; i < nChildren; i++)
			{
				Component c = container.getComponent(i);
				if (canGroup(c))
					takeMax(c.getMinimumSize(), size);
			}
			return size;
		}

		public Dimension getMaximumSize()
		{
			Dimension size = new Dimension();
			int nChildren = container.getComponentCount();
			for (int i = 0; i < nChildren; i++)
			{
				Component c = container.getComponent(i);
				if (canGroup(c))
					takeMax(c.getMaximumSize(), size);
			}
			return size;
		}

		private void takeMax(Dimension size, Dimension max)
		{
			max.width = Math.max(max.width, size.width);
			max.height = Math.max(max.height, size.height);
		}
	}

	/**
	 * Only the dimensions whose flags are set are replaced; a child that canGroup rejects keeps
	 * its own size.
	 */
	private void applySizeGroup(Component c, Dimension size, Dimension maxSize)
	{
		if (canGroup(c))
		{
			if (groupWidth)
			{
				size.width = maxSize.width;
			}
			if (groupHeight)
			{
				size.height = maxSize.height;
			}
		}
	}

	/**
	 * Null, invisible and Box.Filler children (struts, glue, rigid areas) are excluded, so fillers
	 * neither set nor take the group size.
	 */
	protected boolean canGroup(Component c)
	{
		if (c == null || !c.isVisible() || c instanceof Box.Filler)
		{
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds only while a child array is null. Example: two visible buttons with preferred sizes
	 * 80x20 and 120x25 and both flags on each get 120x25, so on X_AXIS the tiled preferred width
	 * is 240.
	 */
	void updateRequirements()
	{
		if (xChildRequirements == null || yChildRequirements == null)
		{
			int n = container.getComponentCount();

			xChildRequirements = new SizeRequirements[n];
			yChildRequirements = new SizeRequirements[n];
			// Covers the case where deserialization has left the transient group null.
			if (sizeGroup == null)
				sizeGroup = new ComponentSizeGroup();
			Dimension cmin = sizeGroup.getMinimumSize();
			Dimension cpref = sizeGroup.getPreferredSize();
			Dimension cmax = sizeGroup.getMaximumSize();

			for (int i = 0; i < n; i++)
			{
				Component c = container.getComponent(i);
				// Invisible children take no space but keep their alignment.
				if (!c.isVisible())
				{
					xChildRequirements[i] = new SizeRequirements(0, 0, 0, c.getAlignmentX());
					yChildRequirements[i] = new SizeRequirements(0, 0, 0, c.getAlignmentY());
				}
				else
				{
					Dimension min = c.getMinimumSize();
					Dimension pref = c.getPreferredSize();
					Dimension max = c.getMaximumSize();
					// The group maxima were taken once before the loop, so every child is compared
					// against the same targets.
					applySizeGroup(c, min, cmin);
					applySizeGroup(c, pref, cpref);
					applySizeGroup(c, max, cmax);
					xChildRequirements[i] = new SizeRequirements(min.width, pref.width, max.width, c.getAlignmentX());
					yChildRequirements[i] = new SizeRequirements(min.height, pref.height, max.height, c.getAlignmentY());
				}
			}

			// The axis is resolved with the container's current orientation, matching the
			// resolution done in layoutContainer.
			if (resolveAxis(axis, container.getComponentOrientation()) == X_AXIS)
			{
				xTotalRequirements = SizeRequirements.getTiledSizeRequirements(xChildRequirements);
				yTotalRequirements = SizeRequirements.getAlignedSizeRequirements(yChildRequirements);
			}
			else
			{
				xTotalRequirements = SizeRequirements.getAlignedSizeRequirements(xChildRequirements);
				yTotalRequirements = SizeRequirements.getTiledSizeRequirements(yChildRequirements);
			}
		}
	}

	/**
	 * LINE_AXIS follows the direction of text lines, so a horizontal orientation gives X_AXIS;
	 * PAGE_AXIS takes the perpendicular axis.
	 */
	private int resolveAxis(int axis, ComponentOrientation o)
	{
		int absoluteAxis;
		if (axis == LINE_AXIS)
			absoluteAxis = o.isHorizontal() ? X_AXIS : Y_AXIS;
		else if (axis == PAGE_AXIS)
			absoluteAxis = o.isHorizontal() ? Y_AXIS : X_AXIS;
		else
			absoluteAxis = axis;
		return absoluteAxis;
	}
}

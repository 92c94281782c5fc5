/*
 * Pins up to four components to the corners of the container's inner area, each at its preferred
 * size and never stretched. Each corner holds one component reference, so adding to an occupied
 * corner replaces the previous reference. The minimum, preferred and maximum queries add the
 * widths of all present components and their heights, then add the insets. layoutContainer only
 * positions components, so they overlap when the container is smaller than their sizes.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

public class AnchorLayout implements LayoutManager2

{
	private Component neComponent;
	private Component nwComponent;
	private Component seComponent;
	private Component swComponent;

	/**
	 * layoutContainer puts NE top-right, NW top-left, SE bottom-right and SW bottom-left.
	 */
	public static enum Location
	{
		NE, NW, SE, SW,
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints)
	{
		// Null, or any object that is not a Location, throws IllegalArgumentException.
		if (constraints == null || !(constraints instanceof Location))
		{
			throw new IllegalArgumentException("constraints must be one of Location");
		}
		Location location = (Location) constraints;
		if (location == Location.NE)
		{
			neComponent = comp;
		}
		else if (location == Location.NW)
		{
			nwComponent = comp;
		}
		else if (location == Location.SE)
		{
			seComponent = comp;
		}
		else if (location == Location.SW)
		{
			swComponent = comp;
		}
	}

	/**
	 * Example: an NE maximum of 100x20 and an SW maximum of 50x30 with zero insets give 150x50,
	 * because both axes are summed regardless of corner.
	 */
	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		Dimension retval;
		synchronized (target.getTreeLock())
		{
			Insets insets = target.getInsets();
			retval = new Dimension();
			if (neComponent != null)
			{
				Dimension d = neComponent.getMaximumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (nwComponent != null)
			{
				Dimension d = nwComponent.getMaximumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (seComponent != null)
			{
				Dimension d = seComponent.getMaximumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (swComponent != null)
			{
				Dimension d = swComponent.getMaximumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			retval.width += insets.left + insets.right;
			retval.height += insets.top + insets.bottom;
		}
		return retval;
	}

	/**
	 * Both alignments are fixed at 0 whatever the children are.
	 */
	@Override
	public float getLayoutAlignmentX(Container target)
	{
		return (float) 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target)
	{
		return (float) 0;
	}

	/**
	 * Nothing is cached between calls, so there is nothing to clear.
	 */
	@Override
	public void invalidateLayout(Container target)
	{
	}

	/**
	 * The name is forwarded as the constraints object, so the Location check above decides whether
	 * it is accepted.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
		addLayoutComponent(comp, (Object) name);
	}

	/**
	 * Only the first matching corner is cleared, so a component stored at two corners keeps its
	 * second slot.
	 */
	@Override
	public void removeLayoutComponent(Component comp)
	{
		if (comp == neComponent)
		{
			neComponent = null;
		}
		else if (comp == nwComponent)
		{
			nwComponent = null;
		}
		else if (comp == seComponent)
		{
			seComponent = null;
		}
		else if (comp == swComponent)
		{
			swComponent = null;
		}
	}

	/**
	 * Same summation as maximumLayoutSize, using preferred sizes.
	 */
	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		Dimension retval;
		synchronized (target.getTreeLock())
		{
			Insets insets = target.getInsets();
			retval = new Dimension();
			if (neComponent != null)
			{
				Dimension d = neComponent.getPreferredSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (nwComponent != null)
			{
				Dimension d = nwComponent.getPreferredSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (seComponent != null)
			{
				Dimension d = seComponent.getPreferredSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (swComponent != null)
			{
				Dimension d = swComponent.getPreferredSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			retval.width += insets.left + insets.right;
			retval.height += insets.top + insets.bottom;
		}
		return retval;
	}

	/**
	 * Same summation again, using minimum sizes.
	 */
	@Override
	public Dimension minimumLayoutSize(Container target)
	{
		Dimension retval;
		synchronized (target.getTreeLock())
		{
			Insets insets = target.getInsets();
			retval = new Dimension();
			if (neComponent != null)
			{
				Dimension d = neComponent.getMinimumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (nwComponent != null)
			{
				Dimension d = nwComponent.getMinimumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (seComponent != null)
			{
				Dimension d = seComponent.getMinimumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			if (swComponent != null)
			{
				Dimension d = swComponent.getMinimumSize();
				retval.width += d.width;
				retval.height += d.height;
			}
			retval.width += insets.left + insets.right;
			retval.height += insets.top + insets.bottom;
		}
		return retval;
	}

	@Override
	public void layoutContainer(Container target)
	{
		synchronized (target.getTreeLock())
		{
			// With no components there is no work to do, and the insets are not read.
			if (neComponent == null && nwComponent == null && seComponent == null && swComponent == null)
			{
				return;
			}
			Insets insets = target.getInsets();
			int x = insets.left;
			int y = insets.top;
			// w and h are the inner size and go negative when the insets exceed the container
			// size.
			int w = target.getWidth() - (insets.left + insets.right);
			int h = target.getHeight() - (insets.top + insets.bottom);

			if (neComponent != null)
			{
				Dimension d = neComponent.getPreferredSize();
				// The right edge meets the inner right edge; for example, left inset 5, right
				// inset 5, width 200 and preferred width 40 give w = 190 and x = 5 + 190 - 40 =
				// 155, so the component ends at 195.
				neComponent.setBounds(x + w - d.width, y, d.width, d.height);
			}
			if (nwComponent != null)
			{
				Dimension d = nwComponent.getPreferredSize();
				nwComponent.setBounds(x, y, d.width, d.height);
			}
			if (seComponent != null)
			{
				Dimension d = seComponent.getPreferredSize();
				// The bottom edge is aligned the same way: y + h - d.height.
				seComponent.setBounds(x + w - d.width, y + h - d.height, d.width, d.height);
			}
			if (swComponent != null)
			{
				Dimension d = swComponent.getPreferredSize();
				swComponent.setBounds(x, y + h - d.height, d.width, d.height);
			}
		}
	}

	/**
	 * Matches constraints by identity against the four Location constants; anything else, null
	 * included, throws IllegalArgumentException.
	 */
	public Component getLayoutComponent(Object constraints)
	{
		if (constraints == Location.NE)
		{
			return neComponent;
		}
		if (constraints == Location.NW)
		{
			return nwComponent;
		}
		if (constraints == Location.SE)
		{
			return seComponent;
		}
		if (constraints == Location.SW)
		{
			return swComponent;
		}
		throw new IllegalArgumentException();
	}
}

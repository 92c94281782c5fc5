/*
 * Treats a set of components as one size for a layout: each size query returns, per axis, the
 * largest value any member reports for that size. Members are kept in insertion order and read
 * fresh on each query, so later size changes of a member show up at once. An empty group reports 0
 * by 0.
 */
package com.syvotia.swing;

import com.syvotia.layout.SizeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * ComponentSizeGroup
 * 
 *
 */
class ComponentSizeGroup implements SizeGroup {

	/**
	 * the contained components
	 */
	private List components = new ArrayList();

	/**
	 * Constructor.
	 */
	public ComponentSizeGroup() {
	}

	/**
	 * Adds <code>c</code> to the size group.
	 * 
	 * @param c
	 *            the component
	 */
	public void add(Component c) {
		// Duplicates are not checked; a component added twice stays in the group after one remove.
		components.add(c);
	}

	/**
	 * Removes <code>c</code> from the size group.
	 * 
	 * @param c
	 *            the component
	 */
	public void remove(Component c) {
		components.remove(c);
	}

	/**
	 * {@inheritDoc}
	 */
	public Dimension getPreferredSize() {
		// Starts at 0 by 0, so with no members this 0 by 0 is returned.
		Dimension maxSize = new Dimension();

		for (Object obj : components) {
			Component c = (Component) obj;

			Dimension tmp = c.getPreferredSize();

			// Width and height are maximised separately, so the result may match no single member:
			// 80x20 and 60x30 give 80x30.
			maxSize.width = Math.max(maxSize.width, tmp.width);
			maxSize.height = Math.max(maxSize.height, tmp.height);
		}

		return maxSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public Dimension getMinimumSize() {
		Dimension maxSize = new Dimension();

		for (Object obj : components) {
			Component c = (Component) obj;

			Dimension tmp = c.getMinimumSize();

			maxSize.width = Math.max(maxSize.width, tmp.width);
			maxSize.height = Math.max(maxSize.height, tmp.height);
		}

		return maxSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public Dimension getMaximumSize() {
		Dimension maxSize = new Dimension();

		for (Object obj : components) {
			Component c = (Component) obj;

			Dimension tmp = c.getMaximumSize();

			maxSize.width = Math.max(maxSize.width, tmp.width);
			maxSize.height = Math.max(maxSize.height, tmp.height);
		}

		return maxSize;
	}
}

/*
 * Builds the 16 by 16 icons used by this look and feel on first request and caches each in a
 * static field, so later calls return the same object. Every icon class is marked UIResource,
 * which lets look-and-feel code tell these icons apart from ones an application set.
 */
package com.syvotia.swing.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

class XBasicIconFactory implements Serializable {

    private static Icon ascentArrowIcon;
	private static Icon descentArrowIcon;
	private static Icon dockIcon;
	private static Icon undockIcon;
	private static Icon closeIcon;
	private static Icon dropDownArrowIcon;
	private static Icon alphabeticalIcon;
	private static Icon categorizedIcon;

	private static final Color lightBlueColor = new Color(204, 204, 255);
	private static final Color midBlueColor   = new Color(153, 153, 204);
	private static final Color darkBlueColor  = new Color(102, 102, 153);
	private static final Color blackColor     = new Color(0, 0, 0);
	private static final Color whiteColor     = new Color(255, 255, 255);

    /**
     * The first call creates the icon and stores it; every later call returns that same instance.
     */
    public static Icon getAscentArrowIcon() {
		if (ascentArrowIcon==null) {
			ascentArrowIcon=new ArrowIcon(ArrowIcon.UP);
		}
		return ascentArrowIcon;
    }

	public static Icon getDescentArrowIcon() {
		if (descentArrowIcon==null) {
			descentArrowIcon=new ArrowIcon(ArrowIcon.DOWN);
		}
		return descentArrowIcon;
    }

	/**
	 * Uses the same ArrowIcon(DOWN) drawing as getDescentArrowIcon but caches a separate instance.
	 */
	public static Icon getDropDownArrowIcon() {
		if (dropDownArrowIcon == null) {
			dropDownArrowIcon = new ArrowIcon(ArrowIcon.DOWN);
		}
		return dropDownArrowIcon;
    }

	public static Icon getDockIcon() {
		if (dockIcon == null) {
			dockIcon = new DockIcon(  );
		}
		return dockIcon;
    }

	public static Icon getUndockIcon() {
		if (undockIcon == null) {
			undockIcon = new UndockIcon();
		}
		return undockIcon;
    }

	public static Icon getCloseIcon() {
		if (closeIcon == null) {
			closeIcon = new CloseIcon();
		}
		return closeIcon;
    }

	public static Icon getAlphabeticalIcon() {
       if (alphabeticalIcon == null) {
			alphabeticalIcon = new AlphabeticalIcon();
		}
		return alphabeticalIcon;
	}

	public static Icon getCategorizedIcon() {
		if (categorizedIcon == null) {
			categorizedIcon = new CategorizedIcon();
		}
		return categorizedIcon;
	}

    /**
     * Draws an outlined triangle spanning the icon square; direction must be UP or DOWN, and any
     * other value paints nothing.
     */
    private static class ArrowIcon implements Serializable, Icon, UIResource {
		public static final int UP   = 0;
		public static final int DOWN = 1;

		private int direction;
		private int size = 16;

		public ArrowIcon(int direction) {
			this.direction = direction;
		}

		/**
		 * Colours are looked up in UIManager on every paint, so the icon follows the current
		 * defaults. DOWN draws shadow on the top edge and on the left side down to the apex at
		 * (x+8, y+16), and highlight on the right side. UP puts the apex at (x+8, y), shadow on
		 * the left side, and highlight on the right side and the base.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int middleX = size / 2;
			int width   = size;
			int height  = size;
			switch (direction) {
			case DOWN:
				g.setColor(UIManager.getColor("controlShadow"));
				g.drawLine(x, y, x + width, y);
				g.drawLine(x, y, x + middleX, y + height);
				g.setColor(UIManager.getColor("controlLtHighlight"));
				g.drawLine(x + width, y, x + middleX, y + height);
				break;
			case UP:
				g.setColor(UIManager.getColor("controlShadow"));
				g.drawLine(x + middleX, y, x, y + height);
				g.setColor(UIManager.getColor("controlLtHighlight"));
				g.drawLine(x + middleX, y, x + width, y + height);
				g.drawLine(x, y + height, x + width, y + height);
				break;
			}
		}

		/**
		 * Width and height both report size, 16, the same extent paintIcon uses.
		 */
		public int getIconWidth() { return size; }

		public int getIconHeight() { return size; }
	}

    /**
     * Reports the same 16-pixel size as the arrow, so a layout reserves a square slot for it.
     */
    private static class DockIcon implements Serializable, Icon, UIResource {
		private int size = 16;

		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() { return size; }

		public int getIconHeight() { return size; }
    }

    private static class UndockIcon implements Serializable, Icon, UIResource {
		private int size = 16;

		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() { return size; }

		public int getIconHeight() { return size; }
    }

    private static class CloseIcon implements Serializable, Icon, UIResource {
		private int size = 16;

		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() { return size; }

		public int getIconHeight() { return size; }
    }

    private static class DropDownArrowIcon implements Serializable, Icon, UIResource {
		private int size = 16;

		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() { return size; }
		public int getIconHeight() { return size; }
    }

    private static class AlphabeticalIcon implements Serializable, Icon, UIResource {
		private int size = 16;

		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() { return size; }

		public int getIconHeight() { return size; }
    }

    private static class CategorizedIcon implements Serializable, Icon, UIResource {
		private int size = 16;

		public void paintIcon(Component c, Graphics g, int x, int y) {
              
		}

		public int getIconWidth() { return size; }

		public int getIconHeight() { return size; }
    }
}

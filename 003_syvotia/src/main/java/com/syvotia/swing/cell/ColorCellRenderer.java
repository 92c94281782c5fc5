package com.syvotia.swing.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 一个对Colors进行表现的单元格渲染器
 */
public class ColorCellRenderer extends ObjectCellRenderer {

	/**
	 * 渲染器的图标
	 */
	private ColorIcon colorIcon = new ColorIcon(32, 16);

	/**
	 * @param value
	 */
	protected void setValue(Object value) {
		// The superclass sets the label first. Only a Color value swaps its text for the swatch;
		// other values keep what the superclass set.
		super.setValue(value);
		if (value instanceof Color) {
			Color color = (Color) value;
			colorIcon.setColor(color);
			label.setIcon(colorIcon);
			label.setText(null);
		}
	}

	/**
	 * 颜色彩色标记
	 * 
	 */
	private static class ColorIcon implements Icon {
		private Color color;

		private int width;

		private int height;

		/**
		 * Width and height stay 0 here, so the icon reports a size of zero.
		 */
		public ColorIcon() {

		}

		/**
		 * @param color
		 */
		public ColorIcon(Color color) {
			this.color = color;
		}

		/**
		 * @param width
		 * @param height
		 */
		public ColorIcon(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/**
		 * @param color
		 * @param width
		 * @param height
		 */
		public ColorIcon(Color color, int width, int height) {
			this.color = color;
			this.width = width;
			this.height = height;
		}

		/**
		 * 
		 * 设置彩色标志
		 * 
		 * @param color
		 */
		public void setColor(Color color) {
			this.color = color;
		}

		/**
		 * 
		 * 获得彩色标志
		 * 
		 * @return Color
		 */
		public Color getColor() {
			return color;
		}

		/**
		 * @param width
		 */
		public void setWidth(int width) {
			this.width = width;
		}

		/**
		 * @param height
		 */
		public void setHeight(int height) {
			this.height = height;
		}

		/**
		 * 
		 * @param c
		 * @param g
		 *            the graphics context
		 * @param x
		 * @param y
		 *            the upper left corner location
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldColor = g.getColor();
			// The outline uses the component's foreground, so c must not be null.
			Color foreground = c.getForeground();
			Color color = getColor();
			int width = getIconWidth();
			int height = getIconHeight();
			// With a null color, only the outline is drawn.
			if (color != null) {
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
			g.setColor(foreground);
			// The outline is one pixel smaller so it stays inside the icon. For a 32x16 icon it
			// spans x to x+31 and y to y+15.
			g.drawRect(x, y, width - 1, height - 1);
			g.setColor(oldColor);
		}

		/**
		 * 
		 * 获得彩色标志的宽度
		 * 
		 * @return int
		 */
		public int getIconWidth() {
			return width;
		}

		/**
		 * 
		 * 获得彩色标志的高度
		 * 
		 * @return int
		 */
		public int getIconHeight() {
			return height;
		}
	}
}

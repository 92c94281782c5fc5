package com.syvotia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Displays a color icon.
 * 
 * 
 */
public class ColorIcon implements Icon {

  /**
   * The Color of this Icon.
   */
  private Color color;

  /**
   * The Width of this Icon.
   */
  private int width;

  /**
   * The Height of this Icon.
   */
  private int height;

  /**
   * Creates a new ColorIcon.
   */
  public ColorIcon() {

  }

  /**
   * Creates a new ColorIcon.
   * 
   * @param color color
   */
  public ColorIcon(Color color) {
    this.color = color;
  }

  /**
   * Creates a new ColorIcon.
   * 
   * @param width icon width
   * @param height icon height
   */
  public ColorIcon(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Creates a new ColorIcon.
   * 
   * @param color color
   * @param width icon width
   * @param height icon height
   */
  public ColorIcon(Color color, int width, int height) {
    this.color = color;
    this.width = width;
    this.height = height;
  }

  /**
   * Sets the Color of this Icon.
   * 
   * @param color color
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Returns the Color of this Icon.
   * 
   * @return Color
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the icon width.
   * 
   * @param w the icon width
   */
  public void setIconWidth(int w) {
    this.width = w;
  }

  /**
   * Sets the icon height.
   * 
   * @param h the icon height
   */
  public void setIconHeight(int h) {
    this.height = h;
  }

  /**
   * Draws the icon at the specified location.
   * 
   * @param c the component
   * @param g the graphics
   * @param x the X position
   * @param y the Y position
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The caller's color is restored at the end, so the Graphics is left as it was passed in.
    Color oldColor = g.getColor();
    // The border takes the component's foreground, so c must not be null.
    Color borderColor = c.getForeground();
    Color fillColor = getColor();
    int iconWidth = getIconWidth();
    int iconHeight = getIconHeight();

    // With no color set, only the border is drawn.
    if (fillColor != null) {
      g.setColor(fillColor);
      g.fillRect(x, y, iconWidth, iconHeight);
    }

    g.setColor(borderColor);
    // drawRect covers width+1 by height+1 pixels, hence the minus one. A 16x16 icon is outlined
    // from x to x+15 and stays within its bounds.
    g.drawRect(x, y, iconWidth - 1, iconHeight - 1);
    g.setColor(oldColor);
  }

  /**
   * Returns the icon width.
   * 
   * @return int
   */
  public int getIconWidth() {
    // The size stays zero until set when a constructor without a size was used.
    return width;
  }

  /**
   * Returns the icon height.
   * 
   * @return int
   */
  public int getIconHeight() {
    return height;
  }
}

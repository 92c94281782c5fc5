package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The compound icon.
 * 
 * 
 */
class CompoundIcon implements Icon {

  /**
   * The gap.
   * 
   */
  private static int gap = 4;

  /**
   * The leading icon(left).
   */
  private Icon leadingIcon;

  /**
   * The trailing icon(right).
   */
  private Icon trailingIcon;

  /**
   * Constructor.
   * 
   * @param leadingIcon
   *          the leading icon
   * @param trailingIcon
   *          the trailing icon
   */
  public CompoundIcon(Icon leadingIcon, Icon trailingIcon) {
    // Neither icon is checked, so both must be non-null before painting or sizing.
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // In right-to-left orientation the trailing icon is drawn on the left. Both icons start at y,
    // so the shorter one is top-aligned.
    if (c.getComponentOrientation().isLeftToRight()) {
      leadingIcon.paintIcon(c, g, x, y);
      this.trailingIcon.paintIcon(c, g, x + leadingIcon.getIconWidth() + gap, y);
    } else {
      this.trailingIcon.paintIcon(c, g, x, y);
      leadingIcon.paintIcon(c, g, x + trailingIcon.getIconWidth() + gap, y);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.Icon#getIconWidth()
   */
  public int getIconWidth() {
    // The gap is static and shared by all instances. Icons 16 and 16 wide give 36.
    return leadingIcon.getIconWidth() + trailingIcon.getIconWidth() + gap;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.Icon#getIconHeight()
   */
  public int getIconHeight() {
    return Math.max(leadingIcon.getIconHeight(), trailingIcon.getIconHeight());
  }
}

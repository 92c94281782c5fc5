/*
 * Icon that paints a large image shrunk to fit the component's inner area, centred and keeping its
 * aspect ratio, with an optional small icon drawn at the bottom-right corner. It reports zero
 * width and height, so its drawn size comes only from the component it paints into.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ThumbnailIcon implements Icon {

  private ImageIcon largeIcon;
  private Icon smallIcon;
  private Insets insets = new Insets(0, 0, 0, 0);

  public ThumbnailIcon(ImageIcon large, Icon small) {
    assert large != null;
    this.largeIcon = large;
    this.smallIcon = small;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (largeIcon == null && smallIcon == null) {
      return;
    }
    // Gives a lazily loaded image the chance to load before its size is read.
    if (largeIcon instanceof LazyImageIcon) {
      ((LazyImageIcon) largeIcon).load();
    }
    // The shared insets field is reused as a buffer: a JComponent fills it, a plain Container
    // returns its own insets, and anything else gets zero insets.
    Insets ins = insets;
    if (c instanceof javax.swing.JComponent) {
      ins = ((JComponent) c).getInsets(ins);
    } else if (c instanceof java.awt.Container) {
      ins = ((Container) c).getInsets();
    } else {
      ins.bottom = 0;
      ins.top = 0;
      ins.right = 0;
      ins.left = 0;
    }
    int width = c.getWidth();
    int height = c.getHeight();
    int tlx = ins.left;
    int tly = ins.top;
    int brx = width - (ins.left + ins.right);
    int bry = height - (ins.top + ins.bottom);

    largeIcon.getImage();
    int imgWidth = largeIcon.getIconWidth();
    int imgHeight = largeIcon.getIconHeight();
    if (brx > 0 && bry > 0 && imgWidth > 0 && imgHeight > 0) {
      // if the image does not fit into the available area,
      // draw it scaled down keeping its aspect ratio...
      if (imgWidth >= brx || imgHeight >= bry) {
        // Scales by the larger ratio. Example: inner area 200x100 and image 400x100 give xratio 2
        // and yratio 1, so it is drawn 200x50 at offset 0,25. An image exactly as large as the
        // area also takes this path.
        float xratio = ((float) imgWidth) / ((float) brx);
        float yratio = ((float) imgHeight) / ((float) bry);
        if (xratio > yratio) {
          int dw = (int) (imgWidth / xratio);
          int dh = (int) (imgHeight / xratio);
          int top = tlx + (brx - dw) / 2;
          int bottom = tly + (bry - dh) / 2;
          g.drawImage(largeIcon.getImage(), top, bottom, dw, dh, c);
        } else if (xratio < yratio) {
          int dw = (int) (imgWidth / yratio);
          int dh = (int) (imgHeight / yratio);
          int top = tlx + (brx - dw) / 2;
          int bottom = tly + (bry - dh) / 2;
          g.drawImage(largeIcon.getImage(), top, bottom, dw, dh, c);
        } else {
          // Equal ratios keep the shape, so the image fills the whole inner area.
          g.drawImage(largeIcon.getImage(), tlx, tly, brx, bry, c);
        }
      } else {
        int top = tlx + (brx - imgWidth) / 2;
        int bottom = tly + (bry - imgHeight) / 2;
        g.drawImage(largeIcon.getImage(), top, bottom, imgWidth, imgHeight, c);
      }
      if (smallIcon != null) {
        // draw small icon
        int xx = tlx + brx - smallIcon.getIconWidth();
        int yy = tly + bry - smallIcon.getIconHeight();
        smallIcon.paintIcon(c, g, xx, yy);
      }
    }
  }

  @Override
  public int getIconWidth() {
    return 0;
  }

  @Override
  public int getIconHeight() {
    return 0;
  }
}

/*
 * An image filter that ORs each pixel's ARGB bits with a fixed mask color, plus a helper that
 * builds the filtered image through the default toolkit.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

class MaskedFilter extends RGBImageFilter {
  private Color maskColor;

  public MaskedFilter(Color c) {
    this.maskColor = c;
    this.canFilterIndexColorModel = true;
  }

  public static Image createMaskedImage(Image image, Color c) {
    MaskedFilter filter = new MaskedFilter(c);
    FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
    Image masked = Toolkit.getDefaultToolkit().createImage(source);
    return masked;
  }

  @Override
  public int filterRGB(int x, int y, int rgb) {
    int maskRgb = this.maskColor.getRGB();
    // With mask 0xFF0000FF and pixel 0x00FF0000 the result is 0xFFFF00FF, so mask bits can only
    // turn pixel bits on.
    return maskRgb | rgb;
  }
}

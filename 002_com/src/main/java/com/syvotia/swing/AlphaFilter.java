package com.syvotia.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Scales every pixel's alpha by alpha. For 0.5 an opaque 0xFF pixel becomes 0x7F.
 */
class AlphaFilter extends RGBImageFilter {

    private float alpha;

    public AlphaFilter(float alpha) {
        this.alpha = alpha;
        // The palette can be filtered instead of each pixel because filterRGB ignores x and y.
        this.canFilterIndexColorModel = true;
    }

    public static Image createAlphaImage(Image noAlphaImage) {
        RGBImageFilter filter = new AlphaFilter(.5f);
        ImageProducer imgProducer
                = new FilteredImageSource(noAlphaImage.getSource(), filter);
        Image alphaImage = Toolkit.getDefaultToolkit().createImage(imgProducer);
        return alphaImage;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        // The RGB bits pass through unchanged.
        return (rgb & 0xffffff) | (((int) ((rgb >>> 24) * alpha)) << 24);
    }

}

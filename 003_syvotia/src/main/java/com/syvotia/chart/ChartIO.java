/*
 * Saves a chart as an image file or stream. Each write renders the chart with toBufferedImage and
 * hands the picture to ImageIO.
 */
package com.syvotia.chart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class ChartIO {
    private ChartIO() {
    }

    // write chart to file
    public static void write(Chart chart,
                             String formatName, File output) throws IOException {
        // ImageIO returns false when no writer handles the format name, so an unknown format
        // raises an IOException instead of silently writing nothing.
        if (!ImageIO.write(chart.toBufferedImage(), formatName, output)) {
            throw new IOException("No image writer for format: " + formatName);
        }
    }//end write

    // write chart to output stream
    public static void write(Chart chart,
                             String formatName, OutputStream output) throws IOException {
        if (!ImageIO.write(chart.toBufferedImage(), formatName, output)) {
            throw new IOException("No image writer for format: " + formatName);
        }
    }//end write
}

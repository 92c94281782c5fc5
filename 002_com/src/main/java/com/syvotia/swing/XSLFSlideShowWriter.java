/*
 * SlideShowWriter subclass whose writeSlideShow override takes a SlideShow, an options map and an
 * output stream, and may throw IOException.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class XSLFSlideShowWriter extends SlideShowWriter {

    @Override
    public void writeSlideShow(SlideShow slideShow, Map options, OutputStream stream) throws IOException {
    }
}

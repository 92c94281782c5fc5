/*
 * Fills the SlideShowWriter role without producing output: writeSlideShow always throws
 * UnsupportedOperationException, whatever its arguments.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

class HSLFSlideShowWriter extends SlideShowWriter {

    @Override
    public void writeSlideShow(SlideShow slideShow, Map prop, OutputStream out) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

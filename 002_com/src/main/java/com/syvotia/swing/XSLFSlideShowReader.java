package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

class XSLFSlideShowReader extends SlideShowReader {

    @Override
    public SlideShow readSlideShow(InputStream stream, Map options) throws IOException {
        // Reading always fails with UnsupportedOperationException; the stream and options go
        // unused.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

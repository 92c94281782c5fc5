package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.swing.text.Document;

class XWPFDocumentWriter extends DocumentWriter {

    @Override
    public void writeDocument(Document doc, Map ps, OutputStream out) throws IOException {
        // Always throws UnsupportedOperationException, not IOException.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

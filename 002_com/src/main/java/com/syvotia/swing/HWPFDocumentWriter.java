/*
 * Writer for the HWPF format whose writeDocument throws UnsupportedOperationException on every
 * call.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.swing.text.Document;

class HWPFDocumentWriter extends DocumentWriter {
    @Override
    public void writeDocument(Document doc, Map param, OutputStream out) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

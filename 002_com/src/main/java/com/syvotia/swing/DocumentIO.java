/*
 * Reads and writes Swing text Documents in "doc" or "docx" format by loading a reader or writer
 * class by name and delegating to it. The format name is matched case-insensitively. When no name
 * matches, or newInstance yields null, an UnsupportedOperationException is thrown.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.Document;

class DocumentIO {

    public Document readDocument(InputStream in, String formatName, Map param) throws IOException {
        if (formatName == null) {
            throw new IllegalArgumentException("formatName == null!");
        }
        // Holds at most one candidate; a null from newInstance leaves it empty.
        List list = new ArrayList(2);
        if (formatName.equalsIgnoreCase("doc")) {
            Object obj = SwingUtils.newInstance("com.syvotia.swing.HWPFDocumentReader");
            if (obj != null) {
                list.add(obj);
            }
        } else if (formatName.equalsIgnoreCase("docx")) {
            Object obj = SwingUtils.newInstance("com.syvotia.swing.XWPFDocumentReader");
            if (obj != null) {
                list.add(obj);
            }
        }

        // Only the first reader is used, and its result is returned directly.
        for (Iterator it = list.iterator(); it.hasNext();) {
            DocumentReader reader = (DocumentReader) it.next();
            return reader.readDocument(in, param);
        }

        throw new UnsupportedOperationException();
    }

    public void writeDocument(Document doc, String formatName, Map param, OutputStream out) throws IOException {
        // When parameters are given, the writer receives a copy with formatName added, so the
        // caller's map is not modified.
        Map params = new HashMap();
        if (param != null) {
            params.putAll(param);
            params.put("formatName", formatName);
        }

        if (formatName == null) {
            throw new IllegalArgumentException("formatName == null!");
        }
        List list = new ArrayList(2);
        if (formatName.equalsIgnoreCase("doc")) {
            Object obj = SwingUtils.newInstance("com.syvotia.swing.HWPFDocumentWriter");
            if (obj != null) {
                list.add(obj);
            }
        } else if (formatName.equalsIgnoreCase("docx")) {
            Object obj = SwingUtils.newInstance("com.syvotia.swing.XWPFDocumentWriter");
            if (obj != null) {
                list.add(obj);
            }
        }

        // As in readDocument, only the first writer runs and the method returns right after it.
        for (Iterator it = list.iterator(); it.hasNext();) {
            DocumentWriter writer = (DocumentWriter) it.next();
            writer.writeDocument(doc, params, out);
            return;
        }

        throw new UnsupportedOperationException();
    }
}

/*
 * Renders stream-like cell values. After the parent has rendered the value as usual, a File shows
 * its path and a URL its string form, while streams, readers, writers and SQL LOBs show only their
 * type name, without reading any content.
 */
package com.syvotia.swing.cell;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;

public class StreamCellRenderer extends ObjectCellRenderer {

    @Override
    protected void setValue(Object o) {
        super.setValue(o);

        String text = null;
        if (o instanceof File) {
            text = ((File)o).getPath();
        } else if (o instanceof URL) {
            text = ((URL)o).toString();
        } else if (o instanceof InputStream) {
            text = "java.io.InputStream";
        } else if (o instanceof OutputStream) {
            text = "java.io.OutputStream";
        } else if (o instanceof Reader) {
            text = "java.io.Reader";
        } else if (o instanceof Writer) {
            text = "java.io.Writer";
        } else if (o instanceof Blob){
            text = "java.sql.Blob";
        } else if (o instanceof Clob){
            text = "java.sql.Clob";
        }

        // Null text means no listed type matched, so the label keeps the text set by
        // super.setValue.
        if (text != null) {
            label.setText(text);
        }
    }
}

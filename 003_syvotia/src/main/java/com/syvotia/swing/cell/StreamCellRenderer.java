/*
 * Refines the inherited rendering for files, URLs and stream-like values. After the superclass has
 * set up the label, it overwrites the text with a File's path, a URL's string form, or the type
 * name of an input or output stream, reader, writer, Blob or Clob.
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

/**
 * A renderer for <code>java.io.File</code>s, <code>java.net.URL</code>s and
 * streams (<code>java.io.InputStream</code>, <code>java.io.OutputStream</code>,
 * <code>java.io.Reader</code> etc.).
 */
public class StreamCellRenderer extends ObjectCellRenderer {

	protected void setValue(Object value) {
		super.setValue(value);

		String text = null;

		if (value instanceof File) {
			text = ((File) value).getPath();

		} else if (value instanceof URL) {
			text = ((URL) value).toString();

		} else if (value instanceof InputStream) {
			text = "java.io.InputStream";

		} else if (value instanceof OutputStream) {
			text = "java.io.OutputStream";

		} else if (value instanceof Reader) {
			text = "java.io.Reader";

		} else if (value instanceof Writer) {
			text = "java.io.Writer";

		} else if (value instanceof Blob) {
			text = "java.sql.Blob";

		} else if (value instanceof Clob) {
			text = "java.sql.Clob";

		}
		// Any other value keeps the text the superclass set.
		if (text != null) {
			label.setText(text);
		}
	}

}

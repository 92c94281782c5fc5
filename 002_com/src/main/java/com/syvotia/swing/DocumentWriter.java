/*
 * Base type for format-specific writers that DocumentIO instantiates by name to write a Document
 * to a stream.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.swing.text.Document;

abstract class DocumentWriter {

    public abstract void writeDocument(Document doc, Map param, OutputStream out) throws IOException;

}

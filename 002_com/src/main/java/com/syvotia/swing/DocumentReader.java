/*
 * Base type for format-specific readers that DocumentIO instantiates by name to build a Document
 * from a stream.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.swing.text.Document;

abstract class DocumentReader {

    public abstract Document readDocument(InputStream in, Map param) throws IOException;



}

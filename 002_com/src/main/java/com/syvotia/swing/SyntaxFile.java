/*
 * Abstract codec that loads a Syntax from a byte stream and saves one back.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class SyntaxFile {

  public abstract Syntax load(InputStream in) throws IOException;

  public abstract void save(Syntax syntax, OutputStream os) throws IOException;
}

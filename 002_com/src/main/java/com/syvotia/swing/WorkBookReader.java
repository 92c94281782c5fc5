/*
 * Declares the abstract step that reads a WorkBook from an InputStream, given a Map.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

abstract class WorkBookReader {

    public abstract WorkBook readModel(InputStream inputstream, Map map) throws IOException;
}

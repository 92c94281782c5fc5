/*
 * Declares the abstract step that writes a WorkBook, with a Map, to an OutputStream.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

abstract class WorkBookWriter {

    public abstract void writeModel(WorkBook workbook, Map map, OutputStream outputstream) throws IOException;
}

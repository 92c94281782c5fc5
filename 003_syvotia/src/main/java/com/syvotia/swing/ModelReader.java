/*
 * Declares how a WorkBook is read from one input stream plus a map of further streams.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

abstract class ModelReader {
    public abstract WorkBook readModel(InputStream in, Map streams) throws IOException;
}

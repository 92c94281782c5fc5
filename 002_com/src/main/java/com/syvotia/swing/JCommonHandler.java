/*
 * Abstract handler whose single method receives an input map and an output map and may throw any
 * Exception.
 */
package com.syvotia.swing;

import java.util.Map;

public abstract class JCommonHandler {

	public abstract void handle(Map input, Map output) throws Exception;
}

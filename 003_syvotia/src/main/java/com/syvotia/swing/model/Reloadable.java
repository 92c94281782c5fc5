/*
 * Marks an object whose contents can be refreshed by calling reload.
 */
package com.syvotia.swing.model;

public interface Reloadable {

	void reload();
}

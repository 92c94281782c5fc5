/*
 * Declares a package-private JTree subtype with no members of its own.
 */
package com.syvotia.swing;

import javax.swing.JTree;

@SuppressWarnings("serial")
class JDataTree extends JTree {
}

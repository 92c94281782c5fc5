/*
 * Declares one test deciding whether a given text View is selectable.
 */
package com.syvotia.swing;

import javax.swing.text.View;

public interface ViewFeature {
  boolean isSelectable(View view);
}

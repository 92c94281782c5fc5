/*
 * Treats a text view as selectable only when it is a ComponentView, IconView or TableView; any
 * other view is not.
 */
package com.syvotia.swing;

import javax.swing.text.ComponentView;
import javax.swing.text.IconView;
import javax.swing.text.TableView;
import javax.swing.text.View;

class StyleViewFeature implements ViewFeature {
  public boolean isSelectable(View view) {
    return !(view instanceof ComponentView) && !(view instanceof IconView) && !(view instanceof TableView) ? false : true;
  }
}

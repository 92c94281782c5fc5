/*
 * Treats HTML form, image and object views as selectable and leaves every other view to the
 * inherited style-view rule.
 */
package com.syvotia.swing;

import javax.swing.text.View;
import javax.swing.text.html.FormView;
import javax.swing.text.html.ImageView;
import javax.swing.text.html.ObjectView;

class HtmlViewFeature extends StyleViewFeature {

    @Override
    public boolean isSelectable(View v) {
        if (v instanceof FormView ||
                v instanceof ImageView ||
                v instanceof ObjectView) {
            return true;
        } else {
            return super.isSelectable(v);
        }
    }

}

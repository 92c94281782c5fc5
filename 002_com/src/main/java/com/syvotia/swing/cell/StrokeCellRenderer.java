/*
 * Renders Stroke values by clearing the label's text and tooltip and, when the label is a
 * JAttributesRendererLabel, handing it the stroke to draw.
 */
package com.syvotia.swing.cell;

import java.awt.Stroke;

public class StrokeCellRenderer extends ObjectCellRenderer {

    @Override
    protected void setValue(Object o) {
        super.setValue(o);

        if (o instanceof Stroke) {
            final Stroke stroke = (Stroke)o;
            this.label.setText("");
            this.label.setToolTipText(null);
            if (this.label instanceof JAttributesRendererLabel) {
                ((JAttributesRendererLabel)this.label).setStroke(stroke);
            }
        } else {
            // Non-stroke values clear any stroke left from an earlier cell, because the same label
            // is reused for every call.
            if (this.label instanceof JAttributesRendererLabel) {
                ((JAttributesRendererLabel) this.label).setStroke(null);
            }
        }
    }

}

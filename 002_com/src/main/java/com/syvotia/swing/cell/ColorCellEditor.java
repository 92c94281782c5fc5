/*
 * Color editor that picks the A_COMBO_BOX component type, then sets the editor component's value
 * class to Color.
 */
package com.syvotia.swing.cell;

import java.awt.Color;

public class ColorCellEditor extends ObjectCellEditor {

    public ColorCellEditor() {
        setCellEditorComponentType(CellEditorComponentType.A_COMBO_BOX);
        this.editorComponent.hideEditor().setValueClass(Color.class);
    }
}

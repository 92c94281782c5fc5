package com.syvotia.swing.cell;

/**
 * Component to edit cells.
 *
 */
public enum CellEditorComponentType {

    /**
     * Declaration order fixes ordinal(); reordering changes stored ordinals.
     */
    TEXT_FIELD, CHECK_BOX, COMBO_BOX, A_COMBO_BOX, BUTTON;
}

package com.syvotia.swing.cell;

/**
 * Component to render cells.
 *
 */
public enum CellRendererComponentType {

    /**
     * Declaration order fixes ordinal(); reordering changes stored ordinals.
     */
    LABEL, CHECK_BOX, BUTTON;
}

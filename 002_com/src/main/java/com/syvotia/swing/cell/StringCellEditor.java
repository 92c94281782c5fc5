/*
 * Text editor that adds multi-line and content-type settings, both stored on the shared editor
 * component.
 */
package com.syvotia.swing.cell;

public class StringCellEditor extends ObjectCellEditor {

    public StringCellEditor() {
    }

    public void setMultiLine(boolean value) {
        // Turning it off stores null rather than FALSE; isMultiLine reads null as false.
        editorComponent.setLineWrap(value ? Boolean.TRUE : null);
    }

    public boolean isMultiLine() {
        Boolean value = editorComponent.getLineWrap();
        return (value != null ? value : false);
    }

    public String getContentType() {
        return editorComponent.getContentType();
    }

    public void setContentType(String type) {
        editorComponent.setContentType(type);
    }

}

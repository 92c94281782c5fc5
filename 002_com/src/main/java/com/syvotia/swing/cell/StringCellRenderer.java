/*
 * Text renderer with prefix handling turned on at construction, plus multi-line, escape-character
 * and content-type settings that all live on the shared renderer component.
 */
package com.syvotia.swing.cell;

public class StringCellRenderer extends ObjectCellRenderer {

    public StringCellRenderer() {
        rendererComponent.setPrefixEnabled(true);
    }

    public void setMultiLine(boolean value) {
        // Turning it off stores null rather than FALSE; isMultiLine maps null back to false.
        rendererComponent.setLineWrap(value ? Boolean.TRUE : null);
    }

    public boolean isMultiLine() {
        Boolean value = rendererComponent.getLineWrap();
        return (value != null ? value : false);
    }

    /**
     * The escape character is stored as the renderer component's prefix character.
     */
    public void setEscapeChar(char escapeChar) {
        rendererComponent.setPrefixChar(escapeChar);
    }

    public char getEscapeChar() {
        return rendererComponent.getPrefixChar();
    }

    public String getContentType() {
        return rendererComponent.getContentType();
    }

    public void setContentType(String type) {
        rendererComponent.setContentType(type);
    }

}

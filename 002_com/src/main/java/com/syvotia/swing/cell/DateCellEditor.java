/*
 * Date editor with trailing alignment and Date as its default type, holding a DateFormat that
 * defaults to DateFormat.getDateInstance(). Choosing the A_COMBO_BOX component type also sets the
 * editor component's value class to Date.
 */
package com.syvotia.swing.cell;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.SwingConstants;

public class DateCellEditor extends ObjectCellEditor {

    private DateFormat format;

    public DateCellEditor() {
        this(DateFormat.getDateInstance());
    }

    public DateCellEditor(DateFormat format) {
        super();
        defaultHorizontalAlignment = SwingConstants.TRAILING;
        setFormat(format);
        defaultType = Date.class;
    }

    /**
     * Calls super first so the Date value class is applied after the type is set; other component
     * types get no extra setup.
     */
    @Override
    public void setCellEditorComponentType(CellEditorComponentType cellEditorComponentType) {
        super.setCellEditorComponentType(cellEditorComponentType);
        if (cellEditorComponentType == CellEditorComponentType.A_COMBO_BOX) {
            editorComponent.hideEditor().setValueClass(Date.class);
        }
    }

    public DateFormat getFormat() {
        return format;
    }

    public void setFormat(DateFormat format) {
        this.format = format;
    }

}

/*
 * Draws each chit table cell with the default renderer, then sets its font from the same row's
 * ChitData in column chitColumn: bold when isRead is "0", plain otherwise, so the whole row looks
 * alike. Unselected cells are also repainted with Utils.backgroundColor.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.ChitData;
import java.awt.Component;
import java.awt.Font;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Chit table renderer: the whole row of an unread chit (its ChitData, in column chitColumn, has
 * isRead "0") is drawn in bold.
 */
public class NewReadUnRead extends DefaultTableCellRenderer {

    private int chitColumn;

    public NewReadUnRead(int chitColumn) {
        this.chitColumn = chitColumn;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // row and chitColumn are used as view indices, so chitColumn names the column's current
        // on-screen position.
        Object chit = table.getValueAt(row, chitColumn);
        boolean unread = chit instanceof ChitData && "0".equals(((ChitData) chit).isRead);
        // The renderer component is reused for every cell, so the plain case must be set too or
        // bold would carry over to read rows.
        c.setFont(c.getFont().deriveFont(unread ? Font.BOLD : Font.PLAIN));
        // Selected cells keep the selection background set by the default renderer.
        if (!isSelected) {
            c.setBackground(Utils.backgroundColor);
        }
        return c;
    }
}

/*
 * Paints table cells with one shared JButton. The button is recoloured from the selection state
 * and labelled by column: column 1 gets the accept label and column 2 the reject label.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.Utils;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This is the Button Renderer class which renders buttons in jTable cell.
 *
 */
class ButtonRenderer extends JButton implements TableCellRenderer {
    private static final Logger logger = Logger.getLogger(ButtonRenderer.class);

  public ButtonRenderer() {
    // Without opacity, the backgrounds set below would not be painted.
    setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    if (isSelected) {
        logger.debug("button selected ");
        setForeground(table.getSelectionForeground());
        setBackground(table.getSelectionBackground());
    } else{
        logger.debug("not selected.");
        setForeground(table.getForeground());
        setBackground(UIManager.getColor("Button.background"));
    }

    // Other columns keep whatever text the shared button last had, because the same instance
    // renders every cell.
    if (column == 1) {
      setText(Utils.getNameFromMainChitPage("accept_btn_name"));
    }
    else if (column == 2) {
      setText(Utils.getNameFromMainChitPage("reject_btn_name"));
    }
    // Returns the single shared button, which is why the colours and text are reset on every call.
    return this;
  }

}

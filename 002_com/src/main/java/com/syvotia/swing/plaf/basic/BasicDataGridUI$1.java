package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.cell.Cell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BasicDataGridUI$1 implements ActionListener
{
    private BasicDataGridUI ui;

    BasicDataGridUI$1(BasicDataGridUI ui)
    {
        this.ui = ui;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Flips the fill-drag mode and repaints only the selected cell's rectangle, spacing
        // included. With no selected cell, nothing is repainted.
        this.ui.fillDragging = !this.ui.fillDragging;
        Cell cell = this.ui.grid.getSelectedCell();
        if (cell != null)
        {
            this.ui.grid.repaint(this.ui.grid.getCellRect(cell, true));
        }
    }
}

package com.syvotia.swing.plaf.basic;

import java.awt.Dimension;

import javax.swing.JTable;

class BasicCalendarUI$DefaultCenterPanel$1 extends JTable
{
    /**
     * Guards against re-entry: setRowHeight below can trigger another layout while this one is
     * still running.
     */
    private boolean inDoLayout;
    private BasicCalendarUI.DefaultCenterPanel panel;

    BasicCalendarUI$DefaultCenterPanel$1(BasicCalendarUI.DefaultCenterPanel panel)
    {
        super();
        this.panel = panel;
    }

    public boolean isManagingFocus()
    {
        return false;
    }

    public boolean isFocusCycleRoot()
    {
        return false;
    }

    public void changeSelection(int row, int col, boolean toggle, boolean extend)
    {
        // Empty cells hold null and are ignored, so the selection does not change.
        Object value = this.getValueAt(row, col);
        if (value == null)
            return;

        int day = (Integer) value;
        int year = this.panel.this$0.calendar.getYear();
        int month = this.panel.this$0.calendar.getMonth();
        // Days the calendar rejects leave the current selection as it is.
        if (this.panel.this$0.calendar.canSelect(year, month, day))
        {
            super.changeSelection(row, col, toggle, extend);
        }
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        // The viewport asks for the whole table, so it never scrolls inside its own viewport.
        return this.getPreferredSize();
    }

    public void doLayout()
    {
        if (this.inDoLayout)
        {
            return;
        }
        else
        {
            try
            {
                this.inDoLayout = true;
                // stretch the rows to fill the table height, the last row takes the remainder
                if (this.panel.this$0.autoRowHeight)
                {
                    this.getRowHeight();
                    int rowCount = this.getRowCount();
                    if (rowCount > 0)
                    {
                        int hh = this.getHeight();
                        // Example: height 110 with 6 rows gives rh 18 and rm 2, so the last row is
                        // 20. Height 96 gives 16, which is not above 16, so all rows become 16 and
                        // the table overflows.
                        int rh = hh / rowCount;
                        if (rh > 16)
                        {
                            this.setRowHeight(rh);

                            int rm = hh - rh * rowCount;
                            if (rm > 0)
                            {
                                this.setRowHeight(rowCount - 1, rh + rm);
                            }
                        }
                        else
                        {
                            this.setRowHeight(16);
                        }
                    }
                }

                super.doLayout();
            }
            finally
            {
                this.inDoLayout = false;
            }

        }
    }
}

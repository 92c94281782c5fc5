/*
 * Abstract ComponentUI contract that a look-and-feel delegate for JListView must fill in. It
 * covers editing state queries and transitions by index, fitting a column's width, reaching the
 * scroll pane and getting cell geometry by row and column.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JListView;

import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.plaf.ComponentUI;

public abstract class ListViewUI extends ComponentUI {

    public abstract boolean isEditing(JListView listView);
    public abstract boolean stopEditing(JListView listView);
    public abstract void cancelEditing(JListView listView);
    public abstract void startEditingAtIndex(JListView listView, int columnIndex);
    public abstract int getEditingIndex(JListView listView);

    public abstract void sizeColumnWidthToFit(JListView listView, int col);

    public abstract JScrollPane getScrollPane(JListView listView);

    public abstract Rectangle getCellBounds(int rowIndex, int colIndex, JListView listView);
}

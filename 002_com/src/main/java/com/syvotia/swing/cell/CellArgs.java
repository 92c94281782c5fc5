/*
 * Holds the arguments of one cell-rendering call from a table, list, tree or plain container so
 * that later code can read them through getters. Each prepare method, and
 * getTreeCellRendererComponent, first calls reset and then stores only the values that kind of
 * host supplies. Anything not supplied reads as null, false or -1 instead of data left over from
 * the previous call, and all of these methods return null. prepareTable also resolves the cell's
 * value class, and getListCellRenderer uses the stored host, row and column to find the host's
 * renderer.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.JDataGrid;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class CellArgs {
	private Container host;

	private Object value;

	private boolean selected;

	private boolean focused;

	/**
	 * -1 means the host supplied no row, and the same holds for column below, as with a plain
	 * container.
	 */
	private int row = -1;

	private int column = -1;

	private boolean expanded;

	private boolean leaf;

	/**
	 * Set only by prepareTable; prepareTableFocus and the other prepare methods leave it null.
	 */
	private Class type;

	private void reset() {
		host = null;
		value = null;
		selected = false;
		focused = false;
		row = -1;
		column = -1;
		expanded = false;
		leaf = false;
		type = null;
	}

	final Component prepareContainerFocus(Container host, Object value,
			boolean selected, boolean focused) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.focused = focused;
		return null;
	}

	final Component prepareListFocus(JList host, Object value,
			int row, boolean selected, boolean focused) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.focused = focused;
		this.row = row;
		return null;
	}

	final Component prepareTableFocus(JTable host, Object value,
			boolean selected, boolean focused, int row, int column) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.focused = focused;
		this.row = row;
		this.column = column;
		return null;
	}

	public Component getTreeCellRendererComponent(JTree host, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean focused) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.focused = focused;
		this.row = row;
		this.expanded = expanded;
		this.leaf = leaf;
		return null;
	}

	final Component prepareContainer(Container host, Object value,
			boolean selected) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		return null;
	}

	final Component prepareList(JList host, Object value, int row,
			boolean selected) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.row = row;
		return null;
	}

	final Component prepareTable(JTable host, Object value, boolean selected,
			int row, int column) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.row = row;
		this.column = column;
		Class type;
		// A JDataGrid may report a class for the single cell, and when it returns null the
		// column's class is used instead. Other tables only offer the column class.
		if (host instanceof JDataGrid) {
			JDataGrid dataGrid = (JDataGrid) host;
			type = dataGrid.getCellClass(row, column);
			if (type == null) {
				type = dataGrid.getColumnClass(column);
			}
		} else {
			type = host.getColumnClass(column);
		}
		this.type = type;
		return null;
	}

	final Component prepareTree(JTree host, Object value, boolean selected,
			boolean expanded, boolean leaf, int row) {
		reset();
		this.host = host;
		this.value = value;
		this.selected = selected;
		this.row = row;
		this.expanded = expanded;
		this.leaf = leaf;
		return null;
	}

	public Container getHost() {
		return host;
	}

	public Object getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public boolean hasFocus() {
		return focused;
	}

	public Class getType() {
		return type;
	}

	@SuppressWarnings("unchecked")
	final ListCellRenderer getListCellRenderer() {
		// A table or tree renderer is returned only when it also implements ListCellRenderer, and
		// a list's renderer is returned as is. Any other host gives null. The table lookup uses
		// the row and column stored by the last prepare call.
		if (host instanceof JTable) {
			JTable table = (JTable) host;
			TableCellRenderer rn = table.getCellRenderer(row, column);
			if (rn instanceof ListCellRenderer) {
				return (ListCellRenderer) rn;
			}
		} else if (host instanceof JTree) {
			JTree tree = (JTree) host;
			TreeCellRenderer rn = tree.getCellRenderer();
			if (rn instanceof ListCellRenderer) {
				return (ListCellRenderer) rn;
			}
		} else if (host instanceof JList) {
			JList tree = (JList) host;
			ListCellRenderer rn = tree.getCellRenderer();
			return rn;
		}
		return null;
	}
}

/*
 * Carries the arguments of one render or edit request from a list, table, tree or plain container,
 * so that providers can read them through getters. Each prepare method first calls reset and then
 * copies only the arguments its host kind supplies, so values from an earlier call never leak into
 * a later one. Fields a host does not supply keep their defaults: row and column -1, flags false.
 * The prepare methods are package-private and all of them return null.
 */
package com.syvotia.swing.cell;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * 用于区分不同组件的处理办法，单元格属性，编辑器动作，共用参数实体类
 *
 */
public class CellArgs {
	
	private Container host;
	private Object value;
	private boolean selected;
	private boolean focused;
	/**
	 * -1 means the host supplied no index; for example, a list sets only row, so column stays -1.
	 */
	private int row = -1;
	private int column = -1;
	private boolean expanded;
	private boolean leaf;
	
	CellArgs() {
		super();
	}

	/**
	 * Clearing every field before each prepare call is what keeps unsupplied fields at their
	 * defaults rather than at the previous request's values.
	 */
	private void reset() {
		setHost(null);
		value = null;
		selected = false;
		focused = false;
		row = -1;
		column = -1;
		expanded = false;
		leaf = false;
	}
	
	/**
	 * A generic container supplies no index, so row and column stay -1.
	 */
	Component prepareContainerWithFocus(
			Container container,
			Object value,
			boolean isSelected,
			boolean hasFocus) {
		reset();
		setHost(container);
		this.value = value;
		this.selected = isSelected;
		this.focused = hasFocus;
		return null;
	}
	
	
	/**
	 * The list index is stored as row; column stays -1.
	 */
	Component prepareListWithFocus(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean hasFocus) {
		reset();
		setHost(list);
		this.value = value;
		this.selected = isSelected;
		this.focused = hasFocus;
		this.row = index;
		return null;
	}
	
	Component prepareTableWithFocus(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		reset();
		setHost(table);
		this.value = value;
		this.selected = isSelected;
		this.focused = hasFocus;
		this.row = row;
		this.column = column;
		// Every prepare variant returns null, so callers get nothing from the return value.
		return null;
	}
	
	/**
	 * For a tree, the row is stored and column stays -1; expanded and leaf are set only here and
	 * in prepareTree.
	 */
	Component prepareTreeWithFocus(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		reset();
		setHost(tree);
		this.value = value;
		this.selected = selected;
		this.focused = hasFocus;
		this.row = row;
		this.expanded = expanded;
		this.leaf = leaf;
		return null;
	}
	
	
	/**
	 * The variants without focus leave focused false after the reset.
	 */
	Component prepareContainer(
			Container container,
			Object value,
			boolean isSelected) {
		reset();
		setHost(container);
		this.value = value;
		this.selected = isSelected;
		return null;
	}
	
	Component prepareList(
			JList list,
			Object value,
			int index,
			boolean isSelected) {
		reset();
		setHost(list);
		this.value = value;
		this.selected = isSelected;
		this.row = index;
		return null;
	}
	
	Component prepareTable(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		reset();
		setHost(table);
		this.value = value;
		this.selected = isSelected;
		this.row = row;
		this.column = column;
		return null;
	}
	
	Component prepareTree(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row) {
		reset();
		setHost(tree);
		this.value = value;
		this.selected = selected;
		this.row = row;
		this.expanded = expanded;
		this.leaf = leaf;
		return null;
	}

	private void setHost(Container host) {
		this.host = host;
	}

	/**
	 * 返回{@linkplain JComponent 组件}
	 */
	public Container getHost() {
		// Null until a prepare method has run.
		return host;
	}
	
	/**
	 * 返回{@linkplain JComponent 组件}所需要渲染的 <em>Object</em>
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * 返回{@linkplain JComponent 组件}是否需要选中
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * 返回{@linkplain JComponent 组件}所在行
	 */
	public int getRow() {
		return row;
	}
	
	/**
	 * 返回{@linkplain JComponent 组件}所在列
	 */
	public int getColumn() {
		return column;
	}
	
	/**
	 * 返回{@linkplain JComponent 组件}是否需要展开
	 */
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * 返回{@linkplain JComponent 组件}是否为叶节点（没有子节点）
	 */
	public boolean isLeaf() {
		return leaf;
	}

	/**
	 * 返回{@linkplain JComponent 组件}是否需要获取焦点
	 */
	public boolean hasFocus() {
		return focused;
	}

}

package com.syvotia.swing.event;

import com.syvotia.swing.cell.Cell;

import java.util.EventObject;

/**
 * DataGridModelEvent 是单元格改变事件类，表示单元格发生改变时所发生的事件。
 * 
 */
public class DataGridModelEvent extends EventObject {
	
	/**
	 * 单元格属性值改变。
	 */
	public static final int CELL_ATTRIBUTES = 0;
	
	/**
	 * 单元格类类型改变。
	 */
	public static final int CELL_CLASS = 1;
	
	/**
	 * 单元格是否可编辑改变。
	 */
	public static final int CELL_EDITABLE = 2;
	
	/**
	 * 单元格跨度值改变。
	 */
	public static final int CELL_SPAN = 3;
	
	/**
	 * 单元格数据值改变。
	 */
	public static final int CELL_VALUE = 4;
	
	/**
	 * 单元格全部属性值改变。
	 */
	public static final int CELL_ALL = 5;
	
	/**
	 * Stored as given. It is not checked against the CELL_ constants.
	 */
	private int type;
	private Cell cell;

	/**
	 * 构造一个DataGridModelEvent事件。
	 * 
	 * @param source 事件源
	 * @param type 事件类型
	 * @param rowIndex 事件所在的行
	 * @param columnIndex 事件所在的列
	 */
	public DataGridModelEvent(Object source, int type, int rowIndex,
			int columnIndex) {
		this(source, type, new Cell(rowIndex, columnIndex));
	}

	/**
	 * 构造一个DataGridModelEvent事件。
	 * 
	 * @param source 事件源
	 * @param type 事件类型
	 * @param firstRow 事件开始行
	 * @param lastRow 事件结束行
	 * @param firstColumn 事件开始列
	 * @param lastColumn 事件结束列
	 */
	public DataGridModelEvent(Object source, int type, 
			int firstRow, int lastRow, int firstColumn, int lastColumn) {
		// Argument order is the row range, then the column range, handed to Cell in that order.
		this(source, type, new Cell(firstRow, lastRow, firstColumn, lastColumn));
	}

	/**
	 * 构造一个DataGridModelEvent事件。
	 * 
	 * @param source 事件源
	 * @param type 事件类型
	 * @param cell 事件所在的单元格
	 */
	public DataGridModelEvent(Object source, int type, Cell cell) {
		super(source);
		
		this.type = type;
		this.cell = cell;
	}

	/**
	 * 获取事件类型。
	 * @return 事件类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取事件所在区域的开始行。
	 * @return 事件所在区域的开始行
	 */
	public int getFirstRow() {
		// The range getters all read from the cell. A null cell passed to the three-argument
		// constructor therefore fails here with NullPointerException, not at construction.
		return cell.getFirstRow();
	}

	/**
	 * 获取事件所在区域的开始列。
	 * @return 事件所在区域的开始列
	 */
	public int getFirstColumn() {
		return cell.getFirstColumn();
	}

	/**
	 * 获取事件所在区域的结束行。
	 * @return 事件所在区域的结束行
	 */
	public int getLastRow() {
		return cell.getLastRow();
	}

	/**
	 * 获取事件所在区域的结束列。
	 * @return 事件所在区域的结束列
	 */
	public int getLastColumn() {
		return cell.getLastColumn();
	}

	/**
	 * 获取事件所在的单元格。
	 * @return 事件所在的单元格
	 */
	public Cell getCell() {
		return cell;
	}

}

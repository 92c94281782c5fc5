package com.syvotia.swing.event;

import com.syvotia.swing.cell.Cell;

import java.util.EventObject;

/**
 * CellSpanEvent 是单元格跨度改变事件类，表示单元格的跨度发生改变时所发生的事件。
 * 
 */
public class CellSpanEvent extends EventObject {
	
	/**
	 * Stored as given. The cell is not checked for null.
	 */
	private Cell cell;
	
	/**
	 * 构造一个CellSpanEvent事件。
	 * 
	 * @param source 事件源
	 * @param cell 事件所在的单元格
	 */
	public CellSpanEvent(Object source, Cell cell) {
		super(source);
		
		this.cell = cell;
	}

	/**
	 * 获取事件所在的单元格。
	 * @return 事件所在的单元格
	 */
	public Cell getCell() {
		return cell;
	}

}

package com.syvotia.swing.event;

import com.syvotia.swing.cell.Cell;

import java.util.EventObject;

/**
 * CellSelectionEvent类表示单元格选择改变时所发生的事件。
 */
public class CellSelectionEvent extends EventObject {

	/**
	 * The arrays are kept as passed, not copied. The getters hand back those same arrays, so a
	 * change made by either side is seen by the other.
	 */
	private Cell[] addedCells;
	private Cell[] removedCells;
	/**
	 * True while this event is one of a series of changes still in progress.
	 */
	private boolean valueIsAdjusting;
	/**
	 * 构造一个CellSelectionEvent实例。
	 * 
	 * @param source  此对象的事件源
	 * @param addedCells  一个array，内容是此次事件中被选定的cell
	 * @param removedCells 一个array，内容是此次事件中被取消选定的cell
	 * @param isAdjusting 此事件是否为一序列事件中的一个
	 */

	public CellSelectionEvent(Object source, Cell[] addedCells,
			Cell[] removedCells, boolean isAdjusting) {
		super(source);
		this.addedCells=addedCells;
		this.removedCells=removedCells;
		this.valueIsAdjusting=isAdjusting;
	}

	/**
	 * 获取此对象表示的由新增 cell 构成的数组。
	 * 
	 * @return 被选定的cell数组
	 */
	public Cell[] getAddedCells() {
		return addedCells;
	}
	
	/**
	 * 获取此对象表示的由被取消选定的 cell 构成的数组。
	 * 
	 * @return 被取消选定的cell数组
	 */
	public Cell[] getRemovedCells() {
		return removedCells;
	}
	/**
	 * 此对象表示的事件是否为一序列事件中的一个
	 * @return 是否为一序列事件中的一个
	 */
	public boolean getValueIsAdjusting(){
		return valueIsAdjusting;
	}

}

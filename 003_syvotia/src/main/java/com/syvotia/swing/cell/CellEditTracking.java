package com.syvotia.swing.cell;

/**
 * 跟踪UndoableEdit处理的范围接口
 * 此对象可用于跟踪撤消和重做编辑的范围。
 *
 */
public interface CellEditTracking {
	/**
	 * 返回撤消此编辑时要选择的范围。
	 *
	 * @return 单元格
	 */
	public Cell getUndoCell();
	/**
	 * 返回重做此编辑时要选择的范围。
	 *
	 * @return 单元格
	 */
	public Cell getRedoCell();	
}

package com.syvotia.swing.event;

import com.syvotia.swing.WorkSheet;

import javax.swing.event.ListDataEvent;

/**
 * 工作簿数据改变事件。
 * 
 */
public class WorkBookDataEvent extends ListDataEvent {

	private WorkSheet[] oldSheets;
	private WorkSheet[] newSheets;

	/**
	 * 构造一个新的{@code WorkBookDataEvent}，其中有{@code oldSheets}和{@code newSheets}都是空的。
	 * 
	 * @param source 发生事件的{@code WorkBook}对象。
	 * @param index0 数据变更的第一个工作表位置（含）。
	 * @param index1 数据变更的最后一个工作表位置（含）。
	 * @param type 给定事件的类型（{@code CONTENTS_CHANGED}，
	 *             {@code INTERVAL_ADDED}或{@code INTERVAL_REMOVED}）
	 * @throws NullPointerException {@code source}是{@code null}。
	 */
	public WorkBookDataEvent(Object source, int type, int index0, int index1) {
		// Both sheet arrays are null here. getOldSheets and getNewSheets return null for events
		// built this way.
		this(source, type, index0, index1, null, null);
	}

	/**
	 * 构造一个新的{@code WorkBookDataEvent}对象。
	 * 
	 * @param source 发生事件的{@code WorkBook}对象。
	 * @param index0 数据变更的第一个工作表位置（含）。
	 * @param index1 数据变更的最后一个工作表位置（含）。
	 * @param type 给定事件的类型（{@code CONTENTS_CHANGED}，
	 *             {@code INTERVAL_ADDED}或{@code INTERVAL_REMOVED}）
	 * @param oldSheets 指定的索引范围之前的工作表。
	 * @param newSheets 指定的索引范围之后的工作表。
	 * @throws NullPointerException {@code source}是{@code null}。
	 */
	public WorkBookDataEvent(Object source, int type, int index0, int index1,
			WorkSheet[] oldSheets, WorkSheet[] newSheets) {
		// ListDataEvent takes the type before the two indexes and orders the indexes itself.
		// Passing 5 and 2 gives getIndex0 2 and getIndex1 5.
		super(source, type, index0, index1);

		// The arrays are kept by reference, not copied.
		this.oldSheets = oldSheets;
		this.newSheets = newSheets;
	}

	/**
	 * 返回事件改变前的工作表。当事件的type指示为{@code CONTENT_CHANGED}，则此方法将返回在索引范围之前的工作表。
	 * 
	 * @return 事件改变前的工作表，或{@code null}。
	 */
	public WorkSheet[] getOldSheets() {
		return oldSheets;
	}

	/**
	 * 返回事件改变后的工作表。当事件的type指示为{@code CONTENT_CHANGED} ，则此方法将返回在索引范围之后的工作表。
	 * 
	 * @return 事件改变后的工作表，或{@code null}。
	 */
	public WorkSheet[] getNewSheets() {
		return newSheets;
	}

}

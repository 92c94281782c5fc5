package com.syvotia.swing.event;

import java.util.EventObject;

/**
 * 大小模型发生改变时所引发的事件。
 * 
 */
public class SizeModelEvent extends EventObject {

	private int fromIndex;
	private int toIndex;
	/**
	 * The arrays are kept by reference, not copied.
	 */
	private int[] oldSizes;
	private int[] newSizes;
	
	/**
	 * 构造一个SizeModelEvent事件，旧的与新的大小相同。
	 * 
	 * @param source 事件源
	 * @param fromIndex 事件开始处
	 * @param toIndex 事件结束处
	 * @param sizes 单元格大小
	 */
	public SizeModelEvent(Object source, int fromIndex, int toIndex, int[] sizes) {
		// The same array is passed as both old and new sizes, so getOldSizes and getNewSizes
		// return one shared array.
		this(source, fromIndex, toIndex, sizes, sizes);
	}
	
	/**
	 * 构造一个SizeModelEvent事件。
	 * 
	 * @param source 事件源
	 * @param fromIndex 事件开始处
	 * @param toIndex 事件结束处
	 * @param oldSizes 旧的单元格大小
	 * @param newSizes 新的单元格大小
	 */
	public SizeModelEvent(Object source, int fromIndex, int toIndex, int[] oldSizes, int[] newSizes) {
		super(source);
		
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
		this.oldSizes = oldSizes;
		this.newSizes = newSizes;
	}

	/**
	 * 获取事件所在的开始处。
	 * @return 事件所在的开始处
	 */
	public int getFromIndex() {
		return fromIndex;
	}

	/**
	 * 获取事件所在的结束处。
	 * @return 事件所在的结束处
	 */
	public int getToIndex() {
		return toIndex;
	}

	/**
	 * 获取新的单元格大小。
	 * @return 新的单元格大小
	 */
	public int[] getNewSizes() {
		return newSizes;
	}

	/**
	 * 获取旧的单元格大小。
	 * @return 旧的单元格大小
	 */
	public int[] getOldSizes() {
		return oldSizes;
	}

}

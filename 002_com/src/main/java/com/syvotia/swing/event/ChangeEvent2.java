package com.syvotia.swing.event;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;

/**
 * ChangeEvent2类表示ChangeEvent的延伸类，可携带产生它的ActionEvent以及改变前后的索引。
 */
public class ChangeEvent2 extends ChangeEvent {

	/**
	 * Each constructor fills only its own fields. The rest keep their defaults: actionEvent stays
	 * null and both indexes stay 0.
	 */
	private ActionEvent actionEvent;
	private int oldIndex;
	private int newIndex;

	/**
	 * 构造一个ChangeEvent2的实例。
	 * 
	 * @param source
	 *            事件源
	 */
	public ChangeEvent2(Object source) {
		super(source);
	}

	/**
	 * 构造一个ChangeEvent2的实例。
	 * 
	 * @param source
	 *            事件源
	 * @param event
	 *            产生此ChangeEvent2实例的ActionEvent
	 */
	public ChangeEvent2(Object source, ActionEvent event) {
		super(source);
		this.actionEvent = event;
	}

	/**
	 * 构造一个ChangeEvent2的实例。
	 * 
	 * @param source
	 *            事件源
	 * @param oldIndex
	 *            ChangeEvent2对应的旧的索引
	 * @param newIndex
	 *            ChangeEvent2对应的新的索引
	 */
	public ChangeEvent2(Object source, int oldIndex, int newIndex) {
		// An index of 0 here cannot be told apart from the default left by the other constructors.
		super(source);
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}

	/**
	 * 返回产生此ChangeEvent2实例的ActionEvent。
	 * 
	 * @return 产生此实例的ActionEvent，或{@code null}
	 */
	public ActionEvent getActionEvent() {
		return actionEvent;
	}

	/**
	 * 此事件改变之后对应的索引。
	 * 
	 * @return 改变之后的索引
	 */
	public int getNewIndex() {
		return newIndex;
	}

	/**
	 * 此事件改变之前对应的索引。
	 * 
	 * @return 改变之前的索引
	 */
	public int getOldIndex() {
		return oldIndex;
	}
}

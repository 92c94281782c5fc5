package com.syvotia.swing.event;

import java.util.EventObject;

/**
 * 向导事件。
 */
public class WizardEvent extends EventObject {

	/**
	 * 构造一个向导事件，并初始化事件源。
	 * 
	 * @param source 向导事件源
	 * @exception IllegalArgumentException 如果事件源为null
	 */
	public WizardEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}

}

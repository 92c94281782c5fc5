package com.syvotia.swing.event;

import com.syvotia.swing.ActionVetoException;

/**
 * 向导事件处理的抽象适配器形式。此类不可被实例化。
 */
public abstract class WizardAdapter implements WizardListener{

	/**
	 * 当下一步按钮被按下，在该页下一步动作之前被调用。
	 * 若抛出异常则表示向导接下来的动作被取消。
	 * 
	 * @param e 向导事件
	 * @throws ActionVetoException 动作取消异常
	 */
	public void beforeNext(WizardEvent e) throws ActionVetoException {
		
	}

	/**
	 * 在完成当前页的相关事务后，当前页的下一步动作被调用。
	 * 
	 * @param e 向导事件
	 */
	public void afterNext(WizardEvent e) {
		
	}
	
	/**
	 * 当后退按钮被按下，在该页后退动作之前被调用。
	 * 若抛出异常则表示向导接下来的动作被取消。
	 * 
	 * @param e 向导事件
	 * @throws ActionVetoException 动作取消异常
	 */
	public void beforeBack(WizardEvent e) throws ActionVetoException {
		
	}

	/**
	 * 在完成当前页的相关事务后，当前页的后退动作被调用。
	 * 
	 * @param e 向导事件
	 */
	public void afterBack(WizardEvent e) {
		
	}
	
	/**
	 * 当完成按钮被按下，在该页完成动作之前被调用。
	 * 若抛出异常则表示向导接下来的动作被取消。
	 * 
	 * @param e 向导事件
	 * @throws ActionVetoException 动作取消异常
	 */
	public void beforeFinish(WizardEvent e) throws ActionVetoException {
		
	}

	/**
	 * 在完成当前页的相关事务后，当前页的完成动作被调用。
	 * 
	 * @param e 向导事件
	 */
	public void afterFinish(WizardEvent e) {
		
	}
	
	/**
	 * 当取消按钮被按下，在该页取消动作之前被调用。
	 * 若抛出异常则表示向导接下来的动作被取消。
	 * 
	 * @param e 向导事件
	 * @throws ActionVetoException 动作取消异常
	 */
	public void beforeCancel(WizardEvent e) throws ActionVetoException {
		
	}

	/**
	 * 在完成当前页的相关事务后，当前页的取消动作被调用。
	 * 
	 * @param e 向导事件
	 */
	public void afterCancel(WizardEvent e) {
		
	}
	
	/**
	 * 当帮助按钮被按下，在该页帮助动作之前被调用。
	 * 若抛出异常则表示向导接下来的动作被取消。
	 * 
	 * @param e 向导事件
	 * @throws ActionVetoException 动作取消异常
	 */
	public void beforeHelp(WizardEvent e) throws ActionVetoException {
		
	}

	/**
	 * 在完成当前页的相关事务后，当前页的帮助动作被调用。
	 * 
	 * @param e 向导事件
	 */
	public void afterHelp(WizardEvent e) {
		
	}

}

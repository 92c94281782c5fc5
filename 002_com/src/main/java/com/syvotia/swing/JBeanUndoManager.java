/*
 * Undo manager that keeps a bean's undo and redo actions enabled only while an undo or redo is
 * possible. Each call that changes the edit list runs the superclass first and then refreshes both
 * actions, so the bean must already hold them.
 */
package com.syvotia.swing;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

class JBeanUndoManager extends UndoManager
{
	private JBean bean;

	public JBeanUndoManager(JBean bean)
	{
		super();
		this.bean = bean;
	}

	public synchronized boolean addEdit(UndoableEdit anEdit)
	{
		boolean ret = super.addEdit(anEdit);
		updateActionStates();
		return ret;
	}

	public synchronized void redo() throws CannotRedoException
	{
		super.redo();
		updateActionStates();
	}

	public synchronized void undo() throws CannotUndoException
	{
		super.undo();
		updateActionStates();
	}

	public synchronized void discardAllEdits()
	{
		super.discardAllEdits();
		updateActionStates();
	}

	private void updateActionStates()
	{
		bean.getAction("undo").setEnabled(canUndo());
		bean.getAction("redo").setEnabled(canRedo());
	}
}

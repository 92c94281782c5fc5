/*
 * Runs doInBackground on a low-priority thread that the constructor creates and execute starts.
 * Its return value or thrown exception is stored through synchronized accessors. When the task
 * ends, the ThreadVar reference is cleared and done() is queued on the Swing event thread, so
 * isDone and get treat a null thread as finished. get joins until then, and rethrows the stored
 * exception or returns the value. interrupt interrupts the thread and clears the reference.
 */
package com.syvotia.swing;

import javax.swing.SwingUtilities;

/**
 * 简化后台,界面更新任务. 这是一个抽象类,可以通过继承这个类,使用界面线程,后台线程来处理机制界面更新,任务.
 * 
 */
public abstract class SwingWorker {
	private Object value;
	private ThreadVar threadVar;
	protected synchronized Object getValue() {
		return value;
	}
	private synchronized void setValue(Object value) {
		this.value = value;
	}

	private synchronized void setException(Exception exception) {
		this.exception = exception;
	}
	private synchronized Exception getException() {
		return exception;
	}

	/**
	 * 在后台线程中执行的任务.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected abstract Object doInBackground() throws Exception;
	/**
	 * 后台任务结束后在界面线程中调用.
	 */
	protected void done() {

	}
	/**
	 * 中断线程.
	 */
	public void interrupt() {
		Thread thread;
		if ((thread = threadVar.getThread()) != null) {
			thread.interrupt();
		}
		threadVar.clear();
	}
	/**
	 * 返回线程返回的值.
	 * 
	 * @return
	 * @throws Exception
	 */
	public Object get() throws Exception {
		// If the waiting thread is interrupted, its interrupt flag is restored and get returns
		// null, not the value or the exception.
		while (true) {
			Thread thread;
			if ((thread = threadVar.getThread()) == null) {
				if (getException() != null) {
					throw getException();
				}
				return getValue();
			}
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
	public SwingWorker() {
		final Runnable doneRunnable = new Runnable() {
			public void run() {
				done();
			}
		};
		final Runnable doConstructRunnable = new Runnable() {
			public void run() {
				try {
					setValue(doInBackground());
				} catch (Exception e) {
					setException(e);
				} finally {
					// Cleared in finally before done() is queued, so done() already sees isDone()
					// as true and get() returns without waiting.
					threadVar.clear();
				}
				SwingUtilities.invokeLater(doneRunnable);
			}
		};
		Thread t = new Thread(doConstructRunnable);
		// 后台线程使用低于正常的优先级
		t.setPriority(3);
		threadVar = new ThreadVar(t);
	}
	/**
	 * 开始线程.
	 */
	public void execute() {
		Thread t;
		if ((t = threadVar.getThread()) != null) {
			t.start();
		}
	}
	/**
	 * 真为结束,否则为运行状态.
	 * 
	 * @return
	 */
	public boolean isDone() {
		if (threadVar.getThread() == null) {
			return true;
		}
		return false;
	}
	private static class ThreadVar {
		private Thread thread;
		ThreadVar(Thread t) {
			thread = t;
		}
		final synchronized Thread getThread() {
			return thread;
		}
		final synchronized void clear() {
			thread = null;
		}
	}
	/**
	 * 异常.
	 */
	private Exception exception;
}

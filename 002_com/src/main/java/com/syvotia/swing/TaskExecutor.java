/*
 * Computes a task's result value and may throw any exception.
 */
package com.syvotia.swing;

public interface TaskExecutor<T> {

  public T execute(Task task) throws Exception;
}

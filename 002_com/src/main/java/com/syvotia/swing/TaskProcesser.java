/*
 * Callback that receives a task's result holding value, exception or chunks.
 */
package com.syvotia.swing;

public interface TaskProcesser<T, V> {

  public void process(TaskResult<T, V> result);
}

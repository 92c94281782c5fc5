/*
 * Carries what a Task hands to its processer: either a batch of chunks, with done false and no
 * value, or a final outcome with its done flag, value and exception.
 */
package com.syvotia.swing;

import java.util.List;

public class TaskResult<T, V> {

  private Task task;
  private boolean done;
  private T value;
  private Exception exception;
  private List<V> chunks;

  public TaskResult(Task task, List<V> chunks) {
    this.task = task;
    this.chunks = chunks;
  }

  public TaskResult(Task task, boolean done, T value, Exception exception) {
    this.task = task;
    this.done = done;
    this.value = value;
    this.exception = exception;
  }

  public Task getTask() {
    return task;
  }

  public boolean isDone() {
    return done;
  }

  public T getValue() {
    return value;
  }

  public Exception getException() {
    return exception;
  }

  public List<V> getChunks() {
    return chunks;
  }
}

package com.syvotia.swing;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * A background job of the bean framework (built by TaskManager from a bean's task actions).
 * <p>
 * The executor does the work. For an invoker action (see TaskAction.invoker) the executor is the
 * invoker method, which is called by submit on the calling thread and starts the job itself
 * through execute; the job is then the second executor. execute runs the job off the event thread
 * and hands its TaskResult to the processer on the event thread.
 */
public class Task<T, V> {

    private final TaskExecutor<T> executor;
    private final TaskExecutor<T> chunker;
    private final TaskProcesser<T, V> processer;

    private String actionName;
    private String taskName;
    private Object params;
    private ActionEvent event;

    public Task(TaskExecutor<T> executor, TaskExecutor<T> chunker, TaskProcesser<T, V> processer) {
        this.executor = executor;
        this.chunker = chunker;
        this.processer = processer;
    }

    /**
     * Starts the task: an invoker is called at once, any other task is executed in the background.
     */
    public void submit() {
        if (chunker != null) {
            try {
                executor.execute(this);
            } catch (Exception ex) {
                deliver(new TaskResult<T, V>(this, true, null, unwrap(ex)));
            }
        } else {
            execute();
        }
    }

    /**
     * Runs the job on a background thread; its value or exception goes to the processer.
     */
    public void execute() {
        final TaskExecutor<T> job = chunker != null ? chunker : executor;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                T value = null;
                Exception exception = null;
                try {
                    value = job.execute(Task.this);
                } catch (Exception ex) {
                    exception = unwrap(ex);
                }
                deliver(new TaskResult<T, V>(Task.this, true, value, exception));
            }
        }, "Task-" + getName());
        thread.setDaemon(true);
        thread.start();
    }

    private void deliver(final TaskResult<T, V> result) {
        if (processer == null) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            processer.process(result);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    processer.process(result);
                }
            });
        }
    }

    private static Exception unwrap(Exception ex) {
        if (ex instanceof InvocationTargetException
            && ((InvocationTargetException) ex).getTargetException() instanceof Exception) {
            return (Exception) ((InvocationTargetException) ex).getTargetException();
        }
        return ex;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * The task name, or the action name when no task name is set.
     */
    public String getName() {
        return taskName != null ? taskName : actionName;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public Object getParams() {
        return params;
    }

    public void setEvent(ActionEvent event) {
        this.event = event;
    }

    public ActionEvent getActionEvent() {
        return event;
    }
}

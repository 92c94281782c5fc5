/*
 * Builds Task objects from a bean's action methods and submits them. createTask looks the methods
 * up through DefaultAction.findActionMethod, buildTask wraps them in reflective adapters, and
 * submitTask starts the task by calling its submit. The manager is one shared instance that also
 * holds a parent component.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskManager {
  private static final TaskManager instance;
  static {
    instance = new TaskManager();
  }
  
  public static TaskManager getInstance(){
    return instance;
  }
  
  private Component parent;
  
  public <T,V> void submitTask(Task<T,V> task) {
    task.submit();
  }
  
  public <T,V> void submitTask(final Object bean, final String actionName) {
    Task task = createTask(bean, actionName);
    submitTask(task);
  }
  
  final Task createTask(final Object bean, final String actionName) {
    Object[] actionMethods = DefaultAction.findActionMethod(bean, actionName);
    Task task = buildTask(actionMethods, actionName);
    return task;
  }
  
  // actionMethods holds the bean followed by its execute, chunk and process methods
  static Task buildTask(Object[] actionMethods, String actionName){
    // The execute method is required; the chunk and process methods may be null and then get no
    // adapter.
    Object bean = actionMethods[0];
    Method executeMethod = (Method) actionMethods[1];
    Method chunkMethod = (Method) actionMethods[2];
    Method processMethod = (Method) actionMethods[3];

    TaskExecutor executor = new MethodTaskExecutor(bean, executeMethod);
    TaskExecutor chunker = null;
    if(chunkMethod != null){
      chunker = new MethodTaskExecutor(bean, chunkMethod);
    }
    TaskProcesser processer = null;
    if (processMethod != null) {
      processer = new MethodTaskProcesser(bean, processMethod);
    }
    Task task = new Task(executor, chunker, processer);
    task.setActionName(actionName);
    return task;
  }
  
  static class MethodTaskExecutor implements TaskExecutor {

    private final Object bean;
    private final Method method;

    public MethodTaskExecutor(final Object bean, final Method method) {
      this.bean = bean;
      this.method = method;
    }

    public Object execute(Task task) throws Exception{
      // Picks the call by exact parameter list: none, the task parameter types, or the event
      // types, which receive the task's ActionEvent; any other signature throws
      // IllegalStateException.
      Class[] paramTypes = method.getParameterTypes();
      Object result = null;
      if (paramTypes.length == 0) {
        // Exceptions from invoke, including InvocationTargetException wrapping the method's own
        // failure, propagate to the caller.
        result = method.invoke(bean);
      }else if(Arrays.equals(paramTypes, DefaultAction.taskParamTypes)){
        result = method.invoke(bean, task);
      }else if (Arrays.equals(paramTypes, DefaultAction.eventParamTypes)) {
        ActionEvent ae = task.getActionEvent();
        result = method.invoke(bean, ae);
      } else {
        throw new IllegalStateException("cannot find correct method to execute task");
      }
      return result;
    }
  }

  static class MethodTaskProcesser implements TaskProcesser {

    private final Object bean;
    private final Method method;

    public MethodTaskProcesser(final Object bean, final Method method) {
      this.bean = bean;
      this.method = method;
    }

    /**
     * Failures, including a method that does not accept one TaskResult, are logged as SEVERE and
     * swallowed, so they never reach the caller.
     */
    public void process(TaskResult result) {
      try {
        method.invoke(bean, result);
      } catch (Exception ex) {
        Logger.getLogger(TaskManager.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }
  
  public Component getParent() {
    return parent;
  }
  
  public void setParent(Component comp) {
    this.parent = comp;
  }
}

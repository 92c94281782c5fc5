/*
 * Adapts a Swing Action into one whose command is dispatched by reflection to a method on an
 * explicit handler, or on an ActionManager's bean or action handler. The constructor copies the
 * name and descriptions from the wrapped action and keeps them in sync through a property
 * listener. On the first event, resolveHandlers uses findActionMethod to find the method for the
 * action command on each candidate object and caches a five-slot array per target. Each event then
 * picks one cached array, and invokeHandler either calls the method directly or builds a task for
 * TaskManager. The source component shows a wait cursor while dispatch runs.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class DefaultAction extends ValueAction
{
    private static final Logger logger = SwingUtils.getLogger();
    /**
     * Signature of a method taking a single Task, checked for both action methods and executor
     * methods.
     */
    static final Class[] taskParamTypes = new Class[]{Task.class};
    /**
     * Signature that the process method named by a TaskAction must have.
     */
    private static final Class[] resultParamTypes = new Class[]{TaskResult.class};
    /**
     * Signature of an action method that receives the triggering event.
     */
    static final Class[] eventParamTypes = new Class[]{ActionEvent.class};

    private ActionManager actionManager;

    /**
     * When non-null, this handler takes priority over the manager and is the only candidate object
     * searched.
     */
    private Object handler;

    // target object, action method, executor method, process method, annotation
    private Object[] primaryTarget;

    // target object, action method, executor method, process method, annotation
    private Object[] secondaryTarget;

    public DefaultAction(ActionManager actionManager, Action action) {
        this(actionManager, action, null);
    }

    public DefaultAction(Action action, Object handler) {
        this(null, action, handler);
    }

    private DefaultAction(ActionManager actionManager, Action action, Object handler) {
        super(action);

        // At least one source must exist, because resolveHandlers draws its candidate objects from
        // them.
        if (actionManager == null && handler == null){
            throw new NullPointerException("handler cannot be null");
        }

        Object name = action.getValue(Action.NAME);
        this.putValue(Action.NAME, name);

        Object shortDesc = action.getValue(Action.SHORT_DESCRIPTION);
        if (shortDesc == null) {
            String desc = null;
            if (name instanceof String) {
                desc = (String) name;
                // The short description is derived from the name by cutting the first
                // parenthesised part. For example, "Open (Ctrl+O)" gives pos1 5 and pos2 12,
                // leaving "Open " with its trailing space. Names of one character pass through
                // unchanged.
                if (desc != null && desc.length() > 1) {
                    StringBuffer buffer = new StringBuffer(desc);
                    int pos1 = buffer.indexOf("(");
                    int pos2 = buffer.indexOf(")");
                    if (!(pos1 == -1 || pos2 == -1 || pos1 >= pos2)) {
                        buffer.delete(pos1, pos2 + 1);
                    }
                    desc = buffer.toString();
                }
            }
            shortDesc = desc;
        }
        this.putValue(Action.SHORT_DESCRIPTION, shortDesc);

        Object longDesc = action.getValue(Action.LONG_DESCRIPTION);
        if (longDesc == null) {
             // The long description falls back to the short one, which may itself have been
             // derived.
             longDesc = shortDesc;
        }
        this.putValue(Action.LONG_DESCRIPTION, longDesc);

        this.handler = handler;

        this.actionManager = actionManager;

        // forward property changes of the wrapped action
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Every later change to the wrapped action is forwarded, so it overwrites the
                // values copied in the constructor.
                DefaultAction.this.putValue(evt.getPropertyName(),evt.getNewValue());
            }
        });
    }

    /**
     * 确定source component , data handler
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Lookup is deferred to the first event and done once. The flag is set even if lookup
        // failed, so a failed lookup is not retried.
        if (!handlersResolved) {
            resolveHandlers();
            handlersResolved = true;
        }

        // The component is captured only when none is saved. restoreCursor clears it in the
        // finally block, so each event captures afresh.
        if (sourceComponent == null) {
            if (e.getSource() instanceof Component) {
                sourceComponent = (Component) e.getSource();
            }
            if (sourceComponent != null) {
                savedCursor = sourceComponent.getCursor();
                sourceComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }

        Object[] target = null;          // target object, action method, executor method, process method, annotation
        try {
            // With a handler, the primary target is used. An event whose source is the manager's
            // bean goes to the action handler's method. Any other source prefers the bean's method
            // and falls back to the action handler's.
            if (handler != null) {
                target = primaryTarget;
            } else if (e.getSource() == actionManager.getBean()) {
                target = secondaryTarget;
            } else {
                target = primaryTarget;
                if (target == null) {
                    target = secondaryTarget;
                }
            }

            // When no method was resolved for the chosen slot, the event is ignored without any
            // message.
            if (target != null)
                invokeHandler(target, e);

        } finally {
            // The cursor is restored even when invocation throws. For task actions, this happens
            // right after submission rather than when the task ends.
            restoreCursor();
        }
    }

    private Component sourceComponent = null;
    private Cursor savedCursor = null;

    private boolean handlersResolved;

    private void restoreCursor() {
        if (sourceComponent != null) {
            sourceComponent.setCursor(savedCursor);
        }
        sourceComponent = null;
        savedCursor = null;
    }


    private void resolveHandlers() {
        String command;
        // Without an action command nothing is looked up, so both targets stay null and every
        // event is ignored.
        if ((command = getActionCommand()) == null || command.length() <= 0) {
            return;
        }

        Object applicationObj = null;
        Object singleObj = null;
        if (actionManager != null) {
            applicationObj = actionManager.getBean();
            singleObj = actionManager.getActionHandler();
        } else {
            // With only a handler there is a single candidate, and secondaryTarget stays null.
            applicationObj = handler;
        }
        if (applicationObj != null) {
            try {
                // findActionMethod throws when nothing matches. The exception is caught and logged
                // at FINER, so the other candidate can still resolve.
                primaryTarget = findActionMethod(applicationObj,command);
            } catch (Exception e) {
                logException(e);
            }
        }

        if (singleObj != null) {
            try {
                secondaryTarget = findActionMethod(singleObj, command);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * @param targetObjects Object[]
     * @param e ActionEvent
     */
    private void invokeHandler(Object[] targetObjects, ActionEvent e) {
        Object target = targetObjects[0];
        Method method = (Method) targetObjects[1];
        Annotation actionType = (Annotation) targetObjects[4];
        Class[] paramTypes = method.getParameterTypes();
        try {
            // Plain or unannotated methods are called directly with no arguments or with the
            // event. A plain method taking a Task passes lookup but is not invoked by this branch.
            if ((actionType == null) || (actionType instanceof PlainAction)) {
                if (paramTypes.length == 0) {
                    method.invoke(target);
                } else if (Arrays.equals(paramTypes, eventParamTypes)) {
                    method.invoke(target, e);
                }
            } else {
                // Task actions are not run inline: TaskManager builds a task from the whole target
                // array, and the event is attached before submission.
                if (actionType instanceof TaskAction){
                    TaskManager.getInstance();
                    Task task = TaskManager.buildTask(targetObjects,this.getActionCommand());
                    task.setEvent(e);
                    TaskManager.getInstance().submitTask(task);
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Exceptions raised inside the invoked method are logged at SEVERE with their underlying
     * cause. Lookup and other reflection failures are logged only at FINER.
     */
    private static void logException(Exception e) {
        if (e instanceof InvocationTargetException) {
            Throwable t = ((InvocationTargetException) e).getTargetException();
            if (logger.isLoggable(Level.SEVERE)) {
                logger.log(Level.SEVERE, "error in DefaultAction", t); // NON-NLS
            }
        } else {
            Level level = Level.FINER;
            if (logger.isLoggable(level)) {
                logger.log(level, "error in DefaultAction", e); // NON-NLS
            }
        }
    }

    /**
     * 根据指定的actionCommand，查找需要执行操作的对象的方法
     *
     * @param actionObj Object
     * @param actionCommand String
     * @return Object[] {(Object) targetObject,(Method) actionMethod,(Method) executorMethod,(Method) processMethod,(Annotation) actionType}
     */
    static Object[] findActionMethod(Object actionObj, String actionCommand) {

        Method actionMethod = null;
        Annotation actionType = null;
        Method executorMethod = null;
        Method processMethod = null;

        Class actionCls = actionObj.getClass();

        // All public methods, including inherited ones, are scanned. The first method whose
        // resolved name equals the command and whose signature fits is used, and getMethods
        // returns them in no particular order.
        for (Method method : actionCls.getMethods()) {
            String actionName = null;
            Annotation annotation = null;
            boolean isActionInvoker = false;  //是否为action调用者
            if (method.isAnnotationPresent(PlainAction.class)) {
                PlainAction action = method.getAnnotation(PlainAction.class);
                annotation = action;
                actionName = action.name();
            } else if (method.isAnnotationPresent(TaskAction.class)) {
                TaskAction action = method.getAnnotation(TaskAction.class);
                annotation = action;
                actionName = action.name();
                isActionInvoker = action.invoker();
            }

            // 如果未指定action name,则根据方法名称确定action name
            if (actionName == null || actionName.length() == 0){
                // With no annotation name, the name comes from the method name. For example,
                // "doSaveFile" becomes "saveFile", and a method named just "do" maps to an empty
                // name. Methods not starting with "do" get no name and never match, so unannotated
                // methods can be found this way.
                String methodName = method.getName();
                String cmdName = null;
                if (methodName.startsWith("do")) {
                    StringBuilder buffer = new StringBuilder(methodName.substring(2));
                    if (buffer.length() > 0) {
                        buffer.replace(0, 1, new StringBuilder().append(
                                Character.toLowerCase(buffer.charAt(0))).toString());
                    }
                    cmdName = buffer.toString();
                }
                actionName = cmdName;
            }

            if (actionName != null && actionName.equals(actionCommand)) {
                Class[] paramTypes = method.getParameterTypes();
                boolean goodSig = false;
                // Invoker task methods must take exactly one Task. All other methods may take no
                // parameters, one Task or one ActionEvent.
                if (isActionInvoker){ // 表示方法为action的调用者方法
                    if (Arrays.equals(paramTypes, taskParamTypes)) {
                        goodSig = true;
                    }
                }else if (paramTypes.length == 0
                          || Arrays.equals(paramTypes, taskParamTypes)
                          || Arrays.equals(paramTypes, eventParamTypes)){
                    goodSig = true;
                }

                if (goodSig) {
                    actionMethod = method;
                    actionType = annotation;
                    break;
                }
            }
        }

        if (actionMethod == null) {
            throw new IllegalArgumentException("Cannot find action method:"
                                               + actionCommand);
        }

        // 如果action为task类型,则查找process method和executor method
        if (actionType instanceof TaskAction){
            // The process method, which takes one TaskResult, is optional, and its absence is only
            // logged. The execute method is required only for invoker actions and must not be the
            // action method itself.
            TaskAction taskAnnotation = (TaskAction)actionType;
            boolean isActionInvoker = taskAnnotation.invoker();

            String processName = taskAnnotation.process();
            try {
                processMethod = actionCls.getMethod(processName, resultParamTypes);
            } catch (NoSuchMethodException ex) {
                logException(ex);
            } catch (SecurityException ex) {
                logException(ex);
            }

            String executeName = taskAnnotation.execute();
            if (isActionInvoker){
                try {
                    executorMethod = actionCls.getMethod(executeName,taskParamTypes);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Cannot find execute method with action:"
                                                       + actionCommand,ex);
                }

                //action method and executor method cannot be same method
                if (executorMethod != null && executorMethod.equals(actionMethod)){
                    throw new IllegalArgumentException("The execute method should not same with action method");
                }
            }
        }

        // invokeHandler reads slots 0, 1 and 4 of this array, and the whole array is passed to
        // TaskManager.buildTask.
        return new Object[]{actionObj,actionMethod,executorMethod,processMethod , actionType};
    }

}

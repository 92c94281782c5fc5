/*
 * Creates and caches Swing Actions by command name, building each from the ResourceManager's
 * description the first time it is asked for and returning the same instance afterwards. A handler
 * object, or a class name that is instantiated by reflection on first use, is given the owning
 * bean when both have the matching types. Resource strings can list several command names
 * separated by whitespace, with "|" marking separators, to build menus or toolbars. The manager
 * also keeps each action's selected state in step with its buttons and groups toggle actions into
 * ButtonGroups by their "groupName" value.
 */
package com.syvotia.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;

/**
 * <p>
 * 操作管理器，用于获取相应操作的<code>Action</code>。
 * 通过使用<code>Bean</code>及<code>ActionHandler</code>来封装操作。
 */
public class ActionManager {

    /**
     * Guards the lazy creation in getAction so that two threads asking for the same name get one
     * shared instance.
     */
    private final Object lock = new Object();
    /**
     * Cache from command name to action; being the only source of actions is what lets
     * containsAction compare by reference.
     */
    private Map actionMap = new HashMap();

    private ResourceManager resourceManager;
    private Object bean;
    private Object actionHandler;
    private String actionName;
    /**
     * One ButtonGroup per group name, created on first request and reused after.
     */
    private Map<String, ButtonGroup> buttonGroups = new HashMap();
    private boolean handlerInitialized;
    private ItemListener itemListener;

    /**
     * 构造函数.
     * @param resourceManager 资源管理器
     * @param bean 该管理器所属的bean
     */
    public ActionManager(ResourceManager resourceManager, Object bean) {
        this(resourceManager, bean, null);
    }

    /**
     * 构造函数.
     * @param resourceManager 资源管理器
     * @param bean 该管理器所属的bean
     * @param actionHandler 用以封装操作的处理器，可以是一个{@link String}类型的类名
     */
    public ActionManager(ResourceManager resourceManager, Object bean, Object actionHandler) {
        // Either a bean or a handler must be given, since a handler is what actions call when
        // there is no bean.
        if (resourceManager == null) {
            throw new NullPointerException("resource manager cannot be null");
        }
        // A handler must be supplied when bean is null.
        if (bean == null && actionHandler == null) {
            throw new NullPointerException("action handler " + "cannot be null");
        }
        this.resourceManager = resourceManager;
        this.bean = bean;

        // A String is taken as a class name and instantiated later in getActionHandler; any other
        // non-null object is used as the handler directly.
        if (actionHandler instanceof String) {
            this.actionName = (String) actionHandler;
        } else if (actionHandler instanceof Object) {
            this.actionHandler = actionHandler;
        }
    }

    /**
     * 返回bean的引用.
     */
    final Object getBean() {
        return bean;
    }

    /**
     * 返回<code>Action</code>处理器，如果<code>Action</code>
     * 的处理器未实例化，则会返回<code>null</code>.
     * @return 返回<code>Action</code>处理器，如果该对象没有实例化，则返回<code>null</code>
     */
    final Object getActionHandler() {
        // A handler supplied to the constructor gets the bean injected only on the first call,
        // guarded by handlerInitialized.
        if (actionHandler != null) {
            if (handlerInitialized == false) {
                handlerInitialized = true;
                injectBean(actionHandler);
            }
        }

        if (actionHandler == null) {
            if (actionName != null) {
                try {
                    // Reflection needs a public no-argument constructor; any failure is logged and
                    // null returned, and the next call tries again because actionHandler is still
                    // null.
                    Class cls = Class.forName(actionName);
                    actionHandler = cls.newInstance();
                    injectBean(actionHandler);
                } catch (Exception ex) {
                    // 一般发生此错误，一是当前类路径未包含指定的类；
                    // 二则是输入的类名不正确。
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
        return actionHandler;
    }

    /**
     * 为给定的<code>Action</code>处理器注入<code>bean</code>。
     * @param ah 用以封装<code>Action</code>的处理器
     */
    private void injectBean(Object ah) {
        JBean ec = null;
        // Injection happens only when the bean is a JBean and the handler a JBeanActionListener;
        // otherwise the handler is left unchanged.
        if (bean instanceof JBean) {
            ec = (JBean) bean;
        }
        if (ec != null && (ah instanceof JBeanActionListener)) {
            JBeanActionListener l = (JBeanActionListener) ah;
            l.setBean(ec);
        }
    }

    /**
     * 如果给定的<code>Action</code>在该管理器中，则返回true。
     * 通过名字查找后再按<code>Action</code>引用进行判断.
     * @param action 指定需判断的<code>Action</code>
     */
    public boolean containsAction(Action action) {
        // An action with the same command name but a different instance returns false, because the
        // check is by reference.
        Action a = (Action) actionMap.get((String)
                action.getValue(Action.ACTION_COMMAND_KEY));
        if (a == action) {
            // 引用相同说明该操作是由该管理器创建的。
            return true;
        }
        return false;
    }

    /**
     * 返回<code>Action</code>列表.
     * @param value <code>Action</code>的名字集合
     * @return 基于给定的返回一个<code>ValueAction</code>列表
     * @see ValueAction
     * @see ValueAction#putValue(String, Object)
     */
    public List<ValueAction> getAllAction(String value) {
        List list = new ArrayList();
        // The argument is a resource key; its value, such as "open save | exit", yields open,
        // save, a separator and exit in that order. A missing key gives an empty list.
        value = resourceManager.getString(value);
        if (value == null) {
            return list;
        }
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String actionCommandName = st.nextToken();
            ValueAction action = null;
            if ("|".equals(actionCommandName)) {
                action = new ValueAction();
                // A fresh separator object is made for each "|", and it is not cached in
                // actionMap.
                action.putValue("compType", ValueAction.CompType.SEPARATOR);
            } else {
                action = (ValueAction) getAction(actionCommandName);
            }
            list.add(action);
        }
        return list;
    }

    /**
     * 根据{@link Action#ACTION_COMMAND_KEY}返回该<code>Action</code>。
     * @param action <code>Action</code>的{@link Action#ACTION_COMMAND_KEY}
     * @return 与给定名称相关联的<code>Action</code>
     */
    public Action getAction(String action) {
        synchronized (lock) {
            ValueAction a = (ValueAction) actionMap.get(action);
            if (a == null) {
                // Built from the resource description on first request and cached, so every later
                // call with this name returns the same object.
                a = new DefaultAction(this, resourceManager.getAction(action));
                actionMap.put(action, a);
            }
            return a;
        }
    }

    /**
     * 设置指定操作的选择属性.
     * @param action 将要被改变的操作
     * @param selected true设置为选中状态，否则设置为非选中状态
     */
    public void setSelected(String action, boolean selected) {
        boolean old = isSelected(action);
        // Returning early avoids a putValue that would fire a property change with no real change.
        if (old == selected) {
            return;
        }
        Action a = getAction(action);
        a.putValue(Action.SELECTED_KEY, selected);
    }

    /**
     * 获取指定操作的选择状态.
     * @param action 将被查询该属性的操作
     * @return <code>ture</code> 该操作在选中状态，否则返回false
     */
    public boolean isSelected(String action) {
        Action a = getAction(action);
        // A missing or non-Boolean value counts as not selected.
        return Boolean.TRUE.equals(a.getValue(Action.SELECTED_KEY));
    }

    /**
     * <p>
     * 返回一个<code>ItemListener</code>，使得<code>Action.SELECTED_KEY</code>值
     * 与按钮的选择状态保持一致。
     */
    final ItemListener getItemListener() {
        // Created once and shared by all buttons this manager wires up.
        if (itemListener == null) {
            itemListener = new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent ev) {
                    AbstractButton button = (AbstractButton) ev.getSource();
                    String action = button.getActionCommand();
                    boolean selected = button.isSelected();
                    // Checked first so the property change does not write back a value it already
                    // holds and loop through the button again.
                    if (ActionManager.this.isSelected(action) != selected) {
                        ActionManager.this.setSelected(action, selected);
                    }
                }
            };
        }
        return itemListener;
    }

    /**
     * 根据指定的操作获取该操作所属的组，如果存在相应的组则返回，否则新创建一个并返回。
     * @return 根据给定的操作返回其相应的组(<code>ButtonGroup</code>)
     */
    final ButtonGroup getButtonGroup(String action) {
        ValueAction a = (ValueAction) getAction(action);
        // Actions without a "groupName" value get null and are not put in any group.
        String name = (String) a.getValue("groupName");
        ButtonGroup group = buttonGroups.get(name);
        if (group == null) {
            if (name != null) {
                group = new ButtonGroup();
                buttonGroups.put(name, group);
            }
        }
        return group;
    }
}

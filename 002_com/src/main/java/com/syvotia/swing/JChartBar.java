/*
 * Toolbar built from the given bean's ResourceManager. An ActionManager bound to this bar and a
 * UIFactory fill it from the "chart-toolbar" configuration. doChart passes chart requests back to
 * the bean as its "chart" action.
 */
package com.syvotia.swing;

import javax.swing.Action;
import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class JChartBar extends JToolBar {
    
    private JBean bean;
    
    private ResourceManager resourceManager;
    
    private ActionManager actionManager;
    
    private UIFactory uiFactory;
    
    public JChartBar(JBean bean){
        // A null bean is rejected before any resources are read from it.
        if(bean == null){
            throw new NullPointerException("bean cannot be null");
        }
        this.bean = bean;
        resourceManager = bean.getResourceManager();
        actionManager = new ActionManager(resourceManager, this);
        uiFactory = new UIFactory(resourceManager, actionManager);
        uiFactory.configureToolBar(this, "chart-toolbar");
    }
    
    public Action getAction(String name) {
        return actionManager.getAction(name);
    }    

    private AbstractChart forComponent;
    
    public void setForComponent(AbstractChart forComponent){
        AbstractChart oldValue = this.forComponent;
        this.forComponent = forComponent;
    }
    
    public AbstractChart getForComponent(){
        return forComponent;
    }
    
    public void doChart(){
        bean.invokeAction("chart");
    }
}

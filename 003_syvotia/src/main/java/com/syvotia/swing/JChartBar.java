/*
 * Builds a tool bar tied to a JBean. It shares the bean's resource manager but builds its own
 * action manager and UI factory around itself, then lays out its buttons from the "chart-toolbar"
 * key. doChart forwards to the bean's "chart" action through invokeAction, and setForComponent
 * only records the chart the bar serves.
 */
package com.syvotia.swing;

import javax.swing.Action;
import javax.swing.JToolBar;

class JChartBar extends JToolBar {
    
    private JBean bean;
    private ResourceManager resourceManager;
    private ActionManager actionManager;
    private UIFactory uiFactory;
    private AbstractChart chart;

    public JChartBar(JBean bean) {
        if (bean == null)
            throw new NullPointerException("bean cannot be null");
        this.bean = bean;
        this.resourceManager = bean.getResourceManager();
        this.actionManager = new ActionManager(this.resourceManager, this);
        this.uiFactory = new UIFactory(this.resourceManager, this.actionManager);
        configureChartToolBar();
    }
    
    public Action getAction(String name) {
        return this.actionManager.getAction(name);
    } 
       
    public void setForComponent(AbstractChart chart) {
        AbstractChart oldValue = this.chart;
        this.chart = chart;
    }
    
    public AbstractChart getForComponent() {
        return this.chart;
    }
    
    private void configureChartToolBar() {
        this.uiFactory.configureToolBar(this, "chart-toolbar");
    }
    
    public void doChart() {
        this.bean.invokeAction("chart");
    }
}

/*
 * Container that shows one child at a time, chosen by index through a SingleSelectionModel.
 * ModelListener passes model changes on to fireStateChanged. A listener the constructor adds to
 * the pane then hides the child it showed before and makes the newly selected child visible.
 * addImpl, remove and removeAll shift the index so the same child stays selected when other
 * children are inserted or removed.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;

import java.awt.Component;
import java.awt.LayoutManager;
import java.io.Serializable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JComponent;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JCardPane extends JComponent implements Accessible {
    
    private SingleSelectionModel selectionModel;
    
    /**
     * The listener attached to the current model, kept so setSelectionModel can detach it when the
     * model is replaced.
     */
    private ChangeListener selectionListener;
    
    private ChangeEvent changeEvent;
    
    public JCardPane() {
        setOpaque(true);
        setDoubleBuffered(true);
        // A DefaultSingleSelectionModel starts at -1, so this listener shows no child until an
        // index is selected.
        setSelectionModel(new DefaultSingleSelectionModel());
        LayoutManager layout = new CardLayout2();
        setLayout(layout);
        // Added first, so it is notified after any change listener added later (fireStateChanged
        // walks from the end); those listeners see the new index while the old child is still
        // visible.
        addChangeListener(new ChangeListener(){

            public void stateChanged(ChangeEvent e) {
                int index = getSelectedIndex();
                if(selectedComponent != null){
                    selectedComponent.setVisible(false);
                    selectedComponent = null;
                }
                // For -1 or an out-of-range index, this listener shows nothing after hiding the
                // previous child.
                if(index >= 0 && index < getComponentCount()){
                    Component component = getComponent(index);
                    component.setVisible(true);
                    selectedComponent = component;
                }                
            }
        });
    }
    
    /**
     * 在选中组件之前插入组件时，保持原来的组件处于选中状态
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index){
        super.addImpl(comp, constraints, index);
        int selectedIndex = getSelectedIndex();
        // An index of -1 means append and never moves the selection. Example: with 2 selected,
        // inserting at 1 pushes that child to 3, so the selection moves to 3 and the same child
        // stays shown.
        if(selectedIndex != -1 && index != -1 && selectedIndex >= index){
            setSelectedIndex(selectedIndex + 1);
        }
    }
    
    @Override
    public void remove(int index) {
        super.remove(index);
        int selectedIndex = getSelectedIndex();
        // Example: with 3 selected, removing 1 moves the selection to 2. Removing the selected
        // child itself selects the previous index, or -1 when it was at 0.
        if(selectedIndex != -1 && selectedIndex >= index){
            setSelectedIndex(selectedIndex - 1);
        }
    }
    
    @Override
    public void removeAll() {
        super.removeAll();
        // Clearing the selection also hides the child this pane last showed.
        setSelectedIndex(-1);
    }
    
    /**
     * setSelectionModel calls this once for each new non-null model; a subclass can override it to
     * supply a different listener.
     */
    protected ChangeListener createChangeListener(){
        return new ModelListener();
    }
    
    public void addChangeListener(ChangeListener l){
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l){
        listenerList.remove(ChangeListener.class, l);
    }
    
    public ChangeListener[] getChangeListeners(){
        return listenerList.getListeners(ChangeListener.class);
    }
    
    protected void fireStateChanged(){
        Object[] listeners = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2){
            if(listeners[i] == ChangeListener.class){
                if(changeEvent == null){
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
            }
        }        
    }    
    
    public SingleSelectionModel getSelectionModel(){
        return selectionModel;
    }
    
    /**
     * The listener is detached from the old model before a new one is attached, so a replaced
     * model no longer reaches the pane. A null model is accepted, but setSelectedIndex and
     * getSelectedIndex then throw NullPointerException.
     */
    public void setSelectionModel(SingleSelectionModel newModel){
        SingleSelectionModel oldModel = getSelectionModel();
        if(oldModel != null){
            oldModel.removeChangeListener(selectionListener);
            selectionListener = null;
        }
        selectionModel = newModel;
        if(newModel != null){
            selectionListener = createChangeListener();
            newModel.addChangeListener(selectionListener);
        }
        firePropertyChange("selectionModel", oldModel, newModel);
        repaint();
    }
    
    /**
     * Only the model is changed here; the visible child changes when the model reports back
     * through ModelListener. DefaultSingleSelectionModel fires only when the index actually
     * changes.
     */
    public void setSelectedIndex(int index){
        SingleSelectionModel selectionModel = getSelectionModel();
        selectionModel.setSelectedIndex(index);
    }
    
    public int getSelectedIndex(){
        SingleSelectionModel selectionModel = getSelectionModel();
        int selectedIndex = selectionModel.getSelectedIndex();
        return selectedIndex;
    }
    
    public void setSelectedComponent(Component comp){
        int index = indexOfComponent(comp);
        if(index != -1){
            setSelectedIndex(index);
        }
    }
    
    /**
     * Compares by identity and returns -1 for a component that is not a child;
     * setSelectedComponent ignores that case.
     */
    public int indexOfComponent(Component comp){
        int c = getComponentCount();
        for(int i = 0; i < c; i++){
            Component component = getComponent(i);
            if(component == comp){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * The child this pane made visible last, kept apart from the index so it can still be hidden
     * after indexes shift.
     */
    private Component selectedComponent;
    
    /**
     * Derived from the model index rather than from selectedComponent, so it returns null for -1
     * or an out-of-range index.
     */
    public Component getSelectedComponent(){
        int index = getSelectedIndex();
        if(index >= 0 && index < getComponentCount()){
            return getComponent(index);
        }
        return null;
    }
    
    protected class ModelListener implements Serializable, ChangeListener {
        
        private JCardPane cardPane;
        
        protected ModelListener(){
            cardPane = JCardPane.this;
        }

        public void stateChanged(ChangeEvent e) {
            cardPane.fireStateChanged();
        }
    }
    
    @Override
    protected String paramString() {
        return super.paramString();
    }
    
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJCardPane();
        }
        return accessibleContext;
    }
    
    protected class AccessibleJCardPane extends AccessibleJComponent {

        protected AccessibleJCardPane() {
            super();
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.CARD_PANE;
        }
    }    
}

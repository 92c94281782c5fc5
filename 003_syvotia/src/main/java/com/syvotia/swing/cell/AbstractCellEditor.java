package com.syvotia.swing.cell;

import com.syvotia.swing.event.CellEditorListener2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
 * An AbstractCellEditor implements the CellEditor and TableCellEditor
 * interfaces to provide a reusable cell editor implementation.
 *
 *@discription 可实现各种类型的单元编辑器，defaultEditor
 */
public abstract class AbstractCellEditor implements CellEditor, TableCellEditor, TreeCellEditor, ComboBoxEditor, ActionListener, FocusListener {
    // Constants defining the editor validation border.
    private static Border normalBorder = new LineBorder(Color.black); //正常时的边框
    private static Border errorBorder = new LineBorder(Color.red); //无效时的边框
    // When set, the editor leaves its component's own border as it is.
    private boolean changeBorderDisabled;

    // Constants defining allowable editing stopping behaviors.
    /**
     * 提交输入；输入无效时不停止编辑
     */
    public static final int COMMIT = 0;
    /**
     * 提交输入；输入无效时停止编辑并恢复原值
     */
    public static final int COMMIT_OR_REVERT = 1;

    /**
     * 提交输入；输入无效时停止编辑并返回编辑中的值
     */
    public static final int COMMIT_OR_EDITING = 2;


    // Constants defining the focus lost behaviors.
    /**
     *  失焦时不处理
     */
    public static final int DO_NOTHING_ON_FOCUS_LOST = 0;

    /**
     *  失焦时提交期望的输入
     */
    public static final int STOP_EDITING_ON_FOCUS_LOST = 1;

    /**
     *  失焦时取消更改
     */
    public static final int CANCEL_EDITING_ON_FOCUS_LOST = 2;

    /**
     * Default of 1 means a single click starts editing; isCellEditable compares mouse click counts
     * against this.
     */
    private int clickCountToStart = 1; //多少次点击，编辑器开始编辑
    protected boolean useSelectionColor;

    /**
     * Holds both ActionListener and CellEditorListener entries; the fire methods pick out
     * CellEditorListener entries only.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Created on first use and shared by every fire method; its source is always this editor.
     */
    protected transient ChangeEvent changeEvent;

    /**
     * 单元内容提供器
     */
    private CellProvider cellProvider;

    /**
     * 编辑停止行为，见 COMMIT、COMMIT_OR_REVERT、COMMIT_OR_EDITING
     */
    private int editingStopBehavior;

    // Variables encapsulating the state of what is being edited.
    private CellArgs cellArgs = new CellArgs(); //editor发生情况

    CellArgs getCellArgs() {
        return cellArgs;
    }

    // CellEditor methods
    public Component getCellEditorComponent(Container container, Object value, boolean isSelected) {
        // Prepare cell arguments.
        cellArgs.prepareContainer(container, value, isSelected);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(container.getComponentOrientation());
        comp.setFont(container.getFont());
        // Clearing the border also removes any error border left by a failed commit on an earlier
        // cell.
        if (comp instanceof JComponent && !changeBorderDisabled) { //clear border
            JComponent jcomp = (JComponent) comp;
            jcomp.setBorder(null);
        }
        // Must run before setValue for each new cell; otherwise tryCommit would return the cached
        // result of the previous cell's commit.
        resetCommitState();
        // Set value.
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    public Component getListCellEditorComponent(JList list, Object value, int index, boolean isSelected) {
        // Prepare cell arguments.
        cellArgs.prepareList(list, value, index, isSelected);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(list.getComponentOrientation());
        comp.setFont(list.getFont());
        // Selection colours are applied only when useSelectionColor is set; otherwise a selected
        // cell is edited in the list's normal colours.
        if (useSelectionColor && isSelected) {
            comp.setBackground(list.getSelectionBackground());
            comp.setForeground(list.getSelectionForeground());
        } else {
            comp.setBackground(list.getBackground());
            comp.setForeground(list.getForeground());
        }
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            // Resetting to the normal border replaces the red error border from a failed commit.
            jcomp.setBorder(normalBorder);
        }
        resetCommitState();
        // Set value.
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Prepare cell arguments.
        cellArgs.prepareTable(table, value, isSelected, row, column);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(table.getComponentOrientation());
        comp.setFont(table.getFont());
        if (useSelectionColor && isSelected) {
            comp.setBackground(table.getSelectionBackground());
            comp.setForeground(table.getSelectionForeground());
        } else {
            comp.setBackground(table.getBackground());
            comp.setForeground(table.getForeground());
        }
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            jcomp.setBorder(normalBorder);
        }
        resetCommitState();
        // Set value.
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        // Prepare cell arguments.
        cellArgs.prepareTree(tree, value, isSelected, expanded, leaf, row);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(tree.getComponentOrientation());
        comp.setFont(tree.getFont());
        if (useSelectionColor && isSelected) {
            // JTree has no selection-colour getters, so the look-and-feel defaults are used
            // instead.
            comp.setBackground(UIManager.getColor("Tree.selectionBackground"));
            comp.setForeground(UIManager.getColor("Tree.selectionForeground"));
        } else {
            comp.setBackground(tree.getBackground());
            comp.setForeground(tree.getForeground());
        }
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            jcomp.setBorder(normalBorder);
        }
        resetCommitState();
        // Set value.
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            value = node.getUserObject();
        }

        setValue(value, isSelected);
        // Finished.
        return comp;
    }

    // Methods common to CellEditor and Renderer.
    public void updateUI() {
        Component comp = getComponent();
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            SwingUtilities.updateComponentTreeUI(jcomp);
        }
    }

    public void setOpaque(boolean isOpaque) {

        Component comp = getComponent();
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            jcomp.setOpaque(isOpaque);
        }
    }

    public boolean isOpaque() {
        Component comp = getComponent();
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            return jcomp.isOpaque();
        }
        // Components that are not a JComponent are reported as opaque.
        return true;
    }

    public void setCellProvider(CellProvider provider) {
        cellProvider = provider;
        // Both providers are updated together, so getCellProvider and getCellProvider2 always
        // refer to the same provider.
        cellProvider2.setProvider(provider);
    }

    public CellProvider getCellProvider() {
        return cellProvider;
    }

    private DelegatingCellProvider cellProvider2 = new DelegatingCellProvider();
    /**
     * Set only after a successful commit; while true, tryCommit returns commitSucceeded without
     * calling commitEdit again.
     */
    private boolean editCommitted;
    private boolean commitSucceeded;

    CellProvider2 getCellProvider2() {
        return cellProvider2;
    }

    // Methods related to CellEditor implementation.

    private void resetCommitState() {
        commitSucceeded = false;
        editCommitted = false;
    }

    /**
     * The default ignores isSelected; subclasses may override this to show selection.
     */
    protected void setValue(Object value, boolean isSelected) {
        setValue(value);
    }

    // Abstract Methods
    /**
     * 获取编辑器
     */
    public abstract Component getComponent();

    /**
     * 把值显示到editor中
     */
    protected abstract void setValue(Object value);

    /**
     * 获取当前值
     */
    protected abstract Object getValue();

    /**
     * Defaults to the committed value; an override can return the raw in-progress input used when
     * a commit fails and behaviour is not COMMIT_OR_REVERT.
     */
    protected Object getEditingValue() {
        return getValue();
    }

    /**
     * Must throw ParseException for invalid input; tryCommit catches only that exception, so any
     * other exception reaches the caller.
     */
    protected abstract void commitEdit() throws ParseException;

    /**
     * Unset, the behaviour is 0, which is COMMIT. Any other value throws and leaves the current
     * setting unchanged.
     */
    public void setEditingStopBehavior(int behavior) {
        if (behavior == COMMIT || behavior == COMMIT_OR_REVERT || behavior == COMMIT_OR_EDITING) {
            editingStopBehavior = behavior;
        } else {
            throw new IllegalArgumentException("editingStopBehavior must be one of: COMMIT, COMMIT_OR_REVERT, COMMIT_OR_EDITING");
        }
    }

    public int getEditingStopBehavior() {
        return editingStopBehavior;
    }

    public Object getCellEditorValue() {
        return resolveValue(true);
    }

    /**
     * Commits silently, with no error border and no editingFailed event. A successful commit, or
     * COMMIT_OR_REVERT, yields getValue, which after a failure still holds the last set or
     * committed value. Otherwise the in-progress value is returned.
     */
    private Object resolveValue(boolean mustComplete) {
        boolean committed = tryCommit(false, false);
        Object result;
        if (committed || editingStopBehavior == COMMIT_OR_REVERT) {
            // If committed, or we revert on error, then
            // get the value from the component.
            result = getValue();
        } else {
            // If not committed, and we don't want to revert,
            // then return the value being edited.
            result = getEditingValue();
        }
        return result;
    }

    /**
     * Tell the editor how many clicks are needed to start editing. The default
     * is one click.
     *
     * @param clickCount An integer specifying the number of clicks needed to
     * start editing
     */
    public void setClickCountToStart(int clickCount) {
        // Not range-checked; a count of 0 or less lets every mouse event pass isCellEditable.
        this.clickCountToStart = clickCount;
    }

    /**
     * Answers the number of clicks needed to start editing.
     */
    public int getClickCountToStart() {
        return clickCountToStart;
    }

    /**
     * If the anEvent is a MouseEvent, return true if the click count is >=
     * clickCountToStart, otherwise return true.
     *
     * @param anEvent An EventObject
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Key events, other events and null all return true, so only mouse clicks are gated by the
        // count.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    /**
     * Always returns true.
     *
     * @param anEvent An EventObject
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Used when editing stops: shows the error border and feedback, and notifies listeners on
     * failure.
     */
    private boolean commitWithFeedback() {
        return tryCommit(true, true);
    }

    /**
     * Success is cached until resetCommitState runs. A failure is not cached, so each later call
     * retries commitEdit and shows feedback again.
     */
    private boolean tryCommit(boolean useFeedback, boolean showErrors) {
        // If the edit has been committed, then succeeded.
        if (editCommitted) {
            return commitSucceeded;
        }

        // Otherwise, we need to try the commit.
        editCommitted = false;
        try {
            // Commit the edit.
            commitEdit();

            // Succeeded.
            commitSucceeded = true;
            editCommitted = true;
        } catch (ParseException ex) {
            // Failed to commit.
            commitSucceeded = false;

            // Check if we have to show an error.
            if (showErrors) {
                // showErrors without useFeedback would only notify listeners; the shown callers
                // pass both flags true or both false.
                if (useFeedback) {
                    // Show error feedback.
                    if (getComponent() instanceof JComponent && !changeBorderDisabled) {
                        ((JComponent) getComponent()).setBorder(errorBorder);
                    }
                    // Lets the look and feel signal the error; its default is a beep.
                    UIManager.getLookAndFeel().provideErrorFeedback(getComponent());
                }

                // Notify the listeners.
                fireEditingFailed();
            }
        }

        // Return status.
        return commitSucceeded;
    }

    /**
     * Under COMMIT a failed commit returns false and editing stays active. Under the other
     * behaviours editingStopped is fired anyway, and listeners read getCellEditorValue, which
     * reverts or returns the edited value.
     */
    public boolean stopCellEditing() {
        // Try and commit the edit.
        if (!commitWithFeedback()) {
            // Check to see if we are to keep editing on error.
            if (editingStopBehavior == COMMIT) {
                return false;
            }
        }

        // Notify all the listeners that editing has stopped, even if the
        // commit failed.
        fireEditingStopped();
        return true;
    }

    /**
     * Commit state is not reset here; the next get*EditorComponent or setItem call resets it.
     */
    public void cancelCellEditing() {
        // Notify all the listeners that editing was cancelled.
        fireEditingCanceled();
    }

    // These methods implement the ComboBoxEditor interface.
    public Component getEditorComponent() {
        return getComponent();
    }

    public void setChangeBorderDisabled(boolean changeBorderDisabled) {
        this.changeBorderDisabled = changeBorderDisabled;
    }

    /**
     * Mirrors getCellEditorComponent: clears the error border and the cached commit result before
     * showing the new item.
     */
    public void setItem(Object anObject) {
        Component val = getComponent();
        if (val instanceof JComponent && !changeBorderDisabled)
            ((JComponent) val).setBorder(null);
        resetCommitState();
        setValue(anObject, false);
    }

    /**
     * Same resolution as getCellEditorValue: silent commit, then revert or edited value depending
     * on editingStopBehavior.
     */
    public Object getItem() {
        return resolveValue(false);
    }

    public void selectAll() {

        // Select all the text.
        Component val = getComponent();
        if (val instanceof JTextComponent) {
            ((JTextComponent) val).selectAll();
        }
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Fired by the editor component, for example Enter in a text field or a check box click. It
     * stops editing and hands control back to the host.
     */
    public void actionPerformed(ActionEvent e) {

        // Stop the edit.
        if (stopCellEditing()) {
            // The action listeners (a combo box using this as its editor, for one) hear of it,
            // from this editor.
            ActionEvent evt = new ActionEvent(this, e.getID(), e.getActionCommand(), e.getWhen(),
                    e.getModifiers());
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2)
                if (listeners[i] == ActionListener.class)
                    ((ActionListener) listeners[i + 1]).actionPerformed(evt);
            // Stopped successfully, pass an Enter key event on to the host
            // unless the host disabled it, then give the host the focus.
            CellArgs cellArgs = getCellArgs();
            Container host = cellArgs.getHost();
            if (host != null) {
                // A host opts out of the forwarded Enter by setting client property
                // "CellEditor.dispatchEventOnStopEditingDisabled" to Boolean.TRUE; focus is still
                // returned.
                boolean doIt
                        = !(host instanceof JComponent)
                        || !Boolean.TRUE.equals(((JComponent) host).getClientProperty("CellEditor.dispatchEventOnStopEditingDisabled"));

                if (doIt) {
                    // The Enter key is synthesised only when the current event is a key event, so
                    // mouse-triggered actions such as a check box click do not send a fake Enter.
                    boolean ui = EventQueue.getCurrentEvent() instanceof KeyEvent;
                    if (ui) {
                        // Press and release are both sent, with no modifiers and the action's
                        // timestamp, so the host sees a complete Enter keystroke.
                        KeyEvent k = new KeyEvent(host, KeyEvent.KEY_PRESSED, e.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
                        host.dispatchEvent(k);
                        k = new KeyEvent(host, KeyEvent.KEY_RELEASED, e.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
                        host.dispatchEvent(k);
                    }
                }

                // Runs whether or not the Enter was forwarded.
                host.requestFocusInWindow();
            }
        }
    }

    /**
     * TEXT_FIELD is the default and also the fallback for null.
     */
    private CellEditorComponentType cellEditorComponentType = CellEditorComponentType.TEXT_FIELD;

    public CellEditorComponentType getCellEditorComponentType() {
        return cellEditorComponentType;
    }

    /**
     * updateComponentType is called even when the type is unchanged, so subclasses can rebuild
     * their components.
     */
    public void setCellEditorComponentType(CellEditorComponentType type) {
        if (type == null) {
            type = CellEditorComponentType.TEXT_FIELD;
        }
        cellEditorComponentType = type;
        updateComponentType(type);
    }

    // Overridden by subclasses to set up the component for the given type.
    void updateComponentType(CellEditorComponentType type) {
        /* Do nothing. */
    }

    /**
     * Adds a CellEditorListener.
     *
     * @param l a CellEditorListener
     */
    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    /**
     * Removes a CellEditorListener.
     *
     * @param l a CellEditorListener
     */
    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }

    /**
     * Returns an array of all the CellEditorListeners added to this
     * AbstractCellEditor with addCellEditorListener().
     *
     * @return all of the CellEditorListeners added or an empty array if no
     * listeners have been added
     */
    public CellEditorListener[] getCellEditorListeners() {
        return listenerList.getListeners(CellEditorListener.class);
    }

    /*
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance 
     * is created lazily.
     * @see EventListenerList
     */
    protected void fireEditingStopped() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The listener array alternates class and listener, so i steps by 2. Iterating
            // downward notifies the most recently added listener first.
            if (listeners[i] == CellEditorListener.class) {
                // Lazily create the event:
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
            }
        }
    }

    protected void fireEditingCanceled() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                // Lazily create the event:
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
            }
        }
    }

    private void fireEditingFailed() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                // Lazily create the event:
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                // Only listeners that also implement CellEditorListener2 hear about failures;
                // plain CellEditorListeners are skipped.
                if (listeners[i + 1] instanceof CellEditorListener2) {
                    ((CellEditorListener2) listeners[i + 1]).editingFailed(changeEvent);
                }
            }
        }
    }

    /**
     * Defaults to 0, which is DO_NOTHING_ON_FOCUS_LOST.
     */
    private int focusLostBehavior;

    public int getFocusLostBehavior() {
        return focusLostBehavior;
    }

    public void setFocusLostBehavior(int focusLostBehavior) {
        if (focusLostBehavior == DO_NOTHING_ON_FOCUS_LOST || focusLostBehavior == STOP_EDITING_ON_FOCUS_LOST || focusLostBehavior == CANCEL_EDITING_ON_FOCUS_LOST) {
            this.focusLostBehavior = focusLostBehavior;
        } else {
            throw new IllegalArgumentException("focusLostBehavior must be one of: "
                    + "DO_NOTHING_ON_FOCUS_LOST, "
                    + "STOP_EDITING_ON_FOCUS_LOST, "
                    + "CANCEL_EDITING_ON_FOCUS_LOST");
        }
    }

    // Implement FocusListener
    public void focusGained(FocusEvent e) {
        // Do nothing.
    }

    public void focusLost(FocusEvent e) {
        // Process the focus lost appropriately.  However, if we are not supposed
        // to take any action, then simply return.
        if (focusLostBehavior == STOP_EDITING_ON_FOCUS_LOST) {
            // Under COMMIT with invalid input this returns false and editing continues; the result
            // is not used here.
            stopCellEditing();
        } else if (focusLostBehavior == CANCEL_EDITING_ON_FOCUS_LOST) {
            cancelCellEditing();
        }
    }
}

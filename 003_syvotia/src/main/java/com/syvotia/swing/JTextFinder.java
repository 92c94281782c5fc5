/*
 * A find and replace panel whose find and replace work is done by a strategy chosen from the class
 * of the target component. setForComponent walks up that component's class chain to the first
 * class name listed in finderClassNames and creates the matching AbstractFinder by reflection. The
 * new finder installs itself, publishing its option components, which the UI is expected to
 * display. showDialog places the panel in a non-modal dialog whose title comes from dialogType,
 * and cancel, reached from Esc, from the close button or directly, removes the Esc binding and
 * disposes of that dialog.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.TextFinderUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * 文本查找和替换组件
 */
public class JTextFinder extends JComponent implements Accessible {

    private static final String UI_CLASS_ID = "TextFinderUI";
    /**
     * The dialog types share values with the control indexes, so the two sets must not be mixed.
     */
    public static final int FIND_DIALOG = 0;
    public static final int REPLACE_DIALOG = 1;
    public static final int FIND_CONTROL = 0;
    public static final int REPLACE_CONTROL = 1;
    /**
     * Control indexes are passed to the UI's getControlButton.
     */
    public static final int REPLACE_ALL_CONTROL = 2;
    public static final int CANCEL_CONTROL = 3;
    private String findText;
    private String replaceText;
    private AbstractFinder finder;
    private int dialogType;
    private JDialog dialog;
    private Component forComponent;
    /**
     * Keys are exact class names, and values are finder class names loaded by reflection.
     */
    private Map finderClassNames;
    private Component[] options;
    /**
     * Per instance, so each new finder puts the default UI class into the defaults on its first
     * updateUI.
     */
    private boolean defaultUiRegistered;

    public JTextFinder() {
        super();
        setOpaque(true);
        setDoubleBuffered(true);
        // Must run before updateUI, since installing a UI may already ask for a finder.
        registerFinderClassNames();
        updateUI();
    }

    private void registerFinderClassNames() {
        finderClassNames = new HashMap(3);
        finderClassNames.put("javax.swing.JTable", "com.syvotia.swing.JTableFinder");
        finderClassNames.put("com.syvotia.swing.JDataGrid", "com.syvotia.swing.JDataGridFinder");
        finderClassNames.put("javax.swing.text.JTextComponent", "com.syvotia.swing.JTextComponentFinder");
    }

    @Override
    public void updateUI() {
        // Registering first lets UIManager.getUI resolve the "TextFinderUI" ID to the basic UI
        // class.
        registerDefaultUI();
        setUI((TextFinderUI) UIManager.getUI(this));
    }

    public TextFinderUI getUI() {
        return (TextFinderUI) ui;
    }

    public void setUI(TextFinderUI ui) {
        super.setUI(ui);
    }

    private void registerDefaultUI() {
        if (!defaultUiRegistered) {
            String className = "com.syvotia.swing.plaf.basic.BasicTextFinderUI";
            UIManager.getDefaults().put(UI_CLASS_ID, className);
            defaultUiRegistered = true;
        }
    }

    @Override
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    public void setFindText(String text) {
        String oldValue = findText;
        findText = text;
        firePropertyChange("findText", oldValue, text);
    }

    public String getFindText() {
        return findText;
    }

    public void setReplaceText(String text) {
        String oldValue = replaceText;
        replaceText = text;
        firePropertyChange("replaceText", oldValue, text);
    }

    public String getReplaceText() {
        return replaceText;
    }

    public void setOptions(Component[] options) {
        Component[] oldValue = this.options;
        // Stored as a copy and never null; null becomes an empty array, which is what uninstall
        // passes.
        this.options = options != null ? options.clone() : new Component[0];
        firePropertyChange("options", oldValue, options);
    }

    public Component[] getOptions() {
        // A copy, so callers cannot reorder the stored array, although the components inside are
        // the same objects.
        return options != null ? options.clone() : new Component[0];
    }

    public void setForComponent(Component component) {
        // Setting the same component again keeps the current finder and its options.
        if (forComponent != component) {
            Component oldValue = forComponent;
            forComponent = component;
            firePropertyChange("forComponent", oldValue, component);
            // A component with no registered class anywhere in its class chain gets a null finder,
            // and the find and replace calls then do nothing.
            setFinder(createFinder(component));
        }
    }

    public Component getForComponent() {
        return forComponent;
    }

    public void findNext() {
        if (finder != null) {
            finder.findNext();
        }
    }

    public void replace() {
        if (finder != null) {
            finder.replace();
        }
    }

    public void replaceAll() {
        if (finder != null) {
            finder.replaceAll();
        }
    }

    public void cancel() {
        // Does nothing when no dialog is open, so it can be called more than once.
        if (dialog != null) {
            uninstallDialogBindings(dialog);
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    public void setFinder(AbstractFinder newFinder) {
        AbstractFinder oldFinder = finder;
        if (oldFinder != null) {
            // The old finder clears the options before the new one publishes its own.
            oldFinder.uninstall(this);
        }
        finder = newFinder;
        if (finder != null) {
            finder.install(this);
        }
        firePropertyChange("finder", oldFinder, newFinder);
    }

    public AbstractFinder getFinder() {
        return finder;
    }

    protected AbstractFinder createFinder(Component component) {
        if (component == null) {
            return null;
        }
        Class clazz = component.getClass();
        // Only superclasses are walked, not interfaces. A JTextArea, for example, reaches
        // JTextComponent and gets a JTextComponentFinder, while a subclass of JDataGrid stops at
        // JDataGrid before it reaches JTable.
        while (clazz != null) {
            String name = (String) finderClassNames.get(clazz.getName());
            AbstractFinder finder = null;
            if (name != null) {
                try {
                    finder = (AbstractFinder) Class.forName(name).newInstance();
                } catch (Exception ex) {
                    // A finder that fails to load or instantiate is skipped, and the search goes
                    // on with the superclass.
                    ex.printStackTrace();
                }
            }
            if (finder != null) {
                return finder;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public JButton getControlButton(int index) {
        TextFinderUI ui = getUI();
        return ui.getControlButton(this, index);
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int newType) {
        // Only FIND_DIALOG and REPLACE_DIALOG are accepted. The title is read when a dialog is
        // created, so the type must be set before showDialog.
        if (newType != FIND_DIALOG && newType != REPLACE_DIALOG) {
            // 不能识别的类型
            throw new IllegalArgumentException("error type");
        }
        int oldValue = dialogType;
        dialogType = newType;
        firePropertyChange("dialogType", -1, newType);
    }

    public void showDialog(Component forComponent) {
        // The dialog is non-modal, so show returns at once. The field is replaced on every call,
        // after the dialog shown before is disposed.
        cancel();
        dialog = createDialog(forComponent);
        dialog.show();
    }

    protected JDialog createDialog(Component forComponent) {
        // The owner is the frame holding the target component; false makes the dialog non-modal.
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(forComponent), getDialogTitle(), false);

        // Closing is left to CancelAction.windowClosing, so the window button also goes through
        // cancel and removes the key binding.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CancelAction());
        dialog.getContentPane().setLayout(new BorderLayout());
        // The panel itself becomes the dialog's content, so it belongs to one dialog at a time.
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.pack();

        dialog.setLocationRelativeTo(forComponent);
        dialog.setResizable(false);
        installDialogBindings(dialog);
        return dialog;
    }

    private String getDialogTitle() {
        switch (dialogType) {
            case FIND_DIALOG:
                return UIManager.getString("TextFinder.findTitleText");
            case REPLACE_DIALOG:
                return UIManager.getString("TextFinder.replaceTitleText");
        }
        return null;
    }

    private void installDialogBindings(JDialog dialog) {
        // Esc runs cancel whenever the window holding this component has focus. Enter in the find
        // field searches through the UI's own listener; the find button is no default button, or
        // that Enter would search a second time.
        CancelAction cancelAction = new CancelAction();
        // The character U+001B is the Escape key.
        KeyStroke key = KeyStroke.getKeyStroke('\u001b');
        InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(key, "cancel");
            actionMap.put("cancel", cancelAction);
        }
    }

    private void uninstallDialogBindings(JDialog dialog) {
        // Clears any default button on the dialog being closed, together with the Esc binding.
        dialog.getRootPane().setDefaultButton(null);
        KeyStroke key = KeyStroke.getKeyStroke('\u001b');
        InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.remove(key);
            actionMap.remove("cancel");
        }
    }

    @Override
    protected String paramString() {
        return super.paramString();
    }

    /**
     * One class serves both as the Esc action and as the dialog's window listener, so both paths
     * end in cancel.
     */
    class CancelAction extends AbstractAction implements WindowListener {

        public void actionPerformed(ActionEvent e) {
            cancel();
        }

        public void windowOpened(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
            cancel();
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }
    }

    /**
     * 查找替换策略抽象类
     */
    public static abstract class AbstractFinder {

        /**
         * Set by install and cleared by uninstall; subclasses read the find text, replace text and
         * options through it.
         */
        protected JTextFinder finder;

        public void install(JTextFinder finder) {
            this.finder = finder;

            // The option components come from the subclass, and the finder is stored first so the
            // subclass can use it.
            Component[] options = createOptions();
            finder.setOptions(options);
        }

        public void uninstall(JTextFinder finder) {
            this.finder = null;

            finder.setOptions(null);
        }

        public JTextFinder getTextFinder() {
            return finder;
        }

        /**
         * 开始新一轮的扫描, 或者从上次扫描的结尾继续
         */
        public abstract void findNext();

        public abstract void replace();

        public abstract void replaceAll();

        /**
         * Subclasses that read their options by position rely on the order of this array.
         */
        protected abstract Component[] createOptions();
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Created on first use and kept, so every call returns the same context.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJTextFinder();
        }
        return accessibleContext;
    }

    protected class AccessibleJTextFinder extends JComponent.AccessibleJComponent {

        protected AccessibleJTextFinder() {
            super();
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            // A custom role from the application's accessibility package rather than a standard
            // Swing one.
            return XAccessibleRole.TEXT_FINDER;
        }
    }
}

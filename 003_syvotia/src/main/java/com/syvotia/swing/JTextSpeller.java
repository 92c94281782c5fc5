/*
 * Runs a spell-check dialog for another component. setForComponent picks a speller by walking the
 * target's class hierarchy through a class-name map, and ignore, ignoreAll, replace and replaceAll
 * forward to that speller while one is set. showDialog closes any open dialog, embeds this
 * component in a new non-modal JDialog, binds Escape and window closing to cancel, and then starts
 * the check. The errorText, replaceText, suggestText, forComponent and speller setters fire
 * property change events, and a UI delegate found through UIManager draws the component and
 * supplies its buttons.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.TextSpellerUI;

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

public class JTextSpeller extends JComponent implements Accessible {
    private static final String UI_CLASS_ID = "TextSpellerUI";

    /**
     * Indices passed to getControlButton to fetch a button from the UI delegate; the
     * IGNORE_CONTROL button also becomes the dialog's default button.
     */
    public static final int IGNORE_CONTROL = 0;
    public static final int IGNORE_ALL_CONTROL = 1;
    public static final int REPLACE_CONTROL = 2;
    public static final int REPLACE_ALL_CONTROL = 3;
    public static final int CANCEL_CONTROL = 4;

    private String errorText;
    private String replaceText;
    private String[] suggestText;

    private AbstractSpeller speller;

    private JDialog dialog;
    private Component forComponent;

    /**
     * Keys are exact runtime class names. createSpeller tests each superclass in turn, so a JTable
     * subclass still matches the JTable entry. Interfaces are never looked up.
     */
    private Map spellerClassMap; // component class name -> speller class name

    private boolean defaultsRegistered;

    public JTextSpeller() {
        setOpaque(true);
        setDoubleBuffered(true);
        initSpellerMap();
        // registerDefaultUI runs inside updateUI so the UI class ID already maps to a delegate
        // before UIManager.getUI resolves it.
        updateUI();
    }

    private void initSpellerMap() {
        spellerClassMap = new HashMap(3);
        spellerClassMap.put("javax.swing.JTable",
                "com.syvotia.swing.JTableSpeller");
        spellerClassMap.put("com.syvotia.swing.JDataGrid",
                "com.syvotia.swing.JDataGridSpeller");
        spellerClassMap.put("javax.swing.text.JTextComponent",
                "com.syvotia.swing.JTextComponentSpeller");
    }

    public void updateUI() {
        registerDefaultUI();
        setUI((TextSpellerUI) UIManager.getUI(this));
    }

    public TextSpellerUI getUI() {
        return (TextSpellerUI) ui;
    }

    public void setUI(TextSpellerUI ui) {
        super.setUI(ui);
    }

    /**
     * The first call on each instance writes the basic delegate class name into the UIManager
     * defaults under the UI class ID. This replaces any value a look and feel set for that key.
     */
    private void registerDefaultUI() {
        if (!defaultsRegistered) {
            UIManager
                    .getDefaults()
                    .put(
                            "TextSpellerUI",
                            "com.syvotia.swing.plaf.basic.BasicTextSpellerUI");
            defaultsRegistered = true;
        }
    }

    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    public JButton getControlButton(int index) {
        return getUI().getControlButton(this, index);
    }

    public void setErrorText(String errorText) {
        String oldErrorText = this.errorText;
        this.errorText = errorText;
        firePropertyChange("errorText", oldErrorText, errorText);
    }

    public String getErrorText() {
        return errorText;
    }

    public void setReplaceText(String replaceText) {
        String oldReplaceText = this.replaceText;
        this.replaceText = replaceText;
        firePropertyChange("replaceText", oldReplaceText, replaceText);
    }

    public String getReplaceText() {
        return replaceText;
    }

    public void setSuggestText(String[] suggestText) {
        String[] oldSuggestText = this.suggestText;
        // Stores a copy, so later edits to the caller's array don't change this component. A null
        // argument is stored as an empty array.
        this.suggestText = suggestText != null ? suggestText.clone()
                : new String[0];
        firePropertyChange("suggestText", oldSuggestText, suggestText);
    }

    public String[] getSuggestText() {
        // Returns a copy, or an empty array if nothing has been set yet.
        if (suggestText == null)
            return new String[0];
        return suggestText.clone();
    }

    public void setForComponent(Component forComponent) {
        // Passing the current component again fires no event and keeps the existing speller. Any
        // other value replaces the speller, with null when the component is null or no class in
        // its hierarchy is mapped.
        if (this.forComponent != forComponent) {
            Component oldForComponent = this.forComponent;
            this.forComponent = forComponent;
            firePropertyChange("forComponent", oldForComponent, forComponent);

            setSpeller(createSpeller(forComponent));
        }
    }

    public Component getForComponent() {
        return forComponent;
    }

    private void startSpellerCheck() {
        if (speller != null) {
            speller.startCheck();
        }
    }

    public void ignore() {
        if (speller != null) {
            speller.ignore();
        }
    }

    public void ignoreAll() {
        if (speller != null) {
            speller.ignoreAll();
        }
    }

    public void replace() {
        if (speller != null) {
            speller.replace();
        }
    }

    public void replaceAll() {
        if (speller != null) {
            speller.replaceAll();
        }
    }

    public void cancel() {
        if (dialog != null) {
            removeDialogBindings(dialog);
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    public void setSpeller(AbstractSpeller speller) {
        AbstractSpeller oldSpeller = this.speller;
        // The old speller is uninstalled before the new one is installed, so its back-reference is
        // cleared and it stops reaching this component.
        if (oldSpeller != null) {
            oldSpeller.uninstall(this);
        }
        this.speller = speller;
        if (speller != null) {
            speller.install(this);
        }
        firePropertyChange("speller", oldSpeller, speller);
    }

    public AbstractSpeller getSpeller() {
        return speller;
    }

    protected AbstractSpeller createSpeller(Component component) {
        if (component == null) return null;

        // For a JTextArea the loop checks JTextArea, which has no entry, and then JTextComponent,
        // which yields JTextComponentSpeller. A mapped class that fails to instantiate only prints
        // a stack trace, and the search moves on to the next superclass. If no class matches, the
        // result is null.
        for (Class cls = component.getClass(); cls != null; cls = cls
                .getSuperclass()) {
            String s = (String) spellerClassMap.get(cls.getName());

            AbstractSpeller speller = null;

            if (s != null) {
                try {
                    // The speller class needs an accessible no-argument constructor, or this
                    // throws and the entry is skipped.
                    speller = (AbstractSpeller) Class.forName(s).newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (speller != null) {
                return speller;
            }
        }

        return null;
    }

    public void showDialog(Component component) {
        // Closing any previous dialog first means only one dialog holds this component and its key
        // bindings at a time.
        cancel();
        dialog = createDialog(component);
        dialog.show();
        // The dialog is non-modal, so show returns at once and the check starts with the dialog
        // already visible.
        startSpellerCheck();
    }

    protected JDialog createDialog(Component component) {
        JDialog dialog = new JDialog(JOptionPane
                .getFrameForComponent(component), getDialogTitle(), false);
        // The window close button does nothing by default. The CancelAction listener routes it to
        // cancel, which also removes the key bindings before disposing the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CancelAction());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(component);
        dialog.setResizable(false);
        installDialogBindings(dialog);
        return dialog;
    }

    private String getDialogTitle() {
        return UIManager.getString("TextSpeller.titleText");
    }

    private void installDialogBindings(JDialog dialog) {
        // Pressing Enter in the dialog activates the ignore button.
        dialog.getRootPane().setDefaultButton(getControlButton(IGNORE_CONTROL));
        CancelAction cancelAction = new CancelAction();
        // The Escape character, bound WHEN_IN_FOCUSED_WINDOW so it cancels whichever child of the
        // dialog has focus.
        KeyStroke ks = KeyStroke.getKeyStroke('\u001b');
        InputMap map = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getActionMap();

        if (map != null && am != null) {
            map.put(ks, "cancel");
            am.put("cancel", cancelAction);
        }
    }

    /**
     * Undoes installDialogBindings by clearing the default button and removing the same key stroke
     * and action key.
     */
    private void removeDialogBindings(JDialog dialog) {
        dialog.getRootPane().setDefaultButton(null);
        KeyStroke ks = KeyStroke.getKeyStroke('\u001b');
        InputMap map = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getActionMap();

        if (map != null && am != null) {
            map.remove(ks);
            am.remove("cancel");
        }
    }

    /**
     * One class serves as the Escape key action and as the dialog's window listener. Only
     * windowClosing acts, and it calls cancel just as the key action does.
     */
    class CancelAction extends AbstractAction implements WindowListener {
        public void actionPerformed(ActionEvent ev) {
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
     * Base for the spellers that createSpeller instantiates. install stores the JTextSpeller it is
     * attached to, and getTextSpeller returns null after uninstall. startCheck runs after the
     * dialog is shown, and the other abstract methods are reached through the JTextSpeller methods
     * of the same names.
     */
    public static abstract class AbstractSpeller {
        private JTextSpeller textSpeller;

        public void install(JTextSpeller spleer) {
            this.textSpeller = spleer;
        }

        public void uninstall(JTextSpeller spleer) {
            this.textSpeller = null;
        }

        public JTextSpeller getTextSpeller() {
            return textSpeller;
        }

        public abstract void startCheck();

        public abstract void ignore();

        public abstract void ignoreAll();

        public abstract void replace();

        public abstract void replaceAll();
    }

    protected String paramString() {
        return super.paramString();
    }

    public AccessibleContext getAccessibleContext() {
        // Created lazily on the first request, then reused.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJTextSpeller();
        }
        return accessibleContext;
    }

    protected class AccessibleJTextSpeller extends AccessibleJComponent {
        protected AccessibleJTextSpeller() {
            super();
        }

        public AccessibleRole getAccessibleRole() {
            // Reports a custom role in place of the generic one that AccessibleJComponent would
            // report.
            return XAccessibleRole.TEXT_SPELLER;
        }
    }
}

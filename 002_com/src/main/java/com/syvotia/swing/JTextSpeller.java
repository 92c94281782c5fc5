/*
 * Provides the content component of a spell-check dialog: it holds the error text, the replacement
 * and the suggestions as bound properties for its TextSpellerUI delegate, and passes ignore and
 * replace commands to an AbstractSpeller. setForComponent picks that speller from the class of the
 * component being checked, through a map from component class names to speller class names loaded
 * by reflection. showDialog wraps this component in a non-modal dialog and then starts the check,
 * which needs a speller, so the target component should be set first. cancel, reached from Escape
 * or the window's close button, hides and disposes the dialog.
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
import java.util.logging.Level;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class JTextSpeller extends JComponent implements Accessible {

    /**
     * Control types for getControlButton, which asks the UI delegate for the matching button; the
     * IGNORE_CONTROL button becomes the dialog's default button.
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
     * Maps exact component class names to speller class names; createSpeller looks up each class
     * from the component's own class upward.
     */
    private Map spellerMap;
    /**
     * Set by the first updateUI on this instance, so the default delegate class is put into the
     * UIManager defaults once per instance.
     */
    private boolean uiInstalled;

    public JTextSpeller() {
        super();
        setOpaque(true);
        setDoubleBuffered(true);
        spellerMap = new HashMap(3);
        spellerMap.put("javax.swing.JTable", "com.syvotia.swing.JTableSpeller");
        spellerMap.put("com.syvotia.swing.JDataGrid", "com.syvotia.swing.JDataGridSpeller");
        updateUI();
    }

    @Override
    public void updateUI() {
        if (!uiInstalled) {
            // Registers the default delegate class under this component's UI class ID, so that
            // UIManager.getUI below can build a delegate for it.
            UIManager.getDefaults().put("TextSpellerUI", "com.syvotia.swing.plaf.basic.BasicTextSpellerUI");
            uiInstalled = true;
        }
        setUI((TextSpellerUI) UIManager.getUI(this));
    }

    public TextSpellerUI getUI() {
        return (TextSpellerUI) ui;
    }

    public void setUI(TextSpellerUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return "TextSpellerUI";
    }

    public JButton getControlButton(int controlType) {
        return getUI().getControlButton(this, controlType);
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
        // Stores a copy, with null stored as an empty array, but the event carries the caller's
        // array as its new value, which may be null.
        this.suggestText = suggestText != null ? (String[]) suggestText.clone() : new String[0];
        firePropertyChange("suggestText", oldSuggestText, suggestText);
    }

    public String[] getSuggestText() {
        // Returns a copy, so callers cannot change the stored suggestions, and an empty array when
        // none were ever set.
        return (suggestText == null) ? new String[0] : (String[]) suggestText.clone();
    }

    public void setForComponent(Component component) {
        // Identity check: setting the same component again keeps the current speller; a new
        // component replaces it, and with no matching speller the actions below do nothing.
        if (this.forComponent != component) {
            Component oldComponent = this.forComponent;
            this.forComponent = component;
            firePropertyChange("forComponent", oldComponent, component);

            setSpeller(createSpeller(component));
        }
    }

    public Component getForComponent() {
        return forComponent;
    }

    /**
     * Each action is passed to the current speller and is a no-op when none is installed.
     */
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

    /**
     * Undoes what createDialog set up, clearing the default button and the Escape binding, then
     * hides, disposes and drops the dialog; does nothing when no dialog exists. The speller is not
     * notified.
     */
    public void cancel() {
        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(null);
            SwingUtils.unbindEscapeKey(this);
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Uninstalls the old speller before installing the new one, so the old one is released from
     * this component first; passing the same speller uninstalls and reinstalls it.
     */
    public void setSpeller(AbstractSpeller speller) {
        AbstractSpeller oldSpeller = this.speller;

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

    /**
     * Walks from the component's runtime class up through its superclasses and returns a new
     * instance of the first mapped speller class; a JTable subclass with no entry of its own gets
     * the speller mapped for javax.swing.JTable. A speller class that fails to load or instantiate
     * is logged at SEVERE and the walk goes on; a null component or no match gives null.
     */
    protected AbstractSpeller createSpeller(Component component) {
        if (component == null) {
            return null;
        }

        for (Class componentClass = component.getClass(); componentClass != null; componentClass = componentClass.getSuperclass()) {
            String spellerClassName = (String) spellerMap.get(componentClass.getName());

            AbstractSpeller spellerObject = null;
            if (spellerClassName != null) {
                try {
                    Class spellerClass = Class.forName(spellerClassName);
                    spellerObject = (AbstractSpeller) spellerClass.newInstance();
                } catch (Exception ex) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }

            if (spellerObject != null) {
                return spellerObject;
            }
        }

        return null;
    }

    public void showDialog(Component parent) {
        // A new dialog is built on every call; because it is not modal, show returns at once and
        // the check starts with the dialog already visible.
        dialog = createDialog(parent);
        dialog.show();

        if (speller != null) {
            speller.startCheck();
        }
    }

    /**
     * Builds a non-modal dialog owned by the parent's frame, titled from the TextSpeller.titleText
     * UI default, holding this component and centred on the parent.
     */
    protected JDialog createDialog(Component parent) {
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parent),
                javax.swing.UIManager.getString("TextSpeller.titleText"),
                false);
        // The close button does nothing by itself; the CancelAction listener added next turns a
        // close request into cancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        dialog.addWindowListener(new CancelAction());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setResizable(false);

        // Enter triggers the ignore button and Escape runs cancel; cancel removes both bindings
        // again.
        dialog.getRootPane().setDefaultButton(getControlButton(IGNORE_CONTROL));
        SwingUtils.bindEscapeKey(this, new CancelAction());
        return dialog;
    }

    @Override
    protected String paramString() {
        return super.paramString();
    }

    /**
     * Base for the spell-check logic of one kind of component; install and uninstall attach and
     * detach the JTextSpeller it works for, showDialog calls startCheck, and the matching
     * JTextSpeller methods call the four actions.
     */
    public static abstract class AbstractSpeller {

        private JTextSpeller textSpeller;

        public AbstractSpeller() {
        }

        public void install(JTextSpeller textSpeller) {
            this.textSpeller = textSpeller;
        }

        public void uninstall(JTextSpeller textSpeller) {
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

    /**
     * Serves both as the Escape key action and as the dialog's window listener; either way it
     * calls cancel, and every other window event is ignored.
     */
    class CancelAction extends AbstractAction implements WindowListener {

        private JTextSpeller textSpeller;

        CancelAction() {
            super();
            this.textSpeller = JTextSpeller.this;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            textSpeller.cancel();
        }

        public void windowOpened(WindowEvent we) {
        }

        public void windowClosing(WindowEvent we) {
            textSpeller.cancel();
        }

        public void windowClosed(WindowEvent we) {
        }

        public void windowIconified(WindowEvent we) {
        }

        public void windowDeiconified(WindowEvent we) {
        }

        public void windowActivated(WindowEvent we) {
        }

        public void windowDeactivated(WindowEvent we) {
        }
    }

    //=========  AccessibleContext support  ===========================
    // AccessibleContext supporting class
    protected class AccessibleJTextSpeller extends AccessibleJComponent {

        protected AccessibleJTextSpeller() {
            super();
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.TEXT_SPELLER;
        }
    }

    /**
     * Gets the AccessibleContext of this speller, creating it on first use.
     *
     * @see javax.accessibility.AccessibleContext
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJTextSpeller();
        }
        return accessibleContext;
    }
}

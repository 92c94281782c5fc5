/*
 * Swing calculator component whose appearance comes from a CalculatorUI delegate, which UIManager
 * resolves under the class ID "CalculatorUI". Its accessible context reports a calculator role.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.CalculatorUI;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class JCalculator extends JComponent implements Accessible {

    private boolean initialized;

    public JCalculator() {
        super();
        setOpaque(true);
        setDoubleBuffered(true);
        updateUI();
    }

    @Override
    public void updateUI() {
        // Before the first lookup, the class ID is mapped to the basic calculator UI in the UI
        // defaults, so UIManager.getUI can build the delegate. The flag is per instance, so each
        // new component writes the entry again.
        if (!initialized) {
            UIManager.getDefaults().put("CalculatorUI", "com.syvotia.swing.plaf.basic.BasicCalculatorUI");
            initialized = true;
        }
        setUI(((CalculatorUI) UIManager.getUI(this)));
    }

    public CalculatorUI getUI() {
        return (CalculatorUI) ui;
    }

    public void setUI(CalculatorUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return "CalculatorUI";
    }

    @Override
    protected String paramString() {
        return super.paramString();
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // The context is created on the first request and then reused.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJCalculator();
        }
        return accessibleContext;
    }

    protected class AccessibleJCalculator extends JComponent.AccessibleJComponent {

        protected AccessibleJCalculator() {
            super();
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.CALCULATOR;
        }

    }

}

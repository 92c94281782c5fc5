/*
 * Swing delegate for AComboBox whose install runs four hook steps in order: defaults, components,
 * listeners and keyboard actions. Uninstall runs them in reverse. Only the keyboard step does work
 * here; the other steps are empty hooks for subclasses. The delegate remembers the combo box from
 * installUI and clears it on uninstall, so an instance serves one component at a time, and
 * createUI returns a new one on each call.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.plaf.AComboBoxUI;

import java.awt.Dimension;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;

public class BasicAComboBoxUI extends AComboBoxUI {

    private AComboBox comboBox;

    public static ComponentUI createUI(JComponent b) {
        return new BasicAComboBoxUI();
    }



    public void installUI(JComponent c) {
        comboBox = (AComboBox)c;
        installDefaults(comboBox);
        installComponents(comboBox);
        installListeners(comboBox);
        installKeyboardActions(comboBox);
    }

    public void uninstallUI(JComponent c) {
        uninstallKeyboardActions(comboBox);
        uninstallListeners(comboBox);
        uninstallComponents(comboBox);
        uninstallDefaults(comboBox);
        comboBox = null;
    }

    protected void installDefaults(AComboBox comboBox) {
    }
    protected void uninstallDefaults(AComboBox comboBox) {
    }
    protected void installComponents(AComboBox comboBox) {
    }
    protected void uninstallComponents(AComboBox comboBox) {
    }
    protected void installListeners(AComboBox comboBox) {
    }
    protected void uninstallListeners(AComboBox comboBox) {
    }

    protected void installKeyboardActions(AComboBox comboBox) {
        InputMap inputMap = (InputMap) UIManager.get("AComboBox.focusInputMap");
        SwingUtilities.replaceUIInputMap(comboBox, JComponent.WHEN_FOCUSED, inputMap);
        ActionMap actionMap = (ActionMap) UIManager.get("AComboBox.actionMap");
        // The action map is created only once and stored in the look-and-feel defaults, so later
        // combo boxes reuse that same shared map instead of each building its own.
        if (actionMap == null) {
            actionMap = new ActionMapUIResource();
            UIManager.getLookAndFeelDefaults().put("AComboBox.actionMap", actionMap);
        }
        SwingUtilities.replaceUIActionMap(comboBox, actionMap);
    }



    protected void uninstallKeyboardActions(AComboBox comboBox) {
        SwingUtilities.replaceUIActionMap(comboBox, null);
        SwingUtilities.replaceUIInputMap(comboBox, JComponent.WHEN_FOCUSED, null);
    }

    /**
     * Returning null makes JComponent fall back to its layout manager's size. Minimum and maximum
     * reuse this method, so they fall back as well.
     */
    public Dimension getPreferredSize(JComponent c) {
        return null;
    }

    public Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }

}

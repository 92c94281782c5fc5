/*
 * Basic delegate for AComboBox: installUI stores the component, then sets up defaults, components,
 * listeners and keyboard actions, and uninstallUI undoes them in reverse order and clears the
 * stored reference. Only the keyboard step does any work: it binds the focused input map and a
 * shared action map taken from the UIManager defaults, creating and caching an empty action map on
 * first use.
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

    /**
     * The component this delegate is installed on; set in installUI and reset to null in
     * uninstallUI.
     */
    private AComboBox comboBox;

    public static ComponentUI createUI(JComponent c) {
        return new BasicAComboBoxUI();
    }

    public void installUI(JComponent c) {
        comboBox = (AComboBox) c;
        installDefaults(comboBox);
        installComponents(comboBox);
        installListeners(comboBox);
        installKeyboardActions(comboBox);
    }

    /**
     * Works on the stored comboBox rather than c, so it must follow an installUI call on the same
     * component.
     */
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
        SwingUtilities.replaceUIInputMap(comboBox, JComponent.WHEN_FOCUSED, getInputMap(JComponent.WHEN_FOCUSED));
        SwingUtilities.replaceUIActionMap(comboBox, getActionMap());
    }

    /**
     * Only WHEN_FOCUSED has a map; any other condition yields null.
     */
    InputMap getInputMap(int condition) {
        if (condition == JComponent.WHEN_FOCUSED) {
            return (InputMap) UIManager.get("AComboBox.focusInputMap");
        }
        return null;
    }

    ActionMap getActionMap() {
        // Reuses the shared map if the defaults already hold one; otherwise it builds one and
        // stores it in the look-and-feel defaults, so every later install gets the same instance.
        ActionMap map = (ActionMap) UIManager.get("AComboBox.actionMap");
        if (map == null) {
            map = createActionMap();
            if (map != null)
                UIManager.getLookAndFeelDefaults().put("AComboBox.actionMap", map);
        }
        return map;
    }

    ActionMap createActionMap() {
        // Returns an empty UIResource map, so no actions are bound yet.
        ActionMap map = new ActionMapUIResource();
        return map;
    }

    protected void uninstallKeyboardActions(AComboBox comboBox) {
        // Passing null removes only the maps the UI installed and leaves any maps the application
        // set on the component.
        SwingUtilities.replaceUIActionMap(comboBox, null);
        SwingUtilities.replaceUIInputMap(comboBox, JComponent.WHEN_FOCUSED, null);
    }

    /**
     * Returning null lets JComponent fall back to its layout manager; the minimum and maximum
     * sizes below reuse this result.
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

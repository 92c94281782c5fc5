/*
 * Declares what every JWizardPane look-and-feel delegate must implement: adding a page at an
 * index, removing one, and removing all pages.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JWizardPane;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JWizardPane.
 */
public abstract class WizardPaneUI extends ComponentUI {

    public abstract void addPageAt(JWizardPane wizardPane, int index);

    public abstract void removePageAt(JWizardPane wizardPane, int index);

    public abstract void removeAllPage(JWizardPane wizardPane);
}

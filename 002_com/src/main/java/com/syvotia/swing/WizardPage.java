package com.syvotia.swing;

/**
 * <code>WizardPage</code> should be implemented by each page of a wizard. It
 * lets each page veto an action before it happens and react to it afterwards.
 */

public interface WizardPage {
	public void beforeAction(JWizardPane wizard, WizardAction action) throws ActionVetoException;

	/**
	 * Called once the action has taken place; it cannot veto.
	 */
	public void afterAction(JWizardPane wizard, WizardAction action);
}

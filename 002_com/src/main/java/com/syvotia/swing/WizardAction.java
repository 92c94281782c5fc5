/*
 * Wizard navigation commands passed to WizardPage's before and after callbacks.
 */
package com.syvotia.swing;

public enum WizardAction {
	BACK,
	NEXT,
	FINISH,
	CANCEL,
	HELP
}

package com.syvotia.swing.event;

import com.syvotia.swing.ActionVetoException;

import java.util.EventListener;

/**
 * Listens to the steps of a JWizardPane. A before* method vetoes the step by throwing
 * ActionVetoException; the after* method runs once the step is done (see WizardAdapter).
 */
public interface WizardListener extends EventListener {

	void beforeNext(WizardEvent e) throws ActionVetoException;

	void afterNext(WizardEvent e);

	void beforeBack(WizardEvent e) throws ActionVetoException;

	void afterBack(WizardEvent e);

	void beforeFinish(WizardEvent e) throws ActionVetoException;

	void afterFinish(WizardEvent e);

	void beforeCancel(WizardEvent e) throws ActionVetoException;

	void afterCancel(WizardEvent e);

	void beforeHelp(WizardEvent e) throws ActionVetoException;

	void afterHelp(WizardEvent e);
}

package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * AComboBox UI.
 *
 */
public abstract class AComboBoxUI extends ComponentUI {



}

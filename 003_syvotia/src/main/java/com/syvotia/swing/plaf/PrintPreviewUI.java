/*
 * Abstract look-and-feel delegate base for print preview that adds no operations.
 */
package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class PrintPreviewUI extends ComponentUI {

}

package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JFontChooser.
 */
public abstract class FontChooserUI extends ComponentUI {
}

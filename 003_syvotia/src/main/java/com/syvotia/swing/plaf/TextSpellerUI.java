/*
 * Abstract look-and-feel delegate that returns a text speller's button for an integer control
 * code.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JTextSpeller;

import javax.swing.JButton;
import javax.swing.plaf.ComponentUI;

public abstract class TextSpellerUI extends ComponentUI {


    public abstract JButton getControlButton(JTextSpeller speller, int control);

}

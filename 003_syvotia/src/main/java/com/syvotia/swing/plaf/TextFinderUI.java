/*
 * Abstract look-and-feel delegate that returns a text finder's button for an integer control code.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JTextFinder;

import javax.swing.JButton;
import javax.swing.plaf.ComponentUI;

public abstract class TextFinderUI extends ComponentUI {

    public abstract JButton getControlButton(JTextFinder finder, int control);

}

package com.syvotia.swing.plaf;

import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate of JCalculator.
 */
public abstract class CalculatorUI extends ComponentUI {
}

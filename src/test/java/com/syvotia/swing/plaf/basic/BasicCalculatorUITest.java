/*
 * Types key sequences into a JCalculator by clicking the button whose action command matches each
 * character, then reads its display. It covers chained operations, decimal sums and the error
 * state after division by zero.
 */
package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertEquals;

import com.syvotia.swing.JCalculator;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class BasicCalculatorUITest {

    /**
     * Searches the component tree depth first for the button with this action command, or returns
     * null.
     */
    private static JButton key(Container c, String command) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && command.equals(((JButton) child).getActionCommand())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = key((Container) child, command);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static String type(JCalculator calc, String keys) {
        for (char k : keys.toCharArray()) {
            key(calc, String.valueOf(k)).doClick();
        }
        // The display is taken to be the calculator's first child.
        JTextField display = (JTextField) calc.getComponent(0);
        return display.getText();
    }

    @Test
    public void keySequenceComputes() {
        assertEquals("42", type(new JCalculator(), "12+30="));
        // a pending operation is worked out when the next one is pressed
        assertEquals("20", type(new JCalculator(), "2+3*4="));
        // decimal arithmetic
        assertEquals("0.3", type(new JCalculator(), "0.1+0.2="));
    }

    @Test
    public void divisionByZeroShowsErrorUntilCleared() {
        JCalculator calc = new JCalculator();
        assertEquals("Error", type(calc, "7/0="));
        // Further digits keep the error; the C key at the start of the next sequence clears it,
        // and 1+2 then gives 3.
        assertEquals("Error", type(calc, "5"));
        assertEquals("3", type(calc, "C1+2="));
    }
}

/*
 * Builds the calculator's display and key grid and runs it like a pocket calculator. installUI
 * makes one button per key and sends every click through actionPerformed to press. Typed
 * characters and the Enter, Backspace, Escape and Delete keys click the matching button. press
 * changes the display text and the shared state in accumulator, pendingOp, startNew and error.
 * compute applies the pending operation in decimal, and format writes the result back as plain
 * text.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JCalculator;
import com.syvotia.swing.plaf.CalculatorUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * The basic calculator: a display and a keypad of digits, the four operations, "=", sign, percent,
 * back space and clear. The keys can also be typed. Arithmetic is done in decimal, so 0.1+0.2
 * gives 0.3.
 * <p>
 * Each key is a button whose action command is the key's text (for example "7", "+", "="), and
 * the display is a read-only text field.
 */
public class BasicCalculatorUI extends CalculatorUI implements ActionListener {

    /**
     * Each string is a button's label, its action command and its action map key, and press tells
     * keys apart by it. The grid takes its rows and columns from this table.
     */
    private static final String[][] KEYS = {
        {"C", "CE", "\u2190", "/"},
        {"7", "8", "9", "*"},
        {"4", "5", "6", "-"},
        {"1", "2", "3", "+"},
        {"\u00b1", "0", ".", "="},
    };
    /**
     * DECIMAL64 keeps 16 significant digits with half-even rounding, so 1/3 shows as
     * 0.3333333333333333.
     */
    private static final MathContext MC = MathContext.DECIMAL64;

    private JCalculator calculator;
    private JTextField display;
    private JPanel keypad;

    /** The value before the pending operation. */
    private BigDecimal accumulator;
    /** The operation waiting for its second operand, or null. */
    private String pendingOp;
    /** The next digit starts a new number. */
    private boolean startNew = true;
    /**
     * Set by a division by zero; while it is set, press ignores every key except C.
     */
    private boolean error;

    /**
     * Each component gets a new delegate, because the delegate holds that calculator's display and
     * arithmetic state.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicCalculatorUI();
    }

    @Override
    public void installUI(JComponent c) {
        calculator = (JCalculator) c;
        calculator.setLayout(new BorderLayout(4, 4));
        calculator.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        display = new JTextField("0");
        display.setEditable(false);
        // The display would take the typed keys; the calculator itself gets the focus instead.
        display.setFocusable(false);
        calculator.setFocusable(true);
        display.setHorizontalAlignment(SwingConstants.RIGHT);
        display.setFont(display.getFont().deriveFont(Font.BOLD, 18f));
        calculator.add(display, BorderLayout.NORTH);

        keypad = new JPanel(new GridLayout(KEYS.length, KEYS[0].length, 3, 3));
        keypad.setOpaque(false);
        // Bindings in this map work while the calculator or anything inside it has the focus.
        InputMap im = calculator.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap am = calculator.getActionMap();
        for (String[] row : KEYS) {
            for (String key : row) {
                final JButton b = new JButton(key);
                b.setActionCommand(key);
                b.setMargin(new Insets(4, 4, 4, 4));
                b.setFocusable(false);
                b.addActionListener(this);
                keypad.add(b);
                // A typed key clicks its button, so the button shows the press and the input takes
                // the same path as a mouse click.
                am.put(key, new AbstractAction(key) {
                    public void actionPerformed(ActionEvent e) {
                        b.doClick();
                    }
                });
                // Only keys whose text is a typeable character get a typed-character binding. C,
                // CE and back space are bound to named keys below, and the sign key has no
                // binding.
                if (key.length() == 1 && "0123456789.+-*/=".indexOf(key) >= 0) {
                    im.put(KeyStroke.getKeyStroke(key.charAt(0)), key);
                }
            }
        }
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "=");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "\u2190");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "C");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "CE");
        calculator.add(keypad, BorderLayout.CENTER);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Reverses installUI: it removes the display and keypad and empties the calculator's input
        // and action maps.
        calculator.removeAll();
        calculator.setLayout(null);
        calculator.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).clear();
        calculator.getActionMap().clear();
        calculator = null;
        display = null;
        keypad = null;
    }

    public void actionPerformed(ActionEvent e) {
        press(e.getActionCommand());
        // After a click the keys can be typed.
        calculator.requestFocusInWindow();
    }

    private void press(String key) {
        if (error && !key.equals("C")) {
            return;
        }
        char k = key.charAt(0);
        if (Character.isDigit(k)) {
            digit(key);
        } else if (key.equals(".")) {
            // A point starts a new number as 0., and a second point in the same number is ignored.
            if (startNew) {
                setText("0.");
                startNew = false;
            } else if (getText().indexOf('.') < 0) {
                setText(getText() + ".");
            }
        } else if (key.equals("C")) {
            // C resets the whole calculation and is the only way out of the error state.
            accumulator = null;
            pendingOp = null;
            error = false;
            clearEntry();
        } else if (key.equals("CE")) {
            clearEntry();
        } else if (key.equals("\u2190")) {
            // Back space edits only a number that is being typed, not a result. Removing the last
            // digit leaves 0, and -5 becomes 0 rather than a lone minus sign.
            if (!startNew) {
                String t = getText();
                t = t.length() > 1 ? t.substring(0, t.length() - 1) : "0";
                setText(t.equals("-") ? "0" : t);
            }
        } else if (key.equals("\u00b1")) {
            // startNew stays as it was, so typing after negating a result still starts a new
            // number.
            BigDecimal v = value().negate();
            setText(format(v));
        } else if (key.equals("=")) {
            if (pendingOp != null) {
                compute();
                pendingOp = null;
            }
            startNew = true;
        } else {
            // + - * /: a pending operation is worked out first, so 2+3*4 gives 20 as on a
            // pocket calculator.
            if (pendingOp != null && !startNew) {
                compute();
            } else {
                // An operator right after another operator only replaces it. For 2 + * 3 = the
                // accumulator is reloaded with the displayed 2, so the result is 6.
                accumulator = value();
            }
            pendingOp = key;
            startNew = true;
        }
    }

    private void digit(String d) {
        // A leading 0 is replaced, so 0 then 5 shows 5.
        if (startNew || getText().equals("0")) {
            setText(d);
            startNew = false;
        } else {
            setText(getText() + d);
        }
    }

    private void clearEntry() {
        setText("0");
        startNew = true;
    }

    /**
     * The result is stored back in the accumulator so that calculations can chain. For 8 / 2 the
     * accumulator is 8 and the display 2, and 4 becomes both.
     */
    private void compute() {
        BigDecimal b = value();
        BigDecimal a = accumulator == null ? BigDecimal.ZERO : accumulator;
        BigDecimal r;
        if (pendingOp.equals("+")) {
            r = a.add(b, MC);
        } else if (pendingOp.equals("-")) {
            r = a.subtract(b, MC);
        } else if (pendingOp.equals("*")) {
            r = a.multiply(b, MC);
        } else {
            // Division by zero shows Error and leaves the accumulator as it was.
            if (b.signum() == 0) {
                error = true;
                setText("Error");
                return;
            }
            r = a.divide(b, MC);
        }
        accumulator = r;
        setText(format(r));
    }

    private BigDecimal value() {
        try {
            return new BigDecimal(getText());
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Drops trailing zeros and never uses exponent notation: 0.30 shows as 0.3, and 1200, which
     * stripping turns into 1.2E+3, comes back as 1200.
     */
    private static String format(BigDecimal v) {
        v = v.stripTrailingZeros();
        if (v.scale() < 0) {
            v = v.setScale(0);
        }
        return v.toPlainString();
    }

    private String getText() {
        return display.getText();
    }

    private void setText(String text) {
        display.setText(text);
    }
}

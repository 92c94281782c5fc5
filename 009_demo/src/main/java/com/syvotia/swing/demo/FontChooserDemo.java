/*
 * Shows a JFontChooser set up with four effect names in the center, and an east button that opens
 * a second, newly built chooser as a dialog. When the dialog closes, the result is reported in a
 * message box. On OK it shows the selected font, effect set, selected effects, color and locale;
 * otherwise it shows a cancel notice.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.JFontChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FontChooserDemo extends JPanel {
    private JFontChooser fontChooser;
    /**
     * Every chooser built by createFontChooser is given this same array reference as its effect
     * set.
     */
    private Object[] EFFECT_SET = new Object[]{"underline", "strikethrough", "superscript", "subscript"};

    public FontChooserDemo() {
        super();
        setLayout(new BorderLayout());
        fontChooser = createFontChooser();
        add(fontChooser, BorderLayout.CENTER);

        add(createPropertyPanel(), BorderLayout.EAST);
    }

    private JFontChooser createFontChooser() {
        JFontChooser fontChooser = new JFontChooser();
        fontChooser.setEffectSet(EFFECT_SET);
        return fontChooser;
    }

    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel();
        JButton b = new JButton("Show Dialog");
        b.addActionListener(
            new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Each click builds a new chooser, so the dialog starts from its defaults plus
                    // the effect set and does not reflect choices made in the embedded chooser.
                    JFontChooser fontChooser = createFontChooser();
                    int retValue = fontChooser.showDialog(null);
                    String message = "error option";
                    // Any return value other than OK is reported as a cancel, so the initial
                    // "error option" text is always overwritten.
                    if (retValue == JFontChooser.OK_OPTION) {
                        // Arrays.asList turns the effect arrays into lists, whose toString prints
                        // the elements in brackets.
                        message = "You select font: " + fontChooser.getSelectedFont() +
                                "\nEffectSet:" + Arrays.asList(fontChooser.getEffectSet()) +
                                "\nSelected Effects:" + Arrays.asList(fontChooser.getSelectedEffects()) +
                                "\nFont Color:" + fontChooser.getFontColor() +
                                "\nFont Locale:" + fontChooser.getFontLocale();
                    } else {
                        message = "You cancel the dialog";
                    }
                    JOptionPane.showMessageDialog(null, message);
                }
            });
        panel.add(b);

        return panel;
    }


    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new FontChooserDemo());
        demoPanel.setTitle("JFontChooser Demo");
        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}

/*
 * Stacks two titled panels vertically: one holds four JLinkButtons for two addresses, the other
 * three XCheckBoxes in different starting states. For each address, one button shows custom text
 * and one is built from the URL alone, and hover underlining is set on the first and fourth
 * buttons. main hosts the panel in a DemoPanel and shows it.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.JLinkButton;
import com.syvotia.swing.XCheckBox;
import com.syvotia.swing.util.LinkStyle;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ButtonDemo extends JPanel {

    public ButtonDemo() {
        //Create a panel that uses BoxLayout.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createLinkButtonPanel());
        add(createXCheckBoxPanel());
    }

    private JPanel createLinkButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("LinkButton"));

        String text = "Java Homepage";
        URL url = null;
        // The URL constructor throws the checked MalformedURLException, so a bad literal prints
        // the error and ends the program with status 1 instead of building the panel.
        try {
            url = new URL("http://java.sun.com");
        } catch (MalformedURLException urlEx) {
            System.err.println(urlEx);
            System.exit(1);
        }
        JLinkButton b = new JLinkButton(text, url);
        b.setLinkBehavior(LinkStyle.HOVER_UNDERLINE);
        panel.add(b);

        // Reuses the first URL with no text argument.
        panel.add(new JLinkButton(url));

        text = "Acme Widgets Ltd.";
        try {
            url = new URL("http://www.vendor.example");
        } catch (MalformedURLException urlEx) {
            System.err.println(urlEx);
            System.exit(1);
        }
        panel.add(new JLinkButton(text, url));

        b = new JLinkButton(url);
        b.setLinkBehavior(LinkStyle.HOVER_UNDERLINE);
        panel.add(b);

        return panel;
    }

    private JPanel createXCheckBoxPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder("XCheckBox"));

        XCheckBox b = new XCheckBox("Red Color");
        panel.add(b);

        b = new XCheckBox("Blue Color");
        // This box starts in the PENDING state through setSelectState, while the green one below
        // uses the plain setSelected(true).
        b.setSelectState(XCheckBox.PENDING);
        panel.add(b);

        b = new XCheckBox("Green Color");
        b.setSelected(true);
        panel.add(b);

        return panel;
    }

    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new ButtonDemo());
        demoPanel.setTitle("JLinkButton Demo");

        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}

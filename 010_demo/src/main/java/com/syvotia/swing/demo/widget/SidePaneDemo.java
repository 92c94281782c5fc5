/*
 * Fills a JSidePane with three groups, each a scrollable list titled by a ValueAction, and adds a
 * check box on the east side that turns the pane's animation on and off. The check box starts from
 * isAnimationEnabled, and each click writes the box's state back to the pane. main shows the panel
 * in a DemoPanel frame that exits the program when it is closed.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JSidePane;
import com.syvotia.swing.ValueAction;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * A side pane with three groups, plus a control that turns its animation on and off.
 */
public class SidePaneDemo extends JPanel {

    /**
     * Each row holds the items of one group's list. GROUPS and TITLES are paired by index.
     */
    private static final String[][] GROUPS = {
        {"Alice", "Bob", "Mike", "Scott"},
        {"New", "Open", "Edit", "Print", "Close"},
        {"Date", "Time", "Object", "Boolean"}
    };

    /**
     * The loop below runs over GROUPS.length and reads TITLES[i], so TITLES must be at least as
     * long as GROUPS or it throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TITLES = {"Names", "Actions", "Classes"};

    private JSidePane sidePane;

    public SidePaneDemo() {
        super(new BorderLayout());

        sidePane = new JSidePane();
        for (int i = 0; i < GROUPS.length; i++) {
            // Groups are added in array order: Names first, Actions next, Classes last.
            sidePane.addGroup(new JScrollPane(new JList(GROUPS[i])), new ValueAction(TITLES[i]));
        }
        add(sidePane, BorderLayout.CENTER);

        add(createPropertyPanel(), BorderLayout.EAST);
    }

    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        Border titledBorder = BorderFactory.createTitledBorder("Change Property");
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

        // The box is initialised from the pane's current setting, so it matches whatever default
        // JSidePane starts with.
        final JCheckBox animationBox = new JCheckBox("Animation", sidePane.isAnimationEnabled());
        animationBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sidePane.setAnimationEnabled(animationBox.isSelected());
            }
        });
        panel.add(animationBox, BorderLayout.CENTER);

        // Putting the panel in the NORTH slot of an outer BorderLayout keeps the check box at its
        // preferred height instead of stretching it down the east side.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(panel, BorderLayout.NORTH);
        return wrapPanel;
    }

    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new SidePaneDemo());
        demoPanel.setTitle("JSidePane Demo");
        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}

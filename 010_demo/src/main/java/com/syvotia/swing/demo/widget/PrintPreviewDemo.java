/*
 * Shows an embedded print preview of one image with a header and footer, next to a page-mode combo
 * box and two buttons. The combo box sets the page view mode directly on the embedded preview.
 * Show Dialog and Show Frame each build a new JPrintPreview from the embedded preview's print data
 * and its current page view mode, then display it.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JPrintPreview;
import com.syvotia.swing.PrintFactory;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.demo.DemoUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class PrintPreviewDemo extends JPanel {

    /**
     * Shown in the center of this panel. It is also where the print data and page view mode come
     * from for each preview opened by the buttons.
     */
    private JPrintPreview printPreview = new JPrintPreview();

    public PrintPreviewDemo() {
        printPreview.setColorType(JPrintPreview.COLOR);
        // The print data is set once, at construction; later copies reuse it through getPrintData.
        printPreview.setPrintData(createPrintable());
        setLayout(new BorderLayout()); 

        add(printPreview, BorderLayout.CENTER);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createPropertyPanel(), BorderLayout.NORTH);
        panel.add(createControlPanel(), BorderLayout.CENTER);

        add(panel, BorderLayout.EAST);
    }

    /**
     * Header and footer formats go to PrintFactory along with the image; MessageFormat fills the
     * footer's {0}, so an argument of 2 gives "Page 2".
     */
    private Printable createPrintable() {
        Image img = DemoUtils.loadImage("install-side.gif");
        Map map = new HashMap();
        map.put("header-format", new MessageFormat("A Test Image"));
        map.put("footer-format", new MessageFormat("Page {0}"));
        map.put("footer-alignment", new Integer(SwingConstants.RIGHT));

        return PrintFactory.createPrintable(img, map);
    }

    /**
     * Makes a separate preview for each button press. It takes its print data and view mode from
     * the embedded preview as they are at the moment of the press.
     */
    private JPrintPreview createPrintPreview() {
        JPrintPreview printPreview = new JPrintPreview();
        printPreview.setPrintData(this.printPreview.getPrintData());
        printPreview.putClientProperty("JPrintPreview.pageViewMode", this.printPreview.getClientProperty("JPrintPreview.pageViewMode"));
        return printPreview;
    }

    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel();
        Border titledBorder = BorderFactory.createTitledBorder("Change Property");
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);

        c.weightx = 0.5;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 0);

        JLabel label = new JLabel("Page Mode:");
        addPanel(panel, c, label);

        final JComboBox cb = new JComboBox(new Object[]{"SinglePage", "ContinuousPage"});
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unlike the copies, the embedded preview is changed directly, so the visible view
                // updates with the selection.
                printPreview.putClientProperty("JPrintPreview.pageViewMode", cb.getSelectedItem());
            }
        });
        label.setLabelFor(cb);
        // Set after the label is added so the label keeps its own cell and the combo box ends the
        // row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, cb);

        return panel;
    }

    /**
     * Uses the default FlowLayout, so the two buttons sit side by side.
     */
    private JPanel createControlPanel() {
        JPanel panel = new JPanel();
        JButton b = new JButton("Show Dialog");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPrintPreview printPreview = createPrintPreview();
                // No owner window is passed to the dialog.
                printPreview.showDialog(null);
            }
        });
        panel.add(b);
        b = new JButton("Show Frame");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPrintPreview printPreview = createPrintPreview();
                printPreview.showFrame("test");
            }
        });
        panel.add(b);

        return panel;
    }

    /**
     * Requires a GridBagLayout on the container because of the cast; the constraints are
     * registered before the component is added.
     */
    private static void addPanel(Container container, GridBagConstraints c, Component component) {
        GridBagLayout gridbag = (GridBagLayout)container.getLayout();
        gridbag.setConstraints(component, c);
        container.add(component);
    }

   
    /**
     * Frames the demo in a DemoPanel, exits the program on close, and centers the packed frame.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("JPrintPreview Demo");
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new PrintPreviewDemo());
        f.getContentPane().add(demoPanel);
        f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        f.pack();
        centerOnScreen(f);
        f.show();
    }

    /**
     * Centers the window. For example, a 1280x800 screen and a 600x400 window give (340, 200).
     */
    public static void centerOnScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((d.width - window.getWidth())/2, (d.height - window.getHeight())/2);
    }
}

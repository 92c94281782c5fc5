/*
 * Builds a demo with four tabs and a side panel holding a page-mode combo box and two preview
 * buttons. Each tab is a panel of nine buttons placed by AnchorLayout. Each preview button builds
 * a new landscape JPrintPreview and shows it in its own frame. The single-panel preview prints the
 * first tab's panel, and the multi-panel one prints a list with one Printable per tab, both made
 * by PrintFactory from the same option map. The printPreview field is not added to the layout; it
 * only stores the page view mode chosen in the combo box, which each new preview copies.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.AnchorLayout;
import com.syvotia.swing.JPrintPreview;
import com.syvotia.swing.PrintFactory;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class PrintPreviewCompDemo extends JPanel {
    /**
     * Stores the page view mode picked in the combo box; createPrintPreview reads it from here
     * when it builds each new preview.
     */
    private JPrintPreview printPreview = new JPrintPreview();
    /**
     * Always the first tab's panel, so the single-panel preview prints Panel 1 whichever tab is
     * currently selected.
     */
    private Component comp;
    /**
     * Read by createPrintable, whose list of Printables follows the tab order.
     */
    private JTabbedPane tabbedPane;

    public PrintPreviewCompDemo() {
        printPreview.setColorType(JPrintPreview.COLOR);
        setLayout(new BorderLayout()); 

        comp = createAnchorLayoutPanel();
        comp.setName("Panel 1");

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Panel 1", comp);
        JPanel panel2 = createAnchorLayoutPanel();
        panel2.setName("Panel 2");
        tabbedPane.addTab("Panel 2", panel2);
        JPanel panel3 = createAnchorLayoutPanel();
        panel3.setName("Panel 3");
        tabbedPane.addTab("Panel 3", panel3);
        JPanel panel4 = createAnchorLayoutPanel();
        panel4.setName("Panel 4");
        tabbedPane.addTab("Panel 4", panel4);
        add(tabbedPane, BorderLayout.CENTER);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createPropertyPanel(), BorderLayout.NORTH);
        panel.add(createControlPanel(), BorderLayout.CENTER);

        add(panel, BorderLayout.EAST);
    }

    /**
     * Makes a fresh panel on every call because a Swing component can have only one parent, so
     * each tab needs its own set of nine buttons, one per AnchorLayout.Location.
     */
    private JPanel createAnchorLayoutPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new AnchorLayout());

        panel.add(new JButton("North West"), AnchorLayout.Location.NW);
        panel.add(new JButton("North East"), AnchorLayout.Location.NE);
        panel.add(new JButton("South West"), AnchorLayout.Location.SW);
        panel.add(new JButton("South East"), AnchorLayout.Location.SE);
        panel.add(new JButton("North"), AnchorLayout.Location.N);
        panel.add(new JButton("South"), AnchorLayout.Location.S);
        panel.add(new JButton("East"), AnchorLayout.Location.E);
        panel.add(new JButton("West"), AnchorLayout.Location.W);
        panel.add(new JButton("Center"), AnchorLayout.Location.C);

        return panel;
    }

    /**
     * Returns Object because the result is either one Printable or a List of them, and
     * setPrintData is given both forms here. The same option map goes to every Printable;
     * MessageFormat fills the footer's {0}, so an argument of 3 gives "Page 3".
     */
    private Object createPrintable(boolean multiplePanel) {
        Map map = new HashMap();
        map.put("fit-width", true);
        map.put("fit-height", true);
        map.put("horizontal-alignment", SwingConstants.CENTER);
        map.put("vertical-alignment", SwingConstants.CENTER);
        map.put("header-format", new MessageFormat("Test Panel"));
        map.put("footer-format", new MessageFormat("Page {0}"));
        map.put("footer-alignment", new Integer(SwingConstants.RIGHT));

        // With the four tabs built in the constructor, the loop yields four Printables at indexes
        // 0 to 3, matching tab order.
        if (multiplePanel) {
            List<Printable> list = new ArrayList<Printable>();
            int n = tabbedPane.getTabCount();
            for (int i = 0; i < n; i++) {
                // This local shadows the comp field; it is the panel of tab i, not always the
                // first one.
                Component comp = tabbedPane.getComponentAt(i);
                list.add(PrintFactory.createPrintable(comp, map));
            }
            return list;
        }

        return PrintFactory.createPrintable(comp, map);
    }

    /**
     * A new preview is made on every press so each window has its own. The page format is switched
     * to landscape before the print data is set. The view mode is copied as it stands in the
     * field, so if the combo box was never used, the copied value is whatever the field holds.
     */
    private JPrintPreview createPrintPreview(boolean multiplePanel) {
        JPrintPreview printPreview = new JPrintPreview();
        printPreview.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
        printPreview.setPrintData(createPrintable(multiplePanel));
        printPreview.putClientProperty("JPrintPreview.pageViewMode", this.printPreview.getClientProperty("JPrintPreview.pageViewMode"));
        return printPreview;
    }

    /**
     * Label and combo box share one GridBagConstraints; the weights of 0.5, horizontal fill and
     * 5-pixel bottom inset apply to both cells.
     */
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
                // Changes only the stored field, so previews that are already open keep their mode
                // and only later ones pick up the new value.
                printPreview.putClientProperty("JPrintPreview.pageViewMode", cb.getSelectedItem());
            }
        });
        label.setLabelFor(cb);
        // Set after the label was added; GridBagLayout keeps its own copy of the constraints, so
        // the label's cell is unchanged and the combo box ends the row beside it.
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, cb);

        return panel;
    }

    /**
     * Stacks two labelled sections top to bottom, each with its own preview button.
     */
    private JPanel createControlPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        XSeparator sep = new XSeparator("Singe Panel Print");
        panel.add(sep);
        JButton b = new JButton("Print Preview");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printSingePanel();
            }
        });
        panel.add(b);

        sep = new XSeparator("Multiple Panel Print");
        panel.add(sep);
        b = new JButton("Print Preview");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printMultiplePanel();
            }
        });
        panel.add(b);

        return panel;
    }

    /**
     * Opens a preview of the first tab's panel in a new frame.
     */
    private void printSingePanel() {
        JPrintPreview printPreview = createPrintPreview(false);
        printPreview.showFrame("Test print single panel");
    }

    /**
     * Opens a preview of all four tab panels in a new frame.
     */
    private void printMultiplePanel() {
        JPrintPreview printPreview = createPrintPreview(true);
        printPreview.showFrame("Test print multiple panel");
    }

    /**
     * Works only on a container whose layout is a GridBagLayout, since the cast throws
     * ClassCastException otherwise. The constraints are registered before the component is added.
     */
    private static void addPanel(Container container, GridBagConstraints c, Component component) {
        GridBagLayout gridbag = (GridBagLayout)container.getLayout();
        gridbag.setConstraints(component, c);
        container.add(component);
    }

    /**
     * Wraps the demo in a DemoPanel inside a frame that exits the program on close, packs it, then
     * centers it.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame("JPrintPreview Demo");
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new PrintPreviewCompDemo());
        f.getContentPane().add(demoPanel);
        f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        f.pack();
        centerOnScreen(f);
        f.show();
    }

    /**
     * Places the window so equal space is left on each side. For example, a 1920x1080 screen and
     * an 800x600 window give (560, 240), and a window larger than the screen gets negative
     * coordinates.
     */
    public static void centerOnScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((d.width - window.getWidth())/2, (d.height - window.getHeight())/2);
    }
}

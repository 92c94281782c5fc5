/*
 * Shows a JSideBar with three groups of string items, next to combo boxes for view mode and
 * selection mode and a button that opens extra frames. createSideBar builds the embedded bar and
 * the bar in each extra frame, so all bars share the two Icon fields and the same icon and action
 * logic. An action fired by any bar opens a message dialog showing that bar's selected item. The
 * combo boxes change only the embedded bar held in sideBar, never the bars in extra frames.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JSideBar;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ValueAction;
import com.syvotia.swing.cell.IconMode;
import com.syvotia.swing.cell.IconProvider;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.demo.DemoUtils;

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

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class SideBarDemo extends JPanel {

    /**
     * Items of the first group; each string becomes one list model entry.
     */
    private static final String[] NAMES = {
        "Alice", "Bob", "Mike", "Scott"
    };

    /**
     * Twelve entries in which "New" appears twice; both entries go into the list model.
     */
    private static final String[] ACTIONS = {
        "New", "Open", "Edit", "Print", "Close",
        "New", "Test", "View",  "Help", "Run",
        "Build", "Compile",

    };

    private static final String[] CLASSES = {
        "Date", "Time", "Object", "Boolena"
    };

    /**
     * The embedded bar; the property combo boxes act on this one only.
     */
    private JSideBar sideBar;
    /**
     * Both icons are loaded once per demo instance and shared by every icon provider that
     * createSideBar makes.
     */
    private Icon file16 = new ImageIcon(DemoUtils.getResource("File16.png"));
    private Icon file32 = new ImageIcon(DemoUtils.getResource("File24.png"));

    public SideBarDemo() {
        super(new BorderLayout());

        // Assigned before the property panel is built, because that panel's listeners call methods
        // on this field.
        sideBar = createSideBar();
        add(sideBar, BorderLayout.CENTER);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(createPropertyPanel(), BorderLayout.NORTH);
        panel.add(createDialogPanel(), BorderLayout.SOUTH);

        add(panel, BorderLayout.EAST);
    }

    private JSideBar createSideBar() {
        JSideBar sideBar = new JSideBar();
        // Starts in single selection, matching index 0 of the selection-mode combo box.
        sideBar.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each group pairs a list model of the strings with its own ValueAction.
        sideBar.addGroup(ModelFactory.createListModel(NAMES), new ValueAction("name"));
        sideBar.addGroup(ModelFactory.createListModel(ACTIONS), new ValueAction("action"));
        sideBar.addGroup(ModelFactory.createListModel(CLASSES), new ValueAction("class"));

        // A new provider per bar keeps that bar's icon mode. getIcon ignores the value, so every
        // item shows the same icon: file16 when the mode is SMALL, and file32 for any other mode,
        // including null before setIconMode is first called.
        sideBar.setCellProvider(new IconProvider() {
            private IconMode mode;

            public void setIconMode(IconMode mode) {
                this.mode = mode;
            }

            public Icon getIcon(Object value) {
                if (mode == IconMode.SMALL) {
                    return file16;
                }
                return file32;
            }
        });

        sideBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The source is the bar the listener was added to; each bar gets its own listener,
                // so the dialog reports the bar that fired.
                JSideBar sideBar = (JSideBar)e.getSource();
                JOptionPane.showMessageDialog(null, sideBar.getSelectedItem(), "Selected", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        return sideBar;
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

        JLabel label = new JLabel("View Mode: ");
        addPanel(panel, c, label);
        String[] viewModes = {"Small Icon", "Large Icon", "List", "Thumbnails"};
        final JComboBox viewModeCB = new JComboBox(viewModes);
        // Called before the listener is added, so it does not call setViewMode; the bar keeps the
        // view mode it was built with.
        viewModeCB.setSelectedIndex(1);
        viewModeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Matches the item text against each of the four options; text matching none of
                // them leaves the view mode as it is.
                String mode = (String)viewModeCB.getSelectedItem();
                if (mode.equals("Small Icon"))  {
                    sideBar.setViewMode(JSideBar.SMALL_ICON_VIEW_MODE);
                } else  if (mode.equals("Large Icon"))  {
                    sideBar.setViewMode(JSideBar.LARGE_ICON_VIEW_MODE);
                } else if (mode.equals("List")) {
                    sideBar.setViewMode(JSideBar.LIST_VIEW_MODE);
                } else if (mode.equals("Thumbnails")) {
                    sideBar.setViewMode(JSideBar.THUMBNAILS_VIEW_MODE);
                }
            }
        });
        label.setLabelFor(viewModeCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, viewModeCB);

        // gridwidth is still REMAINDER from the view-mode row, so this label ends its own row and
        // the selection-mode combo box sits on the row below.
        label = new JLabel("Selection Mode: ");
        addPanel(panel, c, label);
        String[] selectionModes = {"Single Selection", "Multiple Selection"};
        final JComboBox selectionModeCB = new JComboBox(selectionModes);
        selectionModeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Index 0 is Single Selection; any other index, here only 1, switches to
                // multiple-interval selection.
                int index = selectionModeCB.getSelectedIndex();
                if (index == 0) {
                    sideBar.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                } else {
                    sideBar.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                }
            }
        });
        label.setLabelFor(selectionModeCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, selectionModeCB);

        return panel;
    }

    private JPanel createDialogPanel() {
        JPanel panel = new JPanel();

        Border titledBorder = BorderFactory.createTitledBorder("Dialog and Frame");
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);

        // No fill is set, so the button keeps its preferred size and sits centered in its cell.
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 5, 0);

        c.gridwidth = GridBagConstraints.REMAINDER;
        JButton b = new JButton("Show Frame");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each press opens a further frame with its own side bar. The frame is disposed
                // when closed.
                JFrame frame = new JFrame("JSideBar");
                frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                frame.getContentPane().add(createSideBar());
                frame.pack();
                centerOnScreen(frame);
                frame.show();
            }
        });
        addPanel(panel, c, b);
        
        return panel;
    }

    /**
     * Requires a GridBagLayout on the container because of the cast; constraints are registered
     * before the add.
     */
    private static void addPanel(Container container, GridBagConstraints c, Component component) {
        GridBagLayout gridbag = (GridBagLayout)container.getLayout();
        gridbag.setConstraints(component, c);
        container.add(component);
    }

    /**
     * Here DemoPanel is given the title, close behavior and preferred size, and then shows the
     * frame itself.
     */
    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new SideBarDemo());
        demoPanel.setTitle("JSideBar Demo");
        demoPanel.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // keep the demo no larger than the screen
        Dimension size = demoPanel.getPreferredSize();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Caps each dimension separately. For example, a 1366x768 screen and a preferred size of
        // 1500x700 give 1366x700.
        d.width = Math.min(d.width, size.width);
        d.height = Math.min(d.height, size.height);
        demoPanel.setPreferredSize(d);

        demoPanel.showFrame();
    }

    /**
     * Centers the window. For example, a 1280x1024 screen and a 300x500 window give (490, 262).
     */
    private static void centerOnScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((d.width - window.getWidth())/2, (d.height - window.getHeight())/2);
    }
}

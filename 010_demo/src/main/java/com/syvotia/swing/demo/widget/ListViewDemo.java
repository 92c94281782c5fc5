/*
 * Shows a JListView of the home directory in the centre and, on the east side, a combo box that
 * sets the view's mode. The combo box starts at the view's current mode. Each change of selection
 * passes the selected index straight to setViewMode, so the order of the entries decides which
 * mode each one picks. main puts the panel into a DemoPanel frame that exits the program when it
 * is closed.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JListView;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.model.FileTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;

/**
 * A list view of the home directory, plus a control for its view mode.
 */
public class ListViewDemo extends JPanel {

    private JListView listView;

    public ListViewDemo() {
        super(new BorderLayout());

        listView = new JListView();
        // The model lists the directory that the platform's FileSystemView reports as home, and it
        // is given the list view itself as its last argument.
        listView.setListData(new FileTableModel(FileSystemView.getFileSystemView().getHomeDirectory(), false, listView));
        add(listView, BorderLayout.CENTER);

        add(createPropertyPanel(), BorderLayout.EAST);
    }

    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));

        Border titledBorder = BorderFactory.createTitledBorder("Change Property");
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

        JLabel label = new JLabel("View Mode: ");
        panel.add(label, BorderLayout.NORTH);
        // The entries follow the view mode codes 0 to 4.
        String[] viewModes = {"Small Icon", "Large Icon", "List", "Thumbnails", "Details"};
        final JComboBox viewModeCB = new JComboBox(viewModes);
        // The selection is set before the listener is added, so this first setting does not call
        // setViewMode.
        viewModeCB.setSelectedIndex(listView.getViewMode());
        viewModeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reordering or adding entries in viewModes changes which mode each index sets,
                // because the index is passed as the mode code.
                listView.setViewMode(viewModeCB.getSelectedIndex());
            }
        });
        label.setLabelFor(viewModeCB);
        panel.add(viewModeCB, BorderLayout.CENTER);

        // Putting the panel in the NORTH slot of an outer BorderLayout keeps it at its preferred
        // height instead of stretching it down the whole east side.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(panel, BorderLayout.NORTH);
        return wrapPanel;
    }

    /**
     * Here DemoPanel is used as the frame: it takes the demo, a title and a close operation, and
     * then showFrame displays it.
     */
    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new ListViewDemo());
        demoPanel.setTitle("JListView Demo");
        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }
}

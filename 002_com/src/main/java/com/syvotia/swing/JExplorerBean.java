/*
 * Builds a file explorer window: a directory chooser on the left drives a list view on the right,
 * with menu bar, toolbar, location bar and status bar above and below. Selecting a directory in
 * the chooser rebuilds the list directly in the property-change listener. The Open command and the
 * location bar instead submit an "open" task: executeTask turns the task's location into a folder
 * or zip table model, and processTask installs it and updates the location bar, or shows the
 * error. main runs the bean as a standalone application through the inherited launch.
 */
package com.syvotia.swing;

import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.model.ZipFileTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.TableModel;

/**
 * A file explorer bean/application.
 */
public class JExplorerBean extends JBean implements PropertyChangeListener {

    private JSplitPane splitPane;
    private JDirChooser dirChooser;
    private JListView listView;
    private JLocationBar locationBar;

    /** Creates a new JExplorerBean */
    public JExplorerBean() {
        getResourceManager().addBundle("com.syvotia.swing.resources.explorer");
        setTitle(getString("title"));

        // The split pane starts with no sides; the chooser and list are set below. The 5-pixel
        // divider and empty borders drop the default frame.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
        splitPane.setDividerSize(5);
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        SplitPaneUI ui = splitPane.getUI();
        // Only the basic split pane UI exposes its divider here, so other UIs keep their own
        // divider border.
        if (ui instanceof BasicSplitPaneUI) {
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) ui).getDivider();
            divider.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        dirChooser = new JDirChooser();
        // The explorer listens to the chooser so that selecting a directory reloads the list.
        dirChooser.addPropertyChangeListener(this);
        splitPane.setLeftComponent(dirChooser);

        listView = new JListView();
        listView.setDragEnabled(true);

        // The list starts with a FileTableModel created without a directory.
        FileTableModel m = new FileTableModel();
        listView.setListData(m);

        splitPane.setRightComponent(listView);

        JPanel panel = new JPanel(new BorderLayout());

        panel.add(getMenuBar("main-menubar"), BorderLayout.NORTH);
        // Open takes a folder as well as a zip file.
        ((JFileChooser) getUiMap().get(COMP_OPEN_FILE_CHOOSER))
                .setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        panel.add(getToolBar("main-toolbar"), BorderLayout.CENTER);
        locationBar = new JLocationBar();
        // Go opens the typed location, a URL or a path, as File > Open does.
        locationBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                URL url = locationBar.getLocationURL();
                // Text that isn't a URL is opened as a file path; a relative path resolves against
                // the working directory.
                submitTask(OPEN, url != null ? new DataLocation(url)
                        : new DataLocation(new File(locationBar.getLocationText())));
            }
        });
        panel.add(locationBar, BorderLayout.SOUTH);
        // Menu, toolbar and location bar stack in the north panel; the split pane fills the
        // centre.
        this.add(panel, BorderLayout.NORTH);

        this.add(splitPane, BorderLayout.CENTER);

        this.add(getStatusBar(), BorderLayout.SOUTH);
    }

    /**
     * Only an "open" task produces a model, from the primary URL of its location (File > Open
     * submits a DataLocation). Every other task returns null.
     */
    @Override
    public Object executeTask(Task task) throws Exception {

        String name = task.getName();
        Object param = task.getParams();

        if (name.equals("open")) {
            // If no URL comes back, no model is built and the task yields null.
            URL url = DataLocation.from(param).getPrimaryUrl(true);
            if (url != null) {
                return createTableModel(url);
            }

        }

        return null;
    }

    @Override
    public void processTask(TaskResult result) {
        Task task = result.getTask();
        String name = task.getName();

        if (name.equals("open")) {
            // The value is null when the URL could not become a URI or the file could not be read.
            TableModel model = (TableModel) result.getValue();
            if (model != null) {
                listView.setListData(model);
                // The location bar changes only after a model was installed, so a failed open
                // leaves the previous location shown.
                locationBar.setLocationURL(DataLocation.from(task.getParams()).getPrimaryUrl(true));
            } else if (result.getException() != null) {
                // The exception message follows a fixed prefix; a null message shows as
                // "Error:null".
                JOptionPane.showMessageDialog(this, "Error:" + result.getException().getMessage());
            }
        }
    }

    private Object createTableModel(URL url) throws IOException {
        try {
            // Only URISyntaxException is handled here, which logs the error and returns null. A
            // file that is no folder is read as a zip archive, as the list view opens one.
            File f = new File(url.toURI());
            if (f.isFile()) {
                // The ZipFile constructor throws an IOException for a file that isn't a readable
                // zip, and it propagates out through executeTask.
                return new ZipFileTableModel(new ZipFile(f), listView);
            }
            // Anything that isn't a regular file, including a path that doesn't exist, is passed
            // to FileTableModel as a folder.
            return new FileTableModel(f);
        } catch (URISyntaxException ex) {
            Logger.getLogger(JExplorerBean.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Only single-selection changes from a JDirChooser reload the list; other properties and
     * sources are ignored. The model is built synchronously inside this listener, with the wait
     * cursor on the chooser meanwhile.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        Object source = evt.getSource();
        if (source instanceof JDirChooser) {
            String propertyName = evt.getPropertyName();

            if (propertyName == JDirChooser.SELECTED_FILE_CHANGED_PROPERTY) {
                File file = (File) evt.getNewValue();

                JDirChooser chooser = this.dirChooser;
                chooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (listView != null) {
                    // A null file from a cleared selection is still passed to FileTableModel.
                    FileTableModel m = new FileTableModel(file);
                    listView.setListData(m);
                }
                chooser.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * The bean must be a JExplorerBean or the cast throws; args are not read.
     */
    public static void startup(Object bean, String[] args) {
        JExplorerBean explorer = (JExplorerBean) bean;
        explorer.showFrame();
    }

    public static void main(String args[]) {
        JExplorerBean bean = new JExplorerBean();
        // Exiting the JVM on close makes closing the frame end the standalone application.
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        launch(JExplorerBean.class, bean, args);
    }
}

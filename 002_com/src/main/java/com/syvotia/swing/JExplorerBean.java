package com.syvotia.swing;

import com.syvotia.swing.model.FileTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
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

    /** Creates a new JExplorerBean */
    public JExplorerBean() {

        // The split pane starts empty; both sides are filled in below. The divider border can be
        // cleared only under a BasicSplitPaneUI, since only that UI exposes the divider.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, null, null);
        splitPane.setDividerSize(5);
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        SplitPaneUI ui = splitPane.getUI();
        if (ui instanceof BasicSplitPaneUI) {
            BasicSplitPaneDivider divider = ((BasicSplitPaneUI) ui).getDivider();
            divider.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        dirChooser = new JDirChooser();
        // Selection changes in the chooser drive the contents of the list view.
        dirChooser.addPropertyChangeListener(this);
        splitPane.setLeftComponent(dirChooser);

        listView = new JListView();
        listView.setDragEnabled(true);

        FileTableModel m = new FileTableModel();
        listView.setListData(m);

        splitPane.setRightComponent(listView);

        JPanel panel = new JPanel(new BorderLayout());

        panel.add(getMenuBar("main-menubar"), BorderLayout.NORTH);
        panel.add(getToolBar("main-toolbar"), BorderLayout.CENTER);
        panel.add(new JLocationBar(), BorderLayout.SOUTH);
        this.add(panel, BorderLayout.NORTH);

        this.add(splitPane, BorderLayout.CENTER);

        this.add(getStatusBar(), BorderLayout.SOUTH);
    }

    /**
     * Only an "open" task with a URL parameter produces a model. Every other task or parameter
     * returns null.
     */
    @Override
    public Object executeTask(Task task) throws Exception {

        String name = task.getName();
        Object param = task.getParams();

        if (name.equals("open")) {
            if (param instanceof URL) {
                URL url = (URL) param;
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
            // The value is null when the URL could not become a URI.
            TableModel model = (TableModel) result.getValue();
            listView.setListData(model);
        }
    }

    private static Object createTableModel(URL url) {
        try {
            // Only URISyntaxException is handled here, which logs the error and returns null.
            File f = new File(url.toURI());
            return new FileTableModel(f);
        } catch (URISyntaxException ex) {
            Logger.getLogger(JExplorerBean.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {

        Object source = evt.getSource();
        if (source instanceof JDirChooser) {
            String propertyName = evt.getPropertyName();

            if (propertyName == JDirChooser.SELECTED_FILE_CHANGED_PROPERTY) {
                File file = (File) evt.getNewValue();

                JDirChooser chooser = this.dirChooser;
                // The wait cursor covers the synchronous model build for the newly selected file,
                // and the default cursor is restored afterwards.
                chooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (listView != null) {
                    FileTableModel m = new FileTableModel(file);
                    listView.setListData(m);
                }
                chooser.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    public static void startup(Object bean, String[] args) {
        // The bean passed in must be a JExplorerBean, otherwise the cast throws.
        JExplorerBean explorer = (JExplorerBean) bean;
        explorer.showFrame();
    }

    public static void main(String args[]) {
        JExplorerBean bean = new JExplorerBean();
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        launch(JExplorerBean.class, bean, args);
    }
}

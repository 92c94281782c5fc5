/*
 * Provides a Swing component for browsing and picking directories under a root, plus a modal
 * dialog that hosts it. The component holds the chooser state (root, file system view, file view,
 * filter, selection mode, file hiding, single or multiple selection) and fires a named property
 * change from each setter. The look-and-feel delegate found under the "DirChooserUI" ID does the
 * scrolling, selectability checks, refresh and new-folder work. showDialog builds a DirDialog,
 * whose Handler watches selection changes to enable OK, while a ReturnValueTracker on the OK
 * button turns the user's choice into OK_OPTION or CANCEL_OPTION. A Swing timer flips a flag that
 * lets paint overlay a license notice when the license check fails.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;
import com.syvotia.swing.plaf.DirChooserUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * A dir chooser component.
 * <p>
 */
public class JDirChooser extends JComponent implements Accessible {

    /**
     * Return values of showDialog: OK_OPTION once the OK button has fired, CANCEL_OPTION for every
     * other way of closing.
     */
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    /**
     * The only values setFileSelectionMode accepts. DIRECTORIES_ONLY shares the value 1 with
     * CANCEL_OPTION, so an int alone does not tell which group it came from.
     */
    public static final int DIRECTORIES_ONLY = 1;
    public static final int FILES_AND_DIRECTORIES = 2;
    /**
     * Property names fired by the setters below; the dialog's Handler and JExplorerBean compare
     * event names against these constants.
     */
    public static final String SELECTED_FILE_CHANGED_PROPERTY =
                    "SelectedFileChangedProperty";
    public static final String SELECTED_FILES_CHANGED_PROPERTY =
                    "SelectedFilesChangedProperty";
    public static final String FILE_SELECTION_MODE_CHANGED_PROPERTY =
                    "fileSelectionChanged";
    public static final String ROOT_FILE_CHANGED_PROPERTY =
                    "RootFileChangedProperty";
    public static final String MULTI_SELECTION_ENABLED_CHANGED_PROPERTY =
                    "MultiSelectionEnabledChangedProperty";
    public static final String FILE_SYSTEM_VIEW_CHANGED_PROPERTY =
                    "FileSystemViewChanged";
    public static final String FILE_VIEW_CHANGED_PROPERTY =
                    "FileViewChanged";
    public static final String FILE_HIDING_CHANGED_PROPERTY =
                    "FileHidingChanged";
    public static final String FILE_FILTER_CHANGED_PROPERTY =
                    "FileFilterChanged";
    private javax.swing.filechooser.FileView fileView;
    private javax.swing.filechooser.FileSystemView fileSystemView;
    private javax.swing.filechooser.FileFilter fileFilter;
    private File selectedFile;
    /**
     * Null rather than an empty array when nothing is selected, because setSelectedFiles turns an
     * empty array into null.
     */
    private File[] selectedFiles;
    private File rootFile;
    private boolean fileHidingEnabled = true;
    private boolean multiSelectionEnabled;
    private int fileSelectionMode = DIRECTORIES_ONLY;
    /**
     * Set after the first updateUI has put the basic delegate's class name into the UIManager
     * defaults, so later calls on this instance skip that step.
     */
    private boolean dirChooserUiRegistered;
    /**
     * Flipped every 5000 ms by the constructor's timer; paint checks the license only while it is
     * true.
     */
    private boolean licenseNoticeVisible;

    /**
     * Uses the platform file system view and its home directory as the root.
     */
    public JDirChooser() {
        this((File) null, (FileSystemView) null);
    }

    public JDirChooser(String rootDirectoryPath) {
        this(rootDirectoryPath, null);
    }

    public JDirChooser(File rootDirectory) {
        this(rootDirectory, null);
    }

    public JDirChooser(FileSystemView fsv) {
        this((File) null, fsv);
    }

    public JDirChooser(String rootDirectoryPath, FileSystemView fsv) {
        this(null, rootDirectoryPath, fsv);
    }

    public JDirChooser(File rootDirectory, FileSystemView fsv) {
        this(rootDirectory, null, fsv);
    }

    /**
     * Every public constructor ends here. A non-null File wins over the path; with neither, the
     * view's home directory is the root. The view must be set first, because getHomeDirectory and
     * createFileObject are called on it.
     */
    private JDirChooser(File rootDirectory, String rootDirectoryPath, FileSystemView fsv) {
        setOpaque(true);
        setDoubleBuffered(true);

        setFileSystemView(fsv == null ? FileSystemView.getFileSystemView() : fsv);

        if (rootDirectory == null) {
            if (rootDirectoryPath == null) {
                rootDirectory = fileSystemView.getHomeDirectory();
            } else {
                rootDirectory = fileSystemView.createFileObject(rootDirectoryPath);
            }
        }

        // The root is stored before updateUI, so the delegate installed there can already read it
        // through getRootFile.
        setRootFile(rootDirectory);
        updateUI();
        
        // toggles the license notice painted in paint()
        Timer t = new Timer(5000, new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                licenseNoticeVisible = !licenseNoticeVisible;
                repaint();
            }
        });
        // A Swing Timer repeats by default, so the flag keeps alternating every five seconds while
        // the timer runs, each time followed by a repaint.
        t.start();
    }

    @Override
    public void updateUI() {
        // Puts the basic delegate's class name under the UI class ID so UIManager.getUI can create
        // a delegate even when the installed look and feel has no entry for this component.
        if (!dirChooserUiRegistered) {
            UIManager.getDefaults().put("DirChooserUI",
                            "com.syvotia.swing.plaf.basic.BasicDirChooserUI");
            dirChooserUiRegistered = true;
        }
        setUI(UIManager.getUI(this));
    }

    @Override
    public String getUIClassID() {
        // The key updateUI registers in the UIManager defaults.
        return "DirChooserUI";
    }

    /**
     * Casts the installed delegate, so whatever class is registered under "DirChooserUI" must
     * extend DirChooserUI; every delegating method below relies on this.
     */
    public DirChooserUI getUI() {
        return (DirChooserUI) ui;
    }

    /**
     * Scrolling to the file is skipped only in multi-selection mode with exactly one entry in
     * selectedFiles; with multi-selection on and two selected files it still scrolls. A null file
     * is stored and fired, but ensureFileIsVisible ignores it.
     */
    public void setSelectedFile(File file) {
        File oldValue = this.selectedFile;
        this.selectedFile = file;

        if ((!isMultiSelectionEnabled() || selectedFiles == null || selectedFiles.length > 1)) {
            ensureFileIsVisible(file);
        }

        firePropertyChange(SELECTED_FILE_CHANGED_PROPERTY, oldValue, file);
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    /**
     * An empty array is normalised to null before it is stored and fired, so listeners see null
     * for no selection. The caller's array itself is kept.
     */
    public void setSelectedFiles(File[] selectedFiles) {
        File[] oldValue = this.selectedFiles;
        if (selectedFiles != null && selectedFiles.length == 0) {
            selectedFiles = null;
        }
        this.selectedFiles = selectedFiles;
        firePropertyChange(SELECTED_FILES_CHANGED_PROPERTY, oldValue, selectedFiles);
    }

    public File[] getSelectedFiles() {
        // Callers always get a new array: an empty one when nothing is selected, otherwise a
        // clone, so changing it does not change the chooser.
        return selectedFiles == null ? new File[0] : selectedFiles.clone();
    }

    /**
     * No check for null or for a directory; the value is stored as given.
     */
    public void setRootFile(File rootFile) {
        File oldValue = this.rootFile;
        this.rootFile = rootFile;
        firePropertyChange(ROOT_FILE_CHANGED_PROPERTY, oldValue, this.rootFile);
    }

    public File getRootFile() {
        return rootFile;
    }

    /**
     * Accepts null; only the constructor substitutes the platform default view.
     */
    public void setFileSystemView(FileSystemView fileSystemView) {
        FileSystemView oldValue = this.fileSystemView;
        this.fileSystemView = fileSystemView;
        firePropertyChange(FILE_SYSTEM_VIEW_CHANGED_PROPERTY,
                        oldValue, this.fileSystemView);
    }

    public FileSystemView getFileSystemView() {
        return fileSystemView;
    }

    public void setFileView(FileView fileView) {
        FileView oldValue = this.fileView;
        this.fileView = fileView;
        firePropertyChange(FILE_VIEW_CHANGED_PROPERTY, oldValue, fileView);
    }

    public FileView getFileView() {
        return fileView;
    }

    /**
     * Only 1 and 2 pass; for example 0 throws IllegalArgumentException before any state changes or
     * any event fires.
     */
    public void setFileSelectionMode(int mode) {
        if ((mode != DIRECTORIES_ONLY) && (mode != FILES_AND_DIRECTORIES)) {
            throw new IllegalArgumentException("Incorrect Mode for JDirChooser: " + mode);
        }
        int oldValue = this.fileSelectionMode;
        this.fileSelectionMode = mode;
        // JComponent.firePropertyChange sends nothing when old and new values are equal, so
        // setting the current mode again notifies no one.
        firePropertyChange(
                        FILE_SELECTION_MODE_CHANGED_PROPERTY, oldValue, this.fileSelectionMode);
    }

    public int getFileSelectionMode() {
        return fileSelectionMode;
    }

    public void setMultiSelectionEnabled(boolean b) {
        boolean oldValue = this.multiSelectionEnabled;
        this.multiSelectionEnabled = b;
        firePropertyChange(MULTI_SELECTION_ENABLED_CHANGED_PROPERTY, oldValue, multiSelectionEnabled);
    }

    public boolean isMultiSelectionEnabled() {
        return multiSelectionEnabled;
    }

    public boolean isFileHidingEnabled() {
        return fileHidingEnabled;
    }

    public void setFileHidingEnabled(boolean b) {
        boolean oldValue = fileHidingEnabled;
        fileHidingEnabled = b;
        firePropertyChange(FILE_HIDING_CHANGED_PROPERTY,
                        oldValue, fileHidingEnabled);
    }

    public void setFileFilter(FileFilter filter) {
        FileFilter oldValue = fileFilter;
        fileFilter = filter;
        firePropertyChange(FILE_FILTER_CHANGED_PROPERTY,
                        oldValue, fileFilter);
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        
        if (licenseNoticeVisible) {
            LicenseSwing.checkLicense();
            if (!LicenseSwing.isLicenseValid()) {
                LicenseUtils.paintLicenseNotFoundInfo(g, getWidth()/2, getHeight()/2);
            }
        }
    }

    /**
     * Null is ignored; otherwise the delegate does the scrolling.
     */
    public void ensureFileIsVisible(File f) {
        if (f != null) {
            getUI().ensureFileIsVisible(this, f);
        }
    }

    /**
     * A null file is never selectable, which the dialog uses to disable OK when no file is
     * selected.
     */
    public boolean isSelectable(File f) {
        if (f == null) {
            return false;
        }
        return getUI().isSelectable(this, f);
    }

    /**
     * Reloads through the delegate; the dialog's refresh toolbar button calls this.
     */
    public void refresh() {
        getUI().refresh(this);
    }

    /**
     * A null directory is ignored.
     */
    public void refresh(File dir) {
        if (dir != null) {
            getUI().refresh(this, dir);
        }
    }

    /**
     * Called by the dialog's new-folder toolbar button; the delegate does the work.
     */
    public void newFolder() {
        getUI().newFolder(this);
    }

    public int showDialog(Component parent) {
        return showDialog(parent, (String) null, (Icon) null, (String) null);
    }

    public int showDialog(Component parent, String message, Icon icon) {
        return showDialog(parent, message, icon, (String) null);
    }

    /**
     * Returns only after the modal dialog is hidden, since show on a modal dialog blocks until
     * then. Passing this adds the chooser to the dialog, which removes it from any container it
     * was in before. The tracker is the OK listener, so any close other than OK leaves the
     * CANCEL_OPTION it starts with.
     */
    public int showDialog(Component parent, String message,
                    Icon icon, String title) {
        ReturnValueTracker retv = new ReturnValueTracker();
        JDialog dlg = createDialog(
                        parent, message, icon, title, this, retv, null);
        dlg.show();
        dlg.dispose();
        return retv.getValue();
    }

    /**
     * Overridable factory; showDialog passes its tracker as the OK listener and null as the cancel
     * listener.
     */
    protected JDialog createDialog(Component parent, String message,
                    Icon icon, String title, JDirChooser chooser,
                    ActionListener okListener, ActionListener cancelListener) {
        return new DirDialog(parent, message, icon, title, chooser, okListener, cancelListener);
    }

    /**
     * Returns a string representation of this <code>JDirChooser</code>.
     * This method
     * is intended to be used only for debugging purposes, and the
     * content and format of the returned string may vary between
     * implementations. The returned string may be empty, but may not
     * be <code>null</code>.
     *
     * @return  a string representation of this <code>JDirChooser</code>.
     */
    @Override
    protected String paramString() {
        // Builds the debug text used by toString; getSelectedFiles is used so no selection prints
        // as [] instead of null.
        String fileHidingString = (fileHidingEnabled ?
            "true" : "false");
        String multiSelectionEnabledString = (multiSelectionEnabled ?
            "true" : "false");
        String fileSelectionModeString;
        if (fileSelectionMode == DIRECTORIES_ONLY) {
            fileSelectionModeString = "DIRECTORIES_ONLY";
        } else if (fileSelectionMode == FILES_AND_DIRECTORIES) {
            fileSelectionModeString = "FILES_AND_DIRECTORIES";
        } else {
            fileSelectionModeString = "error selection mode";
        }
        String selectedFileString = selectedFile != null ?
            selectedFile.toString() : "";

        return super.paramString() +
            ",selectedFile=" + selectedFileString + 
            ",selectedFiles=" + Arrays.asList(getSelectedFiles()) +
            ",useFileHiding=" + fileHidingString +
            ",multiSelectionEnabled=" + multiSelectionEnabledString +
            ",fileSelectionMode=" + fileSelectionModeString;
    }
    ///////////////////
    // Accessibility support
    ////////////////

    protected AccessibleContext accessibleContext = null;

    /**
     * Created on first request and then reused.
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJDirChooser();
        }
        return accessibleContext;
    }

    /**
     * This class implements accessibility support for the
     * <code>JDirChooser</code> class.  It provides an implementation of the
     * Java Accessibility API appropriate to directory chooser user-interface
     * elements.
     */
    protected class AccessibleJDirChooser extends AccessibleJComponent {

        // AccessibleContext methods
        //
        @Override
        public AccessibleRole getAccessibleRole() {
            // Reports the library's own directory-chooser role rather than a standard
            // AccessibleRole.
            return XAccessibleRole.DIR_CHOOSER;
        }
    } // AccessibleJDirChooser

    /*
     * The dialog produced by JDirChooser.createDialog() 
     */  
    private static class DirDialog extends JDialog {

        private JDirChooser dirChooser;
        private JButton okButton;
        /**
         * Cleared once the dialog closes, after it has been removed as a property listener of the
         * chooser.
         */
        private Handler handler;

        /**
         * Lays out a message row at the top, the chooser with a refresh and new-folder toolbar in
         * the centre, and OK and Cancel at the bottom. Texts and icons come from DirChooser.*
         * UIManager keys; an explicit title wins over DirChooser.titleText.
         */
        public DirDialog(Component parent, String message, Icon icon, String title, JDirChooser chooser, ActionListener okListener, ActionListener cancelListener) {
            // Owned by the frame of parent and modal, so show blocks the caller of showDialog.
            super(JOptionPane.getFrameForComponent(parent), title, true);
            dirChooser = chooser;
            getContentPane().setLayout(new BorderLayout());
            handler = new Handler();
            // Closing the window goes through Handler.windowClosing, which acts like Cancel.
            addWindowListener(handler);
            
            String okButtonText = UIManager.getString("DirChooser.okText");
            String cancelButtonText = UIManager.getString("DirChooser.cancelText");
            String newFolderButtonText = UIManager.getString("DirChooser.newFolderText");
            Icon newFolderIcon = UIManager.getIcon("DirChooser.newFolderIcon");
            Icon renfreshIcon = UIManager.getIcon("DirChooser.refreshIcon");
            String newFolderButtonToolTip = UIManager.getString("DirChooser.newFolderToolTipText");
            String refreshButtonToolTip = UIManager.getString("DirChooser.refreshToolTipText");
            String titleText = UIManager.getString("DirChooser.titleText");

            if (title != null) {
                setTitle(title);
            } else {
                if (titleText != null) {
                    setTitle(titleText);
                }
            }
                        
            JPanel messagePanel = new JPanel();
            messagePanel.setLayout(new BorderLayout());
            messagePanel.setBorder(new EmptyBorder(12, 12, 0, 12));
            messagePanel.add(new JLabel(message, icon, JLabel.LEADING), BorderLayout.CENTER);
            getContentPane().add(messagePanel, BorderLayout.NORTH);
            
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.setBorder(new EmptyBorder(0, 12, 5, 11));
            panel.add(dirChooser, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            // The glue takes the free space on the left, so the toolbar sits at the right end of
            // the row.
            buttonPanel.add(Box.createHorizontalGlue());
           
             //工具栏
            JToolBar bar = new JToolBar();
            bar.setBorder(null);
            bar.setFloatable(false);
            bar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
            //刷新
            JButton refreshBtn = new JButton(renfreshIcon);
            // The toolbar buttons don't take focus on click, so keyboard focus stays where it was,
            // for example in the chooser.
            refreshBtn.setRequestFocusEnabled(false);
            refreshBtn.setToolTipText(refreshButtonToolTip);
            refreshBtn.setFocusPainted(false);
            refreshBtn.addActionListener(handler);
            // The action command picks the branch in Handler.actionPerformed and must match the
            // literal used there.
            refreshBtn.setActionCommand("refresh");
            //新建文件夹
            JButton newFolderBtn = new JButton(newFolderIcon);
            newFolderBtn.setRequestFocusEnabled(false);
            newFolderBtn.setToolTipText(newFolderButtonToolTip);
            newFolderBtn.setFocusPainted(false);
            newFolderBtn.addActionListener(handler);
            newFolderBtn.setActionCommand("new-folder");
            bar.add(refreshBtn);
            bar.add(newFolderBtn);
            
            buttonPanel.add(bar);
            
            panel.add(buttonPanel, BorderLayout.NORTH);

            getContentPane().add(panel, BorderLayout.CENTER);

            JPanel southPanel = new JPanel();
            southPanel.setBorder(new EmptyBorder(12, 12, 11, 11));
            // A fixed 120-pixel strut comes before the OK and Cancel buttons in this row.
            southPanel.setLayout(new BoxLayout2(southPanel, BoxLayout.X_AXIS));
            southPanel.add(Box.createHorizontalStrut(120));
            okButton = new JButton(okButtonText);

            // The caller's listener is added before the Handler; showDialog passes its
            // ReturnValueTracker here.
            if (okListener != null) {
                okButton.addActionListener(okListener);
            }
            okButton.addActionListener(handler);
            okButton.setActionCommand("ok");
            // Enter triggers OK through the root pane's default button.
            getRootPane().setDefaultButton(okButton);

            southPanel.add(okButton);
            southPanel.add(Box.createHorizontalStrut(5));
            JButton cancelButton = new JButton(cancelButtonText);
            if (cancelListener != null) {
                cancelButton.addActionListener(cancelListener);
            }
            cancelButton.addActionListener(handler);
            cancelButton.setActionCommand("cancel");
            // Handler.actionPerformed closes the dialog for any command other than refresh and
            // new-folder, so the action bound here closes it too.
            SwingUtils.registerCancelAction(cancelButton, handler);
            southPanel.add(cancelButton);

            getContentPane().add(southPanel, BorderLayout.SOUTH);

            // Sets the OK state for the current selection before any change event arrives, using
            // the array form in multi-selection mode.
            if (!dirChooser.isMultiSelectionEnabled()) {
                updateOkButton(dirChooser.getSelectedFile());
            } else {
                updateOkButton(dirChooser.getSelectedFiles());
            }

            // Keeps OK in step with later selection changes; each closing path removes this
            // listener again, so the chooser does not keep calling into a closed dialog.
            dirChooser.addPropertyChangeListener(handler);

            // pack sizes the dialog to its contents before it is centred on parent and locked
            // against resizing.
            pack();
            setLocationRelativeTo(parent);
            setResizable(false);
        }

        private void updateOkButton(File selectedFile) {
            // A null file disables OK, because isSelectable returns false for null.
            okButton.setEnabled(dirChooser.isSelectable(selectedFile));
        }

        private void updateOkButton(File[] selectedFiles) {
            // enabled only when there is a selection and every file in it is selectable
            boolean enabled = false;
            if (selectedFiles != null && selectedFiles.length > 0) {
                enabled = true;
                // Stops at the first file that can't be selected; with three files where the
                // second fails, OK ends disabled and the third is never checked.
                for (File file : selectedFiles) {
                    if (!dirChooser.isSelectable(file)) {
                        enabled = false;
                        break;
                    }
                }
            }
            okButton.setEnabled(enabled);
        }

        //
        class Handler extends AbstractAction implements WindowListener, PropertyChangeListener {
            /**
             * Refers to the enclosing dialog so the closing branches can clear its handler field.
             */
            private DirDialog dirDialog;

            Handler() {
                dirDialog = DirDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();

                // Each closing branch detaches the handler from the chooser, then hides and
                // disposes the dialog, which ends the modal show in showDialog, and finally clears
                // the handler reference.
                if (cmd == "ok") {
                    dirChooser.removePropertyChangeListener(dirDialog.handler);
                    setVisible(false);
                    dispose();

                    dirDialog.handler = null;
                } else if (cmd == "cancel") {
                    dirChooser.removePropertyChangeListener(dirDialog.handler);
                    setVisible(false);
                    dispose();

                    dirDialog.handler = null;
                } else if (cmd == "refresh") {
                    // Refresh and new folder leave the dialog open.
                    dirChooser.refresh();
                } else if (cmd == "new-folder") {
                    dirChooser.newFolder();
                } else {
                    // Any other command closes the dialog the same way as Cancel.
                    dirChooser.removePropertyChangeListener(dirDialog.handler);
                    setVisible(false);
                    dispose();

                    dirDialog.handler = null;
                }
            }

            public void windowOpened(WindowEvent e) {
            }

            /**
             * Closing from the window frame never reaches the tracker, so showDialog returns
             * CANCEL_OPTION.
             */
            public void windowClosing(WindowEvent e) {
                dirChooser.removePropertyChangeListener(dirDialog.handler);
                setVisible(false);
                dispose();

                dirDialog.handler = null;
            }

            public void windowClosed(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }

            /**
             * Only the event that matches the current mode updates OK; in multi-selection mode a
             * single-file change is ignored. A cleared multiple selection arrives as null and
             * disables OK.
             */
            public void propertyChange(PropertyChangeEvent evt) {
                String property = evt.getPropertyName();
                boolean multi = dirChooser.isMultiSelectionEnabled();

                if (multi && property.equals(JDirChooser.SELECTED_FILES_CHANGED_PROPERTY)) {
                    updateOkButton((File[]) evt.getNewValue());
                } else if (!multi && property.equals(JDirChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
                    File file = (File) evt.getNewValue();
                    updateOkButton(file);
                }
            }
        }
    }

    /**
     * Starts at CANCEL_OPTION and switches to OK_OPTION on the first action it receives;
     * showDialog registers it on the OK button only.
     */
    private static class ReturnValueTracker implements ActionListener, Serializable {

        private int value = CANCEL_OPTION;

        public void actionPerformed(ActionEvent e) {
            value = OK_OPTION;
        }

        public int getValue() {
            return value;
        }
    }
}

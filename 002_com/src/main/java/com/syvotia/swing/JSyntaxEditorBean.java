/*
 * An application bean that hosts a JSyntaxEditor. The constructor loads the bundle, names the
 * action handler and sets the open and save file types. It then places the menu bar and toolbar on
 * top, an editor panel in the centre and the status bar at the bottom. setSyntaxEditor wraps the
 * editor in a scroll pane with a line bar and connects the undo handler. processTask finishes
 * background file tasks by loading the result into the editor or writing the editor's text out.
 * main builds the bean and launches it, and startup shows the frame and focuses the editor.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

public class JSyntaxEditorBean extends JBean {

    private JSyntaxEditor syntaxEditor;
    private JPanel editorPanel;

    public JSyntaxEditorBean() {
        this.getResourceManager().addBundle("com.syvotia.swing.resources.syntaxeditor");
        this.setActionHandlerClassName("com.syvotia.swing.JSyntaxEditorActionHandler");
        this.setStatusBarType(JStatusBar.EDITOR);
        this.setTitle(getString("title"));
        // Each key lists one or more comma-separated extensions that share a description key; the
        // same map serves the open and the save dialogs.
        HashMap<String, String> extensionsMap = new HashMap<>();
        extensionsMap.put("java", "java.desc");
        extensionsMap.put("htm, html", "html.desc");
        extensionsMap.put("xml, xhtml", "xml.desc");
        extensionsMap.put("css", "css.desc");
        extensionsMap.put("js", "js.desc");
        extensionsMap.put("sql", "sql.desc");
        this.setOpenFileTypes(extensionsMap);
        this.setSaveFileTypes(extensionsMap);
        
        if (isDefaultPropertiesEnabled()) {
            AppProperties.set("JSyntaxEditor", "3.6", false);
        }
        
        boolean hs = AppProperties.isHideSplash();
        // doSplash runs once before and once after the UI is built, and neither call happens when
        // the splash is hidden.
        if (!hs) {
            this.doSplash();
        }
        
        JPanel panel;
        String id = "main-menubar";
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getMenuBar(id), BorderLayout.NORTH);

        id = "main-toolbar";
        panel.add(getToolBar(id), BorderLayout.CENTER);
        add(panel, BorderLayout.NORTH);
        
        editorPanel = new JPanel(new BorderLayout());
        add(editorPanel, BorderLayout.CENTER);

        this.add(getStatusBar(), BorderLayout.SOUTH);

        // This must follow the creation of editorPanel, because setSyntaxEditor adds the scroll
        // pane to it.
        setSyntaxEditor(createSyntaxEditor());

        if (!hs) {
            this.doSplash();
        }
    }

    public JSyntaxEditor getSyntaxEditor() {
        return syntaxEditor;
    }

    public void setSyntaxEditor(JSyntaxEditor syntaxEditor) {
        this.syntaxEditor = syntaxEditor;
        JScrollPane scrollPane = new JScrollPane(syntaxEditor);
        JLineBar lineBar = new JLineBar();
        lineBar.setForComponent(syntaxEditor);
        // As the row header, the line bar scrolls vertically with the text but stays put when the
        // text scrolls sideways.
        scrollPane.setRowHeaderView(lineBar);
        
        // Always showing the vertical bar keeps the text width steady as the line count grows past
        // one screen.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        editorPanel.add(scrollPane, BorderLayout.CENTER);
        syntaxEditor.getDocument().addUndoableEditListener(undoHandler);
        syntaxEditor.addPropertyChangeListener("document", undoHandler);
    }

    /**
     * Hands each edit to the bean's undo manager, which enables Undo and Redo. Opening a file
     * gives the editor a new document: the listener moves to it and the old edits are dropped.
     */
    private final UndoHandler undoHandler = new UndoHandler();

    private class UndoHandler implements UndoableEditListener, PropertyChangeListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            // The colouring runs on its own thread; its attribute changes are not recorded.
            if (SwingUtilities.isEventDispatchThread()) {
                ((UndoManager) getUiMap().get(UNDO_MANAGER)).addEdit(e.getEdit());
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            ((Document) e.getOldValue()).removeUndoableEditListener(this);
            ((Document) e.getNewValue()).addUndoableEditListener(this);
            ((UndoManager) getUiMap().get(UNDO_MANAGER)).discardAllEdits();
        }
    }

    /**
     * Called from the constructor; a subclass can return another JSyntaxEditor here.
     */
    protected JSyntaxEditor createSyntaxEditor() {
        return new JSyntaxEditor();
    }

    @Override
    protected Component getForComponent() {
        return syntaxEditor;
    }

    @Override
    public void processTask(TaskResult tr) {
        Task task;
        String taskName;
        Object exp;
        task = tr.getTask();
        taskName = task.getName();
        exp = task.getParams();
        // Finished open and openUrl tasks load a page, a saveAs task writes the text to its file.
        // An IOException is shown in the status bar and logged.
        if (tr.isDone()) {
            tr.getValue();
            if (taskName.equals("open") || taskName.equals("openUrl")) {
                DataLocation dl = DataLocation.from(exp);
                final URL url = dl.getPrimaryUrl(true);
                try {
                    // setPage loads nothing while the document still names this URL.
                    syntaxEditor.getDocument().putProperty(Document.StreamDescriptionProperty, null);
                    syntaxEditor.setPage(url);
                } catch (IOException ex) {
                    showStatus(ex.getMessage());
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                }
            } else if (taskName.equals(SAVE_AS)) {
                // For saveAs the task parameters are the target File; try-with-resources closes
                // the writer even when write fails.
                try (Writer out = new FileWriter((File) exp)) {
                    syntaxEditor.write(out);
                } catch (IOException ex) {
                    showStatus(ex.getMessage());
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
    }
    
    public static void startup(Object obj, String[] args) {
        JSyntaxEditorBean bean = (JSyntaxEditorBean) obj;
        bean.showFrame();
        JSyntaxEditor syntaxEditor = bean.getSyntaxEditor();
        // Focus goes to the editor once the frame is showing, so typing starts in the text.
        syntaxEditor.requestFocusInWindow();

    }
    
    public static void main(String[] args) {
        JSyntaxEditorBean bean = new JSyntaxEditorBean();
        // Closing the frame ends the JVM.
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        launch(JSyntaxEditorBean.class, bean, args);
    }

}

/*
 * Builds a word-processor panel: a header of menu bar, main toolbar and style bar above a
 * scrollable JWordEditor, with a status bar below. One inner Handler listens to the editor, its
 * document and the style bar. It feeds each undoable edit into a shared UndoManager, mirrors the
 * selection's character attributes into the style bar and applies style-bar changes back to the
 * editor. It also shows a lazily built popup menu and writes hover hints to the status bar. The
 * do* methods run editing, file and print commands; open and save go through DocumentIO, and the
 * saved flag tells the close check whether a save finished.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.AttributeChangeEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class JWordEditorBean extends JBean {
  /** The menu bar ID */
  public static final String MAIN_MENUBAR = "main-menubar";
  /** The toolbar ID */
  public static final String MAIN_TOOLBAR = "main-toolbar";
  /** The chart toolbar ID */
  public static final String CHART_TOOLBAR = "chart-toolbar";
  /** The shape toolbar ID */
  public static final String SHAPE_TOOLBAR = "shape-toolbar";
  /** The style toolbar */
  public static final String STYLE_TOOLBAR = "style-toolbar";
  /**
   * Holds the scroll pane that wraps the current editor; setWordEditor empties and refills it, so
   * it must exist before the first editor is set.
   */
  private JPanel editorPanel;
  /**
   * Assigned by the constructor through setWordEditor and read by nearly every command and by the
   * Handler.
   */
  private JWordEditor wordEditor;
  /**
   * The Handler applies this bar's changes to the editor and pushes the caret selection's
   * attributes back into it.
   */
  private JStyleBar styleBar;
  /**
   * Collects every undoable edit the Handler reports; it is cleared whenever a document is loaded,
   * so undo never reaches into a previous file.
   */
  private UndoManager undoManager;
  /**
   * One listener instance is shared by the editor, document, style bar and popup items; removal in
   * setWordEditor works only because it is the same object that was added.
   */
  private com.syvotia.swing.JWordEditorBean.Handler handler;
  /**
   * Built by the Handler on the first popup trigger and reused afterwards.
   */
  private JPopupMenu popupMenu;
  /**
   * Caches tools under the keys finder, speller and print-preview, so each is built once per bean.
   */
  private Map toolCache = new HashMap(2);
  /**
   * Set true by doSaveAs only after a file is fully written; doBeforeClose clears it before saving
   * and checks it afterwards.
   */
  private boolean saved;

  /**
   * The style bar and editor panel are created before setWordEditor runs, so that call can give
   * the style bar the editor's input attributes and add its scroll pane to the panel.
   */
  public JWordEditorBean() {
    super();
    setStatusBarType(JStatusBar.EDITOR);
    this.getResourceManager().addBundle("com.syvotia.swing.resources.wordeditor");
    this.handler = this.new Handler();
    this.undoManager = new UndoManager();
    // Undo and redo start disabled because the manager holds no edits yet; updateUndoActions
    // enables them as edits arrive.
    this.getAction("undo").setEnabled(false);
    this.getAction("redo").setEnabled(false);
    new ArrayList(4);
    new ArrayList(4);
    // The header stacks three rows in a BorderLayout: menu bar on top, main toolbar in the middle,
    // style bar at the bottom.
    JPanel headerPanel;
    (headerPanel = new JPanel()).setLayout(new BorderLayout());
    JMenuBar menuBar = this.createMenuBar("main-menubar");
    headerPanel.add(menuBar, "North");
    JToolBar toolBar = this.createToolBar("main-toolbar");
    headerPanel.add(toolBar, "Center");
    this.styleBar = new JStyleBar();
    this.styleBar.setFloatable(false);
    // Style changes made on the bar reach the editor through Handler.stateChanged.
    this.styleBar.addChangeListener(this.getHandler());
    if (this.wordEditor != null) {
      this.styleBar.setDefaultAttributes(this.wordEditor.getInputAttributes());
    }

    headerPanel.add(this.styleBar, "South");
    this.add(headerPanel, "North");
    this.editorPanel = new JPanel(new BorderLayout());
    this.add(this.editorPanel, "Center");
    this.add(this.getStatusBar(), "South");
    // createWordEditor is protected, so a subclass can supply its own editor here; setWordEditor
    // then wires every listener to it.
    this.setWordEditor(this.createWordEditor());
    Icon redoIcon = (Icon)this.getAction("redo").getValue("SmallIcon");
    this.wordEditor.insertIcon(redoIcon);
    this.setMinimumSize(new Dimension(640, 480));
  }

  /**
   * Cached tools are not in this component's tree, so a look-and-feel change has to be pushed to
   * each one here; toolCache is null if this runs from the superclass constructor, before field
   * initializers.
   */
  @Override
  public void updateUI() {
    super.updateUI();
    if (this.toolCache != null) {
      Iterator iterator = this.toolCache.values().iterator();

      while(iterator.hasNext()) {
        SwingUtilities.updateComponentTreeUI((Component)iterator.next());
      }
    }

  }

  @Override
  public JMenuBar getMenuBar(String name) {
    if ("main-menubar".equals(name)) {
      return null;
    } else {
      return null;
    }
  }

  /**
   * Of the toolbar IDs, only style-toolbar resolves, to the style bar created in the constructor.
   */
  @Override
  public JToolBar getToolBar(String name) {
    if ("main-toolbar".equals(name)) {
      return null;
    } else if ("chart-toolbar".equals(name)) {
      return null;
    } else if ("shape-toolbar".equals(name)) {
      return null;
    } else {
      return "style-toolbar".equals(name) ? this.styleBar : null;
    }
  }

  public JWordEditor getWordEditor() {
    return this.wordEditor;
  }

  /**
   * Moves the handler from the old editor and its document to the new one and swaps the scroll
   * pane, so only one editor is wired and shown at a time. Passing the current editor does
   * nothing; passing null just detaches the old one and empties the panel.
   */
  public void setWordEditor(JWordEditor newEditor) {
    if (this.wordEditor != newEditor) {
      JWordEditor oldEditor = this.wordEditor;
      this.wordEditor = newEditor;
      if (oldEditor != null) {
        oldEditor.removePropertyChangeListener(this.handler);
        oldEditor.removeCaretListener(this.handler);
        oldEditor.removeMouseListener(this.handler);
        // The undo listener sits on the document, not the editor, so it is removed there, from the
        // document the old editor holds now.
        oldEditor.getDocument().removeUndoableEditListener(this.handler);
        this.editorPanel.removeAll();
      }

      if (newEditor != null) {
        newEditor.addPropertyChangeListener(this.getHandler());
        newEditor.addCaretListener(this.getHandler());
        newEditor.addMouseListener(this.getHandler());
        newEditor.getDocument().addUndoableEditListener(this.getHandler());
        JScrollPane scrollPane = new JScrollPane(newEditor);
        this.editorPanel.add(scrollPane, "Center");
        if (this.styleBar != null) {
          // The style bar's defaults follow the new editor's input attributes.
          this.styleBar.setDefaultAttributes(newEditor.getInputAttributes());
        }
      }

    }
  }

  /**
   * Factory hook called once by the constructor; override it to use a JWordEditor subclass.
   */
  protected JWordEditor createWordEditor() {
    JWordEditor editor = new JWordEditor();
    return editor;
  }

  /**
   * Clears the text in the current document without resetting the undo history, unlike loading a
   * file, which discards all edits.
   */
  public void doNew() {
    this.wordEditor.setText(null);
  }

  /**
   * A cancelled dialog returns without a message. A failed read shows its error, and the editor
   * keeps its current document.
   */
  public void doOpen() {
    try {
      JFileChooser chooser;
      (chooser = new JFileChooser()).addChoosableFileFilter(new DefaultFileFilter(new String[]{"doc", "docx"}, this.getString("html.desc")));
      // Cancel and error both close quietly.
      if (chooser.showOpenDialog(this.getFrame()) != JFileChooser.APPROVE_OPTION) {
        return;
      }

      File selectedFile;
      (selectedFile = chooser.getSelectedFile()).toURL();
      DocumentIO documentIO = null;

      try {
        documentIO = new DocumentIO();
        // Word 97 (doc) or, as saved by doSaveAs, Word 2007 (docx).
        String format = selectedFile.getName().toLowerCase().endsWith(".docx") ? "docx" : "doc";
        Document document;
        // Try-with-resources closes the stream before the document is installed, even when reading
        // fails.
        try (InputStream in = new FileInputStream(selectedFile)) {
          document = documentIO.readDocument(in, format, null);
        }
        // Replacing the document fires the document property change that Handler.propertyChange
        // uses to move the undo listener onto the new document.
        this.wordEditor.setDocument(document);
        // Edits recorded against the old document are dropped, so undo cannot reach back into it;
        // updateUndoActions then disables both actions.
        this.undoManager.discardAllEdits();
        this.updateUndoActions();
      } catch (Exception readError) {
        JOptionPane.showMessageDialog(this.getFrame(), readError);
      }
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this.getFrame(), ex);
    }
  }

  /**
   * Open URL and files dropped on the frame come as an "open" task; the document is read as by
   * doOpen (".docx" as Word 2007, any other name as Word 97).
   */
  @Override
  public void processTask(TaskResult result) {
    super.processTask(result);
    // Every task goes to the superclass first; only a finished open task also loads a document
    // here.
    if (result.isDone() && result.getTask().getName().equals(OPEN)) {
      URL url = DataLocation.from(result.getTask().getParams()).getPrimaryUrl(true);
      String format = url.getPath().toLowerCase().endsWith(".docx") ? "docx" : "doc";
      try (InputStream in = url.openStream()) {
        this.wordEditor.setDocument(new DocumentIO().readDocument(in, format, null));
        this.undoManager.discardAllEdits();
        this.updateUndoActions();
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this.getFrame(), ex);
      }
    }
  }

  /**
   * Always goes through the save dialog, because no file location is kept between saves.
   */
  public void doSave() {
    this.doSaveAs();
  }

  /**
   * Writes the document as a Word 2007 (docx) file; ".docx" is added to a name without it.
   */
  public void doSaveAs() {
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new DefaultFileFilter(new String[]{"docx"}, this.getString("html.desc")));
    // Cancelling returns before any file is touched and leaves saved as it was.
    if (chooser.showSaveDialog(this.getFrame()) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    File file = chooser.getSelectedFile();
    // The check ignores case: report becomes report.docx, while Report.DOCX is written under its
    // own name.
    if (!file.getName().toLowerCase().endsWith(".docx")) {
      file = new File(file.getPath() + ".docx");
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      new DocumentIO().writeDocument(this.wordEditor.getDocument(), "docx", null, out);
      // Reached only after writeDocument returns, so a write error leaves saved unchanged for
      // doBeforeClose.
      this.saved = true;
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this.getFrame(), ex);
    }
  }

  public void doPageSetup() {
    this.getPrintPreview().pageSetup();
  }

  /**
   * Print and preview build a fresh Printable on each call, so the header and layout come from
   * createPrintable at that moment.
   */
  public void doPrint() {
    this.getPrintPreview().print(this.createPrintable(this.wordEditor));
  }

  public void doPrintPreview() {
    this.getPrintPreview().showBean(this, this.createPrintable(this.wordEditor));
  }

  /**
   * Yes (0) saves and closes once the file is written; No (1) closes without saving. Cancel or a
   * closed dialog vetoes the close by throwing.
   */
  @Override
  protected void doBeforeClose() throws ActionVetoException {
    int answer;
    if ((answer = JOptionPane.showConfirmDialog(this.getFrame(), "Do you save model?")) == JOptionPane.YES_OPTION) {
      // Clearing the flag first means a cancelled save dialog or a write error leaves it false,
      // which vetoes the close.
      this.saved = false;
      this.doSave();
      if (!this.saved) {
        throw new ActionVetoException("Action canceled");
      }
    } else if (answer != JOptionPane.NO_OPTION) {
      throw new ActionVetoException("Action canceled");
    }
  }

  /**
   * A failed undo is only logged; the actions are refreshed either way so their enabled state
   * matches the manager. doRedo works the same way for redo.
   */
  public void doUndo() {
    try {
      this.undoManager.undo();
    } catch (CannotUndoException ex) {
      if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
      }
    }

    this.updateUndoActions();
  }

  public void doRedo() {
    try {
      this.undoManager.redo();
    } catch (CannotRedoException ex) {
      if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
      }
    }

    this.updateUndoActions();
  }

  /**
   * Find and replace share one cached finder, so the dialog type is set on every call before the
   * dialog is shown.
   */
  public void doFind() {
    JTextFinder finder;
    (finder = this.getTextFinder()).setDialogType(JTextFinder.FIND_DIALOG);
    finder.showDialog(this.getFrame());
  }

  /**
   * Calls findNext on the same cached finder that doFind and doReplace configure, without opening
   * a dialog.
   */
  public void doFindNext() {
    this.getTextFinder().findNext();
  }

  public void doReplace() {
    JTextFinder finder;
    (finder = this.getTextFinder()).setDialogType(JTextFinder.REPLACE_DIALOG);
    finder.showDialog(this.getFrame());
  }

  /**
   * Asks for a number and moves the caret to the start of that paragraph of the document's root
   * element.
   */
  public void doGo() {
    String title = "Go to cell";
    String label = "Line:";
    JTextField field = new JTextField(9);
    Object[] message = new Object[]{label, field};
    // Only OK is handled, and non-numeric input shows an error.
    if (JOptionPane.showOptionDialog(this.getFrame(), message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
      String text = field.getText();

      try {
        int line = Integer.parseInt(text);
        // With 5 paragraphs, input 0 gives max(1, min(0, 5)) = 1 and element 0, input 9 gives 5
        // and element 4, and input 3 gives element 2.
        Element root = this.wordEditor.getDocument().getDefaultRootElement();
        // Line n is the n-th paragraph; numbers past either end go to the first or last line.
        this.wordEditor.setCaretPosition(root.getElement(Math.max(1, Math.min(line, root.getElementCount())) - 1).getStartOffset());
      } catch (NumberFormatException ex) {
        // A blank or non-numeric entry ends here and the caret does not move.
        JOptionPane.showMessageDialog(this.getFrame(), "Incorrect cell number");
        return;
      }
    }

  }

  /**
   * Deletes only the selection; with no selection, nothing is removed.
   */
  public void doClear() {
    this.wordEditor.replaceSelection("");
  }

  public void doClearAll() {
    this.wordEditor.setText("");
  }

  public void doSelectAll() {
    this.wordEditor.selectAll();
  }

  /**
   * The speller is created on first use and bound to the editor current at that moment; later
   * calls reuse that same instance.
   */
  public void doSpell() {
    JTextSpeller speller = null;
    if (this.toolCache != null) {
      speller = (JTextSpeller)this.toolCache.get("speller");
    }

    if (speller == null) {
      speller = new JTextSpeller();
      speller.setForComponent(this.wordEditor);
      this.toolCache.put("speller", speller);
    }

    speller.showDialog(this.getFrame());
  }

  /**
   * Same caching rule as doSpell, under the key finder.
   */
  private JTextFinder getTextFinder() {
    JTextFinder finder = null;
    if (this.toolCache != null) {
      finder = (JTextFinder)this.toolCache.get("finder");
    }

    if (finder == null) {
      finder = new JTextFinder();
      finder.setForComponent(this.wordEditor);
      this.toolCache.put("finder", finder);
    }

    return finder;
  }

  @Override
  protected Component getForComponent() {
    return this.wordEditor;
  }

  /**
   * Always gives Untitled - plus the title resource, whether or not a file was opened or saved;
   * the print header reuses it.
   */
  @Override
  public String getTitle() {
    return "Untitled - " + this.getString("title");
  }

  /**
   * Called after each recorded edit, undo, redo and document load, so the two actions track what
   * the manager can do.
   */
  private void updateUndoActions() {
    this.getAction("undo").setEnabled(this.undoManager.canUndo());
    this.getAction("redo").setEnabled(this.undoManager.canRedo());
  }

  /**
   * One cached preview is shared by page setup, print and print preview.
   */
  public JPrintPreview getPrintPreview() {
    Object preview = null;
    if (this.toolCache != null) {
      preview = (JPrintPreview)this.toolCache.get("print-preview");
    }

    if (preview == null) {
      preview = new JPrintPreview();
      this.toolCache.put("print-preview", preview);
    }

    return (JPrintPreview)preview;
  }

  /**
   * Collects header, footer and alignment settings in a map keyed by name and passes it with the
   * editor to PrintFactory.
   */
  protected Printable createPrintable(JWordEditor editor) {
    HashMap attributes = new HashMap();
    attributes.put("horizontal-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
    attributes.put("center-margin", new Insets(6, 0, 6, 0));
    // The title is used as a MessageFormat pattern, so braces or single quotes in it are read as
    // pattern syntax.
    attributes.put("header-format", new MessageFormat(this.getTitle()));
    attributes.put("header-margin", new Insets(0, 0, 6, 0));
    attributes.put("header-text-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
    attributes.put("header-icon", this.getIcon("logo-small-image"));
    attributes.put("footer-format", new MessageFormat("Page {0}"));
    attributes.put("footer-margin", new Insets(6, 0, 0, 0));
    attributes.put("footer-alignment", SwingUtils.valueOfInt(SwingConstants.RIGHT));
    attributes.put("show-header-line", Boolean.TRUE);
    attributes.put("show-footer-line", Boolean.TRUE);
    return PrintFactory.createPrintable(editor, attributes);
  }

  /**
   * Creates the handler if it is missing; the constructor already sets it, so this normally
   * returns that same instance.
   */
  private com.syvotia.swing.JWordEditorBean.Handler getHandler() {
    if (this.handler == null) {
      this.handler = this.new Handler();
    }

    return this.handler;
  }

  /**
   * A JPopupMenu is a MenuElement, so it takes the recursive branch; other components get the
   * handler only on direct button and combo-box children, one level deep.
   */
  private void addPopupListeners(JComponent component) {
    if (component instanceof MenuElement) {
      this.addPopupListeners(((MenuElement)component).getSubElements());
    } else {
      int count = component.getComponentCount();

      for(int index = 0; index < count; ++index) {
        Component child;
        if ((child = component.getComponent(index)) instanceof AbstractButton || child instanceof JComboBox) {
          child.addMouseListener(this.handler);
        }
      }

    }
  }

  /**
   * Walks the menu tree depth-first and adds the handler to each JMenuItem, so hovering any item
   * writes its description to the status bar.
   */
  private void addPopupListeners(MenuElement[] elements) {
    for(int index = 0; index < elements.length; ++index) {
      if (elements[index] instanceof JMenuItem) {
        ((JMenuItem)elements[index]).addMouseListener(this.handler);
      }

      this.addPopupListeners(elements[index].getSubElements());
    }

  }

  /**
   * Runs the bean in its own frame with EXIT_ON_CLOSE as the close operation.
   */
  public static void main(String[] args) {
    JWordEditorBean bean;
    (bean = new JWordEditorBean()).setDefaultCloseOperation(EXIT_ON_CLOSE);
    bean.showFrame();
  }

  /**
   * Single listener for the editor (mouse, caret, property), its document (undo), the style bar
   * (change) and popup items (mouse); owner points at the enclosing bean.
   */
  private class Handler implements MouseListener, PropertyChangeListener, CaretListener, ChangeListener, UndoableEditListener {
    private JWordEditorBean owner;

    private Handler(byte flag) {
      this.owner = JWordEditorBean.this;
    }

    /**
     * Each edit goes into the bean's manager before the actions are refreshed, so the undo action
     * becomes enabled right after the first change.
     */
    public void undoableEditHappened(UndoableEditEvent event) {
      UndoableEdit edit = event.getEdit();
      this.owner.undoManager.addEdit(edit);
      this.owner.updateUndoActions();
    }

    /**
     * Attribute events carry their own changed set, and a paragraph-level key sends it to
     * paragraph attributes, anything else to character attributes. A plain ChangeEvent instead
     * reads the bar's accumulated changes and applies them as character attributes.
     */
    public void stateChanged(ChangeEvent event) {
      boolean paragraph = false;
      Object changedAttributes;
      if (event instanceof AttributeChangeEvent) {
        AttributeChangeEvent attributeEvent;
        changedAttributes = (attributeEvent = (AttributeChangeEvent)event).getChangedAttributes();
        if (attributeEvent.getKey() instanceof AttributeSet.ParagraphAttribute) {
          paragraph = true;
        }
      } else {
        changedAttributes = this.owner.styleBar.getChangedAttributes();
      }

      if (paragraph) {
        this.owner.wordEditor.setParagraphAttributes((AttributeSet)changedAttributes, false);
      } else {
        this.owner.wordEditor.setCharacterAttributes((AttributeSet)changedAttributes, false);
      }
    }

    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Checked on both press and release because platforms differ in which of the two is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent event) {
      this.showPopup(event);
    }

    public void mouseReleased(MouseEvent event) {
      this.showPopup(event);
    }

    /**
     * Status text prefers the button's action long description, then the button's tooltip; other
     * components give their tooltip, and anything else gives an empty string.
     */
    public void mouseEntered(MouseEvent event) {
      String status = "";
      if (event.getSource() instanceof AbstractButton) {
        Action action;
        if ((action = ((AbstractButton)event.getSource()).getAction()) != null) {
          status = (String)action.getValue("LongDescription");
        } else {
          status = ((AbstractButton)event.getSource()).getToolTipText();
        }
      } else if (event.getSource() instanceof JComponent) {
        status = ((JComponent)event.getSource()).getToolTipText();
      }

      this.owner.showStatus(status);
    }

    public void mouseExited(MouseEvent event) {
      this.owner.showStatus("");
    }

    private void showPopup(MouseEvent event) {
      // Only editor panes open the menu; popup items also carry this listener but never pass the
      // JEditorPane check.
      if (event.getSource() instanceof JEditorPane && event.isPopupTrigger()) {
        // The popup menu is built lazily on first use
        if (this.owner.popupMenu == null) {
          JPopupMenu menu = new JPopupMenu();
          menu.add(this.owner.createMenuItem("undo"));
          menu.add(this.owner.createMenuItem("redo"));
          menu.addSeparator();
          menu.add(this.owner.createMenuItem("cut"));
          menu.add(this.owner.createMenuItem("copy"));
          menu.add(this.owner.createMenuItem("paste"));
          menu.addSeparator();
          menu.add(this.owner.createMenuItem("selectAll"));
          this.owner.popupMenu = menu;
          // Registers this handler on the new items so hovering them writes status text.
          this.owner.addPopupListeners(this.owner.popupMenu);
        }

        this.owner.popupMenu.show((Component)event.getSource(), event.getX(), event.getY());
      }

    }

    /**
     * Keeps the undo listener on whichever document the editor holds, leaving the old one and
     * joining the new one when the document property changes.
     */
    public void propertyChange(PropertyChangeEvent event) {
      if (event.getPropertyName().equals("document")) {
        Document oldDocument;
        if ((oldDocument = (Document)event.getOldValue()) != null) {
          oldDocument.removeUndoableEditListener(this);
        }

        Document newDocument;
        if ((newDocument = (Document)event.getNewValue()) != null) {
          newDocument.addUndoableEditListener(this);
        }

      }
    }

    /**
     * A selection from offset 4 to 9 has dot 9 and mark 4, so the style bar shows the selected
     * text's character attributes; a bare caret, where dot equals mark, passes null.
     */
    public void caretUpdate(CaretEvent event) {
      int dot = event.getDot();
      int mark = event.getMark();
      if (dot != mark) {
        AttributeSet characterAttributes = this.owner.wordEditor.getCharacterAttributes();
        this.owner.styleBar.setAttributes(characterAttributes);
      } else {
        this.owner.styleBar.setAttributes(null);
      }
    }

    Handler() {
      this((byte)0);
    }
  }
}

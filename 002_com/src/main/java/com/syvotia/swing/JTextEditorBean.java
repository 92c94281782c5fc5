package com.syvotia.swing;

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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.WindowConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A JTextEditorBean provides a simple text editor.
 *
 * <p>A JTextEditorBean groups its buttons into a toolbar and creates a style bar to
 * change character attributes. See the
 * {@link JStyleBar} for more information.
 */
public class JTextEditorBean extends JBean {
  /** The menu bar identification name. */
  public static final String MAIN_MENUBAR = "main-menubar";

  /** The tool bar identification name. */
  public static final String MAIN_TOOLBAR = "main-toolbar";

  /** The style bar identification name. */
  public static final String STYLE_TOOLBAR = "style-toolbar";

  /** The content panel. */
  private JPanel contentPanel;

  /** The text component. */
  private JTextEditor textEditor;

  /** The style bar. */
  private JStyleBar styleBar;

  /** The event handler. */
  private Handler handler;

   /** The popup menu. */
  private JPopupMenu popupMenu;

  /** True once the last save wrote its file. */
  private boolean saved;

  
  /**
   * Builds the menu bar, tool bar and style bar first, then the content and status areas, and
   * installs the editor last.
   */
  public JTextEditorBean() {
    setStatusBarType(JStatusBar.EDITOR);
	
	getResourceManager().addBundle("com.syvotia.swing.resources.texteditor");
	
	if (isDefaultPropertiesEnabled()) {
	  AppProperties.set("JTextEditor", "3.6", false);      // NOI18N
	}
	boolean hideSplash = AppProperties.isHideSplash();
	if (!hideSplash) {
	  doSplash();
	}
	
	setActionHandlerClassName("com.syvotia.swing.JTextEditorActionHandler");
	setSaveFileTypes(Collections.singletonMap("docx", "html.desc"));
	
	// Created before any bar is built or editor installed, because setTextEditor removes listeners
	// through this field directly rather than through getHandler().
	handler = new Handler();
	
	JPanel toolPanel = new JPanel();
    toolPanel.setLayout(new BorderLayout());
    toolPanel.add(createMenuBar(MAIN_MENUBAR), BorderLayout.NORTH);
    JToolBar toolBar = createToolBar(MAIN_TOOLBAR);
    
    toolPanel.add(toolBar, BorderLayout.CENTER);
	
	styleBar = new JStyleBar();
	styleBar.setFloatable(false);
	// No editor is installed yet at this point, so this leaves the style bar unbound;
	// setTextEditor binds it once the editor exists.
	styleBar.setForComponent(textEditor);
	if (textEditor != null) {
	  styleBar.setDefaultAttributes(
		  textEditor.getInputAttributes());
	}
	toolPanel.add(styleBar, BorderLayout.SOUTH);
	
	add(toolPanel, BorderLayout.NORTH);
	
	// Content panel
    contentPanel = new JPanel(new BorderLayout());
	add(contentPanel, BorderLayout.CENTER);
	
	// Status bar
    add(getStatusBar(), BorderLayout.SOUTH);
	
	// Text editor
    setTextEditor(createTextEditor());
	
	  // minimum size
    setMinimumSize(new Dimension(640, 480));
    
    if (!hideSplash) {
      doSplash();
    }
  }
  
  /**
   * Returns the menu bar.
   *
   * @param name the component name
   * @return always null
   */
  @Override
  public JMenuBar getMenuBar(String name) {
    if (MAIN_MENUBAR.equals(name)) {
	  return null;
    }
	else {
	  return null;
	}
  }

  /**
   * Returns the tool bar.
   *
   * @param name the component name
   * @return the style bar for <tt>STYLE_TOOLBAR</tt>, otherwise null
   */
  @Override
  public JToolBar getToolBar(String name) {
    if (MAIN_TOOLBAR.equals(name)) {
	  return null;
    }
	else if (STYLE_TOOLBAR.equals(name)) {
	  return styleBar;
	}
	else {
	  return null;
	}
  }
  
  /**
   * Returns text editor.
   *
   * @return the text editor
   */
  public JTextEditor getTextEditor() {
    return textEditor;
  }

  /**
   * Sets text editor.
   *
   * @param textEditor the text editor
   */
  public void setTextEditor(JTextEditor textEditor) {
    // Setting the same editor again returns here, so listeners are never registered twice and the
    // editor is not wrapped in a second scroll pane.
    if (this.textEditor == textEditor) {
	  return;
	}

    JTextEditor oldValue = this.textEditor;
    this.textEditor = textEditor;

    if (oldValue != null) {
      oldValue.removePropertyChangeListener(handler);
      oldValue.removeMouseListener(handler);
    // The undo listener follows "document" property changes, so the editor's current document is
    // the one it is registered on.
    oldValue.getDocument().removeUndoableEditListener(handler);
    
    // Removes the old editor's scroll pane so only one editor is ever shown.
    contentPanel.removeAll();
    if (styleBar != null) {
      styleBar.setForComponent(null);
    }
    }

    // With a null editor, the content panel stays empty and the style bar stays unbound.
    if (textEditor != null) {
      textEditor.addPropertyChangeListener(getHandler());
      textEditor.addMouseListener(getHandler());
      textEditor.getDocument().addUndoableEditListener(getHandler());
      
      JScrollPane scrollPane = new JScrollPane(textEditor);
      contentPanel.add(scrollPane, BorderLayout.CENTER);
      if (styleBar != null) {
      styleBar.setForComponent(textEditor);
      }
    }
  }
  
    /**
   * Create text editor.
   *
   * @return the text editor
   */
  protected JTextEditor createTextEditor(){
    return new JTextEditor();
  }

   /**
   * Return a late initialized handler.
   *
   * @return handler
   */
  private Handler getHandler() {
    if(handler==null){
      handler = new Handler();
    }
    return handler;
  }

  
  // -------------------------------------------------------
  // JBean overrides
  // -------------------------------------------------------

	/**
	 * Asks whether to save before closing.
	 *
	 * @throws ActionVetoException if the user cancels
	 */
  @Override
  protected void doBeforeClose() throws ActionVetoException {
    int option = JOptionPane.showConfirmDialog(getFrame(), "Do you save model?");
	// YES saves and then allows the close once the file is written; NO closes without saving;
	// Cancel or closing the prompt vetoes the close.
	switch(option){
	  case JOptionPane.YES_OPTION:
	    saved = false;
	    invokeAction(SAVE);
	    if (!saved) {
	      throw new ActionVetoException("Action canceled");
	    }
		break;
	  case JOptionPane.NO_OPTION:
		break;
	  default:
	    throw new ActionVetoException("Action canceled");
	}
  }

  /**
   * Open URL and files dropped on the frame come as an "open" task; the document is read as by
   * Open (".docx" as Word 2007, any other name as Word 97).
   */
  @Override
  public void processTask(TaskResult result) {
    super.processTask(result);
    if (result.isDone() && result.getTask().getName().equals(OPEN)) {
      URL url = DataLocation.from(result.getTask().getParams()).getPrimaryUrl(true);
      String format = url.getPath().toLowerCase().endsWith(".docx") ? "docx" : "doc";
      try (InputStream in = url.openStream()) {
        textEditor.setDocument(new DocumentIO().readDocument(in, format, null));
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(getFrame(), ex);
      }
    }
  }

  /**
   * Writes the text with its styles as a Word 2007 (docx) file, at once, so that a save asked for
   * on closing is done before the window goes; ".docx" is added to a name without it.
   */
  @Override
  protected void saveAs(File file) {
    if (!file.getName().toLowerCase().endsWith(".docx")) {
      file = new File(file.getPath() + ".docx");
    }
    try (OutputStream out = new FileOutputStream(file)) {
      new DocumentIO().writeDocument(textEditor.getDocument(), "docx", null, out);
      saved = true;
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(getFrame(), ex);
    }
  }

  /**
   * Returns frame or dialog title.
   *
   * @return frame or dialog title
   */
  @Override
  public String getTitle() {
    return "Untitled - " + getString("title");
  }
  
  /**
   * Create print data.
   *
   * @return data for print
   */
   @Override
  protected Object createPrintData() {
     return createPrintable(getTextEditor());
  }

  /**
   * Returns component for print.
   *
   * @return component for print
   */
  @Override
  protected Component getForComponent() {
    return getTextEditor();
  }
  
  /**
   * Create printable.
   *
   * @param jtfe the text editor
   * @return the printable
   */
  protected Printable createPrintable(JTextEditor jtfe){
  Map properties = new HashMap();
  properties.put("horizontal-alignment", SwingUtils.valueOfInt(0));
  properties.put("center-margin", new Insets(6, 0, 6, 0));
  
  // The title is used as a MessageFormat pattern, so braces or single quotes in it are read as
  // format syntax, not literal text.
  properties.put("header-format", new MessageFormat(getTitle()));
  properties.put("header-margin", new Insets(0, 0, 6, 0));
  properties.put("header-text-alignment", SwingUtils.valueOfInt(0));
  properties.put("header-icon", getIcon("logo-small-image"));
  
  properties.put("footer-format", new MessageFormat("Page {0}"));
  properties.put("footer-margin", new Insets(6, 0, 0, 0));
  properties.put("footer-alignment", SwingUtils.valueOfInt(4));
  
  properties.put("show-header-line", Boolean.TRUE);
  properties.put("show-footer-line", Boolean.TRUE);
  
  return PrintFactory.createPrintable(jtfe, properties);
}

  
  /**
   * Add listeners to component and their elements.
   *
   * @param component the component
   */
  private void addComponentListeners(JComponent component){
    // Menus are walked recursively through their sub-elements; other containers get listeners only
    // on their direct button and combo box children.
    if(component instanceof MenuElement){
      addElementListeners(((MenuElement)component).getSubElements());
  } else {
    int count = component.getComponentCount();
    for(int i=0;i<count;i++){
      Component c = component.getComponent(i);
      if(c instanceof AbstractButton || c instanceof JComboBox){
        c.addMouseListener(handler);
      }
    }
  }
  }
  
  /**
   * Add listeners to elements.
   *
   * @param elements the elements
   */
  private void addElementListeners(MenuElement[] elements){
    // A JMenu is also a JMenuItem, so submenus get the listener and their own items are reached by
    // the recursion.
    for(int i=0;i<elements.length;i++){
    if(elements[i] instanceof JMenuItem){
      ((JMenuItem)elements[i]).addMouseListener(handler);
    }
    addElementListeners(elements[i].getSubElements());
    }
  }
  
    //---------------------------------------------
    // Inner class(es)
    //---------------------------------------------

  /** Event handler. */
  private class Handler implements MouseListener, PropertyChangeListener,
      UndoableEditListener {
	
    /** 
     * An undo edit listener, called when the current undoable edit event has to
     * be registered in the undo manager.
     *
     * @param evt the undoable edit event
     */
    public void undoableEditHappened(UndoableEditEvent evt) {
      UndoableEdit lEdit = evt.getEdit();
	  // Undo manager.
	  UndoManager undoManager = (UndoManager)(getUiMap().get("undo-manager"));
	  // Expects an "undo-manager" entry in the UI map; without one this call throws
	  // NullPointerException.
	  undoManager.addEdit(lEdit);
	}

    // -------------------------------------------------------
    // Implements MouseListener
    // -------------------------------------------------------

    public void mouseClicked(MouseEvent evt) {}

    /**
     * Both press and release are checked because the popup trigger is reported on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent evt) {
      showPopup(evt);
    }

    public void mouseReleased(MouseEvent evt) {
      showPopup(evt);
    }

    public void mouseEntered(MouseEvent evt) {
      String description = "";
      if(evt.getSource() instanceof AbstractButton){
      Action action = ((AbstractButton)evt.getSource()).getAction();
        if (action != null) {
          // When the button has an action, only its long description is used, even if that is
          // null; the tool tip is the fallback only for buttons without an action.
          description = (String)action.getValue(Action.LONG_DESCRIPTION);
        } else {
          description = ((AbstractButton)evt.getSource()).getToolTipText();
        }
      } else if(evt.getSource() instanceof JComponent){
        description = ((JComponent)evt.getSource()).getToolTipText();
      }
      showStatus(description);
    }

    public void mouseExited(MouseEvent evt) {
      // Clears the status text set on entry.
      showStatus("");
    }

    /**
     * Show popup menu, creating it on first use.
     *
     * @param evt mouse event
     */
    private void showPopup(MouseEvent evt) {
      if ((evt.getSource() instanceof JEditorPane) && (evt.isPopupTrigger())) {
        // Built once and reused; its items are given the handler so hovering them shows their
        // description in the status bar.
        if(popupMenu ==null) {
           JPopupMenu p = new JPopupMenu();
		p.add(createMenuItem("undo"));
		p.add(createMenuItem("redo"));
		p.addSeparator();
		p.add(createMenuItem("cut"));
		p.add(createMenuItem("copy"));
		p.add(createMenuItem("paste"));
		p.addSeparator();
		p.add(createMenuItem("selectAll"));
          popupMenu = p;

          addComponentListeners(popupMenu);
        }
        // The coordinates are relative to the source component, which is the invoker.
        popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
      }
    }

    // -------------------------------------------------------
    // Implements PropertyChangeListener
    // -------------------------------------------------------

    /**
     * Catch property change.
     *
     * @param evt the property change event
     */
    public void propertyChange(PropertyChangeEvent evt) {
      String propertyName = evt.getPropertyName();
	  // Moves the undo listener from the replaced document to the new one, so undo tracking
	  // follows document swaps; the old document's edits are dropped.
	  if (propertyName.equals("document")){
	    ((UndoManager)(getUiMap().get("undo-manager"))).discardAllEdits();
	     // Remove undo/redo listener
        Document oldDoc = (Document)evt.getOldValue();
	    if (oldDoc != null) {
          oldDoc.removeUndoableEditListener(this);
       }

      // Add undo/redo listener
      Document newDoc = (Document)evt.getNewValue();
      if (newDoc != null) {
        newDoc.addUndoableEditListener(this);
      }
     }
	}
  }
  
  /**
   * The main method.
   *
   * @param args command line arguments
   */	
   static public void main(String[] args) {
     JTextEditorBean jtfEditorBean  = new JTextEditorBean();
     jtfEditorBean.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
     jtfEditorBean.showFrame();
     
   }
}

/*
 * Edits one HTML page in three tabbed views kept in step: a styled Design editor, a Source editor
 * with line numbers, and a read-only Preview. init builds the menus, toolbars, style bar and tabs,
 * and routes their events to one inner Handler. The Handler records each edit made on the event
 * thread in Design or Source into a shared UndoManager and marks the views edited. syncViews runs
 * on every tab change, save and print; it copies the last shown tab's text to the other views and
 * resets the undo history. The finder, speller and print preview are each built on first use and
 * kept in componentCache.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.AttributeChangeEvent;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The parent bean supplies actions, resources, frames and the status bar; this class fills in the
 * views and the do methods those actions invoke.
 */
class JPageEditorBean extends JBean {
	
	/**
	 * Names passed to createMenuBar and createToolBar in init; getToolBar maps STYLE_TOOLBAR to
	 * the style bar built there.
	 */
	public static final String MAIN_MENUBAR = "main-menubar";
	public static final String MAIN_TOOLBAR = "main-toolbar";
	public static final String STYLE_TOOLBAR = "style-toolbar";
	
	private JPageEditor pageEditor;
	private JSyntaxEditor sourceEditor;
	private JEditorPane previewPane;
	private JTabbedPane tabbedPane;
	private JStyleBar styleBar;
	private UndoManager undoManager;
	private Handler handler;
	private JPopupMenu popupMenu;
	/**
	 * Holds tools under the keys "speller", "finder" and "print-preview", so each is created once
	 * and updateUI can refresh its look along with the bean.
	 */
	private Map componentCache = new HashMap(2);
	/**
	 * The tab (0 Design, 1 Source, 2 Preview) whose text the other views take at the next tab
	 * change, save or print, if it was edited since the views were last joined or a page opened.
	 */
	private int shownTab;
	/**
	 * Set by each undoable edit recorded by the Handler, and cleared by syncViews and when a view
	 * gets a new document; while it is false, syncViews copies no text.
	 */
	private boolean viewEdited;
	/**
	 * Result of the last doSaveAs, read by doBeforeClose; it stays false when the save dialog is
	 * cancelled.
	 */
	private boolean saved;

	public JPageEditorBean() {
		super();
	}
	
	public void updateUI() {
		super.updateUI();
		// Field initializers run only after the superclass constructor returns, so a call made
		// during that constructor finds componentCache still null.
		if (componentCache != null) {
			for (Iterator it = componentCache.values().iterator(); it.hasNext();) {
				Component component = (Component)it.next();
				SwingUtilities.updateComponentTreeUI(component);
			}
		}
	}
	
	protected JStatusBar createStatusBar() {
		return new JStatusBar(1);
	}
	
	protected void init() {
		getResourceManager().addBundle("com.syvotia.swing.resources.pageeditor");
		// Created before anything below is wired, since every listener registered in this method
		// is this handler.
		this.handler = new Handler();
		this.undoManager = new UndoManager();
		
		// Undo and redo start disabled; updateUndoRedoState enables them from the UndoManager.
		getAction("undo").setEnabled(false);
		getAction("redo").setEnabled(false);
		
		ArrayList undoableList = new ArrayList(4);
		ArrayList cutCopyList = new ArrayList(4);
		JPanel panel;
		
		JCommonPane.createVendorBannerPanel(null);
		
		LicenseSwing.a();
		LicenseSwing.b();

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(createMenuBar(MAIN_MENUBAR), BorderLayout.NORTH);
		JComponent toolBar = (JComponent) createToolBar(MAIN_TOOLBAR);
		// Each button and combo box on the toolbar gets the handler as a mouse listener, so
		// hovering over it shows its description in the status bar.
		addListenersToComponent(toolBar);
		panel.add(toolBar, BorderLayout.CENTER);
		
		this.styleBar = new JStyleBar();
		styleBar.setFloatable(false);
		// Style bar changes reach Handler.stateChanged, which applies them to Design's selection.
		styleBar.addChangeListener(handler);
		addListenersToComponent(styleBar);
		panel.add(styleBar, BorderLayout.SOUTH);
		
		add(panel, BorderLayout.NORTH);
		
		this.pageEditor = new JPageEditor();
		this.sourceEditor = new JSyntaxEditor();
		this.previewPane = new JEditorPane();
		previewPane.setEditable(false);
		previewPane.setContentType("text/html");
		sourceEditor.setSyntaxFormat("html");
		// Edits in Design and Source are recorded for undo; the listener follows each view's
		// document when a page is opened.
		pageEditor.getDocument().addUndoableEditListener(handler);
		sourceEditor.getDocument().addUndoableEditListener(handler);
		pageEditor.addPropertyChangeListener("document", handler);
		sourceEditor.addPropertyChangeListener("document", handler);
		// Right-clicks in Design and Source open the shared popup menu.
		pageEditor.addMouseListener(handler);
		sourceEditor.addMouseListener(handler);
		
		JScrollPane scrollPane = new JScrollPane(sourceEditor);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		JLineBar lineBar = new JLineBar();
		// Numbers Source's lines in the row header of its scroll pane.
		lineBar.setForComponent(sourceEditor);
		scrollPane.setRowHeaderView(lineBar);
		
		// The tab order 0 Design, 1 Source, 2 Preview is what shownTab and syncViews rely on. Each
		// tab is a JScrollPane, so getForComponent can take the view from its viewport.
		this.tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
		tabbedPane.addTab("Design", new JScrollPane(pageEditor));
		tabbedPane.addTab("Source", scrollPane);
		tabbedPane.addTab("Preview", new JScrollPane(previewPane));
		// Each tab change calls syncViews through Handler.stateChanged.
		tabbedPane.addChangeListener(handler);
		
		panel = new JPanel(new BorderLayout());
		panel.add(tabbedPane, BorderLayout.CENTER);
		
		EditorKit editorKit = pageEditor.getEditorKit();
		// The style bar takes the editor kit's input attributes as its defaults when Design uses a
		// StyledEditorKit, and null otherwise.
		styleBar.setDefaultAttributes(editorKit instanceof StyledEditorKit ? ((StyledEditorKit) editorKit).getInputAttributes()
				: null);
		add(panel, BorderLayout.CENTER);
		add(getStatusBar(), BorderLayout.SOUTH);
	}
	
	public JMenuBar getMenuBar(String name) {
		if (MAIN_MENUBAR.equals(name)) {
			return null;
		}
		
		return null;
	}
	
	public JToolBar getToolBar(String name) {
		if (MAIN_TOOLBAR.equals(name)) {
			return null;
		}
		
		if (STYLE_TOOLBAR.equals(name)) {
			return styleBar;
		}
		
		return null;
	}
	
	protected JFrame createFrame() {
		JFrame frame = super.createFrame();
		frame.setSize(640, 480);
		return frame;
	}
	
	public void doNew() {
		pageEditor.setText(null);
		sourceEditor.setText(null);
		previewPane.setText(null);
	}
	
	public void doOpen() {
		try {
			JFileChooser fc = new JFileChooser();
			// Accepts .html and .htm files and is described by the html.desc resource string.
			DefaultFileFilter filter = new DefaultFileFilter(new String[] {
				"html", "htm" }, getString("html.desc"));
			fc.addChoosableFileFilter(filter);
			
			int r = fc.showOpenDialog(getFrame());
			if(r == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				URL url = file.toURL();
				openPage(url);
			}
			
		} catch(Exception e) {
			if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
				SwingUtils.getLogger().log(Level.SEVERE, null, e);
			}
			// Any failure while choosing or loading is logged and then shown to the user.
			JOptionPane.showMessageDialog(getFrame(), e);
		}
	}
	
	private void openPage(URL url) throws IOException {
		// setPage loads nothing into a view whose document still names this URL.
		pageEditor.getDocument().putProperty(Document.StreamDescriptionProperty, null);
		sourceEditor.getDocument().putProperty(Document.StreamDescriptionProperty, null);
		previewPane.getDocument().putProperty(Document.StreamDescriptionProperty, null);
		// Each view loads the page from the URL itself, so all three start with the same text
		// without a call to syncViews.
		pageEditor.setPage(url);
		sourceEditor.setPage(url);
		previewPane.setPage(url);
	}
	
	/**
	 * Open URL and files dropped on the frame come as an "open" task; the page is loaded as by
	 * doOpen.
	 */
	public void processTask(TaskResult tr) {
		super.processTask(tr);
		// Only finished "open" tasks are handled here; all other results are left to the
		// superclass.
		if (tr.isDone() && tr.getTask().getName().equals(OPEN)) {
			try {
				openPage(DataLocation.from(tr.getTask().getParams()).getPrimaryUrl(true));
			} catch (IOException e) {
				SwingUtils.getLogger().log(Level.SEVERE, null, e);
				JOptionPane.showMessageDialog(getFrame(), e);
			}
		}
	}
	
	public void doSave() {
		// Save always asks for a file name, just as Save As does.
		doSaveAs();
	}
	
	/**
	 * Writes the page as HTML: the text of Source after the views are joined. ".html" is added to
	 * a name the filter does not accept.
	 */
	public void doSaveAs() {
		// Reset first, so an early return leaves it false for doBeforeClose.
		saved = false;
		JFileChooser fc = new JFileChooser();
		DefaultFileFilter filter = new DefaultFileFilter(new String[] {
			"html", "htm" }, getString("html.desc"));
		fc.addChoosableFileFilter(filter);
		if (fc.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		// For example, a chosen name "report" becomes "report.html", while "report.htm" passes the
		// filter and is kept.
		if (!filter.accept(file)) {
			file = new File(file.getPath() + ".html");
		}
		// The views are joined first so that Source holds any Design edits before its text is
		// written.
		syncViews();
		try (Writer out = new FileWriter(file)) {
			out.write(sourceEditor.getText());
			saved = true;
		} catch (IOException e) {
			saved = false;
			SwingUtils.getLogger().log(Level.SEVERE, null, e);
			JOptionPane.showMessageDialog(getFrame(), e);
		}
	}
	
	/**
	 * Hands the text of the tab last shown (Design or Source), if edited, on to the other views,
	 * then records the selected tab. Undo history starts anew, as the views' texts may have been
	 * replaced.
	 */
	private void syncViews() {
		// Example: after typing in Design, shownTab is 0 and viewEdited is true, so Design's text
		// goes to Source and Preview. If Preview was shown last, or nothing was edited, html is
		// null and no text moves.
		String html = !viewEdited ? null : shownTab == 0 ? pageEditor.getText() : shownTab == 1 ? sourceEditor.getText() : null;
		if (html != null) {
			if (shownTab != 0) {
				pageEditor.setText(html);
			}
			if (shownTab != 1) {
				sourceEditor.setText(html);
			}
			previewPane.setText(html);
		}
		// Cleared only after the setText calls above, because any edits they fire reach the
		// handler and set the flag again.
		viewEdited = false;
		// The tab now selected becomes the source of the next join.
		shownTab = tabbedPane.getSelectedIndex();
		undoManager.discardAllEdits();
		updateUndoRedoState();
	}
	
	public void doPageSetup() {
		getPrintPreview().pageSetup();
	}
	
	public void doPrint() {
		// The views are joined first, since the Preview pane is what gets printed.
		syncViews();
		JPrintPreview printPreview = getPrintPreview();
		printPreview.print(createPrintable(previewPane));
	}
	
	public void doPrintPreview() {
		final JPrintPreview printPreview = getPrintPreview();
		JFrame frame = getFrame();
		JInternalFrame internalFrame = getInternalFrame();
		Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, this);
		if (frame != null) {
			printPreview.showFrame(frame);
		} else if (internalFrame != null) {
			printPreview.showInternalFrame(internalFrame);
		} else if (applet != null) {
			printPreview.showApplet(applet);
		}
		// The printable is built on a later pass of the event queue, after the events already
		// queued by showing the preview window and by the join have run.
		syncViews();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				printPreview.setPrintData(createPrintable(previewPane));
			}
		});
	}
	
	/**
	 * YES saves and lets the close go on once the page is written; NO closes without saving.
	 * Cancel, or closing the dialog, throws ActionVetoException to stop the close.
	 */
	protected void doBeforeClose() throws ActionVetoException {
		int option = JOptionPane.showConfirmDialog(getFrame(), "Do you save model?");
		
		if (option == JOptionPane.YES_OPTION) {
			doSave();
			// saved is false both when the file dialog is cancelled and when writing fails, so
			// either one keeps the bean open.
			if (!saved) {
				throw new ActionVetoException("Action canceled");
			}
		} else if (option != JOptionPane.NO_OPTION) {
			throw new ActionVetoException("Action canceled");
		}
	}
	
	public void doUndo() {
		try {
			// A failed undo is only logged; the action states are refreshed either way.
			undoManager.undo();
		}
		catch (CannotUndoException ex) {
			if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
				SwingUtils.getLogger().log(Level.SEVERE, null, ex);
			}
		}
		updateUndoRedoState();
	}
	
	public void doRedo() {
		try {
			// A failed redo is only logged; the action states are refreshed either way.
			undoManager.redo();
		}
		catch (CannotRedoException ex) {
			if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
				SwingUtils.getLogger().log(Level.SEVERE, null, ex);
			}
		}
		updateUndoRedoState();
	}
	
	public void doFind() {
		JTextFinder textFinder = getTextFinder();
		textFinder.setDialogType(JTextFinder.FIND_DIALOG);
		textFinder.showDialog(getFrame());
	}
	
	public void doFindNext() {
		JTextFinder textFinder = getTextFinder();
		textFinder.findNext();
	}
	
	public void doReplace() {
		JTextFinder textFinder = getTextFinder();
		textFinder.setDialogType(JTextFinder.REPLACE_DIALOG);
		textFinder.showDialog(getFrame());
	}
	
	public void doGo() {
		String title = "Go to cell";
		String label = "Line:";
		JTextField field = new JTextField(9);
		Object[] message = new Object[] { label, field };
		int option = JOptionPane.showOptionDialog(getFrame(), message, title,
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
		
		if (option == JOptionPane.OK_OPTION) {
			String text = field.getText();
			try {
				// Any non-numeric input, including an empty field, ends in the message below.
				int index = Integer.parseInt(text);
				// Line n of the selected tab's view: Source's n-th line, a page's n-th block in
				// its body. Numbers past either end go to the first or last line.
				JEditorPane view = (JEditorPane) getForComponent();
				Element lines = view.getDocument().getDefaultRootElement();
				if (view.getDocument() instanceof HTMLDocument) {
					lines = lines.getElement(lines.getElementCount() - 1);
				}
				view.setCaretPosition(lines.getElement(Math.max(1, Math.min(index, lines.getElementCount())) - 1).getStartOffset());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(getFrame(), "Incorrect cell number");
				return;
			}
		}
	}
	
	/**
	 * Removes the selected text in the view of the selected tab.
	 */
	public void doClear() {
		((JEditorPane) getForComponent()).replaceSelection("");
	}
	
	/**
	 * Clears the page in all three views, as New does.
	 */
	public void doClearAll() {
		doNew();
	}
	
	public void doSelectAll() {
		((JEditorPane) getForComponent()).selectAll();
	}
	
	/**
	 * The view of the selected tab: cut, copy, paste, clear, find and spelling act on it.
	 */
	protected Component getForComponent() {
		// This works only because init wraps every tab's view in a JScrollPane.
		return ((JScrollPane) tabbedPane.getSelectedComponent()).getViewport().getView();
	}
	
	public void doSpell() {
		int index = 1;
		JTextSpeller textSpeller = null;
		if (componentCache != null) {
			textSpeller = (JTextSpeller) componentCache.get("speller");
		}
		
		if (textSpeller == null) {
			textSpeller = new JTextSpeller();
			componentCache.put("speller", textSpeller);
		}
		// The cached speller is pointed at the view selected now, before its dialog opens.
		textSpeller.setForComponent(getForComponent());
		textSpeller.showDialog(getFrame());
	}
	
	private JTextFinder getTextFinder() {
		int index = 1;
		JTextFinder textFinder = null;
		if (componentCache != null) {
			textFinder = (JTextFinder) componentCache.get("finder");
		}
		
		if (textFinder==null) {
			textFinder = new JTextFinder();
			componentCache.put("finder", textFinder);
		}
		// The finder is re-pointed on every call, so Find Next searches the tab shown now, not the
		// one it was opened on.
		textFinder.setForComponent(getForComponent());
		
		return textFinder;
	}
	
	public String getTitle() {
		// Also used as the header text in createPrintable.
		return "Untitled - " + getString("title");
	}
	
	private void updateUndoRedoState() {
		// Called after each change to the UndoManager, so the actions, popup items and toolbar
		// buttons match what it can undo and redo.
		getAction("undo").setEnabled(undoManager.canUndo());
		getAction("redo").setEnabled(undoManager.canRedo());
	}
	
	public JPrintPreview getPrintPreview() {
		int index = 1;
		JPrintPreview printPreview = null;
		if (componentCache != null) {
			printPreview = (JPrintPreview) componentCache.get("print-preview");
		}
		
		if (printPreview==null) {
			printPreview = new JPrintPreview();
			componentCache.put("print-preview", printPreview);
		}
		
		return printPreview;
	}
	
	/**
	 * Print options go to PrintFactory as a map keyed by name. The header uses the bean title and
	 * the small logo icon, and the footer uses the pattern "Page {0}".
	 */
	protected Printable createPrintable(JEditorPane editorPane) {
		
		Map optionMap = new HashMap();
		
		optionMap.put("horizontal-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
		optionMap.put("center-margin", new Insets(6, 0, 6, 0));
		optionMap.put("header-format", new MessageFormat(getTitle()));
		optionMap.put("header-margin", new Insets(0, 0, 6, 0));
		optionMap.put("header-text-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
		optionMap.put("header-icon", getIcon("logo-small-image"));
		optionMap.put("footer-format", new MessageFormat("Page {0}"));
		optionMap.put("footer-margin", new Insets(6, 0, 0, 0));
		optionMap.put("footer-alignment", SwingUtils.valueOfInt(SwingConstants.RIGHT));
		optionMap.put("show-header-line", Boolean.TRUE);
		optionMap.put("show-footer-line", Boolean.TRUE);
		
		return PrintFactory.createPrintable(editorPane, optionMap);
	}
	
	/**
	 * A menu has its sub-elements walked recursively. Any other container gives the handler only
	 * to its direct AbstractButton or JComboBox children; deeper children are not visited.
	 */
	private void addListenersToComponent(JComponent component) {
		if (component instanceof MenuElement) {
			addListenersToMenuElements(((MenuElement)component).getSubElements());
		} else {
			
			for (int i=0; i<component.getComponentCount(); i++) {
				Component c = component.getComponent(i);
				if (c instanceof AbstractButton || c instanceof JComboBox) {
					c.addMouseListener(handler);
				}
			}
		}
	}
	
	private void addListenersToMenuElements(MenuElement[] subElements) {
		for (int i=0; i< subElements.length; i++) {
			if (subElements[i] instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) subElements[i];
				menuItem.addMouseListener(handler);
			}
			// Recurses through submenus depth first, so each nested item gets the handler too.
			addListenersToMenuElements(subElements[i].getSubElements());
		}
	}
	
	
	/**
	 * Runs the editor in its own frame; closing that frame exits the JVM.
	 */
	public static void main(String[] arg) {
		JPageEditorBean pageEditorBean = new JPageEditorBean();
		pageEditorBean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pageEditorBean.showFrame();
	}
	
	/**
	 * A single object serves every listener role, so all of them read and update the shared state
	 * of the owner bean.
	 */
	private class Handler implements MouseListener, ChangeListener, UndoableEditListener, PropertyChangeListener {
		
		private JPageEditorBean owner = JPageEditorBean.this;
		
		/**
		 * Every edit is recorded first and then the action states are refreshed, so undo turns on
		 * immediately. Edits made off the event thread (Source's colouring, a page loading in
		 * Design) are not the user's and are not recorded.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			if (!SwingUtilities.isEventDispatchThread()) {
				return;
			}
			UndoableEdit edit = e.getEdit();
			owner.viewEdited = true;
			owner.undoManager.addEdit(edit);
			owner.updateUndoRedoState();
		}
		
		/**
		 * A tab change joins the views. A style bar change applies to the Design selection and to
		 * the text typed next, a paragraph attribute to the selected paragraphs.
		 */
		public void stateChanged(ChangeEvent e) {
			// Only tab changes take this branch; style bar changes go on below.
			if (e.getSource() == owner.tabbedPane) {
				owner.syncViews();
				return;
			}
			// The bar's changed attributes are the default. An AttributeChangeEvent carries its
			// own set, and a ParagraphAttribute key sends that set to the paragraphs.
			AttributeSet attributes = owner.styleBar.getChangedAttributes();
			boolean paragraph = false;
			if (e instanceof AttributeChangeEvent) {
				attributes = ((AttributeChangeEvent) e).getChangedAttributes();
				paragraph = ((AttributeChangeEvent) e).getKey() instanceof AttributeSet.ParagraphAttribute;
			}
			StyledDocument document = (StyledDocument) owner.pageEditor.getDocument();
			int start = owner.pageEditor.getSelectionStart();
			// Example: a selection from 10 to 15 gives start 10 and length 5. With no selection,
			// length is 0 and only the input attributes affect what is typed next.
			int length = owner.pageEditor.getSelectionEnd() - start;
			if (paragraph) {
				// false merges the attributes into the ones already there instead of replacing
				// them.
				document.setParagraphAttributes(start, length, attributes, false);
			} else {
				document.setCharacterAttributes(start, length, attributes, false);
				((StyledEditorKit) owner.pageEditor.getEditorKit()).getInputAttributes().addAttributes(attributes);
			}
		}
		
		/**
		 * Opening a page gives a view a new document; the undo listener moves to it and the old
		 * edits are dropped.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			((Document) e.getOldValue()).removeUndoableEditListener(this);
			((Document) e.getNewValue()).addUndoableEditListener(this);
			// A freshly loaded page counts as unedited, so the next join copies nothing from it.
			owner.viewEdited = false;
			owner.undoManager.discardAllEdits();
			owner.updateUndoRedoState();
		}
		
		public void mouseClicked(MouseEvent e) {
		}
		
		public void mousePressed(MouseEvent e) {
			// Both press and release are checked, since platforms differ on which of the two is
			// the popup trigger.
			showPopupIfTriggered(e);
		}
		
		public void mouseReleased(MouseEvent e) {
			showPopupIfTriggered(e);
		}
		
		public void mouseEntered(MouseEvent e) {
			// The status text is the action's long description if the button has an action,
			// otherwise the button's tooltip; any other component gives its tooltip.
			String longDescription = "";
			if (e.getSource() instanceof AbstractButton) {
				Action action = ((AbstractButton)e.getSource()).getAction();
				if (action != null) {
					longDescription = (String)action.getValue("LongDescription");
				} else {
					longDescription = ((AbstractButton)e.getSource()).getToolTipText();
				}
			} else if (e.getSource() instanceof JComponent) {
				longDescription = ((JComponent)e.getSource()).getToolTipText();
			}
			owner.showStatus(longDescription);
		}
		
		public void mouseExited(MouseEvent e) {
			// Leaving a component clears the status text.
			owner.showStatus("");
		}
		
		private void showPopupIfTriggered(MouseEvent e) {
			if (e.getSource() instanceof JEditorPane && e.isPopupTrigger()) {
				// The popup menu is built lazily on first use
				if (owner.popupMenu == null) {
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(owner.createMenuItem("undo"));
					popupMenu.add(owner.createMenuItem("redo"));
					popupMenu.addSeparator();
					popupMenu.add(owner.createMenuItem("cut"));
					popupMenu.add(owner.createMenuItem("copy"));
					popupMenu.add(owner.createMenuItem("paste"));
					popupMenu.addSeparator();
					popupMenu.add(owner.createMenuItem("selectAll"));
					
					owner.popupMenu = popupMenu;
					// The popup items get the handler too, so hovering over them also shows their
					// descriptions.
					owner.addListenersToComponent(owner.popupMenu);
				}
				
				// Shown at the click point, in whichever editor was clicked.
				owner.popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
			}
		}
	}
}

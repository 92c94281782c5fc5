/*
 * Dispatches a JBean's menu and window actions. Most handlers copy resource strings into a
 * settings map and pass it to a JCommonPane dialog. Edit, find, spell, print, undo and file
 * handlers instead fetch shared helpers from the bean's UI map by key, and createUiObject builds
 * those helpers under the same keys. setBean must come before any handler, since most of them
 * dereference the bean field, and it also aligns the undo and redo actions with the undo manager.
 * Window and internal-frame closing events are routed back to the bean's own doClose.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class JBeanActionHandler implements JBeanActionListener
{
	/**
	 * Null until setBean is called; most handlers use it without a null check.
	 */
	protected JBean bean;

	public JBean getBean()
	{
		return bean;
	}

	public void setBean(JBean bean)
	{
		this.bean = bean;
		// init undo manager states
		UndoManager undoManager = getUndoManager();
		// The manager is read from the UI map under "undo-manager", so the bean must already hold
		// it along with both actions, or this throws. Setting the enabled state from canUndo and
		// canRedo makes the menu match a manager that may already hold edits.
		bean.getAction("undo").setEnabled(undoManager.canUndo());
		bean.getAction("redo").setEnabled(undoManager.canRedo());
	}

	private String getResourceString(String key)
	{
		return bean.getString(key);
	}

	/**
	 * Commands are matched exactly and unknown ones are ignored; the input-license command opens
	 * the about dialog, as doInputLicense does.
	 */
	public void invokeSpecialAction(String actionCommand)
	{
		if (actionCommand.equals("__request_license")) {
			doRequestLicense();
		}
		else if (actionCommand.equals("__input_license")) {
			doAbout();
		}
		else if (actionCommand.equals("__generate_code")) {
			doGenerateCode();
		}
	}

	public void doInputLicense()
	{
		doAbout();
	}

	public void doSplash()
	{
		bean.doSplash();
	}

	public void doExit()
	{
		doClose();
	}

	public void doTip()
	{
		Map settings = new HashMap(1);
		// The tip URL is read through the resource manager rather than getString, while the bundle
		// name is a plain resource string.
		settings.put("tip-url", bean.getResourceManager().getResource("tip-url"));
		settings.put("tip-bundle-name", getResourceString("tip-bundle-name"));
		JCommonPane.showTipOfTheDayDialog(bean, settings);
	}

	public void doAbout()
	{
		Map settings = new HashMap(2);
		settings.put("product-name", getResourceString("product-name"));
		settings.put("product-version", getResourceString("product-version"));
		settings.put("copyright-note", getResourceString("copyright-note"));
		JCommonPane.showAboutDialog(bean, settings);
	}

	public void doFeedback()
	{
		Map settings = new HashMap();
		// Each setting is the resource string stored under the same key, so the form's field names
		// and fixed values all come from resources.
		settings.put("feedback-action-url", getResourceString("feedback-action-url"));
		settings.put("feedback-realname-param-name", getResourceString("feedback-realname-param-name"));
		settings.put("feedback-email-param-name", getResourceString("feedback-email-param-name"));
		settings.put("feedback-subject-param-name", getResourceString("feedback-subject-param-name"));
		settings.put("feedback-subject-param-value", getResourceString("feedback-subject-param-value"));
		settings.put("feedback-content-param-name", getResourceString("feedback-content-param-name"));
		settings.put("feedback-recipient-param-name", getResourceString("feedback-recipient-param-name"));
		settings.put("feedback-recipient-param-value", getResourceString("feedback-recipient-param-value"));
		settings.put("privacy-url", getResourceString("privacy-url"));
		JCommonPane.showFeedbackDialog(bean, settings);
	}

	public void doLookAndFeel()
	{
		Map settings = JCommonPane.showLookAndFeelDialog(bean, null);
		String lafClass = (String) settings.get("laf-class");
		// Only a non-null laf-class switches the look and feel. The whole root component tree is
		// then updated so existing components pick up the new UI delegates, and any failure is
		// only logged at FINER.
		if (lafClass != null) {
			try {
				UIManager.setLookAndFeel(lafClass);
				Component window = SwingUtilities.getRoot(bean);
				if (window != null) {
					SwingUtilities.updateComponentTreeUI(window);
					window.validate();
					window.repaint();
				}
			}
			catch (Exception ex) {
				if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
					SwingUtils.getLogger().log(Level.FINER, null, ex);
				}
			}
		}
	}

	public void doClose()
	{
		try {
			// doBeforeClose vetoes by throwing ActionVetoException, which stops the close before
			// any frame is touched.
			bean.doBeforeClose();
		}
		catch (ActionVetoException ex) {
			// veto close
			return;
		}

		int defaultCloseOperation = bean.getDefaultCloseOperation();
		JFrame frame = bean.getFrame();
		JInternalFrame internalFrame = bean.getInternalFrame();
		// The close operation uses the JFrame constants and is applied to the frame and to the
		// internal frame, whichever are non-null; unknown values fall to default and do nothing.
		switch (defaultCloseOperation) {
		case JFrame.DO_NOTHING_ON_CLOSE: // do nothing
			break;

		case JFrame.HIDE_ON_CLOSE: // hide frame
			if (frame != null) {
				frame.setVisible(false);
			}
			if (internalFrame != null) {
				internalFrame.setVisible(false);
				// A hidden internal frame is also deselected, and a veto of the deselection is
				// ignored.
				if (internalFrame.isSelected()) {
					try {
						internalFrame.setSelected(false);
					}
					catch (PropertyVetoException ex) {
						// just ignore
					}
				}
			}
			break;

		case JFrame.DISPOSE_ON_CLOSE: // dispose frame
			if (frame != null) {
				frame.setVisible(false);
				frame.dispose();
			}
			if (internalFrame != null) {
				internalFrame.setVisible(false);
				internalFrame.dispose();
			}
			break;

		case JFrame.EXIT_ON_CLOSE: // exit JVM
			if (frame != null) {
				frame.setVisible(false);
				frame.dispose();
				// System.exit does not return, so when a frame exists the internal-frame branch
				// below never runs.
				System.exit(0);
			}
			if (internalFrame != null) {
				internalFrame.setVisible(false);
				internalFrame.dispose();
				if (internalFrame.getParent() != null) {
					// Besides being disposed, the internal frame is taken out of its container.
					internalFrame.getParent().remove(internalFrame);
				}
			}
			break;

		default:
		}
	}

	/**
	 * Text typed into the upper area is turned into a Java snippet in the lower area. On OK the
	 * snippet is copied to the system clipboard.
	 */
	public void doGenerateCode()
	{
		final JTextArea licenseArea;
		final JTextArea codeArea;
		JPanel contentPanel;
		JPanel textPanel;
		int code;

		contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		textPanel = new JPanel(new BorderLayout());
		textPanel.add(new JLabel(getResourceString("licenseDataText")), BorderLayout.NORTH);
		licenseArea = new JTextArea(10, 60);
		licenseArea.setLineWrap(false);
		textPanel.add(new JScrollPane(licenseArea), BorderLayout.CENTER);
		contentPanel.add(textPanel);

		textPanel = new JPanel(new BorderLayout());
		textPanel.add(new JLabel(getResourceString("GenerateJavaCodeText")), BorderLayout.NORTH);
		codeArea = new JTextArea(10, 60);
		codeArea.setLineWrap(false);
		textPanel.add(new JScrollPane(codeArea), BorderLayout.CENTER);
		contentPanel.add(textPanel);

		// The snippet is rebuilt from the full text on each insertion; removals and attribute
		// changes do nothing.
		licenseArea.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				try {
					BufferedReader reader;
					StringWriter strwriter = new StringWriter();
					PrintWriter writer = new PrintWriter(strwriter);

					writer.print("private static final String LICENSE_DATA = ");
					reader = new BufferedReader(new StringReader(licenseArea.getText()));
					boolean firstLineRead = true;
					String line = reader.readLine();
					// Each line becomes a quoted literal, with "\t+ " in front of every line after
					// the first. For the text "ab" newline "cd", the output is LICENSE_DATA =
					// "ab", then \t+ "cd", then ";", followed by a static block that passes the
					// constant to LicenseManager.addLicenseData.
					while (line != null) {
						if (!firstLineRead) {
							writer.print("\t+ ");
						}
						writer.print("\"");
						writer.print(line);
						writer.print("\"");
						writer.println();
						firstLineRead = false;
						line = reader.readLine();
					}
					writer.println(";");
					writer.println("static {");
					writer.print("\t ");
					writer.println("LicenseManager.getInstance().addLicenseData(LICENSE_DATA);");
					writer.print("}");
					String javaCode = strwriter.toString();
					codeArea.setText(javaCode);
				}
				catch (IOException ex) {
					if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
						SwingUtils.getLogger().log(Level.SEVERE, null, ex);
					}
				}
			}

			public void removeUpdate(DocumentEvent e)
			{
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});

		// Only OK with a non-empty snippet touches the clipboard; cancel or an empty code area
		// leaves it alone.
		code = JOptionPane.showConfirmDialog(bean, contentPanel);
		if (code == JOptionPane.OK_OPTION) {
			String javaCode = codeArea.getText();
			if (javaCode.length() > 0) {
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				StringSelection contents = new StringSelection(javaCode);
				cb.setContents(contents, null);
				JOptionPane.showMessageDialog(bean, getResourceString("GenerateJavaCodeCopyToClipboardText"));
			}
		}
	}

	public void doRequestLicense()
	{
		Map settings = new HashMap();
		settings.put("feedback-action-url", getResourceString("feedback-action-url"));
		settings.put("feedback-realname-param-name", getResourceString("feedback-realname-param-name"));
		settings.put("feedback-email-param-name", getResourceString("feedback-email-param-name"));
		settings.put("feedback-subject-param-name", getResourceString("feedback-subject-param-name"));
		settings.put("feedback-subject-param-value", getResourceString("feedback-subject-param-value"));
		settings.put("feedback-content-param-name", getResourceString("feedback-content-param-name"));
		settings.put("feedback-recipient-param-name", getResourceString("feedback-recipient-param-name"));
		settings.put("feedback-recipient-param-value", getResourceString("feedback-recipient-param-value"));
		settings.put("privacy-url", getResourceString("privacy-url"));
		// The settings are the same as doFeedback's, plus a preselected subject index of 1.
		settings.put("feedback-subject-selected-index", SwingUtils.valueOfInt(1));
		JCommonPane.showFeedbackDialog(bean, settings);
	}

	private UndoManager getUndoManager()
	{
		Map uiMap = bean.getUiMap();

		// Returns null when the map has no entry under this key.
		return (UndoManager) uiMap.get("undo-manager");
	}

	public void doUndo()
	{
		UndoManager undoManager = getUndoManager();
		try {
			// Failures such as having nothing to undo are logged at SEVERE rather than propagated.
			undoManager.undo();
		}
		catch (CannotUndoException ex) {
			if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
				SwingUtils.getLogger().log(Level.SEVERE, null, ex);
			}
		}
	}

	public void doRedo()
	{
		UndoManager undoManager = getUndoManager();
		try {
			undoManager.redo();
		}
		catch (CannotRedoException ex) {
			if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
				SwingUtils.getLogger().log(Level.SEVERE, null, ex);
			}
		}
	}

	public void doCut(ActionEvent e)
	{
		performEditAction("cut", e);
	}

	public void doCopy(ActionEvent e)
	{
		performEditAction("copy", e);
	}

	public void doPaste(ActionEvent e)
	{
		performEditAction("paste", e);
	}

	private void performEditAction(String editAction, ActionEvent e)
	{
		// The bean's target component runs its own ActionMap entry under the same name ("cut",
		// "copy" or "paste"). A target that is not a JComponent, or has no such action, does
		// nothing. The new event keeps the modifiers of the triggering event.
		Component forComponent = bean.getForComponent();
		if (forComponent instanceof JComponent) {
			ActionMap actionMap;
			Action action;
			JComponent component;

			component = (JComponent) forComponent;
			actionMap = component.getActionMap();
			action = null;
			if (actionMap != null) {
				action = actionMap.get(editAction);
			}
			if (action != null) {
				action.actionPerformed(new ActionEvent(bean.getForComponent(), ActionEvent.ACTION_PERFORMED,
						editAction, e.getModifiers()));
			}
		}
	}

	public void doPageSetup()
	{
		JPrintPreview printPreview = getPrintPreview();
		printPreview.pageSetup();
	}

	public void doPrint()
	{
		JPrintPreview printPreview = getPrintPreview();
		// Print data is created afresh by the bean for each print and each preview.
		printPreview.print(bean.createPrintData());
	}

	public void doPrintPreview()
	{
		JPrintPreview printPreview = getPrintPreview();
		printPreview.showBean(bean, bean.createPrintData());
	}

	public void doFind()
	{
		// The finder is shared, so its target is reset to the bean's current component before each
		// use.
		JTextFinder finder = getFinder();
		finder.setForComponent(bean.getForComponent());
		finder.setDialogType(JTextFinder.FIND_DIALOG);
		finder.showDialog(bean);
	}

	public void doFindNext()
	{
		JTextFinder finder = getFinder();
		finder.setForComponent(bean.getForComponent());
		// Searches again with the shared finder without showing a dialog.
		finder.findNext();
	}

	public void doReplace()
	{
		JTextFinder finder = getFinder();
		finder.setForComponent(bean.getForComponent());
		finder.setDialogType(JTextFinder.REPLACE_DIALOG);
		finder.showDialog(bean);
	}

	public void doSpell()
	{
		JTextSpeller speller = (JTextSpeller) bean.getUiMap().get("speller");
		// The speller is shared through the UI map like the finder and is retargeted before each
		// dialog.
		speller.setForComponent(bean.getForComponent());
		speller.showDialog(bean);
	}

	private JPrintPreview getPrintPreview()
	{
		Map map = bean.getUiMap();

		return (JPrintPreview) map.get("print-preview");
	}

	private JTextFinder getFinder()
	{
		Map map = bean.getUiMap();

		return (JTextFinder) map.get("finder");
	}

	/**
	 * Builds the entries that the getters here read from the UI map, so these names must match
	 * those lookups exactly; unknown names return null. Both file choosers get the bean's typed
	 * filters first, then start on the accept-all filter.
	 */
	public Object createUiObject(String objectName)
	{
		if (objectName.equals("finder")) {
			return new JTextFinder();
		}
		else if (objectName.equals("speller")) {
			return new JTextSpeller();
		}
		else if (objectName.equals("print-preview")) {
			JPrintPreview preview = new JPrintPreview();
			preview.setPageableEnabled(true);
			return preview;
		}
		else if (objectName.equals("open-file-chooser")) {
			JFileChooser fileChooser = new JFileChooser();
			addFileFilters(fileChooser, bean.getOpenFileTypes());
			fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
			return fileChooser;
		}
		else if (objectName.equals("save-file-chooser")) {
			JFileChooser fileChooser = new JFileChooser();
			addFileFilters(fileChooser, bean.getSaveFileTypes());
			fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
			return fileChooser;
		}
		else if (objectName.equals("undo-manager")) {
			return new JBeanUndoManager(bean);
		}
		return null;
	}

	private void addFileFilters(JFileChooser fileChooser, Map fileTypes)
	{
		// Keys are comma-separated extension lists. Values are resource keys, and a value with no
		// resource is shown as it stands. A null map adds no filters.
		FileFilter[] fileFilters = {};
		if (fileTypes != null) {
			List filters = new ArrayList();
			for (Iterator iter = fileTypes.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				String exts = (String) entry.getKey();
				String desc = (String) entry.getValue();
				String descValue = bean.getString(desc);
				if (descValue != null) {
					desc = descValue;
				}
				filters.add(new DefaultFileFilter(SwingUtils.fromCommaText(exts).toArray(new String[0]), desc));
			}
			fileFilters = (FileFilter[]) filters.toArray(new FileFilter[filters.size()]);
		}
		for (FileFilter ff : fileFilters) {
			fileChooser.addChoosableFileFilter(ff);
		}
	}

	public Object executeTask(Task task) throws Exception
	{
		// Task execution and result handling are passed to the bean unchanged.
		return bean.executeTask(task);
	}

	public void processTask(TaskResult result)
	{
		bean.processTask(result);
	}

	public void doOpen()
	{
		JFileChooser fileChooser = (JFileChooser) bean.getUiMap().get("open-file-chooser");
		int code = fileChooser.showOpenDialog(bean);
		if (code == JFileChooser.APPROVE_OPTION) {
			File files[];
			// Either every selected file or the single selected file is wrapped, and one "open"
			// task is submitted for all of them.
			if (fileChooser.isMultiSelectionEnabled()) {
				files = fileChooser.getSelectedFiles();
			}
			else {
				files = new File[] {fileChooser.getSelectedFile()};
			}
			bean.submitTask("open", new DataLocation(files));
		}
	}

	public void doOpenUrl()
	{
		Map settings;
		DataLocation location;

		settings = JCommonPane.showLocationDialog(bean, null);
		location = DataLocation.from(settings.get(JCommonPane.LOCATION_URL));
		// An open task is submitted only when the entered URL yields a DataLocation.
		if (location != null) {
			bean.submitTask("open", location);
		}
	}

	public void doSaveAs()
	{
		JFileChooser fileChooser = (JFileChooser) bean.getUiMap().get("save-file-chooser");
		// The start directory and suggested file come from the bean's defaults. The first filter
		// other than accept-all that accepts the suggested file is then preselected, so its
		// extension rule applies to the save.
		if (bean.defaultOpenDirectory() != null) {
			fileChooser.setCurrentDirectory(bean.defaultOpenDirectory());
		}
		if (bean.defaultSaveDirectory() != null) {
			fileChooser.setSelectedFile(bean.defaultSaveDirectory());
		}

		File file = bean.defaultSaveDirectory();
		if (file != null) {
			FileFilter filters[] = fileChooser.getChoosableFileFilters();
			for (int i = 0; i < filters.length; i++) {
				FileFilter f = filters[i];
				if (f != fileChooser.getAcceptAllFileFilter() && f.accept(file)) {
					fileChooser.setFileFilter(f);
					break;
				}
			}
		}

		int code = fileChooser.showSaveDialog(bean);
		if (code == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();
			DefaultFileFilter.getExtensionName(file);
			// if case of user not select a known extensions then
			// add the preferred extension
			FileFilter cff = fileChooser.getFileFilter();
			if (cff instanceof DefaultFileFilter) {
				DefaultFileFilter df = (DefaultFileFilter) cff;
				// A name the chosen filter rejects gets that filter's preferred extension:
				// "report", with a filter preferring "txt", becomes "report.txt" in the same
				// folder.
				if (!df.accept(file)) {
					// append the preferred extension
					String preferredExt = df.getPreferredExtensionName();
					file = new File(file.getParent(), file.getName() + "." + preferredExt);
				}
			}
			// If file already exists then confirm overwrite
			if (file.exists()) {
				code = JOptionPane.showConfirmDialog(bean, getResourceString("overideConfirmMessage") + " "
						+ file.getName() + " ?", null, JOptionPane.YES_NO_OPTION);
				// Any answer other than yes cancels the save.
				if (code != JOptionPane.OK_OPTION) {
					return;
				}
			}
			bean.saveAs(file);
		}
	}

	/* WindowListener Methods */
	public void windowOpened(WindowEvent e)
	{
	}

	public void windowClosing(WindowEvent e)
	{
		// The close goes through the bean's doClose rather than this handler's doClose.
		bean.doClose();
	}

	public void windowClosed(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	/* InternalFrameListener Methods */
	public void internalFrameOpened(InternalFrameEvent e)
	{
	}

	public void internalFrameClosing(InternalFrameEvent e)
	{
		bean.doClose();
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
	}

	public void internalFrameIconified(InternalFrameEvent e)
	{
	}

	public void internalFrameDeiconified(InternalFrameEvent e)
	{
	}

	public void internalFrameActivated(InternalFrameEvent e)
	{
	}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}
}// end class

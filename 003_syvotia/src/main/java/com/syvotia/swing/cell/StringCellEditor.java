/*
 * Edits string cell values either in the inherited single-line text field or, in multi-line mode,
 * in a text component wrapped in a scroll pane without scroll bars. Each call of getComponent
 * picks the multi-line component from the cell's content-type attribute and caches it per
 * component class, so switching content types reuses earlier instances. Control-Enter stops
 * editing in these components, and opacity and look-and-feel changes are passed to every cached
 * component. Empty text is reported as null.
 */
package com.syvotia.swing.cell;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

public class StringCellEditor extends ObjectCellEditor {

	/* components */

	private JTextComponent textComponent;
	private JScrollPane scrollPane;

	/* appearance */

	private boolean opaque = true;

	private boolean multiLine;

	/* initialization */

	public StringCellEditor() {
		scrollPane = new JScrollPane(
			JScrollPane.VERTICAL_SCROLLBAR_NEVER,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	public void setMultiLine(boolean yes) {
		multiLine = yes;
	}

	public boolean isMultiLine() {
		return multiLine;
	}

	/* implementation */

	public Component getComponent() {
		// The component is chosen anew on each call, because the content-type attribute depends on
		// the cell arguments.
		if (isMultiLine()) {
			textComponent = createTextComponent();
			// The view is replaced only when it changes, so a cached instance that is already
			// shown stays installed.
			if (textComponent != scrollPane.getViewport().getView()) {
				scrollPane.setViewportView(textComponent);
			}
			return scrollPane;
		}

		return super.getComponent();
	}

	protected void setValue(Object value) {
		super.setValue(value);
		// textComponent is set only by getComponent in multi-line mode, so before that call only
		// the inherited handling receives the value.
		if (textComponent != null) {
			textComponent.setText(value == null ? "" : value.toString());
		}
	}

	protected Object getValue() {
		String text = isMultiLine() ? textComponent.getText() : textField.getText();
		// An empty edit yields null rather than an empty string: cleared text gives null, while
		// "abc" gives "abc".
		return "".equals(text) ? null : text;
	}

	protected void commitEdit() throws ParseException {
	}

	/*---------------------------- private stuff ----------------------------*/

	// the content-type attribute selects the text component (text/plain, text/rtf, text/html):
	private JTextComponent createTextComponent() {
		String contentType = detectContentType();

		if (contentType != null) {
			if (contentType.equalsIgnoreCase("text/plain")) {
				return loadComponent("javax.swing.JTextArea");
			}

			if (contentType.equalsIgnoreCase("text/rtf")) {
				return loadComponent("javax.swing.JTextPane");
			}

			if (contentType.equalsIgnoreCase("text/html")) {
				return loadComponent("javax.swing.JEditorPane");
			}

			return loadComponent("javax.swing.JTextArea");
		}

		return loadComponent("javax.swing.JTextArea");
	}

	private String detectContentType() {
		// The provider is asked with a null value, so the content type depends only on the cell
		// arguments.
		AttributeSet attrs = getCellProvider2().getAttributes(null, getCellArgs());
		if (attrs != null) {
			Object contentType = attrs.getAttribute("content-type");
			if (contentType instanceof String) {
				return (String) contentType;
			}
		}

		return null;
	}

	/**
	 * Maps a class name to its configured instance; createTextComponent uses only three class
	 * names.
	 */
	private Map componentCache = new HashMap(3);

	private JTextComponent currentComponent;

	private JTextComponent loadComponent(String className) {
		JTextComponent textComponent = (JTextComponent) componentCache.get(className);

		// Each class is instantiated once by reflection. If creation fails, the exception is
		// printed and null is returned.
		if (textComponent == null) {
			try {
				Object instance = Class.forName(className).newInstance();
				if (instance instanceof JTextComponent) {
					textComponent = (JTextComponent) instance;
					configureComponent(textComponent);
					componentCache.put(className, textComponent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only the most recently used component carries this editor's focus listener. The
		// previous one loses it.
		if (textComponent != null && currentComponent != textComponent) {
			if (currentComponent != null) {
				currentComponent.removeFocusListener(this);
			}

			textComponent.addFocusListener(this);
			currentComponent = textComponent;
		}

		return textComponent;
	}

	private void configureComponent(JTextComponent textComponent) {

		// A null font makes the component inherit its parent's font.
		textComponent.setFont(null); // resetting fonts
		textComponent.setOpaque(opaque);

		// actions:
		InputMap inputMap = textComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = textComponent.getActionMap();

		// The binding works while focus is in the component or a descendant, and maps to this
		// editor's stopEditing action.
		if (inputMap != null && actionMap != null) {
			// control ENTER stops editing, since ENTER inserts a line in multiline mode:
			inputMap.put(KeyStroke.getKeyStroke("control ENTER"), "stopEditing");

			actionMap.put(
				"stopEditing",
				new Actions("stopEditing", this));
		}

		// appearance:
		if (textComponent instanceof JTextArea) {
			((JTextArea) textComponent).setLineWrap(true);
		}
	}

	//----------------------- UI updating --------------------

	// updates the derivates of the editor:
	public void updateUI() {
		super.updateUI();

		// updateComponentTreeUI can install the new look and feel's font, so the font is cleared
		// again to keep inheriting it.
		for (Iterator iterator = componentCache.values().iterator(); iterator.hasNext();) {
			JTextComponent textComponent = (JTextComponent) iterator.next();
			if (textComponent != null) {
				SwingUtilities.updateComponentTreeUI(textComponent);
				textComponent.setFont(null); // resetting fonts
			}
		}
	}

	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
		// Stored so that components created later by configureComponent get the same opacity.
		this.opaque = opaque;

		for (Iterator iterator = componentCache.values().iterator(); iterator.hasNext();) {
			JTextComponent textComponent = (JTextComponent) iterator.next();
			if (textComponent != null) {
				textComponent.setOpaque(opaque);
			}
		}
		// The scroll pane and its viewport follow as well, so they do not cover a non-opaque
		// setting.
		scrollPane.setOpaque(opaque);
		scrollPane.getViewport().setOpaque(opaque);
	}

	//---------------------- keyboard actions -------------------

	static class Actions extends AbstractAction {

		private static final String STOP_EDITING = "stopEditing";

		private AbstractCellEditor cellEditor;
		private String command;

		public Actions(String command, AbstractCellEditor cellEditor) {
			super(command);
			this.command = command;
			this.cellEditor = cellEditor;
		}

		/**
		 * Only the stopEditing command has an effect; any other command does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			if (command == STOP_EDITING) {
				cellEditor.stopCellEditing();
			}
		}
	}

}

/*
 * Shows a PropertyGridModel as an editable form: each model index becomes one row with a name
 * label, an editor component made by the CellManager and a message panel, followed by a row
 * holding the save and reset buttons. setModel fires a "model" property change, and the inner
 * Handler, which listens to the panel itself, rebuilds every row through loadModel and
 * layoutOptions. The same Handler listens to the model, rebuilding after additions and removals
 * and refreshing the changed rows in place. Save checks every editor first and writes back to the
 * model only when all of them pass. Reset hands each editor the model's current value again.
 */
package com.syvotia.swing;

import com.syvotia.layout.FillMode;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Property Form.
 */
public class JDataForm extends JPanel implements Scrollable {

	static {
		// Runs once when the class is loaded, so this call always comes before any constructor
		// reads strings from UIManager.
		XBasicLookAndFeel.getInstance();
	}

	/**
	 * Keys accepted by getControlButton; any other value gives null.
	 */
	public static final int OK_CONTROL = 0;
	public static final int RESET_CONTROL = 1;

	// The property form's main panel include labels and value components
	private JPanel contentPanel;

	// The property form's control panel include ok and reset button
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton resetButton;
	private CellLayout cellLayout;
	private PropertyGridModel gridModel;
	private CellManager cellManager;
	/**
	 * -1 means no fixed height; layoutOptions forces a height only when this is positive.
	 */
	private int rowHeight = -1;
	/**
	 * One entry per model index, in model order, so the Handler can use index i for both; null
	 * while no model is loaded.
	 */
	private List<FormOption> formOptions;

	// The event handler
	private Handler handler;

	/**
	 * The button panel is built here but added only by layoutOptions, so the buttons appear only
	 * once a non-null model is loaded. The panel also registers the Handler on itself, which is
	 * what turns a "model" property change into loadModel.
	 */
	public JDataForm() {
		super(new BorderLayout());
		// A default manager, so loadModel can create editors even if setCellManager is never
		// called.
		this.cellManager = new CellManager();

		// Create property form main panel which use CellLayout
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		this.contentPanel = contentPanel;
		this.contentPanel.setLayout(getCellLayout());

		add(this.contentPanel, BorderLayout.CENTER);

		// create buttons
		Handler handler = getHandler();
		// The action commands "ok" and "reset" are the exact strings the Handler tests for.
		this.okButton = new JButton(UIManager.getString("saveText"));
		this.okButton.setActionCommand("ok");
		this.okButton.addActionListener(handler);

		this.resetButton = new JButton(UIManager.getString("resetText"));
		this.resetButton.setActionCommand("reset");
		this.resetButton.addActionListener(handler);

		this.buttonPanel = new JPanel();
		this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
		// 0 lays the buttons out horizontally
		this.buttonPanel.setLayout(new BoxLayout2(this.buttonPanel, BoxLayout2.X_AXIS));
		this.buttonPanel.add(this.okButton);
		this.buttonPanel.add(Box.createHorizontalStrut(5));
		this.buttonPanel.add(this.resetButton);

		// register the model listener
		addPropertyChangeListener(getHandler());
	}

	public JButton getControlButton(int type) {
		if (type == OK_CONTROL) {
			return this.okButton;
		} else if (type == RESET_CONTROL) {
			return this.resetButton;
		} else {
			return null;
		}
	}

	/**
	 * Rejects null. The Handler reacts only to "model", so rows already built keep editors from
	 * the old manager until the next reload.
	 */
	public void setCellManager(CellManager cellManager) {
		if (cellManager == null) {
			throw new NullPointerException("cellManager cannot be null");
		}

		CellManager oldValue = this.cellManager;
		this.cellManager = cellManager;
		firePropertyChange("cellManager", oldValue, cellManager);
	}

	public CellManager getCellManager() {
		return this.cellManager;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Zero or negative input is stored as -1. For example, 0 becomes -1 and 24 stays 24. The value
	 * is read only in layoutOptions, so it applies from the next load.
	 */
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight > 0 ? rowHeight : -1;
	}

	public PropertyGridModel getModel() {
		return this.gridModel;
	}

	/**
	 * The Handler is moved from the old model to the new one only when the instance changes.
	 * Setting the same model again fires nothing and does not rebuild the form.
	 */
	public void setModel(PropertyGridModel newModel) {

		PropertyGridModel oldModel = this.gridModel;

		this.gridModel = newModel;

		if (oldModel != newModel) {
			if (oldModel != null) {
				// unregister the listener
				oldModel.removeListDataListener(this.handler);
			}
			if (newModel != null) {
				// register the handler as a listener to the grid model
				newModel.addListDataListener(getHandler());
			}

			firePropertyChange("model", oldModel, newModel);
		}
	}

	/**
	 * Rebuilds the form from scratch: the old rows are removed and the options list is dropped
	 * before any new row is made. A null model leaves the panel empty, with no buttons.
	 */
	private void loadModel(PropertyGridModel model) {
		JPanel contentPanel = this.contentPanel;
		contentPanel.removeAll();
		this.formOptions = null;
		if (model != null) {
			int count = model.getCount();
			List<FormOption> options = new ArrayList<FormOption>(count);
			// for each property
			for (int i = 0; i < count; i++) {
				Object name = model.getKey(i);
				Object value = model.getValue(i);
				Class clazz = model.getClass(i);
				boolean editable = model.isEditable(i);

				// text
				String text = name != null ? name.toString() : null;
				// A null key turns into the label "null:", because the concatenation turns null
				// into "null".
				String labelText = text + ":";

				// name label
				JLabel nameLabel = new JLabel(labelText);
				AbstractCellEditor cellEditor = this.cellManager
						.createCellEditor(clazz);
				cellEditor.setChangeBorderDisabled(true);

				// value component
				Component valueComp = cellEditor.getCellEditorComponent(
						this.contentPanel, value, false);
				// Rows that the model marks as not editable get a disabled component, and save
				// skips them.
				valueComp.setEnabled(editable);

				MessagePanel messagePanel = new MessagePanel();

				FormOption option = new FormOption(nameLabel, valueComp,
						messagePanel, cellEditor);
				option.setEditable(editable);
				options.add(option);
			}

			this.formOptions = options;

			layoutOptions(this.formOptions);
		}
		// Done for the null case too, so the cleared panel is laid out and drawn again.
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/**
	 * Created on first use. Its row count is set again on each load by layoutOptions.
	 */
	private CellLayout getCellLayout() {
		if (this.cellLayout == null) {
			// create CellLayout
			this.cellLayout = new CellLayout(1, 3, 6, 5);
		}
		return this.cellLayout;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// A fixed 12-pixel step in both directions and orientations.
		return 12;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One fifth of the visible extent. For example, a visible height of 400 gives 80. An
		// unknown orientation gives 0.
		if (orientation == SwingConstants.VERTICAL) {
			return (visibleRect.height / 5);
		} else if (orientation == SwingConstants.HORIZONTAL) {
			return (visibleRect.width / 5);
		}
		return 0;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Stretches to the viewport's width only when the viewport is wider than the form's
		// preferred width; otherwise the scroll pane scrolls horizontally. The height method below
		// follows the same rule.
		if (this.getParent() instanceof JViewport) {
			if (((JViewport) this.getParent()).getWidth() > getPreferredSize().width)
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			if (((JViewport) this.getParent()).getHeight() > getPreferredSize().height)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Uses one row per option plus one row for the buttons. For example, 3 options set 4 rows and
	 * put the buttons at column 1, row 3. With no options the row count is left unchanged and the
	 * buttons go at row 0.
	 */
	private void layoutOptions(List<FormOption> options) {
		CellLayout layout = this.getCellLayout();
		JPanel panel = this.contentPanel;
		int row = options.size();
		if (row > 0) {
			layout.setRows(row + 1);
		}
		// layout labels and value components
		for (int i = 0; i < row; i++) {
			FormOption option = options.get(i);
			JLabel label = option.getLabel();
			Component field = option.getField();
			MessagePanel messagePanel = option.getMessagePanel();

			final Component[] comps = new Component[] { label, field,
					messagePanel };
			// A fixed row height replaces the preferred height of all three components and keeps
			// their preferred widths.
			int rowHeight = this.getRowHeight();
			if (rowHeight > 0) {
				for (int j = 0; j < 3; j++) {
					final Component comp = comps[j];
					final Dimension preferredSize = comp.getPreferredSize();
					preferredSize.height = rowHeight;
					comp.setPreferredSize(preferredSize);
				}
			}
			// Column 0 holds the label, column 1 the editor, which fills its cell's width, and
			// column 2 the message panel.
			panel.add(label, new CellLayout.Constraints(0, i));
			panel.add(field, new CellLayout.Constraints(1, i, FillMode.WIDTH));
			panel.add(messagePanel, new CellLayout.Constraints(2, i));
		}
		panel.add(this.buttonPanel, new CellLayout.Constraints(1, row));
	}

	/**
	 * A single instance serves the buttons, the panel's property changes and the model. This is
	 * why setModel can remove this.handler, the same listener it added.
	 */
	private Handler getHandler() {
		if (this.handler == null) {
			this.handler = new Handler();
		}
		return this.handler;
	}

	class Handler implements ActionListener, PropertyChangeListener,
			ListDataListener {

		private JDataForm form;

		Handler() {
			this.form = JDataForm.this;
		}

		// implementation of ActionListener
		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			// Compared by reference. It matches because the action commands set in the constructor
			// are these same interned literals.
			if (command == "ok") {
				// save
				List<FormOption> options = form.formOptions;
				// Does nothing while no model is loaded.
				if (options != null) {
					boolean valid = true;
					int size = options.size();
					for (int i = 0; i < size; i++) {
						FormOption option = options.get(i);
						AbstractCellEditor editor = option.getEditor();
						MessagePanel messagePanel = option.getMessagePanel();

						// Every editor is checked, with no stop at the first failure, so each
						// invalid row shows the message and each valid row has its old message
						// cleared.
						if (!editor.stopCellEditing()) {
							valid = false;
							String message = UIManager
									.getString("invalidValueMessage");
							messagePanel.setMessage(message);
						} else {
							messagePanel.setMessage(null);
						}
					}
					if (valid) {
						size = options.size();
						// Every value is read before the first is written: a write can reload the
						// editors from the model.
						Object[] values = new Object[size];
						for (int i = 0; i < size; i++) {
							FormOption option = options.get(i);
							AbstractCellEditor editor = option.getEditor();
							values[i] = editor.getCellEditorValue();
						}
						for (int i = 0; i < size; i++) {
							if (options.get(i).isEditable()) {
								// Only rows marked editable are written. Index i is also the model
								// index, because the options were built in model order.
								form.gridModel.setValue(i, values[i]);
							}
						}
					}
				}
			} else if (command == "reset") {
				// reset
				List<FormOption> options = form.formOptions;
				// Each editor gets the model's current value at the same index, and the row's
				// message is cleared. Editable flags are not read again here.
				if (options != null) {
					int size = options.size();
					for (int i = 0; i < size; i++) {
						FormOption option = options.get(i);
						// the value component
						Object value = form.gridModel.getValue(i);

						JPanel contentPanel = form.contentPanel;
						AbstractCellEditor editor = option.getEditor();
						Component comp = editor.getCellEditorComponent(
								contentPanel, value, false);
						option.getMessagePanel().setMessage(null);
					}
				}
			}
		}

		// implementation of PropertyChangeListener
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			// Only "model" is handled. A null new value clears the form.
			if (propertyName.equals("model")) {
				PropertyGridModel model = (PropertyGridModel) evt.getNewValue();
				form.loadModel(model);
			}
		}

		// implementation of ListDataListener
		@Override
		public void intervalAdded(ListDataEvent e) {
			// Additions and removals shift the indexes, so the whole form is rebuilt rather than
			// patched.
			form.loadModel(form.gridModel);
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			form.loadModel(form.gridModel);
		}

		@Override
		public void contentsChanged(ListDataEvent e) {
			int index0 = e.getIndex0();
			int index1 = e.getIndex1();

			List<FormOption> options = form.formOptions;
			JPanel contentPanel = form.contentPanel;

			if (options != null && !options.isEmpty()) {
				int size = options.size();
				// Only rows in [index0, index1] that exist in the form are refreshed. For example,
				// index0 2 and index1 10 with 5 options update rows 2 to 4.
				for (int i = index0; i <= index1 && i < size; i++) {
					FormOption option = options.get(i);
					// the value
					Object value = form.gridModel.getValue(i);

					AbstractCellEditor editor = option.getEditor();
					Component comp = editor.getCellEditorComponent(
							contentPanel, value, false);
					// the shown row may differ from the one loaded, so its editable flag is read again
					boolean editable = form.gridModel.isEditable(i);
					comp.setEnabled(editable);
					option.setEditable(editable);
					// the editor shows the new value, so an earlier "invalid value" no longer applies
					option.getMessagePanel().setMessage(null);
				}
				contentPanel.revalidate();
				contentPanel.repaint();
			}
		}
	}

	/**
	 * Holds one row's widgets and its editor. The editable flag starts true and is then set from
	 * the model.
	 */
	static class FormOption {
		private JLabel label;
		private Component field;
		private MessagePanel messagePanel;
		private AbstractCellEditor editor;
		private boolean editable = true;

		public boolean isEditable() {
			return this.editable;
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public FormOption(JLabel label, Component field,
				MessagePanel messagePanel, AbstractCellEditor editor) {
			this.label = label;
			this.field = field;
			this.messagePanel = messagePanel;
			this.editor = editor;
		}

		public AbstractCellEditor getEditor() {
			return this.editor;
		}

		public Component getField() {
			return this.field;
		}

		public JLabel getLabel() {
			return this.label;
		}

		public MessagePanel getMessagePanel() {
			return this.messagePanel;
		}
	}

	/**
	 * Shows a "*" marker on the left when required, otherwise a single space, with the message
	 * text beside it.
	 */
	static class MessagePanel extends JPanel {
		private JLabel requiredLabel = new JLabel(" ");
		private JLabel messageLabel;
		private boolean required;
		private String message;

		public MessagePanel() {
			super(new BorderLayout());
			add(this.requiredLabel, BorderLayout.WEST);

			this.messageLabel = new JLabel();
			add(this.messageLabel, BorderLayout.CENTER);
		}

		/**
		 * Returns the last message set, or null after it has been cleared.
		 */
		public String isMessage() {
			return this.message;
		}

		public void setMessage(String message) {
			this.message = message;
			this.messageLabel.setText(message);
		}

		public boolean isRequired() {
			return this.required;
		}

		public void setRequired(boolean required) {
			this.required = required;
			String requiredText = required ? "*" : " ";
			this.requiredLabel.setText(requiredText);
		}
	}
}

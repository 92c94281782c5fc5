/*
 * Cell editor built on a panel that holds an icon label before a text field. setValue(value,
 * isSelected) fills the text and icon from the cell provider, then calls the one-argument setValue
 * hook, which subclasses override. getValue returns the field's text and commitEdit does nothing
 * here. Focus that reaches the panel is passed on to the text field, and the text field selects
 * all of its text when it gains focus. Mouse events start editing only with the left button, while
 * every other event is decided by the superclass.
 */
package com.syvotia.swing.cell;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DefaultCellEditor extends AbstractCellEditor {

	/**
	 * 这里注册的组件是一个JLabel
	 */
	protected JLabel iconLabel;

	/**
	 * 这里注册的组件是一个JTextField
	 */
	protected JTextField textField;

	/**
	 * 包含图标标签和文本框的编辑器组件
	 */
	private CellPanel editorComponent;

	/**
	 * 构造函数
	 */
	public DefaultCellEditor() {
		useSelectionColor = true;
		editorComponent = new CellPanel.EditorComponent();
		// Focus given to the panel is forwarded to the text field, so keystrokes land in the
		// field.
		editorComponent.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent evt) {
				textField.requestFocus();
			}

			public void focusLost(FocusEvent evt) {
			}
		});
		iconLabel = (JLabel) editorComponent.getBeforeComponent();
		textField = (JTextField) editorComponent.getCenterComponent();
		// The handler selects all text when focus arrives, so typing replaces the existing text
		// rather than appending to it.
		textField.addFocusListener(resetCommitState());
		// Enter in the text field stops the edit (actionPerformed).
		textField.addActionListener(this);
	}

	/**
	 * 返回编辑器组件
	 * 
	 * @return Component
	 */
	public Component getComponent() {
		return editorComponent;
	}

	/**
	 * JTextField的值
	 * 
	 * @param value
	 * @param isSelected
	 */
	protected void setValue(Object value, boolean isSelected) {
		// The rollover flag is read before setSelected because it decides below whether the
		// selection state is overridden.
		boolean isRollover = Boolean.TRUE.equals(editorComponent
				.getClientProperty("Icon.rollover"));
		editorComponent.setSelected(isSelected);
		CellProvider2 cp = getCellProvider2();
		String text = cp.getText(value, TextMode.DEFAULT, getCellArgs());
		textField.setText(text);
		IconMode iconMode;
		Object viewMode = editorComponent.getClientProperty("viewMode");
		// Maps the panel's "viewMode" client property to an icon size. A missing value,
		// "SmallIcon", "List" and "Details" give SMALL, "LargeIcon" gives LARGE and "Thumbnails"
		// gives THUMBNAIL. Any other string passes a null mode to the provider.
		if (viewMode == null || "SmallIcon".equals(viewMode)
				|| "List".equals(viewMode) || "Details".equals(viewMode)) {
			iconMode = IconMode.SMALL;
		} else if ("LargeIcon".equals(viewMode)) {
			iconMode = IconMode.LARGE;
		} else if ("Thumbnails".equals(viewMode)) {
			iconMode = IconMode.THUMBNAIL;
		} else {
			iconMode = null;
		}
		Icon icon = cp.getIcon(value, iconMode, getCellArgs());
		if (icon != null) {
			if (isRollover) {
				// With rollover on, the icon is wrapped in the panel's border icon for the current
				// selection state, and the panel is then marked unselected, overriding the earlier
				// setSelected call.
				iconLabel.setIcon(editorComponent.getBorderIcon(isSelected).setIcon(
						icon));
				editorComponent.setSelected(false);
			} else {
				iconLabel.setIcon(icon);
			}
		} else {
			iconLabel.setIcon(null);
		}
		// The hook runs after the text and icon are set, so a subclass override can replace them.
		setValue(value);
	}

	/**
	 * @param value
	 */
	protected void setValue(Object value) {

	}

	/**
	 * @return Object
	 */
	protected Object getValue() {
		// Returns the text exactly as typed, with no parsing.
		return textField.getText();
	}

	protected void commitEdit() throws ParseException {
	}

	/**
	 * 鼠标事件只有在按下左键时才允许开始编辑
	 * 
	 * @return whether editing may start for the given event
	 */
	public boolean isCellEditable(EventObject anEvent) {
		// Example: a right-click returns false here without consulting the superclass, whereas a
		// key event goes straight to super.isCellEditable.
		if (anEvent instanceof MouseEvent) {
			MouseEvent mEvent = (MouseEvent) anEvent;
			if (!canStartEdit(mEvent)) {
				return false;
			} else if (!SwingUtilities.isLeftMouseButton(mEvent)) {
				return false;
			}
		}
		return super.isCellEditable(anEvent);
	}

	/**
	 * 
	 * @param mEvent
	 * @return always true
	 */
	private boolean canStartEdit(MouseEvent mEvent) {
		return true;
	}

	/**
	 * 
	 * @return a listener that selects all text when the text field gains focus
	 */
	private FocusListener resetCommitState() {
		return new FocusHandler();
	}

	private class FocusHandler implements FocusListener {
		public void focusGained(FocusEvent evt) {
			// The null check covers focus events that arrive while textField is unset.
			if (textField != null) {
				textField.selectAll();
			}
		}

		public void focusLost(FocusEvent evt) {

		}
	}
}

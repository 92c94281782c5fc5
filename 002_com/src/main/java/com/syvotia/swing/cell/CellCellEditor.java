/*
 * Edits Cell references as text. setComponentValue shows a NamedRange by its name, and commitEdit
 * parses the edited text with Cell.valueOf(String) into newValue, so bad text throws
 * ParseException. Gaining focus switches a styled text field to leading alignment. Losing focus
 * restores getDefaultHorizontalAlignment() and clears the selection.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.JStyledTextField;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.SwingConstants;

public class CellCellEditor extends ObjectCellEditor {

	public CellCellEditor() {
		setFocusGainedBehavior(11);
		defaultHorizontalAlignment = SwingConstants.CENTER;
	}

	@Override
	final void setComponentValue(Object value) {
		if (value instanceof NamedRange) {
			NamedRange range = (NamedRange) value;
			value = range.getName();
		}
		editorComponent.setComponentValue(value);
	}

	@Override
	protected void commitEdit() throws ParseException {
		Object ev = getEditingValue();
		// A null editing value commits null without parsing.
		if (ev == null) {
			newValue = null;
		} else {
			newValue = Cell.valueOf(ev.toString());
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		Component c = getComponent();
		if (c instanceof JStyledTextField) {
			JStyledTextField tf = (JStyledTextField) c;
			tf.setHorizontalAlignment(SwingConstants.LEADING);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		super.focusLost(e);
		Component c = getComponent();
		if (c instanceof JStyledTextField) {
			JStyledTextField tf = (JStyledTextField) c;
			tf.setHorizontalAlignment(getDefaultHorizontalAlignment());
			tf.select(0, 0);
		}
	}

}

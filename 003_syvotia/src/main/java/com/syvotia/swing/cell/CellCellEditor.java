/*
 * A text-field editor that shows a Cell as its address string, or a NamedRange as its name, and
 * parses the typed text back into a Cell with Cell.valueOf. While the field has focus, the text is
 * leading-aligned and fully selected; on focus loss, the default alignment returns and the
 * selection collapses. getValue yields only the Cell held in the field.
 */
package com.syvotia.swing.cell;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.SwingConstants;

/**
 * 该编辑器提供了一个 {@linkplain JTextField 文本框} 用于编辑 {@linkplain Cell 单元格} 的数据并转为 {@linkplain Cell 单元格}，
 * 单元格的格式构造参考 {@link Cell#valueOf(String)}。
 *
 */
public class CellCellEditor extends ObjectCellEditor {

	private Cell cell;

	public CellCellEditor() {
		super();
		defaultHorizontalAlignment = SwingConstants.CENTER;
		textField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				textField.setHorizontalAlignment(getDefaultHorizontalAlignment());
				textField.select(0, 0);
			}

			@Override
			public void focusGained(FocusEvent e) {
				textField.setHorizontalAlignment(SwingConstants.LEADING);
				selectAll();
			}
		});
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(value);
		// A NamedRange leaves cell null, so getValue returns null for it unless the text is edited
		// and committed.
		cell = value instanceof Cell ? (Cell) value : null;
		if (cell != null) {
			textField.setText(cell.toString());
		} else if (value instanceof NamedRange) {
			NamedRange name = (NamedRange) value;
			textField.setText(name.getName());
		} else {
			textField.setText(null);
		}
	}

	@Override
	protected Object getValue() {
		return cell;
	}

	@Override
	protected void commitEdit() throws ParseException {
		String text = textField.getText();
		// Only exactly empty text clears the cell. Otherwise a ParseException from valueOf
		// propagates and leaves cell unchanged. For example, "b6:c7" gives rows 5 to 6 and columns
		// 1 to 2.
		if ("".equals(text)) {
			cell = null;
			return;
		}
		cell = Cell.valueOf(text);
	}

}

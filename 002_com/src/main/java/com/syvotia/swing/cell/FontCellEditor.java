/*
 * Edits fonts in a combo box: the popup button opens a font chooser instead of a list.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.JFontChooser;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 字型的单元格编辑器。
 * <p>
 * 使用组合框的弹出按钮打开选择字型对话框。
 * </p>
 */
public class FontCellEditor extends ObjectCellEditor {

	
	public FontCellEditor() {
		setCellEditorComponentType(CellEditorComponentType.A_COMBO_BOX);
		final FontCellEditor editor = this;
		final AComboBox comboBox = this.editorComponent.getComboBox();
		comboBox.setRenderer(new FontCellRenderer());
		// The chooser starts with the value being edited. A chooser result of 0 is taken as
		// acceptance, and only a non-null font is put into the combo box.
		comboBox.getPopupButton().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Font font = (Font) editor.getEditingValue();
				JFontChooser chooser = new JFontChooser();
				chooser.setSelectedFont(font);
				if(chooser.showDialog(comboBox)==0){
					Font selectedFont = chooser.getSelectedFont();
					if(selectedFont!=null){
						comboBox.setValue(selectedFont);
					}
				}
			}
		});
	}

}

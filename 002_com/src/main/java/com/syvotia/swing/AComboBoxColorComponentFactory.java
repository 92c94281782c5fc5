/*
 * Supplies an AComboBox with a Color value type. Cells are drawn by a ColorCellRenderer, and the
 * factory offers no editor, popup icon or popup component. Instead, the popup button is labelled
 * "..." and opens a JColorChooser dialog. install must run before any button press, because
 * actionPerformed reads the combo box stored there.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.ColorCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.Renderer;

class AComboBoxColorComponentFactory extends AComboBox.AbstractComponentFactory implements ActionListener {
	private Renderer colorRenderer;
	private Object prototypeValue=Color.BLACK;
	private AComboBox comboBox;

	public AComboBoxColorComponentFactory() {
		colorRenderer = new ColorCellRenderer();
	}
	public Object getPrototypeValue() {
		return prototypeValue;
	}
	public void install(AComboBox comboBox) {
		comboBox.setPopupText("...");
		super.install(comboBox);
		this.comboBox = comboBox;
		comboBox.getPopupButton().addActionListener(this);
	}
	public void uninstall(AComboBox comboBox) {
		comboBox.setPopupText(null);
		super.uninstall(comboBox);
		comboBox.getPopupButton().removeActionListener(this);
	}
	public Icon getPopupIcon() {
		return null;
	}
	public Component getPopupComponent() {
		return null;
	}
	public ComboBoxEditor getEditor() {
		return null;
	}
	public Renderer getRenderer() {
		return colorRenderer;
	}
	public Class getValueClass() {
		return Color.class;
	}
	public void actionPerformed(ActionEvent e) {
		Color color, value=(Color)comboBox.getValue();
		// JColorChooser.showDialog starts from the current color and returns null when the user
		// cancels, so only a confirmed choice replaces the value.
		if((color=JColorChooser.showDialog(comboBox, null, value))!=null) {
			comboBox.setValue(color, true);
		}
	}
}

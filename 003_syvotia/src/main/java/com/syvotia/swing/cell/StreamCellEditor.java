/*
 * Edits File or URL cell values through a combo box whose popup is a tabbed pane holding a file
 * chooser. Choosing a file in the chooser writes it into the combo box as the value, and every
 * chooser action, approve or cancel, closes the popup. In the other direction, a File value
 * reported by the combo box becomes the chooser's preselected file. The combo box holds the value
 * itself, so getValue reads it back and commitEdit has nothing to convert.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.text.ParseException;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;

public class StreamCellEditor extends AbstractCellEditor {

	/* GUI */

	private AComboBox comboBox = createComboBox();

	/* initialization */

	public StreamCellEditor() {
	}

	/* implementation */

	public Component getComponent() {
		return comboBox;
	}

	protected void setValue(Object value) {
		// Values other than File or URL, null included, clear the combo box.
		if ((value instanceof File) || (value instanceof URL)) {
			comboBox.setValue(value);
		} else {
			comboBox.setValue(null); // leave empty
		}
	}

	protected Object getValue() {
		return comboBox.getValue();
	}

	protected void commitEdit() throws ParseException {
		// nothing
	}

	/*---------------------------- private stuff ----------------------------*/

	private AComboBox createComboBox() {
		final AComboBox comboBox = new AComboBox();

		// file chooser:
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand() == JFileChooser.APPROVE_SELECTION) {
					comboBox.setValue(((JFileChooser) e.getSource()).getSelectedFile());
				}
				comboBox.hidePopup();
			}
		});
		comboBox.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("value".equals(e.getPropertyName())) {
					Object value = ((AComboBox) e.getSource()).getValue();
					if (value instanceof File) {
						fileChooser.setSelectedFile((File) value);
					}
				}
			}
		});

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("File", fileChooser);

		comboBox.setPopupComponent(tabs);
		return comboBox;
	}

}

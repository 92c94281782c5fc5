/*
 * Edits file-valued cells with an AComboBox whose popup holds a JFileChooser in a single tab.
 * Approving a file in the chooser writes it into the combo box value, and any chooser action
 * closes the popup. In the other direction, a change of the combo box "value" property to a File
 * preselects that file in the chooser, so reopening the popup starts at the current cell value.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;

public class StreamCellEditor extends ObjectCellEditor {

    public StreamCellEditor() {
        setCellEditorComponentType(CellEditorComponentType.A_COMBO_BOX);

        final AComboBox comboBox = editorComponent.getAComboBox();
        final StreamCellEditor editor = this;

        final JFileChooser chooser = new JFileChooser();
        chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Identity comparison with the chooser's own constant; cancelling skips the update
                // and only hides the popup.
                if (e.getActionCommand() == JFileChooser.APPROVE_SELECTION) {
                    comboBox.setValue(((JFileChooser)e.getSource()).getSelectedFile());
                }
                comboBox.hidePopup();
            }
        });

        // 参数改变,将选中的文件进行更新
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("value".equals(e.getPropertyName())) {
                    final Object value = ((AComboBox)e.getSource()).getValue();
                    // Non-File values leave the chooser's previous selection in place.
                    if (value instanceof File) {
                        chooser.setSelectedFile((File)value);
                    }
                }
            }
         });

        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.addTab("File", chooser);
        comboBox.setPopupComponent(tabPanel);
    }
}

/*
 * Edits Boolean cells in one of three components, picked by the component type: a text field
 * showing TRUE or FALSE, a check box, or a combo box offering TRUE and FALSE. setValue writes the
 * value into whichever component is current, and getValue reads it back from that same component.
 * commitEdit always reads the text field. The check box is created lazily in updateComponentType,
 * which also routes its action events to this editor.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ModelFactory;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Boolean类型编辑器，可设置编辑器为三种<code>CellEditorComponentType.TEXT_FIELD</code>，
 * <code>CellEditorComponentType.CHECK_BOX</code>，<code>CellEditorComponentType.COMBO_BOX</code>类型。
 *
 *@discription 常用于逻辑值的单元显示、编辑
 */

public class BooleanCellEditor extends ObjectCellEditor {
    // Constants defining types of components that can be used to edit a boolean value.
    /**
     * 通过文本域显示内容，文本域内的内容以TRUE/FALSE显示
     */
    public static final int TEXT_FIELD = 0;
    /**
     * 通过复选框显示内容，按默认水平对齐方式显示，未选中表示FALSE，选中表示TRUE
     */
    public static final int CHECK_BOX = 1;
    /**
     * 下拉框显示内容，默认带true、false两种内容
     */
    public static final int COMBO_BOX = 2;
    
    /**
     * This order fixes the combo box choices as TRUE first, then FALSE.
     */
    private static final Object[] choices = {Boolean.TRUE, Boolean.FALSE};
    
    /**
     * Stays null until the type is first set to CHECK_BOX through setCellEditorComponentType;
     * getComponent returns it only in that mode.
     */
    private JCheckBox checkBox;
    
    private Boolean booleanValue;

    /**
     * Cached, so every createComboBoxModel call returns the same model built from choices.
     */
    private ComboBoxModel comboBoxModel2;

    /**
     * Constructs an BooleanCellEditor object.
     */
    public BooleanCellEditor() {
        defaultHorizontalAlignment = SwingConstants.CENTER;
    }
    
    @Override
    void updateComponentType(CellEditorComponentType type) {
        if (type == CellEditorComponentType.CHECK_BOX) {
            if (checkBox == null) {
                checkBox = new JCheckBox();
                // Clicking the box calls actionPerformed, which tries to stop editing, so one
                // toggle can end the edit.
                checkBox.addActionListener(this);
            }
            
            // In check-box mode a single click starts editing, replacing any click count set
            // earlier.
            setClickCountToStart(1);
        } else {            
            super.updateComponentType(type);
        }
    }

    protected ComboBoxModel createComboBoxModel() {
        if ( comboBoxModel2 == null) {
            comboBoxModel2 = ModelFactory.createComboBoxModel(choices);
        }
        
        return  comboBoxModel2;
    }

    public Component getComponent() {
        
        if (getCellEditorComponentType() == CellEditorComponentType.CHECK_BOX) {            
            return checkBox;
        } else {
            return super.getComponent();
        }    
    }
    
    protected void setValue(Object value) {
        
        super.setValue(value);
        
        // A value that is not a Boolean, such as the String "yes", is kept as null.
        booleanValue = (value instanceof  Boolean) ? (Boolean)value : null;
        
        CellEditorComponentType type = getCellEditorComponentType();
        if ( type == CellEditorComponentType.TEXT_FIELD ) {
            if (booleanValue != null) {
                if (Boolean.TRUE.equals(booleanValue)) {
                    textField.setText("TRUE");
                } else {
                    textField.setText("FALSE");
                }
            } else {
                textField.setText(null);
            }
        } else if (type == CellEditorComponentType.CHECK_BOX) {
            // A null value shows an unchecked box, so getValue afterwards returns FALSE rather
            // than null.
            checkBox.setSelected(Boolean.TRUE.equals(value));
            checkBox.setHorizontalAlignment(defaultHorizontalAlignment);
        } else if (type == CellEditorComponentType.COMBO_BOX) {
            comboBox.setSelectedItem(value);
        }
    }
    
    // This method overrides the method in ObjectCellEditor.
    
    protected Object getValue() {
        CellEditorComponentType type = getCellEditorComponentType();
        if (type == CellEditorComponentType.CHECK_BOX) {
            // In check-box mode the result is never null: it is always TRUE or FALSE.
            return (checkBox.isSelected()) ? Boolean.TRUE : Boolean.FALSE;
        } else if (type == CellEditorComponentType.COMBO_BOX) {
            return comboBox.getSelectedItem();
        } else {
            return booleanValue;
        }
    }  
    
    // This method overrides the method in ObjectCellEditor.
    protected void commitEdit() throws ParseException {
        String str = textField.getText();
        if ("".equals(str)) {
            booleanValue = null;
            return;
        }
        
        // The match ignores case, so "True" and "FALSE" are accepted. Text such as "yes" or "1"
        // throws a ParseException carrying that text, which the base editor reports as a failed
        // commit.
        if (str.equalsIgnoreCase("true")) {
            booleanValue = Boolean.TRUE;
        } else if (str.equalsIgnoreCase("false")) {
            booleanValue = Boolean.FALSE;
        } else { 
            throw new ParseException(str, 0);            
        }
    }
    
    public void updateUI() {
        super.updateUI();
        // The check box is updated even when another component type is current, so it matches the
        // look-and-feel if the type switches back.
        if ( checkBox != null) {
            checkBox.updateUI();
        }
    }
    
    public void setOpaque(boolean isOpaque) {
        super.setOpaque(isOpaque);
        // The check box gets the same opacity whether or not it is the current component.
        if ( checkBox != null) {
            checkBox.setOpaque(isOpaque);
        }
    }
}

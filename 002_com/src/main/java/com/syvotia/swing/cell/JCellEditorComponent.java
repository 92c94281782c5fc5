/*
 * Adapts one table-cell editor to show a styled text field, a plain combo box, an AComboBox, a
 * button or a check box, chosen per cell. Each time, resolveComponentType reads the cell's style
 * attributes and falls back to the editor's default type. getComponent lazily builds the chosen
 * widget and hands it out, setValue loads a value into it, and getValue reads the edited value
 * back. The ObjectCellEditor is shared by all widgets as their action and focus listener, and it
 * supplies arguments, text and defaults. setValue works on the widget fields directly, so
 * getComponent must already have built the widget for the current type.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.JStyledTextField;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.SwingUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

final class JCellEditorComponent implements
   ItemListener, PopupMenuListener {
   
   
   /**
    * Supplies cell arguments, attributes, text and default alignments, and receives the widgets'
    * action and focus events so it can stop or cancel editing.
    */
   private ObjectCellEditor cellEditor;
   
   /**
    * Both text fields are built here, so styledTextField and defaultFont already exist when
    * setValue or getValue take the text path without a prior getComponent call.
    */
   public JCellEditorComponent(ObjectCellEditor cellEditor){
      this.cellEditor = cellEditor;
      getTextField();
      getStyledTextField();
   }


    /**
     * Editor-wide wrap setting that a cell's own attribute can override in setValue; null means no
     * wrapping.
     */
    private Boolean lineWrap;
   public final Boolean getLineWrap() {
      return lineWrap;
   }
   public final void setLineWrap(Boolean value) {
      lineWrap = value;
   }
   
   /**
    * Editor-wide content type that a cell's attribute can override; when both are null, the styled
    * field keeps its current content type.
    */
   private String contentType;
   public final String getContentType() {
      return contentType;
   }
   public final void setContentType(String contentType) {
      this.contentType = contentType;
   }
   
   /**
    * 获取要编辑的组件
    */
   private CellEditorComponentType resolveComponentType() {
      // A type named in the attributes of the cell's current value wins; otherwise the editor's
      // default type is used. The value comes from the cell arguments, not from any value passed
      // to setValue.
      CellEditorComponentType cellRendererType = null;
      
      CellArgs cellArgs = cellEditor.getCellArgs();
      AttributeSet atts = cellEditor.getAttributes(cellArgs.getValue(), cellArgs);
      if(atts != null) {
         cellRendererType = CellStyle.getCellEditorComponentType(atts);
      }
      if(cellRendererType == null) {
         cellRendererType = cellEditor.getCellEditorComponentType();
      }
      return cellRendererType;
   }

    /**
     * Each widget is created once and then reused, so every call for a type returns the same
     * instance. Any type other than the four listed, null included, gets the styled text field.
     */
    public final Component getComponent() {
        CellEditorComponentType type;
        type = resolveComponentType();
        if (type == CellEditorComponentType.COMBO_BOX) {
            getComboBox();
            return comboBox;
        }
        if (type == CellEditorComponentType.A_COMBO_BOX) {
            getAComboBox();
            return aComboBox;
        }
        if (type == CellEditorComponentType.BUTTON) {
            getButton();
            return buttonPanel;
        }
        if (type == CellEditorComponentType.CHECK_BOX) {
            if (checkBox == null) {
                checkBox = new JCheckBox();
                // The check box reports clicks to the editor, which is how a toggle can end
                // editing.
                checkBox.addActionListener(cellEditor);
            }
            return checkBox;
        }
        return getStyledTextField();
    }
   
   private JTextField textField;
   final JTextField getTextField() {
      if(textField == null) {
         textField = new JTextField();
         textField.addActionListener(cellEditor);
         textField.addFocusListener(cellEditor);
      }
      return textField;
   }
   
   private JStyledTextField styledTextField;
   private Font defaultFont;
   /**
    * configureTextField runs before the font is read, so defaultFont holds the configured font
    * that setValue restores for cells without attributes.
    */
   final JStyledTextField getStyledTextField() {
      if(styledTextField == null) {
         styledTextField = new JStyledTextField();
         cellEditor.configureTextField(styledTextField);
         defaultFont = styledTextField.getFont();
         styledTextField.addActionListener(cellEditor);
         styledTextField.addFocusListener(cellEditor);
      }
      return styledTextField;
   }
   
    private JComboBox comboBox;
    final JComboBox getComboBox() {
        if (comboBox == null) {
            comboBox = new JComboBox();
            // Swing's look and feels read this client property to make the combo box act as a
            // table cell editor.
            comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            // Registers this object so that picking an item ends editing at once; see
            // itemStateChanged.
            comboBox.addItemListener(this);
        }
        return comboBox;
    }
    
    private ComboBoxModel defaultComboBoxModel;
    /**
     * While no model has been set, each call builds a new empty model, and that model is not
     * stored.
     */
    public final ComboBoxModel getDefaultComboBoxModel() {
        if (defaultComboBoxModel == null) {
            return createDefaultComboBoxModel();
        }
        return defaultComboBoxModel;
    }
    public final void setDefaultComboBoxModel(ComboBoxModel defaultComboBoxModel) {
        this.defaultComboBoxModel = defaultComboBoxModel;
    }
   static ComboBoxModel createDefaultComboBoxModel() {
      List list = new ArrayList(2);
      // The model is built over the list by reference, so later changes to the list show in the
      // model.
      ComboBoxModel comboBoxModel = ModelFactory.createComboBoxModelByReference(list);
      return comboBoxModel;
   }
    
    private AComboBox aComboBox;
    final AComboBox getAComboBox() {
        if (aComboBox == null) {
            aComboBox = new AComboBox();
            aComboBox.addActionListener(cellEditor);
            // Popup events are watched so that closing the list without a choice cancels editing.
            aComboBox.addPopupMenuListener(this);
        }
        return aComboBox;
    }
    
    private JCheckBox checkBox;
   
    
    private JButton button;
    private JComponentPanel buttonPanel;
    final JButton getButton() {
        if (button == null) {
            button = new JButton();
            button.addActionListener(cellEditor);
            // The button sits inside an anchoring panel, and the panel is what getComponent
            // returns, so alignment can place the button within the cell.
            buttonPanel = new JComponentPanel(button);
        }
        return button;
    }
    
    /**
     * Combo boxes, AComboBoxes, buttons and check boxes start editing on one click so the first
     * click already acts; text cells need a double click.
     */
    public final int getClickCountToStart() {
        CellEditorComponentType type = resolveComponentType();
        if(type == CellEditorComponentType.COMBO_BOX
           || type == CellEditorComponentType.A_COMBO_BOX
           || type == CellEditorComponentType.BUTTON
           || type == CellEditorComponentType.CHECK_BOX) {
           return 1;
        }
        return 2;
    }
    
    /**
     * 用于使组合框点击选项后立马结束编辑(设置值期间除外)
     */
    private boolean settingValue;
    /**
     * Programmatic selection in setValue also fires item events, so the flag keeps loading a value
     * from ending the edit it belongs to.
     */
    public final void itemStateChanged(ItemEvent e) {
        if (!settingValue) {
            cellEditor.stopCellEditing();
        }
    }
    
    /**
     * 下拉框弹出菜单取消时取消编辑
     */
    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
    /**
     * Dismissing the AComboBox popup without a choice cancels the edit rather than committing it.
     */
    public final void popupMenuCanceled(PopupMenuEvent e) {
        cellEditor.cancelCellEditing();
    }
    
    /**
     * Only widgets built so far are refreshed; the others take the current look and feel when they
     * are created.
     */
    public final void updateUI() {
        if(textField != null) {
            textField.updateUI();
        }
        if(comboBox != null) {
            comboBox.updateUI();
        }
        if(aComboBox != null) {
            aComboBox.updateUI();
        }
        if(buttonPanel != null) {
            buttonPanel.updateUI();
        }
        if(checkBox != null) {
            checkBox.updateUI();
        }
        if(styledTextField != null) {
            styledTextField.updateUI();
        }
    }
    
    public final void setOpaque(boolean isOpaque) {
        if(textField != null) {
            textField.setOpaque(isOpaque);
        }
        if(comboBox != null) {
            comboBox.setOpaque(isOpaque);
        }
        if(aComboBox != null) {
            aComboBox.setOpaque(isOpaque);
        }
        if(buttonPanel != null) {
            buttonPanel.setOpaque(isOpaque);
        }
        if(checkBox != null) {
            checkBox.setOpaque(isOpaque);
        }
        if(styledTextField != null) {
            styledTextField.setOpaque(isOpaque);
        }
    }
    
    
    /**
     * Loads one value into the widget for the resolved type, with styling from the value's
     * attributes. The combo, AComboBox, button and check box fields are used directly, so
     * getComponent must have built them first.
     */
    final void setValue(Object value) {
        try {
            // Set before any widget is touched, so the item events raised by setSelectedItem are
            // ignored.
            settingValue = true;
            CellArgs cellArgs = cellEditor.getCellArgs();
            AttributeSet atts = cellEditor.getAttributes(value, cellArgs);
            CellEditorComponentType cellRendererType = resolveComponentType();
            String text = cellEditor.getText(value, TextMode.DEFAULT, cellArgs);
            // The field and button always get a string: a null text becomes empty.
            if(text == null) {
               text = "";
            }
            if(isTextFieldType(cellRendererType)) {
               if(value instanceof StyledText) {
                  StyledText styledText = (StyledText)value;
                  // A StyledText brings its own document, so its formatting is kept, and the caret
                  // goes to the end of that text.
                  StyledDocument document = styledText.getDocument(false);
                  styledTextField.setDocument(document);
                  styledTextField.setCaretPosition(document.getLength());
               } else {
                  // Plain values reuse the single shared document and replace its whole text.
                  styledTextField.setDocument(document);
                  styledTextField.setText(text);
               }
               if(atts == null) {
                  // Without attributes, the font captured at creation is put back, so a font from
                  // an earlier styled cell does not carry over.
                  styledTextField.setFont(defaultFont);
                  styledTextField.setHorizontalAlignment(cellEditor.getDefaultHorizontalAlignment());
               } else {
                  // The font comes from the attribute set's family, size, bold and italic through
                  // the default style context.
                  Font font = StyleContext.getDefaultStyleContext().getFont(atts);
                  styledTextField.setFont(font);
                  int horizontalAlignment = SwingUtils.getHalign(atts, cellEditor.getDefaultHorizontalAlignment());
                  styledTextField.setHorizontalAlignment(horizontalAlignment);
               }
               
               // Starts from the editor-wide settings, which a cell's own attribute values then
               // replace.
               Boolean lineWrap = this.lineWrap;
               String contentType = this.contentType;
               if(atts != null) {
                  //如果单元格提供那么使用提供好了,否则使用当前的
                  Boolean cellLineWrap = CellStyle.getLineWrap(atts);
                  if(cellLineWrap != null) {
                     lineWrap = cellLineWrap;
                  }
                  String cellContentType = CellStyle.getContentType(atts);
                  if(cellContentType != null) {
                     contentType = cellContentType;
                  }
               }
               if(contentType != null) {
                  styledTextField.setContentType(contentType);
               }
               // Only an explicit TRUE turns wrapping on; null or FALSE leaves it off.
               styledTextField.setLineWrap(lineWrap != null && lineWrap);
            }
            else if(cellRendererType == CellEditorComponentType.COMBO_BOX) {
                ComboBoxModel comboBoxModel = null;
                if(atts != null) {
                    // A value list in the cell's attributes becomes the choices, wrapped by
                    // reference; with none, the default model is used.
                    List valueList = CellStyle.getValueList(atts);
                    if(valueList != null) {
                       comboBoxModel = ModelFactory.createComboBoxModelByReference(valueList);
                    }
                }
                if(comboBoxModel == null) {
                    comboBoxModel = getDefaultComboBoxModel();
                }
                comboBox.setModel(comboBoxModel);
                // The renderer is taken from the cell arguments on every load, so each cell can
                // list its items differently.
                comboBox.setSelectedItem(value);
                
                ListCellRenderer listCellRenderer = cellArgs.getListCellRenderer();
                comboBox.setRenderer(listCellRenderer);
            }
            else if(cellRendererType == CellEditorComponentType.A_COMBO_BOX) {
                aComboBox.setValue(value);
            }
            else if(cellRendererType == CellEditorComponentType.BUTTON) {
                button.setText(text);
                // The action command repeats the text, so listeners can tell which cell's button
                // was pressed.
                button.setActionCommand(text);
                
                // SwingUtils.getHalign and getValign take the alignment from the attributes or
                // fall back to the editor's defaults, and the panel then anchors the button to
                // match.
                int horizontalAlignment = SwingUtils.getHalign(atts, cellEditor.getDefaultHorizontalAlignment());
                int verticalAlignment = SwingUtils.getValign(atts, cellEditor.getDefaultVerticalAlignment());
                buttonPanel.setHorizontalAlignment(horizontalAlignment);
                buttonPanel.setVerticalAlignment(verticalAlignment);
            }
            else if(cellRendererType == CellEditorComponentType.CHECK_BOX) {
               Boolean selected = value instanceof Boolean ? (Boolean)value : null;
               // Only a Boolean TRUE ticks the box; null or any non-Boolean value shows it
               // unticked.
               checkBox.setSelected(selected == null ? false : selected);
               int horizontalAlignment = cellEditor.getDefaultHorizontalAlignment();
               checkBox.setHorizontalAlignment(horizontalAlignment);
               
            }
        } finally {
            // Cleared in finally, so an exception cannot leave item events ignored for good.
            settingValue = false;
        }
    }

    /**
     * One document shared by all plain-text loads, which keeps the text from a value that was not
     * a StyledText.
     */
    private DefaultStyledDocument document = new DefaultStyledDocument();

    /**
     * Every type other than the four widget types, null included, counts as text, matching
     * getComponent's fallback.
     */
    private static boolean isTextFieldType(CellEditorComponentType type) {
        return type != CellEditorComponentType.COMBO_BOX
           && type != CellEditorComponentType.A_COMBO_BOX
           && type != CellEditorComponentType.BUTTON
           && type != CellEditorComponentType.CHECK_BOX;
    }

   /**
    * Reads the edited value back in the form the resolved widget holds it.
    */
   final Object getValue() {
      Object value = null;
      CellEditorComponentType cellEditorComponentType = resolveComponentType();
      if(isTextFieldType(cellEditorComponentType)) {
         StyledText styledText = styledTextField.getStyledText();
         String text = styledText.getText();
         // An empty field gives null rather than an empty StyledText, so clearing a cell stores
         // null.
         if(!"".equals(text)) {
            value = styledText;
         }
      }
      if(cellEditorComponentType == CellEditorComponentType.COMBO_BOX) {
         value = comboBox.getSelectedItem();
      }
      else if(cellEditorComponentType == CellEditorComponentType.A_COMBO_BOX) {
         value = aComboBox.getValue();
      }
      else if(cellEditorComponentType == CellEditorComponentType.BUTTON) {
         // A button does not edit, so the value the edit started with is returned unchanged.
         value = cellEditor.getOriginalValue();
      }
      else if(cellEditorComponentType == CellEditorComponentType.CHECK_BOX) {
         Boolean selected = checkBox.isSelected();
         value = selected;
      }
      return value;
   }
}

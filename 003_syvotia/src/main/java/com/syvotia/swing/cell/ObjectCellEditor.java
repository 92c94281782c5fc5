/*
 * ObjectCellEditor edits one cell with one of three Swing components, chosen by the editor
 * component type kept in the base class. Switching the type goes through updateComponentType,
 * which creates the combo box or AComboBox on first use and sets how many clicks start editing.
 * setValue loads a value into the active component, styling the text field from the cell
 * provider's attributes, and getValue reads it back from that same component. The text field
 * exists from construction. This editor listens for actions on every component it creates, and for
 * focus on the text field.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.ModelFactory;

import java.awt.Component;
import java.awt.Font;
import java.text.ParseException;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * <tt>ObjectCellEditor</tt> edits a cell value with a text field, a combo box or an
 * <tt>AComboBox</tt>, depending on the component type. The text field is styled
 * from the attributes supplied by the cell provider.
 *
 * @see ObjectCellRenderer
 * @see NumberCellEditor
 */
public class ObjectCellEditor extends AbstractCellEditor {

    protected JTextField textField;
    /**
     * Used whenever the provider's attributes give no usable alignment; NumberCellEditor sets it
     * to TRAILING.
     */
    protected int defaultHorizontalAlignment = SwingConstants.LEADING;

    /**
     * setComponentType uses these ints as indexes into CellEditorComponentType.values(), so they
     * must keep the enum's order.
     */
    public static final int TEXT_FIELD = 0;
    private static final int CHECK_BOX = 1;
    public static final int COMBO_BOX = 2;
    public static final int A_COMBO_BOX = 3;

    /**
     * Stays null until updateComponentType first selects the matching type.
     */
    JComboBox comboBox;
    AComboBox aComboBox;
    /**
     * Cached by createComboBoxModel, so every cell without attributes shares one model.
     */
    private ComboBoxModel comboBoxModel;

    public ObjectCellEditor() {
        super();

        // Two clicks matches the text field branch of updateComponentType, which is the component
        // in use before any type is chosen.
        textField = createTextField();
        setClickCountToStart(2);
    }

    protected JTextField createTextField() {
        JTextField tf = new JTextField();
        // Action and focus events reach this editor only through these listeners, so an override
        // must register them itself.
        tf.addActionListener(this);
        tf.addFocusListener(this);
        return tf;
    }

    protected JComboBox createComboBox() {
        JComboBox cb = new JComboBox();
        // Swing's basic combo box UI reads this client property to handle keys as a table cell
        // editor would.
        cb.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE); // $NON-NLS-1$
        cb.addActionListener(this);

        return cb;
    }

    protected ComboBoxModel createComboBoxModel() {
        // Built once and returned on every later call.
        if(comboBoxModel == null)
            comboBoxModel = ModelFactory.createDefaultComboBoxModel();
        return comboBoxModel;
    }

    protected AComboBox createAComboBox() {
        AComboBox cb = new AComboBox();
        cb.addActionListener(this);
        cb.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
                // Cancelling the AComboBox popup cancels the whole edit; the other two popup
                // events are ignored.
                cancelCellEditing();
            }
        });

        return cb;
    }

    public void setDefaultHorizontalAlignment(int alignment) {
        // Any value outside these five, such as TOP, throws and leaves the current alignment
        // unchanged.
        if(alignment == SwingConstants.LEFT
                || alignment == SwingConstants.CENTER
                || alignment == SwingConstants.RIGHT
                || alignment == SwingConstants.LEADING
                || alignment == SwingConstants.TRAILING)
            defaultHorizontalAlignment = alignment;
        else
            throw new IllegalArgumentException(
                    "alignment must be one of: " + //$NON-NLS-1$
                    "SwingConstants.LEFT, " + //$NON-NLS-1$
                    "SwingConstants.CENTER, " + //$NON-NLS-1$
                    "SwingConstants.RIGHT, " + //$NON-NLS-1$
                    "SwingConstants.LEADING, " + //$NON-NLS-1$
                    "SwingConstants.TRAILING"); //$NON-NLS-1$
    }

    public int getDefaultHorizontalAlignment() {
        return defaultHorizontalAlignment;
    }

    public void setComponentType(int componentType) {
        if(componentType != TEXT_FIELD && componentType != CHECK_BOX && componentType != COMBO_BOX && componentType != A_COMBO_BOX) {
            throw new IllegalArgumentException("componentType must be one of: TEXT_FIELD, CHECK_BOX, COMBO_BOX, A_COMBO_BOX");
        }

        // The int is checked, then used as an ordinal: COMBO_BOX (2) selects values()[2].
        setCellEditorComponentType(CellEditorComponentType.values()[componentType]);
    }

    public int getComponentType() {
        CellEditorComponentType type = getCellEditorComponentType();
        // Returns -1 when no type is set; otherwise the ordinal, the inverse of setComponentType.
        return type == null ? -1 : type.ordinal();
    }

    @Override
    void updateComponentType(CellEditorComponentType componentType) {
        // Combo boxes start editing on one click; every other type, CHECK_BOX included, uses the
        // text field's two clicks.
        if(componentType == CellEditorComponentType.COMBO_BOX) {
            if(comboBox == null)
                comboBox = createComboBox();
            setClickCountToStart(1);
        } else if(componentType == CellEditorComponentType.A_COMBO_BOX) {
            if(aComboBox == null)
                aComboBox = createAComboBox();
            setClickCountToStart(1);
        } else {
            // Set the text field component type
            setClickCountToStart(2);
        }
    }

    @Override
    public Component getComponent() {
        CellEditorComponentType type = getCellEditorComponentType();
        // Any type but the two combo types, null included, edits with the text field.
        if(type == CellEditorComponentType.COMBO_BOX)
            return comboBox;
        else if(type == CellEditorComponentType.A_COMBO_BOX)
            return aComboBox;
        else
            return textField;
    }

    @Override
    protected void setValue(Object value) {
        AttributeSet attrs = getCellProvider2().getAttributes(value, getCellArgs());
        CellEditorComponentType type = getCellEditorComponentType();
        // CHECK_BOX matches none of these branches, so setValue leaves every component as it was.
        if(type == CellEditorComponentType.TEXT_FIELD) {
            // null shows as an empty field, which getEditingValue turns back into null.
            textField.setText(value == null ? "" : value.toString()); // $NON-NLS-1$
            // Reset first because applyTextFieldStyle keeps the current alignment when the
            // attributes hold an unknown alignment number.
            textField.setHorizontalAlignment(defaultHorizontalAlignment);
            applyTextFieldStyle(textField, attrs);
        } else if(type == CellEditorComponentType.COMBO_BOX) {
            // With attributes but no value list, the combo box keeps whatever model it already
            // had.
            if(attrs != null) {
                List values = CellStyle.getValueList(attrs);
                if(values != null) {
                    @SuppressWarnings("unchecked")
                    ComboBoxModel model = ModelFactory.createComboBoxModelByReference(values);
                    comboBox.setModel(model);
                }
            } else {
                comboBox.setModel(createComboBoxModel());
            }
            comboBox.setSelectedItem(value);
        } else if(type == CellEditorComponentType.A_COMBO_BOX) {
            aComboBox.setValue(value);
        }
    }

    private void applyTextFieldStyle(JTextField tf, AttributeSet attrs) {
        if(attrs == null) {
            tf.setHorizontalAlignment(defaultHorizontalAlignment);
            return;
        }

        String name = (String)attrs.getAttribute(StyleConstants.FontFamily);
        Integer size = (Integer)attrs.getAttribute(StyleConstants.FontSize);
        Boolean bold = (Boolean)attrs.getAttribute(StyleConstants.Bold);
        Boolean italic = (Boolean)attrs.getAttribute(StyleConstants.Italic);
        Font oldFont = tf.getFont();
        // The font is rebuilt only when an attribute names one of these four, so a font set for
        // one cell stays on the shared field for later cells that name none.
        if((name != null || size != null || bold != null || italic != null) && oldFont != null) {
            // A missing Bold or Italic counts as false: a bold field given only FontSize 14
            // becomes plain 14.
            int style = Font.PLAIN;
            if(Boolean.TRUE.equals(bold))
                style |= Font.BOLD;
            if(Boolean.TRUE.equals(italic))
                style |= Font.ITALIC;
            int sz = size != null ? size : oldFont.getSize();

            // A new family needs a new Font; otherwise deriveFont is called only if style or size
            // really changed.
            if(name != null && !oldFont.getFamily().equals(name))
                tf.setFont(new Font(name, style, sz));
            else {
                if(style != oldFont.getStyle() || sz != oldFont.getSize())
                    tf.setFont(oldFont.deriveFont(style, sz));
            }
        }

        // Maps the StyleConstants paragraph alignment to a SwingConstants
        // horizontal alignment; justified text is centered.
        Object align = attrs.getAttribute(StyleConstants.Alignment);
        // An Integer outside the four ALIGN_ values leaves the alignment that setValue already
        // applied.
        if(align instanceof Integer) {
            int a = (Integer)align;
            if(a == StyleConstants.ALIGN_LEFT)
                tf.setHorizontalAlignment(SwingConstants.LEFT);
            else if(a == StyleConstants.ALIGN_CENTER)
                tf.setHorizontalAlignment(SwingConstants.CENTER);
            else if(a == StyleConstants.ALIGN_RIGHT)
                tf.setHorizontalAlignment(SwingConstants.RIGHT);
            else if(a == StyleConstants.ALIGN_JUSTIFIED)
                tf.setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            tf.setHorizontalAlignment(defaultHorizontalAlignment);
        }
    }

    @Override
    protected Object getValue() {
        CellEditorComponentType type = getCellEditorComponentType();
        if(type == CellEditorComponentType.COMBO_BOX)
            return comboBox.getSelectedItem();
        else if(type == CellEditorComponentType.A_COMBO_BOX)
            return aComboBox.getValue();
        else
            return getEditingValue();
    }

    @Override
    protected Object getEditingValue() {
        String s = textField.getText();
        // An empty field commits null rather than an empty string.
        return "".equals(s) ? null : s; // $NON-NLS-1$
    }

    @Override
    protected void commitEdit() throws ParseException {
    }

    @Override
    public void updateUI() {
        // Null checks skip components that have not been created yet.
        if(textField != null)
            textField.updateUI();
        if(comboBox != null)
            comboBox.updateUI();
        if(aComboBox != null)
            aComboBox.updateUI();
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        // Applied to whichever components exist; a combo box created later keeps its own opacity.
        if(textField != null)
            textField.setOpaque(isOpaque);
        if(comboBox != null)
            comboBox.setOpaque(isOpaque);
        if(aComboBox != null)
            aComboBox.setOpaque(isOpaque);
    }
}

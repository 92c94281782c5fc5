/*
 * Edits a table cell value through a shared JCellEditorComponent, which supplies the text field,
 * combo boxes and button actually shown. setValue records the incoming value and works out the
 * type to edit as. commitEdit reads the component's current value back and converts it to that
 * type through the CellConverter, and getValue returns the result. A drop-down list of allowed
 * values can be opened below the editor, and picking an entry feeds it back through setValue.
 * bindKeys wires Ctrl+Enter and Escape on a component to stop and cancel editing.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.ModelFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;

public class ObjectCellEditor extends AbstractCellEditor implements ListSelectionListener {

    /**
     * Owns every editor widget; the create* methods below hand back its parts instead of building
     * new ones.
     */
    JCellEditorComponent editorComponent;
    protected JTextField textField;
    protected int defaultHorizontalAlignment = SwingConstants.LEADING;
    protected int defaultVerticalAlignment = SwingConstants.CENTER;

    /**
     * Integer component-type codes; setComponentType treats any int it gets as an index into
     * CellEditorComponentType.values().
     */
    public static final int TEXT_FIELD = 0;
    public static final int COMBO_BOX = 2;
    public static final int A_COMBO_BOX = 3;

    /**
     * The value as given to the last setValue, kept unchanged while newValue receives the
     * committed result.
     */
    private Object originalValue;
    protected Object newValue;
    private Object convertedValue;

    protected CellConverter converter = CellConverter.getDefault();
    /**
     * Fallback edit type, used only when the cell args declare no type.
     */
    protected Class defaultType;
    /**
     * Type the edited value is converted to on commit; resolved in setValue and null when nothing
     * determines it.
     */
    private Class editingType;

    private Action stopEditingAction;
    private Action cancelEditingAction;

    public ObjectCellEditor() {
        editorComponent = new JCellEditorComponent(this);
        textField = editorComponent.getTextField();
        // -1 marks the click count as unset, so clickCountFor defers to the editor component's own
        // value.
        setClickCountToStart(-1);
    }

    /**
     * Returns the text field cached from the editor component at construction rather than creating
     * one.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected JTextField createTextField() {
        return textField;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected JComboBox createComboBox() {
        return editorComponent.getComboBox();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected ComboBoxModel createComboBoxModel() {
        return JCellEditorComponent.createDefaultComboBoxModel();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected AComboBox createAComboBox() {
        return editorComponent.getAComboBox();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected JButton createButton() {
        return editorComponent.getButton();
    }

    /**
     * Accepts only the five horizontal SwingConstants; any other value throws and leaves the
     * previous alignment in place.
     */
    public void setDefaultHorizontalAlignment(int alignment) {
        if ((alignment == SwingConstants.LEFT) ||
            (alignment == SwingConstants.CENTER) ||
            (alignment == SwingConstants.RIGHT) ||
            (alignment == SwingConstants.LEADING) ||
            (alignment == SwingConstants.TRAILING))
        {
            defaultHorizontalAlignment = alignment;
        } else {
            throw new IllegalArgumentException(
                    "alignment must be one of: " +
                    "SwingConstants.LEFT, " +
                    "SwingConstants.CENTER, " +
                    "SwingConstants.RIGHT, " +
                    "SwingConstants.LEADING, " +
                    "SwingConstants.TRAILING");
        }
    }

    public int getDefaultHorizontalAlignment() {
        return defaultHorizontalAlignment;
    }

    /**
     * Accepts only TOP, CENTER or BOTTOM; any other value throws and keeps the old one.
     */
    public void setDefaultVerticalAlignment(int alignment) {
        if ((alignment == SwingConstants.TOP) ||
            (alignment == SwingConstants.CENTER) ||
            (alignment == SwingConstants.BOTTOM))
        {
            defaultVerticalAlignment = alignment;
        } else {
            throw new IllegalArgumentException(
                    "alignment must be one of: " +
                    "SwingConstants.TOP, " +
                    "SwingConstants.CENTER, " +
                    "SwingConstants.BOTTOM");
        }
    }

    public int getDefaultVerticalAlignment() {
        return defaultVerticalAlignment;
    }

    /**
     * An index outside CellEditorComponentType.values(), e.g. a negative number, surfaces as
     * IllegalArgumentException with the original exception attached as cause.
     */
    public void setComponentType(int componentType) {
        try {
            setCellEditorComponentType(CellEditorComponentType.values()[componentType]);
        } catch (Exception e) {
            throw new IllegalArgumentException("componentType must be one of: CellEditorComponentType.ordinal", e);
        }
    }

    /**
     * Returns -1 when no type is set, otherwise the ordinal, so the result can be passed back to
     * setComponentType.
     */
    public int getComponentType() {
        CellEditorComponentType cellEditorComponentType = getCellEditorComponentType();
        if (cellEditorComponentType == null) {
            return -1;
        }
        return cellEditorComponentType.ordinal();
    }

    /**
     * Works out how many clicks start editing for the event, taking the first rule that applies.
     */
    @Override
    final int clickCountFor(EventObject e) {
        // 文本框优先使用组件客户端属性中的点击次数; 未设置clickCountToStart时使用编辑组件的值
        Object source;
        // Only text-field editors read the per-component client property; a missing or non-numeric
        // property falls through to the rules below.
        if ((source = e.getSource()) instanceof JComponent &&
            getCellEditorComponentType() == CellEditorComponentType.TEXT_FIELD)
        {
            JComponent component = (JComponent)source;
            Object clickCount = component.getClientProperty("JDataGrid.clickCountToStartsEdit");
            if (clickCount instanceof Number) {
                return ((Number)clickCount).intValue();
            }
        }

        // The constructor leaves this at -1, so by default the editor component decides; an
        // explicit setClickCountToStart switches to the inherited rule.
        if (getClickCountToStart() == -1) {
            return editorComponent.getClickCountToStart();
        } else {
            return super.clickCountFor(e);
        }
    }

    @Override
    public Component getComponent() {
        return editorComponent.getComponent();
    }

    /**
     * Resets newValue and originalValue to the incoming value and picks the edit type in order:
     * the cell args type, then defaultType, then the value's runtime class. For example, a cell
     * with no declared type and no default that is given Integer 5 edits as Integer, while a null
     * value in that case leaves editingType null.
     */
    @Override
    protected void setValue(Object value) {
        this.newValue = value;
        this.originalValue = value;
        this.convertedValue = null;

        this.editingType = getCellArgs().getType();
        if (editingType == null) {
            editingType = defaultType;
        }
        if (editingType == null && value != null) {
            editingType = value.getClass();
        }

        setComponentValue(value);
    }

    void setComponentValue(Object value) {
        editorComponent.setValue(value);
    }

    /**
     * Returns null when the converter throws, so callers must cope with null text.
     */
    @Override
    protected String convertValueToText(Object o) {
        String value = null;
        try {
            value = (String) converter.toType(o, String.class, getConversionContext());
        } catch (Exception e) {
            // 转换失败时返回null
        }
        return value;
    }

    final Object getOriginalValue() {
        return originalValue;
    }

    @Override
    protected Object getValue() {
        return newValue;
    }

    /**
     * Reads the live value from the editor component, not newValue, so it reflects uncommitted
     * input.
     */
    @Override
    protected Object getEditingValue() {
        Object result = null;
        result = editorComponent.getValue();
        return result;
    }

    /**
     * With a known editingType the component value is converted; saveValue false only checks that
     * conversion succeeds. Any converter exception becomes a ParseException at offset 0 with the
     * original as cause, and newValue is then left untouched. Without a type, the raw component
     * value is stored whatever saveValue is, and the parent class handles the rest.
     */
    @Override
    protected void commitEdit(boolean saveValue) throws ParseException {
        if (editingType != null) {
            try {
                final Class type = editingType;
                final Object value = getEditingValue();
                final Object typedValue = converter.toType(value, type, getConversionContext());
                if (saveValue) {
                    newValue = typedValue;
                }
                // Returning here skips the parent commit once a typed conversion has succeeded.
                return;
            } catch (Exception e) {
                ParseException ex = new ParseException(e.getMessage(), 0);
                ex.initCause(e);
                throw ex;
            }
        }
        newValue = getEditingValue();
        super.commitEdit(saveValue);
    }

    @Override
    public void updateUI() {
        editorComponent.updateUI();
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        editorComponent.setOpaque(isOpaque);
    }

    /**
     * Builds the list from the value list in the cell's attributes, or from an empty model when
     * there is none, then opens the popup directly below the editor at the editor's width.
     */
    @Override
    public void showDropDownList() {
        final CellArgs cellArgs = getCellArgs();
        final AttributeSet vtAttributes = getCellAttributes();
        ListModel vt = ModelFactory.createEmptyListModel();
        if (vtAttributes != null) {
            List list = CellStyle.getValueList(vtAttributes);
            if (list != null) vt = ModelFactory.createListModelByReference(list);
        }

        final JList list = new JList(vt);
        // Shows every entry without scrolling, but keeps at least one row so an empty list still
        // has height.
        list.setVisibleRowCount(vt.getSize() > 0 ? vt.getSize() : 1);
        list.addListSelectionListener(this);
        list.setCellRenderer(cellArgs.getListCellRenderer());

        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(scrollPane);

        final Component component = getComponent();
        Dimension size = popupMenu.getPreferredSize();
        // Only the width is overridden; the height stays the popup's preferred height.
        size.width = component.getWidth();
        popupMenu.setPopupSize(size);
        popupMenu.show(component, 0, component.getHeight());
    }

    /**
     * A selection goes through setValue, which also resets originalValue and re-resolves
     * editingType; the enclosing popup is then closed if the list sits in one.
     */
    public void valueChanged(ListSelectionEvent e) {
        JList list = (JList) e.getSource();
        setValue(list.getSelectedValue());

        JPopupMenu popup =
                (JPopupMenu) SwingUtilities.getAncestorOfClass(
                        JPopupMenu.class, list);
        if (popup != null) {
            popup.setVisible(false);
        }
    }

    /**
     * Key action created by getActionFor; depending on its name it calls stopCellEditing or
     * cancelCellEditing on the owning editor.
     */
    class Actions extends AbstractAction {

        private ObjectCellEditor owner;
        private String actionName;

        public Actions(String actionName) {
            super(actionName);
            owner = ObjectCellEditor.this;
            this.actionName = actionName;
        }

        public void actionPerformed(ActionEvent e) {
            // Names are compared by reference, so they must be the same string literals that
            // getActionFor and bindKeys use; any other name does nothing.
            if (actionName == "stopEditing") {
                owner.stopCellEditing();
            } else if (actionName == "cancelEditing") {
                owner.cancelCellEditing();
            }
        }
    }

    /**
     * Lazily creates and caches one action per name, so repeated bindKeys calls share the same
     * instances; unknown names give null.
     */
    private Action getActionFor(String actionName) {
        if (actionName == "stopEditing") {
            if (stopEditingAction == null) {
                stopEditingAction = new Actions(actionName);
            }
            return stopEditingAction;
        }
        if (actionName == "cancelEditing") {
            if (cancelEditingAction == null) {
                cancelEditingAction = new Actions(actionName);
            }
            return cancelEditingAction;
        }
        return null;
    }

    /**
     * Maps Ctrl+Enter to stop and Escape to cancel while the component has focus; nothing is bound
     * when either map is missing.
     */
    final void bindKeys(JComponent component) {
        InputMap inputMap = component.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = component.getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(KeyStroke.getKeyStroke("control ENTER"), "stopEditing");
            inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "cancelEditing");

            actionMap.put("stopEditing", getActionFor("stopEditing"));
            actionMap.put("cancelEditing", getActionFor("cancelEditing"));
        }
    }
}

/*
 * ObjectCellEditor preset for Boolean values. A single click starts editing, contents are centred,
 * and the editor component's default combo box model holds TRUE followed by FALSE. It also keeps a
 * replaceable Converter, starting as a new BooleanConverter.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.cell.converter.BooleanConverter;
import com.syvotia.swing.cell.converter.Converter;

import javax.swing.SwingConstants;

public class BooleanCellEditor extends ObjectCellEditor {

    public static final int TEXT_FIELD = 0;
    public static final int CHECK_BOX = 1;
    public static final int COMBO_BOX = 2;

    /**
     * The order sets the combo box entries to TRUE first, then FALSE.
     */
    private static final Object[] BOOLEAN_VALUES = new Object[]{Boolean.TRUE, Boolean.FALSE};

    private Converter converter = new BooleanConverter();

    public BooleanCellEditor(){
        super();
        // A single click starts editing, so one click is enough to act on a Boolean cell.
        setClickCountToStart(1);
        defaultType = Boolean.class;
        defaultHorizontalAlignment = SwingConstants.CENTER;
        editorComponent.setDefaultComboBoxModel(
                ModelFactory.createComboBoxModel(BOOLEAN_VALUES));
    }

    public Converter getConverter() {
        return converter;
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

}

/*
 * Edits BigDecimal cells as text aligned to the trailing edge. setValue shows the value's toString
 * in the text field, and commitEdit parses the field back into decimalValue. getValue returns
 * whatever was last set or parsed.
 */
package com.syvotia.swing.cell;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.SwingConstants;

public class BigDecimalCellEditor extends ObjectCellEditor {
    private BigDecimal decimalValue;

    /**
     * Constructs an BigDecimalCellEditor object.
     */
    public BigDecimalCellEditor() {
        defaultHorizontalAlignment = SwingConstants.TRAILING;
    }

    // This method overrides the method in ObjectCellEditor.
    protected void setValue(Object value) {

        super.setValue(value);

        // A value that is not a BigDecimal, such as the String "1.5", is treated as null and
        // empties the field.
        decimalValue = (value instanceof BigDecimal) ? (BigDecimal) value : null;

        if (decimalValue != null) {
            textField.setText(decimalValue.toString());
        } else {
            textField.setText(null);
        }
    }

    // This method overrides the method in ObjectCellEditor.

    protected Object getValue() {
        return decimalValue;
    }

    @Override
    protected void commitEdit() throws ParseException {
        String str = textField.getText();
        // An empty field commits null rather than failing.
        if ("".equals(str)) {
            decimalValue = null;
            return;
        }

        try {
            decimalValue = new BigDecimal(str);
        } catch (NumberFormatException ex) { // 抛出转换异常，后续处理
            // Rethrowing as a ParseException at offset 0 lets the base editor treat text such as
            // "1,5" as a failed commit.
            throw new ParseException(ex.getMessage(), 0);
        }
    }
}

/*
 * Edits BigInteger cells as trailing-aligned text. setValue shows the value's toString, and
 * commitEdit parses the field into integerValue, which getValue returns.
 */
package com.syvotia.swing.cell;

import java.math.BigInteger;
import java.text.ParseException;

import javax.swing.SwingConstants;

public class BigIntegerCellEditor extends ObjectCellEditor { 
       private BigInteger integerValue;
    
    /**
     * Constructs an BigIntegerCellEditor object.
     */
    public BigIntegerCellEditor() {       
        defaultHorizontalAlignment = SwingConstants.TRAILING;
    }
    
    // This method overrides the method in ObjectCellEditor.
    protected void setValue(Object value) {
       
        super.setValue(value);
        
        // A value of another type, such as a Long 5, counts as null and clears the field.
        integerValue = (value instanceof  BigInteger) ? (BigInteger)value : null;
        
        if ( integerValue != null) {
            textField.setText(integerValue.toString());
        } else {
            textField.setText(null);
        }
    }
    
    // This method overrides the method in ObjectCellEditor.
    
    protected Object getValue() {
        return  integerValue;
    }    

    protected void commitEdit() throws ParseException {
        String str = textField.getText();
        // An empty field commits null instead of raising an error.
        if ("".equals(str)) {
            integerValue = null;
            return;
        }
     
        try {            
            // The BigInteger constructor takes an optional sign and decimal digits only, so text
            // like "1.0" or " 12" throws. That exception becomes a ParseException, which the base
            // editor treats as a failed commit.
            integerValue = new BigInteger(str);
        } catch (NumberFormatException ex) { // 抛出转换异常，后续处理
            throw new ParseException(ex.getMessage(), 0);
        }    
    }
}

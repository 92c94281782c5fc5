/*
 * Aligns a formula cell by the type of its result.
 */
package com.syvotia.swing.cell;

import com.syvotia.formula.Formula;

import java.util.Date;

import javax.swing.SwingConstants;

/**
 * 公式单元格渲染器。
 * <p>
 * 根据公式结果的类型设置默认的水平对齐方式。
 * </p>
 */
public class FormulaCellRenderer extends ObjectCellRenderer {
	
	@SuppressWarnings("rawtypes")
	protected void setValue(Object value) {
		// Numbers and dates go to the trailing edge, booleans and exceptions are centred, and
		// everything else goes to the leading edge. The alignment is set before super.setValue
		// runs.
		if(value instanceof Formula){
			Object result = ((Formula)value).getValue();
			if(result instanceof Number)
				defaultHorizontalAlignment = SwingConstants.TRAILING;
			else if(result instanceof Date)
				defaultHorizontalAlignment = SwingConstants.TRAILING;
			else if(result instanceof Boolean)
				defaultHorizontalAlignment = SwingConstants.CENTER;
			else if(result instanceof Exception)
				defaultHorizontalAlignment = SwingConstants.CENTER;
			else
				defaultHorizontalAlignment = SwingConstants.LEADING;
		}else{
			defaultHorizontalAlignment = SwingConstants.LEADING;
		}
		super.setValue(value);
	}
}

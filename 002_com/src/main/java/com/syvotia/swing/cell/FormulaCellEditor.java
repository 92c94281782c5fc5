/*
 * Same editor as ObjectCellEditor, but with Formula as its default type.
 */
package com.syvotia.swing.cell;

import com.syvotia.formula.Formula;

/**
 * 公式的单元格编辑器。
 * <p>
 * 和ObjectCellEditor定义的编辑器一样，默认类型为Formula。
 * </p>
 */
public class FormulaCellEditor extends ObjectCellEditor {

	@SuppressWarnings("rawtypes")
	public FormulaCellEditor() {
		super();
		defaultType = Formula.class;
	}

}

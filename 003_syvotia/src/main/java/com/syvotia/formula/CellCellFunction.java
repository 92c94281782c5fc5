package com.syvotia.formula;

import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

class CellCellFunction extends CellFunction {

	private final static String ROW = "row";
	private final static String COL = "col";
	private final static String CONTENTS = "contents";
	private final static String TYPE = "type";
	private final static String FORMAT = "format";
	private final static String ADDRESS = "address";
	private final static String WIDTH = "width";
	private final static String PROTECT = "protect";
	private final static String PREFIX = "prefix";
	private final static String FILENAME = "filename";
	private final static String COLOR = "color";
	private final static String PARENTHESES = "parentheses";

	/**
	 * Constructor
	 */
	public CellCellFunction() {
		super("CELL");
	}

	/**
	 * CELL(info_type, [reference]): address, col, row, contents, type and prefix of the reference's
	 * top-left cell, or the position of the formula's own cell without one. The other info types
	 * (format, width, protect, filename, color, parentheses) are not held where a formula can read
	 * them and give the value error.
	 */
	@Override
	public Object evaluate(FormulaContext context, List arguments) {
		if (arguments == null || arguments.size() < 1 || arguments.size() > 2) {
			throw valueError;
		}
		String type = CellUtils.getString(arguments.get(0));
		CellReference reference = arguments.size() > 1 ? CellUtils.getReference(arguments.get(1)) : null;
		if (type == null || (arguments.size() > 1 && reference == null)) {
			throw valueError;
		}
		CellFormulaContext cellContext = (CellFormulaContext) context;
		int row = reference != null ? reference.getFirstRow() : cellContext.getRow();
		int column = reference != null ? reference.getFirstColumn() : cellContext.getColumn();
		Object value = reference != null ? CellUtils.getObject(arguments.get(1)) : null;
		type = type.toLowerCase();
		if (ADDRESS.equals(type)) {
			return Cell.toString(row, column, true, true);
		} else if (ROW.equals(type)) {
			return new Integer(row + 1);
		} else if (COL.equals(type)) {
			return new Integer(column + 1);
		} else if (CONTENTS.equals(type)) {
			return value;
		} else if (TYPE.equals(type)) {
			return value == null || "".equals(value) ? "b" : value instanceof String ? "l" : "v";
		} else if (PREFIX.equals(type)) {
			// Text shows its alignment: ' left (the default), ^ centred, " right.
			if (!(value instanceof String)) {
				return "";
			}
			TableModel model = cellContext.getWorkBook().getSheet(reference.getFirstSheetIndex()).getModel();
			AttributeSet attributes = model instanceof DataGridModel
					? ((DataGridModel) model).getCellAttributes(row, column) : null;
			int alignment = attributes != null ? CellStyle.getAlignment(attributes, StyleConstants.ALIGN_LEFT)
					: StyleConstants.ALIGN_LEFT;
			return alignment <= StyleConstants.ALIGN_RIGHT ? "'^\"".substring(alignment, alignment + 1) : "";
		}
		throw valueError;
	}
}

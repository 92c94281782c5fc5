/*
 * Edits a Formula as text starting with "=". setValue shows the formula written against the cell's
 * FormulaContext, and commitEdit parses the edited text back through the default FormulaFactory
 * and keeps the result for getValue. The context comes from an AbstractDataGridModel reached
 * through the CellArgs host, which must be a JDataGrid or a JTable.
 */
package com.syvotia.swing.cell;

import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.JDataGrid;

import java.text.ParseException;

import javax.swing.JTable;

/**
 * 公式 CellEditor
 *
 */
public class FormulaCellEditor extends ObjectCellEditor {

	private Formula formula;

	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof Formula) {
			formula = (Formula) value;
		} else {
			formula = null;
		}

		if (formula != null) {
			textField.setText("=" + formula.toString(getFormulaContext()));
		} else {
			textField.setText(null);
		}
	}

	protected Object getValue() {
		return formula;
	}

	protected void commitEdit() throws ParseException {
		String text = textField.getText();
		// Empty text clears the formula, and "=" alone also clears it. Text without a leading "="
		// fails with a ParseException at offset 0; "=X" is parsed as X.
		if ("".equals(text)) {
			formula = null;
		} else {
			if (formula != null && text.equals("=" + formula.toString())) {
				// no need convert
			} else {
				if (text.startsWith("=")) {
					if (text.length() > 1) {
						FormulaContext ctx = getFormulaContext();
						FormulaFactory factory = FormulaFactory.getDefault();
						formula = factory.createFormula(text.substring(1), ctx);
					} else {
						formula = null;
					}
				} else {
					throw new ParseException("must starts with '='", 0);
				}
			}
		}
	}

	/**
	 * Returns null when the host, or its model, is neither of the supported kinds; that null is
	 * passed on to toString and createFormula.
	 */
	private FormulaContext getFormulaContext() {
		FormulaContext ctx = null;
		CellArgs ca = getCellArgs();
		if (ca.getHost() instanceof JDataGrid) {
			JDataGrid dg = (JDataGrid) ca.getHost();
			if (dg.getDataGridModel() instanceof AbstractDataGridModel) {
				AbstractDataGridModel gm = (AbstractDataGridModel) dg
						.getDataGridModel();
				ctx = gm.getFormulaContext(ca.getRow(), ca.getColumn());
			}
		} else if (ca.getHost() instanceof JTable) {
			JTable table = (JTable) ca.getHost();
			if (table.getModel() instanceof AbstractDataGridModel) {
				AbstractDataGridModel dgm = (AbstractDataGridModel) table
						.getModel();
				ctx = dgm.getFormulaContext(ca.getRow(), ca.getColumn());
			}
		}
		return ctx;
	}
}

package com.syvotia.formula;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Parsed formula tied to a cell position. The operand tree and reference lists are transient and
 * rebuilt from the expression when deserialized.
 */
public class CellFormula extends AbstractFormula implements Serializable {

	private transient Operand operand;

	/**
	 * List of cell references and its read-only view.
	 */
	private transient List cellReferences;
	private transient List readOnlyCellReferences;

	/**
	 * Constructor
	 * 
	 * @param expression
	 * @param operand
	 * @param references
	 */
	CellFormula(String expression, Operand operand, CellReference[] references) {
		super(expression);
		initialize(operand, references);
	}

	/**
	 * Initialize the internals of this object
	 * 
	 * @param operand
	 * @param references
	 */
	private void initialize(Operand operand, CellReference[] references) {
		// The list is a fixed-size view backed by the array. Callers only get the unmodifiable
		// view, and setOrigin changes the same reference objects.
		this.operand = operand;
		this.cellReferences = Arrays.asList(references);
		this.readOnlyCellReferences = Collections
				.unmodifiableList(cellReferences);
	}

	/**
	 * @see com.syvotia.formula.Formula#normalize(FormulaContext
	 *      formulaContext)
	 */
	public Formula normalize(FormulaContext context) {
		// Rebuilds only when a position was recorded; a formula never bound to a cell is returned
		// unchanged.
		if (context instanceof CellFormulaContext && cellRow != -1
				&& cellColumn != -1) {
			CellFormulaContext cellFormulaContext = (CellFormulaContext) context;
			// Make sure we can normalize regards to current row.
			int row = cellFormulaContext.getRow();
			int column = cellFormulaContext.getColumn();
			if (row != cellRow || column != cellColumn) {
				// Position differs, so we need to create a new instance for
				// the current cell.
				try {
					// Re-parses the text as rendered for the new context and binds the copy to it.
					// On a parse error the trace is printed and this instance is returned.
					return FormulaFactory.getDefault().createFormula(
							toString(context), context);
				} catch (ParseException pe) {
					pe.printStackTrace();
				}
			}
		}
		return this;
	}

	/**
	 * Sets a formula context for this Formula.
	 * 
	 * @param context
	 *            The new Context value
	 */
	void setContext(FormulaContext context) {
		// Other context types leave the position and references untouched.
		if (context instanceof CellFormulaContext) {
			CellFormulaContext cellFormulaContext = (CellFormulaContext) context;
			// Remember just the row and column.
			setCellPosition(cellFormulaContext.getRow(), cellFormulaContext
					.getColumn());
			// Update the actual references.
			if (cellFormulaContext != null) {
				// Each reference takes the formula's own cell as its origin.
				List references = getCellReferenceList();
				for (Iterator i = references.iterator(); i.hasNext();) {
					CellReference element = (CellReference) i.next();
					element.setOrigin(cellFormulaContext.getRow(),
							cellFormulaContext.getColumn());
				}
			}
		}
	}

	/**
	 * The row where this formula was defined.
	 */
	private int cellRow = -1;

	/**
	 * The column this formula was defined in.
	 */
	private int cellColumn = -1;

	/**
	 * Set cell position of this.
	 * 
	 * @param row
	 *            The new CellPosition value
	 * @param column
	 *            The new CellPosition value
	 */
	private void setCellPosition(int row, int column) {
		this.cellRow = row;
		this.cellColumn = column;
	}

	/**
	 * @see com.syvotia.formula.Formula#evaluate(FormulaContext
	 *      formulaContext)
	 */
	public Object evaluate(FormulaContext context) {
		// Spreadsheet errors become the value; any other exception is recorded as the name error,
		// so evaluate never throws from here (a formula kept as unparsed text has no operand).
		try {
			// The context must be set on the operand before its value is read.
			operand.setFormulaContext(context);
			this.value = CellUtils.getObject(operand.getValue());
		} catch (CellException ce) {
			this.value = ce;
		} catch (Exception e) {
			this.value = CellException.NAME_ERROR;
		}
		return this.value;
	}

	/**
	 * Get the read-only list of cell references.
	 * 
	 * @return List
	 */
	public List getCellReferenceList() {
		return readOnlyCellReferences;
	}

	/**
	 * Internal method to retrieve the operand. This is useful for package class
	 * communication.
	 * 
	 * @return Operand
	 */
	Operand getOperand() {
		return operand;
	}

	/**
	 * @see com.syvotia.formula.Formula#toString(FormulaContext formulaContext)
	 */
	public String toString(FormulaContext context) {
		if (operand != null) {
			return CellUtils.toString(operand, context);
		} else {
			return super.toString();
		}
	}

	/**
	 * @see com.syvotia.formula.Formula#toString()
	 */
	@Override
	public String toString() {
		// Renders without a context; with a null operand this falls back to the stored expression.
		return toString(null);
	}

	/**
	 * Write this object out to the {@link java.io.ObjectOutputStream}.
	 * 
	 * @param out
	 *            The {@link java.io.ObjectOutputStream} to write the object
	 *            to.
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes the non-transient fields: the cell row and column. The expression is written by
		// AbstractFormula.
		out.defaultWriteObject();
	}

	/**
	 * Read the object from the {@link java.io.ObjectInputStream}.
	 * 
	 * @param in
	 *            The {@link java.io.ObjectInputStream} to read the object
	 *            from.
	 * @throws IOException
	 *             if there are errors in reading.
	 * @throws ClassNotFoundException
	 *             if there are errors in reading.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		// Reparse the expression to initialize the transient fields.
		try {
			// The operand is still null here, so toString returns the deserialized expression
			// text.
			CellFormula formula = (CellFormula) FormulaFactory.getDefault()
					.createFormula(toString());
			// Takes the operand and references from the fresh parse; the parsed object itself is
			// discarded.
			CellReference[] references = (CellReference[]) formula.cellReferences
					.toArray(new CellReference[formula.cellReferences.size()]);
			initialize(formula.operand, references);
		} catch (ParseException pe) {
			// Parse and cast failures are rethrown as ClassNotFoundException, one of the checked
			// types readObject may throw.
			throw new ClassNotFoundException(pe.getMessage());
		} catch (ClassCastException ce) {
			throw new ClassNotFoundException(ce.getMessage());
		}
	}
}

package com.syvotia.formula;

import com.syvotia.swing.cell.Cell;

import java.text.ParseException;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Implementation of function OFFSET: OFFSET(reference, rows, cols, [height], [width]).
 */
class OffsetCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public OffsetCellFunction() {
        super("OFFSET");
    }

    /**
     * Compute value of OFFSET function: a reference moved by the given rows and columns, of the
     * given height and width (those of the reference by default). Overrides evaluate because the
     * new reference is read against the formula context.
     *
     * @param context - context of the formula
     * @param args - args of function
     * @return a reference operand: a cell shows its top-left value, a range function takes all
     */
    @Override
    public Object evaluate(FormulaContext context, List args) {
        if (args == null || args.size() < 3 || args.size() > 5) {
            throw valueError;
        }
        CellReference reference = CellUtils.getReference(args.get(0));
        Number rows = CellUtils.getNumber(args.get(1));
        Number columns = CellUtils.getNumber(args.get(2));
        if (reference == null || rows == null || columns == null) {
            throw valueError;
        }
        int firstRow = reference.getFirstRow() + rows.intValue();
        int firstColumn = reference.getFirstColumn() + columns.intValue();
        int height = reference.getLastRow() - reference.getFirstRow() + 1;
        int width = reference.getLastColumn() - reference.getFirstColumn() + 1;
        if (args.size() > 3) {
            Number number = CellUtils.getNumber(args.get(3));
            if (number == null) {
                throw valueError;
            }
            height = number.intValue();
        }
        if (args.size() > 4) {
            Number number = CellUtils.getNumber(args.get(4));
            if (number == null) {
                throw valueError;
            }
            width = number.intValue();
        }
        if (firstRow < 0 || firstColumn < 0 || height < 1 || width < 1) {
            throw referenceError;
        }
        String sheet = reference.getFirstSheetName();
        return toOperand((sheet != null ? sheet + "!" : "") + Cell.toString(firstRow,
                firstRow + height - 1, firstColumn, firstColumn + width - 1), context);
    }

    /**
     * The reference written by the text, read against the context; a text that is no reference,
     * an unknown sheet or cells outside the sheet give referenceError. Also serves INDIRECT.
     */
    static Object toOperand(String text, FormulaContext context) {
        CellReference reference;
        try {
            reference = new CellReference(text);
        } catch (ParseException e) {
            throw referenceError;
        }
        if (reference.getCell() == null) {
            throw referenceError;
        }
        reference.setFormulaContext(context);
        int sheet = reference.getFirstSheetIndex();
        if (sheet < 0 || reference.getLastSheetIndex() < 0) {
            throw referenceError;
        }
        TableModel model = ((CellFormulaContext) context).getWorkBook().getSheet(sheet).getModel();
        if (reference.getLastRow() >= model.getRowCount()
                || reference.getLastColumn() >= model.getColumnCount()) {
            throw referenceError;
        }
        return new CellReferenceOperand(reference);
    }
}

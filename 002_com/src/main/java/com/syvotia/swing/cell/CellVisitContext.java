/*
 * Supplies the formula context and format that a cell visit works with.
 */
package com.syvotia.swing.cell;

import com.syvotia.formula.FormulaContext;

import java.text.Format;

public interface CellVisitContext {

    public FormulaContext getFormulaContext();

    public Format getFormat();

}

/*
 * Fixed pair of a FormulaContext and a Format handed to cell visitors through CellVisitContext;
 * both are set once in the constructor, which does not check them for null.
 */
package com.syvotia.swing.cell;

import com.syvotia.formula.FormulaContext;

import java.text.Format;

public class SimpleCellVisitContext implements CellVisitContext {

    private FormulaContext formulaContext;
    private Format format;

    public SimpleCellVisitContext(FormulaContext formulaContext, Format format) {
        this.formulaContext = formulaContext;
        this.format = format;
    }

    public FormulaContext getFormulaContext() {
        return this.formulaContext;
    }

    public Format getFormat() {
        return this.format;
    }
}

/*
 * Recomputes formulas stored in the attached grid model so that each formula is evaluated only
 * after the formulas in every cell its references cover. evaluate starts a depth-first walk that
 * carries two sets: the cells on the current path and the cells already finished. When a cell's
 * dependencies are done, its formula is evaluated against a context pointed at that cell.
 * recalculate runs one walk per formula cell the model reports, and getCellsInRange finds the
 * formula cells whose references touch a block. attach must run before any other method, because
 * all of them read the model.
 */
package com.syvotia.swing;

import com.syvotia.formula.CellException;
import com.syvotia.formula.CellFormula;
import com.syvotia.formula.CellFormulaContext;
import com.syvotia.formula.CellReference;
import com.syvotia.formula.CircularReferenceException;
import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.Cell;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class FormulaEvaluator implements AbstractDataGridModel.FormulaHandler {
    private static final Logger logger = Logger.getLogger(FormulaEvaluator.class.getName());
    /**
     * Set by attach; every other method dereferences it, so they fail until attach has run.
     */
    private AbstractDataGridModel model;
    /**
     * Fallback context built on demand by getFormulaContext; being transient, it is null after
     * deserialization and is rebuilt on next use.
     */
    private transient CellFormulaContext formulaContext;

    public void attach(AbstractDataGridModel m) {
        this.model = m;
    }

    public void evaluate(Formula expression, int origRow, int origClm) {
        // A null path set marks the top-level call. The done set is new for each call, so separate
        // evaluate calls, as in recalculate, evaluate shared dependencies again.
        this.evaluateFormula(expression, origRow, origClm, (Set) null, new HashSet());
    }

    // Evaluates referenced formulas first; visitedCells detects circular references.
    private void evaluateFormula(Formula expression, int origRow, int origClm, Set visitedCells, Set doneCells) {
        Iterator refIterator;
        // visitedCells holds the cells on the current reference path, so only a cell reached
        // again through its own references throws CircularReferenceException. A cell evaluated
        // already in this walk (doneCells) is not evaluated again.
        if (visitedCells == null) {
            // The starting cell skips the done and cycle checks and simply opens the path.
            visitedCells = new HashSet();
            visitedCells.add(new Cell(origRow, origClm));
        } else {
            Cell cell = new Cell(origRow, origClm);
            if (doneCells.contains(cell)) {
                return;
            }
            if (visitedCells.contains(cell)) {
                throw new CircularReferenceException("formula is circle");
            }

            visitedCells.add(cell);
        }

        if (expression instanceof CellFormula) {
            CellFormula cellFormula = (CellFormula) expression;
            // Clears the error from an earlier run, so only failures from this walk stay recorded.
            cellFormula.setException((CellException) null);
            List references = cellFormula.getCellReferenceList();

            try {
                refIterator = references.iterator();

                while (refIterator.hasNext()) {
                    CellReference reference = (CellReference) refIterator.next();
                    Cell c = reference.getCell();

                    // A reference covers a rectangular range and every formula cell inside it is
                    // walked; for example, rows 1 to 2 and columns 0 to 1 visit four cells.
                    for (int row = c.getFirstRow(); row <= c.getLastRow(); ++row) {
                        for (int clm = c.getFirstColumn(); clm <= c.getLastColumn(); ++clm) {
                            Object obj = this.model.getValueAt(row, clm);
                            if (obj instanceof Formula) {
                                this.evaluateFormula((Formula) obj, row, clm, visitedCells, doneCells);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while walking references is stored on this formula instead of
                // propagating, including the unchecked CircularReferenceException thrown by a
                // deeper call; the formula itself is still evaluated below.
                cellFormula.setException(new CellException(CellException.Type.ERROR_NAME, e));
            }
        }
        // Leaving the path before evaluating lets another branch reach this cell without a false
        // cycle, and marking it done stops a second evaluation in the same walk.
        visitedCells.remove(new Cell(origRow, origClm));
        doneCells.add(new Cell(origRow, origClm));

        FormulaContext context = this.getFormulaContext();
        // The formula is evaluated only when the context is a CellFormulaContext; setCell must
        // come first because one shared context carries the current cell position.
        if (context instanceof CellFormulaContext) {
            ((CellFormulaContext) context).setCell(origRow, origClm);
            expression.evaluate(context);
        }

    }

    public void recalculate() {
        // Each formula cell gets its own walk, using the value read from the first row and column
        // of the cell the model reports.
        Cell[] formulaCells = this.model.getFormulaCells();

        for (int i = 0; i < formulaCells.length; ++i) {
            Cell c = formulaCells[i];
            Object obj = this.model.getValueAt(c.getFirstRow(), c.getFirstColumn());
            if (obj instanceof Formula) {
                this.evaluate((Formula) obj, c.getFirstRow(), c.getFirstColumn());
            }
        }

    }

    /**
     * Returns the reported formula cells whose CellFormula has at least one reference intersecting
     * the given block. Values that are not CellFormula are skipped, and the list is empty when
     * nothing matches.
     */
    public List getCellsInRange(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        Cell[] formulaCells = this.model.getFormulaCells();
        LinkedList list = new LinkedList();

        for (int i = 0; i < formulaCells.length; ++i) {
            Cell c = formulaCells[i];
            Object v = this.model.getValueAt(c.getFirstRow(), c.getFirstColumn());
            if (v instanceof CellFormula) {
                boolean flag = false;
                Iterator r = ((CellFormula) v).getCellReferenceList().iterator();

                while (r.hasNext()) {
                    CellReference ref = (CellReference) r.next();
                    if (ref.getCell().intersects(firstRow, lastRow, firstColumn, lastColumn)) {
                        flag = true;
                    }
                }

                if (flag) {
                    list.add(c);
                }
            }
        }

        return list;
    }

    private FormulaContext getFormulaContext() {
        FormulaContext context = this.model.getDefaultFormulaContext();
        if (context != null) {
            return context;
        } else {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "have not a valid FormulaContext");
            }

            // The fallback is rebuilt when absent or when it was made for another model, wrapping
            // this model as the only sheet of a new workbook.
            if (this.formulaContext == null || this.formulaContext.getTableModel() != this.model) {
                this.formulaContext = (CellFormulaContext) FormulaFactory.getDefault().createFormulaContext();
                WorkSheet[] sheets = new WorkSheet[]{new WorkSheet("Sheet1", this.model)};
                WorkBook book = new WorkBook(sheets);
                this.formulaContext.setWorkBook(book);
                this.formulaContext.setWorkSheet(sheets[0]);
            }

            return this.formulaContext;
        }
    }
}

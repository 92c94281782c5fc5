/*
 * Evaluates spreadsheet-style formulas held in the grid model so that every formula a cell
 * references is brought up to date before the cell's own formula. evaluateFormula starts a
 * depth-first walk. The walk reads referenced cells from the model and recurses into those holding
 * formulas. It then evaluates each formula against a context aimed at that formula's own cell.
 * setModel must run before any other method, since every one of them reads the model.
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

class CellFormulaHandler implements AbstractDataGridModel.FormulaHandler {
	private static final Logger logger = SwingUtils.getLogger();
	/**
	 * Source of cell values, formula cell positions and an optional formula context; null until
	 * setModel runs.
	 */
	private AbstractDataGridModel model;

	public void setModel(AbstractDataGridModel model){
		this.model = model;
	}

	public void evaluateFormula(Formula formula, int row, int column){
		// A fresh done set per call means cells evaluated by an earlier call are evaluated again
		// here.
		evaluateRecursively(formula, row, column, null, new HashSet());
	}

	/**
	 * queue is null only on the top-level call. A cell is removed once its references are
	 * evaluated, so it holds the cells on the current reference path. Reaching one of them again throws
	 * CircularReferenceException. A cell evaluated already in this walk (done) is not evaluated again.
	 */
	private void evaluateRecursively(Formula formula, int rowBeEvaluate, int colBeEvaluate, Set queue, Set done){
		// The top-level cell skips the done and cycle checks because both sets start empty.
		if (queue == null) {
			queue = new HashSet();
			queue.add(new Cell(rowBeEvaluate, colBeEvaluate));
		} else {
			Cell currentCell = new Cell(rowBeEvaluate, colBeEvaluate);
			if (done.contains(currentCell))
				return;
			if (queue.contains(currentCell)) 
				throw new CircularReferenceException("formula is circle");
			queue.add(currentCell);
		}
		if (formula instanceof CellFormula) {
			// 如果一个Cell的Formula计算异常，它必须设置一个CellException
			CellFormula formula2 = (CellFormula) formula;
		    // Clears an error left from an earlier evaluation, so only this pass can mark the cell
		    // as failed.
		    formula2.setException(null);
			List list = formula2.getCellReferenceList();
			try{
				Iterator iterator1 = list.iterator();
				while(iterator1.hasNext()){
					CellReference cellReference = (CellReference) iterator1.next();
					Cell cell = cellReference.getCell();
					// A reference may cover a block; for example rows 1..2 and columns 0..1 visit
					// four cells, recursing only into those holding a Formula.
					for(int row = cell.getFirstRow(); row <= cell.getLastRow(); row++){
			            for(int column = cell.getFirstColumn(); column <= cell.getLastColumn(); column++){
			            	Object obj = model.getValueAt(row, column);
			            	if(obj instanceof Formula)
			            		evaluateRecursively((Formula)obj, row, column, queue, done);
			            }
					}
				}
			}
			catch(Exception exception){
				// A CircularReferenceException thrown by a referenced cell lands here. The cell
				// whose reference closes the cycle gets the error, and its remaining references
				// are skipped; its formula is still evaluated below.
				formula2.setException(new CellException(CellException.Type.ERROR_NAME, exception));
			}
		}
		// Leaving the path before evaluation lets a sibling reference reach this cell again
		// without a false cycle, and marking it done stops repeated work.
		queue.remove(new Cell(rowBeEvaluate, colBeEvaluate));
		done.add(new Cell(rowBeEvaluate, colBeEvaluate));
		FormulaContext context = getFormulaContext();
		// Without a CellFormulaContext the formula is not evaluated at all.
		if(context instanceof CellFormulaContext){
			CellFormulaContext cellFormulaContext = (CellFormulaContext) context;
			cellFormulaContext.setCell(rowBeEvaluate, colBeEvaluate);
			formula.evaluate(context);
		}
	}
	
	 public void evaluateAllFormula(){
		 // Each formula cell starts its own walk, so a cell referenced by several formulas may be
		 // evaluated once per referencing formula.
		 Cell acell[] = model.getFormulaCells();
		 for(int i = 0; i < acell.length; i++){
			 Cell cell = acell[i];
			 Object value = model.getValueAt(cell.getFirstRow(), cell.getFirstColumn());
			 if(value instanceof Formula)
				 evaluateFormula((Formula)value, cell.getFirstRow(), cell.getFirstColumn());
		 }
	}
	    
	/**
	 * Returns the formula cells with at least one reference overlapping the given block. Only
	 * CellFormula values are checked, and each matching cell is added once.
	 */
	public List getFormulaCellsDepend(int rowBegin, int rowEnd, int columnBegin, int columnEnd){
		Cell formulaCell[] = model.getFormulaCells();
	    boolean intsects;
	    List result = new LinkedList();
	    for(int i = 0; i < formulaCell.length; i++){
	    	Cell cell = formulaCell[i];
	        Object obj = model.getValueAt(cell.getFirstRow(), cell.getFirstColumn());
	        if(obj instanceof CellFormula){
	        	intsects = false;
	        	CellFormula cellFormula = (CellFormula) obj;
	        	List cellReferenceList = cellFormula.getCellReferenceList();
	        	for(Iterator iterator = cellReferenceList.iterator(); iterator.hasNext();){
	        		CellReference cellReference = (CellReference) iterator.next();
	        		Cell referenceCell = cellReference.getCell();
	        		if(referenceCell.intersects(rowBegin, rowEnd, columnBegin, columnEnd))
	        			intsects = true;
	        	}
	        	if(intsects)
	        		result.add(cell);
	        }
	    }
	    return result;
	}
	
	/**
	 * Fallback context cached by getFormulaContext for the model it was built from.
	 */
	private transient CellFormulaContext formulaContext;
    
    private FormulaContext getFormulaContext(){
    	FormulaContext ufc = model.getFormulaContext();
        if(ufc != null)
            return ufc;
        if(logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, "have not a valid FormulaContext");
        // The cache is rebuilt when it is absent or tied to another model, wrapping this model in
        // a one-sheet workbook named Sheet1.
        if(formulaContext == null || formulaContext.getTableModel() != model){
            formulaContext = (CellFormulaContext)FormulaFactory.getDefault().createFormulaContext();
            WorkSheet aworksheet[] = new WorkSheet[1];
            aworksheet[0] = new WorkSheet("Sheet1", model);
            WorkBook workBook = new WorkBook(aworksheet);
            formulaContext.setWorkBook(workBook);
            formulaContext.setWorkSheet(aworksheet[0]);
        }
        return formulaContext;
    }
}

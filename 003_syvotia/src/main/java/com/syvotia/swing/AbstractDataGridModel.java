/*
 * Gives a spreadsheet-style grid model its shared machinery: merged cell spans; style and editable
 * flags per row, column and header; events for table, grid, span and undo listeners; and parsing
 * of typed text into booleans, numbers, dates and formulas. Values, per-cell classes, per-cell
 * attributes and the row and column counts come from methods not defined here. Every undoable
 * change goes through fireUndoableEditHappened. That method notifies listeners at once, or adds
 * the change to one compound edit while a startUndoableEdit/endUndoableEdit bracket is open.
 * Formula cells are tracked in a set and evaluated by a handler loaded by reflection.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellEdit;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.CompoundCellEdit;
import com.syvotia.swing.cell.converter.ConvertException;
import com.syvotia.swing.cell.converter.DateConverter;
import com.syvotia.swing.event.CellSpanEvent;
import com.syvotia.swing.event.CellSpanListener;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * <p>
 * 数据表格模型实现类，主要实现
 * 单元格属性及行列相关属性的设置与获取
 * </p>
 */
public abstract class AbstractDataGridModel implements DataGridModel, Serializable {
	/**
	 * Failures to parse input or to load the formula handler are logged only at FINER, so they
	 * stay silent at the default log level.
	 */
	private static final Logger LOGGER = Logger.getLogger(AbstractDataGridModel.class.getName());

	private static final long serialVersionUID = -4866336580778021391L;

	/**
	 * Shared zero-length array, used both as the type argument of toArray and as the empty result,
	 * so an empty answer is always this same instance.
	 */
	static final Cell[] EMPTY_CELLS = new Cell[0];

	/**
	 * Transient, so readObject must build a new list; without that every add or fire call after
	 * deserialization would hit a null field.
	 */
	protected transient EventListenerList listenerList = new EventListenerList();

	private boolean autoSetsCellClass;

	private boolean autoSetsCellValue;

	/**
	 * In parseAndSetCell, text longer than one character that starts with this character only gets
	 * String as its cell class and is not parsed. For example "'=1+2" is not made a formula, since
	 * it does not start with "=".
	 */
	private char stringEscapeChar = '\'';

	/**
	 * 是否自动计算公式，默认为true
	 */
	private boolean autoCalculateFormula = true;

	/**
	 * Merged rectangles, searched linearly by every span query; merge keeps them from overlapping,
	 * so at most one entry contains any single cell.
	 */
	List spanCells = new ArrayList();

	/**
	 * 存放公式单元格
	 */
	Set formulaCells = new HashSet();

	/**
	 * Nesting count of open startUndoableEdit calls; only the outermost start and the matching
	 * final end act on compoundEdit.
	 */
	private int undoDepth;

	/**
	 * Collects every edit fired while undoDepth is above zero; non-null only between the outermost
	 * start and end calls.
	 */
	private CompoundCellEdit compoundEdit;

	public void setAutoSetsCellClass(boolean autoSetsCellClass) {
		this.autoSetsCellClass = autoSetsCellClass;
	}

	public boolean getAutoSetsCellClass() {
		return autoSetsCellClass;
	}

	public void setAutoSetsCellValue(boolean autoSetsCellValue) {
		this.autoSetsCellValue = autoSetsCellValue;
	}

	public boolean getAutoSetsCellValue() {
		return autoSetsCellValue;
	}

	public void setStringEscapeChar(char stringEscapeChar) {
		this.stringEscapeChar = stringEscapeChar;
	}

	public char getStringEscapeChar() {
		return stringEscapeChar;
	}

	public void setAutoCalculateFormula(boolean b) {
		autoCalculateFormula = b;
	}

	public boolean getAutoCalculateFormula() {
		return autoCalculateFormula;
	}

	/**
	 * Skips an empty grid, where a row or column count is zero, and does nothing when no formula
	 * handler could be loaded.
	 */
	public void calculateFormula() {
		if (getRowCount() <= 0 || getColumnCount() <= 0) {
			return;
		}
		if (getFormulaHandler() != null) {
			getFormulaHandler().recalculate();
		}
	}

	/**
	 * Opens an undo group with no cell or property. It must be closed by endUndoableEdit, since
	 * only the call that brings the depth back to zero fires the grouped edit.
	 */
	final void startFormulaRecalculation() {
		startUndoableEdit(null, null);
	}


	/**
	 * Only the first, outermost call creates the compound edit. The cell and prop of nested calls
	 * are ignored, because their edits join the group already open.
	 */
	public final void startUndoableEdit(Cell cell, Cell prop) {
		if (undoDepth++ == 0) {
			compoundEdit = new CompoundCellEdit(cell, prop);
		}
	}

	/**
	 * When the depth returns to zero the group is ended and fired as a single edit. For example,
	 * start, start, end, end fires once, at the second end. The fire call runs while undoDepth is
	 * zero, so it reaches the listeners and does not re-enter the group.
	 */
	public final void endUndoableEdit() {
		if (--undoDepth == 0) {
			compoundEdit.end();
			fireUndoableEditHappened(compoundEdit);
			compoundEdit = null;
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the grid. Otherwise it reports
	 * whether any merged rectangle covers it.
	 */
	public boolean hasCellSpans(int row, int column) {
		checkCellIndex(row, column);
		int size = spanCells.size();
		for (int i = 0; i < size; i++) {
			Cell c = (Cell) spanCells.get(i);
			if (c.contains(row, column)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first span containing the position, or null when the cell is not merged; merge
	 * keeps spans disjoint, so there is no second match.
	 */
	public Cell getCellSpans(int row, int column) {
		checkCellIndex(row, column);
		int size = spanCells.size();
		for (int i = 0; i < size; i++) {
			Cell c = (Cell) spanCells.get(i);
			if (c.contains(row, column)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Unlike the rectangle form of getCellSpans, this throws for a reversed or out-of-range
	 * rectangle rather than returning an empty answer.
	 */
	public boolean hasCellSpans(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		checkRectangle(firstRow, lastRow, firstColumn, lastColumn);
		int size = spanCells.size();
		for (int i = 0; i < size; i++) {
			Cell c = (Cell) spanCells.get(i);
			if (c.intersects(firstRow, lastRow, firstColumn, lastColumn)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any exception from the bounds check, including a reversed range, yields EMPTY_CELLS instead
	 * of propagating.
	 */
	public Cell[] getCellSpans(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		try {
			checkRectangle(firstRow, lastRow, firstColumn, lastColumn);
		} catch (Exception e) {
			return (EMPTY_CELLS);
		}
		// The list is created on the first pass of the loop, so it stays null only when there are
		// no spans at all.
		List cells = null;

		int size = spanCells.size();
		for (int i = 0; i < size; i++) {
			if (cells == null) {
				cells = new ArrayList();
			}
			Cell c = (Cell) spanCells.get(i);
			if (c.intersects(firstRow, lastRow, firstColumn, lastColumn)) {
				cells.add(c);
			}
		}

		return (cells == null ? EMPTY_CELLS : (Cell[]) cells.toArray(EMPTY_CELLS));
	}

	/**
	 * Matches by the list's equals test, so only a span with the same bounds counts, not one that
	 * merely overlaps.
	 */
	public boolean isSpannedCell(Cell cell) {
		checkCell(cell);
		return spanCells.contains(cell);
	}

	/**
	 * Returns a new array each time, except when there are no spans, when the shared EMPTY_CELLS
	 * comes back.
	 */
	public Cell[] getSpannedCells() {
		return (Cell[]) spanCells.toArray(EMPTY_CELLS);
	}

	/**
	 * Returns false for a one-cell rectangle and for one overlapping any existing span;
	 * checkRectangle inside hasCellSpans also throws for invalid bounds.
	 */
	public boolean merge(Cell cell) {
		checkCell(cell);
		if (cell.isSingleCell()) {
			return false;
		}
		if (hasCellSpans(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn(), cell.getLastColumn())) {
			return false;
		}
		if (spanCells.contains(cell)) {
			return true;
		}
		spanCells.add(cell);

		// Span listeners hear of the merge first, then grid listeners get a CELL_SPAN event over
		// the rectangle, and last the undoable edit is fired or added to an open group.
		fireCellMerged(cell);
		fireCellSpanChanged(cell);

		fireUndoableEditHappened(new SpanEdit(MERGE_SPAN, cell));

		return true;
	}

	/**
	 * Returns false without any event when the rectangle is a single cell or is not a current
	 * span.
	 */
	public boolean split(Cell cell) {
		checkCell(cell);
		if (cell.isSingleCell()) {
			return false;
		}
		// Removal uses equals, so the argument must have the same bounds as the merged span, not
		// just lie inside it.
		boolean removed = spanCells.remove(cell);
		if (removed) {
			fireCellSplitted(cell);
			fireCellSpanChanged(cell);

			fireUndoableEditHappened(new SpanEdit(SPLIT_SPAN, cell));
		}
		return removed;
	}

	/**
	 * Applies the same attributes one cell at a time over the rectangle. Each per-cell call does
	 * its own work, so a 3 by 4 rectangle makes 12 calls.
	 */
	public void setCellAttributes(AttributeSet attributes, Cell cell) {
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		for (int r = firstRow; r <= lastRow; r++) {
			for (int c = firstColumn; c <= lastColumn; c++) {
				setCellAttributes(attributes, r, c);
			}
		}
	}

	/**
	 * Sets the class cell by cell over the rectangle, like setCellAttributes above.
	 */
	public void setCellClass(Class cellClass, Cell cell) {
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		for (int r = firstRow; r <= lastRow; r++) {
			for (int c = firstColumn; c <= lastColumn; c++) {
				setCellClass(cellClass, r, c);
			}
		}
	}

	/**
	 * attrsTable is indexed by row offset and each list by column offset, so it needs at least
	 * height lists of at least width entries each. Shorter input throws partway, with the earlier
	 * cells already set. Always returns true.
	 */
	public boolean fillCellAttributes(Cell cell, List[] attrsTable) {
		int firstRow = cell.getFirstRow();
		int firstColumn = cell.getFirstColumn();
		int width = cell.getWidth();
		int height = cell.getHeight();
		for (int r = 0; r < height; r++) {
			List rows = attrsTable[r];
			for (int c = 0; c < width; c++) {
				setCellAttributes((AttributeSet) rows.get(c), firstRow + r, firstColumn + c);
			}
		}
		return true;
	}

	public boolean clear(Cell p) {
		return false;
	}

	public boolean fill(Cell p, TableModel t) {
		return false;
	}

	public DataGridModel toModel(Cell p) {
		return null;
	}

	/**
	 * Snapshot of the tracked formula positions in the set's iteration order, which is unspecified
	 * for a HashSet.
	 */
	public Cell[] getFormulaCells() {
		return (Cell[]) formulaCells.toArray(EMPTY_CELLS);
	}

	/**
	 * Per-row, per-column or per-header record. A null attributes field means none set, and a null
	 * editable means no flag, read as editable.
	 */
	static class StyleObject implements Serializable {
		private AttributeSet attributes;

		/**
		 * A new record starts as TRUE, so one created only to hold attributes reports TRUE from
		 * getRowEditable or getColumnEditable, not null.
		 */
		private Boolean editable = Boolean.TRUE;

		public AttributeSet getAttributes() {
			return attributes;
		}

		public void setAttributes(AttributeSet attributes) {
			this.attributes = attributes;
		}

		public Boolean getEditable() {
			return editable;
		}

		public void setEditable(Boolean editable) {
			this.editable = editable;
		}
	}

	/**
	 * Renumbers Integer keys after an insert or delete of the index range first..last. Matches and
	 * shifted copies are gathered first, because changing the map while iterating its entries
	 * would throw ConcurrentModificationException.
	 */
	private static void shiftMapKeys(Map m, int first, int last, boolean inserted) {
		if (m.isEmpty())
			return;
		if (!inserted) {
			Set removes = new HashSet();
			Map adds = new HashMap();
			// Deleting 2..3 gives count 2. Keys {1,2,3,5} become {1,3}: 1 stays, 2 and 3 are
			// dropped, and 5 moves down to 3.
			int count = last - first + 1;
			for (Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				int key = ((Integer) entry.getKey()).intValue();
				if (key >= first && key <= last) {
					removes.add(entry.getKey());
				} else if (key > last) {
					removes.add(entry.getKey());
					adds.put(new Integer(key - count), entry.getValue());
				}
			}
			// Removal must come before putAll. Inserting one index at 2 turns keys {2,3} into
			// removes {2,3} and adds {3,4}; removing after putAll would delete the new 3.
			m.keySet().removeAll(removes);
			m.putAll(adds);
		} else {
			Set removes = new HashSet();
			Map adds = new HashMap();
			int count = last - first + 1;
			for (Iterator iter = m.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				int key = ((Integer) entry.getKey()).intValue();
				// On insert every key at or after first moves up by count. With first=2 and
				// last=3, keys {1,2,5} become {1,4,7}.
				if (key >= first) {
					removes.add(entry.getKey());
					adds.put(new Integer(key + count), entry.getValue());
				}
			}
			m.keySet().removeAll(removes);
			m.putAll(adds);
		}
	}

	/**
	 * Row index to style record, kept sparse so rows with no setting have no entry.
	 */
	private Map rowStyles = new HashMap();

	private StyleObject getRowStyle(int row) {
		return (StyleObject) rowStyles.get(new Integer(row));
	}

	private void putRowStyle(int row, StyleObject s) {
		rowStyles.put(new Integer(row), s);
	}

	/**
	 * Row and row-header styles are shifted together, so both stay aligned with the rows after an
	 * insert or delete.
	 */
	void shiftRowStyles(int first, int last, boolean inserted) {
		shiftMapKeys(rowStyles, first, last, inserted);
		shiftMapKeys(rowHeaderStyles, first, last, inserted);
	}

	/**
	 * Fires only when the new attributes differ from the stored ones. Setting null on a row
	 * without a record is therefore a no-op and creates nothing.
	 */
	public void setRowAttributes(AttributeSet a, int row) {
		StyleObject s = getRowStyle(row);
		if (!attributesEqual((s != null ? s.getAttributes() : null), a)) {
			if (s == null) {
				s = new StyleObject();
				putRowStyle(row, s);
			}
			// Stores a copy, so later changes to the caller's set do not alter the row style.
			s.setAttributes((a != null ? a.copyAttributes() : null));
			fireTableRowUpdated(row);
		}
	}

	/**
	 * Returns a copy, so callers cannot change the stored style without going through the setter
	 * and its event.
	 */
	public AttributeSet getRowAttributes(int row) {
		StyleObject s = getRowStyle(row);
		AttributeSet a = (s != null ? s.getAttributes() : null);
		return (a != null ? a.copyAttributes() : null);
	}

	/**
	 * Compares with the effective value, so setting true on a row without a record changes nothing
	 * and fires no event.
	 */
	public void setRowEditable(boolean editable, int row) {
		if (isRowEditable(row) != editable) {
			StyleObject s = getRowStyle(row);
			if (s == null) {
				s = new StyleObject();
				putRowStyle(row, s);
			}
			s.setEditable(Boolean.valueOf(editable));
			fireTableRowUpdated(row);
		}
	}

	/**
	 * No record, or a cleared null flag, means editable.
	 */
	public boolean isRowEditable(int row) {
		StyleObject s = getRowStyle(row);
		Boolean editable = (s != null ? s.getEditable() : null);
		return (editable != null ? editable.booleanValue() : true);
	}

	/**
	 * Unlike isRowEditable, this exposes the unset state as null.
	 */
	public Boolean getRowEditable(int row) {
		StyleObject s = getRowStyle(row);
		return (s != null ? s.getEditable() : null);
	}

	/**
	 * Kept apart from rowStyles so header changes fire header events, not table row updates.
	 */
	private Map rowHeaderStyles = new HashMap();

	private StyleObject getRowHeaderStyle(int row) {
		return (StyleObject) rowHeaderStyles.get(new Integer(row));
	}

	private void putRowHeaderStyle(int row, StyleObject s) {
		rowHeaderStyles.put(new Integer(row), s);
	}

	/**
	 * Same change test and copy as setRowAttributes, but fires a row-header event.
	 */
	public void setRowHeaderAttributes(AttributeSet a, int row) {
		StyleObject s = getRowHeaderStyle(row);
		if (!attributesEqual((s != null ? s.getAttributes() : null), a)) {
			if (s == null) {
				s = new StyleObject();
				putRowHeaderStyle(row, s);
			}
			s.setAttributes((a != null ? a.copyAttributes() : null));
			fireRowHeaderUpdated(row);
		}
	}

	public AttributeSet getRowHeaderAttributes(int row) {
		StyleObject s = getRowHeaderStyle(row);
		AttributeSet a = (s != null ? s.getAttributes() : null);
		return (a != null ? a.copyAttributes() : null);
	}

	/**
	 * Column index to style record, sparse like rowStyles and shifted by shiftColumnStyles.
	 */
	private Map columnStyles = new HashMap();

	private StyleObject getColumnStyle(int column) {
		return (StyleObject) columnStyles.get(new Integer(column));
	}

	private void putColumnStyle(int column, StyleObject s) {
		columnStyles.put(new Integer(column), s);
	}

	/**
	 * Body and header styles of columns are shifted together, so both stay aligned with the
	 * columns.
	 */
	void shiftColumnStyles(int first, int last, boolean inserted) {
		shiftMapKeys(columnStyles, first, last, inserted);
		shiftMapKeys(columnHeaderStyles, first, last, inserted);
	}

	/**
	 * Fires a column update only on a real change, and stores a copy of the attributes.
	 */
	public void setColumnAttributes(AttributeSet a, int column) {
		StyleObject s = getColumnStyle(column);
		if (!attributesEqual((s != null ? s.getAttributes() : null), a)) {
			if (s == null) {
				s = new StyleObject();
				putColumnStyle(column, s);
			}
			s.setAttributes((a != null ? a.copyAttributes() : null));
			fireTableColumnUpdated(column);
		}
	}

	public AttributeSet getColumnAttributes(int column) {
		StyleObject s = getColumnStyle(column);
		AttributeSet a = (s != null ? s.getAttributes() : null);
		return (a != null ? a.copyAttributes() : null);
	}

	/**
	 * Like setRowEditable: no record is created when the requested value already holds.
	 */
	public void setColumnEditable(boolean editable, int column) {
		if (isColumnEditable(column) != editable) {
			StyleObject s = getColumnStyle(column);
			if (s == null) {
				s = new StyleObject();
				putColumnStyle(column, s);
			}
			s.setEditable(Boolean.valueOf(editable));
			fireTableColumnUpdated(column);
		}
	}

	/**
	 * An absent record or a null flag reads as editable.
	 */
	public boolean isColumnEditable(int column) {
		StyleObject s = getColumnStyle(column);
		Boolean editable = (s != null ? s.getEditable() : null);
		return (editable != null ? editable.booleanValue() : true);
	}

	/**
	 * Returns null when no flag is set for the column.
	 */
	public Boolean getColumnEditable(int column) {
		StyleObject s = getColumnStyle(column);
		return (s != null ? s.getEditable() : null);
	}

	/**
	 * Always null here: this model keeps no cell-level flag.
	 */
	public Boolean getCellEditable(int row, int column) {
		return null;
	}

	/**
	 * Drops the row's editable flag, so the row is editable by default again.
	 */
	public void clearRowEditable(int row) {
		StyleObject s = getRowStyle(row);
		// Nothing fires when the flag is already unset or the row has no record; the record and
		// its attributes stay in place.
		if (s != null && s.getEditable() != null) {
			s.setEditable(null);
			fireTableRowUpdated(row);
		}
	}

	/**
	 * Column counterpart of clearRowEditable: drops only the flag and fires a column update if one
	 * was set.
	 */
	public void clearColumnEditable(int column) {
		StyleObject s = getColumnStyle(column);
		if (s != null && s.getEditable() != null) {
			s.setEditable(null);
			fireTableColumnUpdated(column);
		}
	}

	/**
	 * A model that keeps no cell flags has none to drop.
	 */
	public void clearCellEditable(int row, int column) {
	}

	/**
	 * Whether a name or class was set for the column, rather than the default one. A model that
	 * keeps none has none set.
	 */
	public boolean isColumnNameSet(int column) {
		return false;
	}

	public boolean isColumnClassSet(int column) {
		return false;
	}

	/**
	 * Header style per column, parallel to columnStyles and shifted with it.
	 */
	private Map columnHeaderStyles = new HashMap();

	/**
	 * Transient and never rebuilt by readObject, so after deserialization the formula contexts are
	 * null until the factory is set again.
	 */
	private transient FormulaContextFactory formulaContextFactory;

	/**
	 * 公式处理器的实现类，通过反射加载
	 */
	private static final String FORMULA_HANDLER_CLASS_NAME = "com.syvotia.swing.FormulaEvaluator";

	/**
	 * Transient; getFormulaHandler creates it lazily, so after deserialization the next call loads
	 * it again.
	 */
	private transient FormulaHandler formulaHandler;

	private StyleObject getColumnHeaderStyle(int column) {
		return (StyleObject) columnHeaderStyles.get(new Integer(column));
	}

	private void putColumnHeaderStyle(int column, StyleObject s) {
		columnHeaderStyles.put(new Integer(column), s);
	}

	/**
	 * Same change test and copy as setColumnAttributes, but fires a column-header event.
	 */
	public void setColumnHeaderAttributes(AttributeSet a, int column) {
		StyleObject s = getColumnHeaderStyle(column);
		if (!attributesEqual((s != null ? s.getAttributes() : null), a)) {
			if (s == null) {
				s = new StyleObject();
				putColumnHeaderStyle(column, s);
			}
			s.setAttributes((a != null ? a.copyAttributes() : null));
			fireColumnHeaderUpdated(column);
		}
	}

	public AttributeSet getColumnHeaderAttributes(int column) {
		StyleObject s = getColumnHeaderStyle(column);
		AttributeSet a = (s != null ? s.getAttributes() : null);
		return (a != null ? a.copyAttributes() : null);
	}

	/**
	 * Same reference, including both null, is equal; one null and one not is unequal; otherwise
	 * the AttributeSet isEqual test decides.
	 */
	private static boolean attributesEqual(AttributeSet a1, AttributeSet a2) {
		if (a1 == a2)
			return true;
		if (a1 != null && a2 != null)
			return a1.isEqual(a2);
		return false;
	}

	private static boolean objectsEqual(Object o1, Object o2) {
		return (o1 == null ? o2 == null : o1.equals(o2));
	}

	/**
	 * 按电子表格方式生成列名：A, B, ..., Z, AA, AB, ...
	 */
	public String getColumnName(int index) {
		// Bijective base-26 with no zero digit: 0 gives "A", 25 "Z", 26 "AA", 27 "AB" and 701
		// "ZZ". A negative index gives "".
		String name = "";
		while (index >= 0) {
			char c = (char) ((char) (index % 26) + 'A');
			name = c + name;
			// Subtracting one after the division is what makes 26 become "AA" and not "BA". 26
			// yields 'A' with a next index of 26/26-1 = 0, which yields another 'A'.
			index = index / 26 - 1;
		}
		return name;
	}

	/**
	 * Object.class makes normalizeCellValue skip conversion and parse any string, unless a cell
	 * class is set.
	 */
	public Class getColumnClass(int column) {
		return Object.class;
	}


	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	public TableModelListener[] getTableModelListeners() {
		return listenerList.getListeners(TableModelListener.class);
	}

	/**
	 * A plain event with the source only, meaning every row may have changed.
	 */
	protected void fireTableDataChanged() {
		fireTableChanged(new TableModelEvent(this));
	}

	/**
	 * A first row of -1 is TableModelEvent.HEADER_ROW, which JTable handles as a structure change.
	 */
	protected void fireTableStructureChanged() {
		fireTableChanged(new TableModelEvent(this, -1));
	}

	/**
	 * The row, column and header fire methods build XTableModelEvent so listeners can read the
	 * range and kind.
	 */
	protected void fireTableRowsInserted(int firstRow, int lastRow) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow, XTableModelEvent.KIND_ROWS, TableModelEvent.INSERT));
	}

	protected void fireTableRowsUpdated(int firstRow, int lastRow) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow, XTableModelEvent.KIND_ROWS, TableModelEvent.UPDATE));
	}

	protected void fireTableRowsDeleted(int firstRow, int lastRow) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow, XTableModelEvent.KIND_ROWS, TableModelEvent.DELETE));
	}

	protected void fireTableColumnsInserted(int firstColumn, int lastColumn) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn, XTableModelEvent.KIND_COLUMNS, TableModelEvent.INSERT));
	}

	protected void fireTableColumnsUpdated(int firstColumn, int lastColumn) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn, XTableModelEvent.KIND_COLUMNS, TableModelEvent.UPDATE));
	}

	protected void fireTableColumnsDeleted(int firstColumn, int lastColumn) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn, XTableModelEvent.KIND_COLUMNS, TableModelEvent.DELETE));
	}

	/**
	 * Header updates use the header kind, so the event's first row becomes HEADER_ROW.
	 */
	void fireColumnHeaderUpdated(int column) {
		fireColumnHeaderRangeUpdated(column, column);
	}

	void fireColumnHeaderRangeUpdated(int firstColumn, int lastColumn) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn, XTableModelEvent.KIND_COLUMN_HEADER,
				TableModelEvent.UPDATE));
	}

	void fireRowHeaderUpdated(int row) {
		fireRowHeaderRangeUpdated(row, row);
	}

	void fireRowHeaderRangeUpdated(int firstRow, int lastRow) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow, XTableModelEvent.KIND_ROW_HEADER,
				TableModelEvent.UPDATE));
	}

	/**
	 * These Edit variants also carry the compound edit of a structural change, so a listener can
	 * get it from the event.
	 */
	void fireColumnsInsertedEdit(int firstColumn, int lastColumn, CompoundEdit edit) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn, XTableModelEvent.KIND_COLUMNS,
				TableModelEvent.INSERT, edit));
	}

	void fireColumnsDeletedEdit(int firstColumn, int lastColumn, CompoundEdit edit) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn, XTableModelEvent.KIND_COLUMNS,
				TableModelEvent.DELETE, edit));
	}

	void fireRowsInsertedEdit(int firstRow, int lastRow, CompoundEdit edit) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow, XTableModelEvent.KIND_ROWS, TableModelEvent.INSERT,
				edit));
	}

	void fireRowsDeletedEdit(int firstRow, int lastRow, CompoundEdit edit) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow, XTableModelEvent.KIND_ROWS, TableModelEvent.DELETE,
				edit));
	}

	protected void fireTableColumnUpdated(int column) {
		fireTableColumnsUpdated(column, column);
	}

	protected void fireTableRowUpdated(int row) {
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Targets one cell with a plain TableModelEvent rather than the extended event.
	 */
	protected void fireTableCellUpdated(int row, int column) {
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}

	/**
	 * Walks the listener array backwards in class/listener pairs, so the listener added last is
	 * notified first.
	 */
	protected void fireTableChanged(TableModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				((TableModelListener) listeners[i + 1]).tableChanged(e);
			}
		}
	}

	public void addDataGridModelListener(DataGridModelListener listener) {
		listenerList.add(DataGridModelListener.class, listener);
	}

	public void removeDataGridModelListener(DataGridModelListener listener) {
		listenerList.remove(DataGridModelListener.class, listener);
	}

	public DataGridModelListener[] getDataGridModelListeners() {
		return listenerList.getListeners(DataGridModelListener.class);
	}

	/**
	 * The two-argument forms cover whole rows; the Cell forms also narrow the event to the cell's
	 * columns.
	 */
	protected void fireCellAttributesChanged(int firstRow, int lastRow) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_ATTRIBUTES, firstRow, lastRow));
	}

	protected void fireCellAttributesChanged(Cell cell) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_ATTRIBUTES, cell.getFirstRow(), cell
				.getLastRow(), cell.getFirstColumn(), cell.getLastColumn()));
	}

	protected void fireCellClassChanged(int firstRow, int lastRow) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_CLASS, firstRow, lastRow));
	}

	protected void fireCellClassChanged(Cell cell) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_CLASS, cell.getFirstRow(), cell
				.getLastRow(), cell.getFirstColumn(), cell.getLastColumn()));
	}

	protected void fireCellEditableChanged(int firstRow, int lastRow) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_EDITABLE, firstRow, lastRow));
	}

	protected void fireCellEditableChanged(Cell cell) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_EDITABLE, cell.getFirstRow(), cell
				.getLastRow(), cell.getFirstColumn(), cell.getLastColumn()));
	}

	protected void fireCellSpanChanged(Cell cell) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_SPAN, cell.getFirstRow(), cell.getLastRow(),
				cell.getFirstColumn(), cell.getLastColumn()));
	}

	protected void fireCellSpanChanged(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_SPAN, firstRow, lastRow, firstColumn,
				lastColumn));
	}

	protected void fireCellValueChanged(Cell cell) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_VALUE, cell.getFirstRow(), cell.getLastRow(),
				cell.getFirstColumn(), cell.getLastColumn()));
	}

	protected void fireCellValueChanged(int firstRow, int lastRow) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_VALUE, firstRow, lastRow));
	}

	protected void fireCellChanged(int firstRow, int lastRow) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_ALL, firstRow, lastRow));
	}

	protected void fireCellChanged(Cell cell) {
		fireCellChanged(new DataGridModelEvent(this, DataGridModelEvent.CELL_ALL, cell.getFirstRow(), cell.getLastRow(),
				cell.getFirstColumn(), cell.getLastColumn()));
	}

	/**
	 * Same backward pair walk as fireTableChanged, picking only grid model listeners.
	 */
	protected void fireCellChanged(DataGridModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DataGridModelListener.class) {
				((DataGridModelListener) listeners[i + 1]).cellChanged(e);
			}
		}
	}

	public void addUndoableEditListener(UndoableEditListener listener) {
		listenerList.add(UndoableEditListener.class, listener);
	}

	public void removeUndoableEditListener(UndoableEditListener listener) {
		listenerList.remove(UndoableEditListener.class, listener);
	}

	public UndoableEditListener[] getUndoableEditListeners() {
		return listenerList.getListeners(UndoableEditListener.class);
	}

	/**
	 * While a bracket is open the edit goes into the compound edit and no listener hears of it
	 * until endUndoableEdit closes the outermost level.
	 */
	protected void fireUndoableEditHappened(UndoableEdit edit) {
		if (undoDepth > 0 && compoundEdit != null) {
			compoundEdit.addEdit(edit);
		} else {
			Object[] listeners = listenerList.getListenerList();
			// The event is built at most once and only if some undo listener exists, and that one
			// instance goes to all of them.
			UndoableEditEvent e = null;
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == UndoableEditListener.class) {
					if (e == null) {
						e = new UndoableEditEvent(this, edit);
					}
					((UndoableEditListener) listeners[i + 1]).undoableEditHappened(e);
				}
			}
		}
	}

	public void addCellSpanListener(CellSpanListener listener) {
		listenerList.add(CellSpanListener.class, listener);
	}

	public void removeCellSpanListener(CellSpanListener listener) {
		listenerList.remove(CellSpanListener.class, listener);
	}

	public CellSpanListener[] getCellSpanListeners() {
		return listenerList.getListeners(CellSpanListener.class);
	}

	/**
	 * Span listeners see a merge or split before the CELL_SPAN grid event that merge and split
	 * fire next.
	 */
	protected void fireCellMerged(Cell cell) {
		CellSpanEvent e = new CellSpanEvent(this, cell);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellSpanListener.class) {
				((CellSpanListener) listeners[i + 1]).cellMerged(e);
			}
		}
	}

	protected void fireCellSplitted(Cell cell) {
		CellSpanEvent e = new CellSpanEvent(this, cell);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellSpanListener.class) {
				((CellSpanListener) listeners[i + 1]).cellSplitted(e);
			}
		}
	}

	/**
	 * Any listener type kept in the shared list can be fetched here, including the grid, span and
	 * undo listeners.
	 */
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}

	/**
	 * Writes the non-transient state, which includes the spans, formula cells and style maps.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// defaultReadObject leaves transient fields null, and every add and fire method needs this
		// list.
		listenerList = new EventListenerList();
	}


	/**
	 * Carries the changed index range, the kind of change and an optional compound edit. The
	 * inherited row and column fields are set so plain TableModelListeners still get a fitting
	 * range.
	 */
	static class XTableModelEvent extends TableModelEvent {

		/**
		 * Kinds say whether the indexes are rows, columns, row headers or column headers.
		 */
		static final int KIND_ROWS = 0;

		static final int KIND_COLUMNS = 1;

		static final int KIND_ROW_HEADER = 2;

		static final int KIND_COLUMN_HEADER = 3;

		private int firstIndex;

		private int lastIndex;

		private int kind;

		private int changeType;

		/**
		 * Compound edit of a structural change, or null for plain updates.
		 */
		private CompoundEdit edit;

		public XTableModelEvent(DataGridModel source, int firstIndex, int lastIndex, int kind, int changeType) {
			this(source, firstIndex, lastIndex, kind, changeType, null);
		}

		public XTableModelEvent(DataGridModel source, int firstIndex, int lastIndex, int kind, int changeType,
				CompoundEdit edit) {
			// super(source) starts with all rows, all columns and type UPDATE, which the kinds
			// below then narrow.
			super(source);
			this.firstIndex = firstIndex;
			this.lastIndex = lastIndex;
			this.kind = kind;
			this.changeType = changeType;
			this.edit = edit;
			// Column headers use HEADER_ROW with one column, or ALL_COLUMNS for a range. For
			// example, 2..2 gives column 2.
			if (kind == KIND_COLUMN_HEADER) {
				firstRow = TableModelEvent.HEADER_ROW;
				if (firstIndex == lastIndex) {
					column = firstIndex;
				} else {
					column = TableModelEvent.ALL_COLUMNS;
				}
			} else if (kind == KIND_ROW_HEADER) {
				// 行头变化保留默认的事件范围
			} else if (kind == KIND_ROWS) {
				// Row kinds keep the inherited ALL_COLUMNS and narrow only the rows.
				firstRow = firstIndex;
				lastRow = lastIndex;
			} else if (kind == KIND_COLUMNS) {
				// A column update keeps all rows and names one column or ALL_COLUMNS.
				if (changeType == TableModelEvent.UPDATE) {
					if (firstIndex == lastIndex) {
						column = firstIndex;
					} else {
						column = TableModelEvent.ALL_COLUMNS;
					}
				} else {
					// Column inserts and deletes are marked HEADER_ROW with all columns, which
					// JTable treats as a structure change.
					firstRow = TableModelEvent.HEADER_ROW;
					column = TableModelEvent.ALL_COLUMNS;
				}
			}
		}

		public int getFirstIndex() {
			return firstIndex;
		}

		public int getLastIndex() {
			return lastIndex;
		}

		public int getKind() {
			return kind;
		}

		/**
		 * The inherited type field stays UPDATE from super(source), so this override is what makes
		 * inserts and deletes report their real type.
		 */
		@Override
		public int getType() {
			return changeType;
		}

		public CompoundEdit getEdit() {
			return edit;
		}
	}

	/**
	 * Without a handler the result is the immutable shared empty list.
	 */
	List getFormulaRangeCells(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		return (getFormulaHandler() != null ? getFormulaHandler().getCellsInRange(firstRow, lastRow, firstColumn, lastColumn)
				: Collections.EMPTY_LIST);
	}

	FormulaContextFactory getFormulaContextFactory() {
		return formulaContextFactory;
	}

	void setFormulaContextFactory(FormulaContextFactory factory) {
		this.formulaContextFactory = factory;
	}

	/**
	 * Null when no context factory is set; the per-cell form below acts the same.
	 */
	FormulaContext getDefaultFormulaContext() {
		return (formulaContextFactory != null ? formulaContextFactory.getFormulaContext() : null);
	}

	public FormulaContext getFormulaContext(int row, int column) {
		return (formulaContextFactory != null ? formulaContextFactory.getFormulaContext(row, column) : null);
	}

	/**
	 * Loads the handler on first use. If the class cannot be found, accessed or created, the
	 * failure is logged and null is returned, so the next call tries to load it again.
	 */
	FormulaHandler getFormulaHandler() {
		if (formulaHandler == null) {
			try {
				Class clazz = Class.forName(FORMULA_HANDLER_CLASS_NAME);
				formulaHandler = (FormulaHandler) clazz.newInstance();
				formulaHandler.attach(this);
			} catch (IllegalAccessException e) {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "getFormulaHandler failed", e);
				}
			} catch (ClassNotFoundException e) {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "getFormulaHandler failed", e);
				}
			} catch (InstantiationException e) {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER, "getFormulaHandler failed", e);
				}
			}
		}
		return formulaHandler;
	}

	/**
	 * Source of formula contexts, either the default one or one for a given cell.
	 */
	interface FormulaContextFactory {

		FormulaContext getFormulaContext();

		FormulaContext getFormulaContext(int row, int column);
	}

	/**
	 * attach is called once right after the handler is created, before any evaluate, recalculate
	 * or range query.
	 */
	interface FormulaHandler {

		void attach(AbstractDataGridModel model);

		void evaluate(Formula formula, int row, int column);

		void recalculate();

		List getCellsInRange(int firstRow, int lastRow, int firstColumn, int lastColumn);
	}

	/**
	 * Inner class, so undo and redo change the enclosing model's spanCells directly.
	 */
	class SpanEdit extends CellEdit implements Serializable {
		private int type;

		private Cell span;

		public SpanEdit(int type, Cell span) {
			this.type = type;
			this.span = span;
			setCell(span);
		}

		/**
		 * Changes the list and fires only a CELL_SPAN event. Span listeners get no merge or split
		 * call, and no new undoable edit is fired.
		 */
		private void addSpan(Cell cell) {
			spanCells.add(cell);
			AbstractDataGridModel.this.fireCellSpanChanged(cell);
		}

		private void removeSpan(Cell cell) {
			spanCells.remove(cell);
			AbstractDataGridModel.this.fireCellSpanChanged(cell);
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			// Undo of a merge removes the span and undo of a split restores it; redo does the
			// reverse.
			switch (type) {
			case MERGE_SPAN:
				removeSpan(span);
				break;
			case SPLIT_SPAN:
				addSpan(span);
				break;
			default:
				// Only MERGE_SPAN and SPLIT_SPAN are valid here; any other code fails at undo or
				// redo time.
				throw new RuntimeException("Illegal type value");
			}
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			switch (type) {
			case MERGE_SPAN:
				addSpan(span);
				break;
			case SPLIT_SPAN:
				removeSpan(span);
				break;
			default:
				throw new RuntimeException("Illegal type value");
			}
		}

		@Override
		public String toString() {
			return super.toString() + "[type=" + getSpanTypeName(type) + ",span=" + span + "]";
		}
	}

	/**
	 * Codes that name the kind of an edit. SpanEdit uses MERGE_SPAN and SPLIT_SPAN.
	 */
	static final int SET_ATTRIBUTES = 0;

	static final int SET_CLASS = 1;

	static final int SET_EDITABLE = 2;

	static final int SET_VALUE = 4;

	static final int SET_COLUMN_NAME = 5;

	static final int SET_COLUMN_CLASS = 6;

	static final int SET_CELL_LISTS = 7;

	static final int UNUSED_TYPE_8 = 8;

	static final int MERGE_SPAN = 10;

	static final int SPLIT_SPAN = 11;

	static final int ADD_ROW = 20;

	static final int REMOVE_ROW = 21;

	static final int ADD_COLUMN = 22;

	static final int REMOVE_COLUMN = 23;

	/**
	 * Name of an edit code for toString output. Codes without a case, such as SET_CELL_LISTS, give
	 * the fallback text.
	 */
	static String getSpanTypeName(int type) {
		switch (type) {
		case SET_ATTRIBUTES:
			return "SET_ATTRIBUTES";
		case SET_CLASS:
			return "SET_CLASS";
		case SET_EDITABLE:
			return "SET_EDITABLE";
		case SET_VALUE:
			return "SET_VALUE";
		case SET_COLUMN_NAME:
			return "SET_COLUMN_NAME";
		case SET_COLUMN_CLASS:
			return "SET_COLUMN_CLASS";
		case MERGE_SPAN:
			return "MERGE_SPAN";
		case SPLIT_SPAN:
			return "SPLIT_SPAN";
		case ADD_ROW:
			return "ADD_ROW";
		case REMOVE_ROW:
			return "REMOVE_ROW";
		case ADD_COLUMN:
			return "ADD_COLUMN";
		case REMOVE_COLUMN:
			return "REMOVE_COLUMN";
		default:
			return "Illegal type value";
		}
	}

	/**
	 * Equal bounds pass, so a one-index range is valid.
	 */
	void checkRange(int min, int max) {
		if (min > max) {
			throw new IllegalArgumentException("first index cannot > last index");
		}
	}

	/**
	 * Both indexes must be non-negative and below the current counts.
	 */
	void checkCellIndex(int row, int column) {
		if (row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * With the ordering check, lastRow below the count also keeps firstRow in range. For example,
	 * 0..5 on a five-row grid throws at row 5.
	 */
	void checkRectangle(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		checkRange(firstRow, lastRow);
		checkRange(firstColumn, lastColumn);
		if (firstRow < 0 || lastRow < 0 || firstColumn < 0 || lastColumn < 0 || lastRow >= getRowCount()
				|| lastColumn >= getColumnCount()) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Checks only null and the last row and column against the counts.
	 */
	void checkCell(Cell cell) {
		if (cell == null) {
			throw new NullPointerException();
		}
		if (cell.getLastRow() >= getRowCount() || cell.getLastColumn() >= getColumnCount()) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Returns a replacement only when normalize gives a different object. Null means either not a
	 * formula or already normal.
	 */
	Formula normalizeFormula(Object object, int row, int column) {
		if (object instanceof Formula) {
			Formula formula = (Formula) object;
			Formula formula2 = formula.normalize(getFormulaContext(row, column));

			if (formula2 != formula) {
				return formula2;
			}
		}
		return null;
	}

	/**
	 * Runs two passes, each of which can be switched off. Conversion rewrites a value whose class
	 * does not match the cell's effective class; a Formula is converted by its current result. If
	 * conversion returns null, the stored value is kept, and with normalization the cell's class
	 * is dropped so that the value is parsed again.
	 */
	void normalizeCellValue(int row, int column, boolean doConversion, boolean doNormalization) {
		// Each pass reads the live value, and the normalization pass sees any value the conversion
		// pass just stored.
		Object object = getValueAt(row, column);
		if (doConversion && object != null) {
			Class valueClass = getEffectiveCellClass(row, column);
			// Runs only when the effective class is specific and does not accept the value. For
			// example, a String in an Integer column is converted, but an Integer in a Number
			// column is not.
			if (valueClass != null && valueClass != Object.class && !valueClass.isAssignableFrom(object.getClass())) {
				Object object2 = object;
				// A formula is converted by its computed value, so a formula under an Integer
				// class is replaced by its result as an Integer.
				if (object instanceof Formula) {
					object2 = ((Formula) object).getValue();
				}
				Object converted = convertValue(object2, valueClass, row, column);
				// On success the converted value replaces the stored one and is also what the
				// normalization pass then inspects.
				if (converted != null) {
					object = converted;
					setValueAt(object, row, column);
				} else if (doNormalization) {
					setCellClass(null, row, column);
				}
			}
		}
		// The class is read again because the conversion pass may have just cleared the cell
		// class, letting the column class apply.
		if (doNormalization) {
			Class valueClass = getEffectiveCellClass(row, column);
			if (object != null) {
				// A string is parsed when no specific class applies, when the class does not
				// accept strings, or when it starts with "=". For example, "abc" under String
				// stays, "=A1" under String becomes a formula, and "12" under Object becomes
				// Integer 12.
				if ((valueClass == null || valueClass == Object.class) && object instanceof String
						|| (valueClass != null && valueClass != Object.class && !valueClass.isAssignableFrom(object
								.getClass()))
						&& object instanceof String || object instanceof String && ((String) object).startsWith("=")) {
					parseAndSetCell((String) object, row, column);
				}
			} else if (valueClass != null && valueClass != Object.class) {
				setCellClass(null, row, column);
			}
		}
	}

	/**
	 * The cell's own class wins. With none set the column class applies, which here is always
	 * Object.
	 */
	private Class getEffectiveCellClass(int row, int column) {
		Class valueClass = getCellClass(row, column);
		if (valueClass != null) {
			return valueClass;
		}
		return getColumnClass(column);
	}

	/**
	 * Picks a converter by target class: Boolean and String only as exact classes, Number, Date
	 * and Formula including subclasses. Anything else gives null, meaning no conversion.
	 */
	private Object convertValue(Object object, Class valueClass, int row, int column) {
		if (Boolean.class == valueClass) {
			return toBoolean(object, valueClass, row, column);
		} else if (String.class == valueClass) {
			return toStringValue(object, valueClass, row, column);
		} else if (Number.class.isAssignableFrom(valueClass)) {
			return toNumber(object, valueClass, row, column);
		} else if (Date.class.isAssignableFrom(valueClass)) {
			return toDate(object, valueClass, row, column);
		} else if (Formula.class.isAssignableFrom(valueClass)) {
			return toFormula(object, valueClass, row, column);
		} else {
			return null;
		}
	}

	/**
	 * Case-insensitive: "TRUE" gives Boolean.TRUE, while "yes", "1" or null give null.
	 */
	private Boolean toBoolean(Object object, Class valueClass, int row, int column) {
		String s = (object == null ? "" : object.toString());
		if ("true".equalsIgnoreCase(s)) {
			return Boolean.TRUE;
		} else if ("false".equalsIgnoreCase(s)) {
			return Boolean.FALSE;
		} else {
			return null;
		}
	}

	/**
	 * Null becomes "" and anything else its toString, so converting to String always gives a
	 * non-null result.
	 */
	private String toStringValue(Object object, Class valueClass, int row, int column) {
		return (object == null ? "" : object.toString());
	}

	/**
	 * The cell's format attribute, used by number and date conversion before the fallback parsers.
	 */
	private Format getCellFormat(int row, int column) {
		AttributeSet attributes = getCellAttributes(row, column);
		if (attributes != null) {
			return CellStyle.getFormat(attributes);
		}
		return null;
	}

	/**
	 * Only null or zero length count as blank; "  " does not.
	 */
	private boolean isBlank(String s) {
		return (s == null || s.length() == 0);
	}

	private Number toNumber(Object object, Class valueClass, int row, int column) {
		// A number is narrowed by the primitive conversion, so Double 3.7 to Integer gives 3 and
		// 300 to Byte gives 44. Other targets, such as Number or BigDecimal, get the value
		// unchanged.
		if (object instanceof Number) {
			Number number = (Number) object;
			if (valueClass == Byte.class) {
				return new Byte(number.byteValue());
			} else if (valueClass == Short.class) {
				return new Short(number.shortValue());
			} else if (valueClass == Integer.class) {
				return new Integer(number.intValue());
			} else if (valueClass == Long.class) {
				return new Long(number.longValue());
			} else if (valueClass == Float.class) {
				return new Float(number.floatValue());
			} else if (valueClass == Double.class) {
				return new Double(number.doubleValue());
			} else {
				return number;
			}
		}
		String s = (object == null ? "" : object.toString());
		if (isBlank(s)) {
			return null;
		}
		// With a NumberFormat in the cell's attributes only that format is tried, and a
		// ParseException gives null.
		Format format = getCellFormat(row, column);
		if (format instanceof NumberFormat) {
			NumberFormat fmt = (NumberFormat) format;
			try {
				// NumberFormat.parse(String) may stop before the end of the text, and the result's
				// class comes from the format, so it need not match valueClass.
				return fmt.parse(s);
			} catch (ParseException e) {
				logException(e);
				return null;
			}
		}
		// Fallback: text must parse as a Double first, then an Integer is preferred. "12" gives
		// Integer 12, "1.5" gives Double 1.5 and "abc" gives null, even for a Long or Float
		// target.
		Number number = null;
		try {
			Double doubleValue = Double.valueOf(s);
			try {
				number = Integer.valueOf(s);
			} catch (NumberFormatException e) {
				number = doubleValue;
				logException(e);
			}
		} catch (NumberFormatException e) {
			logException(e);
		}
		return number;
	}

	/**
	 * A DateFormat from the cell attributes takes priority. Otherwise date-time, date and time
	 * parsers are tried in that order, and the first success wins.
	 */
	private Date toDate(Object object, Class valueClass, int row, int column) {
		String s = (object == null ? "" : object.toString());
		if (isBlank(s)) {
			return null;
		}
		Format format = getCellFormat(row, column);
		if (format instanceof DateFormat) {
			DateFormat fmt = (DateFormat) format;
			try {
				return fmt.parse(s);
			} catch (ParseException e) {
				logException(e);
				return null;
			}
		}
		Date date = parseDateTime(s);
		if (date == null) {
			date = parseDate(s);
		}
		if (date == null) {
			date = parseTime(s);
		}
		return date;
	}

	/**
	 * Only text starting with "=" can become a formula; the rest of the text is parsed, and
	 * failure or other text gives null.
	 */
	private Formula toFormula(Object object, Class valueClass, int row, int column) {
		String s = (object == null ? "" : object.toString());
		Formula formula = null;
		if (s.startsWith("=")) {
			FormulaFactory factory = FormulaFactory.getDefault();
			try {
				formula = factory.createFormula(s.substring(1), getFormulaContext(row, column));
			} catch (ParseException e) {
				logException(e);
			}
		}
		return formula;
	}

	/**
	 * Tries formula, escape, boolean, number and date in order. The first match stores a typed
	 * value and sets the matching cell class, and text matching none is left unchanged.
	 */
	private void parseAndSetCell(String s, int row, int column) {
		if (s.startsWith("=")) {
			FormulaFactory factory = FormulaFactory.getDefault();
			try {
				Formula formula = factory.createFormula(s.substring(1), getFormulaContext(row, column));
				setValueAt(formula, row, column);
				setCellClass(Formula.class, row, column);
			} catch (ParseException e) {
				logException(e);
			}
			return;
		} else if (s.length() > 1 && s.charAt(0) == getStringEscapeChar()) {
			setCellClass(String.class, row, column);
			return;
		}
		// "True" or "FALSE" in any case becomes a Boolean and sets Boolean as the cell class.
		Boolean bool = null;
		if (s.equalsIgnoreCase("true")) {
			bool = Boolean.TRUE;
		} else if (s.equalsIgnoreCase("false")) {
			bool = Boolean.FALSE;
		}
		if (bool != null) {
			setValueAt(bool, row, column);
			setCellClass(Boolean.class, row, column);
			return;
		}
		// Same Double-then-Integer rule as toNumber. "7" is stored as Integer with class Integer,
		// and "7.5" as Double with class Double.
		Number number = null;
		try {
			Double doubleValue = Double.valueOf(s);
			try {
				number = Integer.valueOf(s);
			} catch (NumberFormatException e) {
				number = doubleValue;
				logException(e);
			}
		} catch (NumberFormatException e) {
			logException(e);
		}
		if (number != null) {
			setValueAt(number, row, column);
			Class valueClass;
			if (number instanceof Integer) {
				valueClass = Integer.class;
			} else if (number instanceof Double) {
				valueClass = Double.class;
			} else {
				valueClass = Number.class;
			}
			setCellClass(valueClass, row, column);
			return;
		}
		// Same parser order as toDate, but without a cell format. Any parsed date sets Date as the
		// class.
		Date date = null;
		date = parseDateTime(s);
		if (date == null) {
			date = parseDate(s);
		}
		if (date == null) {
			date = parseTime(s);
		}
		if (date != null) {
			setValueAt(date, row, column);
			setCellClass(Date.class, row, column);
			return;
		}
	}

	/**
	 * Static, so one converter per type is shared by all models once created.
	 */
	private static DateConverter DATE_CONVERTER;

	private static DateConverter TIME_CONVERTER;

	private static DateConverter DATE_TIME_CONVERTER;

	/**
	 * Creates each converter on first request and reuses it afterwards; a type other than the
	 * three listed gives null.
	 */
	private static DateConverter getDateConverter(DateConverter.Type type) {
		if (type == DateConverter.Type.DATE) {
			if (DATE_CONVERTER == null) {
				DATE_CONVERTER = new DateConverter();
				DATE_CONVERTER.setType(type);
			}
			return DATE_CONVERTER;
		} else if (type == DateConverter.Type.TIME) {
			if (TIME_CONVERTER == null) {
				TIME_CONVERTER = new DateConverter();
				TIME_CONVERTER.setType(type);
			}
			return TIME_CONVERTER;
		} else if (type == DateConverter.Type.BOTH) {
			if (DATE_TIME_CONVERTER == null) {
				DATE_TIME_CONVERTER = new DateConverter();
				DATE_TIME_CONVERTER.setType(type);
			}
			return DATE_TIME_CONVERTER;
		} else {
			return null;
		}
	}

	/**
	 * A ConvertException means this type does not match the text and gives null, so callers try
	 * the next parser.
	 */
	private static Date parseDate(String s) {
		try {
			return (Date) getDateConverter(DateConverter.Type.DATE).valueOf(s);
		} catch (ConvertException e) {
			return null;
		}
	}

	private static Date parseTime(String s) {
		try {
			return (Date) getDateConverter(DateConverter.Type.TIME).valueOf(s);
		} catch (ConvertException e) {
			return null;
		}
	}

	private static Date parseDateTime(String s) {
		try {
			return (Date) getDateConverter(DateConverter.Type.BOTH).valueOf(s);
		} catch (ConvertException e) {
			return null;
		}
	}

	/**
	 * Logged at FINER only, and the message is the exception's own, which may be null.
	 */
	static void logException(Throwable throwable) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.log(Level.FINER, throwable.getMessage(), throwable);
		}
	}

	/**
	 * Keeps formulaCells in step with formulas in the range and returns an edit that can undo the
	 * change. With recalculateAll, every tracked position in the range is first removed; without
	 * either flag, only those no longer holding a formula are removed.
	 */
	FormulaCellEdit updateFormulaCells(Cell cell, boolean recalculate, boolean recalculateAll) {
		List removeFormulaCellsList = new LinkedList();
		List addFormulaCellsList = new LinkedList();
		if (recalculateAll) {
			Iterator iter = formulaCells.iterator();
			while (iter.hasNext()) {
				Cell cell2 = (Cell) iter.next();
				if (cell.contains(cell2)) {
					iter.remove();
					removeFormulaCellsList.add(cell2);
				}
			}
		}
		// Plain value edit, with neither flag set: stale entries are dropped, and formulas still
		// present in the range stay tracked.
		if (!recalculate && !recalculateAll) {
			Iterator iter = formulaCells.iterator();
			while (iter.hasNext()) {
				Cell cell2 = (Cell) iter.next();
				if (cell.contains(cell2) && !(getValueAt(cell2.getFirstRow(), cell2.getFirstColumn()) instanceof Formula)) {
					iter.remove();
					removeFormulaCellsList.add(cell2);
				}
			}
		}
		// Read once, so the flag cannot change partway through one update.
		boolean evalFormula = getAutoCalculateFormula();
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		for (int r = firstRow; r <= lastRow; r++) {
			for (int c = firstColumn; c <= lastColumn; c++) {
				Object value = getValueAt(r, c);
				// Formulas are tracked again unless only recalculateAll is set. In that case the
				// range is just cleared of tracking, for example for rows being removed.
				if (value instanceof Formula && (recalculate || !recalculateAll)) {
					Cell cell2 = new Cell(r, c);
					boolean added = formulaCells.add(cell2);
					if (evalFormula) {
						evaluateFormula((Formula) value, r, c);
					}
					// A cell tracked already stays out of the add list, so undo keeps tracking it.
					if (added) {
						addFormulaCellsList.add(cell2);
					}
				}
			}
		}
		// Only a plain value edit triggers recalculation of dependents, and only when automatic
		// calculation is on.
		if (!recalculate && !recalculateAll && evalFormula) {
			recalculateDependentFormulas(cell);
		}
		// recalculate becomes addFlag and recalculateAll becomes removeFlag, which decide whether
		// undo and redo recalculate.
		return (new FormulaCellEdit(cell, recalculate, recalculateAll, addFormulaCellsList, removeFormulaCellsList));
	}

	private void recalculateDependentFormulas(Cell p) {
		if (getFormulaHandler() != null) {
			getFormulaHandler().recalculate();
		}
	}

	private void recalculateAllFormulas(Cell p) {
		if (getFormulaHandler() != null) {
			getFormulaHandler().recalculate();
		}
	}

	/**
	 * Does nothing when no formula handler could be loaded.
	 */
	private void evaluateFormula(Formula formula, int row, int column) {
		if (getFormulaHandler() != null) {
			getFormulaHandler().evaluate(formula, row, column);
		}
	}

	/**
	 * Inner class, so its undo and redo change the enclosing model's formulaCells.
	 */
	class FormulaCellEdit extends AbstractUndoableEdit implements Serializable {

		private Cell cell;

		private boolean addFlag;

		private boolean removeFlag;

		private List addList;

		private List removeList;

		/**
		 * The lists are stored as given, not copied, and must not be changed after the edit is
		 * built.
		 */
		public FormulaCellEdit(Cell cell, boolean addFlag, boolean removeFlag, List addList, List removeList) {
			this.cell = cell;
			this.addFlag = addFlag;
			this.removeFlag = removeFlag;
			this.addList = addList;
			this.removeList = removeList;
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			// Removing first and then restoring matters when both flags were set. A cell in both
			// lists ends up tracked, as it was before the update.
			formulaCells.removeAll(addList);
			formulaCells.addAll(removeList);
			// Dependents are recalculated for plain value edits, the same case in which
			// updateFormulaCells recalculated them, and for the edits of inserted or removed rows
			// and columns, whose moved formulas were computed at their new places.
			if (!addFlag || removeFlag) {
				recalculateDependentFormulas(cell);
			}
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			// The reverse order makes a cell in both lists end up tracked, as it was after the
			// update.
			formulaCells.removeAll(removeList);
			formulaCells.addAll(addList);
			// Redo recalculates only for plain value edits, the same condition updateFormulaCells
			// used.
			if (!addFlag && !removeFlag) {
				recalculateDependentFormulas(cell);
			}
		}

		@Override
		public String toString() {
			return super.toString() + "[c=" + cell + ",add=" + addFlag + ",remove=" + removeFlag + ",addList=" + addList
					+ ",removeList=" + removeList + "]";
		}
	}
}

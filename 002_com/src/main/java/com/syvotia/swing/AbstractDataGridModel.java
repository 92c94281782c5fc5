/*
 * Holds the shared state and behavior of a spreadsheet-like grid model, while a concrete subclass
 * supplies per-cell storage: values, cell attributes, cell classes, and row and column counts.
 * Row, column and header styles live in maps keyed by Integer index, merged spans in a list, and
 * formula positions in a set. shiftRows and shiftColumns must be called after rows or columns are
 * inserted or removed, so that the style maps stay aligned. Every change is reported through one
 * EventListenerList to table, grid, span and undo listeners, and each startUndoableEdit must be
 * paired with one endUndoableEdit so that nested changes gather into one compound undo step.
 * updateCellValue turns a cell's raw value into a typed value, and updateFormulaCells keeps the
 * formula set and its evaluation in step with edits through a formula handler loaded by
 * reflection.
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
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public abstract class AbstractDataGridModel implements DataGridModel, Serializable {

	/**
	 * Shared by logException and getFormulaHandler, which log only at FINER, so parse and load
	 * failures stay silent unless FINER logging is enabled.
	 */
	private static final Logger logger = SwingUtils.getLogger();

    /**
     * Fixed stream version id. The transient fields (the listener list and both formula services)
     * are not written, so readObject rebuilds the listener list and the formula services come back
     * null.
     */
    private static final long serialVersionUID = -4866336580778021391L;

    /**
     * Zero-length array passed to toArray so that results are typed Cell[]. When the source
     * collection is empty, toArray returns this same shared instance, so an empty result is never
     * a fresh array.
     */
    private static Cell[] emptyCells = new Cell[0];

    /**
	 * Indicates whether the cell class is set automatically.
	 */
	private boolean autoSetsCellClass;

	/**
	 * Indicates whether the cell value is set automatically.
	 * 
	 * @see #setAutoSetsCellValue(boolean)
	 */
	private boolean autoSetsCellValue;

	/**
	 * Leading character that marks a cell text as a plain string.
	 */
	private char stringEscapeChar = '\'';

	/**
	 * Listeners registered with this model.
	 */
	protected transient EventListenerList listenerList = new EventListenerList();

	/**
	 * Enable or disable the auto-calculate of formula. If true, the formula in
	 * cell will be auto-calculated if its dependants is changed. By default,
	 * this is enabled.
	 */
	private boolean autoCalculateFormula = true;

	/**
	 * Merged spans, in the order that merge or an undo or redo added them. merge refuses a span
	 * that intersects any entry already held, and getCellSpans(row, column) returns the first
	 * match in this order.
	 */
	List cellSpans = new ArrayList();

	/**
	 * Used to store all formula cell position
	 */
	Set formulaCells = new HashSet();

	/**
	 * Services for handling formula.
	 */
	private transient FormulaContextFactory formulaContextFactory;

	/**
	 * Created lazily by getFormulaHandler through reflection and kept once created. It stays null
	 * while loading fails, so every use checks for null first.
	 */
	private transient FormulaHandler formulaHandler;

	/**
	 * Undoable edit support.
	 */
	private int undoDepth;

	/**
	 * The outermost compound edit opened by startUndoableEdit. It is non-null only between the
	 * first start and its matching end, and while it is open fireUndoableEditHappened appends
	 * edits to it instead of notifying listeners.
	 */
	private CompoundCellEdit currentEdit;

	/**
	 * Map of row styles (attributes and editable) indexed by row.
	 */
	private Map rowStyles = new HashMap();

    /**
	 * Default attributes for all cell/column/row, may be null.
	 */
	private AttributeSet defaultAttributes;

	/**
	 * Map of row headers (Attributes) indexed by row.
	 */
	private Map rowHeaderStyles = new HashMap();

	/**
	 * Map of column styles (attributes and editable) indexed by column.
	 */
	private Map columnStyles = new HashMap();

	/**
	 * Map of column headers (Attributes) indexed by column.
	 */
	private Map columnHeaderStyles = new HashMap();

	/**
	 * Set whether the cell value is set automatically. Default value is false.
	 * 
	 * @param setsValue
	 *            true to set the cell value automatically
	 */
	public void setAutoSetsCellValue(boolean setsValue) {
		autoSetsCellValue = setsValue;
	}

	/**
	 * Get whether the cell value is set automatically.
	 * 
	 * @return true if the cell value is set automatically
	 * @see #setAutoSetsCellValue(boolean)
	 */
	public boolean getAutoSetsCellValue() {
		return autoSetsCellValue;
	}

	/**
	 * Set whether the cell class is set automatically. Default value is false.
	 * 
	 * @param setsClass
	 *            true to set the cell class automatically
	 */
	public void setAutoSetsCellClass(boolean setsClass) {
		autoSetsCellClass = setsClass;
	}

	/**
	 * Get whether the cell class is set automatically.
	 * 
	 * @return true if the cell class is set automatically
	 * @see #setAutoSetsCellClass(boolean)
	 */
	public boolean getAutoSetsCellClass() {
		return autoSetsCellClass;
	}

	/**
	 * Set the escape character which marks a cell text as a plain string.
	 * 
	 * @param c
	 *            the escape character
	 */
	public void setStringEscapeChar(char c) {
		// updateCellValue checks this character: text longer than one character that begins with
		// it gets cell class String and keeps its text, prefix included. Example with the default
		// quote: 'abc stays the string 'abc and is not parsed as anything else.
		stringEscapeChar = c;
	}

	/**
	 * Get the escape character.
	 * 
	 * @return the escape character
	 */
	public char getStringEscapeChar() {
		return stringEscapeChar;
	}

	/**
	 * Set whether to calculate the formula in cell. If true, the formula in
	 * cell will be auto-calculated if its dependants is changed. By default,
	 * this is enabled.
	 * 
	 * @param calculate
	 *            enable or disable auto-calculation
	 * @see #getAutoCalculateFormula()
	 */
	public void setAutoCalculateFormula(boolean calculate) {
		// updateFormulaCells reads this once per call. Turning it off stops both the per-cell and
		// the whole-sheet evaluation there, but calculateFormula still evaluates when called
		// directly.
		autoCalculateFormula = calculate;
	}

	/**
	 * Get whether the formula should be auto-calculated.
	 * 
	 * @return true if the formula will be auto-calculated
	 * @see #setAutoCalculateFormula(boolean)
	 */
	public boolean getAutoCalculateFormula() {
		return autoCalculateFormula;
	}

	/**
	 * Calculate all formulas in cell. Formula in every cell will be
	 * re-evaluated.
	 */
	public void calculateFormula() {
		// Skips evaluation for a sheet with no rows or no columns, and when the formula handler
		// class could not be loaded. Otherwise the handler evaluates every formula.
		if (getRowCount() > 0 && getColumnCount() > 0
				&& getFormulaHandler() != null) {
			getFormulaHandler().evaluateAllFormula();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Undoable edit support.
	///////////////////////////////////////////////////////////////////////////

	final void startDefaultUndoableEdit() {
		// Opens a nesting level whose compound edit, if this call is the outermost one, has null
		// undo and redo cells.
		startUndoableEdit(null, null);
	}

	/**
	 * Start an undoable edit and add all subsequent changes. The current undo
	 * depth is used to track how many compound edits are active.
	 */
	public final void startUndoableEdit(Cell undoCell, Cell redoCell) {
		// Post-increment: only the call that moves the depth from 0 to 1 creates the compound
		// edit, so the cells passed to nested calls are ignored. Example: two nested starts create
		// one edit that holds the first call's cells.
		if (undoDepth++ == 0) {
			currentEdit = new CompoundCellEdit(undoCell, redoCell);
		}
	}

	/**
	 * End an undoable edit. When the top level compound edit ends, end() is
	 * called and it is posted to any undoable edit listeners.
	 */
	public final void endUndoableEdit() {
		// Pre-decrement: only the end that matches the outermost start closes and publishes the
		// edit. Each start must be matched by exactly one end, or the edit is never published.
		if (--undoDepth == 0) {
			currentEdit.end();
			// Published before currentEdit is cleared. Because undoDepth is already 0,
			// fireUndoableEditHappened sends it to listeners rather than appending it to itself.
			fireUndoableEditHappened(currentEdit);
			currentEdit = null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Span cells manipulation.
	///////////////////////////////////////////////////////////////////////////

	public boolean hasCellSpans(int rowIndex, int columnIndex) {
		// A position outside the grid throws IndexOutOfBoundsException instead of answering false.
		// The check then scans every span linearly.
		checkIndex(rowIndex, columnIndex);
		for (int i = 0, n = cellSpans.size(); i < n; i++) {
			Cell span = (Cell) cellSpans.get(i);
			if (span.contains(rowIndex, columnIndex)) {
				return true;
			}
		}
		return false;
	}

	public Cell getCellSpans(int rowIndex, int columnIndex) {
	    // Uses the same bounds rule as hasCellSpans. Returns the first span in list order that
	    // contains the position, or null when no span does.
	    checkIndex(rowIndex, columnIndex);
	    for (Iterator i = cellSpans.iterator(); i.hasNext(); ) {
	        Cell span = (Cell) i.next();
	        if (span.contains(rowIndex, columnIndex)) {
	        	return span;
	        }
	    }
	    return null;
	}

	public boolean hasCellSpans(int firstRow, int lastRow, int firstColumn,
			int lastColumn) {
		// Bounds errors propagate here: IllegalArgumentException for reversed ranges and
		// IndexOutOfBoundsException otherwise. getCellSpans over a range swallows the same errors
		// instead.
		checkBounds(firstRow, lastRow, firstColumn, lastColumn);
		for (int i = 0, n = cellSpans.size(); i < n; i++) {
			Cell span = (Cell) cellSpans.get(i);
			if (span.intersects(firstRow, lastRow, firstColumn, lastColumn)) {
				return true;
			}
		}
		return false;
	}

	public Cell[] getCellSpans(int firstRow, int lastRow, int firstColumn,
			int lastColumn) {
	    // Any validation failure, whether reversed or out-of-range bounds, yields the shared empty
	    // array instead of an exception.
	    try {
	        checkBounds(firstRow, lastRow, firstColumn, lastColumn);
	    }
		catch (Exception e) {
		    return emptyCells;
	    }
	    List intersects = null;
	    for (int i = 0, n = cellSpans.size(); i < n; i++) {
	        // The list is created on the first pass, so none is built when there are no spans.
	        // Either way, a result with no intersections comes back as the shared emptyCells
	        // array, because toArray reuses a zero-length argument when nothing is copied.
	        if (intersects == null) {
                intersects = new ArrayList();
	        }
	    	Cell span = (Cell) cellSpans.get(i);
			if (span.intersects(firstRow, lastRow, firstColumn, lastColumn)) {
	            intersects.add(span);
			}
	    }
	    return intersects == null ? emptyCells
				: (Cell[]) intersects.toArray(emptyCells);
	}

	public boolean isSpannedCell(Cell span) {
		// checkCell throws NullPointerException for null and IndexOutOfBoundsException when the
		// span ends past the grid. Membership then uses the list's equals-based contains.
		checkCell(span);
		return cellSpans.contains(span);
	}

	public Cell[] getSpannedCells() {
		// Snapshot in merge order. An empty list returns the shared emptyCells instance.
		return (Cell[]) cellSpans.toArray(emptyCells);
	}

	public boolean merge(Cell span) {
		checkCell(span);
		// A single-cell span is refused, so merge never records a 1x1 span.
		if (span.isSingleCell()) {
			return false;
		}
		// Refuses a span that touches any existing span, including a partial overlap. This call
		// also validates the bounds, so reversed or out-of-grid spans throw here.
		if (hasCellSpans(span.getFirstRow(), span.getLastRow(), span
				.getFirstColumn(), span.getLastColumn())) {
			return false;
		}
		if (cellSpans.contains(span)) {
			return true;
		}
		// Notification order is fixed: span listeners get cellMerged, then grid listeners get a
		// span-change event, then the undo edit is posted or appended to the open compound edit.
		// Undoing that edit removes the span and fires only the span-change event.
		cellSpans.add(span);
		fireCellMerged(span);
		fireCellSpanChanged(span);
		fireUndoableEditHappened(new SpanEdit(10, span));
		return true;
	}

	public boolean split(Cell span) {
		checkCell(span);
		if (span.isSingleCell()) {
			return false;
		}
		// Removal uses equals, so the caller may pass an equal span rather than the stored
		// instance. When no such span was merged, the result is false and nothing fires.
		boolean ok = cellSpans.remove(span);
		if (ok) {
			fireCellSplitted(span);
			fireCellSpanChanged(span);
			fireUndoableEditHappened(new SpanEdit(11, span));
		}
		return ok;
	}

	///////////////////////////////////////////////////////////////////////////
	// Attributes and class manipulation.
	///////////////////////////////////////////////////////////////////////////

	public void setCellAttributes(AttributeSet attributes, Cell span) {
		// Calls the subclass's per-cell overload for every cell in the rectangle, row by row, so
		// any events it fires arrive once per cell. Example: a 2x3 span makes six calls.
		int firstRow = span.getFirstRow();
		int lastRow = span.getLastRow();
		int firstColumn = span.getFirstColumn();
		int lastColumn = span.getLastColumn();
		for (int i = firstRow; i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				setCellAttributes(attributes, i, j);
			}
		}
	}

	public void setCellClass(Class clazz, Cell span) {
		int firstRow = span.getFirstRow();
		int lastRow = span.getLastRow();
		int firstColumn = span.getFirstColumn();
		int lastColumn = span.getLastColumn();
		for (int i = firstRow; i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				setCellClass(clazz, i, j);
			}
		}
	}

	public boolean fillCellAttributes(Cell span, List[] table) {
		// Copies a block of attribute sets into the grid. table[y] is the row at offset y from the
		// span's first row, and its element x goes to the column at offset x. table must have at
		// least getHeight() lists, each with getWidth() entries; a shorter table throws an index
		// exception partway, leaving the earlier cells already set.
		int firstRow = span.getFirstRow();
		int firstColumn = span.getFirstColumn();
		int width = span.getWidth();    // column count
        int height = span.getHeight();  // row count
        for (int y = 0; y < height; y++) {
            List tableRow = table[y];
            // Set the attributes
            for (int x = 0; x < width; x++) {
                setCellAttributes((AttributeSet)tableRow.get(x),
                        firstRow + y, firstColumn + x);
            }
        }
		return true;
	}

	public boolean clear(Cell span) {
		return false;
	}

	public boolean fill(Cell span, TableModel model) {
		return false;
	}

	public DataGridModel toModel(Cell span) {
		return null;
	}

    public Cell[] getFormulaCells() {
        // Snapshot of the formula set in hash-set order, not in grid order.
        return (Cell[])formulaCells.toArray(emptyCells);
    }

	///////////////////////////////////////////////////////////////////////////
	// Change row style.
	///////////////////////////////////////////////////////////////////////////

	/*
	 * Shifts the integer keys of the map after the indices from firstRow to
	 * lastRow were inserted (ins is true) or removed (ins is false).
	 */
	private static void shiftMapKeys(Map map, int firstRow, int lastRow,
			boolean ins) {
		// Keys are Integer indexes. The map is changed in two steps, first collecting and then
		// applying, because changing keys while iterating entrySet would break the iteration and
		// could overwrite an entry that has not moved yet.
		if (map.isEmpty()) {
			return;
		}
		if (ins) {
			Map newMap = new HashMap();
			Set deleteKeys = new HashSet();
			// Insert: every key at or after firstRow moves down by the number inserted. Example:
			// inserting rows 2..4 (size 3) moves key 2 to 5 and key 5 to 8, while key 1 stays.
			int size = lastRow - firstRow + 1;
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				int key = ((Integer) entry.getKey()).intValue();
				if (key >= firstRow) {
					deleteKeys.add(entry.getKey());
					newMap.put(SwingUtils.valueOfInt(key + size), entry
							.getValue());
				}
			}
			// All moved keys are removed before the shifted ones are added, so no entry is lost.
			// After an insertion, indexes firstRow..lastRow hold no entry.
			map.keySet().removeAll(deleteKeys);
			map.putAll(newMap);
		}
		else {
			Set deleteKeys = new HashSet();
			Map ups = new HashMap();
			// Removal: keys inside the removed range are dropped, and keys after it move up by the
			// number removed. Example: removing rows 2..4 drops keys 2, 3 and 4 and moves key 6 to
			// 3, while key 1 stays.
			int size = lastRow - firstRow + 1;
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				int key = ((Integer) entry.getKey()).intValue();
				if (key >= firstRow && key <= lastRow) {
					deleteKeys.add(entry.getKey());
				}
				else if (key > lastRow) {
					deleteKeys.add(entry.getKey());
					ups.put(SwingUtils.valueOfInt(key - size), entry.getValue());
				}
			}
			map.keySet().removeAll(deleteKeys);
			map.putAll(ups);
		}
	}

	private StyleObject getRowStyle(int index) {
		return (StyleObject) rowStyles.get(SwingUtils.valueOfInt(index));
	}

	private void putRowStyle(int index, StyleObject style) {
		rowStyles.put(SwingUtils.valueOfInt(index), style);
	}

	final void shiftRows(int firstRow, int lastRow, boolean ins) {
		// Shifts both the style map and the header-style map for rows. Callers must pass the same
		// range they used for the structural change.
		shiftMapKeys(rowStyles, firstRow, lastRow, ins);
		shiftMapKeys(rowHeaderStyles, firstRow, lastRow, ins);
	}

    ///////////////////////////////////////////////////////////////////////////
	// Attributes and class manipulation.
	///////////////////////////////////////////////////////////////////////////

	public AttributeSet getDefaultAttributes() {
		return getDefaultAttributesView(false);
	}

	/**
	 * Get the defaultAttributes, if exists.
	 * 
	 * @return the view
	 */
	private AttributeSet getDefaultAttributesView(boolean view) {
		if (defaultAttributes != null) {
			// With view true the stored set itself is returned, for read-only resolution. With
			// view false a copy is returned, so callers cannot alter the stored default.
			return view ? defaultAttributes : defaultAttributes
					.copyAttributes();
		}
		return null;
	}

	public void setDefaultAttributes(AttributeSet attributes) {
		// Stores a copy, so later changes to the caller's set do not leak in. A whole-table data
		// change event follows even when the value is unchanged.
		defaultAttributes = (attributes != null ? attributes.copyAttributes()
				: null);
		fireTableDataChanged();
	}

    final AttributeSet resolveCellAttributes(int rowIndex, int columnIndex, boolean view) {
        /* The AttributeSet hierarchy from child to parent is:
	        CellAttributes
	          RowAttributes
	            ColumnAttributes
	              DefaultAttributes
	     */
        if (view) {
            // Live-view path: the stored sets are wrapped into a resolve-parent chain without
            // copying. A lookup on the result falls through cell, row, column and default, in that
            // order.
            AttributeSet defaultAttributes = getDefaultAttributesView(true);
            AttributeSet columnAttributes = getColumnAttributesView(columnIndex, true);
            AttributeSet rowAttributes = getRowAttributesView(rowIndex, true);
            AttributeSet cellAttributes = getCellAttributesOnly(rowIndex, columnIndex, true);
            return AttributeSetResolveParentWrapper.createResolveParentAttributeSet(new AttributeSet[] {
                    cellAttributes, rowAttributes, columnAttributes, defaultAttributes
            });
        }
        // Copy path: the default, row and column sets come back from their getters as copies, so
        // linking them with setResolveParent below leaves the stored styles untouched.
        AttributeSet defaultAttributes = getDefaultAttributes();
        AttributeSet columnAttributes = getColumnAttributes(columnIndex);
        AttributeSet rowAttributes = getRowAttributes(rowIndex);
        AttributeSet cellAttributes = getCellAttributes(rowIndex, columnIndex);
		/*
		 * A concrete mutable class is needed for the resolve parent chain.
		 */
		MutableAttributeSet result = null;
		MutableAttributeSet currentResult = null;
		AttributeSet[] attributes = new AttributeSet[] { cellAttributes,
				rowAttributes, columnAttributes, defaultAttributes, };
		// Null levels are skipped; the first non-null level becomes the head, and each later
		// non-null level becomes the resolve parent of the previous one. Example: cell null, row
		// set, column null and default set gives the row set with the default set as its parent.
		// If all four levels are null, the result is null.
		for (int i = 0; i < attributes.length; i++) {
			AttributeSet attrs = attributes[i];
			if (result == null) {
				if (attrs != null) {
					currentResult = result = toMutableAttributes(attrs);
				}
				continue;
			}
			if (attrs != null) {
				MutableAttributeSet newResult = toMutableAttributes(attrs);
				currentResult.setResolveParent(newResult);
				currentResult = newResult;
			}
		}
		return result;
	}

	/**
	 * The default implementation of this is to just forward to getCellAttributes.
	 */
	AttributeSet getCellAttributesOnly(int rowIndex, int columnIndex, boolean view) {
		// Hook used by the live-view resolution, so that a subclass can return its stored set
		// without copying. At this level the view flag is ignored.
		return getCellAttributes(rowIndex, columnIndex);
	}

	/**
	 * Create and return a mutable version of the given attributes.
	 * 
	 * @param attrs
	 *            the attributes set
	 * @return the mutable version if attrs is immutable; otherwise the attrs
	 *         itself
	 */
	private static MutableAttributeSet toMutableAttributes(AttributeSet attrs) {
		// Needed because setResolveParent exists only on MutableAttributeSet. An immutable level
		// is wrapped in a new SimpleAttributeSet that holds its attributes.
		return (attrs instanceof MutableAttributeSet)
				? (MutableAttributeSet) attrs
				: new SimpleAttributeSet(attrs);
	}

	public void setRowAttributes(AttributeSet attributes, int rowIndex) {
		StyleObject style = getRowStyle(rowIndex);
		AttributeSet oldAttrs = style != null ? style.getAttributes() : null;
		// Compares by content with isEqual, so setting equal attributes fires nothing. A null set
		// and a non-null set always count as different.
		if (!attributesEqual(oldAttrs, attributes)) {
			// A StyleObject is created only on the first real change and is kept afterwards, even
			// when the attributes are later set back to null.
			if (style == null) {
				style = new StyleObject();
				putRowStyle(rowIndex, style);
			}
			// Stores a copy, so later edits to the caller's set do not change the row.
			style.setAttributes(attributes != null
					? attributes.copyAttributes()
					: null);
			fireTableRowUpdated(rowIndex);
		}
	}

	public AttributeSet getRowAttributes(int index) {
		return getRowAttributesView(index, false);
	}

	/**
	 * Get the rowAttributes.
	 * 
	 * @param index
	 *            row index
	 * @param view
	 *            true if return the live view
	 * @return the view
	 */
	private AttributeSet getRowAttributesView(int index, boolean view) {
		StyleObject style = getRowStyle(index);
		final AttributeSet attributes = style != null
				? style.getAttributes()
				: null;
		if (attributes != null) {
			return view ? attributes : attributes.copyAttributes();
		}
		return null;
	}

	public void setRowEditable(boolean editable, int rowIndex) {
		// Compares against the resolved value, where an unset row counts as editable. Setting true
		// on an unset row therefore stores nothing and fires nothing.
		boolean oldValue = isRowEditable(rowIndex);
		if (oldValue != editable) {
			StyleObject style = getRowStyle(rowIndex);
			if (style == null) {
				style = new StyleObject();
				putRowStyle(rowIndex, style);
			}
			style.setEditable(editable);
			fireTableRowUpdated(rowIndex);
		}
	}

	public boolean isRowEditable(int rowIndex) {
		StyleObject style = getRowStyle(rowIndex);
		Boolean editable = style != null ? style.getEditable() : null;
		// Unset means editable: a missing style or a null flag returns true.
		return editable != null ? editable.booleanValue() : true;
	}

    public Boolean getRowEditable(int rowIndex) {
        // Unlike isRowEditable, returns null when the row has no explicit setting.
        // getResolveCellEditable relies on that null to fall through to the column.
        StyleObject style = getRowStyle(rowIndex);
        return style != null ? style.getEditable() : null;
    }

    public void clearRowEditable(int rowIndex) {
        // Resets the flag to unset without firing an event, and keeps the StyleObject along with
        // its attributes.
        StyleObject style = getRowStyle(rowIndex);
        if (style != null) {
            style.setEditable(null);
        }
    }

    private StyleObject getRowHeaderStyle(int rowIndex) {
        return (StyleObject) rowHeaderStyles.get(SwingUtils
				.valueOfInt(rowIndex));
	}

	public void setRowHeaderAttributes(AttributeSet attributes, int rowIndex) {
		StyleObject style = getRowHeaderStyle(rowIndex);
		AttributeSet oldAttrs = style != null ? style.getAttributes() : null;
		if (!attributesEqual(oldAttrs, attributes)) {
			if (style == null) {
				style = new StyleObject();
				rowHeaderStyles.put(SwingUtils.valueOfInt(rowIndex), style);
			}
			style.setAttributes(attributes != null
					? attributes.copyAttributes()
					: null);
			// Change type 2 leaves the event's row and column range at TableModelEvent's
			// whole-table defaults. A JTable therefore sees a full update, while grid-aware
			// listeners read the row from getFirstIndex.
			fireTableChanged(new XTableModelEvent(this, rowIndex, rowIndex,
					2, TableModelEvent.UPDATE));
		}
	}

	public AttributeSet getRowHeaderAttributes(int rowIndex) {
		StyleObject style = getRowHeaderStyle(rowIndex);
		AttributeSet attributes = style != null ? style.getAttributes() : null;
		// Returns a copy, or null when no header attributes are set.
		return attributes != null ? attributes.copyAttributes() : null;
	}

	///////////////////////////////////////////////////////////////////////////
	// Change column style.
	///////////////////////////////////////////////////////////////////////////

	private StyleObject getColumnStyle(int index) {
		return (StyleObject) columnStyles.get(SwingUtils.valueOfInt(index));
	}

	private void putColumnStyle(int index, StyleObject style) {
		columnStyles.put(SwingUtils.valueOfInt(index), style);
	}

	final void shiftColumns(int firstColumn, int lastColumn, boolean ins) {
		shiftMapKeys(columnStyles, firstColumn, lastColumn, ins);
		shiftMapKeys(columnHeaderStyles, firstColumn, lastColumn, ins);
	}

	public void setColumnAttributes(AttributeSet attributes, int columnIndex) {
		// Follows the same compare, create-on-demand and copy rules as setRowAttributes, but
		// reports a column update.
		int index = columnIndex;
		StyleObject style = getColumnStyle(index);
		AttributeSet oldAttrs = style != null ? style.getAttributes() : null;
		if (!attributesEqual(oldAttrs, attributes)) {
			if (style == null) {
				style = new StyleObject();
				putColumnStyle(index, style);
			}
			style.setAttributes(attributes != null
					? attributes.copyAttributes()
					: null);
			fireTableColumnUpdated(index);
		}
	}

	public AttributeSet getColumnAttributes(int index) {
		return getColumnAttributesView(index, false);
	}

	/**
	 * Get the columnAttributes.
	 * 
	 * @param index
	 *            column index
	 * @param view
	 *            true if return the live view
	 * @return the view
	 */
	private AttributeSet getColumnAttributesView(int index, boolean view) {
		StyleObject style = getColumnStyle(index);
		AttributeSet attributes = style != null ? style.getAttributes() : null;
		if (attributes != null) {
			return view ? attributes : attributes.copyAttributes();
		}
		return null;
	}

	public void setColumnEditable(boolean editable, int columnIndex) {
		int index = columnIndex;
		// Follows the same rules as setRowEditable: unset counts as editable, so only a real
		// change creates a style and fires.
		boolean oldValue = isColumnEditable(index);
		if (oldValue != editable) {
			StyleObject style = getColumnStyle(index);
			if (style == null) {
				style = new StyleObject();
				putColumnStyle(index, style);
			}
			style.setEditable(editable);
			fireTableColumnUpdated(index);
		}
	}

	public boolean isColumnEditable(int columnIndex) {
		int index = columnIndex;
		StyleObject style = getColumnStyle(index);
		Boolean editable = style != null ? style.getEditable() : null;
		return editable != null ? editable.booleanValue() : true;
	}

    public Boolean getColumnEditable(int columnIndex) {
        StyleObject style = getColumnStyle(columnIndex);
        return style != null ? style.getEditable() : null;
    }

    public void clearColumnEditable(int columnIndex) {
        StyleObject style = getColumnStyle(columnIndex);
        if (style != null) {
            style.setEditable(null);
        }
    }

    public Boolean getCellEditable(int rowIndex, int columnIndex) {
        // No per-cell setting exists at this level, so resolution falls through to the row and
        // then the column.
        return null;
    }

    public void clearCellEditable(int rowIndex, int columnIndex) {
    }

    public Boolean getResolveCellEditable(int rowIndex, int columnIndex) {
        // The first non-null value wins, in the order cell, row, column; null means no level set
        // editability. Example: with the row unset and the column set to false, the result is
        // false.
        Boolean ret;
        if ((ret = getCellEditable(rowIndex, columnIndex)) == null)
            if ((ret = getRowEditable(rowIndex)) == null)
                ret = getColumnEditable(columnIndex);
        return ret;
    }

    private StyleObject getColumnHeaderStyle(int columnIndex) {
        return (StyleObject) columnHeaderStyles.get(SwingUtils
						.valueOfInt(columnIndex));
	}

	public void setColumnHeaderAttributes(AttributeSet attributes,
			int columnIndex) {
		StyleObject style = getColumnHeaderStyle(columnIndex);
		AttributeSet oldAttrs = style != null ? style.getAttributes() : null;
		// Follows the same compare, create-on-demand and copy rules as the row version, but
		// reports through a column-header event.
		if (!attributesEqual(oldAttrs, attributes)) {
			if (style == null) {
				style = new StyleObject();
				columnHeaderStyles.put(SwingUtils.valueOfInt(columnIndex),
						style);
			}
			style.setAttributes(attributes != null
					? attributes.copyAttributes()
					: null);
			fireColumnHeaderUpdated(columnIndex);
		}
	}

	public AttributeSet getColumnHeaderAttributes(int columnIndex) {
		StyleObject style = getColumnHeaderStyle(columnIndex);
		AttributeSet attributes = style != null ? style.getAttributes() : null;
		return attributes != null ? attributes.copyAttributes() : null;
	}

	private static boolean attributesEqual(AttributeSet attrs1,
			AttributeSet attrs2) {
		// Identity is checked first, which also covers both being null. One null and one non-null
		// are unequal; otherwise content is compared with isEqual.
		if (attrs1 == attrs2) {
			return true;
		}
		if (attrs1 != null && attrs2 != null) {
			return attrs1.isEqual(attrs2);
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////
	// Quick lookup column method.
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the printable column name. eg: "A" for column index 0, "B" for
	 * column index 1, etc.
	 * 
	 * @param column
	 *            the column index.
	 * @return name
	 */
	public String getColumnName(int column) {
		// Base-26 letters with no zero digit. Each pass takes the last letter from column % 26 and
		// subtracts one after dividing, so that Z rolls over to AA. Example: 25 gives Z; 26 gives
		// A, then column becomes 0, giving AA; 27 gives AB. A negative input returns an empty
		// string.
		String alfa = "";
		while (column >= 0) {
			alfa = (char) (column % 26 + 'A') + alfa;
			column = column / 26 - 1;
		}
		return alfa;
	}

	public int findColumn(String columnName) {
		// Linear scan over the existing columns only. A name beyond getColumnCount gives -1, and a
		// null name throws NullPointerException. Example: AA returns 26 when there are at least 27
		// columns.
		for (int i = 0, n = getColumnCount(); i < n; i++) {
			if (columnName.equals(getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	public boolean isColumnNameSet(int column) {
		return false;
	}

	public Class getColumnClass(int index) {
		// Every column reports Object, which updateCellValue treats the same as no class. At this
		// level, conversion and parsing therefore depend only on per-cell classes.
		return Object.class;
	}

	public boolean isColumnClassSet(int column) {
		return false;
	}

	///////////////////////////////////////////////////////////////////////////
	// TableModelEvent support.
	///////////////////////////////////////////////////////////////////////////

	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	public TableModelListener[] getTableModelListeners() {
		return (TableModelListener[]) listenerList
				.getListeners(TableModelListener.class);
	}

	protected void fireTableDataChanged() {
		// Whole-table event with no range, so listeners must refresh everything.
		fireTableChanged(new TableModelEvent(this));
	}

	protected void fireTableStructureChanged() {
		// A first row of HEADER_ROW marks a structure change for table listeners.
		fireTableChanged(new TableModelEvent(this,
				TableModelEvent.HEADER_ROW));
	}

	protected void fireTableRowsInserted(int firstRow, int lastRow) {
		// Change type 0 sets the row range on the event itself, so plain table listeners also see
		// the correct rows.
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow,
				0, XTableModelEvent.INSERT));
	}

	protected void fireTableRowsUpdated(int firstRow, int lastRow) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow,
				0, XTableModelEvent.UPDATE));
	}

	protected void fireTableRowsDeleted(int firstRow, int lastRow) {
		fireTableChanged(new XTableModelEvent(this, firstRow, lastRow,
				0, XTableModelEvent.DELETE));
	}

	protected void fireTableColumnsInserted(int firstColumn, int lastColumn) {
		// Change type 1 with INSERT becomes a structure-change event (header row, all columns).
		// Only UPDATE keeps a column index.
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn,
				1, XTableModelEvent.INSERT));
	}

	protected void fireTableColumnsUpdated(int firstColumn, int lastColumn) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn,
				1, XTableModelEvent.UPDATE));
	}

	protected void fireTableColumnsDeleted(int firstColumn, int lastColumn) {
		fireTableChanged(new XTableModelEvent(this, firstColumn, lastColumn,
				1, XTableModelEvent.DELETE));
	}

	final void fireColumnHeaderUpdated(int columnIndex) {
		// Type 3 sets the header row and the single column as the event's row and column.
		fireTableChanged(new XTableModelEvent(this, columnIndex, columnIndex,
				3, TableModelEvent.UPDATE));
	}

	final void fireColumnsInserted(int columnIndex, int columnCount,
			CompoundEdit edit) {
		// The second index carries the column count rather than a last index, so getLastIndex
		// returns a count for these events. edit gives listeners the compound edit of the
		// structural change.
		fireTableChanged(new XTableModelEvent(this, columnIndex, columnCount,
				1, XTableModelEvent.INSERT, edit));
	}

	final void fireColumnsDeleted(int columnIndex, int columnCount,
			CompoundEdit edit) {
		fireTableChanged(new XTableModelEvent(this, columnIndex, columnCount,
				1, XTableModelEvent.DELETE, edit));
	}

	final void fireRowsInserted(int rowIndex, int rowCount, CompoundEdit edit) {
		// Rows follow the same convention: a count is passed where the last index would go.
		fireTableChanged(new XTableModelEvent(this, rowIndex, rowCount,
				0, XTableModelEvent.INSERT, edit));
	}

	final void fireRowsDeleted(int rowIndex, int rowCount, CompoundEdit edit) {
		fireTableChanged(new XTableModelEvent(this, rowIndex, rowCount,
				0, XTableModelEvent.DELETE, edit));
	}

	protected void fireTableColumnUpdated(int columnIndex) {
		fireTableColumnsUpdated(columnIndex, columnIndex);
	}

	protected void fireTableRowUpdated(int rowIndex) {
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	protected void fireTableCellUpdated(int rowIndex, int columnIndex) {
		// Plain TableModelEvent for one cell, so any TableModelListener can repaint just that
		// cell.
		fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
				columnIndex));
	}

	protected void fireTableChanged(TableModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		// The listener array stores class and listener pairs. Stepping back by two from the end
		// visits the most recently added listener first and picks out only table listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				((TableModelListener) listeners[i + 1]).tableChanged(e);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// DataGridModelEvent support.
	///////////////////////////////////////////////////////////////////////////

	public void addDataGridModelListener(DataGridModelListener l) {
		listenerList.add(DataGridModelListener.class, l);
	}

	public void removeDataGridModelListener(DataGridModelListener l) {
		listenerList.remove(DataGridModelListener.class, l);
	}

	public DataGridModelListener[] getDataGridModelListeners() {
		return (DataGridModelListener[]) listenerList
				.getListeners(DataGridModelListener.class);
	}

	protected void fireCellAttributesChanged(int rowIndex, int columnIndex) {
		// Each method in this group passes its own fixed type code (attributes 0, class 1,
		// editable 2, span 3, value 4, other change 5), so listeners can tell the changes apart.
		fireCellChanged(new DataGridModelEvent(this,
				0, rowIndex, columnIndex));
	}

	protected void fireCellAttributesChanged(Cell span) {
		fireCellChanged(new DataGridModelEvent(this,
				0,
				span.getFirstRow(), span.getLastRow(),
				span.getFirstColumn(), span.getLastColumn()));
	}

	protected void fireCellClassChanged(int rowIndex, int columnIndex) {
		fireCellChanged(new DataGridModelEvent(this,
				1, rowIndex, columnIndex));
	}

	protected void fireCellClassChanged(Cell span) {
		fireCellChanged(new DataGridModelEvent(this,
				1,
				span.getFirstRow(), span.getLastRow(),
				span.getFirstColumn(), span.getLastColumn()));
	}

	protected void fireCellEditableChanged(int rowIndex, int columnIndex) {
		fireCellChanged(new DataGridModelEvent(this,
				2, rowIndex, columnIndex));
	}

	protected void fireCellEditableChanged(Cell span) {
		fireCellChanged(new DataGridModelEvent(this,
				2,
				span.getFirstRow(), span.getLastRow(),
				span.getFirstColumn(), span.getLastColumn()));
	}

	/**
	 * merge, split and both directions of SpanEdit fire this for the whole span rectangle.
	 */
	protected void fireCellSpanChanged(Cell span) {
		fireCellChanged(new DataGridModelEvent(this,
				3,
				span.getFirstRow(), span.getLastRow(),
				span.getFirstColumn(), span.getLastColumn()));
	}

	protected void fireCellSpanChanged(int firstRow, int lastRow,
	        int firstColumn, int lastColumn) {
		fireCellChanged(new DataGridModelEvent(this,
				3,
				firstRow, lastRow, firstColumn, lastColumn));
	}

	protected void fireCellValueChanged(Cell span) {
		fireCellChanged(new DataGridModelEvent(this,
				4,
				span.getFirstRow(), span.getLastRow(),
				span.getFirstColumn(), span.getLastColumn()));
	}

    protected void fireCellValueChanged(int rowIndex, int columnIndex) {
        fireCellChanged(new DataGridModelEvent(this,
                4, rowIndex, columnIndex));
    }

    protected void fireCellChanged(int rowIndex, int columnIndex) {
		fireCellChanged(new DataGridModelEvent(this,
				5, rowIndex, columnIndex));
	}

	protected void fireCellChanged(Cell span) {
		fireCellChanged(new DataGridModelEvent(this,
				5, span.getFirstRow(), span
						.getLastRow(), span.getFirstColumn(), span
						.getLastColumn()));
	}

	protected void fireCellChanged(DataGridModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		// Same reverse pairwise walk as fireTableChanged, limited to grid listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == DataGridModelListener.class) {
				((DataGridModelListener) listeners[i + 1]).cellChanged(e);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// UndoableEvent support.
	///////////////////////////////////////////////////////////////////////////

	public void addUndoableEditListener(UndoableEditListener l) {
		listenerList.add(UndoableEditListener.class, l);
	}

	public void removeUndoableEditListener(UndoableEditListener l) {
		listenerList.remove(UndoableEditListener.class, l);
	}

	public UndoableEditListener[] getUndoableEditListeners() {
		return (UndoableEditListener[]) listenerList
				.getListeners(UndoableEditListener.class);
	}

	/**
	 * Adds the edit to the current compound edit if one is active; otherwise
	 * posts it to the undoable edit listeners.
	 */
	protected void fireUndoableEditHappened(UndoableEdit edit) {
		// While a compound edit is open, no listener hears about this edit until the outermost
		// endUndoableEdit publishes the whole group.
		if (undoDepth > 0 && currentEdit != null) {
			currentEdit.addEdit(edit);
		}
		else {
			UndoableEditEvent e = null;
			Object[] listeners = listenerList.getListenerList();
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == UndoableEditListener.class) {
					// The event is built only when the first undo listener is found, so nothing is
					// allocated when there are no listeners, and all listeners share the one
					// event.
					if (e == null)
						e = new UndoableEditEvent(this, edit);
					((UndoableEditListener) listeners[i + 1])
							.undoableEditHappened(e);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// CellSpanEvent support.
	///////////////////////////////////////////////////////////////////////////

	public void addCellSpanListener(CellSpanListener l) {
		listenerList.add(CellSpanListener.class, l);
	}

	public void removeCellSpanListener(CellSpanListener l) {
		listenerList.remove(CellSpanListener.class, l);
	}

	public CellSpanListener[] getCellSpanListeners() {
		return (CellSpanListener[]) listenerList
				.getListeners(CellSpanListener.class);
	}

	protected void fireCellMerged(Cell span) {
		// The event is built up front and shared by every span listener. fireCellSplitted uses the
		// same walk with cellSplitted.
		CellSpanEvent e = new CellSpanEvent(this, span);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellSpanListener.class) {
				((CellSpanListener) listeners[i + 1]).cellMerged(e);
			}
		}
	}

	protected void fireCellSplitted(Cell span) {
		CellSpanEvent e = new CellSpanEvent(this, span);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellSpanListener.class) {
				((CellSpanListener) listeners[i + 1]).cellSplitted(e);
			}
		}
	}

	public EventListener[] getListeners(Class listenerType) {
		// Answers for any listener class registered through the add methods above.
		return listenerList.getListeners(listenerType);
	}

	///////////////////////////////////////////////////////////////////////////
	// Miscellaneous.
	///////////////////////////////////////////////////////////////////////////

	private void writeObject(ObjectOutputStream s) throws IOException {
		// Writes the non-transient state, including the style maps, the span list, the formula set
		// and the undo nesting fields.
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		s.defaultReadObject();
		// The transient listener list is not serialized, so it is recreated empty; listeners must
		// be registered again after deserialization. The formula context factory stays null until
		// it is set again.
		listenerList = new EventListenerList();
	}

	///////////////////////////////////////////////////////////////////////////
	// Services for formula manipulation.
	///////////////////////////////////////////////////////////////////////////

	static interface FormulaHandler {

		/**
		 * getFormulaHandler calls this right after creating the handler, before any evaluation.
		 */
		void setModel(AbstractDataGridModel model);

		void evaluateFormula(Formula formula, int rowIndex, int columnIndex);

		void evaluateAllFormula();

		/**
		 * Returns the formula cells that depend on the given rectangle. In this class it is
		 * reached only through getFormulaCellsDepend2.
		 */
		List getFormulaCellsDepend(int firstRow, int lastRow,
				int firstColumn, int lastColumn);
	}

    final List getFormulaCellsDepend2(int firstRow, int lastRow,
            int firstColumn, int lastColumn) {
		// Falls back to the immutable empty list when no handler is available. Callers can iterate
		// without a null check but must not add to the result.
		if (getFormulaHandler() != null) {
			return getFormulaHandler().getFormulaCellsDepend(firstRow,
					lastRow, firstColumn, lastColumn);
		}
		return Collections.EMPTY_LIST;
	}

	static interface FormulaContextFactory {

		FormulaContext getFormulaContext();

		FormulaContext getFormulaContext(int rowIndex, int columnIndex);
	}

	final void setFormulaContextFactory(FormulaContextFactory context) {
		// Set this before parsing formulas that need a context. Without it, getFormulaContext
		// returns null, and that null is what FormulaFactory and Formula.normalize receive.
		this.formulaContextFactory = context;
	}

	public FormulaContext getFormulaContext() {
		return formulaContextFactory != null ? formulaContextFactory
				.getFormulaContext() : null;
	}

	public FormulaContext getFormulaContext(int rowIndex, int columnIndex) {
		return formulaContextFactory != null ? formulaContextFactory
				.getFormulaContext(rowIndex, columnIndex) : null;
	}

	private FormulaHandler getFormulaHandler() {
		if (formulaHandler == null) {
			try {
				// Loaded by name and instantiated through its no-argument constructor. The handler
				// receives this model before it is used.
				formulaHandler = (FormulaHandler) Class.forName(
						"com.syvotia.swing.CellFormulaHandler")
						.newInstance();
				formulaHandler.setModel(this);
			}
			catch (IllegalAccessException e) {
				// Load failures are logged only at FINER and leave the field null, so the load is
				// retried on the next call and every caller gets null in the meantime.
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "getFormulaHandler failed", e);
				}
			}
			catch (ClassNotFoundException e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "getFormulaHandler failed", e);
				}
			}
			catch (InstantiationException e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "getFormulaHandler failed", e);
				}
			}
		}
		return formulaHandler;
	}

	///////////////////////////////////////////////////////////////////////////
	// Common used utils method.
	///////////////////////////////////////////////////////////////////////////

    static String getEditTypeName(int type) {
        // Text for a type code, used by SpanEdit.toString. An unknown code gives a message string
        // instead of throwing.
        switch (type) {
        case 0:
            return "SET_ATTRIBUTES";
        case 1:
            return "SET_CLASS";
        case 4:
            return "SET_VALUE";
        case 2:
            return "SET_EDITABLE";
        case 5:
            return "SET_COLUMN_NAME";
        case 6:
            return "SET_COLUMN_CLASS";
        case 10:
            return "MERGE_SPAN";
        case 11:
            return "SPLIT_SPAN";
        case 20:
            return "ADD_ROW";
        case 21:
            return "REMOVE_ROW";
        case 22:
            return "ADD_COLUMN";
        case 23:
            return "REMOVE_COLUMN";
        default:
            return "Illegal type value";
	    }
	}

	private static void checkRangeOrder(int firstIndex, int lastIndex) {
		// Equal indexes pass; only a reversed pair is refused.
		if (firstIndex > lastIndex) {
			throw new IllegalArgumentException(
					"first index cannot > last index");
		}
	}

	private void checkIndex(int rowIndex, int columnIndex) {
		// Valid positions are 0..getRowCount()-1 and 0..getColumnCount()-1. On an empty grid,
		// every position fails.
		if (rowIndex < 0 || columnIndex < 0 || rowIndex >= getRowCount()
				|| columnIndex >= getColumnCount()) {
			throw new IndexOutOfBoundsException();
		}
	}

	private void checkBounds(int firstRow, int lastRow,
            int firstColumn, int lastColumn) {
		// The order checks come first, so a reversed range is reported as IllegalArgumentException
		// even when it is also out of bounds. Once the order holds and the first indexes are
		// non-negative, comparing only the last indexes with the counts covers the whole range.
		checkRangeOrder(firstRow, lastRow);
		checkRangeOrder(firstColumn, lastColumn);
		if (firstRow < 0 || lastRow < 0 || firstColumn < 0
				|| lastColumn < 0 || lastRow >= getRowCount()
				|| lastColumn >= getColumnCount()) {
			throw new IndexOutOfBoundsException();
		}
	}

    final void checkCell(Cell span) {
        if (span == null) {
            throw new NullPointerException();
        }
        // The span's last row and last column are compared with the grid's row and column counts.
        if (span.getLastRow() >= getRowCount()
                || span.getLastColumn() >= getColumnCount()) {
            throw new IndexOutOfBoundsException();
        }
    }

    final Formula normalizeFormula(Object value, int rowIndex, int columnIndex) {
        if (value instanceof Formula) {
            Formula formula = (Formula)value;
            // normalize receives the target cell's context. A returned instance that differs from
            // the original signals a rewritten formula.
            Formula newFormula = formula.normalize(getFormulaContext(rowIndex, columnIndex));
            if (newFormula != formula) {
                return newFormula;
            }
        }
        // Null means no replacement: either the value is not a formula or normalize returned the
        // same instance.
        return null;
    }

    final void updateCellValue(int rowIndex, int columnIndex, boolean convert, boolean parse) {
        // Runs two independent steps. With convert, a value whose class does not match the cell's
        // resolved class is converted to that class and written back. With parse, a string value
        // is examined and given a typed value and a cell class.
        Object value = getValueAt(rowIndex, columnIndex);
        final Class expectedClass;
        // Conversion runs only for a non-null value, with a specific class other than Object, that
        // is not already an instance of that class.
        if (convert && value != null && (expectedClass = resolveCellClass(rowIndex, columnIndex)) != null
                && expectedClass != Object.class && !expectedClass.isAssignableFrom(value.getClass())) {
            Object tmp = value;
            // A formula is converted by its getValue result, not by its text.
            if (value instanceof Formula) {
                tmp = ((Formula)value).getValue();
            }
            if (Boolean.class == expectedClass) {
                String tmpString;
                if (tmp == null) {
                    tmpString = "";
                }
                else {
                    tmpString = tmp.toString();
                }
                // Case-insensitive: TRUE and False convert. Anything else, including an empty or
                // null source, gives null.
                if ("true".equalsIgnoreCase(tmpString)) {
                    value = Boolean.TRUE;
                }
                else if ("false".equalsIgnoreCase(tmpString)) {
                    value = Boolean.FALSE;
                }
                else {
                    value = null;
                }
            }
            else if (String.class == expectedClass) {
                String tmpString;
                if (tmp == null) {
                    tmpString = "";
                }
                else {
                    tmpString = tmp.toString();
                }
                value = tmpString;
            }
            else if (Number.class.isAssignableFrom(expectedClass)) {
                Number numberValue = parseNumber(tmp, expectedClass, rowIndex, columnIndex);
                value = numberValue;
            }
            else if (Date.class.isAssignableFrom(expectedClass)) {
                Date dateValue = parseDate(tmp, rowIndex, columnIndex);
                value = dateValue;
            }
            else if (Formula.class.isAssignableFrom(expectedClass)) {
                Formula formulaValue = parseFormula(tmp, rowIndex, columnIndex);
                value = formulaValue;
            }
            else {
                // Any other target class yields null, which leaves the cell as it is.
                value = null;
            }
            // If convert successfully, then set the value.
            if (value != null) {
                setValueAt(value, rowIndex, columnIndex);
            }
        }
        if (parse) {
            // value here is the outcome of the conversion step whenever that step ran. A failed
            // conversion therefore reaches the null branch below, even though the cell still holds
            // its old value.
            Class oldClass = resolveCellClass(rowIndex, columnIndex);
            if (value != null) {
                // Parse 'value' if possible, set the parsed value back to the
                // cell and set the cell class as well.
                if (((oldClass == null || oldClass == Object.class) && value instanceof String)
                        || (oldClass != null && oldClass != Object.class
                                && !oldClass.isAssignableFrom(value.getClass()) && (value instanceof String))
                        || (value instanceof String && ((String) value).startsWith("="))) // NOI18N
                {
                    String str = (String) value;
                    // A leading = marks a formula, and the text after it is parsed with the cell's
                    // context. A parse error is logged and leaves the value and the class
                    // unchanged.
                    if (str.startsWith("=")) { // NOI18N
                        // A formula.
                        FormulaFactory factory = FormulaFactory.getDefault();
                        try {
                            Formula formula = factory.createFormula(str.substring(1),
                                    getFormulaContext(rowIndex, columnIndex));
                            setValueAt(formula, rowIndex, columnIndex);
                            setCellClass(Formula.class, rowIndex, columnIndex);
                        } catch (ParseException ex) {
                            logException(ex);
                        }
                    }
                    else if (str.length() > 1 && str.charAt(0) == getStringEscapeChar()) {
                        // String cell.
                        setCellClass(String.class, rowIndex, columnIndex);
                    }
                    else {
                        // Check for boolean type.
                        Boolean bool = null;
                        // The checks run in a fixed order (boolean, number, date). The first match
                        // sets both the value and the class and returns.
                        if (str.equalsIgnoreCase("true")) { // NOI18N
                            bool = Boolean.TRUE;
                        }
                        else if (str.equalsIgnoreCase("false")) { // NOI18N
                            bool = Boolean.FALSE;
                        }
                        if (bool != null) {
                            setValueAt(bool, rowIndex, columnIndex);
                            setCellClass(Boolean.class, rowIndex, columnIndex);
                            return;
                        }
                        // Check for number type, integer or double.
                        Number number = null;
                        try {
                            // Double.valueOf first confirms that the text is numeric, then
                            // Integer.valueOf narrows it when possible. Example: 42 becomes
                            // Integer 42, while 4.5, 1e3, 3000000000 and " 7" become Double
                            // (Double.valueOf ignores surrounding spaces, Integer.valueOf does
                            // not). Text such as abc fails both and moves on to date parsing.
                            Double doubleValue = Double.valueOf(str);
                            // Integer check
                            try {
                                number = Integer.valueOf(str);
                            }
                            catch (NumberFormatException e) {
                                number = doubleValue;
                                logException(e);
                            }
                        }
                        catch (NumberFormatException e) {
                            logException(e);
                        }
                        // End parse number.
                        if (number != null) {
                            setValueAt(number, rowIndex, columnIndex);
                            if (number instanceof Integer) {
                                setCellClass(Integer.class, rowIndex, columnIndex);
                            }
                            else if (number instanceof Double) {
                                setCellClass(Double.class, rowIndex, columnIndex);
                            }
                            else {
                                setCellClass(Number.class, rowIndex, columnIndex);
                            }
                            return;
                        }
                        // Date parsing.
                        Date date = null;
                        // Tries combined date-time first, then date only, then time only. The if
                        // has an empty body; its condition does the work and stops at the first
                        // non-null result.
                        if ((date = parseDateTimeValue(str)) == null
                                && (date = parseDateValue(str)) == null
                                && (date = parseTimeValue(str)) == null) {
                        }
                        if (date != null) {
                            setValueAt(date, rowIndex, columnIndex);
                            setCellClass(Date.class, rowIndex, columnIndex);
                            return;
                        }
                    }
                }
                // Parse done.
            }
            else {
                // A null value in a cell with a specific class clears the cell class to null, so
                // resolveCellClass falls back to the column class.
                if (oldClass != null && oldClass != Object.class) {
                    // If the value is null, and the column class is set,
                    // then set the cell class to null explicitly.
                    setCellClass(null, rowIndex, columnIndex);
                }
            }
        }
    }

    private Class resolveCellClass(int rowIndex, int columnIndex) {
        // The per-cell class wins; otherwise the column class is used.
        Class cellClass = getCellClass(rowIndex, columnIndex);
        return cellClass != null ? cellClass : getColumnClass(columnIndex);
    }

    private Format getCellFormat(int rowIndex, int columnIndex) {
        // The format comes only from the cell's own attributes, through CellStyle.getFormat, not
        // from row, column or default styles.
        AttributeSet attrs = getCellAttributes(rowIndex, columnIndex);
        return attrs != null ? CellStyle.getFormat(attrs) : null;
    }

    private static boolean isEmptyString(String string) {
        return string == null || string.length() == 0;
    }

    private Number parseNumber(Object value, Class expectedClass,
            int rowIndex, int columnIndex) {
        // An existing number is converted to the expected wrapper through the Number accessors,
        // which truncate and wrap. Example: 3.9 to Integer gives 3, and 300 to Byte gives 44. Any
        // other expected class, such as Number itself, returns the value unchanged.
        if (value instanceof Number) {
            Number numberValue = (Number) value;
            if (expectedClass == Byte.class) {
                numberValue = new Byte(numberValue.byteValue());
            }
            else if (expectedClass == Short.class) {
                numberValue = new Short(numberValue.shortValue());
            }
            else if (expectedClass == Integer.class) {
                numberValue = SwingUtils.valueOfInt(numberValue.intValue());
            }
            else if (expectedClass == Long.class) {
                numberValue = new Long(numberValue.longValue());
            }
            else if (expectedClass == Float.class) {
                numberValue = new Float(numberValue.floatValue());
            }
            else if (expectedClass == Double.class) {
                numberValue = new Double(numberValue.doubleValue());
            }
            return numberValue;
        }

        // Anything that is not a number is handled as text. Null or empty text gives null.
        String str = value != null ? value.toString() : "";
        if (isEmptyString(str)) {
            return null;
        }
        Format format = getCellFormat(rowIndex, columnIndex);
        // A NumberFormat in the cell's attributes takes precedence. Its result class is whatever
        // the format returns, not necessarily expectedClass, and unparseable text gives null.
        if (format instanceof NumberFormat) {
            NumberFormat nf = (NumberFormat) format;
            Number nume;
            try {
                nume = nf.parse(str);
            } catch (ParseException ex) {
                nume = null;
                logException(ex);
            }
            return nume;
        }

        // Without a format, the same Integer-then-Double rule as in updateCellValue applies.
        Number number = null;
        try {
            Double doubleValue = Double.valueOf(str);
            // Integer check
            try {
                number = Integer.valueOf(str);
            }
            catch (NumberFormatException e) {
                number = doubleValue;
                logException(e);
            }
        }
        catch (NumberFormatException e) {
            logException(e);
        }
        return number;
    }

    private Date parseDate(Object value, int rowIndex, int columnIndex) {
        String str = value != null ? value.toString() : "";
        if (isEmptyString(str)) {
            return null;
        }
        Format format = getCellFormat(rowIndex, columnIndex);
        // A DateFormat in the cell's attributes takes precedence. A parse failure returns null
        // without trying the built-in converters.
        if (format instanceof DateFormat) {
            DateFormat df = (DateFormat) format;
            try {
                return df.parse(str);
            }
            catch (ParseException e) {
                logException(e);
                return null;
            }
        }
        // Date parsing.
        Date date = null;
        // Same fallback order as in updateCellValue: date-time, then date, then time.
        if ((date = parseDateTimeValue(str)) == null
                && (date = parseDateValue(str)) == null
                && (date = parseTimeValue(str)) == null) {
        }
        return date;
    }

    private Formula parseFormula(Object value, int rowIndex, int columnIndex) {
        Formula formula = null;
        String str = value != null ? value.toString() : "";
        // Only text that begins with = becomes a formula. Anything else, and text that fails to
        // parse, gives null.
        if (str.startsWith("=")) {
            FormulaFactory factory = FormulaFactory.getDefault();
            try {
                formula = factory.createFormula(str.substring(1), 
                        getFormulaContext(rowIndex, columnIndex));
            } catch (ParseException ex) {
                logException(ex);
            }
        }
        return formula;
    }

    /**
     * Created lazily on first use, one per converter type, and shared by all models.
     */
    private static DateConverter dateConverter;

    private static DateConverter timeConverter;

    private static DateConverter dateTimeConverter;

    private static DateConverter getDateConverter(DateConverter.Type type) {
        // Each branch creates its converter once and sets the type before caching it. A type other
        // than DATE, TIME or BOTH returns null.
        if (type == DateConverter.Type.DATE) {
            if (dateConverter == null) {
                dateConverter = new DateConverter();
                dateConverter.setType(type);
            }
            return dateConverter;
        }
        else if (type == DateConverter.Type.TIME) {
            if (timeConverter == null) {
                timeConverter = new DateConverter();
                timeConverter.setType(type);
            }
            return timeConverter;
        }
        else if (type == DateConverter.Type.BOTH) {
            if (dateTimeConverter == null) {
                dateTimeConverter = new DateConverter();
                dateTimeConverter.setType(type);
            }
            return dateTimeConverter;
        }
        return null;
    }

    private static Date parseDateValue(String str) {
        Date date = null;
        try {
            // A ConvertException means the text is not in this converter's form. It is swallowed
            // so the caller can try the next form.
            date = (Date) getDateConverter(DateConverter.Type.DATE).valueOf(str);
        }
        catch (ConvertException e) {
        }
        return date;
    }

    private static Date parseTimeValue(String str) {
        Date date = null;
        try {
            date = (Date) getDateConverter(DateConverter.Type.TIME).valueOf(str);
        }
        catch (ConvertException e) {
        }
        return date;
    }

    private static Date parseDateTimeValue(String str) {
        Date date = null;
        try {
            date = (Date) getDateConverter(DateConverter.Type.BOTH).valueOf(str);
        }
        catch (ConvertException e) {
        }
        return date;
    }

    private static void logException(Throwable e) {
		// Parse failures are routine during type detection, so they are logged with stack traces
		// only at FINER.
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, e.getMessage(), e);
		}
	}

	final FormulaCellEdit updateFormulaCells(Cell span, boolean insert,
	        boolean remove) {
		// Both lists become the undo record: cells newly entered into formulaCells and cells taken
		// out of it, so FormulaCellEdit can reverse exactly this call.
		List removeFormulaCells = new LinkedList();
		List addFormulaCells = new LinkedList();
		// Remove all formula cells in the change region if it
		// is deleted.
		if (remove) {
			// With remove, every tracked formula inside the span is dropped, whatever its current
			// value.
			for (Iterator i = formulaCells.iterator(); i.hasNext();) {
				Cell formula = (Cell) i.next();
				if (span.contains(formula)) {
					i.remove();
					removeFormulaCells.add(formula);
				}
			}
		}
		// If the cells does not contained formula any more, we should
		// remove it.
		if (!insert && !remove) {
			// A plain change (neither insert nor remove) drops tracked cells in the span whose
			// value is no longer a Formula.
			for (Iterator i = formulaCells.iterator(); i.hasNext();) {
				Cell formula = (Cell) i.next();
				if (span.contains(formula)) {
	                if (!(getValueAt(formula.getFirstRow(),
							formula.getFirstColumn()) instanceof Formula)) {
						i.remove();
						removeFormulaCells.add(formula);
					}
				}
			}
		}
		// Read once, so the whole call uses a single setting.
		boolean autoCalculate = getAutoCalculateFormula();
		for (int i = span.getFirstRow(), lastRow = span.getLastRow(), firstColumn = span
				.getFirstColumn(), lastColumn = span.getLastColumn(); i <= lastRow; i++) {
			for (int j = firstColumn; j <= lastColumn; j++) {
				Object value = getValueAt(i, j);
				if (value instanceof Formula) {
					// New or change
					if (insert || !remove) {
						Cell cell = new Cell(i, j);
						boolean added = formulaCells.add(cell);
						if (autoCalculate) {
							if (getFormulaHandler() != null) {
								getFormulaHandler().evaluateFormula(
										(Formula) value, i, j);
							}
						}
						if (added) {
							addFormulaCells.add(cell);
						}
					}
				}
			}
		}
        // After a plain change, every formula is evaluated again, so formulas outside the span are
        // refreshed as well.
        if (!insert && !remove) {
            // Refresh all formula when change a cell in the cell
            if (autoCalculate) {
                recalculateAllFormulas();
            }
        }
		// Returned even when both lists are empty.
		return new FormulaCellEdit(span, insert, remove,
				addFormulaCells, removeFormulaCells);
	}

	private void recalculateAllFormulas() {
		// With a null handler, nothing is evaluated.
		if (getFormulaHandler() != null) {
			getFormulaHandler().evaluateAllFormula();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Inner classes.
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Undoable edit of the formula cells added and removed by
	 * updateFormulaCells.
	 */
	class FormulaCellEdit extends AbstractUndoableEdit implements Serializable {

		private Cell span;

		private boolean add;

		private boolean remove;

		/**
		 * Cells this call newly added to formulaCells: undo removes them and redo adds them back.
		 */
		private List addList;

		/**
		 * Cells this call took out of formulaCells: undo restores them and redo removes them
		 * again.
		 */
		private List removeList;

		public FormulaCellEdit(Cell c, boolean add, boolean remove,
				List addList, List removeList) {
			super();
			this.span = c;
			this.add = add;
			this.remove = remove;
			this.addList = addList;
			this.removeList = removeList;
		}

		@Override
		public void undo() throws CannotUndoException {
			// super.undo throws CannotUndoException when the edit is not in an undoable state,
			// before the set is touched.
			super.undo();
			formulaCells.removeAll(addList);
			formulaCells.addAll(removeList);
			// Only plain-change edits recalculate, matching updateFormulaCells, which recalculated
			// only in that case.
			if (!add && !remove) {
				recalculateAllFormulas();
			}
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			// Mirror of undo: the removals are applied again, then the additions.
			formulaCells.removeAll(removeList);
			formulaCells.addAll(addList);
			if (!add && !remove) {
				recalculateAllFormulas();
			}
		}

		@Override
		public String toString() {
			return super.toString() + "[c=" + span + ",add=" + add
					+ ",remove=" + remove + ",addList=" + addList
					+ ",removeList=" + removeList + "]";
		}
	}

	/**
	 * Undoable edit of a merge (type 10) or split (type 11) of a cell span.
	 */
	class SpanEdit extends CellEdit implements Serializable {

		/**
		 * 10 for a merge or 11 for a split, the codes that merge and split pass. Any other value
		 * makes undo and redo throw.
		 */
		private int type;

		private Cell span;

		public SpanEdit(int type, Cell span) {
			super();
			this.type = type;
			this.span = span;
			setCell(span);
		}

		private void addSpan(Cell cell) {
			cellSpans.add(cell);
			// Changes the list directly and sends only the span-change event. Span listeners get
			// no cellMerged or cellSplitted, and no new undo edit is posted.
			fireCellSpanChanged(cell);
		}

		private void removeSpan(Cell cell) {
			cellSpans.remove(cell);
			fireCellSpanChanged(cell);
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			// Undo applies the opposite operation: undoing a merge removes the span, and undoing a
			// split restores it.
			switch (type) {
			case 10:
				removeSpan(span);
				return;
			case 11:
				addSpan(span);
				return;
			default:
				throw new RuntimeException("Illegal type value");
			}
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			switch (type) {
			case 10:
				addSpan(span);
				return;
			case 11:
				removeSpan(span);
				return;
			default:
				throw new RuntimeException("Illegal type value");
			}
		}

		@Override
		public String toString() {
			return super.toString() + "[type=" + getEditTypeName(type)
					+ ",span=" + span + "]";
		}
	}

	/**
	 * Holds the explicit settings of one row, column or header. A null attributes or editable
	 * field means nothing is set at that level.
	 */
	static class StyleObject implements Serializable {

		private AttributeSet attributes;
	    /**
	     * A Boolean rather than a boolean, so that null can stand for unset, which getRowEditable
	     * and getColumnEditable expose.
	     */
	    private Boolean editable;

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
	 * This class provides an event for notifications about changes to the
	 * columns and rows of a <code>TableModel</code>. Refer to
	 * {@link TableModelEvent} for the other information.
	 * The change type is 0 for rows, 1 for columns, 2 for a row header and
	 * 3 for a column header.
	 */
	static class XTableModelEvent extends TableModelEvent {

		/**
		 * The first changed row or column. For the insert and delete helpers it is paired with a
		 * count in lastIndex.
		 */
		private int firstIndex;

		private int lastIndex;

		private int changeType;

		private int eventType;

	    /**
	     * The compound edit carried by structural change events; null for all other events.
	     */
	    private CompoundEdit edit;

		public XTableModelEvent(DataGridModel source, int firstIndex,
				int lastIndex, int changeType, int type) {
			this(source, firstIndex, lastIndex, changeType, type, null);
		}

		public XTableModelEvent(DataGridModel source, int firstIndex,
				int lastIndex, int changeType, int type,
				CompoundEdit edit) {
			// super(source) starts from TableModelEvent's whole-table update range, and the
			// branches below narrow it for each change type.
			super(source);
			this.firstIndex = firstIndex;
			this.lastIndex = lastIndex;
			this.changeType = changeType;
			this.eventType = type;
			this.edit = edit;
			if (changeType == 3) {
				// Column header: the header row with one column, or all columns when a range is
				// given.
				this.firstRow = TableModelEvent.HEADER_ROW;
				if (firstIndex == lastIndex) {
					this.column = firstIndex;
				}
				else {
					this.column = TableModelEvent.ALL_COLUMNS;
				}
			}
			else if (changeType == 2) {
				// Nothing
			}
			else if (changeType == 0) {
				// Rows: copies the index range, and the column stays at all columns.
				this.firstRow = firstIndex;
				this.lastRow = lastIndex;
			}
			else if (changeType == 1) {
				// Columns: an update targets one column or all of them, while an insert or delete
				// becomes a header-row event for all columns, TableModelEvent's signal for a
				// structure change.
				if (type == XTableModelEvent.UPDATE) {
					if (firstIndex == lastIndex) {
						this.column = firstIndex;
					}
					else {
						this.column = TableModelEvent.ALL_COLUMNS;
					}
				}
				else {
					this.firstRow = TableModelEvent.HEADER_ROW;
					this.column = TableModelEvent.ALL_COLUMNS;
				}
			}
		}

		public int getFirstIndex() {
			return firstIndex;
		}

		public int getLastIndex() {
			return lastIndex;
		}

		public int getChangeType() {
			return changeType;
		}

		@Override
		public int getType() {
			// Returns the type given to the constructor, overriding the UPDATE set by the
			// one-argument super constructor.
			return eventType;
		}

	    public CompoundEdit getEdit() {
	        return edit;
	    }

	}

}

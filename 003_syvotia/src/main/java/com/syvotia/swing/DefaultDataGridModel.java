/*
 * Stores a table grid as a list of row lists whose entries are plain values or CellObject wrappers
 * carrying a cell's attributes, class and editable flag, plus one optional ColumnObject per column
 * for header name and class. Most mutating methods take the same path: change the raw lists, fire
 * the matching change event, wrap the before and after state in an undoable edit (often grouped
 * with a FormulaCellEdit from updateFormulaCells), pass it to fireUndoableEditHappened, then
 * recalculate formulas in the touched range through updateFormulas. Row and column insertions and
 * removals also shift merged span cells and styles. The inner edit classes replay those changes
 * against the enclosing model on undo and redo. Sorting uses one shared null-safe comparator that
 * orders numbers, dates and booleans by value before falling back to text.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellEditTracking;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class DefaultDataGridModel extends AbstractDataGridModel implements Serializable
{
	private static final long serialVersionUID = -1828822320229403862L;
	private static final Logger LOGGER = Logger.getLogger(DefaultDataGridModel.class.getName());
	/**
	 * Guards the lazy creation of the two shared comparators; it is static because the comparators
	 * are shared by every instance.
	 */
	private static final Object lock = new Object();
	/**
	 * Created on first use by getValueComparator; the reverse comparator wraps this one, so this
	 * one has to exist first.
	 */
	private static Comparator valueComparator;
	private static Comparator reverseValueComparator;
	
	/**
	 * One ArrayList per row, each kept at columnCount entries; an entry is a plain value, a
	 * CellObject, or null for an empty cell.
	 */
	private List rows;
	/**
	 * One entry per column, null until a header name or class is set, then a ColumnObject; its
	 * size is what updateColumnCount and readObject copy into columnCount.
	 */
	private List columnObjects;
	/**
	 * Cached copy of columnObjects.size(); not serialized, so readObject rebuilds it.
	 */
	private transient int columnCount;
	// 缺省的空行，仅在新增行时使用
	private transient CopiesList blankRow;
	/**
	 * Typed zero-length array handed to toArray so the result comes back as Cell[].
	 */
	private static final Cell[] EMPTY_CELLS = new Cell[0];
	
	/**
	 * Replaces a plain value in a row list once a per-cell setting is applied; getValueAt unwraps
	 * it, and a null class or attribute field means nothing is set for that cell.
	 */
	static class CellObject implements Serializable
	{
		private static final long serialVersionUID = -4372614692976899179L;
		public Boolean editable;				// null 表示缺省值（可编辑）
		public Class cellClass;
		public AttributeSet attributes;
		public Object value;
		
		public CellObject()
		{
			
		}
		
		/**
		 * Used by getCopiedValue: the mutable AttributeSet is duplicated so the snapshot cannot
		 * change along with the grid, while the value itself is shared.
		 */
		public CellObject(CellObject rhs)
		{
			this.attributes = (rhs.attributes == null) ? null : rhs.attributes.copyAttributes();
			this.cellClass = rhs.cellClass;
			this.editable = rhs.editable;
			this.value = rhs.value;
		}
		
		/**
		 * All four fields must match; attributes go through equalAttributes, which uses
		 * AttributeSet.isEqual rather than equals.
		 */
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			
			if (!(obj instanceof CellObject))
				return false;
			
			CellObject rhs = (CellObject)obj;
			
			if (!equalsNullSafe(rhs.editable, editable))
				return false;
			
			if (!equalsNullSafe(rhs.cellClass, cellClass))
				return false;
			
			if (!equalsNullSafe(rhs.value, value))
				return false;
			
			if (!equalAttributes(rhs.attributes, attributes))
				return false;
			
			return true;
		}
		
		/**
		 * Attributes are left out, so two objects with attribute sets that are isEqual but not
		 * equals still hash alike, which keeps hashCode consistent with equals.
		 */
		public int hashCode()
		{
			int hashcode = 17;
			hashcode = 37 * hashcode + (cellClass != null ? cellClass.hashCode() : 0);
			hashcode = 37 * hashcode + (editable != null ? editable.hashCode() : 0);
			hashcode = 37 * hashcode + (value != null ? value.hashCode() : 0);
			return hashcode;
		}
		
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("A:");
			buffer.append(attributes);
			buffer.append("C:");
			buffer.append(cellClass);
			buffer.append("E:");
			buffer.append(editable);
			buffer.append("V:");
			buffer.append(value);
			
			return buffer.toString();
		}
	}
	
	/**
	 * A null field makes getColumnName and getColumnClass fall back to the superclass defaults.
	 */
	static class ColumnObject implements Serializable
	{
		private static final long serialVersionUID = -3374780378804836133L;
		public String columnName;			// null 表示缺省值
		public Class columnClass;			// null 表示缺省值
		
		public ColumnObject()
		{
			
		}
		
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			
			if (!(obj instanceof ColumnObject))
				return false;
			
			ColumnObject rhs = (ColumnObject)obj;
			if (!equalsNullSafe(rhs.columnClass, columnClass))
				return false;
			
			if (!equalsNullSafe(rhs.columnName, columnName))
				return false;
			
			return true;
		}
		
		public int hashCode()
		{
			int hashcode = 17;
			hashcode = 37 * hashcode + (columnClass != null ? columnClass.hashCode() : 0);
			hashcode = 37 * hashcode + (columnName != null ? columnName.hashCode() : 0);
			return hashcode;
		}
		
		public String toString()
		{
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("C:");
			buffer.append(columnClass);
			buffer.append("N:");
			buffer.append(columnName);
			
			return buffer.toString();
		}
	}
	
	/**
	 * Null-safe ordering used by sort; null sorts before every non-null value.
	 */
	static class CellObjectComparator implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			// A CellObject is unwrapped first so wrapped and plain entries compare by value alone.
			obj1 = (obj1 == null) ? null : (obj1 instanceof CellObject)
					? ((CellObject)obj1).value : obj1;
			obj2 = (obj2 == null) ? null : (obj2 instanceof CellObject)
					? ((CellObject)obj2).value : obj2;
			
			if ((obj1 == null) && (obj2 == null))
				return 0;
			
			if (obj1 == null)
				return -1;
			
			if (obj2 == null)
				return 1;
			
			// Mixed numeric types compare by double value, so Integer 2 equals Double 2.0, and 3
			// sorts after 2.5.
			if ((obj1 instanceof Number) && (obj2 instanceof Number))
			{
				double n1 = ((Number)obj1).doubleValue();
				double n2 = ((Number)obj2).doubleValue();
				
				if (n1 < n2)
					return -1;
				
				if (n1 > n2)
					return 1;
				
				return 0;
			}
			else if ((obj1 instanceof Date) && (obj2 instanceof Date))
			{
				long t1 = ((Date)obj1).getTime();
				long t2 = ((Date)obj2).getTime();
				
				if (t1 < t2)
					return -1;
				
				if (t1 > t2)
					return 1;
				
				return 0;
			}
			else if ((obj1 instanceof Boolean) && (obj2 instanceof Boolean))
			{
				boolean v1 = ((Boolean)obj1).booleanValue();
				boolean v2 = ((Boolean)obj2).booleanValue();
				
				if (v1 == v2)
					return 0;
				
				if (v1)
					return 1;
				
				return -1;
			}
			else if ((obj1 instanceof Comparable) && (obj2 instanceof Comparable))
			{
				if (obj1.getClass().isAssignableFrom(obj2.getClass()))
					return ((Comparable)obj1).compareTo(obj2);
				
				if (obj2.getClass().isAssignableFrom(obj1.getClass()))
					return -((Comparable)obj2).compareTo(obj1);
			}
			
			// Fallback for unrelated types: the toString texts are compared, so a Date against a
			// String compares the date's text form.
			String v1 = obj1.toString();
			String v2 = obj2.toString();
			
			if ((v1 == null) && (v2 == null))
				return 0;
			
			if (v1 == null)
				return -1;
			
			if (v2 == null)
				return 1;
			
			return v1.compareTo(v2);
		}
	}
	
	/**
	 * Compares two row or column lists key by key, each key with its own direction; the first
	 * non-zero result decides.
	 */
	static class ListOrder implements Comparator
	{
		private Comparator comparator;
		private Comparator reverseComparator;
		private boolean[] orders;
		private int[] keys;
		/**
		 * When set, a list whose entries are all null goes after every list with content in
		 * ascending and descending sorts alike, because this check runs before any direction is
		 * applied.
		 */
		private boolean emptyLast;
		
		public ListOrder(Comparator comparator, Comparator reverseComparator, boolean[] orders, int[] keys,
				boolean emptyLast)
		{
			this.comparator = comparator;
			this.reverseComparator = reverseComparator;
			this.orders = orders;
			this.keys = keys;
			this.emptyLast = emptyLast;
		}
		
		private boolean isAllNull(List list)
		{
			int size = list.size();
			for (int i = 0; i < size; i++)
			{
				if (list.get(i) != null)
					return false;
			}
			
			return true;
		}
		
		public int compare(Object obj1, Object obj2)
		{
			List list1 = (List)obj1;
			List list2 = (List)obj2;
			
			if (emptyLast)
			{
				boolean n1 = isAllNull(list1);
				boolean n2 = isAllNull(list2);
				
				if (n1 && n2)
					return 0;
				else if (n1)
					return 1;
				else if (n2)
					return -1;
			}
			
			// With keys null the result stays 0, every pair compares equal, and since Arrays.sort
			// on objects is stable the order is left unchanged.
			int result = 0;
			if (keys != null)
			{
				for (int i = 0; i < keys.length; i++)
				{
					int key = keys[i];
					// orders[i] true means ascending; orders is read in parallel with keys, so it
					// needs at least as many entries.
					boolean order = orders[i];
					Object v1 = list1.get(key);
					Object v2 = list2.get(key);
					
					if (order)
						result = comparator.compare(v1, v2);
					else
						result = reverseComparator.compare(v1, v2);
					
					if (result == 0)
						continue;
					
					break;
				}
			}
			
			return result;
		}
	}
	
	// 元素全部为 null 的占位列表
	static class CopiesList extends AbstractList
	{
		/**
		 * Public and mutable so updateColumnCount can resize blankRow without creating a new list.
		 */
		public int size;
		
		public CopiesList(int size)
		{
			this.size = size;
		}
		
		public int size()
		{
			return size;
		}
		
		public Object get(int index)
		{
			if ((index < 0) || (index >= size))
				throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
			
			return null;
		}
		
		public boolean contains(Object obj)
		{
			return obj == null;
		}
		
		/**
		 * ArrayList's copy constructor calls toArray, so new ArrayList(copies) yields a fresh list
		 * of size nulls; this is how blank rows, padding and null column objects are built.
		 */
		public Object[] toArray()
		{
			return new Object[size];
		}
	}
	
	/**
	 * Inverts another comparator by swapping its arguments, null ordering included: under this one
	 * null sorts last.
	 */
	static class ReverseComparator implements Comparator
	{
		private Comparator comparator;
		
		public ReverseComparator(Comparator comparator)
		{
			this.comparator = comparator;
		}
		
		public int compare(Object obj1, Object obj2)
		{
			return comparator.compare(obj2, obj1);
		}
	}
	
	/**
	 * Groups a cell edit with its formula edit and carries the undo and redo cells for
	 * CellEditTracking. Unlike CompoundEdit, undo and redo both run the child edits in the order
	 * they were added, and die releases the children before its own state.
	 */
	static class XCompoundEdit extends AbstractUndoableEdit implements CellEditTracking
	{
		private List edits = new LinkedList();
		private boolean inProgress = true;
		private Cell undoCell;
		private Cell redoCell;
		
		public XCompoundEdit()
		{
		}
		
		public XCompoundEdit(Cell undoCell, Cell redoCell)
		{
			this.undoCell = undoCell;
			this.redoCell = redoCell;
		}
		
		public Cell getUndoCell()
		{
			return undoCell;
		}
		
		public Cell getRedoCell()
		{
			return redoCell;
		}
		
		public boolean canUndo()
		{
			// An edit still in progress cannot be undone or redone; callers call end() right after
			// adding the children.
			return !isInProgress() && super.canUndo();
		}
		
		public void undo() throws CannotUndoException
		{
			super.undo();
			
			Iterator iter = edits.iterator();
			while (iter.hasNext())
				((UndoableEdit)iter.next()).undo();
		}
		
		public boolean canRedo()
		{
			return !isInProgress() && super.canRedo();
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			
			Iterator iter = edits.iterator();
			while (iter.hasNext())
				((UndoableEdit)iter.next()).redo();
		}
		
		public void die()
		{
			Iterator iter = edits.iterator();
			while (iter.hasNext())
				((UndoableEdit)iter.next()).die();
			
			super.die();
		}
		
		/**
		 * After end() further edits are refused with false, so a later edit is not absorbed into
		 * this group.
		 */
		public boolean addEdit(UndoableEdit anEdit)
		{
			if (!inProgress)
				return false;
			
			edits.add(anEdit);
			return true;
		}
		
		public boolean isInProgress()
		{
			return inProgress;
		}
		
		public void end()
		{
			inProgress = false;
		}
		
		/**
		 * Significant only if at least one child is; an empty group is not.
		 */
		public boolean isSignificant()
		{
			Iterator iter = edits.iterator();
			while (iter.hasNext())
			{
				UndoableEdit anEdit = (UndoableEdit)iter.next();
				if (anEdit.isSignificant())
					return true;
			}
			
			return false;
		}
		
		public String toString()
		{
			return super.toString() + " inProgress: " + inProgress + " edits: " + edits;
		}
	}
	
	/**
	 * Returns the shared Boolean constants, so stored flags compare equal by reference as well as
	 * by equals.
	 */
	private static final Boolean toBoolean(boolean value)
	{
		return value ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Identical references, both null included, are equal; otherwise both must be non-null and
	 * isEqual, so null and an empty set differ.
	 */
	private static boolean equalAttributes(AttributeSet as1, AttributeSet as2)
	{
		if (as1 == as2)
			return true;

		if ((as1 != null) && (as2 != null))
			return as1.isEqual(as2);

		return false;
	}
	
	private static boolean equalsNullSafe(Object obj1, Object obj2)
	{
		return (obj1 == null) ? (obj2 == null) : obj1.equals(obj2);
	}
	
	/**
	 * Lazily creates the shared comparator under the static lock, so concurrent first calls from
	 * different models build only one.
	 */
	private Comparator getValueComparator()
	{
		Comparator comparator;
		synchronized (lock)
		{
			if (valueComparator == null)
				valueComparator = new CellObjectComparator();
			
			comparator = valueComparator;
		}
		
		return comparator;
	}
	
	/**
	 * Wraps valueComparator as it stands, so getValueComparator must run first; in sort the
	 * arguments are evaluated left to right, which keeps that order.
	 */
	private Comparator getReverseValueComparator()
	{
		Comparator comparator;
		synchronized (lock)
		{
			if (reverseValueComparator == null)
				reverseValueComparator = new ReverseComparator(valueComparator);
			
			comparator = reverseValueComparator;
		}
		
		return comparator;
	}
	
	public DefaultDataGridModel()
	{
		this(0, 0);
	}
	
	/**
	 * Either count may be zero; negative counts are rejected before any state is built.
	 */
	public DefaultDataGridModel(int rowCount, int columnCount)
	{
		if ((rowCount < 0) || (columnCount < 0))
			throw new IllegalArgumentException("rowCount or columnCount must >= 0");
		
		initialize(rowCount, columnCount);
	}

	/**
	 * Builds everything in locals and assigns the fields at the end. Each row gets its own
	 * ArrayList copied from the all-null blankRow, so rows share no storage, and each column
	 * starts with a null column object.
	 */
	private void initialize(int rowCount, int columnCount)
	{
		CopiesList blankRow = new CopiesList(columnCount);
		List rows = new ArrayList(rowCount);
		
		for (int i = 0; i < rowCount; i++)
			rows.add(new ArrayList(blankRow));
		
		List columnObjects = new ArrayList(blankRow);
		
		this.rows = rows;
		this.columnObjects = columnObjects;
		this.blankRow = blankRow;
		this.columnCount = columnCount;
	}
	
	/**
	 * Rejects only a null array; null lists inside it are treated by the fill methods as no value.
	 */
	private void requireLists(List[] lists)
	{
		if (lists == null)
			throw new NullPointerException();
	}

	/**
	 * Copies each inner list but not its elements, so sort can reorder the copies while the
	 * originals keep the pre-sort order for the undo edit and for the Arrays.equals no-change
	 * test.
	 */
	private List[] copyLists(List[] lists)
	{
		List[] tmpLists = new List[lists.length];
		for (int i = 0; i < lists.length; i++)
			tmpLists[i] = new ArrayList(lists[i]);
		
		return tmpLists;
	}
	
	/**
	 * Builds length rows at the current width, blank when lists is null; lists must hold at least
	 * length entries, which addRow checks.
	 */
	private List buildRows(List[] lists, int length)
	{
		List rows = new ArrayList(length);
		if (lists == null)
		{
			for (int i = 0; i < length; i++)
				rows.add(normalizeRow(null));
		}
		else
		{
			for (int i = 0; i < length; i++)
				rows.add(normalizeRow(lists[i]));
		}
		
		return rows;
	}

	/**
	 * Fits a supplied row to the column count. With three columns, [a] becomes [a, null, null] and
	 * [a, b, c, d] becomes [a, b, c]. Every branch returns a new list, so the caller's list is not
	 * stored in the grid.
	 */
	private List normalizeRow(List list)
	{
		if (list == null)
			return new ArrayList(blankRow);
		
		if (list.size() > getColumnCount())
			return new ArrayList(list.subList(0, getColumnCount()));
		else if (list.size() == getColumnCount())
			return new ArrayList(list);
		else
		{
			List tmpList = new ArrayList(list);
			tmpList.addAll(new CopiesList(getColumnCount() - list.size()));
			return tmpList;
		}
	}

	/**
	 * One column list per inserted column, each fitted to the row count.
	 */
	private List buildColumns(List[] lists, int length)
	{
		List columns = new ArrayList(length);
		if (lists == null)
		{
			for (int i = 0; i < length; i++)
				columns.add(normalizeColumn(null));
		}
		else
		{
			for (int i = 0; i < length; i++)
				columns.add(normalizeColumn(lists[i]));
		}
		
		return columns;
	}
	
	/**
	 * Counterpart of normalizeRow along a column. A null list yields a CopiesList rather than an
	 * ArrayList; addColumn and the column edits only read entries from it.
	 */
	private List normalizeColumn(List list)
	{
		if (list == null)
			return new CopiesList(getRowCount());
		
		if (list.size() > getRowCount())
			return new ArrayList(list.subList(0, getRowCount()));
		else if (list.size() == getRowCount())
			return new ArrayList(list);
		else
		{
			List tmpList = new ArrayList(list);
			tmpList.addAll(new CopiesList(getRowCount() - list.size()));
			return tmpList;
		}
	}

	/**
	 * Fits each supplied list to the cell's width; the number of lists stays as given, so callers
	 * must pass at least one list per row of the cell for the apply methods, which index the lists
	 * by row.
	 */
	private List[] resizeLists(Cell cell, List[] lists)
	{
		List tmpLists = new ArrayList(cell.getHeight());
		int width = cell.getWidth();
		
		for (int i = 0; i < lists.length; i++)
		{
			List currentList = lists[i];
			List tmpList = normalizeList(width, currentList);
			tmpLists.add(tmpList);
		}
		
		return (List[])tmpLists.toArray(new List[tmpLists.size()]);
	}

	/**
	 * Same truncate-or-pad rule as normalizeRow with an explicit size; null becomes size nulls.
	 */
	private List normalizeList(int size, List list)
	{
		if (list == null)
			return new ArrayList(new CopiesList(size));
		
		if (list.size() > size)
			return new ArrayList(list.subList(0, size));
		else if (list.size() == size)
			return new ArrayList(list);
		else
		{
			List tmpList = new ArrayList(list);
			tmpList.addAll(new CopiesList(size - list.size()));
			return tmpList;
		}
	}

	/**
	 * Shifts every span touched by inserting rows from..to, swaps the old span cells for the new
	 * ones in spanCells and returns an edit that can swap them back, or null when no span is
	 * affected.
	 */
	private LargeSpanEdit insertRowSpans(int from, int to)
	{
		List oldCells = null;
		List newCells = null;

		int size = spanCells.size();
		for (int i = 0; i < size; i++)
		{
			Cell cell = (Cell)spanCells.get(i);
			Cell newCell = shiftCellRows(cell, from, to);
			
			if (newCell != null)
			{
				if (oldCells == null)
				{
					oldCells = new ArrayList();
					newCells = new ArrayList();
				}
				
				oldCells.add(cell);
				newCells.add(newCell);
			}
		}
		
		if (oldCells != null)
		{
			// The swap happens after the loop, so spanCells is not changed while it is walked by
			// index.
			spanCells.removeAll(oldCells);
			spanCells.addAll(newCells);
			
			return new LargeSpanEdit(oldCells, newCells);
		}
		else
			return null;
	}

	/**
	 * Spans lying wholly inside the removed rows are recorded in oldCells with no replacement, so
	 * they disappear; others are shrunk or moved by removeCellRows.
	 */
	private LargeSpanEdit removeRowSpans(int from, int to)
	{
		List oldCells = null;
		List newCells = null;
		
		int size = spanCells.size();
		for (int i = 0; i < size; i++)
		{
			Cell cell = (Cell)spanCells.get(i);
			
			if ((cell.getFirstRow() >= from) && (cell.getLastRow() <= to))
			{
				if (oldCells == null)
				{
					oldCells = new ArrayList();
					newCells = new ArrayList();
				}
				
				oldCells.add(cell);
				continue;
			}
			
			Cell newCell = removeCellRows(cell, from, to);
			
			if (newCell != null)
			{
				if (oldCells == null)
				{
					oldCells = new ArrayList();
					newCells = new ArrayList();
				}
				
				oldCells.add(cell);
				newCells.add(newCell);
			}
		}
		
		if (oldCells != null)
		{
			spanCells.removeAll(oldCells);
			spanCells.addAll(newCells);
			
			return new LargeSpanEdit(oldCells, newCells);
		}
		else
			return null;
	}

	/**
	 * Column counterpart of insertRowSpans.
	 */
	private LargeSpanEdit insertColumnSpans(int from, int to)
	{
		List oldCells = null;
		List newCells = null;
		
		int size = spanCells.size();
		for (int i = 0; i < size; i++)
		{
			Cell cell = (Cell)spanCells.get(i);
			Cell newCell = shiftCellColumns(cell, from, to);
			
			if (newCell != null)
			{
				if (oldCells == null)
				{
					oldCells = new ArrayList();
					newCells = new ArrayList();
				}
				
				oldCells.add(cell);
				newCells.add(newCell);
			}
		}
		
		if (oldCells != null)
		{
			spanCells.removeAll(oldCells);
			spanCells.addAll(newCells);
			
			return new LargeSpanEdit(oldCells, newCells);
		}
		else
			return null;
	}

	/**
	 * Column counterpart of removeRowSpans; spans wholly inside the removed columns are dropped.
	 */
	private LargeSpanEdit removeColumnSpans(int from, int to)
	{
		List oldCells = null;
		List newCells = null;
		
		int size = spanCells.size();
		for (int i = 0; i < size; i++)
		{
			Cell cell = (Cell)spanCells.get(i);
			
			if (cell.getFirstColumn() >= from && cell.getLastColumn() <= to)
			{
				if (oldCells == null)
				{
					oldCells = new ArrayList();
					newCells = new ArrayList();
				}
				
				oldCells.add(cell);
				continue;
			}
			
			Cell newCell = removeCellColumns(cell, from, to);
			
			if (newCell != null)
			{
				if (oldCells == null)
				{
					oldCells = new ArrayList();
					newCells = new ArrayList();
				}
				
				oldCells.add(cell);
				newCells.add(newCell);
			}
		}
		
		if (oldCells != null)
		{
			spanCells.removeAll(oldCells);
			spanCells.addAll(newCells);
			
			return new LargeSpanEdit(oldCells, newCells);
		}
		else
			return null;
	}

	/**
	 * Returns the span after inserting to - from + 1 rows at from, or null if the insertion lies
	 * below it. For span 3..5: inserting 1..2 gives 5..7, inserting 4..5 gives 3..7, and inserting
	 * at 3 also gives 3..7, because only an insertion strictly above firstRow moves the top.
	 */
	private Cell shiftCellRows(Cell cell, int from, int to)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int length = to - from + 1;
		
		if (from > lastRow)
			return null;
		else if (from < firstRow)
			firstRow += length;
		
		return new Cell(firstRow, lastRow + length,
				cell.getFirstColumn(), cell.getLastColumn());
	}

	/**
	 * Returns the span after removing rows from..to, or null if it is unaffected or removed
	 * entirely. For span 3..8 (length is to - from + 1): removing 1..2 gives 1..6; removing 1..4
	 * gives first row 4 + 1 - 4 = 1 and last row 8 - 4 = 4; removing 5..6 gives 3..6; removing
	 * 6..10 ends it at from - 1, giving 3..5; removing 10..12 leaves it unchanged.
	 */
	private Cell removeCellRows(Cell cell, int from, int to)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int length = to - from + 1;
		
		if ((firstRow >= from) && (lastRow <= to))
			return null;
		
		if (from < firstRow)
		{
			if (to < firstRow)
			{
				firstRow -= length;
				lastRow -= length;
			}
			else if (to <= lastRow)
			{
				firstRow = to + 1 - length;
				lastRow -= length;
			}
			else
				return null;
		}
		else
		{
			if (from > lastRow)
				return null;
			else if (to <= lastRow)
				lastRow -= length;
			else
				lastRow = from - 1;
		}
		
		return new Cell(firstRow, lastRow, cell.getFirstColumn(), cell.getLastColumn());
	}
	
	/**
	 * Column counterpart of shiftCellRows with the same rules.
	 */
	private Cell shiftCellColumns(Cell cell, int from, int to)
	{
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		int length = to - from + 1;
		
		if (from > lastColumn)
			return null;
		else if (from < firstColumn)
			firstColumn += length;
		
		return new Cell(cell.getFirstRow(), cell.getLastRow(),
				firstColumn, lastColumn + length);
	}
	
	/**
	 * Column counterpart of removeCellRows with the same rules.
	 */
	private Cell removeCellColumns(Cell cell, int from, int to)
	{
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		int length = to - from + 1;
		
		if ((firstColumn >= from) && (lastColumn <= to))
			return null;
		
		if (from < firstColumn)
		{
			if (to < firstColumn)
			{
				firstColumn -= length;
				lastColumn -= length;
			}
			else if (to <= lastColumn)
			{
				firstColumn = to + 1 - length;
				lastColumn -= length;
			}
			else
				return null;
		}
		else
		{
			if (from > lastColumn)
				return null;
			else if (to <= lastColumn)
				lastColumn -= length;
			else
				lastColumn = from - 1;
		}
		
		return new Cell(cell.getFirstRow(), cell.getLastRow(), firstColumn, lastColumn);
	}

	/**
	 * Appends one row after the last.
	 */
	public void addRow(List list)
	{
		addRow(getRowCount(), list);
	}
	
	public void addRow(int row, List list)
	{
		addRow(row, row, new List[]{list});
	}

	/**
	 * Inserts rows from..to, filled from lists or blank when lists is null. The span shift, data
	 * change and formula tracking are bundled into one CompoundEdit that is ended before it is
	 * fired, so listeners receive a single closed edit.
	 */
	public void addRow(int from, int to, List[] lists)
	{
		if (from > to)
			throw new IllegalArgumentException("firstRow must less than or equals lastRow");
		
		if ((lists != null) && (lists.length < to - from + 1))
			throw new IllegalArgumentException("no enough list data");
		
		// Spans move before the rows so the data edit can carry the span edit and replay both
		// together.
		LargeSpanEdit spanEdit = insertRowSpans(from, to);
		com.syvotia.swing.cell.CellEdit cellEdit = null;
		
		// A single row uses DataEdit; a range uses LargeDataEdit, which inserts and removes the
		// block as one sublist.
		if (from == to)
		{
			List list = (lists == null) ? normalizeRow(null) : normalizeRow(lists[0]);
			rows.add(from, list);
			cellEdit = new DataEdit(ADD_ROW, list, from, getColumnCount(), spanEdit);
		}
		else
		{
			List list = buildRows(lists, to - from + 1);
			rows.addAll(from, list);
			cellEdit = new LargeDataEdit(ADD_ROW, list, from, to, getColumnCount(), spanEdit);
		}
		
		CompoundEdit compoundEdit = new CompoundEdit();
		Cell updateCell = null;
		FormulaCellEdit formulaEdit = null;
		
		// With no columns there is no range to refresh, so the edit is fired directly with no
		// formula update. The range runs to the last row, so the formulas of the rows that moved
		// down are tracked and re-based at their new places.
		if (getColumnCount() > 0)
		{
			updateCell = new Cell(from, getRowCount() - 1, 0, getColumnCount() - 1);
			formulaEdit = updateFormulaCells(updateCell, true, true);
		}
		
		if (formulaEdit != null)
			compoundEdit.addEdit(formulaEdit);
		
		// The formula edit goes in before the data edit; CompoundEdit undoes in reverse order, so
		// undo removes the rows before reverting the formula tracking.
		compoundEdit.addEdit(cellEdit);
		shiftRowStyles(from, to, true);
		// Receives the compound before end(), while it can still take edits.
		fireRowsInsertedEdit(from, to, compoundEdit);
		compoundEdit.end();
		
		if (updateCell != null)
		{
			// The scope opened here is closed in finally, so it closes even if firing the edit or
			// recalculating throws.
			startUndoableEdit(null, updateCell);
			try
			{
				fireUndoableEditHappened(compoundEdit);
				updateFormulas(updateCell);
			}
			finally
			{
				endUndoableEdit();
			}
		}
		else
			fireUndoableEditHappened(compoundEdit);
	}

	public void removeRow(int row)
	{
		removeRow(row, row);
	}
	
	/**
	 * Removes rows from..to. With no columns there is no range to track, so the formula steps are
	 * skipped.
	 */
	public void removeRow(int from, int to)
	{
		if (from > to)
			throw new IllegalArgumentException("firstRow must less than or equals lastRow");
		
		// updateFormulaCells runs while the rows to be removed still exist. The removal comes
		// after it. The rows below move up, so their formulas are dropped here too and tracked
		// again at their new places after the removal.
		FormulaCellEdit formulaEdit = null;
		if (getColumnCount() > 0)
		{
			Cell updateCell = new Cell(from, getRowCount() - 1, 0, getColumnCount() - 1);
			formulaEdit = updateFormulaCells(updateCell, false, true);
		}
		
		LargeSpanEdit spanEdit = removeRowSpans(from, to);
		com.syvotia.swing.cell.CellEdit cellEdit = null;
		
		if (from == to)
		{
			// The removed row list itself is kept in the edit, so undo puts the same object back.
			List list = (List)rows.remove(from);
			cellEdit = new DataEdit(REMOVE_ROW, list, from,
					getColumnCount(), spanEdit);
		}
		else
		{
			// The block is copied before the sublist view is cleared, because clearing the view
			// removes those rows from the backing list.
			List list = rows.subList(from, to + 1);
			List tmpList = new ArrayList(list);
			list.clear();
			cellEdit = new LargeDataEdit(REMOVE_ROW, tmpList, from, to,
					getColumnCount(), spanEdit);
		}
		
		CompoundEdit compoundEdit = new CompoundEdit();
		
		if (formulaEdit != null)
			compoundEdit.addEdit(formulaEdit);
		
		compoundEdit.addEdit(cellEdit);
		Cell updateCell = null;
		// Retracking applies only when rows remain below the removed block: with 10 rows, removing
		// 8..9 leaves from = 8 equal to the new count 8, so this is skipped.
		if ((getColumnCount() > 0) && (from < getRowCount()))
		{
			updateCell = new Cell(from, getRowCount() - 1, 0, getColumnCount() - 1);
			compoundEdit.addEdit(updateFormulaCells(updateCell, true, false));
		}
		shiftRowStyles(from, to, false);
		fireRowsDeletedEdit(from, to, compoundEdit);
		compoundEdit.end();
		
		if (updateCell != null)
		{
			startUndoableEdit(null, updateCell);
			try
			{
				fireUndoableEditHappened(compoundEdit);
				updateFormulas(updateCell);
			}
			finally
			{
				endUndoableEdit();
			}
		}
		else
			fireUndoableEditHappened(compoundEdit);
	}

	public void addColumn(List list)
	{
		addColumn(getColumnCount(), list);
	}
	
	public void addColumn(int column, List list)
	{
		addColumn(column, column, new List[]{list});
	}

	/**
	 * Inserts columns firstColumn..lastColumn into every row; lists holds one list per inserted
	 * column, each fitted to the row count.
	 */
	public void addColumn(int firstColumn, int lastColumn, List[] lists)
	{
		if (firstColumn > lastColumn)
			throw new IllegalArgumentException("firstColumn must less than or equals lastColumn");
		
		if ((lists != null) && (lists.length < lastColumn - firstColumn + 1))
			throw new IllegalArgumentException("No enough list data");
		
		LargeSpanEdit spanEdit = insertColumnSpans(firstColumn, lastColumn);
		com.syvotia.swing.cell.CellEdit cellEdit = null;
		
		if (firstColumn == lastColumn)
		{
			List list = (lists == null) ? normalizeColumn(null) : normalizeColumn(lists[0]);
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; i++)
			{
				List row = (List)rows.get(i);
				row.add(firstColumn, list.get(i));
			}

			// A null column object gives the new column the default name and class.
			columnObjects.add(firstColumn, null);
			cellEdit = new DataEdit(ADD_COLUMN, list, null, firstColumn,
					getRowCount(), spanEdit);
		}
		else
		{
			int length = lastColumn - firstColumn + 1;
			List list = buildColumns(lists, length);
			int rowCount = getRowCount();
			
			for (int i = 0; i < rowCount; i++)
			{
				List row = (List)rows.get(i);
				int ii = 0;
				// jj walks the target positions, so with firstColumn 2 and three new columns each
				// row receives entries at 2, 3 and 4, in list order.
				int jj = firstColumn;
				
				while (ii < length)
				{
					row.add(jj, ((List)list.get(ii)).get(i));
					ii++;
					jj++;
				}
			}

			// An all-null list of the inserted width, kept in the edit so redo inserts the same
			// null column objects.
			List objectsList = new CopiesList(lastColumn - firstColumn + 1);
			columnObjects.addAll(firstColumn, objectsList);
			cellEdit = new LargeDataEdit(ADD_COLUMN, list, objectsList, firstColumn,
					lastColumn, getRowCount(), spanEdit);
		}
		
		// The cached count and blankRow width are stale until this runs, and the formula range
		// below reads getColumnCount.
		updateColumnCount();
		
		CompoundEdit compoundEdit = new CompoundEdit();
		Cell updateCell = null;
		FormulaCellEdit formulaEdit = null;
		
		// As in addRow, the range runs to the last column to take in the columns that moved.
		if (getRowCount() > 0)
		{
			updateCell = new Cell(0, getRowCount() - 1, firstColumn, getColumnCount() - 1);
			formulaEdit = updateFormulaCells(updateCell, true, true);
		}
		
		if (formulaEdit != null)
			compoundEdit.addEdit(formulaEdit);
		
		compoundEdit.addEdit(cellEdit);
		shiftColumnStyles(firstColumn, lastColumn, true);
		fireColumnsInsertedEdit(firstColumn, lastColumn, compoundEdit);
		compoundEdit.end();
		
		if (updateCell != null)
		{
			startFormulaRecalculation();
			try
			{
				fireUndoableEditHappened(compoundEdit);
				updateFormulas(updateCell);
			}
			finally
			{
				endUndoableEdit();
			}
		}
		else
			fireUndoableEditHappened(compoundEdit);
	}

	public void removeColumn(int column)
	{
		removeColumn(column, column);
	}
	
	/**
	 * Removes columns firstColumn..lastColumn, keeping their values and column objects in the edit
	 * for undo.
	 */
	public void removeColumn(int firstColumn, int lastColumn)
	{
		if (firstColumn > lastColumn)
			throw new IllegalArgumentException("firstColumn must less than or equals lastColumn");
		
		// As in removeRow, the columns to the right are dropped here and tracked again after the
		// removal.
		FormulaCellEdit formulaEdit = null;
		if (getRowCount() > 0)
		{
			Cell updateCell = new Cell(0, getRowCount() - 1, firstColumn, getColumnCount() - 1);
			formulaEdit = updateFormulaCells(updateCell, false, true);
		}
		
		LargeSpanEdit spanEdit = removeColumnSpans(firstColumn, lastColumn);
		com.syvotia.swing.cell.CellEdit cellEdit = null;
		int length = lastColumn - firstColumn + 1;
		
		if (length == 1)
		{
			List list = new ArrayList(getRowCount());
			int rowCount = getRowCount();
			
			for (int i = 0; i < rowCount; i++)
			{
				List row = (List)rows.get(i);
				list.add(row.remove(firstColumn));
			}
			
			Object columnObject = columnObjects.remove(firstColumn);
			cellEdit = new DataEdit(REMOVE_COLUMN, list, columnObject,
					firstColumn, getRowCount(), spanEdit);
		}
		else
		{
			List list = new ArrayList(length);
			
			// Each pass removes at firstColumn because the next column slides into that index:
			// removing 2..4 removes index 2 three times. The result holds one list per removed
			// column, in column order.
			for (int i = 0; i < length; i++)
			{
				List column = new ArrayList(getRowCount());
				int rowCount = getRowCount();
				
				for (int j = 0; j < rowCount; j++)
				{
					List row = (List)rows.get(j);
					column.add(row.remove(firstColumn));
				}
				
				list.add(column);
			}
			
			List objectLst = columnObjects.subList(firstColumn, lastColumn + 1);
			List tmpList = new ArrayList(objectLst);
			objectLst.clear();
			cellEdit = new LargeDataEdit(REMOVE_COLUMN, list, tmpList, firstColumn,
					lastColumn, getRowCount(), spanEdit);
		}
		
		updateColumnCount();
		
		CompoundEdit compoundEdit = new CompoundEdit();
		
		if (formulaEdit != null)
			compoundEdit.addEdit(formulaEdit);
		
		compoundEdit.addEdit(cellEdit);
		Cell updateCell = null;
		// Skipped when the removed columns were the rightmost, since no columns remain to their
		// right to retrack.
		if ((getRowCount() > 0) && (firstColumn < getColumnCount()))
		{
			updateCell = new Cell(0, getRowCount() - 1, firstColumn, getColumnCount() - 1);
			compoundEdit.addEdit(updateFormulaCells(updateCell, true, false));
		}
		shiftColumnStyles(firstColumn, lastColumn, false);
		fireColumnsDeletedEdit(firstColumn, lastColumn, compoundEdit);
		compoundEdit.end();
		
		if (updateCell != null)
		{
			startFormulaRecalculation();
			try
			{
				fireUndoableEditHappened(compoundEdit);
				updateFormulas(updateCell);
			}
			finally
			{
				endUndoableEdit();
			}
		}
		else
			fireUndoableEditHappened(compoundEdit);
	}
	
	public int getRowCount()
	{
		return rows.size();
	}

	/**
	 * Grows by appending blank rows currentRowCount..row-1, so going from 5 to 8 adds rows 5, 6
	 * and 7; shrinks by removing the tail. Both paths go through addRow or removeRow and so record
	 * undo.
	 */
	public void setRowCount(int row)
	{
		if (row < 0)
			throw new IllegalArgumentException("rowCount must be >= 0");
		
		int currentRowCount = getRowCount();
		if (row > currentRowCount)
			addRow(currentRowCount, row - 1, null);
		else if (row < currentRowCount)
			removeRow(row, currentRowCount - 1);
	}
	
	/**
	 * Also sets blankRow.size, so blank rows made later match the new width.
	 */
	private void updateColumnCount()
	{
		this.columnCount = blankRow.size = columnObjects.size();
	}

	public int getColumnCount()
	{
		return columnCount;
	}

	/**
	 * Appends null columns or removes the rightmost ones through addColumn or removeColumn, so the
	 * change is undoable.
	 */
	public void setColumnCount(int column)
	{
		if (column < 0)
			throw new IllegalArgumentException("columnCount must be >= 0");
		
		int currentColumnCount = getColumnCount();
		if (column > currentColumnCount)
			addColumn(currentColumnCount, column - 1, null);
		else if (column < currentColumnCount)
			removeColumn(column, currentColumnCount - 1);
	}
	
	private void setColumnObject(Object object, int column)
	{
		columnObjects.set(column, object);
	}
	
	private Object getColumnObject(int column)
	{
		return columnObjects.get(column);
	}
	
	/**
	 * A name stored as null counts as unset and falls back to the superclass name.
	 */
	public String getColumnName(int column)
	{
		Object object = getColumnObject(column);
		String name = null;
		if (object instanceof ColumnObject)
			name = ((ColumnObject)object).columnName;
		
		return (name != null) ? name : super.getColumnName(column);
	}
	
	/**
	 * An unchanged name returns with no event and no edit. Without a ColumnObject the old name
	 * counts as null, so setting null on such a column does nothing and creates no ColumnObject.
	 */
	public void setColumnName(String columnName, int column)
	{
		Object object = getColumnObject(column);
		String oldName = null;
		String newName = columnName;
		
		if (object instanceof ColumnObject)
		{
			oldName = ((ColumnObject)object).columnName;
			if (equalsNullSafe(oldName, newName))
				return;
			
			((ColumnObject)object).columnName = newName;
		}
		else
		{
			if (equalsNullSafe(oldName, newName))
				return;
			
			ColumnObject columnObject = new ColumnObject();
			columnObject.columnName = newName;
			setColumnObject(columnObject, column);
		}
		
		fireColumnHeaderUpdated(column);
		// ColumnEdit needs a ColumnObject at this column for undo and redo, which holds from here
		// on.
		fireUndoableEditHappened(new ColumnEdit(SET_COLUMN_NAME, oldName, newName, column));
	}
	
	public Class getColumnClass(int column)
	{
		Object object = getColumnObject(column);
		Class cls = null;
		if (object instanceof ColumnObject)
			cls = ((ColumnObject)object).columnClass;
		
		return (cls != null) ? cls : super.getColumnClass(column);
	}
	
	/**
	 * Same rules as setColumnName, applied to the column class.
	 */
	public void setColumnClass(Class columnClass, int column)
	{
		Object object = getColumnObject(column);
		Class oldClass = null;
		Class newClass = columnClass;
		
		if (object instanceof ColumnObject)
		{
			oldClass = ((ColumnObject)object).columnClass;
			if (equalsNullSafe(oldClass, newClass))
				return;
			
			((ColumnObject)object).columnClass = newClass;
		}
		else
		{
			if (equalsNullSafe(oldClass, newClass))
				return;
			
			ColumnObject columnObject = new ColumnObject();
			columnObject.columnClass = newClass;
			setColumnObject(columnObject, column);
		}

		fireTableColumnUpdated(column);
		fireUndoableEditHappened(new ColumnEdit(SET_COLUMN_CLASS, oldClass, newClass, column));
	}
	
	/**
	 * Writes straight into the row list with no event and no edit; callers fire and record the
	 * change themselves.
	 */
	private void setRawValue(Object object, int row, int column)
	{
		((List)rows.get(row)).set(column, object);
	}
	
	private Object getRawValue(int row, int column)
	{
		return ((List)rows.get(row)).get(column);
	}
	
	/**
	 * A CellObject is copied, so later setter calls on the grid cell do not change the snapshot
	 * held by an edit or another model.
	 */
	private Object getCopiedValue(int row, int column)
	{
		Object object = getRawValue(row, column);
		
		if (object instanceof CellObject)
			object = new CellObject((CellObject)object);
		
		return object;
	}
	
	/**
	 * Returns a new array of the tracked formula cells.
	 */
	public Cell[] getFormulaCells()
	{
		return (Cell[])formulaCells.toArray(EMPTY_CELLS);
	}

	/**
	 * Snapshots each cell's attribute set as row lists, null for plain values; the stored sets are
	 * not copied here.
	 */
	private List[] getCellAttributeLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		List tmpLists = new ArrayList(cell.getHeight());
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			List tmpList = new ArrayList(cell.getWidth());
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				AttributeSet value = null;
				
				if (object instanceof CellObject)
					value = ((CellObject)object).attributes;
				
				tmpList.add(value);
			}
			
			tmpLists.add(tmpList);
		}
				
		return (List[])tmpLists.toArray(new List[tmpLists.size()]);
	}
	
	/**
	 * A plain value reports null, while a CellObject reports its own cellClass, which may also be
	 * null.
	 */
	private List[] getCellClassLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		List tmpLists = new ArrayList(cell.getHeight());
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			List tmpList = new ArrayList(cell.getWidth());
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				Class value = null;
				
				if (object instanceof CellObject)
					value = ((CellObject)object).cellClass;
				
				tmpList.add(value);
			}
			
			tmpLists.add(tmpList);
		}
				
		return (List[])tmpLists.toArray(new List[tmpLists.size()]);
	}

	/**
	 * A plain value reports null, while a CellObject reports its stored flag, which may be null.
	 */
	private List[] getCellEditableLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		List tmpLists = new ArrayList(cell.getHeight());
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			List tmpList = new ArrayList(cell.getWidth());
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				Boolean value = null;
				
				if (object instanceof CellObject)
					value = ((CellObject)object).editable;
				
				tmpList.add(value);
			}
			
			tmpLists.add(tmpList);
		}
				
		return (List[])tmpLists.toArray(new List[tmpLists.size()]);
	}

	/**
	 * Unlike the other snapshot getters, reads through getValueAt, so wrappers are unwrapped and
	 * only values are collected.
	 */
	private List[] getCellValueLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		List tmpLists = new ArrayList(cell.getHeight());
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			List tmpList = new ArrayList(cell.getWidth());
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getValueAt(i, j);
				tmpList.add(object);
			}
			
			tmpLists.add(tmpList);
		}
				
		return (List[])tmpLists.toArray(new List[tmpLists.size()]);
	}

	private List[] getCellLists(Cell cell)
	{
		return getCellLists(cell, false);
	}
	
	/**
	 * Snapshots the raw contents of the range with CellObjects copied. With vertical set each list
	 * is one column of height entries, otherwise one row of width entries; sort uses this to
	 * reorder columns or rows.
	 */
	private List[] getCellLists(Cell cell, boolean vertical)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		if (vertical)
		{
			List tmpLists = new ArrayList(cell.getWidth());
			for (int i = firstColumn; i <= lastColumn; i++)
			{
				List tmpList = new ArrayList(cell.getHeight());
				for (int j = firstRow; j <= lastRow; j++)
					tmpList.add(getCopiedValue(j, i));
				
				tmpLists.add(tmpList);
			}
			
			return (List[])tmpLists.toArray(new List[tmpLists.size()]);
		}
		else
		{
			List tmpLists = new ArrayList(cell.getHeight());
			for (int i = firstRow; i <= lastRow; i++)
			{
				List tmpList = new ArrayList(cell.getWidth());
				for (int j = firstColumn; j <= lastColumn; j++)
					tmpList.add(getCopiedValue(i, j));
				
				tmpLists.add(tmpList);
			}
			
			return (List[])tmpLists.toArray(new List[tmpLists.size()]);
		}
	}

	/**
	 * Reads plain values from any TableModel as row lists; fill uses it when the source is not a
	 * DefaultDataGridModel.
	 */
	private static List[] readCellLists(Cell cell, TableModel tableModel)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		int height = cell.getHeight();
		int width = cell.getWidth();
		List tmpLists = new ArrayList(height);
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			List tmpList = new ArrayList(width);
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = tableModel.getValueAt(i, j);
				tmpList.add(object);
			}
			
			tmpLists.add(tmpList);
		}
				
		return (List[])tmpLists.toArray(new List[tmpLists.size()]);
	}

	/**
	 * Writes one attribute set per cell from row lists. An entry that is not an AttributeSet
	 * clears the attribute, a set is stored as a copy, and a plain value is wrapped in a new
	 * CellObject so it can carry the attribute.
	 */
	private void applyCellAttributeLists(Cell cell, List[] lists)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		int ii = firstRow;
		int index1 = 0;
		while (ii <= lastRow)
		{
			List list = lists[index1];
			int jj = firstColumn;
			int index2 = 0;
			while (jj <= lastColumn)
			{
				Object object = getRawValue(ii, jj);
				Object value = list.get(index2);
				AttributeSet attribute = (value instanceof AttributeSet) ? (AttributeSet)value : null;
				if (attribute != null)
					attribute = attribute.copyAttributes();
				
				if (object instanceof CellObject)
					((CellObject)object).attributes = attribute;
				else
				{
					CellObject tmpCellObject = new CellObject();
					tmpCellObject.value = object;
					tmpCellObject.attributes = attribute;
					setRawValue(tmpCellObject, ii, jj);
				}
				
				index2++;
				jj++;
			}
			
			index1++;
			ii++;
		}
	}
	
	/**
	 * Same pattern as applyCellAttributeLists for the cell class; an entry that is not a Class
	 * clears it.
	 */
	private void applyCellClassLists(Cell cell, List[] lists)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		int ii = firstRow;
		int index1 = 0;
		while (ii <= lastRow)
		{
			List list = lists[index1];
			int jj = firstColumn;
			int index2 = 0;
			while (jj <= lastColumn)
			{
				Object object = getRawValue(ii, jj);
				Object value = list.get(index2);
				Class cls = (value instanceof Class) ? (Class)value : null;
				
				if (object instanceof CellObject)
					((CellObject)object).cellClass = cls;
				else
				{
					CellObject tmpCellObject = new CellObject();
					tmpCellObject.value = object;
					tmpCellObject.cellClass = cls;
					setRawValue(tmpCellObject, ii, jj);
				}
				
				index2++;
				jj++;
			}
			
			index1++;
			ii++;
		}
	}
	
	/**
	 * Same pattern for the editable flag; an entry that is not a Boolean resets it to the default.
	 */
	private void applyCellEditableLists(Cell cell, List[] lists)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		int ii = firstRow;
		int index1 = 0;
		while (ii <= lastRow)
		{
			List list = lists[index1];
			int jj = firstColumn;
			int index2 = 0;
			while (jj <= lastColumn)
			{
				Object object = getRawValue(ii, jj);
				Object value = list.get(index2);
				Boolean editable = (value instanceof Boolean) ? (Boolean)value : null;
				
				if (object instanceof CellObject)
					((CellObject)object).editable = editable;
				else
				{
					CellObject tmpCellObject = new CellObject();
					tmpCellObject.value = object;
					tmpCellObject.editable = editable;
					setRawValue(tmpCellObject, ii, jj);
				}
				
				index2++;
				jj++;
			}
			
			index1++;
			ii++;
		}
	}

	/**
	 * Writes values only: a CellObject keeps its settings and receives the new value, while a
	 * plain entry is replaced outright, so no wrapper is created.
	 */
	private void applyCellValueLists(Cell cell, List[] lists)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		int ii = firstRow;
		int index1 = 0;
		while (ii <= lastRow)
		{
			List list = lists[index1];
			int jj = firstColumn;
			int index2 = 0;
			while (jj <= lastColumn)
			{
				Object object = getRawValue(ii, jj);
				Object value = list.get(index2);
				
				if (object instanceof CellObject)
					((CellObject)object).value = value;
				else
					setRawValue(value, ii, jj);
				
				index2++;
				jj++;
			}
			
			index1++;
			ii++;
		}
	}

	/**
	 * Writes one value into each cell of the range, keeping existing CellObject settings.
	 */
	private void applyCellValue(Cell cell, Object value)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int ii = firstRow; ii <= lastRow; ii++)
		{
			for (int jj = firstColumn; jj <= lastColumn; jj++)
			{
				Object object = getRawValue(ii, jj);
				Object newValue = value;
				
				if (object instanceof CellObject)
					((CellObject)object).value = newValue;
				else
					setRawValue(newValue, ii, jj);
			}
		}
	}

	/**
	 * Sets one flag on each cell of the range, wrapping plain values in a CellObject where needed.
	 */
	private void applyCellEditable(Cell cell, boolean editable)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int ii = firstRow; ii <= lastRow; ii++)
		{
			for (int jj = firstColumn; jj <= lastColumn; jj++)
			{
				Object object = getRawValue(ii, jj);
				Boolean newValue = toBoolean(editable);
				
				if (object instanceof CellObject)
					((CellObject)object).editable = newValue;
				else
				{
					CellObject tmpCellObject = new CellObject();
					tmpCellObject.value = object;
					tmpCellObject.editable = newValue;
					setRawValue(tmpCellObject, ii, jj);
				}
			}
		}
	}

	private void applyCellClass(Cell cell, Class cellClass)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int ii = firstRow; ii <= lastRow; ii++)
		{
			for (int jj = firstColumn; jj <= lastColumn; jj++)
			{
				Object object = getRawValue(ii, jj);
				Class newClass = cellClass;
				
				if (object instanceof CellObject)
					((CellObject)object).cellClass = newClass;
				else
				{
					CellObject tmpCellObject = new CellObject();
					tmpCellObject.value = object;
					tmpCellObject.cellClass = newClass;
					setRawValue(tmpCellObject, ii, jj);
				}
			}
		}
	}

	/**
	 * Each cell gets its own copy of the set, so a later change to one cell's attributes does not
	 * reach the others; null clears the attribute.
	 */
	private void applyCellAttributes(Cell cell, AttributeSet attributes)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int ii = firstRow; ii <= lastRow; ii++)
		{
			for (int jj = firstColumn; jj <= lastColumn; jj++)
			{
				Object object = getRawValue(ii, jj);
				AttributeSet newAttribute = (attributes == null) ? null : attributes.copyAttributes();
				
				if (object instanceof CellObject)
					((CellObject)object).attributes = newAttribute;
				else
				{
					CellObject tmpCellObject = new CellObject();
					tmpCellObject.value = object;
					tmpCellObject.attributes = newAttribute;
					setRawValue(tmpCellObject, ii, jj);
				}
			}
		}
	}
	
	private void setCellLists(Cell cell, List[] lists)
	{
		setCellLists(cell, lists, false);
	}

	/**
	 * Writes raw entries back, CellObjects included, replacing whatever was there; vertical must
	 * match how getCellLists produced the lists.
	 */
	private void setCellLists(Cell cell, List[] lists, boolean vertical)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		if (vertical)
		{
			int jj = firstColumn;
			int index1 = 0;
			while (jj <= lastColumn)
			{
				List list = lists[index1];
				int ii = firstRow;
				int index2 = 0;
				while (ii <= lastRow)
				{
					setRawValue(list.get(index2), ii, jj);
					index2++;
					ii++;
				}
				
				index1++;
				jj++;
			}
		}
		else
		{
			int ii = firstRow;
			int index1 = 0;
			while (ii <= lastRow)
			{
				List list = lists[index1];
				int jj = firstColumn;
				int index2 = 0;
				while (jj <= lastColumn)
				{
					setRawValue(list.get(index2), ii, jj);
					index2++;
					jj++;
				}
				
				index1++;
				ii++;
			}
		}
	}

	/**
	 * Clears the attribute of each wrapped cell; plain values carry none and are left alone.
	 */
	private void resetCellAttributeLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				if (object instanceof CellObject)
					((CellObject)object).attributes = null;
			}
		}
	}

	private void resetCellClassLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				if (object instanceof CellObject)
					((CellObject)object).cellClass = null;
			}
		}
	}

	private void resetCellEditableLists(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				if (object instanceof CellObject)
					((CellObject)object).editable = null;
			}
		}
	}

	/**
	 * Nulls the value but keeps each cell's attributes, class and flag, unlike clearRawValues.
	 */
	private void resetCellValues(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			for (int j = firstColumn; j <= lastColumn; j++)
			{
				Object object = getRawValue(i, j);
				
				if (object instanceof CellObject)
					((CellObject)object).value = null;
				else
					setRawValue(null, i, j);
			}
		}
	}

	/**
	 * Drops whole entries, CellObject settings included.
	 */
	private void clearRawValues(Cell cell)
	{
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			for (int j = firstColumn; j <= lastColumn; j++)
				setRawValue(null, i, j);
		}
	}
	
	/**
	 * True when every entry equals value, and for empty lists; the range setters use it to skip a
	 * change that would do nothing.
	 */
	private boolean allValuesEqual(List[] lists, Object value)
	{
		for (int i = 0; i < lists.length; i++)
		{
			List list = lists[i];
			int size = list.size();
			for (int j = 0; j < size; j++)
			{
				if (!equalsNullSafe(list.get(j), value))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True for a null array or when every entry is null; null lists inside it are skipped.
	 */
	private boolean isEmptyLists(List[] lists)
	{
		if (lists == null)
			return true;
		
		for (int i = 0; i < lists.length; i++)
		{
			List list = lists[i];
			if (list == null)
				continue;
			
			int size = list.size();
			for (int j = 0; j < size; j++)
			{
				if (list.get(j) != null)
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Unwraps a CellObject so callers see only the value.
	 */
	public Object getValueAt(int row, int column)
	{
		Object object = getRawValue(row, column);

		if (object instanceof CellObject)
			object = ((CellObject)object).value;
		
		return object;
	}
	
	/**
	 * Sets one value, then records the value edit and a formula tracking edit in one
	 * XCompoundEdit, fires it and recalculates formulas at the cell inside the undoable-edit
	 * scope. An equal value returns early with no event and no edit.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		Object object = getRawValue(row, column);
		Object oldValue = object;
		Object newValue = value;
		
		if (object instanceof CellObject)
		{
			oldValue = ((CellObject)object).value;
			if (equalsNullSafe(oldValue, newValue))
				return;
			
			((CellObject)object).value = newValue;
		}
		else
		{
			if (equalsNullSafe(oldValue, newValue))
				return;
			
			setRawValue(newValue, row, column);
		}
		
		fireCellValueChanged(row, column);
		
		Cell cell = new Cell(row, column);
		FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
		CellEdit cellEdit = new CellEdit(SET_VALUE, oldValue, newValue,
				row, column);
		XCompoundEdit compoundEdit = new XCompoundEdit();
		
		compoundEdit.addEdit(cellEdit);
		compoundEdit.addEdit(formulaEdit);
		compoundEdit.end();
		
		startUndoableEdit(cell, cell);
		try
		{
			fireUndoableEditHappened(compoundEdit);
			updateFormulasAt(row, column);
		}
		finally
		{
			endUndoableEdit();
		}
	}
	
	/**
	 * Returns a copy, so callers cannot change the stored set in place.
	 */
	public AttributeSet getCellAttributes(int row, int column)
	{
		Object object = getRawValue(row, column);
		
		if (object instanceof CellObject)
		{
			AttributeSet attributes = ((CellObject)object).attributes;
			return (attributes != null) ? attributes.copyAttributes() : null;
		}
		else
			return null;
	}
	
	public void setCellAttributes(AttributeSet attributes, int row, int column)
	{
		Object object = getRawValue(row, column);
		AttributeSet oldAttribute = null;
		AttributeSet newAttribute = attributes;
		
		if (object instanceof CellObject)
		{
			oldAttribute = ((CellObject)object).attributes;
			if (equalAttributes(oldAttribute, newAttribute))
				return;
			
			// AttributeSet 可变，保存其拷贝
			if (attributes != null)
				newAttribute = attributes.copyAttributes();
			
			((CellObject)object).attributes = newAttribute;
		}
		else
		{
			// Here the old set is null, so equalAttributes returns early when the new one is null
			// too; the copy below therefore only runs with a non-null set.
			if (equalAttributes(oldAttribute, newAttribute))
				return;
			
			CellObject tmpCellObject = new CellObject();
			newAttribute = attributes.copyAttributes();
			tmpCellObject.value = object;
			tmpCellObject.attributes = newAttribute;
			setRawValue(tmpCellObject, row, column);
		}
		
		fireCellAttributesChanged(row, column);
		// The old set was replaced, not changed in place, so keeping its reference in the edit is
		// enough for undo.
		fireUndoableEditHappened(new CellEdit(SET_ATTRIBUTES,
				oldAttribute, newAttribute, row, column));
	}
	
	/**
	 * Returns null for a plain value or an unset class; the column class is not consulted here.
	 */
	public Class getCellClass(int row, int column)
	{
		Object object = getRawValue(row, column);
		
		if (object instanceof CellObject)
			return ((CellObject)object).cellClass;
		else
			return null;
	}
	
	/**
	 * Same rules as the other single-cell setters, but a class change is followed by formula
	 * recalculation at the cell.
	 */
	public void setCellClass(Class cellClass, int row, int column)
	{
		Object object = getRawValue(row, column);
		Class oldValue = null;
		Class newValue = cellClass;
		
		if (object instanceof CellObject)
		{
			oldValue = ((CellObject)object).cellClass;
			if (equalsNullSafe(oldValue, newValue))
				return;
			
			((CellObject)object).cellClass = newValue;
		}
		else
		{
			if (equalsNullSafe(oldValue, newValue))
				return;
			
			CellObject tmpCellObject = new CellObject();
			tmpCellObject.value = object;
			tmpCellObject.cellClass = newValue;
			setRawValue(tmpCellObject, row, column);
		}
		
		fireCellClassChanged(row, column);
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(new CellEdit(SET_CLASS,
					oldValue, newValue, row, column));
			updateFormulasAt(row, column);
		}
		finally
		{
			endUndoableEdit();
		}
	}

	/**
	 * A cell with no stored flag is editable.
	 */
	public boolean isCellEditable(int row, int column)
	{
		Object object = getRawValue(row, column);
		Boolean editable = null;
		
		if (object instanceof CellObject)
			editable = ((CellObject)object).editable;
		
		return (editable != null) ? editable.booleanValue() : true;
	}

	/**
	 * Unlike isCellEditable, returns null when no flag is stored, so callers can tell the default
	 * from an explicit true.
	 */
	public Boolean getCellEditable(int row, int column)
	{
		Object object = getRawValue(row, column);
		Boolean editable = null;
		
		if (object instanceof CellObject)
			editable = ((CellObject)object).editable;
		
		return editable;
	}

	/**
	 * Resets the flag to the default and fires the change event; this method records no undoable
	 * edit.
	 */
	public void clearCellEditable(int row, int column)
	{
		Object object = getRawValue(row, column);
		if (object instanceof CellObject && ((CellObject)object).editable != null)
		{
			((CellObject)object).editable = null;
			fireCellEditableChanged(row, column);
		}
	}

	public boolean isColumnNameSet(int column)
	{
		Object object = getColumnObject(column);
		return object instanceof ColumnObject && ((ColumnObject)object).columnName != null;
	}

	public boolean isColumnClassSet(int column)
	{
		Object object = getColumnObject(column);
		return object instanceof ColumnObject && ((ColumnObject)object).columnClass != null;
	}

	/**
	 * toBoolean yields the shared constants, so a repeated value is caught by equalsNullSafe and
	 * returns with no event.
	 */
	public void setCellEditable(boolean editable, int row, int column)
	{
		Object object = getRawValue(row, column);
		Boolean oldValue = null;
		Boolean newValue = toBoolean(editable);
		
		if (object instanceof CellObject)
		{
			oldValue = ((CellObject)object).editable;
			if (equalsNullSafe(oldValue, newValue))
				return;
			
			((CellObject)object).editable = newValue;
		}
		else
		{
			if (equalsNullSafe(oldValue, newValue))
				return;
			
			CellObject tmpCellObject = new CellObject();
			tmpCellObject.value = object;
			tmpCellObject.editable = newValue;
			setRawValue(tmpCellObject, row, column);
		}
		
		fireCellEditableChanged(row, column);
		fireUndoableEditHappened(new CellEdit(SET_EDITABLE,
				oldValue, newValue, row, column));
	}
	
	/**
	 * Picks the direction from the shape: a single row is sorted as columns keyed on its only row,
	 * so its values are ordered left to right; a taller range sorts rows on its first column. A
	 * single cell is not sorted.
	 */
	public boolean sort(Cell cell, boolean ascending)
	{
		checkCell(cell);
		
		if (cell.isSingleCell())
			return false;
		
		if (cell.isSingleRow())
			return sort(cell, ascending, 0, true);
		
		return sort(cell, ascending, 0, false);
	}
	
	public boolean sort(Cell cell, boolean ascending, int key, boolean vertical)
	{
		return sort(cell, ascending, key, vertical, false);
	}
	
	public boolean sort(Cell cell, boolean ascending, int key, boolean vertical, boolean emptyLast)
	{
		return sort(cell, new boolean[]{ascending}, new int[]{key}, vertical, emptyLast);
	}
	
	public boolean sort(Cell cell, boolean[] orders, int[] keys, boolean vertical)
	{
		return sort(cell, orders, keys, vertical, false);
	}
	
	// vertical 为 true 时按列排列（每个列表为一列），keys 为行内偏移
	public boolean sort(Cell cell, boolean[] orders, int[] keys, boolean vertical, boolean emptyLast)
	{
		// Keys are checked against the list length for the chosen orientation: column lists hold
		// height entries and row lists width entries, so for a 3-row range sorted vertically keys
		// may be 0 to 2.
		checkCell(cell);
		
		if (cell.isSingleCell())
			return false;
		
		if ((orders != null) && (keys != null) && (orders.length != keys.length))
			throw new IllegalArgumentException("orders length and keys length cannot match");
		
		if (keys != null)
		{
			if (vertical)
			{
				for (int i = 0; i < keys.length; i++)
				{
					if ((keys[i] < 0) || (keys[i] > cell.getHeight() - 1))
						throw new IndexOutOfBoundsException("keys must in cell");
				}
			}
			else
			{
				for (int i = 0; i < keys.length; i++)
				{
					if ((keys[i] < 0) || (keys[i] > cell.getWidth() - 1))
						throw new IndexOutOfBoundsException("keys must in cell");
				}
			}
		}
		
		List[] oldLists = getCellLists(cell, vertical);
		List[] newLists = copyLists(oldLists);
		Arrays.sort(newLists, new ListOrder(getValueComparator(), getReverseValueComparator(),
				orders, keys, emptyLast));
		
		// Arrays.equals compares the lists element by element through CellObject.equals, so an
		// unchanged order returns false with no event and no edit.
		if (Arrays.equals(oldLists, newLists))
			return false;
		
		setCellLists(cell, newLists, vertical);
		fireCellChanged(cell);
		
		FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
		XCompoundEdit compoundEdit = new XCompoundEdit();
		compoundEdit.addEdit(new FillEdit(SET_CELL_LISTS, cell, oldLists, newLists, vertical));
		compoundEdit.addEdit(formulaEdit);
		compoundEdit.end();
		fireUndoableEditHappened(compoundEdit);
		return true;
	}
	
	/**
	 * Moves raw contents, settings included, between ranges of equal size. Both snapshots are
	 * taken before the source is cleared, so overlapping ranges work and the target, written after
	 * the clear, wins in the overlap. It returns false only when the source is empty and the
	 * target equals it.
	 */
	public boolean move(Cell fromCell, Cell toCell)
	{
		checkCell(fromCell);
		checkCell(toCell);
		
		if ((fromCell.getWidth() != toCell.getWidth()) || (fromCell.getHeight() != toCell.getHeight()))
			throw new IllegalArgumentException("from cell and to cell have not same size");
		
		List[] fromLists = getCellLists(fromCell);
		List[] toLists = getCellLists(toCell);
		
		if (isEmptyLists(fromLists) && Arrays.equals(fromLists, toLists))
			return false;
		
		clearRawValues(fromCell);
		setCellLists(toCell, fromLists);
		fireCellChanged(fromCell);
		fireCellChanged(toCell);
		fireUndoableEditHappened(new MoveEdit(fromCell, fromLists, toCell, toLists));
		return true;
	}
	
	/**
	 * A single cell uses the first entry of the first list, a null list meaning no attribute, and
	 * goes through setCellAttributes. A range is compared to the argument as given, then resized
	 * to the cell width and recorded as one FillEdit.
	 */
	public boolean fillCellAttributes(Cell cell, List[] lists)
	{
		checkCell(cell);
		requireLists(lists);

		if (cell.isSingleCell())
		{
			Object tmpValue = ((lists[0] != null) ? lists[0].get(0) : null);
			AttributeSet oldValue = getCellAttributes(cell.getFirstRow(), cell.getFirstColumn());
			AttributeSet newValue = (tmpValue instanceof AttributeSet) ? (AttributeSet)tmpValue : null;
			
			if (equalAttributes(oldValue, newValue))
				return false;
			
			setCellAttributes(newValue, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellAttributeLists(cell);
		if (Arrays.equals(oldLists, lists))
			return false;
		
		List[] tmpLists = resizeLists(cell, lists);
		applyCellAttributeLists(cell, tmpLists);
		fireCellAttributesChanged(cell);
		fireUndoableEditHappened(new FillEdit(SET_ATTRIBUTES, cell, oldLists, tmpLists));
		return true;
	}
	
	/**
	 * Same structure as fillCellAttributes for the cell class, followed by formula recalculation
	 * over the range.
	 */
	public boolean fillCellClass(Cell cell, List[] lists)
	{
		checkCell(cell);
		requireLists(lists);

		if (cell.isSingleCell())
		{
			Object tmpValue = ((lists[0] != null) ? lists[0].get(0) : null);
			Class oldValue = getCellClass(cell.getFirstRow(), cell.getFirstColumn());
			Class newValue = (tmpValue instanceof Class) ? (Class)tmpValue : null;
			
			if (equalsNullSafe(oldValue, newValue))
				return false;

			setCellClass(newValue, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellClassLists(cell);
		if (Arrays.equals(oldLists, lists))
			return false;
		
		List[] tmpLists = resizeLists(cell, lists);
		applyCellClassLists(cell, tmpLists);
		fireCellClassChanged(cell);
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(new FillEdit(SET_CLASS, cell, oldLists, tmpLists));
			updateFormulas(cell);
		}
		finally
		{
			endUndoableEdit();
		}

		return true;
	}

	/**
	 * For a single cell a missing or non-Boolean entry means editable, and effective editability
	 * is compared, so a stored null and an explicit true count as equal and nothing changes.
	 */
	public boolean fillCellEditable(Cell cell, List[] lists)
	{
		checkCell(cell);
		requireLists(lists);

		if (cell.isSingleCell())
		{
			Object tmpValue = ((lists[0] != null) ? lists[0].get(0) : null);
			Boolean value = (tmpValue instanceof Boolean) ? (Boolean)tmpValue : null;
			boolean oldEditable = isCellEditable(cell.getFirstRow(), cell.getFirstColumn());
			boolean newEditable = (value == null) ? true : value.booleanValue();
			
			if (oldEditable == newEditable)
				return false;
			
			setCellEditable(newEditable, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellEditableLists(cell);
		if (Arrays.equals(oldLists, lists))
			return false;
		
		List[] tmpLists = resizeLists(cell, lists);
		applyCellEditableLists(cell, tmpLists);
		fireCellEditableChanged(cell);
		fireUndoableEditHappened(new FillEdit(SET_EDITABLE, cell, oldLists, tmpLists));
		return true;
	}

	/**
	 * A single cell goes through setValueAt; a range writes values only, keeping cell settings,
	 * and records a FillEdit together with the formula tracking edit.
	 */
	public boolean fillValue(Cell cell, List[] lists)
	{
		checkCell(cell);
		requireLists(lists);

		if (cell.isSingleCell())
		{
			Object tmpValue = ((lists[0] != null) ? lists[0].get(0) : null);
			Object oldValue = getValueAt(cell.getFirstRow(), cell.getFirstColumn());
			Object newValue = tmpValue;
			
			if (equalsNullSafe(oldValue, newValue))
				return false;
			
			setValueAt(newValue, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellValueLists(cell);
		if (Arrays.equals(oldLists, lists))
			return false;
		
		List[] tmpLists = resizeLists(cell, lists);
		applyCellValueLists(cell, tmpLists);
		fireCellValueChanged(cell);

		FillEdit fillEdit = new FillEdit(SET_VALUE, cell, oldLists, tmpLists);
		FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
		XCompoundEdit compoundEdit = new XCompoundEdit();
		
		compoundEdit.addEdit(fillEdit);
		compoundEdit.addEdit(formulaEdit);
		compoundEdit.end();
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(compoundEdit);
			updateFormulas(cell);
		}
		finally
		{
			endUndoableEdit();
		}
		
		return true;
	}
	
	/**
	 * Pastes another model anchored at the cell's top-left: the target is intersected with a block
	 * the size of the source, so a 3-row source into a range starting at row 2 covers rows 2..4. A
	 * DefaultDataGridModel source gives raw copies with settings, any other model only values. A
	 * non-empty source returns true.
	 */
	public boolean fill(Cell cell, TableModel tableModel)
	{
		checkCell(cell);
		
		if ((tableModel.getRowCount() < 1) || (tableModel.getColumnCount() < 1))
			return false;
		
		int firstRow = cell.getFirstRow();
		int firstColumn = cell.getFirstColumn();
		Cell tmpCell = cell.intersection(firstRow, firstRow + tableModel.getRowCount() - 1,
				firstColumn, firstColumn + tableModel.getColumnCount() - 1);

		if (tmpCell.isSingleCell())
		{
			firstRow = tmpCell.getFirstRow();
			firstColumn = tmpCell.getFirstColumn();
			Object oldValue = getRawValue(firstRow, firstColumn);
			Object newValue = (tableModel instanceof DefaultDataGridModel)
					? (((DefaultDataGridModel)tableModel).getCopiedValue(0, 0))
					: tableModel.getValueAt(0, 0);
					
			setRawValue(newValue, firstRow, firstColumn);
			fireCellChanged(tmpCell);
			
			FormulaCellEdit formulaEdit = updateFormulaCells(tmpCell, false, false);
			CellEdit cellEdit = new CellEdit(SET_CELL_LISTS, oldValue, newValue, firstRow, firstColumn);
			XCompoundEdit compoundEdit = new XCompoundEdit();
			compoundEdit.addEdit(cellEdit);
			compoundEdit.addEdit(formulaEdit);
			compoundEdit.end();
			
			startFormulaRecalculation();
			try
			{
				fireUndoableEditHappened(compoundEdit);
				updateFormulas(tmpCell);
			}
			finally
			{
				endUndoableEdit();
			}
			
			return true;
		}
		else
		{
			// Source coordinates start at 0, so the source block matches the clipped target's size
			// but sits at the source's origin.
			Cell tmpCell2 = new Cell(0, tmpCell.getHeight() - 1, 0, tmpCell.getWidth() - 1);
			List[] oldLists = getCellLists(tmpCell);
			List[] tmpLists = (tableModel instanceof DefaultDataGridModel)
					? ((DefaultDataGridModel)tableModel).getCellLists(tmpCell2)
					: readCellLists(tmpCell2, tableModel);
			
			setCellLists(tmpCell, tmpLists);
			fireCellChanged(tmpCell);
			
			FormulaCellEdit formulaEdit = updateFormulaCells(tmpCell, false, false);
			FillEdit fillEdit = new FillEdit(SET_CELL_LISTS, tmpCell, oldLists, tmpLists);
			XCompoundEdit compoundEdit = new XCompoundEdit();
			
			compoundEdit.addEdit(fillEdit);
			compoundEdit.addEdit(formulaEdit);
			compoundEdit.end();
			
			startFormulaRecalculation();
			try
			{
				fireUndoableEditHappened(compoundEdit);
				updateFormulas(tmpCell);
			}
			finally
			{
				endUndoableEdit();
			}
			
			return true;
		}
	}
	
	/**
	 * Builds a detached model the size of the range holding raw copies of its entries; column
	 * objects and spans are not carried over, and setRawValue fires nothing on the new model.
	 */
	public DataGridModel toModel(Cell cell)
	{
		checkCell(cell);
		
		DefaultDataGridModel tmpModel = new DefaultDataGridModel(cell.getHeight(), cell.getWidth());
		int firstRow = cell.getFirstRow();
		int lastRow = cell.getLastRow();
		int firstColumn = cell.getFirstColumn();
		int lastColumn = cell.getLastColumn();
		
		int ii = firstRow;
		int index1 = 0;
		while (ii <= lastRow)
		{
			int jj = firstColumn;
			int index2 = 0;
			while (jj <= lastColumn)
			{
				Object object = getCopiedValue(ii, jj);
				tmpModel.setRawValue(object, index1, index2);
				index2++;
				jj++;
			}
			
			index1++;
			ii++;
		}

		return tmpModel;
	}
	
	/**
	 * Copies the values, classes and styles of the source cell into the target, anchored at the
	 * target's top-left, as one undoable edit.
	 */
	public boolean copy(Cell source, Cell target)
	{
		return fill(target, toModel(source));
	}
	
	/**
	 * Sets the class of each cell in the range from its value, as the auto sets cell class
	 * option does when a value is entered.
	 */
	public void setsCellClass(Cell cell)
	{
		checkCell(cell);
		for (int i = cell.getFirstRow(); i <= cell.getLastRow(); i++)
		{
			for (int j = cell.getFirstColumn(); j <= cell.getLastColumn(); j++)
				normalizeCellValue(i, j, false, true);
		}
	}
	
	/**
	 * Clears raw entries, settings included. A single cell is tested raw, so a CellObject with a
	 * null value still counts as content and is cleared.
	 */
	public boolean clear(Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			Object oldValue = getRawValue(cell.getFirstRow(), cell.getFirstColumn());
			if (oldValue == null)
				return false;

			setRawValue(null, cell.getFirstRow(), cell.getFirstColumn());
			fireCellChanged(cell);
			
			FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
			ClearEdit clearEdit = new ClearEdit(SET_CELL_LISTS, cell, null, oldValue);
			XCompoundEdit compoundEdit = new XCompoundEdit();
			
			compoundEdit.addEdit(clearEdit);
			compoundEdit.addEdit(formulaEdit);
			compoundEdit.end();
			fireUndoableEditHappened(compoundEdit);
			
			return true;
		}
		
		List[] oldLists = getCellLists(cell);
		if (isEmptyLists(oldLists))
			return false;
		
		clearRawValues(cell);
		fireCellChanged(cell);
		
		FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
		ClearEdit clearEdit = new ClearEdit(SET_CELL_LISTS, cell, oldLists);
		XCompoundEdit compoundEdit = new XCompoundEdit();
		
		compoundEdit.addEdit(clearEdit);
		compoundEdit.addEdit(formulaEdit);
		compoundEdit.end();
		fireUndoableEditHappened(compoundEdit);
		
		return true;
	}
	
	/**
	 * A single cell goes through setCellAttributes(null), recording a CellEdit; a range records a
	 * ClearEdit holding the old attribute lists.
	 */
	public boolean clearCellAttributes(Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			AttributeSet oldValue = getCellAttributes(cell.getFirstRow(), cell.getFirstColumn());
			if (oldValue == null)
				return false;
			
			setCellAttributes(null, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellAttributeLists(cell);
		if (isEmptyLists(oldLists))
			return false;
		
		resetCellAttributeLists(cell);
		fireCellAttributesChanged(cell);
		fireUndoableEditHappened(new ClearEdit(SET_ATTRIBUTES, cell, oldLists));
		return true;
	}
	
	public boolean clearCellClass(Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			Class oldValue = getCellClass(cell.getFirstRow(), cell.getFirstColumn());
			if (oldValue == null)
				return false;
			
			setCellClass(null, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellClassLists(cell);
		if (isEmptyLists(oldLists))
			return false;

		resetCellClassLists(cell);
		fireCellClassChanged(cell);
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(new ClearEdit(SET_CLASS, cell, oldLists));
			updateFormulas(cell);
		}
		finally
		{
			endUndoableEdit();
		}
		
		return true;
	}
	
	/**
	 * The single-cell path works in place: a non-null flag can only come from a CellObject, so the
	 * cast below cannot fail.
	 */
	public boolean clearCellEditable(Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			Object object = getRawValue(cell.getFirstRow(), cell.getFirstColumn());
			Boolean oldValue = null;
			Boolean newValue = null;
			
			if (object instanceof CellObject)
				oldValue = ((CellObject)object).editable;
			
			if (oldValue == null)
				return false;
			
			((CellObject)object).editable = newValue;
			int firstRow = cell.getFirstRow();
			int firstColumn = cell.getFirstColumn();
			fireCellEditableChanged(firstRow, firstColumn);
			fireUndoableEditHappened(new CellEdit(SET_EDITABLE,
					oldValue, newValue, firstRow, firstColumn));
			
			return true;
		}
		
		List[] oldLists = getCellEditableLists(cell);
		if (isEmptyLists(oldLists))
			return false;
		
		resetCellEditableLists(cell);
		fireCellEditableChanged(cell);
		fireUndoableEditHappened(new ClearEdit(SET_EDITABLE, cell, oldLists));
		
		return true;
	}
	
	/**
	 * Clears values but keeps settings; the range path records a ClearEdit plus formula tracking,
	 * then recalculates the range.
	 */
	public boolean clearValue(Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			Object oldValue = getValueAt(cell.getFirstRow(), cell.getFirstColumn());
			if (oldValue == null)
				return false;
			
			setValueAt(null, cell.getFirstRow(), cell.getFirstColumn());
			return true;
		}
		
		List[] oldLists = getCellValueLists(cell);
		if (isEmptyLists(oldLists))
			return false;
		
		resetCellValues(cell);
		fireCellValueChanged(cell);
		
		FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
		ClearEdit clearEdit = new ClearEdit(SET_VALUE, cell, oldLists);
		XCompoundEdit compoundEdit = new XCompoundEdit();
		
		compoundEdit.addEdit(clearEdit);
		compoundEdit.addEdit(formulaEdit);
		compoundEdit.end();
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(compoundEdit);
			updateFormulas(cell);
		}
		finally
		{
			endUndoableEdit();
		}
		
		return true;
	}
	
	/**
	 * Skips when every cell already holds an equal set, by equals rather than isEqual; otherwise
	 * stores a copy per cell and records a LargeCellEdit with the old per-cell lists and the one
	 * new set.
	 */
	public void setCellAttributes(AttributeSet attributes, Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			setCellAttributes(attributes, cell.getFirstRow(), cell.getFirstColumn());
			return;
		}
		
		List[] oldLists = getCellAttributeLists(cell);
		AttributeSet newValue = attributes;
		if (allValuesEqual(oldLists, newValue))
			return;

		applyCellAttributes(cell, newValue);
		fireCellAttributesChanged(cell);
		fireUndoableEditHappened(new LargeCellEdit(SET_ATTRIBUTES, cell, oldLists, newValue));
	}
	
	/**
	 * Range version of setCellClass; like the single-cell path it recalculates formulas
	 * afterwards.
	 */
	public void setCellClass(Class cellClass, Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			setCellClass(cellClass, cell.getFirstRow(), cell.getFirstColumn());
			return;
		}
		
		List[] oldLists = getCellClassLists(cell);
		Class newValue = cellClass;
		if (allValuesEqual(oldLists, newValue))
			return;

		applyCellClass(cell, newValue);
		fireCellClassChanged(cell);
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(new LargeCellEdit(SET_CLASS, cell, oldLists, newValue));
			updateFormulas(cell);
		}
		finally
		{
			endUndoableEdit();
		}
	}

	/**
	 * Range version of setCellEditable; the flag is compared as the shared Boolean constant.
	 */
	public void setCellEditable(boolean editable, Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			setCellEditable(editable, cell.getFirstRow(), cell.getFirstColumn());
			return;
		}
		
		List[] oldLists = getCellEditableLists(cell);
		Boolean newValue = toBoolean(editable);
		if (allValuesEqual(oldLists, newValue))
			return;

		applyCellEditable(cell, editable);
		fireCellEditableChanged(cell);
		fireUndoableEditHappened(new LargeCellEdit(SET_EDITABLE, cell, oldLists, newValue));
	}
	
	/**
	 * Range version of setValueAt: settings are kept, values replaced, and a formula tracking edit
	 * is recorded with the value edit.
	 */
	public void setValueAt(Object value, Cell cell)
	{
		checkCell(cell);

		if (cell.isSingleCell())
		{
			setValueAt(value, cell.getFirstRow(), cell.getFirstColumn());
			return;
		}
		
		List[] oldLists = getCellValueLists(cell);
		Object newValue = value;
		if (allValuesEqual(oldLists, newValue))
			return;

		applyCellValue(cell, newValue);
		fireCellValueChanged(cell);

		FormulaCellEdit formulaEdit = updateFormulaCells(cell, false, false);
		LargeCellEdit cellEdit = new LargeCellEdit(SET_VALUE, cell, oldLists, newValue);
		XCompoundEdit compoundEdit = new XCompoundEdit();
		
		compoundEdit.addEdit(cellEdit);
		compoundEdit.addEdit(formulaEdit);
		compoundEdit.end();
		
		startFormulaRecalculation();
		try
		{
			fireUndoableEditHappened(compoundEdit);
			updateFormulas(cell);
		}
		finally
		{
			endUndoableEdit();
		}
	}
	
	/**
	 * Equal when sizes, column objects, spans and row contents all match; the tracked formula
	 * cells are not compared.
	 */
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		
		if (!(obj instanceof DefaultDataGridModel))
			return false;
		
		DefaultDataGridModel dataModel = (DefaultDataGridModel)obj;
		
		if ((dataModel.getColumnCount() != getColumnCount()) ||
				(dataModel.getRowCount() != getRowCount()))
			return false;
		
		if (!equalsNullSafe(dataModel.columnObjects, columnObjects))
			return false;
		
		if (!equalsNullSafe(dataModel.spanCells, spanCells))
			return false;
		
		if (!equalsNullSafe(dataModel.rows, rows))
			return false;
		
		return true;
	}
	
	public int hashCode()
	{
		int hashCode = 17;
		hashCode = 37 * hashCode + columnObjects.hashCode();
		hashCode = 37 * hashCode + spanCells.hashCode();
		hashCode = 37 * hashCode + rows.hashCode();
		
		return hashCode;
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(getClass().getName());
		buffer.append(": ");
		buffer.append("rows=" + getRowCount() + " cols=" + getColumnCount());
		buffer.append("\nColumn:\n");
		buffer.append(columnObjects);
		buffer.append("\nSpan:\n");
		buffer.append(spanCells);
		buffer.append("\nCell:\n");
		
		for (int i = 0; i < getRowCount(); i++)
		{
			buffer.append(rows.get(i));
			buffer.append("\n");
		}
		
		return buffer.toString();
	}

	/**
	 * Writes the fields with default serialization; the transient columnCount and blankRow are
	 * rebuilt by readObject.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	/**
	 * Recomputes columnCount and blankRow from the restored column objects, then registers formula
	 * cells across the whole grid when it has any rows and columns.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
        in.defaultReadObject();

        // 重建 transient 属性
        this.columnCount = columnObjects.size();
    	this.blankRow = new CopiesList(this.columnCount);
    	
    	// 重建公式单元格信息
		if ((getRowCount() > 0) && (getColumnCount() > 0))
			updateFormulaCells(new Cell(0, getRowCount() - 1, 0, getColumnCount() - 1), false, false);
	}
	
	/**
	 * Undoable change of one cell's setting or value, replayed on the enclosing model without
	 * recording a new edit.
	 */
	class CellEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private Object oldValue;
		private Object newValue;
		private int type;
		private int row;
		private int column;
		
		public CellEdit(int type, Object oldValue, Object newValue, int row, int column)
		{
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.type = type;
			this.row = row;
			this.column = column;
			setCell(row, column);
		}
		
		/**
		 * Attribute, class and flag changes need a CellObject at the cell; on a plain entry only
		 * SET_VALUE is accepted and any other type throws.
		 */
		private void applyValue(Object value)
		{
			if (type == 7)
			{
				setRawValue(value, row, column);
				fireCellChanged(row, column);
				return;
			}
			
			Object object = getRawValue(row, column);
			if (object instanceof CellObject)
			{
				switch (type)
				{
				case SET_ATTRIBUTES:
					((CellObject)object).attributes = (AttributeSet)value;
					fireCellAttributesChanged(row, column);
					break;
					
				case SET_CLASS:
					((CellObject)object).cellClass = (Class)value;
					fireCellClassChanged(row, column);
					break;
					
				case SET_EDITABLE:
					((CellObject)object).editable = (Boolean)value;
					fireCellEditableChanged(row, column);
					break;
					
				case SET_VALUE:
					((CellObject)object).value = value;
					fireCellValueChanged(row, column);
					break;

				default:
					throw new RuntimeException("Illegal type value");
				}
			}
			else
			{
				if (type == SET_VALUE)
				{
					setRawValue(value, row, column);
					fireCellValueChanged(row, column);
				}
				else
					throw new RuntimeException("Illegal type value");
			}
		}
		
		/**
		 * super.undo throws CannotUndoException first when the edit is not in an undoable state,
		 * so nothing is written then.
		 */
		public void undo() throws CannotUndoException
		{
			super.undo();
			applyValue(oldValue);
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			applyValue(newValue);
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",row=" + row + ",column=" + column +
				",oldValue=" + oldValue + ",newValue=" + newValue + "]";
		}
	}
	
	/**
	 * Undo for a column name or class; it expects a ColumnObject at the column, which the setters
	 * create before recording this edit.
	 */
	class ColumnEdit extends AbstractUndoableEdit implements Serializable
	{
		private Object oldValue;
		private Object newValue;
		private int column;
		private int type;
		
		public ColumnEdit(int type, Object oldValue, Object newValue, int column)
		{
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.column = column;
			this.type = type;
		}
		
		private void applyValue(Object value)
		{
			Object object = getColumnObject(column);
			if (object instanceof ColumnObject)
			{
				switch (type)
				{
				case SET_COLUMN_NAME:
					((ColumnObject)object).columnName = (String)value;
					fireColumnHeaderUpdated(column);
					break;
					
				case SET_COLUMN_CLASS:
					((ColumnObject)object).columnClass = (Class)value;
					fireTableColumnUpdated(column);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
			else
				throw new RuntimeException("Illegal type value");
		}
		
		public void undo() throws CannotUndoException
		{
			super.undo();
			applyValue(oldValue);
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			applyValue(newValue);
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",column=" + column +
				",oldValue=" + oldValue + ",newValue=" + newValue + "]";
		}
	}
	
	/**
	 * Undo for inserting or removing one row or column. list is the row list, or the column's
	 * values by row; columnObject brings back header settings when a column returns.
	 */
	class DataEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private int type;
		private int index;
		private int count;
		private List list;
		private Object columnObject;
		private LargeSpanEdit spanEdit;
		
		public DataEdit(int type, List list, int index, int count, LargeSpanEdit spanEdit)
		{
			this(type, list, null, index, count, spanEdit);
		}
		
		public DataEdit(int type, List list, Object columnObject, int index, int count,
				LargeSpanEdit spanEdit)
		{
			this.type = type;
			this.index = index;
			this.list = list;
			this.columnObject = columnObject;
			this.spanEdit = spanEdit;
			this.count = count;
			updateCellRange();
		}
		
		/**
		 * Covers the whole affected line: columns 0..count-1 of the row for a row edit, rows
		 * 0..count-1 of the column for a column edit. A count below 1 leaves the cell unset.
		 */
		private void updateCellRange()
		{
			if (count < 1)
				return;
			
			switch (type)
			{
			case ADD_ROW:
			case REMOVE_ROW:
				setCell(index, index, 0, count - 1);
				break;
				
			case ADD_COLUMN:
			case REMOVE_COLUMN:
				setCell(0, count - 1, index, index);
				break;
				
			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		/**
		 * Puts list.get(i) into row i, so list needs one entry per current row.
		 */
		private void insertData(int index, List list)
		{
			int size = rows.size();
			for (int i = 0; i < size; i++)
			{
				List currentList = (List)rows.get(i);
				currentList.add(index, list.get(i));
			}
			
			columnObjects.add(index, columnObject);
			updateColumnCount();
		}
		
		private void removeData(int index)
		{
			int size = rows.size();
			for (int i = 0; i < size; i++)
			{
				List currentList = (List)rows.get(i);
				currentList.remove(index);
			}
			
			columnObjects.remove(index);
			updateColumnCount();
		}
		
		/**
		 * undo applies the opposite structural change of the original operation, redo repeats it.
		 */
		private void applyData(boolean undo)
		{
			if (undo)
			{
				switch (type)
				{
				case ADD_ROW:
					rows.remove(index);
					break;
					
				case REMOVE_ROW:
					rows.add(index, list);
					break;
					
				case ADD_COLUMN:
					removeData(index);
					break;
					
				case REMOVE_COLUMN:
					insertData(index, list);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
			else
			{
				switch (type)
				{
				case ADD_ROW:
					rows.add(index, list);
					break;
					
				case REMOVE_ROW:
					rows.remove(index);
					break;
					
				case ADD_COLUMN:
					insertData(index, list);
					break;
					
				case REMOVE_COLUMN:
					removeData(index);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
		}
		
		private void fireData(boolean undo)
		{
			if (undo)
			{
				switch (type)
				{
				case ADD_ROW:
					fireTableRowsDeleted(index, index);
					break;
					
				case REMOVE_ROW:
					fireTableRowsInserted(index, index);
					break;
					
				case ADD_COLUMN:
					fireTableColumnsDeleted(index, index);
					break;
					
				case REMOVE_COLUMN:
					fireTableColumnsInserted(index, index);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
			else
			{
				switch (type)
				{
				case ADD_ROW:
					fireTableRowsInserted(index, index);
					break;
					
				case REMOVE_ROW:
					fireTableRowsDeleted(index, index);
					break;
					
				case ADD_COLUMN:
					fireTableColumnsInserted(index, index);
					break;
					
				case REMOVE_COLUMN:
					fireTableColumnsDeleted(index, index);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
		}
		
		/**
		 * Data changes first, then spans, then table events, then the span event, so listeners are
		 * notified after the structure is already updated.
		 */
		public void undo() throws CannotUndoException
		{
			super.undo();
			applyData(true);
			
			if (spanEdit != null)
				spanEdit.applySpans(true);

			fireData(true);
			
			if (spanEdit != null)
				spanEdit.fireSpanChanged();
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			applyData(false);
			
			if (spanEdit != null)
				spanEdit.applySpans(false);

			fireData(false);
			
			if (spanEdit != null)
				spanEdit.fireSpanChanged();
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",index=" + index +
				",list=" + list + ",columnObject=" + columnObject + "]";
		}
	}
	
	/**
	 * Block version of DataEdit. For rows list holds the row lists; for columns it holds one list
	 * per column with one entry per row, and columnObjectList holds the column objects.
	 */
	class LargeDataEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private int type;
		private int firstIndex;
		private int lastIndex;
		private int count;
		private List list;
		private List columnObjectList;
		private LargeSpanEdit spanEdit;

		public LargeDataEdit(int type, List list, int firstIndex, int lastIndex, int count,
				LargeSpanEdit spanEdit)
		{
			this(type, list, null, firstIndex, lastIndex, count, spanEdit);
		}
		
		public LargeDataEdit(int type, List list, List columnObjectList, int firstIndex, int lastIndex,
				int count, LargeSpanEdit spanEdit)
		{
			this.type = type;
			this.firstIndex = firstIndex;
			this.lastIndex = lastIndex;
			this.list = list;
			this.columnObjectList = columnObjectList;
			this.spanEdit = spanEdit;
			this.count = count;
			updateCellRange();
		}
		
		private void updateCellRange()
		{
			if (count < 1)
				return;
			
			switch (type)
			{
			case ADD_ROW:
			case REMOVE_ROW:
				setCell(firstIndex, lastIndex, 0, count - 1);
				break;
				
			case ADD_COLUMN:
			case REMOVE_COLUMN:
				setCell(0, count - 1, firstIndex, lastIndex);
				break;
				
			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		/**
		 * Inserts the columns from firstIndex onward in every row, as addColumn does; the local
		 * count here is the row count, not the field.
		 */
		private void insertDataRange()
		{
			int length = lastIndex - firstIndex + 1;
			int count = getRowCount();
			
			for (int i = 0; i < count; i++)
			{
				List currentList = (List)rows.get(i);
				int ii = 0;
				int jj = firstIndex;
				
				while (ii < length)
				{
					currentList.add(jj, ((List)list.get(ii)).get(i));
					ii++;
					jj++;
				}
			}
			
			columnObjects.addAll(firstIndex, columnObjectList);
			updateColumnCount();
		}
		
		/**
		 * Removes the block through sublist views, shifting later columns left in one step per
		 * row.
		 */
		private void removeDataRange()
		{
			int count = getRowCount();
			for (int i = 0; i < count; i++)
			{
				List currentList = (List)rows.get(i);
				currentList.subList(firstIndex, lastIndex + 1).clear();
			}
			
			columnObjects.subList(firstIndex, lastIndex + 1).clear();
			updateColumnCount();
		}
		
		private void applyData(boolean undo)
		{
			if (undo)
			{
				switch (type)
				{
				case ADD_ROW:
					rows.subList(firstIndex, lastIndex + 1).clear();
					break;
					
				case REMOVE_ROW:
					rows.addAll(firstIndex, list);
					break;
					
				case ADD_COLUMN:
					removeDataRange();
					break;
					
				case REMOVE_COLUMN:
					insertDataRange();
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
			else
			{
				switch (type)
				{
				case ADD_ROW:
					rows.addAll(firstIndex, list);
					break;
					
				case REMOVE_ROW:
					rows.subList(firstIndex, lastIndex + 1).clear();
					break;
					
				case ADD_COLUMN:
					insertDataRange();
					break;
					
				case REMOVE_COLUMN:
					removeDataRange();
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
		}
		
		private void fireData(boolean undo)
		{
			if (undo)
			{
				switch (type)
				{
				case ADD_ROW:
					fireTableRowsDeleted(firstIndex, lastIndex);
					break;
					
				case REMOVE_ROW:
					fireTableRowsInserted(firstIndex, lastIndex);
					break;
					
				case ADD_COLUMN:
					fireTableColumnsDeleted(firstIndex, lastIndex);
					break;
					
				case REMOVE_COLUMN:
					fireTableColumnsInserted(firstIndex, lastIndex);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
			else
			{
				switch (type)
				{
				case ADD_ROW:
					fireTableRowsInserted(firstIndex, lastIndex);
					break;
					
				case REMOVE_ROW:
					fireTableRowsDeleted(firstIndex, lastIndex);
					break;
					
				case ADD_COLUMN:
					fireTableColumnsInserted(firstIndex, lastIndex);
					break;
					
				case REMOVE_COLUMN:
					fireTableColumnsDeleted(firstIndex, lastIndex);
					break;
					
				default:
					throw new RuntimeException("Illegal type value");
				}
			}
		}
		
		public void undo() throws CannotUndoException
		{
			super.undo();
			applyData(true);
			
			if (spanEdit != null)
				spanEdit.applySpans(true);
				
			fireData(true);
			
			if (spanEdit != null)
				spanEdit.fireSpanChanged();
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			applyData(false);
			
			if (spanEdit != null)
				spanEdit.applySpans(false);
				
			fireData(false);
			
			if (spanEdit != null)
				spanEdit.fireSpanChanged();
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",firstIndex=" + firstIndex +
				",lastIndex=" + lastIndex + ",list=" + list + ",columnObjectList=" + columnObjectList + "]";
		}
	}
	
	/**
	 * Undo for the clear methods. With lists set it restores a whole range; with lists null, as
	 * clear records for a single cell, it restores the one raw entry held in value.
	 */
	class ClearEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private int type;
		private Cell cell;
		private List[] lists;
		private Object value;
		
		public ClearEdit(int type, Cell cell, List[] lists)
		{
			this.type = type;
			this.cell = cell;
			this.lists = lists;
			setCell(cell);
		}
		
		public ClearEdit(int type, Cell cell, List[] lists, Object value)
		{
			this.type = type;
			this.cell = cell;
			this.value = value;
			this.lists = lists;
		}
		
		/**
		 * SET_CELL_LISTS restores raw entries; the other types restore a single setting per cell
		 * from the snapshot lists.
		 */
		public void undo() throws CannotUndoException
		{
			super.undo();
			
			switch (type)
			{
			case SET_ATTRIBUTES:
				applyCellAttributeLists(cell, lists);
				fireCellAttributesChanged(cell);
				break;
				
			case SET_CLASS:
				applyCellClassLists(cell, lists);
				fireCellClassChanged(cell);
				break;
				
			case SET_EDITABLE:
				applyCellEditableLists(cell, lists);
				fireCellEditableChanged(cell);
				break;
				
			case SET_VALUE:
				applyCellValueLists(cell, lists);
				fireCellValueChanged(cell);
				break;
				
			case SET_CELL_LISTS:
				if (lists != null)
					setCellLists(cell, lists);
				else
					setRawValue(value, cell.getFirstRow(), cell.getFirstColumn());

				fireCellChanged(cell);
				break;
				
			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			
			switch (type)
			{
			case SET_ATTRIBUTES:
				resetCellAttributeLists(cell);
				fireCellAttributesChanged(cell);
				break;
				
			case SET_CLASS:
				resetCellClassLists(cell);
				fireCellClassChanged(cell);
				break;
				
			case SET_EDITABLE:
				resetCellEditableLists(cell);
				fireCellEditableChanged(cell);
				break;
				
			case SET_VALUE:
				resetCellValues(cell);
				fireCellValueChanged(cell);
				break;
				
			case SET_CELL_LISTS:
				if (lists != null)
					clearRawValues(cell);
				else
					setRawValue(null, cell.getFirstRow(), cell.getFirstColumn());
					
				fireCellChanged(cell);
				break;
				
			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",cell=" + cell +
				",oldValue=" + ((lists != null) ? Arrays.asList(lists) : null) + "]";
		}
	}
	
	/**
	 * Swaps old span cells for new ones in spanCells. It works as a standalone edit and is also
	 * nested in the data edits, which call applySpans and fireSpanChanged directly.
	 */
	class LargeSpanEdit extends AbstractUndoableEdit implements Serializable
	{
		private List oldCells;
		private List newCells;
		
		public LargeSpanEdit(List oldCells, List newCells)
		{
			this.oldCells = oldCells;
			this.newCells = newCells;
		}
		
		/**
		 * Fires one event covering all old and new spans. The bounds start at 0, so the fired
		 * range begins at row 0 and column 0 and reaches the largest last row and last column.
		 */
		private void fireSpanChanged()
		{
			int firstRow = 0;
			int firstColumn = 0;
			int lastRow = 0;
			int lastColumn = 0;
			
			if (oldCells != null)
			{
				int size = oldCells.size();
				for (int i = 0; i < size; i++)
				{
					Cell cell = (Cell)oldCells.get(i);
					
					firstRow = Math.min(firstRow, cell.getFirstRow());
					firstColumn = Math.min(firstColumn, cell.getFirstColumn());
					lastRow = Math.max(lastRow, cell.getLastRow());
					lastColumn = Math.max(lastColumn, cell.getLastColumn());
				}
			}
			
			if (newCells != null)
			{
				int size = newCells.size();
				for (int i = 0; i < size; i++)
				{
					Cell cell = (Cell)newCells.get(i);
					
					firstRow = Math.min(firstRow, cell.getFirstRow());
					firstColumn = Math.min(firstColumn, cell.getFirstColumn());
					lastRow = Math.max(lastRow, cell.getLastRow());
					lastColumn = Math.max(lastColumn, cell.getLastColumn());
				}
			}
			
			fireCellSpanChanged(firstRow, lastRow, firstColumn, lastColumn);
		}
		
		/**
		 * undo removes the new spans and restores the old ones; redo does the reverse.
		 */
		private void applySpans(boolean undo)
		{
			if (undo)
			{
				spanCells.removeAll(newCells);
				spanCells.addAll(oldCells);
			}
			else
			{
				spanCells.removeAll(oldCells);
				spanCells.addAll(newCells);
			}
		}
		
		public void undo() throws CannotUndoException
		{
			super.undo();
			applySpans(true);
			fireSpanChanged();
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			applySpans(false);
			fireSpanChanged();
		}
		
		public String toString()
		{
			return super.toString() + "[oldValue=" + oldCells +
				",newValue=" + newCells + "]";
		}
	}
	
	/**
	 * Replays a range change by rewriting the whole range from the old or new lists. verticalMode
	 * is set only by sort, whose lists may be per column.
	 */
	class FillEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private int type;
		private Cell cell;
		private List[] oldLists;
		private List[] newLists;
		private boolean verticalMode;
		
		public FillEdit(int type, Cell cell, List[] oldLists, List[] newLists)
		{
			this(type, cell, oldLists, newLists, false);
		}
		
		public FillEdit(int type, Cell cell, List[] oldLists, List[] newLists,
				boolean verticalMode)
		{
			this.type = type;
			this.cell = cell;
			this.oldLists = oldLists;
			this.newLists = newLists;
			this.verticalMode = verticalMode;
			setCell(cell);
		}
		
		private void applyLists(List[] lists)
		{
			switch (type)
			{
			case SET_ATTRIBUTES:
				applyCellAttributeLists(cell, lists);
				fireCellAttributesChanged(cell);
				break;
				
			case SET_CLASS:
				applyCellClassLists(cell, lists);
				fireCellClassChanged(cell);
				break;
				
			case SET_EDITABLE:
				applyCellEditableLists(cell, lists);
				fireCellEditableChanged(cell);
				break;
				
			case SET_VALUE:
				applyCellValueLists(cell, lists);
				fireCellValueChanged(cell);
				break;

			case SET_CELL_LISTS:
				setCellLists(cell, lists, verticalMode);
				fireCellValueChanged(cell);
				break;

			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		public void undo() throws CannotUndoException
		{
			super.undo();
			applyLists(oldLists);
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			applyLists(newLists);
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",cell=" + cell +
				",oldValue=" + ((oldLists != null) ? Arrays.asList(oldLists) : null) +
				",newValue=" + ((newLists != null) ? Arrays.asList(newLists) : null) + "]";
		}
	}
	
	/**
	 * Undo for a range setter: undo restores each cell's old setting from the lists, redo
	 * reapplies the single new value to every cell.
	 */
	class LargeCellEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private int type;
		private Cell cell;
		private List[] oldLists;
		private Object newValue;
		
		public LargeCellEdit(int type, Cell cell, List[] oldLists, Object newValue)
		{
			this.type = type;
			this.cell = cell;
			this.oldLists = oldLists;
			this.newValue = newValue;
			setCell(cell);
		}
		
		public void undo() throws CannotUndoException
		{
			super.undo();
			
			switch (type)
			{
			case SET_ATTRIBUTES:
				applyCellAttributeLists(cell, oldLists);
				fireCellAttributesChanged(cell);
				break;
				
			case SET_CLASS:
				applyCellClassLists(cell, oldLists);
				fireCellClassChanged(cell);
				break;
				
			case SET_EDITABLE:
				applyCellEditableLists(cell, oldLists);
				fireCellEditableChanged(cell);
				break;
				
			case SET_VALUE:
				applyCellValueLists(cell, oldLists);
				fireCellValueChanged(cell);
				break;

			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		public void redo() throws CannotRedoException
		{
			super.redo();
			
			switch (type)
			{
			case SET_ATTRIBUTES:
				applyCellAttributes(cell, (AttributeSet)newValue);
				fireCellAttributesChanged(cell);
				break;
				
			case SET_CLASS:
				applyCellClass(cell, (Class)newValue);
				fireCellClassChanged(cell);
				break;
				
			case SET_EDITABLE:
				// Stored as the Boolean from toBoolean and unboxed here for applyCellEditable.
				applyCellEditable(cell, ((Boolean)newValue).booleanValue());
				fireCellEditableChanged(cell);
				break;
				
			case SET_VALUE:
				applyCellValue(cell, newValue);
				fireCellValueChanged(cell);
				break;
				
			default:
				throw new RuntimeException("Illegal type value");
			}
		}
		
		public String toString()
		{
			return super.toString() + "[type=" + getSpanTypeName(type) + ",cell=" + cell +
				",oldValue=" + ((oldLists != null) ? Arrays.asList(oldLists) : null) +
				",newValue=" + newValue + "]";
		}
	}
	
	/**
	 * Undo for move; fromLists and toLists are the original contents of the source and target
	 * ranges.
	 */
	class MoveEdit extends com.syvotia.swing.cell.CellEdit implements Serializable
	{
		private Cell fromCell;
		private Cell toCell;
		private List[] fromLists;	// 源区域原内容
		private List[] toLists;		// 目标区域原内容
		
		public MoveEdit(Cell fromCell, List[] fromLists, Cell toCell, List[] toLists)
		{
			this.fromCell = fromCell;
			this.toCell = toCell;
			this.fromLists = fromLists;
			this.toLists = toLists;
		}
		
		/**
		 * The tracked cell is set before super.undo, so undo reports the source range and redo the
		 * target range.
		 */
		public void undo() throws CannotUndoException
		{
			setCell(fromCell);
			super.undo();
			// The source is restored before the target, so in an overlap the target's original
			// contents are written last; both snapshots were taken at the same moment, so the
			// overlap gets back its original values.
			setCellLists(fromCell, fromLists);
			setCellLists(toCell, toLists);
			fireCellChanged(fromCell);
			fireCellChanged(toCell);
		}
		
		public void redo() throws CannotRedoException
		{
			setCell(toCell);
			super.redo();
			clearRawValues(fromCell);
			setCellLists(toCell, fromLists);
			fireCellChanged(fromCell);
			fireCellChanged(toCell);
		}
		
		public String toString()
		{
			return super.toString() + "[fromCell=" + fromCell + ",toCell=" + toCell +
				",fromList=" + ((fromLists != null) ? Arrays.asList(fromLists) : null) +
				",toList=" + ((toLists != null) ? Arrays.asList(toLists) : null) + "]";
		}
	}

	private void updateFormulasAt(int row, int column)
	{
		updateFormulas(row, row, column, column);
	}
	
	private void updateFormulas(Cell cell)
	{
		updateFormulas(cell.getFirstRow(), cell.getLastRow(),
				cell.getFirstColumn(), cell.getLastColumn());
	}
	
	/**
	 * Reads the auto value and auto class options as they stand at the time of the call.
	 */
	private void updateFormulas(int firstRow, int lastRow, int firstColumn, int lastColumn)
	{
		boolean autoValue = getAutoSetsCellValue();
		boolean autoClass = getAutoSetsCellClass();
		
		recalculateFormulas(firstRow, lastRow, firstColumn, lastColumn, autoValue, autoClass);
	}

	/**
	 * First re-sets each tracked formula in the range through setValueAt so the change is
	 * recorded; a null from normalizeFormula leaves that formula alone. Then, if either auto
	 * option is on, every cell of the range is passed to normalizeCellValue.
	 */
	private void recalculateFormulas(int firstRow, int lastRow, int firstColumn, int lastColumn,
			boolean autoValue, boolean autoClass)
	{
		Iterator iter = formulaCells.iterator();
		while (iter.hasNext())
		{
			Cell cell = (Cell)iter.next();
			int row = cell.getFirstRow();
			int column = cell.getFirstColumn();
			
			// Only a formula cell's top-left corner is tested against the range.
			if ((row >= firstRow) && (row <= lastRow) && (column >= firstColumn) && (column <= lastColumn))
			{
				Object v = getValueAt(row, column);
				Formula formula = normalizeFormula(v, row, column);
				if (formula != null)
					setValueAt(formula, row, column);
			}
		}
		
		if (!autoValue && !autoClass)
			return;
		
		for (int i = firstRow; i <= lastRow; i++)
		{
			for (int j = firstColumn; j <= lastColumn; j++)
				normalizeCellValue(i, j, autoValue, autoClass);
		}
	}
}

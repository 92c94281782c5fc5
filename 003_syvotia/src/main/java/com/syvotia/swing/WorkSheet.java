/*
 * Bundles a named TableModel with its display settings (print, sheet and size properties, cell
 * selection, freeze row and column) and reports each change through a SwingPropertyChangeSupport
 * created on the first listener registration. The sheet keeps a back-reference to its owning
 * WorkBook, set by the book. While it has both a book and an AbstractDataGridModel, the model
 * holds a formula context factory from that book; the factory is cleared whenever the model or the
 * book is swapped. A rename while attached is checked for uniqueness against the book.
 */
package com.syvotia.swing;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.table.TableModel;

/**
 * @see CellSelectionModel
 * 
 */
public class WorkSheet {

	/**
	 * Never null; unique within the owning book.
	 */
	private String name;

	/**
	 * Never null after construction.
	 */
	private TableModel model;

	/**
	 * Null until set, and the getter then returns null.
	 */
	private Map printProperties;

	/**
	 * Null until set; the setter rejects null.
	 */
	private SizeModel columnSizeModel;

	private SizeModel rowSizeModel;

	/**
	 * Null until set, but the getter then returns an empty map.
	 */
	private Map sheetProperties;

	private CellSelectionModel cellSelectionModel;

	/**
	 * Changed only through setWorkBook, which WorkBook calls when it adds, replaces or removes
	 * this sheet.
	 */
	private WorkBook workBook;

	/**
	 * 0 by default; the setter keeps it within the model's row range.
	 */
	private int freezeRow;

	private int freezeColumn;

	/**
	 * The <code>SwingPropertyChangeSupport</code> object for this component.
	 */
	protected SwingPropertyChangeSupport changeSupport;

	/**
	 * @exception NullPointerException
	 *                -name cannot be null
	 * @exception NullPointerException
	 *                -model cannot be null
	 */
	public WorkSheet(String name, TableModel model) {
		// The book is still null here, so setName skips the uniqueness check and setModel installs
		// no formula context.
		if (name == null) {
			throw new NullPointerException("name cannot be null");
		}
		if (model == null) {
			throw new NullPointerException("model cannot be null");
		}
		setName(name);
		setModel(model);
	}

	public String getName() {
		return name;
	}

	/**
	 * 
	 * @exception NullPointerException
	 *                -name cannot be null
	 * @exception IllegalArgumentException
	 *                -the sheet name should not be same
	 */
	public void setName(String name) {
		if (name == null) {
			throw new NullPointerException("name cannot be null");
		}
		// While attached, the new name must not match any other sheet already in the book.
		if (workBook != null) {
			int index = workBook.indexOfSheet(name);
			// Renaming to the current name is allowed. Renaming B to A while another sheet A
			// exists throws.
			if (index != -1 && !name.equals(this.name)) {
				throw new IllegalArgumentException(
						"the sheet name should not be same");
			}
		}
		String oldValue = this.name;
		this.name = name;
		firePropertyChange("name", oldValue, name);
	}

	public TableModel getModel() {
		return model;
	}

	/**
	 * @exception NullPointerException
	 *                -model cannot be null
	 */
	public void setModel(TableModel model) {
		if (model == null) {
			throw new NullPointerException("model cannot be null");
		}
		TableModel oldModel = this.model;
		this.model = model;
		// For a new instance, the old model loses its factory before the new one gets one; the
		// same instance is left untouched.
		if (oldModel != model) {
			if (oldModel != null) {
				detachFormulaContext(oldModel);
			}
			attachFormulaContext(model);
		}
		firePropertyChange("model", oldModel, model);
	}

	public Map getPrintProperties() {
		return printProperties == null ? null : Collections
				.unmodifiableMap(printProperties);
	}

	public void setPrintProperties(Map map) {
		Map oldValue = printProperties;
		// Copies the map; a null map throws NullPointerException from the HashMap constructor.
		printProperties = new HashMap(map);
		firePropertyChange("printProperties", oldValue, map);
	}
/**
 * @exception NullPointerException - if columnSizeModel is null
 */
	public void setColumnSizeModel(SizeModel newModel) {
		if (newModel == null) {
			throw new NullPointerException("columnSizeModel cannot be null");
		}
		SizeModel oldModel = columnSizeModel;
		columnSizeModel = newModel;
		firePropertyChange("columnSizeModel", oldModel, newModel);
	}

	public SizeModel getColumnSizeModel() {
		return columnSizeModel;
	}
/**
 * @exception NullPointerException - if rowSizeModel is null
 */
	public void setRowSizeModel(SizeModel newModel) {
		if (newModel == null) {
			throw new NullPointerException("rowSizeModel cannot be null");
		}
		SizeModel oldModel = rowSizeModel;
		rowSizeModel = newModel;
		firePropertyChange("rowSizeModel", oldModel, newModel);
	}

	public SizeModel getRowSizeModel() {
		return rowSizeModel;
	}

	public Map getSheetProperties() {
		// Unlike print properties, an unset value reads as an empty map, not null.
		return sheetProperties == null ? Collections.EMPTY_MAP : Collections
				.unmodifiableMap(sheetProperties);
	}
/**
 * @exception NullPointerException - if sheetProperties is null
 * @see Collections.EMPTY_MAP
 */
	public void setSheetProperties(Map map) {
		if (map == null) {
			throw new NullPointerException("sheetProperties cannot be null");
		}
		Map oldValue = sheetProperties;
		sheetProperties = new HashMap(map);
		firePropertyChange("sheetProperties", oldValue, map);
	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Returns without firing when no listener exists, or when both values are non-null and
		// equal.
		if (changeSupport == null
				|| (oldValue != null && newValue != null && oldValue
						.equals(newValue))) {
			return;
		}
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, int oldValue,
			int newValue) {
		// The int form used by the freeze setters: equal values are skipped, others are boxed for
		// the event.
		if (changeSupport == null || oldValue == newValue) {
			return;
		}
		changeSupport.firePropertyChange(propertyName, new Integer(oldValue),
				new Integer(newValue));
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		// The support is created on the first registration; earlier changes are never reported.
		if (changeSupport == null) {
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(l);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		if (changeSupport == null) {
			return;
		}
		changeSupport.removePropertyChangeListener(l);
	}

	public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
		if (changeSupport == null) {
			return new PropertyChangeListener[]{};
		}
		return changeSupport.getPropertyChangeListeners();
	}

	public CellSelectionModel getCellSelectionModel() {
		return cellSelectionModel;
	}

	/**
	 *@exception NullPointerException - if cellSelectionModel is null
	 */
	public void setCellSelectionModel(CellSelectionModel cellSelectionModel) {
		if (cellSelectionModel == null) {
			throw new NullPointerException("cellSelectionModel cannot be null");
		}
		CellSelectionModel oldValue = this.cellSelectionModel;
		this.cellSelectionModel = cellSelectionModel;
		firePropertyChange("cellSelectionModel", oldValue, cellSelectionModel);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append("[");
		sb.append("name=");
		sb.append(getName());
		sb.append("]");
		return sb.toString();
	}

	public WorkBook getWorkBook() {
		return workBook;
	}

	public void setWorkBook(WorkBook workBook) {
		WorkBook oldWorkBook = this.workBook;
		this.workBook = workBook;
		// Moving between books drops the old book's factory, then asks the new book for one;
		// setting the same book does neither.
		if (oldWorkBook != workBook) {
			if (oldWorkBook != null) {
				detachFormulaContext(getModel());
			}
			if (workBook != null) {
				attachFormulaContext(getModel());
			}
		}
		firePropertyChange("workBook", oldWorkBook, workBook);
	}

	private void attachFormulaContext(TableModel model) {
		// Needs both an AbstractDataGridModel and an owning book; a plain TableModel never gets a
		// factory.
		if (model instanceof AbstractDataGridModel && workBook != null) {
			((AbstractDataGridModel) model)
					.setFormulaContextFactory(workBook
							.createFormulaContextFactory(this));
		}
	}

	private void detachFormulaContext(TableModel model) {
		// Needs no book, so it also clears the factory while the back-reference is being removed.
		if (model instanceof AbstractDataGridModel) {
			((AbstractDataGridModel) model)
					.setFormulaContextFactory((AbstractDataGridModel.FormulaContextFactory) null);
		}
	}

	public void setFreezeCell(int row, int column) {
		// Sets the row first, so an invalid column throws after the row has already changed and
		// been reported.
		setFreezeRow(row);
		setFreezeColumn(column);
	}

/**
 * @exception IllegalArgumentException - when row < 0 or  row > model.getRowCount() - 1
 */
	public void setFreezeRow(int row) {
		// The valid range is 0 to rowCount-1: 10 rows allow 0 to 9, and a model with 0 rows
		// rejects every value, including 0.
		if (row < 0 || row > getModel().getRowCount() - 1) {
			throw new IllegalArgumentException("row=" + row + ", row must >= 0 and <= "
					+ (getModel().getRowCount() - 1));
		}
		int oldValue = freezeRow;
		freezeRow = row;
		firePropertyChange("freezeRow", oldValue, row);
	}

	public int getFreezeRow() {
		return freezeRow;
	}
/**
 * @exception IllegalArgumentException - when column < 0 or  column > model.getColumnCount() - 1
 */
	public void setFreezeColumn(int column) {
		// Same rule as rows: 5 columns allow 0 to 4, and an empty model rejects every value.
		if (column < 0 || column > getModel().getColumnCount() - 1) {
			throw new IllegalArgumentException("column=" + column + ", column must >= 0 and <= "
					+ (getModel().getColumnCount() - 1));
		}
		int oldValue = freezeColumn;
		freezeColumn = column;
		firePropertyChange("freezeColumn", oldValue, column);
	}

	public int getFreezeColumn() {
		return freezeColumn;
	}
}

/*
 * Holds one sheet's state. That state is a table model, row and column size models sized from it,
 * a cell selection model, a chart, freeze and scroll positions, and two property maps. Setters
 * check their input, store it and report the change through firePropertyChange, which does nothing
 * until a listener has been added. Changing the model or the workbook moves the formula-context
 * binding. An AbstractDataGridModel gets a factory from the current workbook and loses it when
 * detached. The inner Handler listens to the model and, when its row or column count no longer
 * matches the size models, adds, removes or rebuilds sizes.
 */
package com.syvotia.swing;

import com.syvotia.chart.Chart;
import com.syvotia.swing.cell.Cell;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 定义一个基本的WorkSheet, 每个WorkSheet同时包含 TableModel, SizeModel, 选择模型, 
 * 图表等信息.
 */
public class WorkSheet {

	private String name;
	private TableModel model;
	
	/**
	 * Stays null until setPrintProperties is called, and getPrintProperties then returns null.
	 */
	private Map printProperties;
	private SizeModel columnSizeModel;
	private SizeModel rowSizeModel;
	/**
	 * Stays null until setSheetProperties is called, but getSheetProperties then returns an empty
	 * map instead of null.
	 */
	private Map sheetProperties;
	
	private CellSelectionModel cellSelectionModel;
	
	private WorkBook workBook;
	
	/**
	 * Both freeze indexes start at 0 and are changed only through the range-checked setters below.
	 */
	private int freezeRow;
	private int freezeColumn;

	private Chart chart;
	
	/**
	 * Read only when a size model is created, so changing these later does not resize existing
	 * models.
	 */
	private int defaultColumnWidth = 75;
	private int defaultRowHeight = 16;

	/**
	 * Unlike the freeze values, the scroll position is stored without any range check.
	 */
	private int topRow;
	private int leftColumn;

	/**
	 * Created lazily by addPropertyChangeListener; while it is null every firePropertyChange call
	 * returns at once.
	 */
	protected SwingPropertyChangeSupport changeSupport;

	/**
	 * Created once by the first setModel call and then moved from model to model, so one listener
	 * instance serves every model this sheet has held.
	 */
	private Handler handler;

	/**
	 * Constructs a work sheet.
	 */
	public WorkSheet(String name, TableModel model) {
		super();
		if (name == null)
			throw new NullPointerException("name cannot be null");
		if (model == null)
			throw new NullPointerException("model cannot be null");
		// workBook is still null here, so setName skips the duplicate check, and no event fires
		// because changeSupport is null.
		this.setName(name);
		// With this.model still null, setModel takes the change branch: it registers the Handler
		// and builds both size models. Binding is a no-op since no workbook is set yet.
		this.setModel(model);

		chart = createDefaultChart();

		cellSelectionModel = new DefaultCellSelectionModel();
		// The first cell is selected only when the model has at least one row and one column; an
		// empty model leaves the selection model without a selection cell.
		if (model.getRowCount() > 0 && model.getColumnCount() > 0){
			cellSelectionModel.setSelectionCell(new Cell(0, 0));
		}
	}
	
    /**
     * Creates the default chart.
     */
    static Chart createDefaultChart() {
        // All five display and edit flags are switched off, so a new sheet starts with a chart
        // that has no visible or editable features enabled.
        Chart chart = new Chart();
        chart.setFillable(false);
        chart.setDrawable(false);
        chart.setShadowable(false);
        chart.setCellable(false);
        chart.setEditable(false);

        return chart;
    }

	/**
	 * Returns name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets name.
	 * @param name The name to set.
	 */
	public void setName(String name) {
		if (name == null)
			throw new NullPointerException("name cannot be null");

		// Duplicate names are checked only while the sheet belongs to a workbook; any index other
		// than -1 rejects the name unless it is this sheet's current name.
		if(workBook != null) {
			int i = workBook.indexOfSheet(name);
			if(i != -1 && !name.equals(this.name)) {
				throw new IllegalArgumentException("the sheet name should not be same");
			}
		}
		
		String oldValue = this.name;
		this.name = name;
		
		// Setting the same name again fires nothing, because firePropertyChange skips equal
		// non-null values.
		firePropertyChange("name", oldValue, name);
	}
	
	/**
	 * Returns model.
	 */
	public TableModel getModel() {
		return model;
	}

	/**
	 * Sets model.
	 * @param model The model to set.
	 */
	public void setModel(TableModel model) {
		if (model == null)
			throw new NullPointerException("model cannot be null");
	
		TableModel oldValue = this.model;
		this.model = model;
		
		// Identity comparison: passing the current model again only reassigns it, leaving the
		// listener and size models untouched.
		if (oldValue != model) {
		    if(oldValue != null){
		        // The old model loses its workbook factory and the shared Handler before the new
		        // one is bound, so one model never keeps a stale formula context.
		        unbindModelFromWorkBook(oldValue);
		        oldValue.removeTableModelListener(handler);
		    }
		    
		    bindModelToWorkBook(model);//绑定.
		    
		    if(handler == null){
		    	handler = new Handler();
		    }
		    model.addTableModelListener(handler);

			// Rebuilt from the new model's counts, replacing any models given through the
			// size-model setters. They are assigned directly, so no columnSizeModel or
			// rowSizeModel events fire.
			columnSizeModel = createColumnSizeModel();
			rowSizeModel = createRowSizeModel();

			firePropertyChange("model", oldValue, model);
		}
	}

	public Map getPrintProperties() {
		if (printProperties == null)
			return null;
		return Collections.unmodifiableMap(printProperties);
	}

	public void setPrintProperties(Map printProperties) {
		Map oldValue = this.printProperties;
		// Stores a copy, so later changes to the caller's map are not seen. A null argument makes
		// the HashMap copy constructor throw NullPointerException.
		this.printProperties = new HashMap(printProperties);

		// The event's old value is the previous internal copy and its new value is the caller's
		// map. Maps with equal contents fire nothing, since HashMap equality compares entries.
		firePropertyChange("printProperties", oldValue, printProperties);
	}

	/**
	 * Sets columnSizeModel.
	 * @param columnSizeModel The columnSizeModel to set.
	 */
	public void setColumnSizeModel(SizeModel columnSizeModel) {
		if (columnSizeModel == null)
			throw new NullPointerException("columnSizeModel cannot be null");
		SizeModel oldValue = this.columnSizeModel;
		this.columnSizeModel = columnSizeModel;
		firePropertyChange("columnSizeModel", oldValue, columnSizeModel);
	}
	/**
	 * Returns columnSizeModel.
	 */
	public SizeModel getColumnSizeModel() {
		return columnSizeModel;
	}
	/**
	 * Sets rowSizeModel.
	 * @param rowSizeModel The rowSizeModel to set.
	 */
	public void setRowSizeModel(SizeModel rowSizeModel) {
		if (rowSizeModel == null)
			throw new NullPointerException("rowSizeModel cannot be null");

		SizeModel oldValue = this.rowSizeModel;
		this.rowSizeModel = rowSizeModel;
		firePropertyChange("rowSizeModel", oldValue, rowSizeModel);
	}
	/**
	 * Returns rowSizeModel.
	 */
	public SizeModel getRowSizeModel() {
		return rowSizeModel;
	}
	
	public Map getSheetProperties() {
		if (sheetProperties == null)
			return Collections.EMPTY_MAP;
		return Collections.unmodifiableMap(sheetProperties);
	}

	public void setSheetProperties(Map sheetProperties) {
		if (sheetProperties == null)
			throw new NullPointerException("sheetProperties cannot be null");
		Map oldValue = this.sheetProperties;
		this.sheetProperties = new HashMap(sheetProperties);
		firePropertyChange("sheetProperties", oldValue, sheetProperties);
	}

	/**
	 * Returns default chart.
	 * 
	 * @return Chart
	 */
	public Chart getChart() {
		return chart;
	}

	/**
	 * If both values are null the call still reaches changeSupport; only equal non-null pairs are
	 * filtered here.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (changeSupport == null ||
                (oldValue != null && newValue != null && oldValue.equals(newValue))) {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

	protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (changeSupport == null || oldValue == newValue) {
            return;
        }
        // The ints are boxed through SwingUtils.valueOfInt, because the support class takes Object
        // values for this call.
        changeSupport.firePropertyChange(propertyName,
            	SwingUtils.valueOfInt(oldValue),
                SwingUtils.valueOfInt(newValue));
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new SwingPropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (changeSupport == null) {
            return new PropertyChangeListener[0];
        }
        return changeSupport.getPropertyChangeListeners();
    }

	public CellSelectionModel getCellSelectionModel() {
		return cellSelectionModel;
	}

	public void setCellSelectionModel(CellSelectionModel cellSelectionModel) {
		if (cellSelectionModel == null)
			throw new NullPointerException("cellSelectionModel cannot be null");

		CellSelectionModel oldValue = this.cellSelectionModel;
		this.cellSelectionModel = cellSelectionModel;

		firePropertyChange("cellSelectionModel", oldValue, cellSelectionModel);
	}

    @Override
    public String toString() {
		return getClass().getName() + "[name=" + getName() + "]";
	}

    public WorkBook getWorkBook() {
        return workBook;
    }

    public void setWorkBook(WorkBook workBook) {
        WorkBook oldValue = this.workBook;
        this.workBook = workBook;
        // Rebinding happens only when the workbook object actually changes. It unbinds from the
        // old one first, then gives the current model a factory from the new one.
        if (oldValue != workBook) {
            if (oldValue != null) {
                unbindModelFromWorkBook(this.getModel());
            }
            if (workBook != null) {
                bindModelToWorkBook(this.getModel());
            }
        }

        firePropertyChange("workBook", oldValue, workBook);
    }

    /**
     * 绑定模型到当前工作簿.
     */
    private void bindModelToWorkBook(TableModel model) {
        if (model instanceof AbstractDataGridModel && workBook != null) {
        	AbstractDataGridModel m = (AbstractDataGridModel) model;
            m.setFormulaContextFactory(workBook.createFormulaContextFactory(this));
        }
    }

    /**
     * 从当前工作簿解绑模型.
     */
    private static void unbindModelFromWorkBook(TableModel model) {
        if (model instanceof AbstractDataGridModel) {
        	AbstractDataGridModel m = (AbstractDataGridModel) model;
            m.setFormulaContextFactory(null);
        }
    }

	/**
	 * Sets freeze cell.
	 */
	public void setFreezeCell(int row, int column) {
	    // The row is stored and announced before the column is checked, so an out-of-range column
	    // throws but leaves the new freeze row in place.
	    setFreezeRow(row);
	    setFreezeColumn(column);
    }

	/**
	 * Sets freeze row.
	 */
	public void setFreezeRow(int row) {
        // Valid rows run from 0 to rowCount - 1. For example, with 10 rows 0 through 9 pass and 10
        // throws; with 0 rows every value, even 0, is rejected.
        if (row < 0 || row > this.getModel().getRowCount() - 1) {
            throw new IllegalArgumentException("row=" + row + ", row must >= 0 and <= "
                    + (this.getModel().getRowCount() - 1));
        }

        int oldValue = this.freezeRow;
        this.freezeRow = row;
        firePropertyChange("freezeRow", oldValue, row);

    }

	/**
	 * Returns freeze row.
	 */
	public int getFreezeRow() {
	    return freezeRow;
    }

	/**
	 * Sets freeze column.
	 */
	public void setFreezeColumn(int column) {
        if (column < 0 || column > this.getModel().getColumnCount() - 1) {
            throw new IllegalArgumentException("column=" + column + ", column must >= 0 and <= "
                    + (this.getModel().getColumnCount() - 1));
        }

        int oldValue = this.freezeColumn;
        this.freezeColumn = column;

        firePropertyChange("freezeColumn", oldValue, column);

    }

	/**
	 * Returns freeze column.
	 */
	public int getFreezeColumn() {
	    return freezeColumn;
    }

	/**
	 * Gets leftColumn.
	 *
	 * @return Returns the leftColumn.
	 */
	public int getLeftColumn() {
		return leftColumn;
	}

	/**
	 * set leftColumn.
	 *
	 * @param leftColumn
	 *            The leftColumn to set.
	 */
	public void setLeftColumn(int leftColumn) {
        int oldValue = this.leftColumn;
		this.leftColumn = leftColumn;
        firePropertyChange("leftColumn", oldValue, leftColumn);
	}

	/**
	 * Gets topRow.
	 *
	 * @return Returns the topRow.
	 */
	public int getTopRow() {
		return topRow;
	}

	/**
	 * set topRow.
	 *
	 * @param topRow
	 *            The topRow to set.
	 */
	public void setTopRow(int topRow) {
        int oldValue = this.topRow;
		this.topRow = topRow;
        firePropertyChange("topRow", oldValue, topRow);
	}

	/**
	 * Sets top left cell.
	 */
	public void setTopLeftCell(Cell topLeftCell) {
		// Only the cell's first row and first column are used, and each fires its own event.
		setTopRow(topLeftCell.getFirstRow());
        setLeftColumn(topLeftCell.getFirstColumn());
	}

	private SizeModel createColumnSizeModel() {
	    // The static JDataGrid flag decides the implementation; either way there is one entry per
	    // model column, each starting at defaultColumnWidth (75).
	    if (JDataGrid.isDefaultLargeModelEnabled()) {
	        return new LargeSizeModel("Column Width", this.getModel().getColumnCount(),
	        		defaultColumnWidth);
	    }

		return new DefaultSizeModel("Column Width", this.getModel().getColumnCount(),
     			defaultColumnWidth);
    }

	private SizeModel createRowSizeModel() {
	    if (JDataGrid.isDefaultLargeModelEnabled()) {
	        return new LargeSizeModel("Row Height", this.getModel().getRowCount(),
	        		defaultRowHeight);
	    }
		return new DefaultSizeModel("Row Height", this.getModel().getRowCount(),
		        defaultRowHeight);
	}

	class Handler implements TableModelListener {
		
		/**
		 * Captures the enclosing sheet; tableChanged reads its fields through this reference.
		 */
		private WorkSheet sheet = WorkSheet.this;

		public void tableChanged(TableModelEvent e) {
		    WorkSheet sheet = this.sheet;

		    // A size model is in sync when its count equals the model's count; if both counts
		    // match, the event needs no size work and is ignored.
		    boolean rowCountChanged = sheet.model.getRowCount() != sheet.getRowSizeModel().getCount();
		    boolean columnCountChanged = sheet.model.getColumnCount() != sheet.getColumnSizeModel()
			                              .getCount();
			if (!(rowCountChanged || columnCountChanged))
				return;

		    if(e instanceof AbstractDataGridModel.XTableModelEvent){
		        AbstractDataGridModel.XTableModelEvent xte = (AbstractDataGridModel.XTableModelEvent)e;

		        int firstIndex = xte.getFirstIndex();
		        int lastIndex = xte.getLastIndex();
		        int changeType = xte.getChangeType();
		        int type = xte.getType();

		        // change type 0: rows, 1: columns
		        if(changeType == 0) {
		            if(rowCountChanged) {
			            if(type == TableModelEvent.INSERT){
			                // Each inserted row from firstIndex to lastIndex gets the size model's
			                // own getSize() value.
			                int height = sheet.getRowSizeModel().getSize();
			                sheet.getRowSizeModel().addSizes(firstIndex, lastIndex, height);
			            } else if(type == TableModelEvent.DELETE){
			                sheet.getRowSizeModel().removeSizes(firstIndex, lastIndex);
			            }
		            }
		        }else if(changeType == 1){
		            if(columnCountChanged) {
			            if(type == TableModelEvent.INSERT){
			                int width = sheet.getColumnSizeModel().getSize();
			                sheet.getColumnSizeModel().addSizes(firstIndex, lastIndex, width);
			            } else if(type == TableModelEvent.DELETE){
			                sheet.getColumnSizeModel().removeSizes(firstIndex, lastIndex);
			            }

		            }

		        }
		        // Extended events are fully handled above and never fall through to the generic
		        // TableModelEvent handling below.
		        return;
		    }
		    int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			// Negative bounds are widened to cover the table. For example, firstRow -1 becomes 0,
			// and lastRow -1 becomes rowCount - 1; a lastRow of Integer.MAX_VALUE is kept.
			if (firstRow < 0) {
				firstRow = 0;
			}
			if (lastRow < 0) {
				lastRow = sheet.model.getRowCount() - 1;
			}

			// A HEADER_ROW event signals a structure change, so each out-of-sync size model is
			// rebuilt from scratch through its setter, which fires an event. Column counts are
			// acted on only in this branch.
			if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				if (columnCountChanged) {
					sheet.setColumnSizeModel(sheet.createColumnSizeModel());
				}
				if (rowCountChanged) {
					sheet.setRowSizeModel(sheet.createRowSizeModel());
				}
			}
			else {
				if (e.getType() == TableModelEvent.INSERT) {
					if (rowCountChanged) {
						int height = sheet.getRowSizeModel().getSize();
						sheet.getRowSizeModel().addSizes(firstRow, lastRow, height);
					}
				}
				else if (e.getType() == TableModelEvent.DELETE) {
					if (rowCountChanged) {
						sheet.getRowSizeModel().removeSizes(firstRow, lastRow);
					}
				}
				else if (e.getLastRow() == Integer.MAX_VALUE) {
					if (rowCountChanged) {
						sheet.setRowSizeModel(sheet.createRowSizeModel());
					}
				}
			}
		}
		
	}

}

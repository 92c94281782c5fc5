/*
 * Carries out the menu and toolbar commands of a JDataGridBean and handles its UI events. The
 * do... methods act on the bean's JDataGrid, its model, its workbook and its chart. The listener
 * methods handle mouse, property, list-selection, component, style-bar and undo events. setBean
 * must run before anything else, because every method reads the bean, and setBean(JBean) also
 * caches the top, left and center panels that the bar toggles and doSplit rearrange. Most commands
 * use the grid's lead row and lead column, or the row or column that showPopupMenu stored on the
 * bean when a header popup opened. State kept between calls is the split pane and its extra grids,
 * the comment node shown on hover, and the toolbar-to-action map.
 */
package com.syvotia.swing;

import com.syvotia.chart.Node;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.StyledText;
import com.syvotia.swing.datagrid.ComponentFactory;
import com.syvotia.swing.event.ChangeEvent2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Receives events from the grid, its headers, the row bar, the toolbars, the style bar and the
 * workbook, and turns them into changes on the bean it was given.
 */
class JDataGridBeanHandler extends JBeanActionHandler
		implements ActionListener, ComponentListener, MouseListener, MouseMotionListener,
			PropertyChangeListener, ChangeListener, ListSelectionListener, UndoableEditListener {
	/**
	 * The bean whose grid, bars, actions and models every method reads. It is null until setBean
	 * runs.
	 */
	private JDataGridBean bean;
	
	public JDataGridBeanHandler() {
		super();
	}

	/**
	 * Stores the bean and caches its topBox, leftBox and centerPanel so the view toggles and the
	 * split code can add and remove children without going back to the bean. The cast requires a
	 * JDataGridBean; any other JBean throws ClassCastException after super.setBean has already
	 * run.
	 */
	@Override
	public void setBean(JBean bean) {
		super.setBean(bean);
		final JDataGridBean bean2 = (JDataGridBean) bean;
		final JDataGridBeanHandler this2 = this;
		this2.bean = bean2;
		this2.topBox = bean2.topBox;
		this2.leftBox = bean2.leftBox;
		this2.centerPanel = bean2.centerPanel;
	}
	
	
	/**
	 * Looks up localized dialog titles, messages and action names through the bean's resource
	 * lookup.
	 */
	private String getResourceString(String key) {
		return bean.getString(key);
	}

	/**
	 * Asks for a new row height, prefilled with the height of the row that was right-clicked in
	 * the row header. It then applies that height to every row of the selected ranges. An empty or
	 * non-numeric entry changes nothing; a number parse failure is only logged at FINER.
	 */
	public void doRowHeight() {
		final JDataGrid dataGrid = bean.getDataGrid();
		// The popup row is -1 when the last row-header popup hit no row, and no dialog is shown in
		// that case.
		final int r = bean.getPopupRow();
		final int row = r;
		if(row==-1) return;
		int rowHeight = dataGrid.getRowHeight(row);
		
		final JTextField rowHeightField = new JTextField(9);
		final JTextField rowHeightField2 = rowHeightField;
		// Selecting all text on focus lets the user type over the old value directly.
		rowHeightField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				rowHeightField2.selectAll();
			}
			public void focusLost(FocusEvent e) {
				
			}
			
		});
		rowHeightField.setHorizontalAlignment(JTextField.TRAILING);
		rowHeightField.setText((rowHeight)+"");
		String title = getResourceString("rowHeightDialog-title");
		int result = JOptionPane.showOptionDialog(bean, rowHeightField, title, 
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, 
			null, null, null);
		if(result == JOptionPane.OK_OPTION) {
			String s = rowHeightField.getText();
			if(s==null) return;
			if(s.equals("")) return;
			try {
				int j = Integer.parseInt(s);
				// Each selected range must be whole rows. The loop stops at the first range whose
				// first row is not fully selected, so ranges handled before it keep their new
				// height. For example, full rows 2..4 with 30 typed set rows 2, 3 and 4 to height
				// 30.
				Cell[] cells = dataGrid.getSelectedCells();
				for(Cell cell : cells) {
					int r0 = cell.getFirstRow();
					if(!dataGrid.isFullRowSelected(r0))
						return;
					int r1 = cell.getLastRow();
					for(int i=r0;i<=r1;i++) {
						dataGrid.setRowHeight(i, j);
					}
				}
			} catch(NumberFormatException ex) {
                                SwingUtils.getLogger().log(Level.FINER, ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Column counterpart of doRowHeight: the dialog is prefilled with the width of the column
	 * right-clicked in the column header, and the typed width goes to every column of fully
	 * selected column ranges. The loop stops at the first range that is not a full column.
	 */
	public void doColumnWidth() {
		final JDataGrid dataGrid = bean.getDataGrid();
		final int c = bean.getPopupColumn();
		final int col = c;
		if(col==-1) return;
		int columnWidth = dataGrid.getColumnWidth(col);
		
		final JTextField columnWidthField = new JTextField(9);
		final JTextField headerField2 = columnWidthField;
		columnWidthField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				headerField2.selectAll();
			}
			public void focusLost(FocusEvent e) {
				
			}
			
		});
		columnWidthField.setHorizontalAlignment(JTextField.TRAILING);
		columnWidthField.setText((columnWidth)+"");
		String title = getResourceString("columnWidthDialog-title");
		int result = JOptionPane.showOptionDialog(bean, columnWidthField, title, 
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, 
			null, null, null);
		if(result == JOptionPane.OK_OPTION) {
			String s = columnWidthField.getText();
			if(s== null) return;
			if(s.equals("")) return;
			try {
				int j = Integer.parseInt(s);
				Cell[] cells = dataGrid.getSelectedCells();
				for(Cell cell : cells) {
					int c0 = cell.getFirstColumn();
					if(!dataGrid.isFullColumnSelected(c0))
						return;
					int c1 = cell.getLastColumn();
					for(int i=c0;i<=c1;i++) {
						dataGrid.setColumnWidth(i, j);
					}
				}
			} catch(NumberFormatException ex) {
                                SwingUtils.getLogger().log(Level.FINER, ex.getMessage(), ex);
			}
		}
		
		
	}

	public void doShowColumn() {
		setColumnsVisible(true);
	}
	
	public void doHideColumn() {
		setColumnsVisible(false);
	}
	
	/**
	 * Hiding acts on one column only, the one stored by the column-header popup. Showing acts on
	 * the selected range instead, because a hidden column cannot be right-clicked; the user
	 * selects full columns around it. If the single selected range is not full columns, nothing
	 * happens.
	 */
	private void setColumnsVisible(boolean v) {
		final JDataGrid dataGrid = bean.getDataGrid();
		if(!v) {
			int c = bean.getPopupColumn();
			if(c==-1) return;
			dataGrid.setColumnVisible(c, v);
		} else {
			Cell selectedCell = dataGrid.getSelectedCell();
			if(selectedCell == null) return;
			if(!dataGrid.isFullColumnSelected(selectedCell.getFirstColumn()))
				return;
				
			int c0 = selectedCell.getFirstColumn();
			int c1 = selectedCell.getLastColumn();
			for(int i=c0;i<=c1;i++) {
				dataGrid.setColumnVisible(i, v);
			}
		}
	}
	
	public void doShowRow() {
		setRowsVisible(true);
	}
	
	public void doHideRow() {
		setRowsVisible(false);
	}
	
	/**
	 * Row counterpart of setColumnsVisible. Hiding uses the popup row; showing walks every row of
	 * the selected range, and only when that range is full rows.
	 */
	private void setRowsVisible(boolean v) {
		final JDataGrid dataGrid = bean.getDataGrid();
		int r = bean.getPopupRow();
		
		if(!v) {
			if(r==-1) return;
			dataGrid.setRowVisible(r, v);
		} else {
			Cell selectedCell = dataGrid.getSelectedCell();
			if(selectedCell == null) return;
			if(!dataGrid.isFullRowSelected(selectedCell.getFirstRow()))
				return;
				
			int r0 = selectedCell.getFirstRow();
			int r1 = selectedCell.getLastRow();
			for(int i=r0;i<=r1;i++) {
				dataGrid.setRowVisible(i, v);
			}
		}
	}

	/**
	 * Chooses among four paths. Without a workbook, a fresh model replaces the grid's model in
	 * place. With a workbook, a new bean opens in its own frame when this bean has a frame, or in
	 * an internal frame when it has one. Otherwise the workbook itself is replaced in place. Every
	 * in-place path clears the data location so a later save asks for a target, then selects cell
	 * (0,0).
	 */
	public void doNew() {
		final JDataGrid dataGrid = bean.getDataGrid();
		if(bean.getWorkBook()==null) {
			JDataGridBean bean2;
			bean2 = bean;
			bean2.setDataLocation(null);
			dataGrid.setModel(bean2.createModel());
			
			dataGrid.selectCell(0,0,true);
			
			
			return;
		}
		JFrame frame = bean.getFrame();
		JInternalFrame iframe = bean.getInternalFrame();
		if(frame != null) {
			JDataGridBean bean2;
			bean2 = new JDataGridBean();
			bean2.showFrame();
			return;
		}
		if(iframe != null) {
			JDataGridBean bean2;
			bean2 = new JDataGridBean();
			bean2.showInternalFrame(iframe);
			return;
		}
		JDataGridBean bean2 = bean;
		bean2.setDataLocation(null);
		bean2.setWorkBook(bean2.createWorkBook());
		
		dataGrid.selectCell(0, 0, true);
	}

	
	
	

	/**
	 * Before the base class shows the chooser, selects the first filter that accepts the current
	 * data file, so the chooser opens on that file's type. The accept-all filter is skipped
	 * because it would match any file. The chooser comes from the bean's UI map and must exist
	 * under "open-file-chooser".
	 */
	@Override
	public void doOpen() {
		JFileChooser fc = (JFileChooser)bean.getUiMap().get("open-file-chooser");
		if(bean.getLastDirectory() != null) {
			fc.setCurrentDirectory(bean.getLastDirectory());
		}
		fc.setMultiSelectionEnabled(true);
		File f = bean.dataFile;
		if(f != null) {
			FileFilter[] filters = fc.getChoosableFileFilters();
			for(int i=0;i<filters.length;i++) {
				FileFilter filter = filters[i];
				if(filter==fc.getAcceptAllFileFilter()) continue;
				if(filter.accept(f)) {
					fc.setFileFilter(filter);
					break;
				}
			}
		}
		super.doOpen();
	}

	/**
	 * When the bean has a client, saving is handed to it entirely, and the bean's file and URL are
	 * not used.
	 */
	public void doSave() {
		JDataGridClient dataGrid = bean.getClient();
		File f = bean.dataFile;
		URL u = bean.dataUrl;
		if(dataGrid != null) {
			dataGrid.doSave();
			return;
		}
		// A direct save happens when a file or a URL is known; otherwise Save As is
		// shown. When both are set, the file is used.
		if(f == null && u == null) {
			doSaveAs();
			return;
		}
		
		Object object = null;
		if(f!=null) object = f;
		else if(u != null) object = u;
		bean.save(object);
	}

	/**
	 * Row and column are typed 1-based and converted to 0-based before the bounds checks. For
	 * example, row 3, column 2 selects index (2,1), while 0 or any value past the row or column
	 * count returns silently. Non-numeric input shows the error message instead.
	 */
	public void doGoCell() {
		String title = getResourceString("goToCellDialog-title");
		String rowText = getResourceString("goToCellDialog-rowText");
		final JTextField rowField = new JTextField(9);
		String columnText = getResourceString("goToCellDialog-columnText");
		final JTextField columnField = new JTextField(9);
		Object[] items = new Object[] {rowText, rowField, columnText, columnField};
		int result = JOptionPane.showOptionDialog(bean, items, title, 
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, 
			null, null, null);
		if(result == JOptionPane.OK_OPTION) {
			String s = rowField.getText();
			String s2 = columnField.getText();
			try {
				int row = Integer.parseInt(s);
				int col = Integer.parseInt(s2);
				row--;col--;
				if(row<0) return;
				if(row>bean.getDataGrid().getRowCount()-1) return;
				if(col<0) return;
				if(col>bean.getDataGrid().getColumnCount()-1) return;
				bean.getDataGrid().selectCell(row, col, true);
			} catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(bean, getResourceString("goToCellDialog-errorMessage"));
			}
		}
	}

	/**
	 * Clears each range in the grid's selection list separately, so a multi-range selection is
	 * handled range by range.
	 */
	public void doClear() {
		final JDataGrid dataGrid = bean.getDataGrid();
		List cells = dataGrid.getSelectionList();
		int size = cells.size();
		for(int i=0;i<size;i++) {
			clearCell((Cell)cells.get(i));
		}
	}
	
	/**
	 * Builds one range covering the whole grid, rows 0..rowCount-1 and columns 0..columnCount-1.
	 * It skips an empty grid, where that range would be inverted.
	 */
	public void doClearAll() {
		final JDataGrid dataGrid = bean.getDataGrid();
		int rowCount = dataGrid.getRowCount();
		int columnCount = dataGrid.getColumnCount();
		if(rowCount>0&&columnCount>0) {
			clearCell(new Cell(0,rowCount-1,0,columnCount-1));
		}
	}

	/**
	 * Models of the grid's own type clear the range themselves. Any other TableModel goes through
	 * ModelFactory.clearTableModel.
	 */
	private void clearCell(Cell cell) {
		final JDataGrid dataGrid = bean.getDataGrid();
		TableModel tableModel = dataGrid.getModel();
		boolean b;
		if(tableModel instanceof AbstractDataGridModel) {
			b = ((AbstractDataGridModel)tableModel).clear(cell);
			if(b) {
				System.out.println(""+
					"The cell has been cleared and need not clear or \n"
					+"Cannot clear selected  cells");
			}
			return;
		}
		ModelFactory.clearTableModel(tableModel, cell);
	}	
	
	
	public void doSelectAll() {
		final JDataGrid dataGrid = bean.getDataGrid();
		dataGrid.selectAll();
	}


	public void actionPerformed(ActionEvent e) {
		
	}
	
	/**
	 * The event source must be an AbstractButton, such as a check-box menu item; its selected
	 * state becomes the bar's new visibility.
	 */
	private static boolean isButtonSelected(ActionEvent e) {
		return ((AbstractButton)e.getSource()).isSelected();
	}

	public void doViewToolBar(ActionEvent e) {
		boolean b = isButtonSelected(e);
		bean.getToolBar("main-toolbar").setVisible(b);
	}

	/**
	 * Adds or removes the style bar from topBox instead of hiding it. The parent checks make
	 * repeated toggles to the same state do nothing. The formula bar and shape bar below follow
	 * the same pattern in topBox and leftBox.
	 */
	public void doViewStyleBar(ActionEvent e) {
		boolean b = isButtonSelected(e);
		if(b) {
			if(bean.getStyleBar().getParent()==null)
				topBox.add(bean.getStyleBar(), "Center");
		} else {
			if(bean.getStyleBar().getParent() != null)
				topBox.remove(bean.getStyleBar());
		}
	}

	public void doViewFormulaBar(ActionEvent e) {
		boolean b = isButtonSelected(e);
		if(b) {
			if(bean.getFormulaBar().getParent()==null)
				topBox.add(bean.getFormulaBar(), "South");
		} else {
			if(bean.getFormulaBar().getParent() != null)
				topBox.remove(bean.getFormulaBar());
		}
		
	}

	public void doViewShapeBar(ActionEvent e) {
		boolean b = isButtonSelected(e);
		System.out.println("b="+b);
		if(b) {
			if(bean.getShapeBar().getParent()==null)
				leftBox.add(bean.getShapeBar(), "North");
		} else {
			if(bean.getShapeBar().getParent() != null)
				leftBox.remove(bean.getShapeBar());
		}
		
	}

	public void doViewChartBar(ActionEvent e) {
		boolean b = isButtonSelected(e);
		bean.getChartBar().setVisible(b);
	}

	public void doViewStatusBar(ActionEvent e) {
		boolean b = isButtonSelected(e);
		bean.getStatusBar().setVisible(b);
	}

	/**
	 * Hides the viewport that holds the row header rather than the header itself, so the scroll
	 * pane's header area hides with it. Nothing happens while the header is not inside a viewport.
	 * The column-header toggle below works the same way.
	 */
	public void doViewRowHeader(ActionEvent e) {
		boolean b = isButtonSelected(e);
		final JDataGrid dataGrid = bean.getDataGrid();
		Component rowHeader = dataGrid.getRowHeader();
		if(rowHeader != null && rowHeader.getParent() instanceof JViewport) {
			JViewport viewport = (JViewport)rowHeader.getParent();
			viewport.setVisible(b);
		}
	}

	public void doViewColumnHeader(ActionEvent e) {
		boolean b = isButtonSelected(e);
		final JDataGrid dataGrid = bean.getDataGrid();
		Component header = dataGrid.getTableHeader();
		if(header != null && header.getParent() instanceof JViewport) {
			JViewport viewport = (JViewport)header.getParent();
			viewport.setVisible(b);
		}
	}
	
	
	
	/**
	 * Flips the formula bar's visibility directly. doViewFormulaBar instead adds or removes the
	 * bar from topBox.
	 */
	public void doFormula() {
		if(bean.getFormulaBar() != null) {
			bean.getFormulaBar().setVisible(!bean.getFormulaBar().isVisible());
		}
	}

	public void doChart() {
		ComponentFactory.showInsertChartDialog(bean);
	}
	
	

	public void doInsertRowBefore() {
		insertRows(true);
	}
	
	public void doInsertRowAfter() {
		insertRows(false);
	}
	
	/**
	 * Inserts a single row at the lead row of the grid's row selection: at that index when
	 * inserting before, and one index later when inserting after. For example, lead row 4 gives
	 * addRow(4) or addRow(5). Nothing happens without a lead row or when the bean has no
	 * AbstractDataGridModel.
	 */
	private void insertRows(boolean before) {
		int rowIndex = -1;
		final AbstractDataGridModel dataGridModel = bean.getAbstractDataGridModel();
		if(dataGridModel != null) {
			rowIndex = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
			if(rowIndex == -1) return;
			if(before) dataGridModel.addRow(rowIndex, null);
			else dataGridModel.addRow(rowIndex+1, null);
		}
	}
	
	/**
	 * A selection spanning every column (0..columnCount-1) deletes its whole row range in one
	 * call. For example, full rows 3..5 remove rows 3 through 5. Any other selection deletes only
	 * the lead row.
	 */
	public void doDeleteRow() {
		int rowIndex = -1;
		final AbstractDataGridModel dataGridModel = bean.getAbstractDataGridModel();
		if(dataGridModel != null) {
			Cell cell = bean.getDataGrid().getSelectedCell();
			if(cell != null && cell.isFullRow(0, dataGridModel.getColumnCount()-1)) {
				dataGridModel.removeRow(cell.getFirstRow(), cell.getLastRow());
				return;
			} 
			rowIndex = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
			if(rowIndex == -1) return;
			dataGridModel.removeRow(rowIndex);
		}
	}

	
	public void doInsertColumnBefore() {
		insertColumns(true);
	}
	
	public void doInsertColumnAfter() {
		insertColumns(false);
	}
	
	/**
	 * Column counterpart of insertRows. The lead index comes from the column model's selection
	 * model, not the row selection model.
	 */
	private void insertColumns(boolean before) {
		int columnIndex = -1;
		final AbstractDataGridModel dataGridModel = bean.getAbstractDataGridModel();
		if(dataGridModel != null) {
			columnIndex = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if(columnIndex == -1) return;
			if(before) dataGridModel.addColumn(columnIndex, null);
			else dataGridModel.addColumn(columnIndex+1, null);
		}
	}
	
	
	/**
	 * A selection spanning every row deletes its whole column range; otherwise only the lead
	 * column is removed.
	 */
	public void doDeleteColumn() {
		int columnIndex = -1;
		final AbstractDataGridModel dataGridModel = bean.getAbstractDataGridModel();
		if(dataGridModel != null) {
			Cell cell = bean.getDataGrid().getSelectedCell();
			if(cell != null && cell.isFullColumn(0, dataGridModel.getRowCount()-1)) {
				dataGridModel.removeColumn(cell.getFirstColumn(), cell.getLastColumn());
				return;
			}
			columnIndex = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if(columnIndex == -1) return;
			dataGridModel.removeColumn(columnIndex);
		}
	}

	/**
	 * The span model reports whether the merge was possible; a false result is shown to the user
	 * as an error message. doSplitCell handles its result the same way.
	 */
	public void doMergeCell(){
		Cell cell = bean.getDataGrid().getSelectedCell();
		CellSpanModel cellSpanModel = bean.getDataGrid().getCellSpanModel();
		if(cell!=null&&cellSpanModel!=null) {
			if(!cellSpanModel.merge(cell)) {
				JOptionPane.showMessageDialog(bean, 
					getResourceString("mergeCellErrorMessage"));
			}
		}
	}
	
	public void doSplitCell() {
		Cell cell = bean.getDataGrid().getSelectedCell();
		CellSpanModel cellSpanModel = bean.getDataGrid().getCellSpanModel();
		if(cell!=null&&cellSpanModel!=null) {
			if(!cellSpanModel.split(cell)) {
				JOptionPane.showMessageDialog(bean, 
					getResourceString("splitCellErrorMessage"));
			}
		}
	}
	
	public void doSort() {
		ComponentFactory.showSortDialog(bean);
	}
	
	public void doSortAscending() {
		sortSelection(true);
	}
	
	public void doSortDescending() {
		sortSelection(false);
	}
	
	/**
	 * Sorts the rows of the selected range using one key column, given as an offset from the
	 * range's first column. For example, a range over columns 2..5 with lead column 4 sorts on
	 * offset 2. When the lead column lies outside the range, the first column (offset 0) is used.
	 */
	private void sortSelection(boolean ascending) {
		Cell cell = bean.getDataGrid().getSelectedCell();
		AbstractDataGridModel dataGridModel = bean.getAbstractDataGridModel();
		if(cell == null || dataGridModel == null) {
			return;
		}
		int row = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
		int col = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
		int column = 0;
		if(cell.containsColumn(col)) {
			column = col-cell.getFirstColumn();
		}
		dataGridModel.sort(cell, ascending, column, false, true);
	}
	
	
	/**
	 * Uses the column stored by the column-header popup and falls back to the lead selected
	 * column. Cancelling the input dialog returns null and leaves the name unchanged, while an
	 * empty string is still applied.
	 */
	public void doColumnName() {
		int column = bean.getPopupColumn();
		if(column==-1) {
			column = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
		}
		if(column == -1) return;
		DataGridModel dataGridModel = bean.getDataGrid().getDataGridModel();
		if(column < 0) return;
		if(dataGridModel == null) return;
		String s = JOptionPane.showInputDialog(bean,
			getResourceString("columnNameDialog-message"));
		if(s!=null) {
			dataGridModel.setColumnName(s, column);
		}
	}
	
	public void doCellAttributes() {
		ComponentFactory.showCellAttributesDialog(bean);
		Cell cell = bean.getDataGrid().getSelectedCell();
	}

	
	public void doFunction() {
		ComponentFactory.showInsertFunctionDialog(bean);
	}
	
	public void doHyperlink() {
		ComponentFactory.showInsertHyperlinkDialog(bean);
	}
	
	public void doImage() {
		ComponentFactory.showInsertImageDialog(bean);
	}
	
	/**
	 * Works as a toggle. While any row or column is frozen, it resets the freeze point to (0,0).
	 * Otherwise it freezes at the lead cell, so rows above and columns left of it stay fixed.
	 * propertyChange keeps the action's label in step with this state.
	 */
	public void doFreeze() {
		if(bean.getDataGrid().getFreezeRow()>0||bean.getDataGrid().getFreezeColumn()>0) {
			bean.getDataGrid().setFreezeCell(0, 0);
			return;
		}
		int r = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
		int c = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
		if(r!=-1&&c!=-1) {
			bean.getDataGrid().setFreezeCell(r, c);
		}
	}
	
	/**
	 * Gives the extra split-view grid the same table model, cell selection, row sizes and column
	 * sizes as the main grid. Editing, selecting or resizing in any pane then shows in all of
	 * them.
	 */
	private void copyGridModels(JDataGrid dataGrid) {
		final JDataGrid dataGrid2 = bean.getDataGrid();
		dataGrid.setModel(dataGrid2.getModel());
		dataGrid.setCellSelectionModel(dataGrid2.getCellSelectionModel());
		
		dataGrid.setRowSizeModel(dataGrid2.getRowSizeModel());
		dataGrid.setColumnSizeModel(dataGrid2.getColumnSizeModel());
	}
	
	/**
	 * Sets each scroll-bar policy to always or never and shows or hides the header viewports.
	 */
	private static void configureScrollPane(JScrollPane scrollPane,
			boolean rowHeader,
			boolean columnHeader,
			boolean horizontalScrollBar,
			boolean verticalScrollBar) {
		if(!horizontalScrollBar)
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		else
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		if(!verticalScrollBar)
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		else
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// addNotify runs on the pane's children, so the embedded grid can install its headers
		// before the next two lines dereference the row and column header viewports.
		scrollPane.addNotify();
		scrollPane.getRowHeader().setVisible(rowHeader);
		scrollPane.getColumnHeader().setVisible(columnHeader);
		
		
	}
	
	/**
	 * Maps toolbar component names to the view actions whose selected state mirrors that bar's
	 * visibility. It is built on first use in setToolBarActionSelected.
	 */
	private Map<String, String> toolBarActionMap;
	
	/**
	 * Works as a toggle. The view counts as unsplit when no split pane exists or both dividers are
	 * at or below 0. In that case the grid is split at the lead cell's top-left corner. Otherwise
	 * the dividers collapse and the original scroll pane goes back alone into centerPanel with
	 * both headers and both scroll bars.
	 */
	public void doSplit() {
		final JDataGrid dataGrid = bean.getDataGrid();
		if(splitPane == null || 
			splitPane.getDividerX()<=0 && splitPane.getDividerY()<=0) {
		} else {
			splitPane.setDividerLocation(0, 0);
			updateSplitAction(false);
			{
				// The grid's parent is its viewport and the viewport's parent is the original
				// scroll pane, which is the pane restored here.
				JScrollPane scrollPane = (JScrollPane)dataGrid.getParent().getParent();
				configureScrollPane(scrollPane, 
					true, true, true, true);
				
				JPanel box = centerPanel;
				box.removeAll();
				box.add(scrollPane, "Center");
			}
			return;
		}
		updateSplitAction(true);
		int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
		int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		// The action label has already switched to unsplit at this point, even when there is no
		// lead cell and the method returns without splitting.
		if(row==-1||col==-1) return;
		Rectangle rect;
		rect = dataGrid.getCellRect(row, col, false);
		int x = rect.x;
		int y = rect.y;
		
		JScrollPane scrollPane;
		// The split pane and its three extra grids are built only once and reused by later splits.
		// Each pane shows only the headers and scroll bars that match its position: top-left has
		// both headers and no bars, top-right has the column header and a vertical bar,
		// bottom-right has both bars and no headers.
		if(splitPane == null) {
			splitPane = new ASplitPane();
			splitPane.removeAll();
			gridList = new ArrayList<JDataGrid>(3);
			{
				JDataGrid dataGrid2;
				dataGrid2 = bean.createDataGrid();
				copyGridModels(dataGrid2);
				scrollPane = new JScrollPane(dataGrid2);
				configureScrollPane(scrollPane, 
					true, true, false, false);
				gridList.add(dataGrid2);
				splitPane.add(scrollPane, "top-left");
			}
			{
				JDataGrid dataGrid2;
				dataGrid2 = bean.createDataGrid();
				copyGridModels(dataGrid2);
				scrollPane = new JScrollPane(dataGrid2);
				configureScrollPane(scrollPane, 
					false, true, false, true);
				gridList.add(dataGrid2);
				splitPane.add(scrollPane, "top-right");
			}
			{
				JDataGrid dataGrid2;
				dataGrid2 = bean.createDataGrid();
				copyGridModels(dataGrid2);
				scrollPane = new JScrollPane(dataGrid2);
				configureScrollPane(scrollPane, 
					false, false, true, true);
				gridList.add(dataGrid2);
				splitPane.add(scrollPane, "bottom-right");
			}
		}
		JPanel box = centerPanel;
		// The original scroll pane becomes the bottom-left quarter, with its row header and
		// horizontal bar only. This move happens only when centerPanel does not already hold the
		// split pane.
		if(!(box.getComponent(0) instanceof ASplitPane)) {
			Component child = box.getComponent(0);
			box.removeAll();
			box.add(splitPane, "Center");
			if(child instanceof JScrollPane) {
				splitPane.add(child, "bottom-left");
				configureScrollPane((JScrollPane)child, true, false, true, false);
			}
		}
		// The dividers go to the lead cell's pixel position. For example, a cell rectangle at
		// (200,90) puts the vertical divider at x=200 and the horizontal one at y=90.
		splitPane.setDividerLocation(x, y);
	}
	
	/**
	 * Renames the "split" action to its unsplit label while the view is split, and back again when
	 * it is not.
	 */
	private void updateSplitAction(boolean split) {
		Action action = bean.getAction("split");
		String name;
		if(split) name = getResourceString("unsplit.name");
		else name = getResourceString("split.name");
		if(action != null) {
			action.putValue(Action.NAME, name);
		}
	}
	
	/**
	 * Opens a second frame on the same data. It shares this bean's workbook when there is one, and
	 * otherwise shares the grid's table model directly.
	 */
	public void doNewWindow() {
		JDataGridBean bean2;
		bean2 = new JDataGridBean();
		if(bean.getWorkBook()!=null) {
			bean2.setWorkBook(bean.getWorkBook());
		} else {
			bean2.setWorkBook(null);
			bean2.getDataGrid().setModel(bean.getDataGrid().getModel());	
		}
		bean2.showFrame();
	}
	
	
	public void doComment() {
		addComment();
	}
	
	public void doInsertComment() {
		addComment();
	}

	public void doEditComment() {
		addComment();
	}
	
	/**
	 * Removes the lead cell's comment together with its chart node. The cell's attributes are
	 * copied into a new set, the COMMENT entry is dropped from the copy, and the copy is written
	 * back to the cell.
	 */
	public void doDeleteComment() {
		final JDataGrid dataGrid = bean.getDataGrid();
		int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
		int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		if(row == -1 || col == -1) return;
		AttributeSet as = dataGrid.getCellAttributes(row, col);
		if(as == null) return;
		CellStyle.Comment comment = CellStyle.getComment(as);
		if(comment == null) return;
		if(comment.getHelper() instanceof Node) {
			Node node = (Node)comment.getHelper();
			bean.getAbstractChart().getChart().removeNode(node);
		} 
		MutableAttributeSet mas = new SimpleAttributeSet();
		mas.addAttributes(as);
		mas.removeAttribute(CellStyle.COMMENT);
		dataGrid.setCellAttributes(mas, row, col);
	}
	
	/**
	 * Opens chart-level editing of the lead cell's comment box. An existing comment node is
	 * reused. When there is none, a 120x80 rectangle node is placed flush right of the cell and
	 * prefilled with the comment text, if any. For example, a cell at x=100 with width 64 gives a
	 * node starting at x=164.
	 */
	private void addComment() {
		final JDataGrid dataGrid = bean.getDataGrid();
		final int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
		final int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		if(row == -1 || col == -1) return;
		AttributeSet as = dataGrid.getCellAttributes(row, col);
		CellStyle.Comment comment = null;
		Node node = null;
		if(as != null) {
			comment = CellStyle.getComment(as);
			if(comment != null) {
				if(comment.getHelper() instanceof Node) {
					node = (Node)comment.getHelper();
				}
			}
		}
		final AbstractChart abstractChart = bean.getAbstractChart();
		Node node2;
		if(node == null) {
			// new comment box to the right of the cell
			Rectangle rect = bean.getDataGrid().getCellRect(row, col, false);
			RectangleNode rectNode = new RectangleNode();
			rectNode.setBounds(rect.x+rect.width, rect.y, 120, 80);
			if(comment != null)
				rectNode.setUserObject(comment.getText());
			bean.getAbstractChart().getChart().addNode(rectNode, 0);
			node2 = rectNode;
		} else {
			node2 = node;
		}
		
		
		
		final Node node3 = node2;
		// newNode records whether this call created the box, so a cancelled edit removes only a
		// box it added.
		final boolean newNode = (node == null);
		
		abstractChart.getChart().select(node2);
		abstractChart.getChart().startEditingAtNode(node2);
		final AbstractCellEditor editor = abstractChart.getChart().getEditor();
		// A one-shot listener: each outcome removes it in a finally block, so later edits of other
		// chart nodes do not write into this cell.
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				try {
					Object v = editor.getCellEditorValue();
					String s = null;
					if(v instanceof String) {
						s = (String)v;
					} else if(v instanceof StyledText) {
						s = ((StyledText)v).getText();
					}
					// Text from a String or a StyledText value counts; an empty string is treated
					// as no comment.
					if(s != null && s.length() == 0) s = null;
					AttributeSet as = dataGrid.getCellAttributes(row, col);
					// A non-empty text stores a Comment whose helper is the edited node, and the
					// node is hidden until the mouse hovers over the cell. Empty text removes both
					// the COMMENT attribute and the node.
					if(s != null) {
						CellStyle.Comment comment = new CellStyle.Comment(
							s, null, node3);
						MutableAttributeSet mas = new SimpleAttributeSet();
						if(as != null) mas.addAttributes(as);
						CellStyle.setComment(mas, comment);
						dataGrid.setCellAttributes(mas, row, col);
						node3.setVisible(false);
						abstractChart.getChart().removeSelection(node3);
					} else {
						if(as != null) {
							MutableAttributeSet mas = new SimpleAttributeSet();
							mas.addAttributes(as);
							mas.removeAttribute(CellStyle.COMMENT);
							dataGrid.setCellAttributes(mas, row, col);
						}
						abstractChart.getChart().removeNode(node3);
					}
				} finally {
					removeEditorListener();
				}
			}

			public void editingCanceled(ChangeEvent e) {
				try {
					if(newNode) abstractChart.getChart().removeNode(node3);
				} finally {
					removeEditorListener();
				}
			}
			
			private void removeEditorListener() {
				editor.removeCellEditorListener(this);
			}
		});
		
	}
	
	protected Component getForComponent() {
		return bean.getDataGrid();
	}
	
	/**
	 * Starts editing the lead cell. When the editor is an AbstractCellEditor, it opens the
	 * editor's drop-down list right away.
	 */
	public void doChooseFromDropDownList() {
		final JDataGrid dataGrid = bean.getDataGrid();
		int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
		int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
		dataGrid.editCellAt(row, col);
		TableCellEditor cellEditor = dataGrid.getCellEditor();
		if(cellEditor instanceof AbstractCellEditor) {
			((AbstractCellEditor)cellEditor).showDropDownList();
		}
	}
	

	/**
	 * The comment node mouseMoved made visible last. Only one hover comment shows at a time, and
	 * it is hidden again when the pointer leaves a commented cell.
	 */
	private Node lastNode;
	public void mouseClicked(MouseEvent e) {
		
	}

	/**
	 * The popup check runs on both press and release, because platforms differ in which of the two
	 * carries the popup trigger.
	 */
	public void mousePressed(MouseEvent e) {
		showPopupMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopupMenu(e);
	}

	/**
	 * The status line shows the hovered button's action LONG_DESCRIPTION. Without an action it
	 * shows the button's tooltip, and for other components their tooltip. mouseExited clears it.
	 */
	public void mouseEntered(MouseEvent e) {
		String text = "";
		if(e.getSource() instanceof AbstractButton) {
			Action action = ((AbstractButton)e.getSource()).getAction();
			if(action != null) {
				text = (String)action.getValue(Action.LONG_DESCRIPTION);
			} else
				text = ((AbstractButton)e.getSource()).getToolTipText();
		} else if(e.getSource() instanceof JComponent) {
			text = ((JComponent)e.getSource()).getToolTipText();
		}
		bean.showStatus(text);
	}

	public void mouseExited(MouseEvent e) {
		bean.showStatus("");
	}
	
	/**
	 * Opens the context menu that matches the event source: grid cells, column header, row bar (or
	 * a child of it), or a toolbar or menu bar. Each branch first checks isPopupTrigger so
	 * ordinary clicks do nothing.
	 */
	private void showPopupMenu(MouseEvent e) {
		if(e.getSource() instanceof JDataGrid) {
			JDataGrid dataGrid = (JDataGrid)e.getSource();
			if(!e.isPopupTrigger()) return;
			Point p = e.getPoint();
			int row = dataGrid.rowAtPoint(p);
			int column = dataGrid.columnAtPoint(p);
			if(row == -1 || column == -1) return;
			// Editing of any other cell is cancelled, so the popup commands do not act on a cell
			// that is still being edited.
			if(dataGrid.getCellEditor() != null)  {
				if(dataGrid.getEditingRow() != row
					|| dataGrid.getEditingColumn() != column) {
					dataGrid.getCellEditor().cancelCellEditing();
				}
			}
			// A cell already inside the selection keeps the whole selection, so right-clicking
			// within a multi-cell range does not reduce it to one cell.
			if(!dataGrid.isCellSelected(row, column)) {
				dataGrid.selectCell(row, column, true);
			}
			
			JPopupMenu popupMenu = bean.getPopupMenu("datagrid-popupmenu");
			JPopupMenu popupMenu2 = popupMenu;
			int row2 = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
			int col2 = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if(row2 == -1 || col2 == -1) {
				
			} else	{
				AttributeSet as = bean.getDataGrid().getCellAttributes(row2, col2);
				CellStyle.Comment comment = null;
				boolean hasComment = false;
				if(as != null) {
					comment = CellStyle.getComment(as);
					if(comment != null) {
						hasComment = true;
					}
				}
				// show only the comment items that fit the current cell
				int count = popupMenu2.getComponentCount();
				for(int i=0;i<count;i++) {
					Component child = popupMenu2.getComponent(i);
					if(!(child instanceof JMenuItem)) continue;
					JMenuItem menuItem = (JMenuItem)child;
					String command = (String)menuItem.getAction().getValue(
						Action.ACTION_COMMAND_KEY);
					
					// Edit and delete items show only when the lead cell has a comment, and insert
					// shows only when it has none. Items are matched by their action command key.
					if(command.equals("deleteComment")
						||command.equals("editComment"))
						menuItem.setVisible(hasComment);
					if(command.equals("insertComment"))
						menuItem.setVisible(!hasComment);
				}
			}
			
			popupMenu.show(dataGrid, p.x, p.y);
			
		} else if(e.getSource() instanceof JTableHeader) {
			JTableHeader header = (JTableHeader) e.getSource();
			if(!e.isPopupTrigger()) return;
			Point p = e.getPoint();
			int column = header.columnAtPoint(p);
			// The popup column is stored even when it is -1. Commands such as doColumnWidth and
			// doHideColumn then see -1 and do nothing for a click outside any column.
			bean.setPopupColumn(column);
			if(column==-1) return;
			final JDataGrid dataGrid = this.bean.getDataGrid();
			if(dataGrid.getCellEditor() != null) {
				dataGrid.getCellEditor().cancelCellEditing();
			}
			if(!dataGrid.isFullColumnSelected(column)) {
				dataGrid.selectColumn(column);
			}
			bean.getPopupMenu("columnheader-popupmenu")
				.show(header, p.x, p.y);
		} else if (e.getSource() instanceof JLineBar || 
			e.getSource() instanceof Component && 
			((Component)e.getSource()).getParent() instanceof JLineBar) {
			Component comp = (Component)e.getSource();
			JLineBar lineBar;
			if(comp instanceof JLineBar)
				lineBar = (JLineBar)comp;
			else
				lineBar = (JLineBar)comp.getParent();
			
			if(!e.isPopupTrigger()) return;
			Point p = e.getPoint();
			int row = lineBar.lineAtPoint(p);
			// As with columns, the row is stored before the -1 check, and doRowHeight and
			// doHideRow read it from the bean.
			bean.setPopupRow(row);
			if(row==-1) return;
			final JDataGrid dataGrid = this.bean.getDataGrid();
			if(dataGrid.getCellEditor() != null) {
				dataGrid.getCellEditor().cancelCellEditing();
			}
			if(!dataGrid.isFullRowSelected(row)) {
				dataGrid.selectRow(row);
			}
			bean.getPopupMenu("rowheader-popupmenu")
				.show(comp, p.x, p.y);
			
		} else if(e.getSource() instanceof JToolBar || 
			e.getSource() instanceof JMenuBar) {
			JComponent comp = (JComponent)e.getSource();
			if(!e.isPopupTrigger()) return;
			Point p = e.getPoint();
			bean.getPopupMenu("toolbar-popupmenu")
				.show(comp, p.x, p.y);
		}
	}
	
	/**
	 * Keeps a view action's selected state in step with the shown or hidden bar. The action is
	 * looked up by the component's name in toolBarActionMap, then by its "JBean.viewActionName"
	 * client property. Components matching neither are ignored.
	 */
	private void setToolBarActionSelected(Object source, boolean b) {
		Component comp = (Component)source;
		String name = comp.getName();
		if(toolBarActionMap == null) {
			toolBarActionMap = new HashMap<String, String>();
			toolBarActionMap.put("main-toolbar", "viewToolBar");
			toolBarActionMap.put("style-toolbar", "viewStyleBar");
			toolBarActionMap.put("formula-toolbar", "viewFormulaBar");
			toolBarActionMap.put("chart-toolbar", "viewChartBar");
			toolBarActionMap.put("shape-toolbar", "viewShapeBar");
			toolBarActionMap.put("status-bar", "viewStatusBar");
		}
		String actionName = toolBarActionMap.get(name);
		if(actionName == null && comp instanceof JComponent) {
			JComponent jcomp = (JComponent)comp;
			actionName = (String)jcomp.getClientProperty(
				"JBean.viewActionName");
		}
		if(actionName != null) {
			bean.getActionManager().setSelected(actionName, b);
		}
	}
	
	/**
	 * Only property changes fired by a JDataGrid are handled; all other sources are ignored.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if(e.getSource() instanceof JDataGrid) {
			final JDataGrid dataGrid = bean.getDataGrid();
			String propName = e.getPropertyName();
			// A new grid model is passed to the workbook's selected sheet, so the sheet and the
			// grid keep the same model.
			if(propName.equals("model")) {
				bean.modelChanged();
				TableModel model = (TableModel)e.getNewValue();
				WorkBook workBook = bean.getWorkBook();
				if(workBook != null) {
					WorkSheet sheet = workBook.getSelectedSheet();
					if(sheet != null) {
						sheet.setModel(model);
					}
				}
			} else if(propName.equals("columnModel")) {
				// This handler follows selection changes on both axes, so it moves its listener
				// from the old selection model to the new one whenever the grid swaps a model.
				TableColumnModel oldValue = (TableColumnModel)e.getOldValue();
				TableColumnModel newValue = (TableColumnModel)e.getNewValue();
				oldValue.getSelectionModel().removeListSelectionListener(this);
				newValue.getSelectionModel().addListSelectionListener(this);
			} else if(propName.equals("selectionModel")) {
				ListSelectionModel oldValue = (ListSelectionModel)e.getOldValue();
				ListSelectionModel newValue = (ListSelectionModel)e.getNewValue();
				oldValue.removeListSelectionListener(this);
				newValue.addListSelectionListener(this);
			} else if(propName.equals("freezeRow")||
				propName.equals("freezeColumn")) {
				int row = dataGrid.getFreezeRow();
				int column = dataGrid.getFreezeColumn();
				boolean freeze = false;
				if(row>0||column>0) freeze = true;
				JDataGridBean bean2 = bean;
				Action action = bean2.getAction("freeze");
				String name;
				if(freeze) name = bean2.getString("unfreeze.name");
				else       name = bean2.getString("freeze.name");
				if(action != null) {
					action.putValue(Action.NAME, name);
				}
				
				WorkSheet sheet;
				if(bean.getWorkBook() != null) {
					sheet = bean.getWorkBook().getSelectedSheet();
					if(sheet != null) {
						if(sheet.getModel()==dataGrid.getModel() ||
							sheet.getModel()==dataGrid.getDataGridModel()) {
							sheet.setFreezeCell(row, column);
						}
					}
				}
				
				
			} else if(propName.equals("tableCellEditor")) {
				// While a cell is being edited, the style bar targets the editor's styled text
				// field, if one is found inside it. When editing ends, the style bar detaches and
				// shows the attributes of the selected range's first cell.
				Component editor = dataGrid.getEditorComponent();
				if(editor != null) {
					if(editor instanceof Container) {
						Container con = (Container)editor;
						JStyledTextField textField = (JStyledTextField) SwingUtils.findChild(con, JStyledTextField.class);
						if(textField != null) {
							bean.getStyleBar().setForComponent(textField);
						}
					}
				} else {
					bean.getStyleBar().setForComponent(null);
					Cell cell = dataGrid.getSelectedCell();
					if(cell!=null) {
						bean.getStyleBar().setAttributes(dataGrid.getCellAttributes(cell.getFirstRow(), 
							cell.getFirstColumn(), true));
					}
					
				}
			}
		}
	}
	
	public void componentResized(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}
	/**
	 * Component visibility events from bars report their new state to the matching view action
	 * through setToolBarActionSelected.
	 */
	public void componentShown(ComponentEvent e) {
		setToolBarActionSelected(e.getSource(), true);
	}
	
	public void componentHidden(ComponentEvent e) {
		setToolBarActionSelected(e.getSource(), false);
	}
	public void mouseDragged(MouseEvent e) {
		
	}
	
	/**
	 * The source must be a JDataGrid, because it is cast without a check. Hovering over a
	 * commented cell creates the comment's node on first use through bean.createCommentNode and
	 * shows it, hiding the previously shown one. Any other position hides the last shown node.
	 */
	public void mouseMoved(MouseEvent e) {
		JDataGrid dataGrid = (JDataGrid)e.getSource();
		Point point = e.getPoint();
		int row = dataGrid.rowAtPoint(point);
		int column = dataGrid.columnAtPoint(point);
		if(row != -1 && column != -1) {
			AttributeSet as = dataGrid.getCellAttributes(row, column, true);
				if(as != null) {
					CellStyle.Comment comment = CellStyle.getComment(as);
					if(comment!=null) {
						if(comment.getHelper() == null) {
							comment.setHelper(bean.createCommentNode(comment, row, column));
						}
						if(comment.getHelper() instanceof Node) {
							if(lastNode != null) {
								lastNode.setVisible(false);
								lastNode = null;
							}
							Node node = (Node)comment.getHelper();
							node.setVisible(true);
							lastNode = node;
							return;
						}
					}
				}
		}
		if(lastNode != null) {
			lastNode.setVisible(false);
			lastNode = null;
		}
	}
	
	/**
	 * Every edit reported by the grid or its models goes onto the bean's undo manager.
	 */
	public void undoableEditHappened(UndoableEditEvent e) {
		UndoableEdit edit = e.getEdit();
		UndoManager undoManager = bean.getUndoManager();
		undoManager.addEdit(edit);
		SwingUtils.getLogger().fine("edit="+edit);
	}
	
	/**
	 * Panels copied from the bean in setBean(JBean). The bar toggles and doSplit change their
	 * children.
	 */
	private JPanel topBox;
	private JPanel leftBox;
	private JPanel centerPanel;
	/**
	 * Created by the first doSplit and reused afterwards. gridList holds the three extra grids it
	 * created.
	 */
	private ASplitPane splitPane;
	private List gridList;


	@Override
	public JDataGridBean getBean() {
		return bean;
	}


	/**
	 * Java picks this overload over setBean(JBean) whenever the argument's static type is
	 * JDataGridBean. It sets only the bean field and leaves topBox, leftBox and centerPanel
	 * unchanged.
	 */
	public void setBean(JDataGridBean bean) {
		this.bean = bean;
	}


	/**
	 * Both row and column selection models report here. When the selection has settled, the style
	 * bar shows the lead cell's attributes, but only if the lead row and lead column are really
	 * selected, because a lead index can remain after deselection.
	 */
	public void valueChanged(ListSelectionEvent e) {
		final JDataGrid dataGrid = bean.getDataGrid();
		if(!e.getValueIsAdjusting()) {
			int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
			int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if(row == -1 || col == -1) {
				
			} else {
				if(dataGrid.getSelectionModel().isSelectedIndex(row) &&
					dataGrid.getColumnModel().getSelectionModel().isSelectedIndex(col)) {
					bean.getStyleBar().setAttributes(dataGrid.getCellAttributes(row, col, true));
				}
			}
		}
		
		// sum of the selected cells
		JDataGrid dataGrid2 = bean.getDataGrid();
		// The selection sum is recomputed on every event, including adjusting ones. It joins each
		// selected range's toString() into one SUM formula, for example SUM(x,y) for two ranges x
		// and y. It evaluates the formula in the model's formula context. Without such a context
		// the sum is set to null, and a parse failure is logged with the sum left null.
		DataGridModel dataGridModel = dataGrid2.getDataGridModel();
		FormulaContext formulaContext = null;
		if(dataGridModel instanceof AbstractDataGridModel) {
			formulaContext = ((AbstractDataGridModel)dataGridModel).getFormulaContext();
		}
		Object value = null;
		if(formulaContext!=null) {
			List cellList = dataGrid2.getSelectionList();
			StringBuilder sb = new StringBuilder();
			int size = cellList.size();
			for(int i=0;i<size;i++) {
				Cell cell = (Cell)cellList.get(i);
				if(sb.length() > 0) sb.append(",");
				sb.append(cell.toString());
			}
			String formula = "SUM("+sb.toString()+")";
			Formula f;
			try {
				f = FormulaFactory.getDefault()
					.createFormula(formula);
				value = f.evaluate(formulaContext);
			} catch (ParseException e1) {
				SwingUtils.getLogger().log(Level.SEVERE, null, e1);
			}
			
		}
		bean.setSelectionSum(value);
		
	}


	/**
	 * Handles two sources. Style-bar changes apply their changed attributes to the selected cells,
	 * unless the set is null or empty. A workbook change passes the old sheet and the newly
	 * selected sheet to the bean.
	 */
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() instanceof JStyleBar) {
			final JDataGrid dataGrid = bean.getDataGrid();
			AttributeSet as = bean.getStyleBar().getChangedAttributes();
			if(as == null) return;
			if(as.getAttributeCount() == 0) return;
			
			dataGrid.setCellAttributes(as, true);
		} else if(e.getSource() instanceof WorkBook) {
			ChangeEvent e2 = e;
			JDataGrid dataGrid = bean.getDataGrid();
			WorkBook workBook = bean.getWorkBook();
			if(dataGrid!=null&&workBook!=null) {
				WorkSheet oldSheet = null;
				// The old sheet is known only from a ChangeEvent2 whose old index is still within
				// the sheet count. Otherwise null is passed as the old sheet.
				if(e2 instanceof ChangeEvent2) {
					ChangeEvent2 ce2 = (ChangeEvent2)e2;
					int oldIndex = ce2.getOldIndex();
					if(oldIndex >= 0 && oldIndex < workBook.getSheetCount()) {
						oldSheet = workBook.getSheet(oldIndex);
					}
				}
				WorkSheet newSheet = null;
				newSheet = workBook.getSelectedSheet();
				// A workbook with no sheets gets a temporary sheet with an empty name, built
				// around a fresh model, so the grid still has a sheet to show.
				if(newSheet == null && workBook.getSheetCount() == 0) {				
					TableModel tableModel = bean.createModel();
					newSheet = new WorkSheet("", tableModel);
				}
				if(newSheet != null)
					bean.selectedSheetChanged(oldSheet, newSheet);
					
			}
		}
	}


}

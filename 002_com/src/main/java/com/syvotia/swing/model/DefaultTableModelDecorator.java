package com.syvotia.swing.model;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * 构造<tt>TableModelDecorator</tt>实现
 * 参考修改<code>DefaultTableModelDecorator</code>
 * <br>
 * 如果没有修饰<code>TableModel</code>在自身任何时候承认自身有效，自己所服务的是无效的，所有方法没有实现，这时候将抛出一个<code>Runtime Exception</code>异常
 *
 * @see TableModelListener
 */
public class DefaultTableModelDecorator extends AbstractTableModel implements TableModelDecorator, TableModelListener{
	/**
	 * 现今SorterModel的<code>TableModel</code>包裹。
	 * 可能不是修改无效<code>TableModel</code>。
	 */
	protected TableModel model;

	/**
	 * see the top comment,查看方法getTableModel
	 */
	public DefaultTableModelDecorator(TableModel model) {
		super();
		this.model = model;
		// The model field is set first, then this object registers for the model's events. A null
		// model fails on this call.
		model.addTableModelListener(this);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see #getColumnCount
	 * @see #isCellEditable
	 */	
	@Override
	public int getRowCount() {
		return model.getRowCount();
	}
	
	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}
	
	@Override
	public String getColumnName(int columnIndex) {
			// -1 means the view column has no model column. Each accessor then returns a neutral
			// value instead of calling the model.
			int modelColumn = convertColumnIndexToTableModel(columnIndex);
			if(modelColumn == -1){
				//TODO Do not understand how to handle at the moment
				return null;
			}
			return model.getColumnName(modelColumn);
	}
	
	@Override
	public Class getColumnClass(int columnIndex) {
		int modelColumn = convertColumnIndexToTableModel(columnIndex);
		if(modelColumn == -1){
			//TODO Do not understand how to handle at the moment
			return Object.class;
		}
		return model.getColumnClass(modelColumn);
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Rows are converted even when the column has no model counterpart. Only the column result
		// decides whether the model is consulted.
		int modelRow = convertRowIndexToTableModel(rowIndex);
		int modelColumn = convertColumnIndexToTableModel(columnIndex);
		if(modelColumn == -1){
			//TODO Do not understand how to handle at the moment
			return false;
		}
		return model.isCellEditable(modelRow,modelColumn);
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		int modelRow = convertRowIndexToTableModel(rowIndex);
		int modelColumn = convertColumnIndexToTableModel(columnIndex);
		if(modelColumn == -1){
			//TODO Do not understand how to handle at the moment
			return null;
		}
		return model.getValueAt(modelRow,modelColumn);
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int modelRow = convertRowIndexToTableModel(rowIndex);
		int modelColumn = convertColumnIndexToTableModel(columnIndex);
		if(modelColumn == -1){
			//TODO Do not understand how to handle at the moment
			return;
		}
		model.setValueAt(aValue,modelRow,modelColumn);
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
	    // The event is re-fired with this object as source and with indexes unchanged. A subclass
	    // that reorders rows or columns must override this to translate them.
	    fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
	}	
	
	/**
     * 返回被修饰的<code>TableModel</code>
     */
    public TableModel getTableModel(){
		return model;
    }
    /**
     * 由修饰<code>Decorator</code>子类推翻，<code>convertRowIndexToTableModel</code>方法
     *
     * @param row 返回视图索引
     */
    public int convertRowIndexToTableModel(int row){
		// Identity by default. Subclasses that sort or filter rows override this and
		// convertRowIndexToDecorator together.
		return row;
    }
    /**
     * 返回指定视图的索引检索数据模型指定的行和行，应该让之前的一切正确检索，经此返回到目前数据里的实际行，请注意，插入或者删除一行，真行的不变，但是视图行包括修整本身的变化，使得行插入或者移去修饰<code>Decorator</code>
     *
     * @param row 返回视图索引
     */
    public int convertRowIndexToDecorator(int row){
		return row;
    }        
    /**
     * 指定模型检索返回到指定的视图的列检索、排序或者过滤重新排序的列，可以设置这样一个<code>TableModel</code>不能支持<code>convertColumnIndexToDecorator</code>
     *
     * @param column 视图在检索返回一个超出界限的索引
     */
	public int convertColumnIndexToTableModel(int column){
		return column;
	}
	/**
     * 返回指定模型列索引到指定的视图检索列临道那个顺序或者排序，一些方面，例如，一个<code>Decorator</code>可以返回一个null-1，要是这个<code>TableModel</code>不能够支持
     *
     * @param column 检索在指定的<code>TableModel</code>返回视图检索列索引
     */
	public int convertColumnIndexToDecorator(int column){
		return column;
	}
}

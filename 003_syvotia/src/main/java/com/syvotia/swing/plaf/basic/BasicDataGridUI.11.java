package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.util.logging.Logger;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
	
	private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());

	static class DefaultFillHandler implements FillHandler {
		
		private JDataGrid grid;
		
		/**
		 * Two nulls count as equal and a null never equals a non-null value; otherwise the first
		 * argument's own equals decides the result.
		 */
		private static boolean equalsNullSafe(Object a, Object b) {
		    return (a == null) ? (b == null) : a.equals(b);
		}
		
		
		
	}
	
	interface FillHandler {
		
		void setGrid(JDataGrid grid);

	    void fill(TableModel model, Cell cell1, Cell cell2);
	    
	    void setFilling(boolean filling);
	    
	}

}

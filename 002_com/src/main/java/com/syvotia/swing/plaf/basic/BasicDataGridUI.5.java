package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Stroke;
import java.awt.dnd.DropTarget;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
	
	private static final Logger logger =
        SwingUtils.getLogger();	
	
	JDataGrid grid;
    
	private Handler handler;
	private DragDropHandler dragDropHandler;
	private DropTarget dropTarget;
	private Stroke stroke;
	private Stroke alternateStroke;
	private boolean active;
	private HeaderCellRenderer headerCellRenderer;
	private Timer timer;
	
	interface FillHandler{
		void setDataGrid(JDataGrid dataGrid);

		void fill(TableModel model, Cell oldCell, Cell newCell);

		void setFillCellValueOnly(boolean fillCellValueOnly);
	}
	
	// Extends a source range into a target range by repeating its values
	// or by stepping them with a common difference.
	static class DefaultFillHandler implements FillHandler{
		
		private JDataGrid dataGrid;
		private boolean fillCellValueOnly;
		private static Calendar calendar;
		
		/**
		 * Instances act as enum constants and are compared by identity, never by name.
		 */
		static class FillType{
			private static final FillType sameDifference = new FillType("SAME_DIFFERENCE");
			private static final FillType loop;
			private String name;
			static{
				new FillType("SAME_TIMES");
				loop = new FillType("LOOP");
			}
			private FillType(String str){
				this.name = str;
			}
			public String toString(){
				return name;
			}
		}
		/**
		 * Instances act as enum constants and are compared by identity, never by name.
		 */
		static class ValueType{
			private static final ValueType integerType = new ValueType("INTEGER");
			private static final ValueType doubleType = new ValueType("DOUBLE");
			private static final ValueType stringType = new ValueType("STRING");
			private static final ValueType dateType = new ValueType("DATE");
			private static final ValueType otherType = new ValueType("OTHER");
			private String name;
			private ValueType(String str){
				this.name = str;
			}
			public String toString(){
				return name;
			}
			static ValueType valueTypeOf(Object value){
				ValueType result;
				// Integer is tested first because every other Number, such as Long or BigDecimal,
				// falls to doubleType. A null value matches nothing and maps to otherType.
				if(value instanceof Integer)
					result = integerType;
				else if(!(value instanceof Double) && !(value instanceof Number)){
					if(value instanceof Date)
						result = dateType;
					else if(value instanceof String)
						result = stringType;
					else
						result = otherType;
				} else
					result = doubleType;
				return result;
			}
		}
		// Builds the values for the target range in a scratch model, then copies them into the table model.
		private void fillGrid(TableModel model, Cell sourceCell, Cell targetCell, List types, boolean isHorizontal, boolean isIncreasing){
			
			Object oldValue;
			Object newValue;
			Type type;
			FillType fillType;
			ValueType valueType;
			Class clazz;
			DataGridModel gridModel = null;
			DataGridModel newGridModel;
			if(model instanceof DataGridModel)
				gridModel = (DataGridModel)model;
			// The scratch model is indexed from 0 relative to the target. In a horizontal fill,
			// row m is the m-th source row; in a vertical fill, column i2 or j2 is the matching
			// source column. Because it is sized to the target, the source must not be taller
			// (horizontal) or wider (vertical) than the target.
			newGridModel = dataGrid.createDataGridModel();
			newGridModel.setRowCount(targetCell.getHeight());
			newGridModel.setColumnCount(targetCell.getWidth());
			// Formula auto-calculation is switched off on the scratch model only, and only when it
			// is an AbstractDataGridModel.
			if(newGridModel instanceof AbstractDataGridModel)
				((AbstractDataGridModel)newGridModel).setAutoCalculateFormula(false);
			if(isHorizontal){
				if(isIncreasing){
					int i;
					int m;
					int n;
					int p;
					int count;
					int step;
			        // types holds one Type per source row, in order. A shorter list makes get
			        // throw.
			        for(i = sourceCell.getFirstRow(), m = 0; i <= sourceCell.getLastRow(); i++, m++) {
			            type = (Type)types.get(m);
			            fillType = type.fillType;
			            valueType = type.valueType;
			            if(fillType == FillType.loop) {
			                n = sourceCell.getFirstColumn();
			                p = sourceCell.getWidth();
			                int j;
			                int k;
			                // Target column k repeats source column first + k % width. Example:
			                // source columns 2..4 and target 5..9 copy columns 2, 3, 4, 2, 3.
			                // Class and value are copied as they stand, and the class is null when
			                // the model is not a DataGridModel.
			                for(j = targetCell.getFirstColumn(), k = 0; j <= targetCell.getLastColumn(); j++, k++) {
			                    int q = k % p;
			                    int column = n + q;
			                    clazz = null;
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i, column);
			                    oldValue = model.getValueAt(i, column);
			                    newValue = oldValue;
			                    newGridModel.setCellClass(clazz, m, k);
			                    newGridModel.setValueAt(newValue, m, k);
			                }
			            } else
			            if(fillType == FillType.sameDifference) {
			                if(valueType == ValueType.integerType) {
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    // Counting starts from the last source column, so the first target
			                    // value is already one step past it. Example: last value 10 with
			                    // diffFactor 2 gives 12, 14, 16. Integer addition wraps silently
			                    // on overflow. A null cell throws NullPointerException here, and a
			                    // non-Number cell throws ClassCastException.
			                    n = ((Number)oldValue).intValue();
			                    p = type.diffFactor.intValue();
			                    for(count = targetCell.getFirstColumn(), step = 0; count <= targetCell.getLastColumn(); count++, step++) {
			                        n += p;
			                        newValue = SwingUtils.valueOfInt(n);
			                        newGridModel.setCellClass(java.lang.Integer.class, m, step);
			                        newGridModel.setValueAt(newValue, m, step);
			                    }
			                } else
			                if(valueType == ValueType.doubleType) {
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i, sourceCell.getLastColumn());
			                    else
			                        clazz = java.lang.Number.class;
			                    // The scratch cell keeps the source cell's class even though the
			                    // values are stored as Double. Without a DataGridModel,
			                    // Number.class is used.
			                    double d = ((Number)oldValue).doubleValue();
			                    double d1 = type.diffFactor.doubleValue();
			                    count = targetCell.getFirstColumn();
			                    for(int count2 = 0; count <= targetCell.getLastColumn(); count2++) {
			                        d += d1;
			                        newValue = new Double(d);
			                        newGridModel.setCellClass(clazz, m, count2);
			                        newGridModel.setValueAt(newValue, m, count2);
			                        count++;
			                    }
			                } else
			                if(valueType == ValueType.stringType) {
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    // The numeric part is parsed again from the last source cell.
			                    // Step, prefix and suffix come from the precomputed type for this
			                    // row. Example: prefix "Item", parsed initValue 3 and diffFactor 1
			                    // give "Item4", "Item5". The suffix is appended only when it is
			                    // non-null.
			                    Type parsed = new Type();
			                    parseValue(parsed, oldValue);
			                    int k1 = parsed.initValue.intValue();
			                    count = type.diffFactor.intValue();
			                    n = targetCell.getFirstColumn();
			                    for(p = 0; n <= targetCell.getLastColumn(); p++) {
			                        k1 += count;
			                        String strValue = type.prefix + k1;
			                        if(type.suffix != null)
			                            strValue = strValue + type.suffix;
			                        newValue = strValue;
			                        newGridModel.setCellClass(java.lang.String.class, m, p);
			                        newGridModel.setValueAt(newValue, m, p);
			                        n++;
			                    }
			                } else
			                if(valueType == ValueType.dateType) {
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i, sourceCell.getLastColumn());
			                    else
			                        clazz = java.util.Date.class;
			                    java.util.Date date = (java.util.Date)oldValue;
			                    // The date moves by exactly one unit of type.field per step, and
			                    // diffFactor is not used. Since isIncreasing is true on this path,
			                    // the direction follows type.increasing alone.
			                    boolean flag = type.increasing && isIncreasing;
			                    count = targetCell.getFirstColumn();
			                    for(n = 0; count <= targetCell.getLastColumn(); n++) {
			                        // fallbackCalendar is static and created on first use, so
			                        // every handler shares one instance. Because setTime runs on
			                        // each step, no earlier calendar state carries over.
			                        if(fallbackCalendar == null)
			                            fallbackCalendar = Calendar.getInstance();
			                        fallbackCalendar.setTime(date);
			                        fallbackCalendar.add(type.field, flag ? 1 : -1);
			                        date = fallbackCalendar.getTime();
			                        Object obj = date;
			                        // The shifted date is rewrapped in the source cell's java.sql
			                        // subtype, so filled cells keep the same Date subclass as the
			                        // source. A plain java.util.Date stays plain.
			                        if(oldValue instanceof java.sql.Date)
			                            obj = new java.sql.Date(((java.util.Date) (obj)).getTime());
			                        else
			                            if(oldValue instanceof Time)
			                                obj = new Time(((java.util.Date) (obj)).getTime());
			                            else
			                                if(oldValue instanceof Timestamp)
			                                    obj = new Timestamp(((java.util.Date) (obj)).getTime());
			                        newValue = obj;
			                        newGridModel.setCellClass(clazz, m, n);
			                        newGridModel.setValueAt(newValue, m, n);
			                        // From here oldValue is the value just written. It keeps the
			                        // source's subtype, so the rewrap test gives the same answer
			                        // on every step.
			                        oldValue = newValue;
			                        count++;
			                    }
			                } else
			                if(logger.isLoggable(Level.FINE))
			                    logger.fine("type error, fill type  should be loop");
			            }
			            // Unless only values are filled, cell attributes are copied in the same
			            // cyclic pattern as a loop fill, whatever the fill type. A plain
			            // TableModel has no attributes, so this step is skipped for it.
			            if(!fillCellValueOnly && gridModel != null) {
			                int l1 = sourceCell.getFirstColumn();
			                // Attributes come from source column first + offset % width, so a
			                // target wider than the source repeats its formatting cyclically.
			                int j1 = sourceCell.getWidth();
			                int l3 = targetCell.getFirstColumn();
			                int j4 = 0;
			                for(; l3 <= targetCell.getLastColumn(); l3++) {
			                    int l4 = j4 % j1;
			                    newGridModel.setCellAttributes(gridModel.getCellAttributes(i, l1 + l4), m, j4);
			                    j4++;
			                }

			            }
			        
				    }
				} else {
			        int i1;
			        int i2;
			        int i3;
			        int i4;
			        i2 = sourceCell.getFirstRow();
			        i4 = 0;
			        for(; i2 <= sourceCell.getLastRow(); i2++, i4++) {
			            type = (Type)types.get(i4);
			            fillType = type.fillType;
			            valueType = type.valueType;
			            if(fillType == FillType.loop) {
			                i1 = sourceCell.getLastColumn();
			                i3 = sourceCell.getWidth();
			                int k = targetCell.getLastColumn();
			                int j2 = 0;
			                // A leftward fill walks the target from its last column back to its
			                // first, so scratch column k4 starts at width - 1 and source columns
			                // are taken backward from the last one. Example: source columns 5..7
			                // and target 1..4 give column 4 from 7, 3 from 6, 2 from 5 and 1 from
			                // 7 again.
			                for(int k4 = targetCell.getWidth() - 1; k >= targetCell.getFirstColumn(); k4--) {
			                    int l = j2 % i3;
			                    int column = i1 - l;
			                    clazz = null;
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i2, column);
			                    oldValue = model.getValueAt(i2, column);
			                    newValue = oldValue;
			                    newGridModel.setCellClass(clazz, i4, k4);
			                    newGridModel.setValueAt(newValue, i4, k4);
			                    k--;
			                    j2++;
			                }
			            } else
			            if(fillType == FillType.sameDifference) {
			                if(valueType == ValueType.integerType) {
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    // A leftward fill counts down from the first source column.
			                    // Example: first value 10 with diffFactor 2 puts 8 in the
			                    // rightmost target column, then 6, then 4.
			                    i1 = ((Number)oldValue).intValue();
			                    i3 = type.diffFactor.intValue();
			                    int l1 = targetCell.getLastColumn();
			                    for(int j5 = targetCell.getWidth() - 1; l1 >= targetCell.getFirstColumn(); j5--) {
			                        i1 -= i3;
			                        newValue = SwingUtils.valueOfInt(i1);
			                        newGridModel.setCellClass(java.lang.Integer.class, i4, j5);
			                        newGridModel.setValueAt(newValue, i4, j5);
			                        l1--;
			                    }
			                } else
			                if(valueType == ValueType.doubleType) {
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i2, sourceCell.getFirstColumn());
			                    else
			                        clazz = java.lang.Number.class;
			                    double d2 = ((Number)oldValue).doubleValue();
			                    double d3 = type.diffFactor.doubleValue();
			                    i1 = targetCell.getLastColumn();
			                    for(int k5 = targetCell.getWidth() - 1; i1 >= targetCell.getFirstColumn(); k5--) {
			                        d2 -= d3;
			                        newValue = new Double(d2);
			                        newGridModel.setCellClass(clazz, i4, k5);
			                        newGridModel.setValueAt(newValue, i4, k5);
			                        i1--;
			                    }
			                } else
			                if(valueType == ValueType.stringType) {
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    Type parsed = new Type();
			                    parseValue(parsed, oldValue);
			                    int k2 = parsed.initValue.intValue();
			                    i1 = type.diffFactor.intValue();
			                    i3 = targetCell.getLastColumn();
			                    for(int l5 = targetCell.getWidth() - 1; i3 >= targetCell.getFirstColumn(); l5--) {
			                        k2 -= i1;
			                        String s1 = type.prefix + k2;
			                        if(type.suffix != null)
			                            s1 = s1 + type.suffix;
			                        newValue = s1;
			                        newGridModel.setCellClass(java.lang.String.class, i4, l5);
			                        newGridModel.setValueAt(newValue, i4, l5);
			                        i3--;
			                    }
			                } else
			                if(valueType == ValueType.dateType) {
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i2, sourceCell.getFirstColumn());
			                    else
			                        clazz = java.util.Date.class;
			                    java.util.Date date1 = (java.util.Date)oldValue;
			                    // isIncreasing is false on this path, so flag1 is always false and
			                    // every step subtracts one unit of type.field, whatever
			                    // type.increasing holds.
			                    boolean flag1 = type.increasing && isIncreasing;
			                    i1 = targetCell.getLastColumn();
			                    for(int i6 = targetCell.getWidth() - 1; i1 >= targetCell.getFirstColumn(); i6--) {
			                        if(fallbackCalendar == null)
			                            fallbackCalendar = Calendar.getInstance();
			                        fallbackCalendar.setTime(date1);
			                        fallbackCalendar.add(type.field, flag1 ? 1 : -1);
			                        date1 = fallbackCalendar.getTime();
			                        Object obj4 = date1;
			                        if(oldValue instanceof java.sql.Date)
			                            obj4 = new java.sql.Date(((java.util.Date) (obj4)).getTime());
			                        else
			                            if(oldValue instanceof Time)
			                                obj4 = new Time(((java.util.Date) (obj4)).getTime());
			                            else
			                                if(oldValue instanceof Timestamp)
			                                    obj4 = new Timestamp(((java.util.Date) (obj4)).getTime());
			                        newValue = obj4;
			                        newGridModel.setCellClass(clazz, i4, i6);
			                        newGridModel.setValueAt(newValue, i4, i6);
			                        oldValue = newValue;
			                        i1--;
			                    }
			                } else
			                if(logger.isLoggable(Level.FINE))
			                    logger.fine("type error, fill type  should be loop");
			            }
			            if(!fillCellValueOnly && gridModel != null) {
			                i1 = sourceCell.getLastColumn();
			                i3 = sourceCell.getWidth();
			                int k3 = targetCell.getLastColumn();
			                int l2 = 0;
			                for(int j6 = targetCell.getWidth() - 1; k3 >= targetCell.getFirstColumn(); j6--) {
			        	    	int i5 = l2 % i3;
			        	        newGridModel.setCellAttributes(gridModel.getCellAttributes(i2, i1 - i5), i4, j6);
			        	        k3--;
			        	        l2++;
			        	    }

			            }
			        }

				}
			} else {
			    if(isIncreasing) {
			        int j1 = sourceCell.getFirstColumn();
		            // In a vertical fill each source column is a line, and types holds one Type
		            // per source column, in order.
		            for(int i2 = 0; j1 <= sourceCell.getLastColumn(); j1++, i2++)
		            {
		                type = (Type)types.get(i2);
			            fillType = type.fillType;
			            valueType = type.valueType;
			            if(fillType == FillType.loop) {
			                int i1 = sourceCell.getFirstRow();
			                int j3 = sourceCell.getHeight();
			                int k3 = targetCell.getFirstRow();
			                int j4 = 0;
			                // Target row offset j4 repeats source row first + j4 % height.
			                // Example: source rows 0..1 and target 2..4 copy rows 0, 1, 0.
			                for(; k3 <= targetCell.getLastRow(); k3++) {
			                    int i5 = j4 % j3;
			                    int row = i1 + i5;
			                    clazz = null;
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(row, j1);
			                    oldValue = model.getValueAt(row, j1);
			                    newValue = oldValue;
			                    newGridModel.setCellClass(clazz, j4, i2);
			                    newGridModel.setValueAt(newValue, j4, i2);
			                    j4++;
			                }
			            } else
			            if(fillType == FillType.sameDifference) {
			                if(valueType == ValueType.integerType) {
			                    // Counting starts after the last source row, stepping by
			                    // diffFactor for each target row.
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    int value = ((Number)oldValue).intValue();
			                    int i3 = type.diffFactor.intValue();
			                    int k3 = targetCell.getFirstRow();
			                    for(int j4 = 0; k3 <= targetCell.getLastRow(); j4++) {
			                        value += i3;
			                        newValue = SwingUtils.valueOfInt(value);
			                        newGridModel.setCellClass(java.lang.Integer.class, j4, i2);
			                        newGridModel.setValueAt(newValue, j4, i2);
			                        k3++;
			                    }
			                } else
			                if(valueType == ValueType.doubleType) {
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(sourceCell.getLastRow(), j1);
			                    else
			                        clazz = java.lang.Number.class;
			                    double d = ((Number)oldValue).doubleValue();
			                    double d1 = type.diffFactor.doubleValue();
			                    int i3 = targetCell.getFirstRow();
			                    for(int j4 = 0; i3 <= targetCell.getLastRow(); j4++) {
			                        d += d1;
			                        newValue = new Double(d);
			                        newGridModel.setCellClass(clazz, j4, i2);
			                        newGridModel.setValueAt(newValue, j4, i2);
			                        i3++;
			                    }
			                } else
			                if(valueType == ValueType.stringType) {
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    Type parsed = new Type();
			                    parseValue(parsed, oldValue);
			                    int k1 = parsed.initValue.intValue();
			                    int i3 = type.diffFactor.intValue();
			                    int j4 = targetCell.getFirstRow();
			                    for(int k5 = 0; j4 <= targetCell.getLastRow(); k5++) {
			                        k1 += i3;
			                        String s = type.prefix + k1;
			                        if(type.suffix != null)
			                            s = s + type.suffix;
			                        newValue = s;
			                        newGridModel.setCellClass(java.lang.String.class, k5, i2);
			                        newGridModel.setValueAt(newValue, k5, i2);
			                        j4++;
			                    }
			                } else
			                if(valueType == ValueType.dateType) {
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(sourceCell.getLastRow(), j1);
			                    else
			                        clazz = java.util.Date.class;
			                    java.util.Date date = (java.util.Date)oldValue;
			                    boolean flag = type.increasing && isIncreasing;
			                    int i3 = targetCell.getFirstRow();
			                    for(int j4 = 0; i3 <= targetCell.getLastRow(); j4++) {
			                        if(fallbackCalendar == null)
			                            fallbackCalendar = Calendar.getInstance();
			                        fallbackCalendar.setTime(date);
			                        fallbackCalendar.add(type.field, flag ? 1 : -1);
			                        date = fallbackCalendar.getTime();
			                        Object obj3 = date;
			                        if(oldValue instanceof java.sql.Date)
			                            obj3 = new java.sql.Date(((java.util.Date) (obj3)).getTime());
			                        else
			                            if(oldValue instanceof Time)
			                                obj3 = new Time(((java.util.Date) (obj3)).getTime());
			                            else
			                                if(oldValue instanceof Timestamp)
			                                    obj3 = new Timestamp(((java.util.Date) (obj3)).getTime());
			                        newValue = obj3;
			                        newGridModel.setCellClass(clazz, j4, i2);
			                        newGridModel.setValueAt(newValue, j4, i2);
			                        oldValue = newValue;
			                        i3++;
			                    }
			                } else
			                if(logger.isLoggable(Level.FINE))
			                    logger.fine("type error, fill type  should be loop");
			            }
			            if(!fillCellValueOnly && gridModel != null) {
			                int l2 = sourceCell.getFirstRow();
			                // Attributes come from source row first + offset % height, cycling
			                // when the target is taller than the source.
			                int l3 = sourceCell.getHeight();
			                int l4 = targetCell.getFirstRow();
			                int l5 = 0;
			                for(; l4 <= targetCell.getLastRow(); l4++) {
			                    int i6 = l5 % l3;
			                    newGridModel.setCellAttributes(gridModel.getCellAttributes(l2 + i6, j1), l5, i2);
			                    l5++;
			                }

			            }
			        
			        
		        }
			    } else {
			    	int j1 = sourceCell.getFirstColumn();
		        	for(int j2 =0; j1 <= sourceCell.getLastColumn(); j1++, j2++){
		        		
		        		type = (Type)types.get(j2);
		        		fillType = type.fillType;
		        		valueType = type.valueType;
		        		int i1, i3;
		        		if(fillType == FillType.loop) {
		        	        i1 = sourceCell.getLastRow();
		        	        i3 = sourceCell.getHeight();
		        	        int k3 = targetCell.getLastRow();
		        	        int i4 = 0;
		        	        // An upward fill walks the target from its last row back to its first
		        	        // and takes source rows backward from the last one, mirroring the
		        	        // leftward loop fill.
		        	        for(int l5 = targetCell.getHeight() - 1; k3 >= targetCell.getFirstRow(); l5--) {
		        	            int k5 = i4 % i3;
		        	            int row = i1 - k5;
		        	            clazz = null;
		        	            if(gridModel != null)
		        	                clazz = gridModel.getCellClass(row, j1);
		        	            oldValue = model.getValueAt(row, j1);
		        	            newValue = oldValue;
		        	            newGridModel.setCellClass(clazz, l5, j2);
		        	            newGridModel.setValueAt(newValue, l5, j2);
		        	            k3--;
		        	            i4++;
		        	        }

		        	    } else
		        	    if(fillType == FillType.sameDifference) {
		        	        if(valueType == ValueType.integerType) {
		        	            // An upward fill counts down from the first source row. Example:
		        	            // first value 10 with diffFactor 2 puts 8 in the bottom target
		        	            // row, then 6, then 4.
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            i1 = ((Number)oldValue).intValue();
		        	            i3 = type.diffFactor.intValue();
		        	            int i4 = targetCell.getLastRow();
		        	            for(int i5 = targetCell.getHeight() - 1; i4 >= targetCell.getFirstRow(); i5--) {
		        	                i1 -= i3;
		        	                newValue = SwingUtils.valueOfInt(i1);
		        	                newGridModel.setCellClass(java.lang.Integer.class, i5, j2);
		        	                newGridModel.setValueAt(newValue, i5, j2);
		        	                i4--;
		        	            }
		        	        } else
		        	        if(valueType == ValueType.doubleType) {
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            if(gridModel != null)
		        	                clazz = gridModel.getCellClass(sourceCell.getFirstRow(), j1);
		        	            else
		        	                clazz = java.lang.Number.class;
		        	            double d2 = ((Number)oldValue).doubleValue();
		        	            double d3 = type.diffFactor.doubleValue();
		        	            i1 = targetCell.getLastRow();
		        	            for(int k5 = targetCell.getHeight() - 1; i1 >= targetCell.getFirstRow(); k5--) {
		        	                d2 -= d3;
		        	                newValue = new Double(d2);
		        	                newGridModel.setCellClass(clazz, k5, j2);
		        	                newGridModel.setValueAt(newValue, k5, j2);
		        	                i1--;
		        	            }
		        	        } else
		        	        if(valueType == ValueType.stringType) {
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            Type parsed = new Type();
		        	            parseValue(parsed, oldValue);
		        	            int k2 = parsed.initValue.intValue();
		        	            i1 = type.diffFactor.intValue();
		        	            i3 = targetCell.getLastRow();
		        	            for(int l5 = targetCell.getHeight() - 1; i3 >= targetCell.getFirstRow(); l5--) {
		        	                k2 -= i1;
		        	                String s1 = type.prefix + k2;
		        	                if(type.suffix != null)
		        	                    s1 = s1 + type.suffix;
		        	                newValue = s1;
		        	                newGridModel.setCellClass(java.lang.String.class, l5, j2);
		        	                newGridModel.setValueAt(newValue, l5, j2);
		        	                i3--;
		        	            }
		        	        } else
		        	        if(valueType == ValueType.dateType) {
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            if(gridModel != null)
		        	                clazz = gridModel.getCellClass(sourceCell.getFirstRow(), j1);
		        	            else
		        	                clazz = java.util.Date.class;
		        	            java.util.Date date1 = (java.util.Date)oldValue;
		        	            // isIncreasing is false here, so every step subtracts one unit of
		        	            // type.field.
		        	            boolean flag1 = type.increasing && isIncreasing;
		        	            i1 = targetCell.getLastRow();
		        	            for(int i6 = targetCell.getHeight() - 1; i1 >= targetCell.getFirstRow(); i6--) {
		        	                if(fallbackCalendar == null)
		        	                    fallbackCalendar = Calendar.getInstance();
		        	                fallbackCalendar.setTime(date1);
		        	                fallbackCalendar.add(type.field, flag1 ? 1 : -1);
		        	                date1 = fallbackCalendar.getTime();
		        	                Object obj4 = date1;
		        	                if(oldValue instanceof java.sql.Date)
		        	                    obj4 = new java.sql.Date(((java.util.Date) (obj4)).getTime());
		        	                else
		        	                    if(oldValue instanceof Time)
		        	                        obj4 = new Time(((java.util.Date) (obj4)).getTime());
		        	                    else
		        	                        if(oldValue instanceof Timestamp)
		        	                            obj4 = new Timestamp(((java.util.Date) (obj4)).getTime());
		        	                newValue = obj4;
		        	                newGridModel.setCellClass(clazz, i6, j2);
		        	                newGridModel.setValueAt(newValue, i6, j2);
		        	                oldValue = newValue;
		        	                i1--;
		        	            }
		        	        } else
		        	        if(logger.isLoggable(Level.FINE))
		        	            logger.fine("type error, fill type  should be loop");
		        	    }
		        	    if(!fillCellValueOnly && gridModel != null) {
		        	        i1 = sourceCell.getLastRow();
		        	        i3 = sourceCell.getHeight();
		        	        int k3 = targetCell.getLastRow();
		        	        int l2 = 0;
		        	        for(int j6 = targetCell.getHeight() - 1; k3 >= targetCell.getFirstRow(); j6--) {
		        	            // This reads as i1 - (l2 % i3), the same backward cycle over
		        	            // source rows as the loop fill above.
		        	            newGridModel.setCellAttributes(gridModel.getCellAttributes(i1 - l2 % i3, j1), j6, j2);
		        	            k3--;
		        	            l2++;
		        	        }
		        	    }
		        		

		        	}
			    }
			
		}
			// The guard means the scratch model's text is built only when FINE logging is on.
			if(logger.isLoggable(Level.FINE))
	            logger.fine((new StringBuilder()).append("newModel:").append(newGridModel).toString());
			if(model instanceof AbstractDataGridModel) {
	            AbstractDataGridModel dataGridModel = (AbstractDataGridModel)model;
	            boolean b1 = dataGridModel.getAutoSetsCellClass();
	            boolean b2 = dataGridModel.getAutoSetsCellValue();
	            dataGridModel.setAutoSetsCellClass(false);
	            dataGridModel.setAutoSetsCellValue(false);
	            // Both auto-set flags are off only while fill runs. They are restored in finally,
	            // so an exception from fill cannot leave them switched off.
	            try {
	                dataGridModel.fill(targetCell, newGridModel);
	            }
	            finally{
	                dataGridModel.setAutoSetsCellClass(b1);
	                dataGridModel.setAutoSetsCellValue(b2);
	            }
	        }
	        else
	        {
	            // Models that are not an AbstractDataGridModel are written through ModelFactory,
	            // and no flags are touched.
	            ModelFactory.fillTableModel(model, targetCell, newGridModel);
	        }
		  
	    }
		private static final int calendarFields[] = {
	        5, 2, 1, 11, 12, 13
	    };
	    /**
	     * Shared by every handler and created on first use inside fillGrid.
	     */
	    private static Calendar fallbackCalendar;
	    static
	    {
	        fallbackCalendar = null;
	    }
		    
	}
	
}

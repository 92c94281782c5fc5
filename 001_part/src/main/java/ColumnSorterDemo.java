/*
 * Builds a 23 by 9 demo model and wraps it in a DefaultColumnSorter so the grid can sort by
 * column. Row 0 holds column titles, and rows 1 to 20 hold Date, Number, String, Boolean and text
 * values. The constructor calls configure, which installs the sorter and two client properties and
 * adds a toolbar button that rebuilds the model through createModel. Inside createModel the styles
 * are applied first and the date-format loops run last, so those loops can copy the attributes
 * already set on column 0. main shows the window on the event dispatch thread.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.model.DefaultColumnSorter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * JDataGrid的列排序。这个例子演示了对JDataGrid的每一列进行排序。
 */
public class ColumnSorterDemo extends JDataGridBean {
	public ColumnSorterDemo() {
		configure();
	}

	private void configure() {
		final JDataGrid dataGrid = getDataGrid();
		// The grid receives the sorter wrapping the model, not the model itself, so column sorting
		// acts through this wrapper.
		dataGrid.setModel(new DefaultColumnSorter(createModel()));
		// The grid reads these settings by their string keys, so the key text must match exactly;
		// both are switched on with Boolean.TRUE.
		dataGrid.putClientProperty("JDataGrid.columnSortingEnabled", Boolean.TRUE);
		dataGrid.putClientProperty("JDataGrid.switchUnsortedOrderEnabled", Boolean.TRUE);
		JButton restoreButton = new JButton("Restore Model...");
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click builds a new model and a new sorter, so values edited in the grid and
				// the old sorter's state are not carried over.
				dataGrid.setModel(new DefaultColumnSorter(createModel()));
			}
		});
		getToolBar("main-toolbar").add(restoreButton);
	}

	protected DataGridModel createModel() {
		// Only rows 0 to 20 are filled below, so rows 21 and 22 receive no values.
		DataGridModel model = new DefaultDataGridModel(23, 9);

		Random random = new Random();

		// 设置第一列单元格数据类型为Date
		model.setValueAt("Date", 0, 0);
		// The title cell of each column is made read-only.
		model.setCellEditable(false, 0, 0);
		for (int i = 1; i < 21; i++) {
			// 设置第一列单元格数据类型为Date
			model.setCellClass(java.util.Date.class, i, 0);
			// Every row gets the time of its own call, so the dates differ only by the moments the
			// loop takes.
			model.setValueAt(new java.util.Date(), i, 0);
		}

		// 设置第二列单元格数据类型为Number
		model.setValueAt("Number", 0, 1);
		model.setCellEditable(false, 0, 1);
		for (int i = 1; i < 21; i++) {
			// 设置第二列单元格数据类型为Number
			model.setCellClass(java.lang.Number.class, i, 1);
			// nextInt spans the whole int range, negatives included, which gives the sorter a
			// spread of values.
			model.setValueAt(new Integer(random.nextInt()), i, 1);
		}

		// 设置第三列单元格数据类型为String
		model.setValueAt("String", 0, 2);
		model.setCellEditable(false, 0, 2);
		for (int i = 1; i < 21; i++) {
			// 设置第三列单元格的字符串值
			model.setValueAt("hello, world", i, 2);
		}

		// 设置第四列单元格数据类型为Boolean
		model.setValueAt("Boolean", 0, 3);
		model.setCellEditable(false, 0, 3);
		// Stepping by 2 fills rows in pairs: row 1 TRUE, row 2 FALSE, and so on up to row 19 TRUE
		// and row 20 FALSE, so all 20 data rows are set.
		for (int i = 1; i < 21; i = i + 2) {
			// 设置第四列单元格数据类型为Boolean
			model.setCellClass(java.lang.Boolean.class, i, 3);
			model.setValueAt(Boolean.TRUE, i, 3);
			model.setCellClass(java.lang.Boolean.class, i + 1, 3);
			model.setValueAt(Boolean.FALSE, i + 1, 3);
		}

		// 设置第5列单元格数据类型为String
		model.setValueAt("Mutli line String", 0, 4);
		model.setCellEditable(false, 0, 4);
		model.setCellClass(java.lang.String.class, 0, 4);
		for (int i = 1; i < 21; i++) {
			model.setCellClass(java.lang.String.class, i, 4);
			model.setValueAt("hello, world", i, 4);
		}

		// 单元格合并
		model.setValueAt("Cell Span Demo", 0, 5);
		model.setCellEditable(false, 0, 5);
		model.merge(new Cell(0, 0, 5, 6));
		model.merge(new Cell(1, 3, 5, 7));
		model.merge(new Cell(5, 8, 5, 7));

		// 第1列单元格前景色
		SimpleAttributeSet attr = new SimpleAttributeSet();

		// 设置第一列单元格前景色
		attr = new SimpleAttributeSet();
		// Each title cell gets its own new attribute set, so no two cells share a set.
		StyleConstants.setForeground(attr, Color.red);
		model.setCellAttributes(attr, 0, 0);

		// 设置第二列单元格前景色
		attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Color.green);
		model.setCellAttributes(attr, 0, 1);

		// 设置第三列单元格前景色
		attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Color.blue);
		model.setCellAttributes(attr, 0, 2);

		// 设置第四列单元格前景色
		attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Color.yellow);
		model.setCellAttributes(attr, 0, 3);

		// 设置第五列单元格前景色
		attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Color.pink);
		model.setCellAttributes(attr, 0, 4);

		// 设置第六列单元格前景色
		attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, Color.orange);
		model.setCellAttributes(attr, 0, 5);

		// 设置第一列单元格样式
		attr = new SimpleAttributeSet();
		// Row 4 shows one text style per column: bold, italic, underline, strike-through, a
		// monospaced family and size 22.
		StyleConstants.setBold(attr, true);
		model.setCellAttributes(attr, 4, 0);

		// 设置第二列单元格样式
		attr = new SimpleAttributeSet();
		StyleConstants.setItalic(attr, true);
		model.setCellAttributes(attr, 4, 1);

		// 设置第三列单元格样式
		attr = new SimpleAttributeSet();
		StyleConstants.setUnderline(attr, true);
		model.setCellAttributes(attr, 4, 2);

		// 设置第四列单元格样式
		attr = new SimpleAttributeSet();
		StyleConstants.setStrikeThrough(attr, true);
		model.setCellAttributes(attr, 4, 3);

		// 设置第五列单元格字体
		attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, "Monospaced");
		model.setCellAttributes(attr, 4, 4);

		// 设置第六列单元格字体大小
		attr = new SimpleAttributeSet();
		StyleConstants.setFontSize(attr, 22);
		model.setCellAttributes(attr, 4, 5);
		// Column 5 has no data loop, so this value is what makes the size-22 style visible.
		model.setValueAt("hello", 4, 5);

		// 设置背景色
		attr = new SimpleAttributeSet();
		// Row 8 gets one background colour per column.
		StyleConstants.setBackground(attr, Color.red);
		model.setCellAttributes(attr, 8, 0);

		attr = new SimpleAttributeSet();
		StyleConstants.setBackground(attr, Color.green);
		model.setCellAttributes(attr, 8, 1);

		attr = new SimpleAttributeSet();
		StyleConstants.setBackground(attr, Color.blue);
		model.setCellAttributes(attr, 8, 2);

		attr = new SimpleAttributeSet();
		StyleConstants.setBackground(attr, Color.yellow);
		model.setCellAttributes(attr, 8, 3);

		attr = new SimpleAttributeSet();
		StyleConstants.setBackground(attr, Color.pink);
		model.setCellAttributes(attr, 8, 4);

		attr = new SimpleAttributeSet();
		StyleConstants.setBackground(attr, Color.orange);
		model.setCellAttributes(attr, 8, 5);

		// 设置图像
		attr = new SimpleAttributeSet();
		// Icons for row 12 are looked up by key in the bean's resource manager.
		StyleConstants.setIcon(attr, this.getResourceManager().getIcon("new.smallIcon"));
		model.setCellAttributes(attr, 12, 0);

		attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, this.getResourceManager().getIcon("open.smallIcon"));
		model.setCellAttributes(attr, 12, 1);

		attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, this.getResourceManager().getIcon("save.smallIcon"));
		model.setCellAttributes(attr, 12, 2);

		attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, this.getResourceManager().getIcon("saveAs.smallIcon"));
		model.setCellAttributes(attr, 12, 3);

		attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, this.getResourceManager().getIcon("import.smallIcon"));
		model.setCellAttributes(attr, 12, 4);

		attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, this.getResourceManager().getIcon("export.smallIcon"));
		model.setCellAttributes(attr, 12, 5);

		// 设置背景图像
		attr = new SimpleAttributeSet();
		// The image is stored under the plain string key background-image rather than a
		// StyleConstants key.
		attr.addAttribute("background-image", this.getResourceManager().getResource("logo-image"));
		model.setCellAttributes(attr, 5, 5);

		// 设置日期格式
		DateFormat format = DateFormat.getDateInstance();
		// Rows 1 to 10 of the Date column get a date-only format and rows 11 to 20 a time-only
		// one, so the same kind of value is shown two ways.
		for (int i = 1; i < 11; i++) {
			SimpleAttributeSet newAttr = new SimpleAttributeSet();
			// The existing set is copied first, so the bold on row 4, the red background on row 8
			// and the icon on row 12 of column 0 are carried into the new set along with the
			// format.
			AttributeSet existingAttr = model.getCellAttributes(i, 0);
			if (existingAttr != null) {
				newAttr.addAttributes(existingAttr);
			}
			// All ten rows in this loop share one DateFormat instance.
			newAttr.addAttribute("format", format);
			model.setCellAttributes(newAttr, i, 0);
		}
		format = DateFormat.getTimeInstance();
		for (int i = 11; i < 21; i++) {
			SimpleAttributeSet newAttr = new SimpleAttributeSet();
			AttributeSet existingAttr = model.getCellAttributes(i, 0);
			if (existingAttr != null) {
				newAttr.addAttributes(existingAttr);
			}
			newAttr.addAttribute("format", format);
			model.setCellAttributes(newAttr, i, 0);
		}

		return model;
	}

	public static void main(String args[]) {
		final ColumnSorterDemo demo = new ColumnSorterDemo();
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				// Focus is requested after showFrame, once the grid sits in a shown window.
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

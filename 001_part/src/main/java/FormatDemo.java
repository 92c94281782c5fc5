/*
 * Replaces the default format of the grid's Number renderer with one that uses no grouping and
 * exactly two fraction digits. It then puts a Double into cell (3, 3) and types that cell as
 * Number, so the value is drawn through that renderer.
 */
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.NumberCellRenderer;

import java.text.NumberFormat;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FormatDemo extends JDataGridBean {
	public FormatDemo() {
		configure();
	}

	private void configure() {
		JDataGrid dataGrid = getDataGrid();
		NumberCellRenderer renderer = (NumberCellRenderer) dataGrid.getCellManager().getCellRenderer(Number.class);
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		renderer.setDefaultFormat(format);

		// 开启两位小数格式化整个数字的显示
		dataGrid.setValueAt("Enable two fraction digits globally", 0, 0);
		// With that format, 32.12345 is shown as 32.12.
		dataGrid.setValueAt(new Double(32.12345), 3, 3);
		dataGrid.setCellClass(Number.class, 3, 3);
	}

	public static void main(String args[]) {
		final FormatDemo demo = new FormatDemo();
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

/*
 * Fills rows 0 to 9 of column 0 with text and gives that column a list of three candidate values
 * through its column attributes. It then switches the grid's Object editor to combo-box mode, so
 * cells are edited by picking from that list. configure runs from the constructor, and main shows
 * the window on the event dispatch thread.
 */
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.ObjectCellEditor;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.SimpleAttributeSet;

public class ComboBoxCellDemo extends JDataGridBean {
	public ComboBoxCellDemo() {
		configure();
	}

	private void configure() {
		JDataGrid dataGrid = getDataGrid();
		// 先取得模型，然后设置单元格的值
		AbstractDataGridModel model = (AbstractDataGridModel) dataGrid.getDataGridModel();
		for (int i = 0; i < 10; i++) {
			model.setValueAt("hello", i, 0);
		}
		List valueList = Arrays.asList(new Object[] { "hello", "world", "test" });
		// 使用CellStyle.setValueList()为第一列指定候选值列表
		SimpleAttributeSet attr = new SimpleAttributeSet();
		CellStyle.setValueList(attr, valueList);
		model.setColumnAttributes(attr, 0);
		// 使ObjectCellEditor编辑类型变为 JComboBox(in JDataGrid)
		ObjectCellEditor editor = (ObjectCellEditor) dataGrid.getCellManager().getCellEditor(Object.class);
		editor.setComponentType(ObjectCellEditor.COMBO_BOX);
	}

	public static void main(String args[]) {
		final ComboBoxCellDemo demo = new ComboBoxCellDemo();
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

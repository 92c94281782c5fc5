/*
 * Builds a 99 by 26 model in which the first ten rows of columns 0 and 1 link to two web pages
 * through CellStyle hyperlink attributes. The model is installed in the grid, and row 0 is made
 * taller. Two toolbar buttons act on the grid: one rebuilds the model, and the other writes the
 * toggle's state into the JDataGrid.activateLinkOnModifierDown client property.
 */
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.CellStyle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.SimpleAttributeSet;

public class HyperlinkDemo extends JDataGridBean {
	public HyperlinkDemo() {
		configure();
	}

	private void configure() {
		final JDataGrid dataGrid = getDataGrid();
		dataGrid.setModel(createModel());
		dataGrid.setRowHeight(0, 40);
		JButton restoreButton = new JButton("Restore Model...");
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dataGrid.setModel(createModel());
			}
		});
		getToolBar("main-toolbar").add(restoreButton);

		final JToggleButton modifierToggle = new JToggleButton("Toggle modifier");
		modifierToggle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The toggle state is stored as a Boolean object, the same way the other client
				// properties in this code are set.
				Boolean selected = (modifierToggle.isSelected() ? Boolean.TRUE : Boolean.FALSE);
				dataGrid.putClientProperty("JDataGrid.activateLinkOnModifierDown", selected);
			}
		});
		getToolBar("main-toolbar").add(modifierToggle);
	}

	protected DataGridModel createModel() {
		DataGridModel model = new DefaultDataGridModel(99, 26);
		SimpleAttributeSet attr = null;
		URL homePage = null;
		try {
			// A malformed URL is swallowed and leaves the variable null, in which case the
			// Hyperlink is built with a null URL.
			homePage = new URL("http://www.gridvendor.example");
		} catch (Exception e) {
		}
		URL javaPage = null;
		try {
			javaPage = new URL("http://www.java.com");
		} catch (Exception e) {
		}
		// Each Hyperlink is built once, and the same instance goes into all ten cells of its
		// column.
		CellStyle.Hyperlink homePageLink = new CellStyle.Hyperlink(homePage, null, null);
		CellStyle.Hyperlink javaPageLink = new CellStyle.Hyperlink(javaPage, null, null);
		for (int i = 0; i < 10; i++) {
			model.setValueAt("JDataGrid", i, 0);
			// A fresh attribute set for each cell keeps the cells' attribute sets separate.
			attr = new SimpleAttributeSet();
			CellStyle.setHyperlink(attr, homePageLink);
			model.setCellAttributes(attr, i, 0);
		}

		for (int i = 0; i < 10; i++) {
			model.setValueAt("Java", i, 1);
			attr = new SimpleAttributeSet();
			CellStyle.setHyperlink(attr, javaPageLink);
			model.setCellAttributes(attr, i, 1);
		}
		return model;
	}

	public static void main(String args[]) {
		final HyperlinkDemo demo = new HyperlinkDemo();
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

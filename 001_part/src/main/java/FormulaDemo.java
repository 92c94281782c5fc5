/*
 * Builds a 14 by 8 model holding four arithmetic formulas parsed by the default FormulaFactory,
 * types each of those cells as Formula, and installs the model in the grid. The four expressions
 * use the same numbers with different brackets, showing how grouping changes the result. A toolbar
 * button rebuilds the model through createModel, which replaces whatever was edited.
 */
import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FormulaDemo extends JDataGridBean {
	public FormulaDemo() {
		configure();
	}

	private void configure() {
		final JDataGrid dataGrid = getDataGrid();
		dataGrid.setModel(createModel());
		JButton restoreButton = new JButton("Restore Model...");
		restoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dataGrid.setModel(createModel());
			}
		});
		getToolBar("main-toolbar").add(restoreButton);
	}

	protected DataGridModel createModel() {
		DataGridModel model = new DefaultDataGridModel(14, 8);
		FormulaFactory factory = FormulaFactory.getDefault();
		// The variable is reused for all four parses; if one parse throws, the variable keeps its
		// earlier value (null before the first), and that value is placed in the next cell.
		Formula formula = null;
		try {
			// 单一表达
			formula = factory.createFormula("3+4*6+7");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Under the usual precedence, 3+4*6+7 is 3+24+7 = 34.
		model.setCellClass(Formula.class, 0, 0);
		model.setValueAt(formula, 0, 0);
		try {
			// 子表达式求值
			formula = factory.createFormula("(3+4)*(6+7)");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Here the brackets change the result: (3+4)*(6+7) is 7*13 = 91.
		model.setCellClass(Formula.class, 3, 5);
		model.setValueAt(formula, 3, 5);
		try {
			// 子表达式求值
			formula = factory.createFormula("(3+4*6)+7");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both this formula and the one in (13, 7) still multiply first, so each comes to 34, the
		// same as the first.
		model.setCellClass(Formula.class, 12, 6);
		model.setValueAt(formula, 12, 6);
		try {
			// 子表达式求值
			formula = factory.createFormula("3+(4*6+7)");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		model.setCellClass(Formula.class, 13, 7);
		model.setValueAt(formula, 13, 7);
		return model;
	}

	public static void main(String args[]) {
		final FormulaDemo demo = new FormulaDemo();
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

/*
 * Opens a launcher window with one button per demo class name; a click loads that class by name,
 * creates it and shows it in its own frame. The static block sets the system look and feel when
 * the class is first loaded, before any component is built. actionPerformed posts two tasks to the
 * event dispatch thread: the first loads and creates the bean and stores it in a one-slot array,
 * and the second reads that slot and shows the frame.
 */
import com.syvotia.swing.JBean;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class DataGridDemo extends JBean implements ActionListener {
	/**
	 * Each entry serves as both a button label and the simple class name loaded on click, so every
	 * name must match a class exactly.
	 */
	private final String[] DEMOS = { "AccountModelDemo", "CellEditorDemo", "CellStyleDemo", "CellTypeDemo",
			"FormulaDemo", "InternalFrameDemo", "LockDemo", "PrintDemo", "PrintPreviewDemo", "SelectionBorderDemo",
			"ColumnSorterDemo", "CellBorderDemo", "SelectionStyleDemo", "HyperlinkDemo", "SelectionModeDemo",
			"FreezeDemo", "FormatDemo", "RowColumnStyleDemo", "ComboBoxCellDemo", "CheckBoxDemo",
			"CellEditorDemo2", "ValidationDemo","CellSpanModelDemo" };

	static {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException ex) {
			// Each failure is logged, and the default look and feel stays in effect.
			Logger.getLogger(DataGridDemo.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(DataGridDemo.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(DataGridDemo.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(DataGridDemo.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	public DataGridDemo() {
		setLayout(new BorderLayout());
		add(JCommonPane.createVendorBannerPanel(null), BorderLayout.NORTH);
		JPanel panel = new JPanel();
		int cols = 3;
		// This rounds up: 23 names over 3 columns give 7 rows plus 1, so 8 rows, with 2 buttons in
		// the last row.
		int rows = DEMOS.length / cols + ((DEMOS.length % cols == 0) ? 0 : 1); // 3 columns
		panel.setLayout(new GridLayout(rows, cols, 6, 5));
		for (int i = 0; i < DEMOS.length; i++) {
			JButton button = new JButton(DEMOS[i]);
			button.addActionListener(this);
			panel.add(button);
		}
		add(panel, BorderLayout.CENTER);
		ResourceManager rm = new ResourceManager("com.syvotia.swing.resources.common");
		String copyright = rm.getString("copyright-note");
		add(new JLabel(copyright), BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		final JButton button = (JButton) e.getSource();
		final String text = button.getText();
		// The one-element array lets the two anonymous tasks pass the bean between them, because
		// they can only capture final locals.
		final JDataGridBean beans[] = new JDataGridBean[1];
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Class beanClass;
					try {
						// The plain name is tried first, then the name with the demo.datagrid
						// package prefix.
						beanClass = Class.forName(text, true, DataGridDemo.class.getClassLoader());
					} catch (ClassNotFoundException ex) {
						// CellStyleDemo, CellTypeDemo and CheckBoxDemo are classes of the demo.datagrid package.
						beanClass = Class.forName("com.syvotia.swing.demo.datagrid." + text, true,
								DataGridDemo.class.getClassLoader());
					}
					final JDataGridBean bean = (JDataGridBean) beanClass.newInstance();
					beans[0] = bean;
				} catch (Exception ex) {
					// On any failure the trace is printed and beans[0] stays null, which the
					// second task checks.
					ex.printStackTrace();
				}
			}
		});

		// Tasks posted with invokeLater run in posting order, so this task sees what the first one
		// stored.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JDataGridBean bean = beans[0];
				// the demo class could not be loaded or instantiated
				if (bean == null) {
					return;
				}
				bean.setTitle(text + " - JDataGrid Spreadsheet Edition");
				bean.setShowSplashOnStartup(false);
				bean.showFrame();
				bean.getDataGrid().requestFocus();
			}
		});

	}

	public static void main(String args[]) {
		DataGridDemo demo = new DataGridDemo();
		demo.setTitle("JDataGrid Spreadsheet Demo");
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		demo.setExtendedState(Frame.NORMAL);
		demo.showFrame();
		demo.getFrame().setResizable(false);
	}
}

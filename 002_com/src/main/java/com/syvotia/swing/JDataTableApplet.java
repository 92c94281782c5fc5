package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * this class integrates the DataGrid application into an applet. The DataGrid
 * applet is parameterized using the html tag attributes.
 * <p>
 * this class can be:
 * <li>subclassed to associate or replace the DataGrid constituents.
 * 
 */
public class JDataTableApplet extends JApplet {

	private JDataTable dataTable;

	/**
	 * Events handler for initializing the Applet.
	 */
	@Override
	public void init() {
		// Locale and splash settings are applied before setupContent builds the components.
		SwingUtils.applyAppletLocale(this);
		AppProperties.setHideSplash(true);
		setupContent();

		URL docBase = getDocumentBase();
		String controlUrl = getParameter("controlUrl");
		String builderUrl = getParameter("config");
		// A client is created only when controlUrl is given. It resolves against the document base
		// and throws if it cannot be resolved, while config may be absent.
		if (controlUrl != null) {
			URL codeBase = SwingUtils.resolveUrl(docBase, controlUrl);
			if (codeBase == null) {
				throw new IllegalArgumentException(
						"controlUrl have not configure correctly");
			}
			new JDataTableClient(getDataComponent(), codeBase, builderUrl);
		}
	}

	void setupContent() {
		getContentPane().setLayout(new BorderLayout());
		dataTable = createDataTable();
		// The scroll pane supplies the column header display.
		getContentPane().add(new JScrollPane(dataTable), BorderLayout.CENTER);
	}

	/**
	 * This returns the data table, so both factory hooks yield the same component.
	 */
	protected JDataGrid createDataGrid() {
		return createDataTable();
	}

	protected JDataTable createDataTable() {
		JDataTable table = new JDataTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getRowHeader().putClientProperty("JLineBar.showArrowIcon",
				Boolean.TRUE);
		table.setAlternatingRowBackground(new Color(0xE0FFE0));
		return table;
	}

	public JDataTable getDataTable() {
		return dataTable;
	}

	JComponent getDataComponent() {
		return getDataTable();
	}

	// ======================================================================
	// assistant functions for client menu enhancement
	// ======================================================================

	public void doNextPage() {
		JDataTable grid = getDataTable();
		grid.nextPage();
	}

	public void doPreviousPage() {
		JDataTable grid = getDataTable();
		grid.previousPage();
	}

	public void doAcceptChanges() {
		JDataTable grid = getDataTable();
		grid.acceptChanges();
	}
}

/*
 * Sets the grid's freeze position at cell (3, 3) and draws the freeze line in blue; configure runs
 * from the constructor, and main shows the window on the event dispatch thread.
 */
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Freeze sample code.
 */
public class FreezeDemo extends JDataGridBean {
	public FreezeDemo() {
		configure();
	}

	private void configure() {
		JDataGrid dataGrid = getDataGrid();
		dataGrid.setFreezeCell(3, 3);
		dataGrid.setFreezeLineColor(Color.BLUE);
	}

	public static void main(String args[]) {
		final FreezeDemo demo = new FreezeDemo();
		demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

/*
 * Replaces the bean's usual window with a 400 by 300 JFrame holding a JDesktopPane, and shows the
 * bean in an internal frame on that desktop. The setDefaultCloseOperation override forwards the
 * setting to that JFrame once it exists.
 */
import com.syvotia.swing.JDataGridBean;

import java.awt.BorderLayout;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class InternalFrameDemo extends JDataGridBean {
	private JFrame frame;

	@Override
	public void showFrame() {
		frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JDesktopPane desktop = new JDesktopPane();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(desktop, BorderLayout.CENTER);
		frame.pack();
		frame.setSize(400, 300);
		frame.show();
		showInternalFrame(desktop);
	}

	@Override
	public void setDefaultCloseOperation(int operation) {
		super.setDefaultCloseOperation(operation);
		if (frame != null) {
			frame.setDefaultCloseOperation(operation);
		}
	}

	public static void main(String args[]) {
		final InternalFrameDemo demo = new InternalFrameDemo();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				demo.showFrame();
				// This call comes after showFrame because the frame field is null until then, and
				// only the bean's own setting would change.
				demo.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				demo.getDataGrid().requestFocus();
			}
		});
	}
}

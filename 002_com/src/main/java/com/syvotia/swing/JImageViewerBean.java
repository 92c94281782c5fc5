package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JImageViewerBean extends JBean {

	public JImageViewerBean() {
		getResourceManager().addBundle("com.syvotia.swing.resources.imageviewer", true);
		setTitle(getString("title"));

		JPanel barPanel = new JPanel(new BorderLayout());
		barPanel.add(getMenuBar("main-menubar"), BorderLayout.NORTH);
		barPanel.add(getToolBar("main-toolbar"), BorderLayout.CENTER);
		add(barPanel, BorderLayout.NORTH);

		JImageViewer viewer = new JImageViewer();
		viewer.setBackground(Color.BLACK);
		this.viewer = viewer;
		// The scroll pane consults the viewer's Scrollable methods for tracking and increments.
		add(new JScrollPane(viewer), BorderLayout.CENTER);
	}

	/**
	 * "open" and "openUrl" read the image from the location's primary URL. Any other name, or no
	 * URL, yields null. "saveAs" writes the shown image to the given file.
	 */
	public Object executeTask(Task t) throws Exception {
		String operation = t.getName();
		Object params = t.getParams();
		if (operation.equals("open") || operation.equals("openUrl")) {
			DataLocation dataLocation = DataLocation.from(params);
			URL imageUrl = dataLocation.getPrimaryUrl(true);
			if (imageUrl != null) {
				return SwingUtils.readImage(imageUrl);
			}
		} else if (operation.equals(SAVE_AS)) {
			writeImage((File) params);
		}
		return null;
	}

	/**
	 * Writes the image in the format the file's extension names, png without one. A format that
	 * takes no transparency (jpg, bmp) gets an opaque copy.
	 */
	private void writeImage(File file) throws IOException {
		Image image = viewer.getImage();
		String format = DefaultFileFilter.getExtensionName(file);
		if (format == null) {
			format = "png";
		}
		for (int type : new int[] {BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_INT_RGB}) {
			BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
			Graphics2D g = copy.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			if (ImageIO.write(copy, format, file)) {
				return;
			}
		}
		throw new IOException("No image writer for " + format);
	}

	public void doFullScreen() {
		setFullScreen(getActionManager().isSelected("fullScreen"));
	}

	/**
	 * Failures are shown in a dialog and logged at SEVERE. A non-null image replaces the viewer's
	 * image, and since setImage wraps it in a new ImageIcon, zoom, rotation and flips always
	 * reset.
	 */
	public void processTask(TaskResult r) {
		if (r.getException() != null) {
			Exception e = r.getException();
			// A reader loaded by reflection fails wrapped; the message is its cause's.
			JOptionPane.showMessageDialog(this, "Error:" + (e.getCause() != null ? e.getCause() : e).getMessage());
			if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
				SwingUtils.getLogger().log(Level.SEVERE, null, e);
			}
		} else {
			Task t = r.getTask();
			String operation = t.getName();
			if (r.isDone()) {
				Object obj = r.getValue();
				if ((operation.equals("open") || operation.equals("openUrl"))) {
					Image image = (Image) obj;
					if (image != null) {
						viewer.setImage(image);
					}
				}
			}
		}
	}

	protected java.awt.Component getForComponent() {
		return viewer;
	}

	/**
	 * Print and Print Preview take the shown image, as the print factory draws one; the viewer
	 * while it shows none.
	 */
	protected Object createPrintData() {
		Image image = viewer.getImage();
		return image != null ? PrintFactory.createPrintable(image, null) : super.createPrintData();
	}

	public static void main(String[] args) {
		JImageViewerBean jib = new JImageViewerBean();
		jib.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jib.showFrame();
	}

	private JImageViewer viewer;
}

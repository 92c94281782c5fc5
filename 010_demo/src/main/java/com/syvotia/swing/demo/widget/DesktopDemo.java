/*
 * Shows a JDesktop filling a JBean. Its start button is relabelled, a Logout item is inserted
 * first in its start menu, and its list view lists the user's home directory through a
 * FileTableModel. main opens the bean in an undecorated frame that exits on close, then queues an
 * internal message dialog on the desktop pane to run on the event thread.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JDesktop;
import com.syvotia.swing.JListView;
import com.syvotia.swing.model.FileTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableModel;

/**
 * The JDesktop.<br><br>
 *
 */

public class DesktopDemo extends JBean {

	/**
	 * Field initialisers run before the constructor body, so desktop already exists when the
	 * constructor configures it.
	 */
	private JDesktop desktop = createDesktop();
	private static final boolean STOPWATCH = false;

	public DesktopDemo() {
		super();
		desktop.getStartButton().setText("Launch");
		desktop.getStartPopupMenu().add(new JMenuItem("Logout"), 0);
		add(desktop, BorderLayout.CENTER);
	}
	
	public JDesktop getDesktop() { return desktop; }
	
	public static void main(String argv[]) {
		final DesktopDemo bean = new DesktopDemo();
		bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Undecoration is set before showFrame, because a frame cannot change it once it is
		// displayable.
		bean.getFrame(true).setUndecorated(true);
    	bean.showFrame();
    	
    	EventQueue.invokeLater(new Runnable() { public void run() { 
			JOptionPane.showInternalMessageDialog(bean.getDesktop().getDesktopPane(), 
					"hello, world");
		}});
	}

	private JDesktop createDesktop() {
		JDesktop desktop = new JDesktop();
		
    desktop.setBackground(SystemColor.desktop);
		desktop.setForeground(Color.WHITE);

		desktop.getDesktopPane(); // return value unused
		
		JListView listView = desktop.getListView();
		configureListViewForFileSystem(listView);
		// Takes the action listener held by the list view's component factory and removes it from
		// the list view, so activating items no longer reaches that listener.
		JListView.AbstractComponentFactory factory = listView.getComponentFactory();
		ActionListener l = factory.getActionListener();
		listView.removeActionListener(l);
		
		return desktop;
	}

	private void configureListViewForFileSystem(JListView listView) {
		listView.setListData(createTableModel(listView));
	}
	
	private TableModel createTableModel(JListView listView) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		File f = fsv.getDefaultDirectory();
		f = fsv.getHomeDirectory();
		// The model is built on the platform file system view's home directory and is tied to this
		// list view.
		return new FileTableModel(f, false, listView);
	}
}

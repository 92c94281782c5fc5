/*
 * Builds a window showing files as a tree-table. A FileTreeModel feeds a JTree with a
 * FileCellRenderer. JTreeTable pairs that tree with a FileTableModel, and the result is placed, in
 * a scroll pane, in the center of the JBean.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JBean;
import com.syvotia.swing.JTreeTable;
import com.syvotia.swing.XTree;
import com.syvotia.swing.cell.FileCellRenderer;
import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.model.FileTreeModel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public class TreeTableDemo extends JBean {
	private boolean useXtree = false;

	public TreeTableDemo() {
		setExtendedState(JFrame.NORMAL);

		FileTreeModel m = new FileTreeModel();
		// useXtree is false, so createTree builds the tree.
		Object tree = useXtree ? createXTree(m) : createTree(m);

		JTreeTable table = new JTreeTable((JTree) tree, new FileTableModel(),
				5);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		// The constructor builds the whole view; main only sets exit-on-close and shows the frame.
		TreeTableDemo demo = new TreeTableDemo();
		demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demo.showFrame();
	}

	/**
	 * Single tree selection lets at most one node be selected at a time, and each node is drawn by
	 * a FileCellRenderer.
	 */
	private JTree createTree(TreeModel m) {
		JTree tree = new JTree(m);
		tree.setCellRenderer(new FileCellRenderer());
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		return tree;
	}

	private XTree createXTree(TreeModel m) {
		XTree tree = new XTree(m);
		tree.setRealCellRenderer(new FileCellRenderer());
		tree.setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION
				| TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		return tree;
	}
}

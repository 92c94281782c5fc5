/*
 * Lets the user pick up to three sort keys among the columns of the grid's selected cell range,
 * each ascending or descending, and sorts that range through DefaultDataGridModel.sort.
 * showSortDialog is the entry point: it builds the panel and passes it, with title, size and
 * default button, to JCommonPane.showDialog. OK and Cancel share one Handler. OK runs applySort,
 * which drops unset keys, rejects an empty or repeated key set with a message and otherwise sorts;
 * both buttons then close the dialog.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.Cell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

class SortDialogPanel extends JPanel {
	private DefaultDataGridModel dataModel;
	/** 当前选中的单元格 */
	private Cell selectedCell;
	
	/**
	 * Must not exceed three, because createKeyPanel supplies only three key titles.
	 */
	private int keyCount = 3;
	private JComboBox[] keyComboBoxes;
	/**
	 * Two buttons per key: index 2i is ascending and 2i+1 is descending.
	 */
	private JRadioButton[] orderRadioButtons;
	
	private JButton okButton;
	private ResourceManager resourceManager;
	
	private Handler handler;
	
	private SortDialogPanel(ResourceManager resourceManager,
			DefaultDataGridModel dataModel, Cell selectedCell) {
		this.resourceManager = resourceManager;
		this.dataModel = dataModel;
		this.selectedCell = selectedCell;
		
		setLayout(new BorderLayout());
		add(createKeyPanel(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
		setBorder(new EmptyBorder(12, 12, 11, 11));
	}
	
	/**
	 * 创建排序关键字编辑面板
	 */
	private JPanel createKeyPanel() {
		// The combo items are the range's column names after an "undefined" item at index 0, so a
		// three-column range gives [undefined, name1, name2, name3]; applySort subtracts one,
		// making index 0 mean no key and the rest offsets 0 to 2 within the range.
		List columnNames = new ArrayList(selectedCell.getWidth());
		 int i;
		for (i = selectedCell.getFirstColumn();
				i <= selectedCell.getLastColumn(); i++) {
			columnNames.add(Cell.getColumnName(i));
		}
		
		String undefinedText = getResourceText("undefinedText");
		columnNames.add(0, undefinedText);
		
		String[] titles = new String[] {
				getResourceText("firstKeyText"),
				getResourceText("secondKeyText"),
				getResourceText("thirdKeyText")
		};
		
		keyComboBoxes = new JComboBox[keyCount];
		orderRadioButtons = new JRadioButton[keyCount * 2];
		
		JPanel p = new JPanel(null);
		p.setLayout(new BoxLayout2(p, BoxLayout.Y_AXIS));
		
		for (i = 0; i < keyCount; i++) {
			JPanel _p = new JPanel(new BorderLayout());
			XSeparator separator = new XSeparator();
			separator.setTitle(titles[i]);
			_p.add(separator, BorderLayout.NORTH);
			
			ComboBoxModel cbm = ModelFactory.createComboBoxModel(columnNames);
			keyComboBoxes[i] = new JComboBox(cbm);
			// Capped at its preferred size so the horizontal glue on both sides centres the combo
			// instead of stretching it.
			keyComboBoxes[i].setMaximumSize(
					keyComboBoxes[i].getPreferredSize());
			
			//默认选择升序
			orderRadioButtons[i * 2] = new JRadioButton(
					getResourceText("ascendingText"), true);
			orderRadioButtons[i * 2 + 1] = new JRadioButton(
					getResourceText("descendingText"));
			ButtonGroup bg = new ButtonGroup();
			bg.add(orderRadioButtons[i * 2]);
			bg.add(orderRadioButtons[i * 2 + 1]);
			
			//包含关键字ComboBox和其实一个排序按钮的Panel
			JPanel p2 = new JPanel(null);
			p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
			p2.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
			p2.add(Box.createHorizontalGlue());
			p2.add(keyComboBoxes[i]);
			p2.add(Box.createHorizontalStrut(6));
			
			JPanel p3 = new JPanel(null);
			p3.setLayout(new BoxLayout2(p3, BoxLayout.Y_AXIS));
			p3.add(orderRadioButtons[i * 2]);
			p3.add(orderRadioButtons[i * 2 + 1]);
			
			p2.add(p3);
			p2.add(Box.createHorizontalGlue());
			
			_p.add(p2, BorderLayout.CENTER);
			p.add(_p);
		}
		
		p.add(Box.createVerticalGlue());
		return p;
	}
	
	private JButton getOkButton() {
		return okButton;
	}
	
	private JPanel createButtonPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout2(p, BoxLayout.X_AXIS));
		p.setBorder(new EmptyBorder(11, 0, 0, 0));
		// The local okButton is stored in the field at the end so showSortDialog can pass it as
		// the dialog's default button.
		JButton okButton = new JButton(getResourceText("CellAttributesDialog." +
				"okText"));
		JButton cancelButton = new JButton(getResourceText("CellAttributesDialog.cancelText"));
		
		p.add(Box.createHorizontalGlue());
		p.add(okButton);
		p.add(Box.createHorizontalStrut(5));
		p.add(cancelButton);
		
		// Both buttons share one Handler, which tells them apart by action command.
		okButton.addActionListener(getHandler());
		okButton.setActionCommand("Ok");
		cancelButton.addActionListener(getHandler());
		cancelButton.setActionCommand("Cancel");
		this.okButton = okButton;
		return p;
	}
	
	private String getResourceText(String key) {
		return resourceManager.getString(key);
	}
	
	private JDialog getDialog() {
		return JCommonPane.getDialog(this);
	}
	
	/**
	 * Returns without showing a dialog when nothing is selected or the grid's model is not a
	 * DefaultDataGridModel, since sorting goes through that model's sort.
	 */
	public static void showSortDialog(JDataGridBean propertyBean) {
		//获取当前选中的单元格
		JDataGrid propertyTable = propertyBean.getDataGrid();
		Cell selectedCell = propertyTable.getSelectedCell();
		
		DefaultDataGridModel dataModel = null;
		if (propertyTable.getDataGridModel() instanceof DefaultDataGridModel) {
			dataModel = (DefaultDataGridModel) propertyTable.getDataGridModel();
		}
		if (selectedCell == null || dataModel == null) {
			return;
		}
		
		ResourceManager resourceManager = propertyBean.getResourceManager();
		
		Map proMap = new HashMap(5);
		String title = resourceManager.getString("sortDialogTitle");
		// Header and title use the same resource text.
		String header = resourceManager.getString("sortDialogTitle");
		Dimension minSize = JCommonPane.getDefaultSmallSize();
		
		proMap.put("dialog-title", title);
		proMap.put("minimum-size", minSize);
		proMap.put("header", header);
		SortDialogPanel sortPanel = new SortDialogPanel(resourceManager, dataModel, selectedCell);
		proMap.put("center-panel", sortPanel);
		proMap.put("default-button", sortPanel.getOkButton());
		JCommonPane.showDialog(propertyBean, proMap);
	}
	
	private void applySort() {
		// orders[i] is TRUE when key i's ascending button is selected.
		Boolean[] orders = new Boolean[keyCount]; //排序规则
		Integer[] keys = new Integer[keyCount]; //列关键字
		
		boolean noUseful = true; //没有有效的排序关键字
		for (int i = 0; i < keyCount; i++) {
			int index = keyComboBoxes[i].getSelectedIndex();
			// Index 0, "undefined", becomes -1; the others become offsets within the selected
			// range.
			index--; //将这个索引值转化为行或列的索引
			keys[i] = new Integer(index);
			orders[i] = orderRadioButtons[i * 2].isSelected() ? Boolean.TRUE : Boolean.FALSE;
			if (index != -1) {
				noUseful = false;
			}
		}
		
		int[] keys_ = null;
		boolean[] orders_ = null;
		boolean error = false;
		
		if (noUseful) {
			//没有可用的排序规则
			error = true;
		} else {
			//有可用的排序规则
			//先确保没有重复的关键字
			List keyList = Arrays.asList(keys);
			keyList = new ArrayList(Arrays.asList(keys));
			List orderList = new ArrayList(Arrays.asList(orders));
			
			// Both iterators advance in step, so removing a -1 key also removes its order and the
			// pairs stay aligned; for example, keys [1, -1, 0] with orders [T, T, F] become [1, 0]
			// and [T, F].
			Iterator keyIterator = keyList.iterator();
			Iterator orderIterator = orderList.iterator();
			while (keyIterator.hasNext()) {
				int key = ((Integer) keyIterator.next()).intValue();
				orderIterator.next();
				if (key == -1) {
					//去完未指定的关键字和对应的order
					keyIterator.remove();
					orderIterator.remove();
				}
			}
			
			// A set smaller than the list means a column was chosen twice, as with keys [0, 0],
			// and that choice is rejected.
			Set keySet = new HashSet(keyList);
			if (keyList.size() != keySet.size()) {
				error = true;
			}
			
			if (!error) {
				keys_ = new int[keyList.size()];
				orders_ = new boolean[keys_.length];
				for (int i = 0; i < keys_.length; i++) {
					keys_[i] = ((Integer) keyList.get(i)).intValue();
					orders_[i] = ((Boolean) orderList.get(i)).booleanValue();
				}
			}
		}
		
		if (error) {
			JOptionPane.showMessageDialog(this, getResourceText("sortDialogErrorMessage"));
		} else {
			if (keys_ != null && orders_ != null) {
				dataModel.sort(selectedCell, orders_, keys_, false, true);
			}
		}
	}
	
	/**
	 * Created on first use; both buttons get this one instance.
	 */
	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}
	
	class Handler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The hosting dialog is found through JCommonPane from this panel.
			JDialog dialog = getDialog();
			String actionCommand = e.getActionCommand();
			if ("Ok".equals(actionCommand)) {
				// applySort runs before closing, and the dialog closes afterwards even when
				// applySort only showed the error message.
				applySort();
				dialog.setVisible(false);
				dialog.dispose();
			} else if ("Cancel".equals(actionCommand)) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}
	
	
}

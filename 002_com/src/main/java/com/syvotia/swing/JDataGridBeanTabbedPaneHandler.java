/*
 * Keeps a tab strip in step with a workbook's sheets: one tab per sheet, titled by the sheet name,
 * with the workbook itself installed as the tab pane's selection model. setWorkBook builds the
 * tabs and registers the listeners. After that, list-data callbacks insert, remove or retitle tabs
 * by index, and sheet property events retitle a tab or swap the grid's model. Presses, releases
 * and double-clicks on a tab make that sheet active through the bean, then open the worksheet
 * popup or start a rename.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.WorkBookDataEvent;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.TableModel;

/**
 * JDataGridBeanTabbedPaneHandler 负责同步 worksheet 与 tabbedPane。
 */
class JDataGridBeanTabbedPaneHandler implements MouseListener, PropertyChangeListener, ListDataListener {

	private JDataGridBean bean;
	private XScrollBar scrollBar;
	private JTabbedPane tabbedPane;
	private WorkBook workBook;
	/**
	 * Three-state switch: null shows the tabs exactly when a workbook is set; TRUE or FALSE forces
	 * the choice.
	 */
	private Boolean tabEnabled; // null: 自动

	public JDataGridBeanTabbedPaneHandler(JDataGridBean bean) {
		this(bean, null, null);
	}

	public JDataGridBeanTabbedPaneHandler(JDataGridBean bean, XScrollBar scrollBar) {
		this(bean, scrollBar, null);
	}

	private JDataGridBeanTabbedPaneHandler(JDataGridBean bean, XScrollBar scrollBar, JTabbedPane tabbedPane) {
		this.bean = bean;
		this.scrollBar = scrollBar;
		this.tabbedPane = null;
		// scrollBar 可能为null
		if (scrollBar != null) {
			this.tabbedPane = scrollBar.getTabbedPane();
		} else {
			// With no scroll bar to host the tabs, a standalone scrolling tab pane is used. Its
			// preferred height collapses to 0 while there is no workbook or no sheet, and is 30
			// otherwise.
			this.tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT) {
				@Override
				public Dimension getPreferredSize() {
					Dimension size = super.getPreferredSize();
					WorkBook workBook = JDataGridBeanTabbedPaneHandler.this.getWorkBook();
					if (workBook == null || workBook.getSheetCount() == 0) {
						size.height = 0;
					} else {
						size.height = 30;
					}
					return size;
				}
			};
		}
		this.tabbedPane.addMouseListener(this);
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public Boolean getTabEnabled() {
		return tabEnabled;
	}

	public void setTabEnabled(Boolean tabEnabled) {
		this.tabEnabled = tabEnabled;
		updateTabVisibility();
	}

	private void updateTabVisibility() {
		if (this.scrollBar != null) {
			if (this.tabEnabled == null) {
				this.scrollBar.setTabbedEnabled(this.workBook != null);
			} else {
				this.scrollBar.setTabbedEnabled(this.tabEnabled);
			}
		} else {
			if (this.tabEnabled == null) {
				this.tabbedPane.setVisible(this.workBook != null);
			} else {
				this.tabbedPane.setVisible(this.tabEnabled);
			}
		}
	}

	public WorkBook getWorkBook() {
		return workBook;
	}

	public void setWorkBook(WorkBook newWorkBook) {
		WorkBook oldWorkBook = this.workBook;
		this.workBook = newWorkBook;
		// Setting the same workbook again does nothing, so listeners are never registered twice.
		if (oldWorkBook != newWorkBook) {
			if (oldWorkBook != null) {
				// The old workbook stops being the selection model before the tabs are cleared, so
				// removing them changes a throwaway model, not the old workbook's selection.
				tabbedPane.setModel(new DefaultSingleSelectionModel());
				tabbedPane.removeAll();
				oldWorkBook.removeListDataListener(this);
				int n = oldWorkBook.getSheetCount();
				for (int i = 0; i < n; i++) {
					WorkSheet sheet = oldWorkBook.getSheet(i);
					sheet.removePropertyChangeListener(this);
				}
			}
			if (newWorkBook != null) {
				int n = newWorkBook.getSheetCount();
				for (int i = 0; i < n; i++) {
					WorkSheet sheet = newWorkBook.getSheet(i);
					String name = sheet.getName();
					tabbedPane.addTab(name, new JPanel());
					sheet.addPropertyChangeListener(this);
				}
				// All tabs exist before the workbook becomes the selection model, so its selected
				// index points at a tab that is already present.
				tabbedPane.setModel(newWorkBook);
				newWorkBook.addListDataListener(this);
			}
			updateTabVisibility();
		}
	}

	public void intervalAdded(ListDataEvent e) {
		int startIndex = e.getIndex0();
		int endIndex = e.getIndex1();
		// Ascending order keeps each index valid when it is reached; an event for 2..3 inserts at
		// 2, then at 3, matching the sheet positions.
		for (int index = startIndex; index <= endIndex; index++) {
			WorkSheet sheet = workBook.getSheet(index);
			String name = sheet.getName();
			tabbedPane.insertTab(name, null, new JPanel(), null, index);
		}
		syncSheetListeners(e);
	}

	public void intervalRemoved(ListDataEvent e) {
		int startIndex = e.getIndex0();
		int endIndex = e.getIndex1();
		// Removal runs from the high end: for 1..3 out of five tabs it removes 3, 2, then 1, so
		// lower indices don't shift before they are used.
		for (int index = endIndex; index >= startIndex; index--) {
			tabbedPane.removeTabAt(index);
		}
		syncSheetListeners(e);
	}

	public void contentsChanged(ListDataEvent e) {
		int startIndex = e.getIndex0();
		int endIndex = e.getIndex1();
		for (int index = startIndex; index <= endIndex; index++) {
			WorkSheet sheet = workBook.getSheet(index);
			String name = sheet.getName();
			tabbedPane.setTitleAt(index, name);
		}
		syncSheetListeners(e);
	}

	private void syncSheetListeners(ListDataEvent event) {
		// Only a WorkBookDataEvent lists the sheets involved. Sheets it reports as old lose this
		// listener and new ones gain it; plain events skip this step.
		if (event instanceof WorkBookDataEvent) {
			WorkBookDataEvent workBookEvent = (WorkBookDataEvent) event;
			WorkSheet[] oldSheets = workBookEvent.getOldSheets();
			for (int i = 0; i < oldSheets.length; i++) {
				oldSheets[i].removePropertyChangeListener(this);
			}
			WorkSheet[] newSheets = workBookEvent.getNewSheets();
			for (int i = 0; i < newSheets.length; i++) {
				newSheets[i].addPropertyChangeListener(this);
			}
		}
	}

	// 获取 x,y 上的 tabIndex
	private static int tabIndexAt(JTabbedPane tabbedPane, int x, int y) {
		// Every tab is checked and the last one whose bounds contain the point wins; -1 means no
		// tab was hit.
		int targetTabIndex = -1;
		int n = tabbedPane.getTabCount();
		for (int i = 0; i < n; i++) {
			Rectangle bounds = tabbedPane.getBoundsAt(i);
			if (bounds.contains(x, y)) {
				targetTabIndex = i;
			}
		}
		return targetTabIndex;
	}

	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() >= 2) {
			int tabIndex = tabIndexAt(tabbedPane, event.getX(), event.getY());
			// 选择某个
			bean.setActiveSheetIndex(tabIndex);
			// The index, which may be -1, goes to the bean first; a rename only starts when a real
			// tab was double-clicked.
			if (tabIndex != -1) {
				bean.doRenameSheet();
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Press and release both run the popup check because platforms differ in which of the two
	 * reports isPopupTrigger.
	 */
	public void mousePressed(MouseEvent event) {
		selectAndShowPopup(event);
	}

	public void mouseReleased(MouseEvent event) {
		selectAndShowPopup(event);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String property = e.getPropertyName();
		// The tab is found through the sheet's position in the workbook, which matches the tab
		// index because the tabs mirror the sheet order.
		if (property.equals("name")) {
			WorkSheet sheet = (WorkSheet) e.getSource();
			int index = workBook.indexOfSheet(sheet);
			String name = (String) e.getNewValue();
			tabbedPane.setTitleAt(index, name);
		} else if (property.equals("model")) {
			WorkSheet sheet = (WorkSheet) e.getSource();
			// The grid takes the new model only when the changed sheet is the selected one.
			if (workBook.getSelectedSheet() == sheet) {
				TableModel model = sheet.getModel();
				bean.getDataGrid().setModel(model);
			}
		}
	}

	private void selectAndShowPopup(MouseEvent event) {
		int tabIndex = tabIndexAt(tabbedPane, event.getX(), event.getY());
		// 选择某个
		bean.setActiveSheetIndex(tabIndex);
		if (tabIndex != -1) {
			// Selection happens on every press and release, but the popup opens only on the popup
			// trigger and only over a tab.
			if (event.isPopupTrigger()) {
				JPopupMenu menu = bean.getPopupMenu("worksheet-popupmenu");
				menu.show(tabbedPane, event.getX(), event.getY());
			}
		}
	}

}

/*
 * Shows a JListView's data either as a JTable in details view mode or as an XList in the icon,
 * list and thumbnail modes, inside one scroll pane whose XViewport can paint a background image.
 * installUI runs defaults, components and listeners in that order, then creates a one-shot click
 * timer. updateViewport lazily builds the component the current view mode needs, swaps it into the
 * viewport and pushes the view's renderer, editor and client-property settings onto every
 * component that exists. One lazily created Handler listens to the view's property changes, to
 * selection and mouse events from both components, and to the timer. Editing calls go to whichever
 * component matches the current mode, and both components share the view's selection model.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JListView;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.XList;
import com.syvotia.swing.XViewport;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;
import com.syvotia.swing.plaf.ListViewUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class BasicListViewUI extends ListViewUI {

	/**
	 * View this delegate is installed on; set by installUI and cleared by uninstallUI, so every
	 * method that reads it needs the delegate to be installed.
	 */
	JListView listView;

	private JScrollPane scrollPane;
	/**
	 * Created on first need and kept across view-mode switches, so switching back reuses the same
	 * component and its settings; uninstallComponents drops it.
	 */
	private JList list;
	private JTable table;
	/**
	 * One-shot 1200 ms timer that delays a single-click edit in the table; its listener is
	 * Handler.actionPerformed, which edits the cell held in pendingRow and pendingColumn.
	 */
	private Timer clickTimer;
	private Handler handler;

	/**
	 * False while a background image is set, so the list, the table and each table cell component
	 * become transparent and the viewport's image shows through. Java's field default makes it
	 * false until a property change sets it.
	 */
	private boolean opaque;

	/**
	 * Column chooser shown on a popup trigger over the table header; built lazily by showPopupMenu
	 * and discarded on a model change so it is rebuilt with the new column names.
	 */
	private JPopupMenu popupMenu;

	private MenuItemHandler menuItemHandler;

	private XViewport viewport;

	/**
	 * Click count treated as activation rather than editing: in the table a press with this many
	 * clicks or more cancels any delayed edit, and mouseClicked fires the view's action on exactly
	 * this count.
	 */
	private int clickCountToEdit = 2;

	/**
	 * Action commands handed to the view's listeners, telling a click on the element column apart
	 * from an Enter key press in the table.
	 */
	private String mouseClickCommand = "mouse-click";
	private String keyEnterCommand = "key-enter";

	/**
	 * Cell recorded when a single click starts the click timer; -1 in both means there is no
	 * pending edit.
	 */
	private int pendingRow;
	private int pendingColumn;

	public static ComponentUI createUI(JComponent c) {
		return new BasicListViewUI();
	}

	/**
	 * The argument is not used; the result is the scroll pane built by installComponents, null
	 * before install or after uninstall.
	 */
	@Override
	public JScrollPane getScrollPane(JListView list) {
		return this.scrollPane;
	}

	/**
	 * Order matters: installComponents calls updateViewport, which pushes the cell renderer and
	 * editor that installDefaults has just made non-null. The click timer is only read from event
	 * handlers, so creating it after the components is enough.
	 */
	@Override
	public void installUI(JComponent c) {
		this.listView = (JListView) c;

		installDefaults();
		installComponents();
		installListeners();

		clickTimer = new Timer(1200, getHandler());
		clickTimer.setRepeats(false);
	}

	/**
	 * Tears down in reverse order; uninstallComponents stops open edits while the list and table
	 * still exist, before dropping them.
	 */
	@Override
	public void uninstallUI(JComponent c) {
		uninstallListeners();
		uninstallComponents();
		uninstallDefaults();
		if (clickTimer != null) {
			clickTimer.stop();
		}
		this.listView = null;
		clickTimer = null;
		popupMenu = null;
		menuItemHandler = null;
	}

	/**
	 * Supplies a renderer or editor only when the view has none, so ones set before install are
	 * kept.
	 */
	protected void installDefaults() {
		if (listView.getCellRenderer() == null) {
			// 设置Cell渲染器
			listView.setCellRenderer(new DefaultCellRenderer());
		}
		if (listView.getCellEditor() == null) {
			listView.setCellEditor(new DefaultCellEditor());
		}
	}

	protected void uninstallDefaults() {

	}

	/**
	 * The viewport is replaced before updateViewport runs, so the list or table is placed into the
	 * XViewport that can paint the background image.
	 */
	protected void installComponents() {
		//设置布局
		listView.setLayout(new BorderLayout());
		// 创建滚动面板
		scrollPane = new JScrollPane();
		//新建一个显示区域，用来显示背景图片
		viewport = new XViewport();
		//设置显示区域
		scrollPane.setViewport(viewport);

		updateViewport();

		JComponent vp = scrollPane.getViewport();
		//设置背景色和前景字体颜色
		String foreground = "Table.foreground";
		String background = "Table.background";
		Color bg = UIManager.getColor(background);
		Color fg = UIManager.getColor(foreground);

		// Colours are rebuilt from getRGB as new opaque Color instances, because the int
		// constructor ignores the alpha bits.
		if (bg != null) {
			vp.setBackground(new Color(bg.getRGB()));
		}

		if (fg != null) {
			vp.setForeground(new Color(fg.getRGB()));
		}
//设置边框
		Border border = UIManager.getBorder("FileChooser.listViewBorder");
		if (border != null) {
			scrollPane.setBorder(border);
		}
		//面板增加滚动面板
		listView.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Applies the client property only when it holds an Integer; any other value, including null,
	 * leaves the list's orientation as it is.
	 */
	private void applyLayoutOrientation(final JList list) {
		Object layoutOrientation = listView.getClientProperty("JListView.layoutOrientation");
		if (layoutOrientation instanceof Integer) {
			list.setLayoutOrientation((Integer) layoutOrientation);
		}
	}

	/**
	 * stopPendingEdits runs before list and table are nulled, since it needs them to commit or
	 * cancel an edit that is still open.
	 */
	protected void uninstallComponents() {
		listView.removeAll();
		listView.setLayout(null);

		scrollPane.setViewportView(null);

		stopPendingEdits();
		list = null;
		table = null;
		scrollPane = null;
	}

	/**
	 * Runs at install and on each viewMode change. It records whether the component now in the
	 * viewport has focus so its replacement can take focus, creates the needed component on first
	 * use, then re-applies renderer, editor, grid and selection settings to each component that
	 * exists, not only the one shown. A mode that is neither table nor list leaves the viewport
	 * empty.
	 */
	private void updateViewport() {
		Component c = scrollPane.getViewport().getView();
		boolean hasFocus = (c == null) ? false : c.hasFocus();

		boolean tableCreated = false;
		if (isTableMode()) {
			if (table == null) {
				table = createTable();
				tableCreated = true;
			}

			// The view is replaced and focus moved only when the mode really switches components.
			if (c != table) {
				scrollPane.setViewportView(table);

				if (hasFocus) {
					table.requestFocus();
				}
			}
		} else if (isListMode()) {
			if (list == null) {
				list = createList();
			}

			if (c != list) {
				scrollPane.setViewportView(list);

				if (hasFocus) {
					list.requestFocus();
				}
			}
		} else {
			scrollPane.setViewportView(null);
		}

		updateCellRenderer(listView.getCellRenderer());
		updateCellEditor(listView.getCellEditor());
		if (tableCreated) {
			// The element column is sized to its content only when the table is first created,
			// and later when the table's model changes. Its renderer must be in place first.
			fitElementColumn();
		}
		updateRowSelection(listView.getClientProperty("JListView.rowSelectionAllowed"));
		updateVerticalLines(listView.getClientProperty("JListView.showVerticalLines"));
		updateHorizontalLines(listView.getClientProperty("JListView.showHorizontalLines"));
		updateViewMode(listView.getViewMode());

		SwingUtils.setInheritsPopupMenu(listView, true);
	}

	/**
	 * Pushes the shared opaque flag to each existing component; table cells take it the next time
	 * prepareRenderer or prepareEditor runs, so the viewport repaint is what makes the change
	 * visible.
	 */
	private void updateOpacity() {
		if (list != null) {
			list.setOpaque(opaque);
		}

		if (table != null) {
			table.setOpaque(opaque);
		}

		scrollPane.getViewport().repaint();
	}

	/**
	 * Unlike updateViewport, this creates the list even in details mode, where it exists without
	 * being shown.
	 */
	public JList getList() {
		if (list == null) {
			list = createList();
		}
		return list;
	}

	/**
	 * The XList writes edits into the view's table model at the element column: setElementAt goes
	 * through setValueAt, and isIndexEditable asks the model's isCellEditable before the list's
	 * own rule. For example, with element column 0, committing an edit at index 3 calls
	 * setValueAt(value, 3, 0). The list index is passed unchanged as the model row.
	 */
	protected JList createList() {
		XList list = new XList() {
			@Override
			public void setElementAt(Object value, int index) {
				int column = listView.getElementColumnIndex();
				listView.getTableModel().setValueAt(value, index, column);
			}

			@Override
			public boolean isIndexEditable(int index, EventObject event) {
				int column = listView.getElementColumnIndex();
				if (!listView.getTableModel().isCellEditable(index, column)) {
					return false;
				} else {
					return super.isIndexEditable(index, event);
				}
			}
		};

		Handler handler = getHandler();

		// A negative visible row count makes a wrapping JList layout fill as many rows as the
		// viewport height allows instead of a fixed count.
		list.setVisibleRowCount(-1);
		list.setModel(listView.getListModel());
		//选择模型
		list.setSelectionModel(listView.getSelectionModel());
		//行方向的位置
		list.setComponentOrientation(listView.getComponentOrientation());
		//选择监听器
		list.addListSelectionListener(handler);
//是否不透明，有背景图片时为false
		list.setOpaque(opaque);
//可拖动
		list.setDragEnabled(listView.getDragEnabled());
		//数据传输处理器
		if (listView.getTransferHandler() != null) {
			list.setTransferHandler(listView.getTransferHandler());
		}

		Color color = UIManager.getColor("FileChooser.listViewBackground");
		if (color != null) {
			list.setBackground(color);
		}
		//设置显示模式
		list.setViewMode(listView.getViewMode());

		// The list's action events go through the same fireAction logic as Enter in the table.
		list.addActionListener(new Actions("fireAction"));

		// For the list the handler only shows the view's popup menu; mouseClicked acts only when
		// the source is the table.
		list.addMouseListener(getHandler());

		applyLayoutOrientation(list);

		return list;
	}

	public JTable getTable() {
		if (table == null) {
			table = createTable();
		}
		return table;
	}
//表格显示的
	protected JTable createTable() {
		//表格显示
		JTable table = new JTable() {
			//拖动相关
			private Component dragSelectionArea;

//选择列是不是元素列
			private boolean isElementColumn(int column) {
				// Compares in view coordinates, since the element column's position changes when
				// columns are moved, added or removed.
				if (column == convertColumnIndexToView(listView.getElementColumnIndex())) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public boolean isCellSelected(int row, int column) {
				// With row selection off a selected row highlights only its element cell; with it
				// on, the whole row.
				if (isRowSelected(row) && (getRowSelectionAllowed() || isElementColumn(column))) {
					return true;
				} else {
					return false;
				}
			}
//是否能编辑，只有元素列可以编辑。
			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the element column can be editable, and then only when JTable's default
				// rule allows it.
				boolean defaultEditable = super.isCellEditable(row, column);

				TableModel tableModel = getModel();
				if (!isElementColumn(column)) {
					return false;
				} else {
					return defaultEditable;
				}
			}
//只有允许行选择或者是元素列时才改变选中。
			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
				TableModel tableModel = getModel();
				// With row selection off, selection changes aimed at other columns are ignored, so
				// the shared selection only moves from the element column.
				if (getRowSelectionAllowed() || isElementColumn(columnIndex)) {
					super.changeSelection(rowIndex, columnIndex, toggle, extend);
				}
			}

			// Applies the delayed-edit rule to mouse-started edits only. Other events, including
			// the timer's own two-argument call with no event, go straight to JTable.
			@Override
			public boolean editCellAt(int row, int column, EventObject event) {
				//鼠标事件处理
				if (event instanceof MouseEvent) {
					MouseEvent me = (MouseEvent) event;
					if (me.getID() == MouseEvent.MOUSE_RELEASED) {
						return false;
					}
					//点击次数达到阈值，不编辑
					if (me.getClickCount() >= clickCountToEdit) {
						// Example: a first click records the cell and starts the timer; if 1200 ms
						// pass, the timer edits that cell; if a press arrives with click count 2,
						// the timer stops and no edit starts; another single click while it runs
						// clears the pending cell and edits at once.
						if (clickTimer.isRunning()) {
							clickTimer.stop();
						}
						return false;
					} else if (!clickTimer.isRunning()) {//计时器没运行，记下位置，延时编辑。
						pendingRow = row;
						pendingColumn = column;
						clickTimer.start();
						return false;
					} else {//计时器运行中，取消延时编辑，直接编辑
						pendingRow = -1;
						pendingColumn = -1;
						clickTimer.stop();
					}
				}

				boolean ret = super.editCellAt(row, column, event);
				return ret;
			}

			@Override
			public Component prepareRenderer(TableCellRenderer renderer,
					int row, int column) {
			  //渲染前处理
				Component c = super.prepareRenderer(renderer, row, column);
				// Runs for each cell on each paint, so cells follow the current opaque flag as
				// soon as the table repaints.
				if (c instanceof JComponent) {

					JComponent jc = (JComponent) c;
					jc.setOpaque(opaque);


				}
				return c;
			}

			@Override
			public Component prepareEditor(TableCellEditor editor, int row, int column) {
			  //编辑渲染前处理
				Component c = super.prepareEditor(editor, row, column);
				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
					jc.setOpaque(opaque);
				}
				return c;
			}

			// The drag-selection component is looked up once and cached; the catch also covers a
			// client property that is not a Component, in which case the lookup is tried again on
			// the next paint. It is painted after the table so it lies over the rows.
			@Override
			public void paint(Graphics g) {
			  //从客户端属性获取拖选组件并执行paint
				super.paint(g);
				if (dragSelectionArea == null) {
					try {
						dragSelectionArea = (Component) getClientProperty("DragSelectionAreaSupport.component");
					} catch (Exception e) {
					}
				}

				if (dragSelectionArea != null) {
					dragSelectionArea.paint(g);
				}
			}
		};

		// The table stretches to the viewport height, so clicks and drops below the last row still
		// land on the table and its background covers the whole viewport.
		table.setFillsViewportHeight(true);

        //回车触发的Action
		Actions fire = new Actions("fireAction");
		// keyEnterCommand serves both as the action command the view receives and as the
		// action-map key.
		fire.putValue(Action.ACTION_COMMAND_KEY, keyEnterCommand);
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        //输入map选项
		InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = table.getActionMap();

		// Enter is removed from this map only, and binding it here overrides any inherited
		// binding without changing the shared parent maps. It is then bound to fireAction, which
		// commits an open edit or else fires the list view's action.
		if (inputMap != null && amap != null) {
			//清理
			if (inputMap != null) {
				inputMap.remove(enter);
			}
			inputMap.put(enter, keyEnterCommand);
			amap.put(keyEnterCommand, fire);
		}

//事件处理Handler
		Handler handler = getHandler();
//可视滚动
		table.setPreferredScrollableViewportSize(null);
		// Only the last column absorbs width changes when the viewport is resized.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        //设置不显示网格线
		table.setShowGrid(false);
        //设置单元格间距
		table.setIntercellSpacing(new Dimension(0, 0));
        //设置可以单元格选中
		table.setCellSelectionEnabled(true);
        //设置选中行禁止
		table.setRowSelectionAllowed(false);

        //设置字体
		Font listFont = UIManager.getFont("FileChooser.listFont");
		if (listFont != null) {
			table.setFont(listFont);
		}
//默认背景
		Color c = UIManager.getColor("FileChooser.listViewBackground");
		if (c != null) {
			table.setBackground(c);
		}
//设置行高
		table.setRowHeight(20);
		// 禁止自动编辑
		table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		table.putClientProperty("Table.isFileList", Boolean.TRUE);
        //配置table
		// Set before the shared selection model, since setting the model clears the selection.
		configureTable(table);
       //设置行选择模型
		table.setSelectionModel(listView.getSelectionModel());
		//组件方向配置
		table.setComponentOrientation(listView.getComponentOrientation());
        //添加表格选择监听
		table.getSelectionModel().addListSelectionListener(handler);

		table.setOpaque(opaque);
		//鼠标监听
		table.addMouseListener(handler);
  //表头监听
		table.getTableHeader().addMouseListener(handler);

		table.setDragEnabled(listView.getDragEnabled());

		// Lets the handler refit the element column when the table's model property changes.
		table.addPropertyChangeListener(handler);

		if (listView.getTransferHandler() != null) {
			table.setTransferHandler(listView.getTransferHandler());
		}
		return table;
	}

	/**
	 * Points the table at the view's table model with a new row sorter, then swaps in the view's
	 * own column model and gives it a fixed selection model. The old sorter is cleared before
	 * setModel, and the handler is detached from the old column selection model before the swap,
	 * so re-running this after a model change does not stack listeners there.
	 */
	private void configureTable(JTable table) {
		table.setRowSorter(null);

		TableModel tableModel = listView.getTableModel();
		table.setModel(tableModel);

		// With N columns the last, index N-1, is made unsortable; for a 4-column model, columns 0
		// to 2 stay sortable.
		TableRowSorter sorter = new TableRowSorter(tableModel);
		// 阻止最后一列排序
		sorter.setSortable(tableModel.getColumnCount() - 1, false);
		table.setRowSorter(sorter);

		TableColumnModel cm = table.getColumnModel();
		cm.getSelectionModel().removeListSelectionListener(handler);
		table.setColumnModel(listView.getModel().getColumnModel());
		// A column model with no columns gets default columns built from the table model.
		if (table.getColumnModel().getColumnCount() <= 0) {
			table.createDefaultColumnsFromModel();
		}

		// Each mutator does nothing and each query answers from the element column's current view
		// index, so the column selection follows that column wherever it moves and neither the
		// table nor the user can change it; it is never empty and reports single selection.
		table.getColumnModel().setSelectionModel(new ListSelectionModel() {
			//元素列的视图索引
			private int selectedViewColumn() {
				return table.convertColumnIndexToView(listView.getElementColumnIndex());
			}

			//空的
			@Override
			public void setSelectionInterval(int index0, int index1) {

			}

			@Override
			public void addSelectionInterval(int index0, int index1) {

			}

			@Override
			public void removeSelectionInterval(int index0, int index1) {

			}

			@Override
			public int getMinSelectionIndex() {
				return selectedViewColumn();
			}

			@Override
			public int getMaxSelectionIndex() {
				return selectedViewColumn();
			}

			@Override
			public boolean isSelectedIndex(int index) {
				if (index == selectedViewColumn()) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public int getAnchorSelectionIndex() {
				return selectedViewColumn();
			}

			@Override
			public void setAnchorSelectionIndex(int index) {

			}

			@Override
			public int getLeadSelectionIndex() {
				return selectedViewColumn();
			}

			@Override
			public void setLeadSelectionIndex(int index) {

			}

			@Override
			public void clearSelection() {

			}

			@Override
			public boolean isSelectionEmpty() {
				return false;
			}

			@Override
			public void insertIndexInterval(int index, int length, boolean before) {

			}

			@Override
			public void removeIndexInterval(int index0, int index1) {

			}

			@Override
			public void setValueIsAdjusting(boolean valueIsAdjusting) {

			}

			@Override
			public boolean getValueIsAdjusting() {
				return false;
			}

			@Override
			public void setSelectionMode(int selectionMode) {

			}

			@Override
			public int getSelectionMode() {
				return ListSelectionModel.SINGLE_SELECTION;
			}

			@Override
			public void addListSelectionListener(ListSelectionListener x) {

			}

			@Override
			public void removeListSelectionListener(ListSelectionListener x) {

			}
		});
        //转换成要显示的column
		int dataColumn = table.convertColumnIndexToView(listView.getElementColumnIndex());
		//设置列选择
		table.getColumnModel().getSelectionModel().setSelectionInterval(dataColumn, dataColumn);
		//添加监听
		table.getColumnModel().getSelectionModel().addListSelectionListener(getHandler());
	}

	/**
	 * One Handler serves as property, selection, mouse and timer listener, which lets the remove
	 * calls find the same instance that was added.
	 */
	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}
//是不是表格显示
	private boolean isTableMode() {
		int mode = listView.getViewMode();
		if (mode == JListView.DETAILS_VIEW_MODE) {
			return true;
		} else {
			return false;
		}
	}
//是不是列表显示
	private boolean isListMode() {
		int mode = listView.getViewMode();
		if (mode == JListView.SMALL_ICON_VIEW_MODE
				|| mode == JListView.LARGE_ICON_VIEW_MODE
				|| mode == JListView.LIST_VIEW_MODE
				|| mode == JListView.THUMBNAILS_VIEW_MODE) {
			return true;
		} else {
			return false;
		}
	}

	protected void installListeners() {
		listView.addPropertyChangeListener(getHandler());
	}

	/**
	 * Only the view's property listener is removed here; clearing the field makes a later install
	 * create a new Handler.
	 */
	protected void uninstallListeners() {
		listView.removePropertyChangeListener(handler);
		handler = null;
	}

	/**
	 * Commits any open edit in both the list and the table, and cancels it when the editor refuses
	 * to stop, so neither component is left editing when the mode, the selection or the UI
	 * changes.
	 */
	private void stopPendingEdits() {
		//List停止编辑
		if (list == null || !(list instanceof XList)) {
			//什么都不做。
		} else {
			XList l = (XList) list;
			boolean finalCheck = l.stopEditing();
			if (!finalCheck) {
				l.cancelEditing();
			}
		}
		//表格停止编辑
		if (table == null || !table.isEditing()) {
			return;
		}

		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null && !cellEditor.stopCellEditing()) {
			cellEditor.cancelCellEditing();
		}
	}

	/**
	 * One renderer object may serve both components: it goes to the list if it is a
	 * ListCellRenderer, and to the table as the default renderer for the element column's class if
	 * it is a TableCellRenderer. Registering by class means other columns of that class without
	 * their own renderer use it too; a null column class skips the table.
	 */
	private void updateCellRenderer(final Object value) {
		//剔除错误类型。
		if (!(value instanceof ListCellRenderer) || list == null) {
		} else
		//类型正确设置进去。
		{
			list.setCellRenderer((ListCellRenderer) value);
		}
        //剔除错误类型
		if (!(value instanceof TableCellRenderer) || table == null) {
			return;
		}
		TableModel model = listView.getTableModel();
		Class<?> classType = model.getColumnClass(listView.getElementColumnIndex());
		if (classType != null) {
			table.setDefaultRenderer(classType, (TableCellRenderer) value);
		}
	}

	/**
	 * Same rule as updateCellRenderer; on the list side only an XList takes the editor, and it
	 * must be an AbstractCellEditor.
	 */
	private void updateCellEditor(final Object value) {
		if (value instanceof AbstractCellEditor && list != null) {
			if (list instanceof XList) {
				XList l = (XList) list;
				l.setCellEditor((AbstractCellEditor) value);
			}
		}

	
		if (value instanceof TableCellEditor && table != null) {
			TableModel model = listView.getTableModel();
			Class<?> classType = model.getColumnClass(listView.getElementColumnIndex());
			if (classType != null) {
				table.setDefaultEditor(classType, (TableCellEditor) value);
			}
		}
	}

	/**
	 * Values that are not Boolean, including null when the client property is removed, leave the
	 * table's current setting; the two grid-line methods below follow the same rule.
	 */
	private void updateRowSelection(final Object value) {
		if (value instanceof Boolean) {
			Boolean b = (Boolean) value;
			if (b != null && table != null) {
				table.setRowSelectionAllowed(b);
			}
		}
	}

	private void updateVerticalLines(final Object value) {
		if (value instanceof Boolean) {
			Boolean b = (Boolean) value;
			if (b != null && table != null) {
				table.setShowVerticalLines(b);
			}
		}
	}

	private void updateHorizontalLines(final Object value) {
		if (value instanceof Boolean) {
			Boolean b = (Boolean) value;
			if (b != null && table != null) {
				table.setShowHorizontalLines(b);
			}
		}
	}

	/**
	 * In details mode the list, if present, is reset to small-icon mode and the table scrolls to
	 * the cell at its selected row and column. In list modes the list takes viewMode and scrolls
	 * to its lowest selected index. Callers reach this after updateViewport has created the
	 * component for the current mode.
	 */
	private void updateViewMode(final int viewMode) {

		if (isTableMode()) {
			if (list instanceof XList) {
				XList l = (XList) list;
				l.setViewMode(XList.SMALL_ICON_VIEW_MODE);
			}

			Rectangle cellRect = table.getCellRect(table.getSelectedRow(),
					table.getSelectedColumn(), false);
			if (cellRect != null) {
				table.scrollRectToVisible(cellRect);
			}
		} else if (isListMode()) {
			if (list instanceof XList) {
				XList l = (XList) list;
				l.setViewMode(viewMode);
			}

			int minIndex = list.getSelectedIndex();
			list.ensureIndexIsVisible(minIndex);
		}
	}

	/**
	 * Asks only the component for the current mode, so an edit open in the hidden one is not
	 * reported.
	 */
	@Override
	public boolean isEditing(JListView list) {
		if (isTableMode()) {
			return table.isEditing();
		} else if (isListMode()) {
			if (this.list instanceof XList) {
				return ((XList) this.list).isEditing();
			}
		}
		return false;
	}

	/**
	 * True when nothing is editing or there is no editor to ask; false only when the active editor
	 * refuses to stop.
	 */
	@Override
	public boolean stopEditing(JListView list) {
		if (isTableMode()) {
			if (table.isEditing()) {
				TableCellEditor editor = table.getCellEditor();
				if (editor != null) {
					return editor.stopCellEditing();
				} else {
					return true;
				}
			}
			return true;
		} else if (isListMode()) {
			if (this.list instanceof XList) {
				return ((XList) this.list).stopEditing();
			}
			return true;
		}

		return true;
	}

	@Override
	public void cancelEditing(JListView list) {
		if (isTableMode()) {
			if (table.isEditing()) {
				TableCellEditor editor = table.getCellEditor();
				if (editor != null) {
					editor.cancelCellEditing();
				}
			}
		} else if (isListMode()) {
			if (this.list instanceof XList) {
				((XList) this.list).cancelEditing();
			}
		}
	}

	/**
	 * Does nothing unless the view is editable. In details mode the index is used as the table row
	 * and the element column is converted to its view position; the two-argument editCellAt
	 * carries no event, so it bypasses the click-delay rule.
	 */
	@Override
	public void startEditingAtIndex(JListView list, int index) {
		if (!list.isEditable()) {
			return;
		}

		if (isTableMode()) {
			int row = index;
			int column = table.convertColumnIndexToView(list.getElementColumnIndex());
			table.editCellAt(row, column);
		} else if (isListMode()) {
			if (this.list instanceof XList) {
				((XList) this.list).startEditingAtIndex(index);
			}
		}
	}

	/**
	 * -1 when nothing is editing, as JTable.getEditingRow returns, and also for modes that are
	 * neither table nor list.
	 */
	@Override
	public int getEditingIndex(JListView list) {
		if (isTableMode()) {
			return table.getEditingRow();
		} else if (isListMode()) {
			if (this.list instanceof XList) {
				return ((XList) this.list).getEditingIndex();
			}
		}
		return -1;
	}

	/**
	 * In details mode returns the union of the element-column cells of both rows with spacing
	 * included; rows 2 and 5 give one rectangle from the top of row 2 to the bottom of row 5. If
	 * the needed component is missing, an empty rectangle rather than null comes back.
	 */
	@Override
	public Rectangle getCellBounds(int index0, int index1, JListView list) {
		if (isTableMode()) {

			JTable table = this.table;
			if (table != null) {
				int column = table.convertColumnIndexToView(list.getElementColumnIndex());
				Rectangle cell1 = table.getCellRect(index0, column, true);
				Rectangle cell2 = table.getCellRect(index1, column, true);
				return cell1.union(cell2);
			}
		} else {
			JList list2 = this.list;
			if (isListMode() && list2 != null) {
				return list2.getCellBounds(index0, index1);
			}
		}
		return new Rectangle();
	}

	/**
	 * Builds the column chooser once: one check-box item per model column in model order, so item
	 * i stands for model column i, with the element column's item disabled so it cannot be hidden.
	 * Items are then ticked by model index for each column in the table's column model except the
	 * last in view order.
	 */
	final boolean showPopupMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return false;
		}

		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			menuItemHandler = new MenuItemHandler();

			TableModel dm = listView.getTableModel();
			int dataCount = dm.getColumnCount();
			int elementColumn = listView.getElementColumnIndex();

			for (int i = 0; i < dataCount; i++) {
				String name = dm.getColumnName(i);
				JMenuItem item = new JCheckBoxMenuItem(name);
				item.setEnabled(i != elementColumn);
				item.addActionListener(menuItemHandler);
				popupMenu.add(item);
			}

			if (table != null) {
				TableColumnModel tcm = table.getColumnModel();
				int c = tcm.getColumnCount();
				for (int i = 0; i < c - 1; i++) {
					TableColumn col = tcm.getColumn(i);
					JMenuItem item = (JMenuItem) popupMenu
							.getComponent(col.getModelIndex());
					item.setSelected(true);
				}
			}
		}

		// pack runs on every show so the menu sizes to its items.
		popupMenu.pack();
		popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
		return true;
	}

	/**
	 * Sizes the element column to its widest content only when the table has rows; an empty table
	 * keeps the column's current width.
	 */
	private void fitElementColumn() {
		if (table == null) {
			return;
		}
		int column = table.convertColumnIndexToView(listView.getElementColumnIndex());
		int rows = table.getRowCount();

		if (rows > 0) {
			sizeColumnWidthToFit(listView, column);
		}
	}

	/**
	 * Only the name fireAction does anything: while the view is editing it commits the edit,
	 * otherwise it re-fires the event with the view as source, keeping its id, command and
	 * modifiers, so Enter in the table reaches the view's listeners as keyEnterCommand.
	 */
	private class Actions extends AbstractAction {

		private BasicListViewUI ui;

		public Actions(String name) {
			super(name);
			ui = BasicListViewUI.this;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			String name = getName();
			if (name == "fireAction") {
				if (ui.listView.isEditing()) {
					ui.listView.stopEditing();
				} else {
					ui.listView.fireActionPerformed(new ActionEvent(
							ui.listView, evt.getID(), evt.getActionCommand(),
							evt.getModifiers()));
				}
			}
		}

		public String getName() {
			return (String) getValue(Action.NAME);
		}
	}

	/**
	 * Dispatches on the event source: property changes from the view update the list, table,
	 * scroll pane and viewport, and a model change from the table refits the element column.
	 */
	private class Handler implements ActionListener, MouseListener,
			PropertyChangeListener, ListSelectionListener {

		private BasicListViewUI ui;

		private Handler() {
			ui = BasicListViewUI.this;
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			if (evt.getSource() instanceof JListView) {
				final String propName = evt.getPropertyName();
				if (propName.equals("viewMode")) {
					final Integer newValue = (Integer) evt.getNewValue();
					// Edits are finished before the viewport swap so no editor stays attached to
					// the hidden component; for other modes the list then takes the new mode and
					// the layout orientation is applied again.
					ui.stopPendingEdits();
					ui.updateViewport();
					if (newValue.intValue() != JListView.DETAILS_VIEW_MODE) {
						if (ui.list instanceof XList) {
							((XList) ui.list).setViewMode(newValue);
							ui.applyLayoutOrientation(ui.list);
						}
					}
				} else if (propName.equals("model")) {
					// Both components move to the new model, the column chooser is dropped so it
					// is rebuilt with the new columns, and the stored sort column and order are
					// cleared.
					if (ui.list != null) {
						ui.list.setModel(ui.listView.getListModel());
					}

					if (ui.table != null) {
						ui.configureTable(ui.table);
					}
					ui.popupMenu = null;
					ui.menuItemHandler = null;
					ui.listView.putClientProperty("JListView.sortColumn", null);
					ui.listView.putClientProperty("JListView.sortOrder", null);

				} else if (propName.equals("selectionModel")) {
					final ListSelectionModel newValue = (ListSelectionModel) evt.getNewValue();
					if (ui.table != null) {
						ui.table.setSelectionModel(newValue);
					}
					if (ui.list != null) {
						ui.list.setSelectionModel(newValue);
					}
				} else if (propName.equals("cellRenderer")) {
					// After the renderer swap, updateViewMode re-applies the mode and scrolls the
					// selection back into view; the cellEditor branch does the same.
					ui.updateCellRenderer(evt.getNewValue());
					ui.updateViewMode(ui.listView.getViewMode());
				} else if (propName.equals("cellEditor")) {
					ui.updateCellEditor(evt.getNewValue());
					ui.updateViewMode(ui.listView.getViewMode());
				} else if (propName.equals("JListView.rowSelectionAllowed")) {
					ui.updateRowSelection(evt.getNewValue());
				} else if (propName.equals("JListView.showVerticalLines")) {
					ui.updateVerticalLines(evt.getNewValue());
				} else if (propName.equals("JListView.showHorizontalLines")) {
					ui.updateHorizontalLines(evt.getNewValue());
				} else if (propName.equals("JListView.backgroundImage")) {
					// Accepts an Image, wrapped in an ImageIcon, or an Icon; any other value
					// passes null to the view's setBackgroundImage.
					Object val = evt.getNewValue();
					Icon image = null;
					if (val instanceof Image) {
						image = new ImageIcon((Image) val);
					} else if (val instanceof Icon) {
						image = (Icon) val;
					}
					ui.listView.setBackgroundImage(image);
				} else if (propName.equals("backgroundImage")) {
					// An image makes everything non-opaque so the XViewport can paint it behind
					// the rows; removing it restores opacity. Opacity is updated before the image
					// reaches the viewport.
					Icon backgroundImage = ui.listView.getBackgroundImage();
					ui.opaque = backgroundImage == null;
					ui.updateOpacity();
					ui.viewport.setBackgroundImage(backgroundImage);

				} else if (propName.equals("background")) {
					// A null colour restores the look-and-feel defaults: List.background for the
					// list, Table.background for the table and the viewport.
					Color bg = (Color) evt.getNewValue();
					if (bg == null) {
						if (ui.list != null) {
							ui.list.setBackground(UIManager.getColor("List.background"));
						}
						if (ui.table != null) {
							ui.table.setBackground(UIManager.getColor("Table.background"));
						}
						ui.scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
					} else {
						if (ui.list != null) {
							ui.list.setBackground(bg);
						}
						if (ui.table != null) {
							ui.table.setBackground(bg);
						}
						ui.scrollPane.getViewport().setBackground(bg);
					}
				} else if (propName.equals("foreground")) {
					final Color fg = (Color) evt.getNewValue();
					if (fg == null) {
						if (ui.list != null) {
							ui.list.setForeground(UIManager.getColor("List.foreground"));
						}
						if (ui.table != null) {
							ui.table.setForeground(UIManager.getColor("Table.foreground"));
						}
					} else {
						if (ui.list != null) {
							ui.list.setForeground(fg);
						}
						if (ui.table != null) {
							ui.table.setForeground(fg);
						}
					}
				} else if (propName.equals("border")) {
					// The view's border is applied to the scroll pane; a null value clears the
					// scroll pane's border.
					final Border border = (Border) evt.getNewValue();
					ui.scrollPane.setBorder(border);
				} else if (propName.equals("JListView.layoutOrientation")) {
					Integer layoutOrientation = (Integer) evt.getNewValue();
					if (layoutOrientation != null && ui.list != null) {
						ui.list.setLayoutOrientation(layoutOrientation);
					}
				} else if (propName.equals("cellPreferredSize")) {
					// The event's old value carries the view mode whose size changed, not a
					// previous size, and the change applies only if that is the current mode. In
					// details mode a 120x24 size gives 24-pixel rows and a 120-pixel preferred
					// width for the element column.
					final int mode = ((Integer) evt.getOldValue()).intValue();
					if (mode == ui.listView.getViewMode()) {

						Dimension size = ui.listView.getCellPreferredSize(mode);
						if (mode != JListView.DETAILS_VIEW_MODE) {
							if (ui.list instanceof XList) {
								((XList) ui.list).setCellPreferredSize(mode, size);
							}
						} else {
							if (ui.table != null && size != null) {
								ui.table.setRowHeight(size.height);
								int col = ui.listView.getElementColumnIndex();
								col = ui.table.convertColumnIndexToView(col);
								TableColumn tcol = ui.table.getColumnModel().getColumn(col);
								if (tcol != null) {
									tcol.setPreferredWidth(size.width);
								}
							}
						}
					}
				} else if (propName.equals("dragEnabled")) {
					// Mirrored to both components so the hidden one already matches after a mode
					// switch; the transferHandler branch does the same.
					boolean dragEnabled = ((Boolean) evt.getNewValue()).booleanValue();
					if (ui.list != null) {
						ui.list.setDragEnabled(dragEnabled);
					}
					if (ui.table != null) {
						ui.table.setDragEnabled(dragEnabled);
					}

				} else if (propName.equals("transferHandler")) {
					TransferHandler th = (TransferHandler) evt.getNewValue();
					if (ui.list != null) {
						ui.list.setTransferHandler(th);
					}
					if (ui.table != null) {
						ui.table.setTransferHandler(th);
					}
				} else if (propName.equals("opaque")) {
					// Follows the view's own opaque flag; a later backgroundImage change sets it
					// again from whether an image is present.
					ui.opaque = (Boolean) evt.getNewValue();
					ui.updateOpacity();
				}
			} else if (evt.getSource() instanceof JTable) {
				String propName = evt.getPropertyName();
				if (propName.equals("model")) {
					ui.fitElementColumn();
				}

			}
		}

		/**
		 * Runs when the click timer ends, and starts the delayed edit only if the view is still in
		 * details mode and a pending cell is recorded. The pending cell is left as it is.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (ui.clickTimer != null) {
				ui.clickTimer.stop();
			}
			//表格显示并且pendingrow 和pendingcolumn都不为-1
			if (ui.isTableMode() && ui.pendingRow != -1
					&& ui.pendingColumn != -1) {
				//编辑
				ui.table.editCellAt(ui.pendingRow, ui.pendingColumn);
			}
		}

		/**
		 * Any selection change stops the click timer, so a delayed edit fires only if the
		 * selection stays the same until the timer ends.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
		  //停止编辑
			ui.stopPendingEdits();
			if (ui.clickTimer != null) {
				ui.clickTimer.stop();
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Fires the view's action with mouseClickCommand only for a left click whose count
			// equals clickCountToEdit on a table row in the element column; with the default 2, a
			// double click on the element cell fires, while a triple click or a double click on
			// another column does not.
			if (SwingUtilities.isLeftMouseButton(e)) {
				Point p = e.getPoint();

				int clicks = e.getClickCount();
				if (clicks == ui.clickCountToEdit) {
					if (e.getSource() instanceof JTable) {
						int row = ui.table.rowAtPoint(p);
						int column = ui.table.columnAtPoint(p);
						int elementColumn = ui.table.convertColumnIndexToView(
								ui.listView.getElementColumnIndex());

						if (column != elementColumn || row == -1) {
							return;
						}
						ActionEvent fire = new ActionEvent(ui.listView, 0,
								ui.mouseClickCommand, 0);
						ui.listView.fireActionPerformed(fire);
					}
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {

		}

		/**
		 * Called on both press and release because platforms differ in which one is the popup
		 * trigger. A header trigger opens the column chooser; elsewhere the view's own popup menu,
		 * if set, is shown at the click.
		 */
		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				if (e.getSource() instanceof JTableHeader) {
					ui.showPopupMenu(e);
				} else {
					JPopupMenu pop = ui.listView.getComponentPopupMenu();
					if (pop != null) {
						pop.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		}
	}

	/**
	 * Finds the clicked item's position, which equals its model column index, and ignores the
	 * element column. Ticking adds a TableColumn for that model column at the end and moves it to
	 * its model position, or to the second-to-last place if that position is at or past the end;
	 * with columns 0, 1, 3 shown, ticking item 2 adds it at view index 3 and moves it to 2.
	 * Clearing removes the column at that model column's view position.
	 */
	class MenuItemHandler implements ActionListener {

		private BasicListViewUI ui;

		MenuItemHandler() {
			ui = BasicListViewUI.this;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (ui.popupMenu != null) {
				Component itemSource = (Component) e.getSource();
				int itemCount = -1;
				int count = ui.popupMenu.getComponentCount();
				for (int i = 0; i < count; i++) {
					if (itemSource == ui.popupMenu.getComponent(i)) {
						itemCount = i;
					}
				}

				if (itemCount >= 0) {
					int elementColumn = ui.listView.getElementColumnIndex();
					if (itemCount == elementColumn) {
						return;
					}

					JCheckBoxMenuItem item = (JCheckBoxMenuItem) itemSource;
					boolean added = item.isSelected();

					if (added) {
						TableColumn col = new TableColumn(itemCount);
						ui.table.addColumn(col);

						int i = ui.table.getColumnModel().getColumnCount() - 1;

						if (itemCount >= i) {
							ui.table.moveColumn(i, i - 1);
						} else {
							ui.table.moveColumn(i, itemCount);
						}
					} else {
						itemCount = ui.table.convertColumnIndexToView(itemCount);
						TableColumnModel tcm = ui.table.getColumnModel();
						TableColumn col = tcm.getColumn(itemCount);
						ui.table.removeColumn(col);
					}
				}
			}
		}
	}

	/**
	 * column is a view index. The width is the larger of the header's preferred width, from the
	 * column's header renderer or else the table header's default, and each row's prepared
	 * renderer width, plus the column margin; header 60, widest cell 110 and margin 1 give 111.
	 * prepareRenderer runs once per row, so the cost grows with the row count.
	 */
	@Override
	public void sizeColumnWidthToFit(JListView list, int column) {

		if (table == null) {
			return;
		}

		int width = 0;

		TableColumn col = table.getColumnModel().getColumn(column);
		TableCellRenderer headerRenderer = col.getHeaderRenderer();

		if (headerRenderer == null && table.getTableHeader() != null) {
			headerRenderer = table.getTableHeader().getDefaultRenderer();
		}

		if (headerRenderer != null) {
			Component comp = headerRenderer.getTableCellRendererComponent(
					table, col.getHeaderValue(), false, false, 0, 0);
			width = Math.max(0, comp.getPreferredSize().width);
		}

		int rows = table.getRowCount();
		for (int row = 0; row < rows; row++) {
			TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
			Component c = table.prepareRenderer(cellRenderer, row, column);
			width = Math.max(width, c.getPreferredSize().width);
		}

		col.setPreferredWidth(width + table.getColumnModel().getColumnMargin());
	}
}

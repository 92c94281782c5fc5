package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JListView;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.model.ColumnSorter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class XTableHeader extends JTableHeader implements MouseInputListener {
	private BasicListViewUI listViewUI;
	private JListView listView;

	private int pressedColumn = -1; // 鼠标按下的列

	private int dragOffset;
	private Cursor handCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	private Cursor otherCursor = handCursor;

	public XTableHeader(BasicListViewUI listViewUI) {
		this.listViewUI = listViewUI;
		this.listView = listViewUI.listView;
	}

	public XTableHeader(TableColumnModel cm, BasicListViewUI listViewUI) {
		super(cm);
		this.listViewUI = listViewUI;
		this.listView = listViewUI.listView;

		putClientProperty("ColumnHeader.cellPressedBorder", new PressedBorder(
				javax.swing.UIManager.getBorder("TableHeader.cellBorder")));

		Icon ascent = javax.swing.UIManager.getIcon("Table.ascendingSortIcon");
		Icon descent = javax.swing.UIManager.getIcon("Table.descendingSortIcon");
		if (ascent == null) {
			ascent = new ArrowIcon(ArrowIcon.UP);
		}
		if (descent == null) {
			descent = new ArrowIcon(ArrowIcon.DOWN);
		}
		putClientProperty("ColumnHeader.ascentIcon", ascent);
		putClientProperty("ColumnHeader.descentIcon", descent);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void updateUI() {
		super.updateUI();

		// remove every MouseListener and MouseMotionListener except this header itself
		MouseMotionListener[] mouseMotionListeners = getListeners(MouseMotionListener.class);
		for (int i = 0, isize = mouseMotionListeners.length; i < isize; i++) {
			if (mouseMotionListeners[i] != this) {
				removeMouseMotionListener(mouseMotionListeners[i]);
			}
		}

		MouseListener[] mouseListeners = getListeners(MouseListener.class);
		for (int i = 0, isize = mouseListeners.length; i < isize; i++) {
			if (mouseListeners[i] != this) {
				removeMouseListener(mouseListeners[i]);
			}
		}
	}

	public void setDraggedColumn(TableColumn aColumn) {
		if (aColumn != null) {
			int index = aColumn.getModelIndex();
			// 不允许对最后一列进行拖拽
			if (index == getTable().getColumnCount() - 1) {
				return;
			}
		}
		super.setDraggedColumn(aColumn);
	}

	// implements MouseListener
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}

		// Get anchor Point and column
		Point mousePoint = e.getPoint(); // Convenient Point
		int mouseOvColumn = columnAtPoint(mousePoint); // Column at this Point
		// First make sure that's clicked on column
		if (mouseOvColumn != -1) {
			TableColumn tableColumn = findResizeColumn(mousePoint, mouseOvColumn);
			if (isResizableColumn(tableColumn)) {
				// when is clicked on the mouse boundary for more than two times
				// in succession, adjust the column size to fit the maximum
				// column width
				if (e.getClickCount() >= 2) {
					listViewUI.listView.sizeColumnWidthToFit(mouseOvColumn);
				}
				return;
			}

			// Get index real model column
			int modelIndex = table.convertColumnIndexToModel(mouseOvColumn);
			// The trailing filler column is never sortable.
			if (modelIndex == table.getColumnCount() - 1) {
				return;
			}

			FilterTableModel filterModel = (FilterTableModel) table.getModel();
			if (!filterModel.isSortable()) {
				return;
			}

			// Toggle ascend flag
			Object[] preSelValues = listViewUI.listView.getSelectedValues();

			int preLeadIndex = listViewUI.listView.getLeadSelectionIndex();
			Object preLeadValue = null;
			if (preLeadIndex != -1) {
				preLeadValue = listViewUI.listView.getListModel().getElementAt(preLeadIndex);
			}
			boolean emptySelection = listViewUI.listView.isSelectionEmpty();

			// With no stored order this is false, so the first click sorts ascending. Every later
			// click flips the stored order.
			boolean ascending = isSortAscending();
			filterModel.sortColumn(modelIndex, !ascending);

			// 将排序字段与排序规则添加至listView.clientProperty
			listView.putClientProperty(
					"JListView.sortColumn",
					(modelIndex < 0 ? null : SwingUtils.valueOfInt(modelIndex)));

			listView.putClientProperty(
					"JListView.sortOrder", ascending ? Boolean.FALSE
							: Boolean.TRUE);

			if (!emptySelection) {
				ListModel model = listViewUI.listView.getListModel();
				int[] indices = new int[preSelValues.length];
				int leadIndex = -1;
				// Each selected value is found again by equals, taking its first position in the
				// sorted model. The loop is quadratic in selection size times model size.
				for (int j = 0; j < preSelValues.length; j++) {
					Object obj = preSelValues[j];
					for (int i = 0, size = model.getSize(); i < size; i++) {
						Object o = model.getElementAt(i);
						if (obj == null ? o == null : obj.equals(o)) {
							indices[j] = i;
							if (leadIndex == -1 && (preLeadValue == null ? obj == null : preLeadValue.equals(obj))) {
								leadIndex = i;
							}
							break;
						}
					}
				}
				listViewUI.listView.setSelectedIndices(indices);
				// Adding the old lead element's new index again makes it the lead of the restored
				// selection.
				listViewUI.listView.addSelectionInterval(leadIndex, leadIndex);

				if (table != null) {
					int elementColumnIndex = listViewUI.listView.getElementColumnIndex();
					int viewColumnIndex = table.convertColumnIndexToView(elementColumnIndex);

					// After re-selecting rows, the column selection is put back on the element
					// column.
					table.getColumnModel().getSelectionModel().setSelectionInterval(
							viewColumnIndex, viewColumnIndex);
				}

			}
		}
	}

	/**
	 * 判断指定的TableColumn是否可调整宽度(即doubleClick后是否sizeColumnToFit mouse
	 * pressed相应为开始调整列宽度，释放时调整指定列的宽度)
	 * 
	 * @param tableColumn
	 *            列对象
	 * @return 是否可调整宽度
	 */
	private boolean isResizableColumn(TableColumn tableColumn) {
		if (tableColumn == null || !getResizingAllowed() || !tableColumn.getResizable()) {
			return false;
		}
		return true;
	}

	private TableColumn findResizeColumn(Point mousePoint, int vColIndex) {
		if (vColIndex == -1) {
			return null;
		}

		Rectangle r = getHeaderRect(vColIndex);
		// Only a 3-pixel strip at each edge counts as a resize boundary. For a column at x=100
		// with width 80, the inner rectangle is x=103, width 74, and the midpoint is 140.
		r.grow(-3, 0);

		if (r.contains(mousePoint)) {
			return null;
		}

		int midPoint = r.x + r.width / 2;
		int columnIndex;
		if (getComponentOrientation().isLeftToRight()) {
			// In left-to-right order, the left strip belongs to the border with the previous
			// column. With the example above, x=101 gives vColIndex-1 and x=181 gives vColIndex.
			columnIndex = (mousePoint.x < midPoint) ? vColIndex - 1 : vColIndex;
		} else {
			columnIndex = (mousePoint.x < midPoint) ? vColIndex : vColIndex - 1;
		}
		// The leading edge of the first column has no column before it to resize.
		if (columnIndex == -1) {
			return null;
		}

		return getColumnModel().getColumn(columnIndex);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The popup check runs first, so a popup trigger never starts a resize or drag.
		boolean handledEvent = listViewUI.showPopupMenu(e);

		if (handledEvent || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}

		// Clears any state left over from an earlier gesture before a new one starts.
		setDraggedColumn(null);
		setResizingColumn(null);
		setDraggedDistance(0);

		Point mousePoint = e.getPoint();
		TableColumnModel columnModel = getColumnModel();

		int vColIndex = columnAtPoint(mousePoint);

		if (vColIndex != -1) {
			TableColumn resizingColumn = findResizeColumn(mousePoint, vColIndex);
			if (isResizableColumn(resizingColumn)) {
				setResizingColumn(resizingColumn);
				if (getComponentOrientation().isLeftToRight()) {
					// Chosen so that mouseDragged can compute newWidth = mouseX - dragOffset. A
					// column 80 wide pressed at x=180 gives an offset of 100, and dragging to
					// x=200 yields width 100.
					dragOffset = mousePoint.x - resizingColumn.getWidth();
				} else {
					// Mirrored for right-to-left, where mouseDragged uses newWidth = dragOffset -
					// mouseX.
					dragOffset = mousePoint.x + resizingColumn.getWidth();
				}
				return;
			}
			if (getReorderingAllowed()) {
				setDraggedColumn(columnModel.getColumn(vColIndex));
				dragOffset = mousePoint.x;// distance

				// Marks the header cell to be painted with the pressed border.
				pressedColumn = vColIndex;
				repaint(getHeaderRect(vColIndex));
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		boolean handledEvent = listViewUI.showPopupMenu(e);

		if (handledEvent || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}

		TableColumn draggedColumn = getDraggedColumn();
		int vColIndex = indexOfColumn(draggedColumn);
		// A zero distance and a move onto the same index put the dragged column back at its
		// resting place. An index of -1 only resets the distance.
		dragColumn(0, vColIndex);
		setResizingColumn(null);
		setDraggedColumn(null);

		int oldPressedColumn = pressedColumn;
		pressedColumn = -1;
		repaint(getHeaderRect(oldPressedColumn));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	// implements MouseMotionListener
	@Override
	public void mouseMoved(MouseEvent e) {
		Point mousePoint = e.getPoint();
		int columnIndex = columnAtPoint(mousePoint);
		TableColumn resizeColumn = findResizeColumn(mousePoint, columnIndex);

		boolean resizable = isResizableColumn(resizeColumn);
		boolean isCurrentHand = getCursor() == handCursor;
		// Swaps between two cursors. otherCursor always holds whichever one is not shown. It
		// starts equal to the resize cursor, so the first swap over a boundary stores the header's
		// prior cursor.
		if (resizable != isCurrentHand) {
			Cursor tmp = getCursor();
			setCursor(otherCursor);
			otherCursor = tmp;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		int mouseX = e.getX();
		TableColumn resizingColumn = getResizingColumn();
		TableColumn draggedColumn = getDraggedColumn();

		boolean isLeftToRight = getComponentOrientation().isLeftToRight();

		if (resizingColumn != null) {
			int oldWidth = resizingColumn.getWidth();
			int newWidth;
			if (isLeftToRight) {
				newWidth = mouseX - dragOffset;
			} else {
				newWidth = dragOffset - mouseX;
			}
			resizingColumn.setWidth(newWidth);

			Container container;
			JTable table;
			if (getParent() == null || (container = getParent().getParent()) == null ||
					!(container instanceof JScrollPane)) {
				// Returns only after setWidth, so resizing still works outside a scroll pane.
				return;
			}

			// A right-to-left table in a right-to-left scroll pane grows toward the left. The
			// table size and the scroll position are adjusted here so the resized edge stays under
			// the mouse.
			if (!container.getComponentOrientation().isLeftToRight() && !isLeftToRight
					&& (table = getTable()) != null) {
				JViewport viewport = ((JScrollPane) container).getViewport();
				int viewportWidth = viewport.getWidth();
				int diff = newWidth - oldWidth;
				int newHeaderWidth = table.getWidth() + diff;
				/* Resize a table */
				Dimension tableSize = table.getSize();
				tableSize.width += diff;
				table.setSize(tableSize);

				/* If this table is in AUTO_RESIZE_OFF mode and has a horizontal scrollbar, we scroll to last column after we resize.
				 * Otherwise, we distribute the diff among all columns, so don't do anything.
				 */
				if (newHeaderWidth >= viewportWidth && table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
					Point p = viewport.getViewPosition();
					// Clamped to [0, newHeaderWidth - viewportWidth]. With width 500, viewport
					// 300, position 150 and diff 20, the new x is 170.
					p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
					viewport.setViewPosition(p);

					// update the original X offset value.
					dragOffset += diff;
				}
			}

		} else if (draggedColumn != null) {

			TableColumnModel cm = getColumnModel();
			int draggedDistance = mouseX - dragOffset;
			int direction = (draggedDistance < 0) ? -1 : 1;

			int draggedColumnIndex = indexOfColumn(draggedColumn);
			int newColumnIndex = draggedColumnIndex + (isLeftToRight ? direction : -direction);

			// A neighbour that is the filler column blocks the move entirely, and no drag distance
			// is applied.
			if (this.table.convertColumnIndexToModel(newColumnIndex) != this.table.getColumnCount() - 1) {
				if (newColumnIndex >= 0 && newColumnIndex < cm.getColumnCount()) {
					int width = cm.getColumn(newColumnIndex).getWidth();
					// Swaps once the drag passes half the neighbour's width. With a neighbour
					// width of 60 and a drag of 35, the column moves, dragOffset grows by 60, and
					// the remaining distance becomes -25.
					if (Math.abs(draggedDistance) > (width / 2)) {
						dragOffset = dragOffset + direction * width;
						setDraggedDistance(draggedDistance - direction * width);
						cm.moveColumn(draggedColumnIndex, newColumnIndex);
						return;
					}
				}
				dragColumn(draggedDistance, draggedColumnIndex);

			}
			// Any drag clears the pressed look of the header cell.
			pressedColumn = -1;
			repaint(getHeaderRect(draggedColumnIndex));
		}
	}

	private int indexOfColumn(TableColumn aColumn) {
		int index = -1;
		TableColumnModel columnModel = getColumnModel();
		for (int i = 0, count = columnModel.getColumnCount(); i < count; i++) {
			// Matches by identity. Returns -1 for null or for a column not in the model.
			if (columnModel.getColumn(i) == aColumn) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void dragColumn(int draggedDistance, int draggedColumnIndex) {
		setDraggedDistance(draggedDistance);
		if (draggedColumnIndex != -1) {
			TableColumnModel columnModel = getColumnModel();
			columnModel.moveColumn(draggedColumnIndex, draggedColumnIndex);
		}
	}

	private boolean isSortAscending() {
		Boolean isAscent = (Boolean) listView.getClientProperty("JListView.sortOrder");
		return isAscent == null ? false : isAscent;
	}

	static class FilterTableModel extends AbstractTableModel implements TableModelListener {

		private TableModel model;

		public FilterTableModel(TableModel model) {
			this.model = model;
			model.addTableModelListener(this);
		}

		public boolean isSortable() {
			return (model instanceof ColumnSorter);
		}

		public void sortColumn(int modelIndex, boolean ascent) {
			if (model instanceof ColumnSorter) {
				((ColumnSorter) model).sortColumn(modelIndex, ascent);
			}
		}

		/**
		 * Returns the number of rows in the model. A <code>JTable</code> uses this method to determine how many rows it should create and display. This
		 * method should be quick, as it is call by <code>JTable</code> quite frequently.
		 * 
		 * @return the number of rows in the model
		 * @see #getColumnCount
		 */
		public int getRowCount() {
			return model.getRowCount();
		}

		/**
		 * Returns the number of columns in the model. A <code>JTable</code> uses this method to determine how many columns it should create and display by
		 * default.
		 * 
		 * @return the number of columns in the model
		 * @see #getRowCount
		 */
		public int getColumnCount() {
			// The wrapped model's columns plus one trailing filler column at index
			// model.getColumnCount(). It has no name, Object class, null values, is never editable
			// and ignores writes. The header's "last column" checks exist to keep this column from
			// being sorted or reordered.
			return model.getColumnCount() + 1;
		}

		/**
		 * Returns the name of the column at <code>columnIndex</code>. This is used to initialize the table's column header name. Note: this name does not
		 * need to be unique; two columns in a table can have the same name.
		 * 
		 * @param columnIndex
		 *            the index of the column
		 * @return the name of the column
		 */
		public String getColumnName(int columnIndex) {
			if (columnIndex == model.getColumnCount()) {
				return null;
			}
			return model.getColumnName(columnIndex);
		}

		/**
		 * Returns the most specific superclass for all the cell values in the column. This is used by the <code>JTable</code> to set up a default renderer
		 * and editor for the column.
		 * 
		 * @param columnIndex
		 *            the index of the column
		 * @return the common ancestor class of the object values in the model.
		 */
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == model.getColumnCount()) {
				return Object.class;
			}
			return model.getColumnClass(columnIndex);
		}

		/**
		 * Returns true if the cell at <code>rowIndex</code> and <code>columnIndex</code> is editable. Otherwise, <code>setValueAt</code> on the cell will
		 * not change the value of that cell.
		 * 
		 * @param rowIndex
		 *            the row whose value to be queried
		 * @param columnIndex
		 *            the column whose value to be queried
		 * @return true if the cell is editable
		 * @see #setValueAt
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == model.getColumnCount()) {
				return false;
			}
			return model.isCellEditable(rowIndex, columnIndex);
		}

		/**
		 * Returns the value for the cell at <code>columnIndex</code> and <code>rowIndex</code>.
		 * 
		 * @param rowIndex
		 *            the row whose value is to be queried
		 * @param columnIndex
		 *            the column whose value is to be queried
		 * @return the value Object at the specified cell
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == model.getColumnCount()) {
				return null;
			}
			return model.getValueAt(rowIndex, columnIndex);
		}

		/**
		 * Sets the value in the cell at <code>columnIndex</code> and <code>rowIndex</code> to <code>aValue</code>.
		 * 
		 * @param aValue
		 *            the new value
		 * @param rowIndex
		 *            the row whose value is to be changed
		 * @param columnIndex
		 *            the column whose value is to be changed
		 * @see #getValueAt
		 * @see #isCellEditable
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == model.getColumnCount()) {
				return;
			}

			model.setValueAt(aValue, rowIndex, columnIndex);
		}

		public void tableChanged(TableModelEvent e) {
			// Re-fires each change with this wrapper as the source, keeping rows, column and type,
			// so listeners on the table see their own model.
			fireTableChanged(new TableModelEvent(this,
					e.getFirstRow(),
					e.getLastRow(),
					e.getColumn(),
					e.getType()));
		}
	}

	class XTableCellRenderer extends DefaultTableCellRenderer implements UIResource {
		private XTableHeader header = XTableHeader.this;

		public XTableCellRenderer(BasicListViewUI listViewUI) {
			setHorizontalAlignment(CENTER);
			setHorizontalTextPosition(LEADING);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					setForeground(header.getForeground());
					setBackground(header.getBackground());
					setFont(header.getFont());

					// pressedColumn is a view index, set on press and cleared on release or drag.
					if (this.header.pressedColumn == column) {
						setBorder(((Border) header.getClientProperty(
								"ColumnHeader.cellPressedBorder")));
					} else {
						setBorder(javax.swing.UIManager.getBorder(
								"TableHeader.cellBorder"));
					}

					Integer sortColumn = (Integer) this.header.listView.getClientProperty(
							"JListView.sortColumn");
					int sortedColumn = (sortColumn == null ? -1 : sortColumn);
					boolean ascending = this.header.isSortAscending();

					// The stored sort column is a model index. With none stored, -1 converts to -1
					// and matches no visible column.
					if (table.convertColumnIndexToView(sortedColumn) == column) {
						if (ascending) {
							setIcon((Icon) header.getClientProperty(
									"ColumnHeader.ascentIcon"));
						} else {
							setIcon((Icon) header.getClientProperty(
									"ColumnHeader.descentIcon"));
						}
					} else {
						setIcon(null);
					}
				}
			}
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	/**
	 * An icon for up and down arrows.
	 */
	static class ArrowIcon implements Serializable, Icon, UIResource {
		public static final int UP = 0;
		public static final int DOWN = 1;

		private int direction; // up or down
		/**
		 * Fixed at 6 pixels, and halfSize 3 puts the arrow tip at the centre.
		 */
		private int size = 6; // width and height

		/**
		 * Constructor explicitly specifies up or down.
		 */
		public ArrowIcon(int direction) {
			this.direction = direction;
		}

		/**
		 * Draw this icon at the specified location.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int halfSize = size / 2;
			int width = size;
			int height = size;

			switch (direction) {
				case UP:
					// draw left side
					g.setColor(javax.swing.UIManager.getColor("controlShadow"));
					// Tip at the top centre and base at the bottom. The shaded left side and
					// highlighted right side give a raised look.
					g.drawLine(x + halfSize, y, x, y + height);
					// draw right side
					g.setColor(javax.swing.UIManager.getColor("controlLtHighlight"));
					g.drawLine(x + halfSize, y, x + width, y + height);
					// draw bottom
					g.drawLine(x, y + height, x + width, y + height);
					break;

				case DOWN:
					// draw left side
					g.setColor(javax.swing.UIManager.getColor("controlShadow"));
					g.drawLine(x, y, x + halfSize, y + height);
					// draw top
					g.drawLine(x, y, x + width, y);
					// draw right side
					g.setColor(javax.swing.UIManager.getColor("controlLtHighlight"));
					g.drawLine(x + width, y, x + halfSize, y + height);
					break;
			}
		}

		/**
		 * Returns the icon's width.
		 *
		 * @return an int specifying the fixed width of the icon.
		 */
		public int getIconWidth() {
			return size;
		}

		/**
		 * Returns the icon's height.
		 *
		 * @return an int specifying the fixed height of the icon.
		 */
		public int getIconHeight() {
			return size;
		}
	}

	static class PressedBorder extends AbstractBorder {
		private Border border;

		public PressedBorder(Border border) {
			this.border = border;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			g.translate(x, y);
			Color oldColor = g.getColor();
			g.setColor(c.getBackground().darker());

			// drawRect covers width+1 by height+1 pixels, so one is subtracted to stay inside the
			// area.
			int w = width - 1;
			int h = height - 1;
			g.drawRect(0, 0, w, h);

			g.setColor(oldColor);
			g.translate(-x, -y);
		}

		public Insets getBorderInsets(Component c) {
			// Borrows the insets of the normal cell border so pressing a header does not shift its
			// text.
			return border.getBorderInsets(c);
		}
	}
}

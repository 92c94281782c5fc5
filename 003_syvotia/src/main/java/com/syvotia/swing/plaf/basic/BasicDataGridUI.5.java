package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.GroupIcon;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.ObjectCellRenderer;
import com.syvotia.swing.model.DefaultColumnSorter;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
	private static final Logger logger = Logger
			.getLogger(BasicDataGridUI.class.getName());

	/**
	 * Bevel border for header cells. horizontalPosition picks the shading (LEFT_SIDE is white over
	 * a darker shade, CENTER_SIDE adds a black outer edge, RIGHT_SIDE swaps black and white).
	 * verticalPosition picks which white edges are drawn. The TOP_* constants are the values for
	 * verticalPosition.
	 */
	static class HeaderCellBorder extends AbstractBorder {
		private static final int TOP_LEFT_SIDE = 0;
		private static final int TOP_CENTER_SIDE = 1;
		private static final int TOP_RIGHT_SIDE = 2;

		private static final int LEFT_SIDE = 0;
		private static final int CENTER_SIDE = 1;
		private static final int RIGHT_SIDE = 2;

		/**
		 * Each inset set leaves out the side whose edge the matching verticalPosition does not
		 * draw. For example, TOP_LEFT_SIDE draws no top line, so it pairs with NO_TOP_INSETS.
		 */
		private static final Insets NO_TOP_INSETS = new Insets(0, 2, 2, 2);
		private static final Insets NO_LEFT_INSETS = new Insets(2, 0, 2, 2);
		private static final Insets FULL_INSETS = new Insets(2, 2, 2, 2);

		private static final Border HORIZONTAL_START_BORDER = new HeaderCellBorder(
				LEFT_SIDE, TOP_LEFT_SIDE, NO_TOP_INSETS);
		private static final Border HORIZONTAL_CENTER_BORDER = new HeaderCellBorder(
				CENTER_SIDE, TOP_LEFT_SIDE, NO_TOP_INSETS);
		private static final Border HORIZONTAL_END_BORDER = new HeaderCellBorder(
				RIGHT_SIDE, TOP_LEFT_SIDE, NO_TOP_INSETS);
		private static final Border VERTICAL_START_BORDER = new HeaderCellBorder(
				LEFT_SIDE, TOP_CENTER_SIDE, NO_LEFT_INSETS);
		private static final Border VERTICAL_CENTER_BORDER = new HeaderCellBorder(
				CENTER_SIDE, TOP_CENTER_SIDE, NO_LEFT_INSETS);
		private static final Border VERTICAL_END_BORDER = new HeaderCellBorder(
				RIGHT_SIDE, TOP_CENTER_SIDE, NO_LEFT_INSETS);
		private static final Border BOTH_START_BORDER = new HeaderCellBorder(
				LEFT_SIDE, TOP_RIGHT_SIDE, FULL_INSETS);
		private static final Border BOTH_CENTER_BORDER = new HeaderCellBorder(
				CENTER_SIDE, TOP_RIGHT_SIDE, FULL_INSETS);
		private static final Border BOTH_END_BORDER = new HeaderCellBorder(
				RIGHT_SIDE, TOP_RIGHT_SIDE, FULL_INSETS);

		private int horizontalPosition;
		private int verticalPosition;

		private Insets insets;

		public HeaderCellBorder(int horizontalPosition, int verticalPosition,
				Insets insets) {
			this.horizontalPosition = horizontalPosition;
			this.verticalPosition = verticalPosition;
			this.insets = insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {
			// Coordinates below are relative to the border's origin. The matching translate(-x,
			// -y) at the end must stay, or later painting on the same Graphics is shifted.
			g.translate(x, y);

			Color oldColor = g.getColor();

			// The shadow colour is derived from the component's own background, so it follows
			// whatever background the header has.
			Color background = c.getBackground();

			if (horizontalPosition == LEFT_SIDE) {
				if (verticalPosition == TOP_LEFT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 2);

					g.setColor(background.darker());
					g.drawLine(width - 1, 0, width - 1, height - 1);
					g.drawLine(0, height - 1, width - 1, height - 1);
				} else if (verticalPosition == TOP_CENTER_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_RIGHT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 2);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				}

			} else if (horizontalPosition == CENTER_SIDE) {
				if (verticalPosition == TOP_LEFT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.black);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_CENTER_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 2);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.black);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_RIGHT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.black);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				}
			} else if (horizontalPosition == RIGHT_SIDE) {
				if (verticalPosition == TOP_LEFT_SIDE) {
					g.setColor(Color.black);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.white);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_CENTER_SIDE) {
					g.setColor(Color.black);
					g.drawLine(0, 0, 0, height - 2);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.white);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_RIGHT_SIDE) {
					g.setColor(Color.black);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.white);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				}
			}

			// Restores the caller's colour so nothing painted afterwards picks up white, black or
			// the shadow colour.
			g.setColor(oldColor);
			g.translate(-x, -y);
		}

		@Override
		public Insets getBorderInsets(Component c) {
			return insets;
		}
	}

	private JDataGrid grid;

	private Handler handler;

	private DragDropHandler dragDropHandler;

	private boolean active;

	/**
	 * Delays are in milliseconds, as javax.swing.Timer expects.
	 */
	private static final int TIMER_INITIAL_DELAY = 300;

	private static final int TIMER_DELAY = 300;

	private Timer timer;

	private static class Actions extends AbstractAction {
		protected int anchorRow;

		protected int anchorColumn;

		protected boolean extendAnchor;

		protected boolean extendColumns;

		private JTable currentTable;

		/**
		 * If index is the cell's first row, the result is its last row. If index lies before the
		 * cell, the result is the cell's first row. Otherwise the result starts past any spans
		 * that cover the cell's top row, and grows by one for each span in the rest of the cell
		 * that begins above that point. Example: cell rows 2..6, index 4, one span covering rows
		 * 2..3. The first pass gives 3. No span in rows 4..6 starts before 4, so the result is 3.
		 */
		private int nextRow(int index, Cell cell, CellSpanModel cellSpanModel) {
			if (index == cell.getFirstRow()) {
				return cell.getLastRow();
			}
			int firstRow = cell.getFirstRow();
			if (firstRow < index) {
				Cell[] cells = cellSpanModel.getCellSpans(firstRow, firstRow,
						cell.getFirstColumn(), cell.getLastColumn());

				for (int i = 0; i < cells.length; i++) {
					firstRow = Math.max(firstRow, cells[i].getLastRow());
				}

				// Once the covered rows reach index or the cell's end, the whole cell is stepped
				// over and the result is its last row.
				if (firstRow < index && firstRow < cell.getLastRow()) {
					int nextRow = firstRow + 1;
					cells = cellSpanModel.getCellSpans(nextRow,
							cell.getLastRow(), cell.getFirstColumn(), cell
									.getLastColumn());
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getFirstRow() < nextRow) {
							firstRow++;
						}
					}
				} else {
					firstRow = cell.getLastRow();
				}
			}
			return firstRow;
		}

		/**
		 * Mirror of nextRow that walks upward from the cell's last row.
		 */
		private int previousRow(int index, Cell cell,
				CellSpanModel cellSpanModel) {

			if (index == cell.getLastRow()) {
				return cell.getFirstRow();
			}

			int lastRow = cell.getLastRow();

			if (lastRow > index) {
				Cell[] cells = cellSpanModel.getCellSpans(lastRow, lastRow,
						cell.getFirstColumn(), cell.getLastColumn());

				for (int i = 0; i < cells.length; i++) {
					lastRow = Math.min(lastRow, cells[i].getFirstRow());
				}

				if (lastRow > index && lastRow > cell.getFirstRow()) {
					int previousRow = lastRow - 1;
					cells = cellSpanModel.getCellSpans(cell.getFirstRow(),
							previousRow, cell.getFirstColumn(), cell
									.getLastColumn());
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getLastRow() > previousRow) {
							lastRow++;
						}
					}
				} else {
					lastRow = cell.getFirstRow();
				}
			}

			return lastRow;
		}

		/**
		 * Same rules as nextRow, applied to columns within the cell's row range.
		 */
		private int nextColumn(int index, Cell cell,
				CellSpanModel cellSpanModel) {
			if (index == cell.getFirstColumn()) {
				return cell.getLastColumn();
			}
			int firstColumn = cell.getFirstColumn();
			if (firstColumn < index) {
				Cell[] cells = cellSpanModel.getCellSpans(cell.getFirstRow(),
						cell.getLastRow(), firstColumn, firstColumn);

				for (int i = 0; i < cells.length; i++) {
					firstColumn = Math.max(firstColumn, cells[i].getLastColumn());
				}

				if (firstColumn < index && firstColumn < cell.getLastColumn()) {
					int nextColumn = firstColumn + 1;
					cells = cellSpanModel.getCellSpans(cell.getFirstRow(), cell
							.getLastRow(), nextColumn, cell.getLastColumn());
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getFirstColumn() < nextColumn) {
							firstColumn++;
						}
					}
				} else {
					firstColumn = cell.getLastColumn();
				}
			}
			return firstColumn;
		}

		/**
		 * Mirror of nextColumn that walks left from the cell's last column.
		 */
		private int previousColumn(int index, Cell cell,
				CellSpanModel cellSpanModel) {

			if (index == cell.getLastColumn()) {
				return cell.getFirstColumn();
			}

			int lastColumn = cell.getLastColumn();

			if (lastColumn > index) {
				Cell[] cells = cellSpanModel.getCellSpans(cell.getFirstRow(),
						cell.getLastRow(), lastColumn, lastColumn);

				for (int i = 0; i < cells.length; i++) {
					lastColumn = Math
							.min(lastColumn, cells[i].getFirstColumn());
				}

				if (lastColumn > index && lastColumn > cell.getFirstColumn()) {
					int previousColumn = lastColumn - 1;
					cells = cellSpanModel.getCellSpans(cell.getFirstRow(), cell
							.getLastRow(), cell.getFirstColumn(),
							previousColumn);
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getLastColumn() > previousColumn) {
							lastColumn++;
						}
					}
				} else {
					lastColumn = cell.getFirstColumn();
				}
			}
			return lastColumn;
		}

		private void selectCell(JDataGrid grid, int row, int column,
				boolean toggle, boolean extend) {
			grid.changeSelection(row, row, column, column, toggle, extend, true);
		}

		/**
		 * Extends from the current lead row and column (read from currentTable) to the given row
		 * and column.
		 */
		private void extendSelection(JDataGrid grid, int row, int column,
				boolean toggle, boolean extend) {
			grid.changeSelection(row, currentTable.getSelectionModel()
					.getLeadSelectionIndex(), column, currentTable
					.getColumnModel().getSelectionModel()
					.getLeadSelectionIndex(), toggle, extend, true);
		}
	}

	/**
	 * Renders both column headers and row headers (line bar) for a table, list or tree. The icon
	 * group uses slot 0 for the value's own icon and slot 1 for the sort or arrow icon.
	 */
	static class HeaderCellRenderer extends ObjectCellRenderer implements
			AttributesProvider {
		private Font boldFont;
		private Color inverseBackground;
		private Color inverseForeground;

		private boolean columnHeader;

		private GroupIcon iconGroup = new GroupIcon();

		/**
		 * Holds the attributes of the most recent render call. getAttributes ignores its argument
		 * and returns this field.
		 */
		private AttributeSet attributes;

		public AttributeSet getAttributes(Object value) {
			return attributes;
		}

		public HeaderCellRenderer(boolean columnHeader) {
			this.columnHeader = columnHeader;

			if (columnHeader) {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.LEADING);
			} else {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}

			// Registers this renderer as its own attributes provider, so per-row and per-column
			// header attributes come from the data grid model.
			setCellProvider(this);
		}

		// The table may be null.
		private AbstractDataGridModel findDataGridModel(JTable table) {
			if (table != null) {
				TableModel model = table.getModel();

				// A JDataGrid's own data grid model takes precedence over its table model. The
				// result is null when neither is an AbstractDataGridModel.
				if (table instanceof JDataGrid) {
					JDataGrid jDataGrid = (JDataGrid) table;

					if (jDataGrid.getDataGridModel() != null) {
						model = jDataGrid.getDataGridModel();
					}
				}

				if (model instanceof AbstractDataGridModel) {
					return (AbstractDataGridModel) model;
				}
			}

			return null;
		}

		private void loadRowHeaderAttributes(JTable table, int row) {
			AbstractDataGridModel dataGridModel = findDataGridModel(table);

			if (dataGridModel != null) {
				attributes = dataGridModel.getRowHeaderAttributes(row);
			} else {
				attributes = null;
			}
		}

		private void loadColumnHeaderAttributes(JTable table, int column) {
			AbstractDataGridModel dataGridModel = findDataGridModel(table);

			if (dataGridModel != null) {
				attributes = dataGridModel.getColumnHeaderAttributes(column);
			} else {
				attributes = null;
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JTable oldTable = table;

			// For row headers the component passed in is the line bar. The real table is taken
			// from its "JLineBar.forComponent" property, and oldTable stays as the component to
			// style.
			if (!columnHeader) {
				if (oldTable != null) {
					table = (JTable) oldTable
							.getClientProperty("JLineBar.forComponent");
				} else {
					table = null;
				}
			}

			// Attributes are loaded before the superclass call, so the provider answers for this
			// row or column rather than the previous one.
			if (columnHeader) {
				loadColumnHeaderAttributes(table, column);
			} else {
				loadRowHeaderAttributes(table, row);
			}

			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			if (table != null) {
				JComponent header = oldTable;

				if (columnHeader) {
					header = table.getTableHeader();
				}

				if (header != null) {
					boolean pushed = false;
					boolean armed = false;

					boolean isPrinting = false;

					if (columnHeader) {
						isPrinting = Boolean.TRUE
								.equals(header
										.getClientProperty("JTableHeader.isPrinting"));
					} else {
						isPrinting = Boolean.TRUE.equals(header
								.getClientProperty("JLineBar.isPrinting"));
					}

					// While printing, pushed and armed stay false, so printed headers show no
					// selection state.
					if (!isPrinting) {
						if (columnHeader) {
							pushed = table.isColumnSelected(column);
							armed = isColumnFullySelected(column, table);
						} else {
							pushed = table.isRowSelected(row);
							armed = isRowFullySelected(row, table);
						}
					}

					styleHeader(table, header, pushed, armed, row == table
							.getSelectionModel().getLeadSelectionIndex());

					if (columnHeader) {
						applySortIcon(table, header, column);
					}
				}
			}

			return label;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JTable table = (JTable) list
					.getClientProperty("JLineBar.forComponent");

			loadRowHeaderAttributes(table, index);

			boolean isPrinting = Boolean.TRUE.equals(list
					.getClientProperty("JLineBar.isPrinting"));

			boolean isRowSelected = isSelected;
			boolean isRowArmed = false;
			boolean isLeadRow = false;

			// With no linked table, the list's own selection flag is used and no header styling is
			// applied.
			if (table != null) {
				isRowSelected = !isPrinting && table.isRowSelected(index);
				isRowArmed = !isPrinting && isRowFullySelected(index, table);
				isLeadRow = index == table.getSelectionModel()
						.getLeadSelectionIndex();
			}

			super.getListCellRendererComponent(list, value, index,
					isRowSelected, cellHasFocus);

			if (table != null) {
				styleHeader(table, list, isRowSelected, isRowArmed, isLeadRow);
			}

			return label;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			JTable table = (JTable) tree
					.getClientProperty("JLineBar.forComponent");

			loadRowHeaderAttributes(table, row);

			boolean isPrinting = Boolean.TRUE.equals(tree
					.getClientProperty("JLineBar.isPrinting"));

			boolean isRowSelected = sel;
			boolean isRowArmed = false;
			boolean isLeadRow = false;

			if (table != null) {
				isRowSelected = !isPrinting && table.isRowSelected(row);
				isRowArmed = !isPrinting && isRowFullySelected(row, table);
				// The lead row comes from the tree itself, not from the table's selection model.
				isLeadRow = row == tree.getLeadSelectionRow();
			}

			super.getTreeCellRendererComponent(tree, value, isRowSelected,
					expanded, leaf, row, hasFocus);

			if (table != null) {
				styleHeader(table, tree, isRowSelected, isRowArmed, isLeadRow);
			}

			return label;
		}

		// 跟据单元格内容创建图标。
		@Override
		protected void setValue(Object value) {
			super.setValue(value);

			// Whatever icon the superclass set for the value is moved into slot 0, and the label
			// always shows the whole group. A value without an icon clears slot 0 so an earlier
			// row's icon does not linger.
			Icon leftIcon = label.getIcon();

			if (leftIcon != null) {
				iconGroup.putIcon(0, leftIcon);
			} else {
				iconGroup.removeIcon(0);
			}

			label.setIcon(iconGroup);

			// Row header text sits beside an icon when there is one, and is centred otherwise.
			if (!columnHeader) {
				if (leftIcon != null) {
					label.setHorizontalTextPosition(SwingConstants.TRAILING);
				} else {
					label.setHorizontalTextPosition(SwingConstants.CENTER);
				}
			}
		}

		private void styleHeader(JTable table, JComponent header,
				boolean isSelected, boolean isArmed, boolean isLeadSelection) {
			if (columnHeader) {
				// Border precedence is armed, then selected, then default. Each border is read
				// from the table's client properties.
				if (isArmed) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.columnHeaderCellPressedBorder"));
				} else if (isSelected) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.columnHeaderCellSelectionBorder"));
				} else {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.columnHeaderCellDefaultBorder"));
				}
			} else {
				if (isArmed) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.rowHeaderCellPressedBorder"));
				} else if (isSelected) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.rowHeaderCellSelectionBorder"));
				} else {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.rowHeaderCellDefaultBorder"));
				}
			}

			if (isArmed) {
				// Colours are replaced only when unset or UIResource, so colours set explicitly
				// for this cell are kept.
				if (label.getBackground() == null
						|| label.getBackground() instanceof UIResource) {
					inverseBackground = invertColor(header.getBackground(),
							inverseBackground);

					label.setBackground(inverseBackground);
				}

				if (label.getForeground() == null
						|| label.getForeground() instanceof UIResource) {
					inverseForeground = invertColor(header.getForeground(),
							inverseForeground);

					label.setForeground(inverseForeground);
				}
			} else {
				if (label.getBackground() == null
						|| label.getBackground() instanceof UIResource) {
					label.setBackground(header.getBackground());
				}

				if (label.getForeground() == null
						|| label.getForeground() instanceof UIResource) {
					label.setForeground(header.getForeground());
				}
			}

			Font headerFont = header.getFont();

			// Selected or armed headers use the opposite weight of the header font. A bold header
			// font gives plain text.
			if (isSelected || isArmed) {
				if (label.getFont() == null
						|| label.getFont() instanceof UIResource) {
					boldFont = toggleBoldFont(headerFont, boldFont);

					label.setFont(boldFont);
				}
			} else {
				if (label.getFont() == null
						|| label.getFont() instanceof UIResource) {
					label.setFont(headerFont);
				}
			}

			if (!columnHeader) {
				applyArrowIcon(table, header, isSelected && isLeadSelection);

				// Line numbers are hidden only when the property is explicitly FALSE. A missing
				// property leaves them shown.
				if (Boolean.FALSE.equals(header
						.getClientProperty("JLineBar.showLineNumber"))) {
					label.setText("");
				}
			}
		}

		/**
		 * Inverts each RGB channel, for example (200, 30, 0) becomes (55, 225, 255). The cached
		 * instance is returned when it already matches, which avoids a new Color per paint. The
		 * result is always opaque.
		 */
		private Color invertColor(Color color, Color inverse) {
			int red = 255 - color.getRed();
			int green = 255 - color.getGreen();
			int blue = 255 - color.getBlue();

			if (inverse == null || inverse.getRed() != red
					|| inverse.getGreen() != green
					|| inverse.getBlue() != blue) {
				inverse = new Color(255 - color.getRed(),
						255 - color.getGreen(), 255 - color.getBlue());
			}

			return inverse;
		}

		/**
		 * Returns the cached font while its weight is already the opposite of the given font's
		 * weight. Otherwise it derives a new one.
		 */
		private Font toggleBoldFont(Font font, Font boldFont) {
			if (font.isBold()) {
				if (boldFont == null || boldFont.isBold()) {
					boldFont = font.deriveFont(Font.PLAIN);
				}
			} else {
				if (boldFont == null || !boldFont.isBold()) {
					boldFont = font.deriveFont(Font.BOLD);
				}
			}

			return boldFont;
		}

		private boolean isColumnFullySelected(int columnIndex, JTable table) {
			if (table instanceof JDataGrid) {
				JDataGrid grid = (JDataGrid) table;

				return grid.isFullColumnSelected(columnIndex);
			}

			return false;
		}

		private boolean isRowFullySelected(int rowIndex, JTable table) {
			if (table instanceof JDataGrid) {
				JDataGrid grid = (JDataGrid) table;

				return grid.isFullRowSelected(rowIndex);
			}

			return false;
		}

		/**
		 * When arrows are shown, non-lead rows get a blank 16x16 icon in slot 1, so their text
		 * lines up with the lead row that shows the arrow.
		 */
		private Icon emptyArrowIcon = new EmptyIcon(16, 16);

		private void applyArrowIcon(JTable table, JComponent header,
				boolean isLeadSelection) {
			Icon sideIcon = null;

			if (Boolean.TRUE.equals(header
					.getClientProperty("JLineBar.showArrowIcon"))) {
				label.setHorizontalAlignment(SwingConstants.LEADING);
				label.setHorizontalTextPosition(SwingConstants.TRAILING);

				if (isLeadSelection) {
					sideIcon = (Icon) table
							.getClientProperty("DataGrid.rowHeaderArrowIcon");
				} else {
					sideIcon = emptyArrowIcon;
				}
			} else {
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}

			iconGroup.putIcon(1, sideIcon);
		}

		private void applySortIcon(JTable table, JComponent header, int column) {
			Icon sideIcon = null;

			// Sort order is kept per model column, so the view index is converted first.
			int modelIndex = table.convertColumnIndexToModel(column);
			Boolean ascending = null;

			if (table.getModel() instanceof DefaultColumnSorter) {
				DefaultColumnSorter sorter = (DefaultColumnSorter) table
						.getModel();

				ascending = sorter.getSortOrderObject(modelIndex);
			}

			// A null order means the column is unsorted, and slot 1 is cleared.
			if (ascending != null) {
				if (Boolean.TRUE.equals(ascending)) {
					sideIcon = (Icon) table
							.getClientProperty("DataGrid.columnHeaderSortAscendingIcon");
				} else {
					sideIcon = (Icon) table
							.getClientProperty("DataGrid.columnHeaderSortDescendingIcon");
				}
			}

			iconGroup.putIcon(1, sideIcon);
		}
	}

}

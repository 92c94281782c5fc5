package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.GroupIcon;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.ObjectCellRenderer;
import com.syvotia.swing.model.DefaultColumnSorter;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
	private static final Logger logger = SwingUtils.getLogger();

	JDataGrid grid;

	private HeaderCellRenderer headerCellRenderer;

	static class HeaderCellRenderer extends ObjectCellRenderer implements AttributesProvider {
		private Font headerFont;

		private Color pressedBackground;

		private Color pressedForeground;

		private boolean columnHeader;

		private GroupIcon icons = new GroupIcon();

		private AttributeSet attributes;

		@Override
		public AttributeSet getAttributes(Object value) {
			// The value is ignored; this returns the attributes of the cell rendered last.
			return attributes;
		}

		public HeaderCellRenderer(boolean columnHeader) {
			this.columnHeader = columnHeader;
			if (columnHeader) {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				// LEADING puts the text before the icons, so the sort icon trails the column
				// title.
				label.setHorizontalTextPosition(SwingConstants.LEADING);
			} else {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}
			setCellProvider(this);
		}

		/**
		 * Prefers the grid's data model over getModel(), which may be a sorter wrapper. Returns
		 * null for a null table or when neither model is an AbstractDataGridModel.
		 */
		private static AbstractDataGridModel getGridModel(JTable table) {
			if (table != null) {
				TableModel model = table.getModel();
				if (table instanceof JDataGrid) {
					JDataGrid grid = (JDataGrid) table;
					TableModel dataGridModel = grid.getDataGridModel();
					if (dataGridModel != null) {
						model = dataGridModel;
					}
				}
				if (model instanceof AbstractDataGridModel) {
					return (AbstractDataGridModel) model;
				}
			}
			return null;
		}

		private void updateRowHeaderAttributes(JTable table, int row) {
			AbstractDataGridModel model = getGridModel(table);
			if (model != null) {
				attributes = model.getRowHeaderAttributes(row);
			} else {
				attributes = null;
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JTable mainTable = table;
			if (!columnHeader) {
				// A row header is drawn by a separate component, so the real table comes from its
				// JLineBar.forComponent property and may be null.
				mainTable = table != null ? (JTable) table.getClientProperty("JLineBar.forComponent") : null;
			}
			// Attributes are updated before the super call, because this renderer is its own
			// provider and getAttributes returns whatever was stored last.
			if (columnHeader) {
				AbstractDataGridModel model = getGridModel(mainTable);
				if (model != null) {
					attributes = model.getColumnHeaderAttributes(column);
				} else {
					attributes = null;
				}
			} else {
				updateRowHeaderAttributes(mainTable, row);
			}
			super.getTableCellRendererComponent(mainTable, value, isSelected, hasFocus, row, column);
			if (mainTable != null) {
				JComponent fHeader = table;
				if (columnHeader) {
					fHeader = mainTable.getTableHeader();
				}
				if (fHeader != null) {
					// The header's own selection flag is ignored. Selection is taken from the main
					// table, and while printing nothing is shown as selected.
					isSelected = false;
					boolean fullySelected = false;
					boolean isPrinting;
					if (columnHeader) {
						isPrinting = Boolean.TRUE.equals(fHeader.getClientProperty("JTableHeader.isPrinting"));
					} else {
						isPrinting = Boolean.TRUE.equals(fHeader.getClientProperty("JLineBar.isPrinting"));
					}
					if (!isPrinting) {
						if (columnHeader) {
							isSelected = mainTable.isColumnSelected(column);
							fullySelected = (mainTable instanceof JDataGrid) ? ((JDataGrid) mainTable).isFullColumnSelected(column) : false;
						} else {
							isSelected = mainTable.isRowSelected(row);
							fullySelected = isRowFullySelected(row, mainTable);
						}
					}
					boolean isLeadCell = (row == mainTable.getSelectionModel().getLeadSelectionIndex());
					decorateLabel(mainTable, fHeader, isSelected, fullySelected, isLeadCell);
					if (columnHeader) {
						int modelColumn = mainTable.convertColumnIndexToModel(column);
						Boolean ascending = null;
						if (mainTable.getModel() instanceof DefaultColumnSorter) {
							DefaultColumnSorter tableSorter = (DefaultColumnSorter) (mainTable.getModel());
							ascending = tableSorter.getSortOrderObject(modelColumn);
						}
						Icon icon = null;
						if (ascending != null) {
							if (Boolean.TRUE.equals(ascending)) {
								icon = (Icon) mainTable.getClientProperty("DataGrid.columnHeaderSortAscendingIcon");
							} else {
								icon = (Icon) mainTable.getClientProperty("DataGrid.columnHeaderSortDescendingIcon");
							}
						}
						// Slot 1 holds the sort icon. An unsorted column stores null, which clears
						// any icon left from an earlier cell.
						icons.putIcon(1, icon);
					}
				}
			}
			return label;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The list must not be null. Selection and lead come from the main table, not the
			// list.
			JTable mainTable = (JTable) list.getClientProperty("JLineBar.forComponent");
			updateRowHeaderAttributes(mainTable, index);
			boolean isPrinting = Boolean.TRUE.equals(list.getClientProperty("JLineBar.isPrinting"));
			boolean fullySelected = false;
			boolean isLeadCell = false;
			if (mainTable != null) {
				isSelected = !isPrinting && mainTable.isRowSelected(index);
				fullySelected = !isPrinting && isRowFullySelected(index, mainTable);
				isLeadCell = (index == mainTable.getSelectionModel().getLeadSelectionIndex());
			}
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (mainTable != null) {
				decorateLabel(mainTable, list, isSelected, fullySelected, isLeadCell);
			}
			return label;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JTable mainTable = (JTable) tree.getClientProperty("JLineBar.forComponent");
			updateRowHeaderAttributes(mainTable, row);
			boolean isPrinting = Boolean.TRUE.equals(tree.getClientProperty("JLineBar.isPrinting"));
			boolean fullySelected = false;
			boolean isLeadCell = false;
			if (mainTable != null) {
				isSelected = !isPrinting && mainTable.isRowSelected(row);
				fullySelected = !isPrinting && isRowFullySelected(row, mainTable);
				// Unlike the list renderer, the lead row is taken from the tree itself.
				isLeadCell = (row == tree.getLeadSelectionRow());
			}
			super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
			if (mainTable != null) {
				decorateLabel(mainTable, tree, isSelected, fullySelected, isLeadCell);
			}
			return label;
		}

		@Override
		protected void setValue(Object value) {
			super.setValue(value);
			//不管是列表头还是行表头，都需要从传递过来的值中获取图标
			Icon icon = label.getIcon();
			if (icon != null) {
				icons.putIcon(0, icon);
			} else {
				icons.removeIcon(0);
			}
			// The label always shows the group icon: slot 0 holds the value's own icon and slot 1
			// the sort or arrow icon.
			label.setIcon(icons);
			if (!columnHeader) {
				if (icon != null) {
					label.setHorizontalTextPosition(SwingConstants.TRAILING);
				} else {
					label.setHorizontalTextPosition(SwingConstants.CENTER);
				}
			}
		}

		private Icon placeholderIcon = new EmptyIcon(16, 16);

		private void decorateLabel(JTable mainTable, JComponent refComp, boolean isSelected, boolean fullySelected, boolean isLeadCell) {
			if (columnHeader) {
				if (fullySelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.columnHeaderCellPressedBorder"));
				} else if (isSelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.columnHeaderCellSelectionBorder"));
				} else {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.columnHeaderCellDefaultBorder"));
				}
			} else {
				if (fullySelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.rowHeaderCellPressedBorder"));
				} else if (isSelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.rowHeaderCellSelectionBorder"));
				} else {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.rowHeaderCellDefaultBorder"));
				}
			}
			if (fullySelected) {
				// Colours and fonts are replaced only when unset or UIResource, so values set
				// explicitly on the label are kept.
				if ((label.getBackground() == null) || (label.getBackground() instanceof UIResource)) {
					pressedBackground = inverseColor(refComp.getBackground(), pressedBackground);
					label.setBackground(pressedBackground);
				}
				if ((label.getForeground() == null) || (label.getForeground() instanceof UIResource)) {
					pressedForeground = inverseColor(refComp.getForeground(), pressedForeground);
					label.setForeground(pressedForeground);
				}
			} else {
				if ((label.getBackground() == null) || (label.getBackground() instanceof UIResource)) {
					label.setBackground(refComp.getBackground());
				}
				if ((label.getForeground() == null) || (label.getForeground() instanceof UIResource)) {
					label.setForeground(refComp.getForeground());
				}
			}
			Font oldFont = refComp.getFont();
			// A selected header gets the opposite weight of the reference font: plain if it is
			// bold, bold if not. The derived font is cached in headerFont and reused while its
			// weight still fits.
			if (isSelected || fullySelected) {
				if ((label.getFont() == null) || (label.getFont() instanceof UIResource)) {
					Font newFont = headerFont;
					if (oldFont.isBold()) {
						if ((newFont == null) || newFont.isBold()) {
							newFont = oldFont.deriveFont(Font.PLAIN);
						}
					} else {
						if ((newFont == null) || !newFont.isBold()) {
							newFont = oldFont.deriveFont(Font.BOLD);
						}
					}
					label.setFont(headerFont = newFont);
				}
			} else {
				if ((label.getFont() == null) || (label.getFont() instanceof UIResource)) {
					label.setFont(oldFont);
				}
			}
			if (!columnHeader) {
				boolean showArrow = (isSelected) && (isLeadCell);
				Icon arrowIcon = null;
				//是否显示箭头图标
				if (Boolean.TRUE.equals(refComp.getClientProperty("JLineBar.showArrowIcon"))) {
					label.setHorizontalAlignment(SwingConstants.LEADING);
					label.setHorizontalTextPosition(SwingConstants.TRAILING);
					if (showArrow) {
						arrowIcon = (Icon) mainTable.getClientProperty("DataGrid.rowHeaderArrowIcon");
					} else {
						// The empty icon holds space in slot 1 when the arrow is hidden, so the
						// text does not shift between the lead row and other rows.
						arrowIcon = placeholderIcon;
					}
				} else {
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setHorizontalTextPosition(SwingConstants.CENTER);
				}
				icons.putIcon(1, arrowIcon);
				// Only an explicit FALSE hides the number; an unset property keeps it.
				if (Boolean.FALSE.equals(refComp.getClientProperty("JLineBar.showLineNumber"))) {
					label.setText("");
				}
			}
		}

		private static Color inverseColor(Color color, Color newColor) {
			int red = 255 - color.getRed();
			int green = 255 - color.getGreen();
			int blue = 255 - color.getBlue();
			// Reuses the cached colour when its RGB already matches, so repeated painting makes no
			// new Color. The result is always opaque. Example: (200, 100, 0) becomes (55, 155,
			// 255).
			if ((newColor == null) || (newColor.getRed() != red) || (newColor.getGreen() != green) || (newColor.getBlue() != blue)) {
				newColor = new Color(red, green, blue);
			}
			return newColor;
		}

		private static boolean isRowFullySelected(int rowIndex, JTable table) {
			return (table instanceof JDataGrid) ? ((JDataGrid) table).isFullRowSelected(rowIndex) : false;
		}
	}

	private static class Actions extends AbstractAction {
		protected int dx;

		protected int dy;

		protected boolean extend;

		protected boolean inSelection;

		protected boolean forwards;

		protected boolean vertically;

		protected boolean toLimit;

		protected int leadRow;

		protected int leadColumn;

		protected int anchorRow;

		protected int anchorColumn;

		private JTable table;

		public Actions(String name) {
			super(name);
		}

		public Actions(String name, int dx, int dy, boolean extend, boolean inSelection) {
			super(name);
			this.dx = dx;
			this.dy = dy;
			this.extend = extend;
			this.inSelection = inSelection;
		}

		public Actions(String name, boolean extend, boolean forwards, boolean vertically, boolean toLimit) {
			this(name, 0, 0, extend, false);
			this.forwards = forwards;
			this.vertically = vertically;
			this.toLimit = toLimit;
		}

		public Actions(String name, int dx, int dy, boolean extend, boolean forwards, boolean vertically, boolean toLimit) {
			super(name);
			this.dx = dx;
			this.dy = dy;
			this.extend = extend;
			this.forwards = forwards;
			this.vertically = vertically;
			this.toLimit = toLimit;
		}
		
		public Actions(String name, int dx, int dy, boolean extend, boolean forwards, boolean vertically, boolean toLimit, boolean inSelection) {
			super(name);
			this.dx = dx;
			this.dy = dy;
			this.extend = extend;
			this.forwards = forwards;
			this.vertically = vertically;
			this.toLimit = toLimit;
			this.inSelection = inSelection;
		}

		private static int clamp(int pos, int min, int max) {
			// Max is exclusive. clamp(5, 0, 3) gives 2, but a count of 0 gives -1, not 0.
			return Math.min(Math.max(pos, min), max - 1);
		}

		private void moveLead(JTable table, int dx, int dy) {
			// An extending move shifts the anchor and leaves the lead where it is.
			if (extend) {
				anchorRow = clamp(anchorRow + dy, 0, table.getRowCount());
				anchorColumn = clamp(anchorColumn + dx, 0, table.getColumnCount());
			} else {
				leadRow = clamp(leadRow + dy, 0, table.getRowCount());
				leadColumn = clamp(leadColumn + dx, 0, table.getColumnCount());
			}
		}

		private static int selectionSpan(ListSelectionModel selectionModel) {
			return selectionModel.getMaxSelectionIndex() - selectionModel.getMinSelectionIndex() + 1;
		}

		private int compareToSelection(int index, ListSelectionModel selectionModel) {
			// Max is widened by one because compareRange treats its upper bound as exclusive.
			return compareRange(index, selectionModel.getMinSelectionIndex(), selectionModel.getMaxSelectionIndex() + 1);
		}

		private static int compareRange(int v, int min, int max) {
			if (v < min) {
				return -1;
			}
			if (v >= max) {
				return 1;
			}
			return 0;
		}

		private boolean moveWithin(JTable table, int dx, int dy, boolean includeSelf, ListSelectionModel sm, ListSelectionModel cm) {
			while (true) {
				int li = leadRow + dy;
				int lj = leadColumn + dx;
				int span = selectionSpan(sm);
				int cn = selectionSpan(cm);
				// An empty selection model reports -1 for both min and max, so its span is 1. Only
				// a selection of more than one cell keeps moves inside that selection; otherwise
				// they wrap around the whole table.
				boolean inSelection = (span * cn) > 1;
				int rowWrap;
				int columnWrap;
				if (inSelection) {
					rowWrap = compareToSelection(li, sm);
					columnWrap = compareToSelection(lj, cm);
					// Steps outside the range are brought back by exactly one span, so stepping
					// one past the last selected row lands on the first one.
					li -= (span * rowWrap);
					lj -= (cn * columnWrap);
				} else {
					int rc = table.getRowCount();
					int cc = table.getColumnCount();
					rowWrap = compareRange(li, 0, rc);
					columnWrap = compareRange(lj, 0, cc);
					li -= (rc * rowWrap);
					lj -= (cc * columnWrap);
				}
				leadRow = li;
				leadColumn = lj;
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(new StringBuilder("moveWithin: leadRow=").append(leadRow).append(",leadColumn=").append(leadColumn).toString());
				}
				if (includeSelf) {
					return inSelection;
				}
				// second pass moves by the wrap amounts of the first pass
				dy = columnWrap;
				dx = rowWrap;
				includeSelf = true;
			}
		}

		public String getName() {
			return (String) getValue(NAME);
		}
	}
}

package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ModelIO;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.model.DefaultColumnSorter;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

    private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());

    private JDataGrid grid;

    private Handler handler;

    private DragDropHandler dragDropHandler;

    private DropTarget dropTarget;

    private int pressedRow = -1;

    private Stroke borderStroke;

    private boolean dragging;

    private static final int AUTO_SCROLL_DELAY = 300;

    private Cursor createDefaultCursor() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        Dimension bestSize = toolkit.getBestCursorSize(16, 16);
        BufferedImage image = new BufferedImage(bestSize.width,
        		bestSize.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();

        // The 16x16 drawing is centred in the platform's cursor size. A 32x32 cursor gives an
        // offset of (32 - 16) / 2 - 1 = 7; sizes of 16 or less get no offset.
        int x =bestSize.width > 16 ?(bestSize.width - 16) / 2 - 1 : 0,
        	  y =bestSize.height > 16 ?(bestSize.height - 16) / 2 - 1 :0;
        graphics.translate(x,y);
        graphics.setColor(Color.black);
        // Draws a white plus with a black outline; the hotspot is the image centre.
        graphics.drawRect(2, 5,11,5);
        graphics.drawRect(5,2,5,11);
        graphics.fillRect(3, 6, 12, 6);
        graphics.fillRect(6, 3, 6, 12);
        graphics.setColor(Color.white);
        graphics.fillRect(3, 6, 10, 4);
        graphics.fillRect(6, 3, 4, 10);
        graphics.translate(-x,-y);

        graphics.dispose();

        return toolkit.createCustomCursor(image, new Point(bestSize.width / 2,
        		bestSize.height / 2), "Default Cursor");
    }

    /**
     * Needs grid to be set, since it takes the grid's toolkit, unlike the default cursor.
     */
    private Cursor createDragCursor() {
    	Toolkit toolkit = grid.getToolkit();

        Dimension bestSize = toolkit.getBestCursorSize(16, 16);
        BufferedImage image = new BufferedImage(bestSize.width,
        		bestSize.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();

        int x =bestSize.width > 16 ?(bestSize.width - 16) / 2 - 1 : 0,
    	    y =bestSize.height > 16 ?(bestSize.height - 16) / 2 - 1 :0;
        graphics.translate(x,y);
        graphics.setColor(Color.white);
        // Inverse of the default cursor: a black plus with a white outline.
        graphics.drawRect(2,6,11,3);
        graphics.drawRect(6, 2, 3, 11);
        graphics.setColor(Color.black);
        graphics.fillRect(3, 7, 10, 2);
        graphics.fillRect(7, 3, 2, 10);
        graphics.translate(-x,-y);

        graphics.dispose();

        return toolkit.createCustomCursor(image, new Point(bestSize.width / 2,
        		bestSize.height / 2), "Drag Cursor");
    }

    private void changeCellSelection(int rowIndex,
            int columnIndex, boolean toggle, boolean extend) {
    	boolean result = false;
        // With the toggle client property set, ctrl on an already selected cell, row or column
        // removes it instead of calling changeSelection. Rows span columns 0 to count - 1, and
        // columns span rows 0 to count - 1.
        if (toggle && Boolean.TRUE.equals(grid
                .getClientProperty("JDataGrid.toggleSelectionOnCtrlDown"))) {
            if (grid.getRowSelectionAllowed() && grid.getColumnSelectionAllowed()) {
                if (grid.isCellSelected(rowIndex, columnIndex)) {
                    grid.getCellSelectionModel()
                            .removeSelectionCell(new Cell(rowIndex, columnIndex));
                    result = true;
                }
            }
            else if (grid.getRowSelectionAllowed()) {
                if (grid.isFullRowSelected(rowIndex)) {
                    grid.getCellSelectionModel()
                            .removeSelectionCell(new Cell(rowIndex, rowIndex, 0, grid.getColumnCount() - 1));
                    result = true;
                }
            }
            else if (grid.getColumnSelectionAllowed()) {
                if (grid.isFullColumnSelected(columnIndex)) {
                    grid.getCellSelectionModel()
                            .removeSelectionCell(new Cell(0, grid.getRowCount() - 1, columnIndex, columnIndex));
                    result = true;
                }
            }
        }

        // Anything not removed above, including toggling an unselected cell, goes through the
        // normal selection change.
        if (!result) grid.changeSelection(rowIndex, rowIndex,
            		columnIndex, columnIndex, toggle, extend, true);
    }

    /* Extends the selection to a new location, anchored at the lead
     * indices of the table's row and column selection models (they can
     * differ from the rowIndex and columnIndex being passed in).
     */
    private void extendSelection(int rowIndex,
            int columnIndex, boolean toggle, boolean extend) {
        int lastRowIndex = table.getSelectionModel()
                .getLeadSelectionIndex();
        int lastColIndex = table.getColumnModel().getSelectionModel()
                .getLeadSelectionIndex();

        grid.changeSelection(rowIndex, lastRowIndex,
        	    columnIndex, lastColIndex, toggle, extend, true);
    }

    //  ArrowIcon

    static class ArrowIcon implements Icon, UIResource, Serializable {
        public static final int UP = 0;
        public static final int DOWN = 1;

        private int direction;
        private int size =6;

        public ArrowIcon(int direction) {
          this.direction = direction;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
          // With size 6, w = 3 puts the apex at the horizontal middle. The black edge against
          // light edges gives an etched look.
          int w = size /2, h = size;
          switch (direction) {
            // Apex at the top; the left edge is black, and the right edge and base are light.
            case UP:
              g.setColor(Color.BLACK);
              g.drawLine(x + w, y, x, y + h);
              g.setColor(UIManager.getColor("controlLtHighlight"));
              g.drawLine(x + w, y, x + size, y + h);
              g.drawLine(x, y + h, x + size, y + h);
              break;
            // Apex at the bottom; the top and left edges are black, and the right edge is light.
            case DOWN:
              g.setColor(Color.BLACK);
              g.drawLine(x, y, x + w, y + h);
              g.drawLine(x, y, x + size, y);
              g.setColor(UIManager.getColor("controlLtHighlight"));
              g.drawLine(x + size, y, x + w, y + h);
              break;
          }
      }
        public int getIconWidth() {return size;}
        public int getIconHeight() {return size;}
    }

    //  Actions2

    static class Actions2 extends AbstractAction {
        private static final String CUT_NAME = "cut";
        private static final String COPY_NAME = "copy";
        private static final String PASTE_NAME = "paste";
        private static final String PASTE_INTO_NAME = "pasteInto";
        private static final String CLEAR_NAME = "clear";

        private String name;

        public Actions2(String name) {
            super(name);

            this.name = name;
        }

        public void actionPerformed(ActionEvent event) {
            Clipboard clipboard = Toolkit.getDefaultToolkit()
                    .getSystemClipboard();
            JDataGrid grid = (JDataGrid) event.getSource();
            TableModel model = grid.getModel();
            Cell area = grid.getSelectedCell();
            // Names are compared by reference, so only an action built with the same interned
            // literal as these constants takes a branch. Without a selection, cut, copy and paste
            // end here silently, while clear still runs.
            if (area == null && ((name == CUT_NAME) || (name == COPY_NAME)
                    || (name == PASTE_NAME) || (name == PASTE_INTO_NAME)))
                return;

            if ((name == CUT_NAME) || (name == COPY_NAME)) {
                // Only a single-cell area has its column converted from view to model index; rows
                // and multi-cell areas are used as given.
                if (area.isSingleCell()) {
                    int sviewColumn = grid.convertColumnIndexToModel(area.getFirstColumn());
                    int sviewRow = area.getFirstRow();
                    area = new Cell(sviewRow, sviewColumn);
                }

                if ((name == CUT_NAME) && !isClearable(model,area)) {
                    beep(null);
                    return;
                }

                Transferable clipTransfer = toTransferable(model, area);
                if (clipTransfer != null) {
                    try {
                        clipboard.setContents(clipTransfer, null);
                        // Cells are cleared only after the clipboard accepted the contents, so an
                        // unavailable clipboard leaves a cut selection untouched.
                        if (name == CUT_NAME) clearCells(model,area);
                    }
                    catch (IllegalStateException ie) {
                        //It is thrown when the clipboard is currently unavailable.
                    	ie.printStackTrace();
                    }
                }
            } else if ((name == PASTE_NAME) || (name == PASTE_INTO_NAME)) {

                TableModel pasteModel = extractTableModel(clipboard
                            .getContents(null));
                if (pasteModel != null) {
                    // Paste always adjusts to the selection; pasteInto keeps the target at the
                    // selection size instead of growing it.
                    Cell insertCell = pasteModel(model, area, pasteModel,
                    		name == PASTE_INTO_NAME,true);

                    if (insertCell != null) {
                        grid.selectCell(insertCell, true);
                    }
                }

            } else if ((name == CLEAR_NAME) && grid.hasFocus()) {
                // Clear works only with keyboard focus and clears every area in the selection
                // list, each checked separately.
                List<Cell> list = grid.getSelectionList();
                int size = list.size();

                for (int i = 0; i < size; i++) {
                    Cell cell = list.get(i);

                    clearCells(model, cell);
                }
            }
        }
    }

    // Other methods

    /**
     * Gets the DefaultColumnSorter of the grid, if it has one, else null.
     *
     * @param grid
     *            the JDataGrid to be checked for the Sorter
     * @return the DefaultColumnSorter
     */
    private static DefaultColumnSorter getSorter(JDataGrid grid) {
        TableModel model = grid.getModel();

        return (model instanceof DefaultColumnSorter)? (DefaultColumnSorter) model
                : null;
    }

    /**
     * Converts the row index of the grid to a row index of the model. If the
     * model is not sorted, the method just returns viewRowIndex.
     *
     * @param grid
     *            the JDataGrid to be checked for the Sorter
     * @param viewRowIndex
     *            the row index in the grid
     * @return the row index in the model
     */
    private static int toModelRow(JDataGrid grid, int viewRowIndex) {
        DefaultColumnSorter sorter = getSorter(grid);

        if (sorter != null) {
            return sorter.sorterToModelRow(viewRowIndex);
        } else {
            return viewRowIndex;
        }
    }

    /**
     * Converts a model row index to a grid row index. If the model is not
     * sorted, the method just returns rowIndex.
     *
     * @param table
     *            the JDataGrid to be checked for the Sorter
     * @param rowIndex
     *            the row index in the model
     * @return the row index in the table
     */
    private static int toSorterRow(JDataGrid table, int rowIndex) {
        DefaultColumnSorter sorter = getSorter(table);

        if (sorter != null) {
            return sorter.modelToSorterRow(rowIndex);
        } else {
            return rowIndex;
        }
    }

    private static void beep(Component com) {
        Toolkit toolkit =com != null ? com.getToolkit():Toolkit.getDefaultToolkit();
        toolkit.beep();
    }

    /**
     * Indices are passed straight to the model; one non-editable cell makes the whole area
     * non-editable.
     */
    private static boolean isEditable(TableModel model,Cell area) {
        int rowStart = area.getFirstRow();
        int rowEnd = area.getLastRow();
        int colStart = area.getFirstColumn();
        int colEnd = area.getLastColumn();

        // Check the cells
        for (int r = rowStart; r <= rowEnd; r++) {
            for (int c = colStart; c <= colEnd; c++) {
                if (!model.isCellEditable(r, c)){
                	return false;
                }
            }
        }
        return true;
    }

    private static boolean isClearable(TableModel model,Cell area){
    	// Whole rows or whole columns count as clearable whatever the cell editability. Any other
    	// area needs every cell editable.
    	if (area.isFullRow(0, model.getColumnCount() - 1)
    			||(area.isFullColumn(0, model.getRowCount() -1))) {
        	return true;
        }
    	return isEditable(model,area);
    }

    private static void clearCells(TableModel model,Cell area) {
        // A non-clearable area beeps and is left unchanged.
        if (!isClearable(model,area)) {
        	beep(null);
        	return;
        }
        // Grid models clear through their own method; any other TableModel goes through
        // ModelFactory.
        if (model instanceof AbstractDataGridModel) {
        	((AbstractDataGridModel)model).clear(area);
        } else {
        	ModelFactory.clearTableModel(model,area);
        }
    }

    /**
     * Plain paste at the corner with no size checks and no tiling.
     */
    private static Cell pasteModel(TableModel model,Cell startCell, TableModel insertTableModel,
			boolean insert) {
		return pasteModel(model,startCell,insertTableModel, insert,false);
	}

    /**
     * Pastes the TableModel at the upper-left corner of the given cell. With
     * adjustPasteSize the paste is checked against the selection and repeated
     * to fill it. Returns the target area, or null if the pasted model is
     * empty or does not fit.
     */
	private static Cell pasteModel(TableModel model,Cell startCell, TableModel insertTableModel, boolean insert,
			boolean adjustPasteSize) {

		Cell result = startCell;

		// Determine the upper-left corner
		int row = startCell.getFirstRow();
		int column = startCell.getFirstColumn();
		int rowCount = insertTableModel.getRowCount();
		int colCount = insertTableModel.getColumnCount();

		// An empty pasted model, with zero rows or zero columns, writes nothing and yields null.
		if (rowCount > 0 && colCount > 0) {

			if (adjustPasteSize) {
				// Validate the paste will fit into the model given the
				// pasteSize and current selection
				boolean error = false;
				// Width 6 with 3 pasted columns fills twice; width 5 with 3 columns has no even
				// fill and fails.
				if (startCell.getWidth() > colCount
						&& startCell.getWidth() % colCount != 0) {
					error = true; // Selection wider than the copied TableModel
								// but does not have an equal fill.
				}
				// Pasting 3 columns at column 8 of a 10-column model needs column 10, which does
				// not exist, so it fails.
				if (startCell.getWidth() < colCount
						&& column + colCount > model.getColumnCount()) {
					error = true; // Copied TableModel larger than selection
									// range off model.
				}
				if (startCell.getHeight() > rowCount
						&& startCell.getHeight() % rowCount != 0) {
					error = true; // Selection taller than the copied TableModel
								// but does not have an equal fill.
				}
				if (startCell.getHeight() < rowCount
						&& row + rowCount > model.getRowCount()) {
					error = true; // Copied TableModel larger than selection
									// range off model.
				}
				if (error) {
					beep(null);
					return null;
				}
			}

			// Without insert, the target becomes the larger of selection and paste, clipped to the
			// model. For example, a 1x1 selection at row 5 of a 6-row model with 2 pasted rows
			// gives last row min(5, 6) = 5.
			if (adjustPasteSize && !insert && (startCell.getWidth() != colCount
							|| startCell.getHeight() != rowCount)) {
				// Grow the target area to cover the pasted model
				int tempMaxWidth = Math.max(startCell.getWidth(), insertTableModel
						.getColumnCount());
				int tempMaxHeight = Math.max(startCell.getHeight(),
						insertTableModel.getRowCount());
				// Make sure we aren't asking for a bigger selection than the
				// underlying model.
				int tempMaxRow = Math.min(model.getRowCount() - 1, row
						+ tempMaxHeight - 1);
				int tempMaxColumn = Math.min(model.getColumnCount() - 1, column
						+ tempMaxWidth - 1);
				result = new Cell(startCell.getFirstRow(), tempMaxRow, startCell
						.getFirstColumn(), tempMaxColumn);
			}

			// The area is returned without being filled, so the caller still selects it.
			if (!isClearable(model,result)) {
				beep(null);

				return result;
			}

			AbstractDataGridModel gridModel = null;
			if (model instanceof AbstractDataGridModel) {
				gridModel = (AbstractDataGridModel)model;
			}
			// Tiling follows the original selection, not the grown area. A selection smaller than
			// the paste runs the loop once and writes the whole pasted block from its corner.
			if (adjustPasteSize) {
				Cell tempInsertRect;
				int rowStart = startCell.getFirstRow();
				int rowEnd = startCell.getLastRow();
				int colStart = startCell.getFirstColumn();
				int colEnd = startCell.getLastColumn();
				int r;
				int c;

				// Steps by the pasted size, so a 4-row selection with 2 pasted rows fills at the
				// first row and at the first row + 2.
				for (r = rowStart; r <= rowEnd; r += rowCount) {
					for (c = colStart; c <= colEnd; c += colCount) {
						tempInsertRect = new Cell(r, r + rowCount - 1, c, c
								+ colCount - 1);

						if (gridModel != null) {
							gridModel.fill(tempInsertRect, insertTableModel);
						} else {
							ModelFactory.fillTableModel(model, tempInsertRect,
									insertTableModel);
						}
					}
				}
			} else if (gridModel != null) {
				gridModel.fill(result, insertTableModel);
			} else {
				ModelFactory.fillTableModel(model, result, insertTableModel);
			}
			return result;
		}

		return null;
	}

    private static TableModel extractTableModel(Transferable transferable){
    	return DefaultTransferable.fromTransferable(transferable);
    }

    private static Transferable toTransferable(TableModel source,Cell area) {
    	TableModel model = null;
    	if (source instanceof AbstractDataGridModel) {
    		model = ((AbstractDataGridModel)source).toModel(area);
    	}else{
    		model = ModelFactory.toTableModel(source,area);
    	}
        return DefaultTransferable.toTransferable(model);
    }

    private static boolean isSupportedFlavor(DataFlavor[] flavors) {
		// The array-backed list from Arrays.asList cannot shrink, so it is copied before
		// retainAll. The result is true if any offered flavor is in our list.
		List list = new ArrayList(Arrays.asList(flavors));
		list.retainAll(DefaultTransferable.getFlavors());
		return !list.isEmpty();
	}

    static class DefaultTransferable implements Transferable {

		/**
		 * Positions in this list are part of the contract: fromTransferable and getTransferData
		 * look flavors up by index, so entries must not be reordered or removed.
		 */
		private static List flavors;

		/**
		 * Synchronized so the shared list is built only once, even when first used from several
		 * threads.
		 */
		public static synchronized List getFlavors() {
			if (flavors == null) {
				try {
					flavors = new ArrayList(10);

					// 0
					flavors
							.add(new DataFlavor("application/x-java-jvm-local-objectref;class=javax.swing.table.TableModel"));
					// 1
					flavors
							.add(new DataFlavor(
									"text/html;class=java.lang.String"));
					// 2
					flavors.add(new DataFlavor(
							"text/html;class=java.io.Reader"));
					// 3
					flavors
							.add(new DataFlavor(
									"text/html;charset=unicode;class=java.io.InputStream"));
					// 4
					flavors
							.add(new DataFlavor(
									"text/plain;class=java.lang.String"));
					// 5
					flavors.add(new DataFlavor(
							"text/plain;class=java.io.Reader"));
					// 6
					flavors
							.add(new DataFlavor(
									"text/plain;charset=unicode;class=java.io.InputStream"));

					// 7
					flavors
							.add(new DataFlavor(
									"application/x-java-jvm-local-objectref;class=java.lang.String"));
					// 8
					flavors.add(DataFlavor.stringFlavor);
				} catch (ClassNotFoundException e) {
					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Init DataFlavor error:"+e.getMessage(),e);
					}
				}
			}

			return flavors;
		}

		public static TableModel fromTransferable(
				Transferable transferable) {
			try {
				// Our own transferable hands back its model directly, skipping any text parsing.
				if (transferable instanceof DefaultTransferable) {
					return ((DefaultTransferable) transferable).getModel();
				}
				// Preference order is the model object, then HTML as String, Reader or stream,
				// then plain text, then the string reference flavors. The first supported flavor
				// wins.
				List flavors = getFlavors();
				if (transferable
						.isDataFlavorSupported((DataFlavor) flavors.get(0))) {
					return (TableModel) transferable
							.getTransferData((DataFlavor) flavors.get(0));
				}

				String text = null;
				Reader reader = null;
				InputStream inputStream = null;
				String type = "txt";
				if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(1))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(1));
					type = "html";
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(2))) {
					reader = (Reader) transferable
							.getTransferData((DataFlavor) flavors.get(2));
					type = "html";
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(3))) {
					inputStream = (InputStream) transferable
							.getTransferData((DataFlavor) flavors.get(3));
					type = "html";
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(4))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(4));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(5))) {
					reader = (Reader) transferable
							.getTransferData((DataFlavor) flavors.get(5));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(6))) {
					inputStream = (InputStream) transferable
							.getTransferData((DataFlavor) flavors.get(6));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(7))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(7));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(8))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(8));
				}
				// A String is wrapped in a reader so String and Reader sources share one parsing
				// path.
				if (text != null) {
					reader = new StringReader(text);
				}
				TableModel model = null;
				Map params = new HashMap(1);
				params.put("enable-loose-format",Boolean.TRUE);
				// If no listed flavor is supported, both sources stay null and the result is null.
				if (reader != null) {
					model = ModelIO.readTableModel(reader, type,params);
				} else if (inputStream != null) {
					model = ModelIO.readTableModel(inputStream, type,params);
				}
				return model;
			} catch (UnsupportedFlavorException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, e.getMessage(), e);
				}
			} catch (IOException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, e.getMessage(), e);
				}
			}
			// Unsupported flavors and read errors are logged and yield null, which the paste
			// action treats as nothing to paste.
			return null;
		}

		/**
		 * Each text form is written independently, so one failing leaves only that form null. The
		 * model itself is always kept.
		 */
		public static Transferable toTransferable(TableModel model) {
			String plainText = null, htmlText = null;

			try {
				StringWriter sw = new StringWriter();
				Map params = new HashMap(1);
				params.put("enable-loose-format",Boolean.TRUE);
				ModelIO.writeTableModel(model, "txt",params, sw);
				plainText = sw.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				StringWriter sw = new StringWriter();
				ModelIO.writeTableModel(model, "html",null, sw);
				htmlText = sw.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return new DefaultTransferable(plainText, htmlText, model);
		}

		private String plainText;

		private String htmlText;

		private TableModel model;

		private DefaultTransferable(String plainText, String htmlText,
				TableModel model) {
			super();
			this.plainText = plainText;
			this.htmlText = htmlText;
			this.model = model;
		}

		public TableModel getModel() {
			return model;
		}

		public DataFlavor[] getTransferDataFlavors() {
			List flavors = getFlavors();
			return (DataFlavor[]) (DataFlavor[]) flavors
					.toArray(new DataFlavor[flavors.size()]);
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			List flavors = getFlavors();
			return flavors.contains(flavor);
		}

		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			List flavors = getFlavors();
			// Flavor 0 returns the held model instance.
			if (flavors.get(0).equals(flavor)) {
				return model;
			} else if (flavors.get(7).equals(flavor)
					|| flavors.get(8).equals(flavor)) {
				// A text form that failed to write is served as an empty string.
				return (plainText == null) ? "" : plainText;
			} else {
				String data = null;
				if (flavors.get(1).equals(flavor)
						|| flavors.get(2).equals(flavor)
						|| flavors.get(3).equals(flavor)) {
					data = htmlText;
				} else if (flavors.get(4).equals(flavor)
						|| flavors.get(5).equals(flavor)
						|| flavors.get(6).equals(flavor)) {
					data = plainText;
				}
				if (data == null) {
					data = "";
				}

				// The representation class decides the wrapper, so text, reader and stream flavors
				// of one MIME type carry the same text.
				if (String.class.equals(flavor.getRepresentationClass())) {
					return data;
				} else if (Reader.class
						.equals(flavor.getRepresentationClass())) {
					return new StringReader(data);
				} else if (InputStream.class.equals(flavor
						.getRepresentationClass())) {
					return new StringBufferInputStream(data);
				} else {
					throw new UnsupportedFlavorException(flavor);
				}
			}
		}
	}


}

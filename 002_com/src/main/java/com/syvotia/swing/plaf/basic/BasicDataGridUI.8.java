package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ModelIO;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * {@link JDataGrid} 抽象用户界面的基本实现。
 */
public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

    private static final Logger logger = SwingUtils.getLogger();

    JDataGrid grid;

    private Handler handler;
    private DropTarget dropTarget;

    private Stroke dashedStroke;

    //单元格的缺省Renderer
    private HeaderCellRenderer headerCellRenderer;
    private TableCellRenderer cellRenderer;

    private Timer timer;

    /**
     * 数据模型的传输中使用。
     */
    static class DefaultTransferable implements Transferable {

        private static List supportedFlavors;

        /**
         * Built once on first call and shared by every transferable. The order of this list is a
         * contract: getTableModel and getTransferData look flavors up by index 0 to 8, so adding,
         * removing or reordering an entry changes what each index means. If a flavor cannot be
         * built, the list keeps only the entries added before it.
         */
        public static synchronized List getSupportedFalvors() {
            if (supportedFlavors == null) {
                try {
                    supportedFlavors = new ArrayList(10);
                    //TableModel对象 - 最好
                    supportedFlavors.add(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=javax.swing.table.TableModel"));
                    //HTML文字
                    supportedFlavors.add(new DataFlavor("text/html;class=java.lang.String"));
                    supportedFlavors.add(new DataFlavor("text/html;class=java.io.Reader"));
                    supportedFlavors.add(new DataFlavor("text/html;charset=unicode;class=java.io.InputStream"));
                    //普通文本
                    supportedFlavors.add(new DataFlavor("text/plain;class=java.lang.String"));
                    supportedFlavors.add(new DataFlavor("text/plain;class=java.io.Reader"));
                    supportedFlavors.add(new DataFlavor("text/plain;charset=unicode;class=java.io.InputStream"));
                    supportedFlavors.add(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.String"));
                    supportedFlavors.add(DataFlavor.stringFlavor);
                } catch (ClassNotFoundException ex) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.log(Level.FINER, new StringBuilder("Init DataFlavor error:").append(ex.getMessage()).toString(), ex);
                    }
                }
            }
            return supportedFlavors;
        }

        public static TableModel getTableModel(Transferable t) {
            try {
                //内部数据，直接读取TableModel
                if (t instanceof DefaultTransferable) {
                    return ((DefaultTransferable) t).getModel();
                }//能够支持外部数据，读取TableModel
                else {
                    List flavors = getSupportedFalvors();
                    //能够直接读取TableModel数据
                    if (t.isDataFlavorSupported((DataFlavor) flavors.get(0))) {
                        return (TableModel) t.getTransferData((DataFlavor) flavors.get(0));
                    }//通过文本转换读取数据
                    else {
                        String data = null;
                        Reader reader = null;
                        InputStream in = null;
                        // This is the format handed to ModelIO. It stays "txt" unless one of the
                        // three HTML flavors, indices 1 to 3, is used.
                        String type = "txt";
                        if (t.isDataFlavorSupported((DataFlavor) flavors.get(1))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(1));
                            type = "html";
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(2))) {
                            reader = (Reader) t.getTransferData((DataFlavor) flavors.get(2));
                            type = "html";
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(3))) {
                            in = (InputStream) t.getTransferData((DataFlavor) flavors.get(3));
                            type = "html";
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(4))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(4));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(5))) {
                            reader = (Reader) t.getTransferData((DataFlavor) flavors.get(5));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(6))) {
                            in = (InputStream) t.getTransferData((DataFlavor) flavors.get(6));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(7))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(7));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(8))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(8));
                        }
                        // A String result is wrapped in a reader, so only a Reader or an
                        // InputStream reaches ModelIO; the reader is used before the stream.
                        if (data != null) {
                            reader = new StringReader(data);
                        }
                        TableModel model = null;
                        //回读TableModel
                        Map parameters = new HashMap(1);
                        // Loose format is requested here, matching the parameter used by the
                        // plain-text write in createTransferable.
                        parameters.put("enable-loose-format", Boolean.TRUE);
                        if (reader != null) {
                            model = ModelIO.readTableModel(reader, type, parameters);
                        } else if (in != null) {
                            model = ModelIO.readTableModel(in, type, parameters);
                        }
                        // Null when the source offers none of the nine flavors.
                        return model;
                    }
                }
            } catch (UnsupportedFlavorException ex) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, ex.getMessage(), ex);
                }
            } catch (IOException ex) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, ex.getMessage(), ex);
                }
            }
            // An unsupported flavor or an I/O failure also ends in null; actionPerformed treats
            // null as nothing to paste.
            return null;
        }

        /**
         * Both text forms are produced up front. A failure in either leaves that form null, and
         * getTransferData then serves an empty string for it rather than failing. The model itself
         * is always carried.
         */
        public static Transferable createTransferable(TableModel model) {
            String plainData = null;
            String htmlData = null;
            //获取TXT文字信息
            try {
                StringWriter writer = new StringWriter();
                Map parameters = new HashMap(1);
                parameters.put("enable-loose-format", Boolean.TRUE);
                ModelIO.writeTableModel(model, "txt", parameters, writer);
                plainData = writer.toString();
            } catch (IOException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, ex);
                }
            }
            //获取HTML文字信息
            try {
                StringWriter writer = new StringWriter();
                // HTML is written without the loose-format parameter that the plain-text form
                // uses.
                ModelIO.writeTableModel(model, "html", null, writer);
                htmlData = writer.toString();
            } catch (IOException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, ex);
                }
            }
            return new DefaultTransferable(plainData, htmlData, model);
        }
        private String plainData;
        private String htmlData;
        private TableModel model;

        private DefaultTransferable(String plainData, String htmlData, TableModel model) {
            this.plainData = plainData;
            this.htmlData = htmlData;
            this.model = model;
        }

        public TableModel getModel() {
            return model;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            List flavors = getSupportedFalvors();
            return (DataFlavor[]) flavors.toArray(new DataFlavor[flavors.size()]);
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            List flavors = getSupportedFalvors();
            return flavors.contains(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            List flavors = getSupportedFalvors();
            // Index 0 hands out the same model instance that was passed to createTransferable; no
            // copy is made here.
            if (flavors.get(0).equals(flavor)) {
                return model;
            } else if (flavors.get(7).equals(flavor) || flavors.get(8).equals(flavor)) {
                return plainData != null ? plainData : "";
            } else {
                String data = null;
                if (flavors.get(1).equals(flavor) || flavors.get(2).equals(flavor) || flavors.get(3).equals(flavor)) {
                    data = htmlData;
                } else if (flavors.get(4).equals(flavor) || flavors.get(5).equals(flavor) || flavors.get(6).equals(flavor)) {
                    data = plainData;
                }
                if (data == null) {
                    data = "";
                }
                // Every call builds a new Reader or stream over the string, so each consumer reads
                // from the start. A flavor outside the list whose representation class is String,
                // Reader or InputStream gets an empty result. Only other representation classes
                // raise UnsupportedFlavorException.
                if (String.class.equals(flavor.getRepresentationClass())) {
                    return data;
                } else if (Reader.class.equals(flavor.getRepresentationClass())) {
                    return new StringReader(data);
                } else if (InputStream.class.equals(flavor.getRepresentationClass())) {
                    return new StringBufferInputStream(data);
                } else {
                    throw new UnsupportedFlavorException(flavor);
                }
            }
        }
    }

    /**
     * Clipboard and clear actions for a JDataGrid; the event source must be the grid. The action
     * name is compared with ==, so only the exact string constants "cut", "copy", "paste",
     * "pasteInto" and "clear" are recognised, not equal strings built at run time.
     */
    static class Actions2 extends AbstractAction {

        private String actionName;

        public Actions2(String actionName) {
            super(actionName);
            this.actionName = actionName;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            JDataGrid grid = (JDataGrid) e.getSource();

            //取得数据模型和被选中的单元格
            TableModel model = grid.getModel();
            Cell cell = grid.getSelectedCell();
            // Without a selected cell the clipboard actions do nothing. "clear" skips this check
            // because it walks the whole selection list instead.
            if (cell == null && (actionName == "cut" || actionName == "copy" || actionName == "paste" || actionName == "pasteInto")) {
                return;
            } else if (actionName == "cut" || actionName == "copy") {
                //转换为单元格友好模型坐标
                if (cell.isSingleCell()) {
                    // Only the column is turned into a model index; the row is kept as given.
                    // Ranges spanning several cells are passed on unconverted.
                    int col = grid.convertColumnIndexToModel(cell.getFirstColumn());
                    int row = cell.getFirstRow();
                    cell = new Cell(row, col);
                }
                //判断单元格是否能被剪切
                if (actionName == "cut" && !canCutPaste(grid, model, cell)) {
                    provideErrorFeedback(null);
                    return;
                } //放到剪切板里
                else {
                    Transferable transferable = createTransferable(model, cell);
                    if (transferable != null) {
                        try {
                            clipboard.setContents(transferable, null);
                            if (actionName == "cut") {
                                // Cells are cleared only after setContents returns. If the
                                // clipboard throws IllegalStateException, nothing is cleared and
                                // the error is only logged.
                                clearCells(grid, model, cell);
                            }
                        } catch (IllegalStateException ex) {
                            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                                SwingUtils.getLogger().log(Level.FINER, null, ex);
                            }
                        }
                    }
                }
            } else if (actionName == "paste" || actionName == "pasteInto") {
                //从剪切板取出数据模型
                Transferable transferable = clipboard.getContents(null);
                TableModel pasteModel = getTableModel(transferable);
                if (pasteModel != null) {
                    // The pasteInto choice is passed as a flag, so one pasteCells call serves both
                    // action names.
                    Cell pastedCell = pasteCells(grid, model, cell, pasteModel, actionName == "pasteInto", true);
                    //选择处理过的单元格
                    if (pastedCell != null) {
                        // The pasted range becomes the selection only when pasteCells returns a
                        // cell.
                        grid.selectCell(pastedCell, true);
                    }
                }
            } else if (actionName == "clear" && grid.hasFocus()) {
                List cells = grid.getSelectionList();
                int count = cells.size();
                for (int i = 0; i < count; i++) {
                    cell = (Cell) cells.get(i);
                    clearCells(grid, model, cell);
                }
            }
        }
    }

    //====================================================================
    //===================== 箭头图标 ======================================
    //====================================================================
    static class ArrowIcon implements Serializable, Icon, UIResource {

        /**上箭头方向。*/
        public static final int UP = 0;
        /**下箭头方向。*/
        public static final int DOWN = 1;

        private int direction;
        /**
         * The icon is a fixed 6 pixel square, so mid is 3. UP puts its apex at (x+3, y) with the
         * base along y+6. DOWN mirrors this, with its top edge along y and its apex at (x+3, y+6).
         */
        private int size = 6;

        public ArrowIcon(int direction) {
            this.direction = direction;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            int mid = size / 2;
            int start = size;
            int end = size;
            // A black left edge and a highlight right edge give the arrow its shaded look. Any
            // direction other than UP or DOWN paints nothing. The Graphics color is left as last
            // set.
            switch (direction) {
                case UP:
                    g.setColor(Color.BLACK);
                    g.drawLine(x + mid, y, x, y + end);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(x + mid, y, x + start, y + end);
                    g.drawLine(x, y + end, x + start, y + end);
                    break;
                case DOWN:
                    g.setColor(Color.BLACK);
                    g.drawLine(x, y, x + mid, y + end);
                    g.drawLine(x, y, x + start, y);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(x + start, y, x + mid, y + end);
                    break;
            }
        }

        @Override
        public int getIconWidth() {
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }

    //====================================================================
    //===================== 单元格边框绘制类 ====================================
    //====================================================================
    static class HeaderCellBorder extends AbstractBorder {

        /**
         * These Insets instances are shared and returned directly by getBorderInsets, so callers
         * must not modify them; a change would affect every border of that direction.
         */
        private static final Insets noTopInsets = new Insets(0, 2, 2, 2);
        private static final Insets noLeftInsets = new Insets(2, 0, 2, 2);
        private static final Insets fullInsets = new Insets(2, 2, 2, 2);
        // 类型: 0 平面, 1 凸起, 2 凹陷; 方向: 0, 1, 2
        private static final Border topPlainBorder = new HeaderCellBorder(0, 0, noTopInsets);
        private static final Border topRaisedBorder = new HeaderCellBorder(1, 0, noTopInsets);
        private static final Border topSunkenBorder = new HeaderCellBorder(2, 0, noTopInsets);
        private static final Border leftPlainBorder = new HeaderCellBorder(0, 1, noLeftInsets);
        private static final Border leftRaisedBorder = new HeaderCellBorder(1, 1, noLeftInsets);
        private static final Border leftSunkenBorder = new HeaderCellBorder(2, 1, noLeftInsets);
        private static final Border plainBorder = new HeaderCellBorder(0, 2, fullInsets);
        private static final Border raisedBorder = new HeaderCellBorder(1, 2, fullInsets);
        private static final Border sunkenBorder = new HeaderCellBorder(2, 2, fullInsets);

        private int borderType;
        private int borderDirection;
        private Insets insets;

        public HeaderCellBorder(int borderType, int borderDirection, Insets insets) {
            this.borderType = borderType;
            this.borderDirection = borderDirection;
            this.insets = insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Translating first lets every line use coordinates relative to the border. Color and
            // translation are restored at the end, so later painting on the same Graphics is
            // unaffected.
            g.translate(x, y);

            Color oldColor = g.getColor();
            Color bg = c.getBackground();

            // The plain style draws a one pixel frame: white on the top or left, and a darker
            // shade of the component background on the bottom and right. The side that matches the
            // missing inset is left out.
            if (borderType == 0) {
                if (borderDirection == 0) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 2);
                    g.setColor(bg.darker());
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                } else if (borderDirection == 1) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 2) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 2);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                }
            } else if (borderType == 1) {
                // In the raised style the outer top and left lines are white. A darker shade sits
                // one pixel in on the bottom and right, and black lines run along the outer bottom
                // and right. For a 20 by 10 cell the inner bottom line is at y = 8 and the outer
                // one at y = 9.
                if (borderDirection == 0) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.black);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 1) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 2);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.black);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 2) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.black);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                }
            } else if (borderType == 2) {
                // The sunken style swaps black and white from the raised style and keeps the
                // darker inner line.
                if (borderDirection == 0) {
                    g.setColor(Color.black);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.white);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 1) {
                    g.setColor(Color.black);
                    g.drawLine(0, 0, 0, height - 2);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.white);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 2) {
                    g.setColor(Color.black);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.white);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                }
            }
            g.setColor(oldColor);
            g.translate(-x, -y);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return insets;
        }
    }
}

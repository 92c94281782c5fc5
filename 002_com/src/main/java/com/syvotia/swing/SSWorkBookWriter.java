/*
 * Converts a WorkBook model into an Apache POI workbook, xls or xlsx as chosen by the formatName
 * attribute, and writes it to a stream. writeModel calls createWorkbook. That method walks each
 * sheet's TableModel row by row and column by column, sizing rows and columns from the SizeModels,
 * writing values through setCellValue and building cell styles from each cell's AttributeSet with
 * the apply helpers. It then adds merged regions and charts per sheet, and named ranges once at
 * the end. Styles are cached per sheet by attribute content and editability, and colors go through
 * Args, which maps them onto an HSSF palette index even for xlsx output.
 */
package com.syvotia.swing;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.Chart;
import com.syvotia.chart.Node;
import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;
import com.syvotia.swing.cell.StyledText;

import java.awt.Color;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.poi.hssf.usermodel.HSSFAnchor;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.charts.AxisCrosses;
import org.apache.poi.ss.usermodel.charts.AxisPosition;
import org.apache.poi.ss.usermodel.charts.ChartDataSource;
import org.apache.poi.ss.usermodel.charts.ChartLegend;
import org.apache.poi.ss.usermodel.charts.DataSources;
import org.apache.poi.ss.usermodel.charts.LegendPosition;
import org.apache.poi.ss.usermodel.charts.ScatterChartData;
import org.apache.poi.ss.usermodel.charts.ValueAxis;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a workbook as an xls or xlsx file using Apache POI.
 */
class SSWorkBookWriter extends WorkBookWriter {

    private static final Logger logger = SwingUtils.getLogger();
    public static final byte ENCODING_UTF_16 = 1;

    /**
     * Created lazily by applyDataFormat from the workbook passed in and reused on later calls; it
     * turns format pattern strings into POI format indices.
     */
    private DataFormat dataFormat;

    /**
     * Writes the workbook to the stream and closes the stream.
     */
    @Override
    public void writeModel(WorkBook workBook,
            Map attributes, OutputStream outputStream) throws IOException {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("apache poi common ss write workbook...");
        }
        OutputStream out = outputStream;
        try {
            // Buffers the stream unless the caller already did, so POI's many small writes do not
            // each reach the underlying stream.
            if (!(out instanceof BufferedOutputStream)) {
                out = new BufferedOutputStream(out);
            }
            Workbook wb = createWorkbook(workBook, attributes);
            wb.write(out);
            out.flush();
        } finally {
            // Closes the stream even when building or writing fails; a failing close is only
            // logged, so it never replaces an exception already thrown from the try block.
            try {
                out.close();
            } catch (IOException e) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
        }
    }

    /**
     * Holds the workbook being built plus a lazily created HSSF palette that all color conversions
     * for it go through; createWorkbook makes one instance per sheet.
     */
    static class Args {

        private Workbook workbook;
        private HSSFPalette palette;
        /**
         * Empty HSSF workbook used only for its palette when the target workbook is not an HSSF
         * one.
         */
        private HSSFWorkbook fallbackWorkbook;

        public Args(Workbook wb) {
            this.workbook = wb;
        }

        public Workbook getWorkbook() {
            return workbook;
        }

        /**
         * On first call the palette is taken from the target when it is an HSSF workbook,
         * otherwise from the fallback workbook, so xlsx output still gets indexed palette colors;
         * later calls return the same palette.
         */
        public HSSFPalette getPalette() {
            if (palette == null) {
                HSSFWorkbook hssfWorkbook = null;
                if (workbook instanceof HSSFWorkbook) {
                    hssfWorkbook = (HSSFWorkbook) workbook;
                }
                // support non-HSSF
                if (hssfWorkbook == null) {
                    if (fallbackWorkbook == null) {
                        fallbackWorkbook = new HSSFWorkbook();
                    }
                    hssfWorkbook = fallbackWorkbook;
                }
                if (hssfWorkbook != null) {
                    palette = hssfWorkbook.getCustomPalette();
                }
            }
            return palette;
        }

        public HSSFColor convertHssfColor(Color color) {
            return findOrAddColor(color, getPalette());
        }

        /**
         * Returns the palette index for the color, or -1 when no palette color was found; callers
         * skip setting a color on -1.
         */
        public short toColorIndex(Color color) {
            HSSFColor hssfColor = convertHssfColor(color);
            if (hssfColor != null) {
                return hssfColor.getIndex();
            }
            return -1;
        }
    }

    /**
     * Builds the whole POI workbook: formatName picks xls or xlsx, compared case-insensitively and
     * defaulting to xlsx, and dataGrid is the JTable used to place charts. Sheets are created in
     * model order, so sheet index i matches model index i, which setSheetName and setActiveSheet
     * rely on.
     */
    private Workbook createWorkbook(WorkBook model,
            Map attrs) {
        attrs.get("dataGridBean");
        JTable dataGrid = (JTable) attrs.get("dataGrid");
        String formatName = SwingUtils.getStringOrDefault(attrs, "formatName", "xlsx");
        Workbook wb = null;
        if (formatName.equalsIgnoreCase("xls")) {
            wb = new HSSFWorkbook();
        } else if (formatName.equalsIgnoreCase("xlsx")) {
            wb = new XSSFWorkbook();
        }

        int sz = model.getSheetCount();
        for (int i = 0; i < sz; i++) {
            WorkSheet workSheet = model.getSheet(i);
            TableModel m = workSheet.getModel();
            SizeModel rheader = workSheet.getRowSizeModel();
            SizeModel cheader = workSheet.getColumnSizeModel();
            DataGridModel gm = null;
            AbstractDataGridModel agm = null;
            // Only a DataGridModel supplies cell attributes and spanned cells; a plain TableModel
            // gets values only, with no styles or merged regions.
            boolean canStyle = m instanceof DataGridModel;
            if (canStyle) {
                gm = (DataGridModel) m;
                // The abstract model is needed only for isEmptyCell, which lets empty cells be
                // skipped.
                if (gm instanceof AbstractDataGridModel) {
                    agm = (AbstractDataGridModel) gm;
                }
            }
            Sheet sheet = wb.createSheet();
            wb.setSheetName(i, workSheet.getName());
            // Only the model's selected sheet is marked selected; each other sheet is explicitly
            // cleared.
            if (model.getSelectedSheet() == workSheet) {
                sheet.setSelected(true);
            } else {
                sheet.setSelected(false);
            }
            // created on the first cell comment
            Drawing drawing = null;

            // default row height
            int rowIndex = 0;
            // SizeModel sizes are pixels, and 4 is subtracted before they are used as point
            // heights, e.g. a 20 pixel row becomes 16 points; each row below gets the same
            // adjustment.
            if (rheader != null) {
                int rowHeight = rheader.getSize() - 4;
                sheet.setDefaultRowHeightInPoints(rowHeight);
            }
            int colIndex = 0;
            if (cheader != null) {
                // The default width goes through the same pixel-to-character conversion as each
                // column below.
                int colWidth = cheader.getSize();
                sheet.setDefaultColumnWidth(convertColumnWidth(colWidth));
            }

            // write cells and their styles
            Map styleMap = new HashMap();
            // The style cache and Args live per sheet, so styles and palette lookups are not
            // shared between sheets.
            Args args = new Args(wb);
            int rows = m.getRowCount();
            for (rowIndex = 0; rowIndex < rows; rowIndex++) {
                // A Row is created for every model row, even one whose cells are all empty, so its
                // height and hidden state are still written.
                Row row = sheet.createRow(rowIndex);
                if (rheader != null) {
                    int rowHeight = rheader.getSize(rowIndex) - 4;
                    row.setHeightInPoints(rowHeight);
                    // A hidden row keeps its height value but is written with zero height, which
                    // is how the file hides it.
                    boolean visible = rheader.isVisible(rowIndex);
                    if (!visible) {
                        row.setZeroHeight(true);
                    }
                }
                int columns = m.getColumnCount();
                for (colIndex = 0; colIndex < columns; colIndex++) {
                    // Column widths are set again on every row; the result is the same each time
                    // because it depends only on colIndex.
                    if (cheader != null) {
                        // set width.
                        int colWidth = cheader.getSize(colIndex);
                        int width = convertColumnWidth(colWidth);
                        // setColumnWidth takes 1/256ths of a character, so the character count is
                        // shifted left by 8: 100 pixels gives 800 / 75 = 10 characters, written as
                        // 2560.
                        sheet.setColumnWidth(colIndex, (int) width << 8);
                    }
                    // Cells the model reports as empty get no POI Cell at all, so they carry no
                    // value, style, link or comment.
                    if (agm != null && agm.isEmptyCell(rowIndex,

                            colIndex)) {
                        continue;
                    }
                    Cell cell = row.createCell(colIndex);
                    Object value = m.getValueAt(rowIndex, colIndex);
                    setCellValue(value, cell, args);
                    CellStyle style = null;
                    AttributeSet attribs = null;
                    if (canStyle) {
                        attribs = gm.getCellAttributes(rowIndex, colIndex);
                    }
                    // A cell with no attributes gets no style and keeps the workbook default.
                    if (attribs != null && attribs.getAttributeCount() > 0) {

                        // The key pairs attribute content with the editable flag because locking
                        // is part of the style: two cells with equal attributes but different
                        // editability need separate CellStyle objects. Reusing styles keeps one
                        // style per distinct key per sheet.
                        Object key = Arrays.asList(new AttributeSetKey(attribs),
                                Boolean.valueOf(m.isCellEditable(rowIndex, colIndex)));
                        // create style for attributes.
                        style = (CellStyle) styleMap.get(key);
                        if (style == null) {
                            // set font
                            style = (CellStyle) wb.createCellStyle();
                            Font font = createFont(attribs, args);
                            if (font != null) {
                                style.setFont(font);
                            }
                            applyAlignment(attribs, style);
                            applyBackground(attribs, args, style);
                            applyDataFormat(attribs, args, style);
                            applyBorders(attribs, args, style);
                            applyAngle(attribs, style);
                            styleMap.put(key, style);
                            // Locked is set after the style is put in the cache, but on the same
                            // object, so the cached style carries it for later cells with the same
                            // key.
                            if (!m.isCellEditable(rowIndex, colIndex)) {
                                style.setLocked(true);
                            } else {
                                style.setLocked(false);
                            }
                        }
                        // Hyperlinks and comments belong to the cell, not the style, so they are
                        // applied for every styled cell, even when the style came from the cache.
                        applyHyperlink(attribs, cell, args);
                        // The drawing returned is kept, so all comments of this sheet share one
                        // drawing patriarch; it starts as null again for each new sheet.
                        drawing = applyComment(attribs, drawing, sheet, cell, args);
                    }
                    if (style != null) {
                        cell.setCellStyle(style);
                    }
                }
            }
            // apply merged cells.
            if (canStyle) {
                // Each spanned cell of the model becomes a merged region after all values are
                // written.
                com.syvotia.swing.cell.Cell[] cells = gm.getSpannedCells();
                addMergedRegions(sheet, cells);
            }
            LicenseSwing.checkLicense();
            boolean licensed = LicenseSwing.isLicensed();
            // Without a license, one extra row is appended just below the last model row, holding
            // a notice text in its first column.
            if (!licensed) {
                Row row = sheet.createRow(m.getRowCount());
                Cell cell = row.createCell(0);
                String text = 
            "http://www.vendor.example - JComponentPack Evaluation Version";
                setCellValue(text, cell, args);
            }
            // add charts to spreadsheet.
            addCharts(workSheet, sheet, dataGrid);

        }
        // The active sheet is set once all sheets exist, so the index refers to a created sheet;
        // -1 means no selection and leaves POI's default.
        if (model.getSelectedIndex() != -1) {
            wb.setActiveSheet(model.getSelectedIndex());
        }
        // Names are created after every sheet exists and is named, so their formulas can refer to
        // any sheet.
        if (model.getNamedRangeList() != null) {
            createNamedRanges(model.getNamedRangeList(), wb);
        }
        return wb;
    }

    /**
     * Maps the model's alignment codes 0 to 3 to left, center, right and justify, and the vertical
     * codes 0 to 3 to top, center, bottom and justify; -1 for no attribute, or any other code,
     * leaves the style's alignment unchanged.
     */
    private void applyAlignment(AttributeSet attribs, CellStyle style) {
        switch (com.syvotia.swing.cell.CellStyle.getAlignment(attribs, -1)) {
            case 0:
                style.setAlignment(CellStyle.ALIGN_LEFT);
                break;
            case 1:
                style.setAlignment(CellStyle.ALIGN_CENTER);
                break;
            case 2:
                style.setAlignment(CellStyle.ALIGN_RIGHT);
                break;
            case 3:
                style.setAlignment(CellStyle.ALIGN_JUSTIFY);
                break;
            default:
                break;
        }
        switch (com.syvotia.swing.cell.CellStyle.getVerticalAlignment(attribs, -1)) {
            case 0:
                style.setVerticalAlignment(CellStyle.VERTICAL_TOP);
                break;
            case 1:
                style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
                break;
            case 2:
                style.setVerticalAlignment(CellStyle.VERTICAL_BOTTOM);
                break;
            case 3:
                style.setVerticalAlignment(CellStyle.VERTICAL_JUSTIFY);
                break;
            default:
                break;
        }
    }

    /**
     * Only SimpleDateFormat and DecimalFormat patterns are carried over, passed as format strings;
     * any other Format, or none, leaves the style's format unchanged. getFormat looks the pattern
     * up and registers it when new, returning its index, so a DecimalFormat with pattern #,##0.00
     * is stored as that same string.
     */
    private void applyDataFormat(AttributeSet attribs,
            Args args, CellStyle style) {

        Workbook wb = args.getWorkbook();
        Format format = com.syvotia.swing.cell.CellStyle.getFormat(attribs);

        if (dataFormat == null) {
            dataFormat = wb.createDataFormat();
        }
        short fmt = -1;
        String fmtName = null;
        if (format instanceof SimpleDateFormat) {
            fmtName = ((SimpleDateFormat) format).toPattern();
        } else if (format instanceof DecimalFormat) {
            fmtName = ((DecimalFormat) format).toPattern();
        }
        if (fmtName != null) {
            if ((fmt = dataFormat.getFormat(fmtName)) != -1) {
                style.setDataFormat(fmt);
            }
        }
    }

    /**
     * Only URL links are written: the link's URL in external form becomes the address of a POI URL
     * hyperlink attached to the cell.
     */
    private void applyHyperlink(AttributeSet attribs, Cell cell, Args args) {
        Workbook wb = args.getWorkbook();
        CreationHelper helper = wb.getCreationHelper();
        com.syvotia.swing.cell.CellStyle.Hyperlink hlink = com.syvotia.swing.cell.CellStyle.getHyperlink(attribs);
        // add a link
        if (hlink != null) {

            URL url = hlink.getLinkURL();
            // URL
            Hyperlink link = helper.createHyperlink(
                    Hyperlink.LINK_URL);
            link.setAddress(url.toExternalForm());
            cell.setHyperlink(link);

        }
    }

    /**
     * Adds the cell comment, if any, and returns the sheet's drawing,
     * created here when it did not exist yet.
     */
    private Drawing applyComment(AttributeSet attribs,
            Drawing drawing, Sheet sheet,
            Cell cell, Args args) {

        Workbook wb = args.getWorkbook();
        CreationHelper helper = wb.getCreationHelper();
        // apply comment data
        com.syvotia.swing.cell.CellStyle.Comment comment = com.syvotia.swing.cell.CellStyle.getComment(attribs);
        if (comment != null) {
            // The drawing is created only when the sheet's first comment appears, so sheets
            // without comments get no drawing.
            if (drawing == null) {
                drawing = sheet.createDrawingPatriarch();
            }
            if (drawing == null) {
                return drawing;
            }
            // draw comment
            int r = cell.getRowIndex();
            int c = cell.getColumnIndex();
            // The anchor, used for xls comments, spans three rows down and two columns right of
            // the cell: a cell at row 5, column 1 gives rows 5 to 8 and columns 1 to 3.
            int rd = r + 3;
            int cd = c + 2;
            ClientAnchor anchor = helper.createClientAnchor();
            anchor.setRow1(r);
            anchor.setCol1(c);
            anchor.setRow2(rd);
            anchor.setCol2(cd);
            Comment comments = null;
            // xlsx comments are created through the sheet and placed by row and column, while xls
            // comments need the HSSF patriarch and the anchor; with neither type, no comment is
            // written.
            if (sheet instanceof XSSFSheet) {
                comments = ((XSSFSheet) sheet).createComment();
                comments.setRow(r);
                comments.setColumn((short) c);
            } else if (drawing instanceof HSSFPatriarch) {
                comments = ((HSSFPatriarch) drawing).createComment((HSSFAnchor) anchor);
            }

            if (comments != null) {
                comments.setAuthor(comment.getAuthor());
                comments.setVisible(comment.isVisible());
                RichTextString str = helper.createRichTextString(comment.getText());
                comments.setString(str);
                // Row and column are set again for both branches, so every comment points at its
                // own cell.
                comments.setRow(r);
                comments.setColumn((short) c);
            }
        }
        return drawing;
    }

    /**
     * A rotation value, when present, is copied as a short into the style; no attribute leaves
     * rotation unchanged.
     */
    private void applyAngle(AttributeSet attribs, CellStyle style) {
        Integer r = com.syvotia.swing.cell.CellStyle.getTextRotateValue(attribs);
        if (r != null) {
            style.setRotation(r.shortValue());
        }
    }

    /**
     * Each side present in the attributes gets a thin border whatever the model border's own
     * settings are. Its color is set only when the paint is a Color, with black used when no
     * palette color is found, and any other paint keeps the default border color. Line wrap,
     * hidden and indent are also copied here, and only ever switched on, never off.
     */
    private void applyBorders(AttributeSet attribs,
            Args args, CellStyle style) {
        com.syvotia.swing.cell.CellStyle.Border border = null;
        border = com.syvotia.swing.cell.CellStyle.getTopBorder(attribs);
        if (border != null) {
            Object paint = border.getPaint();

            if (paint instanceof Color) {
                HSSFColor cl = args.convertHssfColor((Color) paint);
                if (cl == null) {
                    cl = new HSSFColor.BLACK();
                }
                style.setTopBorderColor(cl.getIndex());
            }
            style.setBorderTop(CellStyle.BORDER_THIN);
        }
        border = com.syvotia.swing.cell.CellStyle.getLeftBorder(attribs);
        if (border != null) {
            Object paint = border.getPaint();

            if (paint instanceof Color) {
                HSSFColor cl = args.convertHssfColor((Color) paint);
                if (cl == null) {
                    cl = new HSSFColor.BLACK();
                }
                style.setLeftBorderColor(cl.getIndex());
            }
            style.setBorderLeft(CellStyle.BORDER_THIN);
        }
        border = com.syvotia.swing.cell.CellStyle.getBottomBorder(attribs);
        if (border != null) {
            Object paint = border.getPaint();

            if (paint instanceof Color) {
                HSSFColor cl = args.convertHssfColor((Color) paint);
                if (cl == null) {
                    cl = new HSSFColor.BLACK();
                }
                style.setBottomBorderColor(cl.getIndex());
            }
            style.setBorderBottom(CellStyle.BORDER_THIN);
        }
        border = com.syvotia.swing.cell.CellStyle.getRightBorder(attribs);
        if (border != null) {
            Object paint = border.getPaint();

            if (paint instanceof Color) {
                HSSFColor cl = args.convertHssfColor((Color) paint);
                if (cl == null) {
                    cl = new HSSFColor.BLACK();
                }
                style.setRightBorderColor(cl.getIndex());
            }
            style.setBorderRight(CellStyle.BORDER_THIN);
        }
        boolean lw = com.syvotia.swing.cell.CellStyle.isLineWrap(attribs);
        if (lw) {
            style.setWrapText(lw);
        }
        boolean hd = com.syvotia.swing.cell.CellStyle.isHidden(attribs);
        if (hd) {
            style.setHidden(hd);
        }
        // Indent is applied only when positive; zero or negative leaves the style's indent
        // unchanged.
        int idl = com.syvotia.swing.cell.CellStyle.getIndentSpace(attribs);
        if (idl > 0) {
            style.setIndention((short) idl);
        }
    }

    /**
     * Wraps an AttributeSet so it can serve as a map key compared by content through isEqual
     * rather than by object identity; it is used inside the style cache key list.
     */
    static class AttributeSetKey {

        private AttributeSet attributes;

        public AttributeSetKey(AttributeSet attributes) {
            this.attributes = attributes;
        }

        @Override
        public boolean equals(Object rhs) {
            if (rhs == null) {
                return false;
            }
            if (getClass() != rhs.getClass()) {
                return false;
            }
            AttributeSetKey other = (AttributeSetKey) rhs;
            if (!other.attributes.isEqual(attributes)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 67 * hash + (this.attributes != null ? this.attributes.hashCode() : 0);
            return hash;
        }

    }

    /**
     * Fills the cell solid with the palette color for the background. Both fill colors are set,
     * and with SOLID_FOREGROUND the foreground color is the one shown. When no palette color is
     * found, the cell stays unfilled.
     */
    private void applyBackground(AttributeSet attribs,
            Args args, CellStyle style) {

        Color background = com.syvotia.swing.cell.CellStyle.getBackground(attribs);
        if (background != null) {
            HSSFColor cl = args.convertHssfColor((Color) background);
            if (cl != null) {
                style.setFillBackgroundColor(cl.getIndex());
                style.setFillForegroundColor(cl.getIndex());
                style.setFillPattern(CellStyle.SOLID_FOREGROUND);
            }
        }
    }

    /**
     * Returns null when the attributes set no font property, so the caller keeps the default font;
     * otherwise each call creates a new workbook font, once per cached style and once per rich
     * text run.
     */
    private static Font createFont(AttributeSet attribs, Args args) {
        Workbook wb = args.getWorkbook();
        Font font = null;

        String fontName = com.syvotia.swing.cell.CellStyle.getFontFamily(attribs);
        int fontSz = com.syvotia.swing.cell.CellStyle.getFontSize(attribs);
        // Sizes are reduced by 2 points before use, e.g. 12 becomes 10; a stored size of 2 or less
        // ends at 0 or below and is then not applied.
        if (fontSz > 0) {
            // minus 2 points.
            fontSz -= 2;
        }
        boolean isBold = StyleConstants.isBold(attribs);
        boolean isItalic = StyleConstants.isItalic(attribs);
        boolean isUnderline = StyleConstants.isUnderline(attribs);
        boolean isStrikeThrough = StyleConstants.isStrikeThrough(attribs);
        boolean isSuperScript = StyleConstants.isSuperscript(attribs);
        boolean isSubScript = StyleConstants.isSubscript(attribs);
        Color foreColor = com.syvotia.swing.cell.CellStyle.getForeground(attribs);
        if (fontName != null
                || fontSz > 0
                || isBold
                || isItalic
                || isUnderline
                || isStrikeThrough
                || isSuperScript
                || isSubScript
                || foreColor != null) {
            font = wb.createFont();
        } else {
            return font;
        }

        if (fontName != null) {
            font.setFontName(fontName);
        }
        if (fontSz > 0) {
            font.setFontHeightInPoints((short) fontSz);
        }
        // Bold weight is always set explicitly, normal when not bold, so the new font never
        // inherits another weight.
        if (isBold) {
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);

        } else {
            font.setBoldweight(Font.BOLDWEIGHT_NORMAL);
        }
        font.setItalic(isItalic);
        if (isUnderline) {
            font.setUnderline(font.U_SINGLE);
        }

        font.setStrikeout(isStrikeThrough);
        // When both superscript and subscript are set, the later subscript call wins.
        if (isSuperScript) {

            font.setTypeOffset(Font.SS_SUPER);
        }
        if (isSubScript) {
            font.setTypeOffset(Font.SS_SUB);
        }
        // A color that maps to no palette index (-1) leaves the font color unset.
        if (foreColor != null) {
            short cidx = args.toColorIndex(foreColor);
            if (cidx != -1) {
                font.setColor(cidx);
            }

        }
        return font;
    }

    /**
     * Applies the character attributes of each leaf element as a font run.
     */
    private void applyRichText(RichTextString str, StyledDocument doc,
            Element element, Args args) {
        // A null element starts the walk at the document's root; recursion passes each branch
        // element down, so only leaf runs get fonts.
        if (element == null) {
            element = doc.getDefaultRootElement();
        }
        int count = element.getElementCount();
        for (int i = 0; i < count; i++) {
            Element child = element.getElement(i);
            if (child.isLeaf()) {
                Font font = createFont(child.getAttributes(), args);
                // Leaf offsets are clamped to the string length because a Swing document's last
                // leaf ends one past the text, on its implied trailing newline; for the text abc
                // the last leaf ends at 4, clamped to 3.
                int end = Math.min(str.length(), child.getEndOffset());
                // Leaves without font attributes keep the cell's own font.
                if (font != null) {
                    str.applyFont(child.getStartOffset(), end, font);
                }
            } else {
                applyRichText(str, doc, child, args);
            }
        }
    }

    /**
     * Creates one workbook name per NamedRange, whose formula is the toString forms of its ranges
     * joined by commas, so a name with two ranges refers to both.
     */
    private void createNamedRanges(List namedRanges,
            Workbook workBook) {
        for (int k = 0; k < namedRanges.size(); k++) {
            NamedRange range = (NamedRange) namedRanges.get(k);
            String nameText = range.getName();
            Range[] rangeArray = range.getRangeArray();
            Name name = workBook.createName();
            name.setNameName(nameText);
            StringBuffer stringBuff = new StringBuffer();
            for (int i = 0; i < rangeArray.length; i++) {
                Range range1 = rangeArray[i];
                if (stringBuff.length() > 0) {
                    stringBuff.append(",");
                }
                stringBuff.append(range1.toString());
            }
            name.setRefersToFormula(stringBuff.toString());
        }
    }

    /**
     * Converts a column width in pixels to characters, 75 pixels being 8 characters.
     */
    private static int convertColumnWidth(int width) {
        // 75 pixels is special-cased to exactly 8, which the formula also gives: 75 << 3 is 600,
        // and 600 / 75 is 8. Other widths use integer division, so 100 pixels gives 10, and
        // anything under 10 pixels gives 0.
        if (width == 75) {
            return 8;
        }
        return ((int) width << 3) / 75;
    }

    private void addMergedRegions(Sheet sheet,
            com.syvotia.swing.cell.Cell[] cells) {
        // Each spanned cell becomes one merged region from its first to its last row and column,
        // both ends inclusive.
        for (int i = 0; i < cells.length; i++) {
            com.syvotia.swing.cell.Cell cell = cells[i];
            CellRangeAddress range = new CellRangeAddress(
                    cell.getFirstRow(),
                    cell.getLastRow(),
                    cell.getFirstColumn(),
                    cell.getLastColumn());
            sheet.addMergedRegion(range);
        }
    }

    /**
     * Set value for cell.
     * @param args argument for setting cell value
     */
    private void setCellValue(Object value, Cell cell, Args args) {
        Workbook workbook = args.getWorkbook();
        CreationHelper helper = workbook.getCreationHelper();
        // Type checks run in a fixed order: Boolean, Date, Number, Formula, then StyledText and
        // finally plain text; a null value leaves the cell blank.
        if (value instanceof Boolean) {
            cell.setCellValue(((Boolean) value).booleanValue());
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Formula) {
            // A Formula is written through its toString text as the cell formula.
            cell.setCellFormula(value.toString());
        } else if (value != null) {
            if (value instanceof StyledText) {
                StyledText styledText = (StyledText) value;
                String text = styledText.getText();

                RichTextString str = helper.createRichTextString(text);
                // An empty text skips the document walk, but the rich string is still set, so the
                // cell holds an empty string.
                if (str.length() > 0) {
                    StyledDocument doc = styledText.getDocument(true);
                    applyRichText(str, doc, null, args);
                }
                cell.setCellValue(str);
                return;
            }
            String text;
            // Any other value is written as its toString text.
            if ((text = value.toString()) != null) {
                cell.setCellValue(text);
            }
        }
    }

    /**
     * Finds the palette color for the given color, adding it to the palette
     * or falling back to the most similar palette color.
     */
    private static HSSFColor findOrAddColor(Color color,
            HSSFPalette palette) {
        if (palette == null) {
            return null;
        }
        // Color components 0 to 255 are cast to byte as POI's palette methods take them; values
        // above 127 become negative, e.g. 200 becomes -56.
        byte red = (byte) color.getRed();
        byte green = (byte) color.getGreen();
        byte blue = (byte) color.getBlue();
        HSSFColor hssfColor = palette.findColor(red, green, blue);
        if (hssfColor == null) {
            // addColor throws when the palette has no free slot; the exception is swallowed, and
            // the search then falls back to the most similar existing color.
            try {

                hssfColor = palette.addColor(red, green, blue);
            } catch (RuntimeException e) {
            }
        }
        if (hssfColor == null) {
            hssfColor = palette.findSimilarColor(red, green, blue);
        }
        return hssfColor;
    }

    /**
     * Collects the chart's BasicChart nodes, then writes only those backed by a
     * TableBasicChartModel, whose cell range points into this sheet's data; other chart nodes and
     * models are left out of the file.
     */
    private void addCharts(WorkSheet sheet,
            Sheet workSheet,
            JTable dataGrid) {
        Chart chart = (Chart) sheet.getChart();
        List<?> chartNodes = chart.getNodeList();
        List<BasicChart> basicCharts = new ArrayList<BasicChart>();
        int nodeCount = chartNodes.size();
        for (int i = 0; i < nodeCount; i++) {
            Node node = (Node) chartNodes.get(i);
            if (node instanceof BasicChart) {
                basicCharts.add((BasicChart) node);
            }
        }
        for (BasicChart basicChart : basicCharts) {
            BasicChartModel model = basicChart.getModel();
            if (model instanceof TableBasicChartModel) {
                TableBasicChartModel tableModel = (TableBasicChartModel) model;
                drawChart(workSheet, basicChart, tableModel.getCell(), dataGrid);
            }
        }
    }

    /**
     * Places the chart over the grid cells under its pixel corners, found with the JTable's
     * rowAtPoint and columnAtPoint, and builds a scatter chart from the sheet's cells. Any
     * exception is logged and swallowed, so a failing chart leaves the rest of the workbook
     * intact.
     */
    private static void drawChart(Sheet sheet,
            BasicChart basicChart,
            com.syvotia.swing.cell.Cell cell,
            JTable dataGrid) {
        try {
            int x = basicChart.getX();
            int y = basicChart.getY();
            int x2 = basicChart.getX() + basicChart.getWidth();
            int y2 = basicChart.getY() + basicChart.getHeight();
            Point p1 = new Point(x, y);
            Point p2 = new Point(x2, y2);
            int startRow = dataGrid.rowAtPoint(p1);
            int startColumn = dataGrid.columnAtPoint(p1);
            int endRow = dataGrid.rowAtPoint(p2);
            int endColumn = dataGrid.columnAtPoint(p2);
            Drawing drawing = sheet.createDrawingPatriarch();

            // Offsets within cells are all zero, so the chart snaps to whole cells: columns
            // startColumn to endColumn and rows startRow to endRow.
            ClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, startColumn, startRow, endColumn, endRow);
            org.apache.poi.ss.usermodel.Chart chart = drawing.createChart(anchor);
            ChartLegend legend = chart.getOrCreateLegend();
            legend.setPosition(LegendPosition.TOP_RIGHT);

            ScatterChartData data = chart.getChartDataFactory().createScatterChartData();

            ValueAxis bottomAxis = chart.getChartAxisFactory().createValueAxis(AxisPosition.BOTTOM);
            ValueAxis leftAxis = chart.getChartAxisFactory().createValueAxis(AxisPosition.LEFT);
            // The left axis crosses the bottom axis at zero.
            leftAxis.setCrosses(AxisCrosses.AUTO_ZERO);

            // the row above the data holds the x values
            ChartDataSource<String> xs = DataSources.fromStringCellRange(sheet, new CellRangeAddress(cell.getFirstRow() - 1, cell.getFirstRow() - 1, cell.getFirstColumn(), cell.getLastColumn()));

            // Each row of the cell range becomes one series against the shared x values: for rows
            // 2 to 4 and columns 1 to 3, x comes from row 1, columns 1 to 3, and three series are
            // added.
            for (int row = cell.getFirstRow(); row <= cell.getLastRow(); row++) {
                ChartDataSource<Number> ys = DataSources.fromNumericCellRange(sheet, new CellRangeAddress(row, row, cell.getFirstColumn(), cell.getLastColumn()));
                data.addSerie(xs, ys);
            }

            // Plotting draws all the collected series onto the bottom and left value axes.
            chart.plot(data, bottomAxis, leftAxis);
        } catch (Exception e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
        }
    }
}

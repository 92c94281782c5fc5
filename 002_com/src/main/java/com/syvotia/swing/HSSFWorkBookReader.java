/*
 * Reads a binary Excel workbook through Apache POI HSSF and builds the application's WorkBook,
 * with one WorkSheet per sheet. readModel walks each sheet row by row and cell by cell. It
 * collects per-row lists of cell values, cell classes and Swing text attributes, along with a
 * row-height model and a column-width model. It then fills a DefaultDataGridModel, applies the
 * merged regions, and runs formula calculation on every sheet once all sheets are built. Static
 * helpers convert one cell's value, map palette indices to AWT colours, scale column widths to
 * pixels, and read workbook names into named ranges. Another helper resolves hyperlink addresses
 * against the source object passed in the options map, and the input stream is closed in a finally
 * block whether readModel returns or throws.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFHyperlink;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * WorkBookReader for the HSSF format; its only field is the static logger, so reads share no
 * per-instance state.
 */
class HSSFWorkBookReader extends WorkBookReader {

    /**
     * One logger is shared by readModel and the static helpers; most calls check the level first
     * so the message is built only when it will be logged.
     */
    private static final Logger logger = SwingUtils.getLogger();

    /**
     * The map carries optional inputs: a JProgressBar under "progress-bar" that is fed as bytes
     * are read, and under "url-object" the File or URL the data came from, used only to resolve
     * relative hyperlinks.
     */
    @Override
    public WorkBook readModel(InputStream is, Map map)
            throws IOException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("apache poi hssf read workbook...");
        }

        try {
            JProgressBar progressBar = null;
            // The instanceof test also covers a missing key or a value of another type, leaving
            // progressBar null and the stream unwrapped.
            if (map.get("progress-bar") instanceof JProgressBar) {
                progressBar = (JProgressBar) map.get("progress-bar");
            }

            // key may be null or of any type; resolveUrl acts on it only when it is a File or a
            // URL.
            Object key = map.get("url-object");

            // The progress wrapper goes innermost, so the bar follows the bytes POI actually pulls
            // from the source.
            if (progressBar != null) {
                is = new ProgressBarInputStream(progressBar, is);
            }

            // The stream is buffered unless it already is; the reassigned is is the one closed in
            // the finally block, which closes the whole wrapper chain.
            if (!(is instanceof BufferedInputStream)) {
                is = new BufferedInputStream(is);
            }

            final List sheetList = new ArrayList();
            // POI reads the whole file into memory here, so every later step works on the
            // in-memory workbook and not on the stream.
            final POIFSFileSystem system = new POIFSFileSystem(is);
            final HSSFWorkbook workbook = new HSSFWorkbook(system);

            // Starts from the workbook's active sheet index; the loop below moves it to the last
            // sheet whose isActive flag is set, if there is one.
            int selectedIndex = workbook.getActiveSheetIndex();
            for (int n = 0, len = workbook.getNumberOfSheets(); n < len; n++) {
                int numColumns = 0;
                final HSSFSheet sheet = workbook.getSheetAt(n);

                if (sheet.isActive()) {
                    selectedIndex = n;
                }

                final String sheetName = workbook.getSheetName(n);
                // POI's last row number is zero-based, so adding one gives a row count: a last row
                // of index 9 gives 10 rows.
                final int lastRowIndex = sheet.getLastRowNum() + 1;
                int numRows = Math.max(0, lastRowIndex);
                final List valueList = new ArrayList(lastRowIndex);
                final List attribList = new ArrayList(lastRowIndex);
                final List classList = new ArrayList(lastRowIndex);
                final List lockedList = new ArrayList(lastRowIndex);
                // Each outer list is pre-filled with nulls so rows can be stored by index with
                // set() in any order; rows that have no cells stay null.
                final List nullList = Collections.nCopies(lastRowIndex, null);
                valueList.addAll(nullList);
                attribList.addAll(nullList);
                classList.addAll(nullList);
                lockedList.addAll(nullList);

                final int defaultRowSize0 =
                        (int) sheet.getDefaultRowHeightInPoints();
                // The four extra units are added to every row height. A default of 12.75 points
                // truncates to 12 and becomes 16, and explicit row heights below get the same
                // offset so they compare equally.
                final int defaultRowSize = defaultRowSize0 + 4;

                // The default column width is in characters, while getColumnWidth below reports
                // widths in 1/256ths of a character.
                final int defaultWidthBytes0 = sheet.getDefaultColumnWidth();
                SizeModel rowSizeModel = null;
                for (Iterator it = sheet.rowIterator(); it.hasNext(); ) {
                    final HSSFRow row = (HSSFRow) it.next();
                    final int rowIndex = row.getRowNum();
                    final short lastCellNum = row.getLastCellNum();
                    // POI reports -1 for a row with no cells; such a row is skipped, so its slots
                    // stay null and its height is not read.
                    if (lastCellNum == -1) {
                        continue;
                    }

                    // The last cell number is one past the highest used column index, so the
                    // running maximum is the sheet's column count.
                    numColumns = Math.max(numColumns, lastCellNum);

                    final List valueList0 = new ArrayList(lastCellNum);
                    final List attribList0 = new ArrayList(lastCellNum);
                    final List classList0 = new ArrayList(lastCellNum);
                    final List lockedList0 = new ArrayList(lastCellNum);
                    // The per-row lists are sized to the row's own last cell number and
                    // null-filled, so that set(columnIndex, …) below stays in range for any cell
                    // in this row.
                    final List nullList0 = Collections.nCopies(lastCellNum, null);
                    valueList0.addAll(nullList0);
                    attribList0.addAll(nullList0);
                    classList0.addAll(nullList0);
                    lockedList0.addAll(nullList0);

                    // The row-height model is created only at the first row that has cells. If no
                    // row has any cells, it stays null and the worksheet keeps whatever row sizes
                    // WorkSheet sets by default.
                    if (lastCellNum > 0 && numRows > 0 && rowSizeModel == null) {
                        rowSizeModel =
                                new DefaultSizeModel("Row Height", numRows,
                                defaultRowSize);
                    }
                    if (rowSizeModel != null) {
                        // A positive height that differs from the default after the +4 offset is
                        // stored, so a 15-point row becomes 19. A height of zero hides the row,
                        // and negative values are ignored.
                        int rowSize = (int) row.getHeightInPoints();
                        if (rowSize > 0) {
                            rowSize += 4;
                            if (rowSize != defaultRowSize) {
                                rowSizeModel.setSize(rowIndex, rowSize);
                            }
                        } else if (rowSize == 0) {
                            rowSizeModel.setVisible(rowIndex, false);
                        }
                    }

                    for (Iterator it0 = row.cellIterator(); it0.hasNext(); ) {
                        final HSSFCell cell = (HSSFCell) it0.next();
                        final HSSFCellStyle style = cell.getCellStyle();
                        final int columnIndex = cell.getColumnIndex();
                        // The value and the cell class are worked out from the same POI cell type.
                        // String cells get a null class, and numeric cells with a date format get
                        // Date in both places.
                        final Object value = getCellValue(cell);
                        final Class cellClass;
                        switch (cell.getCellType()) {
                            case HSSFCell.CELL_TYPE_BOOLEAN:
                                cellClass = Boolean.class;
                                break;
                            case HSSFCell.CELL_TYPE_NUMERIC:
                                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                    cellClass = Date.class;
                                } else {
                                    cellClass = Number.class;
                                }
                                break;
                            case HSSFCell.CELL_TYPE_FORMULA:
                                cellClass = Formula.class;
                                break;
                            default:
                                cellClass = null;
                        }

                        final SimpleAttributeSet attrib;
                        // A null attribute set means the cell carries no styling in the model.
                        if (style == null) {
                            attrib = null;
                        } else {
                            // Every font, fill and border colour below is looked up by palette
                            // index through this workbook palette.
                            final HSSFPalette palette = workbook.getCustomPalette();
                            final HSSFFont font;
                            final Color fillBackgroundColor;
                            final Color fillForegroundColor;
                            final SimpleAttributeSet simpleAttr =
                                    new SimpleAttributeSet();
                            // Only left, center, right and justify are carried over; general,
                            // fill, center-across-selection and unknown codes leave the alignment
                            // attribute unset.
                            switch (style.getAlignment()) {
                                case HSSFCellStyle.ALIGN_LEFT:
                                    StyleConstants.setAlignment(
                                            simpleAttr, StyleConstants.ALIGN_LEFT);
                                    break;
                                case HSSFCellStyle.ALIGN_CENTER:
                                    StyleConstants.setAlignment(simpleAttr,
                                            StyleConstants.ALIGN_CENTER);
                                    break;
                                case HSSFCellStyle.ALIGN_RIGHT:
                                    StyleConstants.setAlignment(
                                            simpleAttr, StyleConstants.ALIGN_RIGHT);
                                    break;
                                case HSSFCellStyle.ALIGN_JUSTIFY:
                                    StyleConstants.setAlignment(
                                            simpleAttr, StyleConstants.ALIGN_JUSTIFIED);
                                    break;
                                case HSSFCellStyle.ALIGN_CENTER_SELECTION:
                                case HSSFCellStyle.ALIGN_FILL:
                                case HSSFCellStyle.ALIGN_GENERAL:
                                default:
                            }
                            // the POI vertical alignment code is passed through unchanged
                            switch (style.getVerticalAlignment()) {
                                // Bottom is stored as 2, center as 1, justify as 3 and top as 0;
                                // any other POI code leaves the vertical alignment unset.
                                case HSSFCellStyle.VERTICAL_BOTTOM:
                                    CellStyle.setVerticalAlignment(simpleAttr, 2);
                                    break;
                                case HSSFCellStyle.VERTICAL_CENTER:
                                    CellStyle.setVerticalAlignment(simpleAttr, 1);
                                    break;
                                case HSSFCellStyle.VERTICAL_JUSTIFY:
                                    CellStyle.setVerticalAlignment(simpleAttr, 3);
                                    break;
                                case HSSFCellStyle.VERTICAL_TOP:
                                    CellStyle.setVerticalAlignment(simpleAttr, 0);
                                    break;
                                default:
                            }
                            // The font is looked up by the style's font index; when none is
                            // returned, no font attributes are set, and the fill, border,
                            // hyperlink and comment steps still run.
                            if ((font = workbook.getFontAt(
                                    style.getFontIndex())) != null) {
                                String fontName;
                                int fontSize;
                                final Color fontColor;

                                if ((fontName = font.getFontName()) != null) {
                                    StyleConstants.setFontFamily(simpleAttr,
                                            fontName);
                                }
                                fontSize = font.getFontHeightInPoints();
                                // Two points are added to every font size, so a 10-point Excel
                                // font is shown at 12.
                                fontSize += 2;

                                StyleConstants.setFontSize(simpleAttr, fontSize);

                                // Only the bold weight sets bold; normal and any other weight
                                // leave it unset.
                                switch (font.getBoldweight()) {
                                    case HSSFFont.BOLDWEIGHT_BOLD:
                                        StyleConstants.setBold(simpleAttr, true);
                                        break;
                                    case HSSFFont.BOLDWEIGHT_NORMAL:
                                    default:
                                }
                                if (font.getItalic()) {
                                    StyleConstants.setItalic(simpleAttr, true);
                                }
                                if (font.getStrikeout()) {
                                    StyleConstants.setStrikeThrough(simpleAttr, true);
                                }
                                switch (font.getTypeOffset()) {
                                    case HSSFFont.SS_NONE:
                                        break;
                                    case HSSFFont.SS_SUPER:
                                        StyleConstants.setSuperscript(simpleAttr, true);
                                        break;
                                    case HSSFFont.SS_SUB:
                                        StyleConstants.setSubscript(simpleAttr, true);
                                        break;
                                }
                                // Every underline style other than none, single or double alike,
                                // is reduced to a plain underline flag.
                                switch (font.getUnderline()) {
                                    case HSSFFont.U_NONE:
                                        break;
                                    default:
                                        StyleConstants.setUnderline(simpleAttr, true);
                                }
                                // The font colour is set only when the palette resolves its index
                                // to an RGB triplet.
                                if ((fontColor = getPaletteColor(palette,
                                        font.getColor())) != null) {
                                    StyleConstants.setForeground(simpleAttr, fontColor);
                                }
                            }
                            fillBackgroundColor = getPaletteColor(palette,
                                    style.getFillBackgroundColor());
                            fillForegroundColor = getPaletteColor(palette,
                                    style.getFillForegroundColor());
                            // For patterned fills, that is any pattern other than solid or none,
                            // the fill background colour becomes the cell background.
                            if (fillBackgroundColor != null &&
                                    style.getFillPattern() !=
                                    HSSFCellStyle.SOLID_FOREGROUND &&
                                    style.getFillPattern() !=
                                    HSSFCellStyle.NO_FILL) {
                                StyleConstants.setBackground(
                                        simpleAttr, fillBackgroundColor);
                            }
                            // For a solid fill, POI keeps the visible colour in the foreground
                            // slot, so the foreground colour is used as the background. The
                            // pattern cases cannot overlap, so at most one of the two checks sets
                            // the background.
                            if (fillForegroundColor != null &&
                                    style.getFillPattern() ==
                                    HSSFCellStyle.SOLID_FOREGROUND) {
                                StyleConstants.setBackground(
                                        simpleAttr, fillForegroundColor);
                            }
                            {
                                // Each of the four edges is handled the same way: only whether a
                                // border exists and its colour are kept, not its line style. The
                                // colour passed to Border is null when the palette has no entry
                                // for the index.
                                final short borderType = style.getBorderTop();
                                final short index = style.getTopBorderColor();
                                final Color color;
                                if (borderType != HSSFCellStyle.BORDER_NONE) {
                                    color = getPaletteColor(palette, index);
                                    CellStyle.setTopBorder(simpleAttr,
                                            new CellStyle.Border(color));
                                }
                            }
                            {
                                final short borderType = style.getBorderLeft();
                                final short index = style.getLeftBorderColor();
                                final Color color;
                                if (borderType != HSSFCellStyle.BORDER_NONE) {
                                    color = getPaletteColor(palette, index);
                                    CellStyle.setLeftBorder(simpleAttr,
                                            new CellStyle.Border(color));
                                }
                            }
                            {
                                final short borderType = style.getBorderBottom();
                                final short index = style.getBottomBorderColor();
                                final Color color;
                                if (borderType != HSSFCellStyle.BORDER_NONE) {
                                    color = getPaletteColor(palette, index);
                                    CellStyle.setBottomBorder(simpleAttr,
                                            new CellStyle.Border(color));
                                }
                            }
                            {
                                final short borderType = style.getBorderRight();
                                final short index = style.getRightBorderColor();
                                final Color color;
                                if (borderType != HSSFCellStyle.BORDER_NONE) {
                                    color = getPaletteColor(palette, index);
                                    CellStyle.setRightBorder(simpleAttr,
                                            new CellStyle.Border(color));
                                }
                            }
                            {
                                // A hyperlink is attached only when resolveUrl turns its address
                                // into a URL; links that cannot be resolved are dropped without
                                // notice.
                                final HSSFHyperlink hlink = cell.getHyperlink();
                                if (hlink != null) {
                                    final URL url;
                                    final String address = hlink.getAddress();
                                    final String label = hlink.getLabel();
                                    if ((url = resolveUrl(key, address)) != null) {
                                        CellStyle.setHyperlink(simpleAttr,
                                                new CellStyle.Hyperlink(url, label));
                                    }
                                }
                            }
                            {
                                // The comment keeps its plain text, author and visibility flag;
                                // rich-text formatting is dropped, and a comment with no text is
                                // not attached.
                                final HSSFComment comment = cell.getCellComment();
                                if (comment != null) {
                                    final String author = comment.getAuthor();
                                    boolean visible;
                                    String text;
                                    final HSSFRichTextString hstext;
                                    text = null;
                                    visible = comment.isVisible();
                                    hstext = comment.getString();
                                    if (hstext != null) {
                                        text = hstext.getString();
                                    }
                                    if (text != null) {
                                        CellStyle.setComment(simpleAttr,
                                                new CellStyle.Comment(text,
                                                author, visible));
                                    }
                                }
                            }
                            // The rotation value from POI is stored without conversion.
                            CellStyle.setTextRotate(simpleAttr, style.getRotation());
                            attrib = simpleAttr;
                        }

                        final boolean locked = style.getLocked() ==
                                false;

                        // columnIndex is always below lastCellNum, so these set() calls stay
                        // within the pre-sized row lists.
                        valueList0.set(columnIndex, value);
                        attribList0.set(columnIndex, attrib);
                        classList0.set(columnIndex, cellClass);
                        lockedList0.set(columnIndex, locked);
                    }

                    // Finished rows are stored at their POI row index, which is below
                    // lastRowIndex, so rows returned out of order still land in the right slot.
                    valueList.set(rowIndex, valueList0);
                    attribList.set(rowIndex, attribList0);
                    classList.set(rowIndex, classList0);
                    lockedList.set(rowIndex, lockedList0);
                }

                // If either dimension is zero, both are forced to zero so the grid model and the
                // column-width model are created empty.
                if (numRows == 0 || numColumns == 0) {
                    numColumns = numRows = 0;
                }

                // Columns without their own width use the default width converted by toPixelWidth:
                // the 8-character default gives 75 pixels.
                final SizeModel columnSizeModel =
                        new DefaultSizeModel("Column Width", numColumns,
                        toPixelWidth(defaultWidthBytes0));

                for (int n0 = 0; n0 < numColumns; n0++) {
                    int widthBytes;
                    // A width that differs from the default is turned from 1/256ths into whole
                    // characters and then into pixels. For example, 2560 becomes 10 characters and
                    // then 10*75/8 = 93 pixels after integer division.
                    if ((widthBytes = sheet.getColumnWidth(
                            n0)) != defaultWidthBytes0) {
                        widthBytes /= 256;
                        columnSizeModel.setSize(n0,
                                toPixelWidth(widthBytes));
                    }
                }

                // Auto-calculation is turned off while values, classes, attributes and merges are
                // loaded, and turned back on afterwards. Formulas are then computed by the
                // explicit pass after all sheets are built.
                final DefaultDataGridModel model =
                        new DefaultDataGridModel(numRows, numColumns);
                model.setAutoCalculateFormula(false);

                if (numRows > 0 && numColumns > 0) {
                    // The root cell covers the whole grid, with rows given before columns and both
                    // ranges inclusive, so the List arrays line up row by row with the model.
                    final Cell rootCell =
                            new Cell(0, numRows - 1, 0, numColumns - 1);
                    model.fillValue(rootCell, toListArray(valueList));
                    model.fillCellClass(rootCell, toListArray(classList));
                    model.fillCellAttributes(rootCell, toListArray(attribList));

                    // Merges are applied after values and attributes are filled.
                    final Cell[] cells = getMergedCells(sheet);

                    mergeCells(cells, model);
                }
                model.setAutoCalculateFormula(true);

                final WorkSheet worksheet =
                        new WorkSheet(sheetName, model);
                // Only set when at least one row had cells; otherwise the worksheet keeps its own
                // row sizes.
                if (rowSizeModel != null) {
                    worksheet.setRowSizeModel(rowSizeModel);
                }
                worksheet.setColumnSizeModel(columnSizeModel);

                sheetList.add(worksheet);
            }

            // Named ranges are read once for the whole workbook, before formulas are calculated.
            final List namedRanges = readNamedRanges(workbook);
            final WorkSheet[] sheets = (WorkSheet[]) sheetList.toArray(
                    new WorkSheet[sheetList.size()]);
            // Each sheet is calculated separately, and an exception on one sheet is logged at
            // WARNING without stopping the others or failing the read.
            for (int n = 0; n < sheets.length; n++) {
                try {
                    final AbstractDataGridModel dataModel =
                            (AbstractDataGridModel) sheets[ n].getModel();
                    dataModel.calculateFormula();
                } catch (Exception e) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.log(Level.WARNING, "calculateFormula", e);
                    }
                }
            }

            final WorkBook workbook0 = new WorkBook(sheets);
            // -1 is skipped so the WorkBook keeps its own default selection.
            if (selectedIndex != -1) {
                workbook0.setSelectedIndex(selectedIndex);
            }
            workbook0.setNamedRangeList(namedRanges);
            return workbook0;
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Converts each workbook name whose reference Range.valueOf accepts into a NamedRange. A name
     * whose reference fails with ParseException or EmptyStackException is logged at FINEST and
     * skipped, and the sheet name is logged but not stored.
     */
    private static List readNamedRanges(final HSSFWorkbook workbook) {
        int count = workbook.getNumberOfNames();
        // The list is the combo-box model from ModelFactory used as a List, so the named ranges
        // can be offered directly in a combo box.
        List namedRangeList =
                (List) ModelFactory.createDefaultComboBoxModel();

        for (int n = 0; n < count; n++) {
            try {
                final HSSFName name = workbook.getNameAt(n);
                final String nameName = name.getNameName();
                final String sheetName = name.getSheetName();
                final String ref = name.getReference();
                if (logger.isLoggable(Level.FINER)) {
                    logger.log(Level.FINER, "name=" +
                            nameName + ",sheetName=" + sheetName + ",ref=" +
                            ref);
                }

                final Range range = Range.valueOf(ref);
                namedRangeList.add(new NamedRange(nameName, range));
            } catch (ParseException e) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "readNamedRangeList", e);
                }
            } catch (EmptyStackException e) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, "readNamedRangeList", e);
                }
            }

        }

        return namedRangeList;
    }

    /**
     * Turns the outer list into an array of row lists for the fill calls; rows that had no cells
     * appear as null entries.
     */
    private static List[] toListArray(final List list) {
        return (List[]) list.toArray(new List[list.size()]);
    }

    /**
     * Applies each merged region to the model in the order the sheet lists them.
     */
    private static void mergeCells(final Cell[] cells,
            final DataGridModel model) {
        for (int n = 0; n < cells.length; n++) {
            model.merge(cells[ n]);
        }
    }

    /**
     * Converts each of the sheet's merged regions into a Cell given as first row, last row, first
     * column, last column, in the same order used for the root cell in readModel.
     */
    private Cell[] getMergedCells(final HSSFSheet sheet) {
        final Cell[] cells = new Cell[sheet.getNumMergedRegions()];
        for (int n = 0; n < cells.length; n++) {
            final CellRangeAddress range =
                    (CellRangeAddress) sheet.getMergedRegion(n);
            cells[ n] = new Cell(range.getFirstRow(), range.getLastRow(),
                    range.getFirstColumn(), range.getLastColumn());
        }

        return cells;
    }

    /**
     * Maps a POI cell to a model value. Booleans become the shared Boolean constants, and
     * date-formatted numbers become Date while other numbers become Double. Strings lose their
     * rich formatting, and formulas are parsed into Formula objects. Blank, error and unknown cell
     * types, and formulas that fail to parse, yield null.
     */
    private static Object getCellValue(final HSSFCell cell) {
        Object value;
        switch (cell.getCellType()) {
            case HSSFCell.CELL_TYPE_BOOLEAN:
                if (cell.getBooleanCellValue()) {
                    value = Boolean.TRUE;
                } else {
                    value = Boolean.FALSE;
                }
                break;
            case HSSFCell.CELL_TYPE_NUMERIC:
                if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    value = cell.getDateCellValue();
                } else {
                    final double val = cell.getNumericCellValue();
                    value = new Double(val);
                }
                break;
            case HSSFCell.CELL_TYPE_STRING:
                final HSSFRichTextString hsstext =
                        cell.getRichStringCellValue();
                if (hsstext != null) {
                    value = hsstext.getString();
                } else {
                    value = null;
                }
                break;
            // Only the formula text is kept, not POI's cached result, so the value is produced
            // later by calculateFormula.
            case HSSFCell.CELL_TYPE_FORMULA:
                final String formulaString = cell.getCellFormula();
                if (formulaString != null) {
                    try {
                        final Formula formula =
                                FormulaFactory.getDefault().createFormula(
                                formulaString, null, true);
                        value = formula;
                    } catch (ParseException e) {
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.log(Level.FINEST, "parse formula failed", e);
                        }
                        value = null;
                    }
                } else {
                    value = null;
                }
                break;
            default:
                value = null;
                break;
        }

        return value;
    }

    /**
     * Turns a hyperlink address into a URL by trying, in order: the address as an absolute URL; an
     * existing file at that path; an existing file relative to the folder of the workbook File
     * passed as key; and finally, if Range.valueOf accepts the address, the workbook's own URL
     * with "#" and the address appended. Returns null when every step fails.
     */
    private static URL resolveUrl(final Object key, final String address) {
        URL url = null;
        try {
            url = new URL(address);
        } catch (MalformedURLException e) {
            // Reached only when the address is not a well-formed URL; it is tried next as a path
            // on the local file system.
            final File file = new File(address);
            if (file.exists()) {
                try {
                    url = file.toURL();
                } catch (MalformedURLException e0) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.log(Level.FINE, null, e0);
                    }
                }
            } else {
                // converted records whether the key-relative lookup produced a URL, so the
                // in-workbook reference step below runs only when it did not.
                boolean converted = false;
                if (key instanceof File) {
                    final File refFile = (File) key;
                    final File workbookFile =
                            new File(refFile.getParent(), address);
                    if (workbookFile.exists()) {
                        try {
                            url = workbookFile.toURL();
                            converted = true;
                        } catch (MalformedURLException e0) {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.log(Level.FINE, null, e0);
                            }
                        }
                    }
                }
                // Range.valueOf serves only as a check here: if it throws ParseException, the
                // address is not treated as a cell reference and url stays null.
                if (!converted) {
                    try {
                        Range.valueOf(address);
                        URL key0 = null;
                        if (key instanceof File) {
                            final File fkey = (File) key;
                            key0 = fkey.toURL();
                        } else if (key instanceof URL) {
                            key0 = (URL) key;
                        }
                        if (key0 != null) {
                            // A File key is first converted to a URL, so both key types give a
                            // link of the form workbook location, "#", address.
                            url = new URL(key0.toExternalForm() + "#" + address);
                        }
                    } catch (ParseException e0) {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.log(Level.FINE, null, e0);
                        }
                    } catch (MalformedURLException e0) {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.log(Level.FINE, null, e0);
                        }
                    }
                }
            }

            // The first MalformedURLException is logged at FINE whatever the fallback steps
            // produced.
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, null, e);
            }
        }

        return url;
    }

    /**
     * Looks up a palette index and builds an AWT Color from its three 0–255 components. Returns
     * null when the palette has no colour for the index or the triplet does not have exactly three
     * values.
     */
    private static Color getPaletteColor(final HSSFPalette palette,
            final short index) {
        Color color;
        final HSSFColor hsscolor = palette.getColor(index);
        final short[] componentValues;
        if (hsscolor != null
                && (componentValues = hsscolor.getTriplet()).length == 3) {
            color = new Color(componentValues[ 0], componentValues[ 1],
                    componentValues[ 2]);
        } else {
            color = null;
        }

        return color;
    }

    /**
     * Scales a width in characters to pixels at 75 pixels per 8 characters using integer division,
     * so 8 gives 75 and 10 gives 93. The explicit 8 case gives the same result as the formula.
     */
    private static int toPixelWidth(final int widthBytes) {
        final int width;
        if (widthBytes == 8) {
            width = 75;
        } else {
            width = widthBytes * 75 / 8;
        }
        return width;
    }
}

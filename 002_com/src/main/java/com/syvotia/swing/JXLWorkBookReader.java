/*
 * Reads a spreadsheet workbook from a stream with the jxl library and turns it into the program's
 * WorkBook of WorkSheets. readModel walks each sheet row by row. Each jxl cell becomes a value, a
 * value class and a Swing attribute set holding alignment, colours, font, borders, number or date
 * format and comment. Merged regions are applied first, then the whole grid is filled at once,
 * followed by hyperlinks, row and column sizes and freeze panes. Formula calculation stays off
 * while cells are loaded and runs for every sheet only after all sheets are built. Named ranges
 * are read from the workbook before it is closed, and the input stream is closed on every exit
 * path.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.NamedRange;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellFeatures;
import jxl.CellType;
import jxl.CellView;
import jxl.DateCell;
import jxl.FormulaCell;
import jxl.Hyperlink;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.biff.formula.FormulaException;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.Font;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;

/**
 * WorkBookReader backed by jxl; it keeps no instance state beyond the shared static logger.
 */
class JXLWorkBookReader extends WorkBookReader {

    /**
     * Log calls in this class check isLoggable first, so message strings are only built when the
     * level is enabled.
     */
    private static final Logger logger = SwingUtils.getLogger();

    /**
     * Returns null when jxl cannot parse the stream; otherwise returns a WorkBook with one
     * WorkSheet per jxl sheet, in the workbook's sheet order. The optional "progress-bar" entry in
     * context supplies a JProgressBar that tracks bytes read.
     */
    @Override
    public WorkBook readModel(InputStream ins, Map context) throws IOException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("jxl read workbook...");
        }
        try {
            // read in sheets
            JProgressBar progressBar = null;
            // instanceof is also false for a missing key, so an absent or wrongly typed entry
            // simply leaves the progress bar unused.
            if (context.get("progress-bar") instanceof JProgressBar) {
                progressBar = (JProgressBar)context.get("progress-bar");
            }
            if (progressBar != null) {
                // The progress wrapper sits under the buffer, so progress advances as the buffer
                // pulls blocks from the raw stream.
                ins = new ProgressBarInputStream(progressBar, ins);
            }
            // A stream that is already buffered is not wrapped a second time.
            if (ins instanceof BufferedInputStream == false) {
                ins = new BufferedInputStream(ins);
            }
            Workbook workbook = null;
            List sheetList = new ArrayList();
            try {
                // Any exception from jxl, not just an IOException, is logged and turns into a null
                // result; the finally block still closes the stream.
                workbook = Workbook.getWorkbook(ins);
            } catch(Exception e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, "read workbook failed", e);
                }
                return null;
            }
            for (int i=0, len=workbook.getNumberOfSheets(); i<len; i++) {
                Sheet sheet = workbook.getSheet(i);
                String name = sheet.getName();
                int rowCount = sheet.getRows();
                int columnCount = sheet.getColumns();
                Range[] mrs = sheet.getMergedCells();
                SheetSettings settings = sheet.getSettings();
                settings.getDefaultWidthMargin();
                // The default height margin is truncated to an int and added twice (top and
                // bottom) to every row height below.
                int rowHeightMargin = (int) (settings.getDefaultHeightMargin());
                int defaultColumnWidth = settings.getDefaultColumnWidth();
                if (logger.isLoggable(Level.FINER)) {
                    logger.log(Level.FINER, "defaultColumnWidth=" + defaultColumnWidth);
                }
                int defaultRowHeight = settings.getDefaultRowHeight();
                // Each sheet gets its own grid model sized to jxl's used rows and columns.
                DefaultDataGridModel model = new DefaultDataGridModel(rowCount, columnCount);
                // Formula calculation is turned off while cells are filled and hyperlinks applied,
                // and turned back on just before the WorkSheet is created.
                model.setAutoCalculateFormula(false);
                // Row height is 2 plus the jxl height divided by 20 plus twice the margin; for
                // example a default of 300 with margin 1 gives 2+15+2 = 19.
                SizeModel rowSizeModel = new DefaultSizeModel("Row Height", rowCount, 
                        2+defaultRowHeight/20+2*rowHeightMargin);
                SizeModel columnSizeModel = new DefaultSizeModel("Column Width",
                        columnCount, convertColumnWidth(defaultColumnWidth));
                // Merged regions are registered on the model before any values are filled.
                mergeCells(mrs, model);
                // rv, rc, rs and rl each collect one inner list per row: values, value classes,
                // attribute sets and editable flags, in column order.
                List rv = new ArrayList(rowCount);
                List rs = new ArrayList(rowCount);
                List rc = new ArrayList(rowCount);
                List rl = new ArrayList(rowCount);
                // False only while row 0 is processed; with zero rows, column views are never read
                // and every column keeps the default width.
                boolean firstRow = false;
                for (int row=0; row<rowCount; row++) {
                    List columns = new ArrayList(columnCount);
                    List cs = new ArrayList(columnCount);
                    List cc = new ArrayList(columnCount);
                    List cl = new ArrayList(columnCount);
                    CellView rowView;
                    // Rows without a row view keep the default height. A hidden row is only marked
                    // invisible and keeps its size entry.
                    if ((rowView = sheet.getRowView(row)) != null) {
                        if (rowView.isHidden()) {
                            rowSizeModel.setVisible(row, false);
                        } else {
                            int rowHeight = rowView.getSize();
                            rowSizeModel.setSize(row, 2+rowHeight/20+2*rowHeightMargin);
                        }
                    }
                    for (int column=0; column<columnCount; column++) {
                        // jxl's getCell takes the column first, then the row.
                        Cell cell = sheet.getCell(column, row);
                        CellType type = cell.getType();
                        CellFormat cf = cell.getCellFormat();
                        SimpleAttributeSet attr = null;
                        // Without a cell format the attributes stay null; readCellValue may still
                        // create a set if the cell has a number or date format.
                        if (cf == null) {
                            attr = null;
                        } else {
                            attr = new SimpleAttributeSet();
                            // read alignment
                            Alignment align = cf.getAlignment();
                            // Alignments other than these four, such as general, leave no
                            // alignment attribute, so the grid's default applies.
                            if (align == Alignment.LEFT) {
                                StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
                            } else if (align == Alignment.CENTRE) {
                                StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);
                            } else if (align == Alignment.RIGHT) {
                                StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
                            } else if (align == Alignment.JUSTIFY) {
                                StyleConstants.setAlignment(attr, StyleConstants.ALIGN_JUSTIFIED);
                            }
                            // read vertical alignment: 0 top, 1 centre, 2 bottom, 3 justify
                            VerticalAlignment va = cf.getVerticalAlignment();
                            if (va == VerticalAlignment.TOP) {
                                CellStyle.setVerticalAlignment(attr, 0);
                            } else if (va == VerticalAlignment.CENTRE) {
                                CellStyle.setVerticalAlignment(attr, 1);
                            } else if (va == VerticalAlignment.BOTTOM) {
                                CellStyle.setVerticalAlignment(attr, 2);
                            } else if (va == VerticalAlignment.JUSTIFY) {
                                CellStyle.setVerticalAlignment(attr, 3);
                            } 
                            Colour c = cf.getBackgroundColour();
                            if (c != null && logger.isLoggable(Level.FINE)) {
                                logger.log(Level.FINE, "color=" + c.getValue());
                            }
                            // Automatic and default background colours are skipped, so such cells
                            // keep the grid's own background instead of a fixed colour.
                            if ( (c != null) && 
                                    (c != Colour.AUTOMATIC) && 
                                    (c != Colour.DEFAULT_BACKGROUND) && 
                                    (c != Colour.DEFAULT_BACKGROUND1)) {
                                StyleConstants.setBackground(attr, toAwtColor(c));
                            }
                            // read font and set to attributes
                            Font font = cf.getFont();
                            if (font != null) {
                                // font name
                                String familyName = font.getName();
                                if (familyName != null) {
                                    StyleConstants.setFontFamily(attr, familyName);
                                }
                                // font size
                                int pointSize = font.getPointSize();
                                // Two points are added to the font size before it is stored, so a
                                // 10-point font becomes 12.
                                pointSize += 2;
                                StyleConstants.setFontSize(attr, pointSize);
                                // 700 is the bold weight
                                boolean bold = (font.getBoldWeight() == 700);
                                // italic
                                if (font.isItalic()) {
                                    // Italic and strike-through are written only when set, so
                                    // plain fonts add no false entries to the set.
                                    StyleConstants.setItalic(attr, font.isItalic());
                                }
                                // strike out
                                if (font.isStruckout()) {
                                    StyleConstants.setStrikeThrough(attr, font.isStruckout());
                                }
                                // bold
                                if (bold) {
                                    StyleConstants.setBold(attr, true);
                                }
                                // font color
                                Colour color = font.getColour();
                                if (color != null) {
                                    // The font colour is always copied when present, including
                                    // black or automatic colours.
                                    StyleConstants.setForeground(attr, toAwtColor(color));
                                }
                                // script style
                                ScriptStyle scriptStyle = font.getScriptStyle();
                                // Any other script style adds neither attribute.
                                if (scriptStyle == ScriptStyle.SUPERSCRIPT) {
                                    StyleConstants.setSuperscript(attr, true);
                                } else if (scriptStyle == ScriptStyle.SUBSCRIPT) {
                                    StyleConstants.setSubscript(attr, true);
                                }
                                // underline
                                UnderlineStyle us = font.getUnderlineStyle();
                                // Only the four listed underline styles are translated; any other
                                // non-null style adds nothing.
                                if (us != null && us != UnderlineStyle.NO_UNDERLINE) {
                                    if (us == UnderlineStyle.SINGLE) {
                                        CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.SINGLE);
                                    } else if (us == UnderlineStyle.DOUBLE) {
                                        CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.DOUBLE);
                                    } else if (us == UnderlineStyle.SINGLE_ACCOUNTING) {
                                        CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.SINGLE_ACCOUNTING);
                                    } else if (us == UnderlineStyle.DOUBLE_ACCOUNTING) {
                                        CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING);
                                    }
                                }
                            } 
                            // Each side follows the same rule: a border is stored only when the
                            // line style and colour are present and the colour is not pure white.
                            // Only the colour is carried into CellStyle.Border; the line style is
                            // only checked for null.
                            if (cf.hasBorders()) {
                                BorderLineStyle lineStyle = cf.getBorderLine(Border.TOP);
                                Colour color = cf.getBorderColour(Border.TOP);
                                if (isNotWhite(color)) {
                                    if (lineStyle != null && color != null) {
                                        Color awtColor = toAwtColor(color);
                                        CellStyle.setTopBorder(attr, new CellStyle.Border(awtColor));
                                    }
                                }
                                lineStyle = cf.getBorderLine(Border.LEFT);
                                color = cf.getBorderColour(Border.LEFT);
                                if (isNotWhite(color)) {
                                    if (lineStyle != null && color != null) {
                                        CellStyle.setLeftBorder(attr, new CellStyle.Border(toAwtColor(color)));
                                    }
                                }
                                lineStyle = cf.getBorderLine(Border.BOTTOM);
                                color = cf.getBorderColour(Border.BOTTOM);
                                if (isNotWhite(color)) {
                                    if (lineStyle != null && color != null) {
                                        CellStyle.setBottomBorder(attr, new CellStyle.Border(toAwtColor(color)));
                                    }
                                }
                                lineStyle = cf.getBorderLine(Border.RIGHT);
                                color = cf.getBorderColour(Border.RIGHT);
                                if (isNotWhite(color)) {
                                    if (lineStyle != null && color != null) {
                                        CellStyle.setRightBorder(attr, new CellStyle.Border(toAwtColor(color)));
                                    }
                                }
                            }
                        }
                        // readCellValue returns value, value class and attribute set in that
                        // order; the set may be the attr passed in or a newly created one.
                        Object[] cellInfo = readCellValue(cell, type, attr);
                        Object value = cellInfo[0];
                        Class valueClass = (Class)cellInfo[1];
                        // A locked cell format makes the cell non-editable; a cell with no format
                        // is editable.
                        Boolean editable = cf != null && cf.isLocked() ? Boolean.FALSE : Boolean.TRUE;
                        MutableAttributeSet cellAttr = (MutableAttributeSet)cellInfo[2];
                        columns.add(value);
                        cc.add(valueClass);
                        cs.add(cellAttr);
                        cl.add(editable);
                        // column views are read only while walking the first row
                        if (!firstRow) {
                            // A hidden column is only marked invisible, as with rows.
                            CellView columnView = sheet.getColumnView(column);
                            if (columnView != null) {
                                if (columnView.isHidden()) {
                                    columnSizeModel.setVisible(column, false);
                                } else {
                                    int columnWidth = columnView.getSize();
                                    // Only columns whose jxl size differs from the sheet default
                                    // get an explicit width.
                                    if (columnWidth != defaultColumnWidth) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.log(Level.FINER, "columnWidth=" + columnWidth);
                                        }
                                        // The column view size is divided by 256 before
                                        // conversion; for example 2560 gives 10 and then 10*75/8 =
                                        // 93 after integer truncation.
                                        columnSizeModel.setSize(column, 
                                                convertColumnWidth(columnWidth/256));
                                    }
                                }
                            }
                        }
                    }
                    rv.add(columns);
                    rc.add(cc);
                    rs.add(cs);
                    rl.add(cl);
                    // Set after the first row so later rows skip the column view checks.
                    firstRow = true;
                }
                // fill the whole sheet at once
                if (rowCount > 0 && columnCount > 0) {
                    // The cell range constructor takes first row, last row, first column, last
                    // column, here covering the whole sheet.
                    com.syvotia.swing.cell.Cell all = new com.syvotia.swing.cell.Cell(0, rowCount-1, 0, columnCount-1);
                    // Each fill takes an array with one list per row, built by toListArray from
                    // the row lists gathered above.
                    model.fillValue(all, toListArray(rv));
                    model.fillCellClass(all, toListArray(rc));
                    model.fillCellAttributes(all, toListArray(rs));
                }
                
                // Hyperlinks run after the fill so they are added to the attributes the fill
                // stored rather than replaced by them.
                applyHyperlinks(sheet, model);
                
                model.setAutoCalculateFormula(true);
                WorkSheet wksheet = new WorkSheet(name, model);
                wksheet.setRowSizeModel(rowSizeModel);
                wksheet.setColumnSizeModel(columnSizeModel);
                if (settings != null) {
                    settings.isSelected();
                    if (rowCount > 0 && columnCount > 0) {
                        try {
                            // A failure to set the freeze cell is logged and the sheet is still
                            // added without freeze panes.
                            wksheet.setFreezeCell(settings.getVerticalFreeze(), settings.getHorizontalFreeze());
                        } catch (Exception e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    }
                }
                sheetList.add(wksheet);
            }
            // Named ranges need the open workbook to resolve sheet indexes to names, so they are
            // read before close.
            List namedRangeList = readNamedRanges(workbook);
            workbook.close();
            WorkSheet[] sheets = (WorkSheet[])sheetList.toArray(new WorkSheet[sheetList.size()]);
            // Each sheet is calculated in its own try, so an exception in one sheet's calculation
            // does not skip later sheets. The workbook is still returned, and the failure is
            // logged at SEVERE.
            for (int i=0; i<sheets.length; i++) {
                try {
                    // A model that is not an AbstractDataGridModel throws ClassCastException,
                    // which the same catch logs.
                    AbstractDataGridModel model = 
                            (AbstractDataGridModel)sheets[i].getModel();
                    model.calculateFormula();
                } catch(Exception e) {
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, "calculateFormula", e);
                    }
                }
            }
            WorkBook book = new WorkBook(sheets);
            if (namedRangeList != null) {
                book.setNamedRangeList(namedRangeList);
            }
            return book;
        } finally {
            try {
                // Runs on success, on the null return after a failed parse, and when an exception
                // escapes.
                ins.close();
            } catch(IOException e) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
        }
    }
    
    /**
     * Attaches each sheet hyperlink to the cell at the link's top-left row and column. Web links
     * are used as is and file links are turned into URLs; any other link kind is ignored.
     */
    private static void applyHyperlinks(Sheet sheet, DataGridModel model) {
        Hyperlink[] links = sheet.getHyperlinks();
        if (links != null) {
            for (Hyperlink link : links) {
                int row = link.getRow();
                int column = link.getColumn();
                URL url = null;
                if (link.isURL()) {
                    url = link.getURL();
                } else if (link.isFile()) {
                    try {
                        // A file path that cannot form a URL is logged and the link is skipped.
                        url = link.getFile().toURL();
                    } catch(MalformedURLException e) {
                        if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                            SwingUtils.getLogger().log(Level.SEVERE, null, e);
                        }
                    }
                }
                if (url != null) {
                    // The cell's current attributes are copied into a new set with the hyperlink
                    // added, and that new set replaces the old one in the model.
                    CellStyle.Hyperlink hl = new CellStyle.Hyperlink(url);
                    AttributeSet oldAttr = model.getCellAttributes(row, column);
                    MutableAttributeSet attr = new SimpleAttributeSet();
                    if (oldAttr != null) {
                        attr.addAttributes(oldAttr);
                    }
                    CellStyle.setHyperlink(attr, hl);
                    model.setCellAttributes(attr, row, column);
                }
            }
        }
    }
    
    /**
     * Builds a NamedRange per workbook range name, each holding every area the name refers to
     * along with the names of its first and last sheets.
     */
    private List readNamedRanges(Workbook book) {
        // The combo box model returned by ModelFactory must also implement List, or this cast
        // throws.
        List namedRangeList = (List)ModelFactory.createDefaultComboBoxModel();
        String[] rangeNames = book.getRangeNames();
        for (int i=0; i<rangeNames.length; i++) {
            try {
                String name = rangeNames[i];
                // One name can resolve to several areas, and each becomes one entry of
                // occupiedRanges.
                Range[] ranges = book.findByName(rangeNames[i]);
                com.syvotia.swing.cell.Range[] occupiedRanges = 
                        new com.syvotia.swing.cell.Range[ranges.length];
                for (int j=0; j<ranges.length; j++) {
                    Range r = ranges[j];
                    jxl.Cell tl = r.getTopLeft();
                    jxl.Cell br = r.getBottomRight();
                    // Converted with the same row-first argument order used for merged cells and
                    // the whole-sheet fill.
                    com.syvotia.swing.cell.Cell cell = new com.syvotia.swing.cell.Cell(tl.getRow(), 
                            br.getRow(), tl.getColumn(), br.getColumn());
                    int firstSheetIndex = r.getFirstSheetIndex();
                    int lastSheetIndex = r.getLastSheetIndex();
                    // Sheet indexes are turned into names; for a single-sheet range both names are
                    // the same.
                    String firstSheetName = book.getSheet(firstSheetIndex).getName();
                    String lastSheetName = book.getSheet(lastSheetIndex).getName();
                    occupiedRanges[j] = new com.syvotia.swing.cell.Range(cell, 
                            firstSheetName, lastSheetName);
                }
                namedRangeList.add(new NamedRange(name, occupiedRanges));
            } catch(Exception e) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
        }
        return namedRangeList;
    }

    /**
     * Converts a jxl width in characters to grid pixels. Width 8 gives 8*10*75/80 = 75; any other
     * width uses width*75/8, so 12 gives 900/8 = 112 after truncation.
     */
    private static int convertColumnWidth(int jxlWidth) {
        if (jxlWidth == 8) {
            return (int)((jxlWidth*10.0f) * 75.0f/80.0f);
        } else {
            return jxlWidth * 75 / 8;
        }
    }

    /**
     * Reads the typed value of one cell. Booleans, numbers and dates keep their value with a
     * matching class, labels keep their string with a null class, and formulas keep a parsed
     * Formula object rather than the cached result. Number and date formats, plus any cell
     * comment, are added to the attribute set.
     */
    private static Object[] readCellValue(Cell cell, CellType type, 
            MutableAttributeSet as) {
        Object value = null;
        Class valueClass = null;
        MutableAttributeSet attr = as;
        if (type == CellType.BOOLEAN) {
            BooleanCell cell2 = (BooleanCell)cell;
            boolean b = cell2.getValue();
            if (b) {
                value = Boolean.TRUE;
            } else {
                value = Boolean.FALSE;
            }
            valueClass = Boolean.class;
        } else if (type == CellType.NUMBER) {
            NumberCell cell2 = (NumberCell)cell;
            double d = cell2.getValue();
            NumberFormat nf = cell2.getNumberFormat();
            // Numbers become Doubles; the jxl number format is stored in the attributes so the
            // grid can display the value the same way.
            value = new Double(d);
            valueClass = Double.class;
            if (nf != null) {
                if (attr == null) {
                    attr = new SimpleAttributeSet();
                }
                CellStyle.setFormat(attr, nf);
            }
        } else if (type == CellType.DATE) {
            DateCell cell2 = (DateCell)cell;
            Date d = cell2.getDate();
            DateFormat df = cell2.getDateFormat();
            value = d;
            valueClass = Date.class;
            if (df != null) {
                if (attr == null) {
                    attr = new SimpleAttributeSet();
                }
                CellStyle.setFormat(attr, df);
            }
        } else if (type == CellType.LABEL) {
            // Label cells leave valueClass null; only their string is kept.
            LabelCell cell2 = (LabelCell)cell;
            String s = cell2.getString();
            value = s;
        } else if (type == CellType.BOOLEAN_FORMULA ||
                type == CellType.NUMBER_FORMULA || 
                type == CellType.DATE_FORMULA || 
                type == CellType.STRING_FORMULA) {
            // Only the formula text is kept; its value is computed later when readModel calls
            // calculateFormula on the model.
            FormulaCell cell2 = (FormulaCell)cell;
            try {
                String formula = cell2.getFormula();
                if (formula != null) {
                    try {
                        // If parsing fails, value and valueClass both stay null, so the cell loads
                        // empty.
                        value = FormulaFactory.getDefault().createFormula(formula, null, true);
                        valueClass = Formula.class;
                    } catch(ParseException e) {
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.log(Level.FINEST, "parse formula failed", e);
                        }
                    }
                }
            } catch(FormulaException e) {
                // A FormulaException from jxl while reading the formula text is logged, and the
                // cell's format is still read below.
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
            // Date and number formulas also carry a display format, read through the matching jxl
            // cell interface; boolean and string formulas have none.
            if (type == CellType.DATE_FORMULA) {
                DateCell cell3 = (DateCell)cell;
                DateFormat df = cell3.getDateFormat();
                if (df != null) {
                    if (attr == null) {
                        attr = new SimpleAttributeSet();
                    }
                    CellStyle.setFormat(attr, df);
                }
            } else if (type == CellType.NUMBER_FORMULA) {
                NumberCell cell3 = (NumberCell)cell;
                NumberFormat nf = cell3.getNumberFormat();
                if (nf != null) {
                    if (attr == null) {
                        attr = new SimpleAttributeSet();
                    }
                    CellStyle.setFormat(attr, nf);
                }
            }
        }
        // A cell comment is stored as a CellStyle.Comment in whatever attribute set this method
        // ends up with.
        CellFeatures features = cell.getCellFeatures();
        if (features != null) {
            String comment = features.getComment();
            if (comment != null) {
                CellStyle.setComment(attr, new CellStyle.Comment(comment));
            }
        }
        // Callers read the array by position: 0 value, 1 class, 2 attributes.
        return new Object[]{value, valueClass, attr};
    }
    
    /**
     * Turns a list of per-row lists into the List array that the fill methods take.
     */
    private static List[] toListArray(List list) {
        return (List[])list.toArray(new List[list.size()]);
    }

    /**
     * Turns each jxl merged range into a grid cell range and merges it in the model; an empty
     * array merges nothing.
     */
    private void mergeCells(Range[] mrs, DataGridModel model) {
        com.syvotia.swing.cell.Cell[] cells = new com.syvotia.swing.cell.Cell[mrs.length];
        for (int i=0; i<mrs.length; i++) {
            Range range = mrs[i];
            jxl.Cell tl = range.getTopLeft();
            jxl.Cell br = range.getBottomRight();
            cells[i] = new com.syvotia.swing.cell.Cell(tl.getRow(), br.getRow(), 
                    tl.getColumn(), br.getColumn());
        }
        com.syvotia.swing.cell.Cell[] occupiedCells =
                cells;
        for (int i=0; i<occupiedCells.length; i++) {
            com.syvotia.swing.cell.Cell c = occupiedCells[i];
            model.merge(c);
        }
    }

    /**
     * Builds the AWT colour from the jxl colour's default red, green and blue components.
     */
    private static Color toAwtColor(Colour c) {
        int r = c.getDefaultRed();
        int g = c.getDefaultGreen();
        int b = c.getDefaultBlue();
        return new Color(r, g, b);
    }

    /**
     * Only exact (255, 255, 255) counts as white; for example (255, 255, 254) is treated as not
     * white and still gets a border.
     */
    private static boolean isNotWhite(Colour c) {
        int r = c.getDefaultRed();
        int g = c.getDefaultGreen();
        int b = c.getDefaultBlue();
        if (r == 255 && g == 255 && b == 255) {
            return false;
        } else {
            return true;
        }
    }
    
}

/*
 * Reads an Excel workbook through the jxl library and turns each sheet into a WorkSheet backed by
 * a DefaultDataGridModel, with row and column size models, merged regions, cell values, cell
 * classes and Swing attribute sets. readModel drives the whole load: for each sheet it applies
 * merged ranges, passes every cell through toAttributeSet and then readCellValue, converts row
 * heights and column widths to pixels, and then bulk-fills the model. Formula cells become parsed
 * Formula objects while automatic calculation is off, and they are only evaluated once every sheet
 * sits inside one WorkBook. Named ranges are collected before the jxl workbook is closed, because
 * resolving them needs its sheet names.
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
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.biff.formula.FormulaException;
import jxl.format.Alignment;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.Font;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;

/**
 * ModelReader for the binary workbook format that jxl parses; it holds no per-read state, so every
 * value it builds lives in local variables of readModel.
 */
class JXLWorkBookReader extends ModelReader {

    private static final Logger logger = Logger.getLogger(JXLWorkBookReader.class.getName());

    private static final int NORMAL_WEIGHT = 400;
    /**
     * isBold compares the font weight with this value for equality, so a weight of 700 is bold and
     * any other weight, heavier or lighter, is not.
     */
    private static final int BOLD_WEIGHT = 700;

    /**
     * Returns null when jxl cannot parse the stream. The stream is closed in the finally block on
     * every path, including that null return and any exception thrown later.
     */
    @Override
    public WorkBook readModel(InputStream stream, Map options) throws IOException {
        try {
            JProgressBar progressBar = null;
            // The progress bar is optional and comes from the options map; a value of any other
            // type under this key is ignored.
            if (options.get("progress-bar") instanceof JProgressBar) {
                progressBar = (JProgressBar) options.get("progress-bar");
            }
            if (progressBar != null) {
                stream = new ProgressInputStream(progressBar, stream);
            }
            // The ProgressInputStream, when present, is wrapped again, so the buffer sits outside
            // the progress counter.
            if (!(stream instanceof BufferedInputStream)) stream = new BufferedInputStream(stream);

            List list = new ArrayList();
            Workbook book = null;

            // Any parse failure, not only an IOException, is logged at SEVERE and turned into a
            // null result instead of being thrown.
            try {
                book = Workbook.getWorkbook(stream);
            } catch (Exception e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, "read workbook failed", e);
                }
                return null;
            }

            // Stays -1 unless some sheet's settings report it as selected; only the first such
            // sheet is kept.
            int selectedIndex = -1;
            int numberOfSheets = book.getNumberOfSheets();
            for (int i = 0; i < numberOfSheets; i++) {
                Sheet sheet1 = book.getSheet(i);
                String name = sheet1.getName();
                int rows = sheet1.getRows();
                int columns = sheet1.getColumns();
                Range[] ranges = sheet1.getMergedCells();
                SheetSettings settings = sheet1.getSettings();
                int defaultWidthMargin = (int) settings.getDefaultWidthMargin();
                int defaultHeightMargin = (int) settings.getDefaultHeightMargin();
                int defaultColumnWidth = settings.getDefaultColumnWidth();
                if (logger.isLoggable(Level.FINER)) {
                    logger.log(Level.FINER, "defaultColumnWidth=" + defaultColumnWidth);
                }
                int defaultRowHeight = settings.getDefaultRowHeight();
                // Automatic calculation is off while cells are filled, so formulas that point at
                // cells or sheets not yet loaded are not evaluated early.
                DefaultDataGridModel model = new DefaultDataGridModel(rows, columns);
                model.setAutoCalculateFormula(false);
                // Default row size in pixels: the converted default height plus the margin on both
                // sides. For example, a default height of 255 with margin 3 gives 255 / 20 + 2 + 6
                // = 20.
                SizeModel rowModel = new DefaultSizeModel("Row Height", rows, rowHeightToPixels(defaultRowHeight) + defaultHeightMargin * 2);
                SizeModel columnModel = new DefaultSizeModel("Column Width", columns, columnWidthToPixels(defaultColumnWidth));
                // Merged regions are set on the model before any values are filled.
                mergeRanges(ranges, model);
                List cells = new ArrayList(rows);
                List attributes = new ArrayList(rows);
                List classes = new ArrayList(rows);
                List editables = new ArrayList(rows);
                // Column views are read only while the first row is being walked; visited becomes
                // true after row 0, so a sheet with zero rows never reads any column view.
                boolean visited = false;
                for (int y = 0; y < rows; ++y) {
                    List rowCells = new ArrayList(columns);
                    List rowClasses = new ArrayList(columns);
                    List rowAttributes = new ArrayList(columns);
                    List rowEditables = new ArrayList(columns);
                    // handle hidden row.
                    CellView rowView = sheet1.getRowView(y);
                    if (rowView != null) {
                        if (rowView.isHidden()) {
                            rowModel.setVisible(y, false);
                        } else {
                            // A visible row with a view keeps its own height, converted the same
                            // way as the default, including both margins.
                            rowModel.setSize(y, rowHeightToPixels(rowView.getSize()) + defaultHeightMargin * 2);
                        }
                    }

                    for (int x = 0; x < columns; ++x) {
                        Cell cell = sheet1.getCell(x, y);
                        CellType type = cell.getType();
                        CellFormat format = cell.getCellFormat();

                        // extract the cell content.
                        MutableAttributeSet attrs = toAttributeSet(format);
                        // readCellValue may create a new attribute set when toAttributeSet
                        // returned null for a cell without a format, so the set it returns in slot
                        // 2 replaces attrs below.
                        Object[] objs = readCellValue(cell, type, attrs);
                        Object value = objs[0];
                        Class clazz = (Class) objs[1];
                        Boolean editable = (format != null && format.isLocked()) ? Boolean.FALSE : Boolean.TRUE;
                        // Taking the set back from the result array is required; keeping the old
                        // reference would lose any number or date format created for a cell that
                        // had no CellFormat.
                        attrs = (MutableAttributeSet) objs[2];

                        rowCells.add(value);
                        rowClasses.add(clazz);
                        rowAttributes.add(attrs);
                        rowEditables.add(editable);

                        // handle hidden column.
                        if (!visited) {
                            // A hidden column is only marked invisible and keeps the model's
                            // default width.
                            CellView columnView = sheet1.getColumnView(x);
                            if (columnView != null) {
                                if (columnView.isHidden()) {
                                    columnModel.setVisible(x, false);
                                } else {
                                    int custom_width = columnView.getSize();
                                    if (custom_width != defaultColumnWidth) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.log(Level.FINER, "columnWidth=" + custom_width);
                                        }
                                        // The view size is divided by 256 before conversion. For
                                        // example, 2560 gives 10, which columnWidthToPixels turns
                                        // into 10 * 75 / 8 = 93 pixels.
                                        columnModel.setSize(x, columnWidthToPixels(custom_width / 256));
                                    }
                                }
                            }
                        }
                    }
                    cells.add(rowCells);
                    classes.add(rowClasses);
                    attributes.add(rowAttributes);
                    editables.add(rowEditables);
                    visited = true;
                }
                // An empty sheet skips filling, because the covering Cell would end at row or
                // column -1.
                if (rows > 0 && columns > 0) {
                    com.syvotia.swing.cell.Cell all = new com.syvotia.swing.cell.Cell(0, rows - 1, 0, columns - 1);
                    model.fillValue(all, toListArray(cells));
                    model.fillCellClass(all, toListArray(classes));
                    model.fillCellAttributes(all, toListArray(attributes));
                }
                // Turned back on before the WorkSheet is built; the actual evaluation happens
                // later, once all sheets belong to the WorkBook.
                model.setAutoCalculateFormula(true);
                WorkSheet workSheet = new WorkSheet(name, model);
                workSheet.setRowSizeModel(rowModel);
                workSheet.setColumnSizeModel(columnModel);

                if (settings != null) {
                    // The first sheet that reports itself as selected wins; later selected sheets
                    // do not change selectedIndex.
                    if (settings.isSelected() && selectedIndex == -1) {
                        selectedIndex = i;
                    }
                    if (rows > 0 && columns > 0) {
                        // A failure while setting the freeze position is printed and ignored, and
                        // the sheet is still added to the list.
                        try {
                            workSheet.setFreezeCell(settings.getVerticalFreeze(), settings.getHorizontalFreeze());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                list.add(workSheet);
            }
            // Named ranges must be read before book.close(), because toCellRange looks up sheet
            // names through the open workbook.
            List nrList = readNamedRanges(book);
            book.close();
            WorkSheet[] workSheets = (WorkSheet[]) list.toArray(new WorkSheet[list.size()]);
            // The workbook is made first, so a formula can reach the other sheets.
            WorkBook workBook = new WorkBook(workSheets);
            // Evaluation starts only after all sheets are filled. A failure on one sheet is logged
            // at SEVERE and the remaining sheets are still evaluated, so the book still loads.
            for (int i = 0; i < workSheets.length; i++) {
                try {
                    AbstractDataGridModel model = (AbstractDataGridModel) workSheets[i].getModel();
                    model.calculateFormula();
                } catch (Exception e) {
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, "calculateFormula", e);
                    }
                }
            }
            // May pass -1 when no sheet was flagged as selected.
            workBook.setSelectedIndex(selectedIndex);
            if (nrList != null) workBook.setNamedRangeList(nrList);
            return workBook;
        } finally {
            try {
                stream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Builds the named-range list inside the default combo box model, which is cast to List. A
     * name whose ranges fail to convert is printed and skipped, and the other names are still
     * added.
     */
    private List readNamedRanges(Workbook book) {
        List list = (List) ModelFactory.createDefaultComboBoxModel();
        String[] names = book.getRangeNames();
        for (int i = 0; i < names.length; i++) {
            try {
                String name = names[i];
                Range[] ranges = book.findByName(name);
                com.syvotia.swing.cell.Range[] ncrs = new com.syvotia.swing.cell.Range[ranges.length];
                for (int j = 0; j < ranges.length; j++) {
                    // A name can cover several areas, possibly on different sheets, and each
                    // becomes one entry in the NamedRange.
                    ncrs[j] = toCellRange(book, ranges[j]);
                }
                NamedRange nameRange = new NamedRange(name, ncrs);
                list.add(nameRange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Converts a jxl range into the program's Range. The Cell constructor takes first row, last
     * row, first column, last column, so B2:D5 becomes rows 1 to 4 and columns 1 to 3, and the
     * first and last sheet indexes are turned into names.
     */
    private com.syvotia.swing.cell.Range toCellRange(Workbook book, Range range) {
        Cell topLeft = range.getTopLeft();
        Cell bottomRight = range.getBottomRight();
        com.syvotia.swing.cell.Cell cell = new com.syvotia.swing.cell.Cell(topLeft.getRow(), bottomRight.getRow(), topLeft.getColumn(), bottomRight.getColumn());
        int firstSheet = range.getFirstSheetIndex();
        int lastSheet = range.getLastSheetIndex();
        // getSheet is called with the indexes stored in the range, so an index that has no sheet
        // in the book makes this throw; readNamedRanges catches that and drops only that name.
        String firstSheetName = book.getSheet(firstSheet).getName();
        String lastSheetName = book.getSheet(lastSheet).getName();
        com.syvotia.swing.cell.Range ncr =
                new com.syvotia.swing.cell.Range(cell, firstSheetName, lastSheetName);
        return ncr;
    }

    private void computeChecksum(String text) {
        byte[] data = text.getBytes();
        int chs = 0;
        for (int i = 0; i < data.length; i++) {
            int one = data[i];
            chs = chs ^ shiftRegister(one, i + 1);
        }
        chs = chs ^ data.length ^ 0xce4b;
    }

    private int shiftRegister(int data, int times) {
        int width = 15;
        data = data & ((1 << width) - 1);
        while (times > 0) {
            if ((data & (1 << (width - 1))) != 0) {
                data = ((data << 1) & ((1 << width) - 1)) + 1;
            } else {
                data = (data << 1) & ((1 << width) - 1);
            }
            times--;
        }
        return data;
    }

    /**
     * Divides by 20 and adds 2 pixels, with integer division. For example, 300 gives 15 + 2 = 17
     * and 255 gives 12 + 2 = 14.
     */
    private int rowHeightToPixels(int height) {
        return height / 20 + 2;
    }

    /**
     * Scales a width by 75/8 pixels per unit with integer division, with 8 mapped directly to 75.
     * For example, 10 gives 750 / 8 = 93 and 12 gives 112.
     */
    private int columnWidthToPixels(int width) {
        if (width == 8) return 75;
        return width * 75 / 8;
    }

    /**
     * Returns a three-slot array: the value, its class and the attribute set, which may be a
     * different instance from the one passed in. Cell types not listed here, such as empty cells,
     * leave the value and the class null.
     */
    private Object[] readCellValue(Cell cell, CellType type, MutableAttributeSet attrs) {
        Object value = null;
        Class clazz = null;
        if (type == CellType.BOOLEAN) {
            if (((BooleanCell) cell).getValue()) {
                value = Boolean.TRUE;
            } else {
                value = Boolean.FALSE;
            }
            clazz = Boolean.class;
        } else if (type == CellType.NUMBER) {
            NumberCell numberCell = (NumberCell) cell;
            double num = numberCell.getValue();
            value = new Double(num);
            clazz = Double.class;
            NumberFormat format = numberCell.getNumberFormat();
            if (format != null) {
                // Number and date cells need an attribute set to hold their display format even
                // when the cell had no CellFormat, so one is created here.
                if (attrs == null) attrs = new SimpleAttributeSet();
                CellStyle.setFormat(attrs, format);
            }
        } else if (type == CellType.DATE) {
            DateCell dateCell = (DateCell) cell;
            Date date = dateCell.getDate();
            DateFormat format = dateCell.getDateFormat();
            value = date;
            clazz = Date.class;
            if (format != null) {
                if (attrs == null) attrs = new SimpleAttributeSet();
                CellStyle.setFormat(attrs, format);
            }
        } else if (type == CellType.LABEL) {
            LabelCell labelCell = (LabelCell) cell;
            // Text cells keep a null class, unlike the other types, which set an explicit class.
            value = labelCell.getString();
            clazz = null;
        } else if (type == CellType.BOOLEAN_FORMULA ||
                type == CellType.NUMBER_FORMULA ||
                type == CellType.DATE_FORMULA ||
                type == CellType.STRING_FORMULA) {
            // The value stored for a formula cell is the parsed Formula and not jxl's cached
            // result; the result appears only when calculateFormula runs after loading.
            FormulaCell formulaCell = (FormulaCell) cell;
            try {
                String formula = formulaCell.getFormula();
                if (formula != null) {
                    try {
                        // If parsing fails, the value and the class both stay null and the failure
                        // is logged only at FINEST, so the cell loads as empty.
                        value = FormulaFactory.getDefault().createFormula(formula, null, true);
                        clazz = Formula.class;
                    } catch (ParseException e) {
                        if (logger.isLoggable(Level.FINEST)) {
                            logger.log(Level.FINEST, "parse formula failed", e);
                        }
                    }
                }
            } catch (FormulaException e) {
                e.printStackTrace();
            }

            // Date and number formula cells also carry their display format; string and boolean
            // formula cells get none.
            if (type == CellType.DATE_FORMULA) {
                DateFormat format = ((DateCell) cell).getDateFormat();
                if (format != null) {
                    if (attrs == null) attrs = new SimpleAttributeSet();
                    CellStyle.setFormat(attrs, format);
                }
            } else if (type == CellType.NUMBER_FORMULA) {
                NumberFormat format = ((NumberCell) cell).getNumberFormat();
                if (format != null) {
                    if (attrs == null) attrs = new SimpleAttributeSet();
                    CellStyle.setFormat(attrs, format);
                }
            }
        }
        // A cell comment is attached whatever the cell type, after the value and the format have
        // been handled.
        CellFeatures features = cell.getCellFeatures();
        if (features != null) {
            String comment = features.getComment();
            if (comment != null) CellStyle.setComment(attrs, new CellStyle.Comment(comment));
        }
        return new Object[]{value, clazz, attrs};
    }

    /**
     * Converts the per-row lists into an array with one List per row, the shape that the model's
     * fill methods take here.
     */
    private List[] toListArray(List list) {
        return (List[]) list.toArray(new List[list.size()]);
    }

    private com.syvotia.swing.cell.Cell toCell(Range range) {
        Cell topLeft = range.getTopLeft();
        Cell bottomRight = range.getBottomRight();
        return new com.syvotia.swing.cell.Cell(topLeft.getRow(), bottomRight.getRow(), topLeft.getColumn(), bottomRight.getColumn());
    }

    /**
     * Keeps the order of the jxl ranges, one Cell per merged range.
     */
    private com.syvotia.swing.cell.Cell[] toCells(Range[] ranges) {
        com.syvotia.swing.cell.Cell[] cells = new com.syvotia.swing.cell.Cell[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            cells[i] = toCell(ranges[i]);
        }
        return cells;
    }

    /**
     * Each merged region is passed to the model one at a time, in the order jxl returned them.
     */
    private void mergeRanges(Range[] ranges, DataGridModel model) {
        com.syvotia.swing.cell.Cell[] cells = toCells(ranges);
        for (int i = 0; i < cells.length; i++) {
            model.merge(cells[i]);
        }
    }

    /**
     * Returns null for a null format, which readCellValue then treats as having no attributes.
     * Alignment values other than the four listed here, for example general, set no alignment.
     */
    private MutableAttributeSet toAttributeSet(CellFormat format) {
        if (format == null) return null;
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        Alignment alignment = format.getAlignment();
        // Horizontal alignment uses the standard StyleConstants keys, while vertical alignment
        // below uses CellStyle's own keys.
        if (alignment == Alignment.LEFT) {
            StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_LEFT);
        } else if (alignment == Alignment.CENTRE) {
            StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_CENTER);
        } else if (alignment == Alignment.RIGHT) {
            StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_RIGHT);
        } else if (alignment == Alignment.JUSTIFY) {
            StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_JUSTIFIED);
        }
        VerticalAlignment va = format.getVerticalAlignment();
        if (va == VerticalAlignment.TOP) {
            CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_TOP);
        } else if (va == VerticalAlignment.CENTRE) {
            CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_CENTER);
        } else if (va == VerticalAlignment.BOTTOM) {
            CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_BOTTOM);
        } else if (va == VerticalAlignment.JUSTIFY) {
            CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_JUSTIFIED);
        }
        Colour colour = format.getBackgroundColour();
        if (colour != null && logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "color=" + colour.getValue());
        }
        // Automatic and default background colours are skipped, so such cells keep whatever
        // background the view paints by default.
        if (colour != null && colour != Colour.AUTOMATIC &&
                colour != Colour.DEFAULT_BACKGROUND &&
                colour != Colour.DEFAULT_BACKGROUND1) {
            StyleConstants.setBackground(attrs, toAwtColor(colour));
        }
        Font font = format.getFont();
        if (font != null) {
            String fontName = font.getName();
            if (fontName != null) {
                StyleConstants.setFontFamily(attrs, fontName);
            }
            int size = font.getPointSize();
            // The point size is raised by 2 before it is stored, so a 10-point font is shown at
            // size 12.
            size = size + 2;
            StyleConstants.setFontSize(attrs, size);
            if (font.isItalic()) {
                StyleConstants.setItalic(attrs, font.isItalic());
            }
            if (font.isStruckout()) {
                StyleConstants.setStrikeThrough(attrs, font.isStruckout());
            }
            // Only a weight of exactly 700 sets bold; no attribute is set for other weights.
            if (isBold(font)) {
                StyleConstants.setBold(attrs, true);
            }
            Colour foreground = font.getColour();
            if (foreground != null) {
                StyleConstants.setForeground(attrs, toAwtColor(foreground));
            }
            ScriptStyle scriptStyle = font.getScriptStyle();
            if (scriptStyle == ScriptStyle.SUPERSCRIPT) {
                StyleConstants.setSuperscript(attrs, true);
            } else if (scriptStyle == ScriptStyle.SUBSCRIPT) {
                StyleConstants.setSubscript(attrs, true);
            }
            UnderlineStyle uls = font.getUnderlineStyle();
            // Each of the four listed underline styles maps to its CellStyle counterpart; no
            // underline and unknown styles set nothing.
            if (uls != null && uls != UnderlineStyle.NO_UNDERLINE) {
                if (uls == UnderlineStyle.SINGLE) {
                    CellStyle.setUnderlineStyle(attrs, CellStyle.UnderlineStyle.SINGLE);
                } else if (uls == UnderlineStyle.DOUBLE) {
                    CellStyle.setUnderlineStyle(attrs, CellStyle.UnderlineStyle.DOUBLE);
                } else if (uls == UnderlineStyle.SINGLE_ACCOUNTING) {
                    CellStyle.setUnderlineStyle(attrs, CellStyle.UnderlineStyle.SINGLE_ACCOUNTING);
                } else if (uls == UnderlineStyle.DOUBLE_ACCOUNTING) {
                    CellStyle.setUnderlineStyle(attrs, CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING);
                }
            }
        }
        // Only the border colour is stored, and the line style is checked only for presence, so a
        // thin, thick or dashed line all produce the same CellStyle.Border.
        if (format.hasBorders()) {
            BorderLineStyle bls = null;
            Colour colour2 = null;
            bls = format.getBorderLine(jxl.format.Border.TOP);
            colour2 = format.getBorderColour(jxl.format.Border.TOP);
            // A side gets a border only when it has a line style and a colour other than white.
            if (isNotWhite(colour2) && bls != null && colour2 != null) {
                Color color = toAwtColor(colour2);
                CellStyle.setTopBorder(attrs, new CellStyle.Border(color));
            }
            bls = format.getBorderLine(jxl.format.Border.LEFT);
            colour2 = format.getBorderColour(jxl.format.Border.LEFT);
            if (isNotWhite(colour2) && bls != null && colour2 != null) {
                CellStyle.setLeftBorder(attrs, new CellStyle.Border(toAwtColor(colour2)));
            }
            bls = format.getBorderLine(jxl.format.Border.BOTTOM);
            colour2 = format.getBorderColour(jxl.format.Border.BOTTOM);
            if (isNotWhite(colour2) && bls != null && colour2 != null) {
                CellStyle.setBottomBorder(attrs, new CellStyle.Border(toAwtColor(colour2)));
            }
            bls = format.getBorderLine(jxl.format.Border.RIGHT);
            colour2 = format.getBorderColour(jxl.format.Border.RIGHT);
            if (isNotWhite(colour2) && bls != null && colour2 != null) {
                CellStyle.setRightBorder(attrs, new CellStyle.Border(toAwtColor(colour2)));
            }
        }
        return attrs;
    }

    /**
     * The result depends only on the weight value reported by jxl.
     */
    private boolean isBold(Font font) {
        int weight = font.getBoldWeight();
        if (weight == BOLD_WEIGHT) return true;
        return false;
    }

    /**
     * Builds the AWT colour from the default red, green and blue values that jxl stores for the
     * colour constant.
     */
    private Color toAwtColor(Colour colour) {
        int red = colour.getDefaultRed();
        int green = colour.getDefaultGreen();
        int blue = colour.getDefaultBlue();
        return new Color(red, green, blue);
    }

    // true only when none of the colour's channels is at full intensity
    private boolean isNotWhite(Colour colour) {
        // Returns true whenever at least one channel is not 0xff, so only pure white (255, 255,
        // 255) gives false.
        int red = colour.getDefaultRed();
        int green = colour.getDefaultGreen();
        int blue = colour.getDefaultBlue();
        if (red != 0xff || green != 0xff || blue != 0xff) return true;
        return false;
    }

}

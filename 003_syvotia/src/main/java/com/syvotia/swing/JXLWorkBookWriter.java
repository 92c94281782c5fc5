/*
 * Exports a workbook of Swing table models to an Excel file through the jxl library. writeModel
 * opens a jxl workbook on the stream and hands it to writeSheets. writeSheets creates every sheet,
 * then for each sheet sets default and per-row and per-column sizes, turns each model value into a
 * typed jxl cell with createCell, styles it from the grid model's attributes with applyCellStyle,
 * locks non-editable cells, merges spanned regions and sets selection and freeze panes. Named
 * ranges are added last, once all sheets exist. The remaining helpers convert Swing sizes, colours
 * and borders into jxl heights, widths, palette colours and line styles.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.biff.DisplayFormat;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Blank;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

class JXLWorkBookWriter extends WorkBookWriter {
    
    /**
     * Any failure while building or writing the workbook is printed and rethrown as an
     * IOException. The stream is closed in every case, including on failure, so the caller must
     * not reuse it afterwards.
     */
    @Override
    public void writeModel(WorkBook wb, Map formatSet, OutputStream output)
    throws IOException {
        try {
            // Wrapping the stream in a buffer means jxl's output goes through one buffered layer;
            // a stream that is already buffered is used as it is.
            if (!(output instanceof BufferedOutputStream)) {
                output = new BufferedOutputStream(output);
            }
            WritableWorkbook wwb = Workbook.createWorkbook(output);
            try {
                writeSheets(wwb, wb);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException();
            }
            // write must come before close; jxl emits the workbook bytes in write, and close
            // finishes the stream.
            wwb.write();
            wwb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex.getMessage());
        } finally {
            try {
                output.close();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }
    
    /**
     * Sheets are processed in the WorkBook's index order, and named ranges come after every sheet
     * so their sheet lookups by name succeed.
     */
    private void writeSheets(WritableWorkbook wwb, WorkBook wb) throws
    WriteException {
        int sheetCount = wb.getSheetCount();
        // Every sheet exists before any cell is written, so a formula can refer to a later sheet.
        for (int n = 0; n < sheetCount; n++) {
            wwb.createSheet(wb.getSheet(n).getName(), n);
        }
        for (int n = 0; n < sheetCount; n++) {
            WorkSheet sheet = wb.getSheet(n);
            TableModel model = sheet.getModel();
            boolean gridMode = (model instanceof DataGridModel);
            DataGridModel gridModel = gridMode ?
                                      (DataGridModel) model : null;
            // The sheet was created at index n, so sheet order and the selected-index comparison
            // below match the workbook.
            WritableSheet ws = wwb.getSheet(n);
            SheetSettings ss = ws.getSettings();
            SizeModel rowSizeModel = sheet.getRowSizeModel();
            SizeModel columnSizeModel = sheet.getColumnSizeModel();
            // With no size model, 16 and 75 are used, which are exactly the values toRowHeight and
            // toColumnWidth map to jxl's own defaults of 14 points and 8 characters.
            int defaultRowSize = rowSizeModel == null ?
                                 16 :
                                 rowSizeModel.getSize();
            int defaultColumnSize = columnSizeModel == null ?
                                    75 :
                                    columnSizeModel.getSize();
            ss.setDefaultRowHeight(toRowHeight(defaultRowSize));
            ss.setDefaultColumnWidth(toColumnWidth(defaultColumnSize));
            int rows = model.getRowCount();
            // Column views are set inside the row loop, so a model with zero rows gets no
            // per-column widths and its columns keep the default width.
            for (int i = 0; i < rows; i++) {
                ws.getRowView(i);
                // Each row gets its own height from the row size model, overriding the default set
                // just above.
                if (rowSizeModel != null) {
                    ws.setRowView(i,
                                  toRowHeight(rowSizeModel.getSize(i)));
                }
                boolean rowHidden = false;
                int columns = model.getColumnCount();
                for (int j = 0; j < columns; j++) {
                    if (!rowHidden) {
                        ws.getColumnView(j);
                        if (columnSizeModel != null) {
                            ws.setColumnView(j,
                                             toColumnWidth(columnSizeModel
                                                                   .getSize(j)));
                        }
                    }
                    // createCell returns null for a null value, so an empty model cell adds
                    // nothing to the sheet unless the grid model gives it attributes.
                    WritableCell cell = createCell(model.getValueAt(i,
                                                                    j), i, j);
                    if (gridMode) {
                        AttributeSet as = gridModel.getCellAttributes(i, j);
                        if (as != null && as.getAttributeCount() > 0) {
                            // A Blank is created so that style attributes on an empty cell, such
                            // as a background or border, still reach the file.
                            if (cell == null) {
                                cell = new Blank(j, i);
                            }
                            applyCellStyle(as, cell);
                        }
                    }
                    // This runs after applyCellStyle because applyCellStyle installs a new format
                    // on the cell; locking first would be discarded. When the cell has no format
                    // yet, a fresh one is created and attached so the lock has somewhere to live.
                    if (cell != null && !model.isCellEditable(i, j)) {
                        WritableCellFormat wcf =
                                (WritableCellFormat) cell.getCellFormat();
                        if (wcf == null) {
                            wcf = new WritableCellFormat();
                            cell.setCellFormat(wcf);
                        }
                        try {
                            wcf.setLocked(true);
                        } catch (Exception e) {
                            //no action.
                        }
                    }
                    // Null cells are skipped; only cells with a value or with attributes are
                    // written.
                    if (cell != null) {
                        ws.addCell(cell);
                    }
                }
            }
            // Merging happens after all cells of the sheet are added, using each spanned cell's
            // first and last row and column.
            if (gridMode) {
                mergeSpannedCells(ws, gridModel.getSpannedCells());
            }
            if (ss != null) {
                // Only the sheet whose index equals the WorkBook's selected index is marked
                // selected. The freeze column is passed as the horizontal freeze and the freeze
                // row as the vertical freeze.
                if (wb.getSelectedIndex() == n) {
                    ss.setSelected(true);
                }
                ss.setHorizontalFreeze(sheet.getFreezeColumn());
                ss.setVerticalFreeze(sheet.getFreezeRow());
            }
        }
        if (wb.getNamedRangeList() != null) {
            writeNamedRanges(wb.getNamedRangeList(), wwb);
        }
    }
    
    /**
     * Each Range in a NamedRange adds one name area with the same cell bounds on its first sheet
     * and, when different, on its last sheet. Sheets lying between the two are not given the area,
     * and a sheet name that is not found in the workbook is skipped without error.
     */
    private void writeNamedRanges(List ls, WritableWorkbook wwb) {
        for (Iterator it = ls.iterator(); it.hasNext();) {
            NamedRange nrs = (NamedRange) it.next();
            String name = nrs.getName();
            Range[] ranges = nrs.getRangeArray();
            for (int i = 0; i < ranges.length; i++) {
                Range r = ranges[i];
                Cell cell = r.getCell();
                String sn = r.getFirstSheetName();
                String esn = r.getLastSheetName();
                WritableSheet wsheet = wwb.getSheet(sn);
                if (wsheet != null) {
                    wwb.addNameArea(name, wsheet, cell.getFirstColumn(),
                                    cell.getFirstRow(), cell.getLastColumn(),
                                    cell.getLastRow());
                }
                if (esn != null && !sn.equals(esn)) {
                    wsheet = wwb.getSheet(esn);
                    if (wsheet != null) {
                        wwb.addNameArea(name, wsheet, cell.getFirstColumn(),
                                        cell.getFirstRow(), cell.getLastColumn(),
                                        cell.getLastRow());
                    }
                }
            }
        }
    }
    
    /**
     * Converts a row size to jxl's height in twentieths of a point. The value 16 is special-cased
     * to 280, which is 14 points.
     */
    private int toRowHeight(int v) {
        if (v == 16) {
            //default row height for jxl (14 points)
            return 20 * 14;
        }
        // Other sizes lose 2 before scaling, so a size of 22 gives 20 * 20 = 400, which is 20
        // points.
        return 20 * (v - 2);
    }
    
    /**
     * Converts a column size to a jxl width in characters, scaling 75 to 8.
     */
    private int toColumnWidth(int v) {
        if (v == 75) {
            //default column width for jxl (8 characters)
            return 8;
        }
        // Integer division truncates, so 150 gives 16, 100 gives 800 / 75 = 10, and any size below
        // 10 gives 0.
        return 8 * v / 75;
    }
    
    /**
     * Maps a model value to a jxl cell, swapping row and column because jxl constructors take the
     * column first. Values of unrecognised types fall back to a text Label built from toString.
     */
    private WritableCell createCell(Object value, int row, int column) {
        WritableCell cell = null;
        if (value instanceof Boolean) {
            cell = new jxl.write.Boolean(column, row, ((Boolean) value).
                                         booleanValue());
        } else if (value instanceof Number) {
            // Every Number subtype, integers included, is stored as a double.
            cell = new jxl.write.Number(column, row, ((Number) value).
                                        doubleValue());
        } else if (value instanceof java.util.Date) {
            cell = new DateTime(column, row, (java.util.Date) value);
        } else if (value instanceof Formula) {
            // jxl reads an unquoted sheet name such as Sheet2 as a cell, so sheet names are quoted
            cell = new jxl.write.Formula(column, row,
                    value.toString().replaceAll("(?<![\\w'.])([A-Za-z_][\\w.]*)!", "'$1'!"));
        } else if (value != null) {
            String text = value.toString();
            cell = new Label(column, row, text);
        }
        return cell;
    }
    
    /**
     * Each element describes one merged region by its first and last column and row.
     */
    private void mergeSpannedCells(WritableSheet sheet, Cell[] cells) throws
    WriteException {
        for (int i = 0; i < cells.length; i++) {
            Cell cell = cells[i];
            sheet.mergeCells(cell.getFirstColumn(), cell.getFirstRow(),
                             cell.getLastColumn(), cell.getLastRow());
        }
    }
    
    /**
     * Builds one new WritableCellFormat from the attribute set and installs it on the cell,
     * replacing whatever format the cell had before. A font is only created when some font
     * attribute is defined, starting from Arial at 10 points unless a family or size says
     * otherwise.
     */
    private void applyCellStyle(AttributeSet as, WritableCell cell) throws
    WriteException {
        WritableFont font = null;
        DisplayFormat df = null;
        // Only four family names map to jxl's built-in fonts; any other family is created by name.
        WritableFont.FontName fn = WritableFont.ARIAL;
        if (as.isDefined(StyleConstants.FontFamily)) {
            String fontFamily = StyleConstants.getFontFamily(as);
            if ("Times New Roman".equals(fontFamily)) {
                fn = WritableFont.TIMES;
            } else if ("Courier New".equals(fontFamily)) {
                fn = WritableFont.COURIER;
            } else if ("Tahoma".equals(fontFamily)) {
                fn = WritableFont.TAHOMA;
            } else if ("Arial".equals(fontFamily)) {
                fn = WritableFont.ARIAL;
            } else {
                fn = WritableFont.createFont(fontFamily);
            }
        }
        if (as.isDefined(StyleConstants.FontSize)) {
            int size = StyleConstants.getFontSize(as);
            if (font == null) {
                // The Swing font size is reduced by 2, so size 12 becomes a 10-point font. A size
                // of 2 or less creates no font here, and any later font attribute then falls back
                // to 10 points.
                size = size - 2;
                if (size > 0) {
                    font = new WritableFont(fn, size);
                }
            }
        }
        if (as.isDefined(StyleConstants.Bold)) {
            if (font == null) {
                font = new WritableFont(fn, 10);
            }
            if (StyleConstants.isBold(as)) {
                font.setBoldStyle(WritableFont.BOLD);
            } else {
                font.setBoldStyle(WritableFont.NO_BOLD);
            }
        }
        if (as.isDefined(StyleConstants.Italic)) {
            if (font == null) {
                font = new WritableFont(fn, 10);
            }
            font.setItalic(StyleConstants.isItalic(as));
        }
        if (as.isDefined(StyleConstants.Underline)) {
            if (font == null) {
                font = new WritableFont(fn, 10);
            }
            if (StyleConstants.isUnderline(as)) {
                font.setUnderlineStyle(UnderlineStyle.SINGLE);
            } else {
                font.setUnderlineStyle(UnderlineStyle.NO_UNDERLINE);
            }
        }
        // Checked after the plain Underline flag, so a CellStyle underline style, such as double
        // or accounting, overrides it.
        CellStyle.UnderlineStyle us = CellStyle.getUnderlineStyle(as);
        if (us != null) {
            if (font == null) {
                font = new WritableFont(fn, 10);
            }
            if (us == CellStyle.UnderlineStyle.SINGLE) {
                font.setUnderlineStyle(UnderlineStyle.SINGLE);
            } else if (us == CellStyle.UnderlineStyle.SINGLE_ACCOUNTING) {
                font.setUnderlineStyle(UnderlineStyle.SINGLE_ACCOUNTING);
            } else if (us == CellStyle.UnderlineStyle.DOUBLE) {
                font.setUnderlineStyle(UnderlineStyle.DOUBLE);
            } else if (us == CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING) {
                font.setUnderlineStyle(UnderlineStyle.DOUBLE_ACCOUNTING);
            }
        }
        if (as.isDefined(StyleConstants.Superscript)) {
            if (font == null) {
                font = new WritableFont(fn, 10);
            }
            if (StyleConstants.isSuperscript(as)) {
                font.setScriptStyle(ScriptStyle.SUPERSCRIPT);
            } else {
                font.setScriptStyle(ScriptStyle.NORMAL_SCRIPT);
            }
        }
        // Applied after Superscript, so when both are defined the subscript setting decides, and a
        // false Subscript resets a true Superscript to normal script.
        if (as.isDefined(StyleConstants.Subscript)) {
            if (font == null) {
                font = new WritableFont(fn, 10);
            }
            if (StyleConstants.isSubscript(as)) {
                font.setScriptStyle(ScriptStyle.SUBSCRIPT);
            } else {
                font.setScriptStyle(ScriptStyle.NORMAL_SCRIPT);
            }
        }
        if (as.isDefined(StyleConstants.Foreground)) {
            Colour colour = toColour(
                                    StyleConstants.getForeground(
                                            as));
            if (colour != null) {
                if (font == null) {
                    font = new WritableFont(fn, 10);
                }
                font.setColour(colour);
            }
        }
        // Only SimpleDateFormat and DecimalFormat are carried over, as their patterns; any other
        // Format is ignored.
        Format f = CellStyle.getFormat(as);
        if (f != null) {
            if (f instanceof java.text.SimpleDateFormat) {
                String s = ((java.text.SimpleDateFormat) f).toPattern();
                df = new DateFormat(s);
            } else if (f instanceof java.text.DecimalFormat) {
                String s = ((java.text.DecimalFormat) f).toPattern();
                df = new NumberFormat(s);
            }
        }
        WritableCellFormat cellFormat = null;
        // Because the new format replaces the DateTime's own format, a date cell without an
        // explicit format gets jxl's default date format so it still displays as a date and not as
        // a number.
        if (df == null && cell instanceof DateTime) {
            df = DateFormats.DEFAULT;
        }
        // The four constructors cover each combination of having a font and having a display
        // format.
        if (font != null) {
            if (df != null) {
                cellFormat = new WritableCellFormat(font, df);
            } else {
                cellFormat = new WritableCellFormat(font);
            }
        } else {
            if (df != null) {
                cellFormat = new WritableCellFormat(df);
            } else {
                cellFormat = new WritableCellFormat();
            }
        }
        // toColour maps a background that is not an exact palette colour to black.
        if (as.isDefined(StyleConstants.Background)) {
            Colour colour = toColour(StyleConstants.getBackground(as));
            if (colour != null) {
                cellFormat.setBackground(colour);
            }
        }
        if (as.isDefined(StyleConstants.Alignment)) {
            int align = StyleConstants.getAlignment(as);
            switch (align) {
                case StyleConstants.ALIGN_LEFT:
                    cellFormat.setAlignment(Alignment.LEFT);
                    break;
                case StyleConstants.ALIGN_CENTER:
                    cellFormat.setAlignment(Alignment.CENTRE);
                    break;
                case StyleConstants.ALIGN_RIGHT:
                    cellFormat.setAlignment(Alignment.RIGHT);
                    break;
                case StyleConstants.ALIGN_JUSTIFIED:
                    cellFormat.setAlignment(Alignment.JUSTIFY);
                    break;
                default:
                    break;
            }
        }
        if (as.isDefined(CellStyle.VERTICAL_ALIGNMENT)) {
            int verticalAlign = CellStyle.getVerticalAlignment(as);
            // 0 top, 1 center, 2 bottom, 3 justified
            switch (verticalAlign) {
                case CellStyle.ALIGN_TOP:
                    cellFormat.setVerticalAlignment(VerticalAlignment.TOP);
                    break;
                case CellStyle.ALIGN_CENTER:
                    cellFormat.setVerticalAlignment(VerticalAlignment.
                                                    CENTRE);
                    break;
                case CellStyle.ALIGN_BOTTOM:
                    cellFormat.
                            setVerticalAlignment(VerticalAlignment.BOTTOM);
                    break;
                case CellStyle.ALIGN_JUSTIFIED:
                    cellFormat.
                            setVerticalAlignment(VerticalAlignment.JUSTIFY);
                    break;
                default:
                    break;
            }
        }
        // Each defined side gets a thin line in the border's palette colour, or black when no
        // palette colour matches.
        CellStyle.Border topBorder = CellStyle.getTopBorder(as);
        if (topBorder != null) {
            BorderLineStyle bs = toBorderLineStyle(topBorder
                                                           .getStroke());
            Colour colour = toColour(topBorder.getPaint());
            cellFormat.setBorder(Border.TOP, bs, colour);
        }
        CellStyle.Border leftBorder = CellStyle.getLeftBorder(as);
        if (leftBorder != null) {
            BorderLineStyle bs = toBorderLineStyle(leftBorder
                                                           .getStroke());
            Colour colour = toColour(leftBorder.getPaint());
            cellFormat.setBorder(Border.LEFT, bs, colour);
        }
        CellStyle.Border bottomBorder = CellStyle.getBottomBorder(as);
        if (bottomBorder != null) {
            BorderLineStyle bs = toBorderLineStyle(bottomBorder
                                                           .getStroke());
            Colour colour = toColour(bottomBorder.getPaint());
            cellFormat.setBorder(Border.BOTTOM, bs, colour);
        }
        CellStyle.Border rightBorder = CellStyle.getRightBorder(as);
        if (rightBorder != null) {
            BorderLineStyle bs = toBorderLineStyle(rightBorder
                                                           .getStroke());
            Colour colour = toColour(rightBorder.getPaint());
            cellFormat.setBorder(Border.RIGHT, bs, colour);
        }
        // The cell's existing features are reused when present, so the comment is added without
        // dropping other features.
        CellStyle.Comment c = CellStyle.getComment(as);
        if (c != null) {
            WritableCellFeatures wcf = cell.
                                       getWritableCellFeatures();
            if (wcf == null) {
                wcf = new WritableCellFeatures();
                cell.setCellFeatures(wcf);
            }
            wcf.setComment(c.getText());
        }
        // Must be the last step so every setting above is part of the installed format.
        cell.setCellFormat(cellFormat);
    }
    
    private BorderLineStyle toBorderLineStyle(Stroke s) {
        return BorderLineStyle.THIN;// the stroke is ignored, every border is thin
    }
    
    /**
     * Only plain Colors can match; gradients and other Paints, and Colors without a palette match,
     * all become black.
     */
    private Colour toColour(Paint p) {
        if (p instanceof Color) {
            Colour colour = matchColour((Color) p);
            if (colour != null) {
                return colour;
            }
        }
        return Colour.BLACK;
    }
    
    /**
     * Matches on exact red, green and blue against each palette entry's default RGB, ignoring
     * alpha, and returns null when none match. When several entries share an RGB, the first in
     * getAllColours order wins.
     */
    private Colour matchColour(Color c) {
        Colour[] allcolours = Colour.getAllColours();
        for (int i = 0; i < allcolours.length; i++) {
            if (c.getRed() == allcolours[i].getDefaultRGB().
                getRed() && c.getGreen() ==
                allcolours[i].getDefaultRGB().getGreen() && c.
                getBlue() == allcolours[i].getDefaultRGB().
                getBlue()) {
                return allcolours[i];
            }
        }
        return null;
    }
}

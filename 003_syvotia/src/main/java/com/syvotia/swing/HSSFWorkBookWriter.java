/*
 * Converts a WorkBook into an Apache POI HSSF (binary .xls) workbook and writes it to a stream.
 * writeModel buffers the stream, calls toHssfWorkbook, then writes and flushes, and it closes the
 * stream whether or not that succeeds. toHssfWorkbook first creates and names every sheet. It then
 * fills each sheet: sizes, cell values through setCellContent, and shared styles built by
 * applyAttributes for styled, read-only or date cells. Spans of a DataGridModel become merged
 * regions, and the workbook's named ranges become HSSF names, with colours matched or added in the
 * custom palette by findOrAddColor.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

/**
 * Creates excel file from WorkBook.
 */
class HSSFWorkBookWriter extends WorkBookWriter {

    /**
     * Holds no state, so each writeModel call builds its own workbook.
     */
    public HSSFWorkBookWriter() {
    }

    /**
     * The properties map is not read. A failing close is only printed, so a close error after a
     * good write never reaches the caller, and an error from building or writing is the one that
     * propagates.
     */
    @Override
    public void writeModel(WorkBook workBook, Map properties, OutputStream out) throws IOException {

        try {
            // Wrapping only an unbuffered stream avoids stacking two buffers. The wrapper is what
            // gets flushed and closed, and closing it also closes the caller's stream.
            if (!(out instanceof BufferedOutputStream)) {
                out = new BufferedOutputStream(out);
            }

            HSSFWorkbook wb = toHssfWorkbook(workBook);
            wb.write(out);

            // Flushing before the finally block lets a write error surface as an IOException
            // instead of being printed by the close handler.
            out.flush();

        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the whole workbook in memory. Sheet indices in wb follow the WorkBook's sheet order,
     * which getSheetAt(shIndex) in the second loop relies on.
     */
    private HSSFWorkbook toHssfWorkbook(WorkBook workBook) {
        HSSFWorkbook wb = new HSSFWorkbook();
        // A workbook holds about 4000 styles at most, so styles are shared (see below).
        Map styleCache = new HashMap();

        int nb = workBook.getSheetCount();

        // Every sheet exists before any cell is written, so a formula can refer to a later sheet.
        for (int shIndex = 0; shIndex < nb; shIndex++) {
            wb.createSheet();
            wb.setSheetName(shIndex, workBook.getSheet(shIndex).getName());
        }
        for (int shIndex = 0; shIndex < nb; shIndex++) {
            WorkSheet sheet = workBook.getSheet(shIndex);
            TableModel model = sheet.getModel();

            SizeModel rowHeightModel = sheet.getRowSizeModel();
            SizeModel columnWidthModel = sheet.getColumnSizeModel();

            // Only a DataGridModel supplies cell attributes and spans. Any other TableModel yields
            // values, lock flags and date formats only.
            boolean isDataGrid = model instanceof DataGridModel;
            DataGridModel dataGridModel = null;
            if (isDataGrid)
                dataGridModel = (DataGridModel) model;

            HSSFSheet shHssf = wb.getSheetAt(shIndex);

            int row;
            int column;

            // Defaults come from the size model's overall size, and the per-row and per-column
            // sizes set below override them.
            if (rowHeightModel != null) {
                shHssf.setDefaultRowHeightInPoints(rowSizeToPoints(rowHeightModel.getSize()));
            }
            if (columnWidthModel != null) {
                // setDefaultColumnWidth takes whole characters, so no 256 scaling is applied here;
                // for example, a size of 150 gives 8*150/75 = 16 characters.
                shHssf.setDefaultColumnWidth((short) columnSizeToWidth(columnWidthModel.getSize()));
            }
            int rowCount = model.getRowCount();

            for (row = 0; row < rowCount; row++) {
                // A row is created for every model row, even an empty one, so each row gets its
                // height.
                HSSFRow rowHssf = shHssf.createRow(row);

                if (rowHeightModel != null) {
                    rowHssf.setHeightInPoints(rowSizeToPoints(rowHeightModel.getSize(row)));
                }
                boolean columnWidthSet = false;
                int columnCount = model.getColumnCount();
                for (column = 0; column < columnCount; column++) {
                    if (!columnWidthSet) {
                        if (columnWidthModel != null) {
                            // setColumnWidth takes units of 1/256 character. For example, a size
                            // of 100 gives 8*100/75 = 10 characters, so 2560 units.
                            shHssf.setColumnWidth(
                                (short) column,
                                (short) (columnSizeToWidth(columnWidthModel.getSize(column)) * 256));
                        }
                    }
                    // A cell is created even for a null value; setCellContent then leaves it
                    // blank.
                    HSSFCell cellHssf = rowHssf.createCell((short) column);
                    Object value = model.getValueAt(row, column);
                    setCellContent(value, cellHssf);
                    // Cells with equal attributes, lock state and date value share one style. A
                    // cell with no attributes that is also editable and no date keeps the workbook
                    // default style.
                    AttributeSet as = isDataGrid ? dataGridModel.getCellAttributes(row, column) : null;
                    boolean styled = as != null && as.getAttributeCount() > 0;
                    boolean locked = !model.isCellEditable(row, column);
                    boolean date = value instanceof Date;
                    if (styled || locked || date) {
                        // A List compares element by element, so equal keys find the same style,
                        // and sharing depends on the AttributeSet's own equals. For example, every
                        // locked, non-date cell with no attributes gets the key [null, TRUE,
                        // FALSE] and shares one style.
                        List styleKey = Arrays.asList(new Object[] { styled ? as : null, Boolean.valueOf(locked), Boolean.valueOf(date) });
                        HSSFCellStyle cellStyle = (HSSFCellStyle) styleCache.get(styleKey);
                        if (cellStyle == null) {
                            cellStyle = wb.createCellStyle();
                            if (styled)
                                applyAttributes(as, cellStyle, wb);
                            // A date without a format of its own gets the default date format, as
                            // jxl's DateTime does, so it is read back as a date.
                            if (date && cellStyle.getDataFormat() == 0)
                                cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
                            // Read-only cells get the locked flag.
                            if (locked)
                                cellStyle.setLocked(true);
                            // The style is cached only once it is fully set up, so later hits
                            // receive the finished style.
                            styleCache.put(styleKey, cellStyle);
                        }
                        cellHssf.setCellStyle(cellStyle);
                    }
                }
            }
            // Merged regions are added after every cell of the sheet exists; overlapping spans are
            // not checked here.
            if (isDataGrid) {
                Cell[] spannedCells = dataGridModel.getSpannedCells();
                addMergedRegions(shHssf, spannedCells);
            }
        }

        // Names are added once for the whole workbook, after all sheets exist.
        if (workBook.getNamedRangeList() != null) {
            addNamedRanges(workBook.getNamedRangeList(), wb);
        }

        return wb;
    }

    /**
     * Each NamedRange becomes one HSSF name whose reference is its ranges joined by commas. Names
     * are passed to POI as given, with no duplicate check.
     */
    private void addNamedRanges(List namedRangeList, HSSFWorkbook wb) {
        for (Iterator itr = namedRangeList.iterator(); itr.hasNext();) {
            NamedRange namedRange = (NamedRange) itr.next();
            String name = namedRange.getName();
            Range[] ranges = namedRange.getRangeArray();
            HSSFName nameHssf = wb.createName();
            nameHssf.setNameName(name);
            nameHssf.setReference(toReferenceString(ranges));
        }
    }

    /**
     * Relies on each Range.toString producing reference text that POI accepts. For example, ranges
     * printing as r1 and r2 give "r1,r2".
     */
    private String toReferenceString(Range[] ranges) {
        StringBuffer refBuf = new StringBuffer();
        for (int i = 0; i < ranges.length; i++) {
            Range range = ranges[i];
            if (refBuf.length() > 0)
                refBuf.append(",");
            refBuf.append(range.toString());

        }

        return refBuf.toString();
    }

    /**
     * Subtracts 4 from the model size to get points; for example, 20 becomes 16 points.
     */
    private int rowSizeToPoints(int size) {
        // workaround for approximate values in xls file format
        return size - 4;
    }

    /**
     * Scales so that 75 model units become 8 characters, with integer division rounding down. For
     * example, 100 gives 800/75 = 10, and 30 gives 240/75 = 3.
     */
    private int columnSizeToWidth(int size) {
        // workaround for approximate values in xls file format
        int width = size == 75 ? 8 : 8 * size / 75;
        return width;
    }

    /**
     * Cell gives inclusive first and last rows and columns, and the columns are narrowed to short
     * for Region.
     */
    private Region toRegion(Cell cell) {
        return new Region(cell.getFirstRow(), (short) cell.getFirstColumn(), cell.getLastRow(), (short) cell
            .getLastColumn());
    }

    private void addMergedRegions(HSSFSheet sheet, Cell[] spannedCells) {
        for (int index = 0; index < spannedCells.length; index++) {
            sheet.addMergedRegion(toRegion(spannedCells[index]));
        }
    }

    /**
     * The order of checks picks the cell type: Boolean, Date, Number, Formula, then any other
     * object as its toString text. A null value leaves the cell blank. A Formula's toString is
     * handed to POI's formula parser, which throws on text it cannot parse.
     */
    private void setCellContent(Object value, HSSFCell cell) {
        if (value instanceof Boolean) {
            cell.setCellValue(((Boolean) value).booleanValue());
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Formula) {
            cell.setCellFormula(value.toString());
        } else {
            if (value != null) {
                cell.setCellValue(value.toString());
            }
        }
    }

    /**
     * Walks only the names the set itself enumerates and matches them by identity against
     * StyleConstants and CellStyle keys, skipping unknown names. Font attributes all go to one
     * font created on first need and attached at the end, so a set with no font attributes keeps
     * the default font.
     */
    private void applyAttributes(AttributeSet as, HSSFCellStyle style, HSSFWorkbook wb) {
        Enumeration names = as.getAttributeNames();
        HSSFFont font = null;
        short colorIndex = 0;
        HSSFPalette palette = wb.getCustomPalette();
        while (names.hasMoreElements()) {
            Object attributeName = names.nextElement();
            if (attributeName == StyleConstants.Alignment) {
                int alignment = StyleConstants.getAlignment(as);
                // An alignment outside the four listed cases leaves the style's alignment
                // unchanged.
                switch (alignment) {
                    case StyleConstants.ALIGN_LEFT:
                        style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                        break;

                    case StyleConstants.ALIGN_CENTER:
                        style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
                        break;
                    case StyleConstants.ALIGN_RIGHT:
                        style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
                        break;

                    case StyleConstants.ALIGN_JUSTIFIED:
                        style.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
                        break;

                }

            } else if (attributeName == CellStyle.VERTICAL_ALIGNMENT) {
                int v_alignment = CellStyle.getVerticalAlignment(as);
                switch (v_alignment) {
                    case CellStyle.ALIGN_TOP:
                        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
                        break;

                    case CellStyle.ALIGN_CENTER:
                        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
                        break;
                    case CellStyle.ALIGN_BOTTOM:
                        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
                        break;

                    case CellStyle.ALIGN_JUSTIFIED:
                        style.setVerticalAlignment(HSSFCellStyle.VERTICAL_JUSTIFY);
                        break;

                }

            } else if (attributeName == StyleConstants.FontFamily) {
                if (font == null)
                    font = wb.createFont();
                font.setFontName(StyleConstants.getFontFamily(as));
            } else if (attributeName == StyleConstants.FontSize) {
                if (font == null)
                    font = wb.createFont();
                int fontSize = StyleConstants.getFontSize(as);
                // workaround to make excels output text of
                // the same font as swing standard rendering
                fontSize -= 2;
                // For example, 12 becomes 10 points. A size of 2 or less leaves the font's default
                // height.
                if (fontSize > 0)
                    font.setFontHeightInPoints((short) fontSize);
            } else if (attributeName == StyleConstants.Bold) {
                if (font == null)
                    font = wb.createFont();
                if (StyleConstants.isBold(as))
                    font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                else {
                    font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
                }
            } else if (attributeName == StyleConstants.Italic) {
                if (font == null)
                    font = wb.createFont();
                font.setItalic(StyleConstants.isItalic(as));
            } else if (attributeName == StyleConstants.Underline) {
                if (font == null)
                    font = wb.createFont();
                // A false underline leaves the font at its default instead of clearing it.
                if (StyleConstants.isUnderline(as))
                    font.setUnderline(HSSFFont.U_SINGLE);

            } else if (attributeName == StyleConstants.StrikeThrough) {
                if (font == null)
                    font = wb.createFont();
                font.setStrikeout(StyleConstants.isStrikeThrough(as));
            } else if (attributeName == StyleConstants.Superscript) {
                if (font == null)
                    font = wb.createFont();
                // If both superscript and subscript are set, whichever the enumeration yields
                // later wins, since both set the type offset.
                if (StyleConstants.isSuperscript(as))
                    font.setTypeOffset(HSSFFont.SS_SUPER);

            } else if (attributeName == StyleConstants.Subscript) {
                if (font == null)
                    font = wb.createFont();
                if (StyleConstants.isSubscript(as))
                    font.setTypeOffset(HSSFFont.SS_SUB);

            } else if (attributeName == StyleConstants.Background) {
                // Background and foreground fill are both set to the same index, with a solid
                // pattern so that the color shows. A full palette (null color) leaves the fill
                // unchanged.
                HSSFColor color = findOrAddColor(StyleConstants.getBackground(as), palette);
                if (color != null) {
                    style.setFillBackgroundColor(color.getIndex());
                    style.setFillForegroundColor(color.getIndex());
                    style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                }

            } else if (attributeName == StyleConstants.Foreground) {
                if (font == null)
                    font = wb.createFont();
                // The foreground becomes the font colour. With a full palette, the font keeps its
                // default colour.
                HSSFColor color = findOrAddColor(StyleConstants.getForeground(as), palette);
                if (color != null) {
                    font.setColor(color.getIndex());
                }

            } else if (attributeName == CellStyle.FORMAT || "format".equals(attributeName)) {
                // A format is used only if its pattern equals one of POI's built-in formats, for
                // example a DecimalFormat with pattern "0.00". Otherwise getBuiltinFormat returns
                // -1 and the format stays 0, so a date cell then falls back to the default date
                // format in toHssfWorkbook.
                Format format = CellStyle.getFormat(as);
                if (format instanceof SimpleDateFormat) {
                    short dataFormat = HSSFDataFormat.getBuiltinFormat(((SimpleDateFormat) format).toPattern());
                    if (dataFormat != -1) {
                        style.setDataFormat(dataFormat);
                    }
                } else if (format instanceof DecimalFormat) {
                    short dataFormat = HSSFDataFormat.getBuiltinFormat(((DecimalFormat) format).toPattern());
                    if (dataFormat != -1) {
                        style.setDataFormat(dataFormat);
                    }
                }

            } else if (attributeName == CellStyle.TOP_BORDER) {
                // Each side is drawn thin whatever its stroke. Only a Color paint sets the side's
                // colour, with black when the palette has no room; any other paint leaves the
                // default colour.
                CellStyle.Border border = CellStyle.getTopBorder(as);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findOrAddColor((Color) border.getPaint(), palette);
                    if (color == null)
                        color = new HSSFColor.BLACK();
                    style.setTopBorderColor(color.getIndex());
                }
                style.setBorderTop(HSSFCellStyle.BORDER_THIN);

            } else if (attributeName == CellStyle.LEFT_BORDER) {
                CellStyle.Border border = CellStyle.getLeftBorder(as);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findOrAddColor((Color) border.getPaint(), palette);
                    if (color == null)
                        color = new HSSFColor.BLACK();
                    style.setLeftBorderColor(color.getIndex());
                }
                style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            } else if (attributeName == CellStyle.BOTTOM_BORDER) {
                CellStyle.Border border = CellStyle.getBottomBorder(as);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findOrAddColor((Color) border.getPaint(), palette);
                    if (color == null)
                        color = new HSSFColor.BLACK();
                    style.setBottomBorderColor(color.getIndex());
                }
                style.setBorderBottom(HSSFCellStyle.BORDER_THIN);

            } else if (attributeName == CellStyle.RIGHT_BORDER) {
                CellStyle.Border border = CellStyle.getRightBorder(as);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findOrAddColor((Color) border.getPaint(), palette);
                    if (color == null)
                        color = new HSSFColor.BLACK();
                    style.setRightBorderColor(color.getIndex());
                }
                style.setBorderRight(HSSFCellStyle.BORDER_THIN);
            }
        }
        if (font != null)
            style.setFont(font);
    }

    /**
     * Looks for an exact RGB match first and adds a palette entry only if none exists; alpha is
     * ignored. Components are cast to byte, so values above 127 become negative, e.g. 200 becomes
     * -56, keeping the same bits. Returns null when addColor throws, and callers then skip the
     * colour or use black.
     */
    private HSSFColor findOrAddColor(Color color, HSSFPalette palette) {

        byte r = (byte) color.getRed();
        byte g = (byte) color.getGreen();
        byte b = (byte) color.getBlue();
        HSSFColor hcolor = palette.findColor(r, g, b);
        if (hcolor == null) {
            try {
                // may fail in case of number of colors exceeded
                hcolor = palette.addColor(r, g, b);
            } catch (RuntimeException e) {
                // no color available; caller handles null
            }
        }
        return hcolor;
    }

}

/*
 * Converts a WorkBook of Swing table models into an Apache POI HSSF (binary Excel) workbook and
 * streams it out. writeModel builds the whole workbook in memory through createWorkbook, then
 * writes the workbook and closes the stream. createWorkbook walks every sheet, row and column and
 * writes each value through writeCellValue. When the table model is a DataGridModel, it also turns
 * each cell's attribute set into a POI cell style through applyCellAttributes, which maps colours
 * through findPaletteColor. Styles are cached across all sheets by attribute content and lock
 * state, and each sheet gets at most one drawing patriarch, created lazily and passed through the
 * attribute calls.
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
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFHyperlink;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;

class HSSFWorkBookWriter extends WorkBookWriter {
    private final static Logger logger = SwingUtils.getLogger();

    public final static byte ENCODING_UTF_16 = 1;

    /**
     * Private key added to style cache keys to record the lock state; as a fresh object it cannot
     * clash with any attribute name a model supplies.
     */
    private final static Object LOCKED_KEY = new Object();

    @Override
    public void writeModel(WorkBook model, Map extra, OutputStream os) throws IOException {
        if (logger.isLoggable(Level.INFO)) {
            logger.info("apache poi hssf write workbook...");
        }
        try {
            // Only unbuffered streams are wrapped, and the flush pushes the buffered bytes to the
            // underlying stream before the finally block closes it.
            if (!(os instanceof BufferedOutputStream)) {
                os = new BufferedOutputStream(os);
            }
            HSSFWorkbook wb = createWorkbook(model);
            wb.write(os);
            os.flush();
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
        }
    }

    /**
     * Builds the workbook in memory in one pass. styleCache and lockedStyle live outside the sheet
     * loop, so cells on every sheet share identical styles. The patriarch is reset for each sheet
     * because a drawing belongs to one sheet.
     */
    private HSSFWorkbook createWorkbook(WorkBook model) {
        HSSFWorkbook wb = new HSSFWorkbook();
        Map styleCache = new HashMap();
        HSSFCellStyle lockedStyle = null;

        int sheetCount = model.getSheetCount();
        for (int i = 0; i < sheetCount; i++) {
            WorkSheet sheet = model.getSheet(i);
            TableModel tm = sheet.getModel();

            SizeModel rowSizeModel = sheet.getRowSizeModel();
            SizeModel columnSizeModel = sheet.getColumnSizeModel();

            DataGridModel dgm = null;
            boolean hasDataGridModel = tm instanceof DataGridModel;
            if (hasDataGridModel) {
                dgm = (DataGridModel) tm;
            }

            HSSFSheet hsheet = wb.createSheet();
            // The new sheet is the i-th one created, so index i addresses it.
            wb.setSheetName(i, sheet.getName());
            // Identity comparison: only the exact WorkSheet object reported as selected is marked
            // selected.
            if (model.getSelectedSheet() == sheet) {
                hsheet.setSelected(true);
            } else {
                hsheet.setSelected(false);
            }

            HSSFPatriarch patriarch = null;

            // Defaults come from the size models' base size. Row heights lose 4 points, so 20
            // becomes 16, and column widths pass through convertColumnWidth.
            if (rowSizeModel != null) {
                int rowHeight = rowSizeModel.getSize();
                hsheet.setDefaultRowHeightInPoints(rowHeight - 4);
            }
            if (columnSizeModel != null) {
                int colWidth = columnSizeModel.getSize();
                hsheet.setDefaultColumnWidth(convertColumnWidth(colWidth));
            }

            int rowCount = tm.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                HSSFRow hrow = hsheet.createRow(row);

                // Each row overrides the default with its own size, with the same 4-point
                // reduction.
                if (rowSizeModel != null) {
                    int rowHeight = rowSizeModel.getSize(row);
                    hrow.setHeightInPoints(rowHeight - 4);
                }

                int columnCount = tm.getColumnCount();
                for (int column = 0; column < columnCount; column++) {
                    if (columnSizeModel != null) {
                        int colWidth = columnSizeModel.getSize(column);
                        // convertColumnWidth yields characters, and the shift by 8 multiplies by
                        // 256, the unit POI uses for column width; for example, 100 pixels gives
                        // 10 characters, stored as 2560.
                        hsheet.setColumnWidth(column, convertColumnWidth(colWidth) << 8);
                    }

                    HSSFCell hcell = hrow.createCell(column);

                    Object value = tm.getValueAt(row, column);
                    writeCellValue(value, hcell);

                    AttributeSet mca = null;
                    HSSFCellStyle hcellStyle = null;

                    if (hasDataGridModel) {
                        // Cells with the same formatting attributes and lock state share one
                        // style.
                        mca = dgm.getCellAttributes(row, column);
                        if (mca != null && mca.getAttributeCount() > 0) {
                            // The key is a copy of the cell's attributes without hyperlink and
                            // comment, which belong to one cell and not to a style, plus the lock
                            // flag. Cells that differ only in lock state therefore never share a
                            // style whose locked flag would then be wrong.
                            SimpleAttributeSet styleKey = new SimpleAttributeSet(mca);
                            styleKey.removeAttribute(CellStyle.HYPERLINK);
                            styleKey.removeAttribute(CellStyle.COMMENT);
                            styleKey.addAttribute(LOCKED_KEY, Boolean.valueOf(!tm.isCellEditable(row, column)));
                            // SimpleAttributeSet compares by content, so any equal attribute set
                            // finds the same cached style.
                            hcellStyle = (HSSFCellStyle) styleCache.get(styleKey);
                            AttributeSet applied = mca;
                            // On a miss, the full attribute set is applied to the fresh style. On
                            // a hit, the shared style is already formatted, and removing every
                            // attribute that matches the key leaves only the hyperlink and
                            // comment, which still have to be attached to this cell.
                            if (hcellStyle == null) {
                                hcellStyle = wb.createCellStyle();
                                styleCache.put(styleKey, hcellStyle);
                            } else {
                                SimpleAttributeSet cellOnly = new SimpleAttributeSet(mca);
                                cellOnly.removeAttributes(styleKey);
                                applied = cellOnly;
                            }
                            // The returned patriarch is kept, so at most one is created per sheet.
                            patriarch = applyCellAttributes(wb, hsheet, hcell, applied, hcellStyle, patriarch);
                        }
                    }

                    // Read-only cells get a locked style, sharing one if the attributes gave
                    // none.
                    if (!tm.isCellEditable(row, column)) {
                        // Cells without attributes share one workbook-wide locked style. A cached
                        // attribute style is locked in place, which is consistent because its key
                        // already records that the cell is read-only.
                        if (hcellStyle == null) {
                            if (lockedStyle == null) {
                                lockedStyle = wb.createCellStyle();
                            }
                            hcellStyle = lockedStyle;
                        }
                        hcellStyle.setLocked(true);
                    }

                    if (hcellStyle != null) {
                        hcell.setCellStyle(hcellStyle);
                    }
                }
            }

            // Merges are added after all cells exist, one per spanned cell.
            if (hasDataGridModel) {
                addMergedRegions(hsheet, dgm.getSpannedCells());
            }

            // When the licence check reports no licence, a notice string is written in the first
            // cell of a row just past the model's last row.
            LicenseSwing.verify();
            boolean b = LicenseSwing.isLicensed();
            // unlicensed copies get a notice row below the data
            if (!b) {
                HSSFRow hrow = hsheet.createRow(tm.getRowCount());
                HSSFCell hcell = hrow.createCell(0);
                String name = "http://www.vendor.example - JComponentPack Evaluation Version";
                writeCellValue(name, hcell);
            }

        }

        // -1 means no selection, and then the active sheet is left unchanged.
        if (model.getSelectedIndex() != -1) {
            wb.setActiveSheet(model.getSelectedIndex());
        }

        // Named ranges are added once for the whole workbook, after all sheets exist.
        if (model.getNamedRangeList() != null) {
            writeNamedRanges(model.getNamedRangeList(), wb);
        }

        return wb;
    }

    /**
     * Each NamedRange becomes one workbook name whose reference is the toString forms of its
     * ranges joined by commas.
     */
    private void writeNamedRanges(List namedRanges, HSSFWorkbook model) {
        Iterator entries = namedRanges.iterator();
        while (entries.hasNext()) {
            NamedRange nr = (NamedRange) entries.next();
            String name = nr.getName();
            Range[] ranges = nr.getRangeArray();
            HSSFName hssfName = model.createName();
            hssfName.setNameName(name);
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < ranges.length; j++) {
                Range range = ranges[j];
                // The comma goes before every range except the first.
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append(range.toString());
            }
            hssfName.setReference(buffer.toString());
        }
    }

    // pixel width to character count, 75 pixels being 8 characters
    private static int convertColumnWidth(int width) {
        if (width == 75) {
            return 8;
        } else {
            // Integer division truncates: 100 gives 800/75 = 10 and 80 gives 640/75 = 8; for 75
            // the formula would also give 8.
            return (width << 3) / 75;
        }
    }

    /**
     * Each spanned cell gives inclusive first and last rows and columns, passed to
     * CellRangeAddress in its row, row, column, column order.
     */
    private void addMergedRegions(HSSFSheet hsheet, Cell[] spannedCells) {
        for (int i = 0; i < spannedCells.length; i++) {
            Cell sc = spannedCells[i];
            CellRangeAddress region = new CellRangeAddress(sc.getFirstRow(), sc.getLastRow(),
                    sc.getFirstColumn(), sc.getLastColumn());
            hsheet.addMergedRegion(region);
        }
    }

    /**
     * Chooses the POI setter by runtime type. Boolean, Date and Number (stored as double) keep
     * their types, a Formula's text is set as a formula, and any other non-null value is stored as
     * its toString text; null, or a null toString, leaves the cell blank.
     */
    private static void writeCellValue(Object value, HSSFCell hcell) {
        if (value instanceof Boolean) {
            hcell.setCellValue(((Boolean) value).booleanValue());
        } else if (value instanceof Date) {
            hcell.setCellValue((Date) value);
        } else if (value instanceof Number) {
            hcell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Formula) {
            hcell.setCellFormula(value.toString());
        } else {
            if (value != null) {
                String str = value.toString();
                if (str != null) {
                    hcell.setCellValue(new HSSFRichTextString(str));
                }
            }
        }
    }

    /**
     * Maps each recognised attribute key of mca onto the shared style, the cell or the sheet's
     * drawing, and skips unknown keys. Keys are matched by identity. All font keys share one font
     * that is created lazily and attached to the style after the loop. Returns the patriarch,
     * created here on the first comment, so the caller can pass it back for later cells.
     */
    private HSSFPatriarch applyCellAttributes(HSSFWorkbook wb, HSSFSheet hsheet, HSSFCell hcell, AttributeSet mca,
                                              HSSFCellStyle hcellStyle, HSSFPatriarch patriarch) {

        Enumeration as = mca.getAttributeNames();
        HSSFFont font = null;

        HSSFPalette palette = wb.getCustomPalette();
        while (as.hasMoreElements()) {
            Object key = as.nextElement();
            if (key == StyleConstants.Alignment) {
                int alignment = StyleConstants.getAlignment(mca);
                // Only the four Swing alignments map; any other value leaves the style's alignment
                // as it is.
                switch (alignment) {
                    case StyleConstants.ALIGN_LEFT:
                        hcellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                        break;
                    case StyleConstants.ALIGN_CENTER:
                        hcellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
                        break;
                    case StyleConstants.ALIGN_RIGHT:
                        hcellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
                        break;
                    case StyleConstants.ALIGN_JUSTIFIED:
                        hcellStyle.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
                        break;
                }
            } else if (key == CellStyle.VERTICAL_ALIGNMENT) {
                int alignment = CellStyle.getVerticalAlignment(mca);
                // 0 top, 1 center, 2 bottom, 3 justify
                switch (alignment) {
                    case 0:
                        hcellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
                        break;
                    case 1:
                        hcellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
                        break;
                    case 2:
                        hcellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
                        break;
                    case 3:
                        hcellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_JUSTIFY);
                        break;
                }
            } else if (key == StyleConstants.FontFamily) {
                if (font == null) {
                    font = wb.createFont();
                }
                String familyName = StyleConstants.getFontFamily(mca);
                font.setFontName(familyName);
            } else if (key == StyleConstants.FontSize) {
                if (font == null) {
                    font = wb.createFont();
                }
                int fontSize = StyleConstants.getFontSize(mca);
                // The point size is reduced by 2 and ignored unless it is still positive, so 12
                // becomes 10, while 2 is dropped.
                fontSize -= 2;
                if (fontSize > 0) {
                    font.setFontHeightInPoints((short) fontSize);
                }
            } else if (key == StyleConstants.Bold) {
                if (font == null) {
                    font = wb.createFont();
                }
                boolean isBold = StyleConstants.isBold(mca);
                if (isBold) {
                    font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                } else {
                    font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
                }
            } else if (key == StyleConstants.Italic) {
                if (font == null) {
                    font = wb.createFont();
                }
                boolean itatic = StyleConstants.isItalic(mca);
                font.setItalic(itatic);
            } else if (key == StyleConstants.Underline) {
                if (font == null) {
                    font = wb.createFont();
                }
                boolean underlined = StyleConstants.isUnderline(mca);
                // Only a true flag sets an underline; false leaves the new font's default.
                if (underlined) {
                    font.setUnderline(HSSFFont.U_SINGLE);
                }
            } else if (key == StyleConstants.StrikeThrough) {
                if (font == null) {
                    font = wb.createFont();
                }
                boolean strikethrough = StyleConstants.isStrikeThrough(mca);
                font.setStrikeout(strikethrough);
            } else if (key == StyleConstants.Superscript) {
                if (font == null) {
                    font = wb.createFont();
                }
                boolean superscript = StyleConstants.isSuperscript(mca);
                // Superscript and subscript both set the type offset, and only when true; if both
                // are true, the key the enumeration yields last wins.
                if (superscript) {
                    font.setTypeOffset(HSSFFont.SS_SUPER);
                }
            } else if (key == StyleConstants.Subscript) {
                if (font == null) {
                    font = wb.createFont();
                }
                boolean subscript = StyleConstants.isSubscript(mca);
                if (subscript) {
                    font.setTypeOffset(HSSFFont.SS_SUB);
                }
            } else if (key == StyleConstants.Background) {
                Color bgcolor = StyleConstants.getBackground(mca);
                HSSFColor color = findPaletteColor(bgcolor, palette);
                // Background and foreground fill are both set to the colour with a solid pattern,
                // so the fill shows that colour.
                if (color != null) {
                    hcellStyle.setFillBackgroundColor(color.getIndex());
                    hcellStyle.setFillForegroundColor(color.getIndex());
                    hcellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                }
            } else if (key == StyleConstants.Foreground) {
                if (font == null) {
                    font = wb.createFont();
                }
                Color color = StyleConstants.getForeground(mca);
                HSSFColor hcolor = findPaletteColor(color, palette);
                if (hcolor != null) {
                    font.setColor(hcolor.getIndex());
                }
            } else if (key == CellStyle.FORMAT || "format".equals(key)) {
                Format format = CellStyle.getFormat(mca);
                if (format instanceof SimpleDateFormat) {
                    String formatStr = ((SimpleDateFormat) format).toPattern();
                    short index = HSSFDataFormat.getBuiltinFormat(formatStr);
                    if (index != -1) {
                        hcellStyle.setDataFormat(index);
                    }
                } else if (format instanceof DecimalFormat) {
                    String formatStr = ((DecimalFormat) format).toPattern();
                    short index = HSSFDataFormat.getBuiltinFormat(formatStr);
                    if (index != -1) {
                        hcellStyle.setDataFormat(index);
                    }
                }
            } else if (key == CellStyle.TOP_BORDER) {
                CellStyle.Border border = CellStyle.getTopBorder(mca);
                // Each border is always written thin. Its colour is taken only from a Color paint
                // and falls back to black when findPaletteColor returns null.
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findPaletteColor((Color) border.getPaint(), palette);
                    if (color == null) {
                        color = new HSSFColor.BLACK();
                    }
                    hcellStyle.setTopBorderColor(color.getIndex());
                }
                hcellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
            } else if (key == CellStyle.LEFT_BORDER) {
                CellStyle.Border border = CellStyle.getLeftBorder(mca);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findPaletteColor((Color) border.getPaint(), palette);
                    if (color == null) {
                        color = new HSSFColor.BLACK();
                    }
                    hcellStyle.setLeftBorderColor(color.getIndex());
                }
                hcellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
            } else if (key == CellStyle.BOTTOM_BORDER) {
                CellStyle.Border border = CellStyle.getBottomBorder(mca);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findPaletteColor((Color) border.getPaint(), palette);
                    if (color == null) {
                        color = new HSSFColor.BLACK();
                    }
                    hcellStyle.setBottomBorderColor(color.getIndex());
                }
                hcellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
            } else if (key == CellStyle.RIGHT_BORDER) {
                CellStyle.Border border = CellStyle.getRightBorder(mca);
                if (border.getPaint() instanceof Color) {
                    HSSFColor color = findPaletteColor((Color) border.getPaint(), palette);
                    if (color == null) {
                        color = new HSSFColor.BLACK();
                    }
                    hcellStyle.setRightBorderColor(color.getIndex());
                }
                hcellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
            } else if (key == CellStyle.HYPERLINK) {
                CellStyle.Hyperlink hyperlink = CellStyle.getHyperlink(mca);
                if (hyperlink != null) {
                    URL linkURL = hyperlink.getLinkURL();
                    HSSFHyperlink link = new HSSFHyperlink(HSSFHyperlink.LINK_URL);
                    // The link URL must be non-null here, because its external form is read
                    // directly.
                    link.setAddress(linkURL.toExternalForm());
                    hcell.setHyperlink(link);
                }
            } else if (key == CellStyle.COMMENT) {
                CellStyle.Comment comment = CellStyle.getComment(mca);
                if (comment != null) {
                    if (patriarch == null) {
                        patriarch = hsheet.createDrawingPatriarch();
                    }
                    if (patriarch != null) {
                        int row = hcell.getRowIndex();
                        int column = hcell.getColumnIndex();
                        // The anchor runs from the cell's own column and row to two columns right
                        // and three rows down, which sizes the note box. The row and column are
                        // also stored on the comment to tie it to the cell.
                        HSSFComment hcom = patriarch.createComment(new HSSFClientAnchor(0, 0, 0, 0,
                                (short) column, row, (short) (column + 2), row + 3));
                        hcom.setAuthor(comment.getAuthor());
                        hcom.setVisible(comment.isVisible());
                        hcom.setString(new HSSFRichTextString(comment.getText()));
                        hcom.setRow(row);
                        hcom.setColumn((short) column);
                    }
                }
            } else if (key == CellStyle.TEXT_ROTATE) {
                hcellStyle.setRotation((short) CellStyle.getTextRotate(mca));
            }
        }
        // Attaching the font once after the loop lets all font keys build up on a single font.
        if (font != null) {
            hcellStyle.setFont(font);
        }
        return patriarch;
    }

    /**
     * Resolves an AWT colour to a palette entry in three steps: an exact RGB match, then adding
     * the colour to the palette, and, if that fails, the closest existing colour. The int
     * components are narrowed to bytes, so values above 127 become negative, which is the signed
     * form the palette methods take.
     */
    private static HSSFColor findPaletteColor(Color color, HSSFPalette palette) {
        byte red = (byte) color.getRed();
        byte green = (byte) color.getGreen();
        byte blue = (byte) color.getBlue();
        HSSFColor hcolor = palette.findColor(red, green, blue);

        if (hcolor == null) {
            // A RuntimeException from addColor is swallowed, so the nearest-colour lookup runs
            // instead.
            try {
                hcolor = palette.addColor(red, green, blue);
            } catch (RuntimeException ignore) {
            }
        }
        if (hcolor == null) {
            hcolor = palette.findSimilarColor(red, green, blue);
        }

        return hcolor;
    }

}

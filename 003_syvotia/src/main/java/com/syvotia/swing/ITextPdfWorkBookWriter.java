/*
 * Renders a WorkBook as a PDF with iText. writeModel opens a Document on the stream, and
 * writeSheets adds each sheet's name followed by one Table with a column per model column. For a
 * DataGridModel, a span is placed once, at the first cell in row-major order that reports it, and
 * cells already covered by a placed span are skipped. Every cell goes through addSpannedCell,
 * which puts the value in a Chunk, styles the chunk's font and background, and then styles the
 * cell's alignment and borders.
 */
package com.syvotia.swing;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

class ITextPdfWorkBookWriter extends WorkBookWriter {

    public ITextPdfWorkBookWriter() {

    }

    /**
     * A DocumentException is logged, the stream closed, and the exception passed on as the cause
     * of an IOException.
     */
    @Override
    public void writeModel(WorkBook workBook, Map properties, OutputStream out) throws IOException {
        // The properties map is not read. The stream is closed here only on the DocumentException
        // path.
        Document document = new Document();
        try {
            // iText needs the writer attached before open(), and open() before any add.
            PdfWriter.getInstance(document, out);
            document.open();
            writeSheets(workBook, properties, document);
            document.close();
        } catch (DocumentException ex) {
            Logger.getLogger(ITextPdfWorkBookWriter.class.getName()).log(Level.SEVERE, null, ex);
            out.close();
            IOException ioe = new IOException(ex.getMessage());
            ioe.initCause(ex);
            throw ioe;
        }

    }

    private void writeSheets(WorkBook workBook, Map properties, Document document) throws DocumentException {
        int nb = workBook.getSheetCount();
        for (int shIndex = 0; shIndex < nb; shIndex++) {
            // Each sheet is headed by its name.
            document.add(new Phrase(workBook.getSheet(shIndex).getName()));
            WorkSheet sheet = workBook.getSheet(shIndex);
            TableModel model = sheet.getModel();
            int rowCount = model.getRowCount();
            int colCount = model.getColumnCount();
            if (model instanceof DataGridModel) {
                DataGridModel dataGridModel = (DataGridModel) model;
                // Holds the spans already placed. Every cell that reports a span is checked
                // against it.
                List joinedCells = new ArrayList();
                Table table = new Table(colCount);

                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < colCount; col++) {
                        // Null means the cell belongs to no span.
                        Cell spanCell = dataGridModel.getCellSpans(row, col);
                        AttributeSet attribs = dataGridModel.getCellAttributes(row, col);
                        if (spanCell == null) {
                            addStyledCell(table, dataGridModel.getValueAt(row, col), attribs);
                        } else {
                            // Cells under a placed span add nothing; the table fills their space
                            // from that span's rowspan and colspan.
                            if (isCellSpanned(joinedCells, row, col)) {
                                continue;
                            }
                            joinedCells.add(spanCell);

                            // Measured from the current cell to the span's inclusive last row and
                            // column. For example, current (2,1) with last (3,3) gives colSpan 3
                            // and rowSpan 2.
                            int colSpan = spanCell.getLastColumn() - col + 1;
                            int rowSpan = spanCell.getLastRow() - row + 1;

                            addSpannedCell(table, dataGridModel.getValueAt(row, col), attribs, rowSpan, colSpan);

                        }

                    }

                }
                document.add(table);

            } else {
                // Cells of any other model carry no attributes, so they keep iText's default font,
                // alignment and borders.
                Table table = new Table(colCount);
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < colCount; col++) {

                        addPlainCell(table, model.getValueAt(row, col));

                    }
                }
                document.add(table);
            }
        }

    }

    /**
     * A null value still yields an empty cell that takes up its spans. A Formula prints the result
     * of getValue through String.valueOf.
     */
    private void addSpannedCell(Table table, Object value, AttributeSet attributes, int rowSpan, int colSpan) {
        com.lowagie.text.Cell cell = new com.lowagie.text.Cell();
        if (value != null) {
            // A formula prints its result.
            String strValue = String.valueOf(value instanceof Formula ? ((Formula) value).getValue() : value);
            Chunk chunk = new Chunk(strValue);
            try {
                cell.addElement(chunk);
                if (attributes != null)
                    applyChunkStyle(chunk, attributes);
            } catch (BadElementException ex) {
                // On BadElementException the raw value is added instead, without chunk styling.
                cell.add(value);
                Logger.getLogger(ITextPdfWorkBookWriter.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        cell.setRowspan(rowSpan);
        cell.setColspan(colSpan);

        // Alignment and borders are applied only when attributes exist.
        if (attributes != null)
            applyCellStyle(cell, attributes);

        table.addCell(cell);
    }

    private void addStyledCell(Table table, Object value, AttributeSet attributes) {
        // A one-by-one span; addPlainCell reaches this same path with null attributes.
        addSpannedCell(table, value, attributes, 1, 1);
    }

    private void addPlainCell(Table table, Object value) {
        addStyledCell(table, value, null);

    }

    /**
     * Checks whether the cell is already spanned by another cell.
     */
    private boolean isCellSpanned(List spannedCells, int row, int col) {
        boolean spanned = false;
        for (Iterator i = spannedCells.iterator(); i.hasNext();) {
            Cell spanCell = (Cell) i.next();
            if (spanCell.contains(row, col)) {
                spanned = true;
                break;
            }
        }

        return spanned;
    }

    /**
     * Only a Color value counts, and it colours behind the chunk's text, not the whole cell.
     */
    private void applyChunkStyle(Chunk chunk, AttributeSet style) {
        if (style.isDefined(StyleConstants.Background)) {
            Object bkg = style.getAttribute(StyleConstants.Background);
            if (bkg instanceof Color) {
                chunk.setBackground((Color) bkg);
            }
        }
        applyFont(chunk, style);
    }

    /**
     * Maps family names, matched exactly and case-sensitively, to iText's built-in font codes. The
     * map is rebuilt on every applyFont call.
     */
    private Map getFontFamilyCodes() {
        Map codes = new HashMap();
        codes.put("Courier", com.lowagie.text.Font.COURIER);
        codes.put("Helvetica", com.lowagie.text.Font.HELVETICA);
        codes.put("Times-Roman", com.lowagie.text.Font.TIMES_ROMAN);
        codes.put("Symbol", com.lowagie.text.Font.SYMBOL);
        codes.put("ZapfDingbats", com.lowagie.text.Font.ZAPFDINGBATS);

        return codes;
    }

    /**
     * isDefined looks only at the set itself, not its resolve parent, so inherited attributes are
     * ignored. The defaults are size 12, not bold or italic, and no strike or underline.
     */
    private void applyFont(Chunk chunk, AttributeSet style) {
        Map codes = getFontFamilyCodes();

        String fontFamily = null;

        int fontFamilyCode = -1;
        int fontSize = -1;
        boolean fontBold = false;
        boolean fontItalic = false;
        Color foreground = null;

        if (style.isDefined(StyleConstants.Foreground)) {
            Object fg = style.getAttribute(StyleConstants.Foreground);
            if (fg instanceof Color) {
                foreground = (Color) fg;
            }
        }

        if (style.isDefined(StyleConstants.FontFamily)) {
            fontFamily = StyleConstants.getFontFamily(style);
            if (codes.containsKey(fontFamily)) {
                fontFamilyCode = ((Integer) codes.get(fontFamily)).intValue();
            }
        }
        if (style.isDefined(StyleConstants.FontSize)) {
            fontSize = StyleConstants.getFontSize(style);
        }

        if (style.isDefined(StyleConstants.Bold)) {
            fontBold = StyleConstants.isBold(style);
        }

        if (style.isDefined(StyleConstants.Italic)) {
            fontItalic = StyleConstants.isItalic(style);
        }
        boolean strikethrough = false;
        boolean underline = false;

        if (style.isDefined(StyleConstants.StrikeThrough)) {
            strikethrough = StyleConstants.isStrikeThrough(style);
        }

        if (style.isDefined(StyleConstants.Underline)) {
            underline = StyleConstants.isUnderline(style);
        }
        // Unlike the xls writer, the size is used without reduction.
        if (fontSize == -1) {
            fontSize = 12;
        }

        int fontStyle = -1;

        // Picks the base style, then ORs in the decorations. For example, bold with underline
        // gives BOLD | UNDERLINE.
        if (fontBold && fontItalic) {
            fontStyle = com.lowagie.text.Font.BOLDITALIC;
        } else if (fontBold) {
            fontStyle = com.lowagie.text.Font.BOLD;
        } else if (fontItalic) {
            fontStyle = com.lowagie.text.Font.ITALIC;
        } else {
            fontStyle = com.lowagie.text.Font.NORMAL;
        }
        if (strikethrough) {
            fontStyle = fontStyle | com.lowagie.text.Font.STRIKETHRU;
        }
        if (underline) {
            fontStyle = fontStyle | com.lowagie.text.Font.UNDERLINE;
        }

        Font font;
        // A known family gets a built-in Font. Any other family name, or none, is looked up
        // through FontFactory.
        if (fontFamilyCode != -1) {
            font = new Font(fontFamilyCode, fontSize, fontStyle);
            if (foreground != null)
                font.setColor(foreground);
        } else {
            if (foreground != null)
                font = FontFactory.getFont(fontFamily, fontSize, fontStyle, foreground);
            else
                font = FontFactory.getFont(fontFamily, fontSize, fontStyle);
        }

        chunk.setFont(font);
    }

    private void applyCellStyle(com.lowagie.text.Cell cell, AttributeSet attributes) {
        applyHorizontalAlignment(cell, attributes);

        applyVerticalAlignment(cell, attributes);

        applyBorders(cell, attributes);

    }

    /**
     * Only sides defined in the set itself are changed. Colour is set only for a Color paint, and
     * width only for a BasicStroke, e.g. BasicStroke(2f) gives 2.0. Other paints and strokes keep
     * iText's default for that side.
     */
    private void applyBorders(com.lowagie.text.Cell cell, AttributeSet as) {
        if (as.isDefined(CellStyle.BOTTOM_BORDER)) {
            CellStyle.Border border = CellStyle.getBottomBorder(as);
            Paint p = border.getPaint();
            Stroke s = border.getStroke();
            Color color = asColor(p);
            Float width = getBorderWidth(s);
            if (color != null) {
                cell.setBorderColorBottom(color);
            }
            if (width != null) {
                cell.setBorderWidthBottom(width);
            }

        }

        if (as.isDefined(CellStyle.TOP_BORDER)) {
            CellStyle.Border border = CellStyle.getTopBorder(as);
            Paint p = border.getPaint();
            Stroke s = border.getStroke();
            Color color = asColor(p);
            Float width = getBorderWidth(s);
            if (color != null) {
                cell.setBorderColorTop(color);
            }
            if (width != null) {
                cell.setBorderWidthTop(width);
            }

        }
        if (as.isDefined(CellStyle.LEFT_BORDER)) {
            CellStyle.Border border = CellStyle.getLeftBorder(as);
            Paint p = border.getPaint();
            Stroke s = border.getStroke();
            Color color = asColor(p);
            Float width = getBorderWidth(s);
            if (color != null) {
                cell.setBorderColorLeft(color);
            }
            if (width != null) {
                cell.setBorderWidthLeft(width);
            }

        }
        if (as.isDefined(CellStyle.RIGHT_BORDER)) {
            CellStyle.Border border = CellStyle.getRightBorder(as);
            Paint p = border.getPaint();
            Stroke s = border.getStroke();
            Color color = asColor(p);
            Float width = getBorderWidth(s);
            if (color != null) {
                cell.setBorderColorRight(color);
            }
            if (width != null) {
                cell.setBorderWidthRight(width);
            }

        }

    }

    private Color asColor(Paint p) {
        Color color = null;
        if (p != null && p instanceof Color) {
            color = (Color) p;
        }
        return color;

    }

    private Float getBorderWidth(Stroke stroke) {
        Float width = null;
        if (stroke != null && stroke instanceof BasicStroke) {
            width = new Float(((BasicStroke) stroke).getLineWidth());
        }
        return width;
    }

    private void applyTextRotate(com.lowagie.text.Cell cell, AttributeSet attributes) {
        if (attributes.isDefined(CellStyle.TEXT_ROTATE)) {

            int rotate = CellStyle.getTextRotate(attributes);

        }

    }

    /**
     * Top and bottom map directly, and any other value gives middle.
     */
    private void applyVerticalAlignment(com.lowagie.text.Cell cell, AttributeSet attributes) {
        int vAlignment = CellStyle.getVerticalAlignment(attributes);
        int align = com.lowagie.text.Cell.ALIGN_MIDDLE;
        if (vAlignment == CellStyle.ALIGN_TOP) {
            align = com.lowagie.text.Cell.ALIGN_TOP;
        } else if (vAlignment == CellStyle.ALIGN_BOTTOM) {
            align = com.lowagie.text.Cell.ALIGN_BOTTOM;
        }
        cell.setVerticalAlignment(align);
    }

    /**
     * StyleConstants.getAlignment returns ALIGN_LEFT when the attribute is unset, so an unset
     * alignment gives left. Centered and justified both give center.
     */
    private void applyHorizontalAlignment(com.lowagie.text.Cell cell, AttributeSet attributes) {
        int hAlignment = StyleConstants.getAlignment(attributes);
        int align = com.lowagie.text.Cell.ALIGN_CENTER;
        if (hAlignment == StyleConstants.ALIGN_LEFT) {
            align = com.lowagie.text.Cell.ALIGN_LEFT;
        } else if (hAlignment == StyleConstants.ALIGN_RIGHT) {
            align = com.lowagie.text.Cell.ALIGN_RIGHT;
        }
        cell.setHorizontalAlignment(align);
    }
}

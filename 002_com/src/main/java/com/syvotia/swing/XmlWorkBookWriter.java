/*
 * Converts a WorkBook into the XML Spreadsheet format named in the root namespace, streamed out as
 * UTF-8 text. writeModel wraps the stream and hands it to XmlWriter. Its writeWorkBook makes two
 * passes over the sheets. The first pass writes one Style element per distinct cell attribute set
 * and records which style ID each cell uses. The second pass writes each worksheet's columns,
 * rows, cells and options, and looks those IDs up again. A stack of per-tag flags, a depth counter
 * and a compact switch let the small startTag, writeAttribute, writeText and endTag helpers build
 * indented, well-formed markup, provided they are called in open, attributes, content, close
 * order.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Implementation of WorkBookWriter that writes Excel-compatible XML's.
 */
class XmlWorkBookWriter extends WorkBookWriter
{

    public XmlWorkBookWriter()
    {
    }

    /**
     * Encodes as UTF-8, which is the XML default, since the declaration written later names no
     * encoding. XmlWriter closes the writer when it is done, and that also closes the given
     * stream, so callers cannot write to it afterwards.
     */
    public void writeModel(WorkBook workBook, Map sheetIndexes,
                           OutputStream out) throws IOException
    {
        Writer writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
        XmlWriter xmlWriter = new XmlWriter(workBook, writer);
        xmlWriter.writeWorkBook();
    }

    /**
     * 操作xml的辅助类
     * 
     *
     */
    static class XmlWriter
    {

        /**
         * depth starts at -1 so that the first startTag lands at depth 0 with no indent. The -1
         * sizes mean no default yet, and the normalize helpers turn them into fixed defaults.
         */
        public XmlWriter(WorkBook workBook, Writer writer)
        {
           
            depth = -1;
            openTags = new Stack();
            defaultRowHeight = -1D;
            defaultColumnWidth = -1D;
            cellStyleIds = new HashMap();
            styleIdsByAttributes = new HashMap();

            this.workBook = workBook;
            this.writer = writer;
			
        }
        

        /**
         * Writes the whole document in a fixed order: root, workbook settings, Styles, Names, then
         * one Worksheet per sheet, and finally closes the root by hand. The Styles pass must come
         * first because it fills cellStyleIds, which writeCell reads during the worksheet pass.
         * The writer is closed in the finally block even when a write fails, so one XmlWriter can
         * produce only one document.
         */
        public void writeWorkBook() throws IOException
        {
            try
            {
                // The declaration and root element are written as raw text outside the tag stack.
                // So the stack is empty when the first element opens, and the root has to be
                // closed with a raw write as well.
                writer
                    .write("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"\n xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n");
                // Puts this element and its children in the namespace given by the xmlns
                // attribute, instead of the spreadsheet default declared on the root.
                startTag("ExcelWorkbook");
                writeAttribute("xmlns",
                               "urn:schemas-microsoft-com:office:excel");
                startTag("ProtectStructure");
                writeText("False");
                endTag("ProtectStructure");
                startTag("ProtectWindows");
                writeText("False");
                endTag("ProtectWindows");
                endTag("ExcelWorkbook");
                startTag("Styles");
                int sheetCount = workBook.getSheetCount();
                for (int i = 0; i < sheetCount; i++)
                {
                    WorkSheet sheet = workBook.getSheet(i);
                    Object model = sheet.getModel();
                    // Only DataGridModel sheets carry cell attributes. Other models get no Style
                    // entries, so their cells are later written without ss:StyleID.
                    if (!(model instanceof DataGridModel))
                        continue;
                    DataGridModel dataGridModel = (DataGridModel) sheet
                        .getModel();
                    int rowCount = dataGridModel.getRowCount();
                    for (int row = 0; row < rowCount; row++)
                    {
                        int columnCount = dataGridModel.getColumnCount();
                        for (int col = 0; col < columnCount; col++)
                        {
                            AttributeSet attributes = dataGridModel
                                .getCellAttributes(row, col);
                            if (attributes == null)
                                continue;
                            // Cells whose attribute sets are equal share one Style element. The
                            // lookup uses the AttributeSet's own equals and hashCode.
                            String styleId = (String) styleIdsByAttributes
                                .get(attributes);
                            if (styleId == null)
                            {
                                // styleCount is never reset between sheets, so IDs run s1, s2, s3
                                // across the whole workbook and stay unique. The first cell that
                                // uses a set is recorded here; later cells with the same set are
                                // recorded further down.
                                styleCount++;
                                styleId = "s" + styleCount;
                                StyleKey styleKey = new StyleKey(i, row, col);
                                cellStyleIds.put(styleKey, styleId);
                                styleIdsByAttributes.put(attributes, styleId);
                                startTag("Style");
                                writeAttribute("ss:ID", styleId);
                                String hAlign = null;
                                int alignment = StyleConstants
                                    .getAlignment(attributes);
                                // These are the StyleConstants values ALIGN_LEFT, ALIGN_CENTER,
                                // ALIGN_RIGHT and ALIGN_JUSTIFIED. StyleConstants reports left
                                // when no alignment is set, so such a style still gets Horizontal
                                // Left. Any other number leaves the attribute out.
                                if (alignment == 0)
                                    hAlign = "Left";
                                else if (alignment == 1)
                                    hAlign = "Center";
                                else if (alignment == 2)
                                    hAlign = "Right";
                                else if (alignment == 3)
                                    hAlign = "Justify";
                                String vAlign = null;
                                int vertAlignment = CellStyle
                                    .getVerticalAlignment(attributes);
                                // The vertical codes follow the same 0 to 3 order: Top, Center,
                                // Bottom, Justify. Any other value leaves ss:Vertical out, and the
                                // Alignment element is dropped only when both directions are
                                // unknown.
                                if (vertAlignment == 0)
                                    vAlign = "Top";
                                else if (vertAlignment == 1)
                                    vAlign = "Center";
                                else if (vertAlignment == 2)
                                    vAlign = "Bottom";
                                else if (vertAlignment == 3)
                                    vAlign = "Justify";
                                if (hAlign != null || vAlign != null)
                                {
                                    startTag("Alignment");
                                    if (hAlign != null)
                                        writeAttribute("ss:Horizontal", hAlign);
                                    if (vAlign != null)
                                        writeAttribute("ss:Vertical", vAlign);
                                    endTag("Alignment");
                                }
                                CellStyle.Border topBorder = CellStyle
                                    .getTopBorder(attributes);
                                CellStyle.Border leftBorder = CellStyle
                                    .getLeftBorder(attributes);
                                CellStyle.Border bottomBorder = CellStyle
                                    .getBottomBorder(attributes);
                                CellStyle.Border rightBorder = CellStyle
                                    .getRightBorder(attributes);
                                CellStyle.Border topRightBorder = CellStyle
                                    .getUpBorder(attributes);
                                CellStyle.Border topLeftBorder = CellStyle
                                    .getDownBorder(attributes);
                                // Borders is written even when no side is set; in that case
                                // startTag followed by endTag produces an empty self-closing
                                // element.
                                startTag("Borders");
                                if (topBorder != null || leftBorder != null ||
                                    bottomBorder != null ||
                                    rightBorder != null ||
                                    topRightBorder != null ||
                                    topLeftBorder != null)
                                {
                                    if (topBorder != null)
                                        writeBorder(topBorder, "Top");
                                    if (leftBorder != null)
                                        writeBorder(leftBorder, "Left");
                                    if (bottomBorder != null)
                                        writeBorder(bottomBorder, "Bottom");
                                    if (rightBorder != null)
                                        writeBorder(rightBorder, "Right");
                                    // The border from getDownBorder is written as DiagonalLeft and
                                    // the one from getUpBorder as DiagonalRight, in that order.
                                    if (topLeftBorder != null)
                                        writeBorder(topLeftBorder,
                                                    "DiagonalLeft");
                                    if (topRightBorder != null)
                                        writeBorder(topRightBorder,
                                                    "DiagonalRight");
                                }
                                endTag("Borders");
                                String fontFamily = CellStyle
                                    .getFontFamily(attributes);
                                boolean bold = StyleConstants.isBold(attributes);
                                boolean italic = StyleConstants
                                    .isItalic(attributes);
                                boolean strikeThrough = StyleConstants
                                    .isStrikeThrough(attributes);
                                boolean subscript = StyleConstants
                                    .isSubscript(attributes);
                                boolean superscript = StyleConstants
                                    .isSuperscript(attributes);
                                boolean underline = StyleConstants
                                    .isUnderline(attributes);
                                CellStyle.UnderlineStyle underlineStyle = CellStyle
                                    .getUnderlineStyle(attributes);
                                int fontSize = CellStyle.getFontSize(attributes);
                                // A set size above 2 is lowered by 2 before writing, so 12 becomes
                                // 10 while 1 and 2 stay as they are. The value -1 means no size
                                // and suppresses ss:Size.
                                if (fontSize != -1 && fontSize > 2)
                                    fontSize -= 2;
                                Color fontColor = CellStyle
                                    .getForeground(attributes);
                                String fontColorString = null;
                                if (fontColor != null)
                                    fontColorString = SwingUtils
                                        .toHexColor(fontColor);
                                // Font is written only when at least one font property is present,
                                // so a style with nothing but defaults has no Font element.
                                if (fontFamily != null || fontSize != -1 ||
                                    fontColorString != null || bold || italic ||
                                    strikeThrough || subscript ||
                                    superscript || underline ||
                                    underlineStyle != null)
                                {
                                    startTag("Font");
                                    if (fontFamily != null)
                                        writeAttribute("ss:FontName",
                                                       fontFamily);
                                    if (fontSize != -1)
                                        writeAttribute("ss:Size",
                                                       String.valueOf(fontSize));
                                    if (fontColorString != null)
                                        writeAttribute("ss:Color",
                                                       fontColorString);
                                    if (bold)
                                        writeAttribute("ss:Bold", "1");
                                    if (italic)
                                        writeAttribute("ss:Italic", "1");
                                    if (strikeThrough)
                                        writeAttribute("ss:StrikeThrough", "1");
                                    // When both flags are set, subscript wins and Superscript is
                                    // not written.
                                    if (subscript || superscript)
                                        writeAttribute("ss:VerticalAlign",
                                                       subscript ? "Subscript"
                                                                 : "Superscript");
                                    if (underline || underlineStyle != null)
                                    {
                                        String underlineStyleString = null;
                                        // An explicit underline style takes precedence over the
                                        // plain underline flag; the flag on its own yields Single.
                                        if (underlineStyle != null)
                                        {
                                            if (underlineStyle ==
                                                CellStyle.UnderlineStyle.SINGLE)
                                                underlineStyleString = "Single";
                                            else
                                            if (underlineStyle ==
                                                CellStyle.UnderlineStyle.DOUBLE)
                                                underlineStyleString = "Double";
                                            else
                                            if (underlineStyle ==
                                                CellStyle.UnderlineStyle.
                                                SINGLE_ACCOUNTING)
                                                underlineStyleString = "SingleAccounting";
                                            else
                                            if (underlineStyle ==
                                                CellStyle.UnderlineStyle.
                                                DOUBLE_ACCOUNTING)
                                                underlineStyleString = "DoubleAccounting";
                                        } else
                                        if (underline)
                                            underlineStyleString = "Single";
                                        writeAttribute("ss:Underline",
                                                       underlineStyleString);
                                    }
                                    endTag("Font");
                                }
                                String bgColor = null;
                                Color background = CellStyle
                                    .getBackground(attributes);
                                if (background != null)
                                    bgColor = SwingUtils.toHexColor(background);
                                // A background becomes a solid Interior fill; without one, the
                                // Interior element is left out.
                                if (bgColor != null)
                                {
                                    startTag("Interior");
                                    writeAttribute("ss:Color", bgColor);
                                    writeAttribute("ss:Pattern", "Solid");
                                    endTag("Interior");
                                }
                                endTag("Style");
                                // The continue skips the second put below, because a cell that
                                // creates a new style was already recorded when its Style was
                                // written.
                                continue;
                            }
                            // A cell whose attribute set already has an ID reuses it. For example,
                            // if the first two cells of a row have equal sets, both StyleKeys map
                            // to s1 and only one Style element exists.
                            StyleKey styleKey = new StyleKey(i, row, col);
                            cellStyleIds.put(styleKey, styleId);
                        }

                    }

                }

                endTag("Styles");
                startTag("Names");
                // Names is opened before the call so that, with no named ranges, it closes as an
                // empty element.
                writeNamedRanges();
                endTag("Names");
                sheetCount = workBook.getSheetCount();
                for (int i = 0; i < sheetCount; i++)
                {
                    // sheetIndex, sheet, tableModel and gridModel are the per-sheet state read by
                    // writeSizes, writeRow and writeCell. gridModel is assigned only for
                    // DataGridModel sheets and is cleared at the end of each iteration, so a plain
                    // sheet never reuses the previous sheet's grid.
                    sheetIndex = i;
                    WorkSheet sheet = workBook.getSheet(i);
                    this.sheet = sheet;
                    tableModel = sheet.getModel();
                    if (tableModel instanceof DataGridModel)
                        gridModel = (DataGridModel) tableModel;
                    startTag("Worksheet");
                    writeAttribute("ss:Name", sheet.getName());
                    startTag("Table");
                    // ExpandedColumnCount and ExpandedRowCount have to cover every column and row
                    // written below.
                    writeAttribute("ss:ExpandedColumnCount",
                                   String.valueOf(tableModel.getColumnCount()));
                    int rowCount = tableModel.getRowCount();
                    // The count is raised by one to match the extra row that writeSizes appends at
                    // the end of the table under the same license check.
                    LicenseSwing.checkLicense();
                    // unlicensed copies get an extra evaluation row
                    if (!LicenseSwing.isLicensed())
                        rowCount++;
                    writeAttribute("ss:ExpandedRowCount",
                                   String.valueOf(rowCount));
                    writeAttribute("x:FullColumns", "1");
                    writeAttribute("x:FullRows", "1");
                    rowSizeModel = sheet.getRowSizeModel();
                    columnSizeModel = sheet.getColumnSizeModel();
                    // Without a size model the -1 sentinel stays, and normalizeRowHeight turns it
                    // into 12.25. A model default of 16 also maps to 12.25; any other value is
                    // written as it is.
                    if (rowSizeModel != null)
                        defaultRowHeight = rowSizeModel.getSize();
                    defaultRowHeight = normalizeRowHeight(defaultRowHeight);
                    if (columnSizeModel != null)
                        defaultColumnWidth = columnSizeModel.getSize();
                    defaultColumnWidth = normalizeColumnWidth(defaultColumnWidth);
                    writeAttribute("ss:DefaultColumnWidth",
                                   String.valueOf(defaultColumnWidth));
                    writeAttribute("ss:DefaultRowHeight",
                                   String.valueOf(defaultRowHeight));
                    writeSizes();
                    endTag("Table");
                    // Resetting to -1 keeps a sheet without size models from inheriting the
                    // previous sheet's defaults. Clearing the size models stops writeSizes from
                    // reading stale ones.
                    defaultRowHeight = -1D;
                    defaultColumnWidth = -1D;
                    rowSizeModel = null;
                    columnSizeModel = null;
                    startTag("WorksheetOptions");
                    writeAttribute("xmlns", "urn:schemas-microsoft-com:office:excel");
                    // The selected sheet is matched by identity and gets an empty Selected
                    // element.
                    if (workBook.getSelectedSheet() == sheet)
                    {
                        startTag("Selected");
                        endTag("Selected");
                    }
                    // Freezing in either direction writes all four split values, and the direction
                    // that is not frozen gets 0. For example, freeze row 2 with freeze column 0
                    // gives SplitHorizontal 2, TopRowBottomPane 2, SplitVertical 0 and
                    // LeftColumnRightPane 0.
                    if (sheet.getFreezeRow() > 0 || sheet.getFreezeColumn() > 0)
                    {
                        startTag("FreezePanes");
                        endTag("FreezePanes");
                        startTag("FrozenNoSplit");
                        endTag("FrozenNoSplit");
                        startTag("SplitHorizontal");
                        writeText(String.valueOf(sheet.getFreezeRow()));
                        endTag("SplitHorizontal");
                        startTag("TopRowBottomPane");
                        writeText(String.valueOf(sheet.getFreezeRow()));
                        endTag("TopRowBottomPane");
                        startTag("SplitVertical");
                        writeText(String.valueOf(sheet.getFreezeColumn()));
                        endTag("SplitVertical");
                        startTag("LeftColumnRightPane");
                        writeText(String.valueOf(sheet.getFreezeColumn()));
                        endTag("LeftColumnRightPane");
                    }
                    startTag("ProtectObjects");
                    writeText("False");
                    endTag("ProtectObjects");
                    startTag("ProtectScenarios");
                    writeText("False");
                    endTag("ProtectScenarios");
                    endTag("WorksheetOptions");
                    endTag("Worksheet");
                    this.sheet = null;
                    tableModel = null;
                    gridModel = null;
                }

                // The root was opened with a raw write, so it is closed the same way rather than
                // through endTag.
                writer.write("</Workbook>");
            }
            finally
            {
                writer.close();
            }

        }

        /**
         * Maps the -1 unset marker and the value 75 to 48 and passes other widths through; for
         * example 75 becomes 48 and 100 stays 100. It is applied both to the sheet default and to
         * each column, so writeSizes compares values in the same terms.
         */
        private static double normalizeColumnWidth(double width)
        {
            if (width == -1D || width == 75D)
                return 48D;
            else
                return width;
        }

        /**
         * Maps -1 and 16 to 12.25 and leaves other heights alone, so 16 becomes 12.25 and 20 stays
         * 20. Like the column helper, it is applied to the default and to each row before they are
         * compared.
         */
        private static double normalizeRowHeight(double height)
        {
            if (height == -1D || height == 16D)
                return 12.25D;
            else
                return height;
        }

        /**
         * Writes Column elements first, then one Row per model row, then, when unlicensed, the
         * extra row counted in ExpandedRowCount. It relies on the defaults and size models that
         * writeWorkBook set for the current sheet.
         */
        private void writeSizes() throws IOException
        {
            int columnCount = tableModel.getColumnCount();
            for (int i = 0; i < columnCount; i++)
                if (columnSizeModel != null)
                {
                    double width = columnSizeModel.getSize(i);
                    width = normalizeColumnWidth(width);
                    // Only widths that differ from the sheet default get a Column element,
                    // carrying a 1-based index so that gaps between written columns are allowed.
                    // For example, with default 48, the third column at width 60 yields Index 3
                    // and Width 60.0.
                    if (width != defaultColumnWidth)
                    {
                        startTag("Column");
                        writeAttribute("ss:Index", String.valueOf(i + 1));
                        writeAttribute("ss:AutoFitWidth", "0");
                        writeAttribute("ss:Width", String.valueOf(width));
                        endTag("Column");
                    }
                }

            int rowCount = tableModel.getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                // Every row gets AutoFitHeight 0, and a Height only when its normalized size
                // differs from the default. For example, a stored 16 becomes 12.25, matches a
                // 12.25 default, and so writes no Height.
                startTag("Row");
                writeAttribute("ss:AutoFitHeight", "0");
                if (rowSizeModel != null)
                {
                    double height = rowSizeModel.getSize(i);
                    height = normalizeRowHeight(height);
                    if (height != defaultRowHeight)
                        writeAttribute("ss:Height", String.valueOf(height));
                }
                writeRow(i);
                endTag("Row");
            }
            LicenseSwing.checkLicense();
            if (!LicenseSwing.isLicensed()) {
            	// The extra row is written as raw text with a fixed height, bypassing the tag
            	// helpers, so writeNewline is needed to end its line.
            	writer.write("  <Row ss:AutoFitHeight=\"0\" ss:Height=\"12.0\">\n"
			                + "   <Cell><Data ss:Type=\"String\">http://www.vendor.example - JComponentPack Evaluation Version</Data></Cell>\n"
			                + "  </Row>");
			    writeNewline();
			}
            
        }

        /**
         * Writes the cells of one row. For a DataGridModel, cells covered by a merged span but not
         * at its top-left corner are skipped, and the next written cell carries ss:Index so its
         * position stays right. pendingIndex is reset first so a flag from the previous row cannot
         * leak into this one.
         */
        private void writeRow(int row) throws IOException
        {
            pendingIndex = false;
            if (gridModel != null)
            {
                int columnCount = gridModel.getColumnCount();
                for (int column = 0; column < columnCount; column++)
                {
                    Cell spans = gridModel.getCellSpans(row, column);
                    if (spans != null)
                    {
                        // Example: a span starting at row 0, column 1 with height 2 and width 3 is
                        // written once at (0,1) with MergeDown 1 and MergeAcross 2. In row 0,
                        // columns 2 and 3 are skipped and column 4 gets ss:Index 5; in row 1,
                        // columns 1 to 3 are skipped.
                        if (spans.getFirstRow() == row &&
                            spans.getFirstColumn() == column)
                        {
                            writeCell(row, column, spans.getHeight() - 1,
                                      spans.getWidth() - 1);
                            writeData(row, column);
                            endCell();
                        } else
                        {
                            pendingIndex = true;
                            continue;
                        }
                    } else
                    {
                        writeEmptyCell(row, column);
                        writeData(row, column);
                        endCell();
                    }
                }

            } else
            {
                // A plain TableModel has no spans and no recorded style IDs, so every cell is
                // written in order with no index.
                int columnCount = tableModel.getColumnCount();
                for (int column = 0; column < columnCount; column++)
                {
                    writeEmptyCell(row, column);
                    writeData(row, column);
                    endCell();
                }

            }
        }

        private void writeEmptyCell(int row, int column) throws IOException
        {
            writeCell(row, column, 0, 0);
        }

        /**
         * Opens a Cell start tag and adds its attributes, leaving the tag open so writeData can
         * add the Data child and endCell can close it. mergeDown and mergeAcross are the span's
         * extra rows and columns, so 0 writes no merge attribute.
         */
        private void writeCell(int row, int column, int mergeDown,
                               int mergeAcross) throws IOException
        {
            StyleKey styleKey = new StyleKey(sheetIndex, row, column);
            String styleId = (String) cellStyleIds.get(styleKey);
            startTag("Cell");
            // ss:Index holds the 1-based column and is written only on the first cell after
            // skipped covered cells, then cleared.
            if (pendingIndex)
            {
                writeAttribute("ss:Index", String.valueOf(column + 1));
                pendingIndex = false;
            }
            if (mergeAcross > 0)
                writeAttribute("ss:MergeAcross", String.valueOf(mergeAcross));
            if (mergeDown > 0)
                writeAttribute("ss:MergeDown", String.valueOf(mergeDown));
            if (styleId != null)
                writeAttribute("ss:StyleID", styleId);
            // A formula goes in ss:Formula with "=" in front; its Data holds the last computed value.
            Object value = tableModel.getValueAt(row, column);
            if (value instanceof Formula)
                writeAttribute("ss:Formula", "=" + value);
        }

        /**
         * compact is still true from writeData when Cell closes, so the closing tag stays on the
         * Data line. Clearing it afterwards lets the single newline end the cell, which keeps each
         * Cell, its Data and its text on one line.
         */
        private void endCell() throws IOException
        {
            endTag("Cell");
            compact = false;
            writeNewline();
        }

        /**
         * compact keeps Data and its text on the same line as the Cell tag, with no indent or
         * newlines. A null value is written as an empty String. A Date is written with its
         * toString text. A Formula is written as its computed value (the Cell holds the formula).
         */
        private void writeData(int row, int column) throws IOException
        {
            // The type is chosen from the computed value, so a Formula whose value is a Double is
            // typed Number, and one whose value is null falls through to String.
            compact = true;
            String type;
            Object value = tableModel.getValueAt(row, column);
            if (value instanceof Formula)
                value = ((Formula) value).getValue();
            if (value instanceof Number)
                type = "Number";
            else
            if (value instanceof Date)
                type = "DateTime";
            else
                type = "String";
            startTag("Data");
            writeAttribute("ss:Type", type);
            // The text comes from a second getValueAt call, so the model is queried twice per cell
            // and must return the same value both times for the type and the text to agree.
            value = tableModel.getValueAt(row, column);
            String text;
            if (value == null)
                text = "";
            else
                text = value.toString();
            if (value instanceof Formula)
            {
                value = ((Formula) value).getValue();
                text = value == null ? "" : value.toString();
            }
            writeText(text);
            endTag("Data");
        }

        /**
         * Identifies one cell by sheet index, row and column so that cellStyleIds can map a cell
         * to its style ID. equals and hashCode compare only these three ints, which lets a fresh
         * key built in writeCell find the key stored during the Styles pass.
         */
        static class StyleKey
        {

            public boolean equals(Object obj)
            {
                if (obj == this)
                {
                    return true;
                } else
                {
                    if (!(obj instanceof StyleKey))
                    {
                        return false;
                    } else
                    {
                        StyleKey key = (StyleKey) obj;
                        return sheetIndex == key.sheetIndex && row == key.row &&
                            column == key.column;
                    }
                }
            }

            /**
             * Folds the three ints with the multipliers 17 and 37; for example, sheet 0, row 1,
             * column 2 gives ((17*37+0)*37+1)*37+2 = 861140.
             */
            public int hashCode()
            {
                int hash = 17;
                hash = hash * 37 + sheetIndex;
                hash = hash * 37 + row;
                hash = hash * 37 + column;
                return hash;
            }

            private int row;
            private int column;
            private int sheetIndex;

            public StyleKey(int sheetIndex, int row, int column)
            {
                this.sheetIndex = sheetIndex;
                this.row = row;
                this.column = column;
            }
        }

        /**
         * Turns one CellStyle.Border into a Border element. The color is written only when the
         * paint is a plain Color, and the line style is always Continuous. The weight is the
         * BasicStroke line width truncated to an int, so 2.7 gives 2 and 0.5 gives 0; any other
         * stroke gets weight 1.
         */
        private void writeBorder(CellStyle.Border border, String position)
            throws IOException
        {
            String color = null;
            if (border.getPaint() instanceof Color)
                color = SwingUtils.toHexColor((Color) border.getPaint());
            int weight = 1;
            if (border.getStroke() instanceof BasicStroke)
            {
                BasicStroke basicStroke = (BasicStroke) border.getStroke();
                weight = (int) basicStroke.getLineWidth();
            }
            startTag("Border");
            writeAttribute("ss:Position", position);
            if (color != null)
                writeAttribute("ss:Color", color);
            writeAttribute("ss:LineStyle", "Continuous");
            writeAttribute("ss:Weight", String.valueOf(weight));
            endTag("Border");
        }

        /**
         * Writes one NamedRange per entry in the workbook's list, and a null list leaves Names
         * empty. RefersTo is an equals sign followed by the ranges joined by commas.
         */
        private void writeNamedRanges() throws IOException
        {
            List namedRangeList = workBook.getNamedRangeList();
            if (namedRangeList != null)
            {
                for (Iterator iterator = namedRangeList.iterator(); iterator
                    .hasNext();)
                {
                    NamedRange namedRange = (NamedRange) iterator.next();
                    startTag("NamedRange");
                    String name = namedRange.getName();
                    Range ranges[] = namedRange.getRangeArray();
                    writeAttribute("ss:Name", name);
                    writeAttribute("ss:RefersTo", "=" +
                                   rangesToString(ranges));
                    endTag("NamedRange");
                }

            }
        }

        /**
         * Joins each Range's toString with commas, adding a comma only once the builder is
         * non-empty. An empty array gives an empty string, so RefersTo becomes just the equals
         * sign.
         */
        private static String rangesToString(Range ranges[])
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ranges.length; i++)
            {
                Range range = ranges[i];
                if (sb.length() > 0)
                    sb.append(",");
                sb.append(range.toString());
            }

            return sb.toString();
        }

        /**
         * openTags holds one flag per open element saying whether its start tag has already been
         * closed by a child or text. Opening a child finishes the parent's start tag if needed and
         * marks the parent as having content. It then pushes false for the new tag, whose name is
         * written without the closing bracket so attributes can follow.
         */
        private void startTag(String name) throws IOException
        {
            if (!openTags.empty())
            {
                boolean tagTextWritten = ((Boolean) openTags.peek())
                    .booleanValue();
                if (!tagTextWritten)
                {
                    writer.write(">");
                    writeNewline();
                }
            }
            depth++;
            if (!openTags.empty())
            {
                openTags.pop();
                openTags.push(Boolean.TRUE);
            }
            openTags.push(Boolean.FALSE);
            writeIndent();
            writer.write("<");
            writer.write(name);
        }

        /**
         * Pops the tag's flag. If the tag got children or text, a full closing tag is written,
         * indented unless it directly follows text; otherwise the start tag is finished as
         * self-closing, so startTag then endTag on Selected yields an empty element. afterText is
         * cleared so the next closing tag is indented again.
         */
        private void endTag(String name) throws IOException
        {
            boolean tagTextWritten = false;
            if (!openTags.empty())
                tagTextWritten = ((Boolean) openTags.pop()).booleanValue();
            if (tagTextWritten)
            {
                if (!afterText)
                    writeIndent();
                writer.write("</");
                writer.write(name);
                writer.write(">");
            } else
            {
                writer.write("/>");
            }
            writeNewline();
            depth--;
            afterText = false;
        }

        /**
         * Appends to the start tag still being written, so it is only valid between startTag and
         * the first writeText or child startTag of that element. The value is escaped and wrapped
         * in double quotes.
         */
        private void writeAttribute(String name, String value)
            throws IOException
        {
            writer.write(" ");
            writer.write(name);
            writer.write("=");
            writer.write("\"");
            writer.write(escapeXml(value));
            writer.write("\"");
        }

        /**
         * Finishes the current start tag and writes the escaped text with no newline. It must come
         * right after the tag's attributes and before any child. It marks the tag so that endTag
         * writes a full closing tag on the same line.
         */
        private void writeText(String text) throws IOException
        {
            afterText = true;
            writer.write(">");
            if (!openTags.empty())
            {
                openTags.pop();
                openTags.push(Boolean.TRUE);
            }
            writer.write(escapeXml(text));
        }

        // replaces the characters that would break the XML markup
        private static String escapeXml(String text)
        {
            // A null value is returned unchanged.
            if (text == null)
                return text;
            // Each ampersand, less-than, greater-than and double quote becomes its amp, lt, gt or
            // quot entity. Apostrophes are left as they are, since attribute values are always
            // wrapped in double quotes.
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++)
            {
                char ch = text.charAt(i);
                if (ch == '&')
                    sb.append("&amp;");
                else if (ch == '<')
                    sb.append("&lt;");
                else if (ch == '>')
                    sb.append("&gt;");
                else if (ch == '"')
                    sb.append("&quot;");
                else
                    sb.append(ch);
            }
            return sb.toString();
        }

        /**
         * Writes one space per nesting level, so depth 0 gets none. It is suppressed in compact
         * mode so that Data stays on the Cell's line.
         */
        private void writeIndent() throws IOException
        {
            if (compact)
                return;
            for (int i = 0; i < depth; i++)
                writer.write(" ");

        }

        /**
         * Also suppressed in compact mode; endCell writes the line break after compact is cleared.
         */
        private void writeNewline() throws IOException
        {
            if (compact)
                return;
            else
                writer.write("\n");
        }

        private WorkBook workBook;
        private Writer writer;
        /**
         * Index of the sheet being written; together with row and column it builds the StyleKey
         * that finds a cell's style ID.
         */
        private int sheetIndex;
        private WorkSheet sheet;
        private TableModel tableModel;
        private DataGridModel gridModel;
        /**
         * Sheet defaults after normalization, reset to -1 between sheets.
         */
        private double defaultRowHeight;
        private double defaultColumnWidth;
        private SizeModel rowSizeModel;
        private SizeModel columnSizeModel;
        /**
         * Set when covered cells of a span were skipped in the current row; the next written cell
         * then writes ss:Index and clears it.
         */
        private boolean pendingIndex;
        private int styleCount;
        /**
         * Maps each StyleKey to a style ID; it is filled in the Styles pass and read by writeCell.
         */
        private Map cellStyleIds;
        /**
         * Maps an attribute set to the ID of the Style element already written for it, so equal
         * sets share one ID.
         */
        private Map styleIdsByAttributes;
        /**
         * True while a Cell's Data is being written, which turns off indentation and newlines.
         */
        private boolean compact;
        /**
         * Nesting depth of the tag being written, -1 before any tag; it sets the indent width.
         */
        private int depth;
        /**
         * One Boolean per open element pushed by startTag, true once its start tag has been
         * finished by a child or text.
         */
        private Stack openTags;
        /**
         * True right after writeText, so the following closing tag is not indented.
         */
        private boolean afterText;
    }


}

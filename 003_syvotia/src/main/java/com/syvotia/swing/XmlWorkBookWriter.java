/*
 * Serializes a WorkBook to the spreadsheet XML dialect declared in the header string, writing
 * UTF-8 text to the caller's stream. XmlWriter does the work in a fixed order: workbook settings,
 * a Styles section, a Names section, then one Worksheet per sheet. collectStyles must run before
 * any sheet is written, because it fills the map that beginCell reads to attach style ids to
 * cells. A small stack-based element writer (beginElement, writeAttribute, writeText, endElement)
 * produces all markup, and a compact flag keeps each cell's Data on the same line as its Cell.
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
 * WorkBookWriter that delegates every write to a fresh XmlWriter, so no state carries over between
 * calls.
 */
class XmlWorkBookWriter extends WorkBookWriter
{
  public XmlWorkBookWriter()
    {
    }

  /**
   * Wraps the stream in a buffered UTF-8 writer and writes the whole book; XmlWriter.write closes
   * that writer, which flushes the buffer and closes the stream passed in here.
   */
  @Override
public void writeModel(WorkBook wb, Map options, OutputStream out)
    throws IOException
    {
    BufferedWriter w = new BufferedWriter(new OutputStreamWriter
	(out, "UTF-8"));

    XmlWriter xw = new XmlWriter(wb, w);
    xw.write();
    }

  /**
   * Single-use writer for one book: its per-sheet, per-table and indentation fields are set while
   * a sheet or element is open and reset when it ends, and the style maps fill up as it goes.
   */
  static class XmlWriter
    {
    /**
     * Opens the root element and declares the prefixes (ss, x, o, html) that the attribute names
     * below rely on; the root is closed only by the footer, and it is never pushed on openTags.
     */
    private static final String header = "<?xml version=\"1.0\"?>\n" +
"<?mso-application progid=\"Excel.Sheet\"?>\n" +
"<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n" +
" xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n" +
" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n" +
" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"\n" +
" xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n";

    private static final String footer = "</Workbook>";

    /**
     * The book being written; fixed for the life of this writer.
     */
    private WorkBook book;
    private Writer writer;
    /**
     * Index of the sheet being written, used with row and column to look up the cell's style id.
     */
    private int sheetIndex;
    /**
     * Sheet, model and gridModel describe the sheet currently open; they are set by beginWorksheet
     * and cleared to null by endWorksheet.
     */
    private WorkSheet sheet;
    private TableModel model;
    private DataGridModel gridModel;

    public XmlWriter(WorkBook book, Writer writer)
      {
      this.book = book;
      this.writer = writer;
      }

    /**
     * Writes header, body and footer in that order; the finally block closes the writer even when
     * writing fails, so output written before a failure is flushed.
     */
    public void write() throws IOException
      {
      try
        {
        writeHeader();
        writeWorkbook();
        writeFooter();
        }
      finally
        {
        try
          {
          writer.close();
          }
        catch (IOException ex1)
          {
          throw ex1;
          }
        }
      }

    private void writeHeader() throws IOException
      {
      writer.write(header);
      }

    private void writeFooter() throws IOException
      {
      writer.write(footer);
      }

    /**
     * Styles are written before Names and before any Worksheet, which also fills styleIds; writing
     * sheets first would leave every cell without ss:StyleID.
     */
    private void writeWorkbook() throws IOException
      {
      writeExcelWorkbook();
      writeProtection();
      endExcelWorkbook();

      // write out all styles
      beginStyles();
      collectStyles();
      endStyles();

      // write out all names
      beginNames();
      writeNamedRanges();
      endNames();

      int scount = book.getSheetCount();
      for (int i = 0; i < scount; i++)
        {
        // Stored in a field because beginCell builds its StyleKey from it.
        this.sheetIndex = i;

        WorkSheet sheet = book.getSheet(i);
        beginWorksheet(sheet);
        writeSheet(sheet);
        endWorksheet();
        }
      }

    private void writeExcelWorkbook() throws IOException
      {
      beginElement("ExcelWorkbook");
      writeAttribute("xmlns", "urn:schemas-microsoft-com:office:excel");
      }

    private void endExcelWorkbook() throws IOException
      {
      endElement("ExcelWorkbook");
      }

    private void writeProtection() throws IOException
      {
      beginElement("ProtectStructure");
      writeText("False");
      endElement("ProtectStructure");

      beginElement("ProtectWindows");
      writeText("False");
      endElement("ProtectWindows");
      }

    /**
     * gridModel is set only when the model is a DataGridModel; endWorksheet resets it, so a plain
     * TableModel sheet following a grid sheet sees null and takes the unmerged path in writeCells.
     */
    private void beginWorksheet(WorkSheet sheet) throws IOException
      {
      this.sheet = sheet;
      this.model = sheet.getModel();

      if (model instanceof DataGridModel)
        gridModel = (DataGridModel)model;

      beginElement("Worksheet");
      writeAttribute("ss:Name", sheet.getName());
      }

    private void endWorksheet() throws IOException
      {
      endElement("Worksheet");
      this.sheet = null;
      this.model = null;
      this.gridModel = null;
      }

    /**
     * The Table (columns, rows, cells) must come before WorksheetOptions, which carries selection
     * and frozen panes.
     */
    private void writeSheet(WorkSheet sheet) throws IOException
      {
      beginTable();

      writeColumnsAndRows();

      endTable();

      // additional worksheet options come after table
      beginWorksheetOptions();
      writePanes();
      endWorksheetOptions();
      }

    /**
     * Table-scoped values filled by beginTable and reset by endTable; -1 means no size yet.
     */
    private double defaultRowHeight = -1;
    private double defaultColumnWidth = -1;
    private SizeModel rowSizes;
    private SizeModel columnSizes;
    /**
     * Set when a merged-away cell is skipped, so the next written cell in the row carries an
     * explicit ss:Index.
     */
    private boolean needsIndex;
    /**
     * Running style counter shared by all sheets, so ids stay unique across the book.
     */
    private int styleCount;

    /**
     * Expanded counts come straight from the model; the defaults written here decide which columns
     * and row heights must be written separately later.
     */
    private void beginTable() throws IOException
      {
      beginElement("Table");
      writeAttribute("ss:ExpandedColumnCount", "" + model.getColumnCount());
      writeAttribute("ss:ExpandedRowCount",    "" + model.getRowCount());
      writeAttribute("x:FullColumns", "1");
      writeAttribute("x:FullRows",    "1");

      // adjust default row height and column width to match our values
      rowSizes = sheet.getRowSizeModel();
      columnSizes = sheet.getColumnSizeModel();

      if (rowSizes != null)
        {
        // Without a row size model the default stays -1 and is mapped below to 12.25.
        defaultRowHeight = (double)rowSizes.getSize();
        }

      // Example: a model default of 16 becomes 12.25, so any row whose own size is 16 also maps to
      // 12.25 and gets no ss:Height.
      defaultRowHeight = rowHeightOrDefault(defaultRowHeight);

      if (columnSizes != null)
        {
        defaultColumnWidth = (double)columnSizes.getSize();
        }

      defaultColumnWidth = columnWidthOrDefault(defaultColumnWidth);

      writeAttribute("ss:DefaultColumnWidth", "" + defaultColumnWidth);
      writeAttribute("ss:DefaultRowHeight",   "" + defaultRowHeight);
      }

    /**
     * Maps -1 (no size) and 75 to 48 and passes every other width through unchanged; the same
     * mapping is applied to each column, so a column of width 75 equals the default and is not
     * written.
     */
    private double columnWidthOrDefault(double size)
      {
      if (size == -1 || size == 75)
        return 48;

      return size;
      }

    /**
     * Maps -1 and 16 to 12.25 and leaves other heights unchanged, matching the column rule.
     */
    private double rowHeightOrDefault(double size)
      {
      if (size == -1 || size == 16)
        return 12.25;

      return size;
      }

    /**
     * Resets the size state so the next sheet's beginTable starts from -1 instead of this sheet's
     * values.
     */
    private void endTable() throws IOException
      {
      endElement("Table");
      rowSizes = null;
      columnSizes = null;
      defaultRowHeight = -1;
      defaultColumnWidth = -1;
      }

    /**
     * Columns are written only when a column size model exists, and only those whose mapped width
     * differs from the default; each one carries ss:Index because the columns in between are left
     * out.
     */
    private void writeColumnsAndRows() throws IOException
      {
      int cols = model.getColumnCount();

      for (int col = 0; col < cols; col++)
        {
        if (columnSizes != null)
          {
          double size = columnWidthOrDefault((double)columnSizes.getSize(col));

          // Example: with default 48, a column of size 75 maps to 48 and is skipped, while size
          // 100 writes a Column with Index col+1 and Width 100.0.
          if (size != defaultColumnWidth)
            {
            writeColumn(col, size);
            writeColumnExtras(col);
            endColumn();
            }
          }
        }

      // Every model row is written, even when all its cells are empty.
      int rows = model.getRowCount();

      for (int row = 0; row < rows; row++)
        {
        writeRow(row);
        writeCells(row);
        endRow();
        }
      }

    private void writeColumn(int col, double size) throws IOException
      {
      beginElement("Column");
      writeAttribute("ss:Index",  "" + (col + 1));
      writeAttribute("ss:AutoFitWidth",  "0");
      writeAttribute("ss:Width",  "" + size);
      }

    private void endColumn() throws IOException
      {
      endElement("Column");
      }

    private void writeColumnExtras(int col) throws IOException
      {
      }

    /**
     * AutoFitHeight is always turned off; a height is written only when the mapped row size
     * differs from the table default.
     */
    private void writeRow(int row) throws IOException
      {
      beginElement("Row");
        writeAttribute("ss:AutoFitHeight", "0");
      if (rowSizes != null)
        {
        double size = rowHeightOrDefault((double)rowSizes.getSize(row));

        if (size != defaultRowHeight)
          writeAttribute("ss:Height", "" + size);
        }
      }

    private void endRow() throws IOException
      {
      endElement("Row");
      }

    /**
     * needsIndex is reset at the start of each row, so a skip at the end of one row does not put
     * an index on the next row's first cell.
     */
    private void writeCells(int row) throws IOException
      {
      needsIndex = false;

      if (gridModel != null)
        {
        int cols = gridModel.getColumnCount();

        for (int col = 0; col < cols; col++)
          {
          // A non-null result is the merged region covering this position; only its top-left cell
          // is written and the other positions it covers are skipped.
          Cell cell = gridModel.getCellSpans(row, col);
          if (cell != null)
            {
            // Merge counts are extra cells beyond the first: a region 2 high and 3 wide gives
            // MergeDown 1 and MergeAcross 2.
            if (cell.getFirstRow() == row && cell.getFirstColumn() == col)
              {
              // starting a span
              beginCell(row, col, cell.getHeight() - 1, cell.getWidth() - 1);
              writeCellContent(row, col);
              endCell();
              }
            else
              {
              // masked
              // next cell must have Index, as MergeAcross/Down not known
              needsIndex = true;
              }
            }
          else
            {
            // Positions not covered by a merged region are written as single cells with no merge
            // attributes.
            writeEmptyCell(row, col);
            writeCellContent(row, col);
            endCell();
            }
          }
        }
      else
        {
        // write each cell normally (no masking info from model)
        int cols = model.getColumnCount();

        for (int col = 0; col < cols; col++)
          {
          writeEmptyCell(row, col);
          writeCellContent(row, col);
          endCell();
          }
        }
      }

    private void writeEmptyCell(int row, int col) throws IOException
      {
      beginCell(row, col, 0, 0);
      }

    /**
     * Opens the Cell start tag and writes all its attributes; they must come before
     * writeCellContent, which closes the start tag by opening the Data child.
     */
    private void beginCell(int row, int col, int rspan, int cspan)
        throws IOException
      {
      // A new key built from the same three ints equals the key stored by collectStyles, so the
      // map lookup finds the cell's style id.
      StyleKey key = new StyleKey(sheetIndex, row, col);
      String styleId = (String)styleIds.get(key);
      beginElement("Cell");

      if (needsIndex)
        {
        // ss:Index is 1-based: model column 4 is written as Index 5.
        writeAttribute("ss:Index", "" + (col + 1));
        needsIndex = false;
        }

      if (cspan > 0)
        writeAttribute("ss:MergeAcross", "" + cspan);

      if (rspan > 0)
        writeAttribute("ss:MergeDown", "" + rspan);

      if (styleId != null)
        writeAttribute("ss:StyleID", styleId);

      // A formula goes in ss:Formula with "=" in front; its Data holds the last computed value.
      Object value = model.getValueAt(row, col);
      if (value instanceof Formula)
        writeAttribute("ss:Formula", "=" + value);
      }

    /**
     * Data was written in compact mode, so no indent or newline came before this closing tag;
     * compact is switched off and a single newline ends the cell's line.
     */
    private void endCell() throws IOException
      {
      endElement("Cell");
      setCompact(false);
      writeNewline();
      }

    /**
     * Compact mode stays on from here until endCell, so the Cell end and the whole Data element
     * share one line, for example <Cell><Data ss:Type="String">abc</Data></Cell>.
     */
    private void writeCellContent(int row, int col) throws IOException
      {
      setCompact(true);
      writeDataType(row, col);
      writeCellValue(row, col);
      endData();
      }

    private void writeDataType(int row, int col) throws IOException
      {
      // Anything that is neither a Number nor a Date is typed String, including null. A Formula is
      // typed by its computed value.
      Object value = model.getValueAt(row, col);
      // A Formula is typed by its computed value, so a formula whose value is a Number gets
      // ss:Type Number.
      if (value instanceof Formula)
        value = ((Formula)value).getValue();
      String type = null;
      Object xml = null;

      if (value instanceof Number)
        type = "Number";
      else if (value instanceof Date)
        type = "DateTime";
      else
        type = "String";

      beginElement("Data");
      writeAttribute("ss:Type", type);
      }

    private void endData() throws IOException
      {
      endElement("Data");
      }

    /**
     * Null values and null formula results are written as empty text; writeText still closes the
     * Data start tag, so the element becomes an empty open/close pair rather than a self-closing
     * tag.
     */
    private void writeCellValue(int row, int col) throws IOException
      {
      Object object = model.getValueAt(row, col);
      String text = object == null ? "" : object.toString();

      if (object instanceof Formula)
        {
        // The formula itself is in the Cell's ss:Formula; Data holds its computed value.
        Object value = ((Formula)object).getValue();
        text = value == null ? "" : value.toString();
        }

      writeText(text);
      }

    /**
     * Options are written in the excel namespace, declared again as the default namespace on this
     * element.
     */
    private void beginWorksheetOptions() throws IOException
      {
      beginElement("WorksheetOptions");
      writeAttribute("xmlns", "urn:schemas-microsoft-com:office:excel");
      }

    private void endWorksheetOptions() throws IOException
      {
      endElement("WorksheetOptions");
      }

    private void writePanes() throws IOException
      {
      // mark the selected worksheet
      if (book.getSelectedSheet() == sheet)
        {
        // An empty element marks this sheet as selected; the check compares references, so only
        // the sheet object the book reports as selected gets it.
        beginElement("Selected");
        endElement("Selected");
        }

      // write panes only if freeze row/col
      if (sheet.getFreezeRow() > 0 || sheet.getFreezeColumn() > 0)
        {
        // Written when either freeze value is positive; both split and pane values are then
        // written, so a frozen row with no frozen column writes SplitVertical 0.
        beginElement("FreezePanes");
        endElement("FreezePanes");
        beginElement("FrozenNoSplit");
        endElement("FrozenNoSplit");

        // The same row count is used both as the split position and as the top row of the bottom
        // pane.
        beginElement("SplitHorizontal");
        writeText("" + sheet.getFreezeRow());
        endElement("SplitHorizontal");

        beginElement("TopRowBottomPane");
        writeText("" + sheet.getFreezeRow());
        endElement("TopRowBottomPane");

        beginElement("SplitVertical");
        writeText("" + sheet.getFreezeColumn());
        endElement("SplitVertical");

        beginElement("LeftColumnRightPane");
        writeText("" + sheet.getFreezeColumn());
        endElement("LeftColumnRightPane");
        }

      beginElement("ProtectObjects");
      writeText("False");
      endElement("ProtectObjects");

      beginElement("ProtectScenarios");
      writeText("False");
      endElement("ProtectScenarios");
      }

    private void beginStyles() throws IOException
      {
      beginElement("Styles");
      }

    private void endStyles() throws IOException
      {
      endElement("Styles");
      }

    /**
     * Map key naming one cell of one sheet; equals and hashCode use all three ints so keys built
     * separately for the same cell match.
     */
    static class StyleKey
      {
      private int sheetIndex;
      private int row;
      private int column;

      public StyleKey(int sheetIndex, int row, int column)
        {
        this.sheetIndex = sheetIndex;
        this.row = row;
        this.column = column;
        }

      @Override
      public boolean equals(Object rhs)
        {
        if (rhs == this)
          return true;

        if (!(rhs instanceof StyleKey))
          return false;

        StyleKey key = (StyleKey)rhs;

        return (sheetIndex == key.sheetIndex)
            && (row == key.row)
            && (column == key.column);
        }

      @Override
      public int hashCode()
        {
        // Example for sheet 0, row 1, column 2: 17*37+0 = 629, 629*37+1 = 23274, 23274*37+2 =
        // 861140.
        int hash = 17;
        hash = 37 * hash + sheetIndex;
        hash = 37 * hash + row;
        hash = 37 * hash + column;
        return hash;
        }
      }

    /**
     * styleIds maps a StyleKey to its style id; attributeStyleIds maps an AttributeSet to the id
     * first made for it, so cells with equal attribute sets share one Style element.
     */
    private Map styleIds = new HashMap();
    private Map attributeStyleIds = new HashMap();

    /**
     * Walks every cell of every DataGridModel sheet, giving each distinct attribute set an id
     * "s1", "s2" and so on, and writes that Style element the first time the set is seen; sheets
     * with other models add no entries, so their cells carry no ss:StyleID.
     */
    private void collectStyles() throws IOException
      {
      AttributeSet attributes; // attributes of the current cell

      int scount = book.getSheetCount();

      for (int si = 0; si < scount; si++)
        {
        WorkSheet sheet = book.getSheet(si);

        if (sheet.getModel() instanceof DataGridModel)
          {
          DataGridModel model = (DataGridModel)sheet.getModel();
          int rows = model.getRowCount();

          for (int row = 0; row < rows; row++)
            {
            int cols = model.getColumnCount();
    
            for (int col = 0; col < cols; col++)
              {
              attributes = model.getCellAttributes(row, col);

              if (attributes != null)
                {
                // The lookup uses the AttributeSet's own equals and hashCode to decide whether two
                // cells share a style.
                String styleId = (String)attributeStyleIds.get(attributes);

                if (styleId == null)
                  {
                  // Pre-increment makes the first id s1; the counter is never reset, so ids do not
                  // repeat across sheets.
                  styleId = "s" + (++this.styleCount);

                  // store the style id for this attribute set and cell
                  styleIds.put(new StyleKey(si, row, col), styleId);
                  attributeStyleIds.put(attributes, styleId);

                  writeStyle(styleId);
                  writeStyleProperties(attributes);
                  endStyle();
                  }
                else
                  {
                  // new key, reused style id
                  styleIds.put(new StyleKey(si, row, col), styleId);
                  }
                }
              }
            }
          }
        }
      }

    private void writeStyle(String id) throws IOException
      {
      beginElement("Style");
      writeAttribute("ss:ID", id);
      }

    private void endStyle() throws IOException
      {
      endElement("Style");
      }

    /**
     * Each part writes its own child element only when it has something to say, except Borders,
     * which is always present.
     */
    private void writeStyleProperties(AttributeSet attributes)
        throws IOException
      {
      writeAlignment(attributes);
      writeBorders(attributes);
      writeFont(attributes);
      writeInterior(attributes);
      }

    /**
     * Alignment values other than the listed constants leave that direction unset; if neither
     * direction is set, no Alignment element is written.
     */
    private void writeAlignment(AttributeSet attributes)
        throws IOException
      {
      String horiz = null;

      if (attributes.isDefined(StyleConstants.Alignment))
        {
        int align = StyleConstants.getAlignment(attributes);

        if (align == StyleConstants.ALIGN_LEFT)
          horiz = "Left";
        else if (align == StyleConstants.ALIGN_CENTER)
          horiz = "Center";
        else if (align == StyleConstants.ALIGN_RIGHT)
          horiz = "Right";
        else if (align == StyleConstants.ALIGN_JUSTIFIED)
          horiz = "Justify";
        }

      String vert = null;

      if (attributes.isDefined(CellStyle.VERTICAL_ALIGNMENT))
        {
        int align = CellStyle.getVerticalAlignment(attributes);

        // 0 = top, 1 = center, 2 = bottom, 3 = justify
        if (align == CellStyle.ALIGN_TOP)
          vert = "Top";
        else if (align == CellStyle.ALIGN_CENTER)
          vert = "Center";
        else if (align == CellStyle.ALIGN_BOTTOM)
          vert = "Bottom";
        else if (align == CellStyle.ALIGN_JUSTIFIED)
          vert = "Justify";
        }

      if (horiz == null && vert == null)
        return;

      beginElement("Alignment");

      if (horiz != null)
        {
        writeAttribute("ss:Horizontal", horiz);
        }

      if (vert != null)
        {
        writeAttribute("ss:Vertical", vert);
        }

      endElement("Alignment");
      }

    /**
     * Borders is written even when no side is defined, giving an empty self-closing element; the
     * down diagonal becomes DiagonalLeft and the up diagonal DiagonalRight.
     */
    private void writeBorders(AttributeSet attributes)
        throws IOException
      {
      CellStyle.Border top = null;

      if (attributes.isDefined(CellStyle.TOP_BORDER))
        {
        top =  CellStyle.getTopBorder(attributes);
        }

      CellStyle.Border left = null;

      if (attributes.isDefined(CellStyle.LEFT_BORDER))
        {
        left = CellStyle.getLeftBorder(attributes);
        }

      CellStyle.Border bottom = null;

      if (attributes.isDefined(CellStyle.BOTTOM_BORDER))
        {
        bottom = CellStyle.getBottomBorder(attributes);
        }

      CellStyle.Border right = null;

      if (attributes.isDefined(CellStyle.RIGHT_BORDER))
        {
        right = CellStyle.getRightBorder(attributes);
        }

      CellStyle.Border up = null;

      if (attributes.isDefined(CellStyle.UP_BORDER))
        {
        up =  CellStyle.getUpBorder(attributes);
        }

      CellStyle.Border down = null;

      if (attributes.isDefined(CellStyle.DOWN_BORDER))
        {
        down = CellStyle.getDownBorder(attributes);
        }

      beginElement("Borders");

      if (top != null || left != null || bottom != null || right != null
          || up != null || down != null)
        {
        if (top != null)
          {
          writeBorder(top, "Top");
          }

        if (left != null)
          {
          writeBorder(left, "Left");
          }

        if (bottom != null)
          {
          writeBorder(bottom, "Bottom");
          }

        if (right != null)
          {
          writeBorder(right, "Right");
          }

        if (down != null)
          {
          writeBorder(down, "DiagonalLeft");
          }

        if (up != null)
          {
          writeBorder(up, "DiagonalRight");
          }
        }

      endElement("Borders");
      }

    /**
     * Color is written only when the border's paint is a Color; other paints leave ss:Color off.
     */
    private void writeBorder(CellStyle.Border border, String position)
        throws IOException
      {
      String color = null;

      if (border.getPaint() instanceof Color)
        {
        color = toHexColor((Color)border.getPaint());
        }


      // Weight defaults to 1 for strokes that are not BasicStroke; otherwise the line width is
      // truncated, so 2.7 gives 2 and 0.5 gives 0.
      int weight = 1;

      if (border.getStroke() instanceof BasicStroke)
        {
        BasicStroke stroke = (BasicStroke)border.getStroke();
        weight = (int)(stroke.getLineWidth());
        }

      beginElement("Border");
      writeAttribute("ss:Position", position);

      if (color != null)
        {
        writeAttribute("ss:Color", color);
        }

      // only line style Continuous is written
      writeAttribute("ss:LineStyle", "Continuous");
      writeAttribute("ss:Weight", "" + weight);
      endElement("Border");
      }

    /**
     * Gathers each font attribute that is defined and writes a Font element only if at least one
     * was found; attributes that are not defined keep the defaults set here.
     */
    private void writeFont(AttributeSet attributes)
        throws IOException
      {
      String family = null;
      int size = -1;
      String color = null;
      boolean bold = false;
      boolean italic = false;
      boolean strikethrough = false;
      boolean subscript = false;
      boolean superscript = false;
      boolean underline = false;
      CellStyle.UnderlineStyle underlineStyle = null;

      if (attributes.isDefined(StyleConstants.FontFamily))
        {
        family = StyleConstants.getFontFamily(attributes);
        }

      if (attributes.isDefined(StyleConstants.FontSize))
        {
        size = StyleConstants.getFontSize(attributes);

        // Example: a size of 12 is written as 10, while sizes of 2 or less are written unchanged.
        if (size > 2)
          {
          // reduce the size by two points
          size -= 2;
          }
        }

      if (attributes.isDefined(StyleConstants.Foreground))
        {
        Color c = StyleConstants.getForeground(attributes);
        color = toHexColor(c);
        }

      if (attributes.isDefined(StyleConstants.Bold))
        {
        bold = StyleConstants.isBold(attributes);
        }

      if (attributes.isDefined(StyleConstants.Italic))
        {
        italic = StyleConstants.isItalic(attributes);
        }

      if (attributes.isDefined(StyleConstants.StrikeThrough))
        {
        strikethrough = StyleConstants.isStrikeThrough(attributes);
        }

      if (attributes.isDefined(StyleConstants.Subscript))
        {
        subscript = StyleConstants.isSubscript(attributes);
        }

      if (attributes.isDefined(StyleConstants.Superscript))
        {
        superscript = StyleConstants.isSuperscript(attributes);
        }

      if (attributes.isDefined(StyleConstants.Underline))
        {
        underline = StyleConstants.isUnderline(attributes);
        }

      if (attributes.isDefined(CellStyle.UNDERLINE_STYLE))
        {
        underlineStyle = CellStyle.getUnderlineStyle(attributes);
        }

      if (family == null
        && size == -1
        && color == null
        && !bold
        && !italic
        && !strikethrough
        && !subscript
        && !superscript
        && !underline
        && underlineStyle == null)
          return;

      beginElement("Font");

      if (family != null)
        {
        writeAttribute("ss:FontName", family);
        }

      if (size != -1)
        {
        writeAttribute("ss:Size", "" + size);
        }

      if (color != null)
        {
        writeAttribute("ss:Color", color);
        }

      if (bold)
        {
        writeAttribute("ss:Bold", "1");
        }

      if (italic)
        {
        writeAttribute("ss:Italic", "1");
        }

      if (strikethrough)
        {
        writeAttribute("ss:StrikeThrough", "1");
        }

      // Only one vertical alignment fits the attribute, so subscript wins when both are set.
      if (subscript || superscript)
        {
        writeAttribute("ss:VerticalAlign",
          subscript ? "Subscript" : "Superscript");
        }

      // A defined underline style overrides the plain underline flag, and it underlines even when
      // that flag is false.
      if (underline || underlineStyle != null)
        {
        String style = null;

        if (underlineStyle != null)
          {
          if (underlineStyle == CellStyle.UnderlineStyle.SINGLE)
            {
            style = "Single";
            }
          else if (underlineStyle == CellStyle.UnderlineStyle.DOUBLE)
            {
            style = "Double";
            }
          else if (underlineStyle ==
              CellStyle.UnderlineStyle.SINGLE_ACCOUNTING)
            {
            style = "SingleAccounting";
            }
          else if (underlineStyle ==
              CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING)
            {
            style = "DoubleAccounting";
            }
          }
        // default to single underline
        else if (underline)
          {
          style = "Single";
          }

        writeAttribute("ss:Underline", style);
        }

      endElement("Font");
      }

    /**
     * Interior is written only for a defined background, always with a solid pattern.
     */
    private void writeInterior(AttributeSet attributes)
        throws IOException
      {
      String color = null;

      if (attributes.isDefined(StyleConstants.Background))
        {
        color = toHexColor(StyleConstants.getBackground(attributes));
        }

      if (color == null)
        return;

      beginElement("Interior");
      writeAttribute("ss:Color", color);
      writeAttribute("ss:Pattern", "Solid");
      endElement("Interior");
      }

    private void beginNames() throws IOException
      {
      beginElement("Names");
      }

    private void endNames() throws IOException
      {
      endElement("Names");
      }

    /**
     * A null list writes nothing, leaving an empty Names element.
     */
    private void writeNamedRanges() throws IOException
      {
      List ranges = book.getNamedRangeList();

      if (ranges != null)
        {
        Iterator it = ranges.iterator();
      
        while (it.hasNext())
          {
          NamedRange nr = (NamedRange)it.next();
    
          writeNamedRange(nr);
          writeNamedRangeExtras();
          endNamedRange();
          }
        }
      }

    private void writeNamedRange(NamedRange range) throws IOException
      {
      beginElement("NamedRange");

      String name = range.getName();
      Range[] ranges = range.getRangeArray();

      writeAttribute("ss:Name", name);
      // RefersTo starts with "=" and lists every range in the order returned by getRangeArray.
      writeAttribute("ss:RefersTo", "=" + rangesToString(ranges));
      }

    /**
     * Joins the ranges' toString forms with commas and no spaces; two ranges give "r1,r2", and an
     * empty array gives an empty string.
     */
    private String rangesToString(Range[] ranges)
      {
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < ranges.length; i++)
        {
        Range range = ranges[i];

        if (sb.length() > 0)
          {
          sb.append(",");
          }

        sb.append(range.toString());
        }

      return sb.toString();
      }

    private void endNamedRange() throws IOException
      {
      endElement("NamedRange");
      }

    private void writeNamedRangeExtras() throws IOException
      {
      }

    /**
     * Compact mode turns off indentation and newlines in writeIndent and writeNewline.
     */
    private void setCompact(boolean compact)
      {
      this.compact = compact;
      }

    /**
     * Starts at -1 so the first nested element reaches depth 0 and gets no indent; a Cell inside
     * Worksheet, Table and Row sits at depth 3.
     */
    private int depth = -1;
    private boolean compact;
    private boolean pending;
    /**
     * One Boolean per open element, saying whether its start tag has already been closed with ">"
     * because a child or text was written.
     */
    private Stack openTags = new Stack();
    /**
     * Set by writeText so the closing tag follows the text directly instead of being indented on a
     * new line.
     */
    private boolean inlineText;

    /**
     * Opening a child finishes the parent's start tag first; attributes must therefore be written
     * right after beginElement, before any child or text.
     */
    private void beginElement(String tag) throws IOException
      {
      if (!openTags.empty() && !((Boolean)openTags.peek()).booleanValue())
        {
        writer.write(">");
        writeNewline();
        }

      depth++;

      // Marks the parent as having content so its endElement writes a full closing tag instead of
      // "/>".
      if (!openTags.empty())
        {
        openTags.pop();
        openTags.push(Boolean.TRUE);
        }

      openTags.push(Boolean.FALSE);

      writeIndent();
      writer.write("<");
      writer.write(tag);
      }

    /**
     * An element with no child or text is closed as "/>"; otherwise a full closing tag is written,
     * indented unless text came just before it.
     */
    private void endElement(String tag) throws IOException
      {
      boolean mark = false;

      if (!openTags.empty())
        {
        mark = ((Boolean)openTags.pop()).booleanValue();
        }

      if (mark)
        {
        if (!inlineText)
          {
          writeIndent();
          }

        writer.write("</");
        writer.write(tag);
        writer.write(">");
        }
      else
        {
        writer.write("/>");
        }

      writeNewline();
      depth--;
      inlineText = false;
      }

    /**
     * Values are escaped and always enclosed in double quotes.
     */
    private void writeAttribute(String name, String value) throws IOException
      {
      writer.write(" ");
      writer.write(name);
      writer.write("=");
      writer.write("\"");
      writer.write(escape(value));
      writer.write("\"");
      }

    /**
     * Closes the current start tag and marks the element as having content, so writeText("False")
     * on ProtectStructure gives <ProtectStructure>False</ProtectStructure>.
     */
    private void writeText(String text) throws IOException
      {
      inlineText = true;
      writer.write(">");

      if (!openTags.empty())
        {
        openTags.pop();
        openTags.push(Boolean.TRUE);
        }

      writer.write(escape(text));
      }

    // replaces XML markup characters with entity references
    private static String escape(String text)
      {
      // Escapes ampersand, less-than, greater-than and double quote; apostrophes pass through
      // unchanged, since every attribute value is written inside double quotes.
      if (text == null)
        return null;

      StringBuffer sb = new StringBuffer();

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

    private void writeIndent() throws IOException
      {
      if (compact)
        return;

      for (int i = 0; i < depth; i++)
        {
        writer.write(" ");
        }
      }

    private void writeNewline() throws IOException
      {
      if (compact)
        return;

      writer.write("\n");
      }

    /**
     * Builds "#RRGGBB" from the color's red, green and blue parts; each part is 0 to 255, so its
     * hex form has one or two digits and a single digit gets a leading zero.
     */
    static String toHexColor(Color color)
      {
      String hex = "#";
      String cv;

      cv = Integer.toHexString(color.getRed());

      if (cv.length() > 2)
        cv.substring(0, 2);
      else if (cv.length() < 2)
        hex += "0" + cv;
      else
        hex += cv;

      cv = Integer.toHexString(color.getGreen());

      if (cv.length() > 2)
        cv.substring(0, 2);
      else if (cv.length() < 2)
        hex += "0" + cv;
      else
        hex += cv;

      cv = Integer.toHexString(color.getBlue());

      if (cv.length() > 2)
        cv.substring(0, 2);
      else if (cv.length() < 2)
        hex += "0" + cv;
      else
        hex += cv;

      // Example: Color(10, 200, 255) gives "0a", "c8" and "ff", returned as "#0AC8FF".
      return hex.toUpperCase();
      }
    }
  }

/*
 * Converts a binary Excel workbook, read through Apache POI HSSF, into this program's WorkBook of
 * WorkSheets. readModel wraps the stream and walks each sheet row by row and cell by cell. It
 * fills parallel per-row lists of values, value classes and style attribute sets, which
 * getCellValue, getCellClass and getCellAttributes produce for each cell. Those lists then fill a
 * DefaultDataGridModel while formula calculation is switched off, merged regions are applied, and
 * row height and column width models are attached. Formulas are calculated only after every sheet
 * sits in the WorkBook, and the named ranges from readNamedRanges are set last.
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
import java.io.IOException;
import java.io.InputStream;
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
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 從 Microsoft Excel 的 Binary 檔 (使用 POI-HSSF) 取得 WorkBook 內容的
 * WorkBook 讀取器
 */
class HSSFWorkBookReader extends ModelReader
    {

    /**
     * Shared by readModel, readNamedRanges and getCellValue; each call is guarded by isLoggable,
     * so message strings are built only when that level is on.
     */
    private static final Logger logger = Logger.getLogger(HSSFWorkBookReader.class.getName());


    /**
     * 讀取 Excel 資料
     */
    @Override
    public WorkBook readModel(InputStream is, Map props) throws IOException
        {
        // The finally below closes the stream, whichever wrapper it has become, on both normal
        // return and exception.
        try
            {
// 如果有提供進度條, 則使用進度條
            JProgressBar progressBar = (props.get("progress-bar") instanceof JProgressBar) ? (JProgressBar)props.get("progress-bar") : null;
            
            // Any other value, or no entry, under "progress-bar" leaves progressBar null and the
            // stream unwrapped; props itself must not be null, since get is called on it.
            if (progressBar != null)
                {
                is = new ProgressInputStream(progressBar, is);
                }

            // The progress wrapper goes on first, so the buffer sits outside it and the progress
            // stream is read in buffered chunks.
            if (!(is instanceof BufferedInputStream))
                {
                is = new BufferedInputStream(is);
                }
                
            List sheets = new ArrayList();
            // POIFSFileSystem reads the whole stream into memory, so every later step works on the
            // in-memory workbook.
            POIFSFileSystem fileSystem = new POIFSFileSystem(is);
            HSSFWorkbook workbook = new HSSFWorkbook(fileSystem);

            for (int i = 0, len = workbook.getNumberOfSheets(); i < len; i++)
                {
                // maxRows comes from the last row number, so a sheet whose only row is index 4
                // still gets 5 rows; maxCols grows as rows are visited.
                int maxCols = 0, maxRows = 0;
                HSSFSheet sheet = workbook.getSheetAt(i);
                String sheetName = workbook.getSheetName(i);

                maxRows = Math.max(maxRows, sheet.getLastRowNum() + 1);

                List rows = new ArrayList(maxRows);
                List cellAttrs = new ArrayList(maxRows);
                List cellClass = new ArrayList(maxRows);
                List cellProps = new ArrayList(maxRows);
                // One list of nulls pads all four outer lists to maxRows, so set(rowIndex, ...)
                // stays in range; rows the iterator never visits stay null.
                List temp = Collections.nCopies(maxRows, null);

//
// 因為 HSSFSheet 中，如果只有指定某一列的儲存格值，而沒有指定前面列的儲存格值
// HSSFSheet.rowIterator 會少走了沒有指定儲存格值的列，所以保留的列數必須與實際
// 的列數相同
//
                rows.addAll(temp);
                cellAttrs.addAll(temp);
                cellClass.addAll(temp);
                cellProps.addAll(temp);
                
                // The default height is truncated to whole points before adjustRowHeight adds 4,
                // e.g. 12.75 pt becomes 12 and then 16.
                int defaultRowHeight = adjustRowHeight((int)sheet.getDefaultRowHeightInPoints());
                int defaultColumnWidth = sheet.getDefaultColumnWidth(); // in characters
                // Created lazily at the first row with at least one column; if no row has a column
                // it stays null and no row model is set on the WorkSheet.
                DefaultSizeModel rowHeightModel = null; 
                Iterator rowIter = sheet.rowIterator();

                for (; rowIter.hasNext(); )
                    {
                    HSSFRow hssfRow = (HSSFRow)rowIter.next();
                    int rowIndex = hssfRow.getRowNum();
                    // Column count is the last cell number plus one, so cells.set(column, ...)
                    // below stays in range for the cells this row returns.
                    int cols = hssfRow.getLastCellNum() + 1;
                    maxCols = Math.max(maxCols, cols);

                    List cells = new ArrayList(cols);
                    List attrs = new ArrayList(cols);
                    List clazz = new ArrayList(cols);
                    List prop = new ArrayList(cols);
                    List col = Collections.nCopies(cols, null);

                    cells.addAll(col);
                    attrs.addAll(col);
                    clazz.addAll(col);
                    prop.addAll(col);

                    // Rows visited before this point report no cells, so skipping their heights
                    // loses no sized row that holds data.
                    if (maxRows > 0 && cols > 0 && rowHeightModel == null)
                        {
                        rowHeightModel = new DefaultSizeModel("Row Height", maxRows, defaultRowHeight);
                        }

                    if (rowHeightModel != null)
                        {
                        int heightInPoints = (int)hssfRow.getHeightInPoints();

                        if (heightInPoints > 0 && !hssfRow.getZeroHeight())
                            {
                            int rowHeight = adjustRowHeight(heightInPoints);

                            // Only heights that differ from the default after the same +4 are
                            // stored; a 15 pt row on a sheet with a 12 pt default gives 19 against
                            // 16 and is set.
                            if (rowHeight != defaultRowHeight)
                                {
                                rowHeightModel.setSize(rowIndex, rowHeight);
                                }
                            }
                        else if (heightInPoints == 0 || hssfRow.getZeroHeight())
                            {
                            // A row height of zero points or the zero-height flag hides the row
                            // instead of giving it a size.
                            rowHeightModel.setVisible(rowIndex, false);
                            }
                        }

                    for (Iterator i2 = hssfRow.cellIterator(); i2.hasNext(); )
                        {
                        HSSFCell hssfCell = (HSSFCell)i2.next();
                        HSSFCellStyle cellStyle = hssfCell.getCellStyle();

                        short column = hssfCell.getCellNum();
                        Object cellValue = getCellValue(hssfCell);
                        Class valueClass = getCellClass(hssfCell);
                        AttributeSet cellAttr = getCellAttributes(cellStyle, workbook, valueClass);
                        // prop receives TRUE when the style is unlocked and FALSE when it is
                        // locked; cellProps gathers these per row.
                        Boolean cellLocked = cellStyle.getLocked() ? Boolean.FALSE : Boolean.TRUE;

                        // A cell whose class is null still keeps its value here; a string cell,
                        // for example, stores its text with a null class.
                        cells.set(column, cellValue);
                        attrs.set(column, cellAttr);
                        clazz.set(column, valueClass);
                        prop.set(column, cellLocked);
                        }

                    // rowIndex is the row's own number, not the iteration count, so skipped rows
                    // keep their padding null.
                    rows.set(rowIndex, cells);
                    cellAttrs.set(rowIndex, attrs);
                    cellClass.set(rowIndex, clazz);
                    cellProps.set(rowIndex, prop);
                    }

// 空的試算表須設定為 0 x 0
                if (maxRows == 0 || maxCols == 0)
                    {
                    // maxCols stays 0 when every row reports no cells, and maxRows is forced to
                    // match so the grid and column model never get one dimension without the
                    // other.
                    maxRows = maxCols = 0;
                    }

                // The default width in characters goes through toColumnWidth, so the usual
                // 8-character default becomes 75.
                DefaultSizeModel columnSizeModel = new DefaultSizeModel("Column Width", maxCols, toColumnWidth(defaultColumnWidth));

                for (int c = 0; c < maxCols; c++)
                    {
                    short width = sheet.getColumnWidth((short)c);

                    if (width != defaultColumnWidth)
                        {
                        // POI reports column widths in 1/256 of a character, so width / 256 gives
                        // characters before scaling; 2560 gives 10 characters and 10 * 75 / 8 =
                        // 93.
                        columnSizeModel.setSize(c, toColumnWidth(width / 256));
                        }
                    }
                
                DefaultDataGridModel dataModel = new DefaultDataGridModel(maxRows, maxCols);
                // Calculation is off while values, classes, attributes and merges go in, and back
                // on afterwards; the formulas themselves are calculated only once all sheets are
                // in the WorkBook.
                dataModel.setAutoCalculateFormula(false);

                if (maxRows > 0 && maxCols > 0)
                    {
                    Cell range = new Cell(0, maxRows - 1, 0, maxCols - 1);
                        // Each fill call takes one List per row; a row the iterator never visited
                        // is passed as null.
                        dataModel.fillValue(range, toListArray(rows));
                    dataModel.fillCellClass(range, toListArray(cellClass));
                    dataModel.fillCellAttributes(range, toListArray(cellAttrs));

                    // Merges are applied after values and attributes are in place.
                    mergeCells(getMergedCells(sheet), dataModel);

                    }

                dataModel.setAutoCalculateFormula(true);

                WorkSheet workSheet = new WorkSheet(sheetName, dataModel);
                if (rowHeightModel != null)
                    {
                    workSheet.setRowSizeModel(rowHeightModel);
                    }
                if (columnSizeModel != null)
                    {
                    workSheet.setColumnSizeModel(columnSizeModel);
                    }
                sheets.add(workSheet);
                }

            List namedRanges = readNamedRanges(workbook);
            WorkSheet[] workSheets = (WorkSheet[])sheets.toArray(new WorkSheet[sheets.size()]);
            // The workbook is made first, so a formula can reach the other sheets.
            WorkBook wb = new WorkBook(workSheets);

            // Each sheet has its own try, so an exception in one sheet is logged and the sheets
            // after it are still calculated. The workbook is still returned.
            for (int i = 0; i < workSheets.length; i++)
                {
                try
                    {
                    // The cast needs each sheet's model to be an AbstractDataGridModel; a
                    // ClassCastException is caught below like any other exception.
                    AbstractDataGridModel model = (AbstractDataGridModel)workSheets[i].getModel();

                    model.calculateFormula();
                    }
                catch (Exception ex)
                    {
                    if (logger.isLoggable(Level.WARNING))
                        logger.log(Level.WARNING, "calculateFormula", ex);
                    }
                }

            wb.setNamedRangeList(namedRanges);
            
            return wb;    
            }
        finally
            {
            try
                {
                // A close failure is printed, not thrown, so a workbook already read is still
                // returned and an exception from the try is not replaced.
                is.close();
                }
            catch (IOException ex)
                {
                ex.printStackTrace();
                }
                
            }
            
        }


    /** 讀取活頁簿中定義的名稱範圍. */
    private List readNamedRanges(HSSFWorkbook workbook)
        {
        int nc = workbook.getNumberOfNames();
        // The combo box model is used through the List interface, so the factory must return an
        // object that implements List.
        List namedRanges = (List)ModelFactory.createDefaultComboBoxModel();

        for (int i = 0; i < nc; i++)
            {
            // Each name is tried on its own: a ParseException or EmptyStackException while reading
            // or parsing it is logged at FINEST and that name is skipped, so the list holds only
            // names whose references parsed.
            try
                {
                HSSFName name = workbook.getNameAt(i);
                String sn = name.getNameName();
                // The sheet name is only logged; NamedRange gets the name and the parsed range.
                String sheet = name.getSheetName();
                String ref = name.getReference(); // A3:C5

                if (logger.isLoggable(Level.FINER))
                    logger.log(Level.FINER, "name=" + sn + ",sheetName=" + sheet + ",ref=" + ref);

                Range range = Range.valueOf(ref);

                namedRanges.add(new NamedRange(sn, range));
                }
            catch (ParseException ex)
                {
                if (logger.isLoggable(Level.FINEST))
                    logger.log(Level.FINEST, "readNamedRangeList", ex);
                }
            catch (EmptyStackException ex)
                {
                if (logger.isLoggable(Level.FINEST))
                    logger.log(Level.FINEST, "readNamedRangeList", ex);
                }
            }

        return namedRanges;
        }


    private List[] toListArray(List list)
        {
        // Turns the outer list of rows into an array with one List per row, null entries included,
        // the form the fill methods take.
        return (List[])list.toArray(new List[list.size()]);
        }


    private Cell toCell(Region cr)
        {
        // Region coordinates go into Cell in row-from, row-to, column-from, column-to order, the
        // same order readModel uses for the whole-sheet Cell.
        return new Cell(cr.getRowFrom(), cr.getRowTo(), cr.getColumnFrom(), cr.getColumnTo());
        }


    /** 依據指定的 merged cell 設定資料模式中的 merged cell. */
    private void mergeCells(Cell[] mcList, DataGridModel model)
        {
        for (int i = 0; i < mcList.length; i++)
            {
            // Regions are merged one at a time in the order the sheet lists them.
            model.merge(mcList[i]);
            }
        }


    /** 取得 HSSFSheet 中的 merged cell. */
    private Cell[] getMergedCells(HSSFSheet sheet)
        {
        // A sheet with no merged regions gives an empty array, so mergeCells then does nothing.
        Cell[] cells = new Cell[sheet.getNumMergedRegions()];

        for (int i = 0, len = cells.length; i < len; i++)
            {
            cells[i] = toCell(sheet.getMergedRegionAt(i));
            }

        return cells;
        }


    private Class getCellClass(HSSFCell cell)
        {
        // Only boolean, formula and numeric cells get a class; string, blank and error cells, and
        // any other type, give null. A numeric cell with a date format is Date, the same test
        // getCellValue uses to return a Date.
        switch (cell.getCellType())
            {
            case HSSFCell.CELL_TYPE_BOOLEAN :
                return Boolean.class;
            case HSSFCell.CELL_TYPE_FORMULA :
                return Formula.class;
            case HSSFCell.CELL_TYPE_ERROR :
                return null;
            case HSSFCell.CELL_TYPE_NUMERIC :
                if (HSSFDateUtil.isCellDateFormatted(cell))
                    {
                    return Date.class;
                    }
                else
                    {
                    return Number.class;
                    }
            case HSSFCell.CELL_TYPE_BLANK :
                return null;
            case HSSFCell.CELL_TYPE_STRING :
                return null;
            }

        return null;
        }

    /**
     * 取得 HSSFCell 的值
     *
     * @param cell 要取得資料的 HSSFCell
     * @return HSSFCell 的值
     */
    private Object getCellValue(HSSFCell cell)
        {
        switch (cell.getCellType())
            {
            case HSSFCell.CELL_TYPE_BOOLEAN :
                return cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;

            case HSSFCell.CELL_TYPE_FORMULA :
                {
                String formulaValue = cell.getCellFormula();

                if (formulaValue != null)
                    {
                    try
                        {

                        // The formula text is only parsed into a Formula object here, not
                        // evaluated; readModel calculates it after the WorkBook is built.
                        Formula formula = FormulaFactory.getDefault().createFormula(
                            formulaValue,
                            null,
                            true);

                        return formula;
                        }
                    catch (ParseException ex)
                        {
                        if (logger.isLoggable(Level.FINEST))
                            logger.log(Level.FINEST, "parse formula failed", ex);
                        }
                    }

                }
                // A null formula text or a parse failure breaks out to return null, so the cell
                // has no value yet still has the Formula class from getCellClass.
                break;

            case HSSFCell.CELL_TYPE_NUMERIC :
                if (HSSFDateUtil.isCellDateFormatted(cell))
                    {
                    return cell.getDateCellValue();
                    }
                else
                    {
                    double d = cell.getNumericCellValue();

                    // Non-date numbers are returned as Double whatever the cell's number format.
                    return new Double(d);
                    }

            case HSSFCell.CELL_TYPE_BLANK :
                return null;
            case HSSFCell.CELL_TYPE_STRING :
                return cell.getStringCellValue();
            case HSSFCell.CELL_TYPE_ERROR :
                return null;
            }

        return null;
        }


    private AttributeSet getCellAttributes(HSSFCellStyle cellStyle, HSSFWorkbook workbook, Class cls)
        {
        // A null style gives a null attribute set; otherwise a new set is returned even when no
        // attribute applies.
        if (cellStyle == null)
            {
            return null;
            }

        HSSFPalette palette = workbook.getCustomPalette();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        short align = cellStyle.getAlignment();

        // Center-selection, fill, general and any other value set no horizontal alignment
        // attribute.
        switch (align)
            {
            case HSSFCellStyle.ALIGN_CENTER :
                StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_CENTER);
                break;
            case HSSFCellStyle.ALIGN_CENTER_SELECTION :
                // ignore
                break;
            case HSSFCellStyle.ALIGN_FILL :
                // unsupported
                break;
            case HSSFCellStyle.ALIGN_GENERAL :
                // unsupported
                break;
            case HSSFCellStyle.ALIGN_JUSTIFY :
                StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_JUSTIFIED);
                break;
            case HSSFCellStyle.ALIGN_LEFT :
                StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_LEFT);
				break;
            case HSSFCellStyle.ALIGN_RIGHT :
                StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_RIGHT);
				break;
            }

        // 垂直對齊: 0 = 上, 1 = 中, 2 = 下, 3 = 分散
        switch (cellStyle.getVerticalAlignment())         
            {
            case HSSFCellStyle.VERTICAL_BOTTOM :
                CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_BOTTOM);
                break;
            case HSSFCellStyle.VERTICAL_CENTER :
                CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_CENTER);
                break;
            case HSSFCellStyle.VERTICAL_JUSTIFY :
                CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_JUSTIFIED);
                break;
            case HSSFCellStyle.VERTICAL_TOP :
                CellStyle.setVerticalAlignment(attrs, CellStyle.ALIGN_TOP);
                break;            
            }

        // The font is looked up by the style's font index; every font property below is applied
        // only when a font comes back.
        HSSFFont font = workbook.getFontAt(cellStyle.getFontIndex());

        if (font != null)
            {
            String family = font.getFontName();

            if (family != null)
                {
                StyleConstants.setFontFamily(attrs, family);
                }

            int size = font.getFontHeightInPoints();

            size += 2; // ! 必須補充兩點
            // For example a 10 pt font is set as 12.
            StyleConstants.setFontSize(attrs, size);

            int boldweight = font.getBoldweight();

            // Only the exact bold weight sets bold; any other weight leaves it unset.
            switch (boldweight)
                {
                case HSSFFont.BOLDWEIGHT_BOLD :
                    StyleConstants.setBold(attrs, true);
                    break;
                case HSSFFont.BOLDWEIGHT_NORMAL :
                    break;
                }

            if (font.getItalic())
                {
                StyleConstants.setItalic(attrs, true);
                }

            if (font.getStrikeout())
                {
                StyleConstants.setStrikeThrough(attrs, true);
                }

            // Superscript and subscript are exclusive here, since the type offset holds one value.
            switch (font.getTypeOffset())
                {
                case HSSFFont.SS_SUPER :
                    StyleConstants.setSuperscript(attrs, true);
                    break;
                case HSSFFont.SS_SUB :
                    StyleConstants.setSubscript(attrs, true);
                    break;
                case HSSFFont.SS_NONE :
                    break;
                }

            // Every underline value other than U_NONE, unknown ones included through default,
            // becomes one plain underline, since StyleConstants holds it only as on or off.
            switch (font.getUnderline())
                {
                case HSSFFont.U_NONE :
                    // do nothing
                    break;
                case HSSFFont.U_DOUBLE :
                case HSSFFont.U_DOUBLE_ACCOUNTING :
                case HSSFFont.U_SINGLE_ACCOUNTING :
                case HSSFFont.U_SINGLE :
                default :
                    StyleConstants.setUnderline(attrs, true);
                    break;
                }

            // The font colour is set only when the palette resolves the index.
            Color c = getPaletteColor(palette, font.getColor());

            if (c != null)
                {
                StyleConstants.setForeground(attrs, c);
                }
            }

        // Both fill colours write the same background attribute and the fill foreground is written
        // second, so it wins when both resolve; the fill background shows only when the foreground
        // index has no palette colour.
        Color cb = getPaletteColor(palette, cellStyle.getFillBackgroundColor());
        Color cf = getPaletteColor(palette, cellStyle.getFillForegroundColor());

        if (cb != null)
            {
            StyleConstants.setBackground(attrs, cb);
            }

        if (cf != null)
            {
            StyleConstants.setBackground(attrs, cf);
            }

        // Each of the four edges works the same way: any line style other than none becomes a
        // Border carrying only the edge colour, which is null when the palette lacks it; the line
        // style itself is not kept.
        short bt = cellStyle.getBorderTop();
        short btc = cellStyle.getTopBorderColor();

        if (bt != HSSFCellStyle.BORDER_NONE)
            {
            Color color = getPaletteColor(palette, btc);
            CellStyle.Border border = new CellStyle.Border(color);

            CellStyle.setTopBorder(attrs, border);
            }

        // bb and bbc are reused for the left, bottom and right edges in turn.
        short bb = cellStyle.getBorderLeft();
        short bbc = cellStyle.getLeftBorderColor();

        if (bb != HSSFCellStyle.BORDER_NONE)
            {
            Color color = getPaletteColor(palette, bbc);
            CellStyle.Border border = new CellStyle.Border(color);

            CellStyle.setLeftBorder(attrs, border);
            }

        bb = cellStyle.getBorderBottom();
        bbc = cellStyle.getBottomBorderColor();

        if (bb != HSSFCellStyle.BORDER_NONE)
            {
            Color color = getPaletteColor(palette, bbc);
            CellStyle.Border border = new CellStyle.Border(color);

            CellStyle.setBottomBorder(attrs, border);
            }

        bb = cellStyle.getBorderRight();
        bbc = cellStyle.getRightBorderColor();

        if (bb != HSSFCellStyle.BORDER_NONE)
            {
            Color color = getPaletteColor(palette, bbc);
            CellStyle.Border border = new CellStyle.Border(color);

            CellStyle.setRightBorder(attrs, border);
            }

        return attrs;
        }


    private  Color getPaletteColor(HSSFPalette palette, short colorIndex)
        {
        // Returns null when the palette has no colour at the index or its triplet does not have
        // three parts; each part must be within 0 to 255, or the Color constructor throws
        // IllegalArgumentException.
        HSSFColor poiColor = palette.getColor(colorIndex);

        if (poiColor != null)
            {
            short triplet[] = poiColor.getTriplet();

            if (triplet.length == 3)
                {
                return new Color(triplet[0], triplet[1], triplet[2]);
                }
            }

        return null;
        }


// 顯示的列高為點數再加 4
    private int adjustRowHeight(int pointInHeight)
        {
        // Applied to both the default and each row height, so the comparison in readModel is made
        // on the same scale.
        return pointInHeight + 4;
        }

// 將以字元數表示的欄寬換算為顯示寬度
    private int toColumnWidth(int sizeInPx)
        {
        // 8 maps to 75, the same value the formula gives; other widths scale by 75/8 with integer
        // division, e.g. 12 gives 900 / 8 = 112.
        if (sizeInPx == 8)
            {
            return 75;
            }
        return sizeInPx * 75 / 8;
        }


    }

/*
 * Wraps one parsed cell or range address (with an optional sheet part and $ marks) and turns it
 * into sheet indexes, coordinates and cell values. The constructor parses the text into a Range.
 * setFormulaContext must then be called so that the sheet indexes and the current row and column
 * exist for getFirstRow and its siblings. setOrigin records where the formula was written, so that
 * relative rows and columns move with the cell being computed. getValue and getValueAt read the
 * sheet model of the workbook through that context and unwrap formulas and escaped text, while
 * toString rewrites the address for a new position or returns the text the reference was built
 * from.
 */
package com.syvotia.formula;

import com.syvotia.swing.WorkBook;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.Range;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 表示一个单元格的引用，比如A15，也支持$A1，B$1，$A$1这样的绝对引用
 * <p>
 * 公式函数（比如COUNTBLANK）可通过本CellReference类来获取传入的单元格范围
 */
public class CellReference
{
    private static final Logger logger = Logger.getLogger(
            CellReference.class.getName());
    /**
     * Set only by setFormulaContext; every row, column and value lookup reads the workbook and the
     * current row and column through it, so those calls need it set first.
     */
    private CellFormulaContext context;

    /**
     * The text as parsed, which toString returns whenever no origin or no cell context applies.
     */
    private String formula;
    private String bookName;
    /**
     * Both stay -1 until setFormulaContext runs with a non-null context.
     */
    private int firstSheetIndex = -1;
    private int lastSheetIndex = -1;
    private Range range;

    public CellReference(String string) throws ParseException
    {
        this.formula = string;
        if (string == null)
        {
            throw new NullPointerException("string cannot be null");
        }
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, "s=" + string);
        }
        // Range.valueOf does the parsing, and its ParseException leaves the constructor unchanged.
        range = Range.valueOf(string);
        if (logger.isLoggable(Level.FINE))
        {
            Cell cell = range.getCell();
            logger.log(Level.FINE, "cell=" + cell);
        }
    }

    /**
     * 获取所属的工作簿名称，目前不会被赋值
     * @return 工作簿名称
     */
    public String getBookName()
    {
        return bookName;
    }
    /**
     * 获取起始工作表名
     * @return 工作表名
     */
    public String getFirstSheetName()
    {
        return range.getFirstSheetName();
    }
    /**
     * 获取末尾工作表名
     * @return 获取末尾工作表名
     */
    public String getLastSheetName()
    {
        return range.getLastSheetName();
    }
    /**
     * 获取起始的工作表索引
     * @return 工作表索引
     */
    public int getFirstSheetIndex()
    {
        return firstSheetIndex;
    }
    /**
     * 获取末尾的工作表索引
     * @return 工作表索引
     */
    public int getLastSheetIndex()
    {
        return lastSheetIndex;
    }
    /**
     * 获取单元格引用的那个单元格对象
     * @return 单元格对象
     */
    public Cell getCell()
    {
        return range.getCell();
    }

    @Override
    public String toString()
    {
        return toString(null);
    }

    public String toString(FormulaContext context)
    {
        // Rewriting needs both a cell context and an origin from setOrigin; otherwise the text the
        // reference was built from comes back as it is.
        if ((context != null) && (context instanceof CellFormulaContext)
                && ((contextRow != -1) && (contextColumn != -1)))
        {
            CellFormulaContext ctx = (CellFormulaContext) context;
            Cell cell = getCell();
            int firstRow, lastRow, firstColumn, lastColumn;
            //哪端是绝对的，则沿用引用原来的坐标，否则计算出相对于本上下文的坐标
            if (cell.isFirstRowAbsolute())
            {
                firstRow = cell.getFirstRow();
            }
            else
            {
                firstRow = toRelativeRow(cell.getFirstRow(), ctx.getRow());
            }
            if (cell.isLastRowAbsolute())
            {
                lastRow = cell.getLastRow();
            }
            else
            {
                lastRow = toRelativeRow(cell.getLastRow(), ctx.getRow());
            }
            if (cell.isFirstColumnAbsolute())
            {
                firstColumn = cell.getFirstColumn();
            }
            else
            {
                firstColumn = toRelativeColumn(cell.getFirstColumn(), ctx.getColumn());
            }
            if (cell.isLastColumnAbsolute())
            {
                lastColumn = cell.getLastColumn();
            }
            else
            {
                lastColumn = toRelativeColumn(cell.getLastColumn(), ctx.getColumn());
            }
            // the sheet part ("Sheet2!") of the written text stays in front of the cell
            String text = range.toString();
            // When the text holds no '!', lastIndexOf gives -1 and the prefix is empty, so only
            // the cell part is written; with "Sheet2!A1" the prefix is "Sheet2!".
            return text.substring(0, text.lastIndexOf('!') + 1) + Cell.toString(firstRow, lastRow, firstColumn, lastColumn,
                    cell.isFirstRowAbsolute(), cell.isLastRowAbsolute(),
                    cell.isFirstColumnAbsolute(), cell.isLastColumnAbsolute());
        }
        return formula;
    }
    /**
     * The row and column of the cell the formula was written in; -1 means no origin, and the two
     * helpers below then return coordinates unchanged.
     */
    private int contextRow = -1;
    private int contextColumn = -1;

    void setOrigin(int row, int column)
    {
        this.contextRow = row;
        this.contextColumn = column;
    }

    private int toRelativeRow(int rowInAbsoluteReference, int originRow)
    {
        if (contextRow == -1)
        {
            return rowInAbsoluteReference;
        }
        // The reference keeps its distance from the formula cell. Example: with origin row 2,
        // stored row 5 and current row 4, the result is 5 - 2 + 4 = 7, still three rows below.
        return rowInAbsoluteReference - contextRow + originRow;
    }

    private int toRelativeColumn(int columnInAbsoluteReference,
            int originColumn)
    {
        if (this.contextColumn == -1)
        {
            return columnInAbsoluteReference;
        }
        return columnInAbsoluteReference - this.contextColumn + originColumn;
    }

    public void setFormulaContext(FormulaContext context)
    {
        // The cast means only a CellFormulaContext, or null, may be passed.
        this.context = (CellFormulaContext) context;
        if (this.context != null)
        {
            WorkBook book = this.context.getWorkBook();
            // A reference without a sheet part points at the worksheet of the context. With a
            // sheet part, both names are looked up, giving a span such as Sheet1:Sheet3 that the
            // counting functions walk.
            if ((getFirstSheetName() == null) || (getLastSheetName() == null))
            {//默认使用当前工作表
                firstSheetIndex = lastSheetIndex = book.indexOfSheet(this.context.getWorkSheet());
            }
            else
            {
                firstSheetIndex = book.indexOfSheet(getFirstSheetName());
                lastSheetIndex = book.indexOfSheet(getLastSheetName());
            }
        }
    }

    /**
     * 计算此单元格引用指向的单元格当前值
     * <p>
     * 如果此引用的单元格区域大小不等于1，则返回左上角
     * @return 单元格当前值
     */
    public Object getValue()
    {
        if (getCell() != null)
        {
            // Only the top-left corner on the first sheet is read, through the same
            // relative-to-absolute conversion the other getters use.
            int firstRow = getFirstRow();
            int firstColumn = getFirstColumn();
            return getValueAt(this.firstSheetIndex, firstRow, firstColumn);
        }
        return null;
    }

    public Object getValueAt(int sheetIndex, int rowIndex,
            int columnIndex)
    {
        // The sheet is fetched by index, so firstSheetIndex must already have been set by
        // setFormulaContext.
        Object value = this.context.getWorkBook().getSheet(sheetIndex).getModel().getValueAt(rowIndex, columnIndex);
        return resolveValue(value);
    }

    private static Object resolveValue(Object value)
    {
        // A formula stored in a cell yields its computed value, so callers see results rather than
        // formulas.
        if (value instanceof Formula)
        {
            return ((Formula) value).getValue();
        }
        else if (value instanceof String)
        {
            String string = (String) value;
            // Because the length must be above 1, a text made of the escape character alone stays
            // as it is; a longer text starting with it loses only that first character.
            if (string.length() > 1)
            {
                char first = string.charAt(0);
                if (first == FormulaFactory.getDefault().getStringEscapeChar())
                {
                    return string.substring(1);
                }
            }
            return string;
        }
        return value;
    }

    /**
     * 获取开始行
     */
    public int getFirstRow()
    {
        Cell cell = getCell();
        int firstRow;
        // An absolute ($) row is used as stored, and a relative one is shifted through
        // toRelativeRow against the context row; the three getters below follow the same rule for
        // their own end.
        if (cell.isFirstRowAbsolute())
        {
            firstRow = cell.getFirstRow();
        }
        else
        {
            firstRow = toRelativeRow(cell.getFirstRow(),
                    context.getRow());
        }
        return firstRow;
    }

    /**
     * 获取开始列
     */
    public int getFirstColumn()
    {
        Cell cell = getCell();
        int firstColumn;
        if (cell.isFirstColumnAbsolute())
        {
            firstColumn = cell.getFirstColumn();
        }
        else
        {
            firstColumn = toRelativeColumn(cell.getFirstColumn(),
                    context.getColumn());
        }
        return firstColumn;
    }

    /**
     * 获取结束行
     */
    public int getLastRow()
    {
        Cell cell = getCell();
        int lastRow;
        if (cell.isLastRowAbsolute())
        {
            lastRow = cell.getLastRow();
        }
        else
        {
            lastRow = toRelativeRow(cell.getLastRow(), context.getRow());
        }
        return lastRow;
    }

    /**
     * 获取结束列
     */
    public int getLastColumn()
    {
        Cell cell = getCell();
        int lastColumn;
        if (cell.isLastColumnAbsolute())
        {
            lastColumn = cell.getLastColumn();
        }
        else
        {
            lastColumn = toRelativeColumn(cell.getLastColumn(),
                    context.getColumn());
        }
        return lastColumn;
    }

    private Range getRange()
    {
        return range;
    }
}

/*
 * Models a rectangular block of spreadsheet-style cells as four zero-based inclusive bounds, each
 * with its own absolute ($) flag, and converts between that block and text such as "$A$1:B3".
 * Constructors and the fullColumn and fullRow factories build instances. The valueOf(int, int)
 * overloads hand out shared 1x1 instances for small indexes from a lazily built cache, and
 * valueOf(String) parses text through parseCell, parseRowIndex and findDigitIndex. The geometry
 * tests, union and intersection read only the bounds, while toString and getColumnName write them
 * back out. Every shown method writes fields only on a Cell it has just created, so returned
 * instances can be shared.
 */
package com.syvotia.swing.cell;

import java.io.Serializable;
import java.text.ParseException;

/**
 * 表示一个单元格或者由单元格组成的区域。
 * 
 */
public final class Cell implements Serializable {

	private static final long serialVersionUID = 6612689682964056049L;

	/**
	 * Leaves every field at its default and skips checkRanges; fullColumn and fullRow use it and
	 * then fill in the fields themselves.
	 */
	private Cell() {
	}

	/**
	 * 取得一个单个单元格Cell引用，默认是相对引用方式
	 * 
	 * @param rowIndex
	 *            单元格的行索引，索引从零开始
	 * @param columnIndex
	 *            单元格的列索引，索引从零开始
	 */
	public Cell(int rowIndex, int columnIndex) {
		// A single cell is stored as a range whose first and last bounds coincide, with all four
		// absolute flags false.
		this(rowIndex, rowIndex, columnIndex, columnIndex);
	}
/**
 * 取得一个单个单元格Cell引用，如果是绝对引用，将以绝对引用方式构建该引用，否则以相对引用方式构建。
 * @param rowIndex 单元格的行索引
 * @param columnIndex 单元格的列索引
 * @param rowAbsolute 行索引是否采用绝对引用方式，true：绝对；false：相对。
 * @param columnAbsolute 列索引是否采用绝对引用方式，true：绝对；false：相对。
 */
	public Cell(int rowIndex, int columnIndex, boolean rowAbsolute,
			boolean columnAbsolute) {
		// One flag per axis is copied to both the first and last bound of that axis.
		this(rowIndex, rowIndex, columnIndex, columnIndex, rowAbsolute,
				rowAbsolute, columnAbsolute, columnAbsolute);
	}

	/**
	 * 取得一个单元格引用，其中从起始行索引(firstRow)到结束行索引(lastRow)、起始列索引(firstColumn)到结束列索引(lastColumn)构成一个矩形，其所包括的单元格的集合，即为所生成Cell的引用资源。
	 * 
	 * @param firstRow
	 *            起始行索引
	 * @param lastRow
	 *            结束行索引
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 */
	public Cell(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		super();
		// Rejects negative indexes and a first bound greater than its last with
		// IllegalArgumentException; later methods such as getWidth and intersects rely on first <=
		// last.
		checkRanges(firstRow, lastRow, firstColumn, lastColumn);
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	/**
	 * 取得一个单元格引用，按指定的引用方式构建该引用，其中从起始行索引(firstRow)到结束行索引(lastRow)、起始列索引(firstColumn)到结束列索引(lastColumn)构成一个矩形，其所包括的单元格的集合，即为所生成Cell的引用资源。
	 * 
	 * @param firstRow
	 *            起始行索引
	 * @param lastRow
	 *            结束行索引
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 * @param firstRowAbsolute
	 *            实始行索引是否采用的是绝对引用方式
	 * @param lastRowAbsolute
	 *            结束行索引是否采用的是绝对引用方式
	 * @param firstColumnAbsolute
	 *            起始列索引是否采用的是绝对引用方式
	 * @param lastColumnAbsolute
	 *            结束列索引是否采用的是绝对引用方式
	 */
	public Cell(int firstRow, int lastRow, int firstColumn, int lastColumn,
			boolean firstRowAbsolute, boolean lastRowAbsolute,
			boolean firstColumnAbsolute, boolean lastColumnAbsolute) {
		super();
		checkRanges(firstRow, lastRow, firstColumn, lastColumn);
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
		this.firstRowAbsolute = firstRowAbsolute;
		this.lastRowAbsolute = lastRowAbsolute;
		this.firstColumnAbsolute = firstColumnAbsolute;
		this.lastColumnAbsolute = lastColumnAbsolute;
	}

	/**
	 * The JVM initializes this holder class only when cells is first read, so the 60 x 20 table of
	 * relative single-cell instances is built on the first cached valueOf call rather than when
	 * Cell loads.
	 */
	static class CellCache {
		private static final Cell[][] cells = new Cell[60][20];
		static {
			for (int row = 0; row < 60; row++) {
				for (int column = 0; column < 20; column++) {
					cells[row][column] = new Cell(row, column);
				}
			}
		}

		private CellCache() {
		}
	}

	/**
	 * 取得一个单个单元格引用的实例，如果所取的单元格在默认缓冲内则返回缓冲内的实例（缺省情况下所有行索引小于60，列索引小于20的单元格引用都被缓冲）。
	 * 
	 * @param rowIndex
	 *            单元格的行索引
	 * @param columnIndex
	 *            单元格的列索引
	 */
	public static Cell valueOf(int rowIndex, int columnIndex) {
		// Indexes below 60 rows and 20 columns return the same shared instance each time, so
		// valueOf(3, 5) == valueOf(3, 5); larger indexes get a fresh Cell that is still equal by
		// equals.
		return rowIndex < 60 && columnIndex < 20 ? CellCache.cells[rowIndex][columnIndex]
				: new Cell(rowIndex, columnIndex);
	}

	/**
	 * 取得一个单元格引用的实例，如果所取的单元格在默认缓冲内则返回缓冲内的实例（缺省情况下所有行索引小于60，列索引小于20的单元格引用都被缓冲）。
	 * 其中从起始行索引(firstRow)到结束行索引(lastRow)、起始列索引(firstColumn)到结束列索引(lastColumn)构成一个矩形，其所包括的单元格的集合，即为所生成Cell的引用资源。
	 * 
	 * @param firstRow
	 *            实始行索引
	 * @param lastRow
	 *            结束行索引
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 */
	public static Cell valueOf(int firstRow, int lastRow, int firstColumn,
			int lastColumn) {
		// Only a 1x1 range can come from the cache; any larger range, such as (0, 1, 0, 0), is
		// built new and checked by checkRanges.
		return firstRow == lastRow && firstColumn == lastColumn ? valueOf(
				firstRow, firstColumn) : new Cell(firstRow, lastRow,
				firstColumn, lastColumn);
	}

	/**
	 * 取得起始行的行索引，从零索引。
	 */
	public final int getFirstRow() {
		return firstRow;
	}

	/**
	 * 取得起始列的列索引，从零索引。
	 */
	public final int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * 取得结束行的行索引，从零索引。
	 */
	public final int getLastRow() {
		return lastRow;
	}

	/**
	 * 取得结束列的列索引，从零索引。
	 */
	public final int getLastColumn() {
		return lastColumn;
	}

	/**
	 * 取得一个完整的列Cell引用，默认是相对引用方式
	 * 
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 * @return 返回一个包含<code>firstColumn</code>到<code>lastColumn</code>
	 *         的完整列Cell引用。
	 */
	public static Cell fullColumn(int firstColumn, int lastColumn) {
		return fullColumn(firstColumn, lastColumn, false, false);
	}

	/**
	 * 取得一个完整的列Cell引用，如果是绝对引用，将以绝对引用方式构建该引用，否则以相对引用方式构建。
	 * 
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 * @param fcAbsolute
	 *            起始列索引是否采用的是绝对引用方式
	 * @param lcAbsolute
	 *            结束列索引是否采用的是绝对引用方式
	 * @return 返回一个新的包含<code>firstColumn</code>到<code>lastColumn</code>
	 *         的完整列Cell引用。
	 */
	public static Cell fullColumn(int firstColumn, int lastColumn,
			boolean fcAbsolute, boolean lcAbsolute) {
		// Only the column span is checked; the row bounds are fixed below, and the private
		// constructor bypasses checkRanges.
		checkSpan(firstColumn, lastColumn);
		Cell cell = new Cell();
		cell.firstRow = 0;
		// With firstRow 0 this gives getHeight() = (MAX_VALUE - 1) - 0 + 1 = Integer.MAX_VALUE; a
		// lastRow of MAX_VALUE would make the height overflow to Integer.MIN_VALUE.
		cell.lastRow = Integer.MAX_VALUE - 1;
		cell.firstColumn = firstColumn;
		cell.lastColumn = lastColumn;
		cell.firstColumnAbsolute = fcAbsolute;
		cell.lastColumnAbsolute = lcAbsolute;
		// Only this factory sets the flag; constructors, union and intersection leave it false
		// even when their result spans every row.
		cell.fullColumn = true;
		return cell;
	}

	/**
	 * 取得一个完整的行Cell引用，默认是相对引用方式
	 * 
	 * @param firstRow
	 *            起始行索引
	 * @param lastRow
	 *            结束行索引
	 * @return 返回一个新的包含<code>firstRow</code>到<code>lastRow</code>
	 *         的完整行Cell引用。
	 */
	public static Cell fullRow(int firstRow, int lastRow) {
		return fullRow(firstRow, lastRow, false, false);
	}

	/**
	 * 取得一个完整的行Cell引用，如果是绝对引用，将以绝对引用方式构建该引用，否则以相对引用方式构建。
	 * 
	 * @param firstRow
	 *            起始行索引
	 * @param lastRow
	 *            结束行索引
	 * @param firstRowAbsolute
	 *            起始行索引是否按绝对引用方式处理。
	 * @param lastRowAbsolute
	 *            结束行索引是否按绝对引用方式处理。
	 * @return 返回一个新的包含<code>firstRow</code>到<code>lastRow</code>
	 *         的完整行Cell引用。
	 */
	public static Cell fullRow(int firstRow, int lastRow,
			boolean firstRowAbsolute, boolean lastRowAbsolute) {
		checkSpan(firstRow, lastRow);
		Cell cell = new Cell();
		cell.firstRow = firstRow;
		cell.lastRow = lastRow;
		cell.firstColumn = 0;
		// Same bound as in fullColumn, so getWidth() yields exactly Integer.MAX_VALUE for a full
		// row.
		cell.lastColumn = Integer.MAX_VALUE - 1;
		cell.firstRowAbsolute = firstRowAbsolute;
		cell.lastRowAbsolute = lastRowAbsolute;
		cell.fullRow = true;
		return cell;
	}

	/** 判断引用是否包含完整的列，如果是包含完整的列则返回true，否则返回false。 */
	public final boolean isFullColumn() {
		return fullColumn;
	}

	/** 判断引用是否包含完整的行，如果是包含完整的行则返回true，否则返回false。 */
	public final boolean isFullRow() {
		return fullRow;
	}

	/** 返回引用的最左面的列索引 */
	public final int getX() {
		return firstColumn;
	}

	/** 返回引用的最上面的行索引 */
	public final int getY() {
		return firstRow;
	}

	/** 返回引用所表示的资源的宽度（跨越列数） */
	public final int getWidth() {
		// Bounds are inclusive, so columns 2..4 give 4 - 2 + 1 = 3.
		return lastColumn - firstColumn + 1;
	}

	/** 返回引用所表示的资源项目的高度（跨越行数） */
	public final int getHeight() {
		return lastRow - firstRow + 1;
	}

	/**
	 * 判断该引用是否包括某一特定行的索引。
	 * 
	 * @param rowIndex
	 *            要判断的行索引
	 * @return 如果该引用所包括的行包括了<code>rowIndex</code>则返回true,否则返回false。
	 */
	public final boolean containsRow(int rowIndex) {
		return firstRow <= rowIndex && lastRow >= rowIndex;
	}

	/**
	 * 判断该引用是否包括某一特定列的索引。
	 * 
	 * @param columnIndex
	 *            要判断的列索引
	 * @return 如果该引用所包括的列包括了<code>columnIndex</code>则返回true,否则返回false。
	 */
	public final boolean containsColumn(int columnIndex) {
		return firstColumn <= columnIndex && lastColumn >= columnIndex;
	}

	/**
	 * 判断该引用是否包括某一特定的单元格。
	 * 
	 * @param rowIndex
	 *            要判断的该单元格的行索引
	 * @param columnIndex
	 *            要判断的该单元格的列索引
	 * @return 如果该引用所包括的列包括了<code>rowIndex,columnIndex</code>则返回true
	 *         ,否则返回false。
	 */
	public final boolean contains(int rowIndex, int columnIndex) {
		// Unlike containsRow and containsColumn, which simply return false, a negative index here
		// throws IllegalArgumentException.
		if (rowIndex < 0 || columnIndex < 0)
			throw new IllegalArgumentException("index cannot < 0");
		return rowIndex >= firstRow && rowIndex <= lastRow
				&& columnIndex >= firstColumn && columnIndex <= lastColumn;
	}

	/**
	 * 判断该引用是否包括某一特定的区域。
	 * 
	 * @param firstRow
	 *            要判断的该区域的起始行索引
	 * @param lastRow
	 *            要判断的该区域的结束行索引
	 * @param firstColumn
	 *            要判断的该区域的起始列索引
	 * @param lastColumn
	 *            要判断的该区域的结束列索引
	 * @return 如果该引用所包括了<code>firstRow,lastRow,firstColumn,lastColumn</code>所表示区域则返回true
	 *         ,否则返回false。
	 */
	public final boolean contains(int firstRow, int lastRow, int firstColumn,
			int lastColumn) {
		// The argument range is validated first, so a reversed or negative range throws rather
		// than returning false.
		checkRanges(firstRow, lastRow, firstColumn, lastColumn);
		return this.firstRow <= firstRow && this.lastRow >= lastRow
				&& this.firstColumn <= firstColumn
				&& this.lastColumn >= lastColumn;
	}

	/**
	 * 判断该引用是否包括某一特定的引用所代表的区域。
	 * 
	 * @param cell
	 *            要判断的一个引用
	 * @return 如果该引用所包括了<code>cell</code>所代表区域则返回true ,否则返回false。
	 */
	public final boolean contains(Cell cell) {
		return contains(cell.getFirstRow(), cell.getLastRow(), cell
				.getFirstColumn(), cell.getLastColumn());
	}

	/**
	 * 判断该引用所代表的区域是否与指定区域相交。
	 * 
	 * @param firstRow
	 *            要判断的该区域的起始行索引
	 * @param lastRow
	 *            要判断的该区域的结束行索引
	 * @param firstColumn
	 *            要判断的该区域的起始列索引
	 * @param lastColumn
	 *            要判断的该区域的结束列索引
	 * @return 如果该引用与<code>firstRow,lastRow,firstColumn,lastColumn</code>所表示区域相交则返回true
	 *         ,否则返回false。
	 */
	public final boolean intersects(int firstRow, int lastRow,
			int firstColumn, int lastColumn) {
		checkRanges(firstRow, lastRow, firstColumn, lastColumn);
		// Overlap is the larger first bound against the smaller last bound on each axis; rows 0..2
		// against 2..5 give a = 2 and b = 2, so sharing only row 2 counts as intersecting.
		int a = Math.max(this.firstRow, firstRow);
		int b = Math.min(this.lastRow, lastRow);
		int c = Math.max(this.firstColumn, firstColumn);
		int d = Math.min(this.lastColumn, lastColumn);
		return b >= a && d >= c;
	}

	/**
	 * 判断该引用所代表的区域是否与某一引用所指示区域相交。
	 * 
	 * @param cell
	 *            与该区域进行相交测试的其它区域。
	 * @return 如果该引用与<code>cell</code>所代表区域相交则返回true ,否则返回false。
	 */
	public final boolean intersects(Cell cell) {
		return intersects(cell.getFirstRow(), cell.getLastRow(), cell
				.getFirstColumn(), cell.getLastColumn());
	}

	/** 判断引用是否是单个单元格 */
	public final boolean isSingleCell() {
		return firstRow == lastRow && firstColumn == lastColumn;
	}

	/** 判断引用是否是单列的引用 */
	public final boolean isSingleColumn() {
		return firstColumn == lastColumn;
	}

	/** 判断引用是否是单行的引用 */
	public final boolean isSingleRow() {
		return firstRow == lastRow;
	}

	/**
	 * 根据已知的列索引，确定是否会形成完整的行
	 * 
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 * @return 如果引用本身就是完整的行，或者根据<code>firstColumn</code>到<code>lastColumn</code>也会
	 *         形成一个完整的行，则返回true,否则返回false。
	 */
	public final boolean isFullRow(int firstColumn, int lastColumn) {
		if (fullRow)
			return true;
		// The given span is covered when this range starts at or before firstColumn and ends at or
		// after lastColumn; columns 0..9 cover 2..5 but not 2..12.
		return this.firstColumn <= firstColumn && this.lastColumn >= lastColumn;
	}

	/**
	 * 根据已知的列索引，确定是否会形成完整的行
	 * 
	 * @param row
	 *            判断这一行索引是否被包含在当前的引用范围内
	 * @param firstColumn
	 *            起始列索引
	 * @param lastColumn
	 *            结束列索引
	 * @return 如果引用本身就是完整的行，或者根据<code>firstColumn</code>到<code>lastColumn</code>也会
	 *         形成一个完整的行，则返回true,否则返回false。
	 */
	public final boolean isFullRow(int row, int firstColumn, int lastColumn) {
		// A row outside this range returns false even when the fullRow flag is set.
		if (!containsRow(row))
			return false;
		if (fullRow)
			return true;
		return this.firstColumn <= firstColumn && this.lastColumn >= lastColumn;
	}

	/**
	 * 根据已知的行索引，确定是否会形成完整的列
	 * 
	 * @param firstRow
	 *            起始行索引
	 * @param lastRow
	 *            结束行索引
	 * @return 如果引用本身就是完整的列，或者根据<code>firstRow</code>到<code>lastRow</code>也会
	 *         形成一个完整的列，则返回true,否则返回false。
	 */
	public final boolean isFullColumn(int firstRow, int lastRow) {
		if (fullColumn)
			return true;
		return this.firstRow <= firstRow && this.lastRow >= lastRow;
	}

	/**
	 * 根据已知的行索引，确定是否会形成完整的列
	 * 
	 * @param column
	 *            判断这一列索引是否被包含在当前的引用范围内
	 * @param firstRow
	 *            起始行索引
	 * @param lastRow
	 *            结束行索引
	 * @return 如果引用本身就是完整的列，或者根据<code>firstRow</code>到<code>lastRow</code>也会
	 *         形成一个完整的列，则返回true,否则返回false。
	 */
	public final boolean isFullColumn(int column, int firstRow, int lastRow) {
		// A column outside this range returns false even when the fullColumn flag is set.
		if (!containsColumn(column))
			return false;
		if (fullColumn)
			return true;
		return this.firstRow <= firstRow && this.lastRow >= lastRow;
	}

	/**
	 * 返回包含当前单元和给定单元的一个最小边界单元。
	 * 
	 * @param cell
	 *            另一个单元格。
	 * @return 返回最小边界单元。
	 */
	public final Cell union(Cell cell) {
		int fr = Math.min(this.firstRow, cell.firstRow);
		int lr = Math.max(this.lastRow, cell.lastRow);
		int fc = Math.min(this.firstColumn, cell.firstColumn);
		int lc = Math.max(this.lastColumn, cell.lastColumn);
		// Each bound's absolute flag comes from whichever cell supplied that bound, and this cell
		// wins a tie. For example, $A1 union C$3 takes the first row and column from this cell and
		// the last row and column from the other, giving $A1:C$3.
		boolean fra = fr == this.firstRow ? this.firstRowAbsolute
				: cell.firstRowAbsolute;
		boolean lra = lr == this.lastRow ? this.lastRowAbsolute
				: cell.lastRowAbsolute;
		boolean fca = fc == this.firstColumn ? this.firstColumnAbsolute
				: cell.firstColumnAbsolute;
		boolean lca = lc == this.lastColumn ? this.lastColumnAbsolute
				: cell.lastColumnAbsolute;
		return new Cell(fr, lr, fc, lc, fra, lra, fca, lca);
	}

	/**
	 * 返回当前单元和给定单元的交集单元，不相交时返回null。
	 * 
	 * @param cell
	 *            另一个单元格。
	 * @return 交集单元或者null。
	 */
	public final Cell intersection(Cell cell) {
		return intersection(cell.getFirstRow(), cell.getLastRow(), cell
				.getFirstColumn(), cell.getLastColumn());
	}

	/**
	 * 返回当前单元和指定区域的交集单元，不相交时返回null。
	 * 
	 * @param firstRow
	 *            要判断的该区域的起始行索引
	 * @param lastRow
	 *            要判断的该区域的结束行索引
	 * @param firstColumn
	 *            要判断的该区域的起始列索引
	 * @param lastColumn
	 *            要判断的该区域的结束列索引
	 * @return 交集单元或者null。
	 */
	public final Cell intersection(int firstRow, int lastRow, int firstColumn,
			int lastColumn) {
		// Uses the same overlap test as intersects but runs no checkRanges on the arguments, and
		// the result always carries this cell's absolute flags. A1:C3 with B2:D4 gives rows 1..2
		// and columns 1..2, which is B2:C3; disjoint ranges give null.
		int a = Math.max(this.firstRow, firstRow);
		int b = Math.min(this.lastRow, lastRow);
		int c = Math.max(this.firstColumn, firstColumn);
		int d = Math.min(this.lastColumn, lastColumn);
		if (b >= a && d >= c)
			return new Cell(a, b, c, d, this.firstRowAbsolute,
					this.lastRowAbsolute, this.firstColumnAbsolute,
					this.lastColumnAbsolute);
		return null;
	}

	/** 判断起始行是否是绝对引用方式 */
	public final boolean isFirstRowAbsolute() {
		return this.firstRowAbsolute;
	}

	/** 判断起始列是否是绝对引用方式 */
	public final boolean isFirstColumnAbsolute() {
		return this.firstColumnAbsolute;
	}

	/** 判断结束行是否是绝对引用方式 */
	public final boolean isLastRowAbsolute() {
		return this.lastRowAbsolute;
	}

	/** 判断结束列是否是绝对引用方式 */
	public final boolean isLastColumnAbsolute() {
		return this.lastColumnAbsolute;
	}

	/** 取得本索引的Hash值 */
	@Override
	public final int hashCode() {
		// Uses the same four bounds as equals, so equal cells hash alike, and absolute and full
		// flags affect neither method. For A1, where every bound is 0, the result is 629 * 37^3 =
		// 31860737.
		return ((((629 + firstRow) * 37 + lastRow) * 37 + firstColumn) * 37 + lastColumn);
	}

	/** 判断当前索引单元是否和指定的索引表示相同的单元 */
	@Override
	public final boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Cell))
			return false;
		Cell cell = (Cell) obj;
		// Cells with the same bounds but different $ flags, such as A1 and $A$1, are equal.
		return cell.firstRow == firstRow && cell.lastRow == lastRow
				&& cell.firstColumn == firstColumn
				&& cell.lastColumn == lastColumn;
	}

	/** 返回引用的描述 */
	@Override
	public final String toString() {
		return toString(firstRow, lastRow, firstColumn, lastColumn,
				firstRowAbsolute, lastRowAbsolute, firstColumnAbsolute,
				lastColumnAbsolute);
	}

	/** 解析引用简称的描述，并返回一个引用 */
	public static Cell valueOf(String name) throws ParseException {
		// Only the first space splits the text, and each part is parsed on its own before their
		// overlap is returned. "A1:C3 B2:D4" therefore yields B2:C3, and parts that do not overlap
		// yield null.
		name = name.trim();
		int ind = name.indexOf(' ');

		try {
			if (ind == -1)
				return parseCell(name);
			String part1 = name.substring(0, ind);
			String part2 = name.substring(ind + 1);
			Cell c1, c2;
			c1 = parseCell(part1);
			c2 = parseCell(part2);
			if (c1 != null && c2 != null)
				return c1.intersection(c2);
			if (c1 != null)
				return c1;
			if (c2 != null)
				return c2;
			return null;
		} catch (IndexOutOfBoundsException e) {
			// Index errors raised while parsing become ParseException with error offset 0. Text
			// with no digit, for example, makes substring(-1) fail, and "1" makes charAt(-1) fail.
			throw new ParseException(e.getMessage(), 0);
		}
	}

	private static Cell parseCell(String name) throws ParseException {
		// Upper-casing lets "b3" parse like "B3", because the letter loop subtracts 65, the code
		// of 'A'.
		name = name.toUpperCase();
		int ind = name.indexOf(":");
		if (ind != -1) {
			// Each side of the colon goes back through valueOf(String), and union joins the two
			// results, so "C3:A1" still gives A1:C3 with each side's flags kept.
			Cell c1 = Cell.valueOf(name.substring(0, ind));
			Cell c2 = Cell.valueOf(name.substring(ind + 1));
			return c1.union(c2);
		}
		// Row numbers in the text are one-based, so "B3" gives row 2; "A0" gives -1, which the
		// constructor rejects with IllegalArgumentException rather than ParseException.
		int row = parseRowIndex(name);
		int column = 0;
		// Position of the first digit; the letters and $ signs before it form the column part.
		int dotIndex = findDigitIndex(name);
		int sIndex = 0;
		if (name.charAt(0) == '$')
			sIndex++;
		int eIndex = dotIndex;
		// A $ directly before the first digit marks an absolute row and is excluded from the
		// column letters; in "$A$1" the letters run from index 1 up to, but not including, index
		// 2.
		if (name.charAt(eIndex - 1) == '$')
			eIndex--;
		// 列字母按二十六进制（A起始）换算为列索引
		for (int i = sIndex; i < eIndex; i++) {
			if (i != sIndex) {
				// Each further letter shifts the value up one base-26 place and adds one, so "AB"
				// gives 0, then (0 + 1) * 26 + 1 = 27, and "AAA" gives 702.
				column = (column + 1) * 26;
			}
			column += name.charAt(i) - 65;
		}

		// "$A$1" ends up as row 0, column 0, with both flags true.
		boolean rowAbsolute = name.charAt(findDigitIndex(name) - 1) == '$';
		boolean columnAbsolute = name.charAt(0) == '$';
		return new Cell(row, column, rowAbsolute, columnAbsolute);
	}

	/** 取得Cell描述 */
	public static String toString(int rowIndex, int columnIndex) {
		return toString(rowIndex, columnIndex, false, false);
	}

	/** 取得Cell描述 */
	public static String toString(int rowIndex, int columnIndex,
			boolean rowAbsolute, boolean columnAbsolute) {
		return toString(rowIndex, rowIndex, columnIndex, columnIndex,
				rowAbsolute, rowAbsolute, columnAbsolute, columnAbsolute);
	}

	/** 取得Cell描述 */
	public static String toString(int firstRow, int lastRow, int firstColumn,
			int lastColumn) {
		return toString(firstRow, lastRow, firstColumn, lastColumn, false,
				false, false, false);
	}

	/** 取得Cell描述 */
	public static String toString(int firstRow, int lastRow, int firstColumn,
			int lastColumn, boolean firstRowAbsolute, boolean lastRowAbsolute,
			boolean firstColumnAbsolute, boolean lastColumnAbsolute) {
		// Writes the first corner as [$]letters[$]number with a one-based row, and adds ":" plus
		// the last corner only when the range is larger than one cell. For example, (0, 2, 0, 1)
		// with no flags gives "A1:B3".
		StringBuffer buffer = new StringBuffer();
		if (firstColumnAbsolute) {
			buffer.append('$');
		}
		buffer.append(getColumnName(firstColumn));
		if (firstRowAbsolute) {
			buffer.append('$');
		}
		buffer.append(firstRow + 1);
		if (firstRow != lastRow || firstColumn != lastColumn) {
			buffer.append(":");
			if (lastColumnAbsolute) {
				buffer.append('$');
			}
			buffer.append(getColumnName(lastColumn));
			if (lastRowAbsolute) {
				buffer.append('$');
			}
			buffer.append(lastRow + 1);
		}
		return buffer.toString();
	}

	public static String getColumnName(int column) {
		String s = "";
		while (column >= 0) {
			// Works as base 26 with no zero digit: the last letter comes from column % 26, and one
			// is subtracted after dividing. So 27 gives 'B' and then 0 gives 'A', making "AB", and
			// a negative column returns an empty string.
			s = (char) ((char) (column % 26) + 65) + s;
			column = (column / 26) - 1;
		}
		return s;
	}

	private static int parseRowIndex(String name) {
		int rowIndex;
		try {
			// Everything from the first digit to the end must parse as an integer. When there is
			// no digit, the -1 from findDigitIndex makes substring throw
			// StringIndexOutOfBoundsException, which is itself an IndexOutOfBoundsException.
			rowIndex = Integer.parseInt(name.substring(findDigitIndex(name))) - 1;
		} catch (NumberFormatException e) {
			// A tail that is not a plain integer, as in "A1B", is reported as an index error, which
			// valueOf(String) turns into ParseException.
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		return rowIndex;
	}

	private static int findDigitIndex(String name) {
		for (int i = 0, I = name.length(); i < I; i++) {
			char c = name.charAt(i);
			if (Character.isDigit(c)) {
				return i;
			}
		}
		// Callers pass this -1 straight to substring or charAt.
		return -1;
	}

	private static void checkRanges(int rowIndex1, int rowIndex2,
			int columnIndex1, int columnIndex2) {
		if (rowIndex1 < 0 || rowIndex2 < 0 || columnIndex1 < 0
				|| columnIndex2 < 0)
			throw new IllegalArgumentException("index cannot < 0");
		if (rowIndex1 > rowIndex2 || columnIndex1 > columnIndex2)
			throw new IllegalArgumentException("first index cannot > last index");
	}

	private static void checkSpan(int first, int last) {
		// Applies the checks of checkRanges to a single axis, for the full-row and full-column
		// factories.
		if (first < 0 || last < 0)
			throw new IllegalArgumentException("index cannot < 0");
		if (first > last)
			throw new IllegalArgumentException("first index cannot > last index");
	}

	/**
	 * Zero-based inclusive bounds; every construction path shown keeps firstRow <= lastRow and
	 * firstColumn <= lastColumn.
	 */
	private int firstRow;

	private int lastRow;

	private int firstColumn;

	private int lastColumn;

	/**
	 * These flags affect toString and the flags that union and intersection pick, but not equals,
	 * hashCode or any geometry test.
	 */
	private boolean firstRowAbsolute;

	private boolean lastRowAbsolute;

	private boolean firstColumnAbsolute;

	private boolean lastColumnAbsolute;

	/**
	 * Set only by fullRow and fullColumn; the matching isFullRow and isFullColumn overloads return
	 * true early when it is set.
	 */
	private boolean fullRow;

	private boolean fullColumn;

}

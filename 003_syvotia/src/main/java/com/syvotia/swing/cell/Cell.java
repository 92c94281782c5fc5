package com.syvotia.swing.cell;

import java.io.Serializable;
import java.text.ParseException;

/**
 * 表格单元格，表示一个{@link Cell 单元格}或{@link Cell 范围}。
 *
 * <ul>
 * <li>可以通过 {@link #Cell(int, int) Cell(firstRow, firstColumn)} 构造器构造单元格。</li>
 * <li>可以通过 {@link #Cell(int, int, int, int) Cell(firstRow, lastRow,
 * firstColumn, lastColumn)} 构造器构造范围。</li>
 * <li>可以通过下列方法进行单元格或范围比较。<br>
 * {@link #containsRow(int)}, {@link #containsColumn(int)},
 * {@link #contains(int, int)}, {@link #contains(int, int, int, int)},
 * {@link #contains(Cell)}, {@link #intersects(int, int, int, int)},
 * {@link #intersects(Cell)}</li>
 * <li>可以通过下列方法判断单元格是否在行或列相等判断范围。<br>
 * {@link #isSingleCell()}, {@link #isSingleRow()}, {@link #isSingleColumn()},
 * {@link #isFullRow(int, int)}, {@link #isFullRow(int, int, int)}, {@link #isFullColumn(int, int)},
 * {@link #isFullColumn(int, int, int)}</li>
 * <li>使用下列方法计算新的输出范围。<br>
 * {@link #union(Cell)}, {@link #intersection(Cell)},
 * {@link #intersection(int, int, int, int)}</li>
 * <li>可以使用 {@link #getFirstRow()}, {@link #getLastRow()},
 * {@link #getFirstColumn()}, {@link #getLastColumn()} 获取绝对单元格索引。</li>
 * <li>可以使用 {@link #getX()}, {@link #getY()}, {@link #getWidth()},
 * {@link #getHeight()} 获取范围的坐标和大小。</li>
 * <li>可以是用 {@link #valueOf(String)} 解析单元格索引字符串<code>"B6"</code>(相对单元格第6行第2列),
 * <code>"C3:R6"</code>（相对单元格第3行第3列到第6行第18列）, <code>"B$6"</code>(混合单元格第6行第2列),
 * <code>"$C$3:R$6"</code>（混合单元格第3行第3列到第6行第18列）, 根据是否包含 {@code $} 符号来区分相对地址和绝对地址。</li>
 * </ul>
 *
 * @see Cell#valueOf(String)
 *
 */
public final class Cell implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 6612689682964056049L;
	private static final char absoluteMarker = '$';

	/**
	 * Bounds are inclusive and zero-based. The constructors reject negative bounds and first >
	 * last.
	 */
	private final int firstRow;
	private final int lastRow;

	private final int firstColumn;
	private final int lastColumn;

	/**
	 * Only the constructors assign these flags, and they affect formatting only. equals and
	 * hashCode ignore them.
	 */
	private boolean firstRowAbsolute;
	private boolean lastRowAbsolute;
	private boolean firstColumnAbsolute;
	private boolean lastColumnAbsolute;

	/**
	 * 使用指定索引创建单元格，索引从 0 开始。
	 *
	 * @param row    行索引
	 * @param column 列索引
	 */
	public Cell(int row, int column) {
		this(row, row, column, column);
	}

	/**
	 * 使用指定索引创建单元格，索引从 0 开始。
	 *
	 * @param row            行索引
	 * @param column         列索引
	 * @param rowAbsolute    是否为绝对行
	 * @param columnAbsolute 是否为绝对列
	 */
	public Cell(int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
		this(row, row, column, column,
				rowAbsolute, rowAbsolute,
				columnAbsolute, columnAbsolute);
	}

	/**
	 * 使用指定索引创建区域，索引从 0 开始。
	 *
	 * @param firstRow    第一行索引
	 * @param lastRow     最后一行索引
	 * @param firstColumn 第一列索引
	 * @param lastColumn  最后一列索引
	 */
	public Cell(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		// Throws IllegalArgumentException for any negative index or reversed bounds.
		checkRange(firstRow, lastRow, firstColumn, lastColumn);
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	/**
	 * 使用指定索引创建区域，索引从 0 开始。
	 *
	 * @param firstRow            第一行索引
	 * @param lastRow             最后一行索引
	 * @param firstColumn         第一列索引
	 * @param lastColumn          最后一列索引
	 * @param firstRowAbsolute    是否为绝对第一行
	 * @param lastRowAbsolute     是否为绝对最后一行
	 * @param firstColumnAbsolute 是否为绝对第一列
	 * @param lastColumnAbsolute  是否为绝对最后一列
	 */
	public Cell(int firstRow, int lastRow, int firstColumn, int lastColumn,
			boolean firstRowAbsolute, boolean lastRowAbsolute,
			boolean firstColumnAbsolute, boolean lastColumnAbsolute) {
		checkRange(firstRow, lastRow, firstColumn, lastColumn);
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
	 * 返回此索引区域中第一行的索引（包含部分）。
	 *
	 * @return 范围中第一行的索引
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * 返回此索引区域中第一列的索引（包含部分）。
	 *
	 * @return 范围中第一列的索引
	 */
	public int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * 返回此索引区域中最后一行的索引（包含部分）。
	 *
	 * @return 范围中最后一行的索引
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * 返回此索引区域中最后一列的索引（包含部分）。
	 *
	 * @return 最后一列的索引
	 */
	public int getLastColumn() {
		return lastColumn;
	}

	/**
	 * 返回范围原点的X坐标（等于第一列）。
	 *
	 * @return 范围原点的X坐标
	 * @see #getFirstColumn()
	 */
	public int getX() {
		return firstColumn;
	}

	/**
	 * 返回范围原点的Y坐标（等于第一行）。
	 *
	 * @return 范围原点的Y坐标
	 * @see #getFirstRow()
	 */
	public int getY() {
		return firstRow;
	}

	/**
	 * 以整数形式返回范围的宽度。
	 *
	 * @return 范围的宽度
	 */
	public int getWidth() {
		// Bounds are inclusive, so a single cell has width 1.
		return (lastColumn - firstColumn) + 1;
	}

	/**
	 * 以整数形式返回范围的高度。
	 *
	 * @return 范围的高度
	 */
	public int getHeight() {
		return (lastRow - firstRow) + 1;
	}

	/**
	 * 指定的行是否包含在此范围内。
	 *
	 * @param index 需要测试的行索引
	 * @return 如果此Cell 对象中指定行，则返回 {@code true}；否则返回
	 *         {@code false}
	 */
	public boolean containsRow(int index) {
		// There is no negative check here, unlike contains(row, column), so a negative index
		// simply returns false.
		if (firstRow <= index && lastRow >= index) {
			return true;
		}
		return false;
	}

	/**
	 * 指定的列是否包含在此范围内。
	 *
	 * @param index 需要测试的列索引
	 * @return 如果此范围中包含指定列，则返回 {@code true}；否则返回 {@code false}
	 */
	public boolean containsColumn(int index) {
		if (firstColumn <= index && lastColumn >= index) {
			return true;
		}
		return false;
	}

	/**
	 * 指定索引是否包含在此范围内。
	 *
	 * @param row    需要测试的行索引
	 * @param column 需要测试的列索引
	 * @return 如果此Cell 对象中指定索引，则返回 {@code true}；否则返回 {@code false}
	 */
	public boolean contains(int row, int column) {
		// Negative indices throw IllegalArgumentException rather than returning false.
		checkIndices(row, column);
		return (row >= firstRow &&
				row <= lastRow &&
				column >= firstColumn &&
				column <= lastColumn);
	}

	/**
	 * 指定的范围是否完全包含在此范围之内。
	 *
	 * @param firstRow    需要测试的范围的第一行
	 * @param lastRow     需要测试的范围的最后一行
	 * @param firstColumn 需要测试的范围的第一列
	 * @param lastColumn  需要测试的范围的最后一列
	 * @return 如果此范围完全包含指定范围，则返回 {@code true}；否则返回
	 *         {@code false}
	 */
	public boolean contains(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		// An invalid range throws IllegalArgumentException instead of returning false.
		checkRange(firstRow, lastRow, firstColumn, lastColumn);
		return (this.firstRow <= firstRow) && (this.lastRow >= lastRow)
				&& (this.firstColumn <= firstColumn)
				&& (this.lastColumn >= lastColumn);
	}

	/**
	 * 指定的范围是否完全包含在此范围之内。
	 *
	 * @param range 需要测试的范围
	 * @return 如果此范围完全包含指定范围，则返回 {@code true}；否则返回
	 *         {@code false}
	 * @throws NullPointerException 如果 <code>range</code> 为
	 *                              <code>null</code>
	 */
	public boolean contains(Cell range) {
		return contains(range.getFirstRow(), range.getLastRow(),
				range.getFirstColumn(), range.getLastColumn());
	}

	/**
	 * 指定范围是否与此范围相交。
	 *
	 * @param firstRow    需要测试的范围的第一行
	 * @param lastRow     需要测试的范围的最后一行
	 * @param firstColumn 需要测试的范围的第一列
	 * @param lastColumn  需要测试的范围的最后一列
	 * @return 如果此范围与指定范围相交，则返回 {@code true}；否则返回 {@code false}
	 */
	public boolean intersects(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		checkRange(firstRow, lastRow, firstColumn, lastColumn);
		// x and y are the overlapping row bounds and w and h the column bounds. The ranges meet
		// only if both spans are non-empty. Example: rows 2..5 and 4..9 overlap on 4..5.
		int x = Math.max(this.firstRow, firstRow);
		int y = Math.min(this.lastRow, lastRow);
		int w = Math.max(this.firstColumn, firstColumn);
		int h = Math.min(this.lastColumn, lastColumn);
		return y >= x && h >= w;
	}

	/**
	 * 指定范围是否与此范围相交。
	 *
	 * @param range 需要测试的范围
	 * @return 如果此范围与指定范围相交，则返回 {@code true}；否则返回 {@code false}
	 * @throws NullPointerException 如果 <code>range</code> 为
	 *                              <code>null</code>
	 */
	public boolean intersects(Cell range) {
		return intersects(range.getFirstRow(), range.getLastRow(),
				range.getFirstColumn(), range.getLastColumn());
	}

	/**
	 * 范围是否只包含一个单元格
	 * 
	 * @return 是否为一个单元格
	 */
	public boolean isSingleCell() {
		return firstRow == lastRow && firstColumn == lastColumn;
	}

	/**
	 * 范围是否只包含一个列
	 *
	 * @return 包含一个列返回 {@code true} 否则返回 {@code false}
	 */
	public boolean isSingleColumn() {
		return firstColumn == lastColumn;
	}

	/**
	 * 范围是否只包含一个行
	 *
	 * @return 包含一个行返回 {@code true} 否则返回 {@code false}
	 */
	public boolean isSingleRow() {
		return firstRow == lastRow;
	}

	/**
	 * 判断该范围行是否包含列范围 <code>startColumn</code> 到 <code>endColumn</code>
	 *
	 * @param startColumn 需要测试的列范围的第一列
	 * @param endColumn   需要测试的列范围的最后一列
	 * @return 如果该范围行包含列范围 <code>startColumn</code> 到
	 *         <code>endColumn</code> ，则返回 {@code true}；否则返回 {@code false}
	 */
	public boolean isFullRow(int startColumn, int endColumn) {
		// Only the columns are compared; the rows of this range are not checked.
		if (firstColumn <= startColumn && lastColumn >= endColumn) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该范围行是否包含列范围 <code>startColumn</code> 到 <code>endColumn</code>
	 *
	 * @param row         需要测试的行索引
	 * @param startColumn 需要测试的列范围的第一列
	 * @param endColumn   需要测试的列范围的最后一列
	 * @return 如果该范围行包含给定索引和列范围 <code>startColumn</code> 到
	 *         <code>endColumn</code> ，则返回 {@code true}；否则返回 {@code false}
	 */
	public boolean isFullRow(int row, int startColumn, int endColumn) {
		if (firstColumn <= startColumn && lastColumn >= endColumn) {
			// This also requires the given row to lie inside this range.
			if (containsRow(row)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断该范围列是否包含行范围 {@code startRow} 到 {@code endRow}
	 *
	 * @param startRow 需要测试的行范围的第一行
	 * @param endRow   需要测试的行范围的最后一行
	 * @return 如果该范围列包含行范围 {@code startRow} 到 {@code endRow} ，则返回 {@code true}；否则返回
	 *         {@code false}
	 */
	public boolean isFullColumn(int startRow, int endRow) {
		// Only the rows are compared; the columns of this range are not checked.
		if (firstRow <= startRow && lastRow >= endRow) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该范围列是否包含行范围 {@code startRow} 到 {@code endRow}
	 *
	 * @param column   需要测试的列索引
	 * @param startRow 需要测试的行范围的第一行
	 * @param endRow   需要测试的行范围的最后一行
	 * @return 如果该范围列包含给定索引和行范围 {@code startRow} 到 {@code endRow} ，则返回
	 *         {@code true}；否则返回
	 *         {@code false}
	 */
	public boolean isFullColumn(int column, int startRow, int endRow) {
		if (firstRow <= startRow && lastRow >= endRow) {
			if (containsColumn(column)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回最小范围，该范围包含两个指定范围之间的区域。
	 * <ul>
	 * <li>如果两个范围不相交，则它们之间的区域将包含在返回范围中</li>
	 * <li>如果一个范围包含另一个范围，则返回范围和包含范围相等</li>
	 * </ul>
	 *
	 * @param cell 需要合并的范围
	 * @return 合并后的范围
	 * @throws NullPointerException 如果 <code>cell</code> 为
	 *                              <code>null</code>
	 */
	public Cell union(Cell cell) {
		// This is a bounding box, so disjoint ranges also take in the gap between them. For
		// example, A1 and C3 give A1:C3.
		int firstRow = Math.min(this.firstRow, cell.firstRow);
		int lastRow = Math.max(this.lastRow, cell.lastRow);
		int firstColumn = Math.min(this.firstColumn, cell.firstColumn);
		int lastColumn = Math.max(this.lastColumn, cell.lastColumn);

		// Each flag comes from the range that supplied that bound. On a tie this range wins.
		boolean firstRowAbsolute = firstRow == this.firstRow ? this.firstRowAbsolute : cell.firstRowAbsolute;
		boolean lastRowAbsolute = lastRow == this.lastRow ? this.lastRowAbsolute : cell.lastRowAbsolute;
		boolean firstColumnAbsolute = firstColumn == this.firstColumn ? this.firstColumnAbsolute : cell.firstColumnAbsolute;
		boolean lastColumnAbsolute = lastColumn == this.lastColumn ? this.lastColumnAbsolute : cell.lastColumnAbsolute;
		return new Cell(firstRow, lastRow, firstColumn, lastColumn, firstRowAbsolute, lastRowAbsolute, firstColumnAbsolute, lastColumnAbsolute);
	}

	/**
	 * 计算指定的交集范围。
	 * 如果指定的范围与此范围不相交，则返回null。
	 *
	 * @param cell 需要测试的范围
	 * @return 指定的交集
	 *         <code>range</code>和此范围，或<code>null</code>
	 *         如果不相交
	 * @throws NullPointerException 如果 <code>cell</code> 为
	 *                              <code>null</code>
	 */
	public Cell intersection(Cell cell) {
		Cell r = intersection(cell.getFirstRow(), cell.getLastRow(),
				cell.getFirstColumn(), cell.getLastColumn());
		if (r == null) {
			return null;
		}
		// Each flag comes from the range that supplied that bound. On a tie this range wins.
		return new Cell(r.firstRow, r.lastRow, r.firstColumn, r.lastColumn,
				r.firstRow == this.firstRow ? this.firstRowAbsolute : cell.firstRowAbsolute,
				r.lastRow == this.lastRow ? this.lastRowAbsolute : cell.lastRowAbsolute,
				r.firstColumn == this.firstColumn ? this.firstColumnAbsolute : cell.firstColumnAbsolute,
				r.lastColumn == this.lastColumn ? this.lastColumnAbsolute : cell.lastColumnAbsolute);
	}

	/**
	 * 计算指定的交集范围。
	 * 如果指定的范围与此范围不相交，则返回null。
	 *
	 * @param firstRow    需要测试的范围的第一行
	 * @param lastRow     需要测试的范围的最后一行
	 * @param firstColumn 需要测试的范围的第一列
	 * @param lastColumn  需要测试的范围的最后一列
	 * @return 指定的交集
	 *         <code>range</code>和此范围，或<code>null</code>
	 *         如果不相交
	 */
	public Cell intersection(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		int x = Math.max(this.firstRow, firstRow);
		int y = Math.min(this.lastRow, lastRow);
		int w = Math.max(this.firstColumn, firstColumn);
		int h = Math.min(this.lastColumn, lastColumn);
		// Disjoint ranges give null, so callers must check the result.
		if (y < x || h < w) {
			return null;
		}
		boolean firstRowAbsolute = x == this.firstRow ? this.firstRowAbsolute : this.firstRowAbsolute;
		boolean lastRowAbsolute = y == this.lastRow ? this.lastRowAbsolute : this.lastRowAbsolute;
		boolean firstColumnAbsolute = w == this.firstColumn ? this.firstColumnAbsolute : this.firstColumnAbsolute;
		boolean lastColumnAbsolute = h == this.lastColumn ? this.lastColumnAbsolute : this.lastColumnAbsolute;
		return new Cell(x, y, w, h, firstRowAbsolute, lastRowAbsolute, firstColumnAbsolute, lastColumnAbsolute);
	}

	/**
	 * 第一行是绝对的吗？
	 *
	 * @return 第一行时绝对则返回 {@code true}，否则返回 {@code false}
	 */
	public boolean isFirstRowAbsolute() {
		return firstRowAbsolute;
	}

	/**
	 * 第一列是绝对的吗？
	 *
	 * @return 第一列时绝对则返回 {@code true}，否则返回 {@code false}
	 */
	public boolean isFirstColumnAbsolute() {
		return firstColumnAbsolute;
	}

	/**
	 * 最后一行是绝对的吗？
	 *
	 * @return 最后一行时绝对则返回 {@code true}，否则返回 {@code false}
	 */
	public boolean isLastRowAbsolute() {
		return lastRowAbsolute;
	}

	/**
	 * 最后一列是绝对的吗？
	 *
	 * @return 最后一列时绝对则返回 {@code true}，否则返回 {@code false}
	 */
	public boolean isLastColumnAbsolute() {
		return lastColumnAbsolute;
	}

	/**
	 * 返回哈希值。
	 *
	 * @return 哈希值。
	 */
	public int hashCode() {
		// Uses the same four bounds as equals, so equal cells always hash equally.
		int hashCode = 17;
		hashCode = 37 * hashCode + firstRow;
		hashCode = 37 * hashCode + lastRow;
		hashCode = 37 * hashCode + firstColumn;
		hashCode = 37 * hashCode + lastColumn;
		return hashCode;
	}

	/**
	 * 检查此范围与指定对象是否相等。
	 *
	 * @param obj 要与此范围进行比较的对象
	 * @return {@code true} 如果对象相等： firstRow、lastRow、firstColumn、lastColumn相等;
	 *         否则为 {@code false}
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Cell) {
			Cell range = (Cell) obj;
			// Absolute flags are not compared, so "$A$1" equals "A1".
			return (range.firstRow == this.firstRow)
					&& (range.lastRow == this.lastRow)
					&& (range.firstColumn == this.firstColumn)
					&& (range.lastColumn == this.lastColumn);
		}
		return false;
	}

	/*
	 * 返回当前范围的字符串表示形式，按各行列的绝对标记输出 $ 符号。
	 *
	 * @return 范围的字符串表示形式
	 */
	@Override
	public String toString() {
		return formatCell(this);
	}

	/**
	 * 从字符串获取范围，解析具有单、双角单元格的字符串。
	 * <ul>
	 * <li>对于一个单元格的字符串，如："B6"</li>
	 * <li>对于有两个边角单元格的字符串，如："C3:Z6"</li>
	 * <li>有绝对地址的字符串，如："B$6"</li>
	 * <li>有混合单元格的字符串，如："$C$3:Z$6"</li>
	 * </ul>
	 * 以空格分隔的两个范围返回其交集。
	 *
	 * @param s 表示范围的字符串
	 * @return s表示的范围
	 * @throws ParseException 如果字符串格式无效
	 * @throws NullPointerException 如果 s 为 null
	 */
	public static Cell valueOf(String s) throws ParseException {
		// Only the first space splits the text. Both parts are parsed and intersected, which gives
		// null when they do not overlap.
		s = s.trim();
		int splitIndex = s.indexOf(' ');
		try {
			if (splitIndex != -1) {
				Cell firstRange = parseCell(s.substring(0, splitIndex));
				Cell lastRange = parseCell(s.substring(splitIndex + 1));
				if (firstRange != null && lastRange != null) {
					return firstRange.intersection(lastRange);
				}
				return firstRange != null ? firstRange : lastRange != null ? lastRange : null;
			} else {
				return parseCell(s);
			}
		} catch (IndexOutOfBoundsException e) {
			throw new ParseException(e.getMessage(), 0);
		}
	}

	/*
	 * 解析单个单元格：
	 * 相对单元格："B6"
	 * 相对单元格："C3:R6"
	 * 绝对单元格："B$6"
	 * 混合单元格："$C$3:R$6"
	 */
	private static Cell parseCell(String s) throws ParseException {
		// Upper case lets lower-case column letters map correctly when 'A' (65) is subtracted.
		s = s.toUpperCase();
		int colonIndex = s.indexOf(":");
		if (colonIndex != -1) {
			// Each side is parsed on its own and then joined with union. So reversed corners like
			// "R6:C3" give the same range as "C3:R6".
			return Cell.valueOf(
					s.substring(0, colonIndex)).union(
					Cell.valueOf(
							s.substring(colonIndex + 1)));
		}
		int rowIndex = parseRowIndex(s);
		int columnIndex = parseColumnIndex(s);
		boolean rowAbsolute = isRowAbsolute(s);
		boolean columnAbsolute = isColumnAbsolute(s);
		return new Cell(rowIndex, columnIndex, rowAbsolute, columnAbsolute);
	}

	/*
	 * 格式化单个单元格
	 */
	private static String formatCell(Cell cell) {

		return Cell.toString(
				cell.firstRow,
				cell.lastRow,
				cell.firstColumn,
				cell.lastColumn,
				cell.firstRowAbsolute,
				cell.lastRowAbsolute,
				cell.firstColumnAbsolute,
				cell.lastColumnAbsolute);
	}

	/**
	 * 将指定索引值<code>rowIndex</code> 和<code>columnIndex</code>转换为行列名称字符串 <br>
	 * 返回字符串使用相对地址
	 *
	 * @param rowIndex    行索引
	 * @param columnIndex 列索引
	 * @return 指定的行列名称字符串
	 */
	public static String toString(int rowIndex, int columnIndex) {
		return toString(rowIndex, columnIndex, false, false);
	}

	/**
	 * 将指定索引值<code>rowIndex</code> 和<code>columnIndex</code>转换为行列名称字符串 <br>
	 * 由 <code>rowAbsolute</code> 和 <code>columnAbsolute</code> 指定地址类型
	 *
	 * @param rowIndex       行索引
	 * @param columnIndex    列索引
	 * @param rowAbsolute    是否为绝对行
	 * @param columnAbsolute 是否为绝对列
	 * @return 指定的行列名称字符串
	 */
	public static String toString(int rowIndex, int columnIndex, boolean rowAbsolute, boolean columnAbsolute) {
		return toString(
				rowIndex, rowIndex,
				columnIndex, columnIndex,
				rowAbsolute, rowAbsolute,
				columnAbsolute, columnAbsolute);
	}

	/**
	 * 将指定范围<code>firstRow</code>, <code>lastRow</code>, <code>firstColumn</code>, <code>lastColumn</code>
	 * 转为字符串表示 <br>
	 * 返回字符串使用相对地址
	 *
	 * @param firstRow    第一行索引
	 * @param lastRow     最后一行索引
	 * @param firstColumn 第一列索引
	 * @param lastColumn  最后一列索引
	 * @return 指定范围的字符串表示
	 */
	public static String toString(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		return toString(
				firstRow, lastRow,
				firstColumn, lastColumn,
				false, false,
				false, false);
	}

	/**
	 * 将指定范围<code>firstRow</code>, <code>lastRow</code>, <code>firstColumn</code>, <code>lastColumn</code>
	 * 转为字符串表示 <br>
	 * 由 <code>firstRowAbsolute</code>, <code>lastRowAbsolute</code>,
	 * <code>firstColumnAbsolute</code>, <code>lastColumnAbsolute</code> 指定地址类型
	 *
	 * @param firstRow            第一行索引
	 * @param lastRow             最后一行索引
	 * @param firstColumn         第一列索引
	 * @param lastColumn          最后一列索引
	 * @param firstRowAbsolute    是否为绝对第一行
	 * @param lastRowAbsolute     是否为绝对最后一行
	 * @param firstColumnAbsolute 是否为绝对第一列
	 * @param lastColumnAbsolute  是否为绝对最后一列
	 * @return 指定范围的字符串表示
	 */
	public static String toString(int firstRow, int lastRow, int firstColumn, int lastColumn,
			boolean firstRowAbsolute, boolean lastRowAbsolute,
			boolean firstColumnAbsolute, boolean lastColumnAbsolute) {
		// The column marker goes before the letters and the row marker before the digits, and rows
		// print one-based. Example: row 5, column 1 with an absolute row gives "B$6".
		StringBuffer buffer = new StringBuffer();
		if (firstColumnAbsolute) {
			buffer.append(absoluteMarker);
		}
		buffer.append(getColumnName(firstColumn));
		if (firstRowAbsolute) {
			buffer.append(absoluteMarker);
		}
		buffer.append(firstRow + 1);
		// A single cell prints only one corner.
		if (firstRow != lastRow || firstColumn != lastColumn) {
			buffer.append(":");
			if (lastColumnAbsolute) {
				buffer.append(absoluteMarker);
			}
			buffer.append(getColumnName(lastColumn));
			if (lastRowAbsolute) {
				buffer.append(absoluteMarker);
			}
			buffer.append(lastRow + 1);
		}
		return buffer.toString();
	}

	/**
	 * 将指定索引值<code>columnIndex</code>转换为列名称字符串。
	 *
	 * @param columnIndex 列索引
	 * @return 指定的列名称字符串
	 */
	public static String getColumnName(int columnIndex) {
		String ret = "";
		// This is bijective base 26: 0 gives "A", 25 gives "Z", 26 gives "AA", 27 gives "AB" and
		// 702 gives "AAA". Negative input gives an empty string.
		for (; columnIndex >= 0; columnIndex = (columnIndex / 26) - 1) {
			ret = (char) ((char) (columnIndex % 26) + 65) + ret;
		}
		return ret;
	}

	/*
	 * 解析列名，并将其转为对应的列索引
	 */
	private static int parseColumnIndex(String s) {
		int ret = 0;
		int digitIndex = findDigitIndex(s);
		// Skips a leading column marker and any marker just before the first digit.
		int start = s.charAt(0) == absoluteMarker ? 1 : 0;
		int end = s.charAt(digitIndex - 1) == absoluteMarker ? digitIndex - 1 : digitIndex;
		// Inverse of getColumnName. Example: "AB" gives 0, then (0+1)*26 + 1 = 27.
		for (int i = start; i < end; i++) {
			if (i != start) {
				ret += 1;
				ret *= 26;
			}
			ret += s.charAt(i) - 65;
		}
		return ret;
	}

	/*
	 * 解析行号，并将其转为对应的行索引
	 */
	private static int parseRowIndex(String s) {
		try {
			int digitIndex = findDigitIndex(s);
			// Row text is one-based and the index is zero-based, so "B6" gives 5. With no digits,
			// substring throws, and valueOf turns that into a ParseException.
			return Integer.parseInt(s.substring(digitIndex)) - 1;
		} catch (NumberFormatException e) {
			// A tail that is not a plain integer, as in "A1B", is an index error too.
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	/*
	 * 查找范围字符串中第一个数字的索引，如果没有数字，则返回-1
	 */
	private static int findDigitIndex(String s) {
		int length = s.length();
		for (int i = 0; i < length; i++) {
			if (Character.isDigit(s.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/*
	 * 判断是否为绝对单元格列，如果第一个为$ 则为绝对的
	 */
	private static boolean isColumnAbsolute(String s) {
		return s.charAt(0) == absoluteMarker;
	}

	/*
	 * 判断是否为绝对单元格行，如果第一个数字前为$ 则为绝对的
	 */
	private static boolean isRowAbsolute(String s) {
		int digitIndex = findDigitIndex(s);
		// Throws when there are no digits or when a digit comes first, because the index before it
		// is then negative.
		return s.charAt(digitIndex - 1) == absoluteMarker;
	}

	/*
	 * 如果rowIndex或columnIndex<0，则抛出
	 * IllegalArgumentException
	 */
	private void checkIndices(int rowIndex, int columnIndex) {
		if (rowIndex < 0 || columnIndex < 0) {
			throw new IllegalArgumentException("index cannot < 0");
		}
	}

	/*
	 * 如果任一索引<0，或第一索引大于最后索引，则抛出
	 * IllegalArgumentException
	 */
	private void checkRange(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		if (firstRow < 0 || lastRow < 0 || firstColumn < 0 || lastColumn < 0) {
			throw new IllegalArgumentException("index cannot < 0");
		} else if (firstRow > lastRow || firstColumn > lastColumn) {
			throw new IllegalArgumentException("first index cannot > last index");
		}
	}

	private void requireNonNull(Cell cell) {
		if (cell == null) {
			throw new NullPointerException();
		}
	}
}

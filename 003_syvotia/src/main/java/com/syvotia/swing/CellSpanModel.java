package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSpanListener;

/**
 * Merged cell regions of a grid. A span is itself a Cell, and every cell inside it counts as a
 * spanned cell.
 */
public interface CellSpanModel {

    /**
     * 判断对应 cell 是否存在 cellSpans
     * @param row
     * @param column
     * @return true cell 已经设置 cellSpans，false 则未设置
     */
    public boolean hasCellSpans(int row, int column);


    /**
     * 返回指定 cell 所在的 cellSpans。
     * @param row
     * @param column
     * @return Cell cellSpans
     */
    public Cell getCellSpans(int row, int column);

    /**
     * 判断区域是否存在合并的 Cells
     * @param start  表示行索引
     * @param modelIndex  表示列索引
     * @param extent 表示行跨距
     * @param layer 表示列跨距
     * @return true 区域已经设置 cellSpans，false 则未设置
     */
    public boolean hasCellSpans(int start, int modelIndex, int extent, int layer);


    /**
     * 返回区域内的 cellSpans。此方法作用参照 getCellSpans(row, column)
     * @param start  表示行索引
     * @param modelIndex  表示列索引
     * @param extent 表示行跨距
     * @param layer 表示列跨距
     * @return Cell cellSpans
     */
    public Cell[] getCellSpans(int start, int modelIndex, int extent, int layer);

    /**
     * 判断该 Cell 是否为合并的Cells 之一。
     * @param cell
     * @return true cell 已经设置 cellSpans，false 则未设置
     */
    public boolean isSpannedCell(Cell cell);

    /**
     * 返回组成当前 cellSpans 的 cell 数组。
     * @return  组成当前 cellSpans 的 cell 数组。
     */
    public Cell[] getSpannedCells();

    /**
     * 合并新单元区域。
     * 合并过程成功时，返回 TRUE，反则，返回 FALSE。
     * @param cellSpans 要合并的区域
     * @return true 合并成功，false 合并失败
     */

    public boolean merge(Cell cellSpans);

    /**
     * 将 cellSpans值置为空。
     * @param cellSpans 已设置 cellSpans 的区域
     * @return true分割成功，false分割失败
     */
    public boolean split(Cell cellSpans);

    /**
     * Listeners are told about changes made by merge and split.
     */
    public void addCellSpanListener(CellSpanListener l);

    public void removeCellSpanListener(CellSpanListener l);
}

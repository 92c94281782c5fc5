package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSelectionListener;

import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Selection of individual cells in a grid. The mode is one of SINGLE_SELECTION,
 * SINGLE_INTERVAL_SELECTION or MULTIPLE_INTERVAL_SELECTION, and the lead and anchor are kept as
 * separate row and column indices.
 */
public interface CellSelectionModel {

    /** 单一选择模式 */
    int SINGLE_SELECTION = 0;

    /** 单一区间选择模式 */
    int SINGLE_INTERVAL_SELECTION = 1;

    /** 多区间选择模式 */
    int MULTIPLE_INTERVAL_SELECTION = 2;

    // 面向 JavaBean 属性的属性更改支持

    /**
     * 添加一个 PropertyChangeListener 到监听器列表。
     * 当此对象的一个 bound 属性改变时，将通知监听器。
     *
     * @param listener  将被添加的 PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * 从监听器列表中删除一个 PropertyChangeListener。
     *
     * @param listener  被删除的 PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    // 面向事件处理的选择模型更改监听器支持

    /**
     * 添加一个 CellSelectionListener。
     *
     * @param l  要添加的 CellSelectionListener
     * @see #removeCellSelectionListener
     */
    public void addCellSelectionListener(CellSelectionListener l);

    /**
     * 移除一个 CellSelectionListener。
     *
     * @param l  要移除的 CellSelectionListener
     * @see #addCellSelectionListener
     */
    public void removeCellSelectionListener(CellSelectionListener l);

    /**
     * 设置选择模式为 SINGLE_SELECTION，SINGLE_INTERVAL_SELECTION 或
     * MULTIPLE_INTERVAL_SELECTION 之一。
     */
    public abstract void setSelectionMode(int selectionMode);

    /**
     * 返回用于此模型的选择模式。
     *
     * @return  此模型的选择模式
     * @see #setSelectionMode
     */
    public abstract int getSelectionMode();


    /**
     * Changes the selection to be the empty set and then adds the
     * specified cell.
     *
     * @param cell  the cell to select
     * @see #addSelectionCell
     * @see #removeSelectionCell
     */
    public void setSelectionCell(Cell cell);

    /**
     * Array form of setSelectionCell: the selection is emptied, then the given cells are selected.
     */
    public void setSelectionCells(Cell[] cell);

    /**
     * Adds the specified cell to the current selection.
     */
    public void addSelectionCell(Cell cell);

    /**
     * Array form of addSelectionCell.
     */
    public void addSelectionCells(Cell[] cell);

    /**
     * 从当前选择中移除指定 cell。
     */
    public void removeSelectionCell(Cell cell);

    /**
     * 移除指定 cells
     *
     */
    public void removeSelectionCells(Cell[] cell);

    /**
     * Returns the selected cells as a List, which getSelectedCells gives as an array.
     */
    public List getSelectionList();

    /**
     * 返回当前集合中选择的第一个 cell。
     *
     * @return  返回当前集合中选择的第一个 cell。
     */
    public Cell getSelectedCell();

    /**
     * All currently selected cells; getSelectedCell returns only the first.
     */
    public Cell[] getSelectedCells();

    /**
     * 设置选择锚点到指定的 cell。
     *
     * @param anchorRow   锚点所在的行
     * @param anchorColumn   锚点所在的列
     */
    public void setAnchorSelectionCell(int anchorRow, int anchorColumn);

    /**
     * 返回锚点所在的行。
     */
    public int getAnchorSelectionRow();
    /**
     * Column of the anchor; pairs with getAnchorSelectionRow.
     */
    public int getAnchorSelectionColumn();


    /**
     * 设置选择 lead 到指定的 cell。
     *
     * @param leadRow   lead 所在的行
     * @param leadColumn   lead 所在的列
     */
    public void setLeadSelectionCell(int leadRow, int leadColumn);

    /**
     * 返回 lead 所在的行。
     */
    public int getLeadSelectionRow();
    /**
     * Column of the lead; pairs with getLeadSelectionRow.
     */
    public int getLeadSelectionColumn();

    /**
     * 返回选择的最小、最大行列索引。
     */
    public int getMinSelectionRow();
    /**
     * Together with the three methods below, these give the bounds of the selection by row and by
     * column.
     */
    public int getMaxSelectionRow();
    public int getMinSelectionColumn();
    public int getMaxSelectionColumn();

    /**
     * 返回当前选择的 cells 数。
     *
     * @return  当前选择的 cells 数
     */
    public int getSelectionCount();

    /**
     * 如果指定的行、列或 cell 已选择，则返回 true。
     */
    public boolean isRowSelected(int row);
    public boolean isColumnSelected(int column);
    /**
     * The column comes first here, unlike the row-first order used elsewhere in this interface.
     */
    public boolean isCellSelected(int col, int row);
    public boolean isCellSelected(Cell cell);
    

    /**
     * 如果选择为空，则返回 true；否则，返回 false。
     */
    public boolean isSelectionEmpty();

    /**
     * 更改选择以排除任何 cells。
     */
    public void clearSelection();

    /**
     * 通常在一系列修改之前将其设置为 true，并在之后将其设置为 false。
     *
     * @param isAdjusting  表示事件通知系列的第一次选择的 True，否则为 false
     */
    public void setValueIsAdjusting(boolean isAdjusting);

    /**
     * 如果选择模型当前在非原子的选择变化过程中，则返回 true；否则返回 false。
     *
     * @return  如果正在进行非原子的选择变化，则返回 true；否则返回 false。
     */
    public boolean getValueIsAdjusting();


    /**
     * 在模型插入或删除行、列时更新此选择模型。
     *
     * @param targetIdx  插入区间的头部索引
     * @param endIdx     插入区间的尾部索引
     * @param targetAnchor  是否以头部索引作为锚点
     */
    public void insertRowInterval(int targetIdx, int endIdx, boolean targetAnchor);
    /**
     * Counterpart of insertRowInterval: updates the selection when rows startIdx through endIdx
     * are removed.
     */
    public void removeRowInterval(int startIdx, int endIdx);
    /**
     * Column form of insertRowInterval.
     */
    public void insertColumnInterval(int targetIdx, int endIdx, boolean targetAnchor);
    /**
     * Column form of removeRowInterval.
     */
    public void removeColumnInterval(int startIdx, int endIdx);
}

/*
 * Lays children out in a fixed rows-by-columns grid, where each child is registered with a
 * Constraints that gives its cell, its span, its fill mode and optional size groups. measureCells
 * takes each child's preferred size, widened by its groups. It records only single-span sizes in
 * per-cell matrices, and each row or column takes the largest value found in it. Gaps and insets
 * are then added to give the total size. computeLayout hands spare pixels to rows and columns by
 * weight and turns sizes into start offsets. layoutContainer then places each child inside its
 * span using its fill mode and alignment. The transient arrays are rebuilt on every measurement.
 */
package com.syvotia.swing;

import com.syvotia.layout.FillMode;
import com.syvotia.layout.SizeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * CellLayout将控件放入行列组成的格子中，一个控件可以跨越多个格子。
 * 列宽和行高取格子中控件的最大首选尺寸，多余的空间按行列权重分配。
 *
 */
public class CellLayout implements LayoutManager2, Serializable {
    
    /**
     * 组件限制
     */
    public final static class Constraints implements Serializable {

    	/**
    	 * Column index of the top-left cell, checked against the column count by
    	 * addLayoutComponent.
    	 */
    	private int gridX;
    	/**
    	 * Row index of the top-left cell, checked against the row count by addLayoutComponent.
    	 */
    	private int gridY;
    	/**
    	 * Number of columns spanned, always at least 1.
    	 */
    	private int gridWidth;
    	private int gridHeight;
    	/**
    	 * Never null; a null argument becomes FillMode.NONE.
    	 */
    	private FillMode fillMode;
    	/**
    	 * Optional; when set, the component's preferred width is raised to the group's preferred
    	 * width.
    	 */
    	private SizeGroup widthGroup;
    	private SizeGroup heightGroup;
        
        public Constraints(int x, int y) {
            this(x, y, 1, 1);
        }

        public Constraints(int x, int y, FillMode fillMode) {
            this(x, y, 1, 1, fillMode);
        }

        public Constraints(int x, int y, FillMode fillMode,
                           SizeGroup widthGroups, SizeGroup heightGroups) {
            this(x, y, 1, 1, fillMode, widthGroups, heightGroups);
        }

        /**
         * Uses FillMode.NONE, so the component keeps its preferred size inside the span.
         */
        public Constraints(int x, int y, int gridWidth, int gridHeight) {
            this(x, y, gridWidth, gridHeight, FillMode.NONE);
        }

        public Constraints(int x, int y, int gridWidth, int gridHeight,
                           FillMode fillMode) {
            this(x, y, gridWidth, gridHeight, fillMode, null, null);
        }

        public Constraints(int x, int y, int gridWidth, int gridHeight,
                           FillMode fillMode,
                           SizeGroup widthGroup, SizeGroup heightGroup) {
        	this.gridX = x;
            this.gridY = y;
            // Spans below 1 are raised to 1, so a span of 0 or -3 is stored as 1. The x and y
            // values are not checked here.
            this.gridWidth = Math.max(1, gridWidth);
            this.gridHeight = Math.max(1, gridHeight);
            this.fillMode = fillMode == null ? FillMode.NONE : fillMode;
            this.widthGroup = widthGroup;
            this.heightGroup = heightGroup;
        }

        public int getX() {
            return gridX;
        }

        public int getY() {
            return gridY;
        }

        public int getWidth() {
            return gridWidth;
        }

        public int getHeight() {
            return gridHeight;
        }

        public FillMode getFillMode() {
            return fillMode;
        }

        public SizeGroup getWidthGroup() {
            return widthGroup;
        }

        public SizeGroup getHeightGroup() {
            return heightGroup;
        }
    }

    //组件和限制关系的映射
    private Map cellConstraints;
    //行列
    private int rows;
    /**
     * The row and column counts are always at least 1, and the weight and gap arrays are resized
     * to match them.
     */
    private int columns;
    //行列间距
    private int[] hgaps;
    /**
     * hgaps holds columns-1 entries, where hgaps[i] is the gap after column i. vgaps likewise
     * holds rows-1 entries. Both arrays are empty when there is a single column or row.
     */
    private int[] vgaps;
    //行列权重
    private double[] rowWeights;
    /**
     * Each weight lies between 0 and 1 and defaults to 0. A column receives weight times the spare
     * pixels and weights are not normalised, so weights summing to 1 hand out all the spare space.
     */
    private double[] columnWeights;

    //宽度矩阵
    private transient int[][] cellWidths;
    //高度矩阵
    private transient int[][] cellHeights;
    //列开始位置
    private transient int[] columnStarts;
    //行开始位置
    private transient int[] rowStarts;
    //列宽
    private transient int[] columnWidths;
    //行高
    private transient int[] rowHeights;

    /**
     * All gaps and weights start at 0.
     */
    public CellLayout(int rows, int columns) {
        if (rows < 1 || columns < 1) {
            throw new IllegalArgumentException("rows or columns cannot < 1");
        }
        setRows(rows);
        setColumns(columns);
        this.cellConstraints = new HashMap();
    }

    /**
     * The same hgap value is written into every column gap and the same vgap value into every row
     * gap.
     */
    public CellLayout(int rows, int cols, int hgap, int vgap) {
        if (rows < 1 || cols < 1) {
            throw new IllegalArgumentException("rows or columns cannot < 1");
        }

        if (hgap < 0 || vgap < 0) {
            throw new IllegalArgumentException("hgap or vgap cannot < 0");
        }

        setRows(rows);
        setColumns(cols);
        this.cellConstraints = new HashMap();

        if (hgap > 0) {
            Arrays.fill(this.hgaps, hgap);
        }
        if (vgap > 0) {
            Arrays.fill(this.vgaps, vgap);
        }

    }

    public int getRows() {
        return rows;
    }

    /**
     * Existing weights and gaps keep their leading entries, and any new entries are 0. For
     * example, going from 3 rows to 5 rows turns weights [a,b,c] into [a,b,c,0,0] and gaps [g0,g1]
     * into [g0,g1,0,0]. Shrinking the row count truncates both arrays.
     */
    public void setRows(int rows) {
        if (rows < 1) {
            throw new IllegalArgumentException("rows cannot < 1");
        }
        int oldRows = this.rows;
        this.rows = rows;

        //行权重
        if (rowWeights == null) {
            // On the first call, from a constructor, the arrays are still null and are created at
            // full size.
            rowWeights = new double[rows];
        }
        if (rowWeights.length != rows) {
        	double[] weights = new double[rows];
            System.arraycopy(rowWeights, 0, weights, 0, Math.min(rowWeights.length, rows));
            rowWeights = weights;
        }

        if (rows > 1) {
            //行间距
            if (vgaps == null) {
                vgaps = new int[rows - 1];
            }

            if (vgaps.length != rows - 1) {
            	int[] gaps = new int[rows - 1];
                System.arraycopy(vgaps, 0, gaps, 0, Math.min(vgaps.length, rows - 1));
                vgaps = gaps;
            }
        } else {
            // A single row has no gaps between rows.
            vgaps = new int[0];
        }
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Mirrors setRows for columnWeights and hgaps, keeping the leading entries and zero-filling
     * the rest.
     */
    public void setColumns(int cols) {
        if (cols < 1) {
            throw new IllegalArgumentException("cols cannot < 1");
        }
        int oldCols = this.columns;
        this.columns = cols;

        //列权重
        if (columnWeights == null) {
            columnWeights = new double[cols];
        }

        if (columnWeights.length != cols) {
        	double[] weights = new double[cols];
            System.arraycopy(columnWeights, 0, weights, 0,
                    Math.min(columnWeights.length, cols));
            columnWeights = weights;
        }


        if (cols > 1) {
            //列间距
            if (hgaps == null) {
                hgaps = new int[cols - 1];
            }

            if (hgaps.length != cols - 1) {
            	int[] gaps = new int[cols - 1];
                System.arraycopy(hgaps, 0, gaps, 0, Math.min(hgaps.length, cols - 1));
                hgaps = gaps;
            }

        } else {
            hgaps = new int[0];
        }

    }

    /**
     * The row index is checked only by the array bounds, so an out-of-range row throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setRowWeight(int row, double rowWeight) {
        if ((rowWeight < 0.0) || (rowWeight > 1.0)) {
            throw new IllegalArgumentException("weight must >= 0.0 and <= 1.0");
        }
        this.rowWeights[row] = rowWeight;
    }

    public double getRowWeight(int row) {
        return this.rowWeights[row];
    }

    public void setColumnWeight(int column, double columnWeight) {
        if ((columnWeight < 0.0) || (columnWeight > 1.0)) {
            throw new IllegalArgumentException("weight must >= 0.0 and <= 1.0");
        }
        this.columnWeights[column] = columnWeight;
    }

    public double getColumnWeight(int column) {
        return this.columnWeights[column];
    }

    /**
     * col names the gap after that column, so valid values run from 0 to columns-2.
     */
    public void setHgap(int col, int hgap) {
        if (hgap < 0) {
            throw new IllegalArgumentException("gap cannot < 0");
        }
        this.hgaps[col] = hgap;
    }

    public int getHgap(int col) {
        return this.hgaps[col];
    }

    /**
     * row names the gap after that row, so valid values run from 0 to rows-2.
     */
    public void setVgap(int row, int vgap) {
        if (vgap < 0) {
            throw new IllegalArgumentException("gap cannot < 0");
        }
        this.vgaps[row] = vgap;
    }

    public int getVgap(int row) {
        return this.vgaps[row];
    }

    // LayoutManager2 methods -----------------------------------------------
    public void addLayoutComponent(String name, Component comp) {
        //不用
    }

    /**
     * Only the top-left cell is range-checked. A span that runs past the grid is accepted and
     * later clipped in layoutContainer.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        if (!(constraints instanceof Constraints)) {
            throw new IllegalArgumentException("Cannot add to layout: " +
                                               "constraints cannot be null " +
                                               "and must be a " +
                                               "CellLayout.Constraints");
        } else {
            Constraints c = (Constraints) constraints;
            int x = c.getX();
            int y = c.getY();

            if (x < 0 || x >= getColumns()) {
                throw new IndexOutOfBoundsException("x must >=0 and <=" +
                        (getColumns() - 1));
            }
            if (y < 0 || y >= getRows()) {
                throw new IndexOutOfBoundsException("y must >=0 and <=" +
                        (getRows() - 1));
            }

            if (comp != null) {
                // The map is keyed by component, so adding the same component again replaces its
                // constraints.
                cellConstraints.put(comp, constraints);
            }

        }
    }

    public void removeLayoutComponent(Component comp) {
        cellConstraints.remove(comp);
    }

    /**
     * Measures afresh on every call; nothing is cached between calls.
     */
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            return calculateLayoutSize(parent);
        }
    }

    /**
     * Minimum and maximum both equal the preferred size, so the grid reports a single size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
        //不用
    }

    /**
     * Each child must have been added with a Constraints; a child with no entry makes the lookup
     * below return null and throws NullPointerException.
     */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            final boolean ltr =
                    parent.getComponentOrientation().isLeftToRight();
            Insets insets = parent.getInsets();
            int width = parent.getWidth();

            // Must run first because it refills columnStarts, rowStarts and the size arrays used
            // below.
            computeLayout(parent);
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component comp = parent.getComponent(i);
                Dimension compSize = comp.getPreferredSize();
                float alignX = comp.getAlignmentX();
                float alignY = comp.getAlignmentY();

                Constraints constraints =
                        (Constraints) cellConstraints.get(comp);
                int x = constraints.getX();
                int y = constraints.getY();
                int gridWidth = constraints.getWidth();
                int gridHeight = constraints.getHeight();
                FillMode fillMode = constraints.getFillMode();

                // Clips spans to the grid, so a 3-column span starting at the last column of a
                // 4-column grid covers only that column.
                int xRight = Math.min(columns, (x + gridWidth));
                int yBottom = Math.min(rows, (y + gridHeight));
                // The start difference includes the gap after the last spanned column, except at
                // the grid's right edge, so that gap is subtracted. For example, with widths 50
                // and 60 and a gap of 5, the starts are 0, 55 and 115. Column 0 alone gives
                // 55-5=50, while both columns give 115, which is 50+5+60.
                int w = columnStarts[xRight] - columnStarts[x];
                if (xRight - 1 >= 0 && xRight - 1 < hgaps.length) {
                    w -= hgaps[xRight - 1];
                }
                int h = rowStarts[yBottom] - rowStarts[y];
                if (yBottom - 1 >= 0 && yBottom - 1 < vgaps.length) {
                    h -= vgaps[yBottom - 1];
                }

                int cellWidth = w;
                int cellHeight = h;

                // 修改组件大小
                if (fillMode == FillMode.NONE) {
                    cellWidth = compSize.width;
                    cellHeight = compSize.height;
                } else if (fillMode == FillMode.WIDTH) {
                    cellHeight = compSize.height;
                } else if (fillMode == FillMode.HEIGHT) {
                    cellWidth = compSize.width;
                }

                // The free space in the span is split by the component's alignment; a 100-pixel
                // span with a 40-pixel component and alignX 0.5 is offset by 30. For right-to-left
                // orientation the x position is mirrored from the right edge and uses 1-alignX.
                comp.setBounds(ltr
                               ? columnStarts[x] + insets.left +
                               (int) (alignX * (w - cellWidth))
                               : width - insets.right -
                               columnStarts[x] - w +
                               (int) ((1.0f - alignX) *
                               (w - cellWidth)),
                               rowStarts[y] + insets.top +
                               (int) (alignY * (h - cellHeight)),
                               cellWidth,
                               cellHeight);

            }

        }
    }

    /**
     * Reused on every measurement and overwritten each time, so callers receive a copy instead.
     */
    private transient Dimension totalSize = new Dimension();

    /**
     * Recomputes the cell matrices, the column widths, the row heights and totalSize from the
     * current children.
     */
    private void measureCells(Container parent) {
        // The transient size is null after deserialization.
        if (totalSize == null) {
            totalSize = new Dimension();
        }

        //元胞所在的组
        Set sizeGroups = new HashSet();
        // Caches each group's preferred size for this pass, so a group shared by many components
        // is queried once, unless it returned null.
        Map sizeGroupSizeMap = new HashMap();

        cellWidths = new int[rows][columns];
        cellHeights = new int[rows][columns];

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            Constraints constraints =
                    (Constraints) cellConstraints.get(comp);
            int x = constraints.getX();
            int y = constraints.getY();
            int gridWidth = constraints.getWidth();
            int gridHeight = constraints.getHeight();
            FillMode fillMode = constraints.getFillMode();

            SizeGroup widthGroup = constraints.getWidthGroup();
            SizeGroup heightGroup = constraints.getHeightGroup();

            Dimension preferredSize = comp.getPreferredSize();

            if (widthGroup != null) {
                sizeGroups.add(widthGroup);
                Dimension size = (Dimension) sizeGroupSizeMap.get(widthGroup);
                if (size == null) {
                    size = widthGroup.getPreferredSize();
                    sizeGroupSizeMap.put(widthGroup, size);
                }
                if (size != null) {
                    preferredSize.width = Math.max(preferredSize.width,
                                                   size.width);
                }

            }

            if (heightGroup != null) {
                sizeGroups.add(heightGroup);
                Dimension size = (Dimension) sizeGroupSizeMap.get(heightGroup);
                if (size == null) {
                    size = heightGroup.getPreferredSize();
                    sizeGroupSizeMap.put(heightGroup, size);
                }
                if (size != null) {
                    preferredSize.height = Math.max(preferredSize.height,
                            size.height);
                }

            }

            //单格元胞更新长度、宽度矩阵
            if (gridWidth == 1) {
                cellWidths[y][x] = preferredSize.width;
            }
            if (gridHeight == 1) {
                cellHeights[y][x] = preferredSize.height;
            }

        }

        columnWidths = new int[columns];
        rowHeights = new int[rows];

        //列宽=该列中元胞最大宽度
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                columnWidths[col] = Math.max(columnWidths[col],
                                             cellWidths[row][col]);
            }
        }
        //行高=该行中元胞最大高度
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                rowHeights[row] = Math.max(rowHeights[row],
                                           cellHeights[row][col]);
            }
        }

        //整体尺寸
        Dimension m = totalSize;
        m.height = 0;
        m.width = 0;
        for (int i = 0; i < columnWidths.length; i++) {
            m.width += columnWidths[i];
        }
        for (int i = 0; i < rowHeights.length; i++) {
            m.height += rowHeights[i];
        }

        for (int i = 0; i < hgaps.length; i++) {
            m.width += hgaps[i];
        }
        for (int i = 0; i < vgaps.length; i++) {
            m.height += vgaps[i];
        }

        Insets insets = parent.getInsets();
        m.width += +insets.left + insets.right;
        m.height += +insets.top + insets.bottom;

    }

    private void computeLayout(Container parent) {

        measureCells(parent);
        // Both the parent size and totalSize include insets, so their difference is pure spare
        // space.
        Dimension pSize = parent.getSize();

        columnStarts = new int[columns + 1];
        rowStarts = new int[rows + 1];

        // 计算布局
        int diffPixels = pSize.width - totalSize.width;
        // Spare space is added only when it is positive; a smaller parent leaves the preferred
        // widths unchanged. The compound assignment truncates, so 100 spare pixels at weight 0.33
        // add 33.
        if (diffPixels > 0) {
            for (int i = 0; i < columns; i++) {
                columnWidths[i] += diffPixels * columnWeights[i];
            }
        }
        diffPixels = pSize.height - totalSize.height;
        if (diffPixels > 0) {
            for (int i = 0; i < rows; i++) {
                rowHeights[i] += diffPixels * rowWeights[i];
            }
        }
        // Starts are measured from the inner edge, with insets added in layoutContainer. Each
        // start includes the preceding gap, and the final entry is the right edge with no trailing
        // gap.
        for (int i = 1; i < columns; i++) {
            columnStarts[i] =
                    columnStarts[i - 1] + columnWidths[i - 1] + hgaps[i - 1];
        }
        columnStarts[columns] =
                columnStarts[columns - 1] + columnWidths[columns - 1];

        for (int i = 1; i < rows; i++) {
            rowStarts[i] =
                    rowStarts[i - 1] + rowHeights[i - 1] + vgaps[i - 1];
        }
        rowStarts[rows] = rowStarts[rows - 1] + rowHeights[rows - 1];

    }

    /**
     * Returns a copy because totalSize is overwritten by the next measurement.
     */
    private Dimension calculateLayoutSize(Container parent) {
        measureCells(parent);
        Dimension ret = new Dimension(totalSize.width, totalSize.height);
        return ret;
    }

}

package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * GridLayout2
 * 类似GridLayout，不过列数由容器宽度决定，每一格取子组件的最大首选大小
 */
public class GridLayout2 implements LayoutManager2, Serializable 
{
        
    /**
     * Configured values. rows and cols may not both be zero, because the size methods divide by
     * cols whenever rows is not positive.
     */
    private int hgap;
    private int vgap;
    private int rows;
    private int cols;    
    
    /**
     * Grid actually used by the last layoutContainer pass; invalidateLayout sets both to -1 and
     * calculateGridSize reads them.
     */
    private int layoutRows;
    private int layoutCols;    
    
 
    /**
     * Creates a grid layout manager with one column and any number of rows.
     */
    public GridLayout2() 
    {
        this(0, 1, 0, 0);
    }

    /**
     * Creates a grid layout manager with the specified number of rows
     * and columns.
     *
     * @param   rows   the rows
     * @param   cols   the columns
     */
    public GridLayout2(int rows, int cols) 
    {
        this(rows, cols, 0, 0);
    }

    /**
     * Creates a grid layout manager with the specified number of rows
     * and columns, horizontal gap and vertical gap.
     *
     * @param   rows   the rows
     * @param   cols   the columns
     * @param     hgap     the horizontal gap variable
     * @param     vgap     the vertical gap variable
     */
    public GridLayout2(int rows, int cols, int hgap, int vgap) 
    {
        if (rows == 0 && cols == 0) 
        {
            throw new IllegalArgumentException("rows and cols cannot both be zero");
        }    
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
    }
    
    /**
     * Gets the number of rows
     *
     * @return the rows
     */
    public int getRows() 
    {
        return rows;
    }

    /**
     * Sets the number of rows
     *
     * @param rows the rows to set
     */
    public void setRows(int rows) 
    {
       // The new row count is checked against the current column count, so the pair can never
       // become 0 x 0.
       if (rows == 0 && cols == 0) 
        {
            throw new IllegalArgumentException("rows and cols cannot both be zero");
        }        
        this.rows = rows;
    }

    /**
     * Gets the number of columns
     *
     * @return the columns
     */
    public int getColumns()
    {
        return cols;
    }

    /**
     * Sets the number of columns
     *
     * @param cols the columns to set
     */
    public void setColumns(int cols) 
    {
        // The new column count is checked against the current row count, the same rule as setRows.
        if (cols == 0 && rows == 0) 
        {
            throw new IllegalArgumentException("rows and cols cannot both be zero");
        }        
        this.cols = cols;
    }   
    
    /**
     * Gets the horizontal gap between components.
     *
     * @return   the horizontal gap between components.
     */
    public int getHgap() 
    {
        return hgap;
    }

    /**
     * Sets the horizontal gap between components to the specified value.
     *
     * @param      hgap   the horizontal gap between components
     */
    public void setHgap(int hgap) 
    {
        this.hgap = hgap;
    }

    /**
     * Gets the vertical gap between components.
     *
     * @return   the vertical gap between components.
     */
    public int getVgap() 
    {
        return vgap;
    }

    /**
     * Sets the vertical gap between components to the specified value.
     *
     * @param      vgap   the vertical gap between components.
     */
    public void setVgap(int vgap) 
    {
        this.vgap = vgap;
    }  
   
    /**
     * Does nothing; this layout keeps no per-component state.
     * @param name the string to be associated with the component
     * @param comp the component to be added
     * @see java.awt.LayoutManager
     * @see       #removeLayoutComponent
     */
    public void addLayoutComponent(String name, Component comp) 
    {
    }
    
    public void addLayoutComponent(Component comp, Object constraints) 
    {
    }    
    
    
    /**
     * Does nothing; this layout keeps no per-component state.
     * @param comp the component to be removed
     * @see       #addLayoutComponent
     */
    public void removeLayoutComponent(Component comp) 
    {
    }
    

  
    /**
     * Determines the preferred size of the container argument using
     * this grid layout.
     * <p>
     * The preferred width of a grid layout is the largest preferred
     * width of all of the components in the container times the number of
     * columns, plus the horizontal padding times the number of columns
     * minus one, plus the left and right insets of the target container.
     * <p>
     * The preferred height of a grid layout is the largest preferred
     * height of all of the components in the container times the number
     * of rows, plus the vertical padding times the number of rows
     * minus one, plus the top and bottom insets of the target container.
     *
     * @param   parent   the container in which to do the layout.
     * @return  the preferred dimensions to lay out the
     *                    subcomponents of the specified container.
     * @see java.awt.GridLayout#minimumLayoutSize
     * @see java.awt.Container#getPreferredSize()
     */
    public Dimension preferredLayoutSize(Container parent) 
    {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = rows;
            int ncols = cols;

            // A positive row count wins and the columns are derived, e.g. 7 components with rows 2
            // give cols (7 + 1) / 2 = 4. With rows 0 and cols 3 this gives rows (7 + 2) / 3 = 3.
            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = 0;
            int h = 0;
            for (int i = 0 ; i < ncomponents ; i++) {
                Component comp = parent.getComponent(i);
                Dimension d = comp.getPreferredSize();
                if (w < d.width) {
                    w = d.width;
                }
                if (h < d.height) {
                    h = d.height;
                }
            }
            // Example: 3 columns, widest child 50, hgap 5, no insets gives 150 + 10 = 160. With no
            // components and rows > 0, ncols is 0 and the width is the insets minus one hgap.
            return new Dimension(insets.left + insets.right + ncols*w + (ncols-1)*hgap, 
                            insets.top + insets.bottom + nrows*h + (nrows-1)*vgap);
        }
    }

    /**
     * Determines the minimum size of the container argument using this
     * grid layout.
     * <p>
     * The minimum width of a grid layout is the largest minimum width
     * of all of the components in the container times the number of
     * columns, plus the horizontal padding times the number of columns
     * minus one, plus the left and right insets of the target container.
     * <p>
     * The minimum height of a grid layout is the largest minimum height
     * of all of the components in the container times the number of
     * rows, plus the vertical padding times the number of rows
     * minus one, plus the top and bottom insets of the target container.
     *
     * @param   parent   the container in which to do the layout.
     * @return  the minimum dimensions needed to lay out the
     *                  subcomponents of the specified container.
     * @see java.awt.GridLayout#preferredLayoutSize
     * @see java.awt.Container#doLayout
     */
    public Dimension minimumLayoutSize(Container parent) 
    {
        // Same grid rule as preferredLayoutSize, but each cell is sized from the largest minimum
        // size.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = rows;
            int ncols = cols;

            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = 0;
            int h = 0;
            for (int i = 0 ; i < ncomponents ; i++) {
                Component comp = parent.getComponent(i);
                Dimension d = comp.getMinimumSize();
                if (w < d.width) {
                    w = d.width;
                }
                if (h < d.height) {
                    h = d.height;
                }
            }
            return new Dimension(insets.left + insets.right + ncols*w + (ncols-1)*hgap, 
                            insets.top + insets.bottom + nrows*h + (nrows-1)*vgap);
        }
    }
    

    
    /**
     * Same grid rule again, with each cell sized from the largest maximum size of the children.
     */
    public Dimension maximumLayoutSize(Container parent) 
    {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = rows;
            int ncols = cols;

            if (nrows > 0) 
            {
                ncols = (ncomponents + nrows - 1) / nrows;
            } 
            else 
            {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int w = 0;
            int h = 0;
            for (int i = 0 ; i < ncomponents ; i++) 
            {
                Component comp = parent.getComponent(i);
                Dimension d = comp.getMaximumSize();
                if (w < d.width) 
                {
                    w = d.width;
                }
                if (h < d.height) 
                {
                    h = d.height;
                }
            }
            return new Dimension(insets.left + insets.right + ncols*w + (ncols-1)*hgap, 
                            insets.top + insets.bottom + nrows*h + (nrows-1)*vgap);
        }        
    }

    /**
     * Lays out the specified container using this layout.
     * <p>
     * Every cell gets the largest preferred size of the children. The
     * number of columns is adjusted so that as many cells as possible
     * fit into the container's width; components are filled in row by
     * row, honouring the container's component orientation.
     *
     * @param   parent   the container in which to do the layout.
     * @see java.awt.Container
     * @see     java.awt.Container#doLayout
     */
    public void layoutContainer(Container parent) 
    {
        synchronized (parent.getTreeLock())
        {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            // Reset from the configured values on every pass, so column adjustments from an
            // earlier width never accumulate.
            layoutRows = rows;
            layoutCols = cols;
            boolean ltr = parent.getComponentOrientation().isLeftToRight();
            
            // An empty container is left untouched, and layoutRows and layoutCols keep the
            // configured values.
            if (ncomponents == 0) 
            {
                return;
	    }
 
            if (rows > 0)
            {
                layoutCols = (ncomponents + rows - 1) / rows;
            }
            Dimension gridSize = preferredLayoutSize(parent);
            // All cells share one size, the largest preferred width and height among the children.
            Dimension cellSize = maxPreferredChildSize(parent);
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            if (parentWidth != gridSize.width && hgap + cellSize.width > 0) 
            {
                int sizeLess = gridSize.width;
                int cols = layoutCols;
                if (parentWidth > gridSize.width) 
                {
                    // Columns are added while one more gap plus cell still fits. Example: grid
                    // 100, cell 50, hgap 10, parent 230 gives 160 and 220, so two columns are
                    // added.
                    while (sizeLess + hgap + cellSize.width <= parentWidth)
                    {
                        sizeLess += hgap + cellSize.width;
                        cols++;
                    }                    
                }
                else if (parentWidth < gridSize.width)
                {
                    // Removes at least one column, then continues until the width is no
                    // more than the parent width. Example: grid 220, cell 50, hgap 10, parent 200
                    // gives 160, so one column is removed.
                    do
                    {
                        sizeLess -= hgap + cellSize.width;
                        cols--;
                    }
                    while (sizeLess > parentWidth);
                }
                layoutCols = cols;
            }
            // A narrow parent can push the count to zero or below; clamping to 1 keeps the row
            // division valid and gives every component a cell.
            if (layoutCols <= 0) 
            {
                layoutCols = 1;
            }
            // Rows are rounded up, e.g. 7 components in 3 columns need 3 rows.
            layoutRows = (ncomponents + layoutCols - 1) / layoutCols;
            int w = cellSize.width;
            int h = cellSize.height;
            if (ltr) 
            {
                for (int c = 0, x = insets.left ; c < layoutCols ; c++, x += w + hgap) 
                {
                    for (int r = 0, y = insets.top ; r < layoutRows ; r++, y += h + vgap) 
                    {
                        // Components fill row by row, at index r * layoutCols + c; cells past the
                        // last component stay empty.
                        int i = r * layoutCols + c;
                        if (i < ncomponents) 
                        {
                            parent.getComponent(i).setBounds(x, y, w, h);
                        }
                    }
                }
            } 
            else 
            {
                // Right to left: column 0 starts at the right edge less the right inset and one
                // cell width, and each further column moves one cell plus hgap to the left.
                for (int c = 0, x = (parent.getWidth() - insets.right - w) ; c < layoutCols ; c++, x -= w + hgap)
                {
                    for (int r = 0, y = insets.top ; r < layoutRows ; r++, y += h + vgap) 
                    {
                        int i = r * layoutCols + c;
                        if (i < ncomponents) 
                        {
                            parent.getComponent(i).setBounds(x, y, w, h);
                        }
                    }
                }
            }
        }
    }

    public void invalidateLayout(Container parent)
    {
        // -1 marks the computed grid as unknown until the next layoutContainer.
        layoutRows = layoutCols = -1;
    }  
    
    public float getLayoutAlignmentX(Container target) 
    {
        return 0.5f;
    }

    /** 
     * Returns the alignment along the y axis.  This specifies how
     * the component would like to be aligned relative to other 
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     */
    public float getLayoutAlignmentY(Container target) 
    {
        return 0.5f;
    }  
    
    /**
     * Uses the grid from the most recent layoutContainer, so it is meaningful only after a layout
     * pass and before invalidateLayout.
     */
    final Dimension calculateGridSize(Container parent) 
    {
        Dimension cellSize = maxPreferredChildSize(parent);
        Insets insets = parent.getInsets();
        int width = cellSize.width;
        int height = cellSize.height;
        return new Dimension(insets.left + insets.right + layoutCols * width + (layoutCols - 1) * hgap, insets.top + insets.bottom + layoutRows * height + (layoutRows - 1) * vgap);
    }    
    
    /**
     * An empty container yields 0 x 0.
     */
    static Dimension maxPreferredChildSize(Container parent) 
    {
        int count = parent.getComponentCount();
        int width = 0;
        int height = 0;
        for (int i = 0; i < count; ++i) 
        {
            Component child = parent.getComponent(i);
            Dimension size = child.getPreferredSize();
            width = Math.max(width, size.width);
            height = Math.max(height, size.height);
        }
        return new Dimension(width, height);
    }    
    
}

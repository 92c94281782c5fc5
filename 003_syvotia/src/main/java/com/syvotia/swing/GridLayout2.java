/*
 * Lays out a container's components in a grid of equal cells, each as large as the biggest
 * preferred size among them. The three size queries derive the missing dimension from the
 * configured one (columns from rows when rows is positive, otherwise rows from columns) and add
 * insets and gaps. layoutContainer starts from that column count, adds or drops columns to fit the
 * container's real width, stores the grid in computedRows and computedColumns, and places
 * components row by row, mirrored for right-to-left. invalidateLayout clears the stored grid, and
 * getCachedLayoutSize reports the size of the last computed grid.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

public class GridLayout2
    implements LayoutManager2, Serializable {

	private int hgap;
	private int vgap;
	private int rows;
	private int columns;
	
	/**
	 * Grid used by the last layoutContainer call; invalidateLayout sets both to -1.
	 */
	private int computedRows;
	private int computedColumns;

	public GridLayout2()
	{
		// No fixed rows and one column: a single column whose row count follows the number of
		// components.
		this(0, 1, 0, 0);
	}

	public GridLayout2(int rows, int columns)
	{
		this(rows, columns, 0, 0);
	}

	public GridLayout2(int rows, int columns, int hgap, int vgap)
	{
		// At least one must be non-zero because the size methods divide by whichever one drives
		// the grid.
		if (rows==0 && columns==0) {
			throw new IllegalArgumentException("rows and cols cannot both be zero");
		}
		this.rows = rows;
		this.columns = columns;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public int getRows()
	{
		return rows;
	}

	public void setRows(int rows)
	{
		if (rows==0 && columns==0) {
			throw new IllegalArgumentException("rows and cols cannot both be zero");
		}
		this.rows = rows;
	}

	public int getColumns()
	{
		return columns;
	}

	public void setColumns(int columns)
	{
		if (columns==0 && rows == 0) {
			throw new IllegalArgumentException("rows and cols cannot both be zero");
		}
		this.columns = columns;
	}

	public int getHgap()
	{
		return hgap;
	}

	public void setHgap(int hgap)
	{
		this.hgap = hgap;
	}

	public int getVgap()
	{
		return vgap;
	}

	public void setVgap(int vgap)
	{
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void addLayoutComponent(Component component, Object constraints)
	{
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container container)
	{
		synchronized (container.getTreeLock()) {

	    Insets insets = container.getInsets();
	    int count = container.getComponentCount();
	    int rows = this.rows;
	    int columns = this.columns;
        
	    // Ceiling division: 7 components over 3 rows need (7+2)/3 = 3 columns; with rows 0,
	    // columns drives the row count the same way.
	    if (rows > 0) {
		columns = (count + rows - 1) / rows;
	    } else {
		rows = (count + columns - 1) / columns;
	    }
	    
	    int maxWidth = 0;
	    int maxHeight = 0;
	    for (int index=0; index<count; index++) {
			Dimension Size = container.getComponent(index).getPreferredSize();
		    if(maxWidth < Size.width) {
			maxWidth = Size.width;
		    }
		    if(maxHeight < Size.height) {
			maxHeight = Size.height;
		    }
		}

	    // Each cell has the largest preferred size and gaps sit only between cells: 3 columns of
	    // width 40, hgap 5, insets 2 and 2 give 2+2+120+10 = 134.
	    return new Dimension(insets.left + insets.right + columns*maxWidth + (columns-1)*hgap,
				     	 insets.top + insets.bottom + rows*maxHeight + (rows-1)*vgap);
	  }
	}

	/**
	 * Same grid computation as preferredLayoutSize, over the components' minimum sizes.
	 */
	public Dimension minimumLayoutSize(Container container)
	{
		synchronized (container.getTreeLock()) {
	    Insets insets = container.getInsets();
	    int count = container.getComponentCount();
	    int rows = this.rows;
	    int columns = this.columns;
        
	    if (rows > 0) {
			columns = (count + rows - 1) / rows;
	    } else {
			rows = (count + columns - 1) / columns;
	    }

	    int maxWidth = 0;
	    int maxHeight = 0;
	    for (int index=0; index<count; index++) {
			Dimension Size = container.getComponent(index).getMinimumSize();
		    if(maxWidth < Size.width) {
			maxWidth = Size.width;
	    }
	    if(maxHeight < Size.height) {
			maxHeight = Size.height;
	    }
		}

	    return new Dimension(insets.left + insets.right + columns*maxWidth + (columns-1)*hgap,
				     	 insets.top + insets.bottom + rows*maxHeight + (rows-1)*vgap);
	  }
	}

	/**
	 * Same grid computation again, over the components' maximum sizes.
	 */
	public Dimension maximumLayoutSize(Container container)
	{
		synchronized (container.getTreeLock()) {
	    Insets insets = container.getInsets();
	    int count = container.getComponentCount();
	    int rows = this.rows;
	    int columns = this.columns;
        
	    if (rows > 0) {
			columns = (count + rows - 1) / rows;
	    } else {
			rows = (count + columns - 1) / columns;
	    }

	    int maxWidth = 0;
	    int maxHeight = 0;
	    for (int index=0; index<count; index++) {
			Dimension Size = container.getComponent(index).getMaximumSize();
		    if(maxWidth < Size.width) {
			maxWidth = Size.width;
	    }
	    if(maxHeight < Size.height) {
			maxHeight = Size.height;
	    }
		}

	    return new Dimension(insets.left + insets.right + columns*maxWidth + (columns-1)*hgap,
				     	 insets.top + insets.bottom + rows*maxHeight + (rows-1)*vgap);
	  }
	}

	public void layoutContainer(Container container)
	{
		synchronized (container.getTreeLock()) {

	    Insets insets = container.getInsets();
	    int count = container.getComponentCount();

	    computedRows = rows;
	    // The starting column count matches preferredLayoutSize's, so the width comparison below
	    // begins from the preferred layout.
	    computedColumns = rows > 0 ? (count + rows - 1) / rows : columns;
	    boolean ltr = container.getComponentOrientation().isLeftToRight();
	    
        // With no components, the stored grid stays as set just above and nothing is placed.
        if(count == 0) {
	    	return;
		}
		Dimension Size = preferredLayoutSize(container);
		// Cells take the largest preferred size, not a share of the container, so extra width
		// becomes extra columns rather than wider cells.
		Dimension maxSize = getMaxComponentSize(container);
		/* Adjust and fix up number of rows and columns based on the actual
		 * dimensions allocated to the Grid layout.
		 */
		int width = container.getWidth();
		int height = container.getHeight(); /* reference height unused now */
		if(width != Size.width) {
		    int layoutWidth = Size.width;
		    int columns = this.computedColumns;
		    // Example: preferred width 200, cells 50 wide, hgap 5, container 320: 255 and 310 fit,
		    // 365 does not, so two columns are added.
		    if(width > Size.width) {
				/* add a column for every extra cell that still fits */
				while(true) {
			    	layoutWidth += hgap + maxSize.width;
			    	if(layoutWidth > width) {
			    		break;
			    	}
			    	columns++;
				}
		    } else if(width < Size.width) {
				/* drop columns until the layout fits */
				do {
			    	// The do-while drops at least one column: preferred 200 in a 150-wide
			    	// container drops one, since 145 fits.
			    	layoutWidth -= hgap + maxSize.width;
			    	columns--;
				} while(layoutWidth > width);
		    }
		    this.computedColumns = columns;
		}
		// Shrinking can reach zero or below when cells are wider than the container, so at least
		// one column is kept.
		if(this.computedColumns < 1) {
		    this.computedColumns = 1;
		}
		// Rows follow from the final column count by ceiling division: 7 components in 3 columns
		// need 3 rows.
		this.computedRows = (count + this.computedColumns - 1) / this.computedColumns;
		int cellWidth = maxSize.width;
		int cellHeight = maxSize.height;
		/* position the components in the grid */
		if(ltr) {
		    int currentX = insets.left;
			for(int column =0; column < this.computedColumns; column++) {
			   	int currentY = insets.top;
				for(int row =0; row < this.computedRows; row++) {
				    // The outer loop walks columns but the index is row-major, so component i
				    // lands in row i/columns, column i%columns; cells past the last component stay
				    // empty.
				    int index = row*this.computedColumns + column;
				    if(index < count) {
						container.getComponent(index).setBounds(currentX, currentY, cellWidth, cellHeight);
				    }
				    currentY += cellHeight + vgap;
				}
				currentX += cellWidth + hgap;
		    }
		} else {
		    // Right-to-left places the first column at the right edge inside the insets and moves
		    // each next column left.
		    int currentX = container.getWidth() - insets.right - cellWidth;
			for(int column =0; column < this.computedColumns; column++) {
		    	int currentY = insets.top;
				for(int row =0; row < this.computedRows; row++) {
				    int index = row*this.computedColumns + column;
				    if(index < count) {
						container.getComponent(index).setBounds(currentX, currentY, cellWidth, cellHeight);
				    }
				    currentY += cellHeight + vgap;
				}
				currentX -= cellWidth + hgap;
		    }
		}
	 }
	}

	/**
	 * Marks the stored grid unknown until the next layoutContainer recomputes it.
	 */
	public void invalidateLayout(Container container)
	{
		computedColumns = -1;
		computedRows = -1;		
	}

	public float getLayoutAlignmentX(Container container)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container container)
	{
		return 0.5f;
	}

	/**
	 * Uses the grid from the last layoutContainer, so its result describes a grid only after a
	 * layout has run.
	 */
	Dimension getCachedLayoutSize(Container container)
	{
		Dimension maxSize = getMaxComponentSize(container);
		Insets insets = container.getInsets();
		int width = maxSize.width;
		int height = maxSize.height;
	
		return new Dimension(insets.left + insets.right + computedColumns*width + (computedColumns-1)*hgap,
				     	 insets.top + insets.bottom + computedRows*height + (computedRows-1)*vgap);
	}

	/**
	 * Largest preferred width and height over all components, taken independently, so a cell may
	 * pair one component's width with another's height; 0 by 0 for an empty container.
	 */
	Dimension getMaxComponentSize(Container target) {
		int count = target.getComponentCount();
		int maxWidth = 0;
		int maxHeight = 0;
		for(int index=0; index<count; index++) {
			Dimension Size = target.getComponent(index).getPreferredSize();
			maxWidth = Math.max(maxWidth, Size.width);
			maxHeight = Math.max(maxHeight, Size.height);
		}
		return new Dimension(maxWidth, maxHeight);
	}
}

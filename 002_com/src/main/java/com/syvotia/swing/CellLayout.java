/*
 * Lays out a container's children on a fixed grid of rows and columns, each child placed at a cell
 * and optionally spanning several. computeLayout sizes every column and row from the preferred
 * sizes of single-span children, raised by any shared size group. It sums those sizes with the
 * gaps and insets into the cached preferredSize. layoutContainer reruns that pass, hands spare
 * space to columns and rows by weight, builds cumulative edge positions, and sets each child's
 * bounds from its span, fill mode and alignment, mirrored for right-to-left orientation. Children
 * must be added with a Constraints object, because both passes look up each child's constraints.
 */
package com.syvotia.swing;

import com.syvotia.layout.FillMode;
import com.syvotia.layout.SizeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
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

public class CellLayout implements LayoutManager2, Serializable{
	/**
	 * Immutable placement of one child: top-left cell, span in cells, fill mode and optional size
	 * groups shared with other children.
	 */
	public static final class Constraints implements Serializable{
	    public Constraints(int x, int y){
	    	this(x, y, FillMode.NONE);
	    }

	    public Constraints(int x, int y, FillMode fillMode){
	        this(x, y, 1, 1, fillMode);
	    }
	    
	    public Constraints(int x, int y, FillMode fillMode, SizeGroup widthGroup, SizeGroup heightGroup){
	        this(x, y, 1, 1, fillMode, widthGroup, heightGroup);
	    }
	    
	    public Constraints(int x, int y, int width, int height){
	        this(x, y, width, height, FillMode.NONE);
	    }
	
	    public Constraints(int x, int y, int width, int height, FillMode fillMode){
	        this(x, y, width, height, fillMode, null, null);
	    }
	    
        /**
         * Spans below 1 are raised to 1 and a null fill mode becomes NONE; x and y are checked
         * only when the constraints are added to the layout.
         */
        public Constraints(int x, int y, int width, int height, FillMode fillMode, SizeGroup widthMergeGroup, SizeGroup heightMergeGroup){
	        super();
	        gridX = x;
	        gridY = y;
	        gridWidth = Math.max(1, width);
	        gridHeight = Math.max(1, height);
	        this.fillMode = fillMode != null ? fillMode : FillMode.NONE;
	        widthGroup = widthMergeGroup;
	        heightGroup = heightMergeGroup;
	    }
	
	    public final int getX(){
	        return gridX;
	    }
	
	    public final int getY(){
	        return gridY;
	    }
	
	    public final int getWidth(){
	        return gridWidth;
	    }
	
	    public final int getHeight(){
	        return gridHeight;
	    }
	
	    public final FillMode getFillMode(){
	        return fillMode;
	    }
	
	    public final SizeGroup getWidthGroup(){
	        return widthGroup;
	    }
	
	    public final SizeGroup getHeightGroup(){
	        return heightGroup;
	    }
	    
	    public final String toString(){
	        return (new StringBuilder()).append("Constraints{")
	            .append("x=").append(gridX).append(", y=").append(gridY)
	            .append(", width=").append(gridWidth).append(", height=").append(gridHeight)
	            .append(", mode=").append(fillMode)
	            .append(", widthGroup=").append(widthGroup).append(", heightGroup=").append(heightGroup)
	            .append('}').toString();
	    }
	
	    private int gridX;
	    private int gridY;
	    private int gridWidth;
	    private int gridHeight;
	    private FillMode fillMode;
	    private SizeGroup widthGroup;
	    private SizeGroup heightGroup;
	}
	
	public CellLayout(int rows, int columns){
        this(rows, columns, 0, 0);
    }
	
	/**
	 * Sizes the weight and gap arrays through setRows and setColumns, which copy hgap and vgap
	 * into every gap slot, so hgap and vgap must be assigned first.
	 */
	public CellLayout(int rows, int columns, int hgap, int vgap){
        if(rows <= 0 || columns <= 0)
            throw new IllegalArgumentException("rows or columns cannot < 1");
        if(hgap < 0 || vgap < 0)
            throw new IllegalArgumentException("hgap or vgap cannot < 0");
        this.hgap = hgap;
        this.vgap = vgap;
        setRows(rows);
        setColumns(columns);
        constraintsMap = new HashMap();
        if(hgap > 0)
        	Arrays.fill(hgaps, hgap);
        if(vgap > 0)
        	Arrays.fill(vgaps, vgap);
    }
	
	public int getRows(){
        return rows;
    }
	
	/**
	 * Resizing keeps the weights of surviving rows and gives new rows weight 0. vgaps always holds
	 * rows - 1 slots, and a positive vgap resets every slot, discarding values set by setVgap.
	 */
	public void setRows(int rows){
        if(rows <= 0)
            throw new IllegalArgumentException("rows cannot < 1");
        int oldRows = this.rows;
        this.rows = rows;
        // On the first call from the constructor the array is created at the new size.
        if(rowWeights == null)
            rowWeights = new double[rows];
        if(rowWeights.length != rows){
            double atemp[] = new double[rows];
            System.arraycopy(rowWeights, 0, atemp, 0, Math.min(rowWeights.length, rows));
            rowWeights = atemp;
        }
        if(rows > 1){
	        if(vgaps == null)
	        	vgaps = new int[rows - 1];
	        if(vgaps.length != rows - 1){
	            int atemp[] = new int[rows - 1];
	            System.arraycopy(vgaps, 0, atemp, 0, Math.min(vgaps.length, rows - 1));
	            vgaps = atemp;
	        }
	        if(vgap > 0)
	        	Arrays.fill(vgaps, vgap);
        }else
        	vgaps = new int[0];
    }

    public int getColumns(){
        return columns;
    }
    
    /**
     * Mirrors setRows for columns: weights survive up to the new count, hgaps holds columns - 1
     * slots and a positive hgap overwrites them all; a single column leaves no gaps.
     */
    public void setColumns(int columns){
        if(columns <= 0)
            throw new IllegalArgumentException("cols cannot < 1");
        int oldColumns = this.columns;
        this.columns = columns;
        if(columnWeights == null)
        	columnWeights = new double[columns];
        if(columnWeights.length != columns){
            double atemp[] = new double[columns];
            System.arraycopy(columnWeights, 0, atemp, 0, Math.min(columnWeights.length, columns));
            columnWeights = atemp;
        }
        if(columns > 1){
	        if(hgaps == null)
	        	hgaps = new int[columns - 1];
	        if(hgaps.length != columns - 1){
	            int atemp[] = new int[columns - 1];
	            System.arraycopy(hgaps, 0, atemp, 0, Math.min(hgaps.length, columns - 1));
	            hgaps = atemp;
	        }
	        if(hgap > 0)
	        	Arrays.fill(hgaps, hgap);
        }else
        	hgaps = new int[0];
    }

    /**
     * The weight is the share of spare height this row receives in layoutContainer, e.g. 0.25 of
     * 200 extra pixels adds 50; an out-of-range row index throws ArrayIndexOutOfBoundsException.
     */
    public void setRowWeight(int row, double weight){
        if(weight < 0D || weight > 1.0D)
            throw new IllegalArgumentException("weight must >= 0.0 and <= 1.0");
        rowWeights[row] = weight;
    }

    public double getRowWeight(int row){
        return rowWeights[row];
    }

    /**
     * Same as setRowWeight, for a column's share of spare width.
     */
    public void setColumnWeight(int column, double weight){
        if(weight < 0D || weight > 1.0D)
            throw new IllegalArgumentException("weight must >= 0.0 and <= 1.0");
        columnWeights[column] = weight;
    }

    public double getColumnWeight(int column){
        return columnWeights[column];
    }

    /**
     * Index i is the gap between columns i and i + 1, so valid indexes run from 0 to columns - 2.
     */
    public void setHgap(int index, int gap){
        if(gap < 0)
            throw new IllegalArgumentException("gap cannot < 0");
        hgaps[index] = gap;
    }

    public int getHgap(int index){
        return hgaps[index];
    }

    /**
     * Index i is the gap between rows i and i + 1.
     */
    public void setVgap(int index, int gap){
        if(gap < 0)
            throw new IllegalArgumentException("gap cannot < 0");
        vgaps[index] = gap;
    }

    public int getVgap(int index){
        return vgaps[index];
    }
    
    /**
     * The uniform gap from the constructor; individual gaps may differ after setHgap.
     */
    public int getHgap(){
        return hgap;
    }

    public int getVgap(){
        return vgap;
    }

    /**
     * Name-based adding records nothing, so every child must go through the constraints overload.
     */
    public void addLayoutComponent(String name, Component comp){
    }

    /**
     * Only the top-left cell is checked against the grid, and a span reaching past the last row or
     * column is clipped in layoutContainer. A null component is ignored, and adding a component
     * again replaces its constraints.
     */
    public void addLayoutComponent(Component comp, Object cs){
        if(!(cs instanceof Constraints))
            throw new IllegalArgumentException("Cannot add to layout: constraints cannot be null and must be a CellLayout.Constraints");
        Constraints c = (Constraints)cs;
        int x = c.getX();
        int y = c.getY();
        if(x < 0 || x >= getColumns())
            throw new IndexOutOfBoundsException((new StringBuilder()).append("x must >=0 and <=").append(getColumns() - 1).toString());
        if(y < 0 || y >= getRows())
            throw new IndexOutOfBoundsException((new StringBuilder()).append("y must >=0 and <=").append(getRows() - 1).toString());
        if(comp != null)
        	constraintsMap.put(comp, c);
    }

    public void removeLayoutComponent(Component component){
    	constraintsMap.remove(component);
    }

    /**
     * Reruns computeLayout under the tree lock on each call so the result reflects the current
     * children, and returns a copy of the cached size.
     */
    public Dimension preferredLayoutSize(Container parent){
        Dimension dimension = new Dimension();
        synchronized(parent.getTreeLock()){
                computeLayout(parent);
                dimension.width = preferredSize.width;
                dimension.height = preferredSize.height;
        }
        return dimension;
    }

    /**
     * Minimum and maximum both equal the preferred size, so this layout reports a single fixed
     * size.
     */
    public Dimension minimumLayoutSize(Container parent){
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent){
    	return preferredLayoutSize(parent);
    }

    public float getLayoutAlignmentX(Container target){
        return 0.5F;
    }

    public float getLayoutAlignmentY(Container target){
        return 0.5F;
    }

    public void invalidateLayout(Container container){
    }

    /**
     * Per-pass scratch arrays: cellWidths and cellHeights hold each single-span child's preferred
     * size at [row][column], columnWidths and rowHeights the per-track maxima, and columnX and
     * rowY the cumulative edges built in layoutContainer.
     */
    private transient int cellWidths[][];
    private transient int cellHeights[][];
    private transient int columnX[];
    private transient int rowY[];
    private transient int columnWidths[];
    private transient int rowHeights[];
    
    public void layoutContainer(Container parent){
        synchronized(parent.getTreeLock()){
            ComponentOrientation orientation = parent.getComponentOrientation();
            boolean ltr = orientation.isLeftToRight();
            Insets insets = parent.getInsets();
            int hgap0 = insets.left;
            int vgap0 = insets.top;
            // This is the right edge inside the insets, used to mirror x positions when
            // orientation is right-to-left.
            int threshold = parent.getWidth() - insets.right;
            computeLayout(parent);
            Dimension paneSize = parent.getSize();
            columnX = new int[columns + 1];
            rowY = new int[rows + 1];
            // Spare space beyond the preferred size; when the container is smaller, no track
            // shrinks.
            int deltaWidthSize = paneSize.width - preferredSize.width;
            int deltaHeightSize = paneSize.height - preferredSize.height;
            if(deltaWidthSize > 0){
                // Each column takes its weight's fraction, truncated; e.g. 100 spare pixels with
                // weights 0.5 and 0.3 add 50 and 30, and the remaining 20 go to no column.
                for(int i = 0; i < columns; i++)
                    columnWidths[i] += (int)((double)deltaWidthSize * columnWeights[i]);

            }
            if(deltaHeightSize > 0){
                for(int i = 0; i < rows; i++)
                    rowHeights[i] += (int)((double)deltaHeightSize * rowWeights[i]);

            }
            // Edges include the gap after each column: widths 50, 60, 70 with gaps 5, 5 give
            // columnX 0, 55, 120, 190, with no gap after the last column.
            for(int i = 1; i < columns; i++)
                columnX[i] = columnX[i - 1] + columnWidths[i - 1] + hgaps[i - 1];

            columnX[columns] = columnX[columns - 1] + columnWidths[columns - 1];
            for(int j = 1; j < rows; j++)
                rowY[j] = rowY[j - 1] + rowHeights[j - 1] + vgaps[j - 1];

            rowY[rows] = rowY[rows - 1] + rowHeights[rows - 1];
            int componentCount = parent.getComponentCount();
            for(int i = 0; i < componentCount; i++){
                Component component = parent.getComponent(i);
                Dimension preferredSize = component.getPreferredSize();
                float alignmentX = component.getAlignmentX();
                float alignmentY = component.getAlignmentY();
                Constraints constraints = constraintsMap.get(component);
                int columnBegin = constraints.getX();
                int rowBegin = constraints.getY();
                int columnCount = constraints.getWidth();
                int rowCount = constraints.getHeight();
                FillMode fillMode = constraints.getFillMode();
                // Spans running past the grid are clipped to the last column or row.
                int columnEnd = Math.min(columns, columnBegin + columnCount);
                int rowEnd = Math.min(rows, rowBegin + rowCount);
                int thisCellWidth = columnX[columnEnd] - columnX[columnBegin];
                // The end edge includes the gap after the last spanned column unless that is the
                // final column, so the gap is taken off; in the example above a child at column 0
                // spanning 2 gets 120 - 0 - 5 = 115.
                if(columnEnd - 1 >= 0 && columnEnd - 1 < hgaps.length)
                    thisCellWidth -= hgaps[columnEnd - 1];
                int thisCellHeight = rowY[rowEnd] - rowY[rowBegin];
                if(rowEnd - 1 >= 0 && rowEnd - 1 < vgaps.length)
                    thisCellHeight -= vgaps[rowEnd - 1];
                int width = thisCellWidth;
                int height = thisCellHeight;
                // NONE keeps the preferred size in both directions, WIDTH and HEIGHT fill only
                // that direction, and any other mode fills the whole cell area.
                if(fillMode == FillMode.NONE){
                	width = preferredSize.width;
                    height = preferredSize.height;
                } else if(fillMode == FillMode.WIDTH)
                    height = preferredSize.height;
                else if(fillMode == FillMode.HEIGHT)
                    width = preferredSize.width;
                // Leftover cell space is split by the child's alignment, e.g. alignmentX 0.5 with
                // a 115-wide cell and a 75-wide child offsets it by 20. In right-to-left the cell
                // is measured back from threshold and the alignment is flipped, so alignmentX 0
                // hugs the right edge.
                if(ltr)
                    component.setBounds(
						hgap0 + columnX[columnBegin] + (int)(alignmentX * (thisCellWidth - width)), 
						vgap0 + rowY[rowBegin] + (int)(alignmentY * (thisCellHeight - height)),
						width, height);
                else
                    component.setBounds(
						threshold - columnX[columnBegin] - thisCellWidth + (int)((1.0F - alignmentX) * (thisCellWidth - width)),
						vgap0 + rowY[rowBegin] + (int)(alignmentY * (thisCellHeight - height)),
						width, height);
            }
        }
    }

    public String toString(){
        return (new StringBuilder()).append("CellLayout{")
            .append("constraintsMap=").append(constraintsMap).append(", rows=").append(rows).append(", cols=").append(columns)
            .append(", hgaps=").append(Arrays.toString(hgaps)).append(", vgaps=").append(Arrays.toString(vgaps))
            .append(", rWeight=").append(Arrays.toString(rowWeights)).append(", cWeight=")
            .append(Arrays.toString(columnWeights)).append(", hgap=").append(hgap).append(", vgap=").append(vgap)
            .append(", widths=").append(cellWidths).append(", heights=").append(cellHeights)
            .append(", ax=").append(columnX).append(", ay=").append(rowY)
            .append(", awidth=").append(columnWidths).append(", aheight=").append(rowHeights)
            .append(", d=").append(preferredSize).append('}').toString();
    }

    /**
     * Constraints for each added child, keyed by the component itself.
     */
    private Map<Component, Constraints> constraintsMap;
    private int rows;
    private int columns;
    /**
     * hgaps[i] is the gap after column i and vgaps[i] the gap after row i; their lengths are
     * columns - 1 and rows - 1.
     */
    private int hgaps[];
    private int vgaps[];
    private double rowWeights[];
    private double columnWeights[];
    /**
     * Uniform gaps from the constructor, reapplied to every slot whenever setRows or setColumns
     * runs with a positive value.
     */
    private int hgap;
    private int vgap;
    
    /**
     * Cached total from the last computeLayout, including gaps and insets. It is transient, so
     * computeLayout recreates it when it is null after deserialization.
     */
    private transient Dimension preferredSize = new Dimension();
    private void computeLayout(Container parent){
        if(preferredSize == null)
            preferredSize = new Dimension();
    	Set sizeGroups = new HashSet();
    	Map sizeGroupTable = new HashMap();
        cellWidths = new int[rows][columns];
        cellHeights = new int[rows][columns];
        int componentCount = parent.getComponentCount();
        // Children spanning more than one row or column add nothing to track sizes, so a spanning
        // child never widens the tracks it covers.
        for(int i = 0; i < componentCount; i++){
            Component component = parent.getComponent(i);
            Constraints constraints = (Constraints)constraintsMap.get(component);
            int x = constraints.getX();
            int y = constraints.getY();
            int width = constraints.getWidth();
            int height = constraints.getHeight();
            FillMode fillMode = constraints.getFillMode();
            SizeGroup widthGroup = constraints.getWidthGroup();
            SizeGroup heightGroup = constraints.getHeightGroup();
            Dimension preferredSize = component.getPreferredSize();
            Dimension dimension;
            // The group's preferred size is fetched once per pass and cached in sizeGroupTable,
            // then acts as a floor for the child's preferred width.
            if(widthGroup != null){
                sizeGroups.add(widthGroup);
                dimension = (Dimension)sizeGroupTable.get(widthGroup);
                if(dimension == null){
                    dimension = widthGroup.getPreferredSize();
                    sizeGroupTable.put(widthGroup, dimension);
                }
                if(dimension != null)
                    preferredSize.width = Math.max(preferredSize.width, dimension.width);
            }
            if(heightGroup != null){
                sizeGroups.add(heightGroup);
                dimension = (Dimension)sizeGroupTable.get(heightGroup);
                if(dimension == null){
                    dimension = heightGroup.getPreferredSize();
                    sizeGroupTable.put(heightGroup, dimension);
                }
                if(dimension != null)
                    preferredSize.height = Math.max(preferredSize.height, dimension.height);
            }
            // If two single-span children share a cell, only the later one's size is kept here.
            if(width == 1)
                cellWidths[y][x] = preferredSize.width;
            if(height == 1)
                cellHeights[y][x] = preferredSize.height;
        }
        columnWidths = new int[columns];
        rowHeights = new int[rows];
        // Each column's width is the largest recorded width in it; a column with no single-span
        // child gets 0.
        for(int j = 0; j < columns; j++){
        	for(int i = 0; i < rows; i++)
                columnWidths[j] = Math.max(columnWidths[j], cellWidths[i][j]);
        }
        for(int i = 0; i < rows; i++){
        	for(int j = 0; j < columns; j++)
                rowHeights[i] = Math.max(rowHeights[i], cellHeights[i][j]);
        }
        // Resets the cached size before summing; e.g. columns 50, 60, 70 with gaps 5, 5 and left
        // and right insets of 2 give a width of 194.
        Dimension dimension1 = preferredSize;
        preferredSize.height = 0;
        dimension1.width = 0;
        for(int i = 0; i < columnWidths.length; i++)
        	preferredSize.width += columnWidths[i];
        for(int j = 0; j < rowHeights.length; j++)
        	preferredSize.height += rowHeights[j];
        for(int k = 0; k < hgaps.length; k++)
        	preferredSize.width += hgaps[k];

        for(int l = 0; l < vgaps.length; l++)
        	preferredSize.height += vgaps[l];

        Insets insets = parent.getInsets();
        preferredSize.width += insets.left + insets.right;
        preferredSize.height += insets.top + insets.bottom;
    }
}

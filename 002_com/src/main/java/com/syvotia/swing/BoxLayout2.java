/*
 * A LayoutManager2 that tiles one container's children along one axis and aligns them across the
 * other. It adds optional size grouping: when equalsWidth or equalsHeight is on, each visible
 * non-filler child's minimum, preferred and maximum sizes on that dimension are replaced by the
 * largest found among all such children. ensureRequirements builds per-child SizeRequirements and
 * their totals lazily, caching them until invalidateLayout clears them. The size queries and
 * layoutContainer all read that cache under the instance lock. LINE_AXIS and PAGE_AXIS are mapped
 * to X or Y through the container's ComponentOrientation, and each instance is bound to the
 * container given at construction.
 */
package com.syvotia.swing;

import com.syvotia.layout.SizeGroup;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.Box;
import javax.swing.SizeRequirements;

public class BoxLayout2 implements LayoutManager2,Serializable {

	public static final int X_AXIS = 0;

	public static final int Y_AXIS = 1;

	public static final int LINE_AXIS = 2; // direction similar to reading lines
											// of text

	public static final int PAGE_AXIS = 3; // direction similar to lines of text
											// being laid down
	
	private boolean equalsWidth,equalsHeight;
	
	/**
	 * Supplies the per-dimension maxima over groupable children that ensureRequirements copies
	 * into each child's sizes.
	 */
	private transient SizeGroup sizeGroup;
	
	/**
	 * Each getter scans all children of the target, skips those canGroup rejects, and keeps the
	 * largest width and the largest height independently. For children of 100x20 and 60x40 the
	 * preferred result is 100x40; with no groupable child it is 0x0.
	 */
	private class ComponentSizeGroup implements SizeGroup{ 
		private BoxLayout2 layout = BoxLayout2.this;

		@Override
		public Dimension getPreferredSize() {
			Dimension max = new Dimension();
			int c=layout.target.getComponentCount();
			for(int k=0;k<c;k++){
				Component com = layout.target.getComponent(k);
				if(layout.canGroup(com)){
					Dimension d = com.getPreferredSize();
					accumulateMax(d, max);
				}
			}
			return max;
		}

		@Override
		public Dimension getMinimumSize() {
			Dimension max = new Dimension();
			int c=layout.target.getComponentCount();
			for(int k=0;k<c;k++){
				Component com = layout.target.getComponent(k);
				if(layout.canGroup(com)){
					Dimension d = com.getMinimumSize();
					accumulateMax(d, max);
				}
			}
			return max;
		}

		@Override
		public Dimension getMaximumSize() {
			Dimension max = new Dimension();
			int c=layout.target.getComponentCount();
			for(int k=0;k<c;k++){
				Component com = layout.target.getComponent(k);
				if(layout.canGroup(com)){
					Dimension d = com.getMaximumSize();
					accumulateMax(d, max);
				}
			}
			return max;
		}
		
		private static void accumulateMax(Dimension in,Dimension out){
			out.width = Math.max(out.width,in.width);
			out.height = Math.max(out.height,in.height);
		}
	}
	
	/**
	 * Overwrites only the dimensions whose flag is on, and only for groupable children, so fillers
	 * and hidden children keep their own sizes.
	 */
	private void copyGroupedSize(Component c,Dimension out,Dimension in){
		if(canGroup(c)){
			if(equalsWidth)
				out.width = in.width;
			if(equalsHeight)
				out.height = in.height;
		}
	}
	
	/**
	 * Protected so subclasses can exclude more children. Invisible components and Box.Filler
	 * instances such as struts and glue are never grouped.
	 */
	protected boolean canGroup(Component c){
		if(c!=null && c.isVisible() && !(c instanceof Box.Filler))
			return true;
		return false;
	}
	
    /**
     * One of the four axis constants, checked in the constructor.
     */
    private int          axis;
    
    private Container target;

    /**
     * Requirements indexed like the target's children; null means the cache must be rebuilt.
     */
    private transient SizeRequirements[] xChildRequests;

    private transient SizeRequirements[] yChildRequests;

    private transient SizeRequirements xTotalRequirements;

    private transient SizeRequirements yTotalRequirements;

	/**
	 * Groups both width and height, so every visible non-filler child requests the same sizes as
	 * the largest one.
	 */
	public BoxLayout2(Container target, int axis) {
		this(target, axis,true,true);
	}

	public BoxLayout2(Container target, int axis, boolean equalsWidth,boolean equalsHeight) {
		if (axis != X_AXIS && axis != Y_AXIS && axis != LINE_AXIS
				&& axis != PAGE_AXIS) {
			throw new AWTError("Invalid axis");
		}
		this.axis = axis;
		this.target = target;
		this.equalsWidth = equalsWidth;
		this.equalsHeight = equalsHeight;
		this.sizeGroup = new ComponentSizeGroup();
	}

	 /**
	  * Drops all cached requirements so the next query or layout recomputes them. The container
	  * calls this when it is invalidated, for example after children are added or removed.
	  */
	 public synchronized void invalidateLayout(Container target) {
	        checkTarget(target);
	        xChildRequests  = null;
	        yChildRequests  = null;
	        xTotalRequirements = null;
	        yTotalRequirements = null;
	    }

	    /**
	     * Children are read from the target on each rebuild, so adding and removing needs no
	     * bookkeeping here.
	     */
	    public void addLayoutComponent(String name, Component comp) {
	    }

	    public void removeLayoutComponent(Component comp) {
	    }
	    
	    public void addLayoutComponent(Component comp, Object constraints) {
	    }
	    
	    /**
	     * Totals are read under the lock; insets are then added outside it, using long arithmetic
	     * clamped to the int range.
	     */
	    public Dimension preferredLayoutSize(Container target) {
	        Dimension size;
	        synchronized(this) {
	            checkTarget(target);
	            ensureRequirements();
	            size = new Dimension(xTotalRequirements.preferred,
	                                 yTotalRequirements.preferred);
	        }
	        Insets insets = target.getInsets();
	        size.width = (int)Math.min((long)size.width + (long)insets.left +
	                                      (long)insets.right, Integer.MAX_VALUE);
	        size.height = (int)Math.min((long)size.height + (long)insets.top +
	                                      (long)insets.bottom, Integer.MAX_VALUE);
	        return size;
	    }

	    public Dimension minimumLayoutSize(Container target) {
	        Dimension size;
	        synchronized(this) {
	            checkTarget(target);
	            ensureRequirements();
	            size = new Dimension(xTotalRequirements.minimum,
	                                 yTotalRequirements.minimum);
	        }
	        Insets insets = target.getInsets();
	        size.width = (int)Math.min((long)size.width + (long)insets.left +
	                                      (long)insets.right, Integer.MAX_VALUE);
	        size.height = (int)Math.min((long)size.height + (long)insets.top +
	                                      (long)insets.bottom, Integer.MAX_VALUE);
	        return size;
	    }

	    public Dimension maximumLayoutSize(Container target) {
	        Dimension size;
	        synchronized(this) {
	            checkTarget(target);
	            ensureRequirements();
	            size = new Dimension(xTotalRequirements.maximum,
	                                 yTotalRequirements.maximum);
	        }
	        Insets insets = target.getInsets();
	        // Box maxima are often Integer.MAX_VALUE. Adding insets of 5 and 5 as longs gives
	        // MAX_VALUE + 10, which min clamps back to MAX_VALUE instead of wrapping to a negative
	        // int.
	        size.width = (int)Math.min((long)size.width + (long)insets.left +
	                                      (long)insets.right, Integer.MAX_VALUE);
	        size.height = (int)Math.min((long)size.height + (long)insets.top +
	                                      (long)insets.bottom, Integer.MAX_VALUE);
	        return size;
	    }

	    /**
	     * Alignment of the whole box, as SizeRequirements derives it from the children's
	     * alignments.
	     */
	    public synchronized float getLayoutAlignmentX(Container target) {
	        checkTarget(target);
	        ensureRequirements();
	        return xTotalRequirements.alignment;
	    }

	    public synchronized float getLayoutAlignmentY(Container target) {
	        checkTarget(target);
	        ensureRequirements();
	        return yTotalRequirements.alignment;
	    }
	    
	    public void layoutContainer(Container target) {
	        checkTarget(target);
	        int nChildren = target.getComponentCount();
	        int[] xOffsets = new int[nChildren];
	        int[] xSpans = new int[nChildren];
	        int[] yOffsets = new int[nChildren];
	        int[] ySpans = new int[nChildren];
	        Dimension alloc = target.getSize();
	        Insets in = target.getInsets();
	        alloc.width -= in.left + in.right;
	        alloc.height -= in.top + in.bottom;
	        // Orientation only matters for LINE_AXIS and PAGE_AXIS. For X_AXIS and Y_AXIS,
	        // targetAxis equals axis and leftToRight stays true, so right-to-left orientation is
	        // not applied to them.
	        int targetAxis = resolveAxis(axis, target.getComponentOrientation());
	        boolean leftToRight = true;
	        if (targetAxis != axis) {
	            leftToRight = target.getComponentOrientation().isLeftToRight();
	        }
	        synchronized(this) {
	            ensureRequirements();
	            // The main axis is tiled, with children placed one after another sharing the
	            // space. The cross axis aligns each child within the full inner span.
	            if (targetAxis == X_AXIS) {
	                SizeRequirements.calculateTiledPositions(alloc.width,
	                                                         xTotalRequirements,
	                                                         xChildRequests,
	                                                         xOffsets, xSpans, leftToRight);
	                SizeRequirements.calculateAlignedPositions(alloc.height,
	                                                           yTotalRequirements,
	                                                           yChildRequests,
	                                                           yOffsets, ySpans);
	                    } else {
	                SizeRequirements.calculateAlignedPositions(alloc.width,
	                                                           xTotalRequirements,
	                                                           xChildRequests,
	                                                           xOffsets, xSpans, leftToRight);
	                SizeRequirements.calculateTiledPositions(alloc.height,
	                                                         yTotalRequirements,
	                                                         yChildRequests,
	                                                         yOffsets, ySpans);
	            }
	        }

			// ideally we would be able to retain the alignment within the
			// remaining span
			// but without some BIDI support, we will simply position within the
			// insets
			for (int i = 0; i < nChildren; i++) {
				Component c = target.getComponent(i);
				// Offsets are relative to the inner area, so the left and top insets are added
				// back, clamped to avoid int overflow.
				int minX = (int) Math.min((long) in.left + xOffsets[i],
						Integer.MAX_VALUE);
				int minY = (int) Math.min((long) in.top + yOffsets[i],
						Integer.MAX_VALUE);
				c.setBounds(minX, minY, xSpans[i], ySpans[i]);
			}
	    }

	    /**
	     * One layout instance per container: passing any other container throws.
	     */
	    private void checkTarget(Container target) {
	        if (this.target != target) {
	            throw new AWTError("BoxLayout can't be shared");
	        }
	    }

	    /**
	     * Rebuilds only after invalidateLayout has cleared the arrays; every caller holds the
	     * instance lock.
	     */
	    private void ensureRequirements() {
	        if (xChildRequests == null || yChildRequests == null) {
	            int n = target.getComponentCount();
	            xChildRequests = new SizeRequirements[n];
	            yChildRequests = new SizeRequirements[n];
	            //添加对组合的处理
	            //如果Box设置了对组合的宽高度是否相等，则获取所有组合的最大尺寸
	            Dimension minSize,prefSize,maxSize;
	            
	            // Group maxima are computed once per rebuild, before the loop, and shared by all
	            // children.
	            minSize = sizeGroup.getMinimumSize();
	            prefSize = sizeGroup.getPreferredSize();
	            maxSize = sizeGroup.getMaximumSize();
	            
	            for (int i = 0; i < n; i++) {
	            	Component c = target.getComponent(i);
					// Hidden children take no space but keep their alignment, and the arrays stay
					// index-aligned with the container's children.
					if (!c.isVisible()) {
						xChildRequests[i] = new SizeRequirements(0, 0, 0,c.getAlignmentX());
						yChildRequests[i] = new SizeRequirements(0, 0, 0,c.getAlignmentY());
						continue;
					}
	                Dimension min = c.getMinimumSize();
	                Dimension pref = c.getPreferredSize();
	                Dimension max = c.getMaximumSize();
	                
	                // With equalsWidth on and a group preferred size of 100x40, a visible child
	                // preferring 60x20 requests a width of 100; with equalsHeight off it keeps its
	                // height of 20.
	                copyGroupedSize(c,min,minSize);
	                copyGroupedSize(c,pref,prefSize);
	                copyGroupedSize(c,max,maxSize);
	                
	                xChildRequests[i] = new SizeRequirements(min.width, pref.width,
	                                                   max.width, c.getAlignmentX());
	                yChildRequests[i] = new SizeRequirements(min.height, pref.height,
	                                                   max.height, c.getAlignmentY());
	            }
	            // Tiled totals sum along the main axis, while aligned totals take the extent
	            // needed across it.
	            int targetAxis = resolveAxis(axis, target.getComponentOrientation());
	            if (targetAxis == X_AXIS) {
	                xTotalRequirements = SizeRequirements.getTiledSizeRequirements(xChildRequests);
	                yTotalRequirements = SizeRequirements.getAlignedSizeRequirements(yChildRequests);
	            } else {
	                xTotalRequirements = SizeRequirements.getAlignedSizeRequirements(xChildRequests);
	                yTotalRequirements = SizeRequirements.getTiledSizeRequirements(yChildRequests);
	            }
	        }
	    }

	    /**
	     * Resolves constants indicating text or page direction to BoxLayout
	     * constants indicating a specific axis.
	     * @param axis X_AXIS, Y_AXIS, LINE_AXIS, PAGE_AXIS
	     * @param o ComponentOrientation
	     */
	    private static int resolveAxis(int axis, ComponentOrientation o) {
	        int absoluteAxis;
	        // LINE_AXIS follows the direction of text lines, so a horizontal orientation gives X;
	        // PAGE_AXIS runs across lines and gives Y.
	        if (axis == LINE_AXIS) {
	            absoluteAxis = (o.isHorizontal()) ? X_AXIS : Y_AXIS;
	        } else if (axis == PAGE_AXIS) {
	            absoluteAxis = (o.isHorizontal()) ? Y_AXIS : X_AXIS;
	        }  else {
	            absoluteAxis = axis;
	        }
	        return absoluteAxis;
	    }
	
}

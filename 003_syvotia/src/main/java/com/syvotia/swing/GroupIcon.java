/*
 * Combines several icons into one, painting them side by side in ascending order of the integer
 * index each was put under. The TreeMap makes the index decide order, and reusing an index
 * replaces its icon; null icons are skipped when painting and sizing. Right-to-left components get
 * the same icons in reverse order, still advancing rightward from x. Width is the sum of the icons
 * plus one gap per neighbouring pair; height is the tallest icon.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

public class GroupIcon implements Icon
{
	private static final int DEFAULT_GAP = 4;
    public GroupIcon() {
    }

    private Map icons = new TreeMap();

    private int iconGap = DEFAULT_GAP;

    public void setIconGap(int iconGap) {
		this.iconGap = iconGap;
    }

    public int getIconGap() {
		return iconGap;
    }

    public void putIcon(int index, Icon icon) {
		icons.put(new Integer(index), icon);
    }

    public void removeIcon(int index) {
		icons.remove(new Integer(index));
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y) {
		// Each icon is drawn at the same y, so icons share a top edge, and x advances by the
		// icon's width plus the gap.
		if(component.getComponentOrientation().isLeftToRight()) {
		    for(Iterator iterator=icons.values().iterator(); iterator.hasNext(); ) {
			Icon icon = (Icon)iterator.next();
			if(icon != null) {
                icon.paintIcon(component, graphics, x, y);
	                x += icon.getIconWidth() + iconGap;
    		}
 		}
		} else {
		    // A reversed copy is made so the stored order stays unchanged.
		    List icons = new LinkedList(this.icons.values());
		    Collections.reverse(icons);
		    for(Iterator iterator=icons.iterator(); iterator.hasNext(); ) {
	    		Icon icon = (Icon)iterator.next();
				if(icon != null) {
			    	icon.paintIcon(component, graphics, x, y);
			    	x += icon.getIconWidth() + iconGap;
				}
 		    }
		}
    }

    public int getIconWidth() {
		int iconWidth = 0;
		// Gaps are counted between the painted icons only; a null slot adds none.
		int iconCount = 0;
		for(Iterator iterator=icons.values().iterator(); iterator.hasNext(); ) {
		    Icon icon = (Icon)iterator.next();
	    	if(icon != null) {
			iconWidth += icon.getIconWidth();
			iconCount++;
		    }
		}
		// Example: icons 16 and 10 wide with gap 4 give 16+10+4 = 30; one icon gives its own width
		// and none gives 0.
		if(iconCount > 1) {
		    iconWidth += (iconCount - 1) * iconGap;
		}
		return iconWidth;
    }

    /**
     * Height is that of the tallest non-null icon, 0 when there are none.
     */
    public int getIconHeight() {
		int iconHeight = 0;
		for(Iterator iterator=icons.values().iterator(); iterator.hasNext(); ) {
		    Icon icon = (Icon)iterator.next();
	    	if(icon != null) {
				iconHeight = Math.max(iconHeight, icon.getIconHeight());
		}
    }
	return iconHeight;
    }
}

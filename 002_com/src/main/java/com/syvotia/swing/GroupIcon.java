/*
 * Combines several icons into one horizontal strip, ordered by the integer each was registered
 * under. The icons live in a TreeMap, so iteration follows key order; putIcon with an existing
 * order replaces that icon and removeIcon drops it. Painting, width and height all skip null
 * entries, and the gap is added only between icons that are actually drawn.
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

/**
 * 将多个Icon组合成一个，该Icon可以根据排列顺序进行设置
 * 
 */
public class GroupIcon implements Icon
{

    /**
     * Keyed by the order value passed to putIcon; the sorted map alone fixes the painting order,
     * with no explicit sort.
     */
    private Map icons = new TreeMap();

    /**
     * Pixels between neighbouring non-null icons; paintIcon and getIconWidth both use it, so the
     * painted strip matches the reported width.
     */
    private int iconGap = 4;

    /**
     * Creates a group icon
     */
    public GroupIcon()
    {
    }

    public void setIconGap(int iconGap)
    {
        this.iconGap = iconGap;
    }

    public int getIconGap()
    {
        return iconGap;
    }

    /**
     * 添加一个图标
     * 
     * @param order
     *            排列顺序
     * @param icon
     *            图标
     */
    public void putIcon(int order, Icon icon)
    {
        icons.put(SwingUtils.valueOfInt(order), icon);
    }

    public void removeIcon(int order)
    {
        icons.remove(SwingUtils.valueOfInt(order));
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (c.getComponentOrientation().isLeftToRight())
        {
            for (Iterator it = icons.values().iterator(); it.hasNext();)
            {
                Icon icon = (Icon)it.next();
                if (icon != null)
                {
                    icon.paintIcon(c, g, x, y);
                    x += icon.getIconWidth() + iconGap;
                }
            }
        } else
        {
            // Right-to-left components get a reversed copy, so the highest order is drawn first at
            // x and the lowest ends up rightmost; the map itself is not changed.
            List values = new LinkedList(icons.values());
            Collections.reverse(values);
            for (Iterator it = values.iterator(); it.hasNext();)
            {
                Icon icon = (Icon)it.next();
                if (icon != null)
                {
                    icon.paintIcon(c, g, x, y);
                    x += icon.getIconWidth() + iconGap;
                }
            }
        }
    }

    public int getIconWidth()
    {
        int width = 0;
        int count = 0;
        for (Iterator it = icons.values().iterator(); it.hasNext();)
        {
            Icon icon = (Icon)it.next();
            if (icon != null)
            {
                width += icon.getIconWidth();
                count++;
            }
        }
        // Gaps are counted from the number of non-null icons, e.g. three 16 px icons with gap 4 give 48 +
        // 8 = 56.
        int size = count;
        if (size > 1)
        {
            width += (size - 1) * iconGap;
        }
        return width;
    }

    public int getIconHeight()
    {
        // Height is that of the tallest non-null icon; an empty group, or one holding only nulls,
        // reports 0.
        int height = 0;
        for (Iterator it = icons.values().iterator(); it.hasNext();)
        {
            Icon icon = (Icon)it.next();
            if (icon != null)
            {
                height = Math.max(height, icon.getIconHeight());
            }
        }
        return height;
    }

}

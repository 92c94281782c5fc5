package com.syvotia.layout;

import java.awt.Dimension;

/**
 * A group of components that share one size (see ComponentSizeGroup, CellLayout, BoxLayout2).
 */
public interface SizeGroup {

    Dimension getPreferredSize();

    Dimension getMinimumSize();

    Dimension getMaximumSize();
}

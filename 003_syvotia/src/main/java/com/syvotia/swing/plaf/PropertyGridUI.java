/*
 * Abstract look-and-feel delegate that provides the cell manager used by a property grid.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.CellManager;
import com.syvotia.swing.JPropertyGrid;

import javax.swing.plaf.ComponentUI;

public abstract class PropertyGridUI extends ComponentUI {

    public abstract CellManager getCellManager(JPropertyGrid propertyGrid);

}

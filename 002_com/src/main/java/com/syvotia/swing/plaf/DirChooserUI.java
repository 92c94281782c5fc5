/*
 * Abstract ComponentUI contract for JDirChooser delegates: refreshing, optionally from a given
 * root, creating a folder, scrolling a file into view and deciding whether a file can be selected.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JDirChooser;

import java.io.File;

import javax.swing.plaf.ComponentUI;

public abstract class DirChooserUI extends ComponentUI {

    public abstract void refresh(JDirChooser dc);

    public abstract void refresh(JDirChooser dc, File root);

    public abstract void newFolder(JDirChooser dc);

    public abstract void ensureFileIsVisible(JDirChooser dc, File f);

    public abstract boolean isSelectable(JDirChooser dc, File f);
}

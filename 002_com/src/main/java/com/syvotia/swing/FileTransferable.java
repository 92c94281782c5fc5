/*
 * Wraps a list of files as drag-and-drop data offered in the Java file list flavor only. A
 * receiver asking for any other flavor gets UnsupportedFlavorException, and the same list object
 * is handed out each time, so later changes to it show through.
 */
package com.syvotia.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * The files dragged out of a list view (see FileTransferHandler), as a java file list.
 */
class FileTransferable implements Transferable {

    private final List<File> fileList;

    public FileTransferable(List<File> fileList) {
        this.fileList = fileList;
    }

    public List<File> getFileList() {
        return fileList;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.javaFileListFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Calling equals on the constant keeps a null flavor answering false instead of throwing.
        return DataFlavor.javaFileListFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return fileList;
    }
}

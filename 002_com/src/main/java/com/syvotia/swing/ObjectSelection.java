package com.syvotia.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Allows object to be transfered
 *
 */
public class ObjectSelection implements Transferable {
    /**
     * Data flavor for general java Object
     */
    public static final DataFlavor OBJECT_DATA_FLAVOR =
        new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType,"object");

    private DataFlavor flavor;

    private Object data;

    /**
     * Creates an ObjectSelection instance with actual OBJECT_DATA_FLAVOR
     * @param obj the Object to be transfered
     */
    public ObjectSelection(Object obj) {
        this(obj,OBJECT_DATA_FLAVOR);
    }

    /**
     * Creates an ObjectSelection instance with actual DataFlavor
     * @param obj the Object to be transfered
     * @param flavor the actual DataFlavor
     */
    public ObjectSelection(Object obj, DataFlavor flavor) {
        this.data = obj;
        this.flavor = flavor;
    }


    public DataFlavor[] getTransferDataFlavors() {
        // A new array each call, so callers cannot replace the held flavor.
        return new DataFlavor[] {flavor};
    }

    /**
     * Supported only when equal to the single flavor given at construction.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(this.flavor);
    }

    /**
     * Returns the stored object for whatever flavor is asked for, and never throws
     * UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {
        return data;
    }
}

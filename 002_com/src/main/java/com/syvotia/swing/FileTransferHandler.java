package com.syvotia.swing;

import com.syvotia.swing.cell.CellProvider;
import com.syvotia.swing.cell.IconProvider;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler for drag and drop of the files selected in a list view
 */
class FileTransferHandler extends TransferHandler 
{

    private JListView listView;
    
  
    /**
     * The File List transfer handler
     *
     * @param listView the list view
     */
    public FileTransferHandler(JListView listView) 
    {
        this.listView = listView;
    }  

    /**
     * Files and directories on the list view can only be copied
     *
     * @param component the component that fires the event
     *
     * @return the action
     */
    @Override
    public int getSourceActions(JComponent component) 
    {
        // Only COPY is offered, so a drop target is never asked to move, and thereby delete, the
        // dragged files.
        return COPY;
    }

    /**
     * Creates a file transferable (drag and drop)
     *
     * @param component the component the file or directory reside
     *
     * @return the transferable
     */
    @Override
    protected Transferable createTransferable(JComponent component) 
    {
        // Every selected value is cast to File, so the list view must hold only File elements; any
        // other element throws ClassCastException here.
        Object[] objects = listView.getSelectedValues();
        List<File> list = new ArrayList<File>(objects.length);
        for (Object o : objects) 
        {
            list.add((File) o);
        }
        return new FileTransferable(list);
    }
    
    /**
     * Return a drag image representation for the (local) transferable file
     *
     * @param transferable the the transferable file(s)
     *
     * @return null or an icon
     */
    @Override
    public Icon getVisualRepresentation(Transferable transferable) 
    {
        Icon icon = null;
        if (transferable instanceof FileTransferable) 
        {
            List<File> list = ((FileTransferable) transferable).getFileList();
            // A drag image is produced only for a single file, and only when the renderer's
            // provider is an IconProvider; otherwise null is returned.
            if (list.size() == 1) 
            {
                File dir = list.get(0);
                CellProvider cellProvider = listView.getCellRenderer().getCellProvider();
                if (cellProvider instanceof IconProvider) 
                {
                    IconProvider iconProvider = (IconProvider) cellProvider;
                    icon = iconProvider.getIcon(dir);
                }
            }
        }
        return icon;
    }    
    
}

/*
 * Sets or clears the hyperlink on the grid's lead-selected cell. insert reads any existing link to
 * prefill a location dialog, and promptLocation turns the map the dialog returns into a Hyperlink
 * and an optional File. insert then writes a copy of the cell attributes with the link set or
 * removed. An empty cell also gets the file path or URL as its value.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.CellStyle;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class HyperlinkInsertDialog {
    private static final Logger LOGGER = Logger
    .getLogger(HyperlinkInsertDialog.class.getName());
    
    private JDataGridBean bean;
    
    public HyperlinkInsertDialog(JDataGridBean bean) {
        this.bean = bean;
    }
    
    public void insert() {
        
        JDataGrid dataGrid = bean.getDataGrid();
        
        int rowIndex = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int columnIndex = dataGrid.getColumnModel().getSelectionModel()
        .getLeadSelectionIndex();
        
        // Does nothing when no row or no column is lead-selected (index -1).
        if (rowIndex == -1
                || columnIndex == -1) {
            return;
        }
        
        String oldUrl = null;
        
        // The existing link's URL prefills the dialog, so the user edits it instead of retyping
        // it.
        AttributeSet attr = dataGrid.getCellAttributes(rowIndex, columnIndex);
        if (attr != null) {
            CellStyle.Hyperlink oldHyperlink = CellStyle.getHyperlink(attr);
            if (oldHyperlink != null) {
                oldUrl = oldHyperlink.getLinkURL().toExternalForm();
            }
        }

        Object[] result = promptLocation(oldUrl);
        
        CellStyle.Hyperlink hyperlink = (CellStyle.Hyperlink) result[0];
        
        File file = (File) result[1];
        
        // Copying the old attributes first keeps the cell's other styling; only the HYPERLINK
        // attribute changes.
        MutableAttributeSet newAttr = new SimpleAttributeSet();
        
        if (attr != null) {
            newAttr.addAttributes(attr);
        }
        
        // No URL from the dialog means the link is removed from the cell.
        if (hyperlink == null) {
            newAttr.removeAttribute(CellStyle.HYPERLINK);
            dataGrid.setCellAttributes(newAttr, rowIndex, columnIndex);
            return;
        }
        
        CellStyle.setHyperlink(newAttr, hyperlink);
        dataGrid.setCellAttributes(newAttr, rowIndex, columnIndex);
        
        Object value = dataGrid.getValueAt(rowIndex, columnIndex);
        
        // Only an empty cell gets a value, so existing content is never overwritten. A chosen file
        // shows its path; otherwise the cell shows the URL's external form.
        if (value == null) {
            if (file != null) {
                value = file.getPath();
            } else {
                value = hyperlink.getLinkURL().toExternalForm();
            }
            
            dataGrid.setValueAt(value, rowIndex, columnIndex);
        }
    }
    
    private Object[] chooseFile() {
        Object[] result = new Object[2];
        
        JFileChooser chooser = new JFileChooser();
        
        int r = chooser.showOpenDialog(bean);
        
        File selectedFile = null;
        
        if (r == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
            
            try {
                CellStyle.Hyperlink hyperlink = new CellStyle.Hyperlink(selectedFile
                        .toURL(), chooser.getDescription(selectedFile), null);
                
                result[0] = hyperlink;
                result[1] = selectedFile;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    /**
     * Sends the current URL as location-text and reads the result from the map the dialog returns.
     * location-url becomes a Hyperlink whose label is the URL text, and location-file is passed
     * through. Returns [hyperlink or null, file or null].
     */
    private Object[] promptLocation(String url) {
        Object[] result = new Object[2];
        
        Map arguments = new HashMap(1);
        arguments.put("location-text", url);
        arguments.put("location-always-enable-ok-button", true);
        
        arguments = JCommonPane
        .showLocationDialog(bean, arguments);
        
        URL linkURL = (URL) arguments.get("location-url");
        CellStyle.Hyperlink hyperlink = null;
        
        if (linkURL != null) {
            hyperlink = new CellStyle.Hyperlink(linkURL, linkURL.toExternalForm(), null);
        }
        
        File file = (File) arguments.get("location-file");
        
        result[0] = hyperlink;
        result[1] = file;
        
        LOGGER.log(Level.FINER, "url=" + linkURL);
        
        return result;
    }
}

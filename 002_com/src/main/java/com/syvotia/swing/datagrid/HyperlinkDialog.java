/*
 * Lets the user set or clear the hyperlink attribute of the grid's lead-selected cell. The cell's
 * current link URL seeds a location dialog opened through JCommonPane with a property map. A URL
 * returned by the dialog becomes a new CellStyle.Hyperlink merged into a copy of the cell's
 * attributes, while a null URL strips the link attribute. When the cell has no value, it is filled
 * with the chosen file's path or the URL text.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.CellStyle;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

class HyperlinkDialog {
    private static final Logger logger = SwingUtils.getLogger();

    private JDataGridBean gridBean;

    public HyperlinkDialog(JDataGridBean bean) {
        this.gridBean = bean;
    }

    public void showDialog() {
        JDataGrid table = gridBean.getDataGrid();
        // Both lead indices must be set: with no selected row or no selected column (-1) the
        // method does nothing.
        int sroww = table.getSelectionModel().getLeadSelectionIndex();
        int scolumnn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (sroww != -1 && scolumnn != -1) {
            String text = null;
            // The cell's existing hyperlink, if any, gives the dialog its initial text; otherwise
            // text stays null.
            AttributeSet fontSet = table.getCellAttributes(sroww, scolumnn);
            if (fontSet != null) {
                CellStyle.Hyperlink hlnk = CellStyle.getHyperlink(fontSet);
                if (hlnk != null)
                    text = hlnk.getLinkURL().toExternalForm();
            }

            Map properties = new HashMap(1);
            properties.put("location-text", text);
            properties.put("location-always-enable-ok-button", true);
            // Taken as is from the bean's application map, so it may be null.
            Object hideBrowseButton = gridBean.getAppMap().get("location-browse-button-hidden");
            properties.put("location-browse-button-hidden", hideBrowseButton);
            Map results = JCommonPane.showLocationDialog(gridBean, properties);
            Object[] values = new Object[2];
            URL url = (URL) results.get("location-url");
            values[0] = null;
            if (url != null) {
                values[0] = new CellStyle.Hyperlink(url, url.toExternalForm(), null);
            }
            values[1] = (File) results.get("location-file");
            if (logger.isLoggable(Level.FINER))
                logger.log(Level.FINER, "url=" + url);
            CellStyle.Hyperlink hlnk = (CellStyle.Hyperlink) values[0];
            File file = (File) values[1];
            // Starting from a copy of the old attributes keeps the cell's other styling when only
            // the link changes.
            MutableAttributeSet newFontSet = new SimpleAttributeSet();
            if (fontSet != null)
                newFontSet.addAttributes(fontSet);
            // No URL back from the dialog removes the link while keeping the rest of the copied
            // attributes.
            if (hlnk == null) {
                newFontSet.removeAttribute(CellStyle.HYPERLINK);
                table.setCellAttributes(newFontSet, sroww, scolumnn);
                return;
            }
            CellStyle.setHyperlink(newFontSet, hlnk);
            table.setCellAttributes(newFontSet, sroww, scolumnn);
            // Only an empty cell gets text: a picked file gives its path, otherwise the URL's
            // external form is used.
            if (table.getValueAt(sroww, scolumnn) == null) {
                String value = file != null ? file.getPath() : hlnk.getLinkURL().toExternalForm();
                table.setValueAt(value, sroww, scolumnn);
            }
        }
    }
}

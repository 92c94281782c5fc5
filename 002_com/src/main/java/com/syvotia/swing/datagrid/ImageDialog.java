/*
 * Inserts an image chosen from disk into the chart attached to the grid bean, placed at the
 * top-left corner of the lead-selected cell. Nothing happens when the bean has no chart or the
 * chooser is not approved. The file's URL is wrapped in an ImageIcon and an ImageNode, which is
 * added to the chart, selected and given focus. A malformed URL is logged at SEVERE and no node is
 * added.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.chart.ImageNode;
import com.syvotia.swing.AbstractChart;
import com.syvotia.swing.DefaultFileFilter;
import com.syvotia.swing.FilePreviewer;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.SwingUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

class ImageDialog {
    private JDataGridBean gridBean;

    public ImageDialog(JDataGridBean bean) {
        this.gridBean = bean;
    }

    public void showDialog() {
        JDataGrid table = gridBean.getDataGrid();
        table.getSelectedCell();
        int sroww = table.getSelectionModel().getLeadSelectionIndex();
        int scolumnn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // A missing row or column selection falls back to index 0, so without a selection the
        // image lands at the first cell.
        if (sroww == -1)
            sroww = 0;
        if (scolumnn == -1)
            scolumnn = 0;
        Rectangle targetRect = table.getCellRect(sroww, scolumnn, true);
        Point targetLocation = targetRect != null ? targetRect.getLocation() : null;

        AbstractChart chart = gridBean.getAbstractChart();
        if (chart != null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setAccessory(new FilePreviewer(chooser));
            // The filter accepts every format name ImageIO can read, such as png or jpeg.
            String[] suffixes = ImageIO.getReaderFormatNames();
            chooser.addChoosableFileFilter(
                    new DefaultFileFilter(suffixes, gridBean.getString("image.desc")));

            int ret = chooser.showOpenDialog(gridBean);
            if (ret == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null) {
                    try {
                        URL url = file.toURL();
                        ImageIcon image = new ImageIcon(url);
                        ImageNode imageNode = new ImageNode(image);
                        // Without a cell rectangle the node keeps its initial location.
                        if (targetLocation != null)
                            imageNode.setLocation(targetLocation.x, targetLocation.y);

                        chart.getChart().addNode(imageNode, 0);
                        // The new node is selected and the chart takes focus so the image can be
                        // acted on right away.
                        chart.getChart().select(imageNode);
                        chart.requestFocusInWindow();
                    } catch (MalformedURLException e) {
                        if (SwingUtils.getLogger().isLoggable(Level.SEVERE))
                            SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                }
            }
        }
    }
}

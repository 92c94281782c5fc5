/*
 * Lets the user pick an image file and adds it as a node to the bean's chart, placed at the
 * top-left of the grid's lead-selected cell. insert finds that cell and its rectangle, and
 * insertImage runs a file chooser built by createFileChooser and adds the node. FilePreviewer
 * shows a scaled thumbnail beside the chooser while a file is selected.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.chart.ImageNode;
import com.syvotia.swing.AbstractChart;
import com.syvotia.swing.DefaultFileFilter;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.BevelBorder;

class ImageInsertDialog {
    
    private JDataGridBean bean;
    
    public ImageInsertDialog(JDataGridBean bean) {
        this.bean = bean;
    }
    
    public void insert() {
        
        JDataGrid dataGrid = bean.getDataGrid();
        dataGrid.getSelectedCell();
        int rowIndex = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int columnIndex = dataGrid.getColumnModel().getSelectionModel()
        .getLeadSelectionIndex();
        
        // When no row or no column is lead-selected, nothing is inserted.
        if (rowIndex == -1
                || columnIndex == -1) {
            return;
        }
        
        // With includeSpacing true the cell is measured with its intercell gaps, and the
        // rectangle's corner becomes the image position.
        Rectangle rect = dataGrid.getCellRect(rowIndex, columnIndex, true);
        
        Point p = rect != null ? rect.getLocation() : null;
        
        insertImage(bean, p);
    }
    
    private void insertImage(JDataGridBean bean, Point p) {
        
        AbstractChart item = bean.getAbstractChart();
        
        // Without a chart component there is nowhere to place the image, so nothing happens and no
        // chooser is shown.
        if (item != null) {
            
            JFileChooser chooser = createFileChooser();
            
            int result = chooser.showOpenDialog(bean);
            if (result == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if (file != null) {
                    try {
                        URL url = file.toURL();
                        
                        ImageIcon icon = new ImageIcon(url);
                        
                        ImageNode imageNode = new ImageNode(icon);
                        
                        if (p != null) {
                            imageNode.setLocation(p.x, p.y);
                        }

                        // After the node is added at index 0, it is selected and the chart
                        // component requests keyboard focus.
                        item.getChart().addNode(imageNode, 0);
                        item.getChart().select(imageNode);
                        item.requestFocusInWindow();
                        
                        
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    
                }
                
            }
        }
    }
    
    private JFileChooser createFileChooser() {
        
        JFileChooser chooser = new JFileChooser();
        
        chooser.setAccessory(new FilePreviewer(chooser));
        
        // The filter accepts the suffixes that ImageIO reports it can read, labelled with the
        // bean's image.desc string.
        String[] suffixes = ImageIO.getReaderFormatNames();
        
        DefaultFileFilter filter = new DefaultFileFilter(suffixes, bean
                .getString("image.desc"));
        
        chooser.addChoosableFileFilter(filter);

        return chooser;
    }
    
    /**
     * Chooser accessory that shows a thumbnail of the selected file; it registers itself as a
     * property listener on the chooser it decorates.
     */
    static class FilePreviewer extends JComponent implements PropertyChangeListener {
        
        ImageIcon previewIcon = null;
        
        public FilePreviewer(JFileChooser fc) {
            setPreferredSize(new Dimension(100, 50));
            fc.addPropertyChangeListener(this);
            
            setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
        
        public void loadPreview(File file) {
            
            if (file == null) {
                previewIcon = null;
            } else {
                // Images wider than 90 pixels are scaled to width 90, and -1 keeps the aspect
                // ratio, so a 300×200 image previews at 90×60.
                ImageIcon icon = new ImageIcon(file.getPath());
                
                if (icon.getIconWidth() > 90) {
                    previewIcon = new ImageIcon(icon.getImage()
                    .getScaledInstance(90, -1, Image.SCALE_DEFAULT));
                } else {
                    previewIcon = icon;
                }
            }
        }
        
        public void propertyChange(PropertyChangeEvent e) {
            String prop = e.getPropertyName();
            if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
                // Loads and repaints only while the accessory is displayed; otherwise the earlier
                // preview is kept.
                if (isShowing()) {
                    loadPreview((File) e.getNewValue());
                    repaint();
                }
            }
        }
        
        /**
         * Centers the icon, clamping y to 0 and x to at least 5. In a 100×50 component a 90×60
         * preview gets x = 50 − 45 = 5 and y = 25 − 30 = −5, which is clamped to 0.
         */
        protected void paintComponent(Graphics g) {
            if (previewIcon != null) {
                int x = getWidth() / 2 - previewIcon.getIconWidth() / 2;
                int y = getHeight() / 2 - previewIcon.getIconHeight() / 2;
                
                if (y < 0) {
                    y = 0;
                }
                
                if (x < 5) {
                    x = 5;
                }
                
                previewIcon.paintIcon(this, g, x, y);
            }
        }
    }
}

package com.syvotia.swing;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.border.BevelBorder;

/**
 * A simple component which is used to show a preview for a 
 * selected image in a file chooser. 
 * This component simply listens for 'selected file changed' events 
 * and loads the image when it hears one.

 * Using this component 
 * is pretty straight forward to use: after you create a file chooser, 
 * simply create an instance of a FilePreviewer, 
 * passing it your file chooser as the parameter, 
 * and then add the preview to the file chooser, 
 * like this:
 * <pre>
 *   JFileChooser fc = new JFileChooser();
 *   FilePreviewer preview = new FilePreviewer(fc);
 *   fc.setAccessory(preview);
 * </pre>
 */
public class FilePreviewer extends JImageViewer implements PropertyChangeListener {

    private LazyImageIcon previewIcon = null;
    /**
     * Used as preferred, minimum and maximum size, so the preview stays 200 by 100.
     */
    private Dimension previewSize = new Dimension(200, 100);

    public FilePreviewer(JFileChooser fc) {
        setSizeMode(STRETCH_IMAGE_SIZE_MODE);
        setStretchForced(false);
        setPreferredSize(previewSize);
        setMinimumSize(previewSize);
        setMaximumSize(previewSize);
        fc.addPropertyChangeListener(this);
        setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void loadImage(File f) {
        if (f == null) {
            // The old icon is detached so its later events no longer match this previewer.
            if (previewIcon != null){
                previewIcon.removePropertyChangeListener(this);
            }
            previewIcon = null;
            setImageIcon(null);
        } else {
            try {
                URL location = f.toURI().toURL();
                previewIcon = new LazyImageIcon(location, true, previewSize, true);
                previewIcon.addPropertyChangeListener(this);
                setImageIcon(previewIcon);
            } catch (MalformedURLException ex) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Events from the current preview icon signal its loading state; all others come from the
        // chooser.
        if (e.getSource() == previewIcon) {
            if (name == "loaded" && Boolean.TRUE.equals(e.getNewValue())) {
                repaint();
            }
        } else {
            // the selected file changed: load its preview
            if (name == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY && isShowing()) {
                loadImage((File) e.getNewValue());
                repaint();
            }
        }
    }
}

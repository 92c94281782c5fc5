/*
 * Wraps an image as a Swing icon that is read only when it is first painted or when load is
 * called. The first getImage(true) starts a LoadImageTask. A later call, once the task reports
 * done, fetches the result, stores it and marks the icon loaded, after which the stored image is
 * returned directly. The task reads from the byte array when one was given, otherwise from the
 * URL, and can ask the reader for a thumbnail or a reduced render size. When it completes, it
 * fires a "loaded" property change to registered listeners. Width and height report zero until the
 * image has been stored.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class LazyImageIcon extends ImageIcon {

    static public final String LOADED_PROPERTY = "loaded";
    /**
     * When true, paintIcon ignores the given x and y and centres the image in the component's
     * visible area.
     */
    private boolean adjustLocation;
    private URL location;
    private BufferedImage image;
    /**
     * Target box for thumbnail decoding when the reader supports a source render size.
     */
    private Dimension renderSize = new Dimension(130, 150);
    private boolean thumbnail;
    /**
     * Set once the task's result has been collected, even if it was null or failed, so no second
     * task is started.
     */
    private boolean loaded;
    private byte[] data;
    /**
     * Created at most once; getImage learns that it has finished by polling isDone.
     */
    private SwingWorker loadTask;
    private PropertyChangeSupport changeSupport;

    public LazyImageIcon(URL location) {
        this.location = location;
    }

    public LazyImageIcon(URL location, boolean thumbnail) {
        this.location = location;
        this.thumbnail = thumbnail;
    }

    public LazyImageIcon(URL location, boolean thumbnail, Dimension renderSize) {
        this.location = location;
        this.thumbnail = thumbnail;
        this.renderSize = renderSize;
    }

    public LazyImageIcon(URL location, boolean thumbnail, Dimension renderSize, boolean adjustLocation) {
        this.location = location;
        this.thumbnail = thumbnail;
        this.renderSize = renderSize;
        this.adjustLocation = adjustLocation;
    }

    /**
     * Only the bytes are kept; with no location, the task decodes them through ImageIO.read.
     */
    public LazyImageIcon(byte[] data, String format) {
        this.data = data;
    }

    public URL getLocation() {
        return location;
    }

    public Image getImage() {
        return getImage(false);
    }

    /**
     * Without loadIfNeeded, this returns whatever is stored, possibly null. With it, the first
     * call starts the task and returns null, and calls made while the task is still running also
     * return null. The first call after the task is done copies the result into image.
     */
    public Image getImage(boolean loadIfNeeded) {
        if (loaded) {
            return image;
        } else if (loadIfNeeded) {

            if (loadTask == null) {
                loadTask = new LoadImageTask(data, location, renderSize, thumbnail);
                loadTask.execute();
            } else if (loadTask.isDone()) {
                try {
                    image = (BufferedImage) loadTask.get();
                } catch (Exception ex) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                } finally {
                    loaded = true;
                }
            }
        }
        return image;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Painting is what triggers loading, so an icon that is never painted or loaded never
        // reads its source.
        Image image = getImage(true);

        if (image != null) {
            // Example: a visible width of 200, left and right insets of 10 and an image 100 wide
            // give w = 180 and x = 10 + 40 = 50.
            if (adjustLocation && c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                Rectangle rect = jc.getVisibleRect();
                Insets insets = jc.getInsets();
                int w = rect.width - (insets.left + insets.right);
                int h = rect.height - (insets.top + insets.bottom);
                x = insets.left + (w - image.getWidth(null)) / 2;
                y = insets.top + (h - image.getHeight(null)) / 2;
            }
            g.drawImage(image, x, y, c);
        }
    }

    @Override
    public int getIconWidth() {
        // Zero until getImage has stored the result, so layout done before loading sees an empty
        // icon.
        if (image != null) {
            return image.getWidth(null);
        } else {
            return 0;
        }
    }

    @Override
    public int getIconHeight() {
        if (image != null) {
            return image.getHeight(null);
        } else {
            return 0;
        }
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(listener);
    }

    /**
     * Support is created lazily, on the first listener registration or when done fires.
     */
    private PropertyChangeSupport getChangeSupport() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    /**
     * Each call advances the same states as painting: first it starts the task, then it collects
     * the result once the task is done.
     */
    public void load() {
        getImage(true);
    }

    /**
     * Copies the source fields when the task is created, so the read works from the values given
     * at that moment.
     */
    class LoadImageTask extends SwingWorker {

        private boolean thumbnail;
        private Dimension renderSize;
        private URL location;
        private byte[] data;

        public LoadImageTask(byte[] data, URL location, Dimension renderSize, boolean thumbnail) {
            this.data = data;
            this.location = location;
            this.renderSize = renderSize;
            this.thumbnail = thumbnail;
        }

        @Override
        protected Object doInBackground() throws Exception {
            BufferedImage bi = null;
            // Byte data takes precedence over the URL; an IOException is logged and the result is
            // null.
            if (data != null) {
                try {
                    bi = ImageIO.read(new ByteArrayInputStream(data));
                } catch (IOException ioe) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, ioe);
                }
            } else {
                if (location != null) {

                    InputStream in = null;
                    ImageInputStream input = null;
                    ImageReader reader = null;
                    try {
                        Iterator<ImageReader> iter = null;
                        // A reader matching the URL's extension is tried first; if none exists,
                        // the stream contents choose the reader.
                        String ext = DefaultFileFilter.getExtensionName(location);
                        if (ext != null) {
                            iter = ImageIO.getImageReadersBySuffix(ext);
                        }

                        input = ImageIO.createImageInputStream(in = location.openStream());

                        if (iter == null || !iter.hasNext()) {
                            iter = ImageIO.getImageReaders(input);
                        }

                        // If no reader handles the input, bi stays null and the icon ends up with
                        // no image.
                        if (iter.hasNext()) {
                            reader = iter.next();
                            reader.setInput(input);
                            // Thumbnail mode prefers an embedded thumbnail, then the first tile,
                            // and otherwise decodes the whole image at a reduced size.
                            if (thumbnail) {
                                if (reader.hasThumbnails(0)) {
                                    bi = reader.readThumbnail(0, 0);
                                } else if (reader.isImageTiled(0)) {
                                    bi = reader.readTile(0, 0, 0);
                                } else {
                                    ImageReadParam param = reader.getDefaultReadParam();
                                    if (param.canSetSourceRenderSize()) {
                                        float ratio = reader.getAspectRatio(0);
                                        Dimension size = renderSize;
                                        // ratio is width divided by height, and the box is shrunk
                                        // to keep that ratio. With a 130x150 box, ratio 2.0 gives
                                        // height 65, which fits, so the size is 130x65. Ratio 0.5
                                        // gives height 260, which is too tall, so the size becomes
                                        // 75x150. A ratio of 0 keeps the box as it is.
                                        if (ratio != 0) {
                                            int w = size.width;
                                            int h = size.height;
                                            size = new Dimension();
                                            int rh = (int) (w / ratio);
                                            int wr = (int) (h * ratio);
                                            if (rh <= h) {
                                                size.width = w;
                                                size.height = rh;
                                            } else if (wr <= w) {
                                                size.width = wr;
                                                size.height = h;
                                            }
                                        }
                                        param.setSourceRenderSize(size);
                                    }
                                    RenderedImage image = reader.readAsRenderedImage(0, param);
                                    if (image instanceof BufferedImage) {
                                        bi = (BufferedImage) image;
                                    } else {
                                        // A rendered image that is not already a BufferedImage is
                                        // copied into one built on a raster from its own colour
                                        // model, with its properties carried over, so the result
                                        // is always a BufferedImage.
                                        ColorModel cm = image.getColorModel();
                                        WritableRaster raster = cm.createCompatibleWritableRaster(image.getWidth(),
                                                image.getHeight());
                                        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();

                                        Hashtable<String, Object> properties = new Hashtable<String, Object>();
                                        String[] props = image.getPropertyNames();
                                        if (props != null) {
                                            for (int i = 0; i < props.length; ++i) {
                                                properties.put(props[i], image.getProperty(props[i]));
                                            }
                                        }
                                        bi = new BufferedImage(cm, raster, isAlphaPremultiplied, properties);
                                        image.copyData(raster);
                                    }
                                }
                            } else {
                                bi = reader.read(0);
                            }
                        }
                    } catch (IOException ioe) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ioe);
                    } finally {
                        // The reader is disposed and the image stream and location stream are closed here.
                        if (reader != null) {
                            reader.dispose();
                        }
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException ioe) {
                            SwingUtils.getLogger().log(Level.SEVERE, null, ioe);
                        }
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException ioe) {
                            SwingUtils.getLogger().log(Level.SEVERE, null, ioe);
                        }
                    }
                }
            }
            return bi;
        }

        /**
         * Fires "loaded" from false to true. The image is not stored here, so a later
         * getImage(true) or load call is still needed to collect it.
         */
        protected void done() {
            getChangeSupport().firePropertyChange(LOADED_PROPERTY, false, true);
        }
    }
}

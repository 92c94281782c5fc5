/*
 * Drives the Swing beans through their own open and close actions on the event thread and answers
 * the dialogs those actions show. await and find search every showing window for a file chooser or
 * a labelled button. choose fills in the chooser on the event thread, and eventually polls a
 * result on the event thread until it is non-null. Files are prepared in temporary folders, and
 * results are read back from the bean's components or from disk. Two tests check slide reading and
 * file icons without any dialog.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syvotia.chart.Node;
import com.syvotia.swing.model.ZipFileTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.ShapeTypes;
import org.apache.poi.hslf.model.TextBox;
import org.junit.Test;

/**
 * Opening and saving files through the beans' own actions, answering their dialogs as a user
 * would. Needs a display (run under xvfb-run).
 */
public class BeanFileJobsTest {

    /** Waits for a shown component of the given type, or one whose text is the given text. */
    private static <T extends Component> T await(Class<T> type, String text) throws Exception {
        // Tries up to 200 times with 50 ms pauses, about 10 s, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // A window that is not on screen is skipped, so it cannot be matched.
                Component c = w.isShowing() ? find(w, type, text) : null;
                if (c != null) {
                    return type.cast(c);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text + " shown");
    }

    private static Component find(Container parent, Class<?> type, String text) {
        for (Component c : parent.getComponents()) {
            // A non-null text works only with button types, since the match casts to JButton; the
            // search is depth first and returns the first match.
            if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
                return c;
            }
            Component inner = c instanceof Container ? find((Container) c, type, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void choose(final File file) throws Exception {
        final JFileChooser chooser = await(JFileChooser.class, null);
        // Queued rather than run directly because the chooser is modal. The event queue keeps
        // running under a modal dialog, so the selection is applied and approving it closes the
        // dialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    private static void invokeLater(final JBean bean, final String action) {
        // Queued so that the test thread is not blocked while the action's modal dialog waits for
        // an answer.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                bean.invokeAction(action);
            }
        });
    }

    /** Polls on the event thread until the value is non-null. */
    private static <T> T eventually(final Callable<T> value) throws Exception {
        final Object[] result = new Object[1];
        // Sleeps 50 ms before each of up to 200 calls and returns null if no call ever gives a
        // value. An exception from the callable is wrapped and surfaces from invokeAndWait as an
        // InvocationTargetException.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = value.call();
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            });
        }
        return (T) result[0];
    }

    @Test
    public void flowChartCloseYesSavesTheChart() throws Exception {
        final JFlowChartBean bean = new JFlowChartBean();
        bean.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                bean.showFrame();
            }
        });
        File target = new File(Files.createTempDirectory("flowchart").toFile(), "chart");
        invokeLater(bean, "close");
        // The Yes label comes from the look and feel defaults, so the match follows the current
        // locale.
        final JButton yes = await(JButton.class, UIManager.getString("OptionPane.yesButtonText"));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                yes.doClick();
            }
        });
        choose(target);
        // The chooser is given the name without an extension; the test expects the save to write
        // chart.png beside it.
        File png = new File(target.getPath() + ".png");
        Boolean closed = eventually(new Callable<Boolean>() {
            public Boolean call() {
                // Never returns FALSE: null keeps polling, so a frame still showing after the wait
                // fails the equality below as null.
                return bean.getFrame().isShowing() ? null : Boolean.TRUE;
            }
        });
        assertEquals(Boolean.TRUE, closed);
        BufferedImage picture = ImageIO.read(png);
        assertNotNull("the chart was not saved", picture);
        assertEquals(800, picture.getWidth());
    }

    @Test
    public void explorerOpensAZipFile() throws Exception {
        File zip = new File(Files.createTempDirectory("explorer").toFile(), "sample.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("docs/readme.txt"));
        out.write("hello".getBytes("UTF-8"));
        // No data is written for this second entry.
        out.putNextEntry(new ZipEntry("top.txt"));
        out.close();

        final JExplorerBean bean = new JExplorerBean();
        final JListView listView = (JListView) SwingUtils.findChild(bean, JListView.class);
        invokeLater(bean, "open");
        choose(zip);
        ZipFileTableModel model = eventually(new Callable<ZipFileTableModel>() {
            public ZipFileTableModel call() {
                TableModel shown = listView.getTableModel();
                // While no ZipFileTableModel can be found in the shown model, the lookup gives
                // null and polling continues.
                return (ZipFileTableModel) TableModelUtils.findTableModelByClass(shown, ZipFileTableModel.class);
            }
        });
        assertNotNull("the zip file is not shown", model);
        // Two rows are expected at the top level: a docs/ folder entry taken from the readme's
        // path, followed by top.txt.
        assertEquals(2, model.getRowCount());
        assertEquals("docs/", ((ZipEntry) model.getValueAt(0, 0)).getName());
        assertEquals("top.txt", ((ZipEntry) model.getValueAt(1, 0)).getName());
    }

    @Test
    public void imageViewerOpensAPictureImageIOCannotRead() throws Exception {
        // A 2 by 1 portable pixmap: one red and one blue pixel.
        File ppm = new File(Files.createTempDirectory("viewer").toFile(), "pixels.ppm");
        FileOutputStream out = new FileOutputStream(ppm);
        // The header gives the binary P6 format, 2 by 1 pixels and samples up to 255; the bytes
        // after it are RGB triples.
        out.write("P6\n2 1\n255\n".getBytes("US-ASCII"));
        out.write(new byte[] {(byte) 255, 0, 0, 0, 0, (byte) 255});
        out.close();

        JImageViewerBean bean = new JImageViewerBean();
        final JImageViewer viewer = (JImageViewer) SwingUtils.findChild(bean, JImageViewer.class);
        invokeLater(bean, "open");
        choose(ppm);
        Image image = eventually(new Callable<Image>() {
            public Image call() {
                return viewer.getImage();
            }
        });
        assertNotNull("the picture was not opened", image);
        // The cast requires the viewer to hold a BufferedImage for the pixel checks.
        BufferedImage pixels = (BufferedImage) image;
        assertEquals(2, pixels.getWidth());
        assertEquals(Color.RED.getRGB(), pixels.getRGB(0, 0));
        assertEquals(Color.BLUE.getRGB(), pixels.getRGB(1, 0));
    }

    @Test
    public void pptShapesKeepTheirFillAndTextBoxesStayClear() throws Exception {
        org.apache.poi.hslf.usermodel.SlideShow ppt = new org.apache.poi.hslf.usermodel.SlideShow();
        org.apache.poi.hslf.model.Slide slide = ppt.createSlide();
        TextBox box = new TextBox();
        box.setText("Title");
        box.setAnchor(new Rectangle(10, 10, 200, 40));
        slide.addShape(box);
        AutoShape ellipse = new AutoShape(ShapeTypes.Ellipse);
        ellipse.setAnchor(new Rectangle(10, 80, 100, 60));
        ellipse.setFillColor(Color.RED);
        slide.addShape(ellipse);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ppt.write(bytes);

        // The bytes are written by Apache POI and read back through SlideShowIO as a ppt stream.
        SlideShow show = new SlideShowIO().readSlideShow(new ByteArrayInputStream(bytes.toByteArray()), "ppt", null);
        // The slide's last shape is its first node.
        Slide read = (Slide) show.getModel().getElementAt(0);
        Node ellipseNode = read.getNode(0);
        assertTrue(ellipseNode.isFillable());
        assertEquals(Color.RED, ellipseNode.getFillPaint());
        // Node 1 is the text box, which must not come back as fillable.
        assertFalse(read.getNode(1).isFillable());
    }

    @Test
    public void largeIconsComeFromTheFileSystemView() throws Exception {
        File file = File.createTempFile("icon", ".txt");
        // Only a non-null icon is required; the file exists so that the file system view has a
        // real file to describe.
        file.deleteOnExit();
        assertNotNull(new DefaultFileView().getLargeIcon(file));
    }
}

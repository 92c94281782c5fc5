/*
 * Drives bean actions end to end and answers their dialogs as a user would, then checks what the
 * beans show or print. Actions that show a dialog are started with invokeLater, so the test thread
 * is not held while the dialog waits for an answer. await then finds a component of the dialog
 * among the showing windows, and the test fills it in on the event thread. Results that appear
 * later are read through eventually, which polls on the event thread until a value appears.
 * closeWindows disposes every window after each test, so a dialog left behind cannot be found by
 * the next test's await.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.junit.After;
import org.junit.Test;

/**
 * The slide show's Open URL and print preview, the explorer's location bar and the image viewer's
 * print preview, each through its bean's own action, answering the dialogs as a user would. Needs
 * a display (run under xvfb-run).
 */
public class BeanLeftoverActionsTest {

    /**
     * Runs on the event thread and waits for it there, so every window is gone before the next
     * test starts looking for dialogs.
     */
    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Waits for a shown component of the given type. */
    private static <T extends Component> T await(Class<T> type) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds, before failing. Each pass scans all
        // windows and skips any that is not showing, so a disposed or hidden window's components
        // are not returned.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                Component c = w.isShowing() ? find(w, type) : null;
                if (c != null) {
                    return type.cast(c);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Depth-first search of the children in their component order. It returns the first instance
     * of the type, or null when there is none, and never tests the parent itself.
     */
    private static Component find(Container parent, Class<?> type) {
        for (Component c : parent.getComponents()) {
            // A matching component is returned without looking inside it; any other container is
            // searched recursively.
            Component inner = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Polls on the event thread until the value is non-null. */
    private static <T> T eventually(Callable<T> value) throws Exception {
        // A one-element array holds the result because the event-thread lambda cannot assign a
        // local variable.
        Object[] result = new Object[1];
        // Sleeps before each call, so the first value is read after 50 ms. After 200 tries, about
        // ten seconds, it returns null instead of failing, and the caller's assertion reports the
        // timeout.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = value.call();
                } catch (Exception ex) {
                    // Runnable cannot throw checked exceptions, so they are wrapped here;
                    // invokeAndWait rethrows them on the test thread as an
                    // InvocationTargetException.
                    throw new IllegalStateException(ex);
                }
            });
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Returns once the selection is queued, not once the file has been opened; callers wait for
     * the result with eventually.
     */
    private static void choose(File file) throws Exception {
        JFileChooser chooser = await(JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    public void slideShowOpenUrlReadsTheSlides() throws Exception {
        // Written with the binary .ppt classes, so the URL typed below names a real file of two
        // slides.
        org.apache.poi.hslf.usermodel.SlideShow ppt = new org.apache.poi.hslf.usermodel.SlideShow();
        ppt.createSlide();
        ppt.createSlide();
        File file = new File(Files.createTempDirectory("slides").toFile(), "two.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ppt.write(out);
        }

        JSlideShowBean bean = new JSlideShowBean();
        // Started with invokeLater because the action shows a dialog for the URL; that dialog is
        // found through its text field.
        SwingUtilities.invokeLater(() -> bean.invokeAction("openUrl"));
        JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(await(JTextField.class));
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, JTextField.class)).setText(file.toURI().toString());
            // The dialog's default button submits the typed URL.
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // The model is empty until the file has been read, so 0 maps to null to keep polling. On a
        // timeout slides is null and the assertion fails.
        Integer slides = eventually(() -> {
            int size = bean.getSlideShow().getModel().getSize();
            return size > 0 ? size : null;
        });
        assertEquals(Integer.valueOf(2), slides);
    }

    @Test
    public void slideShowPrintPreviewPrintsTheWholeSlideInProportion() throws Exception {
        XMLSlideShow pptx = new XMLSlideShow();
        XSLFAutoShape square = pptx.createSlide().createAutoShape();
        // Alone in the corner of a 960x540 slide, beyond the slide show's size on screen.
        square.setAnchor(new Rectangle(860, 440, 100, 100));
        // Filled black, so the printed square stands out as the only dark area on a white page.
        square.setFillColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pptx.write(out);
        // The in-memory pptx is read back into a slide model and set straight onto the slide show,
        // with no file dialog.
        ListModel slides = new SlideShowIO().readSlideShow(new ByteArrayInputStream(out.toByteArray()), "pptx", null).getModel();

        JSlideShowBean bean = new JSlideShowBean();
        // Both steps run in one event-thread task, so the preview is built from the new model.
        // Unlike the dialog-showing actions, this one is called with invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            bean.getSlideShow().setModel(slides);
            bean.invokeAction("printPreview");
        });
        JPrintPreview preview = (JPrintPreview) bean.getUiMap().get("print-preview");
        // The page image may not exist yet when the preview opens, so it is polled for.
        BufferedImage page = eventually(() -> preview.getPageImage(0));
        Rectangle dark = new Rectangle();
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                // The low byte of an RGB value is blue. Below 60 counts as dark, which includes
                // the black square and excludes a white page.
                if ((page.getRGB(x, y) & 0xff) < 60) {
                    // Grows a bounding box over all dark pixels. The first dark pixel starts a new
                    // box instead of being joined with the empty rectangle at the origin.
                    dark = dark.isEmpty() ? new Rectangle(x, y, 1, 1) : dark.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        // The square prints, and square: the slide fits the page whole, in proportion.
        assertTrue("printed " + dark, !dark.isEmpty() && Math.abs(dark.width - dark.height) <= 1);
    }

    @Test
    public void explorerLocationBarShowsTheOpenedFolder() throws Exception {
        File folder = Files.createTempDirectory("explorer").toFile();
        JExplorerBean bean = new JExplorerBean();
        // The location bar is taken from the bean's children before the action runs, and read
        // afterwards.
        JLocationBar locationBar = (JLocationBar) SwingUtils.findChild(bean, JLocationBar.class);
        SwingUtilities.invokeLater(() -> bean.invokeAction("open"));
        // The folder is picked in the file chooser that the open action shows.
        choose(folder);
        String shown = eventually(() -> {
            String text = locationBar.getLocationText();
            // Empty text counts as not shown yet, so polling goes on.
            return text != null && text.length() > 0 ? text : null;
        });
        assertNotNull("the location bar shows nothing", shown);
        // The shown text must parse as a URL. Both sides are made canonical so that a temp path
        // reached through a symbolic link, or written differently, still compares equal.
        assertEquals(folder.getCanonicalFile(), new File(new URL(shown).toURI()).getCanonicalFile());
    }

    @Test
    public void imageViewerPrintPreviewShowsThePicture() throws Exception {
        // A 40x30 image filled with Color.GRAY, whose red, green and blue values are equal; the
        // final check relies on this.
        BufferedImage grey = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = grey.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        File png = new File(Files.createTempDirectory("viewer").toFile(), "grey.png");
        ImageIO.write(grey, "png", png);

        JImageViewerBean bean = new JImageViewerBean();
        JImageViewer viewer = (JImageViewer) SwingUtils.findChild(bean, JImageViewer.class);
        SwingUtilities.invokeLater(() -> bean.invokeAction("open"));
        choose(png);
        // Printing is asked for only after the viewer holds the picture; the image returned here
        // is not used.
        eventually(viewer::getImage);
        SwingUtilities.invokeAndWait(() -> bean.invokeAction("printPreview"));
        JPrintPreview preview = (JPrintPreview) bean.getUiMap().get("print-preview");
        BufferedImage page = eventually(() -> preview.getPageImage(0));
        // A third of the way down the page, inside the printed area: the grey picture, neither a
        // blank page nor the viewer's black background.
        Color c = new Color(page.getRGB(page.getWidth() / 2, page.getHeight() / 3));
        // A red value between 40 and 220 rules out both black and white, and red equal to blue
        // asks for a grey.
        assertTrue("page shows " + c, c.getRed() > 40 && c.getRed() < 220 && c.getRed() == c.getBlue());
    }

    @Test
    public void aSquarePicturePrintsSquare() throws Exception {
        // A default PageFormat is a 612x792 point page, so each pixel of this image stands for one
        // point.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 612, 792);
        // A new TYPE_INT_RGB image is all black. Its printable draws it on page 0 of a default
        // page format.
        PrintFactory.createPrintable(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), null).print(g, new PageFormat(), 0);
        // The black square fills the printed area's width, 468 points from the 72 point margin,
        // and leaves the rest of the page's height white.
        assertEquals(Color.BLACK.getRGB(), page.getRGB(100, 500));
        // The square spans 72 to 72 + 468 = 540 down the page, so y = 500 falls inside it and y =
        // 600 below it.
        assertEquals(Color.WHITE.getRGB(), page.getRGB(100, 600));
    }
}

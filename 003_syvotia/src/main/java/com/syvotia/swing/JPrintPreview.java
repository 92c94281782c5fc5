package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.PrintPreviewUI;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;

/**
 * JPrintPreview
 * <P>
 * Class <B>JPrintPreview</B> provides a print preview component. The
 * component handles print job interactions and provides a preview of the
 * print data.
 * <P>
 */
public class JPrintPreview
        extends JComponent
        implements Accessible {

    /**
     * the logger
     */
    private final static Logger logger = Logger.getLogger(JPrintPreview.class.getName());

    private static final String uiClassID = "PrintPreviewUI";

    public static final int PRINT_CONTROL = 0;
    public static final int PAGE_SETUP_CONTROL = 1;
    public static final int HELP_CONTROL = 2;
    public static final int CLOSE_CONTROL = 3;

    public static final int MONOCHROME = 0;
    public static final int COLOR = 1;

    private static final String PRINT_COMMAND = "print";
    private static final String PAGE_SETUP_COMMAND = "pageSetup";
    private static final String HELP_COMMAND = "help";
    private static final String CLOSE_COMMAND = "close";

    private Object printData;

    private PageFormat pageFormat = createDefaultPageFormat();

    private JButton printButton;
    private JButton pageSetupButton;
    private JButton helpButton;
    private JButton closeButton;

    /**
     * -1 means no page has been selected yet.
     */
    private int pageIndex = -1;

    private double zoomFactor = 1.0;

    private int colorType;

    /**
     * A cache of the page images that have been rendered, indexed by page
     * number.
     */
    private List pageImages = new ArrayList();

    private Window window;


    private static final int DEFAULT_MARGIN = 72;

    private boolean uiDefaultsRegistered;

    private PrinterJob printerJob;
    private Container previewContainer;
    private Component[] savedComponents;
    private Object[] savedConstraints;

    /**
     * The paper is 595 x 841 points with a 72-point margin on each side. This gives an imageable
     * area of 451 x 697 starting at (72, 72); 72 points make one inch in Java 2D printing.
     */
    private PageFormat createDefaultPageFormat() {
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        int w = 595;
        int h = 841;
        paper.setSize(w, h);
        paper.setImageableArea(DEFAULT_MARGIN, DEFAULT_MARGIN,
                w - DEFAULT_MARGIN * 2, h - DEFAULT_MARGIN * 2);
        pageFormat.setPaper(paper);
        return pageFormat;
    }

    /**
     * Creates a new instance of <B>JPrintPreview</B>.
     */
    public JPrintPreview() {
        setOpaque(true);
        setDoubleBuffered(true);
        // The buttons are created before updateUI, so they already exist when the UI delegate is
        // installed and can be reached through getControlButton.
        createButtons();
        updateUI();
    }

    /**
     * Creates a new instance of <B>JPrintPreview</B> with the given data.
     */
    public JPrintPreview(Object obj) {
        this();
        setPrintData(obj);
    }

    /**
     * Creates and configures the control buttons.
     *
     */
    private void createButtons() {
        printButton = new JButton();
        pageSetupButton = new JButton();
        helpButton = new JButton();
        closeButton = new JButton();
        Handler handler = new Handler();
        configureButton(printButton, handler, PRINT_COMMAND);
        configureButton(pageSetupButton, handler, PAGE_SETUP_COMMAND);
        configureButton(helpButton, handler, HELP_COMMAND);
        configureButton(closeButton, handler, CLOSE_COMMAND);

        // The Help button is hidden.
        helpButton.setVisible(false);
    }

    private void configureButton(JButton button, ActionListener l, String cmd) {
        if (button != null) {
            button.addActionListener(l);
            button.setActionCommand(cmd);
        }
    }

    /**
     * Resets the UI property with the value of UI defaults.
     *
     * @see UIManager#getUI
     */
    public void updateUI() {
        registerUIClass();
        setUI((PrintPreviewUI) UIManager.getUI(this));
    }


    /**
     * Returns the Print Preview's UI delegate.
     */
    public PrintPreviewUI getUI() {
        return (PrintPreviewUI) ui;
    }


    /**
     * Sets the Print Preview's UI delegate.
     */
    public void setUI(PrintPreviewUI ui) {
        super.setUI(ui);
    }

    /**
     * Puts the delegate class name into UIDefaults before UIManager.getUI looks up uiClassID. The
     * flag only keeps one instance from registering it twice.
     */
    private void registerUIClass() {
        if (!uiDefaultsRegistered) {
            UIManager.getDefaults().put(uiClassID,
                    "com.syvotia.swing.plaf.basic.BasicPrintPreviewUI");
            uiDefaultsRegistered = true;
        }
    }

    /**
     * Returns a string that specifies the name of the l&f class
     * that renders this component.
     *
     * @see javax.swing.JComponent#getUIClassID
     * @see javax.swing.UIDefaults#getUI
     */
    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * Sets the print data. The specified data must be an object of
     * type {@link java.awt.print.Printable} or {@link java.awt.print.Pageable}.
     *
     * @throws IllegalArgumentException if the given object is not a
     * Printable or Pageable instance.
     */
    public void setPrintData(Object data) {
        // null and any object that is neither Printable nor Pageable are rejected before any field
        // changes.
        checkPrintData(data);
        Object oldValue = printData;
        printData = data;
        // Pages are re-rendered synchronously, and only when a different instance is set. Setting
        // the same object again keeps the cached images. The wait cursor covers the rendering
        // time.
        if (oldValue != data) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            regeneratePages();
            setCursor(null);
        }

        firePropertyChange("printData", oldValue, data);
    }

    private void checkPrintData(Object data) {
        if (!(data instanceof Printable || data instanceof Pageable)) {
            throw new IllegalArgumentException("Unsupport print data");
        }
    }

    /**
     * Returns the print data.
     */
    public Object getPrintData() {
        return printData;
    }

    /**
     * Sets the page format.
     */
    public void setPageFormat(PageFormat pageFormat) {
        PageFormat old = this.pageFormat;
        this.pageFormat = pageFormat;
        // Equality decides whether pages are re-rendered. null is accepted, and rendering then
        // falls back to the Pageable's format or the printer's default page.
        if (!objectsEqual(old, pageFormat)) {
            regeneratePages();
        }
        firePropertyChange("pageFormat", old, pageFormat);
    }

    /**
     * Returns the current page format.
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * Sets the page number.
     */
    public void setPageIndex(int pageIndex) {
        int oldIndex = this.pageIndex;
        // No range check is made, and the cached images are not touched. getPageImage throws
        // IndexOutOfBoundsException for an index outside 0 to getPageCount() - 1.
        this.pageIndex = pageIndex;

        firePropertyChange("pageIndex", oldIndex, pageIndex);
    }

    /**
     * Returns the current page number.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns the number of rendered pages to preview.
     */
    public int getPageCount() {
        return pageImages.size();
    }

    /**
     * Returns the page image for the specified page number.
     */
    public BufferedImage getPageImage(int pageIndex) {
        return (BufferedImage) pageImages.get(pageIndex);
    }

    /**
     * The pixel width rounds up. For example, 595 points at zoom 1.5 give 892.5, which is reported
     * as 893.
     */
    public int getPageWidth(int pageIndex) {
        return (int) Math.ceil(pageFormatForIndex(pageIndex).getWidth()
                * getZoomFactor());
    }

    public int getPageHeight(int pageIndex) {
        return (int) Math.ceil(pageFormatForIndex(pageIndex).getHeight()
                * getZoomFactor());
    }

    /**
     * Sets the zoom factor.
     */
    public void setZoomFactor(double zoomFactor) {
        // Zero is rejected as well as negative values. Changing the zoom does not re-render the
        // page images.
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException(
                    "cannot set a negative zoom factor");
        }
        double old = this.zoomFactor;
        this.zoomFactor = zoomFactor;
        firePropertyChange("zoomFactor", old, zoomFactor);
    }

    /**
     * Returns the current zoom factor.
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Sets the color type.
     *
     * @param colorType must be either MONOCHROME or COLOR
     */
    public void setColorType(int colorType) {
        if (colorType != MONOCHROME && colorType != COLOR) {
            throw new IllegalArgumentException(
                    "colorType must be one of: MONOCHROME, COLOR");
        }
        // The new type applies only to images rendered at the next regeneration. Existing images
        // keep their old type.
        int old = this.colorType;
        this.colorType = colorType;
        firePropertyChange("colorType", old, colorType);
    }


    /**
     * Returns the color type.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Displays the print preview component using the specified component
     * as its "dialog parent". The dialog will show or hide itself when
     * the visiblity of the parent Frame of the component changes.
     */
    public void showDialog(Component component) {
        showDialog(component, null);
    }

    /**
     * Displays the print preview using the specified component as its
     * "dialog parent". The dialog will show or hide itself when
     * the visiblity of the parent Frame of the component changes. The
     * specified title is used as the title of the dialog.
     */
    public void showDialog(Component component, String title) {
        JDialog dialog = createDialog(component, title);
        dialog.setVisible(true);
    }

    protected JDialog createDialog(Component component, String title) {
        String t = (title != null)
                ? title
                : UIManager.getString("PrintPreview.titleText");
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(component),
                t, false);
        // Closing must go through CancelAction.windowClosing, so that disposeWindow also removes
        // the Escape binding. The dialog is non-modal, so showDialog returns at once.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CancelAction());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.pack();
        setupWindow(dialog);

        return dialog;
    }

    /**
     * Displays the print preview component in a frame with an
     * unspecified title.
     */
    public void showFrame() {
        showFrame((String) null);
    }

    /**
     * Displays the print preview component in a frame with the
     * specified title.
     */
    public void showFrame(String title) {
        JFrame frame = createFrame(title);
        frame.setVisible(true);
    }

    /**
     * Returns the frame created when <code>showFrame</code> is called.
     * If <code>showFrame</code> was not called, <code>null</code> is
     * returned.
     */
    public JFrame getFrame() {
        // Returns null when the preview was shown in a dialog or in an existing container.
        return (window instanceof JFrame) ? (JFrame) window : null;
    }

    public void showFrame(JFrame frame) {
        if (frame == null) {
            throw new NullPointerException("frame cannot be null");
        }
        showInContainer(frame);
    }

    /**
     * Creates and initializes the frame in which the print preview
     * component will be rendered.
     */
    protected JFrame createFrame(String title) {
        String t = (title != null)
                ? title
                : UIManager.getString("PrintPreview.titleText");
        JFrame frame = new JFrame(t);
        // Closing must go through CancelAction.windowClosing, so that disposeWindow also removes
        // the Escape binding.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.addWindowListener(new CancelAction());
        frame.pack();
        setupWindow(frame);
        return frame;
    }

    /**
     * Replaces the contents of the internal frame with the
     * print preview.
     *
     * @throws NullPointerException if the given JInternalFrame
     *                              is <code>null</code>.
     */
    public void showInternalFrame(JInternalFrame internalFrame) {
        if (internalFrame == null) {
            throw new NullPointerException("internalFrame cannot be null");
        }
        showInContainer(internalFrame);
    }

    /**
     * Replaces the contents of the applet with the print preview.
     *
     * @throws NullPointerException if the specified Applet
     *                              is <code>null</code>.
     */
    public void showApplet(Applet applet) {
        if (applet == null) {
            throw new NullPointerException("internalFrame cannot be null");
        }
        showInContainer(applet);
    }

    /**
     * An unknown id returns null.
     */
    public JButton getControlButton(int controlId) {
        if (controlId == PRINT_CONTROL) {
            return printButton;
        } else if (controlId == PAGE_SETUP_CONTROL) {
            return pageSetupButton;
        } else if (controlId == HELP_CONTROL) {
            return helpButton;
        } else if (controlId == CLOSE_CONTROL) {
            return closeButton;
        }
        return null;
    }


    /**
     * Prints the object returned by {@link #getPrintData}.
     */
    public void print() {
        print(getPrintData());
    }

    /**
     * Prints the specified object. Performing this call does not change
     * the existing print data.
     */
    public void print(Object obj) {
        // A null object prints nothing and shows no dialog.
        if (obj != null) {
            PrinterJob printerJob = getDefaultPrinterJob();
            if (printerJob == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.log(Level.FINER, "printerJob=" + printerJob);
                }
                return;
            }
            if (obj instanceof Printable) {
                // The page format is passed along only when one is set; otherwise the job's
                // default applies.
                if (getPageFormat() == null) {
                    printerJob.setPrintable((Printable) obj);
                } else {
                    printerJob.setPrintable((Printable) obj, getPageFormat());
                }
            } else if (obj instanceof Pageable) {
                printerJob.setPageable((Pageable) obj);
            }
            // Printing starts only when the user confirms the dialog. A PrinterException is
            // printed and not rethrown.
            if (printerJob.printDialog()) {
                try {
                    printerJob.print();
                } catch (PrinterException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Performs a page setup with the default printer job. The printer format
     * is updated if the user makes changes to it.
     */
    public void pageSetup() {
        PrinterJob pj = getDefaultPrinterJob();
        if (pj == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "printerJob=" + pj);
            }
            return;
        }
        PageFormat oldPf = getPageFormat();
        if (oldPf == null) {
            oldPf = pj.defaultPage();
        }
        // PrinterJob.pageDialog returns the same instance when the user cancels. The identity
        // check below therefore skips re-rendering in that case.
        PageFormat newPf = pj.pageDialog(oldPf);
        if (newPf != oldPf) {
            setPageFormat(newPf);
        }
    }

    public void help() {
    }

    /**
     * Cancels the print preview session. The container that was used to
     * display the print preview is closed.
     */
    public void close() {
        // The container is restored before the window is disposed. restoreContainer does nothing
        // after showDialog or showFrame(String), because previewContainer is then null.
        restoreContainer(previewContainer);
        disposeWindow(window);
    }

    /**
     * Returns a printer job instance that can be used for print rendering.
     * If the printer job could not be acquired, this method returns null.
     */
    public PrinterJob getDefaultPrinterJob() {
        // Only a successfully obtained job is cached, so each call after a failure tries again.
        // print and pageSetup share the cached job.
        if (printerJob != null) {
            return printerJob;
        }
        PrinterJob pj = null;
        try {
            // When the version check fails, the JNLP path is tried first. If no JNLP PrintService
            // was found, that path yields null and the standard job is used.
            if (isJava15OrLater()) {
                pj = PrinterJob.getPrinterJob();
            } else {
                // First try JNLP's PrintService via reflection.
                pj = JNLPPrinterJob.getPrinterJob();
                if (pj == null) {
                    // no JNLP print service, so use the standard method.
                    pj = PrinterJob.getPrinterJob();
                }
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "getDefaultPrinterJob failed", e);
            }
        }
        if (pj != null) {
            printerJob = pj;
        }
        return pj;
    }

    private boolean isJava15OrLater() {
        return isJavaVersionAtLeast(1, 5);
    }

    /**
     * Returns true only when java.version contains at least two dots and passes the check. For
     * example, "1.8.0_292" gives major 1 and minor 8 and passes a 1.5 check, and "11.0.2" passes
     * on major 11. A value such as "17", or "1.5" with no second dot, returns false. A non-numeric
     * part makes parseInt throw NumberFormatException.
     */
    private boolean isJavaVersionAtLeast(int major, int minor) {
        // Assumes Java versions like "1.5[.x]"
        String str = null;
        try {
            str = System.getProperty("java.version");
        } catch (Exception e) {
        }
        if (str != null) {
            int firstDotPos = str.indexOf(".");
            if (firstDotPos != -1) {
                int maj = Integer.parseInt(str.substring(0, firstDotPos));
                String tmp = str.substring(firstDotPos + 1);
                int secondDotPos = tmp.indexOf(".");
                if (secondDotPos != -1) {
                    int min = Integer.parseInt(tmp.substring(0, secondDotPos));
                    if (maj > major
                            || (maj == major && min >= minor)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Falls back to a new PageFormat when no printer job is available or defaultPage fails.
     */
    private PageFormat getDefaultPageFormat() {
        PageFormat pf = null;
        PrinterJob pj = getDefaultPrinterJob();
        if (pj == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "printerJob=" + pj);
            }
        } else {
            try {
                pf = pj.defaultPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pf == null) {
            pf = new PageFormat();
        }
        return pf;
    }

    /**
     * The format is chosen in this order: this component's format, then the Pageable's format for
     * this index, then the printer's default page, then a new PageFormat.
     */
    private PageFormat pageFormatForIndex(int pageIndex) {
        PageFormat pf = getPageFormat();
        if (pf == null && printData instanceof Pageable) {
            // If the page format is not specified (through a
            // call to setPageFormat) get the page format for the
            // page number from the Pageable.
            pf = ((Pageable) printData).getPageFormat(pageIndex);
        }
        if (pf == null) {
            pf = getDefaultPageFormat();
        }
        return pf;
    }

    /**
     * Regenerates the page images for the current print data. Performing
     * this call is necessary when the page format is updated.
     */
    private void regeneratePages() {
        Object data = getPrintData();
        if (data instanceof Printable) {
            renderPrintable((Printable) data);
        } else if (data instanceof Pageable) {
            renderPageable((Pageable) data);
        }
    }

    protected BufferedImage createBufferedImage(int width, int height,
                                                int colorType) {
        BufferedImage img = null;
        // Any value other than COLOR gives a gray image. The default colorType is 0, which is
        // MONOCHROME.
        switch (colorType) {
            case COLOR:
                img = new BufferedImage(width, height,
                        BufferedImage.TYPE_INT_RGB);
                break;
            case MONOCHROME:
            default:
                img = new BufferedImage(width, height,
                        BufferedImage.TYPE_BYTE_GRAY);
                break;
        }
        return img;
    }

    /**
     * Renders the pages from the given Printable. The PageFormat returned
     * by getPageFormat is used for the rendering. If it is null, the given
     * PageFormat is used; if that is null too, the default page format
     * is used.
     */
    private void renderPages(Printable printable, PageFormat pf,
                             List imageList) {
        // The component's own page format takes precedence over pf. The field is non-null by
        // default, so the formats a Pageable supplies are used only after setPageFormat(null).
        PageFormat pageFormat = getPageFormat();
        if (pageFormat == null) {
            pageFormat = pf;
        }
        if (pageFormat == null) {
            pageFormat = getDefaultPageFormat();
        }
        // The image size is the page size in points truncated to int, at one pixel per point
        // whatever the zoom factor is. Zoom only changes the sizes reported by getPageWidth and
        // getPageHeight.
        int imgWidth = (int) pageFormat.getWidth();
        int imgHeight = (int) pageFormat.getHeight();
        int pageIndex = 0;

        // Asks the Printable for pages 0, 1, 2 and so on until it returns NO_SUCH_PAGE, adding one
        // image per page. A Printable that never returns NO_SUCH_PAGE keeps this loop running. A
        // PrinterException ends rendering but keeps the pages already added.
        while (true) {
            BufferedImage pageImg = createBufferedImage(imgWidth, imgHeight,
                    getColorType());
            int pr = Printable.PAGE_EXISTS;
            // A new BufferedImage starts with all pixels zero, which is black for both image
            // types. The page is therefore filled before the Printable draws on it.
            Graphics g = pageImg.getGraphics();
            // Paint page background, white.
            Color oldColor = g.getColor();
            g.setColor(Color.white);
            g.fillRect(0, 0, imgWidth, imgHeight);
            g.setColor(oldColor);
            try {
                pr = printable.print(g, pageFormat, pageIndex);
                if (pr != Printable.NO_SUCH_PAGE) {
                    imageList.add(pageImg);
                } else {
                    return;
                }
            } catch (PrinterException e) {
                break;
            } finally {
                g.dispose();
            }
            pageIndex++;
        }
    }

    private void renderPage(Printable printable, PageFormat pf, int index,
                            List imageList) {
        PageFormat pageFormat = getPageFormat();
        if (pageFormat == null) {
            pageFormat = pf;
        }
        if (pageFormat == null) {
            pageFormat = getDefaultPageFormat();
        }
        int imgWidth = (int) pageFormat.getWidth();
        int imgHeight = (int) pageFormat.getHeight();
        BufferedImage pageImg = createBufferedImage(imgWidth, imgHeight,
                getColorType());
        Graphics g = pageImg.getGraphics();
        Color oldColor = g.getColor();
        g.setColor(Color.white);
        g.fillRect(0, 0, imgWidth, imgHeight);
        g.setColor(oldColor);
        try {
            if (printable.print(g, pageFormat, index) != Printable.NO_SUCH_PAGE) {
                imageList.add(pageImg);
            }
        } catch (PrinterException e) {
        } finally {
            g.dispose();
        }
    }

    private void renderPrintable(Printable printable) {
        if (!pageImages.isEmpty()) {
            pageImages.clear();
        }


        // Render each page of the printable.
        renderPages(printable, null, pageImages);

    }


    private void renderPageable(Pageable pageable) {
        if (!pageImages.isEmpty()) {
            pageImages.clear();
        }

        int numberOfPages = pageable.getNumberOfPages();
        if (numberOfPages != Pageable.UNKNOWN_NUMBER_OF_PAGES) {
            // we know how many pages there are, so iterate and
            // render.
            for (int i = 0; i < numberOfPages; i++) {
                try {
                    PageFormat pageFormat = pageable.getPageFormat(i);
                    Printable printable = pageable.getPrintable(i);
                    // Only page i of the Printable is rendered, so a Printable shared by several
                    // pages adds one image per page index.
                    renderPage(printable, pageFormat, i, pageImages);
                } catch (IndexOutOfBoundsException e) {
                    // an exception tells us we've reached the end of the
                    // document.
                    break;
                }
            }
        } else {
            // we don't know how many pages there are, so we keep
            // trying until we get an exception.
            int i = 0;
            // With an unknown page count, this loop ends only when getPageFormat or getPrintable
            // throws IndexOutOfBoundsException. Any other runtime exception propagates out of
            // setPrintData or setPageFormat.
            try {
                while (true) {
                    PageFormat pageFormat = pageable.getPageFormat(i);
                    Printable printable = pageable.getPrintable(i);
                    renderPage(printable, pageFormat, i, pageImages);
                    i++;
                }
            } catch (IndexOutOfBoundsException e) {
                // The exception indicates the end of the document.
            }
        }
    }

    /**
     * Records the window so that close and getFrame can find it, binds Escape, and then sizes the
     * window. Frames are maximized where the platform supports it. Otherwise the window gets the
     * screen size minus taskbar insets, or the full screen size if getScreenInsets cannot be
     * called.
     */
    private void setupWindow(Window window) {
        this.window = window;
        installCancelKey();
        // Get the size of the useable screen area. This excludes task bars and
        // such.
        Toolkit toolkit = window.getToolkit();
        if (window instanceof Frame && toolkit.isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
            // the window can be full sized, so it's OK to simply maximize it.
            ((Frame) window).setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            Dimension size = toolkit.getScreenSize();
            GraphicsConfiguration gc = window.getGraphicsConfiguration();
            Insets insets = null;
            try {
                // get the useable area, looked up reflectively.
                insets = (Insets) toolkit.getClass().getMethod("getScreenInsets",
                        new Class[]{GraphicsConfiguration.class}).invoke(
                        toolkit,
                        new Object[]{gc});
            } catch (Exception e) {
                insets = null;
            }
            if (insets != null) {
                // For example, a 1920 x 1080 screen with a 40-pixel bottom inset gives a 1920 x
                // 1040 window.
                size.width -= (insets.left + insets.right);
                size.height -= (insets.top + insets.bottom);
                window.setSize(size);
            } else {
                // just set it to full screen.
                window.setSize(size);
            }
        }
    }

    private void disposeWindow(Window window) {
        if (window != null) {
            window.setVisible(false);
            window.dispose();
            uninstallCancelKey();
            this.window = null;
        }
    }

    private void installCancelKey() {
        // register the escape key to cancel
        CancelAction cancel = new CancelAction();
        KeyStroke escapeKey = KeyStroke.getKeyStroke('\u001b');
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the window whichever component inside it has
        // the focus.
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(escapeKey, "cancel");
            actionMap.put("cancel", cancel);
        }
    }

    private void uninstallCancelKey() {
        KeyStroke escapeKey = KeyStroke.getKeyStroke('\u001b');
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.remove(escapeKey);
            actionMap.remove("cancel");
        }

    }

    /**
     * Replaces the content pane's children with this component and saves them so that close can
     * put them back. A RootPaneContainer's content pane is used; any other container is used
     * directly.
     */
    private void showInContainer(Container container) {
        if (container == null) {
            return;
        }
        previewContainer = container;
        Container contentPane = null;
        if (container instanceof RootPaneContainer) {
            contentPane = ((RootPaneContainer) container).getContentPane();
        } else {
            contentPane = container;
        }
        // This must run before removeAll, which empties the content pane.
        savedComponents = contentPane.getComponents();
        savedConstraints = new Object[savedComponents.length];
        if (contentPane.getLayout() instanceof BorderLayout) {
            BorderLayout layout = (BorderLayout) contentPane.getLayout();
            for (int i = 0; i < savedComponents.length; i++) {
                savedConstraints[i] = layout.getConstraints(savedComponents[i]);
            }
        }
        contentPane.removeAll();
        contentPane.add(this);
        if (contentPane instanceof JComponent) {
            ((JComponent) contentPane).revalidate();
        } else {
            contentPane.validate();
        }
        contentPane.repaint();
    }

    private void restoreContainer(Container container) {
        if (container == null) {
            return;
        }
        Container contentPane = null;
        if (container instanceof RootPaneContainer) {
            contentPane = ((RootPaneContainer) container).getContentPane();
        } else {
            contentPane = container;
        }
        contentPane.removeAll();
        // savedComponents is set by showInContainer, the only place that makes previewContainer
        // non-null, so it is never null here.
        for (int i = 0; i < savedComponents.length; i++) {
            contentPane.add(savedComponents[i], savedConstraints[i]);
        }
        if (contentPane instanceof JComponent) {
            ((JComponent) contentPane).revalidate();
        } else {
            contentPane.validate();
        }
        contentPane.repaint();
        previewContainer = null;
    }

    private static boolean objectsEqual(Object o1, Object o2) {
        return (o1 == null) ? (o2 == null) : o1.equals(o2);
    }

    class Handler
            implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            Component component = (Component) evt.getSource();
            // The wait cursor stays on the pressed button while the command runs synchronously.
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String cmd = evt.getActionCommand();
            // Commands are compared by reference. They match only the same String constants that
            // configureButton set as action commands.
            if (cmd == PRINT_COMMAND) {
                JPrintPreview.this.print();
            } else if (cmd == PAGE_SETUP_COMMAND) {
                JPrintPreview.this.pageSetup();
            } else if (cmd == HELP_COMMAND) {
                JPrintPreview.this.help();
            } else if (cmd == CLOSE_COMMAND) {
                JPrintPreview.this.close();
            }
            component.setCursor(null);
        }
    }

    class CancelAction
            extends AbstractAction
            implements WindowListener {
        public void actionPerformed(ActionEvent evt) {
            disposeWindow(JPrintPreview.this.window);
        }

        public void windowOpened(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
            disposeWindow(JPrintPreview.this.window);
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }
    }

    /**
     * A PrinterJob implementation that interacts with JNLP's PrintService via
     * reflection. This avoids the need to import any code related to Java Web
     * Start, yet allows the functionality of the PrintService to be used.
     *
     * @see javax.jnlp.PrintService
     * @see java.awt.print.PrinterJob
     * @see javax.jnlp.ServiceManager
     */
    static class JNLPPrinterJob
            extends PrinterJob {
        private static Object printService;
        private static Method getDefaultPageMethod;
        private static Method showPageFormatDialogMethod;
        private static Method printPageableMethod;
        private static Method printPrintableMethod;
        private Printable printable;
        private Pageable pageable;
        private PageFormat pageFormat;

        static {
            // Any failure during the lookup leaves printService null, so getPrinterJob returns
            // null. If the service is found but a method lookup fails, the later reflective calls
            // fail into their own catch blocks.
            try {
                Class serviceManagerClass = Class.forName("javax.jnlp.ServiceManager");
                Method lookupMethod = serviceManagerClass.getMethod("lookup",
                        new Class[]{String.class});
                printService = lookupMethod.invoke(null,
                        new Object[]{"javax.jnlp.PrintService"});
                Class cl = printService.getClass();
                getDefaultPageMethod = cl.getMethod("getDefaultPage",
                        new Class[]{});
                showPageFormatDialogMethod = cl.getMethod("showPageFormatDialog",
                        new Class[]{PageFormat.class});
                printPageableMethod = cl.getMethod("print",
                        new Class[]{Pageable.class});
                printPrintableMethod = cl.getMethod("print",
                        new Class[]{Printable.class});
            } catch (Exception e) {
            }
        }

        /**
         * Returns an instance of {@link JNLPPrinterJob} if the JNLP
         * PrintService could be looked up, otherwise null is returned.
         *
         * @return an instance of JNLPPrinterJob or null.
         */
        public static PrinterJob getPrinterJob() {
            if (printService == null) {
                return null;
            }
            return new JNLPPrinterJob();
        }

        private JNLPPrinterJob() {

        }

        public void setPrintable(Printable p) {
            setPrintable(p, null);
        }

        public void setPrintable(Printable p, PageFormat pf) {
            printable = p;
            pageFormat = pf;
        }

        public void setPageable(Pageable p) {
            pageable = p;
        }

        /**
         * The actual printing happens here. The JNLP service's print method shows its own dialog
         * and prints, and its result is returned; print() afterwards does nothing. A pageable that
         * was set takes precedence over a printable. With neither set, the method returns false.
         */
        public boolean printDialog() {
            if (pageable != null) {
                try {
                    Object printed = printPageableMethod.invoke(printService,
                            new Object[]{pageable});
                    return ((Boolean) printed).booleanValue();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (printable != null) {
                try {
                    Object printed = printPrintableMethod.invoke(printService,
                            new Object[]{printable});
                    return ((Boolean) printed).booleanValue();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        /**
         * If the reflective call fails, the given format is returned unchanged, and pageSetup then
         * treats it as no change.
         */
        public PageFormat pageDialog(PageFormat page) {
            PageFormat modPage = null;
            try {
                modPage = (PageFormat) showPageFormatDialogMethod.invoke(
                        printService, new Object[]{page});
            } catch (Exception e) {
                return page;
            }
            return modPage;
        }

        /**
         * The argument is returned only when the reflective call fails. Otherwise the service's
         * default page is returned in its place.
         */
        public PageFormat defaultPage(PageFormat page) {
            PageFormat defaultPage = null;
            try {
                defaultPage = (PageFormat) getDefaultPageMethod.invoke(
                        printService, new Object[]{});
            } catch (Exception e) {
                return page;
            }
            return defaultPage;
        }

        public PageFormat validatePage(PageFormat page) {
            throw new UnsupportedOperationException();
        }

        public void print() throws PrinterException {
        }

        public void setCopies(int copies) {
            throw new UnsupportedOperationException();
        }

        public int getCopies() {
            throw new UnsupportedOperationException();
        }

        public String getUserName() {
            throw new UnsupportedOperationException();
        }

        public void setJobName(String jobName) {
            throw new UnsupportedOperationException();
        }

        public String getJobName() {
            throw new UnsupportedOperationException();
        }

        public void cancel() {
            throw new UnsupportedOperationException();
        }

        public boolean isCancelled() {
            throw new UnsupportedOperationException();
        }

    }


    /**
     * Returns a string representation of this component and its values.
     *
     * @return a string representation of this component
     */
    protected String paramString() {
        return super.paramString();
    }


    /**
     * Returns the <code>AccessibleContext</code> associated with this
     * <code>JPrintPreview</code>. The context is used by accessibility
     * systems to obtain the component's <code>Accessible</code> information.
     *
     * @return the <code>AccessibleContext</code> of this
     * <code>JPrintPreview</code>
     */
    public AccessibleContext getAccessibleContext() {
        // Created lazily on the first call and reused after that.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJPrintPreview();
        }
        return accessibleContext;
    }


    /**
     * This class implements accessibility support for the
     * <code>JPrintPreview</code> class.  It provides an implementation of the
     * Java Accessibility API appropriate to print preview elements.
     */
    protected class AccessibleJPrintPreview extends AccessibleJComponent {

        /**
         * Constructs an AccessibleJPrintPreview
         */
        protected AccessibleJPrintPreview() {
            super();
        }

        /**
         * Returns the accessible role for the <code>JPrintPreview</code>.
         *
         * @return an instance of AccessibleRole describing the role of the
         * object
         * @see AccessibleRole
         */
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.PRINT_PREVIEW;
        }

    }


}

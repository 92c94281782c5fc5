package com.syvotia.swing;

import com.syvotia.swing.plaf.PrintPreviewUI;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * JPrintPreview 为预览、打印以及页边距设置提供统一的用户页面。开发人员可替换 JPrintPreview 缺省的用户界面以支持自定义需求。
 * 
 */
public class JPrintPreview extends JComponent implements Accessible {

    private static final Logger logger = SwingUtils.getLogger();

    /**
     * 打印按钮的标识符。
     */
    public static final int PRINT_CONTROL = 0;
    /**
     * 页边距设置按钮的标识符。
     */
    public static final int PAGE_SETUP_CONTROL = 1;
    /**
     * 帮助按钮的标识符。
     */
    public static final int HELP_CONTROL = 2;
    /**
     * 关闭按钮的标识符。
     */
    public static final int CLOSE_CONTROL = 3;
    /**
     * 单颜色类型的标识符。
     */
    public static final int MONOCHROME = 0;
    /**
     * 彩色类型的标识符。
     */
    public static final int COLOR = 1;

    private final static PageFormat defaultPageFormat;
    static {
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 841);
        paper.setImageableArea(72, 72, 595 - 72 * 2, 841 - 72 * 2);
        pageFormat.setPaper(paper);
        defaultPageFormat = pageFormat;
    }

    private Object printData;

    private List<Printable> printDataList;

    /**
     * All instances start with the same shared default PageFormat object.
     */
    private PageFormat pageFormat = defaultPageFormat;

    // Pane
    // ==================================
    private javax.swing.JButton printButton;
    private javax.swing.JButton pageSetupButton;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton closeButton;

    // Related Data
    private int pageIndex = -1;
    private int pageCount;
    private double zoomFactor = 1.0;
    /**
     * The default 0 equals MONOCHROME.
     */
    private int colorType;

    // Cache Objects
    // ==================================
    private java.util.Map<Integer, java.util.Map<Double, BufferedImage>> imageCache = new java.util.HashMap<Integer, java.util.Map<Double, BufferedImage>>();

    private Window window; // 显示预览的窗口

    private boolean pageableEnabled;
    private boolean attributesEnabled;

    // PrintRequestAttributes
    private PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet(MediaSizeName.ISO_A4);

    private boolean licenseVisible;
    private boolean uiDefaultsRegistered;

    /**
     * 用指定的打印数据创建 JPrintPreview。
     *
     * @param printData 打印数据。可参阅setPrintData(Object)
     * @see #setPrintData
     */
    public JPrintPreview(Object printData) {
        this();
        setPrintData(printData);
    }

    /**
     * 构造一个 JPrintPreview 实例。
     * <p>
     * 检索 "PrintPreviewUI" 属性，并通过调用 <code>updateUI()</code>方法加载 JPrintPreview UI 对象。
     * <p>
     * JPrintPreiew 缺省显示前页。可将该页设置为任意有效值。
     * 
     * <pre>
     * {@code
     *  JPrintPreview printPreview = new JPrintPreview();
     *  ...
     *  ...
     *  printPreview.setPrintData(printData);
     *  printPreview.setPageIndex(pageIndex);
     *  class.addWindowListener(new WindowAdapter{
     *    public void windowOpened(WindowEvent we) {
     *      printPreview.updateUI();
     *    }
     *  });
     * }
     * </pre>
     * 
     * 使用 setZoomFator 可改变显示缩放比例。缺省为1.0。且只接受正值。
     * 
     * <pre>
     * {@code
     *  JPrintPreview printPreview = new JPrintPreview();
     *  ...
     *  ...
     *  printPreview.setZoomFactor(2.0); //Zoom 2x
     *  class.addWindowListener(new WindowAdapter{
     *    public void windowOpened(WindowEvent we) {
     *      printPreview.updateUI();
     *    }
     *  });
     * }
     * </pre>
     * 
     * @see javax.swing.JComponent#updateUI
     */
    public JPrintPreview() {
        setOpaque(true);
        setDoubleBuffered(true);
        //
        createDefaultComponents();
        //
        updateUI();

        // The flag flips every 5000 ms. When unlicensed, the notice shows for 5 seconds and then
        // hides for 5 seconds.
        javax.swing.Timer timer = new javax.swing.Timer(5000, new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                licenseVisible = !licenseVisible;
                repaint();
            }
        });
        timer.start();
    }

    @Override
    public void paint(Graphics g) {
        // Drawn after the normal painting, so the notice overlays the preview, centred in the
        // component.
        super.paint(g);
        if (licenseVisible) {
            LicenseSwing.checkLicense();
            if (!LicenseSwing.isLicensed()) {
                com.syvotia.license.LicenseUtils.paintLicenseNotFoundInfo(g,
                        getWidth() / 2, getHeight() / 2);
            }
        }
    }

    protected class AccessibleJPrintPreview extends AccessibleJComponent {

        protected AccessibleJPrintPreview() {
            super();
        }

        @Override
        public javax.accessibility.AccessibleRole getAccessibleRole() {
            return com.syvotia.accessibility.XAccessibleRole.PRINT_PREVIEW;
        }
    }

    private static void setupButton(javax.swing.JButton button,
            java.awt.event.ActionListener actionListener, String actionCommand) {
        if (button != null) {
            button.addActionListener(actionListener);
            button.setActionCommand(actionCommand);
        }
    }

    private void createDefaultComponents() {
        printButton = new javax.swing.JButton();
        pageSetupButton = new javax.swing.JButton();
        helpButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        // A single handler serves all four buttons and tells them apart by the action command set
        // by setupButton.
        Handler handler = new Handler();
        setupButton(printButton, handler, "print");
        setupButton(pageSetupButton, handler, "pageSetup");
        setupButton(helpButton, handler, "help");
        setupButton(closeButton, handler, "close");

        // The help button is hidden, and help() does nothing.
        helpButton.setVisible(false);
    }

    /**
     * 为 JPrintPreview 设置或检索 UI 对象。
     * 
     * @see #getUIClassID
     */
    public void updateUI() {
        // The flag is per instance. The UI class entry is written into the shared defaults only
        // when none is set there, so a value set before it is kept.
        if (!uiDefaultsRegistered && UIManager.getDefaults().get("PrintPreviewUI") == null) {
            UIDefaults uiDefaults = UIManager.getDefaults();
            uiDefaults.put("PrintPreviewUI",
                    "com.syvotia.swing.plaf.basic.BasicPrintPreviewUI");
            uiDefaultsRegistered = true;
        }
        setUI((PrintPreviewUI) UIManager.getUI(this));
    }

    /**
     * 返回 JPrintPreview 当前设置的用户界面对象。
     * 
     * @return JPrintPreview 所使用的 UI 代理。
     * @see #setUI
     */
    public PrintPreviewUI getUI() {
        return (PrintPreviewUI) ui;
    }

    /**
     * 设置当前用用户界面属性。
     * 
     * @param ui JPrintPreview 的 UI 代理。
     */
    public void setUI(PrintPreviewUI ui) {
        super.setUI(ui);
    }

    /**
     * 返回 UI 类的类 ID。
     * 
     * @return <code>PrintPreviewUI</code>.
     * 
     * @see JComponent#getUIClassID
     * @see javax.swing.UIDefaults#getUI
     */
    public String getUIClassID() {
        return "PrintPreviewUI";
    }

    /**
     * 设置 JPrintPreview PrintData 属性。<code>printData</code> 必须是以下类型之一：
     * <ul>
     * <li><code>java.util.List</code> 列表元素均为 <code>java.awt.print.Printable</code>
     * <li><code>java.awt.print.Printable</code>
     * <li><code>java.awt.print.Pageable</code>
     * </ul>
     * 仅当 printData 为新对象时，才会重新计算页数。
     * 
     * @param printData 打印数据对象。可以为 <code>List</code>, <code>Printable</code>,
     *            <code>Pageable</code>.
     * @throws IllegalArgumentException if <code>printData</code> 不符合上面的值时
     */
    public void setPrintData(Object printData) {
        // Validation runs first, so an invalid argument leaves every field unchanged.
        validatePrintData(printData);
        // The original list is kept so that setPageFormat can rebuild the Pageable with a new
        // format. Any other data type clears it.
        if (printData instanceof List<?>) {
            printDataList = (List<Printable>) printData;
            printData = createPageable(printData);
        } else {
            printDataList = null;
        }
        //
        Object oldPrintData = this.printData;
        this.printData = printData;
        // The count is recomputed only when the object identity changes. Setting the same
        // Printable or Pageable again keeps the count and the cached images.
        if (oldPrintData != printData) {
            updatePageCount();
        }
        //
        firePropertyChange("printData", oldPrintData, printData);
    }

    private Pageable createPageable(Object printData) {
        PrinterJob printJob = getDefaultPrinterJob();
        PageFormat pageFormat = getPageFormat();
        if (pageFormat == null) {
            if (printJob != null) {
                pageFormat = printJob.defaultPage();
            } else {
                pageFormat = defaultPageFormat;
            }
        }
        printData = PrintFactory.createPageable((List<Printable>) printData, pageFormat);
        return (Pageable) printData;
    }

    private static void validatePrintData(Object printData) {
        if (printData instanceof List<?>) {
            List<?> list = (List<?>) printData;
            // Every element must be a Printable. An empty list passes, since there is nothing to
            // reject. Anything else, including null, is rejected.
            for (Object object : list) {
                if (!(object instanceof Printable)) {
                    throw new IllegalArgumentException("Unsupport print data");
                }
            }
        } else if ((!(printData instanceof java.awt.print.Printable)) && (!(printData instanceof java.awt.print.Pageable))) {
            throw new IllegalArgumentException("Unsupport print data");
        }
    }

    /**
     * 检索 JPrintPreview PrintData 属性。
     * 
     * @return JPrintPreview 仍在使用的当前的打印对象，为 <code>Printable</code> 或 <code>Pageable</code>
     *         对象（设置的 <code>List</code> 会被转换为 <code>Pageable</code>）。
     */
    public Object getPrintData() {
        return printData;
    }

    /**
     * 指定预览页面的格式。
     * 
     * @param pageFormat 预览页面的格式。
     */
    public void setPageFormat(PageFormat pageFormat) {
        PageFormat oldPageFormat = this.pageFormat;
        this.pageFormat = pageFormat;
        // Null-safe change test. Only a real change rebuilds the list-based Pageable and clears
        // the image cache through updatePageCount.
        if (oldPageFormat == null ? pageFormat != null : !oldPageFormat.equals(pageFormat)) {
            //
            if (printDataList != null) {
                // The rebuild must come before updatePageCount so that the count reflects the new
                // format.
                printData = createPageable(printDataList);
            }
            //
            updatePageCount();
        }
        //
        firePropertyChange("pageFormat", oldPageFormat, pageFormat);
    }

    /**
     * 返回预览页面的格式。
     * 
     * @return 预览页面的格式。
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * 设置当前显示的预览页面的索引。
     * 
     * @param pageIndex 当前显示的预览页面的索引。
     * @see #getPageIndex
     */
    public void setPageIndex(int pageIndex) {
        int oldPageIndex = this.pageIndex;
        this.pageIndex = pageIndex;
        firePropertyChange("pageIndex", oldPageIndex, pageIndex);
    }

    /**
     * 返回当前预览页面的索引。
     * 
     * @return 当前预览页面的索引
     * @see #setPageIndex
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 返回预览页面的总数。
     * 
     * @return 预览页面的总数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 返回指定预览页面的 <code>BufferedImage</code>。
     * 
     * @return 指定的预览页面
     */
    public BufferedImage getPageImage(int pageIndex) {
        return getPageImage(pageIndex, 1.0);
    }

    /**
     * 返回指定缩放因子预览页面的 <code>BufferedImage</code>。
     * 
     * @param pageIndex 预览页面的索引
     * @param zoomFactor 预览页面缩放因子
     * @throws IllegalArgumentException 如果zoomFactor不是正值
     * @return 预览页面的 BufferedImage，页面不存在或绘制失败时为 null
     */
    public BufferedImage getPageImage(int pageIndex, double zoomFactor) {
        checkZoomFactor(zoomFactor);
        // The cache is keyed by page index, then by zoom factor. Each zoom level of a page is
        // rendered once and reused.
        Map<Double, BufferedImage> zoomMap = imageCache.get(pageIndex);
        if (zoomMap == null) {
            // Using WeakHashMap
            zoomMap = new WeakHashMap<Double, BufferedImage>();
            imageCache.put(pageIndex, zoomMap);
        }
        BufferedImage image = zoomMap.get(zoomFactor);
        if (image == null) {
            image = renderPage(pageIndex, zoomFactor);
            // Null results are not stored, so a missing or failed page is rendered again on every
            // request.
            if (image != null) {
                zoomMap.put(zoomFactor, image);
            }
        }
        return image;
    }

    /**
     * 返回显示的预览页面宽度。
     * 
     * @param pageIndex 预览页面的索引
     */
    public int getPageWidth(int pageIndex) {
        PageFormat pageFormat = getPageFormatForIndex(pageIndex);
        // Rounded up. For example, a 595-wide page at zoom 1.5 gives 892.5, which becomes 893.
        int width = (int) Math.ceil(pageFormat.getWidth() * getZoomFactor());
        return width;
    }

    /**
     * 返回显示的预览页面高度。
     * 
     * @param pageIndex 预览页面的索引
     */
    public int getPageHeight(int pageIndex) {
        PageFormat pageFormat = getPageFormatForIndex(pageIndex);
        int height = (int) Math.ceil(pageFormat.getHeight() * getZoomFactor());
        return height;
    }

    /**
     * 为显示的预览页面设置缩放因子。可使用 <code>JPrintPreview.getZoomFactor</code> 访问该值。
     * 如果该属性改变，则触发 <code>propertyChangeListeners</code>。
     * 
     * @param zoomFactor 预览页面的缩放因子为正值。缺省为1.0。该值必须为正，否则将抛出异常。
     * @throws IllegalArgumentException 若 zoomFactor 不是正值，则将抛出该异常
     * @see #getZoomFactor
     */
    public void setZoomFactor(double zoomFactor) {
        checkZoomFactor(zoomFactor);
        double oldZoomFactor = this.zoomFactor;
        this.zoomFactor = zoomFactor;
        firePropertyChange("zoomFactor", oldZoomFactor, zoomFactor);
    }

    private static void checkZoomFactor(double zoomFactor) {
        // Zero is rejected as well as negative values.
        if (zoomFactor <= 0.0) {
            throw new IllegalArgumentException("cannot set a negative zoom factor");
        }
    }

    /**
     * 为显示的预览页面返回当前缩放因子。 <code>printPreview</code>组件初始化时，对象的缺省值被设置为1.0，使页面按实际大小显示。
     * 可使用 <code>setZoomFactor()</code> 设置该属性。
     * 
     * @return 该因子用于在用户界面显示预览页面。缺省为1.0。
     * @see #setZoomFactor
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * 设置当前预览页面的颜色类型，目前只接受 <code>MONOCHROME</code> 和 <code>COLOR</code>。
     * 
     * @param colorType 当前预览页面的颜色类型。
     * @throws IllegalArgumentException 如果 colorType 不是 MONOCHROME 和 COLOR
     * @see #COLOR
     * @see #MONOCHROME
     */
    public void setColorType(int colorType) {
        // Only the two constants are accepted. createBufferedImage treats any non-COLOR value as
        // grayscale.
        if (colorType != MONOCHROME && colorType != COLOR) {
            throw new IllegalArgumentException(
                    "colorType must be one of: MONOCHROME, COLOR");
        }
        int oldColorType = this.colorType;
        this.colorType = colorType;
        if (oldColorType != colorType) {
            imageCache.clear();
        }
        firePropertyChange("colorType", oldColorType, colorType);
    }

    /**
     * 返回当前颜色类型。
     * 
     * @return 当前颜色类型
     * @see #setColorType
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Indicates whether or not multi-page support is enabled. The default is
     * false.
     */
    public boolean isPageableEnabled() {
        return pageableEnabled;
    }

    /**
     * Determines whether or not multi-page support is enabled. The default is
     * false.
     */
    public void setPageableEnabled(boolean b) {
        pageableEnabled = b;
    }

    /**
     * 该函数返回 JPrintPreview 生效的属性列表。默认情况下此属性值为 <code>A4</code>。
     * 
     * @return 属性列表。
     * @see #setAttributes
     */
    public PrintRequestAttributeSet getAttributes() {
        return attributes;
    }

    /**
     * 函数设置生效的属性列表。此属性在打印时传递给打印作业。该函数会触发一个适当的属性更改事件。
     * 
     * @param attributes 生效的属性列表。不能为空。
     * @throws NullPointerException if attributes 为空
     * @see #getAttributes
     */
    public void setAttributes(PrintRequestAttributeSet attributes) {
        if (attributes == null) {
            throw new NullPointerException("attributes cannot be null");
        }
        PrintRequestAttributeSet old = this.attributes;
        this.attributes = attributes;
        firePropertyChange("attributes", old, attributes);
    }

    /**
     * Indicates whether or not printing attributes are enabled. The default is
     * false.
     */
    public boolean isAttributesEnabled() {
        return (attributesEnabled);
    }

    /**
     * 确定打印属性是否可用。默认值为 false。
     * 
     * @param state true 为可用
     */
    public void setAttributesEnabled(boolean state) {
        // Setting the same value again fires no event.
        if (attributesEnabled == state) {
            return;
        }
        boolean oldState = attributesEnabled;
        attributesEnabled = state;
        firePropertyChange("attributesEnabled", oldState, attributesEnabled);
    }

    /**
     * 处理 <code>JPrintPreview</code> 控制按钮的动作命令。
     */
    class Handler implements ActionListener {
        private JPrintPreview owner;

        Handler() {
            super();
            this.owner = JPrintPreview.this;
        }

        public void actionPerformed(ActionEvent evt) {
            Component widget = (Component) evt.getSource();
            // A wait cursor is shown while the action runs. Setting it back to null makes the
            // widget use its parent's cursor again.
            widget.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String key = evt.getActionCommand();
            if (key == "print") {
                owner.print();
            } else if (key == "pageSetup") {
                owner.pageSetup();
            } else if (key == "help") {
                owner.help();
            } else if (key == "close") {
                owner.close();
            }
            widget.setCursor(null);
        }
    }

    /**
     * 为当前 <code>JPrintPreview</code> 对象显示预览窗体。
     * 
     * @see #showFrame(String)
     */
    public void showFrame() {
        showFrame((String) null);
    }

    /**
     * 显示一个带有特定标题的窗口。
     * 
     * @param title 窗体的标题
     * @see #showFrame()
     */
    public void showFrame(String title) {
        JFrame frame = createFrame(title);
        frame.setVisible(true);
    }

    /**
     * 返回显示 <code>JPrintPreview</code> 对象的窗体。
     * 
     * @return <code>JFrame</code> 窗体
     * @see #showFrame()
     */
    public JFrame getFrame() {
        JFrame frame = null;
        if (window instanceof JFrame) {
            frame = (JFrame) window;
        }
        return frame;
    }

    /**
     * 创建一个新 <code>JFrame</code> 用于显示 <code>JPrintPreview</code> 对象。
     * 子类可重写次方法以创建自定义的 <code>JFrame</code>。
     * 
     * @param title <code>JFrame</code> 的标题
     * @return <code>JFrame</code> 显示 <code>JPrintPreview</code> 对象的 <code>JFrame</code>
     */
    protected JFrame createFrame(String title) {
        title = title != null ? title : UIManager.getString("PrintPreview.titleText");
        JFrame frame = new JFrame(title);
        // The window does not close by itself. CancelAction's windowClosing routes closing through
        // close(), which also restores containers and unbinds Escape.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().setLayout(new java.awt.BorderLayout());
        frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.addWindowListener(new CancelAction());
        // 自动调整
        frame.pack();
        // 设置窗口大小
        showInWindow(frame);
        return frame;
    }

    /**
     * 在指定窗体中显示 <code>JPrintPreview</code> 对象。
     * 
     * @param container 在窗体中显示 <code>JPrintPreview</code> 对象。
     * @throws NullPointerException if container 是空值
     */
    public void showFrame(JFrame container) {
        if (container == null) {
            throw new NullPointerException("frame cannot be null");
        }
        showInContainer(container);
    }

    /**
     * 在指定的 <code>JInternalFrame</code> 中显示 JPrintPreview。
     * 
     * @param container 要显示预览的 <code>JInternalFrame</code>.
     * @throws NullPointerException 如果 <code>container</code> 等于空值。
     */
    public void showInternalFrame(JInternalFrame container) {
        if (container == null) {
            throw new NullPointerException("internalFrame cannot be null");
        }
        showInContainer(container);
    }

    public void showApplet(Applet container) {
        if (container == null) {
            throw new NullPointerException("internalFrame cannot be null");
        }
        showInContainer(container);
    }

    private void showInWindow(Window window) {
        this.window = window;
        // 注册 Escape 键
        SwingUtils.bindEscapeKey(this, this.new CancelAction());
        // 最大化窗口或铺满屏幕
        Toolkit kit = window.getToolkit();
        // Maximize when the platform supports it. Otherwise the window is sized to the screen
        // minus the taskbar and other insets.
        if (window instanceof java.awt.Frame && kit.isFrameStateSupported(java.awt.Frame.MAXIMIZED_BOTH)) {
            java.awt.Frame frame = (java.awt.Frame) window;
            // maximizes the frame
            frame.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        } else {
            Dimension dim = kit.getScreenSize();
            GraphicsConfiguration gc = window.getGraphicsConfiguration();
            Insets insets = null;
            try {
                // If the screen insets cannot be read, the whole screen size is used.
                insets = kit.getScreenInsets(gc);
            } catch (Exception e) {
            }
            if (insets != null) {
                dim.width -= (insets.left + insets.right);
                dim.height -= (insets.top + insets.bottom);
            }
            // 扩充窗口到整个屏幕
            window.setSize(dim);
        }
    }

    private Container previousContainer;
    private Component[] previousComponents;
    private Object[] previousConstraints;

    private void showInContainer(Container container) {
        if (container == null) {
            return;
        }
        // The container and its previous children are recorded so that close() can put them back.
        previousContainer = container;
        Container parentContainer = null;
        // For frames, internal frames and applets, the content pane is swapped, not the root
        // container.
        if (container instanceof RootPaneContainer) {
            parentContainer = ((RootPaneContainer) container).getContentPane();
        } else {
            parentContainer = container;
        }
        // Child components are captured before removeAll, which empties the container.
        previousComponents = parentContainer.getComponents();
        previousConstraints = new Object[previousComponents.length];
        if (parentContainer.getLayout() instanceof BorderLayout) {
            BorderLayout borderLayout = (BorderLayout) parentContainer.getLayout();
            for (int i = 0; i < previousComponents.length; i++) {
                previousConstraints[i] = borderLayout.getConstraints(previousComponents[i]);
            }
        }
        parentContainer.removeAll();
        parentContainer.add(this);
        // JComponents are revalidated lazily, while plain AWT containers are validated at once.
        if (parentContainer instanceof JComponent) {
            ((JComponent) parentContainer).revalidate();
        } else {
            parentContainer.validate();
        }

        parentContainer.repaint();
    }

    /**
     * 自动显示 <code>Bean</code> 的容器。
     * 
     * @param bean 要显示预览的 <code>Bean</code>
     * @throws NullPointerException if <code>bean</code>is null.
     */
    public void showBean(JBean bean) {
        showBean(bean, null);
    }

    /**
     * Display <code>Bean</code>'s container automatically.
     * 
     * @param bean 要显示预览的 <code>Bean</code>.
     * @throws NullPointerException if <code>bean</code> is null.
     */
    public void showBean(JBean bean, Object printData) {
        // Order of preference: the bean's frame, then its internal frame, then an enclosing
        // applet, then a new frame.
        JFrame frame = bean.getFrame();
        JInternalFrame jInternalFrame = bean.getInternalFrame();
        Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class,
                bean);
        if (frame != null) {
            showFrame(frame);
        } else if (jInternalFrame != null) {
            showInternalFrame(jInternalFrame);
        } else if (applet != null) {
            showApplet(applet);
        } else {
            // 创建一个 JFrame 容器
            showFrame();
        }
        // The data is set after the preview is shown. A null leaves the current data in place.
        if (printData != null) {
            setPrintData(printData);
        }
    }

    /**
     * 显示 <code>JPrintProview</code> 对话框。
     * 
     * @param parent 对话框的父组件
     */
    public void showDialog(Component parent) {
        showDialog(parent, null);
    }

    /**
     * 显示 <code>JPrintProview</code> 对话框。
     * 
     * @param parent 对话框的父组件
     * @param title 对话框的标题
     * @see #createDialog(Component, String)
     */
    public void showDialog(Component parent, String title) {
        JDialog dialog = createDialog(parent, title);
        dialog.setVisible(true);
    }

    /**
     * 创建一个新 <code>JDialog</code> 用于显示 <code>JPrintPreview</code> 对象。
     * 子类可重写次方法以创建自定义的 <code>JDialog</code>。
     * 
     * @param parent 对话框的父组件
     * @param title 对话框的标题
     * @return 对话框用于显示 <code>JPrintPreview</code> 对象
     */
    protected JDialog createDialog(Component parent, String title) {
        title = title != null ? title : UIManager.getString("PrintPreview.titleText");
        // The dialog is non-modal, so showDialog returns as soon as it is shown.
        JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parent),
                title, false);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CancelAction());
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new java.awt.BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        // pack by myself
        dialog.pack();
        // 设置窗口大小
        showInWindow(dialog);
        return dialog;
    }

    /**
     * 返回用于显示 <CODE>JPrintPreview</CODE> 对象的对话框。
     * 
     * @return 对话框用于显示 <code>JPrintPreview</code> 对象
     */
    public JDialog getDialog() {
        JDialog dialog = null;
        if (window instanceof JDialog) {
            dialog = (JDialog) window;
        }
        return dialog;
    }

    /**
     * 返回某个预览控制按钮的引用。可使用该方法返回打印、页边距设置、帮助或关闭按钮。
     * 
     * @param controlToReturn 用一个常量标识要返回的按钮。它们是 <code>PRINT_CONTROL</code>, <code>PAGE_SETUP_CONTROL</code>,
     *            <code>HELP_CONTROL</code> and <code>CLOSE_CONTROL</code>.
     * @return 一个按钮的引用，常量无效时为 null
     * @see #PRINT_CONTROL
     * @see #PAGE_SETUP_CONTROL
     * @see #HELP_CONTROL
     * @see #CLOSE_CONTROL
     */
    public javax.swing.JButton getControlButton(int controlToReturn) {
        if (controlToReturn == PRINT_CONTROL) {
            return printButton;
        } else if (controlToReturn == PAGE_SETUP_CONTROL) {
            return pageSetupButton;
        } else if (controlToReturn == HELP_CONTROL) {
            return helpButton;
        } else if (controlToReturn == CLOSE_CONTROL) {
            return closeButton;
        }
        // Any id other than the four control constants returns null.
        return null;
    }

    private PrinterJob printerJob;

    /**
     * 返回默认 <CODE>PrinterJob</CODE> 作业。首次成功创建的作业会被缓存并在以后的调用中返回。
     * 
     * @return 默认的 <CODE>PrinterJob</CODE> 作业，创建失败时为 null
     */
    public PrinterJob getDefaultPrinterJob() {
        if (printerJob != null) {
            return printerJob;
        }
        PrinterJob printJob = null;
        try {
            // On Java 1.5 or later the standard job is used. Older runtimes try the JNLP-backed
            // job first and fall back to the standard one.
            if (SwingUtils.isJavaVersionAtLeast(1, 5)) {
                printJob = PrinterJob.getPrinterJob();
            } else {
                printJob = JNLPPrinterJob.getPrinterJob();
                if (printJob == null) {
                    printJob = PrinterJob.getPrinterJob();
                }
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "getDefaultPrinterJob failed", e);
            }
        }
        // Only a successful result is cached, so after a failure the next call tries again.
        if (printJob != null) {
            printerJob = printJob;
        }
        return printJob;
    }

    /**
     * 返回默认打印作业的缺省 <code>PageFormat</code>；无法获取时返回新的 <code>PageFormat</code>。
     */
    private PageFormat createFallbackPageFormat() {
        // A failure to get a default page is logged, and a plain new PageFormat is used, so this
        // method never returns null.
        PrinterJob printJob = getDefaultPrinterJob();
        PageFormat fallbackPageFormat = null;
        if (printJob == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "printerJob=" + printJob);
            }
        } else {
            try {
                fallbackPageFormat = printJob.defaultPage();
            } catch (Exception e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, null, e);
                }
            }
        }
        if (fallbackPageFormat == null) {
            fallbackPageFormat = new PageFormat();
        }
        return fallbackPageFormat;
    }

    private PageFormat getPageFormatForIndex(int index) {
        PageFormat pageFormat = getPageFormat();
        // 未设置 pageFormat 时使用 Pageable 中该页的格式
        if (pageFormat == null) {
            if (printData instanceof Pageable) {
                pageFormat = ((Pageable) printData).getPageFormat(index);
            }
        }
        if (pageFormat == null) {
            pageFormat = createFallbackPageFormat();
        }
        return pageFormat;
    }

    /**
     * Cached images depend on the data and the page format, so they are all dropped before the
     * count is recomputed.
     */
    private void updatePageCount() {
        if (!imageCache.isEmpty()) {
            imageCache.clear();
        }
        // A bare Printable is wrapped only to count its pages. printData itself stays a Printable.
        if (printData instanceof Printable) {
            PageFormat pageFormat = getPageFormat();
            if (pageFormat == null) {
                pageFormat = createFallbackPageFormat();
            }
            Pageable pageable = PrintFactory.createPageable((Printable) printData,
                    pageFormat);
            pageCount = pageable.getNumberOfPages();
        } else if (printData instanceof Pageable) {
            pageCount = ((Pageable) printData).getNumberOfPages();
        }
    }

    /**
     * 创建用于绘制预览页面的图像。<code>COLOR</code> 使用 RGB 图像，其他颜色类型使用灰度图像。
     * 
     * @param width 图像宽度
     * @param height 图像高度
     * @param colorType 颜色类型
     * @return 新建的图像
     */
    protected BufferedImage createBufferedImage(int width, int height, int colorType) {
        BufferedImage image;
        // COLOR renders in RGB. Every other value, including MONOCHROME, renders in 8-bit gray.
        switch (colorType) {
            case COLOR:
                image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                break;
            default:
                image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
                break;
        }
        return image;
    }

    // 按缩放因子把指定页绘制到白色背景的图像上；页面不存在或打印失败时返回 null
    private BufferedImage renderPage(int pageIndex, double zoomFactor) {
        PageFormat pageFormat = getPageFormat();
        Printable printable = null;
        Object data = getPrintData();
        if (data instanceof Printable) {
            printable = (Printable) data;
        } else if (data instanceof Pageable) {
            // For a Pageable, that page's own format wins over the component's format. This is the
            // reverse of getPageFormatForIndex.
            Pageable pageable = (Pageable) data;
            try {
                printable = pageable.getPrintable(pageIndex);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
            PageFormat pagePageFormat = pageable.getPageFormat(pageIndex);
            if (pagePageFormat != null) {
                pageFormat = pagePageFormat;
            }
        }
        if (pageFormat == null) {
            pageFormat = createFallbackPageFormat();
        }
        // Sizes are truncated to whole pixels. For example, 595 wide at zoom 2.0 gives a
        // 1190-pixel image, and at zoom 1.5 gives 892.
        int pageWidth = (int) pageFormat.getWidth();
        int pageHeight = (int) pageFormat.getHeight();
        int imageWidth = (int) (pageWidth * zoomFactor);
        int imageHeight = (int) (pageHeight * zoomFactor);
        BufferedImage image = createBufferedImage(imageWidth, imageHeight, getColorType());
        Graphics2D g2 = null;
        try {
            g2 = image.createGraphics();
            Color oldColor = g2.getColor();
            // The white background is filled in image pixels before the scale is applied, so it
            // covers the whole image at any zoom.
            g2.setColor(Color.white);
            g2.fillRect(0, 0, imageWidth, imageHeight);
            g2.setColor(oldColor);
            g2.scale(zoomFactor, zoomFactor);
            // The graphics are already scaled, so the Printable draws in page units. NO_SUCH_PAGE
            // yields null, and getPageImage does not cache that result.
            if (printable.print(g2, pageFormat, pageIndex) == Printable.NO_SUCH_PAGE) {
                return null;
            }
            return image;
        } catch (PrinterException e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            return null;
        } finally {
            g2.dispose();
        }
    }

    // Print Using PrintPreview

    /**
     * 打印当前的打印数据。如果没有打印服务，则不执行任何操作。
     * 
     * @see #getPrintData
     */
    public void print() {
        print(getPrintData());
    }

    /**
     * 打印指定的打印数据。如果没有打印服务，则不执行任何操作。
     * 
     * @param printData 打印数据。可以为 <code>List</code>, <code>Printable</code>,
     *            <code>Pageable</code>.
     */
    public void print(Object printData) {
        validatePrintData(printData);
        if (printData == null) {
            return;
        }
        PrinterJob printerJob = getDefaultPrinterJob();
        if (printerJob == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "printerJob=" + printerJob);
            }
            return;
        }
        //
        PageFormat pageFormat = getPageFormat();
        if (pageFormat == null) {
            pageFormat = printerJob.defaultPage();
        }
        // Support display single Printable
        if (pageableEnabled && printData instanceof Printable) {
            Printable printable = (Printable) printData;
            printData = PrintFactory.createPageable(printable, pageFormat);
        }
        // A List is always turned into a Pageable here, even though only a validated list reaches
        // this point.
        if (printData instanceof List<?>) {
            List<Printable> ps = (List<Printable>) printData;
            printData = PrintFactory.createPageable(ps, pageFormat);
        }
        //
        if (printData instanceof Printable) {
            // With no component format, the job applies its own default page to the Printable.
            if (getPageFormat() == null) {
                printerJob.setPrintable((Printable) printData);
            } else {
                printerJob.setPrintable((Printable) printData, getPageFormat());
            }
        } else if (printData instanceof Pageable) {
            printerJob.setPageable((Pageable) printData);
        }
        // PrintRequestAttributes - Used Java Print Service - New Printing
        // Capability
        if (attributesEnabled) {
            // The dialog and the job share the same attribute set, so choices made in the dialog
            // go into the printed job. If the dialog is cancelled, nothing prints.
            boolean ok = printerJob.printDialog(attributes);
            if (ok) {
                try {
                    printerJob.print(attributes);
                } catch (PrinterException e) {
                    // Print failures are logged, not thrown to the caller.
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, null, e);
                    }
                }
            }
        } else {
            boolean ok = printerJob.printDialog();
            if (ok) {
                try {
                    printerJob.print();
                } catch (PrinterException e) {
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, null, e);
                    }
                }
            }
        }
    }

    /**
     * 使用打印作业显示页边距设置对话框。本对话框用于对页边距设置，并为页边距设置保存新属性。
     */
    public void pageSetup() {
        PrinterJob printJob = getDefaultPrinterJob();
        if (printJob == null) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "printerJob=" + printJob);
            }
            return;
        }
        if (attributesEnabled) {
            // With attributes enabled, the chosen settings also go into the attribute set. A null
            // result means the dialog was cancelled.
            PageFormat newPageFormat = printJob.pageDialog(attributes);
            // 用户取消对话框时返回 null
            if (newPageFormat != null) {
                setPageFormat(newPageFormat);
            }
        } else {
            PageFormat pageFormat = getPageFormat();
            if (pageFormat == null) {
                pageFormat = printJob.defaultPage();
            }
            PageFormat newPageFormat = printJob.pageDialog(pageFormat);
            // The non-attribute pageDialog returns the same object when the dialog is cancelled.
            // That is why identity is compared here and not equals.
            if (newPageFormat != pageFormat) {
                setPageFormat(newPageFormat);
            }
        }
    }

    public void help() {
    }

    /**
     * 关闭预览并退出预览窗体（不打印）。如果预览显示在已有容器中，则恢复容器原有的组件。
     */
    public void close() {
        // The embedded case restores the original children and clears the record, so a second
        // close leaves that container alone.
        if (previousContainer != null) {
            Container parentContainer = null;
            if (previousContainer instanceof RootPaneContainer) {
                parentContainer = ((RootPaneContainer) previousContainer).getContentPane();
            } else {
                parentContainer = previousContainer;
            }
            parentContainer.removeAll();
            for (int i = 0; i < previousComponents.length; i++) {
                parentContainer.add(previousComponents[i], previousConstraints[i]);
            }
            if (parentContainer instanceof JComponent) {
                ((JComponent) parentContainer).revalidate();
            } else {
                parentContainer.validate();
            }
            parentContainer.repaint();
            previousContainer = null;
        }

        // The window case hides and disposes the window and removes the Escape binding added in
        // showInWindow.
        if (window != null) {
            window.setVisible(false);
            window.dispose();
            SwingUtils.unbindEscapeKey(this);
            window = null;
        }
    }

    /**
     * Serves as both the Escape key action and the window listener, so both paths end in close().
     */
    class CancelAction extends AbstractAction implements WindowListener {
        private JPrintPreview owner;

        CancelAction() {
            super();
            this.owner = JPrintPreview.this;
        }

        public void actionPerformed(ActionEvent e) {
            owner.close();
        }

        /**
         * Invoked the first time a frame is made visible.
         */
        public void windowOpened(WindowEvent e) {
        }

        /**
         * Invoked when the user attempts to close the window from the window's
         * system menu. If the program does not explicitly hide or dispose the
         * window while processing this event, the window close operation will
         * be cancelled.
         */
        public void windowClosing(WindowEvent e) {
            // Needed because the windows use DO_NOTHING_ON_CLOSE and will not close otherwise.
            owner.close();
        }

        /**
         * Invoked when a window has been closed as the result of calling
         * dispose on the window.
         */
        public void windowClosed(WindowEvent e) {
        }

        /**
         * Invoked when a window is changed from a normal to a minimized state.
         * For many platforms, a minimized window is displayed as the icon
         * specified in the window's iconImage property.
         * 
         * @see java.awt.Frame#setIconImage
         */
        public void windowIconified(WindowEvent e) {
        }

        /**
         * Invoked when a window is changed from a minimized to a normal state.
         */
        public void windowDeiconified(WindowEvent e) {
        }

        /**
         * Invoked when the Window is set to be the active Window. Only a Frame
         * or a Dialog can be the active Window. The native windowing system may
         * denote the active Window or its children with special decorations,
         * such as a highlighted title bar. The active Window is always either
         * the focused Window, or the first Frame or Dialog that is an owner of
         * the focused Window.
         */
        public void windowActivated(WindowEvent e) {
        }

        /**
         * Invoked when a Window is no longer the active Window. Only a Frame or
         * a Dialog can be the active Window. The native windowing system may
         * denote the active Window or its children with special decorations,
         * such as a highlighted title bar. The active Window is always either
         * the focused Window, or the first Frame or Dialog that is an owner of
         * the focused Window.
         */
        public void windowDeactivated(WindowEvent e) {
        }
    }

    static class JNLPPrinterJob extends PrinterJob {
        private static Object jnlpService;
        private static Method getDefaultPageMethod;
        private static Method showPageFormatDialogMethod;
        private static Method printPageableMethod;
        private static Method printPrintableMethod;

        static {
            // Everything is resolved through reflection, so the class loads without the JNLP API
            // present. Any failure leaves jnlpService null, and getPrinterJob then returns null.
            try {
                Class<?> serviceManagerType = Class.forName("javax.jnlp.ServiceManager");
                Method lookupService = serviceManagerType.getMethod("lookup", String.class);
                jnlpService = lookupService.invoke(null, "javax.jnlp.PrintService");
                Class<?> printService = jnlpService.getClass();
                getDefaultPageMethod = printService.getMethod("getDefaultPage");
                showPageFormatDialogMethod = printService.getMethod("showPageFormatDialog", PageFormat.class);
                printPageableMethod = printService.getMethod("print", Pageable.class);
                printPrintableMethod = printService.getMethod("print", Printable.class);
            } catch (java.lang.Exception e) {
                // JNLP 不可用
            }
        }

        public static PrinterJob getPrinterJob() {
            if (jnlpService == null) {
                return null;
            }
            return new JNLPPrinterJob();
        }

        private Printable printable;

        private Pageable pageable;

        private JNLPPrinterJob() {
        }

        @Override
        public void setPrintable(Printable painter) {
            setPrintable(painter, null);
        }

        @Override
        public void setPrintable(Printable painter, PageFormat format) {
            // The page format is ignored; the JNLP service is given only the Printable.
            this.printable = painter;
        }

        @Override
        public void setPageable(Pageable document) {
            this.pageable = document;
        }

        @Override
        public boolean printDialog() {
            // A Pageable takes precedence over a Printable when both have been set.
            if (pageable != null) {
                try {
                    // The service's print call shows the print dialog and sends the job, and its
                    // Boolean result is returned. This is why print() below has no work left to
                    // do.
                    Boolean ok = (Boolean) printPageableMethod.invoke(jnlpService, pageable);
                    return ok;
                } catch (java.lang.Exception e) {
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, null, e);
                    }
                    return false;
                }
            } else if (printable != null) {
                try {
                    Boolean ok = (Boolean) printPrintableMethod.invoke(jnlpService, printable);
                    return ok;
                } catch (java.lang.Exception e) {
                    if (logger.isLoggable(Level.SEVERE)) {
                        logger.log(Level.SEVERE, null, e);
                    }
                    return false;
                }
            }
            return false;
        }

        @Override
        public PageFormat pageDialog(PageFormat page) {
            try {
                PageFormat format = (PageFormat) showPageFormatDialogMethod.invoke(jnlpService, page);
                return format;
            } catch (Exception e) {
                // If the service call fails, the format passed in is returned unchanged.
                return page;
            }
        }

        @Override
        public PageFormat defaultPage(PageFormat page) {
            try {
                // The argument is ignored unless the service call fails, in which case it is
                // returned.
                PageFormat format = (PageFormat) getDefaultPageMethod.invoke(jnlpService);
                return format;
            } catch (java.lang.Exception e) {
                return page;
            }
        }

        @Override
        public PageFormat validatePage(PageFormat page) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void print() throws PrinterException {
        }

        @Override
        public void setCopies(int copies) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getCopies() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getUserName() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setJobName(String jobName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getJobName() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void cancel() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isCancelled() {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    protected String paramString() {
        return super.paramString();
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Created lazily on first request, then reused.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJPrintPreview();
        }
        return accessibleContext;
    }
}

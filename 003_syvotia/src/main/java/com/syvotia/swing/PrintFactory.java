/*
 * Builds java.awt.print.Printable objects that draw an image or an AWT component on a page, framed
 * by an optional header and footer. Each header and footer is made of formatted text and an icon.
 * createPrintable for an image wraps it directly; for a component, findPrintable walks the
 * component's class chain through a name table and builds the first registered printable class by
 * reflection. Each printable reads its settings once, when it is constructed, from a copied
 * property map, using typed getters that fall back to defaults. print then lays out the header,
 * footer and separator lines and hands the remaining rectangle to the subclass's printCenter, and
 * both subclasses here fill only the first page.
 */
package com.syvotia.swing;

import com.syvotia.license.LicenseManager;
import com.syvotia.swing.cell.Cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * 打印工场类
 */
public class PrintFactory {

    /**
     * Property keys read from the map given to createPrintable. Each value must have the type its
     * getter checks (Insets for margins, Integer for orientation and alignments, Boolean for
     * flags, MessageFormat for formats, Font for fonts), otherwise the default is used silently.
     */
    public static final String MARGIN = "margin";

    public static final String ORIENTATION = "orientation";

    public static final String HORIZONTAL_ALIGNMENT = "horizontal-alignment";

    public static final String VERTICAL_ALIGNMENT = "vertical-alignment";

    public static final String HEADER_MARGIN = "header-margin";

    public static final String CENTER_MARGIN = "center-margin";

    public static final String FOOTER_MARGIN = "footer-margin";

    public static final String HEADER_FONT = "header-font";

    public static final String FOOTER_FONT = "footer-font";

    public static final String HEADER_FORMAT = "header-format";

    public static final String FOOTER_FORMAT = "footer-format";

    public static final String HEADER_ICON = "header-icon";

    public static final String FOOTER_ICON = "footer-icon";

    public static final String HEADER_ALIGNMENT = "header-alignment";

    public static final String FOOTER_ALIGNMENT = "footer-alignment";

    public static final String HEADER_TEXT_ALIGNMENT = "header-text-alignment";

    public static final String FOOTER_TEXT_ALIGNMENT = "footer-text-alignment";

    public static final String HEADER_ICON_ALIGNMENT = "header-icon-alignment";

    public static final String FOOTER_ICON_ALIGNMENT = "footer-icon-alignment";

    public static final String SHOW_HEADER_LINE = "show-header-line";

    public static final String SHOW_FOOTER_LINE = "show-footer-line";

    public static final String TABLE_SHOW_ROW_HEADER = "table-show-row-header";

    public static final String TABLE_SHOW_COLUMN_HEADER = "table-show-column-header";

    public static final String TABLE_SHOW_GRID_LINE = "table-show-grid-line";

    public static final String TABLE_PRINT_AREA = "table-print-area";

    public static final String FIT_WIDTH = "fit-width";

    public static final String FIT_HEIGHT = "fit-height";

    /**
     * Read only by ImagePrintable, where it defaults to true, unlike the fit flags, which default
     * to false.
     */
    public static final String KEEP_ASPECT_RADIO = "keep-aspect-radio";

    /**
     * Maps an exact component class name to the binary name of the printable class built for it;
     * filled once by the static block below.
     */
    private static Map printableClassNames = new HashMap(3);

    static {
        registerPrintableClasses(printableClassNames);
    }

    private PrintFactory() {
    }

    /**
     * Throws NullPointerException for a null image; the returned printable draws the image on page
     * index 0 only.
     */
    public static Printable createPrintable(Image image, Map props) {
        requireData(image);
        return new ImagePrintable(image, props);
    }

    /**
     * 根据组件对象和参数属性创建一个打印接口对象
     *
     * @param component 组件对象
     * @param props     参数属性
     * @return 打印接口对象
     */
    public static Printable createPrintable(Component component, Map props) {
        // A null component throws here, before any lookup; the result can be null when no class in
        // the component's chain yields a printable.
        requireData(component);
        return findPrintable(component, props);
    }

    /**
     * Shared page layout: margins, header and footer bands with text and icon, optional separator
     * lines, and a center area whose content each subclass draws in printCenter.
     */
    abstract static class AbstractPrintable implements Printable {

        /**
         * 定义默认边界
         */
        private final static Insets defaultMargin = new Insets(0, 0, 0, 0);

        /**
         * 参数映射对象
         */
        private Map props;

        /**
         * 边界
         */
        private Insets margin;

        /**
         * 页面方向
         */
        protected int orientation;

        /**
         * 水平布局方式
         */
        protected int hAlign;

        /**
         * 垂直对齐
         */
        protected int vAlign;

        /**
         * Used by ImagePrintable to choose its scale factor, and only when the aspect ratio is
         * kept.
         */
        protected boolean fitWidth;

        protected boolean fitHeight;

        /**
         * 上边框格式
         */
        private MessageFormat headerFormat;

        /**
         * 下边框格式
         */
        private MessageFormat footerFormat;

        /**
         * 上边框图标
         */
        private Icon headerIcon;

        /**
         * 下边框图标
         */
        private Icon footerIcon;

        /**
         * 上边框水平布局方式
         */
        private int headerAlignment;

        /**
         * 下边框水平布局方式
         */
        private int footerAlignment;

        /**
         * 上边框文字布局方式
         */
        private int headerTextAlignment;

        /**
         * 下边框文字布局方式
         */
        private int footerTextAlignment;

        /**
         * 上边框图标布局方式
         */
        private int headerIconAlignment;

        /**
         * 下边框图标布局方式
         */
        private int footerIconAlignment;

        /**
         * 上边框文字字体属性
         */
        private Font headerFont;

        /**
         * 下边框文字字体属性
         */
        private Font footerFont;

        /**
         * 上边框与左右边界
         */
        private Insets headerMargin;

        /**
         * 中间与左右边界
         */
        private Insets centerMargin;

        /**
         * 下边框与左右边界
         */
        private Insets footerMargin;

        /**
         * 是否显示上边框线
         */
        private boolean showHeaderLine;

        /**
         * 是否显示下边框线
         */
        private boolean showFooterLine;

        /**
         * init is not called here, so a subclass using this constructor must call init itself
         * before print, which reads margin and the other insets.
         */
        protected AbstractPrintable() {
        }

        /**
         * Copies the map, so later puts on the caller's map do not reach this printable (the
         * values themselves are shared); null is treated as empty, which gives every default. init
         * is called from this constructor, so an overriding init runs before the subclass's
         * constructor body.
         */
        protected AbstractPrintable(Map props) {
            if (props != null) {
                this.props = new HashMap(props);
            } else {
                this.props = new HashMap(0);
            }
            init(this.props);
        }

        /**
         * A missing or wrongly typed value falls back to its default. Text and icon alignments
         * inherit the raw header or footer alignment before validation. Every alignment is then
         * clamped: horizontal values other than LEFT, CENTER or RIGHT become LEFT, vertical values
         * other than TOP, CENTER or BOTTOM become TOP, and orientation other than LANDSCAPE or
         * PORTRAIT becomes LANDSCAPE, so the -1 defaults end as LEFT, TOP and LANDSCAPE.
         */
        protected void init(Map props) {
            margin = getInsets(props, MARGIN, defaultMargin);
            orientation = getInt(props, ORIENTATION, -1);
            hAlign = getInt(props, HORIZONTAL_ALIGNMENT, -1);
            vAlign = getInt(props, VERTICAL_ALIGNMENT, -1);
            headerFormat = getMessageFormat(props, HEADER_FORMAT, null);
            footerFormat = getMessageFormat(props, FOOTER_FORMAT, null);
            headerIcon = getIcon(props, HEADER_ICON, null);
            footerIcon = getIcon(props, FOOTER_ICON, null);
            headerMargin = getInsets(props, HEADER_MARGIN, defaultMargin);
            centerMargin = getInsets(props, CENTER_MARGIN, defaultMargin);
            footerMargin = getInsets(props, FOOTER_MARGIN, defaultMargin);
            headerAlignment = getInt(props, HEADER_ALIGNMENT, -1);
            footerAlignment = getInt(props, FOOTER_ALIGNMENT, -1);
            headerTextAlignment = getInt(props, HEADER_TEXT_ALIGNMENT, headerAlignment);
            footerTextAlignment = getInt(props, FOOTER_TEXT_ALIGNMENT, footerAlignment);
            headerIconAlignment = getInt(props, HEADER_ICON_ALIGNMENT, headerAlignment);
            footerIconAlignment = getInt(props, FOOTER_ICON_ALIGNMENT, footerAlignment);
            headerFont = getFont(props, HEADER_FONT, null);
            footerFont = getFont(props, FOOTER_FONT, null);
            showHeaderLine = getBoolean(props, SHOW_HEADER_LINE, Boolean.FALSE).booleanValue();
            showFooterLine = getBoolean(props, SHOW_FOOTER_LINE, Boolean.FALSE).booleanValue();
            orientation = checkOrientation(orientation);
            hAlign = checkHorizontalAlignment(hAlign);
            vAlign = checkVerticalAlignment(vAlign);
            headerAlignment = checkHorizontalAlignment(headerAlignment);
            footerAlignment = checkHorizontalAlignment(footerAlignment);
            headerTextAlignment = checkHorizontalAlignment(headerTextAlignment);
            footerTextAlignment = checkHorizontalAlignment(footerTextAlignment);
            headerIconAlignment = checkHorizontalAlignment(headerIconAlignment);
            footerIconAlignment = checkHorizontalAlignment(footerIconAlignment);
            fitWidth = getBoolean(props, FIT_WIDTH, Boolean.FALSE).booleanValue();
            fitHeight = getBoolean(props, FIT_HEIGHT, Boolean.FALSE).booleanValue();
        }

        /**
         * 合并两个矩形的边界
         *
         * @param bC 合并后的矩形
         * @param bA 文字矩形
         * @param bB 图标矩形
         * @param b  是否将两者底部对齐
         */
        private static void combineBounds(Rectangle2D bC, Rectangle2D bA, Rectangle2D bB, boolean b) {
            // bC keeps its x and y and takes the summed width and the larger height, as if text
            // and icon sat side by side. With b set, both are moved so their bottoms meet bC's
            // bottom: text with y -10 and height 13 beside an icon of height 20 gives bC a height
            // of 20. The text y becomes 20 - 13 + 10 = 17, which drawText uses as the baseline, so
            // the text spans 7 to 20, and the icon y becomes 0. With only one rectangle bC takes
            // its size; with neither, bC stays empty.
            if (bA != null && bB != null) {
                double w = bA.getWidth() + bB.getWidth();
                double h = Math.max(bA.getHeight(), bB.getHeight());
                bC.setRect(bC.getX(), bC.getY(), w, h);
                if (b) {
                    double y = bC.getHeight() - bA.getHeight() - bA.getY();
                    bA.setRect(bA.getX(), y, bA.getWidth(), bA.getHeight());
                    y = bC.getHeight() - bB.getHeight();
                    bB.setRect(bB.getX(), y, bB.getWidth(), bB.getHeight());
                }
            } else if (bA != null) {
                bC.setRect(bC.getX(), bC.getY(), bA.getWidth(), bA.getHeight());
            } else if (bB != null) {
                bC.setRect(bC.getX(), bC.getY(), bB.getWidth(), bB.getHeight());
            }
        }

        protected abstract boolean printCenter(Graphics2D g2, Rectangle2D pageBounds, int pageIndex);

        /**
         * Lays out one page in this order: measure the texts and icons, draw the header and footer
         * bands inside the margin-reduced imageable area, and draw the optional separator lines.
         * It then shrinks the rectangle by both band heights and centerMargin and passes it to
         * printCenter. The header and footer are drawn before printCenter decides whether the page
         * exists, so a rejected page is still drawn on but returns NO_SUCH_PAGE.
         */
        public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {

            /**
             * 获取页码
             */
            Object[] args = new Object[]{new Integer(pageIndex + 1)};

            /**
             * 已格式化的顶部标题
             */
            String header = null;
            if (headerFormat != null) {
                header = headerFormat.format(args);
            }

            /**
             * 已格式化的底部脚注
             */
            String footer = null;
            if (footerFormat != null) {
                footer = footerFormat.format(args);
            }

            /**
             * 顶部标题矩形
             */
            Rectangle2D headerRect = null;
            /**
             * 底部脚注矩形
             */
            Rectangle2D footerRect = null;
            Rectangle2D headerIconRect = null;
            Rectangle2D footerIconRect = null;
            Rectangle2D pageRect = null;
            /**
             * 顶部打印区域的标题大小
             */
            headerRect = null;
            // The header font is set on g before measuring so the bounds match the font drawText
            // later uses; getStringBounds returns a negative y equal to the ascent above the
            // baseline.
            if (header != null) {
                if (headerFont != null) {
                    g.setFont(headerFont);
                }
                FontMetrics fm = g.getFontMetrics();
                headerRect = fm.getStringBounds(header, g);
            }
            /**
             * 底部打印区域的标题大小
             */
            footerRect = null;
            if (footer != null) {
                if (footerFont != null) {
                    g.setFont(footerFont);
                }
                FontMetrics fm = g.getFontMetrics();
                footerRect = fm.getStringBounds(footer, g);
            }
            // Icon rectangles start at 0,0 with the icon's own size; combineBounds may move them
            // down for bottom alignment.
            if (headerIcon != null) {
                headerIconRect = new Rectangle2D.Float(0, 0, headerIcon.getIconWidth(), headerIcon.getIconHeight());
            }
            if (footerIcon != null) {
                footerIconRect = new Rectangle2D.Float(0, 0, footerIcon.getIconWidth(), footerIcon.getIconHeight());
            }
            /**
             * 顶部标题与图标的合并矩形
             */
            Rectangle2D headerBounds = new Rectangle2D.Float();

            /**
             * 底部脚注与图标的合并矩形
             */
            Rectangle2D footerBounds = new Rectangle2D.Float();

            /**
             * 合并矩形
             */
            combineBounds(headerBounds, headerRect, headerIconRect, true);

            /**
             * 合并矩形
             */
            combineBounds(footerBounds, footerRect, footerIconRect, false);

            // Without a PageFormat nothing is drawn and a PrinterException is thrown. pageRect is
            // the imageable area minus margin: imageable 72,72 sized 468x648 with a margin of 10
            // on every side gives 82,82 sized 448x628.
            if (pf != null) {
                pageRect = new Rectangle2D.Double(pf.getImageableX() + margin.left,
                        pf.getImageableY() + margin.top,
                        pf.getImageableWidth() - (margin.left + margin.right),
                        pf.getImageableHeight() - (margin.top + margin.bottom));
                Graphics2D g2 = (Graphics2D) g;
                // From here coordinates are relative to pageRect's top-left. transform is captured
                // after this translate, so each later setTransform returns to that origin rather
                // than to the page corner.
                g2.translate(pageRect.getX(), pageRect.getY());
                AffineTransform transform = g2.getTransform();
                Font font = g2.getFont();
                int pageWidth = (int) pageRect.getWidth();
                int pageHeight = (int) pageRect.getHeight();
                // The header band starts at the header margin's left and top and spans the width
                // left between its left and right margins; text and icon are each aligned across
                // that same width.
                int x = headerMargin.left;
                int y = headerMargin.top;
                int w = pageWidth - (headerMargin.left + headerMargin.right);
                g2.translate(x, y);
                if (header != null) {
                    drawText(g2, header, headerRect, headerFont, headerTextAlignment, w);
                    // restore font
                    g2.setFont(font);
                }
                if (headerIcon != null) {
                    drawIcon(g2, headerIcon, headerIconRect, headerIconAlignment, w);
                }
                // restore transform
                g2.setTransform(transform);

                x = footerMargin.left;
                // Places the footer band so its bottom sits footerMargin.bottom above pageRect's
                // bottom: a page height of 628, a bottom margin of 5 and a footer height of 12.4
                // give y = 628 - (5 + 13) = 610.
                y = (int) (pageHeight - (footerMargin.bottom + Math.ceil(footerBounds.getHeight())));
                w = pageWidth - (footerMargin.left + footerMargin.right);
                g2.translate(x, y);
                if (footer != null) {
                    drawText(g2, footer, footerRect, footerFont, footerTextAlignment, w);

                    // restore font
                    g2.setFont(font);
                }
                if (footerIcon != null) {
                    drawIcon(g2, footerIcon, footerIconRect, footerIconAlignment, w);
                }
                // restore transform
                g2.setTransform(transform);

                // Each band height is both vertical margins plus the combined text and icon
                // height; the compound += truncates the double to an int, so 4 + 4 + 12.4 becomes
                // 20.
                int headerHeight = headerMargin.top + headerMargin.bottom;
                if (headerBounds != null) {
                    headerHeight += headerBounds.getHeight();
                }
                int footerHeight = footerMargin.top + footerMargin.bottom;
                if (footerBounds != null) {
                    footerHeight += footerBounds.getHeight();
                }
                // The header line is drawn just below the header band and adds one pixel to its
                // height so the center area starts under it; the footer line likewise sits one
                // pixel above the footer band.
                if (showHeaderLine) {
                    g2.translate(0, headerHeight);
                    g2.drawLine(0, 0, pageWidth, 0);

                    // restore transform
                    g2.setTransform(transform);
                    headerHeight++;
                }
                if (showFooterLine) {
                    g2.translate(0, pageHeight - (footerHeight + 1));
                    g2.drawLine(0, 0, pageWidth, 0);

                    g2.setTransform(transform);
                    footerHeight++;
                }
                // Undoes the pageRect translation, because pageRect is in page coordinates and
                // printCenter draws at pageBounds' own x and y. With pageRect 82,82 sized 448x628,
                // headerHeight 20, footerHeight 18 and centerMargin 0, the center becomes 82,102
                // sized 448x590.
                g2.translate(-pageRect.getX(), -pageRect.getY());
                pageRect.setRect(pageRect.getX() + centerMargin.left,
                        pageRect.getY() + headerHeight + centerMargin.top,
                        pageRect.getWidth() - (centerMargin.left + centerMargin.right),
                        pageRect.getHeight() - (headerHeight + footerHeight + centerMargin.top + centerMargin.bottom));
                boolean printPage = printCenter(g2, pageRect, pageIndex);
                if (printPage) {
                    // When verifyLicense reports false on a printed page, red bold text is drawn
                    // centered over the center area, on top of the content, and the previous color
                    // and font are restored.
                    if (!verifyLicense()) {
                        // 要查一下LICENSE档案
                        Color color = g2.getColor();
                        Font f = g2.getFont();
                        g2.setColor(Color.red);
                        g2.setFont(new Font("Monospaced", Font.BOLD, 20));
                        int w2 = g2.getFontMetrics().stringWidth("License Not Found");
                        g2.drawString("License Not Found", (int) (pageRect.getCenterX() - w2 / 2), (int) pageRect.getCenterY());
                        g2.setColor(color);
                        g2.setFont(f);
                    }
                }
                return printPage ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
            } else {
                throw new PrinterException("page format cannot be null");
            }
        }

        /**
         * @return 返回是否有查询到有效的LICENSE档案
         */
        protected boolean verifyLicense() {
            return LicenseManager.getInstance().containsLibrary("swingbean");
        }

        /**
         * 绘制文字
         *
         * @param g2        图形对象
         * @param text      文字
         * @param bounds    文字矩形
         * @param font      字体
         * @param alignment 水平布局方式
         * @param w         可用宽度
         */
        private void drawText(Graphics2D g2, String text, Rectangle2D bounds, Font font,
                              int alignment, int w) {
            // The baseline is the absolute value of bounds' y. For bounds straight from
            // getStringBounds that is the ascent, which puts the text top at the band's top;
            // combineBounds may have replaced it with a bottom-aligned baseline. Text at least as
            // wide as w stays at x 0 whatever the alignment: with w 448 and a width of 100, CENTER
            // gives x 174 and RIGHT gives 348.
            int x = 0;
            int y = (int) Math.ceil(Math.abs(bounds.getY()));

            if (bounds.getWidth() < w) {
                switch (alignment) {
                    case SwingConstants.CENTER:
                        x += (int) ((w - bounds.getWidth()) / 2.0);
                        break;

                    case SwingConstants.RIGHT:
                        x += (int) (w - bounds.getWidth());
                        break;

                    default: // left
                        break;
                }
            }
            if (font != null) {
                g2.setFont(font);
            }
            // The color is set to black and not restored, so drawing on g2 after a text has been
            // drawn starts in black.
            g2.setColor(Color.black);
            g2.drawString(text, x, y);
        }

        /**
         * 绘制图标
         *
         * @param g2        图形对象
         * @param icon      图标
         * @param bounds    图标矩形
         * @param alignment 水平布局方式
         * @param w         可用宽度
         */
        private void drawIcon(Graphics2D g2, Icon icon, Rectangle2D bounds, int alignment, int w) {
            // Uses the same horizontal rule as drawText; y is the rectangle's y, which is 0 unless
            // combineBounds moved the icon down to align bottoms, and paintIcon receives a null
            // component.
            int x = 0;
            int y = (int) Math.ceil(Math.abs(bounds.getY()));

            if (bounds.getWidth() < w) {
                switch (alignment) {
                    case SwingConstants.CENTER:
                        x += (int) ((w - bounds.getWidth()) / 2.0);
                        break;

                    case SwingConstants.RIGHT:
                        x += (int) (w - bounds.getWidth());
                        break;

                    default: // left
                        break;
                }
            }
            icon.paintIcon(null, g2, x, y);
        }
    }

    /**
     * Draws one image on the first page, scaled and aligned inside the center area.
     */
    static class ImagePrintable extends AbstractPrintable {

        private Image image;

        private boolean keepAspect;

        public ImagePrintable(Image image, Map props) {
            super(props);
            this.image = image;
        }

        /**
         * Runs from AbstractPrintable's constructor, before this class's constructor body;
         * keepAspect has no field initializer, so the value set here survives.
         */
        @Override
        protected void init(Map props) {
            super.init(props);
            keepAspect = getBoolean(props, KEEP_ASPECT_RADIO, Boolean.TRUE).booleanValue();
        }

        @Override
        protected boolean printCenter(Graphics2D g2, Rectangle2D pageBounds, int pageIndex) {
            // Only page index 0 exists. Image.getWidth(null) is -1 while the size is still
            // unknown; in that case, or when keepAspect is false, the image is stretched over the
            // whole center area. Otherwise one scale is chosen: sx when only fit-width is set, sy
            // when only fit-height is set, else the smaller of the two, and it may exceed 1. A
            // 1000x500 image in 448x590 gives sx 0.448 and sy 1.18, so the scale is 0.448 and the
            // size 448x224.
            if (pageIndex == 0) {
                int iw = image.getWidth(null);
                int ih = image.getHeight(null);
                double w = pageBounds.getWidth();
                double h = pageBounds.getHeight();
                if (iw > 0 && ih > 0 && keepAspect) {
                    double sx = w / iw;
                    double sy = h / ih;
                    double s = (fitWidth && !fitHeight) ? sx : ((fitHeight && !fitWidth) ? sy : Math.min(sx, sy));
                    w = iw * s;
                    h = ih * s;
                }
                double x = pageBounds.getX();
                double y = pageBounds.getY();
                // Leftover space is placed by alignment: CENTER adds half of it, RIGHT or BOTTOM
                // adds all of it, and LEFT or TOP keeps the corner; 448x224 vertically centered in
                // a height of 590 moves down 183.
                if (hAlign == SwingConstants.CENTER) {
                    x += (pageBounds.getWidth() - w) / 2.0;
                } else if (hAlign == SwingConstants.RIGHT) {
                    x += pageBounds.getWidth() - w;
                }
                if (vAlign == SwingConstants.CENTER) {
                    y += (pageBounds.getHeight() - h) / 2.0;
                } else if (vAlign == SwingConstants.BOTTOM) {
                    y += pageBounds.getHeight() - h;
                }
                g2.drawImage(image,
                        (int) x,
                        (int) y,
                        (int) w,
                        (int) h,
                        null);
                return true;
            }
            return false;
        }
    }

    /**
     * Prints a component on the first page at the center area's origin, at the component's own
     * size with no scaling, cut off at the center area's edges.
     */
    static class ComponentPrintable extends AbstractPrintable {

        private Component component;

        public ComponentPrintable(Component component, Map props) {
            super(props);
            this.component = component;
        }

        @Override
        protected boolean printCenter(Graphics2D g2, Rectangle2D pageBounds, int pageIndex) {
            if (pageIndex == 0) {
                double x = pageBounds.getX();
                double y = pageBounds.getY();
                // The clip is narrowed after translating, so it covers exactly the center area in
                // the component's coordinates; the translation is undone after printing.
                g2.translate(x, y);
                g2.clipRect(0, 0,
                        (int) Math.ceil(pageBounds.getWidth()),
                        (int) Math.ceil(pageBounds.getHeight()));
                component.print(g2); // 把此构件打印成指定的图形
                g2.translate(-x, -y);
                return true;
            }
            return false;
        }

    }

    /**
     * Keys are matched against each class in a component's superclass chain, so the most specific
     * registered ancestor wins: a JTable or subclass maps to JTablePrintable and any other
     * component falls through to ComponentPrintable. Each value is a binary class name ($ for a
     * nested class) loaded by Class.forName; it needs a (Component, Map) constructor and must
     * extend AbstractPrintable.
     */
    private static void registerPrintableClasses(Map map) {
        map.put("java.awt.Component", "com.syvotia.swing.PrintFactory$ComponentPrintable");
        map.put("javax.swing.JTable", "com.syvotia.swing.JTablePrintable");
        map.put("com.syvotia.swing.JDataGrid", "com.syvotia.swing.JDataGridPrintable");
    }

    /**
     * 根据组件的Class对象构建一个打印接口
     *
     * @param component 组件对象
     * @param props     参数属性
     * @return 返回一个打印接口的实例对象
     */
    private static Printable findPrintable(Component component, Map props) {
        // Starts at the component's runtime class and climbs through superclasses; interfaces are
        // never looked up.
        Class clazz = component.getClass();
        while (clazz != null) {
            String className = clazz.getName();
            String printableClassName = (String) printableClassNames.get(className);

            AbstractPrintable printable = null;

            /**
             * 对象类的类名非空
             */
            if (printableClassName != null) {
                // Any failure (class absent, no matching constructor, exception thrown by the
                // constructor, failed cast) is printed, and the walk continues with the
                // superclass, so a failing specific printable falls back to a more general one.
                try {
                    Class printableClass = Class.forName(printableClassName);
                    Constructor ctor =
                            printableClass.getDeclaredConstructor(new Class[]{
                                    Component.class,
                                    Map.class
                            });
                    printable = (AbstractPrintable) ctor.newInstance(new Object[]{
                            component,
                            props
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (printable != null) {
                return printable;
            }
            clazz = clazz.getSuperclass();
        }
        // Reached only when no class in the chain produced a printable.
        return null;
    }

    /**
     * 检查数据对象是否为空
     *
     * @param data 打印数据
     */
    private static void requireData(Object data) {
        if (data == null) {
            throw new NullPointerException("print data cannot be null");
        }
    }

    /**
     * 检查页面方向是否正确
     *
     * @param value 页面方向
     * @return 有效的页面方向
     */
    private static int checkOrientation(int value) {
        switch (value) {
            case PageFormat.LANDSCAPE:
            case PageFormat.PORTRAIT:
                break;

            default:
                value = PageFormat.LANDSCAPE;
                break;
        }
        return value;
    }

    /**
     * 检查水平布局方式是否正确
     *
     * @param value 水平布局方式
     * @return 有效的水平布局方式
     */
    private static int checkHorizontalAlignment(int value) {
        switch (value) {
            case SwingConstants.LEFT:
            case SwingConstants.RIGHT:
            case SwingConstants.CENTER:
                break;

            default:
                value = SwingConstants.LEFT;
                break;
        }
        return value;
    }

    /**
     * 检查垂直布局方式是否正确
     *
     * @param value 垂直布局方式
     * @return 有效的垂直布局方式
     */
    private static int checkVerticalAlignment(int value) {
        switch (value) {
            case SwingConstants.TOP:
            case SwingConstants.BOTTOM:
            case SwingConstants.CENTER:
                break;

            default:
                value = SwingConstants.TOP;
                break;
        }
        return value;
    }

    /**
     * 获取属性
     *
     * @param props      参数
     * @param key        属性
     * @param defaultVal 默认值
     * @return 属性值
     */
    private static Boolean getBoolean(Map props, String key, Boolean defaultVal) {
        // Only a Boolean instance replaces the default, so the string "true" is ignored; the same
        // instanceof rule holds for every getter below, and a null map throws.
        Object value = props.get(key);
        if (value instanceof Boolean) {
            defaultVal = (Boolean) value;
        }
        return defaultVal;
    }

    /**
     * 获取边界
     *
     * @param props      参数
     * @param key        属性
     * @param defaultVal 默认值
     * @return 边界
     */
    private static Insets getInsets(Map props, String key, Insets defaultVal) {
        Object value = props.get(key);
        if (value instanceof Insets) {
            defaultVal = (Insets) value;
        }
        return defaultVal;
    }

    /**
     * 获取INT
     *
     * @param props      参数
     * @param key        属性
     * @param defaultVal 默认值
     * @return 整数值
     */
    private static int getInt(Map props, String key, int defaultVal) {
        // Only an Integer counts; a Long or String value leaves the default in place.
        Object value = props.get(key);
        if (value instanceof Integer) {
            defaultVal = ((Integer) value).intValue();
        }
        return defaultVal;
    }

    /**
     * 获取字体
     *
     * @param properties  参数
     * @param key         属性
     * @param defaultFont 默认字体
     * @return 字体
     */
    private static Font getFont(Map properties, String key, Font defaultFont) {
        Object value = properties.get(key);
        if (value instanceof Font) {
            defaultFont = (Font) value;
        }
        return defaultFont;
    }

    /**
     * 获取表格单元格Cell
     *
     * @param props      参数
     * @param key        属性
     * @param defaultVal 默认值
     * @return 单元格
     */
    private static Cell getCell(Map props, String key, Cell defaultVal) {
        Object value = props.get(key);
        if (value instanceof Cell) {
            defaultVal = ((Cell) value);
        }
        return defaultVal;
    }

    /**
     * 获取格式
     *
     * @param props      参数
     * @param key        属性
     * @param defaultVal 默认值
     * @return 格式
     */
    private static MessageFormat getMessageFormat(Map props, String key, MessageFormat defaultVal) {
        Object value = props.get(key);
        if (value instanceof MessageFormat) {
            defaultVal = (MessageFormat) value;
        }
        return defaultVal;
    }

    /**
     * 获取图标，支持Icon、URL和Image
     *
     * @param props      参数
     * @param key        属性
     * @param defaultVal 默认值
     * @return 图标
     */
    private static Icon getIcon(Map props, String key, Icon defaultVal) {
        // Accepts three types: an Icon is returned as is, and a URL or Image is wrapped in a new
        // ImageIcon, which for a URL loads the image at this call.
        Object value = props.get(key);
        if (value instanceof Icon) {
            return (Icon) value;
        } else if (value instanceof URL) {
            return new ImageIcon((URL) value);
        } else if (value instanceof Image) {
            return new ImageIcon((Image) value);
        }
        return defaultVal;
    }
}

package com.syvotia.swing;

import com.syvotia.license.LicenseUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Wraps Pageable and Printable with header and footer by setup
 * <code>Map</code> parameters.
 * 
 */
public class PrintFactory {
	
	/** Used for {@link AbstractPrintable} subclass. Instance with no key to <code>null</code> value in <code>Insets</code> as 0-margin. */
	public static final String MARGIN = "margin";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Integer</code> can be {@link PageFormat#LANDSCAPE} or {@link PageFormat#PORTRAIT}. Default is {@link PageFormat#LANDSCAPE}. */
	public static final String ORIENTATION = "orientation";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Integer</code> can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER CENTER}, or {@link SwingConstants#RIGHT RIGHT}. Default value is {@link SwingConstants#LEFT LEFT}. */
	public static final String HORIZONTAL_ALIGNMENT = "horizontal-alignment";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Integer</code> can be {@link SwingConstants#TOP TOP}, {@link SwingConstants#CENTER CENTER}, or {@link SwingConstants#BOTTOM BOTTOM}. Default value is {@link SwingConstants#TOP TOP}. */
	public static final String VERTICAL_ALIGNMENT = "vertical-alignment";
	/** Used for {@link AbstractPrintable} subclass. Instance with no key to <code>null</code> value in <code>Insets</code> as 0-margin. */
	public static final String HEADER_MARGIN = "header-margin";
	/** Used for {@link AbstractPrintable} subclass. Instance with no key to <code>null</code> value in <code>Insets</code> as 0-margin. */
	public static final String CENTER_MARGIN = "center-margin";
	/** Used for {@link AbstractPrintable} subclass. Instance with no key to <code>null</code> value in <code>Insets</code> as 0-margin. */
	public static final String FOOTER_MARGIN = "footer-margin";
	/** Used for {@link AbstractPrintable} subclass. By default, <code>Font</code> of current <code>Graphics2D</code> is used. */
	public static final String HEADER_FONT = "header-font";
	/** Used for {@link AbstractPrintable} subclass. By default, <code>Font</code> of current <code>Graphics2D</code> is used. */
	public static final String FOOTER_FONT = "footer-font";
	/** Used for {@link AbstractPrintable} subclass. Instance of <code>MessageFormat</code>. The <code>MessageFormat</code> receives page number parameter. The formatted text can be HTML text if {@link #HEADER_RENDERER_ENABLED} is <code>true</code>. */
	public static final String HEADER_FORMAT = "header-format";
	/** Used for {@link AbstractPrintable} subclass. Instance of <code>MessageFormat</code>. The <code>MessageFormat</code> receives page number parameter. The formatted text can be HTML text if {@link #FOOTER_RENDERER_ENABLED} is <code>true</code>. */
	public static final String FOOTER_FORMAT = "footer-format";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Boolean</code>. */
	public static final String HEADER_RENDERER_ENABLED = "header-renderer-enabled";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Boolean</code>. */
	public static final String FOOTER_RENDERER_ENABLED = "footer-renderer-enabled";
	/** Used for {@link AbstractPrintable} subclass. Instance of <code>Icon</code>. */
	public static final String HEADER_ICON = "header-icon";
	/** Used for {@link AbstractPrintable} subclass. Instance of <code>Icon</code>. */
	public static final String FOOTER_ICON = "footer-icon";
	/** Used for {@link AbstractPrintable} subclass. Can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER}, or {@link SwingConstants#RIGHT RIGHT}. Default is {@link SwingConstants#LEFT LEFT}. */
	public static final String HEADER_ALIGNMENT = "header-alignment";
	/** Used for {@link AbstractPrintable} subclass. Can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER}, or {@link SwingConstants#RIGHT RIGHT}. Default is {@link SwingConstants#LEFT LEFT}. */
	public static final String FOOTER_ALIGNMENT = "footer-alignment";
	/** Used for {@link AbstractPrintable} subclass. Can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER}, or {@link SwingConstants#RIGHT RIGHT}. By default, {@link #HEADER_ALIGNMENT} is used. */
	public static final String HEADER_TEXT_ALIGNMENT = "header-text-alignment";
	/** Used for {@link AbstractPrintable} subclass. Can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER}, or {@link SwingConstants#RIGHT RIGHT}. By default, {@link #FOOTER_ALIGNMENT} is used. */
	public static final String FOOTER_TEXT_ALIGNMENT = "footer-text-alignment";
	/** Used for {@link AbstractPrintable} subclass. Can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER}, or {@link SwingConstants#RIGHT RIGHT}. By default, {@link #HEADER_ALIGNMENT} is used. */
	public static final String HEADER_ICON_ALIGNMENT = "header-icon-alignment";
	/** Used for {@link AbstractPrintable} subclass. Can be {@link SwingConstants#LEFT LEFT}, {@link SwingConstants#CENTER}, or {@link SwingConstants#RIGHT RIGHT}. By default, {@link #FOOTER_ALIGNMENT} is used. */
	public static final String FOOTER_ICON_ALIGNMENT = "footer-icon-alignment";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Boolean</code>. */
	public static final String SHOW_HEADER_LINE = "show-header-line";
	/** Used for {@link AbstractPrintable} subclass. Value type type <code>Boolean</code>. */
	public static final String SHOW_FOOTER_LINE = "show-footer-line";
	/** Used when printing <code>JTable</code>. If <code>true</code> print row headers of <code>JTable</code>. */
	public static final String TABLE_SHOW_ROW_HEADER = "table-show-row-header";
	/** Used when printing <code>JTable</code>. If <code>true</code> print column headers of <code>JTable</code>. */
	public static final String TABLE_SHOW_COLUMN_HEADER = "table-show-column-header";
	/** Used when printing <code>JTable</code>. If <code>true</code> print grid lines of <code>JTable</code>. */
	public static final String TABLE_SHOW_GRID_LINE = "table-show-grid-line";
	/** Used when printing <code>JTable</code>. */
	public static final String TABLE_PRINT_AREA = "table-print-area";
	/** Used for {@link AbstractPrintable} subclass. If <code>true</code> a component larger than the page width is shrunk to fit it; a smaller one is placed by {@link #HORIZONTAL_ALIGNMENT}. */
	public static final String FIT_WIDTH = "fit-width";
	/** Used for {@link AbstractPrintable} subclass. If <code>true</code> a component larger than the page height is shrunk to fit it; a smaller one is placed by {@link #VERTICAL_ALIGNMENT}. */
	public static final String FIT_HEIGHT = "fit-height";
	/** Key to keep the aspect ratio of the printed content. */
	public static final String KEEP_ASPECT_RADIO = "keep-aspect-radio";
	
	// key is component class name, value is printable class name
	private static Map printableClassNames;
	
	static {
		// Keys are fully qualified component class names and values are printable class names
		// loaded by reflection. Each printable class needs a (Component, Map) constructor and must
		// extend AbstractPrintable.
		printableClassNames = new HashMap(3);
		final Map alias = printableClassNames;
		alias.put("java.awt.Component", "com.syvotia.swing.PrintFactory$ComponentPrintable");//$NON-NLS-1$//$NON-NLS-2$
		alias.put("javax.swing.JTable", "com.syvotia.swing.JTablePrintable");//$NON-NLS-1$//$NON-NLS-2$
		alias.put("com.syvotia.swing.JDataGrid", "com.syvotia.swing.JDataGridPrintable");//$NON-NLS-1$//$NON-NLS-2$
	}
	
	/**
	 * Only static factory methods are offered.
	 */
	private PrintFactory() {
	}
	
	/**
	 * Returns a <code>Pageable</code> implementation which can print list of <code>Printable</code> into pages.
	 * 
	 * @param printableList
	 *            The <code>Printable</code> list to print.
	 * @param format
	 *            The <code>PageFormat</code> describes page format.
	 * @return The wrapped <code>Pageable</code> can be used for printing or print preview.
	 */
	public static Pageable createPageable(List<Printable> printableList, PageFormat format) {
		// The list is kept as passed and read only when pages are first requested. An empty list
		// gives zero pages.
		if (printableList == null) {
			throw new NullPointerException("painter cannot be null");//$NON-NLS-1$
		}
		if (format == null) {
			throw new NullPointerException("format cannot be null");//$NON-NLS-1$
		}
		
		return new WrapPageable(printableList, format);
	}
	
	/**
	 * Returns a <code>Pageable</code> implementation can print a <code>Printable</code> into pages.
	 * 
	 * @param painter
	 *            The <code>Printable</code> to print.
	 * @param format
	 *            The <code>PageFormat</code> describes page format.
	 * @return The wrapped <code>Pageable</code> can be used for printing or print preview.
	 */
	public static Pageable createPageable(Printable painter, PageFormat format) {
		if (painter == null) {
			throw new NullPointerException("painter cannot be null");//$NON-NLS-1$
		}
		if (format == null) {
			throw new NullPointerException("format cannot be null");//$NON-NLS-1$
		}
		
		return new WrapPageable(painter, format);
	}
	
	/**
	 * Returns a <code>Printable</code> implementation can print <code>Image</code> by detail description <code>map</code> parameter.
	 * 
	 * @param image
	 *            The <code>Image</code> object to print.
	 * @param map
	 *            <code>Map</code> object describes the printable detail.
	 * @return A wrapper <code>Printable</code> which can print an <code>Image</code> object.
	 * @see #MARGIN
	 * @see #ORIENTATION
	 * @see #HORIZONTAL_ALIGNMENT
	 * @see #VERTICAL_ALIGNMENT
	 * @see #HEADER_MARGIN
	 * @see #CENTER_MARGIN
	 * @see #FOOTER_MARGIN
	 * @see #HEADER_FONT
	 * @see #FOOTER_FONT
	 * @see #HEADER_FORMAT
	 * @see #FOOTER_FORMAT
	 * @see #HEADER_RENDERER_ENABLED
	 * @see #FOOTER_RENDERER_ENABLED
	 * @see #HEADER_ICON
	 * @see #FOOTER_ICON
	 * @see #HEADER_ALIGNMENT
	 * @see #FOOTER_ALIGNMENT
	 * @see #HEADER_TEXT_ALIGNMENT
	 * @see #FOOTER_TEXT_ALIGNMENT
	 * @see #HEADER_ICON_ALIGNMENT
	 * @see #FOOTER_ICON_ALIGNMENT
	 * @see #SHOW_HEADER_LINE
	 * @see #SHOW_FOOTER_LINE
	 * @see #FIT_WIDTH
	 * @see #FIT_HEIGHT
	 * @see #KEEP_ASPECT_RADIO
	 */
	public static Printable createPrintable(Image image, Map map) {
		// The map may be null, in which case every option takes its default.
		checkPrintData(image);
		
		return new ImagePrintable(image, map);
	}
	
	/**
	 * Returns a <code>Printable</code> implementation can print <code>Component</code> by detail description <code>map</code> parameter.
	 * 
	 * @param comp
	 *            The <code>Component</code> object to print.
	 * @param map
	 *            <code>Map</code> object describes the printable detail.
	 * @return A wrapper <code>Printable</code> which can print an <code>Component</code> object.
	 * @see #MARGIN
	 * @see #ORIENTATION
	 * @see #HORIZONTAL_ALIGNMENT
	 * @see #VERTICAL_ALIGNMENT
	 * @see #HEADER_MARGIN
	 * @see #CENTER_MARGIN
	 * @see #FOOTER_MARGIN
	 * @see #HEADER_FONT
	 * @see #FOOTER_FONT
	 * @see #HEADER_FORMAT
	 * @see #FOOTER_FORMAT
	 * @see #HEADER_RENDERER_ENABLED
	 * @see #FOOTER_RENDERER_ENABLED
	 * @see #HEADER_ICON
	 * @see #FOOTER_ICON
	 * @see #HEADER_ALIGNMENT
	 * @see #FOOTER_ALIGNMENT
	 * @see #HEADER_TEXT_ALIGNMENT
	 * @see #FOOTER_TEXT_ALIGNMENT
	 * @see #HEADER_ICON_ALIGNMENT
	 * @see #FOOTER_ICON_ALIGNMENT
	 * @see #SHOW_HEADER_LINE
	 * @see #SHOW_FOOTER_LINE
	 * @see #TABLE_SHOW_ROW_HEADER Support for <code>JTable</code> only.
	 * @see #TABLE_SHOW_COLUMN_HEADER Support for <code>JTable</code> only.
	 * @see #TABLE_SHOW_GRID_LINE Support for <code>JTable</code> only.
	 * @see #FIT_WIDTH
	 * @see #FIT_HEIGHT
	 */
	public static Printable createPrintable(Component comp, Map map) {
		// Rejects a null component.
		checkPrintData(comp);
		
		return createComponentPrintable(comp, map);
	}
	
	private static Printable createComponentPrintable(Component component, Map map) {
		Printable printable = null;
		
		// Text components use their own printable. Only the header and footer formats reach them;
		// other map keys are ignored.
		if (component instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) component;
			printable = textComponent.getPrintable(
				SwingUtils.getMessageFormat(map, HEADER_FORMAT, null),
				SwingUtils.getMessageFormat(map, FOOTER_FORMAT, null));
		} else {
			// Look up the printable by class of component, then by its super-classes.
			for (Class clazz = component.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
				String key = clazz.getName(); // get fully qualified class name
				String printableClassName = (String) printableClassNames.get(key);
				if (printableClassName != null) {
					try {
						Class printableClass = Class.forName(printableClassName);
						// Besides the constructor lookup, the cast to AbstractPrintable can also
						// fail, and it is caught and logged like the rest.
						Constructor constructor = printableClass.getDeclaredConstructor(
						new Class[] { Component.class, Map.class });
						printable = (AbstractPrintable) constructor.newInstance(new Object[] { component, map });
					} catch (Exception e) {
						if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
							SwingUtils.getLogger().log(Level.SEVERE, null, e);
						}
					}
				}
				if (printable != null) {
					break;
				}
			}
		}
		return printable;
	}
	
	private static void checkPrintData(Object printData) {
		if (printData == null) {
			throw new NullPointerException("print data cannot be null");//$NON-NLS-1$
		}
	}
	
	/** Simple wrap Pageable. */
	static class WrapPageable implements Pageable {
		private PageFormat pageFormat;
		private List<Printable> printables;
		private List<Printable> pages;
		
		public WrapPageable(Printable painter, PageFormat format) {
			assert painter != null;
			assert format != null;
			
			this.printables = Collections.singletonList(painter);
			pageFormat = format;
		}
		
		public WrapPageable(List<Printable> printableList, PageFormat format) {
			assert printableList != null;
			assert format != null;
			
			printables = printableList;
			pageFormat = format;
		}
		
		public int getNumberOfPages() {
			ensurePages();
			
			return pages.size();
		}
		
		/**
		 * Returns the same format for any index, without checking it.
		 */
		public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
			return pageFormat;
		}
		
		public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
			ensurePages();
			
			// An index outside the built pages throws IndexOutOfBoundsException from the list.
			return pages.get(pageIndex);
		}
		
		private void ensurePages() {
			if (pages == null) {
				pages = buildPages();
			}
		}
		
		// Counts pages by printing each printable on a scratch image until it reports no more pages.
		private List<Printable> buildPages() {
			List<Printable> result = new ArrayList<Printable>();
			int width = (int) pageFormat.getWidth();
			int height = (int) pageFormat.getHeight();
			// Pages are drawn to a 1 by 1 image only to read the return codes, so each page is
			// rendered once here and again when printed.
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
			Graphics graphics = image.getGraphics();
			int pageNumber;
			Iterator iterator = printables.iterator();
			
			while (iterator.hasNext()) {
				Printable printable = (Printable) iterator.next();
				pageNumber = 0;
				try {
					while (true) {
						// Each printable must in the end return NO_SUCH_PAGE or throw. Nothing
						// else ends this loop.
						int code = printable.print(graphics, pageFormat, pageNumber);
						if (code == Printable.PAGE_EXISTS) {
							// Numbers are 1-based across the whole document while the page index
							// restarts at 0 for each printable. For example, printables with 2 and
							// 3 pages give indexes 0-1 and 0-2 and numbers 1-2 and 3-5.
							result.add(new PagePrintable(printable, pageNumber, result.size() + 1));
						} else {
							pageNumber = 0;
							break;
						}
						++pageNumber;
					}
				} catch (Exception e) {
					if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
						SwingUtils.getLogger().log(Level.SEVERE, null, e);
					}
				}
			}
			return result;
		}
		
		/**
		 * Maps one document page to a printable and that printable's own page index.
		 */
		static class PagePrintable implements Printable {
			private Printable printable;
			private int pageIndex;
			private int pageNumber;
			
			public PagePrintable(Printable printable, int pageIndex, int pageNumber) {
				this.printable = printable;
				this.pageIndex = pageIndex;
				this.pageNumber = pageNumber;
			}
			
			public int print(Graphics g, PageFormat pf, int pageIndex)
					throws PrinterException {
				// The shared printable gets this page's number just before it prints.
				if (printable instanceof AbstractPrintable) {
					((AbstractPrintable) printable).setPageNumber(new Integer(pageNumber));
				}
				// The caller's index is replaced by the stored local index.
				return printable.print(g, pf, this.pageIndex);
			}
		}
	}
	
	/** Supports to print header, footer and center. */
	abstract static class AbstractPrintable implements Printable {
		private static final Insets defaultMargin = new Insets(0, 0, 0, 0);
		private Map options;
		private Insets margin;
		
		protected int orientation;
		protected int hAlign;
		protected int vAlign;
		protected boolean fitWidth;
		protected boolean fitHeight;
		
		private MessageFormat headerFormat;
		private MessageFormat footerFormat;
		private Icon headerIcon;
		private Icon footerIcon;
		
		private int headerAlignment;
		private int footerAlignment;
		private int headerTextAlignment;
		private int footerTextAlignment;
		private int headerIconAlignment;
		private int footerIconAlignment;
		private Font headerFont;
		private Font footerFont;
		private Insets headerMargin;
		private Insets centerMargin;
		private Insets footerMargin;
		private boolean showHeaderLine;
		private boolean showFooterLine;
		private boolean headerRendererEnabled;
		private boolean footerRendererEnabled;
		private JLabel rendererLabel;
		
		private Integer pageNumber;
		
		/**
		 * Leaves every option unset, and print reads margin and the other Insets. init must run
		 * before printing.
		 */
		protected AbstractPrintable() {
		}
		
		protected AbstractPrintable(Map map) {
			if (map != null) {
				// The map is copied, so later changes by the caller have no effect. A null map
				// acts as empty.
				options = new HashMap(map);
			} else {
				options = new HashMap(0);
			}
			init(options);
		}
		
		/**
		 * For int options, -1 marks a missing key. Missing and out-of-range values then fall back
		 * to the same default.
		 */
		protected void init(Map map) {
			margin = SwingUtils.getInsets(map, MARGIN, defaultMargin);
			orientation = SwingUtils.getInt(map, ORIENTATION, -1);
			hAlign = SwingUtils.getInt(map, HORIZONTAL_ALIGNMENT, -1);
			vAlign = SwingUtils.getInt(map, VERTICAL_ALIGNMENT, -1);
			headerFormat = SwingUtils.getMessageFormat(map, HEADER_FORMAT, null);
			footerFormat = SwingUtils.getMessageFormat(map, FOOTER_FORMAT, null);
			headerIcon = SwingUtils.getIcon(map, HEADER_ICON, null);
			footerIcon = SwingUtils.getIcon(map, FOOTER_ICON, null);
			headerMargin = SwingUtils.getInsets(map, HEADER_MARGIN, defaultMargin);
			centerMargin = SwingUtils.getInsets(map, CENTER_MARGIN, defaultMargin);
			footerMargin = SwingUtils.getInsets(map, FOOTER_MARGIN, defaultMargin);
			headerAlignment = SwingUtils.getInt(map, HEADER_ALIGNMENT, -1);
			footerAlignment = SwingUtils.getInt(map, FOOTER_ALIGNMENT, -1);
			// Text and icon alignments default to the raw header alignment. A missing one stays -1
			// and resolves to LEFT below.
			headerTextAlignment = SwingUtils.getInt(map, HEADER_TEXT_ALIGNMENT, headerAlignment);
			footerTextAlignment = SwingUtils.getInt(map, FOOTER_TEXT_ALIGNMENT, footerAlignment);
			headerIconAlignment = SwingUtils.getInt(map, HEADER_ICON_ALIGNMENT, headerAlignment);
			footerIconAlignment = SwingUtils.getInt(map, FOOTER_ICON_ALIGNMENT, footerAlignment);
			headerFont = SwingUtils.getFont(map, HEADER_FONT, null);
			footerFont = SwingUtils.getFont(map, FOOTER_FONT, null);
			showHeaderLine = SwingUtils.getBoolean(map, SHOW_HEADER_LINE, Boolean.FALSE);
			showFooterLine = SwingUtils.getBoolean(map, SHOW_FOOTER_LINE, Boolean.FALSE);
			
			// Anything but LANDSCAPE or PORTRAIT, including a missing key, becomes LANDSCAPE.
			if (orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT) {
				orientation = PageFormat.LANDSCAPE;
			}
			if (hAlign != SwingConstants.LEFT && hAlign != SwingConstants.RIGHT && hAlign != SwingConstants.CENTER) {
				hAlign = SwingConstants.LEFT;
			}
			if (vAlign != SwingConstants.TOP && vAlign != SwingConstants.BOTTOM && vAlign != SwingConstants.CENTER) {
				vAlign = SwingConstants.TOP;
			}
			headerAlignment = resolveHAlign(headerAlignment);
			footerAlignment = resolveHAlign(footerAlignment);
			headerTextAlignment = resolveHAlign(headerTextAlignment);
			footerTextAlignment = resolveHAlign(footerTextAlignment);
			headerIconAlignment = resolveHAlign(headerIconAlignment);
			footerIconAlignment = resolveHAlign(footerIconAlignment);
			
			fitWidth = SwingUtils.getBoolean(map, FIT_WIDTH, Boolean.FALSE);
			fitHeight = SwingUtils.getBoolean(map, FIT_HEIGHT, Boolean.FALSE);
			
			headerRendererEnabled = SwingUtils.getBoolean(map, HEADER_RENDERER_ENABLED, Boolean.FALSE);
			footerRendererEnabled = SwingUtils.getBoolean(map, FOOTER_RENDERER_ENABLED, Boolean.FALSE);
			// The label exists only when a renderer is enabled, and print touches it only in those
			// branches.
			if (headerRendererEnabled || footerRendererEnabled) {
				rendererLabel = new JLabel();
			}
		}
		
		private static int resolveHAlign(int align) {
			if (align != SwingConstants.LEFT && align != SwingConstants.RIGHT && align != SwingConstants.CENTER) {
				align = SwingConstants.LEFT;
			}
			return align;
		}
		
		/**
		 * Sets bounds to the size of text and icon side by side: the widths are added and the
		 * taller height is kept. With neither present, bounds stay 0 by 0. For a header, both are
		 * bottom-aligned in that height. For example, text bounds with y -10 and height 12 beside
		 * a 20-high icon give text y 20-12+10 = 18 (used as the baseline) and icon y 0.
		 */
		private static void layoutHeaderFooter(Rectangle2D bounds, Rectangle2D textBounds, Rectangle2D iconBounds, boolean formatIsHeader) {
			if (textBounds != null && iconBounds != null) {
				double w = textBounds.getWidth() + iconBounds.getWidth();
				double h = Math.max(textBounds.getHeight(), iconBounds.getHeight());
				bounds.setRect(bounds.getX(), bounds.getY(), w, h);
				if (formatIsHeader) {
					double t = bounds.getHeight() - textBounds.getHeight() - textBounds.getY();
					textBounds.setRect(textBounds.getX(), t, textBounds.getWidth(), textBounds.getHeight());
					t = bounds.getHeight() - iconBounds.getHeight();
					iconBounds.setRect(iconBounds.getX(), t, iconBounds.getWidth(), iconBounds.getHeight());
				}
			} else if (textBounds != null) {
				bounds.setRect(bounds.getX(), bounds.getY(), textBounds.getWidth(), textBounds.getHeight());
			} else if (iconBounds != null) {
				bounds.setRect(bounds.getX(), bounds.getY(), iconBounds.getWidth(), iconBounds.getHeight());
			}
		}
		
		/**
		 * Returns whether the page exists. imageableBounds is the center area in page coordinates,
		 * and g must be left at page coordinates.
		 */
		protected abstract boolean printCenter(Graphics2D g, Rectangle2D imageableBounds, int pageIndex);
		
		public Integer getPageNumber() {
			return pageNumber;
		}
		
		public void setPageNumber(Integer pageNumber) {
			this.pageNumber = pageNumber;
		}
		
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			Rectangle2D imageableBounds;
			Font oldFont = g.getFont();
			// The formats get the stored page number if one was set, else pageIndex + 1.
			final Object[] objs = new Object[] { pageNumber != null ? pageNumber : SwingUtils.valueOfInt(pageIndex + 1) };
			String headerText = null;
			String footerText = null;
			Rectangle2D headerBounds = null;
			Rectangle2D footerBounds = null;
			Rectangle2D.Float headerIconBounds = null;
			Rectangle2D.Float footerIconBounds = null;
			
			if (headerFormat != null) {
				headerText = headerFormat.format(objs);
			}
			if (footerFormat != null) {
				footerText = footerFormat.format(objs);
			}
			
			// Sizes are measured before anything is drawn, because the footer position and the
			// center area depend on them.
			if (headerText != null) {
				if (headerRendererEnabled) {
					if (headerFont != null) {
						rendererLabel.setFont(headerFont);
					}
					rendererLabel.setText(headerText);
					Dimension d = rendererLabel.getPreferredSize();
					headerBounds = new Rectangle2D.Float(0, 0, d.width, d.height);
				} else {
					if (headerFont != null) {
						g.setFont(headerFont);
					}
					headerBounds = g.getFontMetrics().getStringBounds(headerText, g);
					g.setFont(oldFont);
				}
			}
			if (footerText != null) {
				if (footerRendererEnabled) {
					if (footerFont != null) {
						rendererLabel.setFont(footerFont);
					}
					rendererLabel.setText(footerText);
					Dimension d = rendererLabel.getPreferredSize();
					footerBounds = new Rectangle2D.Float(0, 0, d.width, d.height);
				} else {
					if (footerFont != null) {
						g.setFont(footerFont);
					}
					footerBounds = g.getFontMetrics().getStringBounds(footerText, g);
					g.setFont(oldFont);
				}
			}
			if (headerIcon != null) {
				headerIconBounds = new Rectangle2D.Float(0, 0, headerIcon.getIconWidth(), headerIcon.getIconHeight());
			}
			if (footerIcon != null) {
				footerIconBounds = new Rectangle2D.Float(0, 0, footerIcon.getIconWidth(), footerIcon.getIconHeight());
			}
			
			Rectangle2D headerLayout = new Rectangle2D.Float();
			Rectangle2D footerLayout = new Rectangle2D.Float();
			layoutHeaderFooter(headerLayout, headerBounds, headerIconBounds, true);
			layoutHeaderFooter(footerLayout, footerBounds, footerIconBounds, false);
			
			if (pf != null) {
				imageableBounds = new Rectangle2D.Double(pf.getImageableX() + margin.left, pf.getImageableY() + margin.top,
					pf.getImageableWidth() - (margin.left + margin.right), pf.getImageableHeight() - (margin.top + margin.bottom));
			} else {
				// Checked only after measuring, so a null format still formats the header and
				// footer text first.
				throw new PrinterException("page format cannot be null");//$NON-NLS-1$
			}
			
			Graphics2D g2d = (Graphics2D) g;
			// Moves to the corner inside MARGIN. The saved transform lets the header, footer and
			// lines each start from it.
			g2d.translate(imageableBounds.getX(), imageableBounds.getY());
			AffineTransform transform = g2d.getTransform();
			int imageableWidth = (int) imageableBounds.getWidth();
			int imageableHeight = (int) imageableBounds.getHeight();
			
			// set header
			int translateX = headerMargin.left;
			int translateY = headerMargin.top;
			int availableWidth = imageableWidth - (headerMargin.left + headerMargin.right);
			g2d.translate(translateX, translateY);
			if (headerText != null) {
				if (headerRendererEnabled) {
					drawHtmlText(g2d, headerText, headerBounds, headerFont, headerTextAlignment, availableWidth);
				} else {
					drawText(g2d, headerText, headerBounds, headerFont, headerTextAlignment, availableWidth);
				}
				g2d.setFont(oldFont);
			}
			if (headerIcon != null) {
				drawIcon(g2d, headerIcon, headerIconBounds, headerIconAlignment, availableWidth);
			}
			g2d.setTransform(transform);
			
			// set footer
			translateX = footerMargin.left;
			// The footer sits against the bottom of the area. For example, height 700, bottom
			// footer margin 10 and layout height 14.2 give y = 700 - (10 + 15) = 675.
			translateY = (int) (imageableHeight - (footerMargin.bottom + Math.ceil(footerLayout.getHeight())));
			availableWidth = imageableWidth - (footerMargin.left + footerMargin.right);
			g2d.translate(translateX, translateY);
			if (footerText != null) {
				if (footerRendererEnabled) {
					drawHtmlText(g2d, footerText, footerBounds, footerFont, footerTextAlignment, availableWidth);
				} else {
					drawText(g2d, footerText, footerBounds, footerFont, footerTextAlignment, availableWidth);
				}
				g2d.setFont(oldFont);
			}
			if (footerIcon != null) {
				drawIcon(g2d, footerIcon, footerIconBounds, footerIconAlignment, availableWidth);
			}
			g2d.setTransform(transform);
			
			// Reset imageable y and set center height
			int imageableY = headerMargin.top + headerMargin.bottom + (int) headerLayout.getHeight();
			int imageableBottom = footerMargin.top + footerMargin.bottom + (int) footerLayout.getHeight();
			if (showHeaderLine) {
				g2d.translate(0, imageableY);
				g2d.drawLine(0, 0, imageableWidth, 0);
				g2d.setTransform(transform);
				imageableY += 1;
			}
			if (showFooterLine) {
				g2d.translate(0, imageableHeight - (imageableBottom + 1));
				g2d.drawLine(0, 0, imageableWidth, 0);
				g2d.setTransform(transform);
				imageableBottom += 1;
			}
			// Undoes the move so printCenter works in page coordinates.
			g2d.translate(-imageableBounds.getX(), -imageableBounds.getY());
			// The center area starts below the header reserve plus the center top margin. For
			// example, imageable y 72, header reserve 20 plus a line (21) and center top 5 give y
			// 98.
			imageableBounds.setRect(imageableBounds.getX() + centerMargin.left, imageableBounds.getY() + imageableY + centerMargin.top,
				imageableBounds.getWidth() - (centerMargin.left + centerMargin.right),
				imageableBounds.getHeight() - (imageableY + imageableBottom + centerMargin.top + centerMargin.bottom));
			
			// The license check and any notice occur only on pages that exist, centered in the
			// center area.
			boolean success = printCenter(g2d, imageableBounds, pageIndex);
			if (success) {
				boolean valid = verifyLicense();
				if (!valid) {
					LicenseUtils.paintLicenseNotFoundInfo(g2d, (int)imageableBounds.getCenterX(), (int)imageableBounds.getCenterY());
				}
			}
			
			return success ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
		}
		
		/**
		 * Subclasses can override it. print calls it once per existing page.
		 */
		protected boolean verifyLicense() {
			LicenseSwing.a();
			boolean valid = LicenseSwing.b();
			return valid;
		}
		
		/**
		 * The y value is a baseline: string bounds have a negative y above the baseline, so its
		 * magnitude is the ascent. Alignment applies only to text narrower than the width; wider
		 * text starts at x 0.
		 */
		private static void drawText(Graphics2D g2d, String text, Rectangle2D textBounds, Font font, int alignment, int availableWidth) {
			int x = 0;
			int y = 0 + (int) Math.ceil(Math.abs(textBounds.getY()));
			
			if (textBounds.getWidth() < availableWidth) {
				switch (alignment) {
					case SwingConstants.CENTER: {
						x += (int) ((availableWidth - textBounds.getWidth()) / 2);
						break;
					}
					case SwingConstants.RIGHT: {
						x += (int) (availableWidth - textBounds.getWidth());
						break;
					}
				}
			}
			if (font != null) {
				g2d.setFont(font);
			}
			g2d.setColor(Color.black);
			g2d.drawString(text, x, y);
		}
		
		/**
		 * The label is given the full available width so its own horizontal alignment places the
		 * text. Its HTML view is resized to match before painting.
		 */
		private void drawHtmlText(Graphics2D g2d, String text, Rectangle2D textBounds, Font font, int alignment, int availableWidth) {
			Rectangle b = textBounds.getBounds();
			b.width = availableWidth;
			rendererLabel.setHorizontalAlignment(alignment);
			rendererLabel.setBounds(b);
			View v = (View) rendererLabel.getClientProperty(BasicHTML.propertyKey);
			if (v != null) {
				v.setSize(b.width, b.height);
			}
			if (font != null) {
				rendererLabel.setFont(font);
			}
			rendererLabel.setForeground(Color.black);
			rendererLabel.setText(text);
			rendererLabel.paint(g2d);
		}
		
		/**
		 * Uses the same alignment rule as drawText. y is 0 except in a header, where the layout
		 * bottom-aligns the icon.
		 */
		private static void drawIcon(Graphics2D g2d, Icon icon, Rectangle2D iconBounds, int alignment, int availableWidth) {
			int x = 0;
			int y = 0 + (int) Math.ceil(Math.abs(iconBounds.getY()));
			
			if (iconBounds.getWidth() < availableWidth) {
				switch (alignment) {
					case SwingConstants.CENTER: {
						x += (int) ((availableWidth - iconBounds.getWidth()) / 2);
						break;
					}
					case SwingConstants.RIGHT: {
						x += (int) (availableWidth - iconBounds.getWidth());
						break;
					}
				}
			}
			icon.paintIcon(null, g2d, x, y);
		}
	}
	
	/** Print Image. */
	static class ImagePrintable extends AbstractPrintable {
		private Image image;
		private boolean keepAspect;
		
		public ImagePrintable(Image image, Map map) {
			super(map);
			this.image = image;
		}
		
		@Override
		protected void init(Map map) {
			super.init(map);
			keepAspect = SwingUtils.getBoolean(map, KEEP_ASPECT_RADIO, Boolean.TRUE);
		}
		
		@Override
		protected boolean printCenter(Graphics2D g, Rectangle2D imageableBounds, int pageIndex) {
			// Only page 0 exists. The image fills the center area in its own proportions, unless
			// KEEP_ASPECT_RADIO is false, and the space left over is aligned.
			if (pageIndex == 0) {
				int iw = image.getWidth(null);
				int ih = image.getHeight(null);
				double w = imageableBounds.getWidth();
				double h = imageableBounds.getHeight();
				if (iw > 0 && ih > 0 && keepAspect) {
					double sx = w / iw;
					double sy = h / ih;
					double s = (fitWidth && !fitHeight) ? sx : ((fitHeight && !fitWidth) ? sy : Math.min(sx, sy));
					w = iw * s;
					h = ih * s;
				}
				double x = imageableBounds.getX();
				double y = imageableBounds.getY();
				x += hAlign == SwingConstants.CENTER ? (imageableBounds.getWidth() - w) / 2 : hAlign == SwingConstants.RIGHT ? imageableBounds.getWidth() - w : 0;
				y += vAlign == SwingConstants.CENTER ? (imageableBounds.getHeight() - h) / 2 : vAlign == SwingConstants.BOTTOM ? imageableBounds.getHeight() - h : 0;
				g.drawImage(image, (int) x, (int) y, (int) w, (int) h, null);
				return true;
			}
			return false;
		}
	}
	
	/** Print Component. */
	static class ComponentPrintable extends AbstractPrintable {
		private Component component;
		
		public ComponentPrintable(Component component, Map map) {
			super(map);
			this.component = component;
		}
		
		@Override
		protected boolean printCenter(Graphics2D g, Rectangle2D imageableBounds, int pageIndex) {
			// Only page 0 exists, whatever the component's size.
			if (pageIndex == 0) {
				double centerX = imageableBounds.getX();
				double centerY = imageableBounds.getY();
				double tx = 0;
				double ty = 0;
				double sx = 1;
				double sy = 1;
				g.translate(centerX, centerY);
				int imageableWidth = (int) Math.ceil(imageableBounds.getWidth());
				int imageableHeight = (int) Math.ceil(imageableBounds.getHeight());
				int imageWidth = component.getWidth();
				int imageHeight = component.getHeight();
				// A width of 0, as on a component never laid out, skips fitting, which also avoids
				// dividing by zero.
				if (fitWidth && imageWidth > 0) {
					// Fitting only shrinks, never enlarges. For example, a 500 wide area and an
					// 800 wide component give sx 0.625. With both fits set, the smaller scale
					// takes both sides below.
					if (imageWidth > imageableWidth) {
						sx = (1.0 * imageableWidth) / imageWidth;
					} else {
						if (hAlign == SwingConstants.CENTER) {
							// Alignment applies only when fitting is on and the component already
							// fits. The division is on ints, so the offset is whole units: 500 -
							// 301 gives 99.
							tx = (imageableWidth - imageWidth) / 2;
						} else if (hAlign == SwingConstants.RIGHT) {
							tx = imageableWidth - imageWidth;
						}
					}
				}
				if (fitHeight && imageHeight > 0) {
					if (imageHeight > imageableHeight) {
						sy = (1.0 * imageableHeight) / imageHeight;
					} else {
						if (vAlign == SwingConstants.CENTER) {
							ty = (imageableHeight - imageHeight) / 2;
						} else if (vAlign == SwingConstants.BOTTOM) {
							ty = imageableHeight - imageHeight;
						}
					}
				}
				if (fitWidth && fitHeight && sx != sy) {
					// Both fits keep the proportions; the space the smaller scale leaves is aligned.
					double s = Math.min(sx, sy);
					double freeX = imageableWidth / s - imageWidth;
					double freeY = imageableHeight / s - imageHeight;
					tx = hAlign == SwingConstants.CENTER ? freeX / 2 : hAlign == SwingConstants.RIGHT ? freeX : 0;
					ty = vAlign == SwingConstants.CENTER ? freeY / 2 : vAlign == SwingConstants.BOTTOM ? freeY : 0;
					sx = s;
					sy = s;
				}
				// The clip is in coordinates already moved to the center origin, so drawing is
				// limited to the center area before any scaling.
				g.setClip(0, 0, imageableWidth, imageableHeight);
				AffineTransform oldTransform = g.getTransform();
				g.scale(sx, sy);
				// tx and ty are in the units of the scale they follow: page units while a side
				// stays unscaled, the common scale's units when both fits keep the proportions.
				g.translate(tx, ty);
				component.printAll(g);
				g.setTransform(oldTransform);
				// Restores both transform and translation so the caller's graphics are back at
				// page coordinates.
				g.translate(-centerX, -centerY);
				return true;
			}
			return false;
		}
	}
}

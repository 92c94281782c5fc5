/*
 * Provides the basic look for JLineBar: a JList placed in the centre of the bar shows one label
 * per line and follows the bar's properties. installUI reads the client-property flags, builds the
 * list, attaches to the bar's forComponent and registers one Handler, and uninstallUI undoes these
 * steps in reverse order. Handler turns each bar property change into an update of the list.
 * TextComponentHandler takes the line count and line height from a text component, and
 * TableHandler turns presses and drags on the list into row selection and row resizing on a table.
 * The list scales its painting and sizes by the bar's zoom factor and keeps frozen leading lines
 * pinned at the top.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.LineBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * 实现 LineBarUI 的基本外观。JLineBar 的基本外观职责是同步组件与显示之间的数据。
 *
 */
@SuppressWarnings("all")
public class BasicLineBarUI extends LineBarUI
{

	/**
	 * Set by installUI and cleared by uninstallUI; the other methods assume the UI is installed.
	 */
	private JLineBar lineBar;
	private Handler handler;
	/**
	 * The TableHandler or TextComponentHandler made by attachComponent, kept so that
	 * detachComponent can remove that same instance.
	 */
	private Object componentHandler;
	/**
	 * The one list made by createList and added to the bar; null after uninstallComponents.
	 */
	private JList list;
	/**
	 * Cached from the client property "JLineBar.showArrowIcon"; read by TextListCellRenderer on
	 * every cell.
	 */
	private boolean showArrowIcon;
	private boolean showLineNumber;

	/**
	 * Returns a new instance for each component, because the UI keeps per-component state in its
	 * fields.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return new BasicLineBarUI();
	}

	/**
	 * 使用为此外观指定的默认设置来配置指定组件
	 *
	 * @param   c   要配置的 JLineBar 组件
	 */
	public void installUI(JComponent c)
	{
		// Defaults come first because the renderers read the two flags. Components come next
		// because the listeners act on the list.
		lineBar = (JLineBar) c;
		installDefaults();
		installComponents();
		installListeners();
	}

	/**
	 * 将指定的行号组件从其基本状态还原。
	 *
	 * @param   c   要配置的 JLineBar 组件
	 */
	public void uninstallUI(JComponent c)
	{
		uninstallListeners();
		uninstallComponents();
		uninstallDefaults();
		lineBar = null;
	}

	/**
	 * 设置行号组件的默认值。
	 * @see #installUI
	 */
	protected void installDefaults()
	{
		setShowArrowIcon(lineBar.getClientProperty("JLineBar.showArrowIcon"));
		setShowLineNumber(lineBar.getClientProperty("JLineBar.showLineNumber"));
	}

	/**
	 * 还原安装行号组件时所做的所有更改。
	 * @see #installDefaults
	 */
	protected void uninstallDefaults()
	{
	}

	/**
	 * 初始化用于显示行号的组件 JList。
	 */
	protected void installComponents()
	{
		lineBar.setLayout(new BorderLayout());
		JList list = createList();
		lineBar.add(list, BorderLayout.CENTER);
		attachComponent(lineBar.getForComponent());
	}

	/**
	 * 卸装此外观中安装的组件。
	 *
	 * @see #installComponents
	 */
	protected void uninstallComponents()
	{
		// Detaches while the list still exists, because detaching removes listeners from the list.
		detachComponent(lineBar.getForComponent());
		lineBar.removeAll();
		lineBar.setLayout(null);
		list = null;
	}

	/**
	 * 创建用于显示行号的 JList。
	 */
	private JList createList()
	{
		list = new JList(createListModel(lineBar.getLineCount()))
		{

			// Runs on every look-and-feel change, including the call made inside the JList
			// constructor. It strips the mouse listeners the list UI installs, leaving only those
			// marked PrivateListener, so clicks on the numbers reach only TableHandler.
			public void updateUI()
			{
				super.updateUI();
				MouseMotionListener[] mouseMotionListeners = getListeners(MouseMotionListener.class);
				for (int i = 0, len = mouseMotionListeners.length; i < len; i++)
				{
					if (!(mouseMotionListeners[i] instanceof PrivateListener))
					{
						removeMouseMotionListener(mouseMotionListeners[i]);
					}
				}
				MouseListener[] mouseListeners = getListeners(MouseListener.class);
				for (int i = 0, len = mouseListeners.length; i < len; i++)
				{
					if (!(mouseListeners[i] instanceof PrivateListener))
					{
						removeMouseListener(mouseListeners[i]);
					}
				}
			}

			// Scales only vertically. A factor of zero or less, or exactly 1, leaves the drawing
			// unchanged. With 1.5, a row at y=20 is drawn at y=30.
			private void applyZoomScale(Graphics g)
			{
				double zoomFactor = lineBar.getZoomFactor();
				if (zoomFactor > 0 && zoomFactor != 1)
				{
					((Graphics2D) g).scale(1, zoomFactor);
				}
			}

			// When freezeLine is between 1 and lineCount-1, painting takes two passes. First comes
			// a band at the top of the visible area, as tall as the y of the freeze line's cell,
			// drawn with the origin shifted down by the visible top so rows before freezeLine stay
			// there whatever the scroll. Example: frozen rows end at y=40 and the view is scrolled
			// to 300, so 300..340 shows rows from 0..40.
			protected void paintComponent(Graphics g)
			{
				int freezeLine = lineBar.getFreezeLine();
				if (freezeLine > 0 && freezeLine <= lineBar.getLineCount() - 1)
				{
					Rectangle rect1 = lineBar.getHeaderRect(freezeLine);
					Rectangle rect2 = getVisibleRect();
					Graphics2D g2 = (Graphics2D) g;
					AffineTransform savedTransform;
					Rectangle savedClip;
					// 冻结行区域
					Rectangle r1 = new Rectangle(rect2.x, rect2.y, rect2.width, rect1.y);
					savedTransform = g2.getTransform();
					savedClip = g.getClipBounds();
					g.clipRect(r1.x, r1.y, r1.width, r1.height);
					g.translate(r1.x, r1.y);
					paintZoomed(g);
					// Transform and clip are restored after each pass so the second pass starts
					// from the caller's graphics state.
					g2.setTransform(savedTransform);
					g.setClip(savedClip);
					// 其余区域
					Rectangle r2 = new Rectangle(rect2.x, rect2.y + rect1.y, rect2.width, rect2.height - rect1.y);
					savedTransform = g2.getTransform();
					savedClip = g.getClipBounds();
					g.clipRect(r2.x, r2.y, r2.width, r2.height);
					paintZoomed(g);
					g2.setTransform(savedTransform);
					g.setClip(savedClip);
				}
				else
				{
					paintZoomed(g);
				}
			}

			// The saved transform is restored in finally so the zoom scale never leaks into later
			// painting, even if the super paint throws.
			private void paintZoomed(Graphics g)
			{
				Graphics2D g2 = (Graphics2D) g;
				AffineTransform savedTransform = g2.getTransform();
				try
				{
					applyZoomScale(g);
					super.paintComponent(g);
				}
				finally
				{
					g2.setTransform(savedTransform);
				}
			}

			// Scales both width and height, while painting scales only y. The casts truncate: a
			// height of 45 at 1.5 becomes 67.
			private void scaleDimension(Dimension dimension)
			{
				double zoomFactor = lineBar.getZoomFactor();
				if (zoomFactor > 0 && zoomFactor != 1)
				{
					dimension.width = (int) (dimension.width * zoomFactor);
					dimension.height = (int) (dimension.height * zoomFactor);
				}
			}

			// Uses the zoomed preferred size so an enclosing viewport is offered the full zoomed
			// list.
			public Dimension getPreferredScrollableViewportSize()
			{
				return getPreferredSize();
			}

			public Dimension getPreferredSize()
			{
				Dimension d = super.getPreferredSize();
				scaleDimension(d);
				return d;
			}

			public Dimension getMinimumSize()
			{
				Dimension d = super.getMinimumSize();
				scaleDimension(d);
				return d;
			}

			public Dimension getMaximumSize()
			{
				Dimension d = super.getMaximumSize();
				scaleDimension(d);
				return d;
			}

			// Undoes the frozen shift first and then the zoom by dividing y by the factor. With
			// factor 2 and y=100 the point moves by -50 to y=50, the unzoomed row position.
			private void zoomMouseEvent(MouseEvent me)
			{
				translateFrozenEvent(me);
				double zoomFactor = lineBar.getZoomFactor();
				if (zoomFactor > 0 && zoomFactor != 1)
				{
					int y = (int) (me.getY() / zoomFactor) - me.getY();
					int x = 0;
					me.translatePoint(x, y);
				}
			}

			// A point inside the pinned band is moved up by the visible top so it lands on the
			// frozen row drawn there. With the view at 300, a click at 320 becomes 20.
			private void translateFrozenEvent(MouseEvent me)
			{
				int freezeLine = lineBar.getFreezeLine();
				if (freezeLine <= 0 || freezeLine > lineBar.getLineCount() - 1)
				{
					return;
				}
				Rectangle rect1 = lineBar.getHeaderRect(freezeLine);
				Rectangle rect2 = getVisibleRect();
				Rectangle r1 = new Rectangle(rect2.x, rect2.y, rect2.width, rect1.y);
				if (r1.contains(me.getX(), me.getY()))
				{
					me.translatePoint(0, -rect2.y);
				}
			}

			protected void processMouseEvent(MouseEvent me)
			{
				zoomMouseEvent(me);
				super.processMouseEvent(me);
			}

			protected void processMouseMotionEvent(MouseEvent me)
			{
				zoomMouseEvent(me);
				super.processMouseMotionEvent(me);
			}

			// Wheel events are passed on without the frozen or zoom translation.
			protected void processMouseWheelEvent(MouseWheelEvent me)
			{
				super.processMouseWheelEvent(me);
			}

		};
		// Shares the bar's selection model, so a selection made through either one shows in both.
		list.setSelectionModel(lineBar.getSelectionModel());
		updatePrototypeCell(list);
		updateFixedCellHeight(list);
		// Copies the bar's flags onto the list so that code holding only the list can read them.
		list.putClientProperty("JLineBar.isPrinting", lineBar.getClientProperty("JLineBar.isPrinting"));
		list.putClientProperty("JLineBar.showArrowIcon", lineBar.getClientProperty("JLineBar.showArrowIcon"));
		list.putClientProperty("JLineBar.showLineNumber", lineBar.getClientProperty("JLineBar.showLineNumber"));
		return list;
	}

	/**
	 * Sizes the cell width from the digits of the line count, for example "57" for 57 lines. For a
	 * table the value is padded to at least four characters, so 57 is measured as "0000". The
	 * width becomes the larger of this and the bar's lineWidth.
	 */
	private void updatePrototypeCell(JList list)
	{
		int oldFixedCellHeight = list.getFixedCellHeight();
		String prototypeCellValue = lineBar.getLineCount() + "";
		if (lineBar.getForComponent() instanceof JTable)
		{
			if (prototypeCellValue.length() < "0000".length())
			{
				prototypeCellValue = "0000";
			}
			list.setPrototypeCellValue(prototypeCellValue);
		}
		else
		{
			list.setPrototypeCellValue(prototypeCellValue);
		}
		list.setFixedCellWidth(Math.max(lineBar.getLineWidth(), list.getFixedCellWidth()));
		// Clearing the prototype leaves the fixed width computed above in place.
		list.setPrototypeCellValue(null);
		// 设置原型值会改变固定行高，这里还原
		list.setFixedCellHeight(oldFixedCellHeight);
	}

	/**
	 * Uses a fixed height only when the bar asks for one and gives a positive height. Otherwise -1
	 * lets the list measure each row from its renderer, which returns per-line heights.
	 */
	private void updateFixedCellHeight(JList list)
	{
		if (lineBar.isFixedLineHeight())
		{
			int lineHeight = lineBar.getLineHeight();
			if (lineHeight > 0)
			{
				list.setFixedCellHeight(lineHeight);
			}
			else
			{
				list.setFixedCellHeight( -1);
			}
		}
		else
		{
			list.setFixedCellHeight( -1);
		}
	}

	/**
	 * 标记本外观自己安装的监听器，updateUI 时不会被移除。
	 */
	interface PrivateListener
	{
	}

	/**
	 * A null or non-String name is treated as a JTextArea. The three text classes get text-area
	 * style colours, the trailing number renderer and the one-pixel side border. A table gets
	 * table-header colours, the list border and, only when the bar has a cell renderer, that
	 * renderer wrapped. Any other name changes nothing.
	 */
	private void installComponentDefaults(JList list, Object JComponentClassName)
	{
		String className = null;
		if (JComponentClassName instanceof String)
		{
			className = (String) JComponentClassName;
		}
		if (className == null || className.equals("javax.swing.JTextArea"))
		{
			applyUIDefaults(list, "TextArea.background",
			                "TextArea.foreground", "TextArea.font");
			list.setCellRenderer(new TextListCellRenderer());
			list.setBorder(new XLineBorder(Color.black));
		}
		else if (className.equals("javax.swing.JTextPane"))
		{
			applyUIDefaults(list, "TextPane.background", "TextPane.foreground",
			                "TextPane.font");
			list.setCellRenderer(new TextListCellRenderer());
			list.setBorder(new XLineBorder(Color.black));
		}
		else if (className.equals("javax.swing.JEditorPane"))
		{
			applyUIDefaults(list, "EditorPane.background",
			                "EditorPane.foreground", "EditorPane.font");
			list.setCellRenderer(new TextListCellRenderer());
			list.setBorder(new XLineBorder(Color.black));
		}
		else if (className.equals("javax.swing.JTable"))
		{
			applyUIDefaults(list,
			                "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
			if (lineBar.getCellRenderer() != null)
			{
				list.setCellRenderer(new WrapedCellRenderer(lineBar.
					getCellRenderer()));
			}
			list.setBorder(UIManager.getBorder("List.border"));
		}
	}

	/**
	 * Copies the UIManager colours and font into plain instances rather than UIResource values,
	 * which a look-and-feel change does not replace. Each of the three keys must be defined, since
	 * the values are dereferenced.
	 */
	private void applyUIDefaults(Component c, String bKey, String fKey,
	                             String fontKey)
	{
		Color backgroundColor = UIManager.getColor(bKey);
		Color foregroundColor = UIManager.getColor(fKey);
		Font font = UIManager.getFont(fontKey);
		// 复制一份，避免使用 UIResource
		Color background = new Color(backgroundColor.getRGB());
		Color foreground = new Color(foregroundColor.getRGB());
		Font fnt = new Font(font.getFamily(), font.getStyle(), font.getSize());
		c.setBackground(background);
		c.setForeground(foreground);
		c.setFont(fnt);
	}

	/**
	 * Draws one vertical line on the side facing the content: the right edge for left-to-right,
	 * the left edge otherwise. The insets reserve one pixel on both sides so the text does not
	 * move when the orientation flips.
	 */
	static class XLineBorder extends AbstractBorder
	{

		private Color lineColor;

		public XLineBorder(Color color)
		{
			lineColor = color;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width,
		                        int height)
		{
			Color oldColor = g.getColor();
			g.setColor(lineColor);
			if (isLeftToRight2(c))
			{
				g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
			}
			else
			{
				g.drawLine(x, y, x, y + height - 1);
			}
			g.setColor(oldColor);
		}

		public Insets getBorderInsets(Component c)
		{
			return new Insets(0, 1, 0, 1);
		}

		/**
		 * Fills the given Insets with the same values as the one-argument form instead of
		 * allocating a new object.
		 */
		public Insets getBorderInsets(Component c, Insets insets)
		{
			insets.right = 1;
			insets.left = 1;
			insets.bottom = 0;
			insets.top = 0;
			return insets;
		}

		static boolean isLeftToRight2(Component c)
		{
			return c.getComponentOrientation().isLeftToRight();
		}

	};

	/**
	 * A blank icon of the same 16x16 size as ArrowIcon, so the number text keeps its place while
	 * the arrow moves between rows.
	 */
	static class EmptyIcon implements Icon
	{

		private static final Icon instance = new EmptyIcon();

		private EmptyIcon()
		{
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
		}

		public int getIconWidth()
		{
			return 16;
		}

		public int getIconHeight()
		{
			return 16;
		}

	};

	static class ArrowIcon implements Icon
	{

		private static final Icon instance = new ArrowIcon();

		private ArrowIcon()
		{
		}

		/**
		 * Draws a right-pointing solid triangle. The origin moves to (x+5, y+8), then seven
		 * columns are drawn with half-heights 6 down to 0. The first column is 13 pixels tall and
		 * the tip is at x+11. Both translations are reversed so the caller's Graphics is left as
		 * it was.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			int arrowHeight = 6;
			Color oldColor = g.getColor();
			g.setColor(Color.black);
			g.translate(x, y);
			g.translate(5, 2 + arrowHeight);
			int i = 0;
			for (int j = arrowHeight; j >= 0; j--)
			{
				g.drawLine(i, -j, i, j);
				i++;
			}
			g.translate( -5, -(2 + arrowHeight));
			g.translate( -x, -y);
			g.setColor(oldColor);
		}

		public int getIconWidth()
		{
			return 16;
		}

		public int getIconHeight()
		{
			return 16;
		}

	};

	/**
	 * Renders a line number right-aligned with no border. It remembers the last index it rendered
	 * so getPreferredSize can return that line's height.
	 */
	class TextListCellRenderer extends DefaultListCellRenderer
	{

		private int index;

		public TextListCellRenderer()
		{
			setHorizontalAlignment(SwingConstants.TRAILING);
			setBorder(null);
		}

		public Component getListCellRendererComponent(JList list, Object value,
		                                              int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// With arrows on, only the selected row that is also the lead selection shows the
			// arrow. Every other row gets the blank icon to keep alignment. With arrows off, the
			// bar supplies a per-line icon.
			if (showArrowIcon)
			{
				int anchorSelection = list.getLeadSelectionIndex();
				if (isSelected && index == anchorSelection)
				{
					setIcon(ArrowIcon.instance);
				}
				else
				{
					setIcon(EmptyIcon.instance);
				}
			}
			else
			{
				setIcon(lineBar.getIconAt(index));
			}
			if (!showLineNumber)
				setText(null);
			this.index = index;
			return this;
		}

		/**
		 * Relies on the list asking for the size right after configuring the cell, so index still
		 * names that row.
		 */
		public Dimension getPreferredSize()
		{
			Dimension dim = super.getPreferredSize();
			dim.height = lineBar.getLineHeight(index);
			return dim;
		}

	};

	/**
	 * Forwards every rendering call to the bar's renderer. For list, table and tree calls it first
	 * records the row and then forces the returned component's preferred height to that line's
	 * height.
	 */
	class WrapedCellRenderer extends AbstractCellRenderer
	{

		private AbstractCellRenderer renderer;
		/**
		 * Stays -1 until the first list, table or tree call; until then applyLineHeight keeps the
		 * delegate's own height.
		 */
		private int rowIndex = -1;

		public WrapedCellRenderer(AbstractCellRenderer renderer)
		{
			this.renderer = renderer;
		}

		public Component getCellRendererComponent(Container box, Object value,
		                                          boolean isSelected, boolean hasFocus)
		{
			return renderer.getCellRendererComponent(box, value, isSelected,
				hasFocus);
		}

		public Component getListCellRendererComponent(JList list, Object value,
		                                              int index, boolean isSelected, boolean cellHasFocus)
		{
			rowIndex = index;
			Component c = renderer.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);
			if (c instanceof JComponent)
			{
				applyLineHeight((JComponent) c);
			}
			return c;
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
		                                               boolean isSelected, boolean hasFocus, int row, int column)
		{
			rowIndex = row;
			Component c = renderer.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
			if (c instanceof JComponent)
			{
				applyLineHeight((JComponent) c);
			}
			return c;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
		                                              boolean selected, boolean expanded, boolean leaf, int row,
		                                              boolean hasFocus)
		{
			rowIndex = row;
			Component c = renderer.getTreeCellRendererComponent(tree, value, selected,
				expanded, leaf, row, hasFocus);
			if (c instanceof JComponent)
			{
				applyLineHeight((JComponent) c);
			}
			return c;
		}

		public Component getComponent()
		{
			return renderer.getComponent();
		}

		/**
		 * Left empty because the delegate sets the values.
		 */
		protected void setValue(Object value)
		{
		}

		/**
		 * Sets the height on the shared renderer component itself, so each call overwrites the
		 * height set for the previous row.
		 */
		private void applyLineHeight(JComponent c)
		{
			Dimension dim = c.getPreferredSize();
			if (rowIndex != -1)
			{
				dim.height = lineBar.getLineHeight(rowIndex);
			}
			c.setPreferredSize(dim);
		}

	};

	/**
	 * Holds no data. Each label is computed from the index, so only the size and the first line
	 * offset are stored.
	 */
	static class LineListModel extends AbstractListModel
	{

		private int size;
		private int firstLineIndex;

		private LineListModel(int lineCount)
		{
			this.size = lineCount;
		}

		private LineListModel(int lineCount, int firstLineIndex)
		{
			this.size = lineCount;
			this.firstLineIndex = firstLineIndex;
		}

		public int getSize()
		{
			return size;
		}

		public Object getElementAt(int index)
		{
			// The sum is computed before the string join. With firstLineIndex 10, index 0 gives
			// "11".
			return firstLineIndex + index + 1 + "";
		}

		public void fireElementChanged(int index)
		{
			fireContentsChanged(this, index, index);
		}

		/**
		 * Changing the offset relabels every row, so a change event is fired for the whole range.
		 */
		public void setFirstLineIndex(int firstLineIndex)
		{
			this.firstLineIndex = firstLineIndex;
			fireAllChanged();
		}

		public void fireAllChanged()
		{
			fireContentsChanged(this, 0, size - 1);
		}
	}

	/**
	 * Exposes the list as the scrollable part, for example for scroll unit sizes.
	 */
	public Scrollable getScrollable(JLineBar lineBar)
	{
		return list;
	}

	public int lineAtPoint(JLineBar lineBar, Point point)
	{

		// locationToIndex returns the nearest row, so a point below the last row still gives the
		// last line, and -1 comes back only for an empty list.
		return list.locationToIndex(point);
	}

	public Rectangle getHeaderRect(JLineBar lineBar, int line)
	{
		// Returns an empty rectangle rather than null for an index the list cannot place.
		Rectangle r = list.getCellBounds(line, line);
		if (r != null)
		{
			return r;
		}
		return new Rectangle();
	}

	/**
	 * A single instance is registered on the bar for both property and component events; see
	 * installListeners.
	 */
	class Handler implements PropertyChangeListener, ComponentListener
	{

		/**
		 * Dispatches by property name. Names not listed here are ignored.
		 */
		public void propertyChange(PropertyChangeEvent e)
		{
			String name = e.getPropertyName();
			if (name.equals("selectionModel"))
			{
				handleSelectionModelChange(e);
			}
			else if (name.equals("lineCount"))
			{
				handleLineCountChange(e);
			}
			else if (name.equals("lineHeight"))
			{
				handleLineHeightChange(e);
			}
			else if (name.equals("lineWidth"))
			{
				handleLineWidthChange(e);
			}
			else if (name.equals("indexForIcon"))
			{
				handleIndexForIconChange(e);
			}
			else if (name.equals("forComponent"))
			{
				handleForComponentChange(e);
			}
			else if (name.equals("cellRenderer"))
			{
				handleCellRendererChange(e);
			}
			else if (name.equals("allLineHeight"))
			{
				handleAllLineHeightChange(e);
			}
			else if (name.equals("firstLineIndex"))
			{
				handleFirstLineIndexChange(e);
			}
			else if (name.equals("JLineBar.showArrowIcon"))
			{
				handleShowArrowIconChange(e);
			}
			else if (name.equals("JLineBar.showLineNumber"))
			{
				handleShowLineNumberChange(e);
			}
			else if (name.equals("JLineBar.isPrinting"))
			{
				handlePrintingChange(e);
			}
			else if (name.equals("background"))
			{
				handleBackgroundChange(e);
			}
			else if (name.equals("foreground"))
			{
				handleForegroundChange(e);
			}
			else if (name.equals("border"))
			{
				handleBorderChange(e);
			}
		}

		public void componentResized(ComponentEvent e)
		{
		}

		public void componentMoved(ComponentEvent e)
		{
		}

		/**
		 * Mirrors the bar's visibility onto the list. The guard covers events that arrive after
		 * uninstallComponents has cleared the list.
		 */
		public void componentShown(ComponentEvent e)
		{
			setListVisible(true);
		}

		public void componentHidden(ComponentEvent e)
		{
			setListVisible(false);
		}

		private void setListVisible(boolean visible)
		{
			if (BasicLineBarUI.this.list != null)
			{
				BasicLineBarUI.this.list.setVisible(visible);
			}
		}

	};

	/**
	 * A table gets a TableHandler on its property events and on the list's mouse events. A text
	 * component gets a TextComponentHandler on it and its document. Anything else only clears the
	 * list's forComponent property and leaves componentHandler as it was.
	 */
	private void attachComponent(Object component)
	{

		if (component instanceof JTable)
		{
			JTable table = (JTable) component;
			TableHandler tableHandler = new TableHandler();
			table.addPropertyChangeListener(tableHandler);
			list.addMouseListener(tableHandler);
			list.addMouseMotionListener(tableHandler);
			installComponentDefaults(list, "javax.swing.JTable");
			componentHandler = tableHandler;
			list.putClientProperty("JLineBar.forComponent", table);
		}
		else if (component instanceof JTextComponent)
		{
			JTextComponent text = (JTextComponent) component;
			TextComponentHandler textHandler = new TextComponentHandler();
			textHandler.install(text);
			installComponentDefaults(list, null);
			componentHandler = textHandler;
			list.putClientProperty("JLineBar.forComponent", text);
		}
		else
		{
			list.putClientProperty("JLineBar.forComponent", null);
		}
	}

	/**
	 * Must be called with the component passed to the matching attachComponent, because the stored
	 * handler is cast to the type that component implies. Detaching a text component also resets
	 * the list to the text defaults.
	 */
	private void detachComponent(Object component)
	{

		if (component instanceof JTable)
		{
			JTable table = (JTable) component;
			TableHandler tableHandler = (TableHandler) componentHandler;
			table.removePropertyChangeListener(tableHandler);
			list.removeMouseListener(tableHandler);
			list.removeMouseMotionListener(tableHandler);
			componentHandler = null;
		}
		else if (component instanceof JTextComponent)
		{
			JTextComponent text = (JTextComponent) component;
			TextComponentHandler textHandler = (TextComponentHandler)
				componentHandler;
			textHandler.uninstall(text);
			componentHandler = null;
			installComponentDefaults(list, null);
		}
	}

	/**
	 * Keeps the bar in step with a text component. Each insert or remove recounts lines, a
	 * document swap moves the listener to the new document, and a font change resets the line
	 * height.
	 */
	class TextComponentHandler implements PropertyChangeListener, DocumentListener, PrivateListener
	{

		/**
		 * Sets the line height from the component's font so each number lines up with its text
		 * line. The line count is not set here.
		 */
		public void install(JTextComponent text)
		{
			text.addPropertyChangeListener(this);
			Document doc = text.getDocument();
			if (doc != null)
			{
				doc.addDocumentListener(this);
			}
			// 行高跟随文本组件字体
			Font font = text.getFont();
			FontMetrics fm = text.getFontMetrics(font);
			int height = fm.getHeight();
			lineBar.setLineHeight(height);
		}

		public void uninstall(JTextComponent text)
		{
			text.removePropertyChangeListener(this);
			Document doc = text.getDocument();
			if (doc != null)
			{
				doc.removeDocumentListener(this);
			}
		}

		/**
		 * Listens to the new document before recounting so later edits are seen. A null new
		 * document sets the count to 0.
		 */
		private void handleDocumentChange(PropertyChangeEvent e)
		{
			Document oldDoc = (Document) e.getOldValue();
			if (oldDoc != null)
			{
				oldDoc.removeDocumentListener(this);
			}
			Document newDoc = (Document) e.getNewValue();
			if (newDoc != null)
			{
				newDoc.addDocumentListener(this);
			}
			updateLineCount(newDoc);
		}

		private void handleFontChange(PropertyChangeEvent evt)
		{
			JTextComponent text = (JTextComponent) evt.getSource();
			Font font = text.getFont();
			FontMetrics fm = text.getFontMetrics(font);
			int height = fm.getHeight();
			lineBar.setLineHeight(height);
		}

		/**
		 * Counts the children of the document's default root element as lines.
		 */
		private void updateLineCount(Document doc)
		{
			if (doc != null)
			{
				Element root = doc.getDefaultRootElement();
				int lineCount = root.getElementCount();
				lineBar.setLineCount(lineCount);
			}
			else
			{
				lineBar.setLineCount(0);
			}
		}

		public void propertyChange(PropertyChangeEvent e)
		{
			String name = e.getPropertyName();
			if (name.equals("document"))
			{
				handleDocumentChange(e);
			}
			else if (name.equals("font"))
			{
				handleFontChange(e);
			}
		}

		public void insertUpdate(DocumentEvent e)
		{
			Document doc = e.getDocument();
			updateLineCount(doc);
		}

		public void removeUpdate(DocumentEvent e)
		{
			Document doc = e.getDocument();
			updateLineCount(doc);
		}

		/**
		 * Attribute changes do not add or remove elements, so the count is left alone.
		 */
		public void changedUpdate(DocumentEvent e)
		{
		}

	};

	private void handleSelectionModelChange(PropertyChangeEvent e)
	{
		ListSelectionModel selectionModel = (ListSelectionModel) e.getNewValue();
		list.setSelectionModel(selectionModel);
	}

	/**
	 * Builds a new model, keeping the bar's first line index, and then resizes the cell width
	 * because the digit count may grow, for example from 999 to 1000.
	 */
	private void handleLineCountChange(PropertyChangeEvent e)
	{
		ListModel listModel = createListModel( ( (Integer) e.getNewValue()).
			intValue());
		list.setModel(listModel);
		updatePrototypeCell(list);
	}

	private void handleLineHeightChange(PropertyChangeEvent e)
	{
		// Fires a change over every row so the list re-measures each cell with the new height.
		updateFixedCellHeight(list);
		LineListModel listModel = (LineListModel) list.getModel();
		listModel.fireAllChanged();
	}

	private void handleAllLineHeightChange(PropertyChangeEvent e)
	{
		updateFixedCellHeight(list);
		LineListModel listModel = (LineListModel) list.getModel();
		listModel.fireAllChanged();
	}

	private void handleLineWidthChange(PropertyChangeEvent e)
	{
		updatePrototypeCell(list);
	}

	/**
	 * Repaints just the affected cell. An index the list cannot place is ignored.
	 */
	private void handleIndexForIconChange(PropertyChangeEvent e)
	{
		int index = ( (Integer) e.getNewValue()).intValue();
		Rectangle rect = list.getCellBounds(index, index);
		if (rect != null)
		{
			list.repaint(rect);
		}
	}

	/**
	 * Detaches from the old value before attaching to the new one so the stored handler belongs to
	 * the old component while it is removed.
	 */
	private void handleForComponentChange(PropertyChangeEvent e)
	{
		Object oldValue = e.getOldValue();
		Object newValue = e.getNewValue();
		detachComponent(oldValue);
		attachComponent(newValue);
	}

	private ListModel createListModel(int lineCount)
	{
		return new LineListModel(lineCount, lineBar.getFirstLineIndex());
	}

	/**
	 * Turns presses and drags on the number column into whole-row selection on the attached table,
	 * and drags near a row edge into resizing that row. It is marked PrivateListener so list
	 * updateUI keeps it.
	 */
	class TableHandler implements PropertyChangeListener, MouseInputListener,
		PrivateListener
	{

		/**
		 * The pressed y minus the line's height at press time; subtracting it from a later y gives
		 * the new height.
		 */
		private int dragOffset;
		/**
		 * Row under the press, or -1 once the mouse is released. The field starts at 0 until a
		 * first press or release.
		 */
		private int anchorRow;
		private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		/**
		 * The cursor seen before the resize cursor was shown. A null cursor makes the list use its
		 * parent's cursor.
		 */
		private Cursor defaultCursor;

		public void propertyChange(PropertyChangeEvent e)
		{
			String name = e.getPropertyName();
			JTable table = (JTable) e.getSource();
		}

		/**
		 * Returns the line whose lower edge lies within 3 pixels of the point, or -1. Example: a
		 * cell at y=40 with height 20 gives bands y<43 and y>57. At 41 it returns row-1, the line
		 * above. At 58 it returns row, and at 45 it returns -1. On row 0 the top band gives -1.
		 */
		private int getResizeRow(MouseEvent e)
		{
			if (!lineBar.getResizingAllowed())
			{
				return -1;
			}
			Point p = e.getPoint();
			int row = list.locationToIndex(p);
			if (row == -1)
			{
				return -1;
			}
			Rectangle r = list.getCellBounds(row, row);
			if (!r.contains(p.getX(), p.getY()))
			{
				return -1;
			}
			int high = r.y + 3;
			int low = r.y + r.height - 3;
			if (p.y < high)
			{
				return row - 1;
			}
			else if (p.y > low)
			{
				return row;
			}
			return -1;
		}

		private int getRowAt(Point p)
		{
			// Unlike the nearest-row result of locationToIndex, this gives -1 when the point lies
			// outside the found cell.
			int row = list.locationToIndex(p);
			if (row == -1)
			{
				return row;
			}
			Rectangle r = list.getCellBounds(row, row);
			if (!r.contains(p.getX(), p.getY()))
			{
				return -1;
			}
			return row;
		}

		public void mousePressed(MouseEvent e)
		{
			JTable table = (JTable) lineBar.getForComponent();
			if (!SwingUtilities.isLeftMouseButton(e))
			{
				return;
			}
			if (!lineBar.isEnabled())
			{
				return;
			}
			if (!lineBar.hasFocus() && lineBar.isRequestFocusEnabled())
			{
				lineBar.requestFocus();
			}
			Point point = e.getPoint();
			int row = getRowAt(point);
			int line = getResizeRow(e);
			// A press on an edge band starts resizing, and that takes priority over selection.
			if (line != -1)
			{
				lineBar.setResizingLine(line);
				// Example: a press at y=58 on a 20-pixel line gives offset 38; dragging to y=70
				// later gives a height of 32.
				dragOffset = e.getY() - lineBar.getLineHeight(line);
			}
			else if (row != -1)
			{
				if (table.getRowSelectionAllowed())
				{
					if (table instanceof JDataGrid)
					{
						JDataGrid grid = (JDataGrid) table;
						boolean control = e.isControlDown();
						boolean shift = e.isShiftDown();
						// These locals shadow the anchorRow field; the field is set only after the
						// branch.
						int anchorRow = table.getSelectionModel().getLeadSelectionIndex();
						int anchorColumn = table.getColumnModel().getSelectionModel().
							getLeadSelectionIndex();
						// Shift without Ctrl extends from the current lead row to the clicked row
						// across all columns.
						if (!control && shift)
						{
							grid.changeSelection(Math.min(anchorRow, row),
							                     Math.max(anchorRow, row), 0, grid.getColumnCount() - 1,
							                     anchorRow, anchorRow, anchorColumn, anchorColumn, control, shift, false);
						}
						else
						{
							anchorRow = row;
							// When inside a viewport, the anchor column is the leftmost visible
							// column, the one at the view position.
							if (table.getParent() instanceof JViewport)
							{
								Point p = ( (JViewport) table.getParent()).getViewPosition();
								anchorColumn = table.columnAtPoint(p);
							}
							boolean done = false;
							// With the grid's toggle property on, a Ctrl-press on a row that is
							// already fully selected removes that row's cell range instead of
							// selecting again.
							if (control && Boolean.TRUE.equals(grid.getClientProperty(
								"JDataGrid.toggleSelectionOnCtrlDown")))
							{
								if (grid.isFullRowSelected(anchorRow))
								{
									grid.getCellSelectionModel().removeSelectionCell(new Cell(
										anchorRow, anchorRow, 0, grid.getColumnCount() - 1));
									done = true;
								}
							}
							if (!done)
							{
								grid.changeSelection(row, row, 0, grid.getColumnCount() - 1,
								                     anchorRow, anchorRow, anchorColumn, anchorColumn, control,
								                     shift, false);
							}
						}
					}
					else
					{
						int anchorColumn = 0;
						int lastColumn = table.getColumnCount() - 1;
						// Runs only when the table has at least one column. It selects the clicked
						// row and every column from last back to 0.
						if (anchorColumn <= lastColumn)
						{
							table.getSelectionModel().setSelectionInterval(row, row);
							table.getColumnModel().getSelectionModel().
								setSelectionInterval(lastColumn, anchorColumn);
							table.changeSelection(row, 0, true, true);
						}
					}
				}
				// Remembers the pressed row so that mouseDragged can extend the selection from it.
				anchorRow = row;
			}
		}

		public void mouseReleased(MouseEvent e)
		{
			// Ends any resize and any drag selection, whichever button was released.
			lineBar.setResizingLine( -1);
			anchorRow = -1;
		}

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseDragged(MouseEvent e)
		{
			int line = lineBar.getResizingLine();
			if (line != -1)
			{
				// Clamped to at least 1 pixel so dragging above the line's top cannot give a zero
				// or negative height.
				int height = Math.max(e.getY() - dragOffset, 1);
				lineBar.setLineHeight(line, height);
				return;
			}
			// A drag with no recorded press row does nothing.
			if (anchorRow == -1)
			{
				return;
			}
			JTable table = (JTable) lineBar.getForComponent();
			if (table.getRowSelectionAllowed())
			{
				Point point = e.getPoint();
				// The nearest row, so dragging past the last row keeps extending to it.
				int row = list.locationToIndex(point);
				if (anchorRow < 0 || row < 0)
				{
					return;
				}
				if (table instanceof JDataGrid)
				{
					// For the grid, the range runs from the pressed row to the current row over
					// all columns, while the table's current lead is passed as the anchor.
					int anchorRow = table.getSelectionModel().getLeadSelectionIndex();
					int anchorColumn = table.getColumnModel().getSelectionModel().
						getLeadSelectionIndex();
					JDataGrid grid = (JDataGrid) table;
					grid.changeSelection(this.anchorRow, row, 0, grid.getColumnCount() - 1,
					                     anchorRow, anchorRow, anchorColumn, anchorColumn, false, true, false);
				}
				else
				{
					int anchorColumn = 0;
					int lastColumn = table.getColumnCount() - 1;
					if (anchorColumn <= lastColumn)
					{
						table.getSelectionModel().setSelectionInterval(this.
							anchorRow, row);
						table.getColumnModel().getSelectionModel().setSelectionInterval
							(lastColumn, anchorColumn);
						table.changeSelection(row, 0, true, true);
					}
				}
			}
		}

		/**
		 * Shows the resize cursor over an edge band and restores the remembered cursor elsewhere.
		 */
		public void mouseMoved(MouseEvent e)
		{
			int row = getResizeRow(e);
			if (row != -1)
			{
				Cursor oldCursor = list.getCursor();
				// The old cursor is remembered only when it is not already the resize cursor, so
				// moving within a band does not lose the original.
				if (oldCursor != resizeCursor)
				{
					defaultCursor = oldCursor;
				}
				list.setCursor(resizeCursor);
			}
			else
			{
				list.setCursor(defaultCursor);
			}
		}

	};

	private void handleShowArrowIconChange(PropertyChangeEvent e)
	{
		setShowArrowIcon(e.getNewValue());
		list.putClientProperty("JLineBar.showArrowIcon", e.getNewValue());
		list.repaint();
	}

	private void handleShowLineNumberChange(PropertyChangeEvent e)
	{
		setShowLineNumber(e.getNewValue());
		list.putClientProperty("JLineBar.showLineNumber", e.getNewValue());
		list.repaint();
	}

	/**
	 * Any non-Boolean value, including null, turns arrows off.
	 */
	private void setShowArrowIcon(Object value)
	{
		if (value instanceof Boolean)
		{
			this.showArrowIcon = ( (Boolean) value).booleanValue();
		}
		else
		{
			showArrowIcon = false;
		}
	}

	/**
	 * Any non-Boolean value, including null, keeps line numbers shown.
	 */
	private void setShowLineNumber(Object value)
	{
		if (value instanceof Boolean)
		{
			this.showLineNumber = ( (Boolean) value).booleanValue();
		}
		else
		{
			this.showLineNumber = true;
		}
	}

	protected void installListeners()
	{
		// The same Handler instance is used for both kinds of event, so uninstallListeners can
		// remove it through the one field.
		lineBar.addPropertyChangeListener(getHandler());
		lineBar.addComponentListener(getHandler());
	}

	protected void uninstallListeners()
	{
		lineBar.removePropertyChangeListener(handler);
		lineBar.removeComponentListener(handler);
		// Clearing the field makes the next install create a fresh Handler.
		handler = null;
	}

	private Handler getHandler()
	{
		if (handler == null)
		{
			handler = new Handler();
		}
		return handler;
	}

	private void handlePrintingChange(PropertyChangeEvent e)
	{
		// The guard lets the flag change arrive when the list is absent.
		if (list != null)
		{
			list.putClientProperty("JLineBar.isPrinting", e.getNewValue());
		}
	}

	/**
	 * A non-null renderer is wrapped so the bar's per-line heights still apply. A null renderer is
	 * passed to the list as null.
	 */
	private void handleCellRendererChange(PropertyChangeEvent e)
	{
		AbstractCellRenderer renderer = (AbstractCellRenderer) e.getNewValue();
		if (renderer != null)
		{
			list.setCellRenderer(new WrapedCellRenderer(renderer));
		}
		else
		{
			list.setCellRenderer(null);
		}
	}

	private void handleFirstLineIndexChange(PropertyChangeEvent e)
	{
		int firstLineIndex = ( (Integer) e.getNewValue()).intValue();
		// Updates the offset in place rather than rebuilding the model, so the line count and
		// selection stay as they are.
		LineListModel listModel = (LineListModel) list.getModel();
		listModel.setFirstLineIndex(firstLineIndex);
	}

	private void handleBackgroundChange(PropertyChangeEvent e)
	{
		// Colours and border set on the bar are passed straight to the list, replacing those from
		// installComponentDefaults.
		Color c = (Color) e.getNewValue();
		list.setBackground(c);
	}

	private void handleForegroundChange(PropertyChangeEvent e)
	{
		Color c = (Color) e.getNewValue();
		list.setForeground(c);
	}

	private void handleBorderChange(PropertyChangeEvent e)
	{
		Border b = (Border) e.getNewValue();
		list.setBorder(b);
	}
}

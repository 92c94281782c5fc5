/*
 * A table-cell label that carries spreadsheet-style formatting and paints it through its own label
 * UI. configureAttributes reads font, icon, colors, alignment, underline and strike-through,
 * background image, hyperlink tooltip, underline style, diagonal borders, text rotation and
 * comment from an AttributeSet into fields, resetting them when the set is null.
 * AttributesLabelUI.paint then reads those fields back in a fixed order: background image,
 * optional mid-line stroke, icon, text (HTML view, styled text field or plain text with
 * decorations), diagonal borders, then corner markers. One UI instance and its static rectangles
 * are shared by every label.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.CacheManager;
import com.syvotia.swing.JStyledTextField;
import com.syvotia.swing.LazyImageIcon;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.CellStyle.Border;
import com.syvotia.swing.cell.CellStyle.Comment;
import com.syvotia.swing.cell.CellStyle.Hyperlink;
import com.syvotia.swing.cell.CellStyle.UnderlineStyle;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;

class JAttributesRendererLabel extends JRendererLabel {
	/**
	 * Painted as a horizontal line through the vertical middle of the view area, in the foreground
	 * color, before the icon and text; null draws nothing.
	 */
	private Stroke stroke;

	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}

	/**
	 * 表格背景图
	 */
	private URL backgroundImage;
	/**
	 * 背景图样式
	 */
	private String backgroundStyle;
	/**
	 * 文字下划线
	 */
	private boolean underline;
	/**
	 * Drawn through the vertical middle of the text rectangle, and only on the plain-text path in
	 * paint.
	 */
	private boolean strikeThrough;
	/**
	 * Read together with the underline flag: SINGLE draws the same line as the flag, while the
	 * accounting styles span the whole view width.
	 */
	private CellStyle.UnderlineStyle underlineStyle;
	/**
	 * 文字上边框线
	 */
	private CellStyle.Border upBorder;
	/**
	 * 文字下边框线
	 */
	private CellStyle.Border downBorder;
	/**
	 * 文字旋转角度
	 */
	private int textRotate;
	/**
	 * 批注
	 */
	private CellStyle.Comment comment;
	/**
	 * The cell value picks the paint path: StyledText, or a String when the text field wraps
	 * lines, goes through the styled text field, and an Exception adds a green corner marker.
	 */
	private Object value;

	public JAttributesRendererLabel() {
	}

	public void setBackgroundImage(final URL url) {
		backgroundImage = url;
	}

	public void setBackgroundStyle(final String style) {
		backgroundStyle = style;
	}

	public String getBackgroundStyle() {
		return (backgroundStyle);
	}

	public void setUnderline(final boolean b) {
		underline = b;
	}

	public boolean isUnderline() {
		return (underline);
	}

	public void setStrikeThrough(final boolean b) {
		strikeThrough = b;
	}

	public boolean isStrikeThrough() {
		return (strikeThrough);
	}

	@Override
	public void updateUI() {
		// Every label gets the same shared AttributesLabelUI instance rather than a new UI per
		// component.
		setUI(AttributesLabelUI.createUI(this));
	}

	/**
	 * Used by paint to lay out StyledText and wrapped Strings; its line-wrap setting also decides
	 * which path a String takes.
	 */
	private JStyledTextField textField = new JStyledTextField();

	final JStyledTextField getTextField() {
		if (textField == null) {
			textField = new JStyledTextField();
		}
		return textField;
	}

	public UnderlineStyle getUnderlineStyle() {
		return underlineStyle;
	}

	public void setUnderlineStyle(final UnderlineStyle underlineStyle) {
		this.underlineStyle = underlineStyle;
	}

	public Border getUpBorder() {
		return upBorder;
	}

	public void setUpBorder(final Border upBorder) {
		this.upBorder = upBorder;
	}

	public Border getDownBorder() {
		return downBorder;
	}

	public void setDownBorder(final Border downBorder) {
		this.downBorder = downBorder;
	}

	public int getTextRotate() {
		return textRotate;
	}

	public void setTextRotate(final int textRotate) {
		this.textRotate = textRotate;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(final Comment comment) {
		this.comment = comment;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	/**
	 * Applies the attributes in two passes so that a hyperlink found in the second pass overrides
	 * the underline flag and foreground set in the first. Foreground and background are only
	 * assigned when the set holds a Color, so a missing color keeps whatever the label already
	 * had.
	 */
	public void configureAttributes(final AttributeSet attr, final int defHalign, final int defValign) {
		if (attr != null) {
			setFont(StyleContext.getDefaultStyleContext().getFont(attr));
			final Object o1 = attr.getAttribute(StyleConstants.IconAttribute);
			if (o1 instanceof Icon) {
				setIcon((Icon) o1);
			} else {
				setIcon(null);
			}
			final Object cFore = attr.getAttribute(StyleConstants.Foreground);
			if ((cFore instanceof Color)) {
				setForeground((Color) cFore);
			}
			final Object cBack = attr.getAttribute(StyleConstants.Background);
			if ((cBack instanceof Color)) {
				setBackground((Color) cBack);
			}
			setUnderline(StyleConstants.isUnderline(attr));
			setStrikeThrough(StyleConstants.isStrikeThrough(attr));
			final URL imgs = CellStyle.getBackgroundImage(attr);
			setBackgroundImage(imgs);
			final int halign = SwingUtils.getHalign(attr, defHalign);
			final int valign = SwingUtils.getValign(attr, defValign);
			setHorizontalAlignment(halign);
			setVerticalAlignment(valign);
		} else {
			setHorizontalAlignment(defHalign);
			setVerticalAlignment(defValign);
			setIcon(null);
			setUnderline(false);
			setStrikeThrough(false);
			setBackgroundImage(null);
		}

		if (attr != null) {
			final Object att = attr.getAttribute(CellStyle.HYPERLINK);
			if ((att instanceof Hyperlink)) {
				final Hyperlink hl = (Hyperlink) att;
				// Hyperlinks are always shown underlined and blue, whatever the attribute set says
				// about underline or foreground.
				setUnderline(true);
				setForeground(Color.blue);
				String desc = hl.getDescription();
				// Without a description the tooltip falls back to the link URL's external form.
				if (desc == null) {
					desc = hl.getLinkURL().toExternalForm();
				}
				setToolTipText(desc);
			} else {
				setToolTipText(null);
			}
			final UnderlineStyle underlineStyle = CellStyle.getUnderlineStyle(attr);
			final Border upBorder = CellStyle.getUpBorder(attr);
			final Border downBorder = CellStyle.getDownBorder(attr);

			setUnderlineStyle(underlineStyle);
			setUpBorder(upBorder);
			setDownBorder(downBorder);
			setTextRotate(CellStyle.getTextRotate(attr));
			setComment(CellStyle.getComment(attr));
		} else {
			setUnderlineStyle(null);
			setUpBorder(null);
			setDownBorder(null);
			setTextRotate(0);
			setComment(null);
			setToolTipText(null);
		}
	}

	private static class AttributesLabelUI extends BasicLabelUI {
		/**
		 * Created once and returned from createUI for every component, so it holds no per-label
		 * state apart from the scratch objects below.
		 */
		private static AttributesLabelUI instance = new AttributesLabelUI();

		public static ComponentUI createUI(final JComponent c) {
			return instance;
		}

		/**
		 * Scratch rectangles reused on every paint call and zeroed or recomputed before each
		 * layout.
		 */
		private static Rectangle iconRect = new Rectangle();
		private static Rectangle textRect = new Rectangle();
		private static Rectangle viewRect = new Rectangle();
		private static Insets insets = new Insets(0, 0, 0, 0);

		@Override
		public void paint(final Graphics g, final JComponent c) {

			final JLabel label = (JLabel) c;
			final String text = label.getText();
			final Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

			// A label with neither icon nor text paints nothing, including no background image,
			// borders or markers.
			if ((icon == null) && (text == null)) {
				return;
			}

			final FontMetrics fm = c.getFontMetrics(g.getFont());
			final Insets insets = c.getInsets(AttributesLabelUI.insets);

			viewRect.x = insets.left;
			viewRect.y = insets.top;
			viewRect.width = c.getWidth() - (insets.left + insets.right);
			viewRect.height = c.getHeight() - (insets.top + insets.bottom);

			iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
			textRect.x = textRect.y = textRect.width = textRect.height = 0;

			String clippedText;

			JAttributesRendererLabel la = (JAttributesRendererLabel) label;
			final int textRotate = la.getTextRotate();
			// Unrotated text uses the label's own alignment via layoutCL; rotated text is laid out
			// centered on both axes and moved to its alignment later by translation.
			if (textRotate == 0) {
				clippedText = layoutCL(label, fm, text, icon, viewRect, iconRect, textRect);
			} else {
				clippedText = SwingUtilities.layoutCompoundLabel(label, fm, text, icon, SwingConstants.CENTER, SwingConstants.CENTER,
						label.getVerticalTextPosition(), label.getHorizontalTextPosition(), viewRect, iconRect, textRect, label.getIconTextGap());
			}

			Image image = null;
			final ImageIcon backgroundIcon = CacheManager.getInstance().getImageIcon(la.backgroundImage);
			// Lazy icons are asked for their image with getImage(true); other icons give their
			// image directly.
			if (backgroundIcon instanceof LazyImageIcon) {
				final LazyImageIcon lazyIcon = (LazyImageIcon) backgroundIcon;
				image = lazyIcon.getImage(true);
			} else if (backgroundIcon != null) {
				image = backgroundIcon.getImage();
			}

			final String backgroundStyle = la.getBackgroundStyle();

			if (image != null) {
				// The background image is stretched to fill the whole view area, ignoring its
				// aspect ratio.
				g.drawImage(image, viewRect.x, viewRect.y, viewRect.width, viewRect.height, c);
			}
			final Stroke stroke = la.getStroke();
			if (stroke != null) {
				final Graphics2D g2 = (Graphics2D) g;
				// Stroke and color are saved and restored so the icon and text below are painted
				// with the original settings.
				final Stroke os = g2.getStroke();
				final Color oc = g2.getColor();
				g2.setStroke(stroke);
				g2.setColor(label.getForeground());
				final int x = viewRect.x;
				final int y = viewRect.y + (viewRect.height / 2);
				g2.translate(x, y);
				g2.drawLine(0, 0, viewRect.width, 0);
				g2.translate(-x, -y);
				g2.setStroke(os);
				g2.setColor(oc);
			}

			if (icon != null) {
				icon.paintIcon(c, g, iconRect.x, iconRect.y);
			}
			if (text != null) {
				final View v = (View) c.getClientProperty(BasicHTML.propertyKey);
				// An HTML view paints the text by itself; in that case none of the decorations,
				// borders or markers below are drawn.
				if (v != null) {
					v.paint(g, textRect);
				} else {
					final int textX = textRect.x;
					final int textY = textRect.y + fm.getAscent();

					final Graphics2D g2 = (Graphics2D) g;
					final AffineTransform saveAt = g2.getTransform();
					// Estimates the rotated text's extent from the unrotated width. For example,
					// width 100 at 30 degrees gives height 50 and horizontal extent about 86.6; in
					// a 200-wide view x becomes 56, so left alignment shifts the text 52 pixels
					// left. The 4-pixel offsets keep it off the cell edge.
					if (textRotate != 0) {
						final int textWidth = textRect.width;
						final int textCenterX = textRect.x + (textRect.width / 2);
						final int textCenterY = textRect.y + (textRect.height / 2);
						final double textRotateSin = Math.sin(Math.toRadians(textRotate));
						final double textRotateCos = Math.cos(Math.toRadians(textRotate));
						final double textHeight = Math.abs(textRotateSin * textWidth);
						final double textRotateWidth = Math.abs(textRotateCos * textWidth);
						final int y = (int) ((viewRect.height - textHeight) / 2);
						final int x = (int) ((viewRect.width - textRotateWidth) / 2);
						if (label.getVerticalAlignment() == SwingConstants.BOTTOM) {
							g2.translate(0, y - 4);
						} else if (label.getVerticalAlignment() == SwingConstants.TOP) {
							g2.translate(0, -y + 4);
						}
						final int horizontalAlignment = label.getHorizontalAlignment();
						final ComponentOrientation componentOrientation = label.getComponentOrientation();
						if ((horizontalAlignment == SwingConstants.LEFT)
								|| (componentOrientation.isLeftToRight() && (horizontalAlignment == SwingConstants.LEADING))) {
							g2.translate(-x + 4, 0);
						}
						if ((horizontalAlignment == SwingConstants.RIGHT)
								|| (componentOrientation.isLeftToRight() && (horizontalAlignment == SwingConstants.TRAILING))) {
							g2.translate(x - 4, 0);
						}
						// A negative angle turns the text counter-clockwise on screen for a
						// positive textRotate, pivoting on the centre of the laid-out text.
						g2.rotate(-Math.toRadians(textRotate), textCenterX, textCenterY);
					}
					final Object value = la.getValue();
					// Styled or wrapped content is painted by the text field sized to the whole
					// view area, not by the label's clipped single-line text.
					if ((value instanceof StyledText) || ((value instanceof String) && la.getTextField().getLineWrap())) {
						final JStyledTextField textField = la.getTextField();
						final Rectangle bounds = AttributesLabelUI.viewRect;
						paintStyledText(value, textField, bounds, g);
					} else {
						if (label.isEnabled()) {
							paintEnabledText(label, g, clippedText, textX, textY);
						} else {
							paintDisabledText(label, g, clippedText, textX, textY);
						}
						final boolean underline = la.isUnderline();
						final boolean strike = la.isStrikeThrough();
						final UnderlineStyle underlineStyle = la.getUnderlineStyle();
						// The underline flag and SINGLE both draw one line just above the descent,
						// as wide as the text. For example, with textY 20 and descent 4 it sits at
						// y 23.
						if (underline || (underlineStyle == UnderlineStyle.SINGLE)) {
							final int y = textY + fm.getDescent() - 1;
							g.drawLine(textX, y, textX + textRect.width - 1, y);
						} else if (underlineStyle == UnderlineStyle.SINGLE_ACCOUNTING) {
							final int y = textY + fm.getDescent();
							g.drawLine(viewRect.x, y, viewRect.x + viewRect.width - 1, y);
						} else if (underlineStyle == UnderlineStyle.DOUBLE) {
							final int y1 = textY + fm.getDescent() - 1;
							// DOUBLE draws a second line two pixels above the single underline.
							final int y0 = y1 - 2;
							g.drawLine(textX, y0, textX + textRect.width - 1, y0);
							g.drawLine(textX, y1, textX + textRect.width - 1, y1);
						} else if (underlineStyle == UnderlineStyle.DOUBLE_ACCOUNTING) {
							final int y = textY + fm.getDescent();
							g.drawLine(viewRect.x, y, viewRect.x + viewRect.width - 1, y);
							g.drawLine(viewRect.x, y + 2, viewRect.x + viewRect.width - 1, y + 2);
						}
						if (strike) {
							g.drawLine(textX, textRect.y + (textRect.height / 2), textX + textRect.width - 1, textRect.y + (textRect.height / 2));
						}
					}
					// The transform is restored before the borders and markers so they stay
					// aligned with the cell, not the rotated text.
					if (textRotate != 0) {
						g2.setTransform(saveAt);
					}

					final Border upBorder = la.getUpBorder();
					final Border downBorder = la.getDownBorder();
					Paint save;
					// The up border runs from the bottom-left to the top-right corner, and the
					// down border from the top-left to the bottom-right. Each uses its own paint
					// when it has one and restores the previous paint afterwards.
					if (upBorder != null) {
						save = g2.getPaint();
						if (upBorder.getPaint() != null) {
							g2.setPaint(upBorder.getPaint());
						}
						g.drawLine(viewRect.x, viewRect.y + viewRect.height - 1, viewRect.x + viewRect.width - 1, viewRect.y);
						g2.setPaint(save);
					}
					if (downBorder != null) {
						save = g2.getPaint();
						if (downBorder.getPaint() != null) {
							g2.setPaint(downBorder.getPaint());
						}
						g.drawLine(viewRect.x, viewRect.y, viewRect.x + viewRect.width - 1, viewRect.y + viewRect.height - 1);
						g2.setPaint(save);
					}

					final Comment comment = la.getComment();
					// Draws a small red triangle in the top-right corner: row i spans x from i to
					// 5 relative to width minus 5, so rows narrow from 6 pixels to 2.
					if (comment != null) {
						final Color c0 = g.getColor();
						g.setColor(JAttributesRendererLabel.commentColor);
						final int width = c.getWidth();
						final int x0 = width - 5;
						g.translate(x0, 0);
						for (int i = 0; i < 5; i++) {
							g.drawLine(i, i, 5, i);
						}
						g.translate(-x0, 0);
						g.setColor(c0);
					}
					// Marks an exception value with a green triangle in the top-left corner: row i
					// spans x from 0 to 4 minus i, narrowing from 5 pixels to 1.
					if (la.getValue() instanceof Exception) {
						final Color c0 = g.getColor();
						g.setColor(JAttributesRendererLabel.exceptionColor);
						g.translate(0, 0);
						for (int i = 0; i < 5; i++) {
							g.drawLine(0, i, 5 - i - 1, i);
						}
						g.translate(0, 0);
						g.setColor(c0);
					}

				}
			}
		}

		/**
		 * StyledText supplies its own document. A String is loaded into the shared document below
		 * with setText, which replaces its previous contents. The field is sized to the view area
		 * and validated before painting so its layout matches the cell.
		 */
		private void paintStyledText(final Object value, final JStyledTextField textField, final Rectangle bounds, final Graphics g) {
			if (value instanceof StyledText) {
				final StyledText st = (StyledText) value;
				final Document d = st.getDocument(true);
				textField.setDocument(d);
				textField.setSize(bounds.width, bounds.height);
				textField.validate();
				textField.paint(g);
			} else if (value instanceof String) {
				final String text = (String) value;
				textField.setDocument(document);
				textField.setText(text);
				textField.setSize(bounds.width, bounds.height);
				textField.validate();
				textField.paint(g);
			}
		}

		/**
		 * A single document reused for every plain String painted through the text field.
		 */
		private DefaultStyledDocument document = new DefaultStyledDocument();

	}

	/**
	 * Color of the comment marker drawn in the top-right corner.
	 */
	private static final Color commentColor = Color.RED;
	/**
	 * Color of the marker drawn in the top-left corner when the cell value is an Exception.
	 */
	private static final Color exceptionColor = new Color(0, 128, 0);
}

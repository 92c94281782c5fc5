/*
 * Builds a list cell out of an icon component and a text component, and rearranges them whenever
 * the panel's "viewMode" client property changes. Subclasses supply the two children through
 * createIconComponent and createTextComponent, which the constructor calls once. Colours, font,
 * enabled state and most borders set on the panel are forwarded to the children. setSelected,
 * getPreferredSize and setBounds read the same view mode to pick borders and widths. Nested
 * classes provide a renderer variant, an editor variant, a border-wrapping icon and two image
 * filters.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ListViewMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

abstract class JRendererIconPanel extends JPanel implements PropertyChangeListener {

  /**
   * Shared one-pixel gap given to the labels that both variants create for icon and text.
   */
  private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
  private JComponent iconComponent;
  private JComponent textComponent;
  /**
   * Four-pixel padding used in large-icon and thumbnail modes; setBorder compares against this
   * exact instance to decide whether a border stays on the panel itself.
   */
  private Border paddingBorder = new EmptyBorder(4, 4, 4, 4);
  // the border for the unselected thumbnails of the list
  private Border etchedBorder = new EtchedBorder();
  private LineBorder selectionBorder; // used to show selected color for thumbnails
  private boolean selected;
  /**
   * Built once per panel by createBorderIcon and handed out by getBorderIcon; callers share these
   * instances rather than getting new ones.
   */
  private BorderIcon rolloverIcon;
  private BorderIcon normalIcon;

  private Container parentContainer;

  public JRendererIconPanel() {
    // Passing false to JPanel makes the panel not double-buffered.
    super(false);
    setOpaque(false);
    setLayout(new BorderLayout(2, 2));
    iconComponent = createIconComponent();
    textComponent = createTextComponent();

    // The starting layout matches the list-style modes: icon at the leading edge, text filling the
    // rest.
    add(iconComponent, BorderLayout.BEFORE_LINE_BEGINS);
    add(textComponent, BorderLayout.CENTER);

    rolloverIcon = createBorderIcon(true);
    normalIcon = createBorderIcon(false);

    // The panel listens to itself so that setting the "viewMode" client property reaches
    // propertyChange and relays out the children.
    addPropertyChangeListener(this);
  }

  // needed for preferred size calculations
  final void setParentContainer(Container parentContainer) {
    this.parentContainer = parentContainer;
  }

  // grows the preferred size to the fixed cell size of the parent list
  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    // JList returns -1 for an unset fixed cell size, so then nothing grows; a preferred size of
    // 80x20 in a list with fixed cells of 100x60 becomes 100x60.
    if (parentContainer instanceof JList) {
      JList l = (JList) parentContainer;
      int cellWidth = l.getFixedCellWidth();
      int cellHeight = l.getFixedCellHeight();
      if (dim.width < cellWidth) {
        dim.width = cellWidth;
      }
      if (dim.height < cellHeight) {
        dim.height = cellHeight;
      }
    }
    return dim;
  }

  public JComponent getIconComponent() {
    return iconComponent;
  }

  public JComponent getTextComponent() {
    return textComponent;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;

    // in thumbnail mode the selection is shown by the border of the icon
    // component, drawn in a darker selection color
    ListViewMode mode = ListViewMode.fromValue(getClientProperty("viewMode"));
    // Outside thumbnail mode only the flag is stored and no border is touched.
    if (mode == ListViewMode.THUMBNAILS) {
      if (this.selected) {
        Color color = UIManager.getColor("List.selectionBackground");
        // When the look and feel defines no List.selectionBackground, black is used undarkened.
        if (color == null) {
          color = Color.BLACK;
        } else {
          color = color.darker();
        }
        // The LineBorder is cached and rebuilt only when the computed colour differs, so repeated
        // selection with the same colour reuses one border.
        if (selectionBorder == null || !selectionBorder.getLineColor().equals(color)) {
          selectionBorder = new LineBorder(color);
        }
        iconComponent.setBorder(selectionBorder);
      } else {
        iconComponent.setBorder(etchedBorder);
      }
    }
  }

  protected abstract JComponent createIconComponent();

  protected abstract JComponent createTextComponent();

  public BorderIcon getBorderIcon(boolean rolloverIcon) {
    if (rolloverIcon) {
      return this.rolloverIcon;
    } else {
      return this.normalIcon;
    }
  }

  protected BorderIcon createBorderIcon(boolean rolloverIcon) {
    // The rollover icon gets a raised bevel; the normal icon gets two pixels of empty space left
    // and right, which BorderIcon adds to the icon width.
    if (rolloverIcon) {
      return new BorderIcon(new BevelBorder(BevelBorder.RAISED));
    } else {
      return new BorderIcon(new EmptyBorder(0, 2, 0, 2));
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Only the two children change; super.setEnabled is not called, so the panel's own enabled
    // flag is left as it was.
    if (iconComponent != null) {
      iconComponent.setEnabled(enabled);
    }
    if (textComponent != null) {
      textComponent.setEnabled(enabled);
    }
  }

  @Override
  public void setBackground(Color bg) {
    // The look-and-feel defaults installed from the JPanel constructor arrive before textComponent
    // is assigned, which the null checks cover.
    if (textComponent != null) {
      textComponent.setBackground(bg);
    }
  }

  @Override
  public void setForeground(Color fg) {
    if (textComponent != null) {
      textComponent.setForeground(fg);
    }
  }

  @Override
  public void setFont(Font font) {
    if (textComponent != null) {
      textComponent.setFont(font);
    }
  }

  @Override
  public void setBorder(Border border) {
    // Only paddingBorder and null stay on the panel; any other border, such as a focus border set
    // by a list renderer, goes onto the text component.
    if (border == paddingBorder || border == null) {
      super.setBorder(border);
    } else if (textComponent != null) {
      textComponent.setBorder(border);
    }
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    // in small icon, list and details mode the width is limited to the preferred width

    ListViewMode mode = ListViewMode.fromValue(getClientProperty("viewMode"));
    // A null mode also takes the clamping branch; with preferred width 120 and offered width 300
    // the bounds are 120 wide, while large-icon and thumbnail modes keep all 300.
    if (mode != null && !(mode == ListViewMode.SMALL_ICON || mode == ListViewMode.LIST || mode == ListViewMode.DETAILS)) {
      super.setBounds(x, y, width, height);
    } else {
      super.setBounds(x, y, Math.min(getPreferredSize().width, width), height);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    if ("viewMode".equals(e.getPropertyName())) {
      Object mode = e.getNewValue();
      ListViewMode newMode = ListViewMode.fromValue(mode);
      // Re-adding a child with a new constraint moves it to that BorderLayout region; null and
      // list-style modes put the icon at the leading edge and drop all padding.
      if (newMode == null || newMode == ListViewMode.SMALL_ICON || newMode == ListViewMode.LIST || newMode == ListViewMode.DETAILS) {
        add(iconComponent, BorderLayout.BEFORE_LINE_BEGINS);
        add(textComponent, BorderLayout.CENTER);
        iconComponent.setBorder(null);
        setBorder(null);
      } else if (newMode == ListViewMode.LARGE_ICON) {
        add(iconComponent, BorderLayout.CENTER);
        add(textComponent, BorderLayout.SOUTH);
        iconComponent.setBorder(null);
        setBorder(paddingBorder);
      } else if (newMode == ListViewMode.THUMBNAILS) {
        add(iconComponent, BorderLayout.CENTER);
        add(textComponent, BorderLayout.SOUTH);
        setBorder(paddingBorder);
      } else {
        add(iconComponent, BorderLayout.BEFORE_LINE_BEGINS);
        add(textComponent, BorderLayout.CENTER);
        iconComponent.setBorder(null);
        setBorder(null);
      }

      // make location rendering component leading-aligned
      if ("Location".equals(mode)) {
        if (iconComponent instanceof JLabel) {
          ((JLabel) iconComponent).setHorizontalAlignment(SwingConstants.LEADING);
        }
        if (textComponent instanceof JTextField) {
          ((JTextField) textComponent).setHorizontalAlignment(SwingConstants.LEADING);
        }
      }
    }
  }

  /**
   * Renderer variant with a CellLabel icon and a StyledCell text label; it drops revalidate,
   * repaint and most property-change notifications.
   */
  static class RendererComponent extends JRendererIconPanel {
    @Override
    protected JComponent createIconComponent() {
      JLabel icon = new CellLabel();
      icon.setHorizontalAlignment(SwingConstants.CENTER);
      icon.setVerticalAlignment(SwingConstants.CENTER);
      icon.setBorder(emptyBorder);
      icon.setBackground(null);
      icon.setForeground(null);
      icon.setOpaque(false);
      icon.setFont(null);
      return icon;
    }

    @Override
    protected JComponent createTextComponent() {
      JLabel label = new StyledCell();
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setBorder(emptyBorder);
      label.setBackground(null);
      label.setForeground(null);
      // The text label is opaque so that the background forwarded by setBackground paints behind
      // the text, while the icon stays transparent.
      label.setOpaque(true);
      label.setFont(null);
      return label;
    }

    @Override
    public void setOpaque(boolean isOpaque) {
      // The constructor's setOpaque(false) runs before the text component exists, hence the null
      // check.
      super.setOpaque(isOpaque);
      if (getTextComponent() != null) {
        getTextComponent().setOpaque(isOpaque);
      }
    }

    @Override
    public void setSelected(boolean selected) {
      super.setSelected(selected);
      if (selected) {
        if (getTextComponent() != null) {
          getTextComponent().setOpaque(true); // make selection of the list item visible in the text area too
        }
      } else if (getTextComponent() != null) {
        getTextComponent().setOpaque(isOpaque()); // set opaque of the text component to the opaque state of this panel
      }
    }

    //
    // the renderer ignores all revalidate/repaint requests
    //
    @Override
    public void revalidate() {
    }

    @Override
    public void repaint() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      // Only "viewMode" events pass, which keeps this panel's own propertyChange working; other
      // object-valued events are dropped, and the primitive overloads below drop every event.
      if ("viewMode".equals(propertyName)) {
        super.firePropertyChange(propertyName, oldValue, newValue);
      }
    }

    @Override
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }
  }

  static class EditorComponent extends JRendererIconPanel {

    /**
     * Background changes are ignored, so the text field keeps the null background it was created
     * with, which AWT resolves from its parent.
     */
    @Override
    public void setBackground(Color bg) {
    }

    @Override
    protected JComponent createIconComponent() {
      JLabel icon = new JLabel();
      icon.setHorizontalAlignment(SwingConstants.CENTER);
      icon.setVerticalAlignment(SwingConstants.CENTER);
      icon.setOpaque(false);
      icon.setBorder(emptyBorder);
      icon.setBackground(null);
      icon.setForeground(null);
      icon.setFont(null);
      return icon;
    }

    @Override
    protected JComponent createTextComponent() {
      JTextField label = new JTextField();
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setFont(null);
      label.setBorder(null);
      label.setBackground(null);
      label.setForeground(null);
      return label;
    }

  }

  /**
   * Wraps another icon in a border and reports the inner icon's size plus the border insets.
   */
  static class BorderIcon implements Icon {

    private Icon icon;
    private Border border;
    private int width;
    private int height;
    private Insets insets = new Insets(0, 0, 0, 0);

    public BorderIcon(Border border) {
      this.border = border;

      if (border != null) {
        // If the call throws, the exception is swallowed and the zero insets from the field
        // initializer remain.
        try {
          insets = border.getBorderInsets(null);
        } catch (Exception npe) {
        }
      }
      // The empty wrapper is sized to the insets alone, for example 4x0 for EmptyBorder(0, 2, 0,
      // 2).
      setIcon(null);
    }

    public BorderIcon setIcon(Icon icon1) {
      this.icon = icon1;
      if (icon1 != null) {
        width = icon1.getIconWidth();
        height = icon1.getIconHeight();
      } else {
        height = 0;
        width = 0;
      }

      // Example: a 16x16 icon inside EmptyBorder(0, 2, 0, 2) reports 20x16.
      width += insets.left + insets.right;
      height += insets.top + insets.bottom;

      // Returns this so a caller can set the icon and pass the wrapper on in one expression.
      return this;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (border != null) {
        // The border covers the full computed size, and the inner icon is drawn offset by the left
        // and top insets.
        border.paintBorder(c, g, x, y, width, height);
      }
      if (icon != null) {
        icon.paintIcon(c, g, x + insets.left, y + insets.top);
      }
    }

    public int getIconWidth() {
      return width;
    }

    public int getIconHeight() {
      return height;
    }
  }

  /**
   * Tints every pixel that is not fully transparent toward a given colour, weighting the colour by
   * the pixel's alpha.
   */
  static class MaskedFilter extends RGBImageFilter {

    private Color color;

    public MaskedFilter(Color color) {
      this.color = color;
      canFilterIndexColorModel = true;  // see base class docs
    }

    public static Image createMaskedImage(Image img, Color c) {
      RGBImageFilter filter = new MaskedFilter(c);
      ImageProducer producer =
          new FilteredImageSource(img.getSource(), filter);
      return Toolkit.getDefaultToolkit().createImage(producer);
    }

    public int filterRGB(int x, int y, int rgb) {
      Color maskColor = this.color;
      int maskRgb = maskColor.getRGB();

      int a = rgb >>> 24;
      // Pixels with alpha 0 are returned unchanged.
      if (a > 0) {
        float f = a / 255f;
        int r = mix((maskRgb >> 16) & 0xff, (rgb >> 16) & 0xff, f);
        int g = mix((maskRgb >> 8) & 0xff, (rgb >> 8) & 0xff, f);
        int b = mix(maskRgb & 0xff, rgb & 0xff, f);
        // Alpha is kept; only the three colour channels change.
        return (a << 24) | (r << 16) | (g << 8) | b;
      }
      return rgb;
    }

    private static int mix(int mask, int value, float f) {
      // Example: an opaque pixel with mask channel 100 and pixel channel 200 gives 100 + 180 =
      // 280, clamped to 255; at alpha 0x80 (f about 0.502) it gives 50 + 180 = 230.
      return Math.min(255, (int) (mask * f + value * 0.9f));
    }
  }

  static class AlphaFilter extends RGBImageFilter {

    private float alpha;

    public AlphaFilter(float alpha) {
      this.alpha = alpha;
      canFilterIndexColorModel = true;  // see base class docs
    }

    public static Image createAlphaImage(Image img) {
      // Always uses a factor of 0.5, halving each pixel's alpha.
      RGBImageFilter filter = new AlphaFilter(0.5f);
      ImageProducer producer =
          new FilteredImageSource(img.getSource(), filter);
      return Toolkit.getDefaultToolkit().createImage(producer);
    }

    public int filterRGB(int x, int y, int rgb) {
      int a = (rgb >>> 24);
      // The alpha byte is scaled by alpha. For example, opaque 0xFF becomes 0x7F, and the color
      // bits are kept.
      return ((int) (a * alpha)) << 24 | (rgb & 0xffffff);
    }
  }
}

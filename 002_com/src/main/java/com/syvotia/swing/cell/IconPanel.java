/*
 * Builds a panel that shows an icon component beside or above a text component as a list-style
 * cell, with a renderer subclass and an editor subclass that each supply the two components. The
 * panel listens to its own property changes, so setting the "viewMode" client property rearranges
 * the layout and borders, and setSelected then adds a selection border in thumbnail mode. Colour,
 * font and border calls on the panel are passed on to the text component. Nested helpers size an
 * icon with a border, scale a thumbnail into the cell, and tint or fade images through RGB
 * filters.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.LazyImageIcon;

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
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

abstract class IconPanel extends JPanel implements PropertyChangeListener {
    private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
    private LineBorder selectionBorder;
    private JComponent iconComponent;
    private JComponent textComponent;
    private BorderIcon rolloverBorderIcon;
    private BorderIcon plainBorderIcon;
    private Border paddingBorder = new EmptyBorder(4, 4, 4, 4);
    private Border etchedBorder = new EtchedBorder();
    private Container owner;
    private boolean selected;

    public IconPanel() {
        super(false);
        setOpaque(false);
        setLayout(new BorderLayout(2, 2));
        // The two factory methods run from this constructor, before a subclass's own field
        // initialisers, so implementations must build their components without relying on subclass
        // fields.
        iconComponent = createIconComponent();
        textComponent = createTextComponent();
        add(iconComponent, BorderLayout.BEFORE_LINE_BEGINS);
        add(textComponent, BorderLayout.CENTER);
        rolloverBorderIcon = createBorderIcon(true);
        plainBorderIcon = createBorderIcon(false);
        // Registering itself is what lets viewMode client property changes reach propertyChange;
        // RendererComponent's filtered firePropertyChange still lets that name through.
        addPropertyChangeListener(this);
    }

    /**
     * owner is the only link to the list; until it is set, or if it is not a JList,
     * getPreferredSize returns the layout's size unchanged.
     */
    final void setOwner(Container owner) {
        this.owner = owner;
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        Container parent = owner;
        if (parent instanceof JList) {
            JList list = (JList) parent;
            // JList reports -1 when no fixed size is set, so the checks then never change the
            // size; with a fixed width of 120 and a preferred width of 90, the width becomes 120.
            int width = list.getFixedCellWidth();
            int height = list.getFixedCellHeight();
            if (size.width < width) size.width = width;
            if (size.height < height) size.height = height;
        }
        return size;
    }

    public JComponent getIconComponent() {
        return iconComponent;
    }

    public JComponent getTextComponent() {
        return textComponent;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        // Only the thumbnail view marks selection on the icon; in other modes the flag is stored
        // and the icon border is left as propertyChange set it.
        if ("Thumbnails".equals((String) getClientProperty("viewMode")))
            if (selected) {
                Color c = UIManager.getColor("List.selectionBackground");
                // A darker shade of the look-and-feel selection colour is used, or black when the
                // look and feel defines none.
                if (c == null) c = Color.BLACK;
                else c = c.darker();
                // The border is rebuilt only when that colour changes, so repeated selection
                // reuses one instance.
                if (selectionBorder == null || !selectionBorder.getLineColor().equals(c))
                    selectionBorder = new LineBorder(c);
                this.iconComponent.setBorder(selectionBorder);
            } else {
                this.iconComponent.setBorder(etchedBorder);
            }
    }

    protected abstract JComponent createIconComponent();

    protected abstract JComponent createTextComponent();

    public BorderIcon getBorderIcon(boolean rollover) {
        return rollover ? rolloverBorderIcon : plainBorderIcon;
    }

    /**
     * The rollover icon draws a raised bevel; the plain one only adds two pixels of empty space on
     * the left and right, so a 16x16 icon reports 20x16.
     */
    protected BorderIcon createBorderIcon(boolean rolloverBorder) {
        return rolloverBorder ? new BorderIcon(new BevelBorder(BevelBorder.RAISED))
                : new BorderIcon(new EmptyBorder(0, 2, 0, 2));
    }

    public void setEnabled(boolean enabled) {
        // The panel's own enabled state is not changed; only the two children are.
        if (iconComponent != null) iconComponent.setEnabled(enabled);
        if (textComponent != null) textComponent.setEnabled(enabled);
    }

    public void setBackground(Color c) {
        // The null checks matter because the JPanel constructor can apply look-and-feel defaults
        // through these setters before the two components have been created.
        if (textComponent != null) textComponent.setBackground(c);
    }

    public void setForeground(Color c) {
        if (textComponent != null) textComponent.setForeground(c);
    }

    public void setFont(Font f) {
        if (textComponent != null) textComponent.setFont(f);
    }

    public void setBorder(Border border) {
        // Only the padding border or null stays on the panel itself, which is how propertyChange
        // switches padding on and off; any other border goes to the text component.
        if (border == paddingBorder || border == null) super.setBorder(border);
        else if (textComponent != null) textComponent.setBorder(border);
    }

    public void setBounds(int x, int y, int w, int h) {
        Object viewMode = getClientProperty("viewMode");
        // In the line-based modes the width is capped at the preferred width so the panel hugs its
        // content: a preferred width of 80 in a 200-wide slot gives 80. Other modes fill the whole
        // slot.
        if (viewMode == null ||
                "SmallIcon".equals(viewMode) ||
                "List".equals(viewMode) ||
                "Details".equals(viewMode))
            super.setBounds(x, y, Math.min(getPreferredSize().width, w), h);
        else
            super.setBounds(x, y, w, h);
    }

    public void propertyChange(PropertyChangeEvent e) {
        String property = e.getPropertyName();
        if ("viewMode".equals(property)) {
            Object value = e.getNewValue();
            // null and any unrecognised mode, including "Location", get the same line layout as
            // SmallIcon, List and Details.
            if (value == null ||
                    "SmallIcon".equals(value) ||
                    "List".equals(value) ||
                    "Details".equals(value)) {
                // Adding a component that is already in the panel moves it to the new BorderLayout
                // region, so re-adding both switches the layout without removing anything first.
                add(iconComponent, BorderLayout.BEFORE_LINE_BEGINS);
                add(textComponent, BorderLayout.CENTER);
                iconComponent.setBorder(null);
                setBorder(null);
            } else if ("LargeIcon".equals(value)) {
                add(iconComponent, BorderLayout.CENTER);
                add(textComponent, BorderLayout.SOUTH);
                iconComponent.setBorder(null);
                setBorder(paddingBorder);
            } else if ("Thumbnails".equals(value)) {
                // Unlike LargeIcon, the icon border is left alone here so the selection or etched
                // border set by setSelected is kept.
                add(iconComponent, BorderLayout.CENTER);
                add(textComponent, BorderLayout.SOUTH);
                setBorder(paddingBorder);
            } else {
                add(iconComponent, BorderLayout.BEFORE_LINE_BEGINS);
                add(textComponent, BorderLayout.CENTER);
                iconComponent.setBorder(null);
                setBorder(null);
            }
            // Location mode keeps the line layout but aligns icon and text to the leading edge; no
            // other branch resets this alignment.
            if ("Location".equals(value)) {
                if (iconComponent instanceof JLabel) {
                    JLabel label = (JLabel) iconComponent;
                    label.setHorizontalAlignment(JLabel.LEADING);
                }
                if (textComponent instanceof JTextField) {
                    JTextField field = (JTextField) textComponent;
                    field.setHorizontalAlignment(JTextField.LEADING);
                }
            }
        }
    }

    /**
     * Renderer variant: a non-opaque XLabel for the icon and an opaque StyledCell label for the
     * text.
     */
    static class RendererComponent extends IconPanel {
        protected JComponent createIconComponent() {
            JLabel iconComponent;
            iconComponent = new XLabel();
            iconComponent.setHorizontalAlignment(JLabel.CENTER);
            iconComponent.setVerticalAlignment(JLabel.CENTER);
            iconComponent.setBorder(emptyBorder);
            iconComponent.setBackground(null);
            iconComponent.setForeground(null);
            iconComponent.setOpaque(false);
            iconComponent.setFont(null);
            return iconComponent;
        }

        protected JComponent createTextComponent() {
            JLabel textComponent = new StyledCell();
            textComponent.setHorizontalAlignment(JLabel.CENTER);
            textComponent.setVerticalAlignment(JLabel.CENTER);
            textComponent.setBorder(emptyBorder);
            textComponent.setBackground(null);
            textComponent.setForeground(null);
            textComponent.setOpaque(true);
            textComponent.setFont(null);
            return textComponent;
        }

        /**
         * The IconPanel constructor calls setOpaque before the text component exists, hence the
         * null check; later calls keep the text's opacity in step with the panel's.
         */
        public void setOpaque(boolean isOpaque) {
            super.setOpaque(isOpaque);
            if (getTextComponent() != null)
                getTextComponent().setOpaque(isOpaque);
        }

        public void setSelected(boolean isSelected) {
            super.setSelected(isSelected);
            // A selected cell always paints its text background so the selection colour shows; on
            // deselection the text returns to the panel's own opacity.
            if (isSelected) {
                if (getTextComponent() != null)
                    getTextComponent().setOpaque(true);
            } else {
                if (getTextComponent() != null)
                    getTextComponent().setOpaque(isOpaque());
            }
        }

        // renderer component: layout and repaint requests are ignored
        public void revalidate() {
        }

        public void repaint() {
        }

        public void repaint(Rectangle rect) {
        }

        public void repaint(long a, int x, int y, int width, int height) {
        }

        // only viewMode changes are propagated
        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            // viewMode must still get through because the panel's own listener rearranges the
            // layout from it, and putClientProperty reports changes as property change events.
            if ("viewMode".equals(propertyName))
                super.firePropertyChange(propertyName, oldValue, newValue);
        }

        /**
         * The primitive overloads drop every event, so boolean changes such as opaque or enabled
         * notify no listener.
         */
        public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
        }

        public void firePropertyChange(String propertyName, char oldValue, char newValue) {
        }

        public void firePropertyChange(String propertyName, short oldValue, short newValue) {
        }

        public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        }

        public void firePropertyChange(String propertyName, long oldValue, long newValue) {
        }

        public void firePropertyChange(String propertyName, float oldValue, float newValue) {
        }

        public void firePropertyChange(String propertyName, double oldValue, double newValue) {
        }

        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }
    }

    /**
     * Editor variant: a plain JLabel for the icon and a borderless JTextField with centred text.
     */
    static class EditorComponent extends IconPanel {
        /**
         * Background calls are dropped, so no colour is forwarded to the text field as
         * IconPanel.setBackground would do.
         */
        public void setBackground(Color c) {
        }

        protected JComponent createIconComponent() {
            JLabel iconComponent;
            iconComponent = new JLabel();
            iconComponent.setHorizontalAlignment(JLabel.CENTER);
            iconComponent.setVerticalAlignment(JLabel.CENTER);
            iconComponent.setOpaque(false);
            iconComponent.setBorder(emptyBorder);
            iconComponent.setBackground(null);
            iconComponent.setForeground(null);
            iconComponent.setFont(null);
            return iconComponent;
        }

        protected JComponent createTextComponent() {
            JTextField textComponent = new JTextField();
            textComponent.setHorizontalAlignment(JTextField.CENTER);
            textComponent.setFont(null);
            textComponent.setBorder(null);
            textComponent.setBackground(null);
            textComponent.setForeground(null);
            return textComponent;
        }
    }

    /**
     * Reports the wrapped icon's size plus the border insets and paints the border around it,
     * offsetting the icon by the left and top insets.
     */
    static class BorderIcon implements Icon {
        private Icon icon;
        private Border border;
        private int width, height;
        private Insets insets = new Insets(0, 0, 0, 0);

        public BorderIcon(Border border) {
            this.border = border;
            if (border != null) try {
                // Insets are read without a component; a border that throws here leaves zero
                // insets instead of failing construction.
                insets = border.getBorderInsets(null);
            } catch (Exception e) {
            }
            // setIcon(null) makes the initial size equal to the insets alone.
            setIcon(null);
        }

        /**
         * The size is recomputed from scratch on each call, and returning this lets an icon be set
         * and passed on in one expression.
         */
        public BorderIcon setIcon(Icon icon) {
            this.icon = icon;
            if (icon != null) {
                width = icon.getIconWidth();
                height = icon.getIconHeight();
            } else height = width = 0;
            width += insets.left + insets.right;
            height += insets.top + insets.bottom;
            return this;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (border != null) border.paintBorder(c, g, x, y, width, height);
            if (icon != null) icon.paintIcon(c, g, x + insets.left, y + insets.top);
        }

        public int getIconWidth() {
            return width;
        }

        public int getIconHeight() {
            return height;
        }
    }

    /**
     * Draws a large image scaled into whatever area the painting component offers, with an
     * optional small icon in that area's bottom-right corner; it reports zero size, so the area
     * comes from the component and not from this icon.
     */
    static class ThumbnailIcon
            implements Icon {
        private ImageIcon largeIcon;
        private Icon smallIcon;
        private Insets insets = new Insets(0, 0, 0, 0);

        public ThumbnailIcon(ImageIcon largeIcon, Icon smallIcon) {
            // Only the large icon is required; smallIcon may be null, in which case nothing is
            // drawn in the corner.
            assert largeIcon != null;
            this.largeIcon = largeIcon;
            this.smallIcon = smallIcon;
        }

        public int getIconWidth() {
            return 0;
        }

        public int getIconHeight() {
            return 0;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (largeIcon == null && smallIcon == null) return;
            if (largeIcon instanceof LazyImageIcon)
                ((LazyImageIcon) largeIcon).load();
            Insets insets = this.insets;
            // For a JComponent the field is reused as the target of getInsets, so no new Insets is
            // created on every paint.
            if (c instanceof JComponent)
                insets = ((JComponent) c).getInsets(insets);
            else if (c instanceof Container)
                insets = ((Container) c).getInsets();
            else insets.bottom = insets.top = insets.right = insets.left = 0;
            int width = c.getWidth();
            int height = c.getHeight();
            int xp = insets.left, yp = insets.top;
            width -= insets.left + insets.right;
            height -= insets.top + insets.bottom;

            largeIcon.getImage();
            int imageWidth = largeIcon.getIconWidth();
            int imageHeight = largeIcon.getIconHeight();
            // Nothing is drawn when the component has no room or the image reports no size yet.
            if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) return;
            // An image smaller than the area in both directions is centred at its own size and
            // never scaled up.
            if (imageWidth < width && imageHeight < height) {
                    /* draw the image */
                g.drawImage(largeIcon.getImage(),
                        xp + (width - imageWidth) / 2,
                        yp + (height - imageHeight) / 2, imageWidth, imageHeight, c);
            } else {
                    /* scale the image down by the larger of the two ratios
                     * so that it fits, keeping its aspect ratio */
                float r1 = 1f * imageWidth / width;
                float r2 = 1f * imageHeight / height;
                // A 400x200 image in a 100x80 area gives r1 4 and r2 2.5, so both sides are
                // divided by 4 to give 100x50, shifted down by 15; equal ratios mean the image
                // already has the area's shape and is stretched to fill it exactly.
                if (r1 > r2) {
                    int n_width = (int) (imageWidth / r1);
                    int n_height = (int) (imageHeight / r1);
                    xp += (width - n_width) / 2;
                    yp += (height - n_height) / 2;
                    g.drawImage(largeIcon.getImage(), xp, yp, n_width, n_height, c);
                } else if (r1 < r2) {
                    int n_width = (int) (imageWidth / r2);
                    int n_height = (int) (imageHeight / r2);
                    xp += (width - n_width) / 2;
                    yp += (height - n_height) / 2;
                    g.drawImage(largeIcon.getImage(), xp, yp, n_width, n_height, c);
                } else
                    g.drawImage(largeIcon.getImage(), xp, yp, width, height, c);
            }
            // draw small icon in the bottom right corner
            if (smallIcon == null) return;
            // The corner is the bottom-right of the inset area, not of the drawn image, so the
            // small icon keeps its place whatever the image's shape.
            xp = insets.left + width - smallIcon.getIconWidth();
            yp = insets.top + height - smallIcon.getIconHeight();
            smallIcon.paintIcon(c, g, xp, yp);
        }
    }

    /**
     * Tints an image towards a colour pixel by pixel; createMaskedImage wraps the source image's
     * producer with this filter and lets the toolkit build the result.
     */
    static class MaskedFilter extends RGBImageFilter {
        private Color color;

        public MaskedFilter(Color color) {
            this.color = color;
            // filterRGB does not depend on x or y, so letting RGBImageFilter filter the palette of
            // indexed images instead of each pixel gives the same result.
            canFilterIndexColorModel = true;
        }

        public static Image createMaskedImage(Image source, Color color) {

            MaskedFilter filter = new MaskedFilter(color);
            ImageProducer producer =
                    new FilteredImageSource(
                            source.getSource(),
                            filter);
            return Toolkit.getDefaultToolkit().createImage(producer);
        }

        public int filterRGB(int x, int y, int rgb) {
            int mask = color.getRGB();
            int alpha = rgb >>> 24;
            // Each colour channel is blended on its own and the alpha is kept. Pixels with zero
            // alpha are returned unchanged.
            if (alpha == 0) {
                return rgb;
            }
            int result = alpha << 24;
            for (int shift = 0; shift < 24; shift += 8) {
                // With a mask channel of 51, full alpha and a source channel of 200, the result is
                // 51 + 180 = 231; sums over 255 are capped on the next line.
                int c = (int) (((mask >> shift) & 0xff) * (alpha / 255f) + ((rgb >> shift) & 0xff) * 0.9f);
                result |= Math.min(255, c) << shift;
            }
            return result;
        }
    }

    /**
     * Scales the alpha of every pixel by a fixed factor and leaves the colour untouched;
     * createAlphaImage uses 0.5 to fade an image to half opacity.
     */
    static class AlphaFilter extends RGBImageFilter {
        private float alpha;

        public AlphaFilter(float alpha) {
            this.alpha = alpha;
            // Palette filtering is valid for the same reason as in MaskedFilter: the result
            // ignores x and y.
            canFilterIndexColorModel = true;
        }

        public static Image createAlphaImage(Image source) {
            AlphaFilter filter = new AlphaFilter(0.5f);
            ImageProducer producer =
                    new FilteredImageSource(
                            source.getSource(),
                            filter);
            return Toolkit.getDefaultToolkit().createImage(producer);
        }

        public int filterRGB(int x, int y, int rgb) {
            // The alpha byte is scaled by alpha: with 0.5, 0xFF becomes 0x7F and 0x80 becomes 0x40.
            return (rgb & 0x00ffffff) |
                    (((int) ((rgb >>> 24) * alpha)) << 24);
        }
    }
}

/*
 * Lays out two subclass-made parts, a leading component and a center component, in a BorderLayout
 * whose arrangement follows the "viewMode" client property. The panel listens to its own property
 * changes and, when that property changes, moves both parts and sets its padding. Colour, font,
 * enabled state and most borders set on the panel go to the parts instead of the panel itself. In
 * Thumbnails mode setSelected shows selection as a border around the leading part. Nested classes
 * supply the renderer and editor variants, icons that scale images, wrap borders or load images on
 * first use, and two pixel filters.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.DefaultFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Base class for components rendering a cell.
 */
abstract class CellPanel extends JPanel
   implements PropertyChangeListener
{
   /**
    * Shared one-pixel empty border for the parts made by both subclasses; being static, it is
    * already set when the subclass factories use it from inside the superclass constructor.
    */
   private final static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

   /**
    * Padding used in LargeIcon and Thumbnails modes; setBorder recognises it by identity and
    * applies it to the panel itself rather than forwarding it.
    */
   private Border paddingBorder = new EmptyBorder(4, 4, 4, 4);
   /**
    * Border for the leading part of an unselected cell in Thumbnails mode.
    */
   private Border etchedBorder = new EtchedBorder();
   /**
    * Cached selection border, rebuilt only when the look-and-feel selection colour differs from
    * its line colour.
    */
   private LineBorder selectionBorder;

   private JComponent beforeComponent;
   private JComponent centerComponent;

   private boolean selected;
   /**
    * Both icons are created once in the constructor and handed out by getBorderIcon.
    */
   private BorderIcon selectedIcon;
   private BorderIcon unselectedIcon;


   public CellPanel()
   {
      // Creates the panel without double buffering.
      super(false);

      setOpaque(false);
      setLayout(new BorderLayout(2, 2));

      // Both factory methods run inside this constructor, before any subclass field initialisers,
      // so overrides must not depend on subclass instance state.
      beforeComponent = createBeforeComponent();
      centerComponent = createCenterComponent();

      add(beforeComponent, BorderLayout.BEFORE_LINE_BEGINS);
      add(centerComponent, BorderLayout.CENTER);

      selectedIcon = createBorderIcon(true);
      unselectedIcon = createBorderIcon(false);

      // Changing the "viewMode" client property fires a property change that reaches this
      // listener, which rearranges the parts; without it the arrangement below would never change.
      addPropertyChangeListener(this);
   }


   /**
    * Gets the leading content of this CellPanel.
    */
   public JComponent getBeforeComponent()
   {
      return beforeComponent;
   }


   /**
    * Gets the center content of this CellPanel.
    */
   public JComponent getCenterComponent()
   {
      return centerComponent;
   }


   /**
    * The flag is always stored, but the border changes only in Thumbnails mode. A selected cell
    * gets a line border in a darker shade of the list selection background, or black when the look
    * and feel has no such colour; an unselected cell gets the etched border.
    */
   public void setSelected(boolean selected)
   {
      this.selected = selected;

      if("Thumbnails".equals((String)getClientProperty("viewMode"))) {
         if(this.selected) {
            Color c = UIManager.getColor("List.selectionBackground");
            if(c == null) c = Color.BLACK; else c = c.darker();

            // Reuses the cached border while the colour is unchanged, so repeated calls do not
            // allocate a new LineBorder.
            if(selectionBorder == null || !selectionBorder.getLineColor().equals(c))
               selectionBorder = new LineBorder(c);

            beforeComponent.setBorder(selectionBorder);
         }
         else beforeComponent.setBorder(etchedBorder);
      }
   }


   protected abstract JComponent createBeforeComponent();


   protected abstract JComponent createCenterComponent();


   public BorderIcon getBorderIcon(boolean selected) {
      return selected ? selectedIcon : unselectedIcon;
   }


   /**
    * Selected icons get a raised bevel, unselected ones only two pixels of empty space left and
    * right; subclasses may override this factory, which is also called from the constructor.
    */
   protected BorderIcon createBorderIcon(boolean selected) {
      return selected ?
         new BorderIcon(new BevelBorder(BevelBorder.RAISED)) :
         new BorderIcon(new EmptyBorder(0, 2, 0, 2));
   }


   /**
    * Only the two parts are enabled or disabled, and the null checks skip calls made before the
    * parts exist.
    */
   public void setEnabled(boolean enabled)
   {
      if(beforeComponent != null) beforeComponent.setEnabled(enabled);
      if(centerComponent != null) centerComponent.setEnabled(enabled);
   }


   /**
    * JPanel's constructor installs look-and-feel colours and font through these setters before
    * centerComponent is assigned, so the null checks skip those early calls; afterwards only the
    * center part takes the value.
    */
   public void setBackground(Color bg)
   {
      if(centerComponent != null) centerComponent.setBackground(bg);
   }


   public void setForeground(Color fg)
   {
      if(centerComponent != null) centerComponent.setForeground(fg);
   }


   public void setFont(Font font)
   {
      if(centerComponent != null) centerComponent.setFont(font);
   }


   public void setBorder(Border border)
   {
      // Only the padding border or null, the two values updateViewMode passes, are set on the
      // panel itself; any other border goes on the center part.
      if(border == paddingBorder || border == null) {
         super.setBorder(border);
      }
      else if(centerComponent != null) {
         centerComponent.setBorder(border);
      }
   }


   public void setBounds(int x, int y, int width, int height)
   {
      Object v = getClientProperty("viewMode");

      // In LargeIcon, Thumbnails or any other named mode the cell takes the full offered width.
      // When the mode is unset or is SmallIcon, List or Details, the width is capped at the
      // preferred width, e.g. preferred 120 and offered 300 gives 120.
      if(v != null && !"SmallIcon".equals(v) && !"List".equals(v) && !"Details".equals(v)) {
         super.setBounds(x, y, width, height);
      }
      else {
         super.setBounds(
            x, y,
            Math.min(getPreferredSize().width, width),
            height);
      }
   }


   /**
    * Adding a component that is already in this container moves it to the new BorderLayout
    * position, so each branch only re-adds both parts. Unset, small and unrecognised modes put the
    * leading part beside the text with no padding; LargeIcon and Thumbnails put it in the center
    * with the text below and add padding.
    */
   private void updateViewMode(PropertyChangeEvent evt)
   {
      Object n = evt.getNewValue();

      if(n == null || "SmallIcon".equals(n) || "List".equals(n) || "Details".equals(n)) {
         add(beforeComponent, BorderLayout.BEFORE_LINE_BEGINS);
         add(centerComponent, BorderLayout.CENTER);
         beforeComponent.setBorder(null);
         setBorder(null);
      }
      else if("LargeIcon".equals(n)) {
         add(beforeComponent, BorderLayout.CENTER);
         add(centerComponent, BorderLayout.SOUTH);
         beforeComponent.setBorder(null);
         setBorder(paddingBorder);
      }
      else if("Thumbnails".equals(n)) {
         // The leading part's border is left as it is here; setSelected sets it to the selection
         // or etched border.
         add(beforeComponent, BorderLayout.CENTER);
         add(centerComponent, BorderLayout.SOUTH);
         setBorder(paddingBorder);
      }
      else {
         add(beforeComponent, BorderLayout.BEFORE_LINE_BEGINS);
         add(centerComponent, BorderLayout.CENTER);
         beforeComponent.setBorder(null);
         setBorder(null);
      }
   }


   public void propertyChange(PropertyChangeEvent evt)
   {
      // Only "viewMode" changes are handled; every other property event is ignored.
      if("viewMode".equals(evt.getPropertyName()))
         updateViewMode(evt);
   }


   /**
    * Returns if the selection should be shown based on the current property state.
    */
   private boolean isSelectionShown()
   {
      if("Thumbnails".equals((String)getClientProperty("viewMode")))
         return false;
      else
         return selected;
   }


   /**
    * Adds a mask to the {@code image} using the current selection color.
    * @return The provided {@code image} masked w/ the current selection color.
    */
   private Icon maskWithSelectionColor(ImageIcon image)
   {
      Color color = UIManager.getColor("List.selectionBackground");
      Image img = MaskedFilter.applyMask(image.getImage(), color);
      return new ImageIcon(img);
   }


   /**
    * CellPanel implementation used as cell renderer in views.
    */
   static class RendererComponent extends CellPanel
   {
      public RendererComponent()
      {
         super();
      }

      protected JComponent createBeforeComponent()
      {
         // The leading part is a CellLabel centred in both directions and kept transparent.
         JLabel box = new CellLabel();
         box.setHorizontalAlignment(SwingConstants.CENTER);
         box.setVerticalAlignment(SwingConstants.CENTER);
         box.setBorder(emptyBorder);
         box.setBackground(null);
         box.setForeground(null);
         box.setOpaque(false);
         box.setFont(null);
         return box;
      }


      protected JComponent createCenterComponent()
      {
         JLabel label = new StyledCell();
         label.setHorizontalAlignment(SwingConstants.CENTER);
         label.setVerticalAlignment(SwingConstants.CENTER);
         label.setBorder(emptyBorder);
         label.setBackground(null);
         label.setForeground(null);
         // Unlike the leading label, the center label is opaque, so a background forwarded by
         // setBackground is painted behind the text.
         label.setOpaque(true);
         label.setFont(null);
         return label;
      }

      /**
       * Layout and repaint requests are dropped, so changing text, icons or bounds on a renderer
       * schedules no work.
       */
      public void revalidate() {}
      public void repaint() {}
      public void repaint(long tm, int x, int y, int width, int height) {}
      public void repaint(Rectangle r) {}

      /**
       * Of all property events only "viewMode" is fired, since the constructor's listener needs it
       * to rearrange the parts; the primitive overloads below drop every event.
       */
      protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
         if("viewMode".equals(propertyName))
            super.firePropertyChange(propertyName, oldValue, newValue);
      }

      public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}
      public void firePropertyChange(String propertyName, char oldValue, char newValue) {}
      public void firePropertyChange(String propertyName, short oldValue, short newValue) {}
      public void firePropertyChange(String propertyName, int oldValue, int newValue) {}
      public void firePropertyChange(String propertyName, long oldValue, long newValue) {}
      public void firePropertyChange(String propertyName, float oldValue, float newValue) {}
      public void firePropertyChange(String propertyName, double oldValue, double newValue) {}
      public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
   }


   /**
    * CellPanel implementation used as cell editor in views.
    */
   static class EditorComponent extends CellPanel
   {
      public EditorComponent()
      {
         super();
      }

      /**
       * Background changes are ignored for the editor, so the text field keeps the null background
       * set in createCenterComponent.
       */
      public void setBackground(Color bg) {}

      protected JComponent createBeforeComponent()
      {
         JLabel box = new JLabel();
         box.setHorizontalAlignment(SwingConstants.CENTER);
         box.setVerticalAlignment(SwingConstants.CENTER);
         box.setOpaque(false);
         box.setBorder(emptyBorder);
         box.setBackground(null);
         box.setForeground(null);
         box.setFont(null);
         return box;
      }

      protected JComponent createCenterComponent()
      {
         // The text field has no border of its own; borders set on the panel, other than the
         // padding, are forwarded to it by setBorder.
         JTextField field = new JTextField();
         field.setHorizontalAlignment(SwingConstants.CENTER);
         field.setFont(null);
         field.setBorder(null);
         field.setBackground(null);
         field.setForeground(null);
         return field;
      }
   }


   /**
    * A thumbnail icon.
    */
   static class ThumbnailIcon implements Icon
   {
      private ImageIcon image;
      private Icon overlay;
      /**
       * Reused to receive the component's insets on each paint.
       */
      private Insets insets = new Insets(0, 0, 0, 0);


      public ThumbnailIcon(ImageIcon image, Icon overlay)
      {
         assert image != null;

         this.image = image;
         this.overlay = overlay;
      }


      /**
       * Ignores the x and y arguments and paints into the host component's area inside its insets.
       * An image smaller than that area in both directions is centered at natural size; otherwise
       * it is scaled by the larger of the two ratios so it fits and keeps its aspect. For example,
       * 400x200 into 100x100 gives ratios 4 and 2, so a 100x50 image is drawn at a vertical offset
       * of 25.
       */
      public void paintIcon(java.awt.Component c, Graphics g, int x, int y)
      {
         if(image == null && overlay == null) return;

         Insets insets = this.insets;
         // A JComponent fills the reused Insets object, another container returns its own, and
         // anything else paints with zero insets.
         if(c instanceof JComponent)
            insets = ((JComponent)c).getInsets(insets);
         else if(c instanceof Container)
            insets = ((Container)c).getInsets();
         else
            insets.bottom = insets.top = insets.right = insets.left = 0;

         int cwidth = c.getWidth(), cheight = c.getHeight();
         int ileft = insets.left, itop = insets.top;
         int iwidth = cwidth - (insets.left + insets.right);
         int iheight = cheight - (insets.top + insets.bottom);

         int x2 = image.getIconWidth(), y2 = image.getIconHeight();

         if(iwidth > 0 && iheight > 0 && x2 > 0 && y2 > 0) {
            if(x2 < iwidth && y2 < iheight) {
               // if it fits don't touch it, just center
               g.drawImage(
                  image.getImage(),
                  ileft + (iwidth - x2) / 2, itop + (iheight - y2) / 2,
                  x2, y2,
                  c);
            }
            else {
               float xratio = 1f * x2 / iwidth;
               float yratio = 1f * y2 / iheight;

               if(xratio > yratio) {
                  x2 = (int)(x2 / xratio);
                  y2 = (int)(y2 / xratio);
                  x = ileft + (iwidth - x2) / 2;
                  y = itop + (iheight - y2) / 2;

                  g.drawImage(
                     image.getImage(),
                     x, y, x2, y2,
                     c);
               }
               else if(xratio < yratio) {
                  x2 = (int)(x2 / yratio);
                  y2 = (int)(y2 / yratio);
                  x = ileft + (iwidth - x2) / 2;
                  y = itop + (iheight - y2) / 2;

                  g.drawImage(
                     image.getImage(),
                     x, y, x2, y2,
                     c);
               }
               else {
                  // Equal ratios mean the image has the area's aspect, so it is stretched to fill
                  // the area exactly.
                  g.drawImage(
                     image.getImage(),
                     ileft, itop, iwidth, iheight,
                     c);
               }
            }

            // The overlay is painted at natural size in the bottom-right corner of the inner area,
            // on top of the image.
            if(overlay != null) {
               x = ileft + iwidth - overlay.getIconWidth();
               y = itop + iheight - overlay.getIconHeight();
               overlay.paintIcon(c, g, x, y);
            }
         }
      }


      /**
       * Reports zero size; the painted size comes from the host component instead.
       */
      public int getIconWidth() {
         return 0;
      }


      public int getIconHeight() {
         return 0;
      }
   }


   /**
    * Draws an icon on top of a border.
    */
   static class BorderIcon implements Icon
   {
      private Icon icon;
      private Border border;

      private int width;
      private int height;
      private Insets borderInsets = new Insets(0, 0, 0, 0);


      /**
       * Insets are read once, with a null component; if the border throws, zero insets are kept.
       * setIcon(null) then sets the size to the insets alone.
       */
      public BorderIcon(Border border)
      {
         this.border = border;

         if(border != null) {
            try {
               this.borderInsets = border.getBorderInsets(null);
            }
            catch(Exception ignored) {}
         }

         setIcon(null);
      }


      /**
       * Size is the icon's size plus the border insets. For example, a 16x16 icon in the
       * unselected border (two pixels left and right) gives 20x16, and a null icon gives 4x0.
       * Returns this so calls can be chained.
       */
      public BorderIcon setIcon(Icon icon)
      {
         this.icon = icon;

         if(icon != null) {
            width = icon.getIconWidth();
            height = icon.getIconHeight();
         }
         else {
            height = width = 0;
         }

         width += borderInsets.left + borderInsets.right;
         height += borderInsets.top + borderInsets.bottom;

         return this;
      }


      /**
       * Paints the icon. The top-left corner of the icon is drawn at
       * the point (x, y) in the coordinate space of the graphics context g.
       * @param c The component to which the icon is painted.
       * @param g The graphics context.
       * @param x The X coordinate of the icon's top-left corner.
       * @param y The Y coordinate of the icon's top-left corner.
       */
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         // The border covers the whole stored size, and the icon is offset by the left and top
         // insets so it sits inside it.
         if(border != null)
            border.paintBorder(c, g, x, y, width, height);

         if(icon != null)
            icon.paintIcon(c, g, x + borderInsets.left, y + borderInsets.top);
      }


      /**
       * Returns the icon's width.
       * @return An int specifying the fixed width of the icon.
       */
      public int getIconWidth() {
         return width;
      }


      /**
       * Returns the icon's height.
       * @return An int specifying the fixed height of the icon.
       */
      public int getIconHeight() {
         return height;
      }
   }


   /**
    * ImageIcon implementation that postpones loading of the image until
    * it is first requested.
    */
   static class LazyImageIcon extends ImageIcon
   {
      private transient URL source;
      private BufferedImage image;


      /**
       * Nothing is read here; the first getImage call loads the image.
       */
      public LazyImageIcon(URL source)
      {
         this.source = source;
      }


      public void paintIcon(java.awt.Component c, Graphics g, int x, int y)
      {
         // ImageIcon.paintIcon would draw its own image field, which this icon never sets
         if(getImage() != null)
            g.drawImage(getImage(), x, y, c);
      }


      /**
       * Reports 1x1 until an image is available; asking for the size triggers loading.
       */
      public int getIconWidth() {
         if(getImage() != null)
            return getImage().getWidth(null);
         else
            return 1;
      }


      public int getIconHeight() {
         if(getImage() != null)
            return getImage().getHeight(null);
         else
            return 1;
      }


      /**
       * Picks the first ImageIO reader registered for the URL's extension and reads the embedded
       * thumbnail of the first image if there is one, else tile (0,0) of the first image. Errors
       * are printed and swallowed. source is cleared after any attempt, so loading runs at most
       * once and later calls return the cached image, which stays null after a failure or when no
       * extension or reader is found.
       */
      public Image getImage()
      {
         if(source != null) {
            String ext = DefaultFileFilter.getExtensionName(source);

            if(ext != null) {
               try {
                  Iterator readers = ImageIO.getImageReadersBySuffix(ext);

                  if(readers.hasNext()) {
                     ImageReader reader = (ImageReader)readers.next();
                     try(InputStream in = source.openStream();
                         ImageInputStream input = ImageIO.createImageInputStream(in)) {
                        reader.setInput(input);

                        if(reader.hasThumbnails(0))
                           image = reader.readThumbnail(0, 0);
                        else
                           image = reader.readTile(0, 0, 0);
                     }
                     finally {
                        // Runs after both streams are closed and releases the reader whether
                        // reading succeeded or threw.
                        reader.dispose();
                     }
                  }
               }
               catch(Exception e) {
                  e.printStackTrace();
               }
            }

            source = null;
         }

         return image;
      }
   }


   /**
    * Tints an image towards a mask colour, weighting the mask by each pixel's alpha.
    */
   static class MaskedFilter extends RGBImageFilter
   {
      /**
       * Specifies the intensity of the color change.
       */
      private final static float blendFactor = 0.1f;

      private Color maskColor;



      /**
       * With canFilterIndexColorModel set, filterRGB may be applied to colour-map entries instead
       * of pixels, so its result must not depend on x and y.
       */
      public MaskedFilter(Color color)
      {
         maskColor = color;

         // this allows retaining of the index color model
         canFilterIndexColorModel = true;
      }


      /**
       * Applies a mask to a given {@link Image} and returns the result.
       */
      public static Image applyMask(Image image, Color color)
      {
         // The returned image is produced through the toolkit from a filtered source; the input
         // image itself is not modified.
         MaskedFilter filter
            = new MaskedFilter(color);
         FilteredImageSource src
            = new FilteredImageSource(image.getSource(), filter);
         return Toolkit.getDefaultToolkit().createImage(src);
      }


      /**
       * Each colour channel becomes the mask channel times alpha/255 plus the pixel channel times
       * 0.9, capped at 255. For example, mask 200, pixel 100 and alpha 255 give 200 + 90 = 290,
       * capped to 255, while alpha 128 gives about 100 + 90 = 190. Fully transparent pixels are
       * returned unchanged.
       */
      public int filterRGB(int x, int y, int rgb)
      {
         // retrieve "mask" RGB value
         int mrgb = maskColor.getRGB();
         int nrgb = rgb;
         int a = (rgb >> 24) & 0xff;

         // only pixels that are not fully transparent are changed
         if(a > 0) {
            // each colour channel is blended on its own, the pixel's alpha is kept
            nrgb = a << 24;
            // Shifts 0, 8 and 16 cover blue, green and red; the alpha byte was already set from
            // the pixel.
            for(int shift = 0; shift < 24; shift += 8) {
               int c = (int)(((mrgb >> shift) & 0xff) * (a / 255f) + ((rgb >> shift) & 0xff) * (1f - blendFactor));
               nrgb |= Math.min(255, c) << shift;
            }
         }

         return nrgb;
      }
   }


   /**
    * Filter that modifies the alpha of an image.
    */
   static class AlphaFilter extends RGBImageFilter
   {
      private float alpha;


      public AlphaFilter(float alpha)
      {
         this.alpha = alpha;

         // this allows retaining of the index color model
         canFilterIndexColorModel = true;
      }


      /**
       * Always halves the alpha of every pixel.
       */
      public static Image applyAlpha(Image image)
      {
         AlphaFilter filter = new AlphaFilter(.5f);

         FilteredImageSource src
            = new FilteredImageSource(image.getSource(), filter);

         return Toolkit.getDefaultToolkit().createImage(src);
      }


      /**
       * Scales only the alpha byte and keeps the colour bits, e.g. alpha 200 with factor 0.5
       * becomes 100; the 0xff mask removes the sign bits left by the right shift.
       */
      public int filterRGB(int x, int y, int rgb)
      {
         int a = ((rgb >> 24) & 0xff);
            a = (int)(a * alpha);
            a <<= 24;

         rgb &= 0x00ffffff;
         rgb |= a;

         return rgb;
      }
   }
}

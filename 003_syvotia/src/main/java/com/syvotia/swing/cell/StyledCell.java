/*
 * Renders a single cell as an opaque label that carries extra formatting: a background image, a
 * midline, rotation, underline variants, strikethrough, diagonal borders, and comment and error
 * corner markers. The accessors mostly just store values (setImage wraps the URL in an ImageIcon).
 * All drawing happens in the nested delegate's paint, which reads the values back through the
 * getters. updateUI gives every instance one shared delegate whose scratch rectangles are static,
 * so painting relies on running on a single thread such as the Swing event thread.
 */
package com.syvotia.swing.cell;

import java.awt.Color;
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
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.View;

/**
 * Because CellLabel turns repaint and revalidate into no-ops, changing any field here does not
 * schedule a repaint on its own.
 */
class StyledCell extends CellLabel
{
   /**
    * Returns the stroke for a horizontal line through the middle of the content area; null means
    * paint draws no midline.
    */
   public Stroke getMidline() {
		return midline;
	}

	public void setMidline(Stroke midline) {
		this.midline = midline;
	}

public StyledCell()
   {
   }

   /**
    * A null URL clears the image; otherwise ImageIcon loads the image from the URL when it is
    * constructed.
    */
   public void setImage(URL input)
   {
   	if(input != null) {
		this.image = new ImageIcon(input);
   	} else {
   		this.image = null;
   	}
   }

   /**
    * Unwraps the stored ImageIcon, so callers get the raw Image, or null when none is set.
    */
   public Image getImage()
   {
    if(image != null){
   		return image.getImage();
    }
    return null;
   }

   // Notes
   public void setNote(String input)
   {
   	note = input;
   }

   public String getNote()
   {
   	return note;
   }

   // Force Single Underline
   public void setForceSingleUnderline(boolean input)
   {
   	forceSingleUnderline = input;
   }

   public boolean getForceSingleUnderline()
   {
   	return forceSingleUnderline;
   }

   /**
    * When true, paint draws a line through the vertical middle of the text bounds.
    */
   public void setStrikethrough(boolean input)
   {
      strikethrough = input;
   }

   public boolean getStrikethrough()
   {
    return strikethrough;
   }

   public CellStyle.UnderlineStyle getUnderlineStyle() {
		return underlineStyle;
	}

	/**
	 * Any value other than the four styles checked in paint, including null, draws no underline
	 * unless forceSingleUnderline is set.
	 */
	public void setUnderlineStyle(CellStyle.UnderlineStyle underlineStyle) {
		this.underlineStyle = underlineStyle;
	}

public CellStyle.Border getDiagonalUp() {
		return diagonalUp;
	}

	/**
	 * A non-null border makes paint draw a line from the bottom-left to the top-right corner of
	 * the content area, in the border's paint when it has one.
	 */
	public void setDiagonalUp(CellStyle.Border diagonalUp) {
		this.diagonalUp = diagonalUp;
	}

public CellStyle.Border getDiagonalDown() {
		return diagonalDown;
	}

	/**
	 * A non-null border makes paint draw a line from the top-left to the bottom-right corner of
	 * the content area.
	 */
	public void setDiagonalDown(CellStyle.Border diagonalDown) {
		this.diagonalDown = diagonalDown;
	}


	/**
	 * JLabel's constructor calls updateUI, so this delegate is installed from the start. A
	 * look-and-feel change also gets this delegate instead of the standard label UI.
	 */
	@Override
   public void updateUI()
   {
   	setUI(AttributesLabelUI.createUI(this));
   }

   private static class AttributesLabelUI extends BasicLabelUI
   {
      private static AttributesLabelUI instance = new AttributesLabelUI();

      /**
       * Returns the shared instance of <code>AttributesLabelUI</code>.
       *
       * @param x  the label for which the UI is
       *           requested (not used).
       *
       * @return the shared instance of <code>AttributesLabelUI</code>
       */
      public static ComponentUI createUI(JComponent x)
      {
         // The component is ignored, so every StyledCell shares this one object and its static
         // rectangles.
         return instance;
      }

      // Shared across all paint() calls.

      /** Bounding rectangle of area available for icon. */
      private static Rectangle iconBounds = new Rectangle();

      /** Bounding rectangle of area available for text. */
      private static Rectangle textBounds = new Rectangle();

      /** Bounding rectangle of area in which the icon and text bounds lie. */
      private static Rectangle contentBounds = new Rectangle();

      /** Insets to use when none are set. */
      private static Insets noInsets = new Insets(0, 0, 0, 0);


      @Override
      public void paint(Graphics graphics, JComponent component)
      {
         // The later cast to StyledCell means this delegate only works on StyledCell components;
         // any other JLabel would throw ClassCastException.
         JLabel label = (JLabel) component;
         String text = label.getText();
         // A disabled label shows its disabled icon, which JLabel derives from the normal icon
         // when none is set.
         Icon icon = (label.isEnabled())
                     ? label.getIcon()
                     : label.getDisabledIcon();

         // Ensure icon and/or text exist before proceeding with any painting.
         if ((icon != null) || (text != null))
         {
            FontMetrics fm = component.getFontMetrics(graphics.getFont());
            // Passing the shared object lets the component fill it in place rather than allocate
            // one per paint.
            Insets insets = component.getInsets(noInsets);
            
            // Content area is the component minus its insets, e.g. a 100x20 cell with insets of 2
            // on each side gives x=2, y=2, width 96, height 16.
            contentBounds.x = insets.left;
            contentBounds.y = insets.top;
            contentBounds.width =
               component.getWidth() - (insets.left + insets.right);
            contentBounds.height =
               component.getHeight() - (insets.top + insets.bottom);

            // The rectangles are shared across calls, so they are zeroed before layoutCL writes
            // the icon and text positions into them; layoutCL returns the text shortened with an
            // ellipsis if it does not fit.
            iconBounds.x = iconBounds.y = iconBounds.width = iconBounds.height = 0;
            textBounds.x = textBounds.y = textBounds.width = textBounds.height = 0;


            // "Lay out" the label (doesn't actually do any layout, it just uses
            // BasicLabelUI's method to compute text and icon draw positions).
            String clippedText =
                       layoutCL(
                             label,
                             fm,
                             text,
                             icon,
                             contentBounds,
                             iconBounds,
                             textBounds);
            
            StyledCell ac = ((StyledCell) label);
            Image image = ac.getImage();
            String note = ac.getNote();
            
            if (image != null)
            {
               // The image is scaled to the whole content area and drawn first, so the midline,
               // icon and text appear on top of it.
               graphics.drawImage(
                     image,
                     contentBounds.x,
                     contentBounds.y,
                     contentBounds.width,
                     contentBounds.height,
                     component);
            }

            // Paint the midline, if specified
            Stroke midline = ac.getMidline();
            if (midline != null)
            {
               // Stroke and colour are saved and restored so the midline settings do not leak into
               // the text painting.
               Graphics2D g2 = (Graphics2D)graphics;
               Stroke originalStroke = g2.getStroke();
               Color originalColor = g2.getColor();
               
               g2.setStroke(midline);
               g2.setColor(label.getForeground());
               int mx = contentBounds.x;
               // Vertical centre of the content area, e.g. y=2 and height 16 give my=10.
               int my = contentBounds.y + (contentBounds.height / 2);
               
               g2.translate(mx, my);
               g2.drawLine(0, 0, contentBounds.width, 0);
               // Undoes the translation so the later coordinates stay relative to the component
               // again.
               g2.translate(-1 * mx, -1 * my);

               g2.setStroke(originalStroke);
               g2.setColor(originalColor);
            }
            
            // Paint the icon, if one exists.
            if (icon != null)
            {
               // Uses the position layoutCL computed, not the content origin.
               icon.paintIcon(component, graphics, iconBounds.x, iconBounds.y);
            }

            // Paint the text, if it exists.
            if (text != null)
            {
               // Handle the case when we must render text using the
               // installed HTML parser.
               View v = (View) component.getClientProperty(BasicHTML.propertyKey);
               // BasicHTML.updateRenderer in CellLabel stores a view here when the text is HTML.
               // In that case the view paints the text, and none of the rotation, underlines,
               // strikethrough, diagonals or markers are drawn.
               if (v != null)
               {
                  v.paint(graphics, textBounds);
               }
               else
               {
                  int textX = textBounds.x;
                  // Drawing methods take the baseline, so the top of the text bounds is moved down
                  // by the font ascent.
                  int textY = textBounds.y + fm.getAscent();

                  // Handle value underlining and strikethrough.
                  int lineY = 0;

                 // Rotate if specified.
                  Graphics2D g2 = (Graphics2D)graphics;
                  // Saves the transform so the rotation can be undone before the decorations are
                  // drawn; only the text itself is rotated.
                  AffineTransform tx = g2.getTransform();
                  
                  
                  int rotation = ac.getRotation();
                  if (rotation != 0)
                  {
                     int xc = textBounds.x + (textBounds.width / 2);
                     int yc = textBounds.y + (textBounds.height / 2);
                     // The angle is negated so positive degrees turn the text counterclockwise on
                     // screen, whose y axis points down. For example, 90 rotates by -π/2 about the
                     // text centre, so the text reads bottom to top.
                     g2.rotate(-1 * Math.toRadians(rotation), xc, yc);
                  }

                  if (label.isEnabled())
                  {
                     paintEnabledText(label, graphics, clippedText, textX, textY);
                  }
                  else
                  {
                     paintDisabledText(label, graphics, clippedText, textX, textY);
                  }

                  // Restore the transform if it was rotated
                  if (rotation != 0)
                     g2.setTransform(tx);
                  
                  
                  boolean forceSingle =
                     ac.getForceSingleUnderline();

                  boolean strikethrough =
                  	ac.getStrikethrough();

                  CellStyle.UnderlineStyle underlineStyle = ac.getUnderlineStyle();

                  if (forceSingle || (underlineStyle == CellStyle.UnderlineStyle.SINGLE))
                  {
                  	 // Sits one pixel above the bottom of the descent, e.g. textY=14 and descent 4
                  	 // give lineY=17, spanning the text bounds width.
                  	 lineY = textY + fm.getDescent() - 1;
                  	 graphics.drawLine(textX, lineY, textX + textBounds.width - 1, lineY);
                  }
                  else if (underlineStyle == CellStyle.UnderlineStyle.SINGLE_ACCOUNTING)
                  {
                     // Accounting styles sit at the full descent and span the whole content width
                     // rather than just the text.
                     lineY = textY + fm.getDescent();
                  	 graphics.drawLine(contentBounds.x, lineY, contentBounds.x + contentBounds.width - 1, lineY);
					  }
					  else if (underlineStyle == CellStyle.UnderlineStyle.DOUBLE)
                  {
                  	 lineY = textY + fm.getDescent() - 1;
                  	 graphics.drawLine(textX, lineY - 2, textX + textBounds.width - 1, lineY - 2);
                  	 graphics.drawLine(textX, lineY, textX + textBounds.width - 1, lineY);
                  }
					  else if (underlineStyle == CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING)
                  {
                     lineY = textY + fm.getDescent();
                  	 graphics.drawLine(contentBounds.x, lineY, contentBounds.x + contentBounds.width - 1, lineY);
                      // The second accounting line is 2 pixels below the first, under the text's
                      // descent.
                      graphics.drawLine(contentBounds.x, lineY + 2, contentBounds.x + contentBounds.width - 1, lineY + 2);
					  }
                  
                  if (strikethrough)
                  {
                  	 // Halfway down the text bounds, e.g. y=2 and height 16 give a line at y=10.
                  	 graphics.drawLine(textX, textBounds.y + textBounds.height / 2, textX + textBounds.width - 1, textBounds.y + textBounds.height / 2);
                  }

                  // Handle diagonal borders.
                  CellStyle.Border diagonalUp = ac.getDiagonalUp();
                  CellStyle.Border diagonalDown = ac.getDiagonalDown();

                  if (diagonalUp != null)
                  {
                     // Saves the current paint so a border's own paint applies only to its
                     // diagonal.
                     Paint paint = g2.getPaint();
                     if (diagonalUp.getPaint() != null)
                     {
                        g2.setPaint(diagonalUp.getPaint());
                     }

                     graphics.drawLine(
                           contentBounds.x,
                           contentBounds.y + contentBounds.height - 1,
                           contentBounds.x + contentBounds.width - 1,
                           contentBounds.y);
                     g2.setPaint(paint);
                  }

                  if (diagonalDown != null)
                  {
                     // Same save and restore as the up diagonal; both diagonals may be drawn
                     // together to form an X.
                     Paint paint = g2.getPaint();
                     
                     if (diagonalDown.getPaint() != null)
                     {
                        g2.setPaint(diagonalDown.getPaint());
                     }

                     graphics.drawLine(
                           contentBounds.x,
                           contentBounds.y,
                           contentBounds.x + contentBounds.width - 1,
                           contentBounds.y + contentBounds.height - 1);

                     g2.setPaint(paint);
                  }
                  
                  // Handle comment marker.
                  if (ac.getComment() != null)
                  {
                  	// Draws a small right triangle in the top-right corner, placed from the full
                  	// component width rather than the content bounds. With markerHeight 5 and
                  	// width 100, x=95: row 0 runs from 95 to 100 and row 4 from 99 to 100.
                  	Color oldColor = graphics.getColor();
                  	
                  	graphics.setColor(COMMENT_MARKER_COLOR);
                  	
                  	int markerHeight = 5;
                  	int y = 0;
                  	int x = component.getWidth() - markerHeight;
                  	
                  	graphics.translate(x, y);

						for (int i = 0; i < markerHeight; i++)
						{
							graphics.drawLine(i, y + i, markerHeight, y + i);
						}

						graphics.translate(-1 * x, -1 * y);
                  	
                    graphics.setColor(oldColor); 
                  }

                  // Handle error marker.
                  if (ac.getValue() instanceof Exception)
                  {
                  	// Draws a triangle in the top-left corner whose rows shrink from 5 pixels in
                  	// row 0 to 1 pixel in row 4, in the green error colour.
                  	Color oldColor = graphics.getColor();
                  	
                  	graphics.setColor(ERROR_MARKER_COLOR);
                  	
                  	int markerHeight = 5;
                  	int y = 0;
                  	int x = 0;
                  	
                  	graphics.translate(x, y);
                  	
                  	for (int i = 0; i < markerHeight; i++)
                  	{
                  		graphics.drawLine(x, y + i, x + markerHeight - i - 1, y + i); 
                  	}
                  	
                  	graphics.translate(-1 * x, -1 * y);
                  	graphics.setColor(oldColor);
                  }
               }
            }
         }
      }
   }



   /** Displayable note, or <code>null</code>. */
   private String note;

   /** An image to render in the cell instead of the label, or <code>null</code>.
    */
   private ImageIcon image;

   /** Whether to force a single underline, regardless of the actual
    *  underlineStyle. */
   private boolean forceSingleUnderline;

   /** Whether to render the value with strikethrough. */
   private boolean strikethrough;

   /** Desired underline style (single, double, etc.) for rendering, perhaps
    *  overridden by forceSingleUnderline during rendering. */
   private CellStyle.UnderlineStyle underlineStyle;

   /** Desired diagonal up border for rendering. */
   private CellStyle.Border diagonalUp;

   /** Desired diagonal down border for rendering. */
   private CellStyle.Border diagonalDown;

   /** Desired rotation for rendering. */
   private int rotation;

   /** Attached Comment. */
   private CellStyle.Comment comment;
   
   /** Value */
   private Object value;
   
   /**
    * Null means paint draws no midline.
    */
   private Stroke midline;
   
   /** Color for comment marker in corner. */
   private static final Color COMMENT_MARKER_COLOR = Color.RED;

   /** Color for error marker in corner. */
   private static final Color ERROR_MARKER_COLOR = new Color(0, 128, 0);

/**
 * Any non-null comment makes paint draw the red marker in the top-right corner.
 */
public CellStyle.Comment getComment()
{
    return comment;
}

public void setComment(CellStyle.Comment comment)
{
    this.comment = comment;
}

/**
 * Rotation in degrees; zero skips the transform entirely.
 */
public int getRotation()
{
    return rotation;
}

public void setRotation(int rotation)
{
    this.rotation = rotation;
}

public Object getValue()
{
    return value;
}

/**
 * Storing a value does not change the label's text; paint only checks whether it is an Exception
 * to draw the error marker.
 */
public void setValue(Object value)
{
    this.value = value;
}
}

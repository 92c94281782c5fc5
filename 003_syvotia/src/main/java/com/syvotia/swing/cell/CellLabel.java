package com.syvotia.swing.cell;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

/**
 * <code>CellLabel</code> is a
 * {@link JLabel} used only for rendering. It overrides the methods that
 * are typically invoked on a component as the result of a 'normal' display
 * update:
 *<dl>
 *	<dd> {@link #revalidate }</dd>
 *	<dd> {@link #invalidate }</dd>
 *	<dd> {@link #validate }</dd>
 *	<dd> {@link #repaint() }</dd>
 *	<dd> {@link #repaint(long, int, int, int, int) }</dd>
 *	<dd> {@link #repaint(Rectangle) }</dd>
 *	<dd> {@link #firePropertyChange(String, byte, byte)	}</dd>
 *	<dd> {@link #firePropertyChange(String, char, char)	}</dd>
 *	<dd> {@link #firePropertyChange(String, short, short)	}</dd>
 *	<dd> {@link #firePropertyChange(String, int, int)	}</dd>
 *	<dd> {@link #firePropertyChange(String, long, long)	}</dd>
 *	<dd> {@link #firePropertyChange(String, float, float)	}</dd>
 *	<dd> {@link #firePropertyChange(String, double, double)}</dd>
 *	<dd> {@link #firePropertyChange(String, boolean, boolean)}</dd>
 * </dl>
 * This component overrides each of these methods with a no-op.
 */
class CellLabel extends JLabel
{
   /**
    * Opaque, so the label's background is filled behind each cell that is painted.
    */
   public CellLabel()
   {
      setOpaque(true);
   }

   /**
    * No-op.
    */
   @Override
   public void validate()
   {
   }

   /**
    * No-op.
    */
   @Override
   public void revalidate()
   {
   }

   /**
    * No-op.
    */
   @Override
   public void invalidate()
   {
   }

   /**
    * No-op.
    */
   @Override
   public void repaint() 
   { 
   }

   /**
    * No-op.
    */
   @Override
   public void repaint(long tm, int x, int y, int width, int height) 
   { 
   }

   /**
    * No-op.
    */
   @Override
   public void repaint(Rectangle r) 
   { 
   }

   /**
    * Fires only text, font and foreground changes, and updates the
    * HTML renderer for them.
    */
   @Override
   protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) 
   {
	 // All other property names are dropped without firing an event. Names are compared with ==,
	 // so only interned strings match, such as the literals JLabel's own setters pass.
	 if (propertyName == "text" ||
		propertyName == "font" || propertyName == "foreground") {
	     super.firePropertyChange(propertyName, oldValue, newValue);
	     // Rebuilds or removes the HTML View after a text, font or foreground change, so that the
	     // View read during paint matches the current values.
	     BasicHTML.updateRenderer(this, getText());
	 }
   }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, byte oldValue, byte newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, char oldValue, char newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, short oldValue, short newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, int oldValue, int newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, long oldValue, long newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, float oldValue, float newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, double oldValue, double newValue) { }

   /**
    * No-op.
    */
   @Override
   public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) { }


}

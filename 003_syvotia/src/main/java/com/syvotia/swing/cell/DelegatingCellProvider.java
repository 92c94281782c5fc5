/*
 * Answers text, icon and attribute queries by forwarding them to one settable delegate, which may
 * implement a single-purpose interface (TextProvider, IconProvider, AttributesProvider) or
 * CellProvider2. Each method checks the single-purpose interface first, so it wins when the
 * delegate implements both. Only text is normalised: DEFAULT text is never null, and TOOLTIP text
 * is null rather than empty.
 */
package com.syvotia.swing.cell;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;

/**
 * Cell provider implementation based on a delegation model, where text
 * and icons are provided externally.
 */
class DelegatingCellProvider implements CellProvider2
{
   private CellProvider provider;


   /**
    * Gets the external delegate provider.
    */
   public CellProvider getProvider() {
      return provider;
   }


   /**
    * Sets the external delegate provider.
    */
   public void setProvider(CellProvider provider) {
      this.provider = provider;
   }


   public String getText(Object cell, TextMode mode, CellArgs args)
   {
      String text = null;

      if(provider instanceof TextProvider) {
         TextProvider provider = (TextProvider)this.provider;
         // TextProvider.getText takes no mode, so the mode is set on the delegate right before
         // each query.
         provider.setTextMode(mode);
         text = provider.getText(cell);
      }
      else if(provider instanceof CellProvider2) {
         text = ((CellProvider2)provider).getText(cell, mode, args);
      }

      // Text for any other mode is returned exactly as the delegate gave it.
      if(mode == TextMode.DEFAULT) {
         if(text == null)
            text = cell == null ? "" : cell.toString();

         // Catches a cell whose toString returns null.
         if(text == null)
            text = "";
      }
      else if(mode == TextMode.TOOLTIP) {
         if(text == null)
            text = cell == null ? null : cell.toString();

         // An empty tooltip becomes null, e.g. a cell whose toString is "" yields no tooltip.
         if(text != null && text.length() == 0)
            text = null;
      }

      return text;
   }


   public Icon getIcon(Object cell, IconMode mode, CellArgs args)
   {
      if(provider instanceof IconProvider) {
         IconProvider provider = (IconProvider)this.provider;
         // The icon mode is likewise set on the delegate just before asking for the icon.
         provider.setIconMode(mode);
         return provider.getIcon(cell);
      }
      else if(provider instanceof CellProvider2) {
         return ((CellProvider2)provider).getIcon(cell, mode, args);
      }
      else {
         return null;
      }
   }


   public AttributeSet getAttributes(Object cell, CellArgs args)
   {
      if(provider instanceof AttributesProvider)
         return ((AttributesProvider)provider).getAttributes(cell);
      else if(provider instanceof CellProvider2)
         return ((CellProvider2)provider).getAttributes(cell, args);

      return null;
   }
}

package com.syvotia.swing.demo;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Static resource helpers. Relative names are looked up in the demo resources first, then in the
 * library resources.
 */
public class DemoUtils
{
   private DemoUtils()
   {
   } //never called

   // ===========================================================================
   // Resource Utilities
   // ===========================================================================

   private final static String RESOURCE_PATH =
      "/com/syvotia/swing/demo/resources/";

   private final static String RESOURCE_PATH2 = 
      "/com/syvotia/swing/resources/";

   /**
    * Returns the URL for a class resource.
    * @param name the name of the resource.
    */
   public static URL getResource(String name)
   {
      URL url = getResourceImpl(RESOURCE_PATH, name);
      
      // Fallback, so the demos can reuse library images.
      if (url == null)
         url = getResourceImpl(RESOURCE_PATH2, name);
      
      return url;
   }
   
   private static URL getResourceImpl(String prefix, String name)
   {
      String path = null;
      
      // A leading slash is an absolute classpath path and skips the prefix, so both lookups then
      // use the same path.
      if (name.startsWith("/"))
         path = name;
      else
         path = prefix + name;

      URL url = DemoUtils.class.getResource(path);
      return url;
   }
   
   /**
    * Loads an image resource, or returns null if it is not found.
    */
   public static Image loadImage(String name)
   {
      URL url = getResource(name);

      if (url != null)
      {
         ImageIcon imageIcon = new ImageIcon(url);
         return imageIcon.getImage();
      }

      // Callers must handle null for a missing resource.
      return null;
   }

   /**
    * Loads an icon resource.
    */
   public static Icon loadIcon(String name)
   {
      return new ImageIcon(getResource(name));
   }
}

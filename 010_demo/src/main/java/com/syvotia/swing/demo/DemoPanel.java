package com.syvotia.swing.demo;

import com.syvotia.swing.JBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The frame a widget demo is shown in: a bean (its layout is a BorderLayout) whose centre holds
 * the demo component.
 */
public class DemoPanel extends JBean
{
   /**
    * Puts the demo in the centre, replacing any demo added before. A null demo (a demo class
    * that could not be created) leaves the panel empty.
    */
   public void addDemo(JComponent demo)
   {
      Component old = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
      if (old != null)
         remove(old);
      if (demo != null)
         add(demo, BorderLayout.CENTER);
      revalidate();
      repaint();
   }

   /**
    * At least 500x400: the frame is packed to this size, and a demo's own preferred size (a chart
    * or a list view, for one) can be too small to use.
    */
   @Override
   public Dimension getPreferredSize()
   {
      Dimension size = super.getPreferredSize();
      return new Dimension(Math.max(size.width, 500), Math.max(size.height, 400));
   }
}

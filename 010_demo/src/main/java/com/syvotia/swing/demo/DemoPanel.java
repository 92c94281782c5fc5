package com.syvotia.swing.demo;

import com.syvotia.swing.JBean;

import java.awt.BorderLayout;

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
      if (demo != null)
         add(demo, BorderLayout.CENTER);
   }
}

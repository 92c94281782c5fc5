/*
 * Shows a JLocationBar pinned to the top of a panel and runs it in a centred frame.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.JLocationBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LocationBarDemo extends JPanel
{
    private JLocationBar locationBar;
    
    public LocationBarDemo()
    {
        setLayout( new BorderLayout() );
        locationBar = new JLocationBar();
        add( locationBar, BorderLayout.NORTH );
    }

    public static void main( String[] args )
    {
        JFrame f = new JFrame( "JLocationBar Demo" );
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo( new LocationBarDemo() );
        f.getContentPane().add( demoPanel );
        f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        f.pack();
        // Must come after pack, because before it the window's width and height are 0 and its
        // corner, not its middle, would land at the screen centre.
        centerOnScreen( f );
        f.show();
    }
    
    /**
     * On a 1920 by 1080 screen a 400 by 300 window goes to (760, 390).
     */
    public static void centerOnScreen( Window window )
    {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation(
            ( d.width - window.getWidth() ) / 2,
            ( d.height - window.getHeight() ) / 2);
    }
    

}

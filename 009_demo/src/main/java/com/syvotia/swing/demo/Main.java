package com.syvotia.swing.demo;

import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.demo.datagrid.DataGridDemo;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Main extends JFrame
{
    private JTabbedPane jTabbedPane1;
    
    public Main()
    {
        initComponents();
        setTitle( "JComponentPack Demo" );
        
        ComponentSetDemo componentSetDemo;
        componentSetDemo = new ComponentSetDemo( false );
        JPanel panel;
        panel = new JPanel( new BorderLayout());
        // NORTH keeps the demo at its preferred height instead of stretching it over the tab.
        panel.add( componentSetDemo, BorderLayout.NORTH );
        
        jTabbedPane1.addTab( "JComponentSet Demo", panel );
        
        jTabbedPane1.addTab( "JDataGrid Spreadsheet Component Demo", 
            new DataGridDemo( false ));
        
        add( JCommonPane.createVendorBannerPanel( null ), BorderLayout.NORTH );

        String copyright;
        copyright = componentSetDemo.getString("copyright-note");

        add( new JLabel( copyright ), BorderLayout.SOUTH );
    }
    
    private void initComponents()
    {
        jTabbedPane1 = new JTabbedPane();
        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        getContentPane().add( jTabbedPane1, BorderLayout.CENTER );
        // This pack runs before any tabs exist, so main packs again once the frame is complete.
        pack();
    }
    
    public static void main( final String[] args )
    {
        // Builds and shows the frame on the event dispatch thread, where Swing components are
        // meant to be created.
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                Main m = new Main();
                m.pack();
                // A null reference component centres the frame on the screen.
                m.setLocationRelativeTo( null );
                m.setResizable( false );
                m.setVisible( true );
            }
        } );
    }
}

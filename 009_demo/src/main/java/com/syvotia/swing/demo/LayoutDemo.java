/*
 * Builds a tabbed panel that shows each of the package's layouts with plain Swing widgets:
 * CellLayout forms, BoxLayout2 rows and columns, a JGridPane of toggle buttons inside an internal
 * frame, a JCardPane that steps through cards on button clicks, and AnchorLayout corner buttons.
 * The constructor puts the tabs in the centre and an east panel beside them, and each tab is built
 * once by its own create method. The CellLayout tab keeps a JList and a JCardPane in step by
 * position. The card demo's buttons share one listener that finds its card pane through the
 * clicked button's parent.
 */
package com.syvotia.swing.demo;

import com.syvotia.layout.FillMode;
import com.syvotia.swing.AnchorLayout;
import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.CellLayout;
import com.syvotia.swing.CellLayout.Constraints;
import com.syvotia.swing.JCardPane;
import com.syvotia.swing.JGridPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LayoutDemo extends JPanel
{
    private CellLayout cellLayout;

    /**
     * Both children are built in the constructor, so every tab exists before the panel is shown.
     */
    public LayoutDemo()
    {
        setLayout( new BorderLayout());
        add( createLayoutPanel(), BorderLayout.CENTER );
        add( createEastPanel(), BorderLayout.EAST );
    }
    
    private JTabbedPane createLayoutPanel()
    {
        JTabbedPane pane = new JTabbedPane();
        pane.addTab( "CellLayout", createCellLayoutPanel() );
        pane.addTab( "BoxLayout2 Demo", createBoxLayoutPanel() );
        pane.addTab( "GridLayout2 Demo", createGridLayoutPanel() );
        pane.addTab( "CardLayout2 Demo", createCardLayoutPanel() );
        pane.addTab( "AnchorLayout Demo", createAnchorLayoutPanel() );
        return pane;
    }

    /**
     * List entries and cards are added in pairs and in the same order, so list index i selects
     * card i; adding a card without its entry, or the reverse, shifts every later pairing.
     */
    private JPanel createCellLayoutPanel()
    {        
        JPanel p = new JPanel( new BorderLayout(5,0));

        final JCardPane pane = new JCardPane();
        
        Vector<String> l = new Vector<String>();
        
        l.add( "simple layout");
        pane.add( createPanel0() );
        
        l.add( "compose mail layout");
        pane.add( createPanel1() );
        
        l.add( "chat room layout");
        pane.add( createPanel2() );
        
        l.add( "option layout");
        pane.add( createPanel3() );      

        final JList list = new JList(l);
        // Both selections are set before the listener is attached, so this start state fires
        // nothing into the card pane.
        list.setSelectedIndex( 0 );
        pane.setSelectedIndex( 0 );
        list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        list.addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent e )
            {
                // Skips the run of events sent while the user drags the selection and acts only on
                // the settled index.
                if( !e.getValueIsAdjusting() )
                {
                    pane.setSelectedIndex( list.getSelectedIndex() );                    
                }
            }
        } );
        
        p.add( new JScrollPane(list), BorderLayout.WEST );
        p.add( pane, BorderLayout.CENTER );
        return p;
    }
    
    /**
     * Six label and field rows, then a seventh row holding a label and a list; only column 1 is
     * given a weight.
     */
    private JPanel createPanel0()
    {
        CellLayout cellLayout = new CellLayout(7,5,6,5);
        cellLayout.setColumnWeight( 1, 1 );
        
        JPanel panel = new JPanel( cellLayout );
        
        for( int i = 0; i < 6; i++ )
        {
            JLabel label = new JLabel("hello"+i);
            panel.add( label, new Constraints( 0, i ));
        }
        
        for( int i = 0; i < 6; i++ )
        {
            JTextField field = new JTextField("world"+i, 9);
            // 0.0f is the leading edge on Swing's alignment scale, so the field is asked to line
            // up left within its cell.
            field.setAlignmentX( 0.0f );
            panel.add( field, new Constraints( 1, i ));
        }
        
        JLabel label = new JLabel("hello6");
        // 0.0f on the Y axis is the top, for the row this label shares with the much taller
        // scrolled list.
        label.setAlignmentY( 0.0f );
        panel.add( label, new Constraints( 0, 6 ));
        
        JScrollPane scrollPane = new JScrollPane( new JList() );
        scrollPane.setAlignmentX( 0.0f );        
        panel.add( scrollPane, new Constraints( 1, 6 ));

        return panel;
    }
    
    /**
     * A mail form: three label and field rows, then a body; the weights on column 1 and row 3 go
     * with FillMode.WIDTH on the fields and FillMode.BOTH on the body.
     */
    private JPanel createPanel1()
    {
        CellLayout cellLayout = new CellLayout(4, 2, 6, 5);
        cellLayout.setColumnWeight(1,1);
        cellLayout.setRowWeight(3,1);

        JPanel panel = new JPanel( cellLayout );
        
        panel.add( new JLabel( "To:"), new Constraints(0, 0));
        panel.add( new JTextField(20), new Constraints( 1, 0, FillMode.WIDTH ));

        panel.add( new JLabel( "Cc:"), new Constraints( 0, 1 ));
        panel.add( new JTextField(20), new Constraints( 1, 1, FillMode.WIDTH ));

        panel.add( new JLabel( "Subject:"), new Constraints( 0, 2 ));
        panel.add( new JTextField(20), new Constraints( 1, 2, FillMode.WIDTH ));

        // Uses the longer Constraints form, with 2 and 1 after the position, so the body can reach
        // past the label column.
        panel.add( new JScrollPane( new JTextArea( 15, 20 )),
                 new Constraints( 0, 3, 2, 1, FillMode.BOTH ));
        return panel;
    }
    
    /**
     * Column 0 and row 1 carry the weight here, so the transcript and the input field take the
     * stretch while the Send button in column 1 does not.
     */
    private JPanel createPanel2()
    {
        CellLayout cellLayout = new CellLayout(3,2,5,5);
        cellLayout.setColumnWeight(0,1);
        cellLayout.setRowWeight(1,1);
        
        JPanel panel = new JPanel( cellLayout );
        
        panel.add( new JLabel( "Chat Room: xyz"),
             new Constraints(0,0));

        panel.add( new JScrollPane( new JTextArea( 15, 20) ),
             new Constraints(0,1, 2, 1, FillMode.BOTH ));
         
        panel.add( new JTextField( 20 ),
             new Constraints( 0, 2, FillMode.BOTH ));
             
        panel.add( new JButton("Send"),
             new Constraints( 1, 2 ));

        return panel;             
    
    }
    
    /**
     * Four titled option groups stacked in column 0, each filling the width given by the single
     * weighted column.
     */
    private JPanel createPanel3()
    {
        CellLayout cellLayout = new CellLayout(4,1,6,6);
        cellLayout.setColumnWeight(0,1);

        JPanel panel = new JPanel( cellLayout );

        JPanel option1;
        option1 = new JPanel();
        option1.setBorder( BorderFactory.createTitledBorder("option1"));
        option1.add( new JLabel("hello") );
        panel.add( option1,
            new Constraints( 0, 0, FillMode.WIDTH ));        
        
        JPanel option2;
        option2 = new JPanel();
        option2.setBorder( BorderFactory.createTitledBorder("option2"));
        option2.add( new JLabel("hello") );
        panel.add( option2,
            new Constraints( 0, 1, FillMode.WIDTH ));        
        
        JPanel option3;
        option3 = new JPanel();
        option3.setBorder( BorderFactory.createTitledBorder("option3"));
        option3.add( new JLabel("hello") );
        panel.add( option3,
            new Constraints( 0, 2, FillMode.WIDTH ));        
        
        JPanel option4;
        option4 = new JPanel();
        option4.setBorder( BorderFactory.createTitledBorder("option4"));
        option4.add( new JLabel("hello") );
        panel.add( option4,
            new Constraints( 0, 3, FillMode.WIDTH ));        
    
        return panel;    
    }
    
    /**
     * Pixel gaps between neighbouring buttons in the box demos; each strut is a fixed-size filler.
     */
    private static int H_STRUT = 5;
    private static int V_STRUT = 5;
    
    /**
     * Every X_AXIS row shows one placement of glue: glue after the buttons packs them to the left,
     * glue on both sides centres them, glue before packs them right, and glue between help and ok
     * splits the row. The Y_AXIS columns do the same vertically inside a BorderLayout panel at
     * west, centre and east.
     */
    private JPanel createBoxLayoutPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout2( panel, BoxLayout.Y_AXIS, true, false ));
        
        JPanel boxPanel;
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.X_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS left align"));
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        boxPanel.add( Box.createGlue() );
        panel.add( boxPanel );
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.X_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS center align"));
        boxPanel.add( Box.createGlue() );
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        boxPanel.add( Box.createGlue() );
        panel.add( boxPanel );
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.X_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS right align"));
        boxPanel.add( Box.createGlue() );
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        panel.add( boxPanel );        
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.X_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS separate"));
        boxPanel.add( new JButton("help") );
        boxPanel.add( Box.createGlue() );
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createHorizontalStrut( H_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        panel.add( boxPanel );
        
        JPanel p;
        p = new JPanel();
        p.setLayout( new BorderLayout() );
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.Y_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("Y_AXIS top align"));
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createVerticalStrut( V_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createVerticalStrut( V_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        // A 30 pixel strut after the last button leaves fixed space below the top-aligned group.
        boxPanel.add( Box.createVerticalStrut( 30 ) );
        p.add( boxPanel, BorderLayout.WEST );
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.Y_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("Y_AXIS center align"));
        boxPanel.add( Box.createGlue() );
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createVerticalStrut( V_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createVerticalStrut( V_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        boxPanel.add( Box.createGlue() );

        // Runs after all children are added, so the glue fillers are changed as well as the
        // buttons; Box fillers are JComponents and pass the instanceof test.
        for( int i = 0; i < boxPanel.getComponentCount(); i++ )
        {
            Component comp = boxPanel.getComponent(i);
            if( comp instanceof JComponent )
            {
                ((JComponent)(comp)).setAlignmentX( 0.5f );
            }
        }  
        
        p.add( boxPanel );
        
        boxPanel = new JPanel();
        boxPanel.setLayout( new BoxLayout2( boxPanel, BoxLayout.Y_AXIS ));
        boxPanel.setBorder(BorderFactory.createTitledBorder("Y_AXIS bottom align"));
        boxPanel.add( Box.createGlue() );
        boxPanel.add( new JButton("ok") );
        boxPanel.add( Box.createVerticalStrut( V_STRUT ));
        boxPanel.add( new JButton("apply") );
        boxPanel.add( Box.createVerticalStrut( V_STRUT ) );
        boxPanel.add( new JButton("cancel") );
        p.add( boxPanel, BorderLayout.EAST );
        
        panel.add( p );
        return panel;
    }
    
    /**
     * Shows JGridPane inside a resizable palette-style internal frame on a desktop pane.
     */
    private JPanel createGridLayoutPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BorderLayout() );

        JDesktopPane desktop = new JDesktopPane();

        JGridPane gridPane = new JGridPane( 0, 2 );

        // addToolButtons adds 13 toggle buttons, so the pane's own rules decide how they wrap
        // across its rows.
        addToolButtons( gridPane );
        
        JInternalFrame frame = new JInternalFrame("Demo",true);
        // This client property asks the look and feel to draw the frame as a palette.
        frame.putClientProperty( "JInternalFrame.isPalette", Boolean.TRUE );
        frame.getContentPane().setLayout( new BorderLayout() );
        frame.getContentPane().add( gridPane );
        desktop.add( frame );
        // pack sizes the frame to the grid's preferred size; it must come after the content is
        // added and before show, or the frame has no useful size.
        frame.pack();
        frame.setLocation( 0, 20);
        frame.show();
        
        panel.add( desktop, BorderLayout.CENTER );

        return panel;
    }
    
    /**
     * Loads the icons first, since every field read below is null until loadAllIcons has run; each
     * call reloads them all.
     */
    private void addToolButtons( Container c )
    {
        loadAllIcons();
        c.add( new JToggleButton( newIcon ));
        c.add( new JToggleButton( openIcon ));
        c.add( new JToggleButton( saveIcon ));
        c.add( new JToggleButton( undoIcon ));
        c.add( new JToggleButton( redoIcon ));

        c.add( new JToggleButton( rowDeleteIcon ));
        c.add( new JToggleButton( rowInsertBeforeIcon ));
        c.add( new JToggleButton( rowInsertAfterIcon ));
        c.add( new JToggleButton( columnDeleteIcon ));
        c.add( new JToggleButton( columnInsertBeforeIcon ));
        c.add( new JToggleButton( columnInsertAfterIcon ));
        c.add( new JToggleButton( mergeIcon ));
        c.add( new JToggleButton( splitIcon ));
    }    
    
     private Icon newIcon;
     private Icon openIcon;
     private Icon saveIcon;  
     private Icon undoIcon;
     private Icon redoIcon;     
     private Icon rowDeleteIcon;
     private Icon rowInsertBeforeIcon;
     private Icon rowInsertAfterIcon;
     private Icon columnDeleteIcon;
     private Icon columnInsertBeforeIcon;
     private Icon columnInsertAfterIcon;
     private Icon mergeIcon;
     private Icon splitIcon;    

    private void loadAllIcons()
    {
        newIcon                 = getIcon( "resources/New16.gif" );
        openIcon                = getIcon( "resources/Open16.gif" );
        saveIcon                = getIcon( "resources/Save16.gif" );
        undoIcon                = getIcon( "resources/Undo16.gif" );
        redoIcon                = getIcon( "resources/Redo16.gif" );
        rowDeleteIcon           = getIcon( "resources/RowDelete16.gif" );
        rowInsertBeforeIcon     = getIcon( "resources/RowInsertBefore16.gif" );
        rowInsertAfterIcon      = getIcon( "resources/RowInsertAfter16.gif" );
        columnDeleteIcon        = getIcon( "resources/ColumnDelete16.gif" );
        columnInsertBeforeIcon  = getIcon( "resources/ColumnInsertBefore16.gif" );
        columnInsertAfterIcon   = getIcon( "resources/ColumnInsertAfter16.gif" );
        mergeIcon               = getIcon( "resources/Merge16.gif" );
        splitIcon               = getIcon( "resources/Split16.gif" );
    }

    /**
     * The URL from getResource is passed straight to ImageIcon with no check.
     */
    private Icon getIcon( String name )
    {
        return new ImageIcon( getResource( name ));
    }
    
    private URL getResource( String name )
    {
        // A name without a leading slash is resolved relative to this class's package, so the
        // files belong in a resources folder beside the class.
        URL url = getClass().getResource( name );
        return url;
    }

    /**
     * Four cards, buttons labelled 1 to 4; clicking a button moves to the next card and the last
     * one wraps back to the first.
     */
    private JPanel createCardLayoutPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BorderLayout());
                
        JCardPane cardPane = new JCardPane();

        for( int i = 1; i < 5; i++ )
        {
            cardPane.add( createButton("" + i ));            
        }
        
        cardPane.setSelectedIndex(0);
        
        panel.add( cardPane, BorderLayout.CENTER );
        
        return panel;
    }
    
    private JButton createButton( String text )
    {
        JButton b = new JButton( text );
        b.addActionListener( getActionListener());
        return b;
    }
    
    private ActionListener actionlistener;

    /**
     * Creates the listener on first use and hands the same instance to every button; it keeps no
     * state, so one instance serves them all.
     */
    private ActionListener getActionListener()
    {
        if( actionlistener == null )
        {
            actionlistener = new ButtonActionListener();
        }
        return actionlistener;
    }

    /**
     * The button's parent must be the JCardPane itself, or the cast fails. With four cards n is 4:
     * index 1 selects 2, index 3 is n - 1 and wraps to 0, and a button not found in the pane
     * (index below 0) also goes to 0.
     */
    private static class ButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            JButton b = (JButton) e.getSource();
            JCardPane pane = (JCardPane)(b.getParent());
            int index = pane.indexOfComponent( b );
            int n = pane.getComponentCount();
            if( index < 0 || index == n - 1 )
            {
                pane.setSelectedIndex( 0 );
            }
            else
            {
                pane.setSelectedIndex( index + 1 );
            }
        }
    }
    
    /**
     * Each button is pinned to one corner through an AnchorLayout.Location constraint.
     */
    private JPanel createAnchorLayoutPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new AnchorLayout());
        
        panel.add( new JButton("North West"), AnchorLayout.Location.NW );
        panel.add( new JButton("North East"), AnchorLayout.Location.NE );
        panel.add( new JButton("South West"), AnchorLayout.Location.SW );
        panel.add( new JButton("South East"), AnchorLayout.Location.SE );
        
        return panel;
    }
    
    /**
     * The property panel goes in NORTH, so it keeps its preferred height instead of stretching
     * down the east side.
     */
    private JPanel createEastPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new BorderLayout());
        panel.add( createPropertyPanel(), BorderLayout.NORTH );
        return panel;
    }
    
    private JPanel createPropertyPanel()
    {
        JPanel panel = new JPanel();
        return panel;
    }
    
    /**
     * DemoPanel receives the demo and here also takes the title and close operation before
     * showFrame displays it.
     */
    public static void main( String[] args )
    {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo( new LayoutDemo());
        demoPanel.setTitle( "Layout Demo");
        demoPanel.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        demoPanel.showFrame();
    }
}

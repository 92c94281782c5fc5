/*
 * Builds a panel of five tabs, each showing one layout manager from the library, plus an east-side
 * panel whose content sits at the top. The constructor drives everything: createLayoutPanel calls
 * one factory method per tab, and each factory returns a newly built panel. The only state those
 * factories share is the icon fields filled by loadAllIcons and the lazily created card-button
 * listener. In the cell layout tab, picking a list entry shows the matching card. In the card
 * layout tab, each card's button moves to the next card. main wraps one instance in a DemoPanel
 * and shows it.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.layout.FillMode;
import com.syvotia.swing.AnchorLayout;
import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.CellLayout;
import com.syvotia.swing.JCardPane;
import com.syvotia.swing.JGridPane;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.demo.DemoUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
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

public class LayoutDemo extends JPanel {
    private CellLayout cellLayout;

    /**
     * CENTER gets the tabbed pane and takes all spare space, while EAST keeps its preferred width.
     */
    public LayoutDemo() {
		super();
		this.setLayout(new BorderLayout());
		add(createLayoutPanel(), BorderLayout.CENTER);
		add(createEastPanel(), BorderLayout.EAST);
	}
	
	/**
	 * Tab order fixes the tab indices, and JTabbedPane selects the first tab added, so the
	 * CellLayout tab is shown first.
	 */
	private JTabbedPane createLayoutPanel(){
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("CellLayout", createCellLayoutPanel());
		pane.addTab("BoxLayout2 Demo", createBoxLayoutPanel());
		pane.addTab("GridLayout2 Demo", createGridLayoutPanel());
		pane.addTab("CardLayout2 Demo", createCardLayoutPanel());
		pane.addTab("AnchorLayout Demo", createAnchorLayoutPanel());
		return pane;
	}
	
	private JPanel createCellLayoutPanel() {
		JPanel p = new JPanel(new BorderLayout(5, 0));
		final JCardPane pane = new JCardPane();
		// Each label goes into l just before its card goes into pane, so list index i and card
		// index i name the same layout. Adding a card without its label would shift every later
		// mapping by one.
		final Vector l = new Vector();
		l.add("simple layout");
		pane.add(createPanel0());
		l.add("compose mail layout");
		pane.add(createPanel1());
		l.add("chat room layout");
		pane.add(createPanel2());
		l.add("option layout");
		pane.add(createPanel3());
		
		final JList list = new JList(l);
		// Both selections are set before the listener is attached, so the listener never sees this
		// one. The pane needs its own setSelectedIndex(0) to start in step with the list.
		list.setSelectedIndex(0);
		pane.setSelectedIndex(0);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Only settled selections are forwarded. Events fired while getValueIsAdjusting is
				// true, such as while the user drags through the list, are ignored.
				if (!e.getValueIsAdjusting()) {
					int index = list.getSelectedIndex();
					pane.setSelectedIndex(index);
				}
			}
		});
		// The list sits WEST at its preferred width and the card pane fills the rest, with the
		// 5-pixel horizontal gap given to BorderLayout(5, 0) between them.
		p.add(new JScrollPane(list), BorderLayout.WEST);
		p.add(pane, BorderLayout.CENTER);
		return p;
	}
	
	private JPanel createPanel0(){
		// Seven label/component pairs: the loops fill constraint positions (0, i) and (1, i) for i
		// from 0 to 5, and the seventh pair at index 6 uses a scrolled list instead of a text
		// field.
		CellLayout cellLayout = new CellLayout(7, 5, 6, 5);
		cellLayout.setColumnWeight(1, 1.0);
		JPanel panel = new JPanel(cellLayout);
		for (int i = 0; i < 6; i++) {
			JLabel label = new JLabel("hello" + i);
			panel.add(label, new CellLayout.Constraints(0, i));
		}
		for (int i = 0; i < 6; i++) {
			JTextField field = new JTextField("world"+i, 9);
			field.setAlignmentX(0);
			panel.add(field, new CellLayout.Constraints(1, i));
		}
		JLabel label = new JLabel("hello6");
		label.setAlignmentY(0);
		panel.add(label, new CellLayout.Constraints(0, 6));
		JScrollPane scrollPane = new JScrollPane(new JList());
		scrollPane.setAlignmentX(0);
		panel.add(scrollPane, new CellLayout.Constraints(1, 6));
		return panel;
	}
	
	private JPanel createPanel1() {
		// Column 1 and row 3 are the only ones given weight. They match the text-field column and
		// the row of the text area placed at (0, 3) with FillMode.BOTH.
		CellLayout cellLayout = new CellLayout(4, 2, 6, 5);
		cellLayout.setColumnWeight(1, 1.0);
		cellLayout.setRowWeight(3, 1.0);
		JPanel panel = new JPanel(cellLayout);
		panel.add(new JLabel("To:"), new CellLayout.Constraints(0, 0));
		panel.add(new JTextField(20), new CellLayout.Constraints(1, 0, FillMode.WIDTH));
		panel.add(new JLabel("Cc:"), new CellLayout.Constraints(0, 1));
		panel.add(new JTextField(20), new CellLayout.Constraints(1, 1, FillMode.WIDTH));
		panel.add(new JLabel("Subject:"), new CellLayout.Constraints(0, 2));
		panel.add(new JTextField(20), new CellLayout.Constraints(1, 2, FillMode.WIDTH));
		panel.add(new JScrollPane(new JTextArea(15, 20)), new CellLayout.Constraints(0, 3, 2, 1, FillMode.BOTH));
		return panel;
	}
	
	private JPanel createPanel2() {
		// Column 0 holds the input field and row 1 holds the text area, and these are the only
		// ones weighted. The Send button at (1, 2) sits beside the field.
		CellLayout cellLayout = new CellLayout(3, 2, 5, 5);
		cellLayout.setColumnWeight(0, 1.0);
		cellLayout.setRowWeight(1, 1.0);
		JPanel panel = new JPanel(cellLayout);
		panel.add(new JLabel("Chat Room: xyz"), new CellLayout.Constraints(0, 0));
		panel.add(new JScrollPane(new JTextArea(15, 20)), new CellLayout.Constraints(0, 1, 2, 1, FillMode.BOTH));
		panel.add(new JTextField(20), new CellLayout.Constraints(0, 2, FillMode.BOTH));
		panel.add(new JButton("Send"), new CellLayout.Constraints(1, 2));
		return panel;
	}

	private JPanel createPanel3() {
		// Four titled option panels are stacked at positions (0, 0) through (0, 3), each asking
		// for FillMode.WIDTH. Only column 0 gets weight, and no row weight is set.
		CellLayout cellLayout = new CellLayout(4, 1, 6, 6);
		cellLayout.setColumnWeight(0, 1.0);
		JPanel panel = new JPanel(cellLayout);
		JPanel option1 = new JPanel();
		option1.setBorder(BorderFactory.createTitledBorder("option1"));
		option1.add(new JLabel("hello"));
		panel.add(option1, new CellLayout.Constraints(0, 0, FillMode.WIDTH));
		JPanel option2 = new JPanel();
		option2.setBorder(BorderFactory.createTitledBorder("option2"));
		option2.add(new JLabel("hello"));
		panel.add(option2, new CellLayout.Constraints(0, 1, FillMode.WIDTH));
		JPanel option3 = new JPanel();
		option3.setBorder(BorderFactory.createTitledBorder("option3"));
		option3.add(new JLabel("hello"));
		panel.add(option3, new CellLayout.Constraints(0, 2, FillMode.WIDTH));
		JPanel option4 = new JPanel();
		option4.setBorder(BorderFactory.createTitledBorder("option4"));
		option4.add(new JLabel("hello"));
		panel.add(option4, new CellLayout.Constraints(0, 3, FillMode.WIDTH));
		return panel;
	}
    
    /**
     * Strut sizes, in pixels, placed between the buttons of the horizontal and vertical box demos.
     */
    private static int H_STRUT=5;
    private static int V_STRUT=5;
    
    /**
     * Every titled sub-panel uses the same three buttons. Each alignment comes only from where
     * glue is placed among them.
     */
    private JPanel createBoxLayoutPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout2(panel, BoxLayout.Y_AXIS, true, false));
        
        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.X_AXIS));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS left align"));
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("cancel"));
        // Glue comes only after the buttons, so spare width collects on the right and the buttons
        // stay left.
        boxPanel.add(Box.createGlue());
        panel.add(boxPanel);

        boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.X_AXIS));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS center align"));
        // Glue on both sides shares the spare width, which centres the buttons.
        boxPanel.add(Box.createGlue());
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("cancel"));
        boxPanel.add(Box.createGlue());
        panel.add(boxPanel);

        boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.X_AXIS));
        boxPanel.setBorder(BorderFactory.createTitledBorder("X_AXIS right align"));
        // Glue comes only before the buttons, pushing them to the right edge.
        boxPanel.add(Box.createGlue());
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("cancel"));
        panel.add(boxPanel);

        boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.X_AXIS));
        boxPanel.setBorder(
            BorderFactory.createTitledBorder("X_AXIS separate"));
        boxPanel.add(new JButton("help"));
        // Glue between help and ok pushes help to the left edge and the other three buttons to the
        // right.
        boxPanel.add(Box.createGlue());
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createHorizontalStrut(H_STRUT));
        boxPanel.add(new JButton("cancel"));
        panel.add(boxPanel);
        // p lays the three vertical demos side by side: the first goes WEST, the one added without
        // a constraint goes to CENTER, and the last goes EAST.
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());

        boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.Y_AXIS));
        boxPanel.setBorder(BorderFactory.createTitledBorder("Y_AXIS top align"));
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createVerticalStrut(V_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createVerticalStrut(V_STRUT));
        boxPanel.add(new JButton("cancel"));
        // A fixed 30-pixel strut ends the column instead of glue, so the buttons stay at the top.
        boxPanel.add(Box.createVerticalStrut(30));
        p.add(boxPanel, BorderLayout.WEST);

        boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.Y_AXIS));
        boxPanel.setBorder(BorderFactory.createTitledBorder("Y_AXIS center align"));
        boxPanel.add(Box.createGlue());
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createVerticalStrut(V_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createVerticalStrut(V_STRUT));
        boxPanel.add(new JButton("cancel"));
        boxPanel.add(Box.createGlue());
        // The loop runs after all adds, so it covers the glue and struts as well as the buttons,
        // since Box fillers are JComponents too. Setting alignmentX to 0.5 on every child centres
        // the column horizontally; vertical centring comes from the two glues.
        for (int i = 0; i < boxPanel.getComponentCount(); i++) {
            Component comp = boxPanel.getComponent(i);
            if (comp instanceof JComponent) {
                ((JComponent) comp).setAlignmentX(0.5f);
            }
        }
        p.add(boxPanel);

        boxPanel = new JPanel();
        boxPanel.setLayout(new BoxLayout2(boxPanel, BoxLayout.Y_AXIS));
        boxPanel.setBorder(
            BorderFactory.createTitledBorder("Y_AXIS bottom align"));
        // Glue comes only above the buttons, pushing them to the bottom.
        boxPanel.add(Box.createGlue());
        boxPanel.add(new JButton("ok"));
        boxPanel.add(Box.createVerticalStrut(V_STRUT));
        boxPanel.add(new JButton("apply"));
        boxPanel.add(Box.createVerticalStrut(V_STRUT));
        boxPanel.add(new JButton("cancel"));
        p.add(boxPanel, BorderLayout.EAST);
        panel.add(p);
        return panel;
    }
    
    private JPanel createGridLayoutPanel(){
    	JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JDesktopPane desktop = new JDesktopPane();
        JGridPane gridPane = new JGridPane(0, 2);
        addToolButtons(gridPane);
        // The second constructor argument makes the frame resizable. The isPalette client property
        // asks the look and feel to draw the frame as a palette.
        JInternalFrame frame = new JInternalFrame("Demo", true);
        frame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(gridPane);
        desktop.add(frame);
        // pack must come after the grid pane is added, so the frame is sized from the preferred
        // sizes of the thirteen toggle buttons.
        frame.pack();
        frame.setLocation(0, 20);
        // Internal frames start hidden, so without show the frame would not appear in the desktop.
        frame.show();
        panel.add(desktop, BorderLayout.CENTER);
		return panel;
    }
    
    private void addToolButtons(Container c) {
        // The icon fields are only filled here, so they must be loaded before the buttons read
        // them. Each call reloads all thirteen icons.
        loadAllIcons();
        c.add(new JToggleButton(newIcon));
        c.add(new JToggleButton(openIcon));
        c.add(new JToggleButton(saveIcon));
        c.add(new JToggleButton(undoIcon));
        c.add(new JToggleButton(redoIcon));
        c.add(new JToggleButton(rowDeleteIcon));
        c.add(new JToggleButton(rowInsertBeforeIcon));
        c.add(new JToggleButton(rowInsertAfterIcon));
        c.add(new JToggleButton(columnDeleteIcon));
        c.add(new JToggleButton(columnInsertBeforeIcon));
        c.add(new JToggleButton(columnInsertAfterIcon));
        c.add(new JToggleButton(mergeIcon));
        c.add(new JToggleButton(splitIcon));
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
    
    /**
     * Each icon field gets the image whose file name matches the field's name.
     */
    private void loadAllIcons() {
        newIcon = DemoUtils.loadIcon("New16.gif");
        openIcon = DemoUtils.loadIcon("Open16.gif");
        saveIcon = DemoUtils.loadIcon("Save16.gif");
        undoIcon = DemoUtils.loadIcon("Undo16.gif");
        redoIcon = DemoUtils.loadIcon("Redo16.gif");
        rowDeleteIcon = DemoUtils.loadIcon("RowDelete16.gif");
        rowInsertBeforeIcon = DemoUtils.loadIcon("RowInsertBefore16.gif");
        rowInsertAfterIcon = DemoUtils.loadIcon("RowInsertAfter16.gif");
        columnDeleteIcon = DemoUtils.loadIcon("ColumnDelete16.gif");
        columnInsertBeforeIcon = DemoUtils.loadIcon("ColumnInsertBefore16.gif");
        columnInsertAfterIcon = DemoUtils.loadIcon("ColumnInsertAfter16.gif");
        mergeIcon = DemoUtils.loadIcon("Merge16.gif");
        splitIcon = DemoUtils.loadIcon("Split16.gif");
    }
    
    private JPanel createCardLayoutPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JCardPane cardPane = new JCardPane();
        // i runs from 1 to 4, giving four cards labelled "1" to "4" at indices 0 to 3.
        for (int i = 1; i < 5; i++) {
            cardPane.add(createButton("" + i));
        }
        cardPane.setSelectedIndex(0);
        panel.add(cardPane, BorderLayout.CENTER);
		return panel;
    }
    
    private JButton createButton(String text) {
        JButton b = new JButton(text);
        b.addActionListener(getActionListener());
        return b;
    }
    private ActionListener actionlistener;
    
    /**
     * The listener is created on first use and then reused, so all four card buttons share one
     * instance. This works because ButtonActionListener keeps no state and finds its pane from
     * each event.
     */
    private ActionListener getActionListener() {
        if (actionlistener == null) {
            actionlistener = new ButtonActionListener();
        }
        return actionlistener;
    }
    
    // Shows the next card, wrapping around to the first one after the last.
    private static class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The casts assume the source is a button whose parent is a JCardPane. That holds for
            // buttons made by createButton and added in createCardLayoutPanel.
            JButton b = (JButton) e.getSource();
            JCardPane pane = (JCardPane)b.getParent();
            int index = pane.indexOfComponent(b);
            int n = pane.getComponentCount();
            // Example with n = 4: the button at index 1 selects index 2, and the button at index 3
            // is last, so it selects 0. An index of -1, for a button not found in the pane, also
            // falls back to 0.
            if (index < 0 || index == (n - 1)) {
                pane.setSelectedIndex(0);
            }
            else {
                pane.setSelectedIndex(index + 1);
            }
        }
    }
    
    private JPanel createAnchorLayoutPanel() {
    	JPanel panel = new JPanel();
        panel.setLayout(new AnchorLayout());
        // Nine buttons are added, one for each AnchorLayout.Location constant, and each passes
        // that location as its constraint.
        panel.add(new JButton("North West"), AnchorLayout.Location.NW);
        panel.add(new JButton("North East"), AnchorLayout.Location.NE);
        panel.add(new JButton("South West"), AnchorLayout.Location.SW);
        panel.add(new JButton("South East"), AnchorLayout.Location.SE);
        panel.add(new JButton("North"), AnchorLayout.Location.N);
        panel.add(new JButton("South"), AnchorLayout.Location.S);
        panel.add(new JButton("East"), AnchorLayout.Location.E);
        panel.add(new JButton("West"), AnchorLayout.Location.W);
        panel.add(new JButton("Center"), AnchorLayout.Location.C);
		return panel;
    }
    
    private JPanel createEastPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// NORTH keeps the property panel at its preferred height at the top of the east column.
		panel.add(createPropertyPanel(), BorderLayout.NORTH);
		return panel;
	}
	
	private JPanel createPropertyPanel(){
		JPanel panel = new JPanel();
		
		return panel;
	}
	
	public static void main(String[] args) {
		// Shows the demo inside a DemoPanel with JFrame.EXIT_ON_CLOSE as its close operation, so
		// closing the window ends the program.
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new LayoutDemo());
		demoPanel.setTitle("Layout Demo");
		demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}

}

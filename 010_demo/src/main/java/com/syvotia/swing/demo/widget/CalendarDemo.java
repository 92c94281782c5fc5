/*
 * Demonstrates JCalendar with a main calendar in the center and a column of three control panels
 * on the east. The property panel writes the user's choices into the main calendar's client
 * properties, toggles its selection label, and flips the static filterSelection flag. That flag is
 * read by the main calendar's canSelect override, which refuses day 13 while the flag is on, and
 * by each DefaultAttributesProvider, which then paints day 13 grey. The control panel offers date
 * pickers whose popups are calendars. The dialog panel opens new frames holding copies of the main
 * calendar's settings.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.JCalendar;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.DateCellEditor;
import com.syvotia.swing.cell.DateCellRenderer;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

@SuppressWarnings("serial")
public class CalendarDemo extends JPanel {

  /**
   * Calendar shown in the center. The property-panel listeners change it, and createCalendar
   * copies its settings.
   */
  private JCalendar calendar;

  /**
   * Static, so it is shared across all instances. The filter check box writes it, and the main
   * calendar's canSelect and every DefaultAttributesProvider read it.
   */
  private static boolean filterSelection;

  /**
   * Kept as a field, while the non-editable picker lives only as a local in createControlPanel.
   */
  private AComboBox editableComboBox;

  public CalendarDemo() {
		setLayout(new BorderLayout());
    calendar = new JCalendar() {
    	// With the filter on, day 13 of any month and year returns false. Every other day, and
    	// every day while the filter is off, returns true.
    	public boolean canSelect(int year, int month, int day) {
				if(filterSelection && day == 13)
					return false;
				return true;
			}
		};
		calendar.setCellProvider(new DefaultAttributesProvider());
		calendar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Logs each action's command and the calendar's current time to standard output.
				System.out.println("action fires: "+e.getActionCommand()+" date:"+calendar.getTime());
			}	
		});
		add(calendar, BorderLayout.CENTER);
		// The east column stacks the property controls at the north, the picker controls in the
		// center and the frame button at the south.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(createPropertyPanel(), BorderLayout.NORTH);
		panel.add(createControlPanel(), BorderLayout.CENTER);
		panel.add(createDialogPanel(), BorderLayout.SOUTH);
		add(panel, BorderLayout.EAST);
	}

	/**
	 * Builds a separate calendar that copies the main calendar's style properties, time, label
	 * visibility and lunar flag as they are at the moment of the call, so later property changes
	 * on the main calendar do not reach it. It has its own attributes provider but lacks the main
	 * calendar's canSelect override.
	 */
	private JCalendar createCalendar() {
		JCalendar calendar = new JCalendar();
		calendar.putClientProperty("JCalendar.headerStyle", this.calendar.getClientProperty("JCalendar.headerStyle"));
		calendar.putClientProperty("JCalendar.centerStyle", this.calendar.getClientProperty("JCalendar.centerStyle"));
		calendar.putClientProperty("JCalendar.footerStyle", this.calendar.getClientProperty("JCalendar.footerStyle"));
		calendar.setTime(this.calendar.getTime());
		calendar.setCellProvider(new DefaultAttributesProvider());
		calendar.setSelectionLabelVisible(this.calendar.isSelectionLabelVisible());		
		calendar.putClientProperty("JCalendar.chineseLunarEnabled", this.calendar.getClientProperty("JCalendar.chineseLunarEnabled"));
		return calendar;
	}
	
  /**
   * Maps a day-of-month Integer to cell attributes. Days 1, 3, 5, 7 and 23 get red on yellow, and
   * day 13 gets white on light grey while filterSelection is on. Any other day, or a null value,
   * gets null. A non-null value of another type fails the cast with ClassCastException.
   */
  private static class DefaultAttributesProvider implements AttributesProvider {
  	private SimpleAttributeSet highlightAttributes = new SimpleAttributeSet();
  	private SimpleAttributeSet disabledA;
  	
  	public DefaultAttributesProvider() {
  		StyleConstants.setForeground(highlightAttributes, Color.red);
  		StyleConstants.setBackground(highlightAttributes, Color.yellow);
  		
  		disabledA = new SimpleAttributeSet();
  		StyleConstants.setForeground(disabledA, Color.WHITE);
  		StyleConstants.setBackground(disabledA, Color.LIGHT_GRAY);
		}
		public AttributeSet getAttributes(Object value) {
			if(value != null) {
				int day = ((Integer)value).intValue();
				switch(day) {
					case 1:
					case 3:
					case 5:
					case 7:
						return highlightAttributes;
					// With the filter off, the break falls through to the final null, so day 13 is
					// drawn like an ordinary day. For example, value 13 gives disabledA only while
					// the box is ticked.
					case 13:
						if(filterSelection)
							return disabledA;
						break;
					case 23:
						return highlightAttributes;
				}	
			}
			return null;
		}
  }
  
	private JPanel createPropertyPanel() {
		JPanel panel = new JPanel();
		
		Border titledBorder = BorderFactory.createTitledBorder("Change Property");
		Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
		panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		panel.setLayout(gridbag);


		// These constraints are reused for every row. Each label goes in with RELATIVE width, or
		// the default width of 1 for the first label, and each editor with REMAINDER, which ends
		// the row, so the pairs form a two-column grid.
		c.weightx = 0.5;
		c.weighty = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		// The 5-pixel bottom inset spaces the rows and stays in effect for every later component
		// in this panel.
		c.insets = new Insets(0, 0, 5, 0);
		JLabel label = new JLabel("Header Style: ");
		addPanel(panel, c, label);
    Object[] headStyles = new Object[]{"Classic_Arrow", "Modern_Arrow", 
    		"ComboBox_Spinner", "None"};
    // The box starts on its first item without firing an action, because the listener is added
    // afterwards. The calendar keeps its own header style until the user picks one.
    final JComboBox headStyleCB = new JComboBox(headStyles);
    headStyleCB.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
				Object item = headStyleCB.getSelectedItem();
				// Passes the selected item unchanged, so the calendar receives exactly one of the
				// strings in headStyles.
				calendar.putClientProperty("JCalendar.headerStyle", item);
			}
		});
		label.setLabelFor(headStyleCB);
		// REMAINDER makes the combo box the last cell of the row, and the next label resets
		// gridwidth to RELATIVE.
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, headStyleCB);

		c.gridwidth = GridBagConstraints.RELATIVE;
		label = new JLabel("Center Style: ");
		addPanel(panel, c, label);
    Object[] centerStyles = new Object[]{"MonthView", "YearView"};
    final JComboBox centerStyleCB = new JComboBox(centerStyles);
    centerStyleCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object item = centerStyleCB.getSelectedItem();
				calendar.putClientProperty("JCalendar.centerStyle", item);
			}
		});
		label.setLabelFor(centerStyleCB);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, centerStyleCB);
    
		c.gridwidth = GridBagConstraints.RELATIVE;
		label = new JLabel("Footer Style: ");
		addPanel(panel, c, label);
    Object[] footerStyles = new Object[]{"Today", "None"};
    final JComboBox footerStyleCB = new JComboBox(footerStyles);
    footerStyleCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object item = footerStyleCB.getSelectedItem();
				calendar.putClientProperty("JCalendar.footerStyle", item);
			}
		});
		label.setLabelFor(footerStyleCB);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, footerStyleCB);

		c.gridwidth = GridBagConstraints.RELATIVE;
		label = new JLabel("Header Rollover Mode: ");
		addPanel(panel, c, label);
    Object[] headerRolloverModes = new Object[]{"JToolBar", "JButton"};
    final JComboBox headerRolloverModeCB = new JComboBox(headerRolloverModes);
    headerRolloverModeCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object item = headerRolloverModeCB.getSelectedItem();
				calendar.putClientProperty("JCalendar.headerRolloverMode", item);
			}
		});
		label.setLabelFor(headerRolloverModeCB);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, headerRolloverModeCB);
		
		c.gridwidth = GridBagConstraints.RELATIVE;
		label = new JLabel("Enable selection filter: ");
		addPanel(panel, c, label);
    final JCheckBox box = new JCheckBox();
    box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Updates the shared static flag, then repaints so the attributes provider
				// re-evaluates day 13 at once. canSelect picks up the new value on its next call.
				filterSelection = box.isSelected();
				calendar.repaint();
			}
		});
		label.setLabelFor(box);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, box);

		c.gridwidth = GridBagConstraints.RELATIVE;
		label = new JLabel("Toggle label visible: ");
		addPanel(panel, c, label);
    final JCheckBox box2 = new JCheckBox();
    box2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The check box starts unticked whatever the calendar's current label visibility
				// is, and the first tick sets the label visible.
				calendar.setSelectionLabelVisible(box2.isSelected());
			}
		});
		label.setLabelFor(box2);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, box2);

		c.gridwidth = GridBagConstraints.RELATIVE;
		label = new JLabel("Toggle Chinese Lunar: ");
		addPanel(panel, c, label);
    final JCheckBox box3 = new JCheckBox();
    box3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				calendar.putClientProperty("JCalendar.chineseLunarEnabled", box3.isSelected());
			}
		});
    // The lunar option starts on when the JVM's user.language property is "zh". Calling equals on
    // the literal also handles a missing property, which yields false.
    boolean b ="zh".equals(System.getProperty("user.language"));
    box3.setSelected(b);
    // Needed because setSelected does not fire ActionListeners, so box3's listener would not apply
    // this starting value itself.
    calendar.putClientProperty("JCalendar.chineseLunarEnabled", Boolean.valueOf(b));
		label.setLabelFor(box3);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, box3);

		return panel;
	}

	/**
	 * Adds component using a copy of the current constraints, since GridBagLayout.setConstraints
	 * clones c and callers can keep changing it. The container must already use a GridBagLayout,
	 * otherwise the cast throws ClassCastException.
	 */
	private static void addPanel(Container container, GridBagConstraints c, Component component) {
		GridBagLayout gridbag = (GridBagLayout) container.getLayout();
		gridbag.setConstraints(component, c);
		container.add(component);
	}

	private JPanel createControlPanel() {
		JPanel panel = new JPanel();
		
		Border titledBorder = BorderFactory.createTitledBorder("Combine Control");
		Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
		panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		panel.setLayout(gridbag);

		c.weightx = 0.5;
		c.weighty = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel("ComboBox: ");
		addPanel(panel, c, label);
    
		// Non-editable picker set to the current time. Its renderer and editor both get the
		// default-locale date format.
		final AComboBox comboBox = createAComboBox();
		comboBox.setValue(new Date());
		DateCellRenderer renderer = (DateCellRenderer)comboBox.getRenderer();
		DateCellEditor editor = (DateCellEditor)comboBox.getEditor();
		renderer.setFormat(DateFormat.getDateInstance());
		editor.setFormat(DateFormat.getDateInstance());
		
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, comboBox);
		
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		// The bottom inset is set only from the second row onward, so the first row has no spacing
		// below it.
		c.insets = new Insets(0, 0, 5, 0);
		label = new JLabel("Editable: ");
		addPanel(panel, c, label);
    
		editableComboBox = createAComboBox();
		// Editable, so a date can be typed as well as picked from the popup calendar.
		editableComboBox.setEditable(true);
	  editableComboBox.setValue(new Date());
		renderer = (DateCellRenderer)editableComboBox.getRenderer();
		editor = (DateCellEditor)editableComboBox.getEditor();
		renderer.setFormat(DateFormat.getDateInstance());
		editor.setFormat(DateFormat.getDateInstance());
		editableComboBox.setValue(new Date());
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, editableComboBox);
		
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		label = new JLabel("DropDown Button: ");
		addPanel(panel, c, label);
    
		// Third picker, a button plus an arrow that open a calendar in a popup menu.
		DropDownButtonPanel buttonPanel = new DropDownButtonPanel();
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, buttonPanel);

		// Placing the grid at NORTH of a BorderLayout wrapper keeps it at its preferred height
		// instead of stretching it over the extra space the outer CENTER slot gives.
		JPanel fakePanel = new JPanel();
		fakePanel.setLayout(new BorderLayout());
		fakePanel.add(panel, BorderLayout.NORTH);

		return fakePanel;
	}

	private JPanel createDialogPanel() {
		JPanel panel = new JPanel();
		Border titledBorder = BorderFactory.createTitledBorder("Dialog and Frame");
		Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
		panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, emptyBorder));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		panel.setLayout(gridbag);

		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 5, 0);
		c.gridwidth = GridBagConstraints.REMAINDER;

		final JButton b = new JButton("Show Frame");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click opens a new frame with a fresh copy of the main calendar. The frame
				// is disposed when closed.
				JFrame frame = new JFrame("JCalendar");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(createCalendar());
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
		addPanel(panel, c, b);

		return panel;
	}

    /**
     * Creates a date combo box whose popup is a calendar.
     */
    private AComboBox createAComboBox() {
    	final AComboBox comboBox = new AComboBox();
    	comboBox.setRenderer(new DateCellRenderer(DateFormat.getDateInstance()));
      // Each combo box gets its own calendar and provider, so pickers never share popup state.
      final JCalendar calendar = new JCalendar();
  		calendar.setCellProvider(new DefaultAttributesProvider());
      // Choosing a date fires an action that closes the popup. Each change event pushes the
      // calendar's time into the box, so browsing updates the shown value before the popup closes.
      calendar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
        	comboBox.hidePopup();
        }
      });
      calendar.addChangeListener(new ChangeListener() {
      	public void stateChanged(ChangeEvent e) {
					comboBox.setValue(calendar.getTime());
				}
			});
      comboBox.setPopupComponent(calendar);
      // Syncs the starting value from the calendar so the box and popup agree before any event
      // fires.
      comboBox.setValue(calendar.getTime());
	    return comboBox;
    }
    
    /**
     * Drop-down date button. The button text shows the popup calendar's date in the default-locale
     * format, and both the main button and the arrow open the calendar in a popup menu just below
     * the panel, aligned to its right edge.
     */
    private static class DropDownButtonPanel extends JPanel {
    	private JButton button;
    	private JButton arrowButton;
    	private JCalendar calendar;
    	private JPopupMenu popup;
    	
    	public DropDownButtonPanel() {
				setLayout(new BorderLayout());
				
				// create main button
				button = new JButton();
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showPopup();
					}
				});
				add(button, BorderLayout.CENTER);
				
				// create east side arrow button
				arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
				arrowButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showPopup();
					}
				});
				add(arrowButton, BorderLayout.EAST);
				calendar = new JCalendar();
				calendar.setCellProvider(new DefaultAttributesProvider());
				calendar.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A chosen date updates the text and closes the popup. Change events only
						// update the text, so the popup stays open while browsing.
						setValue(calendar.getTime());
						hidePopup();
					}
				});
				calendar.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						setValue(calendar.getTime());
					}
				});
				popup = new JPopupMenu();
				popup.add(calendar);
				// Sets the button text before the first paint, so the button is never blank.
				setValue(calendar.getTime());
			}
			
			/**
			 * JPanel's constructor calls updateUI before these fields are assigned, hence the null
			 * checks. The popup and calendar are not children of this panel, so a look-and-feel
			 * change reaches them only through this override.
			 */
			public void updateUI() {
				super.updateUI();
				if(calendar != null)
					calendar.updateUI();
				if(popup != null)
					popup.updateUI();
			}

			public JCalendar getJCalendar() { return calendar; }
			
			protected void setValue(Date date) {
				button.setText(formatDate(date));
			}
			
			/**
			 * Creates a new DateFormat on each call, in the default locale's default date style.
			 */
			private String formatDate(Date date) {
				DateFormat format = DateFormat.getDateInstance();
				return format.format(date);
			}

			private void hidePopup() {
				popup.setVisible(false);
			}
			
			/**
			 * Aligns the popup's right edge with the panel's right edge: x equals panel width
			 * minus popup width. For example, 120 - 200 = -80 places the popup 80 pixels left of
			 * the panel's left edge.
			 */
			private int getPopupX() {
				int width = popup.getPreferredSize().width;
				return getWidth() - width;
			}
			
			/**
			 * Puts the popup's top at the panel's bottom edge, in panel coordinates.
			 */
			private int getPopupY() {
				return getHeight();
			}

			private void showPopup() {
				popup.show(this, getPopupX(), getPopupY());
			}
    }
    
	/**
	 * main method.
	 *
	 * @param argv java.lang.String[]
	 */
	public static void main(String argv[]) {
		// Hosts the demo in a DemoPanel frame that ends the program when closed.
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new CalendarDemo());
		demoPanel.setTitle("JCalendar Demo");
		demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}
  
  /**
   * Centres window on the screen size reported by the default toolkit, using the window's current
   * size and integer division. For example, a 1920x1080 screen and a 400x300 window give location
   * (760, 390).
   */
  private static void centerOnScreen(Window window) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((d.width - window.getWidth()) / 2, 
				(d.height - window.getHeight()) / 2);
  }
}

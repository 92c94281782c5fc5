/*
 * Shows a JCalendar in the centre and, to its east, three stacked panels of controls that act on
 * it. The property panel writes each chosen combo box string into one of the calendar's client
 * properties. It also toggles the static filterSelection flag, which two pieces of code read: the
 * calendar's canSelect override, and every DefaultAttributesProvider, which then paints the 13th
 * white on light gray. The control panel embeds JCalendar in two drop-downs: an AComboBox with a
 * calendar popup, and a button with a JPopupMenu. The dialog panel opens frames whose calendar
 * copies the main calendar's current settings.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.JCalendar;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.DateCellEditor;
import com.syvotia.swing.cell.DateCellRenderer;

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

/**
 * Calendar demo.
 *
 */
public class CalendarDemo extends JPanel
{
    /**
     * The calendar that every property control acts on and that createCalendar copies its settings
     * from.
     */
    private JCalendar calendar;
    /**
     * Static so that the static nested DefaultAttributesProvider can read it, which makes it
     * shared by every CalendarDemo and every provider in the JVM; only the "Enable selection
     * filter" check box writes it.
     */
    private static boolean filterSelection = false;

    public CalendarDemo()
    {
        setLayout(new BorderLayout());
        // The canSelect override blocks only day 13, and only while filterSelection is true: (y,
        // m, 13) gives false when filtering, and any other day, or 13 with the filter off, gives
        // true.
        calendar = new JCalendar()
        {
            @Override
            public boolean canSelect(int year, int month, int day)
            {
                if (filterSelection)
                {
                    // while filtering, the 13th of a month can't be selected
                    if (day == 13)
                    {
                        return false;
                    }
                }
                return true;
            }
        };
        // Days 1, 3, 5, 7 and 23 are painted red on yellow, and the 13th is greyed while
        // filtering.
        calendar.setCellProvider(new DefaultAttributesProvider());

        // This listener only logs the action command and the calendar's current time to standard
        // output.
        calendar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("action fires: " + e.getActionCommand()
                        + " date:" + calendar.getTime());
            }
        });

        add(calendar, BorderLayout.CENTER);

        // BorderLayout gives the NORTH and SOUTH children their preferred heights, so the control
        // panel in the CENTER slot takes any spare vertical space in the east column.
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(createPropertyPanel(), BorderLayout.NORTH);
        panel.add(createControlPanel(), BorderLayout.CENTER);
        panel.add(createDialogPanel(), BorderLayout.SOUTH);
        add(panel, BorderLayout.EAST);
    }

    /**
     * Builds the calendar for each "Show Frame" click. It copies the header, centre and footer
     * styles, the time and the selection label visibility from the main calendar at the moment of
     * the call. The header rollover mode is not copied, and the copy is a plain JCalendar without
     * the canSelect override above.
     */
    private JCalendar createCalendar()
    {
        JCalendar calendar = new JCalendar();
        calendar.putClientProperty("JCalendar.headerStyle", this.calendar
                .getClientProperty("JCalendar.headerStyle"));
        calendar.putClientProperty("JCalendar.centerStyle", this.calendar
                .getClientProperty("JCalendar.centerStyle"));
        calendar.putClientProperty("JCalendar.footerStyle", this.calendar
                .getClientProperty("JCalendar.footerStyle"));
        calendar.setTime(this.calendar.getTime());
        // Each calendar gets its own provider instance, each with its own two attribute sets.
        calendar.setCellProvider(new DefaultAttributesProvider());
        calendar.setSelectionLabelVisible(this.calendar.isSelectionLabelVisible());
        return calendar;
    }

    /**
     * Attributes provider implementation
     */
    private static class DefaultAttributesProvider
            implements
            AttributesProvider
    {
        /**
         * Red-on-yellow style returned for the highlighted days 1, 3, 5, 7 and 23.
         */
        private SimpleAttributeSet attributes = new SimpleAttributeSet();
        /**
         * White-on-light-gray style returned for day 13, only while filterSelection is set.
         */
        private SimpleAttributeSet disabledA;

        public DefaultAttributesProvider()
        {
            StyleConstants.setForeground(attributes, Color.red);
            StyleConstants.setBackground(attributes, Color.yellow);

            disabledA = new SimpleAttributeSet();
            StyleConstants.setForeground(disabledA, Color.WHITE);
            StyleConstants.setBackground(disabledA, Color.LIGHT_GRAY);
        }

        /**
         * Treats the value as the day of the month. For example, 5 returns attributes, and 13
         * returns disabledA while filtering. A null value returns null, and so do 13 with the
         * filter off and any unlisted day such as 14.
         */
        @Override
        public AttributeSet getAttributes(Object value)
        {
            if (value != null)
            {
                // A non-Integer value would throw ClassCastException here.
                int day = ((Integer) value).intValue();

                switch (day)
                {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 23:
                        return attributes;

                    case 13:
                        if (filterSelection)
                        {
                            return disabledA;
                        }
                        // Leaves the switch, so an unfiltered 13th falls through to the null
                        // return below.
                        break;
                }
            }
            return null;
        }

    }

    /**
     * Lays out label/control rows on one GridBagLayout and reuses a single constraints object.
     * Each label is added with gridwidth RELATIVE. Each control is added with REMAINDER, which
     * ends the row, and gridwidth is then reset to RELATIVE for the next label.
     */
    private JPanel createPropertyPanel()
    {
        JPanel panel = new JPanel();
        Border b1 = BorderFactory.createTitledBorder("Change Property");
        Border b2 = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        Border border = BorderFactory.createCompoundBorder(b1, b2);
        panel.setBorder(border);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.weightx = 0.5f;
        c.weighty = 0.5f;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // A 5-pixel bottom inset separates the rows.
        c.insets = new Insets(0, 0, 5, 0);
        JLabel label = new JLabel("Header Style: ");
        addPanel(panel, c, label);
        // @formatter:off
        Object[] headStyles = new Object[]
        {
            "Classic_Arrow",
            "Modern_Arrow",
            "ComboBox_Spinner",
            "None"
        };
        // @formatter:on
        final JComboBox<Object> headStyleCB = new JComboBox<>(headStyles);
        // The selected string itself becomes the client property value, so the item texts are the
        // values the calendar receives.
        headStyleCB.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object item = headStyleCB.getSelectedItem();
                calendar.putClientProperty("JCalendar.headerStyle", item);
            }
        });
        label.setLabelFor(headStyleCB);
        // REMAINDER makes the combo box the last cell of this row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, headStyleCB);
        // Switches back to RELATIVE so the next label starts a new row instead of ending it.
        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Center Style: ");
        addPanel(panel, c, label);
        // @formatter:off
        Object[] centerStyles = new Object[]
        {
            "MonthView",
            "YearView"
        };
        // @formatter:on
        final JComboBox<Object> centerStyleCB = new JComboBox<>(centerStyles);
        centerStyleCB.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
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
        // @formatter:off
        Object[] footerStyles = new Object[]
        {
            "Today",
            "None"
        };
        // @formatter:on
        final JComboBox<Object> footerStyleCB = new JComboBox<>(footerStyles);
        footerStyleCB.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object item = footerStyleCB.getSelectedItem();
                calendar
                        .putClientProperty("JCalendar.footerStyle", item);
            }
        });
        label.setLabelFor(footerStyleCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, footerStyleCB);
        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Header Rollover Mode: ");
        addPanel(panel, c, label);
        // @formatter:off
        Object[] headerRolloverModes = new Object[]
        {
            "JToolBar",
            "JButton"
        };
        // @formatter:on
        final JComboBox<Object> headerRolloverModeCB = new JComboBox<>(
                headerRolloverModes);
        headerRolloverModeCB.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object item = headerRolloverModeCB.getSelectedItem();
                calendar.putClientProperty(
                        "JCalendar.headerRolloverMode", item);
            }
        });
        label.setLabelFor(headerRolloverModeCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, headerRolloverModeCB);
        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Enable selection filter: ");
        addPanel(panel, c, label);

        final JCheckBox box = new JCheckBox();
        box.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Because filterSelection is static, this also changes what the combo box and
                // drop-down calendars' providers return. Only the main calendar is repainted here,
                // so the other calendars show the change on their next paint.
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
        box2.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Calls the same setter whose value createCalendar later copies into new frames.
                calendar.setSelectionLabelVisible(box2.isSelected());
            }
        });
        label.setLabelFor(box2);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, box2);
        return panel;
    }

    /**
     * Casts the container's layout, so the container must already use a GridBagLayout or a
     * ClassCastException is thrown. GridBagLayout.setConstraints stores a copy of c, which lets
     * callers keep changing the same constraints object between calls.
     */
    private static void addPanel(Container container,
            GridBagConstraints c, Component component)
    {
        GridBagLayout gridbag = (GridBagLayout) container.getLayout();
        gridbag.setConstraints(component, c);
        container.add(component);
    }

    /**
     * Builds three rows: a read-only date combo box, an editable one, and the drop-down button.
     */
    private JPanel createControlPanel()
    {
        JPanel panel = new JPanel();
        Border b1 = BorderFactory.createTitledBorder("Combine Control");
        Border b2 = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        Border border = BorderFactory.createCompoundBorder(b1, b2);
        panel.setBorder(border);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.weightx = 0.5f;
        c.weighty = 0.5f;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridwidth = GridBagConstraints.RELATIVE;
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel("ComboBox: ");
        addPanel(panel, c, label);
        AComboBox comboBox = createAComboBox();
        // Replaces the value that createAComboBox took from its calendar with the current date and
        // time.
        comboBox.setValue(new Date());

        // These casts throw ClassCastException if the combo box's renderer or editor is not a
        // DateCellRenderer or DateCellEditor. The renderer is installed by createAComboBox, and
        // the editor comes from AComboBox itself.
        DateCellRenderer renderer = (DateCellRenderer) comboBox.getRenderer();
        DateCellEditor editor = (DateCellEditor) comboBox.getEditor();
        // Both use the default locale's date-only format, so the displayed and edited text contain
        // no time.
        renderer.setFormat(DateFormat.getDateInstance());
        editor.setFormat(DateFormat.getDateInstance());
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, comboBox);
        c.anchor = GridBagConstraints.WEST;
        // The bottom inset is set only from the second row on, so the first row has no gap beneath
        // it.
        c.insets = new Insets(0, 0, 5, 0);
        c.gridwidth = GridBagConstraints.RELATIVE;
        label = new JLabel("Editable: ");
        addPanel(panel, c, label);
        AComboBox editableComboBox = createAComboBox();
        editableComboBox.setEditable(true);
        editableComboBox.setValue(new Date());

        renderer = (DateCellRenderer) editableComboBox.getRenderer();
        editor = (DateCellEditor) editableComboBox.getEditor();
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
        DropDownButtonPanel buttonPanel = new DropDownButtonPanel();
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, buttonPanel);
        // Placing the grid in the NORTH slot of a wrapper keeps it at its preferred height instead
        // of stretching its rows over the whole centre area.
        JPanel fakePanel = new JPanel();
        fakePanel.setLayout(new BorderLayout());
        fakePanel.add(panel, BorderLayout.NORTH);
        return fakePanel;
    }

    /**
     * A single centred button that opens a new calendar frame on each click.
     */
    private JPanel createDialogPanel()
    {
        JPanel panel = new JPanel();
        Border b1 = BorderFactory.createTitledBorder("Dialog and Frame");
        Border b2 = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        Border border = BorderFactory.createCompoundBorder(b1, b2);
        panel.setBorder(border);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 5, 0);
        c.gridwidth = GridBagConstraints.REMAINDER;
        JButton b = new JButton("Show Frame");
        b.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Each click opens a new, independent frame holding a snapshot of the current
                // settings. The frame is disposed when closed.
                JFrame frame = new JFrame("JCalendar");
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                // createCalendar runs at click time, so each frame reflects the settings at that
                // moment rather than at start-up.
                frame.getContentPane().add(createCalendar());
                frame.pack();
                // Centring is done after pack because centerOnScreen uses the window's current
                // size, which is zero before packing.
                centerOnScreen(frame);
                frame.show();
            }
        });
        addPanel(panel, c, b);
        return panel;
    }

    /**
     * Wires a new calendar in as the combo box popup. Every change event copies the calendar's
     * time into the combo value, so the text follows the calendar as it changes, and an action
     * event closes the popup. The listeners shown here copy only from calendar to combo box, not
     * the other way.
     */
    private AComboBox createAComboBox()
    {
        final AComboBox comboBox = new AComboBox();
        comboBox.setRenderer(new DateCellRenderer(DateFormat.getDateInstance()));
        final JCalendar calendar = new JCalendar();
        calendar.setCellProvider(new DefaultAttributesProvider());
        calendar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                comboBox.hidePopup();
            }
        });
        calendar.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                comboBox.setValue(calendar.getTime());
            }
        });
        comboBox.setPopupComponent(calendar);
        // Starts the combo box with the calendar's own time so the two agree before any change
        // event.
        comboBox.setValue(calendar.getTime());
        return comboBox;
    }

    /**
     * A button showing a formatted date, plus an arrow button, both opening a popup menu that
     * holds a calendar. Selections in the calendar update the button text.
     */
    private static class DropDownButtonPanel extends JPanel
    {
        private JButton button;
        private JButton arrowButton;
        private JCalendar calendar;
        private JPopupMenu popup;

        public DropDownButtonPanel()
        {
            setLayout(new BorderLayout());
            button = new JButton();
            button.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    showPopup();
                }
            });
            add(button, BorderLayout.CENTER);

            arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
            arrowButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    showPopup();
                }
            });
            add(arrowButton, BorderLayout.EAST);
            calendar = new JCalendar();
            calendar.setCellProvider(new DefaultAttributesProvider());
            calendar.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // On an action, the final date is written to the button and the popup closes;
                    // the change listener below keeps the text current while browsing.
                    setValue(calendar.getTime());
                    hidePopup();
                }
            });
            calendar.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    setValue(calendar.getTime());
                }
            });
            // The popup menu is not a child of this panel, so it and its calendar sit outside the
            // panel's component tree.
            popup = new JPopupMenu();
            popup.add(calendar);
            // Sets the button text at construction so the button is never blank before the first
            // change event.
            setValue(calendar.getTime());
        }

        /**
         * Look-and-feel changes that walk this panel's component tree do not reach the detached
         * popup and calendar, so they are updated here. The null checks are needed because the
         * JPanel constructor calls updateUI before these fields are assigned.
         */
        @Override
        public void updateUI()
        {
            super.updateUI();
            if (calendar != null)
            {
                calendar.updateUI();
            }
            if (popup != null)
            {
                popup.updateUI();
            }
        }

        public JCalendar getJCalendar()
        {
            return calendar;
        }

        protected void setValue(Date date)
        {
            button.setText(formatDate(date));
        }

        private String formatDate(Date date)
        {
            // Creates a new formatter on each call, using the default locale's date style.
            DateFormat format = DateFormat.getDateInstance();
            return format.format(date);
        }

        private void hidePopup()
        {
            popup.setVisible(false);
        }

        /**
         * Aligns the popup's right edge with the panel's right edge. For example, with a panel 150
         * wide and a popup 220 wide, x = -70, so the popup extends 70 pixels to the left.
         */
        private int getPopupX()
        {
            int width = popup.getPreferredSize().width;
            return getWidth() - width;
        }

        /**
         * Places the popup directly below the panel.
         */
        private int getPopupY()
        {
            return getHeight();
        }

        private void showPopup()
        {
            popup.show(this, getPopupX(), getPopupY());
        }
    }

    /**
     * Runs this demo on its own inside a DemoPanel, exiting the JVM when the window closes.
     */
    public static void main(String[] args)
    {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new CalendarDemo());
        demoPanel.setTitle("JCalendar Demo");
        demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }

    /**
     * Positions the specified window in the center of the screen.
     */
    private static void centerOnScreen(Window window)
    {
        // For example, a 1920x1080 screen and a 400x300 window give the location (760, 390); a
        // window larger than the screen gets negative coordinates.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((d.width - window.getWidth()) / 2, (d.height - window
                .getHeight()) / 2);
    }
}

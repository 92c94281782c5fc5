/*
 * Builds JCalendar's view from three parts chosen by client properties: an optional header, a
 * center that is either the day table or a grid of twelve month buttons, and an optional footer.
 * installUI creates the parts and registers Handler. Handler rebuilds every part when a style, the
 * locale or the label visibility changes, and calls updateView when the date, model or format
 * changes. updateView pushes the calendar's month, year and date into each part that exists, with
 * updating set so that the month box, year spinner and day table listeners don't write the values
 * back. User actions go the other way, through setMonth, setYear, setTime or setDate on the
 * calendar.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JCalendar;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.CellProvider;
import com.syvotia.swing.plaf.CalendarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The basic look of JCalendar: a header that changes month and year, a center that shows the
 * days of the month (or the months of the year) and a footer with a "today" button and the
 * selected date.
 * <p>
 * Client properties: "JCalendar.headerStyle" (Classic_Arrow, Modern_Arrow, ComboBox_Spinner,
 * None), "JCalendar.centerStyle" (MonthView, YearView), "JCalendar.footerStyle" (Today, None),
 * "JCalendar.headerRolloverMode" (JToolBar, JButton) and
 * "JCalendar.todayButtonFireActionEventEnabled".
 */
public class BasicCalendarUI extends CalendarUI {

    /**
     * The installed component, read by the inner classes; it is null after uninstallUI.
     */
    JCalendar calendar;
    /** Day rows stretch to fill the height of the center. */
    boolean autoRowHeight = true;

    /**
     * Header and footer are null when their style is None; the center exists whenever the delegate
     * is installed.
     */
    private JComponent header;
    private JComponent center;
    private JComponent footer;
    /**
     * Only the arrow headers create this label.
     */
    private JLabel monthLabel;
    /**
     * The month box and year spinner exist only in the ComboBox_Spinner header; updateView skips
     * each part that is null.
     */
    private JComboBox monthBox;
    private JSpinner yearSpinner;
    /**
     * Exists only while the calendar's selection label is visible.
     */
    private JLabel selectionLabel;
    /**
     * Null in YearView; updateView compares center with it to recognise the month-button grid.
     */
    private DefaultCenterPanel dayPanel;
    private Handler handler;
    /**
     * True while updateView runs; listeners that check it ignore the events that updateView's own
     * changes fire.
     */
    private boolean updating;

    public static ComponentUI createUI(JComponent c) {
        return new BasicCalendarUI();
    }

    @Override
    public void installUI(JComponent c) {
        // The layout must be set before installComponents adds the parts to their BorderLayout
        // positions.
        calendar = (JCalendar) c;
        calendar.setLayout(new BorderLayout());
        installComponents();
        handler = new Handler();
        calendar.addPropertyChangeListener(handler);
    }

    @Override
    public void uninstallUI(JComponent c) {
        calendar.removePropertyChangeListener(handler);
        uninstallComponents();
        calendar.setLayout(null);
        handler = null;
        calendar = null;
    }

    protected void installComponents() {
        header = createHeader();
        // Any value other than YearView, including none, gives the day table, and only that branch
        // sets dayPanel.
        center = "YearView".equals(calendar.getClientProperty("JCalendar.centerStyle"))
                ? createYearPanel() : (dayPanel = new DefaultCenterPanel());
        footer = createFooter();
        if (header != null) {
            calendar.add(header, BorderLayout.NORTH);
        }
        calendar.add(center, BorderLayout.CENTER);
        if (footer != null) {
            calendar.add(footer, BorderLayout.SOUTH);
        }
        // Fills the new parts with the current date before they are shown.
        updateView();
    }

    protected void uninstallComponents() {
        calendar.removeAll();
        // Nulling every part matters: updateView tests these fields, so a part left over from the
        // previous style would still be updated.
        header = center = footer = null;
        monthLabel = null;
        monthBox = null;
        yearSpinner = null;
        selectionLabel = null;
        dayPanel = null;
    }

    private void reinstallComponents() {
        uninstallComponents();
        installComponents();
        // The children change on a component that may already be displayed, so it has to be laid
        // out and painted again.
        calendar.revalidate();
        calendar.repaint();
    }

    private String[] getMonthNames() {
        // Indexed by Calendar month numbers, 0 for the first month.
        return new DateFormatSymbols(calendar.getLocale()).getMonths();
    }

    /* ------------------------------------------------------------ header */

    private JComponent createHeader() {
        // Any value other than None or ComboBox_Spinner, including none, gives an arrow header.
        Object style = calendar.getClientProperty("JCalendar.headerStyle");
        if ("None".equals(style)) {
            return null;
        }
        if ("ComboBox_Spinner".equals(style)) {
            JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
            p.setOpaque(false);
            String[] names = getMonthNames();
            String[] months = new String[12];
            // getMonths has a thirteenth entry for the undecimber month, which is dropped so the
            // box offers only twelve months, and its indexes match Calendar month numbers.
            System.arraycopy(names, 0, months, 0, 12);
            monthBox = new JComboBox(months);
            monthBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // An index of -1 means nothing is selected, and it is not passed on.
                    if (!updating && monthBox.getSelectedIndex() >= 0) {
                        calendar.setMonth(monthBox.getSelectedIndex());
                    }
                }
            });
            // The years run from 1 to 9999 in steps of 1, starting at the calendar's year.
            yearSpinner = new JSpinner(new SpinnerNumberModel(calendar.getYear(), 1, 9999, 1));
            // The pattern has no grouping, so a four-digit year shows without a thousands
            // separator.
            yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
            yearSpinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!updating) {
                        calendar.setYear(((Number) yearSpinner.getValue()).intValue());
                    }
                }
            });
            p.add(monthBox);
            p.add(yearSpinner);
            return p;
        }
        // Classic_Arrow has year and month arrows, Modern_Arrow the month arrows only.
        boolean classic = !"Modern_Arrow".equals(style);
        // Any value other than JButton puts the arrows on a rollover tool bar.
        boolean toolBar = !"JButton".equals(calendar.getClientProperty("JCalendar.headerRolloverMode"));
        JComponent bar;
        if (toolBar) {
            JToolBar tb = new JToolBar();
            tb.setFloatable(false);
            tb.setRollover(true);
            tb.setBorderPainted(false);
            bar = tb;
        } else {
            bar = new JPanel();
        }
        bar.setLayout(new BorderLayout());
        bar.setOpaque(false);
        JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        west.setOpaque(false);
        east.setOpaque(false);
        if (classic) {
            west.add(createArrowButton("<<", "previousYear", Calendar.YEAR, -1));
        }
        west.add(createArrowButton("<", "previousMonth", Calendar.MONTH, -1));
        east.add(createArrowButton(">", "nextMonth", Calendar.MONTH, 1));
        if (classic) {
            east.add(createArrowButton(">>", "nextYear", Calendar.YEAR, 1));
        }
        monthLabel = new JLabel("", SwingConstants.CENTER);
        bar.add(west, BorderLayout.WEST);
        bar.add(monthLabel, BorderLayout.CENTER);
        bar.add(east, BorderLayout.EAST);
        return bar;
    }

    /**
     * Each arrow moves the date by amount in field, for example one month back or one year
     * forward.
     */
    private AbstractButton createArrowButton(String text, String command, final int field,
            final int amount) {
        JButton b = new JButton(text);
        b.setActionCommand(command);
        b.setFocusable(false);
        b.setMargin(new java.awt.Insets(1, 4, 1, 4));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The clone keeps the model's settings, such as time zone and first day of the
                // week, without changing the calendar's own model. Calendar.add carries over into
                // the larger fields and clamps the day, so day 31 moved into a 30-day month
                // becomes day 30.
                Calendar c = (Calendar) calendar.getModel().clone();
                c.setTime(calendar.getTime());
                c.add(field, amount);
                calendar.setTime(c.getTime());
            }
        });
        return b;
    }

    /* ------------------------------------------------------------ center */

    private JComponent createYearPanel() {
        // Twelve toggles in four rows of three; button i stands for Calendar month i, and
        // updateView selects the current one.
        JPanel p = new JPanel(new GridLayout(4, 3, 2, 2));
        p.setOpaque(false);
        // Only the first twelve entries are used, which skips the empty thirteenth month.
        String[] names = new DateFormatSymbols(calendar.getLocale()).getShortMonths();
        for (int i = 0; i < 12; i++) {
            final int month = i;
            JToggleButton b = new JToggleButton(names[i]);
            b.setFocusable(false);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    calendar.setMonth(month);
                }
            });
            p.add(b);
        }
        return p;
    }

    /**
     * The days of the shown month in a 6 x 7 table; the columns are the days of the week,
     * starting with the calendar's first day of the week.
     */
    class DefaultCenterPanel extends JPanel {

        final JTable table;
        final DayModel model = new DayModel();

        DefaultCenterPanel() {
            super(new BorderLayout());
            setOpaque(false);
            // Inside the anonymous table, this is the table, so the panel is captured for the
            // selectionChanged call.
            final DefaultCenterPanel panel = this;
            table = new JTable() {
                /**
                 * Guards against re-entry: setRowHeight below can trigger another layout while
                 * this one is still running.
                 */
                private boolean inDoLayout;

                @Override
                public boolean isManagingFocus() {
                    return false;
                }

                @Override
                public boolean isFocusCycleRoot() {
                    return false;
                }

                @Override
                public void changeSelection(int row, int col, boolean toggle, boolean extend) {
                    // Empty cells hold null and are ignored, so the selection does not change.
                    Object value = this.getValueAt(row, col);
                    if (value == null) {
                        return;
                    }
                    // Non-null cells always hold the day of the month as an Integer.
                    int day = (Integer) value;
                    int year = calendar.getYear();
                    int month = calendar.getMonth();
                    // Days the calendar rejects leave the current selection as it is.
                    if (calendar.canSelect(year, month, day)) {
                        super.changeSelection(row, col, toggle, extend);
                        // Mouse and keys both select through here; the day becomes the date.
                        panel.selectionChanged();
                    }
                }

                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    // The viewport asks for the whole table, so it never scrolls inside its own
                    // viewport.
                    return this.getPreferredSize();
                }

                @Override
                public void doLayout() {
                    if (inDoLayout) {
                        return;
                    }
                    try {
                        inDoLayout = true;
                        // stretch the rows to fill the table height, the last row takes the
                        // remainder
                        if (autoRowHeight) {
                            int rowCount = getRowCount();
                            if (rowCount > 0) {
                                int hh = getHeight();
                                // Example: height 110 with 6 rows gives rh 18 and rm 2, so the
                                // last row is 20. Height 96 gives 16, which is not above 16, so
                                // all rows become 16 and the table overflows.
                                int rh = hh / rowCount;
                                if (rh > 16) {
                                    setRowHeight(rh);
                                    int rm = hh - rh * rowCount;
                                    if (rm > 0) {
                                        setRowHeight(rowCount - 1, rh + rm);
                                    }
                                } else {
                                    setRowHeight(16);
                                }
                            }
                        }
                        // Runs after the row heights are set, so the columns are sized against the
                        // final rows.
                        super.doLayout();
                    } finally {
                        inDoLayout = false;
                    }
                }
            };
            table.setModel(model);
            // Single-cell selection: one day is selected at a time.
            table.setCellSelectionEnabled(true);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setShowGrid(false);
            // With zero spacing and no grid, adjacent day cells touch.
            table.setIntercellSpacing(new Dimension(0, 0));
            table.setFillsViewportHeight(true);
            table.getTableHeader().setReorderingAllowed(false);
            table.getTableHeader().setResizingAllowed(false);
            // The model's columns all report Object, so every cell is drawn by DayRenderer.
            table.setDefaultRenderer(Object.class, new DayRenderer());
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int row = table.rowAtPoint(e.getPoint());
                    int col = table.columnAtPoint(e.getPoint());
                    // Empty cells never fire. The count must equal the calendar's action click
                    // count, so with a setting of 2 only the second click of a double click fires.
                    if (row != -1 && col != -1 && table.getValueAt(row, col) != null
                            && e.getClickCount() == calendar.getActionClickCount()) {
                        calendar.actionPerformed(new ActionEvent(calendar,
                                ActionEvent.ACTION_PERFORMED, "dateSelected"));
                    }
                }
            });
            // The table is not in a scroll pane, so its header has to be added by hand.
            add(table.getTableHeader(), BorderLayout.NORTH);
            add(table, BorderLayout.CENTER);
        }

        /** A day picked in the table becomes the calendar's date. */
        void selectionChanged() {
            // While updateView selects the current date, the selection must not be written back
            // through setDate.
            if (updating) {
                return;
            }
            int row = table.getSelectedRow();
            int col = table.getSelectedColumn();
            if (row == -1 || col == -1) {
                return;
            }
            Object value = table.getValueAt(row, col);
            if (value != null) {
                calendar.setDate((Integer) value);
            }
        }

        void update() {
            model.update();
            // Selects the cell that holds the calendar's date. The changeSelection override still
            // applies, so an unselectable date leaves the selection as it was.
            Integer date = Integer.valueOf(calendar.getDate());
            for (int r = 0; r < model.getRowCount(); r++) {
                for (int c = 0; c < 7; c++) {
                    if (date.equals(model.getValueAt(r, c))) {
                        table.changeSelection(r, c, false, false);
                    }
                }
            }
        }
    }

    class DayModel extends AbstractTableModel {

        /**
         * Six weeks of seven days; cells before the first and after the last day of the month are
         * null.
         */
        private final Integer[][] days = new Integer[6][7];
        /**
         * Starts as nulls, so the first update always differs and fires a structure change that
         * builds the columns with their headers.
         */
        private String[] names = new String[7];

        void update() {
            Calendar c = (Calendar) calendar.getModel().clone();
            c.setTime(calendar.getTime());
            c.set(Calendar.DATE, 1);
            int first = c.getFirstDayOfWeek();
            // The column of day 1, counted from the first day of the week. A month starting on
            // Wednesday (4) with Monday (2) as first day gives (4 - 2 + 7) % 7 = 2.
            int offset = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            // The number of days in the month, 28 to 31.
            int max = c.getActualMaximum(Calendar.DATE);
            for (int i = 0; i < 42; i++) {
                int day = i - offset + 1;
                // Cell i is row i / 7, column i % 7; with offset 2, cells 0 and 1 stay null and
                // cell 2 holds day 1.
                days[i / 7][i % 7] = day >= 1 && day <= max ? Integer.valueOf(day) : null;
            }
            // getShortWeekdays is indexed by Calendar's SUNDAY to SATURDAY, 1 to 7, and its index
            // 0 is unused.
            String[] shortNames = new DateFormatSymbols(calendar.getLocale()).getShortWeekdays();
            String[] newNames = new String[7];
            for (int i = 0; i < 7; i++) {
                // Rotates the names to start at the first day of the week; with first 2 (Monday),
                // column 6 takes (1 + 6) % 7 + 1 = 1, Sunday.
                newNames[i] = shortNames[(first - 1 + i) % 7 + 1];
            }
            // With unchanged names only the data is refreshed. New names, after a locale or
            // first-day change, rebuild the columns so that the headers show them.
            if (java.util.Arrays.equals(names, newNames)) {
                fireTableDataChanged();
            } else {
                names = newNames;
                fireTableStructureChanged();
            }
        }

        public int getRowCount() {
            return 6;
        }

        public int getColumnCount() {
            return 7;
        }

        @Override
        public String getColumnName(int column) {
            return names[column];
        }

        public Object getValueAt(int row, int column) {
            return days[row][column];
        }
    }

    /**
     * Shows a day with the calendar's cell renderer if it has one, else as centred text coloured
     * by the calendar's attributes provider; a day that cannot be selected is greyed.
     */
    class DayRenderer extends DefaultTableCellRenderer {

        DayRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // A custom renderer replaces this one completely, including the attribute colours and
            // the greying of unselectable days.
            TableCellRenderer custom = calendar.getCellRenderer();
            if (custom != null) {
                return custom.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                        row, column);
            }
            // The colours set for one day must not stay for the next: null takes the table's.
            setForeground(null);
            setBackground(null);
            // An empty cell is never painted as selected, and no cell gets the focus border.
            super.getTableCellRendererComponent(table, value, isSelected && value != null,
                    false, row, column);
            // Selected days keep the selection colours; attributes and greying apply only to
            // unselected days.
            if (value == null || isSelected) {
                return this;
            }
            CellProvider provider = calendar.getCellProvider();
            // Only an attributes provider is used here, and it receives the Integer day.
            if (provider instanceof AttributesProvider) {
                AttributeSet a = ((AttributesProvider) provider).getAttributes(value);
                if (a != null) {
                    if (a.isDefined(StyleConstants.Foreground)) {
                        setForeground(StyleConstants.getForeground(a));
                    }
                    if (a.isDefined(StyleConstants.Background)) {
                        setBackground(StyleConstants.getBackground(a));
                    }
                }
            }
            // The grey is applied after the attribute colours, so it wins over an attribute
            // foreground.
            if (!calendar.canSelect(calendar.getYear(), calendar.getMonth(), (Integer) value)) {
                setForeground(Color.GRAY);
            }
            return this;
        }
    }

    /* ------------------------------------------------------------ footer */

    private JComponent createFooter() {
        // A footer is built when the Today style is on or the selection label is visible; with
        // neither, there is no footer.
        boolean today = !"None".equals(calendar.getClientProperty("JCalendar.footerStyle"));
        if (!today && !calendar.isSelectionLabelVisible()) {
            return null;
        }
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        if (today) {
            String text = UIManager.getString("Calendar.todayText");
            // Falls back to the text Today when the look and feel defines no text.
            JButton b = new JButton(text != null ? text : "Today");
            b.setActionCommand("today");
            b.setFocusable(false);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    calendar.setTime(new java.util.Date());
                    // Only Boolean.TRUE enables the event; any other value, or none, just moves
                    // the date.
                    if (Boolean.TRUE.equals(calendar.getClientProperty(
                            "JCalendar.todayButtonFireActionEventEnabled"))) {
                        calendar.actionPerformed(new ActionEvent(calendar,
                                ActionEvent.ACTION_PERFORMED, "today"));
                    }
                }
            });
            p.add(b, BorderLayout.WEST);
        }
        if (calendar.isSelectionLabelVisible()) {
            selectionLabel = new JLabel("", SwingConstants.RIGHT);
            p.add(selectionLabel, BorderLayout.CENTER);
        }
        return p;
    }

    /* ------------------------------------------------------------ update */

    /** Puts the calendar's date into every part. */
    void updateView() {
        // Setting the month box and spinner below fires their listeners, which test this flag.
        updating = true;
        try {
            int month = calendar.getMonth();
            int year = calendar.getYear();
            if (monthLabel != null) {
                // The label reads as the full month name followed by the year.
                monthLabel.setText(getMonthNames()[month] + " " + year);
            }
            if (monthBox != null) {
                monthBox.setSelectedIndex(month);
            }
            if (yearSpinner != null) {
                yearSpinner.setValue(Integer.valueOf(year));
            }
            if (dayPanel != null) {
                dayPanel.update();
            }
            if (center != null && center != dayPanel) {
                // Here the center is the month grid, whose children are all toggle buttons; only
                // the current month's button is selected.
                for (int i = 0; i < center.getComponentCount(); i++) {
                    ((AbstractButton) center.getComponent(i)).setSelected(i == month);
                }
            }
            if (selectionLabel != null) {
                DateFormat f = calendar.getSelectionDateFormat();
                // Without a format of its own, the label uses the locale's long date style.
                if (f == null) {
                    f = DateFormat.getDateInstance(DateFormat.LONG, calendar.getLocale());
                }
                selectionLabel.setText(f.format(calendar.getTime()));
            }
        } finally {
            // Cleared in finally, so an exception cannot leave the listeners muted.
            updating = false;
        }
    }

    private class Handler implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            if (name.equals("time") || name.equals("model") || name.equals("calendar")
                    || name.equals("selectionDateFormat")) {
                // These properties change only values, so the existing parts are refreshed.
                updateView();
            } else if (name.equals("JCalendar.headerStyle")
                    || name.equals("JCalendar.centerStyle")
                    || name.equals("JCalendar.footerStyle")
                    || name.equals("JCalendar.headerRolloverMode")
                    || name.equals("selectionLabelVisible")
                    || name.equals("locale")) {
                // These properties change which parts exist or their texts, so all parts are
                // rebuilt.
                reinstallComponents();
            } else if (name.equals("cellRenderer") || name.equals("cellProvider")) {
                // Renderer and provider affect only painting.
                calendar.repaint();
            }
        }
    }
}

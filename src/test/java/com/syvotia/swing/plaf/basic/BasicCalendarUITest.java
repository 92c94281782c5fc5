/*
 * Drives a JCalendar through its day table and its month and year buttons. It checks which day
 * sits in which cell for a Sunday-first locale, that picking a day sets the date, and that moving
 * the month or year keeps the day.
 */
package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertEquals;

import com.syvotia.swing.JCalendar;

import java.awt.Component;
import java.awt.Container;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

public class BasicCalendarUITest {

    /**
     * When a command is given, a matching child is cast to AbstractButton, so commands only work
     * with button types.
     */
    private static <T> T find(Container c, Class<T> type, String command) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (command == null
                    || command.equals(((AbstractButton) child).getActionCommand()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, command);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void picksADayAndChangesMonthAndYear() {
        JCalendar cal = new JCalendar();
        cal.setTime(new GregorianCalendar(2026, Calendar.JANUARY, 31).getTime());

        // January 2026 starts on a Thursday; with Sunday first, the 24th is row 3, column 6
        cal.setLocale(java.util.Locale.US);
        // The model is replaced with a US calendar so the week starts on Sunday.
        cal.setModel(Calendar.getInstance(java.util.Locale.US));
        JTable days = find(cal, JTable.class, null);
        assertEquals(Integer.valueOf(24), days.getValueAt(3, 6));
        days.changeSelection(3, 6, false, false);
        assertEquals(24, cal.getDate());
        // an empty cell keeps the date
        days.changeSelection(0, 0, false, false);
        assertEquals(24, cal.getDate());

        // From 24 January, the next month gives 24 February, since February has a 24th.
        find(cal, AbstractButton.class, "nextMonth").doClick();
        assertEquals(Calendar.FEBRUARY, cal.getMonth());
        assertEquals(24, cal.getDate());
        find(cal, AbstractButton.class, "previousYear").doClick();
        // The year step keeps February, so the table now shows February 2025.
        assertEquals(2025, cal.getYear());
        // February 2025 starts on a Saturday: the 1st is in the last column of the first row
        assertEquals(Integer.valueOf(1), days.getValueAt(0, 6));
    }
}

/*
 * Counts working days, Monday to Friday, between two dates with both ends included, skipping
 * holidays. Days are compared by a year*1000 + day-of-year key from the default Calendar, so the
 * time of day plays no part in matching holidays or in stopping the walk.
 */
package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class NetworkdaysCellFunction extends CellFunction {

  public NetworkdaysCellFunction() {
    super("NETWORKDAYS");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() < 2 || args.size() > 3)
      throw valueError;

    Iterator i = args.iterator();
    Date start = CellUtils.getDate(i.next());
    Date end = CellUtils.getDate(i.next());
    if (start == null || end == null)
      throw valueError;
    Set holidays = holidays(i.hasNext() ? i.next() : null);

    // Counts Monday to Friday from start to end, both included, less the holidays; negative when
    // the end comes first.
    int sign = end.before(start) ? -1 : 1;
    Calendar day = Calendar.getInstance();
    // The walk always runs forward from the earlier date, and the sign is applied at the end: from
    // a Friday back to the Monday of the same week gives -5.
    day.setTime(sign < 0 ? end : start);
    Calendar last = Calendar.getInstance();
    last.setTime(sign < 0 ? start : end);
    int count = 0;
    for (; !after(day, last); day.add(Calendar.DATE, 1)) {
      if (isWorkday(day, holidays))
        count++;
    }
    return new Integer(sign * count);
  }

  /**
   * The days of the holidays argument (a date, a range or an array of dates; null for none).
   */
  static Set holidays(Object argument) {
    // A single value adds at most one day; for an array, each cell that is a Date adds its day and
    // other values are ignored.
    Set days = new HashSet();
    CellArray array = argument == null ? null : CellUtils.getArray(argument);
    if (array == null) {
      addDay(days, argument == null ? null : CellUtils.getObject(argument));
    } else {
      for (int row = 0; row < array.getRowCount(); row++)
        for (int column = 0; column < array.getColumnCount(); column++)
          addDay(days, array.getValue(row, column));
    }
    return days;
  }

  private static void addDay(Set days, Object value) {
    if (value instanceof Date) {
      Calendar day = Calendar.getInstance();
      day.setTime((Date) value);
      days.add(dayOf(day));
    }
  }

  private static Integer dayOf(Calendar day) {
    // Day 32 of year Y gives Y*1000 + 32; because a day of year stays below 1000, the key orders
    // days both within a year and across years.
    return new Integer(day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR));
  }

  private static boolean after(Calendar day, Calendar last) {
    return dayOf(day).intValue() > dayOf(last).intValue();
  }

  static boolean isWorkday(Calendar day, Set holidays) {
    int weekday = day.get(Calendar.DAY_OF_WEEK);
    return weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY
        && !holidays.contains(dayOf(day));
  }

}

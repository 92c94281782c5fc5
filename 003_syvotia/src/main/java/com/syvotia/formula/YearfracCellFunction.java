package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * YEARFRAC(start_date, end_date, [basis]): the fraction of a year between two dates, by the day
 * count basis 0 (US 30/360, default), 1 (actual/actual), 2 (actual/360), 3 (actual/365) or 4
 * (European 30/360).
 */
class YearfracCellFunction extends CellFunction {

	public YearfracCellFunction() {
		super("YEARFRAC");
	}
	
	@Override
	public Object computeValue(List args) {
		if (args == null || args.size() < 2 || args.size() > 3) {
			throw valueError;
		}
		Iterator iterator = args.iterator();
		Date start = CellUtils.getDate(iterator.next());
		Date end = CellUtils.getDate(iterator.next());
		Number basisNumber = iterator.hasNext() ? CellUtils.getNumber(iterator.next()) : new Integer(0);
		if (start == null || end == null || basisNumber == null) {
			throw valueError;
		}
		int basis = basisNumber.intValue();
		if (basis < 0 || basis > 4) {
			throw numberError;
		}
		// The order of the dates does not matter.
		if (end.before(start)) {
			Date date = start;
			start = end;
			end = date;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(start);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(end);
		int y1 = c1.get(Calendar.YEAR), m1 = c1.get(Calendar.MONTH), d1 = c1.get(Calendar.DATE);
		int y2 = c2.get(Calendar.YEAR), m2 = c2.get(Calendar.MONTH), d2 = c2.get(Calendar.DATE);
		long actual = day(end) - day(start);
		if (basis == 0 || basis == 4) {
			if (basis == 0) {
				// US: the last day of February counts as the 30th.
				boolean lastOfFeb1 = m1 == Calendar.FEBRUARY && d1 == c1.getActualMaximum(Calendar.DATE);
				boolean lastOfFeb2 = m2 == Calendar.FEBRUARY && d2 == c2.getActualMaximum(Calendar.DATE);
				if (lastOfFeb1 && lastOfFeb2) {
					d2 = 30;
				}
				if (lastOfFeb1) {
					d1 = 30;
				}
				if (d2 == 31 && d1 >= 30) {
					d2 = 30;
				}
			} else if (d2 == 31) {
				d2 = 30;
			}
			if (d1 == 31) {
				d1 = 30;
			}
			return new Double(((y2 - y1) * 360 + (m2 - m1) * 30 + (d2 - d1)) / 360.0);
		}
		if (basis == 2) {
			return new Double(actual / 360.0);
		}
		if (basis == 3) {
			return new Double(actual / 365.0);
		}
		double yearLength;
		boolean withinAYear = y1 == y2
				|| (y2 == y1 + 1 && (m1 > m2 || (m1 == m2 && d1 >= d2)));
		if (withinAYear) {
			// 366 when the span holds a 29th of February (or lies in one leap year), else 365.
			yearLength = 365;
			for (int year = y1; year <= y2; year++) {
				Date leapDay = new Date(year - 1900, Calendar.FEBRUARY, 29);
				if (isLeap(year) && (y1 == y2 || (!leapDay.before(start) && !leapDay.after(end)))) {
					yearLength = 366;
				}
			}
		} else {
			// The average length of the years from the first to the last.
			yearLength = (day(new Date(y2 + 1 - 1900, 0, 1)) - day(new Date(y1 - 1900, 0, 1)))
					/ (double) (y2 - y1 + 1);
		}
		return new Double(actual / yearLength);
	}

	private static boolean isLeap(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	// Local days since 1970.
	private static long day(Date date) {
		return Math.floorDiv(date.getTime() - date.getTimezoneOffset() * 60000L, 86400000L);
	}

}

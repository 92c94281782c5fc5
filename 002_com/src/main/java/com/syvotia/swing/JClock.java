package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.ClockUI;

import java.util.Calendar;
import java.util.Date;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>A component that displays a time.</p>
 */
public class JClock extends JComponent implements Accessible {
	/**
	 * setTime, the hour, minute and second accessors all read through this calendar, so it must be
	 * set before any of them is called. setCalendar rejects null.
	 */
	private Calendar calendar;
	/**
	 * Holds a private copy. setTime copies the argument and getTime returns a clone, so callers
	 * never share this instance.
	 */
	private Date time;

	/**
	 * Created on the first fireStateChanged and then reused for every later notification. Its
	 * source is always this clock.
	 */
	private ChangeEvent changeEvent;
	/**
	 * Per instance, so each new clock checks the UIManager default once, in its first updateUI,
	 * and writes it only when no mapping exists.
	 */
	private boolean defaultsInstalled;

	/**
	 * <p>Creates a JClock.</p>
	 */
    public JClock() {
		setOpaque(true);
		setDoubleBuffered(true);
		updateUI();
	}
	
	/**
	 * <p>Refresh thw UI of this JClock.</p>
	 * 
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
    public void updateUI() {
		if(!defaultsInstalled) {
			// The key matches getUIClassID, so UIManager.getUI can resolve the delegate class.
			// UIDefaults.put replaces any earlier mapping for this key, so only a missing one is set.
			if(UIManager.get("ClockUI") == null)
				UIManager.getDefaults().put("ClockUI", "com.syvotia.swing.plaf.basic.BasicClockUI");
			defaultsInstalled = true;
		}
		// The cast requires the class registered for "ClockUI" to be a ClockUI.
		setUI((ClockUI)UIManager.getUI(this));
	}

	/**
	 * <p>Gets the UI delegate that draw this component.</p>
	 * 
	 * @return UI delegate.
	 * 
	 * @see com.syvotia.swing.plaf.ClockUI
	 */
	public ClockUI getUI() {
		return (ClockUI)ui;
	}
	
	/**
	 * <p>Sets the UI delegate to draw this component.</p>
	 * 
	 * @param ui UI delegate.
	 * 
	 * @see com.syvotia.swing.plaf.ClockUI
	 */
	public void setUI(ClockUI ui) {
		super.setUI(ui);
	}
	
	/**
	 * @see javax.swing.JComponent#getUIClassID()
	 */
	@Override
    public String getUIClassID() {
		// Must equal the key registered in updateUI.
		return "ClockUI";
	}

	/**
	 * <p>Sets the calendar.</p>
	 * 
	 * @param cal the calendar.
	 * 
	 * @see #getCalendar()
	 */
	public void setCalendar(Calendar cal) {
		if(cal == null)
			throw new NullPointerException("calendar cannot be null");
		Calendar oldCalendar = calendar;
		calendar = cal;
		// The event fires after the field changes. Swing skips it when the old and new values are
		// equal and non-null.
		firePropertyChange("calendar", oldCalendar, cal);
	}
	
	/**
	 * <p>Gets the calendar.</p>
	 * 
	 * @return a Calendar object.
	 * 
	 * @see Calendar
	 * @see #setCalendar(Calendar)
	 */
	public Calendar getCalendar() {
		return calendar;
	}
	
	/**
	 * <p>Sets the time to be dispaly.</p>
	 * 
	 * @param time the time to be set.
	 * 
	 * @see #getTime()
	 * @see #setHours(int)
	 * @see #setMinutes(int)
	 * @see #setSeconds(int)
	 */
	public void setTime(Date time) {
		if(time == null)
			throw new NullPointerException("date cannot be null");
		Date oldTime = this.time;
		// Defensive copy, so later changes to the caller's Date don't reach this clock.
		this.time = new Date(time.getTime());
		// The event carries the caller's Date as the new value, not the stored copy.
		firePropertyChange("time", oldTime, time);
		Calendar calendar = syncCalendar();
		// The shared calendar is pointed at the old time only to read its fields. It ends on the
		// new time at the next setTime. The first time set has no old time: it counts as unchanged.
		calendar.setTime(oldTime != null ? oldTime : time);
		int oldHours = calendar.get(Calendar.HOUR_OF_DAY);
		int oldMinutes = calendar.get(Calendar.MINUTE);
		int oldSeconds = calendar.get(Calendar.SECOND);
		calendar.setTime(time);
		int newHours = calendar.get(Calendar.HOUR_OF_DAY);
		int newMinutes = calendar.get(Calendar.MINUTE);
		int newSeconds = calendar.get(Calendar.SECOND);
		// The int overloads fire only when the old and new field values differ.
		firePropertyChange("hours", oldHours, newHours);
		firePropertyChange("minutes", oldMinutes, newMinutes);
		firePropertyChange("seconds", oldSeconds, newSeconds);
		// A change within the same second, e.g. 10:00:00.100 to 10:00:00.900, fires "time" but no
		// ChangeEvent.
		if(oldHours != newHours || oldMinutes != newMinutes || oldSeconds != newSeconds)
			fireStateChanged();
	}
	
	/**
	 * <p>Gets the time that this compoennt displays.</p>
	 * 
	 * @return a Date object.
	 * 
	 * @see Date
	 * @see #setTime(Date)
	 */
	public Date getTime() {
		return (Date)time.clone();
	}
	
	/**
	 * <p>Sets the calendar to the current time and returns it.</p>
	 * 
	 * @return the calendar.
	 */
	private Calendar syncCalendar() {
		// Overwrites the shared calendar's state on every call. Callers must not rely on it
		// keeping an earlier time.
		Calendar calendar = getCalendar();
		calendar.setTime(getTime());
		return calendar;
	}
	
	/**
	 * <p>Gets the hours which are shown in this component.</p>
	 * 
	 * @return hours between 0 to 23.
	 * 
	 * @see Calendar#HOUR_OF_DAY
	 * @see #setHours(int)
	 */
	public int getHours() {
		Calendar calendar = syncCalendar();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * <p>Sets the hours which will displayed.</p>
	 * 
	 * @param hours hours to be set.
	 * 
	 * @see Calendar#HOUR_OF_DAY
	 * @see #getHours()
	 */
	public void setHours(int hours) {
		Calendar calendar = syncCalendar();
		int oldHours = calendar.get(Calendar.HOUR_OF_DAY);
		// Equal hours return early, with no setTime and no events.
		if(oldHours != hours) {
			// With a lenient Calendar, 25 becomes 01 of the next day.
			calendar.set(Calendar.HOUR_OF_DAY, hours);
			setTime(calendar.getTime());
		}
	}
	
	/**
	 * <p>Gets the minutes which are shown in this component.</p>
	 * 
	 * @return minutes which range from 0 to 59.
	 * 
	 * @see Calendar#MINUTE
	 * @see #setMinutes(int)
	 */
	public int getMinutes() {
		Calendar calendar = syncCalendar();
		return calendar.get(Calendar.MINUTE);
	}
	
	/**
	 * <p>Sets the minutes to be displayed.</p>
	 * 
	 * @param minutes minutes to be set.
	 * 
	 * @see Calendar#MINUTE
	 * @see #getMinutes()
	 */
	public void setMinutes(int minutes) {
		Calendar calendar = syncCalendar();
		int oldMinutes = calendar.get(Calendar.MINUTE);
		if(oldMinutes == minutes)
			return;
		// With a lenient Calendar, 60 becomes minute 0 of the next hour.
		calendar.set(Calendar.MINUTE, minutes);
		setTime(calendar.getTime());
	}
	
	/**
	 * <p>Gets the seconds which shown in this component.</p>
	 * 
	 * @return seconds which ranged from 0 to 59.
	 * 
	 * @see Calendar#SECOND
	 * @see #setSeconds(int)
	 */
	public int getSeconds() {
		Calendar calendar = syncCalendar();
		return calendar.get(Calendar.SECOND);
	}
	
	/**
	 * <p>Sets the seconds to be displayed.</p>
	 * 
	 * @param seconds seconds to be set.
	 * 
	 * @see Calendar#SECOND
	 * @see #getSeconds()
	 */
	public void setSeconds(int seconds) {
		Calendar calendar = syncCalendar();
		int oldSeconds = calendar.get(Calendar.SECOND);
		if(oldSeconds != seconds) {
			// With a lenient Calendar, -1 becomes second 59 of the previous minute.
			calendar.set(Calendar.SECOND, seconds);
			setTime(calendar.getTime());
		}
	}
	
    /**
     * Change listeners share JComponent's listenerList with its other listener types.
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }
    
    /**
     * Returns an array of all the <code>ChangeListener</code>s added
     * to this <code>JClock</code> with <code>addChangeListener()</code>.
     *
     * @return all of the <code>ChangeListener</code>s added or an empty
     *         array if no listeners have been added
     */
    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(ChangeListener.class);
    }
    
    /**
     * <p>Notify all ChangeListener of state change!</p>
     */
    protected void fireStateChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            // The list stores (class, listener) pairs, hence the step of 2 and the listener at
            // i+1.
            if (listeners[i] == ChangeListener.class) {
                // Lazily create the event:
                if (changeEvent == null)
                    changeEvent = new ChangeEvent(this);
                ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
            }
        }
    }
    
    @Override
    protected String paramString() {
    	return super.paramString();
    }
    
	@Override
	public AccessibleContext getAccessibleContext() {
		// Created once and reused for the clock's lifetime.
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJClock();
		}
		return accessibleContext;
	}
	
	protected class AccessibleJClock extends AccessibleJComponent {

		protected AccessibleJClock() {}
		
		@Override
		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.CLOCK;
		}
		
	}
}

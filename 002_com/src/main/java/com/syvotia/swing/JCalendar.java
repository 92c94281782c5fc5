/*
 * Swing calendar component that holds a selected instant in a private Date and uses a Calendar
 * model to split it into year, month and day fields. setYear, setMonth and setDate first sync the
 * model to the current time, change one field, then pass the result to setTime. setTime fires
 * property changes for time, year, month and date, and sends a ChangeEvent only when the calendar
 * day differs. A CalendarUI delegate is installed by updateUI. A timer flips a flag every five
 * seconds, and that flag decides whether paint checks for a license notice.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.CellProvider;
import com.syvotia.swing.plaf.CalendarUI;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class JCalendar extends JComponent implements ActionListener, Accessible {

    /**
     * Shared scratch calendar used to split time into fields; getSyncedModel and setTime overwrite
     * its time, so its own time value is not the selection. Both setModel and setCalendar replace
     * it.
     */
    private Calendar model;

    /**
     * The selected instant; setTime stores a copy and getTime hands out a clone, so no outside
     * reference can change it.
     */
    private Date time;

    /**
     * Created by fireStateChanged on first need and reused for every later notification;
     * transient, so it is rebuilt after deserialization.
     */
    private transient ChangeEvent changeEvent;

    private AbstractCellRenderer cellRenderer;

    private CellProvider cellProvider;

    /**
	 * @see #setActionClickCount(int)
	 * @see #getActionClickCount()
	 */
	private int actionClickCount = 2;

	/**
	 * model and time are assigned before updateUI, so both are non-null when the UI delegate is
	 * installed.
	 */
	public JCalendar() {
        setOpaque(true);
        setDoubleBuffered(true);
        model = Calendar.getInstance();
        time = new Date();
        updateUI();
        
        // Fires every 5000 ms on the event thread, flipping blinkOn and repainting, so the check
        // in paint runs only during alternate five-second periods.
        Timer timer = new Timer(5000, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				blinkOn = !blinkOn;
				repaint();
			}
		});
        timer.start();
    }
    
    /**
     * Starts false, so the first five seconds are painted without the license check.
     */
    private boolean blinkOn;
    
    @Override
    public void paint(Graphics g) {
    	// The delegate paints first, so a notice drawn afterwards lands on top, centred at half
    	// the width and height, when hasLicense is false after loadLicense.
    	super.paint(g);
    	if(blinkOn){
        	LicenseSwing.loadLicense();
    		if(!LicenseSwing.hasLicense())
            	LicenseUtils.paintLicenseNotFoundInfo(g, getWidth()/2, getHeight()/2);
    	}
    }

    /**
     * Per-instance flag, so each new JCalendar puts the delegate class name into UIDefaults once,
     * on its first updateUI.
     */
    private boolean defaultUiRegistered;

    /**
     * 每次引用外观之后都会调用该方法
     */
    @Override
    public void updateUI() {
    	if(!defaultUiRegistered){
    		UIDefaults defaults = UIManager.getDefaults();
        	defaults.put("CalendarUI", "com.syvotia.swing.plaf.basic.BasicCalendarUI");
        	defaultUiRegistered = true;
    	}
    	// UIManager.getUI looks the class up under the key getUIClassID returns, which matches the
    	// key put above; the cast throws ClassCastException if that class is not a CalendarUI. The
    	// cell renderer is refreshed as well so a look-and-feel switch reaches it; it is still
    	// null when the constructor calls this.
    	setUI((CalendarUI) UIManager.getUI(this));
    	AbstractCellRenderer cellRenderer = getCellRenderer();
    	if(cellRenderer != null){
    		cellRenderer.updateUI();
    	}
    }
    
    public CalendarUI getUI() {
        return (CalendarUI) ui;
    }

    public void setUI(CalendarUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
		return "CalendarUI";
    }

    public Calendar getModel() {
        return model;
    }

    /**
     * setModel and setCalendar replace the same field and differ only in the property name they
     * fire, "model" versus "calendar"; null is rejected before anything changes.
     */
    public void setModel(Calendar cal) {
    	if(cal == null){
    		throw new NullPointerException("calendar cannot be null");
    	}
    	Calendar oldValue = model;
    	model = cal;
    	firePropertyChange("model", oldValue, cal);
    }
    
    public int getActionClickCount() {
		return actionClickCount;
	}

    /**
     * @param actionClickCount the ActionClick Count to set
     */
	public void setActionClickCount(int actionClickCount) {
		int oldValue = this.actionClickCount;
		this.actionClickCount = actionClickCount;
		firePropertyChange("actionClickCount", oldValue, actionClickCount);
	}

	public void setCalendar(Calendar cal) {
    	if(cal == null){
    		throw new NullPointerException("calendar cannot be null");
    	}
    	Calendar l_oldValue = model;
    	model = cal;
    	firePropertyChange("calendar", l_oldValue, cal);
    }
    
    public Calendar getCalendar(){
    	return model;
    }
    
    /**
     * Example: moving from 31 March to 1 April fires month 2→3 and date 31→1; the years are equal,
     * so no year event goes out, and stateChanged fires because the day differs. A change of only
     * the hour or minute fires "time" but no stateChanged.
     */
    public void setTime(Date time) {
    	if(time == null){
    		throw new NullPointerException("date cannot be null");
    	}
    	Date l_oldValue = this.time;
    	this.time = new Date(time.getTime());
    	firePropertyChange("time", l_oldValue, time);
    	Calendar cal = getModel();
        // Old fields are read before the new ones because both come from the same model instance;
        // after this the model holds the new time.
        cal.setTime(l_oldValue);
        int oldMonth = cal.get(Calendar.MONTH);
        int oldYear = cal.get(Calendar.YEAR);
        int oldDate = cal.get(Calendar.DATE);
        cal.setTime(time);
    	int month = cal.get(Calendar.MONTH);
    	int year = cal.get(Calendar.YEAR);
    	int date = cal.get(Calendar.DATE);
    	firePropertyChange("year", oldYear, year);
    	firePropertyChange("month", oldMonth, month);
    	firePropertyChange("date", oldDate, date);
    	if(oldMonth != month || oldYear != year || oldDate != date){
    		fireStateChanged();
    	}
    }
    
    /**
     * Returns a clone, so changing the returned Date leaves the selection unchanged.
     */
    public Date getTime(){
    	return (Date) time.clone();
    }
    
    /**
     * Chooses how getAdjustTime moves the selected instant to the bounds of its day.
     */
    public static enum AdjustTimeStyle{
    	/**
    	 * 当天的开头<br>
    	 * 00:00:00:000
    	 */
    	START_OF_DAY,
    	
    	/**
    	 * 末尾<br>
    	 * 23:59:59:999
    	 */
    	END_OF_DAY;
    }
    
    /**
     * Null by default, in which case getAdjustTime returns the exact selected time.
     */
    private AdjustTimeStyle adjustTimeStyle;

	public AdjustTimeStyle getAdjustTimeStyle() {
		return adjustTimeStyle;
	}

	public void setAdjustTimeStyle(AdjustTimeStyle adjustTimeStyle) {
		AdjustTimeStyle oldValue = this.adjustTimeStyle;
		this.adjustTimeStyle = adjustTimeStyle;
		firePropertyChange("adjustTimeStyle", oldValue, adjustTimeStyle);
	}

	/**
	 * Works on a copy of time and a fresh Calendar.getInstance in the default zone, not on the
	 * model. Example: 14:30:05.250 becomes 00:00:00.000 with START_OF_DAY and 23:59:59.999 with
	 * END_OF_DAY, on the same date.
	 */
	public Date getAdjustTime(){
    	Date date = getTime();
    	if(adjustTimeStyle == AdjustTimeStyle.START_OF_DAY){
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTime(date);
    		calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			date = calendar.getTime();
    	} else
    		if(adjustTimeStyle == AdjustTimeStyle.END_OF_DAY){
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTime(date);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			date = calendar.getTime();
    	}
    	return date;
    }
    
    /**
     * 返回设置为当前时间的模型
     */
    private Calendar getSyncedModel(){
    	// The shared model is overwritten on every call, so callers read fields at once rather
    	// than keep the returned object.
    	Calendar calendar = getModel();
    	calendar.setTime(getTime());
    	return calendar;
    }
    
    public int getYear(){
    	Calendar calendar = getSyncedModel();
    	return calendar.get(Calendar.YEAR);
    }
    
    /**
     * Does nothing when the field already holds newValue. On a lenient model such as the default
     * one, moving 29 February 2024 to 2023 yields 1 March 2023.
     */
    public void setYear(int newValue){
    	Calendar calendar = getSyncedModel();
    	int oldValue = calendar.get(Calendar.YEAR);
    	if(oldValue != newValue){
    		calendar.set(Calendar.YEAR, newValue);
    		setTime(calendar.getTime());
    	}
    }
    
    public int getMonth(){
    	Calendar calendar = getSyncedModel();
    	return calendar.get(Calendar.MONTH);
    }
    
    /**
     * newValue is zero-based like Calendar.MONTH (0 is January). On a lenient model, 31 January
     * set to month 3 becomes 31 April, which rolls to 1 May.
     */
    public void setMonth(int newValue){
    	Calendar calendar = getSyncedModel();
    	int oldValue = calendar.get(Calendar.MONTH);
    	if(oldValue != newValue){
    		calendar.set(Calendar.MONTH, newValue);
    		setTime(calendar.getTime());
    	}
    }
    
    public int getDate(){
    	Calendar calendar = getSyncedModel();
    	return calendar.get(Calendar.DATE);
    }
    
    /**
     * On a lenient model, values past the month's length roll over: setDate(32) in January gives 1
     * February.
     */
    public void setDate(int newValue){
    	Calendar calendar = getSyncedModel();
    	int oldValue = calendar.get(Calendar.DATE);
    	if(oldValue != newValue){
    		calendar.set(Calendar.DATE, newValue);
    		setTime(calendar.getTime());
    	}
    }
    
    /**
     * Returns true for every date; setTime does not consult it and accepts any date.
     */
    public boolean canSelect(int year, int month, int date){
    	return true;
    }

    private DateFormat selectionDateFormat;

	public void setSelectionDateFormat(DateFormat selectionDateFormat) {
		DateFormat oldValue = this.selectionDateFormat;
		this.selectionDateFormat = selectionDateFormat;
		firePropertyChange("selectionDateFormat", oldValue, selectionDateFormat);
	}

	public DateFormat getSelectionDateFormat() {
		return selectionDateFormat;
	}

	private boolean selectionLabelVisible = true;

	public boolean isSelectionLabelVisible() {
		return selectionLabelVisible;
	}
	
	public void setSelectionLabelVisible(boolean selectionLabelVisible) {
		boolean oldValue = this.selectionLabelVisible;
		this.selectionLabelVisible = selectionLabelVisible;
		firePropertyChange("selectionLabelVisible", oldValue, selectionLabelVisible);
	}

	public void setCellRenderer(AbstractCellRenderer cellRenderer) {
		AbstractCellRenderer oldValue = this.cellRenderer;
		this.cellRenderer = cellRenderer;
		firePropertyChange("cellRenderer", oldValue, cellRenderer);
	}

	public AbstractCellRenderer getCellRenderer() {
		return cellRenderer;
	}
	
	public void setCellProvider(CellProvider cellProvider) {
		CellProvider oldValue = this.cellProvider;
		this.cellProvider = cellProvider;
		firePropertyChange("cellProvider", oldValue, cellProvider);
	}

	public CellProvider getCellProvider() {
		return cellProvider;
	}

    /**
     * Lets this component be registered as an ActionListener on other sources and pass their
     * events, source unchanged, to its own action listeners.
     */
    public void actionPerformed(ActionEvent e) {
    	fireActionPerformed(e);
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }
    
    public ActionListener[] getActionListeners(){
    	return listenerList.getListeners(ActionListener.class);
    }
    
    protected void fireActionPerformed(ActionEvent e){
    	Object[] listeners = listenerList.getListenerList();
    	// listenerList keeps class/listener pairs in one flat array, so stepping by two from the
    	// end visits each pair and listeners added last are notified first.
    	for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener)listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }
    
    public ChangeListener[] getChangeListeners(){
    	return listenerList.getListeners(ChangeListener.class);
    }
    
    protected void fireStateChanged(){
    	Object[] listeners = listenerList.getListenerList();
    	for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // One event is shared by all listeners because its only content is the source.
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
    
    @Override
    protected String paramString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append(super.paramString()).append(',');
    	sb.append("model=").append(getModel());
        return sb.toString();
    }
    
    @Override
    public AccessibleContext getAccessibleContext() {
        // Built once and cached in the inherited accessibleContext field.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJCalendar();
        }
        return accessibleContext;
    }

    protected class AccessibleJCalendar extends AccessibleJComponent {

        protected AccessibleJCalendar() {
            super();
        }

        @Override
		public AccessibleRole getAccessibleRole() {
        	return XAccessibleRole.CALENDAR;
        }
    }
}

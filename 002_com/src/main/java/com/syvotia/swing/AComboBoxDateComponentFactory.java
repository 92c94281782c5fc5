/*
 * Supplies an AComboBox with a Date value type: a DateCellRenderer draws the value, a
 * DateCellEditor edits it, and a single-click JCalendar serves as the popup. install registers the
 * factory as the combo box's popup and property listener and as the calendar's action listener.
 * Each time the popup opens, the calendar moves to the current value. A calendar action writes the
 * calendar's adjusted time back, closes the popup and re-fires the event as the combo box's own
 * action. The combo box client property "JCalendar.adjustTimeStyle" is read at install and
 * followed through later changes.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.DateCellEditor;
import com.syvotia.swing.cell.DateCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.Renderer;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class AComboBoxDateComponentFactory extends AComboBox.AbstractComponentFactory implements ActionListener, PropertyChangeListener, PopupMenuListener {
	private Renderer dateRenderer;
	private DateCellEditor dateEditor;
	private Icon popupIcon;
	private JCalendar calendar;
	private Object prototypeValue = new Date();
	private AComboBox comboBox;

	public AComboBoxDateComponentFactory() {
		dateRenderer = new DateCellRenderer();
		dateEditor = new DateCellEditor();
		popupIcon = UIManager.getIcon("AComboBox.calendarIcon");
		calendar = new JCalendar();
		calendar.setActionClickCount(1);
		// Lets the calendar's today button fire an action too, so picking today goes through
		// actionPerformed and commits the value like a day click.
		calendar.putClientProperty("JCalendar.todayButtonFireActionEventEnabled", Boolean.TRUE);
	}
	public Object getPrototypeValue() {
		return prototypeValue;
	}
	public Icon getPopupIcon() {
		return popupIcon;
	}
	public Component getPopupComponent() {
		return calendar;
	}
	public ComboBoxEditor getEditor() {
		return dateEditor;
	}
	public Renderer getRenderer() {
		return dateRenderer;
	}
	public void install(AComboBox comboBox) {
		super.install(comboBox);
		this.comboBox = comboBox;
		comboBox.addPopupMenuListener(this);
		comboBox.addPropertyChangeListener(this);
		Date value = (Date)comboBox.getValue();
		// A null value leaves the calendar on whatever time it last showed.
		if(value!=null) {
			calendar.setTime(value);
		}
		applyAdjustTimeStyle(comboBox.getClientProperty("JCalendar.adjustTimeStyle"));
		calendar.addActionListener(this);
	}
	public void uninstall(AComboBox comboBox) {
		super.uninstall(comboBox);
		calendar.removeActionListener(this);
		comboBox.removePopupMenuListener(this);
		comboBox.removePropertyChangeListener(this);
		// From here until install is called again, the factory holds no combo box reference.
		this.comboBox = null;
	}
	public void actionPerformed(ActionEvent e) {
		Date date = calendar.getAdjustTime();
		comboBox.setValue(date);
		// The popup is hidden before the action is re-fired, so the combo box's action listeners
		// see the new value with the popup already closed.
		comboBox.setPopupVisible(false);
		comboBox.fireActionPerformed(e);
	}
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		Date value = (Date)comboBox.getValue();
		if(value!=null) {
			calendar.setTime(value);
		}
	}
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		if(propertyName.equals("JCalendar.adjustTimeStyle")) {
			applyAdjustTimeStyle(evt.getNewValue());
		}
	}
	/**
	 * Accepts the style either as an enum constant or as its name; a name goes through valueOf,
	 * which throws IllegalArgumentException for an unknown name. Any other value, including null,
	 * sets the calendar's style to null.
	 */
	private void applyAdjustTimeStyle(Object newValue) {
		String s;
		JCalendar.AdjustTimeStyle type = null;
		if(newValue instanceof String){
			s=(String)newValue;
			type = JCalendar.AdjustTimeStyle.valueOf(s);
		}else if(newValue instanceof JCalendar.AdjustTimeStyle){
			type = (JCalendar.AdjustTimeStyle)newValue;
		}
		calendar.setAdjustTimeStyle(type);
	}
	public Class getValueClass() {
		return Date.class;
	}
}

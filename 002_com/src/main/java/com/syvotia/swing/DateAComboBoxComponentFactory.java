/*
 * Gives an AComboBox date editing: a Date cell renderer and editor, a calendar icon from
 * UIManager, and a JCalendar as the popup. install records the combo box, listens to its popup and
 * properties, copies its Date into the calendar and applies the adjust-time style; uninstall
 * undoes the listeners. While installed, opening the popup resyncs the calendar, and a calendar
 * action writes the adjusted time back, closes the popup and re-fires the event.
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

class DateAComboBoxComponentFactory extends AComboBox.AbstractComponentFactory implements ActionListener,
        PopupMenuListener, PropertyChangeListener {

    private Renderer renderer;

    private ComboBoxEditor editor;

    private Icon popupIcon;

    private JCalendar popupComponent;

    private AComboBox comboBox;

    /**
     * Each factory owns one calendar, renderer and editor, and holds one combo box at a time; a
     * second install overwrites it.
     */
    public DateAComboBoxComponentFactory() {
        renderer = new DateCellRenderer();
        editor = new DateCellEditor();
        popupIcon = UIManager.getIcon("AComboBox.calendarIcon");
        popupComponent = new JCalendar();
        popupComponent.setActionClickCount(1);
        popupComponent.putClientProperty("JCalendar.todayButtonFireActionEventEnabled", Boolean.TRUE);
    }

    public Icon getPopupIcon() {
        return popupIcon;
    }

    public Component getPopupComponent() {
        return popupComponent;
    }

    public ComboBoxEditor getEditor() {
        return editor;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void install(AComboBox comboBox) {
        this.comboBox = comboBox;
        comboBox.addPopupMenuListener(this);
        comboBox.addPropertyChangeListener(this);
        // The value must be a Date or null, or the cast fails; null leaves the calendar at its own
        // time.
        Date time = (Date) comboBox.getValue();
        if (time != null) {
            popupComponent.setTime(time);
        }
        configureAdjustTimeStyle(comboBox.getClientProperty("JCalendar.adjustTimeStyle"));
        popupComponent.addActionListener(this);
    }

    public void uninstall(AComboBox comboBox) {
        popupComponent.removeActionListener(this);
        comboBox.removePopupMenuListener(this);
        comboBox.removePropertyChangeListener(this);
        this.comboBox = null;
    }

    public void actionPerformed(ActionEvent e) {
        Date date = popupComponent.getAdjustTime();
        // The value is set before the popup closes and the event is re-fired, so combo box
        // listeners read the new date.
        comboBox.setValue(date);
        comboBox.setPopupVisible(false);
        comboBox.fireActionPerformed(e);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The calendar is synced each time the popup opens, so dates typed or set in code show in
        // it.
        Date date = (Date) comboBox.getValue();
        if (date != null) {
            popupComponent.setTime(date);
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

    public void popupMenuCanceled(PopupMenuEvent e) {}

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name.equals("JCalendar.adjustTimeStyle")) {
            Object value = evt.getNewValue();
            // Runtime changes to the client property take the same path as install.
            configureAdjustTimeStyle(value);
        }
    }

    // Accepts either the enum constant or its name.
    private void configureAdjustTimeStyle(Object value) {
        JCalendar.AdjustTimeStyle style = null;
        // An unknown name makes valueOf throw IllegalArgumentException; null or any other type
        // leaves style null, passed on as is.
        if (value instanceof String) {
            String valueName = (String) value;
            style = JCalendar.AdjustTimeStyle.valueOf(valueName);
        } else if (value instanceof JCalendar.AdjustTimeStyle) {
            style = (JCalendar.AdjustTimeStyle) value;
        }
        popupComponent.setAdjustTimeStyle(style);
    }

    public Class getValueClass() {
        return Date.class;
    }

}

/*
 * Holds an ordered list of uniquely named WorkSheet objects and exposes it both as a Swing
 * ListModel and as a SingleSelectionModel for the selected sheet. Each add, replace or remove
 * updates the sheet's back-reference to this workbook. It then fires a WorkBookDataEvent to
 * ListDataListeners and calls adjustSelection to bring the selected index back into range.
 * Selection is delegated to an internal model whose setters do nothing while add, insert and
 * remove events fire, so listeners cannot move the selection in mid-update. That model's change
 * events are re-sent with this workbook as source. Document properties and named ranges are bound
 * properties reported through a SwingPropertyChangeSupport created on first use.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.ChangeEvent2;
import com.syvotia.swing.event.WorkBookDataEvent;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.ListModel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.SwingPropertyChangeSupport;

public class WorkBook implements ListModel, SingleSelectionModel {

    /**
     * Shared by ListDataListener and ChangeListener registrations; every fire loop walks its
     * class/listener pairs from the end, so the most recently added listener is notified first.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * List order is the list-model order; names are kept distinct by the constructor, setSheet and
     * checkSheetNameUnique.
     */
    private List<WorkSheet> sheets;

    private Map documentProperties;
    private SingleSelectionModel selectionModel;
    /**
     * True only while addSheet, removeSheet or removeAllSheet fire their data event; the wrapped
     * model then ignores clearSelection and setSelectedIndex, leaving adjustSelection to set the
     * final selection.
     */
    private boolean suppressSelectionEvents;
    /**
     * Stays null until the first addPropertyChangeListener call, and firePropertyChange sends
     * nothing while it is null.
     */
    protected SwingPropertyChangeSupport changeSupport;
    private ChangeListener selectionModelListener;
    /**
     * Holds the caller's list as given, without a copy.
     */
    private List namedRangeList;

    public WorkBook() {
        this(new WorkSheet[0]);
    }

    public WorkBook(WorkSheet[] sheets) {
        // Names are gathered in a set, so a repeated name leaves the set smaller than the array:
        // sheets named A, B, A give a set of size 2 and the constructor throws.
        Set set = new HashSet();
        for (int i = 0; i < sheets.length; i++) {
            set.add(sheets[i].getName());
        }
        if (set.size() != sheets.length) {
            throw new IllegalArgumentException("the sheet name should not be same");
        }

        this.sheets = new ArrayList(Arrays.asList(sheets));

        // Both selection setters become no-ops while suppressSelectionEvents is set; all other
        // behaviour comes from XSingleSelectionModel.
        SingleSelectionModel model = new XSingleSelectionModel() {

            public void clearSelection() {
                if (!suppressSelectionEvents) {
                    super.clearSelection();
                }
            }

            public void setSelectedIndex(int index) {
                if (!suppressSelectionEvents) {
                    super.setSelectedIndex(index);
                }
            }
        };
        if (model == null) {
            throw new NullPointerException("selectionModel cannot be null");
        }
        SingleSelectionModel oldSelectionModel = this.selectionModel;
        this.selectionModel = model;

        if (oldSelectionModel != this.selectionModel) {
            if (oldSelectionModel != null) {
                oldSelectionModel.removeChangeListener(this.selectionModelListener);
                this.selectionModelListener = null;
            }
            if (model != null) {
                this.selectionModelListener = new ChangeListener() {

                    public void stateChanged(ChangeEvent e) {
                        // The cast requires the selection model to fire ChangeEvent2 instances;
                        // their old and new indexes are copied into a new event whose source is
                        // this workbook.
                        ChangeEvent2 changeEvent = (ChangeEvent2) e;
                        ChangeEvent2 event2 = new ChangeEvent2(WorkBook.this, changeEvent.getOldIndex(), changeEvent.getNewIndex());

                        Object[] listenerList;
                        // getListenerList returns alternating class and listener entries, so
                        // stepping back by two from length - 2 visits each pair once, newest
                        // first.
                        for (int i = (listenerList = WorkBook.this.listenerList.getListenerList()).length - 2; i >= 0; i -= 2) {
                            if (listenerList[i] == ChangeListener.class) {
                                ((ChangeListener) listenerList[i + 1]).stateChanged(event2);
                            }
                        }
                    }
                };
                model.addChangeListener(this.selectionModelListener);
            }
        }
        // No property listener can be registered yet, so this call sends nothing.
        this.firePropertyChange("selectionModel", oldSelectionModel, model);
        // Each initial sheet gets this workbook as its owner.
        bindSheetsToWorkBook();

    }

    private void bindSheetsToWorkBook() {
        int size = sheets.size();
        for (int i = 0; i < size; i++) {
            WorkSheet sheet = sheets.get(i);
            sheet.setWorkBook(this);
        }
    }

    public int getSheetCount() {
        return sheets.size();
    }

    public WorkSheet getSheet(int index) {
        return sheets.get(index);
    }

    public int indexOfSheet(WorkSheet sheet) {
        return sheets.indexOf(sheet);
    }

    public int indexOfSheet(String name) {
        int size = this.sheets.size();
        for (int i = 0; i < size; i++) {
            WorkSheet sheet = this.sheets.get(i);
            if (sheet.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public WorkSheet getSheet(String name) {
        int indexOfSheet = indexOfSheet(name);
        if (indexOfSheet != -1) {
            return getSheet(indexOfSheet);
        }
        return null;
    }

    public void setSheet(int index, WorkSheet sheet) {
        // A clashing name is accepted only when the sheet holding it is the one at index, so a
        // sheet can be replaced by another with the same name.
        int indexOfSheet = indexOfSheet(sheet.getName());
        if (indexOfSheet != -1 && indexOfSheet != index) {
            throw new IllegalArgumentException("the sheet name should not be same");
        }
        // A bad index throws here, before any sheet is rebound or any event fires.
        WorkSheet oldSheet = this.sheets.get(index);
        oldSheet.setWorkBook(null);
        this.sheets.set(index, sheet);
        sheet.setWorkBook(this);
        WorkSheet[] oldSheets;
        (oldSheets = new WorkSheet[1])[0] = oldSheet;
        WorkSheet[] newSheets;
        (newSheets = new WorkSheet[1])[0] = sheet;
        // The event carries both the detached and the new sheet, so listeners see what left and
        // what arrived; selection is not muted for this event.
        fireContentsChanged(this, index, index, oldSheets, newSheets);
        adjustSelection();
    }

    public void addSheet(WorkSheet sheet) {
        // Throws before the list changes when the name is already in use.
        checkSheetNameUnique(sheet.getName());
        if (this.sheets.add(sheet)) {
            sheet.setWorkBook(this);
            int i = this.sheets.size() - 1;
            WorkSheet[] newSheets;
            (newSheets = new WorkSheet[1])[0] = sheet;

            try {
                suppressSelectionEvents = true;
                fireIntervalAdded(this, i, i, new WorkSheet[0], newSheets);
            } finally {
                // Cleared in finally so a listener that throws cannot leave the selection model
                // muted.
                suppressSelectionEvents = false;
            }
            adjustSelection();
        }
    }

    public void addSheet(int index, WorkSheet sheet) {
        checkSheetNameUnique(sheet.getName());
        // index may equal getSheetCount() to append; sheets at and after it shift up by one, and
        // an index outside that range throws before any event.
        this.sheets.add(index, sheet);
        sheet.setWorkBook(this);
        WorkSheet[] newSheets;
        (newSheets = new WorkSheet[1])[0] = sheet;
        try {
            suppressSelectionEvents = true;
            fireIntervalAdded(this, index, index, new WorkSheet[0], newSheets);
        } finally {
            suppressSelectionEvents = false;
        }
        adjustSelection();
    }

    public void removeSheet(int index) {
        // Read before removal because the shift below compares against the old position.
        int selectedIndex = getSelectedIndex();
        WorkSheet sheet = this.sheets.remove(index);
        sheet.setWorkBook(null);
        WorkSheet[] oldSheets;
        (oldSheets = new WorkSheet[1])[0] = sheet;

        try {
            suppressSelectionEvents = true;
            fireIntervalRemoved(this, index, index, oldSheets, new WorkSheet[0]);
        } finally {
            suppressSelectionEvents = false;
        }
        // A sheet removed before the selected one leaves the same sheet selected.
        if (selectedIndex > index) {
            this.selectionModel.setSelectedIndex(selectedIndex - 1);
        }
        // With sheet 3 selected, removing sheet 1 selects 2; removing the selected sheet keeps its
        // index, which then names the next sheet or gets clamped, e.g. removing selected sheet 2
        // of three ends at 1.
        adjustSelection();
    }

    public void removeAllSheet() {
        // Taken before clear; on an already empty workbook it is -1, so the removal event spans 0
        // to -1 with an empty sheet array.
        int i = this.sheets.size() - 1;
        WorkSheet[] oldSheets = this.sheets.toArray(new WorkSheet[this.sheets.size()]);
        this.sheets.clear();
        int length = oldSheets.length;
        for (int i1 = 0; i1 < length; i1++) {
            WorkSheet sheet = oldSheets[i1];
            // Sheets are detached from the snapshot array after the list has been cleared.
            sheet.setWorkBook(null);
        }
        try {
            suppressSelectionEvents = true;
            fireIntervalRemoved(this, 0, i, oldSheets, new WorkSheet[0]);
        } finally {
            suppressSelectionEvents = false;
        }
        adjustSelection();
    }

    private void adjustSelection() {
        // Clamps the index into 0..count-1: with 3 sheets, 4 becomes 2 and -1 becomes 0; with no
        // sheets the selection is only cleared.
        int selectedIndex = getSelectedIndex();
        int sheetCount = getSheetCount();
        if (selectedIndex > sheetCount - 1) {
            selectedIndex = sheetCount - 1;
        }
        if (selectedIndex < 0 && sheetCount > 0) {
            selectedIndex = 0;
        }
        // The flag is already false here, so this clear and the set below reach the model.
        this.selectionModel.clearSelection();
        if (!this.sheets.isEmpty()) {
            this.selectionModel.setSelectedIndex(selectedIndex);
        }
    }

    public void addListDataListener(ListDataListener l) {
        this.listenerList.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        this.listenerList.remove(ListDataListener.class, l);
    }

    public ListDataListener[] getListDataListeners() {
        return this.listenerList.getListeners(ListDataListener.class);
    }

    private void fireContentsChanged(Object source, int index0, int index1, WorkSheet[] oldSheets, WorkSheet[] newSheets) {
        // The event is built on the first matching listener and that one instance goes to every
        // listener; with no ListDataListener none is created.
        Object[] listenerList = this.listenerList.getListenerList();
        WorkBookDataEvent event = null;
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ListDataListener.class) {
                if (event == null) {
                    event = new WorkBookDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1, oldSheets, newSheets);
                }
                ((ListDataListener) listenerList[i + 1]).contentsChanged(event);
            }
        }
    }

    private void fireIntervalAdded(Object source, int index0, int index1, WorkSheet[] oldSheets, WorkSheet[] newSheets) {
        // Same lazy single-event pattern as fireContentsChanged, typed INTERVAL_ADDED.
        Object[] listenerList = this.listenerList.getListenerList();
        WorkBookDataEvent event = null;
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ListDataListener.class) {
                if (event == null) {
                    event = new WorkBookDataEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1, oldSheets, newSheets);
                }
                ((ListDataListener) listenerList[i + 1]).intervalAdded(event);
            }
        }
    }

    private void fireIntervalRemoved(Object source, int index0, int index1, WorkSheet[] oldSheets, WorkSheet[] newSheets) {
        // Same lazy single-event pattern as fireContentsChanged, typed INTERVAL_REMOVED.
        Object[] listenerList = this.listenerList.getListenerList();
        WorkBookDataEvent event = null;
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ListDataListener.class) {
                if (event == null) {
                    event = new WorkBookDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1, oldSheets, newSheets);
                }
                ((ListDataListener) listenerList[i + 1]).intervalRemoved(event);
            }
        }
    }

    /**
     * Works for any registered type, including the ChangeListener and ListDataListener entries
     * kept in listenerList.
     */
    public EventListener[] getListeners(Class listenerType) {
        return this.listenerList.getListeners(listenerType);
    }

    public Map getDocumentProperties() {
        // Null until properties have been set; otherwise a read-only view of the internal copy.
        if (this.documentProperties == null) {
            return null;
        }
        return Collections.unmodifiableMap(this.documentProperties);
    }

    public void setDocumentProperties(Map map) {
        Map oldProperties = this.documentProperties;
        // The map is copied, so later edits to the caller's map do not reach the workbook, and a
        // null map fails in the HashMap constructor; the event still reports the caller's map as
        // the new value.
        this.documentProperties = new HashMap(map);
        firePropertyChange("documentProperties", oldProperties, map);

    }

    public int getSize() {
        return this.sheets.size();
    }

    public Object getElementAt(int index) {
        return this.sheets.get(index);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // No event when both values are non-null and equal; a null on either side always passes
        // this check.
        if (this.changeSupport != null && (oldValue == null || newValue == null || !oldValue.equals(newValue))) {
            this.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * changeSupport is created on first use under this object's lock.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (this.changeSupport == null) {
            this.changeSupport = new SwingPropertyChangeSupport(this);
        }
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (this.changeSupport == null) {
            return;
        }
        this.changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (this.changeSupport == null) {
            return new PropertyChangeListener[0];
        }
        return this.changeSupport.getPropertyChangeListeners();
    }

    public WorkSheet getSelectedSheet() {
        // Returns null when nothing is selected, for example in an empty workbook.
        if (this.selectionModel.isSelected()) {
            return getSheet(getSelectedIndex());
        }
        return null;
    }

    public void setSelectedSheet(String name) {

        // An unknown name leaves the selection unchanged; otherwise the first sheet with an equal
        // name is selected.
        int i = -1;
        if (this.sheets != null) {
            int size = this.sheets.size();
            for (int i1 = 0; i1 < size; i1++) {
                if (this.sheets.get(i1).getName().equals(name)) {
                    i = i1;
                    break;
                }
            }
        }
        if (i != -1) {
            setSelectedIndex(i);
        }
    }

    public int getSelectedIndex() {
        return this.selectionModel.getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        // Goes through the wrapped model, so it is ignored while an add or remove event is being
        // fired.
        this.selectionModel.setSelectedIndex(index);
    }

    public void clearSelection() {
        this.selectionModel.clearSelection();
    }

    public boolean isSelected() {
        return this.selectionModel.isSelected();
    }

    /**
     * Listeners added here receive the relayed selection events built in the constructor.
     */
    public void addChangeListener(ChangeListener listener) {
        this.listenerList.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        this.listenerList.remove(ChangeListener.class, listener);
    }

    public ChangeListener[] getChangeListeners() {
        return this.listenerList.getListeners(ChangeListener.class);
    }

    public String toString() {
        return getClass().getName() + "sheets=" + this.sheets;
    }

    private void checkSheetNameUnique(String s) {
        int sheetCount = getSheetCount();
        for (int i = 0; i < sheetCount; i++) {
            if (getSheet(i).getName().equals(s)) {
                throw new IllegalArgumentException("the sheet name should not be same");
            }
        }

    }

    /**
     * The factory class is loaded by name and built through its (WorkBook, WorkSheet) constructor;
     * any failure, including a missing class, is logged at SEVERE and null is returned.
     */
    final AbstractDataGridModel.FormulaContextFactory createFormulaContextFactory(WorkSheet sheet) {
        try {
            return (AbstractDataGridModel.FormulaContextFactory) Class.forName("com.syvotia.swing.CellFormulaContextFactory")
                    .getDeclaredConstructor(new Class[]{WorkBook.class, WorkSheet.class}).newInstance(new Object[]{this, sheet});
        } catch (Exception e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
        }
        return null;
    }

    public List getNamedRangeList() {
        return namedRangeList;
    }

    public void setNamedRangeList(List namedRangeList) {
        List oldNamedRangeList = this.namedRangeList;
        // Stored without copying; the event fires unless both lists are non-null and equal.
        this.namedRangeList = namedRangeList;
        firePropertyChange("namedRangeList", oldNamedRangeList, namedRangeList);
    }
}

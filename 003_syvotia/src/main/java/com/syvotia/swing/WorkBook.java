/*
 * Keeps an ordered list of WorkSheet objects with unique names and exposes it both as a Swing
 * ListModel and as a single-selection model. Each add, replace or remove checks names first, then
 * sets or clears the sheet's back-reference to this book, then tells ListDataListeners through a
 * WorkBookDataEvent that carries the old and new sheets. Setting the back-reference makes the
 * sheet ask this book for a formula context factory, which is built here by reflection. Selection
 * is delegated to an inner DefaultSingleSelectionModel whose changes are re-sent to this book's
 * ChangeListeners. Changes to document properties, named ranges and the selection model go through
 * a SwingPropertyChangeSupport created on the first listener registration.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.WorkBookDataEvent;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ListModel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * 用来管理WorkSheet
 * 
 * 
 */
public class WorkBook implements ListModel, SingleSelectionModel {

	/**
	 * Holds both ListDataListener and ChangeListener entries; each fire method picks its own
	 * entries by their class key.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Raw list of WorkSheet; its order is the list-model index order, and the selected index
	 * points into it.
	 */
	private List sheets;

	/**
	 * Null until setDocumentProperties is called; until then the getter returns null, not an empty
	 * map.
	 */
	private Map documentProperties;

	/**
	 * Never null after construction, because setSelectionModel rejects null.
	 */
	private SingleSelectionModel selectionModel;

	/**
	 * The <code>SwingPropertyChangeSupport</code> object for this component.
	 */
	protected SwingPropertyChangeSupport changeSupport;

	/**
	 * Registered on selectionModel to forward its changes through fireStateChanged; it is replaced
	 * whenever the model is.
	 */
	private ChangeListener selectionListener;

	/**
	 * Built on the first notification and reused for all later ones, since its only content is
	 * this source.
	 */
	private ChangeEvent changeEvent;

	/**
	 * Loaded by name in createFormulaContextFactory; that class must have a (WorkBook, WorkSheet)
	 * constructor.
	 */
	private static final String CELL_FORMULA_CONTEXT_FACTORY_CLASS_NAME = "com.syvotia.swing.CellFormulaContextFactory";

	/**
	 * Stored as given, without a copy; null until set.
	 */
	private List namedRangeList;

	/**
	 * Starts with no sheets and nothing selected.
	 */
	public WorkBook() {
		this(new WorkSheet[]{});
	}

	/**
	 * WorkSheet name is same
	 * 
	 * @exception IllegalArgumentException
	 *                -the sheet name should not be same
	 */
	public WorkBook(WorkSheet[] sheets) {
		// Counts distinct names. For example, sheets named A, B, A give a set of size 2 against
		// length 3, so the constructor throws. A null element throws NullPointerException here.
		Set set = new HashSet();
		for (int i = 0; i < sheets.length; i++) {
			set.add(sheets[i].getName());
		}
		if (set.size() != sheets.length) {
			throw new IllegalArgumentException("the sheet name should not be same");
		}
		// Copies into an ArrayList so that later adds and removes work (the Arrays.asList view is
		// fixed-size) and do not touch the caller's array.
		this.sheets = new ArrayList(Arrays.asList(sheets));
		// No property event can reach anyone here, because changeSupport is still null during
		// construction.
		setSelectionModel(createSelectionModel());
		// Runs after sheets is assigned, so each sheet's setWorkBook sees a book that already
		// lists all initial sheets.
		attachSheets();
	}

	/**
	 * No list events are fired for the initial sheets, since no listener can be registered yet.
	 */
	private void attachSheets() {
		int sheetCount = sheets.size();
		for (int i = 0; i < sheetCount; i++) {
			attachSheet((WorkSheet) sheets.get(i));
		}
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public WorkSheet getSheet(int index) {
		return (WorkSheet) sheets.get(index);
	}

	/**
	 * WorkSheet does not override equals, so this finds only the same instance.
	 */
	public int indexOfSheet(WorkSheet sheet) {
		return sheets.indexOf(sheet);
	}

	/**
	 * @param name
	 * @return return -1,if no sheet has the name
	 */
	public int indexOfSheet(String name) {
		// Linear scan with a case-sensitive exact match; returns the first hit, and names are kept
		// unique anyway.
		int sheetCount = sheets.size();
		for (int i = 0; i < sheetCount; i++) {
			if (((WorkSheet) sheets.get(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public void setSheet(int index, WorkSheet sheet) {
		// Reusing the name of the sheet being replaced is allowed. With a sheet named X at index
		// 2, putting a new X at index 2 passes, but putting it at index 0 throws.
		int findSheetIndex = indexOfSheet(sheet.getName());
		if (findSheetIndex != -1 && findSheetIndex != index) {
			throw new IllegalArgumentException("the sheet name should not be same");
		}
		// The old sheet is detached first so its model drops its formula context factory. The
		// sheet count is unchanged, so the selection is left alone.
		WorkSheet oldSheet = (WorkSheet) sheets.get(index);
		detachSheet(oldSheet);
		sheets.set(index, sheet);
		attachSheet(sheet);
		// The event carries both sheets so listeners can unhook from the one that was replaced.
		fireContentsChanged(this, index, index, new WorkSheet[]{oldSheet}, new WorkSheet[]{sheet});
	}

	public void addSheet(WorkSheet sheet) {
		// Throws before any change, so a duplicate name leaves the list and the listeners
		// untouched.
		checkSheetName(sheet.getName());
		// ArrayList.add returns true, so the sheet is always attached and announced at the new
		// last index.
		if (sheets.add(sheet)) {
			attachSheet(sheet);
			int index = sheets.size() - 1;
			fireIntervalAdded(this, index, index, new WorkSheet[]{},
					new WorkSheet[]{sheet});
		}
	}

	/**
	 * Index may run from 0 to size. A bad index throws from List.add after the name check and
	 * before attaching.
	 */
	public void addSheet(int index, WorkSheet sheet) {
		checkSheetName(sheet.getName());
		sheets.add(index, sheet);
		attachSheet(sheet);
		fireIntervalAdded(this, index, index, new WorkSheet[]{},
				new WorkSheet[]{sheet});
	}

	public void removeSheet(int index) {
		// The selection is read before the removal so it can be compared with the removed index.
		int selected = getSelectedIndex();
		WorkSheet sheet = (WorkSheet) sheets.remove(index);
		detachSheet(sheet);
		// Removing the selected sheet clears the selection. Removing an earlier sheet shifts the
		// selection down to stay on the same sheet: selected 3, remove 1, selected becomes 2.
		// Either case sends a ChangeEvent before the interval-removed event below.
		if (selected == index) {
			clearSelection();
		} else if (selected > index) {
			setSelectedIndex(selected - 1);
		}
		fireIntervalRemoved(this, index, index, new WorkSheet[]{sheet},
				new WorkSheet[]{});
	}

	public void addListDataListener(ListDataListener l) {
		listenerList.add(ListDataListener.class, l);
	}

	public void removeListDataListener(ListDataListener l) {
		listenerList.remove(ListDataListener.class, l);
	}

	public ListDataListener[] getListDataListeners() {
		return (ListDataListener[]) listenerList
				.getListeners(ListDataListener.class);
	}

	/**
	 * Walks the listener array from the end in (class, listener) pairs, so the most recently added
	 * listener hears first. One event is built only if a ListDataListener exists, and all
	 * listeners share it.
	 */
	private void fireContentsChanged(Object source, int index0, int index1,
			WorkSheet[] oldSheetValues, WorkSheet[] newSheetValues) {
		Object[] listeners = listenerList.getListenerList();
		WorkBookDataEvent e = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (e == null) {
					e = new WorkBookDataEvent(source,
							WorkBookDataEvent.CONTENTS_CHANGED, index0, index1,
							oldSheetValues, newSheetValues);
				}
				((ListDataListener) listeners[i + 1]).contentsChanged(e);
			}
		}
	}

	/**
	 * Same pattern as fireContentsChanged, with an INTERVAL_ADDED event.
	 */
	private void fireIntervalAdded(Object source, int index0, int index1,
			WorkSheet[] oldSheetValues, WorkSheet[] newSheetValues) {
		Object[] listeners = listenerList.getListenerList();
		WorkBookDataEvent workBookDataEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (workBookDataEvent == null) {
					workBookDataEvent = new WorkBookDataEvent(source,
							WorkBookDataEvent.INTERVAL_ADDED, index0, index1,
							oldSheetValues, newSheetValues);
				}
				((ListDataListener) listeners[i + 1])
						.intervalAdded(workBookDataEvent);
			}
		}
	}

	/**
	 * Same pattern, with INTERVAL_REMOVED; the indices are positions from before the removal.
	 */
	private void fireIntervalRemoved(Object source, int index0, int index1,
			WorkSheet[] oldSheetValues, WorkSheet[] newSheetValues) {
		Object[] listeners = listenerList.getListenerList();
		WorkBookDataEvent workBookDataEvent = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListDataListener.class) {
				if (workBookDataEvent == null) {
					workBookDataEvent = new WorkBookDataEvent(source,
							WorkBookDataEvent.INTERVAL_REMOVED, index0, index1,
							oldSheetValues, newSheetValues);
				}
				((ListDataListener) listeners[i + 1])
						.intervalRemoved(workBookDataEvent);
			}
		}
	}

	/**
	 * Works for any type kept in listenerList, such as ChangeListener or ListDataListener.
	 */
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}

	/**
	 * A read-only view over the private copy made by the setter.
	 */
	public Map getDocumentProperties() {
		return documentProperties == null ? null : Collections
				.unmodifiableMap(documentProperties);
	}

	public void setDocumentProperties(Map map) {
		Map oldValue = documentProperties;
		// Copies the map so later edits by the caller do not leak in; a null map throws
		// NullPointerException from the HashMap constructor. The event reports the caller's map,
		// not the copy.
		documentProperties = new HashMap(map);
		firePropertyChange("documentProperties", oldValue, map);
	}

	/*-------------implements ListModel methods----*/
	public int getSize() {
		return sheets.size();
	}

	public Object getElementAt(int index) {
		return sheets.get(index);
	}

	/**
	 * Returns without firing when no listener was ever added, or when both values are non-null and
	 * equal.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		if (changeSupport == null
				|| (oldValue != null && newValue != null && oldValue
						.equals(newValue))) {
			return;
		}
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * The support is created on the first registration, so changes made before that are never
	 * reported.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (changeSupport == null) {
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(l);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		if (changeSupport == null) {
			return;
		}
		changeSupport.removePropertyChangeListener(l);
	}

	public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
		if (changeSupport == null) {
			return new PropertyChangeListener[]{};
		}
		return changeSupport.getPropertyChangeListeners();
	}

	private SingleSelectionModel createSelectionModel() {
		return new DefaultSingleSelectionModel();
	}

	/**
	 * Moves the forwarding listener from the old model to the new one, so only the current model's
	 * changes reach this book's ChangeListeners.
	 */
	private void setSelectionModel(SingleSelectionModel newModel) {
		if (newModel == null) {
			throw new NullPointerException("selectionModel cannot be null");
		}
		SingleSelectionModel oldModel = selectionModel;
		selectionModel = newModel;
		// For the same instance the listener is not added again, which would otherwise forward
		// every change twice.
		if (oldModel != selectionModel) {
			if (oldModel != null) {
				oldModel.removeChangeListener(selectionListener);
				selectionListener = null;
			}
			if (newModel != null) {
				selectionListener = createSelectionListener();
				newModel.addChangeListener(selectionListener);
			}
		}
		firePropertyChange("selectionModel", oldModel, newModel);
	}

	/**
	 * Each change on the inner model becomes one ChangeEvent whose source is this WorkBook.
	 */
	private ChangeListener createSelectionListener() {
		return new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireStateChanged();
			}
		};
	}

	/* ------------------implements SingleSelectionModel--------------------- */
	public WorkSheet getSelectedSheet() {
		// Returns null when nothing is selected; otherwise it returns the sheet at the selected
		// index.
		if (selectionModel.isSelected()) {
			return getSheet(getSelectedIndex());
		} else {
			return null;
		}
	}

	public int getSelectedIndex() {
		return selectionModel.getSelectedIndex();
	}

	/**
	 * No range check against the sheet count here; the index goes straight to the inner model.
	 */
	public void setSelectedIndex(int index) {
		selectionModel.setSelectedIndex(index);
	}

	public void clearSelection() {
		selectionModel.clearSelection();
	}

	public boolean isSelected() {
		return selectionModel.isSelected();
	}

	/**
	 * Kept in the same listenerList as list-data listeners, apart by class key.
	 */
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public ChangeListener[] getChangeListeners() {
		return (ChangeListener[]) listenerList
				.getListeners(ChangeListener.class);
	}

	/**
	 * Called only by the forwarding listener, so it fires after every inner selection change,
	 * whatever caused it.
	 */
	private void fireStateChanged() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				// Lazily create the event:
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	public String toString() {
		// The list's toString prints each sheet through WorkSheet.toString, as its class and name.
		return getClass().getName() + "sheets=" + sheets;
	}

	/**
	 * Used before inserts; any existing sheet with exactly this name makes it throw
	 * IllegalArgumentException.
	 */
	private void checkSheetName(String name) {
		for (int i = 0, len = getSheetCount(); i < len; i++) {
			if (getSheet(i).getName().equals(name)) {
				throw new IllegalArgumentException("the sheet name should not be same");
			}
		}
	}

	private void attachSheet(WorkSheet sheet) {
		// Setting the back-reference makes the sheet install a formula context factory from this
		// book on its model.
		sheet.setWorkBook(this);
	}

	private void detachSheet(WorkSheet sheet) {
		// Clearing the back-reference makes the sheet remove the factory from its model.
		sheet.setWorkBook(null);
	}

	/**
	 * Builds the factory through the (WorkBook, WorkSheet) constructor of the named class. Any
	 * reflection failure is printed and null is returned, so the sheet's model then gets a null
	 * factory.
	 */
	AbstractDataGridModel.FormulaContextFactory createFormulaContextFactory(WorkSheet workSheet) {
		try {
			Class clazz = Class.forName(CELL_FORMULA_CONTEXT_FACTORY_CLASS_NAME);
			Constructor constructor = clazz.getDeclaredConstructor(new Class[]{
					WorkBook.class, WorkSheet.class});
			return (AbstractDataGridModel.FormulaContextFactory) constructor
					.newInstance(new Object[]{this, workSheet});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the namedRangeList
	 */
	public List getNamedRangeList() {
		// Returns the stored list itself, not a copy.
		return namedRangeList;
	}

	/**
	 * @param namedRangeList
	 *            the namedRangeList to set
	 */
	public void setNamedRangeList(List namedRangeList) {
		// Keeps the caller's list as is, without a copy; the event fires only if the old and new
		// lists differ or one of them is null.
		List oldNamedRangeList = this.namedRangeList;
		this.namedRangeList = namedRangeList;
		firePropertyChange("namedRangeList", oldNamedRangeList, namedRangeList);
	}
}

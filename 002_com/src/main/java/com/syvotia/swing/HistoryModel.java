package com.syvotia.swing;

import java.util.NoSuchElementException;

import javax.swing.event.ChangeListener;

/**
 * Implement this interface to provide custom behavior for a history model
 */
public interface HistoryModel {

	/**
	 * Returns the current history entry
	 *
	 * @throws NoSuchElementException If no current history entry exists
	 */
	Object current() throws NoSuchElementException;

	/**
	 * Returns true if there are no history items in this model
	 *
	 * @return true if the model contains no history items
	 */
	boolean isEmpty();

	/**
	 * Returns true if there is a next history item
	 * @return true if there is a next history item
	 */
	boolean hasNext();

	/**
	 * Returns true if there is a previous history item
	 * @return true if there is a previous history item
	 */
	boolean hasPrevious();

	/**
	 * Returns the number of entries in this model
	 */
	int size();

	/**
	 * Returns the element at the specified position
	 *
	 * @param index the index of the entry to return
	 * @throws IndexOutOfBoundsException if the index is out of range
	 */
	Object get(int index) throws IndexOutOfBoundsException;

	/**
	 * Adds a new object to the model
	 *
	 * @param obj the new object to add to the model
	 */
	void add(Object obj);

	/**
	 * Replace the current element with obj and return the replaced
	 * object
	 *
	 * @param obj the new object to replace into the model
	 */
	Object replace(Object obj);

	/**
	 * Removes the given object from the model.
	 *
	 * @param obj the object to remove
	 * @return true if the object was removed
	 */
	boolean remove(Object obj);

	/**
	 * Returns the current index.
	 */
	int getIndex();

	/**
	 * Sets the current index.
	 *
	 * @param i the new current index
	 * @throws IndexOutOfBoundsException if the index is out of range
	 */
	void setIndex(int i) throws IndexOutOfBoundsException;

	/**
	 * Adds a change listener
	 *
	 * @param l the listener to add
	 */
	void addChangeListener(ChangeListener l);

	/**
	 * Removes a change listener
	 *
	 * @param l the listener to remove
	 */
	void removeChangeListener(ChangeListener l);

	/**
	 * Sets the current entry to be the next entry
	 */
	void next();

	/**
	 * Sets the current entry to be the previous entry
	 */
	void previous();

	/**
	 * Sets the current entry to be the entry at the specified index
	 *
	 * @param i the index of the entry to set to the current entry
	 */
	void go(int i);
}

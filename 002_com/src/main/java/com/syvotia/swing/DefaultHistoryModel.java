/*
 * Keeps a browser-style navigation history: an ordered list of distinct entries and a current
 * index, which starts at -1 for none. Adding a new entry drops everything after the current one,
 * while adding an entry that is already present just moves to it. Index changes, replacements and
 * removals notify listeners through fireStateChanged.
 */
package com.syvotia.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class DefaultHistoryModel extends AbstractHistoryModel {

    private List history;
    /**
     * -1 means there is no current entry; otherwise this is a valid position in history.
     */
    private int index = -1;

    public DefaultHistoryModel() {
        history = new ArrayList();
    }

    public DefaultHistoryModel(List list) {
        // The list is copied, so later changes to the argument do not affect this history.
        history = new ArrayList(list);
    }

    public DefaultHistoryModel(List list, boolean byReference) {
        // The given list itself is used, so changes made through either side are shared.
        history = list;
    }

    public Object current() throws NoSuchElementException {
        if (history.isEmpty() || index == -1) {
            throw new NoSuchElementException();
        }
        return history.get(index);
    }

    public boolean isEmpty() {
        return history.isEmpty();
    }

    public boolean hasNext() {
        // True at index -1 for a non-empty list, because 0 is then a next entry.
        if (index < history.size() - 1) {
            return true;
        }
        return false;
    }

    public boolean hasPrevious() {
        if (index > 0) {
            return true;
        }
        return false;
    }

    public int size() {
        return history.size();
    }

    public Object get(int index) throws IndexOutOfBoundsException {
        return history.get(index);
    }

    public void add(Object o) {
        // Entries are kept unique: an element already present becomes current instead of being
        // added again.
        int preIndex = history.indexOf(o);
        if (preIndex != -1) {
            setIndex(preIndex);
            return;
        }
        int selectedIndex = index;
        // Entries after the current one are discarded, e.g. [A, B, C] at index 0 plus D gives [A,
        // D] at index 1. At index -1 the whole list is cleared first.
        if (selectedIndex < history.size() - 1) {
            history.subList(selectedIndex + 1, history.size()).clear();
        }

        history.add(o);
        setIndex(history.size() - 1);
    }

    public Object replace(Object o) {
        Object pre = null;
        if (index != -1) {
            pre = history.set(index, o);
            fireStateChanged();
        }
        return pre;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int selectedIndex) throws IndexOutOfBoundsException {
        // Reading the element validates the index and throws before any state changes.
        history.get(selectedIndex);

        int oldIndex = index;
        index = selectedIndex;

        // Listeners are notified only when the index actually changes.
        if (oldIndex == index) {
            return;
        }
        fireStateChanged();
    }

    public boolean remove(Object o) {
        int index = history.indexOf(o);
        if (index != -1) {
            if (history.remove(o)) {
                // move back to the last element if the index is now out of range
                int i = this.index;
                // The index shifts back when an earlier entry was removed or the current position
                // fell off the end. For example, [A, B, C] at index 2 ends at index 1 after
                // removing either A or C.
                if (index < i || i >= history.size()) {
                    this.index = i - 1;
                }
                fireStateChanged();
                return true;
            }
        }
        return false;
    }
}

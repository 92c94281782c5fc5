/*
 * Keeps the sizes of a row of indexed items, such as rows or columns, and notifies listeners and
 * records undo edits for every change. The public methods check arguments, capture old sizes while
 * undo is enabled, call package-private hooks that a same-package subclass overrides to do the
 * storing, then fire a SizeModelEvent and, if undo is enabled, an UndoableEditEvent. Hidden and
 * adjusting indexes are tracked in two maps keyed by index, so visibility and live resizing work
 * the same for any subclass. SizeEdit and VisibleEdit replay a change by calling the same internal
 * hooks and fire methods directly, which is why undo and redo create no new edits.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.SizeModelEvent;
import com.syvotia.swing.event.SizeModelListener;

import java.io.Serializable;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * 这是一个通用SizeModel的实现基类，它主要提供了事件的通知、<code>undo/redo</code>的支持，对于size值的保存由子类覆盖的方法实现。
 */
public abstract class AbstractSizeModel implements SizeModel {

    /** 保存该<code>SizeModel</code>的长度 */
    protected int size;
    /** <code>SizeModel</code>的名字 */
    private String modelName;

    /** 保存当前模型的所有监听器. */
    protected EventListenerList listenerList = new EventListenerList();
    /** 隐藏size的保存引用 */
    private Map hiddenSizes = new HashMap();
    /** 调整中size的保存引用 */
    private Map adjustingSizes = new HashMap();
    /** 是否允许<code>undo</code>操作 */
    private boolean undoEnabled = true;
    /** 该<code>SizeModel</code>的条目数量 */
    protected int n;

    /**
     * 构造函数.
     */
    protected AbstractSizeModel() {
        /* nothing */
    }

    /**
     * 构造函数.
     * @param modelName SizeModel的名字
     * @param n 该模型的条目数量
     * @param size size模型的长度
     */
    protected AbstractSizeModel(String modelName, int n, int size) {
        // Only stores the three values; it adds no listeners, hidden entries or adjusting entries.
        this.modelName = modelName;
        this.n = n;
        this.size = size;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public boolean isUndoEnabled() {
        return undoEnabled;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void setUndoEnabled(boolean undoEnabled) {
        this.undoEnabled = undoEnabled;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public String getName() {
        return modelName;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public int getCount() {
        return n;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void setCount(int count) {
        // Compares against the current count and turns the change into one ranged add or remove,
        // so listeners and undo see a single event; for example, going from 5 to 8 calls
        // addSizes(5, 7, null), and going from 8 to 5 calls removeSizes(5, 7). An equal count does
        // nothing.
        if (count < 0) {
            throw new IllegalArgumentException("count must be >= 0");
        }
        int orig = getCount();
        if (count > orig) {
            addSizes(orig, count - 1, null);
        } else if (count < orig) {
            removeSizes(count, orig - 1);
        }
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public int getSize() {
        return size;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void setSize(int size) {
        // The update covers 0..n-1; when n is 0 the range is 0..-1 and so holds no index.
        int lastIndex = n - 1;
        // The subclass data is read before the size changes so that the UPDATE_ALL_SIZE edit can
        // give it back to setSizeData on undo; in this base class it is null and undo only
        // restores the size field.
        Object sizeData[] = getSizeData();

        // Element 0 holds the old size and element 1 the new one, matching how SizeEdit reads
        // sizeData on undo and redo.
        int[] oldValue = {getSize(), size};
        this.size = size;
        // Null old and new arrays tell listeners that every index may have changed, not just a
        // listed range.
        fireSizeUpdated(0, lastIndex, null, null);

        if (undoEnabled) {
            fireUndoableEditHappened(new SizeEdit(ActionType.UPDATE_ALL_SIZE, 0, lastIndex, sizeData, oldValue));
        }
    }

    /**
     * 由子类实现，用来获取该模型的所有size。
     */
    Object[] getSizeData() {
        // Default for the hook pair getSizeData/setSizeData; because these are package-private,
        // only a subclass in this package can override them.
        return null;
    }

    /**
     * 由子类实现，用来设置该模型的所有size。
     */
    void setSizeData(Object sizeData) {
        /* 空实现 */
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public int getIndex(int pos) {
        // In fixed-size mode the index is plain integer division, for example position 45 with
        // size 20 gives index 2; the size must be nonzero here, since integer division by zero
        // throws ArithmeticException.
        if (isFixedSize()) {
            return pos / getSize();
        }

        return computeIndex(pos);
    }

    /**
     * 由子类实现，根据指定的位置获取索引。
     */
    int computeIndex(int pos) {
        // Returns -1 when no subclass supplies a lookup for variable sizes.
        return -1;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public int getPosition(int index) {
        // In fixed-size mode the start is index times size, for example index 3 with size 20
        // starts at 60.
        if (isFixedSize()) {
            return index * getSize();
        }

        return computePosition(index);
    }

    /**
     * 由子类实现，根据给定的索引获取相应的起始位置。
     */
    int computePosition(int index) {
        return -1;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public int getSize(int index) {
        // A fixed-size model ignores the index, so any index, even one out of range, gets the
        // shared size.
        if (isFixedSize()) {
            return size;
        }

        return computeSize(index);
    }

    /**
     * 由子类实现，根据索引获取相应的size。
     */
    int computeSize(int index) {
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] getSizes(int x, int y) {
        // The range is inclusive, so x = 2 and y = 4 give three sizes; y = x - 1 gives an empty
        // array and any smaller y makes the array size negative, which throws.
        int[] result = new int[y - x + 1];
        for (int i = 0, index = x; i < result.length; i++, index++) {
            result[i] = getSize(index);
        }

        return result;
    }

    /**
     * 为给定的索引设置size。
     * 此方法与<code>setSizes(int, int, int[])</code>方法等同。
     * @param index 索引
     * @param size 分配给该索引处的size值
     */
    public void setSize(int index, int size) {
        // Goes through the public range method, so events fire and an undo edit is recorded unless
        // the index is adjusting.
        setSizes(index, index, size);
    }

    /**
     * 为给定的索引设置size。
     * @param index 为哪一个索引设置size
     * @param size 分配个该索引处的size值
     */
    private void setSingleSize(int index, int size) {
        // Unlike setSize(int, int), this writes through setSizesInternal only, so it fires no
        // event and records no edit; setVisible fires its own visibleChanged event instead.
        int[] sizes = new int[1];
        sizes[0] = size;
        setSizesInternal(index, index, sizes);
    }

    /**
     * 显示或隐藏给定的索引。
     * @param index 要隐藏或显示的索引
     * @param visible, true则显示否则隐藏
     */
    private void setVisibleInternal(int index, boolean visible) {
        Integer key = SwingUtils.valueOfInt(index);
        // Showing expects an entry made when the index was hidden; without one, remove returns
        // null and the unboxing throws, which is why setVisible checks isVisible first.
        if (visible) {
        	// 将该索引的size还原。
            setSingleSize(index, ((Integer) hiddenSizes.remove(key)).intValue());
        } else {
            // The current size is saved before it is zeroed so that showing the index can bring
            // back the exact value.
            Integer oldValue = SwingUtils.valueOfInt(getSize(index));
            hiddenSizes.put(key, oldValue);
            setSingleSize(index, 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSizes(int startIndex, int endIndex, int size) {
        // Wraps the single size in a one-element array, which the array form applies to every
        // index in the range.
        int[] sizes = new int[1];
        sizes[0] = size;
        addSizes(startIndex, endIndex, sizes);
    }

    /**
     * {@inheritDoc}
     * 此方法与<code>setSizes(int, int, int[])</code>等同。
     */
    @Override
    public void setSizes(int startIndex, int endIndex, int size) {
        int[] sizes = new int[1];
        sizes[0] = size;
        setSizes(startIndex, endIndex, sizes);
    }

    /**
     * {@inheritDoc}
     * 支持<code>undo/redo</code>操作。
     */
    @Override
    public void setSizes(int startIndex, int endIndex, int[] sizes) {
        int len = endIndex - startIndex + 1;
        // Valid arrays are null, one element per index, or one element applied to all; for
        // example, setSizes(2, 4, {10}) sets indexes 2, 3 and 4 to 10, while {10, 20, 30} sets
        // them to 10, 20 and 30 in turn.
        if (!(sizes == null || len == sizes.length || sizes.length == 1)) {
            throw new IllegalArgumentException("sizes length is incorrect");
        }

        int[] oldValue = null;
        if (undoEnabled) {
            // Old sizes must be read before setSizesInternal overwrites them, or the edit could
            // not undo the change.
            oldValue = getSizes(startIndex, endIndex);
        }

        setSizesInternal(startIndex, endIndex, sizes);

        // Listeners are told about every change, including each step of a live adjustment.
        fireSizeUpdated(startIndex, endIndex, oldValue, sizes);

        // During an adjustment only the event is fired; setSizeIsAdjusting records one edit from
        // the starting size to the final size when the adjustment ends, so a drag undoes in one
        // step.
        if (startIndex == endIndex && getSizeIsAdjusting(startIndex)) {
            // 单个索引的size正在调整时，不产生可撤销的编辑。
            return;
        }
        if (undoEnabled) {
            fireUndoableEditHappened(new SizeEdit(ActionType.UPDATE, startIndex, endIndex, oldValue, sizes));
        }
    }

    /**
     * 设置给定索引范围的size大小.
     * @param startIndex 起始索引(包含)
     * @param endIndex 结束索引(包含)
     * @param sizes 分别分配给每一个索引处的size
     */
    final void setSizesInternal(int startIndex, int endIndex, int[] sizes) {
        // A null array changes nothing here, though the caller still fires its event with null
        // sizes.
        if (sizes != null) {
            for (int i = startIndex; i <= endIndex; i++) {
                // A one-element array is reused for every index; otherwise element i - startIndex
                // goes to index i.
                setSizeValue(i, sizes.length == 1 ? sizes[0] : sizes[i - startIndex]);
            }
        }
    }

    /**
     * 为指定索引处分配size，由子类实现。
     * @param index 索引
     * @param size 为该索引分配的size大小
     */
    void setSizeValue(int index, int size) {
        /* 空实现 */
    }

    /**
     * {@inheritDoc}
     * 支持<code>undo/redo</code>操作。
     */
    @Override
    public void removeSizes(int startIndex, int endIndex) {
        int[] oldValue = null;
        if (undoEnabled) {
            // The removed sizes are read before removal so that undo can add them back with the
            // same values.
            oldValue = getSizes(startIndex, endIndex);
        }

        removeSizesInternal(startIndex, endIndex);

        // The event carries the removed sizes when undo is enabled and null otherwise.
        fireSizeRemoved(startIndex, endIndex, oldValue);
        if (undoEnabled) {
            fireUndoableEditHappened(new SizeEdit(ActionType.REMOVE, startIndex, endIndex, oldValue));
        }
    }

    /**
     * 移除指定索引范围的size，由子类实现。
     * @param startIndex 起始索引(包含)
     * @param endIndex 结束索引(包含)
     */
    void removeSizesInternal(int startIndex, int endIndex) {
        /* 空实现 */
    }

    /**
     * {@inheritDoc}
     * 支持<code>undo/redo</code>操作。
     */
    @Override
    public void addSizes(int startIndex, int endIndex, int[] sizes) {
        // Same length rule as setSizes: null, one size per new index, or one size shared by all;
        // setCount passes null and leaves the starting sizes to addSizesInternal.
        if (!(sizes == null || endIndex - startIndex + 1 == sizes.length || sizes.length == 1)) {
            throw new IllegalArgumentException("sizes length is incorrect");
        }

        addSizesInternal(startIndex, endIndex, sizes);

        // No old sizes exist for an add, so the edit gets the new sizes as both its old and new
        // arrays.
        fireSizeAdded(startIndex, endIndex, sizes);
        if (undoEnabled) {
            fireUndoableEditHappened(new SizeEdit(ActionType.ADD, startIndex, endIndex, sizes));
        }
    }

    /**
     * 为给定的索引范围添加size，由子类实现。
     * @param startIndex 起始索引(包含)
     * @param endIndex 结束索引(包含)
     * @param sizes 分别分配给每一个索引处的size
     */
    void addSizesInternal(int startIndex, int endIndex, int[] sizes) {
        /* 空实现 */
    }

    /**
     * {@inheritDoc}
     * 支持<code>undo/redo</code>操作。
     */
    @Override
    public void setVisible(int index, boolean visible) {
        // Asking for the state the index already has does nothing, so no event fires and no edit
        // is recorded.
        boolean old = isVisible(index);
        if (old != visible) {
            int[] oldValue = null;
            if (undoEnabled) {
                // Read before the change so the event and edit can report the size the index had,
                // for example 25 before hiding.
                oldValue = getSizes(index, index);
            }

            setVisibleInternal(index, visible);

            // Read after the change, so hiding gives 0 and showing gives the restored size.
            int[] newValue = getSizes(index, index);

            fireVisibleChanged(index, index, oldValue, newValue);

            if (undoEnabled) {
                // The edit stores the earlier visibility, which decides whether undo shows or
                // hides the index again.
                fireUndoableEditHappened(new VisibleEdit(index, old, oldValue, newValue));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisible(int index) {
        Integer key = SwingUtils.valueOfInt(index);
        // An index is visible exactly when it has no saved hidden size, so an index never hidden
        // counts as visible.
        return hiddenSizes.containsKey(key) ? false : true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSizeIsAdjusting(int index, boolean isAdjusting) {
        // Repeating the current state is ignored, so a second start cannot overwrite the saved
        // starting size.
        boolean old = getSizeIsAdjusting(index);
        if (old != isAdjusting) {
            Integer key = SwingUtils.valueOfInt(index);
            if (!isAdjusting) {
                // Ending an adjustment: for example, starting at 40 and ending at 55 fires one
                // update from 40 to 55 and one UPDATE edit, covering the steps that setSizes left
                // out of undo.
                Integer oldSize = (Integer) adjustingSizes.remove(key);
                Integer newSize = SwingUtils.valueOfInt(getSize(index));

                int oldSizes[] = new int[1];
                oldSizes[0] = oldSize;

                int newSizes[] = new int[1];
                newSizes[0] = newSize;

                fireSizeUpdated(index, index, oldSizes, newSizes);

                if (undoEnabled) {
                    fireUndoableEditHappened(new SizeEdit(ActionType.UPDATE, index, index, oldSizes, newSizes));
                }
            } else {
                // Starting an adjustment only records the current size; no event is fired and no
                // edit is recorded.
                Integer oldSize = SwingUtils.valueOfInt(getSize(index));
                adjustingSizes.put(key, oldSize);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getSizeIsAdjusting(int index) {
        Integer key = SwingUtils.valueOfInt(index);
        return adjustingSizes.containsKey(key);
    }

    /**
     * 给当前<code>SizeModel</code>注册一个监听器，该监听器将接收任何由该模型发出的<code>SizeModelEvent</code>
     * @param listener 将要加入的监听器
     * @see #removeSizeModelListener(SizeModelListener)
     * @see #getSizeModelListeners()
     * @see #getListeners(Class)
     */
    @Override
    public void addSizeModelListener(SizeModelListener listener) {
        // EventListenerList keeps each listener paired with its class, so the same object can also
        // be registered as an UndoableEditListener.
        listenerList.add(SizeModelListener.class, listener);
    }

    /**
     * 移除加入当前<code>SizeModel</code>的一个监听器。
     * 如果给定的监听器未在监听器集合中，则不执行任何操作。
     * @param listener 要移除的监听器
     * @see #addSizeModelListener(SizeModelListener)
     * @see #getSizeModelListeners()
     * @see #getListeners(Class)
     */
    @Override
    public void removeSizeModelListener(SizeModelListener listener) {
        listenerList.remove(SizeModelListener.class, listener);
    }

    /**
     * 返回当前<code>SizeModel</code>负责通知的<tt>SizeModelListener</tt>的数组。
     * @return 当前SizeModel注册的所有<code>SizeModelListener</code>.
     * 或者是一个空数组
     * @see #addSizeModelListener(SizeModelListener)
     * @see #removeSizeModelListener(SizeModelListener)
     * @see #getListeners(Class)
     */
    @Override
    public SizeModelListener[] getSizeModelListeners() {
        return listenerList.getListeners(SizeModelListener.class);
    }

    /**
     * 给当前<code>SizeModel</code>注册一个监听器，该监听器将接收任何由该模型发出可撤销的编辑的<code>UndoableEditEvent</code>
     * @param listener 将要加入的监听器
     * @see #removeUndoableEditListener(UndoableEditListener)
     * @see #getUndoableEditListeners()
     * @see #getListeners(Class)
     */
    @Override
    public void addUndoableEditListener(UndoableEditListener listener) {
        listenerList.add(UndoableEditListener.class, listener);
    }

    /**
     * 移除加入当前<code>SizeModel</code>的一个监听器。
     * 如果给定的监听器未在监听器集合中，则不执行任何操作。
     * @param listener 要移除的监听器
     * @see #addUndoableEditListener(UndoableEditListener)
     * @see #getUndoableEditListeners()
     * @see #getListeners(Class)
     */
    @Override
    public void removeUndoableEditListener(UndoableEditListener listener) {
        listenerList.remove(UndoableEditListener.class, listener);
    }

    /**
     * 返回当前<code>SizeModel</code>负责通知的<tt>UndoableEditListener</tt>的数组。
     * @return 当前SizeModel注册的所有<code>UndoableEditListener</code>.或者是一个空数组
     * @see #addUndoableEditListener(UndoableEditListener)
     * @see #removeUndoableEditListener(UndoableEditListener)
     * @see #getListeners(Class)
     */
    @Override
    public UndoableEditListener[] getUndoableEditListeners() {
        return listenerList.getListeners(UndoableEditListener.class);
    }

    /**
     * 通知在该模型中注册的所有<code>UndoableEditListener</code>的<code>undoableEditHappened</code>类似的事件。
     * @param edit 触发事件的undo操作
     */
    protected void fireUndoableEditHappened(UndoableEdit edit) {
        // The list is stored as class/listener pairs, so the loop steps by two from the end and
        // notifies the most recently added listener first.
        Object[] listeners = listenerList.getListenerList();
        UndoableEditEvent undoableEditEvent = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == UndoableEditListener.class) {
                if (undoableEditEvent == null) {
                    // The event is created only once a matching listener is found, and that one
                    // event object is shared by all listeners.
                    undoableEditEvent = new UndoableEditEvent(this, edit);
                }
                ((UndoableEditListener) listeners[i + 1]).undoableEditHappened(undoableEditEvent);
            }
        }
    }

    /**
     * 返回注册到该模型上指定类型（Class）的监听器数组。
     * @param listenerType <code>SizeModelListener</code>的类型
     * @return 在该模型上注册的所有监听器或是一个空数组
     * @see #addSizeModelListener(SizeModelListener)
     * @see #removeSizeModelListener(SizeModelListener)
     */
    @Override
    public EventListener[] getListeners(Class listenerType) {
        return listenerList.getListeners(listenerType);
    }

    /**
     * 通知在该模型中注册的所有<code>SizeModelListener</code>的<code>sizeAdded</code>事件。
     * @param startIndex 新增条目的起始索引(包含)
     * @param endIndex 新增条目的结束索引(包含)
     * @param sizes 新增条目的size
     */
    protected void fireSizeAdded(int startIndex, int endIndex, int[] sizes) {
        // Same backward pair walk as fireUndoableEditHappened, with one shared event built lazily.
        Object[] listeners = listenerList.getListenerList();
        SizeModelEvent sizeModelEvent = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (sizeModelEvent == null) {
                    // This event form carries the added sizes as its only size array.
                    sizeModelEvent = new SizeModelEvent(this, startIndex, endIndex, sizes);
                }
                ((SizeModelListener) listeners[i + 1]).sizeAdded(sizeModelEvent);
            }
        }
    }

    /**
     * 通知在该模型中注册的所有<code>SizeModelListener</code>的<code>sizeUpdated</code>事件。
     * @param startIndex 发生变化的起始索引(包含)
     * @param endIndex 发生变化的结束索引(包含)
     * @param oldSizes 发生变化处的原来的size值
     * @param newSizes 发生变化处的新的size值
     */
    protected void fireSizeUpdated(int startIndex, int endIndex, int[] oldSizes, int[] newSizes) {
        // SizeEdit uses this method with old and new swapped on undo, so listeners always see the
        // change in the direction it happened.
        Object[] listeners = listenerList.getListenerList();
        SizeModelEvent sizeModelEvent = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (sizeModelEvent == null) {
                    sizeModelEvent = new SizeModelEvent(this, startIndex, endIndex, oldSizes, newSizes);
                }
                ((SizeModelListener) listeners[i + 1]).sizeUpdated(sizeModelEvent);
            }
        }
    }

    /**
     * 通知在该模型中注册的所有<code>SizeModelListener</code>的<code>sizeRemoved</code>事件。
     * @param startIndex 被移除的起始索引(包含)
     * @param endIndex 被移除的结束索引(包含)
     * @param oldSizes 被移除范围处的原来的size值
     */
    protected void fireSizeRemoved(int startIndex, int endIndex, int[] oldSizes) {
        Object[] listeners = listenerList.getListenerList();
        SizeModelEvent sizeModelEvent = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (sizeModelEvent == null) {
                    // This event form carries only the old sizes, since removed indexes have no
                    // new size.
                    sizeModelEvent = new SizeModelEvent(this, startIndex, endIndex, oldSizes);
                }
                ((SizeModelListener) listeners[i + 1]).sizeRemoved(sizeModelEvent);
            }
        }
    }

    /**
     * 通知在该模型中注册的所有<code>SizeModelListener</code>的<code>visibleChanged</code>事件。
     * @param startIndex 可见或不可见状态发生变化的起始索引(包含)
     * @param endIndex 可见或不可见状态发生变化的结束索引(包含)
     * @param oldSizes 在可见或不可见状态前的原来的size值
     * @param newSizes 在可见或不可见状态时的新的size值
     */
    protected void fireVisibleChanged(int startIndex, int endIndex, int[] oldSizes, int[] newSizes) {
        Object[] listeners = listenerList.getListenerList();
        SizeModelEvent sizeModelEvent = null;

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                // Visibility changes use the same event form as updates, with old and new sizes,
                // so listeners can treat a hide as a change to 0.
                if (sizeModelEvent == null) {
                    sizeModelEvent = new SizeModelEvent(this, startIndex, endIndex, oldSizes, newSizes);
                }
                ((SizeModelListener) listeners[i + 1]).visibleChanged(sizeModelEvent);
            }
        }
    }

    /**
     * size操作的枚举
     */
    enum ActionType {

        /** 隐藏操作 */
        HIDE,
        /** 显示操作 */
        SHOW,
        /** 添加操作 */
        ADD,
        /** 移除操作 */
        REMOVE,
        /** 更新操作 */
        UPDATE,
        /** 更新所有size操作即调用了setSize(int)方法 */
        UPDATE_ALL_SIZE;
    }

    /**
     * size操作的封装，以支持<code>undo</code>和<code>redo</code>。
     */
    class SizeEdit extends AbstractUndoableEdit implements Serializable {

        private ActionType type;
        private int firstIndex;
        private int lastIndex;
        private int[] oldSizes;
        private int[] newSizes;
        /**
         * Subclass data captured by getSizeData before an UPDATE_ALL_SIZE change; undo passes
         * element 0 and redo element 1 to setSizeData.
         */
        private Object[] data;
        // index from 0 - oldValue, 1 - newValue.
        private int[] sizeData;
        /**
         * Captured from the enclosing instance so undo and redo act on the model that created the
         * edit.
         */
        private AbstractSizeModel owner;

        public SizeEdit(ActionType type, int firstIndex, int lastIndex, int[] sizes) {
            // Used for ADD, where the added sizes are both what undo reports as removed and what
            // redo adds again.
            this(type, firstIndex, lastIndex, sizes, sizes);
        }

        public SizeEdit(ActionType type, int firstIndex, int lastIndex, int[] oldSizes, int[] newSizes) {
            this.owner = AbstractSizeModel.this;
            this.type = type;
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;
            this.oldSizes = oldSizes;
            this.newSizes = newSizes;
        }

        /**
         * Used only for UPDATE_ALL_SIZE; the per-index size arrays stay null because the whole
         * model changes at once.
         */
        public SizeEdit(ActionType type, int firstIndex, int lastIndex, Object[] sizeData, int[] oldValue) {
            this.owner = AbstractSizeModel.this;
            this.type = type;
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;
            this.data = sizeData;
            this.sizeData = oldValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            // The superclass call comes first so that an edit which cannot be undone throws before
            // the model is changed.
            super.undo();
            switch (type) {
                case ADD:
                    // Undoing an add removes the same index range and reports the sizes that had
                    // been added.
                    owner.removeSizesInternal(firstIndex, lastIndex);
                    owner.fireSizeRemoved(firstIndex, lastIndex, newSizes);
                    break;
                case REMOVE:
                    // Undoing a removal puts back the saved sizes at the original indexes.
                    owner.addSizesInternal(firstIndex, lastIndex, oldSizes);
                    owner.fireSizeAdded(firstIndex, lastIndex, oldSizes);
                    break;
                case UPDATE:
                    owner.setSizesInternal(firstIndex, lastIndex, oldSizes);
                    // Old and new are swapped so listeners see the change from the current sizes
                    // back to the earlier ones.
                    owner.fireSizeUpdated(firstIndex, lastIndex, newSizes, oldSizes);
                    break;
                case UPDATE_ALL_SIZE:
                    // Restores the old fixed size from element 0 of the size pair.
                    owner.size = sizeData[0];
                    if (data != null) {
                        owner.setSizeData(data[0]);
                    }
                    // Null arrays again signal a change across the whole recorded range.
                    owner.fireSizeUpdated(firstIndex, lastIndex, null, null);
                    break;
                default:
                    // Every type built by the SizeEdit constructors is handled above; HIDE and
                    // SHOW belong to VisibleEdit.
                    throw new RuntimeException("Illegal type value");
            }
        }

        @Override
        public void redo() throws CannotRedoException {
            // The superclass call comes first so that an edit which cannot be redone throws before
            // the model is changed.
            super.redo();

            switch (type) {
                case ADD:
                    owner.addSizesInternal(firstIndex, lastIndex, newSizes);
                    owner.fireSizeAdded(firstIndex, lastIndex, newSizes);
                    break;
                case REMOVE:
                    owner.removeSizesInternal(firstIndex, lastIndex);
                    owner.fireSizeRemoved(firstIndex, lastIndex, oldSizes);
                    break;
                case UPDATE:
                    owner.setSizesInternal(firstIndex, lastIndex, newSizes);
                    owner.fireSizeUpdated(firstIndex, lastIndex, oldSizes, newSizes);
                    break;
                case UPDATE_ALL_SIZE:
                    // Reapplies the new fixed size from element 1 of the size pair.
                    owner.size = sizeData[1];
                    if (data != null) {
                        owner.setSizeData(data[1]);
                    }
                    owner.fireSizeUpdated(firstIndex, lastIndex, null, null);
                    break;
                default:
                    throw new RuntimeException("Illegal type value");
            }
        }

        @Override
        public String toString() {
            // The size arrays are joined with string concatenation, so the text shows array
            // identities rather than their contents.
            return super.toString() + "[type=" + type + ",firstIndex=" + firstIndex + ",lastIndex="
                    + lastIndex + ",oldValue=" + oldSizes + ",newValue=" + newSizes + "]";
        }
    }

    /**size的visibile的封装，以支持<code>undo</code>和<code>redo</code>操作。 */
    class VisibleEdit extends AbstractUndoableEdit implements Serializable {

        private ActionType type;
        private int index;
        /**
         * The visibility before the change; for example, hiding a visible index stores true, and
         * undo calls setVisibleInternal(index, true) to show it again.
         */
        private boolean visible;
        private int[] oldSizes;
        private int[] newSizes;
        private AbstractSizeModel owner;

        public VisibleEdit(int index, boolean visible, int[] oldValue, int[] newValue) {
            // A visible index means the change was a hide, so true maps to HIDE and false to SHOW.
            this(visible ? ActionType.HIDE : ActionType.SHOW, index, visible, oldValue, newValue);
        }

        private VisibleEdit(ActionType type, int index, boolean visible, int[] oldValue, int[] newValue) {
            this.owner = AbstractSizeModel.this;
            this.type = type;
            this.index = index;
            this.visible = visible;
            this.oldSizes = oldValue;
            this.newSizes = newValue;
        }

        /**
         * 显示隐藏指定的条目。
         * @param visible 如果为<code>true</code>则显示该条目
         */
        private void applyVisible(boolean visible) {
            owner.setVisibleInternal(index, visible);
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();
            // Restores the earlier visibility; this works because the hidden-size map holds the
            // entry that showing needs.
            applyVisible(visible);
            // Sizes are swapped so listeners see the change going back.
            owner.fireVisibleChanged(index, index, newSizes, oldSizes);
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            // Reapplies the opposite of the earlier visibility, which is the change the user made.
            applyVisible(!visible);
            owner.fireVisibleChanged(index, index, oldSizes, newSizes);
        }

        @Override
        public String toString() {
            // The old value is the stored visibility and the new value is its opposite, since
            // every recorded edit flipped the state.
            return super.toString() + "[type=" + type + ",index=" + index + ",oldValue=" + visible + ",newValue="
                    + !visible + "]";
        }
    }
}

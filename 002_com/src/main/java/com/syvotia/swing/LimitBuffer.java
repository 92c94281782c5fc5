/*
 * Keeps recent characters in a fixed-size CharBuffer and answers whether the last limit characters
 * end with a given sequence; limit must not exceed capacity.
 */
package com.syvotia.swing;

import java.nio.CharBuffer;

class LimitBuffer {

    private CharBuffer buffer;
    private int limit;

    public LimitBuffer(int capacity, int limit) {
        this.buffer = CharBuffer.allocate(capacity);
        this.limit = limit;
    }

    public void put(char c) {
        // When the buffer is full, the tail is compacted to the front so writing goes on without
        // growing.
        if (buffer.position() == buffer.capacity()) {
            // Example: with capacity 8 and limit 3, compaction leaves the last 3 characters at
            // positions 0 to 2, and the next put writes at 3.
            buffer.position(buffer.capacity() - limit);
            buffer.compact();
        }
        buffer.put(c);
    }

    public boolean endsWith(CharSequence value) {
        // Fewer than limit characters written means no match. Otherwise only the window from pos -
        // limit to pos is checked, and position and limit are restored afterwards so put can
        // continue.
        if (buffer.position() < limit) {
            return false;
        }
        int pos = buffer.position();
        int limit = buffer.limit();
        buffer.position(pos - this.limit).limit(pos);
        boolean ret = SwingUtils.endsWith2(buffer, value);
        buffer.position(pos).limit(limit);
        return ret;
    }

    public int getLimit() {
        return limit;
    }

    public LimitBuffer limit(int limit) {
        this.limit = limit;
        return this;
    }

    public LimitBuffer clear() {
        this.buffer.clear();
        return this;
    }
}

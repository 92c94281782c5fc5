package com.syvotia.chart;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 表示调整句柄。
 */
class ResizeHandle extends AbstractHandle {

	/**
	 * Private, so handles come only from createHandles2, which gives each one its position.
	 */
	private ResizeHandle(Node owner, int position) {
		super(owner, position);
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		return new Rectangle2D.Float();
	}

	/**
	 * 为指定的 Node 创建调整句柄。
	 * 此方法创建 8 个默认句柄。
	 * @param owner 该操作句柄为哪个 Node 而创建
	 * @return 具有八个默认句柄的列表 
	 */
	static List createHandles2(Node owner) {
		// Positions 0 to 7 run top-left, top, top-right, left, right, bottom-left, bottom,
		// bottom-right. The cursor array and the switch in resize both rely on this order.
		if (owner == null) {
			throw new NullPointerException("owner cannot be null");
		}

		int len = 8;
		int i;
		ResizeHandle handle;
		List handles;
		Cursor[] cursors;

		cursors = new Cursor[len];
		cursors[0] = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		cursors[1] = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		cursors[2] = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		cursors[3] = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		cursors[4] = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		cursors[5] = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
		cursors[6] = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		cursors[7] = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

		handles = new ArrayList(len);
		for (i = 0; i < len; i++) {
			handle = new ResizeHandle(owner, i);
			handle.revalidate();
			handle.setCursor(cursors[i]);
			handles.add(handle);
		}

		return handles;
	}

	/**
	 * 根据该点定义的调整操作句柄调整所有者 Node 的大小。
	 */
	void resize(int x, int y, int w, int h, Node free) {
		// x, y are the owner's origin and w, h the dragged point; the opposite corner or edge
		// stays fixed. With origin (10, 10), size 100x50 and the top-left handle dragged to (30,
		// 20), the result is (30, 20, 80, 40). Dragging past the fixed edge flips the box rather
		// than giving a negative size. The result goes to free, not to the owner.
		Node owner;
		int ox, oy, ow, oh;
		int dx, dy;

		owner = getOwnerNode();
		ox = x;
		oy = y;
		ow = owner.getWidth();
		oh = owner.getHeight();

		dx = x + ow;
		dy = y + oh;
		switch (ensureLinks()) {
		case 0: //左上
			ow = Math.abs(w - dx);
			oh = Math.abs(h - dy);
			ox = Math.min(w, dx);
			oy = Math.min(h, dy);
			break;
		case 1: //上中
			oy = Math.min(h, dy);
			oh = Math.abs(h - dy);
			break;
		case 2: //右上
			ow = Math.abs(w - x);
			oh = Math.abs(h - dy);
			ox = Math.min(w, x);
			oy = Math.min(h, dy);
			break;
		case 3: //左中
			ow = Math.abs(w - dx);
			ox = Math.min(w, dx);
			break;
		case 4: //右中
			ow = Math.abs(w - x);
			ox = Math.min(w, x);
			break;
		case 5: //左下
			ow = Math.abs(w - dx);
			oh = Math.abs(h - y);
			ox = Math.min(w, dx);
			oy = Math.min(h, y);
			break;
		case 6: //下中
			oh = Math.abs(h - y);
			oy = Math.min(h, y);
			break;
		case 7: //右下
			ow = Math.abs(w - x);
			oh = Math.abs(h - y);
			ox = Math.min(w, x);
			oy = Math.min(h, y);
			break;
		// An unknown position keeps x, y and the owner's size.
		default:
			break;
		}
		free.setBounds(ox, oy, ow, oh);
	}
	
}

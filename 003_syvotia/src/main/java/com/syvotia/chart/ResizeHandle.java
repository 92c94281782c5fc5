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
	 * Private, so handles come only from createHandles, which gives each one its position.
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
	static List createHandles(Node owner) {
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
		cursors[TOP_LEFT] = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		cursors[TOP_CENTER] = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		cursors[TOP_RIGHT] = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		cursors[MIDDLE_LEFT] = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		cursors[MIDDLE_RIGHT] = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		cursors[BOTTOM_LEFT] = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
		cursors[BOTTOM_CENTER] = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		cursors[BOTTOM_RIGHT] = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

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
	void resize(int x, int y, int pointX, int pointY, Node free) {
		// x, y are the owner's origin and pointX, pointY the dragged point; the opposite corner or
		// edge stays fixed. With origin (10, 10), size 100x50 and the top-left handle dragged to
		// (30, 20), the result is (30, 20, 80, 40). Dragging past the fixed edge flips the box
		// rather than giving a negative size. The result goes to free, not to the owner.
		Node owner;
		int ox, oy, ow, oh;
		int right, bottom;

		owner = getOwnerNode();
		ox = x;
		oy = y;
		ow = owner.getWidth();
		oh = owner.getHeight();

		right = x + ow;
		bottom = y + oh;
		switch (getPosition()) {
		case TOP_LEFT: //左上
			ow = Math.abs(pointX - right);
			oh = Math.abs(pointY - bottom);
			ox = Math.min(pointX, right);
			oy = Math.min(pointY, bottom);
			break;
		case TOP_CENTER: //上中
			oy = Math.min(pointY, bottom);
			oh = Math.abs(pointY - bottom);
			break;
		case TOP_RIGHT: //右上
			ow = Math.abs(pointX - x);
			oh = Math.abs(pointY - bottom);
			ox = Math.min(pointX, x);
			oy = Math.min(pointY, bottom);
			break;
		case MIDDLE_LEFT: //左中
			ow = Math.abs(pointX - right);
			ox = Math.min(pointX, right);
			break;
		case MIDDLE_RIGHT: //右中
			ow = Math.abs(pointX - x);
			ox = Math.min(pointX, x);
			break;
		case BOTTOM_LEFT: //左下
			ow = Math.abs(pointX - right);
			oh = Math.abs(pointY - y);
			ox = Math.min(pointX, right);
			oy = Math.min(pointY, y);
			break;
		case BOTTOM_CENTER: //下中
			oh = Math.abs(pointY - y);
			oy = Math.min(pointY, y);
			break;
		case BOTTOM_RIGHT: //右下
			ow = Math.abs(pointX - x);
			oh = Math.abs(pointY - y);
			ox = Math.min(pointX, x);
			oy = Math.min(pointY, y);
			break;
		// An unknown position keeps x, y and the owner's size.
		default:
			break;
		}
		free.setBounds(ox, oy, ow, oh);
	}
	
}

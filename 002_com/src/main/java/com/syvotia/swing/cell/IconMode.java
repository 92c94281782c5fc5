package com.syvotia.swing.cell;

import com.syvotia.swing.ListViewMode;

/**
 * 图标的模式类。
 */
public class IconMode {
	/**
	 * Private constructor: the six constants are the only instances and are compared with ==.
	 */
	private IconMode() {
	}

	/**
	 * Constant for small icon.
	 */
	public static final IconMode SMALL = new IconMode();

	/**
	 * Constant for large icon.
	 */
	public static final IconMode LARGE = new IconMode();

	/**
	 * Constant for thumbnail icon.
	 */
	public static final IconMode THUMBNAIL = new IconMode();

	/**
	 * Constant for icon in open state.
	 */
	public static final IconMode OPEN = new IconMode();

	/**
	 * Constant for icon in close state.
	 */
	public static final IconMode CLOSED = new IconMode();

	/**
	 * Constant for icon in leaf state.
	 */
	public static final IconMode LEAF = new IconMode();
	
	/**
	 * 根据列表视图模式返回相应的图标模式。
	 * @param viewMode 列表视图模式，可为null
	 * @return 图标模式；无对应模式时为null
	 */
	static IconMode fromViewMode(ListViewMode viewMode){
		// Null and the list-style modes give SMALL; LARGE_ICON gives LARGE, THUMBNAILS gives
		// THUMBNAIL.
		IconMode iconMode = null;
		if (viewMode == null || viewMode == ListViewMode.LIST || viewMode == ListViewMode.SMALL_ICON
				|| viewMode == ListViewMode.DETAILS) {
			iconMode = IconMode.SMALL;
		} else if (viewMode == ListViewMode.LARGE_ICON) {
			iconMode = IconMode.LARGE;
		} else if (viewMode == ListViewMode.THUMBNAILS) {
			iconMode = IconMode.THUMBNAIL;
		}
		// Any other view mode returns null, which FileProvider treats as SMALL.
		return iconMode;
	}
}

/*
 * Renders ZipEntry cells by letting the superclass fill the label, then replacing its text with
 * the entry's last path segment.
 */
package com.syvotia.swing.cell;

import java.util.zip.ZipEntry;

/**
 * <code>ZipEntry</code>类型的单元格(cell)绘制器
 */
public class ZipEntryCellRenderer extends ObjectCellRenderer {

	/**
	 * @see com.syvotia.swing.cell.ObjectCellRenderer#setValue(Object)
	 */
	protected void setValue(Object value) {
		super.setValue(value);
		if (value instanceof ZipEntry) {
			ZipEntry zipEntry = (ZipEntry) value;
			label.setText(getName(zipEntry));
		}
	}
	
	private static String getName(ZipEntry zipEntry) {
		String name = zipEntry.getName();
		int index = name.lastIndexOf("/");
		if (zipEntry.isDirectory()) {
			//以'/'结束, 跳过末尾的'/'查找上一级分隔符
			index = name.lastIndexOf("/", name.length() - 2);
			// For "a/b/" this yields "b"; a top-level "b/" finds no earlier slash, so index is -1
			// and the name starts at 0.
			return name.substring(index + 1, name.length() - 1);
			
		} else {
			//以文件名结束
			if (index == -1) {
				return name;
			} else {
				return name.substring(index + 1);
			}
		}
	}

}

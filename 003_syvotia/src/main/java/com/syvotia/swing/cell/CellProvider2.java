package com.syvotia.swing.cell;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;

/**
 * @see CellProvider
 */
public interface CellProvider2 extends CellProvider {
	
	/**
	 * 提供单元格的文本内容
	 *
	 * @param value    单元格的内容
	 * @param textMode 文本模式
	 * @param cellArgs 视图{@link CellArgs 共用参数实体类}
	 * @return 提供的单元格的文本内容
	 */
	public String getText(Object value, TextMode textMode, CellArgs cellArgs);
	
	/**
	 * 提供单元格的{@link Icon 图标}
	 *
	 * @param value    单元格的内容
	 * @param iconMode 图标模式
	 * @param cellArgs 视图{@link CellArgs 共用参数实体类}
	 * @return 提供的单元格的{@link Icon 图标}
	 */
	public Icon getIcon(Object value, IconMode iconMode, CellArgs cellArgs);
	
	/**
	 * 提供单元格的{@link AttributeSet 样式集合}
	 * 
	 * @param value 单元格的内容
	 * @param cellArgs 视图{@link CellArgs 共用参数实体类}
	 * @return 提供单元格的样式集合
	 */
	public AttributeSet getAttributes(Object value, CellArgs cellArgs);

}

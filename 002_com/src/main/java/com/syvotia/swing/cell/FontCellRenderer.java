/*
 * Draws each font in itself, with text such as "Dialog,Bold,12".
 */
package com.syvotia.swing.cell;

import java.awt.Font;

/**
 * 字型的单元格渲染器。
 * <p>
 * 以字型本身显示其名称、样式和大小。
 * </p>
 */
public class FontCellRenderer extends ObjectCellRenderer {
	
	protected void setValue(Object value) {
		super.setValue(value);
		if(value instanceof Font){
			Font font = (Font)value;
			// The component uses the cell's font, so the text appears in that font.
			getComponent().setFont(font);
		}
	}
	
	protected String convertValueToText(Object value) {
		String text = super.convertValueToText(value);
		if(value instanceof Font){
			Font font = (Font)value;
			// Text is "family,style,size". A style outside plain, bold, italic and bold+italic
			// leaves an empty middle part.
			text = new StringBuilder().append(font.getFamily())
				.append(",")
				.append((font.getStyle()==Font.PLAIN)?"Plain":(font.getStyle()==Font.BOLD)?"Bold":(font.getStyle()==Font.ITALIC)?"Italic":(font.getStyle()==(Font.BOLD+Font.ITALIC))?"Bold+Italic":"")
				.append(",")
				.append(font.getSize()).toString();
		}
		return text;
	}
}

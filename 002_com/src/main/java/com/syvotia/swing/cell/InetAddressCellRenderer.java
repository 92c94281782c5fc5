package com.syvotia.swing.cell;

import java.net.InetAddress;

/**
 * 网络地址单元格渲染器。
 * <p>
 * 显示网络地址的IP地址文本。
 * </p>
 */
public class InetAddressCellRenderer extends ObjectCellRenderer {
	
	protected String convertValueToText(Object value){
		String text = super.convertValueToText(value);
		if(value instanceof InetAddress){
			InetAddress addr = (InetAddress)value;
			// Shows the literal IP text; getHostAddress makes no name lookup.
			text = addr.getHostAddress();
		}
		return text;
	}

}

package com.syvotia.swing.cell;

import java.net.InetAddress;

/**
 * InetAddress CellRenderer
 *
 */
public class InetAddressCellRenderer extends ObjectCellRenderer {

	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof InetAddress) {
			InetAddress address = (InetAddress) value;
			label.setText(address.getHostAddress());
		}
	}

}

/*
 * Shows an XList of four string items drawn and edited as check boxes in small-icon view, with one
 * click set on the editor to start editing. main builds the bean and opens it through its own
 * showFrame, ending the program on close.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JBean;
import com.syvotia.swing.XList;
import com.syvotia.swing.cell.BooleanCellEditor;
import com.syvotia.swing.cell.BooleanCellRenderer;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class XListDemo extends JBean{
	public XListDemo() {
		Object[] items ={"item1","item2","item3","item4"};
		XList xList1 = new XList(items);
		
		BooleanCellRenderer renderer = new BooleanCellRenderer();
		renderer.setComponentType( BooleanCellRenderer.CHECK_BOX );

		BooleanCellEditor editor = new BooleanCellEditor();
		editor.setComponentType( BooleanCellEditor.CHECK_BOX );
		editor.setClickCountToStart( 1 );
		
		xList1.setCellRenderer( renderer );
		xList1.setCellEditor( editor );
		xList1.setViewMode(XList.SMALL_ICON_VIEW_MODE);

		this.setLayout(new BorderLayout());
		this.add(xList1,BorderLayout.CENTER);
	}

	public static void main(String[] args) {
		XListDemo demo = new XListDemo();
		demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demo.showFrame();
	}
}

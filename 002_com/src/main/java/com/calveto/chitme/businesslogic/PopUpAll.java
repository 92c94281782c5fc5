/*
 * Context menu with a single "Add New Group" item; the menu listens to its own item and each click
 * opens a new AddNewGroup window.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.desktop.AddNewGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

	class PopUpAll extends JPopupMenu implements ActionListener	
	{
		JMenuItem addNewGroup;
		TreePopUpMenus tmenu=new TreePopUpMenus();
		public PopUpAll()
		{	
			addNewGroup=new JMenuItem("   Add New Group");
			add(addNewGroup);
			addNewGroup.addActionListener(this);
		}
		@Override
		public void actionPerformed(ActionEvent e)
		  {
				new 	AddNewGroup().setVisible(true);
		  }
		
			
		}

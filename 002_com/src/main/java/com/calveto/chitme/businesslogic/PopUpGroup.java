/*
 * Right-click menu for group nodes with Paste, Add New Group, Rename and Delete. Paste copies the
 * envelopes buffered by a contact menu's Copy into every selected group. It does so by building
 * fresh tree nodes and passing a map from group node to new nodes to the dialog's
 * insertNewNodeGroup. Delete and Rename delegate to the dialog's removeGroup and renameGroup.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.desktop.AddNewGroup;
import com.calveto.chitme.desktop.MainSendChitFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

	class PopUpGroup extends JPopupMenu implements ActionListener	
	{
		public JMenuItem paste;
                JMenuItem remove;
                JMenuItem addNewGroup;
                JMenuItem rename;
		DefaultMutableTreeNode node;
		TreePopUpMenus tmenu=new TreePopUpMenus();
		public PopUpGroup(DefaultMutableTreeNode node)
		{		
				this.node=node;
					
				paste=new JMenuItem("   Paste");
				add(paste);
			 // Paste's enabled state is read only here, so a Copy made after this menu was built
			 // is reflected only when a new PopUpGroup is constructed.
			 if(!TreePopUpMenus.pasteEnabled)
					paste.setEnabled(false);
				else
					paste.setEnabled(true);
				paste.addActionListener(this);
                                
                                addNewGroup=new JMenuItem("   Add New Group");
                                add(addNewGroup);
				addNewGroup.addActionListener(this);
                                rename=new JMenuItem("   Rename");
                                add(rename);
				rename.addActionListener(this);

                                remove=new JMenuItem("   Delete");
                                add(remove);
				remove.addActionListener(this);
				node=null;
		}
			
		@Override
		public void actionPerformed(ActionEvent e)
		  {
		  	if(e.getActionCommand().equals("   Paste"))
		  	{
				HashMap _map = new HashMap();
			HashMap map = new HashMap();

			DefaultMutableTreeNode[] parentNode = MainSendChitFrame.dialog.getSelectedPaths();

			for (int i = 0; i < parentNode.length; i++) {
				// A separate node array is built for each selected group because a
				// DefaultMutableTreeNode can have only one parent. For example, 3 copied contacts
				// pasted into 2 groups give 6 new nodes, 3 per group.
				DefaultMutableTreeNode[] contactNode =  new DefaultMutableTreeNode[TreePopUpMenus.nodeToPaste.length];
				for(int j=0;j<contactNode.length;j++)
				{contactNode[j] = new DefaultMutableTreeNode(TreePopUpMenus.nodeToPaste[j]);}
				_map.put(parentNode[i], contactNode);
				map.put(parentNode[i], contactNode);
			}

				MainSendChitFrame.dialog.insertNewNodeGroup(map);
		  			
		  	}
                         else if(e.getActionCommand().equals("   Delete"))
		  	{
		  		// removeGroup and renameGroup take no argument, so the node given to this menu's
		  		// constructor is not passed to them.
		  		MainSendChitFrame.dialog.removeGroup();
		  	}

		  	else if(e.getActionCommand().equals("   Rename"))
		  	{
		  		MainSendChitFrame.dialog.renameGroup();       
		  	}
                        else if(e.getActionCommand().equals("   Add New Group"))
		  	{
		  		new AddNewGroup().setVisible(true); 
		  	}
		  	
		  	
		  }
		
			
		}

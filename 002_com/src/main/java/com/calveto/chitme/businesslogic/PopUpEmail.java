/*
 * One-item menu whose Delete click passes the tree node given at construction to the dialog's
 * removeEmail.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.desktop.MainSendChitFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

	class PopUpEmail extends JPopupMenu implements ActionListener	
	{
		
                JMenuItem remove;
		DefaultMutableTreeNode node;

                public PopUpEmail(DefaultMutableTreeNode node)
		{		
				this.node=node;
					
                                remove=new JMenuItem("   Delete");
                                remove.addActionListener(this);
                                add(remove);
				// Nulls only the constructor parameter, so the node field still refers to the node
				// handed in and actionPerformed can pass it on.
				node=null;
		}
			
		@Override
		public void actionPerformed(ActionEvent e)
		  {
                        
			ContactEnvelopeJDialog obj = (ContactEnvelopeJDialog) node.getUserObject();
                        MainSendChitFrame.dialog.removeEmail(node);
                      }
		
	}

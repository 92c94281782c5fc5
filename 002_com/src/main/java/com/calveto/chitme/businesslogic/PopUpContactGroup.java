/*
 * Right-click menu for a contact shown inside a group, offering Copy, Remove from group and Add
 * New Group. Copy fills TreePopUpMenus' static paste buffer with the current selection, or turns
 * paste off when nothing is selected. Remove from group sorts the selected nodes into root-level
 * contacts and grouped ones. It collects the grouped ones into a map from group id to contact ids,
 * then calls the dialog's removeContacts with true, where PopUpContact passes false.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.desktop.AddNewGroup;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.desktop.RemindLater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

	class PopUpContactGroup extends JPopupMenu implements ActionListener	
	{
		JMenuItem copy;
                JMenuItem remove;
                JMenuItem addNewGroup;
		public String copyContactId,copyContactName;
		DefaultMutableTreeNode node;
		TreePopUpMenus tmenu=new TreePopUpMenus();
                /**
                 * Grows with every Remove on this menu instance: makeMapOfRemoveContactGroup only
                 * adds to it, so entries from earlier clicks stay.
                 */
                HashMap<String, ArrayList> contactGroupMap = new HashMap<String, ArrayList>();
		public PopUpContactGroup(DefaultMutableTreeNode node)
		{		
				this.node=node;
					
				copy=new JMenuItem("   Copy");
				add(copy);
				copy.addActionListener(this);
                                
                                remove=new JMenuItem("   Remove from group");
                                add(remove);
				remove.addActionListener(this);

                                addNewGroup=new JMenuItem("   Add New Group");
                                add(addNewGroup);
				addNewGroup.addActionListener(this);
				// Assigns null to the parameter only; the field keeps the node set a few lines
				// above.
				node=null;
		}
			
		@Override
		public void actionPerformed(ActionEvent e)
		  {
		  	if(e.getActionCommand().equals("   Copy"))
		  	{ 
		  		// The copied envelopes are read by PopUpGroup's constructor to decide whether
		  		// Paste is enabled and what it inserts.
		  		ContactEnvelopeJDialog[] snode=MainSendChitFrame.dialog.getSelectedNode();
		  		if(snode==null)
		  			TreePopUpMenus.pasteEnabled=false;
		  		else {
		  			TreePopUpMenus.pasteEnabled=true;
		  			TreePopUpMenus.nodeToPaste=snode;
		  		}
		  	}
                        else if(e.getActionCommand().equals("   Remove from group"))
                        {
                            DefaultMutableTreeNode[] dnode = MainSendChitFrame.dialog.getSelectedPaths();
                            ArrayList removeContact = new ArrayList();
                            ArrayList removeGroupOfContact = new ArrayList();      
                            HashMap<String,ArrayList> map=new HashMap<String,ArrayList>();
                            ContactEnvelopeJDialog pnode = null;
                            for (int i = 0; i < dnode.length; i++) {

                                // A parent equal to the root marks a contact outside any group;
                                // every other selected node is paired with its parent group.
                                if (dnode[i].getParent() == dnode[i].getRoot()) {
                                    ContactEnvelopeJDialog cnode = (ContactEnvelopeJDialog) dnode[i].getUserObject();
                                    removeContact.add(cnode);
                                } else {

                                    ContactEnvelopeJDialog _cnode = (ContactEnvelopeJDialog) dnode[i].getUserObject();
                                    ContactEnvelopeJDialog cnode = (ContactEnvelopeJDialog) dnode[i].getUserObject();
                                    removeGroupOfContact.add(cnode);                                    
                                    DefaultMutableTreeNode _nodeP = (DefaultMutableTreeNode) dnode[i].getParent();
                                    DefaultMutableTreeNode nodeP = (DefaultMutableTreeNode) dnode[i].getParent();                                    
                                    pnode = (ContactEnvelopeJDialog) nodeP.getUserObject();
                                    // Both ids lose their first character, e.g. contact "P9" in
                                    // group "G3" adds "9" to the list under "3".
                                    map = makeMapOfRemoveContactGroup(cnode.getContactId().substring(1),pnode.contactId.substring(1));
                                    
                                }
                            }

                            // When only root-level contacts are selected, map is the empty HashMap
                            // from above and only removeContact carries entries.
                            MainSendChitFrame.dialog.removeContacts(removeContact,map, true);
			}
                        else if(e.getActionCommand().equals("   Add New Group"))
                        {
				new 	AddNewGroup().setVisible(true);
                        }
		        else if(e.getActionCommand().equals("   Pending Requests"))
		        {
			     new RemindLater().setVisible(true);
		        }
                }
        
               /**
                * Adds contactID to the list kept for groupID, starting a new list when the group
                * is first seen. It returns the same field object on every call rather than a fresh
                * map.
                */
               public HashMap<String, ArrayList> makeMapOfRemoveContactGroup(String contactID, String groupID) {


        if (contactGroupMap.containsKey(groupID)) {

            ArrayList oldContactList = contactGroupMap.get(groupID);
            oldContactList.add(contactID);
            contactGroupMap.put(groupID, oldContactList);
        } else {

            ArrayList newContactList = new ArrayList();
            newContactList.add(contactID);
            contactGroupMap.put(groupID, newContactList);

        }
        return contactGroupMap;
    }
		
	}

/*
 * Right-click menu for contacts in the contact tree, offering Copy, Delete and Add New Group. Copy
 * places the current selection in TreePopUpMenus' static paste buffer, which a later PopUpGroup
 * uses. Delete splits the selected nodes into contacts directly under the root and contacts inside
 * a group. It gathers the grouped ones into a map from group id to contact ids and passes both to
 * the dialog's removeContacts with false.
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

	class PopUpContact extends JPopupMenu implements ActionListener	
	{
		JMenuItem copy;
                JMenuItem remove;
                JMenuItem addNewGroup;
		public String copyContactId,copyContactName;
		DefaultMutableTreeNode node;
		TreePopUpMenus tmenu=new TreePopUpMenus();
                /**
                 * Accumulates group id to contact-id lists across every Delete on this menu
                 * instance, because makeMapOfRemoveContactGroup adds to it and never clears it.
                 */
                HashMap<String, ArrayList> contactGroupMap = new HashMap<String, ArrayList>();
		public PopUpContact(DefaultMutableTreeNode node)
		{		
				this.node=node;
					
				copy=new JMenuItem("   Copy");
				add(copy);
				copy.addActionListener(this);
                                
                                remove=new JMenuItem("   Delete");
                                add(remove);
				remove.addActionListener(this);

                                addNewGroup=new JMenuItem("   Add New Group");
                                add(addNewGroup);
				addNewGroup.addActionListener(this);
				// Clears only the constructor parameter; the node field assigned above keeps its
				// value.
				node=null;
		}
			
		@Override
		public void actionPerformed(ActionEvent e)
		  {
		  	if(e.getActionCommand().equals("   Copy"))
		  	{ 
		  		// A null selection turns paste off. Otherwise the selected envelopes become the
		  		// buffer that a PopUpGroup reads when it is built.
		  		ContactEnvelopeJDialog[] snode=MainSendChitFrame.dialog.getSelectedNode();
		  		if(snode==null)
		  			TreePopUpMenus.pasteEnabled=false;
		  		else {
		  			TreePopUpMenus.pasteEnabled=true;
		  			TreePopUpMenus.nodeToPaste=snode;
		  		}
		  	}
                        else if(e.getActionCommand().equals("   Delete"))
                        {
                            DefaultMutableTreeNode[] dnode = MainSendChitFrame.dialog.getSelectedPaths();
                            ArrayList removeContact = new ArrayList();
                            ArrayList removeGroupOfContact = new ArrayList();      
                            HashMap<String,ArrayList> map=new HashMap<String,ArrayList>();
                            ContactEnvelopeJDialog pnode = null;
                            for (int i = 0; i < dnode.length; i++) {

                                // A node whose parent is the root is an ungrouped contact; any
                                // deeper node is treated as a member of its parent group.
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
                                    // substring(1) drops the one-letter kind prefix from both ids,
                                    // e.g. contact "A42" under group "G7" is recorded as "42"
                                    // under key "7".
                                    map = makeMapOfRemoveContactGroup(cnode.getContactId().substring(1),pnode.contactId.substring(1));
                                    
                                }
                            }

                            // If no grouped node was selected, map is still the empty HashMap
                            // created above.
                            MainSendChitFrame.dialog.removeContacts(removeContact,map, false);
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
                * Appends contactID to groupID's list, creating the list on first use. Duplicates
                * are kept: two calls with ("42", "7") give {"7": ["42", "42"]}. Returns the shared
                * field itself, so every caller sees the same accumulated map.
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

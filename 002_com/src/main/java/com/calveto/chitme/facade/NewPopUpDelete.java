/*
 * Context menu for one chit. It keeps the view name and the chit ID captured when it is built and
 * listens to its own menu items. On a click it picks an action by the item's label text, then
 * either deletes the chit or sends a read-status change through ChitMeViewFacade.
 */
package com.calveto.chitme.facade;

import com.calveto.chitme.database.ChitData;
import com.calveto.chitme.database.DatabaseFacade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class NewPopUpDelete extends JPopupMenu implements ActionListener

{
	
		JMenuItem delete = new JMenuItem("   Delete");				// delete menu
        JMenuItem markUnRead = new JMenuItem("   Mark As Unread");	// mark as unread
        JMenuItem markAsRead = new JMenuItem("   Mark As Read");    // mark as read 
        JMenuItem forward = new JMenuItem("   Forward");			// forward chit
        
        String iodView;
        String chitId;
        
        public NewPopUpDelete(String view, ChitData data)
        {
        	iodView = view;
        	// Only the ID is kept from ChitData, so every later action works on the chit chosen
        	// when the menu was built; a null data argument throws here.
        	chitId = data.chitID;
            add(delete);
            add(markUnRead);
            add(markAsRead);
            add(forward);
            delete.addActionListener(this);
            markUnRead.addActionListener(this);
            markAsRead.addActionListener(this);
            forward.addActionListener(this);
        }
        
        public void actionPerformed(ActionEvent e) {
            // The action command defaults to the item's text, so these literals must match the
            // labels exactly, leading spaces included; renaming a label without changing its
            // literal makes that branch never match.
            if (e.getActionCommand().equals("   Delete"))			// actions for delete menu
            {
               	NewMyChitsJFrameFacade.deleteChit(chitId, iodView);
            }
            else if (e.getActionCommand().equals("   Mark As Unread"))	// Action for mark as unread
            {
            	String rStatus = DatabaseFacade.getReadStatus(chitId);
            	// A status is sent only when the stored value is "1", so marking an already unread
            	// chit sends nothing; a null status from the database throws here.
            	if(rStatus.equals("1"))
            	{	 
            		String read = "0";
            		ChitMeViewFacade.sendRead(chitId,read);
            	}
            }
            else if (e.getActionCommand().equals("   Mark As Read"))		//Action for mark as read
            {
            	String rStatus = DatabaseFacade.getReadStatus(chitId);
            	if(rStatus.equals("0"))
            	{
            		String read = "1";
            		ChitMeViewFacade.sendRead(chitId,read);
            	}
            }
    		
    }
}

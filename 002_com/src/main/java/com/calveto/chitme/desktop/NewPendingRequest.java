/*
 * Shows pending contact requests in a Swing panel, one row per requester with accept and reject
 * buttons. NewpendingRequest must run first, because it creates the shared static model and table
 * that addPendingRequest and removePendingContact later change. Both buttons call acceptReject
 * with the row's contact id. That call removes the row, stores the decision in the database,
 * builds a request through AddContactRequestFacade and updates the main frame's contact lists.
 * When the last row goes, the pending panel is removed from the main dialog.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.database.Group;
import com.calveto.chitme.facade.AddContactRequestFacade;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class NewPendingRequest {

	private static final Logger logger = Logger.getLogger(NewPendingRequest.class);
	/**
	 * Shared by every method here and null until NewpendingRequest has run, so rows can only be
	 * added or removed after that call.
	 */
	static DefaultTableModel dm = null;
	public static JTable table = null;


	public static JPanel NewpendingRequest(){
		dm = new DefaultTableModel();
		// The accept and reject column identifiers are the same localized names that getColumn
		// looks up below, so both lookups must resolve to the same text; the header is hidden, so
		// these names never show.
		dm.setDataVector(null, new Object[] {"String", Utils.getNameFromMainChitPage("accept_btn_name"), Utils.getNameFromMainChitPage("reject_btn_name") });

		Border whiteBorder = BorderFactory.createLineBorder(Color.white);

		table = new JTable(dm);
		table.setBorder(whiteBorder);
		table.setTableHeader(null);
		table.setFillsViewportHeight(true);
		table.setShowGrid(false);
		table.setBackground(Utils.backgroundColor);
		
		table.addMouseListener(new JTableButtonMouseListener(table));

		// Each key is a contact id and each value a display name; the id becomes the Group's
		// groupId, which removePendingContact matches against.
		HashMap<String, String> pendingContacts = DatabaseFacade.getPendingRequests();
		logger.debug("pending contacts " + pendingContacts);

		if(pendingContacts != null && !pendingContacts.isEmpty()) {

			Set pcontact = pendingContacts.keySet();

			Iterator it = pcontact.iterator();

			while(it.hasNext()) {

				// The key is final so both anonymous listeners can capture it; each button is tied
				// to its contact id, not to a row index, so removing other rows doesn't send a
				// click to the wrong contact.
				final String key = (String) it.next();
				String username = pendingContacts.get(key);

				Group group = new Group(key, username);

				JButton acceptbutton = new JButton(Utils.getNameFromMainChitPage("accept_btn_name"));
				acceptbutton.setName(key);
				acceptbutton.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						acceptReject(true, key);
					}
				});

				JButton rejectbutton = new JButton(Utils.getNameFromMainChitPage("reject_btn_name"));
				rejectbutton.setName(key);
				rejectbutton.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						acceptReject(false, key);
					}
				});

				// Inserting at index 0 puts each row on top, so rows appear in the reverse of the
				// map's iteration order.
				dm.insertRow(0, new Object[] {group,acceptbutton, rejectbutton });
				table.getColumn(Utils.getNameFromMainChitPage("accept_btn_name")).setCellRenderer(new ButtonRenderer());
				table.getColumn(Utils.getNameFromMainChitPage("reject_btn_name")).setCellRenderer(new ButtonRenderer());

				group = null;
			}
		}

		JPanel pendingPanel = new JPanel();
		pendingPanel.setBackground(Utils.backgroundColor);
		BorderLayout pendingBorder = new BorderLayout();
		pendingPanel.setLayout(pendingBorder);
		pendingPanel.setBorder(BorderFactory.createTitledBorder(Utils.getNameFromMainChitPage("pending_contact_label")));
		pendingPanel.add(table,BorderLayout.CENTER);

		return pendingPanel;
	}

	//add pending request to table
	public static void addPendingRequest(String contactInfo, String contactId) {

		// Same argument order as the startup loop: the id first, the display text second.
		Group group = new Group(contactId, contactInfo);

		final String key = contactId;

		JButton acceptbutton = new JButton(Utils.getNameFromMainChitPage("accept_btn_name"));
		acceptbutton.setName(key);
		acceptbutton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				acceptReject(true, key);
			}
		});

		JButton rejectbutton = new JButton(Utils.getNameFromMainChitPage("reject_btn_name"));
		rejectbutton.setName(key);
		rejectbutton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				acceptReject(false, key);
			}
		});

		dm.insertRow(0, new Object[] {group,acceptbutton, rejectbutton });
		table.getColumn(Utils.getNameFromMainChitPage("accept_btn_name")).setCellRenderer(new ButtonRenderer());
		table.getColumn(Utils.getNameFromMainChitPage("reject_btn_name")).setCellRenderer(new ButtonRenderer());

	}

	//remove pending contact 
	public static void removePendingContact(String  serverContactId) {


		logger.debug("table.getRowCount  is " + table.getRowCount());

		// The row count is read again on each pass, so the bound shrinks after a removal.
		for(int i=0;i<table.getRowCount();i++) {

			Group contactInfo = (Group)dm.getValueAt(i,0);

			logger.debug("contactInfo " +contactInfo.groupId + " name " + contactInfo.groupName);
			logger.debug("serverContactId is " + serverContactId);

			if(contactInfo.groupId.equals(serverContactId)) {

				dm.removeRow(i);
				// When the last request is gone, the empty pending panel is taken off the main
				// dialog.
				if(dm.getRowCount() == 0) 
					MainSendChitFrame.dialog.removePendingPanel();
			}	
		}	
	}


	//accept or reject pending request 
	public static void acceptReject(boolean accept, String key) {

		final String userId = key;

		if(accept) {

			// The row is removed before the database work, so the table shows the choice straight
			// away.
			removePendingContact(userId);

			String timeStamp = DeviceDetails.getServerTime();
			String requestStatus = "A";
			// The letter status goes to the database and the numeric code goes to
			// createRequestXML.
			String requestStatusNumber = "532";

			DatabaseFacade.updateRequestStatus(requestStatus,userId,timeStamp);

			String isMyContact = "1";

			// Both ids are read before deleteOtherServerContact runs for this user, so they come
			// from the data as it stood before the delete.
			String tempContactID = DatabaseFacade.getTempContactID(userId);
			String otherContactID = DatabaseFacade.getOtherContactID(userId);

			DatabaseFacade.updateChitSendContact(tempContactID, otherContactID, isMyContact);
			DatabaseFacade.deleteOtherServerContact(userId);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UID",userId);
			AddContactRequestFacade.createRequestXML(userId,requestStatusNumber,timeStamp);

			String tempContactId = DatabaseFacade.getTempContactID(userId);
			String firstName = DatabaseFacade.getFirstName(userId);
			String lastName  = DatabaseFacade.getLastName(userId);

			// The contact is shown with status "A" and is dropped from the other-contacts view,
			// using the id read before the delete.
			MainSendChitFrame.dialog.updateContactUI(tempContactId,firstName,lastName,"A");
			MainSendChitFrame.dialog.removeOtherContactUI(otherContactID);

		} else {

			// The reject path updates the status to "RJ", sends code 533 and then deletes the
			// contact found by its temp id.
			removePendingContact(userId);

			String timeStamp = DeviceDetails.getServerTime();
			String requestStatus = "RJ";
			String requestStatusNumber = "533";

			DatabaseFacade.updateRequestStatus(requestStatus,userId,timeStamp);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UID",userId);
			AddContactRequestFacade.createRequestXML(userId,requestStatusNumber,timeStamp);
			String tempContactId = DatabaseFacade.getTempContactID(userId);
			DatabaseFacade.deleteContact(tempContactId);
		}	
	}
}

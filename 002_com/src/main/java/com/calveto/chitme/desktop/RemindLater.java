/*
 * Lists the pending contact requests from the database as "key - value" rows in a non-modal dialog
 * owned by MainSendChitFrame.dialog, and lets the user accept or ignore the selected one.
 * Answering takes the key back out of the row text and sends it with the server time to
 * AddContactRequestFacade, then drops the row; the requests map is filled once at construction and
 * only read afterwards.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.AddContactRequestFacade;
import com.calveto.chitme.common.DeviceDetails;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The contact requests put off with "remind me later": each can be accepted or ignored now.
 */
public class RemindLater extends JDialog {

    private DefaultListModel model = new DefaultListModel();
    private JList list = new JList(model);
    private HashMap<String, String> requests;

    public RemindLater() {
        super(MainSendChitFrame.dialog, "Pending requests", false);
        requests = DatabaseFacade.getPendingRequests();
        // HashMap iteration has no defined order, so the rows may not appear in the order the
        // requests were stored.
        for (Map.Entry<String, String> r : requests.entrySet()) {
            model.addElement(r.getKey() + " - " + r.getValue());
        }
        JButton accept = new JButton("Accept");
        JButton ignore = new JButton("Ignore");
        JButton close = new JButton("Close");
        accept.addActionListener(e -> answer(true));
        ignore.addActionListener(e -> answer(false));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(accept);
        buttons.add(ignore);
        buttons.add(close);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(320, 240);
        setLocationRelativeTo(MainSendChitFrame.dialog);
    }

    private void answer(boolean accept) {
        int i = list.getSelectedIndex();
        // With nothing selected the index is -1, so the click does nothing.
        if (i < 0) {
            return;
        }
        // The key is the row text before the first " - ", e.g. "u42 - Ann" gives "u42".
        String userId = ((String) model.get(i)).split(" - ")[0];
        if (accept) {
            AddContactRequestFacade.accept(userId, DeviceDetails.getServerTime());
        } else {
            AddContactRequestFacade.reject(userId, DeviceDetails.getServerTime());
        }
        // The row is removed only after the accept or reject call, while the requests map keeps
        // its entry.
        model.remove(i);
    }
}

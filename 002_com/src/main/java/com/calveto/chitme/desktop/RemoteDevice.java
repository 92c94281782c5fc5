/*
 * Shows the account's remote devices from DatabaseFacade.getRemoteDevice() in a non-modal dialog
 * owned by MainSendChitFrame.dialog. Logging one out passes the text before the first comma of its
 * row to PreferencesFacade.remoteLogOut and then removes that row from the list.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.PreferencesFacade;

import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The other devices this account is logged in on ("id,name" rows); one can be logged out from here.
 */
public class RemoteDevice extends JDialog {

    /**
     * A shared static slot for one dialog; this class does not assign it itself.
     */
    public static RemoteDevice rDialog = null;
    private DefaultListModel model = new DefaultListModel();
    private JList list = new JList(model);

    public RemoteDevice() {
        super(MainSendChitFrame.dialog, "Remote devices", false);
        for (Object device : DatabaseFacade.getRemoteDevice()) {
            model.addElement(device);
        }
        JButton logOut = new JButton("Log out device");
        JButton close = new JButton("Close");
        logOut.addActionListener(e -> {
            int i = list.getSelectedIndex();
            // With no selection the index is -1 and the click is ignored.
            if (i >= 0) {
                // Each row is cast to String and split on commas, so "7,Laptop" sends "7"; a
                // non-String row would throw here.
                PreferencesFacade.remoteLogOut(((String) model.get(i)).split(",")[0]);
                model.remove(i);
            }
        });
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(logOut);
        buttons.add(close);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(320, 220);
        setLocationRelativeTo(MainSendChitFrame.dialog);
    }
}

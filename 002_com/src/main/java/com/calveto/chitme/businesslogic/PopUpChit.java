/*
 * Right-click menu for a single chit. It captures the chit id and view name at construction and
 * routes Delete, Mark As Unread and Mark As Read to the facades. The handler tells items apart by
 * their label text, leading spaces included, so an item whose text no longer matches its
 * comparison does nothing when clicked.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.database.ChitData;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.ChitMeViewFacade;
import com.calveto.chitme.facade.NewMyChitsJFrameFacade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopUpChit extends JPopupMenu implements ActionListener {

    JMenuItem delete = new JMenuItem("   Delete");
    JMenuItem markUnRead = new JMenuItem("   Mark As Unread");
    JMenuItem markAsRead = new JMenuItem("   Mark As Read");
    String iodView;
    String chitId;

    public PopUpChit(String view, ChitData data) {
        iodView = view;
        chitId = data.chitID;
        add(delete);
        add(markUnRead);
        add(markAsRead);
        delete.addActionListener(this);
        markUnRead.addActionListener(this);
        markAsRead.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("   Delete")) {
            NewMyChitsJFrameFacade.deleteChit(chitId, iodView);
        } else if (e.getActionCommand().equals("   Mark As Unread")) {
            // Sends read flag "0" only when the stored status is "1", so an already unread chit
            // sends nothing. The bold styling is set in either case.
            String rStatus = DatabaseFacade.getReadStatus(chitId);
            if (rStatus.equals("1")) {
                String read = "0";
                ChitMeViewFacade.sendRead(chitId, read);
            }
            NewMyChitsJFrameFacade.setBoldUnbold(true);
        } else if (e.getActionCommand().equals("   Mark As Read")) {
            // Mirrors the unread branch: "1" is sent only when the stored status is "0", and the
            // row is unbolded either way.
            String rStatus = DatabaseFacade.getReadStatus(chitId);
            if (rStatus.equals("0")) {
                String read = "1";
                ChitMeViewFacade.sendRead(chitId, read);
            }
            NewMyChitsJFrameFacade.setBoldUnbold(false);
        }
    }
}

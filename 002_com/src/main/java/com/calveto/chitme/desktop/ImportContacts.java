/*
 * Shows each non-null address it is given as a check box, all ticked at first, in a non-modal
 * dialog owned by the main window. Invite sends one email request through AddContactFacade for
 * each ticked address and then closes the dialog; Cancel only closes it.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.facade.AddContactFacade;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The addresses read from the user's mail provider: the ticked ones are invited by email.
 */
public class ImportContacts extends JDialog {

    public static ImportContacts dialog = null;
    private JCheckBox[] boxes;

    public ImportContacts(String[] emails, String[] codes) {
        super(MainSendChitFrame.dialog, "Import contacts", false);
        JPanel rows = new JPanel(new GridLayout(0, 1));
        // Non-null addresses are counted first so the box array has no empty slots: three
        // addresses with one null give two boxes.
        int n = 0;
        for (String email : emails) {
            n += email == null ? 0 : 1;
        }
        boxes = new JCheckBox[n];
        // i walks the input and j only the boxes made, so null entries are skipped without leaving
        // gaps in boxes.
        for (int i = 0, j = 0; i < emails.length; i++) {
            if (emails[i] != null) {
                boxes[j] = new JCheckBox(emails[i], true);
                rows.add(boxes[j++]);
            }
        }
        JButton invite = new JButton("Invite");
        JButton cancel = new JButton("Cancel");
        // Boxes are visited in list order, one request per ticked box, and the dialog is disposed
        // only after the last request call returns.
        invite.addActionListener(e -> {
            for (JCheckBox box : boxes) {
                if (box.isSelected()) {
                    AddContactFacade.sendEmailRequest(box.getText());
                }
            }
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(invite);
        buttons.add(cancel);
        getContentPane().add(new JLabel("Invite these contacts to TextWand:"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(340, 300);
        setLocationRelativeTo(MainSendChitFrame.dialog);
    }
}

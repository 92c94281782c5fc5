/*
 * Asks for a new group name. OK trims the name and checks, in turn, that it is not empty, not
 * already stored, valid by ValidationHelper and at most 45 characters, before
 * GroupManagementFacade creates the group. A failed check shows coded error boxes and keeps the
 * dialog up. Enter in the field acts as OK. OK and Cancel hide the dialog, while the title-bar
 * close disposes it.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.GroupManagementFacade;
import com.calveto.chitme.facade.ValidationHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * This class represents the new group page from where user can create a new chit me group.
 * 
 */
public class AddNewGroup extends JDialog {

    public AddNewGroup( ) {

        super(MainSendChitFrame.dialog);
        initComponents();
        this.setBackground(new Color(207, 219, 235));
        Dimension  screensize=DeviceDetails.getScreenSize();
        // initComponents has already called pack(), so the width and height used for centring are
        // real.
        this.setLocation((screensize.width/2)-(this.getWidth()/2), (screensize.height/2)-(this.getHeight()/2));
        // Pressing Enter anywhere in the dialog runs okjButtonActionPerformed.
        this.getRootPane().setDefaultButton(okjButton);
        Image img =null;

        try{
            img = new
            ImageIcon(this.getClass().getResource("/com/calveto/chitme/resources/title_icon_textwand.png")).getImage();

        }catch(Exception e) {
           e.printStackTrace();

        }
        this.setIconImage(img);
        this.setTitle(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("titleAddGroup"));

        
    }

    private void initComponents() {

        enterGroupjLabel = new JLabel();
        groupjTextField = new JTextField();
        canceljButton = new JButton();
        okjButton = new JButton();

        // Only the window's own close button disposes the dialog. OK and Cancel just hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        enterGroupjLabel.setText(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("text-groupName"));

        canceljButton.setBackground(new Color(249, 247, 247));
        canceljButton.setText(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("text-cancel"));
        canceljButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                canceljButtonActionPerformed(evt);
            }
        });

        okjButton.setBackground(new Color(253, 251, 251));
        okjButton.setText(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("text-ok"));
        okjButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okjButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text field has a fixed width of 167 pixels and each button 110 pixels. The label's
        // gap absorbs any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(44, 44, 44)
                        .addComponent(okjButton, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addGap(28, 28, 28)
                        .addComponent(canceljButton, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(enterGroupjLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(groupjTextField, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(53, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(enterGroupjLabel)
                    .addComponent(groupjTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(canceljButton)
                    .addComponent(okjButton))
                .addContainerGap(33, Short.MAX_VALUE))
        );
        pack();
    }

    private void okjButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // Trimming turns "  Team A  " into "Team A", so a name of only spaces counts as empty.
        String groupName=groupjTextField.getText().trim();

        // An empty name shows CG-4 and skips every database and validation check.
        if (groupName.equals("")) {

           new Utils().showErrorBox("CG-4");

        } else {
            
        // All three checks run before the decision, so one name can trigger several error boxes.
        boolean exists=DatabaseFacade.isGroupExists(groupName);
        boolean valid=ValidationHelper.validateGroupName(groupName);
        boolean groupNameLong=false;
        // A name of 45 characters passes, and one of 46 sets the flag.
        if (groupName.length()>45)
            groupNameLong=true;

         // Example: "Team A", not stored and valid, is created, and the dialog hides.
         if (!exists && valid && !groupNameLong){
             GroupManagementFacade.createGroup(groupName);
             this.setVisible(false);
        } else {

            // The boxes appear in this order: CG-3 for length, CG-1 for duplicates, CG-2 for
            // invalid names. A long duplicate name shows both CG-3 and CG-1.
            if (groupNameLong) {
                new Utils().showErrorBox("CG-3");
            }
            if (exists) {
                new Utils().showErrorBox("CG-1");
            }
            if (!valid) {
                new Utils().showErrorBox("CG-2");
            }
        }

        }

    }

    /**
     * Hides the dialog without creating anything. The typed text stays in the field if the
     * instance is shown again.
     */
    private void canceljButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.setVisible(false);
    }

    public static void main(final String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new AddNewGroup().setVisible(true);
            }
        });
    }

    private JButton canceljButton;
    private JLabel enterGroupjLabel;
    private JTextField groupjTextField;
    private JButton okjButton;

}

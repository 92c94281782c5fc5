/*
 * Shows a Swing window with the user's chat settings and, below it, an editable profile form. The
 * constructor builds the widgets in initComponents, then fills the two language lists from
 * DatabaseFacade.getLanguage() and sets the selections and check boxes from the
 * DatabaseFacade.getPreferences() map under the keys PL, SL, VE and AE. The fields must exist
 * before that step reads them, so initComponents has to run first. The settings OK button sends
 * the current choices through PreferencesFacade.sendPreferences. Ticking "Update My Profile" calls
 * PreferencesFacade.getProfile and makes the window taller; setProfile fills the form, and the
 * profile OK button sends it through PreferencesFacade.sendProfile.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.PreferencesFacade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class Preferences extends JFrame {

    private static final Logger logger = Logger.getLogger(Preferences.class);

    public static Preferences prefDialog = null;

    /**
     * Reads the database on whatever thread runs the constructor; main runs it on the event
     * dispatch thread through invokeLater.
     */
    public Preferences() {
        initComponents();
        Dimension d = DeviceDetails.getScreenSize();
        // Centres on the size pack() gave in initComponents, not on the 500x410 set at the end, so
        // the top-left corner stays where this puts it. For example, a 1920x1080 screen and a
        // 440x850 packed frame give (960 - 220, 540 - 425) = (740, 115).
        setLocation((d.width / 2) - getWidth() / 2,
                (d.height / 2) - getHeight() / 2);

        preferencesjPanel.setBackground(Color.WHITE);
        preferencesjPanel.setSize(300, 300);

        // Replaces the 250x368 preferred size that initComponents gave this panel.
        Dimension demo = new Dimension();
        demo.setSize(250, 380);

        preferencesjPanel.setPreferredSize(demo);

        okjButton.setBackground(Color.white);

        videojCheckBox.setBackground(Color.white);
        updateProfilejCheckBox.setBackground(Color.white);
        attachmentjCheckBox.setBackground(Color.white);
        // Each element is cast to String below, so a non-String entry in the list throws
        // ClassCastException here in the constructor.
        ArrayList language = DatabaseFacade.getLanguage();
        String languageString[] = new String[language.size()];

        // Copies the list into an array in iteration order, because DefaultComboBoxModel takes an
        // array. Index i in both combo boxes is therefore the i-th language the database returned.
        Iterator itr = language.iterator();
        int i = 0;
        while (itr.hasNext()) {
            languageString[i] = (String) itr.next();
            i++;
        }

        // Both boxes get their own model built from the same array, so choosing in one does not
        // change the other. These replace the models set in initComponents.
        primaryLanguageComboBox.setModel(new DefaultComboBoxModel<String>(languageString));
        secondLanguageComboBox.setModel(new DefaultComboBoxModel<String>(languageString));


        // PL and SL hold numbers as strings, and VE and AE hold flags that count as on only when
        // equal to "1".
        HashMap preferenceMap = DatabaseFacade.getPreferences();

        String pLang = (String) preferenceMap.get("PL");
        String sLang = (String) preferenceMap.get("SL");

        String videoValue = (String) preferenceMap.get("VE");
        String attachmentValue = (String) preferenceMap.get("AE");
        logger.debug("map is "+preferenceMap);

        logger.debug(videoValue+"  ::::::::  "+attachmentValue);

        // Stored language preferences are 1-based
        primaryLanguageComboBox.setSelectedIndex(Integer.parseInt(pLang) - 1);
        // PL or SL equal to "1" selects index 0, the first language from getLanguage. "0" gives
        // -1, which clears the selection. A value at or above the list size makes setSelectedIndex
        // throw IllegalArgumentException. A missing or non-numeric value makes parseInt throw
        // NumberFormatException.
        secondLanguageComboBox.setSelectedIndex(Integer.parseInt(sLang) - 1);


        // Only the exact string "1" ticks the box; "0", "true" or any other text leaves it
        // unticked. A missing VE key makes equals throw a NullPointerException.
        if (videoValue.equals("1")) {
            videojCheckBox.setSelected(true);
        } else {
            videojCheckBox.setSelected(false);
        }

        // Same rule for AE: only "1" ticks the attachment box.
        if (attachmentValue.equals("1")) {
            attachmentjCheckBox.setSelected(true);
        } else {
            attachmentjCheckBox.setSelected(false);
        }

        myProfilejScrollPane.setBackground(Color.white);

        // Colours the inner profile panel, not the scroll pane around it.
        jPanel1.setBackground(Utils.backgroundColor);

        Dimension dim = preferencesjPanel.getSize();

        logger.debug(dim.getHeight());

        // 410 pixels of height shows the settings panel, and the profile section below it stays
        // mostly out of view. updateProfilejCheckBoxItemStateChanged switches between this height
        // and 800, so keep the two values in step.
        setSize(500, 410);
    }

    /**
     * Copies the nine values into the profile fields in parameter order, replacing whatever the
     * user typed. Nothing is validated or trimmed. Like other Swing updates, it belongs on the
     * event dispatch thread.
     */
    public void setProfile(String firstName, String lastName, String countryName, String email, String zip, String address,
            String homePhone, String workPhone, String mobilePhone) {

        firstNameTextField.setText(firstName);
        lastNameTextField.setText(lastName);
        countryTextField.setText(countryName);
        emailTextField.setText(email);
        zipTextField.setText(zip);
        addressTextField.setText(address);
        homePhoneTextField.setText(homePhone);
        workPhoneTextField.setText(workPhone);
        mobilePhoneTextField.setText(mobilePhone);


    }

    /**
     * Builds every widget, wires the listeners, lays out the settings panel and the profile panel
     * with GroupLayout, then packs the frame. It must run before any other code touches the
     * fields, which are null until this assigns them.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        preferencesjPanel = new JPanel();
        logojLabel = new JLabel();
        preferencejLabel = new JLabel();
        jSeparator1 = new JSeparator();
        primaryLanguagejLabel = new JLabel();
        secondryLanguagejLabel = new JLabel();
        videojCheckBox = new JCheckBox();
        attachmentjCheckBox = new JCheckBox();
        okjButton = new JButton();
        primaryLanguageComboBox = new JComboBox<String>();
        secondLanguageComboBox = new JComboBox<String>();
        updateProfilejCheckBox = new JCheckBox();
        jLabel2 = new JLabel();
        jButton1 = new JButton();
        myProfilejScrollPane = new JScrollPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        firstNameLabel = new JLabel();
        firstNameTextField = new JTextField();
        lastNameLabel = new JLabel();
        lastNameTextField = new JTextField();
        countryLabel = new JLabel();
        countryTextField = new JTextField();
        emailLabel = new JLabel();
        emailTextField = new JTextField();
        zipLabel = new JLabel();
        zipTextField = new JTextField();
        addressLabel = new JLabel();
        addressTextField = new JTextField();
        homePhoneLabel = new JLabel();
        homePhoneTextField = new JTextField();
        workPhoneLabel = new JLabel();
        workPhoneTextField = new JTextField();
        mobilePhoneLabel = new JLabel();
        mobilePhoneTextField = new JTextField();
        cancelButton = new JButton();
        okProfileButton = new JButton();

        // Closing the window disposes only this frame; the JVM keeps running unless nothing else
        // is showing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        preferencesjPanel.setBorder(BorderFactory.createTitledBorder("Settings"));
        preferencesjPanel.setPreferredSize(new Dimension(250, 368));

        // getResource returns null if the image is not on the classpath, and then the ImageIcon
        // constructor fails, so the whole frame fails to build.
        logojLabel.setIcon(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/ChitMe_logo_for_desktop.png"))); // NOI18N

        preferencejLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        preferencejLabel.setText("USER SETTINGS:");
        preferencejLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        primaryLanguagejLabel.setText("Select Primary Language:");

        secondryLanguagejLabel.setText("Select Secondary Language:");

        videojCheckBox.setText("Is Video Enabled ??");
        videojCheckBox.setOpaque(true);

        attachmentjCheckBox.setText("Do you want to receive Attachments??");
        attachmentjCheckBox.setOpaque(true);

        okjButton.setText("      OK      ");
        okjButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okjButtonActionPerformed(evt);
            }
        });

        // The constructor replaces this model, and the one below, with the database language list.
        primaryLanguageComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        secondLanguageComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        updateProfilejCheckBox.setText("Update My Profile");
        // The change listener fires on every model change, including hover and press. Its handler
        // has no body, so the item listener below does the resizing.
        updateProfilejCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                updateProfilejCheckBoxStateChanged(evt);
            }
        });
        // Item events fire once each time the selected state flips, whether by a click or by
        // setSelected from the cancel button. This keeps the window height in step with the box.
        updateProfilejCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                updateProfilejCheckBoxItemStateChanged(evt);
            }
        });

        jLabel2.setText("Remote Logged in Devices:");

        jButton1.setText("Click Here");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout preferencesjPanelLayout = new GroupLayout(preferencesjPanel);
        preferencesjPanel.setLayout(preferencesjPanelLayout);
        // Labels sit in a column aligned to its right edge, and the controls sit in a second
        // column. The two combo boxes share a non-resizable group, so each stretches to the wider
        // preferred width of the pair, at least 136 from the secondary box.
        preferencesjPanelLayout.setHorizontalGroup(
            preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(preferencesjPanelLayout.createSequentialGroup()
                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(preferencesjPanelLayout.createSequentialGroup()
                        .addGap(31, 31, 31)
                        .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(preferencesjPanelLayout.createSequentialGroup()
                                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabel2)
                                    .addComponent(secondryLanguagejLabel)
                                    .addComponent(primaryLanguagejLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(primaryLanguageComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(secondLanguageComboBox, 0, 136, Short.MAX_VALUE))))
                            .addComponent(videojCheckBox)
                            .addComponent(attachmentjCheckBox)))
                    .addGroup(preferencesjPanelLayout.createSequentialGroup()
                        .addGap(131, 131, 131)
                        .addComponent(logojLabel))
                    .addGroup(preferencesjPanelLayout.createSequentialGroup()
                        .addGap(116, 116, 116)
                        .addComponent(preferencejLabel))
                    .addGroup(preferencesjPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(45, Short.MAX_VALUE))
            .addGroup(preferencesjPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(updateProfilejCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 107, Short.MAX_VALUE)
                .addComponent(okjButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addGap(58, 58, 58))
        );
        // The only flexible vertical gap sits between the device row and the video check box, so
        // that gap takes up any change in panel height.
        preferencesjPanelLayout.setVerticalGroup(
            preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(preferencesjPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logojLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(preferencejLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(primaryLanguageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(primaryLanguagejLabel))
                .addGap(18, 18, 18)
                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(secondryLanguagejLabel)
                    .addComponent(secondLanguageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(videojCheckBox)
                .addGap(12, 12, 12)
                .addComponent(attachmentjCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(preferencesjPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, preferencesjPanelLayout.createSequentialGroup()
                        .addComponent(updateProfilejCheckBox)
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, preferencesjPanelLayout.createSequentialGroup()
                        .addComponent(okjButton)
                        .addGap(29, 29, 29))))
        );

        // Everything in the profile section lives in jPanel1, which this scroll pane shows as its
        // view.
        myProfilejScrollPane.setBorder(BorderFactory.createTitledBorder("My Profile"));
        myProfilejScrollPane.setAutoscrolls(true);

        jLabel1.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        jLabel1.setText("MY PROFILE");

        firstNameLabel.setText("FirstName:");

        lastNameLabel.setText("LastName:");

        countryLabel.setText("CountryName:");

        emailLabel.setText("E-Mail:");

        zipLabel.setText("ZipCode:");

        addressLabel.setText("Address:");

        homePhoneLabel.setText("Home Phone:");

        workPhoneLabel.setText("Work Phone:");

        mobilePhoneLabel.setText("Mobile Phone:");

        // Unticking the box fires the item listener with DESELECTED, which shrinks the window back
        // to 410 high. The typed values stay in the fields and are not sent.
        cancelButton.setText("CANCEL");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateProfilejCheckBox.setSelected(false);
            }
        });

        okProfileButton.setText("     OK     ");
        okProfileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okPjButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Labels sit in a column aligned to the right, 18 pixels left of the fields. The fields
        // share a non-resizable group, so all of them take the first-name field's width of at
        // least 247. The OK and CANCEL pair is right-aligned under them.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(159, 159, 159)
                        .addComponent(jLabel1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lastNameLabel)
                            .addComponent(firstNameLabel)
                            .addComponent(countryLabel)
                            .addComponent(emailLabel)
                            .addComponent(zipLabel)
                            .addComponent(addressLabel)
                            .addComponent(homePhoneLabel)
                            .addComponent(workPhoneLabel)
                            .addComponent(mobilePhoneLabel))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(mobilePhoneTextField)
                            .addComponent(workPhoneTextField)
                            .addComponent(homePhoneTextField)
                            .addComponent(addressTextField)
                            .addComponent(zipTextField)
                            .addComponent(emailTextField)
                            .addComponent(countryTextField)
                            .addComponent(lastNameTextField)
                            .addComponent(firstNameTextField, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(okProfileButton, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(93, Short.MAX_VALUE))
        );
        // One row per label and field pair, aligned on text baselines, with 32 pixels before the
        // buttons. The trailing 196-pixel gap leaves room under the form in the scroll view.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(firstNameLabel)
                    .addComponent(firstNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lastNameLabel)
                    .addComponent(lastNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(countryLabel)
                    .addComponent(countryTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailLabel)
                    .addComponent(emailTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(zipLabel)
                    .addComponent(zipTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addressLabel)
                    .addComponent(addressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(homePhoneLabel)
                    .addComponent(homePhoneTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(workPhoneLabel)
                    .addComponent(workPhoneTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(mobilePhoneLabel)
                    .addComponent(mobilePhoneTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(32, 32, 32)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okProfileButton))
                .addContainerGap(196, Short.MAX_VALUE))
        );

        // Makes the profile panel scrollable when the window is shorter than the panel.
        myProfilejScrollPane.setViewportView(jPanel1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both sections share one column with at least 419 pixels of preferred width, and both
        // widen with the window.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(preferencesjPanel, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addComponent(myProfilejScrollPane, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The settings panel is held at 368 pixels high, and the profile scroll pane below it
        // takes all remaining height from a preferred 455.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(preferencesjPanel, GroupLayout.PREFERRED_SIZE, 368, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(myProfilejScrollPane, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to the layout's preferred size. The constructor centres on this packed
        // size and then overrides it with setSize.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sends the language strings as shown in the boxes, not their indices, together with the two
     * check box states. getSelectedItem returns null when nothing is selected, for example after
     * PL was "0". The window stays open after sending.
     */
    private void okjButtonActionPerformed(ActionEvent evt) {
        String pLang = (String) primaryLanguageComboBox.getSelectedItem();
        String sLang = (String) secondLanguageComboBox.getSelectedItem();
        boolean attachEnabled = attachmentjCheckBox.isSelected();
        boolean videoEnabled = videojCheckBox.isSelected();

        PreferencesFacade.sendPreferences(pLang, sLang, attachEnabled, videoEnabled);

    }

    private void updateProfilejCheckBoxStateChanged(ChangeEvent evt) {

    }

    /**
     * ItemEvent.SELECTED happens on ticking; any other change, which for a check box is
     * DESELECTED, restores the short height.
     */
    private void updateProfilejCheckBoxItemStateChanged(ItemEvent evt) {
        // Grow the window to reveal the profile section while the box is checked
        if (evt.getStateChange() == ItemEvent.SELECTED) {
        
            // Requests the profile before the window grows; this handler does not itself put any
            // values in the fields.
            PreferencesFacade.getProfile();
            setSize(500, 800);

        }

        else {
            setSize(500, 410);
        }
    }

    /**
     * Reads the nine fields exactly as typed, with no trimming or validation. Empty fields go out
     * as empty strings, and the values are passed to sendProfile in the same order setProfile
     * takes them.
     */
    private void okPjButtonActionPerformed(ActionEvent evt) {
        String firstName = firstNameTextField.getText();
        String lastName = lastNameTextField.getText();
        String countryName = countryTextField.getText();
        String email = emailTextField.getText();
        String zip = zipTextField.getText();
        String add = addressTextField.getText();
        String homePhone = homePhoneTextField.getText();
        String workPhone = workPhoneTextField.getText();
        String mobilePhone = mobilePhoneTextField.getText();

         PreferencesFacade.sendProfile(firstName, lastName, countryName, email, zip, add, homePhone, workPhone, mobilePhone);
    }

    /**
     * Each click builds a new RemoteDevice window and stores it in the static rDialog, replacing
     * the reference held before.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
      RemoteDevice.rDialog = new RemoteDevice();
		RemoteDevice.rDialog.setVisible(true);
    }

    /**
     * Launches the frame on its own through invokeLater, so the constructor, database reads
     * included, runs on the event dispatch thread.
     */
    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new Preferences().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel addressLabel;
    private JTextField addressTextField;
    /**
     * Ticked from the AE value at start-up; its state goes to sendPreferences as attachEnabled.
     */
    private JCheckBox attachmentjCheckBox;
    private JLabel countryLabel;
    private JTextField countryTextField;
    private JButton cancelButton;
    private JLabel emailLabel;
    private JTextField emailTextField;
    private JLabel firstNameLabel;
    private JTextField firstNameTextField;
    private JLabel homePhoneLabel;
    private JTextField homePhoneTextField;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JLabel lastNameLabel;
    private JTextField lastNameTextField;
    private JLabel logojLabel;
    private JLabel mobilePhoneLabel;
    private JTextField mobilePhoneTextField;
    private JScrollPane myProfilejScrollPane;
    private JButton okProfileButton;
    private JButton okjButton;
    /**
     * Raw type; the constructor loads the database language list, and the selected index starts at
     * PL minus one.
     */
    private JComboBox primaryLanguageComboBox;
    private JLabel preferencejLabel;
    private JPanel preferencesjPanel;
    private JLabel primaryLanguagejLabel;
    private JLabel secondryLanguagejLabel;
    /**
     * Same language list as the primary box but with its own model; the selected index starts at
     * SL minus one.
     */
    private JComboBox secondLanguageComboBox;
    /**
     * Its selected state decides the window height through the item listener: 800 when ticked, 410
     * when not.
     */
    private JCheckBox updateProfilejCheckBox;
    /**
     * Ticked from the VE value at start-up; its state goes to sendPreferences as videoEnabled.
     */
    private JCheckBox videojCheckBox;
    private JLabel workPhoneLabel;
    private JTextField workPhoneTextField;
    private JLabel zipLabel;
    private JTextField zipTextField;
    // End of variables declaration//GEN-END:variables
}

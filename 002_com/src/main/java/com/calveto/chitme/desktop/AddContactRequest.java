/*
 * Shows one incoming contact request from a map keyed "UID", "FN", "LN" and "CN", and sends the
 * user's answer through AddContactRequestFacade. Each call passes the request's UID, kept as the
 * component name, and the time stamp given at construction. Accept and reject set ans once the
 * facade call returns. Closing the window while ans is still false sends a remind. "Remind Later"
 * sends a remind without closing the dialog.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.facade.AddContactRequestFacade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * This class represents the request page through which user receives contact request.
 * 
 */
public class AddContactRequest extends JDialog {

    public static AddContactRequest dialog=null;

    /**
     * dispose() does not fire windowClosing, so closing the dialog this way sends no remind even
     * when ans is false.
     */
    public void disposeRequest() {
        this.dispose();
    }

    private String firstName=null;
    private String lastName=null;
    /**
     * The response map as passed in. getRequestUserID reads "UID" from it.
     */
    private HashMap<String, String> contact=null;
    /**
     * The time stamp handed back unchanged with every accept, reject or remind call.
     */
    private String time="";
    /**
     * Becomes true only after accept or reject returns without an exception. formWindowClosing
     * checks it.
     */
    boolean ans=false;

    public
    AddContactRequest( HashMap<String, String> response, String timeStamp ) {

        super(MainSendChitFrame.dialog);

        // initComponents ends with pack(), so getWidth and getHeight below are real sizes. On a
        // 1920x1080 screen a 600x150 dialog is placed at (660, 465).
        initComponents();
        this.setResizable(false);
        Dimension  screensize=DeviceDetails.getScreenSize();
        this.setLocation((screensize.width/2)-(this.getWidth()/2), (screensize.height/2)-(this.getHeight()/2));

        contact=response;
        // The UID becomes the component name, and each of the three handlers reads it back with
        // getName().
        this.setName(response.get("UID"));
        time=timeStamp;
        firstName=response.get("FN");
        lastName=response.get("LN");
        String country=response.get("CN");
        // Example: FN "Ana", LN "Ruiz", CN "Peru" gives "Ana Ruiz from Peru " followed by the
        // localized message. A missing key appears as "null".
        String person=firstName+" "+lastName+" from "+country+" ";
        // getString throws MissingResourceException if the key is absent from the bundle.
        String addMessage= ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("text-addMessage");
        requestjLabel.setText(person+addMessage);
        this.getContentPane().setBackground(Utils.backgroundColor);
        Image img =null;
        // A failure while loading the title icon is printed, and img stays null.
        try{
            img = new
            ImageIcon(this.getClass().getResource("/com/calveto/chitme/resources/title_icon_textwand.png")).getImage();
            
        }catch(Exception e) {
           e.printStackTrace();
        }
        this.setIconImage(img);
        this.setTitle(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("titleAddRequest"));

    }


    /**
     * Returns the UID of the request this dialog shows.
     */
    public String getRequestUserID() {
        return contact.get("UID");
    }

    /**
     * Builds the label and three buttons fixed at 140x29. Window close events go to
     * formWindowClosing, and each button goes to its own handler.
     */
    private void initComponents() {

        requestjLabel = new JLabel();
        acceptjButton = new JButton();
        rejectjButton = new JButton();
        jButton1 = new JButton();

        // windowClosing still fires before the dispose, so the remind check in formWindowClosing
        // runs first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new Color(252, 245, 245));
        setLocationByPlatform(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        requestjLabel.setHorizontalAlignment(SwingConstants.CENTER);
        requestjLabel.setIcon(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/jop_i.png"))); // NOI18N
        // This text is replaced by the constructor right after initComponents returns.
        requestjLabel.setText("jLabel1");

        acceptjButton.setText(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("confirm_contact_button"));
        acceptjButton.setHorizontalTextPosition(SwingConstants.CENTER);
        acceptjButton.setMaximumSize(new Dimension(140, 29));
        acceptjButton.setMinimumSize(new Dimension (140, 29));
        acceptjButton.setPreferredSize(new Dimension(140, 29));
        acceptjButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acceptjButtonActionPerformed(evt);
            }
        });

        rejectjButton.setText(ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",this.getLocale()).getString("ignore_contact_button"));
        rejectjButton.setHorizontalTextPosition(SwingConstants.CENTER);
        rejectjButton.setMaximumSize(new Dimension(140, 29));
        rejectjButton.setMinimumSize(new Dimension(140, 29));
        rejectjButton.setPreferredSize(new Dimension(140, 29));
        rejectjButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rejectjButtonActionPerformed(evt);
            }
        });

        // Unlike the other two buttons, this label is a literal and is not read from the bundle.
        jButton1.setText("Remind Later");
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMaximumSize(new Dimension(140, 29));
        jButton1.setMinimumSize(new Dimension(140, 29));
        jButton1.setPreferredSize(new Dimension(140, 29));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The three buttons sit in one row after gaps of 16, 35 and 31 pixels, and the request
        // label shares the same leading edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addComponent(acceptjButton, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                        .addGap(35, 35, 35)
                        .addComponent(rejectjButton, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                        .addGap(31, 31, 31)
                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
                    .addComponent(requestjLabel))
                .addContainerGap())
        );
        // The label sits 31 pixels from the top. The gap below it defaults to 28 and can grow, and
        // the buttons share one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addComponent(requestjLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(acceptjButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rejectjButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Sizes the dialog here so that the constructor can centre it from its real width and
        // height.
        pack();

    }                        

    /**
     * Setting ans stops a later window close from also sending a remind. If the facade fails, ans
     * stays false, the failure is printed and the dialog stays open.
     */
    private void acceptjButtonActionPerformed(java.awt.event.ActionEvent evt) {

        try{
            AddContactRequestFacade.accept(this.getName(), time);
            ans=true;
        }catch(Exception ex) {
            ex.printStackTrace();
        }

    }                                            

    /**
     * Mirrors accept. ans becomes true only if reject returns, and on failure the dialog stays
     * open.
     */
    private void rejectjButtonActionPerformed(java.awt.event.ActionEvent evt) {

        try{
            AddContactRequestFacade.reject(this.getName(), time);
            ans=true;
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }                                           

    /**
     * Sends a remind only when no accept or reject has succeeded. Facade failures are dropped so
     * that the close still goes ahead.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {

        if(ans==false){
        try{
            AddContactRequestFacade.remind(this.getName(), time);
        }catch(Exception ex){
        }
    }
    }

    /**
     * Leaves ans false and keeps the dialog open, so a later close sends a second remind.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            AddContactRequestFacade.remind(this.getName(), time);
        }catch(Exception ex) {
        }
    }                                       

    public static void main(final String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * These fields are assigned in initComponents, which the constructor calls before reading any
     * of them.
     */
    private JButton acceptjButton;
    private JButton jButton1;
    private JButton rejectjButton;
    private JLabel requestjLabel;

}

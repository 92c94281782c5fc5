/*
 * Builds a non-resizable about dialog centred on the screen. It shows an image, a version string
 * read from the installation resource bundle, a localised text and four link buttons. The
 * constructor runs initComponents, which creates the widgets, wires each link button's listener to
 * a one-line handler, lays everything out inside one GroupLayout panel and ends with pack. Each
 * handler forwards to a private no-argument method. That method looks up an address key through
 * Utils.getNameFromMainChitPage, parses it into a URI and asks the platform Desktop to open it in
 * the browser, logging parse or launch failures. main shows the dialog on the event dispatch
 * thread.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.Utils;
import com.syvotia.swing.JLinkButton;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * An about box template.
 */
public class TextWandAboutBox extends JDialog {

    /**
     * Logger
     */
    public final static Logger logger = Logger.getLogger(TextWandAboutBox.class);

    /** Creates new form AboutBox and set its properties. */
    public TextWandAboutBox() {
        // The owner is whatever the static MainSendChitFrame.dialog field holds at the moment this
        // constructor runs.
        super(MainSendChitFrame.dialog);
        initComponents();
        // Centring relies on the size that pack gave the dialog inside initComponents. For
        // example, a 1280x800 screen and a 650x400 dialog give a location of (640-325, 400-200) =
        // (315, 200).
        Dimension screenSize = DeviceDetails.getScreenSize();        
        setLocation(screenSize.width/2-this.getWidth()/2, screenSize.height/2-this.getHeight()/2);

        // The title text, like the other localised strings here, comes from a key lookup in Utils
        // rather than a literal.
        setTitle(Utils.getNameFromMainChitPage("TW-1Title"));
        // The icon path is absolute on the classpath, so it resolves the same way whichever
        // package loads this class.
        setIconImage(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/title_icon_textwand.png")).getImage());
        setResizable(false);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        twjLinkButton = new com.syvotia.swing.JLinkButton();
        amjLinkButton = new com.syvotia.swing.JLinkButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        dfjLinkButton = new com.syvotia.swing.JLinkButton();
        jLabel5 = new JLabel();
        helpjLinkButton = new com.syvotia.swing.JLinkButton();

        // Closing disposes the window, so showing the about box again needs a new instance.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // This RGB value is reused for amjLinkButton and jLabel3 so that they match the panel.
        jPanel1.setBackground(new java.awt.Color(207, 219, 235));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(Utils.getNameFromMainChitPage("TW-1"));
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/calveto/chitme/resources/about_textwand.jpg"))); // NOI18N

        // The displayed text is fixed here, but the click handler opens the address found under
        // the key "url_of_textwand". A change to one does not change the other.
        twjLinkButton.setText("http://www.vendor.example");
        twjLinkButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        twjLinkButton.setLinkColor (new Color(0, 0, 235));
        // With focus requests, rollover and input verification switched off, clicking this link
        // does not move keyboard focus or trigger verification on another component.
        twjLinkButton.setRequestFocusEnabled(false);
        twjLinkButton.setRolloverEnabled(false);
        twjLinkButton.setVerifyInputWhenFocusTarget(false);
        twjLinkButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        twjLinkButtonActionPerformed (evt);
            }
        });

        // Background and foreground both take the panel colour and the border is removed. The text
        // is the "url_of_provider" value, the same key its handler opens.
        amjLinkButton.setBackground(new Color(207, 219, 235));
        amjLinkButton.setBorder(null);
        amjLinkButton.setForeground (new Color(207, 219, 235));
        amjLinkButton.setText(Utils.getNameFromMainChitPage("url_of_provider"));
        amjLinkButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        amjLinkButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        amjLinkButtonActionPerformed (evt);
        }
        });

        jLabel3.setBackground(new java.awt.Color(207, 219, 235));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // ResourceBundle.getBundle and getString throw MissingResourceException if the
        // installation bundle or its "version" key is absent, which would abort the constructor.
        jLabel3.setText(ResourceBundle.getBundle("com.calveto.chitme.properties/installation", Locale.getDefault()).getString("version"));
        jLabel3.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        jLabel4.setText("Help Page -");

        // The shown text is fixed. The handler opens the address stored under
        // "url_of_discussionforum".
        dfjLinkButton.setText("http://www.vendor.example/forum/");
        dfjLinkButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        dfjLinkButtonActionPerformed(evt);
            }
        });

        jLabel5.setText("Discussion Forum - ");

        // The shown text is fixed. The handler opens the address stored under "url_of_help".
        helpjLinkButton.setText("http://www.vendor.example/Help");
        helpjLinkButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
        helpjLinkButtonActionPerformed(evt);
            }
        });

        // Horizontally, the title and version labels share one full-width column with a preferred
        // width of 611 that may grow. The image sits 163 pixels from the left. The forum and help
        // captions form a column, with their link buttons in a second column to their right.
        // twjLinkButton is pushed right with a fixed 233-pixel gap after it. amjLinkButton starts
        // at 177 with a fixed width of 339.
        GroupLayout jPanel1Layout = new GroupLayout (jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)
                                        .addComponent(jLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(163, 163, 163)
                                .addComponent(jLabel2))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(148, 148, 148)
                                                .addComponent(jLabel5)
                                                .addGap(1, 1, 1))
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jLabel4)
                                                .addGap(3, 3, 3)))
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(helpjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(dfjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(237, Short.MAX_VALUE)
                .addComponent(twjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(233, 233, 233))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(177, 177, 177)
                .addComponent(amjLinkButton, GroupLayout.PREFERRED_SIZE, 339, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(115, Short.MAX_VALUE))
        );
        // Vertically, the order top to bottom is: image, version, title text, twjLinkButton,
        // amjLinkButton, then the forum row and the help row. Each of those two rows aligns its
        // caption and link on the text baseline.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(twjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(amjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(dfjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(helpjLinkButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The content pane holds only jPanel1, which stretches to the dialog width but stays at
        // its preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // pack sets the dialog to the layout's preferred size. The constructor's centring
        // arithmetic depends on that size being set before it runs.
        pack();
    }// </editor-fold>//GEN-END:initComponents
        /**
         * Each generated listener method ignores the event object and delegates to the no-argument
         * method that performs the browse.
         */
        private void twjLinkButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_twjLinkButtonActionPerformed
            textwandjLinkButtonActionPerformed();
}//GEN-LAST:event_twjLinkButtonActionPerformed

        private void amjLinkButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_amjLinkButtonActionPerformed
            amjLinkButtonActionPerformed();
}//GEN-LAST:event_amjLinkButtonActionPerformed

        private void dfjLinkButtonActionPerformed(ActionEvent evt) {
            dfjLinkButtonActionPerformed();
        }

        private void helpjLinkButtonActionPerformed(ActionEvent evt) {
            helpjLinkButtonActionPerformed();
        }




// Variables declaration - do not modify//GEN-BEGIN:variables
    private com.syvotia.swing.JLinkButton amjLinkButton;
    private com.syvotia.swing.JLinkButton dfjLinkButton;
    private com.syvotia.swing.JLinkButton helpjLinkButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private com.syvotia.swing.JLinkButton twjLinkButton;
// End of variables declaration//GEN-END:variables

    private void helpjLinkButtonActionPerformed() {
        // Desktop.getDesktop throws UnsupportedOperationException where the platform lacks desktop
        // support. Only URISyntaxException and IOException are caught below.
        Desktop textwand_Desktop = Desktop.getDesktop();
        URI uri = null;
        try {
            Utils textwand_utils = new Utils();
            // A malformed address from the lookup, or a browser that fails to launch, ends the
            // action with nothing opened and an error logged.
            uri = new URI(Utils.getNameFromMainChitPage("url_of_help"));
            try {
                textwand_Desktop.browse(uri);
            } catch (IOException ex) {
                // uri is always non-null here, because the IOException can only come after the URI
                // was built successfully.
                logger.error("Could not open help page " + uri, ex);
            }

        } catch (URISyntaxException ex) {
            logger.error("Invalid help page address", ex);
        }
    }

    /**
     * Opens the address under "url_of_discussionforum" using the same parse, browse and log
     * sequence as the help handler.
     */
    private void dfjLinkButtonActionPerformed() {
        Desktop textwand_Desktop = Desktop.getDesktop();
        URI uri = null;
        try {
            Utils textwand_utils = new Utils();
            uri = new URI(Utils.getNameFromMainChitPage("url_of_discussionforum"));
            try {
                textwand_Desktop.browse(uri);
            } catch (IOException ex) {
                logger.error("Could not open discussion forum " + uri, ex);
            }

        } catch (URISyntaxException ex) {
            logger.error("Invalid discussion forum address", ex);
        }
    }


    /**
     * Opens the address under "url_of_provider", the same key that supplies this button's visible
     * text.
     */
    private void amjLinkButtonActionPerformed() {
        Desktop textwand_Desktop = Desktop.getDesktop();
        URI uri = null;
        try {
            Utils textwand_utils = new Utils();
            uri = new URI(Utils.getNameFromMainChitPage("url_of_provider"));
            try {
                textwand_Desktop.browse(uri);
            } catch (IOException ex) {
                logger.error("Could not open provider page " + uri, ex);
            }

        } catch (URISyntaxException ex) {
            logger.error("Invalid provider page address", ex);
        }
    }

    /**
     * Opens the address under "url_of_textwand". It is reached from twjLinkButtonActionPerformed,
     * so the two names differ.
     */
    private void textwandjLinkButtonActionPerformed() {
        Desktop textwand_Desktop = Desktop.getDesktop();
        URI uri = null;
        try {
            Utils textwand_utils = new Utils();
            uri = new URI(Utils.getNameFromMainChitPage("url_of_textwand"));
            try {
                textwand_Desktop.browse(uri);
            } catch (IOException ex) {
                logger.error("Could not open product page " + uri, ex);
            }

        } catch (URISyntaxException ex) {
            logger.error("Invalid product page address", ex);
        }
    }

    /**
     * Main method.
     *
     * @param args Command-line arguments.
     */
    public static void main (String[] args) {
        // Swing components must be created and shown on the event dispatch thread, so construction
        // is deferred there instead of running on the main thread.
        EventQueue.invokeLater (new Runnable () {

            public void run () {
                // When started this way, the owner is whatever MainSendChitFrame.dialog holds at
                // that point in a standalone run.
                new TextWandAboutBox ().setVisible (true);
            }
        });
    }
}

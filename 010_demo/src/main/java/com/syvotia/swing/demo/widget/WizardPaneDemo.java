/*
 * Builds a four-page install wizard and places beside it a column of controls that restyle it and
 * open more copies of it. init loads images, icon, logo text and the license URL into fields, and
 * createWizardPane copies those fields into each new pane, so init must run first. The combo-box
 * setters update both the field and the live pane, so copies opened later from the dialog and
 * frame buttons start from the latest choices. Listeners on each pane confirm Cancel, swap in a
 * file chooser before the third page is first shown, and let Next through the license page only
 * after the user accepts.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.ActionVetoException;
import com.syvotia.swing.JWizardPane;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.demo.DemoUtils;
import com.syvotia.swing.event.WizardAdapter;
import com.syvotia.swing.event.WizardEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class WizardPaneDemo extends JPanel {

    /**
     * MessageFormat pattern in which {0} and {1} both receive the application name from
     * setAppName; a single quote added to this text or FINISH_TEXT would have to be doubled to
     * survive formatting.
     */
    private static final String WELCOME_TEXT =
            "<html><b>Welcome to the {0} Setup Wizard</b><br><br>" +
                    "This will install {1} on your computer.<br><br>" +
                    "It is recommended that you close all other " +
                    "applications before continuing.<br><br>" +
                    "Click Next to continue, or Cancel to exit Setup.";
    private static final String FINISH_TEXT =
            "<html><b>Thank you for install {0} on your computer</b>" +
                    "<br><br>{1} will make you work better.";

    /**
     * Null until the constructor assigns it, which is why every set... method checks it before
     * pushing a value into the live pane.
     */
    private JWizardPane wizardPane;

    // resource
    private Image sideImage;
    /**
     * The field values here are read by each createWizardPane call, so changing one affects every
     * wizard created after the change.
     */
    private Image bannerImage;
    private Icon logoIcon;
    /**
     * Null means no logo text, which setLogoText(false) produces.
     */
    private String logoText;

    private static String ISV_TITLE = "Extreme Component";
    private static String INSTALL_TITLE = "Install Wizard";
    private static String APP_TITLE = "MyProgram";
    private static String TITLE = APP_TITLE + " - " + INSTALL_TITLE;
    /**
     * Static, yet assigned by init in every instance constructor, so it stays null until the first
     * WizardPaneDemo is built.
     */
    private static URL APP_LICENSE_FILE;


    public WizardPaneDemo() {
        init();

        // Must follow init, because the new pane is configured from the fields init has just
        // filled.
        wizardPane = createWizardPane();
        setLayout(new BorderLayout());
        add(wizardPane, BorderLayout.CENTER);

        add(createEastPanel(), BorderLayout.EAST);
    }

    private void init() {
        /* init resources */
        sideImage = DemoUtils.loadImage("install-side.gif");
        bannerImage = DemoUtils.loadImage("install-banner.gif");
        logoIcon = DemoUtils.loadIcon("install-icon.gif");
        logoText = ISV_TITLE;
        APP_LICENSE_FILE = DemoUtils.getResource("license.txt");
    }

    /**
     * Reloads the image on each call and stores it in the field as well as in the pane, so dialog
     * and frame copies created later show the same image.
     */
    private void setInstallSideImage() {
        Image sideImage = DemoUtils.loadImage("install-side.gif");
        this.sideImage = sideImage;
        if (wizardPane != null) {
            wizardPane.setSideImage(sideImage);
        }
    }

    private void setDeploySideImage() {
        Image sideImage = DemoUtils.loadImage("deploy-side.gif");
        this.sideImage = sideImage;
        if (wizardPane != null) {
            wizardPane.setSideImage(sideImage);
        }
    }

    private void setInstallLogoIcon() {
        Icon logoIcon = DemoUtils.loadIcon("install-icon.gif");
        this.logoIcon = logoIcon;
        if (wizardPane != null) {
            wizardPane.setLogoIcon(logoIcon);
        }
    }

    private void setDeployLogoIcon() {
        Icon logoIcon = DemoUtils.loadIcon("deploy-icon.gif");
        this.logoIcon = logoIcon;
        if (wizardPane != null) {
            wizardPane.setLogoIcon(logoIcon);
        }
    }

    /**
     * true restores the ISV_TITLE text and false passes null to clear it; the value is kept in the
     * field for later copies too.
     */
    private void setLogoText(boolean used) {
        String logoText = null;
        if (used) {
            logoText = ISV_TITLE;
        } else {
            logoText = null;
        }
        this.logoText = logoText;
        if (wizardPane != null) {
            wizardPane.setLogoText(logoText);
        }
    }

    /**
     * When used is false the field and the pane both receive null; when true the banner is loaded
     * again rather than taken from the earlier field value.
     */
    private void setBannerImage(boolean used) {
        Image bannerImage = null;
        if (used) {
            bannerImage = DemoUtils.loadImage("install-banner.gif");
        }
        this.bannerImage = bannerImage;
        if (wizardPane != null) {
            wizardPane.setBannerImage(bannerImage);
        }
    }

    /**
     * Builds a fresh, independent pane on each call, used by the constructor and by both buttons
     * in the dialog panel. Pages are added in a fixed order: 0 welcome, 1 license, 2 directory
     * placeholder, 3 finish. The listeners here and in DefaultLicensePanel test these index
     * numbers, so reordering pages means updating them as well.
     */
    private JWizardPane createWizardPane() {
        JWizardPane wizardPane = new JWizardPane();
        wizardPane.setSideImage(sideImage);
        wizardPane.setBannerImage(bannerImage);
        wizardPane.setLogoIcon(logoIcon);
        wizardPane.setLogoText(logoText);
        /* hide control buttons 3 and 4 */
        wizardPane.getControlButton(JWizardPane.FINISH_CONTROL).setVisible(false);
        wizardPane.getControlButton(JWizardPane.HELP_CONTROL).setVisible(false);

        AbstractWelcomePanel welcomePanel = new DefaultWelcomePanel();
        welcomePanel.setAppName(APP_TITLE);
        // The license panel receives the pane so it can enable or disable Next and register its
        // own listener on it.
        AbstractLicensePanel licensePanel
                = new DefaultLicensePanel(wizardPane);
        licensePanel.setLicenseDocument(APP_LICENSE_FILE);
        DefaultWelcomePanel finishPanel
                = new DefaultWelcomePanel();
        // setWelcomeText only stores the pattern and the label changes only when setAppName
        // formats it, so the pattern must be set first, as here.
        finishPanel.setWelcomeText(FINISH_TEXT);
        finishPanel.setAppName(APP_TITLE);

        wizardPane.addPage(welcomePanel);
        wizardPane.addPage("License Agreement",
                "Please read the license agreement "
                        + "before continuing.", licensePanel);
        // An empty placeholder; beforeNext replaces it with a JFileChooser the first time the user
        // leaves the license page.
        wizardPane.addPage("Choose Directory",
                "Please choose install directory", new JPanel());
        wizardPane.addPage(finishPanel);

        wizardPane.addWizardListener(new WizardAdapter() {
            // Any answer other than Yes, including closing the confirm dialog, throws the veto
            // exception so the cancel does not go ahead.
            public void beforeCancel(WizardEvent e)
                    throws ActionVetoException {
                int option = JOptionPane.showConfirmDialog(
                        null, "Do you want to exit?", "Warning",
                        JOptionPane.YES_NO_OPTION);
                if (option != JOptionPane.YES_OPTION) {
                    throw new ActionVetoException();
                }
            }

            // Runs only when leaving page 1 toward page 2. The instanceof test makes the swap
            // happen once per pane, so on later visits the chooser built the first time, with
            // whatever the user did in it, stays in place. The wait cursor set here stays on the
            // Next button until afterNext clears it.
            public void beforeNext(WizardEvent e)
                    throws ActionVetoException {
                JWizardPane pane = (JWizardPane) e.getSource();
                int index = pane.getSelectedIndex();
                // switch to Choose Directory panel
                if (index == 1
                        && !(pane.getComponentAt(2)
                        instanceof JFileChooser)) {
                    pane.getControlButton(JWizardPane.NEXT_CONTROL)
                            .setCursor(Cursor.getPredefinedCursor(
                                    Cursor.WAIT_CURSOR));
                    JFileChooser fileChooser = new JFileChooser(
                            System.getProperty("user.dir"));
                    pane.setComponentAt(2, fileChooser);
                }
            }

            // A null cursor makes the button use its parent's cursor again; this runs after every
            // Next, not only the one that built the chooser.
            public void afterNext(WizardEvent e) {
                JWizardPane pane = (JWizardPane) e.getSource();
                pane.getControlButton(JWizardPane.NEXT_CONTROL)
                        .setCursor(null);
            }
        });

        return wizardPane;
    }

    /**
     * These two abstract panels let createWizardPane configure the pages through setAppName and
     * setLicenseDocument without depending on their concrete classes.
     */
    private static abstract class AbstractWelcomePanel
            extends JPanel {
        public abstract void setAppName(String appName);
    }

    private static abstract class AbstractLicensePanel
            extends JPanel {
        public abstract void setLicenseDocument(URL licenseDoc);
    }

    private class DefaultWelcomePanel extends AbstractWelcomePanel {

        private JLabel textLabel;
        /**
         * Defaults to the welcome pattern; the finish page replaces it through setWelcomeText.
         */
        private String welcomeText = WELCOME_TEXT;

        void setWelcomeText(String welcomeText) {
            this.welcomeText = welcomeText;
        }

        String getWelcomeText() {
            return welcomeText;
        }

        public DefaultWelcomePanel() {
            super();
            setBackground(Color.white);
            setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            setLayout(new BorderLayout());
            textLabel = new JLabel();
            add(textLabel, BorderLayout.NORTH);
        }

        /**
         * Null becomes an empty string, and the same name fills both placeholders. For example,
         * "MyProgram" gives "Welcome to the MyProgram Setup Wizard" and "This will install
         * MyProgram". The result starts with <html>, so the label renders it as HTML.
         */
        @Override
        public void setAppName(String appName) {
            if (appName == null) {
                appName = "";
            }
            Object[] args = {appName, appName};
            String formatStr = MessageFormat.format(welcomeText, args);
            textLabel.setText(formatStr);
        }

    }

    /**
     * Shows the license read-only with accept and decline radio buttons, and ties the pane's Next
     * button to the accept choice while page 1 is showing.
     */
    private class DefaultLicensePanel extends AbstractLicensePanel {

        private JEditorPane editorPane;

        public DefaultLicensePanel(final JWizardPane wizardPane) {
            super();

            setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            setLayout(new BorderLayout());
            editorPane = new JEditorPane();
            editorPane.setEditable(false);
            add(new JScrollPane(editorPane), BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(
                    new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            ButtonGroup group = new ButtonGroup();
            final JRadioButton acceptButton =
                    new JRadioButton("I accept the agreement");
            // In a ButtonGroup, switching fires DESELECTED on one button and SELECTED on the
            // other, and the two listeners set Next to the same state, so the two events never
            // leave it in conflict.
            acceptButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        wizardPane.getControlButton(JWizardPane.NEXT_CONTROL).setEnabled(true);
                    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                        wizardPane.getControlButton(JWizardPane.NEXT_CONTROL).setEnabled(false);
                    }
                }
            });
            JRadioButton noButton =
                    new JRadioButton("I do not accept the agreement");
            noButton.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        wizardPane.getControlButton(JWizardPane.NEXT_CONTROL).setEnabled(false);
                    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                        wizardPane.getControlButton(JWizardPane.NEXT_CONTROL).setEnabled(true);
                    }
                }
            });
            group.add(acceptButton);
            group.add(noButton);
            // Decline starts selected, so the user has to pick accept explicitly before Next is
            // enabled on this page.
            noButton.setSelected(true);
            buttonPanel.add(acceptButton);
            buttonPanel.add(noButton);
            add(buttonPanel, BorderLayout.SOUTH);

            wizardPane.addWizardListener(new WizardAdapter() {
                // After each move the Next state is set again from the new index: on page 1 it
                // follows the accept button, and on any other page it is enabled. For example,
                // Back from page 1 with decline still selected lands on index 0 and turns Next on
                // again, and returning to page 1 turns it off.
                private void configureButton(WizardEvent e) {
                    JWizardPane pane = (JWizardPane) e.getSource();
                    int index = pane.getSelectedIndex();
                    if (index == 1) {
                        pane.getControlButton(JWizardPane.NEXT_CONTROL).setEnabled(
                                acceptButton.isSelected());
                    } else {
                        pane.getControlButton(JWizardPane.NEXT_CONTROL).setEnabled(true);
                    }
                }

                public void afterBack(WizardEvent e) {
                    configureButton(e);
                }

                public void afterNext(WizardEvent e) {
                    configureButton(e);
                }
            });
        }

        /**
         * A null or unreadable URL throws IOException; it is printed and the editor keeps its
         * earlier content, which is empty on the first call.
         */
        @Override
        public void setLicenseDocument(URL licenseDoc) {
            try {
                editorPane.setPage(licenseDoc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Property controls sit at the top and the dialog and frame buttons fill the space below them.
     */
    private JPanel createEastPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        panel.add(createPropertyPanel(), BorderLayout.NORTH);
        panel.add(createDialogPanel(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Each row is a label followed by a combo box whose listener calls a setter of this class. The
     * same constraints object is changed between rows and reused.
     */
    private JPanel createPropertyPanel() {
        JPanel panel = new JPanel();

        Border titledBorder
                = BorderFactory.createTitledBorder("Change Property");
        Border emptyBorder
                = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(
                titledBorder, emptyBorder));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 0);

        JLabel label;

        // side image
        label = new JLabel("Side Image: ");
        addPanel(panel, c, label);
        // Install is the first item and stays selected without firing an event, which matches the
        // install-side image that init already loaded.
        Object[] sideImages = new Object[]{"Install", "Deploy"};
        final JComboBox sideImagesCB = new JComboBox(sideImages);
        sideImagesCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String img = (String) sideImagesCB.getSelectedItem();
                if (img.equals("Install")) {
                    setInstallSideImage();
                } else if (img.equals("Deploy")) {
                    setDeploySideImage();
                } else {
                    System.out.println("error in side image: " + img);
                }
            }
        });
        label.setLabelFor(sideImagesCB);
        // REMAINDER ends the row after the combo box; switching back to RELATIVE lets the next
        // label start a new row beside its own combo box.
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, sideImagesCB);
        c.gridwidth = GridBagConstraints.RELATIVE;

        // logo icon
        label = new JLabel("Logo Icon: ");
        addPanel(panel, c, label);
        Object[] logoIcons = new Object[]{"Install", "Deploy"};
        final JComboBox logoIconsCB = new JComboBox(logoIcons);
        logoIconsCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String icon = (String) logoIconsCB.getSelectedItem();
                if (icon.equals("Install")) {
                    setInstallLogoIcon();
                } else if (icon.equals("Deploy")) {
                    setDeployLogoIcon();
                } else {
                    System.out.println("error in logo icon: " + icon);
                }
            }
        });
        label.setLabelFor(logoIconsCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, logoIconsCB);
        c.gridwidth = GridBagConstraints.RELATIVE;

        // logo text
        label = new JLabel("Logo Text: ");
        addPanel(panel, c, label);
        // Us maps to setLogoText(true), which uses ISV_TITLE, and None clears the text.
        Object[] logoText = new Object[]{"Us", "None"};
        final JComboBox logoTextCB = new JComboBox(logoText);
        logoTextCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String text = (String) logoTextCB.getSelectedItem();
                if (text.equals("Us")) {
                    setLogoText(true);
                } else if (text.equals("None")) {
                    setLogoText(false);
                } else {
                    System.out.println("error in logo text: " + text);
                }
            }
        });
        label.setLabelFor(logoTextCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, logoTextCB);
        c.gridwidth = GridBagConstraints.RELATIVE;

        // banner image
        label = new JLabel("Banner Image: ");
        addPanel(panel, c, label);
        // Sky loads install-banner.gif, the same banner init loads at startup.
        Object[] bannerImages = new Object[]{"Sky", "None"};
        final JComboBox bannerImagesCB = new JComboBox(bannerImages);
        bannerImagesCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String banner = (String) bannerImagesCB.getSelectedItem();
                if (banner.equals("Sky")) {
                    setBannerImage(true);
                } else if (banner.equals("None")) {
                    setBannerImage(false);
                } else {
                    System.out.println("error in banner image: " + banner);
                }
            }
        });
        label.setLabelFor(bannerImagesCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, bannerImagesCB);
        c.gridwidth = GridBagConstraints.RELATIVE;

        // interior page style
        label = new JLabel("Interior Page Style: ");
        addPanel(panel, c, label);
        Object[] pageStyle = new Object[]{"BannerTip", "StepTip"};
        final JComboBox pageStyleCB = new JComboBox(pageStyle);
        // The style is stored only as a client property on the main pane; the dialog and frame
        // buttons copy it into each new pane when they create it.
        pageStyleCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String pageStyle = (String) pageStyleCB.getSelectedItem();
                wizardPane.putClientProperty(
                        "JWizardPane.interiorPageStyle", pageStyle);
            }
        });
        label.setLabelFor(pageStyleCB);
        c.gridwidth = GridBagConstraints.REMAINDER;
        addPanel(panel, c, pageStyleCB);

        return panel;
    }

    /**
     * The cast requires the container to use a GridBagLayout and throws ClassCastException
     * otherwise. setConstraints stores a copy of the constraints, so the caller can change and
     * reuse c after each call.
     */
    private static void addPanel(Container container,
                                 GridBagConstraints c,
                                 Component component) {
        GridBagLayout gridbag =
                (GridBagLayout) container.getLayout();
        gridbag.setConstraints(component, c);
        container.add(component);
    }

    private JPanel createDialogPanel() {
        JPanel panel = new JPanel();

        Border titledBorder
                = BorderFactory.createTitledBorder("Dialog and Frame");
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 12, 12);
        panel.setBorder(BorderFactory.createCompoundBorder(
                titledBorder, emptyBorder));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 5, 0);
        // With REMAINDER the first button sits alone on its row, and the second button goes onto
        // the next row.
        c.gridwidth = GridBagConstraints.REMAINDER;

        JButton b = new JButton("Show Dialog");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new pane shares no page state with the embedded one. Until a style is chosen
                // in the combo box, the property was never set, so null is copied.
                JWizardPane pane = createWizardPane();
                pane.putClientProperty(
                        "JWizardPane.interiorPageStyle",
                        wizardPane.getClientProperty(
                                "JWizardPane.interiorPageStyle"));
                pane.showDialog(null, TITLE);
            }
        });
        addPanel(panel, c, b);
        c.gridwidth = GridBagConstraints.RELATIVE;

        b = new JButton("Show Frame");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JWizardPane pane = createWizardPane();
                pane.putClientProperty(
                        "JWizardPane.interiorPageStyle",
                        wizardPane.getClientProperty(
                                "JWizardPane.interiorPageStyle"));
                pane.showFrame(TITLE);
            }
        });
        addPanel(panel, c, b);

        return panel;
    }

    /**
     * Runs the demo on its own inside DemoPanel's frame and exits the JVM when that frame is
     * closed.
     */
    public static void main(String[] args) {
        DemoPanel demoPanel = new DemoPanel();
        demoPanel.addDemo(new WizardPaneDemo());
        demoPanel.setTitle("JWizardPane Demo");
        demoPanel.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        demoPanel.showFrame();
    }

}

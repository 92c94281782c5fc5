/*
 * Builds dialogs and a splash window around a JComponent that shows an optional banner, side image
 * and stretched background, all driven by a loosely typed settings Map. Each static show method
 * layers the caller's settings over its own defaults and lets applySettings add the banner and
 * side panels. It then puts a task panel or the caller's component in the center, packs the window
 * and shows it. Task panels write results into a return map, which the show method returns after
 * the modal dialog is disposed; a cancel leaves that map empty. The private get* helpers coerce
 * setting values of several accepted types and fall back to a default.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.License;
import com.syvotia.license.LicenseException;
import com.syvotia.license.LicenseFactory;
import com.syvotia.license.LicenseManager;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Common UI component for dialog.
 */
public class JCommonPane extends JComponent implements Accessible {

    /**
     * Shared logger of the class; the feedback panel logs the privacy URL at FINER and each
     * response line from the feedback server at FINE.
     */
    private static final Logger logger = Logger.getLogger(JCommonPane.class.getName());

    /**
     * Setting key of the logo icon for the showXXX methods.
     */
    public static final String LOGO_ICON = "logo-icon";

    /**
     * Setting key for text shown as the tooltip of the banner logo; on its own it does not make
     * applySettings create a banner, which needs a header, description, logo icon or banner image.
     */
    public static final String LOGO_TEXT = "logo-text";

    /**
     * Setting key of the header string for the showXXX methods.
     */
    public static final String HEADER = "header";

    /**
     * Setting key of the description string for the showXXX methods.
     */
    public static final String DESCRIPTION = "description";

    /**
     * Setting key of the banner image for the showXXX methods.
     */
    public static final String BANNER_IMAGE = "banner-image";

    /**
     * Setting key of the side image for the showXXX methods.
     */
    public static final String SIDE_IMAGE = "side-image";

    /**
     * Setting key of the background image for the showXXX methods.
     */
    public static final String BACKGROUND_IMAGE = "background-image";

    /**
     * Returns map key "window" in return value of showSplashWindow().
     * The value is the created splash window.
     */
    public static final String WINDOW = "window";

    /**
     * Key under which showDialog() stores the created dialog in the given settings.
     */
    public static final String DIALOG = "dialog";

    /**
     * Setting key of the dialog title for showDialog().
     */
    public static final String DIALOG_TITLE = "dialog-title";

    /**
     * Setting key of the default button for showDialog().
     */
    public static final String DEFAULT_BUTTON = "default-button";

    /**
     * Setting key of the center panel for showDialog().
     */
    public static final String CENTER_PANEL = "center-panel";

    /**
     * Key under which showDialog() stores its return map in the given settings.
     */
    public static final String RETURN_MAP = "return-map";

    public static final String PRODUCT_NAME = "product-name";
    public static final String COPYRIGHT_NOTE = "copyright-note";

    /**
     * Setting key of the splash image for showSplashWindow().<br/>
     * Setting value is java.awt.Image or javax.swing.ImageIcon object or a URL of an image.
     * If not null, the product name and copyright note are not shown.
     */
    public static final String SPLASH_IMAGE = "splash-image";

    public static final String FRAME_ICON_IMAGE = "frame-icon-image";

    /**
     * Returns map key of the look and feel name in return value of showLookAndFeelDialog().
     */
    public static final String LAF_NAME = "laf-name";

    /**
     * Returns map key of the look and feel class name in return value of showLookAndFeelDialog().
     */
    public static final String LAF_CLASS = "laf-class";

    /**
     * Setting key of the condition whether this dialog show on startup application.
     * Setting value is java.lang.Boolean.
     */
    public static final String SHOW_ON_STARTUP = "show-on-startup";

    /**
     * Setting key of the URL of a text resource with one tip per line for TipOfTheDay.
     * Setting value is java.net.URL object.
     */
    public static final String TIP_URL = "tip-url";

    /**
     * Setting key of the bundle name - resource bundle for TipOfTheDay.
     * Setting value is java.lang.String object.
     */
    public static final String TIP_BUNDLE_NAME = "tip-bundle-name";

    /**
     * Setting key of the content type for tip.
     * Setting value is java.lang.String object. (default "text/plain")
     */
    public static final String TIP_CONTENT_TYPE = "tip-content-type";

    /**
     * Setting key of the current index of TipOfTheDay tips sequence for showTipOfTheDayDialog().
     * The value is java.lang.Integer object.
     */
    public static final String TIP_INDEX = "tip-index";

    /**
     * Returns map key "location-url" in return value of showLocationDialog().
     * The value is java.net.URL object.
     */
    public static final String LOCATION_URL = "location-url";

    /**
     * Returns map key "location-file" in return value of showLocationDialog().
     * The value is java.io.File object.
     */
    public static final String LOCATION_FILE = "location-file";

    /**
     * Returns map key "location-text" in return value of showLocationDialog().
     * The value is java.lang.String object.
     */
    public static final String LOCATION_TEXT = "location-text";

    /**
     * Setting key of whether always enable OK button
     * Setting value is java.lang.Boolean object or a String converted by java.lang.Boolean.valueOf().
     */
    public static final String LOCATION_ALWAYS_ENABLE_OK_BUTTON = "location-always-enable-ok-button";

    /**
     * Returns map key "username" in return value of showLoginDialog().
     * The value is java.lang.String object.
     */
    public static final String USERNAME = "username";

    /**
     * Returns map key "password" in return value of showLoginDialog().
     * The value is char[] object.
     */
    public static final String PASSWORD = "password";

    /**
     * Setting keys for showFeedbackDialog: the URL the form is posted to, and the form parameter
     * name of each field; a field whose parameter name is absent is left out of the posted body.
     */
    public static final String FEEDBACK_ACTION_URL = "feedback-action-url";
    public static final String FEEDBACK_REALNAME_PARAM_NAME = "feedback-realname-param-name";
    public static final String FEEDBACK_EMAIL_PARAM_NAME = "feedback-email-param-name";
    public static final String FEEDBACK_SUBJECT_PARAM_NAME = "feedback-subject-param-name";
    /**
     * Subjects separated by '|' that fill the subject field; two or more non-blank subjects
     * produce an editable combo box instead of a text field.
     */
    public static final String FEEDBACK_SUBJECT_PARAM_VALUE = "feedback-subject-param-value";
    public static final String FEEDBACK_CONTENT_PARAM_NAME = "feedback-content-param-name";
    public static final String FEEDBACK_RECIPIENT_PARAM_NAME = "feedback-recipient-param-name";
    /**
     * Fixed value posted under the recipient parameter name, URL-encoded like the other fields.
     */
    public static final String FEEDBACK_RECIPIENT_PARAM_VALUE = "feedback-recipient-param-value";
    /**
     * Index of the subject to preselect in the combo box, as an Integer or a numeric String;
     * ignored when outside the list or when a text field is used.
     */
    public static final String FEEDBACK_SUBJECT_SELECTED_INDEX = "feedback-subject-selected-index";

    /**
     * Setting key of privacy url for showFeedbackDialog().
     */
    public static final String PRIVACY_URL = "privacy-url";

    /**
     * Setting key of the minimum size for the showXXX methods.
     */
    public static final String MINIMUM_SIZE = "minimum-size";

    /**
     * Dialog default size "320x180".
     */
    private static final Dimension tinySize;

    /**
     * Dialog default size "320x240".
     */
    private static final Dimension smallSize;

    /**
     * Dialog default size "400x300".
     */
    private static final Dimension normalSize;

    static {
        // Runs XBasicLookAndFeel.getInstance() during class initialization, so it has already run
        // before any static show method or factory of this class executes.
        XBasicLookAndFeel.getInstance();
        // The three defaults act as minimum sizes: normalSize for every pane from the constructor,
        // smallSize for the login dialog and tinySize for the location dialog; the public getters
        // hand out copies so callers cannot change these.
        tinySize = new Dimension(320, 180);
        smallSize = new Dimension(320, 240);
        normalSize = new Dimension(400, 300);
    }

    /**
     * Returns a copy of the default tiny dialog size.
     */
    public static Dimension getDefaultTinySize() { return new Dimension(tinySize); }

    /**
     * Returns a copy of the default small dialog size.
     */
    public static Dimension getDefaultSmallSize() { return new Dimension(smallSize); }

    /**
     * Returns a copy of the default normal dialog size.
     */
    public static Dimension getDefaultNormalSize() { return new Dimension(normalSize); }

    /**
     * Retrieve JCommonPane object from child component.
     */
    public static JCommonPane getCommonPane(Component c) {
        // Walks up the component hierarchy to the nearest enclosing JCommonPane and returns null
        // when c is not inside one.
        return (JCommonPane)SwingUtilities.getAncestorOfClass(JCommonPane.class, c);
    }

    /**
     * Retrieve JDialog object from child component.
     */
    public static JDialog getDialog(Component c) {
        // Returns the window ancestor only when it is a JDialog, so a component inside a splash
        // JWindow or a frame yields null.
        Window w = SwingUtilities.getWindowAncestor(c);
        return w instanceof JDialog ? (JDialog)w: null;
    }

    /**
     * Settings map last passed to applySettings; for the show methods this is the merged copy, not
     * the caller's own map.
     */
    private Map settings;
    /**
     * Image stretched over the content area by paintComponent and used by getPreferredSize as a
     * lower bound; null leaves painting to the UI delegate.
     */
    private Image backgroundImage;
    /**
     * Created by applySettings only when banner content is configured; while it is null,
     * setHeader, setDescription, setLogoIcon, setLogoText and setBannerImage do nothing.
     */
    private BannerPanel bannerPanel;
    /**
     * Created by applySettings only when a side image is configured; setSideImage does nothing
     * while it is null.
     */
    private ImagePanel sidePanel;

    private static final String resourceBundleName = "com.syvotia.swing.resources.common";

    public static final String WEBSITE_URL = "website-url";
    public static final String WEBSITE_LOGO = "website-logo";
    public static final String WEBSITE_LOGO_TEXT = "website-logo-text";
    public static final String WEBSITE_LOGO_BACKGROUND = "website-logo-background";

    /**
     * Starts empty with a BorderLayout, so applySettings can place the banner NORTH, the side
     * image WEST and the task panel CENTER, and with normalSize as minimum, which getPreferredSize
     * enforces.
     */
    public JCommonPane() {
        XBasicLookAndFeel.getInstance();

        setOpaque(true);
        setDoubleBuffered(true);
        setLayout(new BorderLayout());
        setMinimumSize(normalSize);
    }

    public void updateUI() {
        super.updateUI();
    }

    /**
     * Show dialog.
     */
    public static Map showDialog(Component c, final Map settings) {
        // The owner frame is resolved from c; when c has no frame ancestor, JOptionPane supplies
        // its shared root frame, so the dialog still gets an owner.
        Frame f = JOptionPane.getFrameForComponent(c);
        // Modal, so the show() call below blocks until the dialog is disposed, and the return map
        // is complete by the time this method returns.
        JDialog dialog = new JDialog(f, true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // initialize dialog controls
        String dialogTitle = settings != null ? getString(settings, DIALOG_TITLE, null) : null;
        // A missing or non-String title leaves the dialog untitled.
        if (dialogTitle != null) dialog.setTitle(dialogTitle);

        // The default button must be a JButton; any other component under DEFAULT_BUTTON yields
        // null, and then no default button is set.
        JButton defaultButton = settings != null ? getButton(settings, DEFAULT_BUTTON, null) : null;
        if (defaultButton != null) dialog.getRootPane().setDefaultButton(defaultButton);

        // Written into the caller's settings map, together with the dialog, before the copy is
        // made; a center panel that keeps a reference to that map can reach both, and whatever it
        // puts into retMap comes back as this method's result.
        Map retMap = new HashMap(2);
        if (settings != null) {
            settings.put(DIALOG, dialog);
            settings.put(RETURN_MAP, retMap);
        }

        // create new settings adding some injected options
        Map newSettings = new HashMap();
        // applySettings and the center panel lookup work on the copy, so the settings stored in
        // the pane are not the caller's map.
        if (settings != null) newSettings.putAll(settings);

        JCommonPane commonPane = new JCommonPane();
        commonPane.applySettings(newSettings);

        // The caller's center component fills the middle of the pane below any banner and right of
        // any side image.
        Component centerPanel = getComponentOption(newSettings, CENTER_PANEL, null);
        if (centerPanel != null) commonPane.add(centerPanel, BorderLayout.CENTER);

        // Escape anywhere in the dialog disposes it without touching the return map.
        bindEscapeClose(commonPane, dialog);

        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        // Blocks until the dialog is closed; with null settings no one holds retMap, so an empty
        // map comes back.
        dialog.show();

        return retMap;
    }

    /**
     * Show splash window
     */
    public static Map showSplashWindow(Component c, Map settings) {
        // Unlike the dialogs, the JWindow is not modal: show() returns at once, and the caller
        // must close the window itself, taking it from the returned map under WINDOW.
        Frame f = JOptionPane.getFrameForComponent(c);
        JWindow window = new JWindow(f);

        Map retMap = new HashMap(1);
        retMap.put(WINDOW, window);

        // create new settings adding some injected options
        Map newSettings = new HashMap(settings != null ? settings.size() : 0);
        if (settings != null) newSettings.putAll(settings);
        // Background choice: a splash image wins and replaces any BACKGROUND_IMAGE; otherwise a
        // given background is kept, and only when neither exists is the 400x300 gradient from
        // createDefaultBackground used.
        Image splashImage= getImage(newSettings, SPLASH_IMAGE, null);
        if (splashImage != null) {
            newSettings.put(BACKGROUND_IMAGE, splashImage);
        } else {
            Image commonBackgroundImage = getImage(newSettings, BACKGROUND_IMAGE, null);
            if (commonBackgroundImage == null) newSettings.put(BACKGROUND_IMAGE, createDefaultBackground());
        }

        JCommonPane commonPane = new JCommonPane();
        // The one-pixel line border adds one pixel of insets per side, so with a 400x300 image
        // getPreferredSize yields 402x302.
        commonPane.setBorder(new LineBorder(Color.black));
        commonPane.applySettings(newSettings);

        if (splashImage == null) {
            JPanel textPane = new JPanel(new BorderLayout());
            textPane.setOpaque(false);
            textPane.setBorder(new EmptyBorder(12, 12, 12, 12));

            JLabel productLabel = new JLabel(getString(newSettings, PRODUCT_NAME, ""));
            // The product name is drawn bold at 28 points, derived from the label's own font
            // family.
            Font boldLargeFont = productLabel.getFont().deriveFont(Font.BOLD, 28f);
            productLabel.setFont(boldLargeFont);

            JTextArea copyrightArea = createWrappedTextArea(getString(newSettings, COPYRIGHT_NOTE, ""));
            copyrightArea.setOpaque(false);

            JPanel copyrightPane = new JPanel(null);
            copyrightPane.setLayout(new BoxLayout(copyrightPane, BoxLayout.X_AXIS));
            copyrightPane.setOpaque(false);
            copyrightPane.add(Box.createHorizontalGlue());
            copyrightPane.add(copyrightArea);

            textPane.add(productLabel, BorderLayout.NORTH);
            textPane.add(copyrightPane, BorderLayout.SOUTH);

            commonPane.add(textPane, BorderLayout.CENTER);
        }

        window.getContentPane().setLayout(new BorderLayout());
        window.getContentPane().add(commonPane, BorderLayout.CENTER);
        // pack relies on JCommonPane.getPreferredSize, so the window is at least the background
        // image plus the border and at least normalSize.
        window.pack();
        window.setLocationRelativeTo(c);
        window.show();

        return retMap;
    }

    public static Map showAboutDialog(Component c, final Map exSettings) {
        final String dialogTitle = UIManager.getString("CommonPane.aboutTitle");
        Frame f = JOptionPane.getFrameForComponent(c);
        final JDialog dialog = new JDialog(f, dialogTitle, true);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        JCommonPane commonPane = new JCommonPane();
        // Escape closes the about dialog just as the close button does.
        bindEscapeClose(commonPane, dialog);

        // create new settings adding some injected options
        Map settings = new HashMap(exSettings != null ? exSettings.size() + 2: 0);
        // The header and logo defaults are put in first and the caller's settings after them, so
        // any HEADER or LOGO_ICON from the caller replaces the defaults.
        settings.put(HEADER, UIManager.getString("CommonPane.aboutHeader"));
        settings.put(LOGO_ICON, UIManager.getIcon("CommonPane.aboutLogoIcon"));
        if (exSettings != null) settings.putAll(exSettings);

        commonPane.applySettings(settings);

        JPanel topPane = new JPanel(new BorderLayout());
        topPane.setBorder(new EmptyBorder(11, 12, 11, 11));

        JTabbedPane tabbedPane = new JTabbedPane();

        JPanel aboutPane = new JPanel(null);
        aboutPane.setLayout(new BoxLayout(aboutPane, BoxLayout.Y_AXIS));
        aboutPane.setBorder(new EmptyBorder(6, 6, 6, 6));

        final String productName = getString(settings, PRODUCT_NAME, "");
        final String copyrightNote = getString(settings, COPYRIGHT_NOTE, "");

        JLabel productLabel = new JLabel(productName);
        JTextArea copyrightArea = createWrappedTextArea(copyrightNote);

        // Read once here; the add and clear buttons refresh the same text area by calling
        // getLicenseInfo again.
        LicenseInfo licenseInfo = getLicenseInfo();
        final JTextArea licenseArea = createWrappedTextArea(licenseInfo.getText2());

        aboutPane.add(productLabel);
        aboutPane.add(Box.createVerticalStrut(6));
        aboutPane.add(copyrightArea);
        aboutPane.add(Box.createVerticalStrut(6));
        aboutPane.add(licenseArea);

        JButton addLicenseButton = new JButton(UIManager.getString("CommonPane.licenseInputText"));
        addLicenseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JTextArea textArea = new JTextArea(8, 30);
                String message = UIManager.getString("CommonPane.licenseInputText");
                // Asks for license text in a scrolling text area; only OK with non-blank text
                // reaches addLicense, and that text is trimmed first.
                int option = JOptionPane.showOptionDialog(dialog,
                                                          new JScrollPane(textArea), message,
                                                          JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                                                          null, null, null);
                if (option == JOptionPane.OK_OPTION) {
                    String licenseData = textArea.getText().trim();
                    if (licenseData != null && licenseData.length() > 0) addLicense(licenseArea, licenseData);
                }
            }
        });
        aboutPane.add(addLicenseButton);

        aboutPane.add(Box.createVerticalStrut(6));

        JButton clearLicenseButton = new JButton(UIManager.getString("CommonPane.licenseClearText"));
        clearLicenseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Clears the stored license data and shows the text that results.
                clearLicense(licenseArea);
            }
        });
        aboutPane.add(clearLicenseButton);

        String nameColumnHeader = UIManager.getString("CommonPane.aboutNameText");
        String valueColumnHeader = UIManager.getString("CommonPane.aboutValueText");
        // System properties come from getSystemProperties, which returns an empty set when they
        // cannot be read, so the table is built either way.
        TableModel listModel = ModelFactory.createTableModelByReference(getSystemProperties(), nameColumnHeader, valueColumnHeader);
        JTable aboutTable = new JTable(listModel);
        // Fixes the visible area of the properties table at 350x300 inside its scroll pane.
        aboutTable.setPreferredScrollableViewportSize(new Dimension(350, 300));
        JScrollPane logoScrollPane = new JScrollPane(aboutTable);

        tabbedPane.addTab(UIManager.getString("CommonPane.aboutToolText"), aboutPane);
        tabbedPane.addTab(UIManager.getString("CommonPane.aboutSystemText"), logoScrollPane);

        JPanel buttonPane = new JPanel(null);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
        buttonPane.setBorder(new EmptyBorder(11, 0, 0, 0));

        JButton closeButton = new JButton(UIManager.getString("CommonPane.aboutCloseText"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });

        buttonPane.add(Box.createGlue());
        buttonPane.add(closeButton);

        topPane.add(tabbedPane, BorderLayout.CENTER);
        topPane.add(buttonPane, BorderLayout.SOUTH);

        commonPane.add(topPane, BorderLayout.CENTER);

        // Enter triggers the close button.
        dialog.getRootPane().setDefaultButton(closeButton);
        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        dialog.show();

        // Returned once the modal dialog has closed; the about dialog produces no result, and this
        // shared empty map is immutable, so callers cannot put into it.
        return Collections.EMPTY_MAP;
    }

    /**
     * Holder of license text and license.
     */
    static class LicenseInfo {
        /**
         * Display text, which the constructor asserts is non-null (checked only with assertions
         * enabled); license is null when none was found.
         */
        private String text;
        private License license;
        /**
         * Constructs object with specified fields.
         */
        public LicenseInfo(String text, License license) {
            assert text != null;
            this.text = text;
            this.license = license;
        }

        /**
         * Returns license text.
         */
        public String getText2() { return text; }

        /**
         * Returns license.
         */
        public License getLicense() { return license; }
    }

    /**
     * Hands raw license text to the LicenseManager, then rebuilds the displayed text from
     * whichever license the manager now reports first.
     */
    private static void addLicense(JTextArea licenseArea, String licenseData) {
        LicenseManager mgr = LicenseManager.getInstance();
        mgr.addLicenseData(licenseData);
        licenseArea.setText(getLicenseInfo().getText2());
    }

    /**
     * Removes license data through the LicenseManager and redisplays the text, which becomes the
     * not-found message unless the manager still lists a license.
     */
    private static void clearLicense(JTextArea licenseArea) {
        LicenseManager mgr = LicenseManager.getInstance();
        mgr.clearLicenseData();
        licenseArea.setText(getLicenseInfo().getText2());
    }

    /**
     * Looks only at the first license the manager's iterator yields. An expired one gives the
     * expired text; otherwise the text has three lines: the granted text, the user name and the
     * license name. Any exception turns the text into the invalid message, and a license found
     * before the failure is still returned.
     */
    private static LicenseInfo getLicenseInfo() {
        String licenseText = null;
        License foundLicense = null;

        String notFoundText = UIManager.getString("CommonPane.licenseNotFoundText");
        try {
            LicenseManager mgr = LicenseManager.getInstance();
            Iterator it = mgr.getAllLicense();
            if (it.hasNext()) foundLicense = (License)it.next();
            if (foundLicense != null) {
                if (foundLicense.isExpired()) {
                    licenseText = UIManager.getString("CommonPane.licenseExpiredText");
                } else {
                    String limitedText = UIManager.getString("CommonPane.licenseGrantedText");
                    licenseText = limitedText + "\n" + foundLicense.getUserName() + "\n" + foundLicense.getName();
                }
            } else {
                licenseText = notFoundText;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            licenseText = UIManager.getString("CommonPane.licenseInvalidText");
        }

        return new LicenseInfo(licenseText, foundLicense);
    }

    /**
     * Stores license data in user preferences under a key made of the application.name system
     * property plus ".licenseData"; when that property is unset the key begins with "null". The
     * text shown afterwards comes from getLicenseInfo, not from the stored preference.
     */
    private static void storeLicense(JTextArea licenseArea, String licenseData) {
        Preferences prefs = Preferences.userNodeForPackage(JCommonPane.class);
        String key = System.getProperty("application.name") + ".licenseData";
        prefs.put(key, licenseData);
        licenseArea.setText(getLicenseInfo().getText2());
    }

    /**
     * Reads license data from the same preference key: no data gives the evaluation text, and data
     * that fails to decode, or a certificate path that cannot become a URL, gives the invalid
     * text.
     */
    private static LicenseInfo loadStoredLicense() {
        String licenseText = null;
        License foundLicense = null;

        Preferences prefs = Preferences.userNodeForPackage(JCommonPane.class);
        String key = System.getProperty("application.name") + ".licenseData";
        String storedLicenseData = prefs.get(key, null);
        if (storedLicenseData == null) {
            licenseText = UIManager.getString("CommonPane.licenseEvaluationText");
        } else {
            try {
                File certFile = new File(System.getProperty("user.home"), "test.cer");
                Map commonMap = new HashMap();
                commonMap.put("cert-url", certFile.toURL());
                foundLicense = LicenseFactory.getInstance().decodeLicense(storedLicenseData.getBytes(), commonMap);
                licenseText = UIManager.getString("CommonPane.licenseGrantedText") + "\n" + foundLicense.getUserName() + "\n" + foundLicense.getName();
            } catch(LicenseException ex) {
                ex.printStackTrace();
                licenseText = UIManager.getString("CommonPane.licenseInvalidText");
            } catch(MalformedURLException ex) {
                ex.printStackTrace();
                licenseText = UIManager.getString("CommonPane.licenseInvalidText");
            }
        }

        return new LicenseInfo(licenseText, foundLicense);

    }

    /**
     * Fetches the system properties inside a privileged action; if that throws, the error is
     * printed and an empty Properties is returned instead.
     */
    private static Properties getSystemProperties() {
        Properties p = null;
        try {
            p = (Properties)AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    return System.getProperties();
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if (p == null) p = new Properties();

        return p;
    }

    /**
     * Shows the tip-of-the-day dialog. DO_NOTHING_ON_CLOSE hands the title-bar close button to
     * TipOfTheDayPanel, whose close path saves the tip index and startup flag before disposing, so
     * the returned map holds TIP_INDEX and SHOW_ON_STARTUP.
     */
    public static Map showTipOfTheDayDialog(Component c, Map commonSettings) {
        Frame f = JOptionPane.getFrameForComponent(c);
        JDialog dialog = new JDialog(f, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // create return map
        Map retMap = new HashMap(2);

        // create new settings adding some injected options
        Map newSettings = new HashMap(2 + (commonSettings != null ? commonSettings.size(): 0));
        // The header and logo defaults go in first so that the caller's settings override them.
        newSettings.put(HEADER, UIManager.getString("CommonPane.tipHeader"));
        newSettings.put(LOGO_ICON, UIManager.getIcon("CommonPane.tipLogoIcon"));
        if (commonSettings != null) newSettings.putAll(commonSettings);

        JCommonPane commonPane = new JCommonPane();
        commonPane.applySettings(newSettings);
        // The panel receives the merged settings and reads TIP_INDEX, TIP_URL, TIP_BUNDLE_NAME,
        // TIP_CONTENT_TYPE and SHOW_ON_STARTUP from them.
        commonPane.add(new TipOfTheDayPanel(dialog, newSettings, retMap), BorderLayout.CENTER);

        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        dialog.show();

        return retMap;
    }

    /**
     * Shows the login dialog; USERNAME and PASSWORD appear in the returned map only after OK,
     * while closing the window, Cancel or Escape returns it empty.
     */
    public static Map showLoginDialog(Component c, Map commonSettings) {
        Frame f = JOptionPane.getFrameForComponent(c);
        JDialog dialog = new JDialog(f, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // create return map
        Map retMap = new HashMap(2);

        // create new settings adding some injected options
        Map newSettings = new HashMap(2 + (commonSettings != null ? commonSettings.size(): 0));
        newSettings.put(HEADER, UIManager.getString("CommonPane.loginHeader"));
        if (commonSettings != null) newSettings.putAll(commonSettings);

        JCommonPane commonPane = new JCommonPane();
        // smallSize replaces the constructor's normalSize before applySettings runs, so a
        // MINIMUM_SIZE setting still takes precedence.
        commonPane.setMinimumSize(smallSize);
        commonPane.applySettings(newSettings);
        commonPane.add(new LoginPanel(dialog, newSettings, retMap), BorderLayout.CENTER);

        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        dialog.show();

        return retMap;
    }

    /**
     * Shows the location dialog; after OK the map holds LOCATION_URL, LOCATION_TEXT and
     * LOCATION_FILE (each possibly null), and after a cancel it is empty.
     */
    public static Map showLocationDialog(Component c, Map commonSettings) {
        Frame f = JOptionPane.getFrameForComponent(c);
        JDialog dialog = new JDialog(f, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // create return map
        Map retMap = new HashMap(2);

        // create new settings adding some injected options
        Map newSettings = new HashMap(2 + (commonSettings != null ? commonSettings.size(): 0));
        newSettings.put(HEADER, UIManager.getString("CommonPane.locationHeader"));
        if (commonSettings != null) newSettings.putAll(commonSettings);

        JCommonPane commonPane = new JCommonPane();
        // tinySize (320x180) is the smallest default; a MINIMUM_SIZE applied afterwards can
        // replace it.
        commonPane.setMinimumSize(tinySize);
        commonPane.applySettings(newSettings);
        commonPane.add(new LocationPanel(dialog, newSettings, retMap), BorderLayout.CENTER);

        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        dialog.show();

        return retMap;
    }

    /**
     * Shows the look-and-feel chooser; after OK the map holds LAF_NAME and LAF_CLASS of the
     * selected entry. The choice is only reported, not installed, so applying it is left to the
     * caller.
     */
    public static Map showLookAndFeelDialog(Component c, Map commonSettings) {
        Frame f = JOptionPane.getFrameForComponent(c);
        JDialog dialog = new JDialog(f, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // create return map
        Map retMap = new HashMap(2);

        // create new settings adding some injected options
        Map newSettings = new HashMap(2 + (commonSettings != null ? commonSettings.size(): 0));
        newSettings.put(HEADER, UIManager.getString("CommonPane.lookHeader"));
        if (commonSettings != null) newSettings.putAll(commonSettings);

        JCommonPane commonPane = new JCommonPane();
        commonPane.applySettings(newSettings);
        commonPane.add(new LookAndFeelPanel(dialog, newSettings, retMap), BorderLayout.CENTER);

        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        dialog.show();

        return retMap;
    }

    /**
     * Show feedback dialog.
     */
    public static Map showFeedbackDialog(Component c, final Map settings) {
        // The feedback panel posts the form itself and writes nothing into retMap, so the returned
        // map comes back empty.
        Frame f = JOptionPane.getFrameForComponent(c);
        JDialog dialog = new JDialog(f, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // create return map
        Map retMap = new HashMap(2);

        // create new settings adding some injected options
        Map newSettings = new HashMap(1 + (settings != null ? settings.size(): 0));
        // Header and description defaults precede the caller's settings, which can replace both.
        newSettings.put(HEADER, UIManager.getString("CommonPane.feedbackHeader"));
        newSettings.put(DESCRIPTION, UIManager.getString("CommonPane.feedbackDescription"));
        if (settings != null) newSettings.putAll(settings);

        JCommonPane commonPane = new JCommonPane();
        commonPane.applySettings(newSettings);
        commonPane.add(new FeedbackPanel(dialog, newSettings, retMap), BorderLayout.CENTER);

        dialog.getContentPane().add(commonPane, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setResizable(false);
        dialog.show();

        return retMap;
    }

    /**
     * Sets header string.
     */
    public void setHeader(String header) {
        // The banner setters forward only when applySettings created a banner; on a pane built
        // without banner settings they are silently ignored.
        if (bannerPanel != null) bannerPanel.setHeader(header);
    }

    /**
     * Sets description string.
     */
    public void setDescription(String description) {
        if (bannerPanel != null) bannerPanel.setDescription(description);
    }

    /**
     * Sets logo icon.
     */
    public void setLogoIcon(Icon logoIcon) {
        if (bannerPanel != null) bannerPanel.setLogoIcon(logoIcon);
    }

    public void setLogoText(String logoText) {
        if (bannerPanel != null) bannerPanel.setLogoText(logoText);
    }

    /**
     * Sets banner image.
     */
    public void setBannerImage(Image bannerImage) {
        if (bannerPanel != null) bannerPanel.setBannerImage(bannerImage);
    }

    /**
     * Sets side image.
     */
    public void setSideImage(Image sideImage) {
        if (sidePanel != null) sidePanel.setImage(sideImage);
    }

    /**
     * Sets background image.
     */
    public void setBackgroundImage(Image background) {
        // Repaints only when a different Image object is given, so passing the same object again
        // does not repaint even if its pixels changed; the preferred size is not revalidated here.
        Image oldBackground = this.backgroundImage;
        this.backgroundImage = background;
        if (oldBackground != background) repaint();
    }

    /**
     * Reads every appearance setting and builds the child panels; the banner appears when a
     * header, description, logo icon or banner image is present. The show methods call it once per
     * pane, after any minimum size they set, so MINIMUM_SIZE overrides theirs.
     */
    private void applySettings(Map settings) {
        this.settings = settings;

        String header = getString(settings, HEADER, null);
        String description = getString(settings, DESCRIPTION, null);
        Icon logoIcon = getIcon(settings, LOGO_ICON, null);
        String logoText = getString(settings, LOGO_TEXT, null);
        Image bannerImage = getImage(settings, BANNER_IMAGE, null);
        Image sideImage = getImage(settings, SIDE_IMAGE, null);
        Dimension minimumSize = getDimension(settings, MINIMUM_SIZE, null);

        if (header != null || description != null || logoIcon != null || bannerImage != null) {
            bannerPanel = new BannerPanel();
            bannerPanel.setHeader(header);
            bannerPanel.setDescription(description);
            bannerPanel.setLogoIcon(logoIcon);
            bannerPanel.setLogoText(logoText);
            bannerPanel.setBannerImage(bannerImage);

            add(bannerPanel, BorderLayout.NORTH);
        }

        if (sideImage != null) {
            sidePanel = new ImagePanel(sideImage);
            add(sidePanel, BorderLayout.WEST);
        }

        if (minimumSize != null) setMinimumSize(minimumSize);

        // Assigned without a repaint, because the show methods call applySettings before the pane
        // is displayed.
        this.backgroundImage = getImage(settings, BACKGROUND_IMAGE, null);
    }

    private Map getSettings() {
        return settings;
    }

    /**
     * Stretches the background image over the area inside the border, ignoring its aspect ratio; a
     * 400x300 image in a 402x302 pane with a one-pixel border fills 400x300 at (1,1). Without an
     * image the UI delegate paints as usual.
     */
    protected void paintComponent(Graphics g) {
        if (backgroundImage != null) {
            int width = getWidth();
            int height = getHeight();
            Insets in = getInsets();
            int drawWidth = width - (in.left + in.right);
            int drawHeight = height - (in.top + in.bottom);

            g.drawImage(backgroundImage, in.left, in.top, drawWidth, drawHeight, this);
        } else {
            super.paintComponent(g);
        }
    }

    /**
     * Takes the layout's preferred size, raises it to the background image plus insets, then to
     * the minimum size. Example: layout 300x200, image 400x300, one-pixel border and minimum
     * 320x240 give 402x302.
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        // fit to background image
        if (backgroundImage != null) {
            // With a null observer these return -1 while the image size is still unknown, and such
            // an image does not enlarge the pane.
            int imageWidth = backgroundImage.getWidth(null);
            int imageHeight = backgroundImage.getHeight(null);
            Insets in = getInsets();
            int imageTotalWidth = imageWidth + (in.left + in.right);
            int imageTotalHeight = imageHeight + (in.top + in.bottom);
            d.width = Math.max(d.width, imageTotalWidth);
            d.height = Math.max(d.height, imageTotalHeight);
        }

        // apply minimum width and height
        Dimension minimumSize = getMinimumSize();
        d.width = Math.max(d.width, minimumSize.width);
        d.height = Math.max(d.height, minimumSize.height);

        return d;
    }

    protected String paramString() {
        return super.paramString();
    }

    /* Bind escape key to window closing */

    private static void bindEscapeClose(JComponent c, final Window window) {
        // Disposes the window directly, so this Escape binding bypasses any windowClosing handler
        // or result saving in the panel.
        final Action close = new AbstractAction() {

                public void actionPerformed(ActionEvent evt) {
                    window.setVisible(false);
                    window.dispose();
                }
            };
        KeyStroke escape = KeyStroke.getKeyStroke('\u001b');
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whatever component in the window has focus, not
        // only c; the "cancel" key replaces any earlier binding under that name in c's maps.
        InputMap condIfFocusedMap = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = c.getActionMap();
        if (condIfFocusedMap != null && actionMap != null) {
            condIfFocusedMap.put(escape, "cancel");
            actionMap.put("cancel", close);
        }
    }

    /* Utility methods for type cast */

    private static boolean getBoolean(Map settings, String key, boolean defaultValue) {
        // Accepts a Boolean or a String; a String is true only for "true" in any letter case, so
        // "yes" reads as false rather than as the default. A missing key or another type gives
        // defaultValue, and settings must not be null.
        Object object = settings.get(key);
        if (object instanceof Boolean) {
            return ((Boolean)object).booleanValue();
        } else if (object instanceof String) {
            return Boolean.valueOf((String)object).booleanValue();
        } else {
            return defaultValue;
        }
    }

    /**
     * Stores the shared Boolean constants rather than new objects.
     */
    private static void putBoolean(Map settings, String key, boolean value) {
        if (value) {
            settings.put(key, Boolean.TRUE);
        } else {
            settings.put(key, Boolean.FALSE);
        }
    }

    /**
     * Boxes the value as an Integer, which getInt reads back.
     */
    private static void putInt(Map settings, String key, int value) {
        settings.put(key, new Integer(value));
    }

    /**
     * Accepts an Integer or a decimal String; "12" gives 12, while "1.5" or " 3" fail to parse and
     * give defaultValue.
     */
    private static int getInt(Map settings, String key, int defaultValue) {
        Object object = settings.get(key);
        if (object instanceof Integer) {
            return ((Integer)object).intValue();
        } else if (object instanceof String) {
            try {
                return Integer.parseInt((String)object);
            } catch(NumberFormatException ex) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts a URL or a String; a malformed String prints its stack trace and gives defaultValue.
     */
    private static URL getURL(Map settings, String key, URL defaultValue) {
        Object object = settings.get(key);
        if (object instanceof URL) {
            return (URL)object;
        } else if (object instanceof String) {
            try {
                return new URL((String)object);
            } catch(MalformedURLException ex) {
                ex.printStackTrace();
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts an Icon as is, or wraps a URL or Image in a new ImageIcon; a String value is not
     * accepted and gives defaultValue.
     */
    private static Icon getIcon(Map settings, String key, Icon defaultValue) {
        Object object = settings.get(key);
        if (object instanceof Icon) {
            return (Icon)object;
        } else if (object instanceof URL) {
            return new ImageIcon((URL)object);
        } else if (object instanceof Image) {
            return new ImageIcon((Image)object);
        } else {
            return defaultValue;
        }
    }

    /**
     * Accepts an Image, takes the image out of an ImageIcon, or loads a URL through ImageIcon;
     * other Icon types are not accepted.
     */
    private static Image getImage(Map settings, String key, Image defaultValue) {
        Object object = settings.get(key);
        if (object instanceof Image) {
            return (Image)object;
        } else if (object instanceof ImageIcon) {
            return ((ImageIcon)object).getImage();
        } else if (object instanceof URL) {
            return new ImageIcon((URL)object).getImage();
        } else {
            return defaultValue;
        }
    }

    /**
     * Only String values count; any other type under the key gives defaultValue.
     */
    private static String getString(Map settings, String key, String defaultValue) {
        Object object = settings.get(key);
        if (object instanceof String) {
            return (String)object;
        } else {
            return defaultValue;
        }
    }

    /**
     * When the key is absent the default passes through, but a component that is not a JButton
     * yields null rather than the default.
     */
    private static JButton getButton(Map settings, String key, JButton defaultValue) {
        Component c = getComponentOption(settings, key, defaultValue);
        return c instanceof JButton ? (JButton)c: null;
    }

    private static Component getComponentOption(Map settings, String key, Component defaultValue) {
        Object object = settings.get(key);
        if (object instanceof Component) {
            return (Component)object;
        } else {
            return defaultValue;
        }
    }

    private static Dimension getDimension(Map settings, String key, Dimension defaultValue) {
        Object object = settings.get(key);
        if (object instanceof Dimension) {
            return (Dimension)object;
        } else {
            return defaultValue;
        }
    }

    /**
     * Takes the first character of the UIManager string as mnemonic; a missing or empty string
     * gives 0, which sets no mnemonic.
     */
    private static int getMnemonic(String key) {
        int mnemonic = '\0';
        String mnemonicString = UIManager.getString(key);
        if (mnemonicString != null && mnemonicString.length() > 0) mnemonic = mnemonicString.charAt(0);
        return mnemonic;
    }

    /**
     * Centers an already sized window on the screen; a 400x300 window on a 1920x1080 screen goes
     * to (760, 390). An unpacked window has size zero and would land with its corner at the screen
     * center.
     */
    private static void centerWindow(Window w) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width - w.getWidth()) / 2;
        int y = (screen.height - w.getHeight()) / 2;
        w.setLocation(x, y);
    }

    /**
     * Create default background image.
     */
    private static Image createDefaultBackground() {
        // Draws a 400x300 opaque gradient, the same size as normalSize, from white near the top
        // left to gray near the bottom right; outside the two anchor points the colours stay flat.
        final int width = 400, height = 300;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        GradientPaint paint = new GradientPaint(25, 25, Color.white, 375, 275, Color.gray);
        g2.setPaint(paint);
        g2.fillRect(0, 0, width, height);
        g2.dispose();
        return image;
    }

    /**
     * Builds a button whose action command is how the listener's actionPerformed tells its clicks
     * apart; a mnemonic of 0 sets none.
     */
    private static JButton createButton(String label, int mnemonic, String command, ActionListener listener) {
        JButton b = new JButton(label);
        b.setMnemonic(mnemonic);
        b.setActionCommand(command);
        b.addActionListener(listener);
        return b;
    }

    /**
     * Creates a read-only, label-like wrapped text area sized to its text.
     */
    private static JTextArea createWrappedTextArea(String text) {
        // Minimum, maximum and preferred sizes all equal the text's own extent, so a BoxLayout
        // neither stretches nor squeezes the area.
        JTextArea c = new JTextArea(text) {

                public Dimension getMinimumSize() {
                    return getPreferredSize();
                }

                public Dimension getMaximumSize() {
                    return getPreferredSize();
                }

                public Dimension getPreferredSize() {
                    Dimension pSize = new Dimension();

                    Insets in = getInsets();
                    int lineCount = getLineCount();

                    // One pixel more than the widest line: the text UI keeps it for the caret
                    // and would otherwise wrap that line's last word below the height given here.
                    pSize.width = maxLineWidth() + (in.left + in.right) + 1;
                    // Height counts logical lines separated by newlines, not wrapped rows; two
                    // lines at a row height of 16 with zero insets give 32.
                    pSize.height = lineCount * getRowHeight() + (in.top + in.bottom);
                    return pSize;
                }

                // Measures each logical line with the current font and keeps the widest. The end
                // offset is clamped to the document length because the last line's end offset lies
                // one past it; a line that cannot be read is skipped.
                private int maxLineWidth() {
                    int welcomeTextWidth = 0;
                    Document doc = getDocument();
                    FontMetrics fm = getFontMetrics(getFont());
                    int lineCount = getLineCount();

                    for (int i = 0; i < lineCount; i++) {
                        try {
                            int offset = getLineStartOffset(i);
                            int lineWidth = fm.stringWidth(doc.getText(offset, Math.min(getLineEndOffset(i), doc.getLength()) - offset));
                            welcomeTextWidth = Math.max(welcomeTextWidth, lineWidth);
                        } catch(BadLocationException ex) {
                            // skip
                        }
                    }

                    return welcomeTextWidth;
                }
            };
        // Left alignment lines the area up with the other children of the about pane's vertical
        // BoxLayout.
        c.setAlignmentX(Component.LEFT_ALIGNMENT);

        c.setEditable(false);
        // Wrapping stays on, but the preferred width already fits the widest line, so lines wrap
        // only when a layout grants less width.
        c.setWrapStyleWord(true);
        c.setLineWrap(true);

        // Takes the label colours and font so the read-only text looks like a JLabel;
        // setOpaque(false) below lets the parent background show through anyway.
        c.setBackground((Color)UIManager.get("Label.background"));
        c.setForeground((Color)UIManager.get("Label.foreground"));
        c.setFont((Font)UIManager.get("Label.font"));

        // Margin and border are removed so the area lines up with plain labels.
        c.setMargin(null);
        c.setBorder(null);
        c.setOpaque(false);

        return c;
    }

    /* TipOfTheDayPanel inner class */

    static class TipOfTheDayPanel extends JPanel implements ActionListener, WindowListener, Runnable {

        /**
         * Shows the current tip using the configured content type, by default plain text.
         */
        private JEditorPane editor;
        private JCheckBox showOnStartupBox;
        private JButton backButton;
        private JButton nextButton;
        private JButton cancelButton;

        /**
         * Tip texts in display order; run() fills the list on a background thread, and it is read
         * on the event dispatch thread only after run() posts its update.
         */
        private List tips;
        /**
         * Index into tips of the tip on screen; starts from TIP_INDEX (default 0) and is reported
         * back in the return map on close.
         */
        private int tipIndex;
        /**
         * When both a URL and a bundle name are set, the URL wins and the bundle is never read.
         */
        private URL tipUrl;
        private String bundleName;

        private JDialog dialog;
        private Map retMap;

        /**
         * Sets the dialog title and window listener, builds the editor and buttons, then starts
         * loading tips in the background; Back and Next stay disabled until loading finishes and
         * updateButtons runs.
         */
        public TipOfTheDayPanel(JDialog dialog, Map settings, Map retMap) {
            super(new BorderLayout());

            String dialogTitle = UIManager.getString("CommonPane.tipTitle");
            dialog.setTitle(dialogTitle);
            dialog.addWindowListener(this);

            setBorder(new EmptyBorder(11, 12, 11, 11));

            this.dialog = dialog;
            this.retMap = retMap;

            this.tips = new ArrayList();
            this.tipIndex = getInt(settings, TIP_INDEX, 0);
            this.tipUrl = getURL(settings, TIP_URL, null);
            this.bundleName = getString(settings, TIP_BUNDLE_NAME, null);

            String contentType = getString(settings, TIP_CONTENT_TYPE, "text/plain");
            // Show-on-startup defaults to checked when the setting is absent.
            boolean b = getBoolean(settings, SHOW_ON_STARTUP, true);

            editor = new JEditorPane();
            editor.setEditable(false);
            editor.setContentType(contentType);
            JScrollPane editorPane = new JScrollPane(editor);
            editorPane.setPreferredSize(new Dimension(300, 150));

            add(editorPane, BorderLayout.CENTER);

            final String showOnStartupText  = UIManager.getString("CommonPane.tipShowOnStartupText");
            final String backText           = UIManager.getString("CommonPane.tipBackText");
            final String nextText           = UIManager.getString("CommonPane.tipNextText");
            final String cancelText         = UIManager.getString("CommonPane.tipCancelText");

            final int showOnStartupMnemonic = getMnemonic("CommonPane.tipShowOnStartupMnemonic");
            final int backMnemonic          = getMnemonic("CommonPane.tipBackMnemonic");
            final int nextMnemonic          = getMnemonic("CommonPane.tipNextMnemonic");

            showOnStartupBox = new JCheckBox(showOnStartupText);
            showOnStartupBox.setMnemonic(showOnStartupMnemonic);
            showOnStartupBox.setSelected(b);

            backButton = createButton(backText, backMnemonic, "back", this);
            nextButton = createButton(nextText, nextMnemonic, "next", this);
            cancelButton = createButton(cancelText, 0, "cancel", this);

            backButton.setEnabled(false);
            nextButton.setEnabled(false);

            JPanel buttonPane = new JPanel(null);
            buttonPane.setBorder(new EmptyBorder(11, 0, 0, 0));
            // canGroup returns false for the checkbox and defers to BoxLayout2 for every other
            // child, so the checkbox is treated apart from the buttons.
            buttonPane.setLayout(new BoxLayout2(buttonPane, BoxLayout.X_AXIS) {
                protected boolean canGroup(Component c) {
                    if (c == showOnStartupBox) return false;

                    return super.canGroup(c);
                }
            });
            buttonPane.add(showOnStartupBox);
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(backButton);
            buttonPane.add(nextButton);
            buttonPane.add(Box.createHorizontalStrut(5));
            buttonPane.add(cancelButton);

            add(buttonPane, BorderLayout.SOUTH);

            /* Bind escape key to closing */
            final Action cancel = new  AbstractAction() {
                    public void actionPerformed(ActionEvent evt) {
                        close();
                    }
            };
            // Escape runs close(), which saves the index and checkbox state, unlike
            // bindEscapeClose, which would dispose without saving.
            KeyStroke escape = KeyStroke.getKeyStroke('\u001b');
            InputMap condIfFocusedMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            ActionMap actionMap = getActionMap();
            if (condIfFocusedMap != null && actionMap != null) {
                condIfFocusedMap.put(escape, "cancel");
                actionMap.put("cancel", cancel);
            }

            // Enter advances to the next tip.
            dialog.getRootPane().setDefaultButton(nextButton);

            // Loading runs on a minimum-priority thread, so a slow URL does not hold up the event
            // dispatch thread while the dialog appears.
            Thread t = new Thread(this);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }

        /**
         * Loads tips from the URL, one per line, or else from the resource bundle; errors are
         * printed and keep whatever tips were read so far. The result is then applied on the event
         * dispatch thread.
         */
        public void run() {
            if (tipUrl != null) {
                BufferedReader reader = null;
                try {
                    // Decodes the tip file with the platform default charset.
                    reader = new BufferedReader(new InputStreamReader(tipUrl.openStream()));
                    for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                        tips.add(s);
                    }
                } catch(IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch(IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (bundleName != null) {
                try {
                    // Bundle keys must be integers; the TreeMap orders them numerically, so keys
                    // 1, 2 and 10 show in that order rather than 1, 10, 2. Non-numeric keys are
                    // printed and skipped.
                    SortedMap stringPropertyMap = new TreeMap();

                    ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
                    for(Enumeration e = bundle.getKeys(); e.hasMoreElements(); ) {
                        String name = (String)e.nextElement();
                        String value = bundle.getString(name);
                        Integer id = null;
                        try {
                            id = Integer.valueOf(name);
                        } catch(NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        // Keys that parse to the same number, such as "1" and "01", keep only one
                        // of their values.
                        if (id != null) stringPropertyMap.put(id, value);
                    }

                    tips.addAll(stringPropertyMap.values());
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int size = tips.size();
                    // The stored index is shown only when at least that many tips were loaded.
                    if (tipIndex <= size - 1) editor.setText((String)tips.get(tipIndex));
                    updateButtons(tipIndex);
                }
            });
        }

        /**
         * Moves the index first, then updates the buttons and shows that tip; from index 0 of
         * three tips, Next gives 1 with both buttons enabled, and Next again gives 2 with Next
         * disabled.
         */
        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();
            if (command == "back") {
                updateButtons(--tipIndex);
                editor.setText((String)tips.get(tipIndex));
            } else if (command == "next") {
                updateButtons(++tipIndex);
                editor.setText((String)tips.get(tipIndex));
            } else if (command == "cancel") {
                close();
            }
        }

        public void windowOpened(WindowEvent e) { /* ignore */ }
        /**
         * The dialog uses DO_NOTHING_ON_CLOSE, so this is the route by which the title-bar close
         * button saves state and disposes.
         */
        public void windowClosing(WindowEvent e) { close(); }
        public void windowClosed(WindowEvent e) { /* ignore */ }
        public void windowIconified(WindowEvent e) { /* ignore */ }
        public void windowDeiconified(WindowEvent e) { /* ignore */ }
        public void windowActivated(WindowEvent e) { /* ignore */ }
        public void windowDeactivated(WindowEvent e) { /* ignore */ }

        /**
         * Cancel, Escape and the window close all go through here, so the return map is filled
         * before the modal show call returns.
         */
        private void close() {
            saveState();

            dialog.setVisible(false);
            dialog.dispose();
        }

        /**
         * Back is enabled above the first tip and Next below the last; with no tips both stay
         * disabled.
         */
        private void updateButtons(int tipIndex) {
            backButton.setEnabled(tipIndex > 0);
            nextButton.setEnabled(tipIndex < tips.size() - 1);
        }

        /**
         * Writes the index of the tip currently shown, so a caller that passes it back as
         * TIP_INDEX reopens on the same tip.
         */
        private void saveState() {
            putInt(retMap, TIP_INDEX, tipIndex);
            putBoolean(retMap, SHOW_ON_STARTUP, showOnStartupBox.isSelected());
        }
    }

    /* LoginPanel inner class */

    static class LoginPanel extends JPanel implements ActionListener, WindowListener, DocumentListener, FocusListener, Runnable {

        private JDialog dialog;

        private JTextField userField;
        private JPasswordField passField;
        private JLabel messageLabel;

        private JButton okButton;
        private JButton cancelButton;

        private Map retMap;

        /**
         * Builds labels and fields in two vertical columns, a message line below them and an
         * OK/Cancel row, with OK as the default button.
         */
        public LoginPanel(JDialog dialog, Map settings, Map retMap) {
            super(new BorderLayout());

            String dialogTitle = UIManager.getString("CommonPane.loginTitle");
            dialog.setTitle(dialogTitle);
            dialog.addWindowListener(this);

            this.dialog = dialog;
            this.retMap = retMap;

            setBorder(new EmptyBorder(11, 12, 11, 11));

            // layout
            final String userLabelText  = UIManager.getString("CommonPane.loginUserText");
            final String passLabelText  = UIManager.getString("CommonPane.loginPassText");

            final int userMnemonic      = getMnemonic("CommonPane.loginUserMnemonic");
            final int passMnemonic      = getMnemonic("CommonPane.loginPassMnemonic");

            final String okText         = UIManager.getString("CommonPane.loginOkText");
            final String cancelText     = UIManager.getString("CommonPane.loginCancelText");

            // center panel
            JPanel centerPane = new JPanel(new BorderLayout(6, 5));

                JPanel labelPane = new JPanel(null);
                labelPane.setLayout(new BoxLayout2(labelPane, BoxLayout.Y_AXIS));

                JLabel userLabel = new JLabel(userLabelText);
                userLabel.setDisplayedMnemonic(userMnemonic);
                JLabel passLabel = new JLabel(passLabelText);
                passLabel.setDisplayedMnemonic(passMnemonic);
                labelPane.add(userLabel);
                labelPane.add(Box.createVerticalStrut(5));
                labelPane.add(passLabel);

                centerPane.add(labelPane, BorderLayout.WEST);

                JPanel fieldPane = new JPanel(null);
                fieldPane.setLayout(new BoxLayout2(fieldPane, BoxLayout.Y_AXIS));

                userField = new JTextField(9);
                // The maximum height is pinned to the preferred height so the vertical BoxLayout2
                // does not stretch the field, while its width stays free.
                userField.setMaximumSize(new Dimension(Short.MAX_VALUE, userField.getPreferredSize().height));
                // Only the user name document is listened to, so a non-empty user name enables OK
                // whatever the password holds.
                userField.getDocument().addDocumentListener(this);
                userField.addFocusListener(this);
                passField = new JPasswordField(9);
                passField.setMaximumSize(new Dimension(Short.MAX_VALUE, passField.getPreferredSize().height));
                passField.addFocusListener(this);

                userLabel.setLabelFor(userField);
                passLabel.setLabelFor(passField);

                fieldPane.add(userField);
                fieldPane.add(Box.createVerticalStrut(5));
                fieldPane.add(passField);

                centerPane.add(fieldPane, BorderLayout.CENTER);

            // A single space keeps the message row at text height while it is empty.
            messageLabel = new JLabel(" ");
            centerPane.add(messageLabel, BorderLayout.SOUTH);

            add(centerPane, BorderLayout.NORTH);

            // buttons
            JPanel buttonPane = new JPanel(null);
            buttonPane.setBorder(new EmptyBorder(11, 0, 0, 0));
            buttonPane.setLayout(new BoxLayout2(buttonPane, BoxLayout.X_AXIS));
            buttonPane.add(Box.createHorizontalGlue());

            okButton = createButton(okText, 0, "ok", this);
            cancelButton = createButton(cancelText, 0, "cancel", this);
            buttonPane.add(okButton);
            buttonPane.add(Box.createHorizontalStrut(5));
            buttonPane.add(cancelButton);

            // OK starts disabled because the user name field starts empty.
            okButton.setEnabled(false);

            add(buttonPane, BorderLayout.SOUTH);

            dialog.getRootPane().setDefaultButton(okButton);

            // Escape disposes the dialog without saving, just like Cancel.
            bindEscapeClose(this, dialog);
        }

        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();
            if (command == "ok") {
                confirm();
            } else if (command == "cancel") {
                cancel();
            }
        }

        public void windowOpened(WindowEvent e) { /* ignore */ }
        /**
         * With DO_NOTHING_ON_CLOSE set by the show method, closing the window ends up here and
         * returns nothing.
         */
        public void windowClosing(WindowEvent e) { cancel(); }
        public void windowClosed(WindowEvent e) { /* ignore */ }
        public void windowIconified(WindowEvent e) { /* ignore */ }
        public void windowDeiconified(WindowEvent e) { /* ignore */ }
        public void windowActivated(WindowEvent e) { /* ignore */ }
        public void windowDeactivated(WindowEvent e) { /* ignore */ }

        public void insertUpdate(DocumentEvent e) { updateOkButton(e); }
        public void removeUpdate(DocumentEvent e) { updateOkButton(e); }
        public void changedUpdate(DocumentEvent e) { /* ignore */ }

        /**
         * Selects the whole text on focus; the cast holds for both fields because JPasswordField
         * extends JTextField.
         */
        public void focusGained(FocusEvent evt) {
            JTextField c = (JTextField)evt.getSource();
            c.selectAll();
        }
        public void focusLost(FocusEvent evt) { /* ignore */ }

        public void run() {
        }

        /**
         * Credentials are saved before dispose, so they are in the return map when
         * showLoginDialog's modal show returns.
         */
        private void confirm() {
            saveCredentials();

            dialog.setVisible(false);
            dialog.dispose();
        }

        private void cancel() {
            dialog.setVisible(false);
            dialog.dispose();
        }

        /**
         * Enabled as soon as the edited document has any character, spaces included.
         */
        private void updateOkButton(DocumentEvent e) {
            Document doc = e.getDocument();
            okButton.setEnabled(doc.getLength() > 0);
        }

        /**
         * The password is stored under PASSWORD as the char array from getPassword; the caller
         * owns it and can clear it after use.
         */
        private void saveCredentials() {
            retMap.put(USERNAME, userField.getText());
            retMap.put(PASSWORD, passField.getPassword());
        }
    }

    /* LocationPanel inner class */

    static class LocationPanel extends JPanel implements ActionListener, WindowListener, DocumentListener, FocusListener {

        private JDialog dialog;
        private JTextField locationField;
        private JButton okButton;
        private Map retMap;
        /**
         * From LOCATION_ALWAYS_ENABLE_OK_BUTTON; when true, OK stays enabled even for empty text.
         */
        private boolean alwaysEnableOk;
        /**
         * File chosen through the browse button, or null; when set it takes precedence over the
         * typed text in getLocationUrl.
         */
        private File selectedFile;

        /**
         * Builds a labelled location field, vertical glue to keep it at the top, and OK, Cancel
         * and browse buttons, with OK as the default button.
         */
        public LocationPanel(JDialog dialog, Map settings, Map retMap) {
            super(new BorderLayout());

            String dialogTitle = UIManager.getString("CommonPane.locationTitle");
            dialog.setTitle(dialogTitle);
            dialog.addWindowListener(this);

            this.dialog = dialog;
            this.retMap = retMap;

            setBorder(new EmptyBorder(11, 12, 11, 11));

            final String locationLabelText  = UIManager.getString("CommonPane.locationLocationText");

            final int locationMnemonic      = getMnemonic("CommonPane.locationLocationMnemonic");

            final String okText             = UIManager.getString("CommonPane.locationOkText");
            final String cancelText         = UIManager.getString("CommonPane.locationCancelText");
            final String browserText        = UIManager.getString("CommonPane.locationBrowserText");

            final int browserMnemonic       = getMnemonic("CommonPane.locationBrowserMnemonic");

            String locationText = getString(settings, LOCATION_TEXT, null);
            alwaysEnableOk = getBoolean(settings, LOCATION_ALWAYS_ENABLE_OK_BUTTON, false);

            // layout
            locationField = new JTextField(9);
            // An initial LOCATION_TEXT, even an empty one, leaves OK enabled at the start.
            if (locationText != null) locationField.setText(locationText);
            locationField.addFocusListener(this);
            locationField.getDocument().addDocumentListener(this);

            JLabel locationLabel = new JLabel(locationLabelText);
            locationLabel.setDisplayedMnemonic(locationMnemonic);
            locationLabel.setLabelFor(locationField);

            // center pane
            JPanel pane = new JPanel(new BorderLayout());

                JPanel inputPane = new JPanel(new BorderLayout(6, 0));
                inputPane.add(locationLabel, BorderLayout.WEST);
                inputPane.add(locationField, BorderLayout.CENTER);

                pane.add(inputPane, BorderLayout.NORTH);

                // filler pane
                JPanel springPane = new JPanel(null);
                springPane.setLayout(new BoxLayout(springPane, BoxLayout.Y_AXIS));
                springPane.add(Box.createVerticalGlue());

                pane.add(springPane, BorderLayout.CENTER);

            add(pane, BorderLayout.CENTER);

            // buttons
            JPanel buttonPane = new JPanel(null);
            buttonPane.setLayout(new BoxLayout2(buttonPane, BoxLayout.X_AXIS));
            buttonPane.add(Box.createHorizontalGlue());

            okButton = createButton(okText, 0, "ok", this);
            // OK starts disabled only when there is neither an initial text nor the always-enable
            // setting.
            if (locationText == null && !alwaysEnableOk) okButton.setEnabled(false);
            JButton cancelButton = createButton(cancelText, 0, "cancel", this);
            JButton browserButton = createButton(browserText, browserMnemonic, "browser", this);

            buttonPane.add(okButton);
            buttonPane.add(Box.createHorizontalStrut(5));
            buttonPane.add(cancelButton);
            buttonPane.add(Box.createHorizontalStrut(5));
            buttonPane.add(browserButton);

            add(buttonPane, BorderLayout.SOUTH);

            dialog.getRootPane().setDefaultButton(okButton);

            // Escape disposes the dialog without saving, like Cancel.
            bindEscapeClose(this, dialog);
        }

        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();
            if (command == "ok") {
                confirm();
            } else if (command == "cancel") {
                cancel();
            } else if (command == "browser") {
                browse();
            }
        }

        public void windowOpened(WindowEvent e) { /* ignore */ }
        /**
         * Closing the window cancels, leaving the return map empty.
         */
        public void windowClosing(WindowEvent e) { cancel(); }
        public void windowClosed(WindowEvent e) { /* ignore */ }
        public void windowIconified(WindowEvent e) { /* ignore */ }
        public void windowDeiconified(WindowEvent e) { /* ignore */ }
        public void windowActivated(WindowEvent e) { /* ignore */ }
        public void windowDeactivated(WindowEvent e) { /* ignore */ }

        public void insertUpdate(DocumentEvent e) { updateOkButton(e); }
        public void removeUpdate(DocumentEvent e) { updateOkButton(e); }
        public void changedUpdate(DocumentEvent e) { /* ignore */ }

        public void focusGained(FocusEvent evt) {
            JTextField c = (JTextField)evt.getSource();
            c.selectAll();
        }
        public void focusLost(FocusEvent evt) { /* ignore */ }

        private void confirm() {
            saveLocation();

            dialog.setVisible(false);
            dialog.dispose();
        }

        private void cancel() {
            dialog.setVisible(false);
            dialog.dispose();
        }

        /**
         * Clears any earlier choice first, so cancelling the chooser also forgets a previous file.
         * An approved file fills the field with its path, which fires the document listener and
         * enables OK.
         */
        private void browse() {
            selectedFile = null;
            JFileChooser fileChooser = new JFileChooser();
            if (fileChooser.showOpenDialog(dialog.getOwner()) == JFileChooser.APPROVE_OPTION) {
                selectedFile = fileChooser.getSelectedFile();
                if (selectedFile != null) {
                    locationField.setText(selectedFile.getPath());
                    locationField.requestFocus();
                }
            }
        }

        private File getSelectedFile() {
            return selectedFile;
        }

        /**
         * Prefers the chosen file's URL; otherwise it parses the field text, so text with a
         * protocol such as http: becomes a URL while a plain relative path has no protocol and
         * yields null.
         */
        private URL getLocationUrl() {
            File selectedFile = getSelectedFile();
            if (selectedFile != null) {
                try {
                    return selectedFile.toURL();
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
            }

            URL locationURL = null;
            try {
                String location = locationField.getText();
                locationURL = new URL(location);
            } catch(MalformedURLException ex) {
                // ignore
            }

            return locationURL;
        }

        private String getLocationText() {
            String locationText = locationField.getText();
            // An empty field is reported as null rather than as an empty string.
            if (locationText != null && locationText.length() == 0) return null;

            return locationText;
        }

        private void updateOkButton(DocumentEvent e) {
            // With alwaysEnableOk the button state is never changed by typing.
            if (!alwaysEnableOk) {
                Document doc = e.getDocument();
                okButton.setEnabled(doc.getLength() > 0);
            }
        }

        /**
         * All three entries are written even when null, so containsKey on the result tells an OK
         * from a cancel.
         */
        private void saveLocation() {
            retMap.put(LOCATION_URL, getLocationUrl());
            retMap.put(LOCATION_TEXT, getLocationText());
            retMap.put(LOCATION_FILE, getSelectedFile());
        }
    }

    /* LookAndFeelPanel inner class */

    static class LookAndFeelPanel extends JPanel implements ActionListener, WindowListener, ListSelectionListener, Runnable {

        private JDialog dialog;

        private JButton okButton;

        private JList lafList;
        private JList themeList;

        private JPanel previewPanel;

        private Map retMap;

        /**
         * Lists the installed looks and feels with the current one preselected, adds a theme list
         * and a live preview, and makes OK the default button.
         */
        public LookAndFeelPanel(JDialog dialog, Map settings, Map retMap) {
            super(new BorderLayout());

            String dialogTitle = UIManager.getString("CommonPane.lookTitle");
            dialog.setTitle(dialogTitle);
            dialog.addWindowListener(this);

            this.dialog = dialog;
            this.retMap = retMap;

            setBorder(new EmptyBorder(11, 12, 11, 11));

            // layout
            final String lookLabelText  = UIManager.getString("CommonPane.lookUIText");
            final String themeLabelText = UIManager.getString("CommonPane.lookThemeText");
            final String previewLabelText = UIManager.getString("CommonPane.lookPreviewText");

            final String okText         = UIManager.getString("CommonPane.lookOkText");
            final String cancelText     = UIManager.getString("CommonPane.lookCancelText");

            // center panel
            JPanel centerPane = new JPanel(new BorderLayout(0, 5));

            JPanel listSelecPane = new JPanel(new BorderLayout(5, 0));

                JPanel lafListPane = new JPanel(new BorderLayout());
                JLabel lafListLabel = new JLabel(lookLabelText);
                lafListPane.add(lafListLabel, BorderLayout.NORTH);
                ListModel lafListModel = ModelFactory.createListModelByReference(UIManager.getInstalledLookAndFeels());
                lafList = new JList(lafListModel);
                // Preselection matches by display name; when no installed entry matches the
                // current look and feel, nothing is selected.
                String currentLookAndFeelName = UIManager.getLookAndFeel().getName();
                for(int i = 0, size = lafListModel.getSize(); i < size; i++) {
                    UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo)lafListModel.getElementAt(i);
                    if (currentLookAndFeelName.equals(info.getName())) {
                        lafList.setSelectedIndex(i);
                        break;
                    }
                }
                lafList.setVisibleRowCount(6);

                lafListLabel.setLabelFor(lafList);
                // Renders each LookAndFeelInfo by its name instead of its toString text.
                lafList.setCellRenderer(new DefaultListCellRenderer() {
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo)value;
                        setText(info.getName());
                        return this;
                    }
                });
                // A change of selection refreshes the preview through valueChanged.
                lafList.addListSelectionListener(this);

                lafListPane.add(new JScrollPane(lafList), BorderLayout.CENTER);

            listSelecPane.add(lafListPane, BorderLayout.CENTER);

                JPanel themeListPane = new JPanel(new BorderLayout());
                JLabel themeListLabel = new JLabel(themeLabelText);
                themeListPane.add(themeListLabel, BorderLayout.NORTH);
                // The theme list gets no model here, so it shows nothing; its selection events
                // would still refresh the preview.
                themeList = new JList();
                themeList.setVisibleRowCount(6);
                themeList.addListSelectionListener(this);

                themeListLabel.setLabelFor(themeList);
                themeListPane.add(new JScrollPane(themeList), BorderLayout.CENTER);

            listSelecPane.add(themeListPane, BorderLayout.EAST);

            centerPane.add(listSelecPane, BorderLayout.NORTH);

            JPanel previewPane = new JPanel(new BorderLayout());

            JLabel previewLabel = new JLabel(previewLabelText);
            previewPane.add(previewLabel, BorderLayout.NORTH);
            previewPane.add(createPreviewPanel(), BorderLayout.CENTER);

            centerPane.add(previewPane, BorderLayout.CENTER);

            add(centerPane, BorderLayout.CENTER);

            // buttons
            JPanel buttonPane = new JPanel(null);
            buttonPane.setBorder(new EmptyBorder(11, 0, 0, 0));
            buttonPane.setLayout(new BoxLayout2(buttonPane, BoxLayout.X_AXIS));
            buttonPane.add(Box.createHorizontalGlue());

            okButton = createButton(okText, 0, "ok", this);
            JButton cancelButton = createButton(cancelText, 0, "cancel", this);

            buttonPane.add(okButton);
            buttonPane.add(Box.createHorizontalStrut(5));
            buttonPane.add(cancelButton);

            add(buttonPane, BorderLayout.SOUTH);

            dialog.getRootPane().setDefaultButton(okButton);

            bindEscapeClose(this, dialog);
        }

        /**
         * Stacks a transparent panel with mouse listeners over the sample components. previewPane
         * is added first and so sits on top in Swing's z-order; its listeners take the mouse
         * events, and the samples can be seen but not clicked.
         */
        private JPanel createPreviewPanel() {
            JPanel previewPane = new JPanel(null);

            MouseInputAdapter mouseBlocker = new MouseInputAdapter () {};
            previewPane.addMouseListener(mouseBlocker);
            previewPane.addMouseMotionListener(mouseBlocker);
            previewPane.setOpaque(false);

            previewPanel = createSampleComponents();

            final JScrollPane scrollPane = new JScrollPane(previewPanel,
                                                           ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                                           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            // With a null layout, doLayout makes both children fill the panel; the preferred size
            // comes from the scroll pane around the samples.
            JPanel glassedPanel = new JPanel(null) {

                public void doLayout() {
                    super.doLayout();

                    previewPane.setBounds(0, 0, getWidth(), getHeight());
                    scrollPane.setBounds(0, 0, getWidth(), getHeight());
                }

                public Dimension getPreferredSize() {
                    return scrollPane.getPreferredSize();
                }
            };
            glassedPanel.add(previewPane);
            glassedPanel.add(scrollPane);

            return glassedPanel;
        }

        private JPanel createSampleComponents() {
            // With one row set, GridLayout derives the column count from the four children, so
            // they share the width equally.
            JPanel samplePane = new JPanel(new GridLayout(1, 5));

            JTable sampleTable = createSystemInfoTable();

            samplePane.add(new JScrollPane(sampleTable));

            JPanel checkAndRadioPane = new JPanel(null);
            checkAndRadioPane.setLayout(new BoxLayout(checkAndRadioPane, BoxLayout.Y_AXIS));
            checkAndRadioPane.add(new JButton("OK"));
            checkAndRadioPane.add(new JCheckBox("Check"));
            checkAndRadioPane.add(new JCheckBox("Check"));
            checkAndRadioPane.add(new JRadioButton("Radio"));
            checkAndRadioPane.add(new JRadioButton("Radio"));

            samplePane.add(checkAndRadioPane);

            JPanel editorPane = new JPanel(new BorderLayout());
            editorPane.add(new JTextField("text field", 6), BorderLayout.NORTH);
            editorPane.add(new JScrollPane(new JTextArea("text area", 4, 6)), BorderLayout.CENTER);
            editorPane.add(new JPasswordField("password", 6), BorderLayout.SOUTH);

            samplePane.add(editorPane);

            JTree sampleTree = new JTree();
            // Fixes the tree's preferred size at its first computed value, so it keeps that size
            // when the preview switches look and feel.
            sampleTree.setPreferredSize(sampleTree.getPreferredSize());
            samplePane.add(sampleTree);

            return samplePane;
        }

        /**
         * Six fixed rows of system properties; each read has its own try, so a property that
         * cannot be read leaves only its own cell empty.
         */
        private JTable createSystemInfoTable() {
            String[] columns = { "Name", "Value" };
            Object[][] data = new Object[6][2];
            data[0][0] = "Version";
            try { data[0][1] = System.getProperty("java.version"); } catch(Exception ex) { ex.printStackTrace(); }
            data[1][0] = "Vendor";
            try { data[1][1] = System.getProperty("java.vendor"); } catch(Exception ex) { ex.printStackTrace(); }
            data[2][0] = "OS";
            try { data[2][1] = System.getProperty("os.name"); } catch(Exception ex) { ex.printStackTrace(); }
            data[3][0] = "Arch";
            try { data[3][1] = System.getProperty("os.arch"); } catch(Exception ex) { ex.printStackTrace(); }
            data[4][0] = "Java";
            try { data[4][1] = System.getProperty("java.home"); } catch(Exception ex) { ex.printStackTrace(); }
            data[5][0] = "User";
            try { data[5][1] = System.getProperty("user.name"); } catch(Exception ex) { ex.printStackTrace(); }

            JTable sampleTable = new JTable(data, columns);
            sampleTable.setPreferredScrollableViewportSize(null);

            return sampleTable;
        }

        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();
            if (command == "ok") {
                confirm();
            } else if (command == "cancel") {
                cancel();
            }
        }

        /**
         * Ignores the intermediate events of a drag and defers the preview refresh to the event
         * dispatch queue through run().
         */
        public void valueChanged(ListSelectionEvent evt) {
            if (!evt.getValueIsAdjusting()) {
                SwingUtilities.invokeLater(this);
            }
        }

        /**
         * Temporarily installs the selected look and feel globally, rebuilds the preview's UI
         * delegates under it, then restores the previous one; only previewPanel is updated, so
         * other components keep their delegates. A look and feel that fails to install leaves the
         * preview unchanged.
         */
        public void run() {
            UIManager.LookAndFeelInfo selectedLafInfo = (UIManager.LookAndFeelInfo)lafList.getSelectedValue();
            String selectedLookAndFeelClassName = selectedLafInfo.getClassName();

            LookAndFeel originalLookAndFeel = UIManager.getLookAndFeel();
            try {
                UIManager.setLookAndFeel(selectedLookAndFeelClassName);
                SwingUtilities.updateComponentTreeUI(previewPanel);
            } catch(Exception ex) {
                // skip
            }
            // The restore has its own try, so the previous look and feel is reinstated even when
            // switching to the selected one failed.
            try { UIManager.setLookAndFeel(originalLookAndFeel); } catch(Exception ex) { }
        }

        public void windowOpened(WindowEvent e) { /* ignore */ }
        public void windowClosing(WindowEvent e) { cancel(); }
        public void windowClosed(WindowEvent e) { /* ignore */ }
        public void windowIconified(WindowEvent e) { /* ignore */ }
        public void windowDeiconified(WindowEvent e) { /* ignore */ }
        public void windowActivated(WindowEvent e) { /* ignore */ }
        public void windowDeactivated(WindowEvent e) { /* ignore */ }

        private void confirm() {
            saveSelection();

            dialog.setVisible(false);
            dialog.dispose();
        }

        private void cancel() {
            dialog.setVisible(false);
            dialog.dispose();
        }

        /**
         * Reports the name and class of the selected entry; the chosen look and feel is not
         * applied here.
         */
        private void saveSelection() {
            UIManager.LookAndFeelInfo selectedLafInfo = (UIManager.LookAndFeelInfo)lafList.getSelectedValue();
            retMap.put(LAF_NAME, selectedLafInfo.getName());
            retMap.put(LAF_CLASS, selectedLafInfo.getClassName());
        }
    }

    /* FeedbackPanel inner class */

    static class FeedbackPanel extends JPanel implements ActionListener, WindowListener, Runnable {

        private JDialog dialog;

        private JTextField realNameField;
        private JTextField emailField;
        /**
         * A JTextField or an editable JComboBox, depending on how many subjects the settings list.
         */
        private JComponent subjectField;
        private JTextArea contentArea;

        private JButton sendButton;

        private JLabel statusLabel;
        /**
         * Captured after the label is set to blue, so ordinary status messages show in blue and
         * error messages in red.
         */
        private Color defaultStatusColor;
        private Color errorColor = Color.red;

        /**
         * Merged settings, holding the action URL and parameter names read when the form is
         * posted.
         */
        private Map settings;
        private Map retMap;

        /**
         * Lays out name, email, subject and content fields in a vertical box, then a row with the
         * status/privacy label, Send and Cancel; Send is the default button and Escape disposes
         * the dialog.
         */
        public FeedbackPanel(JDialog dialog, final Map settings, final Map retMap) {
            super(new BorderLayout());

            String dialogTitle = UIManager.getString("CommonPane.feedbackTitle");
            dialog.setTitle(dialogTitle);
            dialog.addWindowListener(this);

            this.dialog = dialog;
            this.settings = settings;
            this.retMap = retMap;

            setBorder(new EmptyBorder(11, 12, 11, 11));

            // layout
            final String realNameLabelText  = UIManager.getString("CommonPane.feedbackRealnameText");
            final String emailLabelText     = UIManager.getString("CommonPane.feedbackEmailText");
            final String subjectLabelText  = UIManager.getString("CommonPane.feedbackSubjectText");
            final String contentLabelText   = UIManager.getString("CommonPane.feedbackContentText");

            final String sendText           = UIManager.getString("CommonPane.feedbackSendText");
            final String cancelText         = UIManager.getString("CommonPane.feedbackCancelText");

            final String privacyText        = UIManager.getString("CommonPane.feedbackPrivacy");

            final int realNameMnemonic      = getMnemonic("CommonPane.feedbackRealnameMnemonic");
            final int emailMnemonic         = getMnemonic("CommonPane.feedbackEmailMnemonic");
            final int subjectMnemonic      = getMnemonic("CommonPane.feedbackSubjectMnemonic");
            final int contentMnemonic       = getMnemonic("CommonPane.feedbackContentMnemonic");

            // center panel
            JPanel centerPane = new JPanel(null);
            centerPane.setLayout(new BoxLayout(centerPane, BoxLayout.Y_AXIS));

            JLabel realNameLabel = new JLabel(realNameLabelText);
            realNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            realNameLabel.setDisplayedMnemonic(realNameMnemonic);
            centerPane.add(realNameLabel);
            realNameField = new JTextField(12);
            realNameField.setAlignmentX(Component.LEFT_ALIGNMENT);
            realNameLabel.setLabelFor(realNameField);
            centerPane.add(Box.createVerticalStrut(6));
            centerPane.add(realNameField);

            JLabel emailLabel = new JLabel(emailLabelText);
            emailLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            emailLabel.setDisplayedMnemonic(emailMnemonic);
            centerPane.add(Box.createVerticalStrut(5));
            centerPane.add(emailLabel);
            emailField = new JTextField(16);
            emailField.setAlignmentX(Component.LEFT_ALIGNMENT);
            emailLabel.setLabelFor(emailField);
            centerPane.add(Box.createVerticalStrut(6));
            centerPane.add(emailField);

            JLabel subjectLabel = new JLabel(subjectLabelText);
            subjectLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            subjectLabel.setDisplayedMnemonic(subjectMnemonic);
            centerPane.add(Box.createVerticalStrut(5));
            centerPane.add(subjectLabel);
            subjectField = createSubjectField();
            subjectField.setAlignmentX(Component.LEFT_ALIGNMENT);
            subjectLabel.setLabelFor(subjectField);
            centerPane.add(Box.createVerticalStrut(6));
            centerPane.add(subjectField);

            JLabel contentLabel = new JLabel(contentLabelText);
            contentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            contentLabel.setDisplayedMnemonic(contentMnemonic);
            centerPane.add(Box.createVerticalStrut(5));
            centerPane.add(contentLabel);
            contentArea = new JTextArea(8, 40);
            contentLabel.setLabelFor(contentArea);
            centerPane.add(Box.createVerticalStrut(6));
            JScrollPane contentScrollPane = new JScrollPane(contentArea);
            contentScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
            centerPane.add(contentScrollPane);

            add(centerPane, BorderLayout.CENTER);

            // tool pane
            JPanel toolPane = new JPanel(null);
            toolPane.setBorder(new EmptyBorder(11, 0, 0, 0));
            toolPane.setLayout(new BoxLayout2(toolPane, BoxLayout.X_AXIS) {

                // canGroup returns false for the status label and defers to BoxLayout2 for every
                // other child.
                protected boolean canGroup(Component c) {
                    if (c == statusLabel) return false;

                    return super.canGroup(c);
                }
            });

            // status label, which also acts as privacy link
            final URL privacyUrl = getURL(settings, PRIVACY_URL, null);
            // Starts as the privacy link text; status messages later replace the text while the
            // click listener stays, so a click still opens the privacy URL.
            statusLabel = new JLabel(privacyText);
            statusLabel.setForeground(Color.BLUE);
            statusLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            statusLabel.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent evt) {
                    openPrivacyUrl(privacyUrl);
                }

                public void mousePressed(MouseEvent e) {}
                public void mouseReleased(MouseEvent e) {}
                public void mouseEntered(MouseEvent e) {}
                public void mouseExited(MouseEvent e) {}
            });
            defaultStatusColor = statusLabel.getForeground();
            toolPane.add(statusLabel);
            toolPane.add(Box.createHorizontalGlue());

            // buttons
            sendButton = createButton(sendText, 0, "send", this);
            JButton cancelButton = createButton(cancelText, 0, "cancel", this);

            toolPane.add(sendButton);
            toolPane.add(Box.createHorizontalStrut(5));
            toolPane.add(cancelButton);

            add(toolPane, BorderLayout.SOUTH);

            dialog.getRootPane().setDefaultButton(sendButton);

            bindEscapeClose(this, dialog);
        }

        /**
         * Does nothing without a PRIVACY_URL; otherwise hands the URL and this panel to UrlOpener.
         */
        private void openPrivacyUrl(URL privacyUrl) {
            if (logger.isLoggable(Level.FINER)) logger.log(Level.FINER, "privacyUrl=" + privacyUrl);
            if (privacyUrl != null) UrlOpener.openDocument(privacyUrl, this);
        }

        /**
         * Create subject field component.
         * @return JComboBox if feedback-subject-param-value holds more than one
         *      '|' separated subject, otherwise JTextField.
         */
        private JComponent createSubjectField() {
            // Splits on '|', trims each token and drops empty ones: "Bug | Idea ||" gives Bug and
            // Idea and hence a combo box, "Bug" gives a text field prefilled with Bug, and no
            // value gives an empty text field.
            String subjectParamValueString = getString(settings, FEEDBACK_SUBJECT_PARAM_VALUE, null);
            LinkedList items = new LinkedList();
            StringTokenizer tokenizer = new StringTokenizer(subjectParamValueString != null ? subjectParamValueString : "", "|");
            for(; tokenizer.hasMoreTokens(); ) {
                String token = tokenizer.nextToken().trim();
                if (token.length() > 0) items.add(token);
            }

            JComponent subjectField;

            if (items.size() > 1) {
                // creates combo box for subject
                JComboBox comboBox = new JComboBox(ModelFactory.createComboBoxModel(items));
                comboBox.setEditable(true);
                int selectedIndex = getInt(settings, FEEDBACK_SUBJECT_SELECTED_INDEX, -1);
                // A stored index is applied only within 0 to size-1; otherwise the combo box keeps
                // its default selection.
                if (selectedIndex >= 0 && selectedIndex <= items.size() - 1) comboBox.setSelectedIndex(selectedIndex);
                subjectField = comboBox;
            } else {
                // creates text field for subject
                JTextField textField = new JTextField(32);
                if (items.size() > 0) textField.setText((String)items.getFirst());
                subjectField = textField;
            }

            return subjectField;
        }

        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();

            if (command == "send") {
                submit();
            } else if (command == "cancel") {
                close();
            }
        }

        private void showThanksMessage() {
            String message = UIManager.getString("CommonPane.feedbackThanksSendText");
            JOptionPane.showMessageDialog(this, message);
        }

        /**
         * Runs on the background thread started by submit and hands the result back to the event
         * dispatch thread: success shows the thanks message and then closes, failure re-enables
         * Send for another try.
         */
        public void run() {
            boolean succeeded = sendFeedback();

            if (succeeded) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showThanksMessage();
                        close();
                    }
                });
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        sendButton.setEnabled(true);
                    }
                });
            }
        }

        public void windowOpened(WindowEvent e) { /* ignore */ }
        /**
         * Closing the window just disposes the dialog; a send still running on its thread is not
         * stopped.
         */
        public void windowClosing(WindowEvent e) { close(); }
        public void windowClosed(WindowEvent e) { /* ignore */ }
        public void windowIconified(WindowEvent e) { /* ignore */ }
        public void windowDeiconified(WindowEvent e) { /* ignore */ }
        public void windowActivated(WindowEvent e) { /* ignore */ }
        public void windowDeactivated(WindowEvent e) { /* ignore */ }

        private boolean isEmpty(String text) {
            return text == null || text.length() == 0;
        }

        /**
         * Retrieves content with extra information.
         */
        private String getContent() {
            // Trims the typed content and appends the product line from appendProductInfo.
            return appendProductInfo(contentArea.getText().trim());
        }

        /**
         * Appends extra information to content.
         */
        private String appendProductInfo(String content) {
            // Adds a line "Product: name version" taken from the application.name and
            // application.version system properties; if either is missing, or reading them throws,
            // the content is returned unchanged.
            try {
                String productName = System.getProperty("application.name");
                String productVersion = System.getProperty("application.version");

                if (productName == null || productVersion == null) return content;

                StringBuilder contentWithExtra = new StringBuilder();
                contentWithExtra.append(content).append("\n");
                contentWithExtra.append("Product: ").append(productName).append(" ").append(productVersion);

                return contentWithExtra.toString();
            } catch(Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        /* Start process for sending feedback */

        private void submit() {
            // Validation on the event dispatch thread checks, in order, a non-empty name, a
            // non-empty email and an '@' in the email; the first failure shows its message and
            // keeps the dialog open.
            final String realName = realNameField.getText().trim();
            final String email = emailField.getText().trim();
            final String content = appendProductInfo(contentArea.getText().trim());

            if (isEmpty(realName)) {
                String message = UIManager.getString("CommonPane.nameEmptyError");
                JOptionPane.showMessageDialog(this, message);
                return;
            }
            if (isEmpty(email)) {
                String message = UIManager.getString("CommonPane.emailEmptyError");
                JOptionPane.showMessageDialog(this, message);
                return;
            }
            if (isInvalidEmail(email)) {
                String message = UIManager.getString("CommonPane.emailInvalidError");
                JOptionPane.showMessageDialog(this, message);
                return;
            }

            // Send is disabled before the thread starts so a second click cannot post twice; run()
            // re-enables it only on failure.
            sendButton.setEnabled(false);

            // submit runs on the event dispatch thread, so the status is set directly.
            showStatus(UIManager.getString("CommonPane.feedbackStatusText.start"), false);

            Thread t = new Thread(this);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }

        /**
         * The only check is for an '@': "a@b" passes and "ab" fails.
         */
        private boolean isInvalidEmail(String email) {
            if (email.indexOf("@") == -1) return true;

            return false;
        }

        private void close() {
            dialog.setVisible(false);
            dialog.dispose();
        }

        private void onSubmitted() {
        }

        private void showStatus(String message, boolean synchronously) {
            showStatus(message, synchronously, false);
        }

        /**
         * Callers off the event dispatch thread, such as sendFeedback, pass true; submit passes
         * false because it already runs on that thread.
         */
        private void showStatus(final String message, boolean synchronously, final boolean indicateError) {
            if (synchronously) {
                // updates status label later on the event dispatch thread
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateStatus(message, indicateError);
                    }
                });
            } else {
                updateStatus(message, indicateError);
            }
        }

        /**
         * Sets the text and picks red for errors, or the colour captured at construction
         * otherwise.
         */
        private void updateStatus(String message, boolean indicateError) {
            statusLabel.setText(message);

            if (indicateError) {
                statusLabel.setForeground(errorColor);
            } else {
                statusLabel.setForeground(defaultStatusColor);
            }

            if (SwingUtilities.isEventDispatchThread()) {
                try { Thread.sleep(500); } catch(InterruptedException ex) { }
            }

        }

        /**
         * Runs off the event dispatch thread. Without a usable FEEDBACK_ACTION_URL it returns
         * false at once and shows no connection status; otherwise it posts the form, reads the
         * whole response and counts success only when every step completes without an exception.
         */
        private boolean sendFeedback() {
            URL feedbackActionUrl = getURL(settings, FEEDBACK_ACTION_URL, null);
            if (feedbackActionUrl == null) return false;

            final String connecting         = UIManager.getString("CommonPane.feedbackStatusText.connect");
            final String connectionSucceeded= UIManager.getString("CommonPane.feedbackStatusText.connect.succeeded");
            final String connectionFailed   = UIManager.getString("CommonPane.feedbackStatusText.connect.failed");

            final String sendingFeedback    = UIManager.getString("CommonPane.feedbackStatusText.send.progress");
            final String sendingSucceeded   = UIManager.getString("CommonPane.feedbackStatusText.send.succeeded");

            // Only the host, without a port, fills argument {0} of the three connection messages.
            String hostPort = feedbackActionUrl.getHost();
            final String connectingText = MessageFormat.format(connecting, new String[] { hostPort });
            final String connectionSucceededText = MessageFormat.format(connectionSucceeded, new String[] { hostPort });
            final String connectionFailedText = MessageFormat.format(connectionFailed, new String[] { hostPort });

            boolean succeeded = false;

            // makes POST form data
            String formData = buildPostBody();

            // sends POST request via HTTP(S)
            PrintWriter writer = null;
            BufferedReader reader = null;
            try {
                showStatus(connectingText, true);
                // The cast expects an http or https URL; another scheme throws ClassCastException,
                // which the catch below turns into a failure.
                HttpURLConnection connection = (HttpURLConnection)feedbackActionUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The body is written with the platform default charset, which does not matter
                // because buildPostBody already produced URL-encoded ASCII.
                writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()));
                showStatus(connectionSucceededText, true);
                showStatus(sendingFeedback, true);
                writer.print(formData);
                writer.flush();

                // Reading the response completes the exchange; for an HTTP error status
                // getInputStream throws, so such replies count as failures.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, line);
                }

                showStatus(sendingSucceeded, true);
                succeeded = true;
            } catch(Exception ex) {
                ex.printStackTrace();
            } finally {
                // Both streams are closed whether or not sending succeeded; closing the writer
                // also closes the connection's output stream.
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch(IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Any failure after the URL check ends in the red connection-failed message, even when
            // the connection itself was made.
            if (!succeeded) showStatus(connectionFailedText, true, true);

            return succeeded;
        }

        /**
         * Builds an application/x-www-form-urlencoded body in a fixed order: name, email, subject,
         * content, recipient. Example: name parameter "name" with "A B" and email parameter "mail"
         * with "a@b" give "name=A+B&mail=a%40b".
         */
        private String buildPostBody() {
            String realNameParamName    = getString(settings, FEEDBACK_REALNAME_PARAM_NAME, null);
            String emailParamName       = getString(settings, FEEDBACK_EMAIL_PARAM_NAME, null);
            String subjectParamName     = getString(settings, FEEDBACK_SUBJECT_PARAM_NAME, null);
            String contentParamName     = getString(settings, FEEDBACK_CONTENT_PARAM_NAME, null);

            String recipientParamName   = getString(settings, FEEDBACK_RECIPIENT_PARAM_NAME, null);
            String recipientParamValue  = getString(settings, FEEDBACK_RECIPIENT_PARAM_VALUE, null);

            String subjectText = null;
            // A combo box yields its selected item as text, and a subject that is still null
            // becomes an empty string.
            if (subjectField instanceof JTextField) {
                subjectText = ((JTextField)subjectField).getText();
            } else if (subjectField instanceof JComboBox) {
                Object selectedItem = ((JComboBox)subjectField).getSelectedItem();
                subjectText = selectedItem != null ? selectedItem.toString(): null;
            }
            if (subjectText == null) subjectText = "";

            StringBuffer buffer = new StringBuffer();
            appendParam(buffer, realNameParamName, realNameField.getText());
            appendParam(buffer, emailParamName, emailField.getText());
            appendParam(buffer, subjectParamName, subjectText);
            // The content includes the product line appended by getContent.
            appendParam(buffer, contentParamName, getContent());
            appendParam(buffer, recipientParamName, recipientParamValue);

            return buffer.toString();
        }

        /**
         * Append post parameter name and value to buffer, properly
         * escaping both the parameter name and value.
         */
        private void appendParam(StringBuffer buffer, String paramName, String paramValue) {
            // A null parameter name drops the pair entirely; '&' is written only before pairs
            // after the first one written, so skipped leading pairs leave no stray separator.
            if (paramName == null) return;
            try {
                if (buffer.length() > 0) buffer.append('&');
                buffer.append(URLEncoder.encode(paramName, "UTF-8"));
                buffer.append('=');
                // URLEncoder with UTF-8 turns spaces into '+' and other reserved characters into
                // %XX, for names and values alike.
                buffer.append(URLEncoder.encode(paramValue, "UTF-8"));
            } catch(UnsupportedEncodingException ex) {
                // should never happen
                ex.printStackTrace();
            }
        }
    }

    /**
     * Panel painting an image scaled to its content bounds.
     */
    public static class ImagePanel extends JPanel implements ComponentListener {

        /**
         * Holds the image with this panel as observer, so images that finish loading later repaint
         * the panel; null means no image.
         */
        private ImageIcon imageIcon;

        public ImagePanel() {
            this(null);
        }

        /**
         * Null layout by default, which subclasses and the banner replace; the component listener
         * keeps the width proportional to the height on every resize.
         */
        public ImagePanel(Image image) {
            super(null);

            setImage(image);

            addComponentListener(this);
        }

        /**
         * Derives the preferred width that keeps the image's aspect ratio at the current content
         * height. Example: a 200x100 image in 300x120 content gives 120*200/100 = 240; as 240
         * differs from 300, the preferred size becomes 240x120 plus insets and layout is redone.
         */
        public void componentResized(ComponentEvent evt) {
            int height = (int)getContentBounds().getHeight();
            int width = (int)getContentBounds().getWidth();

            int imageWidth = getImageWidth();
            int imageHeight = getImageHeight();
            // Skipped while the image is absent or its size is still unknown, which ImageIcon
            // reports as -1.
            if (imageWidth > 0 && imageHeight > 0) {
                int expectedWidth = height * imageWidth / imageHeight;
                if (expectedWidth != width) {
                    setPreferredSize(addInsets(new Dimension(expectedWidth, height)));
                    revalidate();
                    repaint();
                }
            }
        }

        public void componentMoved(ComponentEvent evt) { /* ignore */ }
        public void componentShown(ComponentEvent evt) { /* ignore */ }
        public void componentHidden(ComponentEvent evt) { /* ignore */ }

        private int getImageWidth() {
            if (imageIcon != null) {
                return imageIcon.getIconWidth();
            }

            return 0;
        }

        private int getImageHeight() {
            if (imageIcon != null) {
                return imageIcon.getIconHeight();
            }

            return 0;
        }

        /**
         * Uses the given icon as is, with this panel as observer, and null detaches the old one;
         * clearing the preferred size set by componentResized lets the next layout start from the
         * image size again.
         */
        public void setImageIcon(ImageIcon imageIcon) {
            if (imageIcon != null) {
                this.imageIcon = imageIcon;
                this.imageIcon.setImageObserver(this);
            } else if (this.imageIcon != null) {
                this.imageIcon.setImageObserver(null);
                this.imageIcon = null;
            }
            setPreferredSize(null);
            revalidate();
            repaint();
        }

        /**
         * Like setImageIcon, but wraps the Image in a new ImageIcon first.
         */
        public void setImage(Image image) {
            if (image != null) {
                imageIcon = new ImageIcon(image);
                imageIcon.setImageObserver(this);
            } else if (imageIcon != null) {
                imageIcon.setImageObserver(null);
                imageIcon = null;
            }
            setPreferredSize(null);
            revalidate();
            repaint();
        }

        public Image getImage() {
            return imageIcon != null ? imageIcon.getImage(): null;
        }

        /**
         * Returns the inherited preferred size when one exists, including one fixed by
         * componentResized; only a null result falls back to the image size plus insets.
         */
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();

            if (d != null) {
                return d;
            }

            d = new Dimension();
            d.width = getImageWidth();
            d.height = getImageHeight();

            return addInsets(d);
        }

        /**
         * Zero minimum and unbounded maximum let layouts shrink or stretch the panel freely;
         * drawing stretches the image to whatever size results.
         */
        public Dimension getMinimumSize() {
            return new Dimension(0, 0);
        }

        public Dimension getMaximumSize() {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        /**
         * Static scratch objects shared by every ImagePanel; getContentBounds overwrites
         * contentBounds on each call, so its result must be used before the next call and only on
         * the event dispatch thread.
         */
        private static Rectangle bounds = new Rectangle();
        private static Rectangle scratchBounds = new Rectangle();
        private static Rectangle contentBounds = new Rectangle();

        /**
         * Passed to getInsets(Insets), which fills and returns it, so its contents change on every
         * call.
         */
        private static Insets zeroInsets = new Insets(0, 0, 0, 0);

        /**
         * Adds insets values to given size.
         */
        private Dimension addInsets(Dimension d) {
            // Changes d itself and returns it.
            Insets in = getInsets();
            d.width += in.left + in.right;
            d.height += in.top + in.bottom;

            return d;
        }

        /**
         * Computes the area inside the border into the shared contentBounds rectangle.
         */
        private Rectangle getContentBounds() {
            Insets in = getInsets(zeroInsets);
            contentBounds.x = in.left;
            contentBounds.y = in.top;
            contentBounds.width = getWidth() - (in.left + in.right);
            contentBounds.height = getHeight() - (in.top + in.bottom);

            return contentBounds;
        }

        /**
         * Paints the normal background first, then the image stretched over the content bounds
         * without keeping its aspect ratio.
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            drawImage(this, g, getContentBounds());

        }

        private void drawImage(Component c, Graphics g, Rectangle bounds) {
            Image image = getImage();
            if (image != null) {
                g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, c);
            }
        }
    }

    /**
     * Banner panel with header, description and logo.
     */
    public static class BannerPanel extends JPanel {

        /**
         * Smallest logo size; createLogoLabel adds the 4-pixel border on each side, for a cell of
         * at least 62x62.
         */
        private static Dimension logoSize = new Dimension(54, 54);
        /**
         * White background of the banner's image panel, visible where no banner image is set.
         */
        private static Color background = Color.white;

        private JLabel headerLabel;
        private JLabel descriptionLabel;
        private JLabel logoLabel;
        private ImagePanel bannerImagePanel;
        /**
         * Border restored when the mouse leaves the logo; captured from the label in the two-flag
         * constructor and replaced by setLogoIconBorder.
         */
        private javax.swing.border.Border logoIconBorder;
        /**
         * Border shown while the mouse is over the logo; while it is null the border does not
         * change on entry.
         */
        private javax.swing.border.Border logoIconRolloverBorder;

        /**
         * Places the header text, glue and logo in an ImagePanel so a banner image is painted
         * behind them, with a separator below.
         */
        public BannerPanel() {
            super(new BorderLayout());

            bannerImagePanel = createBannerImagePanel();
            add(bannerImagePanel, BorderLayout.CENTER);
            add(new JSeparator(), BorderLayout.SOUTH);
        }

        /**
         * logoLeading puts the logo before the text; logoButton makes the logo react to the mouse:
         * it shows the rollover border and a click fires an action event to the logo listeners.
         */
        public BannerPanel(boolean logoLeading, boolean logoButton) {
            this();
            // Captures the initial empty border so that mouseExited can restore it.
            logoIconBorder = logoLabel.getBorder();
            // Moving the logo to index 0 puts it before the text panel and the glue, that is at
            // the left edge.
            if (logoLeading) {
                bannerImagePanel.remove(logoLabel);
                bannerImagePanel.add(logoLabel, 0);
            }
            if (logoButton) {
                logoLabel.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseEntered(MouseEvent e) {
                        if (logoIconRolloverBorder != null) logoLabel.setBorder(logoIconRolloverBorder);
                    }

                    public void mouseExited(MouseEvent e) {
                        logoLabel.setBorder(logoIconBorder);
                    }

                    // Fires an action event with command "logo" to every listener added through
                    // addLogoIconActionListener.
                    public void mouseClicked(MouseEvent e) {
                        ActionEvent event = new ActionEvent(BannerPanel.this, ActionEvent.ACTION_PERFORMED, "logo");
                        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
                            l.actionPerformed(event);
                        }
                    }
                });
            }
        }

        /* GUI Factory Method */

        private ImagePanel createBannerImagePanel() {
            // Horizontal BoxLayout: the text panel, then glue that pushes the logo to the right
            // edge.
            ImagePanel bannerImagePanel = new ImagePanel();
            bannerImagePanel.setBackground(background);
            bannerImagePanel.setLayout(new BoxLayout(bannerImagePanel, BoxLayout.X_AXIS));

            bannerImagePanel.add(createTextPanel());
            bannerImagePanel.add(Box.createHorizontalGlue());

            bannerImagePanel.add(createLogoLabel());

            return bannerImagePanel;
        }

        /* GUI Factory Method */

        private JPanel createTextPanel() {
            // Stacks the header and, indented by 12 pixels, the description; both are transparent
            // so the banner image shows through.
            JPanel textPanel = new JPanel(null);
            textPanel.setOpaque(false);
            textPanel.setBorder(new EmptyBorder(12, 12, 12, 12));

            textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));

                JPanel headerPanel = new JPanel(null);
                headerPanel.setOpaque(false);
                headerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
                headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));

            headerLabel = new JLabel();
            headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
            headerLabel.setOpaque(false);
            Font font = headerLabel.getFont();
            // Forces bold for the header and plain for the description, whatever label font the
            // look and feel provides.
            if (font != null && !font.isBold()) {
                headerLabel.setFont(font.deriveFont(Font.BOLD));
            }
            headerPanel.add(headerLabel);

            textPanel.add(headerPanel);

            JPanel descriptionPanel = new JPanel(null);
            descriptionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            descriptionPanel.setOpaque(false);
            descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));

            descriptionPanel.add(Box.createHorizontalStrut(12));

            descriptionLabel = new JLabel();
            descriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);
            descriptionLabel.setOpaque(false);
            Font font2 = descriptionLabel.getFont();
            if (font2 != null && font2.isBold()) {
                descriptionLabel.setFont(font2.deriveFont(Font.PLAIN));
            }
            descriptionPanel.add(descriptionLabel);

            textPanel.add(descriptionPanel);

            return textPanel;
        }

        private JLabel createLogoLabel() {
            logoLabel = new JLabel() {
                public Dimension getMinimumSize() {
                    return getPreferredSize();
                }

                public Dimension getMaximumSize() {
                    return getPreferredSize();
                }

                // At least 62x62, the 54-pixel logo plus the 4-pixel border on each side; minimum
                // and maximum equal this, so the BoxLayout keeps the logo cell at that size.
                public Dimension getPreferredSize() {
                    Dimension pref = super.getPreferredSize();

                    // leaves at least room for the logo and its border
                    pref.width = Math.max(logoSize.width + 8, pref.width);
                    pref.height = Math.max(logoSize.height + 8, pref.height);

                    return pref;
                }
            };
            logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
            logoLabel.setOpaque(false);
            logoLabel.setBorder(new EmptyBorder(4, 4, 4, 4));

            return logoLabel;
        }

        /**
         * Sets header string.
         */
        public void setHeader(String header) {
            headerLabel.setText(header);
        }

        /**
         * Sets description string.
         */
        public void setDescription(String description) {
            descriptionLabel.setText(description);
        }

        /**
         * Moves the image observer from the old ImageIcon to the new one on the label, so an
         * animated logo repaints the label and a replaced one no longer does.
         */
        public void setLogoIcon(Icon logoIcon) {
            Icon oldLogoIcon = logoLabel.getIcon();
            if (oldLogoIcon instanceof ImageIcon) {
                ((ImageIcon)oldLogoIcon).setImageObserver(null);
            }
            if (logoIcon instanceof ImageIcon) {
                ((ImageIcon)logoIcon).setImageObserver(logoLabel);
            }
            logoLabel.setIcon(logoIcon);
        }

        /**
         * The logo text only appears as the logo's tooltip.
         */
        public void setLogoText(String logoText) {
            logoLabel.setToolTipText(logoText);
        }

        /**
         * The logo cell is at least this size.
         */
        public void setLogoIconSize(Dimension size) {
            // The overridden getPreferredSize still raises the given size to at least 62x62.
            logoLabel.setPreferredSize(size);
        }

        /**
         * Sets the border now and makes it the one restored after a rollover.
         */
        public void setLogoIconBorder(javax.swing.border.Border border) {
            logoIconBorder = border;
            logoLabel.setBorder(border);
        }

        public void setLogoIconRolloverBorder(javax.swing.border.Border border) {
            logoIconRolloverBorder = border;
        }

        /**
         * Uses JComponent's listener list; listeners are called only when the panel was built with
         * logoButton true.
         */
        public void addLogoIconActionListener(ActionListener l) {
            listenerList.add(ActionListener.class, l);
        }

        /**
         * The banner image is stretched over the whole banner area, behind the text and the logo.
         */
        public void setBannerImage(Image bannerImage) {
            bannerImagePanel.setImage(bannerImage);
        }
    }

    /* utility methods */

    /**
     * Creates vendor banner panel from the common resources, overridden by the given settings.
     */
    public static JComponent createVendorBannerPanel(Map settings) {
        // Defaults come from the bundle: website URL, logo text, logo icon and logo background; a
        // non-empty settings map replaces each one it provides.
        ResourceManager resourceManager = new ResourceManager(resourceBundleName);

        String websiteUrl = resourceManager.getString("website-url");
        URI websiteUri = null;
        try {
            // A bundle URL that is not a valid URI is logged and leaves the logo without a link.
            websiteUri = new URI(websiteUrl);
        } catch(URISyntaxException ex) {
            Logger.getLogger(JCommonPane.class.getName()).log(Level.SEVERE, null, ex);
        }

        String websiteLogoText = resourceManager.getString(WEBSITE_LOGO_TEXT);
        ImageIcon websiteLogoIcon = resourceManager.getImageIcon(WEBSITE_LOGO);
        ImageIcon websiteLogoBackgroundImageIcon = resourceManager.getImageIcon(WEBSITE_LOGO_BACKGROUND);

        if (settings != null && !settings.isEmpty()) {
            URL url = getURL(settings, WEBSITE_URL, null);
            if (url != null) {
                try {
                    websiteUri = url.toURI();
                } catch(URISyntaxException ex) {
                    Logger.getLogger(JCommonPane.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            websiteLogoText = getString(settings, WEBSITE_LOGO_TEXT, websiteLogoText);
            Icon icon = getIcon(settings, WEBSITE_LOGO, null);
            // Only ImageIcon results replace the bundle icons; getIcon turns a URL or Image into
            // one, but another Icon type under these keys is ignored.
            if (icon instanceof ImageIcon) {
                websiteLogoIcon = (ImageIcon)icon;
            }
            icon = getIcon(settings, WEBSITE_LOGO_BACKGROUND, null);
            if (icon instanceof ImageIcon) {
                websiteLogoBackgroundImageIcon = (ImageIcon)icon;
            }
        }

        // The logo sits at the top, the background icon is painted stretched behind it, and a
        // click opens the link.
        ImageBannerPanel imageBannerPanel = new ImageBannerPanel();
        imageBannerPanel.setLogoIcon(websiteLogoIcon);
        imageBannerPanel.setLogoText(websiteLogoText);
        imageBannerPanel.setBackgroundImageIcon(websiteLogoBackgroundImageIcon);
        imageBannerPanel.setLogoLink(websiteUri);

        return imageBannerPanel;
    }

    /**
     * Creates vendor copyright panel: the copyright note and a link button to the website, from
     * the common resources, overridden by the given settings.
     */
    public static JComponent createVendorCopyrightPanel(Map settings) {
        ResourceManager resourceManager = new ResourceManager(resourceBundleName);

        String copyrightNote = resourceManager.getString(COPYRIGHT_NOTE);
        URL websiteUrl = resourceManager.getUrl(WEBSITE_URL);

        if (settings != null && !settings.isEmpty()) {
            copyrightNote = getString(settings, COPYRIGHT_NOTE, copyrightNote);
            websiteUrl = getURL(settings, WEBSITE_URL, websiteUrl);
        }

        JPanel copyrightPanel = new JPanel(new BorderLayout(6, 0));
        copyrightPanel.setBorder(new EmptyBorder(2, 6, 2, 6));
        copyrightPanel.add(new JLabel(copyrightNote), BorderLayout.CENTER);
        // The link button shows the URL text itself and is added only when some URL is known.
        if (websiteUrl != null) {
            copyrightPanel.add(new JLinkButton(websiteUrl.toString(), websiteUrl), BorderLayout.EAST);
        }

        return copyrightPanel;
    }

    /**
     * Image banner panel with vendor logo image.
     */
    public static class ImageBannerPanel extends ImagePanel implements MouseListener {

        private JLabel logoLabel;
        private URI logoLink;

        /**
         * Starts through ImagePanel's no-argument constructor, so without an image, and switches
         * to a BorderLayout with the logo at the top.
         */
        public ImageBannerPanel() {
            setLayout(new BorderLayout());
            logoLabel = new JLabel();
            logoLabel.addMouseListener(this);
            add(logoLabel, BorderLayout.PAGE_START);
        }

        public void setLogoIcon(Icon logoIcon) {
            logoLabel.setIcon(logoIcon);
        }

        public void setLogoText(String logoText) {
            logoLabel.setToolTipText(logoText);
        }

        public URI getLogoLink() {
            return logoLink;
        }

        public void setLogoLink(URI logoLink) {
            this.logoLink = logoLink;
        }

        /**
         * The background icon is painted stretched behind the logo through ImagePanel.
         */
        public void setBackgroundImageIcon(ImageIcon imageIcon) {
            setImageIcon(imageIcon);
        }

        /**
         * Opens the link only when one is set; a URI that cannot become a URL because its scheme
         * has no handler is logged and ignored.
         */
        public void mouseClicked(MouseEvent evt) {
            if (logoLink != null) {
                try {
                    UrlOpener.openDocument(logoLink.toURL());
                } catch(MalformedURLException ex) {
                    Logger.getLogger(JCommonPane.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        public void mousePressed(MouseEvent evt) { /* ignore */ }
        public void mouseReleased(MouseEvent evt) { /* ignore */ }

        /**
         * The hand cursor appears only over the logo label, not the rest of the banner.
         */
        public void mouseEntered(MouseEvent evt) {
            logoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        public void mouseExited(MouseEvent evt) {
            logoLabel.setCursor(null);
        }
    }

    /**
     * Returns accessible context for access of this object.
     */
    public AccessibleContext getAccessibleContext() {
        // Creates the accessible context on first request and reuses it afterwards.
        if (this.accessibleContext == null) {
            this.accessibleContext = new AccessibleJCommonPane();
        }
        return this.accessibleContext;
    }

    /**
     * Accessibility inner class.
     */
    protected class AccessibleJCommonPane extends JComponent.AccessibleJComponent {

        protected AccessibleJCommonPane() {
            super();
        }

        /**
         * Assign accessibility role of this object.
         *
         * @return assigned accessibility role
         */
        public AccessibleRole getAccessibleRole() {
            // Reports the COMMON_PANE role from XAccessibleRole instead of the role inherited from
            // AccessibleJComponent.
            return XAccessibleRole.COMMON_PANE;
        }
    }
}

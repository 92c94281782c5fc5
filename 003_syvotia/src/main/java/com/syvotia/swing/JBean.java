/*
 * Serves as the base panel for a desktop application. Its static block picks the look and feel
 * from a system property once, when the class loads. Resource, action and UI-factory managers are
 * created lazily on first use, and each can be replaced by overriding its create method. The panel
 * hosts itself in either a JFrame or a JInternalFrame, and both route window closing through
 * doClose, which applies the configured close operation. Dropped files reach doOpen, a timer
 * checks licenses, and the remaining methods open the tip, about, feedback, splash, look-and-feel
 * and license-code dialogs.
 */
package com.syvotia.swing;

import com.syvotia.license.License;
import com.syvotia.license.LicenseManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class JBean extends JPanel implements WindowConstants {

    private static final Logger LOGGER = Logger.getLogger(JBean.class.getName());
    /**
     * Passed to ResourceManager in createResourceManager; every getString, getIcon and image
     * lookup below goes through this bundle.
     */
    private static final String RESOURCE_BUNDLE_NAME = "com.syvotia.swing.resources.common";
    
    /**
     * Public keys for menus and actions, in the form that getAction and invokeAction take.
     */
    public static final String FILE = "file";
    public static final String VIEW = "view";
    public static final String TOOL = "tool";
    public static final String HELP = "help";
  
    public static final String NEW = "new";
    public static final String OPEN = "open";
    public static final String SAVE = "save";
    public static final String SAVE_AS = "saveAs";
    
    public static final String IMPORT = "import";
    public static final String EXPORT = "export";
    
    public static final String PAGE_SETUP = "pageSetup";
    public static final String PRINT = "print";
    public static final String PRINT_PREVIEW = "printPreview";
    public static final String EXIT = "exit";
    
    public static final String UNDO = "undo";
    public static final String REDO = "redo";
    public static final String CUT = "cut";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";
    public static final String FIND = "find";
    public static final String FIND_NEXT = "findNext";
    public static final String REPLACE = "replace";
    public static final String CLEAR = "clear";
    public static final String CLEAR_ALL = "clearAll";
    public static final String SELECT_ALL = "selectAll";
    
    public static final String SPELL = "spell";
    
    public static final String TIP = "tip";
    public static final String ABOUT = "about";
    
    private static final String SUB_MENUS_PROPERTY = "sub-menus";
    private static final String TOGGLE_ACTIONS_PROPERTY = "toggle-actions";
    private static final String SELECT_ACTIONS_PROPERTY = "select-actions";
    private static final String GROUP_ACTIONS_PROPERTY = "group-actions";
    /**
     * Read only once, in the static block, when the class is loaded.
     */
    private static final String DEFAULT_LAF_PROPERTY = "application.defaultlaf";
    
    static {
        try {
            // The empty catch lets class loading go on when the property cannot be set.
            System.setProperty("swing.boldMetal","false");
        } catch (Exception ex) {
        }
        
        String defaultLaf = null;
        try {
            // The read runs inside doPrivileged. Any value other than a String, including an
            // absent property, yields null.
            defaultLaf = (String) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    Object defaultLaf = System.getProperty(DEFAULT_LAF_PROPERTY);
                    if (defaultLaf instanceof String)
                        return (String) defaultLaf;
                    else
                        return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        if (defaultLaf != null) {
            try {
                // Only "system" and "java" are recognised; any other value leaves the current look
                // and feel, and a failure to install one is printed and ignored.
                if ("system".equals(defaultLaf)) {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else if ("java".equals(defaultLaf)) {
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * These stay null until the matching getter first runs its create method.
     */
    private ResourceManager resourceManager;
    private ActionManager actionManager;
    private UIFactory uiFactory;
    
    /**
     * Set by showFrame or showInternalFrame; setTitle and doClose act on whichever of the two is
     * non-null.
     */
    private JFrame frame;
    private JInternalFrame internalFrame;
    
    private String title;
    
    private JStatusBar statusBar;

    /**
     * init runs inside this constructor. A subclass overriding it sees its own field initializers
     * not yet applied, although JBean's fields are already set.
     */
    public JBean() {
        super(new BorderLayout());
        init();
    }
    
    /**
     * Same check as scheduleLicenseCheck, but with no alternate product.
     */
    void checkLicense(final String name, final String version) {
        scheduleLicenseCheck(name, version, null, null);
    }
    
    /**
     * The Swing timer fires on the event thread, first after 5 seconds and then every 60 seconds.
     * Each tick accepts the primary product, or the alternate when both of its values are
     * non-null. If neither matches, the user is asked: Yes opens the feedback dialog, No exits
     * with status 1, and Cancel just waits for the next tick.
     */
    void scheduleLicenseCheck(final String name, final String version, final String alternateName, final String alternateVersion) {
        Timer timer1 = new Timer(60 * 1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean valid = false;
                valid = hasLicense(name, version);
                if (!valid) {
                    if (alternateName != null && alternateVersion != null)
                        valid = hasLicense(alternateName, alternateVersion);
                    if (valid)
                        return;
                    else {
                        int r = JOptionPane.showConfirmDialog(JBean.this, getString("licenseNotFoundMessage"), getString("licenseNotFoundTitle"), JOptionPane.YES_NO_CANCEL_OPTION);
                        if (r == JOptionPane.YES_OPTION)
                            showFeedbackDialog();
                        else
                            if (r == JOptionPane.NO_OPTION)
                                System.exit(1);
                    }
                }
            }
        });
        timer1.setInitialDelay(5* 1000);
        timer1.start();
    }
    
    /**
     * Builds two stacked text areas: license data on top and generated Java code below.
     */
    private void showGenerateCodeDialog() {
        JPanel container = new JPanel();
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
        JPanel licensePanel = new JPanel(new BorderLayout());
        licensePanel.add(new JLabel(getString("licenseDataText")), BorderLayout.NORTH);
        final JTextArea licenseArea = new JTextArea(8, 40);
        licenseArea.setLineWrap(false);
        licensePanel.add(new JScrollPane(licenseArea), BorderLayout.CENTER);
        container.add(licensePanel);
        JPanel codePanel = new JPanel(new BorderLayout());
        codePanel.add(new JLabel(getString("GenerateJavaCodeText")), BorderLayout.NORTH);
        final JTextArea codeArea = new JTextArea(8, 40);
        codeArea.setLineWrap(false);
        codePanel.add(new JScrollPane(codeArea), BorderLayout.CENTER);
        container.add(codePanel);
        licenseArea.getDocument().addDocumentListener(new DocumentListener() {
            
            public void insertUpdate(DocumentEvent e) {
                try {
                    // Each insertion, typed or pasted, rebuilds the code from the whole text of
                    // the license area.
                    String code = generateLicenseCode(licenseArea.getText());
                    codeArea.setText(code);
                } catch (IOException ex) {
                    Logger.getLogger(JBean.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            public void removeUpdate(DocumentEvent e) {
            }
            
            public void changedUpdate(DocumentEvent e) {
            }
        });
        // With no option type given, the dialog offers Yes/No/Cancel. 0 is YES_OPTION, and only
        // Yes with non-empty code copies that code to the system clipboard.
        int option = JOptionPane.showConfirmDialog(this, container);
        if (option == 0) {
            String text = codeArea.getText();
            if (text.length() > 0) {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
                JOptionPane.showMessageDialog(this, getString("GenerateJavaCodeCopyToClipboardText"));
            }
        }
    }
    
    /**
     * Wraps each line in quotes and joins the lines with a leading tab and +. For example, "ab"
     * and "cd" on two lines give licenseData = "ab", then a line with a tab, + "cd", then a line
     * holding ;. Line ends come from println, so they follow the platform separator.
     */
    private String generateLicenseCode(String licenseData) throws IOException {
        StringWriter codeWriter = new StringWriter();
        PrintWriter out = new PrintWriter(codeWriter);
        out.print("private static final String licenseData = ");
        BufferedReader reader = new BufferedReader(new StringReader(licenseData));
        String line = reader.readLine();
        boolean first = true;
        while (line != null) {
            if (!first)
                out.print("\t+ ");
            out.print("\"");
            out.print(line);
            out.print("\"");
            out.println();
            line = reader.readLine();
            first = false;
        }
        out.println(";");
        return codeWriter.toString();
    }
    
    /**
     * Scans every installed license and returns true if any one matches. A match needs an exact
     * product name, a matching version and a license that is not expired. The loop keeps going
     * after a match, so FINE logging lists every license.
     */
    private boolean hasLicense(String name, String version) {
        boolean valid = false;
        Iterator licenses = LicenseManager.getInstance().getAllLicense();
        while (licenses.hasNext()) {
            License license = (License) licenses.next();
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("productName=" + license.getProductName() + "," + "productVersion=" + license.getProductVersion());
                LOGGER.fine("name=" + name + "," + "version=" + version);
            }
            boolean equals = license.getProductName().equals(name) && isVersionMatch(license.getProductVersion(), version) && (license.isExpired() == false);
            if (equals)
                valid = true;
        }
        return valid;
    }
    
    /**
     * Versions match when they are equal or share the same major part.
     */
    boolean isVersionMatch(String version1, String version2) {
        if (version1.equals(version2))
            return true;
        else {
            // For example, "2.1" and "2.5" both give "2" and match, "2" and "2.0" match, and
            // "10.0" and "1.0" do not.
            String major1 = getMajorVersion(version1);
            String major2 = getMajorVersion(version2);
            if (major1.equals(major2))
                return true;
            else
                return false;
        }
    }
    
    /**
     * Takes the text before the first dot, so "3.2.1" gives "3" and "7" gives "7".
     */
    private String getMajorVersion(String version) {
        int firstDot = version.indexOf(".");
        if (firstDot != -1)
            return version.substring(0, firstDot);
        else
            return version;
    }
    
    /**
     * Holds the same entries as doFeedback plus a selected subject index of 1; this is the dialog
     * the license prompt's Yes button opens.
     */
    private void showFeedbackDialog() {
        Map properties = new HashMap();
        properties.put("feedback-action-url", getString("feedback-action-url"));
        properties.put("feedback-realname-param-name", getString("feedback-realname-param-name"));
        properties.put("feedback-email-param-name", getString("feedback-email-param-name"));
        properties.put("feedback-subject-param-name", getString("feedback-subject-param-name"));
        properties.put("feedback-subject-param-value", getString("feedback-subject-param-value"));
        properties.put("feedback-content-param-name", getString("feedback-content-param-name"));
        properties.put("feedback-recipient-param-name", getString("feedback-recipient-param-name"));
        properties.put("feedback-recipient-param-value", getString("feedback-recipient-param-value"));
        properties.put("privacy-url", getString("privacy-url"));
        properties.put("feedback-subject-selected-index", new Integer(1));
        JCommonPane.showFeedbackDialog(this, properties);
    }
    
    /**
     * Each call adds new handlers to the "com.syvotia" logger, so calling it twice duplicates
     * output. In the file pattern, %h is the user's home directory and %u is a number that keeps
     * concurrent files apart; prefix "app" gives app0.log there. The level is set on the console
     * handler and the logger only, so the logger level is what filters the file output.
     */
    void setupLogging(String logFilePrefix, java.util.logging.Level level) {
        // An IOException from FileHandler jumps straight to its catch, so in that case the console
        // handler and the level are not applied either.
        try {
            if (logFilePrefix != null) {
                FileHandler fileHandler = new FileHandler("%h/" + logFilePrefix + "%u.log");
                fileHandler.setFormatter(new SimpleFormatter());
                Logger.getLogger("com.syvotia").addHandler(fileHandler);
            }
            ConsoleHandler consoleHandler = new ConsoleHandler();
            consoleHandler.setLevel(level);
            Logger.getLogger("com.syvotia").addHandler(consoleHandler);
            Logger.getLogger("com.syvotia").setLevel(level);
        } catch (java.lang.SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The three create methods are override points. createActionManager pulls the resource manager
     * and createUIFactory pulls both, so the first getUIFactory call builds all three in that
     * order.
     */
    protected ResourceManager createResourceManager() {
        return new ResourceManager(RESOURCE_BUNDLE_NAME);
    }
    
    protected ActionManager createActionManager() {
        return new ActionManager(this.getResourceManager(), this);
    }
    
    protected UIFactory createUIFactory() {
        return new UIFactory(this.getResourceManager(), this.getActionManager());
    }

    protected JStatusBar createStatusBar() {
    	return new JStatusBar();
    }
    
    public ResourceManager getResourceManager() {
        if (this.resourceManager == null)
            this.resourceManager = createResourceManager();
        return this.resourceManager;
    }
    
    public ActionManager getActionManager() {
        if (this.actionManager == null)
            this.actionManager = createActionManager();
        return this.actionManager;
    }
    
    public UIFactory getUIFactory() {
        if (this.uiFactory == null)
            this.uiFactory = createUIFactory();
        return this.uiFactory;
    }
    
    public JStatusBar getStatusBar() {
    	if (this.statusBar == null)
    		this.statusBar = createStatusBar();
    	return this.statusBar;
    }
    
    /**
     * Empty hook called from the constructor.
     */
    protected void init() {
    }
    
    /**
     * The title is kept even when no frame exists yet, so createFrame and createInternalFrame pick
     * it up later.
     */
    public void setTitle(String title) {
        this.title = title;
        if (this.frame != null)
            this.frame.setTitle(title);
        if (this.internalFrame != null)
            this.internalFrame.setTitle(title);
    }
    
    public String getTitle() {
        return this.title;
    }
    
    /**
     * Read only by doClose; the hosting frames themselves are set to DO_NOTHING_ON_CLOSE.
     */
    private int defaultCloseOperation = DISPOSE_ON_CLOSE;
    
    public void setDefaultCloseOperation(int operation) {
        // Only the four WindowConstants close values pass; any other int, such as 5, throws.
        if (operation != DO_NOTHING_ON_CLOSE &&
            operation != HIDE_ON_CLOSE &&
            operation != DISPOSE_ON_CLOSE &&
            operation != EXIT_ON_CLOSE)
            throw new IllegalArgumentException("defaultCloseOperation must be one of: DO_NOTHING_ON_CLOSE, HIDE_ON_CLOSE, DISPOSE_ON_CLOSE, or EXIT_ON_CLOSE");
        this.defaultCloseOperation = operation;
    }
    
    public int getDefaultCloseOperation() {
        return this.defaultCloseOperation;
    }
    
    /**
     * Applied in showFrame after centering, so the centered, packed position is where the frame
     * returns when un-maximized.
     */
    private int extendedState = Frame.MAXIMIZED_BOTH;
    
    public void setExtendedState(int state) {
        this.extendedState = state;
    }
    
    public int getExtendedState() {
        return this.extendedState;
    }
    
    /**
     * Each call builds a new frame and adds this panel to it. pack must come before centerWindow,
     * because centering uses the frame's size.
     */
    public void showFrame() {
        this.frame = createFrame();
        this.frame.getContentPane().add(this);
        this.frame.pack();
        centerWindow(this.frame);
        this.frame.setExtendedState(this.extendedState);
        this.frame.show();
    }
    
    protected JFrame createFrame() {
        JFrame frame = new JFrame(getTitle());
        // Closing is left to doClose, so doBeforeClose can veto it and the bean's own close
        // operation decides what happens.
        frame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doClose();
            }
        });
        // The icon is optional; without the resource the platform default remains.
        ImageIcon icon = getResourceManager().getImageIcon("frame-icon-image");
        if (icon != null)
            frame.setIconImage(icon.getImage());
        // Installed on the root pane so that files dropped anywhere on the frame reach doOpen.
        frame.getRootPane().setTransferHandler(createFileDropHandler());
        return frame;
    }
    
    public JFrame getFrame() {
        return this.frame;
    }
    
    /**
     * parent must sit inside a JDesktopPane, otherwise a RuntimeException is thrown. The frame is
     * packed before centering so its size is known.
     */
    public void showInternalFrame(Component parent) {
        JDesktopPane desktopPane = JOptionPane.getDesktopPaneForComponent(parent);
        if (desktopPane != null) {
            this.internalFrame = createInternalFrame();
            this.internalFrame.pack();
            desktopPane.add(this.internalFrame);
            centerInternalFrame(desktopPane, this.internalFrame);
            this.internalFrame.show();
        } else {
            throw new RuntimeException("JBean: parent dose not have a JDesktopPane parent");
        }
    }
    
    protected JInternalFrame createInternalFrame() {
        // The four flags make the frame resizable, closable, maximizable and iconifiable.
        JInternalFrame internalFrame = new JInternalFrame(getTitle(), true, true, true, true);
        internalFrame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                doClose();
            }
        });
        internalFrame.getContentPane().add(this);
        // Same file-drop handling as the top-level frame.
        internalFrame.setTransferHandler(createFileDropHandler());
        return internalFrame;
    }
    
    public JInternalFrame getInternalFrame() {
        return this.internalFrame;
    }
    
    /**
     * Accepts only a java file list. importData turns the list into a File array for doOpen and
     * reports false when the data cannot be read.
     */
    class FileDropHandler extends TransferHandler {
        
        public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
            return containsFlavor(transferFlavors, DataFlavor.javaFileListFlavor);
        }
        
        private boolean containsFlavor(DataFlavor[] flavors, DataFlavor flavor) {
            for (int i = 0; i < flavors.length; i++) {
                if (flavors[i].equals(flavor))
                    return true;
            }
            return false;
        }
        
        public boolean importData(JComponent comp, Transferable t) {
            try {
                List list = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
                File[] files = (File[])list.toArray(new File[list.size()]);
                doOpen(files);
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
    
    private TransferHandler createFileDropHandler() {
        return new FileDropHandler();
    }
    
    /**
     * Empty hook; subclasses open the dropped files here.
     */
    protected void doOpen(File[] files) {
    }
    
    private boolean showSplashOnStartup = true;
    /**
     * Non-null only while a splash window is showing.
     */
    private Map splashWindowProperties;
    private boolean defaultPropertiesEnabled = true;
    
    public boolean isShowSplashOnStartup() {
        return this.showSplashOnStartup;
    }
    
    public void setShowSplashOnStartup(boolean showSplashOnStartup) {
        this.showSplashOnStartup = showSplashOnStartup;
    }
    
    /**
     * Each call toggles the splash. The first call shows it when enabled and keeps the returned
     * map, and the next call hides and disposes the window stored under "window". If splash is
     * off, the map stays null and every call does nothing.
     */
    public void doSplash() {
        synchronized (this) {
            if (this.splashWindowProperties == null) {
                if (isShowSplashOnStartup()) {
                    Map properties = new HashMap(3);
                    properties.put("product-name", getString("product-name"));
                    properties.put("copyright-note", getString("copyright-note"));
                    properties.put("background-image", getResourceManager().getResource("background-image"));
                    properties.put("splash-image", getResourceManager().getResource("splash-image"));
                    this.splashWindowProperties = JCommonPane.showSplashWindow(null, properties);
                }
            } else {
                Window window = (Window) this.splashWindowProperties.get("window");
                window.setVisible(false);
                window.dispose();
                this.splashWindowProperties = null;
            }
        }
    }
    
    /**
     * Goes through doClose, so a veto applies and the program ends only under EXIT_ON_CLOSE.
     */
    public void doExit() {
        doClose();
    }


    public void doTip() {
        Map tipWindowProperties = new HashMap(1);
        tipWindowProperties.put("tip-url", getResourceManager().getResource("tip-url"));
        tipWindowProperties.put("tip-bundle-name", getResourceManager().getString("tip-bundle-name"));
        JCommonPane.showTipOfTheDayDialog(this, tipWindowProperties);
    }
    
    public void doAbout() {
        Map aboutWindowProperties = new HashMap(2);
        aboutWindowProperties.put("product-name", getString("product-name"));
        aboutWindowProperties.put("copyright-note", getString("copyright-note"));
        JCommonPane.showAboutDialog(this, aboutWindowProperties);
    }

    public void doFeedback() {
        Map feedbackProperties = new HashMap();
        feedbackProperties.put("feedback-action-url", getString("feedback-action-url"));
        feedbackProperties.put("feedback-realname-param-name", getString("feedback-realname-param-name"));
        feedbackProperties.put("feedback-email-param-name", getString("feedback-email-param-name"));
        feedbackProperties.put("feedback-subject-param-name", getString("feedback-subject-param-name"));
        feedbackProperties.put("feedback-subject-param-value", getString("feedback-subject-param-value"));
        feedbackProperties.put("feedback-content-param-name", getString("feedback-content-param-name"));
        feedbackProperties.put("feedback-recipient-param-name", getString("feedback-recipient-param-name"));
        feedbackProperties.put("feedback-recipient-param-value", getString("feedback-recipient-param-value"));
        feedbackProperties.put("privacy-url", getString("privacy-url"));
        JCommonPane.showFeedbackDialog(this, feedbackProperties);
    }
    
    /**
     * Installs the chosen class and refreshes the component tree of the frame created by
     * showFrame. When no class is chosen, nothing changes.
     */
    public void doLookAndFeel() {
        Map lookAndFeelProperties = JCommonPane.showLookAndFeelDialog(this, null);
        String lookAndFeelClass = (String)lookAndFeelProperties.get("laf-class");
        if (lookAndFeelClass != null) {
            try {
                UIManager.setLookAndFeel(lookAndFeelClass);
                SwingUtilities.updateComponentTreeUI(getFrame());
                getFrame().validate();
                getFrame().repaint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public boolean isDefaultPropertiesEnabled() {
        return this.defaultPropertiesEnabled;
    }
    
    public void setDefaultPropertiesEnabled(boolean defaultPropertiesEnabled) {
        this.defaultPropertiesEnabled = defaultPropertiesEnabled;
    }
    
    /**
     * A veto from doBeforeClose stops the close. Otherwise the close operation decides: HIDE hides
     * both frames and deselects the internal one, DISPOSE hides and disposes, and EXIT ends the
     * JVM with status 0.
     */
    public void doClose() {
        try {
            doBeforeClose();
        } catch (ActionVetoException ex) {
            return;
        }
            
        switch (this.defaultCloseOperation) {
            case DO_NOTHING_ON_CLOSE:
                break;
                
            case HIDE_ON_CLOSE:
                if (this.frame != null)
                    this.frame.setVisible(false);
                if (this.internalFrame != null) {
                    this.internalFrame.setVisible(false);
                    if (this.internalFrame.isSelected()) {
                        try {
                            // A veto of deselection is ignored; the frame is already hidden.
                            this.internalFrame.setSelected(false);
                        } catch (PropertyVetoException ex) {
                        }
                    }
                }
                break;
                
            case DISPOSE_ON_CLOSE:
                if (this.frame != null) {
                    this.frame.setVisible(false);
                    this.frame.dispose();
                }
                if (this.internalFrame != null)
                    this.internalFrame.dispose();
                break;
                
            case EXIT_ON_CLOSE:
                System.exit(0);
                break;
        }
    }
    
    /**
     * Subclasses throw ActionVetoException here to keep the window open, for example to ask about
     * unsaved work.
     */
    protected void doBeforeClose() throws ActionVetoException {
    }
    
    /**
     * Reserved names handled directly by invokeAction before any action lookup.
     */
    private static final String REQUEST_LICENSE_ACTION = "__request_license";
    private static final String INPUT_LICENSE_ACTION = "__input_license";
    private static final String GENERATE_CODE_ACTION = "__generate_code";
    
    /**
     * name must be non-null. The reserved names open the license dialogs. Any other name is looked
     * up, fired with the action's ACTION_COMMAND_KEY value as the command, and ignored when no
     * action exists.
     */
    public void invokeAction(String name) {
    	if (name.equals(REQUEST_LICENSE_ACTION)) {
    		showFeedbackDialog();
    	} else if (name.equals(INPUT_LICENSE_ACTION)) {
    		doAbout();
    	} else if (name.equals(GENERATE_CODE_ACTION)) {
    		showGenerateCodeDialog();
    	} else {	
	        Action action = getAction(name);
	        if (action != null)
	        	action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.ACTION_COMMAND_KEY)));
    	}
    }
    
    /**
     * These lookups go through the lazy getters, so the first call creates the managers.
     */
    public String getString(String key) {
        return this.getResourceManager().getString(key);
    }
    
    public Icon getIcon(String key) {
        return this.getResourceManager().getIcon(key);
    }
    
    public Action getAction(String name) {
        return this.getActionManager().getAction(name);
    }
    
    /**
     * Each builder passes a resource key to the UI factory.
     */
    protected JMenuBar createMenuBar(String name) {
        return this.getUIFactory().createMenuBar(name);
    }
    
    protected JPopupMenu createPopupMenu(String name) {
        return this.getUIFactory().createPopupMenu(name);
    }

    protected JToolBar createToolBar(String name) {
        return this.getUIFactory().createToolBar(name);
    }
    
    protected JMenu createMenu(String name) {
        return this.getUIFactory().createMenu(name);
    }
    
    protected JMenuItem createMenuItem(String name) {
        return this.getUIFactory().createMenuItem(name);
    }
    
    protected AbstractButton createButton(String name) {
        return this.getUIFactory().createButton(name);
    }
    
    /**
     * Demo entry point: shows a frame, makes closing it end the JVM, then opens the license-code
     * dialog.
     */
    public static void main(String[] args) {
        JBean f = new JBean();
        f.showFrame();
        f.setDefaultCloseOperation(EXIT_ON_CLOSE);
        f.showGenerateCodeDialog();
    }
    
    /**
     * For a 1920x1080 screen and an 800x600 window, the location is (560, 240). A window larger
     * than the screen gets negative coordinates.
     */
    private static void centerWindow(Window w) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        w.setLocation((d.width - w.getWidth()) / 2, (d.height - w.getHeight()) / 2);
    }
    
    /**
     * Negative offsets are clamped to 0. A 700-wide frame on a 500-wide desktop gives x = -100,
     * which becomes 0, so the title bar stays reachable.
     */
    private static void centerInternalFrame(JDesktopPane d, JInternalFrame f) {
        Dimension d1 = d.getSize();
        int x = (d1.width - f.getWidth()) / 2;
        int y = (d1.height - f.getHeight()) / 2;
        f.setLocation(Math.max(x, 0), Math.max(y, 0));
    }
}

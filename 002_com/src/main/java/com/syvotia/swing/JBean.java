/*
 * Base Swing panel for a desktop application. It lazily builds a resource manager, an action
 * manager and a UI factory, and caches menu bars, popup menus, toolbars and other UI objects by
 * string id in a lazily filled map. It can host itself in a top-level frame, in an internal frame
 * on a desktop pane, or in a full-screen frame, moving between containers and restoring its
 * previous parent when full screen ends. Commands go through invokeAction, which sends a small set
 * of reserved ids to the action handler and all other ids to actions from the action manager. File
 * opens, saves and drops become tasks on the shared task manager, and timers periodically check
 * licenses and prompt the user.
 */
package com.syvotia.swing;

import com.syvotia.license.License;
import com.syvotia.license.LicenseManager;
import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Implements WindowConstants so the close-operation constants can be used unqualified, as
 * setDefaultCloseOperation and main do.
 */
public class JBean extends JPanel implements Backgroundable, WindowConstants {
    // Default resource ids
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

    // Default component ids
    public static final String COMP_TEXT_FINDER = "finder";

    public static final String COMP_TEXT_SPELLER = "speller";

    public static final String COMP_PRINT_PREVIEW = "print-preview";

    public static final String COMP_OPEN_FILE_CHOOSER = "open-file-chooser";

    public static final String COMP_SAVE_FILE_CHOOSER = "save-file-chooser";

    public static final String UNDO_MANAGER = "undo-manager";

    /**
     * Key under which createUiObject builds a FileDropHandler; both frame kinds install it as
     * their transfer handler.
     */
    public static final String TRANSFER_HANDLER = "transfer-handler";

    // Default toolbar ids
    public static final String STATUS_BAR = "status-bar";

    // Default menuBar ids
    public static final String MAIN_MENUBAR = "main-menubar";

    // Resource manager
    private ResourceManager resourceManager;

    // Action manager
    private ActionManager actionManager;

    // UIFactory
    private UIFactory uiFactory;

    // Status bar type
    private int statusBarType = -1;

    // Application close operation
    private int defaultCloseOperation = JFrame.DISPOSE_ON_CLOSE;

    // Customized map
    private Map appMap;

    /**
     * AppMap calls lookup for a key; only String keys produce an object here, built by
     * createUiObject, and any other key yields null.
     */
    protected Map uiMap = new AppMap() {
	protected Object lookup(Object key) {
	    if (key instanceof String) {
		String id = (String) key;
		return createUiObject(id);
	    } else
		return null;
	}
    };

    // Open file types
    private Map<String, String> openFileTypes;

    // Save file types
    private Map<String, String> saveFileTypes;

    // Whether a shutdown hook is registered
    private boolean shutdownHookEnabled;

    /**
     * Thread registered with the runtime while shutdownHookEnabled is true, kept so it can be
     * removed again when disabled.
     */
    private Thread shutdownHook;

    // Whether the license timer has been started
    private static boolean licenseTimerStarted;

    /**
     * Passes null, so the resource manager is built by createResourceManager on the first
     * getResourceManager call.
     */
    public JBean() {
	this(null);
    }

    /**
     * A non-null manager is used as given. init runs last, after the special-action set and the
     * default-properties flag exist; subclass overrides of init still run before the subclass's
     * own field initializers.
     */
    public JBean(ResourceManager resourceManager) {
	super(new BorderLayout());

	// Ids in this set skip the action manager and go to the action handler's invokeSpecialAction;
	// addSpecialActions extends it.
	Set set = new HashSet();
	set.add("__request_license");
	set.add("__input_license");
	set.add("__generate_code");
	specialActions = set;

	defaultPropertiesEnabled = true;

	this.resourceManager = resourceManager;

	init();
    }

    /**
     * Also refreshes each cached UI component that is not showing, since a tree-wide update of a
     * window does not reach detached menus, popups or toolbars.
     */
    public void updateUI() {
	super.updateUI();

	// Read into a local and null-checked because JPanel's constructor calls updateUI before this
	// class's uiMap initializer has run.
	Map uiMap = this.uiMap;
	if (uiMap != null) {
	    for (Iterator iterator = uiMap.values().iterator(); iterator
		    .hasNext();) {
		Object uiObject = iterator.next();
		if (uiObject instanceof Component) {
		    Component component = (Component) uiObject;
		    // Showing components are left to the update of the window tree they belong to.
		    if (!component.isShowing())
			SwingUtilities.updateComponentTreeUI(component);
		}
	    }
	}
    }

    /**
     * Wraps this panel in a title-less, borderless internal frame and returns it already visible.
     * That frame is not stored in internalFrame, so setTitle and setBackgroundImage do not reach
     * it.
     */
    public JComponent asRoot() {
	JInternalFrame frame;

	frame = new BorderlessInternalFrame(this);
	frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
	frame.getContentPane().add(this);
	frame.setVisible(true);

	return frame;
    }

    boolean checkLicense() {
	LicenseSwing.loadLicense();
	return LicenseSwing.isLicensed();
    }

    /**
     * The static flag allows one timer per loaded class, shared by all instances; its dialogs use
     * the instance that started it as owner.
     */
    final void startLicenseTimer() {
	if (licenseTimerStarted)
	    return;

	// First check after one minute (setInitialDelay), then every 2 * 60 * 1000 = 120000 ms.
	Timer licenseTimer = new Timer(2 * 60 * 1000, new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (checkLicense())
		    return;

		int option = JOptionPane.showConfirmDialog(JBean.this,
			getString("licenseNotFoundMessage"),
			getString("licenseNotFoundTitle"),
			JOptionPane.YES_NO_CANCEL_OPTION);
		// Yes asks the action handler to request a license, No exits the VM with status 1, and
		// Cancel or closing the dialog waits for the next tick.
		if (option == JOptionPane.YES_OPTION)
		    invokeAction("__request_license");
		else if (option == JOptionPane.NO_OPTION)
		    System.exit(1);
	    }
	});
	licenseTimer.setInitialDelay(60 * 1000);
	licenseTimer.start();

	licenseTimerStarted = true;
    }

    /**
     * Repeats every minute after a five-second start. A tick passes when a non-expired license
     * matches the primary product or, when both alternate values are non-null, the alternate one.
     * Each call starts a new timer, unlike startLicenseTimer.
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
                        // Same three-way choice as the periodic license dialog.
                        int r = JOptionPane.showConfirmDialog(JBean.this, getString("licenseNotFoundMessage"), getString("licenseNotFoundTitle"), JOptionPane.YES_NO_CANCEL_OPTION);
                        if (r == JOptionPane.YES_OPTION)
                            invokeAction("__request_license");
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
     * Scans every license even after a match; a license counts when its product name equals name
     * exactly, its version passes isVersionMatch and it is not expired. License product names and
     * versions must be non-null.
     */
    private boolean hasLicense(String name, String version) {
        boolean valid = false;
        Iterator licenses = LicenseManager.getInstance().getAllLicense();
        while (licenses.hasNext()) {
            License license = (License) licenses.next();
            // Guarded so the string concatenation only happens when FINE logging is on.
            if (SwingUtils.getLogger().isLoggable(Level.FINE)) {
                SwingUtils.getLogger().fine("productName=" + license.getProductName() + "," + "productVersion=" + license.getProductVersion());
                SwingUtils.getLogger().fine("name=" + name + "," + "version=" + version);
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
        // Example: 2.1 and 2.5 give majors 2 and 2 and match; 2.1 and 3 give 2 and 3 and do not.
        // Both arguments must be non-null.
        if (version1.equals(version2))
            return true;
        else {
            String major1 = getMajorVersion(version1);
            String major2 = getMajorVersion(version2);
            if (major1.equals(major2))
                return true;
            else
                return false;
        }
    }

    /**
     * Text before the first dot, or the whole string when there is none: 10.2.3 gives 10, 7 gives
     * 7, and .5 gives an empty string.
     */
    private String getMajorVersion(String version) {
        int firstDot = version.indexOf(".");
        if (firstDot != -1)
            return version.substring(0, firstDot);
        else
            return version;
    }

    /*
     * UI methods
     */

    /**
     * @return the uiMap
     */
    public Map getUiMap() {
	// Returns the live map, so callers share the cache used by getMenuBar, getToolBar and the
	// transfer handler.
	return uiMap;
    }

    /**
     * @return the appMap
     */
    public Map getAppMap() {
	// Built on first request. The synchronized wrapper guards single calls only; iterating it
	// still needs a lock on the map.
	if (appMap == null)
	    appMap = Collections.synchronizedMap(new HashMap());
	return appMap;
    }

    /**
     * Default bundle base name; used only when no manager was passed to the constructor.
     */
    protected ResourceManager createResourceManager() {
	ResourceManager manager = new ResourceManager(
		"com.syvotia.swing.resources.common");
	return manager;
    }

    /*
     * Action methods
     */
    private String actionHandlerClassName = "com.syvotia.swing.JBeanActionHandler";

    /**
     * Explicit handler instance; when set, createActionManager prefers it over the class name.
     */
    private JBeanActionListener actionHandler;

    /**
     * @return the actionHandlerClassName
     */
    protected String getActionHandlerClassName() {
	return actionHandlerClassName;
    }

    /**
     * @param actionHandlerClassName
     *                the actionHandlerClassName to set
     */
    protected void setActionHandlerClassName(String actionHandlerClassName) {
	// Only matters before getActionManager first runs, since createActionManager reads it once.
	this.actionHandlerClassName = actionHandlerClassName;
    }

    /**
     * @param actionHandler
     *                the actionHandler to set
     */
    protected void setActionHandler(JBeanActionListener actionHandler) {
	// Only takes effect if set before the action manager is created.
	this.actionHandler = actionHandler;
    }

    /**
     * @return the actionHandler
     */
    protected JBeanActionListener getActionHandler() {
	// Reads the handler from the action manager, not the actionHandler field, so it reflects what
	// the manager built; calling it forces the action manager to exist.
	return (JBeanActionListener) getActionManager().getActionHandler();
    }

    protected ActionManager createActionManager() {
	// Passes the handler instance if one was set, otherwise the class-name string, so
	// ActionManager receives an Object of either kind.
	Object listener = actionHandler != null ? actionHandler
		: actionHandlerClassName;
	ActionManager manager = new ActionManager(getResourceManager(),
		JBean.this, listener);
	return manager;
    }

    /*
     * UIFactory
     */
    protected UIFactory createUIFactory() {
	// Forces the resource and action managers to exist first, since the factory is built from
	// both.
	UIFactory factory = new UIFactory(getResourceManager(),
		getActionManager());
	return factory;
    }

    /*
     * Status bar methods
     */
    protected JStatusBar createStatusBar() {
	JStatusBar statusBar;
	// -1 means no type was set, so the no-argument JStatusBar constructor is used.
	if (statusBarType != -1)
	    statusBar = new JStatusBar(statusBarType);
	else
	    statusBar = new JStatusBar();
	return statusBar;
    }

    /**
     * @return the resourceManager
     */
    public ResourceManager getResourceManager() {
	// Built on first use through the overridable createResourceManager unless the constructor was
	// given a manager; getActionManager and getUIFactory follow the same pattern.
	if (resourceManager == null)
	    resourceManager = createResourceManager();
	return resourceManager;
    }

    /**
     * @return the actionManager
     */
    public ActionManager getActionManager() {
	if (actionManager == null)
	    actionManager = createActionManager();
	return actionManager;
    }

    /**
     * @return the uiFactory
     */
    public UIFactory getUIFactory() {
	if (uiFactory == null)
	    uiFactory = createUIFactory();
	return uiFactory;
    }

    /**
     * @return the statusBarType
     */
    public int getStatusBarType() {
	return statusBarType;
    }

    /**
     * @param statusBarType
     *                the statusBarType to set
     */
    public void setStatusBarType(int statusBarType) {
	this.statusBarType = statusBarType;
    }

    /**
     * @param statusBar
     *                the statusBar to set
     */
    public void setStatusBar(JStatusBar statusBar) {
	// Replaces the cached toolbar under STATUS_BAR, so later getStatusBar calls return this bar
	// instead of creating one.
	getUiMap().put(STATUS_BAR, statusBar);
    }

    /**
     * @return the statusBar
     */
    public JStatusBar getStatusBar() {
	return getStatusBar(true);
    }

    /**
     * @return the statusBar
     */
    public JStatusBar getStatusBar(boolean create) {
	// Anything other than a JStatusBar stored under STATUS_BAR makes this cast throw
	// ClassCastException.
	return (JStatusBar) getToolBar(STATUS_BAR, create);
    }

    public void showStatus(String status) {
	// Uses create=false so a status message never builds a status bar; without one the text is
	// dropped.
	JStatusBar sb = getStatusBar(false);
	if (sb != null)
	    sb.setText(status);
    }

    /*
     * Application initialization
     */
    protected void init() {
    }

    private String title;

    public void setTitle(String title) {
	// Stored for frames created later, which showFrame and showInternalFrame copy on first show,
	// and pushed to any existing frame now.
	this.title = title;
	if (frame != null)
	    frame.setTitle(title);
	if (internalFrame != null)
	    internalFrame.setTitle(title);
    }

    public String getTitle() {
	return title;
    }

    public void setDefaultCloseOperation(int defaultCloseOperation) {
	// Accepts only the four WindowConstants values. The stored value is not applied to the frame,
	// which showFrame sets to DO_NOTHING_ON_CLOSE.
	if (defaultCloseOperation != DO_NOTHING_ON_CLOSE
		&& defaultCloseOperation != HIDE_ON_CLOSE
		&& defaultCloseOperation != DISPOSE_ON_CLOSE
		&& defaultCloseOperation != EXIT_ON_CLOSE)
	    throw new IllegalArgumentException(
		    "defaultCloseOperation must be one of: DO_NOTHING_ON_CLOSE, HIDE_ON_CLOSE, DISPOSE_ON_CLOSE, or EXIT_ON_CLOSE");
	this.defaultCloseOperation = defaultCloseOperation;
    }

    public int getDefaultCloseOperation() {
	return defaultCloseOperation;
    }

    /**
     * NORMAL is 0, so NORMAL | MAXIMIZED_BOTH equals MAXIMIZED_BOTH and the frame opens maximized.
     */
    private int extendedState = JFrame.NORMAL | JFrame.MAXIMIZED_BOTH;

    public void setExtendedState(int state) {
	extendedState = state;
    }

    public int getExtendedState() {
	return extendedState;
    }

    private boolean locationCentered = true;

    public boolean isLocationCentered() {
	return locationCentered;
    }

    /**
     * When true, showFrame centers the frame on screen and showInternalFrame centers it in its
     * desktop pane.
     */
    public void setLocationCentered(boolean usingScreenTools) {
	this.locationCentered = usingScreenTools;
    }

    public Map<String, String> getOpenFileTypes() {
	return openFileTypes;
    }

    /**
     * The map reference is kept as passed in.
     */
    public void setOpenFileTypes(Map<String, String> openFileTypes) {
	this.openFileTypes = openFileTypes;
    }

    public Map<String, String> getSaveFileTypes() {
	return saveFileTypes;
    }

    public void setSaveFileTypes(Map<String, String> saveFileTypes) {
	this.saveFileTypes = saveFileTypes;
    }

    public boolean isShutdownHookEnabled() {
	return shutdownHookEnabled;
    }

    /**
     * Acts only on a change: turning off removes the registered hook, turning on registers a new
     * thread that calls shutdown at VM exit. Runtime throws IllegalStateException if this runs
     * while the VM is already shutting down.
     */
    public void setShutdownHookEnabled(boolean shutdownHookEnabled) {
	boolean wasShutdownHookEnabled = this.shutdownHookEnabled;

	this.shutdownHookEnabled = shutdownHookEnabled;

	if (wasShutdownHookEnabled != shutdownHookEnabled) {
	    if (wasShutdownHookEnabled) {
		if (shutdownHook != null) {
		    Runtime.getRuntime().removeShutdownHook(shutdownHook);
		    shutdownHook = null;
		}
	    }

	    if (shutdownHookEnabled) {
		shutdownHook = new Thread() {
		    public void run() {
			shutdown();
		    }
		};

		Runtime.getRuntime().addShutdownHook(shutdownHook);
	    }
	}
    }

    /**
     * Runs on the shutdown-hook thread, not the event dispatch thread.
     */
    protected void shutdown() {
    }

    // Whether the frame has been initialized
    private boolean frameInitialized;

    /**
     * Creates the frame if needed, does one-time setup, adds this panel when it has no parent,
     * then packs, centers, applies the extended state and shows. Repeat calls skip the setup and
     * redo only layout and visibility.
     */
    public void showFrame() {
	JFrame frame;

	frame = this.frame;
	if (frame == null)
	    frame = getFrame(true);

	if (!frameInitialized) {
	    frame.setTitle(getTitle());
	    // Swing does nothing on close by itself; the action handler added next receives
	    // windowClosing and decides.
	    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    frame.addWindowListener(getActionHandler());

	    ImageIcon icon = getResourceManager().getImageIcon(
		    "frame-icon-image");
	    if (icon != null)
		frame.setIconImage(icon.getImage());

	    // Lets files be dropped anywhere on the frame, using the FileDropHandler built by the ui
	    // map.
	    frame.getRootPane().setTransferHandler(
		    getDefaultTransferHandler());

	    frameInitialized = true;
	}

	// Only a parentless panel is added, so a second call does not move the panel out of the
	// container it already sits in.
	if (getParent() == null) {
	    Container contentPane = frame.getContentPane();
	    // lightweightFrameEnabled must not change after the frame is created, or this cast fails;
	    // the lightweight frame keeps its own inner content pane.
	    if (lightweightFrameEnabled)
		contentPane = ((XLightweightFrame) frame).getInnerContentPane();

	    addToContentPane(contentPane);
	}

	// Packed before centering so setLocationRelativeTo uses the final size.
	frame.pack();

	if (locationCentered)
	    frame.setLocationRelativeTo(null);

	// Set after pack, so the default maximized state wins over the packed size.
	frame.setExtendedState(extendedState);
	frame.setVisible(true);
    }

    /**
     * The frame type follows the flag at creation time and stays fixed afterwards.
     */
    protected JFrame createFrame() {
	JFrame frame;

	if (lightweightFrameEnabled)
	    frame = new XLightweightFrame();
	else
	    frame = new XFrame();

	return frame;
    }

    private JFrame frame;

    public JFrame getFrame() {
	return getFrame(false);
    }

    /**
     * With create=false no frame is built, so setBackgroundImage and setFullScreen see null before
     * showFrame.
     */
    public JFrame getFrame(boolean create) {
	if ((frame == null) && create)
	    frame = createFrame();

	return frame;
    }

    private boolean lightweightFrameEnabled;

    public boolean isLightweightFrameEnabled() {
	return lightweightFrameEnabled;
    }

    public void setLightweightFrameEnabled(boolean lightweightFrameEnabled) {
	this.lightweightFrameEnabled = lightweightFrameEnabled;
    }

    private boolean internalFrameInitialized;

    /**
     * parent must lie inside a JDesktopPane, otherwise a RuntimeException is thrown. Setup mirrors
     * showFrame: one-time title, close handling and transfer handler, then add, pack, attach to
     * the desktop, center and show.
     */
    public void showInternalFrame(Component parent) {
	JDesktopPane desktopPane = JOptionPane
		.getDesktopPaneForComponent(parent);
	if (desktopPane != null) {
	    JInternalFrame frame;

	    frame = internalFrame;
	    if (frame == null)
		frame = getInternalFrame(true);

	    if (!internalFrameInitialized) {
		frame.setTitle(getTitle());
		frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		frame.addInternalFrameListener(getActionHandler());

		frame.setTransferHandler(getDefaultTransferHandler());

		internalFrameInitialized = true;
	    }

	    if (getParent() == null)
		addToContentPane(frame.getContentPane());

	    frame.pack();

	    // Attached to the desktop only once; later calls keep the existing placement.
	    if (frame.getParent() == null)
		desktopPane.add(frame);

	    if (locationCentered) {
		// Center the frame in the desktop pane
		Dimension size = desktopPane.getSize();
		// Example: desktop 1000x800 and frame 600x900 give x=200 and y=-50, clamped to 0 so the
		// top edge stays visible.
		int x = (size.width - frame.getWidth()) / 2;
		int y = (size.height - frame.getHeight()) / 2;
		frame.setLocation(Math.max(x, 0), Math.max(y, 0));
	    }

	    // JInternalFrame.show also moves the frame to the front and tries to select it.
	    frame.show();
	} else
	    throw new RuntimeException(
		    "JBean: parent dose not have a JDesktopPane parent");
    }

    /**
     * Hook for subclasses that need a different placement in the content pane.
     */
    protected void addToContentPane(Container contentPane) {
	contentPane.add(JBean.this);
    }

    /**
     * Puts the panel back into the container it had before full screen and forgets it, so a second
     * call does nothing.
     */
    protected void addToParent() {
	if (previousParent != null) {
	    previousParent.add(JBean.this);
	    previousParent = null;
	}
    }

    protected JInternalFrame createInternalFrame() {
	// Title starts null and is set by showInternalFrame.
	JInternalFrame frame = new XInternalFrame(null, true, true, true,
		true);
	return frame;
    }

    private JInternalFrame internalFrame;

    public JInternalFrame getInternalFrame() {
	return getInternalFrame(false);
    }

    public JInternalFrame getInternalFrame(boolean create) {
	if ((internalFrame == null) && create)
	    internalFrame = createInternalFrame();

	return internalFrame;
    }

    /**
     * When true and the device supports it, full screen uses GraphicsDevice exclusive mode;
     * otherwise the frame is sized to the screen.
     */
    private boolean fullScreenExclusiveModeEnabled = true;

    /**
     * True: full screen uses a new undecorated AWT Frame holding this panel. False: the JFrame
     * from showFrame is undecorated and enlarged.
     */
    private boolean fullScreenNewFrameEnabled = true;

    private Frame fullScreenFrame;

    private WindowListener fullScreenWindowListener;

    /**
     * Bounds of the reused JFrame before full screen, restored on exit.
     */
    private Rectangle savedFrameBounds;

    /**
     * Container the panel was taken from when moved into a new full-screen frame.
     */
    private Container previousParent;

    public boolean isFullScreenExclusiveModeEnabled() {
	return fullScreenExclusiveModeEnabled;
    }

    public void setFullScreenExclusiveModeEnabled(
	    boolean fullScreenExclusiveMode) {
	this.fullScreenExclusiveModeEnabled = fullScreenExclusiveMode;
    }

    public boolean isFullScreenNewFrameEnabled() {
	return fullScreenNewFrameEnabled;
    }

    public void setFullScreenNewFrameEnabled(boolean fullScreenNewFrame) {
	this.fullScreenNewFrameEnabled = fullScreenNewFrame;
    }

    /**
     * Entering builds or reuses a frame once, and repeat calls only bring it to front; leaving
     * undoes each step for the same mode. Both mode flags must stay unchanged while full screen,
     * since exit reads them again to decide what to undo.
     */
    public void setFullScreen(boolean fullScreen) {
	if (fullScreen) {
	    Frame frame;

	    if (fullScreenFrame == null) {
		if (fullScreenNewFrameEnabled) {
		    frame = new Frame();

		    fullScreenWindowListener = new FullScreenFrameHandler();
		    frame.addWindowListener(fullScreenWindowListener);

		    // setUndecorated must be called before the frame is first made displayable, as AWT
		    // requires.
		    frame.setUndecorated(true);
		    frame.setLayout(new BorderLayout());

		    configureFullScreenFrame(frame, fullScreen);
		} else {
		    frame = getFrame(false);
		    if (frame == null)
			throw new IllegalStateException("Invoke showFrame at first");

		    savedFrameBounds = frame.getBounds();
		}

		if (fullScreenExclusiveModeEnabled
			&& frame.getGraphicsConfiguration().getDevice()
				.isFullScreenSupported()) {
		    if (!fullScreenNewFrameEnabled) {
			if (!lightweightFrameEnabled) {
			    // Remove the title bar
			    frame.setVisible(false);
			    // dispose makes the frame non-displayable, which AWT requires before
			    // setUndecorated can change decorations; the frame is shown again by
			    // setFullScreenWindow or setVisible.
			    frame.dispose();

			    frame.setUndecorated(true);
			} else
			    setFrameUndecorated(frame, true);
		    }

		    frame.getGraphicsConfiguration().getDevice()
			    .setFullScreenWindow(frame);
		} else {
		    if (fullScreenNewFrameEnabled) {
			// Packed, then stretched from the origin over the screen: a 1920x1080 screen gives
			// bounds 0, 0, 1920, 1080.
			frame.pack();

			Dimension size = frame.getToolkit().getScreenSize();
			frame.setBounds(0, 0, size.width, size.height);
			frame.setVisible(true);
		    } else {
			if (!lightweightFrameEnabled) {
			    // Remove the title bar
			    frame.setVisible(false);
			    frame.dispose();

			    frame.setUndecorated(true);
			} else
			    setFrameUndecorated(frame, true);

			Dimension size = frame.getToolkit().getScreenSize();
			frame.setBounds(0, 0, size.width, size.height);

			// The lightweight frame was never hidden, so only the decorated path needs showing
			// again.
			if (!lightweightFrameEnabled)
			    frame.setVisible(true);
		    }
		}

		fullScreenFrame = frame;
	    }

	    // Runs on every call with true, including when already full screen.
	    fullScreenFrame.toFront();
	} else {
	    if (fullScreenFrame != null) {
		Frame frame = fullScreenFrame;

		// Exclusive mode is released before the frame is hidden or restored.
		if (fullScreenExclusiveModeEnabled
			&& frame.getGraphicsConfiguration().getDevice()
				.isFullScreenSupported()) {
		    frame.getGraphicsConfiguration().getDevice()
			    .setFullScreenWindow(null);
		}

		if (fullScreenNewFrameEnabled) {
		    // Moves the panel back to its previous parent before the temporary frame is disposed.
		    configureFullScreenFrame(fullScreenFrame, fullScreen);

		    fullScreenFrame.setVisible(false);
		    fullScreenFrame
			    .removeWindowListener(fullScreenWindowListener);
		    fullScreenFrame.dispose();
		} else {
		    if (!lightweightFrameEnabled) {
			// Restore the title bar
			fullScreenFrame.setVisible(false);
			fullScreenFrame.dispose();

			fullScreenFrame.setUndecorated(false);
		    } else
			setFrameUndecorated(frame, false);

		    // Restore frame size
		    fullScreenFrame.setBounds(savedFrameBounds);

		    if (!lightweightFrameEnabled)
			fullScreenFrame.setVisible(true);

		    savedFrameBounds = null;
		}

		// Clearing these makes isFullScreen return false and lets the next entry build afresh.
		fullScreenFrame = null;
		fullScreenWindowListener = null;
	    }
	}
    }

    /**
     * Only XLightweightFrame has this internal switch; other frames are left unchanged.
     */
    private static void setFrameUndecorated(Frame frame, boolean undecorated) {
	if (frame instanceof XLightweightFrame)
	    ((XLightweightFrame) frame).setInternalUndecorated(undecorated);
    }

    public boolean isFullScreen() {
	if (fullScreenFrame != null)
	    return true;
	else
	    return false;
    }

    /**
     * getForComponent returns null here, so subclasses override it to choose what is printed.
     */
    protected Object createPrintData() {
	return PrintFactory.createPrintable(getForComponent(), null);
    }

    protected Component getForComponent() {
	return null;
    }

    /**
     * Only windowClosing acts: closing the new full-screen frame runs doCloseFullScreenFrame,
     * which can be vetoed.
     */
    class FullScreenFrameHandler implements WindowListener {
	private JBean owner;

	FullScreenFrameHandler() {
	    owner = JBean.this;
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	    owner.doCloseFullScreenFrame();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
    }

    /**
     * With fullScreen true, detaches the panel from its current parent, remembering it, and
     * centers it in the frame; with false, removes it and returns it through addToParent.
     */
    protected void configureFullScreenFrame(Frame fullScreenFrame,
	    boolean fullScreen) {
	if (fullScreen) {
	    Container previousParent;

	    previousParent = getParent();
	    if (previousParent != null) {
		this.previousParent = previousParent;
		previousParent.remove(JBean.this);
	    }

	    fullScreenFrame.add(this, BorderLayout.CENTER);
	} else {
	    fullScreenFrame.remove(JBean.this);

	    addToParent();
	}
    }

    public void doCloseFullScreenFrame() {
	// An ActionVetoException from beforeCloseFullScreenFrame keeps full screen active.
	try {
	    beforeCloseFullScreenFrame();
	} catch (ActionVetoException ex) {
	    return;
	}

	setFullScreen(false);
    }

    /**
     * Override and throw ActionVetoException to keep full screen.
     */
    protected void beforeCloseFullScreenFrame() throws ActionVetoException {
    }

    public Frame getFullScreenFrame() {
	return fullScreenFrame;
    }

    protected TransferHandler getDefaultTransferHandler() {
	// Built by the ui map on first request through createUiObject.
	return (TransferHandler) getUiMap().get(TRANSFER_HANDLER);
    }

    File defaultOpenDirectory() {
	return null;
    }

    File defaultSaveDirectory() {
	return null;
    }

    protected void doOpen(File[] files) {
	// Wraps the files and queues an OPEN task through submitTask rather than opening them here.
	DataLocation dataLocation = new DataLocation(files);
	submitTask(JBean.OPEN, dataLocation);
    }

    protected void saveAs(File f) {
	submitTask(JBean.SAVE_AS, f);
    }

    /*
     * Task methods
     */
    @TaskAction(invoker = true)
    public final void doSubmitTask(Task t) {
	// Marked as invoker by its TaskAction annotation; it only calls execute on the given task.
	t.execute();
    }

    /**
     * Creates a task bound to this bean under the fixed name submitTask, labels it with
     * methodName, such as OPEN or SAVE_AS, stores params and hands it to the shared task manager.
     */
    public final void submitTask(String methodName, Object params) {
	Task task = TaskManager.getInstance().createTask(this, "submitTask");
	task.setTaskName(methodName);
	task.setParams(params);
	TaskManager.getInstance().submitTask(task);
    }

    /**
     * Default task body returns null; subclasses override it to do the work for each task name.
     */
    public Object executeTask(Task t) throws Exception {
	return null;
    }

    /**
     * Only finished results are examined; a task exception is logged at SEVERE and otherwise
     * swallowed.
     */
    public void processTask(TaskResult tr) {
	if (tr.isDone()) {
	    final Exception ex = tr.getException();

	    if (ex != null) {
		SwingUtils.getLogger().log(Level.SEVERE, null, ex);
	    }
	}
    }

    /*
     * Action commands
     */
    private boolean showSplashOnStartup = true;

    /**
     * Map returned by showSplashWindow; its window entry is the splash window while one is up.
     */
    private Map splashWindowMap;

    public void doSplash() {
	Map config = createSplashMap();
	doSplash(config);
    }

    protected Map createSplashMap() {
	Map config = new HashMap(5);
	config.put("product-name", getString("product-name"));
	config.put("copyright-note", getString("copyright-note"));
	config.put("background-image", getResourceManager().getResource(
		"background-image"));
	config.put("splash-image", getResourceManager().getResource(
		"splash-image"));
	return config;
    }

    /*
     * Show splash window
     */
    protected void doSplash(Map config) {
	// Works as a toggle under the bean lock: a hidden leftover map is dropped first, then with no
	// map a splash is shown if showSplashOnStartup allows, otherwise the visible splash is hidden
	// and disposed.
	synchronized (JBean.this) {
	    if (splashWindowMap != null) {
		Window window = (Window) splashWindowMap.get("window");
		if (!window.isVisible())
		    splashWindowMap = null;
	    }

	    if (splashWindowMap == null) {
		if (isShowSplashOnStartup()) {
		    // Owned by JOptionPane's shared root frame, so the splash does not need this bean's
		    // frame to exist.
		    splashWindowMap = JCommonPane.showSplashWindow(JOptionPane
			    .getRootFrame(), config);
		}
	    } else {
		Window window = (Window) splashWindowMap.get("window");
		window.setVisible(false);
		window.dispose();

		splashWindowMap = null;
	    }
	}
    }

    public void doExit() {
	invokeAction(JBean.EXIT);
    }

    public void doTip() {
	invokeAction(JBean.TIP);
    }

    public void doAbout() {
	invokeAction(JBean.ABOUT);
    }

    public void doFeedback() {
	invokeAction("feedback");
    }

    public void doLookAndFeel() {
	invokeAction("lookAndFeel");
    }

    public void doClose() {
	invokeAction("close");
    }

    protected void doBeforeClose() throws ActionVetoException {
    }

    /*
     * Convenience methods
     */
    private Set<String> specialActions;

    /**
     * Ids added here go to the action handler instead of being looked up as actions.
     */
    protected void addSpecialActions(String... actions) {
	specialActions.addAll(Arrays.asList(actions));
    }

    public void invokeAction(String commandId) {
	invokeAction(commandId, null);
    }

    public void invokeAction(String actionCommand, Object attach) {
	// Special ids ignore attach. Otherwise the event carries the action's own ACTION_COMMAND_KEY
	// value, not the id passed in, XActionEvent is used only for a non-null attach, and an unknown
	// id does nothing.
	if (specialActions.contains(actionCommand)) {
	    invokeSpecialAction(actionCommand);
	} else {
	    Action action = getAction(actionCommand);
	    if (action != null) {
		ActionEvent actionEvent;
		if (attach != null)
		    actionEvent = new XActionEvent(this,
			    ActionEvent.ACTION_PERFORMED,
			    (String) action
				    .getValue(Action.ACTION_COMMAND_KEY), attach);
		else
		    actionEvent = new ActionEvent(this,
			    ActionEvent.ACTION_PERFORMED,
			    (String) action
				    .getValue(Action.ACTION_COMMAND_KEY));
		action.actionPerformed(actionEvent);
	    }
	}
    }

    protected void invokeSpecialAction(String actionCommand) {
	getActionHandler().invokeSpecialAction(actionCommand);
    }

    protected void addInputAction(JComponent comp, String keyStroke,
	    String commandId) {
	Action action = getAction(commandId);
	SwingUtils.addInputAction(comp, keyStroke, commandId, action);
    }

    protected void removeInputAction(JComponent comp, String keyStroke) {
	SwingUtils.removeInputAction(comp, keyStroke);
    }

    public String getString(String id) {
	return getResourceManager().getString(id);
    }

    public Icon getIcon(String id) {
	return getResourceManager().getIcon(id);
    }

    public Action getAction(String id) {
	return getActionManager().getAction(id);
    }

    public JMenuBar getMenuBar(String id) {
	// A miss builds the bar through the UI factory, names it by id and caches it; a null result is
	// not cached and is rebuilt on the next call.
	JMenuBar menuBar = (JMenuBar) uiMap.get(id);
	if (menuBar == null) {
	    menuBar = createMenuBar(id);
	    if (menuBar != null) {
		menuBar.setName(id);
		uiMap.put(id, menuBar);
	    }
	}
	return menuBar;
    }

    public JPopupMenu getPopupMenu(String id) {
	JPopupMenu popupMenu = (JPopupMenu) uiMap.get(id);
	if (popupMenu == null) {
	    popupMenu = createPopupMenu(id);
	    if (popupMenu != null) {
		popupMenu.setName(id);
		uiMap.put(id, popupMenu);
	    }
	}
	return popupMenu;
    }

    public JToolBar getToolBar(String id) {
	return getToolBar(id, true);
    }

    public JToolBar getToolBar(String id, boolean create) {
	JToolBar toolBar = null;

	// Only an entry already present is read; with create false a missing toolbar stays null.
	if (uiMap.containsKey(id))
	    toolBar = (JToolBar) uiMap.get(id);

	if (toolBar == null && create) {
	    toolBar = createToolBar(id);
	    if (toolBar != null) {
		toolBar.setName(id);
		uiMap.put(id, toolBar);
	    }
	}

	return toolBar;
    }

    protected JMenuBar createMenuBar(String id) {
	return getUIFactory().createMenuBar(id);
    }

    protected JPopupMenu createPopupMenu(String id) {
	return getUIFactory().createPopupMenu(id);
    }

    protected JToolBar createToolBar(String id) {
	JToolBar toolBar;
	// STATUS_BAR is built by createStatusBar so statusBarType applies; every other id comes from
	// the UI factory.
	if (id.equals(STATUS_BAR))
	    toolBar = createStatusBar();
	else
	    toolBar = getUIFactory().createToolBar(id);
	return toolBar;
    }

    protected JMenu createMenu(String id) {
	return getUIFactory().createMenu(id);
    }

    protected JMenuItem createMenuItem(String id) {
	return getUIFactory().createMenuItem(id);
    }

    protected AbstractButton createButton(String id) {
	return getUIFactory().createButton(id);
    }

    /**
     * Called by the ui map for String keys; TRANSFER_HANDLER gets a new FileDropHandler, and any
     * other id is delegated, which forces the action manager to exist.
     */
    protected Object createUiObject(String id) {
	Object uiObject = null;

	if (id.equals(TRANSFER_HANDLER)) {
	    uiObject = new FileDropHandler();
	} else {
	    // Let the action handler create other UI objects
	    uiObject = getActionHandler().createUiObject(id);
	}

	return uiObject;
    }

    class FileDropHandler extends TransferHandler {
	private JBean owner;

	FileDropHandler() {
	    super();

	    owner = JBean.this;
	}

	/**
	 * Accepts a transfer only when it offers the Java file-list flavor; other flavors, such as
	 * plain text, are refused.
	 */
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
	    // Only file lists can be imported
	    DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
	    for (int i = 0, n = transferFlavors.length; i < n; i++) {
		DataFlavor testFlavor = transferFlavors[i];
		if (testFlavor.equals(fileFlavor))
		    return true;
	    }

	    return false;
	}

	/**
	 * Queues an OPEN task for the dropped files and returns true once it is queued, not once the
	 * files are opened; flavor or I/O failures are logged and return false.
	 */
	public boolean importData(TransferHandler.TransferSupport support) {
	    Transferable transferable = support.getTransferable();
	    DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
	    Object transferData;

	    try {
		transferData = transferable.getTransferData(fileFlavor);

		List list = (List) transferData;
		// toArray fills and returns the sized array; any element that is not a File throws
		// ArrayStoreException.
		File[] files = (File[]) list.toArray(new File[list.size()]);

		owner.submitTask(JBean.OPEN, new DataLocation(files));

		return true;
	    } catch (UnsupportedFlavorException e) {
		SwingUtils.getLogger().log(Level.SEVERE, null, e);
		return false;
	    } catch (IOException e) {
		SwingUtils.getLogger().log(Level.SEVERE, null, e);
		return false;
	    }
	}
    }

    public boolean isShowSplashOnStartup() {
	return showSplashOnStartup;
    }

    public void setShowSplashOnStartup(boolean showSplashOnStartup) {
	this.showSplashOnStartup = showSplashOnStartup;
    }

    /**
     * The constructor sets this to true, although the field starts false.
     */
    private boolean defaultPropertiesEnabled;

    public boolean isDefaultPropertiesEnabled() {
	return defaultPropertiesEnabled;
    }

    public void setDefaultPropertiesEnabled(boolean defaultPropertiesEnabled) {
	this.defaultPropertiesEnabled = defaultPropertiesEnabled;
    }

    /*
     * Behavior methods
     */
    public Dimension getPreferredSize() {
	// Raises each dimension to an explicitly set minimum: preferred 300x200 with minimum 400x150
	// gives 400x200. Without setMinimumSize the computed minimum is ignored.
	Dimension preferredSize = super.getPreferredSize();

	if (isMinimumSizeSet()) {
	    Dimension minSize = getMinimumSize();
	    if (minSize != null) {
		preferredSize.width = Math.max(preferredSize.width,
			minSize.width);
		preferredSize.height = Math.max(preferredSize.height,
			minSize.height);
	    }
	}

	return preferredSize;
    }

    /*
     * Debug methods
     */
    private static Stopwatch stopwatch;

    /**
     * Static, so one stopwatch is shared by the class; stopStopwatch needs startStopwatch first or
     * throws NullPointerException.
     */
    protected static void startStopwatch() {
	stopwatch = new Stopwatch();
	stopwatch.start();
    }

    protected static void stopStopwatch() {
	stopwatch.stop();
	long milliSeconds = stopwatch.getTimeMillis();
	String text = "start: " + milliSeconds + "ms";
	System.out.println(text);
	// The timing goes both to standard output and to a modal dialog.
	JOptionPane.showMessageDialog(null, text);
    }

    /**
     * On the event thread, reflectively calls app's public static startup(Object, String[]) with
     * bean and args. A missing method is logged with an explanatory message; other failures are
     * logged with a null message.
     */
    protected static <T> void launch(final Class<T> app, final Object bean, final String[] args) {
	SwingUtilities.invokeLater(new Runnable() {
	    public final void run() {
		try {
		    Method method = app.getMethod("startup", new Class[] {
			    Object.class, new String[] {}.getClass() });
		    method.invoke(null, bean, args);
		} catch (Exception e) {
		    String text = null;
		    if (e instanceof NoSuchMethodException)
			text = "Cannot find public static method \"startup(Object bean,String[] args)\" on the class:"
				+ app;
		    SwingUtils.getLogger().log(Level.SEVERE, text, e);
		}
	    }
	});
    }

    /**
     * Shows an empty bean, then its Generate Code dialog.
     */
    public static void main(String[] args) {
	JBean f = new JBean();
	f.showFrame();
	// Set after showing; showFrame keeps the window's own close behavior at DO_NOTHING_ON_CLOSE
	// either way.
	f.setDefaultCloseOperation(EXIT_ON_CLOSE);
	f.invokeAction("__generate_code");
    }

    static {
	// Runs once at class load, before any JBean exists; touching these first initializes them
	// ahead of any instance.
	XBasicLookAndFeel.getInstance();

	SwingUtils.getLogger();

	try {
	    // Asks Metal for plain, non-bold fonts; a SecurityException in restricted environments is
	    // ignored.
	    System.setProperty("swing.boldMetal", "false");
	} catch (Exception e) {
	}

	/*
	 * Initialize Look and Feel
	 */
	String lookAndFeel = null;
	try {
	    // The property is read in a privileged block; a failure leaves lookAndFeel null and is
	    // logged only at FINER.
	    lookAndFeel = (String) AccessController
		    .doPrivileged(new PrivilegedAction() {
			public final Object run() {
			    Object value = System
				    .getProperty("application.defaultlaf");
			    if (value instanceof String)
				return (String) value;
			    else
				return null;
			}
		    });
	} catch (Exception e) {
	    if (SwingUtils.getLogger().isLoggable(Level.FINER))
		SwingUtils.getLogger().log(Level.FINER, null, e);
	}

	if (lookAndFeel != null) {
	    try {
		// system selects the platform look and feel and java the cross-platform one; any other
		// value is ignored, and failures are logged only at FINER.
		if ("system".equals(lookAndFeel))
		    UIManager.setLookAndFeel(UIManager
			    .getSystemLookAndFeelClassName());
		else if ("java".equals(lookAndFeel))
		    UIManager.setLookAndFeel(UIManager
			    .getCrossPlatformLookAndFeelClassName());
	    } catch (Exception e) {
		if (SwingUtils.getLogger().isLoggable(Level.FINER))
		    SwingUtils.getLogger().log(Level.FINER, null, e);
	    }
	}
    }

    private Icon backgroundImage;

    public Icon getBackgroundImage() {
	return backgroundImage;
    }

    /**
     * Stores the icon and applies it to the frame's root pane if that is an XRootPane; the JFrame
     * wins over the internal frame when both exist. A frame created later does not get it here.
     */
    public void setBackgroundImage(Icon backgroundImage) {
	this.backgroundImage = backgroundImage;

	XRootPane rootPane = null;

	JFrame frame = getFrame(false);
	JInternalFrame internalFrame = getInternalFrame(false);

	if (frame != null) {
	    Object object = frame.getRootPane();
	    if (object instanceof XRootPane)
		rootPane = (XRootPane) object;
	} else if (internalFrame != null) {
	    Object object = internalFrame.getRootPane();
	    if (object instanceof XRootPane)
		rootPane = (XRootPane) object;
	}

	if (rootPane != null)
	    rootPane.setBackgroundImage(backgroundImage);
    }
}

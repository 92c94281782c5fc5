/*
 * Looks up strings, icons, key strokes, URLs and integers by key across a stack of
 * ResourceBundles, and builds cached Swing Actions from keys. addBundle loads bundles in order;
 * getString searches them newest first, so a later bundle overrides an earlier one, and every
 * typed getter starts from getString. getResource turns a string value into a classpath URL,
 * optionally under resourceBase. getAction combines these getters to fill an Action's properties
 * from keys such as file.open.text and caches the result per key.
 */
package com.syvotia.swing;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * 资源管理器。<br/>
 * 用于建立<code>Action</code>时对资源的查找。
 * 
 */
public class ResourceManager {
	
	private static final Logger logger = SwingUtils.getLogger();
	
	/** <code>ResourceBundle</code>s collection */
	private List bundles;
	/** <code>ResourceBundle</code>s key-aware map */
	private Map bundlesByName;
	
	/** the Action cache */
	private Map actionCache;
	
	/** search resource path */
	private String resourceBase;
	
	/**
	 * constructor
	 */
	public ResourceManager() {
		// bundles keeps insertion order, which getString and getDefaultBundle rely on;
		// bundlesByName prevents duplicates and serves lookup by name.
		bundles = new ArrayList(8);
		bundlesByName = new HashMap(8);
		actionCache = new HashMap();
	}
	
	/**
	 * constructor
	 * 
	 * @param bundleBaseName
	 *            最外层资源名称
	 */
	public ResourceManager(final String bundleBaseName) {
		this();
		// A null base name leaves the manager without bundles instead of failing.
		if (bundleBaseName != null) {
			addBundle(bundleBaseName);
		}
	}
	
	/**
	 * jar包内资源路径
	 * 
	 * @return String
	 */
	public String getResourceBase() {
		return this.resourceBase;
	}
	
	/**
	 * 设置jar包内资源路径
	 * 
	 * @param resourceBase
	 *            String
	 */
	public void setResourceBase(final String resourceBase) {
		this.resourceBase = resourceBase;
	}
	
	/**
	 * return a ResourceBundle by name
	 * 
	 * @param name
	 *            String
	 * @return <code>ResourceBundle</code>
	 */
	public ResourceBundle getBundle(final String name) {
		return (ResourceBundle) bundlesByName.get(name);
	}
	
	/**
	 * return the default ResourceBundle
	 * 
	 * @return the default <code>ResourceBundle</code>
	 */
	public ResourceBundle getDefaultBundle() {
		// The default bundle is the first one added, not the one getString checks first.
		if (!bundles.isEmpty()) {
			return (ResourceBundle) bundles.get(0);
		}
		return null;
	}
	
	/**
	 * add a ResourceBundle.
	 * 
	 * @param name
	 *            bundle name
	 */
	public void addBundle(final String name) {
		addBundle(name, false);
	}
	
	/**
	 * add a ResourceBundle.
	 * 
	 * @param bundleBaseName
	 *            bundle name.
	 * @param resourceBase
	 *            set search resource base dir.
	 */
	public void addBundle(final String bundleBaseName, final boolean resourceBase) {
		if (bundleBaseName == null) {
			throw new NullPointerException("name cannot be null");
		}
		
		// A name that was already added is ignored, so its place in the search order does not
		// change.
		if (!bundlesByName.containsKey(bundleBaseName)) {
			try {
				// A missing bundle is logged at FINER and not added; the manager stays usable.
				ResourceBundle bundle = ResourceBundle.getBundle(bundleBaseName);
				bundles.add(bundle);
				bundlesByName.put(bundleBaseName, bundle);
				if (resourceBase) {
					// Example: com.x.res.Messages becomes /com/x/res/Messages, and cutting after
					// the last slash sets resourceBase to /com/x/res/.
					String path = "/" + bundleBaseName.replace(".", "/");
					this.resourceBase = path.substring(0, path.lastIndexOf("/") + 1);
				}
			} catch (MissingResourceException e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "missing bundle", e);
				}
			}
		}
	}
	
	/**
	 * remove <code>ResourceBundle</code>.
	 * 
	 * @param name
	 *            bundle name
	 */
	public void removeBundle(final String name) {
		if (name == null) {
			throw new NullPointerException("name cannot be null");
		}
		
		ResourceBundle bundle = (ResourceBundle) bundlesByName.get(name);
		if (bundle != null) {
			// Removal leaves resourceBase as it is, even if this bundle set it.
			bundles.remove(bundle);
			bundlesByName.remove(name);
		}
	}
	
	/**
	 * return the mnemonic Character associated with key.
	 * 
	 * @param key
	 *            String
	 * @return Integer
	 */
	public Integer getMnemonic(final String key) {
		String value = getString(key);
		if (value != null && value.length() > 0) {
			// Only the first character of the value is used; an empty or missing value gives null.
			return SwingUtils.valueOfInt(value.charAt(0));
		}
		return null;
	}
	
	/**
	 * return the Icon associated with key.
	 * 
	 * @param key
	 *            String
	 * @return Icon
	 */
	public Icon getIcon(String key) {
		Icon icon = null;
		URL url = getResource(key);
		if (url != null) {
			// A key with no value or no matching resource yields null rather than an empty icon.
			icon = new ImageIcon(url);
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "resource is null for key: " + key);
			}
		}
		return icon;
	}
	
	/**
	 * return the ImageIcon associated with key.
	 * 
	 * @param key
	 *            String
	 * @return ImageIcon
	 */
	public ImageIcon getImageIcon(String key) {
		ImageIcon icon = null;
		URL url = getResource(key);
		if (url != null) {
			icon = new ImageIcon(url);
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "resource is null for key: " + key);
			}
		}
		return icon;
	}
	
	/**
	 * return the <code>KeyStroke</code> associated with key.
	 * 
	 * @param key
	 *            String
	 * @return KeyStroke
	 */
	public KeyStroke getKeyStroke(String key) {
		KeyStroke ks = null;
		String value = getString(key);
		if (value != null) {
			// KeyStroke.getKeyStroke parses text such as control O and returns null when the text
			// is not valid.
			ks = KeyStroke.getKeyStroke(value);
		}
		return ks;
	}
	
	/**
	 * return the <code>URL</code> associated with key.
	 * 
	 * @param key
	 *            String
	 * @return URL
	 */
	public URL getResource(String key) {
		URL url = null;
		
		String value = getString(key);
		if (value != null) {
			// Relative values are tried under resourceBase first; example: base /com/x/res and
			// value icons/open.png give /com/x/res/icons/open.png, with the separator added only
			// when the base lacks a trailing slash.
			if (resourceBase != null && !value.startsWith("/")) {
				String path = resourceBase + (resourceBase.endsWith("/") ? "" : "/") + value;
				url = getClass().getResource(path);
			}
			if (url == null) {
				// Fallback: Class.getResource resolves a relative value against this class's
				// package and a value with a leading slash against the classpath root.
				url = getClass().getResource(value);
			}
		}
		
		return url;
	}
	
	/**
	 * return the string associated with key.
	 * 
	 * @param key
	 * @return string
	 */
	public String getString(String key) {
		String value = null;
		
		/**
		 * iterate the <code>ResourceBundle</code> list from the last added
		 * bundle and return the first match
		 */
		for (int i = bundles.size() - 1; i >= 0; i--) {
			ResourceBundle bundle = (ResourceBundle) bundles.get(i);
			try {
				value = bundle.getString(key);
				break;
			} catch (MissingResourceException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "missing key", e);
				}
			}
		}
		
		// An empty value is reported as null, so callers treat a blank entry as absent.
		if ("".equals(value)) {
			return null;
		}
		return value;
	}
	
	/**
	 * return the action associated with key.
	 * 
	 * @param key
	 *            action key
	 * @return action
	 */
	public Action getAction(final String key) {
		// Cached actions are returned as first built, so bundles added or removed later do not
		// change them.
		Action action = (Action) actionCache.get(key);
		
		if (action == null) {
			final String actionKey = key;
			final ResourceManager manager = this;
			
			action = new ValueAction();
			action.putValue(Action.ACTION_COMMAND_KEY, actionKey);
			
			// .text is preferred over .name; several other properties likewise try one key suffix
			// and fall back to a second.
			String name = manager.getString(actionKey + ".text");
			if (name == null) {
				name = manager.getString(actionKey + ".name");
			}
			
			Integer mnemonic = manager.getMnemonic(actionKey + ".mnemonic");
			
			Icon smallIcon = manager.getIcon(actionKey + ".icon");
			if (smallIcon == null) {
				smallIcon = manager.getIcon(actionKey + ".smallIcon");
			}
			
			String shortDescription = manager.getString(actionKey + ".shortDescription");
			KeyStroke accelerator = manager.getKeyStroke(actionKey + ".accelerator");
			Icon largeIcon = manager.getIcon(actionKey + ".largeIcon");
			String longDescription = manager.getString(actionKey + ".longDescription");
			Integer swingDisplayedMnemonicIndexKey = manager.getInteger(actionKey
			        + ".displayedMnemonicIndex");
			String compTypeKey = manager.getString(actionKey + ".compType");
			Icon selectedSmallIcon = manager.getIcon(actionKey + ".selected.smallIcon");
			if (selectedSmallIcon == null) {
				selectedSmallIcon = manager.getIcon(actionKey + ".selectedSmallIcon");
			}
			Icon selectedLargeIcon = manager.getIcon(actionKey + ".selected.largeIcon");
			if (selectedLargeIcon == null) {
				selectedLargeIcon = manager.getIcon(actionKey + ".selectedLargeIcon");
			}
			
			// Each property is stored only when found, so an absent key leaves that property unset
			// on the action.
			if (name != null) {
				action.putValue(Action.NAME, name);
			}
			if (mnemonic != null) {
				action.putValue(Action.MNEMONIC_KEY, mnemonic);
			}
			if (smallIcon != null) {
				action.putValue(Action.SMALL_ICON, smallIcon);
			}
			if (shortDescription != null) {
				action.putValue(Action.SHORT_DESCRIPTION, shortDescription);
			}
			if (longDescription != null) {
				action.putValue(Action.LONG_DESCRIPTION, longDescription);
			}
			if (accelerator != null) {
				action.putValue(Action.ACCELERATOR_KEY, accelerator);
			}
			if (largeIcon != null) {
				// These string keys equal the values of Action.LARGE_ICON_KEY and
				// Action.DISPLAYED_MNEMONIC_INDEX_KEY, so Swing components read them.
				action.putValue("SwingLargeIconKey", largeIcon);
			}
			if (swingDisplayedMnemonicIndexKey != null) {
				action.putValue("SwingDisplayedMnemonicIndexKey", swingDisplayedMnemonicIndexKey);
			}
			if (compTypeKey != null) {
				action.putValue("compType", compTypeKey);
			}
			if (selectedSmallIcon != null) {
				action.putValue("selectedSmallIcon", selectedSmallIcon);
			}
			if (selectedLargeIcon != null) {
				action.putValue("selectedLargeIcon", selectedLargeIcon);
			}
			
			/** 树的icon */
			{
				/** 树的展开icon */
				Icon openIcon = manager.getIcon(actionKey + ".openIcon");
				if (openIcon != null) {
					action.putValue("openIcon", openIcon);
				}
				/** 树的折叠icon */
				Icon closedIcon = manager.getIcon(actionKey + ".closedIcon");
				if (closedIcon != null) {
					action.putValue("closedIcon", closedIcon);
				}
				/** 树的叶子节点的icon */
				Icon leafIcon = manager.getIcon(actionKey + ".leafIcon");
				if (leafIcon != null) {
					action.putValue("leafIcon", leafIcon);
				}
			}
			
			/** 是否选中 */
			String selected = manager.getString(actionKey + ".selected");
			if (selected != null) {
				// Boolean.valueOf gives true only for the text true in any case; any other text
				// gives false.
				action.putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
			}
			/** 是否可用 */
			String enabled = manager.getString(actionKey + ".enabled");
			if (enabled != null) {
				// Unlike the other values, enabled is applied through setEnabled.
				action.setEnabled(Boolean.valueOf(enabled));
			}
			/** 分组名称 */
			String groupName = manager.getString(actionKey + ".groupName");
			if (groupName != null) {
				action.putValue("groupName", groupName);
			}
			/** 设置缓存 */
			actionCache.put(key, action);
		}
		
		return action;
	}
	
	public URL getUrl(String key) {
		URL url = null;
		String value = getString(key);
		if (value != null) {
			try {
				// The value must be a full URL with a scheme; otherwise the error is logged at
				// SEVERE and null is returned.
				url = new URL(value);
			} catch (MalformedURLException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, null, e);
				}
			}
		}
		return url;
	}
	
	public Integer getInteger(String key) {
		String value = getString(key);
		if (value != null && value.length() > 0) {
			// Surrounding spaces or non-digit characters make Integer.valueOf throw
			// NumberFormatException, which is not caught here.
			return Integer.valueOf(value);
		}
		return null;
	}
}

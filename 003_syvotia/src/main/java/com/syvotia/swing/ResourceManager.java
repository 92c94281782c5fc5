/*
 * Looks up UI strings, icons, key strokes and Swing actions from a stack of resource bundles.
 * Bundles are searched from the most recently added back to the first, so a later bundle overrides
 * earlier ones, and an empty value counts as absent. The mnemonic, icon, key stroke and resource
 * URL lookups all start from getString. getAction builds an action once per key from the key's
 * .name, .mnemonic, .smallIcon, .shortDescription and .accelerator entries and caches it.
 */
package com.syvotia.swing;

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

public class ResourceManager {

    private final static Logger logger = Logger.getLogger(ResourceManager.class.getName());

    /**
     * Search order: index 0 is the oldest bundle and is searched last.
     */
    private List bundles;

    /**
     * Name to bundle, used to skip repeated adds and to find the bundle to remove.
     */
    private Map bundleMap;

    /**
     * Actions by key; an entry, once made, is returned on every later call.
     */
    private Map actionCache;

    public ResourceManager() {
        bundles = new ArrayList(8);
        bundleMap = new HashMap(8);
        actionCache = new HashMap();
    }

    public ResourceManager(String name) {
        this();
        if (name != null) {
            addBundle(name);
        }
    }

    public void addBundle(String name) {
        if (name == null) {
            throw new NullPointerException("name cannot be null");
        }
        // A name already added is ignored and keeps its old search position; a bundle that cannot
        // be found is skipped with only a FINER log entry.
        if (!bundleMap.containsKey(name)) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(name);
                bundles.add(bundle);
                bundleMap.put(name, bundle);
            } catch (MissingResourceException e) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.log(Level.FINER, "missing bundle", e);
                }
            }
        }
    }

    public void removeBundle(String name) {
        if (name == null) {
            throw new NullPointerException("name cannot be null");
        }
        ResourceBundle bundle = (ResourceBundle) bundleMap.get(name);
        if (bundle != null) {
            bundles.remove(bundle);
            bundleMap.remove(name);
        }

    }

    public Integer getMnemonic(String key) {
        String value = getString(key);
        // Uses the first character's code as the mnemonic, so "File" gives 70 ('F'); a missing or
        // empty entry gives null.
        return (value != null && value.length() > 0) ? new Integer(value.charAt(0)) : null;
    }

    public Icon getIcon(String key) {
        URL url = getResource(key);
        if (url != null) {
            return new ImageIcon(url);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "resource is null for key: " + key);
        }
        return null;
    }

    public ImageIcon getImageIcon(String key) {
        URL url = getResource(key);
        if (url != null) {
            return new ImageIcon(url);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "resource is null for key: " + key);
        }
        return null;
    }

    public KeyStroke getKeyStroke(String key) {
        String keyStroke = getString(key);
        if (keyStroke != null) {
            // KeyStroke.getKeyStroke(String) parses text such as "control S" and returns null when
            // the text is malformed.
            return KeyStroke.getKeyStroke(keyStroke);
        }
        return null;
    }

    public URL getResource(String key) {
        String name = getString(key);
        if (name != null) {
            // Class.getResource resolves a relative name against the package of this object's
            // runtime class and a name starting with "/" from the classpath root; null when
            // nothing is found.
            return getClass().getResource(name);
        }
        return null;
    }

    public String getString(String key) {
        String value = null;
        // Walks from the newest bundle to the oldest and stops at the first one that defines the
        // key.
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
        // An empty string is reported as null, so a newer bundle can set a key to "" to stand for
        // absent, and callers never see "".
        return ("".equals(value)) ? null : value;
    }

    public Action getAction(String key) {
        // The action is built on first request even when no entries exist for the key, and later
        // bundle changes do not update an action already cached.
        Action action = (Action) actionCache.get(key);
        if (action == null) {
            action = createAction(key);
            actionCache.put(key, action);
        }
        return action;
    }

    private Action createAction(String key) {
        Action action = new ValueAction();
        action.putValue(Action.ACTION_COMMAND_KEY, key);
        String name = getString(key + ".name");
        Integer mnemonic = getMnemonic(key + ".mnemonic");
        Icon smallIcon = getIcon(key + ".smallIcon");
        String shortDescription = getString(key + ".shortDescription");
        KeyStroke accelerator = getKeyStroke(key + ".accelerator");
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
            // The short description also serves as the long description.
            action.putValue(Action.SHORT_DESCRIPTION, shortDescription);
            action.putValue(Action.LONG_DESCRIPTION, shortDescription);
        }
        if (accelerator != null) {
            action.putValue(Action.ACCELERATOR_KEY, accelerator);
        }
        return action;
    }
}

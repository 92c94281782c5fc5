package com.syvotia.swing;

import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * This class manages cell modules. It is a centralized
 * management of cell value modules, including renderer and
 * editing module: register, remove or alter the
 * renderer or editor for the type of class objects.
 * <p>
 * The <code>CellManager</code> will first retrieve
 * the module by <code>Class</code> object; if none is registered,
 * then it will search the modules of the superclass.
 * <p>
 * At construction it will automatically register the
 * default cell renderers and default cell editors.
 * When we want to customize our own renderers and editors,
 * we can use the below methods:
 * <p>
 * addUserCellRenderer
 * removeUserCellRenderer
 * clearUserCellRenderer
 * addUserCellEditor
 * removeUserCellEditor
 * clearUserCellEditor
 * <p>
 * User modules are kept in a separate user manager, which is
 * searched before the default modules. Modules found for a class
 * are cached to improve rendering performance.
 */
public class CellManager {

    /**<code>Logger</code> for helping debug*/
    private static final Logger logger =
        Logger.getLogger(CellManager.class.getName());

    /**Map class And CellRenderer*/
    private Map cellRenderers = new HashMap();

    /**Map class And CellEditor*/
    private Map cellEditors = new HashMap();

    /**Map class rendering cache and the corresponding module*/
    private Map rendererCache = new HashMap();

    /**Map class editor cache and the corresponding module*/
    private Map editorCache = new HashMap();

    /**User CellManager*/
    private CellManager userManager;

    /**Default constructor
     * It registers the default rendering and editing modules
     * and creates the user manager.
     */
    public CellManager() {
        // this(true) fills the default maps. The user manager is built empty and has no user
        // manager of its own, so lookups go at most one level deep.
        this(true);
        userManager = createEmpty();
    }

    /**
     * Constructs an <code>CellManager</code> with the
     * specified parameters.
     *
     * @param initModel if true, registers the default rendering and editing modules
     *                   (i.e. the registerDefaultEditors and
     *                   registerDefaultRenderers methods)
     */
    private CellManager(boolean initModel) {
        if (initModel) {
            registerDefaultRenderers();
            registerDefaultEditors();
        }
    }

    /**
     * Creates a manager without any registered modules.
     */
    private static CellManager createEmpty() {
        // The manager returned here has no user manager, so its lookups never delegate further and
        // find only what is added through the addUser/removeUser methods.
        return new CellManager(false);
    }

    /**
     * Drops every cached module whose class has the given name.
     */
    private static void removeCached(Map cache, String className) {
        for (Iterator iterator = cache.keySet().iterator(); iterator.hasNext();) {
            if (((Class) iterator.next()).getName().equals(className)) {
                iterator.remove();
            }
        }
    }

    /**
     * Only modules that have already been instantiated are refreshed. Entries still held as
     * class-name Strings are skipped, and they pick up the current look and feel when first
     * created.
     */
    public void updateUI() {

        //cellRenderer
        for(Iterator iterator = cellRenderers.values().iterator(); iterator.hasNext();){
            Object obj = iterator.next();
            if(obj instanceof AbstractCellRenderer){
                ((AbstractCellRenderer)obj).updateUI();
            }else if(obj instanceof Component){
                SwingUtilities.updateComponentTreeUI((Component)obj);
            }
        }

        //cellEditor
        for(Iterator iterator = cellEditors.values().iterator(); iterator.hasNext();){
            Object obj = iterator.next();
            if(obj instanceof AbstractCellEditor){
                ((AbstractCellEditor)obj).updateUI();
            }else if(obj instanceof Component){
                SwingUtilities.updateComponentTreeUI((Component)obj);
            }
        }

        if(userManager != null){
            userManager.updateUI();
        }
    }

    /**
     * Returns the rendering module registered for the given class
     * or, if there is none, for its nearest superclass.
     *
     * @param type Business object cellType
     * @return Renderer module corresponding to the given class,
     *         or null if there is none
     */
    public AbstractCellRenderer getCellRenderer(Class type) {

        // The user manager walks the whole superclass chain first. A user renderer registered for
        // a superclass, e.g. java.lang.Object, therefore wins over a default registered for the
        // exact class.
        if(userManager != null){
            AbstractCellRenderer renderer = userManager.getCellRenderer(type);
            if(renderer != null){
                return renderer;
            }
        }

        // The walk ends when getSuperclass() returns null. That happens after Object, and at once
        // for interfaces and primitives. Interfaces are never searched, so a class implementing
        // java.sql.Blob finds the Blob renderer only if Blob itself is passed in.
        if (type != null) {

            //renderer in cache?
            AbstractCellRenderer cellRenderer =
                (AbstractCellRenderer) rendererCache.get(type);
            if (cellRenderer != null) {
                return cellRenderer;
            }

            //get renderer by class name
            cellRenderer = getCellRenderer(type.getName());
            if (cellRenderer != null) {
                 // Only a direct hit is cached under the requested class. A subclass that resolves
                 // through its superclass is not cached itself, so each call repeats the walk
                 // until the cache hit at the superclass level.
                 rendererCache.put(type, cellRenderer);
                return cellRenderer;
            }

            //renderer in superclass?
            return getCellRenderer(type.getSuperclass());
        }

        return null;
    }

    /**
     * Returns the rendering module registered for the given class name.
     *
     * @param className Class name the renderer is registered for
     * @return Returns the corresponding rendering module,
     *              or null if there is none
     */
    public AbstractCellRenderer getCellRenderer(String className) {

        if(userManager != null){
             AbstractCellRenderer renderer = userManager.getCellRenderer(className);
            if(renderer != null){
                return renderer;
            }
        }

        // A value is either a class name String, which is loaded lazily, or an already created
        // AbstractCellRenderer.
        Object val = cellRenderers.get(className);

        if (val instanceof String) {//Registered class name, instantiated on first use
            try {
                // The renderer class needs a public no-arg constructor. On any failure the stack
                // trace is printed and null is returned. The String entry stays in place, so the
                // next call tries again.
                AbstractCellRenderer cellRenderer = (AbstractCellRenderer)Class.forName((String) val).newInstance();
                // Replacing the name with the instance means one shared instance per key. Two keys
                // naming the same class, such as Blob and Clob, each get their own instance.
                cellRenderers.put(className, cellRenderer);
                return cellRenderer;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } else if (val instanceof AbstractCellRenderer) {//Instance object
            return (AbstractCellRenderer) val;
        }
        return null;
    }

    /**
     * Returns the editing module registered for the given class
     * or, if there is none, for its nearest superclass.
     *
     * @param type Business object cellType
     * @return Editor module corresponding to the given class,
     *         or null if there is none
     */
    public AbstractCellEditor getCellEditor(Class type) {

        if(userManager != null){
            AbstractCellEditor editor = userManager.getCellEditor(type);
            if(editor != null){
                return editor;
            }
        }

        if(type != null){
            AbstractCellEditor cellEditor =
                (AbstractCellEditor)editorCache.get(type);
            if (cellEditor != null) {
                return cellEditor;
            }

            cellEditor = getCellEditor(type.getName());
            if(cellEditor != null){
                editorCache.put(type, cellEditor);
                return cellEditor;
            }
            return getCellEditor(type.getSuperclass());
        }
        return null;
    }


    /**
     * Returns the editing module registered for the given class name.
     *
     * @param className Class name the editor is registered for
     * @return Returns the corresponding editing module,
     *              or null if there is none
     */
    public AbstractCellEditor getCellEditor(String className) {

        if(userManager != null){
            AbstractCellEditor editor = userManager.getCellEditor(className);
            if(editor != null){
                return editor;
            }
        }

        // A value is either a class name String, which is loaded lazily, or an already created
        // AbstractCellEditor.
        Object val = cellEditors.get(className);
        if (val instanceof String) { //Registered class name, instantiated on first use
            try {
                // The editor class needs a public no-arg constructor. On failure null is returned
                // and the String stays for a retry.
                AbstractCellEditor cellEditor = (AbstractCellEditor)Class.forName((String) val).newInstance();
                cellEditors.put(className, cellEditor);
                return cellEditor;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        } else if (val instanceof AbstractCellEditor) { //Instance object
            return (AbstractCellEditor) val;
        }
        return null;
    }

    /**
     * Registers the default cell renderers.
     */
    private void registerDefaultRenderers() {
        // Keys must match Class.getName(), because getCellRenderer(Class) looks up by that name.
        // The primitive boolean is registered under "boolean".
        cellRenderers.put("java.lang.Object","com.syvotia.swing.cell.ObjectCellRenderer");
        cellRenderers.put("java.lang.Boolean","com.syvotia.swing.cell.BooleanCellRenderer");
        cellRenderers.put("java.lang.String", "com.syvotia.swing.cell.StringCellRenderer");
        cellRenderers.put("java.util.Date", "com.syvotia.swing.cell.DateCellRenderer");
        cellRenderers.put("java.lang.Number", "com.syvotia.swing.cell.NumberCellRenderer");
        cellRenderers.put("java.math.BigDecimal", "com.syvotia.swing.cell.BigDecimalCellRenderer");
        cellRenderers.put("java.math.BigInteger", "com.syvotia.swing.cell.BigIntegerCellRenderer");
        cellRenderers.put("java.net.URL","com.syvotia.swing.cell.URLCellRenderer");
        cellRenderers.put("java.sql.Blob","com.syvotia.swing.cell.StreamCellRenderer");
        cellRenderers.put("java.sql.Clob","com.syvotia.swing.cell.StreamCellRenderer");
        cellRenderers.put("com.syvotia.formula.Formula","com.syvotia.swing.cell.FormulaCellRenderer");
        //support primitive data type
        cellRenderers.put(Boolean.TYPE.getName(),"com.syvotia.swing.cell.BooleanCellRenderer");
    }

    /**
     * Registers the default cell editors.
     */
    private void registerDefaultEditors() {
        // Keys must match Class.getName(). Values are class names that are instantiated on the
        // first lookup.
        cellEditors.put("java.lang.Object","com.syvotia.swing.cell.ObjectCellEditor");
        cellEditors.put("java.lang.Boolean","com.syvotia.swing.cell.BooleanCellEditor");
        cellEditors.put("java.lang.String", "com.syvotia.swing.cell.StringCellEditor");
        cellEditors.put("java.util.Date", "com.syvotia.swing.cell.DateCellEditor");
        cellEditors.put("java.lang.Number", "com.syvotia.swing.cell.NumberCellEditor");
        cellEditors.put("java.math.BigDecimal", "com.syvotia.swing.cell.BigDecimalCellEditor");
        cellEditors.put("java.math.BigInteger", "com.syvotia.swing.cell.BigIntegerCellEditor");
        cellEditors.put("java.net.URL","com.syvotia.swing.cell.URLCellEditor");
        cellEditors.put("java.sql.Blob","com.syvotia.swing.cell.StreamCellEditor");
        cellEditors.put("java.sql.Clob","com.syvotia.swing.cell.StreamCellEditor");
        cellEditors.put("com.syvotia.formula.Formula","com.syvotia.swing.cell.FormulaCellEditor");
        //support primitive data type
        cellEditors.put(Boolean.TYPE.getName(),"com.syvotia.swing.cell.BooleanCellEditor");
    }

    // The below methods is only for the user management
    /**
     * Adds a user defined editing module. The value added by
     * this method is recorded in the <code>userManager</code>,
     * which is searched before the default modules.
     *
     * @param className Business object Java class name
     * @param editorClassName Editor class name
     */
    public void addUserCellEditor(String className,String editorClassName){

        if(className == null){
            throw new NullPointerException("className cannot be null");
        }
        if(editorClassName == null){
            throw new NullPointerException("editorClassName cannot be null");
        }

        // userManager is set only by the public constructor. On the user manager itself it is
        // null, so these methods do nothing there.
        if(userManager != null){

            //remove old
            try {
                // The stale cache entry is dropped so the next Class lookup sees the new editor.
                // If the class cannot be loaded, this is logged at FINEST, cached entries of that
                // name are dropped, and the name is still registered.
                Class type = Class.forName(className);
                userManager.editorCache.remove(type);
            } catch (ClassNotFoundException ex) {
                if(logger.isLoggable(Level.FINEST)){
                    logger.log(Level.FINEST,
                               "remove cache editor failed",ex);
                }
                removeCached(userManager.editorCache, className);
            }

            //cache new
            userManager.cellEditors.put(className,editorClassName);
        }
    }

    /**
     * Removes the user editing module registered by
     * <code>addUserCellEditor</code> for the given class name.
     *
     * @param className Value cellType
     */
    public void removeUserCellEditor(String className){

        if(className == null){
            throw new NullPointerException("className cannot be null");
        }

        if(userManager != null){

            //remove old
            try {
                Class type = Class.forName(className);
                userManager.editorCache.remove(type);
            } catch (ClassNotFoundException ex) {
                if(logger.isLoggable(Level.FINEST)){
                    logger.log(Level.FINEST,
                               "remove cache editor failed",ex);
                }
                removeCached(userManager.editorCache, className);
            }

            //remove new
            userManager.cellEditors.remove(className);
        }

    }

    /**
     * Removes all user editing modules added by
     * <code>addUserCellEditor</code>.
     */
    public void clearUserCellEditor(){
        if(userManager != null){
            // The map and the cache must be cleared together, or cached editors would outlive
            // their registration.
            userManager.cellEditors.clear();
            userManager.editorCache.clear();
        }
    }

    /**
     * Adds a user defined rendering module. The value added by
     * this method is recorded in the <code>userManager</code>,
     * which is searched before the default modules.
     *
     * @param className Value Java class name
     * @param rendererClassName Renderer class name
     */
    public void addUserCellRenderer(String className,String rendererClassName){

        if(className == null){
            throw new NullPointerException("className cannot be null");
        }
        if(rendererClassName == null){
            throw new NullPointerException("rendererClassName cannot be null");
        }

        if(userManager != null){

            //remove old
            try {
                // The stale cache entry is dropped so the next Class lookup sees the new renderer.
                // A class that fails to load is logged, its cached entries are dropped by name,
                // and it is still registered by name.
                Class type = Class.forName(className);
                userManager.rendererCache.remove(type);
            } catch (ClassNotFoundException ex) {
                if(logger.isLoggable(Level.FINEST)){
                    logger.log(Level.FINEST,
                               "remove cache renderer failed",ex);
                }
                removeCached(userManager.rendererCache, className);
            }

            //cache new
            userManager.cellRenderers.put(className,rendererClassName);
        }
    }

    /**
     * Removes the user rendering module registered by
     * <code>addUserCellRenderer</code> for the given class name.
     *
     * @param className value cellType
     */
    public void removeUserCellRenderer(String className){

       if(className == null){
            throw new NullPointerException("className cannot be null");
        }

        if(userManager != null){

            //remove old
            try {
                Class type = Class.forName(className);
                userManager.rendererCache.remove(type);
            } catch (ClassNotFoundException ex) {
                if(logger.isLoggable(Level.FINEST)){
                    logger.log(Level.FINEST,
                               "remove cache renderer failed",ex);
                }
                removeCached(userManager.rendererCache, className);
            }

            //remove new
            userManager.cellRenderers.remove(className);
        }
    }

    /**
     * Removes all user rendering modules added by
     * <code>addUserCellRenderer</code>.
     */
    public void clearUserCellRenderer(){
        if(userManager != null){
            // The map and the cache must be cleared together, or cached renderers would outlive
            // their registration.
            userManager.cellRenderers.clear();
            userManager.rendererCache.clear();
        }
    }
}

package com.syvotia.swing;

import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.CellEditorComponentType;
import com.syvotia.swing.cell.CellRendererComponentType;

import java.awt.Component;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * CellManager
 * 
 *
 */
public class CellManager {

	/**
	 * The class declaration itself takes no comment here, so this note covers the class: map
	 * values start as class-name strings and are replaced by an instance on first lookup, so a
	 * renderer or editor class is only loaded when first needed.
	 */
	private static final Logger logger = SwingUtils.getLogger();

	/**
	 * the cell renderer class map
	 */
	@SuppressWarnings("rawtypes")
	private Map cellRenderers = new HashMap();

	/**
	 * the cell editor class map
	 */
	@SuppressWarnings("rawtypes")
	private Map cellEditors = new HashMap();

	/**
	 * the cell renderer type cache
	 */
	@SuppressWarnings("rawtypes")
	private Map rendererCache = new HashMap();

	/**
	 * the cell editor type cache
	 */
	@SuppressWarnings("rawtypes")
	private Map editorCache = new HashMap();

	/**
	 * the default manager
	 */
	private CellManager defaultManager;

	private Map<Class, CellEditorComponentType> editorComponentTypes = new HashMap<Class, CellEditorComponentType>();

	private Map<Class, CellRendererComponentType> rendererComponentTypes = new HashMap<Class, CellRendererComponentType>();

	// support default manager
	public CellManager() {
		// This instance holds the built-in entries, and the inner manager starts empty and
		// receives every user registration. Every lookup asks the inner manager first, so a user
		// entry overrides a built-in one.
		this(true);
		defaultManager = new CellManager(false);
	}

	/**
	 * Constructor.
	 * 
	 * @param installDefault
	 *            if <code>true</code> default cell renderers and editors will
	 *            be installed
	 */
	public CellManager(boolean installDefault) {
		// This constructor never creates an inner manager, whatever installDefault is, so the
		// addUser, removeUser and clearUser methods do nothing on an instance built this way.
		if (installDefault) {
			String prefix = "com.syvotia.swing.cell.";

			// Renderers for all the known classes
			cellRenderers.put("java.lang.Object", prefix + "ObjectCellRenderer");

			cellRenderers.put("java.lang.Boolean", prefix + "BooleanCellRenderer");

			cellRenderers.put("java.lang.String", prefix + "StringCellRenderer");

			cellRenderers.put("java.util.Date", prefix + "DateCellRenderer");

			cellRenderers.put("java.lang.Number", prefix + "NumberCellRenderer");

			cellRenderers.put("java.math.BigDecimal", prefix + "BigDecimalCellRenderer");

			cellRenderers.put("java.math.BigInteger", prefix + "BigIntegerCellRenderer");

			cellRenderers.put("java.net.URL", prefix + "URLCellRenderer");

			cellRenderers.put("java.sql.Blob", prefix + "StreamCellRenderer");

			cellRenderers.put("java.sql.Clob", prefix + "StreamCellRenderer");

			cellRenderers.put("com.syvotia.formula.Formula", prefix + "FormulaCellRenderer");

			cellRenderers.put("java.awt.Color", prefix + "ColorCellRenderer");

			// Editors for all the known classes
			cellEditors.put("java.lang.Object", prefix + "ObjectCellEditor");

			cellEditors.put("java.lang.Boolean", prefix + "BooleanCellEditor");

			cellEditors.put("java.lang.String", prefix + "StringCellEditor");

			cellEditors.put("java.util.Date", prefix + "DateCellEditor");

			cellEditors.put("java.lang.Number", prefix + "NumberCellEditor");

			cellEditors.put("java.math.BigDecimal", prefix + "BigDecimalCellEditor");

			cellEditors.put("java.math.BigInteger", prefix + "BigIntegerCellEditor");

			cellEditors.put("java.net.URL", prefix + "URLCellEditor");

			cellEditors.put("java.sql.Blob", prefix + "StreamCellEditor");

			cellEditors.put("java.sql.Clob", prefix + "StreamCellEditor");

			cellEditors.put("com.syvotia.formula.Formula", prefix + "FormulaCellEditor");

			cellEditors.put("java.awt.Color", prefix + "ColorCellEditor");
		}
	}

	/**
	 * Update all the ui.
	 */
	public void updateUI() {
		// update all the renderers
		for (Object tmp : cellRenderers.values()) {
			// Entries still holding a class name have no instance yet, so they are skipped.
			if (tmp instanceof AbstractCellRenderer) {
				((AbstractCellRenderer) tmp).updateUI();
			} else if (tmp instanceof Component) {
				SwingUtilities.updateComponentTreeUI((Component) tmp);
			}
		}

		// update all the editors
		for (Object tmp : cellEditors.values()) {
			if (tmp instanceof AbstractCellEditor) {
				((AbstractCellEditor) tmp).updateUI();
			} else if (tmp instanceof Component) {
				SwingUtilities.updateComponentTreeUI((Component) tmp);
			}
		}

		for (Object tmp : editorCache.values()) {
			((AbstractCellEditor) tmp).updateUI();
		}

		// The inner manager has no inner manager of its own, so this recursion stops after one
		// level.
		if (defaultManager != null) {
			defaultManager.updateUI();
		}
	}

	/**
	 * Retrieves the cell renderer for <code>clazz</code>. If
	 * <code>clazz</code> does not have a corresponding renderer,
	 * super-classes are travelled upward until a renderer is found. If cell
	 * component type is specified for the <code>clazz</code>, the component
	 * type will be set to the renderer of the <code>clazz</code>.
	 * 
	 * @param clazz
	 * @return the renderer; null, if super-classes travelling failed
	 */
	public AbstractCellRenderer getCellRenderer(Class clazz) {
		// Primitive classes are mapped first because they have no superclass to walk and no entry
		// of their own.
		clazz = normalizeClass(clazz);
		// try default manager
		AbstractCellRenderer cellRenderer;
		// A user entry for the class itself is taken first and gets its component type from this
		// manager's map. Superclasses are walked below, one level at a time, so a closer built-in
		// entry beats a user entry for a farther superclass.
		if (defaultManager != null && clazz != null
				&& (cellRenderer = defaultManager.getCellRenderer(clazz.getName())) != null) {
			CellRendererComponentType userType = getCellRendererComponentTypeByClass(clazz);
			if (userType != null) {
				cellRenderer.setCellRendererComponentType(userType);
			}
			return cellRenderer;
		}

		// first try to follow the object's class
		if (clazz != null) {
			AbstractCellRenderer renderer = findRendererByClass(clazz);

			if (renderer != null) {
				// The type is looked up by the requested class exactly, not by the class whose
				// entry matched, and there is no superclass walk.
				CellRendererComponentType type = getCellRendererComponentTypeByClass(clazz);

				// One renderer instance serves every class that resolves to it; without a type for
				// the class it keeps the one set on it (e.g. by setComponentType).
				if (type != null) {
					renderer.setCellRendererComponentType(type);
				}
			}

			return renderer;
		}

		return null;
	}

	private AbstractCellRenderer findRendererByClass(Class clazz) {
		while (true) {
			// Only superclasses are walked, not interfaces, so a class implementing java.sql.Blob
			// reaches the java.lang.Object entry unless Blob itself is passed. A null from a
			// failed instantiation also moves the walk on to the superclass.
			AbstractCellRenderer cellRenderer = getCellRenderer(clazz.getName());

			if (cellRenderer != null) {
				return cellRenderer;
			}

			Class superclass = clazz.getSuperclass();

			if (superclass == null) {
				break;
			}

			clazz = superclass;
		}

		return null;
	}

	/**
	 * Retrieve the cell renderer for the class type of <code>classType</code>.
	 * 
	 * @param classType
	 * @return
	 */
	public AbstractCellRenderer getCellRenderer(String classType) {
		AbstractCellRenderer cellRenderer;
		if (defaultManager != null && (cellRenderer = defaultManager.getCellRenderer(classType)) != null) {
			return cellRenderer;
		}
		Object renderer = cellRenderers.get(classType);

		// On first lookup the class is built through its public no-argument constructor, and the
		// instance replaces the name so later lookups share it.
		if (renderer instanceof String) {
			try {
				Class clazz = Class.forName((String) renderer);

				AbstractCellRenderer tmpRenderer = (AbstractCellRenderer) clazz.newInstance();

				cellRenderers.put(classType, tmpRenderer);

				return tmpRenderer;
			} catch (Exception e) {
				if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
					SwingUtils.getLogger().log(Level.SEVERE, null, e);
				}
				// The class-name entry stays in place, so the next lookup tries again and logs
				// again.
				return null;
			}
		} else if (renderer instanceof AbstractCellRenderer) {
			return (AbstractCellRenderer) renderer;
		}
		return null;
	}

	/**
	 * Create a new cell editor for <code>clazz</code>. If cell component type
	 * is specified for the <code>clazz</code>, the component type will be
	 * set to the editor of the <code>clazz</code>.
	 * 
	 * @param clazz
	 * @return
	 */
	public AbstractCellEditor createCellEditor(Class clazz) {
		// first retrieve an instance
		AbstractCellEditor tmpEditor = getCellEditor(clazz);

		if (tmpEditor != null) {
			// getCellEditor returns a shared instance. A new one of the same class is made so the
			// caller owns it, and the component type just applied is copied over.
			Class newClazz = tmpEditor.getClass();

			try {
				AbstractCellEditor editor = (AbstractCellEditor) newClazz.newInstance();
				// set component type
				editor.setCellEditorComponentType(tmpEditor.getCellEditorComponentType());
				return editor;
			} catch (Exception e) {
				if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
					SwingUtils.getLogger().log(Level.SEVERE, null, e);
				}
				return null;
			}
		} else {
			return null;
		}
	}

	public AbstractCellEditor getCellEditor(Class clazz) {
		clazz = normalizeClass(clazz);
		// try default manager
		AbstractCellEditor cellEditor;
		// Editors follow the same rules as renderers: a user entry for the class itself first, then
		// the superclass walk; a type set for the class is applied to an instance kept for that
		// class alone.
		if (defaultManager != null && clazz != null
				&& (cellEditor = defaultManager.getCellEditor(clazz.getName())) != null) {
			CellEditorComponentType userType = getCellEditorComponentTypeByClass(clazz);
			if (userType != null) {
				cellEditor = getTypedCellEditor(clazz, cellEditor, userType);
			}
			return cellEditor;
		}
		if (clazz != null) {
			AbstractCellEditor editor = findEditorByClass(clazz);

			if (editor != null) {

				CellEditorComponentType type = getCellEditorComponentTypeByClass(clazz);

				if (type != null) {
					editor = getTypedCellEditor(clazz, editor, type);
				}
			}

			return editor;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private AbstractCellEditor getTypedCellEditor(Class clazz, AbstractCellEditor editor, CellEditorComponentType type) {
		Object typed = editorCache.get(clazz);
		if (typed == null || typed.getClass() != editor.getClass()) {
			try {
				typed = editor.getClass().newInstance();
			} catch (Exception e) {
				if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
					SwingUtils.getLogger().log(Level.SEVERE, null, e);
				}
				return editor;
			}
			editorCache.put(clazz, typed);
		}
		((AbstractCellEditor) typed).setCellEditorComponentType(type);
		return (AbstractCellEditor) typed;
	}

	private AbstractCellEditor findEditorByClass(Class clazz) {
		while (true) {
			AbstractCellEditor cellEditor = getCellEditor(clazz.getName());

			if (cellEditor != null) {
				return cellEditor;
			}

			Class superclass = clazz.getSuperclass();

			if (superclass == null) {
				break;
			}

			clazz = superclass;
		}

		return null;
	}

	public AbstractCellEditor getCellEditor(String classType) {
		// try default manager
		AbstractCellEditor cellEditor;
		if (defaultManager != null && (cellEditor = defaultManager.getCellEditor(classType)) != null) {
			return cellEditor;
		}
		Object editor = cellEditors.get(classType);

		if (editor instanceof String) {
			try {
				Class clazz = Class.forName((String) editor);

				AbstractCellEditor tmpEditor = (AbstractCellEditor) clazz.newInstance();

				cellEditors.put(classType, tmpEditor);

				return tmpEditor;
			} catch (Exception e) {
				if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
					SwingUtils.getLogger().log(Level.SEVERE, null, e);
				}
				return null;
			}
		} else if (editor instanceof AbstractCellEditor) {
			return (AbstractCellEditor) editor;
		}

		return null;
	}

	private static Class normalizeClass(Class clazz) {
		// char and void are returned unchanged. Having no superclass, they find nothing unless an
		// entry is registered under their own names.
		if (clazz == boolean.class) {
			return Boolean.class;
		} else if (clazz == byte.class || clazz == short.class || clazz == int.class || clazz == long.class
				|| clazz == float.class || clazz == double.class) {
			return Number.class;
		}

		return clazz;
	}

	public void addUserCellEditor(String className, String editorClassName) {
		if (className == null) {
			throw new NullPointerException("className cannot be null");
		} else if (editorClassName == null) {
			throw new NullPointerException("editorClassName cannot be null");
		}

		if (defaultManager != null) {
			try {
				// Only the cache eviction depends on loading the class, so the name is registered
				// even if loading fails.
				Class clazz = Class.forName(className);
				defaultManager.editorCache.remove(clazz);
			} catch (ClassNotFoundException e) {

				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "remove cache editor failed", e);
				}
			}
			// This replaces any instance already created for this name, so the next lookup
			// instantiates the new class.
			defaultManager.cellEditors.put(className, editorClassName);
		}
	}

	public void removeUserCellEditor(String className) {
		if (className == null) {
			throw new NullPointerException("className cannot be null");
		}

		if (defaultManager != null) {
			try {
				Class clazz = Class.forName(className);
				defaultManager.editorCache.remove(clazz);
			} catch (ClassNotFoundException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "remove cache editor failed", e);
				}
			}
			defaultManager.cellEditors.remove(className);
		}
	}

	public void clearUserCellEditor() {
		if (defaultManager != null) {
			// This removes user entries only. The built-in ones live in this object and stay.
			defaultManager.cellEditors.clear();
			defaultManager.editorCache.clear();
		}
	}

	public void addUserCellRenderer(String className, String rendererClassName) {
		if (className == null) {
			throw new NullPointerException("className cannot be null");
		} else if (rendererClassName == null) {
			throw new NullPointerException("rendererClassName cannot be null");
		}

		if (defaultManager != null) {
			try {
				Class clazz = Class.forName(className);
				defaultManager.rendererCache.remove(clazz);
			} catch (ClassNotFoundException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "remove cache renderer failed", e);
				}
			}

			defaultManager.cellRenderers.put(className, rendererClassName);
		}
	}

	public void removeUserCellRenderer(String className) {
		if (className == null) {
			throw new NullPointerException("className cannot be null");
		}

		if (defaultManager != null) {
			try {
				Class clazz = Class.forName(className);
				defaultManager.rendererCache.remove(clazz);
			} catch (ClassNotFoundException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "remove cache renderer failed", e);
				}
			}

			defaultManager.cellRenderers.remove(className);
		}
	}

	public void clearUserCellRenderer() {
		if (defaultManager != null) {
			// This removes user entries only. The built-in ones live in this object and stay.
			defaultManager.cellRenderers.clear();
			defaultManager.rendererCache.clear();
		}
	}

	public void setCellEditorComponentTypeByClass(Class clazz, CellEditorComponentType componentType) {
		clazz = normalizeClass(clazz);
		// A null type removes the setting instead of storing null.
		if (componentType == null) {
			editorComponentTypes.remove(clazz);
		} else {
			editorComponentTypes.put(clazz, componentType);
		}
	}

	/**
	 * The lookup is by exact class after primitive mapping, so a type set for a class does not
	 * apply to its subclasses.
	 */
	public CellEditorComponentType getCellEditorComponentTypeByClass(Class clazz) {
		clazz = normalizeClass(clazz);
		return editorComponentTypes.get(clazz);
	}

	public void setCellRendererComponentTypeByClass(Class clazz, CellRendererComponentType componentType) {
		clazz = normalizeClass(clazz);
		if (componentType == null) {
			rendererComponentTypes.remove(clazz);
		} else {
			rendererComponentTypes.put(clazz, componentType);
		}
	}

	public CellRendererComponentType getCellRendererComponentTypeByClass(Class clazz) {
		clazz = normalizeClass(clazz);
		return rendererComponentTypes.get(clazz);
	}

	public void configurePreferredCellComponentType() {
		setCellEditorComponentTypeByClass(Boolean.class, CellEditorComponentType.CHECK_BOX);
		setCellRendererComponentTypeByClass(Boolean.class, CellRendererComponentType.CHECK_BOX);
		// Date here is java.sql.Date, and with the exact-class lookup this type applies only to
		// java.sql.Date, not java.util.Date.
		setCellEditorComponentTypeByClass(Date.class, CellEditorComponentType.A_COMBO_BOX);
	}
}

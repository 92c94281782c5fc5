package com.syvotia.formula;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * The function table and parser are static, so every instance of this factory shares them.
 */
public class CellFormulaFactory extends FormulaFactory {

	// The Function map is only the default ones and the ones added using
	// #addFunction(Function) and #removeFunction(String).
	private static Map functionMap;

	/**
	 * Built on first use under the class lock by merging all typed maps.
	 */
	private static Map getFunctionMap() {
		synchronized (CellFormulaFactory.class) {
			if (functionMap == null) {
				functionMap = createDefaultFunctionMap();
			}
			return functionMap;
		}
	}

	private static DefaultFormulaParser parser;

	/**
	 * Created once and shared. Later separator changes reach it through setArgumentSeparatorChar.
	 */
	private DefaultFormulaParser getParser() {
		synchronized (CellFormulaFactory.class) {
			if (parser == null) {
				parser = new DefaultFormulaParser();
				parser.setListSeparator(getDefaultArgumentSeparatorChar());

				// Use the configured separator when one has been set.
				if (getArgumentSeparatorChar() != '\0') {
					parser.setListSeparator(getArgumentSeparatorChar());
				}
			}
			return parser;
		}
	}

	/**
	 * Constructor
	 */
	public CellFormulaFactory() {
		super();
	}

	/**
	 * Create a CellFormula.
	 * 
	 * @param source
	 *            is a String containing the formula expression.
	 * @return CellFormula
	 */
	@Override
	public Formula createFormula(String source) throws java.text.ParseException {
		return createFormula(source, null);
	}

	/**
	 * Create a CellFormula
	 * 
	 * @param source
	 *            is a String containing the formula expression.
	 * @param context
	 *            is the default context in which the formula is evaluated.
	 * @see #createFormula(String,FormulaContext,boolean)
	 */
	@Override
	public Formula createFormula(String source, FormulaContext context)
			throws java.text.ParseException {
		return createFormula(source, context, false);
	}

	/**
	 * Create a CellFormula.
	 * 
	 * @param source
	 *            is a String containing the formula expression.
	 * @param context
	 *            The new Context value
	 * @param useCache
	 *            passed on to the parser.
	 */
	@Override
	public Formula createFormula(String source, FormulaContext context,
			boolean useCache) throws java.text.ParseException {
		// useCache goes to the parser; a given context then binds a CellFormula to its cell.
		Formula formula = getParser().parse(source, useCache);

		if (formula instanceof CellFormula && context != null) {
			((CellFormula) formula).setContext(context);
		}

		return formula;
	}

	/**
	 * Add a function.
	 * 
	 * @param function
	 *            is the {@link Function} instance.
	 * @see Function
	 */
	@Override
	public void addFunction(Function function) {
		// Names are stored upper-case, so lookup is case-insensitive and a new function replaces
		// any earlier one of the same name, built-in included.
		String uc_name = function.getName().toUpperCase();
		synchronized (CellFormulaFactory.class) {
			// Add to the function table.
			getFunctionMap().put(uc_name, function);
			// Also kept under CUSTOM so it is listed by type.
			getTypedFunctionMap(CellFunctionType.CUSTOM).put(uc_name, function);
		}
	}

	/**
	 * Remove a function.
	 * 
	 * @param name
	 *            is the name of the Function to remove from this
	 *            {@link FormulaFactory} instance. No {@link Function} instance
	 *            will be returned.
	 * @see #getFunction(String)
	 */
	@Override
	public void removeFunction(String name) {
		// Removing a built-in name removes it only from the merged table; its typed map still
		// lists it.
		String uc_name = name.toUpperCase();
		synchronized (CellFormulaFactory.class) {
			// Remove from the function table
			getFunctionMap().remove(uc_name);
			getTypedFunctionMap(CellFunctionType.CUSTOM).remove(uc_name);
		}
	}

	/**
	 * Get a function.
	 * 
	 * @param name
	 *            is the name of the Function to get from this
	 *            {@link FormulaFactory} instance.
	 * @see #removeFunction(String)
	 */
	@Override
	public Function getFunction(String name) {
		synchronized (CellFormulaFactory.class) {
			String uc_name = name.toUpperCase();
			Object val = getFunctionMap().get(uc_name);
			// Unknown names return null. Other entries are either Function instances or class
			// names.
			if (val == null || val instanceof Function)
				return (Function) val;
			// The entry holds a class name; instantiate and cache it.
			Function func = null;
			try {
				func = ((Function) Class.forName((String) val).newInstance());
				getFunctionMap().put(uc_name, func);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return func;
		}
	}

	/**
	 * Get all function names
	 * 
	 * @return String[]
	 * @see com.syvotia.formula.FormulaFactory#getAllFunctionNames()
	 */
	@Override
	public String[] getAllFunctionNames() {
		Map map = getFunctionMap();
		String[] array = new String[map.size()];
		// Names come from the merged map in HashMap order.
		return (String[]) map.keySet().toArray(array);
	}

	/**
	 * DATABASE, ENGINEER and FINANCE are not included.
	 */
	private final CellFunctionType[] supportedTypes = {
			CellFunctionType.CUSTOM, CellFunctionType.LOGICAL,
			CellFunctionType.DATE_TIME,
			CellFunctionType.MATH, CellFunctionType.STRING,
			CellFunctionType.INFO, CellFunctionType.STAT, CellFunctionType.CELL };

	/**
	 * Get supported CellFunctionType array
	 * 
	 * @return CellFunctionType[]
	 */
	public CellFunctionType[] getSupportedCellFunctionTypes() {
		return supportedTypes;
	}

	/**
	 * get all function names
	 * 
	 * @param type
	 *            defined in {@link CellFunctionType}
	 * @return String[]
	 */
	public String[] getCellFunctionNamesByType(CellFunctionType type) {
		// make sure to execute create default function map
		getFunctionMap();

		// Types with no map give an empty array.
		if (typedFunctionMaps.containsKey(type)) {
			Map funcMap = (Map) typedFunctionMaps.get(type);
			String[] array = new String[funcMap.size()];
			return (String[]) funcMap.keySet().toArray(array);
		} else
			return new String[0];

	}

	private static Map createDefaultFunctionMap() {
		HashMap functionMap = new HashMap();
		// Later putAll calls overwrite earlier keys, so this order decides which type wins on a
		// clashing name.
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.LOGICAL));
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.DATE_TIME));
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.MATH));
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.STRING));
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.INFO));
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.STAT));
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.CELL));

		// Custom functions are added last.
		functionMap.putAll(getTypedFunctionMap(CellFunctionType.CUSTOM));

		return functionMap;
	}

	/**
	 * One map per type, filled lazily. CUSTOM starts empty; other types come from CellFunction's
	 * class map.
	 */
	private static Map typedFunctionMaps = new HashMap();

	private static Map getTypedFunctionMap(CellFunctionType type) {
		if (typedFunctionMaps.containsKey(type)) {
			return (Map) typedFunctionMaps.get(type);
		} else {
			Map map = null;
			if (type == CellFunctionType.CUSTOM)
				map = new HashMap();
			else
				map = CellFunction.getFunctionClassMap(type);
			// A null map is not cached, so the lookup is repeated on the next call.
			if (map != null) {
				typedFunctionMaps.put(type, map);
			}
			return map;
		}
	}

	/**
	 * Set the argument separator. This is a notification method, so the default
	 * parser must have the new argument separator imposed upon it.
	 * 
	 * @param separator
	 *            The new ArgumentSeparatorChar value
	 */
	@Override
	public void setArgumentSeparatorChar(char separator) {
		// Updates the shared parser only if it exists; otherwise getParser reads the stored value
		// when it creates it.
		super.setArgumentSeparatorChar(separator);
		if (parser != null) {
			parser.setListSeparator(separator);
		}
	}

	@Override
	public FormulaContext createFormulaContext() {
		// Each call returns a new context with no workbook, no sheet and cell 0, 0.
		return new CellFormulaContext();
	}
}

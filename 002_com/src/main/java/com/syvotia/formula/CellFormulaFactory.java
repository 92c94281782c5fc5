/*
 * Builds cell formulas by running one shared parser over formula text, and keeps a registry of
 * spreadsheet functions keyed by upper-cased name. The combined registry is merged lazily from
 * per-type maps, which are cached in typeFunctionMaps, and CUSTOM is merged last. An entry may be
 * a Function object or a class-name string; getFunction turns a string into an instance on its
 * first lookup. Building the registry and the parser happens under the class lock. The parser's
 * argument separator follows setArgumentSeparatorChar.
 */
package com.syvotia.formula;

import com.syvotia.swing.SwingUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class CellFormulaFactory extends FormulaFactory {

    /**
     * Combined name-to-function map, null until the first getFunctionMap call; its values are
     * Function instances or class-name strings.
     */
    private static Map functionMap;

    /**
     * Static, so every factory instance shares one parser and its separator setting.
     */
    private static CellFormulaParser parser;

    /**
     * Built once under the class lock. Because of the putAll order, a later type overwrites an
     * earlier one with the same name, so a CUSTOM entry named like a built-in replaces it here.
     */
    private static Map getFunctionMap() {
        synchronized (CellFormulaFactory.class) {
            if (functionMap == null) {
                Map funcMap = new HashMap();

                funcMap.putAll(getFunctionsOfType(CellFunctionType.LOGICAL));
                funcMap.putAll(getFunctionsOfType(CellFunctionType.DATE_TIME));
                funcMap.putAll(getFunctionsOfType(CellFunctionType.MATH));
                funcMap.putAll(getFunctionsOfType(CellFunctionType.STRING));
                funcMap.putAll(getFunctionsOfType(CellFunctionType.INFO));
                funcMap.putAll(getFunctionsOfType(CellFunctionType.STAT));
                funcMap.putAll(getFunctionsOfType(CellFunctionType.CELL));
                // user funcs
                funcMap.putAll(getFunctionsOfType(CellFunctionType.CUSTOM));

                // Assigned only after every merge has finished, so if a merge throws, functionMap
                // stays null and the next call tries again.
                functionMap = funcMap;
            }

            return functionMap;
        }
    }

    private CellFormulaParser getParser() {
        synchronized (CellFormulaFactory.class) {
            if (parser == null) {
                parser = new CellFormulaParser();
                // The default separator is applied first and is replaced only when
                // getArgumentSeparatorChar returns a nonzero char.
                parser.setArgumentSeparatorChar(getDefaultArgumentSeparatorChar());
                if (getArgumentSeparatorChar() != 0) {
                    parser.setArgumentSeparatorChar(getArgumentSeparatorChar());
                }
            }
            return parser;
        }
    }

    @Override
    public Formula createFormula(String formulaString) throws ParseException {
        return createFormula(formulaString, null);
    }

    @Override
    public Formula createFormula(String formulaString, FormulaContext context) throws ParseException {
        return createFormula(formulaString, context, false);
    }

    @Override
    public Formula createFormula(String formulaString, FormulaContext context, boolean allowErrorFormula) throws ParseException {
        Formula formula = getParser().parse(formulaString, allowErrorFormula);
        // The context is attached only to CellFormula results and only when one is given; a null
        // context leaves the formula's own context unchanged.
        if (formula instanceof CellFormula && context != null) {
            ((CellFormula) formula).setFormulaContext(context);
        }
        return formula;
    }

    @Override
    public void addFunction(Function func) {
        // Upper-casing here, in removeFunction and in getFunction makes names case-insensitive, so
        // "sum" and "SUM" share one key.
        String name = func.getName().toUpperCase();
        synchronized (CellFormulaFactory.class) {
            getFunctionMap().put(name, func);

            // Also recorded in the CUSTOM type map, so getCellFunctionNamesByType(CUSTOM) lists
            // it; that same map was merged into functionMap, which keeps the two aligned.
            Map functionsMap = getFunctionsOfType(CellFunctionType.CUSTOM);
            functionsMap.put(name, func);
        }
    }

    @Override
    public void removeFunction(String name) {
        name = name.toUpperCase();
        synchronized (CellFormulaFactory.class) {
            getFunctionMap().remove(name);

            Map functionsMap = getFunctionsOfType(CellFunctionType.CUSTOM);
            functionsMap.remove(name);
        }
    }

    /**
     * 功能描述:获取函数对象,如果获取到key对应的类名而不是函数对象,会实例化并且放入map
     */
    @Override
    public Function getFunction(String name) {
        synchronized (CellFormulaFactory.class) {
            name = name.toUpperCase();
            Object funcObject = getFunctionMap().get(name);
            // A missing name returns null, and an already built Function is returned directly.
            if (funcObject == null || funcObject instanceof Function) {
                return (Function) funcObject;
            }
            Function func = null;
            try {
                // A string entry names a class with a no-argument constructor. The new instance
                // replaces the string in functionMap only, so later lookups skip reflection while
                // the type map still holds the string.
                Class functionClass = Class.forName((String) funcObject);
                func = (Function) functionClass.newInstance();
                getFunctionMap().put(name, func);
            } catch (Exception exc) {
                // Any failure to load or instantiate the class is logged and null is returned, and
                // the string stays in place for the next attempt.
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, exc);
                }
            }
            return func;
        }
    }

    /**
     * 功能描述:获取所有函数名key
     */
    @Override
    public String[] getAllFunctionNames() {
        Map map = getFunctionMap();
        Set keys = map.keySet();
        // A snapshot array of the keys; later addFunction or removeFunction calls do not change
        // it.
        String[] result = (String[]) keys.toArray(new String[map.size()]);
        return result;
    }

    /**
     * Listing order, with CUSTOM first, which differs from the merge order in getFunctionMap.
     */
    private final CellFunctionType[] supportedTypes =
            new CellFunctionType[]{
                    CellFunctionType.CUSTOM,
                    CellFunctionType.LOGICAL,
                    CellFunctionType.DATE_TIME,
                    CellFunctionType.MATH,
                    CellFunctionType.STRING,
                    CellFunctionType.INFO,
                    CellFunctionType.STAT,
                    CellFunctionType.CELL
            };

    public CellFunctionType[] getSupportedCellFunctionTypes() {
        return supportedTypes;
    }

    public String[] getCellFunctionNamesByType(CellFunctionType type) {
        // Called for its side effect: building the combined map fills typeFunctionMaps for every
        // type before it is read below.
        getFunctionMap();
        if (typeFunctionMaps.containsKey(type)) {
            Map funcTypeMap = (Map) typeFunctionMaps.get(type);
            Set keys = funcTypeMap.keySet();
            String[] result = (String[]) keys.toArray(new String[funcTypeMap.size()]);
            return result;
        }
        // A type with no cached map gives an empty array rather than null.
        return new String[0];
    }

    /**
     * Cache of per-type maps; the CUSTOM map stored here is the one that addFunction and
     * removeFunction edit.
     */
    private static Map typeFunctionMaps = new HashMap();

    private static Map getFunctionsOfType(CellFunctionType type) {
        if (typeFunctionMaps.containsKey(type)) {
            return (Map) typeFunctionMaps.get(type);
        }
        Map funcMap = null;
        // CUSTOM starts empty, while built-in types come from CellFunction.getFunctionClassNames.
        if (type == CellFunctionType.CUSTOM) {
            funcMap = new HashMap();
        } else {
            funcMap = CellFunction.getFunctionClassNames(type);
        }
        // A null result is not cached, so the next call asks again.
        if (funcMap != null) {
            typeFunctionMaps.put(type, funcMap);
        }
        return funcMap;
    }

    @Override
    public void setArgumentSeparatorChar(char argumentSeparatorChar) {
        super.setArgumentSeparatorChar(argumentSeparatorChar);
        // A parser that already exists gets the new separator at once; otherwise getParser picks
        // it up when it creates the parser.
        if (parser != null) {
            parser.setArgumentSeparatorChar(argumentSeparatorChar);
        }
    }

    @Override
    public FormulaContext createFormulaContext() {
        return new CellFormulaContext();
    }
}

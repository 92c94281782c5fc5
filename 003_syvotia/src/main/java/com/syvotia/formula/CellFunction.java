/*
 * Acts as the shared base for spreadsheet-style cell functions and as a registry that maps
 * function names to the class names that implement them. A subclass passes its function name to
 * the constructor. Callers invoke evaluate, which drops the formula context and hands the argument
 * list to computeValue, the method subclasses override. Separately, getFunctionClassMap takes a
 * CellFunctionType category and dispatches to one of ten private builders. Each builder returns a
 * newly built HashMap from an upper-case function name to a fully qualified class name held as a
 * plain string. The static error fields give subclasses short names for shared CellException
 * values, and no map is cached or kept between calls.
 */
package com.syvotia.formula;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>CellFunction</code> to implement function interface.<br>
 *
 */
 abstract class CellFunction extends AbstractFunction {
    /**
     * Holds the same reference as CellException.NULL_ERROR, so subclasses in this package can
     * return or compare it without qualifying the CellException name; being static final, it can
     * never point to a different object.
     */
    static final CellException excelNullError = CellException.NULL_ERROR;

    /**
     * Same reference as CellException.DIVIDE_BY_ZERO_ERROR, so a reference comparison against
     * either name gives the same answer.
     */
    static final CellException divideByZeroError = CellException.DIVIDE_BY_ZERO_ERROR;

    /**
     * Same reference as CellException.VALUE_ERROR, exposed under a shorter package-visible name
     * for use by subclasses.
     */
    static final CellException valueError = CellException.VALUE_ERROR;

    /**
     * Same reference as CellException.REF_ERROR; like the other aliases it adds no state of its
     * own and only shortens the name.
     */
    static final CellException referenceError = CellException.REF_ERROR;
    /**
     * Same reference as CellException.NAME_ERROR.
     */
    static final CellException nameError = CellException.NAME_ERROR;

    /**
     * Same reference as CellException.NUM_ERROR.
     */
    static final CellException numberError = CellException.NUM_ERROR;

    /**
     * Refers to CellException.NO_VALUE_ERROR, whatever the field name suggests, so code using this
     * field gets exactly that constant.
     */
    static final CellException notAvailableError = CellException.NO_VALUE_ERROR;

    /**
     * Mutable holder for one flag. The flag starts false because boolean fields default to false,
     * so code that never sets it reads false. As a static nested class it carries no reference to
     * an enclosing CellFunction, so it can be created from static code as well as from instances.
     */
    static class Result {
        boolean success;
    }

    /**
     * Protected, so only subclasses or code in this package can call it. The name goes unchanged
     * to AbstractFunction, and nothing here checks it against the keys in the registry maps below.
     */
    protected CellFunction(String name) {
        super(name);
    }

    /**
     * Evaluation entry point. formulaContext is not read on this path and children go straight to
     * computeValue, so a subclass that needs the context has to override evaluate itself rather
     * than computeValue. Whatever computeValue returns, including null, comes back unchanged, and
     * any exception it throws reaches the caller.
     */
    public Object evaluate(FormulaContext formulaContext, List children) {
        return computeValue(children);
    }

    /**
     * evaluate the value of function
     *
     * @param children child element
     */
    protected Object computeValue(List children) {
        // Default result is null for every input, so a subclass that overrides neither evaluate
        // nor computeValue makes evaluate return null. The children list is neither read nor
        // checked here, so a null or empty list causes no error at this level.
        return null;
    }

    /**
     * obtain the function class map
     *
     * @param type function class type
     */
    static Map getFunctionClassMap(final CellFunctionType type) {
        // This check only runs when the JVM has assertions enabled. Without them a null type is
        // not stopped here: it fails every == comparison below, reaches the final else and throws
        // IllegalArgumentException with the message "error type=null".
        assert (type != null);

        // Starts as null, but every branch below either assigns a newly built map or throws. The
        // method therefore never returns null.
        Map functionMap = null;
        // Categories are compared by reference with ==, so type must be one of the
        // CellFunctionType constants themselves; an equal but distinct object would match nothing
        // and fall through to the exception. The first matching branch wins, and each branch
        // builds a new map on every call. Two calls with the same type return two distinct maps,
        // so a caller may modify its copy without affecting later calls.
        if (type == CellFunctionType.LOGICAL) {
            functionMap = logicalFunctionMap();
        } else if (type == CellFunctionType.DATE_TIME) {
            functionMap = dateTimeFunctionMap();
        } else if (type == CellFunctionType.MATH) {
            functionMap = mathFunctionMap();
        } else if (type == CellFunctionType.STRING) {
            functionMap = stringFunctionMap();
        } else if (type == CellFunctionType.DATABASE) {
            functionMap = databaseFunctionMap();
        } else if (type == CellFunctionType.INFO) {
            functionMap = infoFunctionMap();
        } else if (type == CellFunctionType.ENGINEER) {
            functionMap = engineeringFunctionMap();
        } else if (type == CellFunctionType.FINANCE) {
            // Like the other branches, this calls a builder that fills a new map from scratch. The
            // cost is paid on every call, so callers that look up names often may want to keep the
            // result.
            functionMap =  financeFunctionMap();
        } else if (type == CellFunctionType.STAT) {
            functionMap = statisticalFunctionMap();
        } else if (type == CellFunctionType.CELL) {
            functionMap = cellReferenceFunctionMap();
        } else {
            // Reached for any value that is none of the ten constants tested above. Supporting a
            // further category needs both a new branch here and a new builder. String
            // concatenation puts type's string form into the message, which turns null into
            // "null".
            throw new IllegalArgumentException("error type=" + type);
        }
        // The result is a HashMap with no defined iteration order, so callers must look names up
        // by key and cannot rely on the order in which the entries were put. A name that is absent
        // gives null from get rather than an error.
        return functionMap;
    }

    /**
     * define relations between the logic functions and their classes
     *
     * @return Map:logic functions column and their corresponding class
     */
    private static Map logicalFunctionMap() {
        // Capacity 6 equals the six entries put below. HashMap rounds it up to a table of 8
        // buckets with a resize threshold of 8 × 0.75 = 6, and since a resize only happens when
        // the size exceeds the threshold, all six fit without rehashing.
        Map functionMap = new HashMap(6);
        // Keys are upper-case, and HashMap lookups compare strings exactly, so a lookup with "and"
        // or "And" returns null; callers must normalize the name before looking it up. Values are
        // class names as plain strings, so nothing here loads the classes or checks that they
        // exist.
        functionMap.put("AND", "com.syvotia.formula.AndCellFunction");
        functionMap.put("OR", "com.syvotia.formula.OrCellFunction");
        functionMap.put("NOT", "com.syvotia.formula.NotCellFunction");
        functionMap.put("IF", "com.syvotia.formula.IfCellFunction");
        // TRUE and FALSE are registered as functions in their own right, each mapped to its own
        // class, so a caller resolves them through this map the same way as AND or IF.
        functionMap.put("TRUE", "com.syvotia.formula.TrueCellFunction");
        functionMap.put("FALSE", "com.syvotia.formula.FalseCellFunction");
        return functionMap;
    }

    /**
     * define relation between the DateTime functions and their classes
     *
     * @return Map:DateTime functions column and their corresponding class
     */
    private static Map dateTimeFunctionMap() {
        // Capacity 20 matches the twenty entries put below. The table becomes 32 buckets with a
        // threshold of 32 × 0.75 = 24, so all twenty fit without a resize.
        Map functionMap = new HashMap(20);
        functionMap.put("DATE", "com.syvotia.formula.DateCellFunction");
        functionMap.put("DATEVALUE", "com.syvotia.formula.DatevalueCellFunction");
        functionMap.put("DAY", "com.syvotia.formula.DayCellFunction");
        functionMap.put("DAYS360", "com.syvotia.formula.Days360CellFunction");
        functionMap.put("EDATE", "com.syvotia.formula.EdateCellFunction");
        functionMap.put("EOMONTH", "com.syvotia.formula.EomonthCellFunction");
        functionMap.put("HOUR", "com.syvotia.formula.HourCellFunction");
        functionMap.put("MINUTE", "com.syvotia.formula.MinuteCellFunction");
        functionMap.put("MONTH", "com.syvotia.formula.MonthCellFunction");
        functionMap.put("NETWORKDAYS", "com.syvotia.formula.NetworkdaysCellFunction");
        functionMap.put("NOW", "com.syvotia.formula.NowCellFunction");
        functionMap.put("SECOND", "com.syvotia.formula.SecondCellFunction");
        functionMap.put("TIME", "com.syvotia.formula.TimeCellFunction");
        functionMap.put("TIMEVALUE", "com.syvotia.formula.TimevalueCellFunction");
        functionMap.put("TODAY", "com.syvotia.formula.TodayCellFunction");
        functionMap.put("WEEKDAY", "com.syvotia.formula.WeekdayCellFunction");
        functionMap.put("WEEKNUM", "com.syvotia.formula.WeeknumCellFunction");
        functionMap.put("WORKDAY", "com.syvotia.formula.WorkdayCellFunction");
        functionMap.put("YEAR", "com.syvotia.formula.YearCellFunction");
        functionMap.put("YEARFRAC", "com.syvotia.formula.YearfracCellFunction");
        return functionMap;
    }

    /**
     * define relation between the mathematical functions and their classes
     *
     * @return Map:mathematical functions column and their corresponding class
     */
    private static Map mathFunctionMap() {
        // Capacity 60 equals the number of entries put below. As in every builder, the argument is
        // only an initial sizing hint: HashMap grows past it when needed, so adding an entry never
        // fails, whatever this number says.
        Map functionMap = new HashMap(60);

        functionMap.put("ABS", "com.syvotia.formula.AbsCellFunction");
        functionMap.put("ACOS", "com.syvotia.formula.AcosCellFunction");
        functionMap.put("ACOSH", "com.syvotia.formula.AcoshCellFunction");
        functionMap.put("ASIN", "com.syvotia.formula.AsinCellFunction");
        functionMap.put("ASINH", "com.syvotia.formula.AsinhCellFunction");
        functionMap.put("ATAN", "com.syvotia.formula.AtanCellFunction");
        functionMap.put("ATAN2", "com.syvotia.formula.Atan2CellFunction");
        functionMap.put("ATANH", "com.syvotia.formula.AtanhCellFunction");
        functionMap.put("CEILING", "com.syvotia.formula.CeilingCellFunction");
        functionMap.put("COMBIN", "com.syvotia.formula.CombinCellFunction");
        functionMap.put("COS", "com.syvotia.formula.CosCellFunction");
        functionMap.put("COSH", "com.syvotia.formula.CoshCellFunction");
        // COUNTIF is placed in the math category, while COUNT and COUNTA sit in the statistical
        // map. A name is found only in the map of the category where it is registered, so looking
        // up COUNTIF in the statistical map returns null.
        functionMap.put("COUNTIF", "com.syvotia.formula.CountifCellFunction");
        functionMap.put("DEGREES", "com.syvotia.formula.DegreesCellFunction");
        functionMap.put("EVEN", "com.syvotia.formula.EvenCellFunction");
        functionMap.put("EXP", "com.syvotia.formula.ExpCellFunction");
        functionMap.put("FACT", "com.syvotia.formula.FactCellFunction");
        functionMap.put("FACTDOUBLE", "com.syvotia.formula.FactdoubleCellFunction");
        functionMap.put("FLOOR", "com.syvotia.formula.FloorCellFunction");
        functionMap.put("GCD", "com.syvotia.formula.GcdCellFunction");
        functionMap.put("INT", "com.syvotia.formula.IntCellFunction");
        functionMap.put("LCM", "com.syvotia.formula.LcmCellFunction");
        functionMap.put("LN", "com.syvotia.formula.LnCellFunction");
        functionMap.put("LOG", "com.syvotia.formula.LogCellFunction");
        functionMap.put("LOG10", "com.syvotia.formula.Log10CellFunction");
        functionMap.put("MDETERM", "com.syvotia.formula.MdetermCellFunction");
        functionMap.put("MINVERSE", "com.syvotia.formula.MinverseCellFunction");
        functionMap.put("MMULT", "com.syvotia.formula.MmultCellFunction");
        functionMap.put("MOD", "com.syvotia.formula.ModCellFunction");
        functionMap.put("MROUND", "com.syvotia.formula.MroundCellFunction");
        functionMap.put("MULTINOMIAL", "com.syvotia.formula.MultinomialCellFunction");
        functionMap.put("ODD", "com.syvotia.formula.OddCellFunction");
        functionMap.put("PI", "com.syvotia.formula.PiCellFunction");
        functionMap.put("POWER", "com.syvotia.formula.PowerCellFunction");
        functionMap.put("PRODUCT", "com.syvotia.formula.ProductCellFunction");
        functionMap.put("QUOTIENT", "com.syvotia.formula.QuotientCellFunction");
        functionMap.put("RADIANS", "com.syvotia.formula.RadiansCellFunction");
        functionMap.put("RAND", "com.syvotia.formula.RandCellFunction");
        functionMap.put("RANDBETWEEN", "com.syvotia.formula.RandbetweenCellFunction");
        functionMap.put("ROMAN", "com.syvotia.formula.RomanCellFunction");
        functionMap.put("ROUND", "com.syvotia.formula.RoundCellFunction");
        functionMap.put("ROUNDDOWN", "com.syvotia.formula.RounddownCellFunction");
        functionMap.put("ROUNDUP", "com.syvotia.formula.RoundupCellFunction");
        functionMap.put("SERIESSUM", "com.syvotia.formula.SeriessumCellFunction");
        functionMap.put("SIGN", "com.syvotia.formula.SignCellFunction");
        functionMap.put("SIN", "com.syvotia.formula.SinCellFunction");
        functionMap.put("SINH", "com.syvotia.formula.SinhCellFunction");
        functionMap.put("SQRT", "com.syvotia.formula.SqrtCellFunction");
        functionMap.put("SQRTPI", "com.syvotia.formula.SqrtpiCellFunction");
        functionMap.put("SUBTOTAL", "com.syvotia.formula.SubtotalCellFunction");
        functionMap.put("SUM", "com.syvotia.formula.SumCellFunction");
        functionMap.put("SUMIF", "com.syvotia.formula.SumifCellFunction");
        functionMap.put("SUMPRODUCT", "com.syvotia.formula.SumproductCellFunction");
        functionMap.put("SUMSQ", "com.syvotia.formula.SumsqCellFunction");
        functionMap.put("SUMX2MY2", "com.syvotia.formula.Sumx2my2CellFunction");
        functionMap.put("SUMX2PY2", "com.syvotia.formula.Sumx2py2CellFunction");
        functionMap.put("SUMXMY2", "com.syvotia.formula.Sumxmy2CellFunction");
        functionMap.put("TAN", "com.syvotia.formula.TanCellFunction");
        functionMap.put("TANH", "com.syvotia.formula.TanhCellFunction");
        functionMap.put("TRUNC", "com.syvotia.formula.TruncCellFunction");

        return functionMap;
    }

    /**
     * define relation between the string functions and their classes
     *
     * @return Map:string functions column and their corresponding class
     */
    private static Map stringFunctionMap() {
        // Capacity 30 equals the thirty put calls below. Only 23 distinct class names appear,
        // because the seven names ending in B reuse the class of their counterpart without the
        // suffix.
        Map functionMap = new HashMap(30);
        functionMap.put("CHAR", "com.syvotia.formula.CharCellFunction");
        functionMap.put("CLEAN", "com.syvotia.formula.CleanCellFunction");
        functionMap.put("CODE", "com.syvotia.formula.CodeCellFunction");
        functionMap.put("CONCATENATE", "com.syvotia.formula.ConcatenateCellFunction");
        functionMap.put("DOLLAR", "com.syvotia.formula.DollarCellFunction");
        functionMap.put("EXACT", "com.syvotia.formula.ExactCellFunction");
        functionMap.put("FIND", "com.syvotia.formula.FindCellFunction");
        // FINDB gets the same value as FIND, and likewise LEFTB, LENB, MIDB, REPLACEB, RIGHTB and
        // SEARCHB share a class with LEFT, LEN, MID, REPLACE, RIGHT and SEARCH. Whatever creates a
        // function from this string gets the same class for either name; the map itself does not
        // tell the pair apart.
        functionMap.put("FINDB", "com.syvotia.formula.FindCellFunction");
        functionMap.put("FIXED", "com.syvotia.formula.FixedCellFunction");
        functionMap.put("LEFT", "com.syvotia.formula.LeftCellFunction");
        functionMap.put("LEFTB", "com.syvotia.formula.LeftCellFunction");
        functionMap.put("LEN", "com.syvotia.formula.LenCellFunction");
        functionMap.put("LENB", "com.syvotia.formula.LenCellFunction");
        functionMap.put("LOWER", "com.syvotia.formula.LowerCellFunction");
        functionMap.put("MID", "com.syvotia.formula.MidCellFunction");
        functionMap.put("MIDB", "com.syvotia.formula.MidCellFunction");
        functionMap.put("PROPER", "com.syvotia.formula.ProperCellFunction");
        functionMap.put("REPLACE", "com.syvotia.formula.ReplaceCellFunction");
        functionMap.put("REPLACEB", "com.syvotia.formula.ReplaceCellFunction");
        functionMap.put("REPT", "com.syvotia.formula.ReptCellFunction");
        functionMap.put("RIGHT", "com.syvotia.formula.RightCellFunction");
        functionMap.put("RIGHTB", "com.syvotia.formula.RightCellFunction");
        functionMap.put("SEARCH", "com.syvotia.formula.SearchCellFunction");
        functionMap.put("SEARCHB", "com.syvotia.formula.SearchCellFunction");
        functionMap.put("SUBSTITUTE", "com.syvotia.formula.SubstituteCellFunction");
        functionMap.put("T", "com.syvotia.formula.TCellFunction");
        functionMap.put("TEXT", "com.syvotia.formula.TextCellFunction");
        functionMap.put("TRIM", "com.syvotia.formula.TrimCellFunction");
        functionMap.put("UPPER", "com.syvotia.formula.UpperCellFunction");
        functionMap.put("VALUE", "com.syvotia.formula.ValueCellFunction");
        return functionMap;
    }

    /**
     * define relation between the database functions and their classes
     *
     * @return Map:database functions column and their corresponding class
     */
    private static Map databaseFunctionMap() {
        // Capacity 13 equals the thirteen entries below. GETPIVOTDATA is registered in this
        // category next to the D-prefixed names, so it is resolved through the database map.
        Map functionMap = new HashMap(13);
        functionMap.put("DAVERAGE", "com.syvotia.formula.DaverageCellFunction");
        functionMap.put("DCOUNT", "com.syvotia.formula.DcountCellFunction");
        functionMap.put("DCOUNTA", "com.syvotia.formula.DcountaCellFunction");
        functionMap.put("DGET", "com.syvotia.formula.DgetCellFunction");
        functionMap.put("DMAX", "com.syvotia.formula.DmaxCellFunction");
        functionMap.put("DMIN", "com.syvotia.formula.DminCellFunction");
        functionMap.put("DPRODUCT", "com.syvotia.formula.DproductCellFunction");
        functionMap.put("DSTDEV", "com.syvotia.formula.DstdevCellFunction");
        functionMap.put("DSTDEVP", "com.syvotia.formula.DstdevpCellFunction");
        functionMap.put("DSUM", "com.syvotia.formula.DsumCellFunction");
        functionMap.put("DVAR", "com.syvotia.formula.DvarCellFunction");
        functionMap.put("DVARP", "com.syvotia.formula.DvarpCellFunction");
        functionMap.put("GETPIVOTDATA", "com.syvotia.formula.GetpivotdataCellFunction");
        return functionMap;
    }

    /**
     * define relation between the information functions and their classes
     *
     * @return Map:information functions column and their corresponding class
     */
    private static Map infoFunctionMap() {
        // Capacity 18 equals the eighteen entries below. The table becomes 32 buckets with a
        // threshold of 24, so no resize happens while the map is filled.
        Map functionMap = new HashMap(18);

        functionMap.put("CELL", "com.syvotia.formula.CellCellFunction");
        functionMap.put("COUNTBLANK", "com.syvotia.formula.CountblankCellFunction");
        // The key contains a literal dot, so a lookup must pass "ERROR.TYPE" exactly, dot
        // included; the class name leaves the dot out.
        functionMap.put("ERROR.TYPE", "com.syvotia.formula.ErrorTypeCellFunction");
        functionMap.put("INFO", "com.syvotia.formula.InfoCellFunction");
        functionMap.put("ISBLANK", "com.syvotia.formula.IsblankCellFunction");
        functionMap.put("ISERR", "com.syvotia.formula.IserrCellFunction");
        functionMap.put("ISERROR", "com.syvotia.formula.IserrorCellFunction");
        functionMap.put("ISEVEN", "com.syvotia.formula.IsevenCellFunction");
        functionMap.put("ISLOGICAL", "com.syvotia.formula.IslogicalCellFunction");
        functionMap.put("ISNA", "com.syvotia.formula.IsnaCellFunction");
        functionMap.put("ISNONTEXT", "com.syvotia.formula.IsnontextCellFunction");
        functionMap.put("ISNUMBER", "com.syvotia.formula.IsnumberCellFunction");
        functionMap.put("ISODD", "com.syvotia.formula.IsoddCellFunction");
        functionMap.put("ISREF", "com.syvotia.formula.IsrefCellFunction");
        functionMap.put("ISTEXT", "com.syvotia.formula.IstextCellFunction");
        functionMap.put("N", "com.syvotia.formula.NCellFunction");
        functionMap.put("NA", "com.syvotia.formula.NaCellFunction");
        functionMap.put("TYPE", "com.syvotia.formula.TypeCellFunction");

        return functionMap;
    }

    /**
     * define relation between the engineering functions and their classes
     *
     * @return Map:engineering functions column and their corresponding class
     */
    private static Map engineeringFunctionMap() {
        // Capacity 39 equals the thirty-nine entries below. The table becomes 64 buckets with a
        // threshold of 64 × 0.75 = 48, leaving headroom beyond the entries put here.
        Map functionMap = new HashMap(39);
        functionMap.put("BESSELI", "com.syvotia.formula.BesseliCellFunction");
        functionMap.put("BESSELJ", "com.syvotia.formula.BesseljCellFunction");
        functionMap.put("BESSELK", "com.syvotia.formula.BesselkCellFunction");
        functionMap.put("BESSELY", "com.syvotia.formula.BesselyCellFunction");
        // The base-conversion names cover every ordered pair of BIN, DEC, HEX and OCT, twelve in
        // all, and each pair has its own class rather than sharing one converter.
        functionMap.put("BIN2DEC", "com.syvotia.formula.Bin2decCellFunction");
        functionMap.put("BIN2HEX", "com.syvotia.formula.Bin2hexCellFunction");
        functionMap.put("BIN2OCT", "com.syvotia.formula.Bin2octCellFunction");
        functionMap.put("COMPLEX", "com.syvotia.formula.ComplexCellFunction");
        functionMap.put("CONVERT", "com.syvotia.formula.ConvertCellFunction");
        functionMap.put("DEC2BIN", "com.syvotia.formula.Dec2binCellFunction");
        functionMap.put("DEC2HEX", "com.syvotia.formula.Dec2hexCellFunction");
        functionMap.put("DEC2OCT", "com.syvotia.formula.Dec2octCellFunction");
        functionMap.put("DELTA", "com.syvotia.formula.DeltaCellFunction");
        functionMap.put("ERF", "com.syvotia.formula.ErfCellFunction");
        functionMap.put("ERFC", "com.syvotia.formula.ErfcCellFunction");
        functionMap.put("GESTEP", "com.syvotia.formula.GestepCellFunction");
        functionMap.put("HEX2BIN", "com.syvotia.formula.Hex2binCellFunction");
        functionMap.put("HEX2DEC", "com.syvotia.formula.Hex2decCellFunction");
        functionMap.put("HEX2OCT", "com.syvotia.formula.Hex2octCellFunction");
        // The seventeen names starting with IM are each mapped to a distinct class; no two of them
        // share an entry value.
        functionMap.put("IMABS", "com.syvotia.formula.ImabsCellFunction");
        functionMap.put("IMAGINARY", "com.syvotia.formula.ImaginaryCellFunction");
        functionMap.put("IMARGUMENT", "com.syvotia.formula.ImargumentCellFunction");
        functionMap.put("IMCONJUGATE", "com.syvotia.formula.ImconjugateCellFunction");
        functionMap.put("IMCOS", "com.syvotia.formula.ImcosCellFunction");
        functionMap.put("IMDIV", "com.syvotia.formula.ImdivCellFunction");
        functionMap.put("IMEXP", "com.syvotia.formula.ImexpCellFunction");
        functionMap.put("IMLN", "com.syvotia.formula.ImlnCellFunction");
        functionMap.put("IMLOG10", "com.syvotia.formula.Imlog10CellFunction");
        functionMap.put("IMLOG2", "com.syvotia.formula.Imlog2CellFunction");
        functionMap.put("IMPOWER", "com.syvotia.formula.ImpowerCellFunction");
        functionMap.put("IMPRODUCT", "com.syvotia.formula.ImproductCellFunction");
        functionMap.put("IMREAL", "com.syvotia.formula.ImrealCellFunction");
        functionMap.put("IMSIN", "com.syvotia.formula.ImsinCellFunction");
        functionMap.put("IMSQRT", "com.syvotia.formula.ImsqrtCellFunction");
        functionMap.put("IMSUB", "com.syvotia.formula.ImsubCellFunction");
        functionMap.put("IMSUM", "com.syvotia.formula.ImsumCellFunction");
        functionMap.put("OCT2BIN", "com.syvotia.formula.Oct2binCellFunction");
        functionMap.put("OCT2DEC", "com.syvotia.formula.Oct2decCellFunction");
        functionMap.put("OCT2HEX", "com.syvotia.formula.Oct2hexCellFunction");

        return functionMap;
    }

    /**
     * define relation between the financial functions and their classes
     *
     * @return Map:financial functions column and their corresponding class
     */
    private static Map financeFunctionMap() {
        // Capacity 51 equals the fifty-one entries below. As elsewhere, the hint has no effect on
        // which names resolve, only on the table's starting size.
        Map functionMap = new HashMap(51);
        functionMap.put("ACCRINT", "com.syvotia.formula.AccrintCellFunction");
        functionMap.put("ACCRINTM", "com.syvotia.formula.AccrintmCellFunction");
        functionMap.put("AMORDEGRC", "com.syvotia.formula.AmordegrcCellFunction");
        functionMap.put("AMORLINC", "com.syvotia.formula.AmorlincCellFunction");
        functionMap.put("COUPDAYBS", "com.syvotia.formula.CoupdaybsCellFunction");
        functionMap.put("COUPDAYS", "com.syvotia.formula.CoupdaysCellFunction");
        functionMap.put("COUPDAYSNC", "com.syvotia.formula.CoupdaysncCellFunction");
        functionMap.put("COUPNCD", "com.syvotia.formula.CoupncdCellFunction");
        functionMap.put("COUPNUM", "com.syvotia.formula.CoupnumCellFunction");
        functionMap.put("COUPPCD", "com.syvotia.formula.CouppcdCellFunction");
        functionMap.put("CUMIPMT", "com.syvotia.formula.CumipmtCellFunction");
        functionMap.put("CUMPRINC", "com.syvotia.formula.CumprincCellFunction");
        functionMap.put("DB", "com.syvotia.formula.DbCellFunction");
        functionMap.put("DDB", "com.syvotia.formula.DdbCellFunction");
        functionMap.put("DISC", "com.syvotia.formula.DiscCellFunction");
        functionMap.put("DOLLARDE", "com.syvotia.formula.DollardeCellFunction");
        functionMap.put("DOLLARFR", "com.syvotia.formula.DollarfrCellFunction");
        functionMap.put("DURATION", "com.syvotia.formula.DurationCellFunction");
        functionMap.put("EFFECT", "com.syvotia.formula.EffectCellFunction");
        functionMap.put("FV", "com.syvotia.formula.FvCellFunction");
        functionMap.put("FVSCHEDULE", "com.syvotia.formula.FvscheduleCellFunction");
        functionMap.put("INTRATE", "com.syvotia.formula.IntrateCellFunction");
        functionMap.put("IPMT", "com.syvotia.formula.IpmtCellFunction");
        functionMap.put("IRR", "com.syvotia.formula.IrrCellFunction");
        functionMap.put("MDURATION", "com.syvotia.formula.MdurationCellFunction");
        functionMap.put("MIRR", "com.syvotia.formula.MirrCellFunction");
        functionMap.put("NOMINAL", "com.syvotia.formula.NominalCellFunction");
        functionMap.put("NPER", "com.syvotia.formula.NperCellFunction");
        functionMap.put("NPV", "com.syvotia.formula.NpvCellFunction");
        functionMap.put("ODDFPRICE", "com.syvotia.formula.OddfpriceCellFunction");
        functionMap.put("ODDFYIELD", "com.syvotia.formula.OddfyieldCellFunction");
        functionMap.put("ODDLYIELD", "com.syvotia.formula.OddlyieldCellFunction");
        functionMap.put("ODDLPRICE", "com.syvotia.formula.OddlpriceCellFunction");
        functionMap.put("PMT", "com.syvotia.formula.PmtCellFunction");
        functionMap.put("PPMT", "com.syvotia.formula.PpmtCellFunction");
        functionMap.put("PRICE", "com.syvotia.formula.PriceCellFunction");
        functionMap.put("PRICEDISC", "com.syvotia.formula.PricediscCellFunction");
        functionMap.put("PRICEMAT", "com.syvotia.formula.PricematCellFunction");
        functionMap.put("PV", "com.syvotia.formula.PvCellFunction");
        functionMap.put("RATE", "com.syvotia.formula.RateCellFunction");
        functionMap.put("RECEIVED", "com.syvotia.formula.ReceivedCellFunction");
        functionMap.put("SLN", "com.syvotia.formula.SlnCellFunction");
        functionMap.put("SYD", "com.syvotia.formula.SydCellFunction");
        functionMap.put("TBILLEQ", "com.syvotia.formula.TbilleqCellFunction");
        functionMap.put("TBILLPRICE", "com.syvotia.formula.TbillpriceCellFunction");
        functionMap.put("VDB", "com.syvotia.formula.VdbCellFunction");
        functionMap.put("XIRR", "com.syvotia.formula.XirrCellFunction");
        functionMap.put("XNPV", "com.syvotia.formula.XnpvCellFunction");
        functionMap.put("YIELD", "com.syvotia.formula.YieldCellFunction");
        functionMap.put("YIELDDISC", "com.syvotia.formula.YielddiscCellFunction");
        functionMap.put("YIELDMAT", "com.syvotia.formula.YieldmatCellFunction");

        return functionMap;
    }

    /**
     * define relation between the statistical functions and their classes
     *
     * @return Map:statistical functions column and their corresponding class
     */
    private static Map statisticalFunctionMap() {
        // Capacity 78 equals the seventy-eight entries below, the most of the ten builders. The
        // table becomes 128 buckets with a threshold of 128 × 0.75 = 96, so every entry fits
        // without a resize.
        Map functionMap = new HashMap(78);
        functionMap.put("AVEDEV", "com.syvotia.formula.AvedevCellFunction");
        functionMap.put("AVERAGE", "com.syvotia.formula.AverageCellFunction");
        functionMap.put("AVERAGEA", "com.syvotia.formula.AverageaCellFunction");
        functionMap.put("BETADIST", "com.syvotia.formula.BetadistCellFunction");
        functionMap.put("BETAINV", "com.syvotia.formula.BetainvCellFunction");
        functionMap.put("BINOMDIST", "com.syvotia.formula.BinomdistCellFunction");
        functionMap.put("CHIDIST", "com.syvotia.formula.ChidistCellFunction");
        functionMap.put("CHIINV", "com.syvotia.formula.ChiinvCellFunction");
        functionMap.put("CHITEST", "com.syvotia.formula.ChitestCellFunction");
        functionMap.put("CONFIDENCE", "com.syvotia.formula.ConfidenceCellFunction");
        functionMap.put("CORREL", "com.syvotia.formula.CorrelCellFunction");
        functionMap.put("COUNT", "com.syvotia.formula.CountCellFunction");
        functionMap.put("COUNTA", "com.syvotia.formula.CountaCellFunction");
        functionMap.put("COVAR", "com.syvotia.formula.CovarCellFunction");
        functionMap.put("CRITBINOM", "com.syvotia.formula.CritbinomCellFunction");
        functionMap.put("DEVSQ", "com.syvotia.formula.DevsqCellFunction");
        functionMap.put("EXPONDIST", "com.syvotia.formula.ExpondistCellFunction");
        functionMap.put("FDIST", "com.syvotia.formula.FdistCellFunction");
        functionMap.put("FINV", "com.syvotia.formula.FinvCellFunction");
        functionMap.put("FISHER", "com.syvotia.formula.FisherCellFunction");
        functionMap.put("FISHERINV", "com.syvotia.formula.FisherinvCellFunction");
        functionMap.put("FORECAST", "com.syvotia.formula.ForecastCellFunction");
        functionMap.put("FREQUENCY", "com.syvotia.formula.FrequencyCellFunction");
        functionMap.put("FTEST", "com.syvotia.formula.FtestCellFunction");
        functionMap.put("GAMMADIST", "com.syvotia.formula.GammadistCellFunction");
        functionMap.put("GAMMAINV", "com.syvotia.formula.GammainvCellFunction");
        functionMap.put("GAMMALN", "com.syvotia.formula.GammalnCellFunction");
        functionMap.put("GEOMEAN", "com.syvotia.formula.GeomeanCellFunction");
        functionMap.put("GROWTH", "com.syvotia.formula.GrowthCellFunction");
        functionMap.put("HARMEAN", "com.syvotia.formula.HarmeanCellFunction");
        functionMap.put("HYPGEOMDIST", "com.syvotia.formula.HypgeomdistCellFunction");
        functionMap.put("INTERCEPT", "com.syvotia.formula.InterceptCellFunction");
        functionMap.put("KURT", "com.syvotia.formula.KurtCellFunction");
        functionMap.put("LARGE", "com.syvotia.formula.LargeCellFunction");
        functionMap.put("LINEST", "com.syvotia.formula.LinestCellFunction");
        functionMap.put("LOGEST", "com.syvotia.formula.LogestCellFunction");
        functionMap.put("LOGINV", "com.syvotia.formula.LoginvCellFunction");
        functionMap.put("LOGNORMDIST", "com.syvotia.formula.LognormdistCellFunction");
        functionMap.put("MAX", "com.syvotia.formula.MaxCellFunction");
        functionMap.put("MAXA", "com.syvotia.formula.MaxaCellFunction");
        functionMap.put("MEDIAN", "com.syvotia.formula.MedianCellFunction");
        functionMap.put("MIN", "com.syvotia.formula.MinCellFunction");
        functionMap.put("MINA", "com.syvotia.formula.MinaCellFunction");
        functionMap.put("MODE", "com.syvotia.formula.ModeCellFunction");
        functionMap.put("NEGBINOMDIST", "com.syvotia.formula.NegbinomdistCellFunction");
        functionMap.put("NORMDIST", "com.syvotia.formula.NormdistCellFunction");
        functionMap.put("NORMINV", "com.syvotia.formula.NorminvCellFunction");
        functionMap.put("NORMSDIST", "com.syvotia.formula.NormsdistCellFunction");
        functionMap.put("NORMSINV", "com.syvotia.formula.NormsinvCellFunction");
        functionMap.put("PEARSON", "com.syvotia.formula.PearsonCellFunction");
        functionMap.put("PERCENTILE", "com.syvotia.formula.PercentileCellFunction");
        functionMap.put("PERCENTRANK", "com.syvotia.formula.PercentrankCellFunction");
        functionMap.put("PERMUT", "com.syvotia.formula.PermutCellFunction");
        functionMap.put("POISSON", "com.syvotia.formula.PoissonCellFunction");
        functionMap.put("PROB", "com.syvotia.formula.ProbCellFunction");
        functionMap.put("QUARTILE", "com.syvotia.formula.QuartileCellFunction");
        functionMap.put("RANK", "com.syvotia.formula.RankCellFunction");
        functionMap.put("RSQ", "com.syvotia.formula.RsqCellFunction");
        functionMap.put("SKEW", "com.syvotia.formula.SkewCellFunction");
        functionMap.put("SLOPE", "com.syvotia.formula.SlopeCellFunction");
        functionMap.put("SMALL", "com.syvotia.formula.SmallCellFunction");
        functionMap.put("STANDARDIZE", "com.syvotia.formula.StandardizeCellFunction");
        functionMap.put("STDEV", "com.syvotia.formula.StdevCellFunction");
        functionMap.put("STDEVA", "com.syvotia.formula.StdevaCellFunction");
        functionMap.put("STDEVP", "com.syvotia.formula.StdevpCellFunction");
        functionMap.put("STDEVPA", "com.syvotia.formula.StdevpaCellFunction");
        functionMap.put("STEYX", "com.syvotia.formula.SteyxCellFunction");
        functionMap.put("TDIST", "com.syvotia.formula.TdistCellFunction");
        functionMap.put("TINV", "com.syvotia.formula.TinvCellFunction");
        functionMap.put("TREND", "com.syvotia.formula.TrendCellFunction");
        functionMap.put("TRIMMEAN", "com.syvotia.formula.TrimmeanCellFunction");
        functionMap.put("TTEST", "com.syvotia.formula.TtestCellFunction");
        functionMap.put("VAR", "com.syvotia.formula.VarCellFunction");
        functionMap.put("VARA", "com.syvotia.formula.VaraCellFunction");
        functionMap.put("VARP", "com.syvotia.formula.VarpCellFunction");
        functionMap.put("VARPA", "com.syvotia.formula.VarpaCellFunction");
        functionMap.put("WEIBULL", "com.syvotia.formula.WeibullCellFunction");
        functionMap.put("ZTEST", "com.syvotia.formula.ZtestCellFunction");

        return functionMap;
    }

    /**
     * define relation between the reference functions and their classes
     *
     * @return Map:reference functions column and their corresponding class
     */
    private static Map cellReferenceFunctionMap() {
        // Capacity 16 equals the sixteen entries below, counting the names on both sides of the
        // blank line.
        Map functionMap = new HashMap(16);
        functionMap.put("ADDRESS", "com.syvotia.formula.AddressCellFunction");
        functionMap.put("AREAS", "com.syvotia.formula.AreasCellFunction");
        functionMap.put("CHOOSE", "com.syvotia.formula.ChooseCellFunction");
        functionMap.put("COLUMN", "com.syvotia.formula.ColumnCellFunction");
        functionMap.put("COLUMNS", "com.syvotia.formula.ColumnsCellFunction");
        functionMap.put("HLOOKUP", "com.syvotia.formula.HlookupCellFunction");
        functionMap.put("HYPERLINK", "com.syvotia.formula.HyperlinkCellFunction");
        functionMap.put("INDEX", "com.syvotia.formula.IndexCellFunction");

        // Entries are put in alphabetical order only for reading. HashMap keeps no order, so where
        // a put call sits, or a blank line between calls, has no effect on lookups.
        functionMap.put("INDIRECT", "com.syvotia.formula.IndirectCellFunction");
        functionMap.put("LOOKUP", "com.syvotia.formula.LookupCellFunction");
        functionMap.put("MATCH", "com.syvotia.formula.MatchCellFunction");
        functionMap.put("OFFSET", "com.syvotia.formula.OffsetCellFunction");
        functionMap.put("ROW", "com.syvotia.formula.RowCellFunction");
        functionMap.put("ROWS", "com.syvotia.formula.RowsCellFunction");
        functionMap.put("TRANSPOSE", "com.syvotia.formula.TransposeCellFunction");
        functionMap.put("VLOOKUP", "com.syvotia.formula.VlookupCellFunction");
        return functionMap;
    }

}

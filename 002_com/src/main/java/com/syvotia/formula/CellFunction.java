/*
 * Defines the base class for named formula functions in this package, plus a registry from
 * function names to implementation class names. A call to the two-argument evaluate drops the
 * context and forwards the argument list to the one-argument evaluate, which returns null here, so
 * a subclass supplies its result by overriding either overload. getFunctionClassNames builds a
 * fresh name-to-class-name map for one function category on each call and throws for any category
 * it does not handle. The error constants that subclasses share are copied from CellException
 * once, when this class is initialised.
 */
package com.syvotia.formula;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is package-private and abstract, so only code in com.syvotia.formula can see or extend
 * it, and it is never instantiated directly. Every class name registered in getFunctionClassNames
 * also lives in this package.
 */
abstract class CellFunction extends AbstractFunction {
	/**
	 * These five fields are package-visible aliases of the matching CellException constants, so
	 * subclasses can write VALUE_ERROR without qualifying it. Each alias holds the same object
	 * reference as its source, so an identity comparison against either name gives the same
	 * answer.
	 */
	static final CellException DIV0_ERROR;
	static final CellException VALUE_ERROR;
	static final CellException NAME_ERROR;
	static final CellException NUM_ERROR;
	static final CellException NA_ERROR;
	
	/**
	 * The fields are final and have no initialiser at their declaration, so the compiler requires
	 * this block to assign each of them exactly once. Dropping or doubling an assignment is a
	 * compile error rather than a silent null. The block runs once, when the class is first
	 * initialised, and reading CellException here initialises that class first.
	 */
	static 
	{
		DIV0_ERROR = CellException.DIV0_ERROR;
		VALUE_ERROR = CellException.VALUE_ERROR;
		NAME_ERROR = CellException.NAME_ERROR;
		NUM_ERROR = CellException.NUM_ERROR;
		NA_ERROR = CellException.NA_ERROR;
	}
	
	/**
	 * A mutable holder for a single boolean. Because it is a static nested class, it needs no
	 * enclosing CellFunction instance, and any code in the package can create one.
	 */
	static class Result
	{
		/**
		 * Starts as false in every new Result, since it has no initialiser. Package-private access
		 * lets same-package code read and set it directly.
		 */
		boolean flag;
	}
	
	/**
	 * Protected, so instances come only through subclass constructors or from code in this
	 * package. The name is passed to AbstractFunction unchanged.
	 */
	protected CellFunction(String name) {
		super(name);
	}

	/**
	 * Overrides the context-taking entry point from AbstractFunction. A subclass that needs the
	 * FormulaContext must override this two-argument form. A subclass that only needs its
	 * arguments can override the one-argument form below.
	 */
	@Override
	public Object evaluate(FormulaContext paramFormulaContext, List paramList) {
		// The context is discarded at this point. The call is dispatched dynamically, so when a
		// subclass overrides evaluate(List), that override is what runs and its value is returned
		// unchanged.
		return evaluate(paramList);
	}
	
	/**
	 * Takes a raw List, so every element arrives typed as Object and a subclass must cast each
	 * argument itself. This is the fallback reached by the two-argument evaluate above.
	 */
	protected Object evaluate(List paramList) {
		
		// The parameter is never read, so the result is null for every input, including an empty
		// list or a null list. A subclass that overrides neither evaluate overload therefore
		// evaluates to null for any arguments.
		return null;
	}
	
	//以下是把各个CellFunction对应的子类类名放到Map中
	static Map getFunctionClassNames(CellFunctionType type)
	{
		// This check runs only when the JVM has assertions enabled. Otherwise a null type goes on
		// to the reference comparisons below, and with enum-style constants it matches no branch
		// and reaches the IllegalArgumentException.
		assert type != null;
		
		// Declared without an initialiser on purpose: each branch below either assigns it or
		// throws, so it is definitely assigned at the return. A new branch that forgets the
		// assignment will not compile.
		HashMap localHashMap;
		//逻辑函数
		if (type == CellFunctionType.LOGICAL)
		{
			// In every branch, the capacity argument equals the number of entries that branch
			// puts. Here HashMap rounds 6 up to a table of 8, with a resize threshold of 6 under
			// the default 0.75 load factor, so all six entries fit without growing.
			HashMap localHashMap1 = new HashMap(6);
			
			// Keys are upper-case and HashMap lookups are case-sensitive, so get("and") finds
			// nothing. Callers must normalise case before looking a name up. Values are plain
			// strings holding fully qualified names, so no class is loaded here, and a misspelt
			// value only shows up when some caller resolves it.
			localHashMap1.put("AND", "com.syvotia.formula.AndCellFunction");
			localHashMap1.put("OR", "com.syvotia.formula.OrCellFunction");
			localHashMap1.put("NOT", "com.syvotia.formula.NotCellFunction");
			localHashMap1.put("IF", "com.syvotia.formula.IfCellFunction");
			localHashMap1.put("TRUE", "com.syvotia.formula.TrueCellFunction");
			localHashMap1.put("FALSE", "com.syvotia.formula.FalseCellFunction");
			localHashMap = localHashMap1;
		}
		//日期和时间
		else if (type == CellFunctionType.DATE_TIME)
		{
			// Twenty entries; a requested capacity of 20 becomes a table of 32 with a threshold of
			// 24, so no resize happens while filling it.
			HashMap localHashMap2 = new HashMap(20);
			localHashMap2.put("DATE", "com.syvotia.formula.DateCellFunction");
			localHashMap2.put("DATEVALUE", "com.syvotia.formula.DatevalueCellFunction");
			localHashMap2.put("DAY", "com.syvotia.formula.DayCellFunction");
			localHashMap2.put("DAYS360", "com.syvotia.formula.Days360CellFunction");
			localHashMap2.put("EDATE", "com.syvotia.formula.EdateCellFunction");
			localHashMap2.put("EOMONTH", "com.syvotia.formula.EomonthCellFunction");
			localHashMap2.put("HOUR", "com.syvotia.formula.HourCellFunction");
			localHashMap2.put("MINUTE", "com.syvotia.formula.MinuteCellFunction");
			localHashMap2.put("MONTH", "com.syvotia.formula.MonthCellFunction");
			localHashMap2.put("NETWORKDAYS", "com.syvotia.formula.NetworkdaysCellFunction");
			localHashMap2.put("NOW", "com.syvotia.formula.NowCellFunction");
			localHashMap2.put("SECOND", "com.syvotia.formula.SecondCellFunction");
			localHashMap2.put("TIME", "com.syvotia.formula.TimeCellFunction");
			localHashMap2.put("TIMEVALUE", "com.syvotia.formula.TimevalueCellFunction");
			localHashMap2.put("TODAY", "com.syvotia.formula.TodayCellFunction");
			localHashMap2.put("WEEKDAY", "com.syvotia.formula.WeekdayCellFunction");
			localHashMap2.put("WEEKNUM", "com.syvotia.formula.WeeknumCellFunction");
			localHashMap2.put("WORKDAY", "com.syvotia.formula.WorkdayCellFunction");
			localHashMap2.put("YEAR", "com.syvotia.formula.YearCellFunction");
			localHashMap2.put("YEARFRAC", "com.syvotia.formula.YearfracCellFunction");
			
			localHashMap = localHashMap2;
		}
		//数学和三角函数
		else if (type == CellFunctionType.MATH)
		{
		    // Sixty entries; a requested capacity of 60 becomes a table of 64 with a threshold of
		    // 48. The 49th put therefore doubles the table to 128 before the remaining eleven
		    // entries go in.
		    HashMap localHashMap3 = new HashMap(60);
		    localHashMap3.put("ABS", "com.syvotia.formula.AbsCellFunction");
		    localHashMap3.put("ACOS", "com.syvotia.formula.AcosCellFunction");
		    localHashMap3.put("ACOSH", "com.syvotia.formula.AcoshCellFunction");
		    localHashMap3.put("ASIN", "com.syvotia.formula.AsinCellFunction");
		    localHashMap3.put("ASINH", "com.syvotia.formula.AsinhCellFunction");
		    localHashMap3.put("ATAN", "com.syvotia.formula.AtanCellFunction");
		    localHashMap3.put("ATAN2", "com.syvotia.formula.Atan2CellFunction");
		    localHashMap3.put("ATANH", "com.syvotia.formula.AtanhCellFunction");
		    localHashMap3.put("CEILING", "com.syvotia.formula.CeilingCellFunction");
		    localHashMap3.put("COMBIN", "com.syvotia.formula.CombinCellFunction");
		    localHashMap3.put("COS", "com.syvotia.formula.CosCellFunction");
		    localHashMap3.put("COSH", "com.syvotia.formula.CoshCellFunction");
		    // COUNTIF is registered in the MATH map only, so a caller that loads just the STAT
		    // category will not find it, even though COUNT and COUNTA are listed there.
		    localHashMap3.put("COUNTIF", "com.syvotia.formula.CountifCellFunction");
		    localHashMap3.put("DEGREES", "com.syvotia.formula.DegreesCellFunction");
		    localHashMap3.put("EVEN", "com.syvotia.formula.EvenCellFunction");
		    localHashMap3.put("EXP", "com.syvotia.formula.ExpCellFunction");
		    localHashMap3.put("FACT", "com.syvotia.formula.FactCellFunction");
		    localHashMap3.put("FACTDOUBLE", "com.syvotia.formula.FactdoubleCellFunction");
		    localHashMap3.put("FLOOR", "com.syvotia.formula.FloorCellFunction");
		    localHashMap3.put("GCD", "com.syvotia.formula.GcdCellFunction");
		    localHashMap3.put("INT", "com.syvotia.formula.IntCellFunction");
		    localHashMap3.put("LCM", "com.syvotia.formula.LcmCellFunction");
		    localHashMap3.put("LN", "com.syvotia.formula.LnCellFunction");
		    localHashMap3.put("LOG", "com.syvotia.formula.LogCellFunction");
		    localHashMap3.put("LOG10", "com.syvotia.formula.Log10CellFunction");
		    localHashMap3.put("MDETERM", "com.syvotia.formula.MdetermCellFunction");
		    localHashMap3.put("MINVERSE", "com.syvotia.formula.MinverseCellFunction");
		    localHashMap3.put("MMULT", "com.syvotia.formula.MmultCellFunction");
		    localHashMap3.put("MOD", "com.syvotia.formula.ModCellFunction");
		    localHashMap3.put("MROUND", "com.syvotia.formula.MroundCellFunction");
		    localHashMap3.put("MULTINOMIAL", "com.syvotia.formula.MultinomialCellFunction");
		    localHashMap3.put("ODD", "com.syvotia.formula.OddCellFunction");
		    localHashMap3.put("PI", "com.syvotia.formula.PiCellFunction");
		    localHashMap3.put("POWER", "com.syvotia.formula.PowerCellFunction");
		    localHashMap3.put("PRODUCT", "com.syvotia.formula.ProductCellFunction");
		    localHashMap3.put("QUOTIENT", "com.syvotia.formula.QuotientCellFunction");
		    localHashMap3.put("RADIANS", "com.syvotia.formula.RadiansCellFunction");
		    localHashMap3.put("RAND", "com.syvotia.formula.RandCellFunction");
		    localHashMap3.put("RANDBETWEEN", "com.syvotia.formula.RandbetweenCellFunction");
		    localHashMap3.put("ROMAN", "com.syvotia.formula.RomanCellFunction");
		    localHashMap3.put("ROUND", "com.syvotia.formula.RoundCellFunction");
		    localHashMap3.put("ROUNDDOWN", "com.syvotia.formula.RounddownCellFunction");
		    localHashMap3.put("ROUNDUP", "com.syvotia.formula.RoundupCellFunction");
		    localHashMap3.put("SERIESSUM", "com.syvotia.formula.SeriessumCellFunction");
		    localHashMap3.put("SIGN", "com.syvotia.formula.SignCellFunction");
		    localHashMap3.put("SIN", "com.syvotia.formula.SinCellFunction");
		    localHashMap3.put("SINH", "com.syvotia.formula.SinhCellFunction");
		    localHashMap3.put("SQRT", "com.syvotia.formula.SqrtCellFunction");
		    localHashMap3.put("SQRTPI", "com.syvotia.formula.SqrtpiCellFunction");
		    localHashMap3.put("SUBTOTAL", "com.syvotia.formula.SubtotalCellFunction");
		    localHashMap3.put("SUM", "com.syvotia.formula.SumCellFunction");
		    localHashMap3.put("SUMIF", "com.syvotia.formula.SumifCellFunction");
		    localHashMap3.put("SUMPRODUCT", "com.syvotia.formula.SumproductCellFunction");
		    localHashMap3.put("SUMSQ", "com.syvotia.formula.SumsqCellFunction");
		    localHashMap3.put("SUMX2MY2", "com.syvotia.formula.Sumx2my2CellFunction");
		    localHashMap3.put("SUMX2PY2", "com.syvotia.formula.Sumx2py2CellFunction");
		    localHashMap3.put("SUMXMY2", "com.syvotia.formula.Sumxmy2CellFunction");
		    localHashMap3.put("TAN", "com.syvotia.formula.TanCellFunction");
		    localHashMap3.put("TANH", "com.syvotia.formula.TanhCellFunction");
		    localHashMap3.put("TRUNC", "com.syvotia.formula.TruncCellFunction");
		    
		    localHashMap = localHashMap3;
		}
		//字符串函数
		else if (type == CellFunctionType.STRING)
		{
			// Thirty entries; a capacity of 30 becomes a table of 32 with a threshold of 24, so
			// the 25th put grows it to 64.
			HashMap localHashMap4 = new HashMap(30);
			
			localHashMap4.put("CHAR", "com.syvotia.formula.CharCellFunction");
			localHashMap4.put("CLEAN", "com.syvotia.formula.CleanCellFunction");
			localHashMap4.put("CODE", "com.syvotia.formula.CodeCellFunction");
			localHashMap4.put("CONCATENATE", "com.syvotia.formula.ConcatenateCellFunction");
			localHashMap4.put("DOLLAR", "com.syvotia.formula.DollarCellFunction");
			localHashMap4.put("EXACT", "com.syvotia.formula.ExactCellFunction");
			localHashMap4.put("FIND", "com.syvotia.formula.FindCellFunction");
			// Each B-suffixed name (FINDB, LEFTB, LENB, MIDB, REPLACEB, RIGHTB, SEARCHB) maps to
			// the same class name as its plain counterpart. A lookup by either spelling yields one
			// and the same implementation class.
			localHashMap4.put("FINDB", "com.syvotia.formula.FindCellFunction");
			localHashMap4.put("FIXED", "com.syvotia.formula.FixedCellFunction");
			localHashMap4.put("LEFT", "com.syvotia.formula.LeftCellFunction");
			localHashMap4.put("LEFTB", "com.syvotia.formula.LeftCellFunction");
			localHashMap4.put("LEN", "com.syvotia.formula.LenCellFunction");
			localHashMap4.put("LENB", "com.syvotia.formula.LenCellFunction");
			localHashMap4.put("LOWER", "com.syvotia.formula.LowerCellFunction");
			localHashMap4.put("MID", "com.syvotia.formula.MidCellFunction");
			localHashMap4.put("MIDB", "com.syvotia.formula.MidCellFunction");
			localHashMap4.put("PROPER", "com.syvotia.formula.ProperCellFunction");
			
			localHashMap4.put("REPLACE", "com.syvotia.formula.ReplaceCellFunction");
			localHashMap4.put("REPLACEB", "com.syvotia.formula.ReplaceCellFunction");
			localHashMap4.put("REPT", "com.syvotia.formula.ReptCellFunction");
			localHashMap4.put("RIGHT", "com.syvotia.formula.RightCellFunction");
			localHashMap4.put("RIGHTB", "com.syvotia.formula.RightCellFunction");
			localHashMap4.put("SEARCH", "com.syvotia.formula.SearchCellFunction");
			localHashMap4.put("SEARCHB", "com.syvotia.formula.SearchCellFunction");
			localHashMap4.put("SUBSTITUTE", "com.syvotia.formula.SubstituteCellFunction");
			// Single-letter keys such as T here, and N in the INFO map, must match exactly. A key
			// differing only in case is a different key.
			localHashMap4.put("T", "com.syvotia.formula.TCellFunction");
			localHashMap4.put("TEXT", "com.syvotia.formula.TextCellFunction");
			localHashMap4.put("TRIM", "com.syvotia.formula.TrimCellFunction");
			localHashMap4.put("UPPER", "com.syvotia.formula.UpperCellFunction");
			localHashMap4.put("VALUE", "com.syvotia.formula.ValueCellFunction");
			
			localHashMap = localHashMap4;
		}
		//数据库函数
		else if (type == CellFunctionType.DATABASE)
		{
			// Thirteen entries; a capacity of 13 becomes a table of 16 with a threshold of 12, so
			// the last put, GETPIVOTDATA, triggers one resize to 32.
			HashMap localHashMap5 = new HashMap(13);
			
			localHashMap5.put("DAVERAGE", "com.syvotia.formula.DaverageCellFunction");
			localHashMap5.put("DCOUNT", "com.syvotia.formula.DcountCellFunction");
			localHashMap5.put("DCOUNTA", "com.syvotia.formula.DcountaCellFunction");
			localHashMap5.put("DGET", "com.syvotia.formula.DgetCellFunction");
			localHashMap5.put("DMAX", "com.syvotia.formula.DmaxCellFunction");
			localHashMap5.put("DMIN", "com.syvotia.formula.DminCellFunction");
			localHashMap5.put("DPRODUCT", "com.syvotia.formula.DproductCellFunction");
			localHashMap5.put("DSTDEV", "com.syvotia.formula.DstdevCellFunction");
			localHashMap5.put("DSTDEVP", "com.syvotia.formula.DstdevpCellFunction");
			localHashMap5.put("DSUM", "com.syvotia.formula.DsumCellFunction");
			localHashMap5.put("DVAR", "com.syvotia.formula.DvarCellFunction");
			localHashMap5.put("DVARP", "com.syvotia.formula.DvarpCellFunction");
			// GETPIVOTDATA is registered in this DATABASE map, so it is found only when the caller
			// asks for that category.
			localHashMap5.put("GETPIVOTDATA", "com.syvotia.formula.GetpivotdataCellFunction");
			
			localHashMap = localHashMap5;
		}
		//信息函数
		else if (type == CellFunctionType.INFO)
		{
			// Eighteen entries; a capacity of 18 becomes a table of 32 with a threshold of 24, so
			// filling it causes no resize.
			HashMap localHashMap6 = new HashMap(18);
			
			localHashMap6.put("CELL", "com.syvotia.formula.CellCellFunction");
			localHashMap6.put("COUNTBLANK", "com.syvotia.formula.CountblankCellFunction");
			// This key contains a dot and maps to a class name without one. A caller must look it
			// up as the full string ERROR.TYPE, so splitting names at dots before lookup would
			// miss it.
			localHashMap6.put("ERROR.TYPE", "com.syvotia.formula.ErrorTypeCellFunction");
			localHashMap6.put("INFO", "com.syvotia.formula.InfoCellFunction");
			localHashMap6.put("ISBLANK", "com.syvotia.formula.IsblankCellFunction");
			localHashMap6.put("ISERR", "com.syvotia.formula.IserrCellFunction");
			localHashMap6.put("ISERROR", "com.syvotia.formula.IserrorCellFunction");
			localHashMap6.put("ISEVEN", "com.syvotia.formula.IsevenCellFunction");
			localHashMap6.put("ISLOGICAL", "com.syvotia.formula.IslogicalCellFunction");
			localHashMap6.put("ISNA", "com.syvotia.formula.IsnaCellFunction");
			localHashMap6.put("ISNONTEXT", "com.syvotia.formula.IsnontextCellFunction");
			localHashMap6.put("ISNUMBER", "com.syvotia.formula.IsnumberCellFunction");
			localHashMap6.put("ISODD", "com.syvotia.formula.IsoddCellFunction");
			localHashMap6.put("ISREF", "com.syvotia.formula.IsrefCellFunction");
			localHashMap6.put("ISTEXT", "com.syvotia.formula.IstextCellFunction");
			localHashMap6.put("N", "com.syvotia.formula.NCellFunction");
			localHashMap6.put("NA", "com.syvotia.formula.NaCellFunction");
			localHashMap6.put("TYPE", "com.syvotia.formula.TypeCellFunction");
			localHashMap = localHashMap6;
		}
		//工程函数
		else if (type == CellFunctionType.ENGINEER)
		{
			// Thirty-nine entries; a capacity of 39 becomes a table of 64 with a threshold of 48,
			// so filling it causes no resize.
			HashMap localHashMap7 = new HashMap(39);
			
			localHashMap7.put("BESSELI", "com.syvotia.formula.BesseliCellFunction");
			localHashMap7.put("BESSELJ", "com.syvotia.formula.BesseljCellFunction");
			localHashMap7.put("BESSELK", "com.syvotia.formula.BesselkCellFunction");
			localHashMap7.put("BESSELY", "com.syvotia.formula.BesselyCellFunction");
			localHashMap7.put("BIN2DEC", "com.syvotia.formula.Bin2decCellFunction");
			localHashMap7.put("BIN2HEX", "com.syvotia.formula.Bin2hexCellFunction");
			localHashMap7.put("BIN2OCT", "com.syvotia.formula.Bin2octCellFunction");
			localHashMap7.put("COMPLEX", "com.syvotia.formula.ComplexCellFunction");
			localHashMap7.put("CONVERT", "com.syvotia.formula.ConvertCellFunction");
			localHashMap7.put("DEC2BIN", "com.syvotia.formula.Dec2binCellFunction");
			localHashMap7.put("DEC2HEX", "com.syvotia.formula.Dec2hexCellFunction");
			localHashMap7.put("DEC2OCT", "com.syvotia.formula.Dec2octCellFunction");
			localHashMap7.put("DELTA", "com.syvotia.formula.DeltaCellFunction");
			localHashMap7.put("ERF", "com.syvotia.formula.ErfCellFunction");
			localHashMap7.put("ERFC", "com.syvotia.formula.ErfcCellFunction");
			localHashMap7.put("GESTEP", "com.syvotia.formula.GestepCellFunction");
			localHashMap7.put("HEX2BIN", "com.syvotia.formula.Hex2binCellFunction");
			localHashMap7.put("HEX2DEC", "com.syvotia.formula.Hex2decCellFunction");
			localHashMap7.put("HEX2OCT", "com.syvotia.formula.Hex2octCellFunction");
			localHashMap7.put("IMABS", "com.syvotia.formula.ImabsCellFunction");
			localHashMap7.put("IMAGINARY", "com.syvotia.formula.ImaginaryCellFunction");
			localHashMap7.put("IMARGUMENT", "com.syvotia.formula.ImargumentCellFunction");
			localHashMap7.put("IMCONJUGATE", "com.syvotia.formula.ImconjugateCellFunction");
			localHashMap7.put("IMCOS", "com.syvotia.formula.ImcosCellFunction");
			localHashMap7.put("IMDIV", "com.syvotia.formula.ImdivCellFunction");
			localHashMap7.put("IMEXP", "com.syvotia.formula.ImexpCellFunction");
			localHashMap7.put("IMLN", "com.syvotia.formula.ImlnCellFunction");
			localHashMap7.put("IMLOG10", "com.syvotia.formula.Imlog10CellFunction");
			localHashMap7.put("IMLOG2", "com.syvotia.formula.Imlog2CellFunction");
			localHashMap7.put("IMPOWER", "com.syvotia.formula.ImpowerCellFunction");
			localHashMap7.put("IMPRODUCT", "com.syvotia.formula.ImproductCellFunction");
			localHashMap7.put("IMREAL", "com.syvotia.formula.ImrealCellFunction");
			localHashMap7.put("IMSIN", "com.syvotia.formula.ImsinCellFunction");
			localHashMap7.put("IMSQRT", "com.syvotia.formula.ImsqrtCellFunction");
			localHashMap7.put("IMSUB", "com.syvotia.formula.ImsubCellFunction");
			localHashMap7.put("IMSUM", "com.syvotia.formula.ImsumCellFunction");
			
			localHashMap7.put("OCT2BIN", "com.syvotia.formula.Oct2binCellFunction");
			localHashMap7.put("OCT2DEC", "com.syvotia.formula.Oct2decCellFunction");
			localHashMap7.put("OCT2HEX", "com.syvotia.formula.Oct2hexCellFunction");
			
			localHashMap = localHashMap7;
		}
		//财务函数
		else if (type == CellFunctionType.FINANCE)
		{
			// Fifty-one entries; a capacity of 51 becomes a table of 64 with a threshold of 48.
			// The 49th put doubles the table to 128 before the last three entries are added.
			HashMap localHashMap8 = new HashMap(51);
			
			localHashMap8.put("ACCRINT", "com.syvotia.formula.AccrintCellFunction");
			localHashMap8.put("ACCRINTM", "com.syvotia.formula.AccrintmCellFunction");
			localHashMap8.put("AMORDEGRC", "com.syvotia.formula.AmordegrcCellFunction");
			localHashMap8.put("AMORLINC", "com.syvotia.formula.AmorlincCellFunction");
			localHashMap8.put("COUPDAYBS", "com.syvotia.formula.CoupdaybsCellFunction");
			localHashMap8.put("COUPDAYS", "com.syvotia.formula.CoupdaysCellFunction");
			localHashMap8.put("COUPDAYSNC", "com.syvotia.formula.CoupdaysncCellFunction");
			localHashMap8.put("COUPNCD", "com.syvotia.formula.CoupncdCellFunction");
			localHashMap8.put("COUPNUM", "com.syvotia.formula.CoupnumCellFunction");
			localHashMap8.put("COUPPCD", "com.syvotia.formula.CouppcdCellFunction");
			localHashMap8.put("CUMIPMT", "com.syvotia.formula.CumipmtCellFunction");
			localHashMap8.put("CUMPRINC", "com.syvotia.formula.CumprincCellFunction");
			localHashMap8.put("DB", "com.syvotia.formula.DbCellFunction");
			localHashMap8.put("DDB", "com.syvotia.formula.DdbCellFunction");
			localHashMap8.put("DISC", "com.syvotia.formula.DiscCellFunction");
			localHashMap8.put("DOLLARDE", "com.syvotia.formula.DollardeCellFunction");
			localHashMap8.put("DOLLARFR", "com.syvotia.formula.DollarfrCellFunction");
			localHashMap8.put("DURATION", "com.syvotia.formula.DurationCellFunction");
			localHashMap8.put("EFFECT", "com.syvotia.formula.EffectCellFunction");
			localHashMap8.put("FV", "com.syvotia.formula.FvCellFunction");
			localHashMap8.put("FVSCHEDULE", "com.syvotia.formula.FvscheduleCellFunction");
			
			localHashMap8.put("INTRATE", "com.syvotia.formula.IntrateCellFunction");
			localHashMap8.put("IPMT", "com.syvotia.formula.IpmtCellFunction");
			localHashMap8.put("IRR", "com.syvotia.formula.IrrCellFunction");
			localHashMap8.put("MDURATION", "com.syvotia.formula.MdurationCellFunction");
			localHashMap8.put("MIRR", "com.syvotia.formula.MirrCellFunction");
			
			localHashMap8.put("NOMINAL", "com.syvotia.formula.NominalCellFunction");
			localHashMap8.put("NPER", "com.syvotia.formula.NperCellFunction");
			localHashMap8.put("NPV", "com.syvotia.formula.NpvCellFunction");
			localHashMap8.put("ODDFPRICE", "com.syvotia.formula.OddfpriceCellFunction");
			localHashMap8.put("ODDFYIELD", "com.syvotia.formula.OddfyieldCellFunction");
			localHashMap8.put("ODDLYIELD", "com.syvotia.formula.OddlyieldCellFunction");
			localHashMap8.put("ODDLPRICE", "com.syvotia.formula.OddlpriceCellFunction");
			localHashMap8.put("PMT", "com.syvotia.formula.PmtCellFunction");
			localHashMap8.put("PPMT", "com.syvotia.formula.PpmtCellFunction");
			localHashMap8.put("PRICE", "com.syvotia.formula.PriceCellFunction");
			localHashMap8.put("PRICEDISC", "com.syvotia.formula.PricediscCellFunction");
			localHashMap8.put("PRICEMAT", "com.syvotia.formula.PricematCellFunction");
			localHashMap8.put("PV", "com.syvotia.formula.PvCellFunction");
			localHashMap8.put("RATE", "com.syvotia.formula.RateCellFunction");
			localHashMap8.put("RECEIVED", "com.syvotia.formula.ReceivedCellFunction");
			localHashMap8.put("SLN", "com.syvotia.formula.SlnCellFunction");
			localHashMap8.put("SYD", "com.syvotia.formula.SydCellFunction");
			localHashMap8.put("TBILLEQ", "com.syvotia.formula.TbilleqCellFunction");
			localHashMap8.put("TBILLPRICE", "com.syvotia.formula.TbillpriceCellFunction");
			localHashMap8.put("VDB", "com.syvotia.formula.VdbCellFunction");
			localHashMap8.put("XIRR", "com.syvotia.formula.XirrCellFunction");
			localHashMap8.put("XNPV", "com.syvotia.formula.XnpvCellFunction");
			localHashMap8.put("YIELD", "com.syvotia.formula.YieldCellFunction");
			localHashMap8.put("YIELDDISC", "com.syvotia.formula.YielddiscCellFunction");
			localHashMap8.put("YIELDMAT", "com.syvotia.formula.YieldmatCellFunction");
			
			localHashMap = localHashMap8;
		}
		//统计函数
		else if (type == CellFunctionType.STAT)
		{
			// Seventy-eight entries, the largest category; a capacity of 78 becomes a table of 128
			// with a threshold of 96, so no resize happens.
			HashMap localHashMap9 = new HashMap(78);
			
			localHashMap9.put("AVEDEV", "com.syvotia.formula.AvedevCellFunction");
			localHashMap9.put("AVERAGE", "com.syvotia.formula.AverageCellFunction");
			localHashMap9.put("AVERAGEA", "com.syvotia.formula.AverageaCellFunction");
			localHashMap9.put("BETADIST", "com.syvotia.formula.BetadistCellFunction");
			localHashMap9.put("BETAINV", "com.syvotia.formula.BetainvCellFunction");
			localHashMap9.put("BINOMDIST", "com.syvotia.formula.BinomdistCellFunction");
			localHashMap9.put("CHIDIST", "com.syvotia.formula.ChidistCellFunction");
			localHashMap9.put("CHIINV", "com.syvotia.formula.ChiinvCellFunction");
			localHashMap9.put("CHITEST", "com.syvotia.formula.ChitestCellFunction");
			localHashMap9.put("CONFIDENCE", "com.syvotia.formula.ConfidenceCellFunction");
			localHashMap9.put("CORREL", "com.syvotia.formula.CorrelCellFunction");
			localHashMap9.put("COUNT", "com.syvotia.formula.CountCellFunction");
			localHashMap9.put("COUNTA", "com.syvotia.formula.CountaCellFunction");
			
			localHashMap9.put("COVAR", "com.syvotia.formula.CovarCellFunction");
			localHashMap9.put("CRITBINOM", "com.syvotia.formula.CritbinomCellFunction");
			localHashMap9.put("DEVSQ", "com.syvotia.formula.DevsqCellFunction");
			localHashMap9.put("EXPONDIST", "com.syvotia.formula.ExpondistCellFunction");
			localHashMap9.put("FDIST", "com.syvotia.formula.FdistCellFunction");
			
			localHashMap9.put("FINV", "com.syvotia.formula.FinvCellFunction");
			localHashMap9.put("FISHER", "com.syvotia.formula.FisherCellFunction");
			localHashMap9.put("FISHERINV", "com.syvotia.formula.FisherinvCellFunction");
			localHashMap9.put("FORECAST", "com.syvotia.formula.ForecastCellFunction");
			localHashMap9.put("FREQUENCY", "com.syvotia.formula.FrequencyCellFunction");
			localHashMap9.put("FTEST", "com.syvotia.formula.FtestCellFunction");
			localHashMap9.put("GAMMADIST", "com.syvotia.formula.GammadistCellFunction");
			localHashMap9.put("GAMMAINV", "com.syvotia.formula.GammainvCellFunction");
			localHashMap9.put("GAMMALN", "com.syvotia.formula.GammalnCellFunction");
			localHashMap9.put("GEOMEAN", "com.syvotia.formula.GeomeanCellFunction");
			localHashMap9.put("GROWTH", "com.syvotia.formula.GrowthCellFunction");
			localHashMap9.put("HARMEAN", "com.syvotia.formula.HarmeanCellFunction");
			
			localHashMap9.put("HYPGEOMDIST", "com.syvotia.formula.HypgeomdistCellFunction");
			localHashMap9.put("INTERCEPT", "com.syvotia.formula.InterceptCellFunction");
			localHashMap9.put("KURT", "com.syvotia.formula.KurtCellFunction");
			localHashMap9.put("LARGE", "com.syvotia.formula.LargeCellFunction");
			localHashMap9.put("LINEST", "com.syvotia.formula.LinestCellFunction");
			
			localHashMap9.put("LOGEST", "com.syvotia.formula.LogestCellFunction");
			localHashMap9.put("LOGINV", "com.syvotia.formula.LoginvCellFunction");
			localHashMap9.put("LOGNORMDIST", "com.syvotia.formula.LognormdistCellFunction");
			localHashMap9.put("MAX", "com.syvotia.formula.MaxCellFunction");
			localHashMap9.put("MAXA", "com.syvotia.formula.MaxaCellFunction");
			localHashMap9.put("MEDIAN", "com.syvotia.formula.MedianCellFunction");
			localHashMap9.put("MIN", "com.syvotia.formula.MinCellFunction");
			localHashMap9.put("MINA", "com.syvotia.formula.MinaCellFunction");
			localHashMap9.put("MODE", "com.syvotia.formula.ModeCellFunction");
			localHashMap9.put("NEGBINOMDIST", "com.syvotia.formula.NegbinomdistCellFunction");
			localHashMap9.put("NORMDIST", "com.syvotia.formula.NormdistCellFunction");
			
			localHashMap9.put("NORMINV", "com.syvotia.formula.NorminvCellFunction");
			localHashMap9.put("NORMSDIST", "com.syvotia.formula.NormsdistCellFunction");
			localHashMap9.put("NORMSINV", "com.syvotia.formula.NormsinvCellFunction");
			localHashMap9.put("PEARSON", "com.syvotia.formula.PearsonCellFunction");
			localHashMap9.put("PERCENTILE", "com.syvotia.formula.PercentileCellFunction");
			
			localHashMap9.put("PERCENTRANK", "com.syvotia.formula.PercentrankCellFunction");
			localHashMap9.put("PERMUT", "com.syvotia.formula.PermutCellFunction");
			localHashMap9.put("POISSON", "com.syvotia.formula.PoissonCellFunction");
			localHashMap9.put("PROB", "com.syvotia.formula.ProbCellFunction");
			localHashMap9.put("QUARTILE", "com.syvotia.formula.QuartileCellFunction");
			
			
			localHashMap9.put("RANK", "com.syvotia.formula.RankCellFunction");
			localHashMap9.put("RSQ", "com.syvotia.formula.RsqCellFunction");
			localHashMap9.put("SKEW", "com.syvotia.formula.SkewCellFunction");
			localHashMap9.put("SLOPE", "com.syvotia.formula.SlopeCellFunction");
			localHashMap9.put("SMALL", "com.syvotia.formula.SmallCellFunction");
			
			localHashMap9.put("STANDARDIZE", "com.syvotia.formula.StandardizeCellFunction");
			localHashMap9.put("STDEV", "com.syvotia.formula.StdevCellFunction");
			localHashMap9.put("STDEVA", "com.syvotia.formula.StdevaCellFunction");
			localHashMap9.put("STDEVP", "com.syvotia.formula.StdevpCellFunction");
			localHashMap9.put("STDEVPA", "com.syvotia.formula.StdevpaCellFunction");
			
			localHashMap9.put("STEYX", "com.syvotia.formula.SteyxCellFunction");
			localHashMap9.put("TDIST", "com.syvotia.formula.TdistCellFunction");
			localHashMap9.put("TINV", "com.syvotia.formula.TinvCellFunction");
			localHashMap9.put("TREND", "com.syvotia.formula.TrendCellFunction");
			localHashMap9.put("TRIMMEAN", "com.syvotia.formula.TrimmeanCellFunction");
			
			localHashMap9.put("TTEST", "com.syvotia.formula.TtestCellFunction");
			localHashMap9.put("VAR", "com.syvotia.formula.VarCellFunction");
			localHashMap9.put("VARA", "com.syvotia.formula.VaraCellFunction");
			localHashMap9.put("VARP", "com.syvotia.formula.VarpCellFunction");
			localHashMap9.put("VARPA", "com.syvotia.formula.VarpaCellFunction");
			localHashMap9.put("WEIBULL", "com.syvotia.formula.WeibullCellFunction");
			localHashMap9.put("ZTEST", "com.syvotia.formula.ZtestCellFunction");
			
			localHashMap = localHashMap9;
		}
		else if (type == CellFunctionType.CELL)
		{
		   // Sixteen entries; a capacity of 16 keeps a table of 16 with a threshold of 12. The
		   // 13th put, LOOKUP, grows it to 32 before MATCH through VLOOKUP go in.
		   HashMap localHashMap10 = new HashMap(16);
		   
		   localHashMap10.put("ADDRESS", "com.syvotia.formula.AddressCellFunction");
		   localHashMap10.put("AREAS", "com.syvotia.formula.AreasCellFunction");
		   localHashMap10.put("CHOOSE", "com.syvotia.formula.ChooseCellFunction");
		   localHashMap10.put("COLUMN", "com.syvotia.formula.ColumnCellFunction");
		   localHashMap10.put("COLUMNS", "com.syvotia.formula.ColumnsCellFunction");
		   localHashMap10.put("HLOOKUP", "com.syvotia.formula.HlookupCellFunction");
		   localHashMap10.put("HYPERLINK", "com.syvotia.formula.HyperlinkCellFunction");
		   localHashMap10.put("INDEX", "com.syvotia.formula.IndexCellFunction");
		   localHashMap10.put("INDIRECT", "com.syvotia.formula.IndirectCellFunction");
		   localHashMap10.put("LOOKUP", "com.syvotia.formula.LookupCellFunction");
		   localHashMap10.put("MATCH", "com.syvotia.formula.MatchCellFunction");
		   localHashMap10.put("OFFSET", "com.syvotia.formula.OffsetCellFunction");
		   localHashMap10.put("ROW", "com.syvotia.formula.RowCellFunction");
		   localHashMap10.put("ROWS", "com.syvotia.formula.RowsCellFunction");
		   localHashMap10.put("TRANSPOSE", "com.syvotia.formula.TransposeCellFunction");
		   localHashMap10.put("VLOOKUP", "com.syvotia.formula.VlookupCellFunction");
		   localHashMap = localHashMap10;
		}
		else
		{
			// Reached for any CellFunctionType value not matched above. Adding a category to
			// CellFunctionType without a branch here makes every request for it throw. String
			// concatenation renders a null type as the text null in the message.
			throw new IllegalArgumentException("error type=" + type);
		}
		
		// Each call builds and returns a new raw HashMap, so the caller owns it and may modify it
		// without affecting later calls. The cost is rebuilding up to seventy-eight entries on
		// every call.
		return localHashMap;
	}
}

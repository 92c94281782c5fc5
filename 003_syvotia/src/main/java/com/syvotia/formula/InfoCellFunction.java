/*
 * Answers INFO queries about the environment. The type is lower-cased and matched against fixed
 * names, and each answer comes from system properties, the Java Runtime, or the workbook and table
 * model of the CellFormulaContext. It overrides evaluate, which receives the context, rather than
 * computeValue.
 */
package com.syvotia.formula;

import java.io.File;
import java.util.List;

import javax.swing.table.TableModel;

import com.syvotia.swing.AbstractDataGridModel;

class InfoCellFunction extends CellFunction
{
    private static final String infoDirectory = "directory";

    private static final String infoMemAvail = "memavail";

    private static final String infoMemUsed = "memused";

    private static final String infoNumFile = "numfile";

    private static final String infoOrigin = "origin";

    private static final String infoOsVersion = "osversion";

    private static final String infoRecalc = "recalc";

    private static final String infoRelease = "release";

    private static final String infoSystem = "system";

    private static final String infoTotMem = "totmem";

    public InfoCellFunction()
    {
        super("INFO");
    }

    /**
     * The info types this program holds; origin (no scrolled corner reaches a formula) and release
     * give the value error, as does an unknown type. Memory is the Java heap's, in bytes.
     */
    @Override
    public Object evaluate(FormulaContext context, List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }
        String type = CellUtils.getString(arguments.get(0));
        if (type == null)
        {
            throw valueError;
        }
        // Lower-casing makes matching case-insensitive, so "OSVersion" matches osversion.
        type = type.toLowerCase();
        Runtime runtime = Runtime.getRuntime();
        // A context of any other class throws ClassCastException here, before any type is checked.
        CellFormulaContext cellContext = (CellFormulaContext) context;
        if (infoDirectory.equals(type))
        {
            // The trailing separator makes a path that a file name can be appended to.
            return System.getProperty("user.dir") + File.separator;
        }
        else if (infoMemAvail.equals(type))
        {
            // Available memory is the heap headroom: maximum minus allocated plus what is free
            // within the allocated part. With a maximum of 512 MB, 256 MB allocated and 56 MB
            // free, it gives 312 MB.
            return new Double(runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory());
        }
        else if (infoMemUsed.equals(type))
        {
            // Used memory is the allocated heap minus its free part.
            return new Double(runtime.totalMemory() - runtime.freeMemory());
        }
        else if (infoTotMem.equals(type))
        {
            return new Double(runtime.maxMemory());
        }
        else if (infoNumFile.equals(type))
        {
            // numfile counts the sheets of the context's workbook.
            return new Integer(cellContext.getWorkBook().getSheetCount());
        }
        else if (infoOsVersion.equals(type))
        {
            return System.getProperty("os.name") + " " + System.getProperty("os.version");
        }
        else if (infoRecalc.equals(type))
        {
            TableModel model = cellContext.getTableModel();
            // Reports Manual only for an AbstractDataGridModel whose automatic calculation is off.
            // Any other model reads Automatic.
            return model instanceof AbstractDataGridModel
                    && !((AbstractDataGridModel) model).getAutoCalculateFormula() ? "Manual" : "Automatic";
        }
        else if (infoSystem.equals(type))
        {
            // Any OS name that does not start with Mac reports pcdos.
            return System.getProperty("os.name").startsWith("Mac") ? "mac" : "pcdos";
        }
        throw valueError;
    }
}

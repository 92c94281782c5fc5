package com.syvotia.formula;

import java.util.List;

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

    @Override
    public Object computeValue(List arguments)
    {
        // Every call yields null, whatever the requested info type.
        return (null);
    }
}

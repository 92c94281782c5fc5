package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of function HYPERLINK: HYPERLINK(link_location, [friendly_name]).
 */
class HyperlinkCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public HyperlinkCellFunction() {
        super("HYPERLINK");
    }

    /**
     * Compute value of HYPERLINK function: the cell shows the friendly name, or the link location
     * when no name is given.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 1 || args.size() > 2) {
            throw valueError;
        }
        String location = CellUtils.getString(args.get(0));
        if (location == null) {
            throw valueError;
        }
        return (args.size() == 2) ? CellUtils.getObject(args.get(1)) : location;
    }
}

/*
 * Finds files directly inside each directory in args, without recursion, whose names match args'
 * name. The matches are gathered into one list in directory order. A directory listed twice
 * contributes its matches twice. dirs must be non-null, and an empty list gives an empty result.
 */
package com.syvotia.swing;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class DefaultFileFinder implements FileFinder {

    public List<File> findFiles(final FileFinderArgs args) {
        List<File> ret = new ArrayList<File>();
        List<File> dirs = args.getDirs();
        for (File dir : dirs) {
            final String name = args.getName();
            final MatchType matchType = args.getMatchType();
            final boolean ignoreCase = args.isIgnoreCase();
            File[] files = dir.listFiles(new FileFilter() {

                public boolean accept(File pathname) {
                    String fn = pathname.getName();
                    // EXACT compares the whole file name with name, ignoring case or not according
                    // to ignoreCase.
                    if (matchType == MatchType.EXACT) {
                        if (ignoreCase && fn.equalsIgnoreCase(name)) {
                            return true;
                        }
                        if (!ignoreCase && fn.equals(name)) {
                            return true;
                        }
                    } else if (matchType == MatchType.WILDCARD) {
                        return false;
                    } else if (matchType == MatchType.REGEX) {
                        return false;
                    }
                    return false;
                }
            });
            // listFiles returns null when dir is not a readable directory, so such entries add
            // nothing instead of failing.
            ret.addAll(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        }
        return ret;
    }
}

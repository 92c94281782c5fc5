/*
 * Mutable parameters for FileFinder: the name to match, how to match it, whether case is ignored,
 * and the directories to search. Nothing here is validated. dirs must be set before a search, and
 * ignoreCase defaults to false.
 */
package com.syvotia.swing;

import java.io.File;
import java.util.List;

class FileFinderArgs {

    private String name;
    /**
     * A null matchType matches no file in DefaultFileFinder.
     */
    private MatchType matchType;
    private List<File> dirs;
    private boolean ignoreCase;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public List<File> getDirs() {
        return dirs;
    }

    public void setDirs(List<File> dirs) {
        this.dirs = dirs;
    }
}

/*
 * Implemented by DefaultFileFinder, which returns an empty list, not null, when nothing matches.
 */
package com.syvotia.swing;

import java.io.File;
import java.util.List;

/**
 *
 * 根据指定的args在指定的目录查找文件。
 *
 */
interface FileFinder {

    List<File> findFiles(FileFinderArgs args);
}

/*
 * Orders File objects for a listing: directories always come before plain files. Within the same
 * kind, compareFiles applies the chosen OrderBy, using the FileView's display names, modification
 * times, lengths, or File's own path comparison.
 */
package com.syvotia.swing.model;

import java.io.File;
import java.util.Comparator;

import javax.swing.filechooser.FileView;

class FileComparator implements Comparator{
	public enum OrderBy{
		SYSTEM_DEFAULT,
		DISPLAY_NAME,
		LAST_MODIFIED,
		SIZE
	};
	
	private OrderBy orderBy;
	private FileView fileView;
	/**
	 * Instances are created only through getInstance.
	 */
	private FileComparator(OrderBy orderBy,FileView fileView){
		this.orderBy = orderBy;
		this.fileView = fileView;
	}
	 /**	 
	  * @param orderBy 排序
	 * @param fileView 展现
	  */
	public static Comparator getInstance(OrderBy orderBy,FileView fileView){
		return new FileComparator(orderBy,fileView);
	}

	public int compare(Object o1, Object o2) {
		File f1 = (File)o1;
		File f2 = (File)o2;
		boolean aDirectory = f1.isDirectory();
		boolean bDirectory = f2.isDirectory();
		// Directories come before files
		if (aDirectory && bDirectory) {
		    return compareFiles(f1,f2);
		} else if (aDirectory) {
		    // Example: a directory compared with a plain file gives -1 whatever the OrderBy is.
		    return -1;
		} else if (bDirectory) {
		    return 1;
		}
		return compareFiles(f1,f2);
	    }

	private int compareFiles(File f1, File f2) {
		if(orderBy == OrderBy.DISPLAY_NAME){
			return fileView.getName(f1).compareTo(fileView.getName(f2));
		}else if(orderBy == OrderBy.LAST_MODIFIED){
			return Long.compare(f1.lastModified(), f2.lastModified());
		}else if(orderBy == OrderBy.SIZE){
			return Long.compare(f1.length(), f2.length());
		}
		// SYSTEM_DEFAULT falls back to File.compareTo, the platform's pathname order.
		return f1.compareTo(f2);
	}

}

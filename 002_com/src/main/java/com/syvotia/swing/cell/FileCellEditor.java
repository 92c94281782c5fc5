/*
 * Renames a file on commit. setValue records the edited File, commitEdit renames it to the typed
 * name, and getValue returns the renamed file.
 */
package com.syvotia.swing.cell;

import java.io.File;
import java.text.ParseException;

import javax.swing.filechooser.FileSystemView;

/**
 * 文件单元格编辑器.
 * <p>
 * 提交编辑时，将文件重命名为输入的文件名。
 * </p>
 */
public class FileCellEditor extends DefaultCellEditor {
	private File file,currentFile;
	private FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	
	public FileCellEditor() {
		setCellProvider(FileProvider.getInstance());
	}

	
	/**
	 * Does nothing when no File has been set or when the name is unchanged.
	 */
	protected void commitEdit() throws ParseException {
		String nName = textField.getText();
		File nFile = null;
		if (file != null) {
			String oName = file.getName();
			if(oName.equals(nName)){
				return ;
			}
			// 文件名中不允许的字符
			for (int i = 0, n = "/\\:*?<>|".length(); i < n; i++) {
				char c = "/\\:*?<>|".charAt(i);
				int index;
				if ((index = nName.indexOf(c)) != -1) {
					throw new ParseException("Invalid char in file name", index);
				}
			}
			nFile = new File(file.getParent(), nName);
			// If renameTo fails, currentFile stays the old file and a ParseException is raised.
			if (file.renameTo(nFile)) {
				currentFile = fileSystemView.getChild(file.getParentFile(), nName);
			} else {
				throw new ParseException("Cannot rename file", 0);
			}
		}
	}

	
	/**
	 * Only File values are recorded. Any other value leaves the previous file in place.
	 */
	protected void setValue(Object value) {
		super.setValue(value);
		if (value instanceof File) {
			file = (File) value;
			currentFile = file;
		}
	}

	
	protected Object getValue() {
		return currentFile;
	}
}

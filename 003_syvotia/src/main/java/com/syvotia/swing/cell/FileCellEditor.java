package com.syvotia.swing.cell;

import java.io.File;
import java.text.ParseException;

import javax.swing.filechooser.FileSystemView;

/**
 * 文件 CellEditor
 *
 */
public class FileCellEditor extends DefaultCellEditor {

	/**
	 * Characters rejected in a new file name. The error offset is where the first listed character
	 * that is present occurs.
	 */
	private static final String INVALID_CHARS = "/\\:*?<>|";

	private File file;
	private FileSystemView fileSystemView;

	public FileCellEditor() {
		fileSystemView = FileSystemView.getFileSystemView();
		setCellProvider(FileProvider.getInstance());
	}

	private void validateFileName(String name) throws ParseException {
		int max = INVALID_CHARS.length();
		for (int i = 0; i < max; i++) {
			char c = INVALID_CHARS.charAt(i);
			int pos = name.indexOf(c);
			if (pos != -1) {
				throw new ParseException("Invalid char in file name", pos);
			}
		}
	}

	/**
	 * An unchanged name, or the shown name left as it is, does nothing. After a successful rename,
	 * file becomes the FileSystemView child, so getValue returns the renamed file; a failed rename
	 * is a ParseException.
	 */
	protected void commitEdit() throws ParseException {
		String newName = textField.getText();
		if (file != null) {
			if (file.getName().equals(newName) || newName.equals(fileSystemView.getSystemDisplayName(file))) {
				return;
			}
			validateFileName(newName);
			File newFile = new File(file.getParent(), newName);
			if (file.renameTo(newFile)) {
				file = fileSystemView.getChild(file.getParentFile(), newName);
			} else {
				throw new ParseException("Cannot rename file", 0);
			}
		}
	}

	protected void setValue(Object value) {
		super.setValue(value);
		if (value instanceof File) {
			file = (File) value;
		} else {
			file = null;
		}
	}

	/**
	 * Falls back to the superclass value when the edited value was not a File.
	 */
	protected Object getValue() {
		return (file != null) ? file : super.getValue();
	}

}

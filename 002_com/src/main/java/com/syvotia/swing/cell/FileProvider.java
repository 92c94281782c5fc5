/*
 * Supplies icons and text for File values and returns null for anything else. The modes are set by
 * setIconMode and setTextMode and then read by getIcon and getText. The instance from getInstance
 * is shared, so setting a mode on it affects every caller that uses it. newInstance creates a
 * separate instance with its own modes.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.DefaultFileView;
import com.syvotia.swing.SwingUtils;

import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * 默认的文件图标和文本提供程序。
 * <p>
 * <code>getInstance</code>返回共享的实例；<code>newInstance</code>使用指定的FileSystemView和DefaultFileView创建新实例。
 * </p>
 */
public class FileProvider implements IconProvider, TextProvider {
	private static final FileProvider instance = new FileProvider();
	private FileSystemView fileSystemView;
	private DefaultFileView fileView;
	private TextMode textMode;
	private IconMode iconMode;

	
	public static FileProvider getInstance() {
		return instance;
	}

	
	public static FileProvider newInstance(FileSystemView fileSystemView, DefaultFileView fileView) {
		return new FileProvider(fileSystemView, fileView);
	}

	private FileProvider() {
		fileSystemView = FileSystemView.getFileSystemView();
		fileView = new DefaultFileView(fileSystemView);
	}

	private FileProvider(FileSystemView fileSystemView, DefaultFileView fileView) {
		this.fileSystemView = fileSystemView;
		this.fileView = fileView;
	}

	
	public void setIconMode(IconMode iconMode) {
		this.iconMode = iconMode;
	}

	
	/**
	 * THUMBNAIL falls back to LARGE when the name has no extension, or when ImageIO has no reader
	 * for that suffix. "README" gives LARGE, while "photo.png" keeps THUMBNAIL because ImageIO has
	 * a PNG reader. A null mode means SMALL. SMALL, OPEN, CLOSED and LEAF all use the plain file
	 * icon.
	 */
	public Icon getIcon(Object value) {
		if (value instanceof File) {
			File file = (File) value;
			IconMode iconMode = this.iconMode;
			if(iconMode==IconMode.THUMBNAIL){
				// 没有可读取该扩展名的图像读取器时，改用大图标
				String fileName = file.getName();
				int index;
				String ext = null;
				if ((index = fileName.lastIndexOf(".")) != -1 && (ext=fileName.substring(index+1))!=null) {
					Iterator readers = ImageIO.getImageReadersBySuffix(ext);
					boolean ok = readers.hasNext();
					if(!ok){
						iconMode = IconMode.LARGE;
					}
				}else{
					iconMode = IconMode.LARGE;
				}
			}
			if (iconMode == null)
				iconMode = IconMode.SMALL;
			if (iconMode != IconMode.SMALL) {
				if (iconMode == IconMode.LARGE)
					return fileView.getLargeIcon(file);
				if (iconMode == IconMode.THUMBNAIL)
					return fileView.getThumbnailIcon(file);
			}
			return fileView.getIcon(file);
		}
		return null;
	}

	
	public void setTextMode(TextMode textMode) {
		this.textMode = textMode;
	}

	
	/**
	 * A null text mode is treated as DEFAULT.
	 */
	public String getText(Object value) {
		if (value instanceof File) {
			File file = (File) value;
			TextMode textMode = this.textMode;
			if (textMode == null)
				textMode = TextMode.DEFAULT;
			return formatText(file,textMode);
		}
		return null;
	}

	/**
	 * DEFAULT gives the display name. TOOLTIP gives HTML lines with the name, the type description
	 * if there is one, and a formatted size for files that are traversable but not directories.
	 * Any other mode gives null.
	 */
	private String formatText(File file, TextMode textMode) {
		String text = null;
		if (textMode == TextMode.DEFAULT) {
			text = fileView.getName(file);
		} else if (textMode == TextMode.TOOLTIP) {
			StringBuilder sb = new StringBuilder();
			sb.append("<html><p>");
			String name = fileView.getName(file);
			sb.append(name);
			
			String typeDescription = fileView.getTypeDescription(file);
			if (typeDescription != null) {
				try {
					sb.append("<br>").append(typeDescription);
				} catch (Exception ignore) {
				}
			}

			if (fileView.isTraversable(file) && !file.isDirectory()) {
				long length = file.length();
				String size = SwingUtils.formatLength(length);
				sb.append("<br>").append(size);
			}
			sb.append("</p></html>");
			text = sb.toString();
		}
		return text;
	}
}

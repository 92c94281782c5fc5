/*
 * Supplies icons and text for File values to cell renderers and editors as one shared instance.
 * The constructor looks up platform methods by reflection, and each lookup that fails leaves its
 * field null, which selects a fallback later. getIcon resolves the stored IconMode to a mode that
 * can be served, then loadIcon fills one of three per-mode caches keyed by File. getText resolves
 * the stored TextMode the same way and builds either a display name or an HTML tooltip.
 */
package com.syvotia.swing.cell;

import java.awt.Image;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * 文件Icon提供者和文字提供者
 *
 */
public class FileProvider implements IconProvider, TextProvider {

	/**
	 * Every caller shares this instance, so iconMode and textMode set through it apply to all
	 * later getIcon and getText calls.
	 */
	private static final FileProvider INSTANCE = new FileProvider();

	public static FileProvider getInstance() {
		return INSTANCE;
	}

	private FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	private Method systemIconMethod;
	private Method shellIconMethod;
	private Class shellFolderClass;
	private Method displayNameMethod;
	private Method typeDescriptionMethod;

	private FileProvider() {
		try {
			systemIconMethod = FileSystemView.class.getMethod("getSystemIcon",
					new Class[] { File.class });
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// If ShellFolder cannot be loaded, shellIconMethod stays null and getIcon turns LARGE
			// requests into SMALL.
			shellFolderClass = Class.forName("sun.awt.shell.ShellFolder");
			shellIconMethod = shellFolderClass.getMethod("getIcon",
					new Class[] { Boolean.TYPE });
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 取不到这两个方法时，使用文件名
		try {
			// A failure on the first lookup skips the second, leaving both null; the text then
			// falls back to File.getName.
			displayNameMethod = fileSystemView.getClass().getMethod(
					"getSystemDisplayName", new Class[] { File.class });
			typeDescriptionMethod = fileSystemView.getClass().getMethod(
					"getSystemTypeDescription", new Class[] { File.class });
		} catch (Exception ex) {
		}

		iconCache = new HashMap();
		largeIconCache = new HashMap();
		thumbnailCache = new HashMap();
	}

	private IconMode iconMode;

	public void setIconMode(IconMode value) {
		iconMode = value;
	}

	/**
	 * Resolution example: THUMBNAIL on notes.txt becomes LARGE, then SMALL when shellIconMethod is
	 * null. A null mode becomes SMALL. A non-File object gives null.
	 */
	public Icon getIcon(Object object) {
		if (object instanceof File) {
			File file = (File) object;

			IconMode finalMode = iconMode;

			// 如果是THUMBNAIL模式，但是文件不是图片，则使用LARGE模式
			if (finalMode == IconMode.THUMBNAIL && !isImageFile(file)) {
				finalMode = IconMode.LARGE;
			}

			// 如果设置为空，或SMALL模式，则使用SMALL
			if (finalMode == null || finalMode == IconMode.SMALL) {
				finalMode = IconMode.SMALL;
			}
			// 如果是LARGE模式，但是没法取得大Icon，则使用SMALL模式
			else if (finalMode == IconMode.LARGE && shellIconMethod == null) {
				finalMode = IconMode.SMALL;
			}

			return loadIcon(file, finalMode);
		}
		return null;
	}

	private Map iconCache;
	private Map largeIconCache;
	private Map thumbnailCache;

	/**
	 * SMALL icons are cached only when they come from getSystemIcon; the UIManager directory and
	 * file icons are read again on each call. LARGE gives an image only for ShellFolder instances,
	 * and a null image is not cached, so it is tried again on the next call. THUMBNAIL combines a
	 * lazily loaded image from the file's URL with the small icon as an overlay, but directories
	 * get no overlay.
	 */
	private Icon loadIcon(File file, IconMode mode) {
		Icon icon = null;

		if (mode == IconMode.SMALL) {
			icon = (Icon) iconCache.get(file);
			if (icon == null) {
				if (systemIconMethod != null) {
					try {
						icon = (Icon) systemIconMethod.invoke(fileSystemView,
								new Object[] { file });
						iconCache.put(file, icon);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// 没有 getSystemIcon 时使用默认的 Icon
				else {
					if (file.isDirectory()) {
						icon = UIManager.getIcon("FileView.directoryIcon");
					} else {
						icon = UIManager.getIcon("FileView.fileIcon");
					}
				}
			}
		} else if (mode == IconMode.LARGE) {
			icon = (Icon) largeIconCache.get(file);
			if (icon == null) {
				if (shellFolderClass.isInstance(file)) {
					try {
						Image image = (Image) shellIconMethod.invoke(file,
								new Object[] { Boolean.TRUE });
						if (image != null) {
							icon = new ImageIcon(image);
							largeIconCache.put(file, icon);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else if (mode == IconMode.THUMBNAIL) {
			icon = (Icon) thumbnailCache.get(file);
			if (icon == null) {
				try {
					Icon overIcon = null;
					if (!file.isDirectory()) {
						overIcon = loadIcon(file, IconMode.SMALL);
					}

					CellPanel.LazyImageIcon baseIcon = new CellPanel.LazyImageIcon(
							file.toURL());
					icon = new CellPanel.ThumbnailIcon(baseIcon, overIcon);
					thumbnailCache.put(file, icon);
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
			}
		}

		return icon;
	}

	/**
	 * Decided by whether ImageIO has a reader for the suffix after the last dot: photo.png is an
	 * image when a png reader is registered, and README, having no dot, is not.
	 */
	private boolean isImageFile(File file) {
		String name = file.getName();
		int pos = name.lastIndexOf(".");
		if (pos != -1) {
			String ext = name.substring(pos + 1);
			if (ext != null) {
				Iterator iterator = ImageIO.getImageReadersBySuffix(ext);
				return iterator.hasNext();
			}
		}
		return false;
	}

	private TextMode textMode;

	public void setTextMode(TextMode value) {
		textMode = value;
	}

	/**
	 * A null textMode means DEFAULT. A TextMode other than DEFAULT or TOOLTIP gives null from
	 * loadText.
	 */
	public String getText(Object object) {
		if (object instanceof File) {
			File file = (File) object;
			TextMode finalMode = textMode;
			if (finalMode == null) {
				finalMode = TextMode.DEFAULT;
			}

			return loadText(file, finalMode);
		}
		return null;
	}

	private String loadText(File file, TextMode mode) {
		String result = null;

		if (mode == TextMode.DEFAULT) {
			result = file.getName();

			if (displayNameMethod != null) {
				try {
					result = (String) displayNameMethod.invoke(fileSystemView,
							new Object[] { file });
				} catch (Exception ignored) {
				}
			}
		} else if (mode == TextMode.TOOLTIP) {
			// The tooltip is an HTML paragraph holding the display name, then the type description
			// and the size on separate lines when they are available.
			StringBuffer buf = new StringBuffer();
			buf.append("<html><p>");

			String fileName = file.getName();
			if (displayNameMethod != null) {
				try {
					fileName = (String) displayNameMethod.invoke(fileSystemView,
							new Object[] { file });
				} catch (Exception ignored) {
				}
			}
			buf.append(fileName);

			if (typeDescriptionMethod != null) {
				try {
					String type = (String) typeDescriptionMethod.invoke(
							fileSystemView, new Object[] { file });
					buf.append("<br>");
					buf.append(type);
				} catch (Exception ignored) {
				}
			}

			// Sizes are truncated by integer division: 1536 bytes shows as 1 KB, and 5,000,000
			// bytes as 4882 KB, which becomes 4 MB.
			if (file.exists() && !file.isDirectory()) {
				String size = null;
				long s = file.length();
				if (s < 1024) {
					size = s + " Bytes";
				} else {
					s = s / 1024;
					if (s < 1024) {
						size = s + " KB";
					} else {
						s = s / 1024;
						size = s + " MB";
					}
				}
				buf.append("<br>");
				buf.append(size);
			}
			buf.append("</p></html>");
			result = buf.toString();
		}

		return result;
	}
}

/*
 * Lists the contents of one directory as a five-column table of name, size, type, date and
 * attribute flags. The constructor fills the list of File rows either at once or through a
 * SwingWorker posted to the model's TaskQueue. When the worker finishes, it swaps in the new list
 * and fires a data change. setFileHidingEnabled, setFileFilter and reload repeat that background
 * load. Column values are computed from the File on every read by getColumnValue, which also
 * serves the tree-table helper methods, and sortColumn reorders the list in place with cached
 * per-column comparators that put directories first.
 */
package com.syvotia.swing.model;

import com.syvotia.swing.DefaultFileView;
import com.syvotia.swing.JTreeTable;
import com.syvotia.swing.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 提供给我们的时候，另一个<code>TableModel</code>，
 * 比较文件将根据类型，大小，最后修改时间等参数排列。
 */
public class FileTableModel extends AbstractTableModel implements JTreeTable.ModelHelper, ColumnSorter,Reloadable{
	
    /**
     * Caches with one slot per column, owned by each instance. Each ColumnComparator stays
     * tied to the instance whose sortColumn created it.
     */
    private List sortComparators;
    private List reverseComparators;
    {
    	// Five null slots, one per column, let sortColumn fill the caches by index with set;
    	// nCopies returns a fixed list, so it is copied into ArrayLists.
    	List nulls = Collections.nCopies(5, null);
    	sortComparators = new ArrayList(5);
    	sortComparators.addAll(nulls);
    	reverseComparators = new ArrayList(5);
    	reverseComparators.addAll(nulls);
    }
    private File directory;
    /**
     * Replaced as a whole by the background load and by the synchronous constructor path, rather
     * than refilled element by element.
     */
    private volatile List rows = new ArrayList();
    private FileSystemView fileSystemView;
    private FileView fileView;
    /**
     * Fallback header names, used when the matching headerKeys entry has no UIManager string.
     */
    private String[] columnNames = {
	    "Name",
	    "Size",
	    "Type",
	    "Date",
	    "Attr"
	};
	private String[] headerKeys = {
	    "FileChooser.fileNameHeaderText",
	    "FileChooser.fileSizeHeaderText",
	    "FileChooser.fileTypeHeaderText",
	    "FileChooser.fileDateHeaderText",
	    "FileChooser.fileAttrHeaderText"
	};    
    /**	 
     * 以主目录构造，采用后台线程加载
     */
	public FileTableModel() {
	        // A null directory becomes the file system view's home directory, and loading runs in
	        // the background.
	        this(null);
	}
	/**	 
	 * @param directory 文件表格模型
	 */
	public FileTableModel(File directory) {
		this(directory,false, null);
	}
	/**	 
	 * @param directory 文件表格模型
	 * @param sync t为真，立即加载；为假，采用后台线程加载，并在UI处显示繁忙光标
	 * @param parseComponent father component
	 */
	public FileTableModel(File directory,boolean sync,Component parseComponent) {
		this(directory, null, sync, parseComponent);
	}
    /**	 
	 * @param directory 文件表格模型
	 * @param fileSystemView 文件系统视图
	 * @param sync t为真，立即加载；为假，采用后台线程加载，并在UI处显示繁忙光标
	 * @param parseComponent father component
	 */
	public FileTableModel(File directory, FileSystemView fileSystemView,
			boolean sync, Component parseComponent) {
		super();
		// The parameters shadow the fields, so nulls are replaced in the locals first and the
		// results are then stored.
		fileSystemView = fileSystemView == null ? FileSystemView
				.getFileSystemView() : fileSystemView;
		this.fileSystemView = fileSystemView;
		directory = directory == null ? fileSystemView.getHomeDirectory()
				: directory;
		this.parseComponent = parseComponent;		
		// fileView and comparator must be set before listFiles runs, since it uses both; taskQueue
		// is already set by its field initializer, which runs before this constructor body.
		fileView = new DefaultFileView(fileSystemView);
		comparator = FileComparator.getInstance(FileComparator.OrderBy.SYSTEM_DEFAULT,
				fileView);
		this.directory = directory;
		// The synchronous load fills rows directly without firing events, since no listener can be
		// attached during construction.
		if (sync) {
			rows = listFiles();
			return;
		}

		loadInBackground();
	}
    /**	 
     * 预览当前所在的目录！
     */
    private java.util.List listFiles(){
		File dir = directory;
		// A non-traversable directory gives an empty list rather than an error.
		if (fileView.isTraversable(dir)) {
			// Hidden files are left out when hidingEnabled is true; during construction it is
			// still false.
			File[] files = fileSystemView.getFiles(dir, hidingEnabled);
			// apply filter
			files = FileTreeModel.filterFiles(files,fileFilter);
			// The array is copied into an ArrayList so the list can be sorted here and later grown
			// by newFolder.
			List list = new ArrayList(Arrays.asList(files));
			// order
			Collections.sort(list, comparator);
			return list;
		}else{
			return new ArrayList();
		}
    }
    /**
     * 告诉当前<code>parseComponent</code>改变光标，启动后台线程加载文件
     */
    private void loadInBackground(){
		// The wait cursor is set here and cleared in done, whether the load succeeds or fails.
		if (parseComponent != null) {
		    parseComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		SwingWorker worker = new SwingWorker(){
			// Runs off the event thread, so it only builds and returns a new list and leaves rows
			// untouched.
			protected Object doInBackground() throws Exception {
				// does not fire events here
				return listFiles();
			}

			protected  void done() {
			    try{
				    // done runs on the event thread; get returns the listed files or throws what
				    // doInBackground threw, in which case the exception is logged and the old rows
				    // stay.
				    rows = (java.util.List) get();
				    fireTableDataChanged();
			    }catch(final Exception ex){
			    	if(SwingUtils.getLogger().isLoggable(Level.SEVERE)){
			    		SwingUtils.getLogger().log(Level.SEVERE, null,ex);
			    	}
			    }finally{
					if (parseComponent != null) {
					    parseComponent.setCursor(null);
					}				    	
			    }
			}			
		};
		taskQueue.postTask(worker);        
    }
   /**
	* 是否隐藏隐藏文件；值改变时重新加载。
	*
	* @param hiding 将隐藏文件排除布尔值
	*/
    private boolean hidingEnabled;
	public void setFileHidingEnabled(boolean hiding) {
		// Reloads only when the value actually changes; setting the same value does nothing.
		boolean old = this.hidingEnabled;
		this.hidingEnabled = hiding;
		if(old != this.hidingEnabled){
			reload();	
		}
	}
	
	public boolean isFileHidingEnabled(){
		return hidingEnabled;
	}
	/** 
	 * 文件过滤器；改变时重新加载。
	 *
	 * @param fileFilter filter可能是<code>null</code>
	 */
    private FileFilter fileFilter;
	
	public void setFileFilter(FileFilter fileFilter) {
		FileFilter old = this.fileFilter;
		this.fileFilter = fileFilter;
		// Compared by reference, so a distinct but equal filter still triggers a reload.
		if(old != fileFilter){
			reload();
		}
	}
	
	public FileFilter getFileFilter() {
		return fileFilter;
	}
    /**
     * 返回当前目录
     */
	public File getDirectory() {
		return directory;
	}

	public void reload() {
		// Always asynchronous, even when the model was built with sync set to true.
		loadInBackground();
	}
	
	/**
	 * 父组件
	 */
	private Component parseComponent;
	private Comparator comparator;
	private TaskQueue taskQueue = new TaskQueue();
	/**
	 * @return 文件系统视图
	 */
	public FileSystemView getFileSystemView() {
		return fileSystemView;
	}
    /**
     * 创建新的文件夹，并通过任务队列将其加入行
     * @return 新文件夹，出错时为{@code null}
     */
	public File newFolder() {
		File folder = null;
		try {
			// The folder is created in the current directory; an IOException is logged and leaves
			// folder null, so no row is added.
			folder = fileSystemView.createNewFolder(directory);
		} catch (IOException ex) {
			Logger.getLogger(FileTableModel.class.getName()).log(Level.SEVERE, null, ex);
		}
		if(folder != null){
			final File newFile = folder;
			// The row is added through a task posted to the task queue and appended at the end
			// regardless of the current sort; the event covers the new last index.
			Runnable task = new Runnable(){
				public void run(){
					rows.add(newFile);
					int size = rows.size()-1;
					fireTableRowsInserted(size,size);
				}
			};
			taskQueue.postTask(task);
		}
		return folder;
	}	
	/**
	 * 对象，排序一列
	 *
	 * @param column 参数排序
	 * @param ascending the direction
	 */
    public void sortColumn(int column, boolean ascending) {
		// column must be 0..4. Comparators are created on first use and then reused from the
		// model's own cache.
		Comparator columnComparator = (Comparator) sortComparators.get(column);
		// Example: sorting column 1 descending twice creates one ColumnComparator and one reversed
		// wrapper, and the second call reuses both.
		if (columnComparator == null) {
		    columnComparator = new ColumnComparator(column);
		    sortComparators.set(column, columnComparator);
		}
		Comparator comparator = null;
		if (ascending) {
		    comparator = columnComparator;
		} else {
		    comparator = (Comparator) reverseComparators.get(column);
		    if (comparator == null) {
			comparator = Collections.reverseOrder(columnComparator);
			reverseComparators.set(column, comparator);
		    }
		}
		// Sorts the row list in place, so view rows and list indexes stay identical.
		Collections.sort(rows, comparator);
		fireTableDataChanged();
    }
	public int getRowCount() {
		return rows.size();
	}
	public int getColumnCount() {
		return 5;
	}
	/**
	* {@inheritDoc} <p>
	*
	* 这是实现，<i>columnNames</i>
	*
	* @see #getColumnName
	*/	
	@Override
	public String getColumnName(int column) {
	    // A UI-defined header text takes precedence over the built-in name.
	    String key = headerKeys[column];
		String value = UIManager.getString(key);
		if(value != null){
			return value;
		}
		return columnNames[column];
	}
	/**
	 * {@inheritDoc} <p>
	 *
	 * 这是实现，名称列返回<code>File</code>，最后修改列返回<code>Date</code>
	 *
	 * @see #getColumnClass
	 */
	@Override
	public Class getColumnClass(int column) {
		// The name column reports File and the date column reports Date; other columns fall back
		// to the superclass, which reports Object.
		switch(column){
			case 0:
			    return File.class;
			case 3:
			    return Date.class;			
		}
		return super.getColumnClass(column);
	}
    /**
     * @param row the row
     * @param column the column
     * @return the value
     * @throws IndexOutOfBoundsException if {@code row} is out of bounds
     */
	@Override
	public Object getValueAt(int row, int column) {
		return getColumnValue((File)rows.get(row), column);	
	}
    private Object getColumnValue(File f, int column){
	    switch (column) {
	    	case 0:
	    		return f;
	    	case 1:
	    		// Directories and file-system roots show no size; files show their length as
	    		// formatted by SwingUtils.formatLength.
	    		if (f.isDirectory() || fileSystemView.isFileSystemRoot(f)) {
	    		    return null;
	    		} else {
	    			long length = f.length();
	    			return SwingUtils.formatLength(length);
	    		}
	    	case 2:
	    		return getFileTypeDescription(f);
	    	case 3:
	    		// Roots show no date, and a lastModified of 0, which File returns when the time is
	    		// unavailable, also gives null rather than the epoch.
	    		if(fileSystemView.isFileSystemRoot(f)){
	    			return null;
	    		}
	    		long date = f.lastModified();
	    		if(date == 0l){
	    			return null;
	    		}
	    		return new Date(date);
	    	case 4:
	    		return getAttributeFlags(f);	    	
        }
    	// Columns outside 0..4 give null.
    	return null;
    }
    /**
     * 只有名称列可以设置新的文件
     * 
     * @param value the display value
     * @param row{@inheritDoc}
     * @param column{@inheritDoc}
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
	    switch(column){
	    	case 0:
	    		// Only a File in column 0 is accepted; the row is replaced and an update fired
	    		// only when the new File differs by equals from the current one.
	    		if (value instanceof File) {
	    			File old = (File)getValueAt(row, column);
	    			if(!old.equals(value)){
	    				rows.set(row, value);
	    				fireTableRowsUpdated(row, row);
	    			}
	    	    }
	    }
    }	
	/**
	 * 只有名称列可以编辑
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		if(column == 0){
			return true;
		}else {
			return false;
		}
	}
	
	private String getFileTypeDescription(File file){
	   return fileView.getTypeDescription(file);
    }
	//返回只读(R)和隐藏(H)属性标志
	private static String getAttributeFlags(File f){
		// Example: a read-only hidden file gives "RH", and a writable visible one gives an empty
		// string.
		String attributes = "";
		if (!f.canWrite()) attributes += "R";
		if (f.isHidden()) attributes += "H";
		return attributes;
    }
	public void postTask(Runnable task){
		taskQueue.postTask(task);
	}
	/**	 
	 * @param node 文件或用户对象为文件的树节点
	 * @param row 着手行
	 * @param column 着手列
	 * @return 返回着手值
	 */
	@Override
	public Object getValueAt(Object node, int row, int column) {
		File file = null;
		// Accepts a File or a tree node whose user object is a File; for any other node, file
		// stays null and is passed on as is.
		if(node instanceof File){
			file = (File)node;
		}else if(node instanceof DefaultMutableTreeNode){
			DefaultMutableTreeNode defaultNode = (DefaultMutableTreeNode)node;
			if(defaultNode.getUserObject() instanceof File){
				file = (File)defaultNode.getUserObject();
			}
		}		
		return getColumnValue(file,column);
	}
	@Override
	public Boolean getCellEditable(Object node, int row, int column) {
		// Tree-table cells are never editable, and the setValueAt below ignores edits.
		return Boolean.FALSE;
	}

	@Override
	public void setValueAt(Object value, Object node, int row, int column) {
	}
	
	/**
	 * Compares Files by one column. Directories come before files here, so the reversed wrapper
	 * used for descending order puts them after files.
	 */
	class ColumnComparator implements Comparator {
	    private int column;
		public ColumnComparator(int column){
			super();
			this.column = column;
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
			    return -1;
			} else if (bDirectory) {
			    return 1;
			}
			return compareFiles(f1,f2);
	    }

		private int compareFiles(File f1, File f2) {
			switch(column){
				case 0:
					// Names compare case-insensitively through the enclosing model's fileView,
					// which ties each comparator to the model that created it.
					return StringComparator.INSTANCE.compareIgnoreCase(fileView.getName(f1),fileView.getName(f2));
				case 1:
					// Raw lengths are compared, not the formatted text shown in the column.
					long l1=f1.length();
					long l2=f2.length();
					return Long.compare(l1, l2);
				case 2:
					String str1=getFileTypeDescription(f1);
					String str2=getFileTypeDescription(f2);
					return StringComparator.INSTANCE.compare(str1, str2);
				case 3:
					long lm1=f1.lastModified();
					long lm2=f2.lastModified();
					return Long.compare(lm1, lm2);
				case 4:
					String at1=getAttributeFlags(f1);
					String at2=getAttributeFlags(f2);
					return StringComparator.INSTANCE.compare(at1, at2);
			}
			// Any other column treats the two files as equal.
			return 0;
		}
	}
}

/*
 * Shows the rows of one SQL query in an editable data table. An optional form below the table
 * shows the current row, and the table sits under a menu bar, a tool bar, a style bar and a status
 * bar. The constructor builds the widgets and loads the "HSQLDB" connection preset. After that,
 * showWithTestData or setDataTableArgs calls rebindDataModel, which can fill a test table first,
 * then builds a result-set or row-set table model from the stored connection fields and installs
 * it in the table. One shared Handler instance listens to the table, its selection, the model and
 * the style bar, and keeps the model's current row, the table selection, the form, the navigation
 * actions and the status text in step. The public do-methods are menu and tool bar actions that
 * edit the connection, query or preference fields and move through rows and pages.
 */
package com.syvotia.swing;

import com.syvotia.sql.SyncAction;
import com.syvotia.sql.SyncEvent;
import com.syvotia.sql.SyncException;
import com.syvotia.sql.SyncHelper;
import com.syvotia.sql.SyncListener;
import com.syvotia.sql.SyncRow;
import com.syvotia.swing.model.ResultSetTableModel;
import com.syvotia.swing.model.RowSetTableModel;
import com.syvotia.swing.model.TableModelRowPropertyGridModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.RowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Builds on JBean and uses its frame, actions, resource strings, status bar and UI map through
 * inherited calls such as getAction, getString, getStatusBar and getUiMap.
 */
public class JDataTableBean extends JBean {

    /**
     * Ids under which getMenuBar and getToolBar hand out the bars built in initToolBars; any other
     * id gets null back.
     */
    public static final String MAIN_MENUBAR = "main-menubar";
    public static final String MAIN_TOOLBAR = "main-toolbar";
    public static final String STYLE_TOOLBAR = "style-toolbar";
    private static final Logger LOGGER = SwingUtils.getLogger();
    private JPanel panel;
    private JDataForm form;
    private boolean dataFormEnabled = true;
    private JSplitPane splitPane;
    private String selectedDatabase;
    private String jdbcUrl;
    private String jdbcUser;
    private String jdbcPassword;
    /**
     * Default query over the test table; doQuery lets the user edit it and setDataTableArgs
     * replaces it with the caller's command.
     */
    private String querySql = "select * from usertesttable";
    /**
     * Used by populateTestDatabase when createTestTable is set; its column list matches the insert
     * statement there, so the two must be changed together.
     */
    private String createTableSql = "create table usertesttable (username VARCHAR(12), age INTEGER, birth DATE, sex BIT)";
    private String createTableWithIdSql = "create table usertesttable (userid IDENTITY, username VARCHAR(12), age INTEGER, birth DATE, sex BIT)";
    private boolean refreshPending = false;
    private String jdbcDriver;
    private String tableName = "usertesttable";
    private String countCommand;
    private String dataSourceName;
    /**
     * Key columns are stored 0-based; the query dialog shows and reads them 1-based through
     * keyColumnsText and parseKeyColumns, so the default {0} appears as "1".
     */
    private int[] keyColumns = {0};
    private JMenuBar menuBar;
    private JToolBar toolBar;
    private JStyleBar styleBar;
    private JDataTable dataTable;
    private Handler handler;
    private boolean useRowSet = false;
    private boolean initDone = false;
    private boolean useCachedRowSet;
    /**
     * Rows per page, handed to every new table model; doPreferences changes it, and the new value
     * only applies the next time rebindDataModel builds a model.
     */
    private int pageSize = 20;
    /**
     * Handed to each new model; while it is true, rebindDataModel neither reloads the model nor
     * selects row 0.
     */
    private boolean syncEnabled;
    /**
     * When set, this bean opens the ResultSet itself and passes it to the model; otherwise the
     * model receives the URL and credentials.
     */
    private boolean passResultSet;
    /**
     * Background colours that createDataTable gives to inserted rows, deleted rows and updated
     * cells.
     */
    private AttributeSet insertRowAttributes = createHighlightAttributes(Color.YELLOW.brighter());
    private AttributeSet deleteRowAttributes = createHighlightAttributes(Color.RED.brighter());
    private AttributeSet updateCellAttributes = createHighlightAttributes(Color.GREEN.brighter());
    private boolean createTestTable = true;
    private boolean insertTestData = true;
    private int testRowCount = 200;
    /**
     * One-shot request for test data; populateTestDatabase clears it after each attempt, so later
     * rebinds do not insert the rows again.
     */
    private boolean populateTestData;
    /**
     * Connection presets keyed by display name; the LinkedHashMap keeps insertion order, which is
     * the order the database combo box in doOption lists them.
     */
    private Map<String, JdbcConfig> jdbcConfigs;
    //print properties saved
    private Map printProperties;
    /**
     * Non-null once setDataTableArgs has run, and from then on populateTestDatabase skips test
     * data entirely.
     */
    private JDataTableArgs dataTableArgs;

    /**
     * Builds a one-attribute set that sets only the background colour.
     */
    private static AttributeSet createHighlightAttributes(Color backgroundColor) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setBackground(attrs, backgroundColor);
        return attrs;
    }

    /**
     * The split pane has to exist before setDataTable runs, because with the form enabled
     * setDataTable puts the table's scroll pane in the split pane's top slot.
     */
    public JDataTableBean() {
        Map<String, JdbcConfig> map = new LinkedHashMap<String, JdbcConfig>();
        JdbcConfig derby = new JdbcConfig("jdbc:derby://localhost:1527/usertesttable;create=true", "APP", "APP",
                "org.apache.derby.jdbc.ClientDriver");
        JdbcConfig odbc = new JdbcConfig("jdbc:odbc:", "sa", "", "sun.jdbc.odbc.JdbcOdbcDriver");
        JdbcConfig hsqldb = new JdbcConfig("jdbc:hsqldb:mem:test", "sa", "", "org.hsqldb.jdbcDriver");
        JdbcConfig postgres = new JdbcConfig("jdbc:postgresql:postgres", "postgres", "postgres",
                "postgresql.Driver");
        JdbcConfig mysql = new JdbcConfig("jdbc:mysql://localhost/test", "sa", "", "com.mysql.jdbc.Driver");
        JdbcConfig oracle = new JdbcConfig("jdbc:oracle:thin:@127.0.0.1:1521:orcl", "oracle", "oracle",
                "oracle.jdbc.driver.OracleDriver");
        JdbcConfig sqlserver = new JdbcConfig(
                "jdbc:sqlserver://localhost:1433;databaseName=testdb;", "sa", "",
                "com.microsoft.sqlserver.jdbc.SQLServerDriver");
        
        map.put("Derby", derby);
        map.put("HSQLDB", hsqldb);
        map.put("MySQL", mysql);
        map.put("Postgres", postgres);
        map.put("Oracle", oracle);
        map.put("SQLServer", sqlserver);
        map.put("ODBC", odbc);
        jdbcConfigs = map;

        final JDataTableBean bean = this;
        bean.getResourceManager().addBundle("com.syvotia.swing.resources.datatable");
        if (bean.isDefaultPropertiesEnabled()) {
            AppProperties.set("JDataTable", "3.6", false);
        }
        // The splash is skipped when the property named after this class plus ".hideSplash" reads
        // true.
        boolean noSplash = AppProperties.getBooleanProperty(JDataTableBean.class.getName() + ".hideSplash");
        if (!noSplash) {
            bean.doSplash();
        }
        bean.setTitle(bean.getString("title"));
        // The navigation actions stay disabled until a model is bound and updateNavigationActions
        // enables them from the model's state.
        bean.disableNavigationActions();
        bean.panel = new JPanel(new BorderLayout());
        if (bean.dataFormEnabled) {
            bean.form = createDataForm();
            bean.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            bean.splitPane.setBottomComponent(new JScrollPane(bean.form));
            bean.splitPane.setResizeWeight(0.6);
            bean.panel.add(bean.splitPane, BorderLayout.CENTER);
        }
        // setDataTable runs before initToolBars, so styleBar is still null here and the style
        // bar's default attributes are not set during construction.
        JDataTable dataTable = bean.createDataTable();
        bean.setDataTable(dataTable);
        bean.add(bean.panel, BorderLayout.CENTER);
        bean.initToolBars();
        bean.add(bean.getStatusBar(), BorderLayout.SOUTH);
        // The connection fields start from the "HSQLDB" preset until doOption or setDataTableArgs
        // overwrites them.
        JdbcConfig config = bean.jdbcConfigs.get("HSQLDB");
        if (config != null) {
            bean.selectedDatabase = "HSQLDB";
            bean.jdbcUrl = config.getUrl();
            bean.jdbcUser = config.getUsername();
            bean.jdbcPassword = config.getPassword();
            bean.jdbcDriver = config.getDriver();
        }

        if (!noSplash) {
            bean.doSplash();
        }

        bean.startLicenseTimer();
    }

    /**
     * Runs the full no-argument setup first, then lets the arguments overwrite the connection and
     * query fields and bind a model right away on the calling thread.
     */
    public JDataTableBean(JDataTableArgs args) {
        this();
        setDataTableArgs(args);
    }

    @Override
    final boolean checkLicense() {
        LicenseSwing.init();
        return LicenseSwing.isLicensed();
    }

    /**
     * The form gets the same preferred cell component setup as the table built in createDataTable.
     */
    private static JDataForm createDataForm() {
        JDataForm dataForm = new JDataForm();
        dataForm.getCellManager().configurePreferredCellComponentType();
        return dataForm;
    }

    // menu bar, main tool bar and style bar stacked above the table
    private void initToolBars() {
        JPanel barPanel = new JPanel();
        barPanel.setLayout(new BorderLayout());
        toolBar = createToolBar(MAIN_TOOLBAR);
        menuBar = createMenuBar(MAIN_MENUBAR);
        styleBar = createStyleBar();
        barPanel.add(menuBar, BorderLayout.NORTH);
        barPanel.add(toolBar, BorderLayout.CENTER);
        barPanel.add(styleBar, BorderLayout.SOUTH);
        // The bar panel goes in the bean's NORTH region; the constructor puts the table panel in
        // CENTER and the status bar in SOUTH.
        add(barPanel, BorderLayout.NORTH);
    }

    private JStyleBar createStyleBar() {
        JStyleBar bar = new JStyleBar();
        bar.setFloatable(false);
        // Style changes reach Handler.stateChanged, which applies them to the selected table
        // cells.
        bar.addChangeListener(getHandler());
        return bar;
    }

    @Override
    protected JFrame createFrame() {
        JFrame frame = super.createFrame();
        frame.setSize(640, 480);
        return frame;
    }

    @Override
    protected JStatusBar createStatusBar() {
        JStatusBar statusBar = new JStatusBar(1);
        return statusBar;
    }

    @Override
    public JMenuBar getMenuBar(final String id) {
        if (MAIN_MENUBAR.equals(id)) {
            return menuBar;
        }
        return null;
    }

    @Override
    public JToolBar getToolBar(String id) {
        if (MAIN_TOOLBAR.equals(id)) {
            return toolBar;
        }
        if (STYLE_TOOLBAR.equals(id)) {
            return styleBar;
        }
        return null;
    }

    /**
     * create and show the ui.
     */
    public static void main(String args[]) {
        // The bean's close operation exits the JVM, so closing this demo window ends the program.
        final JDataTableBean bean = new JDataTableBean();
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        bean.showWithTestData();
    }

    /**
     * Shows the frame bound to the test table; main and the data-bound demo set start the bean
     * this way.
     */
    public void showWithTestData() {
        final JDataTableBean bean = this;
        // The flag is set before the deferred task, so the rebind inside it sees the request and
        // fills the test table first.
        bean.populateTestData = true;
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public final void run() {
                bean.showFrame();
                bean.rebindDataModel();
            }
        });
    }

    /**
     * Loads and initialises the configured driver class through this class's loader so
     * DriverManager can find it. A failure, for example a missing class, is only logged, and the
     * later connection attempt reports its own error.
     */
    private void loadDriver() {
        String driver = jdbcDriver;
        try {
            ClassLoader loader = JDataTableBean.class.getClassLoader();
            Class.forName(driver, true, loader);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * Creates and fills the test table when a test-data request is pending and no caller arguments
     * are set. Both steps run on one connection, which the finally block closes.
     */
    private void populateTestDatabase() {
        if (dataTableArgs != null) {
            return;
        }
        if (!populateTestData) {
            return;
        }
        loadDriver();
        Connection conn = null;
        try {
            conn = DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword);
            if (createTestTable) {
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(createTableSql);
                stmt.close();
            }
            if (insertTestData) {
                // One batched row per iteration. For i = 13 this gives username "user14", age 14,
                // month index 1, day 14 and sex 1, so sex alternates 0 and 1 down the rows.
                PreparedStatement pstmt = conn.prepareStatement("insert into usertesttable (username, age, birth, sex) values ( ?, ?, ?, ?)");
                for (int i = 0; i < testRowCount; i++) {
                    pstmt.setString(1, "user" + (i + 1));
                    pstmt.setInt(2, i + 1);
                    // This deprecated Date constructor takes a year offset from 1900 and a 0-based
                    // month, so the month cycles through all twelve as i grows.
                    pstmt.setDate(3, new Date(104, i % 12, (i + 1) % 32));
                    pstmt.setInt(4, i % 2);
                    pstmt.addBatch();
                }
                pstmt.executeBatch();
            }


        } catch (SQLException se) {
            logException(se);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException se) {
                    logException(se);
                }
            }
        }
        // Cleared even when the inserts failed, so a failed fill is not retried on the next
        // rebind.
        if (populateTestData) {
            populateTestData = false;
        }
    }

    /**
     * Builds a fresh model and installs it in the table. It does nothing when createTableModel
     * returns null, so a failed query leaves the current model in place.
     */
    private void rebindDataModel() {
        ResultSetTableModel model = createTableModel();
        if (model == null) {
            return;
        }
        model.setLogSql(true);
        // Every model gets SQL logging and an empty SyncHelperImpl whose hooks do no per-row work.
        model.setSyncHelper(new SyncHelperImpl());
        // The shared handler is moved from the old model to the new one, so events from a replaced
        // model no longer update the navigation actions, status bar or form.
        ResultSetTableModel oldModel = getDataTable().getResultSetTableModel();
        if (oldModel != null) {
            oldModel.removeTableModelListener(getHandler());
            oldModel.removePropertyChangeListener(getHandler());
            oldModel.removeSyncListener(getHandler());
        }
        model.addTableModelListener(getHandler());
        model.addPropertyChangeListener(getHandler());
        model.addSyncListener(getHandler());
        dataTable.setModel(model);
        // With sync enabled the model is not reloaded here and no row is selected.
        if (!syncEnabled) {
            model.reload();
            dataTable.selectRow(0);
        }
    }

    /**
     * @return the dataForm_
     */
    public boolean isDataFormEnabled() {
        return dataFormEnabled;
    }

    /**
     * Rebuilds the panel when the flag changes. With the form on, the table's scroll pane goes in
     * the split pane's top slot; with it off, the table's scroll pane fills the panel. A split
     * pane first created here gets resize weight 0.2, while the constructor uses 0.6.
     */
    public void setDataFormEnabled(boolean dataForm) {
        boolean oldDataForm = this.dataFormEnabled;
        this.dataFormEnabled = dataForm;
        boolean changed = oldDataForm != dataForm;
        if (changed) {
            // The table's old scroll pane is detached before panel.removeAll, and a new
            // JScrollPane wraps the table in either branch below.
            if (oldDataForm && splitPane != null) {
                splitPane.setTopComponent(null);
            }
            panel.removeAll();
            if (dataForm) {
                if (form == null) {
                    form = createDataForm();
                }
                if (splitPane == null) {
                    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
                    splitPane.setBottomComponent(new JScrollPane(form));
                    splitPane.setResizeWeight(0.2);
                }
                panel.add(splitPane, BorderLayout.CENTER);
                if (dataTable != null) {
                    JScrollPane pane = new JScrollPane(dataTable);
                    splitPane.setTopComponent(pane);
                }
            } else {
                JScrollPane pane = new JScrollPane(dataTable);
                panel.add(pane, BorderLayout.CENTER);
            }
        }
    }

    /**
     * Moves the shared handler's property and selection listeners from the old table to the new
     * one and places the new table according to dataFormEnabled. With the form enabled, splitPane
     * must already exist.
     */
    public void setDataTable(JDataTable dataTable) {
        JDataGrid oldDataTable = this.dataTable;
        this.dataTable = dataTable;
        boolean changed = oldDataTable != this.dataTable;
        if (changed) {
            if (oldDataTable != null) {
                oldDataTable.removePropertyChangeListener(handler);
                oldDataTable.getSelectionModel().removeListSelectionListener(handler);
                if (dataFormEnabled) {
                    splitPane.setTopComponent(null);
                } else {
                    if (panel != null) {
                        panel.removeAll();
                    }
                }
            }
            if (this.dataTable != null) {
                Handler handler = getHandler();
                this.dataTable.addPropertyChangeListener(handler);
                this.dataTable.getSelectionModel().addListSelectionListener(handler);
                JScrollPane pane = new JScrollPane(this.dataTable);

                if (dataFormEnabled) {
                    splitPane.setTopComponent(pane);
                } else {
                    if (panel != null) {
                        panel.add(pane, BorderLayout.CENTER);
                    }
                }
            }
            // Runs only once the style bar exists. It gives the table a fixed 12-point Dialog font
            // and passes that font and the table's colours to the style bar as its default
            // attributes.
            if (styleBar != null) {
                JStyleBar commandBar = styleBar;
                JDataGrid table = this.dataTable;
                Font font = new Font("Dialog", Font.PLAIN, 12);
                table.setFont(font);
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                Color fg = table.getForeground();
                Color bg = table.getBackground();
                StyleConstants.setFontFamily(attrs, font.getFamily());
                StyleConstants.setFontSize(attrs, font.getSize());
                StyleConstants.setBold(attrs, font.isBold());
                StyleConstants.setItalic(attrs, font.isItalic());
                StyleConstants.setForeground(attrs, fg);
                StyleConstants.setBackground(attrs, bg);
                if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                    LOGGER.fine("default attributes: " + attrs);
                }
                commandBar.setDefaultAttributes(attrs);
            }
        }
    }

    /**
     * Passing a JDataGrid that is not a JDataTable throws ClassCastException at this cast.
     */
    public void setDataGrid(JDataGrid dataGrid) {
        setDataTable((JDataTable) dataGrid);
    }

    public JDataGrid getDataGrid() {
        return getDataTable();
    }

    /**
     * Turns on per-cell attributes so the insert, delete and update highlight sets take effect,
     * and adds an alternating row background.
     */
    protected JDataTable createDataTable() {
        JDataTable dataTable = new JDataTable();
        dataTable.setAttributesEnabled(true);
        dataTable.setInsertRowAttributes(insertRowAttributes);
        dataTable.setDeleteRowAttributes(deleteRowAttributes);
        dataTable.setUpdateCellAttributes(updateCellAttributes);
        dataTable.setAlternatingRowBackground(new Color(224, 255, 224));
        dataTable.getCellManager().configurePreferredCellComponentType();
        return dataTable;
    }

    protected JDataGrid createDataGrid() {
        return createDataTable();
    }

    /**
     * Returns null if the connection or the query fails. The failure is logged and shown, and the
     * connection is then closed. On success the connection is left open, since the returned result
     * set still depends on it.
     */
    private ResultSet openResultSet() {
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword);
            Statement stmt;
            try {
                // A scrollable, updatable statement is tried first. If the driver rejects it, a
                // plain createStatement gives the default forward-only, read-only kind, and the
                // failure is logged only at FINER.
                stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            } catch (SQLException ex) {
                stmt = conn.createStatement();
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "createStatement faied", ex);
                }
            }
            rs = stmt.executeQuery(querySql);
        } catch (SQLException ex) {
            logException(ex);
            JOptionPane.showMessageDialog(this, ex, getString("operationFailedText"),
                    JOptionPane.ERROR_MESSAGE);
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException se) {
                    logException(se);
                }
            }
        }
        return rs;
    }

    /**
     * Loads the driver and fills any pending test data, then builds one of three model kinds: from
     * a ResultSet opened here, from the URL and credentials, or from a cached or JDBC RowSet
     * chosen by the preference flags. It returns null only when passResultSet is set and the query
     * fails.
     */
    private ResultSetTableModel createTableModel() {
        loadDriver();
        populateTestDatabase();
        ResultSetTableModel dataModel;
        if (!useRowSet) {
            if (passResultSet) {
                ResultSet rs = openResultSet();
                if (rs == null) {
                    // The failure was shown; the table keeps its model.
                    return null;
                }
                dataModel = new ResultSetTableModel(rs, syncEnabled, pageSize);
                if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                    LOGGER.fine("Pass ResultSet directly");
                }
            } else {
                dataModel = new ResultSetTableModel(querySql, jdbcUrl, jdbcUser, jdbcPassword, syncEnabled,
                        pageSize);
                if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                    LOGGER.fine("Pass url directly");
                }
            }
            // The count command, data source name and driver reach only ResultSetTableModel
            // models; the row-set path below sets just the table name and key columns.
            dataModel.setCountCommand(countCommand);
            dataModel.setDataSourceName(dataSourceName);
            dataModel.setTableName(tableName);
            dataModel.setKeyColumns(keyColumns);
            dataModel.setDriver(jdbcDriver);
            if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                LOGGER.fine("ResultSetTableModel used");
                LOGGER.fine("rowCount=" + dataModel.getRowCount() + ",columnCount="
                        + dataModel.getColumnCount());
            }
        } else {
            // If creating or configuring the row set throws, the failure is only logged at FINER
            // and the model is still built from whatever rowSet holds.
            RowSet rowSet = null;
            try {
                if (useCachedRowSet) {
                    rowSet = RowSetProvider.newFactory().createCachedRowSet();
                    if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                        LOGGER.fine("CachedRowSet");
                    }
                } else {
                    rowSet = RowSetProvider.newFactory().createJdbcRowSet();
                    if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                        LOGGER.fine("JdbcRowSet");
                    }
                }
                rowSet.setUrl(jdbcUrl);
                rowSet.setUsername(jdbcUser);
                rowSet.setPassword(jdbcPassword);
                rowSet.setCommand(querySql);
            } catch (SQLException ex) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "create rowset failed", ex);
                }
            }
            dataModel = new RowSetTableModel(rowSet, syncEnabled, pageSize);
            dataModel.setTableName(tableName);
            dataModel.setKeyColumns(keyColumns);
            if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                LOGGER.fine("RowSetTableModel used");
            }
        }
        return dataModel;
    }

    public void doChangeOption() {
        doOption();
    }

    /**
     * Exports the table's current model in the chosen format through ModelIO. Errors from the
     * write are logged at SEVERE and shown in a dialog.
     */
    public void doExport() {
        TableModel model = dataTable.getModel();
        JFileChooser fc = new JFileChooser();
        fc.setApproveButtonText(getString("exportButton.name"));
        Integer mnemonic = getResourceManager().getMnemonic("exportButton.mnemonic");
        if (mnemonic != null) {
            fc.setApproveButtonMnemonic(mnemonic);
        }
        fc.setApproveButtonToolTipText(getString("exportButton.desc"));
        fc.addChoosableFileFilter(new DefaultFileFilter("txt", getString("txt.desc")));
        fc.addChoosableFileFilter(new DefaultFileFilter("csv", getString("csv.desc")));
        fc.addChoosableFileFilter(new DefaultFileFilter(new String[]{"html", "htm"},
                getString("html.desc")));
        // With the accept-all filter removed, the chooser's filter is one of the three added
        // above.
        fc.setAcceptAllFileFilterUsed(false);
        int answer = fc.showDialog(this, null);
        if (answer == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = fc.getSelectedFile();
                if (selectedFile != null) {
                    String ext;
                    ext = DefaultFileFilter.getExtensionName(selectedFile);
                    Map<String, Object> props = new HashMap<String, Object>(1);
                    props.put("enable-loose-format", Boolean.TRUE);
                    // When the typed name has no extension, the current filter's preferred
                    // extension is appended; for example "report" with the csv filter becomes
                    // "report.csv".
                    if (ext == null) {
                        FileFilter filter = fc.getFileFilter();
                        if (filter instanceof DefaultFileFilter) {
                            ext = ((DefaultFileFilter) filter).getPreferredExtensionName();
                            String name = selectedFile.getName();
                            String newName = name + "." + ext;
                            selectedFile = new File(selectedFile.getParent(), newName);
                            // The overwrite question is asked only here, when an extension was
                            // appended; answering anything but Yes cancels the export.
                            if (selectedFile.exists()) {
                                int confirm = JOptionPane.showConfirmDialog(this,
                                        getString("overideConfirmMessage")
                                        + " " + selectedFile.getName() + " ?", null,
                                        JOptionPane.YES_NO_OPTION);
                                if (confirm != JOptionPane.YES_OPTION) {
                                    return;
                                }
                            }
                        }
                    }
                    ModelIO.writeTableModel(model, ext, props, selectedFile);
                }
            } catch (Exception ex) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                }
                JOptionPane.showMessageDialog(this, ex);
            }
        }
    }

    @Override
    protected Object createPrintData() {
        // Print data is the Printable built over the table from the saved or default print
        // properties.
        return createPrintable(getDataTable());
    }

    @Override
    protected Component getForComponent() {
        return getDataTable();
    }

    public void doSelectAll() {
        dataTable.selectAll();
    }

    /**
     * The source must be an AbstractButton, such as a check box menu item, whose selected state
     * gives the wanted visibility.
     */
    private static boolean isActionSelected(ActionEvent e) {
        AbstractButton source = (AbstractButton) e.getSource();
        boolean selected = source.isSelected();
        return selected;
    }

    public void doViewToolBar(ActionEvent e) {
        boolean visible = isActionSelected(e);
        toolBar.setVisible(visible);
    }

    public void doViewStatusBar(ActionEvent e) {
        boolean visible = isActionSelected(e);
        JStatusBar statusBar = getStatusBar();
        statusBar.setVisible(visible);
    }

    /**
     * Hides or shows the viewport that holds the row header rather than the header itself, and
     * does so only when that parent really is a JViewport.
     */
    public void doViewRowHeader(ActionEvent e) {
        boolean visible = isActionSelected(e);
        Component rowHeader = dataTable.getRowHeader();
        if (rowHeader != null) {
            Container c = rowHeader.getParent();
            if (c instanceof JViewport) {
                JViewport viewport = (JViewport) c;
                viewport.setVisible(visible);
            }
        }
    }

    public void doViewColumnHeader(ActionEvent e) {
        boolean visible = isActionSelected(e);
        Component columnHeader = dataTable.getTableHeader();
        if (columnHeader != null) {
            Container c = columnHeader.getParent();
            if (c instanceof JViewport) {
                JViewport viewport = (JViewport) c;
                viewport.setVisible(visible);
            }
        }
    }

    /**
     * Formats the 0-based key columns as a 1-based comma list; {0, 2} gives "1,3", an empty array
     * gives "", and null gives null.
     */
    private String keyColumnsText() {
        int[] keyColumns = this.keyColumns;
        if (keyColumns == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(4);
        for (int i = 0; i < keyColumns.length; i++) {
            sb.append(keyColumns[i] + 1);
            sb.append(",");
        }
        if (sb.length() > 0) {
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Splits on commas and whitespace, drops tokens that are not integers and shifts the rest to
     * 0-based. "1, 3, x" gives {0, 2}, and blank text gives an empty array.
     */
    private static int[] parseKeyColumns(String text) {
        List<Object> list = new LinkedList<Object>();
        // accepts the comma separated form produced by keyColumnsText
        StringTokenizer st = new StringTokenizer(text, ", \t\n\r\f");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            list.add(token);
        }
        // check the number format
        ListIterator<Object> iter = list.listIterator();
        while (iter.hasNext()) {
            String token = (String) iter.next();
            try {
                int key = Integer.valueOf(token);
                iter.set(key);
            } catch (NumberFormatException ex) {
                iter.remove();
            }
        }
        int[] keyColumns = new int[list.size()];
        Iterator<Object> intIter = list.iterator();
        for (int i = 0; i < keyColumns.length; i++) {
            Integer integer = (Integer) intIter.next();
            keyColumns[i] = integer - 1;
        }
        return keyColumns;
    }

    /**
     * Edits the table name, key columns and query. On OK the table name and key columns are always
     * stored, but a model is rebuilt only when the query text is non-empty; otherwise the new
     * values wait for the next rebind.
     */
    public void doQuery() {
        JLabel tableNameText = new JLabel(getString("tableNameText"));
        JLabel primarykeyColumnIndexText = new JLabel(getString("primarykeyColumnIndexText"));
        JLabel querySqlText = new JLabel(getString("querySqlText"));
        JTextField tableNameField = new JTextField(tableName, 16);
        JTextField keyColumnsField = new JTextField(keyColumnsText(), 4);
        JTextArea querySqlArea = new JTextArea(querySql, 4, 20);
        int answer = JOptionPane.showOptionDialog(this, new Object[]{tableNameText, tableNameField,
                    primarykeyColumnIndexText, keyColumnsField, querySqlText, new JScrollPane(querySqlArea)
                }, getString("queryDialog-title"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        if (answer == JOptionPane.OK_OPTION) {
            String tableName = tableNameField.getText();
            String keyColumns = keyColumnsField.getText();
            String querySql = querySqlArea.getText();
            this.tableName = tableName;
            this.keyColumns = parseKeyColumns(keyColumns);
            if (querySql != null && !querySql.equals("")) {
                this.querySql = querySql;
                rebindDataModel();
            }
        }
    }

    /**
     * Edits how the model is built. The new values take effect at the next rebindDataModel, for
     * example after doQuery.
     */
    public void doPreferences() {
        final AbstractButton resultSet = createButton("resultset");
        final AbstractButton rowSet = createButton("rowset");
        final AbstractButton cachedRowSet = createButton("cached");
        final AbstractButton sync = createButton("sync");
        final AbstractButton passResultSet_ = createButton("passResultSet");
        JLabel pageSizeText = new JLabel(getString("pageSizeText"));
        JTextField pageSizeField = new JTextField(pageSize + "", 4);
        resultSet.setSelected(!useRowSet);
        rowSet.setSelected(useRowSet);
        cachedRowSet.setSelected(useCachedRowSet);
        sync.setSelected(syncEnabled);
        passResultSet_.setSelected(passResultSet);

        int answer = JOptionPane.showOptionDialog(this,
                new Object[]{resultSet, sync, passResultSet_, rowSet, cachedRowSet,
                    pageSizeText, pageSizeField
                }, getString("PreferencesDialog-title"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        if (answer == JOptionPane.OK_OPTION) {
            // Only the row-set button decides useRowSet; the state of the result-set button is not
            // read back.
            useRowSet = rowSet.isSelected();
            useCachedRowSet = cachedRowSet.isSelected();
            syncEnabled = sync.isSelected();
            passResultSet = passResultSet_.isSelected();
            String pageSizeString = pageSizeField.getText();
            try {
                // Text that is not a number shows the exception, and pageSize keeps its previous
                // value.
                pageSize = Integer.parseInt(pageSizeString);
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, ex);
            }
        }
    }

    /**
     * Edits the connection fields, with a combo box that fills them from a preset. On OK the
     * values are stored but no model is rebuilt.
     */
    public void doOption() {
        final JTextField urlField = new JTextField(jdbcUrl, 20);
        final JTextField userField = new JTextField(jdbcUser, 9);
        final JTextField passwordField = new JTextField(jdbcPassword, 20);
        final JTextField driverField = new JTextField(jdbcDriver, 25);
        final JCheckBox createTestTableBox = new JCheckBox();
        Object[] items = jdbcConfigs.keySet().toArray();
        final JComboBox databaseBox = new JComboBox(items);
        databaseBox.setSelectedItem(selectedDatabase);
        databaseBox.addItemListener(new ItemListener() {

            // Picking a preset overwrites all four text fields, so any text typed before the pick
            // is lost.
            public void itemStateChanged(ItemEvent e) {
                String item = (String) databaseBox.getSelectedItem();
                JdbcConfig jdbcConfig = jdbcConfigs.get(item);
                if (jdbcConfig != null) {
                    urlField.setText(jdbcConfig.getUrl());
                    userField.setText(jdbcConfig.getUsername());
                    passwordField.setText(jdbcConfig.getPassword());
                    driverField.setText(jdbcConfig.getDriver());
                }
            }
        });
        int answer = JOptionPane.showOptionDialog(this, new Object[]{
                    new JLabel(getString("databaseText")), databaseBox,
                    new JLabel(getString("urlText")), urlField,
                    new JLabel(getString("usernameText")), userField,
                    new JLabel(getString("passwordText")), passwordField,
                    new JLabel(getString("driverText")), driverField,
                    new JLabel(getString("createTestTableText")), createTestTableBox
                }, getString("optionDialog-title"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        if (answer == JOptionPane.OK_OPTION) {
            this.selectedDatabase = (String) databaseBox.getSelectedItem();
            this.jdbcUrl = urlField.getText();
            this.jdbcUser = userField.getText();
            this.jdbcPassword = passwordField.getText();
            this.jdbcDriver = driverField.getText();
            boolean createTestTable = createTestTableBox.isSelected();
            // The check box only raises the one-shot flag; populateTestDatabase still follows
            // createTestTable and insertTestData, and returns at once if caller arguments are set.
            if (createTestTable) {
                populateTestData = true;
                populateTestDatabase();
            }
        }
    }

    public void doNextPage() {
        getDataTable().getResultSetTableModel().nextPage();
    }

    public void doPreviousPage() {
        getDataTable().getResultSetTableModel().previousPage();
    }

    /**
     * Blank, unparsable, zero or negative input is ignored. An unparsable value also shows an
     * error dialog. A positive value is a 1-based page number and goes to the 0-based setPageIndex
     * less one, as doGoRow does with rows.
     */
    public void doGoPage() {
        String result = JOptionPane.showInputDialog(this, "Please input the page number:");
        if (result == null) {
            return;
        }
        // -1 marks an unparsable entry; typing -1 itself is dropped the same way, but without a
        // dialog.
        int pageIndex = -1;
        try {
            pageIndex = Integer.parseInt(result);
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, ex);
        }
        if (pageIndex == -1) {
            return;
        }
        if (pageIndex <= 0) {
            return;
        }
        getDataTable().getResultSetTableModel().setPageIndex(pageIndex - 1);
    }

    public void doLastRow() {
        getDataTable().lastRow();
    }

    public void doFirstRow() {
        getDataTable().firstRow();
    }

    public void doNextRow() {
        getDataTable().nextRow();
    }

    public void doPreviousRow() {
        getDataTable().previousRow();
    }

    /**
     * Reads a 1-based row number and moves the model there when it lies within all rows. With 200
     * rows, "5" sets row index 4 and "201" is ignored because 200 is above 199.
     */
    public void doGoRow() {
        String result = JOptionPane.showInputDialog(this, "Please input the row number:");
        if (result == null) {
            return;
        }
        int rowIndex = -1;
        try {
            rowIndex = Integer.parseInt(result);
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, ex);
        }
        if (rowIndex == -1) {
            return;
        }
        if (rowIndex <= 0) {
            return;
        }
        ResultSetTableModel model = getDataTable().getResultSetTableModel();
        if (model != null) {
            rowIndex--;
            if (rowIndex >= 0) {
                if (rowIndex <= getDataTable().getResultSetTableModel().getAllRowCount() - 1) {
                    getDataTable().getResultSetTableModel().setRowIndex(rowIndex);
                }
            }
        }
    }

    public void doInsertRow() {
        getDataTable().moveToInsertRow(true);
    }

    public void doDeleteRow() {
        getDataTable().markAsDeletedRow(true);
    }

    public void doRefreshRow() {
        getDataTable().refreshRow();
    }

    public void doAcceptChanges() {
        getDataTable().acceptChanges();
    }

    public JDataTable getDataTable() {
        return dataTable;
    }

    /**
     * Enables First and Previous from hasPreviousRow, Last and Next from hasNextRow, and the two
     * page actions from the table's page checks. Everything is disabled while no model is bound.
     */
    private void updateNavigationActions() {
        ResultSetTableModel model = getDataTable().getResultSetTableModel();
        if (model != null) {
            boolean hasNext = getDataTable().hasNextRow();
            boolean hasPrevious = getDataTable().hasPreviousRow();
            getAction("firstRow").setEnabled(hasPrevious);
            getAction("previousRow").setEnabled(hasPrevious);
            getAction("lastRow").setEnabled(hasNext);
            getAction("nextRow").setEnabled(hasNext);

            getAction("previousPage").setEnabled(getDataTable().isPreviousPageEnabled());
            getAction("nextPage").setEnabled(getDataTable().isNextPageEnabled());
        } else {
            disableNavigationActions();
        }
    }

    private void disableNavigationActions() {
        getAction("firstRow").setEnabled(false);
        getAction("previousRow").setEnabled(false);
        getAction("lastRow").setEnabled(false);
        getAction("nextRow").setEnabled(false);
        getAction("previousPage").setEnabled(false);
        getAction("nextPage").setEnabled(false);
    }

    /**
     * Fills the status message with 1-based row and page numbers. Row index 0, 200 rows, page
     * index 0 and a model page count of 10 give the values 1, 200, 1 and 10; the text is set to
     * null while no model is bound.
     */
    private void updateStatusBar() {
        String text = null;
        ResultSetTableModel model = getDataTable().getResultSetTableModel();
        if (model != null) {
            MessageFormat mf = new MessageFormat(getString("status-message"));
            int pageIndex = model.getPageIndex();
            int pageCount = model.getPageCount();
            int rowIndex = model.getRowIndex();
            int allRowCount = model.getAllRowCount();
            text = mf.format(new Object[]{SwingUtils.valueOfInt(rowIndex + 1),
                        SwingUtils.valueOfInt(allRowCount), SwingUtils.valueOfInt(pageIndex + 1),
                        SwingUtils.valueOfInt(pageCount)});
        }
        JStatusBar statusBar = getStatusBar();
        statusBar.setText(text);
    }

    /**
     * Logs at SEVERE with the exception's own message.
     */
    private static void logException(Exception ex) {
        if (LOGGER.isLoggable(java.util.logging.Level.SEVERE)) {
            LOGGER.log(java.util.logging.Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Keeps one JPrintPreview in the UI map under "print-preview" and creates it on first use.
     */
    public JPrintPreview getPrintPreview() {
        Map map = getUiMap();
        JPrintPreview printPreview = null;
        if (map != null) {
            printPreview = (JPrintPreview) map.get("print-preview");
        }
        if (printPreview == null) {
            printPreview = new JPrintPreview();
            map.put("print-preview", printPreview);
        }
        return printPreview;
    }

    /**
     * Saved print properties win; otherwise fresh defaults are built for this call and are not
     * stored.
     */
    protected Printable createPrintable(JDataGrid dataGrid) {
        Map printProperties = this.printProperties;
        if (printProperties == null) {
            printProperties = createPrintProperties();
        }
        Printable printable = PrintFactory.createPrintable(dataGrid, printProperties);
        return printable;
    }

    /**
     * @return print properties saved
     */
    public Map getPrintProperties() {
        return printProperties;
    }

    /**
     * @param properties the print properties to print
     */
    public void setPrintProperties(Map properties) {
        // Fires a "printProperties" property change carrying the old and new maps.
        final Map oldValue = this.printProperties;
        final Map newValue = properties;
        this.printProperties = newValue;
        firePropertyChange("printProperties", oldValue, newValue);
    }

    /**
     * @return the default print properties
     */
    public Map createPrintProperties() {
        Map props = new HashMap();
        props.put("horizontal-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
        props.put("center-margin", new Insets(6, 0, 6, 0));
        // The header format is built from the title at call time, so a later title change appears
        // only in properties created after it.
        props.put("header-format", new MessageFormat(getTitle()));
        props.put("header-margin", new Insets(0, 0, 6, 0));
        props.put("header-text-alignment", SwingUtils.valueOfInt(SwingConstants.CENTER));
        props.put("header-icon", getIcon("logo-small-image"));
        props.put("footer-format", new MessageFormat("Page {0}"));
        props.put("footer-margin", new Insets(6, 0, 0, 0));
        props.put("footer-alignment", SwingUtils.valueOfInt(SwingConstants.RIGHT));
        props.put("show-header-line", Boolean.TRUE);
        props.put("show-footer-line", Boolean.TRUE);
        return props;
    }

    /**
     * Maps a data row through the model's dataToModelRow, or returns it unchanged while no model
     * is bound.
     */
    private int toModelRow(int dataRow) {
        ResultSetTableModel tableModel = getDataTable().getResultSetTableModel();
        if (tableModel != null) {
            return tableModel.dataToModelRow(dataRow);
        }
        return dataRow;
    }

    // the inner handler
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * One shared instance, from getHandler, listens to the table, its selection, the model's rows,
     * properties and sync results, and the style bar. It routes each event back to the owning
     * bean.
     */
    class Handler implements SyncListener, PropertyChangeListener, ChangeListener,
            ListSelectionListener, TableModelListener {

        private JDataTableBean owner;

        Handler() {
            this.owner = JDataTableBean.this;
        }

        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            // A page change shifts the row header numbering to the page's first row index and
            // drops the table's stored sort column and sort order.
            if (name == "pageIndex") {
                final JLineBar rowHeader = owner.dataTable.getRowHeader();
                rowHeader.setFirstLineIndex(owner.getDataTable().getResultSetTableModel().getFirstRowIndex());
                owner.updateNavigationActions();
                owner.updateStatusBar();
                owner.dataTable.putClientProperty("JDataGrid.sortColumn", null);
                owner.dataTable.putClientProperty("JDataGrid.sortOrder", null);

            } else if (name == "rowIndex") {
                if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                    LOGGER.log(java.util.logging.Level.FINE,
                            "rowCount=" + owner.dataTable.getRowCount() + ",model rowcount="
                            + owner.getDataTable().getResultSetTableModel().getRowCount());
                }
                final JLineBar rowHeader = owner.dataTable.getRowHeader();
                rowHeader.setFirstLineIndex(owner.getDataTable().getResultSetTableModel().getFirstRowIndex());
                Integer newValue = (Integer) e.getNewValue();
                int sorterRow = owner.toModelRow(newValue);
                int leadColumn = owner.dataTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                // A lead column that is missing or outside the table falls back to column 0.
                if (leadColumn < 0 || leadColumn > owner.dataTable.getColumnCount() - 1) {
                    leadColumn = 0;
                }
                // the interval handling can't be deleted
                if (!owner.dataTable.isCellSelected(sorterRow, leadColumn)) {
                    // Reached only when the cell is not yet selected. Selecting it fires
                    // valueChanged, which maps the row back and calls setRowIndex, so an already
                    // selected cell causes no such call.
                    owner.dataTable.selectCell(sorterRow, leadColumn);
                    owner.dataTable.changeSelection(sorterRow, leadColumn, false, false);
                }
                if (LOGGER.isLoggable(java.util.logging.Level.FINE)) {
                    LOGGER.fine("sorterRow=" + sorterRow + ",leadColumn=" + leadColumn);
                }
                owner.updateNavigationActions();
                owner.updateStatusBar();
                owner.syncPropertyGrid();

            } else if (name == "pageCount") {
                owner.updateNavigationActions();
                owner.updateStatusBar();
                owner.syncPropertyGrid();

            } else if (name == "allRowCount") {
                owner.updateNavigationActions();
                owner.updateStatusBar();
                owner.syncPropertyGrid();

            } else if (name == "model") {
                owner.updateNavigationActions();
                owner.updateStatusBar();
                if (owner.form != null) {
                    TableModelRowPropertyGridModel pgm = new TableModelRowPropertyGridModel(
                            owner.dataTable.getModel());
                    owner.form.setModel(pgm);
                }
                owner.syncPropertyGrid();
            }
        }

        public void tableChanged(TableModelEvent e) {
            owner.updateNavigationActions();
            owner.updateStatusBar();
            owner.syncPropertyGrid();
        }

        /**
         * Runs two independent blocks and skips adjusting events in both. The first maps the lead
         * selected row to a data row and makes it the model's current row. The second shows the
         * lead cell's attributes in the style bar.
         */
        public void valueChanged(ListSelectionEvent e) {
            {
                if (!e.getValueIsAdjusting()) {
                    int selectedRow = owner.dataTable.getSelectionModel().getLeadSelectionIndex();
                    boolean rowSelected = owner.dataTable.getSelectionModel().isSelectedIndex(selectedRow);
                    // The lead index alone can point at a row that has since been deselected, so
                    // the row must also be selected to count.
                    if (selectedRow >= 0 && rowSelected) {
                        int dataRow = selectedRow;
                        ResultSetTableModel tableModel = owner.getDataTable().getResultSetTableModel();
                        if (tableModel != null) {
                            dataRow = tableModel.modelToDataRow(selectedRow);
                        }
                        owner.getDataTable().getResultSetTableModel().setRowIndex(dataRow);
                    }
                }
            }
            {
                if (!e.getValueIsAdjusting()) {
                    int leadRow = owner.dataTable.getSelectionModel().getLeadSelectionIndex();
                    int leadColumn = owner.dataTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                    // Both the lead row and the lead column must exist and be selected before
                    // their cell's attributes are shown.
                    if (leadRow != -1 && leadColumn != -1
                            && owner.dataTable.getSelectionModel().isSelectedIndex(leadRow)
                            && owner.dataTable.getColumnModel().getSelectionModel().isSelectedIndex(leadColumn)) {
                        AttributeSet attrs = owner.dataTable.getCellAttributes(leadRow, leadColumn);
                        owner.styleBar.setAttributes(attrs);
                    }
                }
            }
        }

        public void stateChanged(ChangeEvent e) {
            // set the selected cell with the font changes
            AttributeSet changedAttributes = owner.styleBar.getChangedAttributes();
            if (changedAttributes == null) {
                return;
            }
            owner.dataTable.setCellAttributes(changedAttributes);
        }

        /**
         * Logs the failure, then each exception collected in a SyncException, and shows the top
         * exception in an error dialog over the table.
         */
        public void syncFailed(SyncEvent event) {
            SQLException e = event.getException();
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, null, e);
            }
            if (e instanceof SyncException) {
                SyncException se = (SyncException) e;
                List<SQLException> exceptionList = se.getExceptionList();
                for (SQLException exception : exceptionList) {
                    if (LOGGER.isLoggable(Level.SEVERE)) {
                        LOGGER.log(Level.SEVERE, null, exception);
                    }
                }
            }
            JOptionPane.showMessageDialog(owner.dataTable, event.getException(), owner
                    .getString("operationFailedText"), JOptionPane.ERROR_MESSAGE);
        }

        public void syncSucceeded(SyncEvent e) {
            JOptionPane.showMessageDialog(owner.dataTable, owner.getString("operationSucceededText"));
        }
    }

    /**
     * Points the form at the model row matching the model's current data row. It does so only when
     * the form holds the grid model installed by Handler's "model" branch.
     */
    private void syncPropertyGrid() {
        int dataRow = getDataTable().getResultSetTableModel().getRowIndex();
        int modelRow = toModelRow(dataRow);
        if (form != null) {
            if (form.getModel() instanceof TableModelRowPropertyGridModel) {
                TableModelRowPropertyGridModel pgm = (TableModelRowPropertyGridModel) form.getModel();
                pgm.setTableRow(modelRow);
            }
        }
    }

    /**
     * Copies the caller's command, connection fields, table name, key columns, count command and
     * data source name, then rebinds at once. Because dataTableArgs is now set, test data is never
     * generated afterwards; a null args throws NullPointerException at its first getter.
     */
    public final void setDataTableArgs(JDataTableArgs args) {
        dataTableArgs = args;
        querySql = args.getCommand();
        jdbcUrl = args.getJdbcUrl();
        jdbcUser = args.getJdbcUser();
        jdbcDriver = args.getJdbcDriver();
        jdbcPassword = args.getJdbcPassword();
        tableName = args.getTableName();
        keyColumns = args.getKeyColumns();
        countCommand = args.getCountCommand();
        dataSourceName = args.getDataSourceName();
        rebindDataModel();
    }

    public final JDataTableArgs getDataTableArgs() {
        return dataTableArgs;
    }

    /**
     * Sync hook handed to every model; every method, buildSql included, has an empty body.
     */
    private static class SyncHelperImpl implements SyncHelper {

        public SyncHelperImpl() {
        }

        public void preInsertRow(SyncRow row) {
        }

        public void postInsertRow(SyncRow row) {
        }

        public void preUpdateRow(SyncRow row) {
        }

        public void postUpdateRow(SyncRow row) {
        }

        public void preDeleteRow(SyncRow row) {
        }

        public void postDeleteRow(SyncRow row) {
        }

        public void preRefreshRow(SyncRow row) {
        }

        public void postRefreshRow(SyncRow row) {
        }

        public void buildSql(SyncAction act, StringBuilder buffer) {
        }
    }

    /**
     * Holds one connection preset: URL, user, password and driver class name, fixed at
     * construction and read by the constructor and doOption.
     */
    static class JdbcConfig {

        private String url;
        private String username;
        private String password;
        private String driver;

        public JdbcConfig(String url, String username, String password, String driver) {
            this.url = url;
            this.username = username;
            this.password = password;
            this.driver = driver;
        }

        public String getDriver() {
            return driver;
        }

        public String getPassword() {
            return password;
        }

        public String getUrl() {
            return url;
        }

        public String getUsername() {
            return username;
        }
    }
}

/*
 * Fetches table settings from a server control URL in the background and applies them to a Swing
 * component. The constructor starts a SwingWorker that requests the control URL with an INIT
 * action, plus the config when one is given, and reads the reply as a string map. Back on the
 * event thread, it loads license data from that map and builds a JDataTableArgs. It then either
 * builds and installs a result-set model on a JDataTable or passes the args to a JDataTableBean.
 * An empty or missing reply is logged as a warning and leaves the component untouched.
 */
package com.syvotia.swing;

import com.syvotia.swing.model.ResultSetTableModel;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComponent;

class JDataTableClient {

    private JComponent component;
    private JDataTableArgs args;
    private URL controlUrl;
    private String config;

    /**
     * Only controlUrl is required. A null config just omits that parameter, and a null component
     * matches neither type in done(), so nothing is applied.
     */
    public JDataTableClient(JComponent component, URL controlUrl, String config) {
        if (controlUrl == null) {
            throw new NullPointerException("controlUrl cannot be null");
        }
        this.controlUrl = controlUrl;
        this.config = config;
        this.component = component;
        (new SwingWorker() {
            @SuppressWarnings("unchecked")
            @Override
            protected Object doInBackground() throws Exception {
            	Map<String,String> init = new HashMap();
                init.put("action", "INIT");
                if (config != null) {
                    init.put("config", config);
                }
                // The init map is added to controlUrl as query parameters.
                URL url = SwingUtils.appendQueryParams(controlUrl, init);
                Map<String,String> initParams =
                        SwingUtils.loadPropertiesMap(url, "licenseData");
                return initParams;
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows any failure from the background step; it is caught below and
                    // logged as severe.
                    Map<String, String> initParams = (Map<String, String>) get();
                    if (initParams == null || initParams.isEmpty()) {
                        if (SwingUtils.getLogger().isLoggable(Level.WARNING)) {
                            SwingUtils.getLogger().log(Level.WARNING,
                                "Cannot get data from control url, check "
                                + "whether the license is installed correctly on the server");
                        }
                        return;
                    }
                    SwingUtils.loadLicenseFromMap(initParams);
                    // args is assigned only here, on the event thread, before populateTable reads
                    // it.
                    args = new JDataTableArgs(initParams);
                    if (component instanceof JDataTable) {
                        populateTable((JDataTable)component);
                    } else if (component instanceof JDataTableBean) {
                        ((JDataTableBean)component).setDataTableArgs(args);
                    }
                } catch (Exception e) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
        }).execute();
    }

    private void populateTable(JDataTable dataTable) {
        String jdbcDriver = args.getJdbcDriver();
        try {
            // Loading the driver class lets older JDBC drivers register themselves; if the class
            // is not found, the error is only logged and model setup still goes on.
            Class.forName(jdbcDriver);
        } catch (ClassNotFoundException e) {
            SwingUtils.getLogger().log(Level.SEVERE, null, e);
        }
        String command = args.getCommand();
        String countCommand = args.getCountCommand();
        String dataSourceName = args.getDataSourceName();
        String jdbcUrl = args.getJdbcUrl();
        String jdbcUser = args.getJdbcUser();
        String jdbcPassword = args.getJdbcPassword();
        String tableName = args.getTableName();
        int[] keyColumns = args.getKeyColumns();
        // The model gets its table name, keys, count command and data source before setModel, and
        // reload is called only after the model is installed on the table.
        ResultSetTableModel tableModel = new ResultSetTableModel(command,
                jdbcUrl, jdbcUser, jdbcPassword, false, 20);
        tableModel.setTableName(tableName);
        tableModel.setKeyColumns(keyColumns);
        tableModel.setCountCommand(countCommand);
        tableModel.setDataSourceName(dataSourceName);
        dataTable.setModel(tableModel);
        tableModel.reload();
    }
}

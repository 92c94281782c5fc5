/*
 * Holds the settings a data table needs to reach its data: JDBC URL, driver, user, password, table
 * name, key column indexes, a query command, a count command and a data source name. They are
 * filled either through setters or from a string map whose keys match the field names. Keys absent
 * from the map leave their field null, except key columns, which keeps its default. Key columns
 * arrive as one whitespace-separated string of integers and are turned into an int array.
 */
package com.syvotia.swing;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

public class JDataTableArgs {

    private String jdbcUrl;
    private String jdbcDriver;
    private String jdbcUser;
    private String jdbcPassword;
    private String tableName;
    /**
     * Defaults to the single column index 0 when no key columns are given.
     */
    private int[] keyColumns = { 0 };
    private String command;
    private String countCommand;
    private String dataSourceName;

    public JDataTableArgs() {
    }

    /**
     * Each field is read under the key of the same name; a missing "keyColumns" entry leaves the
     * default {0} in place instead of clearing it.
     */
    public JDataTableArgs(Map<String,String> initParams) {
        jdbcUrl = initParams.get("jdbcUrl");
        jdbcDriver = initParams.get("jdbcDriver");
        jdbcUser = initParams.get("jdbcUser");
        jdbcPassword = initParams.get("jdbcPassword");
        tableName = initParams.get("tableName");
        String keys = initParams.get("keyColumns");
        if (keys != null) {
            keyColumns = parseKeyColumns(keys);
        }
        command = initParams.get("command");
        countCommand = initParams.get("countCommand");
        dataSourceName = initParams.get("dataSourceName");
    }

    public String getJdbcDriver() {
        return jdbcDriver;
    }

    public void setJdbcDriver(String jdbcDriver) {
        this.jdbcDriver = jdbcDriver;
    }

    public String getJdbcPassword() {
        return jdbcPassword;
    }

    public void setJdbcPassword(String jdbcPassword) {
        this.jdbcPassword = jdbcPassword;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getJdbcUser() {
        return jdbcUser;
    }

    public void setJdbcUser(String jdbcUser) {
        this.jdbcUser = jdbcUser;
    }

    public int[] getKeyColumns() {
        return keyColumns;
    }

    public void setKeyColumns(int[] keyColumns) {
        this.keyColumns = keyColumns;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCommand() {
        return command;
    }

    public String getCountCommand() {
        return countCommand;
    }

    public void setCountCommand(String countCommand) {
        this.countCommand = countCommand;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * Splits on whitespace (the StringTokenizer default delimiters), swaps each token in place for
     * its Integer value and drops tokens that don't parse. For example, "0 2 x 5" gives {0, 2, 5},
     * and an empty or all-invalid string gives an empty array.
     */
    private static int[] parseKeyColumns(String keys) {
        List<Object> columns = new LinkedList<Object>();
        StringTokenizer t = new StringTokenizer(keys);
        while (t.hasMoreTokens()) {
            columns.add(t.nextToken());
        }

        // The raw ListIterator lets set() put an Integer where a String was, inside the same list.
        ListIterator li = columns.listIterator();
        while (li.hasNext()) {
            String s = (String)li.next();
            try {
                li.set(Integer.valueOf(s));
            } catch (NumberFormatException nfe) {
                li.remove();
            }
        }

        // The size is taken after the removals, so the array holds only the tokens that parsed.
        int[] intColumns = new int[columns.size()];
        Iterator seq = columns.iterator();
        for (int c = 0; c < intColumns.length; ++c) {
            intColumns[c] = (Integer)seq.next();
        }

        return intColumns;
    }
}

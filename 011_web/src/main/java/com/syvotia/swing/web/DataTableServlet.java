/*
 * Hands database connection and query settings to a table client. At startup it loads a properties
 * file, by default from the web application's configuration directory, and registers the license
 * file that file names. Each request is license-checked, and a GET with action=INIT returns the
 * license data and the settings as key=value lines. The optional config request parameter selects
 * a named set of settings by key prefix, falling back key by key to the unprefixed entry. A GET
 * without an action goes to HttpServlet's default handling.
 */
package com.syvotia.swing.web;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 資料表的伺服器連接對象, 將設定資料傳給客戶端, 可使用config參數來指定一組設定
 * 
 */
public class DataTableServlet extends HttpServlet {
    
    private static final String CONFIG_FILE = "configFile";
    private static final String CONFIG_DIR = "config";
    private static final String DEFAULT_CONFIG_FILE_NAME = "datatableservlet.properties";
    private static final String CONFIG_PARAMETER_KEY = "config";
    private static final String LICENSE_FILE = "licenseFile";
    private static final String LICENSE_DATA = "licenseData";
    private static final String JDBC_URL = "jdbcUrl";
    private static final String JDBC_DRIVER = "jdbcDriver";
    private static final String JDBC_USER = "jdbcUser";
    private static final String JDBC_PASSWORD = "jdbcPassword";
    private static final String TABLE_NAME = "tableName";
    private static final String KEY_COLUMNS = "keyColumns";
    private static final String COMMAND = "command";
    private static final String COUNT_COMMAND = "countCommand";
    private static final String DATA_SOURCE_NAME = "dataSourceName";
    /**
     * Only these keys are sent to the client; each is looked up with the config prefix first and
     * then without it.
     */
    private static final String[] KEYS = {
        JDBC_URL,
        JDBC_DRIVER,
        JDBC_USER,
        JDBC_PASSWORD,
        TABLE_NAME,
        KEY_COLUMNS,
        COMMAND,
        COUNT_COMMAND,
        DATA_SOURCE_NAME
    };
    private Properties configProperties; //config file properties
    private LicenseData licenseData;  //license file and license data
    
    private enum ClientAction {
        INIT
    }

    /**
     * Startup fails when the properties file is missing; a missing or unreadable license file only
     * logs a warning and leaves licenseData null.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        File configFile = Utils.getConfigFile(config, CONFIG_DIR, CONFIG_FILE, DEFAULT_CONFIG_FILE_NAME);
        if(!configFile.exists()) {
            throw new ServletException("configFile cannot exist:" + configFile); //NOI18N
        }
        Properties p = Utils.loadProperties(configFile);
        configProperties = p;
        licenseData  = Utils.addLicense(p, configFile);
    }
    
    /**
     * An invalid license logs SEVERE and skips dispatch, so the response stays empty.
     */
    @Override
    public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
        if(Utils.verifyLicense()) {
            super.service(req, res);
        }else{
            if(Utils.getLogger().isLoggable(Level.SEVERE)) {
                Utils.getLogger().log(Level.SEVERE, Utils.getInvalidLicenseMessage());
            }
        }
    }
    
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        ClientAction action = getAction(req);
        if(action != null) {
            if(action == ClientAction.INIT) {
                handleGetInitAction(req, resp);
            }
        }else{
            // Without an action, HttpServlet's inherited GET handling sends its error response.
            super.doGet(req, resp);
        }
    }
    
    private ClientAction getAction(HttpServletRequest req) {
        ClientAction action = null;
        String value = req.getParameter("action"); //NOI18N
        if(value != null) {
            // valueOf matches exactly, so any value other than INIT throws
            // IllegalArgumentException.
            action = ClientAction.valueOf(value);
        }
        return action;
    }
    
    private void handleGetInitAction(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // May be null, in which case only unprefixed keys are read.
        String config = req.getParameter("config");
        resp.setCharacterEncoding("UTF-8"); //NOI18N
        resp.setContentType("text/plain"); //NOI18N
        
        PrintWriter writer = resp.getWriter();
        if(licenseData != null) {
            String data = licenseData.getData();
            if(!Utils.isEmpty(data)) {
                // URL-encoded so the license text stays on a single line; the setting values are
                // written unencoded.
                data = URLEncoder.encode(data, "UTF-8"); //NOI18N
                writer.print(LICENSE_DATA);
                writer.print("="); //NOI18N
                writer.println(data);
            }
        }
        for(String key : KEYS) {
            String value = getPropertyValue(key, config);
            // Empty or missing values produce no line.
            if(!Utils.isEmpty(value)) {
                writer.print(key);
                writer.print("="); //NOI18N
                writer.println(value);
            }
        }
    }
    
    /**
     * Example: config=sales with key tableName looks up sales.tableName first, then tableName. A
     * prefixed entry that is present but empty is returned as empty, so the caller skips that key
     * instead of falling back.
     */
    private String getPropertyValue(String key, String config) {
        String configKey = (config != null) ? config + "." + key : null;
        String value = null;
        if(configKey != null) {
            value = configProperties.getProperty(configKey);
        }
        if(value == null) {
            value = configProperties.getProperty(key);
        }
        return value;
    }
}

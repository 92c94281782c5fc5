/*
 * Serves a data grid client. At startup it reads a properties file from the web application's
 * configuration directory to get the save directory, a license file and a default file to open.
 * Each GET is then dispatched on the action parameter. Startup goes through the inherited init,
 * which calls this class's checkInitParameters, so the save directory comes from the properties
 * file rather than from servlet init parameters. INIT returns license data and selected settings
 * as text lines, OPEN streams the configured file, DOWNLOAD streams a named file from the save
 * directory, and a request with no action falls back to the inherited download; POST saving is
 * inherited unchanged.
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
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataGridServlet extends SaveServlet {
    
    private static final String CONFIG_FILE = "configFile";
    private static final String CONFIG_DIR = "config";
    private static final String DEFAULT_CONFIG_FILE_NAME = "datagridservlet.properties";
    private static final String DEFAULT_SAVE_DIR = "savedir-datagrid";
    
    private static final String OPEN_FILE = "openFile";
    private static final String OPEN_FORMAT = "openFormat";
    private static final String SAVE_FORMAT = "saveFormat";
    private static final String SAVE_FILE_NAME = "saveFileName";
    private static final String GENERATE_RANDOM_FILE_NAME = "generateRandomFileName";
    /**
     * Only these keys are copied to the client by the INIT action; other entries in the properties
     * file, such as the license and save directory paths, stay on the server.
     */
    private static final String[] KEYS = {
        OPEN_FORMAT,
        SAVE_FORMAT,
        SAVE_FILE_NAME,
        GENERATE_RANDOM_FILE_NAME
    };
    private static final String LICENSE_DATA = "licenseData";
    private Properties configProperties; //config file properties
    private LicenseData licenseData;  //license file and license data
    /**
     * Null when openFile is missing from the properties or names no existing file; OPEN then
     * answers 404.
     */
    private File openFile;
    
    private enum ClientAction {
        INIT, OPEN, SAVE, DOWNLOAD
    }

    /**
     * Only delegates; the parent's init stores the config and then runs the overriding
     * checkInitParameters below.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * Replaces the parent's init-parameter check. The properties file must exist or startup fails,
     * and it supplies saveDir, licenseFile and openFile. It runs once before any request and sets
     * saveDir, licenseData, openFile and configProperties, which the handlers read.
     */
    @Override
    void checkInitParameters( ServletConfig config ) throws ServletException {
        File root = new File(config.getServletContext().getRealPath("/")); //NOI18N
        File webinf = new File(root, "WEB-INF"); //NOI18N
        File configDir = new File(webinf, CONFIG_DIR);
        File configFile = Utils.getConfigFile(config, CONFIG_DIR, CONFIG_FILE, DEFAULT_CONFIG_FILE_NAME);
        if(!configFile.exists()) {
            throw new ServletException("configFile cannot exist:" + configFile); //NOI18N
        }
        Properties p = Utils.loadProperties(configFile);
        //save directory
        String saveDirValue = p.getProperty(SAVE_DIR);
        File saveDir = null;
        // mkdir creates only the last level, so if WEB-INF/config is missing nothing is made and
        // the exists check below fails startup.
        if(isEmpty(saveDirValue)) {
            //save directory have not configured, use the default save directory in WEB-INF/config directory
            saveDir = new File(configDir, DEFAULT_SAVE_DIR);
            saveDir.mkdir();
            if(Utils.getLogger().isLoggable(Level.INFO)) {
                Utils.getLogger().log(Level.INFO, "saveDir have not configured in config file, use the default save directory in WEB-INF/config directory"); //NOI18N
            }
        }else{
            // A configured value is used as given; a relative path resolves against the process
            // working directory, not the web application.
            saveDir = new File(saveDirValue);
        }
        if(!saveDir.exists()) {
            throw new ServletException("The saveDir cannot exists: " + saveDir);
        }
        // Only a warning: startup continues when both directories match.
        if(saveDir.equals(configFile.getParentFile())) {
            if(Utils.getLogger().isLoggable(Level.WARNING)) {
                Utils.getLogger().log(Level.WARNING, "The saveDir should not be same with config file directory for security reason: " + saveDir); //NOI18N
            }
        }
        super.saveDir = saveDir;
        
        // Null when no license file is configured or found; the INIT action then sends no license
        // line.
        licenseData  = Utils.addLicense(p, configFile);
        
        //open file
        String openFileValue = p.getProperty(OPEN_FILE);
        if(isEmpty(openFileValue)) {
            if(log.isLoggable(Level.SEVERE)) {
                log.log(Level.SEVERE, "open file have not configurated in config file:" + configFile); //NOI18N
            }
        }else{
            // Resolved first relative to the properties file's directory, then as a plain path;
            // null when neither exists, and that null is stored, so OPEN answers 404.
            File openFile = Utils.toExistsFile(configFile, openFileValue);
            if(openFile == null) {
                if(Utils.getLogger().isLoggable(Level.WARNING)) {
                    Utils.getLogger().log(Level.WARNING, "The openFile cannot exists: " + openFileValue);
                }
            }
            this.openFile = openFile;
        }
        configProperties = p;
    } 
    
    /**
     * Every request passes the license check first; on failure only a SEVERE entry is logged, no
     * method handler runs and the response stays empty.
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
        // SAVE parses as an action but matches no branch here, so such a GET gets an empty
        // response.
        ClientAction action = getAction(req);
        if(action != null) {
            if(action == ClientAction.INIT) {
                handleGetInitAction(req, resp);
            }else if(action == ClientAction.OPEN) {
                handleGetOpenAction(req, resp);
            }else if(action == ClientAction.DOWNLOAD) {
                handleGetDownloadAction(req, resp);
            }
        }else{
            // With no action parameter, the parent treats the request as a download by file name.
            super.doGet(req, resp);
        }
    }
    
    private void handleGetInitAction(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        resp.setCharacterEncoding("UTF-8"); //NOI18N
        resp.setContentType("text/plain"); //NOI18N
        
        // Output is one key=value line per entry, license first; for example, saveFormat set to
        // csv gives the line saveFormat=csv.
        PrintWriter writer = resp.getWriter();
        if(licenseData != null) {
            String data = licenseData.getData();
            if(!isEmpty(data)) {
                // Only the license data is URL-encoded, which keeps it on one line even if it
                // holds line breaks or equals signs; setting values are written raw.
                data = URLEncoder.encode(data, "UTF-8"); //NOI18N
                writer.print(LICENSE_DATA);
                writer.print("="); //NOI18N
                writer.println(data);
            }
        }
        // Keys with missing or empty values are skipped, so the client sees only settings that
        // were configured.
        for(String key : KEYS) {
            String value = configProperties.getProperty(key);
            if(!isEmpty(value)) {
                writer.print(key);
                writer.print("="); //NOI18N
                writer.println(value);
            }
        }
    }
    
    private void handleGetOpenAction(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // openFile is fixed at startup; the request cannot choose which file is opened.
        if(openFile != null) {
            handleGetFile(openFile, req, resp);
        }else{
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }
    
    private void handleGetDownloadAction(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // getFilePath throws ServletException for an empty name or one that resolves outside the
        // save directory.
        File file = getFilePath(req);
        handleGetFile(file, req, resp);
    }
    
    private ClientAction getAction(HttpServletRequest req) {
        ClientAction action = null;
        String value = req.getParameter("action"); //NOI18N
        if(value != null) {
            // Matching is exact and case-sensitive: action=INIT works, but action=init or any
            // unknown name throws IllegalArgumentException.
            action = ClientAction.valueOf(value);
        }
        return action;
    }
}

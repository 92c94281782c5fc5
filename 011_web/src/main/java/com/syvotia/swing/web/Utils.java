/*
 * Collects the startup and license helpers the servlets share: locating the properties file,
 * loading it, resolving files it names, reading the license file and registering it with the
 * license manager. Servlets call getConfigFile, check that the file exists, then call
 * loadProperties and addLicense. On each request they call verifyLicense, which asks the shared
 * license checker again. All messages go to one package logger.
 */
package com.syvotia.swing.web;

import com.syvotia.license.LicenseManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;

class Utils {
    
    private Utils() {
    }
    
    private static final String LICENSE_FILE = "licenseFile"; //NOI18N
    private static final String LOG_NAME = "com.syvotia.swing.web";
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private static final String INVALID_LICENSE_MESSAGE = "Cannot fulfil this request: The license is not valid license for JComponentPack Server Components";
    
    public static Logger getLogger() {
        return LOG;
    }
    
    /**
     * An init parameter under initParamConfigFileKey is used as a path, and relative paths resolve
     * against the process working directory. Otherwise the file is
     * WEB-INF/<configDirName>/<defaultConfigFileName> under the web application's real path.
     * Existence is not checked here.
     */
    public static File getConfigFile(ServletConfig config, String configDirName, String initParamConfigFileKey, String defaultConfigFileName) {
        File root = new File(config.getServletContext().getRealPath("/")); //NOI18N
        File webinf = new File(root, "WEB-INF"); //NOI18N
        File configDir = new File(webinf, configDirName);
        String configFileValue = config.getInitParameter(initParamConfigFileKey);
        File configFile = null;
        if(configFileValue != null) {
            configFile = new File(configFileValue);
        }else{
            //config file have not configured, use the default config file in WEB-INF/configDirName
            configFile = new File(configDir, defaultConfigFileName);
            if(getLogger().isLoggable(Level.INFO)) {
                getLogger().log(Level.INFO,
                    "init parameter " + initParamConfigFileKey + "is null, use the default config file " + defaultConfigFileName + " in WEB-INF/" + configDirName + " directory"); //NOI18N
            }
        }
        return configFile;
    }
    
    /**
     * Read or close errors are logged only at FINE, and the possibly empty Properties is still
     * returned, so a missing key later looks the same as an unreadable file.
     */
    public static Properties loadProperties(File configFile) {
        //properties file
        Properties p = new Properties();
        InputStream is = null;
        try{
            is = new BufferedInputStream(new FileInputStream(configFile));
            p.load(is);
        }catch(IOException ex) {
            if(getLogger().isLoggable(Level.FINE)) {
                getLogger().log(Level.FINE, null, ex);
            }
        }finally{
            if(is != null) {
                try{
                    is.close();
                }catch(IOException ex) {
                    if(getLogger().isLoggable(Level.FINE)) {
                        getLogger().log(Level.FINE, null, ex);
                    }
                }
            }
        }
        return p;
    }
    
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
    
    /**
     * Returns null when licenseFile is unset or names no existing file; otherwise returns a
     * LicenseData whose text may be null if reading failed.
     */
    public static LicenseData addLicense(Properties p, File configFile) {
        LicenseData data = null;
        String licenseFileValue = p.getProperty(LICENSE_FILE);
        if(!isEmpty(licenseFileValue)) {
            File licenseFile = toExistsFile(configFile, licenseFileValue);
            if(licenseFile != null) {
                String licenseData = toLicenseDataString(licenseFile);
                data = new LicenseData(licenseFile, licenseData);
                try{
                    // Rejected license data is ignored here, and the verification that follows
                    // only logs a warning, so startup continues either way.
                    LicenseManager.getInstance().addLicenseData(licenseData);
                }catch(Exception e) {
                }
                if(!LicenseWeb.getInstance().verifyLicense()) {
                    if(getLogger().isLoggable(Level.WARNING)) {
                        getLogger().log(Level.WARNING, INVALID_LICENSE_MESSAGE);
                    }
                }
            }else{
                if(getLogger().isLoggable(Level.WARNING)) {
                    getLogger().log(Level.WARNING, "The licenseFile cannot exists: " + licenseFileValue);
                }
            }
        }else{
            if(getLogger().isLoggable(Level.WARNING)) {
                getLogger().log(Level.WARNING, "The licenseFile have not configurated in config file: " + configFile);
            }
        }
        return data;
    }
    
    /**
     * Example: with the properties file in WEB-INF/config and the value lic.txt,
     * WEB-INF/config/lic.txt is tried first, then lic.txt as given, either absolute or relative to
     * the working directory; the result is null if neither exists.
     */
    public static File toExistsFile(File configFile, String fileValue) {
        if(fileValue == null || fileValue.length() == 0) {
            return null;
        }
        File file = new File(configFile.getParent(), fileValue);
        if(!file.exists()) {
            file = new File(fileValue);
            if(!file.exists()) {
                file = null;
            }
        }
        return file;
    }
    
    public static String toLicenseDataString(File licenseFile) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BufferedInputStream is = null;
        byte[] buf = new byte[1024];
        try{
            is = new BufferedInputStream(new FileInputStream(licenseFile));
            for(int len = is.read(buf); len != -1; len = is.read(buf)) {
                os.write(buf, 0, len);
            }
            // The whole file is decoded as ASCII, so any non-ASCII byte becomes a replacement
            // character.
            String licenseData = os.toString("ASCII"); //NOI18N
            return licenseData;
        }catch(IOException ex) {
            if(getLogger().isLoggable(Level.SEVERE)) {
                getLogger().log(Level.SEVERE, null, ex);
            }
            return null;
        }
    }
    
    public static String getInvalidLicenseMessage() {
        return INVALID_LICENSE_MESSAGE;
    }
    
    /**
     * Both servlets call this on every request, so the check is repeated each time rather than
     * cached here.
     */
    public static boolean verifyLicense() {
        return LicenseWeb.getInstance().verifyLicense();
    }
}

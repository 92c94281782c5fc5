/*
 * Stores request bodies as files in one server directory and streams them back: POST writes the
 * body to a file and GET sends a file's bytes. init keeps the servlet config and calls
 * checkInitParameters, which subclasses may override, to set saveDir before any request. Both
 * directions resolve the file name through getFilePath, which takes it from a header, a parameter
 * or the path info and rejects names that lead outside saveDir. The package-private members let a
 * subclass reuse the directory, logger and file handlers.
 */
package com.syvotia.swing.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * 這個伺服器連接對象支援HTTP POST命令來儲存使用者的資料到伺服器磁碟中,
 * 以及HTTP GET命令從伺服器下載檔案, 檔名由請求傳入,
 * 子類別可以修改GET或POST命令來傳入下載, 儲存的檔名和其他的控制資訊
 * </p>
 * <br>
 * <p>
 * Save servlet for save client data to disk, user can handle get and post method in the sub classes, 
 * for example, the doGet method or doPost method be used for download and save file, the get or post parameters 
 * used for exchange information between server and client.
 *</p>
 * 
 * @see DataGridServlet
 * 
 */
public class SaveServlet extends HttpServlet {
    
    final static String SAVE_DIR = "saveDir"; //NOI18N
    private static final String DEFAULT_SAVE_DIR = "savedir"; //NOI18N
    private static final String FILE_NAME = "fileName"; //NOI18N
    /**
     * Shared with subclasses; a separate logger from the package logger in Utils.
     */
    final static Logger log = Logger.getLogger(SaveServlet.class.getName());
    /**
     * Kept because handleGetFile needs the servlet context for MIME lookup.
     */
    private ServletConfig config;
    /**
     * Set once during startup and read by getFilePath on every request; subclasses assign it
     * directly.
     */
    File saveDir;
    
    /**
     * 建立一個新的伺服器連接對象
     */
    public SaveServlet() {
    }
    
    /**
     * 初始化伺服器連接對象, 伺服器連接對象實際工作前會呼叫這個方法一次, 此處會對參數進行檢查,
     * 建立必要的儲存目錄
     */
    @Override
    public void init( ServletConfig config ) throws ServletException {
        this.config = config;
        checkInitParameters(config);
    }
    
    /**
     * Reads the saveDir init parameter; when it is absent or empty, WEB-INF/config/savedir under
     * the web application's real path is used.
     */
    void checkInitParameters( ServletConfig config ) throws ServletException {
        File root = new File(config.getServletContext().getRealPath("/")); //NOI18N
        File webinf = new File(root, "WEB-INF"); //NOI18N
        File configDir = new File(webinf, "config"); //NOI18N
        //save directory
        String saveDirValue = config.getInitParameter(SAVE_DIR);
        File saveDir = null;
        if(isEmpty(saveDirValue)) {
            //save directory have not configured, use the default save directory in WEB-INF/config directory
            saveDir = new File(configDir, DEFAULT_SAVE_DIR); //NOI18N
            // Creates only the last directory level; if it cannot be made, the exists check below
            // fails startup.
            saveDir.mkdir();
            if(Utils.getLogger().isLoggable(Level.INFO)) {
                Utils.getLogger().log(Level.INFO, "The saveDir init-param-name have not configured, use the default save directory in WEB-INF/config directory");
            }
        }else{
            saveDir = new File(saveDirValue);
        }
        if(!saveDir.exists()) {
            throw new ServletException("The saveDir cannot exists: " + saveDir);
        }
        this.saveDir = saveDir;
        
        if(log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "saveDir:" + saveDirValue); //NOI18N
        }
    }
    
    static boolean isEmpty( String s ) {
        return s == null || s.length() == 0;
    }
    
    /**
     * 繼承了HttpServlet的doGet命令, 註冊的伺服器連接對象可以使用這個命令從伺服器下載檔案到客戶端,
     * 子類別也可以修改這個方法來實現使用者自訂的命令
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        File file = getFilePath(req);
        handleGetFile(file, req, resp);
    }
    
    void handleGetFile(File file, HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        // The MIME type comes from the container's mapping for the file name.
        resp.setContentType(config.getServletContext().getMimeType(file.getName()));
        resp.setContentLength((int)file.length());
        
        // The response length is set from the file size first, then the file is copied in 8 KB
        // chunks.
        BufferedOutputStream bos = new BufferedOutputStream(resp.getOutputStream());
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        try{
            byte[] buf = new byte[8192];
            for(int length = bis.read(buf); length != -1; length = bis.read(buf)) {
                bos.write(buf, 0, length);
            }
            bos.flush();
            bos.close();
            bis.close();
        }finally{
            // Runs even when the copy fails, so the file handle is released.
            bis.close();
        }
    }
    
    /**
     * 繼承了HttpServlet的doPost命令, 註冊的伺服器連接對象可以使用這個命令從客戶端儲存檔案到伺服器上,
     * 子類別也可以修改這個方法來實現使用者自訂的命令
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
        File file = getFilePath(req);
        handlePostFile(file, req, resp);
    }
    
    void handlePostFile(
            File file,
            HttpServletRequest req,
            HttpServletResponse resp)
    throws ServletException, IOException {
        // The response stream is fetched and closed, so the client gets an empty success response
        // once the body is stored.
        InputStream is = req.getInputStream();
        OutputStream os = resp.getOutputStream();
        try{
            writeFile(file, is);
        }finally{
            try{
                is.close();
                os.close();
            }catch(Exception e) {
                if(log.isLoggable(Level.SEVERE)) {
                    log.log(Level.SEVERE, "write file error", e);
                }
            }
        }
        if(log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "save file succeeded");
        }
    }
    
    /**
     * Sources are tried in order: the fileName header, the fileName parameter, then the path info
     * without its leading slash. For example, path info /report.txt with no header or parameter
     * gives report.txt.
     */
    File getFilePath(HttpServletRequest req) throws ServletException {
        String fileName = req.getHeader(FILE_NAME);

        if(fileName == null) {
            fileName = req.getParameter(FILE_NAME);
        }

        if(fileName == null) {
            String pathInfo = req.getPathInfo();
            if(pathInfo != null && pathInfo.startsWith("/")) {
                fileName = pathInfo.substring(1);
            }
        }

        // A request with no name from any source, or an empty one, fails.
        if(isEmpty(fileName)) {
            throw new ServletException();
        }
        File file = new File(saveDir, fileName);
        //the requested file must stay inside the save directory
        try{
            String dirPath = saveDir.getCanonicalPath();
            // Canonical paths are compared with a trailing separator. This rejects names such as
            // ../x that leave the directory, names that resolve to the directory itself, and
            // sibling directories whose names start the same way, such as savedir2 when saveDir is
            // savedir.
            if(!file.getCanonicalPath().startsWith(dirPath + File.separator)) {
                throw new ServletException();
            }
        }catch(IOException ex) {
            throw new ServletException(ex);
        }
        return file;
    }
    
    private void writeFile(File file, InputStream is) throws ServletException, IOException {
        // FileOutputStream truncates an existing file, so saving under the same name replaces the
        // earlier contents.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        BufferedInputStream bis = new BufferedInputStream(is);
        try{
            byte[] buf = new byte[8192];
            for(int length = bis.read(buf); length != -1; length = bis.read(buf)) {
                bos.write(buf, 0, length);
            }
            bos.flush();
            bos.close();
            bis.close();
        }finally{
            // Releases the file handle if reading the request body fails.
            bos.close();
        }
    }
}

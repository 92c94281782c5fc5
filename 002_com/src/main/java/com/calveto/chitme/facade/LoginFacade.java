package com.calveto.chitme.facade;

import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Security;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.LoginScreenJDialog;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.servercommunication.Main;
import com.calveto.chitme.servercommunication.NetworkMonitor;
import com.calveto.chitme.servercommunication.ResponseHandler;
import com.calveto.chitme.servercommunication.SendProcess;
import com.calveto.chitme.servercommunication.SendtoServer;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 *
 * API for login, device registration and related server requests
 *
 */
public class LoginFacade {

    private static final Logger logger = Logger.getLogger(LoginFacade.class);
    //flag indicates whether chit.me application is offline or online
    public static boolean offline = false;

    /*
    * To register the device details and send them to the server.
    * */
    public static void registerDevice(boolean regStatus) {

        Utils.writeUserActions("registering device");

        //get details of the device from the utility provided
        try {
            String deviceId = DeviceDetails.getDeviceID();
            String deviceName = InetAddress.getLocalHost().getHostName(); // u can get host name

            String modelNo = "100";
            // TO BE obtained from the OS.

            Dimension screenSize = DeviceDetails.getScreenSize();
            String sSize = screenSize.height + "." + screenSize.width; // screensize	// String type.

            String colorDepth = "24"; // TO BE obtained from the OS.

            String os = System.getProperty("os.name"); // name of the operating system

            Locale loc = Locale.getDefault();
            String locale = loc.toString(); //getting the locale	 // String type.

            String isVideoAllowed = "0"; // default value 0 // bool type
            String isFlashEnabled = "0"; // default value 0 // bool type

            String isDevReg = "0";

            String isDeviceRegistered = DatabaseFacade.isDeviceRegistered();

            if (isDeviceRegistered.equals("0") || regStatus == false) {
                //if device is not registered, then store all
                //details
                DatabaseFacade.deleteDeviceDetails();
                DatabaseFacade.storeDeviceDetails(deviceId, deviceName, modelNo, sSize, colorDepth, os, locale, isVideoAllowed, isFlashEnabled, isDevReg);

                //create ADetail part
                LinkedHashMap argMap = createArgumentMapRegDevice(deviceId, deviceName, modelNo, sSize, colorDepth, os, locale, isVideoAllowed, isFlashEnabled);
                String aDetailPart = Utils.createADetailPart(deviceId, null, "REGDV", null, argMap, null, false);

                //pPartArrayList arraylist
                ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);

                //aPartArrayList arraylist
                String userId = null;
                ArrayList aPartArrayList = Utils.createAPartArrayListReg("NCNE", userId, "1.0");

                //create the xml
                String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);

                //send the register details to the server.
                try {
                    SendtoServer.sendRegistration(finalXML);
                } catch (Exception ex) {
                    LoginScreenJDialog.dialog.showDeviceRegistration("RG-1", false);
                }
            }
        } catch (UnknownHostException ex) {
            logger.error("device registration failed, local host name unresolved", ex);
            LoginScreenJDialog.dialog.showDeviceRegistration("RG-1", false);
        }
    }

    /*
     * creates an argument Map for REGDV.
     * REGDV has following arguments devicename, model no, screen size, color depth, os, locale and flash enabled
     */
    private static LinkedHashMap<String, String> createArgumentMapRegDevice(String deviceId, String deviceName, String modelNo, String sSize, String colorDepth, String os, String locale, String videoAllowed, String flashEnabled) {

        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        argumentMap.put("DNM", deviceName);
        argumentMap.put("MNO", modelNo);
        argumentMap.put("SCRSZ", sSize);
        argumentMap.put("CDS", colorDepth);
        argumentMap.put("OS", os);
        argumentMap.put("LOC", locale);

        argumentMap.put("ISFLSH", flashEnabled);

        return argumentMap;
    }

    public static void resetPassword(String email) {

        Utils.writeUserActions("reset password");

        try {
            LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

            argumentMap.put("EM", email);

            String deviceId = DeviceDetails.getDeviceID();
            String aDetailPart = Utils.createADetailPart(deviceId, usernamePasswordHash, "FPWD", null, argumentMap, null, false);

            //pPartArrayList arraylist
            ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);

            //aPartArrayList arraylist
            ArrayList aPartArrayList = Utils.createAPartArrayList("NCNE", null, "1.0");

            //create the xml
            String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);

            //send the details to the server.
            SendtoServer.sendRegistration(finalXML);

        } catch (Exception ex) {
            (new Utils()).showErrorBox("FP-5");
            System.exit(0);
        }
    }

    public enum parameters {

        FIRSTNAME, LASTNAME
    };
    //holds all the invalid input given by user in Login screen page
    static HashMap<parameters, ArrayList> invalidMap = new HashMap<parameters, ArrayList>();
    //key used for login and registration related AES encryption/decryption.
    public static String aesKey = null;
    public static String uId = null;
    public static String username = null;
    public static String password = null;
    public static String usernamePasswordHash = null;
    public static String privateKey = null;
    public static String publicKey = null;
    public static boolean keepMeLoggedIn = false;
    public static String dbPresent = "false";//DB is not present
    public static String masterIP = null;
    static String finalIP = null;
    static int finalPort = 0;

    /* This method sends the login credentials to the server.
     * Returns the map of invalid entries when validation fails, otherwise null.
     * */
    public static HashMap<parameters, ArrayList> login(String username, String password, boolean keepMeloggedIn, String tempAESKey) {

        Utils.writeUserActions("login");

        //validate the given credentials
        invalidMap = ValidationHelper.validateLogin(username, password);

        //continue only if there are no invalid entries, otherwise return the invalid entries
        //map
        if (invalidMap.isEmpty()) {

            Date syncdate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatedDate = sdf.format(syncdate).toString();

            int masterPort = 0;
            String regServerIP = null;
            int regServerPort = 0;
            String deviceId = DeviceDetails.getDeviceID();
            deviceId = deviceId.trim();

            LoginFacade.username = username;
            LoginFacade.password = password;
            keepMeLoggedIn = keepMeloggedIn;

            String temp = username + "." + password;
            //hash the username and password
            usernamePasswordHash = Utils.createHash(temp);
            logger.debug("username password hash created");

            String userId = null;

            String aDetailPart = null;		//create ADetail part of the xml
            logger.debug("...database path ....." + EnumField.dbPathC + "..username.." + username);
            File database = new File(EnumField.dbPathC + username + ".db3");
            dbPresent = "false";

            masterIP = null;
            //if DB exists
            if (isInDatabaseFolder(database) && database.exists()) {
                logger.debug("....DB exists....");
                DatabaseFacade.getUsernameDBConnection(username);
                boolean masterExists = DatabaseFacade.isMasterExists();
                boolean slaveExists = DatabaseFacade.isSlaveExists();

                aesKey = DatabaseFacade.getAESKey();

                //case when master server details not present
                if (!masterExists) {

                    //generate a RSA key pair (PublicKey A and Private key A)

                    HashMap<String, String> keyPair = Security.generateRSAModulus("RSA", 2048);

                    publicKey = keyPair.get("PKM");
                    privateKey = keyPair.get("PrK");

                    //get masterserver details
                    doGMSMST(aesKey);

                //case when master server details present, but slave server details not present
                } else if (!slaveExists) {

                    //get the slave server details
                    doGMSSLV(aesKey);
                }

                //if both master and slave server details present
                else {
                    dbPresent = "true";
                    HashMap masterSlaveInfo = DatabaseFacade.getMessagingServerInfo();
                    masterIP = (String) masterSlaveInfo.get("MMIP");
                    masterPort = Integer.parseInt((String) masterSlaveInfo.get("MMP"));

                    finalIP = masterIP;
                    finalPort = masterPort;

                    logger.debug("aesKey for login loaded");

                    doLogin(aesKey, "LG");
                }

            //if db doesnt exist, generate a key pair and request the server AES key
            } else {
                //generate a RSA key pair (PublicKey A and Private key A)
                HashMap<String, String> keyPair = Security.generateRSAModulus("RSA", 2048);

                publicKey = keyPair.get("PKM");
                privateKey = keyPair.get("PrK");

                logger.debug("......It should not come here...");
                try {
                    HashMap regServerInfo = DatabaseFacade.getRegServerInfo();
                    regServerIP = (String) regServerInfo.get("RSIP");
                    regServerPort = SendtoServer.registrationPort(regServerInfo);
                    SendtoServer.getServerAESKeyReg(deviceId, username, publicKey, regServerIP, regServerPort, null, null);
                } catch (Exception ex) {
                    (new Utils()).showErrorBox("CA-2");
                    System.exit(0);
                }
            }
        } else {
            //return map of invalid entries. Used for validation when login fails
            return invalidMap;
        }
        return null;
    }

    /*
    * Checks that the given database file lies directly in the database folder
    * */
    private static boolean isInDatabaseFolder(File file) {
        try {
            File base = new File(EnumField.dbPathC + "x").getCanonicalFile().getParentFile();
            File parent = file.getCanonicalFile().getParentFile();
            return base != null && base.equals(parent);
        } catch (IOException ex) {
            return false;
        }
    }

    /*
    * CreateArgumentMap for GMS requests : argument is PuK
    * */
    public static LinkedHashMap<String, String> createArgumentMapGMS(String deviceId, String usernamePasswordHash, String publicKey, String userDBPresent) {

        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        argumentMap.put("PuK", publicKey);

        return argumentMap;
    }

    /*
    * Argument map for login
    * */
    public static LinkedHashMap<String, String> createArgumentMapLG() {

        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        return argumentMap;
    }

    /*
    * GMS: requests the messaging server details
    * */
    public static void doGMS(String aesKey) {
        Utils.writeUserActions("requested for Messaging server info");
        String deviceId = DeviceDetails.getDeviceID();
        deviceId = deviceId.trim();

        LinkedHashMap argMap = createArgumentMapGMS(deviceId, usernamePasswordHash, publicKey, dbPresent);

        //create ADetail part
        String aDetailPart = Utils.createADetailPart(deviceId, usernamePasswordHash, "GMS", null, argMap, aesKey, true);

        //create pPart arraylist
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCE", null);

        //create the aPart
        String userId = null;
        ArrayList aPartArrayList = Utils.createAPartArrayListRegCaptcha("CE", userId, "1.0");

        //create the xml
        String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);

        //send the details to the server.
        try {
            SendtoServer.sendRegistration(finalXML);
        } catch (Exception ex) {
            //if server is down then inform user
            (new Utils()).showErrorBox("CA-3");
        }
    }

    /*
    * GMSMST: called In order to get the master server details
    * */
    public static void doGMSMST(String aesKey) {
        String deviceId = DeviceDetails.getDeviceID();
        deviceId = deviceId.trim();

        LinkedHashMap argMap = createArgumentMapGMS(deviceId, usernamePasswordHash, publicKey, dbPresent);

        //create ADetail part
        String aDetailPart = Utils.createADetailPart(deviceId, usernamePasswordHash, "GMSMST", null, argMap, aesKey, true);

        //create pPart arraylist
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCE", null);
        HashMap<String, String> userInfo = DatabaseFacade.getUserDetailUserName();
        String userId = userInfo.get("UID");
        //create the aPart
        ArrayList aPartArrayList = Utils.createAPartArrayListReg("CE", userId, "1.0");

        //create the xml
        String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);

        //send the details to the server.
        try {
            SendtoServer.sendRegistration(finalXML);
        } catch (Exception ex) {
            //if server is down then inform user
            (new Utils()).showErrorBox("CA-3");
            System.exit(0);
        }
    }

    /*
    * GMSSLV: called in order to get the Slave server details
    * */
    public static void doGMSSLV(String aesKey) {
        String deviceId = DeviceDetails.getDeviceID();
        deviceId = deviceId.trim();

        LinkedHashMap argMap = createArgumentMapGMS(deviceId, usernamePasswordHash, publicKey, dbPresent);

        //create ADetail part
        String aDetailPart = Utils.createADetailPart(deviceId, usernamePasswordHash, "GMSSLV", null, argMap, aesKey, true);

        //create pPart arraylist
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCE", null);

        //create the aPart
        String userId = null;
        ArrayList aPartArrayList = Utils.createAPartArrayListReg("CE", userId, "1.0");

        //create the xml
        String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);

        //send the details to the server.
        try {
            SendtoServer.sendRegistration(finalXML);
        } catch (Exception ex) {
            //if server is down then inform user
            (new Utils()).showErrorBox("CA-3");
        }

    }

    /*
    * Performs the login: starts the network and send threads, then logs in
    * online or opens the main frame when offline
    * */
    public static void doLogin(String aesKey, String methodName) {
        //network checking thread start.
        if (Main.network == null) {
            logger.debug("Network thread started ");
            Main.network = new NetworkMonitor();
        }

        Utils.writeUserActions("login");
        logger.debug(".Inside login Method...");
        ResponseHandler.aesKey = null;

        LinkedHashMap argMap = createArgumentMapLG();
        HashMap userDetails = DatabaseFacade.getUserDetailUserName();
        
        logger.debug(".....userDetails...." + userDetails);
        String userId = (String) userDetails.get("UID");
        uId = userId;
        LoginFacade.aesKey = aesKey;
        logger.debug(".........LogIn UserID ...." + userId);
        logger.debug("methodname " + methodName);

        String orgUPH = DatabaseFacade.getUsernamePasswordHash(userId);

        logger.debug("stored hash loaded, userid is " + userId);

        if (offline && usernamePasswordHash != null && !usernamePasswordHash.equals(orgUPH)) {
            logger.debug("offline login rejected, credentials do not match");
            if (LoginScreenJDialog.dialog != null) {
                LoginScreenJDialog.dialog.showErrorMessage("LG-1");
            }
            return;
        }

        if (usernamePasswordHash == null) {
            usernamePasswordHash = orgUPH;
        }

        logger.debug("SendProcess.isThreadCreated() 11 " + SendProcess.isThreadCreated());
        if (!SendProcess.isThreadCreated()) {
            EnumField.sendProcessFlag = true;
            SendProcess sendProcess = new SendProcess();
            Thread sendThread = new Thread(sendProcess, "SendProcess");

            SendProcess.setCurrentThreadObject(sendThread);
            sendThread.start();
            logger.debug("Send Process Thread is created!!!");
        }
        else {
            SendProcess.notifyQ();
            logger.debug("Should notify the send thread");
        }
        if (!offline) {
            SendtoServer.makeConnection();
            logger.debug("...............relogin..............." + offline);
            if (!offline) {
                XMLCreate.makeXML(argMap, "NCE", "CE", methodName, "", "0");
                logger.debug("In loggggggggggggggggg");
            }
        } else {
            String sysUserName = System.getProperty("user.name");
            String lastloggedInUser = DatabaseFacade.getLoggedInStatus(sysUserName);

            if (lastloggedInUser.equals("")) {
                logger.debug("LoginFacade.offline is >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + offline);
                if (MainSendChitFrame.dialog == null) {
                    logger.debug("MainSendChitFrame 3");
                    MainSendChitFrame.dialog = new MainSendChitFrame();
                    MainSendChitFrame.dialog.setVisible(true);
                    MainSendChitFrame.dialog.loadMessages();
                }
                if (LoginScreenJDialog.dialog != null) {
                    LoginScreenJDialog.dialog.setVisible(false);
                }
            } else {
                username = DatabaseFacade.getUsername(lastloggedInUser);

                //make a database connection
                DatabaseFacade.getUsernameDBConnection(username);

                LoginFacade.aesKey = DatabaseFacade.getAESKey();
                if (MainSendChitFrame.dialog == null) {
                    logger.debug("MainSendchitFrame 4");
                    MainSendChitFrame.dialog = new MainSendChitFrame();
                    MainSendChitFrame.dialog.setVisible(true);
                    MainSendChitFrame.dialog.loadMessages();
                }

                if (LoginScreenJDialog.dialog != null) {
                    LoginScreenJDialog.dialog.setVisible(false);
                }
            }
        }
    }

    /*
    * ACTML: used to send the activation email to the registered user
    * */
    public static void emailActivateGMS() {
        
        Utils.writeUserActions("resending email activation");
        
        int n = LoginScreenJDialog.dialog.showYesNoMessageBox("\"Account not activated?\" . Resend activation email", "Activation Email");
        if (n == JOptionPane.YES_OPTION) {
            String deviceId = DeviceDetails.getDeviceID();
            deviceId = deviceId.trim();

            LinkedHashMap argMap = createArgumentMapActiveEmail(deviceId, username);

            //create ADetail part
            String aDetailPart = Utils.createADetailPart(deviceId, null, "ACTML", null, argMap, aesKey, true);

            //create pPart arraylist
            ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);

            //create the aPart
            ArrayList aPartArrayList = Utils.createAPartArrayListRegCaptcha("CNE", null, null);

            //create the xml
            String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
            //send the data to the server
            try {
                SendtoServer.sendRegistration(finalXML);
            } catch (Exception ex) {
                (new Utils()).showErrorBox("CA-2");
            }
        }
    }

    /*
    * This method is used to create the Argument Map for ACTML
    * */
    public static LinkedHashMap<String, String> createArgumentMapActiveEmail(String deviceId, String username) {

        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();

        argumentMap.put("DID", deviceId);
        argumentMap.put("UN", username);

        return argumentMap;
    }
}

package com.calveto.chitme.facade;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Security;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.database.KeyData;
import com.calveto.chitme.servercommunication.SendtoServer;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Provides interface for the class user interface to access the business logic of the new account registration
 *
 *
 */
public class CreateUserAccountFacade {

    /**
     * Stores the parameters of SignUp form
     */
    public static enum parameters {

        FIRSTNAME, LASTNAME, DOB, SEX, COUNTRY, ZIPCODE, EMAIL, USERNAME, PASSWORD, HOMEPHONE, OFFICEPHONE, MOBILEPHONE,
        ADDRESS1, ADDRESS2, CAPTCHA, SUCCESS
    }
    /**
     * Stores typed details from GUI
     *
     */
    static ArrayList invalidParameter;
    static String myusername = "";
    /**
     * <code>HashMap</code> for the parameters which entered wrong details
     */
    static HashMap<parameters, ArrayList> invalidMap = new HashMap<parameters, ArrayList>();
    /**
     * <code>String</code> for storing public key value temp
     */
    public static String publicKey = null;
    /**
     * <code>String</code> for storing private key value temp
     */
    public static String privateKey = null;
    /**
     * <code>String</code> for storing server AESkey value
     */
    public static String serverAESKey = null;

    public CreateUserAccountFacade() {

    }

    /**
     * To check validation form data and, if valid, send the registration request to the server.
     *
     *
     * @return invalidMap <code>HashMap</code>
     */
    public static HashMap<parameters, ArrayList> createNewUserAccount(String firstName, String lastName, String dd, String mm, String yyyy, String sex, String country, String zip, String email,
            String username, String password, String confirmPassword, boolean captchaboolean, String captchaValue,
            String captchaNumber, String language) {

        Utils.writeUserActions("CREATE ACCOUNT");
        // The static invalidMap is replaced on every call and is also what this method returns. An
        // empty map means validation passed, not that the request reached the server.
        invalidMap = ValidationHelper.validateCreateAccount(firstName, lastName, dd, mm, yyyy, sex, country, zip, email, username, password, confirmPassword, captchaboolean);

        // Nothing is sent unless every field passes validation; otherwise only the map of invalid
        // fields is returned.
        if (invalidMap.isEmpty()) {
            // Only a valid submission sets myusername, which emailActivation later sends as the
            // user name.
            myusername = username;
            HashMap regServerInfo = DatabaseFacade.getRegServerInfo();
            String regServerIP = (String) regServerInfo.get("RSIP");
            int regServerPort = 5110;
            String deviceId = DeviceDetails.getDeviceID().trim();
            String countryCode = DatabaseFacade.getCountryCode(country);
            String passwordHash = Utils.createHash(password);
            // Joins the user name and password with a dot before hashing; for example "ann" and
            // "pw1" give "ann.pw1".
            String temp = username + "." + password;
            String usernamePasswordHash = Utils.createHash(temp);


            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Built by plain concatenation with no padding; for example "1990", "7", "4" gives
            // "1990-7-4 00:00:00".
            String bdateString = yyyy + "-" + mm + "-" + dd + " " + "00" + ":" + "00" + ":" + "00";





            HashMap<String, Object> keyCriteria = DatabaseFacade.getKeyCriteria();
            KeyData symmetric = (KeyData) keyCriteria.get("Symmetric");
            KeyData Asymmetric = (KeyData) keyCriteria.get("Asymmetric");
            String asymmetricAlgorithm = Asymmetric.getAlgorithmName();
            int asymmetricKeySize = Asymmetric.getKeySize();
            String symmetricAlgorithm = symmetric.getAlgorithmName();
            int symmeticKeySize = symmetric.getKeySize();


            // publicKey is the one made by getCaptcha(), so that call must come first. Until then
            // the PuK entry is null.
            LinkedHashMap<String, String> argMap = createArgumentMap(firstName, lastName, countryCode, email, username, bdateString, passwordHash, usernamePasswordHash, zip, sex, publicKey, deviceId, captchaValue, captchaNumber, language);
            // serverAESKey is only assigned in getCaptcha(String), so the captcha must have been
            // requested before this call.
            String aDetailPart = Utils.createADetailPart(deviceId, usernamePasswordHash, "CNUA", null, argMap, serverAESKey, true);
            ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);
            ArrayList aPartArrayList = Utils.createAPartArrayListRegCaptcha("CE", null, null);
            String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
            try {
                /*
                 * send an request to register client
                 * argument :finalXML
                 */
                SendtoServer.sendRegistration(finalXML);
            } catch (Exception ex) {
                // A send failure only shows an error box, and the returned map stays empty.
                new Utils().showErrorBox("CA-2");
            }

        }

        return invalidMap;

    }

    /**
     * To create argument map data of the XML which is to be send.
     * <p>
     * <p/>
     *
     * @param firstName
     *
     * @param lastName
     *
     * @param email
     *
     * @param username
     *
     * @param passwordHash
     *
     * @return argumentMap <code>HashMap</code>
     */
    public static LinkedHashMap<String, String> createArgumentMap(String firstName, String lastName, String countryCode, String email,
            String username, String DOB, String passwordHash, String usernamePasswordHash, String zip, String sex,
            String publicKey, String deviceId, String captchaValue, String captchaNumber, String language) {

        // A LinkedHashMap keeps the keys in the order they are put, so the argument order below is
        // preserved.
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("FN", firstName);
        argumentMap.put("LN", lastName);
        argumentMap.put("CN", countryCode);
        argumentMap.put("EM", email);
        argumentMap.put("UN", username);
        // A null DOB throws NullPointerException here, and a null zip throws on the trim below.
        argumentMap.put("DOB", DOB.toString());
        argumentMap.put("PWH", passwordHash);
        // ZIP is left out when it is blank or only whitespace. Every other key is always present,
        // even with a null value.
        if (!zip.trim().equals("")) {
            argumentMap.put("ZIP", zip);
        }
        argumentMap.put("SEX", sex);
        argumentMap.put("PuK", publicKey);
        argumentMap.put("LNG", language);
        argumentMap.put("CNO", captchaNumber);
        argumentMap.put("CVL", captchaValue);


        return argumentMap;
    }

    /**
     * to request the server AES key from the registration server named in the shared database
     */
    public static void getCaptcha() {
        // generate a client RSA key pair and request the serverAESKey
        Utils.writeUserActions(" requesting for captcha ");
        HashMap regServerInfo = DatabaseFacade.getRegServerInfo();
        String regServerIP = (String) regServerInfo.get("RSIP");
        int regServerPort = SendtoServer.registrationPort(regServerInfo);

        String deviceId = DeviceDetails.getDeviceID().trim();

        // Each call makes a new 2048-bit RSA key pair and overwrites both static keys, so only the
        // most recent public key matches the private key kept here.
        HashMap<String, String> keyPair = Security.generateRSAModulus("RSA", 2048);
        publicKey = keyPair.get("PKM");
        privateKey = keyPair.get("PrK");
        try {
           /*
            * send an request to get the server AES key for registration
            * arguments :deviceId, publicKey, ip and port
            */
            SendtoServer.getServerAESKeyReg(deviceId, null, publicKey, regServerIP, regServerPort, null, null);
        } catch (Exception ex) {
            new Utils().showErrorBox("CA-2");

        }
    }

    /**
     * to replace the existing captcha with new one on the server
     *
     * @param captchaNumber, captchaValue of the current captcha.
     */
    public static void replaceCaptcha(String captchaNumber, String captchaValue) {
        HashMap regServerInfo = DatabaseFacade.getRegServerInfo();
        String regServerIP = (String) regServerInfo.get("RSIP");
        int regServerPort = 5110;
        String deviceId = DeviceDetails.getDeviceID().trim();
        // The shared counter is incremented before use, so each replace request sends the previous
        // value plus one.
        EnumField.captchaTmpIDNumber++;
        LinkedHashMap<String, String> argMap = createArgumentMap(captchaNumber, captchaValue, Integer.toString(EnumField.captchaTmpIDNumber));
        // The encryption key is the serverAESKey stored by getCaptcha(String); no user hash is
        // sent.
        String aDetailPart = Utils.createADetailPart(deviceId, null, "RPCAP", null, argMap, serverAESKey, true);
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);
        ArrayList aPartArrayList = Utils.createAPartArrayListRegCaptcha("CE", null, null);
        String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
        try {
           /*
             * send an request to replace the captcha on the server
             * argument :finalXML
            */
            SendtoServer.sendRegistration(finalXML);
        } catch (Exception ex) {
            new Utils().showErrorBox("CA-2");

        }
    }

    /**
     * to send the request to server for getting the captcha
     *
     * @param aesKey the server AES key
     */
    public static void getCaptcha(String aesKey) {

        // The key is kept statically for later use by createNewUserAccount, replaceCaptcha and
        // emailActivation.
        serverAESKey = aesKey;
        String deviceId = DeviceDetails.getDeviceID().trim();
        Random rand = new Random();
        // TMPID is in the range 0 to 499 inclusive, so two requests can carry the same number.
        int captchaNo = rand.nextInt(500);
        LinkedHashMap<String, String> argMap = createArgumentMapGetCaptcha(Integer.toString(captchaNo));
        String aDetailPart = Utils.createADetailPart(deviceId, null, "GTCAP", null, argMap, aesKey, true);
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);
        ArrayList aPartArrayList = Utils.createAPartArrayListRegCaptcha("CE", null, null);
        String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
        try {
            /*
             * send an request to get captcha from server
             * parameter: finalXML
             */
            SendtoServer.sendRegistration(finalXML);
        } catch (Exception ex) {
            new Utils().showErrorBox("CA-2");
        }
    }

    /**
     * send the activation link to user mail
     */
    public static void emailActivation() {
        Utils.writeUserActions("Email Activation");
        String deviceId = DeviceDetails.getDeviceID().trim();
        // Sends the name stored by the last createNewUserAccount call that passed validation.
        LinkedHashMap<String, String> argMap = createArgumentMapActiveEmail(deviceId, myusername);
        String aDetailPart = Utils.createADetailPart(deviceId, null, "ACTML", null, argMap, serverAESKey, true);
        ArrayList pPartArrayList = Utils.createPPartArrayList("NCNE", null);
        ArrayList aPartArrayList = Utils.createAPartArrayListRegCaptcha("CE", null, null);
        String finalXML = XMLHandler.createXML(pPartArrayList, aPartArrayList, aDetailPart);
        try {
            /*
             * send the email activation request to server
             * parameter: finalXML
             */
            SendtoServer.sendRegistration(finalXML);
        } catch (Exception ex) {
            // Unlike the other requests, a failure here ends the process after the error box is
            // shown.
            new Utils().showErrorBox("CA-1");
            System.exit(0);
        }

    }

    /**
     * create arguments map for activation
     *
     * @param deviceId
     *
     * @param username
     *
     * @return argumentMap <code> HashMap </code>
     */
    public static LinkedHashMap<String, String> createArgumentMapActiveEmail(String deviceId, String username) {
        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("DID", deviceId);
        argumentMap.put("UN", username);
        return argumentMap;

    }

    /**
     * To create argument map data of the XML which is to be send.
     * <p>
     * <p/>
     *
     * @param captchaNumber
     *
     * @param captchaValue
     *
     * @param captchaTMPNumber
     *
     * @return argumentMap <code>HashMap</code>
     */
    public static LinkedHashMap<String, String> createArgumentMap(String captchaNumber, String captchaValue, String captchaTMPNumber) {

        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("CNO", captchaNumber);
        argumentMap.put("CVL", captchaValue);
        // Uses the same TMPID key that createArgumentMapGetCaptcha uses for the captcha number.
        argumentMap.put("TMPID", captchaTMPNumber);

        return argumentMap;
    }

    /**
     * To create argument map data for the captcha request.
     * <p>
     * <p/>
     *
     * @param captchaNumber
     *
     * @return argumentMap <code>HashMap</code>
     */
    public static LinkedHashMap<String, String> createArgumentMapGetCaptcha(String captchaNumber) {

        LinkedHashMap<String, String> argumentMap = new LinkedHashMap<String, String>();
        argumentMap.put("TMPID", captchaNumber);

        return argumentMap;
    }
}

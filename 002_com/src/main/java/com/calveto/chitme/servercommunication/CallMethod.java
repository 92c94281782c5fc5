package com.calveto.chitme.servercommunication;

import com.calveto.chitme.businesslogic.ReceiveChit;
import com.calveto.chitme.businesslogic.Synchronization;
import com.calveto.chitme.businesslogic.XMLCreate;
import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.ChitData;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.AddContactRequest;
import com.calveto.chitme.desktop.ImportContacts;
import com.calveto.chitme.desktop.LoginScreenJDialog;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.desktop.Preferences;
import com.calveto.chitme.facade.AddContactRequestFacade;
import com.calveto.chitme.facade.CreateUserAccountFacade;
import com.calveto.chitme.facade.EnvelopeJDialogFacade;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.facade.NewMyChitsJFrameFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Handlers for parsed server messages, one static method per tag name. Each receives the tag's
 * child values in a LinkedHashMap. String values are single fields and nested HashMap values are
 * repeated records, walked in arrival order. Handlers for replies to this client's own requests
 * pop the matching head of the SendProcess queue. Handlers for server-initiated tags answer with
 * XMLCreate.makeResponseXML instead and leave the queue alone.
 */
public class CallMethod {

    private static final Logger logger = Logger.getLogger(CallMethod.class);
    public static HashMap<String, FileChannel> fileChannelMap = new HashMap<>();
    /**
     * Numeric user id taken from the UID field of a successful GMS reply; a non-numeric UID throws
     * NumberFormatException there.
     */
    public static int uid = 0;
    /**
     * Read once when the class is initialised; later changes to LoginFacade.username do not reach
     * this field.
     */
    public static String dbName = LoginFacade.username;
    /**
     * masterPresent and slavePresent record which server entries GMS has seen. Each one decides
     * whether the other server's stored details are inserted or updated.
     */
    public static boolean masterPresent = false;
    public static boolean slavePresent = false;
    /**
     * slaveDown and masterDown are set from GMS error codes 31 and 30. masterDown lets a later
     * slave entry start the login.
     */
    public static boolean slaveDown = false;
    public static boolean masterDown = false;
    /**
     * 0 until a GMS reply starts a login, then 1, so the master and slave entries of GMS issue at
     * most one doLogin while it stays 1.
     */
    public static int loginOnce = 0;
    /**
     * AES key from the last successful GMS, GMSMST or GMSSLV reply; GMS error 30 reuses it to log
     * in to the slave. K reads its key into a local of the same name and leaves this field
     * unchanged.
     */
    static String aesKey = "";

    /**
     * *
     * This method handles the ERROR tag which is received from server in case of error in server side
     *
     * @param Lmap
     * @return nothing
     */
    public static void ERROR(LinkedHashMap Lmap) {
        // ER must be present; a null code would throw at the first equals below.
        String er = (String) Lmap.get("ER");

        // For these codes the queue head is dropped whatever request it holds. The head is read
        // before removal so the code can see which request failed; an empty queue would throw at
        // getMethodName.
        if (er.equals("26") || er.equals("27") || er.equals("29")) {
            SendQueue qObj = SendProcess.getPeekElement();
            SendProcess.removePeekElement();
            // A failed LG or RLG puts the client offline. A failed relogin only raises the
            // login-screen flag, while a failed first login shows the error and re-enables the
            // button for another attempt.
            if (qObj.getMethodName().equals("LG") || qObj.getMethodName().equals("RLG")) {
                EnumField.forceOffline = true;
                if (qObj.getMethodName().equals("RLG")) {
                    logger.debug("~~~~~~~~~~~~~~~~INSIDE RLG~~~~~~~~~~~~~~~~");
                    EnumField.loginScreen = true;
                } else {
                    logger.debug("~~~~~~~~~~~~~~~~INSIDE LG~~~~~~~~~~~~~~~~");
                    new Utils().showErrorBox("LG-1");
                    LoginScreenJDialog.dialog.activateLoginButton();
                }
                logger.debug("callmethod 1....");
                Utils.setTexWandOffline(true);
                qObj = null;
            }
            logger.debug("removed from the queue");
        }

        // For code 6 the login dialog is created and shown when none exists yet, so
        // activateLoginButton has a target.
        if (er.equals("6")) {//user not exists message
            //kill logic
            new Utils().showErrorBox("LG-1");//to queue
            if (LoginScreenJDialog.dialog == null) {
                LoginScreenJDialog.dialog = new LoginScreenJDialog();
                LoginScreenJDialog.dialog.setVisible(true);
            }
            LoginScreenJDialog.dialog.activateLoginButton();
        }


        er = null;
        // System.gc() only asks the JVM for a collection, and nothing in this class depends on it
        // having run. The same holds for the nulling of locals that ends most handlers.
        System.gc();
    }

    /**
     * *
     * This method handles the SSEMR tag which is used for searching an existing email address.
     *
     * @param Lmap contains the parsed values received from server.
     * @return nothing
     */
    public static void SSEMR(LinkedHashMap Lmap) {
        // The SSEM head is removed after an ER reply, after MID 518, after any other MID and after
        // a result list; only MID 510 leaves it queued.
        logger.debug("Inside SSEM " + Lmap);
        boolean removeFlag = true;

        if (!Lmap.containsKey("ER")) {
            String mid = (String) Lmap.get("MID");
            if (Lmap.containsKey("MID")) {
                if (mid.equals("518")) {
                    new Utils().showInfoBox("Server side exception in search email");
                    removeFlag = true;
                } else if (mid.equals("510")) {
                    removeFlag = false;
                }
            } else {
                // Each nested map is one matching account. The list grows across entries, and the
                // whole list so far is passed to addEmailContact after each entry whose FN is not
                // "0". FN must be present or equals throws.
                ArrayList response = new ArrayList();
                response.clear();
                String firstName = null;
                //set keys
                Set set = Lmap.keySet();
                //Initiate iterator
                Iterator itr = set.iterator();
                //check values
                while (itr.hasNext()) {
                    //get key
                    Object key = itr.next();
                    //Get Value
                    Object value = Lmap.get(key);
                    if (value instanceof HashMap) {
                        HashMap v = (HashMap) value;
                        //add result count
                        firstName = (String) v.get("FN");
                        Contact contact = new Contact((String) v.get("FN"), (String) v.get("LN"), (String) v.get("UN"), (String) v.get("CN"),
                                (String) v.get("UID"), (String) v.get("MMI"), (String) v.get("MSI"), (String) v.get("EM"));
                        response.add(contact);
                        contact = null;

                        if (!firstName.equals("0")) {
                            MainSendChitFrame.dialog.addEmailContact(response);
                        }
                        v = null;
                    }//end of if
                    key = null;
                    value = null;
                }//end of while
                removeFlag = true;
                response = null;
                firstName = null;
                set = null;
                itr = null;
            }
        }
        // The queue is assumed non-empty here. The head is removed only when it is the SSEM
        // request this reply answers.
        if (removeFlag) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("SSEM")) {
                SendProcess.removePeekElement();
            }
            qObj = null;
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the SGSRCR tag in response of Search contacts in my contact list
     *
     * @param Lmap is HashMap that contains all values of xml tags
     * @return nothing
     */
    public static void SGSRCR(LinkedHashMap Lmap) {
        // flag stays true unless MID is 510. It gates both the no-results message and the removal
        // of the search request.
        boolean flag = true;
        if (!Lmap.containsKey("ER")) {
            ArrayList response = new ArrayList();
            int count = 0;//used to keep count of search result
            response.clear();
            // SNM is handed back to the UI together with the results.
            String searchName = (String) Lmap.get("SNM");//search name

            String mid = "";
            if (Lmap.containsKey("MID")) {
                mid = (String) Lmap.get("MID");//extract mid from the hashmap

                //check the value of MID tag received from server
                if (mid.equals("510")) {
                    // MID 510 shows nothing and keeps the search request queued.
                    flag = false;
                } else if (mid.equals("509")) {
                    //set keys
                    Set set = Lmap.keySet();
                    //Initiate iterator
                    Iterator itr = set.iterator();
                    //check values
                    while (itr.hasNext()) {
                        //get key
                        Object key = itr.next();
                        //Get Value
                        Object value = Lmap.get(key);

                        if (value instanceof String) {
                        }
                        if (value instanceof HashMap) {
                            HashMap v = (HashMap) value;
                            logger.debug("HashMap " + v);
                            //parse this map to get all details of contacts
                            Contact contact = new Contact((String) v.get("FN"), (String) v.get("LN"), (String) v.get("UN"), (String) v.get("CN"),
                                    (String) v.get("UID"));

                            //add to resultset
                            response.add(contact);
                            //increment the count
                            count++;
                            v = null;
                            contact = null;
                        }
                        key = null;
                        value = null;
                    }//end of while
                    MainSendChitFrame.dialog.showSearchValues(response, searchName, count);
                    flag = true;
                    set = null;
                    itr = null;
                } else if (mid.equals("513")) {
                    // MID 513, like any unlisted MID, leaves count at 0, so the no-results message
                    // below is shown.
                    flag = true;
                }
            } else {
                //In this case search values are present
                //set keys
                Set set = Lmap.keySet();
                //Initiate iterator
                Iterator itr = set.iterator();
                //check values
                while (itr.hasNext()) {
                    //get key
                    Object key = itr.next();
                    //Get Value
                    Object value = Lmap.get(key);

                    if (value instanceof String) {
                    }
                    // Without MID the map itself carries the result records, parsed the same way
                    // as for MID 509.
                    if (value instanceof HashMap) {
                        HashMap v = (HashMap) value;
                        logger.debug("HashMap " + v);
                        //parse this map to get all details of contacts
                        Contact contact = new Contact((String) v.get("FN"), (String) v.get("LN"), (String) v.get("UN"), (String) v.get("CN"),
                                (String) v.get("UID"));

                        //add to resultset
                        response.add(contact);
                        //increment the count
                        count++;
                        contact = null;
                        v = null;
                    }
                    key = null;
                    value = null;
                }//end of while
                //call the method to show the result on ui
                MainSendChitFrame.dialog.showSearchValues(response, searchName, count);
                flag = true;
                set = null;
                itr = null;
            }
            logger.debug("...count...." + count);
            // Ten or more results enable the find-more link; fewer leave the link as it was, it is
            // not disabled here.
            if (count >= 10) {
                logger.debug("....refresh UI...");
                Utils.setFindMoreVisible = true;
                MainSendChitFrame.searchMoreLinkButton.setEnabled(true);
            }
            // Shown only after a reply that was not MID 510 and held no records.
            if (count == 0 && flag) {
                logger.debug("....entered into search result...");
                String message = ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",
                        Locale.getDefault()).getString("ADCNT-6");
                logger.debug("from callMethod " + message);
                MainSendChitFrame.dialog.showSearchValues(message);
            }
            // searchCount is a running total across replies; results of 10 and then 4 add up to
            // 14. It is not reset here.
            EnumField.searchCount += count;
        }
        // An ER reply also reaches this point with flag true, so a failed search is dequeued too.
        // Either an SGSRC or an SLSRC head is accepted.
        if (flag && !SendProcess.isQueueEmpty()) {
            logger.debug("removing from queue........");
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("SGSRC")) {
                logger.debug("sgsrc remove 1.......");
                SendProcess.removePeekElement();
            } else if (qObj.getMethodName().equals("SLSRC")) {
                logger.debug("sgsrc remove 2........");
                SendProcess.removePeekElement();
            }
            qObj = null;
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the LGR tag which is used for login in online mode.
     *
     * @param Lmap contains the parsed values received from server.
     * @return nothing
     */
    public static void LG(LinkedHashMap Lmap) {
        // Runs for every LG reply but acts only when EnumField.loginActionPerformed is set. The
        // finally block clears that flag, so a second LG reply after one login action does
        // nothing.
        logger.debug("Inside LG Call Method " + Lmap);
        try {
            // The LG request is removed first, before any outcome is handled, so neither success
            // nor ER leaves it at the head. The peeked element may be null here.
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj != null) {
                logger.debug("qObj is " + qObj.getMethodName());
                if (qObj.getMethodName().equals("LG")) {
                    SendProcess.removePeekElement();
                    logger.debug("removeing LG");
                }
            }
            qObj = null;
            if (EnumField.loginActionPerformed) {
                try {
                    // An ER reply shows the error and re-enables the login button for another
                    // attempt.
                    if (Lmap.containsKey("ER")) {
                        new Utils().showErrorBox("LG-1");
                        LoginScreenJDialog.dialog.activateLoginButton();
                    } else {
                        String username = LoginFacade.username;
                        String usernamePasswordHash = LoginFacade.usernamePasswordHash;
                        HashMap<String, String> map = DatabaseFacade.getUserDetailChitMe(username);
                        logger.debug("User Details map loaded ::" + (map != null));
                        if (map != null) {
                            // The stored username/password hash is overwritten only when a stored
                            // value exists and differs; a missing stored hash is left alone.
                            // Errors here are logged and the login goes on.
                            try {
                                String usernamePasswordHashFromDatabase = map.get("UPH");
                                if (usernamePasswordHashFromDatabase != null && !usernamePasswordHashFromDatabase.equals(usernamePasswordHash)) {
                                    DatabaseFacade.updateUserDetailChitMe(usernamePasswordHash);
                                }
                                usernamePasswordHashFromDatabase = null;
                            } catch (Exception ex) {
                                logger.error(ex);
                            }
                        }
                        String SystemUsername = null;
                        SystemUsername = System.getProperty("user.name");
                        // The keep-logged-in record is keyed by the operating-system user name,
                        // and unticking the option deletes it. LoginFacade.uId must be numeric.
                        if (LoginFacade.keepMeLoggedIn) {
                            //if stay logged in checkbox is selected, store the username                    
                            DatabaseFacade.storeLoggedInStatus(SystemUsername, Integer.parseInt(LoginFacade.uId));
                        } else {
                            DatabaseFacade.deleteLoggeInStatus(SystemUsername);
                        }
                        SystemUsername = null;
                        // setEncryptCompressStatus depends on the country read from the user
                        // database, which is why it follows the lookup.
                        String countryCode = DatabaseFacade.getUserCountry();
                        DatabaseFacade.setEncryptCompressStatus(countryCode);
                        String serverTimeStamp = (String) Lmap.get("STS");
                        // The server time from STS is set before the main frame is built and its
                        // messages are loaded.
                        DeviceDetails.setCurrentServerTime(serverTimeStamp);
                        new Utils().showNotificationIcon();
                        // The main frame is created only once. A later login reuses the existing
                        // frame and only switches it to online.
                        if (MainSendChitFrame.dialog == null) {
                            logger.debug("MainSendChitFrame 5");
                            MainSendChitFrame.dialog = new MainSendChitFrame();
                            MainSendChitFrame.dialog.setVisible(true);
                            MainSendChitFrame.dialog.loadMessages();
                        }
                        MainSendChitFrame.dialog.setOfflineImage(false);
                        LoginScreenJDialog.dialog.setVisible(false);
                        // CLSYNC must be set before sync starts, because GMMR reads it to decide
                        // how a GMM reply is taken off the queue.
                        EnumField.CLSYNC = true;
                        Synchronization.startServerSync();

                        map = null;
                        username = null;
                        usernamePasswordHash = null;
                    }
                } catch (Exception ex) {
                    // Any failure while completing the login ends the process with exit status 0.
                    System.exit(0);
                }
            }
        } finally {
            EnumField.loginActionPerformed = false;
            Lmap = null;
            System.gc();
        }
    }

    /**
     * *
     * This method handles the RLGR tag which is used for Relogin to the Server.
     *
     * @param Lmap contains the parsed values received from server.
     * @return nothing
     */
    public static void RLG(LinkedHashMap Lmap) {
        // The RLG head is removed through removeRelogin, not removePeekElement.
        SendQueue qObj = SendProcess.getPeekElement();
        if (qObj != null && qObj.getMethodName().equals("RLG")) {
            SendProcess.removeRelogin();
        }
        //create mainuserv screen for re-login
        if (!Lmap.containsKey("ER") && MainSendChitFrame.dialog == null) {
            // This block runs only when the relogin succeeded and no main frame exists. An
            // existing frame is left as it is, including its offline image. A failure while
            // building the frame is printed and processing continues.
            new Utils().showNotificationIcon();
            //do processing for re login                    
            if (MainSendChitFrame.dialog == null) {
                try {
                    logger.debug("MainSendChitFrame 6");
                    MainSendChitFrame.dialog = new MainSendChitFrame();
                    logger.debug("OUT OF MainSendChitFrame");
                    MainSendChitFrame.dialog.setVisible(true);
                    MainSendChitFrame.dialog.loadMessages();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    logger.debug("Inside Finally");
                }
            }
            logger.debug("callmethod 2.......");
            Utils.setTexWandOffline(false);
            logger.debug("at 1.........");
            if (LoginScreenJDialog.dialog != null) {
                logger.debug("at 2...........");
                LoginScreenJDialog.dialog.setVisible(false);
            }

        }
        // These steps run even when the reply carries ER: offline is cleared, pending requests are
        // dropped and server sync restarts, with CLSYNC set first for GMMR.
        LoginFacade.offline = false;
        EnumField.CLSYNC = true;
        Lmap = null;
        qObj = null;
        SendProcess.clearProcessQueue();
        Synchronization.startServerSync();
        System.gc();
    }

    /**
     * *
     * This method handles the GPKR tag which is used for getting a secured session from the Server.
     *
     * @param Lmap contains the parsed values received from server.
     * @return nothing
     */
    public static void GPK(LinkedHashMap Lmap) {
        // The server's public key is stored as received; a missing Key field is passed on as null.
        String publicKey = (String) Lmap.get("Key");
        Lmap = null;
        DatabaseFacade.storeServerPublicKey(publicKey);
        System.gc();
    }

    /**
     * *
     * This method handles to create a new user Account.
     *
     * @param Lmap contains the values of xml tags sent from the server.
     * @return nothing
     */
    public static void CNUA(LinkedHashMap Lmap) {
        //reset the createAccountProcess
        LoginScreenJDialog.createAccountProcess = false;

        // createAccountProcess was cleared just above, so a later K reply no longer requests a
        // captcha. The four lists are the messages shown next to the form fields.
        ArrayList errorUsername = new ArrayList();
        errorUsername.add("Username already exists. Please choose another name.");

        ArrayList errorPassword = new ArrayList();
        errorPassword.add("Please enter Password");

        ArrayList errorEmail = new ArrayList();
        errorEmail.add("Email address already exists. Please choose another email address.");

        ArrayList errorCaptcha = new ArrayList();
        errorCaptcha.add("Please type the text from the image above.");

        HashMap<CreateUserAccountFacade.parameters, ArrayList> invalidMap = new HashMap<>();
        String userID = null;
        String errors = null;
        // A UID means the account exists. The SUCCESS key with an empty list tells the dialog to
        // show success.
        if (Lmap.containsKey("UID")) {
            userID = (String) Lmap.get("UID");
            //show success
            invalidMap.clear();
            invalidMap.put(CreateUserAccountFacade.parameters.SUCCESS, new ArrayList());
            LoginScreenJDialog.dialog.getErrors(invalidMap);

        } else if (Lmap.containsKey("ER")) {
            errors = (String) Lmap.get("ER");
            // 29 and 35 are matched only as the whole ER value. In a list such as "1,29" they fall
            // to the per-code loop and match nothing.
            if (errors.equals("29") || errors.equals("35")) {//Capcha error
                LoginScreenJDialog.dialog.showErrorMessage("CA-4");
            } else {
                //comma separated list of error numbers
                String[] errorNum = errors.split(",");
                // Codes are split on commas without trimming, so "1, 3" yields " 3", which matches
                // nothing. Repeated keys overwrite each other. For example, "1,3" leaves USERNAME,
                // EMAIL and PASSWORD, three entries in all.
                for (int i = 0; i < errorNum.length; i++) {
                    if (errorNum[i].equals("1")) {
                        invalidMap.put(CreateUserAccountFacade.parameters.USERNAME, errorUsername);
                        invalidMap.put(CreateUserAccountFacade.parameters.PASSWORD, errorPassword);
                    }

                    if (errorNum[i].equals("2")) {
                        invalidMap.put(CreateUserAccountFacade.parameters.CAPTCHA, errorCaptcha);
                        invalidMap.put(CreateUserAccountFacade.parameters.PASSWORD, errorPassword);
                    }

                    if (errorNum[i].equals("3")) {
                        invalidMap.put(CreateUserAccountFacade.parameters.EMAIL, errorEmail);
                        invalidMap.put(CreateUserAccountFacade.parameters.PASSWORD, errorPassword);
                    }
                    //if there is a time difference                    
                    if (errorNum[i].equals("7")) {
                        // Code 7 starts email activation instead of marking a field.
                        CreateUserAccountFacade.emailActivation();
                    }

                }//for loop
                LoginScreenJDialog.dialog.getErrors(invalidMap);
            }//else error
        }//else keys error
        Lmap = null;


        System.gc();
    }

    /**
     * *
     * The method handles the creation of contact when the sender requested to make request from that contact. It handles
     * the SUID tag for sender user value of contact that he want to make as the contact.
     *
     * @param Lmap contains the xml key and its corresponding value.
     * @return nothing.
     */
    public static void RSPADCNTC(LinkedHashMap Lmap) {
        logger.debug("Inside rspadcntc  " + Lmap);
        // TIME is read before the ER check because the RSPADCNTCR reply at the end goes out in
        // every case, including ER and a missing MID.
        String timeStamp = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String mid = (String) Lmap.get("MID");
                String senderId = (String) Lmap.get("SUID");
                String firstName = "";
                String lastName = "";
                String username = "";
                String country = "";
                String userId = "";
                String phoneNumber = "";
                String mobileNumber = "";
                String officeNumber = "";
                String address1 = "";
                String email = "";
                String status = "";
                // For MID 532 every nested record is stored as a contact with status A. An
                // email-only entry for the same address is taken off the UI first, so the person
                // is not listed twice.
                if (mid.equals("532")) {
                    //set keys
                    Set set = Lmap.keySet();
                    //Initiate iterator
                    Iterator itr = set.iterator();
                    //check values
                    while (itr.hasNext()) {
                        //get key
                        String cnt = (String) itr.next();
                        //Get Value
                        Object value = Lmap.get(cnt);

                        if (value instanceof HashMap) {
                            HashMap<String, String> map = (HashMap<String, String>) value;
                            status = "A";
                            firstName = map.get("FN");
                            lastName = map.get("LN");
                            country = map.get("CN");
                            username = map.get("UN");
                            phoneNumber = map.get("HP");
                            mobileNumber = map.get("MP");
                            officeNumber = map.get("WP");
                            userId = map.get("UID");
                            address1 = map.get("ADR");
                            email = map.get("EM");
                            logger.debug("Received email " + email);
                            boolean isEmailExists = DatabaseFacade.isEmailExists(email);
                            if (isEmailExists) {
                                String tempEmailId = DatabaseFacade.getEmailTmpContactId(email);
                                MainSendChitFrame.dialog.removeEmailUI(tempEmailId);
                            }
                            //save the contact in database
                            DatabaseFacade.storeContactDetails(userId, username, firstName, lastName, country, 0, status, 0, timeStamp, email, phoneNumber, mobileNumber, officeNumber, address1);
                            //update the request status, changes "R" to "A"
                            DatabaseFacade.updateRequestStatus(status, userId, timeStamp);
                            //get notification sender's name to add this to the notfication ui
                            String tempUserId = DatabaseFacade.getTempContactId(userId);
                            // The contact's row is removed from the UI under its server id. It is
                            // then shown as an updated pending-contact entry under the temp id
                            // read after storing.
                            MainSendChitFrame.dialog.removeContactUI(userId);
                            MainSendChitFrame.dialog.updatePendingContact(tempUserId, firstName, lastName);
                        }
                    }
                } else if (mid.equals("533")) {
                    // MID 533 sets status RJ, drops the contact from the UI and deletes it.
                    status = "RJ";
                    MainSendChitFrame.dialog.removeContactUI(senderId);
                    DatabaseFacade.deleteContactFromDatabase(senderId);
                }
                //store the server time stamp for next communication
                DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", timeStamp);
                // This final status write uses SUID, not the records' UID. For a MID other than
                // 532 or 533 the status is still empty and is written as such.
                DatabaseFacade.updateRequestStatus(status, senderId, timeStamp);
            }
        }
        //make xml response in format
        //<RSPADCNTCR><SUID></SUID><TIME></TIME></RSPADCNTCR>
        XMLCreate.makeResponseXML("RSPADCNTCR", timeStamp);
        Lmap = null;
        System.gc();
    }

    /**
     * Reply to this client's RSPADCNT. The request is dequeued only when the reply has no ER and
     * carries no nested record; a reply with records leaves it queued.
     */
    public static void RSPADCNTR(LinkedHashMap Lmap) {
        logger.debug("Inside rspadcntc  " + Lmap);
        boolean ack = true;
        String time = (String) Lmap.get("TIME");
        String ruid = (String) Lmap.get("RUID");//get the user Id of the user who is sended request
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String mid = (String) Lmap.get("MID");
                //set keys
                Set set = Lmap.keySet();
                //Initiate iterator
                Iterator itr = set.iterator();
                //check values
                while (itr.hasNext()) {
                    //get key
                    String key = (String) itr.next();
                    //Get Value
                    Object value = Lmap.get(key);
                    // Of the entries that are not records, only the MID entry takes the else
                    // branch, so its status check and actions run once per reply. A record is the
                    // other user's full contact; for MID 532 it is stored with status A.
                    if (value instanceof HashMap) {
                        HashMap map = (HashMap) value;//this map contains key-value of variable sent by server
                        ack = false;
                        String firstName = (String) map.get("FN");
                        String lastName = (String) map.get("LN");
                        String userName = (String) map.get("UN");
                        String country = (String) map.get("CN");
                        String userId = (String) map.get("UID");
                        String email = (String) map.get("EM");
                        int isBlocked = 0;
                        int markForDeletion = 0;
                        //accept my request
                        if (mid.equals("532")) {
                            String homePhone = (String) map.get("HP");
                            String mobilePhone = (String) map.get("MP");
                            String workPhone = (String) map.get("WP");
                            String address = (String) map.get("ADR");
                            //extract the members and store in the database
                            DatabaseFacade.storeContactDetails(userId, userName, firstName, lastName, country, isBlocked, "A", markForDeletion,
                                    time, email, homePhone, mobilePhone, workPhone, address);

                            String isMyContact = "1";
                            String tempContactID = DatabaseFacade.getTempContactID(userId);
                            String otherContactID = DatabaseFacade.getOtherContactID(userId);
                            // updateChitSendContact gets the new contact id first and the
                            // other-contact id second, with isMyContact "1". The RJ branch below
                            // passes them the other way round, with "0".
                            DatabaseFacade.updateChitSendContact(tempContactID, otherContactID, isMyContact);
                            DatabaseFacade.deleteOtherServerContact(userId);
                            MainSendChitFrame.dialog.updateContactUI(tempContactID, firstName, lastName, "A");
                        }
                    } else if (key.equals("MID")) {
                        //if value is String, its for accepting my request
                        //first get the status of the user id from which we requested
                        String status = DatabaseFacade.getContactStatus(ruid);
                        //if status is "A", update the time stamp
                        if (status.equals("A")) {
                            // With status A, 532 refreshes the contact's time stamp, while 536 and
                            // 531 remove the contact from the UI and the database.
                            if (mid.equals("532")) {
                                //update the time stamp of the user
                                DatabaseFacade.updateContactTimeStamp(ruid, time);
                            } else if (mid.equals("536")) {
                                MainSendChitFrame.dialog.removeContactUI(ruid);
                                String tempContactId = DatabaseFacade.getTempContactID(ruid);
                                //delete contact from list itself
                                DatabaseFacade.deleteContact(tempContactId);
                            } else if (mid.equals("531")) {
                                MainSendChitFrame.dialog.removeContactUI(ruid);
                                String tempContactId = DatabaseFacade.getTempContactID(ruid);
                                DatabaseFacade.deleteContact(tempContactId);
                            }
                        } else if (status.equals("RJ")) {
                            //if request is rejected, move the contact to other contact list  
                            HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(ruid);
                            //movw this contact detail to other contact table
                            DatabaseFacade.storeOtherContactDetail(ruid, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                                    contactMap.get("UN"));//above details has been get from mycontact table join with contact table                            
                            // The contact details are read and copied before
                            // deleteContactFromDatabase removes the request, so the lookups still
                            // find the rows.
                            String otherContactID = DatabaseFacade.getOtherContactID(ruid);
                            String tempContactID = DatabaseFacade.getTempContactID(ruid);
                            String isMyContact = "0";
                            DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                            //delete the request from request table
                            DatabaseFacade.deleteContactFromDatabase(ruid);
                        }
                    }
                }
                // Written once per reply that has a MID, after all entries.
                DatabaseFacade.updateServerTimeStamp("ContactsTimeStamp", time);
            }
            if (ack) {
                if (!SendProcess.isQueueEmpty()) {
                    SendQueue qObj = SendProcess.getPeekElement();
                    if (qObj.getMethodName().equals("RSPADCNT")) {
                        SendProcess.removePeekElement();
                    }
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * The method handles the creation of contact when the sender requested to make request from that contact. It handles
     * the SUID tag for sender user value of contact that he want to make as the contact.
     *
     * @param Lmap contains the xml key and its corresponding value.
     * @return nothing.
     */
    public static void RSPADCNT(LinkedHashMap Lmap) {
        // Server-initiated counterpart of RSPADCNTR. Nothing is dequeued, and RSPADCNTR is sent
        // back with TIME whatever the outcome.
        logger.debug("Inside rspadcntc  " + Lmap);
        boolean ack = true;
        String time = (String) Lmap.get("TIME");
        String ruid = (String) Lmap.get("RUID");//get the user Id of the user who is sended request                
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String mid = (String) Lmap.get("MID");
                //set keys
                Set set = Lmap.keySet();
                //Initiate iterator
                Iterator itr = set.iterator();
                //check values
                while (itr.hasNext()) {
                    //get key
                    String key = (String) itr.next();
                    //Get Value
                    Object value = Lmap.get(key);
                    if (value instanceof HashMap) {
                        HashMap map = (HashMap) value;//this map contains key-value of variable sent by server                        
                        ack = false;
                        String firstName = (String) map.get("FN");
                        String lastName = (String) map.get("LN");
                        String userName = (String) map.get("UN");
                        String country = (String) map.get("CN");
                        String userId = (String) map.get("UID");
                        String email = (String) map.get("EM");
                        int isBlocked = 0;
                        int markForDeletion = 0;
                        //accept my request
                        if (mid.equals("532")) {
                            //check if this contact already exist in database. this may occur in case of offline mode or by time delay sending
                            boolean isContactExists = DatabaseFacade.isContactExists(userId);
                            // A contact that is already stored is not stored again; only its
                            // status is set to A further down.
                            if (!isContactExists) {
                                //if not exist, do changes
                                String homePhone = (String) map.get("HP");
                                String mobilePhone = (String) map.get("MP");
                                String workPhone = (String) map.get("WP");
                                String address = (String) map.get("ADR");

                                //extract the members and store in the database
                                DatabaseFacade.storeContactDetails(userId, userName, firstName, lastName, country, isBlocked, "A", markForDeletion,
                                        time, email, homePhone, mobilePhone, workPhone, address);
                                //now remove this contact details from other contact table
                                DatabaseFacade.deleteOtherServerContact(userId);

                                //get temp contact Id corresponding to the server contact id
                                String tempContactID = DatabaseFacade.getTempContactID(userId);
                                String otherContactID = DatabaseFacade.getOtherContactID(userId);
                                String isMyContact = "1";
                                DatabaseFacade.updateChitSendContact(tempContactID, otherContactID, isMyContact);
                                MainSendChitFrame.dialog.updateContactUI(tempContactID, firstName, lastName, "A");
                            } else {
                                //it it already exists, check if sender has send the accept request or cancelled request
                                if (AddContactRequest.dialog != null) {
                                    // An open add-contact popup that shows this same user is
                                    // closed.
                                    String requestUserID = AddContactRequest.dialog.getRequestUserID();
                                    logger.debug("request user id is " + requestUserID + " userId is " + userId);
                                    if (requestUserID.equals(userId)) {//if the cancelled person exists in popup
                                        AddContactRequest.dialog.dispose();
                                        AddContactRequest.dialog = null;
                                        AddContactRequestFacade.getNextCntFromPopupList(userId);
                                    }
                                }
                                String status = DatabaseFacade.getRequestStatus(userId);
                                // The UI switches to A only when the stored status was not A
                                // already. The database write below runs either way.
                                if (!status.equals("A")) {//here contact is inserted or accepted at the time of send request, but remote guy set accept very fast
                                    String tempContactID = DatabaseFacade.getTempContactID(userId);
                                    MainSendChitFrame.dialog.updateContactUI(tempContactID, firstName, lastName, "A");
                                }
                                DatabaseFacade.updateRequestStatus("A", userId, time);//can be done without status checking
                            }
                        }
                    } else {
                        //if value is String, its for accepting my request
                        //first get the status of the user id from which we requested
                        String status = DatabaseFacade.getContactStatus(ruid);
                        //if status is "A", update the time stamp
                        if (status.equals("A")) {
                            if (mid.equals("532")) {
                                //update the time stamp of the user
                                DatabaseFacade.updateContactTimeStamp(ruid, time);
                            } else if (mid.equals("536")) {
                                MainSendChitFrame.dialog.removeContactUI(ruid);
                                String tempContactId = DatabaseFacade.getTempContactID(ruid);
                                //delete contact from list itself
                                DatabaseFacade.deleteContact(tempContactId);
                            } else if (mid.equals("531")) {
                                MainSendChitFrame.dialog.removeContactUI(ruid);
                                String tempContactId = DatabaseFacade.getTempContactID(ruid);
                                DatabaseFacade.deleteContact(tempContactId);
                            }
                        } else if (status.equals("RJ")) {
                            //if request is rejected, move the contact to other contact list  
                            HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(ruid);
                            //movw this contact detail to other contact table
                            DatabaseFacade.storeOtherContactDetail(ruid, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                                    contactMap.get("UN"));//above details has been get from mycontact table join with contact table                            
                            String otherContactID = DatabaseFacade.getOtherContactID(ruid);
                            String tempContactID = DatabaseFacade.getTempContactID(ruid);
                            String isMyContact = "0";
                            DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                            //delete the request from request table
                            DatabaseFacade.deleteContactFromDatabase(ruid);
                        } else {
                            // Any other status is only logged.
                            logger.debug("Remind Later");
                            if (mid.equals("532")) {
                            }
                        }
                    }
                }
                DatabaseFacade.updateServerTimeStamp("ContactsTimeStamp", time);
            }
        }
        XMLCreate.makeResponseXML("RSPADCNTR", time);
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * The method handles the GMS response which carries the user details and the master and slave server details, or
     * an error code.
     *
     * @param Lmap contains the values of the tags in one instance
     * @return nothing
     */
    public static void GMS(LinkedHashMap Lmap) {
        logger.debug("Inside Get Message server");
        // Reply to the GMS request. ER codes are compared as whole strings, so "30,31" is its own
        // case and does not also run the "30" or "31" branches.
        if (Lmap.containsKey("ER")) {
            String error = (String) Lmap.get("ER");            
            if (error.equals("7")) {
                String errorCause = (String) Lmap.get("ERCAUSE");//get error cause
                LoginFacade.emailActivateGMS();
            } else if (error.equals("30,31")) {
                //Server is down , Master and Slave both the cases activate the login screen                
                new Utils().showErrorBox("CA-3");
                LoginScreenJDialog.dialog.activateLoginButton();
            } else if (error.equals("31")) {
                //Master is present, slave is down
                slaveDown = true;//case if slave is down before and comes up now
                if (masterDown) {//case in which master is down before and now both the slave and master are down
                }
            } else if (error.equals("30")) {
                //Slave is present, Master is down
                masterDown = true;//case if master is down before and comes up now
                // With code 30 the login goes to the slave (current server "1") only if a slave
                // entry has already been seen and no login was started. aesKey comes from an
                // earlier successful GMS.
                if (slavePresent && loginOnce == 0) {
                    logger.debug("CallMethod 1...........");
                    DatabaseFacade.setCurrentServer("1");
                    LoginFacade.doLogin(aesKey, "LG");
                    loginOnce = 1;
                }
                if (slaveDown) {//if slave is also down 
                }
            } else if (error.equals("5")) {
                //in offline usage                       
                LoginFacade.registerDevice(false);
            } else if (error.equals("4")) {
                new Utils().showErrorBox("LG-1");//to queue
                LoginScreenJDialog.dialog.activateLoginButton();
            }
        } else {
            String mId = null;
            String mIp = null;
            int mPort = 0;
            String sId = null;
            String sIp = null;
            int sPort = 0;

            String serverTimeStamp = (String) Lmap.get("STS");
            String firstName = (String) Lmap.get("FN");
            String lastName = (String) Lmap.get("LN");
            String countryName = (String) Lmap.get("CN");
            logger.debug("country name is " + countryName);
            // AESKEY and UID go into the class fields. The user database setup and the master and
            // slave logins below use them.
            aesKey = (String) Lmap.get("AESKEY");
            uid = Integer.parseInt((String) Lmap.get("UID"));

            // The per-user database is created by copying the template UserName.db3 to the user's
            // own file, so user "ann" gets ann.db3. The first-time setup below runs only when that
            // file does not exist yet; on later logins the existing file is kept.
            File oldFile = new File(EnumField.dbPathC + "UserName.db3");
            File newFile = new File(EnumField.dbPathC + LoginFacade.username + ".db3");
            if (!newFile.exists()) {
                Utils.copy(oldFile, newFile);
                // The new file must be connected before the user details and keys are written into
                // it.
                DatabaseFacade.getUsernameDBConnection(LoginFacade.username);
                DatabaseFacade.storeUserDetailUserName(uid, firstName, lastName, countryName);
                DatabaseFacade.storeKey(aesKey, aesKey, "DES", 128, 2);//2 is symmetric key                    
                DatabaseFacade.storeKey("PuK", "PrK", "RSA", 512, 1);

                // The shared user table gets a row only once per uid.
                boolean exists = DatabaseFacade.isUserExistsChitMe(uid);
                if (!exists) {
                    DatabaseFacade.storeUserDetailChitMe(uid, LoginFacade.usernamePasswordHash, LoginFacade.username, LoginFacade.username);
                }
                DeviceDetails.setCurrentServerTime(serverTimeStamp);
            }
            //get the keys of the hashmap which hold the values of subsequent tags
            Set gmsSet = Lmap.keySet();
            // Server entries are walked in arrival order. The order of the master and slave
            // entries decides which of them is inserted and which is updated.
            Iterator itr = gmsSet.iterator();
            while (itr.hasNext()) {
                String srvr = (String) itr.next();
                Object value = Lmap.get(srvr);
                if (value instanceof HashMap) {
                    //get the value of this key
                    HashMap<String, String> map = (HashMap<String, String>) Lmap.get(srvr); //extract the value of these key
                    if (map.containsKey("MID")) {//means this is the master                    
                        masterPresent = true;
                        //hashMap for master server
                        mId = map.get("MID");
                        mIp = map.get("MIP");
                        // MPRT must be numeric; a missing or non-numeric port throws
                        // NumberFormatException.
                        mPort = Integer.parseInt(map.get("MPRT"));
                        //insert the master details
                        if (!slavePresent) {
                            // The master's details are inserted when no slave entry has been seen
                            // yet, and updated otherwise.
                            DatabaseFacade.storeMasterInfo(mId, mIp, mPort);
                        } else {
                            DatabaseFacade.updateMasterInfo(mId, mIp, mPort);
                        }
                        logger.debug("CallMethod 2...........");
                        // Every master entry makes the master current ("0"), even when a login
                        // already ran; the login itself runs only while loginOnce is 0.
                        DatabaseFacade.setCurrentServer("0");
                        if (loginOnce == 0) {
                            LoginFacade.doLogin(aesKey, "LG");
                            loginOnce = 1;
                        }
                    }
                    if (map.containsKey("SID")) {//means this is the slave                    
                        slavePresent = true;
                        //hashMap for slave server
                        sId = map.get("SID");
                        sIp = map.get("SIP");
                        sPort = Integer.parseInt(map.get("SPRT"));
                        // Same insert-or-update rule as for the master, keyed on masterPresent.
                        if (!masterPresent) {
                            //insert the slave details
                            DatabaseFacade.storeSlaveInfo(sId, sIp, sPort);
                        } else {
                            DatabaseFacade.updateSlaveInfo(sId, sIp, sPort);
                        }
                        if (masterDown && loginOnce == 0) {//that means master is down now slave is up, so just do a login to slave
                            logger.debug("login to slave");
                            logger.debug("CallMethod 3...........");
                            DatabaseFacade.setCurrentServer("1");
                            LoginFacade.doLogin(aesKey, "LG");
                            loginOnce = 1;
                        }
                    }
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the master server details and logs in to the master.
     *
     * @param Lmap
     * @return nothing
     */
    public static void GMSMST(LinkedHashMap Lmap) {
        // Unlike GMS, every master entry updates the stored master and starts a login; loginOnce
        // is neither checked nor set. AESKEY comes from the outer map, not from the entry.
        String mId = null;
        String mIp = null;
        int mPort = 0;
        //find the key of this HashMap
        Set gmsSet = Lmap.keySet();
        Iterator itr = gmsSet.iterator();

        while (itr.hasNext()) {
            String srvr = (String) itr.next();
            Object value = Lmap.get(srvr);
            if (value instanceof HashMap) {
                //get the value of this key
                HashMap<String, String> map = (HashMap<String, String>) Lmap.get(srvr); //extract the value of these key
                if (map.containsKey("MID")) {//means this is the master

                    //hashMap for master server
                    mId = map.get("MID");
                    mIp = map.get("MIP");
                    mPort = Integer.parseInt(map.get("MPRT"));
                    //insert the master details
                    aesKey = (String) Lmap.get("AESKEY");
                    DatabaseFacade.updateMasterInfo(mId, mIp, mPort);
                    LoginFacade.doLogin(aesKey, "LG");
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the slave server details and logs in to the slave.
     *
     * @param Lmap
     * @return nothing
     */
    public static void GMSSLV(LinkedHashMap Lmap) {
        // Unlike GMS, every slave entry updates the stored slave and starts a login; loginOnce is
        // neither checked nor set. AESKEY comes from the outer map, not from the entry.
        String sId = null;
        String sIp = null;
        int sPort = 0;
        //find the key of this HashMap
        Set gmsSet = Lmap.keySet();
        Iterator itr = gmsSet.iterator();

        while (itr.hasNext()) {
            String srvr = (String) itr.next();
            Object value = Lmap.get(srvr);
            if (value instanceof HashMap) {
                //get the value of this key
                HashMap<String, String> map = (HashMap<String, String>) Lmap.get(srvr); //extract the value of these key
                if (map.containsKey("SID")) {//means this is the slave

                    //hashMap for slave server
                    sId = map.get("SID");
                    sIp = map.get("SIP");
                    sPort = Integer.parseInt(map.get("SPRT"));
                    //update the slave details
                    aesKey = (String) Lmap.get("AESKEY");
                    DatabaseFacade.updateSlaveInfo(sId, sIp, sPort);
                    LoginFacade.doLogin(aesKey, "LG");
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the K tag and get the random key to send to server.
     *
     * @param Lmap
     * @return nothing
     */
    public static void K(LinkedHashMap Lmap) {
        logger.debug("Inside K");
        // #text holds the element's own text. It is read into a local, so CallMethod.aesKey is not
        // changed here.
        String aesKey = (String) Lmap.get("#text");
        logger.debug("aes key received");
        //check if process is login process
        if (LoginScreenJDialog.loginProcess) {
            // The login and account-creation flags are checked independently. With both set, GMS
            // and the captcha request are each started.
            LoginFacade.doGMS(aesKey);
        }
        // createAccountProcess is cleared before the captcha request, so a second K does not
        // request another captcha.
        if (LoginScreenJDialog.createAccountProcess) {
            LoginScreenJDialog.createAccountProcess = false;
            CreateUserAccountFacade.getCaptcha(aesKey);
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the RMEMR tag and removes the email.
     *
     * @param Lmap
     * @return nothing
     */
    public static void RMEMR(LinkedHashMap Lmap) {
        // Reply to this client's RMEM. With no ER and a MID present, sync state is updated for any
        // MID, but only 542 deletes the address.
        String time = (String) Lmap.get("TIME");
        String email = (String) Lmap.get("EM");
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String mid = (String) Lmap.get("MID");
                if (mid.equals("542")) {
                    //check its presence in MainContact, if exists, get temp contact id and remove
                    boolean flag = DatabaseFacade.isEmailExists(email);
                    // If the address is shown as an email contact, its UI entry is removed before
                    // the database row. The temp id is looked up from that row, so the order
                    // matters.
                    if (flag) {
                        String tempEmailId = DatabaseFacade.getEmailTmpContactId(email);
                        MainSendChitFrame.dialog.removeEmailUI(tempEmailId);
                    }
                    DatabaseFacade.deleteEmail(email);
                }
                Synchronization.updateNonSyncEmail(time);
                if (!SendProcess.isQueueEmpty()) {
                    SendQueue qObj = SendProcess.getPeekElement();
                    if (qObj.getMethodName().equals("RMEM")) {
                        // The head is removed only when it is an RMEM for the same address, so
                        // this reply does not pop a different pending removal. The queued map must
                        // hold EM or equals throws.
                        if (qObj.getXmlInfo() instanceof HashMap) {
                            HashMap<String, String> tempMap = (HashMap<String, String>) qObj.getXmlInfo();
                            if (tempMap.get("EM").equals(Lmap.get("EM"))) {
                                SendProcess.removePeekElement();
                            }
                            tempMap = null;
                        }
                    }
                    qObj = null;
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * Server-initiated removal of an address. It is handled like RMEMR but nothing is dequeued,
     * and RMEMR is sent back with TIME in every case.
     */
    public static void RMEM(LinkedHashMap Lmap) {
        String time = (String) Lmap.get("TIME");
        String email = (String) Lmap.get("EM");
        if (!Lmap.containsKey("ER") && Lmap.containsKey("MID")) {
            String mid = (String) Lmap.get("MID");
            if (mid.equals("542")) {
                //check its presence in MainContact, if exists, get temp contact id and remove
                boolean flag = DatabaseFacade.isEmailExists(email);
                if (flag) {
                    String tempEmailId = DatabaseFacade.getEmailTmpContactId(email);
                    MainSendChitFrame.dialog.removeEmailUI(tempEmailId);
                }
                DatabaseFacade.deleteEmail(email);
            }
            Synchronization.updateNonSyncEmail(time);
        }
        XMLCreate.makeResponseXML("RMEMR", time);
        Lmap = null;
        System.gc();
    }

    public static void EMPRVD(LinkedHashMap Lmap) {
        logger.debug("Inside EMPRVD");
        //set keys
        Set set = Lmap.keySet();
        //Initiate iterator
        Iterator itr = set.iterator();
        // The arrays allow for exactly one non-record field; a map of 4 entries with one String
        // gives 3 slots. More plain fields leave trailing nulls. A map with no plain field
        // overruns the last slot, and an empty map makes the size -1 and throws.
        String[] values = new String[Lmap.size() - 1];
        String[] codes = new String[Lmap.size() - 1];
        int i = 0;
        //check values
        while (itr.hasNext()) {
            //get key
            Object key = itr.next();
            //Get Value
            Object value = Lmap.get(key);

            if (value instanceof HashMap) {
                HashMap map = (HashMap) value;//this map contains key-value of variable sent by server
                values[i] = (String) map.get("EMAIL");
                codes[i] = (String) map.get("CODE");
                i++;
            }
        }
        ImportContacts.dialog = new ImportContacts(values, codes);
        ImportContacts.dialog.setVisible(true);
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the GTCAPR tag which gets called when the captcha is generated to arrived from the server.
     *
     * @param Lmap is the hashmap that contains the value of all xml tags.
     * @return nothing
     */
    public static void GTCAP(LinkedHashMap Lmap) {
        logger.debug("Inside GTCAP");
        // CVL is passed before CNO to showCaptcha.
        String cno = (String) Lmap.get("CNO");
        String cvl = (String) Lmap.get("CVL");
        LoginScreenJDialog.dialog.showCaptcha(cvl, cno);
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the RPCAPR tag which is get initiated when the captcha is generated to arrived from the server.
     *
     * @param Lmap is hashmap that contains the xml tag and its corresponding values.
     * @return nothing
     */
    public static void RPCAP(LinkedHashMap Lmap) {
        logger.debug("Inside RPCAP");
        // Same handling as GTCAP; CVL is passed before CNO.
        String cno = (String) Lmap.get("CNO");
        String cvl = (String) Lmap.get("CVL");
        LoginScreenJDialog.dialog.showCaptcha(cvl, cno);
        System.gc();
    }

    /**
     * Reply to this client's ADCNT. The ADCNT head is dequeued whenever there is no ER, whatever
     * the MID; an ER reply leaves it queued.
     */
    public static void ADCNTR(LinkedHashMap Lmap) {
        logger.debug("Inside ADCNTR");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (Lmap.containsKey("MID")) {
                String mid = (String) Lmap.get("MID");

                //set keys
                Set set = Lmap.keySet();
                //Initiate iterator
                Iterator itr = set.iterator();
                //check values
                while (itr.hasNext()) {
                    //get key
                    Object key = itr.next();
                    //Get Value
                    Object value = Lmap.get(key);
                    // Each nested record is one user. The MID of the whole reply decides what
                    // happens to every record.
                    if (value instanceof HashMap) {
                        HashMap v = (HashMap) value;

                        String firstName = (String) v.get("FN");
                        String lastName = (String) v.get("LN");

                        String userId = (String) v.get("UID");
                        int isBlocked = 0;
                        int markForDeletion = 0;
                        String requestStatus = "P";
                        //check in the contact table before by finding the temp contact id
                        boolean isContactExists = DatabaseFacade.isContactExists(userId);
                        // 522 stores the user as a pending (P) contact. The UI then needs the temp
                        // id that this insert created.
                        if (mid.equals("522")) {
                            //contact request sent
                            //now that server contact has been inserted in mycontact table. now update send chit contact table
                            DatabaseFacade.storeContactDetails((String) v.get("UID"), (String) v.get("UN"), (String) v.get("FN"), (String) v.get("LN"),
                                    (String) v.get("CN"), isBlocked, requestStatus, markForDeletion, time, (String) v.get("EM"),
                                    (String) v.get("HP"), (String) v.get("MP"), (String) v.get("WP"), (String) v.get("ADR"));

                            String tempContactId = DatabaseFacade.getTempContactID(userId);//get the temp contact id of the user
                            MainSendChitFrame.dialog.updateContactUI(tempContactId, firstName, lastName, "P");
                        } else if (mid.equals("523")) {
                            //If contact request was sent but receiver cancelled the contact, expect this type of value                        
                            if (isContactExists) {
                                MainSendChitFrame.dialog.removeContactUI(userId);
                                String tempContactId = DatabaseFacade.getTempContactID(userId);
                                DatabaseFacade.deleteContact(tempContactId);
                            }
                        } else if (mid.equals("536") || mid.equals("531")) {
                            // 523, 536 and 531 delete only a contact that is stored, using the
                            // existence check made before any change.
                            if (isContactExists) {
                                MainSendChitFrame.dialog.removeContactUI(userId);
                                String tempContactId = DatabaseFacade.getTempContactID(userId);
                                DatabaseFacade.deleteContact(tempContactId);
                            }
                        } else if (mid.equals("521")) {//means this is the other and he want to add me as a contact                            
                            // 521 uses the reply's RUID, not the record's UID. It moves that
                            // contact to the other-contact table and repoints chit links before
                            // deleting it.
                            String serverContactIds = (String) Lmap.get("RUID");
                            //get the user info from mycontact table and store this into other contact                            
                            HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(serverContactIds);
                            //movw this contact detail to other contact table
                            DatabaseFacade.storeOtherContactDetail(serverContactIds, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                                    contactMap.get("UN"));//above details has been get from mycontact table join with contact table
                            String otherContactID = DatabaseFacade.getOtherContactID(serverContactIds);
                            String tempContactID = DatabaseFacade.getTempContactID(serverContactIds);
                            String isMyContact = "0";
                            DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                            //delete this contact from contact
                            MainSendChitFrame.dialog.removeContactUI(serverContactIds);
                            DatabaseFacade.deleteContact(tempContactID);
                        }
                    }//end of if
                    // Stored once per entry, record or plain field, always with the reply's TIME.
                    DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
                    key = null;
                    value = null;
                }//end of while
                // 527 is handled after the loop, once per reply, and needs no nested record. It
                // uses RUID and TIME from the reply itself.
                if (mid.equals("527")) {
                    //mid is 527, mark the request as accepted
                    logger.debug("mid is 527");
                    String serverContactIds = (String) Lmap.get("RUID");
                    DatabaseFacade.updateRequestStatus("A", serverContactIds, (String) Lmap.get("TIME"));
                    String tempUserId = DatabaseFacade.getTempContactId(serverContactIds);
                    String firstName = DatabaseFacade.getFirstName(serverContactIds);
                    String lastName = DatabaseFacade.getLastName(serverContactIds);
                    MainSendChitFrame.dialog.updatePendingContact(tempUserId, firstName, lastName);
                }
                Synchronization.updateNonSyncContact(time);
            }
            if (!SendProcess.isQueueEmpty()) {
                SendQueue qObj = SendProcess.getPeekElement();
                if (qObj.getMethodName().equals("ADCNT")) {
                    SendProcess.removePeekElement();
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * Server-initiated counterpart of ADCNTR. There is no ER check: whatever arrives, non-synced
     * contacts are updated and "ADCNT" plus EnumField.response is sent back with TIME. Nothing is
     * dequeued.
     */
    public static void ADCNT(LinkedHashMap Lmap) {
        logger.debug("Inside ADCNTR");
        String time = (String) Lmap.get("TIME");
        if (Lmap.containsKey("MID")) {
            String mid = (String) Lmap.get("MID");

            //set keys
            Set set = Lmap.keySet();
            //Initiate iterator
            Iterator itr = set.iterator();
            //check values
            while (itr.hasNext()) {
                //get key
                Object key = itr.next();
                //Get Value
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap v = (HashMap) value;

                    String firstName = (String) v.get("FN");
                    String lastName = (String) v.get("LN");
                    String userId = (String) v.get("UID");
                    int isBlocked = 0;
                    int markForDeletion = 0;
                    String requestStatus = "P";
                    //check in the contact table before by finding the temp contact id
                    boolean isContactExists = DatabaseFacade.isContactExists(userId);
                    if (mid.equals("522")) {
                        //contact request sent
                        //now that server contact has been inserted in mycontact table. now update send chit contact table
                        DatabaseFacade.storeContactDetails((String) v.get("UID"), (String) v.get("UN"), (String) v.get("FN"), (String) v.get("LN"),
                                (String) v.get("CN"), isBlocked, requestStatus, markForDeletion, time, (String) v.get("EM"),
                                (String) v.get("HP"), (String) v.get("MP"), (String) v.get("WP"), (String) v.get("ADR"));

                        String tempContactId = DatabaseFacade.getTempContactID(userId);//get the temp contact id of the user
                        MainSendChitFrame.dialog.updateContactUI(tempContactId, firstName, lastName, "P");
                        // Unlike ADCNTR, an email-only entry for the same address is removed from
                        // the UI once the user is stored as a contact.
                        boolean isEmailExists = DatabaseFacade.isEmailExists((String) v.get("EM"));
                        if (isEmailExists) {
                            String tempEmailId = DatabaseFacade.getEmailTmpContactId((String) v.get("EM"));
                            MainSendChitFrame.dialog.removeEmailUI(tempEmailId);
                        }
                    } else if (mid.equals("523")) {
                        //If contact request was sent but receiver cancelled the contact, expect this type of value
                        if (isContactExists) {
                            MainSendChitFrame.dialog.removeContactUI(userId);
                            String tempContactId = DatabaseFacade.getTempContactID(userId);
                            DatabaseFacade.deleteContact(tempContactId);
                        }
                    } else if (mid.equals("536") || mid.equals("531")) {
                        if (isContactExists) {
                            MainSendChitFrame.dialog.removeContactUI(userId);
                            String tempContactId = DatabaseFacade.getTempContactID(userId);
                            DatabaseFacade.deleteContact(tempContactId);
                        }
                    } else if (mid.equals("521")) {//means this is the other and he want to add me as a contact                            
                        String serverContactIds = (String) Lmap.get("RUID");
                        //get the user info from mycontact table and store this into other contact                            
                        HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(serverContactIds);
                        //movw this contact detail to other contact table
                        DatabaseFacade.storeOtherContactDetail(serverContactIds, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                                contactMap.get("UN"));//above details has been get from mycontact table join with contact table
                        String otherContactID = DatabaseFacade.getOtherContactID(serverContactIds);
                        String tempContactID = DatabaseFacade.getTempContactID(serverContactIds);
                        String isMyContact = "0";
                        DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                        //delete this contact from contact
                        MainSendChitFrame.dialog.removeContactUI(serverContactIds);
                        DatabaseFacade.deleteContact(tempContactID);
                    }
                }//end of if
                DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
                key = null;
                value = null;
            }//end of while
        }//end of Map
        Synchronization.updateNonSyncContact(time);
        XMLCreate.makeResponseXML("ADCNT" + EnumField.response, time);
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the ADCNTCR tag and parse it.
     *
     * @param Lmap is the HashMap containing the values of ADCNTCR xml
     * @return nothing
     */
    public static void ADCNTC(LinkedHashMap Lmap) {
        // An incoming contact request. Every record is stored with status R and offered in the
        // add-contact popup.
        logger.debug("Inside ADCNT");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            //set keys
            Set set = Lmap.keySet();
            //Initiate iterator
            Iterator itr = set.iterator();
            //check values
            while (itr.hasNext()) {
                //get key
                Object key = itr.next();
                //Get Value
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap v = (HashMap) value;
                    int isBlocked = 0;
                    String requestStatus = "R";
                    int markForDeletion = 0;
                    //check in the contact table before by finding the temp contact id
                    String userId = (String) v.get("UID");
                    // Checked before storeContactDetails, since after the store every contact
                    // would look existing.
                    boolean contactExists = DatabaseFacade.isContactExists(userId);
                    DatabaseFacade.storeContactDetails((String) v.get("UID"), (String) v.get("UN"), (String) v.get("FN"), (String) v.get("LN"),
                            (String) v.get("CN"), isBlocked, requestStatus, markForDeletion, time, (String) v.get("EM"),
                            (String) v.get("HP"), (String) v.get("MP"), (String) v.get("WP"), (String) v.get("ADR"));
                    // This handler writes the client time stamp for contacts, not the server one.
                    DatabaseFacade.updateClientTimeStamp("ContactsTimeStamp", time);

                    //run the add contact request popup and show the values of add contact request
                    if (AddContactRequest.dialog == null) {
                        // With no popup open, one is created for this record. While one is open,
                        // later records are queued in contactListOfPopup by user id, but only for
                        // users not stored before this reply. The same id twice keeps the later
                        // record.
                        AddContactRequest.dialog = new AddContactRequest(v, time);
                        AddContactRequest.dialog.setVisible(true);
                    } else {
                        if (!contactExists) {
                            //invoke the method to pass values to popup
                            v.put("TIME", time);
                            // TIME is put into the parsed record itself, so the queued entry
                            // carries it to the popup.
                            AddContactRequestFacade.contactListOfPopup.put(userId, v);
                        }
                    }
                } else if (value instanceof String) {
                    //if Map only contains one value, the store the timestamp
                    DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
                }
                key = null;
                value = null;
            }//end of while
        }
        // Runs and replies even for an ER map.
        Synchronization.updateNonSyncContact(time);
        XMLCreate.makeResponseXML("ADCNTCR", time);
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handle the CGR tag and creates the new group.
     *
     * @param Lmap is HashMap that contains the values of group related tags.
     * @return nothing
     */
    public static void CGR(LinkedHashMap Lmap) {
        logger.debug("Inside CG");
        logger.debug(Lmap);
        //check if the group is already created or deleted
        if (!Lmap.containsKey("ER")) {
            // MID must be present when there is no ER; equals on a missing MID throws.
            String mid = (String) Lmap.get("MID");
            String groupName = (String) Lmap.get("GRPNM");
            String time = (String) Lmap.get("TIME");
            String serverGroupID = (String) Lmap.get("GRPID");
            // For 572, GRPID must be numeric. A group already stored under this name only gets its
            // server id and time stamp; an unknown name is inserted and shown.
            if (mid.equals("572")) {
                int serverGroupId = Integer.parseInt((String) Lmap.get("GRPID"));
                int markForDeletion = 0;
                //check if this group name already exists in the database for safe insertion
                boolean groupExists = DatabaseFacade.isGroupExists(groupName);
                if (groupExists) {
                    logger.debug("group is existing..........");
                    DatabaseFacade.updateGroupDetail(groupName, serverGroupId, time, Integer.toString(markForDeletion));
                } else {
                    logger.debug("group is not there.........");
                    //group is already created on the server
                    DatabaseFacade.storeGroupDetails(groupName, serverGroupId, time, Integer.toString(markForDeletion));
                    //insert in the UI
                    String groupId = DatabaseFacade.getGroupId(groupName);
                    MainSendChitFrame.dialog.insertNewGroup(groupId, groupName);
                }
            } else if (mid.equals("574")) {
                // 574 is only logged here; CG deletes the group for the same code.
                logger.debug("Group is repeated");
            } else if (mid.equals("571")) {//delete the group
                // 571 deletes the group only when its server id is stored locally. The name shown
                // in the UI comes from the reply.
                boolean flag = DatabaseFacade.isGroupIdExists(serverGroupID);
                if (flag) {
                    String tempgrpIds = DatabaseFacade.getTempGroupIds(serverGroupID);
                    DatabaseFacade.deleteGroup(tempgrpIds);
                    MainSendChitFrame.dialog.removeGroupUI(tempgrpIds, groupName);
                }
            }
            Synchronization.updateNonSyncGroup(time);
            mid = null;
            groupName = null;
            time = null;
        }
        // The CG head is dequeued even when the reply carries ER.
        if (!SendProcess.isQueueEmpty()) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("CG")) {
                SendProcess.removePeekElement();
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handle the CG-Create group tag and creates the new group.
     *
     * @param Lmap contains the name of the group which is user want to create.
     * @return nothing
     */
    public static void CG(LinkedHashMap Lmap) {
        logger.debug("Inside CG");
        logger.debug(Lmap);
        // Server-initiated counterpart of CGR. CGR is sent back with TIME in every case and
        // nothing is dequeued.
        String time = (String) Lmap.get("TIME");
        //check if the group is already created or deleted
        if (!Lmap.containsKey("ER")) {
            String mid = (String) Lmap.get("MID");
            String groupName = (String) Lmap.get("GRPNM");
            String serverGroupID = (String) Lmap.get("GRPID");
            //if group is already created, but the server ack is missed, do handling
            if (mid.equals("572")) {
                int serverGroupId = Integer.parseInt((String) Lmap.get("GRPID"));
                int markForDeletion = 0;
                //check if this group name already exists in the database for safe insertion
                boolean groupExists = DatabaseFacade.isGroupExists(groupName);
                if (groupExists) {
                    logger.debug("group is existing..........");
                    DatabaseFacade.updateGroupDetail(groupName, serverGroupId, time, Integer.toString(markForDeletion));
                } else {
                    logger.debug("group is not there.........");
                    //group is already created on the server
                    DatabaseFacade.storeGroupDetails(groupName, serverGroupId, time, Integer.toString(markForDeletion));
                    //insert in the UI
                    String groupId = DatabaseFacade.getGroupId(groupName);
                    MainSendChitFrame.dialog.insertNewGroup(groupId, groupName);
                }
            } else if (mid.equals("574")) {
                logger.debug("Group is repeated");
                // Unlike CGR, 574 deletes a locally stored group with this server id.
                boolean flag = DatabaseFacade.isGroupIdExists(serverGroupID);
                if (flag) {
                    String tempgrpIds = DatabaseFacade.getTempGroupIds(serverGroupID);
                    DatabaseFacade.deleteGroup(tempgrpIds);
                    MainSendChitFrame.dialog.removeGroupUI(tempgrpIds, groupName);
                }
            } else if (mid.equals("571")) {//delete the group
                boolean flag = DatabaseFacade.isGroupIdExists(serverGroupID);
                if (flag) {
                    String tempgrpIds = DatabaseFacade.getTempGroupIds(serverGroupID);
                    DatabaseFacade.deleteGroup(tempgrpIds);
                    MainSendChitFrame.dialog.removeGroupUI(tempgrpIds, groupName);
                }
            }
            Synchronization.updateNonSyncGroup(time);
            mid = null;
            groupName = null;
        }
        XMLCreate.makeResponseXML("CGR", time);
        time = null;
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * The method handles the ADDEM Add email tag sent from the server when user want to add existing email in my
     * contact list
     *
     * @param Lmap contains the tags and values that are sent by server.
     * @return nothing
     */
    public static void ADDEMR(LinkedHashMap Lmap) {
        // Reply to an add-email request, with no ER check. A MID other than 522 only updates sync
        // state and the queue.
        String serverTimeStamp = (String) Lmap.get("TIME");
        if (Lmap.containsKey("MID")) {
            String mid = (String) Lmap.get("MID");
            if (mid.equals("522")) {
                String emailAddress = (String) Lmap.get("EM");
                //check if email already exists  by email id and then updating the time stamp, otherwise insert a temporary contact
                boolean flag = DatabaseFacade.isEmailExists(emailAddress);
                String requestStatus = "P";
                int isBlocked = 0;
                int markForDeletion = 0;
                // A known address only gets the new time stamp. A new one is stored as a type "E"
                // pending contact, using the address as its user name and first name, and is then
                // shown.
                if (flag) {
                    DatabaseFacade.updateEmailTimeStamp(serverTimeStamp, emailAddress);
                } else {
                    //add into contact and mycontact table at once
                    DatabaseFacade.storeMyContact("E", emailAddress, emailAddress, "", "", isBlocked, requestStatus, markForDeletion, serverTimeStamp, emailAddress);
                    String tempEmailID = DatabaseFacade.getTempEmailID(emailAddress);
                    MainSendChitFrame.dialog.updateMailUI(emailAddress, tempEmailID);
                }
            }
            Synchronization.updateNonSyncEmail(serverTimeStamp);
            if (!SendProcess.isQueueEmpty()) {
                SendQueue qObj = SendProcess.getPeekElement();
                // The queued request matched here is named ADCNT. Its EM must equal the reply's EM
                // for it to be removed.
                if (qObj.getMethodName().equals("ADCNT")) {
                    if (qObj.getXmlInfo() instanceof HashMap) {
                        HashMap<String, String> tempMap = (HashMap<String, String>) qObj.getXmlInfo();
                        if (tempMap.get("EM").equals(Lmap.get("EM"))) {
                            SendProcess.removePeekElement();
                        }
                    }
                }
            }
        }
        Lmap = null;
        System.gc();
        serverTimeStamp = null;
    }

    /**
     * *
     * The method handles the ADDEM Add email tag sent from the server when user want to add existing email in my contact
     * list
     *
     * @param Lmap contains the tags and values that are sent by server.
     * @return nothing
     */
    public static void ADDEM(LinkedHashMap Lmap) {
        // Server-initiated counterpart of ADDEMR. ADDEMR is sent back with TIME in every case,
        // even without MID, and nothing is dequeued.
        String serverTimeStamp = (String) Lmap.get("TIME");
        if (Lmap.containsKey("MID")) {
            String mid = (String) Lmap.get("MID");
            if (mid.equals("522")) {
                String emailAddress = (String) Lmap.get("EM");
                //check if email already exists  by email id and then updating the time stamp, otherwise insert a temporary contact
                boolean flag = DatabaseFacade.isEmailExists(emailAddress);
                String requestStatus = "P";
                int isBlocked = 0;
                int markForDeletion = 0;
                if (flag) {
                    DatabaseFacade.updateEmailTimeStamp(serverTimeStamp, emailAddress);
                } else {
                    //add into contact and mycontact table at once
                    DatabaseFacade.storeMyContact("E", emailAddress, emailAddress, "", "", isBlocked, requestStatus, markForDeletion, serverTimeStamp, emailAddress);
                    String tempEmailID = DatabaseFacade.getTempEmailID(emailAddress);
                    MainSendChitFrame.dialog.updateMailUI(emailAddress, tempEmailID);
                }
            }
            Synchronization.updateNonSyncEmail(serverTimeStamp);
        }
        XMLCreate.makeResponseXML("ADDEMR", serverTimeStamp);
        Lmap = null;
        System.gc();
        serverTimeStamp = null;
    }

    /**
     * *
     * This method handles the RGPR tag. It is the response ok rename group request
     *
     * @param Lmap
     * @return nothing
     */
    public static void RGPR(LinkedHashMap Lmap) {
        logger.debug("inside RGPR " + Lmap);
        // MID is read before the ER check; without ER it must be present.
        String mid = (String) Lmap.get("MID");
        String groupId = (String) Lmap.get("GRPID");
        String groupName = (String) Lmap.get("GRPNM");
        String timeStamp = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            // For 552, nothing changes when the stored name already equals GRPNM. Otherwise the
            // name, time stamp and UI are updated, with the UI entry found by its old name. An
            // unknown GRPID is inserted as a new group. GRPID must be numeric.
            if (mid.equals("552")) {
                boolean gExists = DatabaseFacade.isGroupIdExists(groupId);
                if (gExists) {
                    String dbGroupName = DatabaseFacade.getGroupName(groupId);
                    if (dbGroupName.equals(groupName)) {
                        logger.debug("rename by same device ");
                    } else {
                        logger.debug("rename by other device ");
                        DatabaseFacade.updateGroupName(groupName, Integer.parseInt(groupId), timeStamp);
                        MainSendChitFrame.dialog.renameGroupSD(dbGroupName, groupName);
                    }
                } else {
                    DatabaseFacade.storeGroupDetails(groupName, Integer.parseInt(groupId), timeStamp, "0");
                    String grouptmpId = DatabaseFacade.getGroupId(groupName);
                    MainSendChitFrame.dialog.insertNewGroup(grouptmpId, groupName);
                }
            } else if (mid.equals("574")) {
            }
            Synchronization.updateNonSyncGroup(timeStamp);
        }
        // The RGP head is dequeued even after an ER reply.
        if (!SendProcess.isQueueEmpty()) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("RGP")) {
                SendProcess.removePeekElement();
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the RGP tag. It is the rename group request from another device.
     *
     * @param Lmap
     * @return nothing
     */
    public static void RGP(LinkedHashMap Lmap) {
        logger.debug("inside RGPR " + Lmap);
        // Server-initiated counterpart of RGPR. RGP plus EnumField.response is sent back with
        // TIME, and nothing is dequeued.
        String mid = (String) Lmap.get("MID");
        String groupId = (String) Lmap.get("GRPID");
        String groupName = (String) Lmap.get("GRPNM");
        String timeStamp = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (mid.equals("552")) {
                boolean gExists = DatabaseFacade.isGroupIdExists(groupId);
                if (gExists) {
                    String dbGroupName = DatabaseFacade.getGroupName(groupId);
                    if (dbGroupName.equals(groupName)) {
                        logger.debug("rename by same device ");
                    } else {
                        logger.debug("rename by other device ");
                        DatabaseFacade.updateGroupName(groupName, Integer.parseInt(groupId), timeStamp);
                        MainSendChitFrame.dialog.renameGroupSD(dbGroupName, groupName);
                    }
                } else {
                    DatabaseFacade.storeGroupDetails(groupName, Integer.parseInt(groupId), timeStamp, "0");
                    String grouptmpId = DatabaseFacade.getGroupId(groupName);
                    MainSendChitFrame.dialog.insertNewGroup(grouptmpId, groupName);
                }
            } else if (mid.equals("574")) {
            }
            Synchronization.updateNonSyncGroup(timeStamp);
        }
        XMLCreate.makeResponseXML("RGP" + EnumField.response, timeStamp);
        Lmap = null;
        System.gc();
    }

    public static void FPWD(LinkedHashMap Lmap) {
        // RESULT "1" shows the confirmation and ends the process, so the dequeue below runs only
        // for other results or an ER reply. RESULT must be present when there is no ER.
        if (!Lmap.containsKey("ER")) {
            String res = (String) Lmap.get("RESULT");
            if (res.equals("1")) {
                new Utils().showInfoBox("FP-1");
                System.exit(0);
            } else {
                new Utils().showErrorBox("FP-2");
            }
        }
        if (!SendProcess.isQueueEmpty()) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("FPWD")) {
                SendProcess.removePeekElement();
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the DELGR tag. It tells that either group is already deleted by me or deleted from another
     * device.
     *
     * @param Lmap is HashMap of parsed data of tags
     * @return nothing
     */
    public static void DELGR(LinkedHashMap Lmap) {
        logger.debug("Inside DelGrp");
        logger.debug(Lmap);
        // Reply to this client's DELG. 562 and 563 delete the group if its server id is stored.
        // The group name is read before the row is deleted, because the UI removal needs it.
        String mid = (String) Lmap.get("MID");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (mid.equals("562") || mid.equals("563")) {
                String servergrpIds = (String) Lmap.get("GRPID");
                boolean flag = DatabaseFacade.isGroupIdExists(servergrpIds);
                if (flag) {
                    String tempgrpIds = DatabaseFacade.getTempGroupIds(servergrpIds);
                    String groupName = DatabaseFacade.getGroupName(servergrpIds);
                    DatabaseFacade.deleteGroup(tempgrpIds);
                    MainSendChitFrame.dialog.removeGroupUI(tempgrpIds, groupName);
                }
            }
            Synchronization.updateNonSyncGroup(time);
        }
        // The DELG head is removed only when its GRPID matches the reply's, ER or not. The queued
        // map must hold GRPID.
        if (!SendProcess.isQueueEmpty()) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("DELG")) {
                //hashmap
                if (qObj.getXmlInfo() instanceof HashMap) {
                    HashMap<String, String> tempMap = (HashMap<String, String>) qObj.getXmlInfo();
                    if (tempMap.get("GRPID").equals(Lmap.get("GRPID"))) {
                        SendProcess.removePeekElement();
                    }
                }
            }
        }
        Lmap = null;
        System.gc();
    }

    /**
     * *
     * This method handles the DELG tag. It tells that either group is already deleted by me or deleted from another
     * device.
     *
     * @param Lmap is HashMap of parsed data of tags
     * @return nothing
     */
    public static void DELG(LinkedHashMap Lmap) {
        logger.debug("Inside DelGrp");
        logger.debug(Lmap);
        // Server-initiated counterpart of DELGR. DELG plus EnumField.response is sent back with
        // TIME in every case.
        String mid = (String) Lmap.get("MID");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            if (mid.equals("562") || mid.equals("563")) {
                String servergrpIds = (String) Lmap.get("GRPID");
                boolean flag = DatabaseFacade.isGroupIdExists(servergrpIds);
                if (flag) {
                    String tempgrpIds = DatabaseFacade.getTempGroupIds(servergrpIds);
                    String groupName = DatabaseFacade.getGroupName(servergrpIds);
                    DatabaseFacade.deleteGroup(tempgrpIds);
                    MainSendChitFrame.dialog.removeGroupUI(tempgrpIds, groupName);
                }
            }
            Synchronization.updateNonSyncGroup(time);
        }
        XMLCreate.makeResponseXML("DELG" + EnumField.response, time);
    }

    public static void GC(LinkedHashMap Lmap) {
        /**
         * *
         * This method handle the get chit tag and retrieve the chit info for specified chit id
         *
         */
        String chitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
    }

    public static void main(String args[]) {
        String subject = "Jane Sample";
        String encodedstr = "VmFsaWRhdGlvbiBpbiBUZXh0V2FuZA==";
        String result = new String(Base64.encodeBase64(subject.getBytes()));
        String decodedstr = new String(Base64.decodeBase64(encodedstr.getBytes()));
        System.out.println("recover is " + decodedstr);
    }

    public static void NRCH(LinkedHashMap Lmap) {
        /**
         * *
         * This method handles the New chit received from contact or MainContact. It handles the NCH XML tag. If add
         * contact or remove contact is there and it is successfully received, ack is sent. Else, send with error code.
         *
         */
        String serverchitId = (String) Lmap.get("CID");
        String servermessageId = (String) Lmap.get("MID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String messageGatewayId = (String) Lmap.get("MGID");
        String addedContact = (String) Lmap.get("AC");
        String contactIntroducer = (String) Lmap.get("CI");
        String ownerId = (String) Lmap.get("OUID");
        String chitCreatedDate = (String) Lmap.get("CCD");
        String messageType = (String) Lmap.get("MT");
        String timeStamp = (String) Lmap.get("TIME");
        String encodedSubject = (String) Lmap.get("S");        
        String encodedMessage = (String) Lmap.get("M");

        // S and M must be present. They are Base64-decoded and turned into text as UTF-8.
        String subject = new String(Base64.decodeBase64(encodedSubject.getBytes()), StandardCharsets.UTF_8);
        String message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);

        String chitSenderId = ownerId;

        String isRead = "0";
        String markForDeletion = "0";
        int blockForChit = 0;
        int inView = 1;
        int outView = 0;
        int draft = 0;
        // A chit already known by CID and CGID is not stored again, but the ack at the end is
        // still sent.
        boolean chitExists = DatabaseFacade.isChitExists(serverchitId, chitGatewayId);
        if (!chitExists) {
            // storeChitDetail returns the temp chit id that every later write keys on, so it must
            // run first. The server-id link written next is what later isChitExists and
            // getTempChitID lookups find.
            String tempChitID = DatabaseFacade.storeChitDetail(subject, chitCreatedDate, ownerId, blockForChit, inView,
                    outView, draft, chitSenderId, timeStamp, isRead, markForDeletion);

            // Without AC the owner is recorded as both the added contact and its introducer, so
            // the chit is linked to its owner.
            if (!Lmap.containsKey("AC")) {
                addedContact = (String) Lmap.get("OUID");
                contactIntroducer = (String) Lmap.get("OUID");
            }
            DatabaseFacade.storeServerChitId(tempChitID, serverchitId, chitGatewayId, timeStamp);
            String messageDateForClient = DeviceDetails.getClientTime(timeStamp);

            int messageWriteStatus = 0;
            int tmpUPID = 0;
            //client xml contains the new message details sent from server
            DatabaseFacade.storeMessageDetails(servermessageId, messageGatewayId, message, tempChitID, messageDateForClient, ownerId, messageWriteStatus,
                    chitCreatedDate, Integer.parseInt(messageType), chitCreatedDate, tmpUPID);

            DatabaseFacade.updateChitForMessage(tempChitID, chitCreatedDate);
            //add contact details to the database
            ReceiveChit.addContact(tempChitID, addedContact, contactIntroducer, ownerId, timeStamp, markForDeletion);

            DatabaseFacade.ChitSendStatus(tempChitID, "6", timeStamp);

            Synchronization.updateNonSyncChit(chitCreatedDate);
            String firstName = DatabaseFacade.getFirstName(chitSenderId);
            String lastName = DatabaseFacade.getLastName(chitSenderId);
            String one = " From: " + firstName + " " + lastName + "\n";
            String two = " Subject: " + subject + "\n";
            // Truncation happens after the message was stored, so only the notification is
            // shortened. The preview keeps the first max_Notification_msg_length characters and
            // appends "..." when the text is at least that long. With a limit of 20, a
            // 25-character message becomes 23 characters, and one of exactly 20 still gets the
            // dots.
            if (message.length() >= EnumField.max_Notification_msg_length) {
                message = message.substring(0, EnumField.max_Notification_msg_length) + "...";
            }
            String three = " Message: " + message + "\n";
            logger.debug("notification message " + one + two + three);
            Main.updateNotificationMessage(one + two + three);
            NewMyChitsJFrameFacade.updateMyChitsUI("IN", tempChitID);
            NewMyChitsJFrameFacade.updateStatus();
        }
        // Sent for new and duplicate chits alike.
        EnvelopeJDialogFacade.sendAckForReceiveChit(serverchitId, chitGatewayId, servermessageId, messageGatewayId, timeStamp);
    }

    public static void NSCHR(LinkedHashMap Lmap) {
        // Reply to this client's NSCH. It links the temp chit and message ids to the server ids,
        // unless the chit is already linked.
        logger.debug("nsch is " + Lmap);
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String tempChitId = (String) Lmap.get("TMPID");

        String serverMessageId = (String) Lmap.get("MID");
        String messageGatewayId = (String) Lmap.get("MGID");
        String tempMessageId = (String) Lmap.get("TMPMID");

        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
            if (!isChitExists) {
                DatabaseFacade.storeServerChitId(tempChitId, serverChitId, chitGatewayId, time);
                DatabaseFacade.storeServerMessageId(tempMessageId, serverMessageId, messageGatewayId, time);
                DatabaseFacade.updatePTS(tempMessageId, time);
                DatabaseFacade.updateChitSendStatus(tempChitId, "6", time);
                //get chit details
                ChitData data = DatabaseFacade.getChitDetail(tempChitId);
                NewMyChitsJFrameFacade.updateChitStatus(data);
            }
            Synchronization.updateNonSyncChit(time);
        }
        serverChitId = null;
        chitGatewayId = null;
        tempChitId = null;
        serverMessageId = null;
        messageGatewayId = null;
        tempMessageId = null;
        time = null;
        // The NSCH head is removed whether or not the reply carried ER. The queue is assumed
        // non-empty here.
        SendQueue qObj = SendProcess.getPeekElement();
        if (qObj.getMethodName().equals("NSCH")) {
            SendProcess.removePeekElement();
        }
        qObj = null;

    }

    public static void NSCHSD(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the NSCH chit received from different device of same user. This method handles the
         * scenario when the user is communication with contact using other device and same contact is communicating to
         * that device with which communication is initiated. This can handle the case of online communication only, in
         * case of offline communication between same user with two other device is beyond the scope.
         *
         *
         */
        logger.debug("Inside NSCHD " + Lmap);
        // A chit created by this user on another device.
        String chitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String messageId = (String) Lmap.get("MID");
        String messageGatewayId = (String) Lmap.get("MGID");
        String time = (String) Lmap.get("TIME");
        String messageUpdatedDate = (String) Lmap.get("MUD");
        String messageUpdatedDateForDB = DeviceDetails.getClientTime(messageUpdatedDate);
        // The chit's created date also comes from MUD, converted to client time like the message
        // date.
        String chitCreatedDate = DeviceDetails.getClientTime(messageUpdatedDate);
        boolean chitExists = DatabaseFacade.isChitExists(chitId, chitGatewayId);
        if (!chitExists) {
            String encodedSubject = (String) Lmap.get("S");
            String encodedMessage = (String) Lmap.get("M");
            String chitOwnerId = (String) Lmap.get("OUID");
            int inView = 0, outView = 0, draft = 0;
            String messageType = (String) Lmap.get("MT");
            // MT "1" files the chit in the outbox and "6" as a draft. Any other type leaves all
            // three views at 0. isRead is "1" here.
            if (messageType.equals("1")) {
                outView = 1;
            } else if (messageType.equals("6")) {
                draft = 1;
            }
            String isRead = "1";
            String markForDeletion = "0";
            String subject = new String(Base64.decodeBase64(encodedSubject.getBytes()), StandardCharsets.UTF_8);
            String message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);

            String tempChitID = DatabaseFacade.storeChitDetail(subject, chitCreatedDate, chitOwnerId, 0, inView, 
                    outView, draft, chitOwnerId, time, isRead, markForDeletion);
            //store the chit id  in the chit table
            DatabaseFacade.storeServerChitId(tempChitID, chitId, chitGatewayId, time);
            int tmpUPID = 0, messageWriteStatus = 0;
            DatabaseFacade.storeMessageDetails(messageId, messageGatewayId, message, tempChitID, messageUpdatedDateForDB, chitOwnerId,
                    messageWriteStatus, time, Integer.parseInt(messageType), time, tmpUPID);

            if (Lmap.containsKey("AC")) {
                String addedContacts = (String) Lmap.get("AC");
                String contactIntroducer = (String) Lmap.get("CI");
                ReceiveChit.addContact(tempChitID, addedContacts, contactIntroducer, chitOwnerId, time, markForDeletion);
            }

            //contains the details of the email is sent with this xml                
            String email = null;
            String isMyContact = "1";
            if (Lmap.containsKey("EM")) {
                //now update the chit send contact table if email id is present
                //more than one email id can be sent, separated by commas
                email = (String) Lmap.get("EM");
                // EM may list several addresses separated by commas; two addresses give two chit
                // links, each to the temp email contact looked up for that address.
                String[] eMails = email.split(",");
                for (int i = 0; i < eMails.length; i++) {
                    String tempContactID = DatabaseFacade.getTempEmailID(eMails[i]);//get tempContactId for that email id
                    //insert the newly added email in chitsend contact table
                    DatabaseFacade.storeChitSendToContacts(tempChitID, tempContactID, chitOwnerId, time, markForDeletion, isMyContact);
                }
            }
            NewMyChitsJFrameFacade.updateMyChitsUI("OUT", tempChitID);
            NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", tempChitID);            
            DatabaseFacade.ChitSendStatus(tempChitID, "6", time);//settimg pending as 6
        }
        // Sync and the ack run for new and known chits alike.
        Synchronization.updateNonSyncChit(chitCreatedDate);
        EnvelopeJDialogFacade.sendAckForReceiveChit(chitId, chitGatewayId, messageId, messageGatewayId, time);
    }

    public static void RRCH(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the chnage received from contact or MainContact. It handles the RC or AC/RC which is get
         * initiated when some other user is send message in groupchat or singlechat. The RC is sent in the case when
         * some other user is removed from the chit. If some new user is added in the chit, AC tags send the informed
         * contact to connected contact which handled accordingly.
         *
         *
         */
        String pts = (String) Lmap.get("PTS");
        // A new message on a chit from another user.
        String serverchitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        // These lookups run before the existence check; for an unknown chit their results are not
        // used.
        String tempChitID = DatabaseFacade.getTempChitID(serverchitId, chitGatewayId);
        String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(tempChitID);

        String messageAuthorId = (String) Lmap.get("MAID");
        boolean isChitExists = DatabaseFacade.isChitExists(serverchitId, chitGatewayId);
        if (isChitExists) {
            String servermessageId = (String) Lmap.get("MID");
            String messageGatewayId = (String) Lmap.get("MGID");
            boolean isMessageExists = DatabaseFacade.isMessageExists(servermessageId, messageGatewayId, tempChitID);
            String timeStamp = (String) Lmap.get("TIME");
            // A message that is already stored is ignored: no write, no ack and no UI refresh.
            if (!isMessageExists) {
                logger.debug("lastMessageTimeStamp " + lastMessageTimeStamp);
                // PTS is the time stamp of the message the sender saw last. The message is applied
                // only when PTS equals the newest local one. Local T1 with PTS T1 means nothing is
                // missing. PTS T2 means a gap, so doGMMMessage is called with T1 instead of
                // storing this message.
                if (lastMessageTimeStamp.equals(pts)) {
                    String encodedMessage = (String) Lmap.get("M");
                    String message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);
                    String messageType = (String) Lmap.get("MT");

                    String chitSenderId = messageAuthorId;
                    String isRead = "0";
                    String markForDeletion = "0";
                    String messageUpdatedDate = (String) Lmap.get("MUD");
                    String messageDateForClient = DeviceDetails.getClientTime(messageUpdatedDate);
                    int messageWriteStatus = 0, tmpUPID = 0;

                    // The chit is flagged in the inbox before the message is stored.
                    DatabaseFacade.storeOldChitIOD("IN", tempChitID, "1");
                    DatabaseFacade.storeMessageDetails(servermessageId, messageGatewayId, message, tempChitID, messageDateForClient, chitSenderId,
                            messageWriteStatus, messageUpdatedDate, Integer.parseInt(messageType),
                            messageUpdatedDate, tmpUPID);

                    if (Lmap.containsKey("AC")) {
                        String addContact = (String) Lmap.get("AC");
                        String contactIntroducer = (String) Lmap.get("CI");
                        ReceiveChit.addContact(tempChitID, addContact, contactIntroducer, messageAuthorId, timeStamp, markForDeletion);
                    }

                    if (Lmap.containsKey("RC")) {
                        String removeContact = (String) Lmap.get("RC");
                        //change the status of contact
                        ReceiveChit.removeContact(tempChitID, removeContact, serverchitId, chitGatewayId, timeStamp);
                    }

                    //update the sender who has lastly send mesage on the chit
                    DatabaseFacade.updateSenderOfChit(tempChitID, chitSenderId, isRead);
                    DatabaseFacade.ChitSendStatus(tempChitID, "6", timeStamp);
                    DatabaseFacade.updateChitForMessage(tempChitID, messageUpdatedDate);

                    Synchronization.updateNonSyncChit(messageUpdatedDate);
                    ChitData cdata = DatabaseFacade.getChitDetail(tempChitID);
                    String firstName = DatabaseFacade.getFirstName(chitSenderId);
                    String lastName = DatabaseFacade.getLastName(chitSenderId);
                    String one = "Sender : " + firstName + " " + lastName + "\n";
                    String two = "Subject : " + cdata.subject + "\n";
                    if (message.length() >= EnumField.max_Notification_msg_length) {
                        message = message.substring(0, EnumField.max_Notification_msg_length) + "...";
                    }
                    String three = "Message : " + message + "\n";
                    //show the notification
                    Main.updateNotificationMessage(one + two + three);
                } else {
                    ReceiveChit.doGMMMessage(tempChitID, serverchitId, chitGatewayId, messageAuthorId, lastMessageTimeStamp, (String) Lmap.get("TIME"));
                }
                // The ack is sent in both branches, including when a gap was found.
                EnvelopeJDialogFacade.sendAckForReceiveChit(serverchitId, chitGatewayId, servermessageId, messageGatewayId, timeStamp);
                //update the chit details ui
                NewMyChitsJFrameFacade.updateMyChitsUI("IN", tempChitID);
                MainSendChitFrame.dialog.updateMessageUI(tempChitID);
            }
        } else {
            // An unknown chit is fetched whole through doGMMChit with a fixed PTS, since no local
            // time stamp exists for it.
            String ptsChit = "1900-01-01 01:01:01";
            ReceiveChit.doGMMChit(serverchitId, chitGatewayId, messageAuthorId, ptsChit, (String) Lmap.get("TIME"));
        }
    }

    public static void RSCHR(LinkedHashMap Lmap) {
        // Reply to this client's RSCH. It links TMPMID to the server message id for a chit that is
        // already known.
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String serverMessageId = (String) Lmap.get("MID");
        String messageGatewayId = (String) Lmap.get("MGID");
        String tempMessageId = (String) Lmap.get("TMPMID");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
            String tempChitId = "";
            if (isChitExists) {
                tempChitId = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
                DatabaseFacade.storeServerChitId(tempChitId, serverChitId, chitGatewayId, time);
                DatabaseFacade.storeServerMessageId(tempMessageId, serverMessageId, messageGatewayId, time);
                DatabaseFacade.updatePTS(tempMessageId, time);
                DatabaseFacade.updateChitSendStatus(tempChitId, "6", time);
                NewMyChitsJFrameFacade.updateChitStatusSent(tempChitId);
            }       
        }

        // The RSCH head is removed only when its CID and TMPMID both match this reply, ER or not.
        if (!SendProcess.isQueueEmpty()) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("RSCH")) {
                if (qObj.getXmlInfo() instanceof HashMap) {
                    HashMap<String, String> tempMap = (HashMap<String, String>) qObj.getXmlInfo();
                    if (tempMap.get("CID").equals(serverChitId) && tempMap.get("TMPMID").equals(tempMessageId)) {
                        SendProcess.removePeekElement();
                    }
                }
            }
        }
        
    }

    public static void RSCHSD(LinkedHashMap Lmap) {
        // A reply added by this user on another device. There is no PTS check here, so any new
        // message is stored.
        String serverchitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String tempChitID = DatabaseFacade.getTempChitID(serverchitId, chitGatewayId);
        String messageAuthorId = (String) Lmap.get("MAID");
        String pts = (String) Lmap.get("PTS");
        String timeStamp = (String) Lmap.get("TIME");
        //check for the existance of the chat
        boolean isChitExists = DatabaseFacade.isChitExists(serverchitId, chitGatewayId);
        if (isChitExists) {
            String servermessageId = (String) Lmap.get("MID");
            String messageGatewayId = (String) Lmap.get("MGID");
            boolean isMessageExists = DatabaseFacade.isMessageExists(servermessageId, messageGatewayId, tempChitID);
            // A stored message is skipped, but the ack below is still sent.
            if (!isMessageExists) {
                String encodedMessage = (String) Lmap.get("M");
                String message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);
                String messageType = (String) Lmap.get("MT");
                String chitSenderId = messageAuthorId;
                String isRead = "1";
                String markForDeletion = "0";
                String messageUpdatedDate = (String) Lmap.get("MUD");
                String messageDateForClient = DeviceDetails.getClientTime(messageUpdatedDate);
                int messageWriteStatus = 0, tmpUPID = 0;

                // MT "1" puts the chit in the outbox and clears the draft flag; "6" flags it as a
                // draft.
                if (messageType.equals("1")) {
                    DatabaseFacade.storeOldChitIOD("OUT", tempChitID, "1");
                    DatabaseFacade.storeOldChitIOD("DRFT", tempChitID, "0");
                } else if (messageType.equals("6")) {
                    DatabaseFacade.storeOldChitIOD("DRFT", tempChitID, "1");
                }

                DatabaseFacade.storeMessageDetails(servermessageId, messageGatewayId, message, tempChitID, messageDateForClient, chitSenderId, messageWriteStatus,
                        messageUpdatedDate, Integer.parseInt(messageType),
                        timeStamp, tmpUPID);

                if (Lmap.containsKey("AC")) {
                    String addedContact = (String) Lmap.get("AC");
                    // Empty AC, RC, EM and REM values are skipped.
                    if (!addedContact.equals("")) {
                        String contactIntroducer = (String) Lmap.get("CI");
                        ReceiveChit.addContact(tempChitID, addedContact, contactIntroducer, messageAuthorId, timeStamp, markForDeletion);
                    }
                }
                if (Lmap.containsKey("RC")) {
                    String removeContact = (String) Lmap.get("RC");
                    if (!removeContact.equals("")) {
                        ReceiveChit.removeContact(tempChitID, removeContact, serverchitId, chitGatewayId, timeStamp);
                    }
                }
                if (Lmap.containsKey("EM")) {
                    String email = (String) Lmap.get("EM");
                    if (!email.equals("")) {
                        ReceiveChit.addEmail(tempChitID, email, timeStamp, markForDeletion);
                    }
                }
                if (Lmap.containsKey("REM")) {
                    String email = (String) Lmap.get("REM");
                    if (!email.equals("")) {
                        //more than one email id can be sent
                        ReceiveChit.removeEmail(tempChitID, email, timeStamp);
                    }
                }
                //update the sender who has lastly send mesage on the chit
                DatabaseFacade.updateSenderOfChit(tempChitID, chitSenderId, isRead);
                NewMyChitsJFrameFacade.updateMyChitsUI("OUT", tempChitID);
                NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", tempChitID);                
                Synchronization.updateNonSyncChit(messageUpdatedDate);
                MainSendChitFrame.dialog.updateMessageUI(tempChitID);
            }
            // Acked for any known chit. An unknown chit gets neither an ack nor a fetch.
            EnvelopeJDialogFacade.sendAckForReceiveChit(serverchitId, chitGatewayId, servermessageId, messageGatewayId, timeStamp);            
        }
    }

    public static void ESCHR(LinkedHashMap Lmap) {
        // Reply to this client's ESCH. The temp message id is looked up from the server ids;
        // TMPMID is not read from this reply.
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String serverMessageId = (String) Lmap.get("MID");
        String messageGatewayId = (String) Lmap.get("MGID");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
            String tempChitId = "";
            if (isChitExists) {
                tempChitId = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
                DatabaseFacade.storeServerChitId(tempChitId, serverChitId, chitGatewayId, time);
                String tempMessageId = DatabaseFacade.getTempMessageId(tempChitId, serverMessageId, messageGatewayId);
                DatabaseFacade.updatePTS(tempMessageId, time);
                DatabaseFacade.updateChitSendStatus(tempChitId, "6", time);
                NewMyChitsJFrameFacade.updateChitStatusSent(tempChitId);
            }       
            Synchronization.updateNonSyncChit(time);
            // The ESCH head is removed only when CID and MID both match. Nothing is dequeued after
            // an ER reply.
            if (!SendProcess.isQueueEmpty()) {
                SendQueue qObj = SendProcess.getPeekElement();
                if (qObj.getMethodName().equals("ESCH")) {
                    //hashmap
                    if (qObj.getXmlInfo() instanceof HashMap) {
                        HashMap<String, String> tempMap = (HashMap<String, String>) qObj.getXmlInfo();
                        if (tempMap.get("CID").equals(serverChitId) && tempMap.get("MID").equals(serverMessageId)) {
                            SendProcess.removePeekElement();
                        }
                    }
                }
            }
        }
    }

    public static void ERCH(LinkedHashMap Lmap) {
        /*
         * This method handles the Edit received from contact or MainContact. It handles the ERC or ECR500 XML tag which is
         * get initiated when some other user is edit message in groupchat or singlechat. The RC is sent in the case when
         * some other user is removed from the chit. If some new user is added in the chit, AC tags send the informed
         * contact to connected contact which handled accordingly.
         */

        String pts = (String) Lmap.get("PTS");
        // An edit, or a new message, from another user on an existing chit. The same PTS rule as
        // RRCH applies.
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String messageAuthorId = (String) Lmap.get("MAID");
        String tempChitID = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
        String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(tempChitID);
        String timeStamp = (String) Lmap.get("TIME");
        // Edits are stored with message type 1; a new message takes MT from the reply instead.
        int messageType = 1;
        //check for the existance of the chat
        boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
        if (isChitExists) {
            String servermessageId = (String) Lmap.get("MID");
            String messageGatewayId = (String) Lmap.get("MGID");
            logger.debug("lastMessageTimeStamp " + lastMessageTimeStamp);
            if (lastMessageTimeStamp.equals(pts)) {//check for the last previous timeStamp as pts
                boolean isMessageExist;
                //this chitId should be insert into the notChitId table
                DatabaseFacade.storeOldChitIOD("IN", tempChitID, "1");
                // The inbox flag is set before the existence check and before any write.
                isMessageExist = DatabaseFacade.isMessageExists(servermessageId, messageGatewayId, tempChitID);

                //if exists and pts is equals to last message timestamp, do updating
                String encodedMessage = (String) Lmap.get("M");
                String message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);

                String messageUpdatedDate = (String) Lmap.get("MUD");
                String messageDateForClient = DeviceDetails.getClientTime(messageUpdatedDate);
                String isRead = "0";
                if (isMessageExist) {//edit case                        
                    String tempMessageId = DatabaseFacade.getTempMessageId(tempChitID, servermessageId, messageGatewayId);
                    //get tmpUpId
                    String tmpUpId = DatabaseFacade.getTMPUPID(Integer.parseInt(tempMessageId));
                    // Each edit raises the stored update id by one, so 3 becomes 4. Both ids must
                    // be numeric.
                    int updateId = Integer.parseInt(tmpUpId) + 1;
                    logger.debug("updateId " + updateId);
                    //store the incremented updateId
                    DatabaseFacade.updateMessageDetails(Integer.toString(updateId), Integer.parseInt(tempMessageId), message, messageDateForClient,
                            messageType, messageUpdatedDate);
                    DatabaseFacade.updatePTS(tempMessageId, messageUpdatedDate);
                } else {
                    // A new message is stored with MUD as given, not converted to client time. MWS
                    // must be numeric.
                    messageAuthorId = (String) Lmap.get("MAID");
                    String messageWritingStatus = (String) Lmap.get("MWS");
                    messageType = Integer.parseInt((String) Lmap.get("MT"));

                    //store the message into message table and update the chit to mark read
                    DatabaseFacade.storeMessageDetails(servermessageId, messageGatewayId, message, tempChitID,
                            messageUpdatedDate, messageAuthorId, Integer.parseInt(messageWritingStatus), messageUpdatedDate,
                            messageType, messageUpdatedDate, 0);
                }
                //update the sender who has lastly send mesage on the chit
                DatabaseFacade.updateSenderOfChit(tempChitID, messageAuthorId, isRead);
                if (Lmap.containsKey("AC")) {
                    String addContactString = (String) Lmap.get("AC");
                    String chitIntroducer = (String) Lmap.get("CI");
                    String markForDeletion = "0";
                    ReceiveChit.addContact(tempChitID, addContactString, chitIntroducer, messageAuthorId, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("RC")) {
                    String removeContactString = (String) Lmap.get("RC");
                    logger.debug("inside RC " + removeContactString);
                    ReceiveChit.removeContact(tempChitID, removeContactString, serverChitId, chitGatewayId, timeStamp);
                }
                if (Lmap.containsKey("EM")) {//means add email                        
                    String emailString = (String) Lmap.get("EM");
                    String markForDeletion = "0";
                    ReceiveChit.addEmail(tempChitID, emailString, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("REM")) {//means remove email
                    String remail = (String) Lmap.get("REM");
                    ReceiveChit.removeEmail(tempChitID, remail, timeStamp);
                }

                DatabaseFacade.ChitSendStatus(tempChitID, "6", timeStamp);
                DatabaseFacade.updateChitForMessage(tempChitID, messageUpdatedDate);
                Synchronization.updateNonSyncChit(messageUpdatedDate);
                ChitData cdata = DatabaseFacade.getChitDetail(tempChitID);
                String firstName = DatabaseFacade.getFirstName(messageAuthorId);
                String lastName = DatabaseFacade.getLastName(messageAuthorId);
                String one = "Sender : " + firstName + " " + lastName + "\n";
                String two = "Subject : " + cdata.subject + "\n";
                if (message.length() >= EnumField.max_Notification_msg_length) {
                    message = message.substring(0, EnumField.max_Notification_msg_length) + "...";
                }
                String three = "Message : " + message + "\n";
                //same message to show for notification
                Main.updateNotificationMessage(one + two + three);
                // Acked only when the message was applied; the GMM branches send no ack here.
                EnvelopeJDialogFacade.sendAckForReceiveChit(serverChitId, chitGatewayId, servermessageId, messageGatewayId, timeStamp);
                NewMyChitsJFrameFacade.updateMyChitsUI("IN", tempChitID);
                MainSendChitFrame.dialog.updateMessageUI(tempChitID);
            } else {
                //do GMM.........
                ReceiveChit.doGMMMessage(tempChitID, serverChitId, chitGatewayId, messageAuthorId, lastMessageTimeStamp, (String) Lmap.get("TIME"));
            }
        } else {
            String ptsChit = "1900-01-01 01:01:01";
            ReceiveChit.doGMMChit(serverChitId, chitGatewayId, messageAuthorId, ptsChit, (String) Lmap.get("TIME"));
        }
    }

    public static void ESCHSD(LinkedHashMap Lmap) {
        /**
         * *
         * This method handles an edited chit sent from another device of the same user.
         *
         */
        String pts = (String) Lmap.get("PTS");
        // Same as ERCH, for an edit made by this user on another device. isRead is "1" and MT is
        // taken from the reply in both branches. The ack goes out before the outbox and draft
        // flags are set.
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String messageAuthorId = (String) Lmap.get("MAID");
        String tempChitID = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
        String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(tempChitID);
        String timeStamp = (String) Lmap.get("TIME");
        // MT must be present and numeric.
        String messageType = (String) Lmap.get("MT");
        //check for the existance of the chat
        boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
        if (isChitExists) {
            String servermessageId = (String) Lmap.get("MID");
            String messageGatewayId = (String) Lmap.get("MGID");
            logger.debug("lastMessageTimeStamp " + lastMessageTimeStamp);
            if (lastMessageTimeStamp.equals(pts)) {
                boolean isMessageExist;
                isMessageExist = DatabaseFacade.isMessageExists(servermessageId, messageGatewayId, tempChitID);
                //if exists and pts is equals to last message timestamp, do updating
                String encodedMessage = (String) Lmap.get("M");
                String message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);                
                String messageUpdatedDate = (String) Lmap.get("MUD");
                String messageDateForClient = DeviceDetails.getClientTime(messageUpdatedDate);
                String isRead = "1";
                if (isMessageExist) {//edit case                        
                    String tempMessageId = DatabaseFacade.getTempMessageId(tempChitID, servermessageId, messageGatewayId);
                    //get tmpUpId
                    String tmpUpId = DatabaseFacade.getTMPUPID(Integer.parseInt(tempMessageId));
                    int updateId = Integer.parseInt(tmpUpId) + 1;
                    logger.debug("updatedId " + updateId);
                    DatabaseFacade.updateMessageDetails(Integer.toString(updateId), Integer.parseInt(tempMessageId), message, messageDateForClient,
                            Integer.parseInt(messageType), messageUpdatedDate);
                    DatabaseFacade.updatePTS(tempMessageId, messageUpdatedDate);
                } else {
                    //case of editing on save
                    messageAuthorId = (String) Lmap.get("MAID");
                    String messageWritingStatus = (String) Lmap.get("MWS");
                    messageType = (String) Lmap.get("MT");
                    DatabaseFacade.storeMessageDetails(servermessageId, messageGatewayId, message, tempChitID,
                            messageUpdatedDate, messageAuthorId, Integer.parseInt(messageWritingStatus),
                            messageUpdatedDate, Integer.parseInt(messageType), messageUpdatedDate, 0);
                }
                //update the sender who has lastly send mesage on the chit
                DatabaseFacade.updateSenderOfChit(tempChitID, messageAuthorId, isRead);
                if (Lmap.containsKey("AC")) {
                    String addContactString = (String) Lmap.get("AC");
                    String chitIntroducer = (String) Lmap.get("CI");
                    String markForDeletion = "0";
                    ReceiveChit.addContact(tempChitID, addContactString, chitIntroducer, messageAuthorId, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("RC")) {
                    String removeContactString = (String) Lmap.get("RC");
                    logger.debug("inside RC " + removeContactString);
                    ReceiveChit.removeContact(tempChitID, removeContactString, serverChitId, chitGatewayId, timeStamp);
                }
                if (Lmap.containsKey("EM")) {//means add email                        
                    String emailString = (String) Lmap.get("EM");
                    String markForDeletion = "0";
                    ReceiveChit.addEmail(tempChitID, emailString, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("REM")) {//means remove email
                    String remail = (String) Lmap.get("REM");
                    ReceiveChit.removeEmail(tempChitID, remail, timeStamp);
                }

                DatabaseFacade.ChitSendStatus(tempChitID, "6", timeStamp);
                DatabaseFacade.updateChitForMessage(tempChitID, messageUpdatedDate);
                Synchronization.updateNonSyncChit(messageUpdatedDate);
                EnvelopeJDialogFacade.sendAckForReceiveChit(serverChitId, chitGatewayId, servermessageId, messageGatewayId, timeStamp);
                if (messageType.equals("1")) {//outbox
                    DatabaseFacade.storeOldChitIOD("OUT", tempChitID, "1");
                    DatabaseFacade.storeOldChitIOD("DRFT", tempChitID, "0");
                } else if (messageType.equals("6")) {
                    DatabaseFacade.storeOldChitIOD("DRFT", tempChitID, "1");
                }
                //update the chit details IU               
                NewMyChitsJFrameFacade.updateMyChitsUI("OUT", tempChitID);
                NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", tempChitID);                
                MainSendChitFrame.dialog.updateMessageUI(tempChitID);
            } else {
                //do GMM.........
                ReceiveChit.doGMMMessage(tempChitID, serverChitId, chitGatewayId, messageAuthorId, lastMessageTimeStamp, (String) Lmap.get("TIME"));
            }
        } else {
            String ptsChit = "1900-01-01 01:01:01";
            ReceiveChit.doGMMChit(serverChitId, chitGatewayId, messageAuthorId, ptsChit, (String) Lmap.get("TIME"));
        }
    }

    public static void FSCHR(LinkedHashMap Lmap) {
        // Reply to this client's FSCH. The chit's last stored message gets TIME as its PTS and the
        // chit is marked sent. The chit is assumed to exist, and getLastMessageId must return MID
        // and MGID.
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
            String tempChitId = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
            HashMap<String, String> lastMessageInfo = DatabaseFacade.getLastMessageId(tempChitId);
            logger.debug("map is " + lastMessageInfo);
            String tempMessageId = DatabaseFacade.getTempMessageId(tempChitId, lastMessageInfo.get("MID"), lastMessageInfo.get("MGID"));
            DatabaseFacade.updatePTS(tempMessageId, time);
            DatabaseFacade.updateChitSendStatus(tempChitId, "6", time);
            NewMyChitsJFrameFacade.updateChitStatusSent(tempChitId);           
            Synchronization.updateNonSyncChit(time);
            // The FSCH head is removed only when both CGID and CID match.
            if (!SendProcess.isQueueEmpty()) {
                SendQueue qObj = SendProcess.getPeekElement();
                if (qObj.getMethodName().equals("FSCH")) {
                    if (qObj.getXmlInfo() instanceof HashMap) {
                        HashMap<String, String> forwardMap = (HashMap<String, String>) qObj.getXmlInfo();
                        if (forwardMap.get("CGID").equals(chitGatewayId) && forwardMap.get("CID").equals(serverChitId)) {
                            SendProcess.removePeekElement();
                        }
                    }
                }
            }
        }
    }

    public static void FRCH(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the chnage received from contact or MainContact. It handles the RC or AC/RC or FRC which is get
         * initiated when some other user is forward Chit in groupchat or singlechat. The RC is sent in the case when some
         * other user is removed from the chit. If some new user is added in the chit, AC tags send the informed contact
         * to connected contact which handled accordingly.
         *
         */
        String pts = (String) Lmap.get("PTS");
        String serverChitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String tempChitID = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
        // The author is the chit's stored owner, not a field of the reply.
        String messageAuthorId = DatabaseFacade.getChitOwnerId(tempChitID);
        String lastMessageTimeStamp = DatabaseFacade.getLastMessageTimeStamp(tempChitID);
        DatabaseFacade.getLastMessageId(tempChitID);
        String timeStamp = (String) Lmap.get("TIME");
        boolean isChitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
        // The chit is unblocked before the existence check, for known and unknown chits alike.
        DatabaseFacade.unblockChit(serverChitId, chitGatewayId);
        if (isChitExists) {
            logger.debug("lastMessageTimeStamp...1 " + lastMessageTimeStamp + " pts....1 " + pts);
            // Same PTS rule as RRCH. A forward stores no new message, only contact and email
            // changes.
            if (lastMessageTimeStamp.equals(pts)) {
                if (Lmap.containsKey("AC")) {
                    String addContactString = (String) Lmap.get("AC");
                    String chitIntroducer = (String) Lmap.get("CI");
                    String markForDeletion = "0";
                    ReceiveChit.addContact(tempChitID, addContactString, chitIntroducer, messageAuthorId, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("RC")) {
                    String removeContactString = (String) Lmap.get("RC");
                    ReceiveChit.removeContact(tempChitID, removeContactString, serverChitId, chitGatewayId, timeStamp);
                }
                if (Lmap.containsKey("EM")) {//means add email                        
                    String emailString = (String) Lmap.get("EM");
                    String markForDeletion = "0";
                    ReceiveChit.addEmail(tempChitID, emailString, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("REM")) {//means remove email
                    String remail = (String) Lmap.get("REM");
                    ReceiveChit.removeEmail(tempChitID, remail, timeStamp);
                }
                DatabaseFacade.ChitSendStatus(tempChitID, "6", timeStamp);
                Synchronization.updateNonSyncChit(timeStamp);
                // The PTS update and the ack use the chit's newest stored message; no MID is read
                // from this reply.
                HashMap<String, String> lastMessageInfo = DatabaseFacade.getLastMessageId(tempChitID);    
                String tempMessageId = DatabaseFacade.getTempMessageId(tempChitID, lastMessageInfo.get("MID"), lastMessageInfo.get("MGID"));                            
                DatabaseFacade.updatePTS(tempMessageId, timeStamp);
                DatabaseFacade.storeOldChitIOD("IN", tempChitID, "1");
                // Marks the chit unread.
                DatabaseFacade.setRead(tempChitID, "0");
                NewMyChitsJFrameFacade.updateMyChitsUI("IN", tempChitID);
                MainSendChitFrame.dialog.updateMessageUI(tempChitID);
                EnvelopeJDialogFacade.sendAckForReceiveChit(serverChitId, chitGatewayId, lastMessageInfo.get("MID"), lastMessageInfo.get("MGID"), timeStamp);
                DatabaseFacade.updateChitForMessage(tempChitID, timeStamp);                
            } else {
                ReceiveChit.doGMMMessage(tempChitID, serverChitId, chitGatewayId, messageAuthorId, lastMessageTimeStamp, (String) Lmap.get("TIME"));
            }
        } else {
            // For an unknown chit the sender comes from SUID.
            messageAuthorId = (String) Lmap.get("SUID");
            String ptsChit = "1900-01-01 01:01:01";
            ReceiveChit.doGMMChit(serverChitId, chitGatewayId, messageAuthorId, ptsChit, (String) Lmap.get("TIME"));
        }
    }

    public static void FSCHSD(LinkedHashMap Lmap) {
        logger.debug("inside fschsd....");
        // A forward made by this user on another device. There is no PTS check, and an unknown
        // chit is ignored without an ack.
        String serverchitId = (String) Lmap.get("CID");
        String chitGatewayId = (String) Lmap.get("CGID");
        String messageAuthorId = (String) Lmap.get("MAID");
        String pts = (String) Lmap.get("PTS");
        String tempChitID = DatabaseFacade.getTempChitID(serverchitId, chitGatewayId);
        //check for the existance of the chat
        boolean isChitExists = DatabaseFacade.isChitExists(serverchitId, chitGatewayId);
        if (isChitExists) {
            String timeStamp = (String) Lmap.get("TIME");
            String isRead = "1";
            String markForDeletion = "0";
            if (Lmap.containsKey("AC")) {
                String addedContact = (String) Lmap.get("AC");
                if (!addedContact.equals("")) {
                    String contactIntroducer = (String) Lmap.get("CI");
                    ReceiveChit.addContact(tempChitID, addedContact, contactIntroducer, messageAuthorId, timeStamp, markForDeletion);
                }
            }
            if (Lmap.containsKey("RC")) {
                String removeContact = (String) Lmap.get("RC");
                if (!removeContact.equals("")) {
                    ReceiveChit.removeContact(tempChitID, removeContact, serverchitId, chitGatewayId, timeStamp);
                }
            }
            if (Lmap.containsKey("EM")) {//means add email
                String email = (String) Lmap.get("EM");
                if (!email.equals("")) {
                    //more than one email id can be sent
                    ReceiveChit.addEmail(tempChitID, email, timeStamp, markForDeletion);
                }
            }
            if (Lmap.containsKey("REM")) {//means remove email
                String email = (String) Lmap.get("REM");
                if (!email.equals("")) {
                    //more than one email id can be sent
                    ReceiveChit.removeEmail(tempChitID, email, timeStamp);
                }
            }
            
            DatabaseFacade.ChitSendStatus(tempChitID, "6", timeStamp);
            
            DatabaseFacade.updateSenderOfChit(tempChitID, messageAuthorId, isRead);//update the sender who has lastly send mesage on the chit
            // A forward always lands in the outbox and clears the draft flag, whatever MT is.
            DatabaseFacade.storeOldChitIOD("OUT", tempChitID, "1");
            DatabaseFacade.storeOldChitIOD("DRFT", tempChitID, "0"); 
            HashMap<String, String> lastMessageInfo = DatabaseFacade.getLastMessageId(tempChitID);    
            String tempMessageId = DatabaseFacade.getTempMessageId(tempChitID, lastMessageInfo.get("MID"), lastMessageInfo.get("MGID"));                            
            DatabaseFacade.updatePTS(tempMessageId, timeStamp); 
            Synchronization.updateNonSyncChit(timeStamp);
            NewMyChitsJFrameFacade.updateMyChitsUI("OUT", tempChitID);
            NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", tempChitID);
            MainSendChitFrame.dialog.updateMessageUI(tempChitID);
        }
    }

    public static void GMMR(LinkedHashMap Lmap) {
        /**
         * *
         * This method handles the get messages from the Server when generates the message or initiate the communication with new
         * contact. This handle the coming chit details in case of case offline usage or in case of new chit is received from the any contact from a username
         * who is not having communication it is initiated by any other contact.
         */
        if (EnumField.CLSYNC) {
            // The GMM request is taken off the queue before the reply is processed. During client
            // sync (CLSYNC) this goes through removePeekElementForSynch; otherwise the head is
            // removed only when it is GMM.
            SendProcess.removePeekElementForSynch("GMM");
        } else {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj != null) {
                if (qObj.getMethodName().equals("GMM")) {
                    SendProcess.removePeekElement();
                }
            }
            qObj = null;
        }
        boolean chitExists = true;
        if (!Lmap.containsKey("ER")) {
            // A reply with COMP carries no message. It restarts server sync only when SRVRSYNC is
            // set.
            if (Lmap.containsKey("COMP")) {
                //make server sync false and do synch again
                if (EnumField.SRVRSYNC) {
                    Synchronization.startServerSync();
                }
            } else {
                String serverChitId = (String) Lmap.get("CID");
                String chitGatewayId = (String) Lmap.get("CGID");
                String senderId = (String) Lmap.get("SUID");
                String timeStamp = (String) Lmap.get("TIME");
                String tempChitID = "";
                String messageDate = "";
                int inView = 0, outView = 0, draft = 0;
                String isRead = "0";
                String messageAuthorId = (String) Lmap.get("MAID");
                String messageType = (String) Lmap.get("MT");
                logger.debug("messageAuthorId " + messageAuthorId + " LoginFacade.uId " + LoginFacade.uId);
                // A message by another user goes to the inbox, unread. This user's own message
                // goes to the outbox when MT is "1" and to drafts otherwise, marked read.
                if (!messageAuthorId.equals(LoginFacade.uId)) {
                    logger.debug("inview is 1");
                    inView = 1;//it is inbox message
                    isRead = "0";
                } else {
                    if (messageType.equals("1")) {
                        outView = 1;//it is outbox message
                        isRead = "1";
                    } else {
                        draft = 1;//it is draft message
                        isRead = "1";
                    }
                }

                // Only a reply with S may create the chit; the owner is then added as a contact
                // with itself as introducer. Without S the chit must already be linked locally.
                if (Lmap.containsKey("S")) {//subject is present, chit details present so created and store the chit or normal                    
                    chitExists = DatabaseFacade.isChitExists(serverChitId, chitGatewayId);
                    if (!chitExists) {//chit not exist                 
                        String encodedSubject = (String) Lmap.get("S");
                        String subject = new String(Base64.decodeBase64(encodedSubject.getBytes()), StandardCharsets.UTF_8);
                        String chitCreatedDate = (String) Lmap.get("CCD");
                        String chitOwnerId = (String) Lmap.get("OUID");
                        int blockedForChit = 0;
                        String markForDeletion = "0";

                        tempChitID = DatabaseFacade.storeChitDetail(subject, chitCreatedDate, chitOwnerId, blockedForChit, inView,
                                outView, draft, senderId, timeStamp, isRead, markForDeletion);
                        DatabaseFacade.storeServerChitId(tempChitID, serverChitId, chitGatewayId, timeStamp);
                        messageDate = chitCreatedDate;

                        //add contact of chit owner to send chit contact
                        String addContact = chitOwnerId;
                        String introducerId = chitOwnerId;
                        ReceiveChit.addContact(tempChitID, addContact, introducerId, senderId, timeStamp, markForDeletion);
                    } else {
                        tempChitID = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
                    }
                } else {
                    tempChitID = DatabaseFacade.getTempChitID(serverChitId, chitGatewayId);
                }

                String messageID = (String) Lmap.get("MID");
                String messageGatewayID = (String) Lmap.get("MGID");

                String encodedMessage = "";
                String message = "";
                // A reply without M stores an empty message.
                if (Lmap.containsKey("M")) {
                    encodedMessage = (String) Lmap.get("M");
                    message = new String(Base64.decodeBase64(encodedMessage.getBytes()), StandardCharsets.UTF_8);
                } else {
                    encodedMessage = "";
                    message = "";
                }

                String messageUpdatedDate = (String) Lmap.get("MUD");                                
                // messageDate is MUD when given. Otherwise it stays CCD for a chit created just
                // above, or empty.
                if (messageUpdatedDate != null && messageUpdatedDate.length() > 0) {
                    messageDate = messageUpdatedDate;
                }
                DatabaseFacade.updateChitForMessage(tempChitID, messageUpdatedDate);
                String messageWritingStatus = (String) Lmap.get("MWS");
                boolean messageExists = DatabaseFacade.isMessageExists(messageID, messageGatewayID, tempChitID);
                logger.debug("message Exists " + messageExists);
                // A message already stored is updated in place. A new one needs numeric MWS and
                // MT.
                if (messageExists) {
                    String tmpMessageId = DatabaseFacade.getTempMessageId(tempChitID, messageID, messageGatewayID);
                    int tmpUpId = Integer.parseInt(tmpMessageId) + 1;
                    String messageDateForClient = DeviceDetails.getClientTime(messageUpdatedDate);                    
                    DatabaseFacade.updateMessageDetails(messageID, messageGatewayID, tempChitID, message, messageDateForClient, messageUpdatedDate);
                } else {
                    int tmpUpId = 0;
                    String messageDateForClient = DeviceDetails.getClientTime(messageUpdatedDate);                    
                    //store the message into message table and update the chit to mark read
                    DatabaseFacade.storeMessageDetails(messageID, messageGatewayID, message, tempChitID,
                            messageDateForClient, messageAuthorId, Integer.parseInt(messageWritingStatus), messageDate,
                            Integer.parseInt(messageType), messageDate, tmpUpId);
                }

                if (Lmap.containsKey("AC")) {
                    String addContact = (String) Lmap.get("AC");
                    String contactIntroducer = (String) Lmap.get("CI");
                    String markForDeletion = "0";
                    ReceiveChit.addContact(tempChitID, addContact, contactIntroducer, senderId, timeStamp, markForDeletion);
                }
                if (Lmap.containsKey("RC")) {
                    String removeContact = (String) Lmap.get("RC");
                    ReceiveChit.removeContact(tempChitID, removeContact, serverChitId, chitGatewayId, timeStamp);
                }

                // During server sync the chit time stamp is not moved and no notification is
                // shown.
                if (!EnumField.SRVRSYNC) {
                    DatabaseFacade.updateServerTimeStamp("ChitTimeStamp", messageUpdatedDate);
                }
                //store the notification message in any case                
                if (inView == 1) {
                    ChitData cdata = DatabaseFacade.getChitDetail(tempChitID);
                    String firstName = DatabaseFacade.getFirstName(messageAuthorId);
                    String lastName = DatabaseFacade.getLastName(messageAuthorId);
                    String one = "Sender : " + firstName + " " + lastName + "\n";
                    String two = "Subject : " + cdata.subject + "\n";
                    if (message.length() >= EnumField.max_Notification_msg_length) {
                        message = message.substring(0, EnumField.max_Notification_msg_length) + "...";
                    }
                    String three = "Message : " + message + "\n";
                    if (!EnumField.SRVRSYNC) {
                        Main.updateNotificationMessage(one + two + three);
                    }
                }

                // The chit's newest local time stamp, read after the writes above, is passed to
                // doGMMMessage as PTS.
                String pts = DatabaseFacade.getLastMessageTimeStamp(tempChitID);
                ReceiveChit.doGMMMessage(tempChitID, serverChitId, chitGatewayId, senderId, pts, messageUpdatedDate);
                boolean updateUI = true;
                //if caling from offline synch, invoke ui methods                
                if (updateUI) {
                    logger.debug("Update chit ui inView" + inView);
                    // Exactly one list is refreshed, checked in the order inbox, outbox, draft.
                    if (inView == 1) {
                        DatabaseFacade.storeOldChitIOD("IN", tempChitID, "1");
                        NewMyChitsJFrameFacade.updateMyChitsUI("IN", tempChitID);
                    } else if (outView == 1) {
                        DatabaseFacade.storeOldChitIOD("OUT", tempChitID, "1");
                        NewMyChitsJFrameFacade.updateMyChitsUI("OUT", tempChitID);
                    } else if (draft == 1) {
                        DatabaseFacade.storeOldChitIOD("DRFT", tempChitID, "1");
                        NewMyChitsJFrameFacade.updateMyChitsUI("DRFT", tempChitID);
                    }
                }
            }
        }
    }

    public static void RLO(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the RLO XML tag. The RLO can be get initiated from another device using the same username
         * and password.
         */
        // The devices this user has logged in on replace the stored list.
        DatabaseFacade.deleteDevice();
        Set set = Lmap.keySet();
        Iterator itr = set.iterator();
        while (itr.hasNext()) {
            Object value = Lmap.get(itr.next());
            if (value instanceof HashMap) {
                HashMap map = (HashMap) value;
                DatabaseFacade.storeRemoteDevice((String) map.get("DID"), (String) map.get("DNM"));
            }
        }
    }

    public static void LO(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the LOR tag received from server.
         *
         */
        logger.debug("Inside LO");
        //clear the usernamedb connection
        DatabaseFacade.closeUsernameDBConnection();
        // The per-user database connection is closed before the restart, and pending requests are
        // cleared afterwards.
        Utils.restartTextWand();
        SendProcess.clearProcessQueue();
    }

    public static void ADCNTGPR(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the ADCNTGPR XML tag which get initiated when the contact is added in the group or any other
         * contact add as contaqct one contact in group. Now in GPR tag function request id is there which is either ADCNTGP
         * or ADCNTGPR.
         */
        logger.debug("Inside ADCNTGPR");
        logger.debug(Lmap);
        // Reply to this client's ADCNTGP, with one record per group/contact change. Each record
        // carries its own MID and TIME.
        if (!Lmap.containsKey("ER")) {
            //set keys
            Set set = Lmap.keySet();
            //Initiate iterator
            Iterator it = set.iterator();
            String timeR = (String) Lmap.get("TIME");
            while (it.hasNext()) {
                //get key
                String key = (String) it.next();
                //Get Value
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap map = (HashMap) value;
                    String ruid = (String) map.get("RUID");
                    String grpid = (String) map.get("GRPID");
                    String mid = (String) map.get("MID");
                    String time = (String) map.get("TIME");

                    boolean isGroupExists = DatabaseFacade.isGroupIdExists(grpid);
                    boolean isContactExists = DatabaseFacade.isContactExists(ruid);
                    // A record acts only when both the group and the contact are stored locally;
                    // otherwise only its time stamp is kept.
                    if (isGroupExists && isContactExists) {
                        // 592 and 594 add the pair only if it is missing. The UI key is the
                        // contact status followed by the temp id, so "A" and "17" give "A17".
                        if (mid.equals("592") || mid.equals("594")) {
                            String tempGroupId = DatabaseFacade.getTempGroupIds(grpid);
                            //check here if contact is in that group, if present then move along otherwise store the group and contact
                            String tempUserId = DatabaseFacade.getTempContactID(ruid);
                            boolean isGroupContactExists = DatabaseFacade.isGroupOfContactExists(tempUserId, tempGroupId);
                            //store the values in the database
                            if (!isGroupContactExists) {
                                DatabaseFacade.storeContactInGroup(tempGroupId, tempUserId, time, "0");
                                //insert in the UI
                                String groupName = DatabaseFacade.getGroupName(grpid);
                                String contactStatus = DatabaseFacade.getContactStatus(ruid);
                                HashMap<String, String> contact = DatabaseFacade.getMyContactDetails(ruid);
                                String firstName = contact.get("FN");
                                String lastName = contact.get("LN");
                                MainSendChitFrame.dialog.addGroupOfContactUI(tempGroupId, groupName, contactStatus + tempUserId, firstName, lastName);
                            }
                        } else if (mid.equals("583")) {
                            //contact cleared
                            String tempUserId = DatabaseFacade.getTempContactID(ruid);
                            DatabaseFacade.deleteContact(tempUserId);
                            MainSendChitFrame.dialog.removeContactUI(ruid);
                        } else if (mid.equals("563")) {
                            String tempGroupId = DatabaseFacade.getTempGroupIds(grpid);
                            String groupName = DatabaseFacade.getGroupName(grpid);
                            DatabaseFacade.deleteGroup(tempGroupId);
                            MainSendChitFrame.dialog.removeGroupUI(tempGroupId, groupName);
                        } else if (mid.equals("591")) {
                            //now get temp group and contact id
                            String tempGroupId = DatabaseFacade.getTempGroupIds(grpid);
                            String tempUserId = DatabaseFacade.getTempContactID(ruid);
                            DatabaseFacade.deleteContactFromGroup(tempUserId, tempGroupId);
                            MainSendChitFrame.dialog.removeContactFromGroupUI(tempUserId, tempGroupId);
                        }
                    }
                    // Stored per record with that record's TIME, so the last record's value
                    // remains.
                    DatabaseFacade.storeServerTimeStamp("GroupOfContactTimeStamp", time);
                }
            }
        }
        // The ADCNTGP head is removed even after ER. The queue is assumed non-empty.
        SendQueue qObj = SendProcess.getPeekElement();
        if (qObj.getMethodName().equals("ADCNTGP")) {
            SendProcess.removePeekElement();
        }
    }

    public static void ADCNTGP(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the ADCNTGPR XML tag which get initiated when the contact is added in the group or any other
         * contact add as contaqct one contact in group. Now in GPR tag function request id is there which is either ADCNTGP
         * or ADCNTGPR.
         */
        logger.debug("Inside ADCNTGPR");
        logger.debug(Lmap);
        //set keys
        Set set = Lmap.keySet();
        //Initiate iterator
        Iterator it = set.iterator();
        // Same record handling as ADCNTGPR. ADCNTGP plus EnumField.response is sent back with the
        // reply's TIME, not a record's.
        String timeR = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            while (it.hasNext()) {
                //get key
                String key = (String) it.next();
                //Get Value
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap map = (HashMap) value;
                    String ruid = (String) map.get("RUID");
                    String grpid = (String) map.get("GRPID");
                    String mid = (String) map.get("MID");
                    String time = (String) map.get("TIME");

                    boolean isGroupExists = DatabaseFacade.isGroupIdExists(grpid);
                    boolean isContactExists = DatabaseFacade.isContactExists(ruid);
                    if (isGroupExists && isContactExists) {
                        if (mid.equals("592") || mid.equals("594")) {
                            String tempGroupId = DatabaseFacade.getTempGroupIds(grpid);
                            //check here if contact is in that group, if present then move along otherwise store the group and contact
                            String tempUserId = DatabaseFacade.getTempContactID(ruid);
                            boolean isGroupContactExists = DatabaseFacade.isGroupOfContactExists(tempUserId, tempGroupId);
                            if (!isGroupContactExists) {
                                //store the values in the database
                                DatabaseFacade.storeContactInGroup(tempGroupId, tempUserId, time, "0");
                                //insert in the UI
                                String groupName = DatabaseFacade.getGroupName(grpid);
                                String contactStatus = DatabaseFacade.getContactStatus(ruid);
                                HashMap<String, String> contact = DatabaseFacade.getMyContactDetails(ruid);
                                String firstName = contact.get("FN");
                                String lastName = contact.get("LN");
                                MainSendChitFrame.dialog.addGroupOfContactUI(tempGroupId, groupName, contactStatus + tempUserId, firstName, lastName);
                            }
                        } else if (mid.equals("583")) {
                            //contact cleared
                            String tempUserId = DatabaseFacade.getTempContactID(ruid);
                            DatabaseFacade.deleteContact(tempUserId);
                            MainSendChitFrame.dialog.removeContactUI(ruid);
                        } else if (mid.equals("563")) {
                            String tempGroupId = DatabaseFacade.getTempGroupIds(grpid);
                            String groupName = DatabaseFacade.getGroupName(grpid);
                            DatabaseFacade.deleteGroup(tempGroupId);
                            MainSendChitFrame.dialog.removeGroupUI(tempGroupId, groupName);
                        } else if (mid.equals("591")) {
                            //now get temp group and contact id
                            String tempGroupId = DatabaseFacade.getTempGroupIds(grpid);
                            String tempUserId = DatabaseFacade.getTempContactID(ruid);
                            DatabaseFacade.deleteContactFromGroup(tempUserId, tempGroupId);
                            MainSendChitFrame.dialog.removeContactFromGroupUI(tempUserId, tempGroupId);
                        }
                    }
                    DatabaseFacade.storeServerTimeStamp("GroupOfContactTimeStamp", time);
                }
            }
        }
        XMLCreate.makeResponseXML("ADCNTGP" + EnumField.response, timeR);
    }

    public static void RMCNTR(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the RMCNT or RMCNSD XML tag which get initiated when the contact is removed from my contact
         * list and same case get initiated when server removes the group by any other device or by itself (by if no one
         * is inthe group).
         */
        logger.debug("inside remove contact");
        logger.debug(Lmap);
        // Reply to this client's RMCNT. For 542, 583 and 541 a stored contact is moved to the
        // other-contact table, its chit links are repointed, and it is then deleted.
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            String mid = (String) Lmap.get("MID");
            if (mid.equals("542") || mid.equals("583") || mid.equals("541")) {
                String serverContactIds = (String) Lmap.get("RUID");
                logger.debug("serverContactIds");
                DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
                //check if the contact exists before removing this contact.
                boolean isExists = DatabaseFacade.isServerContactIDExists(serverContactIds);
                logger.debug("isExists " + isExists);
                if (isExists) {
                    //get the user info from mycontact table and store this into other contact
                    HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(serverContactIds);
                    //store in the other contact details
                    DatabaseFacade.storeOtherContactDetail(serverContactIds, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                            contactMap.get("UN"));//above details has been get from mycontact table join with contact table
                    // The other-contact id is read after storeOtherContactDetail wrote the row.
                    String otherContactID = DatabaseFacade.getOtherContactID(serverContactIds);
                    String tempContactID = DatabaseFacade.getTempContactID(serverContactIds);
                    logger.debug("tempContactID...." + tempContactID);
                    String isMyContact = "0";
                    DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                    //delte this contact from contact and my
                    MainSendChitFrame.dialog.removeContactUI(serverContactIds);
                    DatabaseFacade.deleteContact(tempContactID);
                }
            }
        }
        // Sync state is updated and the RMCNT head removed even after ER. The queue is assumed
        // non-empty.
        Synchronization.updateNonSyncContact(time);
        SendQueue qObj = SendProcess.getPeekElement();
        if (qObj.getMethodName().equals("RMCNT")) {
            SendProcess.removePeekElement();
        }
    }

    public static void RMCNT(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the RMCNT or RMCNTR XML tag which get initiated when the contact is removed from my contact
         * list and same case get initiated when server removes the group by any other device or by itself (by if no one
         * is inthe group).
         */
        logger.debug("inside remove contact");
        logger.debug(Lmap);
        // Server-initiated counterpart of RMCNTR. The reply goes out with TIME in every case.
        String time = (String) Lmap.get("TIME");
        if (!Lmap.containsKey("ER")) {
            String mid = (String) Lmap.get("MID");
            if (mid.equals("542") || mid.equals("583") || mid.equals("541")) {
                String serverContactIds = (String) Lmap.get("RUID");
                DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
                //check if the contact exists before removing this contact.
                boolean isExists = DatabaseFacade.isServerContactIDExists(serverContactIds);
                if (isExists) {
                    //get the user info from mycontact table and store this into other contact
                    HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(serverContactIds);
                    //store in the other contact details
                    DatabaseFacade.storeOtherContactDetail(serverContactIds, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                            contactMap.get("UN"));//above details has been get from mycontact table join with contact table
                    String otherContactID = DatabaseFacade.getTempOtherContactID(serverContactIds);
                    String tempContactID = DatabaseFacade.getTempContactID(serverContactIds);
                    String isMyContact = "0";
                    DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                    //delte this contact from contact and my
                    MainSendChitFrame.dialog.removeContactUI(serverContactIds);
                    DatabaseFacade.deleteContact(tempContactID);
                }
            } else if (mid.equals("")) {
                // Only an empty MID updates non-synced contacts here.
                Synchronization.updateNonSyncContact(time);
            }
        }
        XMLCreate.makeResponseXML("RMCNT" + EnumField.response, time);
        time = null;
    }

    public static void RMCNTC(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the RMCNT or RMCNSD XML tag which get initiated when the contact is removed from my contact
         * list and same case get initiated when server removes the group by any other device or by itself (by if no one
         * is inthe group).
         */
        logger.debug("Inside remove contact");
        logger.debug(Lmap);
        // The other user removed this user; the contact is identified by SUID.
        String time = (String) Lmap.get("TIME");
        String serverContactIds = (String) Lmap.get("SUID");
        if (!Lmap.containsKey("ER")) {
            DatabaseFacade.storeServerTimeStamp("ContactsTimeStamp", time);
            //check if the contact exists before removing this contact.
            boolean isContactExists = DatabaseFacade.isContactExists(serverContactIds);
            if (isContactExists) {
                //temp contactId
                String tempContactId = DatabaseFacade.getTempContactIDFromMyContact(serverContactIds);
                // The temp id was read from MyContact before any deletion. The contact is deleted
                // even when no details could be read for the other-contact copy.
                MainSendChitFrame.dialog.removeContactUI(serverContactIds);
                HashMap<String, String> contactMap = DatabaseFacade.getMyContactDetails(serverContactIds);
                if (contactMap != null && !contactMap.isEmpty()) {
                    //store in the other contact details
                    DatabaseFacade.storeOtherContactDetail(serverContactIds, contactMap.get("FN"), contactMap.get("LN"), contactMap.get("CN"),
                            contactMap.get("UN"));//above details has been get from mycontact table join with contact table
                    String otherContactID = DatabaseFacade.getTempOtherContactID(serverContactIds);
                    String tempContactID = DatabaseFacade.getTempContactID(serverContactIds);
                    String isMyContact = "0";
                    DatabaseFacade.updateChitSendContact(otherContactID, tempContactID, isMyContact);
                    otherContactID = null;
                    tempContactID = null;
                }
                //delte this contact from contact and my
                DatabaseFacade.deleteContact(tempContactId);
                tempContactId = null;
                contactMap = null;
            }
        }
        //make response xml
        serverContactIds = null;
        XMLCreate.makeResponseXML("RMCNTCR", time);
        time = null;
    }

    public static void DELCNTGPR(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the RMCNTGPR or RMCNTGP XML tag which get initiated when the contact is removed from the group
         * or the group is deleted from another device(if present) or no one is in the group.
         *
         */
        logger.debug("inside delete contact from group");
        logger.debug(Lmap);
        //contact of a group is deleted
        if (!Lmap.containsKey("ER")) {
            // Reply to this client's DELCNTGP. Each record carries its own MID and TIME.
            String time = "";
            //set keys
            Set set = Lmap.keySet();
            //Initiate iterator
            Iterator it = set.iterator();
            while (it.hasNext()) {
                //get key
                String key = (String) it.next();
                //Get Value
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap cnt = (HashMap) value;
                    String ruid = (String) cnt.get("RUID");
                    String groupId = (String) cnt.get("GRPID");
                    String mid = (String) cnt.get("MID");
                    time = (String) cnt.get("TIME");
                    // 582 removes the contact from the group, 563 deletes the whole group and 583
                    // deletes the contact.
                    if (mid.equals("582")) {
                        String tempUid = DatabaseFacade.getTempContactID(ruid);
                        String tempGid = DatabaseFacade.getTempGroupIds(groupId);
                        DatabaseFacade.deleteContactFromGroup(tempUid, tempGid);
                        //delete contact form this group and remove from UI
                        MainSendChitFrame.dialog.removeContactFromGroupUI(tempUid, tempGid);
                        tempUid = null;
                        tempGid = null;
                    } else if (mid.equals("563")) {
                        String tempGroupId = DatabaseFacade.getTempGroupIds(groupId);
                        String groupName = DatabaseFacade.getGroupName(groupId);
                        DatabaseFacade.deleteGroup(tempGroupId);
                        MainSendChitFrame.dialog.removeGroupUI(tempGroupId, groupName);
                        tempGroupId = null;
                        groupName = null;
                    } else if (mid.equals("581")) {
                        //re-insert this contact in that group
                        String tempUid = DatabaseFacade.getTempContactID(ruid);
                        String tempGid = DatabaseFacade.getTempGroupIds(groupId);
                        // 581 deletes the pair and stores it again, so it ends up stored whether
                        // or not it was present, and then shows it in the group.
                        DatabaseFacade.deleteContactFromGroup(tempUid, tempGid);
                        DatabaseFacade.storeContactInGroup(tempGid, tempUid, time, "0");
                        String groupName = DatabaseFacade.getGroupName(groupId);
                        String contactStatus = DatabaseFacade.getContactStatus(ruid);
                        HashMap<String, String> contact = DatabaseFacade.getMyContactDetails(ruid);
                        String firstName = contact.get("FN");
                        String lastName = contact.get("LN");
                        MainSendChitFrame.dialog.addGroupOfContactUI(tempGid, groupName, contactStatus + tempUid, firstName, lastName);
                        tempUid = null;
                        tempGid = null;
                        groupName = null;
                        contactStatus = null;
                        firstName = null;
                        lastName = null;
                    } else if (mid.equals("583")) {
                        //contact cleared
                        String tempUserId = DatabaseFacade.getTempContactID(ruid);
                        DatabaseFacade.deleteContact(tempUserId);
                        MainSendChitFrame.dialog.removeContactUI(ruid);
                        tempUserId = null;
                    }
                    DatabaseFacade.storeServerTimeStamp("GroupOfContactTimeStamp", time);
                    cnt = null;
                    ruid = null;
                    groupId = null;
                    mid = null;
                    time = null;
                }
            }
            set = null;
            it = null;
        }
        //remove from the queue
        SendQueue qObj = SendProcess.getPeekElement();
        if (qObj.getMethodName().equals("DELCNTGP")) {
            SendProcess.removePeekElement();
        }
        qObj = null;
    }

    public static void DELCNTGP(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the RMCNTGPR or RMCNTGP XML tag which get initiated when the contact is removed from the group
         * or the group is deleted from another device(if present) or no one is in the group.
         *
         */
        logger.debug("inside delete contact from group");
        logger.debug(Lmap);
        //contact of a group is deleted
        String time = "";
        if (!Lmap.containsKey("ER")) {
            //set keys
            Set set = Lmap.keySet();
            //Initiate iterator
            Iterator it = set.iterator();
            while (it.hasNext()) {
                //get key
                String key = (String) it.next();
                //Get Value
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap cnt = (HashMap) value;
                    String ruid = (String) cnt.get("RUID");
                    String groupId = (String) cnt.get("GRPID");
                    String mid = (String) cnt.get("MID");
                    time = (String) cnt.get("TIME");
                    if (mid.equals("582")) {
                        logger.debug("delete 1.....");
                        String tempUid = DatabaseFacade.getTempContactID(ruid);
                        String tempGid = DatabaseFacade.getTempGroupIds(groupId);
                        DatabaseFacade.deleteContactFromGroup(tempUid, tempGid);
                        //delete contact form this group and remove from UI
                        MainSendChitFrame.dialog.removeContactFromGroupUI(tempUid, tempGid);
                        tempUid = null;
                        tempGid = null;
                    } else if (mid.equals("563")) {
                        logger.debug("delete 2.....");
                        String tempGroupId = DatabaseFacade.getTempGroupIds(groupId);
                        String groupName = DatabaseFacade.getGroupName(groupId);
                        DatabaseFacade.deleteGroup(tempGroupId);
                        MainSendChitFrame.dialog.removeGroupUI(tempGroupId, groupName);
                        tempGroupId = null;
                        groupName = null;
                    } else if (mid.equals("581")) {
                        logger.debug("delete 3.........");
                        //re-insert this contact in that group
                        String tempUid = DatabaseFacade.getTempContactID(ruid);
                        String tempGid = DatabaseFacade.getTempGroupIds(groupId);
                        DatabaseFacade.deleteContactFromGroup(tempUid, tempGid);
                        DatabaseFacade.storeContactInGroup(tempGid, tempUid, time, "0");
                        String groupName = DatabaseFacade.getGroupName(groupId);
                        String contactStatus = DatabaseFacade.getContactStatus(ruid);
                        HashMap<String, String> contact = DatabaseFacade.getMyContactDetails(ruid);
                        String firstName = contact.get("FN");
                        String lastName = contact.get("LN");
                        MainSendChitFrame.dialog.addGroupOfContactUI(tempGid, groupName, contactStatus + tempUid, firstName, lastName);
                        tempUid = null;
                        tempGid = null;
                        groupName = null;
                        contactStatus = null;
                        contact = null;
                        firstName = null;
                        lastName = null;
                    } else if (mid.equals("583")) {
                        logger.debug("delete 4.......");
                        //contact cleared
                        String tempUserId = DatabaseFacade.getTempContactID(ruid);
                        DatabaseFacade.deleteContact(tempUserId);
                        MainSendChitFrame.dialog.removeContactUI(ruid);
                        tempUserId = null;
                    }
                    DatabaseFacade.storeServerTimeStamp("GroupOfContactTimeStamp", time);
                    cnt = null;
                    ruid = null;
                    groupId = null;
                    mid = null;
                }
                key = null;
                value = null;
            }
            set = null;
            it = null;
        }
        // time ends as the last record's TIME. With no record, or with an ER map, the reply gets
        // the empty string.
        XMLCreate.makeResponseXML("DELCNTGP" + EnumField.response, time);
        time = null;
    }

    /**
     * *
     * This method handles the OCD tag which stores the other contact detail when the contact is added in groups.
     *
     * @param Lmap
     * @return nothing
     */
    public static void OCD(LinkedHashMap Lmap) {
        logger.debug("inside other contact detail");
        logger.debug(Lmap);
        // Records for users already in the other-contact table are skipped.
        if (!Lmap.containsKey("ER")) {
            Set set = Lmap.keySet();
            Iterator itr = set.iterator();
            while (itr.hasNext()) {
                String key = (String) itr.next();
                Object value = Lmap.get(key);
                if (value instanceof HashMap) {
                    HashMap map = (HashMap) value;
                    String otherServerUID = (String) map.get("UID");
                    String firstName = (String) map.get("FN");
                    String lastName = (String) map.get("LN");
                    String userName = (String) map.get("UN");
                    String country = (String) map.get("CN");
                    boolean otherContactExists = DatabaseFacade.isOtherContactExists(otherServerUID);
                    if (!otherContactExists) {
                        DatabaseFacade.storeOtherContactDetail(otherServerUID, firstName, lastName, country, userName);//should be safe insert
                    }
                    map = null;
                    otherServerUID = null;
                    firstName = null;
                    lastName = null;
                    userName = null;
                    country = null;
                }
            }
        }
    }

    public static void CRDU(LinkedHashMap Lmap) {
        /**
         * *
         * The method handles the CRDU XML tag which updates the read status of a chit changed on another device.
         *
         */
        logger.debug("inside chit related device update");
        logger.debug(Lmap);
        if (!Lmap.containsKey("ER")) {
            // R is passed as received to both the database and the UI.
            String serverChitID = (String) Lmap.get("CID");
            String chitGatewayID = (String) Lmap.get("CGID");
            String read = (String) Lmap.get("R");

            String tempChitID = DatabaseFacade.getTempChitID(serverChitID, chitGatewayID);
            DatabaseFacade.setRead(tempChitID, read);
            NewMyChitsJFrameFacade.updateChitReadUnread(tempChitID, read);

            serverChitID = null;
            chitGatewayID = null;
            read = null;
            tempChitID = null;
        }
    }

    public static void CRDUR(LinkedHashMap Lmap) {
    }

    public static void SU(LinkedHashMap Lmap) {
        logger.debug("inside switch udp");
        // With PO, UDP is opened on the given port and the port is remembered. Without PO the
        // client switches over: UDPON is set, the TCP connection is closed and UDP is reopened on
        // the remembered port.
        if (Lmap.containsKey("PO")) {
            int port = Integer.parseInt((String) Lmap.get("PO"));
            new UDPCommunication(port, "1", 1000L);
            EnumField.UDPPORT = port;
        } else {
            EnumField.UDPON = true;
            TCPCommunication.tcp.closeTCP();
            new UDPCommunication(EnumField.UDPPORT, "1", 1000L);
        }
    }

    //confrim the udp communication
    public static void CU(LinkedHashMap Lmap) {
        logger.debug("inside confirm udp");
        if (Lmap.containsKey("PO")) {
            int port = Integer.parseInt((String) Lmap.get("PO"));
        }
    }

    public static void UPPR(LinkedHashMap Lmap) {
        //get the user profile from the server
        logger.debug("got user profile");
        logger.debug(Lmap);
        // Fills the preferences dialog, which must already exist.
        String firstName = (String) Lmap.get("FN");
        String lastName = (String) Lmap.get("LN");
        String countryName = (String) Lmap.get("CN");
        String email = (String) Lmap.get("EM");
        String zip = (String) Lmap.get("ZIP");
        String address = (String) Lmap.get("ADR");
        String homePhone = (String) Lmap.get("HP");
        String workPhone = (String) Lmap.get("WP");
        String mobilePhone = (String) Lmap.get("MP");
        Preferences.prefDialog.setProfile(firstName, lastName, countryName, email, zip, address, homePhone, workPhone, mobilePhone);
    }

    public static void UPPRX(LinkedHashMap Lmap) {
        logger.debug("Inside UPPRX");
        logger.debug(Lmap);
    }

    /**
     * *
     * The method handles the RELOG XML tag. It clears the queue and reconnects to the master server.
     */
    public static void RELOG(LinkedHashMap Lmap) {
        //do kill logic        
        logger.debug("callmethod 3........");
        // A pending LG or RLG head is removed first, then the whole queue is cleared before the
        // client connects to the master again.
        Utils.setTexWandOffline(false);
        if (!SendProcess.isQueueEmpty()) {
            SendQueue qObj = SendProcess.getPeekElement();
            if (qObj.getMethodName().equals("LG") || qObj.getMethodName().equals("RLG")) {
                SendProcess.removePeekElement();
            }
            qObj = null;
        }
        logger.debug("Inside RELOG");
        SendProcess.clearProcessQueue();
        TCPCommunication.connectToMaster();
    }

    /**
     * *
     * The method handles the REGDVRR XML tag. It stores the device registration status and logs in again.
     */
    public static void REGDVR(LinkedHashMap Lmap) {
        // Only the exact text "true" marks the device registered; any other value leaves the flag
        // unchanged. The login is retried whenever a username is known, registered or not.
        if (Lmap.containsKey("REGST")) {
            String regDevice = (String) Lmap.get("REGST");
            if (regDevice.equals("true")) {
                DatabaseFacade.updateDeviceReg("1");
            }
        }
        if (LoginFacade.username != null) {
            LoginFacade.login(LoginFacade.username, LoginFacade.password, LoginFacade.keepMeLoggedIn, null);
        }
    }

    /**
     * *
     * The method handles the RSID XML tag. It stores the stamp details and shows the stamp.
     */
    public static void RSID(LinkedHashMap Lmap) {
        logger.debug("inside stamp id");
        logger.debug(Lmap);
        if (!Lmap.containsKey("ER")) {
            // The stamp ids are kept in EnumField whether or not the stamp is already stored.
            String link = (String) Lmap.get("LINK");
            String downloadStamp = (String) Lmap.get("SDL");
            String serverORID = (String) Lmap.get("SORID");
            String smid = (String) Lmap.get("SMID");
            String ReDownload = (String) Lmap.get("D");
            String SPID = (String) Lmap.get("SPID");
            EnumField.sorid = serverORID;
            EnumField.stampmid = smid;
            EnumField.spid = SPID;
            //check if this stamp is new or old, if new, save otherwise show from there
            boolean isStampExists = DatabaseFacade.isStampIdExists(smid);
            // The file name is the part of SDL after the last '/', so ".../stamps/s1.png"
            // gives "s1.png". Without a '/', lastIndexOf returns -1 and the whole value is
            // kept.
            String SavePath = downloadStamp.substring(downloadStamp.lastIndexOf("/") + 1, downloadStamp.length());
            String absolutePathOfFile = EnumField.stampPath + SavePath;
            if (!isStampExists) {
                DatabaseFacade.storeStamp(smid, absolutePathOfFile, link, serverORID, SPID, downloadStamp, ReDownload);
            }
            MainSendChitFrame.dialog.showStamp(absolutePathOfFile, link, smid);
            SavePath = null;
            absolutePathOfFile = null;
            link = null;
            downloadStamp = null;
            serverORID = null;
            smid = null;
            ReDownload = null;
            SPID = null;
        }
        // Any exception while checking the head, such as a null from an empty queue, is ignored.
        SendQueue qObj = SendProcess.getPeekElement();
        try {
            if (qObj.getMethodName().equals("SID")) {
                SendProcess.removePeekElement();
            }
        } catch (Exception ex) {
        }
        qObj = null;
    }

    /**
     * *
     * The method handles the SS XML tag. It saves the stamp image in the stamp folder.
     */
    public static void SS(LinkedHashMap Lmap) {
        logger.debug("inside ss");
        logger.debug(Lmap);
        String image = (String) Lmap.get("I");
        String stampID = (String) Lmap.get("ID");
        String stampExt = (String) Lmap.get("EXT");
        String path = EnumField.stampPath + stampID + "." + stampExt;
        File f = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(f);
            out.write(Base64.decodeBase64(image.getBytes()));
            out.close();
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * *
     * The method handles the RMCH XML tag. It blocks the chit and acknowledges the last message.
     */
    public static void RMCH(LinkedHashMap Lmap) {
        //sets the blockForChit field in the database
        String serverChitID = (String) Lmap.get("CID");
        String chitGatewayID = (String) Lmap.get("CGID");
        String timeStamp = (String) Lmap.get("TIME");
        // The chit is blocked and acked with its newest stored message ids; it must be known
        // locally.
        Synchronization.updateNonSyncChit(timeStamp);
        DatabaseFacade.setBlockForChit(serverChitID, chitGatewayID);
        String tempChitID = DatabaseFacade.getTempChitID(serverChitID, chitGatewayID);
        HashMap<String, String> map = DatabaseFacade.getLastMessageId(tempChitID);
        MainSendChitFrame.dialog.updateMessageUI(tempChitID);
        EnvelopeJDialogFacade.sendAckForReceiveChit(serverChitID, chitGatewayID, map.get("MID"), map.get("MGID"), timeStamp);
        serverChitID = null;
        chitGatewayID = null;
        timeStamp = null;
        tempChitID = null;
        map = null;
    }

    public static void I(LinkedHashMap Lmap) {
        // The head is removed only when it is the request named by EnumField.pingMethod. Errors
        // are logged, not thrown.
        SendQueue qObj = SendProcess.getPeekElement();
        try {
            if (qObj.getMethodName().equals(EnumField.pingMethod)) {
                SendProcess.removePeekElement();
            }
        } catch (Exception ex) {
            logger.error(ex);
        }
        qObj = null;
    }

    public static void ACTML(LinkedHashMap Lmap) {
        // Re-enables the login button; the login dialog must exist.
        LoginScreenJDialog.dialog.activateLoginButton();
    }
}

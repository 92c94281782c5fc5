/*
 * Holds the client's shared constants and global state: file system and SQLite locations under the
 * device data directory, the short tag strings the existing comment calls XML tags, menu and
 * status labels, table names, and mutable static flags and counters that other classes read and
 * write directly. Each path field is built once, when the class is first loaded, by joining
 * DeviceDetails.getDataPath() with a folder name and File.separator, so the final ones never pick
 * up a later change of the data directory. Loading the class also reads a resource bundle, so that
 * bundle must be on the classpath before any field here is touched.
 */
package com.calveto.chitme.common;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * All members are static, so the class is used without creating an instance, and the non-final
 * fields act as one set of values shared by every class that uses them.
 */
public class EnumField {

    /**
     * Read from the Loginproperties bundle for the default locale during class initialization; if
     * the bundle or its pathOfProject key is missing, MissingResourceException is thrown, class
     * loading fails with ExceptionInInitializerError, and no other field of this class can be used
     * either.
     */
    public static final String nameOfJarFile = ResourceBundle.getBundle("com.calveto.chitme.properties/Loginproperties",
            Locale.getDefault()).getString("pathOfProject");
    
    /**
     * JDBC URL prefix for SQLite that already ends with File.separator, so a database file name is
     * appended directly; for example, a data path of /x/ gives jdbc:sqlite:/x/data/, and adding a
     * file name completes the URL. It is not final, so code may point it elsewhere at runtime.
     */
    static public String dbPath = "jdbc:sqlite:" + DeviceDetails.getDataPath() + "data" + File.separator;
    /**
     * Same directory as dbPath but without the jdbc:sqlite: prefix, for plain file access such as
     * building textWandLogPath.
     */
    static public final String dbPathC = DeviceDetails.getDataPath() + "data" + File.separator;
    /**
     * Takes the value dbPath has at class initialization; reassigning dbPath later leaves this
     * field unchanged, because static initializers run once, top to bottom.
     */
    static public final String chitMeSchemaPath = dbPath;
    /**
     * These four directories sit beside data under the same device data path, and each ends with
     * File.separator, so file names can be appended without adding another separator.
     */
    static public final String imagePath = DeviceDetails.getDataPath() + "resources" + File.separator;
    static public final String attachmentPath = DeviceDetails.getDataPath() + "attachment" + File.separator;
    static public final String drawingPath = DeviceDetails.getDataPath() + "drawing" + File.separator;
    static public final String soundPath = DeviceDetails.getDataPath() + "sound" + File.separator;
    static public final String stampPath = DeviceDetails.getDataPath() + "stamp" + File.separator;
    /**
     * Built from dbPath C, so the log file sits inside the data directory; this works because
     * static fields are initialized in textual order and dbPathC is set before this line.
     */
    static public final String textWandLogPath = dbPathC + "textwand.log";
    static public final String projectZippedDataPath = "TextWandData";    
    /**
     * A standard Java cryptography algorithm name, held as text only.
     */
    static public final String currentAlgorithm = "DES";
    
    /**
     * Menu labels keep three leading spaces, so any code that matches a chosen label against these
     * constants must compare the padded text; remove and delete hold the same text, so a label
     * alone cannot tell them apart.
     */
    static public final String copy = "   Copy";
    static public final String paste = "   Paste";
    static public final String remove = "   Delete";
    static public final String removeFromGroup = "   Remove from group";
    static public final String addNewGroup = "   Add New Group";
    static public final String pendigRequest = "   Pending Requests";
    static public final String rename = "   Rename";
    static public final String delete = "   Delete";
    static public final String markUnRead = "   Mark As Unread";
    static public final String markAsRead = "   Mark As Read";
    static public final String forward = "   Forward";

    static public final int wroteOn = 0;
    static public final int updatedOn = 1;

    /**
     * From here on, the string values, not the field names, are what appear in stored or exchanged
     * data, so renaming a field is harmless but changing a value breaks matching against any data
     * that already holds the old string.
     */
    static public final String port = "PO";
    static public final String clientUdp = "CU";
    static public final String userNamePasswordHash = "UPH";
    static public final String primaryLanguage = "PL";    
    static public final String secondryLanguage = "SL";   

    static public final String isVideoEnabled = "VE";
    static public final String isAttachmentAllowed = "AE";
    
    static public final String logIn = "LI";
    
    /**
     * Not final, so any class may change the limit at runtime, and every reader sees the last
     * value assigned.
     */
    static public int max_Notification_msg_length = 50;

    /**
     * Process-wide flags that both start false; as plain statics, every class reads and changes
     * the same value.
     */
    static public boolean isLoggedOut = false;
    static public boolean loginActionPerformed = false;

    static public final String EnglishUS = "1";
    /**
     * getMaster and getSlave both begin with this value, GMS, followed by MST or SLV, so a prefix
     * test on GMS matches all three tags.
     */
    static public final String getMasterSlave = "GMS";
    static public final String getMaster = "GMSMST";
    static public final String getSlave = "GMSSLV";
    static public final String messageMasterIP = "MMIP";
    static public final String messageSlaveIP = "MSIP";
    static public final String messageMasterPort = "MMP";
    static public final String messageSlavePort = "MSP";
    static public final String regServerIP = "RSIP";
    static public final String regServerPort = "RSP";
    
    static public final String pPart = "P";
    static public final String aPart = "A";
    static public final String methodName = "MN";
    static public final String CETag = "CET";
    /**
     * The values CE, NCE, CNE and NCNE are repeated by the fields of the same names further down;
     * both sets hold equal strings, so a change to one set must be made in the other to keep
     * comparisons consistent.
     */
    static public final String compressedEncrypt = "CE";
    static public final String noCompressedEncrypt = "NCE";
    static public final String compressedNoEncrypt = "CNE";
    static public final String noCompressedNoEncrypt = "NCNE";
    
    
    static public final String publicKey = "PuK";
    static public final String publicKeyModulus = "PKM";
    static public final String privateKey = "PrK";
    static public final String aesKey = "AESKEY";
    /**
     * The value AN is shared with attachName, so this tag alone does not tell the two fields
     * apart.
     */
    static public final String algorithmName = "AN";
    static public final String keySize = "KS";
    static public final String language = "LNG";
    static public final String deviceId = "DID";
    static public final String deviceName = "DNM";
    /**
     * Holds the same DNM as deviceName, just as deviceIdLogIN repeats deviceId's DID, so data
     * tagged with one field matches a lookup by the other.
     */
    static public final String deviceNameRegDev = "DNM";
    static public final String modelNo = "MNO";
    static public final String screenSize = "SCRSZ";
    static public final String operatingSystem = "OS";
    static public final String locale = "LOC";
    static public final String isVideoAllowed = "IVA";
    static public final String isFlashEnabled = "ISFLSH";
    static public final String colorDepthScreen = "CDS";
    static public final String registerDevice = "REGDV";
    static public final String Symmetric = "SYM";
    static public final String Asymmetric = "ASYM";
    static public final String timeStamp = "TIME";
    /**
     * MID is also the value of messageId and requestStatus, so all three fields refer to the same
     * tag.
     */
    static public final String confirmationMessageId = "MID";
    static public final String deviceIdLogIN = "DID";
    static public final String userNamePasswordHashLogIn = "UNPH";
    static public final String createNewUserAccount = "CNUA";
    static public final String female = "F";
    static public final String male = "M";
    static public final String myContactID = "MC";
    static public final String firstName = "FN";
    static public final String lastName = "LN";
    static public final String userName = "UN";
    static public final String passwordHash = "PWH";
    static public final String dateOfBirth = "DOB";
    static public final String zipCode = "ZIP";
    static public final String countryName = "CN";
    static public final String address = "ADR";
    static public final String homePhone = "HP";
    static public final String workPhone = "WP";
    static public final String mobilePhone = "MP";
    static public final String sex = "SEX";
    static public final String eMail = "EM";
    static public final String tempemailAddContact = "TEM";
    static public final String removeEmail = "REM";
    static public final String tempremailRemoveContact = "TREM";
    /**
     * Differs from logIn only by the capital L in its name, but their values differ (LG versus
     * LI), so the two are not interchangeable.
     */
    static public final String LogIn = "LG";
    static public final String AESKeyVersion = "V";
    static public final String keepMeLoggedIn = "KMLI";
    static public final String userId = "UID";
    static public final String userDBPresent = "DB";
    static public final String userDBPath = "DBP";
    static public final String publicKeyVersion = "PKV";
    static public final String getAESKeyServer = "GAK";
    static public final String gCaptcha = "GTCAP";
    static public final String captchaNumber = "CNO";
    static public final String captchaValue = "CVL";
    static public final String replaceCaptcha = "RPCAP";
    /**
     * Same value, TMPID, as chitTmpId further down.
     */
    static public final String captchaTmpID = "TMPID";
    static public final String previousTimeStamp = "PTS";
    static public final String tempUpdateID = "TMPUPID";
    /**
     * Unlike its neighbours, which are tag names, this holds timestamp text in year-month-day
     * hour:minute:second layout.
     */
    static public final String missingChitPTS = "1900-01-01 01:01:01"; 
    /**
     * Starts at 10 and, being non-final, can be changed at runtime; maximumSearchResults next to
     * it has the same starting value but is final.
     */
    static public int captchaTmpIDNumber = 10;
    static public final int maximumSearchResults = 10;
    static public boolean isNotificationShown = false;

    /**
     *
     * Following are the all pillars of the project "TEXTWAND" it establishes
     * the all the fields of the different tables of the database and their XML
     * tag(s)
     *
     */
    static public final String getPublicKeyFromServer = "GPK";
    static public final String Errors = "Errors";
    static public final String ER = "ER";
    static public final String Success = "Success";
    static public final String DATA_FORMAT = "DATA_FORMAT";
    static public final String CE = "CE";
    static public final String NCNE = "NCNE";
    static public final String CNE = "CNE";
    static public final String NCE = "NCE";
    static public final String TMPN = "TMPN";
    static public final String SRPUPVR = "SRPUPVR";
    static public final String METHOD_NAME = "METHOD_NAME";
    static public final String METHOD_CHILD_NAME = "METHOD_CHILD_NAME";
    static public final String RECEIVED_DATA = "RECEIVED_DATA";
    static public final String XSD_PATH = "/home/devuser/NetBeansProjects/MainServer/src/com/calveto/chitme/server/util/ChitMeShema.xsd";
    /**
     * Equal to the XML Schema language identifier that
     * javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI holds, the argument SchemaFactory.newInstance
     * takes for XSD validation.
     */
    static public final String SCHEMA_LANG = "http://www.w3.org/2001/XMLSchema";
    static public final String ALGORITHM = "ALGORITHM";

    static public final String chitSubject = "S";
    static public final String chitMessage = "M";
    static public final String chitAddContact = "AC";
    static public final String tempchitAddContact = "TAC";
    static public final String serverAddContact = "SAC";
    static public final String contactIntroducerID = "CI";
    static public final String isMyContact = "IMC";
    static public final String otherContactIntroducerID = "OCI";
    static public final String chitRemoveContact = "RC";
    static public final String tempchitRemoveContact = "TRC";
    static public final String serverRemoveContact = "SRC";
    static public final String sendNewChit = "NSCH";
    static public final String sendReplyChit = "RSCH";
    static public final String sendEditChit = "ESCH";
    static public final String sendforwardChit = "FSCH";
    static public final String sendOldChit = "SOCH";
    static public final String chitId = "CID";
    static public final String chitCreatedDate = "CCD";
    static public final String blockForChit = "BFC";
    static public final String inView = "IN";
    static public final String messageUpdatedDate = "MUD";
    static public final String outView = "OUT";
    static public final String draft = "DRFT";
    /**
     * Same MID as confirmationMessageId and requestStatus.
     */
    static public final String messageId = "MID";
    static public final String messageGatewayID = "MGID";
    static public final String chitTmpId = "TMPID";
    static public final String messageTmpID = "TMPMID";
    /**
     * attachTempID further down holds the same TAID, so the two fields are interchangeable in
     * comparisons.
     */
    static public final String attachTmpID = "TAID";
    static public final String chitGatewayID = "CGID";
    static public final String messageWritingStatus = "MWS";
    static public final String messageDeliveryStatus = "MDS";
    static public final String chitOwnerId = "OUID";
    static public final String markForDeletion = "MFD";
    static public final String attachID = "AID";
    static public final String attachTempID = "TAID";
    static public final String attachPosition = "POSITION";
    /**
     * Shares AN with algorithmName.
     */
    static public final String attachName = "AN";
    static public final String attachSize = "AS";
    static public final String attachPath = "AP";
    static public final String chitSenderId = "SUID";
    static public final String messageAuthorID = "MAID";
    static public final String contacts = "C";
    static public final String extraContacts = "XC";
    static public final String otherContacts = "OC";
    static public final String receiveChit = "RCH";
    static public final String ack = "ACK";
    /**
     * Same ACK as ack, so the two tags cannot be told apart by value.
     */
    static public final String ackSD = "ACK";
    static public final String messageReceivedDate = "MRD";
    static public final String missingMessage = "MM";
    static public final String getAttachment = "GETATTACH";
    /**
     * R is also the value of remindLater and of the mutable response field, which, unlike this
     * final field, can be reassigned at runtime.
     */
    static public final String readMark = "R";
    static public final String chitRelatedDeviceUpdate = "CRDU";
    static public final String count = "COUNT";
    static public final String messageType = "MT";
    /**
     * Message types here are digit strings, but discardMT further down is an int, so the two kinds
     * cannot be compared without converting one of them.
     */
    static public final String saveMT = "6";
    static public final String sendMT = "1";
    static public final String getMissingMessage = "GMM";
    static public final String missingContact = "ACCNTDT";
    static public final String gmmComplete = "COMP";
    static public final String searchContactLocale = "SLSRC";
    static public final String searchContactGlobal = "SGSRC";
    static public final String searchedStringName = "SNM";
    static public final String messageMasterInfo = "MMI";
    static public final String messageSlaveInfo = "MSI";
    static public final String sendEmail = "SSEM";
    static public final String EMAILTag = "CNT";
    /**
     * Same CNT as EMAILTag above, so the two fields are interchangeable in comparisons.
     */
    static public final String contactTag = "CNT";
    static public final String renameGroup = "RGP";
    static public final String local = "local";
    static public final String global = "global";
    static public final String index = "INDX";
    /**
     * accept and pending reuse A and P, the values of aPart and pPart above.
     */
    static public final String accept = "A";
    static public final String group  = "G";
    static public final String reject = "RJ";
    static public final String pending = "P";
    static public final String emailContact = "E";
    static public final String blocked = "B";
    static public final String other = "O";
    static public final String remindLater = "R";
    static public final String emailProvider = "EMPRVD";
    static public final String password = "PWD";
    static public final String code = "CD";
    static public final String searchAll = "SRHALL";
    static public final String searchString = "SRHSTR";
    static public final String importContacts = "IMCNTS";

    /**
     * These ready-made strings equal wroteStatus or updatedStatus joined to on or at with one
     * space, for example wroteStatus + " " + on gives wrote on, the value of zeroStatus.
     */
    static public final String zeroStatus = "wrote on";
    static public final String wroteStatus = "wrote";
    static public final String updatedStatus = "updated";
    static public final String on = "on";
    static public final String at = "at";
    static public final String zeroStatusAt = "wrote at";
    static public final String oneStatus = "updated on";
    /**
     * Status codes are digit strings, not ints, so they must be compared with equals, and a number
     * from elsewhere must be turned into text first; sentStatu here and sentStatus further down
     * both hold 6.
     */
    static public final String pendingStatus = "1";
    static public final String sendingStatus = "5";
    static public final String sentStatu = "6";
    static public final String reachedServerStatus = "3";
    static public final String responseAddContact = "RSPADCNT";
    static public final String requestUID = "RUID";
    static public final String requestStatus = "MID";

    static public final String acceptNo = "532";
    static public final String rejectNo = "533";
    static public final String blockNo = "534";
    static public final String createGroup = "CG";
    static public final String deleteGroup = "DELG";
    static public final String createDeleteGroup = "CDG";

    static public final String groupName = "GRPNM";
    static public final String groupServerId = "GRPID";
    static public final String groupSuccess = "572";
    static public final String addGroupOfContact = "ADCNTGP";
    static public final String addContact = "ADCNT";
    /**
     * Holds RUID, the same value as requestUID.
     */
    static public final String groupOfContact = "RUID";
    static public final String deleteContact = "RMCNT";
    static public final String removeGroupOfContact = "DELCNTGP";
    static public final String deleteEmail = "RMEM";
    static public final String addEmail = "AEM";

    /**
     * Full sentences meant for display, unlike the tag constants around them.
     */
    static public final String E1 = "Username already exists. Please choose another name.";
    static public final String E2 = "Please enter Password";
    static public final String E3 = "Email address already exists. Please choose another email address.";
    static public final String E4 = "Please type the text from the image above.";

    /**
     * Each long name here has a short tag in the next group, which follows the same order except
     * that the profile tag comes before the preference tag, while here prefUpdate comes before
     * profUpdate.
     */
    static public final String chitTimeStamp = "ChitTimeStamp";
    static public final String contactsTimeStamp = "ContactsTimeStamp";
    static public final String groupTimeStamp = "UserGroupTimeStamp";
    static public final String groupOfContactTimeStamp = "GroupOfContactTimeStamp";
    static public final String emailTimeStamp = "EmailTimeStamp";
    static public final String prefUpdateTimeStamp = "UsrPrefUPDTimeStamp";
    static public final String profUpdateTimeStamp = "UsrDetailsTimeStamp";
    static public final String attachmentTimeStamp = "AttachmentTimeStamp";

    
    
    static public final String chitTimeStamptag = "CHTTS";
    static public final String contactsTimeStamptag = "CNTTS";
    static public final String groupTimeStamptag = "URGPTS";
    static public final String groupOfContactTimeStamptag = "GCNTTS";
    static public final String emailTimeStamptag = "EMTS";
    static public final String profileUpdateTimeStamptag = "PROFTS";
    static public final String preferenceTimeStamptag = "PREFTS";
    static public final String attachmentTimeStamptag = "ACHTS";
    
    /**
     * An int, whereas myEntry further down holds the same minus one as a String.
     */
    static public final int inewChit = -1;
    static public final String send = "Send";
    static public final String save = "Save";
    
    static public final String userPreferences = "UP";
    static public final String userProfile = "UPPR";
    static public final String userProfileResponse = "UPPRX";
    
    static public final String addDevice = "AD";
    static public final String logOut = "LO";
    static public final String remoteDevice = "RDID";
    static public final String remoteLogOut = "RLO";
 
    // table names
    static public final String tableChit = "Chits";
    /**
     * Each table name is followed by the name of that table's ID column.
     */
    static public final String IdChit = "ChitID";
    static public final String tableChitSendStatus = "ChitSendStatus";
    static public final String IdChitSendStatus = "ChitSendStatusID";
    static public final String tableChitSendToContacts = "Chit_Send_To_Contacts";
    static public final String IdChitSendToContacts = "ChitSendToContactsID";
    static public final String tableMessages = "Messages";
    static public final String IdMessage = "MessageID";
    static public final String tableAttachment = "ChitAttachments";
    static public final String IdAttachment = "ChitAttachmentID";
    static public final String tableGroup = "UserGroups";
    static public final String IdGroup = "UserGroupsID";
    
    static public final String myEntry = "-1";
    static public final String sentStatus = "6";
    
    static public final String forgotPassword = "FPWD";
    
    static public final String forwardChit = "FWC";
    static public final String fwChit = "5";
    
    static public final String textMessage 		= "1";
    static public final String drawingMessage   = "2";
    static public final String voiceMessage		= "3";
    
    /**
     * SID is also the value of subId, and stampID below repeats id's ID.
     */
    static public final String getStamp 		= "SID";
    static public final String timeZone 	= "TS";
    static public final String screenWidth		  	= "SW";
    
    static public final String stampID 		= "ID";
    static public final String stampLink 	= "LINK";
    static public final String stampDownloadLink 	= "SDL";
    
    static public final String stampImage  		= "I";
    static public final String stampExt  		= "EXT";
    
    static public final String stampDisplayConfirmation = "SC";
    static public final String stampClickConfirmation = "SLCC";
 
    /**
     * Mutable shared state with fixed starting values; any class may overwrite it at runtime.
     */
    static public String stampId = "1";
    static public String sorid = "";
    static public String stampmid = "";
    
    static public final String master = "0";
    static public final String slave = "1";
    
    //Encryption and Compression, 1 is Capable, 0 is not capable.
    static public int isEncryptionAllowed = 1;
    /**
     * Follows the same 1-or-0 convention as the comment above; as an int rather than a boolean, it
     * can also hold other values, which callers must decide how to treat.
     */
    static public int isCompressionAllowed = 1;
    
    /**
     * Each of these mutable triples holds values within 0 to 255, the range the int constructor of
     * java.awt.Color accepts, and any class may change them at runtime.
     */
    static public int originalR = 0;
    static public int originalG = 78;
    static public int originalB = 255;
    
    
    static public int updatedR = 137;
    static public int updatedG = 9;
    static public int updatedB = 235;
    
    static public int receivedR = 193;
    static public int receivedG = 0;
    static public int receivedB = 95;
    
    /**
     * The tag value CLSYNC equals the name of the boolean CLSYNC below, but the two fields are
     * unrelated in type and use.
     */
    static public final String serverSync = "CLSYNC";
    /**
     * Sync state shared by all classes: a counter starting at 0 and two flags starting at opposite
     * values.
     */
    static public int SYNCON = 0;
    static public boolean CLSYNC = false;
    static public boolean SRVRSYNC = true;
    
    static public final String offlineActivityID = "OAID";
    
    static public final String id = "ID";
    static public final String subId = "SID";
    static public final char hash = '#';
    
    static public String response = "R";
    /**
     * Counter starting at 0 that any class may change.
     */
    static public int searchCount = 0;
    
    
    //Set the flag true/false - WHEN SERVER IS NOT REACHABLE AND WHEN SERVER REACHABLE
    static public boolean serverReachable = true;
    
    //all UDP message sending after login time
    static public boolean UDPON = false;
    /**
     * Stays 0 until some class assigns a port.
     */
    static public int UDPPORT = 0;
    
    static public boolean loginScreen = false;
    static public boolean forceOffline = false;
    static public boolean showNotificationMessage = true;
    
    /**
     * An int, unlike the string message types such as saveMT.
     */
    static public int discardMT = 11;
    
    /**
     * Not final, unlike most labels here, so any class may change the displayed text.
     */
    public static String sending = "Sending";
    public static String sent = "Sent";
    
    /**
     * Declared as Object and null until assigned, so readers must check for null and cast.
     */
    public static Object spid;
    public static int once = 0;
    public static String pingMethod = "I";
    
    /**
     * All three flags start true; as shared statics, setting one to false is seen by every class
     * that reads it.
     */
    public static boolean sendProcessFlag = true;
    public static boolean readThread = true;
    public static boolean networkThread = true;
    
    public static String anonymus = "Anonymous";
    
    public static String newChit = "NC";
    
    /**
     * Starts false, and no code in this class sets it, so it must be assigned before any code
     * depends on its value.
     */
    public static boolean isMacOS = false;
    
    public static String localSearch = "Search...";
    
}

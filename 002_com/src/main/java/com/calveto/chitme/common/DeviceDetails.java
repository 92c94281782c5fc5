/*
 * Derives a device ID from a network interface's hardware address, converts between the local
 * clock and the server's clock, and supplies a few local environment values. The ID is cached in a
 * static field: getDeviceID runs detection only while that field is null or empty, and detection
 * switches the application offline when no usable address is found. setCurrentServerTime stores
 * the server-minus-local gap as an "H:M:S" string through DatabaseFacade. getServerTime and
 * getClientTime read that gap back and apply it, with or without flipping its sign. Except in
 * convertToSortDate, timestamps use the "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.calveto.chitme.common;

import com.calveto.chitme.database.DatabaseFacade;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Logger;

public class DeviceDetails {

    /**
     * Cached device ID. It is null until detection or setDeviceID runs, and it is empty or null
     * again after a detection that finds no hardware address.
     */
    private static String deviceID = null;
    private static final Logger logger = Logger.getLogger(DeviceDetails.class);

    /**
     * Walks every network interface and keeps one address. An "eth" interface gives its last
     * address, an "en" interface its first, and a "net" interface its last only if no address was
     * taken yet. A later eth or en interface overwrites an earlier pick, so the result depends on
     * enumeration order. The address is mapped back to its interface, whose hardware address
     * becomes the hex ID, and the result is cached even when empty.
     */
    public static String detectDeviceID() {
        String dID = "";
        InetAddress ip = null;
        try {
            try {
                Enumeration e = NetworkInterface.getNetworkInterfaces();
                while (e.hasMoreElements()) {
                    NetworkInterface ni = (NetworkInterface) e.nextElement();
                    logger.debug("ni is " + ni);
                    if (ni.getName().startsWith("eth")) {
                        Enumeration e2 = ni.getInetAddresses();
                        while (e2.hasMoreElements()) {
                            ip = (InetAddress) e2.nextElement();
                            logger.debug(" ip is " + ip);
                        }
                        e2 = null;
                    } else if (ni.getName().startsWith("en")) {
                        Enumeration e2 = ni.getInetAddresses();
                        if (e2.hasMoreElements()) {
                            ip = (InetAddress) e2.nextElement();
                        }
                        e2 = null;
                    } else if (ni.getName().startsWith("net") && ip == null) {
                        Enumeration e2 = ni.getInetAddresses();
                        while (e2.hasMoreElements()) {
                            ip = (InetAddress) e2.nextElement();
                        }
                        e2 = null;
                    }
                    ni = null;
                }
                e = null;
            } catch (Exception e) {
                logger.error(e);
            }

            // With no address picked, the ID stays empty and the application is switched offline.
            // The UnknownHostException and SocketException handlers below do the same.
            if (ip == null) {
                logger.debug("Go Offline Activity as IP internet connection is not reachable");
                logger.debug("devicedetails 1.....");
                Utils.setTexWandOffline(true);
            } else {
                // InetAddress.toString() gives "hostname/literal" and starts with "/" when no host
                // name is known. substring(1) drops that slash so getByName receives the bare
                // literal.
                InetAddress address = InetAddress.getByName(ip.toString().substring(1));
                NetworkInterface ni = NetworkInterface.getByInetAddress(address);
                if (ni != null) {
                    byte[] mac = ni.getHardwareAddress();
                    // If the interface reports no hardware address, byteArrayToHexString returns
                    // null and that null is cached as the ID.
                    dID = byteArrayToHexString(mac);
                    mac = null;
                } else {
                    logger.debug("Network Interface for the specified address is not found.");
                }
                address = null;
                ni = null;
            }

        } catch (UnknownHostException e) {
            logger.warn("UnknownHostException :::" + e);
            logger.debug("deviceDetails 2........");
            Utils.setTexWandOffline(true);
        } catch (SocketException e) {
            logger.warn("SocketException :::" + e);
            logger.debug("deviceDetails 3..........");
            Utils.setTexWandOffline(true);
        }
        logger.debug("......Device ID Of My Machine is ..." + dID);
        setDeviceID(dID);
        ip = null;
        return dID;
    }

    /**
     * Turns each byte into two uppercase hex digits, high nibble first, so {0x0A, (byte) 0xFF}
     * gives "0AFF". Null or empty input returns null rather than an empty string.
     */
    static String byteArrayToHexString(byte[] in) {
        byte ch = 0x00;
        int i = 0;
        if (in == null || in.length <= 0) {
            return null;
        }
        String[] pseudo = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        StringBuffer out = new StringBuffer(in.length * 2);
        while (i < in.length) {
            ch = (byte) (in[i] & 0xF0); // Strip off high nibble
            ch = (byte) (ch >>> 4); // shift the bits down
            ch = (byte) (ch & 0x0F);    // must do this is high order bit is on!
            out.append(pseudo[(int) ch]); // convert the nibble to a String Character
            ch = (byte) (in[i] & 0x0F); // Strip off low nibble 
            out.append(pseudo[(int) ch]); // convert the nibble to a String Character
            i++;
        }
        pseudo = null;
        String rslt = new String(out);
        out = null;
        return rslt;

    }

    /**
     * Parses a full timestamp. Unparseable text is logged and gives null.
     */
    public static Date convertToDate(String stringDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException ex) {
            logger.error(ex);
        }
        sdf = null;
        return date;
    }

    public static Date convertToSortDate(String stringDate) {

        // Parses a day, an abbreviated month name and a year. The month name is matched in the
        // default locale, and failures are logged and give null.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = sdf.parse(stringDate);
        } catch (ParseException ex) {
            logger.error(ex);
        }
        sdf = null;
        return date;
    }

    public static String getClientTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String clientTime = sdf.format(date).toString();
        date = null;
        sdf = null;
        return clientTime;
    }

    /**
     * Turns a server timestamp into local time by reading the stored "H:M:S" gap, negating each
     * part and adding the parts to the timestamp. With a stored gap of "1:2:5", a server time of
     * 10:00:00 becomes 08:57:55. Stored parts may already be negative, and Integer.parseInt
     * accepts the minus sign.
     */
    public static String getClientTime(String serverTime) {
        String timeDiff = DatabaseFacade.getTimeDiff();
        int hI = timeDiff.indexOf(":");
        String hour = timeDiff.substring(0, hI);
        int HH = Integer.parseInt(hour);
        HH = -1 * HH;
        String mS = timeDiff.substring(hI + 1);
        int mI = mS.indexOf(":");
        String min = mS.substring(0, mI);
        int MM = Integer.parseInt(min);
        MM = -1 * MM;
        String sec = mS.substring(mI + 1);
        int SS = Integer.parseInt(sec);
        SS = -1 * SS;
        String currentTime = addTimeDiffToClientTS(HH, MM, SS, serverTime);
        timeDiff = null;
        hour = null;
        mS = null;
        min = null;
        sec = null;
        return currentTime;
    }

    /**
     * Adds one second to a full timestamp, with Calendar carrying into minutes, hours and days, so
     * 10:59:59 becomes 11:00:00.
     */
    public static String addOneSecond(String stringDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = sdf.parse(stringDate);
        } catch (ParseException ex) {
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.SECOND, +1);
        Date dateOneMinute = cal.getTime();
        String date1Min = sdf.format(dateOneMinute).toString();
        return date1Min;
    }

    /**
     * Stores the gap between the given server timestamp and the local clock as
     * "hours:minutes:seconds", truncated to whole seconds. A server 3725 s ahead gives 3725/3600 =
     * 1, (3725 % 3600)/60 = 2 and 3725 % 60 = 5, so "1:2:5". When the server is behind, each part
     * is negative or zero: -90 s gives "0:-1:-30", because Java's / and % keep the dividend's
     * sign.
     */
    public static void setCurrentServerTime(String serverTimeStamp) {
        logger.debug("DeviceDetails....1......");
        Date serverTSDate = convertToDate(serverTimeStamp);
        long serverTSMill = serverTSDate.getTime();
        Date clientTSDate = new Date();
        long clientTSMill = clientTSDate.getTime();

        long timeDiff = 0;
        timeDiff = serverTSMill - clientTSMill;
        long time = timeDiff / 1000;
        String seconds = Integer.toString((int) (time % 60));
        String minutes = Integer.toString((int) ((time % 3600) / 60));
        String hours = Integer.toString((int) (time / 3600));
        String timeDiffString = hours + ":" + minutes + ":" + seconds;
        logger.debug("server time difference is ");
        DatabaseFacade.storeTimeDiff(timeDiffString);

    }

    /**
     * Current server time: each part of the stored gap is added, with its sign, to the local
     * clock. getClientTime does the reverse, subtracting the same parts from a server timestamp.
     */
    public static String getServerTime() {
        String timeDiff = DatabaseFacade.getTimeDiff();
        int hI = timeDiff.indexOf(":");
        String hour = timeDiff.substring(0, hI);
        int HH = Integer.parseInt(hour);
        String mS = timeDiff.substring(hI + 1);
        int mI = mS.indexOf(":");
        String min = mS.substring(0, mI);
        int MM = Integer.parseInt(min);
        String sec = mS.substring(mI + 1);
        int SS = Integer.parseInt(sec);
        String serverCurrentTime = addTimeDiff(HH, MM, SS);
        return serverCurrentTime;

    }

    /**
     * Used by getClientTime. It shifts the parsed server timestamp by the given hours, minutes and
     * seconds, which may be negative, and formats it back.
     */
    private static String addTimeDiffToClientTS(int HH, int MM, int SS, String serverTS) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        logger.debug("DeviceDetails .... 2.");
        Date date = convertToDate(serverTS);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, HH);
        cal.add(Calendar.MINUTE, MM);
        cal.add(Calendar.SECOND, SS);
        Date serverTimeStamp = cal.getTime();
        String clientTS = sdf.format(serverTimeStamp).toString();
        sdf = null;
        date = null;
        cal = null;
        serverTimeStamp = null;
        return clientTS;
    }

    private static String addTimeDiff(int HH, int MM, int SS) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, HH);
        cal.add(Calendar.MINUTE, MM);
        cal.add(Calendar.SECOND, SS);
        Date serverTimeStamp = cal.getTime();
        String serverTS = sdf.format(serverTimeStamp).toString();
        sdf = null;
        date = null;
        cal = null;
        serverTimeStamp = null;
        return serverTS;
    }

    public static Dimension getScreenSize() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();

        return screenSize;
    }

    /**
     * Data folder under the user's home directory, ending with a separator so callers can append a
     * file name directly. It returns null if reading the property throws.
     */
    public static String getDataPath() {
        try {
            return System.getProperty("user.home") + File.separator + "TextWandData" + File.separator;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the cached ID and runs detection first when the ID is empty. A null cache makes
     * length() throw, and the catch runs detection instead. The value returned comes from the
     * static field that detectDeviceID has just refreshed, so after a failed detection the empty
     * or null result is returned and the next call tries again.
     */
    public static String getDeviceID() {
        String localDeviceID = deviceID;
        try {
            if (localDeviceID.length() <= 0) {
                localDeviceID = detectDeviceID();
            }
        } catch (Exception ex) {
            localDeviceID = detectDeviceID();
        }
        localDeviceID = null;
        return deviceID;
    }

    public static void setDeviceID(String deviceIDOfDevice) {
        deviceID = deviceIDOfDevice;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Logging the ID here triggers detection, because the cache starts out null.
        logger.debug("device id is " + getDeviceID());
    }
}

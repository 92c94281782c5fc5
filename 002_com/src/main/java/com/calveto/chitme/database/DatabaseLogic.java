/*
 * Reads and writes the client's SQLite data through JDBC. The shared database holds countries,
 * languages, the device, logged-in users, stamps and the server key. A user database holds the
 * account, keys, servers, contacts, groups, chits, messages, recipients, attachments, offline
 * activity and timestamps. Connections are opened once per name and kept in dbConnectionMap. Every
 * query goes through prepare, which reuses one PreparedStatement per SQL text and connection; the
 * class lock on the helpers keeps two threads from using a shared statement at once. SQL errors
 * are logged and give empty results. The synchronisation queries select rows whose TimeStamp lies
 * after the server's stamp and up to the client's.
 */
package com.calveto.chitme.database;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.servercommunication.Contact;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;
import org.apache.log4j.Logger;

/**
 * The SQL layer under DatabaseFacade. Every method works on the connection it is handed: the shared
 * "TextWand" database or a user's database (name = user name), both SQLite files in EnumField.dbPath.
 * A database that has no tables yet is created from TextWand.sql or UserName.sql beside this class.
 */
public class DatabaseLogic {

    private static final Logger logger = Logger.getLogger(DatabaseLogic.class);
    /** Open connections by database name. */
    public static HashMap<String, Connection> dbConnectionMap = new HashMap<String, Connection>();
    /** Prepared statements of each open connection, by SQL text. */
    public static HashMap<Connection, HashMap<String, PreparedStatement>> dbStatementMap = new HashMap<Connection, HashMap<String, PreparedStatement>>();

    /**
     * Returns the cached connection while it is open. A closed or never-opened one is replaced by
     * a new connection with a fresh, empty statement cache. On any failure of the driver, folder
     * or schema step it logs and returns null, and nothing is cached.
     */
    public static synchronized Connection getDBConnection(String name) {
        try {
            Connection con = dbConnectionMap.get(name);
            if (con != null && !con.isClosed()) {
                return con;
            }
            // Loads the SQLite JDBC driver class so DriverManager can resolve the URL prefix held
            // in EnumField.dbPath.
            Class.forName("org.sqlite.JDBC");
            // The folder is created first because the driver cannot create the .db3 file in a
            // folder that does not exist. mkdirs does nothing when the folder is already there.
            new File(EnumField.dbPathC).mkdirs();
            con = DriverManager.getConnection(EnumField.dbPath + name + ".db3");
            // Opening a missing SQLite file creates it empty, so a database with no table at all
            // is treated as new and gets its schema.
            ResultSet rs = con.getMetaData().getTables(null, null, "%", new String[]{"TABLE"});
            boolean empty = !rs.next();
            rs.close();
            if (empty) {
                // Only the name "TextWand" gets the shared schema; every other name is a user
                // database and gets the user schema.
                createSchema(con, name.equals("TextWand") ? "TextWand.sql" : "UserName.sql");
            }
            // The connection is cached only after the schema step succeeds, so a connection whose
            // script failed is never handed out from the cache.
            dbConnectionMap.put(name, con);
            dbStatementMap.put(con, new HashMap<String, PreparedStatement>());
            return con;
        } catch (Exception ex) {
            logger.error("database " + name + " not opened", ex);
            return null;
        }
    }

    /**
     * Runs a schema script found beside this class. Whole lines starting with "--" are dropped,
     * the rest is split at every ";", and each non-blank piece is executed. No statement may
     * contain a ";" of its own, for example inside a string or a trigger body. A missing resource
     * makes the reader fail, and getDBConnection catches that failure.
     */
    private static void createSchema(Connection con, String resource) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(DatabaseLogic.class.getResourceAsStream(resource), "UTF-8"));
        StringBuilder sql = new StringBuilder();
        for (String line; (line = in.readLine()) != null;) {
            if (!line.trim().startsWith("--")) {
                sql.append(line).append('\n');
            }
        }
        in.close();
        Statement st = con.createStatement();
        // Example: "CREATE TABLE A(x);\nCREATE TABLE B(y);\n" splits into two statements plus a
        // blank tail, which the length test skips.
        for (String s : sql.toString().split(";")) {
            if (s.trim().length() > 0) {
                st.executeUpdate(s);
            }
        }
        st.close();
    }

    // ---- small helpers: every value goes in as a parameter ----
    private static synchronized PreparedStatement prepare(Connection con, String sql, Object... args) throws SQLException {
        // Returns the cached statement for this exact SQL text on this connection, preparing it on
        // first use or after it was closed. The same object goes to every caller, so its
        // parameters and result set belong to whoever holds the class lock.
        HashMap<String, PreparedStatement> cache = dbStatementMap.get(con);
        // A connection that was not opened through getDBConnection has no cache yet; one is made
        // here so the helpers also work with it.
        if (cache == null) {
            cache = new HashMap<String, PreparedStatement>();
            dbStatementMap.put(con, cache);
        }
        PreparedStatement ps = cache.get(sql);
        if (ps == null || ps.isClosed()) {
            ps = con.prepareStatement(sql);
            cache.put(sql, ps);
        }
        // Drops the previous caller's values, so no old binding stays behind for a marker that
        // this call leaves unset.
        ps.clearParameters();
        for (int i = 0; i < args.length; i++) {
            // Binds args to the ? markers in order from 1; setObject lets the driver pick the SQL
            // type from each Java value.
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    private static synchronized void run(Connection con, String sql, Object... args) {
        // Runs an insert, update or delete. An SQLException is logged with its SQL text and not
        // rethrown, so the caller gets no signal that the write failed.
        try {
            prepare(con, sql, args).executeUpdate();
        } catch (SQLException ex) {
            logger.error(sql, ex);
        }
    }

    /** All rows, each as column label to text (null stays null). */
    private static synchronized ArrayList<HashMap<String, String>> rows(Connection con, String sql, Object... args) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        try {
            // The whole result set is read inside the lock before returning. Running the cached
            // statement again would close this result set, so it must not outlive the call.
            ResultSet rs = prepare(con, sql, args).executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // Keys are column labels, so an AS alias becomes the key, and of two columns
                    // with the same label only the last survives. getString turns numbers into
                    // text (an integer 5 becomes "5"), and SQL NULL stays null in the map.
                    row.put(md.getColumnLabel(i), rs.getString(i));
                }
                list.add(row);
            }
            rs.close();
        } catch (SQLException ex) {
            // After an SQL error the rows read so far are still returned.
            logger.error(sql, ex);
        }
        return list;
    }

    /** First row, or an empty map. */
    private static HashMap<String, String> row(Connection con, String sql, Object... args) {
        // Runs the full query and keeps only the first row. Callers that add ORDER BY decide which
        // row that is. An SQL error also gives an empty map.
        ArrayList<HashMap<String, String>> list = rows(con, sql, args);
        return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
    }

    /** First column of every row. */
    private static synchronized ArrayList<String> col(Connection con, String sql, Object... args) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            ResultSet rs = prepare(con, sql, args).executeQuery();
            while (rs.next()) {
                // Unlike rows, a NULL becomes "" here. A row whose first column is NULL therefore
                // still counts for has, and str returns "" for it just as for no row.
                list.add(rs.getString(1) == null ? "" : rs.getString(1));
            }
            rs.close();
        } catch (SQLException ex) {
            logger.error(sql, ex);
        }
        return list;
    }

    /** First column of the first row, "" when there is none. */
    private static String str(Connection con, String sql, Object... args) {
        // Example: SELECT MAX(ChitID) on an empty table yields one NULL row, which comes back as
        // "".
        ArrayList<String> list = col(con, sql, args);
        return list.isEmpty() ? "" : list.get(0);
    }

    private static boolean has(Connection con, String sql, Object... args) {
        // True when the query yields at least one row, whatever its value; callers select the
        // constant 1 for this.
        return !col(con, sql, args).isEmpty();
    }

    private static int num(Connection con, String sql, Object... args) {
        String s = str(con, sql, args);
        // Empty text, from no row or from NULL, counts as 0. Any other text must be a whole number
        // in int range, or Integer.parseInt throws NumberFormatException, which is not caught
        // here.
        return s.equals("") ? 0 : Integer.parseInt(s);
    }

    /** Joins with commas the first column found for each id of a comma list. */
    private static String each(Connection con, String sql, String ids) {
        StringBuilder sb = new StringBuilder();
        // Runs the one-parameter query once per comma-separated id, trimming spaces, and keeps the
        // input order. An empty ids text still runs the query once with "".
        for (String id : ids.split(",")) {
            String v = str(con, sql, id.trim());
            // Ids with no match are left out, so positions in the result can differ from the
            // input. Example: "4, 9, 12" where 9 has no row gives the values of 4 and 12 joined
            // with a comma.
            if (!v.equals("")) {
                sb.append(sb.length() > 0 ? "," : "").append(v);
            }
        }
        return sb.toString();
    }

    /** Rows changed between serverTS (exclusive) and clientTS: "TimeStamp#suffix" to id. */
    private static TreeMap<String, String> changed(Connection con, String sql, String suffix, String clientTS, String serverTS) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        // rows binds serverTS first and clientTS second, so each query must use its two ? markers
        // as lower bound then upper bound. That selects serverTS < TimeStamp <= clientTS.
        for (HashMap<String, String> r : rows(con, sql, serverTS, clientTS)) {
            String ts = r.get("TS");
            String old = map.get(ts + "#" + suffix);
            // Ids that share a timestamp are joined under one key. Example: rows (t1,3), (t1,5),
            // (t2,4) with suffix "CH" give {"t1#CH":"3,5", "t2#CH":"4"}. The TreeMap sorts keys as
            // text, first by timestamp text and then by suffix.
            map.put(ts + "#" + suffix, old == null ? r.get("ID") : old + "," + r.get("ID"));
        }
        return map;
    }

    // ================= shared database (TextWand) =================
    public static String getCountryIndex(Connection con, String countryCode) {
        // "" when the country code is unknown.
        return str(con, "SELECT CountryIndex FROM Countries WHERE Code=?", countryCode);
    }

    public static ArrayList getCountry(Connection con) {
        // Country names in CountryIndex order; a NULL name comes back as "".
        return col(con, "SELECT Country FROM Countries ORDER BY CountryIndex");
    }

    public static String getCountryCode(Connection con, String country) {
        return str(con, "SELECT Code FROM Countries WHERE Country=?", country);
    }

    public static void setEncryptCompressStatus(Connection con, String countryCode) {
        HashMap<String, String> r = row(con, "SELECT EncryptAllowed,CompressAllowed FROM Countries WHERE Code=?", countryCode);
        // An unknown code leaves both EnumField flags unchanged.
        if (!r.isEmpty()) {
            // The flags arrive as text and are parsed, so a NULL or non-numeric value makes
            // Integer.parseInt throw NumberFormatException to the caller.
            EnumField.isEncryptionAllowed = Integer.parseInt(r.get("EncryptAllowed"));
            EnumField.isCompressionAllowed = Integer.parseInt(r.get("CompressAllowed"));
        }
    }

    public static ArrayList getLanguage(Connection con) {
        return col(con, "SELECT Language FROM Languages ORDER BY LanguageID");
    }

    public static String getLanguageCode(Connection con, String language) {
        return str(con, "SELECT Code FROM Languages WHERE Language=?", language);
    }

    public static String getLanguageID(Connection con, String language) {
        return str(con, "SELECT LanguageID FROM Languages WHERE Language=?", language);
    }

    public static HashMap getRegServerInfo(Connection con) {
        // Keys "RSIP" and "RSP" from the first RegServer row; an empty map when the table is
        // empty.
        return row(con, "SELECT RSIP,RSP FROM RegServer");
    }

    public static HashMap<String, Object> loadKeyCriteria(Connection con) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // One KeyData per KeyType; a later row with the same KeyType replaces the earlier one. A
        // NULL KeySize makes Integer.parseInt throw.
        for (HashMap<String, String> r : rows(con, "SELECT KeyType,Algorithm,KeySize FROM KeyCriteria")) {
            map.put(r.get("KeyType"), new KeyData(r.get("Algorithm"), Integer.parseInt(r.get("KeySize"))));
        }
        return map;
    }

    public static String getTagDescription(Connection con, String tag) {
        String d = str(con, "SELECT Description FROM Tags WHERE Tag=?", tag);
        // A tag with no row, or with an empty or NULL description, is shown as the tag itself.
        return d.equals("") ? tag : d;
    }

    public static boolean storeServerPublicKey(String publicKey, Connection con) {
        // Deleting first leaves only the new key in ServerKey.
        run(con, "DELETE FROM ServerKey");
        run(con, "INSERT INTO ServerKey(PublicKey) VALUES(?)", publicKey);
        // true is returned in every case, because run swallows SQL errors. If the insert fails,
        // the old key is already gone.
        return true;
    }

    public static String loadServerPublicKey(Connection con) {
        // "" when no server key is stored.
        return str(con, "SELECT PublicKey FROM ServerKey");
    }

    public static void storeDeviceDetails(Connection con, String deviceId, String deviceName, String modelNo, String sSize, String colorDepth,
            String os, String locale, String videoAllowed, String flashEnabled, String isDevReg) {
        // With no column list, the ten values fill DeviceDetails in declared column order, so the
        // table must have exactly these ten columns in this order.
        run(con, "INSERT INTO DeviceDetails VALUES(?,?,?,?,?,?,?,?,?,?)", deviceId, deviceName, modelNo, sSize, colorDepth, os, locale,
                videoAllowed, flashEnabled, isDevReg);
    }

    public static void deleteDeviceDetails(Connection con) {
        // Clears every device row, so the next storeDeviceDetails leaves a single device.
        run(con, "DELETE FROM DeviceDetails");
    }

    public static String getDeviceId(Connection con) {
        // "" when no device row exists.
        return str(con, "SELECT DeviceID FROM DeviceDetails");
    }

    /** "1" once the server has registered this device, else "0". */
    public static String isDeviceRegistered(Connection con) {
        String reg = str(con, "SELECT IsDevReg FROM DeviceDetails");
        // No device row or a NULL flag gives "", which is turned into "0".
        return reg.equals("") ? "0" : reg;
    }

    public static void updateDeviceReg(Connection con, String reg) {
        // Sets the flag on every DeviceDetails row.
        run(con, "UPDATE DeviceDetails SET IsDevReg=?", reg);
    }

    public static String getLoggedInStatus(Connection con, String sysUsername) {
        // The UserID stored for this system account, or "" when there is none.
        return str(con, "SELECT UserID FROM LoggedInStatus WHERE SysUserName=?", sysUsername);
    }

    public static boolean isSysUserExists(Connection con, String sysUsername) {
        // Looks only at the system account name, not at which user is stored for it.
        return has(con, "SELECT 1 FROM LoggedInStatus WHERE SysUserName=?", sysUsername);
    }

    public static void storeLoggedInStatus(Connection con, String sysUsername, int userId) {
        // The two values fill LoggedInStatus in declared column order.
        run(con, "INSERT INTO LoggedInStatus VALUES(?,?)", sysUsername, userId);
    }

    public static void deleteLoggedInStatus(Connection con, String sysUsername) {
        run(con, "DELETE FROM LoggedInStatus WHERE SysUserName=?", sysUsername);
    }

    public static String getUsername(Connection con, String userId) {
        // "" for an unknown user id.
        return str(con, "SELECT UserName FROM UserDetail WHERE UserID=?", userId);
    }

    public static String getUsernamePasswordHash(Connection con, String userId) {
        return str(con, "SELECT UPH FROM UserDetail WHERE UserID=?", userId);
    }

    /** The hash of the user now logging in, or of the only stored user. */
    public static String getUsernamePasswordHash(Connection con) {
        // UserName=? is 1 for the row of LoginFacade.username and 0 for the others, so DESC puts
        // that user's row first. With no match the first other row is returned; an empty table
        // gives "".
        return str(con, "SELECT UPH FROM UserDetail ORDER BY UserName=? DESC", LoginFacade.username);
    }

    public static boolean isUserExistsChitMe(Connection con, int userId) {
        // Matches on UserID only.
        return has(con, "SELECT 1 FROM UserDetail WHERE UserID=?", userId);
    }

    public static void storeUserDetailChitMe(Connection con, int userId, String uph, String dbPath, String username) {
        // The four values fill UserDetail in declared column order.
        run(con, "INSERT INTO UserDetail VALUES(?,?,?,?)", userId, uph, dbPath, username);
    }

    /** "UID", "UPH", "DBP" and "UN" of a user, or null for an unknown user. */
    public static HashMap<String, String> getUserDetailChitMe(Connection con, String username) {
        // The aliases become the map keys. An unknown user gives an empty row, which is turned
        // into null.
        HashMap<String, String> r = row(con, "SELECT UserID AS UID,UPH,DBPath AS DBP,UserName AS UN FROM UserDetail WHERE UserName=?", username);
        return r.isEmpty() ? null : r;
    }

    public static void updateUserDetailChitMe(Connection con, String uph, String dbPath, int userId) {
        // Changes the hash and database path of one user, found by id.
        run(con, "UPDATE UserDetail SET UPH=?,DBPath=? WHERE UserID=?", uph, dbPath, userId);
    }

    public static void updateUserDetailChitMe(Connection con, String uph) {
        // The row is found by LoginFacade.username as it stands when this is called.
        run(con, "UPDATE UserDetail SET UPH=? WHERE UserName=?", uph, LoginFacade.username);
    }

    public static String getTimeDiff(Connection con) {
        // "" when no difference has been stored yet.
        return str(con, "SELECT Diff FROM TimeDiff");
    }

    public static void storeTimeDiff(Connection con, String diff) {
        // Delete then insert keeps a single Diff row for getTimeDiff to read.
        run(con, "DELETE FROM TimeDiff");
        run(con, "INSERT INTO TimeDiff VALUES(?)", diff);
    }

    public static boolean isStampIdExists(Connection con, String id) {
        // Looks up the stamp by its StampID.
        return has(con, "SELECT 1 FROM Stamps WHERE StampID=?", id);
    }

    public static void storeStamp(Connection con, String stampId, String path, String link, String sorId, String spId, String downLink, String isDefault) {
        // INSERT OR REPLACE deletes any row that clashes with a unique key of Stamps and inserts
        // the new one, so a stamp sent again overwrites its path and links.
        run(con, "INSERT OR REPLACE INTO Stamps VALUES(?,?,?,?,?,?,?)", stampId, path, link, sorId, spId, downLink, isDefault);
    }

    /** The default stamp: "ID", "PATH" and "LINK". */
    public static HashMap getDefaultStampPath(Connection con) {
        // IsDefault='1' is 1 for the default stamp, so DESC puts it first. With no default the
        // first other stamp comes back; an empty Stamps table gives an empty map.
        return row(con, "SELECT StampID AS ID,Path AS PATH,Link AS LINK FROM Stamps ORDER BY IsDefault='1' DESC");
    }

    // ================= user database: account, keys, servers =================
    public static void storeUserDetail(int userId, String firstName, String lastName, String country, Connection con) {
        // A user database keeps a single account row, so the old one is deleted first.
        run(con, "DELETE FROM UserDetail");
        run(con, "INSERT INTO UserDetail VALUES(?,?,?,?)", userId, firstName, lastName, country);
    }

    public static HashMap<String, String> getUserDetailUserName(Connection con) {
        // Keys "UID", "FN", "LN" and "CN" from the single account row; an empty map before
        // storeUserDetail has run.
        return row(con, "SELECT UserID AS UID,FirstName AS FN,LastName AS LN,Country AS CN FROM UserDetail");
    }

    /**
     * "" when no account row exists.
     */
    public static String getUserCountry(Connection con) {
        return str(con, "SELECT Country FROM UserDetail");
    }

    public static boolean storeClientKey(String publicKey, String privateKey, String algorithm, int keySize, int type, Connection con) {
        // The delete keeps ClientKeys to one row per KeyType. Type 1 is read back as the RSA pair
        // by loadPublicKey and loadPrivateKey, and type 2 by getAESKey.
        run(con, "DELETE FROM ClientKeys WHERE KeyType=?", type);
        run(con, "INSERT INTO ClientKeys VALUES(?,?,?,?,?)", publicKey, privateKey, algorithm, keySize, type);
        // true in every case, since run does not report SQL errors.
        return true;
    }

    public static String loadPrivateKey(Connection con) {
        // "" when no type 1 key is stored.
        return str(con, "SELECT PrivateKey FROM ClientKeys WHERE KeyType=1");
    }

    public static String loadPublicKey(Connection con) {
        return str(con, "SELECT PublicKey FROM ClientKeys WHERE KeyType=1");
    }

    /** The session key kept as the symmetric key (type 2). */
    public static String getAESKey(Connection con) {
        // The symmetric key is read from the PublicKey column of the type 2 row; "" when there is
        // none.
        return str(con, "SELECT PublicKey FROM ClientKeys WHERE KeyType=2");
    }

    public static void storeMasterInfo(Connection con, String id, String ip, int port) {
        // ServerType '0' marks the master and '1' the slave. A row that clashes with a unique key
        // is replaced as a whole, so the replaced row's IsCurrent falls back to the column
        // default.
        run(con, "INSERT OR REPLACE INTO MessagingServers(ServerType,ServerID,IP,Port) VALUES('0',?,?,?)", id, ip, port);
    }

    public static void storeSlaveInfo(Connection con, String id, String ip, int port) {
        // Same statement as storeMasterInfo, with ServerType '1'.
        run(con, "INSERT OR REPLACE INTO MessagingServers(ServerType,ServerID,IP,Port) VALUES('1',?,?,?)", id, ip, port);
    }

    public static void updateMasterInfo(Connection con, String id, String ip, int port) {
        // Same statement as storeMasterInfo.
        storeMasterInfo(con, id, ip, port);
    }

    public static void updateSlaveInfo(Connection con, String id, String ip, int port) {
        // Same statement as storeSlaveInfo.
        storeSlaveInfo(con, id, ip, port);
    }

    public static void storeMessageServerInfo(Connection con, String mId, String mIp, int mPort, String sId, String sIp, int sPort) {
        // Writes the master row, then the slave row.
        storeMasterInfo(con, mId, mIp, mPort);
        storeSlaveInfo(con, sId, sIp, sPort);
    }

    public static boolean isMasterExists(Connection con) {
        // True when at least one master row exists.
        return has(con, "SELECT 1 FROM MessagingServers WHERE ServerType='0'");
    }

    public static boolean isSlaveExists(Connection con) {
        return has(con, "SELECT 1 FROM MessagingServers WHERE ServerType='1'");
    }

    /** "MMIP", "MMP", "MSIP", "MSP" and the ids "MID", "SID". */
    public static HashMap getMessagingServerInfo(Connection con) {
        HashMap<String, String> map = new HashMap<String, String>();
        // When a server row is missing, row gives an empty map and its three values in the result
        // are null. Ports come back as text.
        HashMap<String, String> m = row(con, "SELECT ServerID,IP,Port FROM MessagingServers WHERE ServerType='0'");
        HashMap<String, String> s = row(con, "SELECT ServerID,IP,Port FROM MessagingServers WHERE ServerType='1'");
        map.put("MID", m.get("ServerID"));
        map.put("MMIP", m.get("IP"));
        map.put("MMP", m.get("Port"));
        map.put("SID", s.get("ServerID"));
        map.put("MSIP", s.get("IP"));
        map.put("MSP", s.get("Port"));
        return map;
    }

    public static void setCurrentServer(Connection con, String type) {
        // ServerType=? is 1 for the matching row and 0 for the others, so one statement marks the
        // given type current and clears the rest. Example: type "1" gives the slave IsCurrent 1
        // and the master 0. A type with no row clears them all.
        run(con, "UPDATE MessagingServers SET IsCurrent=(ServerType=?)", type);
    }

    /** True when the slave is the current server. */
    public static boolean getCurrentServer(Connection con) {
        // False as well when no row is current or when the master is current.
        return has(con, "SELECT 1 FROM MessagingServers WHERE ServerType='1' AND IsCurrent=1");
    }

    /** Id of the messaging server in use: the gateway chits and messages are made on. */
    public static String getGatewayId(Connection con) {
        // IsCurrent DESC puts the current server first. When none is current, ServerType order
        // puts master '0' before slave '1'. "" when no server is stored.
        return str(con, "SELECT ServerID FROM MessagingServers ORDER BY IsCurrent DESC,ServerType");
    }

    public static HashMap<String, String> getPreferences(Connection con) {
        // Keys "PL", "SL", "VE" and "AE" from the first Preferences row.
        return row(con, "SELECT PL,SL,VE,AE FROM Preferences");
    }

    public static void updatePreferences(Connection con, String pId, String sId, String aE, String vE, String ts) {
        // Has no WHERE, so every Preferences row is updated.
        run(con, "UPDATE Preferences SET PL=?,SL=?,AE=?,VE=?,TimeStamp=?", pId, sId, aE, vE, ts);
    }

    public static void storeRemoteDevice(Connection con, String deviceId, String deviceName) {
        // The two values fill RemoteDevice in declared column order.
        run(con, "INSERT INTO RemoteDevice VALUES(?,?)", deviceId, deviceName);
    }

    public static void deleteRemoteDevice(Connection con) {
        // Removes every remote device row.
        run(con, "DELETE FROM RemoteDevice");
    }

    /** "id,name" of each device the user is also logged in on. */
    public static ArrayList getDeviceDetail(Connection con) {
        // When the id or the name is NULL, || gives NULL, which col turns into "".
        return col(con, "SELECT DeviceID||','||DeviceName FROM RemoteDevice");
    }

    public static void storeStampView(Connection con, String stampId, String ts) {
        // Records that a stamp was viewed, with the given time.
        run(con, "INSERT INTO StampView VALUES(?,?)", stampId, ts);
    }

    // ================= offline activity and timestamps =================
    public static void storeOfflineTable(Connection con, String methodName, String ts, String id, String subId) {
        // Queues one action made while offline. OfflineActivityID is left to the database, and
        // getPeekOfflineActivity takes the lowest id first, so actions come back in id order.
        run(con, "INSERT INTO OfflineActivity(MethodName,TimeStamp,ID,SubID) VALUES(?,?,?,?)", methodName, ts, id, subId);
    }

    public static String getOfflineActivityID(Connection con) {
        // The highest queued id; "" when the queue is empty, since MAX over no rows gives NULL.
        return str(con, "SELECT MAX(OfflineActivityID) FROM OfflineActivity");
    }

    /** The oldest offline activity: "OAID", "MN", "TIME", "ID", "SID". */
    public static HashMap<String, String> getPeekOfflineActivity(Connection con) {
        // Reads without removing. removeOfflineActivity must be called with "OAID" once the action
        // is done, or the same row comes back on the next peek. An empty map when nothing is
        // queued.
        return row(con, "SELECT OfflineActivityID AS OAID,MethodName AS MN,TimeStamp AS TIME,ID,SubID AS SID FROM OfflineActivity ORDER BY OfflineActivityID");
    }

    public static void removeOfflineActivity(Connection con, int activityId) {
        run(con, "DELETE FROM OfflineActivity WHERE OfflineActivityID=?", activityId);
    }

    public static boolean isOfflineDataPresent(Connection con) {
        // True while any offline action is still queued.
        return has(con, "SELECT 1 FROM OfflineActivity");
    }

    public static HashMap getClientTimeStamp(Connection con) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Task to ClientTS for every task; a NULL stamp stays null in the map.
        for (HashMap<String, String> r : rows(con, "SELECT Task,ClientTS FROM TimeStamps")) {
            map.put(r.get("Task"), r.get("ClientTS"));
        }
        return map;
    }

    public static String getClientTimeStamp(Connection con, String task) {
        // "" when the task or its stamp is missing.
        return str(con, "SELECT ClientTS FROM TimeStamps WHERE Task=?", task);
    }

    public static HashMap getServerTimeStamp(Connection con) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Task to ServerTS for every task; a NULL stamp stays null.
        for (HashMap<String, String> r : rows(con, "SELECT Task,ServerTS FROM TimeStamps")) {
            map.put(r.get("Task"), r.get("ServerTS"));
        }
        return map;
    }

    public static String getServerTimeStamp(Connection con, String task) {
        // "" when the task or its stamp is missing.
        return str(con, "SELECT ServerTS FROM TimeStamps WHERE Task=?", task);
    }

    public static void storeServerTimeStamp(Connection con, String ts) {
        // Sets ServerTS on every task row at once; a task without a row is not created.
        run(con, "UPDATE TimeStamps SET ServerTS=?", ts);
    }

    public static void storeClientTimeStamp(Connection con, String ts) {
        // Sets ClientTS on every task row at once; a task without a row is not created.
        run(con, "UPDATE TimeStamps SET ClientTS=?", ts);
    }

    public static void storeTimeStamp(Connection con, String task, String ts) {
        // INSERT OR IGNORE adds the task row only when the schema does not reject it as a
        // duplicate. With Task unique, the row then exists once and the UPDATE sets its ServerTS,
        // while a new row's other columns keep their defaults.
        run(con, "INSERT OR IGNORE INTO TimeStamps(Task) VALUES(?)", task);
        run(con, "UPDATE TimeStamps SET ServerTS=? WHERE Task=?", ts, task);
    }

    public static void storeTimeStampOffline(Connection con, String task, String ts) {
        run(con, "INSERT OR IGNORE INTO TimeStamps(Task) VALUES(?)", task);
        // Same pattern as storeTimeStamp, writing OfflineTS.
        run(con, "UPDATE TimeStamps SET OfflineTS=? WHERE Task=?", ts, task);
    }

    public static void updateClientTimeStamp(Connection con, String task, String ts) {
        run(con, "INSERT OR IGNORE INTO TimeStamps(Task) VALUES(?)", task);
        // Same pattern as storeTimeStamp, writing ClientTS.
        run(con, "UPDATE TimeStamps SET ClientTS=? WHERE Task=?", ts, task);
    }

    public static void updateServerTimeStamp(Connection con, String task, String ts) {
        // Same as storeTimeStamp.
        storeTimeStamp(con, task, ts);
    }

    // table and id field names below come from EnumField's constants, never from input
    public static void updateServerTimeStamp(Connection con, String table, String idField, String id, String ts) {
        // table and idField are pasted into the SQL text while ts and id are bound, so each table
        // and field pair gets its own cached statement.
        run(con, "UPDATE " + table + " SET TimeStamp=? WHERE " + idField + "=?", ts, id);
    }

    public static void updateTimeStamp(Connection con, String table, String idField, String id, String ts) {
        // Same statement as updateServerTimeStamp with a table.
        run(con, "UPDATE " + table + " SET TimeStamp=? WHERE " + idField + "=?", ts, id);
    }

    public static void updateServerTimeStampInTable(Connection con, String table, String ts, String idField, String id) {
        // Same statement again; this overload takes ts before idField and id.
        run(con, "UPDATE " + table + " SET TimeStamp=? WHERE " + idField + "=?", ts, id);
    }

    public static String getTimeStamp(Connection con, String table, String idField, String id) {
        // "" when no row matches or its TimeStamp is NULL.
        return str(con, "SELECT TimeStamp FROM " + table + " WHERE " + idField + "=?", id);
    }

    public static ArrayList<String> getNonSyncRecords(Connection con, String clientTS, String serverTS, String table, String idField) {
        // Ids of rows changed after serverTS and up to clientTS. Example: with serverTS "t1" and
        // clientTS "t3", rows stamped t2 and t3 come back and t1 does not.
        return col(con, "SELECT " + idField + " FROM " + table + " WHERE TimeStamp>? AND TimeStamp<=?", serverTS, clientTS);
    }

    public static void updateNonSyncRecords(Connection con, String id, String ts, String table, String idField) {
        // Same statement as updateTimeStamp, with the arguments in another order.
        run(con, "UPDATE " + table + " SET TimeStamp=? WHERE " + idField + "=?", ts, id);
    }

    // ================= contacts (email contacts are rows with ServerContactID "E") =================
    public static void storeMyContact(Connection con, String userId, String userName, String firstName, String lastName, String country,
            int blocked, String requestStatus, int markForDeletion, String ts, String email) {
        // ContactID is left out of the column list, so the database assigns the local id.
        // ServerContactID holds the server's id, or "E" for an email contact.
        run(con, "INSERT INTO MyContacts(ServerContactID,UserName,FirstName,LastName,Country,Blocked,RequestStatus,MarkForDeletion,TimeStamp,Email) VALUES(?,?,?,?,?,?,?,?,?,?)",
                userId, userName, firstName, lastName, country, blocked, requestStatus, markForDeletion, ts, email);
    }

    public static void storeContactDetails(Connection con, String userId, String userName, String firstName, String lastName, String country,
            int blocked, String requestStatus, int markForDeletion, String ts, String email, String homePhone, String mobilePhone, String workPhone, String address) {
        // Runs as two statements.
        storeMyContact(con, userId, userName, firstName, lastName, country, blocked, requestStatus, markForDeletion, ts, email);
        // last_insert_rowid() is the rowid of the latest successful insert on this connection. The
        // phone and address land on the row that storeMyContact just added only if ContactID is
        // that rowid and no other insert runs between the two statements; the class lock covers
        // each statement, not the pair.
        run(con, "UPDATE MyContacts SET HomePhone=?,MobilePhone=?,WorkPhone=?,Address=? WHERE ContactID=last_insert_rowid()", homePhone, mobilePhone, workPhone, address);
    }

    /** byEmail: the email contact with that address becomes the user's contact. */
    public static void updateContactInformation(Connection con, String userId, String firstName, String lastName, String country, String userName,
            String homePhone, String mobilePhone, String workPhone, String address, String email, boolean byEmail) {
        // The last ? is the email when byEmail is set, otherwise userId, matching the WHERE chosen
        // above. Example: byEmail with "a@x" turns the row with ServerContactID 'E' and Email
        // 'a@x' into a server contact with the new id.
        run(con, "UPDATE MyContacts SET ServerContactID=?,FirstName=?,LastName=?,Country=?,UserName=?,HomePhone=?,MobilePhone=?,WorkPhone=?,Address=?,Email=? WHERE "
                + (byEmail ? "ServerContactID='E' AND Email=?" : "ServerContactID=?"),
                userId, firstName, lastName, country, userName, homePhone, mobilePhone, workPhone, address, email, byEmail ? email : userId);
    }

    public static void updateMyContactInfo(Connection con, String userId, String firstName, String lastName, String country, String userName,
            String phone, String mobile, String office, String address, String email) {
        // Looks the contact up by server id: phone goes to HomePhone, mobile to MobilePhone and
        // office to WorkPhone.
        updateContactInformation(con, userId, firstName, lastName, country, userName, phone, mobile, office, address, email, false);
    }

    public static boolean isContactExists(Connection con, String serverId) {
        // True when at least one MyContacts row has this server id.
        return has(con, "SELECT 1 FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static boolean isEmailExists(Connection con, String email) {
        // Looks only at email rows (ServerContactID 'E'), including marked ones.
        return has(con, "SELECT 1 FROM MyContacts WHERE ServerContactID='E' AND Email=?", email);
    }

    public static String getTempEmailID(Connection con, String email) {
        // The local ContactID of the email contact; "" when there is none.
        return str(con, "SELECT ContactID FROM MyContacts WHERE ServerContactID='E' AND Email=?", email);
    }

    public static String getEmailTmpContactId(Connection con, String email) {
        // Same as getTempEmailID.
        return getTempEmailID(con, email);
    }

    public static String getEmailContact(Connection con, String tempContactId) {
        // The address stored on a local contact id; "" when unknown.
        return str(con, "SELECT Email FROM MyContacts WHERE ContactID=?", tempContactId);
    }

    public static void deleteEmail(Connection con, String email) {
        // Removes the email row outright, unlike setMFDEmail, which only marks it.
        run(con, "DELETE FROM MyContacts WHERE ServerContactID='E' AND Email=?", email);
    }

    public static boolean markForDeletionEmail(Connection con, String email) {
        // True only when the email row exists and is marked.
        return has(con, "SELECT 1 FROM MyContacts WHERE ServerContactID='E' AND Email=? AND MarkForDeletion=1", email);
    }

    public static void setMFDEmail(Connection con, String email, String ts) {
        // Marks the row and stamps it with ts, so getNonSyncDEmail lists it when ts lies in the
        // unsynchronised range.
        run(con, "UPDATE MyContacts SET MarkForDeletion=1,TimeStamp=? WHERE ServerContactID='E' AND Email=?", ts, email);
    }

    public static void updateMFDEmail(Connection con, String email) {
        // Clears the mark and leaves TimeStamp as it was.
        run(con, "UPDATE MyContacts SET MarkForDeletion=0 WHERE ServerContactID='E' AND Email=?", email);
    }

    public static void updateEmailTS(Connection con, String email, String ts) {
        // Restamps the email row so getNonSyncEmail picks it up.
        run(con, "UPDATE MyContacts SET TimeStamp=? WHERE ServerContactID='E' AND Email=?", ts, email);
    }

    public static void updateEmailTimeStamp(Connection con, String ts, String email) {
        // Takes ts before email, the other way round from updateEmailTS.
        updateEmailTS(con, email, ts);
    }

    public static String getTempContactId(Connection con, String serverId) {
        // The local ContactID for a server id, or "". All email rows share "E", so a lookup with
        // "E" returns just one of them.
        return str(con, "SELECT ContactID FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static String getTempContactIds(Connection con, String serverIds) {
        // Example: "7,9" gives the local ids of 7 and 9 joined with a comma; unknown ids are left
        // out.
        return each(con, "SELECT ContactID FROM MyContacts WHERE ServerContactID=?", serverIds);
    }

    public static String getServerContactId(Connection con, String tempIds) {
        // The reverse of getTempContactIds: local ids in, server ids out.
        return each(con, "SELECT ServerContactID FROM MyContacts WHERE ContactID=?", tempIds);
    }

    public static String getTempOtherContactIds(Connection con, String serverId) {
        // OtherContactID of a server id; "" when there is none.
        return str(con, "SELECT OtherContactID FROM OtherContacts WHERE ServerContactID=?", serverId);
    }

    /** "C"/"CI": own contact ids with their introducers; "OC"/"OCI": the server ids that are no own contacts. */
    public static HashMap getTempMyContactIds(Connection con, String serverIds, String introducers) {
        String[] ids = serverIds.split(",");
        String[] ins = introducers.split(",");
        String c = "", ci = "", oc = "", oci = "";
        // Introducers pair with ids by position, and a missing introducer is "". Example:
        // serverIds "7,9" with introducers "-1,5", where 7 is own contact 3 and 9 is not, give
        // C="3", CI="-1", OC="9", OCI="5".
        for (int i = 0; i < ids.length; i++) {
            String in = i < ins.length ? ins[i] : "";
            String tmp = getTempContactId(con, ids[i]);
            if (!tmp.equals("")) {
                c += (c.length() > 0 ? "," : "") + tmp;
                ci += (ci.length() > 0 ? "," : "") + in;
            } else if (ids[i].length() > 0) {
                oc += (oc.length() > 0 ? "," : "") + ids[i];
                oci += (oci.length() > 0 ? "," : "") + in;
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("C", c);
        map.put("CI", ci);
        map.put("OC", oc);
        map.put("OCI", oci);
        return map;
    }

    /** "OC": the other-contact ids of the server ids, "OCI": their introducers. */
    public static HashMap getTempOtherContactIds(Connection con, String serverIds, String introducers) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Unknown server ids are left out of OC.
        map.put("OC", each(con, "SELECT OtherContactID FROM OtherContacts WHERE ServerContactID=?", serverIds));
        // The introducers are passed back unchanged, not filtered along with the ids.
        map.put("OCI", introducers);
        return map;
    }

    /** The contact id of a server id: own contact first, else other contact. */
    public static String getLocalContactId(Connection con, String serverId) {
        // Example: server id 7 with no own contact but other contact 12 gives "12". "" when
        // neither table has it, and the result does not tell which table it came from.
        String id = getTempContactId(con, serverId);
        return id.equals("") ? getTempOtherContactIds(con, serverId) : id;
    }

    public static String isMyContact(Connection con, String contactId) {
        // Looks up a local ContactID and answers as text, "1" or "0".
        return has(con, "SELECT 1 FROM MyContacts WHERE ContactID=?", contactId) ? "1" : "0";
    }

    public static String isMyServerContact(Connection con, String serverId) {
        // The text form of isContactExists for a server id.
        return isContactExists(con, serverId) ? "1" : "0";
    }

    public static boolean isServerContactIDExists(Connection con, String serverIds) {
        // True only when every comma-separated server id has a MyContacts row; it stops at the
        // first missing one. An empty text is checked as the single id "".
        for (String id : serverIds.split(",")) {
            if (!isContactExists(con, id)) {
                return false;
            }
        }
        return true;
    }

    public static String getContactStatus(Connection con, String serverId) {
        // RequestStatus of a server id; "" when the contact is unknown or the status is NULL.
        return str(con, "SELECT RequestStatus FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static String getRequestStatus(Connection con, String serverId) {
        // Same as getContactStatus.
        return getContactStatus(con, serverId);
    }

    public static void updateRequestStatus(Connection con, String status, String serverId, String ts) {
        // The new ts places the change in the synchronisation ranges: 'A' is read by
        // getNonSyncAContact, 'RJ' by getNonSyncRContact and 'P' by getNonSyncADDContact.
        run(con, "UPDATE MyContacts SET RequestStatus=?,TimeStamp=? WHERE ServerContactID=?", status, ts, serverId);
    }

    public static void updateContactTimeStamp(Connection con, String serverId, String ts) {
        // Restamps the contact without changing its status.
        run(con, "UPDATE MyContacts SET TimeStamp=? WHERE ServerContactID=?", ts, serverId);
    }

    public static boolean isPendingContactExists(Connection con) {
        // The same 'R' rows that getPendingRequest lists.
        return has(con, "SELECT 1 FROM MyContacts WHERE RequestStatus='R'");
    }

    /** Requests received and not answered: server id to name. */
    public static HashMap<String, String> getPendingRequest(Connection con) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The name is FirstName, a space and LastName; if either is NULL the whole name is null in
        // the map.
        for (HashMap<String, String> r : rows(con, "SELECT ServerContactID,FirstName||' '||LastName AS N FROM MyContacts WHERE RequestStatus='R'")) {
            map.put(r.get("ServerContactID"), r.get("N"));
        }
        return map;
    }

    /** "FN", "LN", "CN", "UN", "EM", "HP", "MP", "WP", "ADR" of a contact. */
    public static HashMap<String, String> getMyContactDetails(Connection con, String serverId) {
        // An empty map for an unknown server id.
        return row(con, "SELECT FirstName AS FN,LastName AS LN,Country AS CN,UserName AS UN,Email AS EM,HomePhone AS HP,MobilePhone AS MP,"
                + "WorkPhone AS WP,Address AS ADR FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static String getFirstName(Connection con, String serverId) {
        // By server id; "" when unknown.
        return str(con, "SELECT FirstName FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static String getLastName(Connection con, String serverId) {
        return str(con, "SELECT LastName FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static String getOtherContactFirstName(Connection con, String serverId) {
        // Reads OtherContacts, not MyContacts.
        return str(con, "SELECT FirstName FROM OtherContacts WHERE ServerContactID=?", serverId);
    }

    public static String getContactName(Connection con, String contactId) {
        // By local ContactID, unlike getFirstName, which takes a server id.
        return str(con, "SELECT FirstName FROM MyContacts WHERE ContactID=?", contactId);
    }

    /** "name,contactId" of an own or other contact. */
    public static String getContactFirstNameMyContactID(Connection con, String contactId) {
        // Own contacts are matched on ContactID and other contacts on OtherContactID, so one
        // number can hit either table, and an own contact wins. "" when neither has it or the
        // first name is NULL.
        String n = str(con, "SELECT FirstName||','||ContactID FROM MyContacts WHERE ContactID=?", contactId);
        return n.equals("") ? str(con, "SELECT FirstName||','||OtherContactID FROM OtherContacts WHERE OtherContactID=?", contactId) : n;
    }

    /** "first,last" of the writer of a message: the user, a contact or another contact. */
    public static String getMessageOwnerDetail(Connection con, String userId) {
        // The search goes through the user, then own contacts, then other contacts. COALESCE turns
        // an empty or NULL last name into one space, so split(",") still yields two parts.
        // Example: "Ann,Lee" or "Ann, ".
        String n = str(con, "SELECT FirstName||','||COALESCE(NULLIF(LastName,''),' ') FROM UserDetail WHERE UserID=?", userId);
        if (n.equals("")) {
            n = str(con, "SELECT FirstName||','||COALESCE(NULLIF(LastName,''),' ') FROM MyContacts WHERE ServerContactID=?", userId);
        }
        if (n.equals("")) {
            n = str(con, "SELECT FirstName||','||COALESCE(NULLIF(LastName,''),' ') FROM OtherContacts WHERE ServerContactID=?", userId);
        }
        // An unknown id comes back as the id, a comma and a space, e.g. "42, ".
        return n.equals("") ? userId + ", " : n;
    }

    public static String getChitOwnerDetail(String ownerId, Connection con) {
        // The text before the first comma: the first name, or the id itself for an unknown owner.
        return getMessageOwnerDetail(con, ownerId).split(",")[0];
    }

    public static void deleteContact(Connection con, String tempIds) {
        // Each local id is deleted with its own statement. Group memberships stay until
        // deleteContactFromGroup or deleteContactFromGroupDatabase removes them.
        for (String id : tempIds.split(",")) {
            run(con, "DELETE FROM MyContacts WHERE ContactID=?", id);
        }
    }

    public static void deleteContactFromGroup(Connection con, String tempIds) {
        // Deletes every membership of each local id, in all groups.
        for (String id : tempIds.split(",")) {
            run(con, "DELETE FROM GroupOfContacts WHERE ContactID=?", id);
        }
    }

    public static void deleteContactFromDatabase(Connection con, String serverId) {
        // Deletes every MyContacts row with this server id.
        run(con, "DELETE FROM MyContacts WHERE ServerContactID=?", serverId);
    }

    public static void deleteContactFromGroupDatabase(Connection con, String serverId) {
        // Removes every membership whose contact is no longer in MyContacts, for all contacts at
        // once, so it has to run after the contact rows are deleted.
        run(con, "DELETE FROM GroupOfContacts WHERE ContactID NOT IN (SELECT ContactID FROM MyContacts)");
    }

    public static void deleteContactFromServerGroup(Connection con, String serverId, String serverGroupId) {
        // Both ids are server ids, mapped to local ids by the subqueries. The membership is
        // deleted, not marked.
        run(con, "DELETE FROM GroupOfContacts WHERE ContactID IN (SELECT ContactID FROM MyContacts WHERE ServerContactID=?)"
                + " AND UserGroupsID IN (SELECT UserGroupsID FROM UserGroups WHERE ServerGroupID=?)", serverId, serverGroupId);
    }

    public static boolean markForDeletionContact(Connection con, String serverId) {
        // True only when the contact exists and is marked.
        return has(con, "SELECT 1 FROM MyContacts WHERE ServerContactID=? AND MarkForDeletion=1", serverId);
    }

    public static void setMFDContact(Connection con, String tempIds, String ts) {
        for (String id : tempIds.split(",")) {
            // Marks and stamps each local id, so getNonSyncRemoveContact lists it under ts.
            run(con, "UPDATE MyContacts SET MarkForDeletion=1,TimeStamp=? WHERE ContactID=?", ts, id);
        }
    }

    public static void setMFDContactGroups(Connection con, String tempIds, String ts) {
        for (String id : tempIds.split(",")) {
            // Marks every membership of the listed contacts under the same ts, where
            // getNonSyncRemoveContactGroup finds them.
            run(con, "UPDATE GroupOfContacts SET MarkForDeletion='1',TimeStamp=? WHERE ContactID=?", ts, id);
        }
    }

    public static void updateMFDContact(Connection con, String serverId) {
        // Clears the mark and leaves TimeStamp as it was.
        run(con, "UPDATE MyContacts SET MarkForDeletion=0 WHERE ServerContactID=?", serverId);
    }

    public static void storeOtherContactDetail(Connection con, String serverId, String firstName, String lastName, String country, String userName) {
        // OtherContactID is left to the database.
        run(con, "INSERT INTO OtherContacts(ServerContactID,FirstName,LastName,Country,UserName) VALUES(?,?,?,?,?)", serverId, firstName, lastName, country, userName);
    }

    public static void storeMyContactToOtherContact(Connection con, String tempId) {
        // Copies the own contact's identity fields into OtherContacts and skips the copy when the
        // server id is already there, so a second call adds no duplicate. The own row stays in
        // place.
        run(con, "INSERT INTO OtherContacts(ServerContactID,FirstName,LastName,Country,UserName) SELECT ServerContactID,FirstName,LastName,Country,UserName"
                + " FROM MyContacts WHERE ContactID=? AND ServerContactID NOT IN (SELECT ServerContactID FROM OtherContacts)", tempId);
    }

    public static boolean isOtherContactExists(Connection con, String serverId) {
        // Looks up by server id.
        return has(con, "SELECT 1 FROM OtherContacts WHERE ServerContactID=?", serverId);
    }

    public static String getOtherContactID(Connection con, String serverId) {
        // Same as getTempOtherContactIds for one server id.
        return getTempOtherContactIds(con, serverId);
    }

    public static void deleteFromOtherContact(Connection con, String otherContactId) {
        // Deletes by the local OtherContactID.
        run(con, "DELETE FROM OtherContacts WHERE OtherContactID=?", otherContactId);
    }

    public static void deleteOtherServerContact(Connection con, String serverId) {
        // Deletes by server id.
        run(con, "DELETE FROM OtherContacts WHERE ServerContactID=?", serverId);
    }

    private static ArrayList<Contact> contacts(ArrayList<HashMap<String, String>> list) {
        ArrayList<Contact> result = new ArrayList<Contact>();
        for (HashMap<String, String> r : list) {
            // Builds one Contact per row from FirstName, LastName, UserName, Country and
            // ServerContactID; a missing column gives null.
            result.add(new Contact(r.get("FirstName"), r.get("LastName"), r.get("UserName"), r.get("Country"), r.get("ServerContactID")));
        }
        return result;
    }

    public static ArrayList<Contact> getOtherContactDetails(Connection con) {
        // Every row of OtherContacts, in no set order.
        return contacts(rows(con, "SELECT * FROM OtherContacts"));
    }

    /** The other contacts (no own contacts) a chit is sent to. */
    public static ArrayList<Contact> getOtherContactDetails(Connection con, String chitId) {
        // Joins on OtherContactID and keeps only live recipient rows whose IsMyContact is '0'.
        return contacts(rows(con, "SELECT o.* FROM OtherContacts o JOIN Chit_Send_To_Contacts s ON s.ContactID=o.OtherContactID"
                + " WHERE s.ChitID=? AND s.IsMyContact='0' AND s.MarkForDeletion='0'", chitId));
    }

    public static boolean isUserExistInChits(Connection con, String serverId) {
        // Matches the server id as either owner or sender.
        return has(con, "SELECT 1 FROM Chits WHERE OwnerID=? OR SenderID=?", serverId, serverId);
    }

    public static boolean isUserExistInMessage(Connection con, String tempId) {
        // The local id is mapped to its server id, since Messages.UserID holds server ids. An
        // unknown local id compares against NULL and matches nothing.
        return has(con, "SELECT 1 FROM Messages WHERE UserID=(SELECT ServerContactID FROM MyContacts WHERE ContactID=?)", tempId);
    }

    public static boolean isUserExistInChitContacts(Connection con, String tempId) {
        // Only own-contact recipient rows count, marked ones included.
        return has(con, "SELECT 1 FROM Chit_Send_To_Contacts WHERE ContactID=? AND IsMyContact='1'", tempId);
    }

    public static boolean isUserExistInAttachments(Connection con, String tempId) {
        // Maps the local id to a server id the same way as isUserExistInMessage.
        return has(con, "SELECT 1 FROM ChitAttachments WHERE OwnerID=(SELECT ServerContactID FROM MyContacts WHERE ContactID=?)", tempId);
    }

    private static ContactDB contactDB(HashMap<String, String> r) {
        // The row's local ContactID becomes the ContactDB's first value, and statusOf supplies its
        // state.
        return new ContactDB(r.get("ContactID"), r.get("FirstName"), r.get("LastName"), r.get("ServerContactID"), statusOf(r));
    }

    /** Tree state: "A" accepted, "P" asked and waiting (and email contacts); others are not shown. */
    private static String statusOf(HashMap<String, String> r) {
        // Email rows ("E") show as "P". A NULL RequestStatus becomes the text "null" through
        // String.valueOf.
        return "E".equals(r.get("ServerContactID")) ? "P" : String.valueOf(r.get("RequestStatus"));
    }

    /** Contacts that are in no group. */
    public static HashMap<String, ContactDB> getMyContact(Connection con) {
        HashMap<String, ContactDB> map = new HashMap<String, ContactDB>();
        // A contact counts as grouped only through a live membership ('0'). One whose memberships
        // are all marked shows here again, and marked contacts are left out. Keyed by local
        // ContactID.
        for (HashMap<String, String> r : rows(con, "SELECT * FROM MyContacts WHERE MarkForDeletion=0 AND ContactID NOT IN"
                + " (SELECT ContactID FROM GroupOfContacts WHERE MarkForDeletion='0')")) {
            map.put(r.get("ContactID"), contactDB(r));
        }
        return map;
    }

    /** Each group with the contacts in it. */
    public static HashMap<Group, ArrayList> getUserContactGroup(Connection con) {
        HashMap<Group, ArrayList> map = new HashMap<Group, ArrayList>();
        // Runs one contact query per live group. A contact in two groups appears in both lists,
        // and a group without live members maps to an empty list. HashMap gives the groups no
        // order.
        for (HashMap<String, String> g : rows(con, "SELECT UserGroupsID,GroupName FROM UserGroups WHERE MarkForDeletion='0'")) {
            ArrayList<ContactDB> list = new ArrayList<ContactDB>();
            for (HashMap<String, String> r : rows(con, "SELECT c.* FROM MyContacts c JOIN GroupOfContacts g ON g.ContactID=c.ContactID"
                    + " WHERE g.UserGroupsID=? AND g.MarkForDeletion='0' AND c.MarkForDeletion=0", g.get("UserGroupsID"))) {
                list.add(contactDB(r));
            }
            map.put(new Group(g.get("UserGroupsID"), g.get("GroupName")), list);
        }
        return map;
    }

    // ================= groups =================
    public static void storeGroupDetails(String groupName, int serverGroupId, String ts, String markForDeletion, Connection con) {
        // UserGroupsID is left to the database.
        run(con, "INSERT INTO UserGroups(GroupName,ServerGroupID,TimeStamp,MarkForDeletion) VALUES(?,?,?,?)", groupName, serverGroupId, ts, markForDeletion);
    }

    public static void updateGroupDetails(String groupName, int serverGroupId, String ts, String markForDeletion, Connection con) {
        // Finds the group by name, so every row with that name, marked ones included, is updated.
        run(con, "UPDATE UserGroups SET ServerGroupID=?,TimeStamp=?,MarkForDeletion=? WHERE GroupName=?", serverGroupId, ts, markForDeletion, groupName);
    }

    public static int getGroupCount(Connection con) {
        // Counts live groups; COUNT always yields a number, so num can parse it.
        return num(con, "SELECT COUNT(*) FROM UserGroups WHERE MarkForDeletion='0'");
    }

    public static String getGroupIdForName(Connection con, String groupName) {
        // Marked groups match too; "" when no group has the name.
        return str(con, "SELECT UserGroupsID FROM UserGroups WHERE GroupName=?", groupName);
    }

    /** The groups a contact is in. */
    public static ArrayList getGroupId(Connection con, String contactId) {
        // Only live memberships count.
        return col(con, "SELECT UserGroupsID FROM GroupOfContacts WHERE ContactID=? AND MarkForDeletion='0'", contactId);
    }

    public static String getGroupName(Connection con, String tempGroupId) {
        // "" for an unknown local id.
        return str(con, "SELECT GroupName FROM UserGroups WHERE UserGroupsID=?", tempGroupId);
    }

    public static String getGroupNameFromServerId(Connection con, String serverGroupId) {
        // Reverse lookup by the server's group id.
        return str(con, "SELECT GroupName FROM UserGroups WHERE ServerGroupID=?", serverGroupId);
    }

    public static String getServerGroupId(Connection con, String tempGroupIds) {
        // Local ids in, server ids out, joined with commas; unknown ids are left out.
        return each(con, "SELECT ServerGroupID FROM UserGroups WHERE UserGroupsID=?", tempGroupIds);
    }

    public static String getTempGroupIds(Connection con, String serverGroupIds) {
        // Server ids in, local ids out, joined with commas.
        return each(con, "SELECT UserGroupsID FROM UserGroups WHERE ServerGroupID=?", serverGroupIds);
    }

    public static boolean isGroupExists(Connection con, String groupName) {
        // A group marked for deletion does not count, so this is false for its name.
        return has(con, "SELECT 1 FROM UserGroups WHERE GroupName=? AND MarkForDeletion='0'", groupName);
    }

    public static boolean isGroupIdExists(Connection con, String serverGroupId) {
        // Marked groups count here, unlike in isGroupExists.
        return has(con, "SELECT 1 FROM UserGroups WHERE ServerGroupID=?", serverGroupId);
    }

    public static boolean isTempGroupExists(Connection con, String tempGroupId) {
        return has(con, "SELECT 1 FROM UserGroups WHERE UserGroupsID=?", tempGroupId);
    }

    public static boolean isServerGroupIDExists(Connection con, String serverGroupIds) {
        // True only when every comma-separated server id has a group; it stops at the first
        // missing one.
        for (String id : serverGroupIds.split(",")) {
            if (!isGroupIdExists(con, id)) {
                return false;
            }
        }
        return true;
    }

    public static void renameGroup(Connection con, String tempGroupId, String groupName, String ts) {
        // Finds the group by local id. The stamp lets getNonSyncCRN list the rename when the group
        // already has a server id.
        run(con, "UPDATE UserGroups SET GroupName=?,TimeStamp=? WHERE UserGroupsID=?", groupName, ts, tempGroupId);
    }

    public static void updateGroupName(Connection con, String groupName, int serverGroupId, String ts) {
        // Finds the group by server id.
        run(con, "UPDATE UserGroups SET GroupName=?,TimeStamp=? WHERE ServerGroupID=?", groupName, ts, serverGroupId);
    }

    public static void updateGroupTS(Connection con, String groupName, String ts) {
        // Finds the group by name, marked ones included.
        run(con, "UPDATE UserGroups SET TimeStamp=? WHERE GroupName=?", ts, groupName);
    }

    public static void deleteGroup(Connection con, String tempGroupIds) {
        // Deletes the group rows only; memberships go through deleteGroupOfContacts.
        for (String id : tempGroupIds.split(",")) {
            run(con, "DELETE FROM UserGroups WHERE UserGroupsID=?", id);
        }
    }

    public static void deleteGroupOfContacts(Connection con, String tempGroupIds) {
        // Deletes every membership of each listed group.
        for (String id : tempGroupIds.split(",")) {
            run(con, "DELETE FROM GroupOfContacts WHERE UserGroupsID=?", id);
        }
    }

    public static void setMFDGroup(Connection con, String tempGroupIds, String ts) {
        // A marked group with ServerGroupID '0' is read by getNonSyncCDG; every marked group is
        // also read by getNonSyncDGroup.
        for (String id : tempGroupIds.split(",")) {
            run(con, "UPDATE UserGroups SET MarkForDeletion='1',TimeStamp=? WHERE UserGroupsID=?", ts, id);
        }
    }

    public static void setMFDGroupContacts(Connection con, String tempGroupIds, String ts) {
        // Marks every membership of each listed group.
        for (String id : tempGroupIds.split(",")) {
            run(con, "UPDATE GroupOfContacts SET MarkForDeletion='1',TimeStamp=? WHERE UserGroupsID=?", ts, id);
        }
    }

    public static void setMFDGroupContacts(Connection con, String contactIds, String groupId, String ts) {
        // Marks only the listed contacts, and only within the one group.
        for (String id : contactIds.split(",")) {
            run(con, "UPDATE GroupOfContacts SET MarkForDeletion='1',TimeStamp=? WHERE ContactID=? AND UserGroupsID=?", ts, id, groupId);
        }
    }

    public static void storeContactInGroup(Connection con, String groupId, String contactId, String ts, String markForDeletion) {
        // Delete then insert keeps one row per group and contact. Re-adding a marked membership
        // replaces it with the new ts and flag.
        run(con, "DELETE FROM GroupOfContacts WHERE UserGroupsID=? AND ContactID=?", groupId, contactId);
        run(con, "INSERT INTO GroupOfContacts(UserGroupsID,ContactID,TimeStamp,MarkForDeletion) VALUES(?,?,?,?)", groupId, contactId, ts, markForDeletion);
    }

    public static boolean isGroupOfContactExists(Connection con, String contactId, String groupId) {
        // Only a live membership counts.
        return has(con, "SELECT 1 FROM GroupOfContacts WHERE ContactID=? AND UserGroupsID=? AND MarkForDeletion='0'", contactId, groupId);
    }

    public static ArrayList<String> getContactFromGroup(Connection con, String groupId) {
        // Local ids of the group's live members.
        return col(con, "SELECT ContactID FROM GroupOfContacts WHERE UserGroupsID=? AND MarkForDeletion='0'", groupId);
    }

    // ================= chits =================
    public static String storeChitDetail(Connection con, String subject, String createdDate, String ownerId, int blocked, int inView, int outView,
            int draft, String senderId, String ts, String isRead, String markForDeletion) {
        // ChitID is left to the database.
        run(con, "INSERT INTO Chits(Subject,CreatedDate,OwnerID,Blocked,InView,OutView,Draft,SenderID,TimeStamp,IsRead,MarkForDeletion) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
                subject, createdDate, ownerId, blocked, inView, outView, draft, senderId, ts, isRead, markForDeletion);
        // MAX(ChitID) right after the insert is taken as the new chit's local id. That holds while
        // ids grow with each insert and nothing else inserts on the connection in between. An
        // empty table gives "".
        return str(con, "SELECT MAX(ChitID) FROM Chits");
    }

    private static ChitData chitData(HashMap<String, String> r) {
        // The ninth ChitData value is always null here, and a NULL TimeStamp becomes "".
        return new ChitData(r.get("ChitID"), r.get("Subject"), r.get("CreatedDate"), r.get("OwnerID"), r.get("InView"), r.get("OutView"),
                r.get("Draft"), r.get("IsRead"), null, r.get("TimeStamp") == null ? "" : r.get("TimeStamp"));
    }

    public static ArrayList getChitDetails(Connection con) {
        ArrayList<ChitData> list = new ArrayList<ChitData>();
        // Live chits in local id order.
        for (HashMap<String, String> r : rows(con, "SELECT * FROM Chits WHERE MarkForDeletion='0' ORDER BY ChitID")) {
            list.add(chitData(r));
        }
        return list;
    }

    public static ChitData getChitDetails(Connection con, String chitId) {
        // Any chit by local id, marked ones included; null when there is none.
        HashMap<String, String> r = row(con, "SELECT * FROM Chits WHERE ChitID=?", chitId);
        return r.isEmpty() ? null : chitData(r);
    }

    public static String getTempChitID(Connection con, String serverChitId, String gatewayId) {
        // A server chit id is matched together with its gateway, since both are stored as the
        // chit's server identity.
        return str(con, "SELECT ChitID FROM Chits WHERE ServerChitID=? AND ChitGatewayID=?", serverChitId, gatewayId);
    }

    public static boolean isChitExists(Connection con, String serverChitId, String gatewayId) {
        return has(con, "SELECT 1 FROM Chits WHERE ServerChitID=? AND ChitGatewayID=?", serverChitId, gatewayId);
    }

    /** "CID" and "CGID" of a chit. */
    public static HashMap<String, String> getServerChitID(Connection con, long chitId) {
        // An empty map for an unknown chit. Both values are null before the server has numbered
        // it.
        return row(con, "SELECT ServerChitID AS CID,ChitGatewayID AS CGID FROM Chits WHERE ChitID=?", chitId);
    }

    public static void storeServerChitId(Connection con, String tempChitId, String serverChitId, String gatewayId, String ts) {
        // Records the server's id and gateway for a local chit and stamps it.
        run(con, "UPDATE Chits SET ServerChitID=?,ChitGatewayID=?,TimeStamp=? WHERE ChitID=?", serverChitId, gatewayId, ts, tempChitId);
    }

    public static void storeServerChitIdMessageId(Connection con, String tempChitId, String serverChitId, String tempMessageId, String messageId) {
        // Two separate updates: the chit gets its server id first, then the message does.
        run(con, "UPDATE Chits SET ServerChitID=? WHERE ChitID=?", serverChitId, tempChitId);
        run(con, "UPDATE Messages SET ServerMessageID=? WHERE MessageID=?", messageId, tempMessageId);
    }

    /** In, out and draft flags joined, e.g. "100". */
    public static String getIODChit(Connection con, String chitId) {
        // || joins the three values as text, so InView 0, OutView 1, Draft 0 gives "010". Any NULL
        // makes the whole result NULL, which str returns as "".
        return str(con, "SELECT InView||OutView||Draft FROM Chits WHERE ChitID=?", chitId);
    }

    public static void storeOldChitIOD(Connection con, String view, String value, String chitId) {
        // The column name comes from viewColumn, so only three names can reach the SQL text.
        run(con, "UPDATE Chits SET " + viewColumn(view) + "=? WHERE ChitID=?", value, chitId);
    }

    private static String viewColumn(String view) {
        // "IN" gives InView, "OUT" gives OutView, and any other text gives Draft. A null view
        // throws NullPointerException at equals.
        return view.equals("IN") ? "InView" : view.equals("OUT") ? "OutView" : "Draft";
    }

    public static String checkViewStatus(Connection con, String view, String chitId) {
        // The single flag of the chosen view, as text.
        return str(con, "SELECT " + viewColumn(view) + " FROM Chits WHERE ChitID=?", chitId);
    }

    public static boolean isDraftPresent(Connection con, String chitId) {
        // Draft=1 only; a missing chit gives false.
        return has(con, "SELECT 1 FROM Chits WHERE ChitID=? AND Draft=1", chitId);
    }

    public static void setRead(Connection con, String chitId, String read) {
        // Sets IsRead to the given text.
        run(con, "UPDATE Chits SET IsRead=? WHERE ChitID=?", read, chitId);
    }

    public static String getReadStatus(Connection con, String chitId) {
        // "" for an unknown chit.
        return str(con, "SELECT IsRead FROM Chits WHERE ChitID=?", chitId);
    }

    public static String getUnReadChits(Connection con) {
        // The count of unread live inbox chits as text, e.g. "3". It is "0" when there are none,
        // since COUNT always yields a row.
        return str(con, "SELECT COUNT(*) FROM Chits WHERE InView=1 AND IsRead='0' AND MarkForDeletion='0'");
    }

    public static void setMFDForChit(Connection con, String chitId) {
        // Marks the chit without changing its TimeStamp.
        run(con, "UPDATE Chits SET MarkForDeletion='1' WHERE ChitID=?", chitId);
    }

    public static void deleteChitFromTable(Connection con, String table, String chitId) {
        // table is pasted into the SQL text and must name a table with a ChitID column.
        run(con, "DELETE FROM " + table + " WHERE ChitID=?", chitId);
    }

    public static void setBlockForChit(Connection con, String serverChitId, String gatewayId) {
        // Finds the chit by server id and gateway, not by local id.
        run(con, "UPDATE Chits SET Blocked=1 WHERE ServerChitID=? AND ChitGatewayID=?", serverChitId, gatewayId);
    }

    public static void unblockChit(Connection con, String serverChitId, String gatewayId) {
        // Same lookup as setBlockForChit.
        run(con, "UPDATE Chits SET Blocked=0 WHERE ServerChitID=? AND ChitGatewayID=?", serverChitId, gatewayId);
    }

    public static boolean isBlockedForChit(Connection con, String chitId) {
        // By local id; a missing chit gives false.
        return has(con, "SELECT 1 FROM Chits WHERE ChitID=? AND Blocked=1", chitId);
    }

    public static void updateSenderOfChit(Connection con, String chitId, String senderId, String isRead) {
        // Replaces the sender and the read flag together.
        run(con, "UPDATE Chits SET SenderID=?,IsRead=? WHERE ChitID=?", senderId, isRead, chitId);
    }

    public static String getChitOwnerId(Connection con, String chitId) {
        // "" for an unknown chit.
        return str(con, "SELECT OwnerID FROM Chits WHERE ChitID=?", chitId);
    }

    public static void updateChitForMessage(Connection con, String chitId, String ts) {
        // Restamps only the chit row, not its messages.
        run(con, "UPDATE Chits SET TimeStamp=? WHERE ChitID=?", ts, chitId);
    }

    public static void updateChitTimeStamp(Connection con, String chitId, String ts) {
        // Same as updateChitForMessage.
        updateChitForMessage(con, chitId, ts);
    }

    public static String getServerTimeStampOfChit(Connection con, String chitId) {
        // "" for an unknown chit or a NULL stamp.
        return str(con, "SELECT TimeStamp FROM Chits WHERE ChitID=?", chitId);
    }

    public static String getLastAvailableChitID(Connection con) {
        // The highest live local id; "" when no live chit exists.
        return str(con, "SELECT MAX(ChitID) FROM Chits WHERE MarkForDeletion='0'");
    }

    /** The latest chit of the inbox: "CID" (local id) and "TIME". */
    public static HashMap<String, String> getLatestChitInView(Connection con) {
        // TimeStamp DESC sorts the stored text, and the first row is kept. An empty inbox gives an
        // empty map.
        return row(con, "SELECT ChitID AS CID,TimeStamp AS TIME FROM Chits WHERE InView=1 AND MarkForDeletion='0' ORDER BY TimeStamp DESC");
    }

    public static void chitSendStatus(Connection con, String chitId, String status, String ts) {
        // Adds a new status row and never updates an existing one.
        run(con, "INSERT INTO ChitSendStatus(ChitID,StatusID,TimeStamp) VALUES(?,?,?)", chitId, status, ts);
    }

    public static void updatechitSendStatus(Connection con, String chitId, String status, String ts) {
        // When the chit already has status rows, all of them are updated; otherwise the first row
        // is inserted.
        if (has(con, "SELECT 1 FROM ChitSendStatus WHERE ChitID=?", chitId)) {
            run(con, "UPDATE ChitSendStatus SET StatusID=?,TimeStamp=? WHERE ChitID=?", status, ts, chitId);
        } else {
            chitSendStatus(con, chitId, status, ts);
        }
    }

    public static void updateChitSendStatus(Connection con, String chitId, String status) {
        // Only updates. A chit without a status row stays without one.
        run(con, "UPDATE ChitSendStatus SET StatusID=? WHERE ChitID=?", status, chitId);
    }

    public static String getChitSendStatus(Connection con, String chitId) {
        // The status with the highest ChitSendStatusID, which is the newest row while ids grow.
        return str(con, "SELECT StatusID FROM ChitSendStatus WHERE ChitID=? ORDER BY ChitSendStatusID DESC", chitId);
    }

    public static String getStatus(Connection con, String statusId) {
        // The text of a status id; "" when unknown.
        return str(con, "SELECT Status FROM Status WHERE StatusID=?", statusId);
    }

    // ================= messages =================
    public static void storeNewMessageDetails(Connection con, String serverMessageId, String gatewayId, String message, String chitId, String updatedDate,
            String userId, int status, String ts, int messageType, int tmpUpId) {
        // MessageID is left to the database. ServerMessageID and gatewayId may be null for a
        // message the server has not yet numbered.
        run(con, "INSERT INTO Messages(ServerMessageID,MessageGatewayID,MessageBody,ChitID,UpdatedDate,UserID,Status,TimeStamp,MessageType,TMPUPID) VALUES(?,?,?,?,?,?,?,?,?,?)",
                serverMessageId, gatewayId, message, chitId, updatedDate, userId, status, ts, messageType, tmpUpId);
    }

    public static String getMessageDetails(Connection con, String updatedDate, String userId) {
        // MAX picks the newest message that the user stored with this exact UpdatedDate, so a
        // message just inserted can be found again.
        return str(con, "SELECT MAX(MessageID) FROM Messages WHERE UpdatedDate=? AND UserID=?", updatedDate, userId);
    }

    public static ArrayList<MessageInfo> getMessages(Connection con, String chitId) {
        ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
        // Ordered by local MessageID. The fourth and fifth MessageInfo values are passed as null.
        for (HashMap<String, String> r : rows(con, "SELECT * FROM Messages WHERE ChitID=? ORDER BY MessageID", chitId)) {
            list.add(new MessageInfo(r.get("MessageBody"), r.get("UpdatedDate"), r.get("UserID"), null, null, r.get("Status"), r.get("MessageID"),
                    r.get("ServerMessageID"), r.get("MessageType")));
        }
        return list;
    }

    public static String getMessageBody(Connection con, String messageId) {
        // "" for an unknown id.
        return str(con, "SELECT MessageBody FROM Messages WHERE MessageID=?", messageId);
    }

    /** "MID" and "MGID" of the newest message of a chit. */
    public static HashMap<String, String> getLastMessageId(Connection con, String chitId) {
        // Also returns the local id under "TMID". A chit without messages gives an empty map, and
        // MID and MGID are null while the newest message has no server id.
        return row(con, "SELECT ServerMessageID AS MID,MessageGatewayID AS MGID,MessageID AS TMID FROM Messages WHERE ChitID=? ORDER BY MessageID DESC", chitId);
    }

    public static String getTempMessageId(Connection con, String chitId, String serverMessageId, String gatewayId) {
        // IS works like = but also matches NULL to NULL, so passing null finds a message the
        // server has not yet numbered. The newest match wins.
        return str(con, "SELECT MessageID FROM Messages WHERE ChitID=? AND ServerMessageID IS ? AND MessageGatewayID IS ? ORDER BY MessageID DESC",
                chitId, serverMessageId, gatewayId);
    }

    public static HashMap<String, String> getServerMessageID(Connection con, String messageId) {
        // An empty map for an unknown id.
        return row(con, "SELECT ServerMessageID AS MID,MessageGatewayID AS MGID FROM Messages WHERE MessageID=?", messageId);
    }

    public static void storeServerMessageId(Connection con, String tempMessageId, String messageId, String gatewayId, String ts) {
        // Records the server's id and gateway for a local message and stamps it.
        run(con, "UPDATE Messages SET ServerMessageID=?,MessageGatewayID=?,TimeStamp=? WHERE MessageID=?", messageId, gatewayId, ts, tempMessageId);
    }

    public static boolean isMessageExists(Connection con, String serverMessageId, String gatewayId, String chitId) {
        // = never matches NULL, so messages without a server id are never found here, unlike with
        // getTempMessageId.
        return has(con, "SELECT 1 FROM Messages WHERE ServerMessageID=? AND MessageGatewayID=? AND ChitID=?", serverMessageId, gatewayId, chitId);
    }

    public static void updatePTS(Connection con, String messageId, String ts) {
        // Sets PTS on one local message.
        run(con, "UPDATE Messages SET PTS=? WHERE MessageID=?", ts, messageId);
    }

    public static String getTMPUPID(Connection con, int messageId) {
        // "" for an unknown message.
        return str(con, "SELECT TMPUPID FROM Messages WHERE MessageID=?", messageId);
    }

    public static void updateTMPUPID(Connection con, int messageId, int updateId) {
        // Sets TMPUPID on one local message.
        run(con, "UPDATE Messages SET TMPUPID=? WHERE MessageID=?", updateId, messageId);
    }

    /** The saved (not sent) message of a draft chit, 0 when there is none. */
    public static int getDraftTempMessage(Connection con, long chitId) {
        // The newest one when several exist; 0 when none, through num.
        return num(con, "SELECT MessageID FROM Messages WHERE ChitID=? AND MessageType=6 ORDER BY MessageID DESC", chitId);
    }

    public static int getTempDraftMessageID(Connection con, long chitId) {
        // Same as getDraftTempMessage.
        return getDraftTempMessage(con, chitId);
    }

    public static void discardMessage(Connection con, int messageId) {
        // Deletes the row outright; there is no mark for messages.
        run(con, "DELETE FROM Messages WHERE MessageID=?", messageId);
    }

    public static void storeEditMessageDetail(Connection con, String messageId, String body, String updatedDate, int status) {
        // Finds the message by local id.
        run(con, "UPDATE Messages SET MessageBody=?,UpdatedDate=?,Status=? WHERE MessageID=?", body, updatedDate, status, messageId);
    }

    public static void storeEditMessageFromServer(Connection con, String chitId, String serverMessageId, String message, String updatedDate,
            String writeStatus, String ts) {
        // Finds the message by chit and server id; writeStatus is stored in Status.
        run(con, "UPDATE Messages SET MessageBody=?,UpdatedDate=?,Status=?,TimeStamp=? WHERE ChitID=? AND ServerMessageID=?",
                message, updatedDate, writeStatus, ts, chitId, serverMessageId);
    }

    public static void updateMessageDetails(Connection con, String tmpUpId, int messageId, String body, String updatedDate, int messageType, String ts) {
        // Finds the message by local id and replaces TMPUPID, body, date, type and stamp together.
        run(con, "UPDATE Messages SET TMPUPID=?,MessageBody=?,UpdatedDate=?,MessageType=?,TimeStamp=? WHERE MessageID=?",
                tmpUpId, body, updatedDate, messageType, ts, messageId);
    }

    public static void updateMessageDetails(Connection con, String tmpUpId, int messageId, String body, String updatedDate, int messageType, String ts, String status) {
        updateMessageDetails(con, tmpUpId, messageId, body, updatedDate, messageType, ts);
        // This overload runs as two statements: the fields first, then Status.
        run(con, "UPDATE Messages SET Status=? WHERE MessageID=?", status, messageId);
    }

    public static void updateMessageDetails(Connection con, String serverMessageId, String gatewayId, String chitId, String message, String updatedDate, String ts) {
        // Finds the message by server id, gateway and chit.
        run(con, "UPDATE Messages SET MessageBody=?,UpdatedDate=?,TimeStamp=? WHERE ServerMessageID=? AND MessageGatewayID=? AND ChitID=?",
                message, updatedDate, ts, serverMessageId, gatewayId, chitId);
    }

    /** The user's newest message in a chit. */
    public static String getLastEditedMessage(Connection con, long chitId, String userId) {
        // "" when the user has no message in the chit.
        return str(con, "SELECT MessageID FROM Messages WHERE ChitID=? AND UserID=? ORDER BY MessageID DESC", chitId, userId);
    }

    public static String getLastMessageTimeStamp(Connection con, String chitId) {
        // The largest TimeStamp as text; "" when the chit has no stamped message.
        return str(con, "SELECT MAX(TimeStamp) FROM Messages WHERE ChitID=?", chitId);
    }

    public static void updateMessageTimeStamp(Connection con, String chitId, String ts, String clientTS, String serverTS) {
        // Restamps with ts the chit's messages changed after serverTS and up to clientTS, the same
        // range that getNSChit reads.
        run(con, "UPDATE Messages SET TimeStamp=? WHERE ChitID=? AND TimeStamp>? AND TimeStamp<=?", ts, chitId, serverTS, clientTS);
    }

    public static void updateChitSendToContactTimeStamp(Connection con, String chitId, String ts, String clientTS, String serverTS) {
        // The same restamping for the chit's recipient rows.
        run(con, "UPDATE Chit_Send_To_Contacts SET TimeStamp=? WHERE ChitID=? AND TimeStamp>? AND TimeStamp<=?", ts, chitId, serverTS, clientTS);
    }

    public static void messageSync(Connection con, String currentChitTS, String chitId, String ts1Min) {
        // Only messages stamped exactly currentChitTS are moved to ts1Min.
        run(con, "UPDATE Messages SET TimeStamp=? WHERE ChitID=? AND TimeStamp=?", ts1Min, chitId, currentChitTS);
    }

    // ================= chit recipients =================
    public static void storeChitSendtoContacts(Connection con, String chitId, String contactId, String introducerId, String ts, String markForDeletion, String isMyContact) {
        // Adds a recipient row without checking for an existing one; isChitSendtoContactExists
        // does that check.
        run(con, "INSERT INTO Chit_Send_To_Contacts(ChitID,ContactID,IntroducerID,TimeStamp,MarkForDeletion,IsMyContact) VALUES(?,?,?,?,?,?)",
                chitId, contactId, introducerId, ts, markForDeletion, isMyContact);
    }

    public static boolean isChitSendtoContactExists(Connection con, String chitId, String contactId, String introducerId, String isMyContact) {
        // All four values have to match on a live row.
        return has(con, "SELECT 1 FROM Chit_Send_To_Contacts WHERE ChitID=? AND ContactID=? AND IntroducerID=? AND IsMyContact=? AND MarkForDeletion='0'",
                chitId, contactId, introducerId, isMyContact);
    }

    public static void removeChitSendtoContacts(Connection con, String chitId, String contactId, String isMyContact, String ts) {
        // Marks the row rather than deleting it, and stamps ts so getNSChitInfoRemoveContact finds
        // it by that stamp.
        run(con, "UPDATE Chit_Send_To_Contacts SET MarkForDeletion='1',TimeStamp=? WHERE ChitID=? AND ContactID=? AND IsMyContact=?", ts, chitId, contactId, isMyContact);
    }

    public static void removeChitSendtoContacts(Connection con, String chitId, String contactIds, String ts) {
        for (String id : contactIds.split(",")) {
            // Marks rows of both kinds for each id, whatever their IsMyContact.
            run(con, "UPDATE Chit_Send_To_Contacts SET MarkForDeletion='1',TimeStamp=? WHERE ChitID=? AND ContactID=?", ts, chitId, id);
        }
    }

    /** Own and email contacts (not other contacts) a chit is sent to. */
    public static ArrayList<String> getChitContactId(Connection con, String chitId) {
        return col(con, "SELECT ContactID FROM Chit_Send_To_Contacts WHERE ChitID=? AND MarkForDeletion='0' AND IsMyContact='1'", chitId);
    }

    public static ArrayList getChitContactDetail(Connection con, long chitId) {
        // Live recipients of both kinds; a NULL id comes back as "".
        return col(con, "SELECT ContactID FROM Chit_Send_To_Contacts WHERE ChitID=? AND MarkForDeletion='0'", chitId);
    }

    public static HashMap<String, String> getChitContactStatus(Connection con, String chitId) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Keyed by ContactID alone, so an own and another contact with the same number collapse
        // into one key, and the later row wins.
        for (HashMap<String, String> r : rows(con, "SELECT ContactID,Status FROM Chit_Send_To_Contacts WHERE ChitID=? AND MarkForDeletion='0'", chitId)) {
            map.put(r.get("ContactID"), r.get("Status"));
        }
        return map;
    }

    public static void updateChitContactStatus(Connection con, long chitId, String contactIds, String status) {
        // Updates rows of both kinds for each id, marked ones included.
        for (String id : contactIds.split(",")) {
            run(con, "UPDATE Chit_Send_To_Contacts SET Status=? WHERE ChitID=? AND ContactID=?", status, chitId, id);
        }
    }

    /** Points the recipient rows of one contact id at another; callers give the new id first. */
    public static void updateChitSendContact(Connection con, String newId, String oldId, String isMyContact) {
        // Only rows of the other kind move. Example: newId "3", oldId "12", isMyContact "1" turns
        // rows (12,'0') into (3,'1') and leaves own-contact rows with ContactID 12 alone.
        run(con, "UPDATE Chit_Send_To_Contacts SET ContactID=?,IsMyContact=? WHERE ContactID=? AND IsMyContact<>?", newId, isMyContact, oldId, isMyContact);
    }

    /** A recipient may be removed by the one who added it: the user ("-1") or the chit's owner being the user. */
    public static boolean isRemoveContactAllowed(Connection con, long chitId, String contactId) {
        // LoginFacade.uId is read at call time, and marked rows count as well.
        return has(con, "SELECT 1 FROM Chit_Send_To_Contacts WHERE ChitID=? AND ContactID=? AND (IntroducerID='-1' OR IntroducerID=?)",
                chitId, contactId, LoginFacade.uId);
    }

    public static void storeChitContactIntroduce(Connection con, String chitId, String contactIds) {
        for (String id : contactIds.split(",")) {
            // Empty pieces, as in "" or "3,,5", are skipped.
            if (id.length() > 0) {
                run(con, "INSERT INTO ChitContactIntroduce VALUES(?,?)", chitId, id);
            }
        }
    }

    public static void removeChitContactIntroduce(Connection con, String chitId, String contactIds) {
        for (String id : contactIds.split(",")) {
            // Deletes each id's row for the chit.
            run(con, "DELETE FROM ChitContactIntroduce WHERE ChitID=? AND ContactID=?", chitId, id);
        }
    }

    // ================= attachments =================
    public static void storeAttachmentDetails(Connection con, String name, long size, long chitId, String path, String ownerId, String ts, int encrypt) {
        // ChitAttachmentID is left to the database. The Encrypt flag is read back by
        // getEncryptStatusAttachment.
        run(con, "INSERT INTO ChitAttachments(AttachmentName,AttachmentSize,ChitID,AttachmentPath,OwnerID,TimeStamp,Encrypt) VALUES(?,?,?,?,?,?,?)",
                name, size, chitId, path, ownerId, ts, encrypt);
    }

    public static String getAttachmentID(Connection con, String path, String ts) {
        // The highest id with this path and stamp, used to find the row just inserted.
        return str(con, "SELECT MAX(ChitAttachmentID) FROM ChitAttachments WHERE AttachmentPath=? AND TimeStamp=?", path, ts);
    }

    /** "AN" (name), "AP" (path), "AS" (size), "CID" (chit). */
    public static HashMap<String, String> getAttachmentInfo(Connection con, String attachmentId) {
        // The size comes back under the key "AS_", because AS is an SQL keyword and cannot be used
        // as a bare alias. An unknown id gives an empty map.
        return row(con, "SELECT AttachmentName AS AN,AttachmentPath AS AP,AttachmentSize AS AS_,ChitID AS CID FROM ChitAttachments WHERE ChitAttachmentID=?", attachmentId);
    }

    /** Name and path of an attachment. */
    public static ArrayList<String> getAttachmentFile(Connection con, String attachmentId) {
        // The name comes first, then the path; an unknown id gives an empty list.
        HashMap<String, String> r = getAttachmentInfo(con, attachmentId);
        ArrayList<String> list = new ArrayList<String>();
        if (!r.isEmpty()) {
            list.add(r.get("AN"));
            list.add(r.get("AP"));
        }
        return list;
    }

    public static String getAttachmentPath(Connection con, String serverAttachmentId) {
        // By server attachment id; "" when unknown.
        return str(con, "SELECT AttachmentPath FROM ChitAttachments WHERE ServerAttachmentID=?", serverAttachmentId);
    }

    public static int getEncryptStatusAttachment(Connection con, String serverAttachmentId) {
        // 0 when the attachment is unknown or its flag is NULL.
        return num(con, "SELECT Encrypt FROM ChitAttachments WHERE ServerAttachmentID=?", serverAttachmentId);
    }

    public static void storeServerAttachmentID(Connection con, String tempId, String serverId) {
        // Records the server's id for a local attachment.
        run(con, "UPDATE ChitAttachments SET ServerAttachmentID=? WHERE ChitAttachmentID=?", serverId, tempId);
    }

    public static void storeAttachmentId(Connection con, String serverId, String tempId) {
        // Takes the server id first, the other way round from storeServerAttachmentID.
        storeServerAttachmentID(con, tempId, serverId);
    }

    // ================= changes not yet synchronised (between the server's and the client's timestamps) =================
    public static TreeMap<String, String> getNSChit(Connection con, String clientTS, String serverTS) {
        // Every chit changed in the range, under the suffix "CH".
        return changed(con, "SELECT TimeStamp AS TS,ChitID AS ID FROM Chits WHERE TimeStamp>? AND TimeStamp<=?", "CH", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncNewChit(Connection con, String clientTS, String serverTS) {
        // A chit without ServerChitID exists only on this client and is listed as "NSCH".
        return changed(con, "SELECT TimeStamp AS TS,ChitID AS ID FROM Chits WHERE ServerChitID IS NULL AND TimeStamp>? AND TimeStamp<=?", "NSCH", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncOldChit(Connection con, String clientTS, String serverTS) {
        // A chit the server already numbered is listed as "RSCH".
        return changed(con, "SELECT TimeStamp AS TS,ChitID AS ID FROM Chits WHERE ServerChitID IS NOT NULL AND TimeStamp>? AND TimeStamp<=?", "RSCH", clientTS, serverTS);
    }

    public static HashMap<String, String> getNSChitInfoChits(Connection con, String chitId, String ts) {
        // Keys "TMPID", "CID", "CGID" and "S" for one chit by local id.
        return row(con, "SELECT ChitID AS TMPID,ServerChitID AS CID,ChitGatewayID AS CGID,Subject AS S FROM Chits WHERE ChitID=?", chitId);
    }

    public static HashMap<String, String> getNSChitInfoMessages(Connection con, String chitId, String ts) {
        // The chit's message stamped exactly ts, with keys "TMPMID" and "M"; the first match when
        // several share the stamp.
        return row(con, "SELECT MessageID AS TMPMID,MessageBody AS M FROM Messages WHERE ChitID=? AND TimeStamp=?", chitId, ts);
    }

    public static HashMap<String, String> getNSChitInfoContact(Connection con, String chitId, String ts) {
        // GROUP_CONCAT joins the live recipients stamped ts with commas. An aggregate without
        // GROUP BY yields one row even with no match; HAVING COUNT(*)>0 drops it, so row() returns
        // an empty map instead of nulls.
        return row(con, "SELECT GROUP_CONCAT(ContactID) AS TAC,GROUP_CONCAT(IntroducerID) AS CI FROM Chit_Send_To_Contacts"
                + " WHERE ChitID=? AND TimeStamp=? AND MarkForDeletion='0' HAVING COUNT(*)>0", chitId, ts);
    }

    public static HashMap<String, String> getNSChitInfoRemoveContact(Connection con, String chitId, String ts) {
        // The same pattern for removed recipients, under "TRC".
        return row(con, "SELECT GROUP_CONCAT(ContactID) AS TRC FROM Chit_Send_To_Contacts WHERE ChitID=? AND TimeStamp=? AND MarkForDeletion='1' HAVING COUNT(*)>0", chitId, ts);
    }

    public static HashMap getNonSyncChits(Connection con, String offlineTS, String lastSyncTS) {
        HashMap<String, String> map = new HashMap<String, String>();
        // ChitID to TimeStamp for chits changed after lastSyncTS and up to offlineTS.
        for (HashMap<String, String> r : rows(con, "SELECT ChitID,TimeStamp FROM Chits WHERE TimeStamp>? AND TimeStamp<=?", lastSyncTS, offlineTS)) {
            map.put(r.get("ChitID"), r.get("TimeStamp"));
        }
        return map;
    }

    public static HashMap<String, String> getNSMessageInfo(Connection con, String chitId, String ts) {
        // Same as getNSChitInfoMessages.
        return getNSChitInfoMessages(con, chitId, ts);
    }

    public static HashMap<String, String> getNSChitSendToContactInfo(Connection con, String chitId, String ts) {
        // Same as getNSChitInfoContact.
        return getNSChitInfoContact(con, chitId, ts);
    }

    public static ArrayList<String> getNSChitIntroduceInfo(Connection con, String chitId, String ts) {
        // Every introduce row of the chit, whatever its stamp.
        return col(con, "SELECT ContactID FROM ChitContactIntroduce WHERE ChitID=?", chitId);
    }

    public static String getNSChitSendStatus(Connection con, String chitId, String ts) {
        // Same as getChitSendStatus.
        return getChitSendStatus(con, chitId);
    }

    /**
     * Shared head of the contact queries. It leaves out email rows and ends in "AND ", so each
     * caller adds its filter with the two ? markers last, which changed binds as serverTS then
     * clientTS.
     */
    private static final String CONTACTS = "SELECT TimeStamp AS TS,ServerContactID AS ID FROM MyContacts WHERE ServerContactID<>'E' AND ";

    public static TreeMap<String, String> getNonSyncAContact(Connection con, String clientTS, String serverTS) {
        // Accepted contacts that are not marked, under "A".
        return changed(con, CONTACTS + "RequestStatus='A' AND MarkForDeletion=0 AND TimeStamp>? AND TimeStamp<=?", "A", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncRContact(Connection con, String clientTS, String serverTS) {
        // Rows with status 'RJ', marked or not, under "RJ".
        return changed(con, CONTACTS + "RequestStatus='RJ' AND TimeStamp>? AND TimeStamp<=?", "RJ", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncADDContact(Connection con, String clientTS, String serverTS) {
        // Contacts with status 'P' that are not marked, under "ADD".
        return changed(con, CONTACTS + "RequestStatus='P' AND MarkForDeletion=0 AND TimeStamp>? AND TimeStamp<=?", "ADD", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncRemoveContact(Connection con, String clientTS, String serverTS) {
        // Every marked contact, whatever its status, under "RM".
        return changed(con, CONTACTS + "MarkForDeletion=1 AND TimeStamp>? AND TimeStamp<=?", "RM", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncEmail(Connection con, String clientTS, String serverTS) {
        // Email rows are keyed by their address rather than an id, under "EM".
        return changed(con, "SELECT TimeStamp AS TS,Email AS ID FROM MyContacts WHERE ServerContactID='E' AND MarkForDeletion=0 AND TimeStamp>? AND TimeStamp<=?",
                "EM", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncDEmail(Connection con, String clientTS, String serverTS) {
        // Marked email rows, also keyed by address, under "REM".
        return changed(con, "SELECT TimeStamp AS TS,Email AS ID FROM MyContacts WHERE ServerContactID='E' AND MarkForDeletion=1 AND TimeStamp>? AND TimeStamp<=?",
                "REM", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncGroup(Connection con, String clientTS, String serverTS) {
        // Live groups whose ServerGroupID is '0', under "CG".
        return changed(con, "SELECT TimeStamp AS TS,UserGroupsID AS ID FROM UserGroups WHERE ServerGroupID='0' AND MarkForDeletion='0' AND TimeStamp>? AND TimeStamp<=?",
                "CG", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncDGroup(Connection con, String clientTS, String serverTS) {
        // Every marked group, including those that getNonSyncCDG also lists, under "DELG".
        return changed(con, "SELECT TimeStamp AS TS,UserGroupsID AS ID FROM UserGroups WHERE MarkForDeletion='1' AND TimeStamp>? AND TimeStamp<=?",
                "DELG", clientTS, serverTS);
    }

    /** Groups made and deleted while offline: known to the client only. */
    public static TreeMap<String, String> getNonSyncCDG(Connection con, String clientTS, String serverTS) {
        return changed(con, "SELECT TimeStamp AS TS,UserGroupsID AS ID FROM UserGroups WHERE ServerGroupID='0' AND MarkForDeletion='1' AND TimeStamp>? AND TimeStamp<=?",
                "CDG", clientTS, serverTS);
    }

    public static void deleteNonSyncCDG(Connection con, String clientTS, String serverTS) {
        run(con, "DELETE FROM UserGroups WHERE ServerGroupID='0' AND MarkForDeletion='1' AND TimeStamp>? AND TimeStamp<=?", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncCRN(Connection con, String clientTS, String serverTS) {
        // Live groups that have a server id, under "RGP"; renameGroup's stamp lands them here.
        return changed(con, "SELECT TimeStamp AS TS,UserGroupsID AS ID FROM UserGroups WHERE ServerGroupID<>'0' AND MarkForDeletion='0' AND TimeStamp>? AND TimeStamp<=?",
                "RGP", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncAddContactGroup(Connection con, String clientTS, String serverTS) {
        // GROUP BY TimeStamp, UserGroupsID gives one row per group and time, so a group appears
        // once in a key's id list however many contacts were added. getContactId then fetches
        // those contacts by key.
        return changed(con, "SELECT TimeStamp AS TS,UserGroupsID AS ID FROM GroupOfContacts WHERE MarkForDeletion='0' AND TimeStamp>? AND TimeStamp<=? GROUP BY TimeStamp,UserGroupsID",
                "ADCNTGP", clientTS, serverTS);
    }

    public static TreeMap<String, String> getNonSyncRemoveContactGroup(Connection con, String clientTS, String serverTS) {
        // The same grouping for removed memberships, under "DELCNTGP".
        return changed(con, "SELECT TimeStamp AS TS,UserGroupsID AS ID FROM GroupOfContacts WHERE MarkForDeletion='1' AND TimeStamp>? AND TimeStamp<=? GROUP BY TimeStamp,UserGroupsID",
                "DELCNTGP", clientTS, serverTS);
    }

    /** Contacts added to ("0") or removed from ("1") a group at a time, key "time#suffix". */
    public static ArrayList getContactId(Connection con, String groupId, String timeStamp, String removed) {
        // The key text up to '#' is the timestamp, so "t1#ADCNTGP" gives "t1". A key without '#'
        // makes substring throw StringIndexOutOfBoundsException.
        return col(con, "SELECT ContactID FROM GroupOfContacts WHERE UserGroupsID=? AND TimeStamp=? AND MarkForDeletion=?",
                groupId, timeStamp.substring(0, timeStamp.indexOf('#')), removed);
    }
}

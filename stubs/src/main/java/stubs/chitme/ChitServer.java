// Stand-in (stubs/): a small working replacement for the messenger's servers, which are not part of this project.
package stubs.chitme;

import com.calveto.chitme.common.Security;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

/**
 * STAND-IN: a small working replacement for the messenger's registration and messaging servers,
 * which are not part of this project. One process on 127.0.0.1 plays both: the registration
 * server (session key, captcha, accounts, messaging server addresses) and the messaging server
 * (log in, sync, chits, contacts, groups, profile, the user's devices, a sponsor stamp), on one
 * port; the messaging server it hands out in GMS is this same address and port. Accounts, contacts, groups and chits are kept in memory,
 * and in a state file when one is named, so that they outlive a restart of the server.
 * It speaks the client's format through the client's own classes (XMLHandler, Utils, Security):
 * frames '1' length 'L' envelope, a 'P' byte answered by 'P'. No mail leaves it: the mails a
 * server sends (a new password, an invitation) are written on its console.
 * <p>
 * Start: {@code java -cp <build>:<class path> stubs.chitme.ChitServer [port [state file]]} (port 5110 by default).
 */
public class ChitServer {

    static final String HOST = "127.0.0.1";

    final ServerSocket serverSocket;
    final int port;
    File stateFile;

    Map<String, User> users = new LinkedHashMap<String, User>();
    Map<String, Chit> chits = new HashMap<String, Chit>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, Integer> stampCounts = new HashMap<String, Integer>(); // "SC 1" / "SLCC 1" -> how often stamp 1 was shown / clicked
    final List<Conn> connections = new ArrayList<Conn>();
    final Random random = new Random();
    int nextUid = 100, nextChit = 1, nextMessage = 1, nextGroup = 1, nextCaptcha = 1;

    static class User implements Serializable {
        String uid, un, uph, pwh, fn, ln, cn, em, key;
        final Map<String, String> profile = new HashMap<String, String>();
        final Map<String, String> contacts = new LinkedHashMap<String, String>(); // uid -> P (asked), R (asked by), A
        final Map<String, String[]> groups = new LinkedHashMap<String, String[]>(); // id -> {name}
        final Map<String, Set<String>> groupMembers = new HashMap<String, Set<String>>();
        final List<LinkedHashMap> pending = new ArrayList<LinkedHashMap>(); // pushes for when the user is back
        // when each contact, group and group's members last changed, for the sync of another device
        final Map<String, String> contactTime = new HashMap<String, String>();
        final Map<String, String> groupTime = new HashMap<String, String>();
        final Map<String, String> memberTime = new HashMap<String, String>();
        final Map<String, String> devices = new LinkedHashMap<String, String>(); // device id -> name, each device seen logging in
    }

    static class Chit implements Serializable {
        String cid, owner, subject, created, changed;
        final Set<String> members = new LinkedHashSet<String>();
        final Map<String, String> sent = new HashMap<String, String>(); // device#temp id -> message id
        final List<Msg> messages = new ArrayList<Msg>();

        Msg message(String mid) {
            for (Msg msg : messages) {
                if (msg.mid.equals(mid)) {
                    return msg;
                }
            }
            return null;
        }
    }

    static class Msg implements Serializable {
        String mid, author, text, type, time;

        Msg(String mid, String author, String text, String type, String time) {
            this.mid = mid;
            this.author = author;
            this.text = text;
            this.type = type;
            this.time = time;
        }
    }

    public ChitServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(HOST));
        this.port = serverSocket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        ChitServer server = new ChitServer(args.length > 0 ? Integer.parseInt(args[0]) : 5110);
        if (args.length > 1) {
            server.load(new File(args[1]));
        }
        System.out.println("chit server on " + HOST + ":" + server.port);
        server.run();
    }

    /** Reads the state file when it exists; the state is written back to it after every request. */
    @SuppressWarnings("unchecked")
    public synchronized void load(File file) throws Exception {
        stateFile = file;
        if (file.exists()) {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            users = (Map<String, User>) in.readObject();
            chits = (Map<String, Chit>) in.readObject();
            int[] next = (int[]) in.readObject();
            in.close();
            nextUid = next[0];
            nextChit = next[1];
            nextMessage = next[2];
            nextGroup = next[3];
        }
    }

    synchronized void save() throws IOException {
        if (stateFile != null) {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile));
            out.writeObject(users);
            out.writeObject(chits);
            out.writeObject(new int[] {nextUid, nextChit, nextMessage, nextGroup});
            out.close();
        }
    }

    /** Starts accepting connections in a background thread and returns. */
    public ChitServer start() {
        Thread t = new Thread(this::run, "ChitServer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Conn conn = new Conn(serverSocket.accept());
                synchronized (connections) {
                    connections.add(conn);
                }
                conn.start();
            } catch (IOException ex) {
                // closed
            }
        }
    }

    public int port() {
        return port;
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (connections) {
            for (Conn c : connections) {
                c.close();
            }
        }
    }

    long lastSecond;

    /**
     * The server time; never the same second twice, so that every change has its own time stamp
     * (the client syncs "everything after" the time stamps it holds).
     */
    synchronized String now() {
        lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastSecond * 1000));
    }

    static LinkedHashMap fields(String... keyValues) {
        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    User byName(String un) {
        for (User u : users.values()) {
            if (u.un.equalsIgnoreCase(un)) {
                return u;
            }
        }
        return null;
    }

    /** The fields of a user's contact record. */
    static LinkedHashMap record(User u) {
        return fields("UID", u.uid, "UN", u.un, "FN", u.fn, "LN", u.ln, "CN", u.cn, "EM", u.em, "HP", u.profile.get("HP"),
                "MP", u.profile.get("MP"), "WP", u.profile.get("WP"), "ADR", u.profile.get("ADR"));
    }

    /** Sends a message to every connection the user is logged in on, or keeps it for the next login. */
    void push(User to, String method, LinkedHashMap f) {
        f.put("METHOD_NAME", method);
        boolean sent = false;
        synchronized (connections) {
            for (Conn c : connections) {
                if (c.user == to) {
                    c.reply(method, new LinkedHashMap(f));
                    sent = true;
                }
            }
        }
        if (!sent) {
            to.pending.add(f);
        }
    }

    String captcha() {
        String text = Integer.toString(1000 + random.nextInt(9000));
        String number = Integer.toString(nextCaptcha++);
        captchas.put(number, text);
        System.out.println("captcha " + number + " issued");
        try {
            BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 120, 40);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString(text, 25, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return number + ":" + Base64.encodeBase64String(out.toByteArray());
        } catch (IOException ex) {
            return number + ":";
        }
    }

    /** The stamp's image: a blank placeholder, PNG in Base64. */
    static String stampImage() {
        try {
            BufferedImage image = new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 60, 24);
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, 59, 23);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.encodeBase64String(out.toByteArray());
        } catch (IOException ex) {
            return "";
        }
    }

    /** The captcha text of a number, for tests and tries that cannot read the image. */
    public synchronized String captchaText(String number) {
        return captchas.get(number);
    }

    class Conn extends Thread {
        final Socket socket;
        OutputStream out;
        String sessionKey, clientKey;
        User user;

        Conn(Socket socket) {
            super("ChitServer-conn");
            setDaemon(true);
            this.socket = socket;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }

        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                int b;
                while ((b = in.read()) != -1) {
                    if (b == 'P') {
                        write("P");
                    } else if (b == '1') {
                        StringBuilder len = new StringBuilder();
                        while ((b = in.read()) != -1 && b != 'L') {
                            len.append((char) b);
                        }
                        byte[] data = new byte[Integer.parseInt(len.toString())];
                        in.readFully(data);
                        String xml = new String(data, "UTF-8");
                        synchronized (ChitServer.this) {
                            handle(xml);
                            save();
                        }
                    }
                }
            } catch (Exception ex) {
                // connection ends
            } finally {
                synchronized (connections) {
                    connections.remove(this);
                }
                close();
            }
        }

        /** One frame in one write; a short pause keeps the client's reader from seeing two frames at once. */
        synchronized void write(String text) {
            try {
                out.write(text.getBytes("UTF-8"));
                out.flush();
                Thread.sleep(60);
            } catch (Exception ex) {
                close();
            }
        }

        void reply(String method, LinkedHashMap f) {
            f.remove("METHOD_NAME");
            String key = user != null ? user.key : sessionKey;
            String detail = Utils.createADetailPart(null, null, method, "REC", f, key, key != null);
            String xml = XMLHandler.createXML(Utils.createPPartArrayList("NCNE", null), Utils.createAPartArrayList("CE", null, "1.0"), detail);
            write("1" + xml.length() + "L" + xml);
        }

        /** A reply whose P part carries a key, encrypted for the client's public key. */
        void replyWithKey(String key, String method, LinkedHashMap f, String aKey) {
            String pData = null;
            try {
                byte[] bytes = Utils.compressDataGZIP(("<K>" + key + "</K>").getBytes("UTF-8"));
                pData = Base64.encodeBase64String(encryptWithRSA(bytes, "RSA", clientKey));
            } catch (IOException ex) {
            }
            String detail = method == null ? null : Utils.createADetailPart(null, null, method, "REC", f, aKey, true);
            String xml = XMLHandler.createXML(Utils.createPPartArrayList("CE", pData), Utils.createAPartArrayList("CE", null, "1.0"), detail);
            write("1" + xml.length() + "L" + xml);
        }

        LinkedHashMap decode(String xml) throws Exception {
            HashMap a = XMLHandler.getATAGData(xml);
            String format = (String) a.get("DATA_FORMAT");
            byte[] bytes = Utils.convertToByteArray((String) a.get("RECEIVED_DATA"));
            if (format.endsWith("E") && !format.equals("NCNE") && !format.equals("CNE")) {
                User u = a.get("UID") != null ? users.get(a.get("UID")) : null;
                byte[] plain = u != null && u.key != null ? Security.decryptWithAESIV(bytes, "DES", u.key) : null;
                if (plain == null && sessionKey != null) {
                    plain = Security.decryptWithAESIV(bytes, "DES", sessionKey);
                }
                if (plain == null && user != null) {
                    plain = Security.decryptWithAESIV(bytes, "DES", user.key);
                }
                bytes = plain;
            }
            if (format.equals("CE") || format.equals("CNE")) {
                bytes = Utils.decompressDataGZIP(bytes);
            }
            return XMLHandler.parseInformationServerData(new String(bytes, "UTF-8"));
        }

        void handle(String xml) throws Exception {
            LinkedHashMap r = decode(xml);
            String m = (String) r.get("METHOD_NAME");
            System.out.println((user != null ? user.un : "-") + " " + m);
            String time = now();
            String uph = (String) r.get("UPH");
            if (m.equals("GAK")) {
                clientKey = (String) r.get("PuK");
                sessionKey = generateSessionKey("DES");
                replyWithKey(sessionKey, null, null, null);
            } else if (m.equals("GTCAP") || m.equals("RPCAP")) {
                String[] c = captcha().split(":", 2);
                reply(m, fields("CNO", c[0], "CVL", c[1]));
            } else if (m.equals("CNUA")) {
                createAccount(r);
            } else if (m.equals("GMS") || m.equals("GMSMST") || m.equals("GMSSLV")) {
                User u = null;
                for (User x : users.values()) {
                    if (x.uph.equals(uph)) {
                        u = x;
                    }
                }
                if (u == null) {
                    reply("GMS", fields("ER", "4"));
                    return;
                }
                clientKey = (String) r.get("PuK");
                LinkedHashMap f = fields("UID", u.uid, "FN", u.fn, "LN", u.ln, "CN", u.cn, "STS", time);
                if (!m.equals("GMSSLV")) {
                    f.put("M", fields("MID", "0", "MIP", HOST, "MPRT", Integer.toString(port)));
                }
                if (!m.equals("GMSMST")) {
                    f.put("S", fields("SID", "1", "SIP", HOST, "SPRT", Integer.toString(port)));
                }
                replyWithKey(u.key, m, f, u.key);
            } else if (m.equals("REGDV")) {
                reply("REGDVR", fields("REGST", "true"));
            } else if (m.equals("ACTML")) {
                reply("ACTML", fields("TIME", time));
            } else if (m.equals("FPWD")) {
                // a new password for the account of that address; no mail leaves this stand-in,
                // the mail is written on its console
                String result = "0";
                for (User x : users.values()) {
                    if (x.em != null && x.em.equalsIgnoreCase(value(r, "EM", ""))) {
                        String password = "pw" + (100000 + random.nextInt(900000));
                        x.uph = Utils.createHash(x.un + "." + password);
                        x.pwh = Utils.createHash(password);
                        System.out.println("mail to " + x.em + ": the new password of " + x.un + " is " + password);
                        result = "1";
                    }
                }
                reply("FPWD", fields("RESULT", result));
            } else if (m.equals("LG") || m.equals("RLG")) {
                User u = users.get(r.get("UID") != null ? r.get("UID") : "");
                for (User x : users.values()) {
                    if (x.uph.equals(uph)) {
                        u = x;
                    }
                }
                if (u == null || !u.uph.equals(uph)) {
                    reply(m, fields("ER", "6"));
                    return;
                }
                user = u;
                reply(m, fields("STS", time));
                // the devices of this user, named by the host they come from, to each of them
                u.devices.put(value(r, "DID", ""), socket.getInetAddress().getHostName());
                LinkedHashMap d = new LinkedHashMap();
                for (Map.Entry<String, String> e : u.devices.entrySet()) {
                    d.put("D" + d.size(), fields("DID", e.getKey(), "DNM", e.getValue()));
                }
                push(u, "RLO", d);
            } else if (user == null) {
                // not logged in on this connection: the client sends it again after its log in
            } else {
                messaging(m, r, time);
            }
        }

        void createAccount(LinkedHashMap r) {
            String errors = "";
            String cno = (String) r.get("CNO");
            String cvl = (String) r.get("CVL");
            if (cno == null || cvl == null || !cvl.trim().equals(captchas.get(cno))) {
                reply("CNUA", fields("ER", "29"));
                return;
            }
            if (byName((String) r.get("UN")) != null) {
                errors += "1,";
            }
            for (User x : users.values()) {
                if (x.em != null && x.em.equalsIgnoreCase((String) r.get("EM"))) {
                    errors += "3,";
                    break;
                }
            }
            if (errors.length() > 0) {
                reply("CNUA", fields("ER", errors.substring(0, errors.length() - 1)));
                return;
            }
            captchas.remove(cno);
            User u = new User();
            u.uid = Integer.toString(nextUid++);
            u.un = (String) r.get("UN");
            u.uph = (String) r.get("UPH");
            u.pwh = (String) r.get("PWH");
            u.fn = (String) r.get("FN");
            u.ln = (String) r.get("LN");
            u.cn = (String) r.get("CN");
            u.em = (String) r.get("EM");
            u.profile.put("ZIP", (String) r.get("ZIP"));
            u.key = generateSessionKey("DES");
            users.put(u.uid, u);
            reply("CNUA", fields("UID", u.uid));
        }

        void messaging(String m, LinkedHashMap r, String time) {
            User me = user;
            if (m.equals("I")) {
                reply("I", fields("TIME", time));
            } else if (m.equals("LO")) {
                reply("LO", fields("TIME", time));
                user = null;
            } else if (m.equals("CLSYNC")) {
                // one change a request, the oldest after the client's time stamps; the client
                // asks again until SYNCCOMP
                if (syncNext(me, r)) {
                    return;
                }
                reply("SYNCCOMP", fields("TIME", time));
                List<LinkedHashMap> pending = new ArrayList<LinkedHashMap>(me.pending);
                me.pending.clear();
                for (LinkedHashMap p : pending) {
                    push(me, (String) p.get("METHOD_NAME"), p);
                }
            } else if (m.equals("NSCH")) {
                String sentKey = "N#" + r.get("DID") + "#" + r.get("TMPID");
                for (Chit old : chits.values()) {
                    if (old.owner.equals(me.uid) && old.sent.containsKey(sentKey)) {
                        // a request sent again before its reply came: the same chit
                        reply("NSCHR", fields("CID", old.cid, "CGID", "1", "MID", old.sent.get(sentKey), "MGID", "1", "TMPID",
                                (String) r.get("TMPID"), "TMPMID", (String) r.get("TMPMID"), "TIME", old.created));
                        return;
                    }
                }
                Chit c = new Chit();
                c.cid = Integer.toString(nextChit++);
                c.owner = me.uid;
                c.subject = (String) r.get("S");
                c.created = time;
                c.changed = time;
                c.members.add(me.uid);
                addMembers(c, (String) r.get("AC"));
                chits.put(c.cid, c);
                String mid = Integer.toString(nextMessage++);
                c.sent.put(sentKey, mid);
                c.messages.add(new Msg(mid, me.uid, value(r, "M", ""), value(r, "MT", "1"), time));
                reply("NSCHR", fields("CID", c.cid, "CGID", "1", "MID", mid, "MGID", "1", "TMPID", (String) r.get("TMPID"),
                        "TMPMID", (String) r.get("TMPMID"), "TIME", time));
                toOtherDevices("NSCHSD", fields("CID", c.cid, "CGID", "1", "MID", mid, "MGID", "1", "OUID", me.uid, "S", c.subject,
                        "M", value(r, "M", ""), "MT", value(r, "MT", "1"), "AC", (String) r.get("AC"), "CI", (String) r.get("CI"), "MUD", time,
                        "TIME", time));
                for (String member : c.members) {
                    if (!member.equals(me.uid)) {
                        introduce(c, member);
                        push(users.get(member), "NRCH", fields("CID", c.cid, "MID", mid, "CGID", "1", "MGID", "1", "OUID", me.uid,
                                "CCD", time, "MT", value(r, "MT", "1"), "TIME", time, "S", value(r, "S", ""), "M", value(r, "M", "")));
                    }
                }
            } else if (m.equals("RSCH") || m.equals("ESCH")) {
                Chit c = chits.get((String) r.get("CID"));
                if (c == null) {
                    reply(m + "R", fields("ER", "1", "TIME", time));
                    return;
                }
                addMembers(c, (String) r.get("AC"));
                removeMembers(c, (String) r.get("RC"));
                boolean edit = m.equals("ESCH");
                String sentKey = "R#" + r.get("DID") + "#" + r.get("TMPMID");
                if (!edit && r.get("TMPMID") != null && c.sent.containsKey(sentKey)) {
                    reply("RSCHR", fields("CID", c.cid, "CGID", "1", "MID", c.sent.get(sentKey), "MGID", "1", "TMPMID",
                            (String) r.get("TMPMID"), "TIME", time));
                    return;
                }
                String mid = edit && r.get("MID") != null ? (String) r.get("MID") : Integer.toString(nextMessage++);
                if (!edit && r.get("TMPMID") != null) {
                    c.sent.put(sentKey, mid);
                }
                c.changed = time;
                Msg msg = c.message(mid);
                if (msg == null) {
                    c.messages.add(new Msg(mid, me.uid, value(r, "M", ""), value(r, "MT", "1"), time));
                } else {
                    msg.text = value(r, "M", msg.text);
                    msg.type = value(r, "MT", msg.type);
                    msg.time = time;
                }
                reply(m + "R", fields("CID", c.cid, "CGID", "1", "MID", mid, "MGID", "1", "TMPMID", (String) r.get("TMPMID"), "TIME", time));
                toOtherDevices(m + "SD", fields("CID", c.cid, "CGID", "1", "MID", mid, "MGID", "1", "M", value(r, "M", ""), "MAID", me.uid,
                        "MT", value(r, "MT", "1"), "MUD", time, "MWS", "0", "PTS", (String) r.get("PTS"), "TIME", time));
                for (String member : c.members) {
                    // a draft (MT 6) stays with its author's devices
                    if (!member.equals(me.uid) && !value(r, "MT", "1").equals("6")) {
                        push(users.get(member), edit ? "ERCH" : "RRCH", fields("CID", c.cid, "CGID", "1", "MID", mid, "MGID", "1",
                                "M", value(r, "M", ""), "MAID", me.uid, "MT", value(r, "MT", "1"), "MUD", time, "MWS", "0",
                                "PTS", (String) r.get("PTS"), "AC", (String) r.get("AC"), "CI", (String) r.get("CI"), "RC", (String) r.get("RC"),
                                "TIME", time));
                    }
                }
            } else if (m.equals("FSCH")) {
                Chit c = chits.get((String) r.get("CID"));
                if (c == null) {
                    reply("FSCHR", fields("ER", "1", "TIME", time));
                    return;
                }
                Set<String> before = new LinkedHashSet<String>(c.members);
                c.changed = time;
                addMembers(c, (String) r.get("AC"));
                removeMembers(c, (String) r.get("RC"));
                reply("FSCHR", fields("CID", c.cid, "CGID", "1", "TIME", time));
                toOtherDevices("FSCHSD", fields("CID", c.cid, "CGID", "1", "AC", (String) r.get("AC"), "CI", (String) r.get("CI"),
                        "RC", (String) r.get("RC"), "MAID", me.uid, "PTS", (String) r.get("PTS"), "TIME", time));
                Set<String> all = new LinkedHashSet<String>(before);
                all.addAll(c.members);
                for (String member : all) {
                    if (!before.contains(member)) {
                        introduce(c, member);
                    }
                    if (!member.equals(me.uid)) {
                        push(users.get(member), "FRCH", fields("CID", c.cid, "CGID", "1", "AC", (String) r.get("AC"), "CI", (String) r.get("CI"),
                                "RC", (String) r.get("RC"), "PTS", (String) r.get("PTS"), "SUID", me.uid, "TIME", time));
                    }
                }
            } else if (m.equals("GMM")) {
                // one message a request: the one after the member's last message (MID), or the
                // first one; COMP when there is none left
                Chit c = chits.get((String) r.get("CID"));
                if (c == null || !c.members.contains(me.uid)) {
                    reply("GMMR", fields("ER", "1", "TIME", time));
                    return;
                }
                Msg next = null;
                boolean after = r.get("MID") == null;
                for (Msg msg : c.messages) {
                    if (after && next == null && (!msg.type.equals("6") || msg.author.equals(me.uid))) {
                        next = msg;
                    }
                    after = after || msg.mid.equals(r.get("MID"));
                }
                if (next == null) {
                    reply("GMMR", fields("COMP", "1", "TIME", time));
                } else {
                    reply("GMMR", fields("CID", c.cid, "CGID", "1", "SUID", (String) r.get("SUID"), "TIME", time, "MAID", next.author,
                            "MT", next.type, "MID", next.mid, "MGID", "1", "M", next.text, "MUD", next.time, "MWS", "0", "S", c.subject,
                            "CCD", c.created, "OUID", c.owner));
                }
            } else if (m.equals("ACK")) {
                // delivery noted; the chit stays with the server
            } else if (m.equals("CRDU")) {
                // the read mark goes to the user's other devices only
                toOtherDevices("CRDU", fields("CID", (String) r.get("CID"), "CGID", "1", "R", (String) r.get("R")));
            } else if (m.equals("SLSRC") || m.equals("SGSRC")) {
                String s = value(r, "SNM", "").toLowerCase();
                LinkedHashMap f = fields("SNM", (String) r.get("SNM"));
                int n = 0;
                for (User u : users.values()) {
                    String all = (u.un + " " + u.fn + " " + u.ln + " " + u.em).toLowerCase();
                    if (u != me && s.length() > 0 && all.contains(s)) {
                        f.put("C" + n++, fields("FN", u.fn, "LN", u.ln, "UN", u.un, "CN", u.cn, "UID", u.uid));
                    }
                }
                f.put("MID", n > 0 ? "509" : "513");
                reply("SGSRCR", f);
            } else if (m.equals("ADCNT") && r.get("RUID") == null) {
                // an address without an account: kept as the user's email contact, invited by mail
                System.out.println("mail to " + r.get("EM") + ": " + me.fn + " " + me.ln + " invites you");
                reply("ADDEMR", fields("MID", "522", "EM", (String) r.get("EM"), "TIME", time));
            } else if (m.equals("ADCNT")) {
                LinkedHashMap f = fields("MID", "522", "TIME", time);
                String[] ids = value(r, "RUID", "").split(",");
                int n = 0;
                for (String id : ids) {
                    User other = users.get(id.trim());
                    if (other != null && other != me) {
                        me.contacts.put(other.uid, "P");
                        other.contacts.put(me.uid, "R");
                        me.contactTime.put(other.uid, time);
                        other.contactTime.put(me.uid, time);
                        f.put("C" + n++, record(other));
                        LinkedHashMap p = fields("TIME", time);
                        p.put("C", record(me));
                        push(other, "ADCNTC", p);
                    }
                }
                reply("ADCNTR", f);
            } else if (m.equals("RSPADCNT")) {
                User other = users.get((String) r.get("RUID"));
                String mid = value(r, "MID", "532");
                if (other == null) {
                    reply("RSPADCNTR", fields("ER", "1", "TIME", time));
                    return;
                }
                me.contactTime.put(other.uid, time);
                other.contactTime.put(me.uid, time);
                if (mid.equals("532")) {
                    me.contacts.put(other.uid, "A");
                    other.contacts.put(me.uid, "A");
                } else {
                    me.contacts.remove(other.uid);
                    other.contacts.remove(me.uid);
                }
                reply("RSPADCNTR", fields("MID", mid, "RUID", other.uid, "TIME", time));
                // the answer, for the user's other devices that are logged in (RSPADCNT)
                LinkedHashMap d = fields("MID", mid, "RUID", other.uid, "TIME", time);
                if (mid.equals("532")) {
                    d.put("C", record(other));
                }
                toOtherDevices("RSPADCNT", d);
                LinkedHashMap p = fields("MID", mid, "SUID", me.uid, "TIME", time);
                if (mid.equals("532")) {
                    p.put("C", record(me));
                }
                push(other, "RSPADCNTC", p);
            } else if (m.equals("RMCNT")) {
                for (String id : value(r, "RUID", "").split(",")) {
                    User other = users.get(id.trim());
                    me.contacts.remove(id.trim());
                    if (other != null) {
                        other.contacts.remove(me.uid);
                        push(other, "RMCNTC", fields("SUID", me.uid, "TIME", time));
                    }
                }
                reply("RMCNTR", fields("MID", "541", "RUID", (String) r.get("RUID"), "TIME", time));
            } else if (m.equals("SSEM")) {
                // who has this address: the user's record, or FN "0" for an address without an account
                List<String> emails = new ArrayList<String>();
                if (r.get("EM") instanceof String) {
                    emails.add((String) r.get("EM"));
                }
                for (Object v : r.values()) {
                    if (v instanceof Map && ((Map) v).get("EM") != null) {
                        emails.add((String) ((Map) v).get("EM"));
                    }
                }
                LinkedHashMap f = fields("TIME", time);
                for (String em : emails) {
                    User found = null;
                    for (User u : users.values()) {
                        if (u != me && u.em != null && u.em.equalsIgnoreCase(em)) {
                            found = u;
                        }
                    }
                    f.put(em, found != null ? record(found) : fields("FN", "0", "EM", em));
                }
                reply("SSEMR", f);
            } else if (m.equals("RMEM")) {
                reply("RMEMR", fields("MID", "542", "EM", (String) r.get("EM"), "TIME", time));
            } else if (m.equals("CG")) {
                String gid = null;
                for (Map.Entry<String, String[]> g : me.groups.entrySet()) {
                    if (g.getValue()[0].equals(r.get("GRPNM"))) {
                        gid = g.getKey();
                    }
                }
                if (gid == null) {
                    gid = Integer.toString(nextGroup++);
                    me.groups.put(gid, new String[] {(String) r.get("GRPNM")});
                    me.groupMembers.put(gid, new LinkedHashSet<String>());
                    me.groupTime.put(gid, time);
                }
                reply("CGR", fields("MID", "572", "GRPID", gid, "GRPNM", (String) r.get("GRPNM"), "TIME", time));
            } else if (m.equals("RGP")) {
                String gid = (String) r.get("GRPID");
                if (me.groups.containsKey(gid)) {
                    me.groups.get(gid)[0] = (String) r.get("GRPNM");
                    me.groupTime.put(gid, time);
                }
                reply("RGPR", fields("MID", "552", "GRPID", gid, "GRPNM", (String) r.get("GRPNM"), "TIME", time));
            } else if (m.equals("DELG")) {
                for (String gid : value(r, "GRPID", "").split(",")) {
                    me.groups.remove(gid);
                    me.groupMembers.remove(gid);
                    me.groupTime.remove(gid);
                    me.memberTime.remove(gid);
                }
                reply("DELGR", fields("MID", "562", "GRPID", (String) r.get("GRPID"), "TIME", time));
            } else if (m.equals("ADCNTGP") || m.equals("DELCNTGP")) {
                // one record a contact: MID 592 added to the group, 582 taken out of it
                LinkedHashMap f = fields("TIME", time);
                for (Object v : r.values()) {
                    if (v instanceof Map) {
                        Map rec = (Map) v;
                        String gid = (String) rec.get("GRPID");
                        Set<String> members = me.groupMembers.get(gid);
                        if (members != null && rec.get("RUID") != null) {
                            me.memberTime.put(gid, time);
                            for (String id : ((String) rec.get("RUID")).split(",")) {
                                if (m.equals("ADCNTGP")) {
                                    members.add(id);
                                } else {
                                    members.remove(id);
                                }
                                f.put(gid + "/" + id, fields("RUID", id, "GRPID", gid, "MID", m.equals("ADCNTGP") ? "592" : "582", "TIME", time));
                            }
                        }
                    }
                }
                reply(m + "R", f);
            } else if (m.equals("UP")) {
                for (Object k : r.keySet()) {
                    if (r.get(k) instanceof String) {
                        me.profile.put("PREF_" + k, (String) r.get(k));
                    }
                }
            } else if (m.equals("UPPR")) {
                reply("UPPR", fields("FN", me.fn, "LN", me.ln, "CN", me.cn, "EM", me.em, "ZIP", me.profile.get("ZIP"),
                        "ADR", me.profile.get("ADR"), "HP", me.profile.get("HP"), "WP", me.profile.get("WP"), "MP", me.profile.get("MP")));
            } else if (m.equals("UPPRX")) {
                me.fn = value(r, "FN", me.fn);
                me.ln = value(r, "LN", me.ln);
                me.cn = value(r, "CN", me.cn);
                me.em = value(r, "EM", me.em);
                for (String k : new String[] {"ZIP", "ADR", "HP", "WP", "MP"}) {
                    if (r.get(k) != null) {
                        me.profile.put(k, (String) r.get(k));
                    }
                }
                reply("UPPRX", fields("TIME", time));
            } else if (m.equals("SID")) {
                // one sponsor stamp: its image (SS), a blank placeholder, then its details (RSID)
                reply("SS", fields("I", stampImage(), "ID", "1", "EXT", "png"));
                String link = "http://" + HOST + ":" + port + "/stamps/";
                reply("RSID", fields("LINK", link, "SDL", link + "1.png", "SORID", "1", "SMID", "1", "D", "0", "SPID", "1"));
            } else if (m.equals("SC") || m.equals("SLCC")) {
                // the sponsor's count of how often a stamp was shown (SC) and clicked (SLCC)
                String key = m + " " + r.get("SMID");
                stampCounts.put(key, stampCounts.containsKey(key) ? stampCounts.get(key) + 1 : 1);
                System.out.println("stamp " + r.get("SMID") + (m.equals("SC") ? " shown " : " clicked ") + stampCounts.get(key) + " times");
            } else {
                // requests the stand-in does not serve (UDP, attachments, remote log out) are only
                // read; their replies are not waited for
            }
        }

        boolean syncNext(User me, Map r) {
            String contactTs = value(r, "CNTTS", "");
            String oldest = null, uid = null;
            for (Map.Entry<String, String> e : me.contactTime.entrySet()) {
                if (e.getValue().compareTo(contactTs) > 0 && (oldest == null || e.getValue().compareTo(oldest) < 0) && me.contacts.containsKey(e.getKey())) {
                    oldest = e.getValue();
                    uid = e.getKey();
                }
            }
            if (uid != null) {
                String status = me.contacts.get(uid);
                LinkedHashMap f = status.equals("A") ? fields("MID", "532", "RUID", uid, "TIME", oldest)
                        : status.equals("P") ? fields("MID", "522", "TIME", oldest) : fields("TIME", oldest);
                f.put("C", record(users.get(uid)));
                reply(status.equals("A") ? "SYRSPADCNT" : status.equals("P") ? "SYADCNT" : "SYADCNTC", f);
                return true;
            }
            String groupTs = value(r, "URGPTS", "");
            String gid = oldestAfter(me.groupTime, groupTs);
            if (gid != null) {
                reply("SYCG", fields("MID", "572", "GRPID", gid, "GRPNM", me.groups.get(gid)[0], "TIME", me.groupTime.get(gid)));
                return true;
            }
            gid = oldestAfter(me.memberTime, value(r, "GCNTTS", ""));
            if (gid != null) {
                LinkedHashMap f = fields("TIME", me.memberTime.get(gid));
                for (String id : me.groupMembers.get(gid)) {
                    f.put(gid + "/" + id, fields("RUID", id, "GRPID", gid, "MID", "592", "TIME", me.memberTime.get(gid)));
                }
                reply("SYADCNTGP", f);
                return true;
            }
            String chitTs = value(r, "CHTTS", "");
            Chit next = null;
            for (Chit c : chits.values()) {
                if (c.members.contains(me.uid) && c.changed.compareTo(chitTs) > 0 && (next == null || c.changed.compareTo(next.changed) < 0)) {
                    next = c;
                }
            }
            if (next != null) {
                // the client fetches a chit it does not hold with GMM
                String pts = next.messages.isEmpty() ? null : next.messages.get(next.messages.size() - 1).time;
                reply("SYRCH", fields("CID", next.cid, "CGID", "1", "OUID", next.owner, "MAID", next.owner, "PTS", pts, "TIME", next.changed,
                        "CTS", next.changed));
                return true;
            }
            return false;
        }

        String oldestAfter(Map<String, String> times, String after) {
            String found = null;
            for (Map.Entry<String, String> e : times.entrySet()) {
                if (e.getValue().compareTo(after) > 0 && (found == null || e.getValue().compareTo(times.get(found)) < 0)) {
                    found = e.getKey();
                }
            }
            return found;
        }

        /** The *SD copy of what this device sent, for the user's other devices that are logged in. */
        void toOtherDevices(String method, LinkedHashMap f) {
            synchronized (connections) {
                for (Conn c : connections) {
                    if (c != this && c.user == user) {
                        c.reply(method, new LinkedHashMap(f));
                    }
                }
            }
        }

        /** OCD: who the other members of a chit are, for a member who may not know them. */
        void introduce(Chit c, String member) {
            LinkedHashMap f = new LinkedHashMap();
            User to = users.get(member);
            for (String other : c.members) {
                if (!other.equals(member) && !"A".equals(to.contacts.get(other))) {
                    User u = users.get(other);
                    f.put("C" + other, fields("UID", u.uid, "FN", u.fn, "LN", u.ln, "UN", u.un, "CN", u.cn));
                }
            }
            if (!f.isEmpty()) {
                push(to, "OCD", f);
            }
        }

        void addMembers(Chit c, String ids) {
            if (ids != null) {
                for (String id : ids.split(",")) {
                    if (users.containsKey(id.trim())) {
                        c.members.add(id.trim());
                    }
                }
            }
        }

        void removeMembers(Chit c, String ids) {
            if (ids != null) {
                for (String id : ids.split(",")) {
                    c.members.remove(id.trim());
                }
            }
        }
    }

    static String value(Map r, String key, String fallback) {
        Object v = r.get(key);
        return v instanceof String ? (String) v : fallback;
    }

    /** A new session key for the given algorithm ("DES"), as Base64 text. */
    static String generateSessionKey(String algorithm) {
        byte[] key = new byte[algorithm.equals("DES") ? 8 : 16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeBase64String(key);
    }

    /** Encrypts for the client's RSA public key (X.509, Base64), block by block, as the client's Security.decryptWithRSA reads it. */
    static byte[] encryptWithRSA(byte[] data, String algorithm, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(publicKey)));
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = cipher.getOutputSize(1) - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return out.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }
}

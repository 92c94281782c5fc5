package stubs.chitme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calveto.chitme.common.Security;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.servercommunication.XMLHandler;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the stand-in server with the client's own envelope classes (Utils, XMLHandler, Security):
 * two accounts are made, become contacts, and a chit sent by one reaches the other.
 */
public class ChitServerTest {

    private ChitServer server;

    /** One client connection: reads the server's frames and decodes them as the client does. */
    class Client {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final HashMap<String, String> keys = Security.generateRSAModulus("RSA", 512);
        String sessionKey, uid, uph;

        Client() throws Exception {
            socket = new Socket("127.0.0.1", server.port);
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        void send(String method, LinkedHashMap args, boolean encrypt) throws Exception {
            String detail = Utils.createADetailPart("dev", uph, method, "CNT", args, encrypt ? sessionKey : null, encrypt);
            ArrayList aPart = uid == null ? Utils.createAPartArrayListRegCaptcha("CE", null, null) : Utils.createAPartArrayList("CE", uid, "1.0");
            String xml = XMLHandler.createXML(Utils.createPPartArrayList("NCNE", null), aPart, detail);
            out.write(("1" + xml.length() + "L" + xml).getBytes());
            out.flush();
        }

        LinkedHashMap receive() throws Exception {
            int b = in.read();
            assertEquals('1', b);
            StringBuilder len = new StringBuilder();
            while ((b = in.read()) != 'L') {
                len.append((char) b);
            }
            byte[] data = new byte[Integer.parseInt(len.toString())];
            in.readFully(data);
            String xml = new String(data);
            HashMap p = XMLHandler.getPTAGData(xml);
            if (p != null) {
                byte[] bytes = Security.decryptWithRSA(Utils.convertToByteArray((String) p.get("RECEIVED_DATA")), "RSA", keys.get("PrK"));
                sessionKey = (String) XMLHandler.parseInformationServerData(new String(Utils.decompressDataGZIP(bytes))).get("#text");
            }
            HashMap a = XMLHandler.getATAGData(xml);
            if (a == null) {
                return null;
            }
            byte[] bytes = Utils.convertToByteArray((String) a.get("RECEIVED_DATA"));
            if (a.get("DATA_FORMAT").equals("CE")) {
                bytes = Utils.decompressDataGZIP(Security.decryptWithAESIV(bytes, "DES", sessionKey));
            }
            return XMLHandler.parseInformationServerData(new String(bytes));
        }

        /** GAK: the server's session key comes back encrypted for this client's public key. */
        void handshake() throws Exception {
            send("GAK", args("DID", "dev", "PuK", keys.get("PKM")), false);
            assertEquals(null, receive());
            assertNotNull(sessionKey);
        }
    }

    static LinkedHashMap args(String... kv) {
        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Before
    public void startServer() throws Exception {
        server = new ChitServer(0).start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private String createAccount(String user, String email) throws Exception {
        Client reg = new Client();
        reg.handshake();
        reg.send("GTCAP", args("TMPID", "1"), true);
        LinkedHashMap captcha = reg.receive();
        assertEquals("GTCAP", captcha.get("METHOD_NAME"));
        String cno = (String) captcha.get("CNO");
        reg.uph = Utils.createHash(user + ".secret1");
        reg.send("CNUA", args("FN", user, "LN", "Test", "CN", "IN", "EM", email, "UN", user, "PWH", Utils.createHash("secret1"),
                "CNO", cno, "CVL", "wrong"), true);
        assertEquals("29", reg.receive().get("ER"));
        reg.send("CNUA", args("FN", user, "LN", "Test", "CN", "IN", "EM", email, "UN", user, "PWH", Utils.createHash("secret1"),
                "CNO", cno, "CVL", server.captchaText(cno)), true);
        LinkedHashMap made = reg.receive();
        assertNotNull(made.get("UID"));
        reg.socket.close();
        return (String) made.get("UID");
    }

    /** GAK, GMS with the user's hash, then LG on the messaging server that GMS names. */
    private Client login(String user) throws Exception {
        Client reg = new Client();
        reg.handshake();
        reg.uph = Utils.createHash(user + ".secret1");
        reg.send("GMS", args("PuK", reg.keys.get("PKM")), true);
        LinkedHashMap gms = reg.receive();
        assertEquals("GMS", gms.get("METHOD_NAME"));
        Map master = null;
        for (Object v : gms.values()) {
            if (v instanceof Map && ((Map) v).containsKey("MID")) {
                master = (Map) v;
            }
        }
        assertEquals("127.0.0.1", master.get("MIP"));
        Client c = new Client();
        c.sessionKey = reg.sessionKey;
        c.uid = (String) gms.get("UID");
        c.uph = reg.uph;
        c.send("LG", args(), true);
        assertNotNull(c.receive().get("STS"));
        return c;
    }

    @Test
    public void twoAccountsBecomeContactsAndExchangeAChit() throws Exception {
        String ann = createAccount("annuser", "ann@example.org");
        String bob = createAccount("bobuser", "bob@example.org");
        Client a = login("annuser");
        Client b = login("bobuser");

        a.send("SGSRC", args("SNM", "bob", "INDX", "0"), true);
        LinkedHashMap found = a.receive();
        assertEquals("509", found.get("MID"));

        a.send("ADCNT", args("RUID", bob), true);
        assertEquals("522", a.receive().get("MID"));
        LinkedHashMap request = b.receive();
        assertEquals("ADCNTC", request.get("METHOD_NAME"));
        b.send("RSPADCNT", args("MID", "532", "RUID", ann), true);
        assertEquals("RSPADCNTR", b.receive().get("METHOD_NAME"));
        LinkedHashMap accepted = a.receive();
        assertEquals("RSPADCNTC", accepted.get("METHOD_NAME"));
        assertEquals("532", accepted.get("MID"));

        LinkedHashMap chitArgs = args("TMPID", "7", "TMPMID", "8", "S", "c3ViamVjdA==", "M", "aGVsbG8=", "AC", bob, "CI", ann, "OUID", ann, "MT", "1");
        a.send("NSCH", chitArgs, true);
        LinkedHashMap sent = a.receive();
        assertEquals("NSCHR", sent.get("METHOD_NAME"));
        assertEquals("7", sent.get("TMPID"));
        // the client sends a queued request again until its reply is in: still one chit
        a.send("NSCH", chitArgs, true);
        assertEquals(sent.get("CID"), a.receive().get("CID"));
        LinkedHashMap chit = b.receive();
        assertEquals("NRCH", chit.get("METHOD_NAME"));
        assertEquals(sent.get("CID"), chit.get("CID"));
        assertEquals("aGVsbG8=", chit.get("M"));
        assertEquals(ann, chit.get("OUID"));

        b.send("CRDU", args("CID", (String) chit.get("CID"), "CGID", "1", "R", "1"), true);
        LinkedHashMap read = a.receive();
        assertEquals("CRDU", read.get("METHOD_NAME"));
        assertEquals("1", read.get("R"));
        b.send("I", args(), true);
        assertEquals("I", b.receive().get("METHOD_NAME"));

        // a second device of ann syncs one change a request, oldest first, then fetches the chit
        Client a2 = login("annuser");
        String old = "1900-01-01 01:01:01";
        a2.send("CLSYNC", args("CHTTS", old, "CNTTS", old, "GCNTTS", old, "URGPTS", old, "EMTS", old), true);
        LinkedHashMap contact = a2.receive();
        assertEquals("SYRSPADCNT", contact.get("METHOD_NAME"));
        assertEquals(bob, contact.get("RUID"));
        a2.send("CLSYNC", args("CHTTS", old, "CNTTS", (String) contact.get("TIME"), "GCNTTS", old, "URGPTS", old, "EMTS", old), true);
        LinkedHashMap synced = a2.receive();
        assertEquals("SYRCH", synced.get("METHOD_NAME"));
        assertEquals(sent.get("CID"), synced.get("CID"));
        a2.send("CLSYNC", args("CHTTS", (String) synced.get("TIME"), "CNTTS", (String) contact.get("TIME"), "GCNTTS", old, "URGPTS", old,
                "EMTS", old), true);
        assertEquals("SYNCCOMP", a2.receive().get("METHOD_NAME"));
        a2.send("GMM", args("CID", (String) sent.get("CID"), "CGID", "1", "PTS", old), true);
        LinkedHashMap message = a2.receive();
        assertEquals("aGVsbG8=", message.get("M"));
        a2.send("GMM", args("CID", (String) sent.get("CID"), "CGID", "1", "MID", (String) message.get("MID")), true);
        assertEquals("1", a2.receive().get("COMP"));
    }

    @Test
    public void wrongPasswordGetsNoMessagingServer() throws Exception {
        createAccount("carluser", "carl@example.org");
        Client reg = new Client();
        reg.handshake();
        reg.uph = Utils.createHash("carluser.wrong");
        reg.send("GMS", args("PuK", reg.keys.get("PKM")), true);
        assertEquals("4", reg.receive().get("ER"));
    }
}

/*
 * Drives account creation and login end to end through the client's facades, against a ChitServer
 * started on a free port. Setup gives the client a temporary home, extracts its files, opens the
 * shared database and rewrites the RegServer row to point at that server. It then replaces the
 * login dialog with a subclass that posts captcha numbers, error maps, activations and error codes
 * into blocking queues. The tests poll those queues with timeouts, so each asynchronous reply from
 * the facades becomes an assertion, checked in order.
 */
package com.calveto.chitme.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.database.DatabaseLogic;
import com.calveto.chitme.desktop.LoginScreenJDialog;
import com.calveto.chitme.servercommunication.SendProcess;
import com.calveto.chitme.servercommunication.TCPCommunication;
import com.calveto.chitme.servercommunication.ZipFileExtracter;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.chitme.ChitServer;

/**
 * Create an account (captcha) and log in through the facades, over the client's own protocol
 * classes, against the stand-in server on a free port that the shared database's registration
 * server setting points at. Needs a display (xvfb-run) for the login dialog.
 */
public class LoginFacadeTest {

    private static ChitServer server;

    /**
     * Each queue collects one kind of dialog callback. A test waits for the next one with poll,
     * which returns null if nothing arrives in time.
     */
    private static final BlockingQueue<String> captchaNumbers = new LinkedBlockingQueue<String>();
    private static final BlockingQueue<HashMap> replies = new LinkedBlockingQueue<HashMap>();
    private static final BlockingQueue<String> activations = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        File home = Files.createTempDirectory("chitme-login").toFile();
        home.deleteOnExit();
        System.setProperty("user.home", home.getPath());
        // Runs after user.home is set and before the database is opened, the same order each
        // Client in StampAndDraftTest uses.
        ZipFileExtracter.unzip();
        DatabaseFacade.getChitMeDBConnection();
        // Port 0 lets the server pick a free port, which server.port() then reports for the
        // RegServer row.
        server = new ChitServer(0).start();
        // The statement has no WHERE clause, so it updates every RegServer row.
        PreparedStatement st = DatabaseLogic.getDBConnection("TextWand").prepareStatement("UPDATE RegServer SET RSIP=?, RSP=?");
        st.setString(1, "127.0.0.1");
        st.setString(2, Integer.toString(server.port()));
        st.executeUpdate();
        st.close();
        // Replacing the static dialog sends the facades' dialog callbacks into the queues instead
        // of the screen.
        LoginScreenJDialog.dialog = new LoginScreenJDialog() {
            @Override
            public void showCaptcha(String cvl, String cno) {
                captchaNumbers.add(cno);
            }

            @Override
            public void getErrors(HashMap<CreateUserAccountFacade.parameters, ArrayList> invalidMap) {
                replies.add(invalidMap);
            }

            @Override
            public void activateLoginButton() {
                activations.add("activated");
            }

            @Override
            public void showErrorMessage(String code) {
                // Error codes go into the same queue as the error maps, under the key "code", so a
                // test simply reads whichever reply comes next.
                HashMap map = new HashMap();
                map.put("code", code);
                replies.add(map);
            }
        };
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // closing the login dialog would end the program
        for (java.awt.event.WindowListener l : LoginScreenJDialog.dialog.getWindowListeners()) {
            LoginScreenJDialog.dialog.removeWindowListener(l);
        }
        server.stop();
    }

    @Test
    public void createAccountThenLogIn() throws Exception {
        // Up to five digits of the clock keep the user name distinct across runs, for example
        // "tess12345".
        String user = "tess" + (System.nanoTime() % 100000);
        LoginScreenJDialog.createAccountProcess = true;
        CreateUserAccountFacade.getCaptcha();
        // Waits up to 30 seconds for showCaptcha to deliver the captcha number.
        String cno = captchaNumbers.poll(30, TimeUnit.SECONDS);
        assertNotNull("captcha shown", cno);

        // With a wrong captcha text, no local validation errors are returned. The server's answer
        // then arrives through showErrorMessage as code "CA-4".
        assertTrue(CreateUserAccountFacade.createNewUserAccount("Tess", "Tester", "01", "01", "1990", "F", "Canada", "", user + "@example.org",
                user, "secret12", "secret12", true, "wrong", cno, "1").isEmpty());
        assertEquals("CA-4", replies.poll(30, TimeUnit.SECONDS).get("code"));

        // server.captchaText(cno) gives the expected text for that number, so this second try gets
        // a reply map that holds the SUCCESS key.
        assertTrue(CreateUserAccountFacade.createNewUserAccount("Tess", "Tester", "01", "01", "1990", "F", "Canada", "", user + "@example.org",
                user, "secret12", "secret12", true, server.captchaText(cno), cno, "1").isEmpty());
        assertTrue(replies.poll(30, TimeUnit.SECONDS).containsKey(CreateUserAccountFacade.parameters.SUCCESS));
        // as on the server's answer 7: the activation mail is asked for, no new captcha
        CreateUserAccountFacade.emailActivation();
        assertNotNull("activation mail answered", activations.poll(30, TimeUnit.SECONDS));
        // A one-second poll confirms that no further captcha was shown after the activation mail.
        assertNull("no new captcha", captchaNumbers.poll(1, TimeUnit.SECONDS));

        LoginScreenJDialog.loginProcess = true;
        // A null return is expected. The rest of the login happens asynchronously, which is why
        // the loop below waits.
        assertNull(LoginFacade.login(user, "secret12", false, null));
        long end = System.currentTimeMillis() + 30000;
        // Polls every 200 ms for up to 30 seconds until the socket is connected, the send queue is
        // empty and uId is set. The asserts after the loop name the condition that failed.
        while (System.currentTimeMillis() < end && !(TCPCommunication.isSocketConnected() && SendProcess.isQueueEmpty() && LoginFacade.uId != null)) {
            Thread.sleep(200);
        }
        assertTrue("messaging server connected", TCPCommunication.isSocketConnected());
        assertTrue("LG answered", SendProcess.isQueueEmpty());
        assertEquals("127.0.0.1", DatabaseFacade.getMessagingServerInfo().get("MMIP"));
        assertEquals(LoginFacade.uId, DatabaseFacade.getUserDetailUserName().get("UID"));
        // The public key arrives Base64-encoded in X.509 form. It must parse as an RSA key with a
        // 2048-bit modulus.
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(LoginFacade.publicKey)));
        assertEquals(2048, key.getModulus().bitLength());
    }

    @Test
    public void offlineLoginChecksThePassword() throws Exception {
        DatabaseFacade.getUsernameDBConnection("olga" + (System.nanoTime() % 100000));
        DatabaseFacade.storeUserDetailUserName(61, "Olga", "Off", "US");
        // The stored hash is of olga.right123 while the entered hash is of olga.wrong123, so the
        // offline login compares the two and has to refuse.
        DatabaseFacade.storeUserDetailChitMe(61, Utils.createHash("olga.right123"), "olga", "olga");
        LoginFacade.usernamePasswordHash = Utils.createHash("olga.wrong123");
        // no server to reach, so the network monitor that login starts leaves the client offline
        EnumField.serverReachable = false;
        LoginFacade.offline = true;
        try {
            // The finally block restores both flags even if doLogin throws, so the other test
            // still runs online.
            LoginFacade.doLogin(null, "LG");
        } finally {
            LoginFacade.offline = false;
            EnumField.serverReachable = true;
        }
        HashMap reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("wrong password refused", reply);
        // The refusal arrives through showErrorMessage as code "LG-1".
        assertEquals("LG-1", reply.get("code"));
    }
}

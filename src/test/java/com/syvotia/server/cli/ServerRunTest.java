/*
 * Copies the website and server folders into a temporary directory, builds an embedded server
 * there on a free loopback port and runs ServerRun on its own thread. The test polls until the
 * server reports RUNNING and exercises static files, the save servlet, the data grid and the
 * licence page over HTTP through the base URL. It then interrupts the runner and expects STOPPED.
 */
package com.syvotia.server.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvotia.server.DefaultServer;
import com.syvotia.server.ServerStatus;
import com.syvotia.server.ServerType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Runs the web application of 011_web on the embedded Tomcat 7 the way ServerRun.main does, in a
 * copy of its folder layout, on a free port of this machine.
 */
public class ServerRunTest {

    /**
     * This is the server root URL, set once the server runs, so request and status work only after
     * that.
     */
    private String base;

    @Test
    public void servesTheWebApplication() throws Exception {
        Path dir = Files.createTempDirectory("serverrun");
        copy(Paths.get("011_web"), dir, "website", "server");
        int port;
        // Binding port 0 picks a free port; the socket closes at the end of the block so that the
        // server can bind it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String userDir = System.getProperty("user.dir");
        // The working directory points at the copy only while the server object is built, and
        // finally restores it even if construction throws.
        System.setProperty("user.dir", dir.toString());
        DefaultServer server;
        try {
            server = new DefaultServer(ServerType.TOMCAT7_EMBED);
        } finally {
            System.setProperty("user.dir", userDir);
        }
        server.getStartConfig().setHttpPort(port);
        final ServerRun run = new ServerRun(server);
        run.setNolaunch(true);
        Thread runner = new Thread(run::run);
        runner.start();
        try {
            // Polls every 100 ms up to 600 times, which allows about a minute for startup.
            for (int i = 0; i < 600 && server.getServerControl().getServerStatus() != ServerStatus.RUNNING; i++) {
                Thread.sleep(100);
            }
            assertEquals(ServerStatus.RUNNING, server.getServerControl().getServerStatus());
            base = "http://127.0.0.1:" + server.getServerControl().getServerInfo().getHttpPort();

            // a static file
            assertTrue(request("GET", "/index.html", null).startsWith("200 "));
            // SaveServlet stores the body and hands it back
            assertEquals("200 ", request("POST", "/save/note.txt", "saved text"));
            assertEquals("200 saved text", request("GET", "/save/note.txt", null));
            // a file name that leaves the save folder is refused
            assertEquals(500, status("/save?fileName=../../web.xml"));
            // without a licence DataGridServlet answers INIT with nothing
            assertEquals("200 ", request("GET", "/datagrid?action=INIT", null));
            // the JSF licence page runs and says so
            assertTrue(request("GET", "/license.xhtml", null).contains("No valid license"));
        } finally {
            // The test expects interrupting the runner to stop the server; join waits up to 30 s
            // before STOPPED is checked.
            runner.interrupt();
            runner.join(30000);
        }
        assertEquals(ServerStatus.STOPPED, server.getServerControl().getServerStatus());
    }

    private static void copy(Path from, Path to, String... names) throws IOException {
        for (String name : names) {
            try (Stream<Path> files = Files.walk(from.resolve(name))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    // Relativizing against the source root keeps the folder name, so
                    // 011_web/website/a.html lands at dir/website/a.html. Files.walk lists each
                    // directory before its contents, so its target exists before files are copied
                    // into it.
                    Path target = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * Used for the refused request because request reads the input stream, and HttpURLConnection
     * fails that with an IOException for error codes.
     */
    private int status(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    /** Returns the status code, a space and the body. */
    private String request(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        c.disconnect();
        // Bodies of /index paths are dropped, so a successful static page yields just 200 and a
        // space.
        return code + " " + (path.startsWith("/index") ? "" : bytes.toString("UTF-8"));
    }
}

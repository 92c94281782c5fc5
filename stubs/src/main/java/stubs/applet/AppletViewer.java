// Stand-in (stubs/): does a browser's applet part, which Java 17 no longer has.
package stubs.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for a web browser's applet plug-in (Java 11 and later have none): it does the
 * browser's part only. It reads an HTML page, takes the first {@code <applet>} tag's class and
 * {@code <param>} values, and runs that applet, from the local class path, in a frame with an
 * AppletStub (document base = the page) and an AppletContext.
 * Usage: {@code AppletViewer http://localhost:8080/datagrid.html}
 */
public class AppletViewer {

    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        final URL page = new URL(args[0]);
        Matcher applet = APPLET.matcher(read(page));
        if (!applet.find()) {
            throw new IllegalArgumentException("no applet in " + page);
        }
        final Map<String, String> tag = attributes(applet.group(1));
        final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        Matcher param = PARAM.matcher(applet.group(2));
        while (param.find()) {
            Map<String, String> a = attributes(param.group(1));
            params.put(a.get("name"), a.get("value"));
        }
        String code = tag.get("code").replaceAll("\\.class$", "");
        final Applet instance = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        final URL codeBase = new URL(page, tag.containsKey("codebase") ? tag.get("codebase") : ".");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final JFrame frame = new JFrame(page.toString());
                final AppletContext context = new Context(instance);
                instance.setStub(new AppletStub() {
                    // Always true here, even before start(). A browser's stub reports an applet as
                    // active only from just before start() until just before stop().
                    public boolean isActive() {
                        return true;
                    }

                    public URL getDocumentBase() {
                        return page;
                    }

                    public URL getCodeBase() {
                        return codeBase;
                    }

                    public String getParameter(String name) {
                        return params.get(name);
                    }

                    public AppletContext getAppletContext() {
                        return context;
                    }

                    public void appletResize(int width, int height) {
                        instance.setPreferredSize(new Dimension(width, height));
                        frame.pack();
                    }
                });
                instance.setPreferredSize(new Dimension(Integer.parseInt(tag.getOrDefault("width", "800")),
                        Integer.parseInt(tag.getOrDefault("height", "500"))));
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(instance);
                frame.pack();
                instance.init();
                frame.setVisible(true);
                instance.start();
            }
        });
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The page holds one applet; documents are handed to the desktop's browser. */
    private static class Context implements AppletContext {
        private final Applet applet;

        Context(Applet applet) {
            this.applet = applet;
        }

        public AudioClip getAudioClip(URL url) {
            return Applet.newAudioClip(url);
        }

        public Image getImage(URL url) {
            return Toolkit.getDefaultToolkit().getImage(url);
        }

        /**
         * Always null here, unlike a browser's context, which returns the applet on the page whose
         * name attribute matches.
         */
        public Applet getApplet(String name) {
            return null;
        }

        public Enumeration<Applet> getApplets() {
            return Collections.enumeration(Collections.singletonList(applet));
        }

        public void showDocument(URL url) {
            showDocument(url, "_self");
        }

        /**
         * The target is ignored here. A browser's context shows the document in the named frame or
         * window.
         */
        public void showDocument(URL url, String target) {
            System.out.println("showDocument " + url);
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(url.toURI());
                }
            } catch (Exception e) {
                System.out.println("cannot open " + url + ": " + e);
            }
        }

        public void showStatus(String status) {
            System.out.println(status);
        }

        /**
         * The stream is dropped here, so getStream gives null and getStreamKeys is empty. A
         * browser's context keeps the stream under its key.
         */
        public void setStream(String key, InputStream stream) {
        }

        public InputStream getStream(String key) {
            return null;
        }

        public Iterator<String> getStreamKeys() {
            return Collections.<String>emptyIterator();
        }
    }
}

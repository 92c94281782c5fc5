/*
 * Opens a URL for viewing by trying three routes in turn: the AppletContext of an enclosing
 * applet, the JNLP BasicService looked up by reflection, and then a native command chosen from the
 * os.name system property. Each route returns true once it has handed off the URL and false
 * otherwise, and openDocument(URL, Component) moves on only after a false. The native route uses
 * the Windows shell URL handler, a Mac-only class loaded by reflection, or a list of Unix
 * commands.
 */
package com.syvotia.swing;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class UrlOpener {
    private static final Logger logger = Logger.getLogger(UrlOpener.class.getName());

    public static boolean openDocument(URL url, Component c) {
        // The component matters only to the applet route; the later routes use the URL alone.
        boolean result = openInBrowser(url, c);
        if (!result) {
            result = showDocumentInJnlp(url);
        }

        if (!result) {
            result = openDocument(url);
        }

        return result;
    }

    public static boolean openDocument(URL url) {
        boolean result;
        // For file URLs the decoded local path is handed to the launcher instead of the URL text.
        if (url.getProtocol().equals("file")) {
            // A file URL is turned into a local File so that the launched command receives a
            // filesystem path.
            File file = SwingUtils.toFile(url);
            result = launchBrowser(file.getPath());
        } else {
            result = launchBrowser(url.toExternalForm());
        }

        return result;
    }

    public static boolean openInBrowser(URL url, Component comp) {
        return showDocumentInApplet(url, "_blank", comp);
    }

    public static boolean showDocumentInApplet(URL url, String target, Component comp) {
        // A null target becomes _blank, which asks the applet context for a new window.
        if (target == null) {
            target = "_blank";
        }

        // Returns false unless comp sits inside an applet's component tree and that applet has a
        // context.
        Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, comp);
        if (applet != null) {
            AppletContext context = applet.getAppletContext();
            if (context != null) {
                context.showDocument(url, target);
                return true;
            }
        }

        return false;
    }

    public static boolean showDocumentInJnlp(URL url) {
        try {
            // Reflection lets this class load where the JNLP API is absent; a missing class, a
            // failed lookup or a failed call all return false.
            Class serviceManagerClass = Class.forName("javax.jnlp.ServiceManager");
            Method lookupMethod = serviceManagerClass.getMethod("lookup", String.class);
            String basicServiceName = "javax.jnlp.BasicService";
            Object basicService = lookupMethod.invoke(null, basicServiceName);
            Class[] parameterTypes = new Class[]{URL.class};
            // showDocument is found on the service's runtime class and invoked with the URL as its
            // only argument.
            Method method = basicService.getClass().getMethod("showDocument", parameterTypes);

            try {
                method.invoke(basicService, url);
                return true;
            } catch (Exception e) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean launchBrowser(String url) {
        boolean result;
        if (isWindows()) {
            result = openWithWindowsShell(url);
        } else if (isMac()) {
            result = openWithMacBrowser(url);
        } else {
            result = openWithUnixBrowser(url);
        }

        return result;
    }

    private static boolean openWithWindowsShell(String url) {
        // The URL is added as one separate array element after this command's two tokens, so
        // spaces inside it are not split.
        String fullCommand = "rundll32.exe url.dll,FileProtocolHandler";
        return execCommand(fullCommand, url);
    }

    private static boolean openWithUnixBrowser(String url) {
        // Commands come in pairs: the remote-open form at an even index, followed by the plain
        // launch of the same program.
        String[] browsers = new String[]{"mozilla -remote openURL(" + url + ")", "mozilla " + url, "netscape -remote openURL(" + url + ")", "netscape " + url};
        boolean result = false;

        // Each browser is tried as a remote call first, then by starting a new instance.
        for (int i = 0; i < browsers.length; i += 2) {
            try {
                Process proc = Runtime.getRuntime().exec(browsers[i]);
                // An exit value of 0 means an already running instance accepted the remote
                // request.
                int exitValue = proc.waitFor();
                if (exitValue == 0) {
                    return true;
                }

                // ++i picks the plain-launch command of the same pair, and the loop's i += 2 then
                // moves past it.
                proc = Runtime.getRuntime().exec(browsers[++i]);
                // Throws IllegalThreadStateException while the new browser process is still running.
                exitValue = proc.exitValue();
            } catch (IOException e) {
                // A failed exec or an interrupted wait moves on to the next command.
                ;
            } catch (InterruptedException e) {
                ;
            } catch (IllegalThreadStateException e) {
                // A launch that is still running counts as success.
                return true;
            }
        }

        return result;
    }

    private static boolean openWithMacBrowser(String url) {
        try {
            // Loaded by reflection so the code runs where this class is absent; any failure is
            // logged at FINEST and returns false.
            Class fileUtilsClass = Class.forName("com.apple.mrj.MRJFileUtils");
            Method openMethod = fileUtilsClass.getMethod("openURL", Class.forName("java.lang.String"));
            openMethod.invoke(null, url);
            return true;
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "showDocumentInMac failed", e);
            }

            return false;
        }
    }

    private static boolean execCommand(String command, String arg1) {
        String[] args = new String[]{arg1};
        return execWithArgs(command, args);
    }

    private static boolean execWithArgs(String command, String[] args) {
        String[] cmdarray = tokenize(command);
        // Command tokens come first, then each arg unsplit; the Windows command gives
        // rundll32.exe, url.dll,FileProtocolHandler and then the URL.
        String[] newCmdArray = new String[cmdarray.length + args.length];
        System.arraycopy(cmdarray, 0, newCmdArray, 0, cmdarray.length);
        System.arraycopy(args, 0, newCmdArray, cmdarray.length, args.length);

        try {
            // true only means the process started; its exit status is never read.
            Runtime.getRuntime().exec(newCmdArray);
            return true;
        } catch (IOException e) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "exec failed", e);
            }

            return false;
        }
    }

    private static String[] tokenize(String command) {
        StringTokenizer tokenizer = new StringTokenizer(command);
        String[] tokens = new String[tokenizer.countTokens()];

        int i;
        // The loop body is empty; the update clause stores each token in order.
        for (i = 0; tokenizer.hasMoreTokens(); tokens[i++] = tokenizer.nextToken()) {
            ;
        }

        return tokens;
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    private static boolean isUnix() {
        String OS = System.getProperty("os.name");
        return OS.startsWith("Unix") || OS.startsWith("Linux");
    }

    private static boolean isMac() {
        return System.getProperty("os.name") != null && System.getProperty("os.name").startsWith("Mac");
    }
}

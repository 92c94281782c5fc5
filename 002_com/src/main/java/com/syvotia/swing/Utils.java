/*
 * Opens a URL for the user by trying, in turn, the enclosing applet's context, the Java Web Start
 * BasicService, and a native browser started as an operating-system command. Each step reports
 * success as a boolean, and showDocument moves on only when the previous step returns false. Web
 * Start and the Mac browser hook are reached through reflection, so their classes need not be
 * present; failures there and in process launching are swallowed or logged at FINEST.
 */
package com.syvotia.swing;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class Utils {
  private static final Logger logger = SwingUtils.getLogger();

  public static boolean showDocument(URL url, Component comp) {
    boolean shown;
    if (!(shown = showURLInApplet(url, comp))) {
      shown = showURLInWebStart(url);
    }

    if (!shown) {
      shown = showDocument(url);
    }

    return shown;
  }

  /**
   * File URLs are turned into a decoded local path, so file:/tmp/my%20doc.html becomes /tmp/my
   * doc.html; if the URL is not a valid URI, the raw, still-encoded URL path is used instead.
   */
  public static boolean showDocument(URL url) {
    if (url.getProtocol().equals("file")) {
      String fileName;
      try {
        fileName = new URI(url.toExternalForm()).getPath();
      } catch (URISyntaxException ex) {
        fileName = null;
      }

      if (fileName == null) {
        fileName = url.getPath();
      }
      return openInBrowser(new File(fileName).getPath());
    } else {
      return openInBrowser(url.toExternalForm());
    }
  }

  public static boolean showURLInApplet(URL url, Component child) {
    return showURLInApplet(url, "_blank", child);
  }

  /**
   * A null target falls back to _blank; the call succeeds only when the component sits inside an
   * Applet that has a context.
   */
  public static boolean showURLInApplet(URL url, String target, Component child) {
    if (target == null) {
      target = "_blank";
    }

    Applet applet;
    AppletContext appletContext;
    if ((applet = (Applet)SwingUtilities.getAncestorOfClass(Applet.class, child)) != null && (appletContext = applet.getAppletContext()) != null) {
      appletContext.showDocument(url, target);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Any exception, from a missing JNLP class to an unavailable service, returns false so the
   * caller can try the next method.
   */
  public static boolean showURLInWebStart(URL url) {
    try {
      Object basicService;
      (basicService = Class.forName("javax.jnlp.ServiceManager").getMethod("lookup", String.class).invoke(null, "javax.jnlp.BasicService")).getClass().getMethod("showDocument", URL.class).invoke(basicService, url);
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  private static boolean openInBrowser(String location) {
    String osName = System.getProperty("os.name");
    // Windows hands the location to rundll32's url.dll handler, Mac OS uses MRJFileUtils, and any
    // other system tries Mozilla and then Netscape.
    if (osName.startsWith("Windows")) {
      return execCommand("rundll32.exe url.dll,FileProtocolHandler", new String[]{location});
    } else {
      return (osName = System.getProperty("os.name")) != null && System.getProperty("os.name").startsWith("Mac") ? openInMacBrowser(location) : openInNetscape(location);
    }
  }

  private static boolean openInNetscape(String location) {
    // Each pair holds a remote-control command followed by a plain launch command
    String[] commands = new String[]{"mozilla -remote openURL(" + location + ")", "mozilla " + location, "netscape -remote openURL(" + location + ")", "netscape " + location};
    boolean opened = false;

    // Steps by two over command pairs, and waitFor blocks until the remote command ends; exit code
    // 0 means a running browser took the URL. Otherwise the plain command launches one, and if it
    // is still running, exitValue throws IllegalThreadStateException, which counts as success. If
    // it has already exited, the next pair is tried, and false comes back when none succeeds.
    for(int index = 0; index < commands.length; index += 2) {
      try {
        Process process;
        if ((process = Runtime.getRuntime().exec(commands[index])).waitFor() == 0) {
          return true;
        }

        Runtime.getRuntime().exec(commands[index + 1]).exitValue();
      } catch (InterruptedException ex) {
      } catch (IOException ex) {
      } catch (IllegalThreadStateException ex) {
        // the launched browser is still running
        return true;
      }
    }

    return opened;
  }

  /**
   * Failures here are logged only at FINEST and reported as false.
   */
  private static boolean openInMacBrowser(String location) {
    try {
      Method openMethod = Class.forName("com.apple.mrj.MRJFileUtils").getMethod("openURL", Class.forName("java.lang.String"));
      openMethod.invoke(null, location);
      return true;
    } catch (Exception ex) {
      if (logger.isLoggable(Level.FINEST)) {
        logger.log(Level.FINEST, "showDocumentInMac failed", ex);
      }

      return false;
    }
  }

  /**
   * The command is split on whitespace while each argument stays whole, so a location with spaces
   * remains one element; here that gives rundll32.exe, url.dll,FileProtocolHandler and the
   * location. True means the process started, not that it finished.
   */
  private static boolean execCommand(String command, String[] args) {
    StringTokenizer tokenizer;
    String[] commandParts = new String[(tokenizer = new StringTokenizer(command)).countTokens()];
    int index = 0;

    while(tokenizer.hasMoreTokens()) {
      commandParts[index++] = tokenizer.nextToken();
    }

    String[] cmdArray = new String[commandParts.length + args.length];
    System.arraycopy(commandParts, 0, cmdArray, 0, commandParts.length);
    System.arraycopy(args, 0, cmdArray, commandParts.length, args.length);

    try {
      Runtime.getRuntime().exec(cmdArray);
      return true;
    } catch (IOException ex) {
      if (logger.isLoggable(Level.FINEST)) {
        logger.log(Level.FINEST, "exec failed", ex);
      }

      return false;
    }
  }
}

/*
 * Opens a URL in a web browser by one of three separate routes: the context of an enclosing
 * applet, the JNLP BasicService reached by reflection, or an operating-system command chosen from
 * the os.name system property. Each route returns true when the request appears to have been
 * handed off and false otherwise, so callers can fall back to another route. Failures are
 * swallowed or printed rather than thrown.
 */
package com.syvotia.swing;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Methods to open a URL in the default web browser.
 * 
 */
class BrowserLauncher {

	/**
	 * Class objects cached on first use through loadClass.
	 */
	static Class appletClass;
	static Class stringClass;
	static Class urlClass;

	public static boolean openURL(URL url) {
		String urlStr = url.toExternalForm();
		return openUrlForOs(urlStr);
	}

	/**
	 * Works only inside an applet: the nearest Applet ancestor's context opens the URL in a new
	 * window; no applet or no context gives false.
	 */
	public static boolean openURL(final URL url, final Component component) {

		Applet applet = (Applet) SwingUtilities.getAncestorOfClass(appletClass == null ? (appletClass = loadClass("java.applet.Applet"))
				: appletClass, component);

		if (applet != null) {
			AppletContext ac = applet.getAppletContext();
			if (ac != null) {
				ac.showDocument(url, "_blank");
				return true;
			}
		}

		return false;
	}

	/**
	 * Any failure, such as missing JNLP classes or an unavailable service, yields false; true
	 * means only that showDocument was called without throwing.
	 */
	public static boolean openUrlWithJnlp(URL url) {
		try {
			Class serviceManagerClass = Class.forName("javax.jnlp.ServiceManager");
			Method lookupMethod = serviceManagerClass.getMethod("lookup", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String"))
					: stringClass });
			Object basicService = lookupMethod.invoke(null, new Object[] { "javax.jnlp.BasicService" });
			Method showDocumentMethod = basicService.getClass().getMethod("showDocument", new Class[] { urlClass == null ? (urlClass = loadClass("java.net.URL"))
					: urlClass });
			showDocumentMethod.invoke(basicService, new Object[] { url });
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Windows and Mac are recognised by os.name prefix; every other system gets the Unix browser
	 * commands.
	 */
	private static boolean openUrlForOs(String urlStr) {
		boolean windows = isWindows();
		if (windows) {
			return openWindows(urlStr);
		} else {
			boolean mac = isMac();
			if (mac) {
				return openMac(urlStr);
			} else {
				return openUnix(urlStr);
			}
		}
	}

	/**
	 * The URL is passed as a separate argument, so spaces in it do not split it further.
	 */
	private static boolean openWindows(String url) {
		String command = "rundll32.exe url.dll,FileProtocolHandler";
		return runCommand(command, url);
	}

	/**
	 * Works through pairs of commands: first asks a running browser to open the URL, then starts a
	 * new browser with it.
	 */
	private static boolean openUnix(String url) {
		String execUrl1 = "mozilla -remote openURL(" + url + ")";
		String execUrl2 = "mozilla " + url;
		String execUrl3 = "netscape -remote openURL(" + url + ")";
		String execUrl4 = "netscape " + url;
		String command[] = { execUrl1, execUrl2, execUrl3, execUrl4 };
		boolean launch = false;
		int i = 0;
		// commands come in pairs: remote call to a running browser, then a fresh start
		while (i < command.length) {
			try {
				// An exit code of 0 from the remote request counts as success.
				if (Runtime.getRuntime().exec(command[i]).waitFor() == 0) {
					launch = true;
					break;
				}
				// exitValue() throws while the started browser is still running
				Runtime.getRuntime().exec(command[i + 1]).exitValue();
			} catch (IOException e) {
			} catch (InterruptedException e) {
			} catch (IllegalThreadStateException e) {
				// The newly started browser is still running, so it is taken as launched.
				launch = true;
				break;
			}
			// The command was missing, was interrupted or exited at once, so the next pair is
			// tried.
			i += 2;
		}
		return launch;
	}

	/**
	 * The Mac helper is found by reflection; any failure is printed and gives false.
	 */
	private static boolean openMac(String url) {
		try {
			Class fileMgr = Class.forName("com.apple.mrj.MRJFileUtils");

			Method openURL = fileMgr.getMethod("openURL", new Class[] { Class.forName("java.lang.String") });

			openURL.invoke(null, new Object[] { url });
			return true;
		} catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}

	private static boolean runCommand(String command, String url) {
		return runCommand(command, new String[] { url });
	}

	/**
	 * Builds the argument array as the command's tokens followed by the URLs. True means the
	 * process started, not that a page opened.
	 */
	private static boolean runCommand(String command, String[] urls) {
		String cmdArray[] = tokenize(command);
		String commandLine[] = new String[cmdArray.length + urls.length];
		System.arraycopy(cmdArray, 0, commandLine, 0, cmdArray.length);
		System.arraycopy(urls, 0, commandLine, cmdArray.length, urls.length);

		try {
			Runtime.getRuntime().exec(commandLine);
			return true;
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
		}
		return false;
	}

	private static boolean isWindows() {
		if (System.getProperty("os.name").startsWith("Windows")) {
			return true;
		} else
			return false;
	}

	/**
	 * Matches os.name values that begin with Unix or Linux.
	 */
	private static boolean isUnix() {
		String osName = System.getProperty("os.name");
		if (osName.startsWith("Unix") || osName.startsWith("Linux")) {
			return true;
		} else
			return false;
	}

	/**
	 * Checks for a null os.name before testing its prefix.
	 */
	private static boolean isMac() {
		if ((System.getProperty("os.name") != null) && (System.getProperty("os.name").startsWith("Mac"))) {
			return true;
		} else
			return false;
	}

	/**
	 * Splits on whitespace; the Windows command becomes two tokens.
	 */
	private static String[] tokenize(String command) {
		StringTokenizer st = new StringTokenizer(command);
		String[] cmdArray = new String[st.countTokens()];

		int n = 0;
		while (st.hasMoreTokens()) {
			cmdArray[n++] = st.nextToken();
		}
		return cmdArray;
	}

	/**
	 * Turns a missing class into an unchecked error so the caching expressions can call it inline.
	 */
	static Class loadClass(String s) {

		try {
			return Class.forName(s);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}

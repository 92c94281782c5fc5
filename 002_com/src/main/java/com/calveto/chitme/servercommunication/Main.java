/*
 * Starts the desktop client: main sets macOS flags, resets the log file, configures log4j and uses
 * the process id to decide whether to launch or to show a startup error. A launch shows a splash
 * thread, makes sure the TextWandData folder exists (extracting it when absent), detects the
 * device id, opens the database and calls startApplication. startApplication then starts the send
 * and receive threads, the user interface and the advert thread. The other static methods serve
 * the running client: tray notifications, unread counts, exit, and version-based re-extraction of
 * the data folder.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.MacOSAboutHandler;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.AdvertiseThread;
import com.calveto.chitme.desktop.SplashDemo;

import java.awt.Image;
import java.awt.TrayIcon;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This is the main class of the text wand application.
 */
public class Main {

	/**
	 * Logger to print the log messages of this class.
	 */
	private final static Logger logger = Logger.getLogger(Main.class);

	public static NetworkMonitor network = null;

	Image notificationImage = new ImageIcon(this.getClass().getResource("/com/calveto/chitme/resources/title_icon_textwand.png")).getImage();

	/**
	 * Application entry point. When the text wand is launching this method will be invoked.
	 *
	 * @param args
	 *            Values that passed only while starting the application.
	 */
	public static void main(String args[]) {

		// The "mrj.version" property marks a macOS runtime, and only then are the macOS flag,
		// application menu name and about handler set.
		if (System.getProperty("mrj.version") != null) {

			EnumField.isMacOS = true;

			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "TextWand");

			new MacOSAboutHandler();

		}

		// A failure while setting the background colour is ignored so that startup continues.
		try {
			Utils.setBackgroundColor((System.getProperty("os.name")));
		} catch (Exception ex) {

		}

		File logFile = new File(EnumField.textWandLogPath);
		boolean isLogFileIxists = logFile.exists();

		// if log file exists, delete the log file
		if (isLogFileIxists == true) {
			// An existing log is deleted before log4j is configured, and the logger is still
			// configured in finally if the deletion fails.
			try {
				logFile.delete();
				logFile = new File(EnumField.textWandLogPath);
			} catch (Exception ex) {

			} finally {
				initilizeLogger();
			}
		}

		RuntimeMXBean rt = ManagementFactory.getRuntimeMXBean();
		// The runtime name has the form pid@host, so "4321@box" gives 4321.
		int runtimePid = Integer.parseInt(rt.getName().substring(0, rt.getName().indexOf("@")));

		// checking whether an instance of ChitMe is already running in user's machine
		if (Utils.getMonitoredVMs(runtimePid))
		{
			Runnable sp = new SplashDemo(100);
			Thread splashScreen = new Thread(sp, "SplashScreen");
			splashScreen.start();
			boolean dbCreated = true;
			// instance of text wand application is not running, so launch the
			// application
			dbCreated = makeTextWandData();
			// The flag is false only when no old log was found, so on the launch path log4j is
			// configured once, either here or in the finally above.
			if (isLogFileIxists == false)
				isLogFileIxists = initilizeLogger();
			DeviceDetails.detectDeviceID();
			logger.debug("...Log File Exists2.." + isLogFileIxists);
			logger.debug(".....1.....");
			logger.debug(".....finished...");
			// Without the data folder the database is not opened and startApplication is not
			// called, even though the splash thread has already started.
			if (dbCreated) {

				DatabaseFacade.getChitMeDBConnection();
				Main.startApplication();
			}
		} else {
			logger.debug("another instance already running on your system");
			new Utils().showErrorBox("startupError");
		}

	}

	/**
	 * Reads the first three characters of java.version as a float: "1.5" is below 1.6 and exits
	 * with status 1, while "1.8" or "11." passes. Any exception, including a failed extraction,
	 * returns false and stops the launch.
	 */
	private static boolean makeTextWandData() {
		try {
			Properties sProp = System.getProperties();
			String sVersion = sProp.getProperty("java.version");
			sVersion = sVersion.substring(0, Math.min(3, sVersion.length()));
			Float f = Float.valueOf(sVersion);
			if (f < 1.6) {
				System.exit(1);
			}
			File newFile = new File(new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("TextWandData").toString());

			if (newFile.exists() == true) {
				// data folder already present, nothing to extract
			} else {
				ZipFileExtracter.unzip();
			}

		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Order matters here. The send thread is started only once, guarded by
	 * SendProcess.isThreadCreated and registered before it starts. Next comes the single
	 * RegReceivedProcess consumer, which must exist before registration data is queued to
	 * receiveDialog, and then the UI and the advert thread.
	 */
	public static void startApplication() {
		logger.debug("Sending thread starting.....");
		EnumField.sendProcessFlag = true;
		logger.debug("SendProcess.isThreadCreated() 1 " + SendProcess.isThreadCreated());
		if (SendProcess.isThreadCreated() == false) {
			SendProcess sendProcess = new SendProcess();
			Thread sendThread = new Thread(sendProcess, "SendProcess");
			SendProcess.setCurrentThreadObject(sendThread);
			sendThread.start();
			logger.debug("Send Process Thread is created!!!");
		}
		if (RegReceivedProcess.receiveDialog == null) {
			RegReceivedProcess.receiveDialog = new RegReceivedProcess();
			RegReceivedProcess.receiveDialog.start();
		}
		new UserInterface();

		AdvertiseThread.adMobThread = new AdvertiseThread();
		AdvertiseThread.adMobThread.start();
	}

	public static String unReadChit() {

		String count = DatabaseFacade.getUnReadChits();
		return count;
	}

	public static void updateNotificationMessage(String message) {

		logger.debug("showNotificationMessage " + EnumField.showNotificationMessage);
		if (EnumField.showNotificationMessage && Utils.trayIcon != null) {
			// The tray message is shown only while showNotificationMessage is set and the
			// desktop has a system tray (showNotificationIcon leaves trayIcon null otherwise).
			Utils.trayIcon.displayMessage("TextWand", message, TrayIcon.MessageType.INFO);
		}
	}

	/**
	 * Closes the database connection before ending the JVM with status 0.
	 */
	public static void exitFromChitMe() {

		DatabaseFacade.closeChitMeDBConnection();
		System.exit(0);
	}

	/**
	 * Re-extracts the data folder when the version bundled on the classpath differs from the one
	 * in installation.properties under EnumField.imagePath. A missing file leaves the stored
	 * version null, which never equals the bundled one, so the folder is deleted and unzipped
	 * again.
	 */
	private static void folderRecreationLogic(File newFile) throws Exception {

		String textWandOriginalVersion = ResourceBundle.getBundle("com.calveto.chitme.properties/installation", Locale.getDefault())
				.getString("version");

		String texwandVersionFromUserDirectory = null;

		String resourcepageInUserDirectory = EnumField.imagePath + "installation" + ".properties";
		File fileInput = new File(resourcepageInUserDirectory);
		if (fileInput.exists()) {
			Properties pro = new Properties();
			FileInputStream in = new FileInputStream(fileInput);
			pro.load(in);
			texwandVersionFromUserDirectory = pro.getProperty("version");
			in.close();
		} else {
			logger.debug("File not found!");
		}

		logger.debug("..original textwand version ...." + textWandOriginalVersion);
		logger.debug("....TextWand version from user directory...." + texwandVersionFromUserDirectory);
		logger.debug("...image path..." + resourcepageInUserDirectory);

		// if two value is not equal then extract fresh from zip file
		if (!textWandOriginalVersion.equals(texwandVersionFromUserDirectory)) {

			boolean isDirectoryDeletedSuccessFully = Utils.deleteDir(newFile);

			logger.debug(" Is Directory Deleted .." + isDirectoryDeletedSuccessFully);
			logger.debug(".....does file exists after deleting  ......" + newFile.exists());
			ZipFileExtracter.unzip();
		}

	}

	/**
	 * Loads Log4j.properties from the classpath and configures log4j. Any failure, including a
	 * missing resource, returns false instead of throwing.
	 */
	public static boolean initilizeLogger() {

		try {
			Properties prop = new Properties();
			try (InputStream in = Main.class.getClassLoader().getResourceAsStream("com/calveto/chitme/properties/Log4j.properties")) {
				prop.load(in);
			}

			PropertyConfigurator.configure(prop);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}

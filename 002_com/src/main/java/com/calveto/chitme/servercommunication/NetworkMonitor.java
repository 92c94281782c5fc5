package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;

import org.apache.log4j.Logger;

/**
 * This is the class for starting and stopping the Network check.
 */
public class NetworkMonitor {
	/**
	 * Logger to print the log messages of this class.
	 */
	private static final Logger logger = Logger.getLogger(NetworkMonitor.class);

	static NetworkDemo checkThread = null;

	/**
	 * Sets the run flag before starting the thread so its loop is entered.
	 */
	public NetworkMonitor() {
		EnumField.networkThread = true;
		logger.debug("Starting Thread");
		checkThread = new NetworkDemo();
		checkThread.start();
	}

	/**
	 * The flag is cleared before the interrupt so the loop ends instead of resuming after sleep.
	 * Does nothing when no monitor was started.
	 */
	public static void stopNetworkMonitor() {
		if (checkThread != null) {
			EnumField.networkThread = false;
			checkThread.interrupt();
			checkThread = null;
			Main.network = null;
		}
	}

	public boolean getNetwork() {
		return true;
	}

}

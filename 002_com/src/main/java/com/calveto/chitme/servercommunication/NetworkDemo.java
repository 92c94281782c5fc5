/*
 * Runs a monitor loop that checks connectivity through NetWorkConnection every six seconds. It
 * moves the client offline, or back online with a re-login, and ends a forced offline state after
 * five passes. The loop runs while EnumField.networkThread is set; NetworkMonitor clears that flag
 * and interrupts the thread to stop it.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.net.InetAddress;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This is the thread class for checking the network connection.This class will
 * check the stability of the network at every 6 seconds.
 */
class NetworkDemo extends Thread {

	private String masterIP = null, slaveIP = "";

	private HashMap<String, String> serverInfo = null;

	private static byte networkCounter = 0;;

	private boolean checkServerAvailable = false;

	public NetworkDemo() {
		super("NetworkMonitor");
	}

	private static final Logger logger = Logger.getLogger(NetworkDemo.class);

	public void run() {
		while (EnumField.networkThread) {
			try {
				if(NetWorkConnection.isInternetConnectionExists() ==false){
					if(LoginFacade.offline == false){
						Utils.setTexWandOffline(true);
					}				
				} else if (LoginFacade.offline && EnumField.serverReachable && !EnumField.forceOffline) {

					String aesKey = null;

					aesKey = DatabaseFacade.getAESKey();

					Utils.setTexWandOffline(false);
					if (!EnumField.forceOffline) {
						EnumField.forceOffline = false;
						LoginFacade.doLogin(aesKey, "RLG");
					}
					aesKey = null;

				}

				Thread.sleep(6000);

				// While forceOffline stays set, the shared counter rises once per pass. When it
				// reaches 5, after about 30 s of sleeps, it resets, and the client goes online and
				// logs in with "RLG".
				if (EnumField.forceOffline) {

					networkCounter++;
					String aesKey = null;
					aesKey = DatabaseFacade.getAESKey();

					if (networkCounter == 5) {
						networkCounter = 0;
						Utils.setTexWandOffline(false);
						EnumField.forceOffline = false;
						LoginFacade.doLogin(aesKey, "RLG");
					}

					aesKey = null;
				}

			} catch (Exception ex) {
				// An interrupted sleep ends up here and resets the counter; the loop then ends if
				// networkThread has been cleared.
				networkCounter = 0;
				logger.error(ex);
			}
			System.gc();
		}
	}

	/**
	 * Resolves the name and waits up to 5000 ms for it to answer; any exception returns false.
	 */
	public static boolean checkIPReachable(String ipAddress) {
		InetAddress inetAddr = null;
		try {
			inetAddr = InetAddress.getByName(ipAddress);
			return inetAddr.isReachable(5000);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		finally{
			inetAddr = null;
		}
	}

}

package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Decides whether the client is online by scanning the local site-local and loopback addresses and
 * comparing them with the TCP socket's IP. As the result changes, it switches the client offline
 * or logs in again. NetworkDemo calls it on every pass of its loop.
 */
public class NetWorkConnection {
	
		
	private static final Logger logger = Logger.getLogger(NetWorkConnection.class);
	
	public static HashMap ipAddress = new HashMap();
	public static HashMap badIpAddress = new HashMap();
	static HashMap triedMap = new HashMap();

	public static String myIP = "";

	public static boolean isInternetConnectionExists() {
		boolean isreachable = false;
		// EnumField.once is zero only on the first call; every later call first clears the
		// addresses gathered by the previous scan.
		if (EnumField.once != 0) {
			ipAddress.clear();

		} else {
			EnumField.once = 8;

		}

		try {
			Enumeration<NetworkInterface> e1 = NetworkInterface.getNetworkInterfaces();
			while (e1.hasMoreElements()) {
				NetworkInterface ni = e1.nextElement();
				Enumeration<InetAddress> e2 = ni.getInetAddresses();
				while (e2.hasMoreElements()) {

					InetAddress ia = e2.nextElement();

					// Only site-local and loopback addresses count (a server on this machine is
					// reached over loopback). With a TCP connection, only the address matching the
					// socket's IP is probed, each for up to 60000 ms.
					if (ia.isSiteLocalAddress() || ia.isLoopbackAddress()) {

						if (TCPCommunication.tcp != null) {

							if (ia.getHostAddress().equals(TCPCommunication.tcp.getSocketIP())) {
								isreachable = ia.isReachable(60000);
							}

						} else {
							isreachable = ia.isReachable(60000);
						}

						ipAddress.put(ia.getHostAddress(), ia.getHostAddress());
					}
					ia = null;
				}
				ni = null;
				e2 = null;
			}
			e1 = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// With a socket, its IP should be among the scanned addresses. If it is not, but some
		// address was found, the client logs in again with the stored AES key, is marked online
		// and counts as reachable. A null socket IP first takes an online client offline, and
		// because null is never stored as a key, it still reaches that check.
		if (TCPCommunication.tcp != null) {

			myIP = TCPCommunication.tcp.getSocketIP();

			if (myIP == null && !LoginFacade.offline) {
				Utils.setTexWandOffline(true);
				isreachable = false;
			}
			
			if (ipAddress.containsKey(myIP) == false) {
				if (ipAddress.isEmpty() == false) {

					String aesKey = null;
					aesKey = DatabaseFacade.getAESKey();
					LoginFacade.doLogin(aesKey, "RLG");
					Utils.setTexWandOffline(false);
					ipAddress.clear();
					isreachable = true;
					aesKey = null;
				} else {

					isreachable = false;
				}
			}
		}

		try {
			
			// Only an online client is switched offline, so repeated failures do not repeat the
			// switch.
			if(isreachable == false && LoginFacade.offline == false){
				Utils.setTexWandOffline(true);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.debug(ex);
		}
		return isreachable;
	}
}

/*
 * Starts and stops the ping thread through static state. The constructor clears pingStop and
 * starts a new NetworkPingD, and stopNetworkPing sets the flag before it interrupts the thread.
 */
package com.calveto.chitme.servercommunication;

import org.apache.log4j.Logger;

public class NetworkPingDemo {

	private static final Logger logger = Logger.getLogger(NetworkPingDemo.class);

	public static NetworkPingD ping = null;

	public static NetworkPingDemo pingDemo = null;

	public static volatile boolean pingStop = false;

	public NetworkPingDemo() {
		ping = new NetworkPingD();
		pingStop = false;
		ping.start();
	}

	public static void stopNetworkPing() {
		if (ping != null) {
			pingStop = true;
			ping.interrupt();
			ping = null;
		}
	}

}

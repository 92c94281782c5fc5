/*
 * Sends a ping to the server every 30 seconds until the thread is interrupted or
 * NetworkPingDemo.pingStop is set.
 */
package com.calveto.chitme.servercommunication;

import org.apache.log4j.Logger;

class NetworkPingD extends Thread {

	private static final Logger logger = Logger.getLogger(NetworkPingD.class);

	public void run() {
		while (!Thread.interrupted() && !NetworkPingDemo.pingStop) {
			try {
				SendtoServer.sendPing();
				Thread.sleep(30000);
			} catch (InterruptedException ex) {
				logger.error(ex);

			}
		}
		logger.debug("NETWORK PIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIING SSSSSSSSSSSSSTTOPEED");
	}
}

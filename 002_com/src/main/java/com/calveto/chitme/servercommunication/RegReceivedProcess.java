/*
 * Runs a single consumer thread that takes registration messages from the static queue and hands
 * each one to ResponseHandler. readDataReg adds items through addRegReceivedProcess on
 * receiveDialog, so receiveDialog must be created and started first, as startApplication does.
 */
package com.calveto.chitme.servercommunication;

import java.util.LinkedList;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * This class represents the thread of receive the xml from server.
 */
class RegReceivedProcess extends Thread {
	private static final Logger logger = Logger
			.getLogger(RegReceivedProcess.class);

	public static RegReceivedProcess receiveDialog = null;

	RegReceivedProcess() {
		setName("Reg Server Receiverd Process");
	}

	public static Queue<QueueStructure> queueR = new LinkedList<QueueStructure>();

	public void run() {

		// An interrupt during the wait is swallowed and the wait continues, so this check is
		// reached only between items.
		while (!interrupted()) {
			QueueStructure workd = getRegReceivedProcess();
			logger.debug("received and going for response " + workd);
			ResponseHandler.responseHandler(workd);

		}
		logger.debug("Process thread stopped");
	}

	/**
	 * Synchronized on this thread object, which is the same monitor that addRegReceivedProcess
	 * notifies. The loop re-checks for an empty queue after each wake-up.
	 */
	public synchronized QueueStructure getRegReceivedProcess() {
		while (queueR.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException ex) {

			}
		}
		return queueR.remove();
	}

	public synchronized void addRegReceivedProcess(QueueStructure type) {
		queueR.add(type);
		notify();
	}

	/**
	 * This pair of methods waits and notifies on the queue object rather than on the thread
	 * instance, and shares queueR with the synchronized pair.
	 */
	public static QueueStructure getRegReceivedProcess_new() {
		synchronized (queueR) {
			while (queueR.isEmpty()) {

				try {

					logger.debug("queue goes into wait before "
							+ System.currentTimeMillis());
					queueR.wait();

					logger.debug("queue goes into wait after "
							+ System.currentTimeMillis());
				} catch (InterruptedException ex) {
				}
			}
		}
		return queueR.remove();
	}

	public static void addRegReceivedProcess_new(QueueStructure type) {
		logger.debug("inside add method " + System.currentTimeMillis());
		queueR.add(type);

		synchronized (queueR) {
			logger.debug("queue goes into notify before "
					+ System.currentTimeMillis());
			queueR.notify();

			logger.debug("queue goes into notify after "
					+ System.currentTimeMillis());
		}
	}
}

package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.Utils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * This class represents the functions related to TCP communication.
 *
 * <ol>
 * <Li>Send or Write Data</Li>
 * <li>Receive or Read Data</li>
 * </ol>
 */
public class RegistrationTCPCommunication extends Thread {
	/**
	 * Logger to print the log messages of this class.
	 */
	private final static Logger logger = Logger.getLogger(RegistrationTCPCommunication.class);

	/**
	 * One static socket is shared by every instance. The constructor and openSocketReg replace it.
	 */
	private static Socket socket = null;
	final int Send = 1;
	final int Received = 2;
	/**
	 * The char '1' (value 49) is the first byte of every frame this reader accepts.
	 */
	final static int NORMAL = '1';

	boolean stopProcessThread = false;

	public RegistrationTCPCommunication(String IP, int Port) throws Exception {
		setName("ReadThread");
		socket = new Socket(IP, Port);
	}

	public static Socket getSocketReg() {
		return socket;
	}

	/**
	 * Connection errors are swallowed and the previous socket value stays in place.
	 */
	public static void openSocketReg(String IP, int Port) {
		try {
			socket = new Socket(IP, Port);
		} catch (UnknownHostException ex) {
		} catch (IOException ex) {
		}
	}

	public void run() {

		try {
			logger.debug("Read Thread started");

			boolean flag = true;

			// Reading stops when a read fails or when both master and slave are present. The
			// socket is then closed and cleared.
			while (isInterrupted() == false && flag) {

				if (socket != null) {

					if (CallMethod.masterPresent && CallMethod.slavePresent) {
						flag = false;
						continue;
					}

					flag = readDataReg();
				}
			}

			logger.debug("........................Read Thread REGISTRATION  is stopped..................................");
			stopProcessThread = true;
			if (socket != null) {
				socket.close();
			}
			socket = null;

		} catch (IOException ex) {

		}
	}

	/**
	 * Read the data from the server throughout the registration period.
	 * <p>
	 * Here the server data should be identified based on the starting character and data will be read upto the length of the data.
	 * </p>
	 * <p>
	 * and this data would be added to queue.
	 * </p>
	 *
	 * @return false if the connection is closed or the data is not recognised.
	 */
	public boolean readDataReg() {

		String len = "";
		char lenC = 'L';
		char attachmentIDChar = 'I';
		char fileChar = 'F';
		char positionChar = 'P';
		char senderIDChar = 'U';

		int i = 0;

		try {

			DataInputStream bis = new DataInputStream(socket.getInputStream());

			if (socket.isClosed()) {

				return false;
			}
			int firstb = bis.read();
			switch (firstb) {
				case -1: {

					return false;
				}

				case NORMAL: {

					// digits up to the 'L' marker give the data length
					while (((i = bis.read()) != -1 && i < lenC)) {
						len = len + (i - 48);
					}
					// The stream ended before the length marker.
					if (i == -1) {
						return false;
					}

					logger.debug("data length " + len);
					int sizeOfDataN = Integer.parseInt(len);
					if (sizeOfDataN < 0) {
						return false;
					}
					byte[] receivedByteN = null;
					int remainingData = 0;
					String finalReceivedString = "";

					receivedByteN = readReceived(bis, sizeOfDataN);
					String receivedStringN = Utils.trimNull(receivedByteN);

					finalReceivedString = finalReceivedString + receivedStringN;

					logger.debug("finalRecevedString 1" + finalReceivedString);

					// Counts received characters against the declared length, e.g. 12 declared and
					// 8 read leaves 4.
					remainingData = sizeOfDataN - receivedStringN.length();

					logger.debug("Remaining data length " + remainingData);

					// The remainder is read in full, up to the declared length.
					if (remainingData > 0) {
						if (bis.available() == 0) {
							logger.debug("nothing available");
						}
						logger.debug("Available bytes are " + bis.available());
						byte[] remainingBytes = null;
						remainingBytes = new byte[remainingData];
						bis.readFully(remainingBytes);
						logger.debug("Remaining String is " + new String(remainingBytes));

						String rece2 = Utils.trimNull(remainingBytes);
						finalReceivedString = finalReceivedString + rece2;

					}

					logger.debug("finalReceivedString 2 " + finalReceivedString);

					logger.debug("receivedString is " + finalReceivedString);

					// Hands the frame to the receive thread, which must already exist in
					// receiveDialog.
					RegReceivedProcess.receiveDialog.addRegReceivedProcess(new QueueStructure(2, 1, finalReceivedString));
					break;
				}

				// Any other first byte returns false, which ends the read loop.
				default:
					return false;

			}

			return true;
		} catch (IOException ex) {
			return false;
		}

	}

	/**
	 * Returns an empty array for length 0 or end of stream. Otherwise it blocks for one byte, then
	 * takes only bytes already available, capped at maxLength. For example, maxLength 12 with 5
	 * available gives 6 bytes; any unfilled tail stays zero.
	 */
	private static byte[] readReceived(InputStream in, int maxLength) throws IOException {
		if (maxLength == 0) {
			return new byte[0];
		}
		int first = in.read();
		if (first == -1) {
			return new byte[0];
		}
		byte[] buffer = new byte[Math.min(maxLength, 1 + in.available())];
		buffer[0] = (byte) first;
		if (buffer.length > 1) {
			in.read(buffer, 1, buffer.length - 1);
		}
		return buffer;
	}

	/**
	 * This method used to send the data to the registration server.
	 *
	 * @param finalData
	 *            Data to be send to the server
	 */

	public static void writeDataReg(String finalData) {
		// Writes the bytes in the platform default charset with no length framing. Write failures
		// are logged.
		logger.debug("final Registration XML is " + finalData);
		DataOutputStream dos = null;
		if (socket != null && socket.isConnected()) {
			try {

				logger.debug("SOCKET IS ::" + socket);
				dos = new DataOutputStream(socket.getOutputStream());
				dos.flush();
				dos.write(finalData.getBytes());

			} catch (Exception ex) {
				logger.error("Writing registration data failed", ex);
			}

		} else {

			logger.debug("No connection available ");
		}
	}

}

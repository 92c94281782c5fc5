/*
 * Keeps one shared TCP connection to the server. The constructor opens the static socket and
 * starts an inner worker thread, and this instance, run as a thread, reads framed messages from
 * that socket. Each normal message is a decimal length, then 'L', then that many characters; the
 * reader queues it through addProcess, and the worker takes it in getProcess and hands it to
 * ResponseHandler. The socket, tcp, processThread, the stop flag and the queue are static and
 * shared by both threads and by other classes, which keeps the connection to one at a time. When
 * reading ends, run closes the socket, stops the worker and the sender, clears pending processes
 * and marks the client offline, except while UDP mode is on.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Security;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.LoginFacade;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.log4j.Logger;

public class TCPCommunication extends Thread {

    private static final Logger logger = Logger.getLogger(TCPCommunication.class);
    public static Socket socket = null;
    /**
     * This string literal is the lock in the constructor, so the check for an existing socket and
     * the creation of a new one happen under one monitor across instances.
     */
    public static final String sycn = "sync";
    public static String currentIP = null;
    public static TCPCommunication tcp = null;
    /**
     * Filled by the reader and drained by the worker; both go through the synchronized addProcess
     * and getProcess of the same outer instance, which guard it.
     */
    public static Queue<QueueStructure> sendingQueue = new LinkedList<QueueStructure>();
    /**
     * Tags stored in QueueStructure.sendReceive; the worker dispatches only Received entries.
     */
    final int Send = 1;
    final int Received = 2;
    /**
     * These codes are char values compared against the int that DataInputStream.read returns, so
     * NORMAL is 49, ATTACHMENT 50 and PING 80.
     */
    static final int NORMAL = '1';
    static final int ATTACHMENT = '2';
    static final int PING = 'P';
    static final char EOFCHAR = '0';
    static Process processThread = null;
    /**
     * Set by run once reading ends; the worker checks it only between queue items.
     */
    static boolean stopProcessThread = false;
    /**
     * Separates the length digits from the payload in a NORMAL frame.
     */
    private static String DATA_LENGTH_HEADER = "L";

    /**
     * Only the worker thread starts here; the read loop runs when start is called on this
     * instance.
     */
    public TCPCommunication(String IP, int Port) throws Exception {
        logger.debug("Creating new thread");
        synchronized (sycn) {
            // A leftover socket or a worker that has not finished refuses a second connection; if
            // the Socket constructor throws, no flags are changed and no worker starts.
            if (null != socket || null != processThread) {
                throw new Exception("Already Created");
            } else {
                logger.debug("New TCP socket is created");
                setName("ReadThread");
                socket = new Socket(IP, Port);
                currentIP = IP;
                EnumField.readThread = true;
                stopProcessThread = false;
                processThread = new Process();
                processThread.start();
                processThread.setName("ProcessThread");
                EnumField.serverReachable = true;
            }
        }
    }

    /**
     * Counts a missing socket as closed, so callers need no separate null check.
     */
    public static boolean isSocketClosed() {
        if (socket == null) {
            return true;
        } else if (socket.isClosed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the local address the socket is bound to, not the server's address.
     */
    public String getSocketIP() {
        if (socket == null) {
            return null;
        } else {
            return socket.getLocalAddress().getHostAddress();
        }
    }

    /**
     * Closing the socket makes a read blocked in readData throw, so the read loop exits; if close
     * fails, false is returned and the socket field is kept.
     */
    public boolean closeTCP() {
        if (socket != null) {
            try {
                interrupt();
                socket.close();
            } catch (IOException ex) {
                logger.debug("exeption in closing socket ");
                return false;
            }
        }
        socket = null;
        return true;
    }

    /**
     * Unlike closeTCP, this does not interrupt the reader and always clears the field, even when
     * close fails.
     */
    public static void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            socket = null;
        }
    }

    /**
     * Leaves UDP mode and logs in again with the stored AES key, using the "RLG" login type.
     */
    public static void restartTCP() {
        EnumField.UDPON = false;
        String aesKey = DatabaseFacade.getAESKey();
        LoginFacade.doLogin(aesKey, "RLG");
    }

    public static boolean isSocketConnected() {
        if (socket == null) {
            return false;
        } else if (socket.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On failure the field is left null and no thread is started.
     */
    public static void openSocket(String IP, int Port) {
        try {
            socket = new Socket(IP, Port);
        } catch (UnknownHostException ex) {
            logger.error(ex);
            socket = null;
        } catch (IOException ex) {
            logger.error(ex);
            socket = null;
        }

    }

    /**
     * The loop ends when readData returns false, this thread is interrupted, or
     * EnumField.readThread is cleared elsewhere; in that last case the cleanup is skipped and only
     * tcp is cleared.
     */
    public void run() {
        try {
            boolean flag = true;

            while (!isInterrupted() && flag && EnumField.readThread) {
                if (socket != null) {
                    flag = readData();
                }
            }
            logger.debug("Out of while ");
            // Lets the worker loop stop after its current item.
            stopProcessThread = true;
            if (EnumField.readThread) {
                if (socket != null) {
                    socket.close();
                }
                socket = null;
                SendtoServer.stopProcessThread();
                if (tcp != null) {
                    EnumField.readThread = false;
                    closeSocket();
                }
                logger.debug("EnumField.UDPON is " + EnumField.UDPON + " EnumField.readThread " + EnumField.readThread);
                // The server role is only looked up and logged here; in both cases the client goes
                // offline.
                boolean isSlave = false;
                if (EnumField.UDPON == false) {
                    try {
                        isSlave = DatabaseFacade.getCurrentServer();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    logger.debug("isSlave is " + isSlave);

                    logger.debug("TCPCommunication 1.....");

                    SendProcess.clearProcessQueue();
                    logger.debug("Relogin 1");
                    Utils.setTexWandOffline(true);

                }
            }
            // Clearing tcp marks that no read thread is live for this connection.
            tcp = null;
            logger.debug("Read Thread Stopped ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Another read loop that ignores EnumField.readThread: on disconnect outside UDP mode it logs
     * in again as server "1" when the current server is not a slave, and otherwise goes offline.
     */
    public void run1() {
        try {
            boolean flag = true;
            while (!isInterrupted() && flag) {
                if (socket != null) {
                    flag = readData();
                }
            }
            stopProcessThread = true;
            if (socket != null) {
                socket.close();
            }
            socket = null;
            logger.debug("EnumField.UDPON is " + EnumField.UDPON);
            boolean isSlave = false;
            if (EnumField.UDPON == false) {
                try {
                    isSlave = DatabaseFacade.getCurrentServer();
                } catch (Exception ex) {
                    logger.error(ex);
                }
                logger.debug("isSlave is " + isSlave);
                if (!isSlave) {
                    logger.debug("TCPCommunication 2..........");
                    DatabaseFacade.setCurrentServer("1");
                    SendProcess.clearProcessQueue();
                    logger.debug("Relogin 1");
                    LoginFacade.doLogin(LoginFacade.aesKey, "RLG");
                } else {
                    logger.debug("from TCPCommunication ...");
                    SendProcess.clearProcessQueue();
                    logger.debug("TCPCommunication 1.....");
                    Utils.setTexWandOffline(true);
                }

            }
        } catch (IOException ex) {
            logger.error(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Points SendtoServer at the master over TCP, stores "0" as the current server and logs in
     * again.
     */
    public static void connectToMaster() {
        SendtoServer.serverType = "Master";
        SendtoServer.connectionType = "TCP";
        DatabaseFacade.setCurrentServer("0");
        LoginFacade.doLogin(LoginFacade.aesKey, "RLG");

    }

    /**
     * Parses an HTTP-delivered response string; parse errors of any kind are caught and printed.
     */
    public void readHTTPResponse(String data) {
        String len = "";
        char lenC = 'L';
        char attachmentIDChar = 'I';
        char fileChar = 'F';
        char positionChar = 'P';
        char senderIDChar = 'U';
        int i = -1;
        try {
            char firstb = data.charAt(0);
            char responseType = 'a';
            // The type is taken from the first character only when it is '1' or '2', otherwise
            // from the second, but the length substring still starts at index 1.
            if (firstb == '1' || firstb == '2') {
                responseType = data.charAt(0);
            } else {
                responseType = data.charAt(1);
            }

            logger.debug("first char is " + responseType);
            int indexOfL = -1;
            String receivedStringN = "";
            switch (responseType) {
                case NORMAL:
                    // Example: "15Lhello" gives length "5" and queues "hello" as a received entry.
                    indexOfL = data.indexOf(lenC);
                    len = data.substring(1, indexOfL);
                    logger.debug("data length " + len);
                    receivedStringN = data.substring(indexOfL + 1);
                    logger.debug("receivedString is " + receivedStringN);
                    addProcess(new QueueStructure(Received, 1, receivedStringN));
                    break;
                // After 'L' the layout read here is: a tag character, the attachment id up to 'I',
                // the sender id up to 'U', then the position between 'F' and 'P', and the file
                // data after 'P'.
                case ATTACHMENT:
                    indexOfL = data.indexOf(lenC);
                    len = data.substring(1, indexOfL);
                    receivedStringN = data;
                    logger.debug("data length " + len);
                    int lengthOfData = Integer.parseInt(len);
                    receivedStringN = receivedStringN.substring(indexOfL + 1);
                    System.out.print("total received string From ceTag is " + receivedStringN);
                    char ceTag = receivedStringN.charAt(0);
                    logger.debug("ce tag is " + ceTag);

                    int attachmentIDStart = 1; //ceTag is the first character
                    int attachmentIDEnd = receivedStringN.indexOf(attachmentIDChar);

                    String attachmentID = receivedStringN.substring(attachmentIDStart, attachmentIDEnd);
                    logger.debug("attachement id is " + attachmentID);
                    int senderUid = receivedStringN.indexOf(senderIDChar);
                    int senderId = Integer.parseInt(receivedStringN.substring(attachmentIDEnd + 1, senderUid));
                    int eof = senderUid + 1;
                    char eofChar = receivedStringN.charAt(eof);
                    logger.debug("end of file is " + eofChar);
                    receivedStringN = receivedStringN.substring(senderUid);
                    int posStart = receivedStringN.indexOf(fileChar);
                    logger.debug("index of F is " + posStart);
                    int posEnd = receivedStringN.indexOf(positionChar);
                    logger.debug("index of P is " + posEnd);

                    String pos = receivedStringN.substring(posStart + 1, posEnd);
                    logger.debug("position is " + pos);
                    String strFile = receivedStringN.substring(posEnd + 1);
                    logger.debug("received file data " + strFile);
                    byte bytesToWrite[] = null;
                    // Tag '3' data is converted and then decrypted with the login AES key; tag '4'
                    // is only converted; any other tag leaves bytesToWrite null.
                    switch (ceTag) {
                        case '3':
                            bytesToWrite = Utils.convertToByteArray(strFile);
                            String aesKey = LoginFacade.aesKey;
                            byte[] decryptedFileData = Security.decryptWithAESIV(bytesToWrite, "DES", aesKey);
                            bytesToWrite = decryptedFileData;
                            break;
                        case '4':
                            bytesToWrite = Utils.convertToByteArray(strFile);
                            break;
                    }
                    logger.debug("receivedString is " + receivedStringN);
                    // The file name and path come from the stored attachment record under keys
                    // "AN" and "AP".
                    HashMap<String, String> attachmentDetail = DatabaseFacade.getAttachmentInfo(attachmentID);
                    String fileName = attachmentDetail.get("AN");
                    String filePath = attachmentDetail.get("AP");
                    logger.debug("file name " + fileName + " file path " + filePath);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * notify wakes the single worker waiting in getProcess.
     */
    public synchronized void addProcess(QueueStructure type) {
        sendingQueue.add(type);
        logger.debug("Received process" + type.getString());
        notify();
    }

    /**
     * The while loop guards against spurious wakeups; isInterrupted here refers to the reader
     * thread, and if that thread is interrupted while the queue is empty, remove throws
     * NoSuchElementException, which the worker logs before it loops again.
     */
    public synchronized QueueStructure getProcess() throws InterruptedException {
        while (!isInterrupted() && sendingQueue.isEmpty()) {
            wait();
        }
        return sendingQueue.remove();
    }

    /**
     * Returns true to keep the read loop going and false to end the connection. DataInputStream
     * does not buffer, so wrapping the stream again on each call loses no bytes.
     */
    public boolean readData() {
        String len = "";
        char attachmentIDChar = 'I';
        char fileChar = 'F';
        char positionChar = 'P';
        char senderIDChar = 'U';
        byte[] remainingBytes = null;

        int i = 0;
        try {
            DataInputStream bis = new DataInputStream(socket.getInputStream());
            if (!socket.isClosed() && socket.isConnected() && socket.isBound()) {
                int firstb = 0;
                try {

                    logger.debug("before reading byte");
                    firstb = bis.read();
                    logger.debug("after reading byte");
                } catch (SocketException ex) {
                    logger.debug("socket reset Exception ..." + ex);
                    return false;
                }

                switch (firstb) {
                    // End of stream, or a first byte equal to ATTACHMENT ('2'), ends reading.
                    case -1:
                    case 50:
                        logger.debug("in -1...");
                        return false;
                    case NORMAL:
                        String receivedDataInString = "";
                        String receivedStringN = "";
                        int headerByte;
                        // Length digits are read one byte at a time up to 'L'; a non-digit makes
                        // parseInt throw, which the outer catch turns into false.
                        while ((headerByte = bis.read()) != DATA_LENGTH_HEADER.charAt(0)) {
                            if (headerByte == -1) {
                                return false;
                            }
                            receivedDataInString = receivedDataInString + (char) headerByte;
                        }
                        // Reads only what is available now, capped at the declared length;
                        // anything longer is collected in the loop below.
                        byte buffer[] = new byte[Math.min(bis.available(), Integer.parseInt(receivedDataInString))];
                        bis.read(buffer);
                        // The length and 'L' are put back in front of the chunk so the length can
                        // be parsed again from the combined string.
                        receivedDataInString = receivedDataInString + DATA_LENGTH_HEADER + Utils.trimNull(buffer);
                        buffer = null;
                        len = receivedDataInString.substring(0, receivedDataInString.indexOf(DATA_LENGTH_HEADER));
                        int sizeOfDataN = Integer.parseInt(len);
                        int remainingData = 0;
                        String finalReceivedString = "";
                        receivedStringN = receivedDataInString.substring(receivedDataInString.indexOf(DATA_LENGTH_HEADER) + 1, receivedDataInString.length());
                        //calculate remaining data to be copied 
                        int dataLengthAfterL = receivedStringN.length();
                        // Example: a declared length of 12 with 5 bytes available keeps 5
                        // characters, leaving 7 remaining.
                        int indexOfData = sizeOfDataN < dataLengthAfterL ? sizeOfDataN : dataLengthAfterL; //if sizeOfDataN > dataLengthAfterL then take dataLengthAfterL
                        receivedStringN = receivedStringN.substring(0, indexOfData); //get first sizeOfData after DATA_LENGTH_HEADER

                        receivedDataInString = ""; //clear receiving String
                        finalReceivedString = finalReceivedString + receivedStringN; //store the data as finalReceivedString value after removing DATA_LENGTH_HEADER
                        remainingData = sizeOfDataN - receivedStringN.length();
                        logger.debug("Remaining data length " + remainingData);
                        receivedStringN = ""; //clear itself
                        boolean nothingAvail = false;

                        // Each pass takes whatever is available, capped at what is still missing,
                        // until the declared length is reached.
                        while (remainingData > 0 && !nothingAvail) {
                            logger.debug("1....." + finalReceivedString.length() + " len is " + len);
                            if (finalReceivedString.length() == Integer.parseInt(len)) {
                                logger.debug("goes inside..");
                                nothingAvail = true;
                            }
                            // With nothing available, single bytes are read with blocking calls,
                            // so the loop waits for data instead of spinning; end of stream here
                            // ends the connection.
                            while (bis.available() == 0 && !nothingAvail && finalReceivedString.length() < sizeOfDataN) {
                                int nextByte = bis.read();
                                if (nextByte == -1) {
                                    return false;
                                }
                                finalReceivedString = finalReceivedString + (char) nextByte; //read byte by byte while nothing is available
                            }
                            // Math.max keeps the array size at zero when the message is already
                            // complete.
                            remainingBytes = new byte[Math.max(0, Math.min(bis.available(), sizeOfDataN - finalReceivedString.length()))];
                            bis.read(remainingBytes);
                            String rece2 = Utils.trimNull(remainingBytes);
                            finalReceivedString = finalReceivedString + rece2;
                            remainingData = sizeOfDataN - finalReceivedString.length();
                            rece2 = null;
                            remainingBytes = null;
                        }

                        // The finished payload is queued as a Received entry for the worker.
                        addProcess(new QueueStructure(Received, 1, finalReceivedString));
                        finalReceivedString = null;
                        return true;
                    // A ping reply only removes pending ping entries from SendProcess; nothing is
                    // queued.
                    case PING:
                        SendProcess.removePingElements();
                        return true;
                }
            }
        } catch (Exception ex) {
            logger.debug("exeption ..." + ex);
            ex.printStackTrace();
            return false;
        }
        logger.debug("3.......");
        return false;
    }

    /**
     * Worker thread that runs each queued entry until it is interrupted or stopProcessThread is
     * set.
     */
    class Process extends Thread {

        public void run() {
            while (!isInterrupted() && stopProcessThread == false) {
                try {
                    QueueStructure workd = getProcess();

                    if (workd == null) {
                        continue;
                    }
                    switch (workd.sendReceive) {
                        case Send:
                            break;
                        case Received:
                            ResponseHandler.responseHandler(workd);
                            break;
                    }

                } catch (InterruptedException ex) {
                    logger.debug("stopProcessThread " + stopProcessThread);
                    logger.error(ex);
                } catch (Exception ex) {
                    logger.error(ex);
                }
            }
            // Clearing this lets the constructor create a new connection.
            processThread = null;
            logger.debug("Process thread stopped");
        }
    }
}

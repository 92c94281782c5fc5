/*
 * Sends a fixed message from one thread to the server's UDP port, at the IP of the current TCP
 * connection, on a fixed interval, while a second thread reads one-byte replies on the same
 * socket. After the fifth send, if UDP mode is not on, the local port is reported to the server
 * with "0" and the reply count is reset; the first reply after that reports the port with "1", and
 * a reply of "1" restarts the TCP login. closeUDP interrupts both threads and closes the socket,
 * which ends a blocked receive.
 */
package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.apache.log4j.Logger;

public class UDPCommunication {

    private static final Logger logger = Logger.getLogger(UDPCommunication.class);

    private static DatagramSocket udpSocket = null;
    private static int port = 0;
    private static InetSocketAddress inetSA = null;
    private static int countS = 0, countR = 0;
    private static Thread tSend = null, tReceive = null;

    /**
     * TCPCommunication.currentIP must already be set. If the socket cannot be created, neither
     * thread starts.
     */
    public UDPCommunication(int SERVER_UDP_PORT, String message, Long interval) {

        try {
            logger.debug("UDP initialized");
            udpSocket = new DatagramSocket();
            port = SERVER_UDP_PORT;
            inetSA = new InetSocketAddress(TCPCommunication.currentIP, port);
            countS = 0;
            tSend = new UDPSend(message, interval);
            tSend.setName("Sending Thread");
            tSend.start();
            tReceive = new UDPReceive();
            tReceive.setName("Receiving Thread");
            tReceive.start();
        } catch (SocketException ex) {
        }
    }

    public static DatagramSocket getUDPSocket() {
        return udpSocket;
    }

    public static void closeUDP() {
        if (udpSocket != null) {
            tSend.interrupt();
            tReceive.interrupt();
            udpSocket.close();
        }
        udpSocket = null;
    }

    public class UDPSend extends Thread {

        private String message = "5";
        private Long interval = 60000L;

        UDPSend(String message, Long interval) {
            this.message = message;
            this.interval = interval;
        }

        public void run() {
            // Without UDP mode this runs six times (countS from 0 to 5) and then stops; with UDP
            // mode on it runs until interrupted.
            while (((countS <= 5) || EnumField.UDPON) && !isInterrupted()) {
                logger.debug("message  " + message + "  interval " + interval);
                sendData(message, interval);
            }
        }

        public void sendData(String message, Long interval) {
            try {
                byte[] dataToSend = message.getBytes();

                DatagramPacket datagramPacket = new DatagramPacket(dataToSend, dataToSend.length, inetSA);
                try {
                    udpSocket.send(datagramPacket);
                    logger.debug("UDP Packet sent to " + datagramPacket.getSocketAddress() + " to confirm UDP port recieved");
                } catch (IOException ex) {
                    // a failed send still waits the interval and counts, so the loop does not spin
                    logger.debug("UDP Packet not sent to " + datagramPacket.getSocketAddress() + ": " + ex);
                }
                // A failed send still waits the interval and counts, so the loop does not spin.
                sleep(interval);
                countS++;
                if (countS == 5 && !EnumField.UDPON) {
                    SendtoServer.sendUDPPort(udpSocket.getLocalPort(), "0");
                    countR = 0;
                }

            } catch (InterruptedException ex) {
                // Sets the interrupt status again so the run loop sees it and exits.
                interrupt();
            }
        }
    }

    public class UDPReceive extends Thread {

        UDPReceive() {

        }

        public void run() {
            while (!isInterrupted()) {
                receiveData();
            }
        }
    }

    public void receiveData() {
        try {

            // A one-byte buffer keeps only the first byte of each reply, so only "1" and
            // single-character replies can be told apart.
            byte[] buf = new byte[1];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udpSocket.receive(p);
            logger.debug("UDP RECEIVED  " + new String(p.getData()) + " from " + p.getSocketAddress() + " port " + p.getPort());
            countR++;
            logger.debug("count is " + countR);
            if (countR == 1) {
                SendtoServer.sendUDPPort(udpSocket.getLocalPort(), "1");
            }
            if (new String(p.getData()).equals("1")) {
                TCPCommunication.restartTCP();
            }
            p = null;
            buf = null;

        } catch (IOException ex) {
        }
    }

}

/*
 * Runs the UDP channel against a loopback socket and finds its worker threads by their names,
 * Sending Thread and Receiving Thread, across the whole JVM. One test waits for a first datagram,
 * then checks that closeUDP closes the static socket and ends both threads. The other sends to an
 * unreachable port and samples the state of the sending thread.
 */
package com.calveto.chitme.servercommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The UDP wake-up channel against a local UDP socket standing for the server's port.
 */
public class UDPCommunicationTest {

    @Test
    public void closeUDPClosesTheSocketAndEndsItsThreads() throws Exception {
        DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        TCPCommunication.currentIP = "127.0.0.1";
        new UDPCommunication(server.getLocalPort(), "1", 1000L);
        DatagramSocket socket = UDPCommunication.getUDPSocket();
        // Blocks until the first datagram arrives, so the sending side is running before the
        // threads are counted; the one-byte buffer keeps only the first byte.
        server.receive(new DatagramPacket(new byte[1], 1));
        ArrayList<Thread> threads = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("Sending Thread") || t.getName().equals("Receiving Thread")) {
                threads.add(t);
            }
        }
        assertEquals(2, threads.size());
        UDPCommunication.closeUDP();
        assertTrue(socket.isClosed());
        for (Thread t : threads) {
            t.join(5000);
            assertFalse(t.getName(), t.isAlive());
        }
        server.close();
    }

    @Test
    public void aFailedSendWaitsTheIntervalBeforeTheNext() throws Exception {
        TCPCommunication.currentIP = "127.0.0.1";
        // no datagram can go to port 0
        new UDPCommunication(0, "1", 1000L);
        // The state is sampled 300 ms after start; a sending thread that is pausing between
        // attempts shows as TIMED_WAITING.
        Thread.sleep(300);
        Thread.State state = null;
        ArrayList<Thread> threads = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("Sending Thread")) {
                state = t.getState();
            }
            if (t.getName().equals("Sending Thread") || t.getName().equals("Receiving Thread")) {
                threads.add(t);
            }
        }
        UDPCommunication.closeUDP();
        for (Thread t : threads) {
            t.join(5000);
        }
        // This is checked only after the threads are stopped, so a failure leaves none running;
        // state stays null if no Sending Thread was found.
        assertEquals(Thread.State.TIMED_WAITING, state);
    }
}

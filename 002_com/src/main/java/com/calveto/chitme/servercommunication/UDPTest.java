/*
 * Opens one TCP connection to a fixed host and port and prints any connection error.
 */
package com.calveto.chitme.servercommunication;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class UDPTest {

    public static void main(String args[]) {
        try {
            Socket s = new Socket("192.168.1.115", 5015);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}

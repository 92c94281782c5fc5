/*
 * Hooks the macOS application menu through java.awt.Desktop. One handler object answers About by
 * replacing any open about box with a new one, answers Quit by ending the JVM, and, when the app
 * is reopened, creates the main frame or brings the existing one back. All three share state
 * through static fields of MainSendChitFrame.
 */
package com.calveto.chitme.common;

import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.desktop.TextWandAboutBox;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.AppReopenedEvent;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import org.apache.log4j.Logger;

/**
 * Hooks the application menu's About, Quit and re-open of macOS through java.awt.Desktop.
 */
public class MacOSAboutHandler {

    //log4j logger
    private static final Logger logger = Logger.getLogger(MacOSAboutHandler.class);

    /**
     * Registers one handler for all three roles; Desktop.getDesktop throws
     * UnsupportedOperationException where the desktop API is unavailable, and setting a handler
     * the platform does not support throws the same exception.
     */
    public MacOSAboutHandler() {
        AboutBoxHandler handler = new AboutBoxHandler();
        Desktop desktop = Desktop.getDesktop();
        desktop.setAboutHandler(handler);
        desktop.setQuitHandler(handler);
        desktop.addAppEventListener(handler);

    }

    class AboutBoxHandler implements AboutHandler, QuitHandler, AppReopenedListener {

        public void handleAbout(AboutEvent e) {
            // Disposes of the previous about box first, so each About request leaves exactly one
            // box open.
            if (MainSendChitFrame.doesAboutTWInstanceExists) {
                MainSendChitFrame.aboutTextwandBox.dispose();
            }
            MainSendChitFrame.aboutTextwandBox = new TextWandAboutBox();
            MainSendChitFrame.aboutTextwandBox.setVisible(true);
            MainSendChitFrame.doesAboutTWInstanceExists = true;
        }

        public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
            // Ends the JVM with status 0 at once, without answering the QuitResponse.
            System.exit(0);
        }

        public void appReopened(AppReopenedEvent e) {
            // Creates the frame the first time; later reopen events find it already set and
            // restore it instead.
            if (MainSendChitFrame.dialog == null) {
                MainSendChitFrame.dialog = new MainSendChitFrame();
            }
            else {
                MainSendChitFrame.dialog.setVisible(true);
                MainSendChitFrame.dialog.loadMessages();
                MainSendChitFrame.dialog.setState(Frame.NORMAL);
                MainSendChitFrame.dialog.toFront();
                // Turning always-on-top on and then off raises the window above other applications
                // once, without leaving it pinned above them.
                MainSendChitFrame.dialog.setAlwaysOnTop(true);
                MainSendChitFrame.dialog.setAlwaysOnTop(false);
            }
        }
    }
    
      
}

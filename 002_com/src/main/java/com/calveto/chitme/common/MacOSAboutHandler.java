package com.calveto.chitme.common;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.desktop.TextWandAboutBox;

import java.awt.Frame;

import org.apache.log4j.Logger;

/**
 * Built on com.apple.eawt, whose classes exist only in Java runtimes for macOS.
 */
public class MacOSAboutHandler extends Application {

    //log4j logger
    private static final Logger logger = Logger.getLogger(MacOSAboutHandler.class);

    public MacOSAboutHandler() {
        super();
        addApplicationListener(new AboutBoxHandler());

    }

    class AboutBoxHandler extends ApplicationAdapter {

        public void handleAbout(ApplicationEvent e) {
            // Dispose any open box first, so repeated About clicks leave one window.
            if (MainSendChitFrame.doesAboutTWInstanceExists) {
                MainSendChitFrame.aboutTextwandBox.dispose();
            }
            MainSendChitFrame.aboutTextwandBox = new TextWandAboutBox();
            MainSendChitFrame.aboutTextwandBox.setVisible(true);
            MainSendChitFrame.doesAboutTWInstanceExists = true;
            // Marking the event handled keeps the system from showing its own About panel.
            e.setHandled(true);
        }

        public void handleQuit(ApplicationEvent e) {
            // Ends the JVM at once with status 0.
            System.exit(0);
        }

        public void handleReOpenApplication(ApplicationEvent e) {
            if (MainSendChitFrame.dialog == null) {
                MainSendChitFrame.dialog = new MainSendChitFrame();
            }
            else {
                MainSendChitFrame.dialog.setVisible(true);
                MainSendChitFrame.dialog.loadMessages();
                MainSendChitFrame.dialog.setState(Frame.NORMAL);
                MainSendChitFrame.dialog.toFront();
                // Turning always-on-top on and then off raises the window above other applications
                // without leaving it pinned there.
                MainSendChitFrame.dialog.setAlwaysOnTop(true);
                MainSendChitFrame.dialog.setAlwaysOnTop(false);
            }
        }
    }
    
      
}

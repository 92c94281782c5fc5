package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.desktop.LoginScreenJDialog;
import com.calveto.chitme.facade.LoginFacade;

import javax.swing.SwingUtilities;
import org.apache.log4j.Logger;

/**
 * Opens the first window. When this operating-system user chose "keep me logged in", the stored
 * user logs in again at once (the login dialog is made but stays hidden); otherwise the login
 * dialog is shown.
 */
public class UserInterface {

    private static final Logger logger = Logger.getLogger(UserInterface.class);

    public UserInterface() {
        final String userId = DatabaseFacade.getLoggedInStatus(System.getProperty("user.name"));
        try {
            SwingUtilities.invokeAndWait(() -> LoginScreenJDialog.dialog = new LoginScreenJDialog());
        } catch (Exception ex) {
            logger.error(ex);
        }
        if (userId != null && !userId.equals("")) {
            logger.debug("keep me logged in: user " + userId);
            LoginFacade.username = DatabaseFacade.getUsername(userId);
            LoginFacade.keepMeLoggedIn = true;
            EnumField.loginActionPerformed = true;
            DatabaseFacade.getUsernameDBConnection(LoginFacade.username);
            LoginFacade.doLogin(DatabaseFacade.getAESKey(), "LG");
        } else {
            SwingUtilities.invokeLater(() -> LoginScreenJDialog.dialog.setVisible(true));
        }
    }
}

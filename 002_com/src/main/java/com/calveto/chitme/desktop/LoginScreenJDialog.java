/*
 * Builds a two-tab dialog: a login form, and an account form with date of birth, country and
 * captcha fields. Login, password reset and captcha requests run on short-lived threads of their
 * own. The server's answers come back later, from other threads, through the public show and
 * getErrors methods, which queue their Swing work on the event thread. The static loginProcess and
 * createAccountProcess flags record which request is waiting for the server's key. Closing this
 * dialog ends the program unless the main window already exists.
 */
package com.calveto.chitme.desktop;

import com.calveto.chitme.common.EnumField;
import com.calveto.chitme.common.Utils;
import com.calveto.chitme.database.DatabaseFacade;
import com.calveto.chitme.facade.CreateUserAccountFacade;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.servercommunication.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * The first window: log in (with "keep me logged in" and forgotten password) and create an account
 * with a captcha. The requests go out through LoginFacade and CreateUserAccountFacade; the replies
 * come back through CallMethod to the methods below.
 */
public class LoginScreenJDialog extends JDialog {

    private static final Logger logger = Logger.getLogger(LoginScreenJDialog.class);
    /**
     * Public and static so other classes can reach the running dialog; this constructor does not
     * set it.
     */
    public static LoginScreenJDialog dialog = null;
    /** Set while a login waits for the registration server's key (K reply), see CallMethod.K. */
    public static boolean loginProcess = false;
    /** Set while the account form waits for the registration server's key to ask for a captcha. */
    public static boolean createAccountProcess = false;
    /**
     * Read once when the dialog is made; the year list starts at this value and counts down.
     */
    public int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    private JTabbedPane tabs = new JTabbedPane();
    private JTextField usernamejTextField = new JTextField(16);
    private JPasswordField passwordjPasswordField = new JPasswordField(16);
    private JCheckBox keepMeLoggedInjCheckBox = new JCheckBox("Keep me logged in");
    private JButton loginjButton = new JButton("Log in");
    private JButton forgotjButton = new JButton("Forgot password?");

    private JTextField firstNamejTextField = new JTextField(16);
    private JTextField lastNamejTextField = new JTextField(16);
    private JComboBox ddjComboBox = new JComboBox();
    private JComboBox mmjComboBox = new JComboBox();
    private JComboBox yyyyjComboBox = new JComboBox();
    private JComboBox sexjComboBox = new JComboBox(new String[]{"M", "F"});
    private JComboBox countryjComboBox = new JComboBox();
    private JTextField zipjTextField = new JTextField(8);
    private JTextField emailjTextField = new JTextField(16);
    private JTextField newUsernamejTextField = new JTextField(16);
    private JPasswordField newPasswordjPasswordField = new JPasswordField(16);
    private JPasswordField confirmjPasswordField = new JPasswordField(16);
    private JLabel captchajLabel = new JLabel("(the image is being fetched)");
    private JTextField captchajTextField = new JTextField(10);
    private JButton newCaptchajButton = new JButton("Other image");
    private JButton createjButton = new JButton("Create account");
    /**
     * Id and value of the captcha on show. Both stay null until showCaptcha first runs, and a null
     * id makes the tab switch and the Other image button ask for a first captcha instead of a
     * replacement.
     */
    private String captchaNumber = null;
    private String captchaValue = null;

    public LoginScreenJDialog() {
        super((java.awt.Frame) null, "TextWand", false);
        // DISPOSE_ON_CLOSE makes the close button fire windowClosed, which the listener below
        // needs.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // MainSendChitFrame sets its static dialog in its constructor, so the program ends
                // here only if the main window was never made.
                if (MainSendChitFrame.dialog == null) {
                    Main.exitFromChitMe();
                }
            }
        });
        // Rows 0 to 4 of the grid, one component per row; the empty labels leave the check box and
        // the two buttons without a caption.
        JPanel login = form();
        row(login, 0, "User name", usernamejTextField);
        row(login, 1, "Password", passwordjPasswordField);
        row(login, 2, "", keepMeLoggedInjCheckBox);
        row(login, 3, "", loginjButton);
        row(login, 4, "", forgotjButton);
        tabs.addTab("Log in", login);

        // Each date list starts with a placeholder ("00" or "YYYY"), so a date the user never
        // picked reaches the facade as that text.
        ddjComboBox.addItem("00");
        mmjComboBox.addItem("00");
        yyyyjComboBox.addItem("YYYY");
        for (int i = 1; i <= 31; i++) {
            ddjComboBox.addItem(String.format("%02d", i));
        }
        for (int i = 1; i <= 12; i++) {
            mmjComboBox.addItem(String.format("%02d", i));
        }
        // y runs from currentYear down to currentYear - 99, which gives 100 years, newest first.
        for (int y = currentYear; y > currentYear - 100; y--) {
            yyyyjComboBox.addItem(Integer.toString(y));
        }
        // The first country entry is text looked up through Utils.getNameFromMainChitPage with a
        // fixed key, and it stays the default choice ahead of the countries from the database.
        countryjComboBox.addItem(Utils.getNameFromMainChitPage("GM-1"));
        for (Object country : DatabaseFacade.getCountry()) {
            countryjComboBox.addItem(country);
        }
        JPanel dob = new JPanel();
        dob.add(ddjComboBox);
        dob.add(mmjComboBox);
        dob.add(yyyyjComboBox);
        JPanel captcha = new JPanel(new BorderLayout());
        captcha.add(captchajLabel, BorderLayout.CENTER);
        captcha.add(newCaptchajButton, BorderLayout.EAST);
        JPanel create = form();
        // labels and fields pair by index, 13 of each: row i gets labels[i] and fields[i], so an
        // entry added to one array must be added to the other at the same place.
        String[] labels = {"First name", "Last name", "Date of birth", "Sex", "Country", "Zip code", "Email", "User name", "Password",
            "Confirm password", "", "Type the text", ""};
        JComponent[] fields = {firstNamejTextField, lastNamejTextField, dob, sexjComboBox, countryjComboBox, zipjTextField, emailjTextField,
            newUsernamejTextField, newPasswordjPasswordField, confirmjPasswordField, captcha, captchajTextField, createjButton};
        for (int i = 0; i < labels.length; i++) {
            row(create, i, labels[i], fields[i]);
        }
        tabs.addTab("Create account", create);
        getContentPane().add(tabs);

        loginjButton.addActionListener(e -> login());
        // Pressing Enter in the password field logs in the same way the button does.
        passwordjPasswordField.addActionListener(e -> login());
        forgotjButton.addActionListener(e -> {
            String email = JOptionPane.showInputDialog(this, "Your email address:", "Forgot password", JOptionPane.QUESTION_MESSAGE);
            // Cancel returns null and blank input is ignored, so only a non-empty, trimmed address
            // is sent.
            if (email != null && email.trim().length() > 0) {
                background(() -> LoginFacade.resetPassword(email.trim()));
            }
        });
        tabs.addChangeListener(e -> {
            // The first visit to the account tab asks for a captcha. While none has arrived,
            // captchaNumber is still null, so going back and forth asks again.
            if (tabs.getSelectedIndex() == 1 && captchaNumber == null) {
                requestCaptcha();
            }
        });
        newCaptchajButton.addActionListener(e -> {
            if (captchaNumber == null) {
                requestCaptcha();
            } else {
                // Once a captcha is on show, the button asks for a replacement, sending the
                // current id and value.
                background(() -> CreateUserAccountFacade.replaceCaptcha(captchaNumber, captchaValue));
            }
        });
        createjButton.addActionListener(e -> createAccount());
        pack();
        setLocationRelativeTo(null);
    }

    private static JPanel form() {
        return new JPanel(new GridBagLayout());
    }

    /**
     * Puts a right-aligned label and a left-aligned field next to each other in grid row y, with
     * the field in column 1 and the same 3/6 pixel insets for both.
     */
    private static void row(JPanel panel, int y, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 6, 3, 6);
        c.gridy = y;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(label), c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(field, c);
    }

    /** Requests go out on their own thread: they open sockets and wait. */
    private static void background(Runnable r) {
        new Thread(r, "LoginRequest").start();
    }

    /**
     * The button is switched off and the flags are set before the request thread starts. If the
     * facade reports local problems, the messages are shown and the button is switched on again on
     * the event thread. Otherwise the button stays off until activateLoginButton, showErrorMessage
     * or showDeviceRegistration runs.
     */
    private void login() {
        final String username = usernamejTextField.getText().trim();
        // getPassword gives a char array, which is turned into a String here for the facade.
        final String password = new String(passwordjPasswordField.getPassword());
        final boolean keep = keepMeLoggedInjCheckBox.isSelected();
        loginjButton.setEnabled(false);
        EnumField.loginActionPerformed = true;
        loginProcess = true;
        background(() -> {
            HashMap invalid = LoginFacade.login(username, password, keep, null);
            if (invalid != null && !invalid.isEmpty()) {
                SwingUtilities.invokeLater(() -> {
                    showMessages(invalid);
                    activateLoginButton();
                });
            }
        });
    }

    private void requestCaptcha() {
        createAccountProcess = true;
        background(CreateUserAccountFacade::getCaptcha);
    }

    /**
     * Unlike login, this call runs on the event thread. A non-empty map means some fields failed,
     * and the button is switched on again at once. Otherwise it stays off until getErrors or
     * showErrorMessage answers.
     */
    private void createAccount() {
        createjButton.setEnabled(false);
        HashMap invalid = CreateUserAccountFacade.createNewUserAccount(firstNamejTextField.getText().trim(), lastNamejTextField.getText().trim(),
                (String) ddjComboBox.getSelectedItem(), (String) mmjComboBox.getSelectedItem(), (String) yyyyjComboBox.getSelectedItem(),
                (String) sexjComboBox.getSelectedItem(), (String) countryjComboBox.getSelectedItem(), zipjTextField.getText().trim(),
                emailjTextField.getText().trim(), newUsernamejTextField.getText().trim(), new String(newPasswordjPasswordField.getPassword()),
                new String(confirmjPasswordField.getPassword()), captchajTextField.getText().trim().length() > 0, captchajTextField.getText().trim(),
                captchaNumber, EnumField.EnglishUS);
        if (invalid != null && !invalid.isEmpty()) {
            showMessages(invalid);
            createjButton.setEnabled(true);
        }
    }

    /**
     * Joins a map of field key to message list into one warning. Each message is trimmed and put
     * on its own line. A key with a null or empty list gets a generic line with its text in lower
     * case; a key printing as ZIP gives "zip: please check this field". The lines follow the
     * HashMap's iteration order.
     */
    private void showMessages(HashMap invalid) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = invalid.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            ArrayList messages = (ArrayList) invalid.get(key);
            if (messages == null || messages.isEmpty()) {
                sb.append(key.toString().toLowerCase()).append(": please check this field\n");
            }
            // A null list is replaced by an empty one, so the loop adds nothing instead of
            // throwing.
            for (Object m : messages == null ? new ArrayList() : messages) {
                sb.append(m.toString().trim()).append('\n');
            }
        }
        JOptionPane.showMessageDialog(this, sb.toString(), "TextWand", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Callable from any thread because the change is queued; it switches on both buttons,
     * whichever request was waiting.
     */
    public void activateLoginButton() {
        SwingUtilities.invokeLater(() -> {
            loginjButton.setEnabled(true);
            createjButton.setEnabled(true);
        });
    }

    /** Reply to the account request: SUCCESS, or the fields the server refused. */
    public void getErrors(HashMap<CreateUserAccountFacade.parameters, ArrayList> invalidMap) {
        SwingUtilities.invokeLater(() -> {
            // SUCCESS as a key means the account was made. The new user name is copied into the
            // login tab and that tab is selected, so only the password is left to type.
            if (invalidMap.containsKey(CreateUserAccountFacade.parameters.SUCCESS)) {
                JOptionPane.showMessageDialog(this, "The account has been created. You can log in now.", "TextWand", JOptionPane.INFORMATION_MESSAGE);
                usernamejTextField.setText(newUsernamejTextField.getText().trim());
                tabs.setSelectedIndex(0);
            } else {
                showMessages(invalidMap);
            }
            // The create button is switched on again in both cases.
            createjButton.setEnabled(true);
        });
    }

    /** Shows the captcha: the server's image (Base64), or its text drawn as one. */
    public void showCaptcha(String cvl, String cno) {
        // The id and value are stored on the calling thread, before the image work and before the
        // event-thread update.
        captchaNumber = cno;
        captchaValue = cvl;
        BufferedImage image = null;
        try {
            // cvl is first tried as Base64 image data. ImageIO.read returns null, not an
            // exception, when no reader knows the bytes, so both a decode failure and an unknown
            // format fall through to drawing the text.
            image = ImageIO.read(new ByteArrayInputStream(Base64.decodeBase64(cvl.getBytes())));
        } catch (Exception ex) {
            logger.debug("captcha is no image");
        }
        if (image == null) {
            // Fallback image of 160 by 44 pixels: a white ground, eight random lines whose colour
            // components stay below 200 so they never come out white, then cvl in dark grey with
            // its baseline at x 12, y 32.
            image = new BufferedImage(160, 44, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            Random random = new Random();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 160, 44);
            for (int i = 0; i < 8; i++) {
                g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
                g.drawLine(random.nextInt(160), random.nextInt(44), random.nextInt(160), random.nextInt(44));
            }
            g.setFont(new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 26));
            g.setColor(Color.DARK_GRAY);
            g.drawString(cvl, 12, 32);
            g.dispose();
        }
        // The icon is built on the calling thread; only the label change and the repack go to the
        // event thread.
        final ImageIcon icon = new ImageIcon(image);
        SwingUtilities.invokeLater(() -> {
            captchajLabel.setText(null);
            captchajLabel.setIcon(icon);
            captchajTextField.setText("");
            // pack resizes the dialog to fit the image, which replaces the placeholder text.
            pack();
        });
    }

    public void showErrorMessage(String code) {
        SwingUtilities.invokeLater(() -> {
            // code is a key for Utils.getNameFromMainChitPage, not text to show.
            JOptionPane.showMessageDialog(this, Utils.getNameFromMainChitPage(code), "TextWand", JOptionPane.ERROR_MESSAGE);
            createjButton.setEnabled(true);
            activateLoginButton();
        });
    }

    /** Result of registering this device with the server. */
    public void showDeviceRegistration(String code, boolean registered) {
        SwingUtilities.invokeLater(() -> {
            // The message type follows registered: information with a fixed text, or an error with
            // the looked-up text.
            JOptionPane.showMessageDialog(this, registered ? "This device is registered now. Please log in again."
                    : Utils.getNameFromMainChitPage(code), "TextWand", registered ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
            activateLoginButton();
        });
    }

    /** 0 for yes, as JOptionPane answers. */
    public int showYesNoMessageBox(String message, String title) {
        // Unlike the other reply methods, this one blocks and runs on the caller's thread. Closing
        // the box without answering returns -1.
        return JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
    }
}

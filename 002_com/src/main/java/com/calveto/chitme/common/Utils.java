package com.calveto.chitme.common;

import com.calveto.chitme.desktop.MainSendChitFrame;
import com.calveto.chitme.facade.LoginFacade;
import com.calveto.chitme.servercommunication.NetworkPingDemo;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers shared by the client: the P and A parts of the request envelope, hashing, GZIP and
 * Base64, the offline state, message boxes, file helpers and the single-instance check.
 * <p>
 * A part list holds DATA_FORMAT, UID, version and the server it is meant for ("M" messaging, "R"
 * registration, "RC" registration with captcha). The detail part is the request as
 * {@code <METHOD><DID/><UPH/><arg>value</arg>...<child><arg>value</arg></child></METHOD>}, GZIP
 * compressed and encrypted with the session key when a key is given ("CE"), plain otherwise
 * ("NCNE"); the returned text is "format:Base64".
 */
public class Utils {

    private static final Logger logger = Logger.getLogger(Utils.class);

    public static Color backgroundColor = Color.WHITE;
    public static boolean treeSelectionOpaque = false;
    public static TrayIcon trayIcon = null;
    public static boolean setFindMoreVisible = false;

    private static final String BUNDLE = "com.calveto.chitme.properties/Loginproperties";
    private static final String MAIN_CLASS = "com.calveto.chitme.servercommunication.Main";

    public static ArrayList createPPartArrayList(String dataFormat, Object information) {
        ArrayList list = new ArrayList();
        list.add(dataFormat);
        list.add(information);
        return list;
    }

    public static ArrayList createAPartArrayList(String dataFormat, Object userId, String version) {
        return createAPart(dataFormat, userId, version, "M");
    }

    public static ArrayList createAPartArrayListReg(String dataFormat, Object userId, Object version) {
        return createAPart(dataFormat, userId, version, "R");
    }

    public static ArrayList createAPartArrayListRegCaptcha(String dataFormat, Object userId, Object version) {
        return createAPart(dataFormat, userId, version, "RC");
    }

    private static ArrayList createAPart(String dataFormat, Object userId, Object version, String server) {
        ArrayList list = new ArrayList();
        list.add(dataFormat);
        list.add(userId);
        list.add(version);
        list.add(server);
        return list;
    }

    public static String createADetailPart(String deviceId, String usernamePasswordHash, String methodName, String childMethodName,
            LinkedHashMap argMap, String key, boolean encrypt) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(methodName);
            document.appendChild(root);
            addElement(document, root, "DID", deviceId);
            addElement(document, root, "UPH", usernamePasswordHash);
            if (argMap != null) {
                Iterator itr = argMap.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry entry = (Map.Entry) itr.next();
                    if (entry.getValue() instanceof Map) {
                        // a nested map is one record, named by the child method
                        String name = childMethodName != null ? childMethodName : String.valueOf(entry.getKey());
                        Element child = document.createElement(name);
                        Iterator it = ((Map) entry.getValue()).entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry e = (Map.Entry) it.next();
                            addElement(document, child, String.valueOf(e.getKey()), e.getValue());
                        }
                        root.appendChild(child);
                    } else {
                        addElement(document, root, String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
            }
            byte[] bytes = toXMLString(document).getBytes(StandardCharsets.UTF_8);
            if (encrypt && key != null) {
                return "CE:" + Base64.encodeBase64String(Security.encryptWithAESIV(compressDataGZIP(bytes), "DES", key));
            }
            return "NCNE:" + Base64.encodeBase64String(bytes);
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    public static String createADetailPart(String deviceId, String usernamePasswordHash, String methodName, Object unused, String childMethodName,
            LinkedHashMap argMap, String key, boolean encrypt) {
        return createADetailPart(deviceId, usernamePasswordHash, methodName, childMethodName, argMap, key, encrypt);
    }

    private static void addElement(Document document, Element parent, String name, Object value) {
        if (value == null) {
            return;
        }
        Element element = document.createElement(name);
        element.appendChild(document.createTextNode(value.toString()));
        parent.appendChild(element);
    }

    /** Serialises a DOM document without the XML declaration. */
    public static String toXMLString(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String createHash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /** Base64 text to bytes. */
    public static byte[] convertToByteArray(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.decodeBase64(data.trim());
    }

    public static byte[] compressDataGZIP(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompressDataGZIP(byte[] data) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /** The text of the bytes up to the first zero byte (the unfilled tail of a read buffer). */
    public static String trimNull(byte[] data) {
        if (data == null) {
            return "";
        }
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return new String(data, 0, length);
    }

    /**
     * Switches the client offline or back online: the flag read by the send thread and the
     * network monitor, the main window's offline image and the keep-alive ping.
     */
    public static void setTexWandOffline(boolean offline) {
        LoginFacade.offline = offline;
        if (offline) {
            NetworkPingDemo.stopNetworkPing();
        }
        if (MainSendChitFrame.dialog != null) {
            MainSendChitFrame.dialog.setOfflineImage(offline);
        }
    }

    /**
     * Starts the program again in a new process (as after a log out) and ends this one.
     */
    public static void restartTextWand() {
        try {
            ProcessHandle.Info info = ProcessHandle.current().info();
            List<String> command = new ArrayList<String>();
            command.add(info.command().orElse("java"));
            String[] args = info.arguments().orElse(new String[0]);
            for (String arg : args) {
                command.add(arg);
            }
            new ProcessBuilder(command).inheritIO().start();
        } catch (Exception ex) {
            logger.error(ex);
        }
        System.exit(0);
    }

    public static void writeUserActions(String action) {
        logger.info("user action: " + action);
    }

    /**
     * Returns true when no other instance of the program runs for this user's data folder (the
     * process that started this one, as after a restart, does not count).
     */
    public static boolean getMonitoredVMs(int processId) {
        final String home = System.getProperty("user.home");
        final long parent = ProcessHandle.current().parent().map(ProcessHandle::pid).orElse(-1L);
        return ProcessHandle.allProcesses().noneMatch(p -> {
            if (p.pid() == processId || p.pid() == parent) {
                return false;
            }
            String[] args = p.info().arguments().orElse(null);
            if (args == null || !java.util.Arrays.asList(args).contains(MAIN_CLASS)) {
                return false;
            }
            String otherHome = null;
            for (String arg : args) {
                if (arg.startsWith("-Duser.home=")) {
                    otherHome = arg.substring("-Duser.home=".length());
                }
            }
            return otherHome == null || otherHome.equals(home);
        });
    }

    public static void setBackgroundColor(String os) {
        backgroundColor = Color.WHITE;
        // Linux look and feels paint the tree cell background only when the renderer is opaque
        treeSelectionOpaque = os != null && os.toLowerCase(Locale.ENGLISH).contains("linux");
    }

    public static void copy(File source, File destination) {
        try {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            logger.error(ex);
        }
    }

    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteDir(child)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /** A label of the main window from the Loginproperties bundle; the key itself when absent. */
    public static String getNameFromMainChitPage(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }

    public void showErrorBox(String code) {
        showBox(code, JOptionPane.ERROR_MESSAGE);
    }

    public void showInfoBox(String code) {
        showBox(code, JOptionPane.INFORMATION_MESSAGE);
    }

    private void showBox(String code, int type) {
        try {
            JOptionPane.showMessageDialog(null, getNameFromMainChitPage(code), "TextWand", type);
        } catch (Exception ex) {
            logger.error(code + ": " + getNameFromMainChitPage(code));
        }
    }

    /** Puts the program's icon in the system tray, once. */
    public void showNotificationIcon() {
        try {
            if (trayIcon == null && SystemTray.isSupported()) {
                Image image = new ImageIcon(Utils.class.getResource("/com/calveto/chitme/resources/title_icon_textwand.png")).getImage();
                trayIcon = new TrayIcon(image, "TextWand");
                trayIcon.setImageAutoSize(true);
                SystemTray.getSystemTray().add(trayIcon);
            }
        } catch (Exception ex) {
            logger.error(ex);
        }
        // without a system tray there is nowhere to show the new-chit notice (Main.updateNotificationMessage)
        EnumField.showNotificationMessage = trayIcon != null;
    }
}

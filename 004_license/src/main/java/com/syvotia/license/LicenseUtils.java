/*
 * Decides whether a library or a product version is licensed by querying a LicenseManager, which
 * is the shared instance whenever the caller passes null. verifyProduct walks every license and
 * accepts the first whose product name contains the requested name, whose version passes
 * matchVersion and which is not expired. matchVersion compares strings exactly first and only then
 * parses major and minor numbers through the private Version class. paintLicenseNotFoundInfo draws
 * a translucent red notice with an optional classpath logo, restoring the caller's color, font and
 * composite.
 */
package com.syvotia.license;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;
import java.text.ParseException;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * LicenseUtils.
 */
public class LicenseUtils {
  private static final String LOGGER_NAME = "com.syvotia.license";
  private static final Logger LOG = Logger.getLogger(LOGGER_NAME);

  private static final String LOGO_PATH =
      "/com/syvotia/swing/resources/logo.gif";

  /**
   * Returns a logger.
   * 
   * @return a logger.
   */
  static Logger getLogger() {
    return LOG;
  }

  private LicenseUtils() {
  }

  /**
   * 指定されたライブラリが使用許可されているかチェックします.
   * 
   * @param licenseManager ライセンスマネージャ
   * @param libraryName ライブラリ名
   * @return 使用許可されている場合はtrue
   */
  public static boolean verifyLibrary(LicenseManager licenseManager, String libraryName) {
    if (licenseManager == null) {
      licenseManager = LicenseManager.getInstance();
    }
    return licenseManager.containsLibrary(libraryName);
  }

  /**
   * @see #verifyLibrary(LicenseManager, String)
   */
  public static boolean verifyLibrary(String libraryName) {
    return verifyLibrary(null, libraryName);
  }

  /**
   * 指定されたプロダクトが使用許可されているかチェックします.
   * 
   * @param licenseManager ライセンスマネージャ
   * @param productName プロダクト名
   * @param productVersion プロダクトバージョン
   * @return 使用許可されている場合はtrue
   */
  public static boolean verifyProduct(LicenseManager licenseManager, String productName, String productVersion) {
    if (licenseManager == null) {
      licenseManager  = LicenseManager.getInstance();
    }
    Iterator i = licenseManager.getAllLicense();
    while (i.hasNext()) {
      License l = (License)i.next();
      // Name matching is by substring, so a request for "Chart" is satisfied by a license for
      // "SuperChart Pro"; the loop returns at the first qualifying license.
      if (l.getProductName().indexOf(productName) != -1 && matchVersion(l.getProductVersion(), productVersion) && !l.isExpired()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see #verifyProduct(LicenseManager, String, String)
   */
  public static boolean verifyProduct(String productName, String productVersion) {
    return verifyProduct(null, productName, productVersion);
  }

  // A license matches when the major versions are equal and its minor version is not older.
  static boolean matchVersion(String licenseProductVersion, String actualProductVersion) {
    // Identical strings match without parsing, so even unparsable versions such as "beta" succeed
    // when equal.
    if (licenseProductVersion.equals(actualProductVersion)) {
      return true;
    }
    Version lv = new Version(licenseProductVersion);
    Version av = new Version(actualProductVersion);
    // Example: a license for "2.5" covers actual "2.3" (2 equals 2, 5 is at least 3), but not
    // "3.0" or "2.7". An unparsable version throws IllegalArgumentException here, which propagates
    // out of verifyProduct.
    if ((lv.getMajor() == av.getMajor()) && (lv.getMinor() >= av.getMinor())) {
      return true;
    }
    return false;
  }

  private static class Version {
    private int major = -1;
    private int minor = -1;

    public Version(String version) {
      try {
        parse(version);
      } catch (ParseException ex) {
        throw new IllegalArgumentException(ex);
      }
    }

    public int getMajor() {
      return major;
    }

    public int getMinor() {
      return minor;
    }

    private void parse(String version) throws ParseException {
      // Only the first two dot-separated fields are read, so "1.2.3" gives major 1, minor 2; a
      // string without a dot leaves both at -1 and fails the check below. Non-numeric fields throw
      // NumberFormatException, which the constructor does not wrap.
      int index = version.indexOf(".");
      if (index != -1) {
        String majorVersion = version.substring(0, index);
        major = Integer.parseInt(majorVersion);

        String minorVersion = version.substring(index + 1);
        index = minorVersion.indexOf(".");
        if (index != -1) {
          minorVersion = minorVersion.substring(0, index);
        }
        minor = Integer.parseInt(minorVersion);
      }
      if ((major == -1) || (minor == -1)) {
        throw new ParseException("invalid version number", 0);
      }
    }
  }

  /**
   * ライセンスが見つからなかった時のメッセージを描画します.
   * 
   * @param g グラフィックス
   * @param centerX 描画する中心位置Ｘ
   * @param centerY 描画する中心位置Ｙ
   */
  public static void paintLicenseNotFoundInfo(Graphics g, int centerX, int centerY) {
    Graphics2D g2d = null;
    Composite oldComposite = null;
    if (g instanceof Graphics2D) {
      g2d = (Graphics2D)g;
      oldComposite = g2d.getComposite();
      // The alpha of 0.3 applies to both the text and the logo, since the composite is restored
      // only at the end; plain Graphics draws them opaque.
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
    }

    Color oldColor = g.getColor();
    Font oldFont = g.getFont();

    g.setColor(Color.red);
    g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
    int stringWidth = g.getFontMetrics().stringWidth("License Not Found");
    // Example: a text width of 200 with centerX 300 starts the text at x 100; centerY is used as
    // the text baseline.
    int stringX = centerX - stringWidth / 2;
    int stringY = centerY;
    g.drawString("License Not Found",
                 stringX, stringY);

    g.setColor(oldColor);
    g.setFont(oldFont);

    Image logo = getLogoImage();
    if (logo != null) {
      int logoX = stringX;
      // The logo is left-aligned with the text and its top sits 6 pixels below the baseline.
      int logoY = centerY + 6;
      g.drawImage(logo, logoX, logoY, null);
    }

    if (g2d != null) {
      g2d.setComposite(oldComposite);
    }
  }

  private static Image getLogoImage() {
    // LOGO_PATH is resolved from the classpath root; when it is absent, null is returned and no
    // logo is drawn.
    URL url = LicenseUtils.class.getResource(LOGO_PATH);
    if (url == null) {
      return null;
    }
    ImageIcon icon = new ImageIcon(url);
    return icon.getImage();
  }
}

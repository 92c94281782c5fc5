/*
 * Builds a button drawn as a hyperlink. The constructors copy colors and underline behavior from
 * the default LinkStyle, turn off border, fill and focus painting, and add a listener that opens
 * the link URL and marks it visited. Each setter stores its value, fires a property change named
 * after the property and repaints, so the delegate redraws with the new state. The delegate is
 * found through UIManager under the LinkButtonUI key, which the first updateUI call registers.
 */
package com.syvotia.swing;

import com.syvotia.swing.util.LinkStyle;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * A button drawn as a hyperlink (see BasicLinkButtonUI). A click opens the link URL, when one is
 * set, in the system browser and marks the link visited.
 */
@SuppressWarnings("serial")
public class JLinkButton extends JButton {

    /**
     * UIManager.getUI asks getUIClassID for this same string, so the key put into UIDefaults and
     * the returned ID must match.
     */
    private static final String uiClassID = "LinkButtonUI";

    /**
     * Static, so the BasicLinkButtonUI entry goes into UIDefaults only on the first updateUI of
     * any instance and is shared by all later buttons.
     */
    private static boolean defaultsInstalled = false;

    private URL linkURL;
    private Color linkColor;
    private Color activeLinkColor;
    private Color visitedLinkColor;
    private Color disabledLinkColor;
    private boolean linkVisited;
    private int linkBehavior;

    public JLinkButton() {
        this(null, null, null);
    }

    public JLinkButton(String text) {
        this(text, null, null);
    }

    public JLinkButton(URL url) {
        this(null, url, null);
    }

    public JLinkButton(String text, URL url) {
        this(text, url, null);
    }

    public JLinkButton(Action action) {
        this(null, null, action);
    }

    private JLinkButton(String text, URL url, Action action) {
        super();
        // Each button gets its own copies of the style values at construction; the setters change
        // them per button afterwards.
        LinkStyle style = LinkStyle.getDefault();
        linkColor = style.getLinkColor();
        activeLinkColor = style.getActiveLinkColor();
        visitedLinkColor = style.getVisitedLinkColor();
        disabledLinkColor = style.getDisabledLinkColor();
        linkBehavior = style.getLinkBehavior();
        // The action is applied before the text, so its name labels the button when no text is
        // given.
        if (action != null) {
            setAction(action);
        }
        // With no text but a URL, the label becomes the URL's external form.
        if (text == null && url != null) {
            text = url.toExternalForm();
        }
        if (text != null) {
            setText(text);
        }
        // Going through the setter makes a non-null URL the tooltip and fires the linkURL change.
        setLinkURL(url);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Acts only when a URL is set, so a button used with an Action or its own listeners
        // behaves as an ordinary button.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (linkURL != null) {
                    SwingUtils.showURL(linkURL, JLinkButton.this);
                    setLinkVisited(true);
                }
            }
        });
    }

    public void updateUI() {
        if (!defaultsInstalled) {
            UIDefaults defs = UIManager.getDefaults();
            defs.put(uiClassID, "com.syvotia.swing.plaf.basic.BasicLinkButtonUI");
            defaultsInstalled = true;
        }
        // UIManager.getUI resolves the delegate by calling getUIClassID on this button.
        setUI(UIManager.getUI(this));
    }

    public String getUIClassID() {
        return uiClassID;
    }

    public URL getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(URL linkURL) {
        URL old = this.linkURL;
        this.linkURL = linkURL;
        // A null URL leaves any earlier tooltip in place.
        if (linkURL != null) {
            setToolTipText(linkURL.toExternalForm());
        }
        firePropertyChange("linkURL", old, linkURL);
        repaint();
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        Color old = this.linkColor;
        this.linkColor = linkColor;
        firePropertyChange("linkColor", old, linkColor);
        repaint();
    }

    public Color getActiveLinkColor() {
        return activeLinkColor;
    }

    public void setActiveLinkColor(Color activeLinkColor) {
        Color old = this.activeLinkColor;
        this.activeLinkColor = activeLinkColor;
        firePropertyChange("activeLinkColor", old, activeLinkColor);
        repaint();
    }

    public Color getVisitedLinkColor() {
        return visitedLinkColor;
    }

    public void setVisitedLinkColor(Color visitedLinkColor) {
        Color old = this.visitedLinkColor;
        this.visitedLinkColor = visitedLinkColor;
        firePropertyChange("visitedLinkColor", old, visitedLinkColor);
        repaint();
    }

    public Color getDisabledLinkColor() {
        return disabledLinkColor;
    }

    public void setDisabledLinkColor(Color disabledLinkColor) {
        Color old = this.disabledLinkColor;
        this.disabledLinkColor = disabledLinkColor;
        firePropertyChange("disabledLinkColor", old, disabledLinkColor);
        repaint();
    }

    public boolean isLinkVisited() {
        return linkVisited;
    }

    /**
     * The click listener sets this to true after opening the URL; nothing in this class sets it
     * back.
     */
    public void setLinkVisited(boolean linkVisited) {
        boolean old = this.linkVisited;
        this.linkVisited = linkVisited;
        firePropertyChange("linkVisited", old, linkVisited);
        repaint();
    }

    /**
     * 1 underlines on rollover, 0 and 3 always, any other value never (see BasicLinkButtonUI).
     */
    public int getLinkBehavior() {
        return linkBehavior;
    }

    /**
     * No range check is made; values follow the table on getLinkBehavior, so an unknown value
     * means the link is never underlined.
     */
    public void setLinkBehavior(int linkBehavior) {
        int old = this.linkBehavior;
        this.linkBehavior = linkBehavior;
        firePropertyChange("linkBehavior", old, linkBehavior);
        repaint();
    }
}

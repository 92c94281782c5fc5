/*
 * Page navigation bar with first, previous, next and last buttons, a page-number field and a
 * page-count label. The controls go either into this panel or into a panel passed to the
 * constructor. A button or Enter in the field reaches actionPerformed, which calls showPage with
 * setPageIndex true. That stores the index and fires a pageIndex change, which this panel hears in
 * propertyChange, and showPage runs again to refresh the field and the buttons' enabled state.
 * Other code can call setPageIndex or setPageCount and listen for the same pageIndex events.
 */
package com.syvotia.swing;

import com.syvotia.swing.plaf.basic.XBasicLookAndFeel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JPageControl extends JPanel implements ActionListener, PropertyChangeListener {

    static {
        // Runs once when the class loads, so this call always happens before any constructor reads
        // the PrintPreview.* keys from UIManager.
        XBasicLookAndFeel.getInstance();
    }

    private MessageFormat pageCountFormat;

    /**
     * Zero-based index of the shown page, where -1 means no page. setPageIndex stores any value
     * without a range check.
     */
    private int pageIndex = -1;

    private int pageCount;

    private JButton firstButton;
    private JButton lastButton;
    private JButton previousButton;
    private JButton nextButton;
    private JTextField pageField;
    private JLabel pageLabel;

    public JPageControl() {
        this(null);
    }

    /**
     * When component is non-null, the controls are added to it, while listeners and page state
     * stay on this object.
     */
    public JPageControl(JComponent component) {
        this.init(component);
    }

    private void init(JComponent panel) {

        if (panel == null)
            panel = this;
        if (this.pageCountFormat == null) {
            this.pageCountFormat = new MessageFormat(UIManager.getString("PrintPreview.pageCountFormat"));
        }

        String firstToolTipText = UIManager.getString("PrintPreview.firstToolTipText");
        String lastToolTipText = UIManager.getString("PrintPreview.lastToolTipText");
        String forwardToolTipText = UIManager.getString("PrintPreview.forwardToolTipText");
        String backToolTipText = UIManager.getString("PrintPreview.backToolTipText");

        Icon lastIcon = UIManager.getIcon("PrintPreview.lastIcon");
        Icon forwardIcon = UIManager.getIcon("PrintPreview.forwardIcon");
        Icon firstIcon = UIManager.getIcon("PrintPreview.firstIcon");
        Icon backIcon = UIManager.getIcon("PrintPreview.backIcon");

        this.firstButton = createButton(firstIcon, firstToolTipText, this, "first-page");
        this.lastButton = createButton(lastIcon, lastToolTipText, this, "last-page");
        this.previousButton = createButton(backIcon, backToolTipText, this, "previous-pgae");
        this.nextButton = createButton(forwardIcon, forwardToolTipText, this, "next-page");

        // Minimum and maximum are pinned to the preferred four-column size, so stretching or
        // shrinking layouts keep the field at that width.
        this.pageField = new JTextField(4) {
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        this.pageField.setHorizontalAlignment(SwingConstants.CENTER);
        this.pageField.setDocument(new PlainDocument() {
            // Each inserted piece must parse as an int, or the insert is refused with
            // BadLocationException. Letters and empty strings are rejected, while digits or text
            // such as "-3" get through.
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                try {
                    Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    throw new BadLocationException(str, offs);
                }
                super.insertString(offs, str, a);
            }
        });
        this.pageField.setActionCommand("set-page");
        this.pageField.addActionListener(this);

        String pageCountText = this.pageCountFormat.format(new Object[] {
            0
        });
        JLabel pageLabel = new JLabel(pageCountText);
        pageLabel.setBorder(new EmptyBorder(0, 3, 0, 3));
        this.pageLabel = pageLabel;

        panel.add(this.firstButton);
        panel.add(this.previousButton);
        panel.add(this.pageField);
        panel.add(this.pageLabel);
        panel.add(this.nextButton);
        panel.add(this.lastButton);

        // Listening to its own events makes setPageIndex and setPageCount, whoever calls them, end
        // in showPage refreshing the controls.
        this.addPropertyChangeListener(this);
    }

    private static JButton createButton(Icon icon, String toolTipText, ActionListener al, String actionCommand) {
        JButton button = new JButton(icon);
        button.setToolTipText(toolTipText);
        button.setActionCommand(actionCommand);
        button.addActionListener(al);
        return button;
    }

    /**
     * firePropertyChange sends an event only when old and new values differ, so setting the
     * current index again does not reach propertyChange.
     */
    public void setPageIndex(int pageIndex) {
        int oldPageIndex = this.pageIndex;
        this.pageIndex = pageIndex;
        this.firePropertyChange("pageIndex", oldPageIndex, pageIndex);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int pageCount) {
        int oldPageCount = this.pageCount;
        this.pageCount = pageCount;
        // An index at or past the new count moves to 0, or to -1 when the count is 0, with no
        // pageIndex event. For example, index 7 with a new count of 5 becomes 0, and the pageCount
        // event then redraws with it.
        if (this.pageIndex >= pageCount) {
            this.pageIndex = (pageCount > 0 ? 0 : -1);
        }
        this.firePropertyChange("pageCount", oldPageCount, pageCount);
    }

    // ActionListener
    public void actionPerformed(ActionEvent e) {

        Component source = (Component) e.getSource();
        // The wait cursor stays on the source while showPage and all pageIndex listeners run
        // synchronously, then is cleared with null.
        source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        String cmd = e.getActionCommand();

        // These strings must match the action commands set in init.
        if (cmd == "next-page") {
            this.showPage(this.getPageIndex() + 1, true);
        } else if (cmd == "previous-pgae") {
            this.showPage(this.getPageIndex() - 1, true);
        } else if (cmd == "first-page") {
            this.showPage(0, true);
        } else if (cmd == "last-page") {
            int pageCount = this.getPageCount();
            if (pageCount > 0)
                this.showPage(pageCount - 1, true);
        } else if (cmd == "set-page") {
            String text = this.pageField.getText();
            try {
                // Field text is 1-based. With a count of 5, "3" gives index 2 and shows it, while
                // "9" is out of range, so the field reverts to the current page, or empties when
                // the index is -1.
                int pageIndex = Integer.parseInt(text) - 1;
                int pageCount = this.getPageCount();
                if (pageIndex >= 0 && pageIndex <= pageCount - 1) {
                    this.showPage(pageIndex, true);
                } else {
                    pageIndex = this.getPageIndex();
                    if (pageIndex >= 0) {
                        this.pageField.setText("" + (pageIndex + 1));
                    } else {
                        this.pageField.setText("");
                    }
                }

            } catch (NumberFormatException exc) {
                // Reached for text too large for an int or otherwise unparsable; the entry is
                // ignored and only logged.
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, exc);
                }
            }
        }

        source.setCursor(null);
    }

    // PropertyChangeListener
    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        if (propertyName == "pageIndex") {
            // With setPageIndex false this only redraws and fires nothing, so there is no loop.
            this.showPage(((Integer) e.getNewValue()).intValue(), false);
        } else if (propertyName == "pageCount") {
            this.showPage(this.pageIndex, false);
        }
    }

    private void showPage(int pageIndex, boolean setPageIndex) {
        if (setPageIndex)
            this.setPageIndex(pageIndex);

        if (pageIndex >= 0) {
            this.pageField.setText("" + (pageIndex + 1));
        } else {
            this.pageField.setText("");
        }
        // Index 0 of 5 disables first and previous and enables next and last. Index -1 with count
        // 0 disables all four, since -1 < -1 is false.
        this.firstButton.setEnabled(pageIndex > 0);
        this.lastButton.setEnabled(pageIndex < this.getPageCount() - 1);
        this.previousButton.setEnabled(pageIndex > 0);
        this.nextButton.setEnabled(pageIndex < this.getPageCount() - 1);
    }
}

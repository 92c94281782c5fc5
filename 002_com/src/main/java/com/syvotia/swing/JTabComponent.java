/*
 * A tab header panel for a JTabbedPane that lays out a label, horizontal glue and a close button
 * in a row. Title, icon and tooltip all live on the label. The close button calls close, which
 * finds this panel's own index by scanning the pane's tab components and then removes that tab.
 * setSelected shows or hides the close button. Closing does nothing unless the panel has been
 * installed with setTabComponentAt.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JTabComponent extends JPanel implements ActionListener {

    /**
     * Loaded once from the classpath and shared by every tab's close button.
     */
    private static final Icon closeIcon = new ImageIcon(
            JTabComponent.class.getResource("/com/syvotia/swing/resources/Close10.png"));
    private JLabel label;
    private JButton closeButton;
    private JTabbedPane tabbedPane;
    private boolean selected;
    
    public JTabComponent(JTabbedPane tabbedPane) {
        // The layout is set after super, because a BoxLayout needs the container it lays out.
        super(null);
        this.tabbedPane = tabbedPane;
        this.setOpaque(false);
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        label = createLabel();
        closeButton = createCloseButton();
        
        add(label);
        // The glue takes up extra width, so the close button sits at the right edge once the panel
        // is widened to its 100-pixel minimum.
        add(Box.createHorizontalGlue());
        add(closeButton);
    }
    
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
    
    public void setTitle(String title) {
        label.setText(title);
    }
    
    public String getTtile() {
        return label.getText();
    }
    
    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }
    
    public Icon getIcon() {
        return label.getIcon();
    }
    
    @Override
    public void setToolTipText(String text) {
        // The tooltip belongs to the label, so it shows when the pointer is over the title.
        label.setToolTipText(text);
    }
    
    @Override
    public String getToolTipText() {
        return label.getToolTipText();
    }
    
    public JButton getCloseButton() {
        return closeButton;
    }
    
    public JLabel getLabel() {
        return label;
    }

    protected JLabel createLabel() {
        return new JLabel();
    }

    protected JButton createCloseButton() {
        Icon icon = closeIcon;
        JButton button = new JButton();
        button.setBorderPainted(false);
        button.setIcon(icon);
        button.setMargin(new Insets(0, 0, 0, 0));
        // 16x16 fixes the button size, and getPreferredSize uses that height as the panel's
        // minimum height.
        button.setPreferredSize(new Dimension(16, 16));
        button.setOpaque(false);
        // Not focusable, so a click does not take focus away from the tab's content.
        button.setFocusable(false);
        button.addActionListener(this);
        return button;
    }

    public void close() {
        // The index stays -1 when no tab has this panel as its component, and closeTab then does
        // nothing.
        int index = -1;
        int count = tabbedPane.getTabCount();
        for (int i = 0; i < count; i++) {
            Component tc = tabbedPane.getTabComponentAt(i);
            if (tc == this) {
                index = i;
                break;
            }
        }
        closeTab(index);
    }
    
    /**
     * A subclass can override this to change what closing does; -1 means the tab was not found.
     */
    protected void closeTab(int index) {
        if (index != -1) {
            tabbedPane.removeTabAt(index);
        }
    }

    public void actionPerformed(ActionEvent e) {
        close();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // For example, a label that needs 60 by 12 pixels gives a 100-by-16 preferred size.
        d.width = Math.max(d.width, 100);
        d.height = Math.max(d.height, closeButton.getPreferredSize().height);
        return d;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // BoxLayout gives no room to an invisible button, so unselected tabs show only the label
        // and glue.
        closeButton.setVisible(selected);
    }

}

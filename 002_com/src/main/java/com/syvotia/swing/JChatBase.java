/*
 * Base chat window that builds the shared header banner and handles clicks on its logo icon. The
 * banner registers this object as the icon's listener. A click therefore goes through
 * actionPerformed to iconClicked, which shows a message dialog by default.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
class JChatBase extends JBean implements ActionListener {
    
    protected JCommonPane.BannerPanel createHeaderPanel(){
        new JCommonPane.BannerPanel();
        // The icon comes from the resource key user.defaultIcon and is shown at 62 by 62, with a
        // lighter gray border that darkens on rollover; the texts are fixed placeholders.
        JCommonPane.BannerPanel headerPanel = new JCommonPane.BannerPanel(true, true);
        headerPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
        headerPanel.setLogoIcon(getIcon("user.defaultIcon"));
        headerPanel.setLogoIconSize(new Dimension(62, 62));
        headerPanel.setLogoIconBorder(new LineBorder(Color.GRAY.brighter(), 1));
        headerPanel.setLogoIconRolloverBorder(new LineBorder(Color.GRAY, 1));
        headerPanel.setLogoText("nickname");
        headerPanel.setHeader("nickname");
        headerPanel.setDescription("This is my nickname");
        headerPanel.addLogoIconActionListener(this);
        return headerPanel;
    }
    
    public void actionPerformed(ActionEvent e){
        iconClicked(e);
    }
    
    protected void iconClicked(ActionEvent e){
        JOptionPane.showMessageDialog(this, "clicked");
    }
}

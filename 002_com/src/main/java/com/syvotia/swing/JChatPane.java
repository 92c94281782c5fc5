/*
 * Chat window with a header banner and a read-only message history on top. Below them sit a style
 * bar, an input pane and Close and Send buttons. Control+Enter, Escape and the two buttons are
 * tied to the chatSend and chatClose action names. Sending passes the input text and the input's
 * current attributes to sendMessage, whose default appends them to the history, and then clears
 * the input.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;

public class JChatPane extends JChatBase {
    
    private JCommonPane.BannerPanel headerPanel;
    
    private JTextPane messagePane;
    
    private JToolBar styleBar;
    
    private JTextPane inputPane;
    
    private JPanel buttonPanel;
    
    public JChatPane(){
        setExtendedState(JFrame.NORMAL);
        setPreferredSize(new Dimension(450, 450));
        setLayout(new BorderLayout());
        
        JPanel topPanel = new JPanel(new BorderLayout());
        headerPanel = createHeaderPanel();
        topPanel.add(headerPanel, BorderLayout.NORTH);
        
        // Not editable, so the history changes only through appendMessage.
        JTextPane messagePane = new JTextPane();
        messagePane.setEditable(false);
        this.messagePane = messagePane;
        JScrollPane sp = new JScrollPane(this.messagePane);
        topPanel.add(sp, BorderLayout.CENTER);
        add(topPanel, BorderLayout.CENTER);
        
        JPanel bottomPanel = new JPanel(new BorderLayout());
        {
            JTextPane area = new JTextPane();
            area.setPreferredSize(new Dimension(300, 100));
            addInputAction(area, "control ENTER", "chatSend");
            addInputAction(area, "ESCAPE", "chatClose");
            inputPane = area;
            JScrollPane scrollPane = new JScrollPane(inputPane);
            bottomPanel.add(scrollPane, BorderLayout.CENTER);
            JStyleBar styleBar = new JStyleBar(JStyleBar.TINY);
            styleBar.setFloatable(false);
            styleBar.putClientProperty("JStyleBar.forComponentSingleStyle", true);
            styleBar.setForComponent(inputPane);
            this.styleBar = styleBar;
            bottomPanel.add(this.styleBar, BorderLayout.NORTH);
            JPanel panel = new JPanel(new BorderLayout());
            panel.setOpaque(false);
            JPanel panel1 = new JPanel();
            AbstractButton button1 = getUIFactory().createButton("chatClose");
            AbstractButton button2 = getUIFactory().createButton("chatSend");
            panel1.add(button1);
            panel1.add(button2);
            panel.add(panel1, BorderLayout.EAST);
            this.buttonPanel = panel;
            bottomPanel.add(this.buttonPanel, BorderLayout.SOUTH);
        }
        add(bottomPanel, BorderLayout.SOUTH);
        
        SwingUtils.setContainerOpaque(this, false);
    }
    
    public JCommonPane.BannerPanel getHeaderPanel(){
        return headerPanel;
    }
    
    public void doChatClose(){
        // getFrame can return null, hence the check; the frame is hidden and then disposed.
        JFrame frame = getFrame(false);
        if(frame != null){
            frame.setVisible(false);
            frame.dispose();
        }
    }
    
    public void doChatSend(){
        String text = SwingUtils.getText(inputPane);
        // Null or empty input gets the look and feel's error feedback, and nothing is sent.
        if(text == null || text.length() == 0){
            UIManager.getLookAndFeel().provideErrorFeedback(inputPane);
            return;
        }
        // The input attributes are read before the text is cleared, so the message keeps the style
        // chosen in the input pane.
        AttributeSet a = inputPane.getInputAttributes();
        sendMessage(text, a);
        SwingUtils.clearText(inputPane);
        SwingUtils.requestFocusLater(inputPane);
    }
    
    /**
     * Overriding this changes where sent text goes; the default only echoes it into the local
     * history.
     */
    protected void sendMessage(String message, AttributeSet a){
        appendMessage(message, a);
    }
    
    public void appendMessage(String message, AttributeSet a){
        SwingUtils.appendText(messagePane, message, a);
    }
}

/*
 * Chat contact side panel with a header banner on top, a tree with a hidden root in the middle and
 * a flat-bordered status bar at the bottom. Mouse clicks on the tree go from mouseClicked to
 * treeClicked, where a left double click opens a new JChatPane window.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class JChatSide extends JChatBase implements ActionListener, MouseListener {
    
    private JCommonPane.BannerPanel headerPanel;
    
    private JTree tree;
    
    public JChatSide(){
        setExtendedState(JFrame.NORMAL);
        setPreferredSize(new Dimension(240, 450));
        headerPanel = createHeaderPanel();
        tree = new JTree();
        tree.setRootVisible(false);
        // This object listens to the tree, and only mouseClicked does anything.
        tree.addMouseListener(this);
        add(headerPanel, BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(getStatusBar(), BorderLayout.SOUTH);
        getStatusBar().putClientProperty("JStatusBar.clientBorder", "Flat");
        SwingUtils.setContainerOpaque(this, false);
    }
    
    public JCommonPane.BannerPanel getHeaderPanel(){
        return headerPanel;
    }

    public JTree getTree() {
        return tree;
    }

    public void mouseClicked(MouseEvent e){
        Object source = e.getSource();
        if(source == tree){
            treeClicked(e);
        }
    }
    
    public void mousePressed(MouseEvent e){}
    
    public void mouseReleased(MouseEvent e){}
    
    public void mouseEntered(MouseEvent e){}
    
    public void mouseExited(MouseEvent e){}
    
    protected void treeClicked(MouseEvent e){
        if(SwingUtilities.isLeftMouseButton(e)){
            // Any left click with a count of two or more opens another new window each time,
            // wherever in the tree it lands, even off a node.
            if(e.getClickCount() >= 2){
                JChatPane pane = new JChatPane();
                pane.showFrame();
            }
        }
    }
}

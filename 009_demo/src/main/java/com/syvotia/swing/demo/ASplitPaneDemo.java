/*
 * Shows one default ASplitPane filling a JBean, using BorderLayout so the pane takes the whole
 * center region; main builds the bean, sets exit-on-close and calls showFrame.
 */
package com.syvotia.swing.demo;

import com.syvotia.swing.ASplitPane;
import com.syvotia.swing.JBean;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class ASplitPaneDemo extends JBean {

    public ASplitPaneDemo() {      
        ASplitPane splitPane = new ASplitPane();
        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);
    }

    public static void main(String[] args) {
    
        ASplitPaneDemo bean = new ASplitPaneDemo();
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        bean.showFrame();
    }
}

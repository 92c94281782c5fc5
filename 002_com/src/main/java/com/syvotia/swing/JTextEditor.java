/*
 * A JTextPane that keeps a JTextGlassPane as its child at index 0, the topmost position in Swing's
 * z-order, sized to cover the whole editor. The constructor registers one shared Handler as
 * property and container listener and adds the glass pane. reshape and doLayout keep the pane's
 * size equal to the editor's, and the Handler puts it back whenever it is removed.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class JTextEditor extends JTextPane
{
    private JComponent glassPane;
    private Handler handler;

    public JTextEditor()
    {
        addPropertyChangeListener(getHandler());
        addContainerListener(getHandler());
        JTextGlassPane jtextglasspane = new JTextGlassPane(this);
        JComponent oldGlassPane = glassPane;
        // glassPane is still null at this point, so the comparison succeeds and the pane is added
        // exactly once.
        if((glassPane = jtextglasspane) != oldGlassPane)
        {
            if(oldGlassPane != null)
                remove(oldGlassPane);
            if(jtextglasspane != null)
                add(jtextglasspane, 0);
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    private Handler getHandler() {
        if(handler == null)
            handler = new Handler();
        return handler;
    }

    /**
     * AWT routes setBounds and setSize through reshape, so every size change also resizes the
     * glass pane.
     */
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        if(glassPane != null)
            glassPane.setSize(width, height);
    }

    public void doLayout()
    {
        super.doLayout();
        if(glassPane != null)
            glassPane.setSize(getWidth(), getHeight());
    }

    protected String paramString()
    {
        return super.paramString();
    }

    class Handler
        implements ContainerListener, PropertyChangeListener
    {

        public void componentAdded(ContainerEvent containerevent)
        {
        }

        public void componentRemoved(ContainerEvent containerevent)
        {
            Component component = containerevent.getChild();
            // keep the glass pane attached: re-add it whenever it gets removed
            if(component == glassPane)
                SwingUtilities.invokeLater(new Runnable() {

                    // invokeLater runs the re-add after the current removal notification has
                    // returned, not inside it.
                    public void run()
                    {
                        add(glassPane, 0);
                    }
                });
        }

        public void propertyChange(PropertyChangeEvent propertychangeevent)
        {
            propertychangeevent.getPropertyName();
        }


        Handler()
        {
            super();
        }
    }

}

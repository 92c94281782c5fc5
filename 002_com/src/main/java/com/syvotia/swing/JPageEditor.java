package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * JPageEditor is an HTML editor pane with a glass pane on top of its contents.
 */
public class JPageEditor extends JEditorPane {

	/**
	 * The glass pane. This component covers all the text components contents.
	 */
	private JComponent glassPane;
	/**
	 * The property change and container listener.
	 */
	private Handler handler;
	
	public JPageEditor() {
		super();
		// The content type is set before the glass pane is installed.
		setContentType("text/html");
		// One Handler serves as both the property and the container listener.
		addPropertyChangeListener(getHandler());
		addContainerListener(getHandler());
		// Install the glass pane on top of the children.
		JTextGlassPane glassPane = new JTextGlassPane(this);
		glassPane.setViewFeature(new HtmlViewFeature());
		JComponent oldValue = this.glassPane;
		this.glassPane = glassPane;
		    
		// Index 0 is painted last by Swing, so the glass pane lies above the other children.
		if (oldValue != glassPane) {
		    
		       // remove the old glass pane
		    if (oldValue != null)
		        remove(oldValue);
		    // add the new glass pane
		    if (glassPane != null)
		        add(glassPane, 0);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	
	/**
	 * Created on first use so both registrations share one instance.
	 */
	private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }
	
    /**
     * Sets the bounds of this component and resizes the glass pane to match.
     */
    @Override
    public void reshape(int x, int y, int w, int h) {
        super.reshape(x, y, w, h);
        if (glassPane != null) {
            // Keeps the glass pane covering the component's full bounds after every bounds change.
            glassPane.setSize(w, h);
        }
    }

    /**
     * Does a layout of the component. This is reimplemented to do another
     * layout of the glass pane so that it covers the contents of this
     * component.  
     */
    @Override
    public void doLayout(){
        super.doLayout();
        if (glassPane != null) {
            // Resized after the superclass layout so it still covers the whole area.
            glassPane.setSize(getWidth(), getHeight());
        }
    }
	
    /**
     * Handles the removal of the glass pane by adding it back on top
     * of the children.
     */
    class Handler implements ContainerListener, PropertyChangeListener {

		public void componentAdded(ContainerEvent event) {
		}

		public void componentRemoved(ContainerEvent e) {
			Component old = e.getChild();
			if (old == glassPane){
		        // The re-add is deferred to a later event-queue turn so the current removal
		        // completes first.
		        SwingUtilities.invokeLater(new Runnable() {
		        	public void run() {
		        		// Index 0 puts it back on top of the other children.
		        		add(glassPane, 0);
		            }
		        });
			}
		}
		
		public void propertyChange(PropertyChangeEvent e) {
			e.getPropertyName();
		}
    }
}

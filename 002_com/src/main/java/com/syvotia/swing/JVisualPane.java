/*
 * Stacks a transparent overlay panel above an optional content component, and stretches both to
 * the pane's full size. Sizing and Scrollable queries are passed through to the content. The
 * overlay sits at child index 0, so it is painted on top and receives mouse events over its area.
 * A press on it looks up the content's child under the press point. Without content, sizes come
 * from JComponent and scrolling uses fixed defaults.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class JVisualPane extends JComponent implements Accessible, Scrollable {
	
	/**
	 * Set only in the constructor, and may be null.
	 */
	private Component content;
	private Component overlayPanel;
	
	public JVisualPane() {
		this(null);
	}
	
	public JVisualPane(Component content) {
		setOpaque(false);
		setDoubleBuffered(true);
		this.content = content;
		final JVisualPane self = this;
		// Uses a null layout and has no children of its own. Being non-opaque, it lets the content
		// show through.
		JPanel overlayPanel = new JPanel(null);
		overlayPanel.setOpaque(false);
		overlayPanel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				if (self.content != null) {
					int x = event.getX();
					int y = event.getY();
					// The press point is used as it is, because the overlay and the content both
					// sit at 0,0 with the same size.
					Component component = self.content.getComponentAt(x, y);
					System.out.println(component);
				}
			}
		});
		// The content is added after this call and is appended behind the overlay, which stays at
		// index 0 on top.
		setOverlayPanel(overlayPanel);
		
		if (content != null) {
			add(content);
		}
	}
	
	private void setOverlayPanel(Component component) {
		Component oldValue = this.overlayPanel;
		this.overlayPanel = component;
		if (oldValue != component) {
			if (oldValue != null) {
				remove(oldValue);
			}
			if (component != null) {
				add(component, 0);
				// At construction the pane's bounds are still zero; doLayout and setBounds later
				// place the overlay at 0,0 with the full size.
				component.setBounds(this.getX(), this.getY(), this.getWidth(), this.getHeight());
			}
		}
	}
	
	/**
	 * Keeps the bounds the parent assigned and stretches the children over them, as setBounds
	 * does, not by a layout manager.
	 */
	public void doLayout() {
		if (content != null) {
			content.setBounds(0, 0, getWidth(), getHeight());
		}
		if (overlayPanel != null) {
			overlayPanel.setBounds(0, 0, getWidth(), getHeight());
		}
	}
	
	/**
	 * The children follow each resize at once, without waiting for a layout pass.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (content != null) {
			content.setBounds(0, 0, width, height);
		}
		if (overlayPanel != null) {
			overlayPanel.setBounds(0, 0, width, height);
		}
		System.out.println("x:"+x+",y:"+y+",width:"+width+",height:"+height);
	}
	
	/**
	 * Minimum, preferred and maximum sizes are the content's own whenever content is set.
	 */
	public Dimension getMinimumSize() {
		if (content != null) {
			return content.getMinimumSize();
		}
		return super.getMinimumSize();
	}
	
	public Dimension getPreferredSize() {
		if (content != null) {
			return content.getPreferredSize();
		}
		return super.getPreferredSize();
	}
	
	public Dimension getMaximumSize() {
		if (content != null) {
			return content.getMaximumSize();
		}
		return super.getMaximumSize();
	}
	
	public Dimension getPreferredScrollableViewportSize() {
		Scrollable scrollable = null;
		if (content instanceof Scrollable) {
			scrollable = (Scrollable)content;
		}
		if (scrollable != null) {
			return scrollable.getPreferredScrollableViewportSize();
		}
		
		return this.getPreferredSize();
	}
	
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		Scrollable scrollable = null;
		if (content instanceof Scrollable) {
			scrollable = (Scrollable)content;
		}
		if (scrollable != null) {
			return scrollable.getScrollableUnitIncrement(visibleRect, orientation, direction);
		}
		// With no Scrollable content, each unit step scrolls one pixel.
		return 1;
	}
	
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		Scrollable scrollable = null;
		if (content instanceof Scrollable) {
			scrollable = (Scrollable)content;
		}
		if (scrollable != null) {
			return scrollable.getScrollableBlockIncrement(visibleRect, orientation, direction);
		}
		// Example: a viewport 300 pixels high scrolls 30 per block. An orientation that is neither
		// vertical nor horizontal gives 0.
		if (orientation == SwingConstants.VERTICAL) {
			return visibleRect.height / 10;
		}
		else if (orientation == SwingConstants.HORIZONTAL) {
			return visibleRect.width / 10;
		}
		return 0;
	}
	
	public boolean getScrollableTracksViewportWidth() {
		Scrollable scrollable = null;
		if (content instanceof Scrollable) {
			scrollable = (Scrollable)content;
		}
		if (scrollable != null) {
			return scrollable.getScrollableTracksViewportWidth();
		}
		// Without Scrollable content, the pane keeps its own width and height and scrolls instead
		// of being fitted to the viewport.
		return false;
	}
	
	public boolean getScrollableTracksViewportHeight() {
		Scrollable scrollable = null;
		if (content instanceof Scrollable) {
			scrollable = (Scrollable)content;
		}
		if (scrollable != null) {
			return scrollable.getScrollableTracksViewportHeight();
		}
		return false;
	}
	
	/**
	 * Returns a string representation of this JVisualPane. This method
	 * is intended to be used only for debugging purposes, and the
	 * content and format of the returned string may vary between
	 * implementations. The returned string may be empty but may not
	 * be <code>null</code>.
	 * 
	 * @return  a string representation of this JVisualPane.
	 */
	protected String paramString() {
		return super.paramString();
	}
	
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJVisualPane();
		}
		return accessibleContext;
	}
	
	protected class AccessibleJVisualPane extends AccessibleJComponent {
		
		protected AccessibleJVisualPane() {
		}
		
		/**
		 * Get the role of this object.
		 *
		 * @return an instance of AccessibleRole describing the role of the
		 * object
		 */
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.PANEL;
		}
		
	}
}

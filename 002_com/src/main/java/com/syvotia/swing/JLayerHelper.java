/*
 * Wraps a component in a JLayer whose UI can lock it. While locked, the view is covered by a
 * half-transparent green fill and every input event reaching the layer is consumed. setLocked
 * keeps the helper's flag and the UI's own flag in step, then repaints the layer.
 */
package com.syvotia.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;

public class JLayerHelper {

	public JLayerHelper(Component view) {
		layer = new JLayer<Component>(view, layerUI);
	}

	@SuppressWarnings("rawtypes")
	public JLayer getLayer() {
		return layer;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		layerUI.setLocked(locked);
		layer.repaint();
	}

	@SuppressWarnings("rawtypes")
	private JLayer layer;
	/**
	 * This field must be initialized here, because field initializers run before the constructor
	 * body that hands it to the JLayer.
	 */
	private LayerUIImpl layerUI = new LayerUIImpl();
	private boolean locked;


	static private class LayerUIImpl extends LayerUI<Component> {

		public LayerUIImpl() {
			super();
		}

		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			if (locked) {
				// An alpha of 128 out of 255 keeps the view about half visible beneath the tint.
				g.setColor(new Color(0, 128, 0, 128));
				g.fillRect(0, 0, c.getWidth(), c.getHeight());
			}
		}

		public void installUI(JComponent c) {
			super.installUI(c);
			JLayer layer = (JLayer) c;
			// Without this mask eventDispatched receives no events, so locking would only tint the
			// view.
			layer.setLayerEventMask(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
					| AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}

		public void uninstallUI(JComponent c) {
			super.uninstallUI(c);
			JLayer layer = (JLayer) c;
			// Clearing the mask stops event delivery once this UI is removed from the layer.
			layer.setLayerEventMask(0);
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		public void eventDispatched(AWTEvent e, JLayer<? extends Component> l) {
			if (locked && (e instanceof InputEvent)) {
				((InputEvent)e).consume();
			}
		}

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		private boolean locked;
	}
}

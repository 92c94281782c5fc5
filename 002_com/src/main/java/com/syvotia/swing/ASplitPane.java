/*
 * A panel split into four quadrants by one horizontal and one vertical divider, laid out by
 * SplitLayout under the constraint names TOP_LEFT through BOTTOM_RIGHT and filled with four
 * buttons at construction. The divider position and thickness live in fields that are mirrored
 * into the layout; each setter fires a property change, revalidates and repaints. A nested mouse
 * handler lets the user drag either divider by its strip and shows a resize cursor on hover. A
 * Swing timer flips a flag every five seconds, and while the flag is set, paint checks the license
 * and overlays a notice when none is found.
 */
package com.syvotia.swing;

import com.syvotia.license.LicenseUtils;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ASplitPane extends JPanel {

	public static final String TOP_LEFT = "top-left";

	public static final String TOP_RIGHT = "top-right";

	public static final String BOTTOM_LEFT = "bottom-left";

	public static final String BOTTOM_RIGHT = "bottom-right";

	private int dividerSize;

	/**
	 * Left edge of the vertical divider strip in panel pixels; hit tests treat dividerX through
	 * dividerX + dividerSize, inclusive, as the strip.
	 */
	private int dividerX;

	/**
	 * Top edge of the horizontal divider strip, hit-tested the same way as dividerX.
	 */
	private int dividerY;

	private Handler mouseHandler;
		
	/**
	 * Flipped by the timer, so the license check and notice run for five seconds and then pause
	 * for the next five.
	 */
	private boolean licenseNoticeVisible;


	public ASplitPane() {
		setOpaque(true);
		setLayout(new SplitLayout());
		// The layout must be installed before these calls, since each setter casts getLayout() to
		// SplitLayout.
		setDividerSize(5);
		setDividerLocation(100, 100);
		add(new JButton("One"), TOP_LEFT);
		add(new JButton("Two"), TOP_RIGHT);
		add(new JButton("Three"), BOTTOM_LEFT);
		add(new JButton("Four"), BOTTOM_RIGHT);
		addMouseListener(getMouseHandler());
		addMouseMotionListener(getMouseHandler());
        // Ticks on the event dispatch thread every 5000 ms; each tick flips the flag and schedules
        // a repaint.
        Timer timer = new Timer(5000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {               	
            	licenseNoticeVisible = !licenseNoticeVisible;
            	repaint();
            }
        });
        timer.start();
	}
	

	@Override
	public void paint(Graphics g) {
		// 五秒钟提示一次
		super.paint(g);
		// super.paint runs first, so the notice is drawn over the child components, centred at
		// half the panel's width and height.
		if(licenseNoticeVisible) {
			LicenseSwing.checkLicense();
			if(!LicenseSwing.isLicenseFound()) {
				LicenseUtils.paintLicenseNotFoundInfo(g, this.getWidth()/2, this.getHeight()/2);					
			}
		}	
	}	

	public int getDividerSize() {
		return dividerSize;
	}

	public void setDividerSize(int size) {
		int oldValue = dividerSize;
		dividerSize = size;
		((SplitLayout) getLayout()).setDividerSize(size);
		firePropertyChange("dividerSize", oldValue, size);
		revalidate();
		repaint();
	}

	public void setDividerLocation(int x, int y) {
		setDividerX(x);
		setDividerY(y);
	}

	public void setDividerX(int x) {
		int oldValue = dividerX;
		dividerX = x;
		((SplitLayout) getLayout()).setDividerLocation(x, dividerY);
		firePropertyChange("dividerX", oldValue, x);
		revalidate();
		repaint();
	}

	public void setDividerY(int y) {
		int oldValue = dividerY;
		dividerY = y;
		((SplitLayout) getLayout()).setDividerLocation(dividerX, y);
		firePropertyChange("dividerY", oldValue, y);
		revalidate();
		repaint();
	}

	public int getDividerX() {
		return dividerX;
	}

	public int getDividerY() {
		return dividerY;
	}

	private Handler getMouseHandler() {
		if (mouseHandler == null) {
			mouseHandler = new Handler();
		}
		return mouseHandler;
	}

	class Handler implements MouseListener, MouseMotionListener {

		private ASplitPane splitPane;

		private int pressX;

		private int pressY;

		private boolean dragging;

		private int hitArea; // 0 ==> x, 1 ==> y

		Handler() {
			splitPane = ASplitPane.this;
		}

		public void mouseClicked(MouseEvent e) {
			// do nothing
		}

		public void mousePressed(MouseEvent e) {
			// Consumed, non-left or disabled presses leave dragging false, so the drags that
			// follow do nothing.
			if (e.isConsumed() || !SwingUtilities.isLeftMouseButton(e)
					|| !splitPane.isEnabled()) {
				return;
			}
			pressX = e.getX();
			pressY = e.getY();
			// The hit area is fixed at press time, so a drag moves only the divider that was under
			// the pointer when the button went down, even after the pointer leaves the strip.
			hitArea = updateCursor(pressX, pressY);
			dragging = true;
		}

		public void mouseReleased(MouseEvent e) {
			dragging = false;
			splitPane.setCursor(null);
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
			if (!dragging) {
				splitPane.setCursor(null);
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (dragging) {
				if (hitArea == 1) {
					// Moves the divider by the change since the last event, then advances pressY
					// by the same amount, so each event applies only its own delta. Example:
					// dividerY 100, pressY 102 and pointer at 110 give i = 8, divider 108 and
					// pressY 110.
					int i = e.getY() - pressY;
					int y = i + splitPane.getDividerY();
					pressY += i;
					splitPane.setDividerY(y);
				} else if (hitArea == 0) {
					int i = e.getX() - pressX;
					int x = i + splitPane.getDividerX();
					pressX += i;
					splitPane.setDividerX(x);
				}
			}
		}

		public void mouseMoved(MouseEvent e) {
			updateCursor(e.getX(), e.getY());
		}

		/**
		 * The vertical-divider test runs second and overwrites the first, so where the strips
		 * cross the result is 0 and the x divider is dragged. Bounds are inclusive: with dividerY
		 * 100 and size 5, y from 100 to 105 hits; -1 means neither strip.
		 */
		private int updateCursor(int x, int y) {
			int hitArea = -1;
			if (y >= splitPane.getDividerY()
					&& y <= splitPane.getDividerY() + splitPane.getDividerSize()) {
				hitArea = 1;
			}
			if (x >= splitPane.getDividerX()
					&& x <= splitPane.getDividerX() + splitPane.getDividerSize()) {
				hitArea = 0;
			}
			if (hitArea == 1) {
				splitPane.setCursor(Cursor
						.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			} else if (hitArea == 0) {
				splitPane.setCursor(Cursor
						.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			} else {
				splitPane.setCursor(null);
			}
			return hitArea;
		}

	}
	
	
}

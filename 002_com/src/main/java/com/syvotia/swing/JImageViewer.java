/*
 * Displays one image, optionally zoomed, turned in quarter turns and mirrored, inside one of four
 * size modes. Every setter fires a property change and repaints, and some also revalidate.
 * setZoomFactor builds scaledImage from the icon's image, and getDisplayImage prefers that copy,
 * so preferred size and painting both use the zoomed pixels. paintComponent places the image box
 * according to the size mode, then stacks rotation and flip transforms before a single drawImage.
 * A Swing timer toggles licenseNoticeVisible, and paint overlays a notice when the license check
 * reports the license as not valid.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class JImageViewer extends JComponent implements Accessible, Scrollable {

	public JImageViewer() {
		this(null);
	}

	public JImageViewer(Image image) {
		setOpaque(true);
		setDoubleBuffered(true);
		setImage(image);

		// toggle the license notice periodically
		Timer timer = new Timer(5000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				licenseNoticeVisible = !licenseNoticeVisible;
				repaint();
			}
		});
		// With a 5000 ms delay, the notice phase switches on for five seconds and then off for
		// five, and each switch forces a repaint.
		timer.start();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// This runs after super.paint, so the notice sits above the component and its children,
		// centered. The license is checked only during the visible phase.
		if (licenseNoticeVisible) {
			LicenseSwing.checkLicense();
			if (!LicenseSwing.isLicenseValid()) {
				LicenseUtils.paintLicenseNotFoundInfo(g, getWidth() / 2, getHeight() / 2);
			}
		}
	}

	public void setSizeMode(int mode) {
		if (mode == AUTO_SIZE_MODE || mode == CENTER_IMAGE_SIZE_MODE
				|| mode == NORMAL_SIZE_MODE || mode == STRETCH_IMAGE_SIZE_MODE) {
		} else {
			throw new IllegalArgumentException(
					"size mode must be one of: "
							+ "JImageViewer.AUTO_SIZE_MODE, "
							+ "JImageViewer.CENTER_IMAGE_SIZE_MODE, "
							+ "JImageViewer.NORMAL_SIZE_MODE, "
							+ "JImageViewer.STRETCH_IMAGE_SIZE_MODE"
			);
		}

		int oldMode = sizeMode;
		sizeMode = mode;

		firePropertyChange("sizeMode", oldMode, mode);

		// Only AUTO_SIZE_MODE requests a new layout; the other modes repaint within the current
		// bounds.
		if (mode == AUTO_SIZE_MODE) {
			revalidate();
		}
		repaint();
	}

	public boolean isStretchForced() {
		return stretchForced;
	}

	public void setStretchForced(boolean forced) {
		boolean old = stretchForced;
		stretchForced = forced;

		firePropertyChange("stretchForced", old, forced);

		repaint();
	}

	public int getSizeMode() {
		return sizeMode;
	}

	public void setImage(Image image) {
		setImageIcon(image == null ? null : new ImageIcon(image));
	}

	public Image getImage() {
		return imageIcon == null ? null : imageIcon.getImage();
	}

	public void setImageIcon(ImageIcon value) {
		ImageIcon oldImg = imageIcon;
		imageIcon = value;
		// The image observer moves to the new icon, so loading or animation repaints this viewer.
		// A different icon also resets zoom, rotation and flips, while passing the same icon keeps
		// the current view state.
		if (oldImg != value) {
			if (oldImg != null) {
				oldImg.setImageObserver(null);
			}
			if (value != null) {
				value.setImageObserver(this);
			}
			reset();
		}

		firePropertyChange("imageIcon", oldImg, value);

		revalidate();
		repaint();

	}

	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	public void setZoomFactor(double scaleValue) {
		if (scaleValue < 0) {
			throw new IllegalArgumentException("factor cannot less than 0");
		}

		double old = zoomFactor;
		zoomFactor = scaleValue;

		firePropertyChange("zoomFactor", old, scaleValue);

		if (old != scaleValue) {
			// At zoom 1 no copy is kept and the icon's image is drawn directly, so leaving any
			// other factor drops the old copy.
			if (old != 1 && scaledImage != null) {
				scaledImage = null;
			}
			if (scaleValue != 1) {
				// Scaling always starts from the icon's own image, never from the previous copy,
				// so repeated zooms don't compound loss. For example, 640x480 at 0.5 gives a
				// 320x240 copy, and at 0.001 the Math.max floors give 1x1.
				Image image = getImageFromIcon(true);
				BufferedImage buf;

				if (image == null) {
					buf = null;
				} else {
					int originWidth = image.getWidth(null);
					int originHeight = image.getHeight(null);
					int scaledWidth = Math.max(1, (int) (originWidth * zoomFactor));
					int scaledHeight = Math.max(1, (int) (originHeight * zoomFactor));

					// A compatible translucent image is used when the component has a graphics
					// configuration, otherwise a plain ARGB buffer. AlphaComposite.Src copies
					// alpha unchanged instead of blending it over the empty buffer.
					GraphicsConfiguration gc = getGraphicsConfiguration();
					buf = gc != null
							? gc.createCompatibleImage(scaledWidth, scaledHeight, Transparency.TRANSLUCENT)
							: new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = buf.createGraphics();
					g.setComposite(AlphaComposite.Src);
					g.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
					g.dispose();
				}
				scaledImage = buf;
			}
			revalidate();
			repaint();
		}
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	public void setRotateMode(int newRotateMode) {
		if (newRotateMode == ROTATE_NONE || newRotateMode == ROTATE_90
				|| newRotateMode == ROTATE_180 || newRotateMode == ROTATE_270) {
		} else {
			throw new IllegalArgumentException(
					"rotate mode muse be: "
							+ "JImageViewer.ROTATE_NONE, "
							+ "JImageViewer.ROTATE_90, "
							+ "JImageViewer.ROTATE_180, "
							+ "JImageViewer.ROTATE_270"
			);
		}
		int oldRotateMode = rotateMode;
		rotateMode = newRotateMode;

		firePropertyChange("rotateMode", oldRotateMode, newRotateMode);

		revalidate();
		repaint();
	}

	public int getRotateMode() {
		return rotateMode;
	}

	public void setHorizontalFlipEnabled(boolean value) {
		boolean old = horizontalFlipEnabled;
		horizontalFlipEnabled = value;

		firePropertyChange("horizontalFlipEnabled", old, value);

		repaint();
	}

	public boolean isHorizontalFlipEnabled() {
		return horizontalFlipEnabled;
	}

	public void setVerticalFlipEnabled(boolean value) {
		boolean old = verticalFlipEnabled;
		verticalFlipEnabled = value;

		firePropertyChange("verticalFlipEnabled", old, value);

		repaint();
	}

	public boolean isVerticalFlipEnabled() {
		return verticalFlipEnabled;
	}

	/**
	 * Multiplies the current factor, so calling zoom(2) twice from 1 gives 4. A negative factor
	 * makes setZoomFactor throw.
	 */
	public void zoom(double factor) {
		setZoomFactor(getZoomFactor() * factor);
	}

	/**
	 * Steps a quarter turn around the four modes as a ring; for example, ROTATE_270 turned right
	 * becomes ROTATE_NONE.
	 */
	public void rotate(boolean shouldRotateRight) {
		int newRotateMode = ROTATE_NONE;
		switch (rotateMode) {
		case ROTATE_NONE: {
			newRotateMode = shouldRotateRight ? ROTATE_90 : ROTATE_270;
			break;
		}
		case ROTATE_90: {
			newRotateMode = shouldRotateRight ? ROTATE_180 : JImageViewer.ROTATE_NONE;
			break;
		}
		case ROTATE_180: {
			newRotateMode = shouldRotateRight ? ROTATE_270 : ROTATE_90;
			break;
		}
		case ROTATE_270: {
			newRotateMode = shouldRotateRight ? ROTATE_NONE : ROTATE_180;
			break;
		}
		}
		setRotateMode(newRotateMode);
	}

	/**
	 * Restores the identity view: zoom 1, no rotation, no flips. Each setter fires its own
	 * property change.
	 */
	public void reset() {
		setZoomFactor(1.0);
		setRotateMode(JImageViewer.ROTATE_NONE);
		setHorizontalFlipEnabled(false);
		setVerticalFlipEnabled(false);
		scaledImage = null;
		revalidate();
		repaint();
	}

	private Image getImageFromIcon(boolean forDrawing) {
		ImageIcon imageIcon = getImageIcon();
		// A LazyImageIcon has load called only when pixels are about to be drawn, so computing the
		// preferred size does not trigger it.
		if (forDrawing && imageIcon instanceof LazyImageIcon) {
			((LazyImageIcon) imageIcon).load();
		}
		return imageIcon != null ? imageIcon.getImage() : null;
	}

	private Image getDisplayImage(boolean forDrawing) {
		return scaledImage != null ? scaledImage : getImageFromIcon(forDrawing);
	}

	private boolean isQuarterTurn() {
		return rotateMode == ROTATE_90 || rotateMode == ROTATE_270;
	}

	/**
	 * The size comes from the display image, so zoom grows or shrinks it. A quarter turn swaps the
	 * sides, so a 200x100 image at ROTATE_90 prefers 100x200 plus insets. With no image, only the
	 * insets remain.
	 */
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}

		Image image = getDisplayImage(false);
		Insets vins = getInsets();
		int insetsX = vins.left + vins.right;
		int insetsY = vins.top + vins.bottom;
		int w = 0;
		int h = 0;
		if (image != null) {
			w = image.getWidth(null);
			h = image.getHeight(null);
			if (isQuarterTurn()) {
				int tw = w;
				w = h;
				h = tw;
			}
		}
		w += insetsX;
		h += insetsY;
		return new Dimension(w, h);
	}

	protected void paintComponent(Graphics g) {
		g = g.create();	// parameters may be changed during paint
		try {
			if (isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}

			g.setColor(getForeground());

			Image image = getDisplayImage(true);
			if (image == null) {
				return;
			}

			int w = image.getWidth(null);
			int h = image.getHeight(null);
			Insets vins = getInsets();
			int x = vins.left;
			int y = vins.top;
			int availW = getWidth() - (vins.left + vins.right);
			int availH = getHeight() - (vins.top + vins.bottom);

			int imageX;
			int imageY;
			int imageW;
			int imageH;

			Graphics2D g2 = (Graphics2D) g;
			switch (sizeMode) {
			// A 100x50 image in a 300x200 area is placed at x+100, y+75. A larger image gets
			// negative offsets and is clipped on both sides.
			case CENTER_IMAGE_SIZE_MODE: {
				imageX = x + (availW - w) / 2;
				imageY = y + (availH - h) / 2;
				imageW = w;
				imageH = h;
				break;
			}
			case NORMAL_SIZE_MODE: {
				imageX = x;
				imageY = y;
				imageW = w;
				imageH = h;
				break;
			}
			case STRETCH_IMAGE_SIZE_MODE: {
				// The rotated footprint is what must fit the area.
				if (isQuarterTurn()) {
					int tw = w;
					w = h;
					h = tw;
				}
				// Unless stretching is forced, an image that already fits is centered at its
				// natural size.
				if (!stretchForced && w <= availW && h <= availH) {
					imageX = x + (availW - w) / 2;
					imageY = y + (availH - h) / 2;
					imageW = w;
					imageH = h;
				} else {
					// The image is fitted keeping its aspect ratio. For example, 400x200 into
					// 300x300 gives r = 2, scaledW = 600 and scaledH = 150; 600 exceeds 300, so
					// scaledW becomes 300, and the image is drawn 300x150 at y+75.
					if (h > 0) {
						double r = (double) w / h;

						int scaledW = (int) (r * availH);
						int scaledH = (int) (availW / r);
						if (scaledW > availW) {
							scaledW = (int) (scaledH * r);
						} else if (scaledH > availH) {
							scaledH = (int) (scaledW / r);
						}

						imageX = x + (availW - scaledW) / 2;
						imageY = y + (availH - scaledH) / 2;
						imageW = scaledW;
						imageH = scaledH;
					} else {
						imageX = x;
						imageY = y;
						imageW = availW;
						imageH = availH;
					}
				}
				break;
			}
			// AUTO_SIZE_MODE lands here and fills the whole inner area, ignoring the aspect ratio.
			default: {
				imageX = x;
				imageY = y;
				imageW = availW;
				imageH = availH;
				break;
			}
			}
			g2.translate(imageX, imageY);

			int t = imageW;
			// For AUTO and STRETCH the box describes the rotated footprint, so the draw size is
			// swapped back; drawing unrotated and then rotating fills the box exactly.
			if (isQuarterTurn() && (sizeMode == AUTO_SIZE_MODE || sizeMode == STRETCH_IMAGE_SIZE_MODE)) {
				imageW = imageH;
				imageH = t;
			}

			double theta = 0;
			int dx = 0;
			int dy = 0;
			// Rotating about the origin swings the image out of its box, and dx or dy moves it
			// back. For ROTATE_90 a point (x, y) maps to (-y, x), so the image covers x from
			// -imageH to 0, and translating by imageH returns it to 0..imageH.
			switch (rotateMode) {
			case ROTATE_90: {
				theta = Math.PI / 2;
				dx = imageH;
				break;
			}
			case ROTATE_180: {
				theta = Math.PI;
				dx = imageW;
				dy = imageH;
				break;
			}
			case ROTATE_270: {
				theta = 3 * Math.PI / 2.0;
				dy = imageW;
				break;
			}
			}
			if (theta != 0) {
				// Center mode rotates about the image's middle, so that point stays fixed where it
				// was centered.
				if (sizeMode == CENTER_IMAGE_SIZE_MODE) {
					g2.rotate(theta, imageW / 2, imageH / 2);
				} else {
					g2.translate(dx, dy);
					g2.rotate(theta);
				}
			}
			// The flips come after the rotation in the transform chain, so they act on the drawing
			// first: the image is mirrored within its own box and then rotated. Each translate
			// moves the mirrored range, for example -imageW..0, back to 0..imageW.
			if (horizontalFlipEnabled && verticalFlipEnabled) {
				g2.scale(-1, -1);
				g2.translate(-imageW, -imageH);
			} else if (horizontalFlipEnabled) {
				g2.scale(-1, 1);
				g2.translate(-imageW, 0);
			} else if (verticalFlipEnabled) {
				g2.scale(1, -1);
				g2.translate(0, -imageH);
			}

			x = 0;
			y = 0;
			g.drawImage(image, x, y, imageW, imageH, null);
		} finally {
			g.dispose();
		}
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Every unit step is a fixed 12 pixels, whatever the image size or zoom.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 12;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block step is a fifth of the visible extent; a view 500 pixels high scrolls 100 per
		// block.
		if (orientation == VERTICAL) {
			int height = visibleRect.height;
			return (height / 5);
		} else if (orientation == HORIZONTAL) {
			int width = visibleRect.width;
			return (width / 5);
		} else {
			return 0;
		}
	}

	/**
	 * This returns true only while the viewport is wider than the preferred width, so the viewer
	 * stretches to fill it. Once the image is wider, false lets a horizontal scroll bar appear.
	 */
	public boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
		}
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
		}
		return false;
	}

	@Override
	protected String paramString() {
		return super.paramString();
	}

	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJImageViewer();
		}
		return accessibleContext;
	}

	protected AccessibleContext accessibleContext = null;

	protected class AccessibleJImageViewer extends AccessibleJComponent {

		protected AccessibleJImageViewer() {
			super();
		}

		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.IMAGE_VIEWER;
		}
	}

	public final static int AUTO_SIZE_MODE = 0;
	public final static int CENTER_IMAGE_SIZE_MODE = 1;
	public final static int NORMAL_SIZE_MODE = 2;
	public final static int STRETCH_IMAGE_SIZE_MODE = 3;

	public final static int HORIZONTAL = SwingConstants.HORIZONTAL;
	public final static int VERTICAL = SwingConstants.VERTICAL;

	public final static int ROTATE_NONE = 0;
	public final static int ROTATE_90 = 1;
	public final static int ROTATE_180 = 2;
	public final static int ROTATE_270 = 3;

	/**
	 * By default the image is centered at its natural size.
	 */
	private int sizeMode = CENTER_IMAGE_SIZE_MODE;
	private int rotateMode = ROTATE_NONE;
	private double zoomFactor = 1;

	private boolean horizontalFlipEnabled;
	private boolean verticalFlipEnabled;

	private ImageIcon imageIcon;
	/**
	 * Holds the zoomed copy of the icon's image. It is null at zoom 1, where the icon's image is
	 * drawn instead.
	 */
	private BufferedImage scaledImage;

	/**
	 * Starts true, so STRETCH_IMAGE_SIZE_MODE also enlarges images smaller than the area.
	 */
	private boolean stretchForced = true;
	private boolean licenseNoticeVisible;
}

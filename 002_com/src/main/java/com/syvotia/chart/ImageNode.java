/*
 * Paints an image icon scaled to the node's bounds, starting at the icon's natural size. A
 * LazyImageIcon is loaded only when the node is filled, and the node listens to that icon so it
 * repaints once the image reports it has loaded.
 */
package com.syvotia.chart;

import com.syvotia.swing.LazyImageIcon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * 图像结点类。
 * <p>
 * 本结点实现指定图像的绘制。
 * </p>
 * 
 */
public class ImageNode extends AbstractNode implements PropertyChangeListener {
	/** 图像。 */
	private ImageIcon imageIcon;

	/**
	 * 构造函数。
	 * 
	 * @param image
	 *            该结点所绘制的图像
	 */
	public ImageNode(Image image) {
		this(new ImageIcon(image));
	}

	/**
	 * 构造函数。
	 * 
	 * @param icon
	 *            该结点所绘制的图像图标
	 */
	public ImageNode(ImageIcon icon) {
		// A null icon is rejected here, as every later method dereferences imageIcon.
		if (icon == null) {
			throw new NullPointerException("imageIcon cannot be null");
		}
		this.imageIcon = icon;
		// Only a LazyImageIcon gets this node as listener; other icons send no load events here.
		if (icon instanceof LazyImageIcon) {
			((LazyImageIcon) icon).addPropertyChangeListener(this);
		}
		setPaintShape(createPaintShape());
		// The initial size is the icon's own size; fillShape scales the image to whatever the
		// bounds later become.
		setSize(imageIcon.getIconWidth(), imageIcon.getIconHeight());
	}

	@Override
	protected Shape createPaintShape() {
		return new Rectangle2D.Float();
	}

	public Image getImage() {
		return imageIcon.getImage();
	}

	@Override
	protected void fillShape(Graphics2D g, Shape paintShape) {
		// The chart's container is passed as image observer when the node belongs to a chart;
		// otherwise the observer is null.
		JComponent component = null;
		if (getChart() != null) {
			component = getChart().getContainer();
		}
		if (imageIcon instanceof LazyImageIcon) {
			LazyImageIcon lazyImage = (LazyImageIcon) imageIcon;
			// A lazy image is loaded before it is fetched, so the first paint can trigger the
			// load.
			lazyImage.load();
		}
		Image image = getImage();
		// Nothing is drawn while getImage returns null.
		if (image != null) {
			g.drawImage(image, getX(), getY(), getWidth(), getHeight(), component);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight());
	}

	public void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		// Repaints only for events from this node's own icon, and only when loaded becomes TRUE.
		if (e.getSource() == imageIcon) {
			if (propertyName == "loaded" && Boolean.TRUE.equals(e.getNewValue())) {
				repaint();
			}
		}
	}
}

/*
 * Shows an image scaled to fill the node's rectangle, sizing the node to the image's own width and
 * height when built; later size changes stretch the drawing.
 */
package com.syvotia.chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * 绘制一个图片的节点一个图片节点将根据图片大小自动设置节点大小并且这个尺寸大小可以设置改变
 */
public class ImageNode extends AbstractNode {
    private ImageIcon imageIcon;
    /**
     * 使用一个图片构造一个图像节点
     * @param image 一个图片对象
     * @see #ImageNode(ImageIcon)
     */
    public ImageNode(Image image) {
        // Wrapping the Image in an ImageIcon lets both constructors share one path.
        this(new ImageIcon(image));
    }
    /**
     * 使用图标构造一个图像节点
     * @param imageIcon 一个图标对象
     * @see #ImageNode(Image)
     * @throws NullPointerException 如果参数为空
     */
    public ImageNode(ImageIcon imageIcon) {
        if (imageIcon == null) {
            throw new NullPointerException("imageIcon cannot be null");
        }
        this.imageIcon = imageIcon;
        setPaintShape(createPaintShape());
        // The node starts at the icon's pixel size.
        setSize(this.imageIcon.getIconWidth(), this.imageIcon.getIconHeight());
    }
    protected Shape createPaintShape() {
        return new Rectangle2D.Float();
    }
    /**
     * 返回此节点的绘制图像
     * @see #ImageNode(Image)
     */
    public Image getImage() {
        return imageIcon.getImage();
    }
    protected void fillShape(Graphics2D g, Shape shape) {
        JComponent container = null;
        // The chart's container serves as image observer when the node belongs to a chart;
        // otherwise null is passed.
        if (getChart() != null) {
            container = getChart().getContainer();
        }
        g.drawImage(getImage(), getX(), getY(), getWidth(), getHeight(),
                container);
    }
    public Dimension getPreferredSize() {
        // Always the image's own size, regardless of the node's current bounds.
        return new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight());
    }
}

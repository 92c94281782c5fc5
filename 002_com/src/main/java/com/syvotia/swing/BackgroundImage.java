/*
 * An Icon that paints an ImageIcon's image across the component it is painted on. Type places it
 * at the top-left, at the bottom-right, centred, or stretched to the component's size. The x and y
 * passed to paintIcon are not used; positions come from the component's width and height. An
 * opacity strictly between 0 and 1 applies an alpha composite to a copied Graphics, which is
 * disposed afterwards so the caller's Graphics keeps its state.
 */
package com.syvotia.swing;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 绘制背景
 */
public class BackgroundImage implements Icon{

	public static enum Type {
		
		TOP_LEFT, BOTTOM_RIGHT, CENTER, STRETCH
	}
	
	private ImageIcon image;
	
	/**
	 * These are reported sizes only, since painting uses the component's size. Both stay 0 unless
	 * the four-argument constructor sets them.
	 */
	private int iconWidth, iconHeight;
	
	private Type type = Type.STRETCH;
	
	/**
	 * Defaults to 0, which, like 1, leaves the composite untouched, so a new icon paints fully
	 * opaque.
	 */
	private float opacity;

	public BackgroundImage(ImageIcon imageIcon) {
		
		image = imageIcon;
	}
	
	public BackgroundImage(ImageIcon imageIcon, Type type) {
		
		image = imageIcon;
		this.type = type;
	}
	
	public BackgroundImage(ImageIcon imageIcon, int iconWidth, int iconHeight, Type type) {
		
		image = imageIcon;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.type = type;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y){
		
		Graphics2D g2 = (Graphics2D) g.create();
		
		try {
			
			if (opacity > 0.0F && opacity < 1.0F) {
				
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			}
			
			Image img = image.getImage();
			int width = c.getWidth();
			int height = c.getHeight();
			
			if (img != null) {
				
				int imgWidth = img.getWidth(null);
				int imgHeight = img.getHeight(null);
				
				int tempX = 0;
				int tempY = 0;
				
				if (type != Type.TOP_LEFT) {
					
					if (type == Type.BOTTOM_RIGHT) {
						// An image larger than the component stays at 0 on that axis instead of
						// being shifted to a negative offset.
						if (imgWidth < width)
							tempX = width - imgWidth;
						if (imgHeight < height) {
							tempY = height - imgHeight;
						}
                    }
					else if (type == Type.CENTER) {
						// Offsets can be negative here: a 300-wide image in a 200-wide component
						// starts at x = -50, so both edges are cropped equally.
						tempX = (width - imgWidth) / 2;
						tempY = (height - imgHeight) / 2;
                    }
				}
				
				if (type == Type.STRETCH) {
					g2.drawImage(img, tempX, tempY, width, height, c);
                } else {
                    g2.drawImage(img, tempX, tempY, c);
                }
			}
			
		} finally {
			g2.dispose();
		}
		
	}

	@Override
	public int getIconWidth() {
		
		return iconWidth;
	}

	
	public int getIconHeight() {
		
		return iconHeight;
	}
	
	public Type getType() {
		
		return type;
	}
	
	public float getOpacity() {
		
		return opacity;
	}
	
	public void setOpacity(float opacity) {
		
		this.opacity = opacity;
	}
}

/*
 * Shows a text string by letting a private JLabel measure and paint it. Each text change goes
 * through updateText, which sets the label text and resizes the node to the label's preferred
 * size. doLayout keeps the label at the node's size, and drawShape paints the label at the node's
 * position with the node's font and the current graphics color, then restores the graphics state.
 */
package com.syvotia.chart;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;

/**
 * 文本元件。
 */
public class TextNode extends AbstractNode {
	
	private String text;
	private JLabel label;
	
	public TextNode() {
		this("");
	}
	
	/**
	 * 构建指定文本的 TextNode。
	 * @param text 文本
	 */
	public TextNode(String text) {
		if (text == null) {
			throw new NullPointerException("text cannot be null");
		}
		this.text = text;
		setLabel(createLabel());
	}
	
	private void setLabel(JLabel l) {
		label = l;
		updateText(text);
	}
	
	private JLabel createLabel() {
		JLabel label = new JLabel();
		//去掉默认字体的粗体样式
		Font f = label.getFont();
		if (f.isBold()) {
			label.setFont(f.deriveFont(Font.PLAIN));
		}
		return label;
	}
	
	private void updateText(String text) {
		label.setText(text);
		Dimension psize = label.getPreferredSize();
		// So every setText resizes the node to fit the new text.
		setSize(psize.width, psize.height);
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = label.getPreferredSize();
		
		//高度为 0 时使用字体高度
		if (size.height == 0) {
			size.height = label.getFontMetrics(label.getFont()).getHeight();
		}
		
		return size;
	}
	
	@Override
	public void doLayout() {
		label.setSize(getWidth(), getHeight());
	}
	
	/**
	 * 获得显示文本。
	 * @return 文本
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * 设置显示文本。
	 * @param text 文本
	 */
	public void setText(String text) {
		this.text = text;
		updateText(text);
	}

	@Override
	protected void drawShape(Graphics2D g, Shape s) {
		AffineTransform deftran = g.getTransform();
		Font f = g.getFont();
		Shape clip = g.getClip();

		//平移并裁剪到本栅格区域后绘制文本
		g.translate(getX(), getY());
		g.clipRect(0, 0, getWidth(), getHeight());
		
		Font font = getFont();
		if (font != null) {
			g.setFont(font);
			// The font stays on the label after painting, so later preferred sizes are measured
			// with it.
			label.setFont(font);
		}
		label.setForeground(g.getColor());
		label.paint(g);
		
		//复原图形对象
		g.setFont(f);
		g.setTransform(deftran);
		g.setClip(clip);
	}
	
	@Override
	public Object clone() {
		TextNode tg = (TextNode) super.clone();
		// The copy gets its own new label, which setLabel fills and sizes from the copied text.
		tg.setLabel(tg.createLabel());
		return tg;
	}
	
}

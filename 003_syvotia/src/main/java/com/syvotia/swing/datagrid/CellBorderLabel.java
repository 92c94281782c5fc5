/*
 * Opaque label that previews cell border lines. It draws grey corner ticks marking a frame inset
 * by MARGIN, then draws each enabled edge, diagonal and middle line over it. Each setter stores
 * its flag and calls repaint, and the group setters just call several single setters.
 */
package com.syvotia.swing.datagrid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

class CellBorderLabel extends JLabel
{
	/**
	 * Gap in pixels between the insets and the drawn frame; the corner ticks reach 5 pixels past
	 * the frame into this gap.
	 */
	private static final int MARGIN = 10;

	private boolean topBorder, leftBorder, bottomBorder, rightBorder;
	private boolean diagonalUp, diagonalDown, middleHorizontal,
		middleVertical;
	private Color lineColor;

	public CellBorderLabel()
	{
		setOpaque(true);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// Background and text are painted first, so the lines end up on top of them.
		super.paintComponent(g);
		
		Insets insets = this.getInsets();
		int left = insets.left;
		int top = insets.top;
		int width = getWidth() - (insets.left + insets.right);
		int height = getHeight() - (insets.top + insets.bottom);

		// Example: a 100x60 label with zero insets gives x1=10, y1=10, x2=90, y2=50, xmid=50 and
		// ymid=30.
		int x1 = left + MARGIN;
		int y1 = top + MARGIN;
		int x2 = left + width - MARGIN;
		int y2 = top + height - MARGIN;
		int xmid = left + (width / 2);
		int ymid = top + (height / 2);

		// Each corner gets two 5-pixel grey stubs pointing outward, marking the frame whether or
		// not any border is enabled.
		g.setColor(Color.GRAY);
		//top left
		g.drawLine(x1 - 5, y1, x1, y1);
		g.drawLine(x1, y1-5, x1, y1);
		//top right
		g.drawLine(x2, y1, x2+5, y1);
		g.drawLine(x2, y1-5, x2, y1);
		//bottom left
		g.drawLine(x1-5, y2, x1, y2);
		g.drawLine(x1, y2+5, x1, y2);
		//bottom	right
		g.drawLine(x2, y2, x2+5, y2);
		g.drawLine(x2, y2, x2, y2+5);
		
		// A null lineColor falls back to the label's foreground colour.
		g.setColor((getLineColor() != null) ? getLineColor() : getForeground());

		if (topBorder)
		{
			g.drawLine(x1, y1, x2, y1);
		}
		if (leftBorder)
		{
			g.drawLine(x1, y1, x1, y2);
		}
		if (bottomBorder)
		{
			g.drawLine(x1, y2, x2, y2);
		}
		if (rightBorder)
		{
			g.drawLine(x2, y1, x2, y2);
		}
		// diagonalUp runs from bottom-left to top-right, and diagonalDown runs from top-left to
		// bottom-right.
		if (diagonalUp)
		{
			g.drawLine(x1, y2, x2, y1);
		}
		if (diagonalDown)
		{
			g.drawLine(x1, y1, x2, y2);
		}
		if (middleHorizontal)
		{
			g.drawLine(x1, ymid, x2, ymid);
		}
		if (middleVertical)
		{
			g.drawLine(xmid, y1, xmid, y2);
		}
	}

	/**
	 * Turns all eight lines on or off; every setter requests its own repaint, and Swing merges
	 * these requests.
	 */
	public void setAllBorders(boolean show)
	{
		setTopBorder(show);
		setLeftBorder(show);
		setBottomBorder(show);
		setRightBorder(show);
		setDiagonalUp(show);
		setDiagonalDown(show);
		setMiddleHorizontal(show);
		setMiddleVertical(show);
	}

	/**
	 * Sets only the four outer edges and leaves the diagonals and middle lines unchanged.
	 */
	public void setBottomRightAndDiagonals(boolean show)
	{
		setTopBorder(show);
		setLeftBorder(show);
		setBottomBorder(show);
		setRightBorder(show);
	}

	public void setMiddleLines(boolean show)
	{
		setMiddleHorizontal(show);
		setMiddleVertical(show);
	}

	public boolean getTopBorder()
	{
		return topBorder;
	}

	public void setTopBorder(boolean topBorder)
	{
		this.topBorder = topBorder;
		repaint();
	}

	public boolean getLeftBorder()
	{
		return leftBorder;
	}

	public void setLeftBorder(boolean leftBorder)
	{
		this.leftBorder = leftBorder;
		repaint();
	}

	public boolean getBottomBorder()
	{
		return bottomBorder;
	}

	public void setBottomBorder(boolean bottomBorder)
	{
		this.bottomBorder = bottomBorder;
		repaint();
	}

	public boolean getRightBorder()
	{
		return rightBorder;
	}

	public void setRightBorder(boolean rightBorder)
	{
		this.rightBorder = rightBorder;
		repaint();
	}

	public boolean getDiagonalUp()
	{
		return diagonalUp;
	}

	public void setDiagonalUp(boolean diagonalUp)
	{
		this.diagonalUp = diagonalUp;
		repaint();
	}

	public boolean getDiagonalDown()
	{
		return diagonalDown;
	}

	public void setDiagonalDown(boolean diagonalDown)
	{
		this.diagonalDown = diagonalDown;
		repaint();
	}

	public boolean getMiddleHorizontal()
	{
		return middleHorizontal;
	}

	public void setMiddleHorizontal(boolean middleHorizontal)
	{
		this.middleHorizontal = middleHorizontal;
		repaint();
	}

	public boolean getMiddleVertical()
	{
		return middleVertical;
	}

	public void setMiddleVertical(boolean middleVertical)
	{
		this.middleVertical = middleVertical;
		repaint();
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	/**
	 * Stores the colour and repaints; no property change event is fired.
	 */
	public void setLineColor(Color lineColor)
	{
		Color oldValue = this.lineColor;
		this.lineColor = lineColor;
		repaint();
	}
}

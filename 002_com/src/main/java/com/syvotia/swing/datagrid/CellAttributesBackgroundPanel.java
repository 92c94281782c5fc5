/*
 * Lets the user pick a cell background color, with a titled separator above a JColorChooser. init
 * seeds the chooser from the background found in an attribute set, and only on its first call.
 * apply writes the chosen color back into a mutable attribute set as the StyleConstants
 * background. apply does nothing until init has run, so init must come first.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.CellStyle;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The initialized flag ties the two methods together: it is set once by init and checked by apply.
 */
class CellAttributesBackgroundPanel extends JPanel implements Managable<AttributeSet, MutableAttributeSet> {

	private JColorChooser colorChooser;

	private ResourceManager resourceManager;

	private boolean initialized;

	public CellAttributesBackgroundPanel(ResourceManager resourceManager) {
		super();
		this.resourceManager = resourceManager;

		XSeparator separator = new XSeparator();
		separator.setTitle(resourceManager.getString("cellBackgroundPanelTitle"));

		// 空的边框
		setBorder(new EmptyBorder(6, 6, 6, 6));
		setLayout(new BorderLayout());

		add(separator, BorderLayout.NORTH);
		// 颜色选取器
		colorChooser = new JColorChooser();
		add(colorChooser, BorderLayout.CENTER);
	}

	@Override
	public void init(AttributeSet attrs) {
		// Later calls are ignored, so the color the user picked is not reset from attrs when init
		// is called again.
		if (this.initialized) {
			return;
		}

		Color background = null;
		if (attrs != null) {
			background = CellStyle.getBackground(attrs);
		}

		// When attrs is null or yields no background, the chooser keeps its current color.
		if (background != null) {
			this.colorChooser.setColor(background);
		}
		this.initialized = true;
	}

	@Override
	public void apply(MutableAttributeSet attrs) {
		// Before init nothing is written and attrs stays as it was.
		if (!this.initialized) {
			return;
		}

		Color background = this.colorChooser.getColor();
		// Only a non-null color is stored; otherwise attrs keeps whatever background it already
		// had.
		if (background != null) {
			StyleConstants.setBackground(attrs, background);
		}

	}

}

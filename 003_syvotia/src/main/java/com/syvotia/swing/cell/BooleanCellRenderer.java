/*
 * Renders Boolean cell values either as the text TRUE or FALSE on the inherited label, or as a
 * check box that is created the first time that mode is chosen. An integer component type (0 or 1)
 * is mapped onto the CellRendererComponentType ordinals. setValue fills the label and, in
 * check-box mode, the check box. getComponent returns whichever of the two the current mode calls
 * for. updateUI and setOpaque are passed on to the check box once it exists.
 */
package com.syvotia.swing.cell;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * 该渲染器用于显示布尔值，其值为{@code true} 显示 TRUE，{@code false} 显示 FALSE。
 *
 * <p>
 * 此渲染器可以设置不同的 {@linkplain JComponent 组件类型}
 * <ul>
 * <li>0 – JLabel </li>
 * <li>1 - JCheckBox </li>
 * </ul>
 *
 */
public class BooleanCellRenderer extends ObjectCellRenderer {

	/** JLabel */
	public static final int LABEL = 0;
	/** JCheckBox */
	public static final int CHECK_BOX = 1;
	private JCheckBox checkBox;

	public BooleanCellRenderer() {
		super();
		// Centered by default; setValue also copies this alignment onto the check box.
		defaultHorizontalAlignment = SwingConstants.CENTER;
	}

	/**
	 * 0 – JLabel
	 * <br>1 - JCheckBox
	 */
	public void setComponentType(int componentType) {
		if (componentType != LABEL && componentType != CHECK_BOX) {
			throw new IllegalArgumentException("componentType must be one of: LABEL or CHECK_BOX");
		}

		// values()[componentType] works only because LABEL is 0 and CHECK_BOX is 1, matching the
		// enum order; the check above keeps the index inside the array.
		setCellRendererComponentType(CellRendererComponentType.values()[componentType]);
	}

	/**
	 * 返回 组件类型 0 – JLabel，1 - JCheckBox，未设置返回 -1
	 */
	public int getComponentType() {
		CellRendererComponentType cellRendererComponentType = getCellRendererComponentType();
		// The ordinal mirrors the public constants, so check-box mode gives 1 and label mode gives
		// 0.
		return cellRendererComponentType == null ? -1 : cellRendererComponentType.ordinal();
	}

	@Override
	void updateComponentType(CellRendererComponentType componentType) {
		if (componentType == CellRendererComponentType.CHECK_BOX) {
			// Created once and kept, so switching modes back and forth reuses the same check box.
			if (checkBox == null) {
				checkBox = new JCheckBox();
			}
		}
	}

	@Override
	public Component getComponent() {
		if (getCellRendererComponentType() == CellRendererComponentType.CHECK_BOX) {
			return checkBox;
		}
		return super.getComponent();
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(value);

		// Values that are not Boolean keep whatever text super.setValue wrote; Boolean text is
		// written even in check-box mode.
		if (value instanceof Boolean) {
			if (Boolean.TRUE.equals(value)) {
				label.setText("TRUE");
			} else {
				label.setText("FALSE");
			}
		}

		if (getCellRendererComponentType() == CellRendererComponentType.CHECK_BOX) {
			if (checkBox != null) {
				// Null and non-Boolean values leave the box unchecked.
				checkBox.setSelected(Boolean.TRUE.equals(value));
				checkBox.setHorizontalAlignment(defaultHorizontalAlignment);
			}
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The null check is needed because the check box exists only after check-box mode was
		// first chosen.
		if (checkBox != null) {
			checkBox.updateUI();
		}
	}

	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		if (checkBox != null) {
			checkBox.setOpaque(isOpaque);
		}
	}

}

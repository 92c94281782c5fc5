/*
 * Renders a cell as a panel with an icon label and a text label, filled through the cell
 * provider's getText and getIcon. Each setValue(value, isSeleted) call sets the panel's parent to
 * the host and applies selection and the optional underline. It then sets the label text, the
 * tooltip text (TOOLTIP mode) and the icon for the view mode. In a tree, the node-state icon
 * replaces that icon. Every icon goes through setLabelIcon, so disabled labels get a disabled
 * rendering. Finally the setValue(Object) hook runs for subclasses.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ListViewMode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * 默认的单元格渲染器。
 * <p>
 * 渲染控件，图标+标签。
 * <p>
 * 图标的选择模式根据列表视图模式决定：
 * <ul>
 * <li><i>SMALL_ICON、LIST和DETAILS</i>（或未设置）使用<code>SMALL</code>;</li>
 * <li><i>LARGE_ICON</i>使用<code>LARGE</code>;</li>
 * <li><i>THUMBNAILS</i>使用<code>THUMBNAIL</code>。</li>
 * </ul>
 * 在树形结构中，再通过IconMode分为<code>CLOSED</code>、<code>OPEN</code>和<code>LEAF</code>重新设置图标。
 * <p>
 * 若客户属性<code>Icon.rollover=Boolean.TRUE</code>，图标以边框图标的形式显示；
 * 若<code>Text.underline=Boolean.TRUE</code>，选中时标签加下划线。
 * </p>
 */
@SuppressWarnings("unchecked")
public class DefaultCellRenderer extends AbstractCellRenderer {
	private JRendererIconPanel panel;
	protected JLabel iconLabel;
	protected JLabel textLabel;
	
	public DefaultCellRenderer() {
		// Focus colouring is turned off for this renderer.
		useFocusColor = false;
		panel = new JRendererIconPanel.RendererComponent();
		iconLabel = (JLabel) panel.getIconComponent();
		textLabel = (JLabel) panel.getTextComponent();
	}

	
	/**
	 * Builds the panel first, then installs the provider that supplies text and icons.
	 */
	public DefaultCellRenderer(CellProvider cellProvider) {
		this();
		setCellProvider(cellProvider);
	}

	
	public Component getComponent() {
		return panel;
	}

	
	public void setValue(Object value,boolean isSeleted) {
		CellArgs cellArgs = getCellArgs();
		panel.setParentContainer(cellArgs.getHost());
		// 是否图标突出显示
		boolean isRollover = Boolean.TRUE.equals(panel.getClientProperty("Icon.rollover"));
		// 是否标签加下划线
		boolean isUnderline = Boolean.TRUE.equals(panel.getClientProperty("Text.underline"));
		// The underline is drawn only when the cell is selected and Text.underline is TRUE, and
		// only if the text label is a JAttributesRendererLabel.
		if (textLabel instanceof JAttributesRendererLabel) {
			((JAttributesRendererLabel) textLabel).setUnderline(isSeleted && isUnderline);
		}
		
		panel.setSelected(isSeleted);
				
		// 取得文本
		String text = getText(value, TextMode.DEFAULT, cellArgs);
		String toolTipText = getText(value, TextMode.TOOLTIP, cellArgs);
		textLabel.setText(text);
		panel.setToolTipText(toolTipText);
		ListViewMode viewMode = ListViewMode.fromValue(panel.getClientProperty("viewMode"));
		IconMode iconMode = IconMode.fromViewMode(viewMode);
		
		Icon icon = getIcon(value, iconMode, cellArgs);
		if (icon != null) {
			// Rollover puts selection on the border icon and clears it on the panel itself.
			if (isRollover) {
				setLabelIcon(iconLabel, panel.getBorderIcon(isSeleted).setIcon(icon));
				panel.setSelected(false);
			} else {
				setLabelIcon(iconLabel, icon);
			}
		} else {
			setLabelIcon(iconLabel, null);
		}
		// 根据主控件的行为，再设置图标
		if (cellArgs.getHost() instanceof JTree) {
			IconMode iconTree = cellArgs.isLeaf() ? IconMode.LEAF : (cellArgs.isExpanded() ? IconMode.OPEN
					: IconMode.CLOSED);
			icon = getIcon(value, iconTree, cellArgs);
			setLabelIcon(iconLabel, icon);
		}
		setValue(value);
	}

	
	protected void setValue(Object value) {
		// 如果值是一种新的类型，可重写;
	}
	
	/**
	 * An enabled label gets the icon directly. A disabled label only gets its disabled icon set,
	 * and its normal icon is left unchanged.
	 */
	private static void setLabelIcon(JLabel label, Icon icon) {
		if (label.isEnabled()) {
			label.setIcon(icon);
		} else {
			// Use the standard way of creating a disabled Icon
			LookAndFeel laf = UIManager.getLookAndFeel();
			Icon disabledIcon = laf.getDisabledIcon(label, icon);
			// If the look and feel cannot make a disabled version, the original icon is used.
			if (disabledIcon == null)
				disabledIcon = icon;
			label.setDisabledIcon(disabledIcon);
		}
	}
}

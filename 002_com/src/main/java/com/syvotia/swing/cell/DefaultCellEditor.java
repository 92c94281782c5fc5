/*
 * Edits a cell in a panel that shows an icon beside a text field. The host calls setValue(value,
 * isSelected) to fill the field and icon, using getText and getIcon with the current cell
 * arguments. It then calls the setValue(Object) hook, which subclasses override to keep their own
 * state. getValue returns the typed text, and commitEdit does nothing here; subclasses such as
 * FileCellEditor replace both to turn the text into a result.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.ListViewMode;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * 默认的单元格编辑器。
 * <p>
 * 编辑控件，图标+TextField。
 * <p>
 * 编辑器所用的文本和图标由<code>getText</code>和<code>getIcon</code>提供。
 * <p>
 * 图标的选择模式根据列表视图模式决定：
 * <ul>
 * <li><i>SMALL_ICON、LIST和DETAILS</i>（或未设置）使用<code>SMALL</code>;</li>
 * <li><i>LARGE_ICON</i>使用<code>LARGE</code>;</li>
 * <li><i>THUMBNAILS</i>使用<code>THUMBNAIL</code>。</li>
 * </ul>
 * 在树形结构中，再通过IconMode分为<code>CLOSED</code>、<code>OPEN</code>和<code>LEAF</code>重新设置图标。
 * <p>
 * 若客户属性<code>Icon.rollover=Boolean.TRUE</code>，图标以边框图标的形式显示。
 * <p>
 * 只有鼠标左键才能启动编辑。
 * </p>
 */
@SuppressWarnings("unchecked")
public class DefaultCellEditor extends AbstractCellEditor {
	private JRendererIconPanel panel;
	protected JLabel iconLabel;
	protected JTextField textField;
	public DefaultCellEditor() {
		setFocusGainedBehavior(11);
		setFocusLostBehavior(1);
		panel = new JRendererIconPanel.EditorComponent();
		// Focus that lands on the panel is passed to the text field, so typing always goes into
		// the field.
		panel.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				textField.requestFocus();
			}

			public void focusLost(FocusEvent e) {
			}

		});
		iconLabel = (JLabel) panel.getIconComponent();
		textField = (JTextField) panel.getTextComponent();
		// The editor registers itself for the field's focus and action events, so these reach the
		// inherited handlers.
		textField.addFocusListener(this);
		textField.addActionListener(this);
	}

	
	public Component getComponent() {
		return panel;
	}

	
	/**
	 * Finds the icon for the view mode: an unset viewMode property gives SMALL, LARGE_ICON gives
	 * LARGE and THUMBNAILS gives THUMBNAIL. A null icon clears the label, so no icon is left over
	 * from a previous cell.
	 */
	protected void setValue(Object value,boolean isSelected) {
		CellArgs cellArgs = getCellArgs();
		// 是否图标突出显示
		boolean isRollover = Boolean.TRUE.equals(panel.getClientProperty("Icon.rollover"));
		
		panel.setSelected(isSelected);
		// 取得文本
		String text = getText(value, TextMode.DEFAULT, getCellArgs());
		textField.setText(text);
		
		ListViewMode viewMode = ListViewMode.fromValue(panel.getClientProperty("viewMode"));
		IconMode iconMode = IconMode.fromViewMode(viewMode);
		Icon icon = getIcon(value, iconMode, getCellArgs());
		if (icon != null) {
			// With rollover on, the icon is wrapped in the panel's border icon for the selection
			// state. The panel's own selection is then cleared.
			if (isRollover) {
				iconLabel.setIcon(panel.getBorderIcon(isSelected).setIcon(icon));
				panel.setSelected(false);
			} else {
				iconLabel.setIcon(icon);
			}
		}else{
			iconLabel.setIcon(null);
		}
		// 根据主控件的行为，再设置图标
		if (cellArgs.getHost() instanceof JTree) {
			IconMode iconTree = cellArgs.isLeaf() ? IconMode.LEAF : (cellArgs.isExpanded() ? IconMode.OPEN : IconMode.CLOSED);
			icon = getIcon(value, iconTree, cellArgs);
			iconLabel.setIcon(icon);
		}
		setValue(value);
	}

	
	protected void setValue(Object value) {
		// 如果值是一种新的类型，可重写;
	}

	
	protected Object getValue() {
		return textField.getText();
	}

	
	protected void commitEdit() throws ParseException {
	}

	
	public boolean isCellEditable(EventObject anEvent) {
		// Mouse events from any button but the left one are refused. Other events go to the
		// superclass.
		if (anEvent instanceof MouseEvent) {
			MouseEvent m = (MouseEvent) anEvent;
			if (!SwingUtilities.isLeftMouseButton(m))
				return false;
		}
		return super.isCellEditable(anEvent);
	}

	
	public void selectAll() {
		textField.selectAll();
	}
}

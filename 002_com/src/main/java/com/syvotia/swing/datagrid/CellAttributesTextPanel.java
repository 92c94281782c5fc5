/*
 * Lets the user edit a grid cell's text alignment, rotation angle, line wrap and merge flag, and
 * writes back only the choices that differ from the implied defaults. The constructor builds the
 * controls. init then copies the selected cell's attributes into them once, and apply copies the
 * control state into a target attribute set. The initialized flag enforces that order: init does
 * nothing after its first run, and apply does nothing until init has run. The two methods also
 * share sourceAttributes and valueType, which decide whether an alignment must be written
 * explicitly.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

class CellAttributesTextPanel extends JPanel
	implements Managable<AttributeSet, MutableAttributeSet> {

	private JDataGrid dataGrid;
	private JComboBox horizontalAlignCombo, verticalAlignCombo;
	private ResourceManager resourceManager;
	private AttributeSet sourceAttributes;
	private boolean initialized;
	/**
	 * Holds the horizontal alignment a cell gets when none is stored. It is ALIGN_RIGHT (2) for a
	 * Number value and ALIGN_LEFT (0) otherwise, and these match combo indexes 2 and 0.
	 */
	private int valueType; // 数字为2, 其它为0, 默认为0
	private JCheckBox lineWrapBox, mergeCellBox;
	private JSpinner angleSpinner;

	@Override
	public void init(AttributeSet attributes) {

		if (initialized) {
			return;
		}

		// Reset on every init so that a non-numeric cell gets left alignment as its default. The
		// selected cell must exist, because its first row and column are read directly.
		valueType = StyleConstants.ALIGN_LEFT;
		Cell selected = dataGrid.getSelectedCell();
		Object value = dataGrid.getValueAt(selected.getFirstRow(),
				selected.getFirstColumn());

		if (value instanceof Number) {
			valueType = StyleConstants.ALIGN_RIGHT;
		}

		boolean isMerge = dataGrid.getCellSpanModel().isSpannedCell(dataGrid.getSelectedCell());
		mergeCellBox.setSelected(isMerge);

		sourceAttributes = attributes;

		if (attributes != null) { // 属性表里可能没有该属性

			// Passing valueType lets a missing alignment resolve to the cell's type default rather
			// than a fixed value.
			int alignment = CellStyle.getAlignment(attributes, valueType);
			int verticalAlignment = CellStyle.getVerticalAlignment(attributes);
			// Unknown alignment values fall through to index 0, which is left or top.
			int index = 0;

			if (alignment == StyleConstants.ALIGN_LEFT) {
				index = 0;
			} else if (alignment == StyleConstants.ALIGN_CENTER) {
				index = 1;
			} else if (alignment == StyleConstants.ALIGN_RIGHT) {
				index = 2;
			} else if (alignment == StyleConstants.ALIGN_JUSTIFIED) {
				index = 3;
			}

			horizontalAlignCombo.setSelectedIndex(index);

			index = 0;
			if (verticalAlignment == CellStyle.ALIGN_TOP) {
				index = 0;
			} else if (verticalAlignment == CellStyle.ALIGN_CENTER) {
				index = 1;
			} else if (verticalAlignment == CellStyle.ALIGN_BOTTOM) {
				index = 2;
			} else if (verticalAlignment == CellStyle.ALIGN_JUSTIFIED) {
				index = 3;
			}

			verticalAlignCombo.setSelectedIndex(index);

			int angle = CellStyle.getTextRotate(attributes);
			angleSpinner.setValue(SwingUtils.valueOfInt(angle));

			boolean wrap = CellStyle.isLineWrap(attributes);
			lineWrapBox.setSelected(wrap);

		} else { // 避免属性表中没有该属性

			// Since StyleConstants.ALIGN_LEFT is 0 and ALIGN_RIGHT is 2, valueType can serve
			// directly as the combo index: a numeric cell shows Right and any other cell shows
			// Left.
			int index = valueType;
			horizontalAlignCombo.setSelectedIndex(index);

			verticalAlignCombo.setSelectedIndex(1);
			angleSpinner.setValue(SwingUtils.valueOfInt(0));
			lineWrapBox.setSelected(false);
		}

		initialized = true;
	}

	@Override
	public void apply(MutableAttributeSet attributes) {

		if (!initialized) {
			return;
		}

		// Defaults matter only if a combo reports an index outside 0..3.
		int horizontalAlignment = StyleConstants.ALIGN_LEFT, verticalAlignment = CellStyle.ALIGN_CENTER;
		int index = horizontalAlignCombo.getSelectedIndex();

		if (index == 0) {
			horizontalAlignment = StyleConstants.ALIGN_LEFT;
		} else if (index == 1) {
			horizontalAlignment = StyleConstants.ALIGN_CENTER;
		} else if (index == 2) {
			horizontalAlignment = StyleConstants.ALIGN_RIGHT;
		} else if (index == 3) {
			horizontalAlignment = StyleConstants.ALIGN_JUSTIFIED;
		}

		index = verticalAlignCombo.getSelectedIndex();

		if (index == 0) {
			verticalAlignment = CellStyle.ALIGN_TOP;
		} else if (index == 1) {
			verticalAlignment = CellStyle.ALIGN_CENTER;
		} else if (index == 2) {
			verticalAlignment = CellStyle.ALIGN_BOTTOM;
		} else if (index == 3) {
			verticalAlignment = CellStyle.ALIGN_JUSTIFIED;
		}

		if (sourceAttributes != null) { // 初始值为该属性

			// A non-null value means the source stored alignment explicitly, so it is rewritten
			// even when it equals the default. Example: for a numeric cell with no stored
			// alignment, choosing Right equals valueType 2 and nothing is written, so the implicit
			// default stays in place.
			Object value = CellStyle.getAlignmentValue(sourceAttributes);

			if (value != null || horizontalAlignment != valueType) {
				StyleConstants.setAlignment(attributes, horizontalAlignment);
			}

			value = CellStyle.getVerticalAlignmentValue(sourceAttributes);

			// Center is the vertical alignment assumed when none is stored, which is why the
			// vertical combo starts at index 1.
			if (value != null || verticalAlignment != CellStyle.ALIGN_CENTER) {
				CellStyle.setVerticalAlignment(attributes, verticalAlignment);
			}

		} else { // 属性不存在

			// With no source attributes, only a horizontal choice other than the type default or
			// a non-center vertical choice is written.
			if (horizontalAlignment != valueType) {
				StyleConstants.setAlignment(attributes, horizontalAlignment);
			}

			if (verticalAlignment != CellStyle.ALIGN_CENTER) {
				CellStyle.setVerticalAlignment(attributes, verticalAlignment);
			}
		}

		// Rotation, wrap and merge are always written, unlike the alignments, so the target always
		// carries them after apply.
		int angle = ((Number) angleSpinner.getValue()).intValue();
		CellStyle.setTextRotate(attributes, angle);

		CellStyle.setLineWrap(attributes, lineWrapBox.isSelected());
		// The checkbox state is autoboxed to a Boolean under the plain key "mergeCell".
		attributes.addAttribute("mergeCell", mergeCellBox.isSelected());
	}

	private String getLocalizedText(String key) {
		return resourceManager.getString(key);
	}

	public CellAttributesTextPanel(JDataGrid dataGrid,
			ResourceManager resourceManager) {

		this.dataGrid = dataGrid;
		this.resourceManager = resourceManager;

		setBorder(new EmptyBorder(6, 6, 6, 6));

		XSeparator horizontalSeparator = new XSeparator();
		horizontalSeparator.setTitle(getLocalizedText("textAlignmentTitle"));
		horizontalSeparator.setAlignmentX(Component.LEFT_ALIGNMENT);

		String[] horizontalAligns = {
				getLocalizedText("leftAlignText"),
				getLocalizedText("centerAlignText"),
				getLocalizedText("rightAlignText"),
				getLocalizedText("justifiedText"), };

		String[] verticalAligns = {
				getLocalizedText("topAlignText"),
				getLocalizedText("centerAlignText"),
				getLocalizedText("bottomAlignText"),
				getLocalizedText("justifiedText"), };

		JLabel horizontalAlignLabel = new JLabel(
				getLocalizedText("horizontalAlignmentLabel"));
		horizontalAlignCombo = new JComboBox(horizontalAligns);
		// Capping the maximum size at the preferred size keeps the Y-axis BoxLayout from
		// stretching the combo across the panel's full width.
		horizontalAlignCombo.setMaximumSize(horizontalAlignCombo
				.getPreferredSize());
		horizontalAlignCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

		JLabel verticalAlignLabel = new JLabel(
				getLocalizedText("verticalAlignmentLabel"));
		verticalAlignCombo = new JComboBox(verticalAligns);
		// Index 1 (center) matches the vertical default used in apply and in the init branch for
		// null attributes.
		verticalAlignCombo.setSelectedIndex(1);
		verticalAlignCombo.setMaximumSize(verticalAlignCombo
				.getPreferredSize());
		verticalAlignCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel alignmentPanel = createGroupPanel();

		alignmentPanel.add(horizontalAlignLabel);
		alignmentPanel.add(horizontalAlignCombo);
		alignmentPanel.add(Box.createVerticalStrut(5));
		alignmentPanel.add(verticalAlignLabel);
		alignmentPanel.add(verticalAlignCombo);

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));

		topPanel.add(horizontalSeparator);
		topPanel.add(alignmentPanel);

		XSeparator controlSeparator = new XSeparator();
		controlSeparator.setTitle(getLocalizedText("textControlTitle"));
		controlSeparator.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel controlPanel = createGroupPanel();

		lineWrapBox = new JCheckBox(getLocalizedText("lineWrapText"));
		mergeCellBox = new JCheckBox(getLocalizedText("mergeCellText"));
		controlPanel.add(lineWrapBox);
		controlPanel.add(Box.createVerticalStrut(5));
		controlPanel.add(mergeCellBox);

		topPanel.add(controlSeparator);
		topPanel.add(controlPanel);

		setLayout(new BorderLayout());

		add(topPanel, BorderLayout.CENTER);

		// The rotation controls sit in the east region, and the alignment and control groups fill
		// the center.
		JPanel rotatePanel = new JPanel();
		rotatePanel.setBorder(new CompoundBorder(new TitledBorder(
				getLocalizedText("anglePanelTitle")),
				new EmptyBorder(0, 5, 5, 5)));
		rotatePanel.setLayout(new BoxLayout(rotatePanel, BoxLayout.Y_AXIS));

		angleSpinner = new JSpinner();
		// Angles are limited to -90 through 90 degrees in steps of 1, starting at 0; init sets the
		// spinner from stored values inside this model.
		angleSpinner.setModel(new SpinnerNumberModel(0, -90, 90, 1));

		JLabel angleLabel = new JLabel(
				getLocalizedText("anglePanelAngleText"));

		JPanel temp = new JPanel();
		temp.setLayout(new BoxLayout(temp, BoxLayout.X_AXIS));
		temp.add(angleSpinner);
		temp.add(angleLabel);
		temp.setAlignmentX(Component.LEFT_ALIGNMENT);
		temp.setMaximumSize(temp.getPreferredSize());

		rotatePanel.add(temp);
		add(rotatePanel, BorderLayout.EAST);
	}

	/**
	 * Each group is indented 12 pixels on the left under its separator title and stacks its
	 * children vertically.
	 */
	private static JPanel createGroupPanel() {

		JPanel panel = new JPanel(null);
		panel.setBorder(new EmptyBorder(0, 12, 0, 0));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		return panel;
	}
}

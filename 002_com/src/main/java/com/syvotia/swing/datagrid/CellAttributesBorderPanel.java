/*
 * Builds a border-editing panel from several parts: three preset buttons (none, outer, inner),
 * eight toggles for top, bottom, left, right, two diagonals and two center lines, a preview label
 * that draws the chosen lines, a table of stroke patterns and a color selector. Every button and
 * toggle reports to actionPerformed, which keeps the preview in step with the toggles. init reads
 * existing borders from an attribute set once and enables the center controls only for multi-cell
 * grid selections. apply does nothing before init; it then builds one Border from the selected
 * stroke and color and writes it to the six sides top, bottom, left, right, up and down. The two
 * center toggles drive only the preview.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.TableModelUtils;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.ColorCellRenderer;
import com.syvotia.swing.cell.StrokeCellRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/**
 * 设置边框【上下左右】的风格的窗体
 */
class CellAttributesBorderPanel extends JPanel implements Managable<AttributeSet, MutableAttributeSet>, ActionListener {

	private JButton emptyButton;

	private JButton outerButton;

	private JButton innerButton;

	private JDataGrid grid;

	private ResourceManager resourceManager;

	/**
	 * Set by the first init. It stops init from running twice and stops apply from writing before
	 * init.
	 */
	private boolean initialized;

	/**
	 * Zero margin shared by the eight toggles so each button fits tightly around its icon.
	 */
	private final Insets BUTTON_MARGIN = new Insets(0, 0, 0, 0);
	// 边界的预览部分
	private BorderPreviewPanel preview;
	// 上下左右
	private JToggleButton topToggle, hCenterToggle, bottomToggle, upToggle, leftToggle, vCenterToggle, rightToggle,
			downToggle;

	/**
	 * init selects the existing border color here, but the color that apply stores is read from
	 * colorSelector.
	 */
	private JComboBox colorComboBox;
	// 笔画
	private JTable strokeTable;
	// 颜色选择器
	private AComboBox colorSelector;

	private String getResourceString(String key) {
		return this.resourceManager.getString(key);
	}

	private Icon getResourceIcon(String key) {
		return this.resourceManager.getIcon(key);
	}

	/**
	 * Copies the border state of attrs into the toggles, color controls, stroke table and preview,
	 * then sets which controls are enabled from the grid selection.
	 */
	@Override
	public void init(AttributeSet attrs) {
		// Runs once only, so the user's edits survive later calls.
		if (this.initialized) {
			return;
		}

		// With null attrs the toggles, preview and color controls keep their current state; only
		// the enabling step below still runs.
		if (attrs != null) {
			Paint paint = null;
			Stroke stroke = null;

			CellStyle.Border topBorder = CellStyle.getTopBorder(attrs);
			// A toggle is selected exactly when attrs has a border on that side.
			this.topToggle.setSelected((topBorder != null));

			CellStyle.Border bottomBorder = CellStyle.getBottomBorder(attrs);
			this.bottomToggle.setSelected((bottomBorder != null));

			CellStyle.Border leftBorder = CellStyle.getLeftBorder(attrs);
			this.leftToggle.setSelected((leftBorder != null));

			CellStyle.Border rightBorder = CellStyle.getRightBorder(attrs);
			this.rightToggle.setSelected((rightBorder != null));

			CellStyle.Border upBorder = CellStyle.getUpBorder(attrs);
			this.upToggle.setSelected((upBorder != null));

			CellStyle.Border downBorder = CellStyle.getDownBorder(attrs);
			this.downToggle.setSelected((downBorder != null));

			// The color and stroke shown come from the first border found in the order top,
			// bottom, left, right, up, down. For example, if only the left and down borders exist,
			// the left border's paint and stroke are used.
			if (topBorder != null) {
				paint = topBorder.getPaint();
				stroke = topBorder.getStroke();
			} else if (bottomBorder != null) {
				paint = bottomBorder.getPaint();
				stroke = bottomBorder.getStroke();
			} else if (leftBorder != null) {
				paint = leftBorder.getPaint();
				stroke = leftBorder.getStroke();
			} else if (rightBorder != null) {
				paint = rightBorder.getPaint();
				stroke = rightBorder.getStroke();
			} else if (upBorder != null) {
				paint = upBorder.getPaint();
				stroke = upBorder.getStroke();
			} else if (downBorder != null) {
				paint = downBorder.getPaint();
				stroke = downBorder.getStroke();
			}

			// Only a Color paint can be shown in these controls; any other Paint type, or no
			// border at all, leaves the color controls unchanged.
			if (paint instanceof Color) {
				this.colorComboBox.setSelectedItem((Color) paint);
				this.preview.setBorderColor((Color) paint);
				this.colorSelector.setValue((Color) paint);
			}

			// TableModelUtils.search looks for the table cell holding this stroke; when it returns
			// null, the table selection is left as it was.
			if (stroke != null) {
				Cell cell = TableModelUtils.search(this.strokeTable, stroke);
				if (cell != null) {
					TableModelUtils.selectCell(this.strokeTable, cell);
				}
			}

			// The preview copies all eight toggles, including the two center toggles that init did
			// not set from attrs.
			this.preview.setTopBoderPainted(topToggle.isSelected());
			this.preview.setHCenterBorderPainted(hCenterToggle.isSelected());
			this.preview.setBottomBorderPainted(bottomToggle.isSelected());
			this.preview.setUpBorderPainted(upToggle.isSelected());
			this.preview.setLeftBorderPainted(leftToggle.isSelected());
			this.preview.setVCenterBorderPainted(vCenterToggle.isSelected());
			this.preview.setRightBorderPainted(rightToggle.isSelected());
			this.preview.setDownBorderPainted(downToggle.isSelected());
		}

		// When the grid has no selected cell, the enabled state of the inner preset and center
		// toggles is left as it was.
		if (this.grid.getSelectedCell() != null) {
			// A single-cell selection disables the inner preset and both center toggles; a
			// selection of several cells enables them.
			boolean enabled = !(this.grid.getSelectedCell().isSingleCell());

			innerButton.setEnabled(enabled);

			JToggleButton[] centerButtons = getCenterButtons();
			for (int i = 0; i < centerButtons.length; i++) {
				centerButtons[i].setEnabled(enabled);
			}
		}

		this.initialized = true;
	}

	/**
	 * Writes the toggle state into attrs, using one shared stroke and color for all selected
	 * sides.
	 */
	@Override
	public void apply(MutableAttributeSet attrs) {
		if (!initialized) {
			return;
		}

		// Nothing is written when the grid has no selected cell.
		Cell cell = this.grid.getSelectedCell();
		if (cell != null) {
			// JTable returns -1 for a missing row or column selection, and in that case stroke
			// stays null.
			int rowIndex = this.strokeTable.getSelectedRow();
			int colIndex = this.strokeTable.getSelectedColumn();
			Stroke stroke = null;

			if ((rowIndex != -1) && (colIndex != -1)) {
				// Choosing the top-left table cell, which holds null, also gives a null stroke.
				stroke = (Stroke) this.strokeTable.getValueAt(rowIndex, colIndex);
			}

			// The cast works only if the selector holds a Color or null.
			Color paint = (Color) this.colorSelector.getValue();

			// One Border instance is shared by every selected side, so all of them get the same
			// paint and stroke.
			CellStyle.Border commandBorder = new CellStyle.Border(paint, stroke);
			// Unselected sides are passed null instead of being skipped, so all six sides are
			// written on every apply.
			if (topToggle.isSelected()) {
				CellStyle.setTopBorder(attrs, commandBorder);
			} else {
				CellStyle.setTopBorder(attrs, null);
			}

			if (bottomToggle.isSelected()) {
				CellStyle.setBottomBorder(attrs, commandBorder);
			} else {
				CellStyle.setBottomBorder(attrs, null);
			}

			if (leftToggle.isSelected()) {
				CellStyle.setLeftBorder(attrs, commandBorder);
			} else {
				CellStyle.setLeftBorder(attrs, null);
			}

			if (rightToggle.isSelected()) {
				CellStyle.setRightBorder(attrs, commandBorder);
			} else {
				CellStyle.setRightBorder(attrs, null);
			}

			if (upToggle.isSelected()) {
				CellStyle.setUpBorder(attrs, commandBorder);
			} else {
				CellStyle.setUpBorder(attrs, null);
			}

			if (downToggle.isSelected()) {
				CellStyle.setDownBorder(attrs, commandBorder);
			} else {
				CellStyle.setDownBorder(attrs, null);
			}
		}
	}

	/**
	 * Builds three areas: the presets, the custom toggles around the preview, and the stroke and
	 * color panel on the east side.
	 */
	public CellAttributesBorderPanel(JDataGrid grid, ResourceManager resourceManager) {
		super();
		new EmptyIcon(36, 36);
		new EmptyIcon(16, 16);
		this.grid = grid;
		this.resourceManager = resourceManager;

		// A 6-pixel blank margin on every side, the same as the background panel.
		setBorder(new EmptyBorder(6, 6, 6, 6));

		XSeparator defaultBorderStyleSeparator;
		JPanel defaultBorderStylePanel;

		XSeparator customBorderStyleSeparator;
		JPanel customBorderStylePanel;

		defaultBorderStyleSeparator = new XSeparator();
		defaultBorderStyleSeparator.setTitle(getResourceString("defaultBorderStyleTitle"));

		// 无边框
		this.emptyButton = new JButton(getResourceIcon("borderEmpty.smallIcon"));
		this.emptyButton.setMargin(new Insets(0, 0, 0, 0));
		this.emptyButton.addActionListener(this);

		this.outerButton = new JButton(getResourceIcon("borderOuter.smallIcon"));
		this.outerButton.setMargin(new Insets(0, 0, 0, 0));
		this.outerButton.addActionListener(this);

		this.innerButton = new JButton(getResourceIcon("borderInner.smallIcon"));
		this.innerButton.setMargin(new Insets(0, 0, 0, 0));
		this.innerButton.addActionListener(this);

		// Glue at both ends centers the three presets with 24-pixel gaps between them. Capping the
		// maximum size at the preferred size keeps the vertical BoxLayout parent from stretching
		// this row.
		defaultBorderStylePanel = new JPanel();
		defaultBorderStylePanel.setLayout(new BoxLayout(defaultBorderStylePanel, BoxLayout.X_AXIS));
		defaultBorderStylePanel.add(Box.createHorizontalGlue());
		defaultBorderStylePanel.add(this.emptyButton);
		defaultBorderStylePanel.add(Box.createHorizontalStrut(24));
		defaultBorderStylePanel.add(this.outerButton);
		defaultBorderStylePanel.add(Box.createHorizontalStrut(24));
		defaultBorderStylePanel.add(this.innerButton);
		defaultBorderStylePanel.add(Box.createHorizontalGlue());
		defaultBorderStylePanel.setMaximumSize(defaultBorderStylePanel.getPreferredSize());

		// 定制化的边框
		customBorderStyleSeparator = new XSeparator();
		customBorderStyleSeparator.setTitle(getResourceString("customBorderStyleTitle"));

		customBorderStylePanel = new JPanel();
		customBorderStylePanel.setLayout(new BoxLayout(customBorderStylePanel, BoxLayout.Y_AXIS));
		customBorderStylePanel.add(Box.createHorizontalGlue());

		// 组合定制的边界
		JPanel sourcePanel;

		// Column to the left of the preview holding the top, horizontal-center and bottom toggles.
		// The column is spaced with glue, and its 12-pixel right inset separates it from the
		// preview.
		sourcePanel = new JPanel();
		sourcePanel.setBorder(new EmptyBorder(0, 0, 0, 12));
		sourcePanel.setLayout(new BoxLayout(sourcePanel, BoxLayout.Y_AXIS));

		this.topToggle = new JToggleButton(getResourceIcon("borderTop.smallIcon"));
		this.topToggle.setMargin(BUTTON_MARGIN);
		this.topToggle.addActionListener(this);

		this.hCenterToggle = new JToggleButton(getResourceIcon("borderHCenter.smallIcon"));
		this.hCenterToggle.setMargin(BUTTON_MARGIN);
		this.hCenterToggle.addActionListener(this);

		this.bottomToggle = new JToggleButton(getResourceIcon("borderBottom.smallIcon"));
		this.bottomToggle.setMargin(BUTTON_MARGIN);
		this.bottomToggle.addActionListener(this);

		sourcePanel.add(this.topToggle);
		sourcePanel.add(Box.createVerticalGlue());
		sourcePanel.add(this.hCenterToggle);
		sourcePanel.add(Box.createVerticalGlue());
		sourcePanel.add(this.bottomToggle);

		// BorderLayout places the toggle column on the west, the preview in the center and the row
		// of remaining toggles on the south.
		JPanel messP = new JPanel(new BorderLayout());
		messP.add(sourcePanel, BorderLayout.WEST);

		// The preview is a label: its text is drawn normally and the border lines are drawn over
		// it. The white background shows because the label is opaque.
		this.preview = new BorderPreviewPanel();
		this.preview.setText(getResourceString("borderPreviewText"));
		this.preview.setHorizontalAlignment(JLabel.CENTER);
		this.preview.setBorder(new EtchedBorder());
		this.preview.setBackground(Color.WHITE);
		this.preview.setPreferredSize(new Dimension(160, 100));

		messP.add(this.preview, BorderLayout.CENTER);

		// Row under the preview, with a 12-pixel top gap, holding the up diagonal, left,
		// vertical-center, right and down diagonal toggles, spread by glue.
		JPanel panleS = new JPanel();
		panleS.setBorder(new EmptyBorder(12, 0, 0, 0));
		panleS.setLayout(new BoxLayout(panleS, BoxLayout.X_AXIS));

		this.upToggle = new JToggleButton(getResourceIcon("borderUp.smallIcon"));
		this.upToggle.setMargin(BUTTON_MARGIN);
		this.upToggle.addActionListener(this);

		this.leftToggle = new JToggleButton(getResourceIcon("borderLeft.smallIcon"));
		this.leftToggle.setMargin(BUTTON_MARGIN);
		this.leftToggle.addActionListener(this);

		this.vCenterToggle = new JToggleButton(getResourceIcon("borderVCenter.smallIcon"));
		this.vCenterToggle.setMargin(BUTTON_MARGIN);
		this.vCenterToggle.addActionListener(this);

		this.rightToggle = new JToggleButton(getResourceIcon("borderRight.smallIcon"));
		this.rightToggle.setMargin(BUTTON_MARGIN);
		this.rightToggle.addActionListener(this);

		this.downToggle = new JToggleButton(getResourceIcon("borderDown.smallIcon"));
		this.downToggle.setMargin(BUTTON_MARGIN);
		this.downToggle.addActionListener(this);

		panleS.add(this.upToggle);
		panleS.add(Box.createHorizontalGlue());
		panleS.add(this.leftToggle);
		panleS.add(Box.createHorizontalGlue());
		panleS.add(this.vCenterToggle);
		panleS.add(Box.createHorizontalGlue());
		panleS.add(this.rightToggle);
		panleS.add(Box.createHorizontalGlue());
		panleS.add(this.downToggle);

		messP.add(panleS, BorderLayout.SOUTH);
		// Capped at its preferred size so the vertical BoxLayout does not stretch the preview
		// area.
		messP.setMaximumSize(messP.getPreferredSize());

		customBorderStylePanel.add(messP);
		customBorderStylePanel.add(Box.createHorizontalGlue());

		// The presets go above the custom area, and the trailing vertical glue takes up the extra
		// height so both sections stay at the top.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(defaultBorderStyleSeparator);
		panel.add(defaultBorderStylePanel);
		panel.add(customBorderStyleSeparator);
		panel.add(customBorderStylePanel);
		panel.add(Box.createVerticalGlue());

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);

		// 笔画设置
		JLabel strokePanelStyleLabel;
		JPanel strokePanelStylePanel;

		JLabel strokePanelColorLabel;

		// East-side panel: a titled border wrapped around a 5-pixel inner margin, holding the
		// stroke table and the color selector.
		strokePanelStylePanel = new JPanel();
		strokePanelStylePanel.setBorder(new CompoundBorder(new TitledBorder(getResourceString("strokePanelTitle")),
				new EmptyBorder(0, 5, 5, 5)));

		strokePanelStyleLabel = new JLabel(getResourceString("strokePanelStyleText"));

		// Seven rows by two columns of BasicStrokes, widths 1 to 3, with butt caps and miter joins
		// (limit 10). A dash array alternates drawn and skipped lengths; a null array draws a
		// solid line. The cell at row 0, column 0 holds null, so choosing it means no stroke.
		Object[][] strokeStyles = { { null, new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 2, 2, 2, 2, 2 }, 0) }, { new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
				10, new float[] { 1, 1 }, 0), new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 4, 1, 2, 1 }, 0) }, { new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 2, 1 }, 0), new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 4, 1, 1, 1 }, 0) }, { new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 3, 3, 3, 3, 3 }, 0), new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 4, 1 }, 0) }, { new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
				new float[] { 3, 1, 3 }, 0), new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, null,
				0) }, { new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 2, 1 }, 0),
				new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, null, 0) },
				{ new BasicStroke(1), new BasicStroke(1) } };

		// Blank column names; the table is added to the panel directly, not inside a scroll pane.
		Object[] headers = { "", "" };

		// Read-only table in which every cell is drawn by one shared StrokeCellRenderer instance,
		// so cells show strokes rather than text.
		this.strokeTable = new JTable(strokeStyles, headers) {
			private StrokeCellRenderer strokeRenderer = new StrokeCellRenderer();

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				return false;
			}

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				return strokeRenderer;
			}
		};

		this.strokeTable.setShowGrid(false);
		this.strokeTable.setBorder(new EtchedBorder());
		this.strokeTable.setPreferredScrollableViewportSize(null);
		// Both columns get the same preferred width of 50.
		this.strokeTable.getColumnModel().getColumn(0).setPreferredWidth(50);
		this.strokeTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		this.strokeTable.setAlignmentX(0.0F);

		// Cell selection with single-selection on both the row and column models means at most one
		// cell is chosen, and apply reads that cell back as the stroke.
		this.strokeTable.setCellSelectionEnabled(true);
		this.strokeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.strokeTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		new JScrollPane(this.strokeTable);
		strokePanelColorLabel = new JLabel(getResourceString("storkePanelColorText"));

		// Thirteen fixed colors offered by colorComboBox and drawn as swatches by
		// ColorCellRenderer.
		Color[] commandColors = { Color.black, Color.white, Color.red, Color.green, Color.lightGray, Color.gray,
				Color.darkGray, Color.pink, Color.orange, Color.yellow, Color.magenta, Color.cyan, Color.blue };

		this.colorComboBox = new JComboBox(commandColors);
		this.colorComboBox.setMaximumSize(this.colorComboBox.getPreferredSize());
		this.colorComboBox.setRenderer(new ColorCellRenderer());
		this.colorComboBox.setAlignmentX(0.0F);
		this.colorComboBox.addActionListener(this);

		// 颜色选择器
		this.colorSelector = new AComboBox();
		this.colorSelector.setAlignmentX(0.0F);
		this.colorSelector.addActionListener(this);
		// Value class set to Color, which matches the Color casts in apply and actionPerformed.
		this.colorSelector.setValueClass(Color.class);

		// Stacked top to bottom: style label, stroke table, 5-pixel gap, color label, color
		// selector.
		strokePanelStylePanel.setLayout(new BoxLayout(strokePanelStylePanel, BoxLayout.Y_AXIS));
		strokePanelStylePanel.add(strokePanelStyleLabel);
		strokePanelStylePanel.add(this.strokeTable);

		strokePanelStylePanel.add(Box.createVerticalStrut(5));

		strokePanelStylePanel.add(strokePanelColorLabel);
		strokePanelStylePanel.add(this.colorSelector);

		add(strokePanelStylePanel, BorderLayout.EAST);
	}

	/**
	 * 设置一组按钮的选中状态
	 */
	private static void setButtonsSelected(JToggleButton[] buttons, boolean selected) {
		// JToggleButton.setSelected does not fire action events, so callers must update the
		// preview themselves.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setSelected(selected);
		}
	}

	/**
	 * All eight toggles, used by the presets to clear every toggle before they select a subset.
	 */
	private JToggleButton[] getToggleButtons() {
		return new JToggleButton[] { topToggle, hCenterToggle, bottomToggle, upToggle, leftToggle, vCenterToggle,
				rightToggle, downToggle };
	}

	/**
	 * The horizontal and vertical center toggles, the group that init enables or disables and that
	 * the inner preset selects.
	 */
	private JToggleButton[] getCenterButtons() {
		return new JToggleButton[] { hCenterToggle, vCenterToggle };
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Dispatches by event source. Each toggle copies its own selected state to the matching
		// preview line.
		if (e.getSource() == this.topToggle) {
			this.preview.setTopBoderPainted(topToggle.isSelected());
		} else if (e.getSource() == this.hCenterToggle) {
			this.preview.setHCenterBorderPainted(hCenterToggle.isSelected());
		} else if (e.getSource() == this.bottomToggle) {
			this.preview.setBottomBorderPainted(bottomToggle.isSelected());
		} else if (e.getSource() == this.upToggle) {
			this.preview.setUpBorderPainted(upToggle.isSelected());
		} else if (e.getSource() == this.leftToggle) {
			this.preview.setLeftBorderPainted(leftToggle.isSelected());
		} else if (e.getSource() == this.vCenterToggle) {
			this.preview.setVCenterBorderPainted(vCenterToggle.isSelected());
		} else if (e.getSource() == this.rightToggle) {
			this.preview.setRightBorderPainted(rightToggle.isSelected());
		} else if (e.getSource() == this.downToggle) {
			this.preview.setDownBorderPainted(downToggle.isSelected());
		} else if (e.getSource() == this.emptyButton) {
			// Empty preset: turns every preview line and every toggle off.
			this.preview.setAllBoderPainted(false);
			setButtonsSelected(getToggleButtons(), false);
		} else if (e.getSource() == this.outerButton) {
			// Outer preset: the preview and toggles are cleared first, then only the four edges
			// are turned on, so the diagonals and center lines end up off.
			this.preview.setAllBoderPainted(false);
			this.preview.setOuterBoderPainted(true);

			setButtonsSelected(getToggleButtons(), false);

			JToggleButton[] outerButtons = { this.topToggle, this.bottomToggle, this.leftToggle, this.rightToggle };

			setButtonsSelected(outerButtons, true);
		} else if (e.getSource() == this.innerButton) {
			// Inner preset: everything is cleared, then only the two center lines are turned on.
			this.preview.setAllBoderPainted(false);
			this.preview.setInnerBoderPainted(true);

			setButtonsSelected(getToggleButtons(), false);
			setButtonsSelected(getCenterButtons(), true);
		} else if (e.getSource() == this.colorComboBox) {
			this.colorComboBox.getSelectedItem();
		} else if (e.getSource() == this.colorSelector) {
			// A null color is allowed here: the preview then paints its lines in its foreground
			// color.
			Color color = (Color) this.colorSelector.getValue();

			this.preview.setBorderColor(color);
			// The stroke table's foreground is set to the same color.
			this.strokeTable.setForeground(color);
		}
	}

	/**
	 * 边框预览
	 */
	static class BorderPreviewPanel extends JLabel {

		/**
		 * One flag per line that paintComponent may draw; each setter stores its flag and
		 * repaints.
		 */
		private boolean topBorderPainted;

		private boolean leftBorderPainted;

		private boolean bottomBorderPainted;

		private boolean rightBorderPainted;

		private boolean upBorderPainted;

		private boolean downBorderPainted;

		private boolean hCenterBorderPainted;

		private boolean vCenterBorderPainted;

		/**
		 * When null, lines are drawn in the label's foreground color.
		 */
		private Color borderColor;

		public BorderPreviewPanel() {
			super();
			// Opaque, so the label's UI fills the white background before the lines are drawn.
			setOpaque(true);
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Draws the label text first, then the corner marks and the selected lines on top of
			// it.
			super.paintComponent(g);

			// Works inside the insets and pulls every edge in by 10 pixels. For example, a 160x100
			// label with 2-pixel insets gives left 12, top 12, right 148, bottom 88, hCenter 80
			// and vCenter 50.
			Insets insets = getInsets();
			int x = insets.left, y = insets.top;
			int width = getWidth() - (insets.left + insets.right);
			int height = getHeight() - (insets.top + insets.bottom);

			final int indention = 10;

			int left = x + indention;
			int top = y + indention;
			int right = x + width - indention;
			int bottom = y + height - indention;

			int hCenter = x + width / 2;
			int vCenter = y + height / 2;

			// 四角
			g.setColor(Color.GRAY);

			g.drawLine(left - 5, top, left, top);
			g.drawLine(left, top - 5, left, top);

			g.drawLine(right, top, right + 5, top);
			g.drawLine(right, top - 5, right, top);

			g.drawLine(left - 5, bottom, left, bottom);
			g.drawLine(left, bottom + 5, left, bottom);

			g.drawLine(right, bottom, right + 5, bottom);
			g.drawLine(right, bottom, right, bottom + 5);

			// 边框线
			g.setColor(this.getBorderColor() != null ? this.getBorderColor() : getForeground());
			// 上:左-->右
			if (this.topBorderPainted) {
				g.drawLine(left, top, right, top);
			}
			// 左:左上-->左下
			if (this.leftBorderPainted) {
				g.drawLine(left, top, left, bottom);
			}
			// 下
			if (this.bottomBorderPainted) {
				g.drawLine(left, bottom, right, bottom);
			}
			// 右:右上-->右下
			if (this.rightBorderPainted) {
				g.drawLine(right, top, right, bottom);
			}
			// 斜线:左下-->右上
			if (this.upBorderPainted) {
				g.drawLine(left, bottom, right, top);
			}
			// 斜线:左上-->右下
			if (this.downBorderPainted) {
				g.drawLine(left, top, right, bottom);
			}
			// 横
			if (this.hCenterBorderPainted) {
				// The horizontal center line runs at vCenter, the vertical midpoint; the vertical
				// center line below runs at hCenter.
				g.drawLine(left, vCenter, right, vCenter);
			}
			if (this.vCenterBorderPainted) {
				g.drawLine(hCenter, top, hCenter, bottom);
			}
		}

		/**
		 * Each setter calls repaint, so this queues eight repaints, which Swing's RepaintManager
		 * merges.
		 */
		public void setAllBoderPainted(boolean painted) {
			this.setTopBoderPainted(painted);
			this.setLeftBorderPainted(painted);
			this.setBottomBorderPainted(painted);
			this.setRightBorderPainted(painted);
			this.setUpBorderPainted(painted);
			this.setDownBorderPainted(painted);
			this.setHCenterBorderPainted(painted);
			this.setVCenterBorderPainted(painted);
		}

		/**
		 * Sets only the four edges; the diagonals and center lines keep their state, which is why
		 * actionPerformed clears everything first.
		 */
		public void setOuterBoderPainted(boolean painted) {
			this.setTopBoderPainted(painted);
			this.setLeftBorderPainted(painted);
			this.setBottomBorderPainted(painted);
			this.setRightBorderPainted(painted);
		}

		/**
		 * Sets only the two center lines and leaves the edges and diagonals unchanged.
		 */
		public void setInnerBoderPainted(boolean painted) {
			this.setHCenterBorderPainted(painted);
			this.setVCenterBorderPainted(painted);
		}

		public boolean isTopBoderPainted() {
			return topBorderPainted;
		}

		/**
		 * Stores the flag and schedules a repaint so the preview updates at once; the other seven
		 * setters follow the same pattern.
		 */
		public void setTopBoderPainted(boolean isTopBorderPainted) {
			this.topBorderPainted = isTopBorderPainted;
			repaint();
		}

		public boolean isLeftBorderPainted() {
			return leftBorderPainted;
		}

		public void setLeftBorderPainted(boolean isLeftBorderPainted) {
			this.leftBorderPainted = isLeftBorderPainted;
			repaint();
		}

		public boolean isBottomBorderPainted() {
			return bottomBorderPainted;
		}

		public void setBottomBorderPainted(boolean isBottomBorderPainted) {
			this.bottomBorderPainted = isBottomBorderPainted;
			repaint();
		}

		public boolean isRightBorderPainted() {
			return rightBorderPainted;
		}

		public void setRightBorderPainted(boolean isRightBorderPainted) {
			this.rightBorderPainted = isRightBorderPainted;
			repaint();
		}

		public boolean isUpBorderPainted() {
			return upBorderPainted;
		}

		public void setUpBorderPainted(boolean isUpBorderPainted) {
			this.upBorderPainted = isUpBorderPainted;
			repaint();
		}

		public boolean isDownBorderPainted() {
			return downBorderPainted;
		}

		public void setDownBorderPainted(boolean isDownBorderPainted) {
			this.downBorderPainted = isDownBorderPainted;
			repaint();
		}

		public boolean isHCenterBorderPainted() {
			return hCenterBorderPainted;
		}

		public void setHCenterBorderPainted(boolean isHCenterBorderPainted) {
			this.hCenterBorderPainted = isHCenterBorderPainted;
			repaint();
		}

		public boolean isVCenterBorderPainted() {
			return vCenterBorderPainted;
		}

		public void setVCenterBorderPainted(boolean isVCenterBorderPainted) {
			this.vCenterBorderPainted = isVCenterBorderPainted;
			repaint();
		}

		public Color getBorderColor() {
			return borderColor;
		}

		/**
		 * Passing null makes the lines use the foreground color again; the preview repaints right
		 * away.
		 */
		public void setBorderColor(Color borderColor) {
			Color oldBorderColor = this.borderColor;
			this.borderColor = borderColor;
			repaint();
		}
	}
}

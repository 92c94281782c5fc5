/*
 * Lets the user pick a format category for the selected cell and writes the chosen CellFormat back
 * into the attributes. It also changes the cell class of the selected cells when the category
 * needs a different one. The constructor builds a list of seven labels whose index is used both
 * for getFormatPanel's cases and as an index into formatTypes. valueChanged swaps the matching
 * cached sub-panel into contentPanel. init selects the category from the cell's stored format, or
 * else from the top-left cell's class and value, and passes that format on. apply reads the format
 * back from the sub-panel currently shown.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellFormat;
import com.syvotia.swing.cell.CellFormatType;
import com.syvotia.swing.cell.CellStyle;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/**
 * 数据格式
 */
class CellAttributesFormatPanel
    extends JPanel
    implements Managable<AttributeSet, MutableAttributeSet>,
    ListSelectionListener {
    /**
     * 得到String资源
     *
     * @param arg String
     * @return String
     */
    private String getResourceString(String arg) {
        return this.resourceManager.getString(arg);
    }

    /**
     * 得到列表组件
     * @return JDataGrid
     */
    public JDataGrid getDataGrid() {
        return this.dataGrid;
    }

    /**
     * 得到资源管理器
     * @return ResourceManager
     */
    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    private JDataGrid dataGrid;
    private ResourceManager resourceManager;
    /**
     * 格式类型列表
     */
    private final CellFormatType[] formatTypes = CellFormatType.values();

    private JPanel contentPanel;

    public CellAttributesFormatPanel(JDataGrid arg,
                                     ResourceManager resourceManager) {
        this.dataGrid = arg;
        this.resourceManager = resourceManager;
        this.setLayout(new BorderLayout());
        CellAttributesFormatPanel instance = this;
        // The label order must match formatTypes and the index cases in getFormatPanel, because
        // one selected index drives all three.
        String[] elements = new String[] {
                            instance.getResourceString("GeneralFormatText"),
                            instance.getResourceString("NumberFormatText"),
                            instance.getResourceString("CurrencyFormatText"),
                            instance.getResourceString("DateFormatText"),
                            instance.getResourceString("TimeFormatText"),
                            instance.getResourceString("PercentageFormatText"),
                            instance.getResourceString("StringFormatText"),
        };
        // The prototype value sets the list's cell width from this sample text instead of
        // measuring every label.
        JList categoryList;
        (categoryList = new JList(elements)).setPrototypeCellValue(
            "Percentage123");

        this.categoryList = categoryList;
        this.categoryList.addListSelectionListener(this);
        JPanel extraComponent = new JPanel(new BorderLayout());

        extraComponent.add(new JScrollPane(this.categoryList),
                           BorderLayout.NORTH);
        this.contentPanel = new JPanel(new BorderLayout());
        CompoundBorder border = new CompoundBorder(
            new TitledBorder(instance.getResourceString(
            "formatPanelSetupTitle")),
            new EmptyBorder(0, 5, 5, 5));
        this.contentPanel.setBorder(border);
        XSeparator separator;
        (separator = new XSeparator()).setTitle(instance.getResourceString(
            "formatPanelCategoryText"));
        JPanel topPanel;
        (topPanel = new JPanel(new BorderLayout())).setBorder(new EmptyBorder(0,
            0, 0, 6));
        topPanel.add(extraComponent, BorderLayout.CENTER);
        topPanel.add(separator, BorderLayout.NORTH);
        this.setBorder(new EmptyBorder(6, 6, 6, 6));
        this.add(topPanel, BorderLayout.WEST);
        this.add(this.contentPanel, BorderLayout.CENTER);
        // The listener is already registered, so this selection fires valueChanged and fills
        // contentPanel with the first category's panel.
        this.categoryList.setSelectedIndex(0);
    }

    /**
     * 得到格式panel
     * @param formatTypeIndex int
     * @return JPanel
     */
    private JPanel getFormatPanel(int formatTypeIndex) {
        // Panels are cached by index, so a sub-panel keeps the user's edits when the user leaves a
        // category and comes back.
        Integer key = SwingUtils.valueOfInt(formatTypeIndex);
        if (this.panelCache.containsKey(key)) {
            return (JPanel) this.panelCache.get(key);
        }

        JPanel result = null;
        CellAttributesFormatPanel instance = this;
        int index = formatTypeIndex;
        // Indexes 0 and 6 get empty panels. Any other index outside 1..5, such as -1 when the
        // selection is cleared, yields null. A null result is not cached and leaves contentPanel
        // empty.
        do {
            if (index == 0) {
                result = new JPanel();
            } else if (index == 1) {
                result = instance.createNumberPanel(CellFormatType.NUMBER);
            } else if (index == 2) {
                result = instance.createNumberPanel(CellFormatType.CURRENCY);
            } else if (index == 3) {
                result = instance.createDatePanel(CellFormatType.DATE);
            } else if (index == 4) {
                result = instance.createDatePanel(CellFormatType.TIME);
            } else if (index == 5) {
                result = instance.createNumberPanel(CellFormatType.PERCENT);
            } else if (index == 6) {
                result = new JPanel();
            }
        } while (false);
        if (result != null) {
            this.panelCache.put(key, result);
        }
        return result;
    }

    /**
     * Maps an Integer list index to its built sub-panel; getFormatPanel fills it on demand.
     */
    private Map panelCache = new HashMap();

    private JList categoryList;

    /**
     * 创建一个数据格式Panel
     * @param type CellFormatType
     * @return JPanel
     */
    private JPanel createNumberPanel(CellFormatType type) {
        NumberFormatPanel result;
        result = new NumberFormatPanel(this, type);
        return result;
    }

    /**
     * 创建时间Panel
     * @param type CellFormatType
     * @return JPanel
     */
    private JPanel createDatePanel(CellFormatType type) {
        DateFormatPanel result;
        result = new DateFormatPanel(this, type);
        return result;
    }

    /**
     * 事件监听实现
     * @param listSelectionEvent ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // removeAll runs first so that contentPanel holds only the sub-panel for the current
        // selection.
        int selectedIndex = this.categoryList.getSelectedIndex();
        this.contentPanel.removeAll();
        JPanel formatPanel = this.getFormatPanel(selectedIndex);
        if (formatPanel != null) {
            this.contentPanel.add(formatPanel);
        }
        // The component tree changes after the panel may already be on screen, so it must be laid
        // out and painted again.
        this.contentPanel.revalidate();
        this.contentPanel.repaint();
    }

    /**
     * 格式类型
     */
    private CellFormatType formatType;
    /**
     * Class of the top-left cell captured by init. It is null when no cell is selected or when the
     * selection covers several unmerged cells. apply compares the chosen type's class against it.
     */
    private Class cellClass;

    /**
     * 初始化格式设置
     * @param attrs AttributeSet
     */
    public void init(AttributeSet attrs) {
        if (this.initialized) {
            return;
        }
        AttributeSet attributeSet = attrs;

        CellFormat format = null;
        // A format already stored on the cell takes priority over guessing the category from the
        // cell's class and value.
        if (attributeSet != null) {
            if ( (format = CellStyle.getCellFormat(attributeSet)) != null) {
                this.formatType = format.getType();
            }
        }
        Cell cell;
        Class cellClass = null;
        Object value = null;
        if ( (cell = this.dataGrid.getSelectedCell()) != null) {
            // Class and value are read only for a single cell or a merged span, where the top-left
            // cell stands for the whole span. A multi-cell selection leaves both null.
            if (cell.isSingleCell() ||
                this.dataGrid.getDataGridModel().isSpannedCell(cell)) {
                cellClass = this.dataGrid.getCellClass(cell.getFirstRow(),
                    cell.getFirstColumn());
                value = this.dataGrid.getValueAt(cell.getFirstRow(),
                                                 cell.getFirstColumn());
            }
        }

        CellFormatType type;
        if (this.formatType == null) {
            // With no stored format, CellFormatType.fromCell derives the category from the class
            // and value; both may be null.
            type = CellFormatType.fromCell(cellClass, value);
            this.formatType = type;
        }

        this.cellClass = cellClass;
        int selectedIndex;
        // If the type is not in formatTypes, the list selection is left as the constructor set it.
        if ( (selectedIndex = Arrays.asList(this.formatTypes).indexOf(this.
            formatType)) !=
            -1) {
            this.categoryList.setSelectedIndex(selectedIndex);
            JPanel formatPanel;
            // The format is pushed into the sub-panel only when the cell already had one;
            // otherwise the sub-panel keeps its own defaults.
            if (format != null &&
                (formatPanel = this.getFormatPanel(selectedIndex)) instanceof CellAttributesPanel.Formatable) {
                ( (CellAttributesPanel.Formatable) formatPanel).setFormat(format);
            }
        }
        this.initialized = true;
    }

    /**
     * 是否初始化
     */
    private boolean initialized;

    /**
     * 数据处理
     * @param attrs MutableAttributeSet
     */
    public void apply(MutableAttributeSet attrs) {
        if (!this.initialized) {
            return;
        }
        MutableAttributeSet mutableAttrs = attrs;
        int selectedIndex = this.categoryList.getSelectedIndex();
        // With no category selected, nothing at all is written.
        if (selectedIndex == -1) {
            return;
        }
        JPanel formatPanel = this.getFormatPanel(selectedIndex);
        CellFormat cellFormat = null;
        if (formatPanel instanceof CellAttributesPanel.Formatable) {
            cellFormat = ( (CellAttributesPanel.Formatable) formatPanel).
                getFormat();
        }
        CellFormatType formatType = this.formatTypes[selectedIndex];
        // For a category whose panel is not Formatable, such as the empty panels at indexes 0 and
        // 6, cellFormat is null. In that case a removeCellFormat attribute set to true is added
        // beside it.
        CellStyle.setCellFormat(mutableAttrs, cellFormat);
        if (cellFormat == null) {
            mutableAttrs.addAttribute("removeCellFormat", true);
        }
        Class cls;
        // If the chosen type's class equals the captured cell class, only the format attributes
        // are written and no cell class changes.
        if ( (cls = formatType.getCellClass()) == this.cellClass) {
            return;
        }

        // A cell class of Object always proceeds to the class change, and so does a null class.
        // Any other class proceeds only when some format type's class is assignable from it.
        if (this.cellClass != Object.class) {
            boolean superClass = false;
            if (this.cellClass != null) {
                CellFormatType[] types = this.formatTypes;
                int typeCount = types.length;
                for (int index = 0; index < typeCount; index++) {
                    CellFormatType tempFormatType = types[index];
                    if (tempFormatType != null &&
                        tempFormatType.getCellClass().isAssignableFrom(this.
                        cellClass)) {
                        superClass = true;
                        break;
                    }
                }
            } else {
                superClass = true;
            }

            if (!superClass) {
                return;
            }
        }

        DataGridModel model_ = this.dataGrid.getDataGridModel();
        AbstractDataGridModel model = null;
        if (model_ instanceof AbstractDataGridModel) {
            model = (AbstractDataGridModel) model_;
        }
        // Changing the cell class needs AbstractDataGridModel's setters. With any other model,
        // only the attributes written above take effect.
        if (model == null) {
            return;
        }

        Cell[] selectedCells = this.dataGrid.getSelectedCells();
        for (int i = 0; i < selectedCells.length; i++) {
            Cell cell = selectedCells[i];

            // The model's two auto-set flags are saved, turned off for the setCellClass and
            // setsCellValue calls, and restored in finally. This leaves the model with its earlier
            // settings even if either call throws.
            boolean autoSetsCellClass = model.getAutoSetsCellClass();
            boolean autoSetsCellValue = model.getAutoSetsCellValue();
            try {
                model.setAutoSetsCellClass(false);
                model.setAutoSetsCellValue(false);
                model.setCellClass(cls, cell);
                model.setsCellValue(cell);
            } finally {
                model.setAutoSetsCellClass(autoSetsCellClass);
                model.setAutoSetsCellValue(autoSetsCellValue);
            }
        }
    }
}

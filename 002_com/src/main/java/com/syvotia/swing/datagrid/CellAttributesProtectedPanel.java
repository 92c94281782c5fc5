/*
 * Shows two check boxes, locked and hidden, for the selected cell. init takes hidden from the
 * cell's attributes and locked from whether the model lets the top-left cell be edited. apply
 * writes hidden into the attribute set but writes the lock straight to the model, for every row
 * and column of every selected range. The shared initialized flag makes init run once and keeps
 * apply idle until then.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

class CellAttributesProtectedPanel
    extends JPanel
    implements Managable<AttributeSet, MutableAttributeSet> {
  private String getResourceString(String key) {
    return this.resourceManager.getString(key);
  }

  private JDataGrid dataGrid;
  private ResourceManager resourceManager;
  private JCheckBox lockCheckBox;
  private JCheckBox hiddenCheckBox;
  private boolean initialized;

  public CellAttributesProtectedPanel(JDataGrid dataGrid,
                                      ResourceManager resourceManager) {
    this.dataGrid = dataGrid;
    this.resourceManager = resourceManager;
    this.setBorder(new EmptyBorder(6, 6, 6, 6));
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.lockCheckBox = new JCheckBox(this.getResourceString("cellLockText"));

    this.hiddenCheckBox = new JCheckBox(this.getResourceString(
        "cellHiddenText"));

    this.add(this.lockCheckBox);
    this.add(this.hiddenCheckBox);
  }

  /**
   * A locked cell is one the model does not let the user edit, as the workbook readers and
   * writers take it; the selected cell's top-left cell is shown.
   */
  private boolean isLocked() {
    Cell cell = this.dataGrid.getSelectedCell();
    return !this.dataGrid.getDataGridModel().isCellEditable(cell.getFirstRow(),
        cell.getFirstColumn());
  }

  public void init(AttributeSet cellAttributes) {
    if (this.initialized) {
      return;
    }
    /**
     * 设置属性
     */
    if (cellAttributes != null) {
      boolean isHidden;
      isHidden = CellStyle.isHidden(cellAttributes);
      this.hiddenCheckBox.setSelected(isHidden);
    }
    // Lock comes from the model rather than the attributes, so it is shown even for a cell that
    // has no attributes.
    this.lockCheckBox.setSelected(this.isLocked());
    this.initialized = true;
  }

  public void apply(MutableAttributeSet mutableAttributes) {
    if (!this.initialized) {
      return;
    }
    // Hidden is written on every apply, so a cleared box stores false.
    CellStyle.setHidden(mutableAttributes, this.hiddenCheckBox.isSelected());
    // The lock is written to every selected cell only when the box was changed, so a look at the
    // tab changes no cell.
    boolean locked = this.lockCheckBox.isSelected();
    if (locked == this.isLocked()) {
      return;
    }
    Cell[] cells = this.dataGrid.getSelectedCells();
    for (int i = 0; i < cells.length; i++) {
      // The bounds are inclusive. For example, a range covering rows 2..3 and columns 1..2 updates
      // four cells, each set to editable equal to the opposite of locked.
      for (int row = cells[i].getFirstRow(); row <= cells[i].getLastRow(); row++) {
        for (int column = cells[i].getFirstColumn();
             column <= cells[i].getLastColumn(); column++) {
          this.dataGrid.getDataGridModel().setCellEditable(!locked, row, column);
        }
      }
    }
  }
}

/*
 * Builds a styled demo spreadsheet on a JDataGridBean. createModel fills a 99-row, 26-column model
 * with typed sample values in columns 0–5, merges some regions, and gives cells their own
 * attribute sets to show foreground, alignment, font, underline, background, icon and
 * display-format styles. configure installs that model, makes row 0 taller, and adds a toolbar
 * button that swaps in a newly built model so edits can be thrown away. main creates the bean and
 * shows its frame on the event thread.
 */
package com.syvotia.swing.demo.datagrid;

import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Cell style demo
 */
public class CellStyleDemo extends JDataGridBean {

  /**
   * Constructor.
   */
  public CellStyleDemo() {
    configure();
  }

  /**
   * Configure UI, add the restore button.
   */
  private void configure() {
    // Declared final so the anonymous listener below can reach the grid.
    final JDataGrid dataGrid = getDataGrid();
    dataGrid.setModel(createModel());
    // Row 0 holds the column titles, which carry top, centre and bottom vertical alignments, so it
    // is given a height of 40 to make those alignments visible.
    dataGrid.setRowHeight(0, 40);

    JButton restoreButton = new JButton("Restore Model...");
    restoreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each press builds a fresh model rather than resetting the current one, so values,
        // classes, merges and styles all return to their starting state; the random numbers in
        // column 1 and the timestamps in column 0 are drawn anew.
        dataGrid.setModel(createModel());
      }
    });
    getToolBar("main-toolbar").add(restoreButton);
  }

  /**
   * Create a cell style demo model.
   * @return cell style demo model
   */
  protected DataGridModel createModel() {
    // Row 0 serves as a read-only title row in every demo column; data rows are 1–20.
    DataGridModel model = new DefaultDataGridModel(99, 26);

    Random random = new Random();

    // date
    model.setValueAt("Date", 0, 0);
    model.setCellEditable(false, 0, 0);
    for (int i = 1; i < 21; i++) {
      // The class is set per cell rather than per column, so only these twenty cells are typed as
      // dates and the title above stays plain text.
      model.setCellClass(Date.class, i, 0);
      model.setValueAt(new Date(), i, 0);
    }

    // Number
    model.setValueAt("Number", 0, 1);
    model.setCellEditable(false, 0, 1);
    for (int i = 1; i < 21; i++) {
      model.setCellClass(Number.class, i, 1);
      // nextInt() spans the whole int range, so values may be negative and up to ten digits long.
      model.setValueAt(new Integer(random.nextInt()), i, 1);
    }

    // String
    model.setValueAt("String", 0, 2);
    model.setCellEditable(false, 0, 2);
    for (int i = 1; i < 21; i++) {
      model.setValueAt("hello, world", i, 2);
    }

    // Boolean
    model.setValueAt("Boolean", 0, 3);
    model.setCellEditable(false, 0, 3);
    // Steps by two and writes rows i and i+1, so with i ending at 19 rows 1–20 are filled: odd
    // rows TRUE, even rows FALSE.
    for (int i = 1; i < 21; i += 2) {
      model.setCellClass(Boolean.class, i, 3);
      model.setValueAt(Boolean.TRUE, i, 3);
      model.setCellClass(Boolean.class, i + 1, 3);
      model.setValueAt(Boolean.FALSE, i + 1, 3);
    }

    // multi line string
    model.setValueAt("Mutli line String", 0, 4);
    model.setCellEditable(false, 0, 4);
    // Unlike the other titles, this one is also typed as String, matching the cells below it.
    model.setCellClass(String.class, 0, 4);
    for (int i = 1; i < 21; i++) {
      model.setCellClass(String.class, i, 4);
      model.setValueAt("hello, world", i, 4);
    }

    model.setValueAt("Cell Span Demo", 0, 5);
    model.setCellEditable(false, 0, 5);
    // Three regions are merged; the title text for cell (0, 5) was set just above.
    model.merge(new Cell(0, 0, 5, 6));
    model.merge(new Cell(1, 3, 5, 7));
    model.merge(new Cell(5, 8, 5, 7));

    SimpleAttributeSet attr = new SimpleAttributeSet();
    // foreground
    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.red);
    StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);
    // Horizontal alignment uses the standard StyleConstants key, while vertical alignment goes
    // through CellStyle, since StyleConstants has no vertical key.
    CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_TOP);
    model.setCellAttributes(attr, 0, 0);

    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.green);
    StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
    CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_CENTER);
    model.setCellAttributes(attr, 0, 1);

    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.blue);
    StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
    CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_BOTTOM);
    model.setCellAttributes(attr, 0, 2);

    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.yellow);
    StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
    CellStyle.setVerticalAlignment(attr, CellStyle.ALIGN_BOTTOM);
    model.setCellAttributes(attr, 0, 3);

    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.pink);
    model.setCellAttributes(attr, 0, 4);

    attr = new SimpleAttributeSet();
    StyleConstants.setForeground(attr, Color.orange);
    model.setCellAttributes(attr, 0, 5);

    // bold/italic/underline/strike through/font family/font size
    attr = new SimpleAttributeSet();
    StyleConstants.setBold(attr, true);
    // Row 4 shows one font attribute per column: bold, italic, underline, strike-through, the
    // Monospaced family and size 22.
    model.setCellAttributes(attr, 4, 0);

    attr = new SimpleAttributeSet();
    StyleConstants.setItalic(attr, true);
    model.setCellAttributes(attr, 4, 1);

    attr = new SimpleAttributeSet();
    StyleConstants.setUnderline(attr, true);
    model.setCellAttributes(attr, 4, 2);

    attr = new SimpleAttributeSet();
    StyleConstants.setStrikeThrough(attr, true);
    model.setCellAttributes(attr, 4, 3);

    attr = new SimpleAttributeSet();
    StyleConstants.setFontFamily(attr, "Monospaced");
    model.setCellAttributes(attr, 4, 4);

    attr = new SimpleAttributeSet();
    StyleConstants.setFontSize(attr, 22);
    model.setCellAttributes(attr, 4, 5);
    // Column 5 needs text for the size-22 font to show; row 4 in columns 0–4 already holds the
    // values written by the loops above.
    model.setValueAt("hello", 4, 5);
    
    // UnderlineStyle
    attr = new SimpleAttributeSet();
    // Row 6 compares underline styles; columns 0 and 5 get an empty set as the plain baseline, and
    // column 5 receives text so that baseline has something to show.
    model.setCellAttributes(attr, 6, 0);

    attr = new SimpleAttributeSet();
    CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.SINGLE);
    model.setCellAttributes(attr, 6, 1);

    attr = new SimpleAttributeSet();
    CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.SINGLE_ACCOUNTING);
    model.setCellAttributes(attr, 6, 2);

    attr = new SimpleAttributeSet();
    CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.DOUBLE);
    model.setCellAttributes(attr, 6, 3);

    attr = new SimpleAttributeSet();
    CellStyle.setUnderlineStyle(attr, CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING);
    model.setCellAttributes(attr, 6, 4);

    attr = new SimpleAttributeSet();
    model.setCellAttributes(attr, 6, 5);
    model.setValueAt("hello", 6, 5);

    // background
    attr = new SimpleAttributeSet();
    StyleConstants.setBackground(attr, Color.red);
    // Row 8 shows one background colour per column.
    model.setCellAttributes(attr, 8, 0);

    attr = new SimpleAttributeSet();
    StyleConstants.setBackground(attr, Color.green);
    model.setCellAttributes(attr, 8, 1);

    attr = new SimpleAttributeSet();
    StyleConstants.setBackground(attr, Color.blue);
    model.setCellAttributes(attr, 8, 2);

    attr = new SimpleAttributeSet();
    StyleConstants.setBackground(attr, Color.yellow);
    model.setCellAttributes(attr, 8, 3);

    attr = new SimpleAttributeSet();
    StyleConstants.setBackground(attr, Color.pink);
    model.setCellAttributes(attr, 8, 4);

    attr = new SimpleAttributeSet();
    StyleConstants.setBackground(attr, Color.orange);
    model.setCellAttributes(attr, 8, 5);

    // icon
    attr = new SimpleAttributeSet();
    // Icons are looked up by key in the bean's resource manager; row 12 takes one per column.
    StyleConstants.setIcon(attr, getResourceManager().getIcon("new.smallIcon"));
    model.setCellAttributes(attr, 12, 0);

    attr = new SimpleAttributeSet();
    StyleConstants.setIcon(attr, getResourceManager().getIcon("open.smallIcon"));
    model.setCellAttributes(attr, 12, 1);

    attr = new SimpleAttributeSet();
    StyleConstants.setIcon(attr, getResourceManager().getIcon("save.smallIcon"));
    model.setCellAttributes(attr, 12, 2);

    attr = new SimpleAttributeSet();
    StyleConstants.setIcon(attr, getResourceManager().getIcon("saveAs.smallIcon"));
    model.setCellAttributes(attr, 12, 3);

    attr = new SimpleAttributeSet();
    StyleConstants.setIcon(attr, getResourceManager().getIcon("import.smallIcon"));
    model.setCellAttributes(attr, 12, 4);

    attr = new SimpleAttributeSet();
    StyleConstants.setIcon(attr, getResourceManager().getIcon("export.smallIcon"));
    model.setCellAttributes(attr, 12, 5);

    attr = new SimpleAttributeSet();
    // Cell (5, 5) gets an empty attribute set.
    model.setCellAttributes(attr, 5, 5);

    // format
    SimpleAttributeSet tempAttr = null;
    // Holds the cell's current attributes, which the check below allows to be null when none were
    // set.
    AttributeSet tempAttr2 = null;
    DateFormat format = DateFormat.getDateInstance();
    // Rows 1–10 of column 0 get a date-only format and rows 11–20 a time-only format, so the same
    // current timestamps display two ways.
    for (int i = 1; i < 11; i++) {
      tempAttr = new SimpleAttributeSet();
      tempAttr2 = model.getCellAttributes(i, 0);
      if (tempAttr2 != null) {
        // Copying the existing attributes first keeps earlier styles on these cells: row 4 stays
        // bold, row 8 keeps its red background and row 12 its icon, each now with a format added.
        tempAttr.addAttributes(tempAttr2);
      }
      CellStyle.setFormat(tempAttr, format);
      // The merged copy is stored back as the cell's attribute set.
      model.setCellAttributes(tempAttr, i, 0);
    }
    format = DateFormat.getTimeInstance();
    for (int i = 11; i < 21; i++) {
      tempAttr = new SimpleAttributeSet();
      tempAttr2 = model.getCellAttributes(i, 0);
      if (tempAttr2 != null) {
        tempAttr.addAttributes(tempAttr2);
      }
      CellStyle.setFormat(tempAttr, format);
      model.setCellAttributes(tempAttr, i, 0);
    }

    return model;
  }

  public static void main(String[] args) {
    // The bean is built on the calling thread; only showing the frame and focusing the grid are
    // queued to the event thread.
    final CellStyleDemo demo = new CellStyleDemo();
    demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        // Focus is requested after showFrame so the displayed grid receives keyboard input.
        demo.getDataGrid().requestFocus();
      }
    });
  }
}

/*
 * Builds a demo grid in which each column holds one Java value type: java.util.Date and the SQL
 * date and time types, URL, Double, BigDecimal, Boolean, BigInteger, and empty Blob and Clob
 * columns. createModel fills a 100-row, 26-column model with a read-only title in row 0 and sets a
 * class for each demo column. configure adds a toolbar button that installs a freshly built model,
 * and main shows the frame on the event thread.
 */
package com.syvotia.swing.demo.datagrid;

import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Cell type demo
 */
public class CellTypeDemo extends JDataGridBean {

  /**
   * Constructor.
   */
  public CellTypeDemo() {
    configure();
  }

  /**
   * Configure UI, add the restore button.
   */
  private void configure() {
    // The grid keeps the model the bean gives it until the button below installs one from
    // createModel.
    final JDataGrid dataGrid = getDataGrid();
    JButton restoreButton = new JButton("Restore Model...");
    restoreButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dataGrid.setModel(createModel());
      }
    });
    getToolBar("main-toolbar").add(restoreButton);
  }

  /**
   * Create a cell type demo model.
   * @return cell type demo model
   */
  protected DataGridModel createModel() {
    DataGridModel model = new DefaultDataGridModel(100, 26);

    Random random = new Random();
    // java.util.Date
    model.setValueAt("java.util.Date", 0, 0);
    model.setCellEditable(false, 0, 0);
    // Columns 1–3 also use Date.class, since java.sql.Date, Time and Timestamp all extend
    // java.util.Date.
    model.setColumnClass(Date.class, 0);
    // Loops here run i from 1 to 19, so rows 20 onward stay empty.
    for (int i = 1; i < 20; i++) {
      model.setValueAt(new Date(), i, 0);
    }

    // java.sql.Date
    model.setValueAt("java.sql.Date", 0, 1);
    model.setCellEditable(false, 0, 1);
    model.setColumnClass(Date.class, 1);
    for (int i = 1; i < 20; i++) {
      // This constructor counts the year from 1900 and the month from zero, so i = 13 gives month
      // index 1 and day 13; i % 32 never wraps because i stays below 20.
      model.setValueAt(new java.sql.Date(14, i % 12, i % 32), i, 1);
    }

    // java.sql.Time
    model.setValueAt("java.sql.Time", 0, 2);
    model.setCellEditable(false, 0, 2);
    model.setColumnClass(Date.class, 2);
    for (int i = 1; i < 20; i++) {
      // Hour, minute and second all equal i here, e.g. i = 5 gives 05:05:05.
      model.setValueAt(new Time(i % 24, i % 60, i % 60), i, 2);
    }

    // java.sql.Timestamp
    model.setValueAt("java.sql.Timestamp", 0, 3);
    model.setCellEditable(false, 0, 3);
    model.setColumnClass(Date.class, 3);
    for (int i = 1; i < 20; i++) {
      // The last argument is nanoseconds, so each timestamp also differs from its neighbours by i
      // nanoseconds.
      model.setValueAt(new Timestamp(14, i % 12, i % 32, i % 24, i % 60, i % 60, i), i, 3);
    }

    // java.net.URL
    URL url = null;
    try {
      // If the string fails to parse, the exception is ignored, url stays null and every row of
      // column 4 receives null.
      url = new URL("http://www.demo.example");
    }
    catch(MalformedURLException e) {
    }
    model.setValueAt("java.net.URL", 0, 4);
    model.setCellEditable(false, 0, 4);
    model.setColumnClass(URL.class, 4);
    for (int i = 1; i < 20; i++) {
      // The same URL instance goes into every row.
      model.setValueAt(url, i, 4);
    }

    // java.lang.Double
    model.setValueAt("java.lang.Double", 0, 5);
    model.setCellEditable(false, 0, 5);
    model.setColumnClass(Double.class, 5);
    for (int i = 1; i < 20; i++) {
      model.setValueAt(new Double(i), i, 5);
    }

    // java.math.BigInteger
    model.setValueAt("java.math.BigInteger", 0, 10);
    model.setCellEditable(false, 0, 10);
    model.setColumnClass(BigInteger.class, 10);
    for (int i = 1; i < 20; i++) {
      // Each value is a random non-negative integer of up to 80 bits, from 0 to 2^80 − 1.
      model.setValueAt(new BigInteger(80, random), i, 10);
    }

    // java.math.BigDecimal
    model.setValueAt("java.math.BigDecimal", 0, 6);
    model.setCellEditable(false, 0, 6);
    model.setColumnClass(BigDecimal.class, 6);
    for (int i = 1; i < 20; i++) {
      model.setValueAt(new BigDecimal(i), i, 6);
    }

    // java.lang.Boolean
    model.setValueAt("java.lang.Boolean", 0, 7);
    model.setCellEditable(false, 0, 7);
    model.setColumnClass(Boolean.class, 7);
    for (int i = 1; i < 20; i++) {
      // Even rows hold true, odd rows false.
      model.setValueAt(new Boolean(i % 2 == 0), i, 7);
    }

    // java.sql.Blob
    model.setValueAt("java.sql.Blob", 0, 8);
    model.setCellEditable(false, 0, 8);
    // The Blob and Clob columns get a title and class but no values, so their data cells stay
    // empty.
    model.setColumnClass(Blob.class, 8);

    // java.sql.Clob
    model.setValueAt("java.sql.Clob", 0, 9);
    model.setCellEditable(false, 0, 9);
    model.setColumnClass(Clob.class, 9);

    return model;
  }

  public static void main(String[] args) {
    final CellTypeDemo demo = new CellTypeDemo();
    demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        demo.showFrame();
        demo.getDataGrid().requestFocus();
      }
    });
  }
}

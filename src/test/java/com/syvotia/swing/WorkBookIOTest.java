/*
 * Builds a small one-sheet workbook, writes it to memory with ModelIO as xls, through jxl or POI
 * as chosen by the PREFERRED_WORK_BOOK_API option, or as xml, reads it back with the same options
 * and checks values, formulas, merged cells and styles. roundTrip and assertSame share the fixture
 * made by newWorkBook. The other tests build their own models to check a styled date, a large
 * styled range, and the fill pattern POI writes.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;

/**
 * A workbook saved in each format the bean's save menu offers, then read back.
 */
public class WorkBookIOTest {

    private static WorkBook newWorkBook() {
        DefaultDataGridModel model = new DefaultDataGridModel(8, 4);
        // assertSame expects "1" and "2" back as numbers and "=SUM(A1:A2)" back as a Formula, so
        // both flags are set before any value goes in.
        model.setAutoSetsCellClass(true);
        model.setAutoSetsCellValue(true);
        model.setValueAt("1", 0, 0);
        model.setValueAt("2", 1, 0);
        model.setValueAt("hello", 0, 1);
        // Row 2 of column 0 sums the two cells above it, 1 + 2 = 3, the value checked after
        // reading.
        model.setValueAt("=SUM(A1:A2)", 2, 0);
        model.setValueAt("after", 5, 3);
        model.merge(new Cell(4, 5, 1, 2));
        return new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", model) });
    }

    private static DataGridModel roundTrip(String format, String api) throws Exception {
        // A null api leaves the preference unset, as the xml case does.
        Map options = new HashMap();
        if (api != null) {
            options.put(ModelIO.PREFERRED_WORK_BOOK_API, api);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ModelIO.writeWorkBook(newWorkBook(), format, options, out);
        WorkBook read = ModelIO.readWorkBook(new ByteArrayInputStream(out.toByteArray()), format, options);
        // Exactly one sheet must come back, matching the one written.
        assertEquals(1, read.getSheetCount());
        return (DataGridModel) read.getSheet(0).getModel();
    }

    private static void assertSame(String format, String api) throws Exception {
        DataGridModel model = roundTrip(format, api);
        // Labels each failure with format and library, as in "xls/jxl".
        String what = format + "/" + api;
        assertEquals(what, 1.0, ((Number) model.getValueAt(0, 0)).doubleValue(), 0.0);
        assertEquals(what, 2.0, ((Number) model.getValueAt(1, 0)).doubleValue(), 0.0);
        assertEquals(what, "hello", model.getValueAt(0, 1));
        Object formula = model.getValueAt(2, 0);
        assertTrue(what + ": " + formula, formula instanceof Formula);
        assertEquals(what, 3.0, ((Number) ((Formula) formula).getValue()).doubleValue(), 0.0);
        assertEquals(what, "after", model.getValueAt(5, 3));
        // The merged range must come back as the only spanned cell, equal to the one merged.
        assertArrayEquals(what, new Cell[] { new Cell(4, 5, 1, 2) }, model.getSpannedCells());
    }

    @Test
    public void xlsThroughJxlKeepsValuesFormulasAndMergedCells() throws Exception {
        assertSame("xls", "jxl");
    }

    @Test
    public void xlsThroughPoiKeepsValuesFormulasAndMergedCells() throws Exception {
        assertSame("xls", "org.apache.poi.hssf");
    }

    @Test
    public void xmlKeepsValuesFormulasAndMergedCells() throws Exception {
        assertSame("xml", null);
    }

    @Test
    public void xmlWritesAFormulaInTheCellAndItsValueAsData() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ModelIO.writeWorkBook(newWorkBook(), "xml", new HashMap(), out);
        String xml = out.toString("UTF-8");
        // The formula text must sit in the Cell's ss:Formula attribute, with its computed value 3
        // written as Number data.
        assertTrue(xml, xml.contains("<Cell ss:Formula=\"=SUM(A1:A2)\"><Data ss:Type=\"Number\">3"));
    }

    @Test
    public void xlsKeepsABoldDateADateWithEitherLibrary() throws Exception {
        for (String api : new String[] { "jxl", "org.apache.poi.hssf" }) {
            DefaultDataGridModel model = new DefaultDataGridModel(2, 2);
            // Date(0) is the epoch; the bold style puts a cell style on the date cell, and it must
            // still read back as a Date with both libraries.
            model.setValueAt(new java.util.Date(0), 0, 0);
            SimpleAttributeSet bold = new SimpleAttributeSet();
            StyleConstants.setBold(bold, true);
            model.setCellAttributes(bold, 0, 0);
            Map options = new HashMap();
            options.put(ModelIO.PREFERRED_WORK_BOOK_API, api);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ModelIO.writeWorkBook(new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", model) }), "xls", options, out);
            Object value = ModelIO.readWorkBook(new ByteArrayInputStream(out.toByteArray()), "xls", options).getSheet(0).getModel().getValueAt(0, 0);
            assertTrue(api + ": " + value, value instanceof java.util.Date);
        }
    }

    @Test
    public void xlsThroughPoiSavesAManyCellsFormattedAlike() throws Exception {
        DefaultDataGridModel model = new DefaultDataGridModel(100, 50);
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        // All cells in the range get the same bold attributes; the far corner cell (99, 49) is
        // read back to check that the style reached the end.
        model.setCellAttributes(bold, new Cell(0, 99, 0, 49));
        Map options = new HashMap();
        options.put(ModelIO.PREFERRED_WORK_BOOK_API, "org.apache.poi.hssf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ModelIO.writeWorkBook(new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", model) }), "xls", options, out);
        WorkBook read = ModelIO.readWorkBook(new ByteArrayInputStream(out.toByteArray()), "xls", options);
        DataGridModel back = (DataGridModel) read.getSheet(0).getModel();
        assertTrue(StyleConstants.isBold(back.getCellAttributes(99, 49)));
    }

    @Test
    public void xlsThroughPoiFillsACellWithItsBackground() throws Exception {
        DefaultDataGridModel model = new DefaultDataGridModel(2, 2);
        SimpleAttributeSet red = new SimpleAttributeSet();
        StyleConstants.setBackground(red, Color.RED);
        model.setCellAttributes(red, 0, 0);
        Map options = new HashMap();
        options.put(ModelIO.PREFERRED_WORK_BOOK_API, "org.apache.poi.hssf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ModelIO.writeWorkBook(new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", model) }), "xls", options, out);
        // The bytes are read with POI directly, not through ModelIO, so the fill pattern written
        // to the file can be seen.
        HSSFWorkbook read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(HSSFCellStyle.SOLID_FOREGROUND, read.getSheetAt(0).getRow(0).getCell(0).getCellStyle().getFillPattern());
    }
}

/*
 * Drives DefaultDataGridModel, JDataGrid, WorkBook and ModelIO as application code does. It covers
 * editors and renderers chosen per column class, cross-sheet formulas through xls with either
 * library, sort, insert, delete and undo, pdf, csv, txt and html export, the Format Cells panel
 * built by reflection, ser files, spell checking, printing, charts and row styles. newModel gives
 * each test a fresh model that infers cell classes and converts typed text, so "4" computes as a
 * number and "=..." becomes a Formula. The write, read and options helpers choose the xls library
 * through the preferred-API option.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoManager;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.syvotia.chart.BasicChart;
import com.syvotia.chart.ChartType;
import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.BooleanCellRenderer;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.ObjectCellEditor;
import com.syvotia.swing.event.CellEditorListener2;

/**
 * The spreadsheet as a user meets it: a component type set on the grid's editor, a formula on
 * another sheet saved as xls and read back, text saved as csv/txt, Format Cells. Needs a display
 * (xvfb-run).
 */
public class SpreadsheetInUseTest {

    private static DefaultDataGridModel newModel() {
        // Four rows by three columns; the tests write as far as row 3 and column 2.
        DefaultDataGridModel model = new DefaultDataGridModel(4, 3);
        model.setAutoSetsCellClass(true);
        model.setAutoSetsCellValue(true);
        return model;
    }

    @Test
    public void componentTypeSetOnTheGridsEditorAndRendererIsKept() {
        // as ComboBoxCellDemo and CheckBoxDemo set them up
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        // Column 1 is Boolean, so the renderer at (0, 1) is the Boolean one, while column 0 keeps
        // the Object editor.
        grid.getDataGridModel().setColumnClass(Boolean.class, 1);
        ((ObjectCellEditor) grid.getCellManager().getCellEditor(Object.class)).setComponentType(ObjectCellEditor.COMBO_BOX);
        ((BooleanCellRenderer) grid.getCellManager().getCellRenderer(Boolean.class)).setComponentType(BooleanCellRenderer.CHECK_BOX);
        // A value in (0, 0) lets editing start there with the Object editor.
        grid.setValueAt("hello", 0, 0);

        assertTrue(grid.editCellAt(0, 0));
        assertTrue(String.valueOf(grid.getEditorComponent()), grid.getEditorComponent() instanceof JComboBox);
        // The edit is cancelled so the grid is no longer editing when the renderer is prepared.
        grid.getCellEditor().cancelCellEditing();
        assertTrue(grid.prepareRenderer(grid.getCellRenderer(0, 1), 0, 1) instanceof JCheckBox);
    }

    @Test
    public void typedTimeKeepsItsValueWhenItsEditorCommitsUnchanged() {
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        // as JDataGridBean sets up its grid
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        grid.setValueAt("18:00:00", 0, 0);
        assertTrue(grid.editCellAt(0, 0));
        // Stopping an edit without changing the text must leave a Time in the cell, not the String
        // typed.
        assertTrue(grid.getCellEditor().stopCellEditing());
        assertEquals(java.sql.Time.valueOf("18:00:00"), grid.getValueAt(0, 0));
    }

    @Test
    public void formulaOnAnotherSheetSurvivesTheXlsRoundTripWithEitherLibrary() throws Exception {
        // Each library writes and each reads, giving four writer-to-reader pairs.
        String[] apis = { "jxl", "org.apache.poi.hssf" };
        for (String writer : apis) {
            DefaultDataGridModel sheet1 = newModel();
            DefaultDataGridModel sheet2 = newModel();
            // The sheets are joined in one WorkBook before the formula is set, so the name Sheet2
            // in it has a sheet to refer to.
            WorkBook book = new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", sheet1), new WorkSheet("Sheet2", sheet2) });
            sheet2.setValueAt("4", 0, 0);
            sheet1.setValueAt("=Sheet2!A1+1", 0, 1);
            byte[] xls = write(book, writer);
            // the other library can read the file too
            assertEquals("Sheet2!A1+1", new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0).getRow(0).getCell(1).getCellFormula());
            for (String reader : apis) {
                // Expected value: Sheet2!A1 is 4, plus 1, which gives 5.
                Object value = read(xls, reader).getSheet(0).getModel().getValueAt(0, 1);
                String what = writer + " -> " + reader + ": " + value;
                // Only the start of the formula's text is compared.
                assertTrue(what, value instanceof Formula && value.toString().startsWith("Sheet2!A1+1"));
                assertEquals(what, 5.0, ((Number) ((Formula) value).getValue()).doubleValue(), 0.0);
            }
        }
    }

    @Test
    public void aCellPickedAfterTheFormulaBarsEqualsButtonGoesIntoTheTypedFormula() throws Exception {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            JDataGridBean bean = new JDataGridBean();
            JDataGrid grid = bean.getDataGrid();
            JToolBar bar = bean.getToolBar(JDataGridBean.FORMULA_TOOLBAR);
            grid.changeSelection(2, 1, false, false);
            // Components 4 and 3 of the formula bar are the text field and the equals button;
            // these indexes follow the order in which the bar is built.
            JTextField field = (JTextField) bar.getComponent(4);
            field.setText("=SUM(");
            ((AbstractButton) bar.getComponent(3)).doClick();
            // Picking A1 (row 0, column 0) after the button appends its reference, turning "=SUM("
            // into "=SUM(A1".
            grid.changeSelection(0, 0, false, false);
            text[0] = field.getText();
        });
        assertEquals("=SUM(A1", text[0]);
    }

    @Test
    public void formulaThatCannotBeParsedIsKeptAsItsTextWithTheNameError() throws Exception {
        HSSFWorkbook file = new HSSFWorkbook();
        // The formula text is written through POI; on reading, it is kept as text, and its value
        // is the #NAME? error.
        file.createSheet("Sheet1").createRow(0).createCell(0).setCellFormula("#REF!+1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        file.write(out);
        Object value = read(out.toByteArray(), "org.apache.poi.hssf").getSheet(0).getModel().getValueAt(0, 0);
        assertEquals("#REF!+1", value.toString());
        assertEquals("#NAME?", ((Formula) value).getValue().toString());
    }

    @Test
    public void formulaMovedBySortKeepsTheOtherSheetItRefersTo() {
        DefaultDataGridModel sheet1 = newModel();
        DefaultDataGridModel sheet2 = newModel();
        new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", sheet1), new WorkSheet("Sheet2", sheet2) });
        sheet2.setValueAt("10", 0, 0);
        sheet1.setValueAt("2", 0, 0);
        sheet1.setValueAt("1", 1, 0);
        sheet1.setValueAt("=Sheet2!$A$1*3", 0, 1);
        // Sorting column 0 ascending puts "1" before "2", so the formula moves from row 0 to row
        // 1; it still reads Sheet2's A1, giving 10 * 3 = 30.
        sheet1.sort(new com.syvotia.swing.cell.Cell(0, 1, 0, 1), true, 0, false, true);
        Formula moved = (Formula) sheet1.getValueAt(1, 1);
        // The formula is printed in the context of its new cell, and the sheet prefix must remain.
        assertEquals("Sheet2!$A$1*3", moved.toString(sheet1.getFormulaContext(1, 1)));
        assertEquals(30.0, ((Number) moved.getValue()).doubleValue(), 0.0);
    }

    @Test
    public void formulaMovedByInsertAndDeleteIsRecalculatedAtItsNewPlaceAndUndoPutsItBack() {
        DefaultDataGridModel model = newModel();
        new WorkBook(new WorkSheet[] { new WorkSheet("Sheet1", model) });
        UndoManager undo = new UndoManager();
        model.addUndoableEditListener(undo);
        model.setValueAt("3", 1, 0);
        model.setValueAt("=A2*100", 1, 1);
        // Inserting row 0 and column 0 moves the source to (2, 1) and the formula to (2, 2);
        // setting the source to 4 then gives 400.
        model.addRow(0, null);
        model.addColumn(0, null);
        model.setValueAt("4", 2, 1);
        assertEquals(400.0, ((Number) ((Formula) model.getValueAt(2, 2)).getValue()).doubleValue(), 0.0);
        // Removing row 0 moves the formula to (1, 2) and the source to (1, 1); 5 gives 500.
        model.removeRow(0);
        model.setValueAt("5", 1, 1);
        assertEquals(500.0, ((Number) ((Formula) model.getValueAt(1, 2)).getValue()).doubleValue(), 0.0);

        // Five undos take back, in reverse, the row insert, column insert, the set to 4, the row
        // delete and the set to 5.
        for (int i = 0; i < 5; i++)
            undo.undo();
        model.setValueAt("6", 1, 0);
        // After undo the formula is back in (1, 1), reads A2 again, and 6 * 100 gives 600.
        assertEquals("A2*100", model.getValueAt(1, 1).toString());
        assertEquals(600.0, ((Number) ((Formula) model.getValueAt(1, 1)).getValue()).doubleValue(), 0.0);
    }

    @Test
    public void pdfShowsFormulaResultsUnderTheSheetNames() throws Exception {
        DefaultDataGridModel costs = newModel();
        costs.setValueAt("2", 0, 0);
        // A2 is A1 * 3 = 6.
        costs.setValueAt("=A1*3", 1, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ModelIO.writeWorkBook(new WorkBook(new WorkSheet[] { new WorkSheet("Costs", costs) }), "pdf", new HashMap(), out);
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(out.toByteArray()))
                .getTextFromPage(1).replaceAll("\\s+", "");
        // With whitespace removed, the page starts with the sheet name followed by the first
        // value, "Costs2"; the result 6 appears and the formula text A1 does not.
        assertTrue(text, text.startsWith("Costs2") && text.contains("6") && !text.contains("A1"));
    }

    @Test
    public void csvAndTxtKeepTheSpacesInsideAField() throws Exception {
        DefaultDataGridModel model = newModel();
        model.setValueAt("plain text", 0, 0);
        Map options = new HashMap();
        // Loose format is on for both formats; the inner space of "plain text" must survive the
        // round trip.
        options.put("enable-loose-format", Boolean.TRUE);
        for (String format : new String[] { "csv", "txt" }) {
            StringWriter text = new StringWriter();
            ModelIO.writeTableModel(model, format, options, text);
            TableModel read = ModelIO.readTableModel(new StringReader(text.toString()), format, options);
            assertEquals(format, "plain text", read.getValueAt(0, 0));
        }
    }

    @Test
    public void csvLineEndingWithABackslashIsRead() throws Exception {
        // The input is a, comma, b, backslash, newline; the second field keeps its trailing
        // backslash.
        TableModel read = ModelIO.readTableModel(new StringReader("a,b\\\n"), "csv", new HashMap());
        assertEquals("b\\", read.getValueAt(0, 1));
    }

    @Test
    public void htmlKeepsTextWithAngleBrackets() throws Exception {
        DefaultDataGridModel model = newModel();
        // Angle brackets must come back as text after html writing and reading, not be taken as
        // tags.
        model.setValueAt("x<y", 0, 0);
        model.setValueAt("<none>", 0, 1);
        StringWriter html = new StringWriter();
        ModelIO.writeTableModel(model, "html", null, html);
        TableModel read = ModelIO.readTableModel(new StringReader(html.toString()), "html", null);
        assertEquals("x<y", read.getValueAt(0, 0));
        assertEquals("<none>", read.getValueAt(0, 1));
    }

    @Test
    public void removingASheetBeforeTheSelectedOneKeepsThatSheetSelected() {
        WorkBook book = new WorkBook(new WorkSheet[] { new WorkSheet("A", newModel()),
                new WorkSheet("B", newModel()), new WorkSheet("C", newModel()), new WorkSheet("D", newModel()) });
        book.setSelectedIndex(2);
        // C is at index 2; removing A moves it to index 1, and the selection must move with it.
        book.removeSheet(0);
        assertEquals("C", book.getSelectedSheet().getName());
    }

    /** Format Cells on A1, as JDataGridBean.doCellAttributes builds it (the dialog not shown). */
    private static JDialog formatCells(JDataGrid grid) throws Exception {
        // The panel works on the grid's selection, so A1 is selected first.
        grid.setCellSelectionEnabled(true);
        grid.changeSelection(0, 0, false, false);
        ResourceManager resources = new ResourceManager("com.syvotia.swing.resources.common");
        resources.addBundle("com.syvotia.swing.resources.datagridbean");
        java.lang.reflect.Constructor<?> panel = Class.forName("com.syvotia.swing.datagrid.CellAttributesPanel")
                .getDeclaredConstructor(Map.class, JDataGrid.class, ResourceManager.class);
        // setAccessible lets the test call the constructor whatever its declared access.
        panel.setAccessible(true);
        JDialog dialog = new JDialog();
        dialog.add((Component) panel.newInstance(new HashMap(), grid, resources));
        return dialog;
    }

    /**
     * Depth-first, parent before children; the tests rely on this order when they take get(0) and
     * get(1).
     */
    private static <T> java.util.List<T> all(Component c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        for (Component child : c instanceof java.awt.Container ? ((java.awt.Container) c).getComponents() : new Component[0]) {
            found.addAll(all(child, type));
        }
        return found;
    }

    private static void pressOk(JDialog dialog) {
        for (AbstractButton b : all(dialog, AbstractButton.class)) {
            // Every button whose action command is "Ok" is clicked.
            if ("Ok".equals(b.getActionCommand())) {
                b.doClick();
            }
        }
    }

    @Test
    public void formatCellsOkWithItsTabsUnopenedKeepsTheCellsStyleAndClass() throws Exception {
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        // With inference on, "5" makes the cell's class Integer, as checked at the end.
        grid.setValueAt("5", 0, 0);
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
        StyleConstants.setBackground(style, Color.YELLOW);
        CellStyle.setTopBorder(style, new CellStyle.Border(Color.RED));
        grid.getDataGridModel().setCellAttributes(style, 0, 0);
        // Pressing OK without visiting any tab must leave alignment, background, top border and
        // cell class as they were.
        pressOk(formatCells(grid));
        AttributeSet kept = grid.getDataGridModel().getCellAttributes(0, 0);
        assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(kept));
        assertEquals(Color.YELLOW, StyleConstants.getBackground(kept));
        assertTrue(CellStyle.getTopBorder(kept) != null);
        assertEquals(Integer.class, grid.getCellClass(0, 0));
    }

    @Test
    public void dateFormatPickedInFormatCellsIsKept() throws Exception {
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        JDialog dialog = formatCells(grid);
        all(dialog, JList.class).get(0).setSelectedIndex(3); // the Date category
        JList formats = all(dialog, JList.class).get(1);
        // The format list shows the formats of the category chosen in the first list; its selected
        // value is what the cell's style must hold afterwards.
        formats.setSelectedIndex(2);
        pressOk(dialog);
        assertEquals(formats.getSelectedValue(), CellStyle.getFormat(grid.getDataGridModel().getCellAttributes(0, 0)));
    }

    /** The protection tab's boxes, Cell Lock first, after selecting that tab. */
    private static java.util.List<JCheckBox> protectionBoxes(JDialog dialog) {
        javax.swing.JTabbedPane tabs = all(dialog, javax.swing.JTabbedPane.class).get(0);
        // The protection tab is the last one; it is selected before its boxes are collected.
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        return all(tabs.getSelectedComponent(), JCheckBox.class);
    }

    @Test
    public void cellLockAndHiddenSetInFormatCellsAreKeptAndShownAgain() throws Exception {
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        JDialog dialog = formatCells(grid);
        for (JCheckBox box : protectionBoxes(dialog)) {
            // Both boxes start clear, so each click turns one on.
            box.doClick();
        }
        pressOk(dialog);
        assertFalse(grid.getDataGridModel().isCellEditable(0, 0));
        assertTrue(CellStyle.isHidden(grid.getDataGridModel().getCellAttributes(0, 0)));
        // A fresh panel reads the cell again, so both boxes must now show as selected; clicking
        // each again clears it.
        java.util.List<JCheckBox> boxes = protectionBoxes(dialog = formatCells(grid));
        assertTrue(boxes.get(0).isSelected() && boxes.get(1).isSelected());
        boxes.get(0).doClick();
        boxes.get(1).doClick();
        pressOk(dialog);
        assertTrue(grid.getDataGridModel().isCellEditable(0, 0));
        assertFalse(CellStyle.isHidden(grid.getDataGridModel().getCellAttributes(0, 0)));
    }

    private static byte[] write(WorkBook book, String api) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The options carry only the preferred library; the format is always xls.
        ModelIO.writeWorkBook(book, "xls", options(api), out);
        return out.toByteArray();
    }

    private static WorkBook read(byte[] xls, String api) throws Exception {
        return ModelIO.readWorkBook(new ByteArrayInputStream(xls), "xls", options(api));
    }

    private static Map options(String api) {
        Map options = new HashMap();
        options.put(ModelIO.PREFERRED_WORK_BOOK_API, api);
        return options;
    }

    @Test
    public void barChartOfTheCellsKeepsItsListenerCountWhenRowsAreDeleted() {
        DefaultDataGridModel model = new DefaultDataGridModel(10, 3);
        // Ten rows, with the chart built over a block of the model's cells.
        TableBasicChartModel chartModel = new TableBasicChartModel(model, new Cell(1, 3, 1, 2));
        BasicChart.create(chartModel, ChartType.BAR);
        int listeners = chartModel.getBasicChartModelListeners().length;
        // each deleted row above the chart's last row redraws the whole chart
        for (int i = 0; i < 3; i++) {
            // Row 0 is removed three times, each time above the chart's cells.
            model.removeRow(0);
        }
        // The listener count must not grow with the redraws caused by the deletions.
        assertEquals(listeners, chartModel.getBasicChartModelListeners().length);
    }

    @Test
    public void barChartOfNegativeCellsKeepsItsBarsInsideTheChart() {
        DefaultDataGridModel model = new DefaultDataGridModel(3, 3);
        model.setValueAt(-1.0, 1, 1);
        model.setValueAt(-3.0, 1, 2);
        model.setValueAt(-0.5, 2, 2);
        BasicChart chart = BasicChart.create(new TableBasicChartModel(model, new Cell(1, 2, 1, 2)), ChartType.BAR);
        // The chart is 300 pixels high, and every bar for the negative values must end at or above
        // that bottom edge.
        chart.setBounds(0, 0, 400, 300);
        chart.doLayout();
        for (int i = 0; i < chart.getNodeCount(); i++) {
            Rectangle node = chart.getNode(i).getBounds(null);
            assertTrue(node.toString(), node.y + node.height <= 300);
        }
    }

    @Test
    public void deletingARowMovesTheRowStylesBelowItUp() {
        DefaultDataGridModel model = new DefaultDataGridModel(6, 3);
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        model.setRowAttributes(bold, 3);
        // Deleting row 1 moves the bold style from row 3 to row 2, and row 3 must no longer be
        // bold.
        model.removeRow(1);
        assertTrue(StyleConstants.isBold(model.getRowAttributes(2)));
        assertTrue(model.getRowAttributes(3) == null || !StyleConstants.isBold(model.getRowAttributes(3)));
    }

    @Test
    public void modelWithARowStyleSavesAsSer() throws Exception {
        DefaultDataGridModel model = newModel();
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        model.setRowAttributes(bold, 1);
        // as Save As ser writes the model
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(model);
        oos.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        // The row style must survive Java serialization of the model.
        assertTrue(StyleConstants.isBold(((DefaultDataGridModel) read).getRowAttributes(1)));
    }

    @Test
    public void openSerReadsASavedModelAndNothingElse() throws Exception {
        // values, a column class and a style with a colour and an icon, as the demos hold them
        DefaultDataGridModel model = newModel();
        // Values of several types, including a date, a URL, a Blob column class, a colour and an
        // icon, must all be written to the ser file.
        model.setValueAt(new java.sql.Date(0), 0, 0);
        model.setValueAt(new java.net.URL("http://www.demo.example"), 1, 0);
        model.setColumnClass(java.sql.Blob.class, 2);
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setForeground(style, Color.RED);
        StyleConstants.setIcon(style, new javax.swing.ImageIcon(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB)));
        model.setRowAttributes(style, 1);
        TableModel read = (TableModel) openSer(model);
        assertEquals(model.getValueAt(1, 0), read.getValueAt(1, 0));
        assertEquals(Color.RED, StyleConstants.getForeground(((DefaultDataGridModel) read).getRowAttributes(1)));
        // a ser file that holds no grid model is refused before anything in it is made
        try {
            // A serialized File is not a grid model, and reading it must fail with
            // InvalidClassException.
            openSer(new java.io.File("notes.txt"));
            fail();
        } catch (java.io.InvalidClassException expected) {
        }
    }

    /** Writes the object as Save As ser does and opens the file as Open does. */
    private static Object openSer(Object object) throws Exception {
        java.io.File file = java.io.File.createTempFile("grid", ".ser");
        file.deleteOnExit();
        ObjectOutputStream oos = new ObjectOutputStream(new java.io.FileOutputStream(file));
        oos.writeObject(object);
        oos.close();
        // doInBackground is called directly on the test thread, so the read finishes before it
        // returns.
        return new ReadTableModelTask(file, null, new javax.swing.JProgressBar()).doInBackground();
    }

    @Test
    public void changeAndChangeAllWithNoSuggestionKeepTheCellsText() throws Exception {
        // "12-34" has no suggestion, so Change to stays empty; "qqqq" is a later error
        final JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        // B1 holds "12-34" and C3 holds "12-34 x", while A4 holds the later error "qqqq".
        grid.setValueAt("12-34", 0, 1);
        grid.setValueAt("12-34 x", 2, 2);
        grid.setValueAt("qqqq", 3, 0);
        final JTextSpeller speller = new JTextSpeller();
        SwingUtilities.invokeAndWait(() -> {
            speller.setForComponent(grid);
            grid.selectCell(0, 0, true);
            speller.getSpeller().startCheck();
            // doClick(0) presses the button with no visible delay.
            speller.getControlButton(JTextSpeller.REPLACE_CONTROL).doClick(0);
        });
        // Replacing with an empty suggestion must leave the cell's text unchanged.
        assertEquals("12-34", grid.getValueAt(0, 1));
        SwingUtilities.invokeAndWait(() -> {
            grid.selectCell(0, 0, true);
            speller.getSpeller().startCheck();
            speller.getControlButton(JTextSpeller.REPLACE_ALL_CONTROL).doClick(0);
        });
        assertEquals("12-34", grid.getValueAt(0, 1));
        assertEquals("12-34 x", grid.getValueAt(2, 2));
    }

    @Test
    public void aColumnWiderThanThePageIsPrintedOnAPageOfItsOwnAndThePageKeepsItsClip() throws Exception {
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        // Column 1 is 3000 pixels wide, much wider than the page.
        grid.getColumnModel().getColumn(1).setWidth(3000);
        Printable printable = PrintFactory.createPrintable(grid, new HashMap());
        BufferedImage image = new BufferedImage(620, 800, BufferedImage.TYPE_INT_RGB);
        int pages = 0;
        while (pages < 10) {
            java.awt.Graphics2D g = image.createGraphics();
            // The clip is set anew for each page, and after print returns it must still be the
            // full page.
            g.setClip(0, 0, 620, 800);
            // The loop stops at the first page index that does not exist; the cap of 10 ends it if
            // pages keep coming.
            if (printable.print(g, new PageFormat(), pages) != Printable.PAGE_EXISTS) {
                break;
            }
            assertEquals(new Rectangle(0, 0, 620, 800), g.getClipBounds());
            pages++;
        }
        assertEquals(3, pages);
    }

    @Test
    public void aListenerOnTheGridHearsAFailedEditAfterAnEditInAnotherColumn() {
        // as ValidationDemo warns of a value its Number column refuses
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        grid.getDataGridModel().setColumnClass(Number.class, 0);
        final int[] failed = new int[1];
        grid.addCellEditorListener(new CellEditorListener2() {
            public void editingStopped(ChangeEvent e) {
            }

            public void editingCanceled(ChangeEvent e) {
            }

            public void editingFailed(ChangeEvent e) {
                failed[0]++;
            }
        });
        assertTrue(grid.editCellAt(0, 1));
        // An edit in column 1 is stopped first; the failing edit follows in column 0, whose class
        // is Number.
        grid.getCellEditor().stopCellEditing();
        assertTrue(grid.editCellAt(1, 0));
        ((JTextField) grid.getEditorComponent()).setText("abc");
        // "abc" is not a Number, so stopping fails, and the listener must hear it exactly once.
        assertFalse(grid.getCellEditor().stopCellEditing());
        assertEquals(1, failed[0]);
    }

    @Test
    public void aColumnHiddenBehindADeletedOneCanStillBeShown() {
        JDataGrid grid = new JDataGrid();
        grid.setModel(newModel());
        grid.setColumnVisible(2, false);
        ((DefaultDataGridModel) grid.getDataGridModel()).removeColumn(0);
        assertFalse(grid.isColumnVisible(1));
        grid.setColumnVisible(1, true);
        // The column shown again gets the same width as column 0.
        assertEquals(grid.getColumnWidth(0), grid.getColumnWidth(1));
    }

    @Test
    public void aLargeSizeModelGivenOneSizeForAllStaysFixedSize() {
        LargeSizeModel rows = new LargeSizeModel("Row Height", 10, 16);
        // One size of 20 for every entry makes the model fixed size; position 65 falls at 65 / 20
        // = 3.25, which is index 3.
        rows.setSize(20);
        assertEquals(20, rows.getSize());
        assertTrue(rows.isFixedSize());
        assertEquals(3, rows.getIndex(65));
    }

    @Test
    public void printWithoutPrintSelectedCellHasNoPrintAreaByDefault() throws Exception {
        Object[] area = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            JDataGridBean bean = new JDataGridBean();
            bean.getDataGrid().changeSelection(1, 0, false, false);
            // With no print area chosen, the properties hold nothing under table-print-area,
            // though a cell is selected.
            area[0] = bean.createPrintProperties().get("table-print-area");
        });
        assertEquals(null, area[0]);
    }
}

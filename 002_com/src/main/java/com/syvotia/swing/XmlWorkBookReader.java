/*
 * Reads a spreadsheet stored as XML into a WorkBook by streaming it through a SAX parser.
 * readModel sets up the parser and passes every event to Handler. Handler's startElement and
 * endElement dispatch on each element's local name to small readers that record attributes into
 * per-sheet fields, such as sizes, cell position, type, text, formula, merges, styles and named
 * ranges. When a Cell ends, its data goes into the current model; when a Worksheet ends, the
 * collected state becomes a WorkSheet and is reset. getWorkBook then runs formula calculation
 * once.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.FormatStyle;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The <code>XmlWorkBookReader</code> for xml mime format.
 * 
 */
class XmlWorkBookReader extends ModelReader {

    /** The Constant logger. */
    private static final Logger logger = SwingUtils.getLogger();

    /**
     * Instantiates a new xml work book reader.
     */
    public XmlWorkBookReader() {
        // do nothing
    }

    /**
     * Read xml model.
     * 
     * @param inputStream
     *            The inputStream.
     * 
     * @return The work book.
     * 
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    @Override
    public WorkBook readModel(InputStream inputStream, Map metaData) throws IOException {
        // Every failure inside the try is logged at SEVERE and leaves as an IOException.
        // Parser-configuration, SAX and factory failures keep only their message, while an
        // IOException is rethrown unchanged.
        try {
            // newInstance can throw FactoryConfigurationError, which is an Error rather than an
            // exception, so it needs its own catch branch below.
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Namespace awareness is what makes getLocalName and getURI meaningful. The handler
            // compares attribute URIs against XMLS and element local names against its constants,
            // and neither comparison works with a parser that is not namespace aware.
            saxParserFactory.setNamespaceAware(true);
            // external entities are never needed for a spreadsheet
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // A parser that does not recognise one of these feature names throws
            // SAXNotRecognizedException. That is a SAXException, so the branch below turns it into
            // an IOException.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxParserFactory.newSAXParser();
            Handler handler = new Handler();
            // Parsing is synchronous, so every handler callback has run before parse returns. The
            // stream is closed in finally whether parsing succeeds or fails.
            saxParser.parse(new BufferedInputStream(inputStream), handler);
            // getWorkBook also runs formula calculation for each sheet. It returns null when the
            // document held no Worksheet and no NamedRange element inside Names.
            return handler.getWorkBook();
        } catch (ParserConfigurationException e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            // Only the message is carried over; the cause is not attached to the IOException, so
            // the full stack trace appears only in the log entry above.
            throw new IOException(e.getMessage());
        } catch (SAXException e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            throw new IOException(e.getMessage());
        } catch (FactoryConfigurationError e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            throw new IOException(e.getMessage());
        } catch (IOException e) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            throw e;
        } finally {
            // This runs after the return value or the thrown exception is already determined. If
            // close itself fails, the IOException thrown here takes the place of that result.
            try {
                inputStream.close();
            } catch (IOException e) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
                throw e;
            }
        }
    }

    /**
     * The Handler for XmlWorkBookReader.
     */
    static class Handler extends DefaultHandler {

        /** The spreadsheet namespace. */
        private static final String XMLS = "urn:schemas-microsoft-com:office:spreadsheet";

        /**
         * These element local names are compared by identity in startElement and endElement. That
         * works because Java interns string literals and the handler interns each incoming
         * localName before comparing.
         */
        private static final String WORKSHEET = "Worksheet";
        private static final String TABLE = "Table";
        private static final String COLUMN = "Column";
        private static final String ROW = "Row";
        private static final String CELL = "Cell";
        private static final String DATA = "Data";
        private static final String WORKSHEET_OPTIONS = "WorksheetOptions";
        private static final String SELECTED = "Selected";
        private static final String FREEZE_PANES = "FreezePanes";
        private static final String TOP_ROW_BOTTOM_PANE = "TopRowBottomPane";
        private static final String LEFT_COLUMN_RIGHT_PANE = "LeftColumnRightPane";
        private static final String STYLES = "Styles";
        private static final String STYLE = "Style";
        private static final String ALIGNMENT = "Alignment";
        private static final String BORDERS = "Borders";
        private static final String BORDER = "Border";
        private static final String FONT = "Font";
        private static final String INTERIOR = "Interior";
        private static final String NUMBER_FORMAT = "NumberFormat";
        private static final String NAMES = "Names";
        private static final String NAMED_RANGE = "NamedRange";

        /** The work book. */
        private WorkBook workBook;

        /** The formulas calculated. */
        private boolean formulasCalculated;

        /**
         * Instantiates a new handler.
         */
        public Handler() {
            // do nothing
        }

        /**
         * Gets the work book.
         * 
         * @return The work book.
         */
        public WorkBook getWorkBook() {
            // Formula calculation is held back during parsing, since readTable turns automatic
            // calculation off, and is done here once per workbook. The flag keeps a second call
            // from recalculating. Only sheets whose model is an AbstractDataGridModel are
            // calculated.
            if (workBook != null && !formulasCalculated) {
                for (int i = 0, size = workBook.getSheetCount(); i < size; i++) {
                    WorkSheet workSheet = workBook.getSheet(i);
                    TableModel tableModel = workSheet.getModel();
                    if (tableModel instanceof AbstractDataGridModel) {
                        AbstractDataGridModel dataModel = (AbstractDataGridModel) tableModel;
                        dataModel.calculateFormula();
                    }
                }
                formulasCalculated = true;
            }
            return workBook;
        }

        /** The sheet name. */
        private String sheetName;

        /**
         * Parses the worksheet.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void parseWorksheet(Attributes attributes) throws SAXException {
            // Only the Name attribute in the XMLS namespace is kept, as the sheet name; every
            // other attribute is just logged. Without a Name, sheetName stays null, because
            // endElement clears it after each sheet.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                // Interning lets the == test below compare against the interned XMLS literal. An
                // attribute without a namespace has an empty URI and never matches.
                uri = uri.intern();
                if (uri == XMLS) {
                    if (localName.equals("Name")) {
                        sheetName = attributes.getValue(i);
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("sheetName=" + sheetName);
                        }
                    }
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("localName=" + localName + ",qName=" + qName);
                }
            }
        }

        /** The default row height. */
        private double defaultRowHeight = -1;

        /** The default column width. */
        private int defaultColumnWidth = -1;

        /** The expanded row count. */
        private int expandedRowCount;

        /** The expanded column count. */
        private int expandedColumnCount;

        /** The data model. */
        private AbstractDataGridModel dataModel;

        /** The row size model. */
        private SizeModel rowSizeModel;

        /** The column size model. */
        private SizeModel columnSizeModel;

        /**
         * To row height.
         * 
         * @param defaultRowHeight
         *            The default row height.
         * 
         * @return The row height.
         */
        private static int toRowHeight(double defaultRowHeight) {
            // -1 is the sentinel for an absent DefaultRowHeight and yields 16. Any other value is
            // truncated, so 15.75 gives 15.
            return defaultRowHeight == -1 ? 16 : (int) defaultRowHeight;
        }

        /**
         * Read table.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readTable(Attributes attributes) throws SAXException {
            // Table attributes fix the sheet's starting size and its default row and column sizes.
            // A value that fails to parse is logged and the earlier value stays. Negative counts
            // are ignored, leaving the count at 0 from the reset at the end of the previous Table.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    if (localName.equals("DefaultRowHeight")) {
                        String attributeValue = attributes.getValue(i);
                        try {
                            defaultRowHeight = Double.parseDouble(attributeValue);
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("DefaultColumnWidth")) {
                        String attributeValue = attributes.getValue(i);
                        try {
                            // The width is truncated when parsed, so a DefaultColumnWidth of 54.75
                            // is stored as 54.
                            defaultColumnWidth = (int) Double.parseDouble(attributeValue);
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("ExpandedRowCount")) {
                        String attributeValue = attributes.getValue(i);
                        try {
                            int count = Integer.parseInt(attributeValue);
                            if (count >= 0) {
                                expandedRowCount = count;
                            }
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("ExpandedColumnCount")) {
                        String attributeValue = attributes.getValue(i);
                        try {
                            int count = Integer.parseInt(attributeValue);
                            if (count >= 0) {
                                expandedColumnCount = count;
                            }
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    }
                }
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("defaultRowHeight=" + defaultRowHeight + ",defaultColumnWidth="
                        + defaultColumnWidth + ",rowCount=" + expandedRowCount + ",columnCount="
                        + expandedColumnCount);
            }

            // The model kind follows the global JDataGrid setting at the moment each Table is
            // read. Both kinds start with the expanded counts, and fixRowColumn grows them later
            // if cells lie outside those counts.
            if (JDataGrid.isDefaultLargeModelEnabled()) {
                dataModel = new LargeDataGridModel(expandedRowCount, expandedColumnCount);
            } else {
                dataModel = new DefaultDataGridModel(expandedRowCount, expandedColumnCount);
            }
            // While loading, formulas are not recalculated on each setValueAt, and the model may
            // set cell values and classes by itself. endElement for Worksheet reverses all three
            // settings.
            dataModel.setAutoCalculateFormula(false);
            dataModel.setAutoSetsCellValue(true);
            dataModel.setAutoSetsCellClass(true);
            // A DefaultRowHeight of 12.25 is treated like an absent one, so both give 16 through
            // toRowHeight. A default of 18.5 would give 18.
            rowSizeModel = new DefaultSizeModel("Row Height", expandedRowCount,
                    toRowHeight(defaultRowHeight == 12.25 ? -1 : defaultRowHeight));
            // An absent (-1) or 48 default column width becomes 75. Any other stored width is used
            // unchanged, so 60 stays 60.
            columnSizeModel = new DefaultSizeModel("Column Width",
                    expandedColumnCount,
                    defaultColumnWidth == -1 || defaultColumnWidth == 48 ? 75 : defaultColumnWidth);
        }

        /** The column index. */
        private int columnIndex;

        /** The column hidden. */
        private boolean columnHidden;

        /** The column span. */
        private int columnSpan;

        /** The column width. */
        private double columnWidth;

        /**
         * Read column.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readColumn(Attributes attributes) throws SAXException {
            // Column attributes only fill the pending column fields; finishColumn applies them
            // when the element ends. Without an Index, the column continues from wherever the
            // previous Column left columnIndex.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String attributeValue = attributes.getValue(i);
                    if (localName.equals("Index")) {
                        try {
                            // Index is 1-based in the file and 0-based here, so Index 5 gives 4.
                            // Index 0 or below gives a negative value, which is ignored and leaves
                            // columnIndex unchanged.
                            int index = Integer.parseInt(attributeValue) - 1;
                            if (index >= 0) {
                                columnIndex = index;
                            }
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("AutoFitWidth")) {
                        if (attributeValue.equals("0")) {
                            // false
                        } else if (attributeValue.equals("1")) {
                            // true
                        }
                    } else if (localName.equals("Hidden")) {
                        // Only 0 and 1 are recognised. Any other text leaves columnHidden as the
                        // previous finishColumn reset it, which is false.
                        if (attributeValue.equals("0")) {
                            columnHidden = false;
                        } else if (attributeValue.equals("1")) {
                            columnHidden = true;
                        }
                    } else if (localName.equals("Span")) {
                        try {
                            // Span counts the extra columns after this one that share its
                            // settings. A parse failure leaves 0, meaning the settings apply to
                            // this column alone.
                            columnSpan = Integer.parseInt(attributeValue);
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("StyleID")) {
                    } else if (localName.equals("Width")) {
                        try {
                            // A Width of 0, or no Width at all, means no size is set, because
                            // finishColumn applies only widths above 0. The value is truncated
                            // there, so 40.5 becomes 40.
                            columnWidth = Double.parseDouble(attributeValue);
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Finish column.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void finishColumn() throws SAXException {
            // The loop covers columnIndex through columnIndex + columnSpan inclusive, which is
            // span + 1 columns. At index 1 with Span 2, columns 1, 2 and 3 are set. For each
            // column, Hidden takes precedence over Width.
            for (int i = columnIndex, len = columnIndex + columnSpan; i <= len; i++) {
                if (columnHidden) {
                    columnSizeModel.setVisible(i, false);
                } else {
                    if (columnWidth > 0) {
                        columnSizeModel.setSize(i, (int) columnWidth);
                    }
                }
            }
            // This moves past the block just written, so the next Column without an Index starts
            // right after it: index 1 with span 2 gives 4. The pending values are then cleared so
            // they do not carry into the next Column.
            columnIndex += columnSpan + 1;
            columnHidden = false;
            columnWidth = 0;
            columnSpan = 0;
        }

        /** The row index. */
        private int rowIndex;

        /**
         * Read row.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readRow(Attributes attributes) throws SAXException {
            // Index moves rowIndex and Height sets that row's size. Otherwise rowIndex advances
            // only in endElement, so a Row without an Index follows the previous one.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String attributeValue = attributes.getValue(i);
                    if (localName.equals("Index")) {
                        try {
                            // This is the same 1-based conversion as for columns: Index 3 gives
                            // row 2, and values below 1 are ignored.
                            int index = Integer.parseInt(attributeValue) - 1;
                            if (index >= 0) {
                                rowIndex = index;
                            }
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("Height")) {
                        try {
                            // The height is truncated through toRowHeight and stored only when it
                            // differs from the Table's DefaultRowHeight as parsed. With a default
                            // of 15, a Height of 15.75 gives 15 and is skipped, while 20 is set.
                            // The comparison uses the parsed value, not the 16 used when no
                            // default is given.
                            double rowHeight = Double.parseDouble(attributeValue);
                            int height = toRowHeight(rowHeight);
                            if (height != defaultRowHeight) {
                                rowSizeModel.setSize(rowIndex, height);
                            }
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    }
                }
            }
        }

        /** The row count. */
        private int rowCount;

        /** The column count. */
        private int columnCount;

        /** The merge cells. */
        private Set mergeCells;

        /** The cell column. */
        private int cellColumn;

        /** The merge width. */
        private int mergeAcross;

        /** The merge height. */
        private int mergeDown;

        /** The styles. */
        private Map styles = new HashMap();

        /** The current style. */
        private MutableAttributeSet currentStyle;

        /** The style identifier. */
        private String styleIdentifier;

        /** The style name. */
        private String styleName;

        /** The named range list. */
        private List namedRangeList;

        /**
         * Gets the style attributes.
         * 
         * @return The style attributes.
         */
        private MutableAttributeSet getStyleAttributes() {
            // The set is created lazily, so a Style with no formatting children leaves
            // currentStyle null and is not stored when it ends. Every formatting reader below goes
            // through this method, so they all add to the same set until endElement clears it.
            if (currentStyle == null) {
                currentStyle = new SimpleAttributeSet();
            }
            return currentStyle;
        }

        /** The style id. */
        private String styleId;

        /** The cell formula. */
        private Formula cellFormula;

        /**
         * Read cell.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readCell(Attributes attributes) throws SAXException {
            // Cell attributes set the current cell's column, formula, style ID and merge extent;
            // endElement for Cell uses them and then resets them. Without an Index, the cell sits
            // at cellColumn as advanced by the previous cell.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String attributeValue = attributes.getValue(i);
                    if (localName.equals("Index")) {
                        try {
                            // Index is 1-based, so Index 4 gives column 3. Index 0 or a negative
                            // Index is ignored.
                            int index = Integer.parseInt(attributeValue) - 1;
                            if (index >= 0) {
                                cellColumn = index;
                            }
                        } catch (NumberFormatException e) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null, e);
                            }
                        }
                    } else if (localName.equals("Formula")) {
                        // The formula is parsed without its leading '='. For example, "=A+B" is
                        // handed to the factory as "A+B".
                        if (attributeValue.startsWith("=")) {
                            attributeValue = attributeValue.substring(1);
                        }
                        try {
                            // A parse failure is logged only at FINEST and leaves cellFormula
                            // null. The cell then falls back to its Data type and text instead of
                            // a formula.
                            cellFormula = FormulaFactory.getDefault().createFormula(attributeValue,
                                    null, true);
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine("formula=" + cellFormula);
                            }
                        } catch (ParseException e) {
                            if (logger.isLoggable(Level.FINEST)) {
                                logger.log(Level.FINEST, "parse formula failed", e);
                            }
                        }
                    } else if (localName.equals("StyleID")) {
                        // The ID is looked up in styles only when the Cell ends, so only a Style
                        // element that has already ended can be found.
                        styleId = attributeValue;
                    } else if (localName.equals("MergeAcross")) {
                        try {
                            // MergeAcross and MergeDown count the extra columns and rows beyond
                            // this cell. Negative or unparsable values leave them at 0.
                            int across = Integer.parseInt(attributeValue);
                            if (across >= 0) {
                                mergeAcross = across;
                            }
                        } catch (NumberFormatException ignore) {
                            // ignore format number error
                        }
                    } else if (localName.equals("MergeDown")) {
                        try {
                            int down = Integer.parseInt(attributeValue);
                            if (down >= 0) {
                                mergeDown = down;
                            }
                        } catch (NumberFormatException ignore) {
                            // ignore format number error
                        }
                    }
                }
            }

            // A merge region runs from this cell over mergeDown extra rows and mergeAcross extra
            // columns. At row 2, column 3 with MergeAcross 2 and MergeDown 1, it covers rows 2 to
            // 3 and columns 3 to 5. Regions are collected in a set and merged only when the
            // Worksheet ends.
            if (mergeAcross != 0 || mergeDown != 0) {
                final Cell mergeCell = new Cell(rowIndex, rowIndex + mergeDown, cellColumn,
                        cellColumn + mergeAcross);
                // The set is created on first use for each sheet and set back to null when the
                // sheet ends.
                if (mergeCells == null) {
                    mergeCells = new HashSet();
                }
                mergeCells.add(mergeCell);
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("row=" + rowIndex + ",column=" + cellColumn + ",mergeWidth="
                        + mergeAcross);
            }
        }

        /** The in data. */
        private boolean inData;

        /** The cell type. */
        private Class cellType;

        /**
         * Read data.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readData(Attributes attributes) throws SAXException {
            // The Data Type is mapped to the class the model receives for the cell: Number,
            // String, DateTime as Date, Boolean, and Error as Exception. An unknown Type leaves
            // cellType unchanged, which is null for a fresh cell, so endElement then stores no
            // class or value.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    if (localName.equals("Type")) {
                        String value = attributes.getValue(i);
                        if (value.equals("Number")) {
                            cellType = Number.class;
                        } else if (value.equals("String")) {
                            cellType = String.class;
                        } else if (value.equals("DateTime")) {
                            cellType = Date.class;
                        } else if (value.equals("Boolean")) {
                            cellType = Boolean.class;
                        } else if (value.equals("Error")) {
                            cellType = Exception.class;
                        }
                    }
                }
            }
            // This turns on text collection in characters until the Data element ends.
            inData = true;
        }

        /** The cell value. */
        private Object cellValue;

        /**
         * Characters.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void characters(char[] chars, int off, int len) throws SAXException {
            // SAX may deliver one text node in several calls, so Data text is appended to a
            // StringBuilder kept in cellValue; endElement for Cell turns it into a String. When a
            // formula was parsed for the cell, the text is not collected at all.
            if (inData) {
                String value = new String(chars, off, len);
                if (cellFormula == null) {
                    if (cellValue == null) {
                        cellValue = new StringBuilder(value);
                    } else {
                        StringBuilder sb = (StringBuilder) cellValue;
                        sb.append(value);
                    }
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("current value=" + value);
                }
            } else if (inTopRowBottomPane) {
                // Freeze pane positions are read from the element's text. A chunk that is not an
                // integer, such as whitespace, is logged and leaves the previous value in place.
                String value = new String(chars, off, len);
                try {
                    freezeRow = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                }
            } else if (inLeftColumnRightPane) {
                String value = new String(chars, off, len);
                try {
                    freezeColumn = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                }
            }
        }

        /** The freeze panes. */
        private boolean freezePanes;

        /** The in top row bottom pane. */
        private boolean inTopRowBottomPane;

        /** The freeze row. */
        private int freezeRow;

        /** The in left column right pane. */
        private boolean inLeftColumnRightPane;

        /** The freeze column. */
        private int freezeColumn;

        /**
         * Start document.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void startDocument() throws SAXException {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("start document");
            }
        }

        /**
         * Warning.
         * 
         * @param e
         *            The e.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void warning(SAXParseException e) throws SAXException {
            // DefaultHandler.warning does nothing, so the warning is only logged and parsing goes
            // on.
            super.warning(e);
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
        }

        /**
         * Fatal error.
         * 
         * @param e
         *            The e.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            // DefaultHandler.fatalError rethrows e, so parsing stops here. readModel then logs the
            // exception and turns it into an IOException.
            super.fatalError(e);
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
        }

        /**
         * Error.
         * 
         * @param e
         *            The e.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void error(SAXParseException e) throws SAXException {
            // DefaultHandler.error does nothing, so a recoverable error is logged and parsing
            // continues.
            super.error(e);
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
        }

        /** The in styles. */
        private boolean inStyles;

        /** The in names. */
        private boolean inNames;

        /** The sheet selected. */
        private boolean sheetSelected;

        /**
         * Start element.
         * 
         * @param uri The uri.
         * @param localName The local name.
         * @param qName The name.
         * @param attributes The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // Dispatch uses the local name only; the element's namespace is not checked. Elements
            // with any other name, such as the document root, are ignored.
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "uri=" + uri + ",localName=" + localName + ",qName="
                        + qName + ",attributes=" + attributes);
            }
            // Interning is needed for the == comparisons with the constants below. Without it,
            // each test would fail even when the names are equal.
            localName = localName.intern();
            if (localName == WORKSHEET) {
                parseWorksheet(attributes);
            } else if (localName == TABLE) {
                readTable(attributes);
            } else if (localName == COLUMN) {
                readColumn(attributes);
            } else if (localName == ROW) {
                readRow(attributes);
            } else if (localName == CELL) {
                readCell(attributes);
            } else if (localName == DATA) {
                readData(attributes);
            } else if (localName == WORKSHEET_OPTIONS) {
                // do nothing
            } else if (localName == SELECTED) {
                // These flags are read later for the sheet. Selected marks it as the workbook's
                // selection, FreezePanes enables the freeze cell, and the two pane flags tell
                // characters where to send the element text.
                sheetSelected = true;
            } else if (localName == FREEZE_PANES) {
                freezePanes = true;
            } else if (localName == TOP_ROW_BOTTOM_PANE) {
                inTopRowBottomPane = true;
            } else if (localName == LEFT_COLUMN_RIGHT_PANE) {
                inLeftColumnRightPane = true;
            } else if (localName == STYLES) {
                // Style and NamedRange are read only inside Styles and Names respectively. These
                // flags are what readStyle and readNamedRange check.
                inStyles = true;
            } else if (localName == STYLE) {
                readStyle(attributes);
            } else if (localName == ALIGNMENT) {
                readAlignment(attributes);
            } else if (localName == BORDERS) {
                // do nothing
            } else if (localName == BORDER) {
                readBorder(attributes);
            } else if (localName == FONT) {
                readFont(attributes);
            } else if (localName == INTERIOR) {
                readInterior(attributes);
            } else if (localName == NUMBER_FORMAT) {
                readNumberFormat(attributes);
            } else if (localName == NAMES) {
                inNames = true;
            } else if (localName == NAMED_RANGE) {
                readNamedRange(attributes);
            }
        }

        /**
         * Grows the data model and the size models so that they hold the given cell.
         * 
         * @param row The row.
         * @param column The column.
         */
        private void fixRowColumn(int row, int column) {
            // rowCount and columnCount are high-water marks for the current Table. The column mark
            // includes the cell's merge width: column 3 with MergeAcross 2 needs 6 columns.
            rowCount = Math.max(rowCount, row + 1);
            columnCount = Math.max(columnCount, column + 1 + mergeAcross);
            // The data model only grows here and never shrinks, so the expanded counts from the
            // Table remain a lower bound.
            if (rowCount > dataModel.getRowCount()) {
                dataModel.setRowCount(rowCount);
            }
            if (columnCount > dataModel.getColumnCount()) {
                dataModel.setColumnCount(columnCount);
            }
            // The size models are extended from their current count up to the new last index, with
            // null passed for the added sizes, so they match the data model's extent.
            if (rowCount > rowSizeModel.getCount()) {
                rowSizeModel.addSizes(rowSizeModel.getCount(), rowCount - 1, null);
            }
            if (columnCount > columnSizeModel.getCount()) {
                columnSizeModel.addSizes(columnSizeModel.getCount(), columnCount - 1, null);
            }
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "fixRowColumn row=" + dataModel.getRowCount() + ",column="
                        + dataModel.getColumnCount());
            }
        }

        /**
         * End element.
         * 
         * @param uri The namespace.
         * @param localName The localName.
         * @param qName The name.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // The name is interned for the same identity comparisons as in startElement.
            localName = localName.intern();
            if (localName == WORKSHEET) {
                // Loading is over, so the model stops setting values and classes by itself and
                // again recalculates formulas on change. This reverses the settings made in
                // readTable.
                dataModel.setAutoSetsCellValue(false);
                dataModel.setAutoSetsCellClass(false);
                dataModel.setAutoCalculateFormula(true);

                // Merges are applied only after every cell of the sheet has been stored.
                if (mergeCells != null) {
                    for (Iterator iterator = mergeCells.iterator(); iterator.hasNext();) {
                        Cell cell = (Cell) iterator.next();
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("merge cell=" + cell);
                        }
                        dataModel.merge(cell);
                    }
                }

                // The workbook may already exist if a Names section came before this sheet.
                WorkSheet workSheet = new WorkSheet(sheetName, dataModel);
                if (workBook == null) {
                    workBook = new WorkBook();
                }
                workBook.addSheet(workSheet);
                // If several sheets carry Selected, the last one to end becomes the selection.
                if (sheetSelected) {
                    workBook.setSelectedIndex(workBook.getSheetCount() - 1);
                }

                // The sheet receives the size models built in readTable and grown by fixRowColumn,
                // plus any freeze cell read from the pane elements.
                workSheet.setRowSizeModel(rowSizeModel);
                workSheet.setColumnSizeModel(columnSizeModel);
                if (freezePanes) {
                    workSheet.setFreezeCell(freezeRow, freezeColumn);
                }
                // reset
                sheetName = null;
                // Everything tied to this sheet is cleared so the next Worksheet starts fresh.
                // Styles and the named range list are kept for the whole document.
                dataModel = null;
                sheetSelected = false;
                rowSizeModel = null;
                columnSizeModel = null;
                mergeCells = null;
                freezePanes = false;
                freezeRow = 0;
                freezeColumn = 0;
            } else if (localName == TABLE) {
                // Table-level values go back to their initial states, including the -1 sentinels,
                // so the next Table starts at row 0 and column 0 with no defaults.
                defaultRowHeight = -1;
                defaultColumnWidth = -1;
                expandedRowCount = 0;
                expandedColumnCount = 0;
                rowIndex = 0;
                columnIndex = 0;
                rowCount = 0;
                columnCount = 0;
            } else if (localName == COLUMN) {
                finishColumn();
            } else if (localName == ROW) {
                // The next Row without an Index follows this one, and its cells start again at
                // column 0.
                rowIndex++;
                cellColumn = 0;
                mergeDown = 0;
            } else if (localName == CELL) {
                // The models are grown first so the cell exists before its class, value and
                // attributes are set.
                fixRowColumn(rowIndex, cellColumn);
                // A parsed formula takes precedence over Data: the cell's class becomes Formula
                // and the Formula object itself is stored as the value.
                if (cellFormula != null) {
                    dataModel.setCellClass(Formula.class, rowIndex, cellColumn);
                    dataModel.setValueAt(cellFormula, rowIndex, cellColumn);
                    cellFormula = null;
                    cellType = null;
                } else if (cellType != null) {
                    // For typed data, the class comes from the Data Type and the collected text is
                    // passed as a String. Empty text leaves the class set but no value. A Cell
                    // without a recognised Data Type stores neither.
                    dataModel.setCellClass(cellType, rowIndex, cellColumn);
                    if (cellValue != null) {
                        String value = cellValue.toString();
                        if (value.length() > 0) {
                            dataModel.setValueAt(value, rowIndex, cellColumn);
                        }
                    }
                    cellType = null;
                    cellValue = null;
                }
                // A style ID that is not in styles is dropped without any message.
                if (styleId != null) {
                    AttributeSet as = (AttributeSet) styles.get(styleId);
                    if (as != null) {
                        dataModel.setCellAttributes(as, rowIndex, cellColumn);
                    }
                    styleId = null;
                }
                // The next cell skips the columns covered by a horizontal merge: column 3 with
                // MergeAcross 2 moves on to 6, and a cell with no merge moves on to 4.
                if (mergeAcross != 0) {
                    cellColumn += mergeAcross + 1;
                } else {
                    cellColumn++;
                }
                // Merge extents belong to a single cell and are cleared here so they do not carry
                // over to the next cell.
                mergeAcross = 0;
                mergeDown = 0;
            } else if (localName == DATA) {
                // After this, any text that follows Data inside the same cell is no longer
                // collected.
                inData = false;
            } else if (localName == WORKSHEET_OPTIONS) {
                // do nothing
            } else if (localName == SELECTED) {
                // do nothing
            } else if (localName == FREEZE_PANES) {
                // do nothing
            } else if (localName == TOP_ROW_BOTTOM_PANE) {
                inTopRowBottomPane = false;
            } else if (localName == LEFT_COLUMN_RIGHT_PANE) {
                inLeftColumnRightPane = false;
            } else if (localName == STYLES) {
                inStyles = false;
            } else if (localName == STYLE) {
                // A style is kept only if it has an ID and at least one formatting attribute. Its
                // Name is stored under AttributeSet.NameAttribute, and a later Style with the same
                // ID replaces the earlier one.
                if (styleIdentifier != null && currentStyle != null) {
                    if (styleName != null) {
                        currentStyle.addAttribute(AttributeSet.NameAttribute, styleName);
                    }
                    styles.put(styleIdentifier, currentStyle);
                }
                // These are cleared so the next Style begins with no attributes, ID or name.
                currentStyle = null;
                styleIdentifier = null;
                styleName = null;
            } else if (localName == ALIGNMENT) {
                // do nothing
            } else if (localName == BORDERS) {
                // do nothing
            } else if (localName == BORDER) {
                // do nothing
            } else if (localName == FONT) {
                // do nothing
            } else if (localName == INTERIOR) {
                // do nothing
            } else if (localName == NUMBER_FORMAT) {
                // do nothing
            } else if (localName == NAMES) {
                inNames = false;
            } else if (localName == NAMED_RANGE) {
                // do nothing
            }
        }

        /**
         * Reads the style.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readStyle(Attributes attributes) throws SAXException {
            // A Style outside Styles is ignored here. Its formatting children are still read into
            // currentStyle by the other readers, but the Style is not stored when it ends because
            // it has no identifier.
            if (!inStyles) {
                return;
            }
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    if (localName.equals("ID")) {
                        // ID is the key that a Cell's StyleID is later looked up by. Name is
                        // attached as the style's name attribute when the Style ends.
                        styleIdentifier = attributes.getValue(i);
                    } else if (localName.equals("Name")) {
                        styleName = attributes.getValue(i);
                    }
                }
            }
        }

        /**
         * Reads alignment.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readAlignment(Attributes attributes) throws SAXException {
            // Vertical values Top, Center, Bottom and Justify become 0 to 3, in that order, for
            // CellStyle. Horizontal values map to the matching StyleConstants ALIGN constants.
            // Unknown values leave the style untouched.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    if (localName.equals("Vertical")) {
                        String value = attributes.getValue(i);
                        int al = -1;
                        if (value.equals("Top")) {
                            al = 0;
                        } else if (value.equals("Center")) {
                            al = 1;
                        } else if (value.equals("Bottom")) {
                            al = 2;
                        } else if (value.equals("Justify")) {
                            al = 3;
                        }
                        if (al != -1) {
                            CellStyle.setVerticalAlignment(getStyleAttributes(), al);
                        }
                    } else if (localName.equals("Horizontal")) {
                        String value = attributes.getValue(i);
                        int al = -1;
                        if (value.equals("Left")) {
                            al = StyleConstants.ALIGN_LEFT;
                        } else if (value.equals("Center")) {
                            al = StyleConstants.ALIGN_CENTER;
                        } else if (value.equals("Right")) {
                            al = StyleConstants.ALIGN_RIGHT;
                        } else if (value.equals("Justify")) {
                            al = StyleConstants.ALIGN_JUSTIFIED;
                        }
                        if (al != -1) {
                            StyleConstants.setAlignment(getStyleAttributes(), al);
                        }
                    }
                }
            }
        }

        /**
         * Reads border.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readBorder(Attributes attributes) throws SAXException {
            // Position, weight and color are collected from one Border element, and then at most
            // one border attribute is added, keyed by the position.
            Object key = null;
            double width = 0;
            Color color = null;
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String attributeValue = attributes.getValue(i);
                    if (localName.equals("Position")) {
                        if (attributeValue.equals("Top")) {
                            key = CellStyle.TOP_BORDER;
                        } else if (attributeValue.equals("Left")) {
                            key = CellStyle.LEFT_BORDER;
                        } else if (attributeValue.equals("Bottom")) {
                            key = CellStyle.BOTTOM_BORDER;
                        } else if (attributeValue.equals("Right")) {
                            key = CellStyle.RIGHT_BORDER;
                        } else if (attributeValue.equals("DiagonalRight")) {
                            // DiagonalRight maps to the up border and DiagonalLeft to the down
                            // border.
                            key = CellStyle.UP_BORDER;
                        } else if (attributeValue.equals("DiagonalLeft")) {
                            key = CellStyle.DOWN_BORDER;
                        }
                    } else if (localName.equals("LineStyle")) {
                        if (attributeValue.equals("Continuous")) {
                        }
                    } else if (localName.equals("Weight")) {
                        try {
                            width = Double.parseDouble(attributeValue);
                        } catch (NumberFormatException ignore) {
                            // ignore format number error
                        }
                    } else if (localName.equals("Color")) {
                        // Automatic leaves color null, and it is passed to the Border that way.
                        if (!attributeValue.equals("Automatic")) {
                            color = SwingUtils.parseColor(attributeValue);
                        }
                    }
                }
            }
            CellStyle.Border border = null;
            // No border is made for a weight of 0, a missing weight, or one that fails to parse.
            // Weight 1 uses the color-only constructor, and any other weight uses a BasicStroke of
            // that width, so 2 gives a 2.0 stroke. An unknown position also yields no attribute.
            if (width > 0) {
                if (width == 1) {
                    border = new CellStyle.Border(color);
                } else {
                    border = new CellStyle.Border(color, new BasicStroke((float) width));
                }
            }
            if (border != null && key != null) {
                getStyleAttributes().addAttribute(key, border);
            }
        }

        /**
         * Reads font.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readFont(Attributes attributes) throws SAXException {
            // Each recognised Font attribute is written into the current style, and numbers that
            // fail to parse are skipped.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String value = attributes.getValue(i);
                    if (localName.equals("FontName")) {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("value=" + value);
                        }
                        StyleConstants.setFontFamily(getStyleAttributes(), value);
                    } else if (localName.equals("Size")) {
                        try {
                            // The file's size is raised by 2 before it is stored, so Size 10 gives
                            // 12. A fractional size such as 10.5 fails parseInt and is skipped.
                            int fontSize = Integer.parseInt(value) + 2;
                            StyleConstants.setFontSize(getStyleAttributes(), fontSize);
                        } catch (NumberFormatException ignore) {
                            // ignore format number error
                        }
                    } else if (localName.equals("Bold")) {
                        try {
                            int bold = Integer.parseInt(value);
                            // Only the value 1 turns bold on; 0 or any other number leaves the
                            // style without a bold entry. Italic below follows the same rule.
                            if (bold == 1) {
                                StyleConstants.setBold(getStyleAttributes(), true);
                            }
                        } catch (NumberFormatException ignore) {
                            // ignore format number error
                        }
                    } else if (localName.equals("Italic")) {
                        try {
                            int italic = Integer.parseInt(value);
                            if (italic == 1) {
                                StyleConstants.setItalic(getStyleAttributes(), true);
                            }
                        } catch (NumberFormatException ignore) {
                            // ignore format number error
                        }
                    } else if (localName.equals("Color")) {
                        // Automatic, or any color that parseColor returns null for, leaves the
                        // foreground unset.
                        if (!value.equals("Automatic")) {
                            Color color = SwingUtils.parseColor(value);
                            if (color != null) {
                                StyleConstants.setForeground(getStyleAttributes(), color);
                            }
                        }
                    } else if (localName.equals("Underline")) {
                        // Underline and VerticalAlign values map one to one onto CellStyle and
                        // StyleConstants settings, and unknown values are ignored.
                        if (value.equals("Single")) {
                            CellStyle.setUnderlineStyle(getStyleAttributes(),
                                    CellStyle.UnderlineStyle.SINGLE);
                        } else if (value.equals("Double")) {
                            CellStyle.setUnderlineStyle(getStyleAttributes(),
                                    CellStyle.UnderlineStyle.DOUBLE);
                        } else if (value.equals("SingleAccounting")) {
                            CellStyle.setUnderlineStyle(getStyleAttributes(),
                                    CellStyle.UnderlineStyle.SINGLE_ACCOUNTING);
                        } else if (value.equals("DoubleAccounting")) {
                            CellStyle.setUnderlineStyle(getStyleAttributes(),
                                    CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING);
                        }
                    } else if (localName.equals("StrikeThrough")) {
                        if (value.equals("1")) {
                            StyleConstants.setStrikeThrough(getStyleAttributes(), true);
                        }
                    } else if (localName.equals("VerticalAlign")) {
                        if (value.equals("Subscript")) {
                            StyleConstants.setSubscript(getStyleAttributes(), true);
                        } else if (value.equals("Superscript")) {
                            StyleConstants.setSuperscript(getStyleAttributes(), true);
                        }
                    }
                }
            }
        }

        /**
         * Reads interior.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readInterior(Attributes attributes) throws SAXException {
            // Only Color affects the style, where it becomes the background. A value that
            // parseColor cannot read is skipped.
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String value = attributes.getValue(i);
                    if (localName.equals("Color")) {
                        Color color = SwingUtils.parseColor(value);
                        if (color != null) {
                            StyleConstants.setBackground(getStyleAttributes(), color);
                        }
                    } else if (localName.equals("Pattern")) {
                        if (value.equals("Solid")) {
                        }
                    }
                }
            }
        }

        /**
         * Reads number format.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readNumberFormat(Attributes attributes) throws SAXException {
            // The Format attribute is mapped to a java.text.Format. Named formats use the JDK
            // factories in the default locale, except Euro Currency, which uses the currency
            // format for Locale.GERMANY. Scientific and the boolean word formats come from
            // FormatStyle, and any other text is tried as a DecimalFormat pattern.
            Format format = null;
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String value = attributes.getValue(i);
                    if (localName.equals("Format")) {
                        if (value.equals("General")) {
                            // do nothing
                        } else if (value.equals("General Number")) {
                            format = NumberFormat.getInstance();
                        } else if (value.equals("General Date")) {
                            format = DateFormat.getDateInstance();
                        } else if (value.equals("Long Date")) {
                            format = DateFormat.getDateInstance(DateFormat.LONG);
                        } else if (value.equals("Medium Date")) {
                            format = DateFormat.getDateInstance(DateFormat.MEDIUM);
                        } else if (value.equals("Short Date")) {
                            format = DateFormat.getDateInstance(DateFormat.SHORT);
                        } else if (value.equals("Long Time")) {
                            format = DateFormat.getTimeInstance(DateFormat.LONG);
                        } else if (value.equals("Medium Time")) {
                            format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                        } else if (value.equals("Short Time")) {
                            format = DateFormat.getTimeInstance(DateFormat.SHORT);
                        } else if (value.equals("Currency")) {
                            format = NumberFormat.getCurrencyInstance();
                        } else if (value.equals("Euro Currency")) {
                            format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
                        } else if (value.equals("Fixed")) {
                            format = NumberFormat.getInstance();
                        } else if (value.equals("Standard")) {
                            format = NumberFormat.getInstance();
                        } else if (value.equals("Percent")) {
                            format = NumberFormat.getPercentInstance();
                        } else if (value.equals("Scientific")) {
                            format = FormatStyle.SCIENTIFIC_NUMBER.createFormat(null);
                        } else if (value.equals("Yes/No")) {
                            format = FormatStyle.YES_NO.createFormat(null);
                        } else if (value.equals("True/False")) {
                            format = FormatStyle.TRUE_FALSE.createFormat(null);
                        } else if (value.equals("On/Off")) {
                            format = FormatStyle.ON_OFF.createFormat(null);
                        } else {
                            try {
                                format = new DecimalFormat(value);
                            } catch (IllegalArgumentException ignore) {
                                // unsupported pattern, keep general format
                            }
                        }
                    }
                }
            }
            // This is called even when format is null, as it is for General or a pattern
            // DecimalFormat rejects, so CellStyle.setFormat always runs and currentStyle is
            // created in either case.
            CellStyle.setFormat(getStyleAttributes(), format);
        }

        /**
         * Read named range.
         * 
         * @param attributes
         *            The attributes.
         * 
         * @throws SAXException
         *             the sAX exception.
         */
        private void readNamedRange(Attributes attributes) throws SAXException {
            // A NamedRange outside Names is ignored. Name and RefersTo are taken only from
            // attributes in the XMLS namespace.
            if (!inNames) {
                return;
            }
            String name = null;
            String refersTo = null;
            int attributesLength = attributes.getLength();
            for (int i = 0; i < attributesLength; i++) {
                String localName = attributes.getLocalName(i);
                String qName = attributes.getQName(i);
                String uri = attributes.getURI(i);
                uri = uri.intern();
                if (uri == XMLS) {
                    String value = attributes.getValue(i);
                    if (localName.equals("Name")) {
                        name = value;
                    } else if (localName.equals("RefersTo")) {
                        refersTo = value;
                    }
                }
            }
            NamedRange namedRange = createNamedRange(name, refersTo);
            if (namedRangeList == null) {
                // The list comes from ModelFactory's combo box model, cast to List, and is created
                // once per document. It is given to the workbook, which is created here if no
                // sheet has ended yet, and later ranges are appended to the same list.
                namedRangeList = (List) ModelFactory.createDefaultComboBoxModel();
                if (workBook == null) {
                    workBook = new WorkBook();
                }
                workBook.setNamedRangeList(namedRangeList);
            }
            namedRangeList.add(namedRange);
        }

        /**
         * Creates the named range.
         * 
         * @param name The name.
         * @param refersTo The refer to.
         * 
         * @return The NamedRange.
         */
        private static NamedRange createNamedRange(String name, String refersTo) {
            // RefersTo may list several ranges, separated by commas, after an optional '='. For
            // example, "=X,Y" gives the tokens X and Y, each parsed by Range.valueOf. A token that
            // fails to parse is logged and left out, so the NamedRange can hold fewer ranges than
            // listed, or none.
            if (refersTo.startsWith("=")) {
                refersTo = refersTo.substring(1);
            }
            List rangeList = new ArrayList();
            StringTokenizer st = new StringTokenizer(refersTo, ",");
            while (st.hasMoreTokens()) {
                String rangeString = st.nextToken();
                try {
                    Range range = Range.valueOf(rangeString);
                    rangeList.add(range);
                } catch (ParseException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                }
            }
            Range[] ranges = (Range[]) rangeList.toArray(new Range[rangeList.size()]);
            NamedRange namedRange = new NamedRange(name, ranges);
            return namedRange;
        }
    }
}

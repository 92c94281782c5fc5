/*
 * Reads and writes Swing table models as delimited text (tab for txt, comma for csv) or as an HTML
 * table, picking a strict or a loose text dialect by the enable-loose-format option. Each public
 * call builds a new reader or writer object whose fields hold the delimiter, the quote character
 * or the parse state for that one call. The strict dialect escapes special characters with
 * backslashes and reads line by line, while the loose dialect doubles quote characters and lets
 * quoted values span lines. Readers fill a DefaultDataGridModel from a list of row lists, and the
 * HTML reader and writer also carry row and column spans. Every reader and writer closes the
 * stream it is given and logs a failure to close instead of throwing it.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.ParserDelegator;

/// @see ModelIO
/// @see TableModel
/// @see DataGridModel
class TableModelIO implements ModelIO.ITableModelIO
{
    public TableModelIO()
    {
    }

    /**
     * Builds a new map with a tab delimiter and a double-quote default, then copies the caller's
     * entries over them, so a caller's delimiter-string or quote-char wins. The caller's map is
     * not modified, and a null map yields just the defaults.
     */
    private static Map tabOptions(Map options)
    {
        final Map opts;
        (opts = new HashMap(2)).put("delimiter-string", "\t");
        opts.put("quote-char", new Character('"'));
        if(options != null)opts.putAll(options);
        return opts;
    }

    /**
     * Same as tabOptions, but with a comma as the default delimiter.
     */
    private static Map csvOptions(Map options)
    {
        final Map opts;
        (opts = new HashMap(2)).put("delimiter-string", ",");
        opts.put("quote-char", new Character('"'));
        if(options != null)opts.putAll(options);
        return opts;
    }

    /**
     * Dispatches on format, ignoring case. For txt and csv it merges in the defaults, then the
     * enable-loose-format flag (false when absent) picks the loose reader when true and the strict
     * reader otherwise. For html and htm it uses the HTML reader, which gets the caller's options
     * unchanged. Any other format, including null, throws UnsupportedOperationException.
     */
    public TableModel readTableModel(
        Reader reader,
        String format,
        Map options) throws IOException
    {
        if(("txt").equalsIgnoreCase(format))
        {
            boolean ok;
            // The merged map replaces the options parameter here, so the chosen reader sees the
            // defaults plus the caller's overrides.
            if((ok = SwingUtils.getBoolean(
                options = tabOptions(options),
                "enable-loose-format",
                Boolean.FALSE
            ).booleanValue()))
            {
                return (new PlainTableModelReader()).readModel(reader, options);
            }
            else
            if(!ok)
            {
                return (new PlainTableModelReader0()).readModel(reader, options);
            }
        }
        else
        if(("csv").equalsIgnoreCase(format))
        {
            boolean ok;
            if((ok = SwingUtils.getBoolean(
                options = csvOptions(options),
                "enable-loose-format",
                Boolean.FALSE
            ).booleanValue()))
            {
                return (new PlainTableModelReader()).readModel(reader, options);
            }
            else
            if(!ok)
            {
                return (new PlainTableModelReader0()).readModel(reader, options);
            }
        }
        else
        if (("html").equalsIgnoreCase(format) ||
            ("htm").equalsIgnoreCase(format))
        {
            return (new HTMLTableModelReader()).readModel(reader, options);
        }
        // Reached only for formats that match none of the branches above, because each txt and csv
        // branch returns for both values of the flag.
        throw new UnsupportedOperationException();
    }

    /**
     * Mirrors readTableModel: the flag defaults to false, which selects the strict writer, so a
     * caller passing the same options to both methods gets matching dialects on both sides.
     */
    public void writeTableModel(
        TableModel model,
        String format,
        Map options,
        Writer writer) throws IOException
    {
        if(("txt").equalsIgnoreCase(format))
        {
            boolean ok;
            // The merged map is also what the chosen writer receives, so it carries the default
            // delimiter and quote character.
            if(!(ok = SwingUtils.getBoolean(
                options = tabOptions(options),
                "enable-loose-format",
                Boolean.FALSE
            ).booleanValue()))
            {
                (new PlainTableModelWriter0()).writeModel(model, options, writer);
            }
            else
            if(ok)
            {
                (new PlainTableModelWriter()).writeModel(model, options, writer);
            }
        }
        else
        if(("csv").equalsIgnoreCase(format))
        {
            boolean ok;
            if(!(ok = SwingUtils.getBoolean(
                options = csvOptions(options),
                "enable-loose-format",
                Boolean.FALSE
            ).booleanValue()))
            {
                (new PlainTableModelWriter0()).writeModel(model, options, writer);
            }
            else
            if(ok)
            {
                (new PlainTableModelWriter()).writeModel(model, options, writer);
            }
        }
        else
        if(("html").equalsIgnoreCase(format) ||
            ("htm").equalsIgnoreCase(format))
        {
            (new HTMLTableModelWriter()).writeModel(model, options, writer);
        }
        else
        {
            throw new UnsupportedOperationException();
        }
    }

    ///////////////////////////////////////////////////////////////

    /// 严格模式
    static class PlainTableModelReader0 extends TableModelReader
    {
        /**
         * Set from the options on each readModel call. Every character of this string counts as a
         * field separator, so a string such as ",;" splits on either character. readTableModel
         * supplies a default through tabOptions or csvOptions.
         */
        private String delimiter;
        /**
         * When this character both starts and ends a trimmed field, the field counts as quoted; it
         * defaults to a double quote.
         */
        private char quoteChar;

        /**
         * Splits each line from readLine into fields at delimiter characters, keeping each
         * backslash together with the character after it so that an escaped delimiter stays in the
         * field; unquote then resolves escapes and quotes. Rows may differ in length, and the
         * model gets as many columns as the longest row. Example with a comma delimiter: the line
         * a,\,b,,c gives the fields a, then ",b", then null, then c.
         */
        @Override
        public TableModel readModel(final Reader reader0, final Map options) throws IOException
        {
            delimiter = SwingUtils.getStringOrDefault(options, "delimiter-string", (String)null);
            quoteChar = SwingUtils.getCharOrDefault(options, "quote-char", '"').charValue();

            Reader reader;
            // Wrapped only when needed, because readLine exists only on BufferedReader; the cast
            // in the loop below relies on this.
            if(!(reader0 instanceof BufferedReader))
            {
                reader = new BufferedReader(reader0);
            }
            else
            {
                reader = reader0;
            }
            try
            {
                int maxWidth = 0;
                // Each row is a List of Strings with null for empty fields; the rows are passed to
                // fillValue as an array.
                final List rows = new ArrayList();
                List row;
                int i, len;
                char ch;
                final StringBuffer buff = new StringBuffer();
                String line;

                // readLine strips the line terminator, so a record cannot hold a raw line break;
                // the strict writer encodes one as \n instead.
                while((line = ((BufferedReader)reader).readLine()) != null)
                {
                    row = new ArrayList();
                    len = line.length();
                    for(i=0; i<len; i++)
                    {
                        ch = line.charAt(i);
                        if(delimiter.indexOf(ch) != -1)
                        {
                            addField(row, buff);
                        }
                        else
                        if(ch == '\\')
                        {
                            // The pair is copied unchanged here and decoded later in unquote.
                            // Consuming the next character now keeps an escaped delimiter or quote
                            // from acting as one.
                            buff.append(ch);
                            // A backslash that ends the line is kept as a literal backslash.
                            ch = i + 1 < len ? line.charAt(++i) : '\\';
                            buff.append(ch);
                        }
                        else
                        {
                            buff.append(ch);
                        }
                    }
                    // The text after the last delimiter is the final field, so a line ending in a
                    // delimiter adds a null field and an empty line yields a one-field row holding
                    // null.
                    addField(row, buff);
                    rows.add(row);

                    // track the widest row we're seeing
                    maxWidth = Math.max(maxWidth, row.size());
                }

                // The model is sized from the collected rows; with no lines it is 0 by 0 and
                // fillValue is skipped.
                final DefaultDataGridModel r = new DefaultDataGridModel(rows.size(), maxWidth);

                if(rows.size() > 0 && maxWidth > 0)
                    r.fillValue(
                        new Cell(0, rows.size()-1, 0, maxWidth-1),
                        (List[])rows.toArray(new List[rows.size()])
                    );

                return r;
            }
            finally
            {
                // A close failure is only logged, so that it does not replace an exception already
                // thrown from the try block.
                try
                {
                    // This also closes the caller's reader, since BufferedReader.close closes the
                    // reader it wraps.
                    reader.close();
                }
                catch(IOException ex)
                {
                    if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        /**
         * An empty buffer means nothing stood between two delimiters or at a line end. Otherwise
         * the text is decoded by unquote and the buffer is cleared for the next field.
         */
        private void addField(final List row, final StringBuffer buff)
        {
            if(buff.length() > 0)
            {
                row.add(unquote(buff.toString()));
                buff.setLength(0);
            }
            else
            {
                // null represents an empty field
                row.add(null);
            }
        }

        /**
         * Trims the field and decodes backslash escapes: \r, \n, \t and \f become control
         * characters, and any other escaped character stands for itself, so \\ gives one
         * backslash. It then drops the first and last characters when the trimmed text began with
         * the quote character. Trimming before quote removal lets a quoted value keep its edge
         * spaces: the field " a " yields a with one space on each side. A field that opens with
         * the quote character but does not end with it throws IllegalArgumentException.
         */
        private String unquote(final String s)
        {
            final String s1;
            int len;
            // A field of only spaces trims to the empty string, which is returned as is rather
            // than as null.
            if((len = (s1 = s.trim()).length()) == 0)return s1;
            char ch;
            boolean unquote = s1.charAt(0) == quoteChar;
            if(unquote && s1.charAt(s1.length() - 1) != quoteChar)
            {
                throw new IllegalArgumentException("invalid csv file");
            }
            final StringBuilder sb = new StringBuilder(len);
            for(int i=0;i < len;)
            {
                ch = s1.charAt(i++);
                if(ch == '\\')
                {
                    ch = s1.charAt(i++);
                    switch(ch)
                    {
                        case 'r':
                            ch = '\r';
                            break;
                        case 'n':
                            ch = '\n';
                            break;
                        case 't':
                            ch = '\t';
                            break;
                        case 'f':
                            ch = '\f';
                            break;
                    }
                }
                sb.append(ch);
            }
            // Quotes are stripped after decoding, so an escaped quote inside the value survives:
            // the field "a\"b" decodes to "a"b" and yields a"b.
            if(unquote)
            {
                sb.deleteCharAt(0);
                sb.deleteCharAt(sb.length()-1);
            }
            return sb.toString();
        }
    }

    /// 严格模式
    static class PlainTableModelWriter0 extends TableModelWriter
    {
        /**
         * Only the first character is written between fields, but formatField escapes every
         * character of the string inside values.
         */
        private String delimiter;
        private char quoteChar;

        /**
         * Writes an optional header line of column names, then one line per row, with values
         * joined by the first delimiter character and each passed through formatField. The header
         * puts a delimiter after every name, including the last, while data lines have none after
         * the last value. When table-show-column-header is absent, no header is written. The
         * writer is flushed and then closed, which also closes the caller's writer.
         */
        @Override
        public void writeModel(
            TableModel source,
            Map options,
            Writer writer0) throws IOException
        {
            delimiter = SwingUtils.getStringOrDefault(options, "delimiter-string", (String)null);
            quoteChar = SwingUtils.getCharOrDefault(options, "quote-char", '"').charValue();
            boolean showcolumn = SwingUtils.getBoolean(options,
                "table-show-column-header", Boolean.valueOf(false)).booleanValue();

            BufferedWriter writer;
            // Wrapped so that newLine is available. newLine writes the platform line separator,
            // which the strict reader's readLine recognises whether it is \n, \r or \r\n.
            if(!(writer0 instanceof BufferedWriter))
                writer = new BufferedWriter(writer0);
            else
                writer = (BufferedWriter)writer0;
            try
            {
                int nrows = source.getRowCount();
                int ncols = source.getColumnCount();
                char delimiterChar = delimiter.charAt(0);

                // write the table column header
                if(showcolumn)
                {
                    for(int i=0,cc=source.getColumnCount();i < cc;i++)
                    {
                        writer.write(formatField(source.getColumnName(i)));
                        writer.write(delimiterChar);
                    }
                    writer.newLine();
                }

                for(int r=0,c;r < nrows;r++)
                {
                    for(c=0;c < ncols-1;c++)
                    {
                        writer.write(formatField(source.getValueAt(r, c)));
                        writer.write(delimiterChar);
                    }
                    // After the inner loop c equals ncols-1, so the last column is written without
                    // a trailing delimiter.
                    writer.write(formatField(source.getValueAt(r, c)));
                    writer.newLine();
                }
                writer.flush();
            }
            finally
            {
                try
                {
                    writer.close();
                }
                catch(IOException ex)
                {
                    if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        /**
         * Escapes each delimiter character, the quote character and the backslash with a
         * backslash, and turns newline, CR, form feed and tab into \n, \r, \f and \t. A tab that
         * is a delimiter character instead gets a backslash followed by the tab, because the
         * delimiter test comes first. Null becomes the empty string. The value is wrapped in
         * quotes when it starts or ends with a space or contains a delimiter or quote character,
         * because the strict reader trims unquoted fields. With a comma delimiter, a space
         * followed by a,b is written as " a\,b", which reads back unchanged.
         */
        private String formatField(Object v)
        {
            String s0;
            if((s0 = v == null? "": v.toString()) == null)s0 = "";
            final String s = s0;
            int len;
            if((len = s.length()) == 0)return s;
            char ch;
            // A leading space already forces quoting.
            boolean quote = (ch = s.charAt(0)) == ' ';
            for(int i=0;i < len;i++)
            {
                ch = s.charAt(i);
                if(delimiter.indexOf(ch)!=-1 || (ch == quoteChar))
                    quote = true;
            }
            // ch still holds the last character left by the loop, so this check catches a trailing
            // space.
            if(ch == ' ')
                quote = true;

            //1 build
            final StringBuilder sb1 = new StringBuilder(len << 1);
            // A capacity of twice the length fits the case where every character gains a
            // backslash; the two quote characters may make it grow.
            for(int j=0;j < len;j++)
            {
                ch = s.charAt(j);
                if(delimiter.indexOf(ch) != -1)
                {
                    sb1.append('\\');
                    sb1.append(ch);
                }
                else
                if(ch == quoteChar)
                {
                    sb1.append('\\');
                    sb1.append(quoteChar);
                }
                else
                switch(ch)
                {
                case '\n':
                    sb1.append('\\');
                    sb1.append('n');
                    break;
                case '\r':
                    sb1.append('\\');
                    sb1.append('r');
                    break;
                case '\f':
                    sb1.append('\\');
                    sb1.append('f');
                    break;
                case '\t':
                    sb1.append('\\');
                    sb1.append('t');
                    break;
                case '\\':
                    sb1.append('\\');
                    sb1.append('\\');
                    break;
                default:
                    sb1.append(ch);
                }
            }
            //2 sign
            if(quote)
            {
                sb1.insert(0, quoteChar);
                sb1.append(quoteChar);
            }
            return sb1.toString();
        }
    }

    static class HTMLTableModelReader extends TableModelReader
    {
        // parser state
        private boolean inRow, inCell;
        /**
         * Counts open TABLE tags. Text and rows are collected only at depth 1, and a start tag
         * seen above depth 1 aborts the parse.
         */
        private int tableDepth;

        // the table we're constructing
        private List rows = new ArrayList();
        /**
         * Holds the cells of the TR being read. Its size is the index of the next column, which
         * the span logic depends on; it is null between rows.
         */
        private List currentRow;

        // the contents of the current cell
        private StringBuilder cellText;

        // the widest row seen so far
        private int columnCount;
        // cells spanning several rows or columns
        private List spanCells;

        // the largest colspan and rowspan values allowed for a table cell in html
        private static final int MAX_COLSPAN = 1000;
        private static final int MAX_ROWSPAN = 65534;

        /**
         * Reads a span attribute, taking 1 when the attribute is absent, and clamps the result to
         * the range 1 to max. For example, rowspan="0" gives 1 and colspan="5000" gives 1000.
         */
        private static int spanValue(MutableAttributeSet attrs, HTML.Attribute key, int max)
        {
            int v = HTML.getIntegerAttributeValue(attrs, key, 1);
            return v < 1 ? 1 : Math.min(v, max);
        }

        // adds null placeholders for spans from earlier rows that cover the next column of the row
        private void addCoveredPlaceholders()
        {
            if(spanCells == null)return;
            // The current row is not yet in rows, so rows.size() is its index.
            int rowIndex = rows.size();
            // Repeats until no span matches, because padding moves the column index and another
            // span may start right where the first ended. Example: row 0 holds A with rowspan 2
            // and then B; on row 1, before cell C, the span over column 0 adds one null, so C
            // lands in column 1.
            for(boolean found = true; found;)
            {
                found = false;
                for(int i = spanCells.size() - 1; i >= 0; i--)
                {
                    Cell span = (Cell)spanCells.get(i);
                    if(span.getFirstRow() < rowIndex && span.containsRow(rowIndex) &&
                        span.getFirstColumn() == currentRow.size())
                    {
                        currentRow.addAll(Collections.nCopies(span.getWidth(), null));
                        found = true;
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole document with Swing's HTML parser, which drives the Callback below and
         * fills this object's fields; buildModel then turns those fields into a model. The fields
         * are not reset here, and readTableModel creates a new reader for each call.
         */
        @Override
        public TableModel readModel(Reader reader0, Map options) throws IOException
        {
            if(!(reader0 instanceof BufferedReader))reader0 = new BufferedReader(reader0);

            // The true argument tells the parser to ignore a charset declared inside the document.
            try
            {
                (new ParserDelegator()).parse(reader0, new Callback(), true);
                final TableModel model = buildModel();
                return model;
            }
            finally
            {
                try
                {
                    reader0.close();
                }
                catch(IOException ex)
                {
                    if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        /**
         * Sizes the model from the row count and the widest row, fills in the values, then merges
         * each recorded span. Nothing is filled or merged when no rows or no columns were found. A
         * row can be shorter than columnCount, for example when an earlier rowspan covers its last
         * columns, because placeholders are added only before a cell.
         */
        private DataGridModel buildModel()
        {
            if(rows == null)return null;

            final DefaultDataGridModel m = new DefaultDataGridModel(rows.size(), columnCount);
            if(rows.size() > 0 && columnCount > 0)
            {
                m.fillValue(
                    new Cell(0, rows.size() - 1, 0, columnCount - 1),
                    (List[])rows.toArray(new List[rows.size()])
                );

                if(spanCells != null)
                {
                    for(int i = 0,size = spanCells.size(); i < size; ++i)
                        m.merge((Cell)spanCells.get(i));
                }
            }

            return m;
        }

        /**
         * Receives parser events and writes into the enclosing reader's fields. After one
         * top-level table closes, a later one brings the depth back to 1, so its rows are added to
         * the same list.
         */
        private class Callback extends HTMLEditorKit.ParserCallback
        {
            // we only care about text content within tables
            @Override
            public void handleText(char[] data, int pos)
            {
                // Text for one cell may arrive in several pieces, so it is appended. cellText
                // stays null for a cell without text, which becomes a null value.
                if(tableDepth == 1 && inRow && inCell)
                {
                    if(cellText == null)
                        cellText = new StringBuilder();
                    cellText.append(data);
                }
            }

            // TH cells are treated like TD cells
            @Override
            public void handleStartTag(
                HTML.Tag tag,
                MutableAttributeSet attrs,
                int pos)
            {
                // The depth is raised before the check, so the start tag of a nested inner TABLE
                // is the one that throws, which ends the parse.
                if(tag == HTML.Tag.TABLE)tableDepth++;

                if(tableDepth > 1)
                {
                    throw new UnsupportedOperationException("Unable support nested table in the html");
                }

                if(tableDepth == 1)
                {
                    if(tag == HTML.Tag.TR)
                    {
                        inRow = true;
                        currentRow = new ArrayList();
                    }
                    else
                    if(tag == HTML.Tag.TD || tag == HTML.Tag.TH)
                    {
                        // Placeholders for spans from earlier rows are added first, so that
                        // currentRow.size() below is this cell's real column.
                        inCell = true;
                        addCoveredPlaceholders();
                        int colSpan = spanValue(
                            attrs, HTML.Attribute.COLSPAN, MAX_COLSPAN);
                        int rowSpan = spanValue(
                            attrs, HTML.Attribute.ROWSPAN, MAX_ROWSPAN);
                        // Only cells larger than one by one are recorded. The Cell receives first
                        // row, last row, first column and last column; for example, colspan 3 at
                        // row 2, column 1 gives rows 2 to 2 and columns 1 to 3.
                        if(colSpan > 1 || rowSpan > 1)
                        {
                            int rowIndex = rows.size();
                            int columnIndex = currentRow.size();

                            if(spanCells == null)
                                spanCells = new ArrayList();

                            spanCells.add(
                                new Cell(
                                    rowIndex,
                                    rowIndex + rowSpan - 1,
                                    columnIndex,
                                    columnIndex + colSpan - 1
                                )
                            );
                        }
                    }
                }
            }

            @Override
            public void handleEndTag(HTML.Tag tag, int pos)
            {
                // The depth drops first, so the closing TABLE tag itself is handled at depth 0 and
                // ignored.
                if(tag == HTML.Tag.TABLE)tableDepth--;

                if(tableDepth == 1)
                {
                    if(tag == HTML.Tag.TR)
                    {
                        // The finished row joins rows only here, which is why rows.size() is the
                        // current row's index while its cells are read.
                        rows.add(currentRow);
                        columnCount = Math.max(columnCount, currentRow.size());
                        currentRow = null;
                        inRow = false;
                    }
                    else
                    if(tag == HTML.Tag.TD || tag == HTML.Tag.TH)
                    {
                        int rowIndex = rows.size();
                        int columnIndex = currentRow.size();
                        Object text = cellText != null
                            ? cellText.toString()
                            : null;
                        Cell span = null;
                        if(spanCells != null)
                        {
                            // Searches newest first for a span whose first column is the current
                            // column and which covers this row; span stays null when none matches.
                            for(int i=spanCells.size()-1;i >= 0;i--)
                            {
                                if((span = (Cell)(spanCells.get(i))).getFirstColumn() == columnIndex &&
                                    span.containsRow(rowIndex))
                                {
                                    break;
                                }
                                else
                                {
                                    span = null;
                                    continue;
                                }
                            }
                        }

                        if(span != null)
                        {
                            // In the span's first row, the text goes into the first column and
                            // nulls fill the rest; for example, colspan 3 with text X adds X,
                            // null, null.
                            if(span.getFirstRow() == rowIndex)
                            {
                                currentRow.add(text);
                                if(span.getWidth() > 1)
                                {
                                    // fill the other spanned columns with null
                                    currentRow.addAll(
                                        Collections.nCopies(span.getWidth() - 1, null)
                                    );
                                }
                            }
                            else
                            {
                                // a row below the span's first row: leave the spanned columns empty
                                currentRow.addAll(
                                    Collections.nCopies(span.getWidth(), null)
                                );
                                currentRow.add(text);
                            }
                        }
                        else
                        {
                            currentRow.add(text);
                        }

                        // Reset so that text between cells is not collected into the next cell.
                        cellText = null;
                        inCell = false;
                    }
                }
            }

            /**
             * Simple tags such as BR are dropped, so a BR inside a cell adds nothing to its text.
             */
            @Override
            public void handleSimpleTag(
                HTML.Tag t,
                MutableAttributeSet a,
                int pos)
            {
                //IGNORED
            }

            @Override
            public void handleComment(char[] data, int pos)
            {
                //IGNORED
            }

            /**
             * Parser errors are ignored, so malformed HTML still yields whatever rows were
             * recognised.
             */
            @Override
            public void handleError(String errorMsg, int pos)
            {
                //IGNORED
            }

            @Override
            public void handleEndOfLineString(String eol)
            {
                //IGNORED
            }
        }
    }

    /**
     * Writes the model as a minimal html, body and table document, with one tr per row and one td
     * per visible cell. For a DataGridModel it adds each cell's style as inline CSS and writes
     * rowspan and colspan on a span's origin cell, leaving out the cells the span covers. Other
     * models get plain cells.
     */
    static class HTMLTableModelWriter extends TableModelWriter
    {
        @Override
        public void writeModel(
            TableModel source,
            Map options,
            Writer writer0) throws IOException
        {
            BufferedWriter writer;
            if(!(writer0 instanceof BufferedWriter))
            {
                writer = new BufferedWriter(writer0);
            }
            else
            {
                writer = (BufferedWriter)writer0;
            }

            try
            {
                int nrows = source.getRowCount();
                int ncols = source.getColumnCount();
                boolean grid = source instanceof DataGridModel;
                DataGridModel model = grid ? (DataGridModel)source: null;

                // <html>
                writer.write("<html>");
                writer.newLine();
                // <body>
                writer.write("<body>");
                writer.newLine();
                // <table>
                writer.write("<table>");
                writer.newLine();

                for(int r=0,c;r < nrows;r++)
                {
                    // <tr>
                    writer.write("<tr>");
                    writer.newLine();

                    for(c=0;c < ncols;c++)
                    {
                        // The value is read before the span test, so covered cells are also
                        // queried even though nothing is written for them.
                        Object obj = source.getValueAt(r, c);
                        String v = obj == null ? "" : obj.toString();
                        if(v == null)v = "";
                        if(grid)
                        {
                            AttributeSet attrs = model.getCellAttributes(r, c);
                            String style = cssStyle(attrs);
                            Cell span = model.getCellSpans(r, c);
                            // A cell inside a span but not at its origin (getY as row, getX as
                            // column) writes nothing. Jumping c to the span's last column lets the
                            // loop's c++ skip the covered part of this row. Example: a span over
                            // rows 0 to 1 and columns 0 to 2 is written at (0,0) with rowspan 2
                            // and colspan 3, and at (1,0) c jumps to 2.
                            if(span != null && (span.getY() != r || span.getX() != c))
                            {
                                c = span.getLastColumn();
                            }
                            else
                            {
                                // <td>v</td>
                                writer.write("  <td");
                                if(style != null)
                                {
                                    writer.write(" style=");
                                    writer.write("\"");
                                    writer.write(style);
                                    writer.write("\"");
                                }
                                if(span != null)
                                {
                                    int wspan = span.getWidth();
                                    int hspan = span.getHeight();
                                    // Only spans larger than 1 are written, since 1 is the HTML
                                    // default.
                                    if(hspan > 1)
                                    {
                                        writer.write(" rowspan=");
                                        writer.write("\"" + hspan + "\"");
                                    }
                                    if(wspan > 1)
                                    {
                                        writer.write(" colspan=");
                                        writer.write("\"" + wspan + "\"");
                                    }
                                }
                                writer.write(">");
                                writer.write(escapeHtml(v));
                                writer.write("</td>");
                                writer.newLine();
                            }
                        }
                        else
                        {
                            // <td>v</td>
                            writer.write("  <td>");
                            writer.write(escapeHtml(v));
                            writer.write("</td>");
                            writer.newLine();
                        }
                    }
                    // </tr>
                    writer.write("</tr>");
                    writer.newLine();
                }
                // </table>
                writer.write("</table>");
                writer.newLine();
                // </body>
                writer.write("</body>");
                writer.newLine();
                // </html>
                writer.write("</html>");
                writer.flush();
            }
            finally
            {
                try
                {
                    writer.close();
                }
                catch(IOException ex)
                {
                    if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        // escapes the characters that have a meaning in html text
        private static String escapeHtml(String s)
        {
            final StringBuilder sb = new StringBuilder(s.length());
            for(int i=0;i < s.length();i++)
            {
                char ch = s.charAt(i);
                // Replaces <, >, & and the double quote with entities, so a<b&c becomes
                // a&lt;b&amp;c; all other characters pass through unchanged.
                switch(ch)
                {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(ch);
                }
            }
            return sb.toString();
        }

        /**
         * Turns cell attributes into an inline CSS declaration list such as "vertical-align:
         * middle; ". StyleSheet.addAttributes first turns StyleConstants keys into their CSS
         * equivalents. A filter then keeps plain attributes as they are, maps vertical alignment
         * 0, 1 and 2 to top, middle and bottom, and keeps a border only as a hex colour when its
         * paint is a Color. It drops component, icon, format, comment, hyperlink, text-rotate and
         * underline-style keys. Null or attribute-free input gives null, meaning no style
         * attribute.
         */
        private String cssStyle(AttributeSet attrs)
        {
            if(attrs == null)return null;

            if(attrs.getAttributeCount() == 0)return null;

            final StyleSheet styles;
            final AttributeSet s0 = (styles = new StyleSheet()).addAttributes(
                SimpleAttributeSet.EMPTY, attrs
            );

            final SimpleAttributeSet filter = new SimpleAttributeSet();

            Object name, value = null;
            String n, text;
            for(Enumeration names = s0.getAttributeNames(); names.hasMoreElements();)
            {
                if((name = names.nextElement()) == StyleConstants.ComponentAttribute ||
                    name == StyleConstants.IconAttribute ||
                    name == CellStyle.FORMAT ||
                    name == CellStyle.COMMENT ||
                    name == CellStyle.HYPERLINK ||
                    name == CellStyle.TEXT_ROTATE ||
                    name == CellStyle.UNDERLINE_STYLE)
                {
                    continue;
                }
                else
                if(name != CellStyle.TOP_BORDER &&
                    name != CellStyle.LEFT_BORDER &&
                    name != CellStyle.BOTTOM_BORDER &&
                    name != CellStyle.RIGHT_BORDER)
                {
                    if(name != CellStyle.VERTICAL_ALIGNMENT)
                    {
                        filter.addAttribute(name, s0.getAttribute(name));
                        continue;
                    }

                    // Any value other than 0, 1 or 2 leaves value null, so the alignment is
                    // dropped.
                    int valign = CellStyle.getVerticalAlignment(s0);
                    n = "vertical-align";
                    value = null;
                    // vertical-align: top | middle | bottom
                    if(valign == 0)
                        value = "top";
                    else
                    if(valign == 1)
                        value = "middle";
                    else
                    if(valign == 2)
                        value = "bottom";
                    if(value != null)filter.addAttribute(n, value);
                    continue;
                }

                // The border colour is stored under the text of the border key itself.
                n = name.toString();
                value = null;
                CellStyle.Border border = null;
                if(name == CellStyle.TOP_BORDER)
                {
                    // IN: top
                    border = CellStyle.getTopBorder(s0);
                }
                else
                if(name == CellStyle.LEFT_BORDER)
                {
                    // IN: left
                    border = CellStyle.getLeftBorder(s0);
                }
                else
                if(name == CellStyle.BOTTOM_BORDER)
                {
                    // IN: bottom
                    border = CellStyle.getBottomBorder(s0);
                }
                else
                if(name == CellStyle.RIGHT_BORDER)
                {
                    // IN: right
                    border = CellStyle.getRightBorder(s0);
                }
                if(border != null)
                {
                    // A border whose paint is not a Color produces no entry.
                    if(border.getPaint() instanceof Color)
                    {
                        value = SwingUtils.toHexColor((Color)border.getPaint());
                    }
                }
                if(value != null)filter.addAttribute(n, value);
            }

            final StringBuilder sb = new StringBuilder();
            Object attr;
            // The second pass writes the filtered attributes as name: value; pairs. It skips null
            // or empty names and names that are the strings format or content-type.
            attrs = filter;
            for(Enumeration names = attrs.getAttributeNames(); names.hasMoreElements();)
            {
                if((name = names.nextElement()) == null ||
                    name == StyleConstants.ComponentAttribute ||
                    name == StyleConstants.IconAttribute ||
                    name instanceof String && ((text = (String)name).length() == 0 ||
                    ("format").equals(text) || ("content-type").equals(text))
                )
                {
                    continue;
                }
                else
                {
                    attr = attrs.getAttribute(name);
                    sb.append(name.toString()).append(": ");
                    // Example: a background-image of a.png is written as background-image:
                    // url(a.png);
                    if(("background-image").equals(name))
                    {
                        sb.append("url(").append(attr.toString()).append(")");
                    }
                    else
                    {
                        sb.append(attr.toString());
                    }
                    sb.append("; ");
                }
            }
            return sb.toString();
        }
    }
    /// 宽松模式
    static class PlainTableModelReader extends TableModelReader
    {
        /**
         * Any character of this string ends an unquoted field; inside quotes it is kept as text.
         */
        private String delimiter;
        /**
         * Opens a quoted section wherever it appears in a field; inside quotes, two in a row stand
         * for one.
         */
        private char quoteChar;

        /**
         * Reads character by character rather than line by line, so quoted values can hold line
         * breaks and delimiters. Outside quotes, spaces are dropped (a b reads as ab), a newline
         * ends the record, and the CR of a CRLF line end is removed. Example with a comma:
         * a,"x,""y""" followed by a newline gives the fields a and x,"y".
         */
        @Override
        public TableModel readModel(final Reader reader0, final Map options) throws IOException
        {
            delimiter = SwingUtils.getStringOrDefault(options, "delimiter-string", (String)null);
            quoteChar = SwingUtils.getCharOrDefault(options, "quote-char", '"').charValue();

            Reader reader;
            if(!(reader0 instanceof BufferedReader))
            {
                reader = new BufferedReader(reader0);
            }
            else
            {
                reader = reader0;
            }
            try
            {
                int maxWidth = 0, ch;
                final List rows = new ArrayList();
                List row = new ArrayList();
                final StringBuffer buff = new StringBuffer();
                boolean inQuotes = false;
                for(ch = reader.read(); ch != -1; ch = reader.read())
                {
                    if(ch == ' ')
                    {
                        // spaces are kept only within quotes
                        if(inQuotes)buff.append((char)ch);
                    }
                    else
                    if(ch == '\n')
                    {
                        if(inQuotes)
                        {
                            // the value contains a newline
                            buff.append((char)ch);
                        }
                        else
                        {
                            // this is the end of an unquoted field

                            // if buffer already ends with CR seperator, we remove '\r'
                            if(buff.length() > 0 && buff.charAt(buff.length() - 1) == '\r')
                                buff.deleteCharAt(buff.length() - 1);

                            addField(row, buff);
                            rows.add(row);

                            // track the widest row we're seeing

                            maxWidth = Math.max(maxWidth, row.size());
                            row = new ArrayList();
                        }
                    }
                    else
                    if(ch == quoteChar)
                    {
                        if(inQuotes)
                        {
                            // Reading one character ahead decides whether this quote is the first
                            // of a doubled pair or the closing quote.
                            ch = reader.read();
                            // doubled quotes within a quoted string mean "real" quote
                            if(inQuotes = ch == quoteChar)
                            {
                                buff.append((char)ch);
                            }
                            else
                            {
                                // we encountered a closing quote
                                if(ch == '\n')
                                {
                                    // this was the end of this record -> add field and start a new row
                                    if(buff.length() > 0 && buff.charAt(buff.length() - 1) == '\r')
                                        buff.deleteCharAt(buff.length() - 1);

                                    addField(row, buff);

                                    rows.add(row);

                                    maxWidth = Math.max(maxWidth, row.size());

                                    row = new ArrayList();
                                }
                                else
                                if(delimiter.indexOf(ch) != -1)
                                {
                                // we encountered a delimiter -> add current field to record
                                    addField(row, buff);
                                }
                                else
                                if(ch != -1 && ch != '\r')
                                {
                                // text after a closing quote: add the field first and
                                // start the next one with this character; the end of input
                                // and a CR leave the field in the buffer
                                    addField(row, buff);
                                    buff.append((char)ch);
                                }
                            }
                        }
                        else
                        {
                            // just entered quoted string
                            inQuotes = true;
                        }
                    }
                    else
                    if(delimiter.indexOf(ch) != -1)
                    {
                        if(inQuotes)buff.append((char)ch);// delimiter within a quoted string -> add current character to field buffer
                        else addField(row, buff);// this is the end of an unquoted field
                    }
                    else
                    {
                        // a non-special char -> add to field buffer
                        buff.append((char)ch);
                    }
                }

                // the last record, when it does not end with a newline and has a field or buffered text
                if(buff.length() > 0 || !row.isEmpty())
                {
                    addField(row, buff);
                    rows.add(row);
                    maxWidth = Math.max(maxWidth, row.size());
                }

                final DefaultDataGridModel r = new DefaultDataGridModel(rows.size(), maxWidth);

                if(rows.size() > 0 && maxWidth > 0)
                    r.fillValue(
                        new Cell(0, rows.size()-1, 0, maxWidth-1),
                        (List[])rows.toArray(new List[rows.size()])
                    );

                return r;
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch(IOException ex)
                {
                    if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        /**
         * Unlike in the strict reader, the text is stored as read, with no trimming and no escape
         * decoding. An empty buffer, as from "" or two delimiters in a row, gives null.
         */
        private static void addField(final List row, final StringBuffer buff)
        {
            if(buff.length() > 0)
            {
                row.add(buff.toString());
                buff.setLength(0);
            }
            else
            {
                // null represents an empty field
                row.add(null);
            }
        }
    }

    ///  宽松模式
    static class PlainTableModelWriter extends TableModelWriter
    {
        /**
         * As in the strict writer, only the first character separates fields on output, while
         * formatField quotes any value that contains one of the characters.
         */
        private String delimiter;
        private char quoteChar;

        /**
         * Same layout as the strict writer: an optional header with a delimiter after each name,
         * then delimiter-joined rows. Only formatField differs.
         */
        @Override
        public void writeModel(
            TableModel source,
            Map options,
            Writer writer0) throws IOException
        {
            delimiter = SwingUtils.getStringOrDefault(options, "delimiter-string", (String)null);
            quoteChar = SwingUtils.getCharOrDefault(options, "quote-char", '"').charValue();
            boolean showcolumn = SwingUtils.getBoolean(options,
                "table-show-column-header", Boolean.valueOf(false)).booleanValue();

            BufferedWriter writer;
            if(!(writer0 instanceof BufferedWriter))
                writer = new BufferedWriter(writer0);
            else
                writer = (BufferedWriter)writer0;
            try
            {
                int nrows = source.getRowCount();
                int ncols = source.getColumnCount();
                char delimiterChar = delimiter.charAt(0);

                // write the table column header
                if(showcolumn)
                {
                    for(int i=0,cc=source.getColumnCount();i < cc;i++)
                    {
                        writer.write(formatField(source.getColumnName(i)));
                        writer.write(delimiterChar);
                    }
                    writer.newLine();
                }

                for(int r=0,c;r < nrows;r++)
                {
                    for(c=0;c < ncols-1;c++)
                    {
                        writer.write(formatField(source.getValueAt(r, c)));
                        writer.write(delimiterChar);
                    }
                    writer.write(formatField(source.getValueAt(r, c)));
                    // newLine writes the platform line separator; where that is CRLF, the loose
                    // reader drops the CR before each newline.
                    writer.newLine();
                }
                writer.flush();
            }
            finally
            {
                try
                {
                    writer.close();
                }
                catch(IOException ex)
                {
                    if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    {
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        /**
         * The value is left bare unless it contains a space, which the loose reader would drop
         * outside quotes, or contains a delimiter character, the quote character, or a tab, newline,
         * CR or form feed. Quoted values double each quote character and keep line breaks as they
         * are, which the loose reader accepts inside quotes. Example: say "hi" becomes "say
         * ""hi""".
         */
        private String formatField(Object v)
        {
            String s0;
            if((s0 = v == null? "": v.toString()) == null)s0 = "";
            final String s = s0;
            int len;
            if((len = s.length()) == 0)return s;
            char ch, ch1;
            boolean quote = (ch = s.charAt(0)) == ' ';
            for(int i=0;i < len;i++)
            {
                ch = s.charAt(i);
                if(delimiter.indexOf(ch)!=-1 || (ch == quoteChar))
                    quote = true;
                if((ch == '\t' || ch == '\n' || ch == '\r' || ch == '\f' || ch == ' '))
                    quote = true;
            }
            if(ch == ' ')
                quote = true;

            // Bare values are written unchanged without escaping, because the loose reader has no
            // backslash escapes and treats a backslash as plain text.
            if(!quote)return s;

            //1 build
            final StringBuilder sb1 = new StringBuilder(len + 2);
            for(int j=0;j < len;j++)
            {
                ch1 = s.charAt(j);
                sb1.append(ch1);
                if(ch1 == quoteChar)sb1.append(ch1);
            }
            //2 sign
            sb1.insert(0, quoteChar);
            sb1.insert(sb1.length(), quoteChar);
            return sb1.toString();
        }
    }

    //////////////////////////////////////////////////////

    static abstract class TableModelReader
    {
        /**
         * Builds a model from the whole reader; the implementations here also close the reader
         * when done.
         */
        public abstract TableModel readModel(Reader reader, Map options) throws IOException;
    }

    /**
     * Base for the writers chosen in writeTableModel; each implementation here flushes and closes
     * the writer it is given.
     */
    static abstract class TableModelWriter
    {
        public abstract void writeModel(
            TableModel source,
            Map options,
            Writer writer) throws IOException;
    }
}

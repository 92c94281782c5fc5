/*
 * Reads a Swing TableModel from, or writes one to, a character stream as tab- or comma-delimited
 * text or as an HTML table. readTableModel and writeTableModel pick a format from a
 * case-insensitive type name. For txt and csv they lay the caller's options over defaults and
 * choose, by the Boolean "enable-loose-format" option, either the quote-doubling pair
 * (PlainTableModelReader/Writer) or the backslash-escaping pair (PlainTableModelReader0/Writer0).
 * Every reader builds a DefaultDataGridModel with one row per input row and as many columns as the
 * widest row; the HTML pair also carries cell spans, and the HTML writer carries cell styles. Each
 * reader and writer closes the stream it was handed, on success and on failure, and keeps per-call
 * state in fields, so the dispatchers make a new instance for each call.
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

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.ParserDelegator;

class TableModelIO implements ModelIO.ITableModelIO {
	public TableModelIO() {		
	}
	/**
	 * Builds the txt defaults (tab delimiter, double-quote quote char); the caller's entries are
	 * copied in afterwards, so they replace the defaults, and null options give the bare defaults.
	 */
	private static Map defaultTxtOptions(Map options) {
		Map map = new HashMap(2);
		map.put("delimiter-string", "\t");
		map.put("quote-char", new Character('"'));
		if (options != null) {
			map.putAll(options);
		}
		return map;
	}

	/**
	 * Same as the txt defaults except that the delimiter is a comma.
	 */
	private static Map defaultCsvOptions(Map options) {
		Map map = new HashMap(2);
		map.put("delimiter-string", ",");
		map.put("quote-char", new Character('"'));
		if (options != null) {
			map.putAll(options);
		}
		return map;
	}

	/**
	 * Dispatches on type; any type other than txt, csv, html or htm closes the reader and then
	 * throws UnsupportedOperationException.
	 */
	public TableModel readTableModel(Reader reader, String type, Map options)
			throws IOException {
		if ("txt".equalsIgnoreCase(type)) {
			options = defaultTxtOptions(options);
			// The flag counts only when it is a Boolean instance; a String "true" falls back to
			// FALSE, which selects the backslash-escaping reader.
			boolean looseFormat = getBooleanOption(options,
					"enable-loose-format", Boolean.FALSE).booleanValue();
			if (looseFormat) {
				return new PlainTableModelReader().read(reader, options);
			} else {
				return new PlainTableModelReader0().read(reader, options);
			}
		} else if ("csv".equalsIgnoreCase(type)) {
			options = defaultCsvOptions(options);
			boolean looseFormat = getBooleanOption(options,
					"enable-loose-format", Boolean.FALSE).booleanValue();
			if (looseFormat) {
				return new PlainTableModelReader().read(reader, options);
			} else {
				return new PlainTableModelReader0().read(reader, options);
			}
		} else if ("html".equalsIgnoreCase(type)
				|| "htm".equalsIgnoreCase(type)) {
			return new HTMLTableModelReader().read(reader, options);
		} else {
			reader.close();
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Mirror of readTableModel: the same type names and the same loose-format switch select the
	 * writer, and an unknown type closes the writer before throwing.
	 */
	public void writeTableModel(TableModel tableModel, String type,
			Map options, Writer writer) throws IOException {
		if ("txt".equalsIgnoreCase(type)) {
			options = defaultTxtOptions(options);
			boolean looseFormat = getBooleanOption(options,
					"enable-loose-format", Boolean.FALSE).booleanValue();
			if (looseFormat) {
				new PlainTableModelWriter().write(tableModel, options, writer);
			} else {
				new PlainTableModelWriter0().write(tableModel, options, writer);
			}
		} else if ("csv".equalsIgnoreCase(type)) {
			options = defaultCsvOptions(options);
			boolean looseFormat = getBooleanOption(options,
					"enable-loose-format", Boolean.FALSE).booleanValue();
			if (looseFormat) {
				new PlainTableModelWriter().write(tableModel, options, writer);
			} else {
				new PlainTableModelWriter0().write(tableModel, options, writer);
			}
		} else if ("html".equalsIgnoreCase(type)
				|| "htm".equalsIgnoreCase(type)) {
			new HTMLTableModelWriter().write(tableModel, options, writer);
		} else {
			writer.close();
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * TableModelReader
	 * 
	 */
	static abstract class TableModelReader {

		public TableModelReader() {
		}

		public abstract TableModel read(Reader reader, Map options)
				throws IOException;
	}

	/**
	 * TableModelWriter
	 * 
	 */
	static abstract class TableModelWriter {

		public TableModelWriter() {
		}

		public abstract void write(TableModel tableModel, Map options,
				Writer writer) throws IOException;
	}

	/**
	 * HTMLTableModelReader
	 * 
	 */
	static class HTMLTableModelReader extends TableModelReader {

		/**
		 * Receives parser events and builds rows in the enclosing reader's fields; text is kept
		 * only inside a cell of a row of the outermost table.
		 */
		private class Callback extends HTMLEditorKit.ParserCallback {
			public void handleText(char[] data, int pos) {
				if (tableDepth == 1) {
					if (inRow) {
						if (inCell) {
							// Each text event replaces cellText, so when one cell's text arrives
							// as several events only the last of them is kept.
							cellText = new String(data);
						}
					}
				}
			}

			public void handleComment(char[] data, int pos) {

			}

			public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr,
					int pos) {
				// tableDepth counts open TABLE tags; a second one before the first closes makes
				// the parse fail with UnsupportedOperationException.
				if (tag == HTML.Tag.TABLE) {
					tableDepth++;
				}
				if (tableDepth > 1) {
					throw new UnsupportedOperationException("Unable support "
							+ "nested table in the html");
				}
				if (tableDepth == 1) {
					if (tag == HTML.Tag.TR) {
						inRow = true;
						currentRow = new ArrayList();
					} else if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
						inCell = true;
						// Placeholders for columns covered by rowspans from upper rows are added
						// before the span is recorded, so currentRow.size() is the real column
						// index of this cell.
						addCoveredPlaceholders();
						int colspan = HTML.getIntegerAttributeValue(attr,
								HTML.Attribute.COLSPAN, 1);
						int rowspan = HTML.getIntegerAttributeValue(attr,
								HTML.Attribute.ROWSPAN, 1);
						// A span is stored as first row, last row, first column, last column.
						// Example: a cell at row 1, column 2 with rowspan 3 and colspan 2 is
						// recorded as Cell(1, 3, 2, 3).
						if (colspan > 1 || rowspan > 1) {
							int row = rows.size();
							int col = currentRow.size();
							if (spans == null) {
								spans = new ArrayList();
							}
							spans.add(new Cell(row, row + rowspan - 1, col, col
									+ colspan - 1));
						}

					}
				}
			}

			/**
			 * On a row's end the row joins rows and columnCount grows to the widest row seen;
			 * columns covered by spans after a row's last cell are not padded here.
			 */
			public void handleEndTag(HTML.Tag tag, int pos) {
				if (tag == HTML.Tag.TABLE) {
					tableDepth--;
				}
				if (tableDepth == 1) {
					if (tag == HTML.Tag.TR) {
						rows.add(currentRow);
						columnCount = Math.max(columnCount, currentRow.size());
						currentRow = null;
						inRow = false;
					} else if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
						// The end tag finds the span that the start tag recorded at the same row
						// and column. A cell that starts a colspan of width w is followed by w - 1
						// nulls, so the next cell lands in the right column.
						int row = rows.size();
						int col = currentRow.size();
						Cell span = findSpan(row, col);
						if (span != null) {
							if (span.getFirstRow() == row) {
								currentRow.add(cellText);
								if (span.getWidth() > 1) {
									currentRow.addAll(Collections.nCopies(span
											.getWidth() - 1, null));
								}
							} else {
								// A row covered by a span from an upper row
								currentRow.addAll(Collections.nCopies(span
										.getWidth(), null));
								currentRow.add(cellText);
							}
						} else {
							currentRow.add(cellText);
						}
						// Reset after each cell, so a cell with no text gives null, not the
						// previous cell's text.
						cellText = null;
						inCell = false;
					}
				}
			}

			public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attr,
					int pos) {

			}

			public void handleError(String errorMsg, int pos) {
			}

			public void handleEndOfLineString(String data) {
			}
		}

		// Adds nulls for the spans of upper rows that cover the next column of the row.
		private void addCoveredPlaceholders() {
			Cell span;
			// Loops because several upper spans can sit side by side. Example: a span over rows
			// 0-1 and columns 0-1 gives row 1 two nulls first, so its first cell goes in column 2.
			while ((span = findSpan(rows.size(), currentRow.size())) != null
					&& span.getFirstRow() < rows.size()) {
				currentRow.addAll(Collections.nCopies(span.getWidth(), null));
			}
		}

		// --- Fields -----------------------------------------------------
		private boolean inRow = false;
		/**
		 * inRow and inCell gate handleText, so text between cells or outside rows is dropped.
		 */
		private boolean inCell = false;
		private int tableDepth;

		/**
		 * One List per table row, each holding cell texts and null placeholders, in document
		 * order.
		 */
		private List rows = new ArrayList();
		private List currentRow;
		private String cellText;
		/**
		 * Width of the widest row, used as the model's column count.
		 */
		private int columnCount;
		/**
		 * Created on the first span; findSpan treats null as having no spans.
		 */
		private List spans;

		// --- public methods ---------------------------------------------
		public TableModel read(Reader reader, Map options) throws IOException {
			// The fields are not reset, so an instance serves a single read; readTableModel
			// creates a new one for each call.
			if (!(reader instanceof BufferedReader)) {
				reader = new BufferedReader(reader);
			}
			try {
				HTMLEditorKit.ParserCallback callback = new Callback();
				// The third argument tells the parser to ignore any charset declared in the HTML,
				// since the input is already characters.
				new ParserDelegator().parse(reader, callback, true);
				return buildModel();
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// --- internal methods ---------------------------------
		private DataGridModel buildModel() {
			if (rows == null) {
				return null;
			}
			// Values are filled from the row lists first, and the recorded spans are merged into
			// the filled model afterwards, in the order they were found.
			DefaultDataGridModel model = new DefaultDataGridModel(rows.size(),
					columnCount);
			if (rows.size() > 0 && columnCount > 0) {
				model.fillValue(new Cell(0, rows.size() - 1, 0, columnCount - 1),
						(List[]) rows.toArray(new List[rows.size()]));
				if (spans != null) {
					int size = spans.size();
					for (int i = 0; i < size; i++) {
						Cell span = (Cell) spans.get(i);
						model.merge(span);
					}
				}
			}
			return model;
		}

		/**
		 * Searches from the newest span back, so when more than one span starts at this column and
		 * covers the row, the one recorded last wins.
		 */
		private Cell findSpan(int row, int col) {
			if (spans == null) {
				return null;
			}
			int size = spans.size();
			for (int i = size - 1; i >= 0; i--) {
				Cell span = (Cell) spans.get(i);
				if (span.getFirstColumn() == col && span.containsRow(row)) {
					return span;
				}
			}
			return null;
		}
	}

	/**
	 * HTMLTableModelWriter
	 * 
	 */
	static class HTMLTableModelWriter extends TableModelWriter {

		// --- public methods ---------------------------------------------
		public void write(TableModel tableModel, Map options, Writer writer)
				throws IOException {
			// Writes one TD per cell; when the model is a DataGridModel, each cell also gets its
			// style and span, and cells covered by a span are left out.
			if (!(writer instanceof BufferedWriter)) {
				writer = new BufferedWriter(writer);
			}
			BufferedWriter bw = (BufferedWriter) writer;
			try {
				int rowCount = tableModel.getRowCount();
				int colCount = tableModel.getColumnCount();
				Object data;
				String str;
				boolean gridModel = tableModel instanceof DataGridModel;
				DataGridModel ddgtm = null;
				if (gridModel) {
					ddgtm = (DataGridModel) tableModel;
				}
				Cell span;
				bw.write("<html>");
				bw.newLine();
				bw.write("<body>");
				bw.newLine();
				bw.write("<table>");
				bw.newLine();
				for (int i = 0; i < rowCount; i++) {
					bw.write("<tr>");
					bw.newLine();
					for (int j = 0; j < colCount; j++) {
						data = tableModel.getValueAt(i, j);
						// Both a null value and a toString that returns null are written as an
						// empty cell.
						str = (data == null) ? "" : data.toString();
						if (str == null) {
							str = "";
						}
						if (gridModel) {
							String styleStr = toStyle(ddgtm.getCellAttributes(i,
									j));
							span = ddgtm.getCellSpans(i, j);
							// getY and getX are the span's top row and left column; only that cell
							// writes the TD, with rowspan and colspan attributes when larger than
							// 1.
							if (span == null
									|| (span.getY() == i && span.getX() == j)) {
								bw.write("  ");
								bw.write("<td");
								if (styleStr != null) {
									bw.write(" style=");
									bw.write("\"");
									bw.write(styleStr);
									bw.write("\"");
								}
								if (span != null) {
									int colspan = span.getWidth();
									int rowspan = span.getHeight();
									if (rowspan > 1) {
										bw.write(" rowspan=");
										bw.write("\"" + rowspan + "\"");
									}
									if (colspan > 1) {
										bw.write(" colspan=");
										bw.write("\"" + colspan + "\"");
									}
								}
								bw.write(">");
								bw.write(escapeHtml(str));
								bw.write("</td>");
								bw.newLine();
							} else {
								// Covered cells write nothing; setting j to the span's last column
								// makes the loop's j++ step past them. Example: a span over rows
								// 0-1 and columns 1-2, seen at (1, 1), sets j to 2, so column 3 is
								// next.
								j = span.getLastColumn();
							}
						} else {
							bw.write("  ");
							bw.write("<td>");
							bw.write(escapeHtml(str));
							bw.write("</td>");
							bw.newLine();
						}
					}
					bw.write("</tr>");
					bw.newLine();
				}
				bw.write("</table>");
				bw.newLine();
				bw.write("</body>");
				bw.newLine();
				bw.write("</html>");
				bw.flush();
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// --- internal methods ---------------------------------
		private String escapeHtml(String str) {
			// Only &, < and > are replaced, with & first so the entities added after it are not
			// escaped again.
			return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}

		/**
		 * Returns null when there is nothing to write, so no style attribute appears; otherwise it
		 * gives "name: value; " pairs such as "vertical-align: top; ", and background-image values
		 * are wrapped in url().
		 */
		private String toStyle(AttributeSet attributes) {
			if (attributes == null) {
				return null;
			} else if (attributes.getAttributeCount() == 0) {
				return null;
			}
			AttributeSet attrs = toHtmlAttributes(attributes);
			StringBuffer sb = new StringBuffer();
			Enumeration enu = attrs.getAttributeNames();
			while (enu.hasMoreElements()) {
				Object name = enu.nextElement();
				if (isIgnoredAttribute(name)) {
					continue;
				}
				Object value = attrs.getAttribute(name);
				sb.append(name.toString());
				sb.append(": ");
				if ("background-image".equals(name)) {
					sb.append("url(" + value.toString() + ")");
				} else {
					sb.append(value.toString());
				}
				sb.append("; ");
			}
			return sb.toString();
		}

		private AttributeSet toHtmlAttributes(AttributeSet attributes) {
			// A fresh StyleSheet's addAttributes maps StyleConstants keys such as font and color
			// to CSS attribute keys, whose names are CSS property names.
			StyleSheet styleSheet = new StyleSheet();
			attributes = styleSheet.addAttributes(SimpleAttributeSet.EMPTY,
					attributes);
			MutableAttributeSet mas = new SimpleAttributeSet();
			Enumeration enu = attributes.getAttributeNames();
			// Translate a few cell styles to html attributes
			Object name, value;
			while (enu.hasMoreElements()) {
				name = enu.nextElement();
				// Component, icon, format, comment, hyperlink, text rotation and underline style
				// have no CSS form here and are dropped.
				if (name == javax.swing.text.StyleConstants.ComponentAttribute
						|| name == javax.swing.text.StyleConstants.IconAttribute
						|| name == CellStyle.FORMAT
						|| name == CellStyle.COMMENT
						|| name == CellStyle.HYPERLINK
						|| name == CellStyle.TEXT_ROTATE
						|| name == CellStyle.UNDERLINE_STYLE) {
					// The ignored attribute
					continue;
				} else if (name == CellStyle.TOP_BORDER
						|| name == CellStyle.LEFT_BORDER
						|| name == CellStyle.BOTTOM_BORDER
						|| name == CellStyle.RIGHT_BORDER) {
					// Ignore the border line style
					value = null;
					// Only a border's colour is kept, as a hex string under the border key's own
					// name; a paint that is not a Color leaves the border out.
					String sName = name.toString();
					CellStyle.Border border = null;
					if (name == CellStyle.TOP_BORDER) {
						border = CellStyle.getTopBorder(attributes);
					} else if (name == CellStyle.LEFT_BORDER) {
						border = CellStyle.getLeftBorder(attributes);
					} else if (name == CellStyle.BOTTOM_BORDER) {
						border = CellStyle.getBottomBorder(attributes);
					} else if (name == CellStyle.RIGHT_BORDER) {
						border = CellStyle.getRightBorder(attributes);
					}
					if (border != null && border.getPaint() instanceof Color) {
						value = toHex((Color) border.getPaint());
					}
					if (value != null) {
						mas.addAttribute(sName, value);
					}
				} else if (name == CellStyle.VERTICAL_ALIGNMENT) {
					// Top, center and bottom become CSS top, middle and bottom; any other
					// alignment value writes nothing.
					int align = CellStyle.getVerticalAlignment(attributes);
					String sName = "vertical-align";
					String sValue = null;
					if (align == CellStyle.ALIGN_TOP) {
						sValue = "top";
					} else if (align == CellStyle.ALIGN_CENTER) {
						sValue = "middle";
					} else if (align == CellStyle.ALIGN_BOTTOM) {
						sValue = "bottom";
					}
					if (sValue != null) {
						mas.addAttribute(sName, sValue);
					}
				} else {
					// Every other attribute is copied unchanged, CSS keys from the StyleSheet
					// included.
					mas.addAttribute(name, attributes.getAttribute(name));
				}
			}
			return mas;
		}

		/**
		 * Null names, empty string names, component and icon attributes, and the string names
		 * "format" and "content-type" are left out of the style text.
		 */
		private boolean isIgnoredAttribute(Object name) {
			if (name == null) {
				return true;
			}
			if (name == javax.swing.text.StyleConstants.ComponentAttribute
					|| name == javax.swing.text.StyleConstants.IconAttribute) {
				return true;
			}
			if (name instanceof String) {
				String str = (String) name;
				if (str.length() > 0) {
					if ("format".equals(str)) {
						return true;
					}
					if ("content-type".equals(str)) {
						return true;
					}
				} else {
					return true;
				}
				return false;
			}
			return false;
		}

		/**
		 * Convert a color to hex value.
		 * 
		 * @param color
		 * 		the color to be converted.
		 */
		static String toHex(Color color) {
			// Each channel is written as two uppercase hex digits with a leading zero when needed.
			// Example: Color(10, 200, 255) gives "a", "c8" and "ff", padded to "#0ac8ff" and
			// uppercased to "#0AC8FF".
			String string = "#";

			String temp = Integer.toHexString(color.getRed());
			if (temp.length() > 2) {
				temp = temp.substring(0, 2);
			} else if (temp.length() < 2) {
				string += "0" + temp;
			} else {
				string += temp;
			}

			temp = Integer.toHexString(color.getGreen());
			if (temp.length() > 2) {
				temp = temp.substring(0, 2);
			} else if (temp.length() < 2) {
				string += "0" + temp;
			} else {
				string += temp;
			}

			temp = Integer.toHexString(color.getBlue());
			if (temp.length() > 2) {
				temp = temp.substring(0, 2);
			} else if (temp.length() < 2) {
				string += "0" + temp;
			} else {
				string += temp;
			}
			return string.toUpperCase();
		}

	}

	/**
	 * PlainTableModelReader
	 * 
	 */
	static class PlainTableModelReader extends TableModelReader {
		// --- Fields ---------------------------------------------
		private String delimiter;
		/**
		 * Filled from the options at the start of each read; every character of the delimiter
		 * string separates fields.
		 */
		private char quoteChar;

		// --- public methods -------------------------------------
		public TableModel read(Reader reader, Map options) throws IOException {
			// A character-by-character state machine: quoted marks being inside quotes,
			// field_buffer holds the field being built, and row collects the fields of the current
			// row.
			delimiter = getStringOption(options, "delimiter-string", null);
			quoteChar = getCharOption(options, "quote-char", '"');
			if (!(reader instanceof BufferedReader)) {
				reader = new BufferedReader(reader);
			}
			try {
				int field;
				int maxColumn = 0;
				List list = new ArrayList();
				List row = new ArrayList();
				StringBuffer field_buffer = new StringBuffer();
				boolean quoted = false;
				char c;
				while (true) {
					field = reader.read();

					if (field == -1) {
						break;
					}
					// Spaces outside quotes are dropped before a field starts; inside a field they
					// stay, so a b reads as a b.
					if (field == ' ') {
						if (quoted || field_buffer.length() > 0) {
							field_buffer.append((char) field);
						}
						continue;
					}
					// Outside quotes a newline ends both the field and the row; a CR left before
					// it by a CRLF ending is dropped first. Inside quotes the newline stays in the
					// value, so one field can span lines.
					if (field == '\n') {
						if (quoted) {
							field_buffer.append((char) field);
						} else {
							if (field_buffer.length() > 0) {
								c = field_buffer
										.charAt(field_buffer.length() - 1);
								if (c == '\r') {
									field_buffer.deleteCharAt(field_buffer
											.length() - 1);
								}
							}
							addField(row, field_buffer);
							list.add(row);
							maxColumn = Math.max(maxColumn, row.size());
							row = new ArrayList();
						}
						continue;
					}
					// An unquoted quote char opens quoting even in the middle of a field, so
					// ab"c,d" reads as the one field abc,d.
					if (field == quoteChar) {
						if (quoted) {
							// A second quote char right after one inside quotes is an escaped
							// quote: one is kept and quoting goes on. Example: "a""b" reads as
							// a"b.
							field = reader.read();
							quoted = field == quoteChar;
							if (!quoted) {
								// The last quote char
								if (field == '\n') {
									if (field_buffer.length() > 0) {
										c = field_buffer.charAt(field_buffer
												.length() - 1);
										if (c == '\r') {
											field_buffer
													.deleteCharAt(field_buffer
															.length() - 1);
										}
									}
									addField(row, field_buffer);
									list.add(row);
									maxColumn = Math.max(maxColumn, row.size());
									row = new ArrayList();
								} else if (field != -1 && field != '\r') {
									// The end of input and a CR leave the field in the buffer.
									if (delimiter.indexOf(field) != -1) {
										addField(row, field_buffer);
									} else {
										// A character other than a delimiter after a closing quote
										// ends the field and starts the next one, so "ab"x,y gives
										// ab, x and y.
										addField(row, field_buffer);
										field_buffer.append((char) field);
									}
								}
							} else {
								field_buffer.append((char) field);
							}
						} else {
							quoted = true;
						}
					} else {
						// Delimiters inside quotes are part of the value; outside them they end
						// the field.
						if (delimiter.indexOf(field) != -1) {
							if (quoted) {
								field_buffer.append((char) field);
							} else {
								addField(row, field_buffer);
							}
						} else {
							field_buffer.append((char) field);
						}
					}
				}
				// Input that doesn't end in a newline leaves its last row pending. That row is
				// added here when it has a field or its last field has text.
				if (field_buffer.length() > 0 || !row.isEmpty()) {
					addField(row, field_buffer);
					list.add(row);
					maxColumn = Math.max(maxColumn, row.size());
				}
				// Rows shorter than maxColumn are given to fillValue as they are.
				DefaultDataGridModel tableModel = new DefaultDataGridModel(
						list.size(), maxColumn);
				if (list.size() > 0 && maxColumn > 0) {
					tableModel.fillValue(new Cell(0, list.size() - 1, 0,
							maxColumn - 1), (List[]) list.toArray(new List[list
							.size()]));
				}
				return tableModel;
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// --- internal methods -------------------------------------
		private void addField(List row, StringBuffer field_buffer) {
			// An empty buffer becomes null, so an empty field, "" and a missing value all read
			// back as null.
			if (field_buffer.length() > 0) {
				row.add(field_buffer.toString());
				field_buffer.setLength(0);
			} else {
				row.add(null);
			}
		}

	}

	/**
	 * PlainTableModelWriter
	 * 
	 */
	static class PlainTableModelWriter extends TableModelWriter {
		// --- Fields ---------------------------------------------------
		private String delimiter;
		private char quoteChar;

		// --- public methods -------------------------------------------
		public void write(TableModel tableModel, Map options, Writer writer)
				throws IOException {
			// The first character of the delimiter string separates fields on output, while
			// quoteField checks for any of its characters.
			delimiter = getStringOption(options, "delimiter-string", null);
			quoteChar = getCharOption(options, "quote-char", '"');
			if (!(writer instanceof BufferedWriter)) {
				writer = new BufferedWriter(writer);
			}
			BufferedWriter bw = (BufferedWriter) writer;
			try {
				int rowCount = tableModel.getRowCount();
				int colCount = tableModel.getColumnCount();
				Object data;
				String str;
				char fieldDelimiter = delimiter.charAt(0);
				for (int i = 0; i < rowCount; i++) {
					int j = 0;
					// Every column but the last is followed by a delimiter; the last ends the row
					// with newLine, which writes the platform line separator.
					for (; j < colCount - 1; j++) {
						data = tableModel.getValueAt(i, j);
						str = (data == null) ? "" : data.toString();
						if (str == null) {
							str = "";
						}
						bw.write(quoteField(str));
						bw.write(fieldDelimiter);
					}
					data = tableModel.getValueAt(i, j);
					str = (data == null) ? "" : data.toString();
					if (str == null) {
						str = "";
					}
					bw.write(quoteField(str));
					bw.newLine();
				}
				bw.flush();
			} finally {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//--- internal methods -----------------------------------------
		private String quoteField(String str) {
			// An empty string is written bare, and the reader turns it back into null. Example:
			// say "hi" has quote chars, so it becomes "say ""hi""".
			int len = str.length();
			if (len == 0) {
				return str;
			}
			boolean quote = false;
			// c is reused: after the loop it holds the last character, which is what the
			// trailing-space check after the loop tests.
			char c = str.charAt(0);
			// A leading or trailing space, the delimiter, the quote char or a
			// control character forces quoting
			if (c == ' ') {
				quote = true;
			}
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (delimiter.indexOf(c) != -1 || c == quoteChar) {
					quote = true;
				}
				if (c == '\t' || c == '\n' || c == '\r' || c == '\f') {
					quote = true;
				}
			}
			if (c == ' ') {
				quote = true;
			}
			if (!quote) {
				return str;
			}
			// Quote chars inside the field are doubled
			StringBuffer sb = new StringBuffer(len + 2);
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				sb.append(c);
				if (c == quoteChar) {
					sb.append(c);
				}
			}
			sb.insert(0, quoteChar);
			sb.insert(sb.length(), quoteChar);
			return sb.toString();
		}
	}

	/**
	 * PlainTableModelReader0
	 * 
	 */
	static class PlainTableModelReader0 extends TableModelReader {
		// --- Fields ---------------------------------------------
		private String delimiter;
		private char quoteChar;

		// --- public methods -------------------------------------
		public TableModel read(Reader reader, Map options) throws IOException {
			// Reads whole lines, so a record never spans lines; newlines, tabs and the like inside
			// values must come backslash-escaped, as PlainTableModelWriter0 writes them.
			delimiter = getStringOption(options, "delimiter-string", null);
			quoteChar = getCharOption(options, "quote-char", '"');
			if (!(reader instanceof BufferedReader)) {
				reader = new BufferedReader(reader);
			}
			BufferedReader br = (BufferedReader) reader;
			try {
				String rowStr;
				int maxColumn = 0;
				List list = new ArrayList();
				List row;
				StringBuffer field_buffer = new StringBuffer();
				while (true) {
					rowStr = br.readLine();
					if (rowStr == null) {
						break;
					}
					row = new ArrayList();
					int len = rowStr.length();
					char c;
					for (int i = 0; i < len; i++) {
						c = rowStr.charAt(i);
						// Any delimiter character splits the line, even between quote chars; only
						// a backslash in front of it stops the split.
						if (delimiter.indexOf(c) != -1) {
							addField(row, field_buffer);
						} else if (c == '\\') {
							// The backslash and the character after it go into the buffer
							// together, so an escaped delimiter is not split on here; parseField
							// decodes the pair later.
							field_buffer.append(c);
							// A backslash that ends the line is kept as a literal backslash.
							c = i + 1 < len ? rowStr.charAt(++i) : '\\';
							field_buffer.append(c);
						} else {
							field_buffer.append(c);
						}
					}
					addField(row, field_buffer);
					list.add(row);
					maxColumn = Math.max(maxColumn, row.size());
				}
				DefaultDataGridModel tableModel = new DefaultDataGridModel(
						list.size(), maxColumn);
				if (list.size() > 0 && maxColumn > 0) {
					tableModel.fillValue(new Cell(0, list.size() - 1, 0,
							maxColumn - 1), (List[]) list.toArray(new List[list
							.size()]));
				}
				return tableModel;
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// --- internal methods -------------------------------------
		private void addField(List row, StringBuffer field_buffer) {
			// An empty field gives null, while a field of only spaces gives "" because parseField
			// trims it to nothing.
			if (field_buffer.length() > 0) {
				row.add(parseField(field_buffer.toString()));
				field_buffer.setLength(0);
			} else {
				row.add(null);
			}
		}

		/**
		 * Trims first, so spaces around a quoted field are dropped and spaces inside the quotes
		 * stay. Example: "  \" a \"  " gives " a ".
		 */
		private String parseField(String str) {
			str = str.trim();
			int len = str.length();
			if (len == 0) {
				return str;
			}
			boolean hasQuote = false;
			if (str.charAt(0) == quoteChar) {
				hasQuote = true;
			}
			if (hasQuote) {
				// A field that opens with the quote char must also end with it, else the read
				// fails with IllegalArgumentException.
				if (str.charAt(str.length() - 1) != quoteChar) {
					throw new IllegalArgumentException("invalid csv file");
				}
			}
			StringBuffer sb = new StringBuffer(len);
			int index = 0;
			while (index < len) {
				char c = str.charAt(index++);
				// \t, \n, \f and \r become control characters; any other escaped character is kept
				// without its backslash, so \, gives , and \\ gives one backslash. A backslash at
				// the very end is kept as it is.
				if (c == '\\' && index < len) {
					c = str.charAt(index++);
					switch (c) {
					case 't':
						c = '\t';
						break;
					case 'n':
						c = '\n';
						break;
					case 'f':
						c = '\f';
						break;
					case 'r':
						c = '\r';
						break;
					}
				}
				sb.append(c);
			}
			// The surrounding quote chars were copied too
			if (hasQuote) {
				sb.deleteCharAt(0);
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	}
	/**
	 * PlainTableModelWriter0
	 * 
	 */
	static class PlainTableModelWriter0 extends TableModelWriter {
		// --- Fields ---------------------------------------------------
		private String delimiter;
		private char quoteChar;

		// --- public methods -------------------------------------------
		public void write(TableModel tableModel, Map options, Writer writer)
				throws IOException {
			// Pairs with PlainTableModelReader0: values are escaped so that each row stays on one
			// line and splitting on the delimiter stays correct.
			delimiter = getStringOption(options, "delimiter-string", null);
			quoteChar = getCharOption(options, "quote-char", '"');
			if (!(writer instanceof BufferedWriter)) {
				writer = new BufferedWriter(writer);
			}
			BufferedWriter bw = (BufferedWriter) writer;
			try {
				int rowCount = tableModel.getRowCount();
				int colCount = tableModel.getColumnCount();
				Object data;
				String str;
				char fieldDelimiter = delimiter.charAt(0);
				for (int i = 0; i < rowCount; i++) {
					int j = 0;
					for (; j < colCount - 1; j++) {
						data = tableModel.getValueAt(i, j);
						str = (data == null) ? "" : data.toString();
						if (str == null) {
							str = "";
						}
						bw.write(quoteField(str));
						bw.write(fieldDelimiter);
					}
					data = tableModel.getValueAt(i, j);
					str = (data == null) ? "" : data.toString();
					if (str == null) {
						str = "";
					}
					bw.write(quoteField(str));
					bw.newLine();
				}
				bw.flush();
			} finally {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//--- internal methods -----------------------------------------
		private String quoteField(String str) {
			// An empty string is returned bare and reads back as null.
			int len = str.length();
			if (len == 0) {
				return str;
			}
			boolean quote = false;
			char c = str.charAt(0);
			// A leading or trailing space, the delimiter or the quote char
			// forces quoting
			if (c == ' ') {
				quote = true;
			}
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				// Spaces at either end need quotes because the reader trims unquoted fields;
				// delimiter and quote chars trigger quoting as well.
				if (delimiter.indexOf(c) != -1 || c == quoteChar) {
					quote = true;
				}
			}
			if (c == ' ') {
				quote = true;
			}
			StringBuffer sb = new StringBuffer(len * 2);
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				// Each delimiter char, the quote char, backslash and the control characters gets a
				// backslash. Example: a,"b" with a comma delimiter becomes "a\,\"b\"", and
				// PlainTableModelReader0 reads that back as a,"b".
				if (delimiter.indexOf(c) != -1) {
					sb.append('\\');
					sb.append(c);
				} else if (c == quoteChar) {
					sb.append('\\');
					sb.append(quoteChar);
				} else {
					switch (c) {
					case '\\':
						sb.append('\\');
						sb.append('\\');
						break;
					case '\t':
						sb.append('\\');
						sb.append('t');
						break;
					case '\n':
						sb.append('\\');
						sb.append('n');
						break;
					case '\r':
						sb.append('\\');
						sb.append('r');
						break;
					case '\f':
						sb.append('\\');
						sb.append('f');
						break;
					default:
						sb.append(c);
						break;
					}
				}
			}
			if (quote) {
				sb.insert(0, quoteChar);
				sb.append(quoteChar);
			}
			return sb.toString();
		}
	}

	// --- internal methods -----------------------------------------------
	private static char getCharOption(Map options, String key, char def) {
		// Returns the option only when it is a Character; a String such as "'" is ignored and the
		// default is used.
		if (options == null) {
			return def;
		}
		Object obj = options.get(key);
		if (obj instanceof Character) {
			return ((Character) obj).charValue();
		}
		return def;
	}

	/**
	 * Returns the option only when it is a String; any other type, or no entry, gives def.
	 */
	private static String getStringOption(Map options, String key, String def) {
		if (options == null) {
			return def;
		}
		Object obj = options.get(key);
		if (obj instanceof String) {
			return (String) obj;
		}
		return def;
	}

	/**
	 * Returns the option only when it is a Boolean instance, so string values never turn on a
	 * flag.
	 */
	private static Boolean getBooleanOption(Map options, String key, Boolean def) {
		if (options == null) {
			return def;
		}
		Object obj = options.get(key);
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		return def;
	}
}

/*
 * Exports a workbook model to an Excel file through the jxl library. writeModel opens a writable
 * workbook on the caller's stream. writeSheets copies each sheet's table model cell by cell,
 * converting values with toWritableCell. When the model is a DataGridModel, it also turns the
 * Swing text attributes of each cell into jxl fonts, number and date formats, borders, comments
 * and hyperlinks, with colours matched against jxl's fixed palette by findColour. Row and column
 * sizes go through toRowHeight and toColumnWidth, spans become merged regions, and named ranges
 * are added only after every sheet exists because they look sheets up by name. Any failure reaches
 * the caller as an IOException.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;

import java.awt.Color;
import java.awt.Paint;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.biff.DisplayFormat;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Blank;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * The Class JXLWorkBookWriter.
 *
 */
class JXLWorkBookWriter extends WorkBookWriter {

	private static final Logger logger = SwingUtils.getLogger();

	/* (non-Javadoc)
	 * @see com.syvotia.swing.WorkBookWriter#writeModel(com.syvotia.swing.WorkBook, java.util.Map, java.io.OutputStream)
	 */
	@Override
	public void writeModel(WorkBook workBook, Map metaData, OutputStream out) throws IOException {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("jxl write workbook...");
		}

        WritableWorkbook wwb;
        try {

        		//use a buffered stream for writing
        		if(!(out instanceof BufferedOutputStream)){
        			out = new BufferedOutputStream(out);
        		}
        		wwb = Workbook.createWorkbook(out);

        	// Errors while building sheets are logged and rethrown as IOException; the outer catch
        	// then logs and rewraps them, so callers only ever see IOException.
        	try {
            	writeSheets(wwb, workBook);
            } catch (Exception e) {
                if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
					SwingUtils.getLogger().log(Level.SEVERE,null,e);
				throw new IOException();
            }

            // Nothing reaches the stream until write() serializes the workbook built above, so it
            // must run after writeSheets and before close().
            wwb.write(); // Write object in stream
            wwb.close();

        } catch (Exception e) {
			if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
				SwingUtils.getLogger().log(Level.SEVERE,null,e);
        	throw new IOException(e.getMessage());
        }
        finally{
        	// The caller's stream is closed after success and after failure alike; a failure to
        	// close is only logged, so it never replaces the exception already being thrown.
        	try {
        		out.close();
        	} catch (IOException e) {
        		if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
					SwingUtils.getLogger().log(Level.SEVERE,null,e);
        	}
        }
    }


	/**
	 * Write sheets.
	 *
	 * @param wwb the wwb
	 * @param workBook the work book
	 * @throws WriteException the write exception
	 */
	private void writeSheets(WritableWorkbook wwb, WorkBook workBook) throws WriteException {

    	final int sheetCount = workBook.getSheetCount();
    	// The loop index is also the sheet position given to createSheet, so jxl's sheet order
    	// matches the model, and it is compared with the selected index further down.
    	for(int i=0;i<sheetCount;i++) {
    		final WorkSheet sheet = workBook.getSheet(i);
            final TableModel model = sheet.getModel();

            // Only a DataGridModel supplies per-cell attributes and spans; any other TableModel is
            // written as plain values with size and lock settings only.
            final boolean isDataGridModel = model instanceof DataGridModel;

            DataGridModel dataGridModel = null;
            if(isDataGridModel)
            	dataGridModel = (DataGridModel)model;

            final WritableSheet ws = wwb.createSheet(sheet.getName(), i);

            final SheetSettings settings = ws.getSettings();

            final SizeModel rowSizeModel = sheet.getRowSizeModel();
            final SizeModel columnSizeModel = sheet.getColumnSizeModel();

            // Without a size model the defaults 16 and 75 are used, which toRowHeight and
            // toColumnWidth turn into 280 twentieths of a point and a width of 8.
            final int defaultRowSize = rowSizeModel == null ? 16 : rowSizeModel.getSize();
            final int defaultColumnSize = columnSizeModel == null ? 75 : columnSizeModel.getSize();

            settings.setDefaultRowHeight(toRowHeight(defaultRowSize));
            settings.setDefaultColumnWidth(toColumnWidth(defaultColumnSize));

            final int rowCount = model.getRowCount();
            for (int j = 0; j < rowCount; j++) {

               	//create row
               	ws.getRowView(j);
                // Per-row heights are written only when a row size model exists; otherwise every
                // row keeps the sheet default set above.
                int rowHeight = -1;
               	if(rowSizeModel != null){
               		rowHeight = rowSizeModel.getSize(j);
                	ws.setRowView(j,toRowHeight(rowHeight));
               	}

				// Column widths are set inside the row loop, so they are reapplied for every row
				// and are never set at all when the model has no rows.
				final int columnCount = model.getColumnCount();
                for (int k = 0; k < columnCount; k++) {

                	//create column
                	ws.getColumnView(k);
                	int columnWidth = -1;
                	if(columnSizeModel != null){
	               		columnWidth = columnSizeModel.getSize(k);
	                	ws.setColumnView(k, toColumnWidth(columnWidth));
                	}

                	final Object value = model.getValueAt(j,k);

                    // A null value gives a null cell, which is skipped unless the cell has
                    // attributes.
                    WritableCell wc = toWritableCell(value,j,k);

            		final AttributeSet aSet = isDataGridModel ? dataGridModel.getCellAttributes(j,k) : null;
            		if(aSet != null && aSet.getAttributeCount() > 0){

	            			// A styled empty cell still needs a cell object to carry its format,
	            			// so a Blank is made; jxl takes the column first, then the row.
	            			if(wc == null)
	            				wc = new Blank(k,j);

	            			WritableFont wf = null;
	            			DisplayFormat df = null;

	            			// Arial is the fallback face; four family names map to jxl's built-in
	            			// fonts, and any other family is created by name.
	            			WritableFont.FontName fontName = WritableFont.ARIAL;
	            			final String fontFamily = CellStyle.getFontFamily(aSet);
	            			if(fontFamily != null){

	            				if("Times New Roman".equals(fontFamily)){
	            					fontName = WritableFont.TIMES;
	            				}
	            				else if("Courier New".equals(fontFamily)){
	            					fontName = WritableFont.COURIER;
	            				}
	            				else if("Tahoma".equals(fontFamily)){
		            					fontName = WritableFont.TAHOMA;
		            			}
	            				else if("Arial".equals(fontFamily)){
	            					fontName = WritableFont.ARIAL;
	            				}
	            				else {
	            					fontName = WritableFont.createFont(fontFamily);
	            				}
	            			}

	            			//get font size
	            			final int fontSize = CellStyle.getFontSize(aSet);
	            			// The font is written 2 points smaller than the model size, e.g. 12
	            			// becomes 10; sizes of 2 or less, and -1 when no size is set, fall
	            			// back to 10.
	            			if(fontSize != -1){
	            				//reduce the font size
	            				int FONT_DELTA = 1 << 1;
		            			if(fontSize-FONT_DELTA > 0)
		            				wf = new WritableFont(fontName,fontSize-FONT_DELTA);
	            			}

	            			if(wf == null)
	            				wf = new WritableFont(fontName,10);

	            			//bold
	            			final boolean bRes = StyleConstants.isBold(aSet);
	                    	if(bRes)
	                    		wf.setBoldStyle(WritableFont.BOLD);
	                    	else
	                    		wf.setBoldStyle(WritableFont.NO_BOLD);

	                    	//italic
	                    	if(StyleConstants.isItalic(aSet))
	                    		wf.setItalic(true);

	                    	//underline
	                    	if(StyleConstants.isUnderline(aSet)){
	                    		// The plain Swing underline flag gives a single underline; a
	                    		// CellStyle underline style, read next, overrides it when present.
	                    		wf.setUnderlineStyle(UnderlineStyle.SINGLE);
	                    	}
	                    	else
	                    		wf.setUnderlineStyle(UnderlineStyle.NO_UNDERLINE);

	                    	//underline style
	                    	final CellStyle.UnderlineStyle underline = CellStyle.getUnderlineStyle(aSet);
	                    	if(underline != null){
		                    	if(underline == CellStyle.UnderlineStyle.SINGLE)
		                    		wf.setUnderlineStyle(UnderlineStyle.SINGLE);
		                    	else if(underline == CellStyle.UnderlineStyle.SINGLE_ACCOUNTING)
		                    		wf.setUnderlineStyle(UnderlineStyle.SINGLE_ACCOUNTING);
		                    	else if(underline == CellStyle.UnderlineStyle.DOUBLE)
		                    		wf.setUnderlineStyle(UnderlineStyle.DOUBLE);
		                    	else if(underline == CellStyle.UnderlineStyle.DOUBLE_ACCOUNTING)
		                    		wf.setUnderlineStyle(UnderlineStyle.DOUBLE_ACCOUNTING);
	                    	}

	                    	//superscript
	                    	final boolean superscript = StyleConstants.isSuperscript(aSet);
	                    	if(superscript)
	                    		wf.setScriptStyle(ScriptStyle.SUPERSCRIPT);
	                    	else
	                    		wf.setScriptStyle(ScriptStyle.NORMAL_SCRIPT);

	                    	//subscript
	                    	final boolean subscript = StyleConstants.isSubscript(aSet);
	                    	if(subscript)
	                    		wf.setScriptStyle(ScriptStyle.SUBSCRIPT);
	                    	else
	                    		wf.setScriptStyle(ScriptStyle.NORMAL_SCRIPT);

	                    	final Color fontColour = CellStyle.getForeground(aSet);
	                    	// The font colour is changed only when findColour finds an exact
	                    	// palette match; otherwise the font keeps jxl's default colour.
	                    	if(fontColour != null){
	                    		final Colour jxlColour = findColour(fontColour);
	                    		if(jxlColour != null)
	                    			wf.setColour(jxlColour);
	                    	}

	                    	final Format format = CellStyle.getFormat(aSet);
	                    	// Only SimpleDateFormat and DecimalFormat carry over, rebuilt as jxl
	                    	// formats from the same pattern string; any other Format leaves a
	                    	// font-only cell format.
	                    	if(format != null){
		                    	if(format instanceof SimpleDateFormat){
		                    		final SimpleDateFormat sdf = (SimpleDateFormat)format;
		                    		df = new DateFormat(sdf.toPattern());
		                    	}
		                    	else if (format instanceof DecimalFormat){
		                    		final DecimalFormat sdf = (DecimalFormat) format;
		                    		df = new NumberFormat(sdf.toPattern());
		                    	}
	                    	}

	                    	final WritableCellFormat writableCellFormat;
	                    	if(df != null)
	                    		writableCellFormat = new WritableCellFormat(wf, df);
	                    	else
	                    		writableCellFormat = new WritableCellFormat(wf);

                    		//background
	    					final Color fillColor = CellStyle.getBackground(aSet);
	    					// The fill is skipped when the colour has no exact palette match.
	    					if(fillColor != null){
			                	final Colour jxlColour = findColour(fillColor);
			                	if(jxlColour != null)
			                		writableCellFormat.setBackground(jxlColour);
	    					}

	                    	//alignment
	    					Integer alignment = CellStyle.getAlignmentValue(aSet);
	    					// Only the four Swing paragraph alignment constants are mapped; any
	    					// other value leaves jxl's default alignment.
	    					if(alignment != null){
	    						switch (alignment.intValue()){
		                    		case StyleConstants.ALIGN_JUSTIFIED:
		                    			writableCellFormat.setAlignment(Alignment.JUSTIFY);
		                    			break;
		                    		case StyleConstants.ALIGN_CENTER:
		                    			writableCellFormat.setAlignment(Alignment.CENTRE);
		                    			break;
		                    		case StyleConstants.ALIGN_LEFT:
		                    			writableCellFormat.setAlignment(Alignment.LEFT);
		                    			break;
		                    		case StyleConstants.ALIGN_RIGHT:
		                    			writableCellFormat.setAlignment(Alignment.RIGHT);
		                    			break;
	    						}
	                    	}

	    					//vertical alignment: 0 top, 1 centre, 2 bottom, 3 justify
	    					alignment = CellStyle.getVerticalAlignmentValue(aSet);
	    					if(alignment != null){
	    						switch (alignment.intValue()){
		                    		case 3:
		                    			writableCellFormat.setVerticalAlignment(VerticalAlignment.JUSTIFY);
		                    			break;
		                    		case 1:
		                    			writableCellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
		                    			break;
		                    		case 0:
		                    			writableCellFormat.setVerticalAlignment(VerticalAlignment.TOP);
		                    			break;
		                    		case 2:
		                    			writableCellFormat.setVerticalAlignment(VerticalAlignment.BOTTOM);
		                    			break;
	    						}
	                    	}

	    					//border, always written as a thin line
			                    CellStyle.Border border = CellStyle.getTopBorder(aSet);
			                    if(border != null){
			                    	border.getStroke();
			                    	final BorderLineStyle jxlLineStyle = BorderLineStyle.THIN;

			                    	// toColour reads the border's paint and falls back to black
			                    	// for paints that are not a Color or have no palette match.
			                    	final Colour jxlColour = toColour(border.getPaint());

			                    	writableCellFormat.setBorder(Border.TOP, jxlLineStyle,jxlColour);
			                    }

			                    border = CellStyle.getLeftBorder(aSet);
			                    if(border != null){
			                    	border.getStroke();
			                    	final BorderLineStyle jxlLineStyle = BorderLineStyle.THIN;

			                    	final Colour jxlColour = toColour(border.getPaint());

			                    	writableCellFormat.setBorder(Border.LEFT, jxlLineStyle,jxlColour);
			                    }

			                    border = CellStyle.getBottomBorder(aSet);
			                    if(border != null){
			                    	border.getStroke();
			                    	final BorderLineStyle jxlLineStyle = BorderLineStyle.THIN;

			                    	final Colour jxlColour = toColour(border.getPaint());

			                    	writableCellFormat.setBorder(Border.BOTTOM, jxlLineStyle,jxlColour);
			                    }

			                    border = CellStyle.getRightBorder(aSet);
			                    if(border != null){
			                    	border.getStroke();
			                    	final BorderLineStyle jxlLineStyle = BorderLineStyle.THIN;

			                    	final Colour jxlColour = toColour(border.getPaint());

			                    	writableCellFormat.setBorder(Border.RIGHT, jxlLineStyle,jxlColour);
			                    }

	                    //viewable comment
                    	final CellStyle.Comment comment = CellStyle.getComment(aSet);
                    	if(comment != null){

                    		// Existing cell features are reused so the comment is added to them; a
                    		// freshly created cell has none, so a new feature set is attached
                    		// first.
                    		WritableCellFeatures cf = wc.getWritableCellFeatures();
                    		if(cf == null){
                    			cf = new WritableCellFeatures();
                    			wc.setCellFeatures(cf);
                    		}
                    		cf.setComment(comment.getText());
                    	}

						// This replaces any format the cell carried; the lock step below reads
						// back this same format object.
						wc.setCellFormat(writableCellFormat);

						final CellStyle.Hyperlink hyperlink = CellStyle.getHyperlink(aSet);
	    				if(hyperlink != null){
	    					final int row = wc.getRow();
	    					final int column = wc.getColumn();
	    					final URL url = hyperlink.getLinkURL();
	    					// The link is anchored at the cell's own position, column first, and
	    					// is added to the sheet separately from the cell itself.
	    					final WritableHyperlink linkToAdd = new WritableHyperlink(column,row, url);
	    					linkToAdd.setDescription(hyperlink.getDescription());
	    					ws.addHyperlink(linkToAdd);
	    				}
            		}

            		// Cells the model reports as not editable are locked. A cell without a format
            		// gets a default WritableCellFormat so the flag has a place to live. An
            		// exception while locking is swallowed, and the cell is still added.
            		if(wc != null && ! model.isCellEditable(j, k)){
            			//cell is locked
            			WritableCellFormat wcf = (WritableCellFormat)wc.getCellFormat();
            			if(wcf == null){
                			wcf = new WritableCellFormat();
                			wc.setCellFormat(wcf);
                		}
            			try {
            				wcf.setLocked(true);
        				} catch (Exception e) {
        					// ignore
        				}
					}

            		// Only non-null cells are added, so a null value without attributes leaves
            		// that cell empty in the file.
            		if(wc != null)
            			ws.addCell(wc);
            	}//for columns
			} //for rows

            // Spans are merged after all cells of the sheet are added, each by its first and last
            // column and row.
            if(isDataGridModel) {
            	mergeSpannedCells(ws, dataGridModel.getSpannedCells());
            }

        	// The freeze column is passed as the horizontal freeze and the freeze row as the
        	// vertical freeze.
        	if(settings != null){
        		if(workBook.getSelectedIndex() == i)
        			settings.setSelected(true);
        		settings.setHorizontalFreeze(sheet.getFreezeColumn());
        		settings.setVerticalFreeze(sheet.getFreezeRow());
        	}

			// When the license check fails, one text cell is appended in column 0 of the row just
			// past the model's last row.
			LicenseSwing.checkLicense();
			final boolean isFullVersion = LicenseSwing.isLicensed();
			//show evaluation string
			if(!isFullVersion){
				final String URL_STR = "http://www.vendor.example - JComponentPack Evaluation Version";
				ws.addCell(toWritableCell(URL_STR,model.getRowCount(),0));
			}

    	}

    	// Named ranges are added after the loop because addNamedRanges finds sheets by name, and
    	// every sheet must exist by then.
    	if(workBook.getNamedRangeList() != null)
    		addNamedRanges(workBook.getNamedRangeList(), wwb);
	}

    /**
     * Adds the named ranges.
     *
     * @param namedRangeList the named range list
     * @param wwb the wwb
     */
    private static void addNamedRanges(List namedRangeList, final WritableWorkbook wwb) {

    	// Each named range can hold several ranges. Each range adds an area under the same name on
    	// its first sheet and, when the last sheet is named and differs, the same cell bounds
    	// again on that sheet. Sheets between the two get no area, and a sheet name with no
    	// matching sheet is skipped.
    	final Iterator it = namedRangeList.iterator();
    	while(it.hasNext()){

    		final NamedRange namedRange = (NamedRange)it.next();
    		final String rangeName = namedRange.getName();
    		final Range[] ranges = namedRange.getRangeArray();
    		for(int i=0;i<ranges.length;i++){

    			final Range range = ranges[i];

    			final Cell cell = range.getCell();
    			final String sheetNameFirst = range.getFirstSheetName();
    			final String sheetNameLast = range.getLastSheetName();

        		final WritableSheet wsFirst;
        		if((wsFirst = wwb.getSheet(sheetNameFirst)) != null)
            		wwb.addNameArea(rangeName,
							wsFirst,
							cell.getFirstColumn(),
							cell.getFirstRow(),
							cell.getLastColumn(),
							cell.getLastRow());

        		final WritableSheet wsLast;
        		if(sheetNameLast != null && !sheetNameFirst.equals(sheetNameLast))
            		if((wsLast = wwb.getSheet(sheetNameLast)) != null)
            			wwb.addNameArea(rangeName,
            					wsLast,
            					cell.getFirstColumn(),
            					cell.getFirstRow(),
            					cell.getLastColumn(),
            					cell.getLastRow());
    		}
    	}
	}

	/**
	 * Convert the model row height to excel row height
	 * Excel row height should be specified with twentieth part of pt.
	 * @param size the model row height
	 * @return the excel row height
	 */
	private static int toRowHeight(int size) {
		//if default - use default
		if(size == 16)
			return 280;

		// Twentieths of a point after subtracting 2: a size of 22 gives 20 * 20 = 400, i.e. 20 pt.
		// The default 16 gives 280, which is the same as 20 * 14.
		return 20 * (size - 2);
	}

	/**
	 * Convert the model column width to excel column width
	 * @param size the model column width
	 * @return the excel column width
	 */
	private static int toColumnWidth(int size) {
		//if default - use default
		if(size == 75)
			return 8;

		// Three left shifts multiply by 8, so the width is size * 8 / 75 with integer division.
		// For example, 150 gives 16 and 100 gives 10 (800 / 75 = 10.67, truncated). The default 75
		// gives 8, the same as the formula.
		return ((size << 1 <<1 <<1) / 75);
	}

	/**
	 * To writable cell.
	 *
	 * @param value the value
	 * @param row the row
	 * @param column the column
	 * @return the writable cell
	 */
	private static WritableCell toWritableCell(Object value, int row, int column){
    	final WritableCell jxlCell;
    	// The checks run from the most specific type to the least. Boolean, Number, Date and
    	// Formula get typed cells, and a Formula is written as its string form. Any other non-null
    	// object becomes a text label from toString. Null returns null, so the caller decides
    	// whether a Blank is needed.
    	if(value instanceof Boolean) {
			final Boolean b = (Boolean)value;
            jxlCell = new jxl.write.Boolean(column,row,b.booleanValue());
        }
        else if(value instanceof Number){
			final Number n = (Number)value;
            jxlCell = new jxl.write.Number(column,row,n.doubleValue());
        }
        else if(value instanceof Date) {
			final Date date = (Date)value;
            jxlCell = new DateTime(column,row,date);
        }
        else if(value instanceof Formula){
			final Formula formula = (Formula)value;
			jxlCell = new jxl.write.Formula(column,row,formula.toString());
        }
        else if(value != null){
			final String string = value.toString();
            jxlCell = new Label(column,row,string);
        }
        else
        	jxlCell = null;

    	return jxlCell;
    }

    /**
     * Merge spanned cells.
     *
     * @param ws the ws
     * @param cells the cells
     * @throws WriteException the write exception
     */
    private static void mergeSpannedCells(final WritableSheet ws, Cell[] cells) throws WriteException{

    	for(int j=0;j<cells.length;j++){
    		final Cell cell = cells[j];
    		// jxl takes the column bounds before the row bounds.
    		ws.mergeCells(cell.getFirstColumn(), cell.getFirstRow(), cell.getLastColumn(), cell.getLastRow());
    	}
    }

    /**
     * To colour.
     *
     * @param paint the paint
     * @return the colour
     */
    private Colour toColour(final Paint paint){

    	// Non-Color paints, and colours with no exact palette match, fall back to black so a
    	// border always has a colour.
    	if(paint instanceof Color){

    		Colour jxlColour = findColour((Color)paint);

    		if(jxlColour != null)
    			return jxlColour;
    	}

    	return Colour.BLACK;
    }

    private static Colour findColour(Color color) {

    	// Compares red, green and blue exactly against each palette colour's default RGB, ignoring
    	// alpha. The first match wins. Null means no match: direct callers then leave the colour
    	// unset, and toColour substitutes black.
    	final Colour[] colours = Colour.getAllColours();
    	for(int i=0;i<colours.length;i++){
    		if(color.getRed() == colours[i].getDefaultRGB().getRed() &&
    				color.getGreen() == colours[i].getDefaultRGB().getGreen() &&
    				color.getBlue() == colours[i].getDefaultRGB().getBlue())
    			return colours[i];
    	}

		return null;
	}

}

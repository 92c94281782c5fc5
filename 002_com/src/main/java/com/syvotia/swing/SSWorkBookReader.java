/*
 * Loads an Excel workbook through Apache POI and turns it into the grid's WorkBook of WorkSheets.
 * The workbook may be the binary HSSF form or the XML-based XSSF form, whichever WorkbookFactory
 * detects. readModel walks each sheet's rows and cells, converts values with readCellValue and
 * turns cell styles into Swing attribute sets. It also fills size models with row heights and
 * column widths, applies merged regions and loads pictures and shapes into the sheet's chart
 * through loadDrawing. An Args object holds the workbook, its HSSF palette and the sheet being
 * built, and the colour lookups, font styling and shape bounds all share it.
 */
package com.syvotia.swing;

import com.syvotia.chart.AbstractNode;
import com.syvotia.chart.Chart;
import com.syvotia.chart.ImageNode;
import com.syvotia.chart.Node;
import com.syvotia.chart.geom.ArcNode;
import com.syvotia.chart.geom.CubeNode;
import com.syvotia.chart.geom.DiamondNode;
import com.syvotia.chart.geom.EllipseNode;
import com.syvotia.chart.geom.HexagonNode;
import com.syvotia.chart.geom.ParallelogramNode;
import com.syvotia.chart.geom.PolygonNode;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.chart.geom.RoundRectangleNode;
import com.syvotia.chart.geom.StarNode;
import com.syvotia.chart.geom.TrapezoidNode;
import com.syvotia.chart.geom.TriangleNode;
import com.syvotia.formula.Formula;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;
import com.syvotia.swing.cell.StyledText;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.poi.hssf.usermodel.HSSFAnchor;
import org.apache.poi.hssf.usermodel.HSSFChildAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFPolygon;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.hssf.usermodel.HSSFTextbox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.usermodel.charts.ChartDataSource;
import org.apache.poi.ss.usermodel.charts.ScatterChartSerie;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFAnchor;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFChildAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFPictureData;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.charts.XSSFChartAxis;
import org.apache.poi.xssf.usermodel.charts.XSSFChartDataFactory;
import org.apache.poi.xssf.usermodel.charts.XSSFScatterChartData;

/**
 * Reader for the common POI model. readModel is its entry point, and every other method here is a
 * helper it reaches. The two DataFormatter fields are created on first need and then kept, so one
 * instance reuses them for every numeric cell of every workbook it reads.
 */
class SSWorkBookReader extends WorkBookReader {
    private final static Logger LOGGER=  SwingUtils.getLogger();

    /**
     * Per-read context, created once per workbook in readModel. It holds the workbook, the custom
     * palette when the workbook is HSSF, and the WorkSheet currently being built, which toBounds
     * reads to find the row and column size models.
     */
    static class Args {
        private Workbook workbook;
        private HSSFWorkbook hssfWorkbook=null;
        /**
         * Null unless the workbook is an HSSFWorkbook, so palette lookups only apply to HSSF
         * files.
         */
        private HSSFPalette palette;
        /**
         * Replaced for each sheet just before that sheet's drawing is loaded; it stays null until
         * the first sheet is built.
         */
        private WorkSheet workSheet;

        /**
         * Only the HSSF branch records anything. For an XSSF workbook, hssfWorkbook and palette
         * stay null and colours come from XSSFColor objects instead.
         */
        public Args(Workbook wb){
            this.workbook=wb;
            if(wb instanceof XSSFWorkbook){

            } else if(wb instanceof HSSFWorkbook){
                this.hssfWorkbook= (HSSFWorkbook) wb;
            }
            this.palette=(hssfWorkbook!=null)?hssfWorkbook.getCustomPalette():null;
        }

        /**
         * XSSF fonts carry their own colour object, which xssfColor converts. Other fonts hold a
         * palette index, which is looked up only when a palette exists. The result is null when
         * neither applies or the lookup finds no colour, and callers then leave the foreground
         * unset.
         */
        public Color getColor(Font font){
            Color c=null;
            if(font instanceof XSSFFont){
                XSSFFont xf= (XSSFFont) font;
                XSSFColor xc=xf.getXSSFColor();
                c=xssfColor(xc);
            } else if(palette!=null){
                short ci=font.getColor();
                c=paletteColor(palette,ci);
            }
            return c;
        }
        /**
         * Looks the index up in the HSSF custom palette. paletteColor dereferences the palette, so
         * this is meant for HSSF workbooks, where the palette field is set.
         */
        public Color getColorFromPalette(int colorIndex){
            Color c=paletteColor(palette,colorIndex);
            return c;
        }
        /**
         * Drawing shape colours are packed as 0x00BBGGRR, or with the 0x08000000 flag carry a
         * palette index in the low byte. Example: 0x000000FF is red, 0x08000009 palette white.
         */
        public Color getShapeColor(int color){
            if((color&0x08000000)!=0)
                return getColorFromPalette(color&0xFF);
            return new Color(color&0xFF,(color>>8)&0xFF,(color>>16)&0xFF);
        }

        public WorkSheet getWorkSheet() {
            return workSheet;
        }

        /**
         * readModel calls this once per sheet, after the sheet's size models are attached, so the
         * shape bounds computed in loadDrawing measure that sheet.
         */
        public void setWorkSheet(WorkSheet workSheet) {
            this.workSheet = workSheet;
        }

        public Workbook getWorkbook() {
            return workbook;
        }
    }
    /**
     * Formatter for non-HSSF workbooks, created on the first numeric styled cell that needs it.
     */
    private DataFormatter formatter;
    /**
     * Formatter for HSSF workbooks, created lazily in the same way. The choice between the two
     * fields is made per cell from the workbook type.
     */
    private DataFormatter hssfFormatter;

    /**
     * Reads the whole workbook from in and returns a new WorkBook with one WorkSheet per POI
     * sheet, in sheet order. args must not be null. Its optional "progress-bar" entry, when a
     * JProgressBar, reports read progress, and its "url-object" entry, a File or URL, is the base
     * for relative hyperlinks. An InvalidFormatException is rethrown as an IOException with that
     * cause.
     */
    @Override
    public WorkBook readModel(InputStream in, Map args) throws IOException {
        if(LOGGER.isLoggable(Level.FINE)){
            LOGGER.fine("apache poi common ss read workbook...");
        }
        // Holds the outermost wrapper, so the finally block closes the progress and buffer
        // wrappers, which close the caller's stream as well.
        InputStream is=in;
        try{
            // When set, every sheet of this read uses LargeDataGridModel and LargeSizeModel
            // instead of the default models.
            boolean calcRowHeight=JDataGrid.isDefaultLargeModelEnabled();
            JProgressBar progressBar=null;
            Object val=args.get("progress-bar");
            if(val instanceof JProgressBar)
                progressBar=(JProgressBar) val;
            // Only passed on to resolveHyperlink; a value that is neither a File nor a URL gives
            // no base for relative links.
            Object val2=args.get("url-object");

            if(progressBar!=null){
                // The progress wrapper sits under the buffer, so progress counts the bytes pulled
                // from the source itself.
                is=new ProgressBarInputStream(progressBar,is);
            }
            // POI reads through a buffer; a stream that is already buffered is used as it is.
            if(!(is instanceof BufferedInputStream)){
                is=new BufferedInputStream(is);
            }
            List sheetList=new ArrayList();

            // The format is chosen from the stream content, and it decides which of the XSSF or
            // HSSF branches run below.
            Workbook wb=WorkbookFactory.create(is);
            Args _args=new Args(wb);
            int activeSheetIndex=wb.getActiveSheetIndex();
            int totalNumberOfSheets=wb.getNumberOfSheets();
            for (int sn = 0; sn < totalNumberOfSheets; sn++) {
                int maxColumnCount=0;
                Sheet sheet=wb.getSheetAt(sn);
                String sheetName=wb.getSheetName(sn);
                // getLastRowNum is zero-based, so a last row of 9 gives 10 rows. Math.max keeps
                // the count from going below zero.
                int rows=sheet.getLastRowNum()+1;

                rows=Math.max(0,rows);
                int defaultRowHeight=(int) sheet.getDefaultRowHeightInPoints();
                int rowHeight=defaultRowHeight;

                // rowHeight keeps the raw default for comparing rows, while the padded value
                // becomes the size model default. Example: a 15pt default gives rowHeight 15 and a
                // model default of 19.
                defaultRowHeight+=4;

                // Default width in characters; toPoints converts it when the column size model is
                // created below.
                int defaultColumnWidth=sheet.getDefaultColumnWidth();
                //row height
                AbstractSizeModel rowHeightModel;
                // Only rows whose height differs from the default get an explicit size. Undo stays
                // off until the model is attached to the worksheet.
                rowHeightModel=createSizeModel(calcRowHeight,"Row Height",rows,defaultRowHeight);
                rowHeightModel.setUndoEnabled(false);
                AbstractDataGridModel model;
                int newColumnCount=0;
                newColumnCount=rows;
                // The model starts with zero columns. The column count grows as rows are read, so
                // no column exists beyond the widest row.
                model=calcRowHeight?new LargeDataGridModel(rows,0):new DefaultDataGridModel(rows,0);
                // Cells are loaded with no undo entries and no automatic formula calculation. Auto
                // calculation is turned back on once the sheet is filled, and undo only after the
                // first calculation of all sheets.
                model.setUndoEnabled(false);
                model.setAutoCalculateFormula(false);

                // Only rows stored in the sheet are visited, so rows that are not stored keep the
                // default height and hold no values.
                Iterator rowIt=sheet.rowIterator();
                while(rowIt.hasNext()){
                    Row row= (Row) rowIt.next();
                    int rowNum=row.getRowNum();
                    // POI returns one more than the last cell index, or -1 when the row has no
                    // cells, so the value is a column count. A row with -1 is skipped entirely,
                    // including its height and hidden state.
                    short cn=row.getLastCellNum();

                    if(cn!=-1){
                        maxColumnCount=Math.max(maxColumnCount,cn);
                        // The column count only grows. A row ending at cell index 11 raises the
                        // model to 12 columns, and a later shorter row leaves it at 12.
                        model.setColumnCount(maxColumnCount);
                        //set row height
                        int th=(int) row.getHeightInPoints();
                        if(th>0&&!row.getZeroHeight()){
                            int _h=th;
                            // Heights are padded the same way as the default before they are
                            // stored. Example: with a 15pt default, a 20pt row is stored as 24,
                            // while a 15pt row is left to the model default of 19.
                            if(th!=rowHeight){
                                th+=4;
                                if(th!=defaultRowHeight)
                                    rowHeightModel.setSize(rowNum,th);
                            }
                        }else if(th==0||row.getZeroHeight()){
                            // Reached for heights of zero or less and for flagged rows. The row is
                            // hidden when its height is exactly zero or it carries the zero-height flag.
                            rowHeightModel.setVisible(rowNum,false);
                        }
                        // Only stored cells are visited, so any other cell stays empty with no
                        // class and no attributes.
                        for (Iterator it = row.cellIterator(); it.hasNext();) {
                            Cell c=(Cell) it.next();

                            CellStyle cellStyle=c.getCellStyle();
                            int column=c.getColumnIndex();
                            // The value is read first. The switch below picks the cell class from
                            // the same POI cell type.
                            Object value=readCellValue(c,_args);
                            Class clazz=null;
                            // Boolean, formula and numeric cells get a class. String, error and
                            // any other type leave clazz null. Numeric cells get Date.class when
                            // DateUtil sees a date format, matching the Date value readCellValue
                            // returns for them.
                            switch(c.getCellType()){
                                case Cell.CELL_TYPE_BOOLEAN:clazz=Boolean.class;
                                    break;
                                case Cell.CELL_TYPE_ERROR:break;
                                case Cell.CELL_TYPE_FORMULA:clazz=Formula.class;
                                    break;
                                case Cell.CELL_TYPE_NUMERIC:{

                                    boolean isDate=DateUtil.isCellDateFormatted(c);
                                    clazz=isDate?Date.class:Number.class;
                                }
                                break;
                                case Cell.CELL_TYPE_STRING:break;
                            }
                            SimpleAttributeSet sas=null;
                            // A cell with no style gets null attributes.
                            if(cellStyle==null){
                                sas=null;
                            }else{
                                // The workbook type is tested again for every cell; the palette
                                // fetched below is the same custom palette Args holds.
                                XSSFWorkbook xssfWorkBook=null;
                                HSSFWorkbook hssfWorkBook=null;
                                if(wb instanceof XSSFWorkbook){
                                    xssfWorkBook=(XSSFWorkbook)wb;
                                }else if(wb instanceof HSSFWorkbook){
                                    hssfWorkBook=(HSSFWorkbook) wb;
                                }
                                HSSFPalette hssfPalette=(hssfWorkBook==null)?null:hssfWorkBook.getCustomPalette();  //get the palette

                                // The cast only happens for XSSF workbooks, where every CellStyle
                                // is an XSSFCellStyle. It supplies the XSSFColor fill and border
                                // colours used below.
                                XSSFCellStyle xssfCellStyle=(xssfWorkBook==null)?null:(XSSFCellStyle)cellStyle;

                                MutableAttributeSet style=new SimpleAttributeSet();
                                // Wrap, hidden and indent attributes are written only when they
                                // differ from the default, so plain cells carry smaller attribute
                                // sets.
                                boolean b=cellStyle.getWrapText();
                                if(b){
                                    com.syvotia.swing.cell.CellStyle.setLineWrap(style,b);
                                }
                                b=cellStyle.getHidden();
                                if(b){
                                    com.syvotia.swing.cell.CellStyle.setHidden(style,b);
                                }
                                short ns=cellStyle.getIndention();
                                if(ns>0){
                                    com.syvotia.swing.cell.CellStyle.setIndentSpace(style,ns);
                                }
                                //alignment
                                short horizontalAlignment=cellStyle.getAlignment();
                                switch(horizontalAlignment){
                                    case CellStyle.ALIGN_CENTER:
                                        StyleConstants.setAlignment(style,StyleConstants.ALIGN_CENTER);
                                        break;
                                    case CellStyle.ALIGN_GENERAL:
                                        break;
                                    case CellStyle.ALIGN_FILL:
                                        break;
                                    case CellStyle.ALIGN_LEFT:
                                        StyleConstants.setAlignment(style,StyleConstants.ALIGN_LEFT);
                                        break;
                                    case CellStyle.ALIGN_RIGHT:
                                        StyleConstants.setAlignment(style,StyleConstants.ALIGN_RIGHT);
                                        break;
                                    case CellStyle.ALIGN_JUSTIFY:
                                        StyleConstants.setAlignment(style,StyleConstants.ALIGN_JUSTIFIED);
                                        break;
                                    default:
                                        break;
                                }
                                //vertical alignment, passed on with the same numbering as POI
                                short verticalAlignment=cellStyle.getVerticalAlignment();
                                switch (verticalAlignment){
                                    case CellStyle.VERTICAL_BOTTOM:com.syvotia.swing.cell.CellStyle.setVerticalAlignment(style,2);
                                        break;
                                    case CellStyle.VERTICAL_TOP:com.syvotia.swing.cell.CellStyle.setVerticalAlignment(style,0);
                                        break;
                                    case CellStyle.VERTICAL_CENTER:com.syvotia.swing.cell.CellStyle.setVerticalAlignment(style,1);
                                        break;
                                    case CellStyle.VERTICAL_JUSTIFY:
                                        com.syvotia.swing.cell.CellStyle.setVerticalAlignment(style,3);
                                        break;
                                    default:
                                        break;
                                }
                                //format
                                int cellType=c.getCellType();
                                if(cellType==Cell.CELL_TYPE_NUMERIC){
                                    boolean isHssf=hssfWorkBook!=null;

                                    // Picks HSSFDataFormatter for HSSF workbooks and the plain
                                    // DataFormatter otherwise. Each is created the first time it
                                    // is needed and then kept in its field.
                                    DataFormatter myFormatter=isHssf?
                                            (this.hssfFormatter==null)?hssfFormatter=new HSSFDataFormatter():hssfFormatter
                                            :(this.formatter==null)?formatter=new DataFormatter(): formatter;
                                    // A null format adds nothing. Otherwise the Format is stored
                                    // in the attributes, for the grid to use when showing the
                                    // number.
                                    Format format=myFormatter.createFormat(c);
                                    if(format!=null){
                                        LOGGER.log(Level.FINE, "format={0},value={1}", new Object[]{format, c.getNumericCellValue()});

                                        com.syvotia.swing.cell.CellStyle.setFormat(style,format);
                                    }
                                }
                                //font
                                Font font=wb.getFontAt(cellStyle.getFontIndex());
                                if(font!=null){
                                    applyFontStyle(_args,style,font);
                                }
                                // For XSSF both colours come from the style's XSSFColor objects;
                                // for HSSF they come from palette indexes. For any other workbook
                                // type both stay null.
                                Color bgColor=null;
                                //background
                                if(xssfWorkBook!=null){
                                    bgColor=xssfColor(xssfCellStyle.getFillBackgroundXSSFColor());
                                }else if(hssfWorkBook!=null){
                                    bgColor=paletteColor(hssfPalette,cellStyle.getFillBackgroundColor());
                                }
                                Color fillColor=null;
                                if(xssfWorkBook!=null){
                                    fillColor=xssfColor(xssfCellStyle.getFillForegroundXSSFColor());
                                }else if(hssfWorkBook!=null){
                                    fillColor=paletteColor(hssfPalette,cellStyle.getFillForegroundColor());
                                }
                                // The background colour is used only for patterned fills, meaning
                                // any pattern other than solid or none.
                                if(bgColor!=null){
                                    if(cellStyle.getFillPattern()!=CellStyle.SOLID_FOREGROUND&&cellStyle.getFillPattern()!=CellStyle.NO_FILL){
                                        StyleConstants.setBackground(style,bgColor);
                                    }
                                }
                                // For a solid fill the foreground fill colour is what shows, so it
                                // becomes the Swing background. The two conditions exclude each
                                // other, so at most one of these background calls runs.
                                if(fillColor!=null){
                                    if(cellStyle.getFillPattern()==CellStyle.SOLID_FOREGROUND){
                                        StyleConstants.setBackground(style,fillColor);
                                    }
                                }
                                //border
                                short topStyle=cellStyle.getBorderTop();
                                int topColor=cellStyle.getTopBorderColor();
                                if(topStyle!=0){
                                    Color lineColor=null;
                                    if(xssfWorkBook!=null){
                                        XSSFColor xssfColor=xssfCellStyle.getTopBorderXSSFColor();
                                        lineColor=xssfColor(xssfColor);
                                    }else if(hssfWorkBook!=null){
                                        lineColor=paletteColor(hssfPalette,topColor);
                                    }
                                    // lineColor stays null when no colour resolves, or for
                                    // workbook types that are neither XSSF nor HSSF.
                                    com.syvotia.swing.cell.CellStyle.Border border=new com.syvotia.swing.cell.CellStyle.Border(lineColor);
                                    com.syvotia.swing.cell.CellStyle.setTopBorder(style,border);
                                }
                                int leftStyle=cellStyle.getBorderLeft();
                                int leftBorderColor=cellStyle.getLeftBorderColor();
                                if(leftStyle!=0){
                                    Color lineColor=null;
                                    if(xssfWorkBook!=null){
                                        XSSFColor xssfColor=xssfCellStyle.getLeftBorderXSSFColor();
                                        lineColor=xssfColor(xssfColor);
                                    }else if(hssfWorkBook!=null){
                                        lineColor=paletteColor(hssfPalette,leftBorderColor);
                                    }
                                    com.syvotia.swing.cell.CellStyle.Border border=new com.syvotia.swing.cell.CellStyle.Border(lineColor);
                                    com.syvotia.swing.cell.CellStyle.setLeftBorder(style,border);
                                }
                                int bottomStyle=cellStyle.getBorderBottom();
                                int bottomBorderColor=cellStyle.getBottomBorderColor();
                                if(bottomStyle!=0){
                                    Color lineColor=null;
                                    if(xssfWorkBook!=null){
                                        XSSFColor xssfColor=xssfCellStyle.getBottomBorderXSSFColor();
                                        lineColor=xssfColor(xssfColor);
                                    }else if(hssfWorkBook!=null){
                                        lineColor=paletteColor(hssfPalette,bottomBorderColor);
                                    }
                                    com.syvotia.swing.cell.CellStyle.Border border=new com.syvotia.swing.cell.CellStyle.Border(lineColor);
                                    com.syvotia.swing.cell.CellStyle.setBottomBorder(style,border);
                                }
                                int rightStyle=cellStyle.getBorderRight();
                                int rightBorderColor=cellStyle.getRightBorderColor();
                                if(rightStyle!=0){
                                    Color lineColor=null;
                                    if(xssfWorkBook!=null){
                                        XSSFColor xssfColor=xssfCellStyle.getRightBorderXSSFColor();
                                        lineColor=xssfColor(xssfColor);
                                    }else if(hssfWorkBook!=null){
                                        lineColor=paletteColor(hssfPalette,rightBorderColor);
                                    }
                                    com.syvotia.swing.cell.CellStyle.Border border=new com.syvotia.swing.cell.CellStyle.Border(lineColor);
                                    com.syvotia.swing.cell.CellStyle.setRightBorder(style,border);
                                }

                                //hyperlink
                                Hyperlink hyperlink=c.getHyperlink();
                                // The link is kept only when resolveHyperlink turns its address
                                // into a URL; the label is stored with it unchanged.
                                if(hyperlink!=null){
                                    String address=hyperlink.getAddress();
                                    String label=hyperlink.getLabel();
                                    URL url=resolveHyperlink(val2,address);
                                    if(url!=null){
                                        com.syvotia.swing.cell.CellStyle.Hyperlink link=new  com.syvotia.swing.cell.CellStyle.Hyperlink(url,label);
                                        com.syvotia.swing.cell.CellStyle.setHyperlink(style,link);
                                    }
                                }
                                //comment
                                Comment comment=c.getCellComment();
                                // The comment is stored only when its rich text gives a string;
                                // the author and the visible flag are stored with it.
                                if(comment!=null){
                                    String author=comment.getAuthor();
                                    String text=null;
                                    boolean visible=comment.isVisible();
                                    RichTextString richTextString=comment.getString();
                                    if(richTextString!=null){
                                        text=richTextString.getString();
                                    }
                                    if(text!=null){
                                        com.syvotia.swing.cell.CellStyle.Comment comment2=new com.syvotia.swing.cell.CellStyle.Comment(text,author,visible);
                                        com.syvotia.swing.cell.CellStyle.setComment(style,comment2);
                                    }
                                }
                                //text rotate
                                short rotation=cellStyle.getRotation();
                                com.syvotia.swing.cell.CellStyle.setTextRotate(style,rotation);
                                // style was created as a SimpleAttributeSet, so this cast holds.
                                sas=(SimpleAttributeSet) style;
                            }

                            boolean locked=cellStyle.getLocked();
                            Boolean value2=locked?Boolean.FALSE:Boolean.TRUE;
                            //row,column

                            model.setValueAt(value,rowNum,column);
                            //set cell type
                            model.setCellClass(clazz,rowNum,column);
                            model.setCellAttributes(sas,rowNum,column);
                        }
                    }
                }
                // A sheet with no rows or no cells ends up with zero columns. The column model is
                // then empty and merging is skipped below.
                if(rows==0||maxColumnCount==0){
                    maxColumnCount=0;
                    rows=0;
                }
                //column
                AbstractSizeModel colModel;
                // The default column width goes through toPoints, so an 8-character default
                // becomes 75.
                colModel=createSizeModel(calcRowHeight,"Column Width",maxColumnCount,toPoints(defaultColumnWidth));
                colModel.setUndoEnabled(false);
                // Widths are read only for the columns the grid actually has.
                for (int i = 0; i <maxColumnCount; i++) {
                    int width=sheet.getColumnWidth(i);
                    if(width==defaultColumnWidth){
                        //leave the work to the default size model
                    }else{
                        // POI column widths are in 1/256 of a character, and integer division
                        // drops the remainder before toPoints. Example: 4096 gives 16 characters
                        // and a size of 150; 3000 gives 11 characters and a size of 103.
                        colModel.setSize(i,toPoints(width/256));
                    }
                }
                //merge cells
                if(rows>0&&maxColumnCount>0){
                    com.syvotia.swing.cell.Cell range=new com.syvotia.swing.cell.Cell(0,rows-1,0,maxColumnCount-1);
                    // Merged regions are read from POI and merged in the model only when the sheet
                    // has both rows and columns.
                    com.syvotia.swing.cell.Cell[] regions=readMergedRegions(sheet);
                    mergeCells(regions,model);
                }

                // Every cell is now in place, so automatic calculation can resume. The full
                // calculation itself runs later through calculateFormula.
                model.setAutoCalculateFormula(true);

                WorkSheet workSheet=new WorkSheet(sheetName,model);
                // Restores the sheet's scroll position. Any exception is swallowed, and the sheet
                // then opens at its default position.
                try{
                    workSheet.setLeftColumn(sheet.getLeftCol());
                    workSheet.setTopRow(sheet.getTopRow());

                }catch(Exception ex){

                }
                // The size models are attached first and get undo back here. The grid model keeps
                // undo off until its formulas are calculated.
                workSheet.setRowSizeModel(rowHeightModel);
                rowHeightModel.setUndoEnabled(true);
                workSheet.setColumnSizeModel(colModel);
                colModel.setUndoEnabled(true);
                // This must come after the size models are attached, because toBounds reads them
                // from the worksheet stored in Args.
                _args.setWorkSheet(workSheet);
                // loadDrawing handles its own errors, so a bad picture or shape never stops the
                // sheet from being added.
                loadDrawing(_args,workSheet,sheet);
                sheetList.add(workSheet);
            }
            // Named ranges belong to the whole workbook and are read once, after all sheets.
            List namedRangeList=readNamedRanges(_args.workbook);
            WorkSheet[] workSheets=(WorkSheet[]) sheetList.toArray(new WorkSheet[sheetList.size()]);
            // Formulas are calculated only after every sheet has been built. An exception for one
            // sheet is logged and the other sheets are still calculated; the workbook is still returned.
            for(int i=0;i<workSheets.length;i++){
                WorkSheet workSheet=workSheets[i];
                // Every model created above is an AbstractDataGridModel, so the cast holds for
                // sheets built here.
                AbstractDataGridModel model=(AbstractDataGridModel) workSheet.getModel();
                try{
                    model.calculateFormula();
                }catch(Exception ex){
                    if(LOGGER.isLoggable(Level.WARNING))
                        LOGGER.log(Level.WARNING,"calculateFormula",ex);
                }
                // Undo is turned on only after calculation, so neither the loaded values nor the
                // first computed results become undoable steps.
                model.setUndoEnabled(true);
            }

            WorkBook workBook=new WorkBook(workSheets);
            // Left unset when POI reports -1.
            if(activeSheetIndex!=-1){
                workBook.setSelectedIndex(activeSheetIndex);
            }
            workBook.setNamedRangeList(namedRangeList);

            return workBook;
        }catch(InvalidFormatException ex){
            IOException ioException=new IOException();
            ioException.initCause(ex);
            throw ioException;
        } finally {
            // A failure to close is only logged at SEVERE. It never replaces the workbook result
            // or an exception already thrown.
            try {
                is.close();
            } catch (IOException ex) {
                Logger logger=SwingUtils.getLogger();
                if(logger.isLoggable(Level.SEVERE)){
                    logger.log(Level.SEVERE,null,ex);
                }
            }
        }
    }
    /**
     * Turns the sheet's pictures and simple shapes into chart nodes, sized through the sheet's row
     * and column models. XSSF and HSSF drawings take separate branches, each with its own
     * shape-type numbering. Any exception is logged at SEVERE and ends loading for this sheet, but
     * nodes already added stay in the chart.
     */
    private void loadDrawing(Args _args,WorkSheet workSheet,Sheet sheet){
        Chart chart=workSheet.getChart();
        try{
            // The drawing's runtime type decides the branch; a drawing of any other type adds
            // nothing.
            Drawing drawing =sheet.createDrawingPatriarch();
            if(drawing instanceof XSSFDrawing){
                XSSFDrawing xSSFDrawing =((XSSFDrawing) drawing);
                List<XSSFChart> charts=xSSFDrawing.getCharts();
                for(Iterator<XSSFChart> it=charts.iterator();it.hasNext();) {
                    XSSFChart xssChart = it.next();
                    XSSFChartDataFactory factory=(XSSFChartDataFactory) xssChart.getChartDataFactory();
                    XSSFScatterChartData data=(XSSFScatterChartData) factory.createScatterChartData();
                    List series=data.getSeries();
                    for(Iterator it2=series.iterator();it2.hasNext();){
                        ScatterChartSerie scatterChartSerie=(ScatterChartSerie) it2.next();
                        ChartDataSource x=scatterChartSerie.getXValues();
                        ChartDataSource y=scatterChartSerie.getYValues();
                        int xPointCount=x.getPointCount();
                        int yPointCount=y.getPointCount();
                    }
                    xssChart.getTitle();
                    try{
                        List<XSSFChartAxis> list=xssChart.getAxis();
                        for(Iterator<XSSFChartAxis> it2=list.iterator();it2.hasNext();){
                            XSSFChartAxis axis=it2.next();
                            double minimum=axis.getMinimum();
                            double maximum=axis.getMaximum();
                        }
                    }catch(Exception ex){

                    }
                }
                List<XSSFShape> shapes=xSSFDrawing .getShapes();
                // XSSF shapes get only their fill state and bounds here; no fill or line colour is
                // set on them.
                for (XSSFShape xssShape:shapes) {
                    Node node=null;
                    // A picture whose data cannot be turned into an ImageIcon yields no node and
                    // is skipped.
                    if(xssShape instanceof XSSFPicture){
                        ImageIcon imageIcon=null;
                        XSSFPicture picture=(XSSFPicture) xssShape;
                        XSSFPictureData pictureData=picture.getPictureData();
                        if(pictureData!=null){
                            imageIcon=toImageIcon(pictureData);
                        }
                        if(imageIcon!=null){
                            node=new ImageNode(imageIcon);
                        }
                    }else if(xssShape instanceof XSSFSimpleShape){
                        //shape type ids of the drawing
                        int type=((XSSFSimpleShape)xssShape).getShapeType();
                        if(type==5){
                            node=new RectangleNode();
                        }else if(type==26){
                            node=new RoundRectangleNode();
                        }else if(type==73){
                            node=new CubeNode();
                        }else if(type==40){
                            node=new ArcNode();
                        }else if(type==88){
                            node=new ArcNode(1);
                        }else if(type==39){
                            node=new ArcNode(0);
                        }else if(type==89){
                            node=new ArcNode(0);
                        }else if(type==6){
                            node=new DiamondNode();
                        }else if(type==35){
                            node=new EllipseNode();
                        }else if(type==11){
                            node=new HexagonNode();
                        }else if(type==7){
                            node=new ParallelogramNode();
                        }else if(type==8){
                            node=new TrapezoidNode();
                        }else if(type==3){
                            node=new TriangleNode();
                        }
                    }

                    if(node!=null){
                        // Pictures keep the node's default fill state. Other shapes are fillable
                        // unless the shape says it has no fill.
                        if(!(xssShape instanceof XSSFPicture)){
                            node.setFillable(!xssShape.isNoFill());
                        }
                        XSSFAnchor anchor=xssShape.getAnchor();
                        CellAnchor cellAnchor=null;
                        //offsets are in EMU, 9525 EMU per pixel
                        if(anchor instanceof ClientAnchor){
                            ClientAnchor clientAnchor=(ClientAnchor) anchor;
                            com.syvotia.swing.cell.Cell cell=new com.syvotia.swing.cell.Cell(clientAnchor.getRow1(),clientAnchor.getRow2(),clientAnchor.getCol1(),clientAnchor.getCol2());
                            cellAnchor=new CellAnchor(cell,clientAnchor.getDx1()/9525,clientAnchor.getDy1()/9525, clientAnchor.getDx2()/9525,clientAnchor.getDy2()/9525);
                        }else if(anchor instanceof XSSFChildAnchor){
                            XSSFChildAnchor childAnchor=(XSSFChildAnchor) anchor;
                            cellAnchor=new CellAnchor(childAnchor.getDx1()/9525,childAnchor.getDy1()/9525, childAnchor.getDx2()/9525,childAnchor.getDy2()/9525);

                        }
                        // Bounds come from the anchor's cell range through the sheet's size
                        // models.
                        Rectangle rect=toBounds(_args,cellAnchor);
                        node.setBounds(rect);
                    }
                    // Casting a null reference yields null without error, so unmapped shapes pass
                    // this line and the null check then drops them.
                    AbstractNode abstractNode=(AbstractNode) node;
                    if(node!=null){
                        chart.addNode(abstractNode);
                    }
                }

            }else if(drawing instanceof HSSFPatriarch){
                HSSFPatriarch hSSFPatriarch=(HSSFPatriarch) drawing;
                List<HSSFShape> shapes=hSSFPatriarch.getChildren();
                for (HSSFShape hSSFShape:shapes) {
                    Node node=null;
                    if(hSSFShape instanceof HSSFSimpleShape){
                        HSSFSimpleShape shape=(HSSFSimpleShape) hSSFShape;
                        int type=shape.getShapeType();
                        if(type==1){
                            node=new  RectangleNode();
                        }else if(type==3){
                            node=new EllipseNode();
                        }else if(type==19){
                            node=new ArcNode();
                        }else if(type==16){
                            node=new CubeNode();
                        }else if(type==8){
                            node=new TrapezoidNode();
                        }else if(type==7){
                            node=new ParallelogramNode();
                        }else if(type==4){
                            node=new DiamondNode();
                        }else if(type==9){
                            node=new HexagonNode();
                        }else if(type==12){
                            node=new StarNode();
                        }else if(type==2){
                            node=new RoundRectangleNode();
                        }

                    }else if(hSSFShape instanceof HSSFPicture){
                        // As in the XSSF branch, a picture that cannot be decoded gives no node.
                        ImageIcon imageIcon=null;
                        if(hSSFShape instanceof HSSFPicture){
                            HSSFPicture picture=(HSSFPicture) hSSFShape;
                            HSSFPictureData pictureData=picture.getPictureData();
                            if(pictureData!=null){
                                imageIcon=toImageIcon(pictureData);
                            }
                        }
                        if(imageIcon!=null){
                            node=new ImageNode(imageIcon);
                        }
                    }else if(hSSFShape instanceof HSSFPolygon){
                        // The polygon's x and y point arrays are passed to the node unchanged, as
                        // parallel arrays.
                        HSSFPolygon polygon=(HSSFPolygon) hSSFShape;
                        int[] xPoints=polygon.getXPoints();
                        int[] yPoints=polygon.getYPoints();
                        node=new PolygonNode();
                        ((PolygonNode) node).setPoints(xPoints,yPoints);

                    }else if(hSSFShape instanceof HSSFTextbox){
                        // A text box becomes a rectangle whose user object is the box text. A box
                        // with no rich text gets no user object.
                        HSSFTextbox textbox=(HSSFTextbox) hSSFShape;
                        HSSFRichTextString str=textbox.getString();
                        node=new RectangleNode();
                        if(str!=null){
                            String text=str.getString();
                            node.setUserObject(text);
                        }
                        if(textbox instanceof HSSFComment){
                            HSSFComment comment=(HSSFComment) textbox;

                            int row=comment.getRow();
                            int column=comment.getColumn();
                            String author=comment.getAuthor();
                        }
                    }

                    // Unlike the XSSF branch, HSSF shapes also get a fill paint, a line paint and
                    // a stroke, taken from the shape's own colour and width values.
                    if(node!=null){
                        if(!(hSSFShape instanceof HSSFPicture)){
                            node.setFillable(!hSSFShape.isNoFill());
                        }

                        // getShapeColor decodes either an RGB value or a palette index. For
                        // example, a fill value of 0x0000FF00 gives green (0,255,0).
                        Color fillColor=_args.getShapeColor(hSSFShape.getFillColor());
                        node.setFillPaint(fillColor);
                        int lineStyle=hSSFShape.getLineStyle();
                        int lc=hSSFShape.getLineStyleColor();
                        //1pt=12700 emu

                        float lineWidth=1f*hSSFShape.getLineWidth()/12700;
                        Color lineColor=_args.getShapeColor(lc);
                        // Example: a line width of 25400 EMU gives a 2.0pt stroke. Fill and line
                        // colours are RGB values or custom palette indexes.
                        BasicStroke stroke=new BasicStroke(lineWidth);
                        node.setDrawPaint(lineColor);
                        node.setStroke(stroke);

                        // Unlike the XSSF branch, HSSF anchor offsets are passed on without the
                        // EMU-to-pixel division.
                        HSSFAnchor anchor=hSSFShape.getAnchor();
                        CellAnchor cellAnchor=null;
                        if(anchor instanceof ClientAnchor){
                            ClientAnchor clientAnchor=(ClientAnchor) anchor;
                            com.syvotia.swing.cell.Cell cell=new com.syvotia.swing.cell.Cell(clientAnchor.getRow1(),clientAnchor.getRow2(),clientAnchor.getCol1(),clientAnchor.getCol2());
                            cellAnchor=new CellAnchor(cell,clientAnchor.getDx1(),clientAnchor.getDy1(), clientAnchor.getDx2(),clientAnchor.getDy2());
                        }else if(anchor instanceof HSSFChildAnchor){
                            HSSFChildAnchor childAnchor=(HSSFChildAnchor) anchor;
                            cellAnchor=new CellAnchor(childAnchor.getDx1(),childAnchor.getDy1(), childAnchor.getDx2(),childAnchor.getDy2());
                        }
                        Rectangle rect=toBounds(_args,cellAnchor);
                        node.setBounds(rect);
                    }
                    AbstractNode abstractNode=(AbstractNode) node;
                    if(node!=null){
                        chart.addNode(abstractNode);
                    }

                }
            }
        }catch(Exception ex){


            Logger logger=SwingUtils.getLogger();
            if(logger.isLoggable(Level.SEVERE)){
                logger.log(Level.SEVERE,null,ex);
            }
        }
    }
    /**
     * Computes a node rectangle from the anchor's cell range. The left and top edges are the
     * positions of the first column and row; width and height run to the positions of the last
     * column and row, plus one. Example: if getPosition gives 75 for column 1 and 225 for column
     * 3, x is 75 and width is 151. The offsets stored in the anchor are not read here, and the
     * anchor must carry a cell.
     */
    private static Rectangle toBounds(Args args,CellAnchor anchor){
        WorkSheet workSheet=args.getWorkSheet();
        SizeModel rowModel=workSheet.getRowSizeModel();
        SizeModel columnModel=workSheet.getColumnSizeModel();
        com.syvotia.swing.cell.Cell cell=anchor.getCell();
        Rectangle rectangle=new Rectangle();
        rectangle.x=columnModel.getPosition(cell.getFirstColumn());
        rectangle.y=rowModel.getPosition(cell.getFirstRow());
        rectangle.width=columnModel.getPosition(cell.getLastColumn())-rectangle.x+1;
        rectangle.height=rowModel.getPosition(cell.getLastRow())-rectangle.y+1;
        return rectangle;
    }
    /**
     * Holds a shape's cell range and its four corner offsets. The XSSF branch stores offsets
     * already divided into pixels, while the HSSF branch stores raw values, so the unit depends on
     * where the anchor was built.
     */
    static class CellAnchor{
        private com.syvotia.swing.cell.Cell cell;
        private int dx1;
        private int dy1;
        private int dx2;
        private int dy2;

        /**
         * Leaves cell null; it is used for child anchors, which have no cell range.
         */
        public CellAnchor(int dx1,int dy1,int dx2,int dy2){
            this.dx1=dx1;
            this.dy1=dy1;
            this.dx2=dx2;
            this.dy2=dy2;
        }
        public CellAnchor(com.syvotia.swing.cell.Cell cell,int dx1,int dy1,int dx2,int dy2){
            this.cell=cell;
            this.dx1=dx1;
            this.dy1=dy1;
            this.dx2=dx2;
            this.dy2=dy2;
        }

        public com.syvotia.swing.cell.Cell getCell() {
            return cell;
        }

        public int getDx1() {
            return dx1;
        }

        public int getDx2() {
            return dx2;
        }

        public int getDy1() {
            return dy1;
        }

        public int getDy2() {
            return dy2;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("CellAnchor{");
            sb.append("cell=").append(cell);
            sb.append(", dx1=").append(dx1);
            sb.append(", dy1=").append(dy1);
            sb.append(", dx2=").append(dx2);
            sb.append(", dy2=").append(dy2);
            sb.append('}');
            return sb.toString();
        }
    }
    /**
     * Builds a StyledText whose document carries one character-attribute run per font change. A
     * first pass turns each formatting run's font into an attribute set keyed by that Font. A
     * second pass walks the characters and applies that attribute set to each stretch sharing one
     * font. Returns null for null input.
     */
    private StyledText toStyledText(Args args,RichTextString richTextString){
        if(richTextString==null){
            return null;
        }
        Workbook workbook=args.getWorkbook();
        HSSFRichTextString hssfStr=(richTextString instanceof HSSFRichTextString)?(HSSFRichTextString)richTextString:null;
        XSSFRichTextString xssfStr=(richTextString instanceof XSSFRichTextString)?(XSSFRichTextString)richTextString:null;
        StyledText text=new StyledText(richTextString.getString());
        StyledDocument document=(StyledDocument) text.getDocument(true);
        // Keyed by Font, so runs that share a font share one attribute set.
        Map<Font,AttributeSet> map=new HashMap<Font, AttributeSet>();
        List list=new ArrayList();
        // A formatting run with a null font gets no entry, and its characters are left unstyled.
        int n=richTextString.numFormattingRuns();
        for(int i=0;i<n;i++){
            Font font=null;
            if(hssfStr!=null){
                int fi=hssfStr.getFontOfFormattingRun(i);
                font=hssfStr==null?null:workbook.getFontAt((short) fi);
            }else{
                font=xssfStr.getFontOfFormattingRun(i);
            }
            if(font!=null){
                MutableAttributeSet attributeSet=new SimpleAttributeSet();
                applyFontStyle(args,attributeSet,font);
                list.add(attributeSet);
                map.put(font,attributeSet);
            }
        }
        // start is the first index of the current stretch, end is the last index seen so far, and
        // lastFont is the font of that stretch.
        int start=-1;
        int end=-1;
        Font lastFont=null;
        int length=richTextString.length();
        // The loop runs one past the last character, so the final stretch is flushed at i ==
        // length. Example: "abCD" with font A on "ab" and B on "CD": at i=2 the font changes and A
        // is applied from 0 for 1-0+1 = 2 characters; at i=4, B is applied from 2 for 2
        // characters.
        for(int i=0;i<=length;i++){
            Font font=null;
            if(hssfStr!=null){
                int fi=hssfStr.getFontAtIndex(i);
                font=hssfStr==null?null:workbook.getFontAt((short) fi);
            }else{
                font=xssfStr.getFontAtIndex(i);
            }
            // Fonts are compared by reference, so a stretch ends whenever a different Font object
            // is returned.
            boolean change=font!=lastFont;
            if(change||i==length){
                // While no font has been seen yet, the stretch simply restarts here and nothing is
                // applied.
                if(lastFont==null){
                    lastFont=font;
                    start=i;
                }else{
                    AttributeSet attributeSet=map.get(lastFont);
                    if(attributeSet!=null){
                        // With the replace flag false, the attributes are merged into whatever the
                        // document already holds at that range.
                        document.setCharacterAttributes(start,end-start+1,attributeSet,false);
                    }
                    lastFont=font;
                    start=i;
                }

            }
            end=i;
        }
        return text;
    }

    /**
     * Any exception while building the icon gives null, and the caller then creates no node for
     * the picture.
     */
    private static ImageIcon toImageIcon(HSSFPictureData data){
        try{
            byte[] bytes=data.getData();
            ImageIcon imageIcon=new ImageIcon(bytes);
            return imageIcon;
        }catch(Exception ex){
            return null;
        }
    }
    /**
     * Same as the HSSF version: the raw picture bytes become an ImageIcon, and any exception gives
     * null.
     */
    private static ImageIcon toImageIcon(XSSFPictureData data){

        try{

            byte[] bytes=data.getData();

            ImageIcon imageIcon=new ImageIcon(bytes);
            return imageIcon;
        }catch(Exception ex){
            return null;
        }
    }
    /**
     * One flag chooses the size model class for both rows and columns; the name, count and default
     * size pass through unchanged.
     */
    private static AbstractSizeModel createSizeModel(boolean calcRowHeight,String name,int n,int defaultSize){
        return calcRowHeight? new LargeSizeModel(name,n,defaultSize): new DefaultSizeModel(name,n,defaultSize);
    }
    /**
     * Collects the workbook's defined names as NamedRange entries. Each name's refers-to formula
     * is parsed with Range.valueOf. A name that fails with ParseException or EmptyStackException
     * is logged at FINEST and skipped, so one bad name never stops the rest.
     */
    private static List readNamedRanges(Workbook workbook){
        int numberOfNames=workbook.getNumberOfNames();
        // The combo box model returned here is used directly as a List, so it must implement List.
        List list=(List) ModelFactory.createDefaultComboBoxModel();
        for(int i=0;i<numberOfNames;i++){
            try{
                Name name=workbook.getNameAt(i);
                // Function names are not ranges and are left out.
                if(name.isFunctionName()){
                    continue;
                }
                String n=name.getNameName();
                String sheetName=null;
                int sheetIndex=name.getSheetIndex();
                // The sheet name is read only for the log line; the NamedRange itself holds just
                // the name and the range.
                if(sheetIndex!=-1){
                    sheetName=name.getSheetName();
                }
                String formula=name.getRefersToFormula();
                if(LOGGER.isLoggable(Level.FINER)){
                    LOGGER.log(Level.FINER,"name="+n+",sheetName="+sheetName+",ref="+formula);
                }
                // A name with no formula is skipped.
                if(formula!=null){
                    Range range=Range.valueOf(formula);
                    NamedRange namedRange=new NamedRange(n,range);
                    list.add(namedRange);
                }
            } catch(ParseException ex){
                if(LOGGER.isLoggable(Level.FINEST)){
                    LOGGER.log(Level.FINEST,"readNamedRangeList",ex);
                }
            }catch (EmptyStackException ex){
                if(LOGGER.isLoggable(Level.FINEST)){
                    LOGGER.log(Level.FINEST,"readNamedRangeList",ex);
                }

            }
        }
        return list;
    }

    /**
     * Merges each region in array order; an empty array merges nothing.
     */
    private static void mergeCells(com.syvotia.swing.cell.Cell[] regions, DataGridModel model) {
        for(int i=0;i<regions.length;i++){
            com.syvotia.swing.cell.Cell range=regions[i];
            model.merge(range);
        }
    }

    /**
     * Converts each POI merged region into a Cell given as first row, last row, first column, last
     * column, the argument order the Cell constructor takes everywhere here. Example: A1:C2
     * becomes Cell(0,1,0,2).
     */
    private com.syvotia.swing.cell.Cell[]readMergedRegions(Sheet sheet){
        com.syvotia.swing.cell.Cell[] cells=new com.syvotia.swing.cell.Cell[sheet.getNumMergedRegions()];
        for(int i=0;i<cells.length;i++){
            CellRangeAddress range= sheet.getMergedRegion(i);
            cells[i]=new com.syvotia.swing.cell.Cell(range.getFirstRow(),range.getLastRow(),range.getFirstColumn(),range.getLastColumn());
        }
        return cells;
    }

    /**
     * Maps a POI cell to the value stored in the grid: a Boolean, a parsed Formula, a Date or
     * Double, or a StyledText for strings. Error cells and any type not listed, such as blank,
     * give null.
     */
    private Object readCellValue(Cell c,Args args) {
        Object value=null;
        switch(c.getCellType()){
            case Cell.CELL_TYPE_BOOLEAN:
                value=c.getBooleanCellValue()?Boolean.TRUE:Boolean.FALSE;
                break;
            case Cell.CELL_TYPE_ERROR:
                break;
            case Cell.CELL_TYPE_FORMULA: {
                // The formula text is parsed into a Formula. The cell's cached result is not read
                // here; calculateFormula computes it after all sheets are loaded.
                String formula = c.getCellFormula();
                if (formula != null) {
                    try {
                        value = FormulaFactory.getDefault().createFormula(formula, null,true);
                    }catch(ParseException ex){
                        if(LOGGER.isLoggable(Level.SEVERE)){
                            LOGGER.log(Level.SEVERE,"parse formula failed",ex);
                        }
                        // When parsing fails, the raw formula text becomes the value, so the cell
                        // shows that text instead of losing it.
                        value=formula;
                    }
                }else{
                    value=formula;
                }
            }
            break;
            case Cell.CELL_TYPE_NUMERIC: {
                // Date-formatted numbers become a java.util.Date; all other numbers become a
                // Double of the stored value.
                boolean isDate=DateUtil.isCellDateFormatted(c);
                value=isDate?c.getDateCellValue():new Double(c.getNumericCellValue());


            }
            break;
            case Cell.CELL_TYPE_STRING:
                // Rich text keeps its per-run fonts through toStyledText. The plain string is the
                // fallback when POI gives no rich text.
                RichTextString richTextString=c.getRichStringCellValue();
                if(richTextString!=null){
                    value=toStyledText(args,richTextString);
                }else{
                    value=c.getStringCellValue();
                }
                break;
        }
        return value;
    }

    /**
     * Returns the RGB colour for a palette index, or null when the palette has no entry or its
     * triplet is not three values long. The index is narrowed to short before the lookup.
     */
    private static Color paletteColor(HSSFPalette palette,int colorDex){
        HSSFColor color=palette.getColor((short) colorDex);
        if(color!=null){
            short[] triplet=color.getTriplet();
            if(triplet.length==3){
                return new java.awt.Color(triplet[0],triplet[1],triplet[2]);
            }else{
                return null;
            }
        }else{
            return null;

        }
    }
    /**
     * Converts the ARGB bytes of an XSSFColor to a Color. Three bytes are read as RGB, and four or
     * more as alpha followed by RGB. Fewer than three bytes, a null colour or any exception gives
     * null.
     */
    private static Color xssfColor(XSSFColor color){

        if(color!=null){
            try{
                byte[] argb=color.getARgb();
                int[] iArgb=new int[argb.length];
                for(int i=0;i<argb.length;i++){
                    int temp=argb[i];
                    if(temp<0){
                        //bytes are signed, bring them into 0..255
                        temp+=0x100;
                    }
                    iArgb[i]=temp;
                }
                // Example: bytes FF 00 80 FF give Color(0,128,255) with alpha 255, and three bytes
                // 10 20 30 give an opaque Color(16,32,48).
                if(iArgb.length==3){
                    return new java.awt.Color(iArgb[0],iArgb[1],iArgb[2]);
                }else if(iArgb.length>3){
                    return new java.awt.Color(iArgb[1],iArgb[2],iArgb[3],iArgb[0]);
                }else{
                    return null;
                }
            }catch(Exception ex){
                return null;
            }
        }
        return null;

    }
    /**
     * Turns a hyperlink address into a URL, trying four forms in order. These are an absolute URL,
     * an existing file path, a file relative to the folder of a File base, and finally a
     * cell-range reference added as a fragment to the base File or URL. Returns null when the
     * address is null or none of these applies.
     */
    private static URL resolveHyperlink(Object obj, String address) {
        if(address==null){
            return null;
        }
        URL url=null;
        try {
            url = new URL(address);
        } catch (MalformedURLException ex) {
            File file=new File(address);
            // A relative path here resolves against the process working directory, as java.io.File
            // does.
            if(file.exists()){
                try {
                    url = file.toURL();
                } catch (MalformedURLException ex1) {
                    if(LOGGER.isLoggable(Level.FINE)){
                        LOGGER.log(Level.FINE,null,ex1);
                    }
                }
            }else{
                boolean b=false;
                // Only a File base gives a folder for relative files; a URL base is used only by
                // the range step below.
                if(obj instanceof File){
                    File src= (File) obj;
                    file=new File(src.getParent(),address);
                    if(file.exists()){
                        try{
                            url = file.toURL();
                            b=true;
                        }catch(MalformedURLException ex2){
                            if(LOGGER.isLoggable(Level.FINE)){
                                LOGGER.log(Level.FINE,null,ex2);
                            }
                        }
                    }
                }
                // Reached when no file was found. The address is kept only if Range.valueOf
                // accepts it.
                if(!b){
                    //reference to a cell range in the same document
                    try{
                        Range range=Range.valueOf(address);
                        URL context=null;
                        if(obj instanceof File){
                            File src=(File) obj;
                            context=src.toURL();
                        }else if(obj instanceof URL){
                            context=(URL) obj;
                        }

                        if(context!=null){
                            // Example: with the base file /data/book.xls and an address X that
                            // Range accepts, the URL becomes file:/data/book.xls#X.
                            url=new URL(context.toExternalForm()+"#"+address);
                        }
                    } catch(ParseException ex1){
                        if(LOGGER.isLoggable(Level.FINE)){
                            LOGGER.log(Level.FINE,null,ex1);
                        }
                    } catch (MalformedURLException ex1) {
                        if(LOGGER.isLoggable(Level.FINE)){
                            LOGGER.log(Level.FINE,null,ex1);
                        }
                    }
                }
            }
            // The first MalformedURLException is logged at FINE even when a later step produced a
            // URL.
            if(LOGGER.isLoggable(Level.FINE)){
                LOGGER.log(Level.FINE,null,ex);
            }
        }
        return url;

    }

    //converts a column width in characters to a size, 8 characters being 75
    private final static int toPoints(int width){
        // Integer division truncates, so 10 characters give 750/8 = 93, and 0 gives 0.
        if(width==8)
            return 75;
        return width*75/8;
    }

    /**
     * Copies font family, size, bold, italic, strikeout, superscript or subscript, underline and
     * colour into the attribute set, writing each flag only when it is on. The same helper styles
     * whole cells and the runs of rich text.
     */
    private static void applyFontStyle(Args args,MutableAttributeSet attributeSet,Font font){
        String fontName=font.getFontName();
        if(fontName!=null){
            // Arial sets no family, so such text uses the renderer's default family.
            if(!fontName.equals("Arial"))
                StyleConstants.setFontFamily(attributeSet,fontName);
        }
        int fontSize=font.getFontHeightInPoints();
        // Sizes are padded by two, so an 11pt font becomes 13.
        fontSize+=2;
        StyleConstants.setFontSize(attributeSet,fontSize);
        short boldSize=font.getBoldweight();
        boolean b;

        // Only the bold weight sets bold; normal and any other weight leave it unset.
        switch(boldSize){
            case Font.BOLDWEIGHT_BOLD:{
                b=true;
                StyleConstants.setBold(attributeSet,b);
            }
            break;
            case Font.BOLDWEIGHT_NORMAL:break;
        }
        b=font.getItalic();
        if(b){
            StyleConstants.setItalic(attributeSet,b);
        }
        b=font.getStrikeout();
        if(b){
            StyleConstants.setStrikeThrough(attributeSet,b);
        }
        short typeOffset=font.getTypeOffset();
        // A normal offset or an unknown value sets neither superscript nor subscript.
        switch(typeOffset){
            case Font.SS_NONE:break;
            case Font.SS_SUPER:{
                b=true;
                StyleConstants.setSuperscript(attributeSet,b);
            }
            break;
            case Font.SS_SUB:{
                b=true;
                StyleConstants.setSubscript(attributeSet,b);
            }
            break;
        }

        byte underline=font.getUnderline();
        // Every underline kind other than none, single or double alike, becomes one underline
        // flag.
        switch(underline){
            case Font.U_NONE:break;
            default:{
                b=true;
                StyleConstants.setUnderline(attributeSet,b);
            }
        }
        //font color
        Color color=args.getColor(font);
        if(color!=null){
            StyleConstants.setForeground(attributeSet,color);
        }

    }
}

/*
 * Exports every sheet of a workbook as a PDF using iText. writeModel binds a PdfWriter to the
 * output stream, opens the document, lets writeSheets add content, then closes it. For each sheet,
 * writeSheets adds a name phrase followed by one table. A DataGridModel gets merged spans and
 * per-cell attributes, which addCell maps to iText fonts, alignment and borders. Any other
 * TableModel gets plain values. An unlicensed state adds a notice row, and DocumentException is
 * reported as IOException.
 */
package com.syvotia.swing;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * iTextによるPDFライター
 */
class ITextPdfWorkBookWriter extends WorkBookWriter {
    
    /**
     * constructor
     */
    public ITextPdfWorkBookWriter() {
    }
    
    /**
     * ワークブックをPDFとして書き込む
     * @param model ワークブックモデル
     * @param param 保存パラメータ
     * @param out 出力先ストリーム
     * @throws IOException 入出力エラー
     */
    @Override
    public void writeModel(WorkBook model, Map param, OutputStream out) throws IOException {
        // iText needs the writer bound with getInstance before open, and content added between
        // open and close; close completes the PDF on out.
        final Document doc = new Document();
        try {
            PdfWriter.getInstance(doc, out);
            doc.open();
            writeSheets(model, doc);
            doc.close();
        } catch (DocumentException e) {
            // The DocumentException is logged at SEVERE, then rethrown as IOException with the
            // original kept as its cause.
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, e);
            }
            final IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
    }
    
    // 各シート保存（書き込み）
    private void writeSheets(WorkBook model, Document doc) throws DocumentException {
        // Each sheet becomes a name phrase followed by one table with as many columns as the
        // model.
        final int max_sheet = model.getSheetCount();
        for (int s = 0; s < max_sheet; s++) {
            final WorkSheet sh = model.getSheet(s);
            doc.add(new Phrase(sh.getName()));
            final TableModel m = sh.getModel();
            final int row_count = m.getRowCount();
            final int col_count = m.getColumnCount();
            //データーモデルの特定特殊フラグ
            if (m instanceof DataGridModel) {
                final DataGridModel dm = (DataGridModel)m;
                // Spans already emitted for this sheet; later positions are checked against it so
                // covered cells are not added twice.
                final List<Cell> list = new ArrayList<Cell>();
                // iText's Table puts each added cell into the next free slot, skipping slots taken
                // by earlier row and column spans, so each grid position must yield either one
                // cell or nothing.
                final Table row = new Table(col_count);
                for (int r = 0; r < row_count; r++) {
                    for (int c = 0; c < col_count; c++) {
                        // A covered position must still report its span (non-null) to reach the
                        // isCovered check and be skipped; a null there would add an extra cell and
                        // shift the layout.
                        final Cell cell_span = dm.getCellSpans(r, c);
                        final AttributeSet attrs = dm.getCellAttributes(r, c);
                        //スパンがない
                        if (cell_span == null) {
                            //一つのセルとしてつくる
                            addCell(row, dm.getValueAt(r, c), attrs);
                        } else {
                            //マージセッウ表型範囲の一つのセル開始を追加
                            //もう上記にスパンされていれば、無視する
                            if (!isCovered(list, r, c)) {
                                list.add(cell_span);
                                // The scan is row-major, so the first position met in a span is
                                // its top-left corner; a span ending at row 3, column 4 met at
                                // (2,2) gives 2 rows and 3 columns.
                                final int skip_col_count = cell_span.getLastColumn() - c + 1;
                                final int skip_row_count = cell_span.getLastRow() - r + 1;
                                addCell(row, dm.getValueAt(r, c), attrs, skip_row_count, skip_col_count);
                            }
                        }
                    }
                }
                // After all data rows, an unlicensed state appends one notice cell spanning every
                // column as a final row.
                LicenseSwing.verify();
                if (!LicenseSwing.isLicensed()) {
                    //評価版の表示
                    addCell(row, "http://www.vendor.example - JComponentPack Evaluation Version", null, 1, col_count);
                }
                doc.add(row);
            } else {
                final Table row = new Table(col_count);
                for (int r = 0; r < row_count; r++) {
                    for (int c = 0; c < col_count; c++) {
                        // Values go in as 1x1 cells with null attributes, so addCell keeps its
                        // centred default alignment and sets no fonts or borders.
                        addCell(row, m.getValueAt(r, c), null);
                    }
                }
                LicenseSwing.verify();
                if (!LicenseSwing.isLicensed()) {
                    //評価版の表示
                    addCell(row, "http://www.vendor.example - JComponentPack Evaluation Version", null, 1, col_count);
                }
                doc.add(row);
            }
        }
    }
    
    /**
     * セルの追加
     */
    private void addCell(Table row, Object value, AttributeSet attrs, int rows, int cols) {
        //セル生成、水平垂直位置の初期値
        final com.lowagie.text.Cell cl = new com.lowagie.text.Cell();
        //水平位置
        cl.setHorizontalAlignment(Element.ALIGN_CENTER);
        //垂直位置
        cl.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // A null value still yields an empty cell, so its grid slot is filled and spans and
        // borders below still apply.
        if (value != null) {
            //値を追加
            final String str = value.toString();
            //文字列装置生成
            final Chunk chunk = new Chunk(str);
            try {
                //文字列装置追加
                cl.addElement(chunk);
                if (attrs != null) {
                    //背景色を設定
                    final Color bcolor = CellStyle.getBackground(attrs);
                    if (bcolor != null) {
                        //背景色設定
                        chunk.setBackground(bcolor);
                    }
                    //文字の設定
                    //ライブラリの中のフォントを取得する
                    //「Times-Roman」などを取得する
                    final Map n_type_map = new HashMap();
                    // Family names of the five built-in PDF fonts map straight to iText font
                    // constants; any other family is looked up by name through FontFactory below.
                    n_type_map.put("Courier",    Font.COURIER);
                    n_type_map.put("Helvetica",  Font.HELVETICA);
                    n_type_map.put("Times-Roman",Font.TIMES_ROMAN);
                    n_type_map.put("Symbol",     Font.SYMBOL);
                    n_type_map.put("ZapfDingbats",Font.ZAPFDINGBATS);
                    
                    // -1 marks a family that is absent from the table above.
                    int n_type = -1;
                    final Color fcolor  = CellStyle.getForeground(attrs);
                    final String family = CellStyle.getFontFamily(attrs);
                    if ((family != null) && (n_type_map.containsKey(family))) {
                        n_type = (Integer)n_type_map.get(family);
                    }
                    // A size of -1 from CellStyle means unset and falls back to 12 points.
                    final int font_size  = CellStyle.getFontSize(attrs);
                    final boolean bold   = StyleConstants.isBold(attrs);
                    final boolean italic = StyleConstants.isItalic(attrs);
                    final boolean strike = StyleConstants.isStrikeThrough(attrs);
                    final boolean emp    = StyleConstants.isUnderline(attrs);
                    int p_type = 0;
                    //フォントサイズ
                    final int size = (font_size != -1) ? font_size : 12;
                    //フォントスタイル
                    if (bold && italic) {
                        p_type = Font.BOLDITALIC;
                    } else if (bold) {
                        p_type = Font.BOLD;
                    } else if (italic) {
                        p_type = Font.ITALIC;
                    } else {
                        p_type = Font.NORMAL;
                    }
                    //打ち消し記号
                    if (strike) {
                        p_type |= Font.STRIKETHRU;
                    }
                    //下線
                    if (emp) {
                        p_type |= Font.UNDERLINE;
                    }
                    final Font f;
                    // A built-in family uses a Font built from its constant; otherwise FontFactory
                    // resolves the family name, with the colour passed in only when one is set.
                    if (n_type != -1) {
                        //フォントタイプ
                        f = new Font(n_type, size, p_type);
                        if (fcolor != null) {
                            //色
                            f.setColor(fcolor);
                        }
                    } else {
                        if (fcolor != null) {
                            f = FontFactory.getFont(family, size, p_type, fcolor);
                        } else {
                            f = FontFactory.getFont(family, size, p_type);
                        }
                    }
                    chunk.setFont(f);
                }
            } catch (BadElementException e) {
                //文字追加
                cl.add(value);
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
                }
            }
        }
        //行のスパン
        cl.setRowspan(rows);
        //列のスパン
        cl.setColspan(cols);
        // Alignment from attrs overrides the centred defaults set at creation; left and right map
        // across, and every other horizontal value (centre, justified) becomes centre.
        if (attrs != null) {
            //水平位置
            cl.setHorizontalAlignment(((StyleConstants.getAlignment(attrs) == StyleConstants.ALIGN_LEFT) ? Element.ALIGN_LEFT : ((StyleConstants.getAlignment(attrs) == StyleConstants.ALIGN_RIGHT) ? Element.ALIGN_RIGHT : Element.ALIGN_CENTER)));
            //垂直位置（0:上揃え、2:下揃え、それ以外:中央）
            cl.setVerticalAlignment(((CellStyle.getVerticalAlignment(attrs) == 0) ? Element.ALIGN_TOP : ((CellStyle.getVerticalAlignment(attrs) == 2) ? Element.ALIGN_BOTTOM : Element.ALIGN_MIDDLE)));
            // Each of the four border getters must return a Border when attrs is present, since
            // its paint and stroke are read with no null check.
            final CellStyle.Border bbottom = CellStyle.getBottomBorder(attrs);
            final Paint bbp = bbottom.getPaint();
            final Stroke bbs = bbottom.getStroke();
            //色
            final Color bbc = toColor(bbp);
            final Float bbw = toLineWidth(bbs);
            // Only a plain Color paint and a BasicStroke width carry over; any other paint or
            // stroke leaves that side's colour or width at iText's default.
            if (bbc != null) {
                //bottomの色設定
                cl.setBorderColorBottom(bbc);
            }
            if (bbw != null) {
                //bottomの太さ設定
                cl.setBorderWidthBottom(bbw);
            }
            final CellStyle.Border tbottom = CellStyle.getTopBorder(attrs);
            final Paint tbp = tbottom.getPaint();
            final Stroke tbs = tbottom.getStroke();
            //色
            final Color tbc = toColor(tbp);
            final Float tbw = toLineWidth(tbs);
            if (tbc != null) {
                //topの色設定
                cl.setBorderColorTop(tbc);
            }
            if (tbw != null) {
                //topの太さ設定
                cl.setBorderWidthTop(tbw);
            }
            final CellStyle.Border lbottom = CellStyle.getLeftBorder(attrs);
            final Paint lbp = lbottom.getPaint();
            final Stroke lbs = lbottom.getStroke();
            //色
            final Color lbc = toColor(lbp);
            final Float lbw = toLineWidth(lbs);
            if (lbc != null) {
                //leftの色設定
                cl.setBorderColorLeft(lbc);
            }
            if (lbw != null) {
                //leftの太さ設定
                cl.setBorderWidthLeft(lbw);
            }
            final CellStyle.Border rbottom = CellStyle.getRightBorder(attrs);
            final Paint rbp = rbottom.getPaint();
            final Stroke rbs = rbottom.getStroke();
            //色
            final Color rbc = toColor(rbp);
            final Float rbw = toLineWidth(rbs);
            if (rbc != null) {
                //rightの色設定
                cl.setBorderColorRight(rbc);
            }
            if (rbw != null) {
                //rightの太さ設定
                cl.setBorderWidthRight(rbw);
            }
        }
        // The cell, with its spans, takes the next free slot of the table.
        row.addCell(cl);
    }
    
    private void addCell(Table row, Object value, AttributeSet attrs) {
        // A single cell is the 1x1 case of the spanning overload.
        addCell(row, value, attrs, 1, 1);
    }
    
    /**
     * セルのカバーの状態
     * （スパンされていたセルの後のセルは無視されるために使う）
     */
    private static boolean isCovered(List<Cell> list, int row, int col) {
        // Linear scan over the spans emitted so far for this sheet; the first span containing the
        // position ends it.
        boolean covered = false;
        for (Cell cell : list) {
            if (cell.contains(row, col)) {
                covered = true;
                break;
            }
        }
        return covered;
    }

    private static Color toColor(Paint p) {
        Color ret = null;
        // Gradients and textures are Paints but not Colors, so they yield null.
        if (p != null) {
            if (p instanceof Color) {
                ret = (Color)p;
            }
        }
        return ret;
    }
    
    private static Float toLineWidth(Stroke s) {
        Float ret = null;
        // Only BasicStroke exposes a line width; other strokes and null give no width. The width
        // is boxed so that null can mean absent.
        if ((s != null) && (s instanceof BasicStroke)) {
            final BasicStroke bs = (BasicStroke)s;
            ret = Float.valueOf(bs.getLineWidth());
        }
        return ret;
    }
}

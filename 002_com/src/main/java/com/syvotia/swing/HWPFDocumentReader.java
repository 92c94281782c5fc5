/*
 * Reads a Word binary document through Apache POI HWPF into a Swing styled document. readDocument
 * takes an optional progress bar from the parameter map and wraps the input with it, then buffers
 * the input. It builds the POI file system and HWPFDocument, inserts the whole text, then walks
 * paragraphs and their character runs. It copies spacing, indents, bold, italic, strike-through,
 * font family, size and colour onto the matching offsets. The input stream is closed whether
 * reading succeeds or fails, and Swing location errors are reported as IOException.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 読み取り用のドキュメント実装クラス
 *
 */
class HWPFDocumentReader extends DocumentReader {
    private static final Logger logger = SwingUtils.getLogger();

    /**
     * 読み取り(ドキュメント)
     * @param in 入力ストリーム
     * @param param パラメータ
     * @return ドキュメント
     */
    @Override
    public Document readDocument(InputStream in, Map param) throws IOException {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "apache poi hwpf read document...");
        }
        final DefaultStyledDocument dst;
        try {
            JProgressBar bar = null;
            if (param != null) {
                Object obj;

                // Only a JProgressBar under "progress-bar" is used; a missing key or a value of
                // another type leaves bar null, and the stream is read without that wrapper.
                obj = param.get("progress-bar");
                if (obj instanceof JProgressBar) {
                    bar = (JProgressBar)obj;
                }
                param.get("url-object");
            }
            // The progress wrapper goes on before buffering, so it sits directly over the raw
            // stream and sees the bytes the buffer pulls.
            if (bar != null) {
                in = new ProgressBarInputStream(bar, in);
            }
            // A stream that is already a BufferedInputStream is not wrapped a second time.
            if (!(in instanceof BufferedInputStream)) {
                in = new BufferedInputStream(in);
            }
            dst = new WordDocument();
            final POIFSFileSystem poi = new POIFSFileSystem(in);
            final HWPFDocument doc = new HWPFDocument(poi);
            final Range rg = doc.getRange();
            // All text goes in first, each paragraph mark ('\r') as a line break, so POI offsets are
            // document offsets. Paragraph and run styles are then applied by offset.
            dst.insertString(0, rg.text().replace('\r', '\n'), null);
            for (int i = 0, cnt = rg.numParagraphs(); i < cnt; i++) {
                final Paragraph par = rg.getParagraph(i);
                final int startOffset = par.getStartOffset();
                final int endOffset = par.getEndOffset();
                final SimpleAttributeSet parStyle = new SimpleAttributeSet();
                //段落追加
                StyleConstants.setSpaceAbove(parStyle, par.getSpacingBefore() / 20);
                StyleConstants.setSpaceBelow(parStyle, par.getSpacingAfter() / 20);
                StyleConstants.setLeftIndent(parStyle, par.getIndentFromLeft() / 20);
                StyleConstants.setRightIndent(parStyle, par.getIndentFromRight() / 20);
                StyleConstants.setFirstLineIndent(parStyle, par.getFirstLineIndent() / 20);
                // Passing true replaces rather than merges, so each paragraph carries only these
                // five settings.
                dst.setParagraphAttributes(startOffset, endOffset - startOffset, parStyle, true);

                //文字装置追加
                for (int j = 0, jCnt = par.numCharacterRuns(); j < jCnt; j++) {
                    final CharacterRun docCharaRun = par.getCharacterRun(j);
                    // Run offsets are absolute within the range, so they index the text inserted
                    // at offset 0 directly.
                    final int i_start = docCharaRun.getStartOffset();
                    final int i_end = docCharaRun.getEndOffset();
                    final int len = i_end - i_start;
                    final SimpleAttributeSet characterStyle = new SimpleAttributeSet();
                    if (docCharaRun.isBold()) {
                        //太字(bold)にセット
                        StyleConstants.setBold(characterStyle, true);
                    }
                    if (docCharaRun.isItalic()) {
                        //イタリック(斜体) にセット
                        StyleConstants.setItalic(characterStyle, true);
                    }
                    if (docCharaRun.isStrikeThrough()) {
                        //打ち消し線
                        StyleConstants.setStrikeThrough(characterStyle, true);
                    }
                    // With no font name the family key is simply left out, because the run's
                    // attributes replace rather than merge below.
                    if (docCharaRun.getFontName() != null) {
                        //フォントスタイル
                        StyleConstants.setFontFamily(characterStyle, docCharaRun.getFontName());
                    }
                    // POI gives the size in half-points.
                    StyleConstants.setFontSize(characterStyle, docCharaRun.getFontSize() / 2);
                    // 0x00BBGGRR, or -1 for the automatic colour.
                    final int rgb = docCharaRun.getIco24();
                    if (rgb != -1) {
                        // The channels are swapped out of BGR order: a value of 0x0000FF has RR=FF
                        // and gives Color(255, 0, 0), red.
                        StyleConstants.setForeground(characterStyle, new Color(rgb & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 16) & 0xFF));
                    }
                    // Runs are applied after their paragraph's attributes and replace any earlier
                    // character attributes over the same span.
                    dst.setCharacterAttributes(i_start, len, characterStyle, true);
                }
            }
        } catch (BadLocationException ex) {
            // An offset error from the Swing document is turned into IOException, the only checked
            // exception this method declares.
            final IOException ioe = new IOException(ex.getMessage());
            throw ioe;
        } finally {
            // The stream, possibly wrapped, is closed on success and failure alike, and an error
            // from close is dropped so it does not replace the method's own result or exception.
            try { in.close(); } catch (Exception er) { }
        }
        return dst;
    }
}

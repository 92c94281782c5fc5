/*
 * Reads a docx stream with Apache POI XWPF into a WordDocument. Each run's styles are mapped
 * through readRun, and each paragraph's alignment through toAlignment. An optional progress bar
 * from the options map is fed by the input stream, and the stream is closed whether reading
 * succeeds or fails.
 */
package com.syvotia.swing;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.awt.Color;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

class XWPFDocumentReader extends DocumentReader {

    private static final Logger logger = SwingUtils.getLogger();

    @Override
    public Document readDocument(InputStream in, Map ps) throws IOException {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "apache poi hwpf read document...");
        }

        try {
            JProgressBar progressBar = null;
            // A null map is allowed; a "progress-bar" entry holding a JProgressBar gets the stream
            // wrapped so that reading advances the bar.
            if (ps != null) {
                Object obj = ps.get("progress-bar");
                if (obj instanceof JProgressBar) {
                    progressBar = (JProgressBar) obj;
                }
                ps.get("url-object");
            }

            if (progressBar != null) {
                in = new ProgressBarInputStream(progressBar, in);
            }

            // The buffer sits outside the progress wrapper, so every byte it pulls still passes
            // through the progress stream.
            if (!(in instanceof BufferedInputStream)) {
                in = new BufferedInputStream(in);
            }

            // One line per paragraph, each run with its font, size, color and styles.
            XWPFDocument docx = new XWPFDocument(in);
            WordDocument document = new WordDocument();
            List<XWPFParagraph> paragraphs = docx.getParagraphs();
            for (int i = 0; i < paragraphs.size(); i++) {
                XWPFParagraph paragraph = paragraphs.get(i);
                int start = document.getLength();
                for (XWPFRun run : paragraph.getRuns()) {
                    document.insertString(document.getLength(), run.toString(), readRun(run));
                }
                // Newlines go between paragraphs but not after the last. For example, paragraphs
                // "Hi" and "Yo" give "Hi\nYo": the first paragraph spans 0 to 3 including its
                // newline, the second spans 3 to 5.
                if (i < paragraphs.size() - 1) {
                    document.insertString(document.getLength(), "\n", null);
                }
                SimpleAttributeSet parStyle = new SimpleAttributeSet();
                StyleConstants.setAlignment(parStyle, toAlignment(paragraph.getAlignment()));
                // Alignment is applied after the text so the span covers exactly this paragraph's
                // runs and its newline; passing false for replace keeps the paragraph's other
                // attributes.
                document.setParagraphAttributes(start, document.getLength() - start, parStyle, false);
            }
            return document;
        } catch (Exception ex) {
            // Any failure, whether from POI or from the document, surfaces as an IOException
            // carrying only the message.
            throw new IOException(ex.getMessage());
        } finally {
            try {
                // A close error is ignored so it cannot hide the returned document or the first
                // exception.
                in.close();
            } catch (Exception e) {

            }
        }
    }

    private static SimpleAttributeSet readRun(XWPFRun run) {
        SimpleAttributeSet as = new SimpleAttributeSet();
        StyleConstants.setBold(as, run.isBold());
        StyleConstants.setItalic(as, run.isItalic());
        StyleConstants.setStrikeThrough(as, run.isStrike());
        StyleConstants.setUnderline(as, run.getUnderline() != UnderlinePatterns.NONE);
        if (run.getFontFamily() != null) {
            StyleConstants.setFontFamily(as, run.getFontFamily());
        }
        // Sizes that are not positive are treated as unset and left to the document default.
        if (run.getFontSize() > 0) {
            StyleConstants.setFontSize(as, run.getFontSize());
        }
        // Only six hex digits are parsed, so "FF0000" becomes red; any other value leaves the
        // foreground unset.
        if (run.getColor() != null && run.getColor().matches("[0-9A-Fa-f]{6}")) {
            StyleConstants.setForeground(as, new Color(Integer.parseInt(run.getColor(), 16)));
        }
        return as;
    }

    /**
     * Maps CENTER, RIGHT and BOTH (justified); everything else, including null, becomes left.
     */
    private static int toAlignment(ParagraphAlignment alignment) {
        if (alignment == ParagraphAlignment.CENTER) {
            return StyleConstants.ALIGN_CENTER;
        } else if (alignment == ParagraphAlignment.RIGHT) {
            return StyleConstants.ALIGN_RIGHT;
        } else if (alignment == ParagraphAlignment.BOTH) {
            return StyleConstants.ALIGN_JUSTIFIED;
        }
        return StyleConstants.ALIGN_LEFT;
    }
}

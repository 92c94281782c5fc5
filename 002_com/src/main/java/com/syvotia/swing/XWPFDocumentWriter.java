/*
 * Builds the whole docx in memory from the document's root element before writing anything, then
 * writes and flushes the stream without closing it. Each paragraph takes its alignment from
 * toAlignment, and each run takes its styles from writeRun.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * Writes a styled document as a Word 2007 (docx) file through Apache POI XWPF: one paragraph per
 * paragraph element, one run per character run, with its font, size, color and styles.
 */
class XWPFDocumentWriter extends DocumentWriter {

    @Override
    public void writeDocument(Document doc, Map ps, OutputStream out) throws IOException {
        XWPFDocument docx = new XWPFDocument();
        Element root = doc.getDefaultRootElement();
        try {
            // Each child of the default root is treated as a paragraph, and each of its children
            // as a run of uniform attributes.
            for (int i = 0; i < root.getElementCount(); i++) {
                Element par = root.getElement(i);
                XWPFParagraph paragraph = docx.createParagraph();
                paragraph.setAlignment(toAlignment(StyleConstants.getAlignment(par.getAttributes())));
                for (int j = 0; j < par.getElementCount(); j++) {
                    Element leaf = par.getElement(j);
                    int start = leaf.getStartOffset();
                    // The last element ends one past the document length, for the implied final
                    // newline; in a document "Hi" of length 2 the last run ends at 3 and is
                    // clamped to 2.
                    int end = Math.min(leaf.getEndOffset(), doc.getLength());
                    String text = end > start ? doc.getText(start, end - start) : "";
                    // The paragraph break is the paragraph itself, not text of its last run.
                    if (text.endsWith("\n")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    // Skips runs that held only a newline, so no empty runs are created.
                    if (text.length() == 0) {
                        continue;
                    }
                    writeRun(paragraph.createRun(), text, leaf.getAttributes());
                }
            }
        } catch (BadLocationException ex) {
            // A BadLocationException is reported as an IOException, and nothing has been written
            // to out at that point.
            throw new IOException(ex.getMessage());
        }
        docx.write(out);
        out.flush();
    }

    private static void writeRun(XWPFRun run, String text, AttributeSet as) {
        run.setText(text);
        run.setBold(StyleConstants.isBold(as));
        run.setItalic(StyleConstants.isItalic(as));
        run.setStrike(StyleConstants.isStrikeThrough(as));
        // Underline is only ever turned on; a run without it keeps POI's default.
        if (StyleConstants.isUnderline(as)) {
            run.setUnderline(UnderlinePatterns.SINGLE);
        }
        // Family and size are always written, using the StyleConstants defaults when the run
        // defines none.
        run.setFontFamily(StyleConstants.getFontFamily(as));
        run.setFontSize(StyleConstants.getFontSize(as));
        // isDefined looks only at the run's own attributes, without resolving parents, so an
        // inherited color is not written. For example, red 255,0,0 becomes "FF0000".
        if (as.isDefined(StyleConstants.Foreground)) {
            Color c = StyleConstants.getForeground(as);
            run.setColor(String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()));
        }
    }

    /**
     * Mirrors the reader's toAlignment: justified becomes BOTH, and any unlisted value becomes
     * LEFT.
     */
    private static ParagraphAlignment toAlignment(int alignment) {
        switch (alignment) {
        case StyleConstants.ALIGN_CENTER:
            return ParagraphAlignment.CENTER;
        case StyleConstants.ALIGN_RIGHT:
            return ParagraphAlignment.RIGHT;
        case StyleConstants.ALIGN_JUSTIFIED:
            return ParagraphAlignment.BOTH;
        default:
            return ParagraphAlignment.LEFT;
        }
    }
}

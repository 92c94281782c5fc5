/*
 * Pairs a plain string with a StyledDocument holding the same characters, so a cell can carry
 * styled text while still offering plain text for display and comparison. It is built either from
 * a string, which gets an unstyled document, or from another document, which is copied with its
 * character attributes. Callers then style ranges through setCharacterAttributes and read the
 * document back live or as a fresh copy. skipLeading derives a second StyledText without the first
 * character and keeps it in cachedRest. BadLocationException is logged, not thrown, so a failed
 * copy can leave the document null.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.SwingUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

public class StyledText {

    /**
     * Owned by this object. Only getDocument(true) hands it out directly; other callers get
     * copies.
     */
    private StyledDocument document;
    /**
     * Set once at construction and never updated, so it mirrors the document's characters only
     * while no code edits the document's content.
     */
    private String text;

    public StyledText(String text) {
        this.text = text;
        try {
            document = new DefaultStyledDocument();
            document.insertString(0, text, null);
        } catch (BadLocationException ex) {
            Logger.getLogger(StyledText.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies doc instead of keeping it, so later edits to the caller's document do not reach this
     * object.
     */
    public StyledText(StyledDocument doc) {
        try {
            document = newDocument(doc);
            text = doc.getText(0, doc.getLength());
        } catch (BadLocationException ex) {
            Logger.getLogger(StyledText.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace) {
        document.setCharacterAttributes(offset, length, s, replace);
    }

    @Override
    public String toString() {
        return getText();
    }

    public String getText() {
        return text;
    }

    /**
     * With byReference false, returns a new document built from this object's text and current
     * attributes, so changes to the result do not touch this object. With true, returns the live
     * document, which sees later setCharacterAttributes calls.
     */
    public StyledDocument getDocument(boolean byReference) {
        if (!byReference) {
            return copyWithAttributes(document, getText());
        }
        return document;
    }

    /**
     * Returns null rather than throwing if the source cannot be read.
     */
    public static StyledDocument newDocument(StyledDocument doc) {
        try {
            return copyWithAttributes(doc, doc.getText(0, doc.getLength()));
        } catch (BadLocationException ex) {
            Logger.getLogger(StyledText.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Inserts the plain string first, then walks the child runs of the root's first paragraph
     * element and applies each run's attributes to the same offsets, merging with replace false.
     */
    private static StyledDocument copyWithAttributes(StyledDocument document, String s) {
        try {
            DefaultStyledDocument result = new DefaultStyledDocument();
            result.insertString(0, s, null);
            Element element = document.getDefaultRootElement().getElement(0);
            if (element != null) {
                int elementCount = element.getElementCount();
                for (int i = 0; i < elementCount; i++) {
                    Element element1 = element.getElement(i);
                    result.setCharacterAttributes(element1.getStartOffset(),
                            element1.getEndOffset() - element1.getStartOffset(), element1.getAttributes(), false);
                }
            }
            return result;
        } catch (BadLocationException ex) {
            Logger.getLogger(StyledText.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    private StyledText cachedRest;

    // Returns a copy without the first character when that character starts with s; the result is cached.
    final StyledText skipLeading(String s) {
        StyledText rest;
        // A stored rest is reused only when one exists and SwingUtils.eq(null, s) holds; otherwise
        // it is recomputed and stored again.
        if ((rest = cachedRest) == null || !SwingUtils.eq(null, s)) {
            rest = this;
            // An empty document has no first character to test, so the rest is this object itself.
            if (document.getLength() > 0) {
                try {
                    String text;
                    if ((text = document.getText(0, 1)).startsWith(s)) {
                        StyledDocument trimmed;
                        (trimmed = newDocument(document)).remove(0, 1);
                        rest = new StyledText(trimmed);
                    }
                } catch (BadLocationException ex) {
                    Logger.getLogger(StyledText.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            cachedRest = rest;
        }
        return rest;
    }
}

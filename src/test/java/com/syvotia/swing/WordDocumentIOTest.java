/*
 * Saves a styled WordDocument as docx into memory with DocumentIO, reads the bytes back and checks
 * that the text and character styles survive. A second test checks that reading an unknown format
 * name is refused.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/**
 * The word editor's document saved as docx and opened again keeps its text and styles.
 */
public class WordDocumentIOTest {

    private static AttributeSet attributesAt(Document doc, int offset) {
        // The cast gives access to getCharacterElement, which the Document interface lacks.
        return ((WordDocument) doc).getCharacterElement(offset).getAttributes();
    }

    @Test
    public void savedDocumentReopensWithSameTextAndStyle() throws Exception {
        WordDocument doc = (WordDocument) new WordEditorKit().createDefaultDocument();
        doc.insertString(0, "Hello bold world\nsecond line", null);
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        StyleConstants.setFontSize(bold, 20);
        // Offset 6, length 4 covers "bold"; false merges the attributes instead of replacing them.
        // Offset 7 is then inside "bold", offset 1 in "Hello" and offset 12 in "world".
        doc.setCharacterAttributes(6, 4, bold, false);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DocumentIO().writeDocument(doc, "docx", null, out);
        Document read = new DocumentIO().readDocument(new ByteArrayInputStream(out.toByteArray()), "docx", null);

        assertTrue(read instanceof WordDocument);
        assertEquals("Hello bold world\nsecond line", read.getText(0, read.getLength()));
        assertTrue(StyleConstants.isBold(attributesAt(read, 7)));
        assertEquals(20, StyleConstants.getFontSize(attributesAt(read, 7)));
        assertFalse(StyleConstants.isBold(attributesAt(read, 1)));
        assertFalse(StyleConstants.isBold(attributesAt(read, 12)));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void unknownFormatIsRefused() throws Exception {
        // The stream is empty, so the refusal can only come from the format name "odt".
        new DocumentIO().readDocument(new ByteArrayInputStream(new byte[0]), "odt", null);
    }
}

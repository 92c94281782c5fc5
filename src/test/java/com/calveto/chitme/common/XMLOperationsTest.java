/*
 * Checks that XMLOperations.validate accepts a document that matches a one-element schema whose
 * content must be an xs:int, and rejects non-numeric content.
 */
package com.calveto.chitme.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLOperationsTest {

    @Test
    public void validateTellsAValidDocumentFromAnInvalidOne() {
        String schema = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"a\" type=\"xs:int\"/></xs:schema>";
        assertTrue(XMLOperations.validate("<a>1</a>", schema));
        assertFalse(XMLOperations.validate("<a>one</a>", schema));
    }
}

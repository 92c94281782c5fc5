/*
 * A DefaultStyledDocument subtype that adds no members and changes no behavior.
 */
package com.syvotia.swing;

import javax.swing.text.DefaultStyledDocument;

class WordDocument extends DefaultStyledDocument {
}

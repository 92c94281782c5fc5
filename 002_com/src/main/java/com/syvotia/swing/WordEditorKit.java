package com.syvotia.swing;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Editor kit of JWordEditor: a styled editor kit whose documents are WordDocuments.
 */
@SuppressWarnings("serial")
class WordEditorKit extends StyledEditorKit {

	public Document createDefaultDocument() {
		return new WordDocument();
	}

	public Object clone() {
		return new WordEditorKit();
	}
}

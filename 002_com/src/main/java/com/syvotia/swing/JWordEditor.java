/*
 * A text editor with a WordEditorKit and a light gray background that accepts only WordDocument
 * models; setDocument throws IllegalArgumentException for any other document.
 */
package com.syvotia.swing;

import java.awt.Color;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

class JWordEditor extends JTextEditor {
	
	public JWordEditor() {
		super();
		setEditorKit(createDefaultEditorKit());
		setBackground(Color.LIGHT_GRAY);
	
	}

	protected EditorKit createDefaultEditorKit() {
		return new WordEditorKit();
	}
	
	public void setDocument(Document doc) {
		if (doc instanceof WordDocument) {
			super.setDocument(doc);
			return;
		}
		throw new IllegalArgumentException("Model must be StyledDocument");
	}
}

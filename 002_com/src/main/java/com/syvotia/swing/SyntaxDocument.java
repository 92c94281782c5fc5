package com.syvotia.swing;

import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * 文档样式，语法分析.
 * 
 */
class SyntaxDocument extends DefaultStyledDocument {
	/**
	 * 改变属性，用于着色更新.
	 */
	static class ChangeAttr {
		private int offset;
		private int length;
		private AttributeSet a;

		public ChangeAttr(int offset, int length, AttributeSet a) {
			this.offset = offset;
			this.length = length;
			this.a = a;
		}

		public AttributeSet getAttributeSet() {
			return a;
		}

		public int getLength() {
			return length;
		}

		public int getOffset() {
			return offset;
		}
	}

	/**
	 * All changes run under one write lock, so readers never see a partly recoloured document.
	 * The whole text is reset first, so text no longer in a run loses its old colour.
	 */
	final void applyChanges(List<ChangeAttr> changes) {
		try {
			writeLock();
			setCharacterAttributes(0, getLength(), SimpleAttributeSet.EMPTY, true);
			for (ChangeAttr change : changes) {
				// The true flag replaces the existing attributes over the range instead of merging
				// with them.
				setCharacterAttributes(change.getOffset(), change.getLength(),
						change.getAttributeSet(), true);
			}
		} finally {
			writeUnlock();
		}
	}
}

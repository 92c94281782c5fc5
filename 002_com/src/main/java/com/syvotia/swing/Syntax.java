/*
 * Holds the lexical rules of one language for syntax highlighting: keywords with a subtype, line
 * and block comment markers, single-character quotation marks, delimiter characters, an escape
 * character, and case and markup flags. The add methods fill the collections. The query methods
 * are linear scans: the maybe... methods let a scanner test one character for a possible token
 * start, and the others then test a text run against whole begin or end texts. Comments, keywords
 * and quotations share the BlockText base, which carries begin and end text plus a type name and a
 * caller-given subtype.
 */
package com.syvotia.swing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 去往需要一些语法高亮的语言,比如类C语言,XML，超文本标记语言。
 * 
 */
@SuppressWarnings("unused")
class Syntax {
	/**
	 * Shared instance built with no keywords, comments, quotations or delimiters.
	 */
	final static Syntax DEFAULT = new Syntax();
	/**
	 * Keyed by keyword text; adding the same text again replaces its subtype.
	 */
	private Map<String, Keyword> keywords;
	private List<Comment> lineComments;
	private List<Comment> blockComments;
	private List<Quotation> quotations;
	private char[] delimiters;
	/**
	 * Stays 0 until setEscapeChar is called, so by default isEscapeChar returns true only for char
	 * 0.
	 */
	private char escapeChar;
	private boolean ignoreCase;
	private boolean markup;
	/** 默认的构造函数. */
	public Syntax() {
		keywords = new HashMap<String, Keyword>();
		lineComments = new ArrayList<Comment>();
		blockComments = new ArrayList<Comment>();
		quotations = new ArrayList<Quotation>();
		delimiters = new char[0];
		escapeChar = 0;
	}
	/**
	 * 是不是超文本标记语言.
	 * 
	 * @return
	 */
	public boolean isMarkup() {
		return markup;
	}
	/**
	 * 设置超文本语言的标记.
	 * 
	 * @param markup
	 */
	public void setMarkup(boolean markup) {
		this.markup = markup;
	}
	/**
	 * 返回转义字符,如\n中\就是转义字符.
	 * 
	 * @return
	 */
	public char getEscapeChar() {
		return escapeChar;
	}

	/**
	 * 设置转义字符
	 * 
	 * @param escapeChar
	 */
	public void setEscapeChar(char escapeChar) {
		this.escapeChar = escapeChar;
	}
	/**
	 * 是不是转义字符.
	 * 
	 * @param c
	 * @return
	 */
	public boolean isEscapeChar(char c) {
		if (escapeChar == c) {
			return true;
		}
		return false;
	}
	/**
	 * 是否忽略大小写.
	 * 
	 * @return
	 */
	public boolean isIgnoreCase() {
		return ignoreCase;
	}
	/**
	 * 设置是否忽略大小写.
	 * 
	 * @param ignoreCase
	 */
	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}
	/**
	 * 返回边界特性数组.
	 * 
	 * @return
	 */
	public char[] getDelimiters() {
		return delimiters;
	}
	/**
	 * 设置边界特性.
	 * 
	 * @param delimiters
	 */
	public void setDelimiters(final char[] delimiters) {
		this.delimiters = delimiters;
	}
	/**
	 * 是不是边界.
	 * 
	 * @param ch
	 * @return
	 */
	public boolean isDelimiter(char ch) {
		// A null array, which setDelimiters accepts, counts as having no delimiters.
		if (delimiters != null) {
			for (char delimiter : delimiters) {
				if (delimiter == ch) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 是不是关键字.
	 * 
	 * @param sq
	 * @return
	 */
	public boolean isKeyword(CharSequence sq) {
		// Scans every key instead of a map lookup, so any CharSequence can match by content; with
		// ignoreCase set, "IF" matches a stored "if".
		Set<String> set = keywords.keySet();
		if (ignoreCase) {
			String s = sq.toString();
			for (String ks : set) {
				sq = ks;
				if (ks.equalsIgnoreCase(s)) {
					return true;
				}
			}
		} else {
			for (String c : set) {
				if (c.contentEquals(sq)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 添加关键字.
	 * 
	 * @param set
	 * @param subType
	 */
	public void addKeywords(Set<String> set, String subType) {
		for (String s : set) {
			Keyword keyword = new Keyword(s, subType);
			keywords.put(s, keyword);
		}
	}
	/**
	 * 可以标记为一行注释的开头.
	 * 
	 * @param c
	 * @return
	 */
	public boolean maybeLineCommentBegin(char c) {
		// Compares only the first character of each begin text, so with "//" registered any '/'
		// returns true and the full test is left to isLineComment.
		for (Comment comment : lineComments) {
			String commentBegin = comment.getBeginText();
			char chs = commentBegin.charAt(0);
			if (chs == c) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否为行注解开始.
	 * @param sq
	 * @return
	 */
	public boolean isLineComment(CharSequence sq) {
		for (Comment comment : lineComments) {
			String commentBegin = comment.getBeginText();
			if (SwingUtils.startsWith2(sq, commentBegin)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否不为一个注解.
	 * @param sq
	 * @return
	 */
	public boolean isNotLineComment(CharSequence sq) {
		// Returns false as soon as any begin text is longer than sq, without checking the
		// remaining comments. Example: with "//" registered, a one-character sequence yields false
		// on the length test alone.
		for (Comment comment : lineComments) {
			String commentBegin = comment.getBeginText();
			if (commentBegin.length() > sq.length()) {
				return false;
			}
			if (SwingUtils.startsWith2(sq, commentBegin)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 添加行注解.
	 * @param commentBegin
	 * @param subType
	 */
	public void addLineComment(String commentBegin, String subType) {
		// Line comments have no end text, so getEndText is null for them; maybeBlockCommentEnd
		// scans only blockComments.
		Comment comment = new Comment(true, commentBegin, null, subType);
		lineComments.add(comment);
	}
	/**
	 * 可能为块注解的开头.
	 * @param c
	 * @return
	 */
	public boolean maybeBlockCommentBegin(char c) {
		for (Comment comment : blockComments) {
			String commentBegin = comment.getBeginText();
			char chs = commentBegin.charAt(0);
			if (chs == c) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 可能为块注解的结尾.
	 * @param c
	 * @return
	 */
	public boolean maybeBlockCommentEnd(char c) {
		for (Comment comment : blockComments) {
			String commentEnd = comment.getEndText();
			char chs = commentEnd.charAt(0);
			if (chs == c) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是不是代码块注解的开始.
	 * @param sq
	 * @return
	 */
	public boolean isBlockCommentBegin(CharSequence sq) {
		for (Comment comment : blockComments) {
			String commentBegin = comment.getBeginText();
			if (SwingUtils.startsWith2(sq, commentBegin)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否不为块注解的开始.
	 * @param sq
	 * @return
	 */
	public boolean isNotBlockCommentBegin(CharSequence sq) {
		// Same early false on a begin text longer than sq as isNotLineComment.
		for (Comment comment : blockComments) {
			String commentBegin = comment.getBeginText();
			if (commentBegin.length() > sq.length()) {
				return false;
			}
			if (SwingUtils.startsWith2(sq, commentBegin)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是不是块注解的尾部.
	 * @param sq
	 * @return
	 */
	public boolean isBlockCommentEnd(CharSequence sq) {
		for (Comment comment : blockComments) {
			String commentEnd = comment.getEndText();
			if (SwingUtils.endsWith2(sq, commentEnd)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 添加块注解.
	 * @param commentBegin
	 * @param commentEnd
	 * @param subType
	 */
	public void addBlockComment(String commentBegin, String commentEnd,
			String subType) {
		Comment comment = new Comment(false, commentBegin, commentEnd, subType);
		blockComments.add(comment);
	}
	/**
	 * 添加引用.
	 * @param c
	 * @param type
	 */
	public void addQuotation(char c, String type) {
		// A quotation uses the same one-character text to open and to close.
		Quotation quotation = new Quotation(String.valueOf(c), type);
		quotations.add(quotation);
	}
	/**
	 * 是不是引用的开始.
	 * @param ch
	 * @return
	 */
	public boolean isQuotationBegin(char ch) {
		for (Quotation quotation : quotations) {
			String quotationBegin = quotation.getBeginText();
			char chs = quotationBegin.charAt(0);
			if (ch == chs) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 是否为引用的尾部.
	 * @param ch1
	 * @param ch2
	 * @return
	 */
	public boolean isQuotationEnd(char ch1, char ch2) {
		// Because begin and end text are equal, this is true only when ch1 and ch2 are the same
		// registered quote. Example: with '"' added, ('"', '"') is true and ('"', '\'') is false.
		for (Quotation quotation : quotations) {
			char abeginText = quotation.getBeginText().charAt(0);
			char aendText = quotation.getEndText().charAt(0);
			if (abeginText == ch1 && aendText == ch2) {
				return true;
			}
		}
		return false;
	}
	@Override
	public String toString() {
		// Only the keyword texts are printed, not their subtypes.
		StringBuilder ts = new StringBuilder();
		ts.append("keywords=");
		ts.append(keywords.keySet());
		ts.append(",blockComments=");
		ts.append(blockComments);
		ts.append(",lineComments=");
		ts.append(lineComments);
		ts.append(",quotations=");
		ts.append(quotations);
		ts.append(",delimiters=");
		ts.append(new String(delimiters));
		ts.append(",escapeChar=");
		ts.append(escapeChar);
		ts.append(",ignoreCase=");
		ts.append(ignoreCase);
		ts.append(",markup=");
		ts.append(markup);
		return ts.toString();
	}
	/**
	 * 块文本.
	 */
	private static class BlockText {
		private String beginText;
		private String endText;
		private String type;
		private String subType;
		public BlockText(String beginText, String endText, String subType) {
			this.beginText = beginText;
			this.endText = endText;
			this.subType = subType;
		}
		public String getBeginText() {
			return beginText;
		}
		public String getEndText() {
			return endText;
		}
		final void setType(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
		public String getSubType() {
			return subType;
		}
		@Override
		public String toString() {
			StringBuilder bs = new StringBuilder();
			bs.append("beginText=");
			bs.append(beginText);
			bs.append(",endText=");
			bs.append(endText);
			bs.append(",type=");
			bs.append(type);
			bs.append(",subType=");
			bs.append(subType);
			return bs.toString();
		}
	}
	/**
	 * 关键字.
	 */
	private static class Keyword extends BlockText {
		private String text;
		public Keyword(String text, String subType) {
			super(null, null, subType);
			this.text = text;
			setType("Keyword");
		}
		public String getText() {
			return text;
		}
	}
	/**
	 * 注解.
	 */
	private static class Comment extends BlockText {
		private boolean lineComment;
		public Comment(boolean lineComment, String commentOn, String commentOff,
				String subType) {
			super(commentOn, commentOff, subType);
			this.lineComment = lineComment;
			setType("Comment");
		}
		public boolean isLineComment() {
			return lineComment;
		}
	}
	/**
	 * 引用.
	 */
	private static class Quotation extends BlockText {
		public Quotation(String text, String subType) {
			super(text, text, subType);
			this.setType("Quotation");
		}
	}
}

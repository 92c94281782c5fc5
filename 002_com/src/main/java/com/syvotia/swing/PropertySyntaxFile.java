/*
 * Reads a syntax definition from a Java properties stream and builds a Syntax from it. load parses
 * the stream, then walks every property name, matching it exactly or by prefix against the known
 * keys, and passes each value to the matching Syntax setter; names it does not know are ignored.
 * Block comment begin and end markers are gathered per type in a local map and are added only once
 * both halves of a pair have been seen. extractArgument pulls the type out of keyed names such as
 * LINE_COMMENT(java).
 */
package com.syvotia.swing;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * PROPERTY语法文件。
 */
class PropertySyntaxFile extends SyntaxFile {
	
	@Override
	public Syntax load(InputStream in) throws IOException {
		// A read failure is logged at FINER and rethrown, so no Syntax is built from a partial
		// read.
		Properties props = new Properties();
		try {
			props.load(new BufferedInputStream(in));
		} catch (IOException e) {
			if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
				SwingUtils.getLogger().log(Level.FINER, null, e);
			}
			throw e;
		}
		
		Syntax syntax = new Syntax();
		// Maps a comment type to a small map holding its COMMENT_BEGIN and COMMENT_END values,
		// because property enumeration order is not fixed and an end marker may arrive before its
		// begin marker.
		Map blockCommentsMap = new HashMap();
		
		Enumeration names = props.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = props.getProperty(name);
			
			if (name.equals("DELIMITERS")) {
				syntax.setDelimiters(value.toCharArray());
				continue;
			}
			if (name.startsWith("LINE_COMMENT")) {
				// extractArgument returns null for a bare LINE_COMMENT key, and that null is
				// passed on as the type.
				String type = extractArgument(name, "LINE_COMMENT");
				syntax.addLineComment(value, type);
				continue;
			}
			if (name.startsWith("COMMENT_BEGIN")) {
				String type = extractArgument(name, "COMMENT_BEGIN");
				Map blockCommentMap = (Map) blockCommentsMap.get(type);
				if (blockCommentMap == null) {
					blockCommentMap = new HashMap();
					blockCommentsMap.put(type, blockCommentMap);
				}
				blockCommentMap.put("COMMENT_BEGIN", value);
				continue;
			}
			if (name.startsWith("COMMENT_END")) {
				String type = extractArgument(name, "COMMENT_END");
				Map blockCommentMap = (Map) blockCommentsMap.get(type);
				if (blockCommentMap == null) {
					blockCommentMap = new HashMap();
					blockCommentsMap.put(type, blockCommentMap);
				}
				blockCommentMap.put("COMMENT_END", value);
				continue;
			}
			if (name.startsWith("QUOTATION")) {
				String type = extractArgument(name, "QUOTATION");
				// Only the first character of the value is used as the quote character.
				syntax.addQuotation(value.charAt(0), type);
				continue;
			}
			if (name.equals("ESCAPE_CHAR")) {
				syntax.setEscapeChar(value.charAt(0));
				continue;
			}
			if (name.equals("IGNORE_CASE")) {
				boolean ignoreCase = false;
				// Only the exact lower-case strings y, yes and true turn the flag on; TRUE or any
				// other value leaves it off.
				if (value.equals("y") || value.equals("yes") || value.equals("true")) {
					ignoreCase = true;
				}
				syntax.setIgnoreCase(ignoreCase);
				continue;
			}
			if (name.startsWith("KEYWORDS")) {
				String type = extractArgument(name, "KEYWORDS");
				// The value is a comma-separated word list, split by SwingUtils.fromCommaText
				// before it is registered under the type.
				syntax.addKeywords(SwingUtils.fromCommaText(value), type);
				continue;
			}
			if (name.equals("MARKUP")) {
				boolean markup = false;
				if (value.equals("y") || value.equals("yes") || value.equals("true")) {
					markup = true;
				}
				syntax.setMarkup(markup);
				continue;
			}
		}
		
		/** 设置块注释 */
		for (Iterator blockCommentsMaps = blockCommentsMap.entrySet().iterator(); blockCommentsMaps
		        .hasNext();) {
			Map.Entry entry = (Map.Entry) blockCommentsMaps.next();
			String type = (String) entry.getKey();
			Map blockCommentMap = (Map) entry.getValue();
			String commentStart = (String) blockCommentMap.get("COMMENT_BEGIN");
			String commentEnd = (String) blockCommentMap.get("COMMENT_END");
			// A type with only a begin marker or only an end marker is skipped without error.
			if (commentStart == null || commentEnd == null) {
				continue;
			}
			syntax.addBlockComment(commentStart, commentEnd, type);
		}
		
		return syntax;
	}
	
	@Override
	public void save(Syntax syntax, OutputStream out) throws IOException {
	}
	
	/**
	 * Extracts the argument following the key prefix, stripping an optional
	 * leading "(" and trailing ")".
	 * 
	 * @param str
	 *            String
	 * @param name
	 *            String
	 * @return String, or <code>null</code> if there is no argument
	 */
	private static String extractArgument(final String str, final String name) {
		// Example: LINE_COMMENT(java) with prefix LINE_COMMENT leaves (java), and both parentheses
		// are removed to give java; LINE_COMMENTjava also gives java, since the parentheses are
		// optional.
		if (str.length() == name.length()) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.substring(name.length()));
		if (sb.charAt(0) == '(') {
			sb.deleteCharAt(0);
		}
		if (sb.charAt(sb.length() - 1) == ')') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}

package com.syvotia.formula;

/**
 * Punctuation tokens of formula text, kept as shared constants for the argument separator,
 * parentheses and braces; each prints as its own symbol.
 */
class Separator extends NamedToken {
	public Separator(String name) {
		super(name);
	}

	public static final Separator ARG_SEPARATOR = new Separator(",");
	public static final Separator OPEN_PAREN = new Separator("(");
	public static final Separator CLOSE_PAREN = new Separator(")");
	public static final Separator OPEN_BRACE = new Separator("{");
	public static final Separator CLOSE_BRACE = new Separator("}");
}

/*
 * Turns formula text into a CellFormula that holds a compiled operand and every cell reference the
 * text mentions. The nested Tokenizer converts characters into integer token codes, with one
 * character of lookahead and one token of replay. parseExpression maps those codes to operator and
 * operand objects, recursing through parseIdentifier for function calls, booleans and cell
 * references and through parseArray for brace literals. Once the token list is complete,
 * resolveUnaryOperators settles + and - and toPostfix reorders the list by precedence. A single
 * reference list is passed through all these calls and fills in parse order, while listSeparator
 * decides which token ends a function argument.
 */
package com.syvotia.formula;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Between calls an instance keeps only listSeparator; each parse builds its own Tokenizer and
 * reference list, so the separator must be set before parse is called.
 */
class DefaultFormulaParser extends FormulaParser {
	private static Logger LOGGER = Logger.getLogger(DefaultFormulaParser.class.getName());

	/**
	 * ';' makes SEMICOLON end a function argument; any other value, including the unset zero char,
	 * makes it COMMA. Array rows are split by ';' either way.
	 */
	private char listSeparator;

	public DefaultFormulaParser() {
	}

	/**
	 * Delegates with preserveReferences false, so malformed text throws ParseException instead of
	 * yielding an empty formula.
	 */
	@Override
	public Formula parse(String value) throws ParseException {
		return parse(value, false);
	}

	/**
	 * Parses the text as one expression and then requires end of input, so "1,2" or "1)" fail once
	 * the first expression has been read.
	 */
	@Override
	public Formula parse(String value, boolean preserveReferences)
			throws ParseException {
		// A null string throws NullPointerException before parsing, whatever preserveReferences
		// says, because only ParseException is caught below.
		if (value == null) {
			throw new NullPointerException("string cannot be null");
		}
		try {
			Reader t = new StringReader(value);
			Tokenizer u = new Tokenizer(t);
			List references = new LinkedList();

			// Reading stops at a top-level separator, at an unmatched ) or at end of input, and
			// that stopping token is left for the next nextToken call to replay.
			Operand op = parseExpression(u, references);
			// an unmatched ) or a separator leaves text after the expression
			try {
				if (u.nextToken() != Tokenizer.EOF) {
					throw new ParseException("unexpected token after expression", 0);
				}
			} catch (IOException e) {
				throw new ParseException(null, 0);
			}

			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("postfix:" + op);
			}

			// The array keeps the order in which references were met, including those inside
			// function arguments and arrays.
			CellReference cr[] = (CellReference[]) references
					.toArray(new CellReference[references.size()]);
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("cell references=" + references);
			}
			return new CellFormula(value, op, cr);

		} catch (ParseException e) {
			// With preserveReferences set, any ParseException is swallowed and the result holds
			// the source text, a null operand and no references.
			if (preserveReferences) {
				return new CellFormula(value, null, new CellReference[0]);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Shunting-yard conversion: operands go straight to the output, operators wait on stack r
	 * until an incoming operator displaces them, and parentheses only steer the stack and never
	 * reach the output. A smaller getPrecedence() value binds tighter here. With o2 of precedence
	 * 2 on the stack, an incoming left-associative o1 of precedence 3 sends o2 to the output
	 * first, while one of precedence 1 leaves o2 in place.
	 */
	private List toPostfix(List tokens) throws ParseException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("tokens=" + tokens);
		}
		List q = new LinkedList();
		Stack r = new Stack();
		for (Iterator i = tokens.iterator(); i.hasNext();) {
			Object t = i.next();
			if (t instanceof Operand) {
				q.add(t);
			} else if (t instanceof Operator) {
				Operator o1 = (Operator) t;
				// The loop stops at an open paren, which fences off operators pushed outside the
				// parentheses.
				while (!r.empty() && r.peek() instanceof Operator) {
					Operator o2 = (Operator) r.peek();
					// A right-associative operator pops only strictly tighter operators, so
					// between two of equal precedence the later one is applied first; a
					// left-associative operator also pops equals.
					if (o1.isRightAssociative()) {
						if (o1.getPrecedence() > o2.getPrecedence()) {
							r.pop();
							q.add(o2);
						} else break;
					} else {
						if (o1.getPrecedence() >= o2.getPrecedence()) {
							r.pop();
							q.add(o2);
						} else break;
					}
				}
				r.push(t);
			} else if (t instanceof Named) {
				if (t == Separator.OPEN_PAREN) {
					// open paren
					r.push(t);
				} else if (t == Separator.CLOSE_PAREN) {
					// close paren
					while (!r.empty() && r.peek() != Separator.OPEN_PAREN) {
						// Everything pushed since the matching ( is flushed to the output in stack
						// order.
						q.add(r.pop());
					}

					// mismatched (
					if (r.empty()) {
						throw new ParseException("mismatch ( for the )", 0);
					}

					// discard matching (
					if (r.peek() == Separator.OPEN_PAREN) {
						r.pop();
					}
				}
			}
		}
		// The operators left over are flushed; an open paren still waiting means it was never
		// closed, so "(1+2" outputs + and then throws.
		while (!r.empty()) {
			// mismatched )
			if (r.peek() == Separator.OPEN_PAREN) {
				throw new ParseException("mismatch ) for the (", 0);
			}
			q.add(r.pop());
		}
		return q;
	}

	/**
	 * Collects one expression's tokens until the list separator, end of input, or a ) that closes
	 * nothing opened in this expression. Function calls and arrays are parsed by recursion and
	 * enter the list as single operands. The paren counters let "(1+2)" keep its own ) while the )
	 * of an enclosing call ends the expression.
	 */
	private Operand parseExpression(Tokenizer u, List references)
			throws ParseException {
		int separatorToken = listSeparator == ';' ? Tokenizer.SEMICOLON : Tokenizer.COMMA;

		List tokens = new LinkedList();
		try {
			int t = u.nextToken();
			int lparen = 0;
			int rparen = 0;
			while (t != separatorToken && t != u.EOF) {
				// an unmatched closing paren ends the expression
				if (t == u.RIGHT_PAREN && lparen == rparen) {
					break;
				}

				String token = u.tokenText;
				switch (t) {
				case Tokenizer.NUMBER:
					tokens.add(parseNumber(token));
					break;
				case Tokenizer.STRING:
					tokens.add(parseText(token));
					break;
				case Tokenizer.IDENTIFIER:
					tokens.add(parseIdentifier(u, token, references));
					break;

				// + and - always enter as unary forms and are settled by resolveUnaryOperators
				// once the whole list is known.
				case Tokenizer.ADD:
					tokens.add(CellOperator.UNARY_PLUS);
					break;
				case Tokenizer.SUBTRACT:
					tokens.add(CellOperator.UNARY_MINUS);
					break;
				case Tokenizer.MULTIPLY:
					tokens.add(CellOperator.MULTIPLY);
					break;
				case Tokenizer.DIVIDE:
					tokens.add(CellOperator.DIVIDE);
					break;
				case Tokenizer.EQUAL:
					tokens.add(CellOperator.EQUAL);
					break;
				case Tokenizer.NOT_EQUAL:
					tokens.add(CellOperator.NOT_EQUAL);
					break;
				case Tokenizer.GREATER:
					tokens.add(CellOperator.GREATER);
					break;
				case Tokenizer.GREATER_EQUAL:
					tokens.add(CellOperator.GREATER_EQUAL);
					break;
				case Tokenizer.LESS:
					tokens.add(CellOperator.LESS);
					break;
				case Tokenizer.LESS_EQUAL:
					tokens.add(CellOperator.LESS_EQUAL);
					break;
				case Tokenizer.PERCENT:
					tokens.add(CellOperator.PERCENT);
					break;
				case Tokenizer.POWER:
					tokens.add(CellOperator.POWER);
					break;
				case Tokenizer.AMPERSAND:
					tokens.add(CellOperator.CONCATENATE);
					break;

				case Tokenizer.LEFT_BRACE:
					tokens.add(parseArray(u, references));
					break;
				case Tokenizer.LEFT_PAREN:
					tokens.add(Separator.OPEN_PAREN);
					lparen++;
					break;
				case Tokenizer.RIGHT_PAREN:
					tokens.add(Separator.CLOSE_PAREN);
					rparen++;
					break;
				// A run of spaces arrives as one SPACE token; spaces that follow an identifier
				// were already absorbed into its text.
				case Tokenizer.SPACE:
					// ignored
					break;
				// COLON, UNKNOWN and any other code end up here; for example "1#2" fails with
				// "Unknown Token:-5".
				default:
					throw new ParseException("Unknown Token:" + t, 0);
				}
				t = u.nextToken();
			}
			// Pushes the stopping token back so the caller sees it: parseFunctionArgs needs the
			// separator or ) to know whether more arguments follow, and parse needs EOF.
			u.unread();
			resolveUnaryOperators(tokens);
			List q = toPostfix(tokens);
			return new CompiledFormula(q, tokens);
		} catch (IOException e1) {
			throw new ParseException(null, 0);
		}
	}

	/**
	 * Decides with one token of lookahead: a following ( makes the text a function name, looked up
	 * upper-cased in the default FormulaFactory; otherwise that token is pushed back and the text
	 * becomes a boolean or a cell reference.
	 */
	private Operand parseIdentifier(Tokenizer u,
			String current, List references) throws ParseException,
			IOException {
		// The tokenizer lets spaces into identifier text, so "SUM (1)" arrives as "SUM " and must
		// be trimmed before lookup.
		current = current.trim();
		int t = u.nextToken();
		if (t == u.LEFT_PAREN) {
			String functionKey = current.toUpperCase();
			Function function = FormulaFactory.getDefault().getFunction(
					functionKey);
			return parseFunctionArgs(u, functionKey, function, references);
		} else {
			u.unread();
			// The test ignores case, and so does Boolean.valueOf, so "true" and "True" both give
			// Boolean.TRUE.
			if (current.equalsIgnoreCase("TRUE") || current.equalsIgnoreCase("FALSE")) {
				return new ValueOperand(Boolean.valueOf(current));
			}
			return parseCellReference(current, references);
		}
	}

	/**
	 * On entry parseIdentifier has just read the (, and unread replays it. Each loop turn
	 * therefore starts on the delimiter before an argument, either the ( or a separator, and
	 * parses the expression after it. For "SUM(1,2)": the ( is followed by "1", which stops at the
	 * comma; the comma is followed by "2", which stops at ); the ) then ends the loop. Reaching
	 * end of input ends the list with the arguments read so far.
	 */
	private Operand parseFunctionArgs(Tokenizer u,
			String name, Function function, List references)
			throws ParseException, IOException {
		int separatorToken = listSeparator == ';' ? Tokenizer.SEMICOLON : Tokenizer.COMMA;
		List args = new LinkedList();
		u.unread();
		int t = u.nextToken();
		while (t != u.RIGHT_PAREN) {
			if (t == u.EOF) {
				break;
			}
			Operand argument = null;
			if (t == separatorToken) {
				Operand emptyOperand = parseExpression(u, references);
				args.add(emptyOperand);
			} else {
				Operand subOperand = parseExpression(u, references);
				args.add(subOperand);
			}
			t = u.nextToken();
		}
		// NAME() holds one empty expression: it takes no argument
		if (args.size() == 1 && ((CompiledFormula) args.get(0)).isEmpty()) {
			args.clear();
		}
		// "F(1,)" keeps two arguments, the second an empty expression, because only a lone empty
		// argument is cleared.
		return new FunctionOperand(name, function, args);
	}

	/**
	 * Called after { has been read and reads up to the matching }, handling inner braces by
	 * recursion. Commas and spaces are skipped and ';' starts a new row, so {1,2;3,4} gives rows
	 * [1,2] and [3,4]. Other operators are rejected, and end of input before } fails as token -1.
	 */
	private Operand parseArray(Tokenizer u, List references)
			throws ParseException, IOException {
		List lines = new ArrayList();
		List current = new ArrayList();
		lines.add(current);
		int token = u.nextToken();
		while (token != u.RIGHT_BRACE) {
			String tokenText = u.tokenText;
			Operand subOperand = null;
			switch (token) {
			case Tokenizer.NUMBER:
				current.add(parseNumber(tokenText));
				break;
			case Tokenizer.STRING:
				current.add(parseText(tokenText));
				break;
			case Tokenizer.IDENTIFIER:
				current.add(parseIdentifier(u, tokenText, references));
				break;
			case Tokenizer.LEFT_BRACE:
				current.add(parseArray(u, references));
				break;
			// The minus is folded into the number value instead of being kept as an operator.
			case Tokenizer.SUBTRACT:
				Operand number = parseNegativeNumber(u);
				current.add(number);
				break;

			case Tokenizer.SEMICOLON:
				current = new ArrayList();
				lines.add(current);
				break;
			case Tokenizer.COMMA:
			case Tokenizer.SPACE:
				// ignored
				break;
			default:
				throw new ParseException("Array error token: " + token, 0);
			}
			token = u.nextToken();
		}

		// Rows are passed in the order read; "{}" gives a single empty row.
		CellArray array = new CellArray((List[]) lines
				.toArray(new List[lines.size()]));
		return new ArrayOperand(array);
	}

	/**
	 * The number must be the very next token, so "{- 1}" fails because the space arrives first as
	 * a SPACE token.
	 */
	private Operand parseNegativeNumber(Tokenizer u)
			throws ParseException, IOException {
		// negative number
		int temp = u.nextToken();
		if (temp != Tokenizer.NUMBER) {
			throw new ParseException("not a number", 0);
		} else {
			return parseNumber("-" + u.tokenText);
		}
	}

	private Operand parseText(String tokenText)
			throws ParseException, IOException {
		return new ValueOperand(tokenText);
	}

	/**
	 * Double.valueOf checks the text, then Integer.valueOf picks Integer for plain whole numbers
	 * within int range. "42" gives Integer 42; "4.5" and "1e3" give Double; "3000000000" overflows
	 * int and gives Double 3.0E9.
	 */
	private Operand parseNumber(String tokenText)
			throws ParseException, IOException {
		Number v = null;
		try {
			Double dblValue = Double.valueOf(tokenText);
			try {
				Integer intValue = Integer.valueOf(tokenText);
				v = intValue;
			} catch (NumberFormatException e2) {
				v = dblValue;
			}
		} catch (NumberFormatException e) {
			throw new ParseException(e.getMessage(), 0);
		}
		return new ValueOperand(v);
	}

	/**
	 * Each reference is appended to the shared list, duplicates included, so "A1+A1" lists A1
	 * twice.
	 */
	private Operand parseCellReference(String s, List references)
			throws ParseException, IOException {
		CellReference ref = new CellReference(s);
		references.add(ref);
		return new CellReferenceOperand(ref);

	}

	/**
	 * Looks at each + or - together with the token just before it. When that left token is an
	 * operand, a ) or PERCENT, the unary form is kept; for any other left token, or none at the
	 * start, i.set swaps in CellOperator.ADD or SUBTRACT.
	 */
	private void resolveUnaryOperators(List tokens) {
		ListIterator i = tokens.listIterator();
		while (i.hasNext()) {
			Object left = null;
			// previous() followed by next() returns the iterator to where it was, so the next()
			// below yields the current token and set() replaces that token.
			if (i.hasPrevious()) {
				left = i.previous();
				i.next();

			}
			Object t = i.next();
			if (t == CellOperator.UNARY_PLUS || t == CellOperator.UNARY_MINUS) {
				boolean leftIsToken = true;
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("left:" + left);
				}
				if (left instanceof Operand
						|| left == Separator.CLOSE_PAREN
						|| left == CellOperator.PERCENT) {
					leftIsToken = false;
				}
				if (leftIsToken) {
					if (t == CellOperator.UNARY_PLUS) {
						// noop
						i.set(CellOperator.ADD);
					} else if (t == CellOperator.UNARY_MINUS) {
						// -1
						i.set(CellOperator.SUBTRACT);
					}
				}
			}
		}
	}

	/** Splits formula text into tokens. */
	static class Tokenizer {

		/**
		 * Holds the character read just past the previous token, which starts the next one;
		 * NO_PUSHBACK means none, and a negative value records that end of input was read.
		 */
		private int pushback = NO_PUSHBACK;

		/**
		 * Reader.read returns only 0 to 65535 or -1, so Integer.MAX_VALUE is free to mark an empty
		 * pushback.
		 */
		private static final int NO_PUSHBACK = 0x7fffffff;

		public static final int EOF = -1;

		private static final int UNSET = -4;

		private static final int UNKNOWN = -5;

		private static final int ADD = 0;

		private static final int SUBTRACT = 1;

		private static final int MULTIPLY = 2;

		private static final int DIVIDE = 3;

		private static final int EQUAL = 4;

		private static final int GREATER_EQUAL = 5;

		private static final int GREATER = 6;

		private static final int LESS_EQUAL = 7;

		private static final int LESS = 8;

		private static final int NOT_EQUAL = 9;

		private static final int PERCENT = 10;

		private static final int AMPERSAND = 11;

		private static final int COLON = 12;

		private static final int SPACE = 13;

		private static final int LEFT_PAREN = 14;

		private static final int RIGHT_PAREN = 15;

		private static final int LEFT_BRACE = 16;

		private static final int RIGHT_BRACE = 17;

		private static final int COMMA = 18;

		private static final int SEMICOLON = 19;

		private static final int NUMBER = 20;

		private static final int IDENTIFIER = 21;

		private static final int STRING = 22;

		private static final int POWER = 23;

		/** The input */
		private Reader reader;

		/** End-of-input flag; never set by the tokenizer. */
		private boolean atEnd = false;

		/** Lexical types */
		private int tokenType;

		/**
		 * Contains a string if a token was parsed otherwise <code>null</code>.
		 */
		private String tokenText;

		/** Token was pushed back? */
		private boolean replayToken;

		/**
		 * Creates a new tokenizer.
		 * 
		 * @param reader
		 *            the reader
		 */
		public Tokenizer(Reader reader) {
			this.reader = reader;
		}

		/**
		 * Indicate that the next call to nextToken should return the latest
		 * value of tokenType.
		 */
		public void unread() {
			// Only sets a flag: the next nextToken returns tokenType again without reading, so at
			// most one token can be pushed back, and tokenText is unchanged.
			if (tokenType != UNSET) {
				replayToken = true;
			}
		}

		/**
		 * Reads the next character and returns it as an integer.
		 * 
		 * @return the char as an integer
		 */
		private int readChar() throws IOException {
			return reader.read();
		}

		/**
		 * Returns the token type or EOF if no further token exists.
		 * 
		 * @return token type
		 */
		public int nextToken() throws IOException {
			if (replayToken) {
				replayToken = false;
				return tokenType;
			}
			int ch;
			// End of input was hit while scanning the previous token, so EOF is returned without
			// reading again.
			if (pushback < 0) {
				ch = -1;
				tokenType = EOF;
				return EOF;
			}
			if (pushback != NO_PUSHBACK) {
				ch = pushback;
			} else {
				ch = readChar();
				if (ch < 0) {
					tokenType = EOF;
					return EOF;
				}
			}
			// tokenType starts as the raw character; the branches below that assign it replace it
			// with their code.
			tokenText = null;
			tokenType = ch;
			pushback = NO_PUSHBACK;
			// Read space tokens
			if (ch == ' ') {
				// The first non-space character is kept as pushback for the next call.
				ch = readChar();
				while (ch == ' ') {
					ch = readChar();
				}
				pushback = ch;
				tokenType = SPACE;
				return SPACE;

			}

			if (ch == '"') {
				// Text between double quotes, without the quotes and without escape handling; an
				// unterminated string runs to end of input.
				StringBuffer sb = new StringBuffer();
				ch = readChar();
				while (ch != '"' && ch != -1) {
					sb.append((char) ch);
					ch = readChar();
				}
				tokenText = sb.toString();
				if (ch == '"') {
					pushback = NO_PUSHBACK;
				}
				return STRING;
			}
			// An identifier starts with a letter or $ and may then contain letters, digits, !, $,
			// ., :, spaces and brackets, so "Sheet1!$A$1:B2" is one token; - is accepted only
			// between [ and ].
			if (Character.isLetter((char) ch) || ch == '$') {
				StringBuffer sb = new StringBuffer();
				sb.append((char) ch);
				ch = readChar();
				boolean insideArray = false;

				while (ch == '!' || ch == '$' || ch == '.' || ch == '['
						|| ch == ']' || ch == ':' || ch == ' '
						|| (insideArray && ch == '-')
						|| Character.isLetter((char) ch)
						|| Character.isDigit((char) ch)) {
					if (ch == '[') {
						insideArray = true;
					}
					if (ch == ']') {
						insideArray = false;
					}
					sb.append((char) ch);
					ch = readChar();
				}
				tokenText = sb.toString();
				pushback = ch;
				tokenType = IDENTIFIER;
				return IDENTIFIER;
			}
			// Digits, '.', 'e' or 'E', and one '+' or '-' after an exponent marker form the text,
			// so "1.5e-3+" yields "1.5e-3" with + pushed back; parseNumber checks the text later.
			if (Character.isDigit((char) ch)) {
				StringBuffer sb = new StringBuffer();
				// ch - '0' is the digit's value, and appending that int writes the same digit
				// character.
				sb.append(ch - (int) '0');
				boolean exp = false;
				loop: for (;;) {
					ch = readChar();
					if (Character.isDigit((char) ch)) {
						sb.append(ch - (int) '0');
					} else {
						switch (ch) {
						case '.':
							sb.append((char) ch);
							break;
						case 'e':
						case 'E':
							exp = true;
							sb.append((char) ch);
							break;
						// At end of input the -1 becomes the pushback, so the next call returns
						// EOF.
						case -1:
							break loop;
						default:
							if (exp && (ch == '+' || ch == '-')) {
								sb.append((char) ch);
								exp = false;
							} else {
								break loop;
							}
						}
					}
				}
				tokenText = sb.toString();
				pushback = ch;
				return NUMBER;
			}
			switch (ch) {
			case '+':
				tokenType = ADD;
				return ADD;
			case '-':
				tokenType = SUBTRACT;
				return SUBTRACT;
			case '*':
				tokenType = MULTIPLY;
				return MULTIPLY;
			case '/':
				tokenType = DIVIDE;
				return DIVIDE;
			case '&':
				tokenType = AMPERSAND;
				return AMPERSAND;
			case '=':
				tokenType = EQUAL;
				return EQUAL;
			case '>':
				// ">=" is one token; otherwise the character just read becomes pushback, so ">5"
				// yields GREATER and then the 5.
				ch = readChar();
				if (ch == '=') {
					tokenType = GREATER_EQUAL;
					return GREATER_EQUAL;
				}
				pushback = ch;
				tokenType = GREATER;
				return GREATER;
			case '<':
				// "<>" and "<=" are two-character tokens; "<5" yields LESS with the 5 pushed back.
				ch = readChar();
				if (ch == '>') {
					tokenType = NOT_EQUAL;
					return NOT_EQUAL;
				}
				if (ch == '=') {
					tokenType = LESS_EQUAL;
					return LESS_EQUAL;
				}
				pushback = ch;
				tokenType = LESS;
				return LESS;
			case ',':
				tokenType = COMMA;
				return COMMA;
			case ';':
				tokenType = SEMICOLON;
				return SEMICOLON;
			case ':':
				tokenType = COLON;
				return COLON;
			case '%':
				tokenType = PERCENT;
				return PERCENT;
			case '^':
				tokenType = POWER;
				return POWER;
			case '(':
				tokenType = LEFT_PAREN;
				return LEFT_PAREN;
			case ')':
				tokenType = RIGHT_PAREN;
				return RIGHT_PAREN;
			case '{':
				tokenType = LEFT_BRACE;
				return LEFT_BRACE;
			case '}':
				tokenType = RIGHT_BRACE;
				return RIGHT_BRACE;
			default:
				tokenType = UNKNOWN;
				return UNKNOWN;
			}
		}
	}

	public char getListSeparator() {
		return listSeparator;
	}

	/**
	 * Takes effect on the next parse; any char other than ';' makes ',' the argument separator.
	 */
	public void setListSeparator(char separator) {
		this.listSeparator = separator;
	}
}

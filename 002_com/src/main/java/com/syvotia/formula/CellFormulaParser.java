/*
 * Turns formula text into a CellFormula. Tokenizer splits characters into token codes and allows
 * one token of push-back. parseExpression collects an infix list of operators, parentheses and
 * operands, markUnaryOperators rewrites leading signs, and toPostfix reorders the list by
 * precedence. An identifier followed by '(' becomes a function operand whose arguments are parsed
 * by recursive parseExpression calls; any other identifier becomes a cell reference, added to a
 * shared list that ends up as the formula's references. Each parseExpression call pushes back the
 * token that stopped it, so the caller sees every separator and closing parenthesis.
 */
package com.syvotia.formula;

import com.syvotia.swing.SwingUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

class CellFormulaParser extends FormulaParser {

    private static Logger log = SwingUtils.getLogger();

    /**
     * Only ';' selects semicolon-separated arguments; any other value, including the unset 0,
     * selects commas.
     */
    private char argumentSeparatorChar;

    @Override
    public Formula parse(String formulaString) throws ParseException {
        return parse(formulaString, false);
    }

    @Override
    public Formula parse(String formulaString, boolean allowErrorFormula) throws ParseException {
        if (formulaString == null) {
            throw new NullPointerException("string cannot be null");
        }
        try {
            StringReader reader = new StringReader(formulaString);
            Tokenizer tokenizer = new Tokenizer(reader);
            // Collects every CellReference found at any depth of nesting, including inside
            // function arguments and arrays.
            List incfixTokens = new LinkedList();

            Operand parsedOperand = parseExpression(tokenizer, incfixTokens);
            // The top-level expression stops at a separator or an unmatched ')' and pushes it
            // back. isAtEnd then reads that token, so input like "1,2" or "1)" fails here instead
            // of the rest being dropped.
            if (!isAtEnd(tokenizer)) {
                throw new ParseException("unexpected token after expression", 0);
            }
            if (log.isLoggable(Level.FINE)) {
                log.fine("postfix:" + parsedOperand);
            }

            CellReference[] references = new CellReference[incfixTokens.size()];
            incfixTokens.toArray(references);

            if (log.isLoggable(Level.FINE)) {
                log.fine("cell references=" + incfixTokens);
            }

            return new CellFormula(formulaString, parsedOperand, references);
        } catch (ParseException obj) {
            if (allowErrorFormula) {
                // With allowErrorFormula the source text is kept in a formula with no operand and
                // no references, instead of the exception being thrown.
                CellFormula formula = new CellFormula(formulaString, null, null);
                return formula;
            }
            throw obj;
        }
    }

    /**
     * Consumes one token; it is used only after the whole expression has been parsed.
     */
    private static boolean isAtEnd(Tokenizer tokenizer) throws ParseException {
        try {
            return tokenizer.nextToken() == Tokenizer.TT_EOF;
        } catch (IOException e) {
            // I/O errors from the in-memory reader are mapped to ParseException, the only checked
            // exception that parse declares.
            throw new ParseException(null, 0);
        }
    }

    /**
     * 功能描述:中缀转后缀方法
     * @params functionTokens 里面含有[运算符\CellToken\运算数学\引用]这几种
     */
    private static List toPostfix(List functionTokens) throws ParseException {
        // Each incoming operator moves waiting operators from the top of the stack to the output
        // until one binds less tightly or a '(' is reached.
        if (log.isLoggable(Level.FINE)) {
            log.fine("tokens=" + functionTokens);
        }

        // Operands go straight to the output, while operators and '(' wait on functionStack.
        List postFixTokens = new LinkedList(); // 后缀
        Stack functionStack = new Stack(); // 运算符栈

        for (Object tokenObject : functionTokens) {

            if (tokenObject instanceof Operand) { //E1操作数
                postFixTokens.add(tokenObject);
                continue;
            }

            if (tokenObject instanceof Operator){ //E2操作符
                Operator token = (Operator)tokenObject;
                // A '(' on top is not an Operator, so nothing is popped past it. Top operators
                // go out while their precedence value is less than or equal to the incoming one
                // (strictly less for right-associative), so smaller values bind tighter. Example:
                // 1-2-3 gives 1 2 - 3 -.
                while (!functionStack.empty() && functionStack.peek() instanceof Operator) {
                    Operator sToken = (Operator) functionStack.peek();
                    if (token.isRightAssociative()) { // 运算符右结合性
                        if(token.getPrecedence() > sToken.getPrecedence()) {
                            functionStack.pop();
                            postFixTokens.add(sToken);
                        } else {
                            break;
                        }
                    } else if(token.getPrecedence() >= sToken.getPrecedence()) {
                        functionStack.pop();
                        postFixTokens.add(sToken);
                    } else {
                        break;
                    }
                }
                // Every operator is pushed after the pops, so it waits until a later operator, a
                // ')' or the end of the list releases it.
                functionStack.push(token);
                continue;
            }

            // token type
            if (tokenObject instanceof Token) {

                if (tokenObject == CellToken.LEFT_PARENTHESES) { //:E3:左括号直接入栈
                    functionStack.push(tokenObject);
                    continue;

                }else if (tokenObject == CellToken.RIGHT_PARENTHESES) { //E4:后缀表达式,右括号
                    // Everything above the matching '(' goes to the output; the parentheses
                    // themselves never reach postFixTokens.
                    while (!functionStack.empty() && functionStack.peek() != CellToken.LEFT_PARENTHESES) {
                        postFixTokens.add(functionStack.pop());
                    }

                    if (functionStack.empty()) {
                        throw new ParseException("mismatch ( for the )", 0);
                    } else if (functionStack.peek() == CellToken.LEFT_PARENTHESES) {
                        functionStack.pop();
                    }
                }
            }
        }

        // Leftover operators leave in stack order. A '(' still waiting means the group was never
        // closed, so "(1+2" throws here.
        while (!functionStack.empty()) {
            if (functionStack.peek() == CellToken.LEFT_PARENTHESES) {
                throw new ParseException("mismatch ) for the (", 0);
            }
            postFixTokens.add(functionStack.pop());
        }

        return postFixTokens;
    }

    /**
     * 功能描述:将1个表达式解析并且转换为后缀表达式,并且封装和后缀表达式添加的引用
     * @params formulaTokens:中缀表达式添加的引用
     * @params tokenizer:待解析的公式结果
     */
    private Operand parseExpression(Tokenizer tokenizer, List formulaTokens) throws ParseException {

        int separator;
        if (argumentSeparatorChar == ';') {
            separator = Tokenizer.TT_SEMICOLON;
        } else {
            separator = Tokenizer.TT_COMMA;
        }

        List functionTokens = new LinkedList();
        try {
            int token = tokenizer.nextToken();
            // The counts let a ')' that belongs to an enclosing function call end this expression,
            // while a ')' closing a group opened inside it is kept. Example: in SUM((1+2),3) the
            // first argument keeps "(1+2)" and stops at ','.
            int leftParCount = 0;
            int rightParCount = 0;
            while (token != separator && token != Tokenizer.TT_EOF) {

                // Checked before the switch so that the closing ')' is left for the caller instead
                // of being taken into this expression.
                if (token == Tokenizer.TT_RIGHT_PARENTHESES && (leftParCount == rightParCount)) {
                    break;
                }
                // Captured before the switch because parseIdentifier and parseArray read further
                // tokens, and nextToken resets tkString.
                String tkString = tokenizer.tkString;
                switch (token) {

                    case Tokenizer.TT_WS: //空白字符不管
                        break;

                    case Tokenizer.TT_ADD:
                        functionTokens.add(CellOperator.ADD);
                        break;

                    case Tokenizer.TT_SUBTRACT:
                        functionTokens.add(CellOperator.SUBTRACT);
                        break;

                    case Tokenizer.TT_MULTIPLY:
                        functionTokens.add(CellOperator.MULTIPLY);
                        break;

                    case Tokenizer.TT_DIVIDE:
                        functionTokens.add(CellOperator.DIVIDE);
                        break;

                    case Tokenizer.TT_EQUAL:
                        functionTokens.add(CellOperator.EQUAL);
                        break;

                    case Tokenizer.TT_GREATER_THAN:
                        functionTokens.add(CellOperator.GREATER_THAN);
                        break;

                    case Tokenizer.TT_GREATER_EQUAL:
                        functionTokens.add(CellOperator.GREATER_EQUAL);
                        break;

                    case Tokenizer.TT_LESS_THAN:
                        functionTokens.add(CellOperator.LESS_THAN);
                        break;

                    case Tokenizer.TT_LESS_EQUAL:
                        functionTokens.add(CellOperator.LESS_EQUAL);
                        break;

                    case Tokenizer.TT_NOT_EQUAL:
                        functionTokens.add(CellOperator.NOT_EQUAL);
                        break;

                    case Tokenizer.TT_PERCENT:
                        functionTokens.add(CellOperator.PERCENT);
                        break;

                    case Tokenizer.TT_CONCAT:
                        functionTokens.add(CellOperator.CONCAT);
                        break;

                    case Tokenizer.TT_LEFT_PARENTHESES:
                        functionTokens.add(CellToken.LEFT_PARENTHESES);
                        leftParCount++;
                        break;

                    case Tokenizer.TT_RIGHT_PARENTHESES:
                        functionTokens.add(CellToken.RIGHT_PARENTHESES);
                        rightParCount++;
                        break;

                    // A '{' starts an array literal, read up to its '}' by parseArray; the whole
                    // array then counts as one operand.
                    case Tokenizer.TT_LEFT_CURLY_BRACKET:
                        Operand arrayOperand = parseArray(tokenizer, formulaTokens);
                        functionTokens.add(arrayOperand);
                        break;

                    case Tokenizer.TT_NUMBER:
                        functionTokens.add(createNumberOperand(tkString));
                        break;

                    // This may consume a '(' and every argument of a call, up to its closing ')'.
                    case Tokenizer.TT_IDENTIFIER:
                        Operand identifierOperand = parseIdentifier(tokenizer, tkString, formulaTokens);
                        functionTokens.add(identifierOperand);
                        break;

                    case Tokenizer.TT_STRING_LITERAL:
                        Operand stringOperand = createStringOperand(tkString);
                        functionTokens.add(stringOperand);
                        break;

                    // Reached for a lone ':', for '}', for whichever separator is not the argument
                    // separator (for example ';' when commas separate), and for unrecognised
                    // characters such as a tab.
                    default:
                        throw new ParseException("Unknown Token:" + token, 0);
                }
                token = tokenizer.nextToken();
            }
            // The stopping token (separator, EOF or unmatched ')') goes back for the caller. There
            // is only one push-back slot, so nothing may be read between this and the caller's
            // next read.
            tokenizer.pushBack();

            // 标记单目运算符
            markUnaryOperators(functionTokens);

            // 中缀转后缀
            List postFixTokens = toPostfix(functionTokens);

            // The operand keeps both the postfix order and the original infix list.
            Operand operand = new ExpressionCellOperand(postFixTokens, functionTokens);
            return operand;
        } catch (IOException e) {
            throw new ParseException(null, 0);
        }
    }

    private Operand parseIdentifier(Tokenizer tokenizer, String tokenString, List refs) throws ParseException, IOException {
        tokenString = tokenString.trim();
        // Whitespace after the name was absorbed into the identifier token and removed by trim, so
        // "SUM (" still sees '(' here.
        int nextToken = tokenizer.nextToken();

        if (nextToken == Tokenizer.TT_LEFT_PARENTHESES) {
            final List formulaTokens = refs;
            final String functionName = tokenString.toUpperCase();
            // Resolved through FormulaFactory.getDefault() at parse time. The name is stored
            // alongside, so the operand is built even when the lookup yields null.
            final Function function = FormulaFactory.getDefault().getFunction(functionName);
            Operand argumentOperand = null;

            int separator;
            if (argumentSeparatorChar == ';') {
                separator = Tokenizer.TT_SEMICOLON;
            } else {
                separator = Tokenizer.TT_COMMA;
            }

            List arguments = new LinkedList();
            // the opening parenthesis is read again so each argument is parsed after its delimiter
            tokenizer.pushBack();
            int token = tokenizer.nextToken();
            // Trace for SUM(1,2): the re-read '(' starts argument "1", which stops at ','; the ','
            // starts "2", which stops at the pushed-back ')', ending the loop. For NOW() the first
            // parseExpression returns at once on ')', so one empty expression is still added as an
            // argument.
            while (token != Tokenizer.TT_RIGHT_PARENTHESES && token != Tokenizer.TT_EOF) {
                if (token == separator) {
                    argumentOperand = parseExpression(tokenizer, formulaTokens);
                    arguments.add(argumentOperand);
                } else {
                    argumentOperand = parseExpression(tokenizer, formulaTokens);
                    arguments.add(argumentOperand);
                }
                // Reads the token pushed back by the last argument: a separator continues the
                // loop, while ')' or EOF ends it, EOF without an error.
                token = tokenizer.nextToken();
            }

            return new FunctionCellOperand(functionName, function, arguments);

        } else {

            // Not a call: the token just read goes back to the stream, and the name, which may be
            // a range such as A1:B2 or a form such as Sheet1!A1, becomes one reference.
            tokenizer.pushBack();
            final CellReference reference = new CellReference(
                    tokenString);

            // Added to refs, which parse turns into the formula's reference array.
            refs.add(reference);
            final Operand operand = new ReferenceCellOperand(reference);

            return operand;

        }
    }

    /**
     * Reads elements up to the matching '}': ',' separates values in a row, ';' starts a new row,
     * and '{' nests. Example: {1,2;3,-4} gives rows [1,2] and [3,-4]. The loop leaves only on '}',
     * so end of input arrives as TT_EOF and throws through the default case.
     */
    private Operand parseArray(Tokenizer tokenizer, List refs) throws ParseException, IOException {
        List currentLineOperands = new ArrayList();
        List rows = new ArrayList();
        rows.add(currentLineOperands);
        int token = tokenizer.nextToken();

        while (token != Tokenizer.TT_RIGHT_CURLY_BRACKET) {

            String tkString = tokenizer.tkString;
            Operand operand = null;
            switch (token) {

                case Tokenizer.TT_WS:
                    break;

                case Tokenizer.TT_NUMBER:
                    operand = createNumberOperand(tkString);
                    currentLineOperands.add(operand);
                    break;

                case Tokenizer.TT_COMMA:
                    break;

                // A sign is allowed only directly before a number; "- 1" or "-A1" throws, because
                // the next token is whitespace or an identifier.
                case Tokenizer.TT_SUBTRACT:
                    token = tokenizer.nextToken();
                    if (token == Tokenizer.TT_NUMBER) {
                        operand = createNumberOperand("-" + tokenizer.tkString);
                    } else {
                        throw new ParseException("not a number", 0);
                    }
                    currentLineOperands.add(operand);
                    break;

                case Tokenizer.TT_STRING_LITERAL:
                    operand = createStringOperand(tkString);
                    currentLineOperands.add(operand);
                    break;

                // A call or reference inside an array also adds any references it finds to refs.
                case Tokenizer.TT_IDENTIFIER:
                    operand = parseIdentifier(tokenizer, tkString, refs);
                    currentLineOperands.add(operand);
                    break;

                case Tokenizer.TT_LEFT_CURLY_BRACKET:
                    operand = parseArray(tokenizer, refs);
                    currentLineOperands.add(operand);
                    break;

                // Inside braces ';' always breaks rows, whatever the argument separator is.
                case Tokenizer.TT_SEMICOLON:
                    currentLineOperands = new ArrayList();
                    rows.add(currentLineOperands);
                    break;

                default:

                    throw new ParseException("Array error token: " + token, 0);
            }

            token = tokenizer.nextToken();
        }

        // Rows may differ in length; they are passed on as read.
        List[] arrayRows = (List[]) rows.toArray(new List[rows.size()]);
        CellArray array = new CellArray(arrayRows);
        return new ArrayCellOperand(array);
    }

    private static Operand createStringOperand(String s) throws ParseException, IOException {
        return new CellOperand(s);
    }

    /**
     * Integer is preferred when the text parses as one: "3" gives Integer 3, while "3.5", "1e3"
     * and "3000000000" (beyond int range) give Double. Text that Double.valueOf rejects becomes a
     * ParseException.
     */
    private static Operand createNumberOperand(String s) throws ParseException, IOException {
        Object obj = null;
        try {
            Double dvalue = Double.valueOf(s);
            try {
                Integer ivalue = Integer.valueOf(s);
                obj = ivalue;
            } catch (NumberFormatException nfe) {
                obj = dvalue;
            }
        } catch (NumberFormatException nfe) {
            throw new ParseException(nfe.getMessage(), 0);
        }

        return new CellOperand(obj);
    }

    /**
     * 功能描述:标记单目运算符是"+"还是"-"
     * @params "+"或"-"前面如果是函数操作数或者是连续的几个函数操作数代表是双目
     */
    private static void markUnaryOperators(List functionTokens) {
        // A '+' or '-' is binary only right after an operand, ')' or '%'. At the start, after another
        // operator or after '(', it becomes PLUS or MINUS. Example: in "-1*(2-3)" the first '-'
        // becomes MINUS and the second stays SUBTRACT.
        ListIterator listItr = functionTokens.listIterator();
        while (listItr.hasNext()) {
            Object leftToken = null;
            // Stepping back and then forward reads the previous element and leaves the cursor
            // where it was. At the start of the list leftToken stays null, which makes the sign
            // unary.
            if (listItr.hasPrevious()) {
                leftToken = listItr.previous();
                listItr.next();
            }
            Object rightToken = listItr.next();
            if (rightToken == CellOperator.ADD || rightToken == CellOperator.SUBTRACT) {

                boolean isNumber = false;
                if (log.isLoggable(Level.FINE)) {
                    log.fine("left:" + leftToken);
                }
                // 操作数、或者引用处理
                if (leftToken instanceof Operand || leftToken == CellToken.RIGHT_PARENTHESES
                        || leftToken == CellOperator.PERCENT) {
                    isNumber = false;
                } else {
                    isNumber = true;
                }
                if (isNumber) {
                    if (rightToken == CellOperator.ADD) {
                        // set replaces the element last returned by next, which is rightToken.
                        listItr.set(CellOperator.PLUS);
                    } else if (rightToken == CellOperator.SUBTRACT) {
                        listItr.set(CellOperator.MINUS);
                    }
                }
            }
        }
    }

    /**
     * Reads one char at a time, holding at most one char of lookahead and one token of push-back.
     * Token codes are the TT_ constants, and the text of numbers, strings and identifiers is left
     * in tkString.
     */
    static class Tokenizer {

        public static final int TT_EOF = -1;
        public static final int TT_ADD = 0;
        public static final int TT_SUBTRACT = 1;
        public static final int TT_MULTIPLY = 2;
        public static final int TT_DIVIDE = 3;
        public static final int TT_EQUAL = 4;
        public static final int TT_GREATER_EQUAL = 5;
        public static final int TT_GREATER_THAN = 6;
        public static final int TT_LESS_EQUAL = 7;
        public static final int TT_LESS_THAN = 8;
        public static final int TT_NOT_EQUAL = 9;
        public static final int TT_PERCENT = 10;
        public static final int TT_CONCAT = 11;
        public static final int TT_COLON = 12;
        public static final int TT_WS = 13;
        public static final int TT_LEFT_PARENTHESES = 14;
        public static final int TT_RIGHT_PARENTHESES = 15;
        public static final int TT_LEFT_CURLY_BRACKET = 16;
        public static final int TT_RIGHT_CURLY_BRACKET = 17;
        public static final int TT_COMMA = 18;
        public static final int TT_SEMICOLON = 19;
        public static final int TT_NUMBER = 20;
        public static final int TT_IDENTIFIER = 21;
        public static final int TT_STRING_LITERAL = 22;
        public static final int TT_NULL = -4;
        private String tkString;
        private int tkType;
        /**
         * Integer.MAX_VALUE means no char is buffered; a negative value is the reader's end of
         * input carried over from the previous token.
         */
        private int lookahead = Integer.MAX_VALUE;
        private Reader reader;
        private boolean pushedBack;

        public Tokenizer(Reader reader) {
            this.reader = reader;
        }

        /**
         * Makes the next call return the last tkType again; tkString is not touched, so it still
         * matches. Calling this twice has the same effect as once.
         */
        public void pushBack() {
            if (tkType != TT_NULL) {
                pushedBack = true;
            }
        }

        public int nextToken() throws IOException {
            if (pushedBack) {
                pushedBack = false;
                return tkType;
            }
            int c = lookahead;
            if (c < 0) {
                tkType = TT_EOF;
                return TT_EOF;
            }

            if (c == Integer.MAX_VALUE) {
                c = reader.read();
                if (c < 0) {
                    tkType = TT_EOF;
                    return TT_EOF;
                }
            }

            tkString = null;
            tkType = c;
            lookahead = Integer.MAX_VALUE;
            // Only the space character counts as whitespace. A run of spaces is one TT_WS token,
            // and the first non-space char is kept as lookahead.
            if (c == ' ') {
                for (c = reader.read(); c == ' '; c = reader.read());
                lookahead = c;
                tkType = TT_WS;
                return tkType;
            }

            // Text between double quotes, returned without the quotes and with no escape form; an
            // unclosed string runs to the end of input.
            if (c == '\"') { //引号
                StringBuffer sbuffer = new StringBuffer();
                for (c = reader.read(); c != '\"' && c != -1; c = reader.read()) {
                    sbuffer.append((char) c);
                }

                tkString = sbuffer.toString();
                if (c == '\"') {
                    lookahead = Integer.MAX_VALUE;
                }
                return TT_STRING_LITERAL;
            }

            // A name runs over letters, digits, '!', '$', '.', '[', ']', ':' and spaces, and over
            // '-' only between brackets. So "Sheet1!A1:B2" is a single token, and trailing spaces
            // stay in it until parseIdentifier trims them.
            if (Character.isLetter((char) c) || (c == 36)) {
                StringBuffer sbuffer = new StringBuffer();
                sbuffer.append((char) c);
                boolean inBrackets = false;
                for (c = reader.read(); c == '!' || c == '$' ||
                        c == '.' || c == '[' || c == ']' || c == ':' ||
                        c == ' ' || (c == '-' && inBrackets) ||
                        Character.isLetter((char) c) || Character.isDigit((char) c);
                     c = reader.read()) {
                    if (c == '[') {
                        inBrackets = true;
                    }
                    if (c == ']') {
                        inBrackets = false;
                    }
                    sbuffer.append((char) c);
                }
                tkString = sbuffer.toString();

                lookahead = c;
                tkType = TT_IDENTIFIER;

                return tkType;
            }
            // c - '0' appends the digit's int value, whose decimal text is the same digit. A '-'
            // or '+' is accepted only right after 'e' or 'E', so "1.5e-3" stays one token while in
            // "2-3" the '-' ends the number.
            if (Character.isDigit((char) c)) {
                // add digit and decimal
                int type;
                StringBuffer sbuffer = new StringBuffer();
                sbuffer.append(c - '0');
                boolean exp = false;
                for (c = reader.read(); Character.isDigit((char) c) ||
                        (c == '.') || c == 'e' || c == 'E' ||
                        (exp && (c == '-' || c == '+'));
                     c = reader.read()) {

                    if (c == 'e' || c == 'E') {
                        exp = true;
                    } else {
                        exp = false;
                    }
                    if (Character.isDigit((char) c)) {
                        sbuffer.append(c - '0');
                    } else {
                        sbuffer.append((char) c);
                    }
                }

                tkString = sbuffer.toString();

                lookahead = c;
                type = TT_NUMBER;
                return type;
            }

            // Single-char operators and punctuation; '<' and '>' read one more char and keep it as
            // lookahead when it is not part of the operator.
            switch (c) {
                case '+':
                    tkType = TT_ADD;
                    return tkType;

                case '-':
                    tkType = TT_SUBTRACT;
                    return tkType;

                case '*':
                    tkType = TT_MULTIPLY;
                    return tkType;

                case '/':
                    tkType = TT_DIVIDE;
                    return tkType;

                case '=':
                    tkType = TT_EQUAL;
                    return tkType;


                // "<>" gives NOT_EQUAL and "<=" gives LESS_EQUAL; anything else gives LESS_THAN,
                // with the extra char kept for the next call.
                case '<':

                    int i = reader.read();
                    if (i == '>') {
                        tkType = TT_NOT_EQUAL;
                        return tkType;
                    } else if (i == '=') {
                        tkType = TT_LESS_EQUAL;
                        return tkType;
                    }
                    lookahead = i;
                    tkType = TT_LESS_THAN;
                    return tkType;

                case '>':

                    i = reader.read();
                    if (i == '=') {
                        tkType = TT_GREATER_EQUAL;
                        return tkType;
                    }
                    lookahead = i;
                    tkType = TT_GREATER_THAN;
                    return tkType;

                case '%':
                    tkType = TT_PERCENT;
                    return tkType;

                case '&':
                    tkType = TT_CONCAT;
                    return tkType;

                case '(':
                    tkType = TT_LEFT_PARENTHESES;
                    return tkType;

                case ')':
                    tkType = TT_RIGHT_PARENTHESES;
                    return tkType;

                case '{':
                    tkType = TT_LEFT_CURLY_BRACKET;
                    return tkType;

                case '}':
                    tkType = TT_RIGHT_CURLY_BRACKET;
                    return tkType;

                case ',':
                    tkType = TT_COMMA;
                    return tkType;

                case ';':
                    tkType = TT_SEMICOLON;
                    return tkType;

                case ':':
                    tkType = TT_COLON;
                    return tkType;


                // Any other char, a tab included, yields -5, which matches no TT_ constant, so the
                // default case in parseExpression throws on it.
                default:
                    // unrecognized character
                    tkType = -5;
                    return tkType;
            }
        }

    }

    public char getArgumentSeparatorChar() {
        return argumentSeparatorChar;
    }

    /**
     * Set by the factory when it creates the parser and again on each setArgumentSeparatorChar
     * call.
     */
    public void setArgumentSeparatorChar(char argumentSeparator) {
        argumentSeparatorChar = argumentSeparator;
    }

}

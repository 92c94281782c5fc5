/*
 * Adds syntax colouring to Swing text components. An editor kit supplies basic views and a
 * SyntaxDocument, and install attaches a listener that queues a full reparse of the document after
 * every insert or removal. Each pass runs on the listener's single background thread and picks a
 * syntax name from the editor, the document's source URL or its content type. It then runs either
 * a character-by-character state machine or, for markup syntaxes, a tag scanner on its own thread
 * that reads the text through an Exchanger. Parsers only collect (offset, length, attributes)
 * changes, which are applied to the document once the whole pass has finished.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Exchanger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.ParagraphView;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Pairs a SyntaxDocument with a view factory that builds only plain Swing views, so each run of
 * equally styled characters is painted as a LabelView in the colours the parsers assign.
 */
class SyntaxEditorKit extends StyledEditorKit {
    private ViewFactory viewFactory;

    /**
     * The view factory is built once per kit and handed out by every getViewFactory call.
     */
    public SyntaxEditorKit() {
        super();
        this.viewFactory = new SyntaxViewFactory();
    }

    public ViewFactory getViewFactory() {
        return(viewFactory);
    }

    /**
     * A component using this kit starts with a SyntaxDocument, which lets the highlighter below
     * use SyntaxDocument.render and applyChanges instead of the generic AbstractDocument path.
     */
    public Document createDefaultDocument() {
        return(new SyntaxDocument());
    }

    /**
     * Returns a new empty set on every call, so typed text does not inherit the colour of the
     * characters around the caret; colour comes only from the next highlighting pass.
     */
    public MutableAttributeSet getInputAttributes() {
        return(new SimpleAttributeSet());
    }

    static class SyntaxViewFactory implements ViewFactory {
        /**
         * Content elements become LabelView, paragraphs ParagraphView and sections a vertical
         * BoxView; any other or unnamed element falls through to a LabelView.
         */
        public View create(Element element) {
            String kind = element.getName();
            if (kind != null) {
                if (kind.equals(AbstractDocument.ContentElementName))
                    return(new LabelView(element));
                else if (kind.equals(AbstractDocument.ParagraphElementName))
                    return(new ParagraphView(element));
                else if (kind.equals(AbstractDocument.SectionElementName))
                    return(new BoxView(element, View.Y_AXIS));
            }
            // The fallback for a null name or an unrecognised element kind.
            return(new LabelView(element));
        }
    }

    /**
     * Must be called once per component; it wires one listener to both the component, to follow
     * document swaps, and its current document, to follow edits.
     */
    static void install(JTextComponent component) {
        SyntaxHandlerListener listener = new SyntaxHandlerListener();
        listener.component = component;
        component.addPropertyChangeListener(listener);
        Document document = component.getDocument();
        // With no document yet, the listener is attached later when the "document" property
        // changes.
        if (document != null)
            document.addDocumentListener(listener);
        // Keeps the listener reachable from the component under the key
        // SyntaxHandlerListener.class.
        component.putClientProperty(SyntaxHandlerListener.class, listener);
    }

    /**
     * Bridges Swing events to highlighting passes: every insert or remove, and every newly set
     * document, leads to one full reparse submitted to this listener's executor.
     */
    static class SyntaxHandlerListener implements PropertyChangeListener, DocumentListener {
        private JTextComponent component;
        /**
         * A single-thread executor means passes never overlap: they run one after another in the
         * order the edits arrived, each on the text as it stands when the pass starts.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        public SyntaxHandlerListener() {
            super();
        }

        public void propertyChange(PropertyChangeEvent event) {
            String property = event.getPropertyName();
            // Only document replacement matters here; other property changes are ignored.
            if (property.equals("document")) {
                Document oldValue = (Document)event.getOldValue();
                Document newValue = (Document)event.getNewValue();
                // Moving the listener from the old to the new document stops edits in a discarded
                // document from triggering passes.
                if (oldValue != null)
                    oldValue.removeDocumentListener(this);
                if (newValue != null)
                    newValue.addDocumentListener(this);
                // A freshly set document is coloured at once, without waiting for its first edit.
                if (newValue instanceof StyledDocument)
                    highlight((StyledDocument)newValue);
            }
        }

        public void insertUpdate(DocumentEvent event) {
            handleDocumentEvent(event);
        }

        public void removeUpdate(DocumentEvent event) {
            handleDocumentEvent(event);
        }

        /**
         * Attribute changes are ignored because each pass itself changes attributes; reacting to
         * them would queue a new pass after every pass, without end.
         */
        public void changedUpdate(DocumentEvent event) {}

        /**
         * Non-styled documents cannot take character attributes, so they are skipped.
         */
        private void handleDocumentEvent(DocumentEvent event) {
            if (event.getDocument() instanceof StyledDocument)
                highlight((StyledDocument)event.getDocument());
        }

        /**
         * Resolves a syntax name in three steps, the first non-null wins: the JSyntaxEditor's own
         * format, then the extension of the document's source URL path, then "html" for an HTML
         * content type; the parse itself runs later on the executor thread.
         */
        private void highlight(final StyledDocument doc) {
            String syntaxName = null;
            if (component instanceof JSyntaxEditor) {
                JSyntaxEditor editor = (JSyntaxEditor)component;
                syntaxName = editor.getSyntaxFormat();
            }
            if (syntaxName == null) {
                // StreamDescriptionProperty is where Swing stores the URL a document was loaded
                // from, when it was loaded from one.
                Object o = doc.getProperty(Document.StreamDescriptionProperty);
                URL url = null;
                if (o instanceof URL)
                    url = (URL)o;
                if (url != null)
                    syntaxName = DefaultFileFilter.getExtensionName(url.getPath());
            }
            if (syntaxName == null) {
                String t = (String)doc.getProperty("content-type");
                if (t != null) {
                    String s = t;
                    // Parameters after ';' are dropped before comparing, e.g. "text/html;
                    // charset=UTF-8" becomes "text/html" and selects "html".
                    int i = t.indexOf(";");
                    if (i != -1)
                        s = t.substring(0, i);
                    if (s.equals("text/html"))
                        syntaxName = "html";
                }
            }
            // Without a syntax name no pass is queued and the document keeps whatever colours it
            // already has.
            if (syntaxName == null)
                return;
            final String syntax = syntaxName;
            // Runs off the event thread; it parses the whole document and then applies all
            // collected changes in one go.
            Runnable worker = new Runnable() {
                public void run() {
                    SyntaxFactory factory = SyntaxFactory.getInstance();
                    Syntax sx = factory.getSyntax(syntax);
                    // An unknown syntax name ends the pass silently and leaves the existing
                    // colours in place.
                    if (sx == null)
                        return;
                    Map<String, AttributeSet> attributesByType = factory.getAttributesMap(syntax);
                    // Markup syntaxes get the tag scanner; every other syntax gets the comment,
                    // quote and keyword state machine.
                    AbstractSyntaxParser parser = sx.isMarkup() ?
                        new MarkupSyntaxParser(doc, sx, attributesByType) :
                        new DefaultSyntaxParser(doc, sx, attributesByType);
                    // AbstractDocument.render runs the parser while holding the document's read
                    // lock, so the text cannot change partway through the scan; SyntaxDocument
                    // supplies its own render. Other documents are scanned without a lock.
                    if (doc instanceof SyntaxDocument)
                        ((SyntaxDocument)doc).render(parser);
                    else if (doc instanceof AbstractDocument)
                        ((AbstractDocument)doc).render(parser);
                    else
                        parser.run();
                    // Changes are applied only after the whole pass. A pass that found nothing
                    // leaves changes null and only resets the colours. For another
                    // AbstractDocument, each change replaces the attributes of its range.
                    if (parser.document instanceof SyntaxDocument) {
                        SyntaxDocument sd = (SyntaxDocument)parser.document;
                        sd.applyChanges(parser.changes != null ? parser.changes : new ArrayList<SyntaxDocument.ChangeAttr>());
                    } else if (parser.document instanceof AbstractDocument) {
                        // A generic AbstractDocument with no changes keeps its current attributes,
                        // since nothing here resets them.
                        if (parser.changes != null) {
                            for (SyntaxDocument.ChangeAttr change : parser.changes) {
                                // The replace flag set to true makes each change overwrite the
                                // range's previous attributes instead of merging with them.
                                parser.document.setCharacterAttributes(change.getOffset(), change.getLength(),
                                        change.getAttributeSet(), true);
                            }
                        }
                    }
                }
            };
            // Returns at once; the edit that triggered this call does not wait for the pass.
            executor.submit(worker);
        }
    }

    /**
     * Drives a parse: run walks the whole document text and passes each character with its
     * absolute offset to handleChar, then calls end once so subclasses can close constructs still
     * open at the end. Subclasses report results only through addChange; the highlight worker
     * reads the resulting list after run returns.
     */
    static abstract class AbstractSyntaxParser implements Runnable {
        private Segment segment;
        private StyledDocument document;
        private Map<String, AttributeSet> attributesByType;
        protected Syntax syntax;
        /**
         * When true, which the constructor sets, characters go to handleChar one by one; when
         * false the text goes to handleCharBuffer in chunks.
         */
        protected boolean partialReturn;
        protected String endOfLine;
        /**
         * Stays null until the first addChange, so a pass that found nothing leaves it null.
         */
        private List<SyntaxDocument.ChangeAttr> changes;

        protected AbstractSyntaxParser(StyledDocument document, Syntax syntax, Map<String, AttributeSet> attributesByType) {
            super();
            this.partialReturn = true;
            this.segment = new Segment();
            this.document = document;
            this.syntax = syntax;
            this.attributesByType = attributesByType;
            // The line separator is looked up once per parser, at construction.
            this.endOfLine = AbstractSyntaxParser.getEndOfLine(document);
        }

        public AttributeSet getAttributes(String key) {
            return(attributesByType.get(key));
        }

        public Syntax getSyntax() {
            return(syntax);
        }

        public void run() {
            int total = document.getLength();
            int index = 0;
            // Partial return lets getText hand back a view of the document's own storage, possibly
            // shorter than asked for, instead of copying the whole text.
            segment.setPartialReturn(partialReturn);
            while (total > 0) {
                try {
                    // Asks for everything left; with partial return the segment may hold only the
                    // first part, e.g. 6 of 10 characters, and the loop then asks again for the
                    // remaining 4 from offset 6.
                    document.getText(index, total, segment);
                    // Wraps the segment's array without copying; the wrapper is only valid until
                    // the next getText call reuses the segment.
                    CharSequence cs = new CharSequenceWrapper(segment.array, segment.offset, segment.count);
                    int segIndex = index;
                    if (partialReturn) {
                        int len = cs.length();
                        for (int i = 0; i < len; i++)
                            handleChar(cs.charAt(i), segIndex + i);
                    } else {
                        handleCharBuffer(cs);
                    }
                    // Advancing by the number of characters actually returned is what makes the
                    // loop terminate and cover every character exactly once.
                    total -= segment.count;
                    index += segment.count;
                } catch (Exception e) {
                    // Any failure, including one thrown from handleChar, is logged and ends the
                    // scan early.
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE))
                        SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    break;
                }
            }
            // end runs on normal completion, after an error and for an empty document alike.
            end();
        }

        protected void end() {}

        protected void handleChar(char ch, int index) {}

        protected void handleCharBuffer(CharSequence cs) {}

        /**
         * Called by subclasses in document order; the list order is the order in which the changes
         * are applied.
         */
        final void addChange(SyntaxDocument.ChangeAttr change) {
            if (changes == null)
                changes = new ArrayList<SyntaxDocument.ChangeAttr>();
            changes.add(change);
        }

        /**
         * Prefers the document's "__EndOfLine__" property (the key DefaultEditorKit uses for the
         * line separator of loaded text), then the platform separator; null results if a security
         * manager refuses the system property.
         */
        private static String getEndOfLine(StyledDocument doc) {
            Object value = doc.getProperty("__EndOfLine__");
            if (value == null) {
                try {
                    value = System.getProperty("line.separator");
                } catch (SecurityException e) {
                    value = null;
                }
            }
            // A non-String property value is treated like a missing one.
            return(value instanceof String ? (String)value : null);
        }

        /**
         * With a one-character separator only that character counts. With a longer one any of its
         * characters counts, so for "\r\n" both '\r' and '\n' end a line. With none known, '\n' is
         * used.
         */
        protected boolean isEndOfLine(char ch) {
            if (endOfLine != null) {
                if (endOfLine.length() == 1) {
                    if (endOfLine.charAt(0) == ch)
                        return(true);
                } else if (endOfLine.indexOf(ch) != -1) {
                    return(true);
                }
            } else if (ch == '\n') {
                return(true);
            }
            return(false);
        }

        /**
         * Read-only CharSequence view over a slice of a char array, used to avoid copying document
         * text.
         */
        static class CharSequenceWrapper implements CharSequence {
            private char[] chars;
            private int offset;
            private int count;

            public CharSequenceWrapper(char[] chars, int offset, int count) {
                super();
                this.chars = chars;
                this.offset = offset;
                this.count = count;
            }

            public int length() {
                return(count);
            }

            public char charAt(int index) {
                return(chars[offset + index]);
            }

            /**
             * The sub-sequence shares the same array; start and end are relative to this view, not
             * to the array.
             */
            public CharSequence subSequence(int start, int end) {
                return(new CharSequenceWrapper(chars, offset + start, end - start));
            }

            /**
             * Only toString copies the characters.
             */
            public String toString() {
                return(new String(chars, offset, count));
            }
        }
    }

    /**
     * Single-pass state machine over the document's characters: it recognises line comments, block
     * comments, quoted strings and keywords using the Syntax object's predicates and adds one
     * change per finished construct. Inside a comment or quotation no other construct is tracked.
     * Constructs are detected by building up candidate text one character at a time until Syntax
     * says it is or is not a match.
     */
    static class DefaultSyntaxParser extends AbstractSyntaxParser {
        public DefaultSyntaxParser(StyledDocument document, Syntax syntax, Map<String, AttributeSet> attributesByType) {
            super(document, syntax, attributesByType);
        }

        /**
         * Offset of the last character seen, used by end to close constructs that run to the end
         * of the document.
         */
        private int lastIndex;

        /**
         * Closes a line comment or word that reaches the end of the document; e.g. a final word at
         * offsets 8 to 10 gives length 10 - 8 + 1 = 3. An unfinished block comment or quotation
         * adds no change here.
         */
        @Override protected void end() {
            if (inLineComment) {
                inLineComment = false;
                lineCommentEnd = lastIndex;
                int length = lineCommentEnd - lineCommentStart + 1;
                addChange(new SyntaxDocument.ChangeAttr(lineCommentStart, length, getAttributes("Comment")));
            }
            if (inWord) {
                inWord = false;
                wordEnd = lastIndex;
                if (syntax.isKeyword(wordText))
                    addChange(new SyntaxDocument.ChangeAttr(wordStart, wordEnd - wordStart + 1, getAttributes("Keyword")));
                SwingUtils.clearBuilder(wordText);
            }
        }

        /**
         * Line comment state: maybeLineComment means lineCommentText holds a possible opener not
         * yet decided; inLineComment means the opener was confirmed at lineCommentStart.
         */
        private StringBuilder lineCommentText = new StringBuilder();
        private boolean maybeLineComment;
        private boolean inLineComment;
        private int lineCommentStart;
        private int lineCommentEnd;

        /**
         * Block comment opener candidate, built up like the line comment one.
         */
        private StringBuilder blockCommentOpenText = new StringBuilder();
        private boolean maybeBlockComment;

        /**
         * Block comment closer candidate, collected only while inside a block comment.
         */
        private StringBuilder blockCommentCloseText = new StringBuilder();
        private boolean maybeBlockCommentEnd;

        private boolean inBlockComment;
        private int blockCommentStart;
        private int blockCommentEnd;

        /**
         * Current word, from wordStart; it is checked against the keyword list when a whitespace
         * or delimiter character ends it.
         */
        private StringBuilder wordText = new StringBuilder();
        private boolean inWord;
        private int wordStart;
        private int wordEnd;

        /**
         * quoteChar remembers the opening quote so isQuotationEnd can match the right closing one;
         * escaped marks that the previous character was an escape.
         */
        private boolean inQuotation;
        private int quotationStart;
        private int quotationEnd;
        private char quoteChar;
        private boolean escaped;

        @Override protected void handleChar(char ch, int index) {
            // Recorded before anything else so end can close constructs even when this call
            // returns early.
            lastIndex = index;
            // end of line
            if (isEndOfLine(ch)) {
                // Checked first so a newline closes the line comment before the same character
                // reaches the other checks. E.g. "// a\n" with the comment starting at 0 and the
                // newline at 4 gives end 3 and length 4, so the newline itself stays uncoloured.
                if (inLineComment) {
                    inLineComment = false;
                    lineCommentEnd = index - 1;
                    int offset = lineCommentStart;
                    int length = lineCommentEnd - lineCommentStart + 1;
                    AttributeSet attributeSet = getAttributes("Comment");
                    addChange(new SyntaxDocument.ChangeAttr(offset, length, attributeSet));
                }
                // An undecided line-comment opener never spans a line break.
                if (maybeLineComment) {
                    maybeLineComment = false;
                    SwingUtils.clearBuilder(lineCommentText);
                }
            }
            // Comment openers are not looked for inside quoted strings.
            if (!inQuotation) {
                // line comment
                if (!inLineComment) {
                    // The first possible opener character fixes the comment's start offset; later
                    // characters only extend the candidate text.
                    if (!maybeLineComment && syntax.maybeLineCommentBegin(ch)) {
                        maybeLineComment = true;
                        lineCommentStart = index;
                    }
                    if (maybeLineComment) {
                        lineCommentText.append(ch);
                        // Each character has three outcomes: the candidate becomes a confirmed
                        // opener, is ruled out and discarded, or stays undecided until the next
                        // character.
                        if (syntax.isLineComment(lineCommentText)) {
                            inLineComment = true;
                            maybeLineComment = false;
                            SwingUtils.clearBuilder(lineCommentText);
                        } else if (syntax.isNotLineComment(lineCommentText)) {
                            maybeLineComment = false;
                            SwingUtils.clearBuilder(lineCommentText);
                        }
                    }
                }
                // block comment
                if (!inBlockComment && !inLineComment) {
                    // Block comments cannot start inside a line comment, which already colours the
                    // rest of the line.
                    if (syntax.maybeBlockCommentBegin(ch)) {
                        maybeBlockComment = true;
                        blockCommentStart = index;
                    }
                    if (maybeBlockComment) {
                        blockCommentOpenText.append(ch);
                        if (syntax.isBlockCommentBegin(blockCommentOpenText)) {
                            inBlockComment = true;
                            maybeBlockComment = false;
                            SwingUtils.clearBuilder(blockCommentOpenText);
                        } else if (syntax.isNotBlockCommentBegin(blockCommentOpenText)) {
                            maybeBlockComment = false ;
                            SwingUtils.clearBuilder(blockCommentOpenText);
                        }
                    }
                }
            }
            // block comment end
            if (inBlockComment) {
                if (syntax.maybeBlockCommentEnd(ch))
                    maybeBlockCommentEnd = true;
                if (maybeBlockCommentEnd) {
                    blockCommentCloseText.append(ch);
                    if (syntax.isBlockCommentEnd(blockCommentCloseText)) {
                        maybeBlockCommentEnd = false;
                        blockCommentEnd = index;
                        int offset = blockCommentStart;
                        int length = blockCommentEnd - blockCommentStart + 1;
                        AttributeSet attributeSet = getAttributes("Comment");
                        addChange(new SyntaxDocument.ChangeAttr(offset, length, attributeSet));
                        inBlockComment = false;
                        SwingUtils.clearBuilder(blockCommentCloseText);
                    }
                }
            }
            // Inside either kind of comment, quotes and words are not tracked.
            if (inLineComment)
                return;
            if (inBlockComment)
                return;
            // quotation begin
            if (!inQuotation) {
                // The range starts at the opening quote so that the quote character is coloured
                // too.
                if (syntax.isQuotationBegin(ch)) {
                    inQuotation = true;
                    quotationStart = index;
                    quoteChar = ch;
                }
            } else {
                // escape
                if (escaped) {
                    escaped = false;
                    return;
                }
                if (syntax.isEscapeChar(ch))
                    escaped = true;
                if (escaped)
                    return;
                // quotation end
                if (syntax.isQuotationEnd(quoteChar, ch)) {
                    inQuotation = false;
                    quotationEnd = index;
                    int start = quotationStart;
                    int length = quotationEnd - quotationStart + 1;
                    AttributeSet attributeSet = getAttributes("Quotation");
                    addChange(new SyntaxDocument.ChangeAttr(start, length, attributeSet));
                    return;
                }
            }
            // Characters inside a quotation never form words.
            if (inQuotation) {
                return;
            }
            // word
            if (!Character.isWhitespace(ch) && !syntax.isDelimiter(ch)) {
                if (!inWord) {
                    inWord = true;
                    wordStart = index;
                }
                wordText.append(ch);
            } else if (inWord) {
                inWord = false;
                // The ending character is not part of the word; e.g. "if x" ends "if" at the space
                // at 2, so wordEnd is 1 and the length is 2.
                wordEnd = index - 1;
                int offset = wordStart;
                int length = wordEnd - wordStart + 1;
                if (syntax.isKeyword(wordText)) {
                    AttributeSet attributeSet = getAttributes("Keyword");
                    addChange(new SyntaxDocument.ChangeAttr(offset, length, attributeSet));
                }
                // The buffer is cleared whether or not the word was a keyword.
                SwingUtils.clearBuilder(wordText);
            }
        }
    }

    /**
     * Turns the push-style handleChar calls into a pull-style Reader for subclasses: a background
     * thread runs runReader, which reads characters one at a time through the CharReader while the
     * parse thread hands each one over. end sends a -1 sentinel and waits for that thread, so all
     * its changes are in place before run returns.
     */
    static abstract class StreamSyntaxParser extends AbstractSyntaxParser {
        private CharReader reader;
        private Thread thread;

        public StreamSyntaxParser(StyledDocument document, Syntax syntax, Map<String, AttributeSet> attributesByType) {
            super(document, syntax, attributesByType);
            this.reader = new CharReader();
            // Started in the constructor, but runReader blocks in its first read until run hands
            // over a character, which only happens after construction has finished.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        runReader(reader);
                    } catch (IOException e) {
                        if (SwingUtils.getLogger().isLoggable(Level.SEVERE))
                            SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                }
            });
            // Runs the scanner below normal priority.
            t.setPriority(Thread.NORM_PRIORITY - 2);
            this.thread = t;
            t.start();
        }

        protected abstract void runReader(CharReader reader) throws IOException;

        /**
         * Blocks until the reader thread takes the character, so both threads move forward one
         * character at a time.
         */
        @Override protected void handleChar(char ch, int index) {
            try {
                reader.put(ch, index);
            } catch (IOException e) {
                // Wrapped so that it fits handleChar's signature; run catches it, logs it and
                // stops the scan.
                throw new IllegalStateException(e);
            }
        }

        @Override protected void end() {
            try {
                // The sentinel -1 with offset -1 makes read return -1, which ends runReader's
                // loop.
                reader.put(-1, -1);
                // Joining gives the highlight worker a complete view of the changes made on the
                // reader thread when it reads the change list afterwards.
                thread.join();
            } catch (IOException e) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE))
                    SwingUtils.getLogger().log(Level.SEVERE, null, e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Single-character Reader fed by put through an Exchanger: each put blocks until a matching
     * read and vice versa, so exactly one (character, offset) pair passes per handoff.
     */
    static class CharReader extends Reader {
        private Exchanger<int[]> exchanger;
        /**
         * Each side owns a two-slot array holding the character and its document offset; the
         * arrays swap owners on every exchange.
         */
        private int[] writeBuffer;
        private int[] readBuffer;
        private int offset;

        public CharReader() {
            super();
            this.exchanger = new Exchanger<int[]>();
            this.writeBuffer = new int[2];
            this.readBuffer = new int[2];
        }

        public void put(int ch, int offset) throws IOException {
            try {
                writeBuffer[0] = ch;
                writeBuffer[1] = offset;
                // The writer gets back the reader's spent array, so it never refills an array the
                // reader is still reading.
                writeBuffer = exchanger.exchange(writeBuffer);
            } catch (InterruptedException e) {
                IOException e2 = new IOException();
                e2.initCause(e);
                throw e2;
            }
        }

        /**
         * The document offset of the character last returned by a read, or -1 after the sentinel.
         */
        public int getOffset() {
            return(offset);
        }

        /**
         * Returns the character as an int, or -1 once end has sent the sentinel.
         */
        public int read() throws IOException {
            try {
                readBuffer = exchanger.exchange(readBuffer);
                int value = readBuffer[0];
                offset = readBuffer[1];
                return(value);
            } catch (InterruptedException e) {
                IOException e2 = new IOException();
                e2.initCause(e);
                throw e2;
            }
        }

        /**
         * Fills at most one character per call regardless of len, because each exchange carries a
         * single character.
         */
        @Override public int read(char[] buf, int off, int len) throws IOException {
            try {
                readBuffer = exchanger.exchange(readBuffer);
                int value = readBuffer[0];
                offset = readBuffer[1];
                if (value == -1)
                    return(-1);
                buf[off] = (char)value;
                return(1);
            } catch (InterruptedException e) {
                IOException e2 = new IOException();
                e2.initCause(e);
                throw e2;
            }
        }

        /**
         * Nothing to release; the Exchanger needs no closing.
         */
        public void close() throws IOException {}
    }

    /**
     * Scans markup text for comments, processing instructions, declarations, element tags and
     * their attribute names and values, reading one character at a time from the CharReader on the
     * stream thread. Each construct becomes a SyntaxBlock that addBlock turns into a change. It
     * uses its own fixed colours set in the constructor rather than the attribute map passed in.
     */
    static class MarkupSyntaxParser extends StreamSyntaxParser {
        private SimpleAttributeSet elementAttributes;
        private SimpleAttributeSet commentAttributes;
        private SimpleAttributeSet attributeNameAttributes;
        private SimpleAttributeSet attributeValueAttributes;

        enum MarkupSyntaxBlockType implements SyntaxBlockType {
            ELEMENT, COMMENT, PROCESSING_INSTRUCTION, DOCTYPE, ATTR_NAME, ATTR_VALUE
        }

        /**
         * A typed range of document offsets, offset plus length, found by the scanner.
         */
        static class SyntaxBlock {
            private int offset;
            private int length;
            private SyntaxBlockType type;

            public SyntaxBlock(int offset, int length, SyntaxBlockType type) {
                super();
                this.offset = offset;
                this.length = length;
                this.type = type;
            }

            public int getLength() {
                return(length);
            }

            public int getOffset() {
                return(offset);
            }

            public SyntaxBlockType getType() {
                return(type);
            }
        }

        /**
         * Comments, processing instructions and declarations share one colour; elements, attribute
         * names and attribute values each get their own.
         */
        public MarkupSyntaxParser(StyledDocument document, Syntax syntax, Map<String, AttributeSet> attributesByType) {
            super(document, syntax, attributesByType);
            this.elementAttributes = new SimpleAttributeSet();
            StyleConstants.setForeground(elementAttributes, Color.BLUE);
            this.commentAttributes = new SimpleAttributeSet();
            StyleConstants.setForeground(commentAttributes, Color.GRAY);
            this.attributeNameAttributes = new SimpleAttributeSet();
            StyleConstants.setForeground(attributeNameAttributes, new Color(0, 153, 0));
            this.attributeValueAttributes = new SimpleAttributeSet();
            StyleConstants.setForeground(attributeValueAttributes, new Color(206, 123, 0));
        }

        /**
         * Outer loop: ordinary characters are skipped until '<', whose next character picks the
         * construct to scan. Each branch reads up to its closing '>' or the end of input and
         * records a block spanning from the '<'.
         */
        @Override protected void runReader(CharReader reader) throws IOException {
            int ch = reader.read();
            while (ch != -1) {
                if (ch == -1)
                    break;
                if (ch == '<') {
                    // The offset of '<', which becomes the start of whatever block follows.
                    int index = reader.getOffset();
                    ch = reader.read();
                    if (ch == '!') {
                        ch = reader.read();
                        if (ch == '-') {
                            ch = reader.read();
                            // Only "<!--" starts a comment; "<!-" followed by anything else adds
                            // no block.
                            if (ch == '-') {
                                int offset = index;
                                int length = -1;
                                // The recent characters kept in lb are checked for "-->" each time
                                // a '>' arrives, so a '>' inside the comment does not end it.
                                LimitBuffer lb = limitBuffer.clear().limit(3);
                                while (ch != -1) {
                                    // Taken before the read, so at end of input index still holds
                                    // the last real character's offset; e.g. "<!--ab" at 0 to 5
                                    // gives length 5 - 0 + 1 = 6.
                                    index = reader.getOffset();
                                    ch = reader.read();
                                    if (ch == -1) {
                                        length = index - offset + 1;
                                        addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.COMMENT));
                                        break;
                                    }
                                    lb.put((char)ch);
                                    if (ch == '>' && lb.endsWith("-->")) {
                                        // After reading '>' its offset is current, so the block
                                        // includes the '>'.
                                        length = reader.getOffset() - offset + 1;
                                        addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.COMMENT));
                                        break;
                                    }
                                }
                            }
                        } else {
                            // DOCTYPE and other declarations
                            int offset = index;
                            int length = -1;
                            // Any "<!" not followed by '-' runs to the first '>'.
                            while (ch != -1) {
                                index = reader.getOffset();
                                ch = reader.read();
                                if (ch == -1) {
                                    length = index - offset + 1;
                                    addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.DOCTYPE));
                                    break;
                                }
                                if (ch == '>') {
                                    length = reader.getOffset() - offset + 1;
                                    addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.DOCTYPE));
                                    break;
                                }
                            }
                        }
                    } else if (ch == '?') {
                        // Processing instruction
                        int offset = index;
                        int length = -1;
                        // A processing instruction ends only at "?>", so a lone '>' inside it does
                        // not close it.
                        LimitBuffer lb = limitBuffer.clear().limit(2);
                        while (ch != -1) {
                            index = reader.getOffset();
                            ch = reader.read();
                            if (ch == -1) {
                                length = index - offset + 1;
                                addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.PROCESSING_INSTRUCTION));
                                break;
                            }
                            lb.put((char)ch);
                            if (ch == '>' && lb.endsWith("?>")) {
                                length = reader.getOffset() - offset + 1;
                                addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.PROCESSING_INSTRUCTION));
                                break;
                            }
                        }
                    } else if (ch == '/') {
                        // Element end
                        int offset = index;
                        int length = -1;
                        // Closing tags such as "</a>" are coloured whole, from '<' to '>'.
                        while (ch != -1) {
                            index = reader.getOffset();
                            ch = reader.read();
                            if (ch == -1) {
                                length = index - offset + 1;
                                addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ELEMENT));
                                break;
                            }
                            if (ch == '>') {
                                length = reader.getOffset() - offset + 1;
                                addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ELEMENT));
                                break;
                            }
                        }
                    } else {
                        // Element start
                        int offset = index;
                        int length = -1;
                        // Attribute blocks are collected here and added only after the element
                        // block.
                        List<SyntaxBlock> attrList = new ArrayList<SyntaxBlock>(4);
                        while (ch != -1) {
                            index = reader.getOffset();
                            ch = reader.read();
                            if (ch == -1) {
                                length = index - offset + 1;
                                addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ELEMENT));
                                break;
                            }
                            // Whitespace after the tag name starts attribute scanning; e.g. in `<a
                            // href="x">` at offset 0, readAttributes returns the '>' at 11 and the
                            // element block gets length 12.
                            if (Character.isWhitespace((char)ch)) {
                                int next = readAttributes(reader, attrList);
                                ch = next;
                                // If readAttributes stops at '/' or runs out, the loop keeps
                                // reading until '>' or the end of input.
                                if (next == '>') {
                                    length = reader.getOffset() - offset + 1;
                                    addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ELEMENT));
                                    break;
                                }
                            } else {
                                if (ch == '>') {
                                    length = reader.getOffset() - offset + 1;
                                    addBlock(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ELEMENT));
                                    break;
                                }
                            }
                        }
                        // Added after the element block so that, when changes are applied in list
                        // order, the attribute colours replace the element colour on their ranges.
                        for (SyntaxBlock b : attrList)
                            addBlock(b);
                    }
                }
                // After a construct, ch holds the last character it consumed, e.g. its '>', so the
                // next character is read here before testing for '<' again.
                if (ch != -1)
                    ch = reader.read();
            }
        }

        /**
         * Maps a block type to one of the four colour sets; ELEMENT and any other type use the
         * element colour.
         */
        private void addBlock(SyntaxBlock block) {
            SimpleAttributeSet attributeSet;
            SyntaxBlockType type = block.getType();
            if (type == MarkupSyntaxBlockType.COMMENT || type == MarkupSyntaxBlockType.PROCESSING_INSTRUCTION
                    || type == MarkupSyntaxBlockType.DOCTYPE) {
                attributeSet = commentAttributes;
            } else if (type == MarkupSyntaxBlockType.ATTR_NAME) {
                attributeSet = attributeNameAttributes;
            } else if (type == MarkupSyntaxBlockType.ATTR_VALUE) {
                attributeSet = attributeValueAttributes;
            } else {
                attributeSet = elementAttributes;
            }
            addChange(new SyntaxDocument.ChangeAttr(block.getOffset(), block.getLength(), attributeSet));
        }

        /**
         * One buffer is shared by the comment and processing-instruction scans and cleared and
         * re-limited before each use.
         */
        private LimitBuffer limitBuffer = new LimitBuffer(80, 0);

        /**
         * Reads name=value pairs until '/', '>' or the end of input and returns the character that
         * stopped it (-1, '/' or '>'). A name without '=' adds no block.
         */
        private int readAttributes(CharReader reader, List<SyntaxBlock> attrList) throws IOException {
            int ch = reader.read();
            while (ch != -1 && ch != '/' && ch != '>') {
                if (!Character.isWhitespace((char)ch)) {
                    // Attribute name
                    int index = reader.getOffset();
                    int offset = index;
                    int length = -1;
                    ch = reader.read();
                    while (ch != -1 && ch != '/' && ch != '>') {
                        // The name block includes the '='; e.g. x at 10 and '=' at 11 give length
                        // 2.
                        if (ch == '=') {
                            index = reader.getOffset();
                            length = index - offset + 1;
                            attrList.add(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ATTR_NAME));
                            break;
                        }
                        ch = reader.read();
                    }
                    // Hitting the tag end while looking for '=' ends attribute scanning.
                    if (ch == -1 || ch == '/' || ch == '>')
                        break;
                    // Attribute value
                    ch = reader.read();
                    offset = reader.getOffset();
                    length = -1;
                    char quote = (char)ch;
                    boolean quoted = false;
                    // For a quoted value the range starts at the opening quote; e.g. a quote at 12
                    // and its match at 15 give length 4.
                    if (ch == '"' || ch == '\'') {
                        quoted = true;
                        ch = reader.read();
                    }
                    while (ch != -1) {
                        // A quoted value ends only at its matching quote; an unquoted one ends at
                        // whitespace, '>' or '/'.
                        if ((quoted && ch == quote) || (!quoted && (Character.isWhitespace((char)ch) || ch == '>'
                                || ch == '/'))) {
                            index = reader.getOffset();
                            // For an unquoted value the terminator is not part of the value, so
                            // the end steps back by one; e.g. "ab>" at 12 to 14 gives length 2.
                            if (!quoted)
                                index--;
                            length = index - offset + 1;
                            attrList.add(new SyntaxBlock(offset, length, MarkupSyntaxBlockType.ATTR_VALUE));
                            break;
                        }
                        ch = reader.read();
                    }
                    // An unquoted value ending at '>' or '/' passes that character back to the
                    // caller.
                    if (ch == -1 || ch == '/' || ch == '>')
                        break;
                }
                ch = reader.read();
            }
            return(ch);
        }

        /**
         * Marker type for SyntaxBlock kinds; MarkupSyntaxBlockType is its only implementation
         * here.
         */
        interface SyntaxBlockType {}
    }
}

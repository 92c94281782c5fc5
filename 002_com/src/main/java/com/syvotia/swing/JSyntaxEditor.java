/*
 * A JEditorPane fixed to a SyntaxEditorKit and a SyntaxDocument. The constructor installs the kit,
 * sets a 12-point monospaced font and runs SyntaxEditorKit.install on the pane. setPage settles a
 * charset before it loads; setEditorKit ignores every other kit and setDocument rejects every
 * other document type. The pane follows the viewport width only when the viewport is wider than
 * the text.
 */
package com.syvotia.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.plaf.TextUI;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class JSyntaxEditor extends JEditorPane {

    private String syntaxFormat;

    public JSyntaxEditor() {
        // createDefaultEditorKit returns a SyntaxEditorKit, so the cast holds and setEditorKit
        // accepts it.
        setEditorKit((SyntaxEditorKit) createDefaultEditorKit());
        setFont(new Font("Monospaced", Font.PLAIN, 12));
        SyntaxEditorKit.install((javax.swing.text.JTextComponent) this);
    }
    
    @Override
    public void setPage(URL url) throws IOException {
        String charSet = null;
        URLConnection conn = url.openConnection();
        // The charset is taken from the charset parameter of the HTTP Content-Type header. Without one, xml and xhtml
        // files default to UTF-8, and it is stored as the charset client property before loading.
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            String contentType = httpConn.getContentType();
            if (contentType != null) {
                int i = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
                if (i >= 0) {
                    // For "text/xml; charset=\"UTF-8\"; q=1", the text after "charset=" is cut at
                    // the first ';', trimmed and stripped of quotes, giving UTF-8.
                    String value = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
                    if (!value.isEmpty()) {
                        charSet = value;
                    }
                }
            }
        }
        if (charSet == null) {
            // The extension check runs only when no header charset was found, as with a file: URL,
            // which is not an HttpURLConnection.
            String ext = DefaultFileFilter.getExtensionName(url);
            if (ext != null) {
                if (ext.equals("xml") || ext.equals("xhtml")) {
                    charSet = "UTF-8";
                }
            }
        }
        if (charSet != null) {
            putClientProperty("charset", charSet);
        }
        super.setPage(url);
    }
    
    public String getSyntaxFormat() {
        return syntaxFormat;
    }

    public void setSyntaxFormat(String syntaxFormat) {
        this.syntaxFormat = syntaxFormat;
    }

    @Override
    protected EditorKit createDefaultEditorKit() {
        return new SyntaxEditorKit();
    }

    @Override
    public final void setEditorKit(EditorKit editorkit) {
        // Any other kit is ignored and the current SyntaxEditorKit stays in place.
        if (editorkit instanceof SyntaxEditorKit) {
            super.setEditorKit(editorkit);
        }
    }

    @Override
    public void setDocument(Document doc) {
        if (doc instanceof SyntaxDocument) {
            super.setDocument(doc);
        } else {
            throw new IllegalArgumentException("Model must be StyledDocument");
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        boolean result = false;
        if (getParent() instanceof JViewport) {
            JViewport parent = (JViewport) getParent();
            TextUI ui = getUI();
            int w = parent.getWidth();
            Dimension d = ui.getPreferredSize(this);
            // A 600-pixel viewport with a 400-pixel preferred width gives true, so the text fills
            // the viewport; an 800-pixel preferred width gives false, so the pane keeps its width
            // and scrolls horizontally.
            if (w > d.width) {
                result = true;
            }
        }
        return result;
    }
}

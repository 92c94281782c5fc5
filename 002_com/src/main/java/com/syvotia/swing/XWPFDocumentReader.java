package com.syvotia.swing;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

class XWPFDocumentReader extends DocumentReader {

    private static final Logger logger = SwingUtils.getLogger();

    @Override
    public Document readDocument(InputStream in, Map ps) throws IOException {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "apache poi hwpf read document...");
        }

        try {
            JProgressBar progressBar = null;
            if (ps != null) {
                // An optional progress bar under "progress-bar" wraps the stream so reading can be
                // tracked.
                Object obj = ps.get("progress-bar");
                if (obj instanceof JProgressBar) {
                    progressBar = (JProgressBar) obj;
                }
                ps.get("url-object");
            }

            if (progressBar != null) {
                in = new ProgressBarInputStream(progressBar, in);
            }

            if (!(in instanceof BufferedInputStream)) {
                in = new BufferedInputStream(in);
            }

            // The content of the stream is not read. The result is always an empty styled
            // document.
            Document document = new DefaultStyledDocument();
            return document;
        } catch (Exception ex) {
            // Any failure surfaces as an IOException that carries only the original message.
            throw new IOException(ex.getMessage());
        } finally {
            try {
                // The input stream is always closed, including the caller's, and close failures
                // are ignored.
                in.close();
            } catch (Exception e) {

            }
        }
    }
}

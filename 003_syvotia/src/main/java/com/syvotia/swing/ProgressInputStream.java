/*
 * Wraps an input stream so that each byte read or skipped moves a Swing progress bar forward. The
 * bar's maximum is the byte count the stream reported as available when it was wrapped. The
 * constructor shows the bar, each read updates it and aborts once the bar is hidden, and close
 * hides it again. reset works out the position again from how many bytes remain available.
 */
package com.syvotia.swing;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.swing.JProgressBar;

class ProgressInputStream extends FilterInputStream {
    private JProgressBar progressBar;
    /**
     * Stays 0 when available() fails, which gives the bar a range of 0 to 0.
     */
    private int initialAvailable = 0;
    /**
     * Count of bytes read or skipped so far; reset sets it again from the stream.
     */
    private int bytesRead = 0;

    public ProgressInputStream(JProgressBar progressBar, InputStream in) {
        super(in);

        try {
            this.initialAvailable = in.available();
        } catch (IOException e) {
            this.initialAvailable = 0;
        }

        this.progressBar = progressBar;
        progressBar.setVisible(true);
        progressBar.setMinimum(0);
        progressBar.setMaximum(this.initialAvailable);
    }

    public JProgressBar getProgressBar() {
        return this.progressBar;
    }

    // Hiding the progress bar cancels the read.
    @Override
    public int read() throws IOException {
        int d = this.in.read();
        // At end of stream d is -1, which leaves the count unchanged.
        if (d >= 0) {
            this.progressBar.setValue(++this.bytesRead);
        }

        // The check runs after the read, so the byte just taken is counted in bytesTransferred
        // even though it is never returned.
        if (!this.progressBar.isVisible()) {
            InterruptedIOException e = new InterruptedIOException("progress");
            e.bytesTransferred = this.bytesRead;
            throw e;
        } else {
            return d;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        int c = this.in.read(b);
        // c is -1 at end of stream and 0 for an empty buffer, and neither changes the count.
        if (c > 0) {
            this.bytesRead += c;
            this.progressBar.setValue(this.bytesRead);
        }

        if (!this.progressBar.isVisible()) {
            InterruptedIOException e = new InterruptedIOException("progress");
            e.bytesTransferred = this.bytesRead;
            throw e;
        } else {
            return c;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int c = this.in.read(b, off, len);
        if (c > 0) {
            this.bytesRead += c;
            this.progressBar.setValue(this.bytesRead);
        }

        // The same cancel check applies to the ranged read, the form most buffered readers call.
        if (!this.progressBar.isVisible()) {
            InterruptedIOException e = new InterruptedIOException("progress");
            e.bytesTransferred = this.bytesRead;
            throw e;
        } else {
            return c;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long k = this.in.skip(n);
        if (k > 0L) {
            // skip moves the bar but has no visibility check, so hiding the bar does not stop a
            // skip.
            this.bytesRead = (int) ((long) this.bytesRead + k);
            this.progressBar.setValue(this.bytesRead);
        }

        return k;
    }

    @Override
    public void close() throws IOException {
        this.in.close();
        this.progressBar.setVisible(false);
    }

    @Override
    public synchronized void reset() throws IOException {
        this.in.reset();
        // The position is the initial available count minus what is available now; for example,
        // 1000 at the start and 600 now gives 400.
        this.bytesRead = this.initialAvailable - this.in.available();
        this.progressBar.setValue(this.bytesRead);
    }
}

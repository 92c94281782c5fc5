/*
 * Wraps an input stream so that each byte read or skipped advances a progress bar whose maximum is
 * the stream's available() count at construction. Hiding the bar makes the next read throw an
 * InterruptedIOException that carries the bytes counted so far, and closing the stream hides the
 * bar.
 */
package com.syvotia.swing;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.swing.JProgressBar;

/**
 * Input stream that shows the read progress in a progress bar.
 * Reading is interrupted once the progress bar is hidden.
 */
class ProgressBarInputStream extends FilterInputStream {
	private JProgressBar progressBar;
	private int bytesRead = 0;
	private int totalBytes = 0;

	public ProgressBarInputStream(JProgressBar progressBar, InputStream in) {
		super(in);
		try {
			// If available() fails, the bar's maximum becomes 0.
			totalBytes = in.available();
		} catch (IOException e) {
			totalBytes = 0;
		}
		this.progressBar = progressBar;
		progressBar.setVisible(true);
		progressBar.setMinimum(0);
		progressBar.setMaximum(totalBytes);
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	public int read() throws IOException {
		int c = in.read();
		if (c >= 0) {
			progressBar.setValue(++bytesRead);
		}
		// The visibility check runs after the read, so bytes just read are counted in
		// bytesTransferred even though the caller never receives them.
		if (!progressBar.isVisible()) {
			InterruptedIOException ex = new InterruptedIOException("progress");
			ex.bytesTransferred = bytesRead;
			throw ex;
		}
		return c;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		int c = in.read(buf);
		if (c > 0) {
			progressBar.setValue(bytesRead += c);
		}
		if (!progressBar.isVisible()) {
			InterruptedIOException ex = new InterruptedIOException("progress");
			ex.bytesTransferred = bytesRead;
			throw ex;
		}
		return c;
	}

	@Override
	public int read(byte[] buf, int offset, int length) throws IOException {
		int c = in.read(buf, offset, length);
		if (c > 0) {
			progressBar.setValue(bytesRead += c);
		}
		if (!progressBar.isVisible()) {
			InterruptedIOException ex = new InterruptedIOException("progress");
			ex.bytesTransferred = bytesRead;
			throw ex;
		}
		return c;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		if (skipped > 0) {
			progressBar.setValue(bytesRead += skipped);
		}
		return skipped;
	}

	@Override
	public void close() throws IOException {
		in.close();
		progressBar.setVisible(false);
	}

	@Override
	public synchronized void reset() throws IOException {
		in.reset();
		// The position is derived from the bytes still available. For example, with a total of 100
		// and 60 available after the reset, the bar shows 40.
		bytesRead = totalBytes - in.available();
		progressBar.setValue(bytesRead);
	}
}

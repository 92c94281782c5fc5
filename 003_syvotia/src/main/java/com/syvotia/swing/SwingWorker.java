/*
 * Runs a subclass's doInBackground on a separate low-priority thread, stores its result or
 * exception, and then calls done on the Swing event thread. The constructor only prepares the
 * thread: execute starts it, get blocks by joining it, and interrupt interrupts it. A shared
 * ThreadVar holds the worker thread until the job finishes or is interrupted. Once it is cleared,
 * get knows the result is ready.
 */
package com.syvotia.swing;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
    /**
     * Synchronized holder, so the worker thread, callers of get and callers of interrupt all see
     * the same thread reference; null means the job finished or was interrupted.
     */
    private static class ThreadVar {
        private Thread thread;

        ThreadVar(Thread t) {
            thread = t;
        }

        synchronized Thread getThread() {
            return thread;
        }

        synchronized void clear() {
            thread = null;
        }
    }

    private Object value;
    private Thread workerThread;
    private ThreadVar threadVar;
    private Exception exception;

    protected synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    private synchronized void setException(Exception x) {
        exception = x;
    }

    private synchronized Exception getException() {
        return exception;
    }

    protected abstract Object doInBackground() throws Exception;

    protected void done() {}

    public void interrupt() {
        Thread t = threadVar.getThread();
        if (t != null) {
            t.interrupt();
        }
        threadVar.clear();
    }

    /**
     * Loops because the thread reference is read again after each join. Once it is null, a stored
     * exception is rethrown if there is one; otherwise the value is returned. If the waiting
     * thread is interrupted, its interrupt flag is restored and null is returned.
     */
    public Object get() throws Exception {
        for (;;) {
            Thread t = threadVar.getThread();
            if (t != null) {
                try {
                    t.join();
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            else {
                if (getException() != null) {
                    throw getException();
                }
                else {
                    return getValue();
                }
            }
        }
    }

    public SwingWorker() {
        final Runnable doFinished = new Runnable() {
            public void run() {
                done();
            }
        };
        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    setValue(doInBackground());
                }
                catch (Exception e) {
                    setException(e);
                }
                finally {
                    // Cleared in finally, before done is queued, so a call to get made from done
                    // finds no thread and returns at once.
                    threadVar.clear();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };
        Thread t = new Thread(doConstruct);
        // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
        t.setPriority(3);
        threadVar = new ThreadVar(t);
    }

    /**
     * Starts the thread only while it is still held; after interrupt or completion the reference
     * is null and execute does nothing.
     */
    public void execute() {
        Thread t = threadVar.getThread();
        if (t != null) {
            t.start();
        }
    }
}

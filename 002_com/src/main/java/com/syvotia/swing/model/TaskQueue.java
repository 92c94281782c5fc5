package com.syvotia.swing.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A serial queue of tasks, run one after another on one background thread in the order they were
 * posted.
 * <p>
 * A {@link SwingWorker} runs its background work on the queue's thread, and the next task starts
 * only after its {@code done()} has run on the event thread. Any other task works on the Swing
 * models (for example inserts a row or starts an edit), so it is run on the event thread, in its
 * turn. A task posted after a load therefore sees the loaded rows.
 */
class TaskQueue {

    /** One thread, which ends when the queue has been idle for a while. */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskQueue");
            t.setDaemon(true);
            return t;
        }
    });

    TaskQueue() {
        executor.allowCoreThreadTimeOut(true);
    }

    public void postTask(final Runnable task) {
        executor.execute(new Runnable() {
            public void run() {
                try {
                    if (task instanceof SwingWorker) {
                        runWorker((SwingWorker) task);
                    } else {
                        SwingUtilities.invokeAndWait(task);
                    }
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                    Logger.getLogger(TaskQueue.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * The worker reports its DONE state on the event thread right after done(), so waiting for it
     * keeps the queue in order.
     */
    private static void runWorker(SwingWorker worker) throws InterruptedException {
        final CountDownLatch finished = new CountDownLatch(1);
        worker.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("state".equals(evt.getPropertyName())
                        && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                    finished.countDown();
                }
            }
        });
        if (worker.isDone()) {
            finished.countDown();
        }
        worker.run();
        finished.await();
    }
}

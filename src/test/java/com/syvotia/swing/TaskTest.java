/*
 * Checks that a task submitted through the shared TaskManager runs the bean's executeTask off the
 * event dispatch thread and passes a TaskResult to processTask on that thread. The helper run
 * builds a fresh Bean, sets the task's name and params, submits the task, then blocks on the
 * bean's latch until processTask has been called. The Bean records which thread each step ran on
 * in volatile fields, because other threads write them and the test thread reads them after the
 * latch opens.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A bean's task as JBean.submitTask builds it: the job runs off the event thread and its result,
 * or its exception, reaches processTask on the event thread.
 */
public class TaskTest {

    public static class Bean {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Starts true so that assertFalse fails if executeTask never runs, not only if it runs on
         * the event thread.
         */
        volatile boolean executedOnEventThread = true;
        volatile boolean processedOnEventThread;
        volatile TaskResult result;

        @TaskAction(invoker = true)
        public void doSubmitTask(Task t) {
            t.execute();
        }

        public Object executeTask(Task t) throws Exception {
            executedOnEventThread = javax.swing.SwingUtilities.isEventDispatchThread();
            // The name "fail" makes the job throw, so a run with params "b.txt" throws an
            // IOException with the message "cannot read b.txt".
            if ("fail".equals(t.getName())) {
                throw new IOException("cannot read " + t.getParams());
            }
            // For name "open" and params "a.txt" this returns "open:a.txt", the value the first
            // test expects back.
            return t.getName() + ":" + t.getParams();
        }

        public void processTask(TaskResult r) {
            processedOnEventThread = javax.swing.SwingUtilities.isEventDispatchThread();
            result = r;
            // Counting down last means the result field is already set once the waiting test
            // thread wakes.
            done.countDown();
        }
    }

    private static Bean run(String name, Object params) throws Exception {
        Bean bean = new Bean();
        Task task = TaskManager.getInstance().createTask(bean, "submitTask");
        task.setTaskName(name);
        task.setParams(params);
        TaskManager.getInstance().submitTask(task);
        // await returns false after 10 seconds, so a lost result fails the test instead of hanging
        // it.
        assertTrue(bean.done.await(10, TimeUnit.SECONDS));
        return bean;
    }

    @Test
    public void resultReachesProcesserOnEventThread() throws Exception {
        Bean bean = run("open", "a.txt");
        assertFalse(bean.executedOnEventThread);
        assertTrue(bean.processedOnEventThread);
        assertTrue(bean.result.isDone());
        assertEquals("open:a.txt", bean.result.getValue());
        assertNull(bean.result.getException());
    }

    @Test
    public void exceptionOfTheJobIsHandedOnUnwrapped() throws Exception {
        Bean bean = run("fail", "b.txt");
        assertTrue(bean.result.isDone());
        assertNull(bean.result.getValue());
        assertTrue(bean.result.getException() instanceof IOException);
        assertEquals("cannot read b.txt", bean.result.getException().getMessage());
    }
}

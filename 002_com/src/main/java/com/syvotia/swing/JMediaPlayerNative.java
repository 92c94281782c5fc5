package com.syvotia.swing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Drives an external MPlayer process in slave mode: {@link #open} starts
 * {@code <path> -slave -quiet <options> <params> <source>}, the other calls write MPlayer's slave
 * commands to its standard input and read the {@code ANS_...} answers from its output. The player
 * window is the component whose id was given with {@code -wid}; without it MPlayer opens its own
 * window (and plays sound alone for an audio file).
 * <p>
 * The listener hears of the start of playback, of a source without video and of the end of the
 * process, on the event thread.
 */
public class JMediaPlayerNative {

    /** Told on the event thread what the player process does. */
    public interface Listener {

        void notifyStarting();

        void notifyExiting();

        void notifyNoVideo();
    }

    /** How long a query waits for its answer. */
    private static final long ANSWER_TIMEOUT_MS = 400;

    private String path;
    private String params;
    private final StringBuilder options = new StringBuilder();
    private Listener listener;

    private Process process;
    private PrintStream input;
    /** The reader thread hands over each ANS_ line it reads while a query waits. */
    private final SynchronousQueue<String> answers = new SynchronousQueue<String>();
    private volatile boolean waitingForAnswer;

    public void setPath(String path) {
        this.path = path;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /** Adds options (such as " -wid 1234") put before the params on the command line. */
    public void appendOption(String option) {
        options.append(option);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stops any playing source and starts the player on the given file or URL.
     */
    public synchronized void open(String source) throws IOException {
        close();
        if (path == null) {
            throw new IOException("mplayer path not set");
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(path);
        cmd.add("-slave");
        cmd.add("-quiet");
        addWords(cmd, options.toString());
        addWords(cmd, params);
        cmd.add(source);
        log("start " + cmd);

        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        final Process p = pb.start();
        process = p;
        input = new PrintStream(p.getOutputStream(), true);

        Thread reader = new Thread(new Runnable() {
            public void run() {
                readOutput(p);
            }
        }, "mplayer-output");
        reader.setDaemon(true);
        reader.start();
    }

    private static void addWords(List<String> cmd, String s) {
        if (s != null) {
            for (String w : s.trim().split("\\s+")) {
                if (w.length() > 0) {
                    cmd.add(w);
                }
            }
        }
    }

    private void readOutput(Process p) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("ANS_")) {
                    if (waitingForAnswer) {
                        answers.offer(line, ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    }
                } else if (line.startsWith("Starting playback")) {
                    notifyListener(0);
                } else if (line.startsWith("Video: no video")) {
                    notifyListener(2);
                } else {
                    log(line);
                }
            }
        } catch (IOException ex) {
            log(ex.toString());
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                p.waitFor();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
            notifyListener(1);
        }
    }

    private void notifyListener(final int what) {
        final Listener l = listener;
        if (l == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (what == 0) {
                    l.notifyStarting();
                } else if (what == 1) {
                    l.notifyExiting();
                } else {
                    l.notifyNoVideo();
                }
            }
        });
    }

    /** Quits the player; nothing happens when none runs. */
    public synchronized void close() {
        Process p = process;
        if (p == null) {
            return;
        }
        process = null;
        if (p.isAlive()) {
            input.println("quit");
            try {
                if (!p.waitFor(1, TimeUnit.SECONDS)) {
                    p.destroy();
                }
            } catch (InterruptedException ex) {
                p.destroy();
                Thread.currentThread().interrupt();
            }
        }
        input = null;
    }

    public boolean isPlaying() {
        Process p = process;
        return p != null && p.isAlive();
    }

    private synchronized void send(String command) {
        if (isPlaying()) {
            input.println(command);
        }
    }

    /**
     * Sends a query and returns the value of its {@code ANS_<name>=} answer, or null when the
     * player does not answer in time.
     */
    private synchronized String query(String command, String name) {
        if (!isPlaying()) {
            return null;
        }
        answers.clear();
        waitingForAnswer = true;
        try {
            // pausing_keep_force: a query must not resume a paused player
            input.println("pausing_keep_force " + command);
            long end = System.currentTimeMillis() + ANSWER_TIMEOUT_MS;
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                String line = answers.poll(left, TimeUnit.MILLISECONDS);
                if (line != null && line.startsWith("ANS_" + name + "=")) {
                    String v = line.substring(name.length() + 5).trim();
                    return v.startsWith("'") && v.endsWith("'") && v.length() > 1
                            ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            waitingForAnswer = false;
        }
    }

    private float queryFloat(String command, String name) {
        String v = query(command, name);
        try {
            return v == null ? 0f : Float.parseFloat(v);
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }

    /** Pauses a playing source, or plays a paused one. */
    public void togglePlay() {
        send("pause");
    }

    /** @param volume 0 to 100 */
    public void setVolume(int volume) {
        send("pausing_keep_force volume " + volume + " 1");
    }

    /** @param percent 0 to 100 of the source's length */
    public void seekByPercentValue(int percent) {
        send("seek " + percent + " 1");
    }

    public void seekByRelativeSeconds(int seconds) {
        send("seek " + seconds + " 0");
    }

    /** @param seconds the position from the start */
    public void seekByAbsolutePosition(float seconds) {
        send("seek " + seconds + " 2");
    }

    /** The position in seconds, 0 when unknown. */
    public float getTimePosition() {
        return queryFloat("get_time_pos", "TIME_POSITION");
    }

    /** The source's length in seconds, 0 when unknown. */
    public float getTotalTime() {
        return queryFloat("get_time_length", "LENGTH");
    }

    /** The position in percent of the length, 0 when unknown. */
    public int getPercentPos() {
        return (int) queryFloat("get_percent_pos", "PERCENT_POSITION");
    }

    private static void log(String msg) {
        Logger.getLogger(JMediaPlayerNative.class.getName()).log(Level.FINE, msg);
    }
}

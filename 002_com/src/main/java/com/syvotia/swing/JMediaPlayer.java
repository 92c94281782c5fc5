/*
 * JMediaPlayer is a black AWT canvas that plays media through an external mplayer process wrapped
 * by JMediaPlayerNative, with the video drawn into the canvas's own native window. The constructor
 * sets Windows default options and looks for the executable under user.dir/mplayer. addNotify
 * builds a new native player bound to the canvas's window id whenever the canvas gets a peer. If a
 * player already existed, it reopens the last source and seeks to the position that
 * saveTimePosition stored earlier. Other package methods pass playback commands on to the native
 * player and do nothing while none exists.
 */
package com.syvotia.swing;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

//播放器类
public class JMediaPlayer extends Canvas {

    /**
     * Null until addNotify runs and again after closeNative; the forwarding methods check it, open
     * does not.
     */
    private JMediaPlayerNative nativePlayer;
    /**
     * Last source whose open returned without exception; togglePlayback and reopenAndSeek open it
     * again.
     */
    private String source;
    /**
     * Position read by saveTimePosition, used as the absolute seek target after a reopen.
     */
    private float position;
    /**
     * Executable path, or null when none was found, in which case open asks the user for one.
     */
    private String path;
    private String params;
    /**
     * Kept here so each native player created in addNotify receives the same listener.
     */
    private JMediaPlayerNative.Listener listener;

    public JMediaPlayer() {
        setBackground(Color.BLACK);
        
        if (SwingUtils.isWindows()) {
            params = "-vo direct3d -lavdopts threads=2";
        }
        
        // For example on Windows this resolves to <user.dir>/mplayer/mplayer.exe, elsewhere to
        // <user.dir>/mplayer/mplayer.
        File exe = new File(System.getProperty("user.dir"), "mplayer");
        exe = SwingUtils.isWindows() ? new File(exe, "mplayer.exe") :
                new File(exe, "mplayer");

        if (exe.exists()) {
            path = exe.getPath();
            log("mplayer path=" + path);
        } else {
            log("mplayer path not set");
        }
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
        // A live player gets the new value at once; otherwise addNotify applies it to the next
        // player.
        if (nativePlayer != null) {
            nativePlayer.setParams(params);
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        if (nativePlayer != null) {
            nativePlayer.setPath(path);
        }
    }

    private static void log(String msg) {
        SwingUtils.getLogger().log(Level.FINE, msg);
    }

    @Override
    public void addNotify() {
        // The peer must exist before getWindowId reads it, so super.addNotify comes first.
        super.addNotify();

        // an existing player is replaced, so the current source is opened again afterwards
        boolean reopen = nativePlayer != null;

        try {
            // Any previous process is closed before its replacement is built.
            closeNative();

            JMediaPlayerNative player = new JMediaPlayerNative();
            player.setPath(path);
            long wid = getWindowId(this);
            // Without a window id the player opens a window of its own.
            if (wid != -1) {
                // A window id of 1234 becomes the option " -wid 1234".
                player.appendOption(" -wid " + wid);
            }
            player.setParams(params);
            nativePlayer = player;
            nativePlayer.setListener(listener);
        } finally {
            // The reopen runs in finally, so it is attempted even when building the player throws.
            if (reopen) {
                reopenAndSeek();
            }
        }
    }

    /**
     * Reads the native handle by reflection: the hwnd field of the Windows peer, or the parsed
     * result of getContentWindow on the X11 peer. Any exception, including a non-numeric result,
     * is logged and -1 is returned.
     */
    private long getWindowId(Canvas component) {

        long wid = -1;

        try {
            if (SwingUtils.isWindows()) {
                Class<?> clazz = Class.forName("sun.awt.windows.WComponentPeer");
                Field field = clazz.getDeclaredField("hwnd");
                field.setAccessible(true);
                wid = field.getLong(getPeer(component));
            } else {
                Class<?> clazz = Class.forName("sun.awt.X11ComponentPeer");
                Method method = clazz.getMethod("getContentWindow");
                Object result = method.invoke(getPeer(component));
                wid = Long.parseLong(result.toString());
            }
        } catch (Exception e) {
            SwingUtils.getLogger().log(Level.SEVERE, null, e);
        }

        log("wid:" + wid);
        return wid;
    }

    /**
     * Component.getPeer() is gone since Java 9; the peer is read from the private field, which
     * needs java.awt opened to this code (--add-opens java.desktop/java.awt=ALL-UNNAMED).
     */
    private static Object getPeer(Component component) throws ReflectiveOperationException {
        Field field = Component.class.getDeclaredField("peer");
        field.setAccessible(true);
        return field.get(component);
    }

    /**
     * Must run after addNotify, since nativePlayer is used without a check. When the user cancels
     * the chooser, path stays null and nothing is opened.
     */
    final void open(String source) throws IOException {

        if (path == null) {
            String info = "Please choose mplayer executable path...";
            JOptionPane.showMessageDialog(this, info);
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(info);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                path = chooser.getSelectedFile().getPath();
            }
        }

        if (path == null) {
            return;
        }

        nativePlayer.setPath(path);
        nativePlayer.open(source);
        // Stored only after the native open succeeds.
        this.source = source;
    }

    /**
     * Saves only while playing; it also logs the total time and how many milliseconds the queries
     * took.
     */
    final void saveTimePosition() {
        if (nativePlayer != null && nativePlayer.isPlaying()) {
            long t0 = System.currentTimeMillis();
            log("time=" + nativePlayer.getTotalTime());
            position = nativePlayer.getTimePosition();
            log("positon=" + position);
            long t = System.currentTimeMillis();
            log("invoke time=" + (t - t0) + "ms");
        }
    }

    /**
     * Failures are logged, not thrown, so addNotify still completes.
     */
    private void reopenAndSeek() {
        if (source != null) {
            try {
                nativePlayer.open(source);
                nativePlayer.seekByAbsolutePosition(position);
            } catch (IOException ex) {
                Logger.getLogger(JMediaPlayer.class.getName()).
                        log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Afterwards every forwarding method does nothing until addNotify creates a new player.
     */
    final void closeNative() {
        if (nativePlayer != null) {
            nativePlayer.close();
            nativePlayer.setListener(null);
            nativePlayer = null;
        }
    }

    /**
     * While playing it calls togglePlay; when stopped it opens the stored source again from the
     * start; with no source it does nothing.
     */
    final void togglePlayback() {
        if (nativePlayer != null) {
            if (nativePlayer.isPlaying()) {
                nativePlayer.togglePlay();
            } else if (source != null) {
                try {
                    nativePlayer.open(source);
                } catch (IOException ex) {
                    Logger.getLogger(JMediaPlayer.class.getName()).
                            log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    final void setVolume(int v) {
        if (nativePlayer != null) {
            nativePlayer.setVolume(v);
        }
    }

    final void seekToPercent(int p) {
        if (nativePlayer != null) {
            nativePlayer.seekByPercentValue(p);
        }
    }

    /**
     * For example sec 10 with forward false seeks by -10 seconds.
     */
    final void seekRelative(int sec, boolean forward) {
        if (nativePlayer != null) {
            nativePlayer.seekByRelativeSeconds(forward ? sec : -sec);
        }
    }

    /**
     * Unlike closeNative, the reference is kept, so togglePlayback can open the source again.
     */
    final void stop() {
        if (nativePlayer != null) {
            nativePlayer.close();
        }
    }

    final JMediaPlayerNative getNative() {
        return nativePlayer;
    }

    /**
     * Only stored; it reaches a native player at the next addNotify.
     */
    final void setListener2(JMediaPlayerNative.Listener listener) {
        this.listener = listener;
    }
}

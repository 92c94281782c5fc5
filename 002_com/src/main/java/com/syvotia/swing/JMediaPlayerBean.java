/*
 * JMediaPlayerBean assembles the player window: a menu bar on top, the JMediaPlayer canvas in the
 * center and a JMediaControl below. All three are wired to one JMediaPlayerHandler, which also
 * serves as the action handler and as the native player's listener. Keystrokes are bound to named
 * actions, and the sliders lose their own bindings for those arrow keys. processTask takes
 * finished open or openUrl tasks, turns their file or URL into a source string and opens it in the
 * player. Closing the window closes the native player.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;

/**
 * 播放器
 */
public class JMediaPlayerBean extends JBean {

    private final JMediaPlayer mediaPlayer;

    private final JMediaControl mediaControl;

    /**
     * Seconds per backward or forward step, passed to JMediaPlayer.seekRelative.
     */
    private int seekStep = 10;

    /**
     * Volume-slider units added or removed per volume up or down.
     */
    private int volumeStep = 10;

    /**
     * 构造一个新的JMediaPlayerBean
     */
    public JMediaPlayerBean() {
        JMediaPlayerHandler handler = new JMediaPlayerHandler();
        setActionHandler(handler);
        setStatusBarType(JStatusBar.VIEWER);
        getResourceManager().addBundle("com.syvotia.swing.resources.mediaplayer", true);

        // With lightweight frame on and new-frame full screen off, updateTimePosition never saves
        // a position.
        setExtendedState(JFrame.NORMAL);
        setFullScreenNewFrameEnabled(false);
        setLightweightFrameEnabled(true);
        setShutdownHookEnabled(true);
        setMinimumSize(new Dimension(400, 300));

        add(getMenuBar("main-menubar"), BorderLayout.NORTH);

        // Media Player Panel
        mediaPlayer = new JMediaPlayer();
        add(mediaPlayer, BorderLayout.CENTER);
        // Set before the canvas is displayed, so the first addNotify gives the listener to the
        // native player.
        mediaPlayer.setListener2(handler);

        // Media Control Panel
        mediaControl = new JMediaControl(JMediaPlayerBean.this);
        add(mediaControl, BorderLayout.SOUTH);

        // The handler tells these sources apart on double-click: the canvas toggles full screen,
        // the others open a file.
        mediaPlayer.addMouseListener(handler);
        mediaControl.addMouseListener(handler);
        getMenuBar("main-menubar").addMouseListener(handler);

        // add key bindings
        addInputAction(this, "control ENTER", "fullScreen");
        addInputAction(this, "ESCAPE", "exitFullScreen");
        addInputAction(this, "SPACE", "play");
        addInputAction(this, "pressed LEFT", "backward");
        addInputAction(this, "pressed RIGHT", "forward");
        addInputAction(this, "pressed UP", "volumeUp");
        addInputAction(this, "pressed DOWN", "volumeDown");
        addInputAction(this, "control M", "volumeMuted");

        // remove some slider key bindings
        removeInputAction(mediaControl.getVolumeSlider(), "pressed LEFT");
        removeInputAction(mediaControl.getVolumeSlider(), "pressed RIGHT");
        removeInputAction(mediaControl.getVolumeSlider(), "pressed KP_LEFT");
        removeInputAction(mediaControl.getVolumeSlider(), "pressed KP_RIGHT");

        // Takes the position slider's up/down bindings off, keys the window binds to volume
        // changes.
        removeInputAction(mediaControl.getSlider(), "pressed UP");
        removeInputAction(mediaControl.getSlider(), "pressed DOWN");
        removeInputAction(mediaControl.getSlider(), "pressed KP_UP");
        removeInputAction(mediaControl.getSlider(), "pressed KP_DOWN");
    }

    final int getSeekStep() {
        return seekStep;
    }

    final int getVolumeStep() {
        return volumeStep;
    }

    final JMediaControl getMediaControl() {
        return mediaControl;
    }

    /**
     * Returns the JMediaPlayer instance.
     *
     * @return JMediaPlayer instance
     */
    public JMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    protected java.awt.Component getForComponent() {
        return mediaPlayer;
    }

    @Override
    //当前阻塞任务成功、失败、被取消，那么就会转到当前方法，去执行一些其它的操作
    public void processTask(TaskResult r) {
        Task task = r.getTask();
        String name = task.getName();
        Object params = task.getParams();

        if (r.isDone()) {
            r.getValue();

            // Both task names are handled alike, and a local file is preferred over a URL.
            if (name.equals("open") || name.equals("openUrl")) {
                DataLocation parser = DataLocation.from(params);
                URL url = parser.getPrimaryUrl(false);
                File file = parser.getPrimaryFile(false);
                String source = null;

                if (file != null) {
                    // For example C:\v\a.mp4 becomes C:/v/a.mp4.
                    source = file.getAbsolutePath().replace('\\', '/');
                } else if (url != null) {
                    source = url.toExternalForm();
                }

                if (source != null) {
                    // torrent files are not played
                    if (DefaultFileFilter.getExtensionName(source).equals("torrent")) {
                        source = null;
                    }

                    if (source != null) {
                        try {
                            // The current playback is stopped and play enabled before the new
                            // source opens.
                            mediaPlayer.stop();
                            setActionsEnabled(true, "play");
                            mediaPlayer.open(source);
                            // The title changes only when open returns without an exception; a
                            // failure is shown in the status bar.
                            setTitle(SwingUtils.baseName(source));
                        } catch (IOException ex) {
                            Logger.getLogger(JMediaPlayerBean.class.getName()).
                                    log(Level.SEVERE, null, ex);
                            showStatus(ex.getMessage());
                        }
                    }
                }
            }
        }
    }

    public static void startup(Object o, String[] args) {
        JMediaPlayerBean bean = (JMediaPlayerBean) o;
        // Used as the startup entry: the frame is made undecorated before it is shown.
        bean.getFrame(true).setUndecorated(true);
        bean.showFrame();
    }

    public static void main(String[] args) {
        System.setProperty("application.defaultlaf", "system");

        JMediaPlayerBean bean = new JMediaPlayerBean();
        bean.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        launch(JMediaPlayerBean.class, bean, args);
    }

    /**
     * Under the constructor's settings (lightweight on, new frame off) hideControl is true and
     * nothing is saved; otherwise the position is stored for the reopen done in addNotify.
     */
    final void updateTimePosition() {
        boolean hideControl =
                isLightweightFrameEnabled() && !isFullScreenNewFrameEnabled();
        if (!hideControl) {
            mediaPlayer.saveTimePosition();
        }
    }

    @Override
    protected void doBeforeClose() throws ActionVetoException {
        // Closing the window runs the same cleanup as shutdown.
        shutdown();
    }

    @Override
    protected void shutdown() {
        mediaPlayer.closeNative();
    }

    /**
     * Applies one enabled state to each named action in turn.
     */
    final void setActionsEnabled(boolean enable, String... actions) {
        for (String action : actions) {
            getActionManager().getAction(action).setEnabled(enable);
        }
    }

}

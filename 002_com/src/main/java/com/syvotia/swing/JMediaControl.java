/*
 * Builds a media player control panel: a position slider on top, the bean's media and volume
 * toolbars in the middle with a volume slider added to the volume toolbar, and the bean's status
 * bar below. User moves of the sliders go to the bean's media player as a seek percentage or a
 * volume. A 500 ms Swing Timer, started and stopped through setTimerRunning, calls actionPerformed
 * to copy the native player's percent position into the position slider. The updatingFromTimer and
 * seeking flags keep those two directions from triggering each other.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 在使用java swing图形界面中，能够控制多媒体播放器。<br>
 * 顶部北区为位置滑动条，中部为媒体工具栏和音量工具栏，<br>
 * 底部为播放器的状态栏。
 */
class JMediaControl extends JPanel implements ActionListener, ChangeListener {

    private final JSlider positionSlider;
    private final JSlider volumeSlider;
    private JMediaPlayerBean bean;
    private Timer timer;
    /**
     * True only while a timer tick updates the slider, so stateChanged can tell that update from a
     * user move.
     */
    private boolean updatingFromTimer;
    /**
     * Set by beginSeek and cleared by endSeek; while it is true, neither user changes nor timer
     * ticks touch the position.
     */
    private boolean seeking;

    public JMediaControl(JMediaPlayerBean b) {
        super(new BorderLayout());
        this.bean = b;//绑定自身的多媒体播放器Bean

        //创建位置滑块，设置数据，监听器，绑定
        positionSlider = new JSlider();
        positionSlider.setPaintTrack(true);
        positionSlider.setFocusable(false); //无法获得焦点
        positionSlider.setRequestFocusEnabled(false);//不再获取焦点
        positionSlider.setValue(0);
        // The slider starts at 0 and disabled, and this class never enables it.
        positionSlider.setEnabled(false);
        positionSlider.addChangeListener(this);
        add(positionSlider, BorderLayout.NORTH);//北区

        //获取媒体工具栏和音量工具栏
        JToolBar mediaToolBar = bean.getToolBar("media-control");
        JToolBar volumeToolBar = bean.getToolBar("volume-control");

        //创建音量滑动条，并与音量工具栏绑定
        volumeSlider = new XSlider();
        volumeSlider.setFocusable(false);
        volumeSlider.setRequestFocusEnabled(false);
        volumeSlider.addChangeListener(this);
        volumeSlider.setPreferredSize(new Dimension(50, 20));
        volumeToolBar.add(volumeSlider);

        //放置工具栏的面板
        JPanel bottom = new JPanel(new BorderLayout());
        //媒体工具栏在左，音量工具栏在右
        bottom.add(mediaToolBar, BorderLayout.WEST);
        bottom.add(volumeToolBar, BorderLayout.EAST);
        add(bottom, BorderLayout.CENTER);
        add(bean.getStatusBar(), BorderLayout.SOUTH);//状态栏pane
    }

    public JSlider getSlider() {
        return positionSlider;
    }

    public JSlider getVolumeSlider() {
        return volumeSlider;
    }

    public void stateChanged(ChangeEvent ce) {
        if(ce.getSource() == positionSlider) {
            // Skipped during timer-driven updates (otherwise every sync would trigger a seek),
            // while the user is still dragging, and during a seek.
            if (updatingFromTimer || positionSlider.getModel().getValueIsAdjusting() || seeking)
                return;
            //用户释放滑动条后，将播放位置设为滑动条的值
            int value = positionSlider.getModel().getValue();
            // A new JSlider ranges 0 to 100, so the value is passed straight on as a percentage.
            bean.getMediaPlayer().seekToPercent(value);
        }else if(ce.getSource() == volumeSlider) {
           // Volume is sent only once a drag is released, not on every intermediate value.
           if (volumeSlider.getModel().getValueIsAdjusting())
               return;
           int value = volumeSlider.getValue();
           bean.getMediaPlayer().setVolume(value);
        }
    }

    final void setTimerRunning(boolean running) {

        // The timer is created on the first call, even when that call stops it.
        if (timer == null) {
            //第一次调用时，会在此设置定时器
            timer = new Timer(500, this);
        }
        if (running) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    final void beginSeek() {
        seeking = true;
    }

    final void endSeek() {
        seeking = false;
    }

    public void actionPerformed(ActionEvent ae) {
        if (positionSlider.getModel().getValueIsAdjusting() || seeking) {
          return;  
        }
        // finally clears the flag even if the sync throws, so later user moves still seek.
        try {
            updatingFromTimer = true;
            syncPositionSlider(false);
        }finally {
            updatingFromTimer = false;
        }

    }

    /**
     * With the slider at 40 and the player at 45, the slider moves to 45; with the player at 30 it
     * moves back only when force is true, so timer ticks, which pass false, never pull the slider
     * backwards.
     */
    final void syncPositionSlider(boolean force) {
        int value = positionSlider.getModel().getValue();;
        JMediaPlayerNative mp = bean.getMediaPlayer().getNative();
        int time = mp.getPercentPos();

        //当前位置大于滑动条位置
        if (time > value) {
            positionSlider.getModel().setValue(time);
        } else if(time < value && force){//当前位置小于滑动条位置时，若force为真，则同样进行更新
            positionSlider.getModel().setValue(time);
        }
    }
}

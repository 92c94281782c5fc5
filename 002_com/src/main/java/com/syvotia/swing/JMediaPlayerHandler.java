/*
 * JMediaPlayerHandler carries out the player window's actions: full screen, play, stop, volume,
 * seeking and options. It reads toggle states from the bean's action manager and calls the player
 * canvas and the control panel. As the native player's listener, it enables the controls when
 * playback starts and resets them when it ends. A left double-click on the video toggles full
 * screen; one on the controls or the menu bar opens a file.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JMediaPlayerHandler extends JBeanActionHandler implements JMediaPlayerNative.Listener, MouseListener {

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only double (or more) left clicks act; the other mouse events are ignored.
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.getClickCount() >= 2) {
                if (e.getSource() == ((JMediaPlayerBean) getBean()).getMediaPlayer()) {
                    applyFullScreen(null);
                } else {
                    doOpen();
                }
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * A null exit toggles the current state; otherwise exit is used as the target, so
     * doExitFullScreen passes false. The position is saved before the switch so that a reopen in
     * addNotify can seek back to it.
     */
    private void applyFullScreen(Boolean exit) {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();

        boolean fullScreen = exit != null ? exit : !bean.isFullScreen();
        bean.updateTimePosition();
        bean.setFullScreen(fullScreen);
        bean.getActionManager().setSelected("fullScreen", fullScreen);
        // The menu bar and controls are hidden in full screen and shown again outside it.
        bean.getMenuBar("main-menubar").setVisible(!fullScreen);
        bean.getMediaControl().setVisible(!fullScreen);
    }

    public void doFullScreen() {
        applyFullScreen(null);
    }

    public void doExitFullScreen() {
        applyFullScreen(false);
    }

    public void doPlay() {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        // The play toggle's selected state starts or stops the control timer before playback is
        // toggled.
        boolean selected = bean.getActionManager().isSelected("play");
        bean.getMediaControl().setTimerRunning(selected);
        bean.getMediaPlayer().togglePlayback();
    }

    public void doStop() {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        bean.getMediaPlayer().stop();
    }

    public void doVolume() {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        // A selected volume action means muted: selected true gives setMuted(false), which sets
        // volume 0.
        boolean selected = bean.getActionManager().isSelected("volume");
        setMuted(!selected);
    }

    public void doVolumeMuted() {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        // Always selects mute and sets volume 0, rather than toggling.
        bean.getActionManager().setSelected("volume", true);
        setMuted(false);
    }

    public void doVolumeUp() {
        changeVolume(true);
    }

    public void doVolumeDown() {
        changeVolume(false);
    }

    private void changeVolume(boolean up) {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        JSlider slider = bean.getMediaControl().getVolumeSlider();
        int value = slider.getValue();
        int step = bean.getVolumeStep();
        // For example value 50 with step 10 becomes 60 going up or 40 going down.
        slider.setValue(up ? value + step : value - step);
    }

    public void doBackward() {
        seekRelative(false);
    }

    public void doForward() {
        seekRelative(true);
    }

    //相对快进快退
    private void seekRelative(boolean forward) {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        int step = bean.getSeekStep();
        // The seek and the slider update sit between beginSeek and endSeek.
        bean.getMediaControl().beginSeek();
        bean.getMediaPlayer().seekRelative(step, forward);
        bean.getMediaControl().syncPositionSlider(true);
        bean.getMediaControl().endSeek();
    }

    /**
     * Enabled when playback starts and disabled when it exits.
     */
    private String[] actionsToDisable = new String[]{"stop", "backward", "forward"};

    public void notifyStarting() {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        bean.setActionsEnabled(true, actionsToDisable);

        boolean volumeSelected = bean.getActionManager().isSelected("volume");
        int value = bean.getMediaControl().getVolumeSlider().getValue();
        // Same mapping as doVolume: a selected volume action starts playback at volume 0,
        // otherwise at the slider value.
        if (!volumeSelected) {
            bean.getMediaPlayer().setVolume(value);
        } else {
            bean.getMediaPlayer().setVolume(0);
        }
        bean.getActionManager().setSelected("play", true);
        bean.getMediaControl().setTimerRunning(true);
        bean.getMediaControl().getSlider().setEnabled(true);
    }

    // true applies the slider volume, false sets the volume to 0
    private void setMuted(boolean muted) {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        int value = bean.getMediaControl().getVolumeSlider().getValue();
        if (muted) {
            bean.getMediaPlayer().setVolume(value);
        } else {
            bean.getMediaPlayer().setVolume(0);
        }
    }

    public void notifyExiting() {
        JMediaPlayerBean bean = (JMediaPlayerBean) getBean();
        bean.setActionsEnabled(false, actionsToDisable);
        bean.getActionManager().setSelected("play", false);
        bean.getMediaControl().setTimerRunning(false);
        // The position slider goes back to 0 and stays disabled until the next start.
        bean.getMediaControl().getSlider().setValue(0);
        bean.getMediaControl().getSlider().setEnabled(false);
    }

    public void notifyNoVideo() {
    }

    public void doOptions() {
        // Shows the current player parameters. On OK the trimmed text is stored, goes to a live
        // native player at once and otherwise to the next one; on cancel nothing changes.
        JLabel label = new JLabel(bean.getString("playerParams"));
        JTextField field = new JTextField(((JMediaPlayerBean) getBean()).getMediaPlayer().getParams());
        JPanel content = new JPanel(new BorderLayout());
        content.add(label, BorderLayout.NORTH);
        content.add(field, BorderLayout.CENTER);
        int op = JOptionPane.showConfirmDialog(bean, content,
                bean.getString("options.name"), JOptionPane.OK_CANCEL_OPTION);
        if (op == JOptionPane.OK_OPTION) {
            String text = field.getText().trim();
            ((JMediaPlayerBean) getBean()).getMediaPlayer().setParams(text);
        }
    }
}

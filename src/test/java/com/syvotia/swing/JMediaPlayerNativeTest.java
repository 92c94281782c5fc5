/*
 * Builds a two-second WAV tone in a temporary folder, plays it through JMediaPlayerNative with the
 * mplayer binary, and checks what the player reports through its listener and its queries. The
 * three latches turn the listener's callbacks into timed waits on the test thread: start within
 * ten seconds, the no-video notice within one more, and exit within five after close. Where the
 * binary is absent or not executable, the test is skipped rather than failed.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays a short WAV through the mplayer program (Debian package mplayer) in slave mode.
 */
public class JMediaPlayerNativeTest {

    /**
     * Fixed absolute path; the assumption at the top of the test checks this exact file.
     */
    private static final String MPLAYER = "/usr/bin/mplayer";

    /**
     * TemporaryFolder makes a fresh folder before each test and removes it afterwards, so tone.wav
     * never collides with an earlier run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two seconds of a quiet 440 Hz tone, 8 kHz mono 8 bit. */
    private File writeWav() throws IOException {
        int rate = 8000;
        // n = 8000 * 2 = 16000 samples of one byte each (8 bit mono), so the array is the 44-byte
        // header plus 16000 data bytes.
        int n = rate * 2;
        byte[] data = new byte[44 + n];
        String riff = "RIFF";
        System.arraycopy(riff.getBytes("US-ASCII"), 0, data, 0, 4);
        // The RIFF size counts everything after its first 8 bytes: 36 more header bytes plus n,
        // here 16036.
        putInt(data, 4, 36 + n);
        System.arraycopy("WAVEfmt ".getBytes("US-ASCII"), 0, data, 8, 8);
        putInt(data, 16, 16);
        data[20] = 1; // PCM
        data[22] = 1; // mono
        putInt(data, 24, rate);
        putInt(data, 28, rate);
        data[32] = 1; // block align
        data[34] = 8; // bits
        System.arraycopy("data".getBytes("US-ASCII"), 0, data, 36, 4);
        putInt(data, 40, n);
        for (int i = 0; i < n; i++) {
            // 8-bit samples are unsigned and centred on 128; an amplitude of 20 keeps every byte
            // between 108 and 148, and sample 0 is exactly 128.
            data[44 + i] = (byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        File f = tmp.newFile("tone.wav");
        OutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /**
     * Little-endian, low byte first, as the WAV header needs; 16036 = 0x3EA4 is written A4 3E 00
     * 00.
     */
    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    @Test
    public void playsFileAndReportsStartLengthAndExit() throws Exception {
        assumeTrue("mplayer is not installed", new File(MPLAYER).canExecute());
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch noVideo = new CountDownLatch(1);
        final CountDownLatch exited = new CountDownLatch(1);
        JMediaPlayerNative player = new JMediaPlayerNative();
        player.setPath(MPLAYER);
        // No audio or video output is opened, so the test runs without a sound device or window;
        // the tone file has no video stream, hence the no-video callback.
        player.setParams("-ao null -vo null");
        player.setListener(new JMediaPlayerNative.Listener() {
            public void notifyStarting() {
                started.countDown();
            }

            public void notifyExiting() {
                exited.countDown();
            }

            public void notifyNoVideo() {
                noVideo.countDown();
            }
        });
        player.open(writeWav().getPath());
        try {
            // The assertions wait on the latches rather than assuming the callbacks have fired by
            // the time open returns.
            assertTrue(started.await(10, TimeUnit.SECONDS));
            assertTrue(noVideo.await(1, TimeUnit.SECONDS));
            assertTrue(player.isPlaying());
            // 16000 samples at 8000 per second give 2.0 seconds, within 0.1.
            assertEquals(2.0f, player.getTotalTime(), 0.1f);
            player.togglePlay();
            float paused = player.getTimePosition();
            Thread.sleep(300);
            // paused: the position stands still, and the queries do not resume playback
            assertEquals(paused, player.getTimePosition(), 0.05f);
            // The seek is made while paused; the position is checked with a 0.2 second tolerance.
            player.seekByAbsolutePosition(1.5f);
            assertEquals(1.5f, player.getTimePosition(), 0.2f);
        } finally {
            // Closing in finally ends the player even when an assertion fails; the exit callback
            // is awaited only after this.
            player.close();
        }
        assertTrue(exited.await(5, TimeUnit.SECONDS));
        assertFalse(player.isPlaying());
    }
}

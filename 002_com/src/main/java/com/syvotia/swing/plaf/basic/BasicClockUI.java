/*
 * Draws an analog clock for a JClock and keeps it on the present time. installUI gives the clock a
 * calendar and the current time, starts a one-second Swing timer and listens for the clock's
 * property changes. Each tick sets the time again while the clock is showing, and a "time"
 * property change asks for a repaint. paint then reads the hours, minutes and seconds and draws
 * the face and hands. uninstallUI must follow installUI, because it stops the timer and removes
 * the listener that installUI created.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JClock;
import com.syvotia.swing.plaf.ClockUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The basic look of JClock: an analog face with hour, minute and second hands. While the clock is
 * showing, a one-second timer sets it to the current time.
 */
public class BasicClockUI extends ClockUI implements ActionListener, PropertyChangeListener {

    private JClock clock;
    private Timer timer;

    public static ComponentUI createUI(JComponent c) {
        return new BasicClockUI();
    }

    @Override
    public void installUI(JComponent c) {
        // createUI makes a new instance for each component, so each UI keeps exactly one clock,
        // which the timer and the listener both use.
        clock = (JClock) c;
        // JClock reads every field through its calendar and time, so both are given here.
        if (clock.getCalendar() == null) {
            clock.setCalendar(Calendar.getInstance());
        }
        // Setting the time now lets the first paint show the present time before the timer first
        // fires.
        clock.setTime(new Date());
        Color bg = UIManager.getColor("Panel.background");
        // A background is only filled in when the clock has none, so a color the caller set stays.
        if (bg != null && clock.getBackground() == null) {
            clock.setBackground(bg);
        }
        // A javax.swing.Timer fires on the event dispatch thread, so actionPerformed can change
        // the component directly.
        timer = new Timer(1000, this);
        timer.start();
        clock.addPropertyChangeListener(this);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Stopping the timer ends the ticks once the UI is removed, and dropping the references
        // lets the clock and the UI be collected.
        timer.stop();
        timer = null;
        clock.removePropertyChangeListener(this);
        clock = null;
    }

    /** Ticks only while the clock is on screen. */
    public void actionPerformed(ActionEvent e) {
        if (clock != null && clock.isShowing()) {
            clock.setTime(new Date());
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("time".equals(evt.getPropertyName())) {
            clock.repaint();
        }
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        return new Dimension(120, 120);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Insets in = c.getInsets();
            int w = c.getWidth() - in.left - in.right;
            int h = c.getHeight() - in.top - in.bottom;
            // The 4-pixel margin keeps the 2-pixel outline inside the area. For example, a 120×120
            // clock with no insets gives size 116 and r 58, centred at (60, 60).
            int size = Math.min(w, h) - 4;
            // An area that is too small, or negative because of large insets, draws nothing.
            if (size <= 0) {
                return;
            }
            double cx = in.left + w / 2.0;
            double cy = in.top + h / 2.0;
            double r = size / 2.0;
            Color fg = c.getForeground() != null ? c.getForeground() : Color.BLACK;

            g2.setColor(Color.WHITE);
            g2.fillOval((int) (cx - r), (int) (cy - r), size, size);
            g2.setColor(fg);
            g2.setStroke(new BasicStroke(2f));
            g2.drawOval((int) (cx - r), (int) (cy - r), size, size);
            // hour marks, longer at 12, 3, 6 and 9
            for (int i = 0; i < 12; i++) {
                // Marks are 30 degrees apart. Adding sine to x and subtracting cosine from y puts
                // 0 degrees at 12 o'clock and turns clockwise, because screen y grows downward.
                double a = Math.toRadians(i * 30);
                double inner = r * (i % 3 == 0 ? 0.8 : 0.88);
                g2.drawLine((int) (cx + Math.sin(a) * inner), (int) (cy - Math.cos(a) * inner),
                        (int) (cx + Math.sin(a) * r * 0.95), (int) (cy - Math.cos(a) * r * 0.95));
            }
            JClock clock = (JClock) c;
            int hours = clock.getHours();
            int minutes = clock.getMinutes();
            int seconds = clock.getSeconds();
            // hours % 12 folds the 24-hour value, and minutes move the hour hand between marks:
            // 14:30 gives (2 + 0.5) * 30 = 75 degrees.
            drawHand(g2, cx, cy, r * 0.5, ((hours % 12) + minutes / 60.0) * 30, 4f, fg);
            // Seconds move the minute hand smoothly: 30 min 15 s gives 30.25 * 6 = 181.5 degrees.
            drawHand(g2, cx, cy, r * 0.75, (minutes + seconds / 60.0) * 6, 3f, fg);
            // The second hand has no fraction, so it jumps in 6-degree steps.
            drawHand(g2, cx, cy, r * 0.85, seconds * 6, 1f, Color.RED);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws one hand from the centre at the given angle, using the same sine and cosine convention
     * as the hour marks, with a round-capped stroke of the given width.
     */
    private static void drawHand(Graphics2D g2, double cx, double cy, double length,
            double degrees, float width, Color color) {
        double a = Math.toRadians(degrees);
        g2.setColor(color);
        g2.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.drawLine((int) cx, (int) cy, (int) (cx + Math.sin(a) * length),
                (int) (cy - Math.cos(a) * length));
    }
}

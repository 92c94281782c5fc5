/*
 * Shows a JStatusBar along the bottom of a demo area, with a side panel whose controls change it
 * at run time. A combo box stores the chosen border name as a client property on the status bar. A
 * button shows the status bar's own progress bar and starts a Swing timer that advances it every
 * 100 ms, then hides it at its maximum. createCenterPanel fills statusBar and progressBar, which
 * the property panel's listeners read later.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JStatusBar;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class StatusBarDemo extends JPanel {
	private JStatusBar statusBar;
	private JProgressBar progressBar;
	/**
	 * Count advanced by the timer and reset to 0 by the Start button; both run on the event
	 * dispatch thread, since Swing timers and button listeners fire there.
	 */
	private int value; // progress value
	/**
	 * Latest timer started, kept so a new start can stop one that is still running.
	 */
	private Timer timer;

	public StatusBarDemo() {
		setLayout(new BorderLayout());
		add(createCenterPanel(), BorderLayout.CENTER);
		add(createPropertyPanel(), BorderLayout.EAST);
	}

	private JPanel createCenterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		statusBar = createStatusBar();

		panel.add(statusBar, BorderLayout.SOUTH);
		return panel;
	}

	private JStatusBar createStatusBar() {
		JStatusBar statusBar = new JStatusBar();
		statusBar.setText("hello");
		// Keeps the status bar's own progress bar so the button and timer can drive it directly.
		progressBar = statusBar.getProgressBar();
		return statusBar;
	}

	private JPanel createPropertyPanel() {
		JPanel panel = new JPanel();
		Border titledBorder = new TitledBorder("Change Property");
		Border emptyBorder = new EmptyBorder(12, 12, 12, 12);
		panel.setBorder(BorderFactory.createCompoundBorder(titledBorder,
				emptyBorder));

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);

		c.weightx = 0.5;
		c.weighty = 0.5;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 5, 0);

		JLabel label = new JLabel("Client Border: ");
		addPanel(panel, c, label);

		Object[] clientBorders = { "Lowered", "Flat" };
		final JComboBox clientBorderCB = new JComboBox<>(clientBorders);
		clientBorderCB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = clientBorderCB.getSelectedItem();
				// Stores the selected String itself, "Lowered" or "Flat", under this key on the
				// status bar.
				statusBar.putClientProperty("JStatusBar.clientBorder", item);
			}
		});
		label.setLabelFor(clientBorderCB);
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, clientBorderCB);

		c.gridwidth = GridBagConstraints.RELATIVE;
		JButton b = new JButton("Start progress");
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				progressBar.setVisible(true);
				progressBar.setValue(0);
				// Resetting value along with the bar makes the next tick start at 1 instead of
				// continuing from an earlier run.
				value = 0;
				startTimer();
			}
		});
		addPanel(panel, c, b);

		return panel;
	}

	private void startTimer() {
		// Stopping the old timer first keeps two timers from incrementing value together when
		// Start is pressed during a run.
		if (timer != null) {
			timer.stop();
		}
		timer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				value++;
				// With a maximum of 100, the bar shows 1 to 99, one step per 100 ms, and is hidden
				// on the 100th tick, after about 10 seconds.
				if (value >= progressBar.getMaximum()) {
					progressBar.setVisible(false);
					// progress finished, this timer is no longer needed
					((Timer) e.getSource()).stop();
				} else {
					progressBar.setValue(value);
				}
			}
		});
		timer.start();
	}
	
	private static void addPanel(Container container, GridBagConstraints c,
			Component component) {
		// Casts the layout, so the container must already use a GridBagLayout; setConstraints
		// stores a copy of c, which lets callers change c between calls.
		GridBagLayout gridbag = (GridBagLayout) container.getLayout();
		gridbag.setConstraints(component, c);
		container.add(component);
	}

	/**
	 * Wraps the demo in a DemoPanel, titles it and shows it; closing the window ends the program.
	 */
	public static void main(String[] args) {
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new StatusBarDemo());
		demoPanel.setTitle("JStatusBar Demo");
		demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}
}

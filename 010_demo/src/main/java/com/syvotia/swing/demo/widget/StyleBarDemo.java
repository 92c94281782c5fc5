/*
 * Shows a JStyleBar at the top of a demo area, next to a side panel with a combo box of content
 * types. Choosing an item stores that content type string as a client property on the style bar.
 * main puts the demo in a DemoPanel inside a JFrame, packs it and centers it on the screen.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JStyleBar;
import com.syvotia.swing.demo.DemoPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class StyleBarDemo extends JPanel {
	/**
	 * Set by createCenterPanel and read by the combo box listener.
	 */
	private JStyleBar styleBar;

	public StyleBarDemo() {
		setLayout(new BorderLayout());
		add(createCenterPanel(), BorderLayout.CENTER);
		add(createPropertyPanel(), BorderLayout.EAST);
	}

	private JPanel createCenterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		styleBar = createStyleBar();
		panel.add(styleBar, BorderLayout.NORTH);
		return panel;
	}

	private JStyleBar createStyleBar() {
		JStyleBar styleBar = new JStyleBar();
		return styleBar;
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

		JLabel label = new JLabel("For ContentType: ");
		addPanel(panel, c, label);

		Object[] contentTypes = { "text/plain", "text/rtf", "text/html" };
		final JComboBox contentTypeCB = new JComboBox<>(contentTypes);
		// The listener is added after the combo box has selected "text/plain", so that first item
		// is not pushed to the style bar; only later choices are.
		contentTypeCB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = contentTypeCB.getSelectedItem();
				styleBar.putClientProperty("JStyleBar.forContentType", item);
			}
		});
		label.setLabelFor(contentTypeCB);
		// REMAINDER makes the combo box the last cell in its row, right after its label.
		c.gridwidth = GridBagConstraints.REMAINDER;
		addPanel(panel, c, contentTypeCB);

		return panel;
	}

	private static void addPanel(Container container, GridBagConstraints c,
			Component component) {
		// Requires a container that already uses a GridBagLayout; the constraints are copied, so c
		// can be changed before the next call.
		GridBagLayout gridbag = (GridBagLayout) container.getLayout();
		gridbag.setConstraints(component, c);
		container.add(component);
	}

	public static void main(String args[]) {
		JFrame f = new JFrame("JStyleBar Demo");
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new StyleBarDemo());
		f.getContentPane().add(demoPanel);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack runs before centering so the frame has its real size; before that, its width and
		// height would be 0.
		f.pack();
		centerOnScreen(f);
		f.show();
	}

	/**
	 * Puts the top-left corner at half the leftover screen space on each axis, using integer
	 * division: a 1920x1080 screen and a 400x300 window give (760, 390). A window larger than the
	 * screen gets a negative offset.
	 */
	public static void centerOnScreen(Window window) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((d.width - window.getWidth()) / 2, (d.height - window
				.getHeight()) / 2);
	}
}

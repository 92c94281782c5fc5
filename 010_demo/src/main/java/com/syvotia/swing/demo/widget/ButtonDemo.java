/*
 * Stacks two titled panels vertically. The first holds four JLinkButtons for two URLs, each URL
 * shown once with a caption and once without, and two of the four use hover underlining. The
 * second holds three XCheckBoxes, one in the default state, one in PENDING and one selected. main
 * places the panel in a DemoPanel frame that ends the program when closed.
 */
package com.syvotia.swing.demo.widget;

import com.syvotia.swing.JLinkButton;
import com.syvotia.swing.XCheckBox;
import com.syvotia.swing.demo.DemoPanel;
import com.syvotia.swing.util.LinkStyle;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ButtonDemo extends JPanel {
	
	public ButtonDemo() {
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createLinkButtonPanel());
		add(createXCheckBoxPanel());
	}
	
	private JPanel createLinkButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("LinkButton"));
		String locationString = "Java Homepage";
		URL location = null;
		// A malformed URL prints the exception and ends the JVM with status 1, so location is
		// never null after this block.
		try {
			location = new URL("http://java.sun.com");
		}
		catch (MalformedURLException ex) {
			System.err.println(ex);
			System.exit(1);
		}
    
		JLinkButton b = new JLinkButton(locationString, location);
		b.setLinkBehavior(LinkStyle.HOVER_UNDERLINE);
		panel.add(b);
		
		// Without a text the button simply shows the url
		panel.add(new JLinkButton(location));
    
		// location is reassigned here, so the two buttons below both point at the second URL.
		locationString = "Sample Software Ltd.";
		try {
			location = new URL("http://www.widgets.example");
		}
		catch (MalformedURLException ex) {
			System.err.println(ex);
			System.exit(1);
		}
		panel.add(new JLinkButton(locationString, location));
		
		// This uncaptioned button shows the second URL as its text and underlines it on hover.
		b = new JLinkButton(location);
		b.setLinkBehavior(LinkStyle.HOVER_UNDERLINE);
		panel.add(b);

		return panel;
	}

	private JPanel createXCheckBoxPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder("XCheckBox"));
    
		XCheckBox box = new XCheckBox("Red Color");
		panel.add(box);
		
		box = new XCheckBox("Blue Color");
		// PENDING is applied through setSelectState, while the Green box below uses the plain
		// setSelected.
		box.setSelectState(XCheckBox.PENDING);
		panel.add(box);

		box = new XCheckBox("Green Color");
		box.setSelected(true);
		panel.add(box);

		return panel;
	}

	public static void main(String[] args) {
		DemoPanel demoPanel = new DemoPanel();
		demoPanel.addDemo(new ButtonDemo());
		demoPanel.setTitle("JLinkButton Demo");
		demoPanel.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demoPanel.showFrame();
	}
}
